/*
 * Holds four LoggingInfo objects, one per notification setting. Each is created with the holder
 * and never reassigned, since there are no setters, so a getter always returns the same non-null
 * instance.
 */
package com.samsung.android.gearoplugin.activity.notification.util.logging;

import androidx.annotation.NonNull;

public class NotificationSettingsLoggingInfo {
    private LoggingInfo notiAll = new LoggingInfo();
    private LoggingInfo notiIndicator = new LoggingInfo();
    private LoggingInfo silentPhoneAlert = new LoggingInfo();
    private LoggingInfo smartRelay = new LoggingInfo();


    @NonNull
    public LoggingInfo getNotiAll() {
        return this.notiAll;
    }

    @NonNull
    public LoggingInfo getNotiIndicator() {
        return this.notiIndicator;
    }

    @NonNull
    public LoggingInfo getSilentPhoneAlert() {
        return this.silentPhoneAlert;
    }

    @NonNull
    public LoggingInfo getSmartRelay() {
        return this.smartRelay;
    }
}
