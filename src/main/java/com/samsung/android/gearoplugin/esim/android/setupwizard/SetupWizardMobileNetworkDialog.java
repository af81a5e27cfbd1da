package com.samsung.android.gearoplugin.esim.android.setupwizard;

import android.app.Activity;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;

/** The mobile network setup's dialogs. */
public class SetupWizardMobileNetworkDialog {

    /** The watch's battery is too low to set up a mobile network: one OK button (the caller sets its listener). */
    public static CommonDialog showLowBatteryDialog(Activity activity) {
        CommonDialog dialog = new CommonDialog(activity, 1, 0, 1);
        dialog.createDialog();
        dialog.setTitle(activity.getString(R.string.esim_low_battery_dialog_title));
        dialog.setMessage(activity.getString(R.string.esim_low_battery_dialog_msg));
        dialog.setCancelable(false);
        return dialog;
    }
}
