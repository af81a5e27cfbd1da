/*
 * Sends a batch of audio tracks, chosen by MediaStore id, one at a time to a peer device through
 * the accessory file-transfer SDK. Each item's status is kept in a transfer content table. Public
 * methods and SDK callbacks only post messages to a handler on the service thread, and that
 * handler owns all batch state. A batch resolves ids to item infos and writes "waiting" rows. It
 * then sends the queue head over Wi-Fi, falling back to Bluetooth, and advances on each success.
 * Completion, error, cancel or lack of space notifies callbacks, sends a peer message, resets
 * state and disconnects Wi-Fi Direct.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.AbstractObservers;
import com.samsung.accessory.goproviders.samusictransfer.list.query.AllTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.service.message.CancelRequestMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.SendStopMessage;
import com.samsung.accessory.goproviders.samusictransfer.utils.ContentResolverWrapper;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.LogUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

class FileTransferManager implements TransferService.Releasable {
    private static final String TAG = "FileTransferManager";

    /**
     * Message codes for FileTransferHandler; public methods and the SDK listener translate their
     * calls into these so all state changes happen on one looper.
     */
    private static final int MSG_SEND = 0;
    private static final int MSG_SEND_NEXT = 1;
    private static final int MSG_PROGRESS_CHANGED = 2;
    private static final int MSG_CANCEL = 3;
    private static final int MSG_NOTIFY_PROGRESS_CHANGED_WITH_DELAYED = 4;
    private static final int MSG_ERROR = 5;
    private static final int MSG_RETRY = 6;
    private static final int MSG_NO_SPACE = 7;

    private final Context mContext;
    private final TransferService.ConnectionManager mConnectionManager;
    private final MessageManager mMessageManager;
    private final FileTransferWrapper mFileTransferWrapper;
    private final FileTransferHandler mFileTransferHandler;
    private final SendFilesCallbackObserver mSendFilesCallbackObserver;

    /**
     * True from the moment MSG_SEND queues a non-empty batch until reset; onTransferCompleted
     * drops results while it is false.
     */
    private boolean mIsSending;

    /**
     * Source-retained constants only, used as plain ints for mTransferType; NONE means no route
     * has been chosen yet for the batch.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface TransferType {
        int NONE = 0;
        int BLUETOOTH = 1;
        int WIFI = 2;
    }

    /**
     * Default of 4000 ms, replaceable through setSendingDelayMillis.
     */
    private long mSendingDelayMillis = 4000L;

    public FileTransferManager(Context context, SAAgentV2 agent, TransferService.ConnectionManager connectionManager, MessageManager messageManager) {
        mContext = context;
        mConnectionManager = connectionManager;
        mMessageManager = messageManager;
        mFileTransferWrapper = new FileTransferWrapper(agent, mEventListener);
        // Bound to the service thread's looper, so every handleMessage, sendNextFile and reset
        // runs on that thread.
        mFileTransferHandler = new FileTransferHandler(TransferService.ServiceThread.getLooper());
        mSendFilesCallbackObserver = new SendFilesCallbackObserver();
    }

    @Override
    public void release() {
        // Observers are cleared first, so the completion notice from the handler's cancel reaches
        // no callback; the send state preference is still reset and a cancel message is still sent
        // to the peer.
        mSendFilesCallbackObserver.clear();
        // Called directly on the caller's thread rather than posted, then any queued messages,
        // including the periodic progress notice, are dropped.
        mFileTransferHandler.cancel();
        mFileTransferHandler.removeCallbacksAndMessages(null);
    }

    /**
     * ids must be non-null since its length is logged here; resolution, row creation and queueing
     * all happen later in MSG_SEND on the handler thread.
     */
    public void sendFiles(long[] ids) {
        iLog.d(TAG, "sendFiles length: " + ids.length);
        Message msg = mFileTransferHandler.obtainMessage();
        msg.what = MSG_SEND;
        msg.obj = ids;
        mFileTransferHandler.sendMessage(msg);
    }

    public void cancel() {
        // Removing any pending cancel first keeps at most one MSG_CANCEL queued.
        mFileTransferHandler.removeMessages(MSG_CANCEL);
        mFileTransferHandler.sendEmptyMessage(MSG_CANCEL);
    }

    /**
     * Re-runs sendNextFile for the current queue head, for example after no Bluetooth peer was
     * found; sendFileInternal decides whether a new transfer actually starts.
     */
    public void retry() {
        mFileTransferHandler.removeMessages(MSG_RETRY);
        mFileTransferHandler.sendEmptyMessage(MSG_RETRY);
    }

    public boolean isSending(){
        return mIsSending;
    }

    /**
     * Registered callbacks receive progress every 500 ms and a single completion notice per batch.
     */
    public void registerSendFilesCallback(ICoreTransferService.IServiceSendFilesCallback callback) {
        mSendFilesCallbackObserver.add(callback);
    }

    public void unregisterSendFilesCallback(ICoreTransferService.IServiceSendFilesCallback callback) {
        mSendFilesCallbackObserver.remove(callback);
    }

    public void setSendingDelayMillis(long sendingDelayMillis) {
        iLog.d(TAG,"setSendingDelayMillis sendingDelayMillis " + sendingDelayMillis);
        mSendingDelayMillis = sendingDelayMillis;
    }

    /**
     * Matches SDK events against the handler's current transaction id and turns them into handler
     * messages; events for any other id are logged and ignored or treated as an error.
     */
    private final SAFileTransfer.EventListener mEventListener = new SAFileTransfer.EventListener(){

        @Override
        public void onProgressChanged(int transId, int progress) {
            // mCurrentId is an Integer, so the null check must come before the comparison, which
            // unboxes it.
            if (mFileTransferHandler.mCurrentId != null && mFileTransferHandler.mCurrentId == transId) {
                Message msg = mFileTransferHandler.obtainMessage();
                msg.what = MSG_PROGRESS_CHANGED;
                msg.arg1 = progress;
                mFileTransferHandler.sendMessage(msg);
                iLog.d(TAG, "EventListener - onProgressChanged progress:" + progress);
                return;
            }
            iLog.w(TAG,"onProgressChanged - invalid transId:" + transId + ", mCurrentId:" + mFileTransferHandler.mCurrentId);
        }

        @Override
        public void onTransferCompleted(int transId, String fileName, int result) {
            iLog.d(TAG,"onTransferCompleted - transId:" + transId + ", fileName:" + fileName + ", result:" + result);
            // Results that arrive after reset, such as from a cancelled transfer, are discarded
            // here.
            if (!mIsSending) {
                iLog.w(TAG,"onTransferCompleted - mIsSending is false. transId:" + transId + ", result:" + result);
                return;
            }

            if (mFileTransferHandler.mCurrentId != null && mFileTransferHandler.mCurrentId == transId) {
                String errorLog = null;
                // Success advances to the next file. Removing any pending
                // MSG_SEND_NEXT first keeps at most one queued.
                if (result == SAFileTransfer.ERROR_NONE) {
                    mFileTransferHandler.removeMessages(MSG_SEND_NEXT);
                    mFileTransferHandler.sendEmptyMessage(MSG_SEND_NEXT);
                } else if (result == SAFileTransfer.ERROR_SPACE_NOT_AVAILABLE) {
                    // Receiver has no free space left
                    mFileTransferHandler.removeMessages(MSG_NO_SPACE);
                    mFileTransferHandler.sendEmptyMessage(MSG_NO_SPACE);

                    errorLog = "onTransferCompleted - SAFileTransfer.ERROR_SPACE_NOT_AVAILABLE transId:" + transId + ", fileName[" + LogUtils.encodeStringResource(fileName) + "] result:" + result;
                } else {
                    iLog.w(TAG,"onTransferCompleted - error result:" + result);

                    // The periodic progress notice is stopped and any queued error is replaced, so
                    // MSG_ERROR runs once and reports final counts.
                    mFileTransferHandler.removeMessages(MSG_NOTIFY_PROGRESS_CHANGED_WITH_DELAYED);
                    mFileTransferHandler.removeMessages(MSG_ERROR);
                    mFileTransferHandler.sendEmptyMessage(MSG_ERROR);

                    errorLog = "onTransferCompleted - Error transId:" + transId + ", fileName[" + LogUtils.encodeStringResource(fileName) + "] result:" + result;
                }

                // Only the two failure branches set errorLog, so a successful transfer writes no
                // error log.
                if (errorLog != null && !errorLog.isEmpty()) {
                    LogUtils.errorLog(mContext, errorLog);
                }
                return;
            }

            // A completion for an unexpected transaction id while sending is treated like a
            // failure and ends the whole batch through MSG_ERROR.
            String errorLog = "onTransferCompleted - invalidTransId : transId:" + transId + ", mCurrentId:" + mFileTransferHandler.mCurrentId + ", fileName[" + LogUtils.encodeStringResource(fileName) + "] result:" + result;
            iLog.e(TAG,errorLog);
            LogUtils.errorLog(mContext, errorLog);

            mFileTransferHandler.removeMessages(MSG_NOTIFY_PROGRESS_CHANGED_WITH_DELAYED);
            mFileTransferHandler.removeMessages(MSG_ERROR);
            mFileTransferHandler.sendEmptyMessage(MSG_ERROR);
        }

        @Override
        public void onCancelAllCompleted(int errorCode) {
            // Only logged; cancellation state is handled by the handler's own cancel and reset.
            iLog.e(TAG,"onCancelAllCompleted - errorCode:" + errorCode);
        }

        @Override
        public void onTransferRequested(int transactionId, String fileName) {
            iLog.d(TAG,"onTransferRequested - id:" + transactionId + ", s:" + fileName);
        }
    };

    /**
     * Creates the SDK file-transfer object lazily and forwards send and cancel calls to it.
     */
    private final class FileTransferWrapper {
        private final SAAgentV2 mAgent;
        private final SAFileTransfer.EventListener mEventListener;
        private SAFileTransfer mFileTransfer;

        public FileTransferWrapper(SAAgentV2 agent, SAFileTransfer.EventListener listener) {
            mAgent = agent;
            mEventListener = listener;
        }

        /**
         * Initializes the SDK on first use; if it throws SsdkUnsupportedException the field stays
         * null, so null is returned and initialization is tried again on the next call.
         */
        private SAFileTransfer getFileTransfer() {
            if (mFileTransfer == null) {
                try {
                    SAft saft = new SAft();
                    saft.initialize(mContext);
                    mFileTransfer = new SAFileTransfer(mAgent, mEventListener);
                } catch (SsdkUnsupportedException e) {
                    if (e.getType() == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
                        iLog.e(TAG, "SsdkUnsupportedException DEVICE_NOT_SUPPORTED");
                    } else if (e.getType() == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
                        iLog.e(TAG, "SsdkUnsupportedException LIBRARY_NOT_INSTALLED");
                    } else {
                        iLog.e(TAG, "SsdkUnsupportedException e.getType() : " + e.getType());
                    }
                    e.printStackTrace();
                }
            }
            return mFileTransfer;
        }

        public int send(SAPeerAgent peerAgent, String path) {
            // Stays -1 when the SDK could not be created; sendFileInternal stores whatever is
            // returned as mCurrentId.
            int id = -1;
            SAFileTransfer fileTransfer = getFileTransfer();
            if (fileTransfer != null) {
                id = fileTransfer.send(peerAgent, path);
            }
            iLog.d(TAG,"send - id:" + id);
            return id;
        }

        public void cancel(int id) {
            // The logged boolean is true when the SDK object is missing, in which case nothing is
            // cancelled.
            iLog.d(TAG,"cancel - id:" + id + ", fileTransfer : " + (mFileTransfer == null));
            if (mFileTransfer == null) {
                return;
            }

            // An id the SDK rejects with IllegalArgumentException is only logged, so cancel never
            // throws from here.
            try {
                mFileTransfer.cancel(id);
            } catch (IllegalArgumentException e) {
                iLog.w(TAG,"wrong - id:" + id);
            }
        }

    }

    /**
     * Holds the batch state: the queue whose head is the file being sent, the list of finished
     * items and the counters used for progress and result reporting.
     */
    private class FileTransferHandler extends Handler {
        /**
         * Interval in milliseconds between progress notices to the callbacks.
         */
        private static final int NOTIFY_DELAY_TIME = 500;
        private final ContentResolver mContentResolver;
        /**
         * The head is only polled on success or skip, so during a transfer and after a failure it
         * is still the current file.
         */
        private final Queue<SendItemInfo> mQueue;
        /**
         * Includes skipped files as well as sent ones; its size minus mFailedCount gives the
         * success count.
         */
        private final List<SendItemInfo> mCompletedItems;

        private int mTotalCount;
        /**
         * Counts files skipped because they were missing or empty on disk.
         */
        private int mFailedCount;
        private int mProgress;
        private int mTransferType;
        private String mGearName;

        /**
         * SDK transaction id of the transfer in flight, or null when none has been started since
         * the last reset.
         */
        private Integer mCurrentId;
        /**
         * Last item handed to the SDK; sendFileInternal compares it with the head so the same item
         * is not sent twice.
         */
        private SendItemInfo mCurrentItemInfo;

        public FileTransferHandler(Looper looper) {
            super(looper);
            mContentResolver = mContext.getContentResolver();
            mQueue = new ArrayDeque<>();
            mCompletedItems = new ArrayList<>();
            mTotalCount = 0;
            mFailedCount = 0;
            mProgress = 0;
            mTransferType = TransferType.NONE;
            mGearName = UiUtils.getGearName(mContext);
        }

        @Override
        public void handleMessage(Message msg) {
            long toalSize = 0;
            switch (msg.what) {
                case MSG_SEND:
                    // Clears any previous batch and its pending messages before the new one
                    // starts.
                    reset();

                    List<SendItemInfo> itemInfoList = getSendItemInfoListInArray((long[]) msg.obj);

                    iLog.d(TAG,"MSG_SEND - itemInfoList:" + itemInfoList.size());
                    // With no matching tracks the batch never starts, mIsSending stays false and
                    // no callback is notified.
                    if (itemInfoList.isEmpty()) {
                        return;
                    }

                    mTotalCount = itemInfoList.size();
                    // All earlier rows are deleted so the table only holds this batch, each row
                    // starting in the waiting state.
                    mContentResolver.delete(MusicContents.MusicTransfer.CONTENT_URI, null, null);
                    for (SendItemInfo itemInfo : itemInfoList) {
                        ContentValues values = new ContentValues();
                        values.put("source_id", itemInfo.mSourceId);
                        values.put("title", itemInfo.mTitle);
                        values.put("album_id", itemInfo.mAlbumId);
                        values.put("status", mContext.getString(R.string.music_transfer_waiting));

                        Uri uri = mContentResolver.insert(MusicContents.MusicTransfer.CONTENT_URI, values);
                        iLog.d(TAG, uri.toString());
                    }
                    mQueue.addAll(itemInfoList);

                    mIsSending = true;
                    // The progress loop starts immediately with delay 0 and reposts itself every
                    // NOTIFY_DELAY_TIME while the queue is non-empty.
                    sendNextFile();
                    this.sendEmptyMessageDelayed(MSG_NOTIFY_PROGRESS_CHANGED_WITH_DELAYED, 0);
                    break;

                case MSG_SEND_NEXT:
                    // Removes the file that just finished or was skipped and marks its row as
                    // added.
                    SendItemInfo completedItemInfo = mQueue.poll();
                    if (completedItemInfo != null) {
                        ContentValues values = new ContentValues();
                        values.put("status", mContext.getString(R.string.music_transfer_added));
                        mContentResolver.update(MusicContents.MusicTransfer.CONTENT_URI, values
                                , "source_id=?", new String[]{completedItemInfo.mSourceId});
                        mCompletedItems.add(completedItemInfo);
                    }

                    int completedCount = mCompletedItems.size();
                    iLog.d(TAG,"MSG_SEND_NEXT - failedCount:" + mFailedCount + ", completedCount:" + completedCount + ", mTotalCount:" + mTotalCount);
                    // Example: with 3 items and one skipped, after the third poll completedCount
                    // is 3, so the batch ends with successCount 2.
                    if (mTotalCount == completedCount) {
                        if (completedCount > 0) {
                            SendItemInfo lastItem = mCompletedItems.get(completedCount - 1);
                            // A final 100 percent notice is sent because the periodic loop may not
                            // have reported the last file's end.
                            mSendFilesCallbackObserver.notifyOnProgress(lastItem.mFileName, 100, completedCount, mTotalCount);
                        }
                        int successCount = completedCount - mFailedCount;
                        mMessageManager.send(new SendStopMessage("complete", String.valueOf(successCount)));
                        // Result code 1 marks normal completion; cancel uses 2 and error uses 3.
                        mSendFilesCallbackObserver.notifyOnCompleted(successCount, mTotalCount, 1);

                        mConnectionManager.disconnectWifiDirect();
                        reset();
                        return;
                    }

                    sendNextFile();
                    break;

                case MSG_PROGRESS_CHANGED:
                    // Progress events always belong to the queue head, since it is polled only
                    // after its transfer completes.
                    SendItemInfo currentItemInfo = mQueue.peek();
                    if (currentItemInfo != null) {
                        int progress = msg.arg1;
                        ContentValues values = new ContentValues();
                        values.put("status", mContext.getString(R.string.music_transfer_adding));
                        mContentResolver.update(MusicContents.MusicTransfer.CONTENT_URI, values
                                , "source_id=?", new String[]{currentItemInfo.mSourceId});

                        // Overall percent counts finished files as whole units; e.g. 4 files with
                        // 1 completed and the current at 50 gives (1 + 0.5) / 4 * 100 = 37.5,
                        // stored as 37.
                        mProgress = (int) (((double) mCompletedItems.size() + progress / 100.0) / mTotalCount * 100.0);
                    }
                    break;

                case MSG_RETRY:
                    sendNextFile();
                    break;

                // The loop ends by itself once the queue is empty, and reset also removes any
                // pending instance.
                case MSG_NOTIFY_PROGRESS_CHANGED_WITH_DELAYED:
                    SendItemInfo itemInfo = mQueue.peek();
                    if (itemInfo != null) {
                        mSendFilesCallbackObserver.notifyOnProgress(itemInfo.mFileName, mProgress, mCompletedItems.size(), mTotalCount);
                        sendEmptyMessageDelayed(MSG_NOTIFY_PROGRESS_CHANGED_WITH_DELAYED, NOTIFY_DELAY_TIME);
                    }
                    break;

                case MSG_CANCEL:
                    iLog.d(TAG,"MSG_CANCEL");
                    cancel();
                    break;

                case MSG_ERROR:
                    iLog.d(TAG,"MSG_ERROR - currentId:" + mCurrentId);
                    // The SDK transfer is cancelled before notifying so no further events arrive
                    // for this id.
                    if (mCurrentId != null) {
                        mFileTransferWrapper.cancel(mCurrentId);
                    }
                    // Success count is completed items minus skipped ones, with result code 3 for
                    // an error.
                    mSendFilesCallbackObserver.notifyOnCompleted(mCompletedItems.size() - mFailedCount, mTotalCount, 3);
                    mMessageManager.send(new CancelRequestMessage("sending-error"
                            , new String[]{String.valueOf(mCompletedItems.size() - mFailedCount), String.valueOf(mFailedCount)}));
                    reset();
                    mConnectionManager.disconnectWifiDirect();
                    break;

                case MSG_NO_SPACE:
                    iLog.d(TAG, "MSG_NO_SPACE" + " currentId: "+ mCurrentId);
                    // The queue still holds the failed file and everything after it, because the
                    // failed head was never polled. The sum is the size that did not get sent; it
                    // is taken before cancel, whose reset clears the queue.
                    for (SendItemInfo info : mQueue) {
                        toalSize += info.mSize;
                    }
                    // This cancel also notifies callbacks with code 2 and sends a user-cancel
                    // message before the dialog broadcast below.
                    cancel();
                    mConnectionManager.disconnectWifiDirect();

                    Intent intent = new Intent("com.samsung.accessory.goproviders.samusictransfer.action_show_low_memory_manual_dialog");
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_result_code", 10001);

                    // Size in megabytes
                    bundle.putInt("total_size", (int) (long) (toalSize / (1024.0 * 1024.0)));
                    // toalSize is in bytes; e.g. 3,670,016 / 1,048,576 = 3.5, which the casts
                    // truncate to 3.
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    break;
            }
        }

        /**
         * Once a batch has used Bluetooth it keeps using it; otherwise, including at batch start,
         * Wi-Fi is tried first.
         */
        private void sendNextFile() {
            String logMessage = "sendNextFile : mTransferType " + mTransferType;

            SendItemInfo peekItemInfo = mQueue.peek();
            if (peekItemInfo != null) {
                logMessage += ", path: " + LogUtils.encodeStringResource(peekItemInfo.mFileName);
            }

            iLog.d(TAG, logMessage);
            LogUtils.sendHistoryLog(mContext, logMessage);

            if (mTransferType == TransferType.BLUETOOTH) {
                sendWithBluetooth();
            } else {
                sendWithWifi();
            }
        }

        /**
         * A null Wi-Fi peer falls back to Bluetooth for the same file.
         */
        private void sendWithWifi() {
            mConnectionManager.getWifiPeerAgentsAsync(new TransferService.OnGetPeerAgentsListener() {
                @Override
                public void onResult(SAPeerAgent peerAgent) {
                    if (peerAgent == null) {
                        sendWithBluetooth();
                        return;
                    }

                    sendFileInternal(peerAgent, TransferType.WIFI);
                }
            });
        }

        private void sendWithBluetooth() {
            mConnectionManager.getBlueToothPeerAgentsAsync(new TransferService.OnGetPeerAgentsListener() {
                @Override
                public void onResult(SAPeerAgent peerAgent) {
                    // With no Bluetooth peer nothing is sent and the batch stays in the sending
                    // state until retry, cancel or release.
                    if (peerAgent == null) {
                        iLog.e(TAG,"bluetooth peerAgent is null");
                        return;
                    }

                    sendFileInternal(peerAgent, TransferType.BLUETOOTH);
                }
            });
        }

        /**
         * Stores the route used so later files in the batch go straight to it through
         * sendNextFile.
         */
        private void sendFileInternal(final SAPeerAgent peerAgent, int type) {
            iLog.d(TAG, "sendFileInternal peerAgent " + LogUtils.getPeerAgentLog(peerAgent) + ", type: " + type);
            mTransferType = type;
            SendItemInfo itemInfo = mQueue.peek();
            // Skips when the queue is empty or the head was already handed to the SDK, so a
            // repeated call does not send it again.
            if (itemInfo != null && (mCurrentItemInfo == null || mCurrentItemInfo.mSourceId != itemInfo.mSourceId)) {
                boolean needSkip = false;

                File file = new File(itemInfo.mFileName);
                // A missing or zero-length file is counted as failed and advanced through
                // MSG_SEND_NEXT, which polls it into mCompletedItems like a finished file.
                if (!file.exists() || file.length() == 0) {
                    mFailedCount ++;
                    needSkip = true;

                    mFileTransferHandler.removeMessages(MSG_SEND_NEXT);
                    mFileTransferHandler.sendEmptyMessage(MSG_SEND_NEXT);
                } else {
                    // On success the transaction id is kept so listener events can be matched to
                    // this item.
                    mCurrentId = mFileTransferWrapper.send(peerAgent, itemInfo.mFileName);
                    mCurrentItemInfo = itemInfo;
                }
                iLog.d(TAG, "sendFileInternal - mCurrentId:" + mCurrentId + ", type:" + mTransferType + ", skipped:" + needSkip);
            }
        }

        /**
         * removeCallbacksAndMessages drops every queued message, including the progress loop and
         * any pending next or error step.
         */
        private void reset() {
            iLog.d(TAG,"reset");
            removeCallbacksAndMessages(null);
            mQueue.clear();
            mCompletedItems.clear();
            mProgress = 0;
            mFailedCount = 0;
            mTotalCount = 0;
            mCurrentId = null;
            mTransferType = TransferType.NONE;

            mIsSending = false;
            mCurrentItemInfo = null;
        }

        /**
         * Cancels the SDK transfer, reports code 2 with current counts to callbacks and the peer,
         * then resets and disconnects Wi-Fi Direct.
         */
        private void cancel() {
            iLog.d(TAG,"cancel - mCurrentId:" + mCurrentId);
            if (mCurrentId != null) {
                mFileTransferWrapper.cancel(mCurrentId);
            }
            mSendFilesCallbackObserver.notifyOnCompleted(mCompletedItems.size() - mFailedCount, mTotalCount, 2);
            mMessageManager.send(new CancelRequestMessage("user-cancel"
                    , new String[]{String.valueOf(mCompletedItems.size() - mFailedCount), String.valueOf(mFailedCount)}));
            reset();
            mConnectionManager.disconnectWifiDirect();
        }
    }


    /**
     * Returns items in query result order, concatenated chunk by chunk; null or empty ids yield an
     * empty list.
     */
    private List<SendItemInfo> getSendItemInfoListInArray(long[] ids) {
        List<SendItemInfo> list = new ArrayList<>();
        if (ids != null && ids.length != 0) {
            int length = ids.length;

            // Query the ids in chunks of at most 990
            for (int offset = 0; offset < length; offset += 990) {
                // Example: 2000 ids give chunks of 990, 990 and 20.
                int count = offset + 990 > length ? length - offset : 990;
                if (count <= 0) {
                    break;
                }

                StringBuilder selection = new StringBuilder();
                selection.append(MediaStore.Audio.Media._ID).append(" IN (");
                String[] selectionArgs = new String[count];
                for (int i = 0; i < count; i++) {
                    selection.append("?,");
                    selectionArgs[i] = String.valueOf(ids[offset + i]);
                }
                // Drops the trailing comma; e.g. 3 ids produce "_id IN (?,?,?)".
                selection.deleteCharAt(selection.lastIndexOf(",")).append(')');

                QueryArgs queryArgs = new AllTrackQueryArgs();
                queryArgs.selection = selection.toString();
                queryArgs.selectionArgs = selectionArgs;
                list.addAll(getSendItemInfoList(queryArgs));
            }

        }

        return list;
    }

    /**
     * Projection order fixes the column indexes read below: 0 id, 1 title, 2 data path, 3 album
     * id, 4 size.
     */
    private List<SendItemInfo> getSendItemInfoList(QueryArgs queryArgs) {
        List<SendItemInfo> list = new ArrayList<>();

        queryArgs.projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.SIZE,
        };
        queryArgs.updateBundle();

        try (Cursor cursor = ContentResolverWrapper.query(mContext, queryArgs)) {
            // A null or empty cursor leaves the list empty; try-with-resources closes the cursor
            // in every case.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    String sourceId = cursor.getString(0);
                    String title = cursor.getString(1);
                    String fileName = cursor.getString(2);
                    long albumId = cursor.getLong(3);
                    long size = cursor.getLong(4);

                    list.add(new SendItemInfo(sourceId, title, fileName, albumId, size));
                    iLog.d(TAG, "sourceId:" + sourceId + ", title:" + title + ", fileName:" + fileName
                            + ", albumId:" + albumId + ", size:" + size);
                } while (cursor.moveToNext());
            }
        }
        return list;
    }



    /**
     * Fans notices out to every registered send-files callback.
     */
    private final class SendFilesCallbackObserver extends AbstractObservers<ICoreTransferService.IServiceSendFilesCallback> {
        public boolean notifyOnProgress(String fileName, int progress, int current, int total) {
            for (ICoreTransferService.IServiceSendFilesCallback callback : mObserver) {
                callback.onProgress(fileName, progress, current, total);
            }
            // Always returns false.
            return false;
        }

        public boolean notifyOnCompleted(int sentCount, int totalCount, int result){

            for (ICoreTransferService.IServiceSendFilesCallback callback : mObserver) {
                callback.onCompleted(sentCount, totalCount, result);
            }

            iLog.d(TAG, "notifyOnCompleted result: " + result);
            // Each of the three terminal codes used in this class stores send state 0 in
            // preferences, even when no callback is registered.
            if(result == 1
                    || result == 2
                    || result == 3) {
                TransferPreferenceUtils.setSendState(mContext, 0);
            }
            return false;
        }
    }
}
