/*
 * Shows the automatic backup help screen and keeps its single on/off switch in step with the
 * stored auto-backup status of the current device. onStart reads that status through BNRUtil and
 * attaches the switch listener. Turning the switch off sends the change request at once. Turning
 * it on first registers a broadcast receiver, calls checkSCloudGDPRError and disables the switch
 * until a reply arrives; the receiver then sets the final value, re-enables the switch, sends the
 * request and unregisters itself. onPause drops the receiver, and onResume uses the disabled
 * switch container as the sign that a check is still pending.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.backuprestore.util.BNRUIUitl;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMAutoBackupHelpFragment extends BaseFragment {

    private static final String TAG = HMAutoBackupHelpFragment.class.getSimpleName();
    private Context mContext;
    private SettingSingleTextWithSwitchItem mAutoBackupItem;
    private FrameLayout mainSwitchContainer;
    /**
     * Last value shown or requested for auto backup; set by onStart, the switch listener and the
     * receiver, and read by onDestroy for logging.
     */
    private boolean isAutoBackupChecked;
    private String mDeviceId;
    private HostManagerInterface mHostManagerInterface;
    /**
     * Set on every registration and cleared on unregistration, so unregisterGDPRErrorReceiver
     * calls the platform only while a registration is recorded.
     */
    private boolean isGDPRStateReceiverRegistered = false;
    /**
     * Created on the first error popup and reused by later ones.
     */
    private CommonDialog gdprErrorDialog = null;

    public HMAutoBackupHelpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        // Without this the fragment gets no onCreateOptionsMenu or onOptionsItemSelected calls.
        setHasOptionsMenu(true);

        View autoBackupHelpView;
        autoBackupHelpView = inflater.inflate(R.layout.auto_backup_help, container, false);
        initText(autoBackupHelpView);
        initActionBar(getString(R.string.cloud_auto_backup));
        // mContext is the hosting activity and is only assigned here, so every later lifecycle
        // step and the receiver depend on onCreateView having run first; initText above uses
        // getResources instead.
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        SALogUtil.insertSALog("773");
        return autoBackupHelpView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These views are found through the activity's whole view hierarchy, not the inflated help
        // layout, so they must already be attached when this runs.
        mAutoBackupItem = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.select_switch);
        mainSwitchContainer = (FrameLayout) getActivity().findViewById(R.id.switch_container);
        mAutoBackupItem.setSwitchClickable(true);
        mainSwitchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "auto backup layout clicked");
                // The new state is computed from isAutoBackupChecked, not read from the switch, so
                // a tap always sets the opposite of the last recorded value.
                mAutoBackupItem.setChecked(!isAutoBackupChecked);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Logs whichever value was last recorded, including one set by the receiver after a check.
        BNRUtil.updateSALogForAutoBackup(mContext, isAutoBackupChecked);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The device id is read again on every start; it must be set before the status lookup and
        // is reused by every later change request.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        isAutoBackupChecked = BNRUtil.getAutoBackupStatus(mHostManagerInterface, mDeviceId);
        Log.i(TAG, "onStart() - isAutoBackupChecked: " + isAutoBackupChecked);

        mAutoBackupItem.setChecked(isAutoBackupChecked);
        if (isAutoBackupChecked) {
            mAutoBackupItem.setText(R.string.on_text);
        } else {
            mAutoBackupItem.setText(R.string.off_text);
        }
        // Attached on every start after the stored value has been applied to the switch.
        mAutoBackupItem.setSwitchCheckedChangeListener(mCheckedChangeListener);
    }

    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.i(TAG, "auto backup switch clicked");
            // Stored before onAutoBackupValueChange, which passes this value to the off request
            // while branching on the switch's own checked state.
            isAutoBackupChecked = isChecked;
            SALogUtil.insertSALog("773", 7432L, "auto_backup", BNRUtil.getSALoggingToggleText(isAutoBackupChecked));
            onAutoBackupValueChange();
        }
    };

    private void showGDPRErrorPopup() {
        Log.i(TAG, "showGDPRErrorPopup() - called");
        if (null == gdprErrorDialog) {
            gdprErrorDialog = BNRUIUitl.createGDPRErrorDialog(mContext);
            gdprErrorDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gdprErrorDialog.dismiss();
                }
            });
        }
        gdprErrorDialog.show();
    }

    public void registerGDPRErrorReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR");
        // The permission argument limits delivery to broadcasters holding that permission; the
        // result of the check arrives only through this receiver.
        mContext.registerReceiver(gdprErrorReceiver, intentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        isGDPRStateReceiverRegistered = true;
    }

    public void unregisterGDPRErrorReceiver() {
        if (isGDPRStateReceiverRegistered) {
            mContext.unregisterReceiver(gdprErrorReceiver);
            isGDPRStateReceiverRegistered = false;
        }
    }

    /**
     * Dims the item to 40% opacity and disables both the item and its container; a disabled
     * container is what onResume reads as a check still waiting for its reply.
     */
    private void enableAutoBackupMenu(Boolean enable) {
        if (enable) {
            mAutoBackupItem.setAlpha(1.0f);
        } else {
            mAutoBackupItem.setAlpha(0.4f);
        }
        mAutoBackupItem.setEnabled(enable);
        mainSwitchContainer.setEnabled(enable);
    }

    private void onAutoBackupValueChange() {
        Log.i(TAG, "onAutoBackupValueChange() - isAutoBackupChecked: " + isAutoBackupChecked);
        // Switching on shows the on text at once but stores nothing yet: the switch stays locked
        // until gdprErrorReceiver gets the reply and decides the final value.
        if (mAutoBackupItem.isChecked()) {
            mAutoBackupItem.setText(R.string.on_text);
            registerGDPRErrorReceiver();
            HostManagerInterface.getInstance().checkSCloudGDPRError();
            enableAutoBackupMenu(false);
        } else {
            mAutoBackupItem.setText(R.string.off_text);
            try {
                // Switching off needs no check and is sent directly; a failure is only logged, so
                // the switch keeps showing off.
                BNRUtil.sendAutoBackupChangeRequest(mContext, mHostManagerInterface, mDeviceId, isAutoBackupChecked);
            } catch (Exception e) {
                Log.e(TAG, "exception in onAutoBackupValueChange()", e);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "onCreateOptionsMenu");
        BNRUtil.createOptionsMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void initText(View rootView) {
        // Fills the five condition rows, each as a "- " bullet followed by its string resource.
        String space = getResources().getString(R.string.info_auto_backup_condition_1);
        TextView rowTV_1 = (TextView) rootView.findViewById(R.id.auto_condition_1);
        rowTV_1.setText("- " + space);
        space = getResources().getString(R.string.phone_connected_to_wifi_network);
        TextView rowTV_2 = (TextView) rootView.findViewById(R.id.auto_condition_2);
        rowTV_2.setText("- " + space);
        space = getResources().getString(R.string.phone_has_more_than_thirty_percent_battery);
        TextView rowTV_3 = (TextView) rootView.findViewById(R.id.auto_condition_3);
        rowTV_3.setText("- " + space);
        space = getResources().getString(R.string.watch_has_more_than_thirty_percent_battery);
        TextView rowTV_4 = (TextView) rootView.findViewById(R.id.auto_condition_4);
        rowTV_4.setText("- " + space);
        space = getResources().getString(R.string.both_screens_are_off);
        TextView rowTV_5 = (TextView) rootView.findViewById(R.id.auto_condition_5);
        rowTV_5.setText("- " + space);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        if (item.getItemId() == R.id.backup_info) {
            SALogUtil.insertSALog("773", 7431L, "bnr_more_info");
            // The info screen is opened, and the result of the base class is returned either way.
            Navigator.startSecondLvlFragment(mContext, HMBackuInfoActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUpButtonListener(){
        setNavigationListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("773", 1000L, "up_button");
                getActivity().finish();
            }
        });
     }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is dropped on pause, so a result that arrives after leaving the screen is
        // lost; onResume starts a check that was still pending again.
        unregisterGDPRErrorReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A disabled container means a check was started but not answered. If the switch is still
        // on, the receiver is registered again and the check re-sent; if it is off, the switch is
        // only re-enabled.
        if (!mainSwitchContainer.isEnabled()) {
            if (mAutoBackupItem.isChecked()) {
                registerGDPRErrorReceiver();
                HostManagerInterface.getInstance().checkSCloudGDPRError();
            } else {
                enableAutoBackupMenu(true);
            }
        }
    }

    private final BroadcastReceiver gdprErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive: ");
            if (intent == null) {
                Log.i(TAG, "onReceive: intent is null");
                return;
            }
            String errorMessageId = intent.getStringExtra("gdpr_error_status");
            int errorCode = intent.getIntExtra("error_code", -1);
            Log.i(TAG, "msgId " + errorMessageId + " <> errorCode = " + errorCode);
            // Only a reply carrying this marker updates the switch; any other intent is ignored
            // and the receiver stays registered.
            if(errorMessageId != null && errorMessageId.equals("gdpr_error_status")){
                // Error code 101902 shows the popup and forces the switch off; any other code,
                // including -1 when the extra is missing, turns it on.
                if(errorCode == 101902){
                    showGDPRErrorPopup();
                    isAutoBackupChecked = false;
                } else {
                    isAutoBackupChecked = true;
                }
                mAutoBackupItem.setChecked(isAutoBackupChecked);
                // The switch is re-enabled before the request is sent, so it is usable even if
                // sending throws.
                enableAutoBackupMenu(true);
                try {
                    BNRUtil.sendAutoBackupChangeRequest(mContext, mHostManagerInterface, mDeviceId, isAutoBackupChecked);
                } catch (Exception e) {
                    Log.e(TAG, "exception in mAutoBackupItem.onCheckedChanged()", e);
                }
                // Unregisters after the reply, so a second reply is never handled.
                unregisterGDPRErrorReceiver();
            }
        }

    };
}
