/*
 * Groups shared constants as nested interfaces: request codes, intent action strings, intent extra
 * keys and bundle argument keys, plus a few numeric defaults.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

public class AppConstants {

    /**
     * Values 0 to 2; each must stay distinct from the others so a returned code can be matched to
     * the request that made it.
     */
    public static interface RequestCode {
        int SEARCH_TRACK = 0;
        int AUTO_MODE_SELECT = 1;
        int POWER_CONSUMPTION = 2;
    }

    public static interface Action {
        /**
         * Each dialog action below is this prefix plus a suffix, which keeps the action strings
         * inside the app's package namespace.
         */
        static final String PREFIX = "com.samsung.accessory.goproviders.samusictransfer.";
        static final String UPS_MODE = "com.samsung.android.geargplugin.wearable.upsmode";


        public static interface Dialog {
            String SHOW_FAILED = Action.PREFIX + "action_show_failed_dialog";
            String SHOW_LOW_MEMORY_MESSAGE = Action.PREFIX + "action_show_low_memory_auto_dialog";
            String SHOW_LOW_MEMORY_TRANSFER = Action.PREFIX + "action_show_low_memory_manual_dialog";
            String SHOW_AUTO_TRANSFER = Action.PREFIX + "action_auto_transfer_dialog";
            String SHOW_UN_SUPPORT_FORMAT_FILE_CHECK_SHARE = Action.PREFIX + "action_show_unformat_file_check_dialog_share";
            String SHOW_UN_SUPPORT_FORMAT_FILE_CHECK_AUTO = Action.PREFIX + "action_show_unformat_file_check_dialog_auto";
            String SHOW_DUPLICATE_TRACK = Action.PREFIX + "action_duplicate_track_dialog";
            String SHOW_COOL_DOWN = Action.PREFIX + "action_cool_down_dialog";
        }
    }

    public static interface Extra {
        String CHECKED_ITEM_IDS = "extra_checked_item_ids";
        String SEND_TRACK_IDS = "extra_send_track_ids";
    }


    public static interface BundleArgs {
        public static final String REQUIRED_PERMISSIONS = "required_permissions";
        public static final String TITLE = "args_title";
        public static final String KEY_WORD = "args_key_word";
    }

    public final static int UNDEFINED = -1;

    /**
     * 64 × 1024 × 1024 = 67,108,864 bytes (64 MiB), which fits in an int without overflow.
     */
    public static final int DEFAULT_FREE_SPACE_STORAGE = 64 * 1024 * 1024;

    /**
     * 4000 milliseconds, which is four seconds.
     */
    public static final long SENDING_DELAY_MILLIS_DEFAULT = 4000;



}
