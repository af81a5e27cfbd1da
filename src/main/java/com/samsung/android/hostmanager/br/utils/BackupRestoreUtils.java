package com.samsung.android.hostmanager.br.utils;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of backup and restore.
 */
public class BackupRestoreUtils {
    private static final String TAG = "BackupRestoreUtils";

    /** Makes the file and its folders when missing. */
    public static void createFile(File file) {
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "createFile() " + e);
        }
    }

    /** type names what is copied, for the log. */
    public static boolean copyFileToDestination(File source, File destination, String type) {
        boolean copied = SharedCommonUtils.copyFile(source, destination);
        Log.d(TAG, "copyFileToDestination() " + type + " : " + copied);
        return copied;
    }
}
