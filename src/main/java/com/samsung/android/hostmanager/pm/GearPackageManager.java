/*
 * Bridges phone-side packages and a connected wearable. Phone packages that request a
 * watch-payload permission have their consumer file pulled from their assets, optionally bundled
 * with a signature, recorded in dummy_apk_installed and handed to the AppInstaller singleton.
 * Standalone wgt/tpk files are first copied into a private backup area. Bookkeeping lives in
 * encrypted SharedPreferences whose file names begin with the connected wearable's model name, so
 * most methods look up that model first and then read or write the clock, wapp, font, TTS, IME,
 * standalone and signature files. Results reach the store as Messages on mInstallHandler and the
 * setup UI on mHMSetupHandler, while a registered receiver and a main-looper handler drive
 * unknown-source answers and the one-at-a-time companion-app send loop.
 */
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
import android.net.Uri;
import android.os.AsyncTask;
import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageInstallerFactory;
import com.samsung.android.app.watchmanager.plugin.libinterface.pm.OnstatusReturned;
import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PackageInstallerInterface;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateNotificationUtil;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import android.os.Bundle;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.service.SAPHolder;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.IStatusManager;
import android.support.annotation.Nullable;
import com.samsung.android.hostmanager.service.HMSamsungAppStoreService;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import java.io.InputStream;
import java.io.OutputStream;
import android.content.IntentFilter;
import android.text.TextUtils;
import java.util.Map;
import java.io.BufferedInputStream;
import java.util.Arrays;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import android.util.Xml;
import java.util.Iterator;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import com.samsung.android.hostmanager.homestyler.TTSAppsInfo;
import com.samsung.android.hostmanager.utils.ClockUtils;
import javax.xml.parsers.DocumentBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import android.app.Notification;
import android.widget.Toast;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.pm.appinfopromotion.ParseXML;
import com.samsung.android.hostmanager.pm.appinfopromotion.ParseXML_WatchFace;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateControllerFactory;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateSettings;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;

/**
 * Installs Tizen packages and Android provider APKs for the companion device. Files are copied
 * into the app's encrypted-storage data directories, and every generated path is checked to stay
 * inside its directory.
 *
 * Class to wrap the PackageManager related interfaces for each plugin
 *
 * Installs standalone watch packages and records them in encrypted shared preferences, keyed by
 * the connected device's model name.
 *
 * Saves consumer packages bundled in a host application's assets into a temp directory, bundles
 * them with signature files, reads stored wearable-only app versions, and forwards uninstall
 * results to registered handlers.
 *
 * Package manager for the connected "Gear" wearable: reads installed-app lists from per-device-
 * type XML files and handles uninstall bookkeeping kept in shared preferences.
 *
 * Package manager for the connected "Gear" device. It reports connection state, resolves package
 * names from the per-model installed-app preferences, and routes install and storage results back
 * through handlers.
 */
public class GearPackageManager extends PackageManager {

    private static final String TAG = "PM::" + GearPackageManager.class.getSimpleName();

    /**
     * Folder name that getDownloadPath appends to the encrypted files directory; getDownloadPath
     * writes the same text as a literal instead of using this constant, so both have to change
     * together.
     */
    public static final String COMPANION_DOWNLOAD_FOLDER = "CompanionDownload";

    /**
     * Source codes passed as the from or requester argument. Value 1 is the store source and
     * triggers the store-handler messages throughout; 4 is the restore path, which skips the
     * unknown-source check; 5 is the special-request path, whose caller-supplied asset name is
     * used and which installWearableConsumerApp hands to the installer as 2; 6 is accepted next to
     * 1 by the signature and file-path wgt installs.
     */
    public static final int INSTALL_FROM_SAMSUNGAPPS = 1;
    public static final int INSTALL_FROM_OTHER = 2;
    public static final int INSTALL_FROM_OTHER_RESERVE = 3;
    public static final int INSTALL_FROM_RESTORE = 4;
    public static final int INSTALL_FROM_SPECIAL_REQUEST = 5;
    public static final int INSTALL_FROM_AUTO_UPDATE = 6;

    /**
     * Return codes of restoreTizenApp: it starts at 1, becomes 2 once a wgt or payload reinstall
     * has been started, and 3 when the payload is reinstalled without its saved signature file
     * because the record was missing or pointed at a missing file.
     */
    public static final int REQ_RESTORE_FAIL = 1;
    public static final int REQ_RESTORE_SUCCESS = 2;
    public static final int REQ_RESTORE_WITHOUT_SIGNATURE = 3;

    /**
     * Negative codes sent as arg1 of message 1983 or returned by checkGMState: -401 when
     * CommonUtils reports ultra power saving, -402 for connect type 16, -1002 when no usable
     * connection id exists; -1008 is what the storage timer posts through sendResultForStorage.
     * checkGMState keeps its own local copies of the first three values.
     */
    public static final int INSTALL_FAIL_STATUS_UPSMODE = -401;
    public static final int INSTALL_FAIL_STATUS_REMOTE  = -402;
    public static final int INSTALL_FAIL_SAP_CONNECTION = -1002;
    public static final int INTALL_FAIL_STORAGE_CHECK_TIME_OUT = -1008;

    /**
     * Refilled by setAllInstalledGearPackages on every getInstalledAppInfo call with the watch
     * package names whose PreLoad flag is false; null when nothing was parsed.
     */
    private List<String> mAllInstalledGearPackages;
    /**
     * Host package names mapped from mAllInstalledGearPackages through the per-model wapp
     * preference; rebuilt only when that list is non-empty, otherwise it keeps the value from the
     * previous call.
     */
    private List<String> mAllInstalledGearHostPackages;

    private NotificationManager mNotifyManager;
    /**
     * Notification ids for the companion APK result. The vendor-check path posts both success and
     * failure under the success id; the other path posts only failures, under the failed id.
     */
    public static int COMPANNION_NOTI_PANNEL_SUCCESS = 5570;
    public static int COMPANNION_NOTI_PANNEL_FAILED = 5571;

    /**
     * Parallel stacks of host packages and device ids waiting for an unknown-source answer.
     * installApp appends to both together and the result receiver pops the last of each, so they
     * must always stay the same length. They are static, so every instance of this class shares
     * them.
     */
    private static LinkedList<String> sInstallPendingAppList = new LinkedList<String>();
    private static LinkedList<String> sInstallPendingAppDeviceId = new LinkedList<String>();

    /**
     * Created in the constructor only when an application context exists; the recommendation entry
     * points log and do nothing while it is null.
     */
    private IRecommendationManager mRecAppManager = null;
    private WatchFaceRecommendation mWatchFaceRecommendation = null;
    /**
     * Application context; many methods refill it from HMApplication when it is null before
     * touching preferences or files.
     */
    private Context mContext;
    /**
     * Device id this instance was built for. executeAppInternal, installCompannionAPK and
     * getInstalledAppInfo use it, while most other methods resolve the currently connected
     * wearable instead.
     */
    private String mDeviceId = null;
    /**
     * Overwritten with the is_fromAppStore argument on every uninstallApp call and exposed through
     * IsFromAppStore and setFromAppStore; the uninstall-result callback only logs it.
     */
    boolean mIsFromAppStore = false;
    private AppInstaller mAppInstaller ;

    /**
     * Guard for installRetailMode: while true a second request only shows a toast. Nothing in this
     * class clears it except setInstalling, so the caller must reset it after the install ends.
     */
    boolean isInstalling = false;
    /**
     * Same suffix as the per-model wapp preference file (model name, underscore, this value) that
     * the methods here open through string literals.
     */
    public static final String BNR_INSTALLED_WAPP_APP = "bnr_installed_wapp_app";

    /**
     * Retail-mode provider package that removeProviderApp refuses to uninstall; RETAILMODE_NOTI_ID
     * matches the id setRetailModeNotification posts and cancels under the tag "RetailMode".
     */
    public static final String RETAIL_MODE_APP = "kr.co.rightbrain.RetailModeB2Provider";
    public static final int RETAILMODE_NOTI_ID = 5572;

    /**
     * Caches of the wearable's app and clock setup lists fetched through IUHostManager. The fetch
     * methods only refill a null or empty cache, so every caller that loads them nulls them again
     * afterwards to force a fresh read on the next use.
     */
    private ArrayList<MyAppsSetup> wappsSetupList = null;
    private ArrayList<ClocksSetup> clocksSetupList = null;

    /**
     * Setup-UI handler that receives uninstall results as messages 6003, 6007 and 6008; set
     * through setListener and skipped with a log while null.
     */
    private Handler mHMSetupHandler = null;
    /**
     * Store handler receiving install and uninstall state messages; null until
     * setCheckInstallStatusHandler runs, and every report to the store is skipped while it is
     * null.
     */
    private Handler mInstallHandler;
    /**
     * InstallationQueue singleton, fetched lazily by the two auto-update entry points.
     */
    private InstallationQueue mInstallationQueue = null;
    /**
     * Receives the storage result message 1989 from sendResultForStorage.
     */
    private Handler mGearStateHandler = null;

    /**
     * The time (3 seconds) to wait between attempts to send companion app info to Wearable
     */
    private static final int RETRY_TIMER_COMPANION_APP_03_SECONDS = 3000;
    /**
     * The only what code companionAppsInfoHandler acts on.
     */
    private static final int SEND_COMPANION_APP_LIST_TO_WEARABLE = 1;
    /**
     * Position, in the iteration order of the pending companion set, of the entry being sent. It
     * advances only after an entry has used up its retries and is reset to 0 by
     * handleCompanionAppConnectionReset. Static, like the other send-loop fields.
     */
    private static int curIndexOfUpdateSet = 0;
    /**
     * Retries left for the current companion entry; restored to 5 after a success, after giving up
     * on an entry and on a connection reset.
     */
    private static int mCompanionAppRetryCount = 5;
    /**
     * True from the moment an entry is sent by the handler until handleCompanionAppInfoResult
     * runs, so queued send messages are dropped instead of sending a second entry while one awaits
     * its result.
     */
    private static boolean mIsCompanionAppSendingInProgress = false;
    /**
     * Preference file holding the pending companion set under the key "UpdatedPackageName" plus
     * per-package fields with the suffixes _appName, _appVersion, _minVersion, _status and
     * _isPreloaded.
     */
    private static final String PENDING_COMPANION_APP_LIST = "PENDING_COMPANION_APP_LIST";

    /**
     * Application meta-data keys read in saveAppMetaData, which spells out the same strings as
     * literals.
     */
    private static final String META_MASTER_APP_PACKAGENAME = "master_app_packagename";
    private static final String META_MASTER_APP_NAME = "master_app_name";
    private static final String META_MASTER_APP_3RD_URL_DEEPLINK = "master_app_3rd_url_deeplink";
    private static final String META_MASTER_APP_SAMSUNGAPPS_DEEPLINK = "master_app_samsungapps_deeplink";
    private static final String META_MASTER_APP_PLAYSTORE_DEEPLINK = "master_app_playstore_deeplink";

    /**
     * Milliseconds before the storage timeout fires; setTimer passes the literal 10000 rather than
     * this constant.
     */
    private static final int STORAGE_CHECK_TIME_OUT = 10000;
    /**
     * Main-looper handler holding the pending storage timeout so that removeTimer can drop it.
     */
    private Handler mTimeoutHandler = null;

