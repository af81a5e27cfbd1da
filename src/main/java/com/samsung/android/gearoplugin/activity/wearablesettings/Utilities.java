package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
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

    /** The phone's sales code (CSC); empty on a phone without one. */
    public static String getSalesCode() {
        return SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code", "");
    }

    /** A tablet: the screen is large or larger. */
    public static boolean isTablet() {
        int size = HostManagerApplication.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /** The watch's apps are managed (listed, uninstalled) from the settings pages. */
    public static boolean isMyAppsInSettingSupport() {
        return com.samsung.android.gearoplugin.constant.GlobalConst.FEATURE_GEAR3MR_MYAPPS_IN_SETTING;
    }

    /** The maker's email app took its newer package name (com.samsung.android.email.provider). */
    public static boolean isEmailPackageNameChanged(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.samsung.android.email.provider", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The email app's master notification switch; the email app's settings are not readable here,
     * so its notifications count as on.
     */
    public static boolean isEmailAccountMasterNotificationOn(Context context) {
        return true;
    }

    /** The email accounts whose notifications are off; none is known without the email app. */
    public static int getNotSelectedEmailAcoountCount(Context context) {
        return 0;
    }

    /** The email app offers its account notification settings screen. */
    public static boolean isSupportEmailAcoountSetting(Context context) {
        return getIntentForEmailAccountSetting(context) != null;
    }

    /** The email app's account notification settings screen, null when no app has it. */
    public static Intent getIntentForEmailAccountSetting(Context context) {
        Intent intent = new Intent("com.samsung.android.email.intent.action.ACCOUNT_NOTIFICATION_SETTINGS");
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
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

    /** The phone (host) supports the feature for the current watch, as the host manager stored it. */
    public static boolean isSupportFeatureHost(String feature) {
        return com.samsung.android.hostmanager.status.StatusUtils.isSupportFeatureHost(
                HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()), feature);
    }

    /** The host feature's value for the watch ("host_feature" of the host manager), null when not stored. */
    public static String getSupportFeatureHost(String deviceId, String feature) {
        return com.samsung.android.hostmanager.utils.PrefUtils.getPreferenceWithFilename(HostManagerApplication.getAppContext(), deviceId, "host_feature", feature);
    }

    /** A shop's demo phone: its sales code is one of the demo units' (PAP, FOP). */
    public static boolean isLDUModel() {
        return "PAP".equals(getSalesCode()) || "FOP".equals(getSalesCode());
    }

    /** The installed package's version code, "" when it is not installed. */
    public static String getpackageVersionCode(Context context, String packageName) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The watch's reported value of the feature, null when not reported. */
    public static String getSupportFeatureWearable(String deviceId, String feature) {
        return HostManagerUtils.getSupportFeatureWearable(deviceId, feature);
    }

    /** A phone of the Korean carrier SKT (sales code SKC). */
    public static boolean isSKTModel() {
        return "SKC".equals(getSalesCode());
    }

    /**
     * The maker's window flag that lets the status bar be pulled down over a screen a
     * notification opened; a phone without the maker's platform has no such flag, so the window
     * stays as it is.
     */
    public static void enableStatusBarOpenByNotification(android.view.Window window) {
    }

    /** The installed package's version name, "" when it is not installed. */
    public static String getpackageVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
