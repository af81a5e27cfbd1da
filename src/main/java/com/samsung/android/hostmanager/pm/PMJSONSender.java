/*
 * Builds package-management messages for a connected wearable and sends them: companion app info,
 * privilege lists, and requests to install, run or uninstall apps, including the package file
 * itself. Every JSON message is built by MsgUtil.toJSON and sent through the JSONSender singleton.
 * To send an install file, the code picks Wi-Fi Direct or Bluetooth from the file size and the
 * wearable's feature support. When a Wi-Fi Direct connect succeeds, the callback only sets flags
 * and the file path on the PMJSONReceiver singleton and calls manageConnectionInfo; it sends
 * nothing itself. Install failures go to PackageInstallManager.handleWappsInstallFailure with a
 * numeric code, and request ids, file paths and package mappings are shared through encrypted
 * SharedPreferences files.
 */
package com.samsung.android.hostmanager.pm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.Msg;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.PMMessage;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.CompanionApplication;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose only state is its own instance; every method builds its messages from its
 * arguments, preference files and other singletons.
 */
public class PMJSONSender {
    private static final String TAG = PMJSONSender.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PMJSONSender instance = null;
    /**
     * 10 * 1024 * 1024 = 10485760 bytes; in sendFileForAppInstall a file above this tries Wi-Fi
     * Direct first when the wearable supports it, and smaller files go straight to Bluetooth.
     */
    public static final int FILE_SIZE_LIMIT = 10 * 1024 * 1024;
    /**
     * 20 * 1024 * 1024 = 20971520 bytes; checked only after Wi-Fi Direct reports code 8, where a
     * larger file shows the forced Wi-Fi Direct dialog instead of falling back to Bluetooth.
     */
    public static final int BT_MAX_SIZE = 20 * 1024 * 1024;

    public static PMJSONSender getInstance() {
        if (instance == null) {
            instance = new PMJSONSender();
        }
        return instance;
    }

    /**
     * Sends the "||"-separated privilege names in message as a JSON array, together with the
     * phone's default locale; accessoryID and now_added do not affect the message.
     */
    public void requestSendPermissionForJSONRequest(String peerAgent, String message,
                                                    String accessoryID, boolean now_added) {
        // The pipes are escaped because "|" is regex alternation; an unescaped "||" would match
        // the empty string and split between every character. For example "a||b||c" gives
        // ["a","b","c"].
        String[] ra = message.split("\\|\\|");
        // Locale.toString gives the language_COUNTRY form, e.g. "en_US".
        String locale = Locale.getDefault().toString();
        JSONObject resultJSONObj =
                MsgUtil.toJSON(PMMessage.PRIVILEGE_INFO_LIST_REQ, peerAgent, locale,
                        JSONUtil.getJSONArray(ra));
        JSONSender.getInstance().sendNotSecureMessage(resultJSONObj.toString());
    }

