/*
 * Sets up and tears down a Wi-Fi Direct link to a wearable that is already linked over Bluetooth,
 * acting as the WIFIP2P ProfileHandler of the connection manager. Connect and disconnect requests
 * either start at once or wait in a FIFO command queue, and one state field steps through enable,
 * discovery, P2P connect, accessory socket connect and disconnect. Platform callbacks (peer lists,
 * group info, enable and disable events) and replies fed in through notifyDisconnectResponse,
 * handleCancelConnection and processConnectionSuccess/Fail move that state forward through
 * doNextStep. Each call that sets the state to IDLE pulls the next queued command, and one shared
 * timer task handles stalls with a single cancel-and-retry before failing. Per-device request
 * counts and a Bluetooth-to-IP map sit in static fields, and state changes and failures are
 * published as bundles through the ConnectionManager.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.plugin.libfactory.wifi.WifiP2pManagerFactory;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers itself as the group-info and peer-list listener, so onGroupInfoAvailable and
 * onPeersAvailable are the points where platform answers re-enter the state machine.
 */
public class WifiP2pHandler extends ProfileHandler implements WifiP2pManager.GroupInfoListener, WifiP2pManager.PeerListListener {
    public static final int MAX_WIFI_SOCKET_CON_RETRY = 3;
    private static final String EMPTY_ADDRESS = "";
    /**
     * Extra time given to devices where CommonUtils.isSamsungDevice() is false: the overall
     * connect timer becomes 40000 + 20000 = 60000 ms and the wait for the P2P connect becomes
     * 30000 + 20000 = 50000 ms.
     */
    private static final int NON_SAMSUNG_TIMEOUT_ADD = 20000;
    private static final int CONNECTION_TIMEOUT = 40000;
    private static final int DISCONNECTION_TIMEOUT = 20000;
    private static final int WAITING_CANCEL_TIMEOUT = 10000;
    private static final int WAITING_CONNECT_TIMEOUT = 30000;
    /**
     * With a limit of 1, a timed-out P2P connect is retried once: the timer task sees count 0 < 1,
     * bumps it to 1 and asks the peer to cancel; a second timeout sees 1 < 1 false and fails.
     */
    private static final int MAX_CONNECTION_REQUEST_RETRY = 1;
    /**
     * These strings are placed in the failure event bundle and in the last-status text;
     * ERROR_NO_ERROR is only written by processConnectionSuccess.
     */
    private static final String ERROR_NO_ERROR = "WIFIP2P_CONNECT_NO_ERROR";
    private static final String ERROR_BUSY = "WIFIP2P_CONNECT_BUSY";
    private static final String ERROR_P2P_NOT_SUPPORTED = "WIFIP2P_CONNECT_NOT_SUPPORTED";
    private static final String ERROR_TIMEOUT = "WIFIP2P_CONNECT_TIMEOUT";
    private static final String ERROR_P2P_MANAGER = "WIFIP2P_CONNECT_ERROR";
    /**
     * Wi-Fi on/off snapshot taken when a connect request starts; disable() reads it to decide
     * whether to switch all of Wi-Fi off or only P2P.
     */
    private static boolean wifiState = false;
    /**
     * Tracks the P2P on/off state as reported by the control callback events; connect() checks it
     * to choose between enabling P2P first and going straight to discovery.
     */
    private static boolean curWifiP2pState = false;
    /**
     * Count of host-originated connect requests per Bluetooth address; while it is above zero,
     * disconnect() only decrements it and keeps the link.
     */
    private static HashMap<String, Integer> mWifiP2pReqCnt;
    /**
     * Bluetooth address to IP address map filled by connectSAP and consumed by disconnectSAP;
     * getDeviceId does the reverse lookup.
     */
    private static HashMap<String, String> mDeviceIdIpMap;
    WifiP2pHandler(ConnectionManager connectionManager) {
        super(connectionManager, Event.ServiceType.WIFIP2P);

        mConnectionTimerHandler = new Handler(ConnectionManager.getCMMainLooper());
        mConnectionTimerTask = new ConnectionTimerTask();

        // The maps are static but replaced here, so creating another handler drops any counts and
        // IP entries held by the previous one.
        mWifiP2pReqCnt = new HashMap<String, Integer>();
        mDeviceIdIpMap = new HashMap<String, String>();
        mDataExchangeController = getConnectionManager().getDataExchangeController();
    }

    @Override
    public void initialize() {
        DLog.v_service(TAG, "initialize()");
        initializeP2p();
    }

    @Override
    public void terminate() {
        mWifiP2pEventHandler.terminate();
        mWifiP2pEventHandler = null;
    }

