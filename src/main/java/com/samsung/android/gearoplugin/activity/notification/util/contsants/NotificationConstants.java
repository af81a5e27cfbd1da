/*
 * Holds constants for the notification settings screens: intent and broadcast keys, and small
 * enums. The enums map stored ids to alert styles, decide how a settings row is shown from a block
 * reason, and give list filters a localized title plus a fixed logging name.
 */
package com.samsung.android.gearoplugin.activity.notification.util.contsants;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;

public class NotificationConstants {
    public static final String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";
    public static final String APP_STATUS_CHANGED_KEY = "app_status_changed_key";
    public static final String APP_STATUS_KEY = "app_status_key";
    public static final String DUAL_MESSENGER_WORK_SPACE_NAME = "DUAL_APP";
    public static final int INDEX_OF_DEFAULT_VALUE = 1;
    public static final String INTENT_AUTO_OPEN_APPS_ON_PHONE = "intent_auto_open_apps_on_phone";
    public static final String INTENT_MUTE_CONNECTED_PHONE = "mute_connected_phone";
    public static final String INTENT_SOUND_SETTNG = "sound_setting";
    public static final String INTENT_VIBRATE_SETTNG = "vibrate_setting";
    public static final String MAIN_SWITCH_UPDATED = "main_switch_updated";
    public static final String MULTI_APP_STATUS = "multi_app_status";
    public static final String PACKAGE_NAME_KEY = "package_name_key";
    public static final String USER_UPDATED = "user_updated_";

    /**
     * Each style carries an explicit id, so stored values do not depend on declaration order.
     */
    public enum AlertStyle {
        Alert(0),
        Silent(1);
        
        private int id;

        private AlertStyle(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Unknown ids fall back to Alert rather than null. For example, getItem(1) returns Silent
         * and getItem(5) returns Alert.
         */
        public static AlertStyle getItem(int id) {
            for (AlertStyle style : values()) {
                if (style.getId() == id) {
                    return style;
                }
            }
            return Alert;
        }
    }

    public enum ViewBlockReason {
        UNBLOCKED,
        MAIN_SWITCH_OFF,
        NUMBER_SYNC_ENABLED,
        CMC_MODE_ENABLED,
        CMC_MODE_DISABLED,
        BLOCKED_ON_PHONE;

        /**
         * Only UNBLOCKED enables the view; every other reason, including null, disables it.
         */
        public static boolean isViewEnabled(ViewBlockReason viewBlockReason) {
            return viewBlockReason == UNBLOCKED;
        }

        /**
         * Clickable for every reason except MAIN_SWITCH_OFF and BLOCKED_ON_PHONE. A
         * NUMBER_SYNC_ENABLED row therefore stays clickable though not enabled.
         */
        public static boolean isViewClickable(ViewBlockReason viewBlockReason) {
            return (viewBlockReason == MAIN_SWITCH_OFF || viewBlockReason == BLOCKED_ON_PHONE) ? false : true;
        }

        /**
         * The switch is hidden only for NUMBER_SYNC_ENABLED, BLOCKED_ON_PHONE and null.
         */
        public static boolean isShowSwitch(ViewBlockReason viewBlockReason) {
            return viewBlockReason == UNBLOCKED || viewBlockReason == MAIN_SWITCH_OFF || viewBlockReason == CMC_MODE_ENABLED || viewBlockReason == CMC_MODE_DISABLED;
        }
    }

    public static abstract class AlertSettingsIntent {

        public static abstract class ExtraKey {
            public static final String PACKAGE_NAME = "packageName";
            public static final String SCREEN_TYPE = "screenType";
        }
    }

    public enum AppCategory {
        RECENT,
        FREQUENT,
        NORMAL,
        DETAIL,
        ALL_APPS,
        SYNCING_WITH_WATCH,
        FIRST
    }

    /**
     * Shares five names with AppCategory but in a different order, so ordinals are not
     * interchangeable. NORMAL has ordinal 2 in AppCategory but 0 here.
     */
    public enum AppListCategory {
        NORMAL,
        RECENT,
        FREQUENT,
        ALL_APPS,
        SYNCING_WITH_WATCH
    }

    /**
     * Each filter pairs a string resource for the on-screen title with a fixed English name for
     * logging.
     */
    public enum AppListFilter {
        MostRecent(R.string.menu_most_recent, "Most recent"),
        MostFrequent(R.string.menu_most_frequent, "Most frequent"),
        RecentlyInstalled(R.string.recently_installed, "Recently installed"),
        Allowed(R.string.menu_allowed, "Allowed"),
        Blocked(R.string.menu_blocked, "Blocked"),
        All(R.string.menu_all, "All");

        private int titleResource = 0;
        private String loggingName = "";

        private AppListFilter(int titleResource, String loggingName) {
            this.titleResource = titleResource;
            this.loggingName = loggingName;
        }

        public String getLoggingName() {
            return this.loggingName;
        }

        /**
         * Returns the localized title, so it needs HostManagerApplication.getAppContext() to
         * return a usable context. getLoggingName stays the same in every locale.
         */
        @Override
        public String toString() {
            return HostManagerApplication.getAppContext().getString(this.titleResource);
        }
    }

    /**
     * MIN is 95 and MAX is 99. A range counted with both ends included therefore spans five ids.
     */
    public static abstract class UserId {

        public static abstract class DualMessenger {
            public static final int MAX = 99;
            public static final int MIN = 95;
        }
    }
}
