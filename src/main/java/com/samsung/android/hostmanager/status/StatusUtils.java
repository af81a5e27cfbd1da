package com.samsung.android.hostmanager.status;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;

/**
 * The status of a watch and of the phone for it: the watch's features (as the watch reported
 * them, "wearable_feature"), the phone's, the watch's model, its data folder, and its call
 * forwarding and multi-SIM state (PrefSettings).
 */
public class StatusUtils {
    private static final String WEARABLE_FEATURE = "wearable_feature";
    private static final String HOST_FEATURE = "host_feature";
    private static final String PREF_SETTINGS = "PrefSettings";
    private static final String WEARABLE_INFO = "bnr_wearableinfoforsamsungapps";

    private static Context context() {
        return HMApplication.getAppContext();
    }

    /** A feature of the watch as it reported it: its value, "" when it did not report it. */
    public static String getReleasFeatureWearable(String deviceId, String feature) {
        String value = PrefUtils.getPreferenceWithFilename(context(), deviceId, WEARABLE_FEATURE, feature);
        return value == null ? "" : value;
    }

    public static boolean isSupportFeatureWearable(String deviceId, String feature) {
        String value = getReleasFeatureWearable(deviceId, feature);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static void changeWearableDeviceFeature(String deviceId, String feature, boolean enabled) {
        PrefUtils.setPreferenceWithFilename(context(), deviceId, WEARABLE_FEATURE, feature, enabled);
    }

    /** The phone's side: telephony is the phone's own feature, the others the host's settings. */
    public static boolean isSupportFeatureHost(String deviceId, String feature) {
        if ("telephony".equals(feature)) {
            return supportTelephony(context());
        }
        return "true".equalsIgnoreCase(PrefUtils.getPreferenceWithFilename(context(), deviceId, HOST_FEATURE, feature));
    }

    public static boolean supportTelephony(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean supportMessaging(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING);
    }

    /** The watch's model, as its information stored it. */
    public static String getDeviceType(String deviceId) {
        return PrefUtils.getPreferenceWithFilename(context(), deviceId, WEARABLE_INFO, "MODELNAME");
    }

    /** The model the watch passes itself off as to the store: its own model. */
    public static String getGearFakeModel(String deviceId) {
        return getDeviceType(deviceId);
    }

    /** A file of the watch's data folder (the folder is named by its model). */
    public static String getDataFileDirAsType(Context context, String fileName, String deviceId) {
        File dir = new File(context.getFilesDir(), String.valueOf(getDeviceType(deviceId)));
        dir.mkdirs();
        return new File(dir, fileName).getPath();
    }

    /** SK Telecom's SIM (MCC 450, MNC 05). */
    public static boolean isSKTCarrier() {
        Context context = context();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return "450".equals(SharedCommonUtils.getMCC(operator)) && "05".equals(SharedCommonUtils.getMNC(operator));
    }

    public static boolean isMultiSimChecked(Context context, String deviceId) {
        return "true".equals(PrefUtils.getPreferenceWithFilename(context, deviceId, PREF_SETTINGS, "multisim_checked"));
    }

    /** The user's choice ("true"/"false") to forward calls of both SIMs. */
    public static void setMultiSimChecked(Context context, String deviceId, String checked) {
        PrefUtils.setPreferenceWithFilename(context, deviceId, PREF_SETTINGS, "multisim_checked", checked);
    }

    public static int getCallForwardingStateSim1(Context context, String deviceId) {
        return parseInt(PrefUtils.getPreferenceWithFilename(context, deviceId, PREF_SETTINGS, "callforwarding_state_sim1"));
    }

    public static int getCallForwardingStateSim2(Context context, String deviceId) {
        return parseInt(PrefUtils.getPreferenceWithFilename(context, deviceId, PREF_SETTINGS, "callforwarding_state_sim2"));
    }

    public static void updateCallForwardingStateSim1(String deviceId, int state) {
        PrefUtils.setPreferenceWithFilename(context(), deviceId, PREF_SETTINGS, "callforwarding_state_sim1", String.valueOf(state));
    }

    public static void updateCallForwardingStateSim2(String deviceId, int state) {
        PrefUtils.setPreferenceWithFilename(context(), deviceId, PREF_SETTINGS, "callforwarding_state_sim2", String.valueOf(state));
    }

    public static void updateDualModelPref(String deviceId, boolean dual) {
        PrefUtils.setPreferenceWithFilename(context(), deviceId, PREF_SETTINGS, "dual_model", dual);
    }

    public static void updatePhoneTypeSim1Pref(String deviceId, String type) {
        PrefUtils.setPreferenceWithFilename(context(), deviceId, PREF_SETTINGS, "phone_type_sim1", type);
    }

    public static void updatePhoneTypeSim2Pref(String deviceId, String type) {
        PrefUtils.setPreferenceWithFilename(context(), deviceId, PREF_SETTINGS, "phone_type_sim2", type);
    }

    public static String getSupportAutoCallforward(Context context, String deviceId) {
        return getReleasFeatureWearable(deviceId, "support.autocallforward");
    }

    /** The watch's own phone number, as set up on the watch (gear_number_pref). */
    public static String gearWearableNumberFromXML(String deviceId) {
        return PrefUtils.getPreferenceWithFilename(context(), deviceId, "gear_number_pref", "wearable_phoneNumber_pref");
    }

    /** Keeps the time and kind of the watch's last package change. */
    public static void putTimeStampFromPref(String deviceId, String timeStamp) {
        PrefUtils.setPreferenceWithFilename(context(), deviceId, PREF_SETTINGS, "package_timestamp", timeStamp);
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether the watch came with that app (its installed-app list says preloaded). */
    public static boolean isPreloadedPackageWearable(String deviceId, String bPackageName) {
        com.samsung.android.hostmanager.manager.IPackageManager pm = com.samsung.android.hostmanager.utils.PMUtils.getPMInstance(deviceId);
        java.util.HashMap<String, com.samsung.android.hostmanager.pm.WatchAppInfo> apps = pm == null ? null : pm.getInstalledAppInfo();
        com.samsung.android.hostmanager.pm.WatchAppInfo app = apps == null ? null : apps.get(bPackageName);
        return app != null && app.getPreloadStatus();
    }
}
