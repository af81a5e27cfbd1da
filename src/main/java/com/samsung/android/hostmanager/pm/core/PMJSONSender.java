/*
 * Builds package-manager JSON messages on the host and sends them to a connected wearable. These
 * cover privilege lookups, companion-app info, file-based installs, execute requests and uninstall
 * requests. Each message is built with MsgUtil.toJSON from a PMMessage type plus positional
 * arguments and passed to the JSONSender singleton, usually as a not-secure message; install files
 * go through sendFileViaBT or sendFileViaWiFi instead. sendFileForAppInstall reads the file path
 * and origin from encrypted shared preferences. For large files on a device that supports Wi-Fi
 * Direct it first tries a P2P connection, whose listener either flags PMJSONReceiver for a Wi-Fi
 * transfer or falls back to Bluetooth, a dialog or a failure report.
 */
package com.samsung.android.hostmanager.pm.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields. Every call works from its arguments, the shared preferences and other
 * singletons such as PMJSONReceiver and JSONSender.
 */
public class PMJSONSender {
    /**
     * The private constructor means instances come only from getInstance.
     */
    private PMJSONSender() {
    }

    /**
     * Initialization-on-demand holder: INSTANCE is created when the JVM first initializes this
     * nested class, which happens on the first getInstance call. Class initialization yields a
     * single instance without explicit locking.
     */
    private static class SingleTonHolder {
        public static final PMJSONSender INSTANCE = new PMJSONSender();
    }

    public static PMJSONSender getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private static final String TAG = PMJSONSender.class.getSimpleName();

    /**
     * Asks the peer for privilege info. privileges is split on "||" (each pipe is escaped in the
     * regex), so "a||b" yields ["a", "b"], and a string with no separator yields a one-element
     * array. A null privileges throws NullPointerException at split.
     */
    public void requestSendPermissionForJSONRequest(String deviceId, String privileges,String appId, boolean isLegacy) {
        String temp[] = privileges.split("\\|\\|");

        // Locale.toString gives forms such as "en_US", and that string is sent as the request's
        // language argument.
        String isoLang = Locale.getDefault().toString();

        JSONObject param = MsgUtil.toJSON(PMMessage.PRIVILEGE_INFO_LIST_REQ,
                deviceId,
                isoLang,
                JSONUtil.getJSONArray(temp)
        );

        JSONSender.getInstance().sendNotSecureMessage(param.toString());
    }

    /**
     * Always calls forceConnectWifiDirect, unlike sendFileForAppInstall, which tries Wi-Fi only
     * for large files. On failure nothing is retried over Bluetooth. The outcome arrives later
     * through the listener; this method returns as soon as the binder call is made.
     */
    public void installAppViaForceWifiDirect(final String requestId, final String deviceId, final String appPath, final String hPackageName, final int requestType) {
        Log.d(TAG, "installAppViaForceWifiDirect()");
        try {
            IUHostManager.getInstance().forceConnectWifiDirect(deviceId,
                    new ConnectListener.Stub() {
                        @Override
                        public void onSuccess() throws RemoteException {
                            android.util.Log.d(TAG, "Wifi P2p Connection Success");
                            // These three PMJSONReceiver settings mark appPath as a pending
                            // package-manager transfer over Wi-Fi. No file is sent here.
                            // manageConnectionInfo is then called with -1 for this device.
                            PMJSONReceiver.getInstance().setFileTransferViaWiFi(true);
                            PMJSONReceiver.getInstance().setFileTransferForPM(true, appPath);
                            PMJSONReceiver.getInstance().setRequestedFilePath(appPath);
                            ICHostManager.getInstance().manageConnectionInfo(deviceId,
                                    -1);
                        }

                        @Override
                        public void onFailure(int errorcode) throws RemoteException {
                            // Codes 8, 7 and 6 only change the log text (unavailable, timeout,
                            // error), and any other code logs nothing. Every failure then shows
                            // the same toast and reports code -1002 for requestId with the given
                            // requestType.
                            if (errorcode == 8) {
                                android.util.Log.d(TAG, "Wifi P2p Connection fail. Wifi P2p is not avaialable");

                            } else if (errorcode == 7) {
                                android.util.Log.d(TAG, "Wifi P2p Connection timeout.");

                            } else if (errorcode == 6) {
                                android.util.Log.d(TAG, "Wifi P2p Connection error");
                            }
                            CommonUtils.showToast("Wifi Direct connection not available.");
                            PMInstallResponseManager
                                    .getInstance()
                                    .handleWappsInstallFailure(
                                            requestId,
                                            null,
                                            deviceId,
                                            -1002,
                                            requestType, 0);
                        }

                    });
        } catch (RemoteException re) {
            // A RemoteException from the binder call is only printed, so neither listener method
            // runs and no failure is reported for requestId.
            re.printStackTrace();
        }
    }

