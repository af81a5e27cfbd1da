/*
 * Keeps recent eSIM log lines in memory as UTF-8 byte arrays in a fixed ring of 3072 slots, and
 * appends them oldest first to dumpState-eSIM.log in the GearLog folder when filedump is called.
 * mbCounter is the next free slot, and mbRingBuffStart records that the ring has wrapped since the
 * last dump. fillBuff and filedump lock the class, so a dump never interleaves with an append. Its
 * own errors go to FileDeleteLog, not back into this buffer.
 */
package com.samsung.android.hostmanager.eSimManager.log;

import android.os.Environment;

import com.samsung.android.hostmanager.log.FileDeleteLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.text.SimpleDateFormat;

class MLogger {
    private static int MAX_ARRAY_BUFF = 3072;
    private static int MAX_FILE_SIZE = 3 * 1024 * 1024; //Max size to 3MB
    private static int mbCounter;
    private static boolean mbRingBuffStart;
    private static byte mMsgLog[][] = null;
    private static String mlogDir = "/log/GearLog/";

    static {
        init();
    }

    private static void init() {
        initializeBuff();
    }

    private synchronized static void initializeBuff() {
        mMsgLog = new byte[MAX_ARRAY_BUFF][];
    }

    private static File createDirandFile() {
        String dir = Environment.getExternalStorageDirectory().toString() + mlogDir;
        new File(dir).mkdirs();
        String filename = "dumpState-eSIM.log";
        String logpath = dir+filename;
        File file;
        file = new File(logpath);

        try{
            long length = file.length();

            // The old file is dropped once it reaches 3 MB, or when the ring wrapped since the
            // last dump, so that dump starts a fresh file.
            if(length >= MAX_FILE_SIZE || mbRingBuffStart) {
                file.delete();
                FileDeleteLog.d(MLogger.class.getSimpleName(), "logfile deleted: " +logpath);
            }

            if(file.exists()==false)
                file.createNewFile();
        }catch(IOException io) {
            FileDeleteLog.d(MLogger.class.getSimpleName(), "Exception: " +io.getMessage());
            // With a null file, filedump writes nothing and does not reset the counter, so the
            // buffered lines stay for the next dump.
            return null;
        }
        return file;
    }

    private static void initializeCounter(){
        mbCounter = 0;
        mbRingBuffStart = false;
        // Clearing slot 0 is what marks the buffer empty for getCounter; the other slots keep
        // their bytes until they are overwritten.
        mMsgLog[0] = null;
    }

    public static int getCounter(){
        if(mMsgLog[0] == null)      // return 0 in below two case
            return 0;               // 1. after filedump
                                    // 2. no msg in ring-buffer
        return mbCounter;
    }

    private static void writeBuffToFile(ByteBuffer byteBuffer, FileChannel channel, int startIndex, int numOfBuff){
        for(int i = startIndex ; i < numOfBuff; i++) {
            if(mMsgLog[i] != null)
                byteBuffer = ByteBuffer.wrap(mMsgLog[i]);

            if(byteBuffer != null) {
                try {
                    channel.write(byteBuffer);
                }catch(IOException io) {
                    FileDeleteLog.d(MLogger.class.getSimpleName(), "Exception: " +io.getMessage());
                }
            }
        }
    }

    // Returns true only when closing the file fails.
    public static synchronized boolean filedump(){
        int numOfBuff = getCounter();
        if(numOfBuff == 0) {
            return false;
        }
        ByteBuffer byteBuffer = null;
        FileChannel channel = null;

        RandomAccessFile raf = null;
        Throwable pending = null;
        File file = createDirandFile();
        try {
            try {
                if(file != null) {
                    raf = new RandomAccessFile(file, "rw");
                }
                if(raf != null)
                    channel = raf.getChannel();
                if(channel != null) {
                    // Writes go after any existing content, because the file is kept unless
                    // createDirandFile deleted it.
                    channel.position(channel.size());
                    // Example: after 3074 info calls, slots 0..3071 fill, then the ring wraps and
                    // slots 0 and 1 are overwritten, leaving mbCounter at 2. This writes the older
                    // slots 2..3071, and the next line writes 0..1.
                    if(mbRingBuffStart)
                        writeBuffToFile(byteBuffer, channel, numOfBuff, MAX_ARRAY_BUFF);     //first,  start to oldest buffer
                    writeBuffToFile(byteBuffer, channel, 0, numOfBuff);  // second. start to first  buffer,
                    initializeCounter();
                }
            }catch (IOException io) {
                // The buffer is also cleared after an I/O failure, so those lines are dropped, not
                // retried.
                initializeCounter();
                FileDeleteLog.d(MLogger.class.getSimpleName(), "Exception: " +io.getMessage());
            }
        }catch (RuntimeException | Error unexpected) {
            // only rethrown when closing fails as well
            pending = unexpected;
        }
        // The channel is closed before the RandomAccessFile it came from; if the first close
        // throws, the second is skipped.
        try {
            if(channel != null) channel.close();
            if(raf != null) raf.close();
        }catch(IOException io) {
            FileDeleteLog.d(MLogger.class.getSimpleName(), "Exception: " +io.getMessage());
            if(pending instanceof RuntimeException)
                throw (RuntimeException) pending;
            if(pending != null)
                throw (Error) pending;
            return true;
        }
        return false;
    }

    private synchronized static void fillBuff(String txt) {
        byte[] strByte;

        long systemTime = System.currentTimeMillis();
        Date date = new Date(systemTime);

        // Each stored line is the timestamp, a tab, then the text, which info has already ended
        // with a newline.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        String time = sdf.format(date);

        String value = time + "\t" + txt;
        try{
            strByte = value.getBytes("UTF-8");
            if(mbCounter >= MAX_ARRAY_BUFF){
                mbRingBuffStart = true;
                mbCounter = 0;
              }
            mMsgLog[mbCounter] = strByte;
            mbCounter++;
        }catch(UnsupportedEncodingException e) {
            FileDeleteLog.d(MLogger.class.getSimpleName(), "Exception: " +e.getMessage());
        }

    }

    public static void info(String txt) {
        try {
            String target = txt + "\n";
            fillBuff(target);
        } catch (Exception e) {
            FileDeleteLog.d(MLogger.class.getSimpleName(), "Exception: " +e.getMessage());
        }
    }
}
