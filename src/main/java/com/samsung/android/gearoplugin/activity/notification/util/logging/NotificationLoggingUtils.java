/*
 * Turns actions and setting values on the notification settings screens into analytics calls
 * through SALogUtil. The send methods record an event for a screen ID, using an id and name taken
 * from NotificationLoggingConstants or given as literals, and some add a detail string. The save
 * methods register preference details under fixed codes, as "1"/"0" flags, counts or composed
 * strings. saveSALogForNotificationSettings spreads one NotificationSettings snapshot over one
 * detail per setting. saveSALogForAlertSettings builds a single summary from per-app alert
 * settings and the sound and vibration name lists read from the host manager.
 */
package com.samsung.android.gearoplugin.activity.notification.util.logging;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.constant.NSUIConstants;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;

import java.util.ArrayList;

public class NotificationLoggingUtils {

    /**
     * Unpacks a LoggingInfo into its id and name. The overload below does the same and also passes
     * a detail string.
     */
    private static void insertSALog(String screenID, NotificationLoggingConstants.LoggingInfo loggingInfo) {
        SALogUtil.insertSALog(screenID, loggingInfo.getId(), loggingInfo.getName());
    }

    private static void insertSALog(String screenID, NotificationLoggingConstants.LoggingInfo loggingInfo, String detail) {
        SALogUtil.insertSALog(screenID, loggingInfo.getId(), loggingInfo.getName(), detail);
    }

    /**
     * Logs entering the screen alone, with no event id.
     */
    public static void sendSALogForEnterScreen(String screenID) {
        SALogUtil.insertSALog(screenID);
    }

    public static void sendSALogForOpenSeeAll(String screenID) {
        insertSALog(screenID, NotificationLoggingConstants.NotificationMain.Event.MANAGE_NOTIFICATIONS);
    }

    public static void sendSALogForOpenAdvancedNotificationSettings(String screenID) {
        insertSALog(screenID, NotificationLoggingConstants.NotificationMain.Event.OPEN_ADVANCED_NOTIFICATION_SETTINGS);
    }

    public static void sendSALogForMuteConnectedPhone(String screenID) {
        insertSALog(screenID, NotificationLoggingConstants.AdvancedFeatures.Event.MUTE_CONNECTED_PHONE);
    }

    public static void sendSALogForAutoOpenAppsOnPhone(String screenID) {
        insertSALog(screenID, NotificationLoggingConstants.AdvancedFeatures.Event.AUTO_OPEN_APPS_ON_PHONE);
    }

    /**
     * Acts only when screenID equals "660", ignoring case. Only the RecentlyInstalled and
     * MostRecent filters map to events, and any other filter or screen logs nothing. A non-null
     * filter is required on screen "660", because switching on a null enum throws
     * NullPointerException.
     */
    public static void sendSALogForSetFromAppsList(String screenID, NotificationConstants.AppListFilter enumlistType) {
        if (screenID.equalsIgnoreCase("660")) {
            switch (enumlistType) {
                case RecentlyInstalled:
                    sendSALogForSetFromNewAppsList(screenID);
                    return;
                case MostRecent:
                    sendSALogForSetFromRecentlyReceivedAppsList(screenID);
                    return;
                default:
                    return;
            }
        }
    }

    private static void sendSALogForSetFromNewAppsList(String screenID) {
        insertSALog(screenID, NotificationLoggingConstants.NotificationMain.Event.RECENTLY_INSTALLED_APPS);
    }

    private static void sendSALogForSetFromRecentlyReceivedAppsList(String screenID) {
        insertSALog(screenID, NotificationLoggingConstants.NotificationMain.Event.RECENTLY_SENT_NOTIFICATIONS);
    }

    /**
     * A null filter logs nothing. Otherwise the filter's logging name becomes the event detail.
     */
    public static void sendSALogForAppsFilter(String screenID, NotificationConstants.AppListFilter enumlistType) {
        if (enumlistType != null) {
            insertSALog(screenID, NotificationLoggingConstants.ManageNotifications.Event.SPINNER_APPS_FILTER, enumlistType.getLoggingName());
        }
    }

