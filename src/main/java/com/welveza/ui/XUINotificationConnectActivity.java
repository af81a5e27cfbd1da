package com.welveza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.welveza.XDMServiceManager;
import com.welveza.agent.fota.XFOTADl;
import com.welveza.ui.notification.XUINotificationType;
import com.sec.android.fotaprovider.R;
import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.util.TextType;

/**
 * Opened from a notification of the client (the action is its type): a download waiting for the
 * user's yes is confirmed here; any other step resumes the DM session.
 */
public class XUINotificationConnectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = String.valueOf(getIntent().getAction());
        Log.I(type);
        if (!XUINotificationType.XUI_INDICATOR_DOWNLOAD_START_CONFIRM.name().equals(type)
                && !XUINotificationType.XUI_INDICATOR_DOWNLOAD_FAIL_RETRY_CONFIRM.name().equals(type)) {
            XDMServiceManager.getInstance().xdmDoStartInitService();
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(TextType.get().getSWUpdateTitle())
                .setMessage(TextType.get().getDownloadConfirm())
                .setPositiveButton(R.string.STR_BTN_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        XFOTADl.xfotaDownloadMemoryCheck(1);
                        finish();
                    }
                })
                .setNegativeButton(R.string.STR_BTN_CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
