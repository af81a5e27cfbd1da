/*
 * Keeps an in-memory ring buffer of timestamped log lines for each category and writes it to a
 * file under a fixed internal directory, with optional copies to external storage. info adds a
 * line to the category's LoggerItem through fillBuff. dump adds an end marker and calls dumpLog,
 * which appends the buffer to the category file from oldest to newest line and then resets the
 * buffer. createLogFile starts the file afresh when it has reached its size limit or the buffer
 * has wrapped. printLog writes the buffered lines of two categories to a PrintWriter, and each
 * LoggerItem's public methods are synchronized on that item.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util.log;

import android.os.Environment;
import android.text.TextUtils;

import com.samsung.android.hostmanager.log.FileDeleteLog;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("UnusedDeclaration")
public class MLogger {
    public static enum Category {
        NS, NS_INTERNAL, NS_MSG
    }

    /**
     * mbCounter is the next slot to fill. mbRingBuffStart records that the buffer has wrapped, so
     * slots from mbCounter to the end then hold older lines than slots before it.
     */
    private static class LoggerItem {

        private int     mMaxArrayLines      = 0;
        private int     mMaxFileSize        = 0;        // byte unit
        private int     mbCounter            = 0;
        private boolean mbRingBuffStart     = false;
        private String[] mMsgLog            = null;
        private String  mFileName           = null;

        private LoggerItem() {
        }

        public LoggerItem(Category cate, int Alines, int mxSize) {
            mMaxArrayLines = Alines;
            mMaxFileSize = mxSize;

            mMsgLog = new String[mMaxArrayLines];
            // For example, Category.NS gives GearG_dumpState-NS.log.
            mFileName = FILE_NAME + FILENAME_SUFFIX + cate.toString() + ".log";
        }

        /**
         * Matches four hex pairs, each followed by a colon or a dash.
         */
        private Pattern btAddressPattern = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");

        /**
         * Each line is prefixed with the local time and a tab. When the counter reaches the slot
         * count, writing resumes at slot 0 and the oldest lines are overwritten: with 50 slots,
         * the 51st line goes to slot 0 and sets the wrap flag.
         */
        public synchronized void fillBuff(String msg) {
            Date today = new Date(System.currentTimeMillis());
            String strTime = new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(today) + "\t";

            String text = strTime + msg;
            if( mbCounter >= mMaxArrayLines ) {
                mbRingBuffStart = true;
                mbCounter = 0;
            }

            mMsgLog[mbCounter] = text;
            mbCounter++;
        }

        /**
         * Returns false only when nothing is buffered. I/O failures are logged and still return
         * true, and the buffer indexes are reset in every path, so lines that failed to write are
         * dropped.
         */
        public synchronized boolean dumpLog() {
            if(mbCounter == 0)
                return false;

            File logFile = createLogFile();
            RandomAccessFile aFile = null;
            FileChannel outChannel = null;
            if(logFile != null) {
                try {
                    aFile = new RandomAccessFile(logFile, "rw");
                } catch (Exception e) {
                    NSLog.w(TAG, e.getMessage());
                }
            }
            if( aFile != null ) {
                try {
                    outChannel = aFile.getChannel();
                } catch (Exception e) {
                    NSLog.w(TAG, e.getMessage());
                }
            }
            if( outChannel != null ) {
                try {
                    // to move to the end of file
                    outChannel.position(outChannel.size());
                    // if the ring buffer has wrapped, write the older tail first
                    if( mbRingBuffStart == true )
                        writeBuffToFile(null, outChannel, mbCounter, mMaxArrayLines);
                    // Slots 0 to mbCounter-1 hold the newest lines, so writing them last keeps the
                    // file in time order: with 50 slots and 53 lines, slots 3 to 49 are written
                    // and then slots 0 to 2.
                    writeBuffToFile(null, outChannel, 0, mbCounter);
                } catch (Exception e) {
                    NSLog.w(TAG, e.getMessage());
                } finally {
                    if( outChannel != null ) {
                        try{ outChannel.close(); } catch(IOException e) { NSLog.w(TAG, e.getMessage()); }
                    }
                    if( aFile != null ) {
                        try{ aFile.close(); } catch(IOException e) { NSLog.w(TAG, e.getMessage()); }
                    }
                    // clear index
                    mbCounter = 0;
                    mbRingBuffStart = false;
                }
            } else {
                if( outChannel != null ) {
                    try{ outChannel.close(); } catch(IOException e) { NSLog.w(TAG, e.getMessage()); }
                }
                if( aFile != null ) {
                    try{ aFile.close(); } catch(IOException e) { NSLog.w(TAG, e.getMessage()); }
                }
                // clear index
                mbCounter = 0;
                mbRingBuffStart = false;
            }

            return true;
        }

        public synchronized void copyToSdcard() {
            // The destination is opened with FileOutputStream, which truncates any earlier copy;
            // the internal file is left in place.
            String path = Environment.getExternalStorageDirectory().toString() + "/log/GearLog/";
            new File(path).mkdirs();
            path += this.mFileName;
            File dstFile = new File(path);
            File srcFile = new File(INTERNAL_DIR_PATH, this.mFileName);
            FileInputStream fin = null;
            FileOutputStream fout = null; //clear previous data

            try {
                fin = new FileInputStream(srcFile);
                fout = new FileOutputStream(dstFile);

                FileChannel inChannel = fin.getChannel();
                FileChannel outChannel = fout.getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } catch (IOException e) {
                NSLog.w(TAG, e.getMessage());
            } finally {
                if (fin != null) {
                    try { fin.close(); } catch (IOException e) { NSLog.w(TAG, e.getMessage()); }
                }
                if (fout != null) {
                    try { fout.close(); } catch (IOException e) { NSLog.w(TAG, e.getMessage()); }
                }
            }
        }

        private File createLogFile() {
            File folder = new File(INTERNAL_DIR_PATH);
            folder.mkdirs();
            File logFile = new File(INTERNAL_DIR_PATH, this.mFileName);

            try{
                // The wrap flag is checked here, before dumpLog resets it. After a wrap the file
                // is started fresh and holds only the current buffer. The size limit is compared
                // before this dump is appended, so a file can pass the limit by up to one dump.
                if( logFile.length() >= this.mMaxFileSize || mbRingBuffStart == true) {
                    logFile.delete();
                    FileDeleteLog.d(TAG, "logfile deleted:" + this.mFileName);
                }
                if(logFile.exists() == false) {
                    logFile.createNewFile();
                }
            } catch(IOException e) {
                NSLog.w(TAG, e.getMessage());
                return null;
            }

            return logFile;
        }

        /**
         * Both callers pass null for mBuff. Slots iStart to iEnd-1 are masked, encoded as UTF-8
         * and written, and each slot is set to null after a successful write so it is not written
         * again.
         */
        private void writeBuffToFile(ByteBuffer mBuff, FileChannel fc, int iStart, int iEnd) {
            for(int i=iStart; i<iEnd; i++) {
                if (!TextUtils.isEmpty(this.mMsgLog[i])) {
                    // mask Bluetooth addresses before writing
                    Matcher matcher = btAddressPattern.matcher(this.mMsgLog[i]);
                    // For example, "AA:BB:CC:DD:EE:FF" becomes "##:##:##:##:EE:FF". The masked
                    // text also replaces the buffered entry.
                    this.mMsgLog[i] = matcher.replaceAll("##:##:##:##:");

                    try {
                        mBuff = ByteBuffer.wrap(this.mMsgLog[i].getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException ee) {
                        NSLog.w(TAG, ee.getMessage());
                    }
                }
                if(mBuff != null) {
                    try {
                        fc.write(mBuff);
                        this.mMsgLog[i] = null;
                    } catch(IOException e) {
                        NSLog.w(TAG, e.getMessage());
                    }
                }
            }
        }
    }

    /** TAG of MLogger class.         */
    public  static final String TAG                 = MLogger.class.getSimpleName();
    /**
     * Absolute directory used both by createLogFile and as the source for copyToSdcard.
     */
    private static final String INTERNAL_DIR_PATH   = "/data/data/com.samsung.android.geargplugin/files/";
    private static final String EXTERNAL_DIR_PATH   = "/log/GearLog/";
    private static final String FILE_NAME           = "GearG";
    private static final String FILENAME_SUFFIX     = "_dumpState-";
    private static final String NEW_LINE            = "\n";

    /**
     * Filled once in the static block with all three categories, so lookups for any Category find
     * an item.
     */
    private static Map<Category, LoggerItem> loggerMap = new EnumMap<Category, LoggerItem>(Category.class);

    static {
        // Initialize logger buffer.    ARRAY SIZE and FILE SIZE
        loggerMap.put(Category.NS, new LoggerItem(Category.NS, 2048, 2048 * 1024));
        // NS uses 2048 slots and a file limit of 2048 * 1024 = 2097152 bytes; NS_INTERNAL and
        // NS_MSG each use 50 slots and 102400 bytes.
        loggerMap.put(Category.NS_INTERNAL, new LoggerItem(Category.NS_INTERNAL, 50, 100 * 1024));
        loggerMap.put(Category.NS_MSG, new LoggerItem(Category.NS_MSG, 50, 100 * 1024));
    }

    private MLogger() {}

    public final static void info(final Category category, final String message) {
        final LoggerItem loggerItem = loggerMap.get(category);
        if(loggerItem == null) {
            return;
        }
        // The added newline makes each entry end its own line, both in the file and in printLog
        // output.
        loggerItem.fillBuff(message + NEW_LINE);
    }

    // will be export to sdcard and it does not delete internal file
    public final static void copyToSdcard(Category category){

        final LoggerItem loggerItem = loggerMap.get(category);
        if(loggerItem == null) {
            return;
        }
        loggerItem.copyToSdcard();
    }

    public final static void dump(Category category) {
        final LoggerItem loggerItem = loggerMap.get(category);
        if(loggerItem == null) {
            return;
        }
        // The end marker ensures the buffer is not empty, so dumpLog always writes at least this
        // line.
        loggerItem.fillBuff(TAG + ".[END_TAG] dump() is done." + NEW_LINE);
        loggerItem.dumpLog();
    }

    public final static void copyToSdcardAllCategories(){
        for(Category c : Category.values()){
            copyToSdcard(c);
        }
    }

    public final static void dumpAllCategories(){
        for(Category c : Category.values()){
            dump(c);
        }
    }

    /**
     * Only NS_INTERNAL and NS_MSG are printed; NS is left out.
     */
    public final static void printLog(PrintWriter pw) {
        pw.println("\n[NS_DUMP goprovider]");
        printLog(pw, Category.NS_INTERNAL);
        printLog(pw, Category.NS_MSG);
    }

    private final static void printLog(PrintWriter pw, Category category) {
        final LoggerItem loggerItem = loggerMap.get(category);
        if(loggerItem == null) {
            pw.println("printLog - null");
            return;
        }

        // Reads slots 0 to mbCounter-1 without the lock. After a wrap these are only the newest
        // lines, and right after a dump the counter is 0, so only the header prints.
        pw.println("\n\n====== " + category.name() + " - size : " +loggerItem.mbCounter+ "======\n");
        for( int i=0; i < loggerItem.mbCounter; i++)
            pw.print(loggerItem.mMsgLog[i]);
    }
}
