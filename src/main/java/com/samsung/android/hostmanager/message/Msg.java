package com.samsung.android.hostmanager.message;

/**
 * One JSON message of the protocol with the watch: its id and the names of its fields, in the
 * order MsgUtil.toJSON takes their values.
 */
public class Msg {
    private final String mMsgId;
    private final String[] mFields;

    public Msg(String msgId, String... fields) {
        mMsgId = msgId;
        mFields = fields;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public String[] getFields() {
        return mFields;
    }
}
