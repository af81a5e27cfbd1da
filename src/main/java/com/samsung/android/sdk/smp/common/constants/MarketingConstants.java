/*
 * Holds the string keys, default values, size limits and delays used to read and schedule
 * marketing messages, with nested holders for popup styling, display data and notification
 * layouts. Nearly everything is a static constant. The only logic is in two isSupportType checks:
 * one accepts popup types, the other accepts pairs of folded and expanded notification types and
 * asks DeviceInfoUtil whether a wearable is in use, which narrows the pairs it allows. The ..._RES
 * arrays list, row by row, which text and image keys a layout needs. Several keys share one string
 * value, so the object they are read from, not the constant's name, decides which field they
 * reach.
 */
package com.samsung.android.sdk.smp.common.constants;

import android.content.Context;

import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;

import java.util.Arrays;
import java.util.List;

public class MarketingConstants {
    public static final String MARKETING_MSG = "marketing";

    public static final String PASSIVE_MSG = "passive";

    public static final String TEST_MSG = "test";

    public static final String STYLE = "st";
    public static final String CONTENTS = "contents";
    public static final String CONTENTS_TYPE_1 = "type1";
    public static final String CONTENTS_TYPE_2 = "type2";
    public static final String CONTENTS_TYPE_3 = "type3";
    /**
     * Each TYPE_n_LOCALE shares its digit with a CONTENTS_TYPE_n key, so lang2 goes with type2.
     */
    public static final String TYPE_1_LOCALE = "lang1";
    public static final String TYPE_2_LOCALE = "lang2";
    public static final String TYPE_3_LOCALE = "lang3";
    public static final String BUTTON = "button";
    public static final String INTENT_ACTION = "action";
    public static final String BUTTON_TITLE = "title";
    public static final String LINK_URL = "url";
    public static final String MID = "mid";
    public static final String CHANNEL = "chan";
    public static final String REFERRER_STR = "referrerStr";
    /**
     * The suffix names the character's code point: U+007C is "|" and U+003D is "=". If "|" is ever
     * passed to a regular-expression API such as String.split, it is the alternation operator and
     * must be quoted to match literally.
     */
    public static final String REFERRER_DELIMITER_U007C = "|";
    public static final String REFERRER_DELIMITER_U003D = "=";
    public static final String CCTIME = "cctime";
    public static final String DO_NOT_DISTURB_TIME = "doNotDisturbTime";
    public static final String DO_NOT_DISTURB_TIME_MIN = "doNotDisturbTimeMin";
    public static final String SCREEN_ON_TIME = "screenOnTime";
    public static final String DISPLAY_TIME_MIN = "cardDisplayTimeMin";
    public static final int DEFAULT_CCTIME = 0;
    public static final String TIME_BASE = "timeBase";
    public static final String TIME_BASE_LOCAL = "local";
    public static final String TIME_BASE_UTC0 = "utc0";
    public static final String FILTER = "filter";
    public static final String FILTER_PKG = "pkg";
    public static final String FILTER_INSTALL = "install";
    public static final String FILTER_NOT_INSTALL = "notInstall";
    public static final String FREQUENCY_CAPPING = "freq";
    public static final String FILTER_COUNT = "count";
    public static final String TTL = "ttl";
    /**
     * TYPE, LINK_TYPE and LINK_REFERRER_TYPE are all "type", so they can only be told apart by the
     * object they are looked up in.
     */
    public static final String TYPE = "type";
    public static final String USERDATA = "userdata";
    public static final String INTENT_COMPONENT = "comp";
    public static final String INTENT_CLASS = "cls";
    /**
     * INTENT_DATA has the same value as LINK_REFERRER_DATA, and INTENT_EXTRA has the same value as
     * MARKETING_EXTRA. LINK_URL also has the same value as LINK_TYPE_URL.
     */
    public static final String INTENT_DATA = "data";
    public static final String INTENT_EXTRA = "extra";
    public static final String LINK_TYPE = "type";
    public static final String LINK_TYPE_INTENT = "intent";
    public static final String LINK_TYPE_URL = "url";
    public static final String LINK_TYPE_IGNORE = "ignore";
    public static final String LINK_TYPE_APP = "app";
    /**
     * LINK_PKG has the same value as FILTER_PKG ("pkg"), and LINK_ACTION has the same value as
     * INTENT_ACTION ("action").
     */
    public static final String LINK_PKG = "pkg";
    public static final String LINK_ACTION = "action";
    public static final String CLEAR_TIME = "clearTime";
    public static final String CONTENTS_FILENAME = "fname";
    public static final String CONTENTS_BASE_URL = "bURL";
    public static final String LINK_REFERRER = "referrer";
    public static final String LINK_REFERRER_DATA = "data";
    public static final String LINK_REFERRER_TYPE = "type";
    public static final String LINK_REFERRER_KEY = "key";
    public static final String REFERRER_TYPE_APP = "appReferrer";
    public static final String REFERRER_TYPE_APP_FILTER = "appFilter";
    public static final String REFERRER_TYPE_BASIC = "basicReferrer";
    /**
     * This is the same "mid" string as MID, used here as a referrer key.
     */
    public static final String REFERRER_KEY_MID = "mid";
    public static final String REFERRER_KEY_APP_VERSION = "appVersion";
    public static final String LINK_REFERRER_REQUIRE_VALIDATION = "requireValidation";
    public static final String FEEDBACK_DISPERSION = "feedbackDispersion";
    public static final String RANDOM_RANGE = "random";
    public static final String DISPLAY_TIME = "cardDisplayTime";
    public static final String LINK_REDIRECTION_URL = "redirectionUrl";
    public static final String MARKETING_EXTRA = "extra";
    public static final String RESPONSE_KEY_STATUS = "status";
    public static final String RESPONSE_KEY_SERVER_TIMESTAMP = "sts";
    public static final String RESPONSE_KEY_TIP = "tip";
    public static final int COMPONENT_ACTIVITY = 1;
    /**
     * The four status codes are distinct. 300 and 301 are adjacent but carry different meanings,
     * so each outcome needs its own equality test; a range check would mix them.
     */
    public static final int RESPONSE_DISPLAY_STATUS_CODE = 200;
    public static final int RESPONSE_DISAGREEMENT_STATUS_CODE = 301;
    public static final int RESPONSE_NO_MATCH_UID_STATUS_CODE = 300;
    public static final int RESPONSE_CANCEL_STATUS_CODE = 400;
    /**
     * Negative, so it cannot collide with the zero-or-positive defaults declared after it.
     */
    public static final int DEFAULT_OFF = -1;
    /**
     * Arrays.asList gives a fixed-size list backed by an array. add or remove throws
     * UnsupportedOperationException, but set is allowed, and because the list is shared and
     * static, a set would change the default for every reader.
     */
    public static final List<Integer> DEFAULT_TIME_MIN = Arrays.asList(0, 0);
    public static final List<Integer> DEFAULT_DO_NOT_DISTURB_TIME =
            Arrays.asList(21, 8);
    public static final int DEFAULT_SCREEN_ON_TIME = 0;
    public static final int DEFAULT_FEEDBACK_DISPERSION_MIN = 1;
    public static final int DEFAULT_FEEDBACK_DISPERSION_MAX = 10;
    public static final int DEFAULT_CLEAR_TIME = 0;
    public static final int DEFAULT_RANDOM_DISPLAY_RANGE = 60;
    public static final int WINDOW_OVERLAY_OS_VERSION = 29;
    public static final int CLICK_EVENT_FOR_S_OS_VERSION = 31;
    /**
     * The data-type codes run from 1 to 11 with no gaps or repeats. Zero is not assigned to any
     * type.
     */
    public static final int DATA_TYPE_BOOLEAN = 1;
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
    public static final int GET_MARKETING_STATUS_MAX_RETRY = 3;
    public static final int REQUEST_RESOURCE_MAX_RETRY = 5;
    public static final int DISPLAY_MAX_RETRY = 5;
    public static final int MSGTYPE_MAX_LENGTH = 20;
    public static final int MID_MAX_LENGTH = 32;
    /**
     * 10240 is 10 × 1024.
     */
    public static final int USERDATA_MAX_LENGTH = 10240;
    /**
     * Seven times Constants.DAYMILLIS. The long literal 7L makes Java multiply in long even if
     * DAYMILLIS were an int, so the product cannot wrap around at the int limit.
     */
    public static final long MARKETING_SAVE_TIME_MILLIS =
            Constants.DAYMILLIS * 7L;
    public static final long REQUEST_RESOURCE_DELAY_MILLIS =
            Constants.MINMILLIS * 30L;
    public static final long DISPLAY_RETRY_DELAY_MILLIS =
            Constants.MINMILLIS * 30L;
    /**
     * External feedback upload uses two delays: the first is one Constants.HOURMILLIS and the
     * second is one Constants.DAYMILLIS.
     */
    public static final long UPLOAD_EXTERNAL_FEEDBACK_FIRST_DELAY_MILLIS =
            Constants.HOURMILLIS;
    public static final long UPLOAD_EXTERNAL_FEEDBACK_SECOND_DELAY_MILLIS =
            Constants.DAYMILLIS;
    /**
     * The initial check waits six Constants.HOURMILLIS, while
     * CHECK_NOTIFICATION_CLEARED_DELAY_MILLIS is one Constants.DAYMILLIS.
     */
    public static final long INITIAL_CHECK_NOTIFICATION_CLEARED_DELAY_MILLIS =
            Constants.HOURMILLIS * 6L;
    public static final long CHECK_NOTIFICATION_CLEARED_DELAY_MILLIS =
            Constants.DAYMILLIS;
    public static final String MARKETING_TYPE = "marketingType";
    /**
     * The marketing type values are the strings "1" and "2", not ints, so comparisons must use
     * String.equals.
     */
    public static final String MARKETING_TYPE_NOTI = "1";
    public static final String MARKETING_TYPE_POPUP = "2";
    /**
     * Both lower- and upper-case forms are listed. An exact string comparison against this array
     * therefore accepts "jpg" and "JPG" but rejects a mixed form such as "Jpg".
     */
    public static final String[] IMAGE_FILE_EXTENSIONS =
            new String[]{"jpg", "png", "bmp", "JPG", "PNG", "BMP"};
    public static final int MAX_BUTTON_COUNT = 3;
    public static final int MAX_LINK_COUNT = 5;

