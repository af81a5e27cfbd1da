package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.service.JSONSender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the screens that a notification list or setting changed (broadcasts), and the watch what
 * the user chose (JSON messages).
 */
public class BroadcastUtil {
    private static final String TAG = "BroadcastUtil";

    public static final String ACTION_LIST_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE";
    public static final String ACTION_LIST_COMPLETE = "android.intent.hostmanager.action.NOTIFICATION_LIST_COMPLETE";
    public static final String ACTION_APP_NAME_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_APP_NAME_UPDATE";
    public static final String ACTION_HISTORY_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_HISTORY_UPDATE";
    public static final String ACTION_WATCH_APP_MARK_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_WATCH_APP_MARK_UPDATE";

    private static void notify(Context context, Intent intent) {
        NSLog.d(TAG, "notify", intent.getAction());
        BroadcastHelper.sendBroadcast(context, intent);
    }

    public static void notifyListUpdated(Context context) {
        notify(context, new Intent(ACTION_LIST_UPDATE));
    }

    public static void notifyListCreated(Context context) {
        notify(context, new Intent(ACTION_LIST_COMPLETE));
    }

    public static void notifyAppNameUpdated(Context context) {
        notify(context, new Intent(ACTION_APP_NAME_UPDATE));
    }

    public static void notifyHistoryChanged(Context context) {
        notify(context, new Intent(ACTION_HISTORY_UPDATE));
    }

    public static void notifyWatchAppMarkStateUpdated(Context context, String packageName, boolean isMarked) {
        notify(context, new Intent(ACTION_WATCH_APP_MARK_UPDATE)
                .putExtra("packageName", packageName).putExtra("marked", isMarked));
    }

    /** The watch hears whether its own app's notifications are on. */
    public static void sendBroadcastMarkedWatchApp(Context context, NotificationApp app) {
        send("mgr_notification_watch_app_marked_ind", "packageName", app.getPackageName(), app.getMark());
    }

    /** The watch hears whether a predefined app (call, messages, ...) of the phone is on. */
    public static void sendAppMarkedStatusWithJSON(String packageName, boolean isMarked, String deviceId) {
        send("mgr_notification_app_marked_ind", "packageName", packageName, isMarked);
    }

    public static void sendAllSettingsMessage(String deviceId, NotificationSettings settings) {
        try {
            JSONObject json = new JSONObject();
            json.put("msgId", "mgr_notification_settings_ind");
            json.put("on", settings.isOn());
            json.put("showWhileUsingPhone", settings.getShowWhileUsingPhone());
            json.put("turnOnScreen", settings.getTurnOnScreen());
            json.put("autoShowDetails", settings.getAutoShowDetails());
            json.put("indicator", settings.getNotificationIndicator());
            json.put("showOnlyWhileWearing", settings.getShowOnlyWhileWearing());
            json.put("muteConnectedPhone", settings.getMuteConnectedPhone());
            json.put("smartRelay", settings.getSmartRelay());
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
        } catch (JSONException e) {
            NSLog.e(TAG, "sendAllSettingsMessage", e.getMessage());
        }
    }

    public static void sendScreenSetMessage(String deviceId, boolean value) {
        send("mgr_notification_setting_ind", "setting", "turnOnScreen", value);
    }

    public static void sendDetailGestureSetMessage(String deviceId, boolean value) {
        send("mgr_notification_setting_ind", "setting", "autoShowDetails", value);
    }

    public static void sendIndicatorSetMessage(String deviceId, boolean value) {
        send("mgr_notification_setting_ind", "setting", "indicator", value);
    }

    public static void sendNotificationSetMessage(String deviceId, boolean value) {
        send("mgr_notification_setting_ind", "setting", "on", value);
    }

    public static void sendShowWhileWearSetMessage(String deviceId, boolean value) {
        send("mgr_notification_setting_ind", "setting", "showOnlyWhileWearing", value);
    }

    public static void sendSmartRelaySetMessage(String deviceId, boolean value) {
        send("mgr_notification_setting_ind", "setting", "smartRelay", value);
    }

    private static void send(String msgId, String key, String name, boolean value) {
        try {
            JSONObject json = new JSONObject();
            json.put("msgId", msgId);
            json.put(key, name);
            json.put("value", value);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
        } catch (JSONException e) {
            NSLog.e(TAG, "send", e.getMessage());
        }
    }

    /** Whether the watch is worn (1) or not (0), for the providers that act on it. */
    public static void notifyGearWearOnOffChanged(Context context, int wearOnOff) {
        notify(context, new Intent("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE").putExtra("wear_onoff", wearOnOff));
    }
}
