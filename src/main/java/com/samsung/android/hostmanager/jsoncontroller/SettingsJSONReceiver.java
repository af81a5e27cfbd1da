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

public class SettingsJSONReceiver extends JSONReceiver2 {

    private static final String TAG = SettingsJSONReceiver.class.getSimpleName();

    private static JSONReceiver2 instance = null;

    public static int network_none;
    public static int network_mobile = 1;
    public static int network_wifi = 2;
    public static int network_other = 3;
    private static final String PREF_EMERGENCY_CALL_NUMBER = "send_help_emergency_contact_number_pref";

    private static final String PREF_EMERGENCY_CALL_NAME = "send_help_emergency_contact_name_pref";

    private static final String MOBILENETWORK_ALWAYSOFF = "alwaysoff";
    private static final String MOBILENETWORK_ALWAYSON = "alwayson";
    private static final String MOBILENETWORK_AUTO = "auto";

    public static String name;
    public static String num;
    public static String numList;
    private static final int VALUE_NULL = -99;

    static String prevFallDetectionOnOffJson = "";
    static String prevJson = "";
    static String prevSOSRequetOnOffJson = "";
    static String prevSendSafetyOnOffJson = "";
    static String prevSendSafetyParamDeliverJson = "";

    private WearableDeviceCustomEventManager mWearableDeviceCustomEventManager;

    private Context context;
    private boolean isDataNetwork;

    private ConnectivityActionReceiver mConnectivityActionReceiver = null;

    static int sizeEmergencyContact = 0;
    public static final String EXTRA_TX_ENABLED = "enabled";
    public static final String ACTION_WIRELESS_POWER_SHARING_ENABLED = "com.samsung.server.BatteryService.action.WIRELESS_POWER_SHARING_ENABLED";
    private static final String LANGUAGE_KOR = "ko";

    private SettingsJSONReceiver (){}

    /**
     * Created on the first call and returned unchanged after that. The cast holds because this
     * class is the only one that assigns the field.
     */
    public static SettingsJSONReceiver getInstance(){
        if(instance == null){
            instance = new SettingsJSONReceiver();
        }
        return (SettingsJSONReceiver)instance;
    }

    ArrayList<String> sContactNumber = new ArrayList<>() ;
    long nExeTime = 0L;
    LocationHelper.LocationResult locationResult;
    LocationHelper locationHelper;
    private Location mlocation;
    private LocationManager mLocationManager;

    private Location mGPSLocation;
    private Location mNetworkLocation;
    private boolean mIsActiveLocationListener;