    public static class PopupConst {
        /**
         * POPUP_CONTENTS and STYLE_TYPE are both "pop", COLOR_BOTTOM and STYLE_BOTTOM_VISIBLE are
         * both "bottom", and BUTTON_TEXT and COLOR_BODY_TEXT are both "text".
         */
        public static final String POPUP_CONTENTS = "pop";
        public static final String STYLE_COLOR = "color";
        public static final String COLOR_LINE = "line";
        /**
         * The default colors are packed ARGB ints, with alpha in the top byte. 0xff there means
         * fully opaque, so 0xffe6e6e6 is an opaque grey with each channel at 0xe6 (230).
         */
        public static final int DEFAULT_COLOR_LINE = 0xffe6e6e6;
        public static final String COLOR_BACKGROUND = "bg";
        public static final int DEFAULT_COLOR_BACKGROUND = 0xfffafafa;
        public static final String COLOR_BOTTOM = "bottom";
        public static final int DEFAULT_COLOR_BOTTOM = 0xffF5F5F5;
        public static final String COLOR_BUTTON_TEXT = "btntext";
        /**
         * The alpha byte is 0xde (222 of 255, about 87%) over black. DEFAULT_COLOR_TEXT below has
         * the same value written with upper-case hex.
         */
        public static final int DEFAULT_COLOR_BUTTON_TEXT = 0xde000000;
        public static final String COLOR_BODY_TEXT = "text";
        public static final int DEFAULT_COLOR_TEXT = 0xDE000000;
        public static final String STYLE_CLOSE_BUTTON_VISIBLE = "close";
        public static final String STYLE_BUTTON_ALIGN = "btnalign";
        public static final String STYLE_TYPE = "pop";
        public static final String STYLE_BOTTOM_VISIBLE = "bottom";
        public static final String DISTURB = "disturb";
        public static final String MAIN_IMG = "popupmain";
        public static final String WEB = "web";
        public static final String BUTTON_TEXT = "text";
        public static final String BUTTON1 = "btn1";
        public static final String BUTTON2 = "btn2";
        public static final String BODY_TEXT = "body";
        public static final int MAX_BUTTON_TEXT_LENGTH = 10;
        public static final int TYPE_TEXT_ONLY = 1;
        public static final int TYPE_IMAGE_ONLY = 2;
        public static final int TYPE_IMAGE_TEXT = 3;
        public static final int TYPE_WEB_VIEW = 4;
        /**
         * There are four rows, one for each popup type. When a row is read at index type minus
         * one, TYPE_TEXT_ONLY (1) needs body text, TYPE_IMAGE_ONLY (2) needs no text,
         * TYPE_IMAGE_TEXT (3) needs body text, and TYPE_WEB_VIEW (4) needs the web key. IMG_RES
         * follows the same row order and requires the main image only for types 2 and 3.
         */
        public static final String[][] TXT_RES = {{BODY_TEXT},
                {}, {BODY_TEXT}, {WEB}};
        public static final String[][] IMG_RES = {{},
                {MAIN_IMG}, {MAIN_IMG}, {}};

