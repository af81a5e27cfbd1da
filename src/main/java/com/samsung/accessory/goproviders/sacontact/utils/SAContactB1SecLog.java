/*
 * Logs to Android's Log and also collects formatted lines in an in-memory buffer that callers can
 * drain as one string. Each logging method runs initialize on first use, which reads
 * persist.log.seclevel and creates the buffer and timestamp formatter. isEnoughLog, getLogString
 * and isSendLogFile read that buffer, so a logging call must come before them. Info goes to Log
 * regardless of the property, while verbose, debug and warning are dropped unless it equals "1".
 */
package com.samsung.accessory.goproviders.sacontact.utils;

import android.util.Log;

import com.samsung.accessory.goproviders.sacontact.DebugLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SAContactB1SecLog {

    private static boolean sIsSECLogEnabled = false;
    public static int DEFAULT_SEND_LOG_COUNT = 0;
    /**
     * Number of calls to isSendLogFile that will still answer true; starting at 1, only the first
     * call does.
     */
    public static int sendLogCount = 1;
    public static String TAG = "SAContactB1SecLog";

    public static boolean isEnoughLog() {
        // 5000 characters is the threshold for having enough to send, well under the 50000 cap
        // applied in AppendLog.
        if (logCollector.length() > 5000) {
            return true;
        } else {
            return false;
        }
    }

    public static String getLogString() {
        try {
            // The string is built before the finally block empties the buffer, so the caller gets
            // the contents and the next log line starts a fresh batch.
            return logCollector.toString();
        } finally {
            logCollector.setLength(0);
        }
    }

    public static boolean isSendLogFile() {
        boolean retval = false;

        if (sendLogCount > 0) {
            retval = true;
            --sendLogCount;
        } else {
            // Once no sends remain, collected text is discarded instead of growing toward the cap.
            if (logCollector.length() > 0) {
                logCollector.setLength(0);
            }
        }

        return retval;
    }

    private static synchronized void AppendLog(String TAG, String BODY) {
        // in order to limit logFile's size
        if (DebugLog.isActivateDebugLog && logCollector.length() < 50000) {
            // Each entry is a timestamp, the tag with its level suffix, a space and the body,
            // ended by the platform line separator. Once the buffer reaches 50000 characters,
            // later entries are dropped, not rotated.
            logCollector.append(dataFormat.format(new Date()).toString() + TAG + " " + BODY);
            logCollector.append(System.getProperty("line.separator"));
        }
    }

    private static StringBuffer logCollector;
    private static Date date;
    private static SimpleDateFormat dataFormat;
    private static boolean sIsInitialized = false;

    private static void initialize() {
        String secLogString = SystemPropertyFactory.getAndroidSystemProperty().get("persist.log.seclevel");

        if ("1".equals(secLogString)) {
            sIsSECLogEnabled = true;
        }

        sIsInitialized = true;
        logCollector = new StringBuffer();
        date = new Date();
        // The pattern gives the date, 12-hour clock time and an AM/PM marker, with a trailing
        // space that separates it from the tag.
        dataFormat = new SimpleDateFormat("yyyy-MM-dd, hh:mm:ss a ");
    }

    public static void i(String TAG, String BODY) {
        if (!sIsInitialized) {
            initialize();
        }

        /*
         *  The information level is logged without checking sIsSECLogEnabled.
         */
        Log.i(TAG, BODY);
        AppendLog(TAG + "-i", BODY);
    }

    public static void v(String TAG, String BODY) {
        if (!sIsInitialized) {
            initialize();
        }

        if (sIsSECLogEnabled) {
            Log.v(TAG, BODY);
            AppendLog(TAG + "-v", BODY);
        }
    }

    public static void d(String TAG, String BODY) {
        if (!sIsInitialized) {
            initialize();
        }

        if (sIsSECLogEnabled) {
            Log.d(TAG, BODY);
            AppendLog(TAG + "-d", BODY);
        }
    }

    public static void w(String TAG, String BODY) {
        if (!sIsInitialized) {
            initialize();
        }

        if (sIsSECLogEnabled) {
            Log.w(TAG, BODY);
            AppendLog(TAG + "-w", BODY);
        }
    }

    /*
     *  Errors are appended to the collected log without checking sIsSECLogEnabled.
     */
    public static void e(String TAG, String BODY) {
        if (!sIsInitialized) {
            initialize();
        }

        if (sIsSECLogEnabled) {
            Log.e(TAG, BODY);
        }

        AppendLog(TAG + "-e", BODY);
    }

    /*
     *  Errors are appended to the collected log without checking sIsSECLogEnabled.
     */
    public static void e(String TAG, String BODY, Exception e) {
        if (!sIsInitialized) {
            initialize();
        }

        if (sIsSECLogEnabled) {
            Log.e(TAG, BODY, e);
        }

        AppendLog(TAG + "-e", BODY);
    }
}
