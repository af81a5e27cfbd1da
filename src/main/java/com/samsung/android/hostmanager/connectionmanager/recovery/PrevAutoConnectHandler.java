/*
 * Reacts to auto-connect recovery events for a wearable by deciding whether to request an SCS
 * service connection. sendCommandMessage reads a step string from the bundle and sends ACL
 * disconnects to checkLowLevelDisconnection and adapter state changes to
 * processBluetoothStateChange; other steps are only logged. Both paths end, if their checks pass,
 * in connectSCS, which asks the ConnectionManager to connect the SCS service. The adapter,
 * context, connection manager and wearable state are fields kept by the RecoveryHandler base type
 * and shared by every method here.
 */
package com.samsung.android.hostmanager.connectionmanager.recovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.Event;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

public class PrevAutoConnectHandler extends RecoveryHandler {
    private static final String TAG = "PrevAutoConnectHandler";

    /**
     * Single shared instance; close clears it, so the next getInstance call builds a fresh
     * handler.
     */
    private static PrevAutoConnectHandler pInstance = null;
    private static Object mLocker = new Object();

    private PrevAutoConnectHandler(ConnectionManager connMgr)
    {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mConnectionManager = connMgr;
        // connMgr must be non-null here, which getInstance checks before calling this. A missing
        // adapter is only logged; the instance is still created, and checkAutoConnectStateBREDR
        // later stops when the adapter is null.
        mContext = mConnectionManager.getApplicationContext();

        if (mBluetoothAdapter == null) {
            DLog.w_service(TAG, "Sorry! Bluetooth is not supported in this device");
        }
    }

    public static PrevAutoConnectHandler getInstance(ConnectionManager connMgr)
    {
        if (connMgr == null) {
            DLog.w_service(TAG, "PrevAutoConnectHandler - Sorry! ConnectionManager instance is null!!");
            return null;
        }

        // Double-checked creation under mLocker: the manager passed on the first successful call
        // is kept, and later calls return that instance whatever manager they pass.
        if(pInstance == null) {
            synchronized(mLocker) {
                if(pInstance == null) {
                    pInstance = new PrevAutoConnectHandler(connMgr);
                }
            }
        }
        return pInstance;
    }

    @Override
    public void sendCommandMessage(BluetoothDevice device, Bundle bundle)
    {
        DLog.v_service(TAG, "enter sendCommandMessage working method");

        // bundle and its step string must both be non-null, since equals is called on the step
        // value.
        String state = bundle.getString("AUTO_CONNECTION_STRING_STEP");
        if (state.equals("ACTION_ACL_DISCONNECTED") ) {
            DLog.d_service(TAG, "sendCommandMessage: CMD_AUTO_CONNECT : ACTION_ACL_DISCONNECTED");
            // The reason and link-type keys come from the factory, so they match the extras of the
            // disconnect broadcast they were copied from.
            int reason = bundle.getInt(BluetoothDeviceFactory.get().getExtraDisconnectionReason());
            int linktype = bundle.getInt(BluetoothDeviceFactory.get().getExtraLinkType());
            checkLowLevelDisconnection(device,reason,linktype);

        } else if ( state.equals("ACTION_STATE_CHANGED") ) {
            DLog.d_service(TAG, "sendCommandMessage: CMD_AUTO_CONNECT : ACTION_STATE_CHANGED");
            int btState = bundle.getInt("BUNDLE_CMKEY_INT_BLUETOOTHADAPTER_STATE");
            processBluetoothStateChange(device,btState);

        } else if ( state.equals("REQUEST_RECOVERY") ) {
            DLog.d_service(TAG, "sendCommandMessage: CMD_AUTO_CONNECT : REQUEST_RECOVERY");
            DLog.v_service(TAG, "sendCommandMessage: recovery is finish");

        } else if(state.equals("HFP_CONNECTION_FAIL")) {
            DLog.d_service(TAG, "sendCommandMessage: CMD_AUTO_CONNECT : HFP connection fail (connecting -> disconnected");
            DLog.v_service(TAG, "sendCommandMessage: recovery is finish");

        } else if ( state.equals("STOP_AUTO_CONNECTION") ) {
            DLog.d_service(TAG, "sendCommandMessage: CMD_AUTO_CONNECT : STOP_AUTO_CONNECTION");

        } else if ( state.equals("RESTART_AUTO_CONNECT") ) {
            DLog.d_service(TAG, "sendCommandMessage: CMD_AUTO_CONNECT : RESTART_AUTO_CONNECT");

        } else {
            DLog.d_service(TAG, "sendCommandMessage: AutoConnection is not working..this state is not Support");
        }
    }
    private void checkLowLevelDisconnection(BluetoothDevice device, int reason, int linktype) {

        if(device == null) {
            DLog.w_service(TAG, "Device is NULL");
            return;
        }

        DLog.d_service(TAG, "ACTION_ACL_DISCONNECTED, reason is " + reason + " linktype is " + linktype );

        // Read before the link-type check, because getDeviceSet needs it to find the device's
        // auto-connect set.
        String macAddr = device.getAddress();

        //only BR/EDR Link (2 = LE, 1 = BR/EDR)
        if(2 == linktype) {
            DLog.w_service(TAG, "nothing to do with LE");
            return;
        }

        // A device without an auto-connect set is ignored, whatever its link type.
        AutoConnectSet devSet = getDeviceSet(macAddr);
        if(devSet == null) {
            DLog.w_service(TAG, "checkLowLevelDisconnection : deviceSet is null");
            return;
        }

        // Any link type other than 1 or 2 passes the set lookup but leads to no action.
        if(1 == linktype){
            checkAutoConnectStateBREDR(reason,device);
        }
    }

