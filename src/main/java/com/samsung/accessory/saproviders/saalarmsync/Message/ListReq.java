/*
 * Carries a list of alarm items both ways. fromJSON fills the list from the list array of an
 * incoming JSON object, getList hands that list out, and toJSON writes the request id plus every
 * item back as a JSON array.
 */
package com.samsung.accessory.saproviders.saalarmsync.Message;

import com.samsung.accessory.saproviders.saalarmsync.Model.SAAlarmItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List request class
 */
public class ListReq implements Contract.JsonSerializable {

    /**
     * Holds the value of message id
     */
    private static final String MSG_ID = "msgId";
    /**
     * Holds the value of list
     */
    private static final String LIST = "list";

    /**
     * Shared by fromJSON and toJSON. fromJSON appends to it rather than replacing it, so calling
     * it twice on one object keeps the earlier items.
     */
    ArrayList<SAAlarmItem> mAlarmList = new ArrayList<SAAlarmItem>();

    @Override
    public Object toJSON() throws JSONException {

        JSONObject json = new JSONObject();
        json.put(MSG_ID, Contract.ALARM_LIST_REQ);
        JSONArray AlarmListArray = new JSONArray();

        for (SAAlarmItem alarmItem : mAlarmList) {
            AlarmListArray.put(alarmItem.toJSON());
        }
        json.put(LIST, AlarmListArray);
        return json;
    }

    @Override
    public void fromJSON(JSONObject jsonObj) throws JSONException {

        // getJSONArray throws JSONException when the list key is missing, unlike the watch
        // parsers, which check has first.
        JSONArray array = jsonObj.getJSONArray(LIST);
        for(int i = 0; i < array.length() ; i++) {
            JSONObject alarmObject = array.getJSONObject(i);
            SAAlarmItem item = new SAAlarmItem();
            item.fromJSON(alarmObject);
            mAlarmList.add(item);
        }
    }

    public ArrayList<SAAlarmItem> getList() {
        return mAlarmList;
    }
}
