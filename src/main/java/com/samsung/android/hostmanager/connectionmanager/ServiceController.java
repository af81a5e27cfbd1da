package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;

import com.samsung.android.hostmanager.connectionmanager.iface.CVMessage;
import com.samsung.android.hostmanager.connectionmanager.recovery.PrevAutoConnectHandler;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;
import com.samsung.android.sdk.accessorymanager.SamDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the profile handler of each service (SPP, HFP, Wi-Fi P2P) and hands each command to the
 * handler of the service its bundle names (BUNDLE_CMKEY_STRING_SERVICETYPE); a command for ALL
 * goes to every handler. It keeps the connect requests still waiting for their handler.
 */
public class ServiceController {
    private static final String TAG = "ServiceController";
    private final ConnectionManager mConnectionManager;
    private final Map<String, ProfileHandler> mHandlers = new LinkedHashMap<String, ProfileHandler>();
    /** Watches with a connect request pending, and the services (comma separated) it is for. */
    private final HashMap<String, String> mWaitingConnectionInfo = new HashMap<String, String>();
    /** Watches whose SPP connect waits for the accessory manager. */
    private final HashMap<String, String> mSPPWaitingConnectionInfo = new HashMap<String, String>();
    private final HashMap<String, String> mSCSWaitingConnectionInfo = new HashMap<String, String>();
    private NotifyEventTask mNotifyEventTask;

    public ServiceController(ConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
    }

    public void initialize() {
        mNotifyEventTask = new NotifyEventTask(mConnectionManager);
        mHandlers.put(Event.ServiceType.SPP.name(), new SPPHandler(mConnectionManager));
        mHandlers.put(Event.ServiceType.HFP.name(), CommonUtils.isSamsungDevice()
                ? new HFPHandlerForSAMSUNG(mConnectionManager) : new HFPHandlerForOC(mConnectionManager));
        mHandlers.put(Event.ServiceType.WIFIP2P.name(), new WifiP2pHandler(mConnectionManager));
        for (ProfileHandler handler : mHandlers.values()) {
            handler.initialize();
        }
    }

    public void terminate() {
        for (ProfileHandler handler : mHandlers.values()) {
            handler.terminate();
        }
        mHandlers.clear();
        PrevAutoConnectHandler handler = PrevAutoConnectHandler.getInstance(mConnectionManager);
        if (handler != null) {
            handler.close();
        }
    }

    private synchronized void setWaitingConnectionInfo(String address, String serviceType) {
        String types = mWaitingConnectionInfo.get(address);
        if (types == null) {
            mWaitingConnectionInfo.put(address, serviceType);
        } else if (!Arrays.asList(types.split(",")).contains(serviceType)) {
            mWaitingConnectionInfo.put(address, types + "," + serviceType);
        }
    }

    public synchronized HashMap<String, String> getWaitingConnectionInfo() {
        return new HashMap<String, String>(mWaitingConnectionInfo);
    }

    public synchronized void removeWaitingConnectionInfo(String address, String serviceType) {
        String types = mWaitingConnectionInfo.get(address);
        if (types != null) {
            List<String> left = new ArrayList<String>(Arrays.asList(types.split(",")));
            left.remove(serviceType);
            if (left.isEmpty()) {
                mWaitingConnectionInfo.remove(address);
            } else {
                mWaitingConnectionInfo.put(address, TextUtils.join(",", left));
            }
        }
    }

    public synchronized HashMap<String, String> getSPPWaitingConnectionInfo() {
        return new HashMap<String, String>(mSPPWaitingConnectionInfo);
    }

    public synchronized void setSPPSWaitingConnectionInfo(String address, String serviceType) {
        mSPPWaitingConnectionInfo.put(address, serviceType);
    }

    public synchronized void removeSPPWaitingConnectionInfo(String address) {
        mSPPWaitingConnectionInfo.remove(address);
    }

    public synchronized void removeSCSWaitingConnectionInfo(String address) {
        mSCSWaitingConnectionInfo.remove(address);
    }

    public NotifyEventTask getNotifyEventTask(BluetoothDevice device) {
        return mNotifyEventTask;
    }

    /**
     * The watches whose accessory link is already up are SPP connected.
     */
    public void updateSPPConnectedDevices(SamAccessoryManager accessoryManager) {
        WearableState state = WearableState.getInstance(ConnectionManager.getContext());
        for (SamDevice accessory : accessoryManager.getConnectedAccessories()) {
            DLog.d_service(TAG, "updateSPPConnectedDevices " + accessory.getAddress());
            state.setConnectedState(DeviceConverter.getBluetoothDevice(accessory.getAddress()),
                    Event.ServiceType.SPP, Event.ServiceState.CONNECTED);
        }
    }

    public ProfileHandler getProfileHandler(String serviceType) {
        return mHandlers.get(serviceType);
    }

    /**
     * A connect request (21, 25) is first noted as waiting for each service it is for; the
     * handler of the service takes the note when it connects. The recovery command (23) goes to
     * the auto-connect handler.
     */
    public void requestCommand(int cmd, Bundle bundle) {
        String type = bundle.getString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
        DLog.d_service(TAG, "requestCommand " + cmd + " " + type);
        BluetoothDevice device = DeviceConverter.convertToBluetoothDevice(
                (Bundle) bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE"));
        if (cmd == 23) {
            PrevAutoConnectHandler.getInstance(mConnectionManager).sendCommandMessage(device, bundle);
            return;
        }
        if ((cmd == 21 || cmd == 25) && device != null) {
            for (String each : Event.ServiceType.ALL.name().equals(type) ? mHandlers.keySet() : Collections.singleton(type)) {
                setWaitingConnectionInfo(device.getAddress(), each);
            }
        }
        if (Event.ServiceType.ALL.name().equals(type)) {
            for (ProfileHandler handler : mHandlers.values()) {
                handler.requestMessage(new CVMessage(cmd, bundle));
            }
            return;
        }
        ProfileHandler handler = mHandlers.get(type);
        if (handler == null) {
            DLog.w_service(TAG, "requestCommand no handler for " + type);
        } else {
            handler.requestMessage(new CVMessage(cmd, bundle));
        }
    }
}
