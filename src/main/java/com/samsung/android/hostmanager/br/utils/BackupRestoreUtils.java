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

    /** Deletes the folder's content, and the folder itself when deleteRoot. */
    public static void recursiveDelete(File file, boolean deleteRoot) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursiveDelete(child, true);
            }
        }
        if (deleteRoot && !file.delete()) {
            Log.e(TAG, "recursiveDelete() " + file);
        }
    }

    /** Copies a folder with its content; a missing source copies nothing. */
    public static void copyDirectory(File source, File destination) throws IOException {
        File[] children = source.listFiles();
        if (children == null) {
            return;
        }
        if (!destination.isDirectory() && !destination.mkdirs()) {
            throw new IOException("can't make " + destination);
        }
        for (File child : children) {
            File target = new File(destination, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, target);
            } else if (!SharedCommonUtils.copyFile(child, target)) {
                throw new IOException("can't copy " + child);
            }
        }
    }
}
