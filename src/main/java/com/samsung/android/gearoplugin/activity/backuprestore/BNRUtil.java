package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backup screens' shared work: the watch's auto backup setting (kept as the host's
 * "auto_cloud_backup" preference of the watch, and sent to the watch as message 8001) and the
 * screens' options menu.
 */
public class BNRUtil {
    private static final String TAG = BNRUtil.class.getSimpleName();
    private static final String AUTO_BACKUP_PREF = "auto_cloud_backup";

    public static boolean getAutoBackupStatus(HostManagerInterface hostManagerInterface, String deviceId) {
        return hostManagerInterface != null
                && Boolean.parseBoolean(hostManagerInterface.getPreference(deviceId, AUTO_BACKUP_PREF));
    }

    public static void sendAutoBackupChangeRequest(Context context, HostManagerInterface hostManagerInterface,
            String deviceId, boolean isOn) throws JSONException {
        Log.i(TAG, "sendAutoBackupChangeRequest() " + isOn);
        JSONObject msg = new JSONObject();
        msg.put("msgId", isOn ? "bnr_auto_backup_set_on" : "bnr_auto_backup_set_off");
        hostManagerInterface.sendJSONDataFromApp(isOn ? GlobalConst.BNR_AUTO_BACKUP_SET_ON
                : GlobalConst.BNR_AUTO_BACKUP_SET_OFF, deviceId, 8001, msg.toString());
        hostManagerInterface.updatePreference(deviceId, AUTO_BACKUP_PREF, String.valueOf(isOn));
    }

    /** Asks the watch for the devices that have a backup in the cloud (the reply comes as 8004). */
    public static void sendMessageToGetRestoreDeviceList(String deviceId) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("msgId", "bnr_restore_get_devices_list_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HostManagerInterface.getInstance().sendJSONDataFromApp(GlobalConst.BNR_RESTORE_GET_DEVICES_LIST_INFO,
                deviceId, 8003, msg.toString());
    }

    public static void updateSALogForBackupCount(Context context, int count) {
        SALogUtil.registerPrefDetailSALog(context, "7421", count);
    }

    public static String getSALoggingToggleText(boolean isOn) {
        return isOn ? "1" : "0";
    }

    public static void updateSALogForAutoBackup(Context context, boolean isOn) {
        SALogUtil.registerPrefDetailSALog(context, "7432", getSALoggingToggleText(isOn));
    }

    public static void createOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_backup_info, menu);
    }

    /** Auto backup's state kept on the phone only (no request to the watch), e.g. when signed out. */
    public static void changeAutoBackupValueWithoutRequestToGear(HostManagerInterface hostManagerInterface,
            String deviceId, boolean isOn) {
        hostManagerInterface.updatePreference(deviceId, AUTO_BACKUP_PREF, String.valueOf(isOn));
    }

    /** A restore runs (started, paused, resumed or being cancelled), by the host manager's backup status. */
    public static boolean isRestoreInProgress(int status) {
        return status == GlobalConst.BNR_RESTORE_START || status == GlobalConst.BNR_RESTORE_PAUSE
                || status == GlobalConst.BNR_RESTORE_CANCEL || status == GlobalConst.BNR_RESTORE_RESUME
                || status == GlobalConst.BNR_RESTORE_CANCEL_DURING_PAUSE || status == GlobalConst.BNR_GM_RESTORE_START
                || status == GlobalConst.BNR_CDR_RESTORE_START;
    }

    /** A backup runs (started, paused, resumed or being cancelled). */
    public static boolean isBackupInProgress(int status) {
        return status == GlobalConst.BNR_BACKUP_START || status == GlobalConst.BNR_BACKUP_PAUSE
                || status == GlobalConst.BNR_BACKUP_CANCEL || status == GlobalConst.BNR_BACKUP_RESUME
                || status == GlobalConst.BNR_BACKUP_CANCEL_DUIRING_PAUSE;
    }

    /** Signed in to the account: on the maker's phones its account, elsewhere a stored access token of the watch. */
    public static boolean isSamsungAccountSignedIn(Context context, String deviceId) {
        if (SharedCommonUtils.isSamsungDevice()) {
            return SamsungAccountUtils.isSignedIn(context);
        }
        return !TextUtils.isEmpty(HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId,
                "scs_pref_HM", "access_token"));
    }

    public static boolean isNetworkAvailable(Context context) {
        return SharedCommonUtils.isDataNetworkAvailable(context);
    }
}