    private void checkAutoConnectStateBREDR(int reason, BluetoothDevice device) {
        DLog.d_service(TAG, "checkAutoConnectStateBREDR");

        if(device == null) {
            DLog.w_service(TAG, "device is null ");
            return;
        }

        // Both flags are read once at the start and reused by the checks below.
        boolean connectedDeviceAddr = mWearableState.isConnectedDeviceAddr(device.getAddress());

        boolean bSCSPref = mWearableState.isScsPreference(device.getAddress());

        switch(reason) {
        // user removed bond / authentication failed
        case 5:
        case 68:
            DLog.w_service(TAG, "USER_REMOVED_BOND or AUTH_FAIL - Do nothing");
            return;
        // local disconnect
        case 22:
            // With reason 22 and a device that is the connected address, the switch breaks and the
            // normal checks below run; every other reason skips the switch entirely.
            if(!connectedDeviceAddr) {
                DLog.k_service(TAG, "BR/EDR link Local Disconnect & HM requested.");
                return;
            }

            break;

        }

        // Beyond this point all of these must hold in order for an SCS connect: adapter present
        // and on, the device is the connected address, bonded, SCS preferred, and SCS not already
        // connected or connecting.
        if( (mBluetoothAdapter == null) || (BluetoothAdapter.STATE_ON != mBluetoothAdapter.getState() ))
        {
            DLog.w_service(TAG, "Bluetooth OFF state or object is null ");
            return;
        }

        if( !connectedDeviceAddr)
        {
            DLog.d_service(TAG, "BR/EDR link Local Disconnect & HM requested.");
            return;
        }

        if(BluetoothDevice.BOND_BONDED != device.getBondState()) {
            DLog.w_service(TAG, "it is not BONDED device.");
            return;
        }

        if( bSCSPref && !isEnableSCSServiceState(device)) {
            DLog.d_service(TAG, "SCS is also AC condition. do it");
            connectSCS(device);

        } else {
            DLog.w_service(TAG, "Don't connect for SCS");
        }
    }

    private void processBluetoothStateChange(BluetoothDevice device, int btState) {
        // Only STATE_OFF with a non-null device can lead to an SCS request; STATE_ON is logged,
        // and any other state value does nothing.
        if(BluetoothAdapter.STATE_OFF == btState) {
            DLog.d_service(TAG, "this BT STATE_OFF is not the Routine by BT recovery logic");
            if(device != null) {
                DLog.v_service(TAG, "go to the SCS connection logic");
                if(mWearableState.isScsPreference(device.getAddress())) {
                    DLog.d_service(TAG, "SCS preference is true. try to Connect SCS for device  " + device.getAddress());
                    // Skipping when SCS is already connected or connecting avoids sending a second
                    // connect request for the same device.
                    if(!isEnableSCSServiceState(device)) {
                        connectSCS(device);
                    }else {
                        DLog.d_service(TAG, "SCS is in enabling state already.   " + device.getAddress());
                    }
                }else {
                    DLog.d_service(TAG, "SCS preference is false. Dont Connect SCS for device  " + device.getAddress());
                }
            }

        } else if(BluetoothAdapter.STATE_ON == btState) {
            DLog.d_service(TAG, "change BlueTooth State(STATE-ON), nothing to do ");
        }
    }

    private void connectSCS(BluetoothDevice device) {

        if(device == null) {
            DLog.w_service(TAG, "connect SCS device is null");
            return;
        }

        Bundle bundle = new Bundle();
        // The device is wrapped as an item bundle and the service type is passed by its enum name,
        // which is the form requestCommand reads from the outer bundle.
        Bundle bundle_item = DeviceConverter.convertToItemBundle(device);

        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", bundle_item);
        bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SCS.name());
        DLog.d_service(TAG, "connection with SCS");
        // 21: connect service command
        mConnectionManager.requestCommand(21, bundle);

    }

    private boolean isEnableSCSServiceState(BluetoothDevice device) {

        // getServiceState must return a non-null state, since equals is called on it.
        Event.ServiceState scsState = mWearableState.getServiceState(device, Event.ServiceType.SCS);

        // Returns true for CONNECTED or CONNECTING and false for any other state, for example
        // DISCONNECTED.
        if(scsState.equals(Event.ServiceState.CONNECTED) || scsState.equals(Event.ServiceState.CONNECTING)) {
            DLog.d_service(TAG, "SCS Service State is "+ scsState);

            return true;
        }
        return false;
    }

    @Override
    public void close()
    {
        // Only the static reference is cleared; this object keeps its fields, and the next
        // getInstance call creates a new handler.
        pInstance = null;
    }
}
