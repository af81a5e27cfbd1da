package com.samsung.android.gearoplugin.activity.notification.logging;

import android.support.annotation.NonNull;

/**
 * Holds one pair of switch counters for each of four notification settings. Each pair lives as
 * long as this object and is changed in place through its getter.
 */
public class NotificationLoggingInfo {
    private LoggingInfo notiAll = new LoggingInfo();
    private LoggingInfo notiIndicator = new LoggingInfo();
    private LoggingInfo silentPhoneAlert = new LoggingInfo();
    private LoggingInfo smartRelay = new LoggingInfo();

    /**
     * Counts toggles in both directions. Both counts start at zero and only reset() sets them
     * back.
     */
    public class LoggingInfo {
        private int onOff;
        private int offOn;

        public void reset() {
            this.onOff = 0;
            this.offOn = 0;
        }

        // true counts a switch from off to on, false one from on to off
        public void increase(boolean value) {
            if (value) {
                this.offOn++;
            } else {
                this.onOff++;
            }
        }

        public int getOnOff() {
            return this.onOff;
        }

        public int getOffOn() {
            return this.offOn;
        }

        /**
         * Package-private, so only code in this package creates counter pairs.
         */
        LoggingInfo() {
            reset();
        }
    }

    /**
     * Returns the same live counter each time, never a copy, so callers increase it in place.
     */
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
