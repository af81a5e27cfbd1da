/*
 * Binds the host manager service on demand and hands its interface to waiting listeners, each
 * listener once. A request adds a listener and posts a find message to a private HandlerThread.
 * The worker either reports the interface that is already bound or starts a bind; the connection
 * callback then stores the interface and posts the find again so the listeners get served. When
 * the bind fails, listeners receive null. getConnectedType turns a bound interface into a
 * connection type constant, and release tears down the thread, the listeners and the binding.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.LogUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binds the CHostManager service and delivers its interface to listeners.
 */
public class CHostManagerHelper implements TransferService.Releasable {
    private static final String TAG = CHostManagerHelper.class.getSimpleName();
    private static final String THREAD_NAME = "CHostManager_thread";

    private static final int MSG_FIND_HOST_MANAGER = 0;
    private static final int MSG_ON_GET_HOST_MANAGER = 1;

    /**
     * Private thread for binding and listener callbacks; release quits it, and messages posted
     * after that are no longer handled.
     */
    private final HandlerThread mWorkerThread;
    private final WorkerHandler mWorkerHandler;

    private ICHostManagerInterface mICHostManager;
    private final Context mContext;

    /**
     * Copy-on-write, so getHostManagerAsync can add a listener from any thread while the worker
     * iterates over the list and clears it.
     */
    private final List<OnGetCHostManagerListener> mOnGetCHostManagerListeners = new CopyOnWriteArrayList<>();

    /**
     * Int constants used as connection type values; the annotation itself is kept in source only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GearConnectType {
        int NONE = -1;
        int BLUETOOTH = 1;
        int SCS = 2;
        int UPS = 3;
    }

    public CHostManagerHelper(Context context) {
        mContext = context;
        mWorkerThread = new HandlerThread(THREAD_NAME);
        mWorkerThread.start();
        mWorkerHandler = new WorkerHandler(mWorkerThread.getLooper());
    }

    /**
     * Listeners are dropped and pending finds removed before the thread quits, so queued finds do
     * not reach any listener. The service is unbound only when an interface has been stored.
     */
    @Override
    public void release() {
        iLog.d(TAG, "release mICHostManager:"+mICHostManager+", mContext:"+mContext);
        mOnGetCHostManagerListeners.clear();
        mWorkerHandler.removeCallbacksAndMessages(null);
        mWorkerThread.quitSafely();

        if (mICHostManager != null) {
            mContext.unbindService(mServiceConnection);
            mICHostManager = null;
        }
    }

    /**
     * Repeated calls collapse into one pending find, but every listener added is kept, and all of
     * them are notified together.
     */
    public void getHostManagerAsync(OnGetCHostManagerListener listener) {
        mOnGetCHostManagerListeners.add(listener);
        mWorkerHandler.removeMessages(MSG_FIND_HOST_MANAGER);
        mWorkerHandler.sendEmptyMessage(MSG_FIND_HOST_MANAGER);
    }

