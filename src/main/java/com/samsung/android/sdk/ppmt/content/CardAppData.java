package com.samsung.android.sdk.ppmt.content;

/**
 * The fields of a push message's app data: the card's mid, its message type, its meta data
 * (userdata, a json object in string form) and its target id.
 */
public class CardAppData {
    private final String mMid;
    private final String mMsgType;
    private final String mUserdata;
    private final String mTargetId;

    public CardAppData(String mid, String msgType, String userdata, String targetId) {
        mMid = mid;
        mMsgType = msgType;
        mUserdata = userdata;
        mTargetId = targetId;
    }

    public String getMid() {
        return mMid;
    }

    public String getMsgType() {
        return mMsgType;
    }

    public String getUserdata() {
        return mUserdata;
    }

    public String getTargetId() {
        return mTargetId;
    }
}
