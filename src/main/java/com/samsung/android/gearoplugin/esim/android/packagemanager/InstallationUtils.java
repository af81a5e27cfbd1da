package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;

import java.io.File;

/** The downloaded packages' files and the right to install them without asking. */
public class InstallationUtils {
    private static final String TAG = "tEsim:" + InstallationUtils.class.getSimpleName();

    /** Whether this app may install packages itself (a system app's right); else the system's installer asks the user. */
    public static boolean hasInstallPermission(Context context) {
        return context.checkSelfPermission("android.permission.INSTALL_PACKAGES") == PackageManager.PERMISSION_GRANTED;
    }

    /** mode: the Unix permission bits (e.g. 0775): read for everyone, write and run for the owner. */
    public static void changeFilePermission(String path, int mode) {
        File file = new File(path);
        file.setReadable((mode & 0004) != 0, false);
        file.setWritable((mode & 0200) != 0, true);
        file.setExecutable((mode & 0100) != 0, (mode & 0001) == 0);
    }

    /** Deletes a downloaded package file. */
    public static void cleardumpStorage(Context context, String path) {
        if (path != null && !new File(path).delete()) {
            EsimLog.d(TAG, "cleardumpStorage() nothing deleted : " + path);
        }
    }
}
