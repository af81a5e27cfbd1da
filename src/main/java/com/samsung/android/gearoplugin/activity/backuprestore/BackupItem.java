package com.samsung.android.gearoplugin.activity.backuprestore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a watch backup, as the watch lists it ({"backup_item", "timestamp", "backup_size"}),
 * with the state the backup and restore screens give it while they run: status and percentage
 * from the watch's progress, stage 102 (started), 103 (cancel started) and 104 (ended).
 */
public class BackupItem {
    public String itemName;
    public long lastBackupTimeStamp;
    public long backupSize;
    public String status = "";
    public int percentage;
    public int stage;

    public BackupItem(JSONObject jo) {
        itemName = jo.optString("backup_item");
        lastBackupTimeStamp = jo.optLong("timestamp");
        backupSize = jo.optLong("backup_size");
    }

    /** The item in a backup request to the watch: {"backup_item": name}. */
    public JSONObject getNameJSON() {
        return nameJSON("backup_item");
    }

    /** The item in a restore request to the watch: {"restore_item": name}. */
    public JSONObject getNameJSONForRestore() {
        return nameJSON("restore_item");
    }

    private JSONObject nameJSON(String key) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(key, itemName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
}
