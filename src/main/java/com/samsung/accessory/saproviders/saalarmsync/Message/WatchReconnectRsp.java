package com.samsung.accessory.saproviders.saalarmsync.Message;

import com.samsung.accessory.saproviders.saalarmsync.Model.SAAlarmItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reconnection response class
 */
public class WatchReconnectRsp  implements Contract.JsonSerializable{

    /**
     * Holds the value of message id
     */
    private static final String MSG_ID = "msgId";
    /**
     * Holds the value of list
     */
    private static final String LIST = "list";

    /**
     * Holds the caller's list itself; a null list makes toJSON throw when it loops.
     */
    ArrayList<SAAlarmItem> mAlarmList;

    /**
     * Public Constructor
     */
    public WatchReconnectRsp(ArrayList<SAAlarmItem> AlarmList) {
        mAlarmList = AlarmList;
    }

    @Override
    public Object toJSON() throws JSONException {

        JSONObject json = new JSONObject();
        // The reply id is the "-rsp" counterpart of the watch reconnect request.
        json.put(MSG_ID, Contract.WATCH_RECON_CHNG_RSP);
        JSONArray AlarmListArray = new JSONArray();

        for (SAAlarmItem alarmItem : mAlarmList) {
            AlarmListArray.put(alarmItem.toJSON());
        }
        json.put(LIST, AlarmListArray);
        return json;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // Not needed, this class is used to create WReconRsp message.
    }
}
