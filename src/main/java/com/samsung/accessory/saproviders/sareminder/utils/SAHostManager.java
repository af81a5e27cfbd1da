/*
 * Keeps a pair of bindings to two host manager services in this app's own package and reports
 * their state to a listener. bindServices binds IC first, and IU is bound only from IC's connected
 * callback. Each connect or disconnect callback goes through setIsHostManagerConnected, which
 * stores the flag and forwards it to the listener. The IC interface answers device queries (the
 * first connected wearable ID and its connection type), and the IU interface answers the
 * devices-to-send query for the reminder package. disConnect unbinds both and drops the context,
 * so any later bindServices call does nothing.
 */
package com.samsung.accessory.saproviders.sareminder.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.util.List;

import org.json.JSONException;

public class SAHostManager {

    private static final String REMINDER_PKG_NAME = "com.samsung.android.app.reminder";
    private static final String TAG = "SAHostManager";

    private Context mContext;
    /**
     * Set by the IU connected callback and cleared to null when IU disconnects;
     * getNotificationEnabled queries it only while it is non-null.
     */
    private IUHostManagerInterface mIUHostManager;
    /**
     * Set by the IC connected callback and cleared on IC disconnect; the device ID and type
     * queries return their fallback values while it is null.
     */
    private ICHostManagerInterface mICHostManager;
    /**
     * Holds bindService's return value, meaning the bind request was accepted, not that the
     * service is connected; it is cleared before unbinding and when the service disconnects.
     */
    private boolean mIsICBounded;
    private ConnectionCompleteListener mCompleteListener;
    private boolean mIsIUBounded;
    /**
     * Mirrors the last value passed to setIsHostManagerConnected, and starts false until a service
     * callback reports.
     */
    private boolean mIsHostManagerConnected;

    /**
     * Values returned by getConnectedType: NONE when there is no device, IC is missing or the
     * remote call fails; BT is the only value isGearDeviceConnected accepts.
     */
    private interface ConnectType {
        int NONE = -1;
        int BT = 1;
    }

    public interface ConnectionCompleteListener {
        void onHostManagerStatus(boolean connected) throws JSONException;
    }

    /**
     * This connection reports connected=true (IC's does when IU is already up); since IU is bound
     * from the IC callback, reaching here means IC was connected first.
     */
    private final ServiceConnection mIUServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SALog.d(TAG, "onServiceConnected: IU ServiceConnection");
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            try {
                setIsHostManagerConnected(true);
            } catch (JSONException e) {
                SALog.w(TAG, "onServiceConnected: IU JSONException: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SALog.i(TAG, "onServiceDisconnected: IU ServiceConnection");
            mIUHostManager = null;
            mIsIUBounded = false;
            try {
                setIsHostManagerConnected(false);
            } catch (JSONException e) {
                SALog.e(TAG, "onServiceDisconnected: IU JSONException: " + e.getMessage());
            }
        }
    };

    private final ServiceConnection mICServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SALog.i(TAG, "onServiceConnected: IC ServiceConnection");
            mICHostManager = ICHostManagerInterface.Stub.asInterface(service);
            // If IU is already bound and connected, the guard inside skips rebinding and the check
            // below reports connected at once.
            bindIUHostManager();
            // On a first connect this is still null because the IU callback arrives later, so that
            // callback makes the report instead.
            if (mIUHostManager != null) {
                try {
                    setIsHostManagerConnected(true);
                } catch (JSONException e) {
                    SALog.w(TAG, "onServiceConnected: IC JSONException: " + e.getMessage());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SALog.i(TAG, "onServiceDisconnected: IC ServiceConnection");
            mICHostManager = null;
            // Clearing the flag lets a later bindServices call bind again; the listener hears
            // false even if IU is still connected.
            mIsICBounded = false;
            try {
                setIsHostManagerConnected(false);
            } catch (JSONException e) {
                SALog.e(TAG, "onServiceDisconnected: IC JSONException: " + e.getMessage());
            }
        }
    };

    public SAHostManager(Context context, ConnectionCompleteListener listener) {
        mContext = context;
        mCompleteListener = listener;
        mIsHostManagerConnected = false;
    }

    /**
     * Unbinding must happen before mContext is nulled, because both unbind helpers skip when the
     * context is null.
     */
    public void disConnect() {
        unbindServices();
        mContext = null;
        mCompleteListener = null;
        mIsHostManagerConnected = false;
    }

    public void bindServices() {
        bindICHostManager();
    }

    private void unbindServices() {
        unbindICHostManager();
        unbindIUHostManager();
    }

