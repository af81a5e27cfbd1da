/*
 * Connects accessory sockets to one music controller chosen by Android version, and passes traffic
 * both ways. The constructor creates just one of the three controllers. Boot and media intents
 * from handleOnStartCommand go to that controller, and so do SAP messages that arrive on any
 * socket. Outgoing text from the controller comes back through SAPMessageListenerImpl and is sent
 * on the connected socket on channel 100. When the last socket is lost, the self-stop listener is
 * told to stop the service.
 */
package com.samsung.accessory.goproviders.samusic.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.goproviders.samusic.message.SAPMessageConnections;
import com.samsung.accessory.goproviders.samusic.message.SAPMessageListener;
import com.samsung.accessory.goproviders.samusic.message.SAPMessageSocket;
import com.samsung.accessory.goproviders.samusic.util.SAMusicConstants;
import com.samsung.accessory.goproviders.samusic.util.SAMusicDeviceHelper;
import com.samsung.accessory.goproviders.samusic.util.SAMusicSelfStopServiceHandler;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;

public class SAMusicMediator {

    private static final String TAG = SAMusicMediator.class.getSimpleName();

    private Context mContext = null;
    
    private SAMusicJBController mSAMusicJBController = null;
    
    private SAMusicKKController mSAMusicKKController = null;
    
    private SAMusicLPController mSAMusicLPController = null;
    
    private SAPMessageConnections mSAPMessageConnections = null;
    
    private SAPMessageListenerImpl mSAPMessageListener = null;

    private SAMusicSelfStopServiceHandler.OnSelfStopServiceListener mOnSelfStopServiceListener = null;
    
    private Handler mainHandler = null;
    
