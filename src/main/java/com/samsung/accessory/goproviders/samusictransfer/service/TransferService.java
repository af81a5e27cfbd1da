/*
 * Runs an accessory agent that copies music tracks from the phone to a connected wearable, and
 * ties together the managers that do the work while that connection lasts. Construction builds a
 * connection manager first, then a message manager with its receivers, then the file, free-space,
 * manual and auto transfer managers that share them. onStartCommand routes each intent action to
 * one of those managers. Agent callbacks about peers and service connections go into
 * ConnectionManager, whose worker thread finds peers, opens the socket and brings up Wi-Fi Direct
 * before answering queued listeners. A device-disconnect broadcast triggers destroy, which
 * releases the registered components and the agent.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.SATransferActivity;
import com.samsung.accessory.goproviders.samusictransfer.SendActivity;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceConnectionReceiver;
import com.samsung.accessory.goproviders.samusictransfer.service.message.SettingMessage;
import com.samsung.accessory.goproviders.samusictransfer.utils.LaunchUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MediaDbUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.LogUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the agent itself, the core service handed to the transfer managers, the target of
 * delayed stop requests, and the holder of the service command actions; the nested classes use its
 * context and its send-files callback registration.
 */
public class TransferService extends SAAgentV2 implements ICoreTransferService, StopServiceHandler.OnStopServiceListener, ServiceCommandAction {
    private static final String TAG = TransferService.class.getSimpleName();
    private final IBinder mBinder = new LocalBinder();
    /**
     * Calls back onDelayedStopService when a delayed stop request comes due; the socket listener
     * posts one with zero delay when the service connection is lost, and destroy clears any
     * request still pending.
     */
    private final StopServiceHandler mStopServiceHandler = new StopServiceHandler(this);
    private ConnectionManager mConnectionManager;
    private FileTransferManager mFileTransferManager;
    private MessageManager mMessageManager;
    private FreeSpaceManager mFreeSpaceManager;
    private ManualTransferManager mManualTransferManager;
    private AutoTransferManager mAutoTransferManager;
    /**
     * Components that destroy releases in insertion order: connection, message, file transfer,
     * notification helper, then auto transfer. The free-space and manual transfer managers are
     * never added here, so destroy does not release them.
     */
    private final List<Releasable> mReleasables = new ArrayList<>();
    private NotificationManagerHelper mNotificationManagerHelper;
    /**
     * Reports a device disconnect through the listener set in onCreate, which ends in destroy.
     */
    private final DeviceConnectionReceiver mDeviceConnectionReceiver = new DeviceConnectionReceiver();
    private Context mContext;
    /**
     * Read only by isServiceInUse, together with the stored send state.
     */
    private boolean mServiceInUse = false;

    /**
     * mContext has to be set before onCreate runs, because the NotificationManagerHelper
     * constructor reads it to look up the notification service. Passing ServiceSocket as the
     * socket class is what the cast in onServiceConnectionResponse depends on.
     */
    public TransferService(final Context context) {
        super(TransferService.class.getName(), context, ServiceSocket.class);
        mContext = context;
        onCreate();
    }

    /**
     * Called once from the constructor, not by the framework. The order of construction matters:
     * MessageManager and FileTransferManager take the ConnectionManager, and
     * NotificationManagerHelper registers its callback through registerSendFilesCallback. That
     * call does nothing while mFileTransferManager is null, so the helper has to be built after
     * it.
     */
    public void onCreate() {
        iLog.d(TAG, "onCreate");

        final Context context = getApplicationContext();
        // The send state is reset to 0 at startup so that a nonzero value left from an earlier run
        // does not make CANCEL call cancel or make isServiceInUse report true.
        TransferPreferenceUtils.setCapabilityFeatureDefaultValue(context);
        TransferPreferenceUtils.setSendState(context, 0);
        mConnectionManager = new ConnectionManager(context);
        mMessageManager = new MessageManager(context, mConnectionManager);
        // The receivers are registered before any transfer manager exists, so messages that come
        // in while the rest is being built already have handlers.
        mMessageManager.registerMessageReceiver(new CapabilityFeatureReceiver(context));
        mMessageManager.registerMessageReceiver(new SettingReceiver(context));
        mMessageManager.registerMessageReceiver(new LaunchSettingReceiver(context));
        mMessageManager.registerMessageReceiver(new CancelRequestReceiver(context));
        mFileTransferManager = new FileTransferManager(context, this, mConnectionManager, mMessageManager);
        mFreeSpaceManager = new FreeSpaceManager(context, mMessageManager);
        mManualTransferManager = new ManualTransferManager(context, mMessageManager, mFileTransferManager);
        mAutoTransferManager = new AutoTransferManager(context, mMessageManager, mFileTransferManager);
        mNotificationManagerHelper = new NotificationManagerHelper();
        // A device disconnect tears the whole agent down through destroy; destroy detaches this
        // listener first.
        mDeviceConnectionReceiver.setOnDeviceDisconnectListener(new DeviceConnectionReceiver.OnDeviceDisconnectListener() {
            @Override
            public void onDisconnected() {
                iLog.d(TAG, "onDisConnected()");
                destroy();
            }
        });
        // Listens for both a host database connection update and a wearable disconnect broadcast;
        // DeviceConnectionReceiver decides which of them count as a disconnect.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.uhm.db.CONNECTION_UPDATED");
        filter.addAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
        context.registerReceiver(mDeviceConnectionReceiver, filter);
        // The connection manager goes first, so its socket and Wi-Fi Direct link are closed before
        // the managers that use them are released.
        mReleasables.add(mConnectionManager);
        mReleasables.add(mMessageManager);
        mReleasables.add(mFileTransferManager);
        mReleasables.add(mNotificationManagerHelper);
        mReleasables.add(mAutoTransferManager);
    }

