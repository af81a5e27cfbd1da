/*
 * Builds the reply to a first-connection request as a JSON object that holds only the message id;
 * fromJSON reads nothing.
 */
package com.samsung.accessory.saproviders.saalarmsync.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First Connection response class
 */
public class FirstConnectionRsp  implements Contract.JsonSerializable{

    /**
     * Holds the value of message id
     */
    private static final String MSG_ID = "msgId";

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // The receiver can tell this reply apart by its msgId value alone.
        json.put(MSG_ID, Contract.ALARM_FIRST_CON_RSP);

        return json;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {

    }
}
