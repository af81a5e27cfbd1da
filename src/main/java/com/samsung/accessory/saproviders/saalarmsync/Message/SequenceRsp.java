/*
 * Builds a sequence reply that carries the message id and the sequence value fixed at
 * construction; fromJSON reads nothing.
 */
package com.samsung.accessory.saproviders.saalarmsync.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sequence response class
 */
public class SequenceRsp implements Contract.JsonSerializable {

    private final long mSequence;

    public SequenceRsp(long sequence) {
        mSequence = sequence;
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgId", Contract.ALARM_SEQ_RSP);
        // Written as a JSON number, so a sequence of 42 gives a "sequence" key with the value 42.
        jsonObject.put("sequence", mSequence);
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
      // Not needed, this class is used to create SeqRsp message.
    }
}
