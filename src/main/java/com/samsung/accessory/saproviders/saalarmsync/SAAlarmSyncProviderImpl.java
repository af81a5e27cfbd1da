/*
 * Runs a background agent that keeps the phone's alarm list in step with a connected peer device
 * over a socket channel. Local alarm-change intents go to a handler thread, which compares current
 * alarms with a saved copy and sends a sequence-numbered update. Incoming channel text is routed
 * by the request name it contains to database processing and a JSON reply. The agent callbacks and
 * the handler thread share connection state in mConnectionStatus, the socket map keyed by a short
 * id, and the mSendMessages backlog keyed by message type. A delayed stop runnable releases the
 * agent after a quiet period, and most send and connection events re-arm or cancel it.
 */
package com.samsung.accessory.saproviders.saalarmsync;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.saalarmsync.Message.FirstConnectionRsp;
import com.samsung.accessory.saproviders.saalarmsync.Message.ListReq;
import com.samsung.accessory.saproviders.saalarmsync.Message.ListRsp;
import com.samsung.accessory.saproviders.saalarmsync.Message.MobileUpdateInd;
import com.samsung.accessory.saproviders.saalarmsync.Message.SequenceRsp;
import com.samsung.accessory.saproviders.saalarmsync.Message.WatchReconnectRsp;
import com.samsung.accessory.saproviders.saalarmsync.Message.WatchUpdateInd;
import com.samsung.accessory.saproviders.saalarmsync.Message.WatchUpdateRsp;
import com.samsung.accessory.saproviders.saalarmsync.Model.SAAlarmItem;
import com.samsung.accessory.saproviders.saalarmsync.Utils.AlarmSyncUtil;
import com.samsung.accessory.saproviders.saalarmsync.Utils.DBUtils;
import com.samsung.accessory.saproviders.saalarmsync.Utils.Log;
import com.samsung.accessory.saproviders.saalarmsync.Utils.SAHostManager;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main class of service. Provides implementation of AlarmSync service
 */
public class SAAlarmSyncProviderImpl extends SAAgentV2 implements SAHostManager.ConnectionCompleteListener {

    /**
     * Log tag shared by the outer class; the socket class declares its own.
     */
    private static String TAG = "SAAlarmSyncProviderImpl";
    /**
     * Milliseconds before a failed service connection request is retried through message what 1.
     */
    private static final int RETRY_SERVICE_ACK_DELAY = 1000;
    /**
     * Shorter idle period used after a connection is lost, so the agent is released after 15 s
     * instead of 60 s.
     */
    private static final int RETRY_SERVICE_DELAY = 15000;
    /**
     * Milliseconds before a find-peer retry is posted as message what 2.
     */
    private static final int FIND_PEER_DELAY = 3000;
    private static final int STOP_SERVICE_DELAY = 1000;
    /**
     * Idle time before mStopRunnable releases the agent; most activity pushes this deadline back.
     */
    private static final int STOP_SELF_SERVICE_DELAY = 60000;
    private static final boolean DEBUG = false;
    public static final Uri ALARM_CONENT_URI = Uri.parse("content://com.samsung.sec.android.clockpackage/alarm");

