package com.samsung.android.sdk.ppmt;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.data.UsageManager;

/**
 * The PpmtUsageData class allows you to record usage for a session on each screen.
 */
public class PpmtUsageData {

    /**
     * A method that saves usage for the current screen id.<br><br>
     * @param context of the screen
     * @param screenId page id
     * @throws java.lang.NullPointerException if screenid is null or context is null
     */
    public static void startSession(Context context, String screenId) {
        // An empty id is rejected just like a null one, with a NullPointerException in both cases.
        if (TextUtils.isEmpty(screenId)) {
            throw new NullPointerException("screenid is null");
        }
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Both arguments are checked before the save, so UsageManager never receives a null
        // context or an empty screen id.
        UsageManager.getInstance().save(context, screenId);
    }

    /**
     * A method that gets the screen id and ends the session.<br><br>
     * @param screenId page id
     * @throws java.lang.NullPointerException if screenid is null
     */
    public static void endSession(String screenId) {
        // Only the argument check runs here; nothing is saved or closed for the session.
        if (TextUtils.isEmpty(screenId)) {
            throw new NullPointerException("screenid is null");
        }
    }
}
