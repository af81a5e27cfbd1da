/*
 * Fetches the watch's battery state and power-saving mode and passes them to a BatteryStatus.View.
 * The constructor reads the device ID and a battery-usage feature flag. In one case (host manager
 * available and feature supported) it stops early, binding no view and registering nothing.
 * Otherwise it binds the view, subscribes to connection and power-saving events, and registers a
 * receiver for the battery-level broadcast. getBatteryStatus posts mRunnable, which asks the host
 * manager for wearable info and caches the power-saving mode. Battery values come in through
 * BatteryLevelReceiver, which pushes level and charging flag to the view. start adds a screen-on
 * receiver, and onDestroy undoes subscriptions, receivers and pending work.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class BatteryStatusPresenter implements BatteryStatus.Presenter {

    private static final String TAG = BatteryStatusPresenter.class.getSimpleName();
    private BatteryStatus.View mView;
    private Context mContext;
    private String mBTAddress;
    private Handler mHandler;
    private HostManagerInterface mHostManagerInterface;
    private BatteryLevelReceiver mBatteryLevelReceiver;
    boolean isSupportBatteryUsage = false;
    /**
     * Survives across broadcasts: a broadcast with no usable level re-sends the last parsed value,
     * or 0 before the first one.
     */
    private int currentBatteryLevel = 0;

    private static final String ACTION_GET_WEARABLE_BATTERY_LEVEL =
            "com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL";
    private PowerButtonReceiver mPowerButtonReceiver;
    private boolean UPSMode = false;

    public BatteryStatusPresenter(BatteryStatus.View view, Context context) {
        mContext = context;
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        isSupportBatteryUsage = Utilities.isSupportFeatureWearable(mBTAddress, "support.battery.cardinfo");
        Log.i(TAG, "isSupportBatteryUsage : " + isSupportBatteryUsage);
        // Bound to the looper of the thread that builds the presenter, so mRunnable runs on that
        // thread.
        mHandler = new Handler();

        // When this holds, construction ends here: mView stays unset, no connection or
        // power-saving listener is subscribed and no battery receiver is registered.
        if (HostManagerInterface.getInstance().IsAvailable() && isSupportBatteryUsage) {
            Log.i(TAG, "not going to create battery status presenter");
            return;
        }
        mView = view;
        mView.setPresenter(this);

        Log.i(TAG, "mBTAddress : " + mBTAddress);
        ConnectionManager.getInstance().subscribe(mConnectionManager);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface != null) {
            try {
                mBatteryLevelReceiver = new BatteryLevelReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_GET_WEARABLE_BATTERY_LEVEL);
                mContext.registerReceiver(mBatteryLevelReceiver, intentFilter);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start() {
        mView.refreshBatteryStatus();
        registerPowerButton();
    }

    ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            mView.deviceConnected();
        }

        @Override
        public void onDisconnected() {
            // Cancels a fetch that is still queued so the host manager is not queried after the
            // watch drops.
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }
            mView.deviceDisconnected();
        }

        @Override
        public void onReceived(Intent intent) {

        }
    };

    public void registerPowerButton() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        mPowerButtonReceiver = new PowerButtonReceiver();
        mContext.registerReceiver(mPowerButtonReceiver, intentFilter);
    }

    @Override
    public void getBatteryStatus() {
        mHostManagerInterface = HostManagerInterface.getInstance();
        Log.i(TAG, "getBatteryStatus isSupportBatteryUsage: " + isSupportBatteryUsage);
        if (mHostManagerInterface != null) {
            try {
                // The receiver is rebuilt only when the constructor did not create it, for example
                // after its early return.
                if (mBatteryLevelReceiver == null) {
                    Log.i(TAG, "getBatteryStatus mBatteryLevelReceiver is NULL so making it again and registering");
                    mBatteryLevelReceiver = new BatteryLevelReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ACTION_GET_WEARABLE_BATTERY_LEVEL);
                    mContext.registerReceiver(mBatteryLevelReceiver, intentFilter);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        if (null != mHandler) {
            // The fetch runs as a later message on the handler's thread, not inside this call;
            // after onDestroy the handler is null and nothing is posted.
            mHandler.post(mRunnable);
        }
    }

    @Override
    public boolean getUPSMode() {
        return UPSMode;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        if (null != mContext && null != mPowerButtonReceiver) {
            mContext.unregisterReceiver(mPowerButtonReceiver);
        }
        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        if (null != mHandler) {
            mHandler.removeCallbacks(mRunnable);
            // Clearing the handler makes later getBatteryStatus and onDisconnected calls skip
            // posting or cancelling.
            mHandler = null;
        }
        if (null != mBatteryLevelReceiver && null != mContext) {
            mContext.unregisterReceiver(mBatteryLevelReceiver);
        }
    }

    @Override
    public boolean getIsSupportBatteryUsage() {
        Log.i(TAG, "inside getIsSupportBatteryUsage() " + isSupportBatteryUsage);
        return isSupportBatteryUsage;
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "Trying to fetch battery information isSupportBatteryUsage: " + isSupportBatteryUsage);
            mHostManagerInterface.getWearableInfo();
            // Cached here, so getUPSMode returns the mode seen by the last completed fetch, and
            // false before any fetch has run.
            UPSMode = Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(mContext));
        }
    };

    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean isUPSMode) {
            // The isUPSMode argument is not passed on; the view is only told to redraw its
            // power-saving status.
            mView.showConnectedUPSStatus();
        }
    };

    public class BatteryLevelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "BatteryLevelReceiver:" + action);
            if (ACTION_GET_WEARABLE_BATTERY_LEVEL.equals(intent.getAction())) {
                int isCharging = 0;
                String currentlevel = intent.getStringExtra("batterylevel");
                String isChargingStr = intent.getStringExtra("chargingmode");
                String isGearLocked = intent.getStringExtra("lockstatusgear");
                // A missing extra or the literal text "null" leaves the old level; other
                // non-numeric text makes Integer.parseInt throw NumberFormatException. For example
                // "75" and "1" lead to setBatteryIconImage(75, 1).
                if (currentlevel != null && !currentlevel.equals("null")) {
                    currentBatteryLevel = Integer.parseInt(currentlevel);
                }
                // Unlike the level, the charging flag starts at 0 on every broadcast, so a missing
                // value reads as not charging.
                if (isChargingStr != null && !isChargingStr.equals("null")) {
                    isCharging = Integer.parseInt(isChargingStr);
                }
                Log.i(TAG, "currentBatteryLevel " + currentBatteryLevel + " isCharging " + isCharging + " isGearLocked " + isGearLocked);
                mView.setBatteryIconImage(currentBatteryLevel, isCharging);
            }
        }
    }

    class PowerButtonReceiver extends BroadcastReceiver {
        public PowerButtonReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each screen-on event asks the view to refresh, so the icon is brought up to date
            // when the phone wakes.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.i(TAG, "ACTION_SCREEN_ON");
                mView.refreshBatteryStatus();
            }

        }
    }
}
