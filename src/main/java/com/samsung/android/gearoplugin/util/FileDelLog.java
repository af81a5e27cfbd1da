/*
 * Sends file-deletion log messages to the host manager singleton, tagging each one with the level
 * string "debug", "info" or "error" according to the method called.
 */
package com.samsung.android.gearoplugin.util;

import com.samsung.android.gearoplugin.HostManagerInterface;

public class FileDelLog {
    public static void d(String log, String msg) {
        HostManagerInterface.getInstance().fileDeletelogging("debug", log, msg);

    }
    public static void i(String log, String msg) {
        HostManagerInterface.getInstance().fileDeletelogging("info", log, msg);
    }

    public static void e(String log, String msg) {
        HostManagerInterface.getInstance().fileDeletelogging("error", log, msg);
    }

}
