package com.samsung.android.hostmanager.eSimManager;

import android.content.Context;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.status.StatusUtils;

/**
 * eSIM checks of a watch.
 */
public class EsimUtil {
    /** The watch activates its eSIM itself (second eSIM activation), as its features tell. */
    public static boolean isSupportESIM2Activation(String deviceId) {
        return StatusUtils.isSupportFeatureWearable(deviceId, "support.esim2.activation");
    }

    /** The eSIM profiles of the connected watch, as its activation status told them (0 before). */
    public static int getESIMProfileCount() {
        return Integer.parseInt(HMApplication.getAppContext().getSharedPreferences(getSharedPreferenceFileName("esim_activation"), Context.MODE_PRIVATE)
                .getString("profile_count", "0"));
    }

    /** The connected watch's own preference file of that name. */
    public static String getSharedPreferenceFileName(String name) {
        return WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear") + "_" + name;
    }

    /** The phone's eSIM scenario (eSIMConstant.PHONE_SCENARIO_...) and the super-MO type, for the analytics log. */
    public static String getScenarioTypeString(String deviceId, int typeSuperMoEnabled) {
        return "scenario_" + HMeSIMManager.getInstance().getPhoneScenarioType() + "_supermo_" + typeSuperMoEnabled;
    }

    /** The value for the log: hidden but its last four characters on a user build. */
    public static String convertLog(String value) {
        if (value == null || com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils.DEBUGGABLE()) {
            return value;
        }
        StringBuilder masked = new StringBuilder(value);
        for (int i = 0; i < masked.length() - 4; i++) {
            masked.setCharAt(i, '*');
        }
        return masked.toString();
    }

    /** The phone's SIM is a Chinese operator's (mcc 460), for the watch's eSIM. */
    public static boolean isChinaOperator(String deviceId) {
        return "460".equals(com.samsung.android.hostmanager.callforward.CallforwardingUtil.getMCCSim1());
    }

    public static boolean isPhoneOperatorVzw(String carrier) {
        return "Verizon".equalsIgnoreCase(carrier) || "VZW".equalsIgnoreCase(carrier);
    }

    /** The operator feature list (comma separated) turns the operator's own number on. */
    public static boolean getOperatorNoEnabled(String gmFeature) {
        return gmFeature != null && java.util.Arrays.asList(gmFeature.split(",")).contains("NoEnabled");
    }

    /** The app's preferences can't be read before the user unlocks the phone after a restart. */
    public static boolean isPreferenceLocked(Context context) {
        return !context.getSystemService(android.os.UserManager.class).isUserUnlocked();
    }

    /** A task (with its value) kept to run once the user unlocks the phone. */
    public static void addTaskAfterUnlocked(Context context, String task, String value) {
        context.createDeviceProtectedStorageContext().getSharedPreferences(TASK_AFTER_UNLOCKED, Context.MODE_PRIVATE).edit().putString(task, value).apply();
    }

    public static void removeTaskAfterUnlocked(Context context, String task) {
        context.createDeviceProtectedStorageContext().getSharedPreferences(TASK_AFTER_UNLOCKED, Context.MODE_PRIVATE).edit().remove(task).apply();
    }

    private static final String TASK_AFTER_UNLOCKED = "esim_task_after_unlocked";

    /** The watch's last profile download error, for the error screen. */
    public static void setLastDownloadError(String error) {
        HMApplication.getAppContext().getSharedPreferences(getSharedPreferenceFileName("esim_activation"), Context.MODE_PRIVATE).edit()
                .putString("last_download_error", error).apply();
    }

    public static String getStringTime() {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US).format(new java.util.Date());
    }

    /**
     * The phone's SIM (its subscription) as the one the watch's eSIM was set up with: with primary,
     * the current SIM is recorded and the answer is whether it differs from the one recorded
     * before; without, the record goes (the SIM is absent) and the answer is whether there was one.
     */
    public static boolean updateIMSIPrimaryDevice(Context context, String deviceId, boolean primary) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PRIMARY_SIM, Context.MODE_PRIVATE);
        int recorded = prefs.getInt(deviceId, android.telephony.SubscriptionManager.INVALID_SUBSCRIPTION_ID);
        if (!primary) {
            prefs.edit().remove(deviceId).apply();
            return recorded != android.telephony.SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        }
        int current = android.telephony.SubscriptionManager.getDefaultSubscriptionId();
        if (current == android.telephony.SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            return false;
        }
        prefs.edit().putInt(deviceId, current).apply();
        return current != recorded;
    }

    private static final String PRIMARY_SIM = "esim_primary_sim";

    /** The SIM slot of the phone's default subscription (0 when there is none). */
    public static int getSelectedSimSlot(Context context) {
        return Math.max(0, android.telephony.SubscriptionManager.getSlotIndex(android.telephony.SubscriptionManager.getDefaultSubscriptionId()));
    }

    /** The mcc of the SIM in the slot; a slot without a SIM throws NullPointerException. */
    public static String getSelectedMcc(int slot) {
        return com.samsung.android.hostmanager.callforward.LMultiSimManager.getSimOperator(slot).substring(0, 3);
    }

    public static String getSelectedMnc(int slot) {
        return com.samsung.android.hostmanager.callforward.LMultiSimManager.getSimOperator(slot).substring(3);
    }

    /** Forgets the operator's information (fetched again for the new SIM). */
    public static void resetOperatorInfo(Context context) {
        context.getSharedPreferences("esim_operator_info", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void resetOneNumberInfo(Context context) {
        context.getSharedPreferences("esim_onenumber_info", Context.MODE_PRIVATE).edit().clear().apply();
    }

    private static android.net.ConnectivityManager.NetworkCallback sNetworkCallback;

    /** Once the phone has a data network, the operator's information of the watch is asked for again. */
    public static synchronized void checkNetworkConnectionAfterSIMChange(final String deviceId) {
        cancelNetworkConnectionAfterSIMChange();
        sNetworkCallback = new android.net.ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(android.net.Network network) {
                cancelNetworkConnectionAfterSIMChange();
                HMeSIMManager.getInstance().requestOperatorInfo(deviceId);
            }
        };
        HMApplication.getAppContext().getSystemService(android.net.ConnectivityManager.class).registerDefaultNetworkCallback(sNetworkCallback);
    }

    public static synchronized void cancelNetworkConnectionAfterSIMChange() {
        if (sNetworkCallback != null) {
            HMApplication.getAppContext().getSystemService(android.net.ConnectivityManager.class).unregisterNetworkCallback(sNetworkCallback);
            sNetworkCallback = null;
        }
    }
}
