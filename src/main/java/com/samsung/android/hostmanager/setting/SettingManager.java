package com.samsung.android.hostmanager.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.JSONSender;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The watch's settings that the phone mirrors: what the watch sends (its mirroring sync
 * requests) is kept by message, a preference file each (a watch setting and its text-to-speech
 * setting also in the UI's models, HostManagerInterface.onSettingMirrored), and the phone's
 * requests go to the watch as MGR_SETTING_MIRRORING_SYNC_REQ.
 */
public class SettingManager {
    private static final String TAG = SettingManager.class.getSimpleName();
    private static final String TTS_MIRRORING = "tts_setting_mirroring_sync_req";
    private static final String GEAR_MIRRORING = "gear_setting_mirroring_sync_req";
    private static SettingManager sInstance;

    public static synchronized SettingManager getInstance() {
        if (sInstance == null) {
            sInstance = new SettingManager();
        }
        return sInstance;
    }

    /** Keeps the settings of a mirroring message from the watch, field by field. */
    public void update(Context context, JSONObject data, int mode) {
        String msgId = data.optString(JSONUtil.MSG_ID);
        Log.d(TAG, "update() " + msgId + " mode " + mode);
        SharedPreferences.Editor editor = context.getSharedPreferences(msgId, Context.MODE_PRIVATE).edit();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!JSONUtil.MSG_ID.equals(key)) {
                editor.putString(key, String.valueOf(data.opt(key)));
            }
        }
        editor.apply();
        if (GEAR_MIRRORING.equals(msgId) || TTS_MIRRORING.equals(msgId)) {
            com.samsung.android.gearoplugin.HostManagerInterface.getInstance().onSettingMirrored(data.optString("group"),
                    data.optString("key"), data.optString("attribute"), data.optString("value"));
        }
    }

    /** Forgets the watch's text-to-speech settings. */
    public void clearTTSPref(Context context) {
        context.getSharedPreferences(TTS_MIRRORING, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** Asks the watch for all its settings. */
    public void requestFullSync() {
        sendToWMS("all", "fullsync", null, null, null, null);
    }

    /** Asks the watch which settings it has, before they are synced. */
    public void requestSettingResource() {
        sendToWMS("all", "check", null, null, null, null);
    }

    /** Sends a settings request (or a setting's new value) to the watch's settings service. */
    public boolean sendToWMS(String group, String type, String key, String attribute, String value, String deviceId) {
        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_MIRRORING_SYNC_REQ, group, type, key, attribute, value, deviceId);
        return JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }
}
