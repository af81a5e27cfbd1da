package com.samsung.android.gearoplugin.activity.notification.util.logging;

/**
 * Counts how often a switch went on and off while a screen was open.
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

    public LoggingInfo() {
        reset();
    }
}
