/*
 * Shows the setup-wizard step offering automatic call forwarding to the watch's own phone number.
 * The number for the device id from the host intent is formatted into the body text. Agree logs
 * the choice, sends the agreement and an auto-forward request, then opens the complete screen.
 * Skip logs the choice and opens the complete screen with no request. A receiver registered in
 * onCreate and unregistered in onDestroy listens for the SAP disconnect broadcast and sends the
 * user back to the welcome flow when it arrives.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardLaunchUtils;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class SetupWizardAutoCallforwardingFragment extends Fragment {
    private static final String TAG = SetupWizardAutoCallforwardingFragment.class.getSimpleName();
    private Intent mLaunchIntent = null;
    private String mDeviceId;
    protected Activity mActivity;
    /**
     * The host activity captured in onCreate. It is used as the Context for registering and
     * unregistering, so both calls go through the same object.
     */
    private Activity mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        mLaunchIntent = getActivity().getIntent();
        // Same extra precedence as the other wizard screens: "device_address" first, then
        // "deviceid".
        if (mLaunchIntent != null && mLaunchIntent.hasExtra("device_address")) {
            mDeviceId = mLaunchIntent.getStringExtra("device_address");
        } else if (mLaunchIntent != null && mLaunchIntent.hasExtra("deviceid")) {
            mDeviceId = mLaunchIntent.getStringExtra("deviceid");
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        // The permission argument means only senders holding that permission can deliver to this
        // receiver. The registration must be matched by the unregister call in onDestroy.
        mContext.registerReceiver(mReceiver, intentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View v = inflater.inflate(R.layout.activity_setupwizard_auto_call_forwarding_fragment, container, false);

        // A logo-margin failure is only printed, so the view still gets built.
        try {
            View appLogo = v.findViewById(R.id.app_logo);
            HostManagerUtils.adjustLogoMargin(appLogo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        initView(v);

        // Lay out the content behind the status bar
        mContext.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // The action bar replaces the title only in multi-window mode on API 24+. The fullscreen
        // flags set just above are kept, minus the light status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode()) {
            Log.i(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            HostManagerUtils.setMultiViewActionbar(getActivity(), (ScrollView) v.findViewById(R.id.content_scrollview));
            ((LinearLayout) v.findViewById(com.samsung.android.geargplugin.R.id.actionbar_layout)).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.main_title_view)).setVisibility(View.GONE);
        }

        return v;
    }

    private void initView(View v) {
        Log.i(TAG, "initView()");

        TextView gearPhoneNumber = (TextView) v.findViewById(R.id.body_message_textview_first);
        // The text reads "<label>", newline, ": <formatted number>".
        String message = getResources().getString(R.string.gear_phone_number) + "\n: ";
        message = message + CallforwardingUtil.getFormatGearPhoneNumber(mContext, CallforwardingUtil.getWearableNumber(mDeviceId));
        gearPhoneNumber.setText(message);

        SetupwizardBottomLayout layout = (SetupwizardBottomLayout) v.findViewById(R.id.layout_bottom_button);
        // Index 1 is the agree button and index 0 the skip button of the bottom layout.
        layout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "click agree button");
                LoggerUtil.insertLog(mContext, "G002", "AGREE");
                SALogUtil.insertSALog("600", 6001L, "Agree");
                // The agreement is sent before the auto-forward request, and both are sent before
                // leaving for the complete screen.
                CallforwardingUtil.sendCallForwardAgree(mDeviceId);
                CallforwardingUtil.sendAutoCallForward(mContext, mDeviceId, true);
                // Uses mActivity from onAttach, which is the same host activity as mContext.
                SetupWizardLaunchUtils.launchCompleteActivity(mActivity);
            }
        });

        layout.setOnClickButtonListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "click skip button");
                LoggerUtil.insertLog(mContext, "G002", "SKIP");
                SALogUtil.insertSALog("600", 6000L, "Skip");
                // Skip sends nothing to the watch; it only logs the choice and moves on.
                SetupWizardLaunchUtils.launchCompleteActivity(mActivity);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.i(TAG, "inside onPause()");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestory() starts");
        super.onDestroy();
        // Unregistering after super.onDestroy still works because mContext holds the activity.
        // Skipping it would leak the receiver registered in onCreate.
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Created as a field initialiser, so it already exists when onCreate registers it.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.i(TAG, "onReceive() - action : " + action);

            // Comparing from the constant side avoids a NullPointerException when the intent has
            // no action.
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(action)) {
                HostManagerUtils.startTUHMWelcomeActivity(mContext, mDeviceId);
            }
        }
    };

}
