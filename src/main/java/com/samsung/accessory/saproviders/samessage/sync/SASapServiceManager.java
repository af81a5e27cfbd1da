package com.samsung.accessory.saproviders.samessage.sync;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.google.common.collect.ImmutableList;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.transaction.SAMessageSendResponse;
import com.samsung.accessory.saproviders.samessage.transaction.SAMessagingServiceClientExecutor;
import com.samsung.accessory.saproviders.samessage.transaction.SAMmsMessageSender;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The message provider's connection with the watch (agent MessageAgent, channel CHANNEL_ID):
 * sendData sends a model to the watch, waiting for the connection when there is none; a
 * "message-send-req" from the watch is sent with SmsManager (an MMS through the messaging app's
 * background sender, anything while the preloaded messaging app is the default through its
 * interface) and its result goes back through SAMessageSendResponse.
 */
public class SASapServiceManager {
    private static final String TAG = "GM/SapServiceManager";
    public static final int CHANNEL_ID = 105;
    static final String ACTION_SMS_SENT = "com.samsung.accessory.saproviders.samessage.SMS_SENT";
    static final String EXTRA_DRAFT_ID = "draftId";
    private static SASapServiceManager sInstance;

    private final List<String> mPending = new ArrayList<>();
    private MessageAgent mAgent;
    private SASocket mSocket;
    private boolean mReceiverRegistered;

    /**
     * A model that goes to the watch as one JSON message.
     */
    public interface SapData {
        JSONObject toJSON() throws JSONException;
    }

