/*
 * Holds a single process-wide Retrofit RestAdapter, and the ApiService it creates, both pointed at
 * API_URL. One of the two init methods must run before getApiService, which otherwise throws
 * NullPointerException; calling either again replaces the service. Every request sent through the
 * adapter carries device ID, OS type and app version headers, plus a user ID header when the
 * stored user has one. The device ID comes from getUuid, which generates a UUID once and keeps it
 * in shared preferences, so it stays the same across launches.
 */
package com.garvotra.connect.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvotra.R;
import com.garvotra.connect.ApiService;
import com.garvotra.connect.model.manager.UserDataManager;
import com.garvotra.helper.ApplicationHelper;
import com.garvotra.helper.UniqueIdHelper;
import com.garvotra.util.SharedPreferencesUtil;
import com.garvotra.util.StringUtil;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * APIへの接続を管理するクラス。
 */
public class ConnectionManager {

    /** APIのエンドポイント. The JVM system property garvotra.api.url points the app at another server. */
    public static final String API_URL = System.getProperty("garvotra.api.url", "https://www.api-server.example");

    /** ConnectionManagerのインスタンス */
    private static ConnectionManager instance;
    /** ApiService */
    private ApiService apiService;
    /** RestAdapter */
    private RestAdapter restAdapter;
    /** UUID */
    private String uuid;

    /** ヘッダーキー デバイスID */
    private static final String HEADER_KEY_DEVICE_ID = "X-Device-Id";
    /** ヘッダーキー OS種別ID */
    private static final String HEADER_KEY_OS_TYPE = "X-Os-Type";
    /** ヘッダーキー アプリバージョン */
    private static final String HEADER_KEY_APP_VERSION = "X-App-Version";
    /** ヘッダーキー ユーザーID */
    private static final String HEADER_KEY_USER_ID = "X-User-Id";
    /** ヘッダー項目 OS種別ID */
    private static final String HEADER_VALUE_OS_TYPE = "2";

    /**
     * コンストラクタ
     * プライベートにして複数インスタンス生成を防ぐ
     */
    private ConnectionManager() {
    }

    /** ConnectionManager */
    public static ConnectionManager getInstance() {
        // Creates the sole instance lazily on the first call.
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * APIServiceの設定
     */
    public void initApiService(final Context context) {

        // The UUID is read once here and captured by the interceptor, so every request from this
        // adapter sends the same device ID.
        final String uuid = getUuid(context);

        restAdapter = new RestAdapter.Builder()
                .setEndpoint(API_URL)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader(HEADER_KEY_DEVICE_ID, uuid);
                        request.addHeader(HEADER_KEY_OS_TYPE, HEADER_VALUE_OS_TYPE);
                        // The app version and user ID are looked up on each request rather than at
                        // init. A user ID set on UserDataManager's user later is therefore sent
                        // without reinitializing.
                        request.addHeader(HEADER_KEY_APP_VERSION, ApplicationHelper.getApplicationVersion(context));
                        // The X-User-Id header is left out while the user ID is empty.
                        if (!StringUtil.isEmpty(UserDataManager.getInstance(context).getUser().getUserId())) {
                            request.addHeader(HEADER_KEY_USER_ID, UserDataManager.getInstance(context).getUser().getUserId());
                        }
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        apiService = restAdapter.create(ApiService.class);
    }

    /**
     * APIServiceの設定 json格式で送る
     */
    public void initApiServiceForJson(final Context context) {

        // A default Gson with no custom settings backs the converter in this variant.
        final Gson gson = new GsonBuilder()
                .create();

        final String uuid = getUuid(context);

        restAdapter = new RestAdapter.Builder()
                .setEndpoint(API_URL)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader(HEADER_KEY_DEVICE_ID, uuid);
                        request.addHeader(HEADER_KEY_OS_TYPE, HEADER_VALUE_OS_TYPE);
                        request.addHeader(HEADER_KEY_APP_VERSION, ApplicationHelper.getApplicationVersion(context));
                        if (!StringUtil.isEmpty(UserDataManager.getInstance(context).getUser().getUserId())) {
                            request.addHeader(HEADER_KEY_USER_ID, UserDataManager.getInstance(context).getUser().getUserId());
                        }
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(gson))
                .build();
        // The log level is raised to BASIC after build, so this variant logs at BASIC level while
        // initApiService logs nothing.
        restAdapter.setLogLevel(RestAdapter.LogLevel.BASIC);
        apiService = restAdapter.create(ApiService.class);
    }

    /**
     * ApiService
     * APIServiceのインスタンスを返却する
     */
    public ApiService getApiService() {
        // Guards against use before initApiService or initApiServiceForJson has run.
        if (apiService == null) {
            throw new NullPointerException();
        }
        return apiService;
    }

    /**
     * UUIDの取得.
     * まず設定ファイルから取得.保存していなければ取得して保存.
     *
     * @return UUID
     */
    public String getUuid(Context context) {

        // 設定ファイルから取得
        String tmpUuid = SharedPreferencesUtil.loadPreferences(context, R.string.uuid_pref, "");
        // An empty stored value means no UUID has been saved yet, so a new one is generated.
        if ("".equals(tmpUuid)) {
            tmpUuid = UniqueIdHelper.getUUID();

            // 取得したIDが有効であれば保存
            if (!StringUtil.isEmpty(tmpUuid)) {
                // An empty generated ID is returned but not saved, so the next call tries again.
                SharedPreferencesUtil.savePreferences(context, R.string.uuid_pref, tmpUuid);
            }
        }
        return tmpUuid;
    }
}
