package com.samsung.android.weather.ui.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.samsung.android.weather.infrastructure.debug.SLog;

/**
 * Starts an activity that may not be on the device; when it is not, nothing is started.
 */
public class WXSafetyIntent {

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            SLog.e("", "" + e.getLocalizedMessage());
            return false;
        }
    }
}
