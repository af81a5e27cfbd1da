/*
 * Syncs sticker images from the phone to a connected watch over an accessory-SDK service
 * connection, driven by JSON requests the watch sends on the socket. A "sticker-sync-start-req"
 * runs setAREmojiURIs (AR stickers) or the bitmoji callback chain; either builds an Intent that
 * CheckSendListTask turns into mLocalImages. Then performManualSend, send and sendFilesToPeer run,
 * and sendFilesToPeer writes the start response and the send-start request. When the watch answers
 * "sticker-send-start-rsp" with success, sendFilesToPeerByOne starts a loop: mSendFileHandler
 * sends one file, and onTransferCompleted schedules the next or calls finishTransfer. mSendStatus,
 * the counters, mLocalImages and the mSendId map are shared by these handlers, callbacks and the
 * background task, and only mSendId is guarded by a lock. Commands wait in mCommandQueue until a
 * peer connects, and a delayed runnable closes the socket after a disconnect request.
 */
package com.samsung.accessory.goproviders.sasticker.provider;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sasticker.ardata.ArEmojiData;
import com.samsung.accessory.goproviders.sasticker.ardata.ArEmojiDatabaseWrapper;
import com.samsung.accessory.goproviders.sasticker.ardata.ArEmojiItemData;
import com.samsung.accessory.goproviders.sasticker.arutils.ArEmojiUtil;
import com.samsung.accessory.goproviders.sasticker.bitmoji.emojiutils.BitmojiUtils;
import com.samsung.accessory.goproviders.sasticker.bitmoji.filemanage.BitmojiStickerCallBack;
import com.samsung.accessory.goproviders.sasticker.bitmoji.filemanage.BitmojiStickerManager;
import com.samsung.accessory.goproviders.sasticker.bitmoji.model.BitmojiSticker;
import com.samsung.accessory.goproviders.sasticker.data.SAAREmojiLocalImage;
import com.samsung.accessory.goproviders.sasticker.data.SAAREmojiLocalImageList;
import com.samsung.accessory.goproviders.sasticker.data.SAAREmojiSettings;
import com.samsung.accessory.goproviders.sasticker.datamodel.SAStickerTransferServiceImpl.ArFaceListMsg;
import com.samsung.accessory.goproviders.sasticker.datamodel.SAStickerTransferServiceImpl.ArTransferStartMsg;
import com.samsung.accessory.goproviders.sasticker.datamodel.SAStickerTransferServiceImpl.ArTransferStopCancelMsg;
import com.samsung.accessory.goproviders.sasticker.datamodel.SAStickerTransferServiceImpl.ArTransferSyncFeatureRspMsg;
import com.samsung.accessory.goproviders.sasticker.datamodel.SAStickerTransferServiceImpl.ArTransferSyncRequestMsg;
import com.samsung.accessory.goproviders.sasticker.datamodel.SAStickerTransferServiceImpl.ArTransferSyncStartRspMsg;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the accessory agent, whose connections are FTSenderConnection sockets given to
 * super, and as the listener for SAFileTransfer progress and completion events.
 */
public class SAStickerProvider extends SAAgentV2 implements SAFileTransfer.EventListener {

    private static final String TAG = SAStickerProvider.class.getSimpleName();
    public static final String ACTION_FINISH = "com.samsung.accessory.gallerytransferprovider.action_activityfinish";
    /**
     * Delay before the next file in the one-by-one loop when the current peer's transport is BT;
     * any other transport uses SENDING_DELAY_MILLIS_WIFI.
     */
    public static final long SENDING_DELAY_MILLIS_BT = 50;//0.05초
    public static final long SENDING_DELAY_MILLIS_WIFI = 3000;//3.0초
    /**
     * Message codes for mServiceCommandHandler. SEND_REQUEST (0) is also reused as the message
     * code in mSendFileHandler and mServicePeerCommandHandler. ServiceCommand.SEND_FILE is 2, so
     * posting it to mServiceCommandHandler lands in the SEND_FILES_TO_PEER_BT case.
     */
    private static final int SEND_REQUEST = 0;
    private static final int SEND_FILES_TO_PEER_WIFI = 1;
    private static final int SEND_FILES_TO_PEER_BT = 2;
    /**
     * Base value that isWiFiSupport scales and compares with the peer's profile version digits.
     */
    private static final int GALLERY_TRANSFER_VERSION = 20;
    private SASocket mSocket;

    /**
     * Current send status, one of {@link TransferState}.
     */
    private int mSendStatus = TransferState.IDLE;

    private Toast mToast;
    private SAFileTransfer mSAFileTransfer = null;
    private List<SAAREmojiLocalImage> mLocalImages;
    private Context mContext;
    private int mFindPeerRequestMode = FindPeerRequestMode.DEFAULT;
    private boolean mSendFilesAsBT = false;
    private boolean mSendFilesByOne = false;
    private boolean mAlreadySentFile = false;
    private SAPeerAgent mCurrentPeerAgent;
    private boolean mSupportWiFiTransfer = false;
    /**
     * Maps each file-transfer id returned by SAFileTransfer.send to its file path. Every read or
     * write synchronizes on the map itself. cancelFileTransfer and finishTransfer use it to cancel
     * outstanding transfers, and onProgressChanged uses it to ignore unknown ids.
     */
    HashMap<Integer, String> mSendId = new HashMap<Integer, String>();
    /**
     * Number of files that completed with ERROR_NONE in the current send. It goes into the
     * progress formula and into the "sticker-send-stop-req" message.
     */
    int mSentFileCount;
    /**
     * Size of mLocalImages for the current send. It is set by sendFiles, sendFilesToPeerByOne and
     * addSendFiles, and the loop ends when the counters reach it.
     */
    int mTotalcount;
    int mRequestCode;
    /**
     * Id of the most recent completed transfer. The cancel loops skip it, since it already
     * finished. It starts at Integer.MIN_VALUE before any completion.
     */
    int mFileCmpltdID = Integer.MIN_VALUE;
    /**
     * sendMessageSendEndIndication writes a stop message only while this is TransferMode.SEND.
     * performManualSend sets it, and a stopping cancel puts it back to IDLE.
     */
    int mSendMode = TransferMode.IDLE;

    private CheckSendListTask mCheckSendListTask;
    private WifiDirectManager mWifiDirectManager;
    private SharedPreferences mSettings;
    /**
     * Set true when a service connection succeeds, and re-read from the socket on connection loss.
     * The Wi-Fi failure path uses it to decide whether to open a BT connection first.
     */
    private boolean isServConnected;
    private SocketThread mSocketThread;
    /**
     * Transaction id stamped on outgoing messages. It is reloaded from preferences when a start
     * request, feature response or sync-start response is built, and reused as-is for stop,
     * face-info and sync-request messages.
     */
    private int mCurrentTransactionId = -1;
    /**
     * mCloseSocketRunnable only tears down when this is true. sendFiles clears it so an in-flight
     * send is not closed, and cancelSendOperation sets it again.
     */
    private boolean isNeedCloseConnection = true;
    private boolean isPowerSavingMode = false;
    private Handler mCloseSocketHandler = null;
    /**
     * BT peer of the current service connection. It is taken from the socket on connection and
     * cleared on connection loss or delayed close, so the next send searches for a peer again.
     */
    private SAPeerAgent mPeerAgent;

    /**
     * Transfer mode echoed back in start, stop and sync messages. It is overwritten by the "mode"
     * field of a sync-start request and reset to "manual" by sendStickerList.
     */
    private String mMode = "manual";
    /**
     * Either "arsticker" or "bitmoji" in the shown flows. It decides database updates, cleanup
     * after a send and which empty-case reply findPeersAndSendMessage sends.
     */
    private String mCategory = "";
    /**
     * Stickers to remove on the watch, each written as "package@image". The start request lists
     * them, and on a successful start response each entry is split on '@' to mark the row deleted.
     * CheckSendListTask may set this field to null.
     */
    private ArrayList<String> mDeleteFileList = new ArrayList<String>();
    /**
     * Image file name to package name. Start and face-info messages use it to prefix titles with
     * "package/", and onTransferCompleted uses it to find the row to mark synced.
     */
    private HashMap<String, String> filePackageMap = new HashMap<String, String>();
    /**
     * One-shot request flags set by incoming messages and read when the reply is written. The
     * sync-start request clears all five. mIsArNoStickerCase and mIsResetRequired change the
     * status code in sendSyncStartResp and are cleared there.
     */
    private boolean mIsFeatureRequest = false;
    private boolean mIsProviderSyncRequest = false;
    private boolean mIsArNoStickerCase = false;
    private boolean mIsResetRequired = false;
    private boolean mIsNoNewStickerToSyncCase = false;

    // H/M APIs
    private ICHostManagerInterface gHMInterface = null;
    /**
     * First wearable id reported by the host manager, or "" when none. It keys the per-device sync
     * preferences read and written through ArEmojiUtil.
     */
    private String mDeviceId = "";

    // variables for new sync logic
    private ArrayList<String> mPackagesSentToWatch = new ArrayList<String>();
    /**
     * Packages that lost stickers or were evicted during the diff. makeDBEntries re-inserts their
     * rows after the watch accepts the send, following the rows marked deleted there.
     */
    private ArrayList<String> mPackagesToPopulate = new ArrayList<String>();
    /**
     * Greatest package name, by String.compareTo, among the stored latest package and all synced
     * packages. Only names after it count as new during the diff.
     */
    private String mLatestAvatar = "";
    /**
     * Armed by a feature response when AR emoji is supported and cleared by the next sync-start
     * request. If still armed when "sticker-send-disconnect-req" arrives, the AR database rows and
     * this device's sync preferences are cleared.
     */
    private boolean mIsClearArEmojiDB = false;

