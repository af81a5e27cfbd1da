package com.samsung.android.gearoplugin.activity.backuprestore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device with a backup in the cloud, as the watch reports it in "bnr_restore_get_devices_list_info"
 * ({"device_name", "device_id", "timestamp", "backup_item_list"}).
 */
public class DeviceItem {
    public String mDeviceName;
    public String mDeviceId;
    public long mTimeStamp;

    public DeviceItem(JSONObject jo) {
        mDeviceName = jo.optString("device_name");
        mDeviceId = jo.optString("device_id");
        mTimeStamp = jo.optLong("timestamp");
    }

    /** The device's key in the requests to the watch: {"device_id": id}. */
    public JSONObject getDeviceIdJSSON() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("device_id", mDeviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
}
