package com.samsung.android.gearoplugin.activity;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The watch's connection state for a tab of the launcher: connected or not (ConnectionManager),
 * how (the host's connection type), and whether the watch is in ultra power saving mode.
 */
public class CommonConnectionStatusPresenter implements CommonConnectionStatus.Presenter {
    private static final String TAG = CommonConnectionStatusPresenter.class.getSimpleName();
    private final String mDeviceId;
    private CommonConnectionStatus.View mView;
    private boolean mUPSMode;

    public CommonConnectionStatusPresenter(String deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public void start() {
        if (mView != null) {
            if (getConnectionStatus()) {
                mView.showConnectedStatus();
            } else {
                mView.showDisconnectedStatus();
            }
        }
    }

    @Override
    public void init(CommonConnectionStatus.View element) {
        mView = element;
    }

    @Override
    public void connect(int result) {
        Log.d(TAG, "connect() " + result);
        start();
    }

    @Override
    public void disconnect(int result) {
        Log.d(TAG, "disconnect() " + result);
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
        mView = null;
    }

    @Override
    public void getBatteryUsageData() {
        HostManagerInterface.getInstance().getWearableBatteryUsageInfo();
    }

    @Override
    public void resetGear() {
        HostManagerInterface.getInstance().startReset(mDeviceId);
    }

    @Override
    public void cancelResetGear() {
        Log.d(TAG, "cancelResetGear()");
    }

    @Override
    public void connectAfterGearReset() {
        Log.d(TAG, "connectAfterGearReset()");
    }

    @Override
    public boolean getUPSMode() {
        return mUPSMode;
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
        return HostManagerInterface.getInstance().getConnectedType(mDeviceId);
    }
}
