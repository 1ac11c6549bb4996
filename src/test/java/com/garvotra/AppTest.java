/*
 * Abstract base for Robolectric tests that drive the real MainActivity against MallApiServer over
 * HTTP. One server serves the whole run. Each test starts from a reset server and cleared
 * singletons, builds the activity, runs the main looper and acts through helpers that tap views,
 * type text, press dialog buttons and answer permission prompts. Replies arrive on server threads,
 * so waitFor polls the looper against the wall clock, and closeApp gives late replies time to land
 * before the activity is torn down.
 */
package com.garvotra;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotra.connect.manager.ConnectionManager;
import com.garvotra.connect.model.manager.HistoryDataManager;
import com.garvotra.connect.model.manager.HomeDataManager;
import com.garvotra.connect.model.manager.UserDataManager;
import com.garvotra.helper.DialogHelper;
import com.garvotra.helper.EncryptHelper;
import com.garvotra.permission.PermissionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.MallApiServer;

/**
 * Runs the app as Android does (its Application, then MainActivity) against the server stand-in,
 * and acts as a member would: taps, typed text, dialog buttons and permission answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final MallApiServer SERVER = startServer();

    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    private static MallApiServer startServer() {
        try {
            MallApiServer server = new MallApiServer().start();
            // Set before any activity is built, so anything that reads garvotra.api.url at startup
            // gets this server's address.
            System.setProperty("garvotra.api.url", server.getUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void newDevice() {
        // The server state is cleared first, so the new app sees no members left over from an
        // earlier test.
        SERVER.reset();
        newProcess();
        // Every test begins with the system time setting on automatic; a test that needs something
        // else sets it after this.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.AUTO_TIME, 1);
    }

    /** Clears the singletons that a new process of the app starts without. */
    protected static void newProcess() {
        try {
            // Each listed class must have a static field named instance, or the lookup throws and
            // the test fails with IllegalStateException.
            for (Class<?> type : new Class<?>[]{UserDataManager.class, HomeDataManager.class, HistoryDataManager.class,
                    ConnectionManager.class, PermissionManager.class}) {
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                // Static fields outlive a test in the same JVM, so they are emptied by hand.
                field.set(null, null);
            }
            // The progress dialog is also held in a static field, and it is cleared the same way.
            Field progress = DialogHelper.class.getDeclaredField("sProgressDialog");
            progress.setAccessible(true);
            progress.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected MainActivity launch() {
        // setup runs the lifecycle up to a resumed, visible activity; idle then runs whatever that
        // posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected void answerStoragePrompt(boolean allow) {
        if (allow) {
            // A denial grants nothing, so the permission stays as it was.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // As the system's dispatch does, the prompt is closed before the activity hears the answer.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // The activity is called directly with a grant result built from allow, and the looper
        // then runs whatever the answer posted.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while the stand-in answers, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of wall-clock time, because replies come from other threads and
        // the looper's clock cannot hurry them.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not get there:\n" + screen());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    protected boolean shows(int id) {
        View view = view(id);
        // False when the id is not in the current view tree, or when the view or one of its
        // ancestors is hidden.
        return view != null && view.isShown();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void tap(int id) {
        view(id).performClick();
        idle();
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** The message dialog on top, or null; the progress dialog has no message. */
    protected AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked, so a message dialog lying under a later dialog
        // is not found.
        return dialog instanceof AlertDialog && dialog.isShowing() && !TextUtils.isEmpty(shadowOf((AlertDialog) dialog).getMessage())
                ? (AlertDialog) dialog : null;
    }

    protected String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    protected void dialogButton(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** Calls the stand-in as another client would, e.g. to set up a member made on another device. */
    protected static JsonObject api(String path, String userId, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER.getUrl() + path).openConnection();
            connection.setDoOutput(true);
            if (userId != null) {
                connection.setRequestProperty("X-User-Id", userId);
            }
            // The form is written as given, so its values must not need URL escaping.
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            // Every reply is expected to be a JSON object; an error status throws an IOException
            // here, which becomes an IllegalStateException.
            return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A member registered with a mail address and password, as from another device; gives the id. */
    protected static String memberWithMail(String name, String mail, String password) {
        // Registering needs no user id; the id it returns is then sent as X-User-Id to add the
        // mail address.
        String userId = api("/api/v3/user/register", null, "userName=" + name).get("userId").getAsString();
        // The password is sent already digested by EncryptHelper, in the same form the app sends
        // it.
        api("/api/v3/user/registerEmail", userId, "mailAddress=" + mail + "&password=" + EncryptHelper.makeEncryptedString(password));
        return userId;
    }

    protected void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Lets the web view finish the page it was last asked for, as a real one would. */
    protected void pageFinished(int webViewId) {
        // Gives loads posted with a short delay time to reach the web view before its last URL is
        // read.
        later(300);
        WebView webView = view(webViewId);
        String url = shadowOf(webView).getLastLoadedUrl();
        // Robolectric's web view loads nothing, so the client is told by hand that the page has
        // finished.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // Pushed after onPageFinished: a real clearHistory keeps the page it is called on.
        shadowOf(webView).pushEntryToHistory(url);
        idle();
    }

    protected String loadedUrl(int webViewId) {
        later(300);
        return shadowOf((WebView) view(webViewId)).getLastLoadedUrl();
    }

    /** Ends this process and starts the app again, as a returning member does. */
    protected void relaunch() {
        // Only in-memory state is dropped; nothing here clears stored data, so the app starts the
        // way a returning member's would.
        closeApp();
        newProcess();
        launch();
    }

    @After
    public void closeApp() {
        // Null when the app was never launched or has already been closed, so calling this again
        // after relaunch, or from @After, does nothing.
        if (controller != null) {
            // Replies still on their way land while the app runs, as they would on a device.
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
            later(500);
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** The footer's home button, then the home screen once the stand-in has answered. */
    protected void home() {
        tap(R.id.content_footer_home_view);
        // The certificate view marks the home screen, and waitFor also waits until the home
        // request has been answered.
        waitFor(() -> shows(R.id.home_certificate_view));
    }

    /** Opens the drawer menu and taps the link that carries the given marker. */
    protected void menu(int markerId) {
        tap(R.id.content_header_menu_image_view);
        WebView drawer = view(R.id.drawer_view);
        // The drawer's client receives a link built around the marker string, as a tap inside its
        // page would produce.
        shadowOf(drawer).getWebViewClient().shouldOverrideUrlLoading(drawer, "https://www.app-host.example" + activity.getString(markerId) + ".html");
        idle();
    }

    /** A first launch up to register-or-login: storage allowed, the splash, the tutorial's last page. */
    protected void toRegisterOrLogin() {
        launch();
        answerStoragePrompt(true);
        // Two seconds of looper time take the app past the splash screen.
        later(2000);
        ((ViewPager) view(R.id.tutorial_pager)).setCurrentItem(3);
        idle();
        tap(R.id.tutorial_pager_button);
    }

    /** A first launch up to home: register name, confirm. */
    protected void registerAtHome(String name) {
        toRegisterOrLogin();
        tap(R.id.firstlaunch_register_text_view);
        type(R.id.registeruser_name_edit_text, name);
        tap(R.id.registeruser_register_text_view);
        tap(R.id.confirmregisteruser_register_text_view);
        waitFor(() -> shows(R.id.home_certificate_view));
    }

    /** The three birthday days that the login, or its check at launch, left for home hold this year's day (MMdd). */
    protected void assertBirthdayDaysHold(String monthDay) {
        java.util.List<com.garvotra.connect.model.BirthDayEventModel> days = activity.getIntent()
                .getParcelableArrayListExtra(activity.getString(R.string.intent_key_birth_day_event));
        // The current year's digits followed by monthDay, in the same yyyyMMdd form as the
        // entries.
        String day = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + monthDay;
        // String comparison works because every value has eight digits. The first and third
        // entries bound the range, so the list needs at least three entries in ascending order.
        org.junit.Assert.assertTrue(days.get(0).getDate().compareTo(day) <= 0 && day.compareTo(days.get(2).getDate()) <= 0);
    }

    /** The texts the screen shows, one a line, buttons in brackets. */
    protected String screen() {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden or off-screen views are skipped, together with everything inside them.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            out.append(view.isClickable() && !(view instanceof EditText) ? "[" + text + "]" : text).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
