/*
 * Shows the setup-wizard step where the user turns watch auto backup on or off before moving to
 * the next step. In onCreate it reads the device id and name from the host activity's intent,
 * falling back to a Bluetooth-name lookup for the name. Tapping the row, registered in onResume,
 * flips isAutoBackupChecked and mirrors it onto the switch. It also sends the change through
 * BNRUtil and refreshes the row's accessibility text and background. The next button logs the
 * switch state and calls launchNextActivity. That method tries a fixed chain of optional setup
 * screens and stops at the first one that launches, otherwise it opens the complete screen. In
 * multi-window mode the title view is swapped for an action bar, and onConfigurationChanged
 * reverses this when multi-window ends.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.BNRUtil;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardLaunchUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import org.json.JSONObject;

public class SetupWizardAutoBackupSettingFragment extends Fragment {
    private static final String TAG = SetupWizardAutoBackupSettingFragment.class.getSimpleName();
	/**
	 * May stay null when the intent has no id extra; it is then passed as-is to every lookup and
	 * launch helper below.
	 */
	private String mDeviceId;
	private String mDeviceName = null;
	private Intent mLaunchIntent = null;
	private SetupwizardBottomLayout mBottomLayout;
	/**
	 * Set in onAttach and used for the launch chain, while mContext is taken from getActivity() in
	 * onCreate; both refer to the host activity.
	 */
	protected Activity mActivity;
	private Activity mContext;
	private RelativeLayout mAutoBackupLayout;
	private CustomSwitch mAutoBackupSwitch;
	private String mBtAddress = "";
	private String mAutobackupStateDescrtiption = "";
	/**
	 * Starts false regardless of the watch's real setting. It is the single source of truth for
	 * the switch, background and description, and changes only in the row click handler.
	 */
	private boolean isAutoBackupChecked = false;
	String SALoginId = null;
	private HostManagerInterface mHostManagerInterface;
	private TextView samsungAccount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mContext = getActivity();
        
		mLaunchIntent = getActivity().getIntent();
		// Same precedence as the other wizard screens: "device_address" wins over "deviceid".
		if (mLaunchIntent != null && mLaunchIntent.hasExtra("device_address")) {
			mDeviceId = mLaunchIntent.getStringExtra("device_address");
		} else if (mLaunchIntent != null && mLaunchIntent.hasExtra("deviceid")){
			mDeviceId = mLaunchIntent.getStringExtra("deviceid");
        }
		if (mLaunchIntent != null) {
			mDeviceName = mLaunchIntent.getStringExtra("device_name");
        }
		// Runs only when the intent lacks "device_name"; with a null mDeviceId the lookup gets
		// null.
		if (mDeviceName == null) {
			mDeviceName = SharedCommonUtils.getBTName(mDeviceId);
		}	
		SALogUtil.insertSALog("741");
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View v = inflater.inflate(R.layout.activity_setupwizard_autobackup_setting_fragment, container, false);
		mBottomLayout = (SetupwizardBottomLayout) v.findViewById(R.id.layout_bottom_button);
		mAutoBackupLayout = (RelativeLayout)v.findViewById(R.id.auto_backup_layout);
		mAutoBackupSwitch = (CustomSwitch)v.findViewById(R.id.switch_autobackup);
		mHostManagerInterface=HostManagerInterface.getInstance();
		// Button index 1 of the bottom layout is the forward action. The switch state is logged
		// before navigation starts.
		mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (mAutoBackupSwitch.isChecked())
            		SALogUtil.insertSALog("741", 7402L, "select_autobackup", "on");
				else 
					SALogUtil.insertSALog("741", 7402L, "select_autobackup", "off");
            	
                Log.i(TAG, "click next - " + mDeviceId);
                launchNextActivity();
            }
        });

		// isInMultiWindowMode exists only from API 24 (N), so the SDK check must come first; the
		// && short-circuits on older devices.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode()) {
            android.util.Log.i(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
            // This keeps the current flags and removes only LIGHT_STATUS_BAR.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            HostManagerUtils.setMultiViewActionbar(getActivity(), (ScrollView) v.findViewById(R.id.ScrollView1));
            ((LinearLayout) v.findViewById(com.samsung.android.geargplugin.R.id.actionbar_layout)).setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.main_title_view)).setVisibility(View.GONE);
        }
		
		return v;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.i(TAG,"onConfigurationChanged");

		// Keeps the layout in step with multi-window changes while the fragment is alive;
		// getView() must be non-null here, so this relies on the view having been created.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (getActivity().isInMultiWindowMode()) {
                android.util.Log.i(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
                getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                HostManagerUtils.setMultiViewActionbar(getActivity(), (ScrollView) getView().findViewById(R.id.ScrollView1));
                ((LinearLayout) getView().findViewById(com.samsung.android.geargplugin.R.id.actionbar_layout)).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.main_title_view)).setVisibility(View.GONE);
            } else {
                android.util.Log.i(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
                // Leaving multi-window replaces all system UI flags with the fullscreen-layout
                // pair, dropping any others, including LIGHT_STATUS_BAR.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                HostManagerUtils.setMultiViewActionbar(getActivity(), (ScrollView) getView().findViewById(R.id.ScrollView1), 0);
                ((LinearLayout) getView().findViewById(com.samsung.android.geargplugin.R.id.actionbar_layout)).setVisibility(View.GONE);
                ((TextView) getView().findViewById(R.id.main_title_view)).setVisibility(View.VISIBLE);
            }
        }
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mActivity = activity;
	}

	@Override
	public void onResume() {
		mHostManagerInterface=HostManagerInterface.getInstance();
		
		// Set in every onResume; setOnClickListener replaces the previous listener, so handlers do
		// not pile up.
		mAutoBackupLayout.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	JSONObject jsonObj = new JSONObject();
		    	// The flag is flipped rather than read from the switch. For example, false becomes
		    	// true, the switch is checked, and a request with true is sent.
		    	isAutoBackupChecked = !isAutoBackupChecked;
		    	
		    	mAutoBackupSwitch.setChecked(isAutoBackupChecked);
		    	// A failed request is only logged; the UI keeps the new state even though the
		    	// watch may not have changed.
		    	try {
		    		BNRUtil.sendAutoBackupChangeRequest(mContext, mHostManagerInterface, mDeviceId, isAutoBackupChecked);
				} catch (Exception e) {
					android.util.Log.e(TAG, "exception in mAutoBackupLayout.onClick()",e);
				}
		    	// The row is announced as "<backup label>, <on/off>, <switch>".
		    	mAutobackupStateDescrtiption = isAutoBackupChecked ? getString(R.string.on_text).toString() : getString(R.string.off_text).toString();
				mAutoBackupLayout.setContentDescription(getString(R.string.cloud_backup_restore_backup_now)+ ", " +mAutobackupStateDescrtiption + ", " + getString(R.string.text_switch_tts));
	    		setAutoBackupLayoutBackground();
		    }
		}); 
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		android.util.Log.i(TAG,"inside onPause()");

	}

	@Override
	public void onDestroy() {
		android.util.Log.i(TAG,"onDestory() starts");		
		super.onDestroy();
	}

	private void launchNextActivity() {
		// The cast requires the host to be an HMLaunchActivity, or the next click throws
		// ClassCastException.
		HMLaunchActivity hostactiv = (HMLaunchActivity) mActivity;
		// The bundle is built before the chain but used only by the contacts step. PHS2 is
		// hard-coded true, while PHS1 is queried from the wearable's feature list.
		Bundle restoreData = new Bundle();
		restoreData.putString("deviceId", mDeviceId);
		restoreData.putBoolean("mSCloudBNRPHS1Supported", Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1"));
		restoreData.putBoolean("mSCloudBNRPHS2Supported", true);
		
		// Order is accessibility, contacts, battery optimisation, eSIM, then call forwarding. Each
		// helper returns true when it launched its screen, which ends this method.
		if(SetupWizardLaunchUtils.launchOOBEAccessibility(mContext, mActivity, mDeviceId)) {
			return;
		} else if (SetupWizardLaunchUtils.launchOOBEMoveGearContacts(mActivity, mDeviceId,
				mHostManagerInterface.getNumberOfContacts(mDeviceId),restoreData)) {
			return;
		} else if (SetupWizardLaunchUtils.launchOOBEBatteryOptimization(mContext, mActivity)) {
			return;
		} else if (ActivityLauncher.launchOOBEEsimActivity(mContext, mDeviceId)) {
			// Only the eSIM branch finishes the host activity itself; the other branches leave
			// that to the launched screen.
			getActivity().finish();
			return;
		} else if (SetupWizardLaunchUtils.launchOOBECallForwarding(mContext, mActivity, mDeviceId)) {
			return;
		}
		// Reached only when no optional step launched.
		SetupWizardLaunchUtils.launchCompleteActivity(hostactiv);
		Log.i(TAG, "launch activity - Gear Manager");
	}

	/**
	 * Picks the enabled ripple background when auto backup is on, the plain one when off.
	 */
	private void setAutoBackupLayoutBackground(){
		mAutoBackupLayout.setBackground(isAutoBackupChecked?getResources().getDrawable(R.drawable.rounded_corner_ripple_effect_enabled):getResources().getDrawable(R.drawable.rounded_corner_ripple_effect) );
	}
}
