/*
 * Collects the constants that the card code shares: field names of the campaign JSON bundle and
 * its actions, accepted action types and component codes, retry limits and delays, length limits,
 * data type codes, and key groups for notification and popup cards. CardActionLauncher reads
 * action extras, referrer keys and retry values from here. The three static helpers build a card's
 * resource paths from its mid under the app's files directory.
 */
package com.samsung.android.sdk.ppmt.content;

import android.content.Context;
import android.text.TextUtils;

public class CardData {

    /**
     * the marketing initial request json bundle data structure
     */

    // essential values
    public static final String MID = "mid";                                // campaign ID
    public static final String TARGETID = "targetid";                      // targetID
    public static final String DISPLAY_TIME = "cardDisplayTime";           // The time at which to show the message

    // essential for notification and popup
    public static final String TYPE = "type";                              // type of card
    /**
     * ACTION plus an index ("action0" to "action4") also names the per-action bundle extras read
     * on click. INTENT_ACTION uses the same string "action", and ACTION_TYPE shares "type" with
     * TYPE. Each pair is told apart only by the object it is looked up in.
     */
    public static final String ACTION = "action";                          // action info
    public static final String ACTION_TYPE = "type";                       // type of action
    public static final String ACTION_PKG = "pkg";                         // target package name
    /**
     * Also the extra-data key under which callApi stores the pending API URL and from which
     * requestApiCall and its handlers read and remove it.
     */
    public static final String ACTION_URL = "url";                         // target url or api url
    /**
     * Only all-lower and all-upper spellings are listed, so a mixed-case extension such as "Jpg"
     * matches none of them when compared exactly.
     */
    public static final String[] IMAGE_FILE_EXTENSIONS = { "jpg", "png", "bmp", "JPG", "PNG", "BMP" };       //image file extensions
    public static final String ACTION_REF = "ref";                         // referrer
    public static final String ACTION_APPPARAM = "appParam";          // parameters of application to execute
    public static final String MARKETING_TYPE = "marketingType";     // MARKETING type like notification or popup
    /**
     * Marketing types are strings "1" and "2", so they must be compared as strings, not parsed
     * values.
     */
    public static final String MARKETING_TYPE_NOTI = "1";            // Notification type
    public static final String MARKETING_TYPE_POPUP = "2";           // Popup type
    public static final String CONTENTS = "contents";                      // contents info
    public static final String CONTENTS_BASE_URL = "bURL";                 // Resource base url
    public static final String CONTENTS_FILENAME = "fname";                // File name of contents
    public static final String TEST_MSG = "test";                          // Test marketing message

    // essential for optional
    public static final String MARKETING_MSG = "marketing";                // MARKETING info
    public static final String PASSIVE_MSG = "passive";                    // PASSIVE info

    // optional values
    public static final String CCTIME = "cctime";                          // card closing time(s)
    public static final String FREQUENCY_CAPPING = "freq";                 // frequency capping info
    public static final String OPTIN_CHECK = "optin";                      // opt-in service enabling check
    public static final String EVENT_MSG = "event";                        // event marketing info
    public static final String TTL = "ttl";                                // display end time
    public static final String USERDATA = "userdata";                      // user input data
    public static final String STYLE = "st";                               // resource style
    public static final String TABLET_TYPE = "type2";               // the tablet type string
    public static final String TABLET_TYPE_LOCALE = "lang2";        // the tablet locale country code string
    public static final String PHONE_TYPE = "type1";                // the phone type string
    public static final String PHONE_TYPE_LOCALE = "lang1";         // the phone locale country code string
    public static final String RANDOM_RANGE = "random";             // the local random range values

    // value range
    public static final int API_CALL_MAX_RETRY = 5;                        // maximum retry count of API call for card action
    /**
     * 60*60*1000 = 3,600,000 ms, one hour between API retries. With API_CALL_MAX_RETRY at 5, a
     * failing call is attempted at most six times.
     */
    public static final long API_CALL_RETRY_DELAY_MILLIS = 60 * 60 * 1000; // API call delay milliseconds of retry
    public static final int DISPLAY_MAX_RETRY = 5;                         // maximum retry count of display card
    /**
     * 30*60*1000 = 1,800,000 ms, half an hour.
     */
    public static final long DISPLAY_RETRY_DELAY_MILLIS = 30 * 60 * 1000; // display card delay milliseconds of retry
    public static final int REQUEST_RESOURCE_MAX_RETRY = 5;                // maximum retry count of request resource
    /**
     * Same one-hour value as the API retry delay.
     */
    public static final long REQUEST_RESOURCE_DELAY_MILLIS = 60 * 60 * 1000;   // request resource delay milliseconds of retry
    /**
     * The product is computed in int before it widens to long. 7*24*60*60*1000 = 604,800,000 stays
     * below Integer.MAX_VALUE, so the value is exactly seven days.
     */
    public static final long CARD_SAVE_TIME_MILLIS = 7 * 24 * 60 * 60 * 1000; // duration time to save card data (display and action status)
    /**
     * onCardClick reads action extras with indexes 0 through 4 and stops early at the first
     * missing one.
     */
    public static final int MAX_ACTION_COUNT = 5;                          // max count for push action
    public static final int MID_MAX_LENGTH = 32;                           // mid max length
    public static final int TARGETID_MAX_LENGTH = 32;                      // targetid max length
    public static final int USERDATA_MAX_LENGTH = 10240;                   // userdata max length
    public static final int MSGTYPE_MAX_LENGTH = 20;          // msgType max length
    public static final int GET_CANCEL_STATUS_MAX_RETRY = 3;

