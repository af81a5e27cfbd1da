/*
 * Forwards notification-settings events to SALogUtil through stateless static wrappers, so calls
 * can come in any order. The send methods call insertSALog with the same first argument "660", an
 * event number and a label. The save methods pass a Context, a key and a value to
 * registerPrefDetailSALog. The count methods reduce a LoggingInfo's two transition counters to one
 * detail string through NSUIConstants.getOnOffCountStirng.
 */
package com.samsung.android.gearoplugin.activity.notification.logging;

import android.content.Context;

import com.samsung.android.gearoplugin.constant.NSUIConstants;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class NotificationLoggingUtils {
    public static void sendSALogForManageNotification() {
        SALogUtil.insertSALog("660", 6600L, "Manage notifications");
    }

    public static void sendSALogForGearSilentPhoneAlerts() {
        SALogUtil.insertSALog("660", 6610L, "Mute connected phone_Detail");
    }

    public static void sendSALogForNotiIndicator() {
        SALogUtil.insertSALog("660", 6606L, "Notification indicator_Detail");
    }

    public static void sendSALogForSmartRelay() {
        SALogUtil.insertSALog("660", 6612L, "Smart relay_Detail");
    }

    public static void sendSALogForEnterNotificationSettings() {
        // Uses the one-argument overload, so only "660" is sent, with no event number or label.
        SALogUtil.insertSALog("660");
    }

    public static void sendSALogForCloseScreen() {
        // Sends an empty label, unlike every other send method here.
        SALogUtil.insertSALog("660", 1000L, "");
    }

    public static void saveSALogForNotificationOnOffStatus(Context context, boolean switchValue) {
        // A switch state is stored as a string flag: true becomes "1" and false becomes "0", so
        // turning the switch on records "6603" with "1".
        SALogUtil.registerPrefDetailSALog(context, "6603", switchValue ? "1" : "0");
    }

    public static void saveSALogForShowWhileGearStatus(Context context, boolean switchValue) {
        SALogUtil.registerPrefDetailSALog(context, "6614", switchValue ? "1" : "0");
    }

    public static void saveSALogForAutoShowDetails(Context context, boolean switchValue) {
        SALogUtil.registerPrefDetailSALog(context, "6615", switchValue ? "1" : "0");
    }

    public static void saveSALogForIndicatorStatus(Context context, boolean switchValue) {
        SALogUtil.registerPrefDetailSALog(context, "6616", switchValue ? "1" : "0");
    }

    public static void saveSALogForTurnOnScreenStatus(Context context, boolean switchValue) {
        SALogUtil.registerPrefDetailSALog(context, "6617", switchValue ? "1" : "0");
    }

    public static void saveSALogForShowWhileUsingPhoneStatus(Context context, boolean switchValue) {
        SALogUtil.registerPrefDetailSALog(context, "6618", switchValue ? "1" : "0");
    }

    public static void saveSALogForMuteConnectedPhoneStatus(Context context, boolean switchValue) {
        SALogUtil.registerPrefDetailSALog(context, "6619", switchValue ? "1" : "0");
    }

    public static void saveSALogForSmartRelayStatus(Context context, boolean switchValue) {
        SALogUtil.registerPrefDetailSALog(context, "6620", switchValue ? "1" : "0");
    }

    public static void saveSALogForAllAppsStatus(Context context, boolean switchValue) {
        SALogUtil.registerPrefDetailSALog(context, "6604", switchValue ? "1" : "0");
    }

    public static void saveSALogForAppsToSelectStatus(Context context, String appsToSelect) {
        // The caller's string is stored as given, with no "1"/"0" conversion, so its format is set
        // by the caller.
        SALogUtil.registerPrefDetailSALog(context, "6605", appsToSelect);
    }

    public static void sendSALogForNotificationSwitchCount(NotificationLoggingInfo.LoggingInfo notiAll) {
        // The two counters from the LoggingInfo are combined into one detail string that is sent
        // along with the event number and label.
        SALogUtil.insertSALog("660", 6601L, "Notification switch", NSUIConstants.getOnOffCountStirng(notiAll.getOffOn(), notiAll.getOnOff()));
    }

    public static void sendSALogForIndicatorSwitchCount(NotificationLoggingInfo.LoggingInfo notiIndicator) {
        // The counters are passed as getOnOff then getOffOn, the same order used by the two count
        // methods below.
        SALogUtil.insertSALog("660", 6607L, "Notification indicator_Switch", NSUIConstants.getOnOffCountStirng(notiIndicator.getOnOff(), notiIndicator.getOffOn()));
    }

    public static void sendSALogForMuteConnectedPhoneSwitchCount(NotificationLoggingInfo.LoggingInfo mutePhoneAlert) {
        SALogUtil.insertSALog("660", 6611L, "Mute connected phone_Switch", NSUIConstants.getOnOffCountStirng(mutePhoneAlert.getOnOff(), mutePhoneAlert.getOffOn()));
    }

    public static void sendSALogForSmartRelaySwitchCount(NotificationLoggingInfo.LoggingInfo smartRelay) {
        SALogUtil.insertSALog("660", 6613L, "Smart relay_Switch", NSUIConstants.getOnOffCountStirng(smartRelay.getOnOff(), smartRelay.getOffOn()));
    }
}
