package com.samsung.accessory.goproviders.sagallery.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalAlbum;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.sasticker.data.SAAREmojiLocalImage;
import com.samsung.accessory.goproviders.sasticker.data.SAAREmojiLocalImageList;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's agent: it sends images to the watch one after another with the accessory file
 * transfer, the ones the user picked or shared, or for auto sync the newest images of the chosen
 * albums. The screens follow it through its send status and the local broadcasts
 * com.samsung.accessory.gallerytransferprovider.action_* (updatedialog, updateimagelist,
 * dismissdialog, lowmemdialog, sendfaildialog, activityfinish).
 */
public class SAGalleryTransferFTService extends SAAgentV2 {
    private static final String TAG = SAGalleryTransferFTService.class.getSimpleName();
    private static final String ACTION_PREFIX = "com.samsung.accessory.gallerytransferprovider.action_";

    public interface SendStatus {
        int IDLE = 0;
        int SENDING = 1;
        int PREPARING = 2;
        int AUTO_SYNCING = 3;
        int LOW_MEMORY = 6;
        int SEND_FAIL = 7;
        int REPLACE = 9;
    }

    private final Context mContext;
    private SAFileTransfer mFileTransfer;
    private SAPeerAgent mPeerAgent;
    private List<SAAREmojiLocalImage> mSendList = new ArrayList<>();
    private int mSendIndex;
    private int mCurrentId = -1;
    private int mProgress;
    private int mSendStatus = SendStatus.IDLE;
    private int mSendingStatus = SendStatus.SENDING;
    private boolean mNeedCloseConnection;
    private Class<?> mSendingClass;
    private String mReplaceImagePath;

    public SAGalleryTransferFTService(Context context) {
        super(TAG, context, GallerySocket.class);
        mContext = context.getApplicationContext();
    }

    public void setNeedCloseConnection(boolean needCloseConnection) {
        mNeedCloseConnection = needCloseConnection;
    }

    public void setSendingClass(Class<?> sendingClass) {
        mSendingClass = sendingClass;
    }

    public int getSendStatus() {
        return mSendStatus;
    }

    public String getReplaceImagePath() {
        return mReplaceImagePath;
    }

    public boolean isPowerSavingMode() {
        return CommonUtils.isUltraPowerSavingMode();
    }

    public List<SAAREmojiLocalImage> getSendList() {
        return mSendList;
    }

    public int getSentCount() {
        return mSendIndex;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Sends the images of a picker's result or of a share (its stream extra).
     */
    public void checkSendList(Intent data, int requestCode) {
        Log.i(TAG, "checkSendList requestCode:" + requestCode);
        mSendStatus = SendStatus.PREPARING;
        List<SAAREmojiLocalImage> images = new ArrayList<>();
        List<SAAREmojiLocalImage> found;
        Object stream = data.getExtras() == null ? null : data.getExtras().get(Intent.EXTRA_STREAM);
        if (stream instanceof Uri) {
            found = new ArrayList<>();
            found.add(SAAREmojiLocalImageList.getUritoLocalImageList(mContext, (Uri) stream));
        } else if (stream instanceof ArrayList) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (Object uri : (ArrayList<?>) stream) {
                if (uri instanceof Uri) {
                    uris.add((Uri) uri);
                }
            }
            found = SAAREmojiLocalImageList.getUritoLocalImageList(mContext, uris);
        } else {
            found = SAAREmojiLocalImageList.getLocalImageList(mContext, data);
        }
        if (found != null) {
            for (SAAREmojiLocalImage image : found) {
                if (image != null) {
                    images.add(image);
                }
            }
        }
        if (images.isEmpty()) {
            mSendStatus = SendStatus.IDLE;
            broadcast("dismissdialog");
            broadcast("activityfinish");
            return;
        }
        startSending(images, SendStatus.SENDING);
    }

    /**
     * Sends the newest images of the chosen albums, as many as the image limit; nothing while
     * another send runs.
     */
    public void startAutoSync() {
        if (mSendStatus != SendStatus.IDLE) {
            Log.i(TAG, "startAutoSync - busy: " + mSendStatus);
            return;
        }
        SharedPreferences preferences = mContext.getSharedPreferences("SAGalleryTransferPreference", Context.MODE_PRIVATE);
        SAGallerySettings settings = SAGallerySettings.getAlbumSettings(preferences);
        List<SAAREmojiLocalImage> images = new ArrayList<>();
        for (String path : new SAGalleryLocalAlbum(mContext).findNewestImages(
                new ArrayList<>(settings.getSelectedAlbumIds()), settings.getImageLimitNumber())) {
            File file = new File(path);
            SAAREmojiLocalImage image = new SAAREmojiLocalImage();
            image.path = path;
            image.title = file.getName();
            image.size = file.length();
            images.add(image);
        }
        Log.i(TAG, "startAutoSync - images: " + images.size());
        if (!images.isEmpty()) {
            startSending(images, SendStatus.AUTO_SYNCING);
        }
    }

