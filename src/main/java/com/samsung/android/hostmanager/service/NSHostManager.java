/*
 * Exposes the watch notification features over the NSHostManagerInterface binder by handing each
 * call to a per-device notification manager. Most methods look that manager up by device ID
 * through ManagerUtils, call one method on it or on its app list, settings or history parts, and
 * catch any exception, logging it and returning null, false or nothing. A single shared instance
 * comes from getInstance, and the HostManager given to setHostManager supplies the
 * connected-device and status lists that a few methods read. The overloads at the end take the
 * argument order the notification service uses and pass through to the earlier methods, reordering
 * some parameters and dropping others.
 */
package com.samsung.android.hostmanager.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.MostFrequentApp;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class NSHostManager extends com.samsung.android.hostmanager.aidl.NSHostManagerInterface.Stub {

    /**
     * Lazily created shared instance, so every caller of getInstance sees the same object and
     * therefore the same mHostManager.
     */
    private static NSHostManager mNSHostManager;

    /**
     * Null until setHostManager runs. getConnectedWearableDeviceID and getAllWearableStatus check
     * it for null, but getNotificationInfo(int, String) reads it with no check.
     */
    private HostManager mHostManager;

    private static final String TAG = "NSHostManager";

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NSHostManager getInstance() {
        if (mNSHostManager == null) {
            mNSHostManager = new NSHostManager();
        }
        Log.d(TAG, "value mNSHostManager:  " + mNSHostManager);
        return mNSHostManager;
    }

    public void setHostManager(HostManager hostManager) {
        this.mHostManager = hostManager;
    }

    /**
     * Binds the host manager's service, which creates it and hands it to setHostManager.
     */
    public void init(Context context) {
        // setPackage limits the intent to this application's own package, so the bind can only
        // resolve to a service that this app declares.
        Intent intent = new Intent(HostManager.ACTION_NS_HOST_MANAGER).setPackage(context.getPackageName());
        // BIND_AUTO_CREATE has the system create the service if it is not already running. Both
        // callbacks only log, and the returned IBinder is not kept anywhere.
        boolean bound = context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(TAG, "init: host manager connected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG, "init: host manager disconnected");
            }
        }, Context.BIND_AUTO_CREATE);
        // bindService returns false when the system could not bind the service, so this log shows
        // whether the bind was accepted.
        Log.d(TAG, "init bound " + bound);
    }

    /**
     * Returns true only when the device's app list manager reports that its list exists. Any
     * exception, such as a failed manager lookup for the ID, is logged and turned into false.
     */
    public boolean isListCreated(String wearableDevice) {
        boolean isCreated = false;
        try {
            isCreated = ManagerUtils.getNotificationManager(wearableDevice)
                    .getAppListManager().isListCreated();
        } catch (Exception e) {
            NSLog.e(TAG, "isListCreated", e.getMessage());
            e.printStackTrace();
            NSLog.i(TAG, "isListCreated", "returning false");
        }
        return isCreated;
    }


    /**
     * Failures are logged and reported as false, the same value as a disabled app, so callers
     * cannot tell the two apart.
     */
    public boolean isNotificationEnabled(String wearableDeviceId, int appId, String packageName) {
    	boolean enabled = false;
    	try {
    		enabled = ManagerUtils.getNotificationManager(wearableDeviceId).isNotificationEnabled(appId,packageName);
    	} catch  (Exception e) {
    		NSLog.e(TAG, "isNotificationEnabled", e.getMessage());
    	}
    	return enabled;
    }

    /**
     * Ignores any device choice and uses the device that mHostManager reports as connected, so
     * setHostManager must run before this is called. Returns null when the lookup throws.
     */
    public NotificationInfo getNotificationInfo(int appId, String packageName) {
    	String device = mHostManager.getConnectedDeviceId();
        NotificationInfo notificationInfo = null;
        try {
        	notificationInfo = ManagerUtils.getNotificationManager(device).getNotificationInfo(appId,packageName);
        } catch (Exception e) {
        	NSLog.e(TAG, "getNotificationInfo", e.getMessage());
        }
        return notificationInfo;
    }

    /**
     * Void, and any failure is only logged, so callers cannot learn whether the mark was stored.
     * setNotificationAppMarked checks that the app exists before calling this for that reason.
     */
    public void setMarkedApp(String deviceId, int entryType, int appID, boolean isMarked, int groupID) {
    	try{
    		ManagerUtils.getNotificationManager(deviceId).getAppListManager().setMarkedApp(entryType, appID, isMarked, groupID);
    	} catch (Exception e){
    		NSLog.e(TAG, "setMarkedApp", e.getMessage());
    		e.printStackTrace();
    	}
    }

    /**
     * Passes on the app list manager's own result. On an exception it returns false, which looks
     * the same as a refusal.
     */
    public boolean setMarkedWatchApp(String deviceId, String packageName, boolean isMarked) {
        try{
            return ManagerUtils.getNotificationManager(deviceId).getAppListManager().setMarkedWatchApp(packageName, isMarked);
        } catch (Exception e){
            NSLog.e(TAG, "setMarkedWatchApp", e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Marks or unmarks every app on the device's list in one call; failures are only logged.
     */
    public void setNotificationMarkAll(String deviceId, boolean isMarked) {
    	try {
    		ManagerUtils.getNotificationManager(deviceId).getAppListManager().setMarkedAll(isMarked);
    	} catch (Exception e) {
            NSLog.e(TAG, "setNotificationMarkAll", e.getMessage());
    		e.printStackTrace();
    	}
    }

    /**
     * Returns null when the lookup fails. getShowOnlyWhileWearing and getSilentPhoneAlert treat
     * that null as false.
     */
    public NotificationSettings getNotificationSettings(String deviceId) {
        NotificationSettings notificationSettings = null;
    	try {
    		notificationSettings = ManagerUtils.getNotificationManager(deviceId).getSettingsValue();
    	} catch (Exception e) {
            NSLog.e(TAG, "getNotificationSettings", e.getMessage());
    		e.printStackTrace();
    	}
    	return notificationSettings;
    }

    /**
     * Looks the app up by appID alone in the app list manager. getPackageName and
     * setNotificationAppMarked use this to test whether the watch knows an app.
     */
    public NotificationApp getNotificationAppByAppId(String deviceId, int appID) {
        NotificationApp notificationApp = null;
    	try {
    		notificationApp = ManagerUtils.getNotificationManager(deviceId).getAppListManager().getNotificationAppByAppId(appID);
    	} catch (Exception e) {
            NSLog.e(TAG, "getNotificationAppByAppId", e.getMessage());
    		e.printStackTrace();
    	}
    	return notificationApp;
    }

    /**
     * Unlike getNotificationAppByAppId, this asks the notification manager itself and matches on
     * both appID and package name.
     */
    public NotificationApp getNotificationApp(String deviceId, int appID, String packageName) {
        NotificationApp notificationApp = null;
    	try {
    		notificationApp = ManagerUtils.getNotificationManager(deviceId).getApp(appID, packageName);
    	} catch (Exception e) {
            NSLog.e(TAG, "getNotificationApp", e.getMessage());
    		e.printStackTrace();
    	}
        return notificationApp;
    }

    /**
     * Returns null when no HostManager is set, and an empty list when it reports no devices.
     * Otherwise it returns the device address of each reported device, which serves as the device
     * ID elsewhere in this class.
     */
    public List<String> getConnectedWearableDeviceID() {
        Log.d(TAG,
                "getConnectedWearableDeviceID()::mHostManager = " + this.mHostManager);
        List<String> deviceIdList = null;
        if (this.mHostManager != null) {
            deviceIdList = new ArrayList<String>();
            final ArrayList<ConnectionManagerDeviceInfo> connectedDeviceIdList = this.mHostManager
                    .startGetConnectedWearableDevices();

            if (connectedDeviceIdList != null) {
                for (ConnectionManagerDeviceInfo dev : connectedDeviceIdList) {
                    // Skips null entries and entries without an address, so the result may have
                    // fewer items than the list it was built from.
                    if (dev != null && dev.getDeviceAddress() != null) {
                        deviceIdList.add(dev.getDeviceAddress());
                        Log.d(TAG,
                        		"getConnectedWearableDeviceID():: added : " + dev.getDeviceAddress());
                    }
                }
            }
        }
        return deviceIdList;
    }
    
    /**
     * Each settings setter below uses the same pattern: look up the device's settings manager,
     * write one flag, and log failures without a stack trace.
     */
    public void setNotificationIndicator(String deviceId, boolean isOn) {
    	try {
    		// The second argument is always false here, as it is for setNotificationOnOff and
    		// setAutoOpenAppsOnPhone.
    		ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setNotificationIndicator(isOn, false);
    	} catch (Exception e) {
            NSLog.e(TAG, "setNotificationIndicator", e.getMessage());
    	}
    }
    
    public void setTurnOnScreen(String deviceId, boolean isOn) {
    	try {
    		ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setTurnOnScreen(isOn);
    	} catch (Exception e) {
            NSLog.e(TAG, "setTurnOnScreen", e.getMessage());
    	}
    }
    
    public void setShowWithDetails(String deviceId, boolean isOn) {
    	try {
    		ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setShowWithDetails(isOn);
    	} catch (Exception e) {
            NSLog.e(TAG, "setShowWithDetails", e.getMessage());
    	}
    }
    
    /**
     * Passes isOn together with a fixed false second argument to the settings manager.
     */
    public void setNotificationOnOff(String deviceId, boolean isOn) {
    	try {
    		ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setNotificationOnOff(isOn, false);
    	} catch (Exception e) {
            NSLog.e(TAG, "setNotificationOnOff", e.getMessage());
    	}
    }
    
    public void setShowOnlyWhileWearing(String deviceId, boolean isOn) {
    	try {
    		ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setShowOnlyWhileWearing(isOn);
    	} catch (Exception e) {
            NSLog.e(TAG, "setShowOnlyWhileWearing", e.getMessage());
    	}
    }
    
    /**
     * Also passes a fixed false second argument after the flag.
     */
    public void setAutoOpenAppsOnPhone(String deviceId, boolean isOn) {
    	try {
    		ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setAutoOpenAppsOnPhone(isOn, false);
    	} catch (Exception e) {
            NSLog.e(TAG, "setAutoOpenAppsOnPhone", e.getMessage());
    	}
    }
    
    public void setShowWhileUsingPhone(String deviceId, boolean isOn) {
    	try {
    		ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setShowWhileUsingPhone(isOn);
    	} catch (Exception e) {
            NSLog.e(TAG, "setShowWhileUsingPhone", e.getMessage());
    	}
    }
    
    public void setMuteConnectedPhone(String deviceId, boolean isOn) {
    	try {
    		ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setMuteConnectedPhone(isOn);
    	} catch (Exception e) {
            NSLog.e(TAG, "setMuteConnectedPhone", e.getMessage());
    	}
    }
    
    public void setTurnOnForNewApps(String deviceId, boolean isOn) {
    	try {
    		ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setTurnOnForNewApps(isOn);
    	} catch (Exception e) {
            NSLog.e(TAG, "setTurnOnForNewApps", e.getMessage());
    	}
    }
    
    /**
     * Goes through WearableDeviceFactory's status manager instead of ManagerUtils. Only
     * DeviceNotSupportedException is caught, and in that case null is returned; other exceptions
     * reach the caller.
     */
    public DeviceInfo getWearableStatus(String wearbleDeviceId) {
        DeviceInfo wearableStatus = null;
        Log.d(TAG, "getWearableStatus deviceId : " + wearbleDeviceId);
        try {
            wearableStatus = WearableDeviceFactory.getInstance()
                .getDeviceManager(wearbleDeviceId).getStatusManager().getWearableStatus();
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        return wearableStatus;
    }

    /**
     * Wraps getNumberSyncOnOff so that any exception, for example while reading preferences,
     * becomes false.
     */
    public boolean isNumbersyncOn(String wearableId){
        try {
            return getNumberSyncOnOff(wearableId);
        } catch (Exception e) {
            Log.e(TAG, "Exception while isNumbersyncOn");
            e.printStackTrace();
        }
        return false;
    }

    private boolean getNumberSyncOnOff(String deviceID) {
        // Reads number_sync_state from the device's PrefSettings preferences. Calling
        // equalsIgnoreCase on the constant means a missing or null value gives false and "TRUE"
        // gives true.
        boolean state = "true".equalsIgnoreCase(PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(),
                deviceID, "PrefSettings", "number_sync_state"));
        Log.d(TAG, "getNumberSyncOnOff() - state: " +state);
        return state;
    }

    /**
     * Passes straight to the static SAPHolder check with the argument unchanged.
     */
    public boolean isGearInitialed(String showWithGear) {
    	return SAPHolder.isGearInitialed(showWithGear);
    }
    
    /**
     * forceUpdateFromProvider is passed through unchanged. Returns null on failure, which callers
     * can tell apart from an empty list.
     */
    public List<NotificationApp> getNotificationList(String deviceID, int appId, boolean forceUpdateFromProvider) {
    	NSLog.d(TAG, "getNotificationList", ">>>Hit<<<");
        try {
        	return ManagerUtils.getNotificationManager(deviceID).getAppListManager().getNotificationList(appId, forceUpdateFromProvider);
        } catch (Exception e) {
        	NSLog.e(TAG, "getNotificationList--error ", e.getMessage());
        	e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when no HostManager has been set; otherwise it returns whatever HostManager
     * reports.
     */
    private ArrayList<DeviceInfo> getAllWearableStatus() {
        Log.i(TAG, "getAllWearableStatus()");
        if (this.mHostManager != null) {
            return this.mHostManager.startGetAllWearableStatus();
        }
        else {
            Log.d(TAG, "getAllWearableStatus() : mHostManager is null");
            return null;
        }
    }

    @Override
    public boolean getGearWearOnOffStatus(String deviceID) {
        // Starts as true, so a missing settings setup or any exception still reports true.
        boolean retValue = true;
        try{
        // With no device given, the first device in the status list whose notification info is
        // non-null is used.
        if (deviceID == null)
        {
            // Fall back to the first known device that has notification info
            ArrayList<DeviceInfo> deviceList = getAllWearableStatus();
            // If no device qualifies, deviceID stays null and is still passed to getSetupMgr. Any
            // exception that causes is caught below and leaves the result true.
            if (deviceList != null && deviceList.size() > 0) {
                for (DeviceInfo deviceInfo : deviceList) {
                    if (deviceInfo != null && deviceInfo.getNotification() != null) {
                        deviceID = deviceInfo.getDeviceID();
                        break;
                    }
                }
            }
        }

            SettingsSetup settingsSetup = ManagerUtils.getSetupMgr(deviceID).getSettingsSetup();
            int gearWearStatus;
            if (settingsSetup != null) {
                gearWearStatus = settingsSetup.getGearWearOnOff();
                // Only 0 and 1 count as valid states. For example, a status of 0 or 1 returns
                // true, while 2 or -1 returns false.
                if ((gearWearStatus != 1) && (gearWearStatus != 0)) {
                    retValue = false;
                } else {
                    retValue = true;
                }
            }

            Log.d(TAG, "getGearWearOnOffStatus() deviceId : " + deviceID + "  ret : " + retValue);
        }catch (Exception e) {
            Log.e(TAG,"Exception while getGearWearOnOffStatus");
        }
        return retValue;
    }

    @Override
    public List<NotificationHistory> getAllNotificationHistories(String wearableDeviceId) {
        List<NotificationHistory> notificationHistories = null;
        try {
            notificationHistories = ManagerUtils.getNotificationManager(wearableDeviceId).getHistoryDataBase().getMostRecentApps(wearableDeviceId, NSConstants.NotificationHistoryType.ALL);
        } catch  (Exception e) {
            NSLog.e(TAG, "getAllNotificationHistories", e.getMessage());
        }
        return notificationHistories;
    }

    @Override
    public List<NotificationHistory> getAllHistoriesByPackage(String wearableDeviceId, int appId, String packageName) {
        List<NotificationHistory> notificationHistories = null;
        try {
            notificationHistories = ManagerUtils.getNotificationManager(wearableDeviceId).getHistoryDataBase().getAllHistoriesByPackage(wearableDeviceId, appId, packageName);
        } catch  (Exception e) {
            NSLog.e(TAG, "getAllHistoriesByPackage", e.getMessage());
        }
        return notificationHistories;
    }

    @Override
    public List<NotificationHistory> getMostRecentApps(String wearableDeviceId) {
        List<NotificationHistory> notificationHistories = null;
        try {
            notificationHistories = ManagerUtils.getNotificationManager(wearableDeviceId).getHistoryDataBase().getMostRecentApps(wearableDeviceId, NSConstants.NotificationHistoryType.RECENTLY);
        } catch  (Exception e) {
            NSLog.e(TAG, "getMostRecentApps", e.getMessage());
            e.printStackTrace();
        }
        return notificationHistories;
    }

    @Override
    public List<MostFrequentApp> getMostFrequentApps(String wearableDeviceId) {
        List<MostFrequentApp> frequentNotificationApps = null;
        try {
            frequentNotificationApps = ManagerUtils.getNotificationManager(wearableDeviceId).getHistoryDataBase().getFrequentNotificationApps();
        } catch  (Exception e) {
            NSLog.e(TAG, "getMostFrequentApps", e.getMessage());
            e.printStackTrace();
        }
        return frequentNotificationApps;
    }

    @Override
    public List<NotificationHistory> getRecentlyInstalledHistories(String wearableDeviceId) {
        List<NotificationHistory> recentlyInstalledHistory = null;
        try {
            recentlyInstalledHistory = ManagerUtils.getNotificationManager(wearableDeviceId).getHistoryDataBase().getRecentlyInstalledHistories(wearableDeviceId);
        } catch  (Exception e) {
            NSLog.e(TAG, "getRecentlyInstalledHistories", e.getMessage());
            e.printStackTrace();
        }
        return recentlyInstalledHistory;
    }

    /**
     * Per-app alert settings matched by appId and package name. Returns null on failure.
     */
    public AlertSettings getAppAlertSetting(String wearableDeviceId, int appId, String packageName){
        AlertSettings alertSettings = null;
        try {
            alertSettings = ManagerUtils.getNotificationManager(wearableDeviceId).getAppListManager().getAppAlertSettings(appId, packageName);
        } catch (Exception e) {
            NSLog.e(TAG, "getAppAlertSetting", e.getMessage());
            e.printStackTrace();
        }
        return alertSettings;
    }

    @Override
    public ArrayList<AlertSettings> getAllAppsAlertSettings(String wearableDeviceId) {
        ArrayList<AlertSettings> allAppsAlerts = null;
        try{
            allAppsAlerts = ManagerUtils.getNotificationManager(wearableDeviceId).getAppListManager().getAllAppsAlertSettingsForUi();
        } catch (Exception e) {
            NSLog.e(TAG, "getAllAppsAlertSettings", e.getMessage());
            e.printStackTrace();
        }
        return allAppsAlerts;
    }

    @Override
    public void setNotificationStyleOnWatch(String wearableDeviceId, String packageName, boolean useNotifications) {
        try{
            ManagerUtils.getNotificationManager(wearableDeviceId).getAppListManager().getAlertSettingsRepository().setNotificationStyleOnWatch(packageName, useNotifications);
        } catch (Exception e) {
            NSLog.e(TAG, "setNotificationStyleOnWatch", e.getMessage());
        }
    }

    @Override
    public void setAppAlertStyle(String wearableDeviceId, String packageName,int style){
        try{
            ManagerUtils.getNotificationManager(wearableDeviceId).getAppListManager().getAlertSettingsRepository().setAppAlertStyle(packageName, style);
        } catch (Exception e) {
            NSLog.e(TAG, "setAppAlertStyle", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void setAppAlertOnOff(String wearableDeviceId, String packageName, boolean isAppAlertOnOff){
        try{
            ManagerUtils.getNotificationManager(wearableDeviceId).getAppListManager().getAlertSettingsRepository().setAppIsOnOff(packageName, isAppAlertOnOff);
        } catch (Exception e) {
            NSLog.e(TAG, "setAppAlertOnOff", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void setAppAlertSound(String wearableDeviceId, String packageName, int selectedSound){
        try{
            ManagerUtils.getNotificationManager(wearableDeviceId).getAppListManager().getAlertSettingsRepository().setAppAlertSound(packageName, selectedSound);
        } catch (Exception e) {
            NSLog.e(TAG, "setAppAlertSound", e.getMessage());
        }
    }

    @Override
    public void setAppAlertVibration(String wearableDeviceId, String packageName, int selectedVibration){
        try{
            ManagerUtils.getNotificationManager(wearableDeviceId).getAppListManager().getAlertSettingsRepository().setAppAlertVibration(packageName, selectedVibration);
        } catch (Exception e) {
            NSLog.e(TAG, "setAppAlertVibration", e.getMessage());
        }
    }

    /**
     * True only when ManagerUtils returns a non-null manager. A null result or an exception during
     * the lookup both give false.
     */
    public boolean isExistNotificationManager(String wearableDeviceId) {
        boolean isExist = false;
        try {
            isExist = (ManagerUtils.getNotificationManager(wearableDeviceId) == null) ? false : true;
        } catch (Exception e) {
            NSLog.e(TAG, "isExistNotificationManager", e.getMessage());
        }
        return isExist;
    }
    
    /**
     * type is passed to ManagerUtils unchanged. A failure is only logged, so callers can confirm
     * creation with isExistNotificationManager.
     */
    public void createNotificationManager(String deviceId, String type) {
    	try {
    		ManagerUtils.createNotificationManager(deviceId, type);
    	} catch (Exception e) {
    		NSLog.e(TAG, "createNotificationManager", e.getMessage());
    	}
    }
    
    /**
     * Failures while destroying are only logged and are not passed to the caller.
     */
    public void destroyNotificationManager(String deviceId) {
        try {
            ManagerUtils.destroyNotificationManager(deviceId);
        } catch(Exception e) {
            NSLog.e(TAG, "destroyNotificationManager", e.getMessage());
        }
    }

    // The forms the notification service (goproviders) calls through NSHostManagerInterface.

    public boolean isNotificationEnabled(String wearableDeviceId, int userId, String packageName, int notiType) {
        // notiType is ignored, and userId is passed in the appId position.
        return isNotificationEnabled(wearableDeviceId, userId, packageName);
    }

    /**
     * One entry for each connected watch whose lists send the app's notifications.
     */
    public List<NotificationInfo> getNotificationInfo(int userId, String packageName, int sourceType) {
        // Never returns null. With no connected devices, or when no device knows the app, the list
        // is empty.
        List<NotificationInfo> infos = new ArrayList<NotificationInfo>();
        // The try block is inside the loop, so a failing device is logged and skipped while the
        // remaining devices are still asked. sourceType is not used.
        for (String deviceId : WearableDeviceFactory.getInstance().getConnectedDeviceIds()) {
            try {
                NotificationInfo info = ManagerUtils.getNotificationManager(deviceId).getNotificationInfo(userId, packageName);
                // Devices whose manager returns null for the app add no entry, so the list can be
                // shorter than the number of connected devices.
                if (info != null) {
                    infos.add(info);
                }
            } catch (Exception e) {
                NSLog.e(TAG, "getNotificationInfo", e.getMessage());
            }
        }
        return infos;
    }

    public NotificationApp getNotificationApp(String deviceId, String packageName, int userId) {
        // Reorders the arguments and passes userId as the appID of the three-argument form.
        return getNotificationApp(deviceId, userId, packageName);
    }

    /** The installed package of the app the watch knows by appId; null when none. */
    public String getPackageName(String deviceId, int appId) {
        // A failed or empty lookup gives null. Otherwise the result is the app's real package
        // name, not the name the lookup was made with.
        NotificationApp app = getNotificationAppByAppId(deviceId, appId);
        return app == null ? null : app.getRealPackageName();
    }

    public boolean getShowOnlyWhileWearing(String deviceId) {
        NotificationSettings settings = getNotificationSettings(deviceId);
        // A null settings object, for example after a failed lookup, is read as false.
        return settings != null && settings.getShowOnlyWhileWearing();
    }

    public boolean getShowWhileWearingGear(String deviceId) {
        // Alias for getShowOnlyWhileWearing and gives the same result.
        return getShowOnlyWhileWearing(deviceId);
    }

    public boolean getSilentPhoneAlert(String deviceId) {
        NotificationSettings settings = getNotificationSettings(deviceId);
        // Also reads null settings as false, just like getShowOnlyWhileWearing.
        return settings != null && settings.getSilentPhoneAlert();
    }

    public void setAppMarked(String deviceId, int entryType, int appId, boolean isMarked, int groupId) {
        // Same parameters in the same order as setMarkedApp, passed through unchanged.
        setMarkedApp(deviceId, entryType, appId, isMarked, groupId);
    }

    /** From the watch (fromWatch) or the phone; false when the watch's lists do not hold the app. */
    public boolean setNotificationAppMarked(String deviceId, int appId, boolean isMarked, boolean fromWatch) {
        // setMarkedApp is void and swallows its errors, so this existence check is the only way to
        // return false for an app the watch does not list.
        if (getNotificationAppByAppId(deviceId, appId) == null) {
            return false;
        }
        // entryType is fixed at -1, and the groupID slot carries who made the change. For example,
        // fromWatch true sends LAST_UPDATE_TIME_BY_WATCH and false sends LAST_UPDATE_TIME_BY_USER.
        setMarkedApp(deviceId, -1, appId, isMarked, fromWatch ? NSConstants.LAST_UPDATE_TIME_BY_WATCH
                : NSConstants.LAST_UPDATE_TIME_BY_USER);
        return true;
    }

    public boolean setNotificationGearAppMarked(String deviceId, String packageName, boolean isMarked) {
        // Returns setMarkedWatchApp's result, which is false when the app list manager refuses the
        // change or throws.
        return setMarkedWatchApp(deviceId, packageName, isMarked);
    }
}