    private void bindICHostManager() {
        // Binds unless the service is both bound and connected, so a bind that is accepted but
        // still pending is requested again.
        if (!mIsICBounded || mICHostManager == null) {
            if (mContext != null) {
                Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
                intent.setPackage(mContext.getPackageName());
                mIsICBounded = mContext.bindService(intent, mICServiceConn, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private void bindIUHostManager() {
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        if (!mIsIUBounded || mIUHostManager == null) {
            if (mContext != null) {
                intent.setPackage(mContext.getPackageName());
                mIsIUBounded = mContext.bindService(intent, mIUServiceConn, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private void unbindICHostManager() {
        SALog.i(TAG, "unbindICHostManager");
        if (mIsICBounded && mContext != null) {
            try {
                // Cleared before unbindService so the flag stays false even if unbindService
                // throws; any exception is only logged.
                mIsICBounded = false;
                SALog.i(TAG, "do unbindICHostManager");
                mContext.unbindService(mICServiceConn);
            } catch (Exception e) {
                SALog.e(TAG, e.getMessage());
            }
        }
    }

    private void unbindIUHostManager() {
        SALog.i(TAG, "unbindIUHostManager");
        if (mIsIUBounded && mContext != null) {
            try {
                mIsIUBounded = false;
                SALog.i(TAG, "do unbindIUHostManager");
                mContext.unbindService(mIUServiceConn);
            } catch (Exception e) {
                SALog.e(TAG, e.getMessage());
            }
        }

    }

    /**
     * Never returns null: gives "" when IC is not connected, the remote call fails, the list is
     * null or empty, or its first entry is null; otherwise the first listed ID.
     */
    private String getGearDeviceID() {
        List<String> deviceIDs = null;
        String ret;
        if (mICHostManager == null) {
            return "";
        }
        try {
            deviceIDs = mICHostManager.getConnectedWearableDeviceID();
        } catch (RemoteException e) {
            SALog.e(TAG, "getGearDeviceID - RemoteException : " + e.getMessage());
        }

        ret = deviceIDs != null && !deviceIDs.isEmpty() ? deviceIDs.get(0) : "";
        if (ret == null) {
            ret = "";
        }

        // The device ID is written to the log only on non-user builds.
        if (!SALog.isUserBuildType()) {
            SALog.i(TAG, "getConnectedWearableDeviceID : " + ret);
        }
        return ret;
    }

    /**
     * Needs a non-null ID, which getGearDeviceID guarantees; an empty ID short-circuits to NONE
     * without a remote call.
     */
    private int getConnectedType(String deviceID) {
        int connectType = ConnectType.NONE;
        if (mICHostManager == null || deviceID.isEmpty()) {
            return connectType;
        }
        try {
            connectType = mICHostManager.getConnectedType(deviceID);
            SALog.i(TAG, "getConnectedType: " + connectType);
        } catch (RemoteException e) {
            SALog.e(TAG, "getConnectedType: RemoteException e: " + e.getMessage());
        }
        return connectType;
    }

    private void setIsHostManagerConnected(boolean isHostManagerConnected)
            throws JSONException {
        // The flag is stored before the listener runs, so a listener that calls
        // isHostManagerConnected sees the new value.
        mIsHostManagerConnected = isHostManagerConnected;
        if (mCompleteListener != null) {
            mCompleteListener.onHostManagerStatus(isHostManagerConnected);
        }
    }

    /**
     * True whenever the remote call returns any list, even an empty one; false when IU is unbound,
     * disconnected or the call throws.
     */
    public boolean getNotificationEnabled() {
        List<String> notiList = null;
        if (mIsIUBounded && mIUHostManager != null) {
            try {
                notiList = mIUHostManager.getDevicesToSend(REMINDER_PKG_NAME);
            } catch (RemoteException e) { SALog.e(TAG, "getNotificationEnabled: RemoteException : " + e.getMessage());
            } catch (Exception e) {
                SALog.e(TAG, "getNotificationEnabled: HostManager e: " + e.getMessage());
            }
        }

        return notiList != null;
    }

    public boolean isHostManagerConnected() {
        return mIsHostManagerConnected;
    }

    /**
     * Example: with IC disconnected the ID is "", the type is NONE (-1), and the result is false;
     * only a type of 1 gives true.
     */
    public boolean isGearDeviceConnected() {
        String deviceID = getGearDeviceID();
        int connectedType = getConnectedType(deviceID);
        return connectedType == ConnectType.BT;
    }

    public String getConnectedDevice() {
        return getGearDeviceID();
    }

}
