/*
 * Collects shared static values for the weather UI: activity request and result codes, intent
 * extra keys, temperature unit strings, broadcast action names, privacy-policy links and widget
 * mode ids. Nearly all are compile-time constants. The exceptions are one mutable boolean and one
 * flag computed once from the device brand when the class loads.
 */
package com.samsung.android.weather.resource;

import android.os.Build;

public class UIConstants {
    /**
     * Public, static and not final, so any caller can change it at runtime for every user of the
     * class; it starts as false.
     */
    public static boolean isAutoCaptureToolSupportMode = false;

    // Activity Result
    public static final int ACTIVITY_FLAG_NOTHING = -999;
    /**
     * The request codes here are all distinct from one another and from the negative flags below,
     * so a returned code identifies exactly one flow; a new code must not reuse an existing value.
     */
    public static final int ACTIVITY_FLAG_MAIN_DIRECT_ADD = 1999;
    public static final int ACTIVITY_FLAG_ADD_LIST = 11999;
    public static final int ACTIVITY_FLAG_LIST_TO_ADD = 12000;
    public static final int ACTIVITY_FLAG_CHANGE_ORDERS = 13999;
    public static final int ACTIVITY_FLAG_DETAIL_TO_SETTINGS = 21999;
    public static final int ACTIVITY_FLAG_ADD_TO_MAP = 24999;
    public static final int ACTIVITY_FLAG_ADD_FOR_COUNT_ZERO= 55000;
    public static final int ACTIVITY_FLAG_DETAIL_TO_MAP= 52100;
    public static final int ACTIVITY_FLAG_SEARCH_TO_DETAIL = 61999;
    public static final int ACTIVITY_FLAG_LIST_TO_SEARCH = 30999;
    public static final int ACTIVITY_FLAG_ADD_TO_CTYLIST = 26999;

    /**
     * Negative, like ACTIVITY_FLAG_NOTHING, so it cannot collide with the positive request codes
     * above.
     */
    public static final int ACTIVITY_FLAG_MAIN_TO_DETAIL = -30000;
    public static final int ACTIVITY_RESULT_OK = 300;
    public static final int ACTIVITY_RESULT_FAIL = 301;
    public static final int DETAILS_FROM_GEAR = 264;
    public static final String DETAILS_WHERE_FROM = "where_from_to_details";
    /**
     * The key's value ends with a space, and that space is part of the key, so lookups must use
     * this constant rather than retyping the text.
     */
    public static final String RESTORE_WHERE_FROM = "RESTORE_WHERE_FROM ";
    public static final String RESTORE_FILE_PATH = "RESTORE_FILE_PATH";
    /**
     * Sentinel meaning "not yet set", chosen far outside the ranges of the codes above.
     */
    public static final int SET_NOT_INITIALIZATION = -99999;
    public static final int LOCATION_SETTING_REQUEST_CODE = 1203;

    public static final String KEY_UNIT = "unit";
    public static final String PARTNER_UNIT = "partner";

    /**
     * Key for In-Valid locations
     */
    public static final String KEY_INVALID_LOC = "aw_daemon_service_key_invalid_loc";

    // Temperature units
    public static final String UNIT_VALUE_FAHRENHEIT = "f";
    /**
     * Units are stored as single lower-case letters, "f" or "c", so comparisons are
     * case-sensitive.
     */
    public static final String UNIT_VALUE_CENTIGRADE = "c";

    public static final String appName = "Weather Widget";
    public static final String appID = "YOUR_APP_ID";
    public static final String contactUsURI = "voc://view/contactUs";

    public static final String ACCOUNT_DIALOG_FROM_DETAIL = "FROM_DETAIL";
    public static final String ACCOUNT_DIALOG_NETCONN = "NETCONN";
    /**
     * As with RESTORE_WHERE_FROM, the trailing space belongs to the value.
     */
    public static final String ACCOUNT_DIALOG_POPUP = "POPUP ";

    public static final String ACTION_SEC_WEATHER_UPDATE = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.APPWIDGET_UPDATE";
    public static final String ACTION_PACKAGE_DATA_CLEARED = "android.intent.action.PACKAGE_DATA_CLEARED";
    public static final String ACTION_WEATHER_MENU_CITYLIST = "com.samsung.android.weather.intent.action.CITYLIST";
    public static final String ACTION_WEATHER_MENU_SEARCH = "com.samsung.android.weather.intent.action.SEARCH";
    public static final String ACTION_WEATHER_MENU_DETAIL = "com.samsung.android.weather.intent.action.DETAIL";

    public static final String ACTION_SEND_INFO_TO_CLOCK = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.SEND_INFO_TO_CLOCK";
    public static final String ACTION_SEND_ERROR_MESSAGE_TO_CLOCK = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.ACTION_SEND_ERROR_MESSAGE_TO_CLOCK";

    /**
     * Computed once at class initialization; calling equals on the literal stays false, rather
     * than throwing, if Build.BRAND is null.
     */
    public static final boolean USE_THREE_HOURS_AUTO_REFRESH = "cs".equals(Build.BRAND);
    public static final String TWC_PPLINK = "https://weather.com/%1$s/twc/privacy-policy";

    public static final String WNI_PPLINK = "http://weathernews.co.kr/c/privacy/";
    public static final String WJP_PPLINK = "http://jp-weathernews.com/v/wl/privacypolicy.html";
    public static final String WCN_PPLINK = "https://global.weathernews.com/privacy-policy/";

    public static final String ACC_PPLINK = "https://www.accuweather.com/en/privacy";
    public static final String HUAFENG_PPLINK = "";

    /**
     * Widget modes are consecutive ids from 4001 to 4007; a new mode should take an unused value.
     */
    public static final int WIDGET_MODE_EASY_REMOTE = 4001;
    public static final int WIDGET_MODE_REMOTE = 4002;
    public static final int WIDGET_MODE_REMOTE_2x1 = 4003;
    public static final int WIDGET_MODE_EDGE_PANEL = 4004;
    public static final int WIDGET_MODE_DAYLITE = 4005;
    public static final int WIDGET_MODE_HOMEMODE = 4006;
    public static final int WIDGET_MODE_FORECAST = 4007;
}