    @Override
    public void onCreate() {
        super.onCreate();

        // The event manager is made only when the application context exists. The calls below use
        // the context again without that check.
        context = HMApplication.getAppContext();
        if (context != null) {
            mWearableDeviceCustomEventManager = new WearableDeviceCustomEventManager(context);
        }

        final IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction(android.content.Intent.ACTION_LOCALE_CHANGED);
        actionFilter.addAction("watchdualclock.response.CITYINFO");
        actionFilter.addAction("watchdualclock.WATCH_DUALCLOCK_SETTINGINFO");
        // Registered on the application context, so the receiver outlives any single component.
        // All three actions are handled by mReceiver below.
        HMApplication.getAppContext().registerReceiver(mReceiver, actionFilter);

        mLocationManager =(LocationManager)HMApplication.getAppContext().
                getSystemService(Context.LOCATION_SERVICE);

        // Only non-null fixes are kept. mlocation holds the most recent one and is never cleared
        // here.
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

        // Cleared on every onCreate so that no fix or listener state carries over from an earlier
        // creation.
        mGPSLocation = null;
        mNetworkLocation = null;
        mIsActiveLocationListener = false;

        final ContentResolver cr = HMApplication.getAppContext().getContentResolver();

        // Passing true for notifyForDescendants also reports changes on URIs below the observed
        // one.
        cr.registerContentObserver(Settings.System.getUriFor(Settings.System.DATE_FORMAT), true,
               dateFormatContentObserver);

        cr.registerContentObserver(Settings.System.getUriFor("block_emergency_message"), true,
                safetyDeclaredObserver);

        // From M onward safety_enable is watched through the host manager's own provider Settings
        // rather than the platform table. The read in safetyEnableObserver branches on the same
        // version check, so both must change together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cr.registerContentObserver(com.samsung.android.hostmanager.provider.Settings.System.getUriFor("safety_enable"), true,
                    safetyEnableObserver);
        } else {
            cr.registerContentObserver(Settings.System.getUriFor("safety_enable"), true,
                    safetyEnableObserver);
        }
        Log.i(TAG, "onCreate() safetyEnableObserver registered");

        cr.registerContentObserver(Settings.System.getUriFor(Settings.System.AUTO_TIME), true,
                autoMaticDateTimeObserver);
    }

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
        // These three ids are plain strings rather than HMMessage values and must match the
        // sender's ids exactly.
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
     * Handles the locale change and the two dual clock broadcasts. Any other action is only
     * logged.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "action = " + intent.getAction());
            String action = intent.getAction();
            if (action != null) {
                HMLog.d(TAG, "G1G2switch:: HMSAPProviderService receive action = " + action);
                // The first branch re-reads the action from the intent. The null check above still
                // covers it, because both calls return the same action.
                if (intent.getAction().equals(android.content.Intent.ACTION_LOCALE_CHANGED)) {
                    // Ask the clock app for the stored dual clock city again in the new locale
                    Context nContext = FileEncryptionUtils.getEncryptionContext(context);
                    // All three dual clock branches share this one preferences file, taken from
                    // the encryption context. The response and setting branches overwrite the
                    // entry that the locale branch reads.
                    SharedPreferences prefs = nContext.getSharedPreferences("bnr_dual_clock_city_pref",Context.MODE_PRIVATE);
                    int uniqueId = prefs.getInt("uniqueid", -1);
                    HMLog.d(TAG,"onReceive()  android.intent.action.LOCALE_CHANGED   uniqueid = " + uniqueId);

                    // -1 is the default for a missing key, meaning no dual clock city has been
                    // stored yet. In that case nothing is requested.
                    if(uniqueId != -1) {
                        Intent CityInfo = new Intent("watchdualclock.request.CITYINFO");
                        CityInfo.putExtra("uniqueid",uniqueId);
                        // On API levels above 24 the request is limited to the clock package. On
                        // 24 and below it goes out as an implicit broadcast.
                        if (Build.VERSION.SDK_INT > 24) {
                            CityInfo.setPackage("com.sec.android.app.clockpackage");
                        }
                        context.sendBroadcast(CityInfo);
                    }

                } else if(action.equals("watchdualclock.response.CITYINFO")) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {

                        // getInt returns 0 when the extra is absent. That 0 is then stored, and
                        // the next locale change requests city id 0.
                        int uniqueid = bundle.getInt("uniqueid");
                        String cityname = bundle.getString("cityname");
                        HMLog.d(TAG, "onReceive()  watchdualclock.response.CITYINFO  cityname = " + cityname + ", uniqueid = " + uniqueid);
                        Context nContext = FileEncryptionUtils.getEncryptionContext(context);
                        final SharedPreferences prefs = nContext.getSharedPreferences("bnr_dual_clock_city_pref",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("cityname",cityname);
                        editor.putInt("uniqueid", uniqueid);
                        // apply writes asynchronously, so a read right after a broadcast sees the
                        // in-memory value.
                        editor.apply();
                    }
                }
                else if(action.equals("watchdualclock.WATCH_DUALCLOCK_SETTINGINFO")) {

                    final Bundle bundle = intent.getExtras();

                    if(bundle!=null) {

                        // The cast throws ClassCastException if the sender puts a non-String under
                        // "cityname". A missing key stores null.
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
     * A Handler made with no arguments binds to the Looper of the thread that builds this object.
     * The singleton therefore has to be constructed on a thread that has a Looper.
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
            // This is null when there is no host manager instance or the remote call failed. In
            // both cases no device is told, and super.onChange is skipped.
            if (connectedWearables == null) {
                Log.e(TAG, "dateFormatContentObserver  connectedWearables is Null");
                return;
            } else {
                Log.i(TAG, "dateFormatContentObserver... Date format changed. => " + dateFormat + " , connectedWearables.size() = " + connectedWearables.size());
                // The date format is pushed to every connected wearable, not only the one of type
                // "Gear".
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
     * Runs on the Handler's thread for each change to safety_enable. It sends the inverse of
     * send_vocrec for the connected "Gear" device.
     */
    private ContentObserver safetyEnableObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            int nSafety_voice;

            // This must use the same source that onCreate registered the observer on. Otherwise
            // the change is observed in one store and read from the other.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                nSafety_voice = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(),
                        "send_vocrec", 0);
            } else {
                nSafety_voice = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(),
                        "send_vocrec", 0);
            }

            Log.i(TAG, "safetyEnableObserver onChange() deviceID = " + deviceID + ", nSafety_voice = " + nSafety_voice);
            // The value sent is the inverse of send_vocrec. A stored 1 sends "0", while 0 or a
            // missing key (read as the default 0) sends "1".
            jsonSendSafetyOnOff((nSafety_voice == 1) ? "0" : "1", deviceID, false);
            super.onChange(selfChange);
        }
    };

    /**
     * Fires on changes to block_emergency_message and sends MGR_SAFETY_DECLARED_STATUS_REQ without
     * secure framing.
     */
    private ContentObserver safetyDeclaredObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {

            // Stays -1 if the settings read throws. The message below carries a fixed 0 whatever
            // is read here.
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
     * Forwards the phone's AUTO_TIME value to the connected "Gear" device unless that link is SCS.
     */
    private ContentObserver autoMaticDateTimeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {

            // If the read throws, -1 stays in place and is sent to the watch as is. An unset
            // AUTO_TIME reads as 0.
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
            // For an SCS transport nothing is sent. The method also returns before super.onChange.
            if (ICHostManager.getInstance().isSCSConnection(deviceID)) {
                Log.i(TAG, "SCS::MGR_AUTOTIMESYNC_IND()::SAP:: TransportType is TRANSPORT_SCS");
                return;
            }
            JSONObject dataJson = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_AUTOTIMESYNC_IND, deviceID, nAutoDateTime);
            JSONSender.getInstance().sendNotSecureMessage(dataJson.toString());
            super.onChange(selfChange);
        }
    };

    private static final String GEAR_PACKAGE_MANAGER_NORMALMODE = "0";
    private static final String GEAR_PACKAGE_MANAGER_UPSMODE = "-401";

}
