/*
 * Relays progress of a file transfer to the watch to the store app's update-check service over
 * AIDL. bindToSamsungStoreClient records the package name and binds. onServiceConnected keeps the
 * IUpdateCheck proxy only if a "Gear" device is connected, and unbinds otherwise. The FileTransfer
 * listener, handed out by getFileTransferListener, forwards progress at most once per second and
 * reports 100 on completion. It unbinds on completion or failure, which also resets the throttle
 * timestamps. getInstance lazily creates one shared instance, whose package name and proxy all
 * callbacks use.
 */
package com.samsung.android.hostmanager.pm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.Log;
import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheck;

public class GearTransferNoti {

    private final static String TAG = "PM:" + GearTransferNoti.class.getSimpleName();
    private static GearTransferNoti instance = null;
    public Context mContext = HMApplication.getAppContext();
    public int mprogress = 0;
    private IUpdateCheck samsungStoreService = null;
    private String mpackageName = "";
    /**
     * Earliest time in milliseconds at which the next progress update may be sent. A value of 0
     * lets the first update through at once.
     */
    private long nextSendTime = 0;
    private long startTime = 0;
    private String mDeviceId;

    public GearTransferNoti() {
        Log.d(TAG, "GearTransferNoti in");
    }

    /**
     * This method gets the shared instance, creating it on first use.
     *
     * @return the shared instance
     */
    public static GearTransferNoti getInstance() {
        if (instance == null) {
            instance = new GearTransferNoti();
        }
        return instance;
    }

    /**
     * This method retrieves  FileTransfer instance.
     *
     * @return a FileTransfer instance
     */
    public HMSAPSASocket.FileTransfer getFileTransferListener() {
        return fileTransferListener;
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            // Without a connected Gear device there is nothing to report on, so the binding is
            // dropped right away.
            String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            Log.d(TAG, "deviceID [" + deviceID + "]");
            if (TextUtils.isEmpty(deviceID)) {
                unBindFromSamsungStoreClient();
            } else {
                Log.d(TAG, "service on");
                samsungStoreService = IUpdateCheck.Stub.asInterface(service);
            }
        }
    };

    public HMSAPSASocket.FileTransfer fileTransferListener = new HMSAPSASocket.FileTransfer() {

        @Override
        public void onFileRequested(final int transferId, final String fileName) {
            com.samsung.android.hostmanager.pm.log.Log.d(TAG, "onFileRequested : " + fileName);
        }

        @Override
        public void onFileTransferFailed(final int transferId, final String error) {
            Log.d(TAG, "onFileTransferFailed : -> unBindFromSamsungStoreClient");
            unBindFromSamsungStoreClient();
        }

        @Override
        public void onProgressChanged(final int transferId, final int transferredPercentage) {
            // Progress is only forwarded once the service has connected. Updates that arrive
            // earlier are just logged.
            if (samsungStoreService != null) {
                try {
                    startTime = System.currentTimeMillis();
                    // Throttle example: an update sent at t=5000 sets nextSendTime to 6000. A
                    // callback at 5400 is dropped, and the next one at or after 6000 is sent.
                    // Dropped percentages are never replayed.
                    if ((nextSendTime - startTime) <= 0) {
                        Log.d(TAG, "onprogresschanged : " + "package: " + mpackageName + "progress : " + transferredPercentage);
                        // Progress calls pass 0 as the last argument, while completion passes 1
                        // with a fixed 100.
                        samsungStoreService.gearFileTransferInfo(mpackageName, transferredPercentage, 0);
                        nextSendTime = System.currentTimeMillis() + 1000;
                    }

                } catch (final RemoteException e) {
                    Log.d(TAG, "onprogresschanged : " + "Remote Exception " + e);
                }
            } else {
                Log.d(TAG, "onprogresschanged : " + "samsungStoreService is null");
            }
        }

        @Override
        public void onTransferComplete(String action, int id, String path, int result) {
            Log.d(TAG, "onTransferComplete : ");
            if (samsungStoreService != null) {
                try {
                    Log.d(TAG, "service is not null : " + " Success");
                    samsungStoreService.gearFileTransferInfo(mpackageName, 100, 1);
                } catch (final RemoteException e) {
                    Log.d(TAG, "Remote Exception " + e);
                }
            } else {
                Log.d(TAG, "TransferComplete: " + "samsungStoreService is null");
            }
            // The binding is released after every completion, whether or not the service was
            // available to notify.
            unBindFromSamsungStoreClient();
        }
    };

    /**
     * This method binds to Samsung store client.
     *
     * @param packageName the package whose transfer progress is reported
     */
    public void bindToSamsungStoreClient(final String packageName) {
        // Stored before binding, because the listener reports every callback under this package
        // name.
        mpackageName = packageName;
        Log.d(TAG, "bindToSamsungStoreClient");
        // setPackage makes the intent explicit, since bindService rejects implicit service intents
        // on current Android.
        final Intent intent = new Intent("com.sec.android.app.samsungapps.UpdateCheckSVC");
        intent.setPackage("com.sec.android.app.samsungapps");
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * This method unbinds from Samsung store client.
     */
    public void unBindFromSamsungStoreClient() {
        Log.d(TAG, " unBindFromSamsungStoreClient");
        try {
            // unbindService throws IllegalArgumentException if the connection is not bound, for
            // example after an earlier unbind. The timestamps are reset only when the unbind
            // succeeds.
            mContext.unbindService(mServiceConnection);
            startTime = 0;
            nextSendTime = 0;
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Exception : " + e);
        } catch (Exception ex) {
            Log.d(TAG, "Exception :  " + ex);
        }
    }

}
