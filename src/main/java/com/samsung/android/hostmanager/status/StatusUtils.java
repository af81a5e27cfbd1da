package com.samsung.android.hostmanager.status;

import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.service.IUHostManager;

/**
 * What the phone and a connected watch support: the phone's by its system features, the watch's by
 * the features it told on connection (DeviceInfo.getDeviceFeature, "true" when supported).
 */
public class StatusUtils {
    public static boolean supportMessaging(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING);
    }

    public static boolean supportTelephony(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean isSupportFeatureWearable(String deviceId, String feature) {
        for (DeviceInfo info : IUHostManager.getInstance().getAllWearableStatus()) {
            if (info.getDeviceID().equals(deviceId)) {
                return "true".equalsIgnoreCase(info.getDeviceFeature().get(feature));
            }
        }
        return false;
    }

    /** What the phone told the watch it supports (IUHostManager.getHostStatus). */
    public static boolean isSupportFeatureHost(String deviceId, String feature) {
        return "true".equalsIgnoreCase(IUHostManager.getInstance().getHostStatus().getDeviceFeature().get(feature));
    }
}
