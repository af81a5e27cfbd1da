/*
 * Connects to two host manager services in sequence and answers whether a wearable is currently
 * linked with connect type BT. bindServices binds only the IC service, and its connection callback
 * then binds the IU service. The shared connected flag and the listener report true once IU
 * connects, or when IC connects while an IU binder is already held. A disconnect of either service
 * sets the flag false and notifies the listener again. Device queries use only the IC binder, and
 * disConnect unbinds both and drops the context and listener, so later binds and callbacks do
 * nothing.
 */
package com.samsung.accessory.saproviders.saalarmsync.Utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.accessory.saproviders.saalarmsync.SAAlarmSyncProviderImpl;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.util.List;

public class SAHostManager {
    private static final String TAG = "SAHostManager";
    private static final String ALARM_PACKAGE_NAME = "ClockPackage";
    /**
     * Values compared against the result of getConnectedType; NONE is also the fallback when no
     * query can be made.
     */
    private final static class ConnectType {
        private final static int BT = 1;
        private final static int NONE = -1;
    }

    private ICHostManagerInterface mICHostManager;
    private IUHostManagerInterface mIUHostManager;

    private ConnectionCompleteListener mCompleteListener;
    private Context mContext;
    private boolean mIsICBounded;
    private boolean mIsIUBounded;

    /**
     * Changed only through setIsHostManagerConnected, so each change also reaches the listener
     * while one is registered.
     */
    private boolean mIsHostManagerConnected;

    public SAHostManager(Context context, SAAlarmSyncProviderImpl listener) {
        mContext = context;
        mCompleteListener = listener;
        mIsHostManagerConnected = false;
    }

    public void disConnect() {
        // Unbinding must come before mContext is cleared, because both unbind helpers skip the
        // call when mContext is null.
        unbindServices();
        mContext = null;
        mCompleteListener = null;
        mIsHostManagerConnected = false;
    }

    public interface ConnectionCompleteListener {
        void completed(boolean isConnected);
    }

    public void bindServices() {
        bindICHostManager();
    }

    private void unbindServices() {
        unbindICHostManager();
        unbindIUHostManager();
    }

    private void bindICHostManager() {
        // A bind is attempted when no bind has succeeded yet or the binder was lost, and a null
        // context after disConnect blocks it. The flag keeps bindService's result, so a refused
        // bind leaves it false and the next call retries.
        if ((!mIsICBounded || mICHostManager == null) && mContext != null) {
            Intent intentConnectHost = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
            // Restricts the intent to this app's own package, so only a service in that package
            // can match.
            intentConnectHost.setPackage(mContext.getPackageName());
            mIsICBounded = mContext.bindService(intentConnectHost, mICServiceConn, Context.BIND_AUTO_CREATE);
        }
    }

    private void bindIUHostManager() {
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        if((!mIsIUBounded || mIUHostManager == null) && mContext != null) {
            intent.setPackage(mContext.getPackageName());
            mIsIUBounded = mContext.bindService(intent, mIUServiceConn, Context.BIND_AUTO_CREATE);
        }
    }


    private void unbindICHostManager() {
        Log.d(TAG,"unbindICHostManager called");
        if(mIsICBounded && mContext != null) {
            try {
                // The flag is cleared before unbindService, so even if that call throws, a later
                // bind is not skipped.
                mIsICBounded = false;
                Log.d(TAG,"do ICHostManager unbind");
                mContext.unbindService(mICServiceConn);
            } catch(Exception e) {
                Log.d(TAG,e.getMessage());
            }
        }
    }

    private void unbindIUHostManager() {
        Log.d(TAG,"unbindIUHostManager called");
        if(mIsIUBounded && mContext != null) {
            try {
                mIsIUBounded = false;
                Log.d(TAG,"do IUHostManager unbind");
                mContext.unbindService(mIUServiceConn);
            } catch(Exception e) {
                Log.d(TAG,e.getMessage());
            }
        }
    }

    private final ServiceConnection mIUServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG,"IU ServiceConnection onServiceConnected()");
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            // IU is bound only from the IC callback, so this true is reported only after IC has
            // connected at least once.
            setIsHostManagerConnected(true);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG,"IU ServiceConnection onServiceDisconnected()");
            mIUHostManager = null;
            mIsIUBounded = false;
            setIsHostManagerConnected(false);
        }
    };

    private final ServiceConnection mICServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG,"IC ServiceConnection onServiceConnected()");
            mICHostManager = ICHostManagerInterface.Stub.asInterface(service);
            // IU is bound only here, chaining it after IC; connection is reported when IU
            // connects, or here when IU is already up.
            bindIUHostManager();
            if (mIUHostManager != null) {
                setIsHostManagerConnected(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG,"IC ServiceConnection onServiceDisconnected()");
            mICHostManager = null;
            mIsICBounded = false;
            // Losing either service reports the pair as disconnected, even while the other binder
            // is still held.
            setIsHostManagerConnected(false);
        }
    };
    
    private String getGearDeviceID() {
        // Result is the first ID of the connected-device list, or an empty string when the IC
        // binder is absent, the call throws, the list is null or empty, or its first entry is
        // null.
        String deviceID = "";

        if (mICHostManager != null) {
            List<String> returnID = null;
            try {
                returnID = mICHostManager.getConnectedWearableDeviceID();
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage());
            }
            if (returnID != null && !returnID.isEmpty()) {
                deviceID = returnID.get(0);
            }
            deviceID = deviceID == null ? "" : deviceID;
        }

        return deviceID;
    }
    
    private int getConnectedType(String deviceId) {
        int type = ConnectType.NONE;
        // An empty ID, which getGearDeviceID returns whenever no device is found, skips the remote
        // call and leaves NONE.
        if (mICHostManager != null && !deviceId.isEmpty() ) {
            try {
                type = mICHostManager.getConnectedType(deviceId);
                Log.d(TAG,"getConnectedType : " + type);
            } catch (RemoteException e) {
                Log.d(TAG,"getConnectedType RemoteException");
            }
        }
        return type;
    }
    
    public boolean isGearDeviceConnected() {
        String deviceId = getGearDeviceID();
        int type = getConnectedType(deviceId);
        // Only type 1 counts as connected; NONE (-1) or any other value from the service gives
        // false.
        if(type == SAHostManager.ConnectType.BT) {
            return true;
        } else {
            return false;
        }
    }

    private void setIsHostManagerConnected(boolean isConnected) {
        mIsHostManagerConnected = isConnected;
        // The listener runs synchronously within the caller, here the service connection
        // callbacks.
        if(mCompleteListener != null) {
            mCompleteListener.completed(isConnected);
        }
    }

    public boolean isHostManagerConnected() {
        return mIsHostManagerConnected;
    }
    
}
