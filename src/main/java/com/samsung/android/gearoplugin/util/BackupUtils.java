package com.samsung.android.gearoplugin.util;

import android.content.Context;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.BackupItem;
import com.samsung.android.gearoplugin.activity.backuprestore.DeviceItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** The backup screens' parsing of the watch's backup replies. */
public class BackupUtils {
    private static final String TAG = BackupUtils.class.getSimpleName();
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};
    /** The display text of the item names the watch sends (lower case); other names show as sent. */
    private static final HashMap<String, Integer> sItemStrings = new HashMap<>();

    /** Fills the table of the item names' display texts (once). */
    public static void initializeResourceIDs() {
        if (!sItemStrings.isEmpty()) {
            return;
        }
        sItemStrings.put("settings", R.string.bnr_item_settings);
        sItemStrings.put("apps", R.string.bnr_item_apps);
        sItemStrings.put("watch faces", R.string.bnr_item_watch_faces);
        sItemStrings.put("apps and watch faces", R.string.bnr_item_apps_and_watch_faces);
        sItemStrings.put("samsung health", R.string.bnr_item_health);
        sItemStrings.put("samsunghealth", R.string.bnr_item_health);
    }

    /** The items of a backup item list ("backup_item_list", or a "bnr_backup_get_items" reply's items); null if they can't be read. */
    public static List<BackupItem> getBackupItemsFromJSON(String json) {
        try {
            JSONArray items = new JSONArray(json);
            List<BackupItem> list = new ArrayList<>(items.length());
            for (int i = 0; i < items.length(); i++) {
                list.add(new BackupItem(items.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            Log.e(TAG, "getBackupItemsFromJSON() " + e);
            return null;
        }
    }

    public static String getDisplayString(Context context, String itemName) {
        initializeResourceIDs();
        Integer id = itemName != null ? sItemStrings.get(itemName.toLowerCase(Locale.ROOT)) : null;
        return id != null ? context.getString(id) : itemName;
    }

    public static int getItemIcon(Context context, String itemName) {
        return R.drawable.bnr_item_icon;
    }

    /** The second line of an item's row: its size. */
    public static String getDisplaySubTextForApp(Context context, String itemName, String sizeString) {
        return sizeString;
    }

    /** "number unit" of a size in bytes, e.g. "1.5 MB" (the number always with a point). */
    public static String getBacupSizeString(long size) {
        return sizeString(size, Locale.US);
    }

    /** "number unit" of a size in bytes, the number as the user's locale writes it (e.g. "1,5 MB"). */
    public static String getBackupSizeStringWithLocale(long size) {
        return sizeString(size, Locale.getDefault());
    }

    private static String sizeString(long size, Locale locale) {
        double value = Math.max(size, 0);
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? (long) value + " " + SIZE_UNITS[0]
                : String.format(locale, "%.1f %s", value, SIZE_UNITS[unit]);
    }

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
