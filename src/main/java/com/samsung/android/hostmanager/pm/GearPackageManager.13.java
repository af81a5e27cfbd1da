package com.samsung.android.hostmanager.pm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.appinfopromotion.IRecommendationManager;
import com.samsung.android.hostmanager.pm.appinfopromotion.ParseXML;
import com.samsung.android.hostmanager.pm.appinfopromotion.ParseXML_WatchFace;
import com.samsung.android.hostmanager.pm.appinfopromotion.WatchFaceRecommendation;
import com.samsung.android.hostmanager.pm.model.CompanionApplication;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GearPackageManager extends PackageManager {
    private static final String TAG = "PM::" + GearPackageManager.class.getSimpleName();
    private IRecommendationManager mRecAppManager = null;
    private WatchFaceRecommendation mWatchFaceRecommendation = null;
    boolean mIsFromAppStore = false;
    boolean isInstalling = false;

    private ArrayList<MyAppsSetup> wappsSetupList = null;
    private ArrayList<ClocksSetup> clocksSetupList = null;
    /**
     * Companion app info handling
     */
    private static int mCompanionAppRetryCount = 5;
    private static boolean mIsCompanionAppSendingInProgress = false;
    private static int curIndexOfUpdateSet = 0;

    private AppInstaller mAppInstaller;
    private Context mContext;
    @Override
    public boolean IsFromAppStore(){
        return this.mIsFromAppStore;
    }

    @Override
    public void setFromAppStore(boolean val){
        this.mIsFromAppStore= val;
    }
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
            // The set returned by getStringSet must not be changed in place. It is copied into a
            // new HashSet and the copy is written back, so the change is really persisted.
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

            // Adding to a set makes a repeated package name replace its earlier entry. Its
            // per-package keys below are simply overwritten with the newest values.
            set_update.add(appInfo.getHPackageName());
            int size = set_update.size();
            Log.d(TAG, "sendCompanionAppInfoToWearable: Companion App List Size = " + size);

            // The per-package keys are built as hPackageName + suffix. The same suffixes must be
            // removed in handleCompanionAppInfoResult, or stale entries stay behind. If
            // hPackageName is null, the key text begins with "null".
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
            // The pending list is saved first and the direct send goes out. After 500 ms, message
            // 1 is posted to companionAppsInfoHandler, which starts sending the entries from the
            // pending list.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = companionAppsInfoHandler.obtainMessage(1);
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
     * Sends the whole list in one call. Unlike the single-app overload, it does not record
     * anything in PENDING_COMPANION_APP_LIST and does not post a follow-up message.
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

    @Override
    public void handleCompanionAppInfoResult(String result) {
        // The flag is cleared before the connection check, so a late result that arrives after a
        // disconnect still releases the sending state.
        mIsCompanionAppSendingInProgress = false;
        Log.d(TAG, "handleCompanionAppInfoResult: result = " + result + ", mIsCompanionAppSendingInProgress set to "+mIsCompanionAppSendingInProgress);
        // No connected address means the device is gone. Counters are reset and nothing is resent,
        // and the pending list in preferences is left as it is.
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
                    // Walks the set until it reaches position curIndexOfUpdateSet and picks that
                    // name. A HashSet keeps no stable order, so the position refers to the set's
                    // iteration order at this moment, not to the order names were added. If the
                    // index is at or past the set size, nothing is picked and nothing is removed.
                    if (iter == curIndexOfUpdateSet) {
                        packageTobeRemoved = name;
                        break;
                    }
                    iter++;
                }
                Log.d(TAG, "handleCompanionAppInfoResult: packageTobeRemoved = " + packageTobeRemoved);
                // packageTobeRemoved stays null when the set is empty or the index is past its
                // end. In that case the preferences are left untouched, but the next send is still
                // posted.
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

                // Each success resets the retry budget to 5, so a later package never inherits
                // retries used up by an earlier one.
                mCompanionAppRetryCount = 5;
                Message msg = companionAppsInfoHandler.obtainMessage(1);
                companionAppsInfoHandler.sendMessage(msg);
                Log.d(TAG, "handleCompanionAppInfoResult: Send Companion App details for next available element.");
            } else if ("failure".equalsIgnoreCase(result)) {
                // Each failure uses up one retry and resends after 3 seconds. With the count
                // starting at 5, a package gets five delayed resends before the index moves past
                // it, so the first attempt plus retries makes six.
                if (mCompanionAppRetryCount > 0) {
                    Log.d(TAG, "handleCompanionAppInfoResult: mCompanionAppRetryCount = " + mCompanionAppRetryCount);
                    mCompanionAppRetryCount--;
                    Message msg = companionAppsInfoHandler.obtainMessage(1);
                    companionAppsInfoHandler.sendMessageDelayed(msg, 3000L);
                    Log.d(TAG, "handleCompanionAppInfoResult: ResultRetrying, send same companion app details again after 3 seconds.");
                } else {
                    /*
                     * Jump to next element of the Update set and reset retry count
                     */
                    Log.d(TAG, "handleCompanionAppInfoResult: mCompanionAppRetryCount = " + mCompanionAppRetryCount);
                    // After retries run out, the failing entry stays in the preference set. Moving
                    // the index forward makes the next round pick a different position. The entry
                    // is left pending until a connection reset sets the index back to 0.
                    curIndexOfUpdateSet ++;
                    mCompanionAppRetryCount = 5;
                    Message msg = companionAppsInfoHandler.obtainMessage(1);
                    companionAppsInfoHandler.sendMessage(msg);
                    Log.d(TAG, "handleCompanionAppInfoResult: Retry Over, send Companion App details for next available element.");
                }
            }
            Log.d(TAG, "handleCompanionAppInfoResult: exit");
        }
    }

    @Override
    public void handleCompanionAppConnectionReset(boolean isConnected) {
        Log.d(TAG, "handleCompanionAppConnectionReset: isConnected = " + isConnected);
        // Drops any queued or delayed message 1, including a pending 3 s retry, so an old retry
        // cannot run after the counters below are reset.
        companionAppsInfoHandler.removeMessages(1);
        curIndexOfUpdateSet = 0;
        mCompanionAppRetryCount = 5;
        mIsCompanionAppSendingInProgress = false;
        Log.d(TAG, "handleCompanionAppConnectionReset: curIndexOfUpdateSet = "+curIndexOfUpdateSet+", mCompanionAppRetryCount =  "+mCompanionAppRetryCount);
        // On reconnect, sending starts again from index 0 and goes through the whole pending list.
        if (isConnected) {
            Message msg = companionAppsInfoHandler.obtainMessage(1);
            companionAppsInfoHandler.sendMessage(msg);
            Log.d(TAG, "handleCompanionAppConnectionReset: send full companion app list.");
        }
    }

    @Override
    public void sendPermissionForJSONRequest(String deviceID, String permissionString, String CID, boolean answer) {
        Log.d(TAG, "inside sendPermissionForJSONRequest String permissionString:: "
                + permissionString);

        if (mAppInstaller != null) {
            mAppInstaller.sendPermissionForJSONRequest(deviceID, permissionString, CID, answer);
        }
    }
    @Override
    public void startAppsForYou(boolean userInitiated) {
        Log.d(TAG, "startAppsForYou() force [" + userInitiated + "]");

        if (mRecAppManager != null) {
            mRecAppManager.getRecommendation(userInitiated);
        } else {
            Log.e(TAG, "mRecAppManager is not instantiated yet");
        }
    }
    @Override
    public boolean isappInstalled(String appName) {
        Log.d(TAG, "isappInstalled() packageName [" + appName + "]");
        // Returns false, not an error, when the recommendation manager is not set up yet.
        boolean status = false;
        if (mRecAppManager != null) {
            status = mRecAppManager.isInstalledApplication(appName);
        } else {
            Log.e(TAG, "mRecAppManager is not instantiated yet");
        }
        return status;
    }

    @Override
    public ArrayList<AppInfoPromotion> getParseInfo(String source) {
        Log.d(TAG, "getParseInfo()");
        ArrayList<AppInfoPromotion> list = null;
        if (mRecAppManager != null) {
            // The result is null when mRecAppManager is not set up, even though parsing itself
            // does not use it. Callers must handle null as well as an empty list.
            list = ParseXML.parseAppInfoList(mContext, source);
        } else {
            Log.e(TAG, "mRecAppManager is not instantiated yet");
        }
        return list;
    }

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

    @Override
    public void unregisterNetworkReceiver() {
        if(mRecAppManager!=null)
            mRecAppManager.clear();
        if(mWatchFaceRecommendation!=null)
            mWatchFaceRecommendation.clear();
    }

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

    @Override
    public void doVersionSync(CompanionApplication companionApp) {

        if(companionApp != null) {
            Set<String> set_origin, set_update;
            Iterator<String> it;
            String name;
            String packageName = companionApp.getHPackageName();
            // appVersion takes getStatus(), not a version field. It is only used in the log line.
            String appVersion = companionApp.getStatus();
            Log.d(TAG, "doVersionSync(" + packageName + "," + appVersion +")");
            if(packageName != null) {
                // Only the package name is added to the installed list. Duplicates merge because
                // the stored value is a set.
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

    @Override
    public void getClocksSetupList(String deviceId) {
        IUHostManager mIUHostManager = IUHostManager.getInstance();
        if (mIUHostManager != null) {
            try {
                // The list is fetched only when it is absent or empty. A non-empty list is kept
                // until setClocksSetupListToNull clears it. If the fetch throws, the old value is
                // kept.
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

    public boolean getClockIsRemovableInSetup(String deviceId, String packageName) {
        Log.d(TAG,"getClockIsRemovableInSetup() - packageName : "+packageName);
        if(clocksSetupList != null){
            int clocksSetupListSize = clocksSetupList.size();
            Log.d(TAG, "getClockIsRemovableInSetup() - clocksSetupListSize : " + clocksSetupListSize);
            for(ClocksSetup clock : clocksSetupList ){
                if(clock.getPackageName().equals(packageName)){
                    Log.d(TAG,"getClockIsRemovableInSetup is existed");

                    // On a device for which isWC1 is true, any listed clock counts as removable.
                    // Otherwise only clocks that are not preloaded do. For a preloaded match the
                    // loop keeps looking at later entries.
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

    @Override
    public void getWappsSetUpList(String deviceId) {
        IUHostManager mIUHostManager = IUHostManager.getInstance();
        if (mIUHostManager != null) {
            try {
                // Same caching rule as the clocks list: the list is refetched only when it is null
                // or empty.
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

    @Override
    public String checkWappVersionExistInSetup(String deviceId, String packageName) {
        // A missing list is loaded on demand here. An empty list is not refetched, and the method
        // returns null when nothing matches.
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

    @Override
    public void installRetailMode(String fileName, String requestedGear) {
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        int checkGMResult = this.checkGMState();
        // A non-zero checkGMState result is treated the same as having no connected Gear device: a
        // toast is shown and installation does not start.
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
        // The Bluetooth name is compared without regard to case, so requestedGear must match the
        // connected device's name apart from letter case.
        if (!connectedGearBTName.equalsIgnoreCase(requestedGear)) {
            showToast("Requested Gear("+requestedGear+") is different with connected Gear("+connectedGearBTName+").");
            return;
        }

        // isInstalling blocks a second install from starting. It is cleared only through
        // setInstalling, so a caller has to reset it when the install ends, or later requests only
        // show "Installing...".
        if (!isInstalling) {
            isInstalling = true;
            showToast("Start retailMode installation.");
            setRetailModeNotification(false);
            // The final argument 5 is passed to installApp as given.
            this.installApp(deviceID, "com.samsung.android.ecomanager", fileName, 5);
        } else {
            showToast("Installing...");
        }
    }

    @Override
    public void setInstalling(boolean installing) {
        isInstalling = installing;
    }

    @Override
    public void setRetailModeNotification(boolean type) {
        Log.d(TAG, "setRetailModeNotification : " + type);
        // true cancels the ongoing notification; false posts it. Both use the tag "RetailMode" and
        // id 5572, and these must stay in step for the cancel to work.
        if (type) {
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel("RetailMode", 5572);
        } else {
            // The title is cut to 16 characters from API 24 onward and to 23 on older releases.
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

            // Notification channels exist only from Android O. On older releases the channel call
            // is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
            }

            notify("key_content_transferred", "RetailMode", 5572, mBuilder.build());

        }
    }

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
                // The preferences are read and written again for every app in the loop. Because
                // apply() updates the in-memory copy right away, the next iteration sees the names
                // added before it.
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

        // The whole list is sent once, after every package has been recorded, and this path does
        // not go through the pending retry queue.
        sendCompanionAppInfoToWearable(appList);
    }

    private void showToast(final String msg) {
        // Toasts must be shown from a looper thread. Posting to the main looper lets the install
        // checks call this from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(HMApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

}
