/*
 * Holds the SDK's shared intent action names, extra keys and values, channel ids, time spans,
 * default periods and retry limits as public static finals, so every sender and reader of an
 * intent or stored value uses the same literal. The class holds no state and runs no logic beyond
 * its static initialization. The time spans are built from the millisecond units declared
 * mid-file, so any field that multiplies them must stay below those units or Java rejects it as an
 * illegal forward reference.
 */
package com.samsung.android.sdk.smp.common.constants;

import java.util.concurrent.TimeUnit;

/**
 * This class defines constant values used in SDK
 *
 * @hide
 */

public class Constants {

    public static final String SDK_NAME = "Smp";

    public static final String META_DATA_SDK_VERSION = "com.samsung.android.sdk.smp.sdkv";
    public static final String META_DATA_SDK_VERSION_INT = "com.samsung.android.sdk.smp.sdkvint";

    /*
    Intent Action Default Value
     */
    public static final String ACTION_TASK_ALARM = "com.samsung.android.sdk.smp.TASK_ALARM";
    /**
     * The three button actions differ only in their trailing number, which matches
     * CLICKED_BUTTON_1 to CLICKED_BUTTON_3 (codes 81 to 83) in FeedbackEvent.
     */
    public static final String ACTION_MARKETING_BUTTON_1_CLICK = "com.samsung.android.sdk.smp.MARKETING_BUTTON_1_CLICK";
    public static final String ACTION_MARKETING_BUTTON_2_CLICK = "com.samsung.android.sdk.smp.MARKETING_BUTTON_2_CLICK";
    public static final String ACTION_MARKETING_BUTTON_3_CLICK = "com.samsung.android.sdk.smp.MARKETING_BUTTON_3_CLICK";
    public static final String ACTION_MARKETING_CLEAR = "com.samsung.android.sdk.smp.MARKETING_CLEAR";
    public static final String ACTION_MARKETING_CLICK = "com.samsung.android.sdk.smp.MARKETING_CLICK";
    public static final String ACTION_HANDLE_POPUP_DISPLAY_RESULT = "com.samsung.android.sdk.smp.HANDLE_DISPLAY_RESULT";
    /*
    Intent Extra Keys
     */
    public static final String EXTRA_KEY_MARKETING_SUB_ACTION = "marketing_sub_action";

    /**
     * These extra keys are short bare names; the package-prefixed EXTRA_SMP_* keys further down
     * are separate strings even where the tail matches.
     */
    public static final String EXTRA_KEY_MID = "mid";

    public static final String EXTRA_KEY_MSGTYPE = "msg_type";
    public static final String EXTRA_IS_RETRY = "is_retry";
    public static final String EXTRA_KEY_IS_FIRST_DISPLAY = "is_first_display";
    public static final String EXTRA_KEY_POPUP_DISPLAY_RESULT = "display_result";
    /*
    Intent Extra Value
    */
    public static final String EXTRA_DISPLAY_RESULT_SUCCESS = "success";
    /**
     * Each result is a distinct string, so a reader must compare with equals rather than by
     * reference.
     */
    public static final String EXTRA_DISPLAY_RESULT_NO_ACTION = "no_action";
    public static final String EXTRA_DISPLAY_RESULT_FAIL = "fail";
    public static final String EXTRA_DISPLAY_RESULT_FAIL_BUT_RETRY = "fail_but_retry";
    /*
    EXTRA Action
     */
    public static final String EXTRA_ACTION_GET_MARKETING_STATUS = "get_marketing_status";
    public static final String EXTRA_ACTION_DOWNLOAD_RESOURCE = "download_res";
    public static final String EXTRA_ACTION_DELIVER = "deliver";
    public static final String EXTRA_ACTION_DISPLAY = "display";
    public static final String EXTRA_ACTION_SCREEN_ON_LISTENING_START = "listening_start";
    public static final String EXTRA_ACTION_SCREEN_ON_FIRED = "screen_on_fired";
    public static final String EXTRA_KEY_SCREEN_ON_END_TIME = "screen_on_end_time";

    public static final String EXTRA_KEY_FEEDBACK_EVENT = "feedback_event";
    public static final String EXTRA_KEY_FEEDBACK_DETAIL = "feedback_detail";