    @Override
    public boolean onConnectRequested(BluetoothDevice device, Bundle data) {
        boolean result = false;
        String wifiP2pMacAddress = getWifiP2pMacAddress(device.getAddress());
        Command command = new Command(device.getAddress(), wifiP2pMacAddress, Command.CONNECT);


        String caller = data.getString("BUNDLE_CMKEY_STRING_CALLER");
        if (caller != null && caller.equals("WEARABLE")) {
            command.setCommandFrom(Command.FROM_WEARABLE);
        }

        DLog.d_service(TAG, "onConnectRequested()::device = " + device.getAddress() + " wifiP2p = " + wifiP2pMacAddress+" caller ="+caller);

        // Without a known P2P MAC there is nothing to discover or connect to, so the request fails
        // with ERROR_P2P_NOT_SUPPORTED.
        if ((null == wifiP2pMacAddress || wifiP2pMacAddress.isEmpty())) {
            notifyWifiP2pConnectFailedEvent(ERROR_P2P_NOT_SUPPORTED, device.getAddress());
            DLog.w_service(TAG, "[WFD] wifi P2p address is empty");

            if (command.getCommandFrom() == Command.FROM_WEARABLE)
                mDataExchangeController.sendConnectCmdWifiP2p(device.getAddress(), 3);
        } else if ((mCurrentWifiP2pGroupInfo == GroupInfo.GROUP_CLIENT
                || (mCurrentWifiP2pGroupInfo == GroupInfo.GROUP_OWNER && getRequestedCount(device.getAddress()) == 0 && !isGearRequestedWifiConnection))
                && getHandlerState() != State.WIFI_P2P_HANDLER_WAITING_DISCONNECT) {
            // Reached when this device is a group client, or a group owner whose link no host
            // request for this device holds (count 0) and no wearable request holds, unless a
            // disconnect is in progress. Example: owner role, count 0, flag false, state IDLE
            // gives ERROR_BUSY.
            DLog.d_service(TAG, "[WFD] Already occupied. Can not proceed. GroupInfo : " + mCurrentWifiP2pGroupInfo.name());
            notifyWifiP2pConnectFailedEvent(ERROR_BUSY, command.getBtAddress());
            if (command.getCommandFrom() == Command.FROM_WEARABLE)
                mDataExchangeController.sendConnectCmdWifiP2p(device.getAddress(), 3);
        } else {
            if (command.getCommandFrom() == Command.FROM_WEARABLE)
                mDataExchangeController.sendConnectCmdWifiP2p(device.getAddress(), 2);
            // Any non-IDLE state means another command owns the state machine; the new one is
            // appended and picked up when the state returns to IDLE.
            if (getHandlerState() != State.WIFI_P2P_HANDLER_IDLE) {
                DLog.d_service(TAG, "[WFD] Handler is busy right now : " + getHandlerState());
                addCommand(command);// queuing and retry
                result = true;
            } else {
                // The Wi-Fi snapshot must be taken before connect() may turn Wi-Fi or P2P on, so
                // that restoreWifiP2p can put things back later.
                wifiState = getWiFiState();
                mCurCommand = command;
                connect(device.getAddress());
                result = true;
            }
        }

        return result;
    }
    /**
     * True only if the device is among those WearableState lists as connected for ServiceType.ALL;
     * the address match ignores case. An empty list gives false.
     */
    private boolean isAllConnected(BluetoothDevice device) {
        CopyOnWriteArrayList<BluetoothDevice> bluetoothDevices = mWearableState.getConnectedDevices(Event.ServiceType.ALL);
        boolean isAllConnected = false;
        for (BluetoothDevice bt : bluetoothDevices) {
            if (bt.getAddress().equalsIgnoreCase(device.getAddress())) {
                isAllConnected = true;
            }
        }
        return isAllConnected;
    }
    /**
     * Starts at 1 for an unseen address, otherwise adds one: first call stores 1, second stores 2.
     */
    private void increaseReqCnt(String btAddress) {
        int count = 1;
        if (mWifiP2pReqCnt.containsKey(btAddress)) {
            count = mWifiP2pReqCnt.get(btAddress);
            count++;
        }
        mWifiP2pReqCnt.put(btAddress, count);
        DLog.d_service(TAG, "increaseRequestCount - " + count);
    }
    /**
     * Lowers the count but never below 0; an address that was never counted is left absent and the
     * log shows 0.
     */
    private void decreaseReqCnt(String btAddress) {
        int count = 0;
        if (mWifiP2pReqCnt.containsKey(btAddress)) {
            count = mWifiP2pReqCnt.get(btAddress);
            count--;
            mWifiP2pReqCnt.put(btAddress, (count < 0) ? 0 : count);
        }
        DLog.d_service(TAG, "decreaseRequestedCount - " + count);
    }
    /**
     * Forgets all request counts and the wearable-request flag at once, used when the P2P group is
     * seen as gone.
     */
    private void clearRequestedCount() {
        mWifiP2pReqCnt.clear();
        isGearRequestedWifiConnection = false;
        DLog.d_service(TAG, "clearRequestedCount");
    }
    private int getRequestedCount(String btAddress) {
        int count = 0;
        if (mWifiP2pReqCnt.containsKey(btAddress)) {
            count = mWifiP2pReqCnt.get(btAddress);
        }
        DLog.d_service(TAG, "getRequestedCount - " + btAddress + " : " + count);
        return count;
    }
    private void setIPAddress(String btAddress,String ipAddress){

        DLog.d_service(TAG, "setIPAddress - btAddress : " + btAddress + "  ipAddress : " + ipAddress);
        mDeviceIdIpMap.put(btAddress, ipAddress);
    }
    private Command getCurrentCommand() {
        return mCurCommand;
    }

