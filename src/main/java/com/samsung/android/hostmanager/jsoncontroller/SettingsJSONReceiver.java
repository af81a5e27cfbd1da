/*
 * Handles the settings and safety messages that a connected wearable sends to the phone, and
 * pushes phone-side setting changes back to it. onDataAvailable matches each incoming message id
 * against the ids registered in initMessageMap and hands the JSON payload to a private handler.
 * Handlers store values in encrypted shared preferences, in system settings (through the app's own
 * provider wrapper on API 23 and above) and in the device's SettingsSetup, then tell other
 * components through numbered HMSetupHandler messages or broadcasts and usually reply through
 * JSONSender. onCreate registers a broadcast receiver and four content observers that onDestroy
 * removes. Static "prev…Json" strings remember the last payload of each kind so unchanged safety
 * and contact data is not sent again unless a resend is forced.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.firebaseanalytics.WearableDeviceCustomEventManager;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.setting.SettingManager;
import com.samsung.android.hostmanager.setting.SettingNotificationUtils;
import com.samsung.android.hostmanager.setting.SyncDNDManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;
import android.os.BatteryManager;
import android.os.Message;
import android.text.TextUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.setup.SetupManager;
import java.io.File;
import java.io.IOException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import org.xml.sax.SAXException;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import java.text.SimpleDateFormat;
import java.util.Locale;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import org.json.JSONException;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Singleton receiver reached through getInstance; onCreate and onDestroy bracket the registrations
 * it makes with the application context.
 */
public class SettingsJSONReceiver extends JSONReceiver2 {

    private static final String TAG = SettingsJSONReceiver.class.getSimpleName();

    /**
     * Held as the base type and cast back in getInstance; it is created on the first getInstance
     * call and kept for the life of the process.
     */
    private static JSONReceiver2 instance = null;

    /**
     * Result codes of getInternetAvailability; network_none has no initializer, so it is 0, giving
     * the range 0 to 3 that is sent to the watch in the data network messages.
     */
    public static int network_none;
    public static int network_mobile = 1;
    public static int network_wifi = 2;
    public static int network_other = 3;
    /**
     * Settings key with the same text as the literal that sendPrimaryContactsToGear writes and
     * jsonSendSafetyOnOff reads.
     */
    private static final String PREF_EMERGENCY_CALL_NUMBER = "send_help_emergency_contact_number_pref";

    private static final String PREF_EMERGENCY_CALL_NAME = "send_help_emergency_contact_name_pref";

    /**
     * Same three strings that handleMobileNetworkReq and handleInitSyncSettingvalue write to
     * "mobile_network_pref": watch code 0 gives "alwaysoff", 1 gives "alwayson", any other code
     * gives "auto".
     */
    private static final String MOBILENETWORK_ALWAYSOFF = "alwaysoff";
    private static final String MOBILENETWORK_ALWAYSON = "alwayson";
    private static final String MOBILENETWORK_AUTO = "auto";

    /**
     * Output slots of getUpdatedDataFromContact: each successful call overwrites them, so callers
     * read them right after a true return and before the next lookup.
     */
    public static String name;
    public static String num;
    public static String numList;
    /**
     * Same "absent" sentinel that the handlers below write as the literal -99 when a JSON key is
     * missing.
     */
    private static final int VALUE_NULL = -99;

    /**
     * Each holds the JSON text of the last message of its kind that was sent, and an identical new
     * payload is dropped unless a resend flag is set; prevJson guards the primary contact list and
     * is cleared by jsonSendSafetyOnOff so that the next contact list goes out again.
     */
    static String prevFallDetectionOnOffJson = "";
    static String prevJson = "";
    static String prevSOSRequetOnOffJson = "";
    static String prevSendSafetyOnOffJson = "";
    static String prevSendSafetyParamDeliverJson = "";

    /**
     * Created in onCreate only when the application context exists, so every use checks it for
     * null.
     */
    private WearableDeviceCustomEventManager mWearableDeviceCustomEventManager;

    private Context context;
    /**
     * Last known "active network is Wi-Fi" state; handleDataNetworkMonitorRequest seeds it and
     * ConnectivityActionReceiver compares each new state against it.
     */
    private boolean isDataNetwork;

    /**
     * Null means no connectivity receiver is registered; registerNetworkReceiver and
     * unregisterNetworkReceiver use that to avoid registering or unregistering twice.
     */
    private ConnectivityActionReceiver mConnectivityActionReceiver = null;

    /**
     * Number of emergency contacts in the last list sent to the watch, capped at 4; the SOS and
     * fall detection handlers answer "failure" to an enable request while it is 0.
     */
    static int sizeEmergencyContact = 0;
    public static final String EXTRA_TX_ENABLED = "enabled";
    public static final String ACTION_WIRELESS_POWER_SHARING_ENABLED = "com.samsung.server.BatteryService.action.WIRELESS_POWER_SHARING_ENABLED";
    private static final String LANGUAGE_KOR = "ko";

    /**
     * Private so that instances come only from getInstance.
     */
    private SettingsJSONReceiver (){}

    /**
     * Lazily creates the single instance on first use; the field initializers of the observers run
     * at that moment.
     */
    public static SettingsJSONReceiver getInstance(){
        if(instance == null){
            instance = new SettingsJSONReceiver();
        }
        return (SettingsJSONReceiver)instance;
    }

    /**
     * Phone numbers filled by query() and read by the delayed SMS task in sendingEmergencyMessage.
     */
    ArrayList<String> sContactNumber = new ArrayList<>() ;
    /**
     * Time in milliseconds of the last show-on-device request; handleHostShowOnReq uses it to drop
     * requests that arrive less than 500 ms apart.
     */
    long nExeTime = 0L;
    LocationHelper.LocationResult locationResult;
    LocationHelper locationHelper;
    /**
     * Last location delivered to locationResult; it is never cleared, so a later emergency message
     * may use a location from an earlier request.
     */
    private Location mlocation;
    private LocationManager mLocationManager;

    /**
     * Cleared in onCreate and read by getMyLocation, which prefers the GPS fix over the network
     * fix.
     */
    private Location mGPSLocation;
    private Location mNetworkLocation;
    private boolean mIsActiveLocationListener;