    public static final String EXTRA_KEY_CLICK_LINK = "click_link";

    /**
     * Hours and minutes travel as separate keys, so a window edge such as 22:30 takes two extras,
     * hour 22 and minute 30.
     */
    public static final String EXTRA_KEY_DISPLAY_END_HOUR = "display_end_hour";
    public static final String EXTRA_KEY_DISPLAY_END_MIN = "display_end_min";
    public static final String EXTRA_KEY_DISPLAY_START_HOUR = "display_start_hour";
    public static final String EXTRA_KEY_DISPLAY_START_MIN = "display_start_min";
    public static final String EXTRA_KEY_DO_NOT_DISTURB_END_HOUR = "do_not_disturb_end_hour";
    public static final String EXTRA_KEY_DO_NOT_DISTURB_END_MIN = "do_not_disturb_end_min";
    public static final String EXTRA_KEY_DO_NOT_DISTURB_START_HOUR = "do_not_disturb_start_hour";
    public static final String EXTRA_KEY_DO_NOT_DISTURB_START_MIN = "do_not_disturb_start_min";

    public static final String EXTRA_KEY_CLEAR_TIME = "clear_time";
    public static final String EXTRA_KEY_APP_START_TIME = "app_start";
    public static final String EXTRA_KEY_APP_DURATION = "app_duration";
    public static final String EXTRA_KEY_USERDATA = "userdata";
    public static final String EXTRA_KEY_SESSIONS = "sessions";
    public static final String EXTRA_KEY_SESSION_COUNT = "session_count";
    public static final String EXTRA_KEY_DISPLAYID = "display_id";
    public static final String EXTRA_KEY_CUSTOM_FEEDBACK = "custom_feedback";


    /**
     * These keys carry the full package prefix, so EXTRA_SMP_MID
     * ("com.samsung.android.sdk.smp.EXTRA_MID") never collides with EXTRA_KEY_MID ("mid").
     */
    public static final String EXTRA_SMP_MID = "com.samsung.android.sdk.smp.EXTRA_MID";
    public static final String EXTRA_SMP_FEEDBACK_PATH = "com.samsung.android.sdk.smp.EXTRA_FEEDBACK_PATH";
    public static final String EXTRA_SMP_LINK_TYPE = "com.samsung.android.sdk.smp.LINK_TYPE";
    public static final String EXTRA_SMP_SENDER_PACKAGE = "com.samsung.android.sdk.smp.EXTRA_SENDER_PACKAGE";

    /**
     * Notice is type 1 and marketing type 2; DEFAULT_NOTICE_CHANNELID and
     * DEFAULT_MARKETING_CHANNELID give the matching default ids.
     */
    public static final int MARKETING_CHANNEL_TYPE = 2;
    public static final int NOTICE_CHANNEL_TYPE = 1;

    public static final String DEFAULT_MARKETING_CHANNELID = "ppmt_marketing_cid";
    public static final String DEFAULT_NOTICE_CHANNELID  = "ppmt_notice_cid";

    /**
     * These come from TimeUnit calls, so they are 1000, 60000, 3600000 and 86400000 but are not
     * compile-time constants and cannot serve as switch case labels; HOURMINUTES and DAYMINUTES
     * (60 and 1440) are plain int constants.
     */
    public static final long SECMILLIS = TimeUnit.SECONDS.toMillis(1);
    public static final long MINMILLIS = TimeUnit.MINUTES.toMillis(1);
    public static final long HOURMILLIS = TimeUnit.HOURS.toMillis(1);
    public static final long DAYMILLIS = TimeUnit.DAYS.toMillis(1);
    public static final int HOURMINUTES = 60;
    public static final int DAYMINUTES = 24 * 60;

    /**
     * Five days is 5 × 86,400,000 = 432,000,000 ms, computed in long arithmetic because DAYMILLIS
     * is a long.
     */
    public static final long FEEDBACK_RETRY_DEADLINE_MILLIS = 5 * DAYMILLIS;
    public static final int FEEDBACK_RETRY_MODULAR = 7;