    /**
     * notificationSettings must be non-null. Each getter's value goes straight to its own saver,
     * and each saver registers one detail code.
     */
    public static void saveSALogForNotificationSettings(Context context, NotificationSettings notificationSettings) {
        saveSALogForNotificationOnOffStatus(context, notificationSettings.isOn());
        saveSALogForShowOnlyWhileWearingStatus(context, notificationSettings.getShowOnlyWhileWearing());
        saveSALogForMuteConnectedPhoneStatus(context, notificationSettings.getMuteConnectedPhone());
        saveSALogForShowWhileUsingPhoneStatus(context, notificationSettings.getShowWhileUsingPhone());
        saveSALogForTurnOnForNewAppsStatus(context, notificationSettings.getTurnOnForNewApps());
        saveSALogForShowWithDetails(context, notificationSettings.getShowWithDetails());
        saveSALogForTurnOnScreenStatus(context, notificationSettings.getTurnOnScreen());
        saveSALogForAutoOpenAppsOnPhoneStatus(context, notificationSettings.getAutoOpenAppsOnPhone());
    }

    /**
     * Each private saver below writes its boolean as "1" or "0" under its own fixed detail code.
     */
    private static void saveSALogForNotificationOnOffStatus(Context context, boolean isChecked) {
        SALogUtil.registerPrefDetailSALog(context, "6603", isChecked ? "1" : "0");
    }

    private static void saveSALogForShowOnlyWhileWearingStatus(Context context, boolean isChecked) {
        SALogUtil.registerPrefDetailSALog(context, "6614", isChecked ? "1" : "0");
    }

    private static void saveSALogForMuteConnectedPhoneStatus(Context context, boolean isChecked) {
        SALogUtil.registerPrefDetailSALog(context, "6646", isChecked ? "1" : "0");
    }

    private static void saveSALogForShowWhileUsingPhoneStatus(Context context, boolean isChecked) {
        SALogUtil.registerPrefDetailSALog(context, "6618", isChecked ? "1" : "0");
    }

    private static void saveSALogForTurnOnForNewAppsStatus(Context context, boolean isChecked) {
        SALogUtil.registerPrefDetailSALog(context, "6608", isChecked ? "1" : "0");
    }

    /**
     * Writes code "6615", the same code that saveSALogForAutoShowDetails uses, so both report to
     * one detail key.
     */
    private static void saveSALogForShowWithDetails(Context context, boolean isChecked) {
        SALogUtil.registerPrefDetailSALog(context, "6615", isChecked ? "1" : "0");
    }

    /**
     * This one is public, so callers can record a turn-on-screen change on its own, outside the
     * full settings snapshot.
     */
    public static void saveSALogForTurnOnScreenStatus(Context context, boolean isChecked) {
        SALogUtil.registerPrefDetailSALog(context, "6617", isChecked ? "1" : "0");
    }

    private static void saveSALogForAutoOpenAppsOnPhoneStatus(Context context, boolean isChecked) {
        SALogUtil.registerPrefDetailSALog(context, "6647", isChecked ? "1" : "0");
    }

    public static void saveSALogForAllAppsStatus(Context context, boolean isChecked) {
        SALogUtil.registerPrefDetailSALog(context, "6604", isChecked ? "1" : "0");
    }

    /**
     * The value is registered as given, with no conversion. The same holds for the
     * sent-notifications saver below.
     */
    public static void saveSALogForRecentlyInstalledApps(Context context, String value) {
        SALogUtil.registerPrefDetailSALog(context, "6631", value);
    }

    public static void saveSALogForRecentlySentNotifications(Context context, String value) {
        SALogUtil.registerPrefDetailSALog(context, "6633", value);
    }

    /**
     * The count goes to the int overload of registerPrefDetailSALog, not as a "1"/"0" string.
     */
    public static void saveSALogForAppsToSelectStatus(Context context, int size) {
        SALogUtil.registerPrefDetailSALog(context, "6605", size);
    }

