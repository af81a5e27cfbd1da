/*
 * Shows a setup step with the paired device's phone number and asks whether to turn on automatic
 * call forwarding. onCreate reads the device id extra, builds the view and registers a receiver
 * for the disconnect broadcast, which sends the user back to the welcome screen. Agree sends the
 * consent and the forwarding request before moving on, while skip only logs. Both buttons end in
 * launchCompleteActivity, which finishes this screen and opens the completion step.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class SetupWizardAutoCallforwarding extends Activity{
    private static final String TAG = SetupWizardAutoCallforwarding.class.getSimpleName();
    /**
     * Set to this activity in onCreate, so the click listeners can hand an Activity to
     * CallforwardingUtil.
     */
    private Activity mContext;
    /**
     * Read from the "deviceId" extra and null when that extra is absent. It drives the top image,
     * the number shown, both forwarding calls and the last fallback in launchCompleteActivity.
     */
    private String mDeviceId;
    
    /**
     * Live from onCreate until onDestroy; a disconnect broadcast received in that time restarts
     * setup at the welcome screen for the same device id.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive() - action : " + action);
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(action)) {
                HostManagerUtils.startTUHMWelcomeActivity(SetupWizardAutoCallforwarding.this,mDeviceId);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        
        mContext = this;
        mDeviceId = getIntent().getStringExtra("deviceId");
        setContentView(R.layout.dialog_auto_call_forwarding);
        try {
        	 // The logo margin is only cosmetic, so any exception is printed and the screen still
        	 // opens.
        	 HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // initialization
        initView();
        
        // Lets the layout draw behind the system bars while its insets stay stable.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        // With this permission argument, only senders holding that permission can deliver the
        // disconnect broadcast here.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }
    
    private void initView() {
    	((ImageView)findViewById(R.id.topView)).setImageResource(
                HostManagerUtils.getTopImageDrawable(HostManagerUtils.getBTName(mDeviceId)));
    	
    	TextView msgTextView = (TextView)findViewById(R.id.msg_textview1);
    	// The label and the number are joined as the label, a newline, then ": " and the formatted
    	// number, so the number sits on a second line.
    	msgTextView.setText(getResources().getString(R.string.gear_phone_number) + "\n: "
    			+ CallforwardingUtil.getFormatGearPhoneNumber(mContext,
    					CallforwardingUtil.getWearableNumber(mDeviceId)));
    	
    	SetupwizardBottomLayout bottomLayout = (SetupwizardBottomLayout)findViewById(R.id.layout_bottom_button);
    	
    	// agree button
    	bottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            // Button 1 is agree: after logging, it sends the consent first, then the auto
            // forwarding request with the flag set to true, then moves to the completion step.
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click agree button");
                LoggerUtil.insertLog(getApplicationContext(), "G002", "AGREE");
                SALogUtil.insertSALog("600", 6001L, "Agree");
                CallforwardingUtil.sendCallForwardAgree(mDeviceId);
                CallforwardingUtil.sendAutoCallForward(mContext, mDeviceId, true);
                
                launchCompleteActivity();
            }
        });

        // skip button
        bottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {
            // Button 0 is skip: it logs and moves on without sending anything about call
            // forwarding.
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click skip button");
                LoggerUtil.insertLog(getApplicationContext(), "G002", "SKIP");
                SALogUtil.insertSALog("600", 6000L, "Skip");
                
                launchCompleteActivity();
            }
        });
    }
    
    /**
     * The back press is consumed and only logged, so this step ends only through agree, skip or a
     * disconnect.
     */
    @Override
    public void onBackPressed() {
    	Log.d(TAG, "onBackPressed");
    }
    
	@Override
    protected void onDestroy() {
		super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mReceiver);
    }
    
    private void launchCompleteActivity() {
        Log.d(TAG, "launchCompleteActivity()");
        
        // finish comes before the new activity starts so this screen leaves the back stack;
        // getIntent stays readable afterwards.
        finish();
        Intent intent = new Intent();
        // The device key is chosen in order: the launch intent's lowercase "deviceid" extra, else
        // its "device_address" extra, else mDeviceId under "deviceid". For example, if the intent
        // carried only "deviceId", the first two checks miss and mDeviceId is sent as "deviceid".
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
