package com.samsung.android.uhm.framework.ui.base;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Management Class for DeviceRegistryData
 * cache currently used data in there, then need to get the same result from DB, can return the data from Cache however, of course if data  will be updated from outside  Cache will be reset , you have to remember reset the data
 */

class DataCacheManager{
    private static String TAG = "DataCacheManager";

    /**
     * Null means "not loaded yet"; an empty query result is also kept as null by
     * resetCachedAllDeviceData, so the next read queries the provider again.
     */
    private ArrayList<DeviceRegistryData> mCacheAllDeviceData = null;

    /**
     * Keyed by the requested package name; an entry holds every device whose packagename equals
     * that key.
     */
    private HashMap<String, ArrayList<DeviceRegistryData>> mDeviceByPackageName = new HashMap<>();
    /**
     * Keyed by the requested deviceId; an entry holds at most one device, the first whose
     * deviceBtID matches.
     */
    private HashMap<String, ArrayList<DeviceRegistryData>> mDeviceByDeviceId = new HashMap<>();

    /**
     * Get all of Device Data from provider parser or from cache
     *
     * @param context
     * @return ArrayList<DeviceRegistryData>
     */
    public ArrayList<DeviceRegistryData> getCachedAllDeviceData(Context context) {
        Log.d(TAG, "getCachedAllDeviceData() starts");

        // Loads once and then returns the same list object on every call, so callers share it and
        // see it emptied if resetCachedAllDeviceData clears it.
        if (mCacheAllDeviceData == null) {
            Log.d(TAG, "getCachedAllDeviceData() mCacheAllDeviceData is null, try to get data from uhmDB query");
            RegistryDbManagerWithProvider registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
            mCacheAllDeviceData = (ArrayList<DeviceRegistryData>) registryDbManagerWithProvider.queryAllDeviceRegistryData(context);
        } else {
            Log.d(TAG, "getCachedAllDeviceData() no need to query from uhmDB");
        }
        return mCacheAllDeviceData;
    }

    /**
     * Get the list of device data group by packageName
     *
     * @param context,     Context of querying
     * @param packageName, String, name of package
     * @return ArrayList<DeviceRegistryData>>,
     */
    public ArrayList<DeviceRegistryData> getCachedDeviceRegistryDataByPackageName(Context context, String packageName) {

        Log.d(TAG, "getCachedDeviceRegistryDataByPackageName() starts, packageName [" + packageName + "]");
        ArrayList<DeviceRegistryData> pushedValue = mDeviceByPackageName.get(packageName);

        // An empty cached entry counts as a miss, so a package with no devices is scanned again on
        // every call.
        if (pushedValue == null || pushedValue.size() == 0) {
            // Called for its side effect of filling mCacheAllDeviceData; the loop below reads the
            // field, not a return value.
            getCachedAllDeviceData(context);
            pushedValue = new ArrayList<>();
            Log.d(TAG, "getCachedDeviceRegistryDataByPackageName, don't have this packageName in Cache, let's request from Provider");

            for (DeviceRegistryData data : mCacheAllDeviceData) {
                // The isEmpty check stops a null or empty packageName from matching devices that
                // have no package name.
                if(!TextUtils.isEmpty(data.packagename) && TextUtils.equals(data.packagename, packageName)) {
                    pushedValue.add(data);
                }
            }
            // Stored even when empty, which is harmless because an empty entry is treated as a
            // miss above.
            mDeviceByPackageName.put(packageName, pushedValue);
        }

        Log.d(TAG, "getCachedDeviceRegistryDataByPackageName(), size = " + (pushedValue == null ? -1 : pushedValue.size()));
        return pushedValue;
    }

    /**
     * Get the matched device data group by deviceId
     *
     * @param context,  Context of querying
     * @param deviceId, String, id of device
     * @return ArrayList<DeviceRegistryData>, list holding the first device data matching deviceId
     */
    public ArrayList<DeviceRegistryData> getCachedDeviceRegistryDataByDeviceId(Context context, String deviceId) {

        Log.d(TAG, "getCachedDeviceRegistryDataByDeviceId() starts, deviceId [" + deviceId + "]");
        ArrayList<DeviceRegistryData> pushedValue = mDeviceByDeviceId.get(deviceId);
        if (pushedValue == null || pushedValue.isEmpty()) {
            getCachedAllDeviceData(context);
            pushedValue = new ArrayList<>();
            // Skips the scan when the full list is empty; the caller then gets a new empty list
            // and nothing is cached.
            if (!mCacheAllDeviceData.isEmpty()) {
                Log.d(TAG, "getCachedDeviceRegistryDataByDeviceId() use query");
                // only the first match is cached; nothing is cached when no device matches
                for (DeviceRegistryData data : mCacheAllDeviceData) {
                    // The isEmpty check keeps a null or empty deviceId from matching devices
                    // without a Bluetooth id.
                    if(!TextUtils.isEmpty(data.deviceBtID) && TextUtils.equals(data.deviceBtID, deviceId)) {
                        pushedValue.add(data);
                        mDeviceByDeviceId.put(deviceId, pushedValue);
                        break;
                    }
                }
            }
        }
        Log.d(TAG, "getCachedDeviceRegistryDataByDeviceId() size = " + (pushedValue == null?-1:pushedValue.size()));
        return pushedValue;
    }

    /**
     * Reset Cached grouped list by package name
     */
    public void resetCachedDeviceDataByPackageName() {
        Log.d(TAG, "resetCachedDeviceDataByPackageName() starts");
        mDeviceByPackageName.clear();
    }

    /**
     * Reset Cached grouped list by device id
     */
    public void resetCachedDeviceDataByDeviceId() {
        Log.d(TAG, "resetCachedDeviceDataByDeviceId() starts");
        mDeviceByDeviceId.clear();
    }

    /**
     * Reset Cached for all data
     *
     * @param context
     */
    public void resetCachedAllDeviceData(Context context) {
        Log.d(TAG, "resetCachedAllDeviceData() starts");
        // Clears the old list in place, so any caller still holding it from getCachedAllDeviceData
        // sees it empty.
        if (mCacheAllDeviceData != null) {
            mCacheAllDeviceData.clear();
        }

        RegistryDbManagerWithProvider registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
        mCacheAllDeviceData = (ArrayList<DeviceRegistryData>) registryDbManagerWithProvider.queryAllDeviceRegistryData(context);
        // An empty result is stored as null so the next getCachedAllDeviceData retries the query.
        // The grouped maps are not cleared here; their reset methods must be called as well.
        if (mCacheAllDeviceData.isEmpty()) {
            mCacheAllDeviceData = null;
            Log.d(TAG, "resetCachedAllDeviceData() query failed or result is empty. mCacheAllDeviceData sets to null");
        }
    }
}
