/*
 * Groups the SDK's checked exceptions as nested classes. Each constructor logs its type and
 * message through SmpLog.he as it is built, so creating one logs even if it is never thrown.
 */
package com.samsung.android.sdk.smp;

import com.samsung.android.sdk.smp.common.util.SmpLog;

/**
 * Api for throwing proper error.
 */
public class SmpException {
    private static final String TAG = SmpException.class.getSimpleName();
    public static class IllegalStateException extends Exception {
        public IllegalStateException(String message) {
            super(message);
            SmpLog.he(TAG, "IllegalStateException. " + message);
        }
    }

    public static class NullArgumentException extends Exception {
        public NullArgumentException(String message) {
            super(message);
            SmpLog.he(TAG, "NullArgumentException. " + message);
        }
    }

    public static class DBException extends Exception {
        /**
         * The no-argument form leaves the message null and logs only the type name.
         */
        public DBException() {
            SmpLog.he(TAG, "DBException");
        }

        public DBException(String msg) {
            super(msg);
            SmpLog.he(TAG, "DBException. " + msg);
        }
    }
}
