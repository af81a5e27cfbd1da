/*
 * Tracks the Bluetooth headset (HFP) profile proxy and tells a paired wearable whether its HFP
 * slot is free. initialize asks the adapter for the proxy, mServiceListener stores it when the
 * service binds and clears it when the service goes away, and terminate closes it. The status
 * queries return false while no proxy is held. A DISCONNECTED connection event schedules an
 * "available" notification ten seconds later on the connection manager's main looper, replacing
 * any pending one. A CONNECTED event cancels that pending notification and sends "unavailable" at
 * once. Connect, cancel and disconnect requests are only logged and return true.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.List;

public class HFPHandlerForOC extends HFPHandler {
    private static String TAG = "HFPHandlerForOC";

    /**
     * 1000 * 10 = 10000 ms before the "available" notification is sent.
     */
    private static final int HFP_SLOT_CONNECTION_WAITING_TIME = 1000 * 10; // 10 seconds.

    /**
     * Stays null until onServiceConnected runs and becomes null again after onServiceDisconnected,
     * so every reader must check for null.
     */
    private BluetoothHeadset mBluetoothHeadset = null;
    private Handler mSendingMessageHandler = null;
    /**
     * At most one task is kept; a new DISCONNECTED event removes the previous task from the
     * handler before replacing it.
     */
    private SendingMessageTask mSendingTask = null;

    public HFPHandlerForOC(ConnectionManager cm) {
        super(cm);

        // Created in the constructor rather than in initialize, so events can be posted to the
        // main looper even before the proxy arrives.
        mSendingMessageHandler = new Handler(ConnectionManager.getCMMainLooper());
    }

    @Override
    public void initialize() {
        DLog.d_service(TAG, "initialize");

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        if (btAdapter != null) {
            // getProfileProxy answers later through mServiceListener. If there is no adapter, the
            // proxy is never set and the status queries keep returning false.
            btAdapter.getProfileProxy(getContext(), mServiceListener, BluetoothProfile.HEADSET);
        }
    }

    /**
     * Only logs when no device is connected; it changes no state.
     */
    private void initWearableState(BluetoothHeadset hfp) {
        DLog.d_service(TAG, "init Wearable State (HFP)");

        List<BluetoothDevice> devicelist = hfp.getConnectedDevices();

        if (devicelist == null || devicelist.isEmpty()) {
            DLog.w_service(TAG, "No HFP connected device");
        }
    }

    private BluetoothProfile.ServiceListener mServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (BluetoothProfile.HEADSET == profile) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                initWearableState(mBluetoothHeadset);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (BluetoothProfile.HEADSET == profile) {
                mBluetoothHeadset = null;
            }
        }

    };

    @Override
    public void terminate() {
        DLog.d_service(TAG, "terminate");

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        if (btAdapter != null) {
            btAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
        }
    }

    @Override
    public void updateConnectedState(BluetoothDevice device) {
        DLog.v_service(TAG, "update Connected State (HFP)");

    }

    @Override
    public boolean onConnectRequested(BluetoothDevice device, Bundle features) {
        DLog.d_service(TAG, "onConnectRequested - this is ignore why device is not samsung's");
        return true;
    }

    @Override
    public boolean isHfpConnected(BluetoothDevice bluetoothDevice) {
        if (mBluetoothHeadset == null)
            return false;
        // Only STATE_CONNECTED counts, so a device that is still connecting or disconnecting gives
        // false.
        int connect_state = mBluetoothHeadset.getConnectionState(bluetoothDevice);
        if (BluetoothHeadset.STATE_CONNECTED == connect_state) {
            return true;
        }
        return false;
    }

    /**
     * get BTheadset State
     * 
     * @return isConnectedheadset
     */
    @Override
    public boolean isConnectedHeadsetDevice() {
        List<BluetoothDevice> list;
        // As in isHfpConnected, no device counts as connected while the proxy is absent.
        BluetoothHeadset headset = mBluetoothHeadset;
        // Checking the local copy means the null check and the getConnectedDevices call use the
        // same reference, even if the listener clears the field in between.
        if (headset == null)
            return false;
        list = headset.getConnectedDevices();
        boolean isConnectedheadset = false;
        // A null or empty list gives false; one or more connected devices give true.
        if (list != null && !list.isEmpty()) {
            isConnectedheadset = true;
        }
        return isConnectedheadset;
    }

    @Override
    public boolean onCancelRequested(BluetoothDevice device, Bundle features) {
        DLog.v_service(TAG, "onCancelRequested - this is ignore why device is not samsung's");
        return true;
    }

    @Override
    public boolean onDisconnectRequested(BluetoothDevice device, Bundle features) {
        DLog.v_service(TAG, "onDisconnectRequested - this is ignore why device is not samsung's");
        return true;
    }

    @Override
    public boolean onConnectionEventReceived(BluetoothDevice device, Bundle features) {
        DLog.v_service(TAG, "onConnectionEventReceived");

        // A null device returns false before features is read.
        if (device == null) {
            DLog.w_service(TAG, "device is null!!");
            return false;
        } else {
            // When device is non-null, features must also be non-null, or this call throws.
            String info = features.getString("BUNDLE_CMKEY_STRING_SERVICESTATE");

            BluetoothDevice gear_device = null;
            // Notifications go to the device decoded from features, not to the device passed in.
            gear_device = DeviceConverter.convertToBluetoothDevice(features);

            if (gear_device != null) {
				// With the user-cancel flag set, nothing is scheduled or cancelled, so a task
				// posted earlier still fires.
				boolean isUserCancel = mWearableState.getUserCancelStatus();
				if (isUserCancel) {
				    DLog.w_service(TAG, "isUserCancel = true. User don't want to receive HFP state notification.");
				    return false;
				}
                else if (Event.ServiceState.DISCONNECTED.name().equals(info) ) {
                    // Add delay for sending HFP available state to Gear.
                    mSendingMessageHandler.removeCallbacks(mSendingTask);
                    // For example, DISCONNECTED at 0 s and again at 4 s leaves one task due at 14
                    // s. A CONNECTED event at 6 s removes that task and sends "unavailable"
                    // immediately.
                    mSendingTask =  new SendingMessageTask(gear_device);
                    mSendingMessageHandler.postDelayed(mSendingTask, HFP_SLOT_CONNECTION_WAITING_TIME);
                    DLog.d_service(TAG, "sendAvailableHFPSlotNotification MSG - HFP_SLOT_CONNECTION_WAITING_TIME");
                } else if (Event.ServiceState.CONNECTED.name().equals(info) ) {
                    DLog.d_service(TAG, "sendUnavailableHFPSlotNotification");
                    mSendingMessageHandler.removeCallbacks(mSendingTask);
                    getConnectionManager().getDataExchangeController().sendUnavailableHFPSlotNotification(gear_device.getAddress(), gear_device);
                }
            } else {
                DLog.w_service(TAG, "device name contain Gear so ignore it.");
            }
            // Any other state string, or a null decoded device, sends nothing but still returns
            // true.
            return true;
        }
    }

    /**
     * An inner class, so run uses the enclosing handler's connection manager; the device is fixed
     * when the task is created.
     */
    class SendingMessageTask implements Runnable {
        private BluetoothDevice mDevice = null;

        public SendingMessageTask(BluetoothDevice device) {
            mDevice = device;
        }

        @Override
        public void run() {
            // Runs on the main looper once the delay passes, unless a later event removed it
            // first.
            DLog.d_service(TAG, "sendAvailableHFPSlotNotification complete");
            getConnectionManager().getDataExchangeController().sendAvailableHFPSlotNotification(mDevice.getAddress(),
                    mDevice);
        }
    }
}
