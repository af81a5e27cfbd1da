/*
 * Checks whether one fixed notification listener component appears in the secure setting that
 * lists enabled listeners, and acts on the answer. checkAndRequestPermission first asks
 * isEnabledPermission; if the component is listed, it starts the dependent service through
 * ServiceHelper. Otherwise it calls requestNLSAccessPermission, which reads the setting again and
 * returns one of the three REQUEST_ON_GOING_NOTI_TYPE codes. Only the older-release branch of that
 * method writes the setting; all other paths only read it.
 */
package com.samsung.android.gearoplugin.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.service.ServiceHelper;

public class NotificationPermission {

    private static final String TAG = NotificationPermission.class.getSimpleName();

    /**
     * These are the result codes of requestNLSAccessPermission: 0 means the component was listed
     * on the second read, 1 means it was appended to the setting, and 2 means nothing was changed.
     */
    public static final int REQUEST_ON_GOING_NOTI_TYPE_NORMAL = 0;
    public static final int REQUEST_ON_GOING_NOTI_TYPE_SUCCESS = 1;
    public static final int REQUEST_ON_GOING_NOTI_TYPE_FAIL = 2;

    public static void checkAndRequestPermission(Context context){
        if (!isEnabledPermission(context)) {
            int notiPermissionResult = requestNLSAccessPermission(context);
            switch (notiPermissionResult) {
                // This is reached only if the component appeared between the read in
                // isEnabledPermission and the read in requestNLSAccessPermission, so the service
                // is started just as in the already-enabled branch.
                case REQUEST_ON_GOING_NOTI_TYPE_NORMAL:
                    Log.d(TAG, "It was already have notification access permission");
                    ServiceHelper.startServiceAfterNotiPermission(context);
                    break;
                // After the setting is written, the service is not started here; only a log line
                // follows.
                case REQUEST_ON_GOING_NOTI_TYPE_SUCCESS:
                    Log.d(TAG, "notification access permission requested - success");
                    break;
                case REQUEST_ON_GOING_NOTI_TYPE_FAIL:
                    Log.d(TAG, "It must be requested on-going notification for permission");
                    break;
                default:
                    break;
            }
        } else {
            Log.d(TAG, "createSocket() It was already have notificationListener");
            ServiceHelper.startServiceAfterNotiPermission(context);
        }
    }

    private static int requestNLSAccessPermission(Context context) {
        String mNLF = "com.samsung.android.geargplugin/com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener";
        String enabledNotifications = "";
        String value = Settings.Secure.getString(context.getContentResolver(),
                SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
        // A null setting is treated as an empty list, so the component then counts as missing.
        if (value == null) {
            Log.d(TAG, "recoveryNLS - ENABLED_NOTIFICATION_LISTENERS is null");
        } else {
            enabledNotifications = value;
        }
        if (!enabledNotifications.contains(mNLF)) {
            if (CommonUtil.isSamsungDevice()) {
                // SDK_INT above O means API 27 or later; there the method returns FAIL without
                // touching the setting.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    Log.d(TAG, "recoveryNLS - samsung device upper 8.1");
                    // No need to recovery Notification Listener here.
                    return REQUEST_ON_GOING_NOTI_TYPE_FAIL;
                } else {
                    Log.d(TAG, "recoveryNLS - samsung device under 8.0");
                    // The setting is a colon-separated list, so the component is appended after a
                    // ':' separator. For example, "a/B" becomes "a/B:" followed by the component
                    // string, while an empty list gets the component alone.
                    if (enabledNotifications.length() > 0) {
                        enabledNotifications = enabledNotifications + ":" + mNLF;
                    } else {
                        enabledNotifications = mNLF;

                    }
                    Settings.Secure.putString(context.getContentResolver(),
                            SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS(), enabledNotifications);
                    return REQUEST_ON_GOING_NOTI_TYPE_SUCCESS;
                }
            } else {
                Log.d(TAG, "recoveryNLS - non samsung device");
                // No need to recovery Notification Listener here.
                return REQUEST_ON_GOING_NOTI_TYPE_FAIL;
            }
        } else {
            return REQUEST_ON_GOING_NOTI_TYPE_NORMAL;
        }

    }

    public static boolean isEnabledPermission(Context context){
        String rawListeners = "";
        try {
            rawListeners = Settings.Secure.getString(context.getContentResolver(),
                    SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
        } catch (NullPointerException e) {
            android.util.Log.d(TAG, "isEnabledPermission() - A NullPointerException occurred, message : " + e);
        }

        String sanotificationPackageName = "com.samsung.android.geargplugin/com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener";

        // This is a substring test on the raw list. If getString threw the caught
        // NullPointerException, rawListeners keeps its initial empty value; that case and a null
        // result both return false.
        if (rawListeners != null && rawListeners.contains(sanotificationPackageName)) {
            android.util.Log.d(TAG, sanotificationPackageName + " is enabled for Notification Listening");
            return true;
        } else {
            android.util.Log.d(TAG, sanotificationPackageName + " is NOT enabled for Notification Listening");
            return false;
        }
    }
}
