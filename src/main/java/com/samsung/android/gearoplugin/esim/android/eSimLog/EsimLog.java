/*
 * Each method passes its tag and message unchanged to the shared HostManagerInterface instance and
 * differs only in the level string. The methods ending in w pass the same level as the plain ones.
 */
package com.samsung.android.gearoplugin.esim.android.eSimLog;

import com.samsung.android.gearoplugin.HostManagerInterface;

/**
 * Sends eSIM log lines through HostManagerInterface with a level string instead of the local
 * logger.
 */
public class EsimLog {

    /**
     * Sends level "debug", the same call dw makes.
     */
    public static void d(String tag, String msg) {
        HostManagerInterface.getInstance().eSIMlogging("debug", tag, msg);
    }

    public static void e(String tag, String msg) {
        HostManagerInterface.getInstance().eSIMlogging("error", tag, msg);
    }

    public static void i(String tag, String msg) {
        HostManagerInterface.getInstance().eSIMlogging("info", tag, msg);
    }

    /**
     * Makes the same call as d, so a change meant for either one must be made in both.
     */
    public static void dw(String tag, String msg) {
        HostManagerInterface.getInstance().eSIMlogging("debug", tag, msg);
    }

    public static void ew(String tag, String msg) {
        HostManagerInterface.getInstance().eSIMlogging("error", tag, msg);
    }

    public static void iw(String tag, String msg) {
        HostManagerInterface.getInstance().eSIMlogging("info", tag, msg);
    }
}
