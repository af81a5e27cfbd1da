package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.provider.Settings;

import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.service.ICHostManager;

/**
 * What the watch supports and its power state, as the host manager knows them.
 */
public class Utilities {

    /** The watch reported the feature as supported. */
    public static boolean isSupportFeatureWearable(String deviceId, String feature) {
        return "true".equalsIgnoreCase(HostManagerUtils.getSupportFeatureWearable(deviceId, feature));
    }

    public static boolean isUltraPowerSavingMode(String deviceId) {
        return ICHostManager.getInstance().isUltraPowerSavingMode(deviceId);
    }

    /** The phone's "show button shapes" accessibility setting is on. */
    public static boolean isAccessibilityShowMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "show_button_background", 0) == 1;
    }

    /** A phone of the US carriers (by its sales code). */
    public static boolean isUSModel() {
        return java.util.Arrays.asList("ATT", "VZW", "TMB", "SPR", "USC", "XAA", "XAS", "AIO").contains(HostManagerUtils.getSalesCode());
    }

    /** A phone of the Japanese carriers (by its sales code). */
    public static boolean isJPNModel() {
        return HostManagerUtils.isJapanRegionGearSVoiceSamsung(HostManagerUtils.getSalesCode());
    }
}
