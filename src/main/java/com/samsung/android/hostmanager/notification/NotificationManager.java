package com.samsung.android.hostmanager.notification;

import android.content.Context;
import android.os.HandlerThread;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.manager.INotificationManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.notification.apps.NotificationAppListManager;
import com.samsung.android.hostmanager.notification.apps.NotificationAppListManagerInterface;
import com.samsung.android.hostmanager.notification.database.history.HistoryRoomDataBase;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PathUtil;
import com.samsung.android.hostmanager.notification.util.Utils;

/**
 * The notification lists and settings of one watch: which phone apps notify on it (the app lists
 * built from the installed packages) and how. Its storage work runs on its own thread.
 */
public abstract class NotificationManager implements INotificationManager, NotificationAppListManagerInterface {
    private static final String TAG = "NotificationManager";

    protected final String mDeviceId;
    private final Context mContext;
    private final HandlerThread mThread;
    private final NotificationHandler mHandler;
    private final NotificationSettingsManager mSettingsManager;
    private final NotificationAppListManager mAppListManager;

    public NotificationManager(String deviceID) {
        mDeviceId = deviceID;
        mContext = HMApplication.getAppContext();
        mThread = new HandlerThread("NotificationManager");
        mThread.start();
        mHandler = new NotificationHandler(mThread.getLooper(), mContext, deviceID, PathUtil.getFilesFolderPath(
                mContext, deviceID, String.valueOf(WearableDeviceFactory.getInstance().getDeviceType(deviceID))));
        mSettingsManager = new NotificationSettingsManager(mContext, deviceID);
        mSettingsManager.setNotificationHandler(mHandler);
        mAppListManager = new NotificationAppListManager(mContext, mHandler, deviceID, this);
    }

    @Override
    public void init(int connectedType) {
        NSLog.d(TAG, "init", "connectedType: " + connectedType);
        mSettingsManager.initSettings(connectedType);
        mAppListManager.initAppList(connectedType);
    }

    @Override
    public void destroy() {
        mAppListManager.destroy();
        mThread.quitSafely();
    }

    @Override
    public NotificationAppListManager getAppListManager() {
        return mAppListManager;
    }

    @Override
    public NotificationSettingsManager getSettingsManager() {
        return mSettingsManager;
    }

    @Override
    public HistoryRoomDataBase getHistoryDataBase() {
        return HistoryRoomDataBase.getDatabase(mContext);
    }

    @Override
    public NotificationSettings getSettingsValue() {
        return mSettingsManager.getNotificationSettings();
    }

    @Override
    public NotificationApp getApp(int userId, String packageName) {
        return mAppListManager.getNotificationApp(userId, packageName);
    }

    /** On when notifications are on for the watch and the app is listed and marked. */
    @Override
    public boolean isNotificationEnabled(int userId, String packageName) {
        NotificationApp app = getApp(userId, packageName);
        boolean enabled = getSettingsValue().isOn() && app != null && app.getMark();
        NSLog.d(TAG, "isNotificationEnabled", packageName + "(" + userId + "): " + enabled);
        return enabled;
    }

    /** How the app's notifications go to the watch; null when they do not. */
    @Override
    public NotificationInfo getNotificationInfo(int userId, String packageName) {
        if (!isNotificationEnabled(userId, packageName)) {
            return null;
        }
        NotificationApp app = getApp(userId, packageName);
        return Utils.makeNotificationInfo(mContext, mDeviceId, app, getSettingsValue(),
                mAppListManager.getAppAlertSettings(userId, packageName));
    }

    @Override
    public String getMccOnFirstConnection() {
        return mSettingsManager.getMccOnFirstConnection();
    }

    @Override
    public boolean getTurnOnForNewApps() {
        return getSettingsValue().getTurnOnForNewApps();
    }
}
