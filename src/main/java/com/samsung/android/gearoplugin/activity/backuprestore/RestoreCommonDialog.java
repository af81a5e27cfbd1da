package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;

import com.samsung.android.gearoplugin.commonui.CommonDialog;

/**
 * The popup of a long transfer (restoring the watch, loading its watch faces): a title, a message
 * and a progress bar with its percentage, without buttons.
 */
public class RestoreCommonDialog extends CommonDialog {
    public RestoreCommonDialog(Context context) {
        super(context, 1, 10, 0);
    }
}
