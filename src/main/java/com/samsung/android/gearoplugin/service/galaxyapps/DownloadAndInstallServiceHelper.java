package com.samsung.android.gearoplugin.service.galaxyapps;

import android.content.Context;

/**
 * The pay companion app's download and install from the store. The store is not here: no
 * download starts, so no update is ever in progress.
 */
public class DownloadAndInstallServiceHelper {

    public static boolean isUpdating(Context context) {
        return context.getSharedPreferences("gear_pay_update", Context.MODE_PRIVATE)
                .getBoolean("is_updating", false);
    }
}
