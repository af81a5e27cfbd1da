/*
 * Keeps each watch's notification settings as boolean and string entries in a private
 * SharedPreferences file whose name is built from the peer id, opened through an encryption
 * context. Each public getter pairs one key with a default that is returned while the key is
 * absent, and each public saver writes one key through the private helpers.
 * saveAllNotificationSettings writes nine keys in one synchronous commit, removeSettingsPreference
 * deletes or empties the same file, and isExistNotificationSettingsPreference checks for it on
 * disk through a path helper. The boolean writers get the context from FileEncryptionUtils and
 * skip the write when it is null, while the readers and the string writer use
 * Utils.getEncryptionContext.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.io.File;

public class NotificationSettingsUtil {
    private static final String TAG = NotificationSettingsUtil.class.getSimpleName();
    /**
     * Defaults used only at read time when a key has never been stored; they are never written to
     * the file, so changing one changes what every peer without a saved value sees.
     */
    private static final boolean DEFAULT_MAIN_SWITCH = true;
    private static final boolean DEFAULT_SHOW_ONLY_WHILE_WEARING_GEAR = true;
    private static final boolean DEFAULT_MUTE_CONNECTED_PHONE = false;
    private static final boolean DEFAULT_NOTIFICATION_INDICATOR = true;
    private static final boolean DEFAULT_AUTO_SHOW_DETAILS = true;
    private static final boolean DEFAULT_TURN_ON_SCREEN = false;
    private static final boolean DEFAULT_SMART_RELAY = false;
    private static final boolean DEFAULT_APPS_INSTALLED_IN_THE_FUTURE = false;

    /**
     * Does nothing when the encryption context is null, so the stored settings survive in that
     * case.
     */
    public static void removeSettingsPreference(Context context, String peerId) {
        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
        if (encryptionContext != null) {
            // deleteSharedPreferences exists only from API 24; older releases clear every key and
            // apply instead, which leaves an empty file behind, so the existence check can still
            // report true afterwards.
            if (Build.VERSION.SDK_INT >= 24) {
                encryptionContext.deleteSharedPreferences(getPrefixFileName(peerId));
            } else {
                SharedPreferences.Editor editor = encryptionContext.getSharedPreferences(getPrefixFileName(peerId), Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.apply();
            }
        }
    }

    /**
     * The intent carries no extras, so the mute value itself is not part of the broadcast, only
     * the notice that the option changed.
     */
    public static void sendBroadcastMuteConnectedPhoneSetting(Context context) {
        NSLog.d(TAG, "sendBroadcastMuteConnectedPhone");
        Intent broadcast = new Intent("android.intent.hostmanager.action.NOTIFICATION_SILENT_PHONE_ALERT_OPTION");
        BroadcastHelper.sendBroadcast(context, broadcast);
    }

    /**
     * Nine keys go into a single editor and are committed synchronously, so they are stored
     * together; the MCC and LIMIT_NOTIFICATION keys are left as they are. The commit result and
     * any exception are only logged, and settings must be non-null because toString is called
     * first.
     */
    public static void saveAllNotificationSettings(Context context, String peerId, NotificationSettings settings) {
        NSLog.d(TAG, "saveAllNotificationSettings", settings.toString());
        boolean result;
        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
        if (encryptionContext != null) {
            SharedPreferences.Editor editor = encryptionContext.getSharedPreferences(getPrefixFileName(peerId), Context.MODE_PRIVATE).edit();
            editor.putBoolean("IS_ENABLED", settings.isOn());
            editor.putBoolean("SCREEN_ONOFF", settings.getTurnOnScreen());
            editor.putBoolean("DETAIL_GESTURE", settings.getAutoShowDetails());
            editor.putBoolean("NOTIFICATION_INDICATION", settings.getNotificationIndicator());
            editor.putBoolean("SHOW_WHILE_USING_PHONE", settings.getShowWhileUsingPhone());
            editor.putBoolean("SHOW_WHILE_WEARING_GEAR", settings.getShowOnlyWhileWearing());
            editor.putBoolean("SILENT_PHONE_ALERT", settings.getMuteConnectedPhone());
            editor.putBoolean("SMART_RELAY", settings.getSmartRelay());
            editor.putBoolean("APPS_INSTALLED_IN_THE_FUTURE", settings.getAppsInstalledInTheFuture());
            try {
                // commit blocks until the write finishes and returns whether it succeeded, unlike
                // the apply used by the single-key savers.
                result = editor.commit();
                NSLog.d(TAG, "saveAllNotificationSettings", "result : " + result);
            } catch (Exception e) {
                NSLog.e(TAG, "saveAllNotificationSettings", "Failed save");
            }
        }
    }

    /**
     * Looks at the file system directly rather than through SharedPreferences, so a value saved
     * with apply may not be seen here until its background write has created the file.
     */
    public static boolean isExistNotificationSettingsPreference(Context context, String peerId) {
        File file = new File(PathUtil.getSettingsPreferenceFilePath(context, peerId));
        boolean exist = file.exists();
        NSLog.v(TAG, "isExistNotificationSettingsPreference", "result: " + exist);
        return exist;
    }

    public static boolean getNotificationOnOff(Context context, String peerId) {
        return getBooleanData(context, peerId, "IS_ENABLED", DEFAULT_MAIN_SWITCH);
    }

    public static void saveNotificationOnOff(Context context, String peerId, boolean isChecked) {
        saveBooleanData(context, peerId, "IS_ENABLED", isChecked);
    }

    public static boolean getShowOnlyWhileWearing(Context context, String peerId) {
        return getBooleanData(context, peerId, "SHOW_WHILE_WEARING_GEAR", DEFAULT_SHOW_ONLY_WHILE_WEARING_GEAR);
    }

    public static void saveShowOnlyWhileWearing(Context context, String peerId, boolean isChecked) {
        saveBooleanData(context, peerId, "SHOW_WHILE_WEARING_GEAR", isChecked);
    }

    public static boolean getMuteConnectedPhone(Context context, String peerId) {
        return getBooleanData(context, peerId, "SILENT_PHONE_ALERT", DEFAULT_MUTE_CONNECTED_PHONE);
    }

    public static void saveMuteConnectedPhone(Context context, String peerId, boolean isChecked) {
        saveBooleanData(context, peerId, "SILENT_PHONE_ALERT", isChecked);
    }

    public static boolean getNotificationIndicator(Context context, String peerId) {
        return getBooleanData(context, peerId, "NOTIFICATION_INDICATION", DEFAULT_NOTIFICATION_INDICATOR);
    }

    public static void saveNotificationIndicator(Context context, String peerId, boolean isChecked) {
        saveBooleanData(context, peerId, "NOTIFICATION_INDICATION", isChecked);
    }

    /**
     * The CSC lookup and the LIMIT_NOTIFICATION read always run, because Java evaluates arguments
     * first, even when SHOW_WHILE_USING_PHONE is stored. Example: with neither key stored and a
     * CSC code of "att", equalsIgnoreCase gives true, so the result is true; with
     * LIMIT_NOTIFICATION stored as false, the result is false whatever the CSC.
     */
    public static boolean getShowWhileUsingPhone(Context context, String peerId) {
        // Falls back to the legacy LIMIT_NOTIFICATION key, whose default is true only for the ATT CSC.
        return getBooleanData(context, peerId, "SHOW_WHILE_USING_PHONE",
                getBooleanData(context, peerId, "LIMIT_NOTIFICATION", CscUtil.getWatchCscCode(peerId).equalsIgnoreCase("ATT")));
    }

    public static void saveShowWhileUsingPhone(Context context, String peerId, boolean isChecked) {
        saveBooleanData(context, peerId, "SHOW_WHILE_USING_PHONE", isChecked);
    }

    public static boolean getAutoShowDetails(Context context, String peerId) {
        return getBooleanData(context, peerId, "DETAIL_GESTURE", DEFAULT_AUTO_SHOW_DETAILS);
    }

    public static void saveAutoShowDetails(Context context, String peerId, boolean isChecked) {
        saveBooleanData(context, peerId, "DETAIL_GESTURE", isChecked);
    }

    public static boolean getTurnOnScreen(Context context, String peerId) {
        return getBooleanData(context, peerId, "SCREEN_ONOFF", DEFAULT_TURN_ON_SCREEN);
    }

    public static void saveTurnOnScreen(Context context, String peerId, boolean isChecked) {
        saveBooleanData(context, peerId, "SCREEN_ONOFF", isChecked);
    }

    public static boolean getSmartRelay(Context context, String peerId) {
        return getBooleanData(context, peerId, "SMART_RELAY", DEFAULT_SMART_RELAY);
    }

    public static void saveSmartRelay(Context context, String peerId, boolean isChecked) {
        saveBooleanData(context, peerId, "SMART_RELAY", isChecked);
    }

    public static boolean getAppsInstalledInTheFuture(Context context, String peerId) {
        return getBooleanData(context, peerId, "APPS_INSTALLED_IN_THE_FUTURE", DEFAULT_APPS_INSTALLED_IN_THE_FUTURE);
    }

    public static void saveAppsInstalledInTheFuture(Context context, String peerId, boolean isChecked) {
        saveBooleanData(context, peerId, "APPS_INSTALLED_IN_THE_FUTURE", isChecked);
    }

    /**
     * A null result means no MCC has been saved for this peer, since null is the default.
     */
    public static String getMccOnFirstConnection(Context context, String peerId) {
        return getStringData(context, peerId, "SETTING_MCC_ON_FIRST_CONNECTION", null);
    }

    public static void saveMccOnFirstConnection(Context context, String peerId, String mcc) {
        saveStringData(context, peerId, "SETTING_MCC_ON_FIRST_CONNECTION", mcc);
    }

    /**
     * Every accessor goes through this name, so each peer id maps to one file; for example "ABC"
     * gives "ABC_NOTI_SETTINGS", and a null id gives "null_NOTI_SETTINGS" through string
     * concatenation.
     */
    private static String getPrefixFileName(String peerId) {
        return peerId + "_NOTI_SETTINGS";
    }

    /**
     * apply updates the in-memory values at once and writes the file in the background, so a read
     * right after this sees the new value. When the encryption context is null, only the debug log
     * happens and nothing is stored.
     */
    private static void saveBooleanData(Context context, String peerId, String key, boolean value) {
        NSLog.d(TAG, "saveBooleanData", "key: " + key + ", value: " + value);
        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
        if (encryptionContext != null) {
            SharedPreferences.Editor editor = encryptionContext.getSharedPreferences(getPrefixFileName(peerId), Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            try {
                editor.apply();
            } catch (Exception e) {
                NSLog.e(TAG, "saveBooleanData", "Failed" +  " key: " + key + ", " + e.getMessage());
            }
        }
    }

    /**
     * Returns defaultValue when the key is missing; if the key holds a non-boolean value,
     * SharedPreferences throws ClassCastException instead.
     */
    private static boolean getBooleanData(Context context, String peerId, String key, boolean defaultValue) {
        Context encryptionContext = Utils.getEncryptionContext(context);
        SharedPreferences sp = encryptionContext.getSharedPreferences(getPrefixFileName(peerId), Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * Under SharedPreferences rules, putString with a null value removes the key, so saving a null
     * MCC makes getMccOnFirstConnection return its null default again.
     */
    private static void saveStringData(Context context, String peerId, String key, String value) {
        NSLog.d(TAG, "saveStringData", "key: " + key + ", value: " + value);
        Context encryptionContext = Utils.getEncryptionContext(context);
        SharedPreferences.Editor editor = encryptionContext.getSharedPreferences(getPrefixFileName(peerId), Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        try {
            editor.apply();
        } catch (Exception e) {
            NSLog.e(TAG, "saveStringData", "Failed" +  " key: " + key + ", " + e.getMessage());
        }
    }

    /**
     * Returns defaultValue when the key is absent, and null when both the key and the default are
     * missing.
     */
    private static String getStringData(Context context, String peerId, String key, String defaultValue) {
        Context encryptionContext = Utils.getEncryptionContext(context);
        SharedPreferences sp = encryptionContext.getSharedPreferences(getPrefixFileName(peerId), Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }
}
