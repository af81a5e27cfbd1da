package com.samsung.accessory.saproviders.samessage.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

/**
 * An MMS the watch asked to send, handed to the messaging app's background sender.
 */
public class SAMmsMessageSender implements SAMessageSender {
    private final int mAccMsgId;
    private final String[] mRecipients;
    private final String mBody;
    private final String mContentType;
    private final Uri mMediaUri;
    private final int mSimSlotId;
    private final String mJsonPath;
    private String mCorrelationTag;
    private String mObjectId;
    private Context mContext;

    public SAMmsMessageSender(int accMsgId, String[] recipients, String body, String contentType, Uri mediaUri,
                              int simSlotId, String jsonPath) {
        mAccMsgId = accMsgId;
        mRecipients = recipients;
        mBody = body;
        mContentType = contentType;
        mMediaUri = mediaUri;
        mSimSlotId = simSlotId;
        mJsonPath = jsonPath;
    }

    @Override
    public boolean sendMessage(long time) {
        SAMmsMessageBgSender.getInstance().sendMmsMessage(mContext, this);
        return true;
    }

    public void initData(Context context) {
        mContext = context;
    }

    public boolean isRecipientsValid() {
        if (mRecipients == null || mRecipients.length == 0) {
            return false;
        }
        for (String recipient : mRecipients) {
            if (TextUtils.isEmpty(recipient)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the request in the local mms table; its row id is the id the sender answers with.
     */
    public int insertMessageProvider(Context context, boolean failed) {
        ContentValues values = new ContentValues();
        values.put("accMsgId", mAccMsgId);
        values.put("number", TextUtils.join(";", mRecipients));
        values.put("msgbody", mBody);
        values.put("simId", mSimSlotId);
        values.put("json_name", mJsonPath);
        values.put("status", failed ? 5 : 0);
        return (int) new SASmsProvider(context).insert("mms", values);
    }

    public String[] getRecipients() {
        return mRecipients;
    }

    public String getContentType() {
        return mContentType;
    }

    public String getBoby() {
        return mBody;
    }

    public int getSimSlotId() {
        return mSimSlotId;
    }

    public Uri getMediaUri() {
        return mMediaUri;
    }

    public String getCorrelationTag() {
        return mCorrelationTag;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public void messageFailedToSend() {
        SASapServiceManager.getInstance().sendData(new SAMessageTransactionDataModel.RespondMessageStatusModel(
                mAccMsgId, -1, 5, "mms", mSimSlotId, System.currentTimeMillis(), null, null));
    }
}
