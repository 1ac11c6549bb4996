// Stand-in for the mall's API server (ConnectionManager.API_URL with the endpoints of ApiService),
// which cannot be had here. It runs in-process on a loopback port, keeps its state in memory and
// answers JSON in the shape of com.garvotra.connect.model: responseCode 0 on success, and on a
// member's mistake a nonzero code with a message that the app shows.
//
// Visits: POST /stand-in/visit with "code" (what the certificate's QR code holds: Base64 of the
// member id) and optionally "visitedAt" ("yyyy-MM-dd HH:mm:ss", default now) records a visit, as
// the mall's reader would.
// Rank rule: counting the visits of the last WINDOW_DAYS (90) days, visitCount is their number; a
// member with at least PREMIUM_VISITS (3) of them is premium (memberDv 2, remainingCount 0,
// premiumKeptOn the day WINDOW_DAYS after the third latest of them, "yyyy-MM-dd"); any other member
// is regular (memberDv 1, remainingCount the visits still missing, premiumKeptOn "").
//
// Banners, privileges, closed days and the news version are read from the data files in the
// folder given by the system property garvotra.stub.data (default stubs/data); "{server}" in them
// stands for this server's address. The images it serves under /images/ are plain one-colour
// placeholders. setMaintenance makes every /api/ call answer 99, and setLowestAppVersion makes
// calls whose X-App-Version is lower answer 100. setUnreachable makes it drop every connection
// unanswered, as when the server cannot be reached.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class MallApiServer {

    public static final int PREMIUM_VISITS = 3;
    public static final int WINDOW_DAYS = 90;
    public static final int CODE_MISTAKE = 1;
    public static final int CODE_MAINTENANCE = 99;
    public static final int CODE_FORCE_UPDATE = 100;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /** One member as the server keeps it. */
    public static class Member {
        public String userId;
        public String userName = "";
        public String mailAddress = "";
        public String password = "";
        public int genderId;
        public String birthday = "";
        public String zipCode = "";
        public String deviceToken = "";
        public final List<LocalDateTime> visits = new ArrayList<>();
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final File dataDir;
    private final Map<String, Member> members = new LinkedHashMap<>();
    private volatile boolean maintenance;
    private volatile int lowestAppVersion;
    private volatile boolean unreachable;

    public MallApiServer() throws IOException {
        this(new File(System.getProperty("garvotra.stub.data", "stubs/data")));
    }

    public MallApiServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "mall-api-server");
            thread.setDaemon(true);
            return thread;
        }));
    }

    public MallApiServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address to give the app as garvotra.api.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void reset() {
        members.clear();
        maintenance = false;
        lowestAppVersion = 0;
        unreachable = false;
    }

    public void setUnreachable(boolean unreachable) {
        this.unreachable = unreachable;
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    public void setLowestAppVersion(int lowestAppVersion) {
        this.lowestAppVersion = lowestAppVersion;
    }

    public synchronized Member getMember(String userId) {
        return members.get(userId);
    }

    /** Records a visit of the member whose QR code holds code; false for an unknown code. */
    public synchronized boolean recordVisit(String code, LocalDateTime at) {
        String userId = new String(Base64.getMimeDecoder().decode(code.trim()), StandardCharsets.UTF_8);
        Member member = members.get(userId);
        if (member == null) {
            return false;
        }
        member.visits.add(at);
        return true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (unreachable) {
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = parseForm(exchange);
            String userId = exchange.getRequestHeaders().getFirst("X-User-Id");
            String appVersion = exchange.getRequestHeaders().getFirst("X-App-Version");
            Object answer;
            if (path.startsWith("/images/")) {
                send(exchange, "image/png", placeholderPng(path));
                return;
            } else if (path.startsWith("/static/web/setting/")) {
                answer = path.endsWith("closedDates.json") ? readData("closedDates.json") : readData("newsVersion.json");
            } else if (path.equals("/stand-in/visit")) {
                String at = form.get("visitedAt");
                answer = recordVisit(form.getOrDefault("code", ""), at == null ? LocalDateTime.now() : LocalDateTime.parse(at, TIME))
                        ? ok() : mistake("Unknown member code.");
            } else if (maintenance) {
                answer = answer(CODE_MAINTENANCE, "The service is under maintenance.");
            } else if (appVersion != null && Integer.parseInt(appVersion) < lowestAppVersion) {
                answer = answer(CODE_FORCE_UPDATE, "Please update the app.");
            } else {
                synchronized (this) {
                    answer = api(path, form, userId == null ? null : members.get(userId));
                }
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Object api(String path, Map<String, String> form, Member member) throws IOException {
        switch (path) {
            case "/api/v3/user/register": {
                String name = form.getOrDefault("userName", "");
                if (name.isEmpty()) {
                    return mistake("Enter a name.");
                }
                Member created = new Member();
                created.userId = "M" + (10001 + members.size());
                created.userName = name;
                members.put(created.userId, created);
                Map<String, Object> answer = ok();
                answer.put("userId", created.userId);
                return answer;
            }
            case "/api/v3/user/loginCheck": {
                Map<String, Object> answer = ok();
                answer.put("userStatus", member == null ? 0 : 1);
                if (member != null) {
                    member.deviceToken = form.getOrDefault("deviceToken", member.deviceToken);
                    answer.put("user", user(member));
                }
                return answer;
            }
            case "/api/v3/user/login": {
                Member found = findByMail(form.get("mailAddress"));
                if (found == null || !found.password.equals(form.get("password"))) {
                    return mistake("The mail address or the password is wrong.");
                }
                Map<String, Object> answer = ok();
                answer.put("user", user(found));
                answer.put("member", rank(found));
                return answer;
            }
            case "/api/v3/user/registerEmail":
            case "/api/v3/user/updateEmail": {
                if (member == null) {
                    return mistake("Unknown member.");
                }
                String mail = form.getOrDefault("mailAddress", "");
                Member holder = findByMail(mail);
                if (holder != null && holder != member) {
                    return mistake("This mail address is already registered.");
                }
                member.mailAddress = mail;
                if (form.containsKey("password")) {
                    member.password = form.get("password");
                }
                return ok();
            }
            case "/api/v3/user/resetPassword":
            case "/api/v3/user/updatePassword":
                return findByMail(form.get("mailAddress")) == null ? mistake("This mail address is not registered.") : ok();
            case "/api/v3/user/updateProfile": {
                if (member == null) {
                    return mistake("Unknown member.");
                }
                member.userName = form.getOrDefault("userName", member.userName);
                member.genderId = Integer.parseInt(form.getOrDefault("genderId", "0"));
                member.birthday = form.getOrDefault("birthday", "");
                member.zipCode = form.getOrDefault("zipCode", "");
                Map<String, Object> answer = ok();
                answer.put("user", user(member));
                return answer;
            }
            case "/api/v3/user/updateDeviceToken":
            case "/api/v3/user/deleteDeviceToken": {
                if (member == null) {
                    return mistake("Unknown member.");
                }
                member.deviceToken = path.endsWith("updateDeviceToken") ? form.getOrDefault("deviceToken", "") : "";
                return ok();
            }
            case "/api/v3/member/history": {
                if (member == null) {
                    return mistake("Unknown member.");
                }
                List<Map<String, Object>> histories = new ArrayList<>();
                for (LocalDateTime visit : member.visits) {
                    Map<String, Object> history = new LinkedHashMap<>();
                    history.put("visitedAt", visit.format(TIME));
                    history.put("text", "Visit at " + visit.toLocalTime().withNano(0));
                    histories.add(history);
                }
                Map<String, Object> answer = ok();
                answer.put("histories", histories);
                return answer;
            }
            case "/api/v3/member/isRegisteredEmail": {
                Map<String, Object> answer = ok();
                answer.put("mailAddress", member == null ? "" : member.mailAddress);
                return answer;
            }
            case "/api/v3/member/privilegeList": {
                Map<String, Object> answer = ok();
                answer.put("privileges", readData("privileges.json"));
                return answer;
            }
            case "/api/v3/home/info": {
                if (member == null) {
                    return mistake("Unknown member.");
                }
                Map<String, Object> answer = ok();
                answer.put("member", rank(member));
                answer.put("banners", readData("banners.json"));
                return answer;
            }
            default:
                return null;
        }
    }

    private Map<String, Object> rank(Member member) {
        LocalDateTime from = LocalDateTime.now().minusDays(WINDOW_DAYS);
        List<LocalDateTime> recent = new ArrayList<>();
        for (LocalDateTime visit : member.visits) {
            if (visit.isAfter(from)) {
                recent.add(visit);
            }
        }
        recent.sort(null);
        boolean premium = recent.size() >= PREMIUM_VISITS;
        Map<String, Object> rank = new LinkedHashMap<>();
        rank.put("visitCount", recent.size());
        rank.put("memberDv", premium ? 2 : 1);
        rank.put("premiumKeptOn", premium ? recent.get(recent.size() - PREMIUM_VISITS).plusDays(WINDOW_DAYS).format(DAY) : "");
        rank.put("remainingCount", premium ? 0 : PREMIUM_VISITS - recent.size());
        return rank;
    }

    private Map<String, Object> user(Member member) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", member.userId);
        user.put("userName", member.userName);
        user.put("mailAddress", member.mailAddress);
        user.put("genderId", member.genderId);
        user.put("birthday", member.birthday);
        user.put("zipCode", member.zipCode);
        return user;
    }

    private Member findByMail(String mail) {
        for (Member member : members.values()) {
            if (!member.mailAddress.isEmpty() && member.mailAddress.equals(mail)) {
                return member;
            }
        }
        return null;
    }

    private Object readData(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return gson.fromJson(text.replace("{server}", getUrl()), new TypeToken<Object>() {}.getType());
    }

    private static Map<String, Object> ok() {
        return answer(0, "");
    }

    private static Map<String, Object> mistake(String message) {
        return answer(CODE_MISTAKE, message);
    }

    private static Map<String, Object> answer(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("responseCode", code);
        answer.put("responseMessage", message);
        return answer;
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        send(exchange, 200, type, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 60x24 PNG of one colour taken from the image's name. */
    private static byte[] placeholderPng(String name) throws IOException {
        int rgb = name.hashCode() & 0x7F7F7F | 0x404040;
        int width = 60;
        int height = 24;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(typeBytes);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
