/*
 * Shows the first eSIM setup screen and routes the user onward; its wording and button labels
 * depend on the "from" extra ("oobe", "setting", "showondevice" or anything else). onCreate reads
 * the "deviceid" and "from" extras, builds the view and registers a receiver for the
 * watch-disconnect broadcast, which onDestroy unregisters. The next button closes this screen and
 * opens CaptureActivity with the same two extras. The previous button closes it, but first, in
 * OOBE, it reports "skip" and opens the completion screen. A disconnect broadcast at any time
 * replaces this screen with HMRootActivity.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;

/*
 *   eSIM Activation First View
 */
public class ActivationFirstActivity extends Activity{
    private static final String TAG = ActivationFirstActivity.class.getSimpleName();


    private RelativeLayout mMobileNetworkProgress;
    private TextView mMobileNetworkTitle;
    private TextView mMobileNetworkDesc1;
    private SetupwizardBottomLayout mBottomLayout;
    private String mDeviceID = null;
    private String mFrom = null;

    private CommonDialog mBatteryLowDialog = null;

    private final int ESIM_ACTIVATION_RESULT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If there is no intent or an extra is absent, the fields stay null. Every check below
        // uses "literal".equals(mFrom), so a null mFrom takes the default branches: generic text,
        // default labels and back allowed.
        Intent intent = getIntent();
        if (intent != null) {
            mDeviceID = intent.getStringExtra("deviceid");
            mFrom = intent.getStringExtra("from");
        }
        EsimLog.iw(TAG, "onCreate() - mFrom : " + mFrom);

        initView();

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        // Because of the broadcast permission argument, only senders holding that permission reach
        // mReceiver. This registration must stay balanced by the unregisterReceiver call in
        // onDestroy.
        registerReceiver(mReceiver, intentfilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // Only the "showondevice" entry adds the lock-screen window flags; every other entry
        // displays normally.
        if ("showondevice".equals(mFrom)) {
            unlockScreen();
        }
    }

    private void initView() {
        setContentView(R.layout.esim_setupwizard_old_layout);
        // The logo adjustment is best-effort: any exception is logged and view setup continues.
        try {
            HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
        } catch (Exception e) {
            EsimLog.d(TAG, "Exception: " + e.toString());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
        }
        mMobileNetworkProgress = (RelativeLayout) findViewById(R.id.mobile_network_progress);
        // The progress area is hidden from the start, and nothing else in this class makes it
        // visible.
        mMobileNetworkProgress.setVisibility(View.INVISIBLE);

        mMobileNetworkTitle = (TextView) findViewById(R.id.mobile_network_title);
        mMobileNetworkTitle.setText(R.string.esim_actionbar);

        mMobileNetworkDesc1 = (TextView) findViewById(R.id.mobile_network_desc1);
        if ("oobe".equals(mFrom)) {
            mMobileNetworkDesc1.setText(R.string.oobe_esim_content);
        } else {
            mMobileNetworkDesc1.setText(R.string.esim_content);
        }

        mBottomLayout = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);

        mBottomLayout.setButtonVisibility(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, View.VISIBLE);
        mBottomLayout.setButtonVisibility(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, View.VISIBLE);

        // Labels are chosen by entry: "setting" relabels the previous button as cancel, "oobe"
        // relabels the next button as scan, and any other value keeps both default labels.
        if ("setting".equals(mFrom)) {
            mBottomLayout.setButtonText(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, getResources().getString(R.string.bnr_cancel));
        } else if ("oobe".equals(mFrom)) {
            mBottomLayout.setButtonText(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, getResources().getString(R.string.esim_scan));
        }

        mBottomLayout.setOnClickButtonListener(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "CANCEL:onClick() - From = " + mFrom );

                // In OOBE, cancelling still has to advance setup. The skip choice is sent for
                // mDeviceID and the completion screen is started before this one closes.
                if ("oobe".equals(mFrom)) {
                    eSIMUtil.sendSelectedButton(mDeviceID, "skip");
                    ActivityLauncher.launchCompleteActivity(ActivationFirstActivity.this, mDeviceID);
                }

                // Guards against a second tap finishing an activity that is already on its way
                // out.
                if (isFinishing())
                    return;
                try {
                    finish();
                } catch (Exception e) {
                    Log.d(TAG, "Exception: " + e.toString());
                }
            }
        });

        mBottomLayout.setOnClickButtonListener(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "Scan:onClick() - From = " + mFrom);

                LoggerUtil.insertLog(getApplicationContext(), "G703", "eSIM SCAN button clicked");
                launchESIMActivationActivity();
            }
        });
        // Fullscreen plus stable layout, with a transparent status bar, lets the content draw
        // under the status bar on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Lets the window show over the keyguard, dismiss the keyguard and switch the screen on.
     */
    private void unlockScreen() {
        EsimLog.iw(TAG, "unlockScreen()");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        EsimLog.dw(TAG, "onDestroy()");
        unregisterReceiver(mReceiver);

        // A dialog is dismissed and cleared only if it is still on screen. A non-null dialog that
        // is not showing keeps its reference until the activity is gone.
        if (mBatteryLowDialog != null) {
            if (mBatteryLowDialog.isShowing()) {
                mBatteryLowDialog.dismiss();
                mBatteryLowDialog = null;
            }
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        EsimLog.dw(TAG, "onBackPressed()");
        /* In case eSIM setup in OOBE, device will goes back or home based on the press of the Cancel/Skip button only */
        if (!"oobe".equals(mFrom)) {
            super.onBackPressed();
        }
    }

    private void launchESIMActivationActivity() {
        EsimLog.dw(TAG, "launchESIMActivationActivity()");
        // This screen finishes before CaptureActivity starts, so going back from the scanner does
        // not return here. deviceid and from are forwarded so the next screen keeps the same entry
        // mode.
        finish();
        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
        intent.setAction("com.samsung.android.gearoplugin.esim.android.CaptureActivity");
        intent.putExtra("deviceid", mDeviceID);
        intent.putExtra("from", mFrom);
        startActivityForResult(intent, ESIM_ACTIVATION_RESULT);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(action)) {
                EsimLog.dw(TAG, "onReceive() - gear disconnected");
                launchMainFragment();
            }
        }
    };

    private void launchMainFragment() {
        finish();
        // Reuses this activity's own launch intent, so its extras, including deviceid and from,
        // travel to HMRootActivity; only the target class changes.
        Intent intent = getIntent();
        intent.setClass(getApplicationContext(), HMRootActivity.class);
        startActivity(intent);
    }
}
