/*
 * Wraps the accessory SDK agent. findPeer starts peer discovery and makeServiceConnection opens a
 * service connection. The SDK's asynchronous responses are turned into calls on a single
 * ISAPEventListener, and listener calls are skipped when none is set. A discovery answered with
 * the not-found code is retried on a Handler after one second and then after two, using a counter
 * shared by the response handler and the retry logic. A successful connection yields a
 * HostConnection socket, kept for closeConnection, which forwards received data and connection
 * losses to an IPeerEventListener.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

/**
 * packageName : com.samsung.android.hostmanager.connectionmanager
 *
 * Wearable Connectivity Layer
 */
public class SAAgentServiceV2 extends SAAgentV2 {

    public static final String TAG = "SAAgentService";
    /**
     * Passed to the SDK constructor as the socket type for service connections, so the sockets
     * given to onServiceConnectionResponse are HostConnection instances, which that method casts
     * to.
     */
    private static final Class<HostConnection> SASOCKET_CLASS = HostConnection.class;
    private Handler mHandler = null;
    /**
     * Counts consecutive not-found discovery responses. Reset to zero when a peer is found or
     * after giving up.
     */
    private int retryFindPeerCount = 0;
    private static final String FIT2PLUGIN = "gearfit2plugin";
    private static final String GEAROPLUGIN = "gearoplugin";

    /**
     * Kept as one instance so removeCallbacks can cancel a pending delayed retry.
     */
    private Runnable mFindPeerTask = new Runnable() {

        @Override
        public void run() {
            DLog.d_service(TAG, "retry to call findPeer()");
            findPeer();
        }
    };
    public enum AgentErrorType {
        FAIL, SUCCESS,
    };

    public enum ConnectionLostReason {
        DEVICE_DETACHED, PEER_DISCONNECTED, UNKNOWN_REASON
    };

    /**
     * onPeerAgentFound to send device object and onConnected to send SASocket object
     */
    public interface ISAPEventListener {
        public void onPeerAgentFound(SAPeerAgent peerAgent, int result);
        public void onError(String address, String error, int errorCode);
        public void onConnected(SAPeerAgent peerAgent, HostConnection socket, AgentErrorType errorType);
        public void onRetryRequestServiceConnection(SAPeerAgent peerAgent);
        public void onDestroy();
    };


    private ISAPEventListener mEventListener = null;

    public class HostConnection extends SASocket {
        public static final String TAG = "HostConnection";
        /**
         * Stays null until set; in that case received data and connection losses are only logged.
         */
        IPeerEventListener mSocketListener = null;

        public HostConnection() {
            super(HostConnection.class.getName());
            DLog.v_service(TAG, "HostConnection constructor!!");
        }

        public void setPeerEventListener(IPeerEventListener listener) {
            mSocketListener = listener;
        }

        /**
         * Invoked when an error occurs on the socket.
         */
        @Override
        public void onError(int id , String address, int errorCode)
        {
            // Socket errors are only logged and never reach the peer listener.
            DLog.w_service(TAG, "HostConnection onError!!");
        }

        /**
         * Invoked when data is received.
         *
         * @param channelId The channel id where the data is received.
         * @param data The byte array data, which is received.
         */
        @Override
        public void onReceive(int channelId , byte[] data) {
            DLog.d_service(TAG, "onReceive, address : " + getConnectedPeerAgent().getAccessory().getAddress());

            // Data is passed on unchanged and flagged SUCCESS. With no listener it is dropped
            // after logging.
            if ( mSocketListener != null) {
                mSocketListener.onReceivedData(data, AgentErrorType.SUCCESS);
            }
        }

        /**
         * Invoked when the SAP session is closed
         */
        @Override
        protected void onServiceConnectionLost(int reason) {
            DLog.d_service(TAG, "[SAP] HostConnection onServiceConnectionLost : " + reason);

            if ( mSocketListener != null) {
                mSocketListener.onServiceConnectionLost(getReason(reason));
            }
        }

        /**
         * Maps SDK loss codes: 521 to DEVICE_DETACHED, 513 to PEER_DISCONNECTED, and 512 or any
         * other value to UNKNOWN_REASON.
         */
        private ConnectionLostReason getReason(int reason) {
            switch(reason) {
                case 521:
                    return ConnectionLostReason.DEVICE_DETACHED;
                case 513:
                    return ConnectionLostReason.PEER_DISCONNECTED;
                case 512:
                    return ConnectionLostReason.UNKNOWN_REASON;
                default:
                    return ConnectionLostReason.UNKNOWN_REASON;
            }
        }
    }

    /**
     * Receives data and connection loss events of a HostConnection
     */
    public interface IPeerEventListener {
        void onReceivedData(byte[] data, AgentErrorType errorType);
        void onServiceConnectionLost(ConnectionLostReason reason);
    };


