package com.samsung.android.weather.resource.view.dialog;

import android.content.DialogInterface;

/**
 * One listener for a weather dialog's buttons, cancel and dismiss.
 */
public interface WeatherDialogInterface extends DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
}
