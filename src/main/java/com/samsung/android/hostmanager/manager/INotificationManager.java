package com.samsung.android.hostmanager.manager;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.NotificationSettingsManager;
import com.samsung.android.hostmanager.notification.apps.NotificationAppListManager;
import com.samsung.android.hostmanager.notification.database.history.HistoryRoomDataBase;

/**
 * The notification lists and settings of one watch (ManagerUtils.getNotificationManager).
 */
public interface INotificationManager {
    /** Builds the lists and loads the settings; connectedType is how the watch is connected. */
    void init(int connectedType);
    void destroy();
    NotificationAppListManager getAppListManager();
    NotificationSettingsManager getSettingsManager();
    HistoryRoomDataBase getHistoryDataBase();
    NotificationSettings getSettingsValue();
    NotificationApp getApp(int userId, String packageName);
    boolean isNotificationEnabled(int userId, String packageName);
    NotificationInfo getNotificationInfo(int userId, String packageName);
}
