/*
 * Gives the notification code blocking access to a host-manager service reached through the
 * NSHostManagerInterface binder. Construction starts an asynchronous bind. Its ServiceConnection
 * stores the proxy in mNSInterface on connect and clears it on disconnect, and every query checks
 * that field. A query returns a fixed default when the proxy is absent (it asks for a bind again
 * first) or when the remote call throws, so callers just after startup or during a disconnect get
 * defaults rather than errors. Device-scoped queries first make a separate remote call through
 * getConnectedDeviceID to pick their target.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.NSHostManagerInterface;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;

public class HMinterface {
    private static final String TAG = "HMinterface";
    /**
     * Shared instance, created lazily; getInstance is its only writer.
     */
    private static HMinterface mInstance = null;
    private Context mContext = null;
    private ServiceConnection mHMServiceConn;
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected. A null here is how each
     * method below detects that the service cannot be used yet.
     */
    private NSHostManagerInterface mNSInterface = null;

    /**
     * Builds the callback handed to bindService; the platform reports connect and disconnect
     * through it.
     */
    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            public void onServiceConnected(ComponentName className,
                    IBinder service) {
                NSLog.d(TAG, "HostManager :: onServiceConnected()");
                // Wraps the raw IBinder in a typed proxy; from this point the remote methods below
                // can run.
                mNSInterface = NSHostManagerInterface.Stub.asInterface(service);
            }

            public void onServiceDisconnected(ComponentName className) {
                NSLog.d(TAG, "HostManager :: onServiceDisconnected()");
                // Only the proxy is cleared and mHMServiceConn stays set, so bindHostManager
                // treats the binding as still active. The platform reconnecting the still-bound
                // connection is what brings the proxy back.
                mNSInterface = null;
            }
        };
    }

    /**
     * Creates the shared instance on first use from the context held by NotificationData, and that
     * constructor call also starts the bind. If that context is null, every later bind attempt
     * only logs.
     */
    public static HMinterface getInstance() {
        if (mInstance == null) {
            mInstance = new HMinterface(NotificationData.getInstance().getContext());
        }
        return mInstance;
    }

    /**
     * The bind only starts here and completes later, so isServiceConnected is normally false right
     * after construction.
     */
    public HMinterface(Context context) {
        mContext = context;
        bindHostManager();
    }

    /**
     * True from onServiceConnected until a disconnect is reported.
     */
    public boolean isServiceConnected() {
        return (mNSInterface != null);
    }

    /**
     * Clearing mHMServiceConn lets a later bindHostManager bind again. The null check keeps a
     * second call from handing an already unbound connection to unbindService, which throws
     * IllegalArgumentException.
     */
    public void unbindHostManager() {
        if (mHMServiceConn != null && mContext != null) {
            mContext.unbindService(mHMServiceConn);
            mHMServiceConn = null;
        }
    }

    /**
     * Query methods call this repeatedly. The mHMServiceConn guard turns every call after the
     * first one made with a context into a no-op until unbindHostManager clears it.
     */
    public void bindHostManager() {
        if(mContext == null) {
            NSLog.i("HMinterface", "bindHostManager() - context is null");
            return;
        }

        if(mHMServiceConn != null) {
            NSLog.i("HMinterface", "bindHostManager() - already service connected");
            return;
        }
        mHMServiceConn = createServiceConnection();
        Intent hostManagerIntent = new Intent(
                "com.samsung.android.hostmanager.service.NSHostManager");
        hostManagerIntent.putExtra("binderName",
                "com.samsung.android.hostmanager.service.NSHostManager");

        // Limiting the intent to this app's own package makes it explicit, as bindService
        // requires, so the action resolves only inside this package.
        hostManagerIntent.setPackage(mContext.getPackageName());
        // BIND_AUTO_CREATE starts the service if it is not running; BIND_WAIVE_PRIORITY keeps this
        // binding from raising the service process's priority.
        mContext.bindService(hostManagerIntent, mHMServiceConn,
                Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * Fetches every NotificationInfo for the app and source type, then returns the first one whose
     * device id equals deviceID. For example, with entries for devices A and B and deviceID B, the
     * second entry comes back. Returns null when unbound, when the list is empty or has no match,
     * or when anything throws.
     */
    public NotificationInfo getDeviceNotificationLevel(String deviceID, int userId, String packageName, int source_type) {
        List<NotificationInfo> notiInfo = null;
        if(mNSInterface == null) {
            NSLog.w(TAG, "HM Binding interface object is null");
            bindHostManager();
            return null;
        }
        try {
            notiInfo = mNSInterface.getNotificationInfo(userId, packageName, source_type);
            if (notiInfo != null && notiInfo.size() > 0) {
                for(int i = 0 ; i < notiInfo.size() ; i++ ) {
                    NotificationInfo info = notiInfo.get(i);
                    if(info.getDeviceId().equals(deviceID)) {
                        return info;
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The false result means both "not initialised" and "could not ask"; callers cannot tell these
     * apart.
     */
    public boolean isGearInitialed(String deviceId) {
        NSLog.d(TAG, "isGearInitialed : " + deviceId);
        boolean ret = false;
        if(mNSInterface == null) {
            NSLog.w(TAG, "HM Binding interface object is null");
            bindHostManager();
        } else {
            try {
                ret = mNSInterface.isGearInitialed(deviceId);
            } catch(RemoteException e) {
                e.printStackTrace();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same false-on-failure rule as isGearInitialed; deviceId comes from the caller and is not
     * resolved through getConnectedDeviceID.
     */
    public boolean isNotificationEnabled(String deviceId, int userId, String packageName, int notiType) {
        NSLog.d(TAG, "isNotificationEnabled : " + packageName);
        boolean ret = false;
        if(mNSInterface == null) {
            NSLog.w(TAG, "HM Binding interface object is null");
            bindHostManager();
        } else {
            try {
                ret = mNSInterface.isNotificationEnabled(deviceId, userId, packageName, notiType);
            } catch(RemoteException e) {
                e.printStackTrace();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * Unlike getDeviceNotificationLevel, returns the whole list unfiltered, or null when unbound
     * or on error.
     */
    public List<NotificationInfo> getAppNotificationLevel(int userId, String packageName, int source_type) {
        NSLog.d(TAG, "getAppNotificationLevel(packageName : "+packageName + ", sourceType : " + source_type + ")");

        List<NotificationInfo> notiInfo = null;

        if(mNSInterface == null) {
            NSLog.w(TAG, "HM Binding interface object is null");
            bindHostManager();
         } else {
            try {
                notiInfo = mNSInterface.getNotificationInfo(userId, packageName, source_type);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return notiInfo;
    }

    /**
     * Defaults to true. It returns true unchanged when CommonUtils.isUltraPowerSavingMode() is
     * true, when unbound, or when the call throws, so only a successful remote answer can make it
     * false.
     */
    public boolean getShowWhileWearingGear(){
        boolean ret = true;
        if (CommonUtils.isUltraPowerSavingMode()){
            NSLog.d(TAG, "UPS - getShowWhileWearingGear() return true");
            return ret;
        }

        try {
            if(mNSInterface == null) {
                NSLog.w(TAG, "HM Binding interface object is null");
                bindHostManager();
                return ret;
            } else {
                // getConnectedDeviceID makes its own remote call first; if it yields null, that
                // null is passed on to the service.
                ret = mNSInterface.getShowWhileWearingGear(getConnectedDeviceID());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NSLog.d(TAG, "getShowWhileWearingGear() returns " + ret);
        return ret;
    }

    /**
     * Returns isOn AND the screen flag, so settings that are switched off give false even with the
     * flag set. A null settings object throws NullPointerException into the generic catch, and the
     * method then returns the default true.
     */
    public boolean getScreenOnoff() {
        boolean ret = true;
        try {
            if(mNSInterface == null) {
                NSLog.w(TAG, "HM Binding interface object is null");
                bindHostManager();
                return ret;
            } else {
                NotificationSettings settings = mNSInterface.getNotificationSettings(getConnectedDeviceID());
                return (settings.isOn() && settings.getScreenOnoff());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NSLog.d(TAG, "getScreenOnoff() returns " + ret);
        return ret;
    }

    /**
     * Same pattern as getScreenOnoff, using the show-while-using-phone flag and gated by isOn;
     * returns true on any failure.
     */
    public boolean getShowWhileUsingPhone() {
        boolean ret = true;
        try {
            if(mNSInterface == null) {
                NSLog.w(TAG, "HM Binding interface object is null");
                bindHostManager();
                return ret;
            } else {
                NotificationSettings settings = mNSInterface.getNotificationSettings(getConnectedDeviceID());
                return (settings.isOn() && settings.getShowWhileUsingPhone());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NSLog.d(TAG, "isShowWhileUsingPhone() returns " + ret);
        return ret;
    }

    /**
     * Unlike the settings-based getters, defaults to false and asks the service directly, with no
     * isOn check.
     */
    public boolean getSilentPhoneAlert() {
        boolean ret = false;
        try {
            if(mNSInterface == null) {
                NSLog.w(TAG, "HM Binding interface object is null");
                bindHostManager();
                return ret;
            } else {
                ret = mNSInterface.getSilentPhoneAlert(getConnectedDeviceID());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NSLog.d(TAG, "getSilentPhoneAlert() returns " + ret);
        return ret;
    }

    /**
     * Reads the same flag as getSilentPhoneAlert, but from the settings object and gated by isOn;
     * returns false on any failure.
     */
    public boolean isPossibleUseMutePhoneAlert() {
        boolean ret = false;
        try {
            if(mNSInterface == null) {
                NSLog.w(TAG, "HM Binding interface object is null");
                bindHostManager();
                return ret;
            } else {
                NotificationSettings settings = mNSInterface.getNotificationSettings(getConnectedDeviceID());
                return (settings.isOn() && settings.getSilentPhoneAlert());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NSLog.d(TAG, "getSilentPhoneAlert() returns " + ret);
        return ret;
    }

    /**
     * Returns an empty string, not null, when unbound or on RemoteException. Only RemoteException
     * is caught here, so other runtime exceptions reach the caller.
     */
    public String getPackageNameFromAppID(int appID) {
        String ret = "";
        try {
            if(mNSInterface == null) {
                NSLog.w(TAG, "HM Binding interface object is null");
                bindHostManager();
            } else {
                ret = mNSInterface.getPackageName(getConnectedDeviceID(), appID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    };

    /**
     * Takes the device id from the caller; returns false when unbound or on RemoteException.
     */
    public boolean isListCreated(String deviceId){
        boolean ret = false;
        try {
            if(mNSInterface == null) {
                NSLog.w(TAG, "HM Binding interface object is null");
                bindHostManager();
            } else {
                ret = mNSInterface.isListCreated(deviceId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    };

    /**
     * Only the first id in the service's list is used, so with two connected devices the second is
     * ignored. Returns null when unbound, when the call fails, or when the list is null or empty.
     */
    public String getConnectedDeviceID() {
        List<String> returnID = null;
        String ret = null;
        try {
            if (mNSInterface == null) {
                NSLog.w(TAG, "HM Binding interface object is null");
                bindHostManager();
                return ret;
            }
            returnID = mNSInterface.getConnectedWearableDeviceID();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if(returnID != null && !returnID.isEmpty()){
            ret = returnID.get(0);
        }
        return ret;
    }

    /**
     * Returns null when unbound, on RemoteException, or when the service finds no app for appId on
     * the first connected device.
     */
    public NotificationApp getNotificationAppByAppId(int appId){
        NotificationApp ret = null;
        try{
            if(mNSInterface == null) {
                NSLog.w(TAG, "HM Binding interface object is null");
                bindHostManager();
            } else {
                ret = mNSInterface.getNotificationAppByAppId(getConnectedDeviceID(),appId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Searches the connected device's app list for the package named below, ignoring case, and
     * reads the inner "feature1" value of that app's "feature1" feature map. Returns "" when no
     * device id is available, when unbound, when the status or the outer map entry is missing, or
     * on RemoteException. If several apps match, the last one read wins.
     */
    public String getProtocolVersion(){
        NSLog.d(TAG, "getProtocolVersion");
        String deviceID = getConnectedDeviceID();
        String protocolVer = "";
        // compareTo("") != 0 here simply means the id is non-empty.
        if(deviceID != null && deviceID.compareTo("")!=0) {
            try{
                if(mNSInterface == null) {
                    NSLog.w(TAG, "HM Binding interface object is null");
                    bindHostManager();
                } else {
                    DeviceInfo wearablestatus = mNSInterface.getWearableStatus(deviceID);
                    if (wearablestatus == null){
                        NSLog.d(TAG, "wearablestatus is null");
                    } else {
                        for(int i=0; i<wearablestatus.getAppInfoList().size(); i++){
                            if("com.samsung.wnotification2".equalsIgnoreCase(wearablestatus.getAppInfoList().get(i).getPackageName())) {
                                HashMap<String, HashMap<String, String>> appFeatureMap = wearablestatus.getAppInfoList().get(i).getFeatures();
                                if (appFeatureMap != null) {
                                    HashMap<String, String> feature1 = appFeatureMap.get("feature1");
                                    if (feature1 != null) {
                                        NSLog.d(TAG, "protocolVer is feature1");
                                        protocolVer = feature1.get("feature1");
                                    }
                                }
                                NSLog.d(TAG, "protocolVersion : " +protocolVer);
                            }
                        }
                    }
                }
            } catch (RemoteException e){
                e.printStackTrace();
                NSLog.d(TAG, "getProtocolVersion try-catch error");
            }
        }
        return protocolVer;
    }

    /**
     * Shortcut for changeAppBlockState with newState false.
     */
    public boolean blockApp(int appId){
        return changeAppBlockState(appId, false);
    }

    // newState true - show app
    // newState false - block app
    public boolean changeAppBlockState(int appId, boolean newState){
        // Returns the service's result, or false when no device id is available, when the proxy is
        // null, or on RemoteException. The last argument passed to the service is always false
        // from here.
        NSLog.d(TAG, "blockApp : " + appId);
        String deviceID = getConnectedDeviceID();
        boolean ret = false;
        if(deviceID != null && !deviceID.isEmpty()) {
            try{
                if(mNSInterface == null) {
                    NSLog.w(TAG, "HM Binding interface object is null");
                    bindHostManager();
                } else {
                    ret = mNSInterface.setNotificationAppMarked(deviceID, appId,newState, false);
                }
            } catch (RemoteException e){
                e.printStackTrace();
                NSLog.d(TAG, "blockApp - RemoteException");
            }
        } else {
            NSLog.e(TAG, "blockApp : connectedDeviceId is empty");
        }
        return ret;
    }

    /**
     * Shortcut for changeGearAppBlockState with newState false.
     */
    public boolean blockGearApp(String packageName){
        return changeGearAppBlockState(packageName, false);
    }

    // newState true - show app
    // newState false - block app
    public boolean changeGearAppBlockState(String packageName, boolean newState){
        // Same flow and failure results as changeAppBlockState, but keyed by package name instead
        // of app id.
        NSLog.d(TAG, "changeGearAppBlockState : " + packageName);
        String deviceID = getConnectedDeviceID();
        boolean ret = false;
        if(deviceID != null && !deviceID.isEmpty()) {
            try{
                if(mNSInterface == null) {
                    NSLog.w(TAG, "HM Binding interface object is null");
                    bindHostManager();
                } else {
                    ret = mNSInterface.setNotificationGearAppMarked(deviceID, packageName,newState);
                }
            } catch (RemoteException e){
                e.printStackTrace();
            }
        } else {
            NSLog.e(TAG, "blockGearApp : connectedDeviceId is empty");
        }
        return ret;
    }

    /**
     * Maps the remote boolean to 1 for true and 0 for false, and returns -1 when the answer is
     * unknown: no device id, unbound, or RemoteException. Callers must treat -1 apart from 0.
     */
    public int getGearWearOnOffStatus(){
        NSLog.FUNC_START(TAG, "getGearWearOnOffStatus");
        String deviceID = getConnectedDeviceID();
        int ret = -1;
        if(deviceID != null && !deviceID.isEmpty()) {
            try{
                if (mNSInterface == null) {
                    NSLog.w(TAG, "HM Binding interface object is null");
                    bindHostManager();
                } else {
                    boolean result = mNSInterface.getGearWearOnOffStatus(deviceID);
                    if (result)
                        ret = 1;
                    else
                        ret = 0;
                }
            } catch (RemoteException e){
                e.printStackTrace();
                NSLog.d(TAG, "getGearWearOnOffStatus - RemoteException");
            }
        } else {
            NSLog.e(TAG, "getGearWearOnOffStatus : connectedDeviceId is empty");
        }
        return ret;
    }
}
