package com.samsung.accessory.saproviders.saalarmsync.Message;

import com.samsung.accessory.saproviders.saalarmsync.Model.SAAlarmItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  List Response Class
 */
public class ListRsp  implements Contract.JsonSerializable{

    /**
     * Holds the value of message id
     */
    private static final String MSG_ID = "msgId";
    /**
     * Holds the value of list
     */
    private static final String LIST = "list";

    /**
     * Keeps the caller's list, not a copy, so changes made to it before toJSON show up in the
     * output.
     */
    ArrayList<SAAlarmItem> mAlarmList;

    /**
     * Public constructor
     */
    public ListRsp(ArrayList<SAAlarmItem> AlarmList) {
        mAlarmList = AlarmList;
    }

    @Override
    public Object toJSON() throws JSONException {

        JSONObject json = new JSONObject();
        json.put(MSG_ID, Contract.ALARM_LIST_RSP);
        JSONArray AlarmListArray = new JSONArray();

        // A null list passed to the constructor fails here.
        for (SAAlarmItem alarmItem : mAlarmList) {
            AlarmListArray.put(alarmItem.toJSON());
        }
        json.put(LIST, AlarmListArray);
        return json;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // Not needed, this class is used to create ListRsp message.
    }
}
