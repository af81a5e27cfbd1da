package com.samsung.accessory.goproviders.samusictransfer.utils.log;

import android.content.Context;

import com.samsung.android.gearoplugin.util.LoggerUtil;

/**
 * Feature use of the transfer (e.g. G046, tracks sent by auto sync), handed to the app's feature
 * logger.
 */
public final class FeatureLogger {

    private FeatureLogger() {
    }

    public static void insertLog(Context context, String feature, String extra, String value) {
        LoggerUtil.insertLog(context, feature, extra, value);
    }
}
