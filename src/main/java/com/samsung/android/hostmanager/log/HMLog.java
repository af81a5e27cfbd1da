package com.samsung.android.hostmanager.log;

/** The host manager's log (Log) under the name the setup wizard uses. */
public class HMLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