    /**
     * Order matters: the application context is fetched first because the analytics manager needs
     * it, then the receiver, the location callback and the content observers are registered;
     * onDestroy undoes the registrations.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        context = HMApplication.getAppContext();
        if (context != null) {
            mWearableDeviceCustomEventManager = new WearableDeviceCustomEventManager(context);
        }

        // One receiver covers the locale change and the two dual clock city actions handled in
        // mReceiver.
        final IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction(android.content.Intent.ACTION_LOCALE_CHANGED);
        actionFilter.addAction("watchdualclock.response.CITYINFO");
        actionFilter.addAction("watchdualclock.WATCH_DUALCLOCK_SETTINGINFO");
        // Registered on the application context, so it stays active until onDestroy unregisters
        // it.
        HMApplication.getAppContext().registerReceiver(mReceiver, actionFilter);

        mLocationManager =(LocationManager)HMApplication.getAppContext().
                getSystemService(Context.LOCATION_SERVICE);

        // Only a non-null location replaces mlocation; a null callback keeps whatever was stored
        // before.
        locationResult = new LocationHelper.LocationResult(){
            @Override
            public void gotLocation(Location location){
                //Got the location!
                if (location != null) {
                    mlocation = location;
                    double lat = location.getLatitude();
                    double lon = location.getLongitude();

                    Log.e(TAG, "lat: " + lat + ", long: " + lon + "location: " + location);
                }
            }
        };

        locationHelper = new LocationHelper();

        mGPSLocation = null;
        mNetworkLocation = null;
        mIsActiveLocationListener = false;

        // Each observer below was built with new Handler() when the instance was constructed, so
        // onChange runs on the looper of the thread that first called getInstance.
        final ContentResolver cr = HMApplication.getAppContext().getContentResolver();

        cr.registerContentObserver(Settings.System.getUriFor(Settings.System.DATE_FORMAT), true,
               dateFormatContentObserver);

        cr.registerContentObserver(Settings.System.getUriFor("block_emergency_message"), true,
                safetyDeclaredObserver);

        // From API 23 the "safety_enable" key is watched through the app's own provider URI, below
        // it through the system Settings table; the rest of the file branches the same way for
        // each safety key it reads or writes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cr.registerContentObserver(com.samsung.android.hostmanager.provider.Settings.System.getUriFor("safety_enable"), true,
                    safetyEnableObserver);
        } else {
            cr.registerContentObserver(Settings.System.getUriFor("safety_enable"), true,
                    safetyEnableObserver);
        }
        Log.i(TAG, "onCreate() safetyEnableObserver registered");

        // AUTO_TIME changes are forwarded to the watch by autoMaticDateTimeObserver.
        cr.registerContentObserver(Settings.System.getUriFor(Settings.System.AUTO_TIME), true,
                autoMaticDateTimeObserver);
    }

    /**
     * Lists every message id that onDataAvailable tests, each run on the current thread, so the
     * handlers execute on whichever thread delivers the message; the three mirroring sync ids are
     * plain strings rather than HMMessage constants.
     */
    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {

        mMessageMap.put(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_NUMBER_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_NOTI_ONOFF_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SMARTRELAY_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_NOTI_INDICATION_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_TTS_SETTING_SHOW_ON_DEVICE_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SHOW_ON_DEVICE_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_MESSAGE_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTING_VOICE_CONTROL_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTING_PALM_MOTION_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_UPS_MODE_IND.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_UPS_MODE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_DIAGNOSTIC_LOG_SYNC_IND.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_DATANETWORK_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_DATANETWORK_MONITOR_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_STARTACTIVITY_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_GEAR_WEAR_ONOFF_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_NS_PRIMARY_CONTACTLIST_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_ONOFF_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        // These three mirroring ids share one branch in onDataAvailable that passes the whole
        // payload to SettingManager.update.
        mMessageMap.put("gear_setting_mirroring_sync_req", JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put("tts_setting_mirroring_sync_req", JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put("input_settings_mirroring_sync_req", JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WIFI_NETWORK_MONITOR_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_HOST_BATTERY_LEVEL_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_CMC_REGISTER_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_CMC_VALUE_CHANGED.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_SOS_FROM_WATCH_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_SOS_REQUEST_SYNC_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_FALL_DETECTION_FROM_WATCH_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_FALL_DETECTION_SYNC_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_FEATURE_CHANGE_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_LINKING_INFO_SYNC_IND.getMsgId(), JSONController.WorkType.CURRENT_THREAD);


        return mMessageMap;
    }

    /**
     * Keeps a dual clock city name in the "bnr_dual_clock_city_pref" file of the encrypted-storage
     * context: a locale change asks the clock app to resend the stored city, and both the response
     * and a settings update overwrite the cityname and uniqueid pair.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "action = " + intent.getAction());
            String action = intent.getAction();
            if (action != null) {
                HMLog.d(TAG, "G1G2switch:: HMSAPProviderService receive action = " + action);
                // The action was read into a local and null-checked above; this branch re-reads it
                // from the intent for the comparison.
                if (intent.getAction().equals(android.content.Intent.ACTION_LOCALE_CHANGED)) {
                    // Ask the clock app for the stored dual clock city again in the new locale
                    Context nContext = FileEncryptionUtils.getEncryptionContext(context);
                    SharedPreferences prefs = nContext.getSharedPreferences("bnr_dual_clock_city_pref",Context.MODE_PRIVATE);
                    // -1 is the default when no city has been stored, and in that case no request
                    // is broadcast.
                    int uniqueId = prefs.getInt("uniqueid", -1);
                    HMLog.d(TAG,"onReceive()  android.intent.action.LOCALE_CHANGED   uniqueid = " + uniqueId);

                    if(uniqueId != -1) {
                        Intent CityInfo = new Intent("watchdualclock.request.CITYINFO");
                        CityInfo.putExtra("uniqueid",uniqueId);
                        // On API levels above 24 the request is addressed to the clock package
                        // explicitly; below that it goes out as an implicit broadcast.
                        if (Build.VERSION.SDK_INT > 24) {
                            CityInfo.setPackage("com.sec.android.app.clockpackage");
                        }
                        context.sendBroadcast(CityInfo);
                    }

                } else if(action.equals("watchdualclock.response.CITYINFO")) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {

                        // Bundle.getInt returns 0 for a missing key, so a response without
                        // "uniqueid" stores 0, which later counts as a stored city because only -1
                        // skips the request.
                        int uniqueid = bundle.getInt("uniqueid");
                        String cityname = bundle.getString("cityname");
                        HMLog.d(TAG, "onReceive()  watchdualclock.response.CITYINFO  cityname = " + cityname + ", uniqueid = " + uniqueid);
                        Context nContext = FileEncryptionUtils.getEncryptionContext(context);
                        final SharedPreferences prefs = nContext.getSharedPreferences("bnr_dual_clock_city_pref",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("cityname",cityname);
                        editor.putInt("uniqueid", uniqueid);
                        editor.apply();
                    }
                }
                else if(action.equals("watchdualclock.WATCH_DUALCLOCK_SETTINGINFO")) {

                    final Bundle bundle = intent.getExtras();

                    if(bundle!=null) {

                        // Both update actions write the same two keys with apply(), so the most
                        // recent broadcast wins whichever action carried it.
                        String cityname = (String) bundle.get("cityname");
                        int uniqueid = bundle.getInt("uniqueid");
                        HMLog.d(TAG, "onReceive watchdualclock.WATCH_DUALCLOCK_SETTINGINFO  cityname = " + cityname + ", uniqueid = " + uniqueid);
                        Context nContext = FileEncryptionUtils.getEncryptionContext(context);
                        final SharedPreferences prefs = nContext.getSharedPreferences("bnr_dual_clock_city_pref",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("cityname",cityname);
                        editor.putInt("uniqueid",uniqueid);
                        editor.apply();
                    }
                }
                else {
                    HMLog.d(TAG, "onReceive() Unknown action: " + action);
                }
            } else {
                HMLog.d(TAG, "onReceive() Invalid action.");
            }
        }
    };

    /**
     * On a DATE_FORMAT change, sends the format to every connected wearable through
     * TimeJSONReceiver; when the host manager is not available or the remote call throws, the list
     * stays null and nothing is sent.
     */
    private ContentObserver dateFormatContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            String dateFormat = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), Settings.System.DATE_FORMAT);
            ArrayList<ConnectionManagerDeviceInfo> connectedWearables = null;
            try {
                if(IUHostManager.getInstance() != null) {
                    connectedWearables = IUHostManager.getInstance().getConnectedWearableDevices();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (connectedWearables == null) {
                Log.e(TAG, "dateFormatContentObserver  connectedWearables is Null");
                return;
            } else {
                Log.i(TAG, "dateFormatContentObserver... Date format changed. => " + dateFormat + " , connectedWearables.size() = " + connectedWearables.size());
                // One sendDateFormat call per connected device, keyed by its device address.
                for (ConnectionManagerDeviceInfo devinfo : connectedWearables) {
                    String deviceID = devinfo.getDeviceAddress();
                    Log.i(TAG, "dateFormatContentObserver deviceID=" + deviceID);
                    TimeJSONReceiver.getInstance().sendDateFormat(deviceID);
                }
            }

            super.onChange(selfChange);
        }
    };

    /**
     * Re-sends the whole safety on/off message when "safety_enable" changes, with the voice flag
     * inverted: send_vocrec 1 becomes "0" and any other value, including the default 0 for a
     * missing key, becomes "1".
     */
    private ContentObserver safetyEnableObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            int nSafety_voice;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                nSafety_voice = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(),
                        "send_vocrec", 0);
            } else {
                nSafety_voice = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(),
                        "send_vocrec", 0);
            }

            Log.i(TAG, "safetyEnableObserver onChange() deviceID = " + deviceID + ", nSafety_voice = " + nSafety_voice);
            // resend is false, so jsonSendSafetyOnOff drops the message when it matches the last
            // one sent.
            jsonSendSafetyOnOff((nSafety_voice == 1) ? "0" : "1", deviceID, false);
            super.onChange(selfChange);
        }
    };

    /**
     * On a "block_emergency_message" change, sends MGR_SAFETY_DECLARED_STATUS_REQ to the connected
     * "Gear" device; the status read here goes only to the log, and the message is built with 0.
     */
    private ContentObserver safetyDeclaredObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {

            // Stays -1 only if reading the setting throws; a missing key yields the default 0.
            int nSafety_status = -1;

            try {
                nSafety_status = Settings.System.getInt(HMApplication.getAppContext()
                        .getApplicationContext().getContentResolver(),
                        "block_emergency_message", 0);
                Log.i(TAG, "safetyDeclaredObserver Observed SafetyDeclared status : " +
                        nSafety_status);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i(TAG, "safetyDeclaredObserver contentSafetyDeclaredObserver ::  " +
                    nSafety_status);

            String deviceID= WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            Log.i(TAG,"safetyDeclaredObserver deviceID="+deviceID);
            JSONObject dataJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SAFETY_DECLARED_STATUS_REQ, deviceID, 0);
            JSONSender.getInstance().sendNotSecureMessage(dataJson.toString());
            super.onChange(selfChange);
        }
    };

    /**
     * On an AUTO_TIME change, sends the new value (0 or 1, or -1 when the read threw) to the
     * connected "Gear" device in MGR_AUTOTIMESYNC_IND.
     */
    private ContentObserver autoMaticDateTimeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {

            int nAutoDateTime = -1;

            try {
                nAutoDateTime = Settings.System.getInt(HMApplication.getAppContext()
                        .getApplicationContext().getContentResolver(),
                        Settings.System.AUTO_TIME, 0);
                Log.i(TAG, "autoMaticDateTimeObserver Observed autotimesync status : " +
                        nAutoDateTime);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i(TAG, "autoMaticDateTimeObserver  ::  " +
                    nAutoDateTime);

            String deviceID= WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            Log.i(TAG,"autoMaticDateTimeObserver deviceID="+deviceID);
            // When isSCSConnection reports the device is connected that way, the change is not
            // sent and the method returns before super.onChange.
            if (ICHostManager.getInstance().isSCSConnection(deviceID)) {
                Log.i(TAG, "SCS::MGR_AUTOTIMESYNC_IND()::SAP:: TransportType is TRANSPORT_SCS");
                return;
            }
            JSONObject dataJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_AUTOTIMESYNC_IND, deviceID, nAutoDateTime);
            JSONSender.getInstance().sendNotSecureMessage(dataJson.toString());
            super.onChange(selfChange);
        }
    };

    /**
     * The same two strings that handleUPSModeStatusRequest puts in the "GMState" extra: "0" when
     * UPS mode is off, "-401" otherwise.
     */
    private static final String GEAR_PACKAGE_MANAGER_NORMALMODE = "0";
    private static final String GEAR_PACKAGE_MANAGER_UPSMODE = "-401";

    /**
     * Dispatches by message id through separate if statements, some joined into short else-if
     * chains, so every branch whose test matches runs; each handler gets the raw payload and the
     * sender's device name, which the handlers treat as the device id.
     */
    @Override
    public void onDataAvailable(String deviceName, String msgId, String msgFrom, JSONObject data) {
        if (msgId.equals(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SYNC_INIT_SETTING_RES" + "::needToGetAppInfo = "
                    + ConnectionExchangeJSONReceiver.getInstance().getIsNeedToGetAppInfo());

            // Initial settings are applied first, then the emergency contacts are sent with force
            // false, so they reach the watch only if the list differs from the last one sent.
            handleInitSyncSettingvalue(data, deviceName);
            sendPrimaryContactsToGear(deviceName, false);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_NUMBER_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WEARABLE_NUMBER_RES");
            handleWearableNumberRes(data, deviceName);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_FEATURE_CHANGE_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_FEATURE_CHANGE_REQ");
            handleFeatureChangeReq(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTING_MOBILE_NETWORK_STATE_REQ");
            handleMobileNetworkReq(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_NOTI_ONOFF_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_NOTI_ONOFF_REQ");
            handleNotiOnOffSetting(data, deviceName);

        }
        else if ( msgId.equals(JSONUtil.HMMessage.MGR_SMARTRELAY_RES.getMsgId()) ) {
            Log.i(TAG, "onDataAvailable() MGR_SMARTRELAY_RES");
            HandleSmartRelayMessage(data, deviceName);
        }
        else if ( msgId.equals(JSONUtil.HMMessage.MGR_NOTI_INDICATION_REQ.getMsgId()) ) {
            android.util.Log.i(TAG, "onDataAvailable() MGR_NOTI_INDICATION_REQ");
            HandleIndicatorResMessage(data, deviceName);
        }


        if (msgId.equals(JSONUtil.HMMessage.MGR_TTS_SETTING_SHOW_ON_DEVICE_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_TTS_SETTING_SHOW_ON_DEVICE_REQ");
            handleHostTTSSettingsReq(deviceName);

        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SHOW_ON_DEVICE_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SHOW_ON_DEVICE_REQ");
            handleHostShowOnReq(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_MESSAGE_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTINGS_SAFETY_MESSAGE_REQ");
            HandleSafetyMessage(deviceName);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTING_VOICE_CONTROL_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTING_VOICE_CONTROL_REQ");
            handleSettingIncomingCallResponse(data, deviceName);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WEARABLE_AUTO_PAIRING_REQ");
            handleAutoPairingRequest(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WEARABLE_AUTO_PAIRING_RES");
            handleAutoPairingResponse(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTING_PALM_MOTION_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTING_PALM_MOTION_REQ");
            handlePalmMotionCallResponse(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_UPS_MODE_IND.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_UPS_MODE_IND");
            handleUPSModeStatusRequest(data, deviceName, -1);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_UPS_MODE_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_UPS_MODE_RES");
            handleUPSModeStatusResponse(data);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_APP_USER_AGREEMENT_REQ");
            handleUserAgreementRequest(data, deviceName);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_DIAGNOSTIC_LOG_SYNC_IND.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_DIAGNOSTIC_LOG_SYNC_IND");
            handleDiagnosticSync(data, deviceName);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_LINKING_INFO_SYNC_IND.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_LINKING_INFO_SYNC_IND");
            handleInfoLinkingSync(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_DATANETWORK_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_DATANETWORK_REQ");
            handleDataNetworkStateRequest(deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_DATANETWORK_MONITOR_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_DATANETWORK_MONITOR_REQ");
            handleDataNetworkMonitorRequest(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_STARTACTIVITY_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_STARTACTIVITY_REQ");
            handleStartActivityRequest(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_GEAR_WEAR_ONOFF_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_GEAR_WEAR_ONOFF_REQ");
            handleGearWearOnOffRequest(data, deviceName);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_NS_PRIMARY_CONTACTLIST_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_NS_PRIMARY_CONTACTLIST_RES");
            // The watch acknowledged the contact list; when it supports safety responses the list
            // is sent again with the duplicate check bypassed.
            if (StatusUtils.isSupportFeatureWearable(deviceName, "support.safety.response")) {
                sendPrimaryContactsToGear(deviceName, true);
            }
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_ONOFF_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTINGS_SAFETY_ONOFF_RES");
            if (StatusUtils.isSupportFeatureWearable(deviceName, "support.safety.response")) {
                // The watch acknowledged the safety on/off message; it is rebuilt and sent again
                // with voice flag "0" and resend true.
                jsonSendSafetyOnOff("0", deviceName, true);
            }
        }

        if (msgId.equals("gear_setting_mirroring_sync_req")
                || msgId.equals("tts_setting_mirroring_sync_req")
                || msgId.equals("input_settings_mirroring_sync_req")) {
            Log.i(TAG, "onDataAvailable() GEAR_SETTING_MIRRORING_SYNC_REQ"
                    + " - TTS_SETTING_MIRRORING_SYNC_REQ"
                    + " - INPUT_SETTINGS_MIRRORING_SYNC_REQ");
            // Passes the whole payload to SettingManager with mode 1 for all three mirroring
            // messages.
            SettingManager.getInstance().update(HMApplication.getAppContext(), data, 1);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_WIFI_NETWORK_MONITOR_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WIFI_NETWORK_MONITOR_REQ");
            handleWifiMonitoringRequest(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_HOST_BATTERY_LEVEL_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_HOST_BATTERY_LEVEL_REQ");
            handleHostBatteryLevelReq(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETUPWIZARD_EULA_FINISHED_RES");
            // Runs the analytics event before the full settings sync that follows.
            if (mWearableDeviceCustomEventManager != null) {
                mWearableDeviceCustomEventManager.performWearableDeviceCustomEventOperation(deviceName);
            }

            // Send all saved settings at one time
            SettingManager.getInstance().sendToWMS("all", "fullsync", null, null, null, null);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_WATCH_CMC_REGISTER_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WATCH_CMC_REGISTER_RES");
            handleWatchCMCRegisterRes(data, deviceName);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_WATCH_CMC_VALUE_CHANGED.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WATCH_CMC_VALUE_CHANGED");
            handleWatchCMCValueChanged(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WEARABLE_READY_FOR_RESTORE_RES" + "::needToGetAppInfo = "
                    + ConnectionExchangeJSONReceiver.getInstance().getIsNeedToGetAppInfo());

            if (mWearableDeviceCustomEventManager != null) {
                mWearableDeviceCustomEventManager.performWearableDeviceCustomEventOperation(deviceName);
            }
            // Restoring is only started for a watch that has not finished initial setup; when the
            // app is in the background a resource request plus a background sync of the
            // "advancedfeatures" group is used instead of a full sync.
            if (!SAPHolder.isGearInitialed(deviceName)) {
                // Background restoring
                if (!PMUtils.isGMForegroundApp(HMApplication.getAppContext())) {
                    SettingManager.getInstance().requestSettingResource();
                    SettingManager.getInstance().sendToWMS("advancedfeatures",
                            "fullsync_background", null, null, null, null);
                } else {
                    SettingManager.getInstance().requestFullSync();
                }
            }
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_SOS_FROM_WATCH_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTINGS_INITIALIZE_SOS_FROM_WATCH_REQ");
            // SOS messages are acted on only when the watch reports safety assistance version "2"
            // (case-insensitive compare); other versions are logged and ignored.
            if (StatusUtils.getReleasFeatureWearable(deviceName, "support.safetyassistance.version").equalsIgnoreCase("2")) {

                handleWatchSOSRequestValueChanged(data, msgFrom, deviceName, true);
            }
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTINGS_SOS_REQUEST_SYNC_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTINGS_SOS_FROM_WATCH_REQ");
            if (StatusUtils.getReleasFeatureWearable(deviceName, "support.safetyassistance.version").equalsIgnoreCase("2")) {

                handleWatchSOSRequestValueChanged(data, msgFrom, deviceName, false);
            }
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_FALL_DETECTION_FROM_WATCH_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTINGS_INITIALIZE_FALL_DETECTION_FROM_WATCH_REQ");
            // Fall detection messages need both the fall detection feature and safety assistance
            // version "2".
            if (CommonUtils.isSupportFallDetectionFeature(deviceName) && StatusUtils.getReleasFeatureWearable(deviceName, "support.safetyassistance.version").equalsIgnoreCase("2")
            ) {
                handleWatchFallDetectionValueChanged(data, msgFrom, deviceName, true);
            }
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTINGS_FALL_DETECTION_SYNC_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTINGS_FALL_DETECTION_FROM_WATCH_REQ");
            if (CommonUtils.isSupportFallDetectionFeature(deviceName) && StatusUtils.getReleasFeatureWearable(deviceName, "support.safetyassistance.version").equalsIgnoreCase("2")
            ) {
                handleWatchFallDetectionValueChanged(data, msgFrom, deviceName, false);
            }
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_RES");
            // The settings delivery reply carries both SOS and fall detection values, yet it is
            // gated on the fall detection feature as well as version "2".
            if (CommonUtils.isSupportFallDetectionFeature(deviceName) && StatusUtils.getReleasFeatureWearable(deviceName, "support.safetyassistance.version").equalsIgnoreCase("2")
            ) {
                handleGetSOSSettingFromWatch(deviceName, data);
            }
        }
    }

    /**
     * On connect the contact list is sent without comparing to prevJson, so the watch always gets
     * the current list; the peer agent string is used as the device id.
     */
    @Override
    public void onWearableConnected(String peerAgent) {
        HMLog.d(TAG, "onWearableConnected");
        sendPrimaryContactsWithoutCheck(peerAgent);
    }

    /**
     * Stops network monitoring, clears the TTS preferences in the encrypted-storage context,
     * records DND last-modified with 1 and cancels the settings notification.
     */
    @Override
    public void onWearableDisconnected(String peerAgent, int connectType) {
        Log.i(TAG, "onWearableDisconnected");
        unregisterNetworkReceiver();

        SettingManager.getInstance().clearTTSPref(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()));
        SyncDNDManager.getInstance().saveLastModified(HMApplication.getAppContext(), 1);

        SettingNotificationUtils.cancel(HMApplication.getAppContext());
    }

    /**
     * Unregisters what onCreate registered; each observer is set to null after removal so a later
     * call skips it.
     */
    @Override
    public void onDestroy() {
        HMApplication.getAppContext().unregisterReceiver(mReceiver);
        if (dateFormatContentObserver != null) {
            HMApplication.getAppContext().getContentResolver().unregisterContentObserver(dateFormatContentObserver);
            dateFormatContentObserver = null;
        }
        if (safetyDeclaredObserver != null) {
            HMApplication.getAppContext().getContentResolver().unregisterContentObserver(safetyDeclaredObserver);
            safetyDeclaredObserver = null;
        }
        if (safetyEnableObserver != null) {
            HMApplication.getAppContext().getContentResolver().unregisterContentObserver(safetyEnableObserver);
            safetyEnableObserver = null;
        }
        if(autoMaticDateTimeObserver != null){
            HMApplication.getAppContext().getContentResolver().unregisterContentObserver(autoMaticDateTimeObserver);
            autoMaticDateTimeObserver = null;
        }
    }

    /**
     * Applies SOS and fall detection values that the watch returned for
     * sendGetSoSSettingRequestViaWMSMessageDelivery; each key is optional and handled on its own,
     * and a value that is not a Boolean throws a ClassCastException.
     */
    private void handleGetSOSSettingFromWatch(String deviceId, JSONObject data) {
        Log.i(TAG, "handleGetSOSSettingFromWatch :");
        Object sendsos = JSONUtil.fromJSON(data, "sendsosrequests");
        // Checked once up front: the UI is refreshed only when either settings activity is
        // running, not only when it is on top.
        boolean isActivityRunning = CommonUtils.isActivityRunning(HMApplication.getAppContext(), "HMRootActivity")
                || CommonUtils.isActivityRunning(HMApplication.getAppContext(), "HMSecondFragmentActivity");

        // SOS request setting
        if (sendsos != null) {
            boolean sendSosState = ((Boolean) sendsos).booleanValue();
            Log.i(TAG, "handleGetSOSSettingFromWatch sendsosrequests = " + sendSosState);
            SOSUtil.setSOSOnOff(HMApplication.getAppNormalContext(), sendSosState);
            // Send SOS setting to the watch
            sendSafetyRequestToWatchViaWMSMessageDelivery(deviceId, 0, true, "true");
            // Refresh UI
            if (isActivityRunning) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Storing "-1" as the request id makes
                    // sendSafetyResponseToWatchViaWMSMessageDelivery skip types 1 and 3, so no
                    // reply is sent for this UI-driven refresh.
                    com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(), "requestId_SOSRequest", "-1");
                } else {
                    android.provider.Settings.System.putString(HMApplication.getAppContext().getContentResolver(), "requestId_SOSRequest", "-1");
                }
                IUHostManager.getInstance().onSOSRquestUpdated("-1", false, sendSosState);
            }
        }
        // Fall detection setting
        Object falsedetect = JSONUtil.fromJSON(data, "falldetection");
        if(falsedetect != null){
            boolean fallDetectState = ((Boolean) falsedetect).booleanValue();
            SOSUtil.setFallDetectOnOff(HMApplication.getAppNormalContext(), fallDetectState);
            // Send fall detection setting to the watch
            sendSafetyRequestToWatchViaWMSMessageDelivery(deviceId, 1, true, "true");
            // Refresh UI
            if (isActivityRunning) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(), "requestId_FallDetection", "-1");
                } else {
                    android.provider.Settings.System.putString(HMApplication.getAppContext().getContentResolver(), "requestId_FallDetection", "-1");
                }
                IUHostManager.getInstance().onFallDetectionUpdated("-1", false, fallDetectState);
            }
        }
    }

    /**
     * handle WATCH_SOS_REQUEST_VALUE_CHANGE
     */
    private void handleWatchSOSRequestValueChanged(JSONObject data, String msgFrom, String deviceID, boolean isInit) {
        Log.i(TAG, "inside handleWatchSOSRequestValueChanged() isInit :" + isInit);

        Object objRequestId = JSONUtil.fromJSON(data, "requestid");
        String requestId = "";
        boolean sosStatusCur = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(),
                    "msgFrom_SOSRequest", msgFrom);
        } else {
            Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                    "msgFrom_SOSRequest", msgFrom);
        }

        // A missing request id is stored as an empty string and later sent back as is.
        if (objRequestId != null) {
            requestId = (String)objRequestId;
            Log.i(TAG, "requestId = " + requestId);
        } else {
            requestId = "";
        }

        boolean isMainActTopActivity = CommonUtils.isTopActivity(HMApplication.getAppContext(),
                "HMRootActivity");
        boolean isSecondActTopActivity = CommonUtils.isTopActivity(
                HMApplication.getAppContext(), "HMSecondFragmentActivity");

        boolean isTopActivity = false;
        // True when either settings activity is in front; the UI then applies the change itself
        // instead of this method.
        if (isMainActTopActivity || isSecondActTopActivity) {
            isTopActivity = true;
        } else {
            isTopActivity = false;
        }

        Log.i(TAG, "MainActity and SecondActivity run on Top :: " + isTopActivity);

        if (isInit) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication
                                .getAppContext(), "requestId_InitSOSRequest",
                        requestId);
            } else {
                Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                        "requestId_InitSOSRequest", requestId);
            }

            // With the UI in front the screen is woken and the UI is told (id, init=true,
            // value=true); otherwise handleShowonPhoneSOSFeature(0) sets the flag and broadcasts
            // the launch action.
            if (isTopActivity) {

                CommonUtils.wakeUpScreenWithDismissKeyguard(HMApplication.getAppContext());
                IUHostManager.getInstance().onSOSRquestUpdated(requestId, true, true);
            } else {
                handleShowonPhoneSOSFeature(0);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication
                                .getAppContext(), "requestId_SOSRequest",
                        requestId);
            } else {
                Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                        "requestId_SOSRequest", requestId);
            }

            // A missing or false "sendsosrequests" means "off".
            Object objSosRequest = JSONUtil.fromJSON(data, "sendsosrequests");
            if (objSosRequest != null) {
                sosStatusCur = (Boolean) objSosRequest;
                Log.i(TAG, "SOSValue = " + sosStatusCur);
            } else {
                sosStatusCur = false;
            }

            if (isTopActivity) {
                IUHostManager.getInstance().onSOSRquestUpdated(requestId, false, sosStatusCur);
            } else {
                // The requested value is stored before the reply is chosen: enabling while
                // sizeEmergencyContact is 0 answers type 1 "failure", and every other case answers
                // "success"; for example true with 2 contacts sent gives "success".
                SOSUtil.setSOSOnOff(HMApplication.getAppNormalContext(), sosStatusCur);
                if (sosStatusCur && sizeEmergencyContact <= 0) {
                    sendSafetyResponseToWatchViaWMSMessageDelivery(1,
                            "failure");
                } else {
                    sendSafetyResponseToWatchViaWMSMessageDelivery(1,
                            "success");
                }
            }
        }

    }

    /**
     * handle WATCH_FALL_DETECTION_VALUE_CHANGE
     */
    private void handleWatchFallDetectionValueChanged(JSONObject data, String msgFrom,
                                                      String deviceID, boolean isInit) {
        Log.i(TAG, "inside handleWatchFallDetectionValueChanged() isInit :" + isInit);

        Object objRequestId = JSONUtil.fromJSON(data, "requestid");
        String requestId = "";
        boolean fallDetectionValueCur = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(),
                    "msgFrom_FallDetection", msgFrom);
        } else {
            Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                    "msgFrom_FallDetection", msgFrom);
        }

        boolean isMainActTopActivity = CommonUtils.isTopActivity(HMApplication.getAppContext(),
                "HMRootActivity");
        boolean isSecondActTopActivity = CommonUtils.isTopActivity(
                HMApplication.getAppContext(), "HMSecondFragmentActivity");

        boolean isTopActivity = false;

        if (isMainActTopActivity || isSecondActTopActivity) {
            isTopActivity = true;
        } else {
            isTopActivity = false;
        }

        Log.i(TAG, "MainActity and SecondActivity run on Top: " + isTopActivity);

        if (objRequestId != null) {
            requestId = (String)objRequestId;
            Log.i(TAG, "requestId = " + requestId);
        } else {
            requestId = "";
        }

        if (isInit) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication
                            .getAppContext(), "requestId_InitFallDetection",
                    requestId);
            } else {
                Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                        "requestId_InitFallDetection", requestId);
            }

            // With the UI in front it handles the request; otherwise
            // handleShowonPhoneSOSFeature(1) raises the fall detection flag and broadcasts the
            // launch action.
            if (isTopActivity) {
                CommonUtils.wakeUpScreenWithDismissKeyguard(HMApplication.getAppContext());
                IUHostManager.getInstance().onFallDetectionUpdated(requestId, true, true);
            } else {
                handleShowonPhoneSOSFeature(1);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication
                                .getAppContext(), "requestId_FallDetection",
                        requestId);
            } else {
                Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                        "requestId_FallDetection", requestId);
            }

            Object objFallDetection = JSONUtil.fromJSON(data, "falldetection");
            if (objFallDetection != null) {
                fallDetectionValueCur = (Boolean) objFallDetection;
                Log.i(TAG, "FallDetectionValue = " + fallDetectionValueCur);
            } else {
                fallDetectionValueCur = false;
            }

            if (isTopActivity) {
                IUHostManager.getInstance().onFallDetectionUpdated(requestId, false, fallDetectionValueCur);
            } else {
                // Enabling with no emergency contacts stores false and answers "failure"; any
                // other case stores the requested value and answers "success".
                if (fallDetectionValueCur && sizeEmergencyContact <= 0) {
                    SOSUtil.setFallDetectOnOff(HMApplication.getAppNormalContext(), false);
                    sendSafetyResponseToWatchViaWMSMessageDelivery(3, "failure");
                } else {
                    SOSUtil.setFallDetectOnOff(HMApplication.getAppNormalContext(), fallDetectionValueCur);
                    sendSafetyResponseToWatchViaWMSMessageDelivery(3, "success");
                }
            }
        }
    }

    /**
     * featureValue 0 sets the SOS initialisation flag and any other value sets the fall detection
     * flag, both to 1; the screen is then woken and the SOS launch action broadcast.
     */
    private void handleShowonPhoneSOSFeature(final int featureValue) {
        Log.i(TAG, "handleShowonPhoneSOSFeature");
        if (featureValue == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                        "pref_initialize_sos_from_watch", 1);
            } else {
                Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                        "pref_initialize_sos_from_watch", 1);
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                        "pref_initialize_fall_detection_from_watch", 1);
            } else {
                Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                        "pref_initialize_fall_detection_from_watch", 1);
            }
        }

        Context ct = HMApplication.getAppContext();

        CommonUtils.wakeUpScreen(ct);

        Intent intent = null;
        intent = new Intent("android.intent.action.GEAR_APP_ACTION_LAUNCH_SOS");
        BroadcastHelper.sendBroadcast(ct, intent);
    }

    /**
     * Turns a wearable feature on or off by name; a missing or non-Boolean "value" throws while
     * casting or unboxing, is caught, and leaves the feature unchanged.
     */
    public void handleFeatureChangeReq(JSONObject data, String deviceID){
        HMLog.i(TAG, "handleFeatureChangeReq()");
        try {
            String feature = (String) JSONUtil.fromJSON(data, "feature");
            boolean enabled = (Boolean) JSONUtil.fromJSON(data, "value");
            StatusUtils.changeWearableDeviceFeature(deviceID, feature, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* WATCH Data 받아서 CMC 서비스 등록 여부 가져옴 */
    private void handleWatchCMCValueChanged(JSONObject data, String deviceID) {
        HMLog.d(TAG, "handleWatchCMCValueChanged()");
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String state = "";
        try {
            state = (String)JSONUtil.fromJSON(data, "setting_value");
            editor.putString(deviceID + "cmcStatus", state);
            HMLog.d(TAG, "handleWatchCMCValueChanged() compare for debug [from Watch : " + state + "]"
                    + " [from phone : " + SharedCommonUtils.isEnabledWatchCMCService(HMApplication.getAppContext(), deviceID) + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply() runs even after an exception, committing whatever was put before it; a failed
        // cast leaves the key untouched.
        editor.apply();
    }
    /*
     * CMC 등록 결과값 전달받아서 화면에 결과값을 뿌려 줌.
     */
    private void handleWatchCMCRegisterRes(JSONObject data, String deviceID) {
        HMLog.d(TAG, "handleWatchCMCRegisterRes() starts...");

        String result = (String) JSONUtil.fromJSON(data, "result");
        int errorcode = (Integer) JSONUtil.fromJSON(data, "error_code");
        String error_des = (String)JSONUtil.fromJSON(data, "error_description");

        // The extras are copied into the intent now, so the override below changes only the stored
        // status, not the "result" extra the UI receives.
        Intent intent = new Intent("com.samsung.android.hostmanager.CMC_REGISTER_FINISH");
        intent.putExtra("result", result);
        intent.putExtra("error_code", errorcode);
        intent.putExtra("error_description", error_des);

        // a device that is already added counts as a successful registration
        if (!TextUtils.isEmpty(error_des) && error_des.contains("MDEC_ERROR_DEVICE_ALREADY_ADDED")) {
            result = "success";
        }

        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // Case-insensitive "success" stores "on"; anything else, including null, stores "off".
            // Example: result "fail" with a description containing the already-added marker stores
            // "on".
            if ("success".equalsIgnoreCase(result)) {
                editor.putString(deviceID + "cmcStatus", "on");
            } else {
                editor.putString(deviceID + "cmcStatus", "off");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
    }

    /**
     * Replies with the phone's battery capacity in percent; below API 21 nothing is sent.
     */
    private void handleHostBatteryLevelReq(JSONObject data, String deviceID) {
        HMLog.d(TAG, "handleHostBatteryLevelReq()");
        Context context = HMApplication.getAppContext();
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int currentBattery = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            currentBattery = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            JSONObject HostBatteryInformation = JSONUtil.toJSON(
                    JSONUtil.HMMessage.MGR_HOST_BATTERY_LEVEL_RES, deviceID, currentBattery);
            JSONSender.getInstance().sendNotSecureMessage(HostBatteryInformation.toString());
        }
    }

    /**
     * Stores whether the watch requests Wi-Fi network monitoring.
     */
    private void handleWifiMonitoringRequest(JSONObject data, String deviceID) {
        Log.i(TAG, "inside handleWifiMonitoringRequest()");
        final JSONUtil.HMMessage m = JSONUtil.HMMessage.MGR_WIFI_NETWORK_MONITOR_REQ;
        boolean isRequest = (Boolean) JSONUtil.fromJSON(data, "is_request");
        Context context = HMApplication.getAppContext();
        PrefUtils.updatePreference(context, deviceID, "is_wifi_monitoring",
                isRequest ? "true" : "false");
    }

    /**
     * Saves the watch's phone number for this device in "gear_number_pref" and passes it to
     * HMSetupHandler as message 4020; the status manager lookup only logs a
     * DeviceNotSupportedException.
     */
    private void handleWearableNumberRes(JSONObject data, String deviceID) {
        Log.i(TAG, "HandleWearableNumber Response!!");
        try {
            ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        final JSONUtil.HMMessage m = JSONUtil.HMMessage.MGR_WEARABLE_NUMBER_RES;
        String wearableNumber = (String) JSONUtil.fromJSON(data, "wearableNumber");
        CommonUtils.printPhoneNumber(TAG, "handleWearableNumberRes()::wearableNumber", wearableNumber);

        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID,
                "gear_number_pref", "wearable_phoneNumber_pref",
                wearableNumber);
        Bundle bundle = new Bundle();
        bundle.putString("wearableNumber", wearableNumber);
        Message msg = HMSetupHandler.getInstance().obtainMessage(
                4020);
        msg.setData(bundle);
        msg.sendToTarget();
    }
    /**
     * Converts the watch's mobile network mode into the phone's selection code and mode string,
     * notifies HMSetupHandler with message 4031 and always sends a secure reply.
     */
    private void handleMobileNetworkReq(JSONObject data, String deviceid) {
        Log.i(TAG, "handleMobileNetworkReq()  deviceid = " + deviceid);
        JSONUtil.HMMessage m = JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_REQ;
        int mobilenetwork =-99;
        Object objmobileNetwork = JSONUtil.fromJSON(data, "mobile_network");
        if (objmobileNetwork != null) {
            mobilenetwork = (Integer) objmobileNetwork;
        
        }

        int mobileNetwork = 99;
        Log.i(TAG, "handleMobileNetworkReq()  mobilenetwork = " + mobilenetwork);

        // A watch without the "voicecall" feature gets 99 and nothing is stored. Otherwise watch 0
        // maps to select "2" / "alwaysoff", 1 to "1" / "alwayson", and any other value, including
        // -99 for a missing key, to "0" / "auto"; sendJsonMobileNetworkReqMessage reverses this
        // mapping.
        if (StatusUtils.isSupportFeatureWearable(deviceid, "voicecall") == false)
        {
            mobileNetwork = 99;
        } else if (mobilenetwork == 0) {
            mobileNetwork = 2;
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid,
                "gear_number_pref", "mobile_network_select_pref",
                "2");
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid,
            "gear_number_pref","mobile_network_pref",
            "alwaysoff");
        } else if (mobilenetwork == 1) {
            mobileNetwork = 1;
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid,
                "gear_number_pref", "mobile_network_select_pref",
                "1");
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid,
            "gear_number_pref","mobile_network_pref",
            "alwayson");
        }else {
            mobileNetwork = 0;
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid,
                "gear_number_pref", "mobile_network_select_pref",
                "0");
        PrefUtils
                .setPreferenceWithFilename(HMApplication.getAppContext(), deviceid,
                    "gear_number_pref","mobile_network_pref",
                    "auto");
        }

            // The notification and the reply are sent for every input, including the unsupported
            // case where 99 is reported.
            Bundle bundle = new Bundle();
        bundle.putInt("mobileNetwork", mobileNetwork);
            bundle.putString("deviceId", deviceid);
            Message msg = HMSetupHandler.getInstance().obtainMessage(
                    4031);
            msg.setData(bundle);
            HMSetupHandler.getInstance().sendMessage(msg);

            JSONObject result = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_RES, deviceid);
            JSONSender.getInstance().sendSecureMessage(result.toString());
    }

    /**
     * Applies the full settings snapshot the watch sends after connecting: UPS state, diagnostics,
     * idle clock, favourites order, call, gesture, CMC and wear state, stored in preferences and
     * in SettingsSetup. Reads that might be missing are wrapped in try blocks so one absent key
     * skips only its own block.
     */
    public void handleInitSyncSettingvalue(JSONObject data, String deviceID) {
        HMLog.i(TAG, "handleInitSyncSetting()");
        int smartValue = -99;
        int notiOnoff = -99;
        boolean isSupportCmcPhase2 = false;
        Integer upsStatus = (Integer) JSONUtil.fromJSON(data, "ups_status");
        // The handler is only called when ups_status is present, since any value other than -1
        // overrides the status it records and announces.
        if (null != upsStatus) {
            handleUPSModeStatusRequest(data, deviceID, upsStatus);
        }
        // Asks the watch for its lock state as part of every initial sync.
        JSONObject requestJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ, deviceID, "state");
        JSONSender.getInstance().sendNotSecureMessage(requestJson.toString());
        boolean isReportDiagnostic = false;
        try {
            // A missing "ErrorLog" throws while unboxing, is caught, and leaves false, stored
            // below as "false".
            isReportDiagnostic = (Boolean) JSONUtil.fromJSON(data, "ErrorLog");
        } catch (Exception e) {
            HMLog.e(TAG, "Exception - " + e.toString());
        }
        HMLog.d(TAG, "report diagnostic : " + isReportDiagnostic);
        String isReportDiagnosticStr = isReportDiagnostic ? "true" : "false";
        String idleClockPackage = (String) JSONUtil.fromJSON(data, "idle_clock");
        String favoritesOrderType = (String) JSONUtil.fromJSON(data, "orderType");
        // Smart relay and notification values are read only before the watch has finished initial
        // setup; otherwise smartValue stays -99, so the block below calls setSmart(false). One
        // missing key here skips the rest of this block.
        if (!ICHostManager.getInstance().isGearInitialed(deviceID)) {
            try {
                smartValue = (Integer) JSONUtil.fromJSON(data, "smart");
                HMLog.d(TAG, "is SmartRelay : " + smartValue);
                boolean useNotiIndicator = (Boolean) JSONUtil.fromJSON(data, "noti_indicator");
                HMLog.d(TAG, "is NotiIndicator : " + useNotiIndicator);
                notiOnoff = (Integer) JSONUtil.fromJSON(data, "noti_onoff");
                HMLog.d(TAG, "is Notification : " + notiOnoff);
            } catch (Exception e) {
                HMLog.e(TAG, "Exception - " + e.toString());
            }
        }
        if (StatusUtils.isSupportFeatureWearable(deviceID, "support.sortbyrecents")) {
            HMLog.d(TAG, "Setting isSortByRecentsEnabled value during initial sync");
            try {
                // Only read when the sort-by-recents feature is supported; a missing key leaves
                // the stored option unchanged.
                boolean isSortByRecentsEnabled = (boolean) JSONUtil.fromJSON(data, "isSortByRecentsEnabled");
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "isRecentsOptionSelected", "isRecentsOptionSelected_key", isSortByRecentsEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String mIncomingCall = null;
        String mUsingCamera = null;
        boolean mSimAttached = false;
        int mMobileNetwork = 1;
        boolean mAgreeState = false;
        // For voice-call watches the SIM, call, camera, network and call-forward agreement values
        // are read first and written further down through originPrefs and PrefUtils.
        if (StatusUtils.isSupportFeatureWearable(deviceID, "voicecall")) {
            mSimAttached = (boolean) JSONUtil.fromJSON(data, "sim_attached");
            mIncomingCall = (String) JSONUtil.fromJSON(data, "incomingcall");
            mUsingCamera = (String) JSONUtil.fromJSON(data, "usingcamera");
            mMobileNetwork = (Integer) JSONUtil.fromJSON(data, "mobile_network");
            mAgreeState = (boolean) JSONUtil.fromJSON(data, "callfwduseragreement");
            HMLog.d(TAG, "Gear3 handleInitSyncSetting() : mSimAttached = " + mSimAttached + ", mIncomingCall = " + mIncomingCall + ", mUsingCamera = " + mUsingCamera);
            try {
                boolean isNumberSyncFeatureSupport = (boolean) JSONUtil.fromJSON(data, "numbersync_feature");
                boolean isNumberSyncUsed = (boolean) JSONUtil.fromJSON(data, "numbersync_onoff");
                boolean isNumberSyncRegistered = (boolean) JSONUtil.fromJSON(data, "numbersync_registered");
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "PrefSettings", "support.callforward.numbersync", String.valueOf(isNumberSyncFeatureSupport));
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "PrefSettings", "number_sync_state", String.valueOf(isNumberSyncUsed));
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "PrefSettings", "number_sync_register", String.valueOf(isNumberSyncRegistered));
                IUHostManager.getInstance().sendNumberSyncRegister(deviceID, isNumberSyncUsed);
                IUHostManager.getInstance().sendNumberSyncOnOff(deviceID, isNumberSyncRegistered);
                boolean isModemState = (boolean) JSONUtil.fromJSON(data, "modem_state");
                HMLog.d(TAG, "is GearModemState : " + isModemState);
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "PrefSettings", "gear_modem_state", String.valueOf(isModemState));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // call_service_enable 1 stores call_forwarding_menu_hidden true; any other number
                // stores false.
                int call_service_enable = (Integer) JSONUtil.fromJSON(data, "call_service_enable");
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "PrefSettings", "call_forwarding_menu_hidden", call_service_enable == 1 ? true : false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String mShakeGesture = null;
        String mPalmOver = null;
        String mSwipeCapture = null;
        // Gesture values are read only for watches with the palm motion feature and written
        // further down.
        if (StatusUtils.isSupportFeatureWearable(deviceID, "support.gesture.palmmotion")) {

            mShakeGesture = (String) JSONUtil.fromJSON(data, "shakeGesture");
            mPalmOver = (String) JSONUtil.fromJSON(data, "palmOver");
            mSwipeCapture = (String) JSONUtil.fromJSON(data, "swipeCapture");
            HMLog.d(TAG, "Gear3 handleInitSyncSetting() : mShakeGesture = " + mShakeGesture + ", mPalmOver = " + mPalmOver + ", mSwipeCapture = " + mSwipeCapture);
        }

        HMLog.d(TAG, "handleInitSyncSetting() notiOnoff: " + notiOnoff + ", getSmart: " + smartValue +
                ", favoriteOrderType = " + favoritesOrderType);

        // handleUPSModeStatusRequest above has normally stored the same value already, so this
        // comparison usually matches and message 4025 is not sent twice; without "ups_status" the
        // value -99 is compared and stored.
        try {
            // UPS Mode Status from Gear
            Integer upsModeStatus = (Integer) JSONUtil.fromJSON(data, "ups_status");
            int isUpsModeOn = null != upsModeStatus ? upsModeStatus : -99;
            SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                    .getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
            String upsModePref = prefs.getString("ups_mode_status_pref", "");
            if (!upsModePref.equalsIgnoreCase(String.valueOf(isUpsModeOn))) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ups_mode_status_pref", String.valueOf(isUpsModeOn));
                editor.apply();
                //Notification need to be updated or dismiss based on flag
                Bundle bundle = new Bundle();
                bundle.putInt("state", isUpsModeOn);
                //Send event to handle notification handle
                Message msg = HMSetupHandler.getInstance().obtainMessage(4025);
                msg.setData(bundle);
                HMSetupHandler.getInstance().sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        SettingsSetup setupSettings = setupMgr.getSettingsSetup();
        final String ACTUAL_XML_FILE_NAME = "settings_result.xml";
        String modelName = StatusUtils.getDeviceType(deviceID);
        File actualXmlFile = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() +
                File.separator + deviceID + File.separator + modelName + File.separator +
                ACTUAL_XML_FILE_NAME);
        if (null == setupSettings || !actualXmlFile.exists()) {
            HMLog.d(TAG, "handleInitSyncSetting()::settingsSetup = null");
            setupMgr.createInitialSyncSettings(String.valueOf(smartValue));
            setupMgr.manageSetupInfo(4);
            setupSettings = setupMgr.getSettingsSetup();
        }

        // Only smartValue 1 turns smart relay on; 0, -99 or any other value turns it off.
        if (null != setupSettings) {
            if (smartValue == 1)
                setupSettings.setSmart(true);
            else
                setupSettings.setSmart(false);
        }


        // The idle clock is applied before the preferences below are written; any parse or
        // transform error is only logged and the sync goes on.
        try {
            changeIdleClockBySyncAll(idleClockPackage, deviceID);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        // Puts on this editor are collected and written together by the single apply() further
        // down.
        SharedPreferences.Editor originPrefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE).edit();
        originPrefs.putString("favoritesOrderType", favoritesOrderType);
        originPrefs.putString("idle_clock", idleClockPackage);
        originPrefs.putString("ErrorLog", isReportDiagnosticStr);

        try {
            // The phase-2 flag from the message is stored first, so the feature check right after
            // reflects it whenever the key is present.
            isSupportCmcPhase2 = (boolean) JSONUtil.fromJSON(data, "support_cmc_phase2");
            StatusUtils.changeWearableDeviceFeature(deviceID, "support.gear.cmc.phase2", isSupportCmcPhase2);
        } catch (Exception e) {
            HMLog.e(TAG, "Exception - " + e.toString());
        }
        if (StatusUtils.isSupportFeatureWearable(deviceID, "support.gear.cmc.phase2")) {
            try {
                // cmcStatus 1 stores "on", 0 stores "off"; any other number leaves the per-device
                // key as it was.
                int cmcStatus = (Integer) JSONUtil.fromJSON(data, "cmcStatus");
                if (cmcStatus == 1)
                    originPrefs.putString(deviceID + "cmcStatus", "on");
                else if (cmcStatus == 0)
                    originPrefs.putString(deviceID + "cmcStatus", "off");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (StatusUtils.isSupportFeatureWearable(deviceID, "voicecall")) {
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "sim_attached_pref", String.valueOf(mSimAttached));
            originPrefs.putString("INCOMING_CALL_PREF", mIncomingCall);
            String mobileNetwork = null;
            // Same mode mapping as handleMobileNetworkReq: 0 gives select "2" / "alwaysoff", 1
            // gives "1" / "alwayson", anything else "0" / "auto".
            if (0 == mMobileNetwork) {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "mobile_network_select_pref", "2");
                mobileNetwork = "alwaysoff";
            } else if (1 == mMobileNetwork) {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "mobile_network_select_pref", "1");
                mobileNetwork = "alwayson";
            } else {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "mobile_network_select_pref", "0");
                mobileNetwork = "auto";
            }
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "mobile_network_pref", mobileNetwork);
            // The call-forward agreement is only ever set to "true" here; a false value leaves an
            // earlier "true" in place.
            if (mAgreeState) {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "callforward_agree_pref", "true");
            }
        }

        if (StatusUtils.isSupportFeatureWearable(deviceID, "support.gesture.palmmotion")) {
            originPrefs.putString("palm_over_pref", mPalmOver);
            originPrefs.putString("palm_swipe_capture_pref", mSwipeCapture);
        }

        // Commits favourites order, idle clock, diagnostics flag, CMC state, incoming call and
        // palm values in one write.
        originPrefs.apply();

        try {
            int wearOnOff = (Integer) JSONUtil.fromJSON(data, "wear_onoff");
            HMLog.d(TAG, "handleInitSyncSetting() - wear_onoff : " + wearOnOff);
            // -1 from the watch is stored and broadcast as 0; a missing "wear_onoff" throws, and
            // the catch broadcasts 0 without updating SettingsSetup or the stored preference.
            if (wearOnOff == -1) {
                HMLog.d(TAG, "wear_onoff : -1 => treat as 0 (unknown)");
                wearOnOff = 0;
            }
            if (null != setupSettings) {
                setupSettings.setGearWearOnOff(wearOnOff);
            } else {
                HMLog.e(TAG, "settingsSetup is null!");
            }
            PrefUtils.updateGearWearOnOffPref(HMApplication.getAppContext(), "value", wearOnOff);
            BroadcastUtil.notifyGearWearOnOffChanged(HMApplication.getAppContext(), wearOnOff);
            HMLog.d(TAG, "handleInitSyncSetting send broadcast() " + wearOnOff);
            ICHostManager.getInstance().isSCSConnection(deviceID);
        } catch (Exception e) {
            HMLog.e(TAG, "handleInitSyncSetting() - wear_onoff is not existed");
            BroadcastUtil.notifyGearWearOnOffChanged(HMApplication.getAppContext(), 0);
        }
    }

    /**
     * Sets the synced idle clock without the extra step that the false argument disables, writes
     * setup info 6 and asks HMSetupHandler (message 1005) to process it for this device; XML
     * errors propagate to the caller.
     */
    private void changeIdleClockBySyncAll(String idleClockPackageName, String deviceId) throws ParserConfigurationException, SAXException, IOException, TransformerFactoryConfigurationError, TransformerException {
        Log.i(TAG, "changeIdleClockBySyncAll() - idleClockPackageName : " + idleClockPackageName);
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        setupMgr.changeIdleClock(idleClockPackageName, false);
        setupMgr.manageSetupInfo(6);

        Message message = HMSetupHandler.getInstance().obtainMessage(1005);
        Bundle bundleData = new Bundle();
        bundleData.putString("deviceId", deviceId);
        message.setData(bundleData);
        HMSetupHandler.getInstance().sendMessage(message);
    }

    /**
     * Only a value above 0 turns notifications on; 0, negatives and a missing key (-99) turn them
     * off.
     */
    private void handleNotiOnOffSetting(JSONObject data, String deviceId) {
        int notiOnoff = -99;
        Integer notiOnoffTemp = (Integer) JSONUtil.fromJSON(data, "value");
        notiOnoff = null != notiOnoffTemp ? notiOnoffTemp : -99;
        try {
            ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setNotificationOnOff(notiOnoff > 0 ? true : false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the watch's smart relay result: "reason" 1 means on, anything else including a
     * missing key means off, saved to the setup file, SettingsSetup and the notification settings;
     * HMSetupHandler gets message 4001 with the raw code.
     */
    private void HandleSmartRelayMessage(JSONObject data, String deviceId) {

        int returnCode = -99;
        Integer returnCodeTemp = (Integer) JSONUtil.fromJSON(data, "reason");
        returnCode = null != returnCodeTemp ? returnCodeTemp : -99;
        final String forSave = returnCode == 1 ? "true" : "false";
        Log.i(TAG, "forSave = " + forSave + " returnCode = " + returnCode);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        setupMgr.saveSetting("smartrelay", forSave);
        SettingsSetup setupSettings = setupMgr.getSettingsSetup();
        if (null != setupSettings) {
            setupSettings.setSmart(Boolean.valueOf(forSave));
        } else {
            Log.e(TAG, "settingsSetup is null!");
        }

        try {
            ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setAutoOpenAppsOnPhone(Boolean.valueOf(forSave), true);
            Message msg = HMSetupHandler.getInstance().obtainMessage(4001);
            Bundle bundle = new Bundle();
            bundle.putInt("smartrelayvalue", returnCode);
            Log.i(TAG, " returnCode = " + returnCode);

            bundle.putString("deviceId", deviceId);
            msg.setData(bundle);
            msg.sendToTarget();
            // Turning smart relay on also needs motion: when the master motion setting is not 1
            // (including -1 when it is missing) it and the motion engine are switched on, a
            // settings-changed broadcast is sent and wmanager_smart_relay becomes 1; if that fails
            // the flag is set to 0.
            if (getMotionValue() != 1 && returnCode == 1) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                            SystemSettingsFactory.get().MASTER_MOTION(), 1);
                } else {
                    android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                            SystemSettingsFactory.get().MASTER_MOTION(), 1);
                }
                try{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                                SystemSettingsFactory.get().MOTION_ENGINE(), 1);
                    } else {
                        android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                                SystemSettingsFactory.get().MOTION_ENGINE(), 1);
                    }

                    Intent mSettingsChangeIntent = new Intent("com.sec.motions.MOTIONS_SETTINGS_CHANGED");
                    mSettingsChangeIntent.putExtra("isEnable", true);
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), mSettingsChangeIntent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                                "wmanager_smart_relay", 1);
                    } else {
                        android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                                "wmanager_smart_relay", 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "onCheckedChanged :: err - " + e);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                                "wmanager_smart_relay", 0);
                    } else {
                        android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                                "wmanager_smart_relay", 0);
                    }
                }
            } else if (returnCode == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                            "wmanager_smart_relay", 1);
                } else {
                    android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                            "wmanager_smart_relay", 1);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                            "wmanager_smart_relay", 0);
                } else {
                    android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                            "wmanager_smart_relay", 0);
                }
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception while setSmartRelay on HandleSmartRelayMessage");
            e.printStackTrace();
        }
    }

	/**
	 * Applies the notification indicator state from the watch, tells HMSetupHandler with message
	 * 4045 (1 or 0) and replies "success"; if setting it throws, no reply is sent.
	 */
	private void HandleIndicatorResMessage(final JSONObject msg, final String deviceId){
		boolean indicatorToSet = (Boolean)JSONUtil.fromJSON(msg, "state");
		Log.i(TAG,"HandleIndicatorResMessage, result ["+indicatorToSet+"]");
		try {
			ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setNotificationIndicator(indicatorToSet, true);

			Bundle b = new Bundle();
			b.putInt("state", indicatorToSet ? 1 : 0);
			Message msgIndicatorTTS = HMSetupHandler.getInstance().obtainMessage(4045);
			b.putString("deviceId", deviceId);
			msgIndicatorTTS.setData(b);

			msgIndicatorTTS.sendToTarget();

			JSONObject jsobRes = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTI_INDICATION_RES, deviceId , "success" );
			JSONSender.getInstance().sendNotSecureMessage(jsobRes.toString());
		} catch (Exception e) {
			Log.e(TAG,"Exception while setNotificationIndication");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the master motion setting, or -1 when it does not exist; the lookup has no default
	 * value, so a missing key throws and is caught.
	 */
	private int getMotionValue() {
		int value = -1;

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				value = com.samsung.android.hostmanager.provider.Settings.System.getInt( HMApplication.getAppContext(), SystemSettingsFactory.get().MASTER_MOTION());
			} else {
				value = Settings.System.getInt( HMApplication.getAppContext().getContentResolver(), SystemSettingsFactory.get().MASTER_MOTION());
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Asks the TTS settings screen to open for the device and always replies "success" without
	 * waiting for the screen.
	 */
	private void handleHostTTSSettingsReq(String deviceID)
	{
		Log.i(TAG, "handleHostTTSSettingsReq Request!!");

		Bundle b = new Bundle();
		b.putString("deviceid", deviceID);
		Intent extras = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_TTS");
		extras.putExtras(b);
		BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), extras);
		sendJsonResponseShowTTSSettings(deviceID, "success");

	}

	/**
	 * Opens the phone-side screen named by "data" for the watch; every path, including blocked
	 * ones, replies "success" with error code 0.
	 */
	private void handleHostShowOnReq(JSONObject msg, String  deviceId)
	{
		Log.i(TAG, "handleHostShowOnReq Request!!");
		JSONUtil.HMMessage messageType = JSONUtil.HMMessage.MGR_SHOW_ON_DEVICE_REQ;
		String strData = (String)JSONUtil.fromJSON(msg, "data");

		Intent extras = null;
		// Debounce: a request less than 500 ms after the previous one is answered but not
		// executed, and the timestamp is still updated. Requests at 0, 300 and 700 ms: the first
		// runs, the second is blocked, the third is blocked too because it comes 400 ms after the
		// second.
		if ( ( ( System.currentTimeMillis() - nExeTime ) < 500 ) ) {
			Log.i ( TAG, "handleHostShowOnReq blocked doulbe execution:" + strData );
			Log.i ( TAG, "System.currentTimeMillis() - nExeTime = " + ( System.currentTimeMillis() - nExeTime ) );
			nExeTime = System.currentTimeMillis();
			sendJsonResponseShowOnDevice ( deviceId, strData, "success", 0 );
			return;
		}

		nExeTime = System.currentTimeMillis();

		// In ultra power saving mode nothing is launched, but the watch still gets "success".
		if ( CommonUtils.isUltraPowerSavingMode() ) {
			Log.i ( TAG, "handleHostShowOnReq UPS mode." );
			sendJsonResponseShowOnDevice ( deviceId, strData, "success", 0 );
			return;
		}

		Bundle b = new Bundle();
		extras = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_TTS");

		// Named screens ride on the TTS launch action with a "dest" extra, the backup page uses
		// its own action, and any other value is passed as a class name to the sub-menu action.
		switch(strData)
		{
			case "callrejection_setting":
			{
				Log.i(TAG, "handleHostSettingsReq  call rejection Request!!");
				b.putString("deviceid", deviceId);
				b.putString("dest", "callrejection");
				extras.putExtras(b);
			}
			break;

			case "tts_setting":
			{
				Log.i(TAG, "handleHostTTSSettingsReq Request!!");

				b.putString("deviceid", deviceId);
				extras.putExtras(b);
			}
			break;

			case "texttemplate_setting":
			{
				Log.i(TAG, "handleHostSettingsReq text template Request!!");
				b.putString("deviceid", deviceId);
				b.putString("dest", "texttempate");
				extras.putExtras(b);
			}
			break;

			case "updategm_setting":
			{
				Log.i(TAG, "handleHostSettingsReq update gear manager Request!!");
				b.putString("deviceid", deviceId);
				b.putString("dest", "updategm");
				extras.putExtras(b);
			}
			break;

			case "BACKUP_DATA_MENU_PAGE":
			{
				Log.i(TAG, "handleHostShowOnReq() - BACKUP_DATA_MENU_PAGE");
				extras = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_BNR_MENU");
				extras.putExtra("deviceid", deviceId);
				extras.putExtra("menuItem", "BACKUP_DATA_MENU_PAGE");

				PowerManager powerManager = (PowerManager)HMApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
				if(powerManager.isScreenOn())
				{
					CommonUtils.dismissKeyGuard();
				} else {
					Log.i(TAG, "screen is not on will acquire wakelock");
					// The wake lock is acquired with a 5000 ms timeout, so it releases itself
					// without an explicit release.
					PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
					wakeLock.acquire(5000);

					CommonUtils.dismissKeyGuard();
				}
			}
			break;

			case "esimactivation_settings":
			{
				Log.i(TAG, "esim_activation start");
				b.putString("deviceid", deviceId);
				b.putString("dest", "esim_activation");
				extras.putExtras(b);
			}
			break;
			case "esim2activation_settings" :{
				Log.i(TAG, "esim2_activation start");
				b.putString("deviceid", deviceId);
				b.putString("dest", "esim2_activation");
				b.putBoolean("insertedSIM",CallforwardingUtil.hasPhoneSIM(HMApplication.getAppContext(),deviceId));
				b.putInt("profileCount",EsimUtil.getESIMProfileCount());
				extras.putExtras(b);
				break;
			}
			default:
			{
				Log.i(TAG, "handleHostShowOnReq() general request start...");
				extras = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_SETTINGS_SUB_MENU");
				extras.putExtra("host_class_name", strData);

				PowerManager powerManager = (PowerManager)HMApplication.getAppContext().getSystemService(Context.POWER_SERVICE);

				if(powerManager.isScreenOn()) {
					CommonUtils.dismissKeyGuard();
				}
				else {
					Log.i(TAG, "screen is not on will acquire wakelock");
					PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
					wakeLock.acquire(5000);

					CommonUtils.dismissKeyGuard();
				}
			}
		}
		// Broadcasts the intent chosen in the switch, then replies.
		BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), extras);
		sendJsonResponseShowOnDevice(deviceId, strData, "success", 0);

	}

	/**
	 * Wraps the result string in MGR_TTS_SETTING_SHOW_ON_DEVICE_RES and sends it.
	 */
	private void sendJsonResponseShowTTSSettings(String deviceID, String result)
	{
		JSONObject jsobRes = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_TTS_SETTING_SHOW_ON_DEVICE_RES,
				deviceID , result );

		JSONSender.getInstance().sendNotSecureMessage(jsobRes.toString());
	}

	/**
	 * Echoes the requested screen name back with the result and error code.
	 */
	private void sendJsonResponseShowOnDevice(String deviceID, String strData, String result, int sasocketErrorCode)
	{
		JSONObject jsobRes = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SHOW_ON_DEVICE_RES,
				deviceID , strData, result, sasocketErrorCode );

		JSONSender.getInstance().sendNotSecureMessage(jsobRes.toString());
	}

	/**
	 * Formats a millisecond time as " (HH:mm:ss)" with a leading space, for example " (14:05:09)";
	 * onlyDigit picks the default locale, otherwise the US locale, which fixes the digits used.
	 */
	private String getCurrentTime(long time, boolean onlyDigit) {
		SimpleDateFormat simpleDateFormat = null;
		if (onlyDigit) {
			simpleDateFormat = new SimpleDateFormat(" (HH:mm:ss)");
		} else {
			simpleDateFormat = new SimpleDateFormat(" (HH:mm:ss)", Locale.US);
		}
		return simpleDateFormat.format(time);
	}

	/**
	 * Returns true only when the sales code system property equals one of six fixed codes; a
	 * missing property compares unequal to all of them and gives false.
	 */
	public static boolean isJapanModel() {

		String sales_Code = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
		android.util.Log.i(TAG, "Sales code = " + sales_Code);

		if ("DCM".equals(sales_Code) ||
			"KDI".equals(sales_Code) ||
			"XJP".equals(sales_Code) ||
			"SBM".equals(sales_Code) ||
			"PNG".equals(sales_Code) ||
			"VFJ".equals(sales_Code)
			) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Same test as isJapanModel against a list of thirteen sales codes.
	 */
	public static boolean isUSModel() {

		String sales_Code = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
		Log.i(TAG, "isUSModel Sales code = " + sales_Code);

		if ( ("ACG".equals(sales_Code) ||
			"AIO".equals(sales_Code) ||
			"ATT".equals(sales_Code) ||
			"CRI".equals(sales_Code) ||
			"LRA".equals(sales_Code) ||
			"SPR".equals(sales_Code) ||
			"TFN".equals(sales_Code) ||
			"TMB".equals(sales_Code)	||
			"USC".equals(sales_Code) ||
			"VMU".equals(sales_Code) ||
			"VZW".equals(sales_Code) ||
			"XAR".equals(sales_Code) ||
			"XAS".equals(sales_Code) ) ) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Builds the location link for the SOS text; the MCC picks one of two map query formats.
	 * Coordinates get six decimals in the English locale, so 37.5 becomes "37.500000" with a dot
	 * separator whatever the phone's language.
	 */
	private String getURL(Location mlocation) {
		String urlString;

		if (!SharedCommonUtils.getMCC(HMApplication.getAppContext()).equals("460")) {
			urlString = String.format(Locale.ENGLISH, "http://maps.google.com/maps?f=q&q=(%.6f,%.6f)", mlocation.getLatitude(),
					mlocation.getLongitude());
		} else {
			urlString = String.format(Locale.ENGLISH, "http://mo.amap.com/?q=%.6f,%.6f&name=Emergency_declared&dev=1", mlocation.getLatitude(),
					mlocation.getLongitude());
		}

		HMLog.d(TAG, "sendingEmergencyMessage  getURL - " + urlString);
		return urlString;
	}

	/**
	 * Starts a location request, then after 25 s sends an SOS text to each number in
	 * sContactNumber, with the location link when mlocation is set and a "location unavailable"
	 * line otherwise, followed by the time.
	 */
	private void sendingEmergencyMessage() {
		locationHelper.getLocation(HMApplication.getAppContext(), locationResult);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {

			@Override
            public void run() {
				long when = System.currentTimeMillis();
				String timeFormatted = getCurrentTime(when, false);
				String SENT = "SMS_SENT";
				String DELIVERED = "SMS_DELIVERED";
				// Same action, request code 0 and flags on every call, so the same PendingIntent
				// pair is reused and shared by all recipients.
				PendingIntent sentPI = PendingIntent.getBroadcast(HMApplication.getAppContext(), 0, new Intent(SENT), PendingIntent.FLAG_IMMUTABLE);
				PendingIntent deliveredPI = PendingIntent.getBroadcast(HMApplication.getAppContext(), 0, new Intent(DELIVERED), PendingIntent.FLAG_IMMUTABLE);

				// A new pair of result receivers is registered on every call and only logs the
				// send and delivery results.
				HMApplication.getAppContext().registerReceiver(new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						switch (getResultCode()) {
						case Activity.RESULT_OK:
							Log.i(TAG, "SMS sent");
							break;
						case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
							Log.i(TAG, "Generic failure");
							break;
						case SmsManager.RESULT_ERROR_NO_SERVICE:
							Log.i(TAG, "No service");
							break;
						case SmsManager.RESULT_ERROR_NULL_PDU:
							Log.i(TAG, "Null PD");
							break;
						case SmsManager.RESULT_ERROR_RADIO_OFF:
							Log.i(TAG, "Radio off\"");
							break;
						}
					}
				}, new IntentFilter(SENT));

				HMApplication.getAppContext().registerReceiver(new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						switch (getResultCode()) {
						case Activity.RESULT_OK:
							Log.i(TAG, "SMS delivered");
							break;
						case Activity.RESULT_CANCELED:
							Log.i(TAG, "SMS not delivered");
							break;
						}
					}
				}, new IntentFilter(DELIVERED));
				SmsManager smsManager = SmsManager.getDefault();
				Log.i(TAG, "sendingEmergencyMessage in handler");
				Log.i(TAG, "mlocation: " + mlocation);

				// mlocation is whatever the callback last stored, which may come from an earlier
				// request if no fix arrived within the 25 s.
				if(mlocation == null) {
					for(int i =0;i < sContactNumber.size();i++)
					{
						String number = "" + sContactNumber.get(i);
						smsManager.sendTextMessage(number, null, "SOS!\n" + HMApplication.getAppContext().getString(R.string.unable_to_find_location) + timeFormatted, sentPI, deliveredPI);
						Log.i(TAG, "sendingEmergencyMessage  without location!!");
					}
				} else {

					for(int i =0;i < sContactNumber.size();i++) {
						String number = "" + sContactNumber.get(i);
						smsManager.sendTextMessage(number, null, "SOS!\n" + getURL(mlocation) + timeFormatted, sentPI, deliveredPI);
						Log.i(TAG, "sendingEmergencyMessage  with location!!");
					}
				}
            }

		}, 25000);
	}

	/**
	 * Returns the GPS fix if set, else the network fix, else null; the loop does not wait between
	 * passes, so it stops as soon as one field is set or after 61 passes (i from 0 to 60).
	 */
	private Location getMyLocation() {
		Location lastKnownLocation = null;
		int nTryConut = 60;

		for (int i = 0;; i++) {
			if (mGPSLocation != null) {
				Log.i("", "GPS location is used : " + i);
				lastKnownLocation = mGPSLocation;
			} else if (mNetworkLocation != null) {
				Log.i("", "Network location is used : " + i);
				lastKnownLocation = mNetworkLocation;
			}

			if (lastKnownLocation == null) {
				if (i >= nTryConut) {
					Log.i("", "getMyLocation retry timeout");
					break;
				} else {
					Log.i("", "getMyLocation retry [" + (i + 1) + "]");
				}
			} else {
				break;
			}

		}

		if (lastKnownLocation != null) {
			Log.i("I got my location", "");
			return lastKnownLocation;
		} else {
			Log.i("I couldn't get my location", "");
			return null;
		}

	}

	/**
	 * Rebuilds sContactNumber from the stored SOS contact ids, adding the phone number of each id
	 * that resolves; unresolved ids are skipped.
	 */
	public void query() {
		Log.i(TAG, "query()");

		sContactNumber.clear();

		final ArrayList<String> SOSContactList = SOSUtil.getSOSContact_Ids(HMApplication.getAppNormalContext());

		for (String id : SOSContactList) {
			if (getUpdatedDataFromContact(id)) {
				sContactNumber.add(num);
			}
		}
	}

	/**
	 * Refreshes the SOS numbers and, when the watch lacks the "support.safety.solis" feature,
	 * schedules the SMS; stopGettingLocationUpdates runs right after the task is posted, not after
	 * the 25 s delay.
	 */
	private void HandleSafetyMessage( final String deviceId )
	{
		query();
		if(!StatusUtils.isSupportFeatureWearable(deviceId, "support.safety.solis")){
			Log.i(TAG, "StatusUtils.isSupportFeatureWearable(deviceId, GlobalConst.DEVICE_FEATURE_WEARABLE_SAFETY_SOLIS) :: false");
			sendingEmergencyMessage();
			locationHelper.stopGettingLocationUpdates();
		} else {
			Log.i(TAG, "StatusUtils.isSupportFeatureWearable(deviceId, GlobalConst.DEVICE_FEATURE_WEARABLE_SAFETY_SOLIS) :: true");
		}
	}

	/**
	 * Places a call to the given number through the dialer package chosen by API level (19 and
	 * below use the older one); a missing activity is only logged.
	 */
	private void makeSafetyCall(String safetyContact) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + safetyContact));

		intent.setPackage((Build.VERSION.SDK_INT<=19) ? "com.android.phone" :
				"com.android.server.telecom");

		intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("origin", "us_cdma_call_fowarding_setting");
		intent.putExtra("extra_by_pass", true);

		try {
			HMApplication.getAppContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "can not find activity, intent[" + intent + "]");
		}
	}

	/**
	 * Looks up a file from the fixed emergency folder in the media store and returns its content
	 * URI only when it is indexed with MIME type "audio/amr"; otherwise returns null.
	 */
	private String GetEmergencyAudioContentUriByFileUri( String fileUri )
	{
		Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  fileName = " + fileUri );
		String strPath = null;
		String strId = null;
		String strMimeType = null;
		String strFileUri = "/storage/emulated/0/Emergency/".concat( fileUri );
		String strUri = null;

		ContentResolver cr = HMApplication.getAppContext().getContentResolver();

		strPath = strFileUri;
		Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  filePath = " + strPath);

		// The loop body runs once: every path ends in a break, so it acts as a block that can be
		// left early.
		while (true) {
			if (strPath != null) {
				File target = new File(strPath);
				Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  target = " + target + ", target.exists() = " + target.exists()
				+ ", target.isFile() = " + target.isFile() );

				Log.i(TAG, "GetEmergencyAudioContentUriByFileUri()  target = " + target + ", target.exists() = " + target.exists()
						+ ", target.isFile() = " + target.isFile() );

				if ( (target.exists()) && (target.isFile()) ) {
					String columns[] = new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE };
					String selection = MediaStore.MediaColumns.DATA + " = ?";
					String args[] = new String[] { strPath };
					Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  before query" );
					Cursor cursor = cr.query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, selection, args, null );
					Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  after query. cursor = " + cursor );
					if ( cursor != null ) {
						Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  after query. cursor.getCount() = " + cursor.getCount() );
						if ( cursor.getCount() > 0 ) {
							cursor.moveToFirst();
							int id = cursor.getInt( cursor.getColumnIndex( MediaStore.MediaColumns._ID ) );
							Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  id = " + id );
							if ( id != -1 ) {
								strId = String.valueOf( id );
								strMimeType = cursor.getString( cursor.getColumnIndex( MediaStore.MediaColumns.MIME_TYPE ) );
								Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  strId = " + strId + ", strMimeType = " + strMimeType );
							}
						}
						cursor.close();
					}
				}else {
					break;
				}
			} else {
				break;
			}
			break;
		}

		if ( strId == null ) {
			Log.w( TAG, "getSaftyVoiceUriString() : this file is not updated to db" );
		} else {
			if ( "audio/amr".equals( strMimeType ) ) {
				String contentUriPath = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath();
				strUri = "content://media" + contentUriPath + "/" + strId;
				Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  UriString = " + strUri );
			} else {
				Log.w( TAG, "getSaftyVoiceUriString() : this file is not valid mime type to send safty voice camera : " );
			}
		}

		return strUri;
	}

    /**
     * Saves the watch's incoming call setting, tells HMSetupHandler with message 4017 and replies;
     * the camera value is only logged.
     */
    private void handleSettingIncomingCallResponse(JSONObject json, final String deviceID) {
        String TAG_FUNCTION = "handleSettingIncomingCallResponse()";
        Log.i(TAG, TAG_FUNCTION);
        final String mIncomingCall = (String) JSONUtil.fromJSON(json, "incomingCall");
        final String mUsingCamera = (String) JSONUtil.fromJSON(json, "usingCamera");

        Log.i(TAG, TAG_FUNCTION + " Response from WMS : mIncomingCall = " + mIncomingCall +
                ", mUsingCamera = " + mUsingCamera);

        Context mContext = HMApplication.getAppContext();
        Context mEncryCon = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences sharedPreferences = mEncryCon.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("INCOMING_CALL_PREF", mIncomingCall);
        editor.apply();

        // Notify the setup handler of the received value
        Message msg = HMSetupHandler.getInstance().obtainMessage(4017);
        Bundle b1 = new Bundle();
        b1.putString("incomingCall", mIncomingCall);
        b1.putString("deviceId", deviceID);
        msg.setData(b1);
        msg.sendToTarget();

        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_SETTING_VOICE_CONTROL_RES, deviceID);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
    }

    /**
     * Replies whether the given Bluetooth address is in the bonded list, as the string "true" or
     * "false"; the local name hides the static field of the same name.
     */
    private void handleAutoPairingRequest(JSONObject json, final String deviceID)
    {
        final String address = (String) JSONUtil.fromJSON(json, "deviceAddress");
        final String name = (String) JSONUtil.fromJSON(json, "name");

        HMLog.d(TAG, "handleAutoPairingRequest()::address = " + address + ", name = " + name);

        boolean isBonded = HMApplication.getWearableConnectionMgr().checkBondedList(address);
        sendAutoPairingResponse(String.valueOf(isBonded), deviceID);
    }

    /**
     * Asks the watch to pair with the given address and name.
     */
    public void sendAutoPairingRequest(final String address, final String name, final String deviceID)
    {
        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_WEARABLE_AUTO_PAIRING_REQ, deviceID, address, name);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
        HMLog.d(TAG, "sendAutoPairingRequest start");
    }

    private void sendAutoPairingResponse(final String bondedState, final String deviceID)
    {
        JSONObject ret= JSONUtil.toJSON(HMMessage.MGR_WEARABLE_AUTO_PAIRING_RES, deviceID, bondedState);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
        HMLog.d(TAG, "sendAutoPairingResponse start");
    }

    /**
     * "true" from the watch broadcasts a connected event; any other answer shows the
     * auto-connection popup only when checkNeckletConnected returns a device, after marking the
     * popup as needed for this device.
     */
    private void handleAutoPairingResponse(JSONObject json, final String deviceID)
    {
        final String bondedState = (String) JSONUtil.fromJSON(json, "result");
        HMLog.d(TAG, "handleAutoPairingResponse()::bondedState = " + bondedState);

        if("true".equals(bondedState))
        {
            sendGearConnectedBroadcast();
        }
        else
        {
            if(CommonUtils.checkNeckletConnected(HMApplication.getAppContext()) != null)
            {
                IUHostManager.getInstance().updatePreference(deviceID, "needToShowAutoConnectionPopup", "true");
                Intent intent = new Intent();
                intent.setAction("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP");
                HMLog.d(TAG, "sendCircleAutoConnectionPopupBR()" + "::" + "com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP");
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
            }
        }
    }

    /**
     * Sends the address to whichever "Gear" device is connected, not to a device chosen by the
     * caller.
     */
    private void sendCircleAutoConnectionRequest(String address)
    {
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_CIRCLE_AUTOCONNECTION_REQ, deviceID, address);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
        Log.i(TAG, "sendCircleAutoConnectionRequest start");
    }

    private void sendGearConnectedBroadcast()
    {
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.hostmanager.action.GEAR_DEVICE_CONNECTED");
        HMLog.d(TAG, "sendGearConnectedBroadcast()" + "::" + "com.samsung.android.hostmanager.action.GEAR_DEVICE_CONNECTED");
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
    }

    /**
     * Saves both palm gesture values, sends them to HMSetupHandler as separate messages 4021 and
     * 4022, then replies.
     */
    private void handlePalmMotionCallResponse(JSONObject json, final String deviceID)
    {
        final String TAG_FUNCTION = "handlePalmMotionCallResponse()";
        Log.i(TAG, TAG_FUNCTION);

        final String mPalmOver = (String) JSONUtil.fromJSON(json, "palmOver");
        final String mSwipeCapture = (String)JSONUtil.fromJSON(json, "swipeCapture");

        Log.i(TAG, "gw::" + TAG_FUNCTION + " Response from WMS : mPalmOver = " + mPalmOver +
                ", mSwipeCapture = " + mSwipeCapture);

        Context mContext = HMApplication.getAppContext();
        Context mEncryCon = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences sharedPreferences = mEncryCon.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("palm_over_pref", mPalmOver);
        editor.putString("palm_swipe_capture_pref", mSwipeCapture);
        editor.apply();

        // Notify the setup handler of the received values
        Message msg = HMSetupHandler.getInstance().obtainMessage(4021);

        Bundle b1 = new Bundle();
        b1.putString("palmOver", mPalmOver);
        b1.putString("deviceId", deviceID);
        msg.setData(b1);
        msg.sendToTarget();

        Message msg2 = HMSetupHandler.getInstance().obtainMessage(4022);
        Bundle b2 = new Bundle();
        b2.putString("palmSwipe", mSwipeCapture);
        b2.putString("deviceId", deviceID);

        msg2.setData(b2);
        msg2.sendToTarget();

        Log.i(TAG, "gw::init saved motion value mPalmOver = " + mPalmOver + ", mSwipeCapture = " + mSwipeCapture);

        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_SETTING_PALM_MOTION_RES, deviceID);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
    }

    /**
     * Forwards the watch's UPS mode result and reason to HMSetupHandler as message 4049; the
     * bundle is attached before sending, so filling it before obtaining the message makes no
     * difference.
     */
    private void handleUPSModeStatusResponse(JSONObject json)
    {
        Log.i(TAG, "handleUPSModeStatusResponse()");

        final String mResult = (String) JSONUtil.fromJSON(json, "result");
        final String mReason = (String) JSONUtil.fromJSON(json, "reason");

        Bundle b1 = new Bundle();
        b1.putString("result", mResult);
        Message msg = HMSetupHandler.getInstance().obtainMessage(4049);
        b1.putString("reason", mReason);
        msg.setData(b1);
        msg.sendToTarget();
    }

    /**
     * Applies a UPS mode status: savedState -1 means take "status" from the message, any other
     * savedState overrides it; a missing status stays -99.
     */
    private void handleUPSModeStatusRequest(JSONObject json, String reqID, int savedState)
    {
        Log.i(TAG, "handleUPSModeStatusRequest()");

        int mUPSModeStatusReceived = -99;

        Object ret = JSONUtil.fromJSON(json, "status");
        if(ret != null)
            mUPSModeStatusReceived = ((Integer) ret).intValue();

        // -1 means the status is taken from the message
        if(savedState != -1)
            mUPSModeStatusReceived = savedState;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(), "ups_status", Integer.toString(mUPSModeStatusReceived));
        } else {
            android.provider.Settings.System.putString(HMApplication.getAppContext().getContentResolver(), "ups_status", Integer.toString(mUPSModeStatusReceived));
        }
        Log.i(TAG, "handleUPSModeStatusRequest :: " + ((mUPSModeStatusReceived > 0)?"UPS MODE-ON":"UPS MODE-OFF"));

        // Only 0 counts as off; every other value, including -99, broadcasts GMState "-401" and
        // the "on" action.
        if(mUPSModeStatusReceived == 0)
        {
            Intent intent = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.GET_GM_STATE");
            intent.putExtra("GMState", "0");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent, "com.samsung.android.gearplugin.permission.ACCESS_GEAR_PLUGIN");

            Intent intent1 = new Intent("com.samsung.android.gearoplugin.wearable.upsmode_off");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent1);
            Log.i(TAG, "handleUPSModeStatusRequest broadcast upsmode off");
        }
        else
        {
            Intent intent = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.GET_GM_STATE");
            intent.putExtra("GMState", "-401");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent, "com.samsung.android.gearplugin.permission.ACCESS_GEAR_PLUGIN");

            Intent intent1 = new Intent("com.samsung.android.gearoplugin.wearable.upsmode");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent1);
            Log.i(TAG, "handleUPSModeStatusRequest broadcast upsmode on");
        }

        Context mContext = HMApplication.getAppContext();
        Context mEncryCon = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences sharedPreferences = mEncryCon.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);

        String savedValue = sharedPreferences.getString("ups_mode_status_pref", "");

        Log.i(TAG, "savedValue : " + savedValue);
        Log.i(TAG, "mUPSModeStatus : " + mUPSModeStatusReceived);

        // Message 4025 is sent only when the value differs from the stored one, so repeated
        // identical statuses do not repeat the notification.
        if(!(savedValue.equalsIgnoreCase(String.valueOf(mUPSModeStatusReceived))))
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("ups_mode_status_pref", String.valueOf(mUPSModeStatusReceived));
            editor.apply();
            Bundle b1 = new Bundle();
            b1.putInt("state", mUPSModeStatusReceived);
            Message msg = HMSetupHandler.getInstance().obtainMessage(4025);
            msg.setData(b1);
            HMSetupHandler.getInstance().sendMessage(msg);
        }
    }

    /**
     * Asks the device with the given id to turn UPS mode off.
     */
    public void handleUPSModeOffRequest(String criteria, String reqID)
    {
        Log.i(TAG, "handleUPSModeOffRequest()");

        JSONObject message = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_UPS_MODE_REQ, reqID, "off");
        JSONSender.getInstance().sendNotSecureMessage(message.toString());
    }

    /**
     * Finds the phone data row with the given row id and copies its display name and number into
     * the static name and num; if several rows match, the last wins. Returns true when any row was
     * read and false when none matched or the query threw IllegalArgumentException.
     */
    public static boolean getUpdatedDataFromContact(String rawId) {
        Log.i(TAG, "id " + rawId);
        Cursor res = null;
        boolean rett = false;

        try {
            res = HMApplication.getAppContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    null,
                    ContactsContract.Data._ID + " = ? AND " + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{rawId, "vnd.android.cursor.item/phone_v2"}, null);
            if (res != null) {
                Log.i(TAG, "RAW_CONTACT_ID - getCount() " + res.getCount());
                while (res.moveToNext()) {
                    Log.i(TAG, "cursor.moveToNext()");
                    name = res.getString(res.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    num = res.getString(res.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    rett = true;
                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (res != null) {
                res.close();
            }
        }
        Log.i(TAG, "contact does not exist");
        return rett;
    }

    /**
     * Sends up to four SOS contacts (numbers and names) to the watch and to a fixed companion
     * package, skipping the send when the list matches prevJson unless flagPreviousJson is set;
     * nothing happens without both contacts permissions.
     */
    public void sendPrimaryContactsToGear(final String deviceID, boolean flagPreviousJson){
        Log.i(TAG, "sendPrimaryContactsToGear()");

        int resREAD_CONTACTS;
        int resWRITE_CONTACTS;

        ArrayList<String> numbers = new ArrayList<String>();

        ArrayList<String> name = new ArrayList<String>();

        resREAD_CONTACTS = HMApplication.getAppContext().checkCallingOrSelfPermission(android.Manifest.permission.READ_CONTACTS);
        resWRITE_CONTACTS = HMApplication.getAppContext().checkCallingOrSelfPermission(android.Manifest.permission.WRITE_CONTACTS);
        Log.i(TAG, "resREAD_CONTACTS: " + resREAD_CONTACTS + " resWRITE_CONTACTS: " + resWRITE_CONTACTS);
        if(resREAD_CONTACTS == PackageManager.PERMISSION_GRANTED && resWRITE_CONTACTS == PackageManager.PERMISSION_GRANTED) {
            try {
                for (String _id : SOSUtil.getSOSContact_Ids(HMApplication.getAppNormalContext())) {
                    Log.i(TAG, " _id " + _id);
                    if (getUpdatedDataFromContact(_id)) {
                        numbers.add(SettingsJSONReceiver.num);
                        name.add(SettingsJSONReceiver.name);
                        String selectedName;
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            selectedName = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "send_help_emergency_contact_name_pref", null);
                        } else {
                            selectedName = android.provider.Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "send_help_emergency_contact_name_pref");
                        }

                        // A contact whose name matches the selected emergency contact name,
                        // ignoring case, refreshes the stored emergency number; a null selected
                        // name never matches.
                        if (SettingsJSONReceiver.name.equalsIgnoreCase(selectedName)) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(), "send_help_emergency_contact_number_pref", SettingsJSONReceiver.num);
                            } else {
                                android.provider.Settings.System.putString(HMApplication.getAppContext().getContentResolver(), "send_help_emergency_contact_number_pref", SettingsJSONReceiver.num);
                            }
                        }
                    }
                }

                int primaryContactSize = numbers.size();
                // The list is cut to its first four entries: with six contacts, four are sent and
                // sizeEmergencyContact becomes 4.
                if (primaryContactSize > 4)
                    primaryContactSize = 4;

                // While the user is locked an empty list may only mean the data is unreadable, so
                // nothing is sent and the previous count is kept.
                if(!FileEncryptionUtils.isUserUnlocked(context) && primaryContactSize == 0){
                    Log.i(TAG, "user locked, so can not get data, ignore this case ");
                    return;
                }

                Log.i(TAG, "Sending " + primaryContactSize + " contacts to gear ");
                sizeEmergencyContact = primaryContactSize;

                int MAX_emergency_Contacts = primaryContactSize;

                String jNum[] = new String[MAX_emergency_Contacts];
                String jName[] = new String[MAX_emergency_Contacts];

                for (int i = 0; i < MAX_emergency_Contacts; i++) {
                    jNum[i] = numbers.get(i).toString();
                    jName[i] = name.get(i).toString();
                }

                JSONObject userProfile = JSONUtil.toJSON(HMMessage.MGR_NS_PRIMARY_CONTACTLIST_REQ,
                        deviceID, JSONUtil.getJSONArray(jNum), JSONUtil.getJSONArray(jName));

                // Send only when the list changed, unless sending is forced
                if (userProfile != null && (!userProfile.toString().equals(prevJson) || flagPreviousJson)) {
                    JSONSender.getInstance().sendSecureMessage(userProfile.toString());
                    Log.i(TAG, "dPrimarysenContactsNS; mgr_ns_primary_contactlist_req");
                    Intent intent = new Intent("com.android.samsung.gearmanager.safety.sendto");
                    intent.setPackage("kr.co.s1.safeservice.gear");
                    intent.putExtra("contactlist", userProfile.toString());
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
                    prevJson = userProfile.toString();
                }
            } catch (Exception e) {
                Log.i(TAG, "Exception happened while sendPrimaryContactsToGear: ");
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the current SOS contact list on connect with no duplicate check and without updating
     * prevJson; entries with a null name or number are left out, and an empty list sends nothing
     * and keeps sizeEmergencyContact unchanged.
     */
    public void sendPrimaryContactsWithoutCheck(final String deviceID){
        Log.i(TAG, "sendPrimaryContactsWithoutCheck()");

        int resREAD_CONTACTS;
        int resWRITE_CONTACTS;

        ArrayList<String> numbers = new ArrayList<String>();

        ArrayList<String> name = new ArrayList<String>();

        resREAD_CONTACTS = HMApplication.getAppContext().checkCallingOrSelfPermission(android.Manifest.permission.READ_CONTACTS);
        resWRITE_CONTACTS = HMApplication.getAppContext().checkCallingOrSelfPermission(android.Manifest.permission.WRITE_CONTACTS);
        Log.i(TAG, "resREAD_CONTACTS: " + resREAD_CONTACTS + " resWRITE_CONTACTS: " + resWRITE_CONTACTS);
        if(resREAD_CONTACTS == PackageManager.PERMISSION_GRANTED && resWRITE_CONTACTS == PackageManager.PERMISSION_GRANTED) {
            for (String _id : SOSUtil.getSOSContact_Ids(HMApplication.getAppNormalContext())) {
                Log.i(TAG, "_id " + _id);
                if (getUpdatedDataFromContact(_id)) {
                    if(SettingsJSONReceiver.num != null && SettingsJSONReceiver.name != null) {
                        numbers.add(SettingsJSONReceiver.num);
                        name.add(SettingsJSONReceiver.name);
                    }
                }
            }

            int primaryContactSize = numbers.size();
            if (primaryContactSize > 4)
                primaryContactSize = 4;

            if (primaryContactSize == 0) {
                return;
            }

            if(!FileEncryptionUtils.isUserUnlocked(context) && primaryContactSize == 0){
                Log.i(TAG, "user locked, so can not get data, ignore this case ");
                return;
            }

            Log.i(TAG, "Sending " + primaryContactSize + " contacts to gear ");
            sizeEmergencyContact = primaryContactSize;

            int MAX_emergency_Contacts = primaryContactSize;

            String jNum[] = new String[MAX_emergency_Contacts];
            String jName[] = new String[MAX_emergency_Contacts];

            for (int i = 0; i < MAX_emergency_Contacts; i++) {
                jNum[i] = numbers.get(i).toString();
                jName[i] = name.get(i).toString();
            }

            JSONObject userProfile = JSONUtil.toJSON(HMMessage.MGR_NS_PRIMARY_CONTACTLIST_REQ,
                    deviceID, JSONUtil.getJSONArray(jNum), JSONUtil.getJSONArray(jName));

            if (userProfile != null) {
                JSONSender.getInstance().sendSecureMessage(userProfile.toString());
                Log.i(TAG, "dPrimarysenContactsNS; mgr_ns_primary_contactlist_req");
                Intent intent = new Intent("com.android.samsung.gearmanager.safety.sendto");
                intent.setPackage("kr.co.s1.safeservice.gear");
                intent.putExtra("contactlist", userProfile.toString());
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
            }
        }
    }

    /**
     * Sends the incoming call and video flags as given.
     */
    public void sendJsonSettingVoiceControl(final String isNeedIncomingCall, final String isNeedVideo,
                                            String deviceID)
    {
        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_SETTING_VOICE_CONTROL_REQ, deviceID, isNeedIncomingCall, isNeedVideo);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
    }

    /**
     * Sends the smart reply flag as given.
     */
    public void sendJsonSettingSmartReply(String deviceID, final String isNeedSmartReply){
        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_SETTING_SMARTREPLY_REQ, deviceID, isNeedSmartReply);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
    }

    /**
     * Maps the phone selection code back to the watch code: "2" gives 0, "1" gives 1, and anything
     * else, including null, gives 2.
     */
    public void sendJsonMobileNetworkReqMessage(final String status, String deviceID){
        int onoff = 0;
        if("2".equals(status)) {
            onoff = 0;
        } else if("1".equals(status)) {
            onoff = 1;
        } else {
            onoff = 2;
        }

        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_REQ, deviceID, onoff);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
    }

    /**
     * Sends the stored palm gesture values, each defaulting to "false" when never saved; the data
     * argument is not read.
     */
    public void sendJsonSettingPalmMotionReqMessage(final String data, String deviceID){
        Context mContext = HMApplication.getAppContext();
        Context mEncryCon = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences sharedPreferences = mEncryCon.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);

        String palmOverValue = sharedPreferences.getString("palm_over_pref", "false");
        String swipeCaptureValue = sharedPreferences.getString("palm_swipe_capture_pref", "false");

        Log.i(TAG, "PalmMotionReqMessage shrpref_onoff - palmOver : " + palmOverValue +
                "- swipeCaptureValue : " + swipeCaptureValue);

        JSONObject ret = JSONUtil.toJSON(HMMessage.MGR_SETTING_PALM_MOTION_REQ,
                deviceID, palmOverValue, swipeCaptureValue);
        JSONSender.getInstance().sendNotSecureMessage(ret.toString());
    }

    /**
     * Builds the full safety settings message from stored settings plus the voice flag, sends it
     * when it changed or resend is set, and always passes the call parameters on to
     * sendSafetyParameterToWatchViaWMSMessageDelivery.
     */
    public void jsonSendSafetyOnOff(String nSafety_voice, String deviceID, boolean resend) {
        String safety_str = "false";
        String safety_cam_str = "false";
        String safety_location = "0";
        String safety_auto_start = "0";
        String fall_detection_str = "false";//  Fall Detection

        String safety_silent_call_str = "none";

        String safety_silent_call_appid = "none";

        String safety_silent_call_number = "none";

        Boolean is_Camera_supported = false;

        is_Camera_supported = StatusUtils.isSupportFeatureWearable(deviceID, "camera");

        // A watch without a camera always gets "1"; otherwise the stored safety_cam_disable value
        // is sent, 0 when absent.
        if (!is_Camera_supported.booleanValue()) {
            safety_cam_str = Integer.toString(1);
        } else {
            int cam_status;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cam_status = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(),
                        "safety_cam_disable", 0);
            } else {
                cam_status = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "safety_cam_disable", 0);
            }

            safety_cam_str = Integer.toString(cam_status);
        }

        if (SOSUtil.isSOSTurnOn(HMApplication.getAppNormalContext())) {
            safety_str = "true";
        } else {
            safety_str = "false";
        }

        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);

        safety_location = prefs.getString("send_help_location_pref", "0");

        // Below API 23 these reads have no default, so an absent key gives null rather than
        // "none".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            safety_silent_call_str = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "send_help_silent_call_pref", "none");
        } else {
            safety_silent_call_str = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "send_help_silent_call_pref");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            safety_silent_call_number = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "send_help_emergency_contact_number_pref", "none");
        } else {
            safety_silent_call_number = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "send_help_emergency_contact_number_pref");
        }

        safety_silent_call_appid = prefs.getString("pref_emergency_app_id", "");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            safety_auto_start = String.valueOf(com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(),
                    "send_help_delay_timer_pref", 0));
        } else {
            safety_auto_start = String.valueOf(Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "send_help_delay_timer_pref", 0));
        }

        //  Fall Detection start
        if (SOSUtil.isFallDetectTurnOn(HMApplication.getAppNormalContext())) {
            fall_detection_str = "true";
        } else {
            fall_detection_str = "false";
        }
        //  Fall Detection end

        Log.i(TAG, "jsonSendSafetyOnOff safety_str : " + safety_str);
        Log.i(TAG, "jsonSendSafetyOnOff safety_cam_str : " + safety_cam_str);
        Log.i(TAG, "jsonSendSafetyOnOff nSafety_voice : " + nSafety_voice);
        Log.i(TAG, "jsonSendSafetyOnOff safety_location : " + safety_location);
        Log.i(TAG, "jsonSendSafetyOnOff safety_silentcall : " + safety_silent_call_str);
        Log.i(TAG, "jsonSendSafetyOnOff safety_silent_call_number : " + safety_silent_call_number);
        Log.i(TAG, "jsonSendSafetyOnOff safety_silent_call_appid : " + safety_silent_call_appid);
        Log.i(TAG, "jsonSendSafetyOnOff safety_auto_start : " + safety_auto_start);
        Log.i(TAG, "jsonSendSafetyOnOff fall_detection_str : " + fall_detection_str);  //  Fall Detection

        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_ONOFF_REQ, deviceID,
                safety_str, safety_cam_str, nSafety_voice, safety_location, safety_silent_call_str,
                safety_silent_call_number, safety_silent_call_appid, safety_auto_start, fall_detection_str);

        // A real send also clears prevJson, so the next contact list is sent even if unchanged.
        if( json!=null && (!json.toString().equals(prevSendSafetyOnOffJson) || resend)){
            Log.i(TAG, "send MGR_SETTINGS_SAFETY_ONOFF_REQ msg again : "+resend);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            prevSendSafetyOnOffJson = json.toString();
            prevJson = "";
        }

        // Any delay other than "0" means a countdown; a silent call string that is neither "0" nor
        // "none" enables the SOS call, and null enables it too because both negated comparisons
        // are true.
        boolean auto_start = !"0".equalsIgnoreCase(safety_auto_start);
        sendSafetyParameterToWatchViaWMSMessageDelivery(deviceID, !"0".equalsIgnoreCase(safety_silent_call_str) && !"none".equalsIgnoreCase(safety_silent_call_str), safety_silent_call_number, safety_silent_call_appid, auto_start, resend);
    }

    /**
     * Sends the SOS call parameters to the watch's emergency companion, only for safety assistance
     * version "2"; the fall detection call flag is true only when its setting is "silent",
     * ignoring case.
     */
    public void sendSafetyParameterToWatchViaWMSMessageDelivery(String deviceid, boolean sosrequests_sos_call, String sos_call_number, String sos_call_appid, boolean show_countdown, boolean resend) {
        String SAFETY_ASSISTANCE_SUPPORT_VERSION = StatusUtils.getReleasFeatureWearable(deviceid, "support.safetyassistance.version");
        Log.i(TAG, "sendSaftyParameterViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : " + SAFETY_ASSISTANCE_SUPPORT_VERSION);
        boolean falldetection_sos_call = false;
        if (!"2".equalsIgnoreCase(SAFETY_ASSISTANCE_SUPPORT_VERSION)) {
            return;
        }

        JSONObject json = new JSONObject();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            falldetection_sos_call = "silent".equalsIgnoreCase(com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "pref_fall_detection_silent_call", "none"));
        } else {
            falldetection_sos_call = "silent".equalsIgnoreCase(Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "pref_fall_detection_silent_call"));
        }
        try {
            json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_PARAM_DELIVERY_REQ.getMsgId());
            json.put("deviceid", deviceid);
            json.put("sosrequests_sos_call", sosrequests_sos_call);
            json.put("sos_call_number", sos_call_number);
            json.put("sos_call_appid", sos_call_appid);
            json.put("show_countdown", show_countdown);
            json.put("falldetection_sos_call", falldetection_sos_call);
            Log.i(TAG, "sendSaftyParameterViaWMSMessageDelivery :" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "sendSaftyParameterViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
            return;
        }

        // The duplicate check and prevSendSafetyParamDeliverJson use the inner JSON, before it is
        // wrapped in MGR_HOST_MESSAGE_DELIVERY_REQ.
        if (!json.toString().equals(prevSendSafetyParamDeliverJson)|| resend) {

            prevSendSafetyParamDeliverJson = json.toString();

            json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());

            Log.i(TAG, "sendJSONDataFromApp()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());

            JSONSender.getInstance().sendNotSecureMessage(json.toString());
        }
    }

    /**
     * Rebuilds the same parameters as the end of jsonSendSafetyOnOff from stored settings and
     * sends them with resend true.
     */
    public void syncSafetyParameterToWatchViaWMSMessageDelivery(String deviceID) {
        Log.i(TAG, "syncSafetyParameterToWatchViaWMSMessageDelivery()");

        String sos_call_appid = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE).getString("pref_emergency_app_id", "");

        String sos_call_str = "none";
        String sos_call_number = "none";
        String safety_auto_start = "0";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sos_call_str = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "send_help_silent_call_pref", "none");
        } else {
            sos_call_str = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "send_help_silent_call_pref");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sos_call_number = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "send_help_emergency_contact_number_pref", "none");
        } else {
            sos_call_number = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "send_help_emergency_contact_number_pref");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            safety_auto_start = String.valueOf(com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "send_help_delay_timer_pref", 0));
        } else {
            safety_auto_start = String.valueOf(Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "send_help_delay_timer_pref", 0));
        }

        boolean auto_start = !"0".equalsIgnoreCase(safety_auto_start);

        boolean sos_call = !"0".equalsIgnoreCase(sos_call_str) && !"none".equalsIgnoreCase(sos_call_str);
        boolean resend = true;

        sendSafetyParameterToWatchViaWMSMessageDelivery(deviceID, sos_call, sos_call_number, sos_call_appid, auto_start, resend);
    }

    /**
     * Forces the SOS and fall detection states to be sent; "false" keeps the send enabled in
     * sendSafetyRequestToWatchViaWMSMessageDelivery.
     */
    public void syncSafetyStatusToWatchViaWMSMessageDelivery(String deviceID) {
        Log.i(TAG, "syncSafetyStatusToWatchViaWMSMessageDelivery()");

        boolean resend = true;
        String data = "false";

        // 0: SOS request, 1: fall detection
        sendSafetyRequestToWatchViaWMSMessageDelivery(deviceID, 0, resend, data);
        sendSafetyRequestToWatchViaWMSMessageDelivery(deviceID, 1, resend, data);
    }

    // Sends the watch the result of an SOS or fall detection request
    public void sendSafetyResponseToWatchViaWMSMessageDelivery(int type, String result) {
        Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery TYPE = " + type);
        String requestId = "";
        JSONObject json = new JSONObject();

        switch (type) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestId = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "requestId_InitSOSRequest", "");
                } else {
                    requestId = Settings.System.getString(HMApplication.getAppContext().getContentResolver(),
                            "requestId_InitSOSRequest");
                }
                try {
                    json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_SOS_FROM_WATCH_RES.getMsgId());
                    json.put("requestid", requestId);
                    json.put("result", result);

                    json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());

                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());

                    JSONSender.getInstance().sendNotSecureMessage(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestId = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "requestId_SOSRequest", "");
                } else {
                    requestId = Settings.System.getString(HMApplication.getAppContext().getContentResolver(),
                            "requestId_SOSRequest");
                }
                // A stored id of "-1" marks a UI-side refresh from handleGetSOSSettingFromWatch,
                // so no reply is sent; a null id goes on to the send.
                if (requestId != null && requestId.equalsIgnoreCase("-1")) {
                    return;
                }
                try {
                    json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_SOS_REQUEST_SYNC_RES.getMsgId());
                    json.put("requestid", requestId);
                    json.put("result", result);

                    json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());

                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());

                    JSONSender.getInstance().sendNotSecureMessage(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestId = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(),
                            "requestId_InitFallDetection", "");
                } else {
                    requestId = Settings.System.getString(HMApplication.getAppContext().getContentResolver(),
                            "requestId_InitFallDetection");
                }
                try {
                    json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_FALL_DETECTION_FROM_WATCH_RES.getMsgId());
                    json.put("requestid", requestId);
                    json.put("result", result);

                    json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());

                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());

                    JSONSender.getInstance().sendNotSecureMessage(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery JSONEXception occured, it is unexpected situation");
                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestId = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "requestId_FallDetection", "");

                } else {
                    requestId = Settings.System.getString(HMApplication.getAppContext().getContentResolver(),
                            "requestId_FallDetection");
                }
                if (requestId != null && requestId.equalsIgnoreCase("-1")) {
                    return;
                }
                try {
                    json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_FALL_DETECTION_SYNC_RES.getMsgId());
                    json.put("requestid", requestId);
                    json.put("result", result);

                    json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());

                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());

                    JSONSender.getInstance().sendNotSecureMessage(json.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
                }
            default:
                break;
        }

    }

    // Sending SOS_REQUEST_SYNC, FALL_DETECTION_REQUEST_SYNC  state
    public void sendSafetyRequestToWatchViaWMSMessageDelivery(String deviceID, int type, boolean resend, String response) {
        JSONObject json = null;
        String SAFETY_ASSISTANCE_SUPPORT_VERSION = StatusUtils.getReleasFeatureWearable(deviceID, "support.safetyassistance.version");
        Log.i(TAG, "sendSafetyRequestToWatchViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : " + SAFETY_ASSISTANCE_SUPPORT_VERSION);
        if (!"2".equalsIgnoreCase(SAFETY_ASSISTANCE_SUPPORT_VERSION))
            return;

        // With response "true" the duplicate cache is refreshed but the message is not sent, so a
        // value that just came from the watch is not echoed back.
        boolean autofall = "true".equalsIgnoreCase(response);

        switch (type) {

            case 0:
                boolean sendSos = SOSUtil.isSOSTurnOn(HMApplication.getAppNormalContext());
                json = new JSONObject();
                try {
                    json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_SOS_REQUEST_SYNC_REQ.getMsgId());
                    json.put("requestid", "5071");
                    json.put("deviceid", deviceID);
                    json.put("sendsosrequests", sendSos);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "sendSafetyRequestToWatch() JSONEXception occured, it is unexpected situation");
                }
                // resend bypasses only the duplicate check; the autofall check still applies.
                if (!json.toString().equals(prevSOSRequetOnOffJson) || resend) {
                    Log.i(TAG, "sendSafetyRequestToWatch : again=" + resend + " json=" + json.toString());
                    prevSOSRequetOnOffJson = json.toString();
                    if (autofall == false) {
                        json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());
                        Log.i(TAG, "sendSafetyRequestToWatch()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());
                        JSONSender.getInstance().sendNotSecureMessage(json.toString());
                    }
                }
                break;

            case 1:
                boolean fall_detection = SOSUtil.isFallDetectTurnOn(HMApplication.getAppNormalContext());
                json = new JSONObject();
                try {
                    json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_FALL_DETECTION_SYNC_REQ.getMsgId());
                    json.put("requestid", "5073");
                    json.put("deviceid", deviceID);
                    json.put("falldetection", fall_detection);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "Fall detection sendSafetyRequestToWatch() JSONEXception occured, it is unexpected situation");
                }
                if (!json.toString().equals(prevFallDetectionOnOffJson) || resend) {
                    Log.i(TAG, "sendSafetyRequestToWatch : again=" + resend + " json=" + json.toString());
                    prevFallDetectionOnOffJson = json.toString();
                    if (autofall == false) {
                        json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());
                        Log.i(TAG, "sendSafetyRequestToWatch()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());
                        JSONSender.getInstance().sendNotSecureMessage(json.toString());
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Tells the watch whether the SOS agreement was given, true when
     * PrefSafetyAgreementsDoNotAgain is 1; sent on every call without a duplicate check.
     */
    public void sendAgreementSendSOSRequestViaWMSMessageDelivery(String deviceID) {

        String SAFETY_ASSISTANCE_SUPPORT_VERSION = StatusUtils.getReleasFeatureWearable(deviceID, "support.safetyassistance.version");

        Log.i(TAG, "sendAgreementSendSOSRequestViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : " + SAFETY_ASSISTANCE_SUPPORT_VERSION);

        if (!"2".equalsIgnoreCase(SAFETY_ASSISTANCE_SUPPORT_VERSION))
            return;

        boolean disableAgreementKey = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            disableAgreementKey = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "PrefSafetyAgreementsDoNotAgain", 0) == 1;
        } else {
            disableAgreementKey = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "PrefSafetyAgreementsDoNotAgain", 0) == 1;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_AGREEMENT_SOS_REQUEST_DELIVERY_REQ.getMsgId());
            json.put("requestid", "5079");
            json.put("deviceid", deviceID);
            json.put("agree", disableAgreementKey);

            json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());

            Log.i(TAG, "sendAgreementSendSOSRequestViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());

            JSONSender.getInstance().sendNotSecureMessage(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "sendAgreementSendSOSRequestViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
        }
    }

	/**
	 * Tells the watch the fall detection agreement, true when the first-access popup setting is 0;
	 * its default of 1 means false.
	 */
	public void sendAgreementFallDetectionViaWMSMessageDelivery(String deviceId){
		String tizenOSVersion = StatusUtils.getReleasFeatureWearable(deviceId, "support.safetyassistance.version");
		Log.i(TAG, "sendAgreementFallDetectionViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : " + tizenOSVersion);  
		if("2".equalsIgnoreCase(tizenOSVersion)){
			boolean fallAccessFirstPopUp;

			if(Build.VERSION.SDK_INT >= 23){
				fallAccessFirstPopUp = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "pref_show_firt_access_fall_detection_dialog_popup", 1) == 0 ;
			}else{
				fallAccessFirstPopUp = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "pref_show_firt_access_fall_detection_dialog_popup", 1) == 0 ;
				
			}
			JSONObject jsonObj = new JSONObject();
			try{
				jsonObj.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_AGREEMENT_FALL_DETECTION_DELIVERY_REQ.getMsgId());
				jsonObj.put("requestid", "5080");
				jsonObj.put("deviceid", deviceId);
				jsonObj.put("agree", fallAccessFirstPopUp);
				JSONObject hmMessage = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion",
						jsonObj.toString());
				Log.i(TAG, "sendAgreementFallDetectionViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : "+hmMessage.toString());
				JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i(TAG, "sendAgreementFallDetectionViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
			}
		}
	}

	/**
	 * The request id is the current time in milliseconds modulo 10000, so it lies between 0 and
	 * 9999; a clock value ending in 12345 gives "2345", and ids can repeat.
	 */
	public void sendLaunchingSOSAppViaWMSMessageDelivery(String deviceId, String launchingFlag){
		String tizenOSVersion = StatusUtils.getReleasFeatureWearable(deviceId, "support.safetyassistance.version");
		Log.i(TAG, "sendLaunchingSOSAppViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : " + tizenOSVersion);
		if("2".equalsIgnoreCase(tizenOSVersion)){
			long arbitraryId = System.currentTimeMillis()%10000;
			boolean  launchingBoolFlag = "true".equalsIgnoreCase(launchingFlag)? true:false;

			JSONObject jsonObj = new JSONObject();
			try{
				jsonObj.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_LAUNCH_SOS_APP_DELIVERY_REQ.getMsgId());
				jsonObj.put("requestid", Long.toString(arbitraryId));
				jsonObj.put("deviceid", deviceId);
				jsonObj.put("launch", launchingBoolFlag);
				JSONObject hmMessage = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion",
						jsonObj.toString());
				Log.i(TAG, "sendLaunchingSOSAppViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : "+hmMessage.toString());
				JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i(TAG, "sendLaunchingSOSAppViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
			}
		}
	}

	/**
	 * Sends each agreement only when it was given: SOS when the setting is 1, fall detection when
	 * the popup setting is 0; each sender repeats the version check.
	 */
	public void syncAgreementSOSStatus(String deviceId){
		int sosAgreement;
		int fallDetectionFirstPopUp;

		if(Build.VERSION.SDK_INT >= 23){
			sosAgreement = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "PrefSafetyAgreementsDoNotAgain", 0);
			fallDetectionFirstPopUp = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "pref_show_firt_access_fall_detection_dialog_popup", 1);
		}else{
			sosAgreement = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "PrefSafetyAgreementsDoNotAgain", 0);
			fallDetectionFirstPopUp = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "pref_show_firt_access_fall_detection_dialog_popup", 1);
		}
		if(sosAgreement == 1){
			sendAgreementSendSOSRequestViaWMSMessageDelivery(deviceId);
		}
		if(fallDetectionFirstPopUp == 0){
			sendAgreementFallDetectionViaWMSMessageDelivery(deviceId);
		}
	}

	/**
	 * Asks the watch for its safety settings; the answer comes back as
	 * MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_RES and is applied by handleGetSOSSettingFromWatch.
	 */
	public void sendGetSoSSettingRequestViaWMSMessageDelivery(String deviceId){
		String tizenOSVersion = StatusUtils.getReleasFeatureWearable(deviceId, "support.safetyassistance.version");
		Log.i(TAG, "sendGetSoSSettingRequestViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : " + tizenOSVersion);  
		if("2".equalsIgnoreCase(tizenOSVersion)){
			JSONObject jsonObj = new JSONObject();
			try{
				jsonObj.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_REQ.getMsgId());  
				jsonObj.put("deviceid", deviceId);
				JSONObject hmMessage = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion",
						jsonObj.toString());
				Log.i(TAG, "sendGetSoSSettingRequestViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : "+hmMessage.toString());  
				JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i(TAG, "sendGetSoSSettingRequestViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
			}
		}
	}

	/**
	 * Sends smart relay "on" for "true" in any case and "off" for anything else, including null;
	 * it always returns true because the send result is not checked.
	 */
	public boolean updateSmartRelay(String deviceID, String value) {
		Log.i(TAG, "updateSmartRelay()");
		boolean status = true;
		JSONObject jsonObj = null;
		if("true".equalsIgnoreCase(value)){
			jsonObj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SMARTRELAY_REQ, "on", deviceID);
		}else{
			jsonObj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SMARTRELAY_REQ, "off", deviceID);
		}

		JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());
		return status;
	}

	/**
	 * Stores the watch's FMD&FMG agreement, false when missing, and acknowledges it.
	 */
	private void handleUserAgreementRequest(JSONObject payload, String deviceID) {

		HMLog.d(TAG, "inside handleUserAgreementRequest()");

		JSONUtil.HMMessage message = JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_REQ;
		boolean jsonFmdFmgValue = false;

		Object obj = JSONUtil.fromJSON(payload, "FMD&FMG");
		if (obj != null) {
			jsonFmdFmgValue = ((Boolean) obj).booleanValue();
		}

		PrefUtils.updatePreference(HMApplication.getAppContext(), deviceID, "FMD&FMG",
				jsonFmdFmgValue ? "true" : "false");

		JSONObject hmMessage = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_RES, deviceID);
		JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
	}

	/**
	 * Stores the diagnostics flag, false when missing; turning it off also turns InfoLinking off,
	 * and the host manager is notified either way.
	 */
	private void handleDiagnosticSync(JSONObject payload, String deviceID) {
		boolean jsonDiagnosticValue = false;

		Log.i(TAG, "inside handleDiagnosticSync()");

		Object obj = JSONUtil.fromJSON(payload, "value");
		if (obj != null) {
			jsonDiagnosticValue = ((Boolean) obj).booleanValue();
			Log.i(TAG, "jsonDiagnosticValue = " + jsonDiagnosticValue);
		}
		PrefUtils.updatePreference(HMApplication.getAppContext(), deviceID, "ErrorLog",
				jsonDiagnosticValue ? "true" : "false");

		if (!jsonDiagnosticValue) {
			PrefUtils.updatePreference(HMApplication.getAppContext(), deviceID, "InfoLinking",
					"false");
		}
		IUHostManager.getInstance().onReportDiagnosticInfo(jsonDiagnosticValue);
	}

	/**
	 * Stores the info linking flag for this device, false when missing.
	 */
	private void handleInfoLinkingSync(JSONObject payload, String deviceID) {
		boolean jsonInfoLinkingValue = false;

		Object obj = JSONUtil.fromJSON(payload, "value");
		if (obj != null) {
			jsonInfoLinkingValue = ((Boolean) obj).booleanValue();
			Log.i(TAG, "jsonDiagnosticValue = " + jsonInfoLinkingValue);
		}
		PrefUtils.updatePreference(HMApplication.getAppContext(), deviceID, "InfoLinking",
				jsonInfoLinkingValue ? "true" : "false");
	}

	/**
	 * Replies with the current network code: 0 none, 1 mobile, 2 Wi-Fi, 3 other.
	 */
	private void handleDataNetworkStateRequest(String deviceID) {
		Log.i(TAG, "inside handleDataNetworkStateRequest()");
		JSONObject hmMessage = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_DATANETWORK_RES, deviceID, getInternetAvailability(HMApplication.getAppContext()));
		JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());

	}

	/**
	 * Value 1 records whether Wi-Fi is active and starts watching connectivity changes; any other
	 * value, including a missing one, stops watching. The reply is the same in both cases.
	 */
	private void handleDataNetworkMonitorRequest(JSONObject payload, String deviceID) {
		Log.i(TAG, "inside handleDataNetworkMonitorRequest()");
		int value = -99;
		Object obj = JSONUtil.fromJSON(payload, "data");
		if (obj != null) {
			value = ((Integer) obj).intValue();
		}
		if (value == 1) {
			isDataNetwork = (getInternetAvailability(HMApplication.getAppContext()) == network_wifi) ? true
					: false;
			registerNetworkReceiver();
		} else {
			unregisterNetworkReceiver();
		}
		JSONObject hmMessage = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_DATANETWORK_MONITOR_RES, deviceID, "true", 0);
		JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());

	}

	/**
	 * Launches the activity the watch names, with one optional string extra added only when both
	 * key and value are non-empty; a target that does not resolve or is not exported is refused
	 * with "fail" and code 1.
	 */
	private void handleStartActivityRequest(JSONObject payload, String deviceID) {

		HMLog.d(TAG, "inside handleStartActivityRequest()");

		String packageName = (String) JSONUtil.fromJSON(payload, "package");
		String className = (String) JSONUtil.fromJSON(payload, "class");
		String extra = (String) JSONUtil.fromJSON(payload, "extra");
		String value = (String) JSONUtil.fromJSON(payload, "value");

		Intent mIntent = new Intent(Intent.ACTION_MAIN);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mIntent.setComponent(new ComponentName(packageName, className));

		if (!TextUtils.isEmpty(extra) && !TextUtils.isEmpty(value))
			mIntent.putExtra(extra, value);

		ResolveInfo resolveInfo = HMApplication.getAppContext().getPackageManager().resolveActivity(mIntent, 0);
		if (resolveInfo == null || resolveInfo.activityInfo == null || !resolveInfo.activityInfo.exported) {
			HMLog.e(TAG, "handleStartActivityRequest() target activity is not available for launch");
			JSONObject hmMessage = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_STARTACTIVITY_RES, deviceID, "fail", 1);
			JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
			return;
		}

		try {
			HMApplication.getAppContext().startActivity(mIntent);
			JSONObject hmMessage = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_STARTACTIVITY_RES, deviceID, "success", 0);
			JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			JSONObject hmMessage = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_STARTACTIVITY_RES, deviceID, "fail", 1);
			JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
		}
	}

	/**
	 * Stores the wear state from the watch in SettingsSetup and preferences and broadcasts it; -1
	 * becomes 0, and a missing value is stored as -99.
	 */
	private void handleGearWearOnOffRequest(JSONObject payload, String deviceID) {

		HMLog.d(TAG, "inside handleGearWearOnOffRequest()");

		JSONUtil.HMMessage message = JSONUtil.HMMessage.MGR_GEAR_WEAR_ONOFF_REQ;
		int jsonMGearWearOnOffValue = -99;

		Object obj = JSONUtil.fromJSON(payload, "value");
		if (obj != null) {
			jsonMGearWearOnOffValue = ((Integer) obj).intValue();
		}

		HMLog.v(TAG, "mGearWear : " + jsonMGearWearOnOffValue);
		if (jsonMGearWearOnOffValue == -1) {
			HMLog.v(TAG, "mGearWear : -1 => treat as 0 (unknown)");
			jsonMGearWearOnOffValue = 0;
		}

		/* store into settingsSetup.. */
		try {
			SettingsSetup settingSetup = (ManagerUtils.getSetupMgr(deviceID)).getSettingsSetup();
			if(settingSetup != null){
				settingSetup.setGearWearOnOff(jsonMGearWearOnOffValue);
				HMLog.d(TAG, "handleGearWearOnOffRequest getGearWearOnOff() " + settingSetup.getGearWearOnOff());
			} else {
				HMLog.e(TAG, "settingsSetup is null!");				
			}

			/* store into sharedpref */
			PrefUtils.updateGearWearOnOffPref(HMApplication.getAppContext(), "value", jsonMGearWearOnOffValue);

			/* notify that the gear wearing status changed */
			BroadcastUtil.notifyGearWearOnOffChanged(HMApplication.getAppContext(), jsonMGearWearOnOffValue);

			HMLog.d(TAG, "handleGearWearOnOffRequest send broadcast() " + jsonMGearWearOnOffValue);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the user agreement to the watch: when compareGearOSVersion("3.0") is SAME or above,
	 * the whole parsed object is sent; otherwise three booleans are read in order, and the first
	 * missing one leaves it and all later ones false.
	 */
	public void sendJsonUserAgreementRequestToGear(String jsonString, String deviceID) {

		JSONObject jObject = null;
		try {
			jObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jObject == null) {
			HMLog.d(TAG, "sendJsonUserAgreementRequestToGear() delivered data has problem, should be parsed to JSONArray");
			return;
		}
		
		JSONObject message = null;
		if (CommonUtils.SAME <= CommonUtils.compareGearOSVersion("3.0")) {
			HMLog.d(TAG, "sendJsonUserAgreementRequestToGear() tizenOSVersion is higher than 3.0, send new agreement req including HERE content");
			message = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_NEW_USER_AGREEMENT_REQ, deviceID, jObject);
		} else {
			boolean jSvoice = false;
			boolean jFmdFmg = false;
			boolean jErrorLog = false;
			
			HMLog.d(TAG, "sendJsonUserAgreementRequestToGear() it is legacy code for the devices below Tizen ver 3.0");	
			try {
				jSvoice = jObject.getBoolean("S-Voice");
				jFmdFmg = jObject.getBoolean("FMD&FMG");
				jErrorLog = jObject.getBoolean("ErrorLog");
			} catch (JSONException e) {
				HMLog.d(TAG, "sendJsonUserAgreementRequestToGear() data is corrupted, can't get boolean from JSONArray");
				e.printStackTrace();
			}
			message = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_REQ, deviceID,jSvoice, jFmdFmg, jErrorLog);
		}

		JSONSender.getInstance().sendNotSecureMessage(message.toString());
	}

	/**
	 * The first character '1' means agreed and anything else means not; jsonString must be
	 * non-empty, since charAt(0) throws on an empty string.
	 */
	public void sendJsonUserAgreementFMDFMGRequestToGear(String jsonString, String deviceID) {

		boolean jFmdFmg = false;
		if (jsonString.charAt(0) == '1') {
			jFmdFmg = true;
		}
		JSONObject message = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_FMDFMG_REQ, deviceID, jFmdFmg);

		JSONSender.getInstance().sendNotSecureMessage(message.toString());
	}

	/**
	 * Sends MGR_DATANETWORK_IND to the connected "Gear" device only when the active network
	 * changes between Wi-Fi and non-Wi-Fi; a change from mobile to none sends nothing because both
	 * count as non-Wi-Fi.
	 */
	class ConnectivityActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "inside ConnectivityActionReceiver onReceive()");
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.i(TAG, "inside if Action :: " + intent.getAction());

				boolean currentNetwork = (getInternetAvailability(HMApplication.getAppContext()) == network_wifi) ? true : false;
				if (currentNetwork != isDataNetwork) {
					isDataNetwork = currentNetwork;
					String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
					JSONObject hmMessage = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_DATANETWORK_IND, connectedDeviceId, getInternetAvailability(context));
					JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
				}
			}
		}
	}

	/**
	 * Registers at most one receiver; a second call while one is registered does nothing.
	 */
	public void registerNetworkReceiver() {
		if (mConnectivityActionReceiver == null) {
			IntentFilter filterConnectivity = new IntentFilter();
			filterConnectivity.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mConnectivityActionReceiver = new ConnectivityActionReceiver();
			HMApplication.getAppContext().registerReceiver(mConnectivityActionReceiver, filterConnectivity);
		}
	}

	/**
	 * Safe to call when nothing is registered, which onWearableDisconnected relies on.
	 */
	public void unregisterNetworkReceiver() {
		if (mConnectivityActionReceiver != null) {
			HMApplication.getAppContext().unregisterReceiver(mConnectivityActionReceiver);
			mConnectivityActionReceiver = null;
		}
	}

	/**
	 * Returns network_none when the app lacks the network state permission, as well as when
	 * nothing is connected.
	 */
	public static int getInternetAvailability(Context context){
		int result = network_none;
		
		try {
			result = isConnected(getNetworkInfo(context));
		} catch (SecurityException e){
			Log.e(TAG, "Permission ACCESS_NETWORK_STATE to read network state is denied.");
		}
		return result;
	}

	/**
	 * getActiveNetworkInfo returns null when there is no active network; isConnected maps that to
	 * network_none.
	 */
	private static NetworkInfo getNetworkInfo(final Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * Maps a connected network to 1 for mobile, 2 for Wi-Fi and 3 for any other type; null or not
	 * connected gives 0.
	 */
	private static int isConnected(final NetworkInfo info) {

		int result = network_none;
		if (info != null && info.isConnected()) {
			Log.i(TAG, "networkInfo.getType() :: "+info.getType());
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				result = network_mobile;
				break;
			case ConnectivityManager.TYPE_WIFI:
				result = network_wifi;
				break;
			default:
				result = network_other;
				break;
			}

		}
		return result;

	}
}