    /**
     * Returns -1 when the intent is null or one of the four checked managers is missing. Otherwise
     * it returns 0, including for unknown actions and for the empty-track early exit.
     * mConnectionManager and mAutoTransferManager are not part of the null check.
     */
    public int onStartCommand(final Intent intent) {
        if (mManualTransferManager == null
                || mFileTransferManager == null
                || mMessageManager == null
                || mFreeSpaceManager == null
                || intent == null) {
            iLog.d(TAG, "onStartCommand - Some of members are null. skip ");
            return -1;
        }

        String action = intent.getAction();
        iLog.d(TAG, "onStartCommand - intent:" + intent + ", action: " + action);

        // Opens the transfer UI on its send screen; nothing is sent from here.
        if ("com.samsung.accessory.goproviders.samusictransfer.service.action.SHOW_SEND_FRAGMENT".equals(action)) {
            final Context context = getApplicationContext();
            LaunchUtils.launchTransferWithSend(context);
        } else if ("com.samsung.accessory.action.SERVICE_CONNECTION_REQUESTED".equals(action)) {
            // nothing to do
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action.SEND_MANUAL".equals(action)){
            // A missing or empty track array is logged to the error log and nothing is sent.
            // Otherwise readyToSend clears any pending Wi-Fi Direct disconnect request, so the
            // connect that this send triggers is not dropped by a stale flag.
            long[] trackIds = intent.getLongArrayExtra("track_ids");
            if(trackIds == null || trackIds.length <= 0) {
                String error = "onStartCommand " + action + "trackIds size is 0 .. do nothing..";
                iLog.e(TAG, error);
                LogUtils.errorLog(mContext, error);
                return 0;
            }
            mConnectionManager.readyToSend();
            mManualTransferManager.sendFiles(trackIds);
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action.SAVE_AUTO".equals(action)){
            // The playlist id array is passed on without a null or length check;
            // AutoTransferManager.save gets whatever the intent carries.
            mConnectionManager.readyToSend();
            long[] playlistIds = intent.getLongArrayExtra("playlist_ids");
            mAutoTransferManager.save(playlistIds);
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action.CANCEL".equals(action)) {
            // A cancel with a stored send state of 0 is ignored. Any other value reaches
            // FileTransferManager.cancel.
            int state = TransferPreferenceUtils.getSendState(getApplicationContext());
            iLog.d(TAG, "onStartCommand - ACTION_CANCEL state: " + state);
            if(state != 0) {
                mFileTransferManager.cancel();
            }
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action.RETRY".equals(action)) {
            // Retry is handed to FileTransferManager with no precondition checked here.
            mFileTransferManager.retry();
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action.SEND_DIRECT".equals(action)) {
            // Sends straight through FileTransferManager, without ManualTransferManager and
            // without readyToSend. A missing or empty array is ignored silently, and unlike
            // SEND_MANUAL nothing is logged.
            long[] trackIds = intent.getLongArrayExtra("track_ids");
            if(trackIds != null && trackIds.length > 0) {
                mFileTransferManager.sendFiles(trackIds);
            }
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action.CHECK_FREE_SPACE".equals(action)) {
            mFreeSpaceManager.checkFreeSpace();
        }else if ("com.samsung.accessory.goproviders.samusictransfer.service.action.CHAGE_AUTO_ENABLED".equals(action)) {
            final boolean isAutoEnabled = TransferPreferenceUtils.isAutoEnabled(getApplicationContext());
            iLog.d(TAG, "ACTION_CHANGE_AUTO_ENABLED isAutoEnabled : " + isAutoEnabled);
            mMessageManager.send(new SettingMessage("musictransfer-setting-ind", isAutoEnabled ? "on" : "off"));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When enabled, the stored auto-transfer playlists are saved again. When
                    // disabled, a running send is cancelled only if the send state is exactly 2
                    // and FileTransferManager reports it is sending; any other state leaves it
                    // running.
                    if (isAutoEnabled) {
                        long[] playlistIds = TransferPreferenceUtils.getAutoTrasnferPlaylist(getApplicationContext());
                        mAutoTransferManager.save(playlistIds);
                    } else {
                        int state = TransferPreferenceUtils.getSendState(getApplicationContext());
                        if(state == 2 && mFileTransferManager.isSending()) {
                            mFileTransferManager.cancel();
                        }
                    }
                }
            }, 500);
        }
        return 0;
    }

    /**
     * The disconnect listener is detached first, so repeated disconnect broadcasts do not run this
     * a second time. The notification helper's onDisConnected reads the send state to decide
     * whether to post a completion notice, so it must run before the state is reset to 0. Clearing
     * mReleasables means a later call releases nothing twice. releaseAgent comes last, after every
     * component is released.
     */
    private void destroy() {
        iLog.d(TAG, "destroy");
        mDeviceConnectionReceiver.setOnDeviceDisconnectListener(null);
        AgentUtils.onDisConnected();
        mNotificationManagerHelper.onDisConnected();
        TransferPreferenceUtils.setSendState(mContext, 0);
        mStopServiceHandler.clearRequest();
        for(Releasable r : mReleasables) {
            r.release();
        }
        mReleasables.clear();
        releaseAgent();
    }

    @Override
    public void onDelayedStopService(int startId) {
        iLog.d(TAG, "onDelayedStopService stopSelf - startId " +startId);
        isServiceInUse();
    }

    /**
     * True when mServiceInUse is set or the stored send state is nonzero. For example, a flag of
     * false with state 2 gives true, and false with state 0 gives false.
     */
    private boolean isServiceInUse() {
        int state = TransferPreferenceUtils.getSendState(getApplicationContext());
        iLog.d(TAG, "isServiceInUse - mServiceInUse: " + mServiceInUse + ", state:" + state);
        return mServiceInUse || state != 0;
    }

    @Override
    protected void onPeerAgentsUpdated(final SAPeerAgent[] peerAgents, final int result) {
        String log = "onPeerAgentsUpdated : "
                +((peerAgents == null) ? "peerAgents is null" : "peerAgents length :" + peerAgents.length)
                + ", result : " + result + ", mConnectionManager " + mConnectionManager;
        iLog.d(TAG, log);
        LogUtils.sapLog(mContext, log);

        if (mConnectionManager == null) {
            return;
        }
        mConnectionManager.onPeerAgentsUpdated(peerAgents, result);
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, final int result) {
        String log = "onFindPeerAgentsResponse : "
                + ((peerAgents == null) ? "peerAgents is null" : "peerAgents length :" + peerAgents.length)
                + ", result : " + result + ", mConnectionManager " +  mConnectionManager;
        iLog.d(TAG, log);
        LogUtils.sapLog(mContext, log);
        if (mConnectionManager == null) {
            return;
        }
        mConnectionManager.onFindPeerAgentsResponse(peerAgents, result);
    }

    @Override
    protected void onServiceConnectionResponse(final SAPeerAgent peerAgent, final SASocket socket, final int result) {
        String log = "onServiceConnectionResponse : result:" + result
                + ", " + ((peerAgent == null) ? "peerAgents is null" : LogUtils.getPeerAgentLog(peerAgent)+", SASocket :" +socket)
                + ", mConnectionManager " + mConnectionManager;
        Log.i(TAG, log);
        LogUtils.sapLog(mContext, log);
        if (mConnectionManager == null) {
            return;
        }
        mConnectionManager.onServiceConnectionResponse(peerAgent, socket, result);
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        boolean isUserUnlocked = FileEncryptionUtils.isUserUnlocked(mContext);
        String log = "onServiceConnectionRequested - isUserUnlocked " + isUserUnlocked;
        Log.i(TAG, log);
        LogUtils.sapLog(mContext, log);
        if(!isUserUnlocked)
            return;
        super.onServiceConnectionRequested(peerAgent);
    }
    @Override
    public void registerSendFilesCallback(final IServiceSendFilesCallback callback) {
        if (mFileTransferManager != null) {
            mFileTransferManager.registerSendFilesCallback(callback);
        }
    }

    @Override
    public void unregisterSendFilesCallback(final IServiceSendFilesCallback callback) {
        if (mFileTransferManager != null) {
            mFileTransferManager.unregisterSendFilesCallback(callback);
        }
    }


    /**
     * Drives a Wi-Fi Direct link to the watch through the host manager service, tracking
     * DISCONNECTED, CONNECTING and CONNECTED. connect gets the host manager interface
     * asynchronously, then the Bluetooth peer agent, then asks the host manager to connect to that
     * peer's accessory address; the outcome comes back on ConnectionListenerWrapper. A disconnect
     * during CONNECTING only sets mDisconnectRequested, which each asynchronous step checks and
     * clears.
     */
    private static class WifiDirectManager implements Releasable {
        private static String TAG = WifiDirectManager.class.getSimpleName();
        /**
         * Values carried in arg1 of MSG_ON_RESULT_CONNECT_WIFI, so the worker can tell success
         * from failure.
         */
        public static final int WIFI_CONNECT_SUCCESS = 0;
        public static final int WIFI_CONNECT_FAILED = 1;
        private Context mContext;
        private final ConnectionManager mConnectionManager;
        private final HostManagerHelper mUHostManagerHelper;
        private final ConnectionListenerWrapper mConnectionListenerWrapper = new ConnectionListenerWrapper();
        private ConnectionListener mConnectionListener;
        /**
         * Address of the Bluetooth peer's accessory; connect stores it and disconnectInternal uses
         * it to tear down the same link.
         */
        private String mConnectedAddress;
        /**
         * Set by disconnect while CONNECTING, and reset by whichever asynchronous step sees it
         * first, so one request aborts at most one step.
         */
        private boolean mDisconnectRequested;

        /**
         * Source-only constants for mConnectState; the field starts at 0, which is DISCONNECTED.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface State {
            int DISCONNECTED = 0;
            int CONNECTING = 1;
            int CONNECTED = 2;
        }

        @State
        private int mConnectState;

        public WifiDirectManager(final Context context, final ConnectionManager connectionManager) {
            mContext = context;
            mConnectionManager = connectionManager;
            mUHostManagerHelper = new HostManagerHelper(context);
        }

        /**
         * Used by readyToSend to clear a stale disconnect request before a new transfer starts.
         */
        public void setDisconnectRequested(boolean request) {
            mDisconnectRequested = request;
        }

        /**
         * Each call replaces the stored listener, so an earlier listener that has not been
         * answered never hears a result. When already CONNECTED, success is reported at once on
         * the calling thread. Otherwise the state moves to CONNECTING before the host manager
         * lookup starts.
         */
        public void connect(final ConnectionListener connectionListener) {
            mConnectionListener = connectionListener;
            mDisconnectRequested = false;
            iLog.d(TAG, "connect - mConnectState:" + mConnectState);
            if (mConnectState != State.CONNECTED) {
                mConnectState = State.CONNECTING;
                mUHostManagerHelper.getHostManagerAsync(new HostManagerHelper.OnGetHostManagerListener() {
                    @Override
                    public void onResult(final IUHostManagerInterface iUHostManagerInterface) {
                        // A disconnect asked for during the host manager lookup ends the attempt
                        // here without notifying the listener.
                        if (mDisconnectRequested) {
                            mDisconnectRequested = false;
                            iLog.w(TAG, "connectWifiDirect connect onResult mDisconnectRequested is true");
                            return;
                        }

                        // A null interface means the host manager could not be obtained, so the
                        // listener gets onFailed.
                        if (iUHostManagerInterface == null) {
                            notifyConnection(false);
                            iLog.e(TAG, "connectWifiDirect connect onResult iUHostManager == null");
                            return;
                        }

                        // The Bluetooth peer is fetched through the ConnectionManager queue, so
                        // this callback runs on its worker thread, possibly from a cached peer or
                        // after a new peer search.
                        mConnectionManager.getBlueToothPeerAgentsAsync(new OnGetPeerAgentsListener() {
                            @Override
                            public void onResult(final SAPeerAgent peerAgent) {
                                if (mDisconnectRequested) {
                                    mDisconnectRequested = false;
                                    return;
                                }

                                if (peerAgent == null) {
                                    iLog.w(TAG, "connectWifiDirect - bluetooth peerAgent is null");
                                    notifyConnection(false);
                                    return;
                                }

                                try {
                                    // The return value of connectWifiDirect only goes into the
                                    // log; the actual result arrives later on
                                    // mConnectionListenerWrapper.
                                    mConnectedAddress = peerAgent.getAccessory().getAddress();
                                    String log = "connectWifiDirect - peerAgent " + LogUtils.getPeerAgentLog(peerAgent) +
                                            ", mConnectedAddress: " + LogUtils.encodeStringResource(mConnectedAddress);
                                    iLog.w(TAG, log);
                                    log = log + ", result:" + iUHostManagerInterface.connectWifiDirect(mConnectedAddress, mConnectionListenerWrapper);
                                    LogUtils.sapLog(mContext, log);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    String log = "connectWifiDirect - connect exception " + LogUtils.getCallStackString(e);
                                    iLog.w(TAG, log);
                                    LogUtils.errorLog(mContext, log);
                                    notifyConnection(false);
                                }
                            }
                        });
                    }
                });
            } else {
                notifyConnection(true);
            }
        }

        /**
         * Example: while CONNECTING, only the flag is set, and releaseUHostManager is not kept; if
         * the link then succeeds, onSuccess disconnects with false, so the helper is not released
         * on that path. While CONNECTED the link is torn down asynchronously. In any other state
         * the state is forced to DISCONNECTED and the helper is released at once when asked.
         */
        public void disconnect(boolean releaseUHostManager) {
            iLog.d(TAG, "disconnect - mConnectState:" + mConnectState + ", releaseHostManager:" + releaseUHostManager);

            switch (mConnectState) {
                case State.CONNECTING:
                    mDisconnectRequested = true;
                    break;
                case State.CONNECTED:
                    disconnectInternal(releaseUHostManager);
                    break;
                case State.DISCONNECTED:
                default:
                    mConnectState = State.DISCONNECTED;
                    if (releaseUHostManager) {
                        mUHostManagerHelper.release();
                    }
                    break;
            }
        }

        /**
         * The state is checked again inside the callback because it can change between the request
         * and the result. The address is cleared and the state set to DISCONNECTED only after the
         * remote disconnect call returns. If that call throws, the state stays CONNECTED.
         */
        private void disconnectInternal(final boolean releaseHostManager) {
            mUHostManagerHelper.getHostManagerAsync(new HostManagerHelper.OnGetHostManagerListener() {
                @Override
                public void onResult(final IUHostManagerInterface iUHostManagerInterface) {
                    iLog.d(TAG, "disconnectInternal - mConnectState:" + mConnectState);
                    if (mConnectState != State.CONNECTED) {
                        return;
                    }

                    try {
                        boolean disconnected = iUHostManagerInterface.disconnectWifiDirect(mConnectedAddress);
                        iLog.d(TAG, "disconnectInternal - disconnected:" + disconnected);
                        mConnectedAddress = null;
                        mConnectState = State.DISCONNECTED;
                        if (releaseHostManager) {
                            mUHostManagerHelper.release();
                        }
                    } catch (final RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void release() {
            // Called from ConnectionManager.release; it disconnects and also releases the host
            // manager helper, while disconnectWifiDirect keeps the helper.
            disconnect(true);
        }

        /**
         * One-shot delivery: the listener is cleared after the first result, so later results for
         * the same attempt are dropped. With no listener set, nothing happens.
         */
        private void notifyConnection(boolean success) {
            if (mConnectionListener == null) {
                return;
            }

            if (success) {
                mConnectionListener.onSuccess();
            } else {
                mConnectionListener.onFailed();
            }
            mConnectionListener = null;
        }

        /**
         * AIDL callback object passed to connectWifiDirect; the host manager calls it with the
         * outcome of the Wi-Fi P2P connect.
         */
        private class ConnectionListenerWrapper extends ConnectListener.Stub {
            @Override
            public void onSuccess() {
                String log = "Wifi P2P Connection is success" + " : mDisconnectRequested:" + mDisconnectRequested;
                iLog.d(TAG, log);
                LogUtils.sapLog(mContext, log);
                // The state becomes CONNECTED before the flag is checked, so the
                // disconnectInternal started here passes its CONNECTED check and tears the new
                // link down.
                mConnectState = State.CONNECTED;
                if (mDisconnectRequested) {
                    disconnectInternal(false);
                    mDisconnectRequested = false;
                } else {
                    notifyConnection(true);
                }
            }

            @Override
            public void onFailure(final int reason) {
                String desc;
                // Reasons 6, 7 and 8 get labels for the log only; every other value is logged as
                // unknown with its number.
                switch (reason) {
                    case 6:
                        desc = "ERROR_WIFIP2P_CONNECT_ERROR";
                        break;
                    case 8:
                        desc = "ERROR_WIFIP2P_CONNECT_BUSY";
                        break;
                    case 7:
                        desc = "ERROR_WIFIP2P_CONNECT_TIMEOUT";
                        break;
                    default:
                        desc = "unknown - reason:" + reason;
                        break;
                }

                String log = "Wifi Connection onFailure - " + desc +", mDisconnectRequested:" + mDisconnectRequested;
                iLog.e(TAG, log);
                LogUtils.sapLog(mContext, log);
                // The state is DISCONNECTED before the flag is checked. A requested disconnect
                // then runs disconnectInternal, whose callback returns at once because the state
                // is not CONNECTED, and the flag is cleared.
                mConnectState = State.DISCONNECTED;
                if (mDisconnectRequested) {
                    disconnectInternal(false);
                    mDisconnectRequested = false;
                } else {
                    notifyConnection(true);
                }
            }
        }


        /**
         * Result callback for one connect attempt; notifyConnection calls exactly one of its
         * methods and then drops it.
         */
        interface ConnectionListener {
            void onSuccess();

            void onFailed();
        }
    }

    /**
     * Gets every payload the socket receives; ConnectionManager passes each one to all registered
     * listeners in registration order.
     */
    public interface OnSocketReceiveListener {
        public void onReceive(final int channelId, final byte[] data);
    }

    /**
     * Gets the current socket, which may be null or not connected when no peer could be found.
     */
    public interface OnGetSocketListener {
        void onResult(final ServiceSocket socket);
    }

    /**
     * Gets a single peer agent of the requested transport, or null when none is cached.
     */
    public interface OnGetPeerAgentsListener {
        void onResult(final SAPeerAgent peerAgent);
    }

    /**
     * Serializes peer discovery, socket setup and Wi-Fi Direct on one worker thread. Each request
     * adds its listener to a list and posts a message, first removing any pending message of the
     * same kind, so a burst of requests collapses into one lookup. The handler later answers every
     * queued listener with one result and clears the list. Peer agents are cached per transport
     * until release.
     */
    public final class ConnectionManager implements Releasable {
        private final WifiDirectManager mWifiDirectManager;
        private final WorkerHandler mWorkerHandler;
        /**
         * Copy-on-write lists let callers on other threads add listeners while the worker iterates
         * over a snapshot.
         */
        private final List<OnGetPeerAgentsListener> mOnGetBluetoothPeerAgentsListeners = new CopyOnWriteArrayList<>();
        private final List<OnGetPeerAgentsListener> mOnGetWifiPeerAgentsListeners = new CopyOnWriteArrayList<>();
        private final List<OnGetSocketListener> mOnGetSocketListeners = new CopyOnWriteArrayList<>();
        private final List<OnSocketReceiveListener> mOnSocketReceiveListeners = new CopyOnWriteArrayList<>();
        private static final String TAG = "ConnectionManager";
        /**
         * Set from agent callbacks and read on the worker thread; it can hold a socket that is not
         * connected after a failed setSocket.
         */
        private ServiceSocket mSocket;
        private SAPeerAgent mBluetoothPeerAgent;
        private SAPeerAgent mWifiPeerAgent;
        /**
         * Errors are only logged. Received data goes to every registered receive listener. A lost
         * service connection asks for an immediate stop, unless the user has not unlocked the
         * device.
         */
        private ServiceSocket.SocketListener mSocketListener = new ServiceSocket.SocketListener() {
            @Override
            public void onError(final int socketId, final String errorMessage, final int errorCode) {
                String log = "mSocketListener: onError - arg0:" + socketId + ", arg1:" + errorMessage + ", arg2:" + errorCode;
                iLog.e(TAG, log);
                LogUtils.errorLog(mContext, log);
            }

            @Override
            public void onReceive(int channelId, byte[] data) {
                for (OnSocketReceiveListener listener : mOnSocketReceiveListeners) {
                    listener.onReceive(channelId, data);
                }
            }

            @Override
            public void onServiceConnectionLost(final int errorCode) {
                // While the device is still in direct boot with storage locked, a lost connection
                // does not stop the service.
                if(!FileEncryptionUtils.isUserUnlocked(mContext)) {
                    Log.i(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                    return;
                }
                String log = "mSocketListener: onServiceConnectionLost : id " + errorCode;
                LogUtils.errorLog(mContext, log);

                mStopServiceHandler.requestStopServiceInDelayed(0L);
            }
        };

        public ConnectionManager(final Context context) {
            mWifiDirectManager = new WifiDirectManager(context, this);
            // Every ConnectionManager shares the single HandlerThread that ServiceThread starts
            // lazily on first use.
            mWorkerHandler = new WorkerHandler(ServiceThread.getLooper());
        }

        /**
         * Only result 1 with a non-null array updates the cache. Result 2, which is logged as
         * unavailable, and unknown results leave both the cached peers and any waiting listeners
         * untouched.
         */
        void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, final int result) {
            switch (result) {
                case 1:
                    if (peerAgents != null) {
                        setPeerAgents(peerAgents);
                    } else {
                        iLog.w(TAG, "onPeerAgentsUpdated - peerAgent is null ");
                    }
                    break;
                case 2:
                    iLog.w(TAG, "onPeerAgentsUpdated - PEER_AGENT_UNAVAILABLE ");
                    break;
                default:
                    iLog.w(TAG, "onPeerAgentsUpdated - unknown result : " + result + (peerAgents == null ? "null" : peerAgents));
                    break;
            }
        }

        /**
         * Only result 0 passes the array on. Result 1793, logged as device not connected, drops
         * the waiting Bluetooth listeners without calling them. The other codes are only logged,
         * so their listeners stay queued until a later lookup completes.
         */
        void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
            if (peerAgents != null) {
                for (SAPeerAgent pa : peerAgents) {
                    iLog.w(TAG, "onFindPeerAgentsResponse - peerAgent " + LogUtils.getPeerAgentLog(pa));
                }
            } else {
                iLog.w(TAG, "onFindPeerAgentsResponse - peerAgents is null");
            }

            switch (result) {
                case 0:
                    iLog.d(TAG, "onFindPeerAgentsResponse - PEER_AGENT_FOUND");
                    setPeerAgents(peerAgents);
                    break;
                case 1793:
                    iLog.w(TAG, "onFindPeerAgentsResponse - DEVICE_NOT_CONNECTED ");
                    mOnGetBluetoothPeerAgentsListeners.clear();
                    break;
                case 1794:
                    iLog.w(TAG, "onFindPeerAgentsResponse - SERVICE_NOT_FOUND ");
                    break;
                case 3085:
                    iLog.w(TAG, "onFindPeerAgentsResponse - DUPLICATE_REQUEST ");
                    break;
                default:
                    iLog.w(TAG, "onFindPeerAgentsResponse - UNKNOWN result : " + result);
                    break;
            }
        }

        /**
         * Result 0 stores the new socket. Results 1040 and 1029 re-run setSocket on the socket
         * already held and record the peer if it uses Wi-Fi transport. Result 1028 starts a new
         * peer search. Any other result leaves the waiting socket listeners queued.
         */
        void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
            iLog.d(TAG, "onServiceConnectionResponse - result:" + result + ", peerAgent " + LogUtils.getPeerAgentLog(peerAgent) + ", socket:" + socket);

            switch (result) {
                case 0:
                    // The cast depends on the agent having been built with ServiceSocket as its
                    // socket class.
                    setSocket((ServiceSocket)socket);
                    break;
                case 1040:
                case 1029:
                    setSocket(mSocket);
                    setWifiPeerAgent(peerAgent);
                    break;
                case 1028:
                    findPeerAgents();
                    LogUtils.sapLog(mContext, "findPeerAgents - onServiceConnectionResponse : CONNECTION_FAILURE_DEVICE_UNREACHABLE");
                    break;
                default:
                    break;
            }
        }

        /**
         * Without forcing, a cached Bluetooth peer answers at once with no new search.
         */
        public void getBlueToothPeerAgentsAsync(final OnGetPeerAgentsListener listener) {
            getBlueToothPeerAgentsAsync(listener, false);
        }

        /**
         * The Boolean travels in msg.obj and is unboxed on the worker thread. Because a pending
         * message is replaced, the last flag wins: a forced request followed by an unforced one
         * before the worker runs does a single unforced lookup, and both listeners get its result.
         */
        public void getBlueToothPeerAgentsAsync(final OnGetPeerAgentsListener listener, final Boolean forceFindPeerAgent) {
            iLog.d(TAG, "getBlueToothPeerAgentsAsync - listener : " + listener);
            mOnGetBluetoothPeerAgentsListeners.add(listener);
            mWorkerHandler.removeMessages(WorkerHandler.MSG_FIND_PEER_AGENT_BT);
            Message msg = mWorkerHandler.obtainMessage();
            msg.what = WorkerHandler.MSG_FIND_PEER_AGENT_BT;
            msg.obj = forceFindPeerAgent;
            mWorkerHandler.sendMessage(msg);
        }

        /**
         * The listener is answered after Wi-Fi Direct is brought up and a new peer search
         * finishes, or with the cached Wi-Fi peer, possibly null, if the connection fails.
         */
        public void getWifiPeerAgentsAsync(final OnGetPeerAgentsListener listener) {
            iLog.d(TAG, "getWifiPeerAgentsAsync - listener : " + listener);
            mOnGetWifiPeerAgentsListeners.add(listener);
            mWorkerHandler.removeMessages(WorkerHandler.MSG_FIND_PEER_AGENT_WIFI);
            mWorkerHandler.sendEmptyMessage(WorkerHandler.MSG_FIND_PEER_AGENT_WIFI);
        }

        /**
         * Hands the array to the worker thread. If an earlier array has not been processed yet, it
         * is discarded in favor of this one.
         */
        public void setPeerAgents(final SAPeerAgent[] peerAgents) {
            iLog.d(TAG, "setPeerAgents - peerAgents length: " + peerAgents.length);
            mWorkerHandler.removeMessages(WorkerHandler.MSG_ON_GET_PEER_AGENT);
            Message msg = mWorkerHandler.obtainMessage();
            msg.what = WorkerHandler.MSG_ON_GET_PEER_AGENT;
            msg.obj = peerAgents;
            mWorkerHandler.sendMessage(msg);
        }

        /**
         * The listener gets a connected socket at once if one exists. Otherwise it waits for a
         * forced Bluetooth lookup followed by a service connection request.
         */
        public void getSocketAsync(final OnGetSocketListener listener) {
            iLog.d(TAG, "getSocketAsync - listener : " + listener);
            mOnGetSocketListeners.add(listener);
            mWorkerHandler.removeMessages(WorkerHandler.MSG_REQUEST_SERVICE_CONNECTION);
            mWorkerHandler.sendEmptyMessage(WorkerHandler.MSG_REQUEST_SERVICE_CONNECTION);
        }

        /**
         * Synchronized because agent callbacks call it off the worker thread. The socket is stored
         * even when it is null or not connected. Only a connected socket gets the listener
         * attached and wakes the waiting socket listeners; in the failure branch they stay queued.
         */
        private synchronized void setSocket(ServiceSocket socket) {
            mSocket = socket;
            iLog.d(TAG, "setSocket - socket : " + socket + ", isConnected " + (mSocket !=null ? mSocket.isConnected() : "null") + ", mSocketListener "  + mSocketListener);

            if (mSocket == null || !mSocket.isConnected() || mSocketListener == null) {
                String log = "setSocket failed set Listener - socket : " + socket + ", isConnected " + (mSocket !=null ? mSocket.isConnected() : "null") + ", mSocketListener "  + mSocketListener;
                iLog.e(TAG, log);
                LogUtils.errorLog(mContext, log);
            }else {
                mSocket.addSocketListener(mSocketListener);
                mWorkerHandler.removeMessages(WorkerHandler.MSG_ON_GET_SOCKET);
                mWorkerHandler.sendEmptyMessage(WorkerHandler.MSG_ON_GET_SOCKET);
            }
        }

        /**
         * A peer on any other transport leaves the cached Wi-Fi peer unchanged.
         */
        private void setWifiPeerAgent(final SAPeerAgent peerAgent) {
            int type = peerAgent.getAccessory().getTransportType();
            iLog.d(TAG, "setWifiPeerAgent - type:" + type);
            // transport type 1 is Wi-Fi
            if(type == 1) {
                mWifiPeerAgent = peerAgent;
            }
        }

        /**
         * Listeners are cleared and pending messages removed first, so no queued work answers a
         * caller after release. Wi-Fi Direct is then released along with the host manager helper,
         * and the socket is closed. Clearing the cached peers forces a new search on the next use.
         */
        @Override
        public void release() {
            mOnGetWifiPeerAgentsListeners.clear();
            mOnSocketReceiveListeners.clear();
            mOnGetBluetoothPeerAgentsListeners.clear();
            mOnGetSocketListeners.clear();
            mWorkerHandler.removeCallbacksAndMessages(null);
            mWifiDirectManager.release();
            closeSocket();
            mWifiPeerAgent = null;
            mBluetoothPeerAgent = null;
        }

        /**
         * Clears a disconnect request left over from earlier, so the next Wi-Fi Direct connect is
         * not aborted by it.
         */
        public void readyToSend() {
            if(mWifiDirectManager != null)
                mWifiDirectManager.setDisconnectRequested(false);
        }

        /**
         * Registered listeners stay until release clears them; there is no method here to remove
         * one.
         */
        public void addOnSocketReceiveListener(OnSocketReceiveListener l) {
            mOnSocketReceiveListeners.add(l);
        }

        /**
         * Wi-Fi Direct is torn down before the socket. The socket listener is detached before
         * close, and mSocket is nulled so the next service connection request opens a new socket.
         */
        private void closeSocket() {
            disconnectWifiDirect();
            if (mSocket != null) {
                mSocket.removeSocketListener(mSocketListener);
                mSocket.close();
                mSocket = null;
            }
        }

        /**
         * Both outcomes become MSG_ON_RESULT_CONNECT_WIFI messages, so the result is handled on
         * the worker thread whichever thread reports it.
         */
        private void connectWifiDirect() {
            mWifiDirectManager.connect(new WifiDirectManager.ConnectionListener() {
                @Override
                public void onSuccess() {
                    Message msg = mWorkerHandler.obtainMessage();
                    msg.what = WorkerHandler.MSG_ON_RESULT_CONNECT_WIFI;
                    msg.arg1 = WifiDirectManager.WIFI_CONNECT_SUCCESS;
                    mWorkerHandler.sendMessage(msg);
                }

                @Override
                public void onFailed() {
                    Message msg = mWorkerHandler.obtainMessage();
                    msg.what = WorkerHandler.MSG_ON_RESULT_CONNECT_WIFI;
                    msg.arg1 = WifiDirectManager.WIFI_CONNECT_FAILED;
                    mWorkerHandler.sendMessage(msg);
                }
            });
        }

        /**
         * Keeps the host manager helper bound, since release is false. The cached Wi-Fi peer is
         * cleared at once, even while the disconnect is still pending.
         */
        public void disconnectWifiDirect() {
            mWifiDirectManager.disconnect(false);
            mWifiPeerAgent = null;
        }

        /**
         * Each message kind is a step in the lookup chains. Senders remove pending messages of the
         * same kind, except the Wi-Fi result, so each kind runs at most once per burst of
         * requests.
         */
        private final class WorkerHandler extends Handler {
            private static final int MSG_FIND_PEER_AGENT_BT = 0;
            private static final int MSG_ON_GET_PEER_AGENT = 1;
            private static final int MSG_REQUEST_SERVICE_CONNECTION = 2;
            private static final int MSG_ON_GET_SOCKET = 3;
            private static final int MSG_FIND_PEER_AGENT_WIFI = 4;
            private static final int MSG_ON_RESULT_CONNECT_WIFI = 5;

            public WorkerHandler(final Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    // A forced request or an empty cache starts an agent peer search, whose answer
                    // comes back through onFindPeerAgentsResponse, setPeerAgents and
                    // MSG_ON_GET_PEER_AGENT. Otherwise the cached Bluetooth peer answers right
                    // away.
                    case MSG_FIND_PEER_AGENT_BT: {
                        final Boolean forceFindPeerAgent = (Boolean) msg.obj;
                        iLog.d(TAG, "MSG_FIND_PEER_AGENT_BT - mBluetoothPeerAgent forceFindPeer:"
                                + forceFindPeerAgent + ", " + LogUtils.getPeerAgentLog(mBluetoothPeerAgent));
                        if (forceFindPeerAgent || mBluetoothPeerAgent == null) {
                            findPeerAgents();
                            LogUtils.sapLog(mContext, "findPeerAgents - WorkerHandler : handleMessage : " + "MSG_FIND_PEER_AGENT_BT");
                        } else {
                            notifyGetBluetoothPeerAgent();
                        }
                        break;
                    }

                    // The instanceof check turns a missing or wrong-typed payload into a no-op.
                    // For each transport the last matching agent wins; for example, Bluetooth a,
                    // Wi-Fi b and Bluetooth c leave c and b cached. Other transport types are
                    // ignored. Both listener lists are answered even when nothing changed.
                    case MSG_ON_GET_PEER_AGENT: {
                        SAPeerAgent[] peerAgents = null;
                        if (msg.obj instanceof SAPeerAgent[]) {
                            peerAgents = (SAPeerAgent[]) msg.obj;
                        }
                        iLog.d(TAG, "MSG_ON_GET_PEER_AGENT");
                        if (peerAgents != null) {
                            iLog.d(TAG, "MSG_ON_GET_PEER_AGENT - peerAgents.length:" + peerAgents.length);
                            for (final SAPeerAgent peerAgent : peerAgents) {
                                final int icType = peerAgent.getAccessory().getTransportType();
                                iLog.d(TAG, "ON_GET_PEER_AGENT - type:" + icType);
                                // transport type 2 is Bluetooth, 1 is Wi-Fi
                                switch (icType) {
                                    case 2:
                                        mBluetoothPeerAgent = peerAgent;
                                        break;
                                    case 1:
                                        mWifiPeerAgent = peerAgent;
                                        break;
                                }
                            }
                            notifyGetBluetoothPeerAgent();
                            notifyGetWifiPeerAgent();
                        }
                        break;
                    }

                    // A connected socket is handed out directly. Otherwise a forced Bluetooth
                    // lookup runs first, and its peer is used for requestServiceConnection; the
                    // answer comes through onServiceConnectionResponse and setSocket. With no
                    // peer, the waiting listeners get the current socket, which may be null.
                    case MSG_REQUEST_SERVICE_CONNECTION: {
                        iLog.d(TAG, "MSG_REQUEST_SERVICE_CONNECTION - mSocket:" + (mSocket == null ? "null" : mSocket + ": isConnected " +mSocket.isConnected()));
                        if (mSocket != null && mSocket.isConnected()) {
                            notifyGetSocket();
                        } else {
                            getBlueToothPeerAgentsAsync(new OnGetPeerAgentsListener() {
                                @Override
                                public void onResult(SAPeerAgent peerAgent) {
                                    String log = "requestServiceConnection - MSG_REQUEST_SERVICE_CONNECTION - peerAgent " + LogUtils.getPeerAgentLog(peerAgent);
                                    iLog.d(TAG, log);
                                    LogUtils.sapLog(mContext, log);
                                    if(peerAgent != null) {
                                        requestServiceConnection(peerAgent);
                                    } else {
                                        notifyGetSocket();
                                    }
                                }
                            }, true);
                        }
                        break;
                    }

                    // Posted by setSocket after a connected socket has its listener attached.
                    case MSG_ON_GET_SOCKET: {
                        iLog.d(TAG, "MSG_ON_GET_SOCKET - mSocket:" + String.valueOf(mSocket));
                        notifyGetSocket();
                        break;
                    }

                    // Wi-Fi peers are not searched for directly; a Wi-Fi Direct connection is set
                    // up first, and its result decides what happens next.
                    case MSG_FIND_PEER_AGENT_WIFI: {
                        iLog.d(TAG, "MSG_FIND_PEER_AGENT_WIFI - mWifiPeerAgent " + LogUtils.getPeerAgentLog(mWifiPeerAgent));
                        connectWifiDirect();
                        break;
                    }

                    // On success, a new peer search lets the Wi-Fi transport peer appear, and
                    // MSG_ON_GET_PEER_AGENT then answers the Wi-Fi listeners. On failure they get
                    // the cached Wi-Fi peer at once, possibly null.
                    case MSG_ON_RESULT_CONNECT_WIFI: {
                        final int result = msg.arg1;
                        iLog.d(TAG, "MSG_ON_RESULT_CONNECT_WIFI - result:" + result);
                        switch (result) {
                            case WifiDirectManager.WIFI_CONNECT_SUCCESS:
                                findPeerAgents();
                                LogUtils.sapLog(mContext, "findPeerAgents - WorkerHandler : handleMessage : MSG_ON_RESULT_CONNECT_WIFI result WifiDirectManager.WIFI_CONNECT_SUCCESS : " + result );
                                break;
                            default:
                                notifyGetWifiPeerAgent();
                                break;
                        }
                        break;
                    }

                    default: {
                        iLog.w(TAG, "invalid what : " + msg.what);
                    }
                    break;
                }
            }

            /**
             * Every queued listener gets the same value, possibly null, and then the list is
             * cleared. A listener added during the loop is not in the iterated snapshot and is
             * removed by the clear.
             */
            private void notifyGetBluetoothPeerAgent() {
                iLog.d(TAG, "notifyGetBluetoothPeerAgent - mBluetoothPeerAgent " + LogUtils.getPeerAgentLog(mBluetoothPeerAgent));
                for (final OnGetPeerAgentsListener listener : mOnGetBluetoothPeerAgentsListeners) {
                    listener.onResult(mBluetoothPeerAgent);
                }
                mOnGetBluetoothPeerAgentsListeners.clear();
            }

            private void notifyGetWifiPeerAgent() {
                iLog.d(TAG, "notifyGetWifiPeerAgent - mWifiPeerAgent " + LogUtils.getPeerAgentLog(mWifiPeerAgent));
                for (final OnGetPeerAgentsListener listener : mOnGetWifiPeerAgentsListeners) {
                    listener.onResult(mWifiPeerAgent);
                }
                mOnGetWifiPeerAgentsListeners.clear();
            }

            private void notifyGetSocket() {
                iLog.d(TAG, "notifyGetSocket - mSocket:" + String.valueOf(mSocket));
                for(final OnGetSocketListener listener : mOnGetSocketListeners) {
                    listener.onResult(mSocket);
                }

                mOnGetSocketListeners.clear();
            }
        }
    }

    /**
     * Implemented by the components destroy tears down; release is called once per destroy, in
     * registration order.
     */
    interface Releasable {
        void release();
    }

    /**
     * Shows transfer progress and a completion summary. The file transfer callbacks can come from
     * any thread; they are turned into messages for a main-looper handler, which builds the
     * notifications there. Progress uses the ongoing id, and the summary uses the cancelable id.
     */
    private class NotificationManagerHelper implements Releasable {
        private static final String TAG = "NotificationManagerHelper";
        private static final int MSG_ON_PROGRESS = 1;
        private static final int MSG_ON_COMPLETED = 2;
        private final NotificationManager mNotificationManager;
        /**
         * The first progress message after a completion only cancels the previous summary and sets
         * this flag. Ongoing notifications are posted from the second progress message on, and a
         * completion clears the flag.
         */
        private boolean mShowingSendingNotification;

        /**
         * Keys for the Bundle that carries one progress update from the callback to the handler.
         */
        private final class BundleKey {
            private static final String FILE_NAME = "file_name";
            private static final String PROGRESS = "progress";
            private static final String COMPLETED_COUNT = "completed_count";
            private static final String TOTAL_COUNT = "total_count";
        }

        private final ICoreTransferService.IServiceSendFilesCallback mServiceSendFilesCallback = new ICoreTransferService.IServiceSendFilesCallback() {
            @Override
            public void onProgress(final String fileName, final int progress, final int completedCount, final int totalCount) {
                final Message message = mNotificationHandler.obtainMessage();
                message.what = MSG_ON_PROGRESS;
                final Bundle data = new Bundle();
                data.putString(BundleKey.FILE_NAME, fileName);
                data.putInt(BundleKey.PROGRESS, progress);
                data.putInt(BundleKey.COMPLETED_COUNT, completedCount);
                data.putInt(BundleKey.TOTAL_COUNT, totalCount);
                message.setData(data);
                mNotificationHandler.sendMessage(message);
            }

            @Override
            public void onCompleted(final int successCount, final int totalCount, final int errorType) {
                // only error types 1, 2 and 3 end the transfer notification
                switch (errorType) {
                    case 1:
                    case 2:
                    case 3:
                        break;
                    default:
                        return;
                }

                final Message message = mNotificationHandler.obtainMessage();
                message.what = MSG_ON_COMPLETED;
                message.arg1 = successCount;
                message.arg2 = totalCount;
                // A completion still pending is replaced, so only the latest counts reach the
                // handler.
                mNotificationHandler.removeMessages(MSG_ON_COMPLETED);
                mNotificationHandler.sendMessage(message);
            }

        };

        /**
         * Bound to the main looper, so notification building and mShowingSendingNotification are
         * only touched on the main thread.
         */
        private Handler mNotificationHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    // The content text is the part of the path after the last '/': for example,
                    // "/music/a/b.mp3" shows "b.mp3", and a name without '/' is shown whole
                    // because lastIndexOf returns -1. With 42% and 3 of 10 done, the info reads
                    // "42%" and the title ends in "(3/10)". Tapping opens SendActivity on its send
                    // screen.
                    case (MSG_ON_PROGRESS): {
                        final Bundle bundle = msg.getData();
                        final int progress = bundle.getInt(BundleKey.PROGRESS);
                        final int completedCount = bundle.getInt(BundleKey.COMPLETED_COUNT);
                        final int totalCount = bundle.getInt(BundleKey.TOTAL_COUNT);
                        final String fileName = bundle.getString(BundleKey.FILE_NAME);

                        final Context context = getApplicationContext();

                        final Intent goSendIntent = new Intent();
                        goSendIntent.setComponent(new ComponentName(context, SendActivity.class));
                        goSendIntent.setAction("com.samsung.accessory.goproviders.samusictransfer.service.action.SHOW_SEND_FRAGMENT");
                        final Notification.Builder notificationBuilder =
                                new Notification.Builder(context)
                                        .setSmallIcon(R.drawable.indicator_music)
                                        .setOngoing(true)
                                        .setAutoCancel(false)
                                        .setContentIntent(PendingIntent.getActivity(context, 0, goSendIntent, PendingIntent.FLAG_IMMUTABLE))
                                ;
                        notificationBuilder.setProgress(100, progress, false);
                        notificationBuilder.setOnlyAlertOnce(true);
                        notificationBuilder.setContentText(fileName.substring(fileName.lastIndexOf("/") + 1))
                                .setContentInfo(String.format("%d%%", progress))
                                .setContentTitle(String.format("%s (%d/%d)",
                                        context.getResources().getString(R.string.music_transfer_tpop_transferring_tracks_to_gear_watch),
                                        completedCount,
                                        totalCount))
                        ;
                        notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
                        // Notification channels exist only from Android O, so the channel id is
                        // set only there.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notificationBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
                        }
                        Notification notification = notificationBuilder.build();
                        if (!mShowingSendingNotification) {
                            iLog.d(TAG, "MSG_ON_PROGRESS completedCount: " + completedCount + ", totalCount: " + totalCount);
                            mNotificationManager.cancel(R.id.notification_cancelable);
                            mShowingSendingNotification = true;
                        } else {
                            // Each ongoing update is posted only while the host manager's
                            // content-transferred notification setting is on.
                            if(ICHostManager.getInstance().getNotificationChannelSetting("key_content_transferred")) {
                                mNotificationManager.notify(R.id.notification_ongoing, notification);
                            }
                        }
                        break;
                    }
                    // The ongoing notification is cancelled first. The summary is posted only when
                    // that setting is on and not every track succeeded, so a fully successful
                    // transfer leaves no summary. Example: 8 of 10 gives 8 successes and 2
                    // failures.
                    case MSG_ON_COMPLETED: {
                        final int successCount = msg.arg1;
                        final int totalCount = msg.arg2;
                        mNotificationManager.cancel(R.id.notification_ongoing);

                        final Context context = getApplicationContext();

                        Notification.Builder notificationBuilder = new Notification.Builder(context)
                                .setContentTitle(context.getResources().getString(R.string.n_tracks_added_to_watch))
                                .setContentText(String.format("%s", getFileCountText(successCount, totalCount - successCount)))
                                .setSmallIcon(R.drawable.indicator_music)
                                .setOngoing(false)
                                .setAutoCancel(true)
                                .setOnlyAlertOnce(true)
                        ;
                        notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
                        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, SATransferActivity.class), PendingIntent.FLAG_IMMUTABLE));
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notificationBuilder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
                        }
                        notificationBuilder.setOnlyAlertOnce(true);
                        if(ICHostManager.getInstance().getNotificationChannelSetting("key_content_transferred")) {
                            if (successCount != totalCount) {
                                mNotificationManager.notify(R.id.notification_cancelable, notificationBuilder.build());
                                iLog.d(TAG, "MSG_ON_COMPLETED notify is called!!!");
                            }
                        }

                        // Resetting the flag makes the next transfer's first progress message
                        // cancel this summary again.
                        mShowingSendingNotification = false;
                        mNotificationManager.cancel(R.id.notification_ongoing);
                        iLog.d(TAG, "MSG_ON_COMPLETED successCount: " + successCount + ", totalCount: " + totalCount);
                        break;
                    }
                    default: {
                        // An unknown message kind throws on the main thread.
                        throw new IllegalArgumentException("invalid message : " + msg.what);
                    }
                }

            }
        };

        /**
         * Relies on mContext already being set and on mFileTransferManager existing; otherwise the
         * callback is never registered.
         */
        public NotificationManagerHelper() {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            TransferService.this.registerSendFilesCallback(mServiceSendFilesCallback);
        }

        /**
         * Picks one of three texts. Examples: (0, 5) gives the could-not-add message; (5, 0) gives
         * the plural "n track added" form with 5; (3, 2) gives the "n of n" form with 3 and 5.
         */
        private String getFileCountText(final int successCount, final int failedCount) {
            iLog.d(TAG, "getSuccessFailCount completedCount : " +successCount + ", failedCount : " + failedCount);
            String text = null;
            Resources res = mContext.getResources();
            if (successCount == 0) {
                text = res.getString(R.string.couldnt_add_tracks_to_watch);
            } else if (failedCount == 0) {
                text = res.getQuantityString(R.plurals.n_track_added, successCount, successCount);
            } else {
                text = res.getString(R.string.n_n_tracks_added, successCount, (successCount + failedCount));
            }

            return text;
        }

        /**
         * Only unregisters the callback; notifications already shown stay up.
         */
        @Override
        public void release() {
            iLog.d(TAG, "release() - cancel notification - no cancel");
            TransferService.this.unregisterSendFilesCallback(mServiceSendFilesCallback);
        }

        /**
         * Unregisters first, so no later progress can reopen the ongoing notification. With a
         * nonzero send state it reads the success and total counts from the media database, at
         * indexes 0 and 1, and posts a completion, which replaces the ongoing notification.
         * destroy calls it before resetting the state to 0.
         */
        public void onDisConnected() {
            TransferService.this.unregisterSendFilesCallback(mServiceSendFilesCallback);
            int state = TransferPreferenceUtils.getSendState(getApplicationContext());
            iLog.d(TAG, "onDisConnected state:" + state);
            if (state == 0)
                return;

            iLog.d(TAG, "onDisConnected state:" + state + ", send Completed message");
            List<Integer> countList = MediaDbUtils.getSendInfoCount(getApplicationContext());
            if (countList == null)
                return;
            final int successCount = countList.get(0);
            final int totalCount = countList.get(1);

            final Message message = mNotificationHandler.obtainMessage();
            message.what = MSG_ON_COMPLETED;
            message.arg1 = successCount;
            message.arg2 = totalCount;
            mNotificationHandler.removeMessages(MSG_ON_COMPLETED);
            mNotificationHandler.sendMessage(message);
        }
    }

    /**
     * Lets a client bound in the same process reach this service instance directly.
     */
    public final class LocalBinder extends Binder {
        public TransferService getService() {
            return TransferService.this;
        }
    }

    /**
     * One HandlerThread per process, started on the first getLooper and shared by every
     * WorkerHandler. getLooper is synchronized so two first calls cannot start two threads.
     */
    static class ServiceThread {
        private static final String THREAD_NAME = "service_thread";
        private static HandlerThread sHandlerThread;

        public synchronized static Looper getLooper() {
            if (sHandlerThread == null) {
                sHandlerThread = new HandlerThread(THREAD_NAME);
                sHandlerThread.start();
            }
            return sHandlerThread.getLooper();
        }

        /**
         * Not synchronized with getLooper. After a quit the next getLooper starts a new thread,
         * while handlers created earlier stay bound to the old looper.
         */
        public static final void quitSafely() {
            if (sHandlerThread != null) {
                sHandlerThread.quitSafely();
            }

            sHandlerThread = null;
        }
    }
}