    private final IBinder mBinder = new LocalBinder();
    /**
     * Carries delayed messages of what 1, 2 and 3 posted here, plus mStopRunnable, all on one
     * queue, so onDestroy can clear them together.
     */
    private final SAAlarmSyncRetryHandler mRetryHandler = new SAAlarmSyncRetryHandler(this);
    /**
     * The same id is used for outgoing data and to filter incoming data in onReceive.
     */
    public static final int ALARM_CHANNEL_ID = 100;
    /**
     * Open sockets keyed by the id set in onServiceConnectionResponse; send() reaches only the
     * entry under mPeerId.
     */
    private final HashMap<Integer, SAAlarmSyncProviderConnection> mConnectionsMap = new HashMap<Integer, SAAlarmSyncProviderConnection>();
    /**
     * Unsent messages keyed by type, so a newer message of a type replaces an older queued one;
     * flushed by sendMsgRetry once connected.
     */
    private final SparseArrayCompat<String> mSendMessages = new SparseArrayCompat<String>();
    private static final Class<SAAlarmSyncProviderConnection> SASOCKET_CLASS = SAAlarmSyncProviderConnection.class;
    /**
     * Last peer found over transport type 2; retryRequestService reconnects to it.
     */
    private SAPeerAgent mPeerAgent = null;
    /**
     * Id of the most recent connection and the target of every send().
     */
    private int mPeerId;
    /**
     * Set while the handler thread is processing an intent; mStopRunnable checks it so the agent
     * is not released mid-work.
     */
    private AtomicBoolean mIsThreadRunning = new AtomicBoolean(false);
    /**
     * Shared by find-peer and connection failures; reset to 0 on success or when retries are given
     * up.
     */
    private int mRetryCount = 0;
    /**
     * -1 none, 1 searching for peers, 2 connection requested by this side, 3 peer request accepted
     * or retry pending, 4 connected.
     */
    private int mConnectionStatus = -1;
    private SAHostManager mHostManager;
    private Context mContext;
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;

    /**
     * Hands callers direct access to this agent instance through onBind.
     */
    private class LocalBinder extends Binder {
        public SAAlarmSyncProviderImpl getService() {
            return SAAlarmSyncProviderImpl.this;
        }
    }

