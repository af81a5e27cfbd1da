/*
 * Keeps one process-wide manager that opens and closes a Wi-Fi Direct link to a paired accessory
 * through a bound host-manager service. While the service is unbound, connect and disconnect
 * record the pending command in mCommandType, bind the service, and replay that command from
 * onServiceConnected. A connect reads the accessory's Bluetooth address from the stored peer agent
 * and gives it, with a listener, to the service. The listener's callbacks update the shared
 * request and connection flags and, on success, ask the backend agent to find Wi-Fi peers.
 * Disconnect closes the link, unbinds, clears peers and drops the service reference.
 */
package com.sec.accessory.fotaprovider.wifidirect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.common.Log;

public class WifiDirectManager {

    private static WifiDirectManager instance = null;
    private IUHostManagerInterface mIUHostManager;
    private final Intent serviceIntent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
    private String mAddress;
    /**
     * Holds the command to replay once the service binds; it is set before each bind and never
     * reset afterward.
     */
    private WifiDirectDefinition.WifiCommandType mCommandType = WifiDirectDefinition.WifiCommandType.DEFAULT;
    private boolean mIsConnected = false;
    /**
     * True while a connect call to the service is outstanding, so a second connectWifiDirect
     * returns early instead of sending a duplicate request.
     */
    private boolean mIsRequestConnect = false;
    private SAPeerAgent mBTPeerAgent;

    /**
     * Connect Listener of wifi direct
     **/
    private final ConnectListener.Stub mConnectListener = new ConnectListener.Stub() {
        @Override
        public void onFailure(int errorCode) throws RemoteException {
            if (errorCode == 8) {
                Log.W("Wifi P2P Connection is not available");
            } else if (errorCode == 7) {
                Log.W("Wifi P2P Connection timeout.");
            } else if (errorCode == 6) {
                Log.W("Wifi P2P Connection error");
            }
            // Clearing the pending flag lets a later connect try again; mIsConnected is left
            // unchanged.
            mIsRequestConnect = false;
            Log.E("connectWifiDirect(onFailure) - wifiDirectManager");
        }

        @Override
        public void onSuccess() throws RemoteException {
            Log.D("connectWifiDirect(onSuccess) - wifiDirectManager");
            mIsConnected = true;
            mIsRequestConnect = false;
            FotaProviderApplication.getBackendAgent().findWifiPeers();
        }
    };

    /**
     * Service Connection of Host Manager
     */
    private final ServiceConnection mHMServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.D("mHMService disconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.D("mHMService connected - mIsConnected :" + mIsConnected + ",mCommandType:" + String.valueOf(mCommandType));

            // The binder is stored first so the replayed connectWifiDirect or disconnect takes its
            // non-null branch and calls the service instead of binding again.
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            switch (mCommandType) {
                case CONNECT: {
                    connectWifiDirect();
                    break;
                }
                case DISCONNECT: {
                    disconnect();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private WifiDirectManager() {
        serviceIntent.setPackage(FotaProviderApplication.getContext().getPackageName());
    }

    public static synchronized WifiDirectManager getInstance() {
        if (null == instance) {
            instance = new WifiDirectManager();
        }

        return instance;
    }

    /**
     * Returns whether Wifi direct is connected
     */
    public boolean isConnected() {
        return mIsConnected;
    }

    public void connect(SAPeerAgent peerAgent) {
        Log.H("connect - peerAgent : " + peerAgent);
        mBTPeerAgent = peerAgent;
        // The peer agent must be stored first, because its address is read whenever the service
        // becomes available, which may be later in the bind callback.
        connectWifiDirect();
    }

    /**
     * Connect Wifi Direct, If HostManager is not bound or disconnected,reconnect binding service.
     */
    private void connectWifiDirect() {
        if (mIUHostManager == null) {
            Log.W("mIUHostManager IS NULL");
            mCommandType = WifiDirectDefinition.WifiCommandType.CONNECT;
            Log.D("bindService - HostManager" );
            FotaProviderApplication.getContext().bindService(serviceIntent, mHMServiceConn, Context.BIND_AUTO_CREATE);
        } else {
            // These guards are checked only once the service is bound.
            if (mIsRequestConnect) {
                Log.W("connectWifiDirect - already requested" );
                return;
            }
            if (mIsConnected) {
                Log.W("connectWifiDirect - already connected" );
                return;
            }
            try {
                mAddress = mBTPeerAgent.getAccessory().getAddress();
                Log.H("connectWifiDirect - bluetooth address : " + mAddress );
                mIsRequestConnect = true;
                mIUHostManager.connectWifiDirect(mAddress, mConnectListener);
            } catch (Exception e) {
                // Resetting the flag lets a later call retry if the address lookup or the service
                // call throws.
                mIsRequestConnect = false;
                Log.E(e.toString());
            }
        }
    }

    /**
     * disconnect Wifi Direct
     */
    public void disconnect() {
        Log.D("disConnect" + " - mIsConnected : " + mIsConnected);

        // Nothing happens unless a connection succeeded, so calling this while a connect is still
        // pending does not cancel it.
        if (mIsConnected == true) {
            if (mIUHostManager == null) {
                Log.W("mIUHostManager IS NULL");
                mCommandType = WifiDirectDefinition.WifiCommandType.DISCONNECT;
                Log.D("bindService - HostManager" );
                FotaProviderApplication.getContext().bindService(serviceIntent, mHMServiceConn, Context.BIND_AUTO_CREATE);
            } else {
                try {
                    Log.H("disConnect" + " - disconnect Wifi direct(" + mAddress + ")");
                    mIUHostManager.disconnectWifiDirect(mAddress);
                    mIsConnected = false;
                    FotaProviderApplication.getContext().unbindService(mHMServiceConn);
                    FotaProviderApplication.getBackendAgent().clearWifiPeers();
                    // Clearing the reference makes the next connect bind the service again.
                    mIUHostManager = null;
                    Log.D("unbindService - HostManager");
                } catch (Exception e) {
                    Log.E(e.toString());
                }
            }
        }
    }
}
