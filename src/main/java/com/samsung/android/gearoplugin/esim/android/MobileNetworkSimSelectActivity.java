/*
 * Lets the user pick which phone SIM the watch's eSIM setup should use, or skip that step.
 * onCreate reads the device id and the origin (mFrom) from the intent and registers a disconnect
 * receiver. It then calls initView, which chooses between two layouts by API level. On API 22 and
 * up, the phone SIMs appear as a list, and tapping one saves its id and opens the mobile network
 * screen. Below API 22, a Next button opens a slot-1 dialog instead. mFrom decides what the skip
 * button, Back and leaving the app do.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.ESIMLoggingUtils;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimListViewAdapter;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.util.ArrayList;

public class MobileNetworkSimSelectActivity extends Activity {
    private static final String TAG = "MobileNetworkSimSelectActivity";
    /**
     * Taken from the "deviceid" extra and passed to every eSIMUtil and ActivityLauncher call; it
     * is null if the extra is absent.
     */
    private String mDeviceID;
    /**
     * Origin of the screen: "oobe", "setting" or another value. "oobe_manageprofile" is rewritten
     * to "oobe" in onCreate, so later checks only test "oobe".
     */
    private String mFrom;

    /**
     * Closes this screen as soon as the disconnect broadcast arrives, whichever flow is running.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(intent.getAction())) {
                EsimLog.dw(TAG, "onReceive() - Gear Disconnected");
                finish();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        EsimLog.iw(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        this.mDeviceID = getIntent().getStringExtra("deviceid");
        this.mFrom = getIntent().getStringExtra("from");
        setContentView(R.layout.mobile_network_select);
        // A failure while adjusting the logo margin is only logged, so the rest of setup still
        // runs.
        try {
            HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
        } catch (Exception e) {
            EsimLog.d(TAG, "Exception: " + e.toString());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
        }
        // Plain "oobe" clears the stored operator and one-number info. "oobe_manageprofile" keeps
        // that info but behaves as "oobe" from here on.
        if ("oobe".equals(this.mFrom)) {
            eSIMUtil.resetOperatorInfo();
            eSIMUtil.resetOneNumberInfo();
        } else if ("oobe_manageprofile".equals(this.mFrom)) {
            this.mFrom = "oobe";
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        // Only senders holding the host manager permission can trigger the receiver. This
        // registration must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(this.mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        // Must run after setContentView, because initView looks up views in that layout.
        initView();
    }

    private void initView() {
        int versionSDK = Build.VERSION.SDK_INT;
        // Fetched once here; the Next listener in the older-API path captures this same list.
        final ArrayList<SimInfo> simInfoList = eSIMUtil.getPhoneSimList(this, this.mDeviceID);
        // API 22+ path: the SIM list is shown inline, Next is hidden, and only the skip or cancel
        // button remains.
        if (versionSDK >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setupSimSelectionList(simInfoList);
            SetupwizardBottomLayout buttonLayout = findViewById(R.id.layout_bottom_button);
            buttonLayout.setButtonVisibility(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, View.VISIBLE);
            buttonLayout.setButtonVisibility(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, View.INVISIBLE);
            buttonLayout.setOnClickButtonListener(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, new View.OnClickListener() {
                public void onClick(View view) {
                    EsimLog.iw(MobileNetworkSimSelectActivity.TAG, "SKIP:onClick() - From = " + MobileNetworkSimSelectActivity.this.mFrom);
                    ESIMLoggingUtils.sendSALogForSkipInSelectPhoneSIM();
                    // During setup, skipping reports "skip" to the watch and opens the completion
                    // screen before closing. From other origins it only closes.
                    if ("oobe".equals(MobileNetworkSimSelectActivity.this.mFrom)) {
                        eSIMUtil.sendFinishNetworkSetup(MobileNetworkSimSelectActivity.this.mDeviceID, "skip");
                        ActivityLauncher.launchCompleteActivity(MobileNetworkSimSelectActivity.this, MobileNetworkSimSelectActivity.this.mDeviceID);
                    }
                    MobileNetworkSimSelectActivity.this.finish();
                }
            });
            // When opened from settings, the previous button is relabelled as cancel.
            if ("setting".equals(this.mFrom)) {
                buttonLayout.setButtonText(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, getResources().getString(R.string.bnr_cancel));
            }
            if (versionSDK >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(1280);
                getWindow().setStatusBarColor(0);
                return;
            }
            return;
        }
        ((TextView) findViewById(R.id.mobile_network_layout).findViewById(R.id.mobile_network_desc2)).setText(getResources().getText(R.string.sim_change_top_slot1_text));
        SetupwizardBottomLayout buttonLayout = findViewById(R.id.layout_bottom_button);
        buttonLayout.setButtonVisibility(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, View.VISIBLE);
        buttonLayout.setButtonVisibility(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, View.VISIBLE);
        buttonLayout.setOnClickButtonListener(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, new View.OnClickListener() {
            public void onClick(View view) {
                EsimLog.iw(MobileNetworkSimSelectActivity.TAG, "SKIP:onClick() - From = " + MobileNetworkSimSelectActivity.this.mFrom);
                ESIMLoggingUtils.sendSALogForSkipInSelectPhoneSIM();
                if ("oobe".equals(MobileNetworkSimSelectActivity.this.mFrom)) {
                    eSIMUtil.sendFinishNetworkSetup(MobileNetworkSimSelectActivity.this.mDeviceID, "skip");
                    ActivityLauncher.launchCompleteActivity(MobileNetworkSimSelectActivity.this, MobileNetworkSimSelectActivity.this.mDeviceID);
                }
                MobileNetworkSimSelectActivity.this.finish();
            }
        });
        buttonLayout.setOnClickButtonListener(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, new View.OnClickListener() {
            public void onClick(View view) {
                EsimLog.iw(MobileNetworkSimSelectActivity.TAG, "NEXT:onClick() - From = " + MobileNetworkSimSelectActivity.this.mFrom);
                // A null or empty SIM list shows the no-SIM dialog. Otherwise the slot-1 dialog
                // receives the device id, origin and list.
                if (simInfoList == null || simInfoList.isEmpty()) {
                    eSIMUtil.showNoSimSlot1Dialog(MobileNetworkSimSelectActivity.this);
                } else {
                    eSIMUtil.createSimSlot1SelectDialog(MobileNetworkSimSelectActivity.this, MobileNetworkSimSelectActivity.this.mDeviceID, MobileNetworkSimSelectActivity.this.mFrom, simInfoList);
                }
            }
        });
        if ("setting".equals(this.mFrom)) {
            buttonLayout.setButtonText(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, getResources().getString(R.string.bnr_cancel));
        }
        if (versionSDK >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(1280);
            getWindow().setStatusBarColor(0);
        }
    }

    private void setupSimSelectionList(final ArrayList<SimInfo> simInfoList) {
        Log.i(TAG, "setupSimSelectionList");
        // With a null list, or with zero or one SIM, there is nothing to choose. During setup this
        // acts like skip and opens the completion screen, and this activity is not finished here.
        // From other origins the screen simply closes.
        if (simInfoList == null || simInfoList.size() <= 1) {
            Log.i(TAG, "setupSimSelectionList simInfoList.size() <= 1");
            if ("oobe".equals(this.mFrom)) {
                eSIMUtil.sendFinishNetworkSetup(this.mDeviceID, "skip");
                ActivityLauncher.launchCompleteActivity(this, this.mDeviceID);
                return;
            }
            finish();
            return;
        }
        ListView simList = findViewById(R.id.sim_list);
        simList.setVisibility(View.VISIBLE);
        // Filtering happens only when the watch has exactly one eSIM profile. That profile is
        // taken as index 0 of the profile list.
        if (1 == eSIMUtil.getESIMProfileCount(this.mDeviceID)) {
            ProfileInfo oneNumberData = eSIMUtil.getEsimProfileList(this.mDeviceID).get(0);
            // Drop phone SIMs already paired with the single eSIM profile
            for (int i = simInfoList.size() - 1; i >= 0; i--) {
                // Walking from the end means removing index i leaves indices 0 to i-1 unchanged.
                // For example, with three SIMs where 0 and 2 match, index 2 is removed first, then
                // index 0, leaving only the old index 1.
                SimInfo simInfo = simInfoList.get(i);
                // A SIM counts as matching when its MCC and MNC match the one-number activation of
                // that profile.
                if (eSIMUtil.isOneNumberActivatedMatchWithSim(this, oneNumberData.getProfileId(), simInfo.getMcc(), simInfo.getMnc())) {
                    simInfoList.remove(i);
                }
            }
        }
        SimListViewAdapter simListViewAdapter = null;
        // The adapter's second argument is false only for the setup origin and true for all
        // others.
        if ("oobe".equals(this.mFrom)) {
            simListViewAdapter = new SimListViewAdapter(simInfoList, false);
        } else {
            simListViewAdapter = new SimListViewAdapter(simInfoList, true);
        }
        simList.setAdapter(simListViewAdapter);
        simListViewAdapter.setOnSimClickListener(new SimListViewAdapter.SimClickListener() {
            public void onSimClick(SimInfo info) {
                EsimLog.iw(MobileNetworkSimSelectActivity.TAG, "setupSimSelectionList:onSimClick():" + info.getSimName());
                // Saves the chosen SIM id under "esim_selected_sim_slot" in the device's
                // "esim_activation" preference file. The mobile network screen is then launched
                // with the same origin, and this screen closes.
                HostManagerInterface.getInstance().setPreferenceStringToCe(eSIMUtil.getSharedPreferenceFileName(MobileNetworkSimSelectActivity.this.mDeviceID, "esim_activation"), "esim_selected_sim_slot", info.getSimId());
                ActivityLauncher.launchMobileNetworkActivity(MobileNetworkSimSelectActivity.this, MobileNetworkSimSelectActivity.this.mDeviceID, MobileNetworkSimSelectActivity.this.mFrom);
                MobileNetworkSimSelectActivity.this.finish();
            }
        });
    }

    protected void onDestroy() {
        EsimLog.dw(TAG, "onDestory()");
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(this.mReceiver);
    }

    public void onBackPressed() {
        EsimLog.dw(TAG, "onBackPressed");
        // During setup, Back does nothing, so the user must pick a SIM or skip. super is never
        // called, so the default Back handling does not run in either case.
        if (!"oobe".equals(this.mFrom)) {
            finish();
        }
    }

    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        EsimLog.iw(TAG, "onUserLeaveHint() - mFrom : " + this.mFrom);
        // During setup, leaving through Home or a similar action tells the watch that eSIM setup
        // has gone to the background.
        if ("oobe".equals(this.mFrom)) {
            eSIMUtil.sendESIMBackground(this.mDeviceID);
        }
    }
}