    /**
     * Opens the accessory socket over Wi-Fi to the given IP. A null IP aborts; a null Bluetooth
     * address is resolved from the IP map and also counts one socket retry. The IP is stored
     * before the connect call so later failure and disconnect paths can map it back to the device.
     */
    public void connectSAP(String btAddress, String ipAddress){
        DLog.d_service(TAG, "connectSAP - btAddress : " + btAddress+" ipAddress : "+ipAddress);
        SamAccessoryManager mAccessoryManager = null;
        if (ipAddress == null) {
            DLog.w_service(TAG, "connectSAP - ipAddress is NULL!");
            return;
        }
        if (btAddress == null) {
            btAddress = getDeviceId(ipAddress);
            mWiFiSocketConRetryCount++;
        }

        if (btAddress == null) {
            DLog.w_service(TAG, "connectSAP() btAddress is NULL!");
            return;
        }

        try {
            // Failure to obtain the accessory manager is only logged; the IP mapping is still
            // recorded below and the connect is skipped.
            mAccessoryManager = SamAccessoryManager.getInstance(getConnectionManager().getApplicationContext(), getConnectionManager().getEventHandler().getAccessoryEventCallback());
        } catch (SsdkUnsupportedException e) {
            DLog.w_service(TAG, "[WFD] SsdkUnsupportedException: SamAccessoryManager.getDefaultInstance");
        } catch (Exception e) {
            DLog.w_service(TAG, "[WFD] Exception: SamAccessoryManager.getDefaultInstance");
        }
        setIPAddress(btAddress,ipAddress);
        if (mAccessoryManager != null) {
            try {
                mAccessoryManager.connect(ipAddress, 1);
                DLog.k_service(TAG, "[SAP] mAccessoryManager.connect called - TRANSPORT_WIFI");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers whether the link may be torn down: false while host requests for this address are
     * counted or while the current command came from the host. It also clears the wearable-request
     * flag as a side effect.
     */
    boolean isPermitDisconnect(String btAddress) {
        boolean ret = true;
        isGearRequestedWifiConnection = false;

        if (getRequestedCount(btAddress) > 0
                || (getCurrentCommand() != null && getCurrentCommand().getCommandFrom()!= Command.FROM_WEARABLE)) {
            ret = false;
        }
        DLog.d_service(TAG, "[WFD] isPermitDisconnect for device: " + btAddress + " is " + ret);
        return ret;
    }

    /**
     * Handles the peer's reply to a disconnect request and is ignored unless a disconnect is
     * pending. Value 2: if the device is already DISCONNECTED the wait ends, otherwise it is
     * marked DISCONNECTING and a DISCONNECT command becomes current so the later group-info check
     * can finish it.
     */
    void notifyDisconnectResponse(int result, final String btAddress) {
        if (getHandlerState() != State.WIFI_P2P_HANDLER_WAITING_DISCONNECT) {
            DLog.w_service(TAG, "Received disconnect response but handler state is not \"WAITING_DISCONNECT\".");
            return;
        }

        if (result == 2) {
            BluetoothDevice device = DeviceConverter.getBluetoothDevice(btAddress);
            Event.ServiceState prevState = mWearableState.getServiceState(device, Event.ServiceType.WIFIP2P);
            if (prevState == Event.ServiceState.DISCONNECTED) {
                cancelTimer();
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
            } else {
                setWearableConnectedState(btAddress, Event.ServiceState.DISCONNECTING);

                String wifiP2pMacAddress = getWifiP2pMacAddress(btAddress);
                if (null != wifiP2pMacAddress) {
                    mCurCommand = new Command(btAddress, wifiP2pMacAddress, Command.DISCONNECT);
                }
            }
        } else if (result == 3) {
            // Value 3 ends the disconnect wait without tearing down, and sets the wearable-request
            // flag so the link counts as held by the wearable.
            cancelTimer();
            setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
            isGearRequestedWifiConnection = true;
        }
    }
    @Override
    public boolean onCancelRequested(BluetoothDevice device, Bundle data) {
        DLog.d_service(TAG, "onCancelRequested");
        boolean result = false;

        if (device != null && device.getAddress() != null) {
            if (!isWifiP2pConnected(device.getAddress())) {
                DLog.d_service(TAG, "WiFi P2P of Device(" + device.getAddress() + ") is not connected");
                cancelConnection(device.getAddress());
            } else {
                onDisconnectRequested(device, data);
            }
            result = true;
        } else {
            DLog.w_service(TAG, "Device information is null");
        }
        return result;
    }

    @Override
    public boolean onDisconnectRequested(BluetoothDevice device, Bundle data) {
        boolean result = true;
        DLog.d_service(TAG, "onDisconnectRequested for " + device.getAddress());

        if (!isWifiP2pConnected(device.getAddress())) {
            DLog.w_service(TAG, "WifiP2p is not connected for device(" + device.getAddress() + ")");
            result = false;
        } else if (getHandlerState() != State.WIFI_P2P_HANDLER_IDLE) {

            DLog.d_service(TAG, "Handler is busy : " + getHandlerState());

            String wifiP2pMacAddress = getWifiP2pMacAddress(device.getAddress());
            addCommand(new Command(device.getAddress(), wifiP2pMacAddress, Command.DISCONNECT));// queuing and retry
        } else {
            disconnect(device.getAddress());
        }

        return result;
    }

    @Override
    public boolean onConnectionEventReceived(BluetoothDevice device, Bundle data) {
        return false;
    }

    /**
     * Current step of the connection state machine; every change goes through setHandlerState so
     * that IDLE triggers the next queued command.
     */
    private State mHandlerState = State.WIFI_P2P_HANDLER_IDLE;

    private static final String TAG = "WifiP2pHandler";
    /**
     * Copy-on-write list so the loops that remove matching commands can iterate and remove at the
     * same time without a concurrent-modification failure.
     */
    private final CopyOnWriteArrayList<Command> mCommandList = new CopyOnWriteArrayList<Command>();
    private WifiP2pManager mWifiP2pManager;
    private WifiP2pManager.Channel mP2pChannel;
    private WifiP2pEventHandler mWifiP2pEventHandler;
    private Handler mConnectionTimerHandler = null;
    private ConnectionTimerTask mConnectionTimerTask = null;
    /**
     * Reset together by initializeRetryCount on success and on every published failure.
     */
    private int mConnectRequestRetryCount = 0;
    private int mWiFiSocketConRetryCount = 0;
    private String mLastCommandStatus;
    private ControlCallback mControlCallback;
    private Command mCurCommand;
    /**
     * Role of this device in the current P2P group as last reported by onGroupInfoAvailable;
     * onConnectRequested uses it to refuse new connections.
     */
    private GroupInfo mCurrentWifiP2pGroupInfo = GroupInfo.UNKNOWN;
    private DataExchangeController mDataExchangeController = null;
    private boolean prevWifiP2pState = true; // Before I tried to connect. If false disable p2p
    /**
     * Set when the wearable asked for the link (or declined a disconnect), so the group-owner busy
     * check does not reject later requests.
     */
    private boolean isGearRequestedWifiConnection = false;

    public int getWiFiSocketConRetryCount() {
        return mWiFiSocketConRetryCount;
    }

    /**
     * Returns the diagnostic text built by setLastCommandStatus, or an empty string if no command
     * has finished yet.
     */
    String getLastCommandStatus() {
        return (mLastCommandStatus == null) ? "" : mLastCommandStatus;
    }

    /**
     * One queued or current request: the Bluetooth address, the P2P MAC used for discovery and
     * connect, the CONNECT or DISCONNECT code, and who started it (host by default).
     */
    static class Command {
        static final int HOST_INITIATION = 0;
        static final int FROM_WEARABLE = 1;

        static final int CONNECT = 21;
        static final int DISCONNECT = 22;


        private final String mBtAddress;
        private final String mWifiP2pAddress;
        private int mCommand;
        private int mReqOrRes;

        private Command(String btAddress, String wifiP2pAddress, int command) {
            mBtAddress = btAddress;
            mWifiP2pAddress = wifiP2pAddress;
            mCommand = command;
            mReqOrRes = HOST_INITIATION;
        }

        int getCommandFrom() {
            return mReqOrRes;
        }

        void setCommandFrom(int reqOrRes) {
            mReqOrRes = reqOrRes;
        }

        public int getCommand() {
            return mCommand;
        }

        public String getBtAddress() {
            return mBtAddress;
        }

        String getWifiP2pAddress() {
            return mWifiP2pAddress;
        }
    }

    /**
     * Steps of the handler; a connect normally runs IDLE, WAITING_ENABLE (only when P2P is off),
     * WAITING_DISCOVERY, WAITING_CONNECT, WAITING_SAP_CONNECT, then back to IDLE.
     */
    public enum State {
        WIFI_P2P_HANDLER_IDLE,
        WIFI_P2P_HANDLER_WAITING_ENABLE,
        WIFI_P2P_HANDLER_WAITING_DISCOVERY,
        WIFI_P2P_HANDLER_WAITING_CONNECT,
        WIFI_P2P_HANDLER_WAITING_SAP_CONNECT,
        WIFI_P2P_HANDLER_WAITING_DISCONNECT
    }

    private static enum GroupInfo {
        UNKNOWN,
        GROUP_OWNER,
        GROUP_CLIENT
    }

    /**
     * Runs when the shared timer expires. A CONNECT stuck in WAITING_CONNECT gets one
     * cancel-and-retry; other CONNECT stalls fail with ERROR_TIMEOUT and are cancelled. A
     * DISCONNECT stalled in WAITING_DISCONNECT forces the group removal.
     */
    private class ConnectionTimerTask implements Runnable {
        @Override
        public void run() {
            if (getCurrentCommand() != null) {
                DLog.w_service(TAG, "Connection TIMER EXPIRED! btAddress : " + getCurrentCommand().getBtAddress());

                if (getCurrentCommand().getCommand() == Command.CONNECT) {
                    // The retry does not reconnect here: it asks the peer to cancel and waits up
                    // to 10000 ms; handleCancelConnection restarts connect() when that cancel
                    // comes back.
                    if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_CONNECT
                            && mConnectRequestRetryCount < MAX_CONNECTION_REQUEST_RETRY) {
                        DLog.d_service(TAG, "Retry : " + mConnectRequestRetryCount + "State : " + getHandlerState().name());
                        mConnectRequestRetryCount++;
                        mDataExchangeController.sendCancelConnectWifiP2p(getCurrentCommand().getBtAddress());
                        setTimer(WAITING_CANCEL_TIMEOUT);// retry after this event
                    } else {
                        notifyWifiP2pConnectFailedEvent(ERROR_TIMEOUT);
                        cancelConnection(getCurrentCommand().getBtAddress());
                    }
                } else {
                    if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCONNECT) {
                        removeGroup();
                    } else {
                        // A DISCONNECT command here leaves the state unchanged; when discovery is
                        // still running on devices where the vendor check fails, discovery is only
                        // stopped after a 100 ms delay.
                        if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCOVERY) {
                            if (!CommonUtils.isSamsungDevice()) {
                                Handler handler = new Handler(ConnectionManager.getCMMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopDiscovery();
                                    }
                                }, 100);
                            }
                        }
                    }
                }
            } else {
                // With no current command there is no address to report, so the failure notice is
                // only logged before the handler is forced back to IDLE.
                notifyWifiP2pConnectFailedEvent(ERROR_TIMEOUT);
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
            }

