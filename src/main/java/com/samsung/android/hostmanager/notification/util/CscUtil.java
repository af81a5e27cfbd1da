package com.samsung.android.hostmanager.notification.util;

import android.content.Context;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

/**
 * The sales codes (CSC) of the phone and of a watch; a watch's is stored with its information on
 * connection.
 */
public class CscUtil {
    private static final String WEARABLE_INFO = "bnr_wearableinfoforsamsungapps";

    public static String getWatchCscCode(Context context, String deviceId) {
        return Utils.emptyIfNull(PrefUtils.getPreferenceWithFilename(context, deviceId, WEARABLE_INFO, "CSC"));
    }

    public static String getWatchCscCode(String deviceId) {
        return getWatchCscCode(HMApplication.getAppContext(), deviceId);
    }

    public static boolean isAttWatchCsc(Context context, String deviceId) {
        return "ATT".equalsIgnoreCase(getWatchCscCode(context, deviceId));
    }

    public static boolean isAttMobilePhoneCsc() {
        return "ATT".equalsIgnoreCase(SharedCommonUtils.getCSC(HMApplication.getAppContext()));
    }
}
