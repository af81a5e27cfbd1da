package com.samsung.android.weather.ui.common.content.precondition.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.samsung.android.weather.ui.common.R;

/**
 * The dialog shown when a permission was refused for good: it offers the app's settings page.
 */
public class WXOEMGrantPopup {

    public static AlertDialog createRuntimePermissionDialog(Activity activity, String[] permissions,
                                                           DialogInterface.OnClickListener clickListener,
                                                           DialogInterface.OnDismissListener dismissListener) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_location_settings_msg)
                .setPositiveButton(R.string.settings, clickListener)
                .setNegativeButton(R.string.dialog_cancel_button, clickListener)
                .setOnDismissListener(dismissListener)
                .create();
    }
}
