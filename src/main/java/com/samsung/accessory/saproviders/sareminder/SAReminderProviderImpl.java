/*
 * Bridges the phone's reminder app and a connected watch over the accessory framework's socket
 * channel 103. Phone requests arrive through onStartCommand, are read from a content URI or a
 * cached file, and go through send. Send either writes to the current socket or queues the message
 * per type until findPeer, onFindPeerAgentsResponse and onServiceConnectionResponse set up a
 * Bluetooth connection and sendRetryMessage flushes the queue. Watch messages arrive in the nested
 * socket's onReceive, which answers sync-support queries itself and hands everything else to
 * onDataAvailableOnChannel for delivery through the app's content provider or a broadcast.
 * mConnectionStatus, mConnectionsMap, mSendMessages and mRetryHandler are shared across these
 * paths, and a re-armed stop timer releases the agent after inactivity.
 */
package com.samsung.accessory.saproviders.sareminder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import com.samsung.accessory.saproviders.sareminder.utils.SAGZipCompression;
import com.samsung.accessory.saproviders.sareminder.utils.SAHostManager;
import com.samsung.accessory.saproviders.sareminder.utils.SAJsonUtils;
import com.samsung.accessory.saproviders.sareminder.utils.SALog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accessory agent that also receives the host manager's connection status through
 * onHostManagerStatus, which it uses to decide whether queued messages can be flushed.
 */
public class SAReminderProviderImpl extends SAAgentV2 implements com.samsung.accessory.saproviders.sareminder.utils.SAHostManager.ConnectionCompleteListener {
    private static final String TAG = "SAReminderProviderImpl";
    /**
     * The retry counter is incremented before it is compared, so a limit of 3 allows two delayed
     * retries and the third consecutive failure gives up.
     */
    private static final int RETRY_LIMIT = 3;
    /**
     * Connection states are ordered so that findPeer's "less than FINDING" test passes only for
     * IDLE (-1), while the active states run from 1 to 4.
     */
    private static final int CONNECTED = 4;
    private static final int CONNECTING = 3;
    private static final int REQUESTING = 2;
    private static final int FINDING = 1;
    private static final int IDLE = -1;
    private static final long RETRY_WATCH_CHECK_PERIOD = 1000L;
    /**
     * Delays in milliseconds for the self-release timer: 60 s after ordinary activity and 15 s
     * after a lost connection.
     */
    private static final int STOPSELF_TIME_OUT = 60000;
    private static final int STOPSELF_TIME_SHORT_OUT = 15000;
    /**
     * Socket id of the most recently accepted connection; send and the replies built in onReceive
     * address the watch by this id.
     */
    private int mPeerId;
    private Context mContext;
    /**
     * Set for each phone request in onStartCommand; when true, send drops the message if the host
     * manager reports notifications as disabled.
     */
    private boolean mNeedToSendNotification;

    private static final Class<SAReminderProviderConnection> SASOCKET_CLASS = SAReminderProviderConnection.class;
    private SAPeerAgent mPeerAgent = null;
    private SAHostManager mHostManager;
    /**
     * Handler shared by the per-type messages posted in send, retry messages 1 and 2, and the stop
     * runnable; releaseAgent clears all of them at once.
     */
    private final SAReminderHandler mRetryHandler = new SAReminderHandler(this);
    /**
     * Outgoing messages waiting for a connection, keyed by message type; saveRetryMessage decides
     * how many each type keeps.
     */
    private final SparseArrayCompat<List<SendMessage>> mSendMessages = new SparseArrayCompat<>();
    /**
     * Open sockets keyed by their mSocketId, a value from 0 to 255.
     */
    private final HashMap<Integer, SAReminderProviderConnection> mConnectionsMap = new HashMap<>();
    private int mConnectionStatus = IDLE;
    private int mRetryCount = 0;
    private boolean mSyncSupported = false;
    /**
     * Reason code sent to the watch together with support=false; the codes are listed inside
     * getSyncSupportedStatus.
     */
    private int mSyncFailReason = 0;
    private int mSequence = -1; // sequence number of the current message from the phone app
    private int mPreviousSequence = -1; // sequence number at the time of the previous received msg
    private String mPreviousMsg = null; // previous msg for comparison

    private Listener mListener;

    public interface Listener {
        public void onFinish();
    }

