package com.samsung.android.hostmanager.pm;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.appinfopromotion.IRecommendationManager;
import com.samsung.android.hostmanager.pm.appinfopromotion.RecommendAppManager;
import com.samsung.android.hostmanager.pm.appinfopromotion.WatchFaceRecommendation;
import com.samsung.android.hostmanager.pm.autoupdate.InstallationQueue;
import com.samsung.android.hostmanager.pm.model.CompanionApplication;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class GearPackageManager extends PackageManager {

    private static final String TAG = "PM::" + GearPackageManager.class.getSimpleName();

    public static final String COMPANION_DOWNLOAD_FOLDER = "CompanionDownload";

    public static final int INSTALL_FROM_SAMSUNGAPPS = 1;
    public static final int INSTALL_FROM_OTHER = 2;
    public static final int INSTALL_FROM_OTHER_RESERVE = 3;
    public static final int INSTALL_FROM_RESTORE = 4;
    public static final int INSTALL_FROM_SPECIAL_REQUEST = 5;
    public static final int INSTALL_FROM_AUTO_UPDATE = 6;

    public static final int REQ_RESTORE_FAIL = 1;
    public static final int REQ_RESTORE_SUCCESS = 2;
    public static final int REQ_RESTORE_WITHOUT_SIGNATURE = 3;

    public static final int INSTALL_FAIL_STATUS_UPSMODE = -401;
    public static final int INSTALL_FAIL_STATUS_REMOTE  = -402;
    public static final int INSTALL_FAIL_SAP_CONNECTION = -1002;
    public static final int INTALL_FAIL_STORAGE_CHECK_TIME_OUT = -1008;

    private List<String> mAllInstalledGearPackages;
    private List<String> mAllInstalledGearHostPackages;

    private NotificationManager mNotifyManager;
    public static int COMPANNION_NOTI_PANNEL_SUCCESS = 5570;
    public static int COMPANNION_NOTI_PANNEL_FAILED = 5571;

    private static LinkedList<String> sInstallPendingAppList = new LinkedList<String>();
    private static LinkedList<String> sInstallPendingAppDeviceId = new LinkedList<String>();

    private IRecommendationManager mRecAppManager = null;
    private WatchFaceRecommendation mWatchFaceRecommendation = null;
    private Context mContext;
    private String mDeviceId = null;
    boolean mIsFromAppStore = false;
    private AppInstaller mAppInstaller ;

    boolean isInstalling = false;
    public static final String BNR_INSTALLED_WAPP_APP = "bnr_installed_wapp_app";

    public static final String RETAIL_MODE_APP = "kr.co.rightbrain.RetailModeB2Provider";
    public static final int RETAILMODE_NOTI_ID = 5572;

    private ArrayList<MyAppsSetup> wappsSetupList = null;
    private ArrayList<ClocksSetup> clocksSetupList = null;

    private Handler mHMSetupHandler = null;
    private Handler mInstallHandler;
    private InstallationQueue mInstallationQueue = null;
    private Handler mGearStateHandler = null;

    /**
     * The time (3 seconds) to wait between attempts to send companion app info to Wearable
     */
    private static final int RETRY_TIMER_COMPANION_APP_03_SECONDS = 3000;
    private static final int SEND_COMPANION_APP_LIST_TO_WEARABLE = 1;
    private static int curIndexOfUpdateSet = 0;
    private static int mCompanionAppRetryCount = 5;
    private static boolean mIsCompanionAppSendingInProgress = false;
    private static final String PENDING_COMPANION_APP_LIST = "PENDING_COMPANION_APP_LIST";

    private static final String META_MASTER_APP_PACKAGENAME = "master_app_packagename";
    private static final String META_MASTER_APP_NAME = "master_app_name";
    private static final String META_MASTER_APP_3RD_URL_DEEPLINK = "master_app_3rd_url_deeplink";
    private static final String META_MASTER_APP_SAMSUNGAPPS_DEEPLINK = "master_app_samsungapps_deeplink";
    private static final String META_MASTER_APP_PLAYSTORE_DEEPLINK = "master_app_playstore_deeplink";

    private static final int STORAGE_CHECK_TIME_OUT = 10000;
    private Handler mTimeoutHandler = null;

    // Handles the user's answer to the unknown source dialog and the forced Wi-Fi Direct install result
    private final BroadcastReceiver mPMResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "PMResultReceiver::onReceive()-->" + intent);
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null && action.equals("com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT")) {
                String hPackageName = intent.getStringExtra("h_packageName");
                String deviceId = intent.getStringExtra("deviceID");
                Log.d(TAG, "Unknown source broadcast received  in backend, for hPackageName: " + hPackageName);
                int result = intent.getIntExtra("result", 0);
                if (hPackageName != null) {
                    if (result == 1) {
                        installWearableConsumerApp(deviceId, hPackageName, INSTALL_FROM_OTHER, null, null, null);
                    } else {
                        removeProviderApp(hPackageName);
                    }
                } else {
                    Log.e(TAG, "UnknownSources: Error while handling user interaction, H package name is null.");
                }
                if (sInstallPendingAppList.size() > 0) {
                    sInstallPendingAppList.removeLast();
                }
                if (sInstallPendingAppDeviceId.size() > 0) {
                    sInstallPendingAppDeviceId.removeLast();
                }
                if (sInstallPendingAppList.size() > 0) {
                    String hPackagePending = sInstallPendingAppList.peekLast();
                    String hPendingDeviceId = sInstallPendingAppDeviceId.peekLast();
                    Log.d(TAG, "UnknownSources: There's another pending install. Show dialog for " + hPackagePending);
                    showUnknownSourceDialog(hPackagePending, hPendingDeviceId);
                }
            } else if (action != null && action.equals("com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT")) {
                String packageName = intent.getStringExtra("consumer_package_name");
                String deviceId = intent.getStringExtra("force_wifi_install_deviceId");
                int result = intent.getIntExtra("result", -1);
                int from = intent.getIntExtra("from", -1);
                Log.d(TAG, "Wifi Direct result broadcast received in backend, for packageName: " + packageName
                        + ", result" + result + ", from" + from);
                if (result == 1) {
                    SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext)
                            .getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
                    String filePath = prefs.getString(packageName + "_filepath", "empty");
                    mAppInstaller.installAppViaForceWifiDirect(deviceId, filePath, packageName, from);
                } else if (result == 2) {
                    handleAppInstallFailForWifiDirect(packageName, from);
                }
            } else {
                Log.d(TAG, "Invalid action received by PMResultReceiver.");
            }
        }
    };

    // Sends one pending companion app entry at a time to the wearable
    Handler companionAppsInfoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "companionAppsInfoHandler: msg.what =  " + msg.what);
            switch (msg.what) {
                case SEND_COMPANION_APP_LIST_TO_WEARABLE: {
                    if (mIsCompanionAppSendingInProgress) {
                        Log.d(TAG, "companionAppsInfoHandler: sending in Progress");
                        break;
                    }
                    Log.d(TAG, "companionAppsInfoHandler: SEND_COMPANION_APP_LIST_TO_WEARABLE");
                    int iter = 0;
                    String packageTobeUpdated = null;
                    SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext)
                            .getSharedPreferences(PENDING_COMPANION_APP_LIST, Context.MODE_PRIVATE);
                    Set<String> set_origin = prefs.getStringSet("UpdatedPackageName", new HashSet<String>());
                    Set<String> set_update = new HashSet<String>();
                    for (String name : set_origin) {
                        set_update.add(name);
                    }
                    Log.d(TAG, "companionAppsInfoHandler: curIndexOfUpdateSet = " + curIndexOfUpdateSet);
                    for (String name : set_update) {
                        Log.d(TAG, "companionAppsInfoHandler: finding suitable package...");
                        if (iter == curIndexOfUpdateSet) {
                            packageTobeUpdated = name;
                            break;
                        }
                        iter++;
                    }
                    Log.d(TAG, "companionAppsInfoHandler: packageTobeUpdated = " + packageTobeUpdated);
                    if (packageTobeUpdated != null) {
                        String appName = prefs.getString(packageTobeUpdated + "_appName", "");
                        String appVersion = prefs.getString(packageTobeUpdated + "_appVersion", "");
                        String minVersion = prefs.getString(packageTobeUpdated + "_minVersion", "0.0.1");
                        String status = prefs.getString(packageTobeUpdated + "_status", "");
                        Log.d(TAG, "companionAppsInfoHandler: status = " + status);
                        boolean isPreloaded = prefs.getBoolean(packageTobeUpdated + "_isPreloaded", false);
                        mIsCompanionAppSendingInProgress = true;
                        Log.d(TAG, "companionAppsInfoHandler: sending " + packageTobeUpdated + " to Gear Side.");
                        CompanionApplication app = new CompanionApplication(appName, packageTobeUpdated, appVersion,
                                minVersion, status, isPreloaded);
                        ICHostManager.getInstance().sendCompanionAppInfoToWearable(getConnectedMACAddress(), app);
                        break;
                    }
                    if (iter > 0 && iter == set_update.size()) {
                        Log.d(TAG, "companionAppsInfoHandler: iteration over, reset counter?");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public GearPackageManager(String deviceId) {
        com.samsung.android.hostmanager.utils.Log.d(TAG, "GearPackageManager is instanciated for device id(" + deviceId + ")" );
        mAppInstaller = AppInstaller.getInstance();
        mContext = HMApplication.getAppContext();
        mDeviceId = deviceId;

        if (mContext != null) {
            mRecAppManager = new RecommendAppManager(mContext, deviceId);
            mWatchFaceRecommendation = new WatchFaceRecommendation(mContext, deviceId);
            Log.d(TAG, "Clock installed : PackageManagerUIUpdate called");
        }

        registerUnknownSourceReceiver();

    }

    @Override
    public IRecommendationManager getRecAppManager() {
        return mRecAppManager;
    }
    private boolean installAppInternal(String requestId, String deviceID, String appPath, String consumerAppPackageName, int from) {
        com.samsung.android.hostmanager.utils.Log.d(TAG, "installAppInternal(" + deviceID + ")");
        boolean isSuccess = false;
        if(mAppInstaller != null) {
            mAppInstaller.installAppRequest(requestId, deviceID, appPath, consumerAppPackageName, from);
            isSuccess = true;
        }
        return isSuccess;
    }

    private int executeAppInternal(String packageName, String deviceId) {
        com.samsung.android.hostmanager.utils.Log.d(TAG, "executeAppInternal(" + deviceId + ")");
        int retVal = 0;
        String modelName;
        modelName = PrefUtils.getPreferenceWithFilename(mContext,deviceId,"bnr_wearableinfoforsamsungapps","MODELNAME");
        // Fetch the clocks hashmap
        SharedPreferences prefsInstalledClock = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences(modelName + "_" + "bnr_installed_clock_app", Context.MODE_PRIVATE);
        String clockHpackageName = prefsInstalledClock.getString(packageName,"empty");
        // Fetch the fonts hashmap
        SharedPreferences prefsInstalledFonts = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences(modelName + "_" + "bnr_installed_font_app", Context.MODE_PRIVATE);
        String fontHpackageName = prefsInstalledFonts.getString(packageName,"empty");
        //tts
        SharedPreferences prefsInstalledTTS = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences(modelName + "_" + "bnr_installed_tts_app", Context.MODE_PRIVATE);
        String ttsHpackageName = prefsInstalledTTS.getString(packageName,"empty");
        SharedPreferences prefsInstalledIME = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences(modelName + "_" + "bnr_installed_ime_app", Context.MODE_PRIVATE);
        String IMEHpackageName = prefsInstalledIME.getString(packageName,"empty");
        //Calling launch clock activity from Setup

        Log.d(TAG, "executeApp clockHpackageName " + clockHpackageName);
        getClocksSetupList(deviceId);
        if(checkClockPackageExistInSetup(deviceId,packageName))
        {
            clockHpackageName = packageName;
        }
        setClocksSetupListToNull(deviceId);
        if (clockHpackageName != "empty") {
            ISetupManager setupmgr = ManagerUtils.getSetupMgr(mDeviceId);
            setupmgr.isAppStoreChangeClockReq(true);
            setupmgr.changeIdleClock(packageName,true);
        }
        // This is to launch fonts activity from Settings
        else if (fontHpackageName != "empty" || ttsHpackageName != "empty" || IMEHpackageName != "empty"){
            Intent intent = HMApplication.getAppContext().getPackageManager()
                    .getLaunchIntentForPackage(HMApplication.getTuhmPackageName());
            intent.putExtra("packageName", "empty");
            intent.putExtra("isFromPlugin", true);
            try {
                HMApplication.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            HashMap<String, WatchAppInfo> InfoMap = getInstalledAppInfo();
            WatchAppInfo appinfo = null;

            if (InfoMap != null) {
                appinfo = InfoMap.get(packageName);
                Log.d(TAG, " app info  = " + appinfo);
            }

            if (appinfo != null) {
                String mclassName = appinfo.getClassName();
                Log.d(TAG, " app info  = " + mclassName);

                if (mAppInstaller != null){
                    return mAppInstaller.executeAppRequest(packageName, deviceId, mclassName);
                }
            }

        }
        return retVal;
    }

    @Override
    public boolean installApp(String deviceID, String packageName, String gearFileName, int from) {
        Log.d(TAG, "installApp(), packageName: " + packageName);
        if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
            deviceID = getConnectedMACAddress();
        }
        com.samsung.android.hostmanager.utils.Log.d(TAG, "Device Id: " +deviceID);

        if (mInstallHandler != null && from == INSTALL_FROM_SAMSUNGAPPS) {
            Log.d(TAG, "Creating install state object for packageName: " + packageName);
            sendResultToSamsungApps(mInstallHandler, packageName, null, null, 0, 1986);
        }

        boolean isWgtInApkApp = false;
        boolean isCompanionApp = false;
        PackageInfo packageInfo = null;
        if(mContext == null){
            mContext = HMApplication.getAppContext();
        }
        try {
            if (mContext != null) {
                packageInfo = mContext.getPackageManager().getPackageInfo(packageName,
                        android.content.pm.PackageManager.GET_PERMISSIONS);
            }
            else {
                Log.d(TAG, "HMApplication context is null.");
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String[] permission = null;
        if (packageInfo != null && packageInfo.requestedPermissions != null) {
            permission = packageInfo.requestedPermissions;

            for (String perm : permission) {
                if (perm.equals("com.samsung.wmanager.APP")) {
                    isWgtInApkApp = true;
                    Log.d(TAG, "installed app is a wgt-in-apk");
                } else if (perm.equals("com.samsung.WATCH_APP_TYPE.Companion")) {
                    isCompanionApp = true;
                    Log.d(TAG, "installed app is a companion");
                }

            }
        }

        if(isCompanionApp) {
            return false;
        }

        if(isWgtInApkApp) {
            if(from == INSTALL_FROM_OTHER && (!"com.samsung.android.ecomanager".equalsIgnoreCase(packageName))){
                Log.d(TAG, "Install from unknown source, check for unknown source permission");
                if (isGearAppExisted(deviceID, packageName)) {
                    // allow install from unknown only for Gear apps without asking for user popup.
                    if (isUnknownSourcePermitted()) {
                        Log.d(TAG, "Install from unknown source permitted.");
                        installWearableConsumerApp(deviceID, packageName, from, null, null, null);
                    } else {
                        Log.d(TAG, "App have gear app. So it not isVulnerable app");
                        sInstallPendingAppList.add(packageName);
                        sInstallPendingAppDeviceId.add(deviceID);
                        showUnknownSourceDialog(packageName, deviceID);
                    }
                } else {
                    Log.d(TAG, "Install from unknown source not permitted, adding hPackageName to pending list");
                    Log.d(TAG, "App doesn't have gear app. So it isVulnerable app");
                    showUnknownSourceDialog(packageName, deviceID, true);
                }
            } else if (from == INSTALL_FROM_SAMSUNGAPPS || from == INSTALL_FROM_RESTORE) {
                Log.d(TAG, "Install request from Samsung App store or, Restore; no need for unknown source check");
                installWearableConsumerApp(deviceID, packageName, from, null, null, null);
            } else if (from == INSTALL_FROM_SPECIAL_REQUEST) {
                Log.d(TAG, "Install from Special Request, no need for unknown source check");
                installWearableConsumerApp(deviceID, packageName, from, null, null, gearFileName);
            }

            return true;
        } else {
            Log.d(TAG, "Installed app is not a wearable supported app.");
            return false;
        }
    }


    private String getConnectedMACAddress() {
        Log.d(TAG, "getConnectedMACAddress()");
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

            if (deviceID != null) {
                try {
                    IUHostManager iuHostManager;
                    iuHostManager = IUHostManager.getInstance();

                    if (iuHostManager != null) {
                        int type = iuHostManager.getConnectedType(deviceID);
                        Log.d(TAG, "getConnectedMACAddress(), type");
                        if (type == 2) {
                            Log.d(TAG, "getConnectedMACAddress(), Devices connected via SCS, returning deviceId = null");
                            return null;
                        } else if (type == 1 && iuHostManager.isConnected(deviceID)){
                            com.samsung.android.hostmanager.utils.Log.d(TAG, "Devices connected via BT, deviceID=  " + deviceID);
                            return deviceID;
                        }
                    } else
                        return null;

                } catch(RemoteException e) {
                    Log.d(TAG, "getConnectedMACAddress(), Exception in getting the connected state or deviceID.");
                    e.printStackTrace();
                }
            }
        return null;
    }
    }
