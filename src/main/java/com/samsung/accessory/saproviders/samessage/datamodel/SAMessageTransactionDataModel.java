package com.samsung.accessory.saproviders.samessage.datamodel;

import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages of a send transaction between the watch and the phone.
 */
public class SAMessageTransactionDataModel {
    /**
     * The result of a message the watch asked to send: status 2 sent, 5 failed.
     */
    public static class RespondMessageStatusModel implements SASapServiceManager.SapData {
        private final int mAccId;
        private final long mItemId;
        private final int mStatus;
        private final String mType;
        private final int mSimId;
        private final long mDate;
        private final String mBody;
        private final String mMsgId;
        private final String mTransId;

        public RespondMessageStatusModel(int accId, int status, String body, long itemId, String type, long date, int simId) {
            this(accId, itemId, status, type, simId, date, body, null, null);
        }

        public RespondMessageStatusModel(int accId, long itemId, int status, String type, int simId, long date, String msgId, String transId) {
            this(accId, itemId, status, type, simId, date, null, msgId, transId);
        }

        private RespondMessageStatusModel(int accId, long itemId, int status, String type, int simId, long date, String body, String msgId, String transId) {
            mAccId = accId;
            mItemId = itemId;
            mStatus = status;
            mType = type;
            mSimId = simId;
            mDate = date;
            mBody = body;
            mMsgId = msgId;
            mTransId = transId;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject().put("msgId", "message-send-status-ind")
                    .put("accMsgId", mAccId).put("itemId", mItemId).put("status", mStatus)
                    .put("type", mType).put("simId", mSimId).put("date", mDate);
            if (mBody != null) {
                json.put("body", mBody);
            }
            if (mMsgId != null) {
                json.put("m_id", mMsgId);
            }
            if (mTransId != null) {
                json.put("tr_id", mTransId);
            }
            return json;
        }
    }
}
