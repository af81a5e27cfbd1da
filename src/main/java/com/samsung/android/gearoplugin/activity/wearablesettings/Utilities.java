package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.provider.Settings;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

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

    /** The phone's country is Japan, as HostManagerUtils reads it. */
    public static boolean isJPNModel() {
        return HostManagerUtils.isJapanModel(HostManagerApplication.getAppContext());
    }

    /** The phone's country, as HostManagerUtils reads it. */
    public static boolean isUSModel() {
        return HostManagerUtils.isUSModel(HostManagerApplication.getAppContext());
    }

    public static boolean isCanadaModel() {
        return "CA".equals(HostManagerUtils.getCountryIso(HostManagerApplication.getAppContext()));
    }

    public static boolean isChinaModel() {
        return HostManagerUtils.isChinaModel(HostManagerApplication.getAppContext());
    }

    public static boolean DEBUGGABLE() {
        return SharedCommonUtils.DEBUGGABLE();
    }
}
