/*
 * Callback for opening an app's details page, given its data and list position.
 */
package com.samsung.android.gearoplugin.activity.notification.manage;

import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;

public interface OnMultiAppClickListener {
    void onDetailsPageOpened(AppData appData, int position);
}
