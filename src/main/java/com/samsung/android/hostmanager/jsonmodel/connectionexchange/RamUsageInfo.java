package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The watch's memory report (mgr_watch_ram_usage_res), in KB: "ramTotal", "ramUsed", "ramRemain",
 * "ramReserved" and "apps", each app's use as {"name", "ram"}.
 */
public class RamUsageInfo {
    private String mDeviceId;
    private final int mRamTotal;
    private final int mRamUsed;
    private final int mRamRemain;
    private final int mRamReserved;
    private final JSONArray mApps;

    private RamUsageInfo(int ramTotal, int ramUsed, int ramRemain, int ramReserved, JSONArray apps) {
        mRamTotal = ramTotal;
        mRamUsed = ramUsed;
        mRamRemain = ramRemain;
        mRamReserved = ramReserved;
        mApps = apps;
    }

    /** A missing value reads 0, missing apps an empty list. */
    public static RamUsageInfo fromJson(JSONObject data) {
        JSONArray apps = data.optJSONArray("apps");
        return new RamUsageInfo(data.optInt("ramTotal"), data.optInt("ramUsed"), data.optInt("ramRemain"),
                data.optInt("ramReserved"), apps == null ? new JSONArray() : apps);
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public JSONArray getApps() {
        return mApps;
    }

    public int getRamTotal() {
        return mRamTotal;
    }

    public int getRamUsed() {
        return mRamUsed;
    }

    public int getRamRemain() {
        return mRamRemain;
    }

    public int getRamReserved() {
        return mRamReserved;
    }

    /** Each app's use as a Bundle: "name" and "ram". */
    public Bundle[] convertToAppRamInfoArray() {
        Bundle[] apps = new Bundle[mApps.length()];
        for (int i = 0; i < apps.length; i++) {
            JSONObject app = mApps.optJSONObject(i);
            apps[i] = new Bundle();
            apps[i].putString("name", app == null ? null : app.optString("name"));
            apps[i].putInt("ram", app == null ? 0 : app.optInt("ram"));
        }
        return apps;
    }
}