    // Handles the user's answer to the unknown source dialog and the forced Wi-Fi Direct install result
    private final BroadcastReceiver mPMResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "PMResultReceiver::onReceive()-->" + intent);
            // A null intent is ignored; the action is compared null-safely because a broadcast may
            // carry no action at all.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null && action.equals("com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT")) {
                String hPackageName = intent.getStringExtra("h_packageName");
                String deviceId = intent.getStringExtra("deviceID");
                Log.d(TAG, "Unknown source broadcast received  in backend, for hPackageName: " + hPackageName);
                // Result 1 means the user allowed the install. Any other value, including the
                // default 0 when the extra is missing, opens the system uninstall prompt for the
                // provider package instead.
                int result = intent.getIntExtra("result", 0);
                if (hPackageName != null) {
                    if (result == 1) {
                        // Installs with source 2 and no signature, backup or asset name, so the
                        // dialog is not shown again for this package.
                        installWearableConsumerApp(deviceId, hPackageName, INSTALL_FROM_OTHER, null, null, null);
                    } else {
                        removeProviderApp(hPackageName);
                    }
                } else {
                    Log.e(TAG, "UnknownSources: Error while handling user interaction, H package name is null.");
                }
                // The answered request is taken to be the last pair on the pending stacks, so both
                // are popped first. Example: stacks [A, B] and an answer for B → [A], and the
                // dialog is shown again for A; with a single entry both stacks end empty and no
                // further dialog appears.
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
                // Here result 1 resends the saved file over forced Wi-Fi Direct and 2 runs the
                // failure cleanup; the default -1 and any other value do nothing.
                int result = intent.getIntExtra("result", -1);
                int from = intent.getIntExtra("from", -1);
                Log.d(TAG, "Wifi Direct result broadcast received in backend, for packageName: " + packageName
                        + ", result" + result + ", from" + from);
                if (result == 1) {
                    SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext)
                            .getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
                    // The file path is read from dummy_apk_installed under <package>_filepath; a
                    // missing entry yields the literal "empty", which is passed to the installer
                    // unchanged.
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
                    // Only one entry may be in flight. handleCompanionAppInfoResult clears the
                    // flag and requeues this message, so a message that arrives meanwhile is
                    // simply dropped rather than deferred.
                    if (mIsCompanionAppSendingInProgress) {
                        Log.d(TAG, "companionAppsInfoHandler: sending in Progress");
                        break;
                    }
                    Log.d(TAG, "companionAppsInfoHandler: SEND_COMPANION_APP_LIST_TO_WEARABLE");
                    int iter = 0;
                    String packageTobeUpdated = null;
                    SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext)
                            .getSharedPreferences(PENDING_COMPANION_APP_LIST, Context.MODE_PRIVATE);
                    // The stored set is copied before use because the instance returned by
                    // getStringSet must not be modified.
                    Set<String> set_origin = prefs.getStringSet("UpdatedPackageName", new HashSet<String>());
                    Set<String> set_update = new HashSet<String>();
                    for (String name : set_origin) {
                        set_update.add(name);
                    }
                    Log.d(TAG, "companionAppsInfoHandler: curIndexOfUpdateSet = " + curIndexOfUpdateSet);
                    // Selects the entry at position curIndexOfUpdateSet in HashSet iteration
                    // order. Example: a set iterating as B, A, C with index 1 picks A; with index
                    // 3 nothing matches, packageTobeUpdated stays null and nothing is sent, which
                    // ends the loop until a reset.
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
                        // Missing fields default to empty strings, except the minimum version,
                        // which defaults to "0.0.1".
                        String minVersion = prefs.getString(packageTobeUpdated + "_minVersion", "0.0.1");
                        String status = prefs.getString(packageTobeUpdated + "_status", "");
                        Log.d(TAG, "companionAppsInfoHandler: status = " + status);
                        boolean isPreloaded = prefs.getBoolean(packageTobeUpdated + "_isPreloaded", false);
                        // The flag is raised before the send so that any racing message is
                        // discarded; it stays raised until a result arrives or the connection is
                        // reset.
                        mIsCompanionAppSendingInProgress = true;
                        Log.d(TAG, "companionAppsInfoHandler: sending " + packageTobeUpdated + " to Gear Side.");
                        CompanionApplication app = new CompanionApplication(appName, packageTobeUpdated, appVersion,
                                minVersion, status, isPreloaded);
                        // The target id is resolved at send time through getConnectedMACAddress,
                        // which is null unless the wearable is connected with connect type 1.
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

    /**
     * Binds this manager to one device id, takes the AppInstaller singleton and the application
     * context, and builds the app and watch-face recommendation helpers only when that context
     * exists. The result receiver is registered at once so unknown-source and Wi-Fi Direct answers
     * reach this instance for its whole life; unregisterUnknownSourceReceiver must be called to
     * release the registration.
     */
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
    /**
     * Hands a prepared package file to AppInstaller. True only means the request was queued; the
     * real outcome arrives later through the install handlers. False is returned only when the
     * installer singleton is missing.
     */
    private boolean installAppInternal(String requestId, String deviceID, String appPath, String consumerAppPackageName, int from) {
        com.samsung.android.hostmanager.utils.Log.d(TAG, "installAppInternal(" + deviceID + ")");
        boolean isSuccess = false;
        if(mAppInstaller != null) {
            mAppInstaller.installAppRequest(requestId, deviceID, appPath, consumerAppPackageName, from);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Launches a watch item from the phone. The category comes from the per-model clock, font, TTS
     * and IME mapping files and from the clock setup list: clocks become the idle clock through
     * the setup manager, font, TTS and IME items open the host app's launch activity, and anything
     * else is executed on the watch by class name. The installer's result is returned only in that
     * last case; the other paths return 0.
     */
    private int executeAppInternal(String packageName, String deviceId) {
        com.samsung.android.hostmanager.utils.Log.d(TAG, "executeAppInternal(" + deviceId + ")");
        int retVal = 0;
        String modelName;
        // The model name stored for this device selects the preference files; every mapping file
        // below is that model name, an underscore and a fixed suffix.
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
        // The clock setup list is fetched, consulted and dropped again so the next caller reads a
        // fresh copy; a package listed there is handled as a clock even when no mapping preference
        // names it.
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
            // The host application's own launch intent is used, with packageName "empty" and
            // isFromPlugin true as extras; a missing activity is only printed.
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
            // Only the parsed installed-app list supplies the watch-side class name; a package
            // missing from it is not executed and 0 is returned.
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

    /**
     * Entry point after a phone package is installed. The package's requested permissions decide
     * its kind: one marks a package carrying a watch payload, another marks a companion-only
     * package, which returns false at once. Payload packages are routed by source: 2 goes through
     * the unknown-source decision, 1 and 4 install directly, 5 installs a named asset; for any
     * other source nothing starts, yet true is returned. A package with neither permission, or one
     * the package manager can't find, returns false.
     */
    @Override
    public boolean installApp(String deviceID, String packageName, String gearFileName, int from) {
        Log.d(TAG, "installApp(), packageName: " + packageName);
        // A null, blank or all-zero device id is replaced by the currently connected id, which may
        // itself be null; the install pipeline later turns a null id into a connection-failure
        // report.
        if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
            deviceID = getConnectedMACAddress();
        }
        com.samsung.android.hostmanager.utils.Log.d(TAG, "Device Id: " +deviceID);

        // For store installs the store handler first gets message 1986 carrying only the package
        // name, which the logs describe as creating its install state object; the later results
        // for that package refer to it.
        if (mInstallHandler != null && from == INSTALL_FROM_SAMSUNGAPPS) {
            Log.d(TAG, "Creating install state object for packageName: " + packageName);
            sendResultToSamsungApps(mInstallHandler, packageName, null, null, 0, 1986);
        }

        boolean isWgtInApkApp = false;
        boolean isCompanionApp = false;
        PackageInfo packageInfo = null;
        // A NameNotFoundException leaves packageInfo null, so the package is then treated as
        // having no permissions and false is returned.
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

            // Permissions are matched exactly; a package requesting both permissions is treated as
            // a companion, because that check returns before the payload branch.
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
            // Sideloaded payload packages, except the fixed eco-manager package, need an
            // unknown-source decision. If the package's assets really contain a consumer file it
            // installs at once when the host's own unknown-sources setting allows it, else the
            // pair is pushed on the pending stacks and the dialog is shown; a package without a
            // consumer file only gets the dialog flagged as vulnerable and is not pushed.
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


    /**
     * Resolves the connected wearable's id and returns it only for connect type 1 while
     * IUHostManager also reports it connected. Type 2 returns null at once; any other type, a
     * missing host manager, a null id or a RemoteException also end in null, and callers read null
     * as "no usable connection".
     */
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

    /*
     * @param deviceID - The ID of the connected device.
     * @param packageName - The package name of the app to be installed.
     * @param requester - The requester type.
     * @param absolutepathOfWGTSignatureFile - The absolute path of the signature file.
     * This method is to install the wgt of an installed watch app in a wearable device.
     * @return true if the installation was started, false otherwise.
     */
    @Override
    public boolean installAppWithSignature(String deviceID, String packageName, int requester, String absolutepathOfWGTSignatureFile) {
        // Requesters 1 and 6 copy the signature into PM_backup/signature/<deviceType>, record that
        // copy as the package's signature path and install with the original file as signature and
        // the copy as backup; requester 4 passes the given file as both. Any other requester, a
        // missing context or a package without the payload permission returns false, with no
        // unknown-source dialog.
        Log.d(TAG, "installAppWithSignature(), packageName: " + packageName);
        boolean status = false;
        PackageInfo classicAppInfo = null;
        String dId = deviceID;
        String modelName = PrefUtils.getPreferenceWithFilename(mContext,
                deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (dId == null || dId.trim().isEmpty() || dId.contains("00:00:00:00:00:00")) {
            dId = getConnectedMACAddress();
        }
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            SharedPreferences wgtInApkGearStoreSignatureFilePreferences =
                    FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName
                            + "_bnr_gearstore_wgtinapk_signature_path", Context.MODE_PRIVATE);
            // A true flag is written by installAppWithSignatureFromGearStore, which has already
            // sent message 1986 for this package when it launched the APK install, so the state
            // object is created only once. The entry is removed right after, whichever branch
            // follows.
            boolean isFirstWgtInApkAutoInstall = wgtInApkGearStoreSignatureFilePreferences.getBoolean(
                    packageName, false);
            if (!isFirstWgtInApkAutoInstall && mInstallHandler != null && requester == 1) {
                sendResultToSamsungApps(mInstallHandler, packageName, null, null, 0, 1986);
            }
            // Removed before the permission check, so even a rejected request clears the stored
            // store-APK entry.
            removeWgtInApkGearStoreEntry(packageName);
            com.samsung.android.hostmanager.utils.Log.d(TAG, "installAppWithSignature(), deviceID = " + dId);

            boolean isWgtInClassicAPk = false;
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }
            try {
                if (mContext != null) {
                    String[] REQUESTED_PERMISSION = null;
                    classicAppInfo = mContext.getPackageManager().getPackageInfo(packageName,
                            android.content.pm.PackageManager.GET_PERMISSIONS);
                    if (classicAppInfo != null) {
                        REQUESTED_PERMISSION = classicAppInfo.requestedPermissions;
                        if (REQUESTED_PERMISSION != null) {
                            for (String permission : REQUESTED_PERMISSION) {
                                if (permission.equals("com.samsung.wmanager.APP")) {
                                    isWgtInClassicAPk = true;
                                    Log.d(TAG, "Installed app is a watch app.");
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "HMApplication context is null.");
                }
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (isWgtInClassicAPk) {
                if ((requester == 1) || (requester == 6)) {
                    Log.d(TAG, "Install request from Samsung App store, no need for unknown source check");
                    // The device type becomes a folder level, keeping backups of different
                    // wearable types apart. Example: package "com.a", type "T", signature
                    // "/x/sig.zip" → <files>/PM_backup/signature/T/com.a_sig.zip.
                    String deviceType = getDeviceType(dId);
                    String absolutepathOfSignature = getSavedTizenFilePath(packageName, deviceType, absolutepathOfWGTSignatureFile,
                            "signature");
                    // updateSignatureFilePath deletes a previously recorded signature file that
                    // differs from this copy and stores the new path only if the copy exists; a
                    // failed copy (null) instead clears the record.
                    updateSignatureFilePath(packageName, deviceType, absolutepathOfSignature);
                    installWearableConsumerApp(dId, packageName, requester, absolutepathOfWGTSignatureFile,
                            absolutepathOfSignature, null);
                    status = true;
                } else if (requester == 4) {
                    Log.d(TAG, "Install request from Restore, no need for unknown source check");
                    installWearableConsumerApp(dId, packageName, requester, absolutepathOfWGTSignatureFile,
                            absolutepathOfWGTSignatureFile, null);
                    status = true;
                } else {
                    Log.d(TAG, "Install request from unknown source, Unauthorised installation.");
                    /* Do not show unknown source popup, just return status as false. */
                }
            } else {
                Log.d(TAG, "Installed app is not a wearable supported app.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        return status;
    }

    /*
     * @param deviceID - The ID of the connected device.
     * @param packageName - The package name of the app to be installed.
     * @param requester - The requester type.
     * @param absolutepathOfWGTSignatureFile - The uri of the signature file.
     * This method is to install the wgt of an installed watch app in a wearable device.
     * @return true if the installation was started, false otherwise.
     */
    @Override
    public boolean installAppWithSignature(String deviceID, String packageName, int requester, Uri absolutepathOfWGTSignatureFile) {
        // Same flow as the path overload, but the signature is read through the content resolver
        // and only requester 1 is accepted. The backup copy is used both as the signature and as
        // the backup path, because a Uri cannot be handed on as a file path.
        Log.d(TAG, "installAppWithSignature(), packageName: " + packageName);
        boolean status = false;
        PackageInfo classicAppInfo = null;
        String dId = deviceID;
        String modelName = PrefUtils.getPreferenceWithFilename(mContext,
                deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (dId == null || dId.trim().isEmpty() || dId.contains("00:00:00:00:00:00")) {
            dId = getConnectedMACAddress();
        }
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            SharedPreferences wgtInApkGearStoreSignatureFilePreferences =
                    FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName
                            + "_bnr_gearstore_wgtinapk_signature_path", Context.MODE_PRIVATE);

            boolean isFirstWgtInApkAutoInstall = wgtInApkGearStoreSignatureFilePreferences.getBoolean(
                    packageName, false);

            if (!isFirstWgtInApkAutoInstall && mInstallHandler != null && requester == 1) {
                sendResultToSamsungApps(mInstallHandler, packageName, null, null, 0, 1986);
            }
            removeWgtInApkGearStoreEntry(packageName);
            com.samsung.android.hostmanager.utils.Log.d(TAG, "installAppWithSignature(), deviceID = " + dId);

            boolean isWgtInClassicAPk = false;
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }
            try {
                if (mContext != null) {
                    String[] REQUESTED_PERMISSION = null;
                    classicAppInfo = mContext.getPackageManager().getPackageInfo(packageName,
                            android.content.pm.PackageManager.GET_PERMISSIONS);
                    if (classicAppInfo != null) {
                        REQUESTED_PERMISSION = classicAppInfo.requestedPermissions;
                        if (REQUESTED_PERMISSION != null) {
                            for (String permission : REQUESTED_PERMISSION) {
                                if (permission.equals("com.samsung.wmanager.APP")) {
                                    isWgtInClassicAPk = true;
                                    Log.d(TAG, "Installed app is a watch app.");
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "HMApplication context is null.");
                }
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (isWgtInClassicAPk) {
                if ((requester == 1)) {
                    Log.d(TAG, "Install request from Samsung App store, no need for unknown source check");
                    String deviceType = getDeviceType(dId);
                    String absolutepathOfSignature = getSavedTizenFilePath(packageName, deviceType, absolutepathOfWGTSignatureFile,
                            "signature");
                    updateSignatureFilePath(packageName, deviceType, absolutepathOfSignature);
                    installWearableConsumerApp(dId, packageName, requester, absolutepathOfSignature,
                            absolutepathOfSignature, null);
                    status = true;
                } else {
                    Log.d(TAG, "Install request from unknown source, Unauthorised installation.");
                    /* Do not show unknown source popup, just return status as false. */
                }
            } else {
                Log.d(TAG, "Installed app is not a wearable supported app.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        return status;
    }

    /*
     * @param deviceID - The ID of the connected device.
     * @param packageName - The package name of the app to be installed.
     * @param absoluteFilePath - The path of the APK file.
     * @param requester - The requester type.
     * @param absolutepathOfWGTSignatureFile - The absolute path of the signature
     * file.
     * This method saves the signature path and starts installing the APK that holds the wgt.
     * @return true if the APK installation was started, false otherwise.
     */
    @Override
    public boolean installAppWithSignatureFromGearStore(String deviceID, String packageName, String absoluteFilePath,
            int requester, String absolutepathOfWGTSignatureFile) {
        // Stores a first-install flag and the signature path under the package name in the
        // per-model store-signature preference, then launches the system installer for the APK;
        // installAppWithSignature later reads that flag and removes the entry. When the signature
        // path is blank or the installer activity could not be started, the store gets -1000 with
        // message 1981 and the entry is removed. The return value only tells whether the installer
        // activity was started.
        Log.d(TAG, "installAppWithSignatureFromGearStore(), packageName: " + packageName);
        boolean isNewThreadCreated = false;
        String dId = deviceID;
        String modelName = PrefUtils.getPreferenceWithFilename(mContext,
                deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (dId == null || dId.trim().isEmpty() || dId.contains("00:00:00:00:00:00")) {
            dId = getConnectedMACAddress();
            com.samsung.android.hostmanager.utils.Log.v(TAG, "Device id: " + dId);
        }

        if (mInstallHandler != null && requester == 1) {
            Log.d(TAG, "Create install state object for wgt in apk app from gear store, "
                            + "packageName: " + packageName);
            sendResultToSamsungApps(mInstallHandler, packageName, null, null, 0, 1986);
        }

        if (absolutepathOfWGTSignatureFile != null && !absolutepathOfWGTSignatureFile.isEmpty()) {
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }
            if (mContext != null) {
                SharedPreferences wgtInApkGearStoreSignatureFilePreferences =
                        FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName
                                + "_bnr_gearstore_wgtinapk_signature_path", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = wgtInApkGearStoreSignatureFilePreferences.edit();
                editor.putBoolean(packageName, true);
                editor.putString(packageName + "_signPath",
                        absolutepathOfWGTSignatureFile);
                editor.apply();
                // Only the launch of the installer UI is checked; the install itself is not
                // awaited.
                isNewThreadCreated = installProviderApk(absoluteFilePath);
            } else {
                Log.d(TAG, "HMApplication context is null.");
            }
        }

        if (!isNewThreadCreated) {
            if (mInstallHandler != null && requester == 1) {
                Log.d(TAG, "wgtInApk from gear store, install failed due to unknown reasons");
                sendResultToSamsungApps(mInstallHandler, packageName, null, null,
                        -1000, 1981);
            }
            removeWgtInApkGearStoreEntry(packageName);
        }
        return isNewThreadCreated;
    }

    /**
     * Removes both keys the store-APK path wrote for this package (the flag and
     * <package>_signPath) from the store-signature preference of the currently connected model; a
     * null package only logs.
     */
    private void removeWgtInApkGearStoreEntry(String packageName) {
        Log.d(TAG, "removeWgtInApkGearStoreEntry(" + packageName + ")");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext,
                deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            if (packageName != null) {
                SharedPreferences wgtInApkGearStoreSignatureFilePreferences =
                        FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName
                                + "_bnr_gearstore_wgtinapk_signature_path", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = wgtInApkGearStoreSignatureFilePreferences.edit();
                editor.remove(packageName);
                editor.remove(packageName + "_signPath");
                editor.apply();
            } else {
                Log.d(TAG, "packageName is null.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
    }
    /**
     * Classifies a watch package by the first per-model mapping file that holds it, checked in the
     * order clock, wapp, font, TTS, IME; "NONE" when no file does. Example: a package present in
     * both the clock and font files is reported as WATCH_CLOCK.
     */
    private String checkAppType(String bPackageName) {
        String appType = "NONE";
        String dId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext,
                dId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        SharedPreferences preloadedClockAppPreferences = FileEncryptionUtils.getEncryptionContext(mContext)
                .getSharedPreferences(modelName + "_bnr_installed_clock_app", Context.MODE_PRIVATE);
        SharedPreferences preloadedWappPreferences = FileEncryptionUtils.getEncryptionContext(mContext)
                .getSharedPreferences(modelName + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
        SharedPreferences preloadedFONTAppPreferences = FileEncryptionUtils.getEncryptionContext(mContext)
                .getSharedPreferences(modelName + "_bnr_installed_font_app", Context.MODE_PRIVATE);
        SharedPreferences preloadedTTSAppPreferences = FileEncryptionUtils.getEncryptionContext(mContext)
                .getSharedPreferences(modelName + "_bnr_installed_tts_app", Context.MODE_PRIVATE);
        SharedPreferences preloadedIMEAppPreferences =FileEncryptionUtils.getEncryptionContext(mContext)
                .getSharedPreferences(modelName + "_bnr_installed_ime_app", Context.MODE_PRIVATE);
        if (!preloadedClockAppPreferences.getString(bPackageName, "empty").equals("empty")) {
            Log.d(TAG, "clock.");
            appType = "WATCH_CLOCK";
        } else if (!preloadedWappPreferences.getString(bPackageName, "empty").equals("empty")) {
            Log.d(TAG, "wapp.");
            appType = "WATCH_APP";
        } else if (!preloadedFONTAppPreferences.getString(bPackageName, "empty").equals("empty")) {
            Log.d(TAG, "font.");
            appType = "FONT";
        } else if (!preloadedTTSAppPreferences.getString(bPackageName, "empty").equals("empty")) {
            Log.d(TAG, "tts.");
            appType = "TTS";
        } else if (!preloadedIMEAppPreferences.getString(bPackageName, "empty").equals("empty")) {
            Log.d(TAG, "ime.");
            appType = "IME";
        }
        return appType;
    }

    /**
     * Decides whether removal may be offered. Apps in the wapp setup list take the list's own
     * flag, clocks follow getClockIsRemovableInSetup, a host package that still requests the
     * payload permission but lost its mapping counts as removable, and otherwise only a null name
     * or a preloaded wearable package is not removable. Only cached setup lists are read, so
     * callers must load them first, as getInstalledWGTPackageInfo does.
     */
    @Override
    public boolean isRemovable(String deviceId, String bPackageName) {
        boolean result = true;
        Log.d(TAG, "isRemovable() deviceId:" + deviceId + "packageName:" + bPackageName);

        boolean isWappApp = checkWappPackageExistInSetup(deviceId, bPackageName);
        boolean isClockApp = false;
        if (!isWappApp) {
            isClockApp = checkClockPackageExistInSetup(deviceId,bPackageName);
            Log.d(TAG, "isClockApp :" + isClockApp);
        }
        if (isClockApp) {
            result = getClockIsRemovableInSetup(deviceId,bPackageName);
        } else {
            boolean removed = isWgtOnlyApp(bPackageName);
            if (!removed) {
               // Check if wgt-in-apk app is present in wearable but mapping does not exists in preference due to shared preference crash.
               Log.d(TAG, "isRemovable bPackageName:" + bPackageName);
                if ((getbPackageName(bPackageName) == null || "empty".equals(getbPackageName(bPackageName)))
                         && CommonUtils.isWgtInApkApp(mContext, bPackageName)) {
                     Log.d(TAG, "This is wgt in APK app but preference is crashed. " + bPackageName);
                     // Now assume that this is wgt-in-APK apps.
                     return result;
                }
            }

            // Returns the removable flag of the first matching entry; when the list holds no match
            // the default true stays.
            if (isWappApp) {
                if (wappsSetupList != null) {
                    int wappsSetupListSize = wappsSetupList.size();
                    Log.d(TAG, "isRemovable() wappsSetupListSize:" + wappsSetupListSize);
                    for (int i = 0; i < wappsSetupListSize; i++) {
                        MyAppsSetup wAppSetup = wappsSetupList.get(i);
                        if (wAppSetup.getPackageName().equals(bPackageName)) {
                            Log.d(TAG, "isRemovable(), getIsRemovable:" + wAppSetup.isRemovable());
                            return wAppSetup.isRemovable();
                        }
                    }
                }
            } else {
                // Outside the setup lists, only a null name or a package the status utilities
                // report as preloaded on the wearable is not removable.
                if (bPackageName == null
                        || (!isClockApp && StatusUtils.isPreloadedPackageWearable(deviceId, bPackageName))) {
                    result = false;
                }
            }

        }
        return result;
    }

    /*
     * @param device_Id - The ID of the connected device.
     * @param download_url - The download APK url.
     * @param download_appName - The new APK name.
     * @param download_packageName - The new APK package name.
     * This method is to start Downloading Gear Store Companion application.
     */
    @Override
    public void downloadGStoreCompanionAPK(String device_Id, String download_url, String download_appName,
            String download_packageName) {
        // Reads the expected byte size from the URL's bsize parameter and starts a
        // DownloadCompanionAppTask with it. Example: "...?a=1&bsize=2048&c=3" → "bsize=2048&c=3" →
        // "bsize=2048" → "2048". Without a bsize parameter the size string ends up empty,
        // Integer.parseInt throws, and the catch below only logs, so no download starts.
        Log.d(TAG, "downloadGStoreCompanionAPK :URL  : " + download_url);
        int bsizeIndex = download_url.indexOf("bsize");
        String size = bsizeIndex >= 0 ? download_url.substring(bsizeIndex) : "";
        int ampIndex = size.indexOf("&");
        if (ampIndex >= 0) {
            size = size.substring(0, ampIndex);
        }
        size = size.substring(size.indexOf('=') + 1);
        Log.d(TAG, "downloadGStoreCompanionAPK :sizeOfApp  : " + size);

        mNotifyManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            Log.d(TAG, "downloadGStoreCompanionAPK : Start Download logic");
            DownloadCompanionAppTask downloadCompanionAppTask = new DownloadCompanionAppTask(
                    mContext, download_url, Integer.parseInt(size), download_appName, download_packageName);
            if (downloadCompanionAppTask != null
                    && !downloadCompanionAppTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                downloadCompanionAppTask.execute(new Boolean[0]);

            }
        } catch (Exception e) {
            Log.d(TAG, "downloadGStoreCompanionAPK : abnormal Exception : " + e);
        }
    }

    @Override
    public void installCompannionAPK(final String filePath,boolean resultValue,final String appName, final String mPackageName) {

        // Installs a downloaded companion APK on the phone and reports the outcome as a
        // notification. A failed download (resultValue false) only posts the failure notice. On
        // devices passing the CommonUtils vendor check the file gets mode 0775 and is installed
        // silently on a worker thread through the plugin installer; elsewhere the system installer
        // is launched when unknown sources are allowed, otherwise the host's unknown-source popup
        // is requested instead.
        final File file = new File(filePath);
        final PackageInstallerInterface mController;
        try {
            // PackageInstallerFactory.get may throw NoSuchMethodException, in which case nothing
            // is installed and no notification is posted.
            mController = PackageInstallerFactory.get(mContext);

            if (resultValue) {
                try {

                        Log.d(TAG, "installCompannionAPK : start install...");

                        if (CommonUtils.isSamsungDevice()) {
                            // A return value of 0 from changeFilePermission counts as success; any
                            // other value posts the failure notice without installing.
                            if (CommonUtils.changeFilePermission(filePath, 0775) == 0) {
                                Log.d(TAG, "installCompannionAPK : isSamsungDevice, so Call installPackage");

                                Thread mThread = new Thread("THR:GearPM") {
                                    public void run() {

                                        // The status callback is set before installPackage so the
                                        // result cannot arrive while no listener is attached.
                                        mController.SetOnStatusReturned(new OnstatusReturned() {

                                            @Override
                                            public void packageInstalled(String packagename, int ReturnCode) {
                                                Log.d(TAG, "installCompannionAPK : packageInstalled - "
                                                        + ReturnCode);

                                                // Success needs both the expected package name and
                                                // return code 1; anything else posts the failure
                                                // notice. The downloaded APK is deleted in either
                                                // case.
                                                if (mPackageName.equals(packagename) && ReturnCode == 1) {
                                                    setNotificationForApkInstallResult(appName, true);
                                                } else {
                                                    setNotificationForApkInstallResult(appName, false);
                                                }
                                                 if (file.exists()) {
                                                    file.delete();
                                                 }

                                            }

                                            @Override
                                            public void packageUninstalled(String packageName, int returnCode) {
                                                if (returnCode == 1) {
                                                    Log.d(TAG, "Companion apk uninstalled.");
                                                }
                                                else {
                                                    Log.d(TAG, "Companion apk uninstalled failed.");
                                                }

                                            }
                                        });
                                        try {
                                            // Reflection failures during installPackage are only
                                            // printed; no notification is posted then and the file
                                            // stays.
                                            mController.installPackage(filePath,
                                                    HMApplication.getAppContext().getPackageName(),mPackageName);
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        } catch (InvocationTargetException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                };
                                mThread.start();
                                try {
                                    // The calling thread waits two seconds after starting the
                                    // worker; the install result still arrives only through the
                                    // callback.
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d(TAG, "installCompannionAPK :  Permission denied ");
                                setNotificationForApkInstallResult(appName, false);
                            }
                        } else {
                            Log.d(TAG,
                                    "installCompannionAPK : isnonSamsungDevice, so Start installProviderApk");
                            // The system installer is used only when unknown sources are allowed
                            // and CommonUtils.changeMode succeeds for the download folder;
                            // otherwise the host popup takes over and the method returns early.
                            if (checkUnknownSourceInDevice(mContext)
                                    && CommonUtils.changeMode(filePath, getDownloadPath(mContext))){

                                installProviderApk(filePath);
                                // Records the app name under the host package through PrefUtils
                                // with the file name tempFileForGearCompanionApp; removeApkFile
                                // and clearCompanionApkFile later read and clear a preference file
                                // of that name.
                                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), mDeviceId, "tempFileForGearCompanionApp", mPackageName,
                                        appName);
                            } else {
                                Log.d(TAG,
                                        "installCompannionAPK : unknown source is disabled. shown alarm pop up.");
                                shownUnknownSourcePopupForApk(filePath, mPackageName, appName);
                                return;
                            }

                        }
                        Log.d(TAG, "installCompannionAPK : end install...resultValue is "
                                + resultValue);


                } catch (Exception e) {
                    Log.d(TAG, "installCompannionAPK :  install exception " + e);
                    e.printStackTrace();
                }

            } else {
                Log.d(TAG, "installCompannionAPK :  download failed ");
                setNotificationForApkInstallResult(appName, resultValue);
             }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the content behind a URI into the private backup area and returns the saved path, or
     * null when an input is missing, the target escapes its folder or the copy writes nothing.
     * Layout: <files>/PM_backup/<kind>/<deviceType>/<package>_<fileName>, with the type level left
     * out when it is blank; the file name is the URI's last path segment. Example: package
     * "com.a", type "T", kind "signature", URI ending "/x/sig.zip" →
     * PM_backup/signature/T/com.a_sig.zip.
     */
    private String getSavedTizenFilePath(String packageName, String deviceType, Uri uri, String signOrWgtorTpk) {
        try {
            Log.d(TAG, "getSavedTizenFilePath(" + packageName + ", " + deviceType + ", " +
                    uri.getPath() + ", " + signOrWgtorTpk + ")");
            String consumerPkgName = null;
            String appId = null;
            String savedFilePath = null;
            // A null device type becomes "" and is then left out of the folder layout.
            if (deviceType == null) {
                deviceType = "";
            }
            ParcelFileDescriptor pfd = null;
            try {
                // openFileDescriptor throws FileNotFoundException for an unreachable URI; it is
                // caught at the end and the method returns null.
                pfd = FileEncryptionUtils.getEncryptionContext(
                        mContext).getContentResolver().openFileDescriptor(uri, "r");
                FileDescriptor fd = pfd.getFileDescriptor();
                String fileName = getFileNameFromUri(uri);
                // A generated name "tempfileName<millis>.wgt" is used when no name can be taken
                // from the URI.
                if (fileName == null) {
                    Log.d(TAG, "fileName is null.");
                    String temp = "tempfileName" +
                            System.currentTimeMillis();
                    fileName = temp + ".wgt";
                }

                String[] resultStr;
                try {
                    resultStr = createRequestIdInfo();
                    if(resultStr != null)
                    {
                        consumerPkgName = resultStr[0];
                        appId = resultStr[1];
                        String appVersion = resultStr[2];
                        String requestId = resultStr[3];

                        Log.d(TAG, "getSavedTizenFilePath() : consumerPackageName = "
                                + consumerPkgName
                                + ", appId = " + appId
                                + ", appVersion = " + appVersion
                                + ", requestId = " + requestId );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (appId == null && consumerPkgName != null) {
                    Log.d(TAG, "appId not present in config.xml, so creating custom appId.");
                    appId = "http://yourdomain/" + consumerPkgName;
                }

                if (packageName != null && fd != null && signOrWgtorTpk != null) {
                    String trimmedPackageName = packageName.trim();
                    deviceType = deviceType.trim();

                    if (!trimmedPackageName.isEmpty() && fd.valid() && !signOrWgtorTpk.isEmpty()) {
                        String directoryName;
                        if (deviceType.isEmpty()) {
                            directoryName = getInternalPathToDataDir(signOrWgtorTpk);
                        } else {
                            directoryName = getInternalPathToDataDir(signOrWgtorTpk + File.separator + deviceType);
                        }

                        if (directoryName != null) {
                            File file = new File(directoryName);
                            boolean dirResult = file.exists();
                            // An existing folder is reused; a failed mkdirs skips the copy and
                            // returns null.
                            if (!dirResult) {
                                dirResult = file.mkdirs();
                                if (!dirResult) {
                                    Log.d(TAG, "Unable to create directory: " + directoryName);
                                }
                            }

                            if (dirResult) {
                                file.setReadable(true);
                                String tizenFilePath = directoryName + File.separator + trimmedPackageName +
                                        "_" + fileName;
                                File tizenFile = new File(tizenFilePath);
                                // Rejects any target whose canonical path leaves the backup
                                // folder; for example a package name of "../../x" resolves
                                // outside, so null is returned before the output file is opened.
                                if (!isInsideDirectory(file, tizenFile)) {
                                    Log.d(TAG, "File path is outside of directory: " + tizenFilePath);
                                    return null;
                                }
                                tizenFile.setReadable(true);

                                FileInputStream inputStream = null;
                                FileOutputStream outputStream = null;
                                FileChannel inChannel = null;
                                FileChannel outChannel = null;
                                try {
                                    inputStream = new FileInputStream(
                                            fd);
                                    outputStream = new FileOutputStream(
                                            tizenFile);

                                    // available() on the descriptor stream gates the copy: an
                                    // empty source writes nothing and null is returned, though
                                    // opening the output stream has already created an empty file.
                                    if((inputStream.available()) > 0)
                                    {
                                        inChannel = inputStream.getChannel();
                                        outChannel = outputStream.getChannel();
                                        // transferTo moves the channel contents in one call; only
                                        // a positive byte count marks the copy as saved.
                                        long bytes = inChannel.transferTo(0, inChannel.size(),
                                                outChannel);
                                        if (bytes > 0) {
                                            savedFilePath = tizenFilePath;
                                            Log.d(TAG, "Tizen file size: " +
                                                    tizenFile.length());
                                            Log.d(TAG, "Tizen file saved at: " + savedFilePath);
                                        }
                                        outputStream.flush();
                                    }

                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (NonReadableChannelException e) {
                                    e.printStackTrace();
                                } catch (NonWritableChannelException e) {
                                    e.printStackTrace();
                                } catch (ClosedChannelException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Streams are closed before their channels; closing a
                                    // FileInputStream or FileOutputStream also closes its channel,
                                    // so the later channel closes have nothing left to do.
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (outputStream != null) {
                                        try {
                                            outputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (outChannel != null) {
                                        try {
                                            outChannel.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (inChannel != null) {
                                        try {
                                            inChannel.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        } else {
                            Log.d(TAG, "parentDir is null.");
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The descriptor is closed in every case once the copy attempt ends.
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return savedFilePath;
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves through rethrow$ unchanged instead of being
            // wrapped.
            throw rethrow$(thrown);
        }
    }

    /**
     * Posts the install outcome of a companion APK. Devices passing the vendor check get a notice
     * for both outcomes under COMPANNION_NOTI_PANNEL_SUCCESS; other devices get only failures,
     * under COMPANNION_NOTI_PANNEL_FAILED. Posting goes through the notify helper, so nothing
     * appears while the host's content-transferred channel setting is off.
     */
    private void setNotificationForApkInstallResult(String appName, boolean dlRet) {

        if(CommonUtils.isSamsungDevice()) {
            final NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(mContext);

            // Channel ids are needed from Android O; the compat builder ignores them on older
            // releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationBuilder.setChannelId(
                        "c.CONTENT_TRANSFERRED_CHANNEL_ID");
            }

            mNotificationBuilder
                    .setContentTitle(appName)
                    .setSmallIcon(R.drawable.stat_sys_download_anim0)
                    .setOngoing(false)
                    .setAutoCancel(false)
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setProgress(0, 0, false)
                    .setOnlyAlertOnce(true);

            if (dlRet) {
                mNotificationBuilder.setContentText(mContext.getResources().getString(R.string.Install_Completed));
                Log.d(TAG, "setNotificationForApkInstallResult :  Install_Completed ");
            } else {
                mNotificationBuilder.setContentText(mContext.getResources().getString(R.string.Install_Failed));
                Log.d(TAG, "setNotificationForApkInstallResult :  Install_Failed");
            }

            // Only pre-Lollipop builds set a large icon, and only when the drawable is bigger than
            // the notification icon size.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                if(AutoUpdateNotificationUtil.isImageLargerThanNotiIconSize(R.drawable.stat_sys_download_anim0)) {
                    //reduce the big size image for custom notification
                    Bitmap bitmap = CommonUtils.decodeFile(R.drawable.stat_sys_download_anim0);

                    mNotificationBuilder.setLargeIcon(bitmap);
                }
            }

            if (mNotifyManager == null) {
                mNotifyManager = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notify("key_content_transferred", COMPANNION_NOTI_PANNEL_SUCCESS,
                    mNotificationBuilder.build());
        }
        else {
            if(!CommonUtils.isSamsungDevice() && !dlRet) {

                Log.d(TAG, "setNotificationForApkInstallResult :  download failed ");

                final NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(mContext);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mNotificationBuilder.setChannelId(
                            "c.CONTENT_TRANSFERRED_CHANNEL_ID");
                }

                mNotificationBuilder
                        .setContentTitle(appName)
                        .setContentText(mContext.getString(R.string.Install_Failed))
                        .setSmallIcon(R.drawable.stat_sys_download_anim0)
                        .setOngoing(false)
                        .setAutoCancel(false)
                        .setShowWhen(true)
                        .setWhen(System.currentTimeMillis())
                        .setProgress(0, 0, false)
                        .setOnlyAlertOnce(true);

                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if(AutoUpdateNotificationUtil.isImageLargerThanNotiIconSize(R.drawable.stat_sys_download_anim0)) {
                        //reduce the big size image for custom notification
                        Bitmap bitmap = CommonUtils.decodeFile(R.drawable.stat_sys_download_anim0);

                        mNotificationBuilder.setLargeIcon(bitmap);
                    }
                }

                if (mNotifyManager == null) {
                    mNotifyManager = (NotificationManager) mContext.
                            getSystemService(Context.NOTIFICATION_SERVICE);
                }
                notify("key_content_transferred", COMPANNION_NOTI_PANNEL_FAILED,
                        mNotificationBuilder.build());
            }
        }
    }


    /**
     * Returns <encrypted files dir>/CompanionDownload, or null for a null context; the folder
     * itself is not created here.
     */
    @Override
    public String getDownloadPath(Context context){
        Log.d(TAG, " getDownloadPath() ");
        String path = null;
        if (context != null) {
            path = FileEncryptionUtils.getEncryptionContext(
                    context).getFilesDir().getAbsolutePath();
            path = path + File.separator + "CompanionDownload";

        } else {
            Log.d(TAG, "context is null, can't get path for storing providers.");
        }
        return path;
    }


    /**
     * Opens the system installer UI for an APK file and returns true once the activity has been
     * started, not when the install finishes. From Android N the file is shared through this app's
     * FileProvider (authority <package>.fileprovider) with a read grant, because file URIs can't
     * be handed to other apps there; older releases get a file URI with the APK MIME type. A null,
     * blank, missing or non-regular path returns false.
     */
    @Override
    public boolean installProviderApk(String apkPath) {
        Log.d(TAG, "installProviderApk(" + apkPath + ")");
        if (apkPath != null && !apkPath.isEmpty()) {
            File file = new File(apkPath);
            if (file.exists() && file.isFile()) {
                Intent intent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent = new Intent(Intent.ACTION_INSTALL_PACKAGE); // Api Level 24 and above
                    Uri uri = FileProvider.getUriForFile(mContext,
                            mContext.getPackageName() + ".fileprovider", file);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else { // or send intent as usual way
                    intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (mContext == null) {
                    mContext = HMApplication.getAppContext();
                }
                if (mContext != null) {
                    mContext.startActivity(intent);
                    return true;
                } else {
                    Log.d(TAG, "Context is null; can't send intent to install provider apk.");
                }
            }
        } else if (apkPath == null) {
            Log.d(TAG, "apk path is null.");
        } else {
            Log.d(TAG, "apk path is empty.");
        }
        return false;
    }

    /**
     * From Android O the answer is whether this app may request package installs; before that it
     * is the global INSTALL_NON_MARKET_APPS setting being 1, with a missing setting counted as not
     * allowed.
     */
    @Override
    public boolean checkUnknownSourceInDevice(Context context) {
        boolean unknownSources = false;
        // A null argument falls back to the application context.
        if (context == null) {
            context = HMApplication.getAppContext();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unknownSources = context.getPackageManager().canRequestPackageInstalls();

        } else {
            try {
                unknownSources= Settings.Secure.getInt(
                        context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
                Log.d(TAG, "checkUnknwonSourceInDevice(" + unknownSources + ")");
            } catch (Settings.SettingNotFoundException e) {
                Log.d(TAG, "checkUnknwonSourceInDevice(" + e.toString() + ")");
                e.printStackTrace();
                unknownSources= false;
            }
        }
        return unknownSources;
    }

    /**
     * Delegates the popup to IUHostManager; a null host manager surfaces as the caught
     * NullPointerException and nothing is shown.
     */
    private void shownUnknownSourcePopupForApk(String pathToApk, String packageName,
                                               String appName) {
        Log.d(TAG, "shownUnknownSourcePopupForApk");
        try {
            IUHostManager mIUHostManager = IUHostManager.getInstance();
            mIUHostManager.shownUnknownSourcePopupForApk(pathToApk, packageName, appName);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the host package's entry from tempFileForGearCompanionApp and deletes
     * <download>/<hPackageName>.apk, refusing when that path resolves outside the download folder.
     * Example: hPackageName "../x" gives <download>/../x.apk, whose canonical path is outside, so
     * nothing is deleted.
     */
    @Override
    public void removeApkFile(Context context, String hPackageName)
    {
        Log.d(TAG, "removeApkFile");
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(
                context).getSharedPreferences(
                "tempFileForGearCompanionApp", Context.MODE_PRIVATE);
        String downloadPath = null;
        String installedPackageName = null;
        if (prefs != null) {
            installedPackageName = prefs.getString(hPackageName, null);
            downloadPath = getDownloadPath(context);
            if (installedPackageName != null) {
                SharedPreferences.Editor ed = prefs.edit();
                ed.remove(hPackageName);
                ed.apply();
            }
        }
        File downloadfile = new File(downloadPath + File.separator + hPackageName + ".apk");
        if (!isInsideDirectory(new File(String.valueOf(downloadPath)), downloadfile)) {
            Log.e(TAG, "removeApkFile() : file path is outside of download directory");
            return;
        }
        if (downloadfile.exists()) {
            if (downloadfile.delete()) {
                Log.e(TAG, "removeApkFile() : delete downloaded file");
            } else {
                Log.e(TAG, "removeApkFile() : Unable to delete previously downloaded file");
            }
        } else {
            Log.e(TAG, "removeApkFile() : " + hPackageName + " is not existed.");
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and requires the directory
     * path plus a separator as prefix. Example: dir /d/a accepts /d/a/f but rejects /d/ab/f, which
     * a bare prefix test on "/d/a" would accept; the directory itself is rejected too. An
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }



    /**
     * Empties and removes the companion download folder, then clears the
     * tempFileForGearCompanionApp records. Only the folder's direct entries are deleted, so a
     * subfolder with content makes the folder delete fail, which is only logged.
     */
    @Override
    public void clearCompanionApkFile(Context context){
        Log.d(TAG, "clearCompanionApkFile");
        String fullPath = getDownloadPath(context);
        File filePath = new File(fullPath);

        if (filePath.exists()) {
            File[] fList = filePath.listFiles();
            if(fList != null) {
                for (File f : fList) {
                    f.delete();
                }
            }

            if(filePath.delete()) {
                Log.e(TAG, "clearCompanionApkFile() : delete downloaded file");
            } else {
                Log.e(TAG, "clearCompanionApkFile() : Unable to delete previously downloaded file");
            }
        }
        //cleanup sharedprefs
        SharedPreferences perfs =FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("tempFileForGearCompanionApp", Context.MODE_PRIVATE);
        perfs.edit().clear().apply();

    }
    /**
     * Starts an uninstall on the wearable and returns true once the request is handed to
     * AppInstaller. Requests are refused unless the connection type is 2, and store requests
     * refuse to remove the shown clock on devices where ClockUtils.isWC1 holds. The watch package
     * and from code are resolved from the per-model mapping files, the store receives 2500 and
     * 2501, and then AppInstaller gets the request; without a usable id the store gets 2502 with
     * -1002 instead.
     */
    @Override
    public boolean uninstallApp(String deviceID, String hPackageName, int from, boolean is_fromAppStore) {
        Log.d(TAG,"uninstallApp("+ hPackageName+","+from+")");
        String bPackageName = "empty";
        boolean result = false;
        mIsFromAppStore = is_fromAppStore;
        boolean isPackagePresent = false;
        // Preference files and the connection check use the currently connected wearable; the
        // deviceID argument matters only for the final request.
        String deviceId=WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        Log.d(TAG, "uninstallApp() isFromAppStore"+mIsFromAppStore );

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        // Connection type 2 is the only type accepted (checkGMState treats 2 as its Bluetooth
        // case); for any other the store gets 2500 followed by 2502 with arg1 -1006 and false is
        // returned.
        if(2 != SAPHolder.getCMConnectType(deviceId)) {
            if (mInstallHandler != null) {
                SharedPreferences bnr_installed_wgt_only_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
                String appId = bnr_installed_wgt_only_app.getString(bPackageName + "_appId", "empty");
                sendResultToSamsungApps(mInstallHandler, null, appId, null, 0, 2500);
                mInstallHandler.obtainMessage(2502, -1006, -1).sendToTarget();
            }
            result = false;
            return result;
        }

        if(is_fromAppStore) {
            // isPackagePresent feeds the lost-mapping recovery further down: it is true when any
            // of the five category files maps the host package.
            isPackagePresent = checkInstalledAppPref(hPackageName);
            Log.d(TAG,"uninstallApp packagenmae is present is presentor not in installed Pref: "+isPackagePresent);
            // The clock list is loaded only for the shown-clock check and dropped again right
            // after it.
            getClocksSetupList(deviceId);

            // Refusing a shown clock sends 2500 and then 2502 with arg1 -600 before returning
            // false.
            if(checkClockPackageExistInSetup(deviceId, hPackageName) && isIdleClock(deviceId, hPackageName)) {
                Log.d(TAG, "should be not uninstalled idle clock. send error message.");
                SharedPreferences bnr_installed_wgt_only_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
                String appId = bnr_installed_wgt_only_app.getString(bPackageName + "_appId", "empty");
                if(mInstallHandler != null) {
                    sendResultToSamsungApps(mInstallHandler, null, appId, null, 0, 2500);
                    mInstallHandler.obtainMessage(2502, -600, -1).sendToTarget();
                    result = false;
                    return result;
                }
            }

            this.setClocksSetupListToNull(deviceId);

        }

        // Standalone apps are recognised by a <package>_appId entry in the per-model standalone
        // preference; for them the given name is used directly as the watch package.
        boolean isWgtonly = isWgtOnlyApp(hPackageName);

        //From Samsung App store , checking wgt only app or wgt in Apk

        if(isWgtonly) {
            bPackageName = hPackageName;

            if (is_fromAppStore) {

                Log.d(TAG, "Uninstall from Samsung App Store");

                String clockBPackageName, wappBPackageName, fontBPackageName, ttsBPackageName, IMEBPackageName;
                SharedPreferences bnr_installed_clock_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_clock_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_wapp_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_font_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_font_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_tts_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_tts_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_ime_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_ime_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_wgt_only_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);


                clockBPackageName = bnr_installed_clock_app.getString(hPackageName, "empty");
                wappBPackageName = bnr_installed_wapp_app.getString(hPackageName, "empty");
                fontBPackageName = bnr_installed_font_app.getString(hPackageName, "empty");
                ttsBPackageName = bnr_installed_tts_app.getString(hPackageName, "empty");
                IMEBPackageName = bnr_installed_ime_app.getString(hPackageName, "empty");

                // A _preload value of 1 switches the from code to 8 before the category mappings
                // are consulted.
                int preloadPackageName = bnr_installed_wgt_only_app.getInt(hPackageName + "_preload", -1);

                if (preloadPackageName == 1 ) {
                    from = 8;
                    Log.d(TAG, "get in to uninstall app-> previous app " + from);
                }

                if (clockBPackageName != "empty")
                    from = 2;
                if (wappBPackageName != "empty")
                    from = 3;
                if (fontBPackageName != "empty")
                    from = 4;
                if (ttsBPackageName != "empty")
                    from = 5;
                if (IMEBPackageName != "empty")
                    from = 6;

            }
        }
        if(!isWgtonly) {
            if (!is_fromAppStore) {
                // Requests from the host's own settings use the given name as the watch package
                // name directly.
                bPackageName = hPackageName;
                Log.d(TAG, "Uninstall from AppSettings bPackageName:" + bPackageName);
            } else {
                Log.d(TAG, "Uninstall from Samsung App Store");

                String clockBPackageName, wappBPackageName, fontBPackageName, ttsBPackageName, IMEBPackageName;
                SharedPreferences bnr_installed_clock_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_clock_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_wapp_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_font_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_font_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_tts_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_tts_app", Context.MODE_PRIVATE);
                SharedPreferences bnr_installed_ime_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_ime_app", Context.MODE_PRIVATE);


                clockBPackageName = bnr_installed_clock_app.getString(hPackageName, "empty");
                wappBPackageName = bnr_installed_wapp_app.getString(hPackageName, "empty");
                fontBPackageName = bnr_installed_font_app.getString(hPackageName, "empty");
                ttsBPackageName = bnr_installed_tts_app.getString(hPackageName, "empty");
                IMEBPackageName = bnr_installed_ime_app.getString(hPackageName, "empty");

                if (clockBPackageName != "empty") {
                    from = 2;
                    bPackageName = clockBPackageName;
                }
                if (wappBPackageName != "empty") {
                    from = 3;
                    bPackageName = wappBPackageName;
                }
                if (fontBPackageName != "empty") {
                    from = 4;
                    bPackageName = fontBPackageName;
                }
                if (ttsBPackageName != "empty") {
                    from = 5;
                    bPackageName = ttsBPackageName;
                }
                if (IMEBPackageName != "empty") {
                    from = 6;
                    bPackageName = IMEBPackageName;
                }

                // To check the error case where wgtInAPK still present even after prefs clear
                if (bPackageName.equals("empty") && !isPackagePresent) {
                    if (CommonUtils.isWgtInApkApp(mContext, hPackageName)) {
                        Log.d(TAG, "This is wgt in APK app but preference is crashed. " + hPackageName);
                        removeProviderApp(hPackageName);
                    } else {
                        bPackageName = hPackageName;
                    }
                }
            }
        }

        // Store requests get 2500 and then 2501 before the uninstall is even sent; standalone apps
        // report the watch package name, others the host package name, each with the appId stored
        // for bPackageName.
        if(mIsFromAppStore && isWgtonly) {
            if(mInstallHandler != null) {
                Log.d(TAG, "package is present in installed pref case and WgtOnly case");
                SharedPreferences bnr_installed_wgt_only_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
                String appId = bnr_installed_wgt_only_app.getString(bPackageName + "_appId", "empty");
                sendResultToSamsungApps(mInstallHandler, null, appId, null, 0, 2500);
                sendResultToSamsungApps(mInstallHandler, bPackageName, appId, null, 0, 2501);
            }
        }

        if(mIsFromAppStore && !isWgtonly) {
            if(mInstallHandler != null) {
                Log.d(TAG, "package is present in installed pref case and WgtinAPK case");
                SharedPreferences bnr_installed_wgt_only_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
                String appId = bnr_installed_wgt_only_app.getString(bPackageName + "_appId", "empty");
                sendResultToSamsungApps(mInstallHandler, hPackageName, appId, null, 0, 2500);
                sendResultToSamsungApps(mInstallHandler, hPackageName, appId, null, 0, 2501);
            }
        }


        if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
            deviceID = getConnectedMACAddress();
        }
        com.samsung.android.hostmanager.utils.Log.d(TAG, "deviceID = " + deviceID);

        // For store requests without a usable id the store gets 2502 with -1002 and false is
        // returned; non-store requests still pass a null id on to AppInstaller.
        if(mIsFromAppStore && (deviceID == null || deviceID.contains("00:00:00:00:00:00"))) {
            Log.d(TAG,"No SAP connection while installing wgtInAPK from Samsung App store.");
            if(mInstallHandler != null) {
                mInstallHandler.obtainMessage(2502, -1002, -1).sendToTarget();
            } else {
                Log.d(TAG,"Install handler null, can't notify SAP disconnected to Samsung app store.");
            }
        } else {
            if (mAppInstaller == null) {
                mAppInstaller = AppInstaller.getInstance();
            }

            if (mAppInstaller != null) {
                mAppInstaller.uninstallAppRequest(deviceID, bPackageName, from, is_fromAppStore);
                result = true;
            } else {
                Log.d(TAG,"AppInstaller instance is null.");
            }
        }

        return result;
    }

    /**
     * Reads the package name of an APK on disk with getPackageArchiveInfo; null for a null path, a
     * missing file, an unparsable archive or no context.
     */
    private String getAndroidPackageName(String consumerFilePath) {
        Log.d(TAG, TAG + ": getAndroidPackageName(" + consumerFilePath + ")");
        String pName = null;

        if (consumerFilePath != null) {
            File consumerFile = new File(consumerFilePath);
            if (consumerFile.exists()) {
                if (mContext == null) {
                    mContext = HMApplication.getAppContext();
                }
                if (mContext != null) {
                    PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(consumerFile.getAbsolutePath(), 0);
                    if (packageInfo != null) {
                        pName = packageInfo.packageName;
                    }
                } else {
                    Log.d(TAG, "HMApplication context is null.");
                }
            }
        }
        return pName;
    }

    /**
     * Core install pipeline for a phone package carrying a watch payload: extract the consumer
     * file from its assets, name it, optionally bundle it with its signature, record the request
     * in dummy_apk_installed, then pass it to AppInstaller for the connected wearable. Any
     * extraction or naming failure opens the phone package's uninstall prompt and, for source 1,
     * reports -1000 to the store. Without a usable connection the user gets a connection-lost
     * broadcast; the request metadata has already been saved at that point.
     */
    private void installWearableConsumerApp(String deviceID, String installedHPackageName, int from, String absolutePathOfWGTSignatureFile, String backupPath, String gearFileName) {

        Log.d(TAG, "installWearableConsumerApp()");
        String consumerAppPath = null;

        // The consumer file lands in PM_temp; null means no matching asset or a failed copy.
        consumerAppPath = saveConsumerApp(deviceID, installedHPackageName, gearFileName);

        if (consumerAppPath == null) {
            removeProviderApp(installedHPackageName);
            if(mInstallHandler != null && from ==1) {
                Log.d(TAG,"Install failed, unable to extract consumer.");
                sendResultToSamsungApps(mInstallHandler, installedHPackageName, null, null, -1000, 1981);
            }
            return;
        } else {
            String consumerAppPackageName = null;
            String requestId = null;
            // Example: ".../PM_temp/T/face.wgt" → "wgt", so the wgt/tpk branch runs; "app.apk"
            // takes the APK branch; any other extension leaves the package name null and the
            // install is abandoned below.
            String ext = getFileExtension(consumerAppPath);

            if(ext != null) {
                if(ext.equalsIgnoreCase("apk")) {
                    Log.d(TAG,"Extracting package name from apk file");
                    consumerAppPackageName = getAndroidPackageName(consumerAppPath);
                    Log.d(TAG, "Android consumer app package name: " + consumerAppPackageName);
                } else if(ext.equalsIgnoreCase("wgt") || ext.equalsIgnoreCase("tpk")) {
                    Log.d(TAG,"Extracting package name from Tizen app");
                    try {
                        // For wgt and tpk files the package name and request id come from
                        // createRequestIdInfo, i.e. a time-based "tizenapp_<millis>" name and
                        // "requestId_<millis>", not from the file's contents.
                        String tizenConsumerAppInfo[] = createRequestIdInfo();
                        if(tizenConsumerAppInfo != null) {
                            consumerAppPackageName = tizenConsumerAppInfo[0];
                            requestId = tizenConsumerAppInfo[3];
                            Log.d(TAG,"consumerAppPackageName = " + consumerAppPackageName +
                                    ", requestId = " + requestId);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    //If validationWgt file is string then it should be installation from wgtinApk
                    if (absolutePathOfWGTSignatureFile != null) {
                        Log.d(TAG, "wgtInApk Installation case.");
                        // With a signature the consumer file is replaced by the compressed bundle
                        // of file and signature, and source 1 reports that bundle path with
                        // message 1988; a failed compression gives null and falls into the failure
                        // branch below.
                        consumerAppPath = saveCompressedConsumerApp(consumerAppPath, absolutePathOfWGTSignatureFile, from);
                        if(from == 1 && mInstallHandler != null) {
                            sendResultToSamsungApps(mInstallHandler, installedHPackageName, null, consumerAppPath, 0, 1988);
                        }
                    } else {
                        Log.d(TAG,"Other than wgtInApk Installation case.");
                    }
                }
            } else {
                Log.d(TAG,"Consumer file extension is null.");
            }

            if(consumerAppPackageName != null && consumerAppPath != null) {
                // Metadata is saved before any connection check, so the request is recorded in
                // dummy_apk_installed even when nothing can be sent now.
                saveAppMetaData(deviceID, installedHPackageName, consumerAppPath, consumerAppPackageName, absolutePathOfWGTSignatureFile, from, requestId, backupPath);
                // Ultra power saving and connect type 16 each send 1983 with -401 or -402, and the
                // install attempt below still runs afterwards.
                if( CommonUtils.isUltraPowerSavingMode() ) {
                    // connected gear is UPS mode
                    if(mInstallHandler != null) {
                        mInstallHandler.obtainMessage(1983, -401, -1).sendToTarget();
                    } else {
                        Log.d(TAG,"Install handler null, gear is in UPS MODE.");
                    }
                } else if( (16 == SAPHolder.getCMConnectType(deviceID)) ){
                    // connected gear is SCS mode
                    if(mInstallHandler != null) {
                        mInstallHandler.obtainMessage(1983, -402, -1).sendToTarget();
                    } else {
                        Log.d(TAG,"Install handler null, gear is in SCS connected.");
                    }
                }

                // The wearable's feature list decides whether packages may be managed at all;
                // without support.packagemanager nothing is sent and no failure is reported. A
                // null id skips this check and reaches the no-connection branch.
                String connectedDeviceMac=getConnectedMACAddress();
                if(connectedDeviceMac != null && !StatusUtils.isSupportFeatureWearable(connectedDeviceMac, "support.packagemanager")) {
                    Log.d(TAG, "Package management is not supported for this device!");
                } else {
                    if (connectedDeviceMac != null && !connectedDeviceMac.contains("00:00:00:00:00:00")) {
                        // Source 5 is handed to the installer as 2; every other source passes
                        // through unchanged.
                        installAppInternal(requestId, connectedDeviceMac, consumerAppPath, consumerAppPackageName, from == 5 ? 2 : from);
                    } else {
                        if(from == 1) {
                            // No need to save meta data here. It is anyway saved at before.
                            Log.d(TAG,"No SAP connection while installing wgtInAPK from Samsung App store.");
                            if (mInstallHandler != null) {
                                mInstallHandler.obtainMessage(1983, -1002, -1).sendToTarget();
                            } else {
                                Log.d(TAG, "Install handler null, can't notify SAP disconnected to Samsung app store.");
                            }
                        }

                        // The connection-lost broadcast goes out for every source except 5.
                        if (mContext != null && from != 5) {
                            Log.d(TAG, "Notify user about connection lost; app will be installed on next connection.");
                            String noti = mContext.getString(R.string.install_fail_dueto_connection_lost);
                            Log.d(TAG, "Show Notification: " + noti);
                            Bundle bun = new Bundle();
                            bun.putString("notiMessage", noti);
                            Intent popupIntent = new Intent(
                                    "com.samsung.android.gear2plugin.ACTION_INSTALL_FAIL_CONNECTION_LOST");
                            popupIntent.putExtras(bun);
                            BroadcastHelper.sendBroadcast(mContext, popupIntent);
                        } else if(mContext == null) {
                            Log.d(TAG, "context is null; can't send broadcast.");
                        }
                    }
                }
            } else {
                Log.d(TAG, "consumerAppPackageName or, consumerAppPath is null.");
                // Missing name or path after extraction: the phone package's uninstall prompt
                // opens and source 1 reports -1000 twice, with 1982 and then 1981.
                removeProviderApp(installedHPackageName);
                if(mInstallHandler != null && from == 1) {
                    Log.d(TAG, "Notifying app store for wgtInAPK install fail.");
                    sendResultToSamsungApps(mInstallHandler, installedHPackageName, null, null, -1000, 1982);
                    sendResultToSamsungApps(mInstallHandler, installedHPackageName, null, null, -1000, 1981);
                }
            }
        }
    }

    /**
     * Executes on whatever wearable is connected; a null id from getConnectedMACAddress is passed
     * on as is.
     */
    @Override
    public int executeApp(String PackageName) {
        Log.d(TAG, "execApp(), PackageName:  " + PackageName);

        String deviceId = getConnectedMACAddress();
        return executeAppInternal(PackageName, deviceId);
    }


    /**
     * Delegates with no action id, so the request id comes from createRequestIdInfo.
     */
    @Override
    public void installWGT(String wgtFilePath, int from) {
        installWGT(null, wgtFilePath, from);
    }

    /**
     * Installs a standalone wgt or tpk supplied as a content URI. Only source 1 is acted on: the
     * file is copied into the backup area, the request is recorded in dummy_apk_installed and the
     * copy is sent to the wearable. Other sources or an unreadable descriptor end without an
     * install, source 1 then reporting -1000 with 1981; no connection instead sends 1983 with
     * -1002 and passes result 2 to the installation queue.
     */
    @Override
    public void installWGT(Uri wgtFileUri, int from) {
        Log.d(TAG,"installWGT(), wgtFilePath: "+ wgtFileUri);
        String consumerPackageName = null;
        String appId = null;
        String appVersionName = null;
        String requestId = null;

        if(wgtFileUri != null) {
            if(mInstallHandler != null && from == 1) {
                sendResultToSamsungApps(mInstallHandler, null, null, wgtFileUri.getPath(), 0, 1986);
            } else {
                Log.d(TAG,"MESSAGE_CREATE_INSTALL_STATE_OBJECT-->mInstallHandler is null.");
            }
            boolean isValidWgt = false;
            ParcelFileDescriptor pFD = null;
            try {
                // An unreachable URI throws FileNotFoundException, caught at the end, after which
                // only the descriptor cleanup runs.
                pFD = FileEncryptionUtils.getEncryptionContext(mContext).getContentResolver().openFileDescriptor(wgtFileUri, "r");
                FileDescriptor fd = pFD.getFileDescriptor();

                if (fd != null && fd.valid()) {
                    Log.d(TAG,"uri is valid : "+ wgtFileUri.getPath());
                    try {
                        String [] infoList = createRequestIdInfo();
                        if(infoList != null) {
                            consumerPackageName = infoList[0];
                            appId = infoList[1];
                            appVersionName = infoList[2];
                            requestId = infoList[3];
                            Log.d(TAG,
                                    "handleWappsInstallResultResponse() : "
                                            + "consumerPackageName = " + consumerPackageName + ", appId = " + appId
                                            + ", appVersion = " + appVersionName + ", requestId = " + requestId);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    if(appId == null && consumerPackageName != null ) {
                        Log.d(TAG,"appId not present in config.xml, so creating custom appId.");
                        appId = "http://yourdomain/" + consumerPackageName;
                    }

                    // Example: the "0.0.0" from createRequestIdInfo becomes "00000000000" (3 + 3 +
                    // 5 digits), so the formatted version is only null for an unusable input.
                    String strAppVersion = changeWGTVersionFormat(appVersionName);
                    Log.d(TAG,"appId: "+appId+", formatted appVersion: " + strAppVersion);
                    String deviceID = getConnectedMACAddress();
                    if ((deviceID == null) || (appId == null) || (strAppVersion == null) || (consumerPackageName == null)) {
                        Log.d(TAG,"WGT only app install failed.");
                        if(deviceID == null) {
                            if (mInstallHandler != null) {
                                Log.d(TAG, "No SAP connection while installing  wgtonly from Samsung App store");
                                mInstallHandler.obtainMessage(1983, -1002, -1).sendToTarget();
                                autoUpdateInstallResponse("",0,2);
                            }
                            return;
                        }
                    } else if(from == 1) {
                        Log.d(TAG, "wgtOnly app installation from SamsungAppStore.");

                        //start copying wgt and writing shared preferences.
                        isValidWgt = true;

                        String savedFilePath = null;
                        String extensionType = "wgt";
                        // The kind folder follows the URI path suffix: anything not ending in
                        // "wgt" (case-insensitive) is filed under tpk.
                        if (wgtFileUri.getPath().toLowerCase().endsWith(extensionType)) {
                            extensionType = "wgt";
                        } else {
                            extensionType = "tpk";
                        }
                        String fileType = getDeviceType(deviceID);
                        savedFilePath = getSavedTizenFilePath(consumerPackageName, fileType, wgtFileUri, extensionType);
                        Log.d(TAG, "installwgt backupfilepath:" + savedFilePath);
                        // The recorded file path and the backup path are both the backup copy
                        // here, because the URI itself cannot serve as a file path.
                        saveDummyInstallPreferences(requestId, appId, savedFilePath, consumerPackageName, "empty", "empty", "empty", null, from, savedFilePath);
                        //Here we are start installing app on Gear after write the data to shared preferences.
                        installAppInternal(requestId, deviceID, savedFilePath, consumerPackageName, from);
                    }

                } else {
                    Log.d(TAG,"uri is invalid : "+ wgtFileUri.getPath());
                }

                // Unknown reason
                if(!isValidWgt && from == 1 && mInstallHandler != null) {
                    Log.d(TAG,"Wgt only install failed due to unknown reasons");
                    sendResultToSamsungApps(mInstallHandler, consumerPackageName, null, null, -1000, 1981);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (pFD != null) {
                        pFD.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG,"wgtOnly file path is null from samsung app store.");
        }
    }

    /**
     * File-path variant. Sources 1 and 6 copy the file into the backup area and install from the
     * copy; source 4 records and installs the given file itself. A non-null actionId replaces the
     * generated request id. A missing or empty file, or an unknown source, ends without an
     * install, and source 1 then gets -1000 with 1981.
     */
    @Override
    public void installWGT(String actionId, String wgtFilePath, int from) {
        Log.d(TAG, "installWGT(), wgtFilePath: " + wgtFilePath);
        String consumerAppPackageName = null;
        String appId = null;
        String appVersion = null;
        String requestId = null;
        boolean isValidWgtFile = false;
        if (wgtFilePath != null) {
            if (mInstallHandler != null && from == 1) {
                sendResultToSamsungApps(mInstallHandler, null, null, wgtFilePath, 0, 1986);
            } else {
                Log.d(TAG, "MESSAGE_CREATE_INSTALL_STATE_OBJECT-->mInstallHandler is null.");
            }
            File wgtFile = new File(wgtFilePath);
            // The file must exist, be a regular file and be non-empty before anything is recorded.
            if (wgtFile.exists() && wgtFile.length() > 0 && wgtFile.isFile()) {

                String[] requestIdInfo = null;
                try {
                    requestIdInfo = createRequestIdInfo();
                    if (requestIdInfo != null) {
                        consumerAppPackageName = requestIdInfo[0];
                        appId = requestIdInfo[1];
                        appVersion = requestIdInfo[2];
                        if (actionId != null) {
                            requestId = actionId;
                        } else {
                            requestId = requestIdInfo[3];
                        }
                        Log.d(TAG, "handleWappsInstallResultResponse() : consumerPackageName = " + consumerAppPackageName +
                                ", appId = " + appId + ", appVersion = " + appVersion + ", requestId = " + requestId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ((appId == null) && (consumerAppPackageName != null)) {
                    Log.d(TAG, "appId not present in config.xml, so creating custom appId.");
                    appId = "http://yourdomain/" + consumerAppPackageName;
                }
                appVersion = changeWGTVersionFormat(appVersion);
                Log.d(TAG, "appId: " + appId + ", formatted appVersion: " + appVersion);

                // No connection sends 1983 with -1002 and result 2 to the installation queue, and
                // returns without the generic failure report.
                final String deviceID = getConnectedMACAddress();

                if (deviceID != null && appId != null && appVersion != null &&
                        consumerAppPackageName != null) {
                    if ((from == 1) || (from == 6)) {
                        Log.d(TAG, "wgtOnly app installation from SamsungAppStore.");
                        isValidWgtFile = true;
                        // The kind folder follows the path suffix: "wgt" (case-insensitive) goes
                        // under wgt, everything else under tpk.
                        String signOrWgtorTpk = wgtFilePath.toLowerCase().endsWith("wgt") ? "wgt" : "tpk";
                        String deviceType = getDeviceType(deviceID);
                        String  backupfilepath = getSavedTizenFilePath(consumerAppPackageName , deviceType, wgtFilePath, signOrWgtorTpk);
                        Log.d(TAG, "installwgt backupfilepath:" + backupfilepath);
                        // The original path is recorded as the file path and the backup copy as
                        // the backup path; the install itself uses the copy.
                        saveDummyInstallPreferences(requestId, appId, wgtFilePath, consumerAppPackageName, "empty",
                                "empty", "empty", null, from, backupfilepath);
                        installAppInternal(requestId, deviceID, backupfilepath, consumerAppPackageName, from);
                    } else if (from == 4) {
                        Log.d(TAG, "wgtOnly app installation from Restore.");
                        isValidWgtFile = true;
                        saveDummyInstallPreferences(requestId, appId, wgtFilePath, consumerAppPackageName, "empty",
                                "empty", "empty", null, from, wgtFilePath);
                        installAppInternal(requestId, deviceID, wgtFilePath,  consumerAppPackageName, from);
                    }
                } else {
                    Log.d(TAG, "WGT only app install failed.");
                    if (deviceID == null) {
                        if (mInstallHandler != null) {
                            Log.d(TAG, "No SAP connection while installing  wgtonly from Samsung App store");
                            mInstallHandler.obtainMessage(1983,
                                    -1002, -1).sendToTarget();
                            autoUpdateInstallResponse("", 0, 2);
                        }
                        return;
                    }
                }
            } else {
                Log.d(TAG, "wgt file doesn't exist at path: " + wgtFilePath);
            }
            if (!isValidWgtFile) {
                if (from == 1 && mInstallHandler != null) {
                    Log.d(TAG, "Wgt only install failed due to unknown reasons");
                    sendResultToSamsungApps(mInstallHandler, consumerAppPackageName, null, null, -1000, 1981);
                }
            }
        } else {
            Log.d(TAG, "wgtOnly file path is null from samsung app store.");
        }
    }

    /**
     * Builds the four strings naming a standalone install from one currentTimeMillis value: [0]
     * "tizenapp_<t>", [1] that name behind a fixed URL-style prefix, [2] "0.0.0", [3]
     * "requestId_<t>". Example with t = 1700: "tizenapp_1700" and "requestId_1700". The array is
     * never null, and two calls within the same millisecond produce identical ids.
     */
    private String[] createRequestIdInfo() {
        Log.d(TAG, "createRequestIdInfo");
        long time = System.currentTimeMillis();
        String currentTime = String.valueOf(time);
        String requestIdInfo[] = new String[4];
        requestIdInfo[0] = "tizenapp_" + currentTime;
        requestIdInfo[1] = "http://yourdomain/" + requestIdInfo[0];
        requestIdInfo[2] = "0.0.0";
        requestIdInfo[3] = "requestId_" + currentTime;
        return requestIdInfo;
    }
    /**
     * Collects master-app details from the host package's manifest meta-data and forwards
     * everything to saveDummyInstallPreferences. Name and package are taken only when
     * master_app_name is present. The deeplink is the first present key in a fixed order: when
     * CommonUtils.isChinaModel() is true, the third-party URL key and then the store key;
     * otherwise the store key, the play-store key, then the third-party URL key. Missing values
     * stay "empty".
     */
    private void saveAppMetaData(final String deviceID, String installedhPackageName
            , String appFilePath, String consumerAppPackageName, String absolutePathOfWGTSignatureFile, int from
            , String requestId, String backupfilepath) {

        com.samsung.android.hostmanager.utils.Log.d(TAG, TAG + ": saveAppMetadata(" + deviceID + ", " + installedhPackageName + ", " + appFilePath + ", " + consumerAppPackageName + ", " + absolutePathOfWGTSignatureFile + ", " + from + ", " + requestId + ")");
        ApplicationInfo appInfo = null;
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        try {
            if (mContext != null) {
                // Without GET_META_DATA, metaData would be null and all master-app fields would
                // stay "empty".
                appInfo = mContext.getPackageManager().getApplicationInfo(installedhPackageName, android.content.pm.PackageManager.GET_META_DATA);
            } else {
                Log.d(TAG, "HMApplication context is null.");
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String master_app_name = "empty";
        String master_app_packagename = "empty";
        String master_app_deeplink = "empty";
        Bundle metaData = null;

        if (appInfo != null) {metaData = appInfo.metaData; };
        if (metaData != null && metaData.getString("master_app_name") != null) {
            Log.d(TAG, "installed watch app has master app.");
            master_app_name = metaData.getString("master_app_name");
            master_app_packagename = metaData.getString("master_app_packagename");
            Log.d(TAG, "masterAppName = " + master_app_name + ", masterAppPackageName =" + master_app_packagename);
        }
        // Example outside that region: meta-data holding only the play-store and third-party keys
        // yields the play-store link, because the store key is absent.
        if (CommonUtils.isChinaModel()) {
            if (metaData != null && metaData.getString("master_app_3rd_url_deeplink") != null) {
                master_app_deeplink = metaData.getString("master_app_3rd_url_deeplink");
            } else if (metaData != null && metaData.getString("master_app_samsungapps_deeplink") != null) {
                master_app_deeplink = metaData.getString("master_app_samsungapps_deeplink");
            }
        } else {
            if (metaData != null && metaData.getString("master_app_samsungapps_deeplink") != null) {
                master_app_deeplink = metaData.getString("master_app_samsungapps_deeplink");
            } else if (metaData != null && metaData.getString("master_app_playstore_deeplink") != null) {
                master_app_deeplink = metaData.getString("master_app_playstore_deeplink");
            } else if (metaData != null && metaData.getString("master_app_3rd_url_deeplink") != null) {
                master_app_deeplink = metaData.getString("master_app_3rd_url_deeplink");
            }
        }
        saveDummyInstallPreferences(requestId, installedhPackageName, appFilePath, consumerAppPackageName,
                master_app_name, master_app_packagename, master_app_deeplink, absolutePathOfWGTSignatureFile, from, backupfilepath);
    }

    /**
     * Records a standalone app in <model>_bnr_installed_wgt_only_app. A first entry stores appId,
     * version, version name, display name, package type, isNew true and _preload 0. A repeat entry
     * keeps the original fields, writes the new version under the _appUpdate keys, copies the old
     * _preload into _previous_preload and sets _preload to 2 when the old value was 1, 3, 5 or
     * missing (-1), else to 4. Example: old 0 → previous 0, new 4; old 1 → previous 1, new 2.
     */
    @Override
    public void saveWGTOnlyInstallPreferences(String consumerPackageName, String appId, String appVersion,
                                              String appVersionName, String installedAppName, int packageType) {
        Log.d(TAG, "saveWGTOnlyInstallPreferences(" + consumerPackageName + ", " + appId + ", " + appVersion + ", " + appVersionName + ", " + installedAppName + ")");
        com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences(" + consumerPackageName + ", " + appId + ", " + appVersion + ", " + appVersionName + ")");
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        String origin = "empty";
        Log.d(TAG, "saveWGTOnlyInstallPreferences:: deviceID : " + deviceID + "  / modelname : " + modelName + "origin" + origin);
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            final SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName +
                    "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            try {
                // A ClassCastException (the key holds a non-string) is caught, and the entry is
                // then handled as new.
                origin = prefs.getString(consumerPackageName + "_appId", "empty");
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor ed = prefs.edit();
            if (origin.equals("empty")) {
                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is empty start " + consumerPackageName);
                com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is empty start " + consumerPackageName);
                ed.putString(consumerPackageName + "_appId", appId);
                ed.putBoolean(consumerPackageName + "_isNew", true);
                ed.putString(consumerPackageName + "_appVersion", appVersion);
                ed.putString(consumerPackageName + "_appVersionName", appVersionName);
                ed.putString(consumerPackageName + "_installedAppName", installedAppName);
                ed.putInt(consumerPackageName + "_preload", 0);
                ed.putInt(consumerPackageName + "_packageType", packageType);
                ed.apply();
                String Pname = prefs.getString(consumerPackageName + "_appId", "empty");
                Boolean PisNew = prefs.getBoolean(consumerPackageName + "_isNew", true);
                String Pappversion = prefs.getString(consumerPackageName + "_appVersion", "empty");
                String Pappversioname = prefs.getString(consumerPackageName + "_appVersionName", "empty");
                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin set : appID: " + Pname + "/ isNew: " + PisNew + " / appversion: " + Pappversion + " / appversioname: " + Pappversioname);
                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is empty : Packagename : " + consumerPackageName);
            } else {
                Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is not empty start");
                com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences::  origin is not empty start");
                ed.putBoolean(consumerPackageName + "_isNew", false);
                ed.putString(consumerPackageName + "_appUpdateVersion", appVersion);
                ed.putString(consumerPackageName + "_appUpdateVersionName", appVersionName);
                int Ppreload = prefs.getInt(consumerPackageName + "_preload", -1);
                ed.putInt(consumerPackageName + "_previous_preload", Ppreload);
                // -1 is what getInt returns for a missing key, so an app with no earlier _preload
                // also lands in the value-2 branch.
                if (Ppreload != 1 && Ppreload != 3 && Ppreload != 5 && Ppreload != -1) {
                    ed.putInt(consumerPackageName + "_preload", 4);
                } else {
                    Log.d(TAG, "Consumer app may be already present in B side.");
                    ed.putInt(consumerPackageName + "_preload", 2);
                }
                ed.putInt(consumerPackageName + "_packageType", packageType);
                ed.apply();
                Log.d(TAG, "saveWGTOnlyInstallPreferences :: wgtOnly app " + consumerPackageName + " was already entered into pref: installed_wgt_only_app");
            }
        } else {
            Log.d(TAG, "saveWGTOnlyInstallPreferences :: HMApplication context is null.");
            com.samsung.android.hostmanager.pm.log.Log.d(TAG, "saveWGTOnlyInstallPreferences :: HMApplication context is null.");
        }
    }
    /**
     * Records one pending install in dummy_apk_installed, keyed by request id: the id joins the
     * "requestId" set, the id and host package map to each other, and source, file path, isNew,
     * master-app fields, optional signature path and backup path are stored as <id>_ keys. isNew
     * is false when the host package already has a mapping in any of the five per-model category
     * files. Without a backup path the file path is stored as the backup.
     */
    private void saveDummyInstallPreferences(String requestId, String installedhPackageName
            , String appFilePath, String consumerAppPackageName, String masterAppName, String masterAppPackageName
            , String masterAppDeeplink, String absolutePathOfWGTSignatureFile, int from, String backupfilepath) {
        Log.d(TAG, "saveDummyInstallPreferences()");
        boolean isNew = true;
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            SharedPreferences prefs_installed_clock_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName +
                    "_" + "bnr_installed_clock_app", Context.MODE_PRIVATE);
            SharedPreferences prefs_installed_wapp_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName +
                    "_" + "bnr_installed_wapp_app", Context.MODE_PRIVATE);
            SharedPreferences prefs_installed_font_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName +
                    "_" + "bnr_installed_font_app", Context.MODE_PRIVATE);
            SharedPreferences prefs_installed_tts_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName +
                    "_" + "bnr_installed_tts_app", Context.MODE_PRIVATE);
            SharedPreferences prefs_installed_ime_app = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName +
                    "_" + "bnr_installed_ime_app", Context.MODE_PRIVATE);
            if (!prefs_installed_clock_app.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefs_installed_wapp_app.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefs_installed_font_app.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefs_installed_tts_app.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            } else if (!prefs_installed_ime_app.getString(installedhPackageName, "empty").equals("empty")) {
                isNew = false;
            }
            Log.d(TAG, "Check pref installed_xxxx_app, (isNew: " + isNew + ")");
            final SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
            // The returned set is copied before adding, because the instance from getStringSet
            // must not be modified in place.
            Set<String> Set_origin = prefs.getStringSet("requestId", new HashSet<String>());
            Set<String> Set_update = new HashSet<String>();
            for (String name : Set_origin) {
                Log.d(TAG, "name: " + name + " in [set_origin] updating to [set_update]");
                Set_update.add(name);
            }
            int cnt = Set_update.size();
            Log.d(TAG, "PACKAGE_ADDED, dummy count = " + cnt);
            SharedPreferences.Editor ed = prefs.edit();
            Set_update.add(requestId);
            ed.putStringSet("requestId", Set_update);
            ed.putString(requestId , installedhPackageName);
            ed.putString(installedhPackageName, requestId);
            ed.putInt(requestId + "_from", from);
            ed.putString(requestId + "_filepath", appFilePath);
            ed.putBoolean(requestId + "_isNew", isNew);
            ed.putString(requestId + "_master_app_name", masterAppName);
            ed.putString(requestId + "_master_app_packagename", masterAppPackageName);
            ed.putString(requestId + "_master_app_deeplink", masterAppDeeplink);
            Log.d(TAG, "handleWappsInstallResultResponse(), Dummy insatlledhPackageName = " + installedhPackageName);
            if (absolutePathOfWGTSignatureFile != null) {
                ed.putString(requestId + "_signature_filepath", absolutePathOfWGTSignatureFile);
            }
            if (backupfilepath != null) {
                ed.putString(requestId + "_backup_filepath", backupfilepath);
            } else {
                ed.putString(requestId + "_backup_filepath", appFilePath);
            }
            ed.apply();
            Log.d(TAG, "Dummy Pref Value = " + installedhPackageName);
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
    }
    /**
     * Tells whether the installed phone package ships a consumer file in its asset root for the
     * connected platform: apk for "android", wgt for "tizen", an unknown platform or a missing
     * status manager. Unlike saveConsumerApp, tpk files are not accepted here. A missing package,
     * assets or listing failure gives false.
     */
    private boolean isGearAppExisted(String deviceID, String installedhPackageName) {
        Log.d(TAG, "isGearApp Existed= " + installedhPackageName);
        String[] files = null;
        AssetManager assetManager = null;
        Resources mApkResources = null;
        String checkPlatform = null, applicationExtension = "wgt";

        if (deviceID == null || deviceID.trim().isEmpty() ||
                deviceID.equals("00:00:00:00:00:00")) {
            deviceID = getConnectedMACAddress();
        }
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        try {
            if (mContext != null) {
                mApkResources = mContext.getPackageManager().getResourcesForApplication(installedhPackageName);
                if (mApkResources != null) {
                     assetManager = mApkResources.getAssets();
                }
            } else {
                Log.d(TAG, "HMApplication context is null.");
            }

        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (assetManager != null) {
            try {
                files = assetManager.list("");
            } catch (IOException e) {
                e.printStackTrace();
            }
            DeviceInfo deviceInfo = null;
            IStatusManager mStatusManager = null;
            try {
                mStatusManager = ManagerUtils.getStatusManager(deviceID);
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }
            if (mStatusManager != null) {
                deviceInfo = mStatusManager.getWearableStatus();
                if (deviceInfo != null) {
                    checkPlatform = deviceInfo.getDevicePlatform();
                }
                Log.d(TAG, "Connected platform: " + checkPlatform);
                if (checkPlatform != null) {
                    if (checkPlatform.equalsIgnoreCase("android")) {
                        Log.d(TAG, "Check for apk file.");
                        applicationExtension = "apk";
                    } else if (checkPlatform.equalsIgnoreCase("tizen")) {
                        Log.d(TAG, "Check for wgt file.");
                        applicationExtension = "wgt";
                    }
                } else {
                    Log.d(TAG, "Check for wgt file (unknown platform).");
                    applicationExtension = "wgt";
                }
            }
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String extension = getFileExtension(files[i]);
                    if (extension != null && extension.equalsIgnoreCase(applicationExtension)) {
                        Log.d(TAG, "consumer app available.");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Copies the consumer file out of the host package's assets into
     * <files>/PM_temp/<deviceType>/<name> and returns that path, or null. Without a requested name
     * the first asset whose extension matches the platform's (apk or wgt) or is tpk is taken; a
     * given gearFileName is opened as is, and a missing asset then ends in null through the caught
     * IOException.
     */
    @Override
    public String saveConsumerApp(String deviceId, String installedHPackageName, String gearFileName)
    {
        Log.d(TAG, "H application installed package name = " + installedHPackageName);

        InputStream consumerAppInputStream = null;
        String appFilePath = null, fileName = null;
        AssetManager assetManager = null;
        String platform = null, deviceType = null;
        if(deviceId == null || deviceId.trim().isEmpty() || deviceId.equals("00:00:00:00:00:00")) {
            deviceId = getConnectedMACAddress();
        }

        if(mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        try {
            if (mContext != null) {
                Resources mApkResources = mContext.getPackageManager().getResourcesForApplication(installedHPackageName);
                if (mApkResources != null) {
                    assetManager = mApkResources.getAssets();
                }
            } else {
                Log.d(TAG, "HMApplication context is null.");
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(assetManager != null) {
            String[] files = null;
            try {
                files = assetManager.list("");
            } catch (IOException e) {
                e.printStackTrace();
            }

            String appExt = "wgt";
            IStatusManager statusManager = null;
            try {
                statusManager = ManagerUtils.getStatusManager(deviceId);
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }

            if (statusManager != null) {
                DeviceInfo di = statusManager.getWearableStatus();
                if(di != null) {
                    platform = di.getDevicePlatform();
                    deviceType = di.getDeviceType();
                }
                Log.d(TAG, "Connected platform: " + platform);
                if (platform != null) {
                    if (platform.equalsIgnoreCase("android")) {
                        Log.d(TAG, "Check for apk file.");
                        appExt = "apk";
                    } else if (platform.equalsIgnoreCase("tizen")) {
                        Log.d(TAG, "Check for wgt file.");
                        appExt = "wgt";
                    }
                } else {
                    Log.d(TAG, "Check for wgt file (unknown platform).");
                }
            }

            if(files != null) {
                if (gearFileName == null) {
                    for (int cnt = 0; cnt < files.length; cnt++) {
                        String ext = getFileExtension(files[cnt]);
                        if (ext != null && (ext.equalsIgnoreCase(appExt) || ext.equalsIgnoreCase("tpk"))) {
                            // Gear applications : wgt, tpk; Android applications : apk
                            fileName = files[cnt];
                            Log.d(TAG, "consumer app available.");
                            break;
                        }
                    }
                } else {
                    fileName = gearFileName;
                }
            }
        }

        if(fileName != null) {
            FileOutputStream fosExternal = null;
            try {
                String pathToTempDir = getInternalPathToTempDir();
                if (pathToTempDir == null) {
                    return null;
                }

                String tempAppPath = pathToTempDir;
                // A null device type (no status available) keeps the file directly in PM_temp.
                if (deviceType != null) {
                    tempAppPath = pathToTempDir + File.separator + deviceType;
                }
                Log.d(TAG, "tempAppPath for saving consumer app:" + tempAppPath);

                File tempApkDir = new File(tempAppPath);
                boolean resMkdir = tempApkDir.exists();
                if (!resMkdir) {
                    resMkdir = tempApkDir.mkdirs();
                    Log.d(TAG, "created tempApkDir for saving consumer app = " + resMkdir);
                }

                if (resMkdir) {
                    tempApkDir.setReadable(true);
                    String tempAppFilePath = tempAppPath + File.separator + fileName;
                    File appFile = new File(tempAppFilePath);
                    appFile.setReadable(true);
                    FileOutputStream fosAppOut = new FileOutputStream(appFile);
                    fosExternal = fosAppOut;
                    consumerAppInputStream = assetManager.open(fileName);
                    // available() gates the copy: an empty asset leaves an empty file behind and
                    // returns null.
                    if (consumerAppInputStream != null && (consumerAppInputStream.available() > 0)) {
                        // Copied in 1 KB chunks; appFilePath is set only after the whole stream
                        // has been written and flushed.
                        byte[] data = new byte[1024];
                        int nbytes;
                        while ((nbytes = consumerAppInputStream.read(data)) != -1) {
                            fosAppOut.write(data, 0, nbytes);
                        }
                        fosAppOut.flush();
                        appFilePath = tempAppFilePath;
                        Log.d(TAG, "consumer file size: " + appFile.length());
                        Log.d(TAG, "Consumer app saved at: " + appFilePath);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if(fosExternal != null) {
                        fosExternal.close();
                    }
                    if (consumerAppInputStream != null) {
                        consumerAppInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if(platform != null) {
                Log.d(TAG, "Consumer app is not available in assets folder.");
            } else {
                Log.d(TAG, "Unable to locate consumer app from assets folder.");
            }
        }
        return appFilePath;
    }

    /**
     * Bundles the consumer file with a copy of its signature and returns the bundle's path, or
     * null when an input is null or missing or compression fails. The signature is first copied to
     * PM_temp/signature.zip; FileManager then compresses both into a file named after the consumer
     * file without its extension, in the same folder. Example: ".../PM_temp/T/face.wgt" → base
     * ".../PM_temp/T/face". On success the consumer file and the temporary copy are deleted, and
     * for sources 3 and 4 the signature file too.
     */
    @Override
    public String saveCompressedConsumerApp(String consumerAppPath, String pathOfWGTSignatureFile, int from) {

        Log.d(TAG, "saveCompressedConsumerApp()");
        String compressFilePath = null;
        boolean result = false;

        if (consumerAppPath != null && pathOfWGTSignatureFile != null) {
            result = true;
        }
        if (result) {
            File fw = new File(consumerAppPath);
            File fs = new File(pathOfWGTSignatureFile);
            String tempFilePath = createTempFilePathForWGTinApk();
            copyFile(pathOfWGTSignatureFile, tempFilePath);
            File tempFile = new File(tempFilePath);
            if (fw.exists() && tempFile.exists()) {

                String name = fw.getName();
                int index = name.lastIndexOf(".");
                // A name without a dot, or whose only dot is its first character, is kept whole.
                if (index > 0 && index < name.length())
                    name = name.substring(0, index);
                name = fw.getParent() + File.separator + name;
                List<String> files = new ArrayList<String>();
                files.add(consumerAppPath);
                files.add(tempFilePath);
                FileManager fm = new FileManager(files, name);

                if (fm.compress()) {
                    compressFilePath = fm.getCompressedFilePath();
                    Log.d(TAG, "Compressed file path: " + compressFilePath);
                    if (fw.exists() && !fw.delete()) {
                        Log.d(TAG, "Unable to delete wgt file at path: " + consumerAppPath);
                    }
                    deleteTempFile(tempFilePath);
                    // Source 4 gets a temporary signature copy from restoreTizenApp, so this
                    // deletion removes that copy and leaves the backed-up signature in place.
                    if((from == 4)|| (from == 3)) {
                        if (fs.exists() && !fs.delete()) {
                            Log.d(TAG, "Unable to delete signature file at path: " + pathOfWGTSignatureFile);
                        }
                    }
                }
                // FileManager's memory is released whether or not compression succeeded.
                fm.clearMemory();
            } else {
                Log.d(TAG, "consumerApp or, signature doesn't exist.");
            }
        }
        return compressFilePath;
    }

    /*********** Gets version of wgt only application ***********/
    @Override
    public String getWGTOnlyVersion(String consumerPackageName) {
        // Returns the formatted version of a standalone app, preferring _appUpdateVersion (written
        // when an update was recorded) over the original _appVersion; null for a null or empty
        // name or when neither is stored. The name is trimmed before the lookup.
        Log.d(TAG, "getWGTOnlyVersion(" + consumerPackageName + ")");

        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                    "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if(consumerPackageName != null && !consumerPackageName.isEmpty()) {
            consumerPackageName = consumerPackageName.trim();
            SharedPreferences mSAPerf = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(modelName + "_"
                            + "bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            String mVersion = null;
            String mUpdateVersion = mSAPerf.getString(consumerPackageName + "_" + "appUpdateVersion", null);
            String mServerVersion = mSAPerf.getString(consumerPackageName + "_" + "appVersion", null);

            if(mUpdateVersion != null) {
                mVersion = mUpdateVersion;
            } else {
                if(mServerVersion != null) {
                    mVersion = mServerVersion;
                }
            }
            return mVersion;
        } else {
            return null;
        }
    }

    /**
     * Same lookup for the display version string, through the _appUpdateVersionName and
     * _appVersionName keys.
     */
    @Override
    public String getWGTOnlyVersionName(String consumerPackageName) {
        Log.d(TAG, "getWGTOnlyVersionName(" + consumerPackageName + ")");

        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (consumerPackageName != null && !consumerPackageName.isEmpty()) {
            consumerPackageName = consumerPackageName.trim();
            SharedPreferences mSAPerf = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(modelName + "_"
                    + "bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            String mVersion = null;
            String mUpdateVersion = mSAPerf.getString(consumerPackageName + "_" + "appUpdateVersionName", null);
            String mServerVersion = mSAPerf.getString(consumerPackageName + "_" + "appVersionName", null);

            if(mUpdateVersion != null) {
                mVersion = mUpdateVersion;
            } else {
                if(mServerVersion != null) {
                    mVersion = mServerVersion;
                }
            }
            return mVersion;
        } else {
            return null;
        }
    }

    /**
     * Returns <files>/PM_temp/signature.zip after making sure the folder exists; the fixed name
     * means every call reuses the same temporary file. Null when the context is missing or the
     * folder can't be created.
     */
    private String createTempFilePathForWGTinApk() {
        String pathToTempDir;
        pathToTempDir = getInternalPathToTempDir();
        String tempAppPath, tempAppFilePath = null;
        if (pathToTempDir != null) {
            tempAppPath = pathToTempDir;
            Log.d(TAG, "tempAppPath for saving consumer app:" + tempAppPath);
            File tempApkDir = new File(tempAppPath);
            boolean resMkdir = tempApkDir.exists();
            if (!resMkdir) {
                resMkdir = tempApkDir.mkdirs();
                Log.d(TAG, "created tempApkDir for saving consumer app = " + resMkdir);
            }
            if (resMkdir) {
                tempApkDir.setReadable(true);
                tempAppFilePath = tempAppPath + File.separator + "signature.zip";
            }
        }
        return tempAppFilePath;
    }

    private void deleteTempFile(String filePath){
        Log.d(TAG, "deleteTempFile");
        File file = new File(filePath);
        if(file.exists()){
            if(!file.delete())
                Log.d(TAG, "deleteTempFile failed");
        }
    }


    /**
     * Byte copy in 1 KB chunks; every failure, including a missing source, is only printed,
     * leaving the target absent or partial.
     */
    private void copyFile(String filepath, String changedfilepath){

        InputStream in = null;
        OutputStream out = null;

        try {
            File srcFile = new File(filepath);
            File destFile = new File(changedfilepath);

            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);

            byte[] buf = new byte[1024];
            int len;
            while((len=in.read(buf)) > 0)
                out.write(buf, 0, len);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(in != null)
                    in.close();
                if(out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every stored field of one standalone app from the per-model standalone preference,
     * including the update and previous-preload fields when present.
     */
    private void deleteAppVersionForSync(String packageName) {
        Log.d(TAG, "deleteAppVersionForSync packageName:" + packageName);
        com.samsung.android.hostmanager.pm.log.Log.d(TAG, "deleteAppVersionForSync packageName:" + packageName);
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        SharedPreferences mSAPerf = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(modelName + "_"
                + "bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
        int previous_Preload = mSAPerf.getInt(packageName + "_" + "previous_preload", -1);
        String appUpdateVersionName = mSAPerf.getString(packageName + "_" + "appUpdateVersionName", null);
        String appUpdateVersion = mSAPerf.getString(packageName + "_" + "appUpdateVersion", null);
        SharedPreferences.Editor wgtOnlyEditor = mSAPerf.edit();
        wgtOnlyEditor.remove(packageName + "_" + "appId");
        wgtOnlyEditor.remove(packageName + "_" + "appVersion");
        wgtOnlyEditor.remove(packageName + "_" + "appVersionName");
        wgtOnlyEditor.remove(packageName + "_" + "isNew");
        wgtOnlyEditor.remove(packageName + "_" + "preload");
        wgtOnlyEditor.remove(packageName + "_" + "installedAppName");
        if(previous_Preload != -1){
            wgtOnlyEditor.remove(packageName + "_" + "previous_preload");
        }
        if(appUpdateVersionName != null) {
            wgtOnlyEditor.remove(packageName + "_" + "appUpdateVersionName");
        }
        if(appUpdateVersion != null) {
            wgtOnlyEditor.remove(packageName + "_" + "appUpdateVersion");
        }
        wgtOnlyEditor.remove(packageName + "_" + "packageType");
        wgtOnlyEditor.apply();
    }


    /**
     * The same store handler is also given to ICHostManager, so both report to one target.
     */
    @Override
    public void setCheckInstallStatusHandler(HMSamsungAppStoreService.HMInstallStateHandler handler) {
        Log.d(TAG, "setCheckInstallStatusHandler(" + handler + ")");
        mInstallHandler = handler;
        ICHostManager.getInstance().setInstallStatusHandler(handler);
    }

    @Override
    public void setCheckGearStateHandler(HMSamsungAppStoreService.HMGearStateHandler handler) {
        Log.d(TAG, "setCheckGearStateHandler(" + handler + ")");
        mGearStateHandler = handler;
    }

    @Override
    public void setListener(HMSetupHandler handler) {
        mHMSetupHandler = handler;
    }

    /**
     * Forwards a clock uninstall result to the setup handler as message 6003 with the keys
     * "bPackageName" and "reson"; handleIfUninstallFromGearManager passes 1 for success and 3 when
     * the package is still in its unfinished-uninstall set.
     */
    public void onClockUninstallResultReceived(String packageName, int reason) {

        Log.d(TAG, "onClockUninstalledResultReceived: bPackageName= " + packageName);
        if(mHMSetupHandler != null) {
            Message msg = Message.obtain(mHMSetupHandler, 6003);
            Bundle data = new Bundle();
            data.putString("bPackageName", packageName);
            data.putInt("reson", reason);
            msg.setData(data);
            msg.sendToTarget();
        } else {
            Log.d(TAG, "mHMSetupHandler is null.");
        }
    }

    /**
     * Same as the clock variant, but with message 6007 for wapp uninstalls.
     */
    public void onWappUninstallResultReceived(String packageName, int reason) {

        Log.d(TAG, "onWappUninstallResultReceived: bPackageName= " + packageName);
        if(mHMSetupHandler != null) {
            Message msg = Message.obtain(mHMSetupHandler, 6007);
            Bundle data = new Bundle();
            data.putString("bPackageName", packageName);
            data.putInt("reson", reason);
            msg.setData(data);
            msg.sendToTarget();
        } else {
            Log.d(TAG, "mHMSetupHandler is null.");
        }
    }

    /**
     * Fans one uninstall result out to the store (message 2504, with the reason as returnCode
     * unless it is 0) and to the setup handler (6008 with device id, package, reason and request
     * type).
     */
    @Override
    public void onWearableAppUninstallResultReceived(String deviceId, String packageName, int installType, int reason) {
        Log.d(TAG, "onWearableAppUninstallResultReceived(" + packageName + ", " + installType + ", " + reason + ")");
        Log.d(TAG, "onWearableAppUninstallResultReceived()isFromAppStore" + mIsFromAppStore );
        if(mInstallHandler != null) {
            sendResultToSamsungApps(mInstallHandler, packageName, null,
                    null,
                    reason,
                    2504);
        } else {
            Log.d(TAG, "onWearableAppUninstallResultReceived mInstallHandler is null");
        }

        if(mHMSetupHandler != null) {
            Message msg = Message.obtain(mHMSetupHandler, 6008);
            Bundle data = new Bundle();
            data.putString("deviceId", deviceId);
            data.putString("bPackageName", packageName);
            data.putInt("reson", reason);
            data.putInt("uninstallRequestType", installType);
            msg.setData(data);
            msg.sendToTarget();
        } else {
            Log.d(TAG, "onWearableAppUninstallResultReceived(), mHMSetupHandler is null.");
        }

    }

    /**
     * Splits at the last dot only, since the lookahead requires a run of non-dot characters to the
     * end, and returns the part after it. Examples: "a.b.wgt" → "wgt"; "readme" has no dot and
     * comes back whole; "file." also comes back whole, because nothing follows the dot; null gives
     * null.
     */
    @Nullable
    private String getFileExtension(String filePath) {
        String fileExt = null;
        Log.d(TAG, "getFileExtension()");
        if(filePath != null) {
            String[] tokens = filePath.split("\\.(?=[^\\.]+$)");
            fileExt = tokens[tokens.length-1];
            Log.d(TAG, "File Extension: " + fileExt);
        }
        return fileExt;
    }

    /**
     * Reads the host app's own unknown-sources setting, stored as the string "true" or "false"
     * under unknown_sources in bnr_hm_shared_preference. Anything Boolean.parseBoolean doesn't
     * read as true, including a missing value, counts as not permitted. This is separate from the
     * system setting checked by checkUnknownSourceInDevice.
     */
    private boolean isUnknownSourcePermitted() {
        Log.d(TAG, "isUnknownSourcePermitted()");
        boolean isPermit = false;

        if(mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
            String permitFlag = pref.getString("unknown_sources", String.valueOf(false));
            isPermit = Boolean.parseBoolean(permitFlag);
        } else {
            Log.d(TAG, "HMApplication context is null, can't determine permission.");
        }
        Log.d(TAG, "Unknown source permit = " + isPermit);
        return isPermit;
    }

    /**
     * Asks the UI by broadcast to show the unknown-source alert; mPMResultReceiver expects the
     * answer as UNKNOWN_SOURCE_RESULT carrying extras of the same names plus a result.
     */
    private void showUnknownSourceDialog(String h_packageName, String deviceID, boolean isVulnerableApp) {
        Log.d(TAG, "showUnknownSourceDialog(): packageName=" + h_packageName);
        Intent intent = new Intent("com.samsung.android.gearoplugin.SHOW_UNKNOWN_SOURCE_ALERT");
        intent.putExtra("h_packageName", h_packageName);
        intent.putExtra("deviceID", deviceID);
        intent.putExtra("isVulnerableApp", isVulnerableApp);
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            BroadcastHelper.sendBroadcast(mContext, intent);
        } else {
            Log.d(TAG,
                    "HMApplication context is null, can't send braodcast intent for unknown source dialog");
        }
    }

    /**
     * Ordinary unknown-source dialog, without the vulnerable flag.
     */
    private void showUnknownSourceDialog(String h_packageName, String deviceID) {
        showUnknownSourceDialog(h_packageName, deviceID, false);
    }

    /**
     * Registers for both result actions and requires senders to hold the host manager's access
     * permission, so broadcasts from apps without it are not delivered. Called from the
     * constructor.
     */
    public void registerUnknownSourceReceiver() {
        Log.d(TAG, "registerUnknownSourceReceiver()");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT");
        filter.addAction("com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT");
        if (mContext != null) {
            mContext.registerReceiver(mPMResultReceiver, filter,
                    "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        } else {
            Log.d(TAG, "registerUnknownSourceReceiver()--> mContext is null.");
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught and logged.
     */
    @Override
    public void unregisterUnknownSourceReceiver() {
        Log.d(TAG, "unregisterUnknownSourceReceiver()");
        try {
            if (mContext != null) {
                mContext.unregisterReceiver(mPMResultReceiver);
            } else {
                Log.d(TAG, "unregisterUnknownSourceReceiver()--> mContext is null.");
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Exception while unregisterUnknownSourceReceiver()");
        }
    }

    /**
     * <encrypted files dir>/PM_temp, used for extracted consumer files and the temporary signature
     * copy; not created here.
     */
    private String getInternalPathToTempDir() {
        Log.d(TAG, "getInternalPathToTempDir()");
        String path = null;
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            path = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir()
                    .getAbsolutePath() + File.separator + "PM_temp";
        } else {
            Log.d(TAG, "Context is null, can't get internal path.");
        }
        return path;
    }

    /**
     * <encrypted files dir>/PM_backup/<dir>, with dir appended as given; the backup-copy methods
     * check their final paths with isInsideDir or isInsideDirectory.
     */
    private String getInternalPathToDataDir(String dir) {
        Log.d(TAG, "getInternalPathToDataDir()");
        String path = null;
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            path = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir()
                    .getAbsolutePath() + File.separator + "PM_backup" + File.separator + dir;
        } else {
            Log.d(TAG, "context is null, can't get internal path.");
        }
        return path;
    }

    @Override
    public String changeWGTVersionFormat(String wgtVersion) {
        String version = null;
        if (wgtVersion != null) {
            StringBuilder versionBuilder = new StringBuilder();
            String[] versions = wgtVersion.split("\\.");

            // Major and minor are padded to 3 digits, build to 5; extra parts are ignored
            int l = versions.length;
            if (l > 3) {
                l = 3;
            }
            String zero = "";
            switch (l) {
                case 1:
                    zero = prependZero(versions[0].trim(), 3);
                    versionBuilder.append(zero);
                    break;
                case 2:
                    zero = prependZero(versions[0].trim(), 3);
                    String innerZero = prependZero(versions[1].trim(), 3);
                    versionBuilder.append(zero).append(innerZero);
                    break;
                case 3:
                    zero = prependZero(versions[0].trim(), 3);
                    String innerZero1 = prependZero(versions[1].trim(), 3);
                    String innerZero2 = prependZero(versions[2].trim(), 5);
                    versionBuilder.append(zero).append(innerZero1).append(innerZero2);
                    break;
                // Reached only when split yields no parts, as for "." or "...", in which case null
                // is returned.
                default:
                    return version;
            }

            version = versionBuilder.toString();
        }
        return version;
    }

    /**
     * Left-pads with zeros up to finalLength and never truncates: ("7", 3) → "007", ("12345", 3) →
     * "12345"; null stays null.
     */
    private String prependZero(String toAdd, int finalLength) {
        String add = toAdd;
        if (toAdd != null) {
            StringBuilder zeroBuilder = new StringBuilder();
            int delta = finalLength - toAdd.length();
            while (delta > 0) {
                zeroBuilder.append('0');
                delta--;
            }
            zeroBuilder.append(toAdd);
            add = zeroBuilder.toString();
        }
        return add;
    }

    /**
     * True only for a standalone app (isWgtOnlyApp) that also has a host mapping in at least one
     * of the five per-model category files; everything else, including a null name or a missing
     * context, is false.
     */
    @Override
    public boolean isWgtOnlyAppInstalled(String packageName) {
        Log.d(TAG, "isWgtOnlyAppInstalled(" + packageName + ")");
        String connectedDeviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, connectedDeviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        boolean result = false;
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            if (packageName != null) {
                if (isWgtOnlyApp(packageName)) {
                    SharedPreferences prefsInstalledClock =
                            FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                                    modelName + "_bnr_installed_clock_app", Context.MODE_PRIVATE);
                    SharedPreferences prefsInstalledWapp =
                            FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                                    modelName + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
                    SharedPreferences prefsInstalledFont =
                            FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                                    modelName + "_bnr_installed_font_app", Context.MODE_PRIVATE);
                    SharedPreferences prefsInstalledTTSapp =
                            FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                                    modelName + "_bnr_installed_tts_app", Context.MODE_PRIVATE);
                    SharedPreferences prefsInstalledIMEapp =
                            FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                                    modelName + "_bnr_installed_ime_app", Context.MODE_PRIVATE);

                    String clockBpackageName = prefsInstalledClock.getString(packageName, "empty");
                    String wappBpackageName = prefsInstalledWapp.getString(packageName, "empty");
                    String fontBpackageName = prefsInstalledFont.getString(packageName, "empty");
                    String ttsBpackageName = prefsInstalledTTSapp.getString(packageName, "empty");
                    String imeBpackageName = prefsInstalledIMEapp.getString(packageName, "empty");

                    if (clockBpackageName.equals("empty") && wappBpackageName.equals("empty")
                            && fontBpackageName.equals("empty") && ttsBpackageName.equals("empty")
                            && imeBpackageName.equals("empty")) {
                        result = false;
                        Log.d(TAG, "isWGTOnlyInstalled is not installed " + fontBpackageName);
                    } else {
                        result = true;
                    }
                } else {
                    Log.d(TAG, packageName + " is not a wgtOnly app.");
                }
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        return result;
    }

    /**
     * A package counts as standalone when <model>_bnr_installed_wgt_only_app holds a
     * <package>_appId entry; the name is trimmed first, so " com.x " matches "com.x". The model
     * comes from the wearable connected at call time.
     */
    @Override
    public boolean isWgtOnlyApp(String packageName) {
        Log.d(TAG, "isWgtOnlyApp(" + packageName + ")");
        String connectedDeviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, connectedDeviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        boolean result = false;
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            if (packageName != null) {
                packageName = packageName.trim();
                SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                        modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
                String appId = prefs.getString(packageName + "_appId", "empty");
                Log.d(TAG, "packageName: " + packageName + ", appId: " + appId);
                if (!appId.equals("empty")) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                Log.d(TAG, "packageName is null.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        Log.d(TAG, "isWgtOnlyApp result(" + result + ")");
        return result;
    }

    /**
     * Copies a saved package file into PM_backup/temp[/<destDeviceId>] and returns the copy's
     * path, or null on any failure. The copy is named after the part of the source name following
     * its last underscore, else after the trimmed label. Examples: "com.a_face.wgt" → "face.wgt";
     * "face.wgt" (no underscore) or "com.a_" (nothing after it) → the label, such as
     * "signature.zip" from restoreTizenApp; with no label the source name is kept.
     */
    @Override
    public String getTemporaryPath(String destDeviceId, String pkgPath, String label) {
        Log.d(TAG, "getTemporaryPath(" + destDeviceId + ", " + pkgPath + ", " + label + ")");
        String toPath = null;
        if (destDeviceId == null) {
            destDeviceId = "";
        }
        if (pkgPath != null) {
            destDeviceId = destDeviceId.trim();
            pkgPath = pkgPath.trim();
            if (!pkgPath.isEmpty()) {
                File fromFile = new File(pkgPath);
                if (fromFile.exists()) {
                    String parentDir = null;
                    if (destDeviceId.isEmpty()) {
                        parentDir = this.getInternalPathToDataDir("temp");
                    } else {
                        parentDir = this.getInternalPathToDataDir("temp" + File.separator
                                + destDeviceId);
                    }
                    if (parentDir != null) {
                        File toParentDir = new File(parentDir);
                        boolean isTempDirCreated = toParentDir.exists();
                        if (!isTempDirCreated) {
                            isTempDirCreated = toParentDir.mkdirs();
                            if (!isTempDirCreated) {
                                Log.d(TAG, "Unable to create directory: " + parentDir);
                            }
                        }
                        if (isTempDirCreated) {
                            toParentDir.setReadable(true);
                            String toChildName = fromFile.getName();
                            int index = toChildName.lastIndexOf("_");
                            index++;
                            if (index > 0 && index < toChildName.length()) {
                                toChildName = toChildName.substring(index);
                            } else if (label != null) {
                                toChildName = label.trim();
                            }
                            String toPathName = parentDir + File.separator + toChildName;
                            File toFile = new File(toPathName);
                            toFile.setReadable(true);

                            FileInputStream fin = null;
                            FileOutputStream fout = null;
                            FileChannel src = null;
                            FileChannel dest = null;
                            try {
                                fin = new FileInputStream(fromFile);
                                fout = new FileOutputStream(toFile);
                                // An empty source file creates an empty copy but returns null.
                                if (fin.available() > 0) {
                                    src = fin.getChannel();
                                    dest = fout.getChannel();
                                    long size = src.size();
                                    if (src.transferTo(0, size, dest) > 0) {
                                        toPath = toPathName;
                                        Log.d(TAG, "Tizen file size: " + toFile.length());
                                        Log.d(TAG, "Tizen file saved at: " + toPath);
                                    }
                                    fout.flush();
                                }
                            } catch (IllegalArgumentException iae) {
                                iae.printStackTrace();
                            } catch (NonReadableChannelException nrce) {
                                nrce.printStackTrace();
                            } catch (NonWritableChannelException nwce) {
                                nwce.printStackTrace();
                            } catch (ClosedChannelException cce) {
                                cce.printStackTrace();
                            } catch (IOException ioe) {
                                ioe.printStackTrace();

                            } finally {
                                if (fin != null) {
                                    try {
                                        fin.close();
                                    } catch (IOException ioe) {
                                        ioe.printStackTrace();
                                    }
                                }
                                if (fout != null) {
                                    try {
                                        fout.close();
                                    } catch (IOException ioe) {
                                        ioe.printStackTrace();
                                    }
                                }
                                if (dest != null) {
                                    try {
                                        dest.close();
                                    } catch (IOException ioe) {
                                        ioe.printStackTrace();
                                    }
                                }
                                if (src != null) {
                                    try {
                                        src.close();
                                    } catch (IOException ioe) {
                                        ioe.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "parentDir is null.");
                    }
                } else {
                    Log.d(TAG, "No such file exists: " + pkgPath);
                }
            }
        }
        return toPath;
    }

    /**
     * String form of the containment check that also accepts the directory itself. Example: dir
     * /d/wgt accepts /d/wgt and /d/wgt/T but rejects /d/wgt2 and /d/wgt/../x; null inputs or an
     * IOException give false.
     */
    private static boolean isInsideDir(String dirPath, String path) {
        if (dirPath == null || path == null) {
            return false;
        }
        try {
            String dir = new File(dirPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dir) || target.startsWith(dir.endsWith(File.separator) ? dir : dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * File-path twin of the URI copy: copies an existing file into
     * <files>/PM_backup/<kind>[/<recipe>]/<package>_<fileName> and returns that path, or null.
     * Example: package "com.a", recipe "T", kind "wgt", file "/x/face.wgt" →
     * .../PM_backup/wgt/T/com.a_face.wgt. Both the recipe folder and the final file must stay
     * inside their parent folders, so a recipe of "../../x" is rejected.
     */
    private String getSavedTizenFilePath(String packageName, String recipeName, String tizenFilePath, String fileNameStartsWith) {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        FileChannel source = null;
        FileChannel destination = null;
        String savedPath = null;

        Log.d(TAG, "getSavedTizenFilePath(" + packageName + ", " + recipeName + ", " + tizenFilePath + ", " + fileNameStartsWith + ")");
        if (recipeName == null) {
            recipeName = "";
        }
        if ((packageName == null) || (tizenFilePath == null) || (fileNameStartsWith == null)) {
            return savedPath;
        }
        packageName = packageName.trim();
        recipeName = recipeName.trim();
        tizenFilePath = tizenFilePath.trim();
        fileNameStartsWith = fileNameStartsWith.trim();
        if (packageName.isEmpty() || tizenFilePath.isEmpty() || fileNameStartsWith.isEmpty()) {
            return savedPath;
        }

        File tizenFile = new File(tizenFilePath);
        if (!tizenFile.exists()) {
            Log.d(TAG, "No such file exists: " + tizenFilePath);
            return savedPath;
        }
        String parentDir = null;
        String targetDir = null;
        if (recipeName.isEmpty()) {
            targetDir = fileNameStartsWith;
        } else {
            targetDir = fileNameStartsWith + File.separator + recipeName;
        }
        parentDir = this.getInternalPathToDataDir(targetDir);
        if (parentDir == null) {
            Log.d(TAG, "parentDir is null.");
            return savedPath;
        }
        // The recipe check runs only when a recipe is given; without one parentDir is the kind
        // folder itself, which the final-path check still covers.
        if (!recipeName.isEmpty() && !isInsideDir(this.getInternalPathToDataDir(fileNameStartsWith), parentDir)) {
            Log.d(TAG, "Invalid recipe name: " + recipeName);
            return savedPath;
        }

        File pDir = new File(parentDir);
        boolean dirReady = pDir.exists();
        if (!dirReady) {
            dirReady = pDir.mkdirs();
            if (!dirReady) {
                Log.d(TAG, "Unable to create directory: " + parentDir);
            }
        }
        if (!dirReady) {
            return savedPath;
        }

        pDir.setReadable(true);
        String targetFilePath = parentDir + File.separator + packageName + "_" + tizenFile.getName();
        if (!isInsideDir(parentDir, targetFilePath)) {
            Log.d(TAG, "Invalid target file path for package: " + packageName);
            return savedPath;
        }
        File destFile = new File(targetFilePath);
        destFile.setReadable(true);

        try {
            fin = new FileInputStream(tizenFile);
            fout = new FileOutputStream(destFile);
            // A zero-length source creates the empty destination but returns null.
            if (fin.available() > 0) {
                source = fin.getChannel();
                destination = fout.getChannel();
                if (source.transferTo(0L, source.size(), destination) > 0L) {
                    savedPath = targetFilePath; //File saved
                    Log.d(TAG, "Tizen file size: " + destFile.length());
                    Log.d(TAG, "Tizen file saved at: " + savedPath);
                }
                fout.flush();
            }
        } catch (IllegalArgumentException argExc) {
            argExc.printStackTrace();
        } catch (NonReadableChannelException filExc) {
            filExc.printStackTrace();
        } catch (NonWritableChannelException filExc) {
            filExc.printStackTrace();
        } catch (ClosedChannelException filExc) {
            filExc.printStackTrace();
        } catch (IOException filExc) {
            filExc.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (destination != null) {
                try {
                    destination.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return savedPath;
    }

    /**
     * Computes, and creates the folder for, the backup location a file of this name would get,
     * without copying anything. The kind is wgt when the name ends in "wgt" (case-insensitive),
     * else tpk, and a null package gets a fixed default prefix. Example: package "com.a", recipe
     * "T", name "face.WGT" → .../PM_backup/wgt/T/com.a_face.WGT. Returns null when the recipe or
     * name would leave the folder.
     */
    @Override
    public String getBackUpFilePath(String packageName, String recipeName, String tizenFileName) {
        Log.d(TAG, "getBackUpFilePath(" + packageName + ", " + recipeName + ", " + tizenFileName + ")");
        if (recipeName == null) {
            recipeName = "";
        }
        if (tizenFileName == null) {
            Log.d(TAG, "fileName is null.");
            return null;
        }

        String fileNameStartsWith = "tpk";
        if (tizenFileName.toLowerCase().endsWith("wgt")) {
            fileNameStartsWith = "wgt";
        }
        if (packageName == null) {
            packageName = "FromGear";
        }
        String targetPath = null;
        if (packageName != null) {
            packageName = packageName.trim();
            recipeName = recipeName.trim();
            if (!packageName.isEmpty() && !fileNameStartsWith.isEmpty()) {
                String parentDir = null;
                String targetDir = null;
                if (recipeName.isEmpty()) {
                    targetDir = fileNameStartsWith;
                } else {
                    targetDir = fileNameStartsWith + File.separator + recipeName;
                }
                parentDir = this.getInternalPathToDataDir(targetDir);
                if (parentDir == null) {
                    Log.d(TAG, "parentDir is null.");
                } else if (!recipeName.isEmpty() && !isInsideDir(this.getInternalPathToDataDir(fileNameStartsWith), parentDir)) {
                    Log.d(TAG, "Invalid recipe name: " + recipeName);
                } else {
                    File pDir = new File(parentDir);
                    boolean dirReady = pDir.exists();
                    if (!dirReady) {
                        dirReady = pDir.mkdirs();
                        if (!dirReady) {
                            Log.d(TAG, "Unable to create directory: " + parentDir);
                        }
                    }
                    if (dirReady) {
                        String candidatePath = parentDir + File.separator + packageName + "_" + tizenFileName;
                        if (isInsideDir(parentDir, candidatePath)) {
                            targetPath = candidatePath;
                        } else {
                            Log.d(TAG, "Invalid backup file name: " + tizenFileName);
                        }
                    }
                }
            }
        }
        return targetPath;
    }

    /**
     * Returns the saved signature path of a non-standalone app from
     * <model>_bnr_installed_wgt_sign_data: "" when none was recorded, null for standalone apps or
     * a null name. restoreTizenApp relies on the difference: "" reinstalls without a signature and
     * reports 2, null does the same but reports 3.
     */
    @Override
    public String getSignatureFilePath(String packageName, String recipeName) {
        Log.d(TAG, "getSignatureFilePath(" + packageName + ", " + recipeName + ")");
        String signPath = null;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String gearModelName = PrefUtils.getPreferenceWithFilename(this.mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (this.mContext == null) {
            this.mContext = HMApplication.getAppContext();
        }
        if (this.mContext == null) {
            Log.d(TAG, "HMApplication context is null.");
            return signPath;
        }
        if (packageName != null) {
            packageName = packageName.trim();
            if (this.isWgtOnlyApp(packageName)) {
                Log.d(TAG, "Signature file is not applicable for wgtOnly app.");
            } else {
                String fileName = gearModelName + "_bnr_installed_wgt_sign_data";
                SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(fileName, Context.MODE_PRIVATE);
                signPath = sp.getString(packageName + "_sign_path", "empty");
                if (signPath.equals("empty")) {
                    signPath = "";
                    Log.d(TAG, "App-->" + packageName + " was installed via ApplicationManager; no signature file is available.");
                }
                Log.d(TAG, "packageName: " + packageName + ", signPath: " + signPath);
            }
        }
        if (signPath == null) {
            Log.d(TAG, "Signature file could not be found for app: " + packageName);
        }
        return signPath;
    }

    /**
     * Returns the saved wgt path of a standalone app (<package>_wgt_path in the same sign-data
     * preference), or null when not recorded, not standalone or on a null name.
     */
    @Override
    public String getWgtFilePath(String packageName, String recipeName) {
        Log.d(TAG, "getWgtFilePath(" + packageName + ", " + recipeName + ")");
        String wgtPath = null;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String gearModelName = PrefUtils.getPreferenceWithFilename(this.mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (this.mContext == null) {
            this.mContext = HMApplication.getAppContext();
        }
        if (this.mContext == null) {
            Log.d(TAG, "HMApplication context is null.");
            return wgtPath;
        }
        if (packageName != null) {
            packageName = packageName.trim();
            if (isWgtOnlyApp(packageName)) {
                String fileName = gearModelName + "_bnr_installed_wgt_sign_data";
                SharedPreferences mSettings = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(fileName, Context.MODE_PRIVATE);
                wgtPath = mSettings.getString(packageName + "_wgt_path", null);
                Log.d(TAG, "packageName: " + packageName + ", wgtPath: " + wgtPath);
            } else {
                Log.d(TAG, "wgtOnly file is not applicable for other than wgtOnly app; get it from provider.");
            }
        }
        if (wgtPath == null) {
            Log.d(TAG, "wgtOnly file could not be found for app: " + packageName);
        }
        return wgtPath;
    }

    /**
     * Keeps the recorded signature path and the file on disk in step. A new path different from
     * the recorded one deletes the old file first; the new path is stored only if its file exists,
     * otherwise the record is removed and false returned. A null path removes the record and
     * deletes the recorded file, returning true. Standalone apps return false. Example: recorded
     * /b/s1, new existing /b/s2 → /b/s1 deleted, /b/s2 stored, true.
     */
    private boolean updateSignatureFilePath(String packageName, String recipeName, String signPath) {
        Log.d(TAG, "updateSignatureFilePath(" + packageName + ", " + recipeName + ", " + signPath + ")");
        com.samsung.android.hostmanager.pm.log.Log.d(TAG, "updateSignatureFilePath(" + packageName + ", " + recipeName + ", " + signPath + ")");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String gearModelName = PrefUtils.getPreferenceWithFilename(this.mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        boolean rc = false;
        if (this.mContext == null) {
            this.mContext = HMApplication.getAppContext();
        }
        if (this.mContext == null) {
            Log.d(TAG, "HMApplication context is null.");
            return rc;
        }
        if (packageName != null) {
            packageName = packageName.trim();
            if (this.isWgtOnlyApp(packageName)) {
                Log.d(TAG, "Signature file is not applicable for wgtOnly app.");
            } else {
                String fileName = gearModelName + "_bnr_installed_wgt_sign_data";
                SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(fileName, Context.MODE_PRIVATE);
                String prevSignPath = sp.getString(packageName + "_sign_path", "empty").trim();
                File prevSigFile = null;
                SharedPreferences.Editor editor = sp.edit();
                if (signPath != null) {
                    signPath = signPath.trim();
                    if (!signPath.equals(prevSignPath)) {
                        prevSigFile = new File(prevSignPath);
                        if (prevSigFile.exists() && !prevSigFile.delete()) {
                            Log.d(TAG, "Unable to delete previously saved signature file at: " + prevSignPath);
                        }
                    }
                    File sigFile = new File(signPath);
                    if (sigFile.exists()) {
                        editor.putString(packageName + "_sign_path", signPath);
                        rc = true;
                    } else {
                        Log.d(TAG, "packageName: " + packageName + "-->signature file path is invalid.");
                        editor.remove(packageName + "_sign_path");
                    }
                } else {
                    if (!prevSignPath.equals("empty")) {
                        editor.remove(packageName + "_sign_path");
                        prevSigFile = new File(prevSignPath);
                        if (prevSigFile.exists() && !prevSigFile.delete()) {
                            Log.d(TAG, "Unable to delete signature file at: " + prevSignPath);
                        }
                    }
                    rc = true;
                }
                editor.apply();
            }
        }
        return rc;
    }

    /**
     * Same bookkeeping as updateSignatureFilePath, for the <package>_wgt_path of standalone apps;
     * non-standalone apps return false.
     */
    @Override
    public boolean updateWgtFilePath(String packageName, String recipeName, String wgtPath) {
        Log.d(TAG, "updateWgtFilePath(" + packageName + ", " + recipeName + "), " + wgtPath);
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String gearModelName = PrefUtils.getPreferenceWithFilename(this.mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        boolean rc = false;
        if (this.mContext == null) {
            this.mContext = HMApplication.getAppContext();
        }
        if (this.mContext == null) {
            Log.d(TAG, "HMApplication context is null.");
            return rc;
        }
        if (packageName != null) {
            packageName = packageName.trim();
            if (this.isWgtOnlyApp(packageName)) {
                String fileName = gearModelName + "_bnr_installed_wgt_sign_data";
                SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(fileName, Context.MODE_PRIVATE);
                String prevWgtPath = sp.getString(packageName + "_wgt_path", "empty").trim();
                File prevWgtFile = null;
                SharedPreferences.Editor editor = sp.edit();
                if (wgtPath != null) {
                    wgtPath = wgtPath.trim();
                    if (!wgtPath.equals(prevWgtPath)) {
                        prevWgtFile = new File(prevWgtPath);
                        if (prevWgtFile.exists() && !prevWgtFile.delete()) {
                            Log.d(TAG, "Unable to delete previously saved wgtOnly file at: " + prevWgtPath);
                        }
                    }
                    File wgtFile = new File(wgtPath);
                    if (wgtFile.exists()) {
                        editor.putString(packageName + "_wgt_path", wgtPath);
                        rc = true;
                    } else {
                        Log.d(TAG, "packageName: " + packageName + "-->wgtOnly file path is invalid.");
                        editor.remove(packageName + "_wgt_path");
                    }
                } else {
                    if (!prevWgtPath.equals("empty")) {
                        editor.remove(packageName + "_wgt_path");
                        prevWgtFile = new File(prevWgtPath);
                        if (prevWgtFile.exists() && !prevWgtFile.delete()) {
                            Log.d(TAG, "Unable to delete wgtOnly file at: " + prevWgtPath);
                        }
                    }
                    rc = true;
                }
                editor.apply();
            } else {
                Log.d(TAG, "wgtOnly file is not applicable for other than wgtOnly app; get it from provider.");
            }
        }
        return rc;
    }

    /**
     * An app is restorable when its host package is installed on the phone, or else when it has a
     * standalone record whose _preload value is 0, 2, 3, 4, 5 or 6; a missing record, _preload 1
     * (written for preloaded entries) or -1 means not restorable.
     */
    @Override
    public boolean isEligibleForRestore(String hPackageName, String bPackageName) {
        Log.d(TAG, "isEligibleForRestore(" + hPackageName + ", " + bPackageName + ")");
        boolean result = false;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            SharedPreferences appEntries = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app",
                    Context.MODE_PRIVATE);
            try {
                if (hPackageName != null) {
                    result = CommonUtils.isInstalledApplication(mContext, hPackageName);
                }
                if (!result) {
                    result = !"empty".equals(appEntries.getString(bPackageName + "_appId",
                            "empty"));
                    if (result) {
                        int preload = appEntries.getInt(bPackageName + "_preload", -1);
                        result = preload == 2
                                || preload == 5 || preload == 3
                                || preload == 0 || preload == 4
                                || preload == 6;
                    }
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "isEligibleForRestore(), mContext is null.");
        }
        return result;
    }

    /**
     * Restores one app after a backup restore and returns a REQ_RESTORE_ code. A standalone record
     * with _preload 0, 2, 4 or 7 and no installed host package reinstalls the saved wgt through
     * installWGT with source 4 (2), clearing the record when the file is gone (1). An installed
     * host package reinstalls its payload with the saved signature (2), without one when none was
     * recorded (2), or without one when the record is missing or stale (3). Anything else stays 1.
     */
    @Override
    public int restoreTizenApp(String hPackageName, String bPackageName) {
        Log.d(TAG, "restoreTizenApp(" + hPackageName + ", " + bPackageName + ")");
        int result = 1;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        String deviceType = null;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            // The device type also selects the recipe folder, although the path lookups below read
            // only the per-model preferences.
            deviceType = getDeviceType(getConnectedMACAddress());
            SharedPreferences appEntries = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app",
                    Context.MODE_PRIVATE);
            int preload = appEntries.getInt(bPackageName + "_preload", -1);
            if ((preload == 2
                    || preload == 0
                    || preload == 4
                    || preload == 7)
                    && !CommonUtils.isInstalledApplication(mContext, hPackageName)) {
                Log.d(TAG, "wgtOnly app restore request.");

                // First check if wgt file exists.
                String wgtFilePath = getWgtFilePath(bPackageName, deviceType);
                if (wgtFilePath != null) {
                    wgtFilePath = wgtFilePath.trim();
                    File wgtFile = new File(wgtFilePath);
                    if (wgtFile.exists()) {
                        installWGT(wgtFilePath, 4);
                        result = 2;
                    } else {
                        Log.d(TAG, "Invalid backup for wgt file to restore app: " + bPackageName);
                        updateWgtFilePath(bPackageName, deviceType, null);
                    }
                } else {
                    Log.d(TAG, "Unable to get backup for wgt file to restore app: " + bPackageName);
                }
            } else if (CommonUtils.isInstalledApplication(mContext, hPackageName)) {
                Log.d(TAG, "wgtInApk app restore request.");
                // First check if signature file exists.
                String signatureFilePath = getSignatureFilePath(hPackageName, deviceType);
                if (signatureFilePath != null) {
                    signatureFilePath = signatureFilePath.trim();
                    if (signatureFilePath.isEmpty()) {
                        installApp(getConnectedMACAddress(), hPackageName, null, 4);
                        result = 2;
                    } else {
                        File signatureFile = new File(signatureFilePath);
                        if (signatureFile.exists()) {
                            // The signature is copied to PM_backup/temp/<deviceType> first, so the
                            // source-4 cleanup in saveCompressedConsumerApp deletes that copy
                            // rather than the backup.
                            String tempSignedApkPath = getTemporaryPath(deviceType, signatureFilePath, "signature.zip");
                            installAppWithSignature(getConnectedMACAddress(), hPackageName, 4, tempSignedApkPath);
                            result = 2;
                        } else {
                            Log.d(TAG, "Invalid backup for signature file to restore app: " + hPackageName);
                            // A recorded signature whose file is gone is cleared before
                            // reinstalling without one.
                            updateSignatureFilePath(hPackageName, deviceType, null);
                            installApp(getConnectedMACAddress(), hPackageName, null, 4);
                            result = 3;
                        }
                    }
                } else {
                    Log.d(TAG, "Unable to get backup for signature file to restore app: " + hPackageName);
                    installApp(getConnectedMACAddress(), hPackageName, null, 4);
                    result = 3;
                }
            } else {
                Log.d(TAG, "restoreTizenApp(), Invalid restore request.");
            }
        } else {
            Log.d(TAG, "restoreTizenApp(), mContext is null.");
        }
        return result;
    }

    /**
     * Removes every field of a standalone app's record, not its wgt file; false when the app has
     * no record or there is no context.
     */
    @Override
    public boolean removeWgtOnlyAppData(String bPackageName) {
        Log.d(TAG, "removeWgtOnlyAppData(" + bPackageName + ")");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        boolean result = false;
        if (isWgtOnlyApp(bPackageName)) {
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }
            if (mContext != null) {
                SharedPreferences appEntries = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = appEntries.edit();
                editor.remove(bPackageName + "_appId");
                editor.remove(bPackageName + "_isNew");
                editor.remove(bPackageName + "_appVersion");
                editor.remove(bPackageName + "_appVersionName");
                editor.remove(bPackageName + "_installedAppName");
                editor.remove(bPackageName + "_preload");
                editor.remove(bPackageName + "_previous_preload");
                editor.remove(bPackageName + "_appUpdateVersion");
                editor.remove(bPackageName + "_appUpdateVersionName");

                editor.remove(bPackageName + "_packageType");
                editor.apply();
                result = true;
            } else {
                Log.d(TAG, "HMApplication context is null");
            }
        } else {
            Log.d(TAG, "Application: " + bPackageName + " is not the wgtOnly app; can't remove the wgt file data.");
        }
        return result;
    }

    /**
     * Deletes a standalone app's saved wgt file and its _wgt_path record through updateWgtFilePath
     * with a null path.
     */
    @Override
    public boolean removeWgtFromTizenData(String bPackageName) {
        Log.d(TAG, "removeWgtFromTizenData(" + bPackageName + ")");
        boolean result = false;
        if (isWgtOnlyApp(bPackageName)) {
            result = updateWgtFilePath(bPackageName, getDeviceType(getConnectedMACAddress()), null);
        } else {
            Log.d(TAG, "Application: " + bPackageName + " is not the wgtOnly app; can't remove the wgt file.");
        }
        return result;
    }

    /**
     * Counterpart for apps with a host package: deletes the saved signature file and its record.
     */
    @Override
    public boolean removeSignFromTizenData(String hPackageName) {
        Log.d(TAG, "removeSignFromTizenData(" + hPackageName + ")");
        boolean result = false;
        if (!isWgtOnlyApp(hPackageName)) {
            result = updateSignatureFilePath(hPackageName, getDeviceType(getConnectedMACAddress()), null);
        } else {
            Log.d(TAG, "Application: " + hPackageName + " is wgtOnly app; no signature file is applicable.");
        }
        return result;
    }

    /**
     * Wearable device type from StatusUtils, trimmed, with null turned into "" so it can serve
     * directly as an optional path level.
     */
    @Override
    public String getDeviceType(String deviceId) {
        com.samsung.android.hostmanager.utils.Log.d(TAG, "getDeviceType(" + deviceId + ")");
        String deviceType = StatusUtils.getDeviceType(deviceId);
        if (deviceType == null) {
            deviceType = "";
        } else {
            deviceType = deviceType.trim();
        }
        Log.d(TAG, "getDeviceType()-->" + deviceType);
        return deviceType;
    }

    /**
     * Builds one line per wearable app and clock from the setup lists in the form
     * package||formattedVersion||rawVersion||removable||name. Example:
     * "com.a||00100200003||1.2.3||true||Face". A package already emitted is skipped when it
     * appears again, with apps taking precedence over clocks. Side effects: the standalone
     * preference is rebuilt by addEntriesInInstalledWgtOnly(false) and both setup caches are
     * dropped.
     */
    @Override
    public List<String> getInstalledWGTPackageInfo() {
        Log.d(TAG, "Read packages info from setupManager");
        final String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        long timeStart = System.currentTimeMillis();
        List<String> packagesInfo = new ArrayList<String>();
        ArrayList<String> packageNameList = new ArrayList<String>();
        getWappsSetUpList(deviceId);
        getClocksSetupList(deviceId);
        if (this.wappsSetupList != null) {
            int wappsSetupListSize = this.wappsSetupList.size();
            for (int i = 0; i < wappsSetupListSize; i++) {
                MyAppsSetup eachWApp = this.wappsSetupList.get(i);
                if (eachWApp != null) {
                    // isRemovable reads these same cached lists, which is why both are loaded
                    // before the loops and cleared only at the end.
                    if (packageNameList != null && !packageNameList.contains(eachWApp.getPackageName())) {
                        StringBuilder eachPackagesInfo = new StringBuilder();
                        eachPackagesInfo.append(eachWApp.getPackageName()).append("||").append(changeWGTVersionFormat(eachWApp.getVersion())).append("||").append(eachWApp.getVersion());
                        String isRemoveStr = String.valueOf(isRemovable(deviceId, eachWApp.getPackageName()));
                        if (isRemoveStr != null && !"null".equals(isRemoveStr)) {
                            eachPackagesInfo.append("||").append(isRemoveStr);
                        }
                        eachPackagesInfo.append("||").append(eachWApp.getName());
                        com.samsung.android.hostmanager.pm.log.Log.d(TAG, "Adding " + eachPackagesInfo.toString() + " to packages info list.");
                        packagesInfo.add(eachPackagesInfo.toString());
                        packageNameList.add(eachWApp.getPackageName());
                    } else {
                        Log.d(TAG, "skip for duplecate : " + eachWApp.getPackageName());
                    }
                }
            }
        }
        if (clocksSetupList != null) {
            int clockSetupListSize = clocksSetupList.size();
            for (int i = 0; i < clockSetupListSize; i++) {
                ClocksSetup eachWApp = clocksSetupList.get(i);
                if (eachWApp != null) {
                    if (packageNameList != null && !packageNameList.contains(eachWApp.getPackageName())) {
                        StringBuilder eachPackagesInfo = new StringBuilder();
                        eachPackagesInfo.append(eachWApp.getPackageName()).append("||").append(changeWGTVersionFormat(eachWApp.getVersion())).append("||").append(eachWApp.getVersion());
                        String isRemoveStr = String.valueOf(isRemovable(deviceId, eachWApp.getPackageName()));
                        if (isRemoveStr != null && !"null".equals(isRemoveStr)) {
                            eachPackagesInfo.append("||").append(isRemoveStr);
                        }
                        eachPackagesInfo.append("||").append(eachWApp.getClockName());
                        com.samsung.android.hostmanager.pm.log.Log.d(TAG, "Adding " + eachPackagesInfo.toString() + " to packages info list.");
                        packagesInfo.add(eachPackagesInfo.toString());
                        packageNameList.add(eachWApp.getPackageName());
                    } else {
                        Log.d(TAG, "skip the app : " + eachWApp.getPackageName());
                    }
                }
            }
        }
        Log.d(TAG, "WGT only package count: " + packagesInfo.size());
        long timeEnd = System.currentTimeMillis();
        addEntriesInInstalledWgtOnly(false);
        Log.d(TAG, "processing time : " + ((timeEnd - timeStart) / 1000.0));
        this.wappsSetupList = null;
        this.clocksSetupList = null;
        return packagesInfo;
    }

    /**
     * Rebuilds <model>_bnr_installed_wgt_only_app from the parsed installed-app list. Each app
     * gets an appId (fixed prefix plus the app name with spaces removed, or the package name when
     * there is no name), version name, formatted version, display name, and _preload 1 when
     * preloaded or 0 otherwise. With isReset only preloaded apps are written. Nothing is cleared
     * when the list is empty or unreadable; afterwards stale update-list entries are pruned.
     */
    @Override
    public void addEntriesInInstalledWgtOnly(boolean isReset) {
        Log.d(TAG, "addEntriesInInstalledWgtOnly(" + isReset + ")");

        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {

            HashMap<String, WatchAppInfo> installedPackages = getInstalledAppInfo();
            if (installedPackages == null || installedPackages.isEmpty()) {
                Log.d(TAG, "addEntriesInInstalledWgtOnly(), Unable to get installed app info or, empty list.");
                return;
            }
            SharedPreferences appEntries = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appEntries.edit();
            // The clear is applied at once and the same editor then collects the new entries, so
            // any extra keys such as _skipDeepLink or _packageType disappear on every rebuild.
            editor.clear();
            editor.apply();

            Set<Map.Entry<String, WatchAppInfo>> entries = installedPackages.entrySet();
            for (Map.Entry<String, WatchAppInfo> entry : entries) {
                if (entry != null) {
                    String packageName = entry.getKey();
                    if (!TextUtils.isEmpty(packageName)) {
                        WatchAppInfo watchAppInfo = entry.getValue();
                        Log.d(TAG, watchAppInfo + "");
                        if (watchAppInfo != null) {
                            String versionNm = null;
                            String appName = watchAppInfo.getAppName();
                            String appId = null;

                            if (appName == null) {
                                appId = "http://yourdomain/" + packageName;
                            } else {
                                // Example: app name "My Face" gives the appId suffix "MyFace".
                                appId = "http://yourdomain/" + (appName.replaceAll(" ", ""));
                            }
                            versionNm = watchAppInfo.getVersionName();
                            String version = changeWGTVersionFormat(versionNm);
                            boolean preloadFlag = watchAppInfo.getPreloadStatus();
                            if (isReset) {
                                // On reset only preloaded apps are recorded.
                                if (preloadFlag) {
                                    editor.putString(packageName + "_appId", appId);
                                    editor.putBoolean(packageName + "_isNew", false);
                                    editor.putString(packageName + "_appVersionName", versionNm);
                                    editor.putString(packageName + "_appVersion", version);
                                    editor.remove(packageName + "_appUpdateVersionName");
                                    editor.remove(packageName + "_appUpdateVersion");
                                    editor.putString(packageName + "_installedAppName", appName);
                                    editor.putInt(packageName + "_preload", 1);
                                } else {
                                    Log.d(TAG, "Skipped downloaded app: " + packageName);
                                }
                            } else {
                                editor.putString(packageName + "_appId", appId);
                                editor.putBoolean(packageName + "_isNew", true);
                                editor.putString(packageName + "_appVersionName", versionNm);
                                editor.putString(packageName + "_appVersion", version);
                                editor.remove(packageName + "_appUpdateVersionName");
                                editor.remove(packageName + "_appUpdateVersion");
                                editor.putString(packageName + "_installedAppName", appName);
                                if (!preloadFlag) {
                                    editor.putBoolean(packageName + "_isNew", true);
                                    editor.putInt(packageName + "_preload", 0);
                                } else {
                                    editor.putBoolean(packageName + "_isNew", false);
                                    editor.putInt(packageName + "_preload", 1);
                                }
                            }
                        }
                    }
                }
            }
            editor.apply();
            // Runs after the rebuild so the pruning compares the update list against the new
            // records.
            deleteUpdateAppListForSync();
        } else {
            Log.d(TAG, "addEntriesInInstalledWgtOnly(), HMApplication context is null.");
        }
    }

    /**
     * Merges the parsed installed-app list into the standalone preference without clearing it.
     * apkBInstalledList starts as every package already recorded there. A recorded package gets
     * its version refreshed, into the _appUpdate keys when an update was recorded before, else
     * into the base keys, and is taken off the list. An unrecorded package is added unless a
     * category file maps it to a host package installed on the phone. Whatever remains on the list
     * is no longer on the watch and loses its fields, unless the "packageName" set of
     * dummy_apk_installed still holds it.
     */
    @Override
    public void updateEntriesInInstalledWgtOnly() {
        Log.d(TAG, "updateEntriesInInstalledWgtOnly()");
        WearableDeviceFactory factoryInstance = WearableDeviceFactory.getInstance();
        String connectedDevId = factoryInstance.getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(this.mContext, connectedDevId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (this.mContext == null) {
            this.mContext = HMApplication.getAppContext();
        }
        if (this.mContext != null) {
            HashMap<String, WatchAppInfo> xmlList = getInstalledAppInfo();
            if (xmlList != null) {
                Log.d(TAG, new StringBuilder().append("xmlList size :").append(xmlList.size()).toString());
            } else {
                Log.d(TAG, "xmlList size is null");
            }
            if (xmlList == null || xmlList.isEmpty()) {
                Log.d(TAG, "updateEntriesInInstalledWgtOnly(), Unable to get installed app info or, empty list.");
                return;
            }
            Set<Map.Entry<String, WatchAppInfo>> entrySet = xmlList.entrySet();
            HashSet<String> apkBInstalledList = new HashSet<>();
            setAllBPackageList(apkBInstalledList);
            SharedPreferences.Editor mEditor = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(new StringBuilder().append(modelName).append("_").append("bnr_installed_wgt_only_app").toString(), Context.MODE_PRIVATE).edit();
            SharedPreferences mPrefs = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(new StringBuilder().append(modelName).append("_").append("bnr_installed_clock_app").toString(), Context.MODE_PRIVATE);
            SharedPreferences mPrefsWapp = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(new StringBuilder().append(modelName).append("_").append("bnr_installed_wapp_app").toString(), Context.MODE_PRIVATE);
            SharedPreferences mPrefsFont = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(new StringBuilder().append(modelName).append("_").append("bnr_installed_font_app").toString(), Context.MODE_PRIVATE);
            SharedPreferences mPrefsTTSapp = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(new StringBuilder().append(modelName).append("_").append("bnr_installed_tts_app").toString(), Context.MODE_PRIVATE);
            SharedPreferences mPrefsIMEapp = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(new StringBuilder().append(modelName).append("_").append("bnr_installed_ime_app").toString(), Context.MODE_PRIVATE);
            for (Map.Entry<String, WatchAppInfo> entry : entrySet) {
                if (!(entry == null || TextUtils.isEmpty(entry.getKey()))) {
                    String packageName = entry.getKey();
                    WatchAppInfo info = entry.getValue();
                    SharedPreferences appPrefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(new StringBuilder().append(modelName).append("_").append("bnr_installed_wgt_only_app").toString(), Context.MODE_PRIVATE);
                    String oldUpdateVersion = appPrefs.getString(new StringBuilder().append(packageName).append("_appUpdateVersion").toString(), null);
                    boolean isBInstalledPackage = apkBInstalledList.contains(packageName);
                    Log.d(TAG, new StringBuilder().append(info).append(", entryStatus = ").append(isBInstalledPackage).toString());
                    if (info != null) {
                        String version_name = info.getVersionName();
                        if (isBInstalledPackage) {
                            String appUpdateVersion = changeWGTVersionFormat(version_name);
                            if (oldUpdateVersion != null) {
                                mEditor.putString(new StringBuilder().append(packageName).append("_appUpdateVersion").toString(), appUpdateVersion);
                                mEditor.putString(new StringBuilder().append(packageName).append("_appUpdateVersionName").toString(), version_name);
                            } else {
                                mEditor.putString(new StringBuilder().append(packageName).append("_appVersionName").toString(), version_name);
                                mEditor.putString(new StringBuilder().append(packageName).append("_appVersion").toString(), appUpdateVersion);
                            }
                            apkBInstalledList.remove(packageName);
                        } else {
                            String appUpdateVersion = changeWGTVersionFormat(version_name);
                            String label = info.getAppName();
                            String appId;
                            if (label == null) {
                                appId = new StringBuilder().append("http://yourdomain/").append(packageName).toString();
                            } else {
                                appId = new StringBuilder().append("http://yourdomain/").append(label.replaceAll(" ", "")).toString();
                            }
                            boolean isPreload = info.getPreloadStatus();
                            // Host-side companion package, if one is recorded for this watch app
                            String clockpackagename = null;
                            String clockCompanion = mPrefs.getString(packageName, "empty");
                            String wappCompanion = mPrefsWapp.getString(packageName, "empty");
                            String fontCompanion = mPrefsFont.getString(packageName, "empty");
                            String ttsCompanion = mPrefsTTSapp.getString(packageName, "empty");
                            String imeCompanion = mPrefsIMEapp.getString(packageName, "empty");
                            if (!clockCompanion.equals("empty")) {
                                clockpackagename = clockCompanion;
                            } else if (!wappCompanion.equals("empty")) {
                                clockpackagename = wappCompanion;
                            } else if (!fontCompanion.equals("empty")) {
                                clockpackagename = fontCompanion;
                            } else if (!ttsCompanion.equals("empty")) {
                                clockpackagename = ttsCompanion;
                            } else if (!imeCompanion.equals("empty")) {
                                clockpackagename = imeCompanion;
                            }
                            // A standalone entry is written only when no installed host package
                            // accounts for the watch package.
                            if (clockpackagename == null || !CommonUtils.isInstalledApplication(this.mContext, clockpackagename)) {
                                mEditor.putString(new StringBuilder().append(packageName).append("_appId").toString(), appId);
                                mEditor.putString(new StringBuilder().append(packageName).append("_appVersionName").toString(), version_name);
                                mEditor.putString(new StringBuilder().append(packageName).append("_appVersion").toString(), appUpdateVersion);
                                mEditor.putString(new StringBuilder().append(packageName).append("_installedAppName").toString(), label);
                                if (isPreload) {
                                    mEditor.putBoolean(new StringBuilder().append(packageName).append("_isNew").toString(), false);
                                    mEditor.putInt(new StringBuilder().append(packageName).append("_preload").toString(), 1);
                                } else {
                                    mEditor.putBoolean(new StringBuilder().append(packageName).append("_isNew").toString(), true);
                                    mEditor.putInt(new StringBuilder().append(packageName).append("_preload").toString(), 0);
                                }
                            }
                        }
                    }
                }
            }
            int bInstalledPackageSize = apkBInstalledList.size();
            if (bInstalledPackageSize > 0) {
                for (String apkName : apkBInstalledList) {
                    SharedPreferences pendingPrefs = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
                    Set<String> pendingSet = pendingPrefs.getStringSet("packageName", new HashSet<>());
                    if (!pendingSet.contains(apkName)) {
                        Log.d(TAG, new StringBuilder().append("updateEntriesInInstalledWgtOnly(), ").append(apkName).append(" is no more installed on watch side.").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_appId").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_isNew").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_appVersion").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_appVersionName").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_installedAppName").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_preload").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_previous_preload").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_appUpdateVersion").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_appUpdateVersionName").toString());
                    }
                }
            }
            mEditor.apply();
            return;
        }
        Log.d(TAG, "updateEntriesInInstalledWgtOnly(), HMApplication context is null.");
    }

    /**
     * Collects the package names recorded in the standalone preference by parsing its XML file in
     * shared_prefs directly: every string entry whose name ends in "_appId" contributes the part
     * before that suffix. Example: "com.a_appId" adds "com.a". A missing file leaves the set
     * unchanged.
     */
    private void setAllBPackageList(HashSet<String> bPackageList) {
        Log.d(TAG, new StringBuilder().append("setAllBPackageList(").append(bPackageList).append(")").toString());
        String connectedDevId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(this.mContext, connectedDevId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (this.mContext == null) {
            this.mContext = HMApplication.getAppContext();
        }
        if (this.mContext != null) {
            String parentInternalDir = FileEncryptionUtils.getEncryptionContext(this.mContext).getFilesDir().getAbsolutePath();
            // Strip the trailing "/files" to reach the app data directory holding shared_prefs
            String internalFilePath = new StringBuilder().append(parentInternalDir.substring(0, parentInternalDir.length() - 6)).append(File.separator).append("shared_prefs").append(File.separator).append(modelName).append("_").append("bnr_installed_wgt_only_app").append(".xml").toString();
            File appInfoFile = new File(internalFilePath);
            if (appInfoFile == null || !appInfoFile.exists()) {
                Log.d(TAG, new StringBuilder().append("setAllBPackageList(), ").append(appInfoFile.getAbsolutePath()).append(" is invalid input source.").toString());
                return;
            }
            InputStream inputSource = null;
            try {
                inputSource = new BufferedInputStream(new FileInputStream(appInfoFile));
                NodeList nodelist = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputSource).getElementsByTagName("map");
                Element map = (Element) nodelist.item(0);
                NodeList appNodelist = map.getElementsByTagName("string");
                int appNodelistLength = appNodelist.getLength();
                Log.d(TAG, new StringBuilder().append("setAllBPackageList(), String entries count = ").append(appNodelistLength).toString());
                for (int i = 0; i < appNodelistLength; i++) {
                    String appFlag = ((Element) appNodelist.item(i)).getAttribute("name");
                    Log.d(TAG, new StringBuilder().append("setAllBPackageList(), appFlag: ").append(appFlag).toString());
                    if (appFlag != null && appFlag.endsWith("_appId")) {
                        bPackageList.add(appFlag.substring(0, appFlag.lastIndexOf("_appId")));
                    }
                }
                if (inputSource != null) {
                    try {
                        inputSource.close();
                    } catch (IOException e) {
                        Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e.getMessage()).toString());
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e.getMessage()).toString());
                if (inputSource != null) {
                    try {
                        inputSource.close();
                    } catch (IOException closeException) {
                        Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(closeException.getMessage()).toString());
                    }
                }
            } catch (SAXException e) {
                Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e.getMessage()).toString());
                if (inputSource != null) {
                    try {
                        inputSource.close();
                    } catch (IOException closeException) {
                        Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(closeException.getMessage()).toString());
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e.getMessage()).toString());
                if (inputSource != null) {
                    try {
                        inputSource.close();
                    } catch (IOException closeException) {
                        Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(closeException.getMessage()).toString());
                    }
                }
            } catch (DOMException e) {
                Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e.getMessage()).toString());
                if (inputSource != null) {
                    try {
                        inputSource.close();
                    } catch (IOException closeException) {
                        Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(closeException.getMessage()).toString());
                    }
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e.getMessage()).toString());
                if (inputSource != null) {
                    try {
                        inputSource.close();
                    } catch (IOException closeException) {
                        Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(closeException.getMessage()).toString());
                    }
                }
            } catch (Throwable th) {
                if (inputSource != null) {
                    try {
                        inputSource.close();
                    } catch (IOException closeException) {
                        Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(closeException.getMessage()).toString());
                    }
                }
                // Any other Throwable closes the stream and then leaves unchanged through
                // rethrow$.
                throw rethrow$(th);
            }
        } else {
            Log.d(TAG, "setAllBPackageList(), HMApplication context is null.");
        }
    }

    /**
     * Maps a package type to the list files to parse: 0 reads all five (clock, wapp, font, TTS,
     * IME), 1 to 5 one each in that order. Any other value gives a one-element array holding null,
     * so the built path ends in "null" and getInstalledAppInfo handles it like any other missing
     * file.
     */
    private String[] getPathsByPackageType(int packageType) {
        String[] fileList = null;
        switch (packageType) {
            case 0:
                fileList = new String[]{"clocklist.xml", "wapplist.xml", "fontlist.xml", "ttslist.xml", "imelist.xml"};
                break;
            case 1:
                fileList = new String[]{"clocklist.xml"};
                break;
            case 2:
                fileList = new String[]{"wapplist.xml"};
                break;
            case 3:
                fileList = new String[]{"fontlist.xml"};
                break;
            case 4:
                fileList = new String[]{"ttslist.xml"};
                break;
            case 5:
                fileList = new String[]{"imelist.xml"};
                break;
            default:
                fileList = new String[1];
                break;
        }
        Log.d(TAG, new StringBuilder().append("getPathsByPackageType, result [").append(Arrays.toString(fileList)).append("] for packageType [").append(packageType).append("]").toString());
        return fileList;
    }

    /**
     * Reads all five category lists.
     */
    @Override
    public HashMap<String, WatchAppInfo> getInstalledAppInfo() {
        return getInstalledAppInfo(0);
    }

    /**
     * Parses the list files under <files>/<deviceType>/ into a map keyed by package name. Each
     * item contributes AppName, PackageName, Version, PreLoad, ClassName and ImageFileName; items
     * without a package name are skipped, and a later item with the same package replaces the
     * earlier one. Returns null when the device type is empty, no file exists or the setup manager
     * is missing; a parse error keeps what was read so far. Every call also refreshes
     * mAllInstalledGearPackages.
     */
    @Override
    public HashMap<String, WatchAppInfo> getInstalledAppInfo(int type) {
        Log.d(TAG, "Read apps info at connection time.");

        HashMap<String, WatchAppInfo> watchAppInfoList = null;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            String connectedDeviceType = getDeviceType(connectedDeviceId);

            if(!TextUtils.isEmpty(connectedDeviceType)) {

                ArrayList<FileInputStream> allInput = new ArrayList<FileInputStream>();
                String listPath[] = getPathsByPackageType(type);

                for (String listFileName : listPath) {
                    final String path = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath()+
                            File.separator + connectedDeviceType + File.separator + listFileName;

                    File file = new File(path);

                    if (file.exists() && file.isFile()) {
                        try {
                            allInput.add(new FileInputStream(path));
                            Log.d(TAG, path + " successfully added.");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d(TAG, path + " doesn't exist.");
                    }
                }

                ISetupManager setupmgr = ManagerUtils.getSetupMgr(mDeviceId);
                if (setupmgr != null) {
                    // Parsing holds the setup manager's monitor, so it is serialized with any
                    // other code that synchronizes on the same object.
                    synchronized (setupmgr) {
                        try {
                            final int size = allInput.size();
                            Log.d(TAG, "getInstalledAppInfo() , size =" + size);

                            if(size <= 0) {
                                Log.d(TAG, "Nothing to parse; No input.");
                            } else {
                                watchAppInfoList = new HashMap<String, WatchAppInfo>();

                                // One pull parser serves all files, since setInput resets it for
                                // each stream; namespace processing is off, so tag names are
                                // compared exactly as written.
                                XmlPullParser parser = Xml.newPullParser();
                                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                                        false);

                                for (int idx = 0; idx < size; idx++) {
                                    parser.setInput(allInput.get(idx), null);
                                    while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                        int eventType = parser.getEventType();
                                        if (eventType == XmlPullParser.START_TAG) {
                                            Log.d(TAG, "parser.getEventType() = " + eventType);
                                            String tagName = parser.getName();
                                            if (!tagName.equals("item")) {
                                                Log.d(TAG, "getInstalledAppInfo(), tagName :"
                                                        + tagName);
                                            }

                                            if ("item".equals(tagName)) {
                                                String APPNAME = null;
                                                String PACKAGENAME = null;
                                                String VERSION = null;
                                                boolean PRELOAD = false;
                                                String CLASSNAME = null;
                                                String IMAGE = null;
                                                // Reads the children of one item until its end tag;
                                                // nextText consumes each child's text and closing
                                                // tag.
                                                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                                    if (parser.getEventType() == XmlPullParser.END_TAG
                                                            && parser.getName().equals("item")) {
                                                        break;
                                                    }
                                                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                                                        String getTagname = parser.getName();
                                                        if (getTagname.equals("AppName")) {
                                                            APPNAME = parser.nextText().trim();
                                                            Log.d(TAG,
                                                                    "getInstalledAppInfo(), appName :"
                                                                            + APPNAME);
                                                        } else if (getTagname.equals("PackageName")) {
                                                            PACKAGENAME = parser.nextText().trim();
                                                            Log.d(TAG,
                                                                    "getInstalledAppInfo(), packageName :"
                                                                            + PACKAGENAME);
                                                        } else if (getTagname.equals("Version")) {
                                                            VERSION = parser.nextText().trim();
                                                            Log.d(TAG,
                                                                    "getInstalledAppInfo(), Version :"
                                                                            + VERSION);
                                                        } else if (getTagname.equals("PreLoad")) {
                                                            PRELOAD = Boolean.parseBoolean(parser
                                                                    .nextText().trim());
                                                        } else if (getTagname.equals("ClassName")) {
                                                            CLASSNAME = parser.nextText().trim();
                                                        } else if (getTagname.equals("ImageFileName")) {
                                                            IMAGE = parser.nextText().trim();
                                                        }
                                                    }
                                                }

                                                if (PACKAGENAME != null && !PACKAGENAME.isEmpty()) {
                                                    Log.d(TAG, APPNAME + ": Preloaded = "
                                                            + PRELOAD);
                                                    WatchAppInfo watchAppInfo = new WatchAppInfo(
                                                            APPNAME, VERSION, PACKAGENAME, PRELOAD,
                                                            CLASSNAME, IMAGE);
                                                    watchAppInfoList.put(PACKAGENAME,
                                                            watchAppInfo);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Every opened stream is closed here, even when parsing stopped early.
                            if (allInput != null) {
                                final int count = allInput.size();
                                for (int i = 0; i < count; i++) {
                                    FileInputStream inputStream = allInput.get(i);
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                allInput.clear();
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "setupManager is null.");
                }
            }else{
                Log.d(TAG,"Invalid device type; can't get installed app info.");
            }

            if(watchAppInfoList != null) Log.d(TAG,"Installed App count: " + watchAppInfoList.size());
            else Log.d(TAG,"Empty lists.");
        } else {
           Log.d(TAG,"HMApplication context is null.");
        }

        // Runs even when parsing failed, so a null result also clears the non-preloaded package
        // list.
        setAllInstalledGearPackages(watchAppInfoList);

        return watchAppInfoList;
    }

    /**
     * Completes an uninstall recorded in the uninstall_from_where preference. The host package is
     * mapped to its watch package through the category files (clock first); only if
     * uninstall_from_where holds that watch package is the bookkeeping cleared. Type 2 cleans the
     * clock file and type 3 the wapp file, both dropping the master-app keys and notifying the
     * setup handler with reason 3 when the package is still in bside_uninstall_finish_checker and
     * 1 otherwise. Returns true whenever the entry existed.
     */
    @Override
    public boolean handleIfUninstallFromGearManager(String pkg) {
        Log.d(TAG, "handleIfUninstallFromGearManager("+pkg+")");

        String bPackageName = null;

        WearableDeviceFactory factory = WearableDeviceFactory.getInstance();
        String connectedDeviceId = factory.getConnectedDeviceIdByType("Gear");
        String wdModelName = PrefUtils.getPreferenceWithFilename(mContext, connectedDeviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if(mContext != null) {
            Log.d(TAG, "No platform key check pref installed_clock_app, installed_wapp_app");
            SharedPreferences shareprefClockProviderInstalled = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(wdModelName + "_" + "bnr_installed_clock_app", Context.MODE_PRIVATE);
            SharedPreferences shareprefWappProviderInstalled = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(wdModelName + "_" + "bnr_installed_wapp_app", Context.MODE_PRIVATE);
            SharedPreferences shareprefWFontProviderInstalled = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(wdModelName + "_" + "bnr_installed_font_app", Context.MODE_PRIVATE);
            SharedPreferences shareprefTTSProviderInstalled = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(wdModelName + "_" + "bnr_installed_tts_app", Context.MODE_PRIVATE);
            SharedPreferences shareprefIMEProviderInstalled = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(wdModelName + "_" + "bnr_installed_ime_app", Context.MODE_PRIVATE);
            String clockPkg = shareprefClockProviderInstalled.getString(pkg, "empty");
            String wapppkg = shareprefWappProviderInstalled.getString(pkg, "empty");
            String wFontpkg = shareprefWFontProviderInstalled.getString(pkg, "empty");
            String wTTSpkg = shareprefTTSProviderInstalled.getString(pkg, "empty");
            String wIMEpkg = shareprefIMEProviderInstalled.getString(pkg, "empty");

            // find the provider (B-side) package registered for the given package
            if (!clockPkg.equals("empty")) {
                bPackageName = clockPkg;
            } else if (!wapppkg.equals("empty")) {
                bPackageName = wapppkg;
            } else if (!wFontpkg.equals("empty")) {
                bPackageName = wFontpkg;
            }else if(!wTTSpkg.equals("empty")){
                bPackageName = wTTSpkg;
            }else if(!wIMEpkg.equals("empty")) {
                bPackageName = wIMEpkg;
            }

            if(bPackageName != null) {
                //check whether the uninstall was requested from Gear Manager
                SharedPreferences shareprefUninstalledFromWhere = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
                SharedPreferences.Editor editorUninstainstalledFromWhere = shareprefUninstalledFromWhere.edit();
                if (shareprefUninstalledFromWhere.contains(bPackageName)) {
                    Log.d(TAG, "Uninstall from Gear Manager case, removing shared pref entries");
                    // Values other than 2 and 3 only log, leave the uninstall_from_where entry in
                    // place and still return true.
                    int fromwhere = shareprefUninstalledFromWhere.getInt(bPackageName,0);
                    if(fromwhere == 2) {
                            SharedPreferences.Editor editorClock = shareprefClockProviderInstalled.edit();
                            editorUninstainstalledFromWhere.remove(bPackageName);
                            editorUninstainstalledFromWhere.apply();

                            //remove package from installed_clock_app
                            editorClock.remove(bPackageName);
                            editorClock.remove(pkg);
                            // The master-app package is read before the editor is applied, so the
                            // lookup still sees the entry being removed.
                            String masterAppPkg  = shareprefClockProviderInstalled.getString(bPackageName + "_master_app_packagename", "empty");
                            if(!masterAppPkg.equals("empty")) {
                                editorClock.remove(bPackageName + "_master_app_name");
                                editorClock.remove(bPackageName + "_slave_app_name");
                                editorClock.remove(bPackageName +"_master_app_packagename");
                                editorClock.remove(masterAppPkg +"_consumer_packagename");
                            }
                            editorClock.apply();
                            Log.d(TAG, "Updated pref installed_clock_app");

                            //notify UI of the uninstall result
                            SharedPreferences serviceChecker = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
                            Set<String> uninstalls = serviceChecker.getStringSet("packageName", new HashSet<String>());
                            boolean uninstallFailed = false;

                            Iterator<String> it = uninstalls.iterator();
                            while(it.hasNext()){
                                String pktName = it.next();
                                if(pktName.equals(bPackageName)){
                                    uninstallFailed = true;
                                    onClockUninstallResultReceived(bPackageName,3);
                                    break;
                                }
                            }

                            if(!uninstallFailed) {
                                Log.d(TAG, "Uninstall succeeded, notifying UI...");
                                onClockUninstallResultReceived(bPackageName, 1);
                            }
                    } else if(fromwhere == 3) {
                            SharedPreferences.Editor editorWapp = shareprefWappProviderInstalled.edit();
                            editorUninstainstalledFromWhere.remove(bPackageName);
                            editorUninstainstalledFromWhere.apply();

                        //remove package from installed_wapp_app
                        editorWapp.remove(bPackageName);
                        editorWapp.remove(pkg);
                        String masterAppPkg  = shareprefWappProviderInstalled.getString(bPackageName + "_master_app_packagename", "empty");
                        if(!masterAppPkg.equals("empty")) {
                            editorWapp.remove(bPackageName + "_master_app_name");
                            editorWapp.remove(bPackageName + "_slave_app_name");
                            editorWapp.remove(bPackageName +"_master_app_packagename");
                            editorWapp.remove(masterAppPkg +"_consumer_packagename");
                        }
                        editorWapp.apply();
                        Log.d(TAG, "Updated pref installed_wapp_app");

                        //notify UI of the uninstall result
                        SharedPreferences serviceChecker = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
                        Set<String> uninstalls = serviceChecker.getStringSet("packageName", new HashSet<String>());
                        boolean uninstallFailed = false;

                        Iterator<String> it = uninstalls.iterator();
                        while(it.hasNext()){
                            String pktName = it.next();
                            if(pktName.equals(bPackageName)){
                                uninstallFailed = true;
                                onWappUninstallResultReceived(bPackageName,3);
                                break;
                            }
                        }

                        if(!uninstallFailed) {
                            Log.d(TAG, "Uninstall succeeded, notifying UI...");
                            onWappUninstallResultReceived(bPackageName, 1);
                        }
                    }
                    else{
                        Log.d(TAG, "Not sure whether this case exist, if yes exceptional method is required.");
                    }

                    Log.d(TAG, "Provider uninstalled and shared prefs entry removed for bPackage: "+ bPackageName);

                    return true;
                }
                else
                    return false;
            }else{
                Log.d(TAG, "bPackageName is null.");
            }
        }else{
            Log.d(TAG, "HMApplication context is null, can't uninstall app.");
        }

        return false;
    }

    /**
     * After a backup restore only the auto-update setting is announced again to the auto-update
     * controller.
     */
    @Override
    public void restorePMBackup() {
        Log.d(TAG, "restorePMBackup");
        restoreAutoUpdateGearAppsSetting();
    }

    /**
     * Deletes the files recorded in the sign-data preference XML found under pmpath; the path must
     * end with a separator, since the file name is appended directly. Every child node of the root
     * has its text taken as a file path, and whitespace-only text nodes simply fail to delete,
     * which is logged. The auto-update settings are reset afterwards, but only when the XML
     * existed.
     */
    @Override
    public void deletePMBackup(String pmpath) {
    	 
         Log.d(TAG, "deletePMBackup()");
         String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
         String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
         if (mContext == null) {
             mContext = HMApplication.getAppContext();
         }
         if (mContext != null) {
             String xmlPath = pmpath + modelName + "_" + "bnr_installed_wgt_sign_data" + ".xml";
             File xml_file = new File(xmlPath);
             if (!xml_file.exists()){
                 Log.d(TAG, xmlPath + " doesn't exist.");
             } else {
                 InputStream is = null;
                 try {
                     is = new FileInputStream(xml_file);
                     DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                     DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                     Document doc = docBuilder.parse(is);
                     Element appList = doc.getDocumentElement(); // get root element
                     if (null != appList) {
                         NodeList appDetail = appList.getChildNodes(); // each child holds a backup file path
                         if (null != appDetail) {
                             int numOfElements = appDetail.getLength();
                             for (int i = 0; i < numOfElements; i++) {
                                 Node node = appDetail.item(i);
                                 String imagePath = node.getTextContent();
                                 File imageFile = new File(imagePath);
                                 if (imageFile.delete()) {
                                     Log.d(TAG, "deletePMBackup(), Delete file " + imagePath);
                                 } else {
                                     Log.d(TAG, "deletePMBackup(), Unable to delete file" + imagePath);
                                 }
                             }
                         }
                     }
                 } catch (FileNotFoundException fnfe) {
                     fnfe.printStackTrace();
                 } catch (ParserConfigurationException pce) {
                     pce.printStackTrace();
                 } catch (SAXException se) {
                     se.printStackTrace();
                 } catch (IOException ioe) {
                     ioe.printStackTrace();
                 }
                 finally{
                     if (is != null) {
                         try {
                             is.close();
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                     }
                 }
                 resetAutoUpdateGearAppsSetting();
             }
         } else {
             Log.d(TAG, "HMApplication context is null; can't delete backup files for PM.");
         }
    }

    /**
     * Undoes the bookkeeping of an install that failed over Wi-Fi Direct. The dummy_apk_installed
     * entries keyed by bPackageName are removed; a standalone record is rolled back to its
     * previous _preload and version when it was an update, or removed with its wgt file when it
     * was new and no host package is installed. An installed host package loses the transferred
     * file, and on a first install also its signature record and the phone package. Source 1 then
     * gets 1982 and 1981 with -1000; other sources get a failure broadcast worded for install or
     * update.
     */
    public void handleAppInstallFailForWifiDirect(String bPackageName, int from) {
        Log.d(TAG, "handleAppInstallFailForWifiDirect(" + bPackageName + ", " + from + ")");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            SharedPreferences sm = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sm.edit();
            // isNew defaults to true, so a missing record is handled as a first install.
            boolean isNew = sm.getBoolean(bPackageName + "_isNew", true);
            SharedPreferences prefUpdateFailCount = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("update_fail_count", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefUpdateFailCountEditor = prefUpdateFailCount.edit();
            Set<String> set_origin = sm.getStringSet("packageName", new HashSet<String>());
            Set<String> set_update = new HashSet<String>();
            for (String name : set_origin) {
                Log.d(TAG, "handleAppInstallFailForWifiDirect()-->name: " + name + " in [set_origin] updating to [set_update]");
                set_update.add(name);
            }
            Log.d(TAG, "handleAppInstallFailForWifiDirect()-->Installation failed and dummy count = " + set_update.size());
            if (set_update.contains(bPackageName)) {
                set_update.remove(bPackageName);
                editor.putStringSet("packageName", set_update);
            }
            String hPackageName = sm.getString(bPackageName, "empty");
            String filePath = sm.getString(bPackageName + "_filepath", "empty");
            String hsezPath = sm.getString(bPackageName + "_signature_filepath", "empty");
            editor.remove(bPackageName);
            editor.remove(hPackageName);
            editor.remove(bPackageName + "_from");
            editor.remove(bPackageName + "_isNew");
							editor.remove(bPackageName + "_master_app_name");
							editor.remove(bPackageName + "_master_app_packagename");
							editor.remove(bPackageName + "_master_app_deeplink");
            editor.remove(bPackageName + "_filepath");
            if (!hsezPath.equals("empty")) {
                editor.remove(bPackageName + "_signature_filepath");
            }
            editor.apply();
            SharedPreferences wgt_prefs = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            String appId = wgt_prefs.getString(bPackageName + "_appId", "empty");
            boolean isWGTOnlyInstalled = !(appId.equals("empty"));
            boolean isProviderAppInstalled = CommonUtils.isInstalledApplication(
                    mContext, hPackageName);
            if (isWGTOnlyInstalled) {
                Log.d(TAG, "wgtOnly case, install failed on Wi-Fi direct transmission: hPackageName = " + hPackageName + ", bPackageName = " + bPackageName);
                boolean isNewWGTApp = true;
                try {
                    isNewWGTApp = wgt_prefs.getBoolean(bPackageName + "_isNew", true);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor wgt_prefs_ed = wgt_prefs.edit();
                if (!isNewWGTApp) {
                    String updateVersion = wgt_prefs.getString(bPackageName + "_appUpdateVersion",
                            "empty");
                    if (!updateVersion.equals("empty")) {
                        wgt_prefs_ed.remove(bPackageName + "_appUpdateVersion");
                    }
                    String updateVersionName = wgt_prefs.getString(bPackageName
                            + "_appUpdateVersionName", "empty");
                    if (!updateVersionName.equals("empty")) {
                        wgt_prefs_ed.remove(bPackageName + "_appUpdateVersionName");
                    }
                    // A missing _previous_preload writes -1 back into _preload, which
                    // isEligibleForRestore treats as not restorable.
                    int previousType = wgt_prefs.getInt(bPackageName + "_previous_preload", -1);
                    wgt_prefs_ed.putInt(bPackageName + "_preload", previousType);
                    wgt_prefs_ed.remove(bPackageName + "_previous_preload");
                } else {
                    if (!isProviderAppInstalled) {
                        removeWgtFromTizenData(bPackageName);
                        wgt_prefs_ed.remove(bPackageName + "_appId");
                        wgt_prefs_ed.remove(bPackageName + "_isNew");
                        wgt_prefs_ed.remove(bPackageName + "_appVersion");
                        wgt_prefs_ed.remove(bPackageName + "_appVersionName");
                        wgt_prefs_ed.remove(bPackageName + "_installedAppName");
                        wgt_prefs_ed.remove(bPackageName + "_preload");
                        wgt_prefs_ed.remove(bPackageName + "_packageType");
                    }
                }
                wgt_prefs_ed.apply();
                Log.d(TAG, "wgtOnly case: consumerPackageName = " + bPackageName + ", appId = " + appId);
            }
            if (isProviderAppInstalled) {
                Log.d(TAG, "Other than wgtOnly case, install failed on Wi-Fi direct transmission: hPackageName = " + hPackageName + ", bPackageName = " + bPackageName);
                if (!filePath.equals("empty")) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        if (file.delete()) {
                            Log.i(TAG, "file is deleted at: " + file.getAbsolutePath());
                        } else {
                            Log.e(TAG, "failed to delete file at: " + file.getAbsolutePath());
                        }
                    } else {
                        Log.e(TAG, "file does not exist at: " + file.getAbsolutePath());
                    }
                }
                if (isNew) {
                    if (!hsezPath.equals("empty")) {
                        removeSignFromTizenData(bPackageName);
                    }
                    removeProviderApp(hPackageName);
                }
            }
            if (from == 1 && mInstallHandler != null) {
                Log.d(TAG, "Install fail : INSTALL_FROM_SAMSUNGAPPS");
                if (!isProviderAppInstalled) {
                    sendResultToSamsungApps(mInstallHandler, bPackageName, null, null, -1000, 1982);
                } else {
                    sendResultToSamsungApps(mInstallHandler, hPackageName, null, null, -1000, 1982);
                }
                if (!isProviderAppInstalled) {
                    sendResultToSamsungApps(mInstallHandler, bPackageName, null, null, -1000, 1981);
                } else {
                    sendResultToSamsungApps(mInstallHandler, hPackageName, null, null, -1000, 1981);
                }
            } else {
                String noti;
                if (isNew) {
                    noti = mContext.getResources().getString(R.string.watch_app_install_fail);
                } else {
                    noti = mContext.getResources().getString(R.string.watch_app_upate_fail);
                    prefUpdateFailCountEditor.remove(bPackageName);
                }
                Log.d(TAG, "Installation fail message notification: " + noti);
                Bundle bun = new Bundle();
                bun.putString("notiMessage", noti);
                Intent popupIntent = new Intent("com.samsung.android.gear2plugin.ACTION_INSTALL_FAIL_B_SIDE");
                popupIntent.putExtras(bun);
                BroadcastHelper.sendBroadcast(mContext, popupIntent);
            }
            // The retry counter in update_fail_count is removed only for updates; first installs
            // keep theirs.
            if (isNew) {
                Log.d(TAG, "No need to remove update retry entry for first installation of app.");
            } else {
                prefUpdateFailCountEditor.remove(bPackageName);
            }
            prefUpdateFailCountEditor.apply();
        } else {
            Log.d(TAG, "Application context is null; can't notify appstore for app install failure.");
        }
    }

    /**
     * Opens the system uninstall prompt for a phone package through ACTION_DELETE with a package:
     * URI, started as a new task because it comes from the application context. The two
     * retail-mode packages and the literal "empty" are never removed. The outcome comes from the
     * system, not from this method.
     */
    public void removeProviderApp(String hPackageName) {
        Log.d(TAG, "removeProviderApp(" + hPackageName + ")");
        if ("kr.co.rightbrain.RetailModeB2Provider".equals(hPackageName) || CommonUtils.getRetailPackageName().equals(hPackageName) ) {
            Log.d(TAG, "Retail Mode App can not be uninstalled");
        } else {
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }
            if (mContext != null) {
                if (!hPackageName.equals("empty")) {
                    Uri packageURI = Uri.parse("package:" + hPackageName);
                    Log.d(TAG, "send Intent.ACTION_DELETE to uninstall provider apk from phone, pakageURI = " + packageURI.getPath());
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        mContext.startActivity(uninstallIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.d(TAG, "Application context is null; can't uninstall provider apk.");
            }
        }
    }

    /**
     * For each TTS entry not named "empty", deletes its saved wgt file and then its standalone
     * record. The file step must come first, because removeWgtFromTizenData only acts while the
     * record still marks the app as standalone.
     */
    @Override
    public void removeTTSAppEntry(List<TTSAppsInfo> ttsList) {
        Log.d(TAG, "removeTTSAppEntry()");
        if (ttsList == null || ttsList.isEmpty()) {
            Log.d(TAG, "TTS list is " + (ttsList == null ? "invalid" : "empty") + "; nothing to delete."); 
        } else {
            for (TTSAppsInfo ttsApp : ttsList) {
                String ttsPackageName = ttsApp.getPackageName();
                if (!"empty".equals(ttsPackageName)) {
                    boolean wgtDeleted = removeWgtFromTizenData(ttsPackageName);
                    if (wgtDeleted) {
                        Log.d(TAG, "tts file deleted from PM_backup.");
                    }
                    boolean wgtEntryRemoved = removeWgtOnlyAppData(ttsPackageName);
                    if (wgtEntryRemoved) {
                        Log.d(TAG, "TTS entry removed from installed_wgt_only_app shared pref.");
                    }
                }
            }
        }
    }

    /**
     * Stores the names of entries whose PreLoad flag is false; a null or empty map sets the field
     * to null.
     */
    private void setAllInstalledGearPackages(HashMap<String, WatchAppInfo> uninstall) {
        Log.d(TAG, "setAllInstalledGearPackages() ");
        if (uninstall != null && !uninstall.isEmpty()) {
            Set<String> keySet = uninstall.keySet();
            Iterator<String> iter = keySet.iterator();
            List<String> packagesInfo = new ArrayList<>();
            Log.d(TAG, " setAllInstalledGearPackages() size = " + keySet.size());
            while (iter.hasNext()) {
                String entry = iter.next();
                if (!uninstall.get(entry).getPreloadStatus()) {
                    packagesInfo.add(entry);
                }
            }
            mAllInstalledGearPackages = packagesInfo;
        } else {
            Log.d(TAG, "setAllInstalledGearPackages() is NULL");
            mAllInstalledGearPackages = null;
        }
    }

    /**
     * Re-parses the installed lists and maps every non-preloaded watch package to its host package
     * through the wapp category file. When nothing qualifies, the host list from an earlier call
     * is returned unchanged, which is null before the first successful call.
     */
    @Override
    public List<String> getAllInstalledGearPackages() {
        Log.d(TAG,"getAllInstalledGearPackages");
        mAllInstalledGearPackages = null;
        getInstalledAppInfo();        
		if (mAllInstalledGearPackages != null
				&& mAllInstalledGearPackages.size() > 0) {
			Log.d(TAG,"mAllInstalledGearPackages is not null and size:: "+ mAllInstalledGearPackages.size());
			getHostPackageNames(mAllInstalledGearPackages);			 
		}
		return mAllInstalledGearHostPackages;
    }
    /**
     * Returns the shown state of the clock from the cached clock list, so the list must be loaded
     * first, as uninstallApp does. Only devices where ClockUtils.isWC1 holds are checked; on any
     * other device the result is false.
     */
    public boolean isIdleClock(String deviceId, String bPackageName){
    	boolean isIdleClock = false;
    	String device_model = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE).getString(
				"MODEL_NAME", "");
    	if(ClockUtils.isWC1(deviceId)){
    		if(clocksSetupList != null){
				Log.d(TAG, "Checking whether current clock is showing or not");
				Iterator<ClocksSetup> clockIterator = clocksSetupList.iterator();
				while(clockIterator.hasNext()){
					ClocksSetup clock = clockIterator.next();
					if(clock.getPackageName().equals(bPackageName)){
						Log.d(TAG, "clock is shown " + clock.getShownState() 
							            + " or preloaded " + clock.getPreloadedState());
						isIdleClock = clock.getShownState();
						break;
					}
				}
			}
    	}
    	return isIdleClock;
    }

	/**
	 * Builds a fresh host list from the given watch packages.
	 */
	private void getHostPackageNames(List<String> mAllInstalledGearPackages) {
		Log.d(TAG, "inside getHostPackageNames");
		mAllInstalledGearHostPackages = new ArrayList<String>();
		for (String packages : mAllInstalledGearPackages) {
			checkAndAddInstalledGearHostPackagesFromSP(packages);
		}		
		Log.d(TAG, "mAllInstalledGearHostPackages values are :: " + mAllInstalledGearHostPackages);
	}

	/**
	 * Only the wapp category file is consulted, so clocks, fonts, TTS and IME entries never appear
	 * in the host list.
	 */
	private void checkAndAddInstalledGearHostPackagesFromSP(String packages) {
		Log.d(TAG, "checkAndAddInstalledGearHostPackagesFromSP package name :: "+ packages);
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		String modelName = PrefUtils.getPreferenceWithFilename(mContext,deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
		if(mContext == null){
			mContext = HMApplication.getAppContext();
		}
		SharedPreferences sm = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
		String value = sm.getString(packages, "");
		if(!value.equals("")){
		   mAllInstalledGearHostPackages.add(value);
		} else {
           Log.d(TAG, "This package is not present in the shared preference file package name:: " + packages);	   
		}
	}
    @Override
    public boolean IsFromAppStore(){
        return this.mIsFromAppStore;
    }

    @Override
    public void setFromAppStore(boolean val){
        this.mIsFromAppStore= val;
    }
    /**
     * Adds a companion app to the pending set in PENDING_COMPANION_APP_LIST, overwriting the
     * fields of a package already present, sends this app immediately, and 500 ms later queues the
     * send loop so the remaining pending entries follow one at a time.
     */
    @Override
    public void sendCompanionAppInfoToWearable(CompanionApplication appInfo) {
        if (appInfo != null) {
            Log.d(TAG, "sendCompanionAppInfoToWearable: hPackageName = " + appInfo.getHPackageName());

            Set<String> set_origin, set_update;
            Iterator<String> it;
            String name;

            /* Add companion app info to SharePreference list as PENDING_COMPANION_APP_LIST */
            Log.d(TAG, "sendCompanionAppInfoToWearable : attempt to add to PENDING_COMPANION_APP_LIST");

            SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext)
                    .getSharedPreferences("PENDING_COMPANION_APP_LIST", Context.MODE_PRIVATE);
            set_origin = prefs.getStringSet("UpdatedPackageName", new HashSet<String>());
            set_update = new HashSet<>();
            it = set_origin.iterator();
            while (it.hasNext()) {
                name = it.next();
                Log.d(TAG, "sendCompanionAppInfoToWearable: name - " + name + " in [set_origin] updating to [set_update]");
                set_update.add(name);
            }
            String hPackageName = appInfo.getHPackageName();
            String appName = appInfo.getAppName();
            String minVersion = appInfo.getMinVersion();
            String appVersion = appInfo.getAppVersion();
            String status = appInfo.getStatus();
            boolean isPreloaded = appInfo.getIsPreloaded();

            // Adding to a set keeps each host package at most once, however often it is reported.
            set_update.add(appInfo.getHPackageName());
            int size = set_update.size();
            Log.d(TAG, "sendCompanionAppInfoToWearable: Companion App List Size = " + size);

            SharedPreferences.Editor ed = prefs.edit();
            ed.putStringSet("UpdatedPackageName", set_update);
            ed.putString(hPackageName + "_appName", appName);
            ed.putString(hPackageName + "_minVersion", minVersion);
            ed.putString(hPackageName + "_appVersion", appVersion);
            ed.putString(hPackageName + "_status", status);
            ed.putBoolean(hPackageName + "_isPreloaded", isPreloaded);
            ed.apply();

            /*
             * Start sending app version info to Wearable.
             */
            ICHostManager.getInstance().sendCompanionAppInfoToWearable(getConnectedMACAddress(), appInfo);
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = companionAppsInfoHandler.obtainMessage(SEND_COMPANION_APP_LIST_TO_WEARABLE);
                    companionAppsInfoHandler.sendMessage(msg);
                }
            }, 500L);
            /*
             * End sending app version info to Wearable.
             */
            Log.d(TAG, "sendCompanionInfoToWearable: exit");
        }
    }
    /**
     * Sends the whole list in one call without recording it in the pending set, so a failure is
     * not retried by the send loop.
     */
    public void sendCompanionAppInfoToWearable(ArrayList<CompanionApplication> appList) {
        if (appList != null) {
            /*
             * Start sending app version info to Wearable.
             */
            ICHostManager.getInstance().sendCompanionAppInfoToWearable(getConnectedMACAddress(), appList);

            Log.d(TAG, "sendCompanionInfoToWearable: exit");
        }
    }

    /**
     * Advances the companion send loop on a result from the wearable. On "success" the entry at
     * curIndexOfUpdateSet is removed and the next is sent at once; on "failure" the same entry is
     * resent after 3 s up to five times, then the index moves past it and the retry count resets.
     * A lost connection resets the loop without resending. Any other result string only clears the
     * in-progress flag.
     */
    @Override
    public void handleCompanionAppInfoResult(String result) {
        mIsCompanionAppSendingInProgress = false;
        Log.d(TAG, "handleCompanionAppInfoResult: result = " + result + ", mIsCompanionAppSendingInProgress set to "+mIsCompanionAppSendingInProgress);
        // A disconnected wearable resets the loop without restarting it;
        // handleCompanionAppConnectionReset(true) restarts it later.
        if (getConnectedMACAddress() == null) {
            Log.d(TAG, "handleCompanionAppInfoResult: device disconnected");
            handleCompanionAppConnectionReset(false);
        } else {
            if ("success".equalsIgnoreCase(result)) {
                Log.d(TAG, "handleCompanionAppInfoResult: success");
                Set<String> set_origin, set_update;
                Iterator<String> it;
                String name;
                SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext)
                        .getSharedPreferences("PENDING_COMPANION_APP_LIST", Context.MODE_PRIVATE);
                set_origin = prefs.getStringSet("UpdatedPackageName", new HashSet<String>());
                set_update = new HashSet<>();
                it = set_origin.iterator();
                while (it.hasNext()) {
                    name = it.next();
                    set_update.add(name);
                }
                /* remove the previous info element from the set */
                int iter = 0;
                String packageTobeRemoved = null;
                it = set_update.iterator();
                while (it.hasNext()) {
                    name = it.next();
                    if (iter == curIndexOfUpdateSet) {
                        packageTobeRemoved = name;
                        break;
                    }
                    iter++;
                }
                Log.d(TAG, "handleCompanionAppInfoResult: packageTobeRemoved = " + packageTobeRemoved);
                // The same index is reused after removal, so the entry that followed the removed
                // one in iteration order is sent next.
                if (packageTobeRemoved != null) {
                    SharedPreferences.Editor ed = prefs.edit();
                    set_update.remove(packageTobeRemoved);
                    ed.putStringSet("UpdatedPackageName", set_update);
                    ed.remove(packageTobeRemoved + "_appName");
                    ed.remove(packageTobeRemoved + "_minVersion");
                    ed.remove(packageTobeRemoved + "_appVersion");
                    ed.remove(packageTobeRemoved + "_status");
                    ed.remove(packageTobeRemoved + "_isPreloaded");
                    ed.apply();
                    int size = set_update.size();
                    Log.d(TAG, "handleCompanionAppInfoResult: After remove, Companion App list size = " + size);
                }

                mCompanionAppRetryCount = 5;
                Message msg = companionAppsInfoHandler.obtainMessage(SEND_COMPANION_APP_LIST_TO_WEARABLE);
                companionAppsInfoHandler.sendMessage(msg);
                Log.d(TAG, "handleCompanionAppInfoResult: Send Companion App details for next available element.");
            } else if ("failure".equalsIgnoreCase(result)) {
                if (mCompanionAppRetryCount > 0) {
                    Log.d(TAG, "handleCompanionAppInfoResult: mCompanionAppRetryCount = " + mCompanionAppRetryCount);
                    mCompanionAppRetryCount--;
                    Message msg = companionAppsInfoHandler.obtainMessage(SEND_COMPANION_APP_LIST_TO_WEARABLE);
                    companionAppsInfoHandler.sendMessageDelayed(msg, 3000L);
                    Log.d(TAG, "handleCompanionAppInfoResult: ResultRetrying, send same companion app details again after 3 seconds.");
                } else {
                    /*
                     * Jump to next element of the Update set and reset retry count
                     */
                    Log.d(TAG, "handleCompanionAppInfoResult: mCompanionAppRetryCount = " + mCompanionAppRetryCount);
                    // Example: pending {A, B}, A fails six times (one send plus five retries) →
                    // index 1, B is sent; a later success removes B, leaving {A}, whose only entry
                    // sits at index 0, so the loop at index 1 finds nothing until a reset.
                    curIndexOfUpdateSet ++;
                    mCompanionAppRetryCount = 5;
                    Message msg = companionAppsInfoHandler.obtainMessage(SEND_COMPANION_APP_LIST_TO_WEARABLE);
                    companionAppsInfoHandler.sendMessage(msg);
                    Log.d(TAG, "handleCompanionAppInfoResult: Retry Over, send Companion App details for next available element.");
                }
            }
            Log.d(TAG, "handleCompanionAppInfoResult: exit");
        }
    }

    /**
     * Drops queued sends and resets index, retry count and in-progress flag; when connected, the
     * loop restarts from the first pending entry.
     */
    @Override
    public void handleCompanionAppConnectionReset(boolean isConnected) {
        Log.d(TAG, "handleCompanionAppConnectionReset: isConnected = " + isConnected);
        companionAppsInfoHandler.removeMessages(SEND_COMPANION_APP_LIST_TO_WEARABLE);
        curIndexOfUpdateSet = 0;
        mCompanionAppRetryCount = 5;
        mIsCompanionAppSendingInProgress = false;
        Log.d(TAG, "handleCompanionAppConnectionReset: curIndexOfUpdateSet = "+curIndexOfUpdateSet+", mCompanionAppRetryCount =  "+mCompanionAppRetryCount);
        if (isConnected) {
            Message msg = companionAppsInfoHandler.obtainMessage(SEND_COMPANION_APP_LIST_TO_WEARABLE);
            companionAppsInfoHandler.sendMessage(msg);
            Log.d(TAG, "handleCompanionAppConnectionReset: send full companion app list.");
        }
    }

    /**
     * Forwards the user's permission answer to AppInstaller; ignored when the installer is
     * missing.
     */
    @Override
    public void sendPermissionForJSONRequest(String deviceID, String permissionString, String CID, boolean answer) {
        Log.d(TAG, "inside sendPermissionForJSONRequest String permissionString:: "
                + permissionString);

        if (mAppInstaller != null) {
            mAppInstaller.sendPermissionForJSONRequest(deviceID, permissionString, CID, answer);
        }
    }
    /**
     * Asks the app recommendation helper for suggestions; userInitiated is passed through
     * unchanged.
     */
    @Override
    public void startAppsForYou(boolean userInitiated) {
        Log.d(TAG, "startAppsForYou() force [" + userInitiated + "]");

        if (mRecAppManager != null) {
            mRecAppManager.getRecommendation(userInitiated);
        } else {
            Log.e(TAG, "mRecAppManager is not instantiated yet");
        }
    }
    /**
     * Asks the recommendation helper whether the named app is installed; false while the helper is
     * missing.
     */
    @Override
    public boolean isappInstalled(String appName) {
        Log.d(TAG, "isappInstalled() packageName [" + appName + "]");
        boolean status = false;
        if (mRecAppManager != null) {
            status = mRecAppManager.isInstalledApplication(appName);
        } else {
            Log.e(TAG, "mRecAppManager is not instantiated yet");
        }
        return status;
    }

    /**
     * mRecAppManager is only checked for presence; the parsing itself is done by the static
     * ParseXML.
     */
    @Override
    public ArrayList<AppInfoPromotion> getParseInfo(String source) {
        Log.d(TAG, "getParseInfo()");
        ArrayList<AppInfoPromotion> list = null;
        if (mRecAppManager != null) {
            list = ParseXML.parseAppInfoList(mContext, source);
        } else {
            Log.e(TAG, "mRecAppManager is not instantiated yet");
        }
        return list;
    }

    /**
     * Same presence check on mRecAppManager, with the watch-face parser doing the work.
     */
    @Override
    public ArrayList<WatchFacePromotion> getWatchFaceParseInfo(String source) {
        Log.d(TAG, "getWatchFaceParseInfo()");
        ArrayList<WatchFacePromotion> list = null;
        if (mRecAppManager != null) {
            list = ParseXML_WatchFace.parseAppInfoList(mContext, source);
        } else {
            Log.e(TAG, "mRecAppManager is not instantiated yet");
        }
        return list;
    }
    @Override
    public void startWatchFacesForYou(boolean userInitiated) {
        Log.d(TAG, "startWatchFacesForYou() force [" + userInitiated + "]");

        if (mWatchFaceRecommendation != null) {
            mWatchFaceRecommendation.getRecommendation(userInitiated);
        } else {
            Log.e(TAG, "mWatchFaceRecommendation is not instantiated yet");
        }
    }

    /**
     * Clears both recommendation helpers; the result receiver has its own unregister method.
     */
    @Override
    public void unregisterNetworkReceiver() {
        if(mRecAppManager!=null)
            mRecAppManager.clear();
        if(mWatchFaceRecommendation!=null)
            mWatchFaceRecommendation.clear();
    }

    /**
     * Forwarded to AppInstaller; logged and ignored while it is missing.
     */
    @Override
    public void setAppnameForWebstore(String appname) {
        Log.d(TAG, "setAppnameForWebstore appName = " + appname);
        if(mAppInstaller != null) {
            mAppInstaller.setAppnameForWebstore(appname);
        } else {
            Log.d(TAG, "setAppnameForWebstore mAppInstaller is null");
        }
    }

    @Override
    public void clearWebStoreInstalledAppNames() {
        Log.d(TAG, "clearWebStoreInstalledAppNames");
        if(mAppInstaller != null) {
            mAppInstaller.clearWebStoreInstalledAppNames();
        } else {
            Log.d(TAG, "clearWebStoreInstalledAppNames mAppInstaller is null");
        }
    }

    /**
     * Device status as reported by AppInstaller; null while the installer is missing.
     */
    @Override
    public DeviceInfo getWearableStatus(String deviceId) {
        com.samsung.android.hostmanager.utils.Log.d(TAG, "getWearableStatus="+deviceId);
        DeviceInfo info = null;
        if(mAppInstaller != null) {
            info = mAppInstaller.getWearableStatus(deviceId);
        } else {
            Log.e(TAG, "getWearableStatus()::mAppInstaller is null");
        }

        return info;
    }

    /**
     * Adds the companion package to the InstalledPackageName set of installed_companion_applist
     * and queues its info through the pending-set path, so a failed send is retried.
     */
    @Override
    public void doVersionSync(CompanionApplication companionApp) {

        if(companionApp != null) {
            Set<String> set_origin, set_update;
            Iterator<String> it;
            String name;
            String packageName = companionApp.getHPackageName();
            String appVersion = companionApp.getStatus();
            Log.d(TAG, "doVersionSync(" + packageName + "," + appVersion +")");
            if(packageName != null) {
                SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext)
                        .getSharedPreferences("installed_companion_applist", Context.MODE_PRIVATE);
                set_origin = prefs.getStringSet("InstalledPackageName", new HashSet<String>());

                set_update = new HashSet<>();
                it = set_origin.iterator();
                while (it.hasNext()) {
                    name = it.next();
                    Log.d(TAG, "doVersionSync: name - " + name + " in [set_origin] updating to [set_update]");
                    set_update.add(name);
                }
                set_update.add(packageName);
                int size = set_update.size();
                Log.d(TAG, "doVersionSync: Companion App List Size = " + size);

                SharedPreferences.Editor ed = prefs.edit();
                ed.putStringSet("InstalledPackageName", set_update);
                ed.apply();
                Log.d(TAG, "doVersionSync: " + packageName + " added to INSTALLED_COMPANION_APP_LIST");

                /**
                 * Send the received app status
                 */
                sendCompanionAppInfoToWearable(companionApp);

            }
        } else {
            Log.d(TAG, "doVersionSync - app is null");
        }
    }

    /**
     * Fetches the clock setup list from IUHostManager only when the cache is null or empty; a
     * RemoteException or NullPointerException keeps the previous cache.
     */
    @Override
    public void getClocksSetupList(String deviceId) {
        IUHostManager mIUHostManager = IUHostManager.getInstance();
        if (mIUHostManager != null) {
            try {
                if (clocksSetupList == null || clocksSetupList != null && clocksSetupList.size() == 0 )
                    clocksSetupList = mIUHostManager.getClocksSetup(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "getClocksSetupList() - iuHostManager is null");
        }
    }

    /**
     * Reads only the cached list; false when it has not been loaded.
     */
    @Override
    public boolean checkClockPackageExistInSetup(String deviceId, String packageName) {
        Log.d(TAG, "checkClockPackageExistInSetup() - packageName : " + packageName);
        if (clocksSetupList != null) {
            int clocksSetupListSize = clocksSetupList.size();

            Log.d(TAG, "checkClockPackageExistInSetup() - clocksSetupListSize : " + clocksSetupListSize);

            for (int i = 0; i < clocksSetupListSize; i++) {
                ClocksSetup clock = clocksSetupList.get(i);
                if (clock.getPackageName().equals(packageName)) {
                    Log.d(TAG, "checkClockPackageExistInSetup is existed");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A listed clock is removable on devices where ClockUtils.isWC1 holds whatever its preloaded
     * state, elsewhere only when not preloaded; an unlisted clock or an unloaded cache gives
     * false.
     */
    public boolean getClockIsRemovableInSetup(String deviceId, String packageName) {
        Log.d(TAG,"getClockIsRemovableInSetup() - packageName : "+packageName);
        if(clocksSetupList != null){
            int clocksSetupListSize = clocksSetupList.size();
            Log.d(TAG, "getClockIsRemovableInSetup() - clocksSetupListSize : " + clocksSetupListSize);
            for(ClocksSetup clock : clocksSetupList ){
                if(clock.getPackageName().equals(packageName)){
                    Log.d(TAG,"getClockIsRemovableInSetup is existed");

                    if(ClockUtils.isWC1(deviceId)) {
                        return true;
                    } else {
                        if(!clock.getPreloadedState()) return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void setClocksSetupListToNull(String deviceId) {
        Log.d(TAG,"setClocksSetupListToNull");
        clocksSetupList = null;
    }

    /**
     * Fetches the app setup list only when the cache is null or empty, with the same error
     * handling as the clock list.
     */
    @Override
    public void getWappsSetUpList(String deviceId) {
        IUHostManager mIUHostManager = IUHostManager.getInstance();
        if (mIUHostManager != null) {
            try {
                if (wappsSetupList == null || wappsSetupList != null && wappsSetupList.size() == 0 )
                    wappsSetupList = mIUHostManager.getMyAppsSetup(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "getWappsSetUpList() IUHOstManage is null");
        }
    }

    @Override
    public void setWappsSetUpListToNull(String deviceId) {
        Log.d(TAG,"setWappsSetUpListToNull");
        wappsSetupList = null;
    }

    /**
     * Reads only the cached app list; null entries are skipped and false is returned when the list
     * is not loaded.
     */
    @Override
    public boolean checkWappPackageExistInSetup(String deviceId, String packageName) {
        com.samsung.android.hostmanager.utils.Log.d(TAG,"checkWappPackageExistInSetup() deviceId:"+deviceId+"packageName:"+packageName);
        if(wappsSetupList != null){
            int wappsSetupListSize = wappsSetupList.size();
            Log.d(TAG,"checkWappPackageExistInSetup wappsSetupListSize:"+wappsSetupListSize);
            for(int i = 0; i< wappsSetupListSize;i++) {
                MyAppsSetup wapp = wappsSetupList.get(i);
                if(wapp != null) {
                    if (wapp.getPackageName().equals(packageName)) {
                        return true;
                    }
                } else {
                    Log.d(TAG,"checkWappPackageExistInSetup wapp is null");
                }
            }
        }
        return false;
    }

    /**
     * Unlike the existence check, this loads the app list when it is null and leaves it cached;
     * returns the listed version or null.
     */
    @Override
    public String checkWappVersionExistInSetup(String deviceId, String packageName) {
        if(wappsSetupList == null){
            getWappsSetUpList(deviceId);
        }

        if(wappsSetupList != null){
            int wappsSetupListSize = wappsSetupList.size();
            for(int i = 0; i< wappsSetupListSize;i++) {
                MyAppsSetup wapp = wappsSetupList.get(i);
                if(wapp != null){
                    if (wapp.getPackageName().equals(packageName)) {
                        return wapp.getVersion();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Installs the retail-mode payload from the fixed eco-manager package with source 5 and the
     * given asset name, after checking that a wearable is connected, checkGMState returns 0,
     * Bluetooth yields a device name and that name equals requestedGear ignoring case. Each failed
     * check only shows a toast. The progress notification is posted before the install starts.
     */
    @Override
    public void installRetailMode(String fileName, String requestedGear) {
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        int checkGMResult = this.checkGMState();
        if (deviceID == null || checkGMResult != 0) {
            showToast("Disconnect Case or Connection Status is bad. Please re-connect to gear.");
            return;
        }
        String connectedGearBTName = CommonUtils.getBTName(deviceID);
        if (connectedGearBTName == null) {
            showToast("BT off case. Please connect to gear.");
            return;
        }
        Log.d(TAG, "installRetailMode() btName : " + connectedGearBTName);
        if (!connectedGearBTName.equalsIgnoreCase(requestedGear)) {
            showToast("Requested Gear("+requestedGear+") is different with connected Gear("+connectedGearBTName+").");
            return;
        }

        // isInstalling blocks a second start until setInstalling(false) clears it.
        if (!isInstalling) {
            isInstalling = true;
            showToast("Start retailMode installation.");
            setRetailModeNotification(false);
            this.installApp(deviceID, "com.samsung.android.ecomanager", fileName, 5);
        } else {
            showToast("Installing...");
        }
    }

    @Override
    public void setInstalling(boolean installing) {
        isInstalling = installing;
    }

    /**
     * true cancels the retail-mode notification (tag "RetailMode", id 5572); false posts an
     * ongoing, indeterminate progress notice through the tagged notify helper, so the same tag and
     * id can be cancelled later. The title goes through CommonUtils.getAppNameToShow with a limit
     * of 16 from API 24 and 23 before.
     */
    @Override
    public void setRetailModeNotification(boolean type) {
        Log.d(TAG, "setRetailModeNotification : " + type);
        if (type) {
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel("RetailMode", 5572);
        } else {
            final int maxTitleLen = (Build.VERSION.SDK_INT >= 24)?16:23; // 24: Android N
            final String text = mContext.getString(R.string.installing_app);
            final Bitmap titleIcon = CommonUtils.decodeFile(R.drawable.galaxy_wearable);

            Notification.Builder mBuilder =
                    new Notification.Builder(mContext);

            mBuilder.setContentTitle(CommonUtils.getAppNameToShow("RetailMode", maxTitleLen))
                    .setContentText(text)
                    .setSmallIcon(R.drawable.stat_sys_download_anim0)
                    .setOngoing(true)
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setProgress(100, 0, true)
                    .setLargeIcon(titleIcon)
                    .setOnlyAlertOnce(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
            }

            notify("key_content_transferred", "RetailMode", 5572, mBuilder.build());

        }
    }

    /**
     * Records every package of the list in installed_companion_applist, then sends the list in one
     * call without the pending-set retry path. apply updates the in-memory preference at once, so
     * each iteration sees the packages added before it.
     */
    @Override
    public void doVersionSync(ArrayList<CompanionApplication> appList) {
        if(appList == null) {
            return;
        }

        Set<String> set_origin, set_update;
        Iterator<String> it;
        String packageName;
        String appVersion;
        String name;

        for(CompanionApplication companionApp : appList) {
            packageName = companionApp.getHPackageName();
            appVersion = companionApp.getStatus();
            Log.d(TAG, "doVersionSync(" + packageName + "," + appVersion +")");
            if(packageName != null) {
                SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext)
                        .getSharedPreferences("installed_companion_applist", Context.MODE_PRIVATE);
                set_origin = prefs.getStringSet("InstalledPackageName", new HashSet<String>());

                set_update = new HashSet<>();
                it = set_origin.iterator();
                while (it.hasNext()) {
                    name = it.next();
                    Log.d(TAG, "doVersionSync: name - " + name + " in [set_origin] updating to [set_update]");
                    set_update.add(name);
                }
                set_update.add(packageName);
                int size = set_update.size();
                Log.d(TAG, "doVersionSync: Companion App List Size = " + size);

                SharedPreferences.Editor ed = prefs.edit();
                ed.putStringSet("InstalledPackageName", set_update);
                ed.apply();
                Log.d(TAG, "doVersionSync: " + packageName + " added to INSTALLED_COMPANION_APP_LIST");
            }
        }

        sendCompanionAppInfoToWearable(appList);
    }

    /**
     * Toasts must be shown from a looper thread, so the toast is posted to the main looper and
     * callers may run on any thread.
     */
    private void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(HMApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns 0 only when the connect type is 2 and ultra power saving is off; -401 for type 2
     * with power saving on, -402 for type 16, and -1002 for any other type or a RemoteException.
     * The value from getConnectedType is only logged.
     */
    @Override
    public int checkGMState() {
        Log.d(TAG, "checkGMState()");
        final int ERR_CODE_GM_CN_BT = -401;
        final int ERR_CODE_GM_CN_REMOTE = -402;
        final int ERR_CODE_GM_DISCN = -1002;

        int connectedType = 0;
        int retVal = ERR_CODE_GM_DISCN;
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        com.samsung.android.hostmanager.utils.Log.d(TAG, "checkGMState() deviceID="+deviceID);

        try {
            IUHostManager iuHostManager = IUHostManager.getInstance();
            if (iuHostManager != null) {
                connectedType = iuHostManager.getConnectedType(deviceID);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "checkGMState(), Exception in getting the connected state or deviceID.");
            e.printStackTrace();
            return retVal;
        }

        Log.d(TAG, "checkGMState() connectedType="+connectedType);


        // 2: connected over Bluetooth, 16: remote connection
        if(2 == SAPHolder.getCMConnectType(deviceID)){

            Log.d(TAG, "checkGMState() CONNECT_TYPE_BT");

            if (CommonUtils.isUltraPowerSavingMode()) {
                Log.d(TAG, "checkGMState() INSTALL_FAIL_STATUS_UPSMODE");
                retVal = ERR_CODE_GM_CN_BT;
            } else{
                retVal = 0;
            }
        } else if (16 == SAPHolder.getCMConnectType(deviceID)) {
            Log.d(TAG, "checkGMState() INSTALL_FAIL_STATUS_REMOTE");
            retVal = ERR_CODE_GM_CN_REMOTE;
        } else {
            Log.d(TAG, "checkGMState() Not Connected via BT");
        }
        return retVal;
    }

    private String getbPackageName(String hPackageName) {
        Log.d(TAG, "getbPackageName hPcakageName :" + hPackageName);
        String bPackageName = null;
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        SharedPreferences prefsInstalledClock = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(
                modelName + "_bnr_installed_clock_app", Context.MODE_PRIVATE);
        SharedPreferences prefsInstalledWapp = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(
                modelName + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
        SharedPreferences prefsInstalledFont = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(
                modelName + "_bnr_installed_font_app", Context.MODE_PRIVATE);

        SharedPreferences prefsInstalledTTSapp = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(
                modelName + "_bnr_installed_tts_app", Context.MODE_PRIVATE);
        SharedPreferences prefsInstalledIMEapp = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(
                modelName + "_bnr_installed_ime_app", Context.MODE_PRIVATE);

        String clockBPackageName = prefsInstalledClock.getString(hPackageName, "empty");
        String wappBPackageName = prefsInstalledWapp.getString(hPackageName, "empty");
        String fontBPackageName = prefsInstalledFont.getString(hPackageName, "empty");
        String ttsBPackageName = prefsInstalledTTSapp.getString(hPackageName, "empty");
        String IMEBPackageName = prefsInstalledIMEapp.getString(hPackageName, "empty");

        if (clockBPackageName != "empty") {
            bPackageName = clockBPackageName;
        }
        if (wappBPackageName != "empty") {
            bPackageName = wappBPackageName;
        }
        if (fontBPackageName != "empty") {
            bPackageName = fontBPackageName;
        }
        if (ttsBPackageName != "empty") {
            bPackageName = ttsBPackageName;
        }
        if (IMEBPackageName != "empty") {
            bPackageName = IMEBPackageName;
        }
        return bPackageName;
    }

    /**
     * True when any of the five per-model category files maps the host package to a value.
     */
    boolean checkInstalledAppPref(String hPackageName) {
        Log.d(TAG, "checkInstalledAppPref packeageName:" + hPackageName);
        boolean isPresent = false;
        String bPackageName = null;
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        SharedPreferences clockPref = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(modelName
                + "_bnr_installed_clock_app", Context.MODE_PRIVATE);
        SharedPreferences wappPref = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(modelName
                + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
        SharedPreferences fontPref = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(modelName
                + "_bnr_installed_font_app", Context.MODE_PRIVATE);
        SharedPreferences TTSPref = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(modelName
                + "_bnr_installed_tts_app", Context.MODE_PRIVATE);
        SharedPreferences IMEPref = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(modelName
                + "_bnr_installed_ime_app", Context.MODE_PRIVATE);

        // a value found in an earlier preference is kept when later ones lack the key
        if (clockPref != null) {
            bPackageName = clockPref.getString(hPackageName, null);
        }
        if (wappPref != null) {
            bPackageName = wappPref.getString(hPackageName, bPackageName);
        }
        if (fontPref != null) {
            bPackageName = fontPref.getString(hPackageName, bPackageName);
        }
        if (TTSPref != null) {
            bPackageName = TTSPref.getString(hPackageName, bPackageName);
        }
        if (IMEPref != null) {
            bPackageName = IMEPref.getString(hPackageName, bPackageName);
        }

        if (bPackageName != null) {
            isPresent = true;
        }

        return isPresent;
    }

    /**
     * Lazily fetches the InstallationQueue singleton and hands it the apps to install.
     */
    @Override
    public void addApplicationsToInstallQueue(IWearableAppsCollection appsCollection) {
        Log.d(TAG, "addApplicationsToInstallQueue starts");
        if (mInstallationQueue == null) {
            mInstallationQueue = InstallationQueue.getInstance(HMApplication.getAppContext());
        }
        mInstallationQueue.addApps(appsCollection);
        Log.d(TAG, "addApplicationsToInstallQueue ends");
    }

    /**
     * Lazily fetches the InstallationQueue singleton and reports one install outcome to it.
     */
    @Override
    public void autoUpdateInstallResponse(String bPackageNamem, int appState, int result) {
        Log.d(TAG, "autoUpdateInstallResponse starts, packagename [" + bPackageNamem + "]");
        if (mInstallationQueue == null) {
            mInstallationQueue = InstallationQueue.getInstance(HMApplication.getAppContext());
        }
        mInstallationQueue.installResponse(bPackageNamem, appState, result);
        Log.d(TAG, "autoUpdateInstallResponse ends");
    }

    /**
     * The imageFileName argument is looked up as a package name in this manager's installed-app
     * list, and the resulting image name is requested from IUHostManager; an unknown package
     * passes null on.
     */
    @Override
    public byte[] getImageByteArray(String deviceID, String imageFileName){
        Log.d(TAG, "getImageByteArray installedImageFileName:" + imageFileName);
        byte[] imgByteArray = null;
        IUHostManager iuHostManager = IUHostManager.getInstance();
        imageFileName = getImageNameByPackagename(this, imageFileName);
        if(iuHostManager!=null){
            try {
                imgByteArray = iuHostManager.getImageByteArray(deviceID, imageFileName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return imgByteArray;
    }

    /**
     * Uses the package manager registered for deviceID to find the image name and maps it to a
     * local data-file path through StatusUtils.
     */
    @Override
    public String getAppIcon(String bPackageName, String deviceID) {
        IPackageManager pm = CommonUtils.getPackageManager(deviceID);
        String imageFileName = getImageNameByPackagename(pm, bPackageName);
        String installedImageFileName = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(),
                imageFileName, deviceID);
        Log.d(TAG, "getAppIcon installedImageFileName [" + installedImageFileName + "]");
        return installedImageFileName;
    }

    /**
     * Finds the image name by scanning the installed-app keys; null when the manager, the list or
     * the package is missing.
     */
    private String getImageNameByPackagename(IPackageManager pm, String packagename) {
        Log.d(TAG, "getImageNameByPackagename starts, packageName [" + packagename + "]");
        if (pm != null) {
            Map<String, WatchAppInfo> allApplications = pm.getInstalledAppInfo();
            if (allApplications != null) {
                for (String packageName : allApplications.keySet()) {
                    if (packageName.equals(packagename)) {
                        WatchAppInfo appInfo = allApplications.get(packageName);
                        return appInfo.getImageFileName();
                    }
                }
            } else {
                Log.e(TAG, "there is no installed apps");
            }
        } else {
            Log.e(TAG, "PackageManage instance is null");
        }
        return null;
    }

    /**
     * For source 1 creates the store's state object for the file (1986) and immediately reports
     * 1983 with -1002.
     */
    @Override
    public void sendDisconnectedResToAppStore(String talFilePath, int fromWhere) {
        Log.d(TAG, "sendDisconnectedResToAppStore");
        if(mInstallHandler != null && fromWhere == 1) {
            sendResultToSamsungApps(mInstallHandler, null, null, talFilePath, 0, 1986);
            mInstallHandler.obtainMessage(1983, -1002, -1).sendToTarget();
        } else {
            Log.d(TAG, "MESSAGE_CREATE_INSTALL_STATE_OBJECT-->mInstallHandler is null.");
        }
    }

    private void restoreAutoUpdateGearAppsSetting(){
        Log.d(TAG, "restoreAutoUpdateGearAppsSetting");
        AutoUpdateControllerFactory.getInstance().notifyAutoUpdateSettingChanged();
    }

    /**
     * Writes connection setting 1 and notification setting 0, then notifies the auto-update
     * controller of the change.
     */
    private void resetAutoUpdateGearAppsSetting(){
        Log.d(TAG, "resetAutoUpdateGearAppsSetting");
        AutoUpdateSettings.changeAutoUpdateConnectionSetting(mContext, 1);
        AutoUpdateSettings.changeAutoUpdateNotificationSetting(mContext, 0);
        AutoUpdateControllerFactory.getInstance().notifyAutoUpdateSettingChanged();
    }

    /**
     * Display name of a watch package from a fresh parse of the installed lists; null when it is
     * not listed.
     */
    @Override
    public String getAppNameFromPcakgeName(String packageName) {
        Log.d(TAG, "getAppNameFromPcakgeName packageName:" + packageName);
        Map<String, WatchAppInfo> allApplications = getInstalledAppInfo();
        if (allApplications != null) {
            for (String packagename : allApplications.keySet()) {
                if (packagename.equals(packageName)) {
                    WatchAppInfo appInfo = allApplications.get(packagename);
                    Log.d(TAG, "getAppNameFromPcakgeName appName:" + appInfo.getAppName());
                    return appInfo.getAppName();
                }
            }
        }
        return null;
    }

    /**
     * Stores <package>_skipDeepLink in the standalone preference; addEntriesInInstalledWgtOnly
     * clears that file, which removes this flag as well.
     */
    @Override
    public void skipCompanionDeeplinkPopup(String packageName, boolean skipDeepLink) {
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        SharedPreferences prefs;
        if (mContext != null) {
            prefs = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean(packageName + "_" + "skipDeepLink", skipDeepLink);
            ed.apply();
        }
    }

    /**
     * Last segment of the URI path. Example: "/x/y/face.wgt" → "face.wgt"; a trailing "/" is
     * dropped by split, so "/x/y/" gives "y".
     */
    private String getFileNameFromUri(Uri uri) {
        String fileName;
        String[] uriInfo = uri.getPath().split("/");
        fileName = uriInfo[uriInfo.length - 1];
        Log.d(TAG, "getFileNameFromUri : fileName :" + fileName);
        return fileName;
    }

    /**
     * Prunes updateAppList_tempfile: every package without an _appId entry in the standalone
     * preference is removed, and app_update_tip_app_count_show, stored as a decimal string, drops
     * by one per removal but never below 0. Example: counter "3" and two stale packages → "1".
     */
    private void deleteUpdateAppListForSync() {
        Log.d(TAG, "deleteUpdateAppListForSync");
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            String UPDATEAPPLISTPREF = "updateAppList_tempfile";
            SharedPreferences updateListPref = (FileEncryptionUtils
                    .getEncryptionContext(mContext))
                    .getSharedPreferences(UPDATEAPPLISTPREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = updateListPref.edit();
            SharedPreferences updateListSizePref = (FileEncryptionUtils
                    .getEncryptionContext(mContext)).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor sizeEdit = updateListSizePref.edit();
            SharedPreferences prefs = (FileEncryptionUtils.getEncryptionContext(mContext)).getSharedPreferences(modelName
                    + "_" + "bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            Map<String, ?> map = updateListPref.getAll();
            Set<String> keySet = map.keySet();
            Iterator<String> iterator = keySet.iterator();
            Log.d(TAG, "deleteUpdateAppListForSync , update list file app size : " + map.size());
            String packageNameStr;
            ArrayList<String> packages = new ArrayList<>();
            while (iterator.hasNext()) {
                packageNameStr = iterator.next();
                packages.add(packageNameStr);
                Log.d(TAG, "deleteUpdateAppListForSync, package: " + packageNameStr);
                if (!prefs.contains(packageNameStr + "_appId")) {
                    Log.d(TAG, "deleteUpdateAppListForSync, delete package: " + packageNameStr + " to packages update app list pref.");
                    edit.remove(packageNameStr);
                    edit.apply();
                    String value = updateListSizePref.getString(
                        "app_update_tip_app_count_show", "0");
                    if (value != null) {
                        int tmpvalue = Integer.parseInt(value);
                        if (tmpvalue > 0) {
                            tmpvalue--;
                            sizeEdit.putString("app_update_tip_app_count_show",
                                    String.valueOf(tmpvalue));
                            sizeEdit.apply();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a store message: what is the event code, hPackageName and filePath are always put
     * (null allowed), _appId only when non-null and returnCode only when error is non-zero, so
     * receivers reading getInt get 0 for success. The handler must be non-null; every caller
     * checks it first.
     */
    @Override
    public void sendResultToSamsungApps(Handler handler, String hPackageName, String appId, String talFilePath, int error, int what) {
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString("hPackageName", hPackageName);
        bundle.putString("filePath", talFilePath);
        if(appId != null) {
            bundle.putString("_appId", appId);
        }
        if(error != 0) {
            bundle.putInt("returnCode", error);
        }
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Derives a display name from the downloaded URI or path and hands it to the
     * transfer-notification helper when the store app's version passes the CommonUtils threshold
     * check. Example: ".../dl/abc-MyApp-1.0.wgt" → "abc-MyApp-1.0.wgt" → "MyApp-1.0.wgt" →
     * "MyApp". A name without a second hyphen makes substring throw, which is caught and only
     * logged.
     */
    @Override
    public void sendGearTransInfo(IWearableApplication app) {
        String appNameForTransnoti = "";

        com.samsung.android.hostmanager.pm.log.Log.d(TAG, "Request form Samsung App Store app info:/ AppsFromWhere: " + app.getFromWhere()
                + "/ AppsDownloadPath : " + app.getDownloadedPath() + "/ AppsURI : " + app.getDownloadedUri());

        try{
            if (app.getDownloadedUri() != null) {
                appNameForTransnoti = app.getDownloadedUri().toString();
            } else {
                appNameForTransnoti = app.getDownloadedPath().toString();
            }

            appNameForTransnoti = appNameForTransnoti.substring(appNameForTransnoti.lastIndexOf("/") + 1 ,appNameForTransnoti.length());
            appNameForTransnoti = appNameForTransnoti.substring(appNameForTransnoti.indexOf("-") + 1,appNameForTransnoti.length());
            appNameForTransnoti = appNameForTransnoti.substring(0,appNameForTransnoti.indexOf("-"));

            if ( CommonUtils.isAvailableSamsungAppsVersion(mContext, 421000000) == true) {
                if(appNameForTransnoti != null && !"".equals(appNameForTransnoti)) {
                    GearTransferNoti.getInstance().bindToSamsungStoreClient(appNameForTransnoti);
                }
            } else {
                Log.d(TAG, "GalaxyApps Version is not available");
            }
        }catch(IndexOutOfBoundsException e){
            Log.d(TAG,"IndexOutOfBoundsException : "+e);
        }catch(Exception e){
            Log.d(TAG,"Exception : "+e);
        }
        Log.d(TAG, " notiName : " + appNameForTransnoti);
    }

    /**
     * Answers at once with return code 0 and remaining storage "10000".
     */
    @Override
    public void checkGearStorageState(){
        sendResultForStorage(0, "10000");
    }

    /**
     * Posts message 1989 with returnCode and, when given, remainStorage; dropped with a log while
     * no state handler is set.
     */
    @Override
    public void sendResultForStorage(int returnCode, String remainStorage){
        if(mGearStateHandler != null){
            Message msg = mGearStateHandler.obtainMessage(1989);
            Bundle bundle = new Bundle();
            bundle.putInt("returnCode", returnCode);
            if(remainStorage != null) {
                bundle.putString("remainStorage", remainStorage);
            }
            msg.setData(bundle);
            msg.sendToTarget();
        } else {
            Log.d(TAG, "sendResultForStorage(), mGearStateHandler is null.");
        }
    }

    /**
     * Posts a 10-second timeout that reports -1008 with no storage value; removeTimer cancels it.
     */
    private void setTimer() {
        // For Timer
        Log.d(TAG ,"setTimer()");
        mTimeoutHandler = new Handler(Looper.getMainLooper());
        mTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "time out!!");
                sendResultForStorage(-1008, null);
            }
        }, 10000);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending callback of that handler.
     */
    private void removeTimer() {
        Log.d(TAG ,"removeTimer()");
        if(mTimeoutHandler != null) {
            mTimeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Posts only when ICHostManager reports the channel setting on and a context exists; otherwise
     * the notification is dropped without a log.
     */
    private void notify(String channelId, int id, Notification notification) {
        boolean on = ICHostManager.getInstance().getNotificationChannelSetting(channelId);
        if (on && mContext != null) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(id, notification);
        }
    }
    /**
     * Tagged variant, used so the tag and id pair can be cancelled later, as
     * setRetailModeNotification(true) does.
     */
    private void notify(String channelId, String tag, int id, Notification notification) {
        boolean on = ICHostManager.getInstance().getNotificationChannelSetting(channelId);
        if (on && mContext != null) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(tag, id, notification);
        }
    }

    /**
     * Rethrows any Throwable without wrapping: the unchecked cast to T lets a checked exception
     * leave a method that does not declare it, and the RuntimeException return type lets callers
     * write throw rethrow$(t) so the compiler sees that path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
