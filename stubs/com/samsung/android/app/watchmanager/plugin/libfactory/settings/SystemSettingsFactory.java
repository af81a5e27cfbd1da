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
}