    /**
     * Sends one app's info. A null application sends nothing, and nothing is sent unless
     * PMUtils.getPMInstance returns non-null for peerAgentId.
     */
    public void sendCompanionAppInfoToWearable(String peerAgentId, CompanionApplication application) {
    	Log.d(TAG, "sendCompanionAppInfoToWearable");
		if(application!=null){
		
        	String appName = application.getAppName();
            String packageName = application.getHPackageName();
            String appVersion = application.getAppVersion();
            String minVersion = application.getMinVersion();
            String appState = application.getStatus();
            boolean isPreloadAPP = application.getIsPreloaded();
            // A missing min version or the literal "none" is sent as "0.0.1".
            if(minVersion==null || "none".equals(minVersion)) minVersion = "0.0.1";
        	if(PMUtils.getPMInstance(peerAgentId) != null) {
        		JSONObject param ;
        		// Peers that report the "support.companionapplist.syncall" feature get the ALL
        		// message type with the "update" action. The list overload uses the same type with
        		// "sync". Other peers get the single-app type, which has no action argument.
        		if(StatusUtils.isSupportFeatureWearable(peerAgentId, "support.companionapplist.syncall")) {
            		param = MsgUtil.toJSON(PMMessage.MGR_GEAR_PACKAGE_UPDATE_REQ_ALL,
                        peerAgentId, 
                        "update",
                        appName,
                        packageName,
                        appVersion,
                        minVersion,
                        appState,
                        isPreloadAPP
                        );
        		} else {
        			param = MsgUtil.toJSON(PMMessage.MGR_GEAR_PACKAGE_UPDATE_REQ,
        					peerAgentId,
        					appName,
        					packageName,
        					appVersion,
        					minVersion,
        					appState,
                            isPreloadAPP
        					);
        		}
                JSONSender.getInstance().sendNotSecureMessage(param.toString());
        	}
		}
        
    }

