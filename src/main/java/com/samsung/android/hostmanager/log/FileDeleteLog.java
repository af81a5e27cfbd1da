/*
 * Logging front end for file-deletion events. Each level method masks text shaped like a Bluetooth
 * address, writes to logcat and, while FILE_WRITE is true, forwards the line to LongLifeLogger
 * under the FILEDELETE category. Every call is wrapped so that a logging failure is only printed
 * and never thrown to the caller. filedump hands off to FileDeleteMLogger, and DEBUGGABLE reports
 * whether the build type is eng.
 */
package com.samsung.android.hostmanager.log;

import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import java.util.regex.Pattern;

public final class FileDeleteLog {
    private static final String CATCH_TAG = "* catched :: * ";
    private final static String MAIN_TAG = "fileDelete";
    /**
     * Never reassigned in this class, so the level methods always log.
     */
    private static boolean DEV_MODE = true;
    /**
     * Public and mutable, so other code can turn off the LongLifeLogger copy while logcat output
     * continues.
     */
    public static boolean FILE_WRITE = true;
    private static String mVersion = "";
    /**
     * Matches four hex pairs, each followed by a colon or dash. AA:BB:CC:DD:EE:FF becomes
     * ##:##:##:##:EE:FF, and AA-BB-CC-DD-EE-FF becomes ##:##:##:##:EE-FF.
     */
    private static Pattern btAddressPattern = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");

    public static void setVersion(String version) {
        mVersion = "v"+version;
    }

    public static void e(String tag, String msg) {
        try {
            if(DEV_MODE) {
                // Null or empty messages skip masking and reach logcat unchanged.
                if(!TextUtils.isEmpty(msg))
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");   // bt address masking
                android.util.Log.e(tag, msg);
                // Only e prefixes the file line with MAIN_TAG and the version from setVersion; the
                // other levels write tag.msg.
                if(FILE_WRITE)
                    LongLifeLogger.info(LongLifeLogger.Category.FILEDELETE, MAIN_TAG+"-"+mVersion+tag + "." + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void v(String tag, String msg) {
        try {
            if(DEV_MODE) {
                if(!TextUtils.isEmpty(msg))
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");    // bt address masking
                android.util.Log.v(tag, msg);
                if(FILE_WRITE)
                    LongLifeLogger.info(LongLifeLogger.Category.FILEDELETE,  tag + "." + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void d(String tag, String msg) {
        try {
            if(DEV_MODE) {
                if(!TextUtils.isEmpty(msg))
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");    // bt address masking
                android.util.Log.d(tag, msg);
                if(FILE_WRITE)
                    LongLifeLogger.info(LongLifeLogger.Category.FILEDELETE,  tag + "." + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void i(String tag, String msg) {
        try {
            if(DEV_MODE) {
                if(!TextUtils.isEmpty(msg))
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");    // bt address masking
                android.util.Log.i(tag, msg);
                if(FILE_WRITE)
                    LongLifeLogger.info(LongLifeLogger.Category.FILEDELETE,  tag + "." + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void w(String tag, String msg) {
        try {
            if(DEV_MODE) {
                if(!TextUtils.isEmpty(msg))
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");    // bt address masking
                android.util.Log.w(tag, msg);
                if(FILE_WRITE)
                    LongLifeLogger.info(LongLifeLogger.Category.FILEDELETE,  tag + "." + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void w(String tag, String msg, Exception e) {
        try {
            if(DEV_MODE) {
                if(!TextUtils.isEmpty(msg))
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");    // bt address masking

                // Logcat gets MAIN_TAG as its tag plus the exception message, while the file line
                // below leaves the exception out. A null e throws here and is caught and printed
                // below.
                android.util.Log.w(MAIN_TAG, mVersion+CATCH_TAG+tag + "." + msg+":"+e.getMessage());
                if(FILE_WRITE)
                    LongLifeLogger.info(LongLifeLogger.Category.FILEDELETE,  tag + "." + msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void w(String tag, String msg, Error e) {
        try {
            if(DEV_MODE) {
                if(!TextUtils.isEmpty(msg))
                    msg = btAddressPattern.matcher(msg).replaceAll("##:##:##:##:");    // bt address masking

                android.util.Log.w(MAIN_TAG, mVersion+CATCH_TAG+tag + "." + msg+":"+e.getMessage());
                if(FILE_WRITE)
                    LongLifeLogger.info(LongLifeLogger.Category.FILEDELETE,  tag + "." + msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void filedump() {
        FileDeleteMLogger.filedump();
    }

    /**
     * A NoSuchMethodError from isEngBuild is logged and counted as not debuggable.
     */
    public static boolean DEBUGGABLE() {
        boolean debuggable = false;
        try{
            debuggable = isEngBuild();
        } catch (NoSuchMethodError ex) {
            android.util.Log.v(MAIN_TAG, ex.toString());
        }
        return debuggable;
    }

    public static boolean isEngBuild() {
        android.util.Log.d(MAIN_TAG, "Build.Type : " + Build.TYPE);
        // Any build type other than eng, such as user, returns false.
        return Build.TYPE.equals("eng");
    }
}
