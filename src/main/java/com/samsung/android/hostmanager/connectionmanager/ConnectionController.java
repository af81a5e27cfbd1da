package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.widget.Toast;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The connection manager's control of recovery and auto connection: whether a recovery is under
 * way (the BR/EDR wake lock is kept then), and the auto-connection runners a watch has pending.
 */
public class ConnectionController {
    private static final String TAG = "ConnectionController";
    private final ConnectionManager mConnectionManager;
    private final Handler mHandler;
    private final Map<String, Runnable> mAutoConnectionRunners = new HashMap<String, Runnable>();
    private boolean mRecoveryFlag;

    public ConnectionController(ConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
        mHandler = new Handler(ConnectionManager.getCMMainLooper());
    }

    public boolean isSetRecoveryFlag() {
        return mRecoveryFlag;
    }

    public void setRecoveryFlag(boolean flag) {
        mRecoveryFlag = flag;
    }

    public void cancelAutoConnectionRunner(BluetoothDevice device) {
        Runnable runner = mAutoConnectionRunners.remove(device.getAddress());
        if (runner != null) {
            mHandler.removeCallbacks(runner);
        }
        DLog.d_service(TAG, "cancelAutoConnectionRunner " + device.getAddress() + " : " + (runner != null));
    }

    public void showToast(final String message) {
        mHandler.post(new Runnable() {
            public void run() {
                Toast.makeText(mConnectionManager.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