    public void stopAutoSync(boolean cancelTransfer) {
        if (mSendingStatus == SendStatus.AUTO_SYNCING && mSendStatus != SendStatus.IDLE && cancelTransfer) {
            cancelFileTransfer(false);
        }
    }

    public void retrySendFiles() {
        if (mSendStatus == SendStatus.LOW_MEMORY || mSendStatus == SendStatus.SEND_FAIL) {
            mSendStatus = mSendingStatus;
            findPeerAgents();
        }
    }

    public void cancelFileTransfer(boolean finishActivity) {
        Log.i(TAG, "cancelFileTransfer - id:" + mCurrentId);
        int id = mCurrentId;
        mCurrentId = -1;
        if (id != -1 && mFileTransfer != null) {
            try {
                mFileTransfer.cancel(id);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "cancelFileTransfer - no transfer " + id);
            }
        }
        mSendList = new ArrayList<>();
        mSendIndex = 0;
        mSendStatus = SendStatus.IDLE;
        broadcast("updateimagelist");
        if (finishActivity) {
            broadcast("activityfinish");
        }
    }

    private void startSending(List<SAAREmojiLocalImage> images, int status) {
        mSendList = images;
        mSendIndex = 0;
        mProgress = 0;
        mSendStatus = status;
        mSendingStatus = status;
        broadcast("dismissdialog");
        broadcast("updateimagelist");
        findPeerAgents();
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        Log.i(TAG, "onFindPeerAgentsResponse result:" + result);
        if (mSendStatus != SendStatus.SENDING && mSendStatus != SendStatus.AUTO_SYNCING) {
            return;
        }
        if (peerAgents == null || peerAgents.length == 0) {
            fail(SendStatus.SEND_FAIL, "sendfaildialog");
            return;
        }
        mPeerAgent = peerAgents[0];
        sendNext();
    }

    private void sendNext() {
        if (mSendIndex >= mSendList.size()) {
            Log.i(TAG, "sent " + mSendList.size() + " images");
            mCurrentId = -1;
            mSendStatus = SendStatus.IDLE;
            broadcast("updateimagelist");
            broadcast("activityfinish");
            return;
        }
        SAAREmojiLocalImage image = mSendList.get(mSendIndex);
        image.sendState = SAAREmojiLocalImage.STATE_SENDING;
        mProgress = 0;
        SAFileTransfer fileTransfer = getFileTransfer();
        if (fileTransfer == null) {
            fail(SendStatus.SEND_FAIL, "sendfaildialog");
            return;
        }
        mCurrentId = fileTransfer.send(mPeerAgent, image.path);
        broadcast("updatedialog");
        broadcast("updateimagelist");
    }

    private void fail(int status, String action) {
        mSendStatus = status;
        mCurrentId = -1;
        broadcast(action);
    }

    private SAFileTransfer getFileTransfer() {
        if (mFileTransfer == null) {
            try {
                new SAft().initialize(mContext);
                mFileTransfer = new SAFileTransfer(this, mEventListener);
            } catch (SsdkUnsupportedException e) {
                Log.e(TAG, "file transfer not supported: " + e.getType());
            }
        }
        return mFileTransfer;
    }

    private final SAFileTransfer.EventListener mEventListener = new SAFileTransfer.EventListener() {
        @Override
        public void onProgressChanged(int transactionId, int progress) {
            if (transactionId == mCurrentId) {
                mProgress = progress;
                broadcast("updatedialog");
            }
        }

        @Override
        public void onTransferCompleted(int transactionId, String fileName, int errorCode) {
            Log.i(TAG, "onTransferCompleted id:" + transactionId + ", error:" + errorCode);
            if (transactionId != mCurrentId) {
                return;
            }
            if (errorCode == SAFileTransfer.ERROR_NONE) {
                mSendList.get(mSendIndex).sendState = SAAREmojiLocalImage.STATE_SENT;
                mSendIndex++;
                sendNext();
            } else if (errorCode == SAFileTransfer.ERROR_SPACE_NOT_AVAILABLE) {
                fail(SendStatus.LOW_MEMORY, "lowmemdialog");
            } else {
                fail(SendStatus.SEND_FAIL, "sendfaildialog");
            }
        }

        @Override
        public void onTransferRequested(int transactionId, String fileName) {
        }

        @Override
        public void onCancelAllCompleted(int errorCode) {
        }
    };

    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_PREFIX + action));
    }

    /**
     * The gallery's service connection; the images go by file transfer, so it carries no messages.
     */
    public static class GallerySocket extends SASocket {
        public GallerySocket() {
            super(GallerySocket.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            Log.i(TAG, "onReceive channel " + channelId);
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            Log.e(TAG, "onError " + errorCode + ": " + errorMessage);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            Log.i(TAG, "onServiceConnectionLost " + reason);
        }
    }
}