    /**
     * Booleans are given in both an int form (1/0) and a string form ("true"/"false"), so each
     * stored representation has its own pair.
     */
    public static final int VALUE_INT_TRUE = 1;
    public static final int VALUE_INT_FALSE = 0;
    public static final String VALUE_TRUE = "true";
    public static final String VALUE_FALSE = "false";

    /**
     * The two-letter and three-letter ISO 3166 forms of the same country are both kept, so a code
     * of either length can be compared.
     */
    public static final String ISO_CODE_CN = "CN";
    public static final String ISO_CODE_CHN = "CHN";

    public static final String SPP_REGI_ACTION = "com.sec.spp.push.PUSH_CLIENT_SERVICE_ACTION";

    /*
    Alarm Triggering Default Millis
     */
    public static final long UPLOAD_RETRY_DELAY_MILLIS = 3 * MINMILLIS;
    /**
     * Worked values: upload retry 3 × 60,000 = 180,000 ms, ack retry 1,800,000 ms, init upload
     * 180,000 ms, and its cooling period one day, 86,400,000 ms.
     */
    public static final long ACK_RETRY_DELAY_MILLIS = 30 * MINMILLIS;
    public static final long UPLOAD_ALARM_FOR_INIT_MILLIS = 3 * MINMILLIS;
    public static final long UPLOAD_ALARM_FOR_INIT_COOLING_MILLIS = DAYMILLIS;

    /**
     * Twenty minutes, 1,200,000 ms.
     */
    public static final long FCM_SERVICE_COMPLEMENTARY_MILLIS = 20 * MINMILLIS;


    /*
    System Setting Default Minutes With ERROR Value
     */
    public static final long DEFAULT_ACK_PERIOD = 6 * HOURMINUTES;
    /**
     * These periods are in minutes, not milliseconds, despite being long: ack 6 × 60 = 360, upload
     * 60, active 7 × 1440 = 10,080; multiplying by MINMILLIS converts them, e.g. 60 becomes
     * 3,600,000 ms.
     */
    public static final long DEFAULT_UPLOAD_PERIOD = 1 * HOURMINUTES;
    public static final long DEFAULT_ACTIVE_PERIOD = 7 * DAYMINUTES;

    /**
     * The same -1 is given in int and long width, so it can be compared against either type
     * without a cast.
     */
    public static final int ERROR_INT_VALUE = -1;
    public static final long ERROR_LONG_VALUE = -1;

    /*
    Session Count and Retry Count Limitation
     */
    public static final int MAX_SESSION_COUNT_TO_BE_SAVED = 25;
    /**
     * At most 25 sessions are saved, far below the 500 that may be sent, while the retry caps are
     * 3 or 5 attempts.
     */
    public static final int MAX_SESSION_COUNT_TO_BE_SENT = 500;
    public static final int MAX_SESSION_RETRY_COUNT = 3;
    public static final int MAX_UPLOAD_RETRY_COUNT = 3;
    public static final int MAX_UPLOAD_EXTERNAL_FEEDBACK_RETRY_COUNT = 5;
    public static final int MAX_ACK_RETRY_COUNT = 5;
    public static final int MAX_APP_START_COUNT = 100;
    public static final int MAX_APP_START_RETRY_COUNT = 3;
    public static final int MAX_FCM_SERVICE_RETRY_COUNT = 3;

    /**
     * Each URI_PREF_* name marks one value type (string, integer, long, boolean) plus a delete,
     * and the URI_VARIABLE_* group follows the same pattern.
     */
    public static final String URI_PREF_STRING = "pref_string";
    public static final String URI_PREF_INTEGER = "pref_integer";
    public static final String URI_PREF_LONG = "pref_long";
    public static final String URI_PREF_BOOLEAN = "pref_boolean";
    public static final String URI_PREF_DELETE = "pref_delete";

    public static final String URI_VARIABLE_INTEGER = "variable_integer";
    public static final String URI_VARIABLE_BOOLEAN = "variable_boolean";
    public static final String URI_VARIABLE_STRING_SET = "variable_string_set";
    public static final String URI_VARIABLE_DELETE_STRING_SET = "variable_delete_string_set";

    /**
     * Five minutes, 300,000 ms.
     */
    public static final long DO_INCOMP_REQUEST_PREVENT_MILLIS = 5 * MINMILLIS;
}
