/*
 * Checks and tries to obtain notification-listener access for the app's NotificationListener, then
 * after a delay either rebinds that listener or broadcasts the currently active notifications.
 * getInstance lazily creates one shared instance that keeps the Context from the first call.
 * hasNLSAccessPermission asks NotificationManager on API 27 and above and otherwise returns true,
 * while requestNLSAccessPermission reads the secure setting of enabled listeners and, on API 26 or
 * lower when the CommonUtil device check passes, appends the listener entry itself.
 * sendMessageForNotificationAccessPermission stores whether a listener is connected, requests
 * access when none is, and schedules a 5-second follow-up on the calling thread's Looper.
 */
package com.samsung.accessory.goproviders.sanotificationservice.others;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.data.SharedPreferenceUtil;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;

public class NotiPermissionManager {
    private static final String TAG = "NotiPermissionManager";

    /**
     * Shared instance, created lazily under the class lock in getInstance.
     */
    private static NotiPermissionManager mNotiPermissionManager = null;
    /**
     * Delay in milliseconds before the follow-up Runnable in
     * sendMessageForNotificationAccessPermission runs.
     */
    private static final int DELAYED_TIME = 5000;

    /**
     * Context from the first getInstance call; contexts passed on later calls are ignored.
     */
    private Context mContext;
    private NotificationData mNotificationData = null;

    public static final String NOTIFICATION_LISTENER_CLASS_NAME = "com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener";
    private NotiPermissionManager(Context context) {
        mContext = context;
        // NotificationData is a shared singleton; whether its listener is set decides both phases
        // of sendMessageForNotificationAccessPermission.
        mNotificationData = NotificationData.getInstance();
        HandlerThread ht = new HandlerThread("NotiPermissionThread");
        ht.start();
    }

    /**
     * Synchronized so two threads arriving first cannot each create an instance; the context
     * argument only matters on the very first call.
     */
    public static synchronized NotiPermissionManager getInstance(Context context) {
        NSLog.d(TAG, "getInstance()");
        if (mNotiPermissionManager == null) {
            NSLog.d(TAG, "getInstance - no instance. create object");
            mNotiPermissionManager = new NotiPermissionManager(context);
        }
        return mNotiPermissionManager;
    }

    public boolean hasNLSAccessPermission() {
        // On API 27 (O_MR1) and above the platform answers directly, so the secure setting is not
        // consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The component is named by a fixed package string rather than mContext's package, so
            // the answer concerns that package's listener.
            ComponentName componentName = new ComponentName("com.samsung.android.geargplugin", "com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener");
            final boolean granted = notificationManager.isNotificationListenerAccessGranted(componentName);
            NSLog.w(TAG, "hasNLSAccessPermission", "NotificationManager - " + componentName);
            NSLog.w(TAG, "hasNLSAccessPermission", "NotificationManager - " + granted);
            return granted;
        }

        if (CommonUtil.isSamsungDevice()) {
            String enabledNotificationListeners = Settings.Secure.getString(mContext.getContentResolver(), SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
            if (enabledNotificationListeners == null) {
                NSLog.d(TAG, "requestNLSAccessPermission - ENABLED_NOTIFICATION_LISTENERS is null");
                enabledNotificationListeners = "";
            }
            if (!enabledNotificationListeners.contains("com.samsung.android.geargplugin/com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener")) {

            }
        }
        // Below API 27 the method returns true whatever the setting contains.
        return true;
    }

    public static final int REQUEST_ON_GOING_NOTI_TYPE_NORMAL = 0;
    public static final int REQUEST_ON_GOING_NOTI_TYPE_SUCCESS = 1;
    public static final int REQUEST_ON_GOING_NOTI_TYPE_FAIL = 2;

    /**
     * Returns NORMAL when the listener entry is already in the enabled list, SUCCESS when this
     * call wrote it into the list, and FAIL when it is absent and is not written here.
     */
    public int requestNLSAccessPermission() {
        NSLog.d(TAG, "requestNLSAccessPermission()");
        final String ENABLED_NOTIFICATION_LISTENERS_STRING = "com.samsung.android.geargplugin/com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener";
        // The setting holds a colon-separated list of flattened component names; its key comes
        // from SystemSettingsFactory.
        String strEnabledAppList = Settings.Secure.getString(mContext.getContentResolver(),
                SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
        if (strEnabledAppList == null) {
            NSLog.d(TAG, "requestNLSAccessPermission - ENABLED_NOTIFICATION_LISTENERS is null");
            // A missing setting is treated as an empty list so contains() and length() below do
            // not throw.
            strEnabledAppList = "";
        }
        // Plain substring test, so the entry counts wherever it appears in the list.
        if (!strEnabledAppList.contains(ENABLED_NOTIFICATION_LISTENERS_STRING)) {
            if (CommonUtil.isSamsungDevice()) {
                // Direct writing of the secure setting is attempted only up to API 26 (O); above
                // that FAIL is returned.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    NSLog.d(TAG, "requestNLSAccessPermission - samsung device (API Level <= 26)");
                    String strNewEnabledAppList = strEnabledAppList;
                    // Example: an existing list "a/b" becomes "a/b:" followed by the entry; an
                    // empty list becomes the entry alone, with no leading colon.
                    if (strEnabledAppList.length() > 0) {
                        strNewEnabledAppList += ":" + ENABLED_NOTIFICATION_LISTENERS_STRING;
                    } else {
                        strNewEnabledAppList = ENABLED_NOTIFICATION_LISTENERS_STRING;
                    }
                    // Writing Settings.Secure requires WRITE_SECURE_SETTINGS; without it a
                    // SecurityException propagates out of this method.
                    Settings.Secure.putString(mContext.getContentResolver(),
                            SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS(), strNewEnabledAppList);
                    // We can enable Notification listener successfully
                    return REQUEST_ON_GOING_NOTI_TYPE_SUCCESS;
                } else {
                    NSLog.d(TAG, "requestNLSAccessPermission - samsung device (API Level > 26)");
                    return REQUEST_ON_GOING_NOTI_TYPE_FAIL;
                }
            } else {
                // non samsung device for this case.
                NSLog.d(TAG, "requestNLSAccessPermission - non samsung device");
                return REQUEST_ON_GOING_NOTI_TYPE_FAIL;
            }
        } else {
            return REQUEST_ON_GOING_NOTI_TYPE_NORMAL;
        }
    }

