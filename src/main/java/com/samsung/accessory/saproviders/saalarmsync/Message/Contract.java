package com.samsung.accessory.saproviders.saalarmsync.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message id strings shared by the phone and the watch. Each outgoing message writes one of them
 * under "msgId", so changing a value breaks the peer's dispatch.
 */
public class Contract {
	public static final String ALARM_FIRST_CON_REQ = "alarm-first-connection-req";
    public static final String ALARM_FIRST_CON_RSP = "alarm-first-connection-rsp";
    public static final String ALARM_LIST_RSP = "alarm-list-rsp";
    /**
     * Despite the REQ name, the wire value ends in "-ind", and the same holds for
     * ALARM_WATCH_UPDATE_REQ.
     */
    public static final String ALARM_MOBILE_UPDATE_REQ = "alarm-mobile-update-ind";
    public static final String ALARM_MOBILE_UPDATE_ACK = "alarm-mobile-update-ack";
    public static final String ALARM_WATCH_UPDATE_REQ = "alarm-watch-update-ind";
    public static final String ALARM_WATCH_UPDATE_ACK = "alarm-watch-update-ack";
    public static final String ALARM_LIST_REQ = "alarm-list-req";
    public static final String ALARM_SEQ_REQ = "alarm-sequence-req";
    public static final String ALARM_SEQ_RSP = "alarm-sequence-rsp";
    public static final String WATCH_RECON_CHNG_REQ = "alarm-reconnect-watch-change-req";
    public static final String WATCH_RECON_CHNG_RSP = "alarm-reconnect-watch-change-rsp";

    /**
     * Implementations in this package usually fill in only one direction and leave the other
     * method empty.
     */
    public interface JsonSerializable {

        /**
         * Writes implemented properties to the {@link JSONObject}.
         *
         * @return The implemented {@link JsonSerializable} representation.
         *
         * @throws JSONException
         */
        Object toJSON() throws JSONException;

        /**
         * Sets the implemented properties from the {@link JSONObject}.
         *
         * @param json The {@link JSONObject} representation.
         * @throws JSONException
         */
        void fromJSON(JSONObject json) throws JSONException;
    }
}
