/*
 * Runs a single shared helper that starts and binds BLEService on API levels above 22, tells the
 * bound service which command to run, and later disconnects, unbinds and stops it. startBLEService
 * stores the command code and sets a one-shot gate; onServiceConnected reads that code when the
 * bind completes. The handler records the remote device reported by the service, and
 * stopBLEService uses that device to disconnect. After a start, only stopBLEService(true) reopens
 * the gate so that a later start can bind again.
 */
package com.samsung.android.hostmanager.connectionmanager.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.connectionmanager.wakelock.WakeLockManager;
import com.samsung.android.hostmanager.service.ServiceHelper;


public class BLEManager {

    private static final String TAG = "BLEManager";
    /**
     * Used both as the wake-lock argument and as the Thread.sleep length, so each start blocks its
     * caller for 1000 ms.
     */
    private static final int BLE_SERVER_CREATE_WAIT_TIMER = 1000;

    public static final int LOG_COMMAND_MSG = 0;
    public static final int BT_RESET_COMMAND_MSG = 1;

    private static BLEManager mBLEManager = null;
    private Context mContext = null;
    private BLEService mBLEService = null;
    private BluetoothDevice mBLEdevice = null;
    private ConnectionManager mConnectionManager = null;
    private WakeLockManager mWakeLockManager = null;

    private boolean mIsBindService = false;
    /**
     * One-shot gate: set by startBLEService and cleared only through setIsAlreadyTried or
     * stopBLEService(true), so repeated starts do nothing in between.
     */
    private boolean mIsAlreadyTried = false;
    /**
     * Command code saved at start time and read later in onServiceConnected, once the asynchronous
     * bind completes.
     */
    private int mCheckCommandMsg = 0;


    private BLEManager(Context context, ConnectionManager cm) {
        mConnectionManager = cm;
        mContext = context;
        mIsAlreadyTried = false;
        mWakeLockManager = WakeLockManager.getInstance(mContext);
    }

    /**
     * Only the first call's context and ConnectionManager are kept; later calls get the existing
     * instance and their arguments are ignored.
     */
    public static BLEManager getInstance(Context context, ConnectionManager cm) {
        synchronized (BLEManager.class) {
            if (mBLEManager == null) {
                mBLEManager = new BLEManager(context, cm);

                DLog.d_service(TAG, "getInstance - no instance. create object");
            }

            return mBLEManager;
        }
    }

    public void setIsAlreadyTried(boolean val) {
        mIsAlreadyTried = val;
    }

