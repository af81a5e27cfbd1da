package com.samsung.android.weather.infrastructure.system;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.samsung.android.weather.common.base.utils.DeviceUtil;

/**
 * Facts about the device: its maker, model and process; the maker's platform is told by its
 * system features.
 */
public class WXSystemFeature {

    public static boolean isSamsungDevice() {
        return DeviceUtil.isSamsungDevice(null);
    }

    public static boolean isSepDevice(Context context) {
        return context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile");
    }

    public static boolean isSepLiteDevice(Context context) {
        return context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite");
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }
}
