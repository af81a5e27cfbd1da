/*
 * Wraps a bound host-manager notification service and exposes its settings and app lists through a
 * shared instance. Binding starts in the constructor and completes asynchronously:
 * onServiceConnected stores the remote interface and onServiceDisconnected clears it. Each query
 * method checks that interface first. When it is null, the method asks bindHostManager to bind
 * again and returns a fixed default, and remote errors are logged and turned into a default too.
 * Most per-device queries use the id from getConnectedDeviceID, which is the first wearable the
 * service reports.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.hostmanager.aidl.NSHostManagerInterface;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.List;

public class HMinterface {
    private static final String TAG = "HMinterface";
    private static HMinterface mInstance;
    private Context mContext;
    private NSHostManagerInterface mNSInterface = null;
    private ServiceConnection mHMServiceConn;

    public HMinterface(Context context) {
        this.mContext = context;
        bindHostManager();
    }

    /**
     * This is a lazy singleton built from NotificationData's context. It is synchronized so two
     * threads can't each construct and bind an instance.
     */
    public static synchronized HMinterface getInstance() {
        if (mInstance == null) {
            mInstance = new HMinterface(NotificationData.getInstance().getContext());
        }
        return mInstance;
    }

    public boolean isServiceConnected() {
        // Binding is asynchronous, so this is false right after construction until
        // onServiceConnected runs.
        return this.mNSInterface != null ? true : false;
    }

    public void unbindHostManager() {
        // Clearing the connection lets a later bindHostManager bind again.
        if (mHMServiceConn != null && mContext != null) {
            mContext.unbindService(mHMServiceConn);
            mHMServiceConn = null;
        }
    }

    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            public void onServiceDisconnected(ComponentName componentName) {
                NSLog.d(HMinterface.TAG, "HostManager :: onServiceDisconnected()");
                // Only the interface is dropped. The connection object stays, so bindHostManager
                // won't bind again; a later onServiceConnected on the same connection restores the
                // interface.
                HMinterface.this.mNSInterface = null;
            }

            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                NSLog.d(HMinterface.TAG, "HostManager :: onServiceConnected()");
                HMinterface.this.mNSInterface = NSHostManagerInterface.Stub.asInterface(iBinder);
            }
        };
    }

    public void bindHostManager() {
        if (this.mContext != null) {
            // An existing connection object means a bind was already requested, so repeated calls
            // from the query methods' unbound branches don't stack binds.
            if (this.mHMServiceConn == null) {
                this.mHMServiceConn = createServiceConnection();
                String binderName = "com.samsung.android.hostmanager.service.NSHostManager";
                Intent serviceIntent = new Intent(binderName);
                serviceIntent.putExtra("binderName", binderName);
                // This limits the intent to this app's own package, so the service must be
                // declared in it.
                serviceIntent.setPackage(this.mContext.getPackageName());
                // BIND_AUTO_CREATE starts the service if needed. BIND_WAIVE_PRIORITY keeps the
                // binding from raising the service's process priority.
                this.mContext.bindService(serviceIntent, this.mHMServiceConn, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
                return;
            }
            NSLog.d(TAG, "bindHostManager", "already service connected");
            return;
        }
        NSLog.e(TAG, "bindHostManager", "context is null");
    }

    public NotificationInfo getDeviceNotificationLevel(String deviceId, int userId, String packageName, int sourceType) {
        NotificationInfo notificationInfo = null;
        try {
            if (this.mNSInterface != null) {
                List<NotificationInfo> carrierNotificationApps = this.mNSInterface.getNotificationInfo(userId, packageName, sourceType);
                // A null or empty list returns null.
                if (carrierNotificationApps == null || carrierNotificationApps.size() <= 0) {
                    return notificationInfo;
                }
                for (int i = 0; i < carrierNotificationApps.size(); i++) {
                    NotificationInfo info = carrierNotificationApps.get(i);
                    // Returns the first entry whose device id equals deviceId; with no match the result
                    // is null.
                    if (info.getDeviceId().equals(deviceId)) {
                        return info;
                    }
                }
                return notificationInfo;
            }
            // When unbound, a rebind is requested and null is returned; a later call can succeed
            // once the service connects.
            NSLog.e(TAG, "getDeviceNotificationLevel", "HM Binding interface object is null");
            bindHostManager();
            return null;
        } catch (Exception e) {
            NSLog.e(TAG, "getDeviceNotificationLevel", e.getMessage());
            e.printStackTrace();
        }
        return notificationInfo;
    }

    public boolean isNotificationEnabled(String deviceId, int userId, String packageName, int notiType) {
        NSLog.d(TAG, "isNotificationEnabled", "packageName: " + packageName);
        try {
            // The service's answer is returned as is. Unbound or failing calls give false, so
            // callers can't tell disabled from unknown.
            if (this.mNSInterface != null) {
                return this.mNSInterface.isNotificationEnabled(deviceId, userId, packageName, notiType);
            }
            NSLog.w(TAG, "isNotificationEnabled", "HM Binding interface object is null");
            bindHostManager();
            return false;
        } catch (Exception e) {
            NSLog.e(TAG, "isNotificationEnabled", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    public List<NotificationInfo> getAppNotificationLevel(int userId, String packageName, int sourceType) {
        NSLog.d(TAG, "getAppNotificationLevel", "packageName: " + packageName + ", sourceType: " + sourceType);
        List<NotificationInfo> list = null;
        try {
            if (this.mNSInterface != null) {
                // The service may return null, and null also comes back when unbound or on any
                // exception.
                return this.mNSInterface.getNotificationInfo(userId, packageName, sourceType);
            }
            NSLog.w(TAG, "getAppNotificationLevel", "HM Binding interface object is null");
            bindHostManager();
            return null;
        } catch (Exception e) {
            NSLog.e(TAG, "getAppNotificationLevel", e.getMessage());
            e.printStackTrace();
            return list;
        }
    }

    public boolean getShowOnlyWhileWearing() {
        boolean showOnlyWhileWearing = true;
        // Ultra power saving mode forces true without asking the service.
        if (CommonUtils.isUltraPowerSavingMode()) {
            NSLog.d(TAG, "getShowOnlyWhileWearing", "UPSM mode");
            return true;
        }
        try {
            if (this.mNSInterface != null) {
                // The device id is null when the service lists no wearable; it is passed on
                // unchanged.
                showOnlyWhileWearing = this.mNSInterface.getShowOnlyWhileWearing(getConnectedDeviceID());
            } else {
                NSLog.w(TAG, "getShowOnlyWhileWearing", "HM Binding interface object is null");
                bindHostManager();
                return true;
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getShowOnlyWhileWearing", e.getMessage());
            e.printStackTrace();
        }
        NSLog.d(TAG, "getShowOnlyWhileWearing", "result: " + showOnlyWhileWearing);
        return showOnlyWhileWearing;
    }

    public boolean getTurnOnScreen() {
        boolean turnOnScreen = true;
        try {
            if (this.mNSInterface != null) {
                // A null settings object throws NullPointerException here, which the catch logs
                // and turnOnScreen stays true.
                NotificationSettings notificationSettings = this.mNSInterface.getNotificationSettings(getConnectedDeviceID());
                // The result is true only when notifications are on and the screen setting is set.
                // For example, isOn true with getTurnOnScreen false gives false.
                if (!notificationSettings.isOn() || !notificationSettings.getTurnOnScreen()) {
                    turnOnScreen = false;
                }
            } else {
                NSLog.w(TAG, "getTurnOnScreen", "HM Binding interface object is null");
                bindHostManager();
                // Unbound returns true, the same default used when the call throws.
                return true;
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getTurnOnScreen", e.getMessage());
            e.printStackTrace();
        }
        NSLog.d(TAG, "getTurnOnScreen", "result: " + turnOnScreen);
        return turnOnScreen;
    }

    public boolean getShowWhileUsingPhone() {
        // This reads the same two flags as isShowWhileUsingPhone, but defaults to true when
        // unbound or when the call throws.
        boolean showWhileUsingPhone = true;
        if (this.mNSInterface != null) {
            try {
                NotificationSettings notificationSettings = this.mNSInterface.getNotificationSettings(getConnectedDeviceID());
                if (!(notificationSettings.isOn() && notificationSettings.getShowWhileUsingPhone())) {
                    showWhileUsingPhone = false;
                }
            } catch (Exception e) {
                NSLog.e(TAG, "getShowWhileUsingPhone", e.getMessage());
                e.printStackTrace();
            }
        } else {
            NSLog.w(TAG, "getShowWhileUsingPhone", "HM Binding interface object is null");
            bindHostManager();
            return true;
        }
        NSLog.d(TAG, "getShowWhileUsingPhone", "result: " + showWhileUsingPhone);
        return showWhileUsingPhone;
    }

    public boolean isMuteConnectedPhone() {
        // The result is false unless notifications are on and muting is set. Unbound or failing
        // calls also give false.
        boolean muteConnectedPhone = false;
        if (this.mNSInterface != null) {
            try {
                NotificationSettings notificationSettings = this.mNSInterface.getNotificationSettings(getConnectedDeviceID());
                if (notificationSettings.isOn() && notificationSettings.getMuteConnectedPhone()) {
                    muteConnectedPhone = true;
                }
            } catch (Exception e) {
                NSLog.e(TAG, "isMuteConnectedPhone:", e.getMessage());
                e.printStackTrace();
            }
        } else {
            NSLog.w(TAG, "isMuteConnectedPhone", "HM Binding interface object is null");
            bindHostManager();
            return false;
        }
        NSLog.d(TAG, "isMuteConnectedPhone", "result: " + muteConnectedPhone);
        return muteConnectedPhone;
    }

    public boolean isShowWhileUsingPhone() {
        // Same test as getShowWhileUsingPhone, but this defaults to false when unbound or on an
        // exception.
        boolean showWhileUsingPhone = false;
        if (this.mNSInterface != null) {
            try {
                NotificationSettings notificationSettings = this.mNSInterface.getNotificationSettings(getConnectedDeviceID());
                if (notificationSettings.isOn() && notificationSettings.getShowWhileUsingPhone()) {
                    showWhileUsingPhone = true;
                }
            } catch (Exception e) {
                NSLog.e(TAG, "isShowWhileUsingPhone", e.getMessage());
                e.printStackTrace();
            }
        } else {
            NSLog.w(TAG, "isShowWhileUsingPhone", "HM Binding interface object is null");
            bindHostManager();
            return false;
        }
        NSLog.d(TAG, "isShowWhileUsingPhone", "result: " + showWhileUsingPhone);
        return showWhileUsingPhone;
    }

    public String getPackageNameFromAppID(int appId) {
        String packageName;
        // An empty string, not null, signals unbound or a remote error. Other exceptions are not
        // caught and reach the caller.
        String emptyPackageName = "";
        try {
            if (this.mNSInterface != null) {
                packageName = this.mNSInterface.getPackageName(getConnectedDeviceID(), appId);
            } else {
                NSLog.w(TAG, "HM Binding interface object is null");
                bindHostManager();
                return emptyPackageName;
            }
        } catch (RemoteException e) {
            packageName = emptyPackageName;
            Log.w(TAG, "getPackageNameFromAppID: ", e);
        }
        return packageName;
    }

    public boolean isListCreated(String deviceId) {
        boolean listCreated = false;
        try {
            if (this.mNSInterface != null) {
                // Only RemoteException is caught, and it leaves listCreated false.
                listCreated = this.mNSInterface.isListCreated(deviceId);
            } else {
                NSLog.w(TAG, "HM Binding interface object is null");
                bindHostManager();
                return false;
            }
        } catch (RemoteException e) {
            Log.w(TAG, "isListCreated: ", e);
        }
        return listCreated;
    }

    public String getConnectedDeviceID() {
        List list = null;
        String deviceId = null;
        try {
            if (this.mNSInterface != null) {
                // If this call fails, list stays null and the method returns null.
                list = this.mNSInterface.getConnectedWearableDeviceID();
            } else {
                NSLog.w(TAG, "HM Binding interface object is null");
                bindHostManager();
                return null;
            }
        } catch (RemoteException e) {
            Log.w(TAG, "getConnectedDeviceID: ", e);
        }
        // Only the first listed device is used; for example, a list of two ids yields the first.
        if (!(list == null || list.isEmpty())) {
            deviceId = (String) list.get(0);
        }
        return deviceId;
    }

    public NotificationApp getNotificationAppByAppId(int appId) {
        NotificationApp notificationApp = null;
        try {
            if (this.mNSInterface != null) {
                // This queries the first connected device, and a null id from getConnectedDeviceID
                // is passed through.
                return this.mNSInterface.getNotificationAppByAppId(getConnectedDeviceID(), appId);
            }
            NSLog.w(TAG, "HM Binding interface object is null");
            bindHostManager();
            return null;
        } catch (RemoteException e) {
            Log.w(TAG, "getNotificationAppByAppId: ", e);
            return notificationApp;
        }
    }

    public NotificationApp getNotificationApp(String deviceId, String packageName, int userId) {
        NotificationApp notificationApp = null;
        try {
            if (this.mNSInterface != null) {
                // Unlike getNotificationAppByAppId, here the caller chooses the device and user.
                return this.mNSInterface.getNotificationApp(deviceId, packageName, userId);
            }
            NSLog.w(TAG, "HM Binding interface object is null");
            bindHostManager();
            return null;
        } catch (RemoteException e) {
            Log.w(TAG, "getNotificationAppByAppId: ", e);
            return notificationApp;
        }
    }

    /**
     * Returns true once setAppMarked is called without a remote error; it does not report the
     * service's own result. blockApp passes isMarked false.
     */
    public boolean changeAppBlockState(int appId, boolean isMarked) {
        boolean requestSent = false;
        NSLog.d(TAG, "blockApp : " + appId);
        String connectedDeviceID = getConnectedDeviceID();
        // The unbound case also lands here, because getConnectedDeviceID then returns null. The
        // inner unbound branch is reached only if the connection drops between the two checks.
        if (connectedDeviceID != null && !connectedDeviceID.isEmpty()) {
            try {
                if (this.mNSInterface != null) {
                    this.mNSInterface.setAppMarked(connectedDeviceID, -1, appId, isMarked, 3);
                    requestSent = true;
                } else {
                    NSLog.w(TAG, "HM Binding interface object is null");
                    bindHostManager();
                    return false;
                }
            } catch (RemoteException e) {
                Log.w(TAG, "changeAppBlockState: ", e);
                NSLog.d(TAG, "blockApp - RemoteException");
            }
        } else {
            NSLog.e(TAG, "blockApp : connectedDeviceId is empty");
        }
        return requestSent;
    }

    public boolean blockApp(int appId) {
        return changeAppBlockState(appId, false);
    }

    /**
     * Blocking passes isMarked false, matching blockApp.
     */
    public boolean blockGearApp(String packageName) {
        return changeGearAppBlockState(packageName, false);
    }

    /**
     * Unlike changeAppBlockState, this returns the service's own result. It is also false when no
     * device is connected, when unbound, or on a remote error.
     */
    private boolean changeGearAppBlockState(String packageName, boolean isMarked) {
        boolean result = false;
        NSLog.d(TAG, "changeGearAppBlockState : " + packageName);
        String connectedDeviceID = getConnectedDeviceID();
        if (connectedDeviceID != null && !connectedDeviceID.isEmpty()) {
            try {
                if (this.mNSInterface != null) {
                    result = this.mNSInterface.setNotificationGearAppMarked(connectedDeviceID, packageName, isMarked);
                } else {
                    NSLog.w(TAG, "HM Binding interface object is null");
                    bindHostManager();
                    return false;
                }
            } catch (RemoteException e) {
                Log.w(TAG, "changeGearAppBlockState: ", e);
            }
        } else {
            NSLog.e(TAG, "blockGearApp : connectedDeviceId is empty");
        }
        return result;
    }

    public int getGearWearOnOffStatus() {
        // -1 means unknown: no connected device, unbound, or a remote error. Otherwise it is 1
        // when the service reports true and 0 when it reports false.
        int wearStatus = -1;
        NSLog.FUNC_START(TAG, "getGearWearOnOffStatus");
        String connectedDeviceID = getConnectedDeviceID();
        if (connectedDeviceID != null && !connectedDeviceID.isEmpty()) {
            try {
                if (this.mNSInterface != null) {
                    wearStatus = this.mNSInterface.getGearWearOnOffStatus(connectedDeviceID) ? 1 : 0;
                } else {
                    NSLog.w(TAG, "HM Binding interface object is null");
                    bindHostManager();
                    return -1;
                }
            } catch (RemoteException e) {
                NSLog.d(TAG, "getGearWearOnOffStatus - RemoteException");
                Log.w(TAG, "getGearWearOnOffStatus: ", e);
            }
        } else {
            NSLog.e(TAG, "getGearWearOnOffStatus : connectedDeviceId is empty");
        }
        return wearStatus;
    }
}
