/*
 * Keeps an in-memory line buffer per log category, flushes it to per-category files in the app's
 * files/dumpstate folder, and copies those files to external storage and to /data/log/GearLog/.
 * Callers add lines with info(), which stamps each line with time, pid and tid. When a category's
 * buffer fills, its lines are appended to that category's file, and a file that has reached its
 * size cap is deleted or rotated to an _old.log copy. generateLongLifeLog() runs the full export
 * on a background thread: flush every category, copy to external storage, then mirror the dump
 * folder. Requests within 30 seconds of the last accepted one are dropped, and printBuff() writes
 * the still-buffered lines to a caller's writer.
 */
package com.samsung.android.hostmanager.sharedlib.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LongLifeLogger {

    public static final String TAG = LongLifeLogger.class.getSimpleName();
    /**
     * Categories whose full log file is renamed to _old.log instead of discarded, and whose
     * _old.log is also copied to external storage.
     */
    public static LongLifeLogger.Category[] list = new LongLifeLogger.Category[]{Category.HM, Category.HM_JSON, Category.CM, Category.ESIM, Category.NS_HM, Category.WF};
    private static final int GET_DUMP_MIN_INTERVAL_TIME = 30000;
    /**
     * One LoggerItem per Category; the static block fills every enum value, so a lookup by any
     * Category finds an entry.
     */
    private static Map<Category, LoggerItem> loggerMap = new EnumMap(Category.class);
    private static long mLastDumpTime;
    /**
     * Used in the internal dump path until initLongLifeLog replaces it.
     */
    private static String mPackageName = "com.samsung.android.geargplugin";

    static {
        // Arguments are buffered line count and file size cap in bytes: 1048576 is 1 MiB, 2097152
        // is 2 MiB, 307200 is 300 KiB.
        loggerMap.put(Category.CM, new LoggerItem(Category.CM, 2048, 1048576));
        loggerMap.put(Category.HM, new LoggerItem(Category.HM, 2048, 2097152));
        loggerMap.put(Category.HM_JSON, new LoggerItem(Category.HM_JSON, 2048, 2097152));
        loggerMap.put(Category.PM, new LoggerItem(Category.PM, 2048, 1048576));
        loggerMap.put(Category.NS_HM, new LoggerItem(Category.NS_HM, 2048, 1048576));
        loggerMap.put(Category.ESIM, new LoggerItem(Category.ESIM, 2048, 1048576));
        loggerMap.put(Category.CS, new LoggerItem(Category.CS, 2048, 1048576));
        loggerMap.put(Category.FILEDELETE, new LoggerItem(Category.FILEDELETE, 2048, 307200));
        loggerMap.put(Category.CT, new LoggerItem(Category.CT, 2048, 1048576));
        loggerMap.put(Category.SM, new LoggerItem(Category.SM, 2048, 1048576));
        loggerMap.put(Category.WF, new LoggerItem(Category.WF, 2048, 2097152));
        // A size cap of 0 means nothing reaches disk: when the 10 slots fill, startWriteFile
        // returns at once and the counter resets, so new lines overwrite the oldest.
        loggerMap.put(Category.WIFI_P2P, new LoggerItem(Category.WIFI_P2P, 10, 0));
        loggerMap.put(Category.STICKER, new LoggerItem(Category.STICKER, 2048, 1048576));
        // Zero lets the first generateLongLifeLog() call pass the interval check.
        mLastDumpTime = 0L;
    }

    private LongLifeLogger() {
    }

    /**
     * Names the process's log and the package whose files folder keeps the log files.
     */
    public static void initLongLifeLog(String logName, String packageName) {
        // Changes the internal dump folder for all later flushes and copies; logName is only
        // written to logcat.
        mPackageName = packageName;
        Log.i(TAG, "initLongLifeLog " + logName + " " + packageName);
    }

    public static String getExternalLogDirectory() {
        return File.separator + "log" + File.separator + "GearLog" + File.separator;
    }

    public static String getInternalPackageLogDirectory() {
        // Resolves to /data/data/<package>/files/dumpstate/, where flushes land and where both
        // copy steps read from.
        return File.separator + "data" + File.separator + "data" + File.separator + mPackageName + File.separator + "files" + File.separator + "dumpstate" + File.separator;
    }

    private static String getInternalDataLogDirectory() {
        return File.separator + "data" + File.separator + "log" + File.separator;
    }

    private static String getInternalGearLogDirectory() {
        return getInternalDataLogDirectory() + "GearLog" + File.separator;
    }

    /**
     * Lines for a Category without a map entry are dropped; the appended newline is what separates
     * entries in the file and in printBuff output.
     */
    public static void info(Category _key, String _msg) {
        LoggerItem logItem = loggerMap.get(_key);
        if (logItem == null) {
            return;
        }

        logItem.fillBuff(_msg + "\n");
    }

    public static void copyToSdcard(Category _key) {
        LoggerItem logItem = loggerMap.get(_key);
        if (logItem == null) {
            return;
        }

        logItem.copyToSdcard();
    }

    public static void dump(Category _key) {
        LoggerItem logItem = loggerMap.get(_key);
        if (logItem == null) {
            return;
        }

        // The marker contains ".[", so it survives the printBuff unique-line filter and shows
        // where each dump ended.
        logItem.fillBuff(TAG + ".[END_TAG] dump() is done.\n");
        // dumpLog() writes what is buffered but leaves the line counter as is; the written slots
        // are nulled, so printBuff shows nothing for them.
        logItem.dumpLog();
    }

    public static void generateLongLifeLog(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        long dump_interval_time = currentTimeMillis - mLastDumpTime;
        // Example: a call 20000 ms after the last accepted one is rejected, one 30001 ms after
        // passes. Rejected calls do not move mLastDumpTime.
        if (dump_interval_time <= GET_DUMP_MIN_INTERVAL_TIME) {
            Log.w(TAG, "generateLongLifeLog() : it was already request get dump. please try again later");
            return;
        }
        mLastDumpTime = currentTimeMillis;

        // Order matters: the dump writes the files that both copy steps then read.
        new Thread("THR:plugin_dump") {
            public void run() {
                dumpAllCategories();
                copyToSdcardAllCategories(context);
                copyToInternalStorageLongLifeLog();
            }
        }.start();
    }

    private static void dumpAllCategories() {
        for (LongLifeLogger.Category category : LongLifeLogger.Category.values()) {
            dump(category);
        }
    }

    private static void copyToSdcardAllCategories(Context context) {
        // When isSamsungDevice() is false the copy always runs; otherwise it runs only when
        // shouldLogCopyToExternalStorage() returns true.
        if (SharedCommonUtils.isSamsungDevice() &&
                !shouldLogCopyToExternalStorage(context)) {
            return;
        }

        for (LongLifeLogger.Category category : LongLifeLogger.Category.values()) {
            copyToSdcard(category);
        }
    }

    /**
     * Returns false for a null context, a null PackageInfo, or a version at or above the threshold
     * for the running SDK; a null package manager, a NameNotFoundException or a lower version all
     * fall through to true.
     */
    private static boolean shouldLogCopyToExternalStorage(Context context) {

        if (context == null) {
            Log.w(TAG, "shouldLogCopyToExternalStorage() : context is null");
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(SAMSUNG_MEMBERS.PACKAGE_NAME, PackageManager.GET_META_DATA);

                if (packageInfo == null) {
                    Log.w(TAG, "shouldLogCopyToExternalStorage() : app is not installed");
                    return false;
                }

                long versionCode;
                // From API 28 on, the long version code is compared with
                // VERSION_SHOULD_COPY_UPPER_P; earlier releases compare the int versionCode with
                // VERSION_SHOULD_COPY_UNDER_P.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = (long) packageInfo.versionCode;
                }
                Log.d(TAG, "shouldLogCopyToExternalStorage() : Samsung Members app versionCode = " + versionCode);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (versionCode >= SAMSUNG_MEMBERS.VERSION_SHOULD_COPY_UPPER_P) {
                        return false;
                    }
                } else {
                    if (versionCode >= SAMSUNG_MEMBERS.VERSION_SHOULD_COPY_UNDER_P) {
                        return false;
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "shouldLogCopyToExternalStorage() : NameNotFoundException");
            }
        }
        Log.d(TAG, "shouldLogCopyToExternalStorage() : LLL should save external storage");
        return true;
    }

    private static void copyToInternalStorageLongLifeLog() {
        copyToInternalDataLogStorage(new File(getInternalPackageLogDirectory()), new File(getInternalGearLogDirectory()));
    }

    private static void copyToInternalDataLogStorage(File INTERNAL_PACKAGE_LOG_DIRECTORY, File INTERNAL_GEAR_LOG_DIRECTORY) {

        File[] listFile;

        try {
            byte[] buf = new byte[1024];

            int length;
            // listFiles() returns null when the source folder does not exist or cannot be read,
            // which ends the copy.
            listFile = INTERNAL_PACKAGE_LOG_DIRECTORY.listFiles();

            if (listFile == null) {
                Log.w(TAG, "copyToInternalDataLogStorage() : INTERNAL_PACKAGE_LOG_DIRECTORY is null");
                return;
            }

            if (!INTERNAL_GEAR_LOG_DIRECTORY.exists()) {
                Log.w(TAG, "copyToInternalDataLogStorage() : INTERNAL_GEAR_LOG_DIRECTORY is null" + ".make folder = " + INTERNAL_GEAR_LOG_DIRECTORY.mkdirs());
            }

            // The destination folder becomes readable and searchable by everyone but writable only
            // by its owner.
            setFilePermissions(INTERNAL_GEAR_LOG_DIRECTORY);

            for (File aListFile : listFile) {
                // Each file keeps its name and overwrites any same-named file in GearLog; an
                // IOException on one file ends the loop, so later files are not copied.
                File out = new File(INTERNAL_GEAR_LOG_DIRECTORY.getAbsolutePath() + File.separator + aListFile.getName());

                FileInputStream in = new FileInputStream(aListFile);
                FileOutputStream fos = new FileOutputStream(out);
                while ((length = in.read(buf)) > 0) {
                    fos.write(buf, 0, length);
                }

                in.close();
                fos.close();
                setFilePermissions(out);
            }
        } catch (IOException e) {
            Log.w(TAG, "copyToInternalDataLogStorage() : error move file = " + e);
        }
    }

    /**
     * Makes the file readable by everyone, writable only by its owner, and executable for everyone
     * only if it is a directory, so folders can be entered but log files cannot be run.
     */
    private static void setFilePermissions(File file) {
        if (file.exists()) {
            if (!file.setReadable(true, false)) {
                Log.w(TAG, "setPermissions() : setReadable FAIL");
            }
            // Write permission is first removed for all users, then granted back to the owner
            // only; either step failing is logged.
            if (!file.setWritable(false, false) || !file.setWritable(true, true)) {
                Log.w(TAG, "setPermissions() : setWritable FAIL");
            }
            if (!file.setExecutable(file.isDirectory(), false)) {
                Log.w(TAG, "setPermissions() : setWritable FAIL");
            }
        } else {
            Log.w(TAG, "setPermissions() : file not exist");
        }
    }


    public static void printBuff(Category key, PrintWriter pws, boolean bOnlyUniqueLine) {
        Log.d(TAG, "printBuff");
        LongLifeLogger.LoggerItem logItem = loggerMap.get(key);
        // Passing true prints only lines containing ".[", such as the dump end marker.
        logItem.printBuff(pws, bOnlyUniqueLine);
    }


    /**
     * Package name and version thresholds read by shouldLogCopyToExternalStorage().
     */
    private abstract static class SAMSUNG_MEMBERS {
        private static final String PACKAGE_NAME = "com.samsung.android.voc";
        private static final int VERSION_SHOULD_COPY_UNDER_P = 247900000;
        private static final int VERSION_SHOULD_COPY_UPPER_P = 360000000;
    }

    public static enum Category {
        CM,
        HM,
        HM_JSON,
        PM,
        NS_HM,
        ESIM,
        CS,
        FILEDELETE,
        CT,
        SM,
        WF,
        WIFI_P2P,
        STICKER;

        private Category() {
        }
    }

    /**
     * Fixed-size array of formatted lines for one Category, plus its file name and size cap; the
     * public methods are synchronized so appends, flushes and prints on one item do not
     * interleave.
     */
    private static class LoggerItem {
        private int mMaxArrayLines = 0;
        private int mMaxFileSize = 0;
        /**
         * Number of filled slots; slots 0 to mbCounter-1 are what a flush writes and printBuff
         * reads.
         */
        private int mbCounter = 0;
        private String[] mMsgLog = null;
        private String mFileName = null;
        private LongLifeLogger.Category mKey;
        // masks Bluetooth addresses before lines are written or printed
        private Pattern btAddressPattern = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");

        private LoggerItem() {
        }

        public LoggerItem(LongLifeLogger.Category _key, int _maxArrayLines, int _maxFileSize) {
            this.mMaxArrayLines = _maxArrayLines;
            this.mMaxFileSize = _maxFileSize;
            this.mMsgLog = new String[this.mMaxArrayLines];
            this.mKey = _key;
            // Example: Category.HM gives GearG_dumpState-HM.log, and its rotated copy is
            // GearG_dumpState-HM_old.log.
            this.mFileName = "GearG_dumpState-" + this.mKey.toString() + ".log";
        }

        public synchronized void fillBuff(String _msg) {
            long currentTimeMillis = System.currentTimeMillis();
            Date dt = new Date(currentTimeMillis);
            // Month-day and time to the millisecond, followed by pid and tid, record when and on
            // which thread each line was logged.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
            String dtString = sdf.format(dt);
            int pid = Process.myPid();
            int tid = Process.myTid();
            String msg = dtString + "  " + pid + "  " + tid + " " + _msg;
            // When every slot is used, the buffer is flushed before the new line is stored, then
            // refilled from slot 0. With 2048 slots, the 2049th call writes slots 0 to 2047 and
            // puts its line in slot 0.
            if (this.mbCounter >= this.mMaxArrayLines) {
                this.startWriteFile();
                this.mbCounter = 0;
            }

            this.mMsgLog[this.mbCounter] = msg;
            ++this.mbCounter;
        }

        /**
         * Appends slots 0 to mbCounter-1 to the category file and does nothing when the cap is 0
         * or the buffer is empty. A normal write leaves mbCounter unchanged; fillBuff resets it
         * after calling this.
         */
        private boolean startWriteFile() {
            if (this.mMaxFileSize == 0) {
                return false;
            } else if (this.mbCounter == 0) {
                return false;
            } else {
                File logFile = this.createLogFile();
                RandomAccessFile randomAccessFile = null;
                FileChannel fileChannel = null;

                try {
                    if (logFile != null) {
                        randomAccessFile = new RandomAccessFile(logFile, "rw");
                    }

                    if (randomAccessFile != null) {
                        fileChannel = randomAccessFile.getChannel();
                    }

                    if (fileChannel != null) {
                        // Seeking to the current size makes each flush append after earlier ones
                        // instead of overwriting them.
                        fileChannel.position(fileChannel.size());
                        this.writeBuffToFile(null, fileChannel, 0, this.mbCounter);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    try {
                        if (fileChannel != null) {
                            fileChannel.close();
                        }

                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        this.mbCounter = 0;
                        return true;
                    }
                }

                return false;
            }
        }

        public synchronized boolean dumpLog() {
            return this.startWriteFile();
        }

        public synchronized void printBuff(PrintWriter pws, boolean bOnlyUniqueLine) {
            // Only slots below mbCounter are read, and slots nulled by an earlier flush are
            // skipped.
            int len = this.mbCounter;

            for (int i = 0; i < len; ++i) {
                // With bOnlyUniqueLine, lines without ".[" are skipped, keeping marker lines such
                // as the dump end tag.
                if (bOnlyUniqueLine && this.mMsgLog[i] != null && !this.mMsgLog[i].contains(".[")) {
                    continue;
                }

                if (this.mMsgLog[i] != null) {
                    // Entries already end in the newline from info(), so print rather than println
                    // keeps one line per entry; four two-digit hex groups, each followed by ':' or
                    // '-', become ##:##:##:##: and the groups after them stay.
                    pws.print(this.btAddressPattern.matcher(this.mMsgLog[i]).replaceAll("##:##:##:##:"));
                }
            }

        }

        public synchronized void copyToSdcard() {
            String dir = Environment.getExternalStorageDirectory().toString();
            dir = dir + LongLifeLogger.getExternalLogDirectory();
            (new File(dir)).mkdirs();
            dir = dir + this.mFileName;
            File destFile = new File(dir);
            SharedCommonUtils.copyFile(new File(LongLifeLogger.getInternalPackageLogDirectory(), this.mFileName), destFile);

            // Categories in list also get their rotated _old.log copied beside it.
            if (isSeperatableCategory(mKey)) {
                destFile = new File(dir.replace(".log", "_old.log"));
                SharedCommonUtils.copyFile(new File(LongLifeLogger.getInternalPackageLogDirectory(), this.mFileName.replace(".log", "_old.log")), destFile);
            }

        }

        /**
         * Linear membership test against list; true for HM, HM_JSON, CM, ESIM, NS_HM and WF.
         */
        private boolean isSeperatableCategory(Category category) {
            for (Category cat : list) {
                if (cat == category) {
                    return true;
                }
            }
            return false;
        }

        private File createLogFile() {
            File logFile = null;
            // The dump folder is created even when the cap is 0 and no file is returned.
            new File(LongLifeLogger.getInternalPackageLogDirectory()).mkdirs();

            if (this.mMaxFileSize == 0) {
                return logFile;
            }

            logFile = new File(LongLifeLogger.getInternalPackageLogDirectory(), this.mFileName);

            try {
                // The size check runs before the batch is appended, so a file can grow past its
                // cap by one batch. Example: an HM file at 2100000 bytes (cap 2097152) is rotated
                // and a new empty file is started.
                if (logFile.length() >= this.mMaxFileSize) {

                    if (isSeperatableCategory(mKey)) {
                        File oldLogFile = new File(LongLifeLogger.getInternalPackageLogDirectory(), this.mFileName.replace(".log", "_old.log"));
                        if (oldLogFile.exists()) {
                            oldLogFile.delete();
                        }
                        // Any older _old.log is deleted first, so at most one earlier file is kept
                        // per rotating category.
                        logFile.renameTo(oldLogFile);
                    }

                    // For other categories this discards the full file; after a successful rename
                    // there is nothing left here to delete.
                    logFile.delete();

                    FileDeleteLog.d(TAG, "logfile deleted:" + this.mFileName);
                }
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A null return leaves startWriteFile with no file to open, so nothing is written.
                return null;
            }

            return logFile;
        }

        /**
         * buf starts as null and carries over between iterations; each non-empty slot is masked,
         * stored back masked, encoded as UTF-8 and written.
         */
        private void writeBuffToFile(ByteBuffer buf, FileChannel fc, int start, int count) {
            for (int i = start; i < count; ++i) {

                if (!TextUtils.isEmpty(this.mMsgLog[i])) {
                    this.mMsgLog[i] = this.btAddressPattern.matcher(this.mMsgLog[i]).replaceAll("##:##:##:##:");
                    buf = ByteBuffer.wrap(this.mMsgLog[i].getBytes(StandardCharsets.UTF_8));
                }

                if (buf != null) {
                    try {
                        fc.write(buf);
                        // A slot is cleared only after a successful write; on IOException its text
                        // stays in the array.
                        this.mMsgLog[i] = null;

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