    /**
     * Uses the first connected device id, or an empty id when none is reported, then asks for the
     * power saving mode and the link type. Type 1 gives UPS when power saving is on and BLUETOOTH
     * otherwise; type 2 gives SCS; any other value gives NONE. For example, type 1 with power
     * saving off returns 1. Any RemoteException leaves the result at NONE.
     */
    public int getConnectedType(ICHostManagerInterface hostManager) {
        int btStatus = GearConnectType.NONE;
        if (hostManager == null) {
            iLog.d(TAG, "getConnectedType: isBTConnected - mICHostManager is null");
            return btStatus;
        }

        iLog.d(TAG, "getConnectedType: getDeviceId");
        List<String> deviceIds;
        try {
            deviceIds = hostManager.getConnectedWearableDeviceID();
        } catch (RemoteException e) {
            e.printStackTrace();
            String errorStr = "Calling cHostManager.getConnectedWearableDeviceID() is failed " + LogUtils.getCallStackString(e);
            iLog.e(TAG, errorStr);
            LogUtils.errorLog(mContext, errorStr);
            return btStatus;
        }

        iLog.d(TAG, "getConnectedType: this is the getDeviceId->" + LogUtils.encodeStringResource(String.valueOf(deviceIds)));

        String deviceId = null;
        if (deviceIds != null && !deviceIds.isEmpty()) {
            iLog.d(TAG, "getConnectedType: this is the getDeviceId -> " + deviceIds.size());
            deviceId = deviceIds.get(0);
        }
        if (deviceId == null) {
            deviceId = "";
        }
        iLog.d(TAG, "getConnectedType: this is the getDeregisterSendFilesCallbackDeviceId->" + LogUtils.encodeStringResource(deviceId));

        try {
            boolean isUps = hostManager.isUltraPowerSavingMode(deviceId);
            int type = hostManager.getConnectedType(deviceId);
            iLog.d(TAG, "getConnectedType: isBTConnected - type : "+type);
            switch (type) {
                case 1:
                    btStatus = isUps ? GearConnectType.UPS : GearConnectType.BLUETOOTH;
                    break;
                case 2:
                    btStatus = GearConnectType.SCS;
                    break;
                default:
                    btStatus = GearConnectType.NONE;
            }
            iLog.d(TAG, "getConnectedType: Connection status : " + btStatus);
        } catch (RemoteException e) {
            String errorStr = "getConnectedType: getConnectedType - RemoteException exception "+ LogUtils.getCallStackString(e);
            iLog.e(TAG, errorStr);
            LogUtils.errorLog(mContext, errorStr);
        }

        return btStatus;
    }

    /**
     * On connect, the find is posted again so that listeners are served on the worker thread
     * rather than inside this callback.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            String connectLog = "mServiceConnection connected - name:" + name + ", service:" + service;
            iLog.d(TAG, connectLog);
            LogUtils.sapLog(mContext, connectLog);

            mICHostManager = ICHostManagerInterface.Stub.asInterface(service);
            mWorkerHandler.sendEmptyMessage(MSG_FIND_HOST_MANAGER);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            String disconnectLog = "mServiceConnection disconnected";
            iLog.d(TAG, disconnectLog);
            LogUtils.sapLog(mContext, disconnectLog);

            // With the interface cleared, the next find request goes through the bind branch
            // again.
            mICHostManager = null;
        }
    };

    private final class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
           super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FIND_HOST_MANAGER: {
                    iLog.d(TAG, "MSG_FIND_HOST_MANAGER - mICHostManager:" + mICHostManager);
                    if (mICHostManager != null) {
                        notifyGetHostManager();
                    } else {
                        Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
                        intent.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
                        intent.setPackage(mContext.getPackageName());
                        // BIND_AUTO_CREATE starts the service if it is not running; the intent is
                        // restricted to this app's own package.
                        boolean isBind = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);

                        String bindStatus = "CHostManagerHelper MSG_FIND_HOST_MANAGER - mServiceConnection: "+ mServiceConnection+", isBind:"+isBind +", context: "+mContext;
                        iLog.d(TAG, bindStatus);
                        LogUtils.sapLog(mContext, bindStatus);

                        // After a failed bind no connection callback arrives, so listeners are
                        // notified now with the null interface instead of being left waiting.
                        if (!isBind) {
                            LogUtils.errorLog(mContext, bindStatus);
                            iLog.e(TAG, "MSG_FIND_HOST_MANAGER bind is false");
                            notifyGetHostManager();
                        }
                    }
                    break;
                }

                case MSG_ON_GET_HOST_MANAGER: {
                    iLog.d(TAG, "MSG_ON_GET_HOST_MANAGER - mICHostManager:" + mICHostManager);
                    notifyGetHostManager();
                    break;
                }

                default: {
                    String log = "invalid what : " + msg.what;
                    iLog.w(TAG, log);
                    LogUtils.errorLog(mContext, log);
                    break;
                }
            }
        }

        /**
         * Each listener is called once with the current interface, which may be null, and the list
         * is then emptied; getting another result needs a new getHostManagerAsync call.
         */
        private void notifyGetHostManager() {
            for (OnGetCHostManagerListener listener : mOnGetCHostManagerListeners) {
                if (listener != null) {
                    listener.onResult(mICHostManager);
                }
            }
            mOnGetCHostManagerListeners.clear();
        }
    }

    public interface OnGetCHostManagerListener {
        void onResult(ICHostManagerInterface iCHostManagerInterface);
    }
}
