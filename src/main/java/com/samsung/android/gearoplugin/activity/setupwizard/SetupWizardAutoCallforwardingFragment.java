/*
 * A setup-wizard page that shows the wearable's phone number and asks the user to agree to
 * automatic call forwarding or skip it. onCreate reads the device id from the launch intent and
 * registers a receiver for the disconnect broadcast, which onDestroy unregisters; while
 * registered, a disconnect sends the user back to the welcome screen. onCreateView inflates the
 * layout, sets fullscreen layout flags and, in multi-window mode, swaps the title for an in-layout
 * action bar. Agree sends the agreement and turns on auto forwarding before leaving; Skip only
 * logs. Both leave through the host activity's launchCompleteActivity.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class SetupWizardAutoCallforwardingFragment extends Fragment {
    private static final String TAG = SetupWizardAutoCallforwardingFragment.class.getSimpleName();
    protected Activity mActivity;
    private String mDeviceId;
    private Activity mContext;
    private Intent mLaunchIntent = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mLaunchIntent = getActivity().getIntent();

        // The device_address extra wins over deviceid; with neither, mDeviceId stays null and is
        // used as is by the number lookup and the buttons.
        if(mLaunchIntent != null && mLaunchIntent.hasExtra("device_address")) {
            mDeviceId = mLaunchIntent.getStringExtra("device_address");
        } else if(mLaunchIntent != null && mLaunchIntent.hasExtra("deviceid")) {
            mDeviceId = mLaunchIntent.getStringExtra("deviceid");
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        // Only broadcasters holding the given permission reach the receiver, and the null handler
        // runs onReceive on the main thread; this registration must be matched by the unregister
        // in onDestroy.
        mContext.registerReceiver(mReceiver, intentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    private void launchCompleteActivity(){
        Log.d(TAG, "launchCompleteActivity()");
        // The cast throws ClassCastException if the host activity is not an HMLaunchActivity.
        HMLaunchActivity myActivity = (HMLaunchActivity) mActivity;
        myActivity.launchCompleteActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_setupwizard_auto_call_forwarding_fragment, container, false);
        // Any exception from adjusting the logo margin is printed and ignored so the view is still
        // built.
        try {
            HostManagerUtils.adjustLogoMargin(view.findViewById(R.id.app_logo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView(view);
        // The stable fullscreen flags are set first; the multi-window branch below then clears
        // only the light-status-bar bit from that value.
        mContext.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) && getActivity().isInMultiWindowMode()) {
            Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    getActivity().getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            HostManagerUtils.setMultiViewActionbar(getActivity(), (ScrollView)view.findViewById(R.id.content_scrollview));
            ((LinearLayout) view.findViewById(R.id.actionbar_layout)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.main_title_view)).setVisibility(View.GONE);
        }

        return view;
    }
    private void initView(View view) {
        Log.d(TAG, "initView()");

        TextView msgTextView = (TextView) view.findViewById(R.id.body_message_textview_first);
        // The label, a newline, ": " and the formatted number are joined, so the number shows on
        // its own line under the label.
        msgTextView.setText(getResources().getString(R.string.gear_phone_number) + "\n: " +
                CallforwardingUtil.getFormatGearPhoneNumber(mContext, CallforwardingUtil.getWearableNumber(mDeviceId)));

        SetupwizardBottomLayout bottomLayout = (SetupwizardBottomLayout) view.findViewById(R.id.layout_bottom_button);
        // Index 1 is Agree and index 0 is Skip.
        bottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click agree button");
                LoggerUtil.insertLog(mContext, "G002", "AGREE");
                SALogUtil.insertSALog("600", 6001L, "Agree");
                // The agreement is sent before auto forwarding is enabled, and both happen before
                // the page is left.
                CallforwardingUtil.sendCallForwardAgree(mDeviceId);
                CallforwardingUtil.sendAutoCallForward(mContext,mDeviceId, true);
                launchCompleteActivity();
            }
        });
        bottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click skip button");
                LoggerUtil.insertLog(mContext, "G002", "SKIP");
                SALogUtil.insertSALog("600", 6000L, "Skip");
                launchCompleteActivity();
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
        Log.d(TAG, "inside onPause()");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestory() starts");
        super.onDestroy();
        // Uses mContext, the activity that registered the receiver, so the same context undoes the
        // registration.
        mContext.unregisterReceiver(mReceiver);
    }

    // Returns to the welcome screen when the wearable disconnects
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(TAG, "onReceive() - action : " + action);
            // Starts the welcome screen through mContext rather than the context argument, passing
            // the device id read in onCreate.
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(action)) {
                HostManagerUtils.startTUHMWelcomeActivity(mContext, mDeviceId);
            }
        }
    };
}
