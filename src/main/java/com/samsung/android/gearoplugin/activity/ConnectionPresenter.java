package com.samsung.android.gearoplugin.activity;

import android.content.Intent;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The presenter of the connection status screen (HMConnectionStatusTab): it tells the view
 * whether the current watch is connected, and follows the watch's connect and disconnect events.
 */
public class ConnectionPresenter implements CommonConnectionStatus.Presenter {
    private static final String TAG = ConnectionPresenter.class.getSimpleName();
    private CommonConnectionStatus.View mView;
    private String mDeviceId;
    private boolean mUPSMode;

    private final ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            if (mView != null) {
                mView.showConnectedStatus();
            }
        }

        @Override
        public void onDisconnected() {
            if (mView != null) {
                mView.showDisconnectedStatus();
            }
        }

        @Override
        public void onReceived(Intent intent) {
        }
    };

    public ConnectionPresenter(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public void init(CommonConnectionStatus.View view) {
        mView = view;
        mView.setPresenter(this);
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        start();
    }

    @Override
    public void start() {
        if (mView == null) {
            return;
        }
        if (HostManagerInterface.getInstance().isConnected(mDeviceId)) {
            mView.showConnectedStatus();
        } else {
            mView.showDisconnectedStatus();
        }
    }

    /** The info tab's auto switch asked for this watch: the view shows its state. */
    public void connectAutoSwitchDevice() {
        Log.i(TAG, "connectAutoSwitchDevice() " + mDeviceId + " connected " + HostManagerInterface.getInstance().isConnected(mDeviceId));
        start();
    }

    @Override
    public void connect(int result) {
        start();
    }

    @Override
    public void disconnect(int result) {
        start();
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void handleLaunchMode() {
    }

    @Override
    public void prepare() {
    }

    @Override
    public void destroy() {
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        mView = null;
    }

    @Override
    public void getBatteryUsageData() {
        HostManagerInterface.getInstance().getWearableBatteryUsageInfo();
    }

    @Override
    public void resetGear() {
        if (mView != null) {
            mView.showGearResetPopup();
        }
    }

    @Override
    public void cancelResetGear() {
    }

    @Override
    public void connectAfterGearReset() {
        start();
    }

    /** The watch's ultra power saving mode as it last reported it, or the phone's. */
    @Override
    public boolean getUPSMode() {
        return mUPSMode || (mView != null && HostManagerUtils.getUPSMode(mView.getViewContext()));
    }

    @Override
    public void setUPSMode(boolean upsMode) {
        mUPSMode = upsMode;
    }

    @Override
    public boolean getConnectionStatus() {
        return ConnectionManager.getInstance().getConnectionStatus();
    }

    @Override
    public int getConnectType() {
        return com.samsung.android.gearoplugin.HostManagerInterface.getInstance().getConnectedType(mDeviceId);
    }
}