    public static void saveSALogForAlertSettings(Context context, ArrayList<AlertSettings> settings) {
        // Keeps only settings that support a notification style. A null or empty input leaves this
        // list empty, so nothing is registered at the end.
        ArrayList<AlertSettings> notificationSettings = new ArrayList<>();
        if (settings != null && settings.size() > 0) {
            for (AlertSettings setting : settings) {
                if (setting.isSupportNotificationStyle()) {
                    notificationSettings.add(setting);
                }
            }
        }
        // These name lists are looked up by each setting's sound and vibration index below.
        ArrayList<String> sound = HostManagerUtils.getListItem(context, 4);
        ArrayList<String> vibration = HostManagerUtils.getNotificationVibrationFromHostManager(context);
        StringBuilder appAlertData = new StringBuilder();
        if (notificationSettings.size() > 0) {
            for (AlertSettings data : notificationSettings) {
                // Puts ", " before every entry except the first, so the entries join as "{...},
                // {...}".
                if (notificationSettings.indexOf(data) > 0) {
                    appAlertData.append(", ");
                }
                if (data.isSupportNotificationStyle()) {
                    StringBuilder alertData = new StringBuilder();
                    alertData.append("{");
                    // Each entry is built as {logging name, 1|0} and then extended by style. For
                    // example, an Alert-style app on the watch with sound index 0 and vibration
                    // index 2 gives "{name, 1, a, Default sound, <vibration item 2>}".
                    alertData.append(PredefineAppList.ImportantMessageApp.getLoggingName(data.getPackageName()));
                    alertData.append(", ");
                    alertData.append(data.isNotificationStyleOnWatch() ? "1" : "0");
                    if (data.isNotificationStyleOnWatch()) {
                        // Styles other than Alert and Silent add nothing after the "1".
                        NotificationConstants.AlertStyle alertStyle = NotificationConstants.AlertStyle.getItem(data.getAlertStyle());
                        String str;
                        if (alertStyle == NotificationConstants.AlertStyle.Alert) {
                            alertData.append(", ");
                            alertData.append("a");
                            str = "Default sound";
                            // An index of 0 or below, or a null or empty list, keeps the default
                            // label. Only a positive index reads from the list.
                            if (!(sound == null || sound.size() <= 0 || data.getSound() <= 0)) {
                                str = sound.get(data.getSound());
                            }
                            alertData.append(", ");
                            alertData.append(str);
                            str = "Default vibration";
                            if (!(vibration == null || vibration.size() <= 0 || data.getVibration() <= 0)) {
                                str = vibration.get(data.getVibration());
                            }
                            alertData.append(", ");
                            alertData.append(str);
                        } else if (alertStyle == NotificationConstants.AlertStyle.Silent) {
                            alertData.append(", ");
                            alertData.append("b");
                        }
                    }
                    alertData.append("}");
                    appAlertData.append(alertData.toString());
                }
            }
        }
        // Registers only when at least one app produced an entry.
        if (!TextUtils.isEmpty(appAlertData.toString())) {
            SALogUtil.registerPrefDetailSALog(context, "6635", appAlertData.toString());
        }
    }

    private static void insertSALogDependsOnCondition(String screenID, NotificationLoggingConstants.LoggingInfo loggingInfo, boolean isChecked) {
        // The detail names the change toward the new state: true is logged as "Off->On" and false
        // as "On->Off".
        insertSALog(screenID, loggingInfo, isChecked ? "Off->On" : "On->Off");
    }

    public static void sendSALogForNotificationSwitch(String screenID, boolean isChecked) {
        insertSALogDependsOnCondition(screenID, NotificationLoggingConstants.NotificationMain.Event.NOTIFICATION_SWITCH, isChecked);
    }

    public static void sendSALogForMuteConnectedPhoneSwitch(String screenID, boolean isChecked) {
        insertSALogDependsOnCondition(screenID, NotificationLoggingConstants.MuteConnectedPhoneDetail.Event.SWITCH, isChecked);
    }