    /**
     * Runs onCreate itself; an exception there is only printed, so the agent can be left
     * part-initialised.
     */
    public SAAlarmSyncProviderImpl(Context context) {
        super("AlarmSyncProviderImplService", context, SASOCKET_CLASS);
        try {
            mContext = context;
            onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onDestroy runs first so sockets, host manager and handler thread are shut before the base
     * class releases the agent.
     */
    @Override
    public void releaseAgent() {
        Log.d(TAG, "releaseAgent()");
        onDestroy();
        super.releaseAgent();
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Builds the host manager, the background HandlerThread and its handler; onStartCommand and
     * onDestroy depend on these existing.
     */
    public void onCreate() {

        Log.i(TAG, "onCreate");
        mHostManager = new SAHostManager(mContext, this);
        mHostManager.bindServices();

        HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        // Arms the idle stop at once, so an agent that never gets work or a connection is released
        // after 60 s.
        runStopHandler(SAAlarmSyncProviderImpl.STOP_SELF_SERVICE_DELAY);

    }

    public void onDestroy() {
        // Closes sockets and sets status to -1 before the host manager is dropped.
        closeConnection();

        if (mHostManager != null) {
            mHostManager.disConnect();
            mHostManager = null;
        }
        // Passing null removes every pending retry message and the stop runnable.
        mRetryHandler.removeCallbacksAndMessages(null);
        Log.d(TAG, "onDestroy");
        // Quitting the looper discards intents still queued for ServiceHandler.
        mServiceLooper.quit();
    }

    public void onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // A null intent is ignored; otherwise the intent is queued so processing runs on the
        // background thread, not the caller's.
        if (intent != null) {

            Message msg = mServiceHandler.obtainMessage();
            if (msg != null) {
                msg.arg1 = startId;
                msg.obj = intent;
                mServiceHandler.sendMessage(msg);
            }
        }

    }

    /**
     * Arms the stop only when no connection is in progress; in any other status nothing is
     * scheduled here.
     */
    private void stopService() {
        if (mConnectionStatus == -1) {
            Log.d(TAG, "No service connection, stop " + mConnectionStatus);
            runStopHandler(STOP_SELF_SERVICE_DELAY);
        }

    }

    private void runStopHandler(int delay) {
        Log.i(TAG, "Service will stop after. " + delay);
        // Removing first keeps a single pending stop; each call moves the deadline, e.g. calls at
        // 0 s and 50 s end with a release at 110 s.
        mRetryHandler.removeCallbacks(mStopRunnable);
        mRetryHandler.postDelayed(mStopRunnable, delay);

    }

    private void cancelStopHandler() {
        mRetryHandler.removeCallbacks(mStopRunnable);
    }

    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "stopSelf service");
            // If the handler thread is busy, the release is skipped for this run.
            if (!mIsThreadRunning.get()) {
                releaseAgent();
            }
        }
    };

    /**
     * Returns true only when no socket is open and status is below 1; setting 1 before the search
     * makes repeat calls back off until the response arrives.
     */
    private boolean findPeer() {
        if (mConnectionsMap.isEmpty()) {
            if (mConnectionStatus < 1) {
                mConnectionStatus = 1;
                findPeerAgents();
                return true;
            } else {
                Log.d(TAG, "already try to find peer , mConnectionStatus = " + mConnectionStatus);
            }
        } else {
            Log.e(TAG, "ERROR !!  Already connected ");
        }
        return false;

    }

    /**
     * Starts a search directly, without findPeer's status and map checks.
     */
    void callFindPeerAgents() {
        findPeerAgents();
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Log.i(TAG, "onServiceConnectionRequested : " + peerAgent + " mConnectionStatus" + mConnectionStatus);
        cancelStopHandler();
        mConnectionStatus = 3;
        super.acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {

        Log.d(TAG, "onFindPeerAgentResponse : " + result);
        if (result == SAAgentV2.PEER_AGENT_FOUND) {
            Log.i(TAG, "SAPeerAgent found");
            mRetryCount = 0;
            mConnectionStatus = -1;
            if (peerAgents != null) {
                for (SAPeerAgent peerAgent : peerAgents) {
                    int type = peerAgent.getAccessory().getTransportType();
                    if (type == 2) {
                        Log.d(TAG, "SAPeerAgent is connected by BT.");
                        mConnectionStatus = 2;
                        requestServiceConnection(peerAgent);
                        mPeerAgent = peerAgent;
                        break;
                    }
                }
            }
        } else if (result == SAAgentV2.FINDPEER_DEVICE_NOT_CONNECTED) {
            mPeerAgent = null;
            if (++mRetryCount < 3) {
                Log.i(TAG, "Peer Agents are not found, retry = " + mRetryCount);
                mConnectionStatus = 1;
                mRetryHandler.sendEmptyMessageDelayed(2,
                        SAAlarmSyncProviderImpl.FIND_PEER_DELAY);
            } else {
                Log.i(TAG, "Peer Agents are not found, no accessory device connected.");
                mConnectionStatus = -1;
                mRetryCount = 0;
            }
        } else {
            Log.d(TAG, "No Peer Agent Found, Reason: " + result);
            mConnectionStatus = -1;
            mRetryCount = 0;
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket uThisConnection, int result) {
        Log.d(TAG, getClass().getSimpleName() + " - onServiceConnectionResponse result = " + result);
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            Log.d(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }
        cancelStopHandler();
        // An existing connection is accepted alongside a new one as usable; both cancel the
        // pending connection retry (what 1) before the socket is stored.
        if (result == SAAgentV2.CONNECTION_SUCCESS || result == SAAgentV2.CONNECTION_ALREADY_EXIST) {
            mRetryHandler.removeMessages(1);
            if (uThisConnection != null) {
                mConnectionStatus = 4;
                mRetryCount = 0;
                SAAlarmSyncProviderConnection connection = (SAAlarmSyncProviderConnection) uThisConnection;
                // Low eight bits of the clock give an id from 0 to 255; e.g. a time ending in 500
                // ms gives 500 & 255 = 244.
                connection.mSocketId = (int) (System.currentTimeMillis() & 255);
                this.mPeerId = connection.mSocketId;
                /**
                 * Add the new connection in the HashMap
                 */
                mConnectionsMap.put(mPeerId, connection);
                Log.d(TAG, "getConnectedPeerAgent.AppName = " + connection.getConnectedPeerAgent().getAppName());
                Log.d(TAG, "mConnectionsMap size = " + mConnectionsMap.size());
                // Anything queued while disconnected is sent now that mPeerId points at this
                // socket.
                this.sendMsgRetry();
            }
        } else {
            // Failures 1 and 2 schedule a retry (what 1) after 1 s, but only when no socket is
            // held; the third gives up.
            if (++mRetryCount < 3) {
                // Do retry.
                Log.i(TAG, "onServiceConnectionResponse() Error = " + result + " retry = " + mRetryCount);

                if (mConnectionsMap.isEmpty()) {
                    mRetryHandler.sendEmptyMessageDelayed(1, RETRY_SERVICE_ACK_DELAY);
                    mConnectionStatus = 3;
                } else {
                    Log.d(TAG, "Connection was already connected, do not try to connect");
                }
            } else {
                Log.i(TAG, "Service is not connected.");
                mConnectionStatus = -1;
                mRetryCount = 0;
                // Giving up drops pending what 0 messages and the whole backlog, so queued updates
                // are discarded, then arms the idle stop.
                mRetryHandler.removeMessages(0);
                mSendMessages.clear();
                runStopHandler(SAAlarmSyncProviderImpl.STOP_SELF_SERVICE_DELAY);
            }

        }
        Log.d(TAG, "mPeerId = " + mPeerId);
    }

    /**
     * Keys are copied first so entries can be removed from the map while looping over them.
     */
    private synchronized void closeConnection() {
        Log.d(TAG, "closeConnection called. mConnectionStatus : " + mConnectionStatus);
        mConnectionStatus = -1;
        if (!this.mConnectionsMap.isEmpty()) {
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            for (Integer id : listConnections) {
                SAAlarmSyncProviderConnection con = this.mConnectionsMap.get(id);
                con.close();
                mConnectionsMap.remove(id);
            }
        } else {
            Log.d(TAG, "mConnectionsMap is null");
        }
    }

    // Called when some data arrives in a channel data.
    private void onDataAvailableOnChannel(int uConnectedPeerId, String received) {
        // Any incoming data marks the link connected and cancels the stop. Dispatch is by
        // substring, checked in this order, and the first match wins.
        mConnectionStatus = 4;
        cancelStopHandler();
        Log.i(TAG, " This is received data, uConnectedPeerId = " + uConnectedPeerId + ", mPeerId = " + mPeerId + "," + received);
        if (received.contains("alarm-first-connection-req")) {
            // A first-connection request resets the sequence to 0 before replying.
            AlarmSyncUtil.setSequence(mContext, 0L);
            sendFirstConResponse(uConnectedPeerId);
        } else if (received.contains("alarm-sequence-req")) {
            sendSequenceResponse(uConnectedPeerId);
        } else if (received.contains("alarm-list-req")) {
            try {
                ListReq listReq = new ListReq();
                // A parse failure is only printed; the list response below is still sent.
                listReq.fromJSON(new JSONObject(received));
                DBUtils.processWatchData(mContext, listReq.getList());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendAlarmListResponse(uConnectedPeerId);
        } else if (received.contains("alarm-reconnect-watch-change-req")) {
            try {
                WatchUpdateInd watchUpdateInd = new WatchUpdateInd();
                watchUpdateInd.fromJSON(new JSONObject(received));
                ArrayList<SAAlarmItem> clockUpdateList = DBUtils.processWatchData(mContext, watchUpdateInd.getList());
                // Pauses between applying peer changes and reading clock data back for the reply.
                waitForDataSyncComplete();
                ArrayList<SAAlarmItem> responseList = DBUtils.processClockData(mContext, clockUpdateList);
                sendReconnectResponse(uConnectedPeerId, responseList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (received.contains("alarm-mobile-update-ack")) {
            // The acknowledgement cancels the pending what 3 message posted by send() for a mobile
            // update, then the saved list is cleaned.
            mRetryHandler.removeMessages(3);
            ArrayList<SAAlarmItem> applyList = DBUtils.getSAAlarmList(mContext);
            DBUtils.cleanData(mContext, applyList);
        } else if (received.contains("alarm-watch-update-ind")) {
            try {
                WatchUpdateInd watchUpdateInd = new WatchUpdateInd();
                watchUpdateInd.fromJSON(new JSONObject(received));
                ArrayList<SAAlarmItem> clockUpdateList = DBUtils.processWatchData(mContext, watchUpdateInd.getList());
                waitForDataSyncComplete();
                ArrayList<SAAlarmItem> responseList = DBUtils.processClockData(mContext, clockUpdateList);
                sendWatchUpdateResponse(uConnectedPeerId, responseList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void completed(boolean isBluetoothConnected) {
        Log.d(TAG, "completed");

        if (!isBluetoothConnected || !mHostManager.isGearDeviceConnected()) {
            Log.d(TAG, "Not bt connection, it will be finished");
            stopService();
            return;
        }

        if (mSendMessages.size() != 0) {
            if (mConnectionStatus == -1) {
                if (!findPeer() && !mConnectionsMap.isEmpty()) {
                    mConnectionStatus = 4;
                    sendMsgRetry();
                }
            } else if (mConnectionStatus == 4) {
                sendMsgRetry();
            } else {
                Log.d(TAG, "Check here mConnectionStatus = " + mConnectionStatus);
            }
        } else {
            stopService();
        }

    }

    /**
     * Entries are deleted before sending, so send() can queue a type 3 message again if delivery
     * fails; only type 3 is resent.
     */
    private void sendMsgRetry() {
        for (int index = 0; index < mSendMessages.size(); index++) {
            String message = mSendMessages.valueAt(index);
            int type = mSendMessages.keyAt(index);
            mSendMessages.delete(type);
            switch (type) {
                case 3: {
                    Log.d(TAG, "try to send message after connection");
                    Log.d(TAG, "type : " + type);
                    send(message, type, 0);
                    break;
                }
            }
        }
    }

    void retryRequestService() {
        // Reconnects only to a peer found over Bluetooth; with no remembered peer it just logs.
        if (mPeerAgent != null && mPeerAgent.getAccessory().getTransportType() == SAPeerAccessory.TRANSPORT_BT) {
            Log.i(TAG, "requestServiceConnection() " + mRetryCount + " " + mPeerAgent);
            requestServiceConnection(mPeerAgent);
        } else if (mPeerAgent == null) {
            Log.d(TAG, "mPeerAgent is null");
        }
    }

    /**
     * Runs queued intents on the background looper and flags mIsThreadRunning for the length of
     * each one.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || msg.obj == null) {
                Log.d(TAG, "NUll msg");
            } else {
                try {
                    mIsThreadRunning.set(true);
                    onHandleIntent((Intent) msg.obj);
                } catch (Exception e) {
                    // When processing throws, a full alarm-changed pass is run instead with a
                    // fresh intent.
                    Intent providerIntent = new Intent(getApplicationContext(), SAAlarmSyncProviderImpl.class);
                    providerIntent.setAction("com.samsung.android.alarm.CONTENT_URI_CHANGED");
                    onHandleIntent(providerIntent);
                    Log.d(TAG,
                            "Exception onHandleIntent :" + e.getMessage() + " msg intent ="
                                    + msg.obj);
                } finally {
                    mIsThreadRunning.set(false);
                }
            }
        }
    }

    private void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onHandleIntent : " + action);

        // Only the content-change action is handled (case-insensitive); the pause lets the alarm
        // data settle before comparing.
        if ("com.samsung.android.alarm.CONTENT_URI_CHANGED".equalsIgnoreCase(action)) {
            waitForDataSyncComplete();
            processAlarmChanged();
        }
    }

    /**
     * Empty messages are ignored. Without a host link the message is queued; without a device it
     * is dropped and the stop re-armed. A successful send posts a what=type message after 1 s
     * carrying the text and retryCount; a failed one is queued and a peer search started.
     */
    synchronized void send(String message, int type, int retryCount) {
        Log.i(TAG, "JSON Message to send");
        if (TextUtils.isEmpty(message)) {
            Log.i(TAG, "Message is empty.");
            return;
        }
        if (mHostManager == null || !mHostManager.isHostManagerConnected()) {
            Log.i(TAG, "Message is added to sendMessage list.");
            mSendMessages.put(type, message);
        } else {
            if (!mHostManager.isGearDeviceConnected()) {
                Log.d(TAG, "Not bt connection");
                runStopHandler(STOP_SELF_SERVICE_DELAY);
                return;
            }
            boolean isSuccess = sendMessage(message, mPeerId);
            if (isSuccess) {
                // Replaces any earlier pending message of the same type, so one follow-up per type
                // is outstanding.
                mRetryHandler.removeMessages(type);
                Message mess = new Message();
                mess.what = type;
                mess.obj = message;
                mess.arg1 = retryCount;
                mRetryHandler.sendMessageDelayed(mess, 1000);
                runStopHandler(STOP_SELF_SERVICE_DELAY);
            } else {
                Log.i(TAG, "Message is added to sendMessage list. and find Peer");
                mSendMessages.put(type, message);
                findPeer();
            }
        }
    }

    /**
     * Returns false when no socket has this id or the write throws; the idle stop is re-armed
     * either way.
     */
    private synchronized boolean sendMessage(String message, int connectionID) {
        Log.i(TAG, "sendMessage" + AlarmSyncUtil.prepareAlarmData(message));
        boolean isSuccess = false;
        SAAlarmSyncProviderConnection provConnection = mConnectionsMap.get(connectionID);
        if (provConnection != null) {
            try {
                // Encoded with the default charset, matching new String(data) in onReceive.
                provConnection.send(ALARM_CHANNEL_ID, message.getBytes());
                Log.i(TAG, "Message sent to air, via framework");
                isSuccess = true;
            } catch (IOException e) {
                Log.e(TAG, "Channel IO error while send");
                Log.e(TAG, e.getMessage());
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "IllegalArgumentException, Connection is empty");
            }
        } else {
            Log.d(TAG, "not found in mConnectionsMap");
        }
        runStopHandler(STOP_SELF_SERVICE_DELAY);
        return isSuccess;
    }

    /**
     * Replies go straight to the socket, bypassing send()'s backlog and follow-up; a failed reply
     * is not retried.
     */
    private void sendSequenceResponse(int connectionId) {
        try {
            SequenceRsp rsp = new SequenceRsp(AlarmSyncUtil.getSequence(mContext));
            sendMessage(rsp.toJSON().toString(), connectionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendFirstConResponse(int connectionId) {
        try {
            FirstConnectionRsp rsp = new FirstConnectionRsp();
            sendMessage(rsp.toJSON().toString(), connectionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendReconnectResponse(int connectionId, ArrayList<SAAlarmItem> data) {
        try {
            WatchReconnectRsp rsp = new WatchReconnectRsp(data);
            sendMessage(rsp.toJSON().toString(), connectionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saved data is cleaned only after the list was handed to the socket.
     */
    private boolean sendAlarmListResponse(int connectionId) {
        boolean isSuccess = false;
        try {
            ArrayList<SAAlarmItem> rspList = DBUtils.getSAAlarmList(mContext);
            ListRsp rspObj = new ListRsp(rspList);
            isSuccess = sendMessage(rspObj.toJSON().toString(), connectionId);
            if (isSuccess) {
                Log.d(TAG, "clean data");
                DBUtils.cleanData(mContext, rspList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    void printSequence() {
        Log.d(TAG, "seq=" + AlarmSyncUtil.getSequence(mContext));
    }

    /**
     * Returns whether the reply reached the socket; no data is cleaned here.
     */
    private boolean sendWatchUpdateResponse(int connectionId, ArrayList<SAAlarmItem> data) {
        boolean isSuccess = false;
        try {
            WatchUpdateRsp rsp = new WatchUpdateRsp(data);
            isSuccess = sendMessage(rsp.toJSON().toString(), connectionId);
            if (isSuccess) {
                Log.d(TAG, "clean data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    private void sendmobileUpdate(ArrayList<SAAlarmItem> list) {
        try {
            MobileUpdateInd mobileUpdateInd = new MobileUpdateInd(list, AlarmSyncUtil.getSequence(mContext));
            // Type 3 ties this update to its follow-up message and to the
            // "alarm-mobile-update-ack" handling.
            send(mobileUpdateInd.toJSON().toString(), 3, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * After the comparison, updatedList is inserted, modifyList updated and savedList marked
     * deleted; all three are then merged into one payload. E.g. 2 new, 1 changed, 0 removed gives
     * 3 items and one update.
     */
    private synchronized void processAlarmChanged() {
        Log.d(TAG, "processAlarmChanged : ");
        ArrayList<SAAlarmItem> updatedList = DBUtils.getAlarmList(mContext);
        ArrayList<SAAlarmItem> savedList = DBUtils.getSAAlarmList(mContext);
        ArrayList<SAAlarmItem> modifyList = new ArrayList<SAAlarmItem>();
        DBUtils.compareAlarmData(updatedList, savedList, modifyList);

        DBUtils.insertAlarmList(mContext, updatedList);
        DBUtils.updateAlarmList(mContext, modifyList);
        DBUtils.setdelete(mContext, savedList);
        updatedList.addAll(savedList);
        updatedList.addAll(modifyList);
        try {
            if (updatedList.size() != 0) {

                // The sequence is raised before the update is built, so the payload carries the
                // new value; nothing is sent when all lists are empty.
                AlarmSyncUtil.incrementSequence(mContext);
                sendmobileUpdate(updatedList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void waitForDataSyncComplete() {
        Log.d(TAG, "Need to wait for sync");
        try {
            // Fixed 1 s pause on the calling thread; an interrupt is logged and processing
            // continues.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Log.e(TAG, e.getMessage());
            Log.e(TAG, "Sleep InterruptedException");
        }
    }

    /**
     * Socket for one peer; mSocketId stays 0 until onServiceConnectionResponse assigns it.
     */
    private class SAAlarmSyncProviderConnection extends SASocket {
        private int mSocketId;
        private static final String TAG = "ServiceConnection";

        public SAAlarmSyncProviderConnection() {
            super(SAAlarmSyncProviderConnection.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            // Data on any other channel is ignored.
            if (channelId == SAAlarmSyncProviderImpl.ALARM_CHANNEL_ID) {
                String received = new String(data);
                onDataAvailableOnChannel(mSocketId, received);
            }
        }

        @Override
        public void onError(int channelId, String message, int error) {
            Log.e(TAG, "onError. SocketId : " + mSocketId + " ERROR : " + error + " ErrorString : " + message);
        }

        @Override
        protected void onServiceConnectionLost(int errorCode) {
            Log.e(TAG, "onServiceConnectionLost. SocketId : " + mSocketId + " ErrorCode : " + errorCode);
            // Before unlock the socket stays in the map and status is unchanged; otherwise it is
            // removed and the shorter 15 s stop is armed.
            if (!FileEncryptionUtils.isUserUnlocked(SAAlarmSyncProviderImpl.this.mContext)) {
                Log.d(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
            } else {
                mConnectionsMap.remove(mSocketId);
                mConnectionStatus = -1;
                runStopHandler(SAAlarmSyncProviderImpl.RETRY_SERVICE_DELAY);
            }
        }
    }

}
