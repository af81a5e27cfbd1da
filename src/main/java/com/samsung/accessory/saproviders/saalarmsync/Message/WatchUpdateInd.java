/*
 * Holds alarms changed on the watch. fromJSON logs the incoming object and appends one alarm item
 * for each element of its list array. getList exposes the result, and toJSON writes the same items
 * back under the watch-update indication id.
 */
package com.samsung.accessory.saproviders.saalarmsync.Message;

import com.samsung.accessory.saproviders.saalarmsync.Model.SAAlarmItem;
import com.samsung.accessory.saproviders.saalarmsync.Utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Watch updated indication class
 */
public class WatchUpdateInd  implements Contract.JsonSerializable{

    /**
     * Holds the value of message id
     */
    private static final String MSG_ID = "msgId";
    /**
     * Holds the value of list
     */
    private static final String LIST = "list";

    /**
     * Filled only by fromJSON, which appends, so parsing into one instance twice doubles the
     * entries.
     */
    ArrayList<SAAlarmItem> mAlarmList = new ArrayList<SAAlarmItem>();

    @Override
    public Object toJSON() throws JSONException {

        JSONObject json = new JSONObject();
        json.put(MSG_ID, Contract.ALARM_WATCH_UPDATE_REQ);
        JSONArray AlarmListArray = new JSONArray();

        for (SAAlarmItem alarmItem : mAlarmList) {
            AlarmListArray.put(alarmItem.toJSON());
        }
        json.put(LIST, AlarmListArray);
        return json;
    }

    @Override
    public void fromJSON(JSONObject jsonObj) throws JSONException {

        Log.d("watchgetting", jsonObj.toString());
        // Without a list key nothing is added and getList returns an empty list; an array element
        // that is not an object still makes getJSONObject throw.
        if(jsonObj.has(LIST))
        {

            JSONArray array = jsonObj.getJSONArray(LIST);
            for (int j = 0; j < array.length(); j++) {
                JSONObject alarmObject = array.getJSONObject(j);
                SAAlarmItem item = new SAAlarmItem();
                item.fromJSON(alarmObject);
                mAlarmList.add(item);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in a later toJSON.
     */
    public ArrayList<SAAlarmItem> getList() {
        return mAlarmList;
    }
}
