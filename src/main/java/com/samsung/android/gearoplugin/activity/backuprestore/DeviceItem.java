package com.samsung.android.gearoplugin.activity.backuprestore;

import com.samsung.android.gearoplugin.util.BackupUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A device with a backup in the cloud, as the watch reports it in "bnr_restore_get_devices_list_info"
 * ({"device_name", "device_id", "timestamp", "backup_item_list"}).
 */
public class DeviceItem {
    public String mDeviceName;
    public String mDeviceId;
    public long mTimeStamp;
    /** The items of the device's backup ("backup_item_list"). */
    public List<BackupItem> mBackupItemList;

    public DeviceItem(JSONObject jo) {
        mDeviceName = jo.optString("device_name");
        mDeviceId = jo.optString("device_id");
        mTimeStamp = jo.optLong("timestamp");
        List<BackupItem> items = BackupUtils.getBackupItemsFromJSON(String.valueOf(jo.optJSONArray("backup_item_list")));
        mBackupItemList = items != null ? items : new ArrayList<BackupItem>();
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
