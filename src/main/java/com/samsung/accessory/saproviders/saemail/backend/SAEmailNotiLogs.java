package com.samsung.accessory.saproviders.saemail.backend;

import android.content.Context;
import android.util.Log;

/**
 * App log of the email settings changes.
 */
public class SAEmailNotiLogs {
    private static final String TAG = "SAEmailNotiLogs";

    public static void appLoggingEditSignature(Context context) {
        Log.i(TAG, "edit signature : " + context.getPackageName());
    }
}
