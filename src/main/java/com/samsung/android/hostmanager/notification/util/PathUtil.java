/*
 * Builds the file and folder paths where each watch's notification settings, app lists and
 * notification history are kept. Most paths are rooted in the storage of
 * Utils.getEncryptionContext, with per-watch names made from deviceSerialId and, for the XML
 * files, deviceModel. The strings are only assembled; no folder is created and no file is checked.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;

import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;

public class PathUtil {

    /**
     * Gives filesDir/serial/model. For example, serial "A1" and model "M" give filesDir + "/A1/M".
     * The settings XML and the per-type XML files sit inside this folder.
     */
    public static String getFilesFolderPath(Context context, String deviceSerialId, String deviceModel) {
        // Use Encrypted Storage instead of Device Storage
        return Utils.getEncryptionContext(context).getFilesDir().getAbsolutePath()
                + File.separator + deviceSerialId
                + File.separator + deviceModel;
    }

    public static String getAppListDatabaseFilePath(Context context, final String deviceSerialId) {
        // getDatabasePath places the name inside the database folder of the encryption context.
        // For example, "A1" ends in "A1_notiAppData.db".
        return Utils.getEncryptionContext(context).getDatabasePath(getAppListDatabaseFileName(deviceSerialId)).getPath();
    }

    static String getAppListDatabaseFileName(final String deviceSerialId) {
        return deviceSerialId + "_notiAppData.db";
    }

    static String getBackUpAppListDatabaseFilePath(Context context) {
        return Utils.getEncryptionContext(context).getDatabasePath(
                "bnr_notiAppData.db").getPath();
    }

    public static String getSettingsXmlPath(Context context, final String deviceSerialId, final String deviceModel) {
        return getFilesFolderPath(context, deviceSerialId, deviceModel)
                + File.separator
                + "notification_settings.xml";
    }

    /**
     * getParent of filesDir is the app data folder, so shared_prefs is a sibling of files. For
     * example, ".../files" gives ".../shared_prefs".
     */
    public static String getPreferenceFolderPath(Context context) {
        // Use Encrypted Storage instead of Device Storage
        return Utils.getEncryptionContext(context).getFilesDir().getParent()
                + File.separator
                + "shared_prefs";
    }

    public static String getSettingsPreferenceFilePath(Context context, final String deviceSerialId) {
        return getPreferenceFolderPath(context)
                + File.separator
                + getSettingsPreferenceFileName(deviceSerialId);
    }

    static String getSettingsPreferenceFileName(final String deviceSerialId) {
        return deviceSerialId + "_NOTI_SETTINGS.xml";
    }

    static String getBackUpSettingsPreferenceFilePath(Context context) {
        return getPreferenceFolderPath(context) + File.separator + "bnr_NOTI_SETTINGS.xml";
    }

    /**
     * Kept beside the regular settings file under a "PREVIOUS_" prefix. For example, "A1" gives
     * "PREVIOUS_A1_NOTI_SETTINGS.xml".
     */
    public static String getSettingsPreferenceFilePathForPowerSavingMode(Context context, final String deviceSerialId) {
        return getPreferenceFolderPath(context)
                + File.separator
                + "PREVIOUS_"
                + deviceSerialId
                + "_NOTI_SETTINGS.xml";
    }


    static String getBackUpAppListDatabaseFilePathForSmartSwitch(Context context, String deviceSerialId) {
        // A null back-up folder becomes "", so the result starts with the separator. For example,
        // "A1" gives "/A1_notiAppData.db".
        return Utils.emptyIfNull(
                SharedCommonUtils.getNotificationDataBackUpPathForSmartSwitch(context, deviceSerialId)
        ) + File.separator + getAppListDatabaseFileName(deviceSerialId);
    }

    static String getBackUpSettingsPreferenceFilePathForSmartSwitch(Context context, String deviceSerialId) {
        return Utils.emptyIfNull(
                SharedCommonUtils.getNotificationDataBackUpPathForSmartSwitch(context, deviceSerialId)
        ) + File.separator + getSettingsPreferenceFileName(deviceSerialId);
    }

    /**
     * Appends a file name chosen by type: 4 normal, 1 alert, 2 more, 8 gear. Any other type leaves
     * the path ending in the separator with no file name.
     */
    public static String getXmlPath(Context context, final String deviceSerialId, final String deviceModel, final int type) {
        String path = getFilesFolderPath(context, deviceSerialId, deviceModel)
                + File.separator;

        switch(type) {
            case 4:
                path += "notification_normalnotifications.xml";
                break;
            case 1:
                path += "notification_alertnotifications.xml";
                break;
            case 2:
                path += "notification_morenotifications.xml";
                break;
            case 8:
                path += "notification_gearnotifications.xml";
                break;
        }
        return path;
    }

    static String getNotificationHistoryDatabaseFilePath(Context context) {
        return Utils.getEncryptionContext(context).getDatabasePath("NotificationHistory.db").getPath();
    }

    private static String getDumpInternalFilePath() {
        return LongLifeLogger.getInternalPackageLogDirectory();
    }

    static String getNotificationHistoryDumpExportPath() {
        // The name is appended with no separator, so it lands inside the log folder only when that
        // path already ends with one.
        return getDumpInternalFilePath() + "GearG_NotificationHistory.db";
    }
}
