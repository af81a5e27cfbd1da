/*
 * Routes SDK log messages to Android logcat and, when test mode turns it on, also appends
 * timestamped lines to a file under "/ppmt" in external storage. Every public level method first
 * calls testModeCheck, which checks once per process for "ppmt.cfg" and may enable both outputs.
 * init then links the logcat switch to PrefManager and records the package name used in the file
 * name. File output alternates between two names chosen by the parity of sLogNameCnt. All state is
 * held in static fields shared by every caller.
 */
package com.samsung.android.sdk.ppmt.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Slog {

    /**
     * Every logcat line uses this fixed tag, and the caller's own tag goes inside the message as
     * "[tag] ".
     */
    protected static final String TAG = "Sppmt";

    // Log levels used by log() and flog()
    private static final int VERBOSE = 5;
    private static final int DEBUG = 4;
    private static final int INFO = 3;
    private static final int WARN = 2;
    private static final int ERROR = 1;

    /**
     * Three states: null means undecided, so init loads the value from PrefManager; otherwise it
     * holds "true" or "false" as set by enableLog, enableFileLog or init.
     */
    private static String mLogEnabled = null;

    private static final String CONFIG_FILE_PATH = "/ppmt";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; writeLogToFile and remakeLogFile compare the file length
     * against this after each write.
     */
    private static final long MAX_SIZE_LOG_FILE = (1024 * 1024 * 5); // 5M byte
    private static boolean mFileLogEnabled = false;
    /**
     * Set after the first probe, so the config file is checked only once per process.
     */
    private static boolean mTestModeChecked = false;

    /**
     * Only its parity is used, so the log file is always either the "_0" or the "_1" name.
     */
    private static int sLogNameCnt = 0;
    private static File sLogFile = null;
    private static FileOutputStream sLogFileOutputStream = null;
    /**
     * Computed once at class load and used by makeLogFile and remakeLogFile.
     */
    private static String sFilesDir = Environment.getExternalStorageDirectory().getPath() + CONFIG_FILE_PATH;
    /**
     * Set only by the first init call with a non-null context, and never reset afterwards.
     */
    private static String sPkgname = null;

    /**
     * @param enable
     *            - true이면 ppmt log 출력
     */
    public static void enableLog(boolean enable) {
        // If this runs before init, init later writes the value to PrefManager instead of loading
        // the stored one.
        mLogEnabled = (enable) ? "true" : "false";
    }

    /**
     * Only the presence of the config file matters here; its contents are not read.
     */
    private static void testModeCheck() {
        if (!mTestModeChecked) {
            File file = new File(Environment.getExternalStorageDirectory().getPath() + CONFIG_FILE_PATH, "ppmt.cfg");
            boolean exists = file.exists();
            boolean write = file.canWrite();

            Log.d(TAG, "Test mode:" + exists + ", canWrite:" + write + ", v:1.2.1");

            if (exists) {
                // A config file that exists but cannot be written still turns logcat on, because
                // enableFileLog always sets mLogEnabled, but file logging stays off.
                enableFileLog(write);
            }

            // Set even when the file is absent, so later calls skip the disk check.
            mTestModeChecked = true;
        }
    }

    /**
     * Any value already in mLogEnabled, including "true" set by an earlier test-mode probe, is
     * saved to preferences; only a null value is replaced by the stored one.
     */
    static void init(Context context) {
        if (context != null) {
            if (sPkgname == null) {
                sPkgname = context.getPackageName();
                if (mFileLogEnabled) {
                    // A file opened before the package name was known used the short name; this
                    // reopens under the package-specific name, appending unless the current file
                    // is already over the limit.
                    remakeLogFile();
                }
            }

            if (mLogEnabled != null) {
                boolean enabled = "true".equals(mLogEnabled);
                PrefManager.getInstance(context).setLogEnabled(enabled);
            } else {
                mLogEnabled = PrefManager.getInstance(context).getLogEnabled() ? "true" : "false";
            }
        }
    }

    /**
     * Logcat output is switched on whatever the argument is; only a true argument starts file
     * logging.
     */
    static void enableFileLog(boolean enable) {
        mLogEnabled = "true";
        if (enable) {
            mFileLogEnabled = true;
            makeLogFile();
        }
    }

    /**
     * For example, package "a.b" with count 3 gives "Sppmtlog_a.b_1.txt", and an empty package
     * gives "Sppmtlog1.txt".
     */
    private static String getLogFileName() {
        String fileName = "";
        if (!TextUtils.isEmpty(sPkgname)) {
            fileName = "Sppmtlog_" + sPkgname + "_" + (sLogNameCnt % 2) + ".txt";
        } else {
            fileName = "Sppmtlog" + (sLogNameCnt % 2) + ".txt";
        }
        return fileName;
    }

    /**
     * Logcat and file output are checked separately, so file logging runs even while logcat
     * logging is off.
     */
    public static void e(String tag, String msg) {
        testModeCheck();
        if ("true".equals(mLogEnabled)) {
            log(ERROR, tag, msg);
        }

        if (mFileLogEnabled) {
            flog(ERROR, tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        testModeCheck();
        if ("true".equals(mLogEnabled)) {
            log(DEBUG, tag, msg);
        }

        if (mFileLogEnabled) {
            flog(DEBUG, tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        testModeCheck();
        if ("true".equals(mLogEnabled)) {
            log(INFO, tag, msg);
        }

        if (mFileLogEnabled) {
            flog(INFO, tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        testModeCheck();
        if ("true".equals(mLogEnabled)) {
            log(WARN, tag, msg);
        }

        if (mFileLogEnabled) {
            flog(WARN, tag, msg);
        }
    }

    /**
     * Verbose output goes only to logcat, never to the file, and only when the package name equals
     * the fixed test package.
     */
    public static void v(String tag, String msg) {
        testModeCheck();
        if ("true".equals(mLogEnabled) && isPPMTTestApp()) {
            log(VERBOSE, tag, msg);
        }
    }

    private static boolean isPPMTTestApp() {
        return "com.samsung.android.test.ppmt".equals(sPkgname);
    }

    /**
     * A level outside the five constants matches no case and is dropped.
     */
    private static void log(int level, String tag, String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(tag).append("] ");
        sb.append(msg);

        switch (level) {
            case VERBOSE:
                Log.v(TAG, sb.toString());
                break;
            case DEBUG:
                Log.d(TAG, sb.toString());
                break;
            case INFO:
                Log.i(TAG, sb.toString());
                break;
            case WARN:
                Log.w(TAG, sb.toString());
                break;
            case ERROR:
                Log.e(TAG, sb.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Each line looks like "MM/dd/yy HH:mm:ss D [tag] msg" followed by a newline; an unknown level
     * is written as 'V'.
     */
    private static void flog(int level, String tag, String msg) {
        StringBuilder sb = new StringBuilder();

        sb.append(DateFormat.format("MM/dd/yy HH:mm:ss", System.currentTimeMillis()));

        char lvl = 'V';
        switch (level) {
            case VERBOSE:
                lvl = 'V';
                break;
            case DEBUG:
                lvl = 'D';
                break;
            case INFO:
                lvl = 'I';
                break;
            case WARN:
                lvl = 'W';
                break;
            case ERROR:
                lvl = 'E';
                break;
        }
        sb.append(' ').append(lvl).append(' ');

        sb.append("[").append(tag).append("] ").append(msg).append('\n');

        // Uses the platform default charset.
        writeLogToFile(sb.toString().getBytes());
    }

    /**
     * Closes any open stream first so that only one stream is held. mkdir creates only the last
     * folder of the path, and the file is opened in append mode so earlier lines are kept.
     */
    private static void makeLogFile() {
        try {
            if (sLogFileOutputStream != null) {
                sLogFileOutputStream.close();
                sLogFileOutputStream = null;
            }
            File filesDir = new File(sFilesDir);
            if (!filesDir.exists()) {
                filesDir.mkdir();
            }
            sLogFile = new File(sFilesDir + File.separator + getLogFileName());
            sLogFileOutputStream = new FileOutputStream(sLogFile, true);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public static void writeLogToFile(byte[] data) {
        // This also reopens the file when it has been deleted while the stream was still open.
        if (sLogFile == null || !sLogFile.exists()) {
            makeLogFile();
        }

        try {
            sLogFileOutputStream.write(data);
            // Flushing before the size check makes the file length include the line just written.
            sLogFileOutputStream.flush();
            if (sLogFile.length() > MAX_SIZE_LOG_FILE) { // 5M byte
                Log.d(TAG, "current log file size is max. " + sLogFile.length());
                sLogFileOutputStream.close();
                sLogFileOutputStream = null;
                remakeLogFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (sLogFileOutputStream != null) {
                    sLogFileOutputStream.close();
                }
                sLogFile = null;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * If the current file is over the limit, the parity flips and the other name is opened with
     * append=false, which empties it. Otherwise the same name is reopened in append mode. For
     * example, when _0 grows past 5,242,880 bytes, writing moves to a truncated _1, and later back
     * to a truncated _0, so at most two files of about 5 MB each are kept.
     */
    private static boolean remakeLogFile() {
        boolean maxSize = ((sLogFile.length() > MAX_SIZE_LOG_FILE) ? true : false);
        if (maxSize) {
            sLogNameCnt++;
        }
        File file = new File(sFilesDir + File.separator + getLogFileName());
        try {
            sLogFileOutputStream = new FileOutputStream(file, !maxSize);
            sLogFile = file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On failure the previous sLogFile stays as it was, while the caller has already set
            // the stream to null.
            return false;
        }
        return true;
    }
}
