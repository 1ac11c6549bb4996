/*
 * Shared constants: response codes that API results are compared against, the intent extra key
 * under which broadcasts carry an error code, and fixed addresses for the birthday-event banner
 * images and detail page.
 */
package com.garvotra.connect;

public class ApiConstant {
    //レスポンスコード
    public static final int RESPONSE_CODE_SUCCESS = 0;
    public static final int RESPONSE_CODE_OK = 200;
    public static final int RESPONSE_CODE_DIALOG_DISP = 1;
    public static final int RESPONSE_CODE_DIALOG_DISP_RETRY = 2;
    public static final int RESPONSE_CODE_FORCE_UPDATE = 100;
    public static final int RESPONSE_CODE_MAINTENANCE = 99;
    public static final int RESPONSE_CODE_FORCE_FINISH = 999;

    //BroadCastで送られるデータのキー
    public static final String KEY_FOR_PUT_EXTRA_BROADCAST = "errorCode";
    //BirthDayEventBanner
    public static final String BIRTH_DAY_EVENT_BANNER_URL = "https://www.app-host.example/static/birthday/3day_notif.jpg";
    public static final String BIRTH_DAY_EVENT_PRIVILLEGE_BANNER_URL = "https://www.app-host.example/static/birthday/3day_privilege.jpg";
    public static final String BIRTH_DAY_EVENT_DETAIL_URL = "https://www.app-host.example/static/birthday/heb/shopping.html";
}
