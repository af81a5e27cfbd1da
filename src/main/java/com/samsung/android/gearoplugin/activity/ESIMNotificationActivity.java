package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;

/**
 * The eSIM notification's request to sign in to the operator again (SHOW_REQUEST_OPENID_POPUP):
 * a popup over no screen of its own. OK opens the operator's sign-in page that the intent's
 * web page data names ("methodType", "url", "headers", "body") as an OpenID page; either button
 * ends the screen.
 */
public class ESIMNotificationActivity extends Activity {
    private static final String TAG = ESIMNotificationActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        final String deviceId = extras.getString("deviceid");
        EsimLog.d(TAG, "onCreate() - action : " + getIntent().getAction() + " / deviceid : " + deviceId);

        final CommonDialog dialog = new CommonDialog(this, 1, 0, 3);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.createDialog();
        dialog.setTitle(getString(R.string.esim_openid_popup_title));
        dialog.setMessage(getString(R.string.esim_openid_popup_message));
        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileNetworksInfo info = MobileNetworksInfo.getInstance();
                info.clear();
                info.setWebviewInfo(2, 0);
                eSIMUtil.setWebviewData(extras, info);
                ActivityLauncher.launchNetworkSubscriptionActivity(ESIMNotificationActivity.this, deviceId, "setting", info, false);
                dialog.dismiss();
            }
        });
    }
}
