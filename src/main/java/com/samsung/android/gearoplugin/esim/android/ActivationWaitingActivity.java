/*
 * Shows the eSIM screen that asks the user to activate, sends the choice for the device and waits
 * for the activation result. onCreate reads the "from", "deviceid" and "display" extras and builds
 * a SetupHandler. onResume hands that handler to HostManagerInterface so result messages arrive in
 * it. Pressing activate sends the "display" text, shows a blocking progress dialog and queues a
 * three-minute timeout message on the same handler. While the dialog shows, the first of the
 * result message, the timeout or a disconnect broadcast closes it and moves on; later arrivals
 * find the dialog gone and do nothing.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

/*
 *   eSIM Activation Not Completed View
 */
public class ActivationWaitingActivity extends Activity {
    private static final String TAG = ActivationWaitingActivity.class.getSimpleName();

    private TextView mMobileNetworkTitle;
    private TextView mMobileNetworkDesc1;
    private SetupwizardBottomLayout mBottomLayout;
    private String mDeviceID = null;
    private String mFrom = null;
    /**
     * Text from the "display" extra that is sent to the device when activate is pressed. It must
     * be non-null by then, since SIMActivatingDialog calls toString on it.
     */
    private String mDisplayContents = null;

    /**
     * 60 * 3 * 1000 = 180000 ms, the three minutes the progress dialog may stay up before the
     * timeout branch closes it.
     */
    private static final int TIME_OUT = (60 * 3 * 1000);    // ms
    private SetupHandler mSetupHandler;
    /**
     * Message code for the timeout. Result messages arrive with code 7007 and are handled
     * separately.
     */
    private static final int MSG_DISMISS_DIALOG = 0;
    private CommonDialog mProgressDialog = null;

    @Override
    protected void onResume() {
        EsimLog.dw(TAG, "onResume");
        super.onResume();
        // The listener is set again on every resume, so results reach this activity's handler
        // whenever it returns to the foreground.
        HostManagerInterface.getInstance().setESimActivationSetupListener(mSetupHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mDeviceID = intent.getStringExtra("deviceid");
            mDisplayContents = getIntent().getStringExtra("display");
            mFrom = intent.getStringExtra("from");
        }
        EsimLog.iw(TAG, "onCreate() - mFrom : " + mFrom);

        // Must exist before onResume passes it to HostManagerInterface and before the activate
        // button can post the timeout to it.
        mSetupHandler = new SetupHandler();

        initView();

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        registerReceiver(mReceiver, intentfilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    private void initView() {
        setContentView(R.layout.mobile_network_setup);
        try {
            HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
        } catch (Exception e) {
            EsimLog.d(TAG, "Exception: " + e.toString());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
        }

        mMobileNetworkTitle = (TextView) findViewById(R.id.mobile_network_title);
        mMobileNetworkTitle.setText(R.string.esim_actionbar);

        mMobileNetworkDesc1 = (TextView) findViewById(R.id.mobile_network_desc1);
        mMobileNetworkDesc1.setText(R.string.esim_content2);

        mBottomLayout = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);

        mBottomLayout.setButtonVisibility(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, View.VISIBLE);
        mBottomLayout.setButtonVisibility(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, View.VISIBLE);

        if ("setting".equals(mFrom)) {
            mBottomLayout.setButtonText(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, getResources().getString(R.string.bnr_cancel));
        }
        // Unlike the previous button, the next button's label does not depend on the entry: it
        // always reads as activate.
        mBottomLayout.setButtonText(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, getResources().getString(R.string.esim_activate));

        mBottomLayout.setOnClickButtonListener(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "CANCEL:onClick() - From = " + mFrom );

                // In OOBE, cancelling still advances setup: "skip" is sent for mDeviceID and the
                // completion screen opens before this one finishes.
                if ("oobe".equals(mFrom)) {
                    eSIMUtil.sendSelectedButton(mDeviceID, "skip");
                    ActivityLauncher.launchCompleteActivity(ActivationWaitingActivity.this, mDeviceID);
                }

                if (isFinishing())
                    return;
                try {
                    finish();
                } catch (Exception e) {
                    EsimLog.d(TAG, "Exception: " + e.toString());
                }
            }
        });

        mBottomLayout.setOnClickButtonListener(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "Register:onClick() - From = " + mFrom);

                SIMActivatingDialog(mDisplayContents);
                // The timeout is posted after the dialog is shown and is not removed when a result
                // arrives. The showing-dialog check in the handler is what makes a late delivery
                // do nothing.
                mSetupHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, TIME_OUT);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onBackPressed() {
        EsimLog.dw(TAG, "onBackPressed() - mFrom : " + mFrom);
        /* In case eSIM setup in OOBE, device will goes back or home based on the press of the Cancel/Skip button only */
        if (!"oobe".equals(mFrom)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EsimLog.dw(TAG, "onDestroy()");
        // Drops this activity's reference to the handler. The receiver registered in onCreate is
        // then unregistered to balance that registration.
        mSetupHandler = null;
        unregisterReceiver(mReceiver);

        super.onDestroy();
    }

    private class SetupHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_DIALOG:
                    EsimLog.dw(TAG, "dismiss progressdialog after 3 min time out");
                    // Acting only while the dialog is showing makes the timeout and the 7007
                    // result mutually exclusive: the first to arrive dismisses the dialog, so the
                    // second finds isShowing false.
                    if (!isFinishing()
                            && mProgressDialog != null
                            && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();

                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.esim_activation_timeout), Toast.LENGTH_LONG).show();

                        // In OOBE, onBackPressed does nothing, so the flow moves forward to the
                        // completion screen instead. Otherwise the default back handling finishes
                        // this screen.
                        if ("oobe".equals(mFrom)) {
                            ActivityLauncher.launchCompleteActivity(ActivationWaitingActivity.this, mDeviceID);
                        } else {
                            onBackPressed();
                        }
                    }
                    break;
                // The result path takes the same steps as the timeout, without the timeout toast.
                case 7007:
                    EsimLog.dw(TAG, "JSON_MESSAGE_ESIM_ACTIVATION_RES");
                    if (!isFinishing()
                            && mProgressDialog != null
                            && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();

                        if ("oobe".equals(mFrom)) {
                            ActivityLauncher.launchCompleteActivity(ActivationWaitingActivity.this, mDeviceID);
                        } else {
                            onBackPressed();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            EsimLog.dw(TAG, "oReceive() - action : " + action);
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(action)) {
                // Unlike the first eSIM screen, a disconnect redirects only while activation is in
                // progress; with no dialog showing, the broadcast is ignored.
                if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    launchMainFragment();
                }
            }
        }
    };

    private void SIMActivatingDialog(CharSequence contents) {
        EsimLog.dw(TAG, "SIMActivatingDialog()");
        // Sends the display text for mDeviceID first. The dialog built after it then covers the
        // screen until the handler or the receiver dismisses it.
        eSIMUtil.sendSelectedButton(mDeviceID, contents.toString());
        mProgressDialog = new CommonDialog(ActivationWaitingActivity.this, 0, 4, 0);
        mProgressDialog.createDialog();
        // With cancelling turned off, closing is left to the timeout, the result message or a
        // disconnect.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getResources().getString(R.string.esim_dlg_activating));
    }

    private void launchMainFragment() {
        finish();
        // Reuses the launch intent with its extras and changes only the target class to
        // HMRootActivity.
        Intent intent = getIntent();
        intent.setClass(getApplicationContext(), HMRootActivity.class);
        startActivity(intent);
    }

}
