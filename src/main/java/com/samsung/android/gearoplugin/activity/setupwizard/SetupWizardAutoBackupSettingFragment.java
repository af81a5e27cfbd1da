/*
 * A setup-wizard page that shows the phone's signed-in account, lets the user turn automatic cloud
 * backup on or off for the wearable, and moves on when Next is tapped. onCreate reads the device
 * id and name from the hosting activity's launch intent. onCreateView inflates the layout, looks
 * up the account login id and wires the Next button. onResume attaches the backup-row handler;
 * each tap flips a flag held in a field, sends an on or off JSON message to the wearable, stores
 * the choice and updates the accessibility text. Next hands the device id and its backup feature
 * support to the host activity, which must be an HMLaunchActivity.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupWizardAutoBackupSettingFragment extends Fragment {
    private static final String TAG = SetupWizardAutoBackupSettingFragment.class.getSimpleName();
    private SetupwizardBottomLayout mBottomLayout;
    protected Activity mActivity;
    private Activity mContext;
    private TextView samsungAccount;
    private String mDeviceId, mDeviceName = null;
    private Intent mLaunchIntent = null;
    private HostManagerInterface mHostManagerInterface;
    private String mBtAddress = "";
    private RelativeLayout mAutoBackupLayout;
    private CustomSwitch mAutoBackupSwitch;
    private String mAutobackupStateDescrtiption = "";
    /**
     * Field record of the switch state; it starts false and is flipped on each tap of the backup
     * row, and the message, preference, host state and description are all derived from it.
     */
    private boolean isAutoBackupChecked = false;
    /**
     * Login id shown in the account TextView; it stays null when no account or preference is
     * found, and is passed to setText as is.
     */
    String SALoginId = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mLaunchIntent = getActivity().getIntent();
        // The device_address extra wins over deviceid when both are present; with neither,
        // mDeviceId stays null.
        if(mLaunchIntent != null && mLaunchIntent.hasExtra("device_address")) {
            mDeviceId = mLaunchIntent.getStringExtra("device_address");
        } else if(mLaunchIntent != null && mLaunchIntent.hasExtra("deviceid")) {
            mDeviceId = mLaunchIntent.getStringExtra("deviceid");
        }
        if (mLaunchIntent != null) {
            mDeviceName = mLaunchIntent.getStringExtra("device_name");
        }
        // The Bluetooth name lookup is used only when the intent gave no device_name or there was
        // no intent.
        if (mDeviceName == null) {
            mDeviceName = HostManagerUtils.getBTName(mDeviceId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_setupwizard_autobackup_setting_fragment, container, false);
        mBottomLayout = (SetupwizardBottomLayout) view.findViewById(R.id.layout_bottom_button);
        mAutoBackupLayout = (RelativeLayout) view.findViewById(R.id.auto_backup_layout);
        mAutoBackupSwitch = (CustomSwitch) view.findViewById(R.id.switch_autobackup);
        samsungAccount = (TextView) view.findViewById(R.id.samsungAccount);
        // The singleton is fetched here so the account lookup below can use it; onResume fetches
        // it again before the click handler uses it.
        mHostManagerInterface = HostManagerInterface.getInstance();
        // Samsung devices read the signed-in account directly; others ask the host manager
        if (HostManagerUtils.isSamsungDevice()) {
            Account[] accounts = null;
            // An IllegalArgumentException is only printed, which leaves accounts null and
            // SALoginId unset.
            try {
                AccountManager am = AccountManager.get(mContext);
                accounts =  am.getAccountsByType("com.osp.app.signin");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // If several accounts of this type exist, only the first one's name is shown.
            if(accounts != null && accounts.length > 0){
                SALoginId = accounts[0].name;
            }
        }else if(mHostManagerInterface != null){
            // Reads the login_id key from the scs_pref_HM preferences for mBtAddress.
            SALoginId = mHostManagerInterface.getPreferenceWithFilename(mBtAddress, "scs_pref_HM", "login_id");
        }
        samsungAccount.setText(SALoginId);

        // Button index 1 is Next; a tap records an analytics event, logs the device id and passes
        // control to launchNextActivity.
        mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("716", 7015L, "Next");
                Log.d(TAG, "click next - " + mDeviceId);
                launchNextActivity();
            }
        });
        // isInMultiWindowMode exists only from API 24, so the version test must come first; the
        // short-circuit && keeps older devices from calling it.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && getActivity().isInMultiWindowMode()) {
            android.util.Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
            // Clears only the light-status-bar flag, so the status bar uses light icons while
            // the in-layout action bar is shown.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // In multi-window mode the in-layout action bar is attached to the scroll view and
            // shown, and the large title is hidden.
            HostManagerUtils.setMultiViewActionbar(getActivity(), (ScrollView)view.findViewById(R.id.ScrollView1));
            ((LinearLayout) view.findViewById(R.id.actionbar_layout)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.main_title_view)).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
        // Mirrors onCreateView when the window mode changes; in full-window mode it replaces all
        // system UI flags with a stable fullscreen layout, which also drops the light-status-bar
        // bit, hides the action bar and shows the title again. Below API 24 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (getActivity().isInMultiWindowMode()) {
                android.util.Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
                getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                HostManagerUtils.setMultiViewActionbar(getActivity(), (ScrollView)getView().findViewById(R.id.ScrollView1));
                ((LinearLayout) getView().findViewById(R.id.actionbar_layout)).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.main_title_view)).setVisibility(View.GONE);
            } else {
                android.util.Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                HostManagerUtils.setMultiViewActionbar(getActivity(), (ScrollView)getView().findViewById(R.id.ScrollView1), 0);
                ((LinearLayout) getView().findViewById(R.id.actionbar_layout)).setVisibility(View.GONE);
                ((TextView) getView().findViewById(R.id.main_title_view)).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so mActivity is set before launchNextActivity can cast
        // it.
        mActivity = activity;
    }

    @Override
    public void onResume() {
        mHostManagerInterface = HostManagerInterface.getInstance();
        // Set on every resume; setOnClickListener replaces the earlier listener, so a tap is
        // handled once.
        mAutoBackupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject msgid = new JSONObject();
                // The flag is flipped first so the switch, the message and the stored value all
                // agree; for example, from false one tap sets true, checks the switch and sends
                // bnr_auto_backup_set_on.
                isAutoBackupChecked = !isAutoBackupChecked;
                mAutoBackupSwitch.setChecked(isAutoBackupChecked);
                try {
                    if (isAutoBackupChecked) {
                        msgid.put("msgId", "bnr_auto_backup_set_on");
                        // The two branches pass the same 8001 argument and differ only in the
                        // GlobalConst id and the msgId value.
                        mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_AUTO_BACKUP_SET_ON,
                                mDeviceId,
                                8001, msgid.toString());
                    }else {
                        msgid.put("msgId", "bnr_auto_backup_set_off");
                        mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_AUTO_BACKUP_SET_OFF,
                                mDeviceId,
                                8001, msgid.toString());
                    }
                } catch (JSONException e) {
                    // A JSONException from put is only printed; the preference and host state
                    // below are still updated.
                    e.printStackTrace();
                }
                // Stored as the string "true" or "false" under auto_cloud_backup for this device,
                // then copied into the host manager singleton.
                mHostManagerInterface.updatePreference(mDeviceId, "auto_cloud_backup", String.valueOf(isAutoBackupChecked));
                HostManagerInterface.getInstance().setCloudBNRAutobackup(isAutoBackupChecked);
                mAutobackupStateDescrtiption = isAutoBackupChecked ? getString(R.string.on_text).toString() :getString(R.string.off_text).toString();
                // Reads as backup label, state, switch hint, e.g. label, "On" text, switch hint,
                // so screen readers announce the new state after each tap.
                mAutoBackupLayout.setContentDescription(getString(R.string.cloud_backup_restore_backup_now) +", "+mAutobackupStateDescrtiption+", "+getString(R.string.text_switch_tts));
            }
        });
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        android.util.Log.d(TAG, "inside onPause()");
    }

    @Override
    public void onDestroy() {
        android.util.Log.d(TAG, "onDestory() starts");
        super.onDestroy();
    }

    private void launchNextActivity() {
        // The cast throws ClassCastException if the host activity is not an HMLaunchActivity.
        HMLaunchActivity myActivity = (HMLaunchActivity) mActivity;
        Bundle args = new Bundle();
        args.putString("deviceId", mDeviceId);
        // Both flags come from the wearable's feature support for this device id and travel to the
        // next page with the id.
        args.putBoolean("mSCloudBNRPHS1Supported", Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1"));
        args.putBoolean("mSCloudBNRPHS2Supported", Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase2"));
        // Control passes to the host activity with the fixed value 2006 and the bundle; this
        // fragment does nothing after the call.
        myActivity.updateFragment(2006,args);
    }
}