            // Shown only in debuggable builds (see showToast); it is also logged in every case.
            showToast("WiFi Direct connection TIME OUT");
        }
    }

    /**
     * Binds the P2P manager and a channel on the application's main looper, then hands both to
     * WifiP2pEventHandler together with this handler and registers the control callback under
     * "SERVICECONTROLLER" so enable and disable events reach it.
     */
    private void initializeP2p() {
        Context context = getConnectionManager().getApplicationContext();
        mWifiP2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        mP2pChannel = mWifiP2pManager.initialize(context, context.getMainLooper(), null);

        DLog.d_service(TAG, "initializeP2p, mWifiP2pManager : " + mWifiP2pManager + " mP2pChannel : " + mP2pChannel);

        mWifiP2pEventHandler = new WifiP2pEventHandler(getConnectionManager(), mWifiP2pManager, mP2pChannel, this);
        mWifiP2pEventHandler.registerCallback(getControlCallback(), "SERVICECONTROLLER");
    }

    /**
     * Starts or continues a connect for the current command and returns true only when a step was
     * launched. It fails early if Bluetooth services are not all up, and returns false when P2P is
     * already linked. It is entered a second time from WAITING_ENABLE once P2P is on, which
     * re-arms the timer.
     */
    private boolean connect(String btAddress) {
        boolean result = false;

        DLog.d_service(TAG, "connect()");
        BluetoothDevice device = DeviceConverter.getBluetoothDevice(btAddress);
        if (device != null) {
            boolean isAllConnected = isAllConnected(device);
            if(!isAllConnected) {
                DLog.w_service(TAG, "[WFD] HFP, SPP not connected for device(" + device.getAddress() + ")");
                notifyWifiP2pConnectFailedEvent(ERROR_P2P_MANAGER);
                return result;
            }
        }

        CopyOnWriteArrayList<BluetoothDevice> connectedDevices = mWearableState.getConnectedDevices(Event.ServiceType.WIFIP2P);
        // Already linked over P2P: the CONNECTED state is re-published and the request is counted
        // (host) or flagged (wearable) so a later disconnect from the other side does not drop it.
        for (BluetoothDevice bt : connectedDevices) {
            if (bt.getAddress().equalsIgnoreCase(btAddress)) {
                DLog.d_service(TAG, "[WFD] Already connected");
                notifyWifiP2pConnectState(btAddress, Event.ServiceState.CONNECTED);
                if(getCurrentCommand().getCommandFrom() != Command.FROM_WEARABLE) {
                    increaseReqCnt(getCurrentCommand().getBtAddress());
                }else {
                    isGearRequestedWifiConnection = true;
                }
                return result;
            }
        }

        // The connect timer covers the whole sequence up to the P2P connect call, where doNextStep
        // replaces it with the shorter wait for the connect itself.
        setWearableConnectedState(btAddress, Event.ServiceState.CONNECTING);

        if (CommonUtils.isSamsungDevice()) {
            setTimer(CONNECTION_TIMEOUT);
        } else {
            setTimer(CONNECTION_TIMEOUT + NON_SAMSUNG_TIMEOUT_ADD);
        }

        if (mWifiP2pManager == null || mP2pChannel == null) {
            initializeP2p();
        }

        if (mCurCommand != null) {
            // P2P is off: remember that so restoreWifiP2p can switch it back off, and wait for the
            // enabled event, which calls doNextStep and re-enters connect().
            if (curWifiP2pState == false) {
                prevWifiP2pState = false;
                setHandlerState(State.WIFI_P2P_HANDLER_WAITING_ENABLE);
                enable();
            } else {
                // Only host-initiated commands send the connect command to the peer (value 1);
                // wearable-initiated ones already answered in onConnectRequested. Discovery starts
                // 100 ms later on the connection manager's looper.
                if(getCurrentCommand().getCommandFrom() == Command.HOST_INITIATION) {
                    mDataExchangeController.sendConnectCmdWifiP2p(btAddress, 1);
                }
                setHandlerState(State.WIFI_P2P_HANDLER_WAITING_DISCOVERY);
                Handler handler = new Handler(ConnectionManager.getCMMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDiscovery();
                    }
                }, 100);
            }
            result = true;
        }
        return result;
    }

    /**
     * Uses one Runnable, so arming a new timeout removes any pending one first; a time of 0 only
     * cancels.
     */
    private void setTimer(int time) {
        cancelTimer();
        if (0 != time) {
            DLog.d_service(TAG, "setTimer time : " + time);
            mConnectionTimerHandler.postDelayed(mConnectionTimerTask, time);
        }
    }

    private void cancelTimer() {
        DLog.d_service(TAG, "cancelTimer");
        mConnectionTimerHandler.removeCallbacks(mConnectionTimerTask);
    }

    /**
     * Push-button WPS setup, and group owner intent 15, the top of the platform's 0 to 15 range,
     * so this side asks to become group owner; onGroupInfoAvailable relies on the owner role to
     * read the client list.
     */
    private WifiP2pConfig getWifiP2pConfig(String address) {
        WifiP2pConfig config = new WifiP2pConfig();

        config.deviceAddress = address;
        DLog.d_service(TAG, "config.deviceAddress : " + config.deviceAddress);
        config.wps.setup = WpsInfo.PBC;
        config.groupOwnerIntent = 15;

        return config;
    }

    /**
     * Devices passing the vendor check enable P2P through WifiP2pManagerFactory; others switch on
     * Wi-Fi itself.
     */
    private void enable() {
        DLog.d_service(TAG, "[WFD] enable()");
        if (mWifiP2pManager == null || mP2pChannel == null) {
            initializeP2p();
        }
        if (CommonUtils.isSamsungDevice()) {
            WifiP2pManagerFactory.get().enableP2p(mWifiP2pManager, mP2pChannel);
        } else {
            ((WifiManager) (getConnectionManager().getApplicationContext().getSystemService(Context.WIFI_SERVICE))).setWifiEnabled(true);
        }
    }

    /**
     * Undoes enable(): devices passing the vendor check stop discovery and then turn Wi-Fi off if
     * it was off before the request, or else only P2P; other devices turn Wi-Fi off.
     */
    private void disable() {
        DLog.d_service(TAG, "[WFD] disable(), State is " + getHandlerState().name());
        if (mWifiP2pManager == null || mP2pChannel == null) {
            initializeP2p();
        }

        if (CommonUtils.isSamsungDevice()) {
            stopDiscovery();
            if (!wifiState) {
                disableWiFi();
            } else {
                WifiP2pManagerFactory.get().disableWifiP2p(mWifiP2pManager, mP2pChannel);
            }
        } else {
            disableWiFi();
        }
    }
    /**
     * Silently does nothing if no context or Wi-Fi manager is available.
     */
    private void disableWiFi() {
        Context context = getConnectionManager().getApplicationContext();
        WifiManager wifiManager = null;
        if(context != null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        if(wifiManager != null) {
            wifiManager.setWifiEnabled(false);
        }
    }
    /**
     * Peers found arrive through onPeersAvailable; a failure to start discovery fails the command
     * and returns to IDLE.
     */
    private void startDiscovery() {
        DLog.d_service(TAG, "startDiscovery()");

        if (mWifiP2pManager == null || mP2pChannel == null) {
            DLog.w_service(TAG, "startDiscovery() wifiP2pManager is not initialized!");
            return;
        }

        if (CommonUtils.isSamsungDevice()) {
            WifiP2pManagerFactory.get().discoverPeers(mWifiP2pManager, mP2pChannel, getDiscoveryListener());
        } else {
            mWifiP2pManager.discoverPeers(mP2pChannel, getDiscoveryListener());
        }
    }

    private void stopDiscovery() {
        DLog.d_service(TAG, "stopDiscovery()");

        if (mWifiP2pManager == null || mP2pChannel == null) {
            DLog.w_service(TAG, "stopDiscovery() wifiP2pManager is not initialized!");
            return;
        }

        mWifiP2pManager.stopPeerDiscovery(mP2pChannel, getDiscoveryListener());
    }

    private void removeGroup() {
        DLog.d_service(TAG, "removeGroup()");

        if (mWifiP2pManager == null || mP2pChannel == null) {
            DLog.w_service(TAG, "removeGroup() wifiP2pManager is not initialized!");
            return;
        }

        mWifiP2pManager.removeGroup(mP2pChannel, getRemoveGroupListener());
    }

    /**
     * Builds the control callback once and reuses it.
     */
    private ControlCallback getControlCallback() {
        if (null == mControlCallback) {
            mControlCallback = new ControlCallback() {
                @Override
                public void onReceivedEvent(int event, Bundle data, Intent intent) {
                    // Event 576 marks P2P as on. A pending enable continues the connect; otherwise
                    // group info is requested so the current group role and clients are refreshed.
                    if (event == 576) {
                        curWifiP2pState = true;
                        DLog.d_service(TAG, "WifiP2p Enabled");
                        if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_ENABLE) {
                            if (mCurCommand != null) {
                                doNextStep(mCurCommand.getBtAddress());
                            }
                        } else {
                            mWifiP2pManager.requestGroupInfo(mP2pChannel, WifiP2pHandler.this);
                        }
                    } else if (event == 577) {
                        // The failure is published before resetHandler so the current command's
                        // address is still available, then every P2P-linked device is marked
                        // DISCONNECTED and its accessory socket closed.
                        DLog.d_service(TAG, "WifiP2p Disabled");
                        notifyWifiP2pConnectFailedEvent(ERROR_P2P_MANAGER);
                        curWifiP2pState = false;
                        resetHandler();

                        CopyOnWriteArrayList<BluetoothDevice> connectedDevices = mWearableState.getConnectedDevices(Event.ServiceType.WIFIP2P);
                        for (BluetoothDevice bt : connectedDevices) {
                            setWearableConnectedState(bt.getAddress(), Event.ServiceState.DISCONNECTED);
                            disconnectSAP(bt.getAddress());
                        }
                    }
                }
            };
        }

        return mControlCallback;
    }

    /**
     * Drops all queued commands and request counts and stops the timer; prevWifiP2pState is set
     * true so nothing will switch P2P off later. The final IDLE transition then finds an empty
     * queue.
     */
    private void resetHandler() {
        prevWifiP2pState = true;
        getCommandList().clear();
        mWifiP2pReqCnt.clear();
        cancelTimer();
        setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
    }

    /**
     * Releases one request for the address; when others remain (count still above 0) it returns
     * false and the link stays. Otherwise it asks the peer to disconnect and waits up to 20000 ms
     * for notifyDisconnectResponse or a group change.
     */
    private boolean disconnect(String btAddress) {
        DLog.d_service(TAG, "disconnect()");
        boolean result = false;
        decreaseReqCnt(btAddress);
        if (getRequestedCount(btAddress) > 0) {
            return result;
        }
        setTimer(DISCONNECTION_TIMEOUT);
        setHandlerState(State.WIFI_P2P_HANDLER_WAITING_DISCONNECT);
        mDataExchangeController.sendDisconnectWifiP2p(btAddress);
        result = true;
        return result;
    }


    /**
     * Checks WearableState's P2P-connected list, ignoring address case; btAddress must be
     * non-null.
     */
    private boolean isWifiP2pConnected(String btAddress) {
        boolean isConnected = false;

        CopyOnWriteArrayList<BluetoothDevice> connectedDevices = mWearableState.getConnectedDevices(Event.ServiceType.WIFIP2P);
        for (BluetoothDevice bt : connectedDevices) {
            if (btAddress.equalsIgnoreCase(bt.getAddress())) {
                isConnected = true;
            }
        }
        DLog.d_service(TAG, "WiFi P2P of Device(" + btAddress + ") connection : " + isConnected);
        return isConnected;
    }

    /**
     * On failure the command fails with ERROR_P2P_MANAGER, P2P is switched back off if this
     * handler turned it on, and the handler returns to IDLE.
     */
    private WifiP2pManager.ActionListener getConnectListener() {
        return new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                showToast("P2p Connect request Success");
            }

            @Override
            public void onFailure(int reason) {
                showToast("P2p Connect request FAIL = " + reason);
                notifyWifiP2pConnectFailedEvent(ERROR_P2P_MANAGER);
                restoreWifiP2p();
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
            }
        };
    }

    /**
     * Discovery failure publishes the failure and goes back to IDLE without restoring the P2P
     * setting.
     */
    private WifiP2pManager.ActionListener getDiscoveryListener() {
        return new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                showToast("P2p discovery Success");
            }

            @Override
            public void onFailure(int reason) {
                showToast("P2p discovery FAIL = " + reason);
                notifyWifiP2pConnectFailedEvent(ERROR_P2P_MANAGER);
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
            }
        };
    }

    /**
     * Removal results are only reported; the group state change itself arrives through
     * onGroupInfoAvailable.
     */
    private WifiP2pManager.ActionListener getRemoveGroupListener() {
        return new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                showToast("P2p removeGroup Success");
            }

            @Override
            public void onFailure(int reason) {
                showToast("P2p removeGroup FAIL = " + reason);
            }
        };
    }

    @Override
    public void onPeersAvailable(WifiP2pDeviceList deviceList) {
        DLog.d_service(TAG, "onPeersAvailable() success");

        for (WifiP2pDevice wifiP2pDevice : deviceList.getDeviceList()) {
            DLog.d_service(TAG, "onPeersAvailable list : " + wifiP2pDevice.deviceAddress);
            if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCOVERY && mCurCommand != null
                    && mCurCommand.getWifiP2pAddress().equalsIgnoreCase(wifiP2pDevice.deviceAddress)) {
                DLog.d_service(TAG, "  -> Addr matched connect to " + wifiP2pDevice.deviceAddress);
                doNextStep(wifiP2pDevice.deviceAddress);
            }
        }
    }

    @Override
    public void onGroupInfoAvailable(WifiP2pGroup wifiP2pGroup) {
        DLog.d_service(TAG, "onGroupInfoAvailable WifiP2pGroup : " + wifiP2pGroup);

        if (isWifiP2pDisconnected(wifiP2pGroup)) {
            clearRequestedCount();
            // Every bonded device, not only the P2P-linked ones, is marked DISCONNECTED and has
            // its accessory socket closed.
            CopyOnWriteArrayList<BluetoothDevice> connectedDevices = mWearableState.getBondedDevices();
            for (BluetoothDevice bt : connectedDevices) {
                setWearableConnectedState(bt.getAddress(), Event.ServiceState.DISCONNECTED);
                disconnectSAP(bt.getAddress());
            }
            if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCONNECT) {
                cancelTimer();
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
            }
            // Checked after the previous block, so a just-ended disconnect wait also restores the
            // P2P setting when that IDLE transition leaves the handler idle.
            if (getHandlerState() == State.WIFI_P2P_HANDLER_IDLE) {
                restoreWifiP2p();
            }
            mCurrentWifiP2pGroupInfo = GroupInfo.UNKNOWN;
        } else {
            // Only the group owner gets a client list to compare; a client role is recorded so
            // onConnectRequested refuses new connections.
            if (wifiP2pGroup.isGroupOwner() && wifiP2pGroup.getClientList() != null) {
                Collection<WifiP2pDevice> clientList = wifiP2pGroup.getClientList();

                if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_CONNECT) {
                    checkConnection(clientList);
                } else if (getHandlerState() == State.WIFI_P2P_HANDLER_WAITING_DISCONNECT) {
                    checkDisconnection(clientList);
                }
                mCurrentWifiP2pGroupInfo = GroupInfo.GROUP_OWNER;
            } else if (wifiP2pGroup.isGroupOwner() == false) {
                DLog.w_service(TAG, "I'm not a group owner");
                mCurrentWifiP2pGroupInfo = GroupInfo.GROUP_CLIENT;
            }
        }
    }

    /**
     * Returns true for a null group. For example, one client with status AVAILABLE gives true,
     * while one CONNECTED or INVITED client gives false.
     */
    private boolean isWifiP2pDisconnected(WifiP2pGroup wifiP2pGroup) {
        boolean isDisconnected = true;

        if (null != wifiP2pGroup) {
            Collection<WifiP2pDevice> clientList = wifiP2pGroup.getClientList();
            for (WifiP2pDevice wifiP2pDevice : clientList) {
                if (wifiP2pDevice.status == WifiP2pDevice.CONNECTED || wifiP2pDevice.status == WifiP2pDevice.INVITED) {
                    isDisconnected = false;
                    break;
                }
            }
        }

        DLog.d_service(TAG, "isWifiP2pDisconnected : " + isDisconnected);
        return isDisconnected;
    }

    /**
     * For each P2P-linked device, counts clients before the one with its MAC; if the count reaches
     * the list size the device is absent. Example: two clients, no match, index 2 equals size 2,
     * so the device is treated as disconnected. An empty list or a null MAC gives index 0,
     * matching only when the list is empty.
     */
    private void checkDisconnection(Collection<WifiP2pDevice> clientList) {
        int clientListSize = clientList.size();
        int clientIndex = 0;

        CopyOnWriteArrayList<BluetoothDevice> connectedDevices = mWearableState.getConnectedDevices(Event.ServiceType.WIFIP2P);
        for (BluetoothDevice bt : connectedDevices) {
            String wifiP2pMacAddress = getWifiP2pMacAddress(bt.getAddress());
            clientIndex = 0;

            if (null != wifiP2pMacAddress) {
                for (WifiP2pDevice wifiP2pDevice : clientList) {
                    if (wifiP2pMacAddress.equalsIgnoreCase(wifiP2pDevice.deviceAddress) == true) {
                        DLog.d_service(TAG, "Device found btAddress:" + bt.getAddress());
                        break;
                    }
                    clientIndex++;
                }
            }

            if (clientListSize == clientIndex) {
                showToast("P2p disconnected!");
                doNextStep(bt.getAddress());
            }
        }
    }

    /**
     * A client whose MAC matches the current command means the P2P link is up; doNextStep moves
     * from WAITING_CONNECT to waiting for the accessory socket.
     */
    private void checkConnection(Collection<WifiP2pDevice> clientList) {
        DLog.d_service(TAG, "checkConnection");
        if (mCurCommand != null) {
            Command command = mCurCommand;
            for (WifiP2pDevice wifiP2pDevice : clientList) {
                if (command.getWifiP2pAddress().equalsIgnoreCase(wifiP2pDevice.deviceAddress) == true) {
                    showToast("P2p Connected!");
                    doNextStep("");
                }
            }
        }
    }

    // FSM for WiFi
    private void doNextStep(String deviceAddress) {
        // The meaning of deviceAddress depends on the state: a Bluetooth address when enabling or
        // disconnecting, a P2P MAC when discovering, and an empty string when called from
        // checkConnection or setHandlerState.
        DLog.d_service(TAG, "doNextStep() state : " + getHandlerState().name());

        switch (getHandlerState()) {
            // IDLE is where queued work is taken: any timer is stopped and the next command, if
            // any, is started.
            case WIFI_P2P_HANDLER_IDLE:
                cancelTimer();
                fetchNextCommand();
                break;
            case WIFI_P2P_HANDLER_WAITING_ENABLE:
                connect(deviceAddress);
                break;
            // Discovery is stopped 100 ms later on devices passing the vendor check; the connect
            // wait is 30000 ms there and 50000 ms elsewhere.
            case WIFI_P2P_HANDLER_WAITING_DISCOVERY:
                if (CommonUtils.isSamsungDevice()) {
                    Handler handler = new Handler(ConnectionManager.getCMMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopDiscovery();
                        }
                    }, 100);
                    setTimer(WAITING_CONNECT_TIMEOUT);
                } else {
                    setTimer(WAITING_CONNECT_TIMEOUT + NON_SAMSUNG_TIMEOUT_ADD);
                }
                mWifiP2pManager.connect(mP2pChannel, getWifiP2pConfig(deviceAddress), getConnectListener());
                setHandlerState(State.WIFI_P2P_HANDLER_WAITING_CONNECT);
                break;
            // The P2P link is up. Devices passing the vendor check ask the peer for its P2P IP
            // address; the request is then counted or flagged so later disconnects respect it.
            case WIFI_P2P_HANDLER_WAITING_CONNECT:
                if (CommonUtils.isSamsungDevice()) {
                    mDataExchangeController.sendRequestWifiP2pIpAddress(getCurrentCommand().getBtAddress());
                }
                setHandlerState(State.WIFI_P2P_HANDLER_WAITING_SAP_CONNECT);
                if(getCurrentCommand().getCommandFrom() != Command.FROM_WEARABLE) {
                    increaseReqCnt(getCurrentCommand().getBtAddress());
                }else {
                    isGearRequestedWifiConnection = true;
                }

                break;
            // Final connect step, reached from processConnectionSuccess; marking CONNECTED and
            // going IDLE pulls the next command.
            case WIFI_P2P_HANDLER_WAITING_SAP_CONNECT: {
                BluetoothDevice device = DeviceConverter.getBluetoothDevice(deviceAddress);
                mWearableState.setConnectedState(device, Event.ServiceType.WIFIP2P, Event.ServiceState.CONNECTED);
                setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
                break;
            }
            // Ends the disconnect wait, clears the state and closes the socket for that device.
            // The handler goes IDLE only if the device belongs to the current command, so a group
            // change for another device does not end a pending wait.
            case WIFI_P2P_HANDLER_WAITING_DISCONNECT:
                cancelTimer();
                setWearableConnectedState(deviceAddress, Event.ServiceState.DISCONNECTED);
                disconnectSAP(deviceAddress);
                if (mCurCommand != null && deviceAddress.equalsIgnoreCase(mCurCommand.getBtAddress())) {
                    setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
                }
                break;
            default:
                DLog.w_service(TAG, "Shouldn't be here!");
                break;
        }
    }

    /**
     * Aborts whatever step the handler is in for this address, marks the device DISCONNECTED,
     * tells the peer where a request went out, and ends in IDLE so the queue moves on; IDLE
     * returns at once and a pending disconnect is left to finish.
     */
    private void cancelConnection(String btAddress) {
        DLog.d_service(TAG, "cancelConnection");
        setWearableConnectedState(btAddress, Event.ServiceState.DISCONNECTED);

        switch (getHandlerState()) {
            case WIFI_P2P_HANDLER_IDLE:
                return;
            // P2P was being enabled for this attempt, so it is switched back off if it was off
            // before.
            case WIFI_P2P_HANDLER_WAITING_ENABLE:
                mDataExchangeController.sendCancelConnectWifiP2p(btAddress);
                restoreWifiP2p();
                break;
            // P2P is only restored when no other device still has a P2P link.
            case WIFI_P2P_HANDLER_WAITING_DISCOVERY:
            case WIFI_P2P_HANDLER_WAITING_CONNECT:
                mDataExchangeController.sendCancelConnectWifiP2p(btAddress);
                CopyOnWriteArrayList<BluetoothDevice> connectedDevices = mWearableState.getConnectedDevices(Event.ServiceType.WIFIP2P);
                if (connectedDevices == null || connectedDevices.size() == 0) {
                    restoreWifiP2p();
                }
                break;
            // The P2P link already exists here, so it is torn down through the normal disconnect
            // path, which may keep it if other requests are counted.
            case WIFI_P2P_HANDLER_WAITING_SAP_CONNECT:
                mDataExchangeController.sendCancelConnectWifiP2p(btAddress);
                disconnect(btAddress);
                break;
            case WIFI_P2P_HANDLER_WAITING_DISCONNECT:
                break;
            default:
                DLog.w_service(TAG, "Shouldn't be here!");
                break;
        }

        // Setting IDLE triggers doNextStep, which fetches the next queued command.
        setHandlerState(State.WIFI_P2P_HANDLER_IDLE);
    }

    /**
     * Acts only once per enable: the flag is set back to true before disabling, so repeated calls
     * do nothing.
     */
    private void restoreWifiP2p() {
        if (prevWifiP2pState == false) {
            prevWifiP2pState = true;
            disable();
        }
    }

    /**
     * Publishes only real changes; a DISCONNECTED device also loses any queued DISCONNECT command,
     * since there is nothing left to tear down.
     */
    private void setWearableConnectedState(String btAddress, Event.ServiceState state) {
        BluetoothDevice device = DeviceConverter.getBluetoothDevice(btAddress);
        Event.ServiceState prevState = mWearableState.getServiceState(device, Event.ServiceType.WIFIP2P);
        if (prevState != state) {
            mWearableState.setConnectedState(device, Event.ServiceType.WIFIP2P, state);
            notifyWifiP2pConnectState(btAddress, state);

            // remove disconnect command if it is in waiting list.
            if (state == Event.ServiceState.DISCONNECTED) {
                removeQueuedDisconnectCmd(btAddress);
            }
        }
    }

    /**
     * A null address removes nothing; matching ignores case and removes every queued DISCONNECT
     * for that device.
     */
    private void removeQueuedDisconnectCmd(String btAddress) {
        for (Command cmd : getCommandList()) {
            if (btAddress != null && btAddress.equalsIgnoreCase(cmd.getBtAddress()) && cmd.getCommand() == Command.DISCONNECT) {
                getCommandList().remove(cmd);
            }
        }
    }

    /**
     * Removing the IP from the map here means each stored IP is closed at most once; later calls
     * for the same device only log.
     */
    private void disconnectSAP(String btAddress) {
        String ipAddress = mDeviceIdIpMap.remove(btAddress);
        if (ipAddress != null) {
            disconnectSAPByIpAddress(ipAddress);
        } else {
            DLog.w_service(TAG, "IP Address in BT, IP Map is null for " + btAddress);
        }
    }

    private void disconnectSAPByIpAddress(String ipAddress) {
        DLog.d_service(TAG, "disconnectSAPByIpAddress ipAddress : " + ipAddress);
        SamAccessoryManager mAccessoryManager = null;

        try {
            mAccessoryManager = SamAccessoryManager.getInstance(getConnectionManager().getApplicationContext(), getConnectionManager().getEventHandler().getAccessoryEventCallback());
        } catch (SsdkUnsupportedException e) {
            DLog.w_service(TAG, "[WFD] SsdkUnsupportedException: SamAccessoryManager.getDefaultInstance");
        } catch (Exception e) {
            DLog.w_service(TAG, "[WFD] Exception: SamAccessoryManager.getDefaultInstance");
        }

        if (mAccessoryManager != null) {
            try {
                mAccessoryManager.disconnect(ipAddress, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Continues the one timeout retry once the peer's cancel arrives: when a retry is in progress
     * and the address matches the current command, connect() starts over.
     */
    void handleCancelConnection(String btAddress) {
        DLog.v_service(TAG, "handleCancelConnection");

        Command currentCommand = getCurrentCommand();
        if (mConnectRequestRetryCount > 0 && currentCommand != null) {
            if (!currentCommand.getBtAddress().equalsIgnoreCase(btAddress)) {
                DLog.w_service(TAG, "Current command BT address and canceled BT Address is mismatched.");
            } else {
                connect(currentCommand.getBtAddress());
            }
        }
    }

    /**
     * Takes the head of the queue as the current command. A CONNECT that fails to start, or a
     * DISCONNECT of a linked device that does not start, is dropped and the next one tried, so one
     * call can run through several commands.
     */
    private void fetchNextCommand() {
        mCurCommand = null;
        if (getCommandList() != null && getCommandList().size() > 0) {
            mCurCommand = getCommandList().get(0);
            removeCommand(0);

            if ((mCurCommand.getCommand() == Command.CONNECT && !connect(mCurCommand.getBtAddress()))) {
                fetchNextCommand();
            } else if ((mCurCommand.getCommand() == Command.DISCONNECT
                    && isWifiP2pConnected(mCurCommand.getBtAddress()) && !disconnect(mCurCommand.getBtAddress()))) {
                fetchNextCommand();
            }
        }
    }

    public State getHandlerState() {
        return mHandlerState;
    }

    /**
     * Any switch to IDLE runs doNextStep(""), so callers get queue processing as a side effect of
     * going idle.
     */
    private void setHandlerState(State handlerState) {
        DLog.v_service(TAG, "setHandlerState  handlerState : " + handlerState.name());

        mHandlerState = handlerState;
        if (handlerState == State.WIFI_P2P_HANDLER_IDLE) {
            doNextStep("");
        }
    }

    /**
     * Returns null when WearableState has no P2P MAC for the device; callers treat null or empty
     * as P2P not supported.
     */
    private String getWifiP2pMacAddress(String btAddress) {
        String wifiP2pMac = null;

        wifiP2pMac = mWearableState.getWifiP2pMacAddress(btAddress);
        if (null == wifiP2pMac) {
            DLog.w_service(TAG, "getWifiP2pMacAddress from WearableState Failed! btAddress : " + btAddress);
        }

        return wifiP2pMac;
    }

    /**
     * Without a current command nothing is published and the retry counts are left as they are.
     */
    private void notifyWifiP2pConnectFailedEvent(String errorCode) {
        DLog.w_service(TAG, "notifyWifiP2pConnectFailedEvent reason : " + errorCode);
        if (mCurCommand == null) {
            DLog.w_service(TAG, "mCurCommand is null");
        } else {
            notifyWifiP2pConnectFailedEvent(errorCode, mCurCommand.getBtAddress());
        }
    }

    /**
     * Resets retry counts, records the status text, publishes event 578 with the device bundle,
     * service type and error code, then drops any queued CONNECT for the same device so it is not
     * retried after failing. A null address stops after the status text.
     */
    private void notifyWifiP2pConnectFailedEvent(String errorcode, String btAddress) {
        DLog.w_service(TAG, "notifyWifiP2pConnectFailedEvent reason : " + errorcode + " state : " + getHandlerState());

        initializeRetryCount();
        setLastCommandStatus(btAddress, getHandlerState(), errorcode);

        if (btAddress == null) {
            DLog.w_service(TAG, "btAddress is null");
        } else {
            // Publish the connect-failed event.
            Bundle bundle = new Bundle();
            Bundle deviceBundle = DeviceConverter.convertToItemBundle(btAddress);
            bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);
            bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", "WIFIP2P");
            bundle.putString("BUNDLE_CMKEY_STRING_ERRORCODE", errorcode);
            getConnectionManager().publishEvent(578, bundle);

            // Remove the failed command from the command list.
            CopyOnWriteArrayList<Command> commandList = getCommandList();
            if (commandList != null) {
                for (Command info : commandList) {
                    if (info.getBtAddress().equalsIgnoreCase(btAddress) && info.getCommand() == Command.CONNECT) {
                        commandList.remove(info);
                    }
                }
            }
        }

    }

    private void initializeRetryCount() {
        mConnectRequestRetryCount = 0;
        mWiFiSocketConRetryCount = 0;
    }

    /**
     * Builds a multi-line diagnostic text with the address, the handler state at the time and the
     * error code; each call overwrites the previous one.
     */
    private void setLastCommandStatus(String btAddress, State handlerState, String errorcode) {
        mLastCommandStatus = "*************** WiFi P2p Handler Last Command Status ***************";
        mLastCommandStatus += "\nDeviceId : " + btAddress + "\nWifiP2pHandler State : " + handlerState + "\nerrorCode : " + errorcode;
        mLastCommandStatus += "\n*******************************************************************\n";
    }

    /**
     * Publishes event 533 with the device bundle, address, service type and state name; a null
     * address or a device the converter cannot turn into a bundle publishes nothing.
     */
    private void notifyWifiP2pConnectState(String btAddress, Event.ServiceState state) {
        DLog.d_service(TAG, "notifyWifiP2pConnectState");
        if (btAddress == null) {
            DLog.w_service(TAG, "btAddress is null");
            return;
        }

        // Publish the service state event.
        Bundle resBundle = new Bundle();
        Bundle deviceBundle = DeviceConverter.convertToItemBundle(btAddress);
        if (null == deviceBundle) {
            DLog.w_service(TAG, "deviceBundle is null");

        } else {
            resBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);
            resBundle.putString("CM_DEVICE_ADDRESS", btAddress);
            resBundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", "WIFIP2P");
            resBundle.putString("BUNDLE_CMKEY_STRING_SERVICESTATE", state.name());
            getConnectionManager().publishEvent(533, resBundle);
        }
    }

    /**
     * Finishes a connect once the accessory socket is up: retry counts reset, CONNECTED published,
     * stale DISCONNECT commands dropped, and doNextStep completes the current step.
     */
    public void processConnectionSuccess() {
        initializeRetryCount();
        Command curCommand = getCurrentCommand();
        if (curCommand == null) {
            DLog.w_service(TAG, "curCommand is null");
        } else {
            String curAddress = curCommand.getBtAddress();
            setLastCommandStatus(curAddress, getHandlerState(), ERROR_NO_ERROR);
            notifyWifiP2pConnectState(curAddress, Event.ServiceState.CONNECTED);
            removeQueuedDisconnectCmd(curAddress);

            doNextStep(curAddress);
        }
    }

    /**
     * Maps the IP back to its device for the failure event, then cancels the current command. The
     * address in the event and the one cancelled can differ if the IP is unmapped. The toast is
     * posted to the main looper.
     */
    public void processConnectionFail(String ipAddress, final String reason) {
        if (ipAddress == null) {
            DLog.w_service(TAG, "processConnectionFail  ipAddress is null");
        } else {
            String btAddress = getDeviceId(ipAddress);
            notifyWifiP2pConnectFailedEvent(ERROR_P2P_MANAGER, btAddress);

            if (getCurrentCommand() != null) {
                DLog.w_service(TAG, "Connection Failed! btAddress : " + getCurrentCommand().getBtAddress());
                cancelConnection(getCurrentCommand().getBtAddress());
            }

            Handler handler = new Handler(getConnectionManager().getApplicationContext().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showToast("Connection Fail. reason : " + reason);
                }
            });
        }
    }

    /**
     * Linear reverse lookup, ignoring case, returning the first key whose IP matches or null;
     * ipAddress must be non-null.
     */
    public String getDeviceId(String ipAddress) {
        String btAddress = null;

        Set<String> keySet = mDeviceIdIpMap.keySet();
        for (String key : keySet) {
            String savedIpAddress = mDeviceIdIpMap.get(key);
            if (ipAddress.equalsIgnoreCase(savedIpAddress)) {
                btAddress = key;
                break;
            }
        }

        return btAddress;
    }

    /**
     * Toasts appear only when DLog.DEBUGGABLE() is true; the message is logged in every case.
     */
    public void showToast(String msg) {
        if (DLog.DEBUGGABLE())
            Toast.makeText(getConnectionManager().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        DLog.v_service(TAG, msg);
    }

    /**
     * Index must be in range; the list throws otherwise. The null check only affects the returned
     * flag and the log.
     */
    private boolean removeCommand(int index) {
        Command cmd = mCommandList.remove(index);
        DLog.v_service(TAG, "removeCommand  index : " + index);

        boolean result = false;
        if (null != cmd) {
            DLog.v_service(TAG, "removeCommand  btAddress : " + cmd.getBtAddress());
            result = true;
        }

        return result;
    }

    /**
     * Appends to the tail so fetchNextCommand, which takes index 0, processes commands first in,
     * first out; the whole queue is then logged.
     */
    private boolean addCommand(Command command) {
        boolean result = false;
        if (null == command) {
            DLog.w_service(TAG, "addCommand  Command is null");
        } else {
            DLog.v_service(TAG, "addCommand  btAddress : " + command.getBtAddress());
            result = mCommandList.add(command);

            // Print command log
            int index = 0;
            for (Command cmd : mCommandList) {
                DLog.v_service(TAG, "--------------------- Command (" + index + ") ---------------------");
                DLog.v_service(TAG, "BtAddress : " + cmd.getBtAddress());
                DLog.v_service(TAG, "wifiP2pAddress : " + cmd.getWifiP2pAddress());
                DLog.v_service(TAG, "Command : " + ((cmd.getCommand() == Command.CONNECT) ? "CONNECT" : "DISCONNECT"));
                DLog.v_service(TAG, "--------------------- Command (" + index + ") ---------------------");
                ++index;
            }
        }

        return result;
    }
    private CopyOnWriteArrayList<Command> getCommandList() {
        return mCommandList;
    }

    /**
     * Returns false when no context or Wi-Fi manager is available, which later makes disable()
     * turn Wi-Fi off on devices passing the vendor check.
     */
    private boolean getWiFiState() {
        boolean wifiState = false;
        Context context = getConnectionManager().getApplicationContext();
        WifiManager wifiManager = null;
        if(context != null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }

        if(wifiManager != null) {
            wifiState = wifiManager.isWifiEnabled();
        }
        DLog.d_service(TAG, "getWiFiState " + wifiState);
        return wifiState;
    }
}
