/*
 * Drives the hands-free (HFP) headset link to a wearable over the platform BluetoothHeadset proxy,
 * keeping the shared mWearableState in step with what the proxy reports. A connect request creates
 * or resets a per-address retry task, then connect() posts a per-address ConnectionTask on
 * mHandler, whose run() calls hfpConnect() with a shrinking count; hfpConnect reposts that same
 * task while Bluetooth is off. Proxy state events reschedule the retry task after a failed
 * CONNECTING attempt, and once retries run out a StartRecoveryTask asks the connection manager for
 * a recovery command. The proxy arrives asynchronously after initialize(), so each path that needs
 * it checks for null and re-requests it instead of waiting.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothHeadsetFactory;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.recovery.AutoConnectSet;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.connectionmanager.wakelock.WakeLockManager;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HFPHandlerForSAMSUNG extends HFPHandler {

    private static String TAG = "HFPHandlerForSAMSUNG";

    /**
     * Passed to setHeadsetSetting once a device reaches CONNECTED on Android M and later.
     */
    private static final int DISABLE_INBANDRING = 0;
    /**
     * Set and cleared only by mServiceListener; null until getProfileProxy delivers the proxy and
     * again after the headset service disconnects.
     */
    private BluetoothHeadset mBluetoothHeadset = null;
    private WakeLockManager mWakeLockManager = null;
    /**
     * Runs ConnectionTask and retry-task posts on the connection manager's looper; each repost
     * calls removeCallbacks first, so only one copy of a given task is pending at a time.
     */
    private Handler mHandler = null;

    /**
     * Keyed by device address; an entry lives from a connect request until a CONNECTED event, a
     * running auto connection, Bluetooth off, the retry limit, or a disconnect or cancel removes
     * it.
     */
    private HashMap<String, ConnectionRetryTask> mConnectionRetryTaskMap = null;
    /**
     * One ConnectionTask per address, reused across connect() calls; entries are removed only by
     * disconnect or cancel and cleared by terminate().
     */
    private HashMap<String, ConnectionTask> mConnectionTaskMap = null;
    private static final int CONNECT_DELAY_TIME = 500;
    /**
     * Retry budget given to each new HFPConnectionRetryTask.
     */
    private static final int HFP_RETRY_COUNT = 1;
    /**
     * Number of ConnectionTask runs per connect(): with 2, the first run calls hfpConnect with 1
     * and the second with 0, after which run() does nothing until initRetryCount() is called
     * again.
     */
    private static final int HFP_INTERNAL_RETRY_COUNT = 2;
    /**
     * Delay in ms before the retry task runs again after a CONNECTING to DISCONNECTED event.
     */
    private static final int HFP_RETRY_DELAY_TIME = 1000;
    private static final int PRIORITY_OFF = 0;
    /**
     * Priority hfpConnect forces on the device before connecting whenever the current value
     * differs.
     */
    private static final int PRIORITY_ON = 100;
    /**
     * Delay in ms before StartRecoveryTask runs once the retry limit is reached.
     */
    private static final int START_RECOVERY_DELAY_TIME = 1;
    /**
     * Keeps mBluetoothHeadset in step with the headset service; callbacks for other profiles are
     * ignored.
     */
    private BluetoothProfile.ServiceListener mServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceDisconnected(int profile) {
            if (BluetoothProfile.HEADSET == profile) {
                mBluetoothHeadset = null;
            }
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (BluetoothProfile.HEADSET == profile) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                // Only this sync runs when the proxy arrives; a connect that failed earlier
                // because the proxy was null is not replayed here.
                initWearableState(mBluetoothHeadset);
            }
        }
    };

    public HFPHandlerForSAMSUNG(ConnectionManager connectionManager) {
        super(connectionManager);
        mConnectionRetryTaskMap = new HashMap<String, ConnectionRetryTask>();
        mConnectionTaskMap = new HashMap<String, ConnectionTask>();
        mHandler = new Handler(ConnectionManager.getCMMainLooper());
        mWakeLockManager = WakeLockManager.getInstance(connectionManager.getApplicationContext());
    }

    @Override
    public void initialize() {
        DLog.d_service(TAG, "initialize");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.getProfileProxy(getContext(), mServiceListener, BluetoothProfile.HEADSET);
        }
    }

    /**
     * Runs when the proxy connects: for each device the proxy already reports connected whose
     * address is in the last-connected set, records it as requested, marks HFP CONNECTED, and when
     * all of that device's profiles are now connected also stores CONNECTED in the notify task's
     * state map. Devices outside that set are left untouched, and an empty connected list or empty
     * set ends the sync early.
     */
    private void initWearableState(BluetoothHeadset proxy) {
        DLog.v_service(TAG, "init Wearable State (HFP)");

        BluetoothHeadset headsetProxy = proxy;
        List<BluetoothDevice> devicelist = headsetProxy.getConnectedDevices();

        if (devicelist == null || devicelist.isEmpty()) {
            DLog.w_service(TAG, "No HFP connected device");
            return;
        }

        DLog.v_service(TAG, "get AC device list for HFP");

        Set<String> AcDevices = mWearableState.getLastConnectedDeviceAddr();

        if(AcDevices == null || AcDevices.isEmpty()) {
            return;
        }

        for (BluetoothDevice device : devicelist) {
            if (device != null) {
                DLog.v_service(TAG, "Adapter connected device address: " + device.getAddress());

                if (AcDevices.contains(device.getAddress())) {
                    mWearableState.putRequestedDeviceList(device.getAddress());
                    DLog.d_service(TAG, "Set already HFP connected device to Wearable State : " + device.getAddress());

                    mWearableState.setConnectedState(device, Event.ServiceType.HFP, Event.ServiceState.CONNECTED);

                    boolean isConnected = mWearableState.isConnected(device, Event.ServiceType.ALL);

                    if (isConnected) {
                        DLog.d_service(TAG, "All profiles are connected, update state map to CONNECTED");
                        getConnectionManager().getServiceController().getNotifyEventTask(device)
                                .setState2Map(device.getAddress(), Event.ServiceState.CONNECTED.name());
                    }
                }
            }
        }
    }

    /**
     * Drops every per-address task entry and releases the headset proxy.
     */
    @Override
    public void terminate() {
        DLog.v_service(TAG, "terminate");
        mConnectionRetryTaskMap.clear();
        mConnectionTaskMap.clear();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
        }
    }

    @Override
    public void updateConnectedState(BluetoothDevice device) {
        DLog.d_service(TAG, "update Connected State (HFP)");

        if (device == null) {
            DLog.w_service(TAG, "device is null, return");
            return;
        }

        if (mBluetoothHeadset == null) {
            DLog.w_service(TAG, "BluetoothHeadset is null - request to get service again to bluetooth");
            initialize();
            return;
        }

        List<BluetoothDevice> devicelist = mBluetoothHeadset.getConnectedDevices();

        if (devicelist == null || devicelist.isEmpty()) {
            DLog.w_service(TAG, "No HFP connected device");
            return;
        }

        for (BluetoothDevice bDevice : devicelist) {
            String address = bDevice.getAddress();
            String targetAddr = device.getAddress();
            // A null address on either side ends the whole scan, not just this entry, so later
            // devices in the list are not checked.
            if (address == null || targetAddr == null) {
                return;
            }
            if (address.equals(targetAddr)) {
                DLog.d_service(TAG, "Set HFP connected device to Wearable State : " + targetAddr);
                mWearableState.setConnectedState(device, Event.ServiceType.HFP, Event.ServiceState.CONNECTED);
            }
        }

    }

    @Override
    public boolean onConnectRequested(BluetoothDevice device, Bundle data) {
        DLog.d_service(TAG, "onConnectRequested");
        if (device == null) {
            DLog.w_service(TAG, "device is null!!");
            return false;
        }

        // Remove device from the SCS waiting connection map
        getConnectionManager().getServiceController().removeSCSWaitingConnectionInfo(device.getAddress());

        if (!mConnectionRetryTaskMap.containsKey(device.getAddress())) {
            ConnectionRetryTask temp = new HFPConnectionRetryTask(device, HFP_RETRY_COUNT);
            mConnectionRetryTaskMap.put(device.getAddress(), temp);
        }

        ConnectionRetryTask task = mConnectionRetryTaskMap.get(device.getAddress());
        task.reset();
        task.setMode(1);

        return connect(device);
    }

    @Override
    public boolean isHfpConnected(BluetoothDevice device) {
        if (mBluetoothHeadset == null) {
            return false;
        }
        if (mBluetoothHeadset.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * Treats the device as enabled unless the proxy reports priority 0; a missing proxy or any
     * exception during the lookup also yields true.
     */
    public boolean isPriorityOn(BluetoothDevice device) {
        boolean result = true;
        try {
            if (mBluetoothHeadset != null) {
                int priority = BluetoothHeadsetFactory.get().getPriority(mBluetoothHeadset, device);
                DLog.d_service(TAG, "isPriorityOn - " + priority);
                if (priority == 0) {
                    result = false;
                }
            }
        } catch (Exception e) {
            DLog.d_service(TAG, "Catched *" + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean isConnectedHeadsetDevice() {
        boolean isConnectedHeadset = false;

        if (mBluetoothHeadset == null) {
            return isConnectedHeadset;
        }

        List<BluetoothDevice> headsetList = mBluetoothHeadset.getConnectedDevices();

        if (headsetList != null && !headsetList.isEmpty()) {
            isConnectedHeadset = true;
        }
        return isConnectedHeadset;

    }

    /**
     * Runnable posted by connect() and reposted by hfpConnect while Bluetooth is off;
     * mAdapterCheckRetryCount limits how many of its runs actually call hfpConnect.
     */
    class ConnectionTask implements Runnable {
        private BluetoothDevice mDevice = null;
        private int mAdapterCheckRetryCount;

        public ConnectionTask(BluetoothDevice device) {
            mDevice = device;
            mAdapterCheckRetryCount = HFP_INTERNAL_RETRY_COUNT;
        }

        /**
         * Called by connect() before each post, so a new connect request gets the full count back
         * even after an earlier one used it up.
         */
        public void initRetryCount() {
            this.mAdapterCheckRetryCount = HFP_INTERNAL_RETRY_COUNT;
            DLog.d_service(TAG, "BT Adapter retry count initialized");
        }

        /**
         * Once the count reaches 0 a run is a no-op, which ends the 200 ms repost loop in
         * hfpConnect: with Bluetooth off, run 1 passes 1 and reposts, run 2 passes 0 and reposts,
         * run 3 does nothing.
         */
        @Override
        public void run() {
            if (mAdapterCheckRetryCount > 0) {
                mAdapterCheckRetryCount--;
                // The BR/EDR wake lock is released before every attempt.
                mWakeLockManager.releaseWakeLock("BR/EDR");
                hfpConnect(mDevice, mAdapterCheckRetryCount);
            }

        }

    }


    /**
     * Retry hooks for the base retry task: task() starts a new attempt through connect(), and
     * endOfMaxRetryTask() gives up on the device and schedules recovery.
     */
    class HFPConnectionRetryTask extends ConnectionRetryTask {

        public HFPConnectionRetryTask(BluetoothDevice device, int max) {
            super(device, max);
        }

        @Override
        public void task(BluetoothDevice device) {
            DLog.d_service(TAG, "retry count : " + getRetryCount());
            connect(device);
        }

        /**
         * Removing the map entry means the next onConnectRequested builds a fresh retry task, and
         * later connection events for this address return early.
         */
        @Override
        public void endOfMaxRetryTask(BluetoothDevice device) {
            DLog.d_service(TAG, "end of max retry task");
            if (device != null) {
                mConnectionRetryTaskMap.remove(device.getAddress());
                mWearableState.setBREDRConnectingFlag(device, false);
                StartRecoveryTask recoveryTask = new StartRecoveryTask(device);
                // Recovery runs on mStartRecoverHandler after START_RECOVERY_DELAY_TIME ms rather
                // than inside this callback.
                mStartRecoverHandler.postDelayed(recoveryTask, START_RECOVERY_DELAY_TIME);
            }
        }

    }

    /**
     * Initialized as a field, which Java runs after the superclass constructor, so
     * getConnectionManager() can already be called; only StartRecoveryTask is posted here.
     */
    private Handler mStartRecoverHandler = new Handler(getConnectionManager().getMainLooper());
    /**
     * Chooses recovery by SPP state and platform level: with SPP connected it requests command 37
     * with an empty bundle; without SPP on API 19 and later it requests command 23 with the device
     * bundle and a REQUEST_RECOVERY step; on API 18 and lower it only logs. Both requests need
     * Bluetooth enabled and clear the BR/EDR connecting flag first.
     */
    class StartRecoveryTask implements Runnable {
        BluetoothDevice btDevice = null;

        public StartRecoveryTask(BluetoothDevice device) {
            this.btDevice = device;
        }

        private void startRecovery(BluetoothDevice device) {
            if (device == null) {
                return;
            }

            if (mWearableState.isConnected(device, Event.ServiceType.SPP)) {
                // request BT shutdown
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && adapter.isEnabled()) {
                    DLog.v_service(TAG, "startRecovery: unset BR/EDR Connecting Flag");
                    mWearableState.setBREDRConnectingFlag(device, false);
                    DLog.d_service(TAG, "request BT Shutdown by Han!! (in HFPConnectionRetryTask)");
                    getConnectionManager().requestCommand(37, new Bundle());
                } else {
                    DLog.w_service(TAG, "BT OFF - Recovery will not be started");
                }

            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // start Auto Connection
                DLog.v_service(TAG, "SPP is not connected..start Auto Connection (Android v4.4)");
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

                if (adapter != null && adapter.isEnabled()) {
                    DLog.v_service(TAG, " startRecovery: unset BR/EDR Connecting Flag");
                    mWearableState.setBREDRConnectingFlag(device, false);
                    DLog.d_service(TAG, "start Auto Connection!! (in HFPConnectionRetryTask)");
                    Bundle bundle = new Bundle();
                    Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
                    bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
                    bundle.putString("AUTO_CONNECTION_STRING_STEP", "REQUEST_RECOVERY");
                    getConnectionManager().requestCommand(23, bundle);
                } else {
                    DLog.w_service(TAG, "BT OFF - Recovery will not be started");
                }


            } else {
                DLog.w_service(TAG, "Android version is 4.2 or 4.3)");
            }
        }

        @Override
        public void run() {
            startRecovery(btDevice);
        }
    }

    /**
     * Gate for every attempt, used by onConnectRequested and by the retry task: refuses null,
     * unbonded devices, a missing proxy and devices whose auto-connection flag is set, then
     * schedules the per-address ConnectionTask with a fresh count. True only means the task was
     * posted.
     */
    private boolean connect(BluetoothDevice device) {
        DLog.k_service(TAG, "Connect");
        if (device == null) {
            DLog.w_service(TAG, "Device is null");
            return false;
        }

        boolean isBonded = mWearableState.isBonded(device);
        if (!isBonded) {
            DLog.w_service(TAG, "Device is unBonded");
            return false;
        }

        if (mBluetoothHeadset == null) {
            DLog.w_service(TAG, "BluetoothHeadset is null - request to get service again to bluetooth");
            initialize();
            return false;
        }

        String address = device.getAddress();

        // HFP is left to a running auto connection instead of starting a second attempt for the
        // same address.
        if(isAutoConnectionRunning(address)) {
            DLog.w_service(TAG, "Stop HFP connection, because Auto Connection is running");
            return false;
        }

        if (!mConnectionTaskMap.containsKey(address)) {
            ConnectionTask temp = new ConnectionTask(device);
            mConnectionTaskMap.put(address, temp);
        }

        ConnectionTask task = mConnectionTaskMap.get(address);
        task.initRetryCount();
        //Remove the task,if already added to handler queue earlier.
        mHandler.removeCallbacks(task);
        // Posted without delay; the actual connect happens later on mHandler's thread via
        // ConnectionTask.run.
        mHandler.post(task);
        return true;

    }

    /**
     * Performs one attempt for ConnectionTask; reTryCount is the number of runs left, with 0
     * marking the last. Returns true when the proxy accepted the connect or already lists the
     * device; an HFP state already CONNECTED, Bluetooth off, and any exception or Error give
     * false.
     */
    private boolean hfpConnect(BluetoothDevice device, int reTryCount) {
        boolean ret = false;

        if (device == null) {
            return false;
        }

        // The device must still be waiting for a connection. It is removed from that map before
        // connecting, but kept while Bluetooth is off and a later repost is still due.
        HashMap<String, String> WaitingConnectionMap = getConnectionManager().getServiceController().getWaitingConnectionInfo();
        String address = device.getAddress();
        if (address != null) {
            if (WaitingConnectionMap.containsKey(address) == false) {
                DLog.w_service(TAG, "hfpConnect: device is not in waiting connection map, do not connect hfp " + address);
                return ret;
            } else {
                // remove data from waiting connection map
                BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                // Keeps the entry only while an adapter exists, is off and runs remain, so the
                // delayed repost still passes the check above; for example, off with reTryCount 1
                // keeps it, off with 0 removes it.
                if (btAdapter == null || btAdapter.isEnabled() || reTryCount == 0) {
                    getConnectionManager().getServiceController().removeWaitingConnectionInfo(address, Event.ServiceType.HFP.name());
                }
            }
        }

        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter.isEnabled()) {
                DLog.d_service(TAG, "BT Adapter enabled, reTryCount " + reTryCount);

                Event.ServiceState curState = mWearableState.getServiceState(device, Event.ServiceType.HFP);
                DLog.k_service(TAG, "Current Connection State(HFP): " + curState.name() + " Device:" + address);

                // A recorded CONNECTED state skips the proxy entirely and leaves ret false.
                if (curState == Event.ServiceState.CONNECTED) {
                    DLog.w_service(TAG, "Already connected(HFP): " + address);
                } else {
                    boolean isDeviceConnected = false;

                    if (mBluetoothHeadset == null) {
                        DLog.w_service(TAG, "BluetoothHeadset is null - request to get service again to bluetooth");
                        initialize();
                        return false;
                    }

                    // Also consults the proxy's own list, so a device the proxy already has
                    // connected is adopted as CONNECTED instead of being connected again.
                    List<BluetoothDevice> deviceList = mBluetoothHeadset.getConnectedDevices();

                    if (deviceList != null && !deviceList.isEmpty()) {
                        for (BluetoothDevice connectedDevice : deviceList) {
                            DLog.v_service(TAG, "HFP Connected device :" + connectedDevice.getAddress());
                            if (connectedDevice.getAddress().equals(address)) {
                                DLog.d_service(TAG, "HFP Connected already for the same device :" + address);
                                isDeviceConnected = true;
                            }
                        }
                    } else {
                        DLog.d_service(TAG, "No HFP connected device, proceed with connecting");
                    }

                    if (!isDeviceConnected) {
                        int priority = BluetoothHeadsetFactory.get().getPriority(mBluetoothHeadset, device);
                        // A device not set to PRIORITY_ON is raised to it before the connect call.
                        if (priority != PRIORITY_ON) {
                            BluetoothHeadsetFactory.get().setPriority(mBluetoothHeadset, device, PRIORITY_ON);
                        }

                        DLog.k_service(TAG, "Connection HFP state changed to CONNECTING");
                        // CONNECTING is recorded before the call; it is the previous state
                        // onConnectionEventReceived looks for before rescheduling a retry.
                        mWearableState.setConnectedState(device, Event.ServiceType.HFP, Event.ServiceState.CONNECTING);
                        ret = BluetoothHeadsetFactory.get().connect(mBluetoothHeadset, device);
                        DLog.k_service(TAG, "[HFP] HFP connect requested");
                    } else {
                        ret = true;
                        DLog.d_service(TAG, "HFP Connected already for this device. Set wearable state to Connected");
                        mWearableState.setConnectedState(device, Event.ServiceType.HFP, Event.ServiceState.CONNECTED);
                        // On API 18 and lower, an existing HFP link with SPP disconnected issues
                        // command 21 carrying the SPP service type and returns at once, skipping
                        // the final state check.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            if (mWearableState.isDisconnected(device, Event.ServiceType.SPP)) {
                                Bundle bundle = new Bundle();
                                Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
                                bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
                                bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SPP.name());
                                DLog.d_service(TAG, "Request SPP Connection as HFP Connected already...");
                                getConnectionManager().requestCommand(21, bundle);
                                return ret;
                            }
                        }
                    }
                }
            } else {
                DLog.d_service(TAG, "BT Adapter disabled, scheduling retry " + reTryCount);
                // Bluetooth off: repost the same ConnectionTask 200 ms later; its remaining count
                // decides whether that run does anything.
                ConnectionTask task = mConnectionTaskMap.get(address);
                if (task != null) {
                    mHandler.removeCallbacks(task);
                    mHandler.postDelayed(task, 200L);
                } else {
                    DLog.w_service(TAG, "task is null. No more retry..");
                }
            }

        } catch (Exception e) {
            DLog.w_service(TAG, "Exception: HFP connect " + e);
            ret = false;
        } catch (Error er) {
            DLog.w_service(TAG, "Error: HFP connect " + er);
            ret = false;
        }

        // Only the last run writes DISCONNECTED into the shared state, so a failure with runs left
        // does not change the HFP state.
        if (!ret && reTryCount == 0) {
            DLog.w_service(TAG, "Bluetooth Headset connect request : FALSE");
            DLog.v_service(TAG, "Connection HFP state changed to DISCONNECTED");
            mWearableState.setConnectedState(device, Event.ServiceType.HFP, Event.ServiceState.DISCONNECTED);
        }

        return ret;
    }

    @Override
    public boolean onCancelRequested(BluetoothDevice device, Bundle data) {
        DLog.d_service(TAG, "onCancelRequested");
        return disconnectRequested(device, data);
    }

    @Override
    public boolean onDisconnectRequested(BluetoothDevice device, Bundle data) {
        DLog.d_service(TAG, "onDisconnectRequested");
        return disconnectRequested(device, data);
    }

    /**
     * Cancels pending work for the address before disconnecting: unposts the retry task and the
     * ConnectionTask from mHandler and drops both entries, releasing the BR/EDR wake lock only
     * when a ConnectionTask existed.
     */
    private boolean disconnectRequested(BluetoothDevice device, Bundle data) {
        if (device == null) {
            DLog.w_service(TAG, "device is null!!");
            return false;
        }

        ConnectionRetryTask task = mConnectionRetryTaskMap.get(device.getAddress());
        if (task != null) {
            mHandler.removeCallbacks(task);
        }

        mConnectionRetryTaskMap.remove(device.getAddress());

        ConnectionTask cTask = mConnectionTaskMap.get(device.getAddress());
        if (cTask != null) {
            mHandler.removeCallbacks(cTask);
            mWakeLockManager.releaseWakeLock("BR/EDR");
        }

        mConnectionTaskMap.remove(device.getAddress());

        return Disconnect(device);
    }

    /**
     * Skips the proxy call and returns false when HFP is already DISCONNECTED in mWearableState;
     * otherwise records DISCONNECTING before calling disconnect, and any exception or Error gives
     * false.
     */
    private boolean Disconnect(BluetoothDevice device) {
        DLog.d_service(TAG, "Disconnect");

        boolean result = false;

        if (device == null) {
            return result;
        }

        if (mBluetoothHeadset == null) {
            DLog.w_service(TAG, "BluetoothHeadset is null - request to get service again to bluetooth");
            initialize();
            return result;
        }

        try {
            Event.ServiceState curState = mWearableState.getServiceState(device, Event.ServiceType.HFP);
            DLog.v_service(TAG, "Current Connection State(HFP): " + curState.name());

            if (curState == Event.ServiceState.DISCONNECTED){
                DLog.k_service(TAG, "Aleady disconnected(HFP): " + device.getAddress());
            } else {
                mWearableState.setConnectedState(device, Event.ServiceType.HFP, Event.ServiceState.DISCONNECTING);
                DLog.k_service(TAG, "Connection HFP state changed to DISCONNECTING");
                result = BluetoothHeadsetFactory.get().disconnect(mBluetoothHeadset, device);
                DLog.k_service(TAG, "[HFP] HFP disconnect requested");
            }
        } catch (Exception e) {
            DLog.w_service(TAG, "Exception");
            result = false;
        } catch (Error e) {
            DLog.w_service(TAG, "Error");
            result = false;
        }
        return result;
    }

    @Override
    public boolean onConnectionEventReceived(BluetoothDevice device, Bundle data) {
        DLog.d_service(TAG, "onConnectionEventReceived");

        if (device == null) {
            DLog.w_service(TAG, "device is null!!");
            return false;
        }

        if (data == null) {
            DLog.w_service(TAG, "data is null!!");
            return false;
        }

        if (mBluetoothHeadset == null) {
            DLog.w_service(TAG, "BluetoothHeadset is null - request to get service again to bluetooth");
            initialize();
            return false;
        }

        boolean result = false;

        String prevState = data.getString("BUNDLE_CMKEY_STRING_PREVIOUS_SERVICESTATE");
        String state = data.getString("BUNDLE_CMKEY_STRING_SERVICESTATE");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Event.ServiceState.CONNECTED.name().equals(state)) {
            DLog.d_service(TAG, "After checking the connected state, call the setHeadsetSetting method");
            BluetoothHeadsetFactory.get().setHeadsetSetting(mBluetoothHeadset, device, DISABLE_INBANDRING);
        }

        // Devices without a retry entry, such as after retries ended or a disconnect, need no
        // further handling.
        if (!mConnectionRetryTaskMap.containsKey(device.getAddress())) {
            return true;
        }

        ConnectionRetryTask task = mConnectionRetryTaskMap.get(device.getAddress());
        if (task == null) {
            return result;
        }

        boolean isRunning = isAutoConnectionRunning(device.getAddress());
        if(isRunning) {
            DLog.w_service(TAG, "retry stop!! auto connection is running!!");
            mConnectionRetryTaskMap.remove(device.getAddress());
            return result;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            DLog.w_service(TAG, "retry stop!! BT adapter is disabled!!");
            mConnectionRetryTaskMap.remove(device.getAddress());
            return result;
        }

        // For example, prevState CONNECTING and state DISCONNECTED reposts the retry task 1000 ms
        // later; DISCONNECTING to DISCONNECTED or any other non-CONNECTED pair leaves it unposted
        // but still registered.
        if (Event.ServiceState.CONNECTING.name().equals(prevState) && Event.ServiceState.DISCONNECTED.name().equals(state)) {
            mHandler.removeCallbacks(task);
            mHandler.postDelayed(task, HFP_RETRY_DELAY_TIME);
        } else if (Event.ServiceState.CONNECTED.name().equals(state)) {
            DLog.d_service(TAG, "retry stop : " + state);
            mConnectionRetryTaskMap.remove(device.getAddress());
        }
        result = true;

        return result;
    }

    /**
     * Reads the auto-connection flag from the device's AutoConnectSet in mWearableState; a null or
     * empty address, or no set for it, counts as not running.
     */
    private boolean isAutoConnectionRunning(String address) {
        boolean flag = false;

        if(address == null || address.isEmpty()) {
            DLog.w_service(TAG, "address is null!!");
            return flag;
        }

        AutoConnectSet deviceSet = mWearableState.getACDeviceSet(address);

        if(deviceSet == null) {
            DLog.w_service(TAG, "deviceSet is null!!");
            return flag;
        }

        flag  = deviceSet.getAutoConnectionFlag();

        DLog.d_service(TAG, "isAutoConnectionRunning : " + flag);

        return flag;
    }
}
