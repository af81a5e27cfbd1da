package com.samsung.android.weather.resource.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.resource.util.ResourceUtil;

/**
 * The weather dialogs shown by id; buttons, cancel and dismiss go to the caller's
 * WeatherDialogInterface. 1301: consent to the China network permission (agree / disagree);
 * 1012: auto refresh may cost data (ok / cancel); 1015: the current location was not found (retry).
 * themeResId 0 takes the activity's dialog theme.
 */
public class CommonDialog {
    private CommonDialog() {
    }

    public static Dialog showDialog(Activity activity, int dialogId, WeatherDialogInterface dialogInterface) {
        return showDialog(activity, dialogId, dialogInterface, 0);
    }

    public static Dialog showDialog(Activity activity, int dialogId, WeatherDialogInterface dialogInterface, int themeResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, themeResId);
        switch (dialogId) {
            case 1301:
                builder.setTitle(R.string.weather);
                builder.setMessage(ResourceUtil.getEULADescription(activity.getApplicationContext()));
                builder.setPositiveButton(R.string.agree_txt, dialogInterface);
                builder.setNegativeButton(R.string.disagree_txt, dialogInterface);
                break;
            case 1012:
                builder.setMessage(R.string.auto_refresh_data_cost);
                builder.setPositiveButton(R.string.dialog_ok_button, dialogInterface);
                builder.setNegativeButton(R.string.dialog_cancel_button, dialogInterface);
                break;
            case 1015:
                builder.setMessage(R.string.current_location_not_found);
                builder.setPositiveButton(R.string.bnr_data_connection_retry, dialogInterface);
                builder.setNegativeButton(R.string.dialog_cancel_button, dialogInterface);
                break;
            default:
                SLog.e("", "showDialog] unknown dialog id : " + dialogId);
                return null;
        }
        AlertDialog dialog = builder.create();
        dialog.setOnCancelListener(dialogInterface);
        dialog.setOnDismissListener(dialogInterface);
        dialog.show();
        return dialog;
    }

    /**
     * The current location could not be found: retry (BUTTON_POSITIVE) or cancel. Not yet shown.
     */
    public static AlertDialog createCurrentLocationRetryPopup(Activity activity, WeatherDialogInterface dialogInterface) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.current_location_not_found)
                .setPositiveButton(R.string.bnr_data_connection_retry, dialogInterface)
                .setNegativeButton(R.string.dialog_cancel_button, dialogInterface)
                .create();
        dialog.setOnCancelListener(dialogInterface);
        dialog.setOnDismissListener(dialogInterface);
        return dialog;
    }
}
