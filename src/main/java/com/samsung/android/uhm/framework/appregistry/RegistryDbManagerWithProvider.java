package com.samsung.android.uhm.framework.appregistry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the host app's device registry through its content provider; with the host
 * app absent, the registry is empty.
 */
public class RegistryDbManagerWithProvider {
    private static final String TAG = RegistryDbManagerWithProvider.class.getSimpleName();
    public static final Uri DEVICE_URI = Uri.parse("content://com.samsung.android.uhm.provider/device");

    public static final String DEVICE_BT_ID = "device_bt_id";
    public static final String PACKAGE_NAME = "package_name";
    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_FIXED_NAME = "device_fixed_name";
    public static final String DEVICE_MODEL_NAME = "device_model_name";
    public static final String CONNECTED = "connected";
    public static final String LAST_LAUNCH = "last_launch";
    public static final String MARKETING_AGREEMENT = "marketing_agreement";

    public List<DeviceRegistryData> queryAllDeviceRegistryData(Context context) {
        return query(context, null, null);
    }

    public List<DeviceRegistryData> queryDevicebyDeviceIdRegistryData(String deviceId, Context context) {
        return query(context, DEVICE_BT_ID + "=?", new String[]{deviceId});
    }

    /** The watch the user opened last (the latest last_launch), or none. */
    public List<DeviceRegistryData> queryLastLaunchDeviceRegistryData(Context context) {
        List<DeviceRegistryData> list = query(context, null, null, LAST_LAUNCH + " DESC");
        return list.isEmpty() ? list : new ArrayList<>(list.subList(0, 1));
    }

    private List<DeviceRegistryData> query(Context context, String selection, String[] args) {
        return query(context, selection, args, null);
    }

    private List<DeviceRegistryData> query(Context context, String selection, String[] args, String order) {
        ArrayList<DeviceRegistryData> list = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(DEVICE_URI, null, selection, args, order)) {
            while (c != null && c.moveToNext()) {
                DeviceRegistryData data = new DeviceRegistryData();
                data.deviceBtID = string(c, DEVICE_BT_ID);
                data.packagename = string(c, PACKAGE_NAME);
                data.deviceName = string(c, DEVICE_NAME);
                data.deviceFixedName = string(c, DEVICE_FIXED_NAME);
                data.deviceModelName = string(c, DEVICE_MODEL_NAME);
                int i = c.getColumnIndex(CONNECTED);
                data.isConnected = i < 0 ? 0 : c.getInt(i);
                i = c.getColumnIndex(LAST_LAUNCH);
                data.lastLaunch = i < 0 ? 0 : c.getLong(i);
                data.reserved_b = string(c, MARKETING_AGREEMENT);
                list.add(data);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "query() " + e);
        }
        Log.d(TAG, "query() " + list.size() + " devices");
        return list;
    }

    private static String string(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    public int deleteDeviceRegistryDataDeviceID(String deviceId, Context context) {
        try {
            return context.getContentResolver().delete(DEVICE_URI, DEVICE_BT_ID + "=?", new String[]{deviceId});
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "deleteDeviceRegistryDataDeviceID() " + e);
            return 0;
        }
    }

    public int updateDeviceLastLaunchRegistryData(String deviceId, Context context) {
        ContentValues values = new ContentValues();
        values.put(LAST_LAUNCH, System.currentTimeMillis());
        return update(context, deviceId, values);
    }

    public int updateMarketingAgreement(String deviceId, String agree, Context context) {
        ContentValues values = new ContentValues();
        values.put(MARKETING_AGREEMENT, agree);
        return update(context, deviceId, values);
    }

    private int update(Context context, String deviceId, ContentValues values) {
        try {
            return context.getContentResolver().update(DEVICE_URI, values, DEVICE_BT_ID + "=?", new String[]{deviceId});
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "update() " + e);
            return 0;
        }
    }
}