    /**
     * Calls onCreate directly after the superclass is set up; any exception during setup is only
     * printed, so construction still returns an agent.
     */
    public SAReminderProviderImpl(Context context) {
        super(TAG, context, SASOCKET_CLASS);
        mListener = null;
        try {
            mContext = getApplicationContext();
            onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the host manager services with this object as listener, enables compression for
     * outgoing broadcasts, and caches sync support. It then arms the 60 s stop timer so that an
     * agent that never receives work releases itself.
     */
    public void onCreate() {
        SALog.i(TAG, "onCreate");
        mHostManager = new SAHostManager(mContext, this);
        mHostManager.bindServices();
        SAReminderHelper.setDataCompressionAvailable(mContext, true);
        mSyncSupported = getSyncSupportedStatus();
        runStopHandler(STOPSELF_TIME_OUT);
    }

    @Override
    public void releaseAgent() {
        SALog.i(TAG, "releaseAgent");
        closeConnection();
        if (mHostManager != null) {
            mHostManager.disConnect();
            mHostManager = null;
        }
        // Removing every message also cancels the stop runnable and pending retries, so nothing
        // calls back into the agent after release.
        mRetryHandler.removeCallbacksAndMessages(null);
        SAReminderHelper.setDataCompressionAvailable(mContext, false);
        // Resetting the duplicate-detection state means the first message after a restart is never
        // treated as a repeat.
        mPreviousMsg = null;
        mPreviousSequence = -1;
        mSequence = -1;
        if(mListener != null) {
            mListener.onFinish();
            mListener = null;
        }
        super.releaseAgent();
    }

    public void setOnListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Returns 1 on every path and acts only on the DEVICE_DATA_RECEIVED action. For example, a
     * request whose msgId is "reminder-gear-notiaction-ind" sets mNeedToSendNotification, so the
     * later send is gated on the host manager's notification setting.
     */
    public int onStartCommand(Bundle extras) {
        if (extras == null) {
            SALog.w(TAG, "Intent is null");
            return 1;
        }
        String action = extras.getString("action");
        SALog.i(TAG, "onStartCommand: action : " + action);
        if (action == null) {
            SALog.e(TAG, "onStartCommand: action is null");
            return 1;
        } else if (action.equalsIgnoreCase("com.samsung.android.app.reminder.DEVICE_DATA_RECEIVED")) {
            String msgId = extras.getString("msgId");
            SALog.i(TAG, "received message id from device :" + msgId);
            if (TextUtils.isEmpty(msgId)) {
                return 1;
            }
            mNeedToSendNotification = msgId.equalsIgnoreCase("reminder-notification-ind")
                    || msgId.equalsIgnoreCase("reminder-mobile-notiaction-ind")
                    || msgId.equalsIgnoreCase("reminder-gear-notiaction-ind");
            // The JSON comes from a content URI when one is given, otherwise from a cached file
            // path; the URI is passed to send so that success can later be reported against it.
            String jsonFileUri = extras.getString("json_file_uri");
            SALog.d(TAG, "jsonFileUriString " + jsonFileUri);
            String strJson = null;
            if (!TextUtils.isEmpty(jsonFileUri)) {
                strJson = getJsonString(mContext, jsonFileUri);
            } else {
                final String filePath = extras.getString("rep_data_path");
                strJson = SAJsonUtils.readJsonRepDataFromCache(mContext, filePath);
            }
            if (!TextUtils.isEmpty(strJson)) {
                try {
                    strJson = SAJsonUtils.setCallNumber(strJson);
                    // Paths containing "/files/" are rewritten to "/original/" before they reach
                    // the watch; onDataAvailableOnChannel applies the reverse mapping to replies.
                    strJson = SAJsonUtils.changeFilePath(mContext, strJson, "/files/", "/original/");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Stored before sending because sendSequenceToPhoneApp reports this value and the
            // duplicate check in onDataAvailableOnChannel compares against it; Bundle.getInt gives
            // 0 when the key is absent.
            mSequence = extras.getInt("sequence_number");
            try {
                // send returns at once when strJson is null or empty, so a failed read ends here
                // without queuing anything.
                send(strJson, SAReminderHelper.extractTypeFromMessageId(strJson), 0, jsonFileUri);
            } catch (JSONException e) {
                SALog.e(TAG, "onStartCommand - JSon parsing fail :" + e.getMessage());
            }
        }
        return 1;
    }

    /**
     * Public entry for a delayed retry of the search; it does nothing unless findPeer's conditions
     * hold.
     */
    public void retryFindPeerAgents() {
        SALog.i(TAG, "retryFindPeerAgents");
        findPeer();
    }

    /**
     * Starts a search only when no socket is open and the status is IDLE, then returns true; the
     * outcome arrives in onFindPeerAgentsResponse.
     */
    private boolean findPeer() {
        SALog.i(TAG, "findPeer - mConnectionsMap size : " + mConnectionsMap.size());
        if (mConnectionsMap.isEmpty()) {
            if (mConnectionStatus < FINDING) {
                mConnectionStatus = FINDING;
                findPeerAgents();
                return true;
            } else {
                SALog.i(TAG, "already try to find peer, mConnectionStatus = " + mConnectionStatus);
            }
        } else {
            SALog.e(TAG, "ERROR !!  Already connected ");
        }
        return false;
    }

    /**
     * Handles one watch message: it marks the link as connected, cancels the pending handler
     * message for the reply's type, drops repeats, rewrites file paths, and forwards the result to
     * the phone app. The 60 s stop timer is re-armed on both the repeat path and the normal path.
     */
    private void onDataAvailableOnChannel(final int uConnectedqPeerId, final String strMessage) throws JSONException {
        mConnectionStatus = CONNECTED;
        cancelStopHandler();
        int msgType = SAReminderHelper.extractTypeFromGearMessage(strMessage);
        mRetryHandler.removeMessages(msgType);
        // Repeats are dropped only for types 3 and up, when the text matches the previous one
        // ignoring case and mSequence is unchanged. For example, two identical replies while
        // mSequence stays 7 forward only the first; if a phone request sets 8 in between, the
        // second is forwarded too.
        if(msgType >= 3) {
            if (!TextUtils.isEmpty(mPreviousMsg) && strMessage.equalsIgnoreCase(mPreviousMsg) && mSequence == mPreviousSequence) {
                SALog.i(TAG, "same msg receiving");
                runStopHandler(STOPSELF_TIME_OUT);
                return;
            }
        }
        mPreviousMsg = strMessage;
        mPreviousSequence = mSequence;

        String msgForPhoneApp = strMessage;
        if (!TextUtils.isEmpty(strMessage)) {
            try {
                msgForPhoneApp = SAJsonUtils.changeFilePath(mContext, strMessage, "/original/", "/files/");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Interface version 2 or later exchanges the message through a file handed out by the
        // app's provider; older versions receive it as a broadcast extra.
        int reminderVersion = SAReminderProvider.getReminderInterfaceVersion(mContext);
        SALog.i(TAG, "onDataAvailableOnChannel: Reminder interface version: " + reminderVersion );
        if (reminderVersion >= 2) {
            String uriString = null;
            Bundle result = null;
            try {
                // The returned bundle is reused as the argument of the later "gear-message" call,
                // so its keys travel along with the added peer and device fields.
                result = mContext.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER, "gear-method-command", "gear-req-write-file-uri", null);
                uriString = result != null ? result.getString("json_file_uri") : null;

            } catch (IllegalArgumentException e) {
                SALog.e(TAG, "onDataAvailableOnChannel_1: " + e.getMessage());
            }
            if (!TextUtils.isEmpty(uriString)) {
                final Uri fileUri = Uri.parse(uriString);

                try {
                    // The text is written and the stream closed before "gear-message" is called,
                    // so the provider finds the complete message in the file.
                    OutputStream outputStream = mContext.getContentResolver().openOutputStream(fileUri, "w");

                    PrintStream out = new PrintStream(outputStream);
                    out.print(msgForPhoneApp);
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if(result != null) {
                    result.putInt("peer_id", uConnectedqPeerId);
                    // Only the list request and the update indication carry a connection start
                    // timestamp; see needCurrentTime.
                    if (needCurrentTime(msgForPhoneApp)) {
                        result.putLong("connection_start_time", System.currentTimeMillis());
                    }
                    if (mHostManager != null) {
                        String deviceId = mHostManager.getConnectedDevice();
                        SALog.i(TAG, "onDataAvailableOnChannel deviceId: "
                                + (SALog.isUserBuildType() ? "" : deviceId));
                        if (!TextUtils.isEmpty(deviceId)) {
                            result.putString("connected_device_id", deviceId);
                        }
                    }
                    try {
                        mContext.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER, "gear-method-command", "gear-message", result);
                    } catch (IllegalArgumentException e) {
                        SALog.e(TAG, "onDataAvailableOnChannel_2: " + e.getMessage());
                    }
                }
            }
        } else {
            sendIntent(uConnectedqPeerId, msgForPhoneApp);
        }
        SALog.i(TAG, "send message to device - uConnectedqPeerId=" + uConnectedqPeerId);
        runStopHandler(STOPSELF_TIME_OUT);
    }

    /**
     * Sends an explicit broadcast to the app's receiver. The payload goes under "received_data"
     * either as GZip bytes, when the compression flag is on and the helper says the text needs
     * compressing, or as the plain String, so the receiver must accept both types.
     */
    private void sendIntent(final int uConnectedqPeerId, String strMessage) throws JSONException {
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.app.reminder", "com.samsung.android.app.reminder.gear.receiver.GearReceiver");
        intent.setAction("com.samsung.android.app.reminder.GEAR_DATA_RECEIVED");
        intent.setPackage("com.samsung.android.app.reminder");
        intent.putExtra("peer_id", uConnectedqPeerId);
        if (SAReminderHelper.getDataCompressionAvailable(mContext) && SAReminderHelper.needToCompression(strMessage)) {
            try {
                byte[] compressData = SAGZipCompression.compress(strMessage);
                SALog.i(TAG, "compression : " + compressData.length);
                intent.putExtra("received_data", compressData);
            } catch (IOException e) {
                SALog.e(TAG, "GZip Compression - IOException : " + e.getMessage());
            }
        } else {
            SALog.i(TAG, "non-compression : " + strMessage.length());
            intent.putExtra("received_data", strMessage);
        }
        if (needCurrentTime(strMessage)) {
            intent.putExtra("connection_start_time", System.currentTimeMillis());
        }
        BroadcastHelper.sendBroadcast(mContext, intent);
    }

    /**
     * Type 4 appends to its existing list, so every queued message of that type is kept; any other
     * type replaces its list and keeps only the latest. For example, queuing A and then B as type
     * 4 gives [A, B], while as type 2 it gives [B].
     */
    private void saveRetryMessage(String strMessage, int type, String filepath) {
        SendMessage sendMessage = new SendMessage(strMessage, filepath);
        List<SendMessage> sendMessages = mSendMessages.get(type);
        if (type == 4) {
            if (sendMessages == null) {
                sendMessages = new ArrayList<>();
            }
        } else {
            sendMessages = new ArrayList<>();
        }
        sendMessages.add(sendMessage);
        mSendMessages.put(type, sendMessages);
    }

    /**
     * Each key is deleted before its messages are resent, because a send that fails again calls
     * saveRetryMessage and re-queues under the same key; deleting afterwards would discard that
     * new entry.
     */
    private void sendRetryMessage() throws JSONException {
        SALog.i(TAG, "sendRetryMessage: message type size: " + mSendMessages.size());
        // iterate over a copy, entries are deleted from mSendMessages while sending
        SparseArrayCompat<List<SendMessage>> pending = mSendMessages.clone();
        for (int i = 0; i < pending.size(); i++) {
            List<SendMessage> sendMessages = pending.valueAt(i);
            int kay = pending.keyAt(i);
            mSendMessages.delete(kay);
            SALog.i(TAG, "sendRetryMessage: type: " + kay + ", message size: " + sendMessages.size());
            for (SendMessage send : sendMessages) {
                send(send.getMessage(), kay, 0, send.getFileUri());
            }
        }
    }

    /**
     * A queued message paired with the JSON file URI of the phone request, so a later resend can
     * still report success against the same URI.
     */
    private static class SendMessage {
        String message;
        String fileUri;

        public SendMessage(String message, String filePathUri) {
            this.message = message;
            this.fileUri = filePathUri;
        }

        public String getMessage() {
            return this.message;
        }
        public String getFileUri() {
            return this.fileUri;
        }
    }

    /**
     * Looks up the socket by id and writes the text in the platform default charset on channel
     * 103. It returns false when no socket has that id or the write throws, and re-arms the stop
     * timer in every case.
     */
    private synchronized boolean sendMessageToWatch(String strMessage, int uConnecteqPeerId) {
        SALog.i(TAG, "sendMessageToWatch " + uConnecteqPeerId + ": " + (SALog.isUserBuildType() ? "" : strMessage));
        boolean result = false;
        SAReminderProviderConnection conn = mConnectionsMap.get(uConnecteqPeerId);
        if (conn != null) {
            try {
                conn.send(103, strMessage.getBytes());
                SALog.i(TAG, "Message sent to air, via framework");
                result = true;
            } catch (IOException e) {
                SALog.e(TAG, "Channel IO error while send : " + e.getMessage());
            } catch (java.lang.IllegalArgumentException e) {
                SALog.e(TAG, "IllegalArgumentException, Connection is empty");
            }
        }
        runStopHandler(STOPSELF_TIME_OUT);
        return result;
    }

    /**
     * Overload for callers that have no JSON file URI; it behaves like the four-argument form with
     * a null URI.
     */
    public synchronized void send(String strMessage, int type, int sendResult) throws JSONException {
        send(strMessage, type, sendResult, null);
    }
    /**
     * Delivers one message or queues it, depending on the host manager and the socket. After a
     * successful write it reports the sequence to the phone app, and posts a handler message after
     * 1000 ms with the type as what, the text as obj and sendResult as arg1. Earlier messages of
     * that type are removed first, so at most one is pending per type.
     */
    public synchronized void send(String strMessage, int type, int sendResult, String jsonfileuri) throws JSONException {
        SALog.i(TAG, "JSON Message to send: " + (SALog.isUserBuildType() ? "" : strMessage));
        if (TextUtils.isEmpty(strMessage)) {
            SALog.i(TAG, "Message is empty.");
            return;
        }
        // While the host manager is not yet bound or connected, the message is queued;
        // onHostManagerStatus flushes the queue once it reports a connected watch.
        if (mHostManager != null && mHostManager.isHostManagerConnected()) {
            if (mHostManager.isGearDeviceConnected()) {
                // Only notification messages are gated here; other types ignore the notification
                // setting.
                if (mNeedToSendNotification && !mHostManager.getNotificationEnabled()) {
                    SALog.e(TAG, "GearManager Notification off");
                    runStopHandler(STOPSELF_TIME_OUT);
                    return;
                }
                if (sendMessageToWatch(strMessage, mPeerId)) {
                    sendSequenceToPhoneApp(strMessage, mSequence, jsonfileuri);
                    // A reply of the same type arriving in onDataAvailableOnChannel removes this
                    // pending message before its 1 s delay runs out.
                    mRetryHandler.removeMessages(type);
                    Message message = new Message();
                    message.what = type;
                    message.obj = strMessage;
                    message.arg1 = sendResult;
                    mRetryHandler.sendMessageDelayed(message, 1000);
                    runStopHandler(STOPSELF_TIME_OUT);
                    if (type == 4) {
                        SAReminderHelper.sendActionProviderRecentlyReceivedHistoryWrite(mContext);
                    }
                } else {
                    SALog.i(TAG, "Message is added to sendMessage list. and find Peer");
                    // A failed write means no usable socket, so the message waits in the queue
                    // while a search starts; onServiceConnectionResponse flushes it on success.
                    saveRetryMessage(strMessage, type, jsonfileuri);
                    findPeer();
                }
            } else {
                // When no watch is connected over Bluetooth the message is dropped rather than
                // queued.
                SALog.w(TAG, "Not bt connection");
                runStopHandler(STOPSELF_TIME_OUT);
            }
        } else {
            SALog.i(TAG, "Message is added to sendMessage list.");
            saveRetryMessage(strMessage, type, jsonfileuri);
        }
    }

    /**
     * With a file URI, the provider's "gear-send-success" call is made for every message, and the
     * sequence with send_only_message is added only for the listed response and ack ids. Without a
     * URI, a SEND_SUCCESS broadcast is sent only for those ids.
     */
    private void sendSequenceToPhoneApp(String strMessage, int sequence, String fileUri) throws JSONException {
        JSONObject json = new JSONObject(strMessage);
        String msgId = json.getString("msgId");
        boolean isSendSuccessRequired = false;
        if (msgId.equalsIgnoreCase("reminder-space-category-rsp") ||
                msgId.equalsIgnoreCase("reminder-synctime-rsp") ||
                msgId.equalsIgnoreCase("reminder-gear-update-ack") ||
                msgId.equalsIgnoreCase("reminder-image-rsp") ||
                msgId.equalsIgnoreCase("reminder-gear-notiaction-ack")) {
            isSendSuccessRequired = true;
        }
        SALog.i(TAG, "sendSequenceToPhoneApp: " + msgId + " / isSendSuccessRequired: " + isSendSuccessRequired + " / fileUri: " + fileUri);
        if(!TextUtils.isEmpty(fileUri)) {
            Bundle result = new Bundle();
            if (isSendSuccessRequired) {
                result.putBoolean("send_only_message", true);
                result.putInt("sequence_number", sequence);
            }
            result.putString("json_file_uri", fileUri);
            try {
                mContext.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER, "gear-method-command", "gear-send-success", result);
            } catch (IllegalArgumentException e) {
                SALog.e(TAG, "sendSequenceToPhoneApp: " + e.getMessage());
            }
        } else {
            if (isSendSuccessRequired) {
                Intent intent = new Intent();
                intent.setAction("com.samsung.android.app.reminder.SEND_SUCCESS");
                intent.setPackage("com.samsung.android.app.reminder");
                intent.putExtra("sequence_number", sequence);
                BroadcastHelper.sendBroadcast(mContext, intent);
            }
        }
    }

    /**
     * True only for the list request and the update indication; it throws JSONException when the
     * text is not a JSON object or has no msgId.
     */
    private boolean needCurrentTime(String strMessage) throws JSONException {
        JSONObject json = new JSONObject(strMessage);
        String msgId = json.getString("msgId");
        return msgId.equalsIgnoreCase("reminder-list-req") || msgId.equalsIgnoreCase("reminder-gear-update-ind");
    }

    /**
     * Iterates over a copy of the keys because removing from the map while walking its key set
     * would throw ConcurrentModificationException. Queued messages are cleared as well, so nothing
     * survives a release.
     */
    private synchronized void closeConnection() {
        SALog.i(TAG, "closeConnection - mConnectionStatus" + mConnectionStatus);
        mConnectionStatus = IDLE;
        if (!mConnectionsMap.isEmpty()) {
            ArrayList<Integer> tempConnections = new ArrayList<>(mConnectionsMap.keySet());
            for (Integer key : tempConnections) {
                SALog.i(TAG, "Closing connections with KEYS " + key);
                mConnectionsMap.get(key).close();
                mConnectionsMap.remove(key);
            }
        }
        mSendMessages.clear();
    }

    /**
     * Returns 0 when the package is missing, has no meta-data, or lacks the key (Bundle.getInt
     * defaults to 0); onReceive sends the value only when it is positive.
     */
    private int getReminderSpecVersion(Context context) {
        int gearSpecVersion = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo("com.samsung.android.app.reminder", PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                gearSpecVersion = bundle.getInt("com.samsung.android.app.reminder.gearSpecVersion");
            }
        } catch (Exception e) {
            SALog.i(TAG, "Caught non-fatal exception while retrieving apiKey: " + e);
        }
        return gearSpecVersion;
    }

    public void retryRequestService() {
        // A retry is made only for a Bluetooth peer, the type requested when
        // peers are found.
        if(mPeerAgent != null && mPeerAgent.getAccessory().getTransportType() == SAPeerAccessory.TRANSPORT_BT) {
            SALog.i(TAG, "retryRequestService: count: " + mRetryCount + " / " + mPeerAgent);
            requestServiceConnection(mPeerAgent);
        } else if(mPeerAgent == null) {
            SALog.w(TAG, "retryRequestService: mPeerAgent is null");
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        SALog.i(TAG, "onServiceConnectionRequested: " + peerAgent + " / mConnectionStatus: " + mConnectionStatus);
        cancelStopHandler();
        String deviceName = CommonUtils.getBTName(peerAgent.getAccessory().getAddress());

        SAReminderHelper.initGmIgnore(mContext, deviceName);
        mConnectionStatus = CONNECTING;
        super.acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        SALog.i(TAG, "onFindPeerAgentResponse: " + result);
        // A found peer resets the retry counter; only the first Bluetooth peer is requested, and if
        // none is Bluetooth the status falls back to IDLE.
        if ((result == SAAgentV2.PEER_AGENT_FOUND)) {
            SALog.i(TAG, "SAPeerAgent found");
            mRetryCount = 0;
            mConnectionStatus = IDLE;
            if (peerAgents != null) {
                for (SAPeerAgent peerAgent : peerAgents) {
                    if (peerAgent.getAccessory().getTransportType() == SAPeerAccessory.TRANSPORT_BT) {
                        SALog.i(TAG, "SAPeerAgent is connected by BT.");
                        mConnectionStatus = REQUESTING;
                        requestServiceConnection(peerAgent);
                        mPeerAgent = peerAgent;
                        break;
                    }
                }
            }
        } else if ((result == SAAgentV2.FINDPEER_DEVICE_NOT_CONNECTED)) {
            mPeerAgent = null;
            // With RETRY_LIMIT 3, the first and second not-connected results post handler message
            // 2 after 3 s, and the third resets the counter and leaves the status IDLE.
            if (++mRetryCount < RETRY_LIMIT) {
                SALog.i(TAG, "Peer Agents are not found, retry = " + mRetryCount);
                mConnectionStatus = FINDING;
                mRetryHandler.sendEmptyMessageDelayed(2, 3000);
            } else {
                SALog.i(TAG, "Peer Agents are not found, no accessory device connected.");
                mConnectionStatus = IDLE;
                mRetryCount = 0;
            }
        } else {
            SALog.w(TAG, "No Peer Agent Found, Reason: " + result);
            mConnectionStatus = IDLE;
            mRetryCount = 0;
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        SALog.i(TAG, "onServiceConnectionResponse result: " + result);

        // Until the user unlocks the device, the response is ignored completely: no socket is
        // stored and no retry is scheduled.
        if (!com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils.isUserUnlocked(mContext)) {
            SALog.w(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }

        // A null host manager means releaseAgent has already run, so the socket is not stored.
        if (mHostManager == null) {
            return;
        }
        cancelStopHandler();
        // An already existing connection is handled like success, so its socket is stored and the
        // queue flushed.
        if ((result == SAAgentV2.CONNECTION_SUCCESS) || result == SAAgentV2.CONNECTION_ALREADY_EXIST) {
            mRetryHandler.removeMessages(1);
            if (socket != null) {
                mConnectionStatus = CONNECTED;
                mRetryCount = 0;
                SAReminderProviderConnection newConnection = (SAReminderProviderConnection)socket;
                // The id is the low 8 bits of the clock; for example, a time ending in 1000 ms
                // gives 1000 & 255 = 232. The id also becomes mPeerId, so later sends go to this
                // newest socket.
                newConnection.mSocketId = (int)(System.currentTimeMillis() & 255);
                mPeerId = newConnection.mSocketId;
                mConnectionsMap.put(newConnection.mSocketId, newConnection);
                SALog.i(TAG, "onServiceConnectionResponse: peerAgent.appName: " + newConnection.getConnectedPeerAgent().getAppName() + " / mConnectionsMap size: " + mConnectionsMap.size());
                try {
                    // Queued messages go out as soon as the socket is stored, in key order of
                    // mSendMessages.
                    sendRetryMessage();
                } catch (JSONException e) {
                    SALog.e(TAG, "onServiceConnectionResponse - JSon parsing fail :" + e.getMessage());
                }
            }
        } else {
            // With RETRY_LIMIT 3, the first and second failures post handler message 1 after 1 s
            // if no socket is open. The third resets the counter, drops message 0 and the queue,
            // and arms the stop timer.
            if (++mRetryCount < RETRY_LIMIT) {
                SALog.i(TAG, "onServiceConnectionResponse() Error = " + result + " retry = " + mRetryCount);
                if (mConnectionsMap.isEmpty()) {
                    mRetryHandler.sendEmptyMessageDelayed(1, RETRY_WATCH_CHECK_PERIOD);
                    mConnectionStatus = CONNECTING;
                } else {
                    SALog.i(TAG, "Connection was already connected, do not try to connect");
                }
            } else {
                SALog.i(TAG, "Service is not connected.");
                mConnectionStatus = IDLE;
                mRetryCount = 0;
                mRetryHandler.removeMessages(0);
                mSendMessages.clear();
                runStopHandler(STOPSELF_TIME_OUT);
            }
        }
    }

    // from SAHostMangger (BT connection)
    @Override
    public void onHostManagerStatus(boolean connected) throws JSONException {
        // On a connected watch with queued messages, an IDLE agent starts a search. If the search
        // is refused because sockets already exist, it marks itself CONNECTED and flushes the
        // queue. A CONNECTED agent flushes directly. Other states are left to the connection
        // callbacks, and an empty queue or no watch leads to stopService.
        if (connected && mHostManager.isGearDeviceConnected()) {
            if (mSendMessages.size() != 0) {
                if (mConnectionStatus == IDLE) {
                    if (!findPeer()) {
                        if (!mConnectionsMap.isEmpty()) {
                            mConnectionStatus = CONNECTED;
                            sendRetryMessage();
                        }
                    }
                } else if (mConnectionStatus == CONNECTED) {
                    sendRetryMessage();
                } else {
                    SALog.i(TAG, "Check here mConnectionStatus = " + mConnectionStatus);
                }
            } else {
                stopService();
            }
        } else {
            SALog.w(TAG, "No BT connection, it will be finished");
            stopService();
        }
    }

    /**
     * Checks in a fixed order and records a reason code on failure. Example: with versionCode
     * 130000000 and a launched app, neither cutoff applies, so the plugin packages decide. An
     * enabled O plugin returns true; an enabled G plugin alone needs at least 140201000, so the
     * result is reason 3 and false.
     */
    private boolean getSyncSupportedStatus() {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.samsung.android.app.reminder", 0);
            SALog.i(TAG, "Reminder Version: " + packageInfo.versionCode);
            if (packageInfo.versionCode <= 120100000 || !SAReminderHelper.getReminderIsSyncSupported(mContext)) {
                // fail reason 1: not launched, 2: error, 3: plugin needs newer reminder, 4: unsupported version
                mSyncFailReason = 4;
                SALog.w(TAG,"Reminder not supported version");
                return false;
            }
            if (!SAReminderHelper.getReminderLaunched(mContext)) {
                mSyncFailReason = 1;
                SALog.w(TAG,"Reminder not launched or first launch");
                return false;
            }
            if (packageInfo.versionCode >= 140414001) {
                SALog.i(TAG, "Reminder versionCode >= REMINDER_DYNAMIC_PLUGIN_VERSIONCODE");
                return true;
            } else {
                SALog.i(TAG, "Reminder versionCode < REMINDER_DYNAMIC_PLUGIN_VERSIONCODE");
            }

            // Gear O
            try {
                packageManager.getPackageInfo("com.samsung.android.gearoplugin", 0);
                int appState = packageManager.getApplicationEnabledSetting("com.samsung.android.gearoplugin");
                // The default enabled state counts as enabled, so a plugin the user never toggled
                // still qualifies.
                if (appState == packageManager.COMPONENT_ENABLED_STATE_ENABLED || appState == packageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                    SALog.i(TAG, "Gear O Plugin Enabled");
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                SALog.w(TAG, "Gear O Plugin not found - NameNotFoundException :" + e.getMessage());
            }
            // Gear G
            try {
                packageManager.getPackageInfo("com.samsung.android.geargplugin", 0);
                int appState = packageManager.getApplicationEnabledSetting("com.samsung.android.geargplugin");
                if (appState == packageManager.COMPONENT_ENABLED_STATE_ENABLED || appState == packageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                    if (packageInfo.versionCode >= 140201000) {
                        SALog.i(TAG, "Gear G Plugin Enabled");
                        return true;
                    } else {
                        mSyncFailReason = 3; // Gear G
                        SALog.w(TAG, "To support Gear G Plugin, reminder version should be over 1.4.02.1");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                SALog.w(TAG, "Gear G Plugin not found - NameNotFoundException :" + e.getMessage());
            }

            // Gear P
            try {
                packageManager.getPackageInfo("com.samsung.android.gearpplugin", 0);
                int appState = packageManager.getApplicationEnabledSetting("com.samsung.android.gearpplugin");
                if (appState == packageManager.COMPONENT_ENABLED_STATE_ENABLED || appState == packageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                    // An enabled P plugin only records reason 3; this branch never returns true.
                    mSyncFailReason = 3; // Gear P
                    SALog.w(TAG, "To support Gear P Plugin, reminder version should be over 1.4.04.14001");
                }
            } catch (PackageManager.NameNotFoundException e) {
                SALog.w(TAG, "Gear P Plugin not found - NameNotFoundException :" + e.getMessage());
            }
            return false;
        } catch (Exception e) {
            // This also catches NameNotFoundException for the reminder package itself, so a
            // missing app reports reason 2.
            mSyncFailReason = 2;
            SALog.e(TAG, "getSyncSupportedStatus: " + e.getMessage());
            return false;
        }
    }

    /**
     * Acts only when IDLE; during a search or a connection attempt the queue is kept and the
     * running timers decide.
     */
    private void stopService() {
        if (mConnectionStatus == IDLE) {
            SALog.i(TAG, "No service connection, stop " + mConnectionStatus);
            mSendMessages.clear();
            runStopHandler(STOPSELF_TIME_OUT);
        }
    }

    /**
     * Removing before posting keeps a single pending release, and each call restarts the
     * countdown. For example, calls at 0 s and 40 s with 60000 release the agent at 100 s.
     */
    private void runStopHandler(int time) {
        mRetryHandler.removeCallbacks(mStopRunnable);
        mRetryHandler.postDelayed(mStopRunnable, time);
        SALog.i(TAG, "Service will stop after. Delay : " + time);
    }

    private void cancelStopHandler() {
        SALog.i(TAG, "cancelStopHandler");
        mRetryHandler.removeCallbacks(mStopRunnable);
    }

    /**
     * Runs releaseAgent on the handler once the timer expires, which closes sockets and notifies
     * the listener.
     */
    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            SALog.i(TAG, "call stopSelf in runnable");
            releaseAgent();
        }
    };

    /**
     * Reads the whole file line by line and joins the lines without separators. It returns null
     * when the stream is null or an IOException or SecurityException occurs; being static, it
     * needs only a context.
     */
    public static String getJsonString(Context applicationContext, String jsonFileUri) {
        SALog.i(TAG, "getJsonString");

        final String strJson;
        final Uri fileUri = Uri.parse(jsonFileUri);
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            InputStream inputStream = applicationContext.getContentResolver().openInputStream(fileUri);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                strJson = builder.toString();
                return strJson;
            }
        } catch (IOException | SecurityException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Inner class, so its callbacks read and change the agent's map, status, peer id and timer
     * directly; mSocketId is 0 until onServiceConnectionResponse assigns it.
     */
    public class SAReminderProviderConnection extends SASocket {
        private static final String TAG = "SAReminderProviderImpl::ConnectionEventHandler";
        private int mSocketId;

        public SAReminderProviderConnection() {
            super(SAReminderProviderConnection.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            if (channelId == 103) {
                String receivedMsg = new String(data);
                if (!SALog.isUserBuildType()) {
                    SALog.i(TAG, "onReceive: " + receivedMsg + " mSocketId: " + mSocketId);
                }
                String msgId = SAReminderHelper.getMessageId(receivedMsg);
                if (TextUtils.isEmpty(msgId)) {
                    SALog.w(TAG, "onReceive: Message Id is null");
                    runStopHandler(STOPSELF_TIME_OUT);
                    return;
                }

                SALog.i(TAG, "onReceive: msgId: " + msgId);
                // Each of these four ids first passes the supported status to the phone app; the
                // request may then be answered here instead of being forwarded.
                if (msgId.equalsIgnoreCase("reminder-sync-supported-req") || msgId.equalsIgnoreCase("reminder-synctime-req") ||
                        msgId.equalsIgnoreCase("reminder-list-req") || msgId.equalsIgnoreCase("reminder-gear-update-ind")) {
                    SALog.i(TAG, "sync supported: " + mSyncSupported + " / fail reason: "  + mSyncFailReason);
                    // Support is re-evaluated only while it is false, so a later launch or update
                    // of the app can turn it on; once true it is not checked again.
                    if(!mSyncSupported) {
                        mSyncSupported = getSyncSupportedStatus();
                        SALog.w(TAG, "sync supported: " + mSyncSupported + " / fail reason: "  + mSyncFailReason);
                    }
                    SAReminderHelper.sendSpecVersionToPhoneApp(mContext, receivedMsg, mSyncSupported);
                    // A support query, or any of these ids while sync is unsupported, gets a
                    // direct reply and is not forwarded; a supported list, synctime or update
                    // message falls through to onDataAvailableOnChannel.
                    if (msgId.equalsIgnoreCase("reminder-sync-supported-req") || !mSyncSupported) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("msgId", SAReminderHelper.transferMessageId(msgId));
                            json.put("support", mSyncSupported);
                            json.put("reason", mSyncFailReason);
                            int phoneSpecVersion = getReminderSpecVersion(getApplicationContext());
                            if(phoneSpecVersion > 0) {
                                json.put("specVersion", phoneSpecVersion);
                            }
                            SALog.i(TAG, "phoneSpecVersion: " + phoneSpecVersion);
                            if(!sendMessageToWatch(json.toString(), mPeerId)) {
                                SALog.e(TAG, "onReceive: sendMessageToWatch failed: "  + mPeerId);
                            }
                        } catch (JSONException e) {
                            SALog.e(TAG, "onReceive - JSon parsing fail :" + e.getMessage());
                        }
                        return;
                    }
                }

                // These action indications may need the screen on before the phone app handles
                // them.
                if (msgId.equalsIgnoreCase("reminder-webaction-ind")
                        || msgId.equalsIgnoreCase("reminder-cardaction-ind")
                        || msgId.equalsIgnoreCase("reminder-detailaction-ind")) {
                    SAReminderScreenOnBroadcastReceiver.turnOnScreenIfNeeded(getApplicationContext());
                }
                try {
                    onDataAvailableOnChannel(mSocketId, receivedMsg);
                } catch (JSONException e) {
                    SALog.e(TAG, "onReceive - JSon parsing fail :" + e.getMessage());
                }
            }
        }

        @Override
        public void onError(int channelId, String errorMessage, int error) {
            SALog.e(TAG, mSocketId + ", Connection is not alive ERROR: " + errorMessage + "  " + error);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            if (!com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils.isUserUnlocked(mContext)) {
                SALog.w(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                return;
            }
            SALog.e(TAG, mSocketId + ", Service Connection Terminated - errorCode: " + reason);
            mConnectionsMap.remove(mSocketId);
            mConnectionStatus = IDLE;
            runStopHandler(STOPSELF_TIME_SHORT_OUT);
        }
    }
}
