package com.samsung.android.hostmanager.status;

import android.content.Context;
import android.content.pm.PackageManager;

import android.telephony.TelephonyManager;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;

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

    /** A feature of the watch as it told it on connection: its value, "" when it did not. */
    public static String getReleasFeatureWearable(String deviceId, String feature) {
        DeviceInfo info = IUHostManager.getInstance().getWearableStatus(deviceId);
        String value = info == null ? null : info.getDeviceFeature().get(feature);
        return value == null ? "" : value;
    }

    /** A feature of the watch that changed on the watch (kept with the features it told). */
    public static void changeWearableDeviceFeature(String deviceId, String feature, boolean enabled) {
        PrefUtils.setPreferenceWithFilename(context(), deviceId, IUHostManager.WEARABLE_FEATURE, feature, enabled);
    }

    private static final String PREF_SETTINGS = "PrefSettings";
    private static final String WEARABLE_INFO = "bnr_wearableinfoforsamsungapps";

    private static Context context() {
        return HMApplication.getAppContext();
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
}
