/*
 * Holds the SDK's shared constant values: intent extra keys and action names, display result
 * strings, channel ids and types, and timing and count limits. Nothing is computed at run time.
 * Every time value is a product of int literals in milliseconds, widened to long on assignment.
 */
package com.samsung.android.sdk.smp.common;

public class Constants {
    // SDK implementation info
    public static final String SDK_NAME = "Smp";
    public static final String SDK_VERSION = "2.0.4";

    /**
     * Callers such as DeviceInfo.isNotiSettingOptionDisabled pass these types to look up the
     * stored channel id for that type.
     */
    public static final int NOTICE_CHANNEL_TYPE = 1;
    public static final int MARKETING_CHANNEL_TYPE = 2;

    /**
     * These keys are separate strings from the ones BroadcastUtil writes, for example
     * "is_first_display" here against "initial_display" there, so the two sets must not be mixed.
     */
    public static final String EXTRA_KEY_FEEDBACK_EVENT = "feedback_event";
    public static final String EXTRA_KEY_MID = "mid";
    public static final String EXTRA_KEY_MARKETING_BASIC_ACTION = "basic_action";
    public static final String EXTRA_KEY_IS_FIRST_DISPLAY = "is_first_display";
    public static final String EXTRA_KEY_POPUP_DISPLAY_RESULT = "display_result";
    public static final String EXTRA_KEY_CLICK_LINK = "click_link";
    public static final String EXTRA_KEY_CUSTOM_FEEDBACK = "custom_feedback";
    public static final String EXTRA_KEY_FEEDBACK_DETAIL = "feedback_detail";
    public static final String EXTRA_KEY_APPDATA = "appdata";
    public static final String EXTRA_KEY_APP_START_TIME = "app_start";
    public static final String EXTRA_KEY_APP_DURATION = "app_duration";
    public static final String EXTRA_KEY_SESSIONS = "sessions";
    public static final String EXTRA_KEY_SESSION_COUNT = "session_count";
    public static final String EXTRA_KEY_TTLTO = "ttlto";

    public static final String EXTRA_IS_RETRY = "is_retry";

    public static final String EXTRA_ACTION_DOWNLOAD_RESOURCE = "download_res";
    public static final String EXTRA_ACTION_DISPLAY = "display";
    public static final String EXTRA_ACTION_GET_MARKETING_STATUS = "get_marketing_status";

    /**
     * The four result strings are all different, so a receiver can tell them apart with a plain
     * equals comparison.
     */
    public static final String EXTRA_DISPLAY_RESULT_SUCCESS  = "success";
    public static final String EXTRA_DISPLAY_RESULT_NO_ACTION = "no_action";
    public static final String EXTRA_DISPLAY_RESULT_FAIL = "fail";
    public static final String EXTRA_DISPLAY_RESULT_FAIL_BUT_RETRY = "fail_but_retry";

    /**
     * 30 * 1000 is 30,000 ms, which is 30 seconds.
     */
    public static final long FEEDBACK_REQUEST_DELAY_MILLIS = 30 * 1000;
    /**
     * The product 432,000,000 is computed in int arithmetic and still fits below
     * Integer.MAX_VALUE. A deadline above about 596 hours written the same way would overflow
     * before widening.
     */
    public static final long FEEDBACK_RETRY_DEADLINE_MILLIS = 120 * 60 * 60 * 1000; // 120 hours
    public static final int FEEDBACK_RETRY_MODULAR = 7;
    /**
     * 3 * 60 * 1000 is 180,000 ms, three minutes, the same value as the next constant.
     */
    public static final long UPLOAD_RETRY_DELAY_MILLIS = 3 * 60 * 1000;
    public static final long UPLOAD_ALARM_FOR_INIT_MILLIS = 3 * 60 * 1000;
    /**
     * 86,400,000 ms is one day, and DIRECT_TIME_BOUNDARY below is 3,600,000 ms, one hour.
     */
    public static final long INDIRECT_TIME_BOUNDARY = 1000 * 60 * 60 * 24;
    public static final long DIRECT_TIME_BOUNDARY = 1000 * 60 * 60;

    public static final int MAX_UPLOAD_RETRY_COUNT = 3;
    public static final int MAX_SESSION_RETRY_COUNT = 3;
    public static final int MAX_APPSTART_RETRY_COUNT = 3;

    /**
     * The saved limit of 25 is far below the 500 allowed per send, so these two caps are
     * independent and must not be swapped.
     */
    public static final int MAX_SESSION_COUNT_TO_BE_SAVED = 25;
    public static final int MAX_SESSION_COUNT_TO_BE_SENT= 500;
    public static final int MAX_APPSTART_COUNT = 100;

    public static final String SPP_REGI_ACTION = "com.sec.spp.push.PUSH_CLIENT_SERVICE_ACTION";

    public static final String ACTION_HANDLE_POPUP_DISPLAY_RESULT = "com.samsung.android.sdk.smp.HANDLE_DISPLAY_RESULT";
    public static final String ACTION_MARKETING_CLICK = "com.samsung.android.sdk.smp.MARKETING_CLICK";
    public static final String ACTION_MARKETING_CLEAR = "com.samsung.android.sdk.smp.MARKETING_CLEAR";
    public static final String ACTION_TASK_ALARM = "com.samsung.android.sdk.smp.TASK_ALARM";

    public static final String DEFAULT_MARKETING_CHANNELID = "ppmt_marketing_cid";
    public static final String DEFAULT_NOTICE_CHANNELID = "ppmt_notice_cid";

    public static final String ISO_CODE_CHINA1 = "CN";
    public static final String ISO_CODE_CHINA2 = "CHN";

    public static final String MARKETING_MSG_KEY = "ppmt";

    /**
     * 30 * 60 * 1000 is 1,800,000 ms, 30 minutes, between ack retries.
     */
    public static final long ACK_RETRY_DELAY_MILLIS = 30 * 60 * 1000;
    public static final int MAX_ACK_RETRY_COUNT = 5;

}