    public synchronized void startBLEService(int nMsg) {
        // On API 22 and below, starting is a no-op, matching the early returns in both stop
        // methods.
        if(Build.VERSION.SDK_INT <= 22) {
            return;
        }

        if (mIsAlreadyTried) {
            DLog.d_service(TAG, "startBLEService - we already run LE service with Gear. so return");
            return;
        }

        // Stored before bindService because onServiceConnected can run afterwards and needs this
        // value.
        mCheckCommandMsg = nMsg;
        mIsAlreadyTried = true;

        Intent bindIntent = new Intent(mContext, BLEService.class);
        ServiceHelper.startService(mContext, bindIntent);
        // The bind result is kept so that stopBLEService calls unbindService only when this bind
        // succeeded.
        mIsBindService = mContext.bindService(bindIntent, mBLEServiceConnection, Context.BIND_AUTO_CREATE);
        DLog.d_service(TAG, "startBLELogging : " + mIsBindService);

        try {
            mWakeLockManager.acquireWakeLock("BLE_CONN", BLE_SERVER_CREATE_WAIT_TIMER);
            // Holds the calling thread for the fixed wait while the service starts; an interrupt
            // only prints the stack trace and ends the wait early.
            Thread.sleep(BLE_SERVER_CREATE_WAIT_TIMER);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sleeps on the caller's thread, then stops with bNeedClean false, so the start gate stays
     * closed and startBLEService keeps returning early.
     */
    public void stopBLEServiceDelayed(int waittime) {
        if(Build.VERSION.SDK_INT <= 22) {
            return;
        }

        try {
            DLog.d_service(TAG, "stopBLEServiceDelayed - service stop and wait for " + waittime);

            Thread.sleep(waittime);
            if(stopBLEService(false)) {
                DLog.d_service(TAG, "stopBLEServiceDelayed - finish to stop service");
            } else {
                DLog.d_service(TAG, "stopBLEServiceDelayed - do not enter here!!");
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the ConnectionManager looper; message 1000 resolves the "ADDRESS" string in its
     * bundle to a device, which is kept for disconnecting at stop time.
     */
    private Handler mHandler = new Handler(ConnectionManager.getCMMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1000: // profile connected
                    DLog.d_service(TAG, "PROFILE_CONNECT_MSG");
                    mBLEdevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(data.getString("ADDRESS"));
                    break;
                case 1001: // profile disconnected
                    DLog.d_service(TAG, "PROFILE_DISCONNECT_MSG");
                    break;
            }
        }
    };

    private ServiceConnection mBLEServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            try {
                // A binder of another type lands in the ClassCastException branch and leaves
                // mBLEService unchanged.
                mBLEService = ((BLEService.LocalBinder) rawBinder).getService();
                DLog.d_service(TAG, "onServiceConnected mBLEService= " + mBLEService);

                // For any code other than the two constants, the service reference is kept but no
                // handler or message is passed to it.
                if (mCheckCommandMsg == LOG_COMMAND_MSG) {
                    mBLEService.setActivityHandler(mHandler);
                    mBLEService.setMessage(LOG_COMMAND_MSG);
                } else if (mCheckCommandMsg == BT_RESET_COMMAND_MSG) {
                    mBLEService.setActivityHandler(mHandler);
                    mBLEService.setMessage(BT_RESET_COMMAND_MSG);
                }
            } catch (NullPointerException e) {
                DLog.w_service(TAG, "NullPointerException : " + e);
            } catch (ClassCastException e) {
                DLog.w_service(TAG, "ClassCastException : " + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mBLEService.disconnect(mBLEdevice);
            mBLEService.stopService();
            mBLEService = null;
        }
    };

    /**
     * Returns true only when a bound service reference existed and was torn down; it returns false
     * on old API levels and when nothing is held.
     */
    public synchronized boolean stopBLEService(boolean bNeedClean) {

        if(Build.VERSION.SDK_INT <= 22) {
            DLog.d_service(TAG, "stopBLEService null!");
            return false;
        }

        // The gate is reset before the null check, so stopBLEService(true) reopens startBLEService
        // even when the service has already gone.
        if(bNeedClean) {
            setIsAlreadyTried(false);
            DLog.d_service(TAG, "call setIsAlreadyTried - false");
        }

        if (mBLEService == null) {
            DLog.d_service(TAG, "stopBLEService already stoped!");
            return false;
        }

        if (mBLEdevice != null) {
            mBLEService.disconnect(mBLEdevice);
            DLog.d_service(TAG, "stopBLEService - remove Server");
        }

        if (mIsBindService == true) {
            try {
                mContext.unbindService(mBLEServiceConnection);
                DLog.d_service(TAG, "stopBLEService - unbind service");
            } catch (IllegalArgumentException e) {
                DLog.d_service(TAG, "stopBLEService - IllegalArgumentException " + e.toString());

            }
            mIsBindService = false;
        } else {
            DLog.d_service(TAG, "stopBLEService - already unbind service");
        }

        // Dropping both references leaves the next startBLEService to bind fresh and wait for a
        // new device message.
        mBLEService.stopService();
        mBLEService = null;
        mBLEdevice = null;

        DLog.d_service(TAG, "stopBLEService- finish stopBLELogging");

        return true;
    }
}
