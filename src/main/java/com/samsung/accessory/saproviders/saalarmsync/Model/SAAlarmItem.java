/*
 * Holds one alarm record and converts it into three forms: a JSON object keyed by the constants
 * below, a ContentValues row for the sync table, and a log string. toJSON and fromJSON carry the
 * record in messages, and getContentValues feeds the insert and update calls in DBUtils. equals
 * and hashCode define identity for list comparisons. Both fromJSON and getContentValues stamp the
 * current time as the modified time instead of keeping the stored one. equals and hashCode ignore
 * the modified time and the deleted flag, so two records that differ only in those count as the
 * same.
 */
package com.samsung.accessory.saproviders.saalarmsync.Model;

import android.content.ContentValues;

import com.samsung.accessory.saproviders.saalarmsync.Message.Contract;
import com.samsung.accessory.saproviders.saalarmsync.Utils.AlarmSyncUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SAAlarmItem implements Contract.JsonSerializable{

    /**
     * JSON keys read and written by toJSON and fromJSON. Most differ from the column names used in
     * getContentValues, for example alarm_time here and alarmtime there.
     */
    public static final String UUID = "uuid";
    public static final String TITLE = "title";
    public static final String ALARM_TIME = "alarm_time";
    public static final String ALERT_TIME = "alerttime";
    public static final String CREATED_TIME = "created_time";
    public static final String MODIFIED_TIME = "modified_time";
    public static final String ENABLED = "enable";
    public static final String REPEAT_TYPE = "repeat_type";
    public static final String IS_DELETED = "is_deleted";
    /**
     * Defaults left by the no-argument constructor: empty strings, -1 for the three times, 0 for
     * the repeat type and false for both flags.
     */
    public String mUuId = "";
    public String mTitle = "";
    public int mAlarmTime = -1;
    public long mAlertTime = -1;
    public long mCreateTime = -1;
    public long mModifiedTime = -1;
    public int mRepeatType = 0;
    public boolean isEnabled = false;
    public boolean isDeleted = false;

    public SAAlarmItem() {
        super();
    }

    public SAAlarmItem(String alarmUuId, String title, int alarmTime, long alertTime, long createTime,
                       long modifiedTime, int repeatType, boolean enable, boolean deleted) {
        this.mUuId = alarmUuId;
        this.mTitle = title;
        this.mAlarmTime = alarmTime;
        this.mAlertTime = alertTime;
        this.mCreateTime = createTime;
        this.mModifiedTime = modifiedTime;
        this.mRepeatType = repeatType;
        this.isEnabled = enable;
        this.isDeleted = deleted;
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(UUID, this.mUuId);
        json.put(TITLE, this.mTitle);
        json.put(ALARM_TIME, this.mAlarmTime);
        json.put(ALERT_TIME, this.mAlertTime);
        json.put(CREATED_TIME, this.mCreateTime);
        json.put(MODIFIED_TIME, this.mModifiedTime);
        json.put(ENABLED, this.isEnabled);
        json.put(REPEAT_TYPE, this.mRepeatType);
        json.put(IS_DELETED, this.isDeleted);
        return json;
    }

    /**
     * Each getter throws JSONException when its key is missing or of the wrong type. Fields are
     * assigned in order, so a failure partway leaves the earlier fields already overwritten.
     */
    @Override
    public void fromJSON(JSONObject jsonObj) throws JSONException {
        this.mUuId = jsonObj.getString(UUID);
        this.mTitle = jsonObj.getString(TITLE);
        this.mAlarmTime = jsonObj.getInt(ALARM_TIME);
        this.mAlertTime = jsonObj.getLong(ALERT_TIME);
        this.mCreateTime = jsonObj.getLong(CREATED_TIME);
        // The modified-time key is not read; the field becomes the local time at which the item
        // was parsed.
        this.mModifiedTime = System.currentTimeMillis();
        this.isEnabled = jsonObj.getBoolean(ENABLED);
        this.mRepeatType = jsonObj.getInt(REPEAT_TYPE);
        this.isDeleted = jsonObj.getBoolean(IS_DELETED);
    }

    /**
     * Maps fields to the provider's column names and turns booleans into 1 or 0. modifiedtime is
     * the time of this call, not mModifiedTime, so every insert or update built here refreshes it.
     */
    public ContentValues getContentValues() {
        ContentValues value = new ContentValues();

        value.put("_id", this.mUuId);
        value.put("alarmtime", this.mAlarmTime);
        value.put("alerttime", this.mAlertTime);
        value.put("createtime", this.mCreateTime);
        value.put("modifiedtime", System.currentTimeMillis());
        value.put("repeattype", this.mRepeatType);
        value.put("name", this.mTitle);
        value.put("enabled", (this.isEnabled? 1:0));
        value.put("deleted", (this.isDeleted?1:0));

        return value;
    }

    /**
     * Compares the enabled flag, alarm, alert and create times, repeat type, title and uuid, with
     * null-safe string checks. Leaving out mModifiedTime and isDeleted lets retainAll and
     * removeAll in compareAlarmData match a record against a re-stamped or soft-deleted copy.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SAAlarmItem other = (SAAlarmItem) obj;
        if (isEnabled!= other.isEnabled) {
            return false;
        }
        if (mAlarmTime!= other.mAlarmTime) {
            return false;
        }
        if (mAlertTime != other.mAlertTime) {
            return false;
        }
        if (mCreateTime != other.mCreateTime) {
            return false;
        }
        if (mRepeatType != other.mRepeatType) {
            return false;
        }
        if (mTitle == null) {
            if (other.mTitle != null) {
                return false;
            }
        } else if (!mTitle.equals(other.mTitle)) {
            return false;
        }
        if (mUuId == null) {
            if (other.mUuId != null) {
                return false;
            }
        } else if (!mUuId.equals(other.mUuId)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes exactly the fields equals compares, so equal items hash alike. Booleans use 1231 or
     * 1237, and each long is folded to an int by XORing its high and low halves.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (isEnabled? 1231 : 1237);
        result = prime * result + mAlarmTime;
        result = prime * result + (int) (mAlertTime ^ (mAlertTime >>> 32));
        result = prime * result + (int) (mCreateTime ^ (mCreateTime >>> 32));
        result = prime * result + mRepeatType;
        result = prime * result + ((mTitle == null) ? 0 : mTitle.hashCode());
        result = prime * result + ((mUuId != null) ? mUuId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        super.toString();

        // Every number passes through digitToAlphabetStr, so an alarm time of 105 is logged as
        // @!%. The title is left out, and the parts are joined with no separator.
        String Item = "mUuId =" +AlarmSyncUtil.digitToAlphabetStr( ""+ mUuId )
                +"mAlarmTime = " + AlarmSyncUtil.digitToAlphabetStr( ""+ mAlarmTime )
                +"mAlertTime = " + AlarmSyncUtil.digitToAlphabetStr( ""+mAlertTime)
                +"mCreateTime = " + AlarmSyncUtil.digitToAlphabetStr( ""+ mCreateTime )
                +"mModifiedTime = " + AlarmSyncUtil.digitToAlphabetStr( ""+ mModifiedTime )
                +"mRepeatType = " + mRepeatType
                +"isEnabled = "+ isEnabled
                +"isDeleted" + isDeleted;
        return  Item;
    }


}
