/*
 * Runs a setup step that asks the user to exempt a fixed package from battery optimization and
 * then routes to the next setup screen. onCreate resolves the device id and name, fills the texts,
 * registers a disconnect receiver and wires two buttons. OK opens the system exemption request
 * unless the package is already exempt, and skip stores a canceled flag before moving on. The
 * system request's answer returns through onActivityResult, where only RESULT_OK advances.
 * launchNextActivity picks the next screen in order: an eSIM step, number sync, automatic call
 * forwarding, else the completion screen.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;

public class SetupWizardBatteryOptimizingActivity extends Activity{
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // 5001 is the request code given to startActivityForResult in
        // launchOptimizingPermissionPopup, so only the answer to that request is handled here.
        if (requestCode == 5001) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                	com.samsung.android.hostmanager.log.Log.i(TAG, "onActivityResult()::REQUEST_ID_BATTERY_OPTIMIZING_POPUP_OK");
                	launchNextActivity();
                    break;

                // On cancel nothing is launched; the user stays on this screen and can press OK
                // again or skip.
                case Activity.RESULT_CANCELED:
                	com.samsung.android.hostmanager.log.Log.i(TAG, "onActivityResult()::REQUEST_ID_BATTERY_OPTIMIZING_POPUP_CANCEL");
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Set to this activity in onCreate so the listeners and utility calls have an Activity to
     * pass.
     */
    private Activity mContext;
    /**
     * Taken from the "deviceId" extra, or from HostManagerUtils.getCurrentDeviceID when that
     * leaves it null or empty.
     */
    private String mDeviceId;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // Any disconnect broadcast restarts setup at the welcome screen for mDeviceId.
                if (action.equals(ACTION_GEAR_DISCONNECTED)) {
                    HostManagerUtils.startTUHMWelcomeActivity(SetupWizardBatteryOptimizingActivity.this, mDeviceId);
                }
            }
        }
    };
    static final String TAG = SetupWizardBatteryOptimizingActivity.class.getSimpleName();
	/**
	 * The same action string is added to the filter in onCreate.
	 */
	private static String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";
    /**
     * Taken from the "device_name" extra, else the Bluetooth name for the device id; it picks the
     * top image.
     */
    private String mDeviceName = null;
	private Intent mLaunchIntent = null;
	private SetupwizardBottomLayout mBottomLayout = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// The HostManagerInterface singleton is set up with the application context when not yet
    	// available, because logging, isConnected and the click handlers all go through it.
    	if(!HostManagerInterface.getInstance().IsAvailable()) {
        	HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
    	}
    	
        mContext = this;
        mLaunchIntent = getIntent();
        if(mLaunchIntent != null && mLaunchIntent.hasExtra("deviceId")){
        	mDeviceId = mLaunchIntent.getStringExtra("deviceId");
    	}
        if(mLaunchIntent != null && mLaunchIntent.hasExtra("device_name")){
        	mDeviceName = mLaunchIntent.getStringExtra("device_name");
        }
        // The Bluetooth name lookup uses the id exactly as the intent carried it; the empty-id
        // fallback comes on the next step.
        if(mDeviceName == null) {
        	mDeviceName = HostManagerUtils.getBTName(mDeviceId);
        }
        
        // For example, when launched with no extras, both id and name lookups start from null, and
        // the id is then replaced by the current device id.
        if(TextUtils.isEmpty(mDeviceId)) mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_setupwizard_battery_optimizing_agree);

        try {
       	 	HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
       	} catch (Exception e) {
       		e.printStackTrace();
       	}

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ((ImageView)findViewById(R.id.topView)).setImageResource(
        		HostManagerUtils.getTopImageDrawable(mDeviceName));

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GEAR_DISCONNECTED);
        // Only senders holding this permission can deliver the disconnect broadcast.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        mBottomLayout = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);
        // Button 1 is OK: it logs and hands off to launchOptimizingPermissionPopup, which either
        // opens the system request or, if the package is already exempt, moves straight on.
        mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
            	HostManagerInterface.getInstance().logging(TAG, "SCS::CM::Click OK...");
            	LoggerUtil.insertLog(mContext, "H013", "OK");
            	launchOptimizingPermissionPopup();
            }
        });
        
        mBottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	HostManagerInterface.getInstance().logging(TAG, "SCS::CM::Click Skip...");
            	LoggerUtil.insertLog(mContext, "H013", "Skip");
            	// Skip records "isCanceled" as true in the "scs_pref_DOZE" preferences; apply
            	// writes in the background, so the next screen can start at once.
            	SharedPreferences sp = mContext.getSharedPreferences("scs_pref_DOZE", Context.MODE_PRIVATE);
            	SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isCanceled", true);
                editor.apply();
            	launchNextActivity();
            }
        });
  
        // The app name fills the placeholder in the second text. When isVZWModel reports true,
        // both texts switch to their alternate strings and the OK button's label is replaced.
        String appName = mContext.getResources().getString(R.string.gearmanager_app_name);
        String desc_first = mContext.getResources().getString(R.string.keep_gear_connected_body_first);
        String desc_second = mContext.getResources().getString(R.string.keep_gear_connected_body_second, appName);
        if(HostManagerUtils.isVZWModel(mContext)) {
        	desc_first = mContext.getResources().getString(R.string.keep_gear_connected_body_first_vzw);
        	desc_second = mContext.getResources().getString(R.string.keep_gear_connected_body_second_vzw, appName);
        	mBottomLayout.setButtonText(1, mContext.getResources().getString(R.string.bnr_yes));
        }
        
        ((TextView) findViewById(R.id.body_message_textview_first)).setText(desc_first);
        ((TextView) findViewById(R.id.body_message_textview_second)).setText(desc_second);
        
    }
    
    /**
     * On API 23 and later, it checks whether the package is already exempt. If so, it goes
     * straight to launchNextActivity; if not, it opens the system request with a "package:" data
     * URI and waits for onActivityResult with code 5001.
     */
    private void launchOptimizingPermissionPopup(){
    	HostManagerInterface.getInstance().logging(TAG, "CM::launchOptimizingPermissionPopup()");
    	Intent intent = new Intent();
    	PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    	if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
    		boolean isIgnored = pm.isIgnoringBatteryOptimizations("com.samsung.accessory");
			HostManagerInterface.getInstance().logging(TAG, "CM::SCS::isIgnored(com.samsung.accessory) = " + isIgnored);
			if(!isIgnored){
    			intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
    			Uri dataUri = Uri.parse("package:com.samsung.accessory");
    			intent.setData(dataUri);
    			startActivityForResult(intent, 5001);
			}else{
				launchNextActivity();
			}
    	}
    }
    
    /**
     * Back has no effect, so this step ends only through OK, skip, a disconnect or a failed
     * connection check in onResume.
     */
    @Override
    public void onBackPressed() {
    	// back is ignored during setup
    }


    @Override
    public void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onPause() {
    	Log.d(TAG,"CM::onPause()");
    	super.onPause();
    }

    @Override
    protected void onDestroy() {
    	Log.d(TAG,"CM::onDestroy()");
    	// Unregisters the receiver registered in onCreate before the superclass teardown runs.
    	if(mReceiver != null)
    	  unregisterReceiver(mReceiver);
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	Log.d(TAG,"CM::onResume()");
		// This runs each time the screen returns to the foreground, including after the system
		// request closes. An unconnected device sends the user to the welcome screen and finishes
		// this one; an exception from the check is only printed and the screen stays.
		try {
			if(!HostManagerInterface.getInstance().isConnected(mDeviceId)){
				HostManagerInterface.getInstance().logging(TAG, "CM::[" + mDeviceId + "] is not connected...");
				HostManagerUtils.startTUHMWelcomeActivity(this,
                mDeviceId);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	super.onResume();
    }
    
    private void launchNextActivity(){
    	HostManagerInterface.getInstance().logging(TAG, "CM::launchNextActivity()");
    	// A true result means the eSIM launcher started its own screen, so nothing else is
    	// launched here.
    	if(ActivityLauncher.launchOOBEEsimActivity(this, mDeviceId)){
            return;
        } 
    	if(CallforwardingUtil.isNextNumberSync(mDeviceId)) {
    		Log.d(TAG,"support Numbersync");
            finish();
            // The launch intent is reused so its extras carry over, with "deviceId" overwritten by
            // the resolved id. NEW_TASK with CLEAR_TASK empties the task, so back cannot return to
            // earlier setup steps.
            Intent intent = getIntent();
            intent.putExtra("deviceId", mDeviceId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, SetupWizardNumberSync.class);
            startActivity(intent);
    	} else if(!CallforwardingUtil.isHiddenCallforwarding(mDeviceId)
    	        && CallforwardingUtil.isNextAutoCallforwarding(mContext, mDeviceId)) {
    		// This branch is reached only when number sync is not next, call forwarding is not
    		// hidden and isNextAutoCallforwarding reports true.
    		Log.d(TAG,"launch activity - SetupWizardAutoCallforwarding");
            finish();
            Intent intent = getIntent();
            intent.putExtra("deviceId", mDeviceId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, SetupWizardAutoCallforwarding.class);
            startActivity(intent);
    	}else{
    		launchCompleteActivity();
    	}
    }
    
    private void launchCompleteActivity() {
        Log.d(TAG, "launchCompleteActivity()");
        
        finish();
        Intent intent = new Intent();
        // The device key is chosen in order: the launch intent's lowercase "deviceid" extra, else
        // "device_address", else mDeviceId stored as "deviceid".
        if (getIntent().hasExtra("deviceid")) {
            intent.putExtra("deviceid", getIntent().getStringExtra("deviceid"));
        } else if (getIntent().hasExtra("device_address")) {
            intent.putExtra("device_address", getIntent().getStringExtra("device_address"));
        } else {
            intent.putExtra("deviceid", mDeviceId);
        }
        intent.setClass(this, SetupWizardCompleteActivity.class);
        startActivity(intent);
    }
    
    
}
