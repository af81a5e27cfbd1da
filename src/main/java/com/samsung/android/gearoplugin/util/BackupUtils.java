package com.samsung.android.gearoplugin.util;

import com.samsung.android.gearoplugin.activity.backuprestore.DeviceItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The backup screens' parsing of the watch's backup replies. */
public class BackupUtils {
    private static final String TAG = BackupUtils.class.getSimpleName();

    /** The devices of a "bnr_restore_get_devices_list_info" reply's items; null if they can't be read. */
    public static List<DeviceItem> getBackupDeviceListFromJSON(String json) {
        try {
            JSONArray items = new JSONArray(json);
            List<DeviceItem> list = new ArrayList<>(items.length());
            for (int i = 0; i < items.length(); i++) {
                list.add(new DeviceItem(items.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            Log.e(TAG, "getBackupDeviceListFromJSON() " + e);
            return null;
        }
    }
}