    public static void sendSALogForAutoOpenAppsOnPhoneSwitch(String screenID, boolean isChecked) {
        insertSALogDependsOnCondition(screenID, NotificationLoggingConstants.AutoOpenAppsOnPhoneDetail.Event.SWITCH, isChecked);
    }

    public static void sendSALogForAllCheckSwitch(String screenID, boolean isChecked) {
        insertSALogDependsOnCondition(screenID, NotificationLoggingConstants.ManageNotifications.Event.ALL_APPS, isChecked);
    }

    public static void sendSALogForSearch(String screenID) {
        insertSALog(screenID, NotificationLoggingConstants.ManageNotifications.Event.SEARCH);
    }

    /**
     * The target string picks both the screen and the event. Any other target leaves screenID
     * empty and loggingInfo null, so nothing is logged. The message becomes the detail.
     */
    public static void sendSALogForCustomSoundAndVibration(String target, String message) {
        String screenID;
        NotificationLoggingConstants.LoggingInfo loggingInfo;
        switch (target) {
            case "vibrate_setting":
                screenID = "668";
                loggingInfo = NotificationLoggingConstants.NotificationVibration.Event.ITEM;
                break;
            case "sound_setting":
                screenID = "667";
                loggingInfo = NotificationLoggingConstants.NotificationSound.Event.ITEM;
                break;
            default:
                screenID = "";
                loggingInfo = null;
                break;
        }
        if (!TextUtils.isEmpty(screenID) && loggingInfo != null) {
            insertSALog(screenID, loggingInfo, message);
        }
    }

    /**
     * These senders use the fixed screen "660" and literal event ids and names instead of
     * NotificationLoggingConstants.
     */
    public static void sendSALogForNotificationIndicator() {
        SALogUtil.insertSALog("660", 6606L, "Notification indicator_Detail");
    }

    public static void sendSALogForSmartRelay() {
        SALogUtil.insertSALog("660", 6612L, "Smart relay_Detail");
    }

    public static void sendSALogForMuteConnectedPhone() {
        SALogUtil.insertSALog("660", 6610L, "Mute connected phone_Detail");
    }

    public static void sendSALogForEnterNotificationSettings() {
        SALogUtil.insertSALog("660");
    }

    public static void sendSALogForManageNotification() {
        SALogUtil.insertSALog("660", 6600L, "Manage notifications");
    }

    public static void sendSALogForCloseScreen() {
        // Logs event id 1000 with an empty name on screen "660".
        SALogUtil.insertSALog("660", 1000L, "");
    }

    public static void saveSALogForAutoShowDetails(Context context, boolean switchValue) {
        // Shares code "6615" with saveSALogForShowWithDetails.
        SALogUtil.registerPrefDetailSALog(context, "6615", switchValue ? "1" : "0");
    }

    public static void saveSALogForIndicatorStatus(Context context, boolean switchValue) {
        SALogUtil.registerPrefDetailSALog(context, "6616", switchValue ? "1" : "0");
    }

    /**
     * The detail is built by NSUIConstants.getOnOffCountStirng from the object's getOnOff and
     * getOffOn values. The two count senders below follow the same pattern with their own ids.
     */
    public static void sendSALogForIndicatorSwitchCount(LoggingInfo notiIndicator) {
        SALogUtil.insertSALog("660", 6607L, "Notification indicator_Switch", NSUIConstants.getOnOffCountStirng(notiIndicator.getOnOff(), notiIndicator.getOffOn()));
    }

    public static void sendSALogForMuteConnectedPhoneSwitchCount(LoggingInfo mutePhoneAlert) {
        SALogUtil.insertSALog("660", 6611L, "Mute connected phone_Switch", NSUIConstants.getOnOffCountStirng(mutePhoneAlert.getOnOff(), mutePhoneAlert.getOffOn()));
    }

    public static void sendSALogForSmartRelaySwitchCount(LoggingInfo smartRelay) {
        SALogUtil.insertSALog("660", 6613L, "Smart relay_Switch", NSUIConstants.getOnOffCountStirng(smartRelay.getOnOff(), smartRelay.getOffOn()));
    }
}
