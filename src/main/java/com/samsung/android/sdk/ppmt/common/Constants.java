/*
 * Shared string keys and values that let intents, job bundles and HTTP requests agree on names,
 * plus SDK identity strings and three numeric length limits. Senders and readers such as
 * PpmtService must use the same constant for a key, or a lookup returns null or its default.
 */
package com.samsung.android.sdk.ppmt.common;

public class Constants {
    public static final long TEXT_MAX_LENGTH = 50;
    public static final long PID_MAX_LENGTH = 200;
    public static final long LIST_TYPE_MAX_LENGTH = 500;

    public static final String SDK_NAME = "Sppmt";
    public static final String SDK_VERSION = "1.2.1";
    public static final String RECEIVER_ACTION_EVENT = "com.samsung.android.sdk.ppmt.RECEIVER_EVENTS";
    public static final String RECEIVER_ACTION_JOB_ALARM_EVENT = "com.samsung.android.sdk.ppmt.RECEIVER_JOB_ALARM";
    public static final String DEFAULT_NOTICE_CHANNELID = "ppmt_notice_cid";
    public static final String DEFAULT_MARKETING_CHANNELID = "ppmt_marketing_cid";

    /**
     * The push type read from push_type is passed unchanged by PpmtService to
     * CardManager.handlePushMessage; spp and gcm are the two type names declared here.
     */
    public static final String PUSH_TYPE_SPP = "spp";
    public static final String PUSH_TYPE_GCM = "gcm";

    public static final String EXTRA_PUSH_MESSAGE_PPMT = "ppmt";

    // Extra for Receiver
    public static final String EXTRA_KEY_ACTION = "extra_action";
    public static final String EXTRA_ACTION_CARD_CLEAR = "card_clear";
    public static final String EXTRA_ACTION_CARD_CLICK = "card_click";
    public static final String EXTRA_KEY_PUSH_TYPE = "push_type";
    public static final String EXTRA_KEY_PUSH_MESSAGE = "msg";
    public static final String EXTRA_KEY_PUSH_APPDATA = "appData";
    /**
     * Despite the EXTRA_ prefix this holds an intent action string, the one used for cloud
     * messaging receive broadcasts.
     */
    public static final String EXTRA_ACTION_GCM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public static final String EXTRA_KEY_BOOTCOMPLETED = "boot_comp";
    public static final String EXTRA_KEY_APPDATA = "appdata";

    /**
     * onHandleCardEvent dispatches on four of these, req_cancel_status, download_resource, display
     * and dismiss, and PpmtService also substitutes dismiss for card dismiss events.
     */
    public static final String EXTRA_ACTION_HANDLE_DISPLAY_RESULT = "handle_display_result";
    public static final String EXTRA_ACTION_REQ_CANCEL_STATUS = "req_cancel_status";
    public static final String EXTRA_ACTION_DOWNLOAD_RESOURCE = "download_resource";
    public static final String EXTRA_ACTION_DISPLAY = "display";
    public static final String EXTRA_ACTION_DISMISS = "dismiss";
    public static final String EXTRA_KEY_CARD_ACTION = "card_action";
    public static final String EXTRA_ACTION_SEND_TRACKING_DATA = "send_collected_data";
    public static final String EXTRA_ACTION_SEND_UPDATED_DATA = "send_updated_data";
    public static final String EXTRA_ACTION_SEND_FORCE_REG_DATA = "send_force_reg";
    public static final String EXTRA_ACTION_SEND_DEREGISTRATION_REQUEST = "send_dereg";

    public static final String EXTRA_KEY_USERFEEDBACK = "userfeedback";
    public static final String EXTRA_KEY_DISPLAY_RESULT = "display_result";
    /**
     * Read with a default of true, so leaving it out means a first display.
     */
    public static final String EXTRA_KEY_IS_FIRST_DISPLAY = "is_first_display";

    public static final String EXTRA_KEY_FEEDBACK_EVENT = "feedback_event";
    public static final String EXTRA_KEY_MID = "mid";
    /**
     * PpmtService reads mid and targetid under these keys for every card and feedback event.
     */
    public static final String EXTRA_KEY_TARGEID = "targetid";
    /**
     * Read with a default of false by each of the four DataSender branches in PpmtService.
     */
    public static final String EXTRA_KEY_IS_RETRY = "is_retry";

    public static final String EXTRA_DISPLAY_SUCCESS = "display_success";
    public static final String EXTRA_DISPLAY_FAIL = "display_fail";
    public static final String EXTRA_DISPLAY_FAIL_BUT_NEED_TO_RETRY = "fail_but_retry";
    public static final String EXTRA_GONE_WITH_NO_REACTION = "gone_no_reaction";

    // Extra for HTTP Request
    public static final String API_SPEC_KEY_PTYPE = "ptype";
    public static final String API_SPEC_KEY_AID = "aid";
}
