package com.samsung.android.gearoplugin.activity.backuprestore.util;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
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

    /** Back to the account and backup screen (as the backup pages' up buttons open it). */
    public static void navigateAccountBackupPage(Context context) {
        Navigator.startSecondLvlFragment(context, HMAccountAndBackupFragment.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("fromOthers", true);
            }
        });
    }
}
