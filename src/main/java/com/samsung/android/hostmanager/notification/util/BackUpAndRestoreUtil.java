package com.samsung.android.hostmanager.notification.util;

import android.content.Context;

import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;

/**
 * Keeps a copy of a watch's notification app list database and settings preferences in the
 * watch's phone-to-phone backup folder, for the phone-to-phone move.
 */
public class BackUpAndRestoreUtil {
    private static final String TAG = "BackUpAndRestoreUtil";

    /** isChanged: a list changed, so an older copy is replaced; otherwise only a missing copy is made. */
    public static void appListBackupForSmartSwitch(Context context, String deviceId, boolean isChanged) {
        copy(new File(PathUtil.getAppListDatabaseFilePath(context, deviceId)),
                new File(PathUtil.getBackUpAppListDatabaseFilePathForSmartSwitch(context, deviceId)), isChanged);
    }

    public static void settingsPreferenceBackupForSmartSwitch(Context context, String deviceId, boolean isChanged) {
        copy(new File(PathUtil.getSettingsPreferenceFilePath(context, deviceId)),
                new File(PathUtil.getBackUpSettingsPreferenceFilePathForSmartSwitch(context, deviceId)), isChanged);
    }

    /** Before a backup: the watch's notification app list and settings as the backup copies (bnr_*). */
    public static void prepareBackup(Context context, String deviceId) {
        copy(new File(PathUtil.getAppListDatabaseFilePath(context, deviceId)),
                new File(PathUtil.getBackUpAppListDatabaseFilePath(context)), true);
        copy(new File(PathUtil.getSettingsPreferenceFilePath(context, deviceId)),
                new File(PathUtil.getBackUpSettingsPreferenceFilePath(context)), true);
    }

    /** After a restore: the backup copies (where kept) become the watch's list and settings again. */
    public static void restoreBackup(Context context, String deviceId) {
        File list = new File(PathUtil.getBackUpAppListDatabaseFilePath(context));
        File settings = new File(PathUtil.getBackUpSettingsPreferenceFilePath(context));
        if (list.exists()) {
            copy(list, new File(PathUtil.getAppListDatabaseFilePath(context, deviceId)), true);
        }
        if (settings.exists()) {
            copy(settings, new File(PathUtil.getSettingsPreferenceFilePath(context, deviceId)), true);
        }
    }

    private static void copy(File source, File backup, boolean isChanged) {
        if (!isChanged && backup.exists()) {
            return;
        }
        NSLog.d(TAG, "copy", backup.getName() + ": " + SharedCommonUtils.copyFile(source, backup));
    }
}