    /**
     * Sends the whole list in one message. It builds six parallel arrays in which index i of each
     * describes apps.get(i). A null list sends nothing, while an empty list still sends a "sync"
     * message with six empty arrays. Unlike the single-app overload, this path has no
     * getPMInstance check.
     */
    public void sendCompanionAppInfoToWearable(String peerAgentId, ArrayList<CompanionApplication> apps) {
    	Log.d(TAG, "sendCompanionAppInfoToWearable");
        if(apps!=null){
            // Each array has apps.size() slots, so all six JSON arrays have equal length and stay
            // aligned by index.
            String sAppsNameList[] = new String[apps.size()];
            String sAppsPackageList[] = new String[apps.size()];
            String sAppsVersionList[] = new String[apps.size()];
            String sAppsMinVersionList[] = new String[apps.size()];
            String sAppsStatusList[] = new String[apps.size()];
            String sAppsIsPreloadedList[] = new String[apps.size()];

            for(int i=0; i<apps.size(); i++){
               sAppsNameList[i] = apps.get(i).getAppName();
            }
            for(int i=0; i<apps.size(); i++){
                sAppsPackageList[i] = apps.get(i).getHPackageName();
            }
            for(int i=0; i<apps.size(); i++){
                sAppsVersionList[i] = apps.get(i).getAppVersion();
            }
            for(int i=0; i<apps.size(); i++){
                sAppsMinVersionList[i] = apps.get(i).getMinVersion();
                // Same default as the single-app path: null or "none" becomes "0.0.1".
                if(sAppsMinVersionList[i]==null || "none".equals(sAppsMinVersionList[i])) sAppsMinVersionList[i] = "0.0.1";
            }
            for(int i=0; i<apps.size(); i++){
                sAppsStatusList[i] = apps.get(i).getStatus();
            }
            for(int i=0; i<apps.size(); i++){
                // The preloaded flag is sent as text here ("true" or "false"), while the
                // single-app message passes the boolean itself.
                sAppsIsPreloadedList[i] = String.valueOf(apps.get(i).getIsPreloaded());
            }
            
            JSONArray appsNameArray = JSONUtil.getJSONArray(sAppsNameList);
            JSONArray appsPackageArray = JSONUtil.getJSONArray(sAppsPackageList);
            JSONArray appsVersionArray = JSONUtil.getJSONArray(sAppsVersionList);
            JSONArray appsMinVersionArray = JSONUtil.getJSONArray(sAppsMinVersionList);
            JSONArray appsStatusArray = JSONUtil.getJSONArray(sAppsStatusList);
            JSONArray appsIsPreloadedArray = JSONUtil.getJSONArray(sAppsIsPreloadedList);
            
            // The "sync" action marks the list as a full set, in contrast to the per-app "update"
            // sent above.
            JSONObject param = MsgUtil.toJSON(PMMessage.MGR_GEAR_PACKAGE_UPDATE_REQ_ALL,
                    peerAgentId,
                    "sync",
                    appsNameArray,
                    appsPackageArray,
                    appsVersionArray,
                    appsMinVersionArray,
                    appsStatusArray,
                    appsIsPreloadedArray
            );
            
            JSONSender.getInstance().sendNotSecureMessage(param.toString());
        }
    }
    /**
     * Broadcasts a request to show the dialog for installing via a forced Wifi Direct connection.
     * Used when the file size exceeds the Bluetooth limit.
     *
     * @param hPackageName
     * @param installFilePath
     * @param deviceId
     * @param from
     */
    private void showForceWifiDirectInstallDialog(String hPackageName, String installFilePath, String deviceId, int from) {
        Log.d(TAG, "showForceWifiConnectDialog(): consumerPackageName: " + hPackageName + ", installFilePath:" + installFilePath + ", deviceId: " + deviceId + ", from: " + from);
        // With no application context, nothing is broadcast and the caller is not told.
        Context applicationContext = HMApplication.getAppContext();
        String launchAppID = null;

        if (applicationContext != null) {
            SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(
                    applicationContext).getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);

            // The stored value keyed by the host package name in "dummy_apk_installed" is read, or
            // "empty" if there is none. Below, it goes out under the "hPackageName" extra, while
            // the host package name itself goes under "consumer_package_name".
            launchAppID = sharedPreferences.getString(hPackageName, "empty");

            Intent i = new Intent("com.samsung.android.gearoplugin.SHOW_FORCE_WIFI_DIRECT_INSTALL_DIALOG");
            Bundle bundle = new Bundle();

            bundle.putString("consumer_package_name", hPackageName);
            bundle.putString("hPackageName", launchAppID);
            bundle.putString("force_wifi_install_deviceId", deviceId);
            bundle.putInt("from", from);

            i.putExtras(bundle);

            BroadcastHelper.sendBroadcast(applicationContext, i);
        } else {
            Log.d(TAG, "HMApplication context is null, can't send braodcast intent for force wifi direct isntall");
        }
    }

    public void sendFileForAppInstall(JSONObject jsonObject, String deviceId) {
        Log.d(TAG, "sendFileForAppInstall()");
        // The "result" field of the incoming JSON holds the host package name, which is the key
        // for every preference read below.
        final String hPackageName = (String) JSONUtil.fromJSON(jsonObject, "result");
        String installFilePath;

        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
        // A missing entry reads as "empty", which does not start with the prefix tested next, so
        // it takes the normal file-path branch.
        final String bPackage = sharedPreferences.getString(hPackageName, "empty");
        Log.d(TAG, "sendFileForAppInstall:  hPackageName:" + bPackage);
        // A stored value starting with this prefix selects the "_backup_filepath" key instead of
        // "_filepath".
        final boolean isWGTOnlyInstalled = bPackage.startsWith("http://yourdomain/");
        Log.d(TAG, "sendFileForAppInstall:  isWGTOnlyInstalled:" + isWGTOnlyInstalled);

        if (!isWGTOnlyInstalled) {
            installFilePath = sharedPreferences.getString(hPackageName + "_filepath", "empty");
        } else {
            installFilePath = sharedPreferences.getString(hPackageName + "_backup_filepath", "empty");
        }
        // When no origin is stored, from defaults to 2. It is passed on to every failure report
        // and to sendFileToRemotePeer.
        final int from = sharedPreferences.getInt(hPackageName + "_from", 2);

        // "empty" means no path was stored for this package, which is reported as failure -1000.
        if (!installFilePath.equals("empty")) {

            // Compares the file against FILE_SIZE_LIMIT, which is 10,485,760 bytes.
            boolean isFileSizeLimitExceeded = FileManager
                    .isFileSizeExceedingLimit(installFilePath,
                            FILE_SIZE_LIMIT);

            boolean isWFDP2PSupported = StatusUtils
                    .isSupportFeatureWearable(deviceId,
                            "wifidirect");

            Log.d(TAG, "isFileSizeLimitExceeded-->" + isFileSizeLimitExceeded + ", isWFDP2PSupported-->" + isWFDP2PSupported);

            // Wi-Fi is tried only when both checks hold. For example, a 15 MiB file on a peer
            // without the "wifidirect" feature goes straight to the Bluetooth send in the else
            // branch.
            if (isFileSizeLimitExceeded && isWFDP2PSupported ) {
                try {
                    //fallback case 1
                    final String filePath = installFilePath;
                    IUHostManager.getInstance().connectWifiDirect(
                            deviceId, new ConnectListener.Stub() {

                                @Override
                                public void onSuccess() throws RemoteException {
                                    android.util.Log.d(TAG, "sendFileForAppInstall(), Wifi P2p Connection Success");
                                    // Same flags as the forced path: the file is marked as a
                                    // pending Wi-Fi transfer rather than sent from here.
                                    PMJSONReceiver.getInstance()
                                            .setFileTransferViaWiFi(true);
                                    PMJSONReceiver.getInstance()
                                            .setRequestedFilePath(filePath);
                                    PMJSONReceiver.getInstance()
                                            .setFileTransferForPM(true,
                                                    filePath);
                                    ICHostManager.getInstance()
                                            .manageConnectionInfo(deviceId,
                                                    -1);
                                }

                                @Override
                                public void onFailure(int errorcode)
                                        throws RemoteException {
                                    android.util.Log.d(TAG, "sendFileForAppInstall(), Wifi P2p Connection error-->" + errorcode);
                                    // For code 8 (logged as P2P unavailable) one of four outcomes
                                    // is taken, checked in this order. A file over twice the limit
                                    // (20,971,520 bytes) shows the force-Wi-Fi dialog. Ultra power
                                    // saving mode reports -401. A SAPHolder connect type of 16
                                    // reports -402. Otherwise the file goes over Bluetooth. For
                                    // example, a 15 MiB file with power saving off and another
                                    // connect type is sent over Bluetooth.
                                    if (errorcode == 8) {
                                        android.util.Log.d(TAG, "Wifi P2p Connection fail. Wifi P2p is not avaialable");
                                        if(FileManager.isFileSizeExceedingLimit(filePath, FILE_SIZE_LIMIT * 2)) {
                                            PMJSONSender
                                                    .getInstance()
                                                    .showForceWifiDirectInstallDialog(hPackageName, filePath, deviceId, from);
                                        } else if (CommonUtils.isUltraPowerSavingMode()) {
                                            // The package-manager transfer flag is cleared with a
                                            // null path before the failure is reported.
                                            PMJSONReceiver
                                                    .getInstance()
                                                    .setFileTransferForPM(false, null);
                                            PMInstallResponseManager.getInstance().handleWappsInstallFailure(hPackageName,
                                                    null,
                                                    deviceId,
                                                    -401,
                                                    from, 0);
                                            Log.d(TAG, "sendFileForAppInstall(), file path is empty for requestId: " + hPackageName + "ErrorCode : -401");
                                        } else if(16 == SAPHolder.getCMConnectType(deviceId)) {
                                            PMJSONReceiver
                                                    .getInstance()
                                                    .setFileTransferForPM(false, null);
                                            PMInstallResponseManager.getInstance().handleWappsInstallFailure(hPackageName,
                                                    null,
                                                    deviceId,
                                                    -402,
                                                    from, 0);
                                            Log.d(TAG, "sendFileForAppInstall(), file path is empty for requestId: " + hPackageName + "ErrorCode : -402");
                                        } else{
                                            // The transfer flag is set before sending, the same
                                            // order as in the non-fallback branch.
                                            PMJSONReceiver.getInstance()
                                                    .setFileTransferForPM(true,
                                                            filePath);
                                            PMJSONSender
                                                    .getInstance()
                                                    .sendFileToRemotePeer(
                                                            hPackageName,
                                                            filePath,
                                                            deviceId, from, false);
                                        }
                                    } else {
                                        // Any other code, such as 7 or 6, retries over Bluetooth
                                        // whatever the file size.
                                        Log.d(TAG,"sendFileForAppInstall(), ERROR_WIFIP2P_CONNECT_TIMEOUT or ERROR_WIFIP2P_CONNECT_ERROR. send via BT.");
                                        // retry send via bluetooth.
                                        PMJSONReceiver.getInstance()
                                                .setFileTransferForPM(true,
                                                        filePath);
                                        PMJSONSender.getInstance()
                                                .sendFileToRemotePeer(
                                                        hPackageName,
                                                        filePath, deviceId, from, false);
                                    }
                                }
                            });
                } catch (RemoteException re) {
                    // If the connect call itself throws, the exception is only printed and no
                    // install failure is reported.
                    re.printStackTrace();
                }
            } else { // non fallback case
                // Smaller files, or peers without Wi-Fi Direct, are flagged and sent over
                // Bluetooth straight away.
                PMJSONReceiver.getInstance().setFileTransferForPM(true,
                        installFilePath);
                sendFileToRemotePeer(hPackageName, installFilePath, deviceId,
                        from, false);
            }

        } else {
            // No stored path: the failure is reported with the host package name in place of a
            // request id.
            PMInstallResponseManager
                    .getInstance()
                    .handleWappsInstallFailure(
                            hPackageName,
                            null, deviceId,
                            -1000, from, 0);
            Log.d(TAG, "sendFileForAppInstall(), file path is empty for requestId: " + hPackageName);
        }
    }

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes. sendFileForAppInstall tests against this value and
     * against twice this value.
     */
    public static final int FILE_SIZE_LIMIT = 10 * 1024 * 1024;
    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes, equal to twice FILE_SIZE_LIMIT.
     */
    public static final int BT_MAX_SIZE = 20 * 1024 * 1024;

    /**
     * A null or "empty" path does nothing and reports nothing. A path whose file does not exist
     * reports -1000 for requestId. Otherwise the install request is sent together with the file,
     * over Wi-Fi or Bluetooth as isWifi selects. Every caller in this class passes false.
     */
    public void sendFileToRemotePeer(String requestId, String downloadedFileName, String deviceId, int from, boolean isWifi) {
		Log.d(TAG, "sendFileToRemotePeer(" + downloadedFileName + "," + deviceId + ")");
		if(downloadedFileName != null && !"empty".equals(downloadedFileName)) {
		    File f = new File(downloadedFileName);
	        if(f.exists()) {
	        	String strMetaData = "";
	            // Arguments in order: device id, empty metadata, the literal string "null",
	            // transport 0, the file path and the request id.
	            JSONObject param = MsgUtil.toJSON(PMMessage.MGR_WEARABLE_INSTALL_APP_REQ,
	            		deviceId, 
	                    strMetaData,
	                    "null",
						0,
						downloadedFileName,
						requestId
	            );
	            if(isWifi)
	            	JSONSender.getInstance().sendFileViaWiFi(param.toString(), downloadedFileName, deviceId);
	            else
					JSONSender.getInstance().sendFileViaBT(param.toString(), downloadedFileName, deviceId);
	        } else {
	        	Log.d(TAG, "sendFileToRemotePeer(), file is not existed");
	            PMInstallResponseManager
				.getInstance()
				.handleWappsInstallFailure(
						requestId,
						null, deviceId,
						-1000, from, 0);
	        }
		}
    }

    /**
     * A null deviceId is sent as an empty string. The package name and args pass through
     * unchanged.
     */
    public void requestExecuteApkToWearable(String remotePackageName, String deviceId, String args) {
        Log.d(TAG, TAG + ": requestExecuteApkToWearable() deviceId = " + deviceId);
        JSONObject param = MsgUtil.toJSON(PMMessage.MGR_WEARABLE_EXEC_APP_REQ,
        		deviceId == null  ? "" : deviceId, 
				remotePackageName,
				args
        );
        JSONSender.getInstance().sendNotSecureMessage(param.toString());

    }

    /**
     * Sends the install request only when ICHostManager reports no SCS connection for the device;
     * with SCS it only logs. The message carries the literal string "null" in both metadata slots,
     * with the given transport type, path and request id.
     */
    public void requestInstallApkToWearable(String requestId, String deviceId, String downloadedFileName, String strMetaData, int transPortType) {
        Log.d(TAG, TAG + ": requestInstallApkToWearable() deviceId = " + deviceId);
        if(ICHostManager.getInstance().isSCSConnection(deviceId)) {
        	Log.d(TAG, "SCS::requestBackupAgentInfo::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
		} else {
            Log.d(TAG, "SAP connection available, sending app install request...");
			JSONObject param = MsgUtil.toJSON(PMMessage.MGR_WEARABLE_INSTALL_APP_REQ,
					deviceId == null  ? "" : deviceId,
	                    "null",
	                    "null",
						transPortType,
						downloadedFileName,
	                    requestId
	        );
	        JSONSender.getInstance().sendNotSecureMessage(param.toString());
		}
    }


    public void sendGearStorePrivilegeReq(JSONObject jsonObject) {
        Log.d(TAG,"handleGearStorePrivilegeReq() : Start Translate Preivilege");
        Msg strgearStorePrivilegeReq = PMMessage.MGR_GEARSTORE_PRIVILEGE_STRING_REQ;
        // Reads the "param_privilege_list" array. Each entry becomes a permission name and then
        // its info text, stored at the same index, so the reply keeps the input order.
        JSONArray jpresult = (JSONArray) JSONUtil.fromJSON(jsonObject,"param_privilege_list");
        String permInfoList[] = new String[jpresult.length()];
        // The reply goes to the connected device looked up by this type string, not to an id taken
        // from the request.
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        for(int i=0; i<jpresult.length(); i++){
        	try{
        		String priv = jpresult.getString(i);
        		Log.d(TAG,"handleGearStorePrivilegeReq : STr : "+priv);
        		String result =PMUtils.getPermissionName(priv);
				permInfoList[i] = PMUtils.getPermissionInfo(result);
            }catch (JSONException je) {
				Log.d(TAG,"handleGearStorePrivilegeReq : Error Occured when translate");
	            Log.d(TAG,"handleGearStorePrivilegeReq : "+je);
	            JSONObject param = MsgUtil.toJSON(PMMessage.MGR_GEARSTORE_PRIVILEGE_STRING_RES,
	                    deviceID,
	                    "2",
	                    (JSONArray)null
	        	);
	        	JSONSender.getInstance().sendNotSecureMessage(param.toString());
	        }
		}

        JSONArray resultParamForPrivList = JSONUtil.getJSONArray(permInfoList);
        Log.d(TAG, "onDataAvailable() MGR_GEARSTORE_PRIVILEGE_STRING_REQ :: success");
        // Status "1" carries the translated list.
        JSONObject param = MsgUtil.toJSON(PMMessage.MGR_GEARSTORE_PRIVILEGE_STRING_RES,
                deviceID,
                "1",
                resultParamForPrivList
        );
        JSONSender.getInstance().sendNotSecureMessage(param.toString());
    }

    /**
     * Stores the uninstall origin and pending state, then either sends the uninstall request or,
     * when offline, notifies the user and may remove the host provider app.
     */
    public void requestUninstallAppToWearable(String deviceId, String hPackageName, int from) {
        Log.d(TAG, ": requestUninstallAppToWearable(" + deviceId + ", " + hPackageName + ", " + from + ")");
        
        String bPackageName = null;
        // When from is 1, the lookup result of PMUtils.gethPackageName becomes bPackageName.
        // Otherwise it becomes hPackageName and the argument is kept as bPackageName. In both
        // cases a lookup returning "empty" falls back to the argument.
        if(from == 1) {
        	bPackageName = PMUtils.gethPackageName(hPackageName);
        	if(bPackageName.equals("empty")) bPackageName = hPackageName;
        	Log.d(TAG, ": Uninstallation from ApplicationManager,  BpackageName: " + bPackageName);
        } else {
        	String requestedPackageName = hPackageName;
        	hPackageName = PMUtils.gethPackageName(hPackageName);
        	if(hPackageName.equals("empty")) hPackageName = requestedPackageName;
            bPackageName = requestedPackageName;
        	Log.d(TAG, ": Uninstallation from Plugin UI,  HpackageName: " + hPackageName);
        }
        
        Context context = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences prefRequestId_From = context.getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorFrom = prefRequestId_From.edit();

        // Records from under bPackageName. apply() writes in the background without reporting
        // errors.
        editorFrom.putInt(bPackageName, from);
        editorFrom.apply();

        // For any nonzero origin, bPackageName joins the pending set in
        // "bside_uninstall_finish_checker".
        if (from != 0) {
            SharedPreferences prefRequestId = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                    .getSharedPreferences(
                            "bside_uninstall_finish_checker",
                            Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefRequestId.edit();
            Set<String> set = prefRequestId.getStringSet("packageName", new HashSet<String>());
            // Copies the stored set into a new HashSet before adding, because Android does not
            // allow changes to the set returned by getStringSet. Adding a name already present
            // leaves the count unchanged.
            Set<String> set_update = new HashSet<String>();
            for (String packageName : set) {
                Log.d(TAG, "requestUninstallAppToWearable(), name: " + packageName + " in [set_origin] updating to [set_update]");
                set_update.add(packageName);
            }
            Log.d(TAG, "requestUninstallAppToWearable(), bside_uninstall_finish_checker-->pending_count = " + set_update.size());
            set_update.add(bPackageName);
            editor.putStringSet("packageName", set_update);
            editor.apply();
        }

        // The device counts as not connected when the id is null, blank after trimming, or
        // contains the zero address tested here.
        if (deviceId == null || deviceId.trim().isEmpty() || deviceId.contains("00:00:00:00:00:00")) {
            Log.d(TAG, "Uninstallation of bPackage: " + bPackageName + " can't be done as device is not connected, it will be uninstalled on next connection.");
            // A broadcast carries the localized failure text in the "notiMessage" extra.
            String appName = HMApplication.getAppContext().getString(R.string.uninstall_fail_dueto_connection_lost);

            Bundle bundle = new Bundle();
            bundle.putString("notiMessage", appName);
            Intent i = new Intent("com.samsung.android.gearoplugin.ACTION_UNINSTALL_FAIL_NO_CONNECTION");
            i.putExtras(bundle);
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), i);

            SharedPreferences bnrInstalledWgtOnlyapps = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                    .getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"),
                            Context.MODE_PRIVATE);
            // appId reads "empty" and preloadTag reads -1 when the per-package entries are
            // missing.
            String appId = bnrInstalledWgtOnlyapps.getString(bPackageName + "_appId", "empty");
            boolean isProviderRemoved = false;
            int preloadTag = bnrInstalledWgtOnlyapps.getInt(bPackageName + "_preload", -1);
            // Only these four tag values set the provider-removal flag.
            if(preloadTag == 6 
            		|| preloadTag == 3
            		|| preloadTag == 5
            		|| preloadTag == 7) {
            	isProviderRemoved = true;
            }
            Log.d(TAG, "requestUninstallAppToWearable(), isNeedToUninstallProvider = " + isProviderRemoved);
            // Host removal runs only for origins other than 0 and 1, and only when no appId is
            // stored or the provider flag is set. For example, from 2 with tag 3 calls
            // removeProviderApp, provided the package passes the consumer check.
            if ((appId.equals("empty") || isProviderRemoved) && from != 1 && from != 0) { //Host Uninstallation is needed in this scenario.
                if (!hPackageName.equals("empty")) {
                    Log.d(TAG, "Uninstalling " + hPackageName + " on host device first (by launching uninstall intent).");
                    if(CommonUtils.isConsumerOfCompanion(HMApplication.getAppContext(), bPackageName, hPackageName)) {
                    	PMUninstallResponseManager.getInstance().removeProviderApp(hPackageName);
                    } else {
                    	Log.d(TAG, "handleWappsUninstallSuccess : is not consumer of this companion");
                    }
                } else {
                    Log.d(TAG, "requestUninstallAppToWearable(), invalid hPackageName during uninstallation.");
                }
            }
        } else {
            Log.d(TAG, "requestUninstallAppToWearable(), Sending request for uninstallation to B side...");
            // When connected, one uninstall request carries bPackageName and the literal string
            // "null".
            JSONObject param = MsgUtil.toJSON(PMMessage.MGR_WAPPS_UNINSTALL_REQ,
                    deviceId,
                    bPackageName,
                    "null"
            );
            JSONSender.getInstance().sendNotSecureMessage(param.toString());
        }

    }
	
}