    public SAAgentServiceV2(Context context) {
        super(TAG, context, SASOCKET_CLASS);
        // The Handler binds to the looper of the constructing thread, so delayed findPeer retries
        // run there, and that thread needs a Looper.
        mHandler = new Handler();
        SA mAccessory = new SA();
        // SDK initialization failures are logged and caught here, so construction continues. Every
        // unsupported-SDK error goes through processUnsupportedException, whatever its type.
        try {
            mAccessory.initialize( context);
        } catch (SsdkUnsupportedException e) {
            // Error Handling here
            if(processUnsupportedException(e) == true) {
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            /*
             * Your application can not use Samsung Accessory SDK. Your application should work smoothly
             * without using this SDK or U can use other SDk
             */
        }
    }

    private HostConnection mConnectionHandler = null;

    /**
     * Returns true only when a socket stored by a successful connection response exists. The
     * reference is cleared, so a second call returns false.
     */
    public boolean closeConnection() {
        if ( mConnectionHandler != null) {
            mConnectionHandler.close();
            mConnectionHandler = null;
            return true;
        }
        return false;
    }

    /**
     * Prints the exception and logs a message for a missing or outdated library. Returns false
     * only for the update-recommended type and true for every other type.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        e.printStackTrace();
        int errType = e.getType();
        if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
                || errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            /*
             * Your application can not use Samsung Accessory SDK. You application should work smoothly
             * without using this SDK, or you may want to notify user and close your application gracefully
             * (release resources, stop Service threads, close UI thread, etc.)
             */
        } else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            Log.e(TAG,"You need to install Samsung Accessory SDK to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            Log.e(TAG,"You need to update Samsung Accessory SDK to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
            Log.e(TAG,"We recommend that you update your Samsung Accessory SDK before using this application.");
            return false;
        }
        return true;
    }

    public void setEventListener(ISAPEventListener listener) {
        // Replaces any earlier listener; only one listener receives events.
        mEventListener = listener;
    }

    public void findPeer() {
        DLog.d_service(TAG, "[SAP] findPeer Request");
        // Results arrive later in onFindPeerAgentsResponse.
        findPeerAgents();
    }

    public void makeServiceConnection(SAPeerAgent peerAgent) {
        DLog.d_service(TAG, "[SAP] makeServiceConnection : requestServiceConnection");
        // The outcome arrives later in onServiceConnectionResponse.
        requestServiceConnection(peerAgent);
    }

    /**
     * Called from SAAgentService.onDestroy. It only notifies the listener; it does not close the
     * stored connection or cancel pending retries.
     */
    public void onDestroy() {
        if(mEventListener != null) {
            mEventListener.onDestroy();
        }
    }

    /**
     * Override to handle success, error conditions
     */

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorString, int errorCode ){
        // The listener gets the error only when the peer's accessory address can be read;
        // otherwise the error is just logged.
        super.onError( peerAgent, errorString, errorCode);
        DLog.w_service(TAG, "[SAP] onError, errorMessage: " + errorString + ", errorCode: " + errorCode);

        if( peerAgent != null && peerAgent.getAccessory() != null && mEventListener != null) {
            mEventListener.onError(peerAgent.getAccessory().getAddress(), errorString, errorCode);
        }
    }


    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {

        // Each agent needs an accessory and a product id, and a listener must be set. The first
        // failed check returns at once and skips the remaining agents. The result code is checked
        // inside the loop, so it is acted on once for each agent that passes.
        if ((peerAgents != null)) {
            for(SAPeerAgent agent : peerAgents) {
                SAPeerAccessory sapAccessory = agent.getAccessory();
                if (sapAccessory != null) {
                    String strDevice = sapAccessory.getProductId();
                    if (strDevice != null) {
                        if (mEventListener != null) {
                            if (result == 0) {
                                DLog.k_service(TAG, "[SAP] onFindPeerAgentResponse : PEER_AGENT_FOUND");
                                // A found peer after retries cancels any queued retry and restarts
                                // the retry sequence from zero.
                                if(retryFindPeerCount != 0)
                                {
                                    retryFindPeerCount = 0;
                                    mHandler.removeCallbacks(mFindPeerTask);
                                }
                                mEventListener.onPeerAgentFound(agent, result);
                           } else if (result == 1794) {
                               // Not-found results start or continue the delayed retry sequence.
                               DLog.k_service(TAG, "[SAP] onFindPeerAgentResponse : FINDPEER_SERVICE_NOT_FOUND");
                               retryFindPeer();
                           } else if (result == 3085) {
                               // Duplicate discovery requests are reported with a null address.
                               DLog.d_service(TAG, "[SAP] onFindPeerAgentResponse : FINDPEER_DUPLICATE_REQUEST");
                               if (mEventListener != null) {
                                   mEventListener.onError(null, "FINDPEER_DUPLICATE_REQUEST",
                                                          3085);
                                }
                            } else {
                                DLog.w_service(TAG, "[SAP] onFindPeerAgentResponse errorCode: " + result);
                            }
                        } else {
                            DLog.w_service(TAG, "[SAP] onFindPeerAgentResponse - mEventListener is null");
                            return;
                        }
                    } else {
                        DLog.w_service(TAG, "[SAP] onFindPeerAgentResponse - getProductId is null");
                        return;
                    }
                } else {
                    DLog.w_service(TAG, "[SAP] onFindPeerAgentResponse - SAPeerAgent.getAccessory() is null");
                    return;
                }
            }
        } else {
                // With no agents, not-found and duplicate codes are handled as in the loop, but a
                // success code produces no callback because there is no agent to report.
                DLog.w_service(TAG, "[SAP] onFindPeerAgentResponse - SAPeerAgent is null");
                if (result == 1794) {
                    retryFindPeer();
                } else if (result == 3085 && mEventListener != null) {
                    mEventListener.onError(null, "FINDPEER_DUPLICATE_REQUEST", 3085);
                }
        }
    }

    /**
     * The first not-found response schedules findPeer after 1000 ms and sets the count to 1. The
     * second schedules it after 2000 ms and sets the count to 2. The third resets the count and
     * cancels any queued retry instead of scheduling, so at most two delayed retries follow one
     * initial request.
     */
    private void retryFindPeer() {
        if(retryFindPeerCount == 0) {
            retryFindPeerCount++;
            mHandler.postDelayed(mFindPeerTask, 1000);
        } else if (retryFindPeerCount == 1) {
            retryFindPeerCount++;
            mHandler.postDelayed(mFindPeerTask, 2000);
        } else {
            DLog.w_service(TAG, "fail to call findPeer() with 3 retry");
            retryFindPeerCount = 0;
            mHandler.removeCallbacks(mFindPeerTask);
        }
    }
    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int errorCode) {
        Log.d(TAG, getClass().getSimpleName() + " - onServiceConnectionResponse result = " + errorCode);
        HostConnection hostConnection = (HostConnection) socket;

        // Only a zero result stores the socket for closeConnection. The already-exists result
        // reports SUCCESS with this socket but leaves the stored one unchanged.
        if (errorCode == 0) {
            DLog.d_service(TAG, "[SAP] onServiceConnectionResponse : CONNECTION_SUCCESS");
            mConnectionHandler = hostConnection;
            if ( mEventListener != null) {
                DLog.d_service(TAG, "[SAP] onServiceConnectionResponse : onConnected");
                mEventListener.onConnected(peerAgent, hostConnection, AgentErrorType.SUCCESS);
            }
        } else if (errorCode ==  1029 ) {
            DLog.d_service(TAG, "[SAP] onServiceConnectionResponse : CONNECTION_ALREADY_EXIST");
            if ( mEventListener != null) {
                DLog.d_service(TAG, "[SAP] onServiceConnectionResponse : onConnected");
                mEventListener.onConnected(peerAgent, hostConnection, AgentErrorType.SUCCESS);
            }
        } else if (errorCode == 1030) {
            // No-response, network and service-limit failures are handed to the listener through
            // onRetryRequestServiceConnection. This class does not retry them itself.
            DLog.w_service(TAG, "[SAP] onServiceConnectionResponse : CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE");
            if ( mEventListener != null) {
                DLog.v_service(TAG, "onRetryRequestServiceConnection");
                mEventListener.onRetryRequestServiceConnection(peerAgent);
            }
        } else if (errorCode == 1280) {
            DLog.w_service(TAG, "[SAP] onServiceConnectionResponse : CONNECTION_FAILURE_NETWORK");
            if ( mEventListener != null) {
                DLog.v_service(TAG, "onRetryRequestServiceConnection");
                mEventListener.onRetryRequestServiceConnection(peerAgent);
            }
        } else if (errorCode == 1037) {
            DLog.w_service(TAG, "[SAP] onServiceConnectionResponse : CONNECTION_FAILURE_SERVICE_LIMIT_REACHED");
            if ( mEventListener != null) {
                DLog.v_service(TAG, "onRetryRequestServiceConnection");
                mEventListener.onRetryRequestServiceConnection(peerAgent);
            }
        } else if (errorCode == 1028) {
            // Unreachable-device failures go to onError with the accessory address, and are only
            // logged when that address cannot be read.
            if ( mEventListener != null) {
                DLog.w_service(TAG, "[SAP] onError : CONNECTION_FAILURE_DEVICE_UNREACHABLE");
                if ( peerAgent != null && peerAgent.getAccessory() != null ) {
                    mEventListener.onError(peerAgent.getAccessory().getAddress(), "CONNECTION_FAILURE_DEVICE_UNREACHABLE", errorCode);
                } else {
                    DLog.w_service(TAG, "[SAP] onServiceConnectionResponse : peerAgent/Accessory  is null");
                }
            }
        } else {
            // Any other code is reported to onConnected as a failed attempt with FAIL and the cast
            // socket.
            DLog.w_service(TAG, "[SAP] onServiceConnectionResponse erorCode: "+errorCode);
            if ( mEventListener != null) {
                mEventListener.onConnected(peerAgent, hostConnection, AgentErrorType.FAIL);
            }
        }
    }
}
