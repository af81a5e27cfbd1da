package com.samsung.accessory.goproviders;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.NSHostManagerInterface;

/**
 * A provider's binding to the host manager's notification service (NSHostManager, bound by its
 * action within this app). The type names the provider that holds it.
 */
public class HostManagerConnection {
    private static final String TAG = "HostManagerConnection";
    private static final String BINDER_NAME = "com.samsung.android.hostmanager.service.NSHostManager";

    private final Context mContext;
    private final int mType;
    private NSHostManagerInterface mInterface;
    private ServiceConnection mConnection;

    public HostManagerConnection(Context context, int type) {
        mContext = context;
        mType = type;
    }

    public void bindHostManager() {
        if (mContext == null || mConnection != null) {
            return;
        }
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(TAG, "onServiceConnected type " + mType);
                mInterface = NSHostManagerInterface.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mInterface = null;
            }
        };
        Intent intent = new Intent(BINDER_NAME);
        intent.putExtra("binderName", BINDER_NAME);
        intent.setPackage(mContext.getPackageName());
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindHostManager() {
        if (mConnection != null) {
            mContext.unbindService(mConnection);
            mConnection = null;
            mInterface = null;
        }
    }

    public boolean isConnected() {
        return mInterface != null;
    }

    public NSHostManagerInterface getInterface() {
        return mInterface;
    }
}