    /**
     * Sets only one of the three controller fields; every dispatch method below depends on that.
     * mainHandler is created only for the KK and LP controllers and is bound to the constructing
     * thread's looper, so anything posted to it runs on that thread.
     */
    public SAMusicMediator(Context context, SAMusicSelfStopServiceHandler.OnSelfStopServiceListener onSelfStopServiceListener) {
        Log.d(TAG, "SAMusicMediator()");
        
        this.mContext = context;
        this.mSAPMessageConnections = new SAPMessageConnections();
        this.mSAPMessageListener = new SAPMessageListenerImpl();
        this.mOnSelfStopServiceListener = onSelfStopServiceListener;

        // For example, SDK 19 is not below KITKAT but is below LOLLIPOP, so it gets the KK
        // controller; SDK 21 and above get the LP controller.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mSAMusicJBController = new SAMusicJBController(mContext, mSAPMessageListener);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mainHandler = new Handler(Looper.myLooper());
            mSAMusicKKController = new SAMusicKKController(mContext, mSAPMessageListener, mainHandler);
        } else {
            mainHandler = new Handler(Looper.myLooper());
            mSAMusicLPController = new SAMusicLPController(mContext, mSAPMessageListener, mainHandler);
        }
    }
    
    /**
     * Closes the sockets before the controllers, so nothing new is received while the controllers
     * shut down. Afterwards every field used by addSocketConnection and the listener is null.
     */
    public void closeMediator() {
        if (mSAPMessageConnections != null) {
            mSAPMessageConnections.closeAllSocketConnections();
            mSAPMessageConnections = null;
        }
        
        if (mSAPMessageListener != null) {
            mSAPMessageListener = null;
        }
        
        if (mSAMusicJBController != null) {
            mSAMusicJBController.closeController();
            mSAMusicJBController = null;
        }
        
        if (mSAMusicKKController != null) {
            mSAMusicKKController.closeController();
            mSAMusicKKController = null;
        }
        
        if (mSAMusicLPController != null) {
            mSAMusicLPController.closeController();
            mSAMusicLPController = null;
        }
    }
    
    /**
     * The LP controller is notified only when the connection set accepted the socket. The log says
     * "null" both for a null socket and for a socket that was not added.
     */
    public void addSocketConnection(SASocket socket) {
        boolean isAdded = false;
        
        if (socket != null) {
            isAdded = mSAPMessageConnections.addSocketConnection(socket, mSAPMessageListener);
            
            // Only the LP controller is told about new connections; the JB and KK controllers get
            // no notification here.
            if (isAdded && mSAMusicLPController != null) {
                mSAMusicLPController.sendNewConncectionAdded();
            }
        }
        Log.d(TAG, "addSocketConnection(): Socket is " + (isAdded ? "added" : "null"));
    }
    
    /**
     * The intent must be non-null, because getAction is called on it directly. A null action, or
     * an action that is neither boot-completed nor in LISTEN_ACTIONS, is ignored.
     */
    public void handleOnStartCommand(Intent intent) {
        String action = intent.getAction();
        
        if (action != null) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                handleBootCompleted();
            } else if (SAMusicConstants.MediaAction.LISTEN_ACTIONS.contains(action)) {
                receiveMusicStatusChanged(intent);
            }
        }
    }
    
    /**
     * Because only one controller exists, the order of the null checks here and in the next two
     * methods never changes which controller is called.
     */
    private void handleBootCompleted() {
        if (mSAMusicJBController != null) {
            mSAMusicJBController.handleBootCompleted();
        } else if (mSAMusicKKController != null) {
            mSAMusicKKController.handleBootCompleted();
        } else if (mSAMusicLPController != null) {
            mSAMusicLPController.handleBootCompleted();
        }
    }
    
    private void receiveMusicStatusChanged(Intent intent) {
        if (mSAMusicJBController != null) {
            mSAMusicJBController.handleMusicStatusChanged(intent);
        } else if (mSAMusicKKController != null) {
            mSAMusicKKController.handleMusicStatusChanged(intent);
        } else if (mSAMusicLPController != null) {
            mSAMusicLPController.handleMusicStatusChanged(intent);
        }
    }
    
    private void receiveSAPMessage(byte[] data) {
        if (mSAMusicJBController != null) {
            mSAMusicJBController.receiveSAPMessage(data);
        } else if (mSAMusicKKController != null) {
            mSAMusicKKController.receiveSAPMessage(data);
        } else if (mSAMusicLPController != null) {
            mSAMusicLPController.receiveSAPMessage(data);
        }
    }

    /**
     * Is handed to both the controller and the connection set, so it is the single route between
     * sockets and controller in both directions.
     */
    private class SAPMessageListenerImpl implements SAPMessageListener {
        /**
         * Used as the channel for both plain and secure sends.
         */
        private static final int SAMUSIC_SAP_CHANNEL_ID = 100;
        
        /**
         * Drops the message, logging only, when the service is disabled, the text is empty or no
         * socket is connected. Checks stop at the first failure.
         */
        @Override
        public void onSendSAPMessage(final boolean isSecured, final String message) {
            if (!SAMusicDeviceHelper.isServiceEnabled(mContext)) {
                Log.e(TAG, "onSendSAPMessage(): Notification listener is disabled.");
                return;
            }
            
            if (TextUtils.isEmpty(message)) {
                Log.e(TAG, "onSendSAPMessage(): There is no sending message.");
                return;
            }

            final SAPMessageSocket conn = mSAPMessageConnections.getConnectedSocket();
            
            if (conn == null) {
                Log.e(TAG, "onSendSAPMessage(): There is no socket connection.");
                return;
            }

            // The socket write runs on a new thread so the caller is not blocked by I/O. An
            // IOException is printed and the message is lost, with no retry.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "sendSAPMessage(" + message + ")");
                        if (isSecured) {
                            // String.getBytes() encodes with the platform default charset.
                            conn.secureSend(SAMUSIC_SAP_CHANNEL_ID, message.getBytes());
                        } else {
                            conn.send(SAMUSIC_SAP_CHANNEL_ID, message.getBytes());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }, "THR:SAPMessageListenerSender");
            thread.start();
        }

        @Override
        public void onReceiveSAPMessage(int channelId, final byte[] bytes) {
            if (!SAMusicDeviceHelper.isServiceEnabled(mContext)) {
                Log.e(TAG, "onReceiveSAPMessage(): Notification listener is disabled.");
                return;
            }
            
            if (bytes == null || bytes.length == 0) {
                Log.e(TAG, "onReceiveSAPMessage(): There is no received data.");
                return;
            }

            // The Lollipop controller gets each message on mainHandler, the thread its media
            // callbacks run on. The older controllers get each on a fresh thread, so they may see
            // messages concurrently and out of order.
            Runnable receive = new Runnable() {
                @Override
                public void run() {
                    SAMusicMediator.this.receiveSAPMessage(bytes);
                }
            };
            if (mSAMusicLPController != null) {
                mainHandler.post(receive);
            } else {
                new Thread(receive, "THR:SAPMessageListenerReceiver").start();
            }
        }

        @Override
        public void onConnectionLost(int socketHashCode) {
            boolean isEmptyConnections = mSAPMessageConnections.removeSocketConnection(socketHashCode);

            Log.d(TAG, "onConnectionLost(" + socketHashCode + "): " + (isEmptyConnections ?  "empty" : "not empty"));

            if (isEmptyConnections && mOnSelfStopServiceListener != null) {
                mOnSelfStopServiceListener.onStopService();
            }
        }
    }
}
