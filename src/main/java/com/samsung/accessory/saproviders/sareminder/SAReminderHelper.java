package com.samsung.accessory.saproviders.sareminder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.sareminder.utils.SALog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message ids, message types and the reminder app's answers used by SAReminderProviderImpl.
 */
public class SAReminderHelper {
    private static final String TAG = "SAReminderHelper";
    private static final String PREF_NAME = "sareminder_pref";
    private static final String KEY_COMPRESSION = "data_compression_available";
    private static final String KEY_GM_IGNORE = "gm_ignore_device";
    /**
     * Messages longer than this go to the phone app gzip-compressed.
     */
    static final int COMPRESSION_THRESHOLD = 32 * 1024;

    /**
     * Message types, also the what of the retry handler (1 and 2 are its connection retries).
     * A message id is "reminder-" + kind + "-req|rsp|ind|ack"; both directions of a kind share a
     * type, so the watch's answer cancels the retry of what the phone sent.
     */
    static final int TYPE_OTHER = 0;
    private static final String[][] KINDS = {
            {"sync-supported", "synctime", "list", "space-category", "image"}, // 3
            {"notification", "mobile-notiaction", "gear-notiaction"}, // 4
            {"gear-update", "mobile-update"}, // 5
            {"webaction", "cardaction", "detailaction"}, // 6
    };

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setDataCompressionAvailable(Context context, boolean available) {
        getPrefs(context).edit().putBoolean(KEY_COMPRESSION, available).apply();
    }

    public static boolean getDataCompressionAvailable(Context context) {
        return getPrefs(context).getBoolean(KEY_COMPRESSION, false);
    }

    public static boolean needToCompression(String message) {
        return message != null && message.length() > COMPRESSION_THRESHOLD;
    }

    public static String getMessageId(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        try {
            return new JSONObject(message).optString("msgId", null);
        } catch (JSONException e) {
            SALog.e(TAG, "getMessageId: " + e.getMessage());
            return null;
        }
    }

    static int typeOf(String msgId) {
        if (msgId == null || !msgId.startsWith("reminder-") || msgId.lastIndexOf('-') <= 9) {
            return TYPE_OTHER;
        }
        String kind = msgId.substring(9, msgId.lastIndexOf('-'));
        for (int i = 0; i < KINDS.length; i++) {
            for (String k : KINDS[i]) {
                if (k.equalsIgnoreCase(kind)) {
                    return i + 3;
                }
            }
        }
        return TYPE_OTHER;
    }

    /**
     * Type of a message from the phone app; throws when it is no JSON with a msgId.
     */
    public static int extractTypeFromMessageId(String message) throws JSONException {
        if (TextUtils.isEmpty(message)) {
            return TYPE_OTHER;
        }
        return typeOf(new JSONObject(message).getString("msgId"));
    }

    public static int extractTypeFromGearMessage(String message) {
        return typeOf(getMessageId(message));
    }

    /**
     * The answer id to a request id: "-req" becomes "-rsp".
     */
    public static String transferMessageId(String msgId) {
        return msgId != null && msgId.endsWith("-req") ? msgId.substring(0, msgId.length() - 4) + "-rsp" : msgId;
    }

    private static boolean askReminder(Context context, String arg) {
        try {
            Bundle result = context.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER,
                    "gear-method-command", arg, null);
            return result != null && result.getBoolean("result", false);
        } catch (IllegalArgumentException | SecurityException e) {
            SALog.w(TAG, arg + ": " + e.getMessage());
            return false;
        }
    }

    public static boolean getReminderIsSyncSupported(Context context) {
        return askReminder(context, "gear-req-is-sync-supported");
    }

    public static boolean getReminderLaunched(Context context) {
        return askReminder(context, "gear-req-is-launched");
    }

    /**
     * Tells the phone app the spec version the watch sent and whether sync is supported.
     */
    public static void sendSpecVersionToPhoneApp(Context context, String receivedMsg, boolean syncSupported) {
        int specVersion = 0;
        try {
            specVersion = new JSONObject(receivedMsg).optInt("specVersion", 0);
        } catch (JSONException e) {
            SALog.e(TAG, "sendSpecVersionToPhoneApp: " + e.getMessage());
        }
        Intent intent = new Intent("com.samsung.android.app.reminder.GEAR_SPEC_VERSION");
        intent.setPackage(SAReminderConstants.REMINDER_PACKAGE_NAME);
        intent.putExtra("spec_version", specVersion);
        intent.putExtra("sync_supported", syncSupported);
        BroadcastHelper.sendBroadcast(context, intent);
    }

    public static void sendActionProviderRecentlyReceivedHistoryWrite(Context context) {
        Intent intent = new Intent("com.samsung.android.app.reminder.RECENTLY_RECEIVED_HISTORY_WRITE");
        intent.setPackage(SAReminderConstants.REMINDER_PACKAGE_NAME);
        BroadcastHelper.sendBroadcast(context, intent);
    }

    /**
     * Remembers the watch that connected, by its Bluetooth name.
     */
    public static void initGmIgnore(Context context, String deviceName) {
        getPrefs(context).edit().putString(KEY_GM_IGNORE, deviceName).apply();
    }
}
