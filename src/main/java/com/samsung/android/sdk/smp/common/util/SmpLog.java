package com.samsung.android.sdk.smp.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A utility class that helps with log.
 * The priority of log is consists of 6 levels.
 * ERROR, WARN, HELP, INFO, DEBUG, VERBOSE
 * <p>
 * <ul>
 * <li>E = {@link #e}</li>
 * <li>W = {@link #w}</li>
 * <li>I = {@link #i}</li>
 * <li>D = {@link #d}</li>
 * <li>V = {@link #v}</li>
 * </ul>
 * </p>
 */
public class SmpLog {

    private static final String TAG = "SmpLog";

    /**
     * Levels number from 1 upward; log() has no case for HELP, so HELP reaches only the file log.
     */
    private static final int ERROR = 1;
    private static final int WARN = 2;
    private static final int INFO = 3;
    private static final int DEBUG = 4;
    private static final int VERBOSE = 5;
    private static final int HELP = 6;

    private static final String LOG_FILE_PATH = "/ppmt";

    /**
     * 5 MB limit per log file before switching to the other of the two file names.
     */
    private static final long MAX_SIZE_LOG_FILE = 5 * 1024 * 1024;
    private static File sLogFile;
    private static FileOutputStream sLogFileOutputStream;
    private static String sFilesDir;
    private static int sLogNameCnt = 0;

    private static boolean mLogEnabled = false;
    private static boolean mFileLogEnabled = false;
    private static boolean mIsTestMode = false;

    private static String sPkgname = null;

    public static void enableLog(boolean isEnable) {
        // Test mode keeps console logging on, whatever is passed here.
        mLogEnabled = mIsTestMode || isEnable;
    }

    public static void setSmpLogSetting(Context context, boolean isTestMode, boolean isFileLogEnabled) {
        if (context == null) {
            he(TAG, "Fail to set log. context null");
            return;
        }

        sPkgname = context.getPackageName();

        mIsTestMode = isTestMode;
        // Only turns logging on; a false test mode does not clear an earlier enableLog(true).
        mLogEnabled = mIsTestMode || mLogEnabled;
        mFileLogEnabled = isFileLogEnabled;

        if (isFileLogEnabled) {
            // The log directory is resolved only when file logging is on; without it
            // writeLogToFile returns at once.
            sFilesDir = getLogFilePath(context);
        }
    }

    /**
     * Returns true when external storage is missing, the directory cannot be made or written, or
     * any exception occurs.
     */
    public static boolean isFileLogNotWritable(Context context) {
        boolean isNotWritable = true;
        try {
            final String filePath = getLogFilePath(context);

            if (TextUtils.isEmpty(filePath)) {
                return true;
            }

            File file = new File(filePath);
            if (!file.exists()) {
                isNotWritable = !file.mkdir() || !file.canWrite();
            } else {
                isNotWritable = !file.canWrite();
            }

        } catch (Exception e) {
            return true;
        }


        return isNotWritable;
    }

    /**
     * Returns null when external storage is not available.
     */
    private static String getLogFilePath(Context context) {
        final File externalFilesDir = context.getExternalFilesDir(null);

        if (externalFilesDir == null) {
            return null;
        }
        return externalFilesDir.getAbsolutePath() + LOG_FILE_PATH;
    }

    /**
     * Prints error level log.
     *
     * @param tag       The prefix tag part of the log message.
     * @param id        The id part of the log message.
     * @param logStr    The message part of the log message.
     */
    public static void e(String tag, String id, String logStr) {
        e(tag, "[" + id + "] " + logStr);
    }

    /**
     * Prints error level log.
     *
     * @param tag  The prefix tag part of the log message.
     * @param logStr The message part of the log message.
     */
    public static void e(String tag, String logStr) {
        if (mLogEnabled) {
            log(ERROR, tag, logStr);
        }
        if (mFileLogEnabled) {
            flog(ERROR, tag, logStr);
        }
    }

    /**
     * Prints warn level log.
     *
     * @param tag       The prefix tag part of the log message.
     * @param id        The id part of the log message.
     * @param logStr    The message part of the log message.
     */
    public static void w(String tag, String id, String logStr) {
        w(tag, "[" + id + "] " + logStr);
    }

    /**
     * Prints warn level log.
     *
     * @param tag  The prefix tag part of the log message.
     * @param logStr The message part of the log message.
     */
    public static void w(String tag, String logStr) {
        if (mLogEnabled) {
            log(WARN, tag, logStr);
        }
        if (mFileLogEnabled) {
            flog(WARN, tag, logStr);
        }
    }

    /**
     * Prints debug level log.
     *
     * @param tag       The prefix tag part of the log message.
     * @param id        The id part of the log message.
     * @param logStr    The message part of the log message.
     */
    public static void d(String tag, String id, String logStr) {
        d(tag, "[" + id + "] " + logStr);
    }

    /**
     * Prints debug level log.
     *
     * @param tag  The prefix tag part of the log message.
     * @param logStr The message part of the log message.
     */
    public static void d(String tag, String logStr) {
        if (mLogEnabled) {
            log(DEBUG, tag, logStr);
        }
        if (mFileLogEnabled) {
            flog(DEBUG, tag, logStr);
        }
    }

    /**
     * Prints info level log.
     *
     * @param tag       The prefix tag part of the log message.
     * @param id        The id part of the log message.
     * @param logStr    The message part of the log message.
     */
    public static void i(String tag, String id, String logStr) {
        i(tag, "[" + id + "] " + logStr);
    }

    /**
     * Prints info level log.
     *
     * @param tag  The prefix tag part of the log message.
     * @param logStr The message part of the log message.
     */
    public static void i(String tag, String logStr) {
        if (mLogEnabled) {
            log(INFO, tag, logStr);
        }
        if (mFileLogEnabled) {
            flog(INFO, tag, logStr);
        }
    }

    /**
     * Prints verbose level log.
     *
     * @param tag   The prefix tag part of the log message.
     * @param logStr The message part of the log message.
     */
    public static void v(String tag, String logStr) {
        // Verbose output is printed only for package names starting with the SMP test prefix, and
        // never goes to the file.
        if (mLogEnabled && isSmpTestApp()) {
            log(VERBOSE, tag, logStr);
        }
    }

    /**
     * Prints info level log.
     *
     * @param tag   The prefix tag part of the log message.
     * @param logStr The message part of the log message.
     */
    public static void hi(String tag, String logStr) {
        // Written to the console even when logging is disabled.
        Log.i(TAG, "[SMP] " + logStr);

        if (mFileLogEnabled) {
            flog(HELP, tag, logStr);
        }
    }

    /**
     * Prints error level log.
     *
     * @param tag   The prefix tag part of the log message.
     * @param logStr The message part of the log message.
     */
    public static void he(String tag, String logStr) {
        Log.e(TAG, "[SMP] " + logStr);

        if (mFileLogEnabled) {
            flog(HELP, tag, logStr);
        }
    }

    /**
     * Prints log with priority.
     *
     * @param priority It consists of 5 levels.
     * @param tag       The prefix tag part of the log message.
     * @param logStr    The message part of the log message.
     */
    private static void log(int priority, String tag, String logStr) {
        final StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(tag);
        sb.append("] ");
        sb.append(logStr);

        switch (priority) {
            case VERBOSE:
                Log.v(TAG, sb.toString());
                break;
            case ERROR:
                Log.e(TAG, sb.toString());
                break;
            case INFO:
                Log.i(TAG, sb.toString());
                break;
            case DEBUG:
                Log.d(TAG, sb.toString());
                break;
            case WARN:
                Log.w(TAG, sb.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Line format: "MM/dd/yy HH:mm:ss L pid tid [tag] message", ending in a newline.
     */
    private static void flog(int priority, String tag, String logStr) {
        final StringBuilder sb = new StringBuilder();

        // Date
        CharSequence date = DateFormat.format("MM/dd/yy HH:mm:ss", System.currentTimeMillis());

        // Priority
        char level;

        switch (priority) {
            case ERROR:
                level = 'E';
                break;
            case WARN:
                level = 'W';
                break;
            case INFO:
                level = 'I';
                break;
            case DEBUG:
                level = 'D';
                break;
            case HELP:
                level = 'H';
                break;
            default:
                level = 'V';
                break;
        }

        // PID
        int pid = android.os.Process.myPid();

        // TID
        int tid = android.os.Process.myTid();

        sb.append(date).append(' ');
        sb.append(level).append(' ');
        sb.append(pid).append(' ');
        sb.append(tid).append(' ');
        sb.append("[").append(tag).append("] ");
        sb.append(logStr);
        sb.append('\n');

        writeLogToFile(sb.toString().getBytes());
    }

    private static boolean isSmpTestApp() {
        return !TextUtils.isEmpty(sPkgname) && sPkgname.startsWith("com.samsung.android.test.smp");
    }

    private static String getLogFileName() {
        if (!TextUtils.isEmpty(sPkgname)) {
            // sLogNameCnt % 2 alternates between suffix 0 and 1, so at most two files are kept per
            // package.
            return "Smplog_" + sPkgname + "_" + sLogNameCnt % 2 + ".txt";
        }

        return "Smplog" + sLogNameCnt % 2 + ".txt";
    }

    /**
     * Any stream still open is closed first so only one handle exists; the file is opened in
     * append mode.
     */
    private static boolean makeLogFile() {
        try {
            if (sLogFileOutputStream != null) {
                sLogFileOutputStream.close();
                sLogFileOutputStream = null;
            }

            final File logPathFile = new File(sFilesDir);

            if (!logPathFile.exists() && !logPathFile.mkdir()) {
                return false;
            }

            final String logFilePath = sFilesDir + File.separator + getLogFileName();

            sLogFile = new File(logFilePath);
            sLogFileOutputStream = new FileOutputStream(sLogFile, true);

            // This call can re-enter writeLogToFile; sLogFile is already set, so it writes to the
            // new file without creating another.
            SmpLog.d(TAG, "Smp log file is created at " + logFilePath);

        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }

    private static void writeLogToFile(byte[] logStr) {
        if (TextUtils.isEmpty(sFilesDir)) {
            return;
        }

        // Recreates the file when it has not been opened yet or was deleted outside this class.
        if (sLogFile == null || !sLogFile.exists()) {
            if (!makeLogFile()) {
                return;
            }
        }

        try {
            // write log str to log file
            sLogFileOutputStream.write(logStr);
            sLogFileOutputStream.flush();

            // Checked after the write, so one file may go a single entry over the limit.
            if (sLogFile.length() > MAX_SIZE_LOG_FILE) {
                sLogFileOutputStream.close();
                sLogFileOutputStream = null;
                remakeLogFile();
            }

        } catch (Exception e) {
            e.printStackTrace();

            try {
                sLogFileOutputStream.close();
                // Clearing sLogFile makes the next write open a file again.
                sLogFile = null;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private static void remakeLogFile() {
        // When over the limit the counter moves to the other name and that file is truncated
        // (append false); otherwise the same file is reopened for appending.
        final boolean isLimit = sLogFile.length() > MAX_SIZE_LOG_FILE;

        if (isLimit) {
            sLogNameCnt++;
        }

        final File newLogFile = new File(sFilesDir + File.separator + getLogFileName());

        try {
            sLogFileOutputStream = new FileOutputStream(newLogFile, !isLimit);
            sLogFile = newLogFile;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
