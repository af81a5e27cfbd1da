package com.samsung.android.gearoplugin.activity.backuprestore.util;

import android.content.Context;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;

/** Dialogs the backup screens share. */
public class BNRUIUitl {

    /** The cloud refused the backup (error 101902): the account's data processing is restricted. */
    public static CommonDialog createGDPRErrorDialog(Context context) {
        CommonDialog dialog = new CommonDialog(context, 1, 0, 1);
        dialog.createDialog();
        dialog.setTitle(context.getString(R.string.cloud_auto_backup));
        dialog.setMessage(context.getString(R.string.bnr_gdpr_error_message));
        return dialog;
    }
}
