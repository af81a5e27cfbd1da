package com.samsung.android.hostmanager.notification.apps;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.NotificationHandler;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.service.JSONSender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The alert settings of one watch's listed apps, one a package (shared by the phone's users that
 * have it), kept in the watch's "<deviceId>_NOTI_ALERT_SETTINGS" preferences and told to the watch.
 */
public class NotificationAlertSettingsRepository {
    private static final String TAG = "NotificationAlertSettingsRepository";
    private static final String KEY = "alert_settings";

    private final Context mContext;
    private final NotificationHandler mHandler;
    private final String mDeviceId;
    private final HashMap<String, AlertSettings> mAlertSettingsMap = new HashMap<String, AlertSettings>();

    NotificationAlertSettingsRepository(Context context, NotificationHandler handler, String deviceId) {
        mContext = context;
        mHandler = handler;
        mDeviceId = deviceId;
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(mDeviceId + "_NOTI_ALERT_SETTINGS", Context.MODE_PRIVATE);
    }

    synchronized void loadDataFromDb() {
        mAlertSettingsMap.clear();
        String json = getPreferences().getString(KEY, null);
        if (json != null) {
            List<AlertSettings> list = new Gson().fromJson(json, new TypeToken<List<AlertSettings>>() {}.getType());
            for (AlertSettings alertSettings : list) {
                mAlertSettingsMap.put(alertSettings.getPackageName(), alertSettings);
            }
        }
        NSLog.d(TAG, "loadDataFromDb", "size: " + mAlertSettingsMap.size());
    }

    private void save() {
        final String json = new Gson().toJson(getAllAlertSettings());
        mHandler.post(() -> getPreferences().edit().putString(KEY, json).apply());
    }

    /** Each listed app has its settings; settings of packages no longer listed go. */
    synchronized void checkAllAlertSettingsApps(ArrayList<NotificationApp> appList) {
        HashSet<String> listed = new HashSet<String>();
        for (NotificationApp app : appList) {
            if (!app.isWatchApp()) {
                listed.add(app.getPackageName());
                checkAlertSettings(app);
            }
        }
        mAlertSettingsMap.keySet().retainAll(listed);
        save();
    }

    /** The app's user is counted in its package's settings, made when missing. */
    synchronized void checkAlertSettings(NotificationApp app) {
        AlertSettings alertSettings = mAlertSettingsMap.get(app.getPackageName());
        if (alertSettings == null) {
            alertSettings = new AlertSettings(app.getPackageName(),
                    PredefineAppUtil.isSupportAlertSettingsApp(app.getPackageName()));
            mAlertSettingsMap.put(app.getPackageName(), alertSettings);
        }
        if (!alertSettings.getInstalledUserList().contains(app.getUserId())) {
            alertSettings.getInstalledUserList().add(app.getUserId());
            save();
        }
    }

    synchronized AlertSettings getAlertSettings(NotificationApp app) {
        return mAlertSettingsMap.get(app.getPackageName());
    }

    synchronized ArrayList<AlertSettings> getAllAlertSettings() {
        return new ArrayList<AlertSettings>(mAlertSettingsMap.values());
    }

    synchronized void removeUserId(NotificationApp app) {
        AlertSettings alertSettings = getAlertSettings(app);
        if (alertSettings != null) {
            alertSettings.getInstalledUserList().remove(Integer.valueOf(app.getUserId()));
            save();
        }
    }

    synchronized void removeAlertSettings(NotificationApp app) {
        mAlertSettingsMap.remove(app.getPackageName());
        save();
    }

    synchronized void changePackageName(String oldPackageName, String newPackageName) {
        AlertSettings alertSettings = mAlertSettingsMap.remove(oldPackageName);
        if (alertSettings != null) {
            alertSettings.setPackageName(newPackageName);
            mAlertSettingsMap.put(newPackageName, alertSettings);
            save();
        }
    }

    synchronized void clear() {
        mAlertSettingsMap.clear();
    }

    void setAppIsOnOff(NotificationApp app, boolean isOn) {
        setAppIsOnOff(app.getPackageName(), isOn);
    }

    public synchronized void setAppIsOnOff(String packageName, boolean isOn) {
        AlertSettings alertSettings = mAlertSettingsMap.get(packageName);
        if (alertSettings != null) {
            alertSettings.setOnOff(isOn);
            changed(alertSettings);
        }
    }

    public synchronized void setAppAlertStyle(String packageName, int style) {
        AlertSettings alertSettings = mAlertSettingsMap.get(packageName);
        if (alertSettings != null) {
            alertSettings.setAlertStyle(style);
            changed(alertSettings);
        }
    }

    public synchronized void setAppAlertSound(String packageName, int sound) {
        AlertSettings alertSettings = mAlertSettingsMap.get(packageName);
        if (alertSettings != null) {
            alertSettings.setSound(sound);
            changed(alertSettings);
        }
    }

    public synchronized void setAppAlertVibration(String packageName, int vibration) {
        AlertSettings alertSettings = mAlertSettingsMap.get(packageName);
        if (alertSettings != null) {
            alertSettings.setVibration(vibration);
            changed(alertSettings);
        }
    }

    public synchronized void setNotificationStyleOnWatch(String packageName, boolean useNotifications) {
        AlertSettings alertSettings = mAlertSettingsMap.get(packageName);
        if (alertSettings != null) {
            alertSettings.setNotificationStyleOnWatch(useNotifications);
            changed(alertSettings);
        }
    }

    private void changed(AlertSettings alertSettings) {
        save();
        JSONArray array = new JSONArray();
        array.put(toJson(alertSettings));
        send(array);
    }

    synchronized void sendAllAppAlertSettings() {
        JSONArray array = new JSONArray();
        for (AlertSettings alertSettings : mAlertSettingsMap.values()) {
            array.put(toJson(alertSettings));
        }
        send(array);
    }

    private JSONObject toJson(AlertSettings alertSettings) {
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", alertSettings.getPackageName());
            json.put("onOff", alertSettings.isOnOff());
            json.put("alertStyle", alertSettings.getAlertStyle());
            json.put("sound", alertSettings.getSound());
            json.put("vibration", alertSettings.getVibration());
            json.put("notificationStyleOnWatch", alertSettings.isNotificationStyleOnWatch());
        } catch (JSONException e) {
            NSLog.e(TAG, "toJson", e.getMessage());
        }
        return json;
    }

    private void send(JSONArray array) {
        try {
            JSONObject json = new JSONObject();
            json.put("msgId", "mgr_notification_alert_settings_ind");
            json.put("alertSettings", array);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
        } catch (JSONException e) {
            NSLog.e(TAG, "send", e.getMessage());
        }
    }
}
