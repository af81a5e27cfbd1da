/*
 * Sends log lines under one fixed tag, allowing verbose, debug and warning output only on eng
 * builds whose ro.debug_level is not the low level. Debug, verbose and warning lines, and error
 * lines outside debug mode, are prefixed with the calling class and line number, found by walking
 * the stack. The build type and the debug level are read once when the class loads, so later
 * changes in the same process are not seen.
 */
package com.samsung.accessory.saproviders.saskmsagentproxy;

import android.os.Build;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;

public class AgentLog {

    private static final boolean DBG = "eng".equals(Build.TYPE);

    public static final int LEVEL_LOW = 0;

    public static final int LEVEL_MID = 1;

    public static final int LEVEL_HIGH = 2;

    private static final int SYSTEM_DEBUG_LEVEL_LOW = 0x4F4C; // LOW

    private static final int SYSTEM_DEBUG_LEVEL_MID = 0x494D; // MID

    private static final int SYSTEM_DEBUG_LEVEL_HIGH = 0x4948; // HI

    private static final String TAG = Config.APPLICATION_TAG;

    /**
     * Computed once at class load through getDebugLevel, which reads a system property.
     */
    private static final boolean IS_LEVEL_LOW = AgentLog
            .getDebugLevel() == AgentLog.LEVEL_LOW;

    public static void i(String msg) {
         Log.i(TAG, msg);
    }

    public static void d(String msg) {
        // Logs only when both hold: an eng build and a debug level other than low.
        if (DBG && !IS_LEVEL_LOW) {
            Log.d(TAG, getName() + ":" + Integer.toString(getLineNumber())
                    + " " + msg);
        }
    }

    public static void v(String msg) {
        if (DBG && !IS_LEVEL_LOW) {
            Log.v(TAG, getName() + ":" + Integer.toString(getLineNumber())
                    + " " + msg);
        }
    }

    public static void w(String msg) {
        if (DBG && !IS_LEVEL_LOW) {
            Log.w(TAG, getName() + ":" + Integer.toString(getLineNumber())
                    + " " + msg);
        }
    }

    public static void w(Throwable tr) {
        if (DBG && !IS_LEVEL_LOW) {
            Log.w(TAG,
                    getName() + ":" + Integer.toString(getLineNumber()) + " "
                            + tr);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (DBG && !IS_LEVEL_LOW) {
            Log.w(TAG, getName() + ":" + Integer.toString(getLineNumber())
                    + " " + msg + "\n" + tr);
        }
    }

    public static void e(String msg) {
        // Error lines are always written; the caller prefix is added only when Config.isDebug() is
        // false.
        if (Config.isDebug()) {
            Log.e(TAG, msg);
        } else {
            Log.e(TAG, getName() + ":" + Integer.toString(getLineNumber())
                    + " " + msg);
        }
    }

    /**
     * The property is expected to hold two leading characters followed by hex digits, and only the
     * part after them is parsed in base 16. For example "0x4948" parses to 0x4948, matches
     * SYSTEM_DEBUG_LEVEL_HIGH and gives LEVEL_HIGH. Null, "Unknown", strings shorter than two
     * characters, non-hex text and values matching no constant all give LEVEL_LOW.
     */
    public static int getDebugLevel() {
        String mDeviceInfo = SystemPropertyFactory
                .getAndroidSystemProperty().get("ro.debug_level");

        Log.i(TAG, "DBG: " + DBG);
        Log.i(TAG, "IS_LEVEL_LOW: " + IS_LEVEL_LOW);

        if (mDeviceInfo == null) {
          Log.i(TAG, "device info is empty!");
        } else if (mDeviceInfo.equals("Unknown")) {
            return LEVEL_LOW;
        } else {
            int mDeviceInfoInt = 0;
            try {
                mDeviceInfoInt = Integer
                        .parseInt(mDeviceInfo.substring(2), 16);
            } catch (NumberFormatException ne) {
                return LEVEL_LOW;
            } catch (StringIndexOutOfBoundsException se) {
               Log.d(TAG, "StringIndexOutOfBoundsException: " + mDeviceInfo);
                return LEVEL_LOW;
            }
            if (mDeviceInfoInt == SYSTEM_DEBUG_LEVEL_LOW) {
                return LEVEL_LOW;
            } else if (mDeviceInfoInt == SYSTEM_DEBUG_LEVEL_MID) {
                // MID
                return LEVEL_MID;
            } else if (mDeviceInfoInt == SYSTEM_DEBUG_LEVEL_HIGH) {
                // HI
                return LEVEL_HIGH;
            }
        }

        return LEVEL_LOW;

    }

    /**
     * Frame 0 is this method and frame 1 is the AgentLog method that called it, so index 2 names
     * that method's caller. Calling it through any other path shifts the frame and names the wrong
     * class.
     */
    private static String getName() {
        return new Exception().getStackTrace()[2].getClassName();
    }

    /**
     * Uses the same frame as getName, so the class and line in the prefix refer to one call site.
     */
    private static int getLineNumber() {
        return new Exception().getStackTrace()[2].getLineNumber();
    }

}