    public static synchronized SASapServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new SASapServiceManager();
        }
        return sInstance;
    }

    public synchronized void sendData(SapData data) {
        String message;
        try {
            message = data.toJSON().toString();
        } catch (JSONException e) {
            Log.e(TAG, "sendData : " + e.getMessage());
            return;
        }
        if (mSocket != null) {
            try {
                mSocket.send(CHANNEL_ID, message.getBytes());
                Log.i(TAG, "sendData sent");
                return;
            } catch (IOException e) {
                Log.e(TAG, "sendData : " + e.getMessage());
                mSocket = null;
            }
        }
        mPending.add(message);
        connect();
    }

    private void connect() {
        Context context = SAProvidersApp.getContext();
        if (mAgent != null) {
            mAgent.findPeerAgents();
        } else if (context != null) {
            SAAgentV2.requestAgent(context, MessageAgent.class.getName(), new SAAgentV2.RequestAgentCallback() {
                @Override
                public void onAgentAvailable(SAAgentV2 agent) {
                    ((MessageAgent) agent).findPeerAgents();
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "requestAgent : " + errorCode + " " + message);
                }
            });
        }
    }

    private synchronized void onConnected(MessageAgent agent, SASocket socket) {
        mAgent = agent;
        mSocket = socket;
        List<String> pending = new ArrayList<>(mPending);
        mPending.clear();
        for (String message : pending) {
            try {
                socket.send(CHANNEL_ID, message.getBytes());
            } catch (IOException e) {
                Log.e(TAG, "send pending : " + e.getMessage());
            }
        }
    }

    private synchronized void onDisconnected(SASocket socket) {
        if (mSocket == socket) {
            mSocket = null;
        }
    }

    void onReceive(Context context, String received) {
        try {
            JSONObject json = new JSONObject(received);
            if ("message-send-req".equals(json.optString("msgId"))) {
                if ("mms".equals(json.optString("type"))) {
                    // through the messaging app's background sender
                    SAMmsMessageSender sender = new SAMmsMessageSender(json.getInt("accMsgId"),
                            json.getString("number").split(";"), json.optString("body"), json.optString("contentType"),
                            json.has("mediaUri") ? Uri.parse(json.getString("mediaUri")) : null, json.optInt("simId", 0), null);
                    sender.initData(context);
                    sender.sendMessage(System.currentTimeMillis());
                } else if (SAMessageDefaultChecker.getInstance(context).isPreloadAndroidMessageDefault()) {
                    // the default messaging app sends it through its own interface
                    SAMessagingServiceClientExecutor.sendMessage(0, json.getString("number"), json.optInt("simId", 0),
                            json.getString("body"), null, ImmutableList.of(), UUID.randomUUID());
                } else {
                    sendSms(context, json.getInt("accMsgId"), json.getString("number"), json.getString("body"),
                            json.optInt("simId", 0));
                }
            } else {
                Log.d(TAG, "onReceive : " + json.optString("msgId"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "onReceive : " + e.getMessage());
        }
    }

    /**
     * Keeps the request under a new draft id and hands the text to SmsManager; the sent
     * broadcast writes it to the sent box and reports the result.
     */
    void sendSms(Context context, int accMsgId, String number, String body, int simId) {
        String draftId = UUID.randomUUID().toString();
        ContentValues values = new ContentValues();
        values.put("draftId", draftId);
        values.put("accMsgId", accMsgId);
        values.put("number", number);
        values.put("msgbody", body);
        values.put("simId", simId);
        new SASmsProvider(context).insert("sms", values);

        registerSentReceiver(context);
        Intent sent = new Intent(ACTION_SMS_SENT).setPackage(context.getPackageName())
                .putExtra(EXTRA_DRAFT_ID, draftId).putExtra("number", number).putExtra("body", body);
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, accMsgId, sent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        try {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> parts = smsManager.divideMessage(body);
            if (parts.size() <= 1) {
                smsManager.sendTextMessage(number, null, body, sentIntent, null);
            } else {
                ArrayList<PendingIntent> sentIntents = new ArrayList<>();
                for (int i = 0; i < parts.size(); i++) {
                    sentIntents.add(i == parts.size() - 1 ? sentIntent : null);
                }
                smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, null);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "sendTextMessage : " + e.getMessage());
            SAMessageSendResponse.handleSendResponse(draftId, Telephony.Sms.CONTENT_URI + "/0", 5);
        }
    }

    private synchronized void registerSentReceiver(Context context) {
        if (mReceiverRegistered) {
            return;
        }
        mReceiverRegistered = true;
        BroadcastReceiver sentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String draftId = intent.getStringExtra(EXTRA_DRAFT_ID);
                if (getResultCode() != Activity.RESULT_OK) {
                    SAMessageSendResponse.handleSendResponse(draftId, Telephony.Sms.CONTENT_URI + "/0", 5);
                    return;
                }
                ContentValues sms = new ContentValues();
                sms.put(Telephony.Sms.ADDRESS, intent.getStringExtra("number"));
                sms.put(Telephony.Sms.BODY, intent.getStringExtra("body"));
                sms.put(Telephony.Sms.DATE, System.currentTimeMillis());
                Uri uri = null;
                try {
                    uri = ctx.getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, sms);
                } catch (RuntimeException e) {
                    Log.e(TAG, "insert sent : " + e.getMessage());
                }
                SAMessageSendResponse.handleSendResponse(draftId,
                        uri != null ? uri.toString() : Telephony.Sms.CONTENT_URI + "/0", 2);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(sentReceiver, new IntentFilter(ACTION_SMS_SENT), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(sentReceiver, new IntentFilter(ACTION_SMS_SENT));
        }
    }

    /**
     * The agent that holds the watch connection of the message provider.
     */
    public static class MessageAgent extends SAAgentV2 {
        public MessageAgent(Context context) {
            super("SAMessageAgent", context, MessageSocket.class);
        }

        @Override
        protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
            if (result == PEER_AGENT_FOUND && peerAgents != null && peerAgents.length > 0) {
                requestServiceConnection(peerAgents[0]);
            } else {
                Log.e(TAG, "no peer : " + result);
            }
        }

        @Override
        protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
            acceptServiceConnectionRequest(peerAgent);
        }

        @Override
        protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
            Log.i(TAG, "onServiceConnectionResponse : " + result);
            if (result == CONNECTION_SUCCESS && socket != null) {
                getInstance().onConnected(this, socket);
            }
        }

        public class MessageSocket extends SASocket {
            public MessageSocket() {
                super(MessageSocket.class.getName());
            }

            @Override
            public void onReceive(int channelId, byte[] data) {
                getInstance().onReceive(getApplicationContext(), new String(data));
            }

            @Override
            public void onError(int channelId, String errorMessage, int errorCode) {
                Log.e(TAG, "onError : " + errorMessage + " " + errorCode);
            }

            @Override
            protected void onServiceConnectionLost(int reason) {
                getInstance().onDisconnected(this);
            }
        }
    }
}
