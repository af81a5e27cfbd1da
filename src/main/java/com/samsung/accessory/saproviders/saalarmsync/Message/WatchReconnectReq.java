/*
 * Parses the alarms a watch sends on reconnect. fromJSON logs the raw object, then turns each
 * element of its list array into an alarm item and adds it to mAlarmList.
 */
package com.samsung.accessory.saproviders.saalarmsync.Message;

import com.samsung.accessory.saproviders.saalarmsync.Model.SAAlarmItem;
import com.samsung.accessory.saproviders.saalarmsync.Utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Watch reconnect request class
 */
public class WatchReconnectReq  implements Contract.JsonSerializable{

    /**
     * Holds the value of message id
     */
    private static final String MSG_ID = "msgId";
    /**
     * Holds the value of list
     */
    private static final String LIST = "list";

    /**
     * Starts empty and only grows, so a message without a list key leaves it empty.
     */
    ArrayList<SAAlarmItem> mAlarmList = new ArrayList<SAAlarmItem>();

    @Override
    public Object toJSON() throws JSONException {

        return null;
    }

    @Override
    public void fromJSON(JSONObject jsonObj) throws JSONException {

        Log.d("watch offline update", jsonObj.toString());
        // A missing list key is not an error here; the method returns without adding items, while
        // an element that is not an object still throws.
        if(jsonObj.has(LIST)) {
            JSONArray array = jsonObj.getJSONArray(LIST);
            for (int j = 0; j < array.length(); j++) {
                JSONObject alarmObject = array.getJSONObject(j);
                SAAlarmItem item = new SAAlarmItem();
                item.fromJSON(alarmObject);
                mAlarmList.add(item);
            }
        }
    }
}
