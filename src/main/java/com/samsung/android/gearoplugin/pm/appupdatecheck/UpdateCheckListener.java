package com.samsung.android.gearoplugin.pm.appupdatecheck;

/**
 * Told when the check for updates of the watch's apps ends: bEnable, updates were found.
 */
public interface UpdateCheckListener {
    void onDataChanged(boolean bEnable);
}
