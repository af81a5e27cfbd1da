/*
 * Runs one request/response exchange with the connected peer as a state machine whose states are
 * messages posted to a handler on a dedicated HandlerThread. A caller first calls onPrepare to
 * store the agent and learn whether it is idle, then onRequest, which marks the agent busy,
 * installs command and file-transfer receivers and posts the connecting state. From there the
 * states go: connect, send the action's request data, take the reply through the command receiver,
 * optionally push a file, and finally clear the receivers and hand the result and error to the
 * action's receiver. A Timer restarted at each phase posts a time-out state if the peer goes
 * quiet.
 */
package com.sec.accessory.fotaprovider.socket.request;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sec.accessory.fotaprovider.backend.FotaSAAgent;
import com.sec.accessory.fotaprovider.backend.SACommandReceiver;
import com.sec.accessory.fotaprovider.backend.SAFileTransferReceiver;
import com.sec.android.fotaprovider.common.Log;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SocketConnect {

    /**
     * Time-outs in milliseconds: 60 s for connecting and between file progress reports, 40 s for
     * the command send and its reply.
     */
    private static final long SENDING_FILE_TIMEOUT = 60000;

    private static final long CONNECTING_TIMEOUT = 60000;

    private static final long DEFAULT_TIMEOUT = 40000;

    /**
     * Message codes for the handler; each value is a state the handler switches on, and the
     * failure states each set a SocketError code before moving to STATE_COMPLETED_SOCKET.
     */
    private static final int STATE_CONNECTING_SOCKET = 10;

    private static final int STATE_CONNECTED_SUCCESS = 20;

    private static final int STATE_CONNECTED_FAIL = 25;

    private static final int STATE_SENT_COMMAND_COMPLETED = 30;

    private static final int STATE_SENT_COMMAND_FAIL = 35;

    private static final int STATE_START_SENDING_FILE = 40;

    private static final int STATE_SENDING_FILE = 50;

    private static final int STATE_SENT_FILE_SUCCESS = 51;

    private static final int STATE_SENT_FILE_FAIL = 52;

    private static final int STATE_CONNECTLOST_FAIL = 60;

    private static final int STATE_TIMEOUT_FAIL = 70;

    private static final int STATE_COMPLETED_SOCKET = 200;

    /**
     * Static, so one looper thread is shared by all instances; onRequest quits and replaces it.
     */
    public static HandlerThread thread = null;

    private volatile Looper mSocketLooper;

    private SocketHandler mSocketHandler = null;

    private FotaSAAgent mAgent = null;

    private SocketAction mSocketAction = null;

    private SocketResult mSocketResult = null;

    private SocketError mSocketError = null;

    /**
     * Also static: the one pending time-out is shared across instances, and each set* method
     * overwrites it after the previous one was cancelled.
     */
    private static Timer mTimeOutTimer = null;

    /**
     * Stores the agent for the following onRequest call and returns true only if it is non-null
     * and not already marked in progress; the agent is stored even when the answer is false.
     */
    public boolean onPrepare(FotaSAAgent agent) {
        boolean bSuccess = false;
        Log.I("Prepare Socket Connection");
        mAgent = agent;

        if (mAgent == null) {
            Log.W("Socket Service is null");
        } else if (!mAgent.isProgress()) {
            bSuccess = true;
        }
        return bSuccess;
    }

    public void onRequest(SocketAction action) {
        Log.I("Request Socket Connection");

        if (mAgent == null) {
            Log.W("Socket Service is null");
        } else {
            // Marks the agent busy so onPrepare refuses overlapping requests until onResponse
            // clears the flag.
            mAgent.setProgress(true);

            // Any earlier looper thread is quit and replaced so each request gets a fresh handler;
            // if quit reports false the old thread and handler stay in use.
            if (thread != null && thread.quit()) {
                thread = null;
            }
            if (thread == null) {
                thread = new HandlerThread("T[GFotaSocketConnectHandler]");
                thread.start();
                mSocketLooper = thread.getLooper();
                if (mSocketLooper != null) {
                    mSocketHandler = new SocketHandler(mSocketLooper);
                } else {
                    Log.W("Thread Looper is null");
                }
            }

            mSocketAction = action;
            // A null action fails at once with error 110; onResponse then clears the busy flag but
            // has no receiver to call.
            if (mSocketAction == null) {
                Log.W("Wrong input Parameters");
                mSocketError = SocketError.createSocketError(110);
                mSocketHandler.sendNextState(STATE_COMPLETED_SOCKET);
            } else {
                Log.I("Socket Action: " + mSocketAction.getSocketName());

                // Agent callbacks mostly just post states, so the state changes run in order on
                // the handler thread.
                mAgent.setCommandReceiver(new SACommandReceiver() {
                    @Override
                    public void onConnected(boolean bSuccess) {
                        if (bSuccess) {
                            mSocketHandler.sendNextState(STATE_CONNECTED_SUCCESS);
                        } else {
                            mSocketHandler.sendNextState(STATE_CONNECTED_FAIL);
                        }
                    }

                    @Override
                    public void onReceiveResult(String data) {
                        String szPeerName = mAgent.getDeviceNameByBTAddress();

                        // Without a peer name the reply is not parsed and counts as a failed
                        // command (error 120).
                        if (TextUtils.isEmpty(szPeerName)) {
                            mSocketHandler.sendNextState(STATE_SENT_COMMAND_FAIL);
                        } else {
                            // The action parses the reply, using the peer name, into
                            // mSocketResult, which STATE_SENT_COMMAND_COMPLETED then reads.
                            mSocketResult = mSocketAction.getCmdResult(data, szPeerName);
                            // a command followed by a file transfer
                            if (mSocketAction.getType() == SocketAction.TYPE_COMMAND_WITH_FILE) {
                                // Only a successful command result moves on to the file transfer.
                                // It is cleared so the final result comes from the transfer. On
                                // failure the command result completes the exchange.
                                if (mSocketResult != null && mSocketResult.isSuccess()) {
                                    mSocketResult = null;
                                    mSocketHandler.sendNextState(STATE_START_SENDING_FILE);
                                } else {
                                    mSocketHandler.sendNextState(STATE_SENT_COMMAND_COMPLETED);
                                }
                            } else {
                                mSocketHandler.sendNextState(STATE_SENT_COMMAND_COMPLETED);
                            }
                        }
                    }

                    @Override
                    public void onConnectionLost(int reason, boolean isExpected) {
                        // Any lost connection, whatever its reason or whether it was expected,
                        // ends the exchange with error 150.
                        mSocketHandler.sendNextState(STATE_CONNECTLOST_FAIL);
                    }
                });

                mAgent.setFileTransferReceiver(new SAFileTransferReceiver() {
                    @Override
                    public void onFileTransferStart() {
                        // Start and progress are forwarded to the action's receiver straight from
                        // the callback, not through the handler.
                        notifyFileStart();
                    }

                    @Override
                    public void onFileTransferProgress(int percentage) {
                        // Each progress report restarts the 60 s file timer, so the time-out
                        // measures silence between reports, not the whole transfer.
                        mSocketHandler.sendNextState(STATE_SENDING_FILE);
                        notifyFileProgress(percentage);
                    }

                    @Override
                    public void onFileTransferSendComplete(boolean isSuccess, int reason) {
                        // The action builds the result from the transfer outcome for success and
                        // failure alike; on failure the error passed in arg1 is what the handler
                        // stores.
                        mSocketResult = mSocketAction.getFilTransResult(isSuccess);
                        if (isSuccess) {
                            mSocketHandler.sendNextState(STATE_SENT_FILE_SUCCESS);
                        } else {
                            // map the transfer failure reason to a socket error code
                            int nError;
                            // Example: reason 8 maps to 150, the same code as a lost connection,
                            // 11 maps to 160, and any other value such as 3 maps to 130.
                            switch (reason) {
                                case 4:
                                case 5:
                                case 8:
                                case 9:
                                    nError = 150;
                                    break;
                                case 11:
                                    nError = 160;
                                    break;
                                default:
                                    nError = 130;
                                    break;
                            }
                            mSocketHandler.sendNextState(STATE_SENT_FILE_FAIL, nError);
                        }
                    }
                });
                mSocketHandler.sendNextState(STATE_CONNECTING_SOCKET);
            }
        }
    }

    private void onResponse() {
        Log.I("Response Socket Connection");
        // The busy flag is cleared before the callback, so a new onPrepare made from inside
        // onResponse succeeds; result or error may each be null.
        mAgent.setProgress(false);
        if (mSocketAction != null && mSocketAction.getSocketReceiver() != null) {
            mSocketAction.getSocketReceiver().onResponse(mSocketResult, mSocketError);
        }
    }

    private void notifyFileStart() {
        if (mSocketAction.getSocketReceiver() != null) {
            mSocketAction.getSocketReceiver().onFileTransferStart();
        }
    }

    private void notifyFileProgress(int percentage) {
        if (mSocketAction.getSocketReceiver() != null) {
            mSocketAction.getSocketReceiver().onFileProgress(percentage);
        }
    }

    /**
     * Each update* method cancels the current timer before scheduling the next, so the timers of
     * earlier phases are cancelled.
     */
    private void updateTimeoutForConnecting() {
        removeTimeout();
        setConnectingTimeout();
    }

    private void updateTimeoutForSendingFile() {
        removeTimeout();
        setSendingFileTimeout();
    }

    private void updateTimeout() {
        removeTimeout();
        setTimeout();
    }

    /**
     * Each schedule creates a new Timer, with its own background thread, whose single task posts
     * STATE_TIMEOUT_FAIL after the delay.
     */
    private void setConnectingTimeout() {
        Log.I("Set timer for Init");
        mTimeOutTimer = new Timer("T:SocketConnection");
        mTimeOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.W("Detect Time-out in Init");
                mSocketHandler.sendNextState(STATE_TIMEOUT_FAIL);
            }
        }, CONNECTING_TIMEOUT);
    }

    private void setSendingFileTimeout() {
        Log.I("Set timer for Send");
        mTimeOutTimer = new Timer("T:SocketConnection2");
        mTimeOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.W("Detect Time-out in Sending File");
                mSocketHandler.sendNextState(STATE_TIMEOUT_FAIL);
            }
        }, SENDING_FILE_TIMEOUT);
    }

    private void setTimeout() {
        Log.I("Set timer");
        mTimeOutTimer = new Timer("T:SocketConnection3");
        mTimeOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.W("Detect Time-out");
                mSocketHandler.sendNextState(STATE_TIMEOUT_FAIL);
            }
        }, DEFAULT_TIMEOUT);
    }

    /**
     * Cancels but keeps the reference, so later calls cancel the same timer again, which has no
     * effect; the error log appears only before any timer was ever created.
     */
    private void removeTimeout() {
        if (mTimeOutTimer != null) {
            Log.I("Timer removed");
            mTimeOutTimer.cancel();
        } else {
            Log.E("failed to remove timer");
        }
    }

    private class SocketHandler extends Handler {

        SocketHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs every state on the looper thread; most states cancel or restart the timer first,
         * then post the next state instead of calling it directly.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_CONNECTING_SOCKET:
                    Log.I("Socket State: Start connecting socket");
                    // Starts the 60 s connect timer; reuses a socket that is already connected,
                    // otherwise asks the agent to find peers, whose result comes back through
                    // onConnected.
                    updateTimeoutForConnecting();
                    try {
                        if (mAgent.getSocket() != null && mAgent.getSocket().isConnected()) {
                            mSocketHandler.sendNextState(STATE_CONNECTED_SUCCESS);
                        } else {
                            mAgent.findBTPeersForRequestConnect();
                        }
                    } catch (Exception e) {
                        Log.W("Exception : " + e.toString());
                        mSocketHandler.sendNextState(STATE_CONNECTED_FAIL);
                    }
                    break;
                case STATE_CONNECTED_SUCCESS:
                    Log.I("Socket State: Complete to connect socket");
                    // Switches to the 40 s timer, which covers both sending the request and
                    // waiting for the reply.
                    updateTimeout();
                    if (mAgent.getSocket() == null) {
                        mSocketHandler.sendNextState(STATE_SENT_COMMAND_FAIL);
                    } else {
                        // The send runs on its own thread so the looper stays free to handle a
                        // time-out or lost connection while sending; a failure posts error 120.
                        Thread sendThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mAgent.getSocket().send(
                                            125,
                                            mSocketAction.getRequestData());
                                } catch (IOException e) {
                                    Log.W("IOException : " + e.toString());
                                    mSocketHandler.sendNextState(STATE_SENT_COMMAND_FAIL);
                                } catch (Exception e) {
                                    Log.W("Socket State: cannot get socket. Failure");
                                    Log.W("Exception : " + e.toString());
                                    mSocketHandler.sendNextState(STATE_SENT_COMMAND_FAIL);
                                }
                            }
                        }, "THR:SocketConnect");
                        sendThread.start();
                    }
                    break;
                case STATE_CONNECTED_FAIL:
                    Log.I("Socket State: Fail to connect socket");
                    removeTimeout();
                    mSocketError = SocketError.createSocketError(110);
                    mSocketHandler.sendNextState(STATE_COMPLETED_SOCKET);
                    break;
                case STATE_SENT_COMMAND_COMPLETED:
                    Log.I("Socket State: Complete to send command");
                    // A null result is ignored here, leaving the 40 s timer running so the
                    // exchange then ends with time-out error 140. Otherwise the result's own
                    // error, if any, becomes the exchange's error.
                    if (mSocketResult != null) {
                        removeTimeout();
                        mSocketError = mSocketResult.getErrorResult();
                        mSocketHandler.sendNextState(STATE_COMPLETED_SOCKET);
                    }
                    break;
                case STATE_SENT_COMMAND_FAIL:
                    Log.I("Socket State: Fail to send command");
                    removeTimeout();
                    mSocketError = SocketError.createSocketError(120);
                    mSocketHandler.sendNextState(STATE_COMPLETED_SOCKET);
                    break;
                case STATE_START_SENDING_FILE:
                    Log.I("Socket State: Start sending file");
                    // Checks in turn that the socket exists, the action gives a non-empty path,
                    // the file exists and the agent accepts it; any failure posts error 130. On
                    // success nothing is posted, since progress and completion arrive through the
                    // file-transfer receiver.
                    updateTimeoutForSendingFile();
                    if (mAgent.getSocket() == null) {
                        Log.I("Socket State: Fail to send file - cannot get socket");
                        mSocketHandler.sendNextState(STATE_SENT_FILE_FAIL, 130);
                    } else {
                        String fileName = mSocketAction.getRequestFilePath();
                        if (TextUtils.isEmpty(fileName)) {
                            Log.I("Socket State: Fail to send file - cannot get file path");
                            mSocketHandler.sendNextState(STATE_SENT_FILE_FAIL, 130);
                        } else {
                            File file = new File(fileName);
                            if (!file.exists()) {
                                Log.I("Socket State: Fail to send file - cannot get file");
                                mSocketHandler.sendNextState(STATE_SENT_FILE_FAIL, 130);
                            } else {
                                if (!mAgent.sendFile(fileName)) {
                                    Log.I("Socket State: Fail to send file - cannot send file");
                                    mSocketHandler.sendNextState(STATE_SENT_FILE_FAIL, 130);
                                }
                            }
                        }
                    }
                    break;
                case STATE_SENDING_FILE:
                    Log.I("Socket State: Sending file.....");
                    updateTimeoutForSendingFile();
                    break;
                case STATE_SENT_FILE_SUCCESS:
                    Log.I("Socket State: Succss to send file");
                    // mSocketResult was already set by onFileTransferSendComplete, so completion
                    // reports that result.
                    removeTimeout();
                    mSocketHandler.sendNextState(STATE_COMPLETED_SOCKET);
                    break;
                case STATE_SENT_FILE_FAIL:
                    Log.I("Socket State: Fail to send file");
                    removeTimeout();
                    // Stops the agent's current transfer before reporting the code carried in arg1
                    // (130, 150 or 160).
                    mAgent.stopFile(mAgent.getTransId());
                    mSocketError = SocketError.createSocketError(msg.arg1);
                    mSocketHandler.sendNextState(STATE_COMPLETED_SOCKET);
                    break;
                case STATE_CONNECTLOST_FAIL:
                    Log.I("Socket State: Lost socket connection");
                    removeTimeout();
                    mSocketError = SocketError.createSocketError(150);
                    mSocketHandler.sendNextState(STATE_COMPLETED_SOCKET);
                    break;
                case STATE_TIMEOUT_FAIL:
                    Log.I("Socket State: Time out to communicate socket");
                    removeTimeout();
                    // A time-out can happen mid-transfer, so the current transfer is stopped
                    // before reporting error 140.
                    mAgent.stopFile(mAgent.getTransId());
                    mSocketError = SocketError.createSocketError(140);
                    mSocketHandler.sendNextState(STATE_COMPLETED_SOCKET);
                    break;
                case STATE_COMPLETED_SOCKET:
                    Log.I("Socket State: Finish socket connection");
                    // Receivers are detached before reporting so late agent callbacks no longer
                    // post into this state machine.
                    mAgent.setCommandReceiver(null);
                    mAgent.setFileTransferReceiver(null);
                    onResponse();
                    break;
                default:
                    Log.W("Socket State: Unknown state: " + msg.what);
                    break;
            }
            super.handleMessage(msg);
        }

        public void sendNextState(int what) {
            Message msg = new Message();
            msg.what = what;
            sendMessage(msg);
        }

        /**
         * The two-argument form carries the error code in arg1; only STATE_SENT_FILE_FAIL reads
         * it.
         */
        public void sendNextState(int what, int arg1) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            sendMessage(msg);
        }
    }
}
