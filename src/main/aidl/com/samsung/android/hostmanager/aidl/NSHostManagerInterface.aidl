// The host manager's notification settings of each watch, bound with the action
// com.samsung.android.hostmanager.service.NSHostManager (served by service/NSHostManager).
package com.samsung.android.hostmanager.aidl;

import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.MostFrequentApp;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;

interface NSHostManagerInterface {
    List<String> getConnectedWearableDeviceID();
    boolean isListCreated(String deviceId);
    boolean isGearInitialed(String deviceId);
    boolean isNotificationEnabled(String deviceId, int userId, String packageName, int notiType);
    List<NotificationInfo> getNotificationInfo(int userId, String packageName, int sourceType);
    NotificationSettings getNotificationSettings(String deviceId);
    NotificationApp getNotificationApp(String deviceId, String packageName, int userId);
    NotificationApp getNotificationAppByAppId(String deviceId, int appId);
    String getPackageName(String deviceId, int appId);
    boolean getShowOnlyWhileWearing(String deviceId);
    boolean getShowWhileWearingGear(String deviceId);
    boolean getSilentPhoneAlert(String deviceId);
    boolean getGearWearOnOffStatus(String deviceId);
    DeviceInfo getWearableStatus(String deviceId);
    void setAppMarked(String deviceId, int entryType, int appId, boolean isMarked, int groupId);
    boolean setNotificationAppMarked(String deviceId, int appId, boolean isMarked, boolean fromWatch);
    boolean setNotificationGearAppMarked(String deviceId, String packageName, boolean isMarked);
    List<NotificationHistory> getAllNotificationHistories(String deviceId);
    List<NotificationHistory> getAllHistoriesByPackage(String deviceId, int userId, String packageName);
    List<NotificationHistory> getMostRecentApps(String deviceId);
    List<MostFrequentApp> getMostFrequentApps(String deviceId);
    List<NotificationHistory> getRecentlyInstalledHistories(String deviceId);
    List<AlertSettings> getAllAppsAlertSettings(String deviceId);
    void setNotificationStyleOnWatch(String deviceId, String packageName, boolean useNotifications);
    void setAppAlertStyle(String deviceId, String packageName, int style);
    void setAppAlertOnOff(String deviceId, String packageName, boolean isOn);
    void setAppAlertSound(String deviceId, String packageName, int sound);
    void setAppAlertVibration(String deviceId, String packageName, int vibration);
}
