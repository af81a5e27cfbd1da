/*
 * Keeps a fixed-size in-memory ring of timestamped lines for each Category and writes it on
 * request to a per-category file in an internal directory. info appends a line to the ring. dump
 * adds an end marker and flushes the ring oldest-first to the file, copyToSdcard copies that file
 * to external storage, and printLog writes current ring contents to a PrintWriter. The
 * buffer-touching methods of each LoggerItem are synchronized on that item, so appends and flushes
 * on one category do not interleave.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MLogger {
    public static final String TAG = MLogger.class.getSimpleName();

    public enum Category {
        NS, NS_INTERNAL, NS_MSG,
    }

    private MLogger() {
    }

    /**
     * Directory for the dump files; createLogFile creates it when needed and copyToSdcard reads
     * from it.
     */
    private static final String mInternalDir = "/data/data/com.samsung.android.geargplugin/files/";
    /**
     * Appended to the external storage root to form the copy destination.
     */
    private static final String mExportDir = "/log/GearLog/";

    /**
     * One ring buffer plus its file limits. mbCounter is the next slot to fill. Once
     * mbRingBuffStart is set, slots from mbCounter to the end hold older lines than the slots
     * before it.
     */
    private static class LoggerItem {
        private int mMaxArrayLines = 0;
        private int mMaxFileSize = 0;
        private int mbCounter = 0; // for buffer
        private boolean mbRingBuffStart = false; // buffer has wrapped around
        private String[] mMsgLog = null;
        private String mFileName = null;
        /**
         * Matches four hex pairs, each followed by ':' or '-'; writeBuffToFile masks such runs
         * before writing.
         */
        private Pattern btAddressPattern = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");

        @SuppressWarnings("unused")
        private LoggerItem() {
            // forbidden this default constructor
        }

        /**
         * Builds the file name from "GearG_dumpState-", the category name and ".log", e.g.
         * GearG_dumpState-NS_MSG.log.
         */
        public LoggerItem(Category key, int arrayLines, int fileSize) {
            mMaxArrayLines = arrayLines;
            mMaxFileSize = fileSize;
            mMsgLog = new String[mMaxArrayLines];
            mFileName = "GearG";

            mFileName = mFileName + "_dumpState-" + key.toString() + ".log";
        }

        /**
         * Prefixes a month-day timestamp and a tab, then stores the line. The wrap check runs
         * before the store, so with 50 slots the 51st line lands in slot 0 and mbCounter becomes
         * 1. No line is ever rejected; the oldest one is overwritten.
         */
        public synchronized void fillBuff(String LogMsg) {
            long curTime = System.currentTimeMillis();
            Date date = new Date(curTime);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
            if (sdf != null) {
                LogMsg = sdf.format(date) + "\t" + LogMsg;
            }

            if (mbCounter >= mMaxArrayLines) {
                mbRingBuffStart = true;
                mbCounter = 0;
            }

            mMsgLog[mbCounter] = LogMsg;
            mbCounter++;
        }

        /**
         * Appends buffered lines at the end of the file. Returns true whenever the buffer held
         * lines, even if writing failed, and false only when mbCounter is 0.
         */
        public synchronized boolean dumpLog() {
            boolean dumped = false;
            FileChannel mChannel = null;
            ByteBuffer memBuf = null;
            RandomAccessFile raFile = null;

            int iCounter = mbCounter;
            if (iCounter != 0) {
                File logfile = null;
                long fileSize = 0;
                logfile = createLogFile();
                try {
                    if (null != logfile)
                        raFile = new RandomAccessFile(logfile, "rw");

                    if (null != raFile)
                        mChannel = raFile.getChannel();

                    if (null != mChannel) {
                        fileSize = mChannel.size();
                        mChannel.position(fileSize);

                        // After a wrap, slots from iCounter up are the older lines, so they go
                        // first. With 50 slots and 53 lines, slots 3 to 49 are written, then 0 to
                        // 2.
                        if (mbRingBuffStart) {
                            /*
                             * write ring buffer memory(iCounter~mMaxArrayLines)
                             * first
                             */
                            writeBuffToFile(memBuf, mChannel, iCounter, mMaxArrayLines);
                        }
                        writeBuffToFile(memBuf, mChannel, 0, iCounter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (null != mChannel)
                            mChannel.close();
                        if (null != raFile)
                            raFile.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    // The reset sits in finally, so the buffered lines are dropped even when the
                    // write threw.
                    mbCounter = 0;
                    mbRingBuffStart = false;
                }
                dumped = true;
            }
            return dumped;
        }

        public synchronized void copyToSdcard() {
            FileInputStream inStream = null;
            FileOutputStream outStream = null;
            String exportDir = Environment.getExternalStorageDirectory()
                    .toString() + mExportDir;

            File exportPath = new File(exportDir);
            exportPath.mkdirs();
            String filePath = exportDir + mFileName;
            File exportFile = new File(filePath);

            if (exportFile != null) {
                File srcFile = new File(mInternalDir, mFileName);
                try {
                    inStream = new FileInputStream(srcFile);
                    outStream = new FileOutputStream(exportFile);
                    FileChannel inChannel = inStream.getChannel();
                    FileChannel outChannel = outStream.getChannel();
                    inChannel.transferTo(0, inChannel.size(), outChannel);

                    if (null != inStream)
                        inStream.close();
                    if (null != outStream)
                        outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (null != inStream)
                            inStream.close();
                        if (null != outStream)
                            outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Deletes and recreates the file when it has reached mMaxFileSize or the ring has wrapped,
         * so a dump after a wrap starts a new file instead of appending. Returns null if creation
         * throws IOException.
         */
        private File createLogFile() {
            File logfile = null;
            File internalPath = new File(mInternalDir);

            internalPath.mkdirs();
            logfile = new File(mInternalDir, mFileName);
            if (null != logfile) {
                try {
                    if (logfile.length() >= mMaxFileSize || mbRingBuffStart)
                        logfile.delete();
                    if (!logfile.exists())
                        logfile.createNewFile();
                    return logfile;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Writes slots start to end-1, masking matches of btAddressPattern, and clears each slot
         * once it is written. memBuf carries over between iterations, so an empty slot re-submits
         * the previous buffer, which the earlier write has already consumed, and adds no bytes.
         */
        private void writeBuffToFile(ByteBuffer memBuf, FileChannel fc, int start, int end) {
            for (int iTer = start; iTer < end; iTer++) {
                if (!TextUtils.isEmpty(mMsgLog[iTer])) {
                    mMsgLog[iTer] = btAddressPattern.matcher(mMsgLog[iTer]).replaceAll("##:##:##:##:");
                    try {
                        memBuf = ByteBuffer.wrap(mMsgLog[iTer].getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (null != memBuf) {
                    try {
                        fc.write(memBuf);
                        mMsgLog[iTer] = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * NS keeps 0x800 = 2048 lines and restarts its file at 2 MiB; the other two categories keep 50
     * lines and restart at 100 KiB.
     */
    private static Map<Category, LoggerItem> loggerMap = new EnumMap<>(
            Category.class);
    static {
        loggerMap.put(Category.NS, new LoggerItem(
                Category.NS, 0x800, (2 * 1024 * 1024)));
        loggerMap.put(Category.NS_INTERNAL, new LoggerItem(
                Category.NS_INTERNAL, 50, (100 * 1024)));
        loggerMap.put(Category.NS_MSG, new LoggerItem(
                Category.NS_MSG, 50, (100 * 1024)));
    }

    /**
     * The appended newline keeps lines apart in the file and in printLog output; a category
     * missing from the map is ignored.
     */
    public static final void info(Category category, String message) {
        LoggerItem item = loggerMap.get(category);
        if (null != item)
            item.fillBuff(message + "\n");
    }

    public static final void copyToSdcard(Category category) {
        LoggerItem item = loggerMap.get(category);
        if (null != item)
            item.copyToSdcard();
    }

    /**
     * The end marker goes into the ring before the flush, so it is the last line written by that
     * dump.
     */
    public static final void dump(Category category) {
        LoggerItem item = loggerMap.get(category);
        if (null != item) {
            item.fillBuff(TAG + ".[END_TAG] dump() is done.\n");
            item.dumpLog();
        }
    }

    public static final void copyToSdcardAllCategories() {
        Category categorys[] = Category.values();
        for (Category category : categorys) {
            copyToSdcard(category);
        }
    }

    public static final void dumpAllCategories() {
        Category categorys[] = Category.values();
        for (Category category : categorys) {
            dump(category);
        }
    }

    /**
     * Prints only NS_INTERNAL and NS_MSG; NS is not printed.
     */
    public static final void printLog(PrintWriter writer) {
        writer.println("\n[NS_DUMP goprovider]");

        printLog(writer, Category.NS_INTERNAL);
        printLog(writer, Category.NS_MSG);
    }

    /**
     * Prints slots 0 to mbCounter-1 only. After a wrap that is just the lines stored since the
     * wrap, and right after dumpLog nothing prints because the counter is 0.
     */
    private static final void printLog(PrintWriter writer, Category category) {
        LoggerItem item = loggerMap.get(category);
        if (null == item) {
            writer.println("printLog - null");
            return;
        }

        writer.println("\n\n====== " + category.name() + " - size : " + item.mbCounter + "======\n");
        for (int i = 0; i < item.mbCounter; i++) {
            writer.print(item.mMsgLog[i]);
        }
    }
}
