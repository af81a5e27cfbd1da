package com.samsung.android.weather.ui.common.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.weather.ui.common.R;
import com.samsung.android.weather.ui.common.content.WeatherContext;
import com.samsung.android.weather.ui.common.content.resource.WXTextProvider;

/**
 * The dialogs of the weather screens.
 */
public class WXDialogBuilder {

    /**
     * The privacy agreement asked before the current location is used: the consent text with its
     * links, and the agree and disagree buttons of the device's configuration.
     */
    public static AlertDialog createPPAgreementDialog(Activity activity, DialogInterface.OnClickListener clickListener,
                                                      DialogInterface.OnCancelListener cancelListener,
                                                      DialogInterface.OnDismissListener dismissListener) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.use_current_location_title)
                .setMessage(WXTextProvider.getEULA(activity))
                .setPositiveButton(WXTextProvider.getAgreeBtnResId(activity, WeatherContext.getConfiguration()), clickListener)
                .setNegativeButton(WXTextProvider.getDisagreeBtnResId(activity, WeatherContext.getConfiguration()), clickListener)
                .setOnCancelListener(cancelListener)
                .setOnDismissListener(dismissListener)
                .create();
    }
}