    // supported values of essential for notification and popup
    public static final String ACTION_TYPE_APP = "app";             // application
    /**
     * handleClickAction matches these exactly. Any other type string fails that action and the
     * next one is tried, while "ignore" ends the loop with IGNORED feedback.
     */
    public static final String ACTION_TYPE_URL = "url";             // url
    public static final String ACTION_TYPE_INTENT = "intent";       // intent
    public static final String ACTION_TYPE_API = "api";             // api
    public static final String ACTION_TYPE_IGNORE = "ignore";       // ignore
    /**
     * launchIntent switches on these values to start an activity, send a broadcast or start a
     * service. Any other value makes the action fail.
     */
    public static final int COMPONENT_ACTIVITY = 1;
    public static final int COMPONENT_RECEIVER = 2;
    public static final int COMPONENT_SERVICE = 3;

    // optional values
    public static final String INTENT_DATA = "data";
    public static final String INTENT_ACTION = "action";
    public static final String INTENT_COMPONENT = "comp";
    public static final String INTENT_CLASS = "cls";
    public static final String INTENT_EXTRA = "extra";
    /**
     * Used both as an intent extra key and as a query key. For store links it is nested inside
     * PLAYSTORE_REFERRER_KEY as "ppmtref=<ref>".
     */
    public static final String REFERRER_KEY = "ppmtref";
    public static final String REFERRER_KEY_MID = "mid";
    public static final String PLAYSTORE_REFERRER_KEY = "referrer";
    public static final String RES_TEXT_FILENAME = "text.txt";
    public static final int DEFAULT_FREQ_CAPPING_OFF = -1;

    // resources path
    public static final String RES_TEXT_PATH = "/txt";
    /**
     * The helpers below join these as <files>/ppmt/<mid>/img and <files>/ppmt/<mid>/txt/text.txt.
     */
    public static final String RES_IMAGE_PATH = "/img";
    public static final String RESOURCE_PATH = "/ppmt";

    // auto generated data keys
    public static final String RESPONSE_KEY_STATUS = "status";

    // data types
    public static final int DATA_TYPE_BOOLEAN = 1;
    /**
     * Type codes 1 through 11, one per value kind; a new kind needs an unused number.
     */
    public static final int DATA_TYPE_INT = 2;
    public static final int DATA_TYPE_INT_ARRAY = 3;
    public static final int DATA_TYPE_INT_ARRAYLIST = 4;
    public static final int DATA_TYPE_LONG = 5;
    public static final int DATA_TYPE_STRING = 6;
    public static final int DATA_TYPE_STRING_ARRAY = 7;
    public static final int DATA_TYPE_STRING_ARRAYLIST = 8;
    public static final int DATA_TYPE_DOUBLE = 9;
    public static final int DATA_TYPE_FLOAT = 10;
    public static final int DATA_TYPE_SHORT = 11;

    // response values
    public static final int RESPONSE_DISPLAY_STATUS_CODE = 200;
    public static final int RESPONSE_CANCEL_STATUS_CODE = 400;


    /**
     * Keys and codes for notification cards: text fields, icons, channel, and the folded and
     * expanded layouts.
     */
    public static class Notification {

        public static final String TICKER = "ticker";
        public static final String SMALLICON = "smallIcon";
        public static final String LARGEICON = "largeIcon";
        public static final String CHANNEL = "chan";
        public static final int CHANNEL_NOTICE = 1;
        public static final int CHANNEL_MARKETING = 2;
        public static final String CONTENT_TEXT = "contentText";
        public static final String CONTENT_TITLE = "contentTitle";
        public static final String SUB_CONTENT_TEXT = "subContentText";

