package com.samsung.android.hostmanager.notification.database;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.util.CscUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.NotificationSettingsUtil;
import com.samsung.android.hostmanager.notification.util.XMLUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Moves a watch's notification lists and settings from the XML files of older versions (in the
 * watch's files folder) into its database and preferences, then deletes the files.
 */
class XmlToDbMigrator {
    private static final String TAG = "XmlToDbMigrator";
    private static final String[] LIST_FILES = {
            "notification_alertnotifications.xml", "notification_normalnotifications.xml",
            "notification_morenotifications.xml", "notification_gearnotifications.xml"};
    private static final String SETTINGS_FILE = "notification_settings.xml";

    private final Context mContext;
    private final String mDeviceId;
    private final String mFolderPath;

    XmlToDbMigrator(Context context, String deviceId, String folderPath) {
        mContext = context;
        mDeviceId = deviceId;
        mFolderPath = folderPath;
    }

    private File getListFile(int index) {
        return new File(mFolderPath, LIST_FILES[index]);
    }

    boolean isNeededMigration() {
        for (int i = 0; i < LIST_FILES.length; i++) {
            if (getListFile(i).exists()) {
                return true;
            }
        }
        return new File(mFolderPath, SETTINGS_FILE).exists();
    }

    void migrateXmlToDB(NotificationDbManager db) {
        for (int i = 0; i < LIST_FILES.length; i++) {
            File file = getListFile(i);
            if (!file.exists()) {
                continue;
            }
            int type = NSConstants.AppListTypes[i];
            ArrayList<NotificationApp> list = new ArrayList<NotificationApp>();
            if (XMLUtils.readXML(mContext, mDeviceId, type, file, list)) {
                HashMap<NotificationApp.Key, NotificationApp> map = new HashMap<NotificationApp.Key, NotificationApp>();
                for (NotificationApp app : list) {
                    map.put(new NotificationApp.Key(app.getUserId(), app.getPackageName()), app);
                }
                db.insertAppList(type, map);
            }
            NSLog.d(TAG, "migrateXmlToDB", file.getName() + " deleted: " + file.delete());
        }
    }

    void migrateNotificationSettings() {
        File file = new File(mFolderPath, SETTINGS_FILE);
        if (file.exists()) {
            NotificationSettingsUtil.saveAllNotificationSettings(mContext, mDeviceId, XMLUtils.getNotificationSettings(
                    mContext, CscUtil.getWatchCscCode(mContext, mDeviceId), file.getPath()));
            NSLog.d(TAG, "migrateNotificationSettings", "deleted: " + file.delete());
        }
    }
}
