/*
 * Holds one device's notification settings in memory, keeps them in per-device preferences through
 * NotificationSettingsUtil, and sends each change out. setNotificationHandler must be called
 * first, because initSettings, every setter and getMccOnFirstConnection use that handler.
 * initSettings stores the connection type and posts work that loads or creates the stored
 * settings, broadcasts all of them, then runs a backup. The setters update the shared
 * mNotificationSettings object and its stored copy, sending a broadcast where one exists, then
 * schedule the shared backup runnable. The public forms near the end forward to the
 * package-private setters.
 */
package com.samsung.android.hostmanager.notification;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.notification.util.MessageHandlerUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.NotificationSettingsUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class NotificationSettingsManager {
    private static final String TAG = "NotificationSettingsManager";

    private NotificationHandler mNotificationHandler;
    private Context mContext;
    private String mDeviceId;
    /**
     * Starts with default values. loadNotificationSettings replaces the whole object, so a
     * reference taken earlier from getNotificationSettings keeps the old values.
     */
    private NotificationSettings mNotificationSettings = new NotificationSettings();

    // -1 means no connection type has been set yet
    private int mConnectedType = -1;

    NotificationSettingsManager(Context context, String deviceId) {
        NSLog.i(TAG, "NotificationSettingsManager", ">>> Create <<<");
        mContext = context;
        mDeviceId = deviceId;
    }

    void setNotificationHandler(NotificationHandler handler) {
        mNotificationHandler = handler;
    }

    void initSettings(int connectedType) {
        // Written on the caller's thread but read later inside the posted runnable, so the
        // runnable sees the value from the most recent initSettings call.
        mConnectedType =connectedType;

        mNotificationHandler.post(new Runnable() {
            @Override
            public void run() {
                NSLog.d(TAG, "initSettings", "Start InitSettings runnable!");

                // Passing -1 makes the posted work do nothing: no load, no broadcast and no
                // backup.
                if(mConnectedType != -1) {
                    loadNotificationSettings();
                    // Broadcasts only after loading, so listeners get the stored values, or the
                    // defaults that were just saved.
                    BroadcastUtil.sendAllSettingsMessage(mDeviceId, mNotificationSettings);

                    // Runs the backup at once with false, while the delayed backup runnable passes
                    // true.
                    BackUpAndRestoreUtil.settingsPreferenceBackupForSmartSwitch(mContext, mDeviceId, false);
                }
            }
        });
    }

    void loadNotificationSettings() {
        // If stored preferences exist for this device, the object is rebuilt from each stored
        // value; if not, the defaults are used and saved.
        if (NotificationSettingsUtil.isExistNotificationSettingsPreference(mContext,mDeviceId))
        {
            mNotificationSettings = new NotificationSettings(
                    NotificationSettingsUtil.getNotificationOnOff(mContext, mDeviceId),
                    NotificationSettingsUtil.getShowWhileUsingPhone(mContext, mDeviceId),
                    NotificationSettingsUtil.getTurnOnScreen(mContext, mDeviceId),
                    NotificationSettingsUtil.getAutoShowDetails(mContext, mDeviceId),
                    NotificationSettingsUtil.getNotificationIndicator(mContext, mDeviceId),
                    NotificationSettingsUtil.getShowOnlyWhileWearing(mContext, mDeviceId),
                    NotificationSettingsUtil.getMuteConnectedPhone(mContext, mDeviceId),
                    NotificationSettingsUtil.getSmartRelay(mContext,mDeviceId),
                    NotificationSettingsUtil.getAppsInstalledInTheFuture(mContext, mDeviceId));
            NSLog.d(TAG,"loadNotificationSettings",mNotificationSettings.toString());
        }
        else
        {
            mNotificationSettings = new NotificationSettings();
            // Saving the defaults means the next load takes the first branch and reads them back.
            NotificationSettingsUtil.saveAllNotificationSettings(mContext, mDeviceId, mNotificationSettings);
        }
    }

    NotificationSettings getNotificationSettings() {
        return mNotificationSettings;
    }

    public void setTurnOnScreen(boolean value) {
        NSLog.d(TAG, "setTurnOnScreen", "value : " + value);
        try {
            // The broadcast comes first, so if it throws, the catch skips the in-memory update,
            // the save and the backup, and the old value stays everywhere.
            BroadcastUtil.sendScreenSetMessage(mDeviceId, value);

            mNotificationSettings.setTurnOnScreen(value);
            NotificationSettingsUtil.saveTurnOnScreen(mContext, mDeviceId, value);

            // Uses the same runnable instance as every other setter, and it backs up the whole
            // settings preference, not just this value.
            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setAutoShowDetails(boolean value) {
        NSLog.d(TAG, "setAutoShowDetails", "value : " + value);
        try {
            BroadcastUtil.sendDetailGestureSetMessage(mDeviceId, value);

            // The setter name is spelled this way on NotificationSettings.
            mNotificationSettings.setAutoShowDatails(value);
            NotificationSettingsUtil.saveAutoShowDetails(mContext, mDeviceId, value);

            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setNotificationIndication(boolean value) {
        NSLog.d(TAG, "setNotificationIndication", "value : " + value);
        try {
            BroadcastUtil.sendIndicatorSetMessage(mDeviceId, value);

            mNotificationSettings.setNotificationIndicator(value);
            NotificationSettingsUtil.saveNotificationIndicator(mContext, mDeviceId, value);

            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setNotificationOnOff(boolean value) {
        NSLog.d(TAG, "setNotificationOnOff", "value : " + value);
        try {
            BroadcastUtil.sendNotificationSetMessage(mDeviceId, value);

            mNotificationSettings.setOn(value);
            NotificationSettingsUtil.saveNotificationOnOff(mContext, mDeviceId, value);

            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowOnlyWhileWearing(boolean value) {
        NSLog.d(TAG, "setShowOnlyWhileWearing", "value : " + value);
        try {
            BroadcastUtil.sendShowWhileWearSetMessage(mDeviceId, value);

            mNotificationSettings.setShowOnlyWhileWearing(value);
            NotificationSettingsUtil.saveShowOnlyWhileWearing(mContext, mDeviceId, value);

            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setSmartRelay(boolean value) {
        NSLog.d(TAG, "setSmartRelay", "value : " + value);
        try {
            BroadcastUtil.sendSmartRelaySetMessage(mDeviceId, value);
            mNotificationSettings.setSmartRelay(value);
            NotificationSettingsUtil.saveSmartRelay(mContext, mDeviceId, value);
            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowWhileUsingPhone(boolean value) {
        NSLog.d(TAG, "setShowWhileUsingPhone", "value : " + value);
        try {
            // No broadcast for this setting: only the in-memory object and the stored preference
            // change.
            mNotificationSettings.setShowWhileUsingPhone(value);
            NotificationSettingsUtil.saveShowWhileUsingPhone(mContext, mDeviceId, value);

            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMuteConnectedPhone(boolean value) {
        NSLog.d(TAG, "setMuteConnectedPhone", "value : " + value);
        try {
            mNotificationSettings.setMuteConnectedPhone(value);
            // This broadcast gets only the context, with no value or device id. It is sent after
            // the in-memory update but before the value is saved.
            NotificationSettingsUtil.sendBroadcastMuteConnectedPhoneSetting(mContext);
            NotificationSettingsUtil.saveMuteConnectedPhone(mContext, mDeviceId, value);

            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setAppsInstalledInTheFuture(boolean value) {
        NSLog.d(TAG, "setAppsInstalledInTheFuture", "value : " + value);
        try {
            mNotificationSettings.setAppsInstalledInTheFuture(value);
            NotificationSettingsUtil.saveAppsInstalledInTheFuture(mContext, mDeviceId, value);

            MessageHandlerUtil.sendDelayedMessageForBackup(mNotificationHandler, backupRunnableForSmartSwitch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getMccOnFirstConnection() {
        // Returns the MCC stored for this device when one exists.
        String mcc = NotificationSettingsUtil.getMccOnFirstConnection(mContext, mDeviceId);
        // If nothing is stored (null or empty), the current MCC is saved on the handler thread and
        // is also returned right away. The stored value may not exist yet when this method
        // returns.
        if (TextUtils.isEmpty(mcc)) {
            mNotificationHandler.post(new Runnable() {
                @Override
                public void run() {
                    NotificationSettingsUtil.saveMccOnFirstConnection(
                            mContext, mDeviceId, SharedCommonUtils.getMCC(mContext));
                }
            });
            // getMCC is called a second time here for the return value, apart from the call inside
            // the posted save.
            mcc = SharedCommonUtils.getMCC(mContext);
        }
        return mcc;
    }

    void removeSettingsPreference() {
        NotificationSettingsUtil.removeSettingsPreference(mContext, mDeviceId);
    }

    /**
     * One instance, created with the manager, is shared by all delayed backup requests.
     */
    private BackupRunnableForSmartSwitch backupRunnableForSmartSwitch = new BackupRunnableForSmartSwitch();

    class BackupRunnableForSmartSwitch implements Runnable {
        @Override
        public void run() {
            BackUpAndRestoreUtil.settingsPreferenceBackupForSmartSwitch(mContext, mDeviceId, true);
        }
    }

    // The forms NSHostManager calls; fromWatch: the watch made the change.

    public void setNotificationIndicator(boolean value, boolean fromWatch) {
        // fromWatch is ignored here and in the other forwarding forms. A change from the watch is
        // still broadcast, saved and backed up like any other change.
        setNotificationIndication(value);
    }

    public void setShowWithDetails(boolean value) {
        setAutoShowDetails(value);
    }

    public void setNotificationOnOff(boolean value, boolean fromWatch) {
        setNotificationOnOff(value);
    }

    public void setAutoOpenAppsOnPhone(boolean value, boolean fromWatch) {
        setSmartRelay(value);
    }

    public void setTurnOnForNewApps(boolean value) {
        setAppsInstalledInTheFuture(value);
    }
}
