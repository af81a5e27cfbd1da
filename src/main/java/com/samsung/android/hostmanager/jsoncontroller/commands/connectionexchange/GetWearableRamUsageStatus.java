/*
 * Stores and forwards a RAM usage report received from the watch. It only acts when a status
 * manager for the device returns a wearable status. It then parses the JSON data into
 * RamUsageInfo, saves total, used and free RAM to the smart_manager_pref preferences, and passes a
 * WearableRamUsageInfo with per-app entries to ICHostManager.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageInfo;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.RamUsageInfo;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.ICHostManager;

import org.json.JSONObject;

public class GetWearableRamUsageStatus extends JSONCommand {

    private static final String TAG = GetWearableRamUsageStatus.class.getSimpleName();

    private final JSONObject mData;
    private final String mDeviceId;

    public GetWearableRamUsageStatus(String deviceId, JSONObject data) {
        this.mDeviceId = deviceId;
        this.mData = data;
    }

    @Override
    public boolean execute() {
        // Used only for logging below.
        String packageName = ICHostManager.getInstance().getPackageNameByDeviceID(mDeviceId);

        DeviceInfo device = null;
        try {
            IStatusManager mgr = ManagerUtils.getStatusManager(mDeviceId);
            if (mgr != null) {
                device = mgr.getWearableStatus();
            }
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "getWearableRamUsageStatus():: deviceID = " + mDeviceId);
        Log.d(TAG, "getWearableRamUsageStatus():: packageName = " + packageName);
        Log.d(TAG, "getWearableRamUsageStatus():: data = " + mData);
        SharedPreferences mPref;

        // Without wearable status, nothing is parsed, saved or forwarded, yet the command still
        // reports success.
        if (device != null) {
            RamUsageInfo ramUsageInfo = RamUsageInfo.fromJson(mData);
            ramUsageInfo.setDeviceId(mDeviceId);
            int totalApps = ramUsageInfo.getApps().length();

            Log.d(TAG, "getWearableRamUsageStatus():: Ram Used = " + ramUsageInfo.getRamUsed());
            Log.d(TAG, "getWearableRamUsageStatus():: Ram Remain = " + ramUsageInfo.getRamRemain());
            Log.d(TAG, "getWearableRamUsageStatus():: Ram Reserved = " + ramUsageInfo.getRamReserved());


            Context contextEnc = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
            // Preferences come from the encryption context, so they are read from the same storage
            // as other encryption-context preferences here.
            mPref = contextEnc.getSharedPreferences("smart_manager_pref", Context.MODE_PRIVATE);
            if (mPref != null) {
                SharedPreferences.Editor editor = mPref.edit();
                editor.putInt("ramtotal", ramUsageInfo.getRamTotal());
                editor.putInt("ramused", ramUsageInfo.getRamUsed());
                // The remaining amount is stored under the ramfree key.
                editor.putInt("ramfree", ramUsageInfo.getRamRemain());
                editor.apply();
            } else {
                Log.d(TAG, " mSmartManagerSetupHandler SP is null");
            }


            // Reserved RAM and the per-app array go only to this listener call, not to the
            // preferences.
            WearableRamUsageInfo wearableRamUsageInfo = new WearableRamUsageInfo(mDeviceId, ramUsageInfo.getRamTotal(), ramUsageInfo.getRamUsed(), ramUsageInfo.getRamRemain(), ramUsageInfo.getRamReserved(), ramUsageInfo.convertToAppRamInfoArray());
            ICHostManager.getInstance().onWearableRamUsageInfo(wearableRamUsageInfo);

            return true;

        } else {
            Log.d(TAG, "getWearableRamUsageStatus() wearableDeviceInfo is null");
        }

        // Every path returns true; only a thrown exception reaches the queue without a result.
        return true;
    }
}
