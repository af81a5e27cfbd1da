/*
 * Routes JSON text messages between this service and the peer over one socket channel. Incoming
 * bytes come through the listener registered on the connection manager. They are turned into a
 * string and passed to the MessageReceiver whose id matches the message id. Outgoing BaseMessage
 * objects are queued by send onto a handler on the service thread's looper. That handler asks for
 * a socket asynchronously and writes the JSON on a short-lived SocketThread. The receiver map and
 * the handler queue are the shared state, and release empties both.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.accessory.goproviders.samusictransfer.service.message.BaseMessage;
import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.LogUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

class MessageManager implements TransferService.Releasable {

    private static final String TAG = "MessageManager";
    /**
     * Every outgoing write uses this channel id, whatever channel an incoming message arrived on.
     */
    private static final int CHANNEL_ID = 1001;

    /**
     * Keyed by MessageReceiver.getMessageId, so it holds one receiver per id.
     */
    private final Map<String, MessageReceiver> mMessageReceivers = new HashMap<>();
    private final TransferService.ConnectionManager mConnectionManager;
    private final MessageHandler mWorkerHandler;
    private SocketThread mSocketThread;
    private final Context mContext;

    public MessageManager(final Context context, TransferService.ConnectionManager connectionManager) {
        mContext = context;
        mWorkerHandler = new MessageHandler(TransferService.ServiceThread.getLooper());
        mConnectionManager = connectionManager;

        mConnectionManager.addOnSocketReceiveListener(new TransferService.OnSocketReceiveListener() {
            @Override
            public void onReceive(final int channelId, final byte[] mbytes) {
                // Bytes are decoded with the platform default charset, the same one
                // mData.getBytes() uses on the sending side.
                String message = new String(mbytes);
                String strLog = "onReceive - channelId:" + channelId + ", message:" + message;
                iLog.d(TAG, strLog);
                LogUtils.sapLog(mContext, strLog);
                try {
                    // If the id cannot be read, JSONException is thrown and the message is dropped
                    // after its stack trace is printed. A readable id with no registered receiver
                    // is logged as an error instead.
                    String msgId = MessageUtils.getMsgId(message);
                    final MessageReceiver receiver = mMessageReceivers.get(msgId);
                    if (receiver != null) {
                        receiver.onReceive(MessageManager.this, message);
                    } else {
                        iLog.w(TAG, "onReceive - not registered receiver");
                        LogUtils.errorLog(mContext, "onReceive - not registered, message:" + message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registering a second receiver with the same id replaces the first.
     */
    public void registerMessageReceiver(final MessageReceiver receiver) {
        mMessageReceivers.put(receiver.getMessageId(), receiver);
    }

    /**
     * Returns at once, so the caller never blocks on the socket; serialization and the write
     * happen later, first on the service thread's looper and then on a new thread.
     */
    public void send(final BaseMessage request) {
        final Message msg = mWorkerHandler.obtainMessage();
        msg.obj = request;
        mWorkerHandler.sendMessage(msg);
    }

    @Override
    public void release() {
        mMessageReceivers.clear();
        // A null token removes every queued request not yet handed to getSocketAsync. A socket
        // lookup already in progress can still start its write.
        mWorkerHandler.removeCallbacksAndMessages(null);
    }

    interface MessageReceiver {
        String getMessageId();

        void onReceive(final MessageManager messageHandler, final String message);
    }

    /**
     * Writes one payload on its own thread so the socket send does not hold up the handler's
     * looper. A new instance is created for every message.
     */
    static class SocketThread extends Thread {
        private final ServiceSocket mSocket;
        private final String mData;

        public SocketThread(ServiceSocket socket, String data) {
            super("THR::SocketThread");
            this.mSocket = socket;
            this.mData = data;
        }

        @Override
        public void run() {
            super.run();
            try {
                iLog.d(TAG, "SocketThread connected : " + mSocket.isConnected());
                // Failures are logged and swallowed, so the code that called send is never told a
                // write failed.
                mSocket.send(CHANNEL_ID, mData.getBytes());
            } catch (IOException e) {
                iLog.e(TAG, "SocketThread - IOException");
                e.printStackTrace();
            } catch (Exception e) {
                iLog.e(TAG, "SocketThread - Exception");
                e.printStackTrace();
            }
        }
    }

    private final class MessageHandler extends Handler {
        public MessageHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            // send is the only place that posts to this handler, and it always sets a BaseMessage,
            // so the cast holds.
            final BaseMessage message = (BaseMessage) msg.obj;
            mConnectionManager.getSocketAsync(new TransferService.OnGetSocketListener() {
                @Override
                public void onResult(final ServiceSocket socket) {
                    // Without a socket the message is logged and lost; it is not queued again.
                    if (socket == null) {
                        iLog.e(TAG, "getSocketAsync - socket is null");
                        return;
                    }
                    try {
                        String data = message.toJSON().toString();
                        // The field keeps only the most recently started writer.
                        mSocketThread = new SocketThread(socket, data);
                        mSocketThread.start();
                        String strLog = "sendMessage : " + data;
                        iLog.d(TAG, strLog);
                        LogUtils.sapLog(mContext, strLog);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