        // extended contents type
        public static final int E_TYPE_NONE = 1;
        /**
         * Extended type codes are 1, 2, 4 and 5. No constant here has the value 3.
         */
        public static final int E_TYPE_BIGIMAGE = 2;
        public static final int E_TYPE_BIGTEXT = 4;
        public static final int E_TYPE_VIEWFLIPPER = 5;

        public static final String BIGPICTURE = "bigPicture";

        // contents fname key for viewflipper
        public static final String FLIPPER_FOLDED = "flip_f";
        /**
         * Contents file-name keys for the view flipper in its folded and expanded states.
         */
        public static final String FLIPPER_EXPANDED = "flip_e";

        // folded, expanded contents type
        public static final String STYLE_FOLDED = "f";
        public static final String STYLE_EXPANDED = "e";

        // folded type
        public static final int F_TYPE_BASIC = 1;
        /**
         * Folded layout codes; F_TYPE_VIEWFLIPPER is 3, while the extended flipper code is 5.
         */
        public static final int F_TYPE_BANNER = 2;
        public static final int F_TYPE_VIEWFLIPPER = 3;

        public static final String BANNER = "banner";
        public static final String FLIPPING_PERIOD = "fp";
        public static final String FLIPPING_ANIMATION = "fa";
    }

    /**
     * Popup layout types, the button text limit, default colors, and the keys for popup contents
     * and style.
     */
    public static class Popup {

        public static final int TYPE_TEXT_ONLY = 1;
        public static final int TYPE_IMAGE_ONLY = 2;
        public static final int TYPE_IMAGE_TEXT = 3;
        public static final int TYPE_WEB_VIEW = 4;

        /**
         * At most 10 characters of button text.
         */
        public static final int MAX_BUTTON_TEXT_LENGTH = 10;

        public static final int DEFAULT_COLOR_BACKGROUND = 0xfffafafa;
        public static final int DEFAULT_COLOR_LINE = 0xffe6e6e6;
        public static final int DEFAULT_COLOR_TEXT = 0xde000000;
        public static final int DEFAULT_COLOR_BUTTON_TEXT = 0xde000000;
        public static final int DEFAULT_COLOR_BOTTOM = 0xfff5f5f5;

        // contents
        public static final String POPUP_CONTENTS = "pop";
        public static final String BUTTON1 = "btn1";
        public static final String BUTTON2 = "btn2";
        public static final String BUTTON_TEXT = "text";
        public static final String BODY_TEXT = "body";

        // contents file name
        public static final String MAIN_IMG = "popupmain";
        public static final String WEB = "web";

        // contents style
        public static final String STYLE_TYPE = "pop";
        /**
         * Several keys reuse the same string. POPUP_CONTENTS and STYLE_TYPE are both "pop",
         * BUTTON_TEXT and COLOR_BODY_TEXT are both "text", and COLOR_BOTTOM and
         * STYLE_BOTTOM_VISIBLE are both "bottom". Each pair is told apart only by the object it is
         * read from.
         */
        public static final String STYLE_COLOR = "color";
        public static final String COLOR_BACKGROUND = "bg";
        public static final String COLOR_LINE = "line";
        public static final String COLOR_BUTTON_TEXT = "btntext";
        public static final String COLOR_BODY_TEXT = "text";
        public static final String COLOR_BOTTOM = "bottom";
        public static final String STYLE_CLOSE_BUTTON_VISIBLE = "close";
        public static final String STYLE_BOTTOM_VISIBLE = "bottom";
        public static final String STYLE_BUTTON_ALIGN = "btnalign";

        // style optional
        public static final String DISTURB = "disturb";
    }

    /**
     * Returns null when context is null or mid is empty. Otherwise it uses the application
     * context's files directory, so mid "m1" gives <files>/ppmt/m1.
     */
    public static String getCardDirectory(Context context, String mid) {
        return (context != null && !TextUtils.isEmpty(mid)) ?
                context.getApplicationContext().getFilesDir().getPath() + RESOURCE_PATH + "/" + mid : null;
    }

    /**
     * Checks the same null rule before calling getCardDirectory. Mid "m1" gives
     * <files>/ppmt/m1/img.
     */
    public static String getCardImgFileDirectory(Context context, String mid) {
        return (context != null && !TextUtils.isEmpty(mid)) ?
                getCardDirectory(context, mid) + RES_IMAGE_PATH : null;
    }

    /**
     * Builds only the path string and creates nothing on disk. Mid "m1" gives
     * <files>/ppmt/m1/txt/text.txt.
     */
    public static String getCardTxtFilePath(Context context, String mid) {
        return (context != null && !TextUtils.isEmpty(mid)) ?
                getCardDirectory(context, mid) + RES_TEXT_PATH + "/" + RES_TEXT_FILENAME : null;
    }
}
