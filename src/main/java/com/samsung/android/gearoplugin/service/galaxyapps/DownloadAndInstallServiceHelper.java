package com.samsung.android.gearoplugin.service.galaxyapps;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * The pay companion app's download from the address the pay server gave, through the phone's
 * download manager; an update is in progress from then on.
 */
public class DownloadAndInstallServiceHelper {

    public static void startDownload(Context context, String appName, String fileName, String uri, int versionCode,
            String signature, boolean force, AppType type) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri))
                .setTitle(appName)
                .setDestinationInExternalFilesDir(context, null, fileName);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        context.getSharedPreferences("gear_pay_update", Context.MODE_PRIVATE).edit()
                .putBoolean("is_updating", true).apply();
    }

    public static boolean isUpdating(Context context) {
        return context.getSharedPreferences("gear_pay_update", Context.MODE_PRIVATE)
                .getBoolean("is_updating", false);
    }
}
