/*
 * Asks the watch for its information. It clears the need-to-get-app-info preference, logs the
 * device's country code, and decides whether watch-face resources are already on the phone. It
 * then sends a watch-info request over JSONSender with the Bluetooth address, host version,
 * locale, direct boot mode and that loaded flag. The loaded flag comes from a per-device status
 * preference or, when that is unset, from checking the clock files on disk, and a positive check
 * is saved as "success" so later runs skip it.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.JSONControllerUtils;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class GetWatchInformation extends JSONCommand {

    private static final String TAG = GetWatchInformation.class.getSimpleName();

    private static final String DIRECT_BOOT_MODE_DISABLE = "disable";

    private final String mDeviceId;

    public GetWatchInformation(String deviceId) {
        this.mDeviceId = deviceId;
    }

    @Override
    public boolean execute() {
        JSONControllerUtils.writePrefNeedToGetAppInfo(false);

        // Stays null when no status manager exists or the device is unsupported.
        DeviceInfo device = null;
        try {
            IStatusManager mgr = ManagerUtils.getStatusManager(mDeviceId);
            if (mgr != null) {
                device = mgr.getWearableStatus();
            }
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }

        String locale = SharedCommonUtils.handleUnsupportableLocaleUpdate(HMApplication.getAppContext().getResources().getConfiguration().locale).toString();

        try {
            // The catch also covers a null device, so a failed country-code log never stops the
            // request.
            new LoggerUtil.Builder(HMApplication.getAppContext(), "L101").setExtra(device.getCountryCode()).buildAndSend();
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean watchfaceResourceLoaded = false;

        Context contextEnc = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());

        SharedPreferences mSmartManagerSetupHandler = contextEnc.getSharedPreferences("FileLoadedStatus", Context.MODE_PRIVATE);
        if (mSmartManagerSetupHandler != null) {
            String transferStatus = mSmartManagerSetupHandler.getString(mDeviceId + "_isFileLoadedStatus", "");

            // An unset status triggers the file check; only a check that passes writes "success",
            // so a failed check is retried on the next run.
            if (transferStatus == null || transferStatus.isEmpty()) {
                Log.d(TAG, "transferStatus is null");

                if (isWatchfaceResourceLoaded(mSmartManagerSetupHandler)) {

                    SharedPreferences.Editor editor = mSmartManagerSetupHandler.edit();
                    editor.putString(mDeviceId + "_isFileLoadedStatus", "success");
                    editor.apply();

                    watchfaceResourceLoaded = true;
                }
            } else if (transferStatus.equals("success") || transferStatus.equals("true")) {
                watchfaceResourceLoaded = true;
            }
        }

        String directBootMode = sendDirectBootMode(HMApplication.getAppContext());

        JSONObject jsonObj;
        try {
            // The constant 1 and the flags go into the message in this order; any failure here,
            // including a missing Bluetooth adapter, returns false.
            jsonObj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_INFO_REQ, mDeviceId, BluetoothAdapter.getDefaultAdapter().getAddress(), CommonUtils.getHMVersion(),
                    1, locale, directBootMode, watchfaceResourceLoaded);
            JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns true only if a loaded-file version is recorded, the clock_preview folder and
     * clocklist.xml exist, and every preloaded clock except "dummy" has its image file in the
     * device folder.
     */
    private boolean isWatchfaceResourceLoaded(SharedPreferences mPref) {

        String loadedFileVersion;
        String deviceType = StatusUtils.getDeviceType(mDeviceId);

        if (mDeviceId != null && !mDeviceId.isEmpty()) {
            // With a device id the key is, for example, type_id_isFileLoaded; without one it falls
            // back to the type-only key.
            loadedFileVersion = mPref.getString(deviceType + "_" + mDeviceId + "_isFileLoaded", null);
        } else {
            Log.d(TAG, "deviceId is null");
            loadedFileVersion = mPref.getString(deviceType + "_isFileLoaded", null);
        }
        if (loadedFileVersion != null && !loadedFileVersion.isEmpty()) {
            String path = ClockUtils.getGMDeviceFolderFullPath(HMApplication.getAppContext(), mDeviceId);
            String clockPreviewFolderPath = path + "clock_preview";
            File clockPreviewFolderfile = new File(clockPreviewFolderPath);
            if (clockPreviewFolderfile.exists() == false) {
                Log.d(TAG, "clockPreviewFolderfile not exists");
                return false;
            } else {

                String clockListFilePath = path + "clocklist.xml";
                File clockListFile = new File(clockListFilePath);
                if (clockListFile.exists() == false) {
                    return false;
                } else {
                    // An empty or null clock setup list reaches the final false.
                    ArrayList<ClocksSetup> clocksSetup = HostManager.startGetClockSetup(mDeviceId);

                    if (clocksSetup != null && clocksSetup.isEmpty() == false) {
                        for (int index = 0; index < clocksSetup.size(); index++) {
                            // Clocks that are not preloaded are skipped, since only preloaded
                            // images must already be present.
                            if (!clocksSetup.get(index).getClockImageName().equals("dummy") && clocksSetup.get(index).getPreloadedState() == true) {
                                String clockFilePath = path + clocksSetup.get(index).getClockImageName();
                                File clockFile = new File(clockFilePath);
                                if (clockFile.exists() == false) {
                                    return false;
                                }
                            }
                        }
                        return true;
                    } else {
                        Log.e(TAG, "verifyClocksData() - clocksSetup is null!!!");
                    }
                }
            }
        } else {
            Log.d(TAG, "loadedFileVersion is null");
            return false;
        }

        return false;
    }

    /**
     * Returns "disable" unless the watch supports file-based encryption and the phone user is
     * still locked, which gives "enable"; any exception keeps "disable".
     */
    private String sendDirectBootMode(Context context) {
        String directBootMode = DIRECT_BOOT_MODE_DISABLE;

        try {

            boolean isFBE = false;
            isFBE = FileEncryptionUtils.isWearableSupportFBE(context);
            Log.d(TAG, "[FBE] is wearable supported fbe? - " + isFBE);


            if (isFBE) {
                directBootMode = FileEncryptionUtils.isUserUnlocked(context) ? DIRECT_BOOT_MODE_DISABLE : "enable";
                Log.d(TAG, "[FBE] send device fbe status (unlocked/disable : locked/enable) - " + directBootMode);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendDirectBootMode - " + e.toString());
        }

        return directBootMode;

    }
}
