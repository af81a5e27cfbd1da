package com.samsung.accessory.saproviders.saalarmsync.Message;

import com.samsung.accessory.saproviders.saalarmsync.Model.SAAlarmItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Watch update response class
 */
public class WatchUpdateRsp  implements Contract.JsonSerializable {

    /**
     * Holds the value of message id
     */
    private static final String MSG_ID = "msgId";
    /**
     * Holds the value of list
     */
    private static final String LIST = "list";

    /**
     * Holds the caller's list by reference; a null list makes toJSON throw.
     */
    ArrayList<SAAlarmItem> mAlarmList;

    /**
     * Public constructor
     */
    public WatchUpdateRsp(ArrayList<SAAlarmItem> AlarmList) {
        mAlarmList = AlarmList;
    }

    @Override
    public Object toJSON() throws JSONException {

        JSONObject json = new JSONObject();
        // Acknowledges a watch update and echoes an alarm list under "list".
        json.put(MSG_ID, Contract.ALARM_WATCH_UPDATE_ACK);
        JSONArray AlarmListArray = new JSONArray();

        for (SAAlarmItem alarmItem : mAlarmList) {
            AlarmListArray.put(alarmItem.toJSON());
        }
        json.put(LIST, AlarmListArray);
        return json;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // Not needed, this class is used to create WatchUpdate message.
    }
}
