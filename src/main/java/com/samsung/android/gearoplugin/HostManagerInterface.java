package com.samsung.android.gearoplugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The plug-in UI's door to the host manager, which runs in the same process: the per-watch
 * preferences that both sides keep, the host's logs, the handlers through which the host reports
 * to the screens, and the watch's connection state.
 */
public class HostManagerInterface extends BaseHostManagerInterface {
    private static final String TAG = HostManagerInterface.class.getSimpleName();
    private static HostManagerInterface sInstance;

    /** Handlers of the screens, by the name of the report they take. */
    private final Map<String, Handler> mListeners = new HashMap<>();
    /** Connection state of each watch, as the host manager reports it. */
    private final Map<String, Boolean> mConnected = new HashMap<>();

    public static synchronized HostManagerInterface getInstance() {
        if (sInstance == null) {
            sInstance = new HostManagerInterface();
        }
        return sInstance;
    }

    @Override
    protected boolean bindHostManager(Context context) {
        Log.d(TAG, "bindHostManager() " + context.getPackageName());
        return true;
    }

    private Context context() {
        return mContext;
    }

    // ---- connection ----

    /** The host manager reports a watch's connection. */
    public void setConnected(String deviceId, boolean connected) {
        Log.i(TAG, "setConnected() " + deviceId + " : " + connected);
        synchronized (mConnected) {
            mConnected.put(deviceId, connected);
        }
    }

    public boolean isConnected(String deviceId) {
        if (deviceId == null) {
            return false;
        }
        synchronized (mConnected) {
            Boolean connected = mConnected.get(deviceId);
            return connected != null && connected;
        }
    }

    public boolean isConnectedWithBT(String deviceId) {
        return isConnected(deviceId);
    }

    // ---- preferences ----