    /**
     * Runs the send steps on the looper of the thread that built this agent. Each code picks the
     * peer handed to send or sendFilesToPeer.
     */
    private Handler mServiceCommandHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Drops any queued duplicate of the same code, so a burst of identical requests runs
            // once.
            removeMessages(msg.what);
            switch (msg.what) {
            case SEND_REQUEST:
                send(mPeerAgent);
                break;

            case SEND_FILES_TO_PEER_WIFI:
                sendFilesToPeer(mWifiPeerAgent);
                break;

            case SEND_FILES_TO_PEER_BT:
                sendFilesToPeer(mPeerAgent);
                break;
            }
        };
    };

    /**
     * Binding to the host manager, used only to read the connected device id.
     * onServiceConnectionResponse starts it when the interface is missing.
     */
    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "HostManager :: onServiceDisconnected()");
            gHMInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "HostManager :: onServiceConnected()");
            gHMInterface = ICHostManagerInterface.Stub.asInterface(service);
            // The device id is fetched as soon as the binder arrives, so the per-device
            // preferences use it from then on.
            mDeviceId = getDeviceId();
        }
    };

    /**
     * Sends exactly one file per message. It reads mLocalImages at index mUISendingFileCount,
     * writes a face-info message for that file, then starts the SAFileTransfer send.
     * onTransferCompleted advances the index and posts the next message, so files go strictly one
     * after another.
     */
    private Handler mSendFileHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Removes any other pending request, so two messages never start two files at once.
            removeMessages(SEND_REQUEST);
            Log.i(TAG, "sendFilesToPeer mTotalCount : " + mTotalcount);
            Log.i(TAG, "sendFilesToPeer mSentFileCount : " + mSentFileCount);
            // Stop once the index has reached the list size: mark COMPLETED, reset the counters,
            // and clean up the staged AR files or the bitmoji manager. For example, with 3 files
            // the index is 3 after the third completion.
            if (mUISendingFileCount >= mTotalcount) {
                Log.e(TAG, "mSentFileCount is larger than mTotalCount");
                setSendStatus(TransferState.COMPLETED);
                mSentFileCount = 0;
                mUISendingFileCount = 0;
                mSendFilesByOne = false;

                if ("arsticker".equals(mCategory)) {
                    ArEmojiUtil.deleteARStickerFromStorage(false);
                } else if (mCategory.equals("bitmoji")) {
                    if (bitmojiStickerManager != null) {
                        bitmojiStickerManager.onDestroy();
                        bitmojiStickerCallBack = null;
                    }
                }
                return;
            }

            // An empty list ends the loop without changing the send status.
            if (mLocalImages.size() == 0) {
                Log.e(TAG, "images list is null");
                return;
            }

            // A cancel between scheduling and running this message stops the chain here, because
            // nothing further is posted.
            if (mSendStatus == TransferState.CANCELED) {
                return;
            }

            Log.w(TAG,"mSAFileTransfer : " + mSAFileTransfer);
            if (mCurrentPeerAgent != null && mSAFileTransfer != null) {
                // Holding the map lock keeps the send and the id record together, so a concurrent
                // cancel sees either both or neither.
                synchronized (mSendId) {
                    try {
                        Log.i(TAG, "Send file name : " + mLocalImages.get(mUISendingFileCount).path);
                        long fileSize = mLocalImages.get(mUISendingFileCount).size;
                        String filePath = mLocalImages.get(mUISendingFileCount).path;

                        File sendingFile = new File(filePath);
                        // A vanished file ends the whole transfer through finishTransfer, which
                        // writes the stop message with the count sent so far.
                        if (sendingFile.exists() == false) {
                            Log.i(TAG, "file not exist");
                            finishTransfer();
                            return;
                        }

                        // send the message for the file
                        sendMessageFaceInfo(filePath);

                        // If the transfer object disappears between the two checks, no send
                        // happens and id 0 is recorded for the path.
                        int id = 0;
                        if (mCurrentPeerAgent != null && mSAFileTransfer != null) {
                            id = mSAFileTransfer.send(mCurrentPeerAgent, filePath);
                        }
                        Log.i(TAG, "send id : " + id);

                        // Recording the id lets cancel paths cancel it and lets onProgressChanged
                        // accept its progress.
                        mSendId.put(id, filePath);

                        mLocalImages.get(mUISendingFileCount).sendState = SAAREmojiLocalImage.STATE_SENDING;
                        Log.i(TAG, "Send file size : " + (fileSize / 1000) + "kb");
                        // Running byte total, logged only when the connection is lost.
                        totalSendImgFileSize += fileSize;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    };
    /**
     * Index in mLocalImages of the file being sent. It moves in step with mSentFileCount on each
     * successful completion.
     */
    int mUISendingFileCount;
    /**
     * Delayed teardown posted by closeConnection 2 s after a disconnect request. It does nothing
     * while isNeedCloseConnection is false. It clears mCloseSocketHandler so the next
     * closeConnection creates a fresh handler.
     */
    private Runnable mCloseSocketRunnable = new Runnable() {

        @Override
        public void run() {
            if (isNeedCloseConnection) {
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }

                destroy();
                mPeerAgent = null;
                mCloseSocketHandler = null;
            }
        }
    };
    private long totalSendImgFileSize;
    /**
     * Wi-Fi transport peer found after a Wi-Fi Direct link comes up. WifiDirectManager.disconnect
     * clears it.
     */
    private SAPeerAgent mWifiPeerAgent;
    private boolean bitmojiSupport;
    private BitmojiStickerManager bitmojiStickerManager;
    /**
     * Peer passed to sendFilesToPeer, kept so the later "sticker-send-start-rsp" can start the
     * file loop on the same peer.
     */
    private SAPeerAgent curPeerAgent;

    /**
     * Drains mCommandQueue one command per message, reposting itself 100 ms later after each
     * command. When the queue is empty it logs and stops posting.
     */
    private Handler mServicePeerCommandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (mCommandQueue != null && (!mCommandQueue.isEmpty())) {
                String cmd = null;

                Integer command = mCommandQueue.poll();
                if (command == null) {
                    Log.w(TAG, "command is not exist");
                    return;
                }

                switch (command) {
                case ServiceCommand.SEND_FILE:
                    // Send message via Wi-Fi or BT
                    if (mSendFilesAsBT || !mSupportWiFiTransfer) {
                        // The BT fallback flag applies to one send only.
                        mSendFilesAsBT = false;

                        if (mServiceCommandHandler != null) {
                            mServiceCommandHandler.sendEmptyMessage(ServiceCommand.SEND_FILE);
                        }
                    } else {
                        if (mServiceCommandHandler != null) {
                            mServiceCommandHandler.sendEmptyMessage(SEND_REQUEST);
                        }
                    }

                    cmd = "SEND_FILE";
                    break;
                case ServiceCommand.WRITE_START_IND:
                    // The reply depends on which request set the flags last. With neither flag
                    // set, it sends the generic start response with status 1001.
                    if(mIsFeatureRequest) {
                        sendSyncFeatureResp();
                    } else if (mIsProviderSyncRequest) {
                        sendMessageSendSyncRequest();
                    } else {
                        sendSyncStartResp("success", 0, 1001);
                    }
                    cmd = "WRITE_START_IND";
                    break;
                }

                Log.i(TAG, "mServicePeerCommandHandler - command : " + cmd);

                // Reposting keeps draining, so several queued commands run 100 ms apart.
                if (mServicePeerCommandHandler != null) {
                    mServicePeerCommandHandler.removeMessages(SEND_REQUEST);
                    mServicePeerCommandHandler.sendEmptyMessageDelayed(SEND_REQUEST, 100);
                }
            } else {
                Log.w(TAG, "commandQueue is null");
            }
        }
    };

    /**
     * Commands that findPeers queues until a service connection exists.
     * onServiceConnectionResponse starts draining it through mServicePeerCommandHandler.
     */
    private Queue<Integer> mCommandQueue;

    /**
     * FIND_PEER only marks a bare peer search. findPeers never queues it, so the drain handler
     * handles only SEND_FILE and WRITE_START_IND.
     */
    private interface ServiceCommand {
        public static final int FIND_PEER = 1;
        public static final int SEND_FILE = 2;
        public static final int WRITE_START_IND = 3;
    }

    private interface WifiCommandType {
        public static final int DEFAULT = 1;
        public static final int CONNECT = 2;
        public static final int DISCONNECT = 3;
    }

    /**
     * Records which transport the last peer search asked for. onFindPeerAgentsResponse resets it
     * to DEFAULT after each response.
     */
    public interface FindPeerRequestMode {
        public static final int DEFAULT = -1;
        public static final int WIFI = 1;
        public static final int BT = 2;
    }

    private interface WiFiConnectionResult {
        public static final int SUCCESS = 1;
        public static final int FAILURE = 2;
    }

    /**
     * Compared with SAPeerAgent.getAccessory().getTransportType() to tell Wi-Fi peers from BT
     * peers.
     */
    public interface PeerAgentType {
        public static final int WIFI = 1;
        public static final int BT = 2;
    }

    /**
     * Passed to handleErrorProcess, which only logs it.
     */
    private interface ErrorType {
        public static final int SOCKET = 1;
        public static final int FIND_PEER = 2;
        public static final int SERVICE_CONNECT = 3;
        public static final int FILE_TRANSFER = 4;
    }

    /**
     * Brings up a Wi-Fi Direct link to the BT peer's device through the host manager's IU service,
     * binding it only when needed. Success triggers a Wi-Fi peer search, and failure falls back to
     * sending over BT.
     */
    private class WifiDirectManager {
        private static final String ACTION_SERVICE_IU_HOST_MANAGER = "com.samsung.android.hostmanager.service.IUHostManager";
        /**
         * True once connectWifiDirect has reported success, until disconnect succeeds. While true,
         * connect skips the link setup and searches for peers directly.
         */
        private boolean mIsConnected = false;
        private IUHostManagerInterface mIUHostManager;
        /**
         * Action to run when the IU service binding arrives, since connect and disconnect can be
         * called before the interface exists.
         */
        private int mCommandType = WifiCommandType.DEFAULT;
        private String mAddress;
        private SAPeerAgent mBTpeerAgent;
        /**
         * Blocks a second connect request while one is pending. It is cleared whenever a result
         * reaches mWifiConnectHandler.
         */
        private boolean mIsRequestConnect = false;

        /**
         * The ConnectListener stub is invoked by the remote service, so results are moved onto the
         * main looper here before they touch agent state.
         */
        private Handler mWifiConnectHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String strResult = "FAILURE";
                if (msg.what == WiFiConnectionResult.SUCCESS) {
                    strResult = "SUCCESS";
                }

                Log.i(TAG, "mWifiConnectHanlder : handlerMessage - message:" + strResult
                        + (msg.what == WiFiConnectionResult.SUCCESS ? "" : ", this :" + this));
                removeMessages(msg.what);
                if (msg.what == WiFiConnectionResult.SUCCESS) {
                    mIsConnected = true;
                }

                mIsRequestConnect = false;

                // If the transfer ended or was cancelled while the link was coming up, the new
                // link is dropped instead of used.
                if (mSendStatus == TransferState.COMPLETED || mSendStatus == TransferState.CANCELED) {
                    disconnect();
                    return;
                }

                if (msg.what == WiFiConnectionResult.SUCCESS) {
                    // The search uses command FIND_PEER, so nothing is queued. onPeerFound posts
                    // SEND_FILES_TO_PEER_WIFI for a Wi-Fi transport peer.
                    findPeers(FindPeerRequestMode.WIFI, ServiceCommand.FIND_PEER);
                } else if (msg.what == WiFiConnectionResult.FAILURE) {
                    if (mBTpeerAgent == null) {
                        Log.e(TAG, "mWifiConnectHanlder - mBTpeerAgent is null");
                        return;
                    }

                    // Without a service connection, the BT fallback flag is set and a connection
                    // is requested. Otherwise files go straight to the BT peer.
                    if (!isServConnected) {
                        mSendFilesAsBT = true;
                        requestServiceConnection(mBTpeerAgent);
                    } else {
                        sendFilesToPeer(mBTpeerAgent);
                    }
                }
            };
        };

        private ConnectListener.Stub mConnectListener = new ConnectListener.Stub() {
            @Override
            public void onSuccess() throws RemoteException {
                Log.i(TAG, "connectWifiDirect(onSuccess) - wifiDirectManager:");
                if (mWifiConnectHandler != null) {
                    mWifiConnectHandler.sendEmptyMessage(WiFiConnectionResult.SUCCESS);
                }
            }

            @Override
            public void onFailure(int errorCode) throws RemoteException {
                // Codes 6 to 8 only get their own log line. Every failure posts FAILURE.
                if (errorCode == 8) {
                    Log.e(TAG, "Wifi P2P Connection is not available");
                } else if (errorCode == 7) {
                    Log.e(TAG, "Wifi P2P Connection timeout.");
                } else if (errorCode == 6) {
                    Log.e(TAG, "Wifi P2P Connection error");
                }

                Log.e(TAG, "connectWifiDirect(onFailure) - wifiDirectManager:");
                if (mWifiConnectHandler != null) {
                    mWifiConnectHandler.sendEmptyMessage(WiFiConnectionResult.FAILURE);
                }
            }
        };

        /**
         * Bind-call-unbind: when the IU service connects, the pending command runs, and then the
         * binding is released at once with the interface set back to null. So each later connect
         * or disconnect binds again.
         */
        private final ServiceConnection mHMServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i(TAG, "mHMService connected - mIsConnected :" + mIsConnected + ",mCommandType:"
                        + mCommandType);
                mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
                switch (mCommandType) {
                case WifiCommandType.CONNECT:
                    if (!mIsConnected) {
                        connectWifiDirect();
                    }
                    break;
                case WifiCommandType.DISCONNECT:
                    if (mIsConnected) {
                        disconnect();
                    }
                    break;
                }

                // The interface is dropped right after the call, so a later disconnect while
                // mIsConnected is true goes through a fresh binding with mCommandType DISCONNECT.
                if (mIUHostManager != null) {
                    mContext.unbindService(mHMServiceConn);
                    mIUHostManager = null;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "mHMService disconnected");
                mIUHostManager = null;
            }
        };

        public WifiDirectManager() {
        }

        /**
         * Keeps the BT peer both as the BT fallback and as the source of the address given to
         * Wi-Fi Direct.
         */
        public void connect(SAPeerAgent peerAgent) {
            Log.i(TAG, "connect - peerAgent : " + peerAgent);
            mBTpeerAgent = peerAgent;
            if (mIsConnected) {
                findPeers(FindPeerRequestMode.WIFI, ServiceCommand.FIND_PEER);
            } else {
                connectWifiDirect();
            }
        }

        private void connectWifiDirect() {
            // With no interface yet, the connect is deferred. Binding the IU service brings
            // control back here through onServiceConnected.
            if (mIUHostManager == null) {
                Log.e(TAG, "mIUHostManager IS NULL");
                mCommandType = WifiCommandType.CONNECT;
                Intent intent = new Intent(ACTION_SERVICE_IU_HOST_MANAGER);
                intent.setPackage(mContext.getPackageName());
                mContext.bindService(intent, mHMServiceConn,
                        Context.BIND_AUTO_CREATE);
                return;
            }

            if (mIsRequestConnect) {
                Log.e(TAG, "connectWifiDirect - aleady request wifi connect");
                return;
            }

            try {
                // The Wi-Fi Direct target is the accessory's BT address, kept in mAddress so
                // disconnect can name the same device.
                mAddress = mBTpeerAgent.getAccessory().getAddress();
                Log.i(TAG, "connectWifiDirect - bluetooth address : " + mAddress);
                mIsRequestConnect = true;
                mIUHostManager.connectWifiDirect(mAddress, mConnectListener);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException");
            }
        }

        /**
         * Does nothing unless a link is up. If the interface is missing it binds first and retries
         * from onServiceConnected.
         */
        public void disconnect() {
            Log.i(TAG, "disConnect - mIsConnected : " + mIsConnected);
            if (mIsConnected) {
                if (mIUHostManager == null) {
                    Log.e(TAG, "mIUHostManager IS NULL");
                    mCommandType = WifiCommandType.DISCONNECT;
                    Intent intent = new Intent(ACTION_SERVICE_IU_HOST_MANAGER);
                    intent.setPackage(mContext.getPackageName());
                    mContext.bindService(intent, mHMServiceConn,
                            Context.BIND_AUTO_CREATE);
                    return;
                }

                try {
                    Log.i(TAG, "disConnect - disconnectWifidirect(mAddress)");
                    mIUHostManager.disconnectWifiDirect(mAddress);
                    // Clearing the Wi-Fi peer makes later sends use the BT peer or search again.
                    mIsConnected = false;
                    mWifiPeerAgent = null;
                    Log.i(TAG, "unbindService");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * After this, ConnectListener results are dropped, because the listener checks the handler
         * for null.
         */
        public void release() {
            disconnect();
            if (mWifiConnectHandler != null) {
                mWifiConnectHandler.removeCallbacksAndMessages(null);
                mWifiConnectHandler = null;
            }
        }
    }

    /**
     * Gets a string resource id as the message code from cancelFileTransfer, and only logs it.
     */
    private Handler mToastHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Log.i(TAG, "mToastHandler: " + msg.what);
        }
    };

    /**
     * Field initializers run before this body, so bitmojiStickerCallBack is already set when it is
     * given to the BitmojiStickerManager. The power-saving receiver is registered with a
     * permission, so only senders holding that permission reach it.
     */
    public SAStickerProvider(Context context) {
        super(SAStickerProvider.class.getName(), context, FTSenderConnection.class);
        Log.i(TAG, "onCreate");
        mContext = context;

        mCommandQueue = new LinkedList<Integer>();

        // These preferences hold the transaction id that SAAREmojiSettings reads for outgoing
        // messages.
        mSettings = mContext.getSharedPreferences("SAStickerTransferPreference", Context.MODE_PRIVATE);
        mContext.registerReceiver(mPowerSavingModeReceiver, new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode"),
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        bitmojiStickerManager = new BitmojiStickerManager(context, bitmojiStickerCallBack);
    }

    /**
     * Compares the peer's dotted profile version, with dots removed, to GALLERY_TRANSFER_VERSION
     * scaled to the same digit count. For example "2.0.1" gives 201 against 20×10 = 200, so true,
     * and "2.0" gives 20 against 20, so false. Integer.parseInt throws NumberFormatException if
     * characters other than digits and dots remain. A null peer or version gives false.
     */
    private boolean isWiFiSupport(SAPeerAgent peerAgent) {
        boolean bRet = false;
        if (peerAgent != null && peerAgent.getProfileVersion() != null) {

            int standardVersion = GALLERY_TRANSFER_VERSION;

            String connectedItemVersion = peerAgent.getProfileVersion();
            Log.i(TAG, "isWiFiSupport: version is " + connectedItemVersion);
            String checkStrVersion = connectedItemVersion.replaceAll("\\.", "");

            if (checkStrVersion.length() > 2) {
                // The compound assignment casts the double from Math.pow back to int, adding one
                // power of ten for each digit beyond two.
                standardVersion *= Math.pow(10, (checkStrVersion.length() - 2));
            }

            if (Integer.parseInt(checkStrVersion) > standardVersion) {
                bRet = true;
            }
        }

        Log.i(TAG, "isWiFiSupport: bRet is " + bRet);
        return bRet;
    }

    @Override
    public void releaseAgent() {
        super.releaseAgent();
    }

    /**
     * Full teardown: the handlers are stopped and nulled, the list task and bitmoji manager are
     * stopped, the receiver is unregistered, the wake lock is released and the agent is released.
     * Later handler posts are skipped by their null checks.
     */
    public void destroy() {
        Log.i(TAG, "onDestroy");

        unregisterSAFileTransfer();

        if (mWifiDirectManager != null) {
            mWifiDirectManager.release();
        }

        if (mSendFileHandler != null) {
            mSendFileHandler.removeCallbacksAndMessages(null);
            mSendFileHandler = null;
        }

        if (mServiceCommandHandler != null) {
            mServiceCommandHandler.removeCallbacksAndMessages(null);
            mServiceCommandHandler = null;
        }

        if (mServicePeerCommandHandler != null) {
            mServicePeerCommandHandler.removeCallbacksAndMessages(null);
            mServicePeerCommandHandler = null;
        }

        if (mCheckSendListTask != null) {
            mCheckSendListTask.cancel(true);
        }
        if (bitmojiStickerManager != null) {
            bitmojiStickerManager.onDestroy();
            bitmojiStickerCallBack = null;
        }
        // A second unregister throws IllegalArgumentException, which the empty catch swallows, so
        // destroy can run more than once.
        try {
            if (mPowerSavingModeReceiver != null) {
                mContext.unregisterReceiver(mPowerSavingModeReceiver);
            }
        } catch (Exception e) {

        }
        WakeLock.release();
        // The handlers are gone, so a later connection gets a new agent.
        releaseAgent();
    }

    /**
     * Cancelling the previous toast keeps only the newest message on screen.
     */
    private void showToast(int resId) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Handles every peer in the response. In BT mode, peers with another transport are skipped.
     * Each accepted peer overwrites mSupportWiFiTransfer before onPeerFound. A duplicate request
     * is only logged, and any other error goes to handleErrorProcess.
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int errorCode) {
        if ((peerAgents != null) && (errorCode == SAAgentV2.PEER_AGENT_FOUND)) {
            for(SAPeerAgent peerAgent:peerAgents){
                Log.i(TAG, "onFindPeerAgentResponse: peerAgent type : " + peerAgent.getAccessory().getTransportType());
                Log.i(TAG, "onFindPeerAgentResponse:mFindRequestMode : " + mFindPeerRequestMode);
                Log.i(TAG, "PEER_AGENT_FOUND" );
                if (mFindPeerRequestMode == FindPeerRequestMode.BT && peerAgent != null
                        && peerAgent.getAccessory().getTransportType() != PeerAgentType.BT) {
                    Log.i(TAG, "ignore found peer, because request BT type but found WIFI type");
                } else {
                    mSupportWiFiTransfer = isWiFiSupport(peerAgent);
                    onPeerFound(peerAgent);
                }
            }
        } else if (errorCode == SAAgentV2.FINDPEER_DUPLICATE_REQUEST) {
            Log.e(TAG, "onFindPeerAgentResponse - duplicated request / result:" + errorCode + ", mFindPeerRequestMode : "+ mFindPeerRequestMode);
        } else {
            Log.e(TAG, "onFindPeerAgentResponse errorCode : " + errorCode);
            handleErrorProcess(ErrorType.FIND_PEER, errorCode);
        }
        // Reset after the loop, so onPeerFound still sees the mode of the request that produced
        // these peers.
        mFindPeerRequestMode = FindPeerRequestMode.DEFAULT;
    }

    /**
     * In BT mode the peer is stored and a service connection is requested. Otherwise a peer
     * without Wi-Fi support goes to the BT send path, and a Wi-Fi transport peer starts the Wi-Fi
     * send. A BT transport peer found outside BT mode while Wi-Fi is supported is ignored.
     */
    private void onPeerFound(SAPeerAgent peerAgent) {
        if (peerAgent != null) {
            int peerAgentType = peerAgent.getAccessory().getTransportType();
            Log.i(TAG, "onPeerFound: peerAgentType is " + peerAgentType);
            Log.i(TAG, "onPeerFound: mFindPeerRequestMode is " + mFindPeerRequestMode);
            if (mFindPeerRequestMode == FindPeerRequestMode.BT) {
                mPeerAgent = peerAgent;
                requestServiceConnection(peerAgent);
            } else {
                if (mServiceCommandHandler == null) {
                    Log.i(TAG, "mServiceCommandHandler is null");
                    return;
                }
                if (!mSupportWiFiTransfer) {
                    Log.i(TAG, "onPeerFound: wifi not support!!");
                    mServiceCommandHandler.sendEmptyMessage(ServiceCommand.SEND_FILE);
                } else if (peerAgentType == PeerAgentType.WIFI){
                    mWifiPeerAgent = peerAgent;
                    mServiceCommandHandler.sendEmptyMessage(SEND_FILES_TO_PEER_WIFI);
                }
            }
        }
    }

    /**
     * On success, ensures the host manager binding, stores the socket and its peer, cancels any
     * pending delayed close, and starts draining queued commands.
     */
    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Log.i(TAG, getClass().getSimpleName() + " - onServiceConnectionResponse result = " + result);
        // While the user's storage is still locked after boot, connection results are ignored.
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            Log.i(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }

        // An already existing connection is accepted in the same way as success.
        if ((result != SAAgentV2.CONNECTION_SUCCESS) && (result != SAAgentV2.CONNECTION_ALREADY_EXIST)) {
            Log.e(TAG, "onServiceConnectionResponse errorCode : " + result);
            handleErrorProcess(ErrorType.SERVICE_CONNECT, result);
        } else {
            Log.i(TAG, "onServiceConnectionResponse result : " + result);
            // required for check device id for provider sync
            if (gHMInterface == null) {
                Log.i(TAG, "onServiceConnectionResponse gHMInterface == null");
                bindHostManager(mContext);
            }
            if (socket != null) {
                // A new connection within the 2 s close delay cancels the pending teardown, so the
                // agent keeps running.
                if (mCloseSocketHandler != null) {
                    mCloseSocketHandler.removeCallbacks(mCloseSocketRunnable);
                }

                mSocket = socket;
                // The peer is taken from the socket rather than from the callback argument.
                mPeerAgent = mSocket.getConnectedPeerAgent();
                int peerAgentType = mPeerAgent.getAccessory().getTransportType();

                Log.i(TAG, "onServiceConnectionResponse: peerAgentType is " + peerAgentType);
            }

            isServConnected = true;
            // If no socket came with the response, mPeerAgent may be null here, and isWiFiSupport
            // then returns false.
            mSupportWiFiTransfer = isWiFiSupport(mPeerAgent);
            if (mServicePeerCommandHandler != null && !mCommandQueue.isEmpty()) {
                mServicePeerCommandHandler.sendEmptyMessageDelayed(SEND_REQUEST, 100);
            }
        }
    }

    /**
     * BIND_WAIVE_PRIORITY keeps this binding from raising the host manager's process priority.
     */
    public void bindHostManager(Context context) {
        Log.i(TAG, "bindHostManager");
        Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
        intent.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
        intent.setPackage(context.getPackageName());
        context.bindService(intent, mHMServiceConn, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * Returns the first connected wearable id. If the interface is missing, the remote call fails
     * or the list is empty, it returns "".
     */
    private String getDeviceId() {
        Log.i(TAG, "getDeviceId");
        String deviceID = "";
        List<String> connectedIDs = null;
        try {
            if(gHMInterface != null) {
                connectedIDs = gHMInterface.getConnectedWearableDeviceID();
            } else {
                Log.i(TAG, "gHmInterface is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "this is the getDeviceId->" + connectedIDs);

        if (connectedIDs != null && !connectedIDs.isEmpty()) {
            Log.i(TAG, "this is the getDeviceId 2->" + connectedIDs.size());
            deviceID = connectedIDs.get(0);
        }
        if (deviceID == null) {
            deviceID = "";
        }
        Log.i(TAG, "this is the getDeviceId->" + deviceID);
        return deviceID;
    }

    /**
     * Copies the given items into a new list, so later clears do not touch the caller's list. A
     * null argument gives an empty list with a total of 0.
     */
    public void performManualSend(List<SAAREmojiLocalImage> uriList) {
        mLocalImages = new ArrayList<SAAREmojiLocalImage>();

        if (uriList != null) {
            mLocalImages.addAll(uriList);
        }

        mSendMode = TransferMode.SEND;
        sendFiles();
    }

    /** Start to send files to peer device. */
    private void sendFiles() {
        // Blocks a pending delayed close from tearing down the connection during this send.
        isNeedCloseConnection = false;

        mSentFileCount = 0;
        mUISendingFileCount = 0;
        mSendFilesByOne = false;
        mTotalcount = 0;
        if (mLocalImages != null) {
            mTotalcount = mLocalImages.size();
        }

        Log.i(TAG, "sendFiles mSocket : " + mSocket);

        // Allows sendFilesToPeer to write the start messages once more for this send.
        mAlreadySentFile = false;
        // The status is set before send, which takes the wake lock. The terminal states in
        // setSendStatus release it.
        setSendStatus(TransferState.SENDING);
        send(mPeerAgent);
    }

    /**
     * Used when a list arrives during an active send. Appending and raising mTotalcount makes the
     * one-by-one loop continue into the new items.
     */
    public void addSendFiles(List<SAAREmojiLocalImage> uriList) {
        Log.i(TAG, "addSendFiles()");
        if (mLocalImages != null && uriList != null) {
            mLocalImages.addAll(uriList);
            mTotalcount = mLocalImages.size();
        }
    }

    /**
     * Holds a partial wake lock for the send. With no peer, it searches in BT mode with SEND_FILE
     * queued. Without Wi-Fi support, it sends over mPeerAgent whatever peer was passed. A Wi-Fi
     * peer is used directly, and a BT peer first goes through Wi-Fi Direct setup.
     */
    private void send(SAPeerAgent peerAgent) {
        WakeLock.acquire(mContext);
        if (peerAgent == null) {
            findPeers(FindPeerRequestMode.BT,ServiceCommand.SEND_FILE);
        } else {
            int peerAgentType = peerAgent.getAccessory().getTransportType();
            Log.i(TAG, "send: peerAgent type is " + peerAgentType);

            if (!mSupportWiFiTransfer) {
                sendFilesToPeer(mPeerAgent);
                return;
            }
            if (peerAgentType == PeerAgentType.WIFI) {
                Log.i(TAG, "WIFI is already connected");
                sendFilesToPeer(peerAgent);
            } else {
                if (mWifiDirectManager == null) {
                    mWifiDirectManager = new WifiDirectManager();
                }
                mWifiDirectManager.connect(peerAgent);
            }
        }
    }

    /**
     * SDK peer search. Any command except FIND_PEER is queued to run once a service connection
     * exists.
     */
    private void findPeers(int requestMode, int command) {
        Log.i(TAG, "findPeers: requestMode is " + requestMode);
        mFindPeerRequestMode = requestMode;
        if(command != ServiceCommand.FIND_PEER) {
            mCommandQueue.offer(command);
        }
        findPeerAgents();
    }

    /**
     * Sends the handshake only; files wait for the watch's start response. With nothing to add or
     * delete, it replies with an empty sync-start response. It waits quietly without a socket, and
     * runs at most once until sendFiles or finishTransfer clears mAlreadySentFile.
     */
    private void sendFilesToPeer(SAPeerAgent connectedPeerAgent) {
        if ((mDeleteFileList == null || mDeleteFileList.size() <= 0) && (mLocalImages == null || mLocalImages.size() <= 0)) {
            Log.i(TAG, "AR Stickers are empty or null");
            sendSyncStartResp("success", 0, 1001);
            return;
        }

        // The start indication is sent once the peer checks pass. The actual file sending waits for
        // "sticker-send-start-rsp".
        curPeerAgent = connectedPeerAgent;
        // A null argument falls back to the BT peer. With neither peer, nothing is sent.
        if (curPeerAgent == null) {
            if (mPeerAgent == null) {
                Log.i(TAG, "sendFilesToPeer: peearAgent is null");
                return;
            } else {
                curPeerAgent = mPeerAgent;
            }
        }
        int peerAgentType = curPeerAgent.getAccessory().getTransportType();
        Log.i(TAG, "sendFilesToPeer: peerAgentType is " + peerAgentType);
        // Returning before mAlreadySentFile is set lets a later call still send the handshake.
        if (mSocket == null) {
            Log.e(TAG, "sendFilesToPeer: mSocket is null, wait get value");
            return;
        }

        if (mAlreadySentFile) {
            Log.e(TAG, "sendFilesToPeer: sent already requested!!");
            return;
        }
        mAlreadySentFile = true;
        // The sync-start response here carries errorCode 1 and status 1000, while the empty case
        // uses 0 and 1001. sendSyncStartResp may still replace the status.
        sendSyncStartResp("SUCCESS", 1, 1000);
        sendMessageSendStartIndication();

        Log.i(TAG, "sendFilesToPeer: send file to WIFI / BT!! - type : " + peerAgentType);
    }

    /**
     * Starts the per-file loop after the watch accepts the send. A null peer does nothing. An
     * empty list sends the stop message with "complete" and marks the send COMPLETED.
     */
    private void sendFilesToPeerByOne(SAPeerAgent peerAgent) {

        if (peerAgent == null) {
            return;
        }
        mSendFilesByOne = true;
        if (mLocalImages != null && mLocalImages.size() > 0) {
            mTotalcount = mLocalImages.size();

            mCurrentPeerAgent = peerAgent;
            // If SAft initialisation fails, mSAFileTransfer stays null, and mSendFileHandler then
            // skips the send step.
            createFileTransfer();
            setSendStatus(TransferState.SENDING);
            if (mSendFileHandler != null) {
                mSendFileHandler.sendEmptyMessage(SEND_REQUEST);
            }
        } else {
            sendMessageSendEndIndication("complete");
            setSendStatus(TransferState.COMPLETED);
        }
    }

    /**
     * Builds the SAFileTransfer object once and reuses it until unregisterSAFileTransfer drops it.
     * This agent is both its agent and its event listener.
     */
    private void createFileTransfer() {
        Log.e(TAG, "createFileTransfer()");
        if (mSAFileTransfer == null) {
            SAft mySAFileTransfer = new SAft();
            try {
                mySAFileTransfer.initialize(mContext);
            } catch (SsdkUnsupportedException e) {
                // try to handle SsdkUnsupportedException
                if (e.getType() == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
                    // DEVICE_NOT_SUPPORTED
                    Log.e(TAG, "SsdkUnsupportedException DEVICE_NOT_SUPPORTED");
                } else if (e.getType() == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
                    // LIBRARY_NOT_INSTALLED
                    Log.e(TAG, "SsdkUnsupportedException LIBRARY_NOT_INSTALLED");
                } else {
                    // OTHER
                    Log.e(TAG, "SsdkUnsupportedException e.getType() : " + e.getType());
                }
                e.printStackTrace();
                return;
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
            mSAFileTransfer = new SAFileTransfer(this, this);
        }
    }

    /**
     * Cancels every recorded id except the last completed one, clears the map and drops any queued
     * file send. With stop=true it also logs a toast id, cancels the send, and writes a "cancel"
     * stop message. With stop=false it only marks the send CANCELED.
     */
    public void cancelFileTransfer(boolean stop) {
        synchronized (mSendId) {
            if (mSAFileTransfer != null && !mSendId.isEmpty()) {
                Set<Integer> keys = mSendId.keySet();
                Iterator<Integer> iterator = keys.iterator();

                while (iterator.hasNext()) {
                    int id = iterator.next();
                    Log.w(TAG, "cancel id : " + id);
                    try {
                        if (id != mFileCmpltdID) {
                            mSAFileTransfer.cancel(id);
                        }
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "wrong id : " + id);
                    }
                }
            }
            // The map is cleared even when there is no transfer object, so stale ids never reach a
            // later cancel.
            mSendId.clear();
        }

        if (mSendFileHandler != null) {
            mSendFileHandler.removeMessages(SEND_REQUEST);
        }

        if (stop) {
            if (mSendStatus == TransferState.SENDING) {
                // Which toast id is logged depends on whether the power-saving broadcast triggered
                // this cancel.
                if (isPowerSavingMode) {
                    mToastHandler.sendEmptyMessage(R.string.sagallery_image_sent_turn_off_power_saving_toast);
                } else {
                    mToastHandler.sendEmptyMessage(R.string.sagallery_image_cancel_sending_toast);
                }
            }
            cancelSendOperation();
            // The stop message must be written before mSendMode returns to IDLE, because
            // sendMessageSendEndIndication writes nothing outside SEND mode.
            sendMessageSendEndIndication("cancel");
            mSendMode = TransferMode.IDLE;
        } else {
            setSendStatus(TransferState.CANCELED);
        }
    }

    /**
     * Allows the delayed close to run again, marks the send CANCELED (which releases the wake
     * lock) and drops any Wi-Fi Direct link.
     */
    private void cancelSendOperation() {
        Log.e(TAG, " cancelSendOperation()");

        isNeedCloseConnection = true;
        setSendStatus(TransferState.CANCELED);
        if (mWifiDirectManager != null) {
            mWifiDirectManager.disconnect();
        }
    }

    public int getSendStatus() {
        return mSendStatus;
    }

    /**
     * Every terminal state (CANCELED, COMPLETED, FAILED, LOW_MEMORY) releases the wake lock that
     * send acquired.
     */
    private void setSendStatus(int status) {
        Log.i(TAG, "setSendStatus : " + status);
        mSendStatus = status;
        if (status == TransferState.CANCELED
                || status == TransferState.COMPLETED
                || status == TransferState.FAILED
                || status == TransferState.LOW_MEMORY) {
            WakeLock.release();
        }
    }

    /**
     * Only drops the reference, so createFileTransfer builds a new object on the next send.
     */
    void unregisterSAFileTransfer() {
        if (mSAFileTransfer != null) {
            mSAFileTransfer = null;
        }
    }

    /**
     * Progress is computed only for a SENDING transfer with a known id and a non-zero total, which
     * also avoids dividing by zero. It is only logged.
     */
    @Override
	public void onProgressChanged(int id, int progress) {
        Log.i(TAG, "onProgressChanged transId : " + id + ", Progress : " + progress);
        if (getSendStatus() != TransferState.SENDING) {
            Log.w(TAG, "mSendStatus : " + mSendStatus);
            return;
        }

        synchronized (mSendId) {
            if (!mSendId.containsKey(id)) {
                Log.w(TAG, "mSendId is stranger");
                return;
            }
        }

        if (mTotalcount == 0) {
            Log.w(TAG, "Empty send list");
            return;
        }

        // Overall percent counts finished files as 100 each. For example, with 1 of 4 done and the
        // current file at 50: (100 + 50) / 4 = 37.
        int currentProgress = (mSentFileCount * 100 + progress) / mTotalcount;
        Log.i(TAG, "currentProgress : " + currentProgress + ", " + "mSentFileCount : " + mSentFileCount + "Tot " + mTotalcount);
    }

    /**
     * Success marks the file sent, advances both counters, marks the AR row synced, then schedules
     * the next file or finishes. Failure marks the send CANCELED, stops the bitmoji manager and
     * starts no further file. In both cases the id leaves mSendId.
     */
    @Override
    public void onTransferCompleted(int id, String finishedFilePath, int errorCode) {
        Log.i(TAG, "onTransferCompleted id : " + id + ", result : " + errorCode);
        mFileCmpltdID = id;
        if (errorCode == SAFileTransfer.ERROR_NONE) {
            // The file name is everything after the last '/'. A path without '/' gives index -1,
            // so the whole path is kept.
            int index = finishedFilePath.lastIndexOf("/");
            String mFinishedFileName = finishedFilePath.substring(index+1, finishedFilePath.length());
            if (mLocalImages != null && mLocalImages.size() > 0) {
                // Files go one at a time, so the completed file is the one at the current UI
                // index.
                mLocalImages.get(mUISendingFileCount).sendState = SAAREmojiLocalImage.STATE_SENT;
            }
            mSentFileCount++;
            mUISendingFileCount++;
            Log.i(TAG, "SUCCESS mSentFileCount : " + mSentFileCount + ", mTotalcount : " + mTotalcount);
            Log.i(TAG, "mSendFilesByOne is " + mSendFilesByOne);

            // update db
            if (mCategory.equals("arsticker")) {
                // filePackageMap keys use ".png" for names containing "png_". For example
                // "x_png_1.gif" is looked up as "x_png_1.png".
                if (mFinishedFileName.contains("png_")) {
                    mFinishedFileName = mFinishedFileName.replace(".gif", ".png");
                }
                String packageName = filePackageMap.get(mFinishedFileName);
                Log.i(TAG, "arg2 = " + packageName + " filePath = " + mFinishedFileName);
                ArEmojiDatabaseWrapper.getInstance().setSyncedWithGear(mContext, packageName, mFinishedFileName, 1);
            }

            // Both counters move together, so this means "not at the total yet". For example, with
            // a total of 3 the first completion gives 1 and 1, so the next file is posted.
            if (mSentFileCount != mTotalcount && mUISendingFileCount != mTotalcount) {
                // Without a current peer the longer Wi-Fi delay applies.
                int peerAgentType = PeerAgentType.WIFI;
                if (mCurrentPeerAgent != null) {
                    peerAgentType = mCurrentPeerAgent.getAccessory().getTransportType();
                }
                // The next file is scheduled only in the one-by-one loop. Outside it, a completion
                // does not send further files.
                if (mSendFilesByOne) {
                    if (peerAgentType == PeerAgentType.BT) {
                        if (mSendFileHandler != null) {
                            mSendFileHandler.sendEmptyMessageDelayed(SEND_REQUEST, SENDING_DELAY_MILLIS_BT);
                        }
                    } else {
                        if (mSendFileHandler != null) {
                            mSendFileHandler.sendEmptyMessageDelayed(SEND_REQUEST, SENDING_DELAY_MILLIS_WIFI);
                        }
                    }
                }
            } else {
                // After the last file, the staged AR files are deleted or the bitmoji manager is
                // stopped, as in the handler's end branch.
                finishTransfer();
                if ("arsticker".equals(mCategory)) {
                    ArEmojiUtil.deleteARStickerFromStorage(false);
                } else if (mCategory.equals("bitmoji")) {
                    if (bitmojiStickerManager != null) {
                        bitmojiStickerManager.onDestroy();
                        bitmojiStickerCallBack = null;
                    }
                }
            }
        } else {
            setSendStatus(TransferState.CANCELED);
            if (mCategory.equals("bitmoji")) {
                if (bitmojiStickerManager != null) {
                    bitmojiStickerManager.onDestroy();
                    bitmojiStickerCallBack = null;
                }
            }

            synchronized (mSendId) {
                mSendId.remove(id);
            }
            return;
        }

        synchronized (mSendId) {
            mSendId.remove(id);
        }
    }

    @Override
    public void onTransferRequested(int id, String fileName) {
        Log.i(TAG, "onTransferRequested");
    }

    @Override
    public void onCancelAllCompleted(int error) {
        Log.e(TAG, "onCancelAllCompleted: Error Code " + error);
    }

    /**
     * Each write gets its own thread, so socket I/O stays off the caller's thread. Data goes out
     * on channel 107 as String.getBytes() with Android's default UTF-8, matching the UTF-8
     * decoding in onReceive.
     */
    class SocketThread extends Thread {

        private String mData;

        public SocketThread(String data) {
            super("THR:SAARGallerySocketTransferThread ");
            mData = data;
        }

        @Override
        public void run() {
            super.run();

            try {
                // If the socket was cleared after write checked it, the NullPointerException lands
                // in the generic catch and nothing is sent.
                Log.i(TAG, "mConnectionHandler connected : " + mSocket.isConnected());
                mSocket.send(107, mData.getBytes());
                Log.i(TAG, "Send data : " + mData);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * Send states kept in mSendStatus. The terminal ones release the wake lock, and
     * CheckSendListTask treats SENDING, LOW_MEMORY and FAILED as an ongoing send to append to.
     */
    public interface TransferState {
        public static final int IDLE = 1;
        public static final int PREPARING = 2;
        public static final int SENDING = 3;
        public static final int COMPLETED = 4;
        public static final int CANCELED = 5;
        public static final int LOW_MEMORY = 6;
        public static final int FAILED = 7;
        public static final int AUTOCHECKING = 8;
        public static final int SHOWING_REPLACE_DIALOG = 9;
    }

    public interface TransferMode {
        public static final int IDLE = 1;
        public static final int SEND = 2;
    }

    /**
     * Empty runnable whose monitor releaseReplaceDialog notifies.
     */
    protected Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Pending work is stopped immediately. The socket is closed and resources released 2 s later,
     * unless a new connection cancels the close.
     */
    private void closeConnection() {
        Log.i(TAG, "closeConnection");

        unregisterSAFileTransfer();
        if (mWifiDirectManager != null) {
            mWifiDirectManager.disconnect();
        }
        if (mSendFileHandler != null) {
            mSendFileHandler.removeCallbacksAndMessages(null);
        }
        if (mServiceCommandHandler != null) {
            mServiceCommandHandler.removeCallbacksAndMessages(null);
        }
        if (mServicePeerCommandHandler != null) {
            mServicePeerCommandHandler.removeCallbacksAndMessages(null);
        }
        if (mCheckSendListTask != null) {
            mCheckSendListTask.cancel(true);
        }
        // The wake lock is dropped now, even though the socket may stay open for up to 2 s.
        WakeLock.release();

        // Without a socket there is nothing to wait for, so teardown happens at once.
        if (mSocket != null) {
            if (mCloseSocketHandler == null) {
                mCloseSocketHandler = new Handler();
                mCloseSocketHandler.postDelayed(mCloseSocketRunnable, 2 * 1000);
            } else {
                mCloseSocketHandler.postDelayed(mCloseSocketRunnable, 2 * 1000);
            }
        } else {
            destroy();
        }
        // Wakes anything waiting on mRunnable's monitor, so it does not stay blocked after the
        // connection goes.
        releaseReplaceDialog();
    }

    /**
     * notify requires owning the monitor, so the synchronized block prevents
     * IllegalMonitorStateException.
     */
    private void releaseReplaceDialog() {
        if (mRunnable != null) {
            synchronized (mRunnable) {
                try {
                    mRunnable.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only while a send is in progress. IDLE, CANCELED and COMPLETED count as idle, while
     * PREPARING, SENDING, LOW_MEMORY and FAILED count as active. It drops Wi-Fi, cancels
     * outstanding transfers, marks FAILED and releases the agent.
     */
    private void handleErrorProcess(int error, int errorCode) {
        Log.i(TAG, "handleErrorProcess - error : " + error + ", errorCode : " + errorCode);
        boolean isTransferWorking = true;
        if (mSendStatus == TransferState.IDLE
                || mSendStatus == TransferState.CANCELED
                || mSendStatus == TransferState.COMPLETED) {
            isTransferWorking = false;
        }
        Log.e(TAG, "handleErrorProcess - isTransferWorking :" + isTransferWorking);

        if (isTransferWorking) {
            if (mWifiDirectManager != null) {
                mWifiDirectManager.disconnect();
            }
            cancelFileTransfer(false);
        }

        // This runs after cancelFileTransfer(false) has set CANCELED, so the final status is
        // FAILED.
        if (isTransferWorking) {
            setSendStatus(TransferState.FAILED);
            releaseAgent();
            Log.i(TAG, "handleErrorProcess. stop this service.");
        }
    }

    /**
     * Socket class for each service connection. It passes errors, incoming bytes and connection
     * loss to the outer agent.
     */
    class FTSenderConnection extends SASocket {

        public FTSenderConnection() {
            super(FTSenderConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            Log.e(TAG, "onError");
            handleErrorProcess(ErrorType.SOCKET, 0);
        }

        @Override
        public void onReceive(int channelId, byte[] arrBytes) {
            Log.i(TAG, "onReceive");
            // Messages are ignored while user storage is locked after boot, as in
            // onServiceConnectionResponse.
            if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
                Log.i(TAG, "onReceive - directboot : just return. do nothing");
                return;
            }

            try {
                String strMessage = new String(arrBytes, "UTF-8");
                onDataAvailableOnChannel(strMessage);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
                Log.i(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                return;
            }

            Log.e(TAG, "onServiceConnectionLost id : " + reason);

            // The flag takes the socket's own state rather than being forced to false.
            isServConnected = isConnected();

            releaseReplaceDialog();

            unregisterSAFileTransfer();

            if (mWifiDirectManager != null) {
                mWifiDirectManager.disconnect();
            }

            // After the agent is released and the peer cleared, the next send starts with a new
            // peer search.
            releaseAgent();

            mPeerAgent = null;
            Log.i(TAG, "[finish] Send all file size : " + (totalSendImgFileSize / 1000) + "kb");
        }
    }

    /**
     * Writes asynchronously through a new SocketThread. With no socket or a null message it only
     * logs, and the message is lost.
     */
    private void write(String message) {
        if ((message != null) && (mSocket != null)) {
            mSocketThread = new SocketThread(message);
            mSocketThread.start();
        } else {
            Log.e(TAG, "write failed - data : " + message + ", socket : " + mSocket);
        }
    }

    /**
     * When connected, it replies at once based on the request flags or category. The fallbacks use
     * status 1001 for "arsticker" and 1002 for "bitmoji", and other categories get no reply. When
     * not connected, it searches in BT mode with WRITE_START_IND queued, and the drain handler
     * sends the reply later.
     */
    private void findPeersAndSendMessage() {
        Log.i(TAG, "findPeersAndSendMessage - mSocket : " + mSocket + " mPeerAgent : "
                + mPeerAgent);

        if (mSocket != null && mPeerAgent != null) {
            if(mIsFeatureRequest) {
                sendSyncFeatureResp();
            } else if (mIsProviderSyncRequest) {
                sendMessageSendSyncRequest();
            } else if ("arsticker".equals(mCategory)) {
                Log.i(TAG, "AR Stickers are empty or null");
                sendSyncStartResp("success", 0, 1001);
            } else if ("bitmoji".equals(mCategory)) {
                Log.i(TAG, "Bitmoji Stickers are empty or null");
                sendSyncStartResp("success", 0, 1002);
            }
        } else {
            Log.i(TAG, "sendMessageStartIndication - mSocket : " + mSocket);
            findPeers(FindPeerRequestMode.BT, ServiceCommand.WRITE_START_IND);
        }
    }

    /**
     * Uses the transaction id already held and does not reload it from preferences.
     */
    private void sendMessageSendSyncRequest() {
        Log.i(TAG, "sendMessageSendSyncRequest()");
        ArTransferSyncRequestMsg arTransferSyncRequestMsg = new ArTransferSyncRequestMsg("sticker-request-sync-req", mMode);
        arTransferSyncRequestMsg.setTransactionId(mCurrentTransactionId);
        try {
            write(arTransferSyncRequestMsg.toJSON().toString());
        } catch (JSONException e) {
            Log.i(TAG, "Unable to send for end");
        }
    }
    /**
     * Writes nothing unless mSendMode is SEND. The message carries the reason and the number of
     * files that completed.
     */
    private void sendMessageSendEndIndication(String reason) {
        ArTransferStopCancelMsg arTransferStopCancelMsg = null;
        if(mSendMode == TransferMode.SEND) {
            arTransferStopCancelMsg = new ArTransferStopCancelMsg("sticker-send-stop-req", mMode, reason, mSentFileCount);
        }

        if (arTransferStopCancelMsg != null) {
            arTransferStopCancelMsg.setTransactionId(mCurrentTransactionId);
            try {
                write(arTransferStopCancelMsg.toJSON().toString());
            } catch (JSONException e) {
                Log.i(TAG, "Unable to send for end");
            }
        }
    }

    /**
     * Lists the deleted stickers first, then every local image with its title changed in place to
     * "package/title". For example "x_png_1.gif" mapped from key "x_png_1.png" to package "p"
     * becomes "p/x_png_1.gif". A missing map entry gives the prefix "null/".
     */
    private void sendMessageSendStartIndication() {
        List<SAAREmojiLocalImage> updatedArEmojisList = new ArrayList<>();
        if (mDeleteFileList!=null && mDeleteFileList.size() > 0) {
            updatedArEmojisList.addAll(SAAREmojiLocalImageList.getDeletedImageList(mContext, mDeleteFileList));
        }
        if (mLocalImages!=null && mLocalImages.size() > 0) {
            for(SAAREmojiLocalImage item : mLocalImages) {
                String modifiedFileName = item.title;
                if(modifiedFileName.contains("png_")) {
                    modifiedFileName = modifiedFileName.replace(".gif", ".png");
                }
                if(filePackageMap != null) {
                    String packageName = filePackageMap.get(modifiedFileName);
                    modifiedFileName = packageName + "/" + item.title;
                }
                item.title = modifiedFileName;;
                updatedArEmojisList.add(item);
            }
        }
        ArTransferStartMsg arTransferStartMsg = new ArTransferStartMsg("sticker-send-start-req", mMode, updatedArEmojisList);
        // The id is reloaded here, and the stop, face-info and sync-request messages that follow
        // reuse it.
        mCurrentTransactionId = SAAREmojiSettings.getAlbumSettings(mSettings).readTransactionId();
        arTransferStartMsg.setTransactionId(mCurrentTransactionId);
        try {
            write(arTransferStartMsg.toJSON().toString());
        } catch (JSONException e) {
            Log.i(TAG, "Unable to send for transfer start");
        }
    }

    /**
     * Sent just before each file so the watch can link the file to its package and category. The
     * "png_" name change matches the key format of filePackageMap.
     */
    private void sendMessageFaceInfo(String filePath) {
        int index = filePath.lastIndexOf("/");
        String fileName = filePath.substring(index + 1, filePath.length());
        String modifiedFileName = fileName;
        if (modifiedFileName.contains("png_")) {
            modifiedFileName = modifiedFileName.replace(".gif", ".png");
        }
        String packageName = null;
        if (filePackageMap != null) {
            packageName = filePackageMap.get(modifiedFileName);
        }

        ArFaceListMsg arFaceListMsg = new ArFaceListMsg(packageName + "/" + fileName, null, "input", packageName, mCategory);
        arFaceListMsg.setTransactionId(mCurrentTransactionId);
        try {
            write(arFaceListMsg.toJSON().toString());
        } catch (JSONException e) {
            Log.i(TAG, "Unable to send for face info");
        }
    }

    /**
     * Dispatches on "msgId". Malformed JSON, or a missing "msgId" or "result", throws
     * JSONException, which closes the connection.
     */
    public void onDataAvailableOnChannel(String strJSONObj) {
        try {
            JSONObject aTransferMsgEvent = new JSONObject(strJSONObj);
            String id = aTransferMsgEvent.getString("msgId");

            SAEmojiStickerLog.i(TAG, "onDataAvailableOnChannel msg id : (" + id + ")");
            // A new sync clears the DB-clear arm and all five one-shot flags. "arsticker" with
            // type "input" runs the AR diff, and "bitmoji" starts the bitmoji flow. Other
            // combinations get no reply here.
            if ("sticker-sync-start-req".equals(id)) {
                mIsClearArEmojiDB = false;
                SAEmojiStickerLog.i(TAG, "onDataAvailableOnChannel start sync clear AR Emoji DB : " + mIsClearArEmojiDB);
                String type = "";
                if (aTransferMsgEvent.has("mode")) {
                    mMode = aTransferMsgEvent.getString("mode");
                }
                if (aTransferMsgEvent.has("category")) {
                    mCategory = aTransferMsgEvent.getString("category");
                }
                if (aTransferMsgEvent.has("type")) {
                    type = aTransferMsgEvent.getString("type");
                }
                SAEmojiStickerLog.i(TAG, "onDataAvailableOnChannel Mode : " + mMode + " Category : " + mCategory + " Type : " + type);
                mIsNoNewStickerToSyncCase = false;
                mIsResetRequired = false;
                mIsArNoStickerCase = false;
                mIsProviderSyncRequest = false;
                mIsFeatureRequest = false;
                // type defaults to "", so equals is called on a non-null string even when the
                // field is absent.
                if ("arsticker".equals(mCategory) && type.equals("input")) {
                    setSendStatus(TransferState.IDLE);

                    setAREmojiURIs();
                } else if ("bitmoji".equals(mCategory)) {
                    bitmojiSupport = BitmojiUtils.isBitmojiSupported(mContext);

                    SAEmojiStickerLog.i(TAG, "bitmoji check permission : " + bitmojiSupport);

                    if (bitmojiSupport) {
                        SAEmojiStickerLog.i(TAG, "bitmoji : readStickerFromServer");
                        if (mLocalImages != null) {
                            // Clears the previous list before the bitmoji flow builds a new one.
                            mLocalImages.clear();
                        }
                        if (bitmojiStickerManager == null) {
                            bitmojiStickerManager = new BitmojiStickerManager(mContext, bitmojiStickerCallBack);
                        }
                        // The callbacks in bitmojiStickerCallBack take over from here and end in
                        // sendStickerList or an empty reply.
                        bitmojiStickerManager.readStickerFromServer();

                    } else {
                        SAEmojiStickerLog.e(TAG, "have not bitmoji access permission > pkg name : " + mContext.getPackageName());
                        findPeersAndSendMessage();
                    }
                }
            } else if ("sticker-send-start-rsp".equals(id)) {
                String result = aTransferMsgEvent.getString("result");
                SAEmojiStickerLog.i(TAG, "Result for msg_id (" + id + " ) = " + result);

                if ("success".equals(result)) {
                    if("arsticker".equals(mCategory)) {
                        // size() >= 0 holds for any list, so only the null check matters. Each
                        // entry must contain '@', because splitString[1] is read for every entry.
                        if(mDeleteFileList != null && mDeleteFileList.size() >= 0) {
                            for(String item : mDeleteFileList) {
                                String[] splitString = item.split("@");
                                ArEmojiDatabaseWrapper.getInstance().setRowsAsDeleted(HMApplication.getAppContext(), splitString[0], splitString[1], true);
                            }

                        }
                        // Re-inserts rows for packages that lost stickers, after the deleted rows
                        // have been marked.
                        makeDBEntries(mPackagesToPopulate);
                        // Skips persisting the package list when this sync had nothing new, and
                        // consumes that flag.
                        if(!mIsNoNewStickerToSyncCase) {
                            ArEmojiUtil.setLastSyncedPackagesInWatch(mDeviceId, mPackagesSentToWatch);
                        } else {
                            mIsNoNewStickerToSyncCase = false;
                        }
                    }
                    // Starts the per-file loop on the peer saved by sendFilesToPeer.
                    sendFilesToPeerByOne(curPeerAgent);
                }
            } else if ("sticker-send-stop-rsp".equals(id)) {
                String result = aTransferMsgEvent.getString("result");
                SAEmojiStickerLog.i(TAG, "Result for msg_id (" + id + " ) = " + result);
                // Keeps in the persisted list only packages that still have at least one image
                // with sync flag 1 after the send.
                if("arsticker".equals(mCategory)) {
                    if(mPackagesSentToWatch != null) {
                        // The loop reads the original list and removes from the clone, which
                        // avoids ConcurrentModificationException.
                        ArrayList<String> removePackagesList =  (ArrayList<String>)mPackagesSentToWatch.clone();
                        for(String item : mPackagesSentToWatch) {
                            ArrayList<String> sentPackageList = ArEmojiDatabaseWrapper.getInstance().getImageNamesFromPackageName(mContext, item, 1);
                            if(sentPackageList == null || sentPackageList.size() <= 0) {
                                removePackagesList.remove(item);
                            } else {
                                continue;
                            }
                        }
                        ArEmojiUtil.setLastSyncedPackagesInWatch(mDeviceId, removePackagesList);
                    }
                }
            } else if ("sticker-sync-feature-req".equals(id)) {
                // The feature request and the provider-sync request set opposite flags, so the
                // reply written next matches the latest request.
                mIsFeatureRequest = true;
                mIsProviderSyncRequest = false;
                findPeersAndSendMessage();
            } else if ("sticker-start-provider-sync".equals(id)) {
                mIsFeatureRequest = false;
                mIsProviderSyncRequest = true;
                findPeersAndSendMessage();
            } else if ("sticker-send-disconnect-req".equals(id)) {
                SAEmojiStickerLog.i(TAG, "onDataAvailableOnChannel disconnect clear AR Emoji DB : " + mIsClearArEmojiDB);
                // Clears the AR database and this device's sync preferences only if a feature
                // response armed it and no sync-start request came after.
                if(mIsClearArEmojiDB) {
                    mIsClearArEmojiDB = false;
                    ArEmojiUtil.setIsResetRequired(mDeviceId, false);
                    ArEmojiUtil.setLastSyncedPackagesInWatch(mDeviceId, null);
                    ArEmojiUtil.setLatestSyncedPackageInWatch(mDeviceId, "");
                    clearARStickerDBEntries();
                }
                // Closes after any DB cleanup. Teardown happens only after the 2 s delay while a
                // socket exists.
                closeConnection();
            } else if ("sticker-request-noti-req".equals(id)) {
                SharedPreferences stickerPrefs = HMApplication.getAppContext().getSharedPreferences(
                        "package_name_sticker_pref",
                        Context.MODE_PRIVATE);
                boolean hasLaterBeenClicked = stickerPrefs.getBoolean(
                        "sticker_is_later_clicked", false);
                long timeForLaterClicked = stickerPrefs.getLong(
                        "sticker_is_later_clicked_time", -1);
                SAEmojiStickerLog.i(TAG, "isLaterClicked : " + hasLaterBeenClicked + " LaterClickedTime: " + timeForLaterClicked);
                // A "later" choice expires after 86,400,000 ms. For example, a click at time T
                // seen at T+25 h is reset. A missing time of -1 counts as expired.
                if (hasLaterBeenClicked) {
                    // the "later" choice expires after one day
                    if (timeForLaterClicked == -1 || System.currentTimeMillis() - timeForLaterClicked > 86400000L) {
                        SAEmojiStickerLog.i(TAG, "Resetting later clicked preference");
                        hasLaterBeenClicked = false;
                        SharedPreferences.Editor editor = stickerPrefs.edit();
                        editor.putBoolean("sticker_is_later_clicked", false);
                        editor.putLong("sticker_is_later_clicked_time", -1);
                        editor.apply();
                    }
                }
                if (!hasLaterBeenClicked) {
                    //check for stickers
                    boolean showNotification = checkIfStickersPresent();
                    SAEmojiStickerLog.i(TAG, "Show notification : " + showNotification);
                    // The notification itself is shown by whoever receives this broadcast.
                    if (showNotification) {
                        Intent intentNotification = new Intent();
                        intentNotification.setAction("com.samsung.accessory.goproviders.sasticker.notification.notificationshow");
                        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intentNotification);
                    }
                } else {
                    SAEmojiStickerLog.i(TAG, "Block Notification as Later has been selected by user");
                }
            } else {
                SAEmojiStickerLog.i(TAG, "onDataAvailableOnChannel msg id : not operation " + id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SAEmojiStickerLog.i(TAG, "JSONException. close connection and stop service");
            closeConnection();
        }
    }
    /**
     * True when AR emoji is supported and unsynced AR items exist. Otherwise it falls back to
     * whether bitmoji is supported.
     */
    private boolean checkIfStickersPresent() {
        boolean showNotifcation = ArEmojiUtil.isAREmojiSupported(HMApplication.getAppContext());
        SAEmojiStickerLog.i(TAG, "ArEmojiUtil.isAREmojiSupported : " + showNotifcation);
        if (showNotifcation) {
            showNotifcation = checkIfARStickersUpdated();
            SAEmojiStickerLog.i(TAG, "checkIfARStickersUpdated : " + showNotifcation);
        }
        if (!showNotifcation) {
            showNotifcation = BitmojiUtils.isBitmojiSupported(HMApplication.getAppContext());
            SAEmojiStickerLog.i(TAG, "isBitmojiSupported : " + showNotifcation);
        }
        return showNotifcation;
    }

    /**
     * Inserts rows for all packages, then collects items with sync flag 0 across them. Any such
     * item means there is something new to offer. The size check after the null check always
     * holds.
     */
    private boolean checkIfARStickersUpdated() {
        ArrayList<String> mPackageNames = ArEmojiUtil.getAllAREmojiPackageNames(mContext);
        boolean isStickersFound = false;
        if(mPackageNames != null && mPackageNames.size() >= 0) {
            SAEmojiStickerLog.e(TAG, "mPackageNames size: " + mPackageNames.size());

            makeDBEntries(mPackageNames);

            List<ArEmojiItemData> updatedArEmojisList = new ArrayList<>();
            for(String packageName : mPackageNames) {
                updatedArEmojisList.addAll(ArEmojiDatabaseWrapper.getInstance().getEmojiItemsDataFromPackageName(mContext, packageName,0));
            }

            if(updatedArEmojisList.size() > 0) {
                isStickersFound = true;
            }


        }
        return isStickersFound;
    }

    /**
     * Reports AR emoji support from ArEmojiUtil, and reports bitmoji support from the device check
     * in SharedCommonUtils. The local bitmojiSupport hides the field of the same name.
     */
    private void sendSyncFeatureResp() {
        boolean isAREmojiSupported = ArEmojiUtil.isAREmojiSupported(HMApplication.getAppContext());
        String arEmojiSupport = isAREmojiSupported ? "support" : "notSupport";

        boolean isBitmojiSupported = SharedCommonUtils.isSamsungDevice();
        String bitmojiSupport = isBitmojiSupported ? "support" : "notSupport";
        Log.i(TAG, "bitmojiSupport : " + bitmojiSupport + ", arEmojiSupport : " + arEmojiSupport);
        ArTransferSyncFeatureRspMsg arTransferSyncFeatureRspMsg = new ArTransferSyncFeatureRspMsg("sticker-sync-feature-rsp", arEmojiSupport, bitmojiSupport);
        mCurrentTransactionId = SAAREmojiSettings.getAlbumSettings(mSettings).readTransactionId();
        arTransferSyncFeatureRspMsg.setTransactionId(mCurrentTransactionId);

        try {
            write(arTransferSyncFeatureRspMsg.toJSON().toString());
        } catch (JSONException e) {
            Log.i(TAG, "Unable to send for sync start response");
        }

        // log the response for ar emoji clear db or not
        if("support".equals(arEmojiSupport)) {
            // Arms the DB clear that a later "sticker-send-disconnect-req" performs, unless a
            // sync-start request comes first.
            mIsClearArEmojiDB = true;
            SAEmojiStickerLog.i(TAG, "feature response Channel clear AR Emoji DB : " + mIsClearArEmojiDB);
        }
    }

    /**
     * Fully clears the rows for every preview image of every AR package.
     */
    private void clearARStickerDBEntries() {
        ArrayList<String> mPackageNames = ArEmojiUtil.getAllAREmojiPackageNames(mContext);
        if(mPackageNames != null && mPackageNames.size() >= 0) {
            resetDBEntries(mPackageNames, true);
        }
    }

    /**
     * Resets the row for every preview image of each package. isClearDB is passed through: true
     * from clearARStickerDBEntries, false in the reset case of setAREmojiURIs.
     */
    private void resetDBEntries(ArrayList<String> mPackageNames, boolean isClearDB) {
        SAEmojiStickerLog.i(TAG, "inside resetDBEntries()");
        ArrayList<ArEmojiData> fileMap = new ArrayList<>();
        for (String item : mPackageNames) {
            ArrayList<String> imageItem = ArEmojiUtil.getArrayListOfPreviewImagesFromPackageName(mContext, item);
            fileMap.add(new ArEmojiData(item, imageItem, imageItem.size()));
        }

        for (ArEmojiData data : fileMap) {
            for (String item : data.getImageName()) {
                ArEmojiDatabaseWrapper.getInstance().resetEmoji(mContext, data.getPackageName(), item, isClearDB);
            }
        }

        Log.i(TAG, "inside resetDBEntries() COMPLETED!!! ");
    }

    /**
     * The one-shot flags replace the status: no AR packages gives 1003, otherwise a required reset
     * gives 1004 and the stored reset flag is cleared. The no-sticker case wins when both are set.
     */
    private void sendSyncStartResp(String result, int errorCode, int status) {
        if(mIsArNoStickerCase) {
            status = 1003;
            mIsArNoStickerCase = false;
        } else if(mIsResetRequired) {
            status = 1004;
            mIsResetRequired = false;
            ArEmojiUtil.setIsResetRequired(mDeviceId, false);
        }

        ArTransferSyncStartRspMsg arTransferSyncStartRspMsg = new ArTransferSyncStartRspMsg("sticker-sync-start-rsp", result, errorCode, status);
        mCurrentTransactionId = SAAREmojiSettings.getAlbumSettings(mSettings).readTransactionId();
        arTransferSyncStartRspMsg.setTransactionId(mCurrentTransactionId);
        try {
            write(arTransferSyncStartRspMsg.toJSON().toString());
        } catch (JSONException e) {
            Log.i(TAG, "Unable to send for sync start response");
        }
    }

    /**
     * Entry point for a new list with its package map. The map is replaced and a null map leaves
     * it empty. The mode goes back to "manual" before the list is checked.
     */
    public void sendStickerList(String category, Intent data, int requestCode, HashMap<String, String> fileMap) {
        mCategory = category;
        mMode = "manual";
        filePackageMap.clear();
        if(fileMap != null) {
            filePackageMap.putAll(fileMap);
        }
        checkSendList(data, requestCode);
    }

    /**
     * Runs on the thread-pool executor, so two calls close together can overlap.
     */
    private void checkSendList(Intent intent, int requestCode) {
        mRequestCode = requestCode;
        mCheckSendListTask = new CheckSendListTask();
        mCheckSendListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, intent, requestCode);
    }

    /**
     * On the main thread it marks PREPARING and saves the prior status. In the background it turns
     * intent extras into local images and the delete list. Back on the main thread it restores the
     * status and appends to an active send or starts a new one.
     */
    private class CheckSendListTask extends AsyncTask<Object, Void, ArrayList<SAAREmojiLocalImage>> {
        private int mPreStatus;

        @Override
        protected void onPreExecute() {
            SAEmojiStickerLog.i(TAG, "CheckSendListTask onPreExecute");
            // During an ongoing send the list is kept so new items can be appended.
            if (getSendStatus() != TransferState.SENDING
                    && getSendStatus() != TransferState.LOW_MEMORY
                    && getSendStatus() != TransferState.FAILED) {
                if (mLocalImages != null) {
                    mLocalImages.clear();
                }
            }

            mPreStatus = getSendStatus();
            setSendStatus(TransferState.PREPARING);
            super.onPreExecute();
        };

        @Override
        protected ArrayList<SAAREmojiLocalImage> doInBackground(Object... params) {
            SAEmojiStickerLog.i(TAG, "CheckSendListTask doInBackground");
            Thread.currentThread().setName("THR:SAARGalleryCheckSendListTask");
            Intent data = (Intent) params[0];
            int requestCode = (Integer) params[1];
            try {
                // Only request code 1 is handled. Any other code, or an exception, gives null.
                switch (requestCode) {
                    // multiple pick or delete image request
                    case 1:
                        Log.i(TAG, "Pick By MULTIPLE_PICK or DELETE_IMAGE_REQUEST");
                        Bundle bundle = data.getExtras();
                        ArrayList<Uri> uriList = bundle.get("selectedItems") != null ? (ArrayList<Uri>) bundle.get("selectedItems") : null;
                        ArrayList<String> deleteList = null;

                        if (bundle.containsKey("deletedItems")) {
                            deleteList = bundle.getStringArrayList("deletedItems");
                        }
                        // The delete list is copied into mDeleteFileList. When absent or empty,
                        // the field becomes null.
                        if (deleteList != null && deleteList.size() > 0) {
                            if (mDeleteFileList == null){
                                mDeleteFileList = new ArrayList<String>();
                            }
                            mDeleteFileList.clear();
                            mDeleteFileList.addAll(deleteList);
                            SAEmojiStickerLog.i(TAG, "Delete File List  =  " + mDeleteFileList);
                        } else {
                            SAEmojiStickerLog.i(TAG, "DeleteList data is null!");
                            mDeleteFileList = null;
                        }

                        if (uriList != null && uriList.size() != 0) {
                            SAEmojiStickerLog.i(TAG, "uriList size  =  " + uriList.size());
                            ArrayList<SAAREmojiLocalImage> paths = SAAREmojiLocalImageList.getUritoLocalImageList(mContext, uriList);
                            Log.i(TAG, "localImages list size  =  " + paths.size());
                            // An empty conversion result gives null, like an empty selection.
                            if (paths == null || paths.size() == 0) {
                                Log.i(TAG, "paths is empty!");
                                return null;
                            }
                            return paths;
                        } else {
                            SAEmojiStickerLog.i(TAG, "UriList data is null!");
                            return null;
                        }
                    default:
                        Log.e(TAG, "Unknow requestCode Code : " + requestCode);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        };

        @Override
        protected void onPostExecute(ArrayList<SAAREmojiLocalImage> result) {
        	SAEmojiStickerLog.i(TAG, "CheckSendListTask onPostExecute");
            // The status is restored before the branch. A null result on an idle state becomes an
            // empty manual send, and sendFilesToPeer then sends the empty reply if nothing is to
            // be deleted.
            setSendStatus(mPreStatus);

            if (getSendStatus() == TransferState.SENDING
                    || getSendStatus() == TransferState.LOW_MEMORY
                    || getSendStatus() == TransferState.FAILED) {
                addSendFiles(result);
            } else {
            	performManualSend(result);
            }
        };

        @Override
        protected void onCancelled() {
            SAEmojiStickerLog.i(TAG, "CheckSendListTask onCancelled");
            super.onCancelled();
        };
    }

    /**
     * Cancels outstanding ids except the last completed one, drops the Wi-Fi link and allows the
     * delayed close. It writes the "complete" stop message and then sets COMPLETED over the
     * CANCELED left by cancelSendOperation. Clearing both flags lets the next sync send again.
     */
    private void finishTransfer() {
        synchronized (mSendId) {
            if (mSAFileTransfer != null && !mSendId.isEmpty()) {
                Set<Integer> keys = mSendId.keySet();
                Iterator<Integer> iterator = keys.iterator();

                while (iterator.hasNext()) {
                    int id = iterator.next();
                    Log.w(TAG, "cancel id : " + id);
                    try {
                        if (id != mFileCmpltdID) {
                            mSAFileTransfer.cancel(id);
                        }
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "wrong id : " + id);
                    }
                }
            }

            mSendId.clear();
        }

        cancelSendOperation();
        sendMessageSendEndIndication("complete");
        setSendStatus(TransferState.COMPLETED);
        mSendFilesByOne = false;
        mAlreadySentFile = false;
        // A shortfall is only logged. The stop message already carries mSentFileCount.
        if (mSentFileCount < mTotalcount) {
            Log.i(TAG, "finishTransfer: Sending failed");
        }
    }

    /**
     * Works out which AR stickers to add or remove on the watch, keeping at most three packages
     * there. It stages the files to add, then feeds them with the delete list through
     * checkSendList(data, 1), like a manual pick. With no AR support, no packages or no change, it
     * sends the empty sync-start reply instead.
     */
    private void setAREmojiURIs() {
        boolean isResult1 = ArEmojiUtil.isAREmojiSupported(mContext);
        boolean isResult2 = isResult1;
        if (isResult1) {
            // clear paths and deletion list before re-measurement
            if(mLocalImages!=null)
                mLocalImages.clear();
            ArrayList<Uri> uriListOfImages = new ArrayList<>();
            if(mDeleteFileList != null) {
                mDeleteFileList.clear();
            }
            // An empty or null package list leads to the no-sticker branch, which clears this
            // device's stored sync state.
            ArrayList<String> mPackageNames = ArEmojiUtil.getAllAREmojiPackageNames(mContext);
            if(mPackageNames != null && mPackageNames.size() > 0) {
                SAEmojiStickerLog.e(TAG, "mPackageNames size: " + mPackageNames.size());

                // RESET CASE
                if (ArEmojiUtil.isResetRequired(mDeviceId)) {
                    mIsResetRequired = true;
                    resetDBEntries(mPackageNames, false);
                } else {
                    makeDBEntries(mPackageNames);
                }

                // CODE TO FIND LIST OF ALL THE PACKAGES SYNCED TO WATCH -- SHARED PREFERENCE
                ArrayList<String> syncedPackages = ArEmojiUtil.getLastSyncedPackagesInWatch(mDeviceId);
                SAEmojiStickerLog.i(TAG, "Packages in Watch: " + syncedPackages.toString());
                // FETCH LAST SYNCED PACKAGE AND CHECK IF ANY NEW STICKERS ARE ADDED AFTER LAST SYNCED PACKAGE
                String lastSyncedAvatar = ArEmojiUtil.getLatestSyncedPackageInWatch(mDeviceId);
                // Starting from the stored latest package, any synced package that sorts later
                // replaces it. For example, with stored "b" and synced [a, c], the result is "c".
                mLatestAvatar = lastSyncedAvatar;
                for(String item : syncedPackages) {
                    if(item.compareTo(mLatestAvatar) > 0) {
                        mLatestAvatar = item;
                    }
                }
                SAEmojiStickerLog.i(TAG, "Latest avatar: " + mLatestAvatar);
                ArEmojiUtil.setLatestSyncedPackageInWatch(mDeviceId, mLatestAvatar);
                // Working copy of the synced packages. Packages that are re-synced or evicted are
                // removed from it, and whatever remains stays on the watch.
                ArrayList<String> packagesToCheck = (ArrayList<String>)syncedPackages.clone();
                // CHECK PACKAGES IN WATCH AGAINST RECENTLY MODIFIED PACKAGES
                ArrayList<String> recentModifiedPackages = ArEmojiUtil.getModifiedPackagePrefValues(null);
                if(recentModifiedPackages == null) {
                    recentModifiedPackages = new ArrayList<>();
                }
                int remainingPackageCount = recentModifiedPackages.size();
                // Tops the modified list up to three by scanning package names from the end. It
                // takes names after mLatestAvatar (any name if it is empty) and stops at the first
                // name that is not. For example, with [a, b, c, d, e] and latest "c", it takes e
                // and d, reverses them to [d, e] and puts them first.
                if(remainingPackageCount < 3) {
                    ArrayList<String> newRecentPackages = new ArrayList<>();
                    int index = mPackageNames.size()-1;
                    while(index >= 0 && remainingPackageCount < 3) {
                        String packageName1 = mPackageNames.get(index);
                        if(TextUtils.isEmpty(mLatestAvatar) || (mLatestAvatar.compareTo(packageName1) < 0)) {
                            if(!recentModifiedPackages.contains(packageName1)) {
                                newRecentPackages.add(packageName1);
                                remainingPackageCount++;
                            }
                        } else {
                            break;
                        }
                        index--;
                    }
                    Collections.reverse(newRecentPackages);
                    recentModifiedPackages.addAll(0, newRecentPackages);
                }
                SAEmojiStickerLog.i(TAG, "New packages to sync: " + recentModifiedPackages.toString());
                ArrayList<String> mDeletedImagesPackageList = new ArrayList<>();
                ArrayList<ArEmojiItemData> mUpdatedImagesPackageList = new ArrayList<>();
                if(mPackagesToPopulate == null) {
                    mPackagesToPopulate = new ArrayList<>();
                }
                mPackagesToPopulate.clear();
                if(recentModifiedPackages.size() > 0) {
                    int newPackagesCount = 0;
                    for(String packageName1 : recentModifiedPackages) {
                        ArrayList<String> updatedImages = ArEmojiDatabaseWrapper.getInstance().getFifteenImageNamesFromPackageName(mContext,packageName1);
                        // Already on the watch: images in the new list but not among the synced
                        // (flag 1) ones are added, and synced ones now missing are deleted. The
                        // package is marked for repopulation.
                        if(syncedPackages.contains(packageName1)) {
                            ArrayList<String> previousImages = ArEmojiDatabaseWrapper.getInstance().getImageNamesFromPackageName(mContext, packageName1, 1);
                            ArrayList<String> list1 = (ArrayList<String>)updatedImages.clone();
                            ArrayList<String> list2 = (ArrayList<String>)previousImages.clone();
                            list1.removeAll(previousImages);
                            list2.removeAll(updatedImages);
                            if(list1 != null && list1.size() > 0) {
                                for(String imageName : list1) {
                                    mUpdatedImagesPackageList.add(new ArEmojiItemData(packageName1, imageName));
                                }
                            }
                            if(list2 != null && list2.size() > 0) {
                                mPackagesToPopulate.add(packageName1);
                                for(String imageName : list2) {
                                    mDeletedImagesPackageList.add(packageName1 + "@" + imageName);
                                }
                            }
                            // remove from the stickers sent to watch list
                            packagesToCheck.remove(packageName1);
                        } else {
                            for(String imageName : updatedImages) {
                                mUpdatedImagesPackageList.add(new ArEmojiItemData(packageName1, imageName));
                            }
                            newPackagesCount++;

                            // need to remove the packages if total new packages is greater then remaining packages available
                            if((syncedPackages.size() + newPackagesCount) > 3) {
                                String packageName = packagesToCheck.get(0);
                                int index1 = 0;
                                while(recentModifiedPackages.contains(packageName)) {
                                    index1++;
                                    if(index1 < packagesToCheck.size()) {
                                        packageName = packagesToCheck.get(index1);
                                    } else {
                                        break;
                                    }
                                }
                                ArrayList<String> previousImages = ArEmojiDatabaseWrapper.getInstance().getImageNamesFromPackageName(mContext, packageName, 1);
                                for(String imageName : previousImages) {
                                    mDeletedImagesPackageList.add(packageName + "@" + imageName);
                                }
                                mPackagesToPopulate.add(packageName);
                                packagesToCheck.remove(packageName);
                                // Decrementing after eviction means each later new package is
                                // tested again against the unchanged synced count.
                                newPackagesCount--;
                            }
                        }
                    }
                } else {
                    // With no modified packages, each synced package is compared with its synced
                    // images. isResult1 and isResult2 are not reset inside the loop, so after the
                    // first changed package every later one is also moved to the modified list.
                    mIsResetRequired = false;
                    isResult1 = false;
                    isResult2 = false;
                    // Get the packages that have added or removed stickers after last sync
                    for(String packageName1 : syncedPackages) {
                        SAEmojiStickerLog.i(TAG, "Checking package: " + packageName1);
                        ArrayList<String> updatedImages = ArEmojiDatabaseWrapper.getInstance().getFifteenImageNamesFromPackageName(mContext,packageName1);
                        ArrayList<String> previousImages = ArEmojiDatabaseWrapper.getInstance().getImageNamesFromPackageName(mContext, packageName1, 1);
                        ArrayList<String> list1 = (ArrayList<String>)updatedImages.clone();
                        ArrayList<String> list2 = (ArrayList<String>)previousImages.clone();
                        list1.removeAll(previousImages);
                        list2.removeAll(updatedImages);
                        SAEmojiStickerLog.i(TAG, "List1: " + list1.toString());
                        SAEmojiStickerLog.i(TAG, "List2: " + list2.toString());
                        if(list1 != null && list1.size() > 0) {
                            isResult1 = true;
                            for(String imageName : list1) {
                                mUpdatedImagesPackageList.add(new ArEmojiItemData(packageName1, imageName));
                            }
                        }
                        if(list2 != null && list2.size() > 0) {
                            // Stickers were removed from this package; keep track of it for repopulation
                            isResult2 = true;
                            mPackagesToPopulate.add(packageName1);
                            for(String imageName : list2) {
                                mDeletedImagesPackageList.add(packageName1 + "@" + imageName);
                            }
                        }
                        SAEmojiStickerLog.i(TAG,"Add: " + isResult1 + " Delete: " + isResult2);
                        // Once a change is found, the package is synced again as a modified package
                        if(isResult1 || isResult2) {
                            packagesToCheck.remove(packageName1);
                            recentModifiedPackages.add(packageName1);
                        }
                    }
                }
                // Sent list = untouched synced packages followed by the new or changed ones. It is
                // persisted only after the watch accepts the send.
                if(mPackagesSentToWatch == null) {
                    mPackagesSentToWatch = new ArrayList<>();
                }
                mPackagesSentToWatch.clear();
                if(packagesToCheck.size() > 0) {
                    SAEmojiStickerLog.i(TAG, "Remaining packages: " + packagesToCheck.toString());
                    mPackagesSentToWatch.addAll(packagesToCheck);
                }
                mPackagesSentToWatch.addAll(recentModifiedPackages);
                SAEmojiStickerLog.i(TAG, "Packages sent to Watch: " + this.mPackagesSentToWatch.toString());

                // construct the data received
                if(mUpdatedImagesPackageList.size() <= 0) {
                    SAEmojiStickerLog.e(TAG, "No images to send..");
                    isResult1 = false;
                }

                // Rebuilt so it holds only this sync's images. Entries are added even for files
                // whose storing fails.
                if (filePackageMap != null) {
                    filePackageMap.clear();
                } else {
                    filePackageMap = new HashMap<String, String>();
                }

                // now delete the ar emojis
                ArEmojiUtil.deleteARStickerFromStorage(true);

                ArrayList<String> paths = new ArrayList<>();
                if(isResult1) {
                    for(ArEmojiItemData item : mUpdatedImagesPackageList) {
                        filePackageMap.put(item.getImageName(), item.getPackageName());
                        int success = ArEmojiUtil.storeEmojiFiles(mContext, item.getPackageName(), item.getImageName(), null);
                        // Only images stored successfully are marked and become send paths.
                        if(success == 1) {
                            ArEmojiDatabaseWrapper.getInstance().setSyncWithSticker(mContext, item.getPackageName(), item.getImageName(), success);
                            paths.add(item.getImageName());
                        }
                    }
                }
                SAEmojiStickerLog.i(TAG, "FileMap: " + filePackageMap.toString());
                SAEmojiStickerLog.i(TAG, "Deleted Images List: " + mDeletedImagesPackageList.toString());
                // Deletions alone are enough to send, even when there are no files to add.
                if(mDeletedImagesPackageList.size() > 0) {
                    isResult2 = true;
                } else {
                    isResult2 = false;
                }

                uriListOfImages = ArEmojiUtil.getUriImageList(paths);
                if(uriListOfImages != null && uriListOfImages.size() > 0) {
                    if(uriListOfImages != null) {
                        SAEmojiStickerLog.e(TAG, "uriListOfImages: " + uriListOfImages.toString());
                        for(Uri item : uriListOfImages) {
                            SAEmojiStickerLog.e(TAG, "uri Path: " + item.getPath());
                        }
                    }
                    isResult1 = true;
                } else {
                    SAEmojiStickerLog.e(TAG, "uri list is null or empty");
                    isResult1 = false;
                }

                SAEmojiStickerLog.i(TAG, "Add: " + isResult1 + " Delete: " + isResult2);
                // Either change sends the Uri list and the delete list through the same task as a
                // manual pick, with request code 1.
                if(isResult1 || isResult2)
                {
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("selectedItems", uriListOfImages);
                    bundle.putStringArrayList("deletedItems", mDeletedImagesPackageList);
                    data.putExtras(bundle);
                    checkSendList(data, 1);
                }
            } else {
                SAEmojiStickerLog.e(TAG, "mPackageNames is null");
                isResult1 = false;
                isResult2 = false;

                mIsArNoStickerCase = true;
                ArEmojiUtil.setLastSyncedPackagesInWatch(mDeviceId, null);
                ArEmojiUtil.setLatestSyncedPackageInWatch(mDeviceId, "");
            }
        }

        SAEmojiStickerLog.i(TAG, "#2 Add: " + isResult1 + " Delete: " + isResult2);
        // With nothing to add or delete, the empty sync-start reply is sent. The no-new flag keeps
        // the persisted package list unchanged.
        if(!isResult1 && !isResult2) {
            SAEmojiStickerLog.i(TAG, "FindPeersAndSendMessage");
            mIsNoNewStickerToSyncCase = true;
            findPeersAndSendMessage();
        }
    }

    /**
     * Inserts a row with sync flag 0 for every preview image of each package. It then stores an
     * empty string under "sticker_added_package_name" in the sticker preferences.
     */
    private void makeDBEntries(ArrayList<String> mPackageNames) {
        SAEmojiStickerLog.i(TAG, "inside makeDBEntries()");
        ArrayList<ArEmojiData> fileMap = new ArrayList<>();
        for(String item: mPackageNames){
            ArrayList<String> imageItem = ArEmojiUtil.getArrayListOfPreviewImagesFromPackageName(mContext,item);
            fileMap.add(new ArEmojiData(item, imageItem, imageItem.size()));
        }

        for(ArEmojiData data : fileMap) {
            for(String item : data.getImageName()) {
                ArEmojiDatabaseWrapper.getInstance().insertEmoji(mContext, data.getPackageName(), item, 0);
            }
        }

        Log.i(TAG, "inside makeDBEntries() COMPLETED!!! ");
        // save preference in shared memory
        SharedPreferences stickerPrefs = HMApplication.getAppContext().getSharedPreferences(
                "package_name_sticker_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = stickerPrefs.edit();
        String packageAddedForKitkat = "";
        editor.putString("sticker_added_package_name", packageAddedForKitkat);
        editor.apply();
        Log.i(TAG, "Saved package name in pref");
    }

    /**
     * Bitmoji flow: stickers loaded from the server are written to files, and the files are read
     * back from the cache as Uris. The Uris go through sendStickerList like a manual pick. With no
     * Uris, the empty reply is sent.
     */
    BitmojiStickerCallBack bitmojiStickerCallBack = new BitmojiStickerCallBack() {
        @Override
        public void onLoadedFromServer(BitmojiSticker sticker) {

            SAEmojiStickerLog.i(TAG, "onLoadedFromServer");
            if (bitmojiStickerManager != null) {
                bitmojiStickerManager.createBitmojiFile(sticker.mImageUris);
            } else {
                SAEmojiStickerLog.e(TAG, "bitmojiStickerManager is null");
            }
        }

        @Override
        public void onCreatedFile(int result) {

            // Any non-zero result, or a missing manager, ends the flow with only a log line, so no
            // reply is sent.
            if (result == 0 && bitmojiStickerManager != null) {
                SAEmojiStickerLog.i(TAG, "onCreatedFile");
                bitmojiStickerManager.getContentsFromCache();
            } else {
                SAEmojiStickerLog.e(TAG, "onCreatedFile is fail (bitmojiStickerManager : " + bitmojiStickerManager);
            }
        }

        @Override
        public void onTransformedFileUri(ArrayList<Uri> uriList) {

            if (uriList != null && uriList.size() > 0) {
                SAEmojiStickerLog.i(TAG, "onTransformedFileUri > Size : " + uriList.size());
                // Setting IDLE makes CheckSendListTask start a new send rather than append to an
                // earlier one.
                setSendStatus(TransferState.IDLE);
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("selectedItems", uriList);
                bundle.putStringArrayList("deletedItems", null);
                data.putExtras(bundle);
                sendStickerList("bitmoji", data,
                        1, null);
            } else {
                // With category "bitmoji", findPeersAndSendMessage sends the reply with status
                // 1002 when connected.
                findPeersAndSendMessage();
            }
        }

        @Override
        public void onProgressUpdate(int progress) {

        }
    };


    /**
     * The power-saving broadcast stops any transfer with a "cancel" stop message. It also sets
     * isPowerSavingMode, which chooses the logged toast id.
     */
    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "mPowerSavingModeReceiver - action : " + action);

            if("com.samsung.android.gearoplugin.wearable.upsmode".equals(action)) {
                isPowerSavingMode = true;
                cancelFileTransfer(true);
            }
        }
    };

    /**
     * One static partial wake lock shared by all instances. acquire replaces any lock already
     * held, and release is idempotent.
     */
    private static class WakeLock {
        private static PowerManager.WakeLock sWakeLock;

        static synchronized void acquire(Context context) {
            if (sWakeLock != null && sWakeLock.isHeld()) {
                sWakeLock.release();
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    TAG);
            // The 30-minute timeout (1,800,000 ms) frees the lock even if no release ever runs.
            sWakeLock.acquire(30 * 60 * 1000);

            Log.i(TAG, "wake lock acquire");
        }

        static synchronized void release() {
            if (sWakeLock != null && sWakeLock.isHeld()) {
                sWakeLock.release();
            }
            // Nulling the field makes later calls to release do nothing.
            sWakeLock = null;

            Log.i(TAG, "wake lock release");
        }
    }
}
