package com.samsung.android.gearoplugin.esim.android.setupwizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.CaptureActivity;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;

/**
 * Sets up the watch's mobile network ("deviceid", "from", the "step" to show, the carrier's
 * "serviceConfigProfileID"): Next takes the carrier's activation code; Skip (in the first setup,
 * "oobe") tells the watch and moves to the last setup step; Cancel closes the screen.
 */
public class SetupWizardMobileNetworkSetupActivity extends Activity {
    private static final String TAG = "tEsim:" + SetupWizardMobileNetworkSetupActivity.class.getSimpleName();
    private String mDeviceID;
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceID = getIntent().getStringExtra("deviceid");
        mFrom = getIntent().getStringExtra("from");
        UIStep step = (UIStep) getIntent().getSerializableExtra("step");
        EsimLog.dw(TAG, "onCreate() - from : " + mFrom + ", step : " + step + ", serviceConfigProfileID : "
                + eSIMUtil.convertLog(getIntent().getStringExtra("serviceConfigProfileID")));
        setContentView(R.layout.esim_setupwizard_old_layout);
        ((TextView) findViewById(R.id.mobile_network_title)).setText(R.string.esim_actionbar);
        TextView desc = (TextView) findViewById(R.id.mobile_network_desc1);
        boolean disconnected = step == UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED;
        if (disconnected) {
            desc.setText(R.string.esim_watch_disconnected_desc);
        } else {
            desc.setText("oobe".equals(mFrom) ? R.string.oobe_esim_content : R.string.esim_content);
        }
        SetupwizardBottomLayout bottomLayout = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);
        bottomLayout.setButtonVisibility(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, View.VISIBLE);
        bottomLayout.setButtonVisibility(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, disconnected ? View.GONE : View.VISIBLE);
        bottomLayout.setButtonText(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, getString("oobe".equals(mFrom) ? R.string.esim_skip : R.string.bnr_cancel));
        bottomLayout.setButtonText(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, getString(R.string.setupwizard_next));
        bottomLayout.setOnClickButtonListener(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, v -> {
            if ("oobe".equals(mFrom)) {
                eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");
                ActivityLauncher.launchCompleteActivity(this, mDeviceID);
            } else {
                finish();
            }
        });
        bottomLayout.setOnClickButtonListener(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, v -> {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("deviceid", mDeviceID);
            intent.putExtra("from", mFrom);
            startActivity(intent);
            finish();
        });
    }
}