    public void sendMessageForNotificationAccessPermission() {
        NSLog.d(TAG, "sendMessageForNotificationAccessPermission()");
        // No connected listener means access may be missing, so the stored state is set false and
        // access is requested.
        if (mNotificationData.getNotificationListener() == null) {
            SharedPreferenceUtil.setNotificationListenerState(mContext, false);

            // The result only selects a log message; the delayed step below is scheduled in every
            // case.
            int resultType = mNotiPermissionManager.requestNLSAccessPermission();
            if (resultType == REQUEST_ON_GOING_NOTI_TYPE_NORMAL) {
                NSLog.d(TAG, "sendMessageForNotificationAccessPermission() - It was already have notification access permission");
            } else if (resultType == REQUEST_ON_GOING_NOTI_TYPE_SUCCESS) {
                NSLog.d(TAG, "sendMessageForNotificationAccessPermission() - Notification access permission requested - success");
            } else if (resultType == REQUEST_ON_GOING_NOTI_TYPE_FAIL) {
                NSLog.d(TAG,
                        "sendMessageForNotificationAccessPermission() - It must be requested on-going notification for permission");
            }
        } else {
            SharedPreferenceUtil.setNotificationListenerState(mContext, true);
            NSLog.d(TAG,
                    "sendMessageForNotificationAccessPermission() - It was already have notificationListener");
        }

        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one; the Runnable runs on that same thread after DELAYED_TIME.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NSLog.d(TAG,
                        "sendMessageForNotificationAccessPermission() - postDelayed() in " + DELAYED_TIME + "ms, start NLS");
                if (mNotificationData == null) {
                    NSLog.e(TAG,
                            "sendMessageForNotificationAccessPermission() - postDelayed(), mNotiData = null.");
                    return;
                }

                // Checked again at run time because the listener may have connected during the
                // delay.
                if (mNotificationData.getNotificationListener() == null) {
                    NSLog.d(TAG,
                            "sendMessageForNotificationAccessPermission() - mNotiData.getNotificationListener() is null");
                    ComponentName componentName = new ComponentName(
                            mContext.getApplicationContext(),
                            NotificationListener.class);
                    PackageManager pm = mContext.getApplicationContext().getPackageManager();

                    // Disabling and then re-enabling the component with DONT_KILL_APP toggles it
                    // so the system can bind the listener service again without stopping the
                    // process.
                    pm.setComponentEnabledSetting(componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                    pm.setComponentEnabledSetting(componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                    NSLog.c(TAG,
                            "sendMessageForNotificationAccessPermission() - request NLSService : PackageManager.DONT_KILL_APP");
                } else {
                    try {
                        NSLog.d(TAG,
                                "sendMessageForNotificationAccessPermission() - send ACTION_SEND_SBN_OBJECT");
                        // getActiveNotifications throws SecurityException when the listener lacks
                        // access; that case is caught and only logged.
                        final StatusBarNotification[] sbns = mNotificationData
                                .getNotificationListener()
                                .getActiveNotifications();
                        // Receivers read the StatusBarNotification array from the "sbnData" extra.
                        Intent intent = new Intent(
                                "com.samsung.accessory.goproviders.sanotificationservice.ACTION_SEND_SBN_OBJECT");
                        intent.putExtra("sbnData", sbns);
                        // Sent in-process through LocalBroadcastManager, using NotificationData's
                        // context rather than mContext.
                        LocalBroadcastManager.getInstance(
                                mNotificationData.getContext())
                                .sendBroadcast(intent);
                    } catch (SecurityException e) {
                        NSLog.e(TAG,
                                "sendMessageForNotificationAccessPermission:postDelayed()"
                                        + " - SecurityException : "
                                        + e.toString());
                    }
                }
            }
        }, DELAYED_TIME);
    }
}