    /**
     * Forces a Wi-Fi Direct connection to deviceID; success only records state for the receiver,
     * and any failure reports the install as failed with code -1002.
     */
    public void installAppViaForceWifiDirect(final Handler mHandler,
                                             final String requestID,
                                             final String deviceID,
                                             final String appPath,
                                             final String consumerAppPackageName,
                                             final int from) {
        Log.d(TAG, "installAppViaForceWifiDirect()");

        try {
            IUHostManager.getInstance().forceConnectWifiDirect(deviceID, new ConnectListener.Stub() {
                @Override
                public void onSuccess() throws RemoteException {
                    android.util.Log.d(TAG, "Wifi P2p Connection Success");
                    // On success, only the via-Wi-Fi and for-PM flags and the install path are
                    // recorded, followed by the connection-info call; no file is sent from this
                    // callback.
                    PMJSONReceiver.getInstance().setFileTransferViaWiFi(true);
                    PMJSONReceiver.getInstance().setFileTransferForPM(true);
                    PMJSONReceiver.getInstance().setInstallFilePath(appPath);
                    ICHostManager.getInstance().manageConnectionInfo(deviceID, -1);
                }

                @Override
                public void onFailure(int errorCode) throws RemoteException {
                    // Codes 8, 7 and 6 are only told apart in the log, using the meanings the
                    // messages give; every failure code, logged or not, leads to the same toast
                    // and failure report below.
                    if (errorCode == 8) {
                        android.util.Log.d(TAG, "Wifi P2p Connection fail. Wifi P2p is not avaialable");
                    } else if (errorCode == 7) {
                        android.util.Log.d(TAG, "Wifi P2p Connection timeout.");
                    } else if (errorCode == 6) {
                        android.util.Log.d(TAG, "Wifi P2p Connection error");
                    }
                    CommonUtils.showToast("Wifi Direct connection not available.");

                    // requestID is passed as the failed request, with a null second value and a
                    // trailing 0, the same shape used for every failure report in this class.
                    PackageInstallManager.getInstance().handleWappsInstallFailure(mHandler,
                            requestID, null, deviceID,
                            -1002, from, 0);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one companion app's details; nothing is sent when companionApp is null or no
     * package-manager instance exists for peerAgent.
     */
    public void sendCompanionAppInfoToWearable(String peerAgent, CompanionApplication companionApp) {
        Log.d(TAG, "sendCompanionAppInfoToWearable");
        if (companionApp != null) {
            JSONObject resultJSONObj;
            String minVersionStr = companionApp.getMinVersion();
            // A min version that is null or "none" is sent as "0.0.1"; the literal is on the left
            // of equals, so a null value does not throw.
            if ("none".equals(minVersionStr) || minVersionStr == null) {
                minVersionStr = "0.0.1";
            }
            // The package-manager instance is only checked for null as a gate and is not used
            // otherwise.
            IPackageManager pm = PMUtils.getPMInstance(peerAgent);
            if (pm != null) {
                // Wearables with the sync-all feature get the ALL message with an "update" action
                // in front; others get the older message with the same fields and no action.
                if (StatusUtils.isSupportFeatureWearable(peerAgent, "support.companionapplist.syncall")) {
                    resultJSONObj =
                            MsgUtil.toJSON(PMMessage.MGR_GEAR_PACKAGE_UPDATE_REQ_ALL, peerAgent,
                                    "update",
                                    companionApp.getAppName(),
                                    companionApp.getHPackageName(),
                                    companionApp.getAppVersion(),
                                    minVersionStr,
                                    companionApp.getStatus(),
                                    companionApp.getIsPreloaded());
                } else {
                    resultJSONObj =
                            MsgUtil.toJSON(PMMessage.MGR_GEAR_PACKAGE_UPDATE_REQ, peerAgent,
                                    companionApp.getAppName(),
                                    companionApp.getHPackageName(),
                                    companionApp.getAppVersion(),
                                    minVersionStr,
                                    companionApp.getStatus(),
                                    companionApp.getIsPreloaded());
                }
                JSONSender.getInstance().sendNotSecureMessage(resultJSONObj.toString());
            }
        }
    }

    /**
     * Sends the whole list as six index-aligned arrays in one ALL message with the "sync" action,
     * so entry i of each array describes list item i. A null list sends nothing, while an empty
     * list still sends six empty arrays. Unlike the single-app overload, it checks neither the
     * wearable feature nor the package-manager instance.
     */
    public void sendCompanionAppInfoToWearable(String peerAgent, ArrayList<CompanionApplication> companionAppList) {
        Log.d(TAG, "sendCompanionAppInfoToWearable");
        if (companionAppList != null) {
            String[] appname = new String[companionAppList.size()];
            String[] appPackageName = new String[companionAppList.size()];
            String[] version = new String[companionAppList.size()];
            String[] minversion = new String[companionAppList.size()];
            String[] status = new String[companionAppList.size()];
            String[] provider = new String[companionAppList.size()];

            for (int item = 0; item < companionAppList.size(); item++) {
                appname[item] = companionAppList.get(item).getAppName();
                appPackageName[item] = companionAppList.get(item).getHPackageName();
                version[item] = companionAppList.get(item).getAppVersion();
                minversion[item] = companionAppList.get(item).getMinVersion();
                // Same min version default as the single-app overload: null or "none" becomes
                // "0.0.1".
                if (minversion[item] == null || "none".equals(minversion[item])) {
                    minversion[item] = "0.0.1";
                }
                status[item] = companionAppList.get(item).getStatus();
                // The preload value is turned into a String here, because the array helper takes
                // String arrays.
                provider[item] = String.valueOf(companionAppList.get(item).getIsPreloaded());
            }

            JSONObject resultJSONObj =
                    MsgUtil.toJSON(PMMessage.MGR_GEAR_PACKAGE_UPDATE_REQ_ALL, peerAgent, "sync",
                            JSONUtil.getJSONArray(appname),
                            JSONUtil.getJSONArray(appPackageName),
                            JSONUtil.getJSONArray(version),
                            JSONUtil.getJSONArray(minversion),
                            JSONUtil.getJSONArray(status),
                            JSONUtil.getJSONArray(provider));
            JSONSender.getInstance().sendNotSecureMessage(resultJSONObj.toString());
        }
    }


    /**
     * Broadcasts an intent that asks for the forced Wi-Fi Direct install dialog.
     * consumerPackageName is looked up in the "dummy_apk_installed" preferences to find the
     * matching hPackageName; installFilePath is only logged.
     */
    private void showForceWifiDirectInstallDialog(String consumerPackageName,
                                                 String installFilePath,
                                                 String deviceId,
                                                 int from) {
        Log.d(TAG, "showForceWifiConnectDialog(): consumerPackageName: " + consumerPackageName +
                ", installFilePath:" + installFilePath + ", deviceId: " + deviceId + ", from: " + from);

        Context context = HMApplication.getAppContext();

        // Without an application context, nothing is broadcast and the request is dropped after
        // logging.
        if (context != null) {
            final String forceWifiDirectPackageNameListName = "dummy_apk_installed";
            SharedPreferences consumer_package_name = FileEncryptionUtils.getEncryptionContext(context).
                    getSharedPreferences(forceWifiDirectPackageNameListName,
                            Context.MODE_PRIVATE);

            // When no entry exists, the literal "empty" is put in the bundle in its place.
            String consumer_hPackageName = consumer_package_name.
                    getString(consumerPackageName, "empty");

            Intent displayIntent = new Intent(
                    "com.samsung.android.gearoplugin.SHOW_FORCE_WIFI_DIRECT_INSTALL_DIALOG");
            Bundle bd = new Bundle();
            bd.putString("consumer_package_name", consumerPackageName);
            bd.putString("hPackageName", consumer_hPackageName);
            bd.putString("force_wifi_install_deviceId", deviceId);
            bd.putInt("from", from);
            displayIntent.putExtras(bd);
            BroadcastHelper.sendBroadcast(context, displayIntent);

        } else {
            Log.d(TAG, "HMApplication context is null, can't send braodcast intent for " +
                    "force wifi direct isntall");
        }
    }

    /**
     * Sends the package file for a pending install request. The request id in the JSON "result"
     * field is the key prefix for the stored hPackageName, file paths and source; a missing path
     * reports failure -1000. Otherwise the method chooses Wi-Fi Direct or Bluetooth, and every
     * file send it makes uses sendViaWiFi = false.
     */
    public void sendFileForAppInstall(final JSONObject obj,
                                      final Handler mHandler,
                                      final String deviceId) {
        Log.d(TAG, "sendFileForAppInstall()");

        boolean isWGTOnlyInstalled = false;
        // For a result of "42", the keys read below are "42", "42_filepath" or
        // "42_backup_filepath", and "42_from".
        final String mResult = (String) JSONUtil.fromJSON(obj, "result");

        SharedPreferences installed = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);

        String hPackageName = installed.getString(mResult, "empty");
        Log.d(TAG, "sendFileForAppInstall:  hPackageName:" + hPackageName);

        // The stored hPackageName is tested for a fixed URL prefix. A match reads the backup path
        // key; anything else, including the "empty" default, reads the normal path key.
        isWGTOnlyInstalled = hPackageName.startsWith("http://yourdomain/");
        Log.d(TAG, "sendFileForAppInstall:  isWGTOnlyInstalled:" + isWGTOnlyInstalled);

        String filePath = "empty";
        if (isWGTOnlyInstalled == false) {
            filePath = installed.getString(mResult + "_filepath", "empty");
        } else {
            filePath = installed.getString(mResult + "_backup_filepath", "empty");
        }

        // The source value falls back to 2 when none was stored, and it is passed along with every
        // failure report and send.
        final int from = installed.getInt(mResult + "_from", 2);

        final String finalFilePath = filePath;
        // "empty" is the sentinel used for a missing preference throughout this class.
        if (!finalFilePath.equals("empty")) {
            // The 10 MiB check uses the path from preferences, so a 15 MiB file on a wearable with
            // Wi-Fi Direct takes the connect branch, while a 5 MiB file goes straight to
            // Bluetooth.
            final boolean isFileSizeLimitExceeded = FileManager.isFileSizeExceedingLimit(filePath, FILE_SIZE_LIMIT);
            final boolean isWFDP2PSupported = StatusUtils.isSupportFeatureWearable(deviceId, "wifidirect");
            Log.d(TAG, "isFileSizeLimitExceeded-->" + isFileSizeLimitExceeded +
                    ", isWFDP2PSupported-->" + isWFDP2PSupported);

            if (isFileSizeLimitExceeded && isWFDP2PSupported) {
                try {
                    // Uses the non-forced connect; as in installAppViaForceWifiDirect, success
                    // only records receiver state and sends nothing here.
                    IUHostManager.getInstance().connectWifiDirect(deviceId, new ConnectListener.Stub() {
                        @Override
                        public void onSuccess() throws RemoteException {
                            android.util.Log.d(TAG, "sendFileForAppInstall(), Wifi P2p Connection Success");
                            PMJSONReceiver.getInstance().setFileTransferViaWiFi(true);
                            PMJSONReceiver.getInstance().setInstallFilePath(finalFilePath);
                            PMJSONReceiver.getInstance().setFileTransferForPM(true);
                            ICHostManager.getInstance().manageConnectionInfo(deviceId, -1);
                        }

                        @Override
                        public void onFailure(int errorCode) throws RemoteException {
                            android.util.Log.d(TAG, "sendFileForAppInstall(), Wifi P2p Connection error-->" + errorCode);
                            switch (errorCode) {
                                case 8: {
                                    android.util.Log.d(TAG, "Wifi P2p Connection fail. Wifi P2p is not avaialable");
                                    // With Wi-Fi Direct not available, a file over 20 MiB shows
                                    // the dialog and ends the handling without a failure report,
                                    // for example a 25 MiB file.
                                    boolean isExceedingBTLimit = FileManager.isFileSizeExceedingLimit(finalFilePath, PMJSONSender.BT_MAX_SIZE);
                                    if (isExceedingBTLimit) {
                                        showForceWifiDirectInstallDialog(mResult, finalFilePath, deviceId, from);
                                        break;
                                    }

                                    // In ultra power saving mode, the for-PM flag is cleared and
                                    // the install fails with code -401 instead of using Bluetooth.
                                    if (CommonUtils.isUltraPowerSavingMode()) {
                                        PMJSONReceiver.getInstance().setFileTransferForPM(false);
                                        PackageInstallManager.getInstance().handleWappsInstallFailure(mHandler,
                                                mResult, null, deviceId,
                                                -401, from,
                                                0);

                                        Log.d(TAG, "sendFileForAppInstall(), file path is empty for requestId: " + mResult
                                                + "ErrorCode : -401");
                                        break;
                                    }

                                    // USB connection type
                                    if (SAPHolder.getCMConnectType(deviceId) == 16) {
                                        // The for-PM flag is cleared and the install fails with
                                        // code -402, so files up to 20 MiB are not sent over this
                                        // connection type.
                                        PMJSONReceiver.getInstance().setFileTransferForPM(false);
                                        PackageInstallManager.getInstance().handleWappsInstallFailure(mHandler,
                                                mResult, null, deviceId,
                                                -402, from,
                                                0);

                                        Log.d(TAG, "sendFileForAppInstall(), file path is empty for requestId: " + mResult
                                                + "ErrorCode : -402");
                                        break;
                                    }

                                    // Otherwise the for-PM flag is set before the file is handed
                                    // to the Bluetooth send.
                                    PMJSONReceiver.getInstance().setFileTransferForPM(true);
                                    sendFileToRemotePeer(mHandler, mResult, finalFilePath, deviceId, from, false);
                                    break;
                                }
                                // Timeout (7), error (6) and any other code skip the size and
                                // connection checks and send over Bluetooth at once, even for
                                // files over 20 MiB.
                                case 7:
                                case 6:
                                default: {
                                    Log.d(TAG, "sendFileForAppInstall(), ERROR_WIFIP2P_CONNECT_TIMEOUT or ERROR_WIFIP2P_CONNECT_ERROR. send via BT.");
                                    PMJSONReceiver.getInstance().setFileTransferForPM(true);
                                    sendFileToRemotePeer(mHandler, mResult, finalFilePath, deviceId, from, false);
                                    break;
                                }
                            }
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                // A small file, or a wearable without Wi-Fi Direct, goes straight to Bluetooth.
                PMJSONReceiver.getInstance().setFileTransferForPM(true);
                sendFileToRemotePeer(mHandler, mResult, filePath, deviceId, from, false);
            }
        } else {
            PackageInstallManager.getInstance().handleWappsInstallFailure(mHandler,
                    mResult, null, deviceId,
                    -1000, from,
                    0);
            Log.d(TAG, "sendFileForAppInstall(), file path is empty for requestId: " + mResult);
        }
    }

    /**
     * Sends the install request and file over Wi-Fi or Bluetooth. A null or "empty" path returns
     * without sending or reporting anything, while a path to a file that does not exist reports
     * failure -1000 with fromAppStore as the source.
     */
    public void sendFileToRemotePeer(Handler mHandler,
                                     String installationRequestId,
                                     String filePath,
                                     String deviceID,
                                     int fromAppStore,
                                     boolean sendViaWiFi) {
        Log.d(TAG, "sendFileToRemotePeer(" + filePath + "," + deviceID + ")");

        if (filePath != null && !"empty".equals(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                // The install request carries the file path and the request id, so the reply can
                // be matched to this request; the middle fields are fixed at "", "null" and 0.
                JSONObject json = MsgUtil.toJSON(PMMessage.MGR_WEARABLE_INSTALL_APP_REQ,
                        deviceID, "", "null", 0, filePath, installationRequestId);

                if (sendViaWiFi == true)  {
                    JSONSender.getInstance().sendFileViaWiFi(json.toString(), filePath, deviceID);
                } else {
                    JSONSender.getInstance().sendFileViaBT(json.toString(), filePath, deviceID);
                }

            } else {
                Log.d(TAG, "sendFileToRemotePeer(), file is not existed");
                PackageInstallManager.getInstance().handleWappsInstallFailure(mHandler,
                        installationRequestId, null, deviceID,
                        -1000, fromAppStore, 0);
            }
        }
    }

    /**
     * A null deviceID is sent as an empty string instead of being passed to the message builder.
     */
    public void requestExecuteApkToWearable(String apkName, String deviceID, String appName) {
        Log.d(TAG, TAG + ": requestExecuteApkToWearable() deviceId = " + deviceID);
        JSONObject  jsonObject = MsgUtil.toJSON(PMMessage.MGR_WEARABLE_EXEC_APP_REQ,
                deviceID == null ? "" : deviceID, apkName, appName);

        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Sends an install request for a file that is not transferred here. On an SCS connection
     * nothing is sent and only a log line is written. sPath fills the field that
     * sendFileToRemotePeer uses for the request id, and from fills the field that it sets to 0.
     */
    public void requestInstallApkToWearable(String sPath, String deviceId, String filepath,
                                            String consumerAppPackageName, int from) {
        Log.d(TAG, TAG + ": requestInstallApkToWearable() deviceId = " + deviceId);

        if (ICHostManager.getInstance().isSCSConnection(deviceId)) {
            Log.d(TAG, "SCS::requestBackupAgentInfo::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
        } else {
            Log.d(TAG, "SAP connection available, sending app install request...");
            JSONObject jsonObject = MsgUtil.toJSON(PMMessage.MGR_WEARABLE_INSTALL_APP_REQ,
                    deviceId == null ? "" : deviceId, "null", "null", from, filepath, sPath);
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        }
    }

    /**
     * Translates the received privilege list and sends the resulting strings to the wearable.
     * @param priviliegeList priviliege list
     */
    public void sendGearStorePrivilegeReq(JSONObject priviliegeList) {
        Log.d(TAG, "handleGearStorePrivilegeReq() : Start Translate Preivilege");

        Msg priviliegeMsg = PMMessage.MGR_GEARSTORE_PRIVILEGE_STRING_REQ;
        // The request must carry an array under "param_privilege_list"; ret is sized to it so that
        // translated strings stay at the same index as their privilege.
        JSONArray PermissionStrArray = (JSONArray) JSONUtil.fromJSON(priviliegeList, "param_privilege_list");
        String[] ret = new String[PermissionStrArray.length()];
        JSONArray Privilege_Return_Arr = null;

        // The reply goes to the connected device found by type, not to a device named by the
        // caller.
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        for (int idx = 0; idx < PermissionStrArray.length(); idx++) {
            try {
                String permission = PermissionStrArray.getString(idx);
                Log.d(TAG, "handleGearStorePrivilegeReq : STr : " + permission);

                // Each privilege is first mapped to a permission name, then to its display text.
                ret[idx] = PMUtils.getPermissionInfo(PMUtils.getPermissionName(permission));

            } catch (JSONException e) {
                Log.d(TAG, "handleGearStorePrivilegeReq : Error Occured when translate");
                Log.d(TAG, "handleGearStorePrivilegeReq : " + e);
                JSONObject json =
                        MsgUtil.toJSON(PMMessage.MGR_GEARSTORE_PRIVILEGE_STRING_RES,
                                deviceId, "2", Privilege_Return_Arr);
                JSONSender.getInstance().sendNotSecureMessage(json.toString());
            }
        }
        // The reply array is built only after every entry has been tried.
        Privilege_Return_Arr = JSONUtil.getJSONArray(ret);

        Log.d(TAG, "onDataAvailable() MGR_GEARSTORE_PRIVILEGE_STRING_REQ :: success");
        // Status "1" goes with the translated array.
        JSONObject json =
                MsgUtil.toJSON(PMMessage.MGR_GEARSTORE_PRIVILEGE_STRING_RES,
                        deviceId, "1", Privilege_Return_Arr);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * Works out the host and wearable package names for consumerAppPackageName and records where
     * the uninstall came from. It then sends an uninstall request or, with no connected device,
     * broadcasts a failure notice and may remove the host provider app.
     */
    public void requestUninstallAppToWearable(String deviceID, String consumerAppPackageName, final int from) {
        Log.d(TAG, ": requestUninstallAppToWearable(" + deviceID + ", " + consumerAppPackageName + ", " + from + ")");
        // The wearable's model name is the prefix of the five per-type mapping files read below,
        // so mappings are kept per model.
        String modelName = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(),
                deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        final String CLOCK_APP_INSTALR_PREF = "bnr_installed_clock_app";
        final String WAPP_APP_INSTALR_PREF = "bnr_installed_wapp_app";
        final String FONT_APP_INSTALR_PREF = "bnr_installed_font_app";
        final String TTS_APP_INSTALR_PREF = "bnr_installed_tts_app";
        final String IME_APP_INSTALR_PREF = "bnr_installed_ime_app";

        SharedPreferences installClock = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                getSharedPreferences(modelName + "_" + CLOCK_APP_INSTALR_PREF, Context.MODE_PRIVATE);
        SharedPreferences installWapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                getSharedPreferences(modelName + "_" + WAPP_APP_INSTALR_PREF, Context.MODE_PRIVATE);
        SharedPreferences installFont = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                getSharedPreferences(modelName + "_" + FONT_APP_INSTALR_PREF, Context.MODE_PRIVATE);
        SharedPreferences installTts = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                getSharedPreferences(modelName + "_" + TTS_APP_INSTALR_PREF, Context.MODE_PRIVATE);
        SharedPreferences installIme = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                getSharedPreferences(modelName + "_" + IME_APP_INSTALR_PREF, Context.MODE_PRIVATE);

        // Each lookup falls back to "empty" when consumerAppPackageName has no mapping of that
        // type.
        String cAppName = installClock.getString(consumerAppPackageName, "empty");
        String wAppName = installWapp.getString(consumerAppPackageName, "empty");
        String fAppName = installFont.getString(consumerAppPackageName, "empty");
        String ttsAppName = installTts.getString(consumerAppPackageName, "empty");
        String imeAppName = installIme.getString(consumerAppPackageName, "empty");
        String hPackageName = null;
        String bPackageName = null;

        // With from == 1, the given package is the host package and a mapping gives the wearable
        // package; with any other value, the roles swap. Mappings are tried in order clock, wapp,
        // font, tts, ime, and the first one that is not "empty" wins; with none, both names equal
        // the given package.
        if (from == 1) {
            hPackageName = consumerAppPackageName;

            if (!cAppName.equals("empty")) {
                bPackageName = cAppName;
            } else if (!wAppName.equals("empty")) {
                bPackageName = wAppName;
            } else if (!fAppName.equals("empty")) {
                bPackageName = fAppName;
            } else if (!ttsAppName.equals("empty")) {
                bPackageName = ttsAppName;
            } else if (!imeAppName.equals("empty")) {
                bPackageName = imeAppName;
            } else {
                bPackageName = consumerAppPackageName;
            }

            Log.d(TAG, ": Uninstallation from ApplicationManager,  BpackageName: " + bPackageName);
        } else {
            bPackageName = consumerAppPackageName;

            if (!cAppName.equals("empty")) {
                hPackageName = cAppName;
            } else if (!wAppName.equals("empty")) {
                hPackageName = wAppName;
            } else if (!fAppName.equals("empty")) {
                hPackageName = fAppName;
            } else if (!ttsAppName.equals("empty")) {
                hPackageName = ttsAppName;
            } else if (!imeAppName.equals("empty")) {
                hPackageName = imeAppName;
            } else {
                hPackageName = consumerAppPackageName;
            }

            Log.d(TAG, ": Uninstallation from Plugin UI,  HpackageName: " + hPackageName);
        }

        // The source of the uninstall is stored under the wearable package name, whatever from is.
        SharedPreferences uninstallfrom = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = uninstallfrom.edit();
        ed.putInt(bPackageName, from);
        ed.apply();

        // For any from other than 0, the wearable package is added to the pending set in
        // "bside_uninstall_finish_checker"; adding a name that is already there leaves the set
        // unchanged.
        if (from != 0) {
            SharedPreferences uninstallfinished = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                    getSharedPreferences("bside_uninstall_finish_checker",
                            Context.MODE_PRIVATE);
            SharedPreferences.Editor edt = uninstallfinished.edit();

            Set<String> set_origin = uninstallfinished.getStringSet(
                    "packageName", new HashSet<String>());
            // The stored set is copied into a new HashSet before adding, because a set returned by
            // getStringSet must not be changed in place and putting the same instance back might
            // not be saved.
            Set<String> set_update = new HashSet<>();

            for (String name : set_origin) {
                Log.d(TAG, "requestUninstallAppToWearable(), name: " + name + " in [set_origin] updating to [set_update]");
                set_update.add(name);
            }
            // The logged count is taken before this package is added.
            Log.d(TAG, "requestUninstallAppToWearable(), bside_uninstall_finish_checker-->pending_count = " + set_update.size());

            set_update.add(bPackageName);
            edt.putStringSet("packageName", set_update);
            edt.apply();
        }

        // A null, blank or zero-address device id counts as not connected: a failure notice is
        // broadcast and no uninstall request is sent.
        if (deviceID == null || deviceID.trim().isEmpty() ||
                (deviceID.contains("00:00:00:00:00:00"))) {
            Log.d(TAG, "Uninstallation of bPackage: " + bPackageName + " can't be done as device" +
                    " is not connected, it will be uninstalled on next connection.");

            String noti = HMApplication.getAppContext().getString(R.string.uninstall_fail_dueto_connection_lost);
            Bundle bd = new Bundle();
            bd.putString("notiMessage", noti);

            Intent displayIntent = new Intent("com.samsung.android.gearoplugin.ACTION_UNINSTALL_FAIL_NO_CONNECTION");
            displayIntent.putExtras(bd);
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), displayIntent);

            final String MOJORNI_APPS_COMPANION_INSTALR_PREF = "bnr_installed_wgt_only_app";
            SharedPreferences installedAppsWGT = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                    getSharedPreferences(modelName + "_" + MOJORNI_APPS_COMPANION_INSTALR_PREF,
                            Context.MODE_PRIVATE);

            // A missing "_appId" entry for the wearable package sets isWGTInApkApp to true.
            String installedWGTonlyApp = installedAppsWGT.getString(bPackageName + "_appId", "empty");
            boolean isWGTInApkApp = installedWGTonlyApp.equals("empty");
            int preloadtype = installedAppsWGT.getInt(bPackageName + "_preload", -1);
            boolean isNeedToUninstallProvider = false;
            // Preload values 3, 5, 6 and 7 mark the host provider as needing removal; -1, the
            // value when nothing is stored, does not.
            if (preloadtype == 6 || preloadtype == 3 || preloadtype == 5 || preloadtype == 7) {
                isNeedToUninstallProvider = true;
            }
            Log.d(TAG, "requestUninstallAppToWearable(), isNeedToUninstallProvider = " + isNeedToUninstallProvider);

            // Host-side removal happens only for from values other than 0 and 1, and only when one
            // of the two conditions above holds.
            if ((isWGTInApkApp || isNeedToUninstallProvider) &&
                    (from != 1 && from != 0)) {
                if (!hPackageName.equals("empty")) {

                    Log.d(TAG, "Uninstalling " + hPackageName + " on host device first (by launching uninstall intent).");

                    // The provider app is removed only when the host package is a consumer of this
                    // companion pairing.
                    if (CommonUtils.isConsumerOfCompanion(HMApplication.getAppContext(), bPackageName, hPackageName)) {
                        PackageUnInstallManager.getInstance().removeProviderApp(hPackageName);
                    } else {
                        Log.d(TAG, "handleWappsUninstallSuccess : is not consumer of this companion");
                    }
                } else {
                    Log.d(TAG, "requestUninstallAppToWearable(), invalid hPackageName during uninstallation.");
                }
            }
        } else {
            Log.d(TAG, "requestUninstallAppToWearable(), Sending request for uninstallation to B side...");
            Msg msg = PMMessage.MGR_WAPPS_UNINSTALL_REQ;
            String count = "null";

            // The uninstall request carries the wearable package name and the literal count
            // "null".
            JSONObject jsonObj = MsgUtil.toJSON(msg, deviceID, bPackageName, count);
            JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());
        }
    }
}
