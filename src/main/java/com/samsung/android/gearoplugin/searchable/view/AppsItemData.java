package com.samsung.android.gearoplugin.searchable.view;

import android.graphics.Bitmap;

/**
 * One row of the apps results; viewType 1002 marks the footer.
 */
class AppsItemData {
    protected final String appName;
    protected final String packageName;
    protected final Bitmap imageBitmap;
    protected final int viewType;

    AppsItemData(String appName, String packageName, Bitmap imageBitmap, int viewType) {
        this.appName = appName;
        this.packageName = packageName;
        this.imageBitmap = imageBitmap;
        this.viewType = viewType;
    }
}
