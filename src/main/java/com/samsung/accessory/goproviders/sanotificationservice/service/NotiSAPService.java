/*
 * Runs the phone-side Samsung Accessory agent that connects to a peer agent and carries
 * notification packets over the resulting socket. The constructor initializes the SDK, starts a
 * handler thread and calls onCreate. onCreate fills the shared NotificationData singleton, starts
 * the PacketParser thread, restarts the ForwardScheduler and builds a Messenger whose handler runs
 * on that thread. Connection callbacks adopt one NSSAPSocket, share it with ForwardScheduler and
 * mark the socket available. Received bytes flow into PacketParser, and a lost connection clears
 * the shared socket. releaseAgent stops the threads, closes the socket, releases the DB lock,
 * resets the parser state and unbinds the host manager.
 */
package com.samsung.accessory.goproviders.sanotificationservice.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.data.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationIncomingHandler;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotiPermissionManager;
import com.samsung.accessory.goproviders.sanotificationservice.others.WearableManager;
import com.samsung.accessory.goproviders.sanotificationservice.sap.BufferStream;
import com.samsung.accessory.goproviders.sanotificationservice.sap.ForwardScheduler;
import com.samsung.accessory.goproviders.sanotificationservice.sap.PacketParser;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.MLogger;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class NotiSAPService extends SAAgentV2 {
    private static final String TAG = "NotiSAPService";
    /**
     * Created at the end of onCreate and handed out by onBind, so onBind relies on onCreate having
     * run.
     */
    private Messenger mMessenger = null;
    /**
     * The single live connection: while it is non-null, createSocket ignores new sockets. It is
     * cleared on connection loss, on an unhandled connection result and in releaseAgent.
     */
    private NSSAPSocket mSAPSocket = null;
    /**
     * Set only by the network-failure branch of onServiceConnectionResponse, so the retry handler
     * can reconnect to that same peer.
     */
    private SAPeerAgent mPeerAgent = null;
    /**
     * Owned by this agent: created once in startPacketParser, fed by NSSAPSocket.onReceive, and
     * stopped and nulled in stopPacketParser.
     */
    private PacketParser mReceiveParser = null;
    private NotiPermissionManager mNotiPermissionManager = null;
    private NotificationData mNotiData = null;
    /**
     * Started in the constructor before onCreate, because onCreate takes its looper for the
     * Messenger's handler; releaseAgent quits it.
     */
    private HandlerThread mHandlerThread = null;
    private static final int MSG_REQUEST_RETRY = 1;
    /**
     * Handler to retry requestServiceConnection after requested interval.
     */
    private Handler mSAConnectionRetryHandler = new Handler() {
        // The Handler is built without a looper, so this runs on the looper of the thread that
        // constructed the agent. If a retry fails again with a network error, the peer is stored
        // again and another retry is queued, so retries repeat every second until a different
        // result arrives.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_RETRY:
                    /**
                     * receive network error from onServiceConnectionResponse.
                     * restart requestServiceConnection for reconnection.
                     */
                    if (mPeerAgent != null) {
                        NSLog.d(TAG, "handleMessage() - mSAConnectionRetryHandler retrying");
                        requestServiceConnection(mPeerAgent);
                    } else {
                        NSLog.d(TAG, "handleMessage() - mSAConnectionRetryHandler mPeerAgent is null");
                    }
                    break;
                default:
                    NSLog.d(TAG, "handleMessage() - mSAConnectionRetryHandler invalid message");
                    break;
            }
        }
    };
    /**
     * The raw context is used for the SDK and package lookups, while NotificationData receives the
     * encryption-wrapped context built in initNotiData.
     */
    private Context mContext;
    /**
     * The class is passed to the SDK in the constructor, and the socket given to
     * onServiceConnectionResponse is cast to it. Being an inner class, its callbacks reach this
     * agent's parser and data fields.
     */
    public class NSSAPSocket extends SASocket {
        public static final String TAG = "NSSAPSocket";
        public NSSAPSocket() {
            super(NSSAPSocket.class.getName());
        }
        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            NSLog.e(TAG, "onError() - errorMessage : "+errorMessage+", errorCode : "+errorCode);
        }
        @Override
        public void onReceive(int channel, byte[] receivedData) {
            // Raw bytes are handed to the parser, which handles them on its own thread; if the
            // parser has been stopped, the data is only logged and dropped.
            NSLog.d(TAG, "onReceive() - data.length : " + receivedData.length);
            if (mReceiveParser != null) {
                mReceiveParser.receivePacket(receivedData);
            } else {
                NSLog.e(TAG, "onReceive() - mReceiveParser is null");
            }
        }
        @Override
        protected void onServiceConnectionLost(int reason) {
            NSLog.d(TAG, "onServiceConnectionLost() - reason : "+reason);
            // The scheduler is detached first so nothing more is forwarded on the dead socket.
            // Then the data is marked unavailable, using the singleton directly if the field is
            // unset. The field is cleared last so the next createSocket accepts a new socket.
            ForwardScheduler.getInstance().setNSSocket(null);
            if (mNotiData != null) {
                mNotiData.setSocketAvailable(false);
            } else {
                NotificationData.getInstance().setSocketAvailable(false);
            }
            mSAPSocket = null;
            mNotiData.requestMutePhoneAlert("SAP_DISCONNECTED");
        }
    }
    public NotiSAPService(Context context) {
        // Passing NSSAPSocket.class tells the SDK which socket type to create for each connection.
        super(TAG, context, NSSAPSocket.class);
        mContext = context;
        SA mAccessory = new SA();
        mHandlerThread = new HandlerThread("THR:NotiIncomingHandler");
        mHandlerThread.start();
        try {
            // An SDK initialization failure is only logged; construction goes on and onCreate
            // still runs.
            mAccessory.initialize(context);
        } catch (SsdkUnsupportedException e) {
            // try to handle SsdkUnsupportedException
            processUnsupportedException(e);
        } catch (Exception e1) {
            Log.w(TAG, "NotiSAPService: ", e1);
        }
        onCreate();
    }
    /**
     * Logs the reason why the Samsung Accessory SDK could not be initialized.
     * @return false only when an update is merely recommended
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        NSLog.d(TAG, "processUnsupportedException()");
        Log.w(TAG, "processUnsupportedException: ", e);
        int errType = e.getType();
        if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED || errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            //Your device does not support Samsung Accessory SDK. Your application can not use Samsung Accessory SDK. You application should work smoothly without calling Samsung Accessory SDK API
            Log.e(TAG, "processUnsupportedException() - This device does not support SAccessory.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            Log.e(TAG, "processUnsupportedException() - You need to install SAccessory package to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            Log.e(TAG, "processUnsupportedException() - You need to update SAccessory package to use this application");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED){
            // Your application can work smoothly without update but we strongly recommend updating the SAccessory.
            Log.e(TAG, "processUnsupportedException() - We recommend that you update your Samsung Accessory software before using this application.");
            return false;
        }
        return true;
    }
    /**
     * Filedump from dumpstate. Prints the log, the DB records and the notification data to the writer.
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        NSLog.d(TAG, "dump() - run filedump from dumpstate");
        if (writer == null) {
            return;
        }
        try {
            writer.println("\n[dump info]");
            MLogger.printLog(writer);
            MLogger.dump(MLogger.Category.NS);
            MLogger.copyToSdcard(MLogger.Category.NS);
            if (mNotiData != null) {
                DBProvider dbProvider = mNotiData.getDBProvider();
                dbProvider.printRecords(writer);
                writer.println("\n"+mNotiData.toString());
            }
        } catch (Exception e) {
            Log.w(TAG, "dump: ", e);
        }
    }
    /**
     * A public entry point so callers outside the class hierarchy can reach the protected dump.
     */
    public void dumpFromOurService(FileDescriptor fd, PrintWriter writer, String[] args) {
        dump(fd, writer, args);
    }
    /**
     * Formats the version as versionName[versionCode]; for example, name 1.2 with code 5 gives
     * "1.2[5]". It returns "unknown" if the lookup throws.
     */
    private String getVersion() {
        String version = "unknown";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName+"["+info.versionCode+"]";
            return version;
        } catch (PackageManager.NameNotFoundException ne) {
            NSLog.w(TAG, ne.toString());
        } catch (Exception e) {
            NSLog.w(TAG, e.toString());
        }
        return version;
    }
    private void startPacketParser() {
        // The null check keeps this idempotent, so repeated calls never start a second parser
        // thread.
        if (mReceiveParser == null) {
            mReceiveParser = new PacketParser(mContext);
            mReceiveParser.startThread();
        }
    }
    private void stopPacketParser() {
        if (mReceiveParser != null) {
            mReceiveParser.stopThread();
            mReceiveParser = null;
        }
    }
    /**
     * ForwardScheduler is a singleton that may still be running, so it is stopped before being
     * started again to begin fresh.
     */
    private void restartForwardScheduler() {
        ForwardScheduler.getInstance().StopScheduler();
        ForwardScheduler.getInstance().start();
    }
    private void stopForwardScheduler() {
        ForwardScheduler.getInstance().StopScheduler();
    }
    public void onCreate() {
        NSLog.d(TAG, "onCreate() - APK ver: "+getVersion()+", SDK ver: "+Build.VERSION.SDK_INT);
        // This must come first, because every following line in onCreate reads mNotiData.
        initNotiData(mContext);
        if (mNotiData.getNotificationListener() != null) {
            // ServiceHelper is started only when NotificationData already holds a notification
            // listener.
            ServiceHelper.startServiceAfterNotiPermission(mContext);
        }
        if (mNotiPermissionManager == null) {
            mNotiPermissionManager = NotiPermissionManager.getInstance(mNotiData.getContext());
        }
        startPacketParser();
        restartForwardScheduler();
        // Messages sent through onBind's binder are handled by NotificationIncomingHandler on
        // mHandlerThread rather than on the sender's thread.
        mMessenger = new Messenger(new NotificationIncomingHandler(mHandlerThread.getLooper(), mContext, mNotiData));
    }
    /**
     * Context, WearableManager and DBProvider each receive the encryption context and replace
     * whatever the singleton held before. A null context leaves mNotiData untouched.
     */
    private void initNotiData(Context context) {
        NSLog.d(TAG, "initNotiData() - context : "+context);
        if (context == null) {
            return;
        }
        mNotiData = NotificationData.getInstance();
        mNotiData.setContext(FileEncryptionUtils.getEncryptionContext(context));
        mNotiData.setWearableManager(new WearableManager(FileEncryptionUtils.getEncryptionContext(context)));
        mNotiData.setDBProvider(new DBProvider(FileEncryptionUtils.getEncryptionContext(context), DBProvider.getDBName()));
    }
    /**
     * Clients talk to this agent by sending Messages to the returned binder.
     */
    public IBinder onBind() {
        NSLog.d(TAG, "onBind()");
        return mMessenger.getBinder();
    }
    private void unbindHMService() {
        NSLog.d(TAG, "unbindHMService()");
        if (HMinterface.getInstance() != null) {
            // The unbind and config reset happen only while the host manager reports a connection.
            if (HMinterface.getInstance().isServiceConnected()) {
                HMinterface.getInstance().unbindHostManager();
                resetConfigInfo();
            }
        }
    }
    /**
     * The exit flag is raised before the one-byte array is pushed. createSocket lowers the flag
     * again when a new connection arrives while a parser exists. With no parser, only the two
     * flags change.
     */
    void resetConfigInfo() {
        NSLog.d(TAG, "resetConfigInfo()");
        CommonUtil.gIsInitDone = false; // reset for new device connection
        // push empty stream to store otherwise decodePacket thread will be in wait
        BufferStream.exitFlag = true;
        if (mReceiveParser != null) {
            if (mReceiveParser.getBuffer() != null) {
                byte[] arrayEmpty = new byte[1];
                arrayEmpty[0] = 0x03;
                NSLog.d(TAG, "resetConfigInfo() - buffer is empty");
                mReceiveParser.getBuffer().addbyteStream(arrayEmpty);
            }
        }
    }
    @Override
    public void releaseAgent() {
        NSLog.d(TAG, "releaseAgent() - start");
        super.releaseAgent();
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        if (mSAConnectionRetryHandler != null) {
            mSAConnectionRetryHandler.removeCallbacksAndMessages(null);
            mSAConnectionRetryHandler = null;
        }
        if (mSAPSocket != null) {
            mSAPSocket.close();
            mSAPSocket = null;
        }
        stopForwardScheduler();
        stopPacketParser();
        if (mNotiData != null && mNotiData.getDBProvider() != null) {
            mNotiData.getDBProvider().closeMemoryDbLock();
            mNotiData.setDBProvider(null);
        }
        // stopPacketParser has already nulled the parser, so here resetConfigInfo only changes the
        // two flags.
        resetConfigInfo();
        unbindHMService();
        NSLog.d(TAG, "releaseAgent() - finished");
    }
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        NSLog.d(TAG, "onFindPeerAgentResponse() - Enter, result : "+result);
        if (result == SAAgentV2.FINDPEER_DEVICE_NOT_CONNECTED) {
            NSLog.d(TAG, "onFindPeerAgentResponse() - FINDPEER_DEVICE_NOT_CONNECTED");
        } else if (result == SAAgentV2.FINDPEER_SERVICE_NOT_FOUND) {
            NSLog.d(TAG, "onFindPeerAgentResponse() - FINDPEER_SERVICE_NOT_FOUND");
        } else if (result == SAAgentV2.PEER_AGENT_FOUND) {
            if (peerAgents == null) {
                NSLog.d(TAG, "onFindPeerAgentResponse() - PEER_AGENT_FOUND : RemoteAgent is null. return ");
                return;
            }
            for(SAPeerAgent peerAgent:peerAgents) {
                requestServiceConnection(peerAgent);
                NSLog.d(TAG, "onFindPeerAgentResponse() - PEER_AGENT_FOUND : peer = "+peerAgent.getPeerId());
            }
        }
    }
    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        NSLog.d(TAG, "onServiceConnectionRequested() - peerAgent.getPeerId : "+peerAgent.getPeerId());
        // Each incoming request is accepted without further checks.
        acceptServiceConnectionRequest(peerAgent);
    }
    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        NSLog.d(TAG, "onServiceConnectionResponse()");
        if (result == SAAgentV2.CONNECTION_SUCCESS) {
            NSLog.d(TAG, "onServiceConnectionResponse() - CONNECTION_SUCCESS");
            // Here the socket is adopted before the permission message is sent; in the
            // ALREADY_EXIST branch the order is reversed.
            createSocket(socket, peerAgent);
            mNotiPermissionManager.sendMessageForNotificationAccessPermission();
        } else if (result == SAAgentV2.CONNECTION_DUPLICATE_REQUEST) {
            /**
             * A request for agent connection is in progress
             */
            NSLog.d(TAG, "onServiceConnectionResponse() - CONNECTION_DUPLICATE_REQUEST");
        } else if (result == SAAgentV2.CONNECTION_ALREADY_EXIST) {
            NSLog.d(TAG, "onServiceConnectionResponse() - CONNECTION_ALREADY_EXIST");
            // The socket is adopted only if none is held, covering the case where the success
            // callback never set one.
            if (mSAPSocket == null) {
                NSLog.d(TAG, "onServiceConnectionResponse() - CONNECTION_SUCCESS but receiving CONNECTION_ALREADY_EXIST");
                mNotiPermissionManager.sendMessageForNotificationAccessPermission();
                createSocket(socket, peerAgent);
            }
        } else if (result == SAAgentV2.CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE) {
            NSLog.d(TAG, "onServiceConnectionResponse() - CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE");
        } else if (result == SAAgentV2.CONNECTION_FAILURE_NETWORK) {
            // Handle the connection in timer
            int interval = 1000;
            NSLog.d(TAG, "onServiceConnectionResponse() - CONNECTION_FAILURE_NETWORK, Request Retry in " + interval);
            mPeerAgent = peerAgent;
            mSAConnectionRetryHandler.sendEmptyMessageDelayed(MSG_REQUEST_RETRY, interval);
        } else {
            NSLog.e(TAG, "Connection failed:" + result);
            // Any result not handled above drops the held socket reference.
            mSAPSocket = null;
        }
    }
    /**
     * The first socket wins: a later call returns early while mSAPSocket is set. The method then
     * marks the data available, shares the socket with the scheduler, requests the mute update,
     * records the accessory address and queues the scheduler event. If mNotiData was unset, it is
     * rebuilt from mContext first.
     */
    private void createSocket(SASocket socket, SAPeerAgent peerAgent) {
        NSLog.d(TAG, "createSocket()");
        if (mNotiData == null) {
            NSLog.e(TAG, "createSocket() : mNotiData is NULL");
            initNotiData(mContext);
        }
        if (mSAPSocket != null) {
            NSLog.d(TAG, "createSocket() : mSAPSocket is already exist");
            return;
        }
        mSAPSocket = (NSSAPSocket) socket;
        if (mSAPSocket == null) {
            NSLog.e(TAG, "createSocket() : mSAPSocket is NULL");
            return;
        }
        NSLog.d(TAG, "createSocket() - socket sharing");
        mNotiData.setSocketAvailable(true);
        ForwardScheduler.getInstance().setNSSocket(mSAPSocket);
        mNotiData.requestMutePhoneAlert("SOCKET_AVAILABLE");
        if (mReceiveParser != null) {
            // Lowering exitFlag is skipped when no parser exists.
            BufferStream.exitFlag = false;
        }
        // Store the last connected device
        String devID = peerAgent.getAccessory().getAddress();
        mNotiData.setLastConnectedDevice(devID);
        NSLog.d(TAG, "createSocket() - setLastConnectedDevice : Success, devID = "+devID);
        printValues();
        NSLog.d(TAG, "createSocket() - gIsInitDone : "+CommonUtil.gIsInitDone);
        // Cleared unconditionally, whatever value was logged just above.
        CommonUtil.gIsInitDone = false;
        // notify the scheduler that the SAP connection is up
        ForwardScheduler.getInstance().pushScheduler(13, null, null, null, -1, -1, null);
    }
    private void printValues() {
        // Logs the connected peer's IDs, accessory details, profile version and transport at
        // verbose level, only while a socket is held.
        if (mSAPSocket != null) {
            NSLog.v(TAG, "printValues() - Peer ID = "+mSAPSocket.getConnectedPeerAgent().getPeerId());
            NSLog.v(TAG, "printValues() - Accessory ID = "+mSAPSocket.getConnectedPeerAgent().getAccessoryId());
            NSLog.v(TAG, "printValues() - Name = "+mSAPSocket.getConnectedPeerAgent().getAccessory().getName());
            NSLog.v(TAG, "printValues() - Product ID = "+mSAPSocket.getConnectedPeerAgent().getAccessory().getProductId());
            NSLog.v(TAG, "printValues() - Address = "+mSAPSocket.getConnectedPeerAgent().getAccessory().getAddress());
            NSLog.v(TAG, "printValues() - Profile Version = "+mSAPSocket.getConnectedPeerAgent().getProfileVersion());
            NSLog.v(TAG, "printValues() - App Name = "+mSAPSocket.getConnectedPeerAgent().getAppName());
            NSLog.v(TAG, "printValues() - Transport Type = "+mSAPSocket.getConnectedPeerAgent().getAccessory().getTransportType());
        }
    }
}
