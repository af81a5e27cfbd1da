/*
 * Holds the message-id strings and shared JSON key names used by the sticker messages, plus the
 * JsonSerializable contract through which each message writes itself to a JSON object and reads
 * itself back.
 */
package com.samsung.accessory.goproviders.sasticker.datamodel;

import org.json.JSONException;

public class SAAREmojiJSONModel {

    /**
     * Message ids travel as the value of the MSG_ID key, and most come as request/response pairs
     * that differ only in their "-req" and "-rsp" endings.
     */
    public static final String SA_STICKER_PROVIDER_SYNC_REQ = "sticker-request-sync-req";
    public static final String SA_STICKER_SYNC_START_REQ = "sticker-sync-start-req";
    public static final String SA_STICKER_SYNC_FEATURE_REQ = "sticker-sync-feature-req";
    public static final String SA_STICKER_SYNC_START_RES = "sticker-sync-start-rsp";
    public static final String SA_STICKER_SYNC_FEATURE_RES = "sticker-sync-feature-rsp";
    public static final String SA_STICKER_SEND_FACE_DATA = "sticker-send-face-data";
    public static final String SA_STICKER_SEND_START_REQ = "sticker-send-start-req";
    public static final String SA_STICKER_SEND_STOP_REQ = "sticker-send-stop-req";
    public static final String SA_STICKER_SEND_START_RSP = "sticker-send-start-rsp";
    public static final String SA_STICKER_SEND_STOP_RSP = "sticker-send-stop-rsp";
    public static final String SA_STICKER_START_PROVIDER_SYNC = "sticker-start-provider-sync";
    public static final String SA_STICKER_NOTIFICATION_REQ = "sticker-request-noti-req";
    public static final String SA_STICKER_DISCONNECT_REQ = "sticker-send-disconnect-req";

    /**
     * Key names shared across payloads; MSG_ID is written first by every message class that uses
     * it.
     */
    public static final String RESULT = "result";
    public static final String MSG_ID = "msgId";
    public static final String MODE = "mode";
    public static final String TYPE = "type";
    public static final String CATEGORY = "category";
    public static final String KEY_COMMAND = "key";

    /**
     * toJSON is declared to return Object and fromJSON to take Object, so the caller must pass
     * whatever type the implementation casts to; the message classes that read input cast it to
     * JSONObject, and any other type throws ClassCastException.
     */
    public interface JsonSerializable {
        Object toJSON() throws JSONException;
        void fromJSON(Object obj) throws JSONException;
    }
}
