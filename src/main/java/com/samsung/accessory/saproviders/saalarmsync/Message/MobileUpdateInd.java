package com.samsung.accessory.saproviders.saalarmsync.Message;

import com.samsung.accessory.saproviders.saalarmsync.Model.SAAlarmItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobile update indiacation
 */
public class MobileUpdateInd implements Contract.JsonSerializable {

    /**
     * Holds the value of message id
     */
    private static final String MSG_ID = "msgId";
    /**
     * Holds the value of list
     */
    private static final String LIST = "list";

    /**
     * Holds the value of sequence
     */
    private static final String SEQ="sequence";

    private ArrayList<SAAlarmItem> mupdatedList;
    /**
     * A boxed Long, so a null sequence makes the put a removal and the "sequence" key is left out
     * of the JSON.
     */
    private Long mSequence;

    /**
     * Public constructor
     */
    public MobileUpdateInd(ArrayList<SAAlarmItem> updatedList, Long sequence) {
        mupdatedList = updatedList;
        mSequence = sequence;
    }

    @Override
    public Object toJSON() throws JSONException {

        JSONObject json = new JSONObject();
        json.put(MSG_ID, Contract.ALARM_MOBILE_UPDATE_REQ);
        JSONArray AlarmListArray = new JSONArray();

        // Items are written in list order; a null list fails here.
        for (SAAlarmItem alarmItem : mupdatedList) {
           AlarmListArray.put(alarmItem.toJSON());
        }
        json.put(LIST,AlarmListArray);
        json.put(SEQ,mSequence);

        return json;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // Not needed, this class is used to create MUpdateInd message.
    }
}
