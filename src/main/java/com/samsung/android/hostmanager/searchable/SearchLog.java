/*
 * Routes search logging to android.util.Log with tags prefixed by "[SEARCH]_". The dw, ew and iw
 * variants go to SearchLifeLog instead, with the caller's tag unchanged.
 */
package com.samsung.android.hostmanager.searchable;

import com.samsung.android.hostmanager.searchable.util.SearchLifeLog;

public class SearchLog {
    private static final String TAG = "[SEARCH]_";

    /**
     * Debug messages are written at info level.
     */
    public static void d(String tag, String msg) {
        SearchLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(TAG + tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(TAG + tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(TAG + tag, msg, tr);
    }

    /**
     * Returns android.util.Log's count of bytes written.
     */
    public static int w(String tag, Throwable tr) {
        return android.util.Log.w(TAG + tag, tr);
    }

    /** Logs through SearchLifeLog **/
    public static void dw(String tag, String msg) {
        SearchLifeLog.d(tag, msg);
    }

    public static void ew(String tag, String msg) {
        SearchLifeLog.e(tag, msg);
    }

    public static void iw(String tag, String msg) {
        SearchLifeLog.i(tag, msg);
    }

}
