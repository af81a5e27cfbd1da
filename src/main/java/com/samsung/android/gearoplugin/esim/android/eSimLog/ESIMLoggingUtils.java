package com.samsung.android.gearoplugin.esim.android.eSimLog;

import android.content.Context;

import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.SALogUtil;

/**
 * The usage log of the eSIM screens: each user action is one event of its screen; the profile
 * screen logs under the standalone or the settings screen id, as it was opened.
 */
public class ESIMLoggingUtils {

    private static String profileScreen(boolean standalone) {
        return standalone ? GlobalConst.SA_LOG_SCREEN_ID_PROFILE_MODE_STANDALONE
                : GlobalConst.SA_LOG_SCREEN_ID_PROFILE_MODE_SETTINGS;
    }

    public static void sendSALogForMobileNetworks() {
        SALogUtil.insertSALog(GlobalConst.SA_LOG_SCREEN_ID_SETTINGS_TAB,
                GlobalConst.SA_LOGGING_EVENTID_SETTINGS_MOBILE_NETWORKS, "Mobile networks");
    }

    public static void sendSALogForProfileNumber(int count) {
        SALogUtil.insertSALog(GlobalConst.SA_LOG_SCREEN_ID_SETTINGS_TAB,
                GlobalConst.SA_STATUS_LOGGING_EVENTID_PROFILE_NUMBER, "Profile number", count);
    }

    public static void sendSALogForManageSubscription(boolean standalone) {
        SALogUtil.insertSALog(profileScreen(standalone),
                GlobalConst.SA_LOGGING_EVENTID_PROFILE_SETTINGS_MANAGE_SUBSCRIPTION, "Manage subscription");
    }

    public static void sendSALogForDeleteProfile(boolean standalone) {
        SALogUtil.insertSALog(profileScreen(standalone),
                GlobalConst.SA_LOGGING_EVENTID_PROFILE_SETTINGS_DELETE_ESIM, "Delete eSIM");
    }

    public static void sendSALogForUnSubscription(boolean standalone) {
        SALogUtil.insertSALog(profileScreen(standalone),
                GlobalConst.SA_LOGGING_EVENTID_PROFILE_SETTINGS_UNSUBSCRIPTION, "Unsubscription");
    }

    public static void sendSALogForAddNetwork() {
        SALogUtil.insertSALog(GlobalConst.SA_LOG_SCREEN_ID_PROFILE_SETTINGS_MULTI_PROFILE,
                GlobalConst.SA_LOGGING_EVENTID_PROFILE_SETTINGS_MORE_ADD_NETWORK, "Add network");
    }

    public static void sendSALogForResetNetworkFromProfile() {
        SALogUtil.insertSALog(GlobalConst.SA_LOG_SCREEN_ID_PROFILE_SETTINGS_MULTI_PROFILE,
                GlobalConst.SA_LOGGING_EVENTID_PROFILE_SETTINGS_MORE_RESETMOBILENETWORKS, "Reset mobile networks");
    }

    public static void sendSALogForSelectPhoneNetwork(String detail) {
        SALogUtil.insertSALog(GlobalConst.SA_LOG_SCREEN_ID_NETWORKS_SETUP_SELECT_SIM,
                GlobalConst.SA_LOGGING_EVENTID_NETWORKS_SETUP_SELECT_SIM_SELECT_NETWORK, "Select network", detail);
    }

    public static void sendSALogForSkipInSelectPhoneSIM() {
        SALogUtil.insertSALog(GlobalConst.SA_LOG_SCREEN_ID_NETWORKS_SETUP_SELECT_SIM,
                GlobalConst.SA_LOGGING_EVENTID_NETWORKS_SETUP_SELECT_SIM_SKIP, "Skip");
    }

    public static void sendSALogForProfileInfoName(String name) {
        SALogUtil.insertSALog(GlobalConst.SA_LOG_SCREEN_ID_PROFILE_INFO_SETTINGS,
                GlobalConst.SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_PLAN_NAME, "Plan name", name);
    }

    public static void sendSALogForProfileInfoServiceProviderName(String name) {
        SALogUtil.insertSALog(GlobalConst.SA_LOG_SCREEN_ID_PROFILE_INFO_SETTINGS,
                GlobalConst.SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_SERVICE_PROVIDER, "Service provider", name);
    }

    public static void sendSALogForProfileInfoServiceState(String state) {
        SALogUtil.insertSALog(GlobalConst.SA_LOG_SCREEN_ID_PROFILE_INFO_SETTINGS,
                GlobalConst.SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_SERVICE_STATE, "Service state", state);
    }

    public static void sendSALogForProfileInfoStatus(Context context, boolean enabled) {
        SALogUtil.insertSALog(GlobalConst.SA_LOG_SCREEN_ID_PROFILE_INFO_SETTINGS,
                GlobalConst.SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_PLAN_STATUS, "Plan status", enabled ? 1 : 0);
    }

    public static void sendSALogForProfileNetwork(Context context, String network) {
        SALogUtil.insertSALog(GlobalConst.SA_LOG_SCREEN_ID_PROFILE_INFO_SETTINGS,
                GlobalConst.SA_LOGGING_EVENTID_PROFILE_SETTINGS_2ESIM_SELECT_NETWORK, "Select network", network);
    }
}