        /**
         * Returns true only for types 1 to 4. Zero, negative values and anything above 4 return
         * false.
         */
        public static boolean isSupportType(int pType) {
            switch (pType) {
                case TYPE_TEXT_ONLY:
                case TYPE_IMAGE_ONLY:
                case TYPE_IMAGE_TEXT:
                case TYPE_WEB_VIEW:
                    return true;
                default:
                    return false;
            }
        }
    }


    /**
     * Flat keys, mostly prefixed by what they carry: NOTIF_ for notification data, POP_ for popup
     * data, KEY_EXTRA_ for extras.
     */
    public static class DisplayConst {
        public static final String NOTIF_E_TYPE = "e_type";
        public static final String NOTIF_CLICK_LINK = "click_link";
        public static final String NOTIF_BANNER_PATH = "banner";
        public static final String NOTIF_BIG_PICTURE_PATH = "big_picture";
        public static final String NOTIF_SMALL_ICON_PATH = "small_icon";
        public static final String NOTIF_LARGE_ICON_PATH = "large_icon";
        public static final String NOTIF_CONTENT_TITLE = "content_title";
        public static final String NOTIF_CONTENT_TEXT = "content_text";
        public static final String NOTIF_SUB_CONTENT_TEXT = "sub_content_text";
        public static final String NOTIF_F_TYPE = "f_type";
        public static final String NOTIF_TICKER = "ticker";
        public static final String NOTIF_F_FLIPPER_PERIOD = "f_flip_period";
        public static final String NOTIF_F_FLIPPER_ANIMATION = "f_flip_anim";
        public static final String NOTIF_F_FLIPPER_PATH = "f_flip_path";
        public static final String NOTIF_E_FLIPPER_PERIOD = "e_flip_period";
        public static final String NOTIF_E_FLIPPER_ANIMATION = "e_flip_anim";
        public static final String NOTIF_E_FLIPPER_PATH = "e_flip_path";
        public static final String NOTIF_ICON = "noti_big_icon";
        public static final String NOTIF_BUTTON = "noti_button";
        public static final String POP_TEMPLATE_TYPE = "template_type";
        public static final String POP_COLOR_BG = "color_bg";
        public static final String POP_COLOR_BOTTOM = "color_bottom";
        public static final String POP_COLOR_LINE = "color_line";
        public static final String POP_COLOR_BUTTON_TEXT = "color_btn_text";
        public static final String POP_COLOR_BODY_TEXT = "color_body";
        /**
         * POP_WEB_URL and POP_IS_DISTURB_ON have the same strings as PopupConst.WEB and
         * PopupConst.DISTURB, so the display key matches the incoming style key.
         */
        public static final String POP_WEB_URL = "web";
        public static final String POP_IS_DISTURB_ON = "disturb";
        public static final String POP_CLOSE_BUTTON_VISIBLE = "close_visible";
        public static final String POP_BUTTON_ALIGN = "btn_align";
        public static final String POP_BOTTOM_VISIBLE = "bottom_visible";
        public static final String POP_MAIN_IMAGE = "img_main";
        public static final String POP_BUTTON1_TEXT = "btn1_text";
        public static final String POP_BUTTON1_LINK = "btn1_link";
        public static final String POP_BUTTON2_TEXT = "btn2_text";
        public static final String POP_BUTTON2_LINK = "btn2_link";
        public static final String POP_BODY_TEXT = "body_text";
        public static final String CLICK_LINK_URIS = "link_uris";
        public static final String DISPLAYID = "displayid";
        /**
         * This is the same "mid" string as the outer MarketingConstants.MID.
         */
        public static final String MID = "mid";
        public static final String CHANNEL_TYPE = "channel_type";
        public static final String KEY_EXTRA_POPUP_DATA = "extra_popup";
        public static final String KEY_EXTRA_CHANNEL_ID = "extra_channel_id";
        public static final String KEY_EXTRA_CLEAR_TIME = "extra_clear_time";
        public static final String KEY_EXTRA_IS_FIRST_DISPLAY =
                "extra_is_first_display";
        public static final String KEY_EXTRA_CLEAR = "extra_clear";
    }

