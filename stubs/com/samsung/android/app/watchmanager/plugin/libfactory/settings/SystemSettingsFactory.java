/*
 * Stand-in for the host app's plug-in library: names of the platform's settings keys, handed on
 * to the Android names.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.settings;

public class SystemSettingsFactory {
    private static final SystemSettingsFactory sInstance = new SystemSettingsFactory();

    public static SystemSettingsFactory get() {
        return sInstance;
    }

    /** Settings.Secure key listing the notification listeners the user allowed. */
    public String ENABLED_NOTIFICATION_LISTENERS() {
        return "enabled_notification_listeners";
    }

    /** Settings.System keys of the maker's do-not-disturb (blocking mode); a plain device has none set. */
    public String DORMANT_SWITCH_ONOFF() {
        return "dormant_switch_onoff";
    }

    public String DORMANT_DISABLE_NOTIFICATIONS() {
        return "dormant_disable_notifications";
    }

    public String DORMANT_DISABLE_ALARM_AND_TIMER() {
        return "dormant_disable_alarm_and_timer";
    }

    public String DORMANT_ALWAYS() {
        return "dormant_always";
    }

    public String DORMANT_START_HOUR() {
        return "dormant_start_hour";
    }

    public String DORMANT_START_MIN() {
        return "dormant_start_min";
    }

    public String DORMANT_END_HOUR() {
        return "dormant_end_hour";
    }

    public String DORMANT_END_MIN() {
        return "dormant_end_min";
    }

    /** Settings.System keys of the maker's motion gestures (palm motions); a plain device has none set. */
    public String MASTER_MOTION() {
        return "master_motion";
    }

    public String MOTION_ENGINE() {
        return "motion_engine";
    }

    /** Settings.Global key of the maker's font size step; a plain device has none set. */
    public String FONT_SIZE() {
        return "font_size";
    }
}