    private SharedPreferences prefs(String deviceId, String filename) {
        String name = deviceId == null ? filename : deviceId + "_" + filename;
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getPreferenceWithFilename(String deviceId, String filename, String key) {
        return prefs(deviceId, filename).getString(key, null);
    }

    public void setPreferenceWithFilename(String deviceId, String filename, String key, String value) {
        prefs(deviceId, filename).edit().putString(key, value).apply();
    }

    public boolean getPreBooleanWithFilename(String deviceId, String filename, String key) {
        return prefs(deviceId, filename).getBoolean(key, false);
    }

    public void setPreferenceBooleanWithFilename(String deviceId, String filename, String key, boolean value) {
        prefs(deviceId, filename).edit().putBoolean(key, value).apply();
    }

    /** The watch's own preference file. */
    public String getPreference(String deviceId, String key) {
        return prefs(deviceId, "preference").getString(key, null);
    }

    public void updatePreference(String deviceId, String key, String value) {
        prefs(deviceId, "preference").edit().putString(key, value).apply();
    }

    public void clearPreference(String deviceId) {
        prefs(deviceId, "preference").edit().clear().apply();
    }

    public boolean getHMPrefBoolean(String deviceId, String key, boolean def) {
        return prefs(deviceId, "preference").getBoolean(key, def);
    }

    /** Preferences kept in credential-encrypted storage. */
    public String getPreferenceStringFromCe(String filename, String key) {
        return prefs(null, filename).getString(key, null);
    }

    public void setPreferenceStringToCe(String filename, String key, String value) {
        prefs(null, filename).edit().putString(key, value).apply();
    }

    public boolean getPreferenceBooleanFromCe(String filename, String key) {
        return prefs(null, filename).getBoolean(key, false);
    }

    public void setPreferenceBooleanToCe(String filename, String key, boolean value) {
        prefs(null, filename).edit().putBoolean(key, value).apply();
    }

    public void clearPreferenceFromCe(String filename) {
        prefs(null, filename).edit().clear().apply();
    }

    // ---- the host's logs ----

    public void logging(String tag, String msg) {
        android.util.Log.i("HM_" + tag, String.valueOf(msg));
    }

    public void HMlogging(String tag, String msg) {
        logging(tag, msg);
    }

    public void PMlogging(String tag, String msg) {
        android.util.Log.i("PM_" + tag, String.valueOf(msg));
    }

    public void eSIMlogging(String tag, String msg, String level) {
        android.util.Log.i("ESIM_" + tag, level + " " + msg);
    }

    public void searchLogging(String tag, String msg, String level) {
        android.util.Log.i("SEARCH_" + tag, level + " " + msg);
    }

    public void fileDeletelogging(String tag, String msg, String level) {
        android.util.Log.i("FILEDEL_" + tag, level + " " + msg);
    }

    // ---- handlers through which the host reports to the screens ----

    private void setListener(String name, Handler handler) {
        synchronized (mListeners) {
            if (handler == null) {
                mListeners.remove(name);
            } else {
                mListeners.put(name, handler);
            }
        }
    }

    /** The screen's handler that takes the named report, or null. */
    public Handler getListener(String name) {
        synchronized (mListeners) {
            return mListeners.get(name);
        }
    }

    public void setMainPageListener(Handler h) { setListener("MainPage", h); }
    public void setUpdateFOTABadgeCountHandler(Handler h) { setListener("UpdateFOTABadgeCount", h); }
    public void setConnectListener(Handler h) { setListener("Connect", h); }
    public void setCMBondStateChangedSetupListener(Handler h) { setListener("CMBondStateChanged", h); }
    public void setCallForwardingListener(Handler h) { setListener("CallForwarding", h); }
    public void setMainActivitySetupListener(Handler h) { setListener("MainActivitySetup", h); }
    public void setSettingsSetupListener(Handler h) { setListener("SettingsSetup", h); }
    public void setSmartManagerCardInfoListener(Handler h) { setListener("SmartManagerCardInfo", h); }
    public void removeSmartManagerCardInfoListener(Handler h) { removeListener("SmartManagerCardInfo", h); }
    public void setSmartManagerSetupListener(Handler h) { setListener("SmartManagerSetup", h); }
    public void removeSmartManagerSetupListener(Handler h) { removeListener("SmartManagerSetup", h); }
    public void setSmartManagerBatteryListener(Handler h) { setListener("SmartManagerBattery", h); }
    public void setSmartManagerBatteryDetailListener(Handler h) { setListener("SmartManagerBatteryDetail", h); }
    public void removeSmartManagerBatteryDetailListener(Handler h) { removeListener("SmartManagerBatteryDetail", h); }
    public void setUPSHandlerListener(Handler h) { setListener("UPSHandler", h); }
    public void setWaitForOperatorInfoHandler(Handler h) { setListener("WaitForOperatorInfo", h); }
    public void setWidgetListener(Handler h) { setListener("Widget", h); }
    public void setRestoreListener(Handler h) { setListener("Restore", h); }
    public void setMyAppsSetupListener(Handler h) { setListener("MyAppsSetup", h); }
    public void setMyAppsXMLSetupListener(Handler h) { setListener("MyAppsXMLSetup", h); }
    public void setLocaleChagnedSetupListener(Handler h) { setListener("LocaleChanged", h); }
    public void setAppsPageListener(Handler h) { setListener("AppsPage", h); }
    public void setUninstallHandler(Handler h) { setListener("Uninstall", h); }
    public void setMultipleUninstallHandler(Handler h) { setListener("MultipleUninstall", h); }
    public void setGetWidgetIconListener(Handler h) { setListener("GetWidgetIcon", h); }
    public void setSettingHandler(Handler h) { setListener("Setting", h); }
    public void setConnectionsGroupListener(Handler h) { setListener("ConnectionsGroup", h); }
    public void setESimActivationSetupListener(Handler h) { setListener("ESimActivationSetup", h); }
    public void setFindMyWearableSetupListener(Handler h) { setListener("FindMyWearableSetup", h); }
    public void setControlRemotelyFMGSetupListener(Handler h) { setListener("ControlRemotelyFMGSetup", h); }
    public void setPairedDeviceSetupListener(Handler h) { setListener("PairedDeviceSetup", h); }
    public void setConnectSetupListener(Handler h) { setListener("ConnectSetup", h); }
    public void setWatchInfoUpdatedListener(Handler h) { setListener("WatchInfoUpdated", h); }
    public void setUpsModeOnOffResponseListener(Handler h) { setListener("UpsModeOnOffResponse", h); }
    public void setSOSRquestUpdatedListener(Handler h) { setListener("SOSRequestUpdated", h); }
    public void setFallDetectionUpdatedListener(Handler h) { setListener("FallDetectionUpdated", h); }
    public void setADTCheckListenerListener(Handler h) { setListener("ADTCheck", h); }
    public void setBatteryUsageSetupListener(Handler h) { setListener("BatteryUsageSetup", h); }

    private void removeListener(String name, Handler handler) {
        synchronized (mListeners) {
            if (mListeners.get(name) == handler) {
                mListeners.remove(name);
            }
        }
    }
}