    public static class NotificationConst {
        public static final String ICON = "icon";
        public static final String CONTENT_TITLE = "contentTitle";
        public static final String CONTENT_TEXT = "contentText";
        public static final String SUB_CONTENT_TEXT = "subContentText";
        public static final String TICKER = "ticker";
        public static final String LARGEICON = "largeIcon";
        public static final String SMALLICON = "smallIcon";
        public static final String BIGPICTURE = "bigPicture";
        public static final String BANNER = "banner";
        /**
         * The folded and expanded style keys are the single letters "f" and "e", and the flipper
         * keys add a "flip_" prefix.
         */
        public static final String STYLE_FOLDED = "f";
        public static final String STYLE_EXPANDED = "e";
        public static final String FLIPPER_FOLDED = "flip_f";
        public static final String FLIPPER_EXPANDED = "flip_e";
        public static final String FLIPPING_PERIOD = "fp";
        public static final String FLIPPING_ANIMATION = "fa";
        /**
         * The expanded types are 1, 2, 4 and 5. Value 3 has no constant.
         */
        public static final int E_TYPE_NONE = 1;
        public static final int E_TYPE_BIGIMAGE = 2;
        public static final int E_TYPE_BIGTEXT = 4;
        public static final int E_TYPE_VIEWFLIPPER = 5;
        public static final int F_TYPE_BASIC = 1;
        public static final int F_TYPE_BANNER = 2;
        public static final int F_TYPE_VIEWFLIPPER = 3;
        /**
         * There are three rows, one for each folded type 1 to 3 when read at index fType minus
         * one. Only F_TYPE_BASIC needs text: title, text and sub text. For images, basic needs the
         * small and large icons, banner needs the banner key, and viewflipper needs the folded
         * flipper key.
         */
        public static final String[][] FOLDED_TXT_RES = {
                {CONTENT_TITLE, CONTENT_TEXT, SUB_CONTENT_TEXT},
                {}, {}};
        /**
         * There are five rows, so index eType minus one covers values 1 to 5, including the unused
         * 3. For example, E_TYPE_BIGTEXT (4) reads row 3, which needs title and text in this array
         * and the small and large icons in EXPANDED_IMG_RES. E_TYPE_NONE (1) reads row 0, which is
         * empty in both arrays.
         */
        public static final String[][] EXPANDED_TXT_RES = {{},
                {CONTENT_TITLE, CONTENT_TEXT},
                {CONTENT_TITLE, CONTENT_TEXT},
                {CONTENT_TITLE, CONTENT_TEXT}, {}};
        public static final String[][] FOLDED_IMG_RES = {
                {SMALLICON, LARGEICON}, {BANNER}, {FLIPPER_FOLDED}};
        public static final String[][] EXPANDED_IMG_RES = {{},
                {SMALLICON, LARGEICON, BIGPICTURE},
                {SMALLICON, LARGEICON, BIGPICTURE},
                {SMALLICON, LARGEICON}, {FLIPPER_EXPANDED}};
        public static final int MAX_FLIP_COUNT = 10;

        /**
         * Accepts a folded type and an expanded type together. The device check comes first
         * because on a wearable it replaces the general range test completely.
         */
        public static boolean isSupportType(Context context, int fType,
                                            int eType) {
            if (DeviceInfoUtil.isAndroidWear(context)) {
                // On a wearable, only basic folded with big-text expanded passes. For example, (1,
                // 2) returns false even though both values are valid elsewhere.
                return (fType == F_TYPE_BASIC && eType == E_TYPE_BIGTEXT);
            } else {
                // On other devices, fType must lie between 1 and 3, and eType must be one of 1, 2,
                // 4 or 5. For example, (3, 5) passes, while (2, 3) fails because 3 is not an
                // expanded type.
                return (fType >= F_TYPE_BASIC && fType <= F_TYPE_VIEWFLIPPER) &&
                        (eType == E_TYPE_NONE || eType == E_TYPE_BIGIMAGE ||
                                eType == E_TYPE_BIGTEXT ||
                                eType == E_TYPE_VIEWFLIPPER);
            }
        }
    }


}
