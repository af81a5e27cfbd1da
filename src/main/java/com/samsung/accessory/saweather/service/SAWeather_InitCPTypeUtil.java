/*
 * Works out which weather content-provider (CP) type the app should use, then starts the app once
 * that is known. initCpType registers a one-shot listener on a singleton wrapper and binds the
 * host manager service. On connection, the wrapper stores the consumer weather app versions,
 * fetches the first wearable's DeviceInfo and calls the listener. On a Samsung host, the listener
 * takes the CP type from installed daemon packages; otherwise it maps the wearable's sales code,
 * falling back to "TWC". It then records the type, may upgrade the database, calls
 * SAWeatherApp.init and unbinds.
 */
package com.samsung.accessory.saweather.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.accessory.saweather.SAWeatherApp;
import com.samsung.accessory.saweather.common.SAWeatherSharedPreferences;
import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.accessory.saweather.convertdb.ConvertUpgradeDBHelper;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.service.provider.util.RetrieverUtil;

import java.util.List;

class SAWeather_InitCPTypeUtil {

    /**
     * Fallback CP type, set before the sales-code search so it remains when no code matches. In
     * DAEMON_CP_LIST below, each row pairs a package name with its CP type, and row order decides
     * which type wins when several are installed.
     */
    private static final String DEFAULT_CPTYPE = "TWC";
    // check avaible daemon app
    private static final String[][] DAEMON_CP_LIST = {
        {"com.sec.android.widgetapp.ap.hero.accuweather", "ACC"}, // ACCUWEATHER
        {"com.sec.android.widgetapp.ap.hero.cmaweather",  "CMA"}, // CMA,
        {"com.sec.android.widgetapp.ap.hero.kweather",    "KOR"}, // KWEATHER,
        {"com.sec.android.widgetapp.ap.hero.weathernewsjp", "JPN"}, // WEATHERNEWS,
    };

    /**
     * Receives the connected host manager's wearable info (possibly null). It is the only listener
     * this class registers, and it ends by unbinding, so each initCpType call yields at most one
     * run per connection.
     */
    private static final SAWeather_IUHostManager.OnPostConnectedListener INIT_CP_LISTENER = new SAWeather_IUHostManager.OnPostConnectedListener() {
        @Override
        public void onPostConnected(Context context, DeviceInfo mWearableInfo) {
            String mInitCpType = null;
            // Starts empty so the equalsIgnoreCase comparison below has a non-null receiver when
            // there is no wearable info; an empty code matches no listed code, so "TWC" stays.
            String mSalesCode = "";

            // 1. Set member variable of DeviceUtil
            if (mWearableInfo != null) {
                // The wearable sales code is pushed into DeviceUtil before any CP decision, so
                // later DeviceUtil queries already see it.
                DeviceUtil.setWearableSalesCode(mWearableInfo.getSalesCode());
            }

            // 2. Check CpType
            boolean isSamsungDevice = DeviceUtil.isSamsungDevice(context);
            if (isSamsungDevice) { // host device is Samsung phone
                mInitCpType = getCPTypeUsingDaemon(context);
                SLog.d("", "INIT_CP_LISTENER] Samsung Using V"
                        + ((SAWeather_Util.isUsingNetworkV1()) ? "1" : "2"));
                // Remaps daemon types by network version. On V2, "CMA" becomes "WCN" if Bixby is
                // supported, otherwise "HUA"; on V1, "HUA" becomes "CMA". Any other value passes
                // through unchanged.
                if (("CMA").equals(mInitCpType)) {
                    if (!SAWeather_Util.isUsingNetworkV1()) {
                        if (DeviceUtil.supportBixby()) {
                            mInitCpType = "WCN";
                        } else {
                            mInitCpType = "HUA";
                        }
                    }
                } else if (("HUA").equals(mInitCpType)) {
                    if (SAWeather_Util.isUsingNetworkV1()) {
                        mInitCpType = "CMA";
                    }
                }
                SLog.d("", "INIT_CP_LISTENER] Samsung cpType=" + mInitCpType);
            }

            // Sales-code path, taken for non-Samsung hosts and for Samsung hosts where no daemon
            // type was found.
            if (!isSamsungDevice || mInitCpType == null) { // host device is not Samsung device or daemon cp type is unknown
                DeviceUtil.setFakeCPType(DEFAULT_CPTYPE);

                // No cp type from a daemon app, so must check sales code
                if (mWearableInfo != null) {
                    mSalesCode = mWearableInfo.getSalesCode();
                    SAWeatherSharedPreferences.setInitConsumerCsc(context, mSalesCode);
                }
                SLog.d("", "WerableSalesCode : " + mSalesCode);

                // Stop at the first sales code set that contains the wearable sales code
                salesCodeLoop:
                for (int i = 0; i < HMConstants.SALES_CODES.length; i++) {
                    String[] codeSet = HMConstants.SALES_CODES[i];

                    for (String code : codeSet) {
                        if (mSalesCode.equalsIgnoreCase(code)) {
                            if (SAWeather_Util.isUsingNetworkV1()) {
                                SLog.d("", "initAppFeatureWearable] nonSamsungDevice CPType using wearable sales code : "
                                        + "CpType : " + HMConstants.CP_LIST_NET_V1[i]);
                                DeviceUtil.setFakeCPType(HMConstants.CP_LIST_NET_V1[i]);
                            } else {
                                SLog.d("", "initAppFeatureWearable] nonSamsungDevice CPType using wearable sales code : "
                                        + "CpType : " + HMConstants.CP_LIST_NET_V2[i]);
                                DeviceUtil.setFakeCPType(HMConstants.CP_LIST_NET_V2[i]);
                            }
                            // The labeled break leaves both loops at the first match, so a later
                            // row cannot overwrite the chosen type.
                            break salesCodeLoop;
                        }
                    }
                }
                SLog.d("", "initAppFeatureWearable] need to upgrade DB");
                // On this path the database upgrade runs every time, whether or not a sales code
                // matched.
                ConvertUpgradeDBHelper.upgradeDB(context);
            } else {
                // On the daemon path, the database upgrade runs only when the daemon provider
                // reports no division info.
                DeviceUtil.setFakeCPType(mInitCpType);
                SLog.d("", "INIT_CP_LISTENER] SamsungDevice CPTypeUsing Daemon : cpType="
                        + mInitCpType);
                //DB Upgrade : consider CPType on DB provider if does not have division info
                if (null == RetrieverUtil.getDaemonDivision(context)) {
                    SLog.d("", "INIT_CP_LISTENER] need to upgrade DB");
                    ConvertUpgradeDBHelper.upgradeDB(context);
                }
            }

            // must init after setting features of DeviceUtil
            SAWeatherSharedPreferences.setInitCpType(context, DeviceUtil.getCPType());
            // Runs after the CP type has been stored in preferences.
            SAWeatherApp.init(context);
            // Releases the binding once the result is stored; mIsBound is cleared, so a later
            // initCpType binds again.
            SAWeather_IUHostManager.getInstance(context).unbindService();
        }
    };

    /**
     * The listener is registered before binding so it is in place when onServiceConnected fires.
     * registerListener replaces any earlier listener on the shared singleton.
     */
    public static void initCpType(Context context) {
        final SAWeather_IUHostManager manager = SAWeather_IUHostManager.getInstance(context);
        manager.registerListener(INIT_CP_LISTENER);
        manager.bindService();
    }

    /**
     * Returns the CP type of the first installed package in DAEMON_CP_LIST. Failing that, if
     * "com.sec.android.daemonapp" is installed, it returns that app's initial CP type from the
     * settings DB (only when the config DB version is at least 35 and the value is non-null),
     * otherwise DeviceUtil.getCPType(). It returns null when none of these packages is installed,
     * which sends the caller to the sales-code path.
     */
    private static String getCPTypeUsingDaemon(Context context) {
        final PackageManager pm = context.getPackageManager();

        // 1. Check Daemon installed
        for (int i = 0; i < DAEMON_CP_LIST.length; i++) {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // catching it inside the loop lets the search go on to the next row.
            try {
                // 1.1 get PackageInfo from Package Manager according to Package Name
                PackageInfo daemon = pm.getPackageInfo(DAEMON_CP_LIST[i][0], PackageManager.GET_META_DATA);
                if (daemon != null) {
                    // 1.2 if daemon app exist, then return Cp type that is matched with Package Name.
                    SLog.d("", "getCPTypeUsingDaemon] " + DAEMON_CP_LIST[i][1]);
                    return DAEMON_CP_LIST[i][1];
                }
            } catch (PackageManager.NameNotFoundException e) {
                SLog.d("", "getCPTypeUsingDaemon] NameNotFoundException > " + e.getLocalizedMessage());
            }
        }

        try {
            // 2. Check ONE
            PackageInfo daemon = pm.getPackageInfo("com.sec.android.daemonapp", PackageManager.GET_META_DATA);
            SLog.d("", "getCPTypeUsingDaemon] ONE PACKAGE exist=" + daemon);
            if (daemon != null) {
                try {
                    // Any exception while reading the daemon's settings DB is logged and
                    // swallowed, falling through to DeviceUtil.getCPType().
                    if (WeatherSDKCommon.getConfig().getContentResolverReceiverDBVersion() >= 35) {
                        DBRetriever dbRetriever = DBRetriever.getInstance(context);
                        if (dbRetriever != null) {
                            SettingInfo settingInfo = dbRetriever.getSettingInfo();
                            if (settingInfo != null) {
                                String initDBCpType = settingInfo.getInitialCpType();
                                if (initDBCpType != null) {
                                    SLog.d("", "Daemon has init db cptype column, so we'll use this. initDBCPType : " + initDBCpType);
                                    return initDBCpType;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    SLog.d("", "getCPTypeUsingDaemon] DB Exception..");
                }
                String cpType = DeviceUtil.getCPType();
                SLog.d("", "getCPTypeUsingDaemon] com.sec.android.daemonapp, cpType=" + cpType);
                return cpType;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SLog.d("", "getCPTypeUsingDaemon] NameNotFoundException > " + e.getLocalizedMessage());
        }

        SLog.d("", "getCPTypeUsingDaemon] not found cp type, return default cp type ACCU");
        // Null, not a type, is what tells the listener to use the sales code.
        return null;
    }

    /**
     * Singleton wrapper around the host manager service binding. The AIDL interface is held
     * statically, while the bound flag, listener and wearable info live on the single instance.
     */
    private static class SAWeather_IUHostManager {
        private static final String CONSUMER_WETHER_PACKAGE = "com.samsung.weather";

        /**
         * Taken from the first getInstance call only; contexts passed to later calls are ignored.
         */
        private Context mContext;
        private static SAWeather_IUHostManager instance;
        private static IUHostManagerInterface mIUHostManager;
        /**
         * Mirrors the result of bindService and is cleared on unbind, on disconnect, or when the
         * interface is missing.
         */
        private boolean mIsBound = false;
        private SAWeather_IUHostManager.OnPostConnectedListener mOnConnectedListener = null;
        /**
         * Stays null when no wearable is reported or a lookup fails; the listener copes with null.
         */
        private DeviceInfo mWearableInfo = null;

        /**
         * Callback invoked after device info has been gathered on connection.
         */
        interface OnPostConnectedListener {
            void onPostConnected(Context context, DeviceInfo mWearableInfo);
        }

        private SAWeather_IUHostManager(Context context) {
            SLog.d("", "SAWeather_DeviceCheck] " +
                    "calling constructor register listener of Manager");
            mContext = context;
        }

        /**
         * Lazily creates the single instance; being synchronized keeps concurrent first calls from
         * creating two.
         */
        public static synchronized SAWeather_IUHostManager getInstance(Context context) {
            if (null == instance) {
                instance = new SAWeather_IUHostManager(context);
            }
            return instance;
        }

        public void registerListener(OnPostConnectedListener listener) {
            mOnConnectedListener = listener;
        }

        /**
         * The intent is limited to this app's own package, so only a service inside this package
         * can satisfy the bind. It binds again when not bound or when the interface has been lost,
         * and stores bindService's return value.
         */
        public void bindService() {
            final Intent mHMServiceIntent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
            mHMServiceIntent.setPackage(mContext.getPackageName());
            SLog.d("", "bindService] mIsBound = " + mIsBound);
            if ((false == mIsBound) || (null == mIUHostManager)) {
                SLog.d("", "bindService] do bind service");
                mIsBound = mContext.bindService(mHMServiceIntent, mHMServiceConn,
                        Context.BIND_AUTO_CREATE);
            }
        }

        /**
         * mIsBound is cleared before unbinding, so the flag resets even if unbindService throws;
         * such exceptions are only logged.
         */
        public void unbindService() {
            SLog.d("", "unbindService] unbind called");
            if ((true == mIsBound) && (null != mContext)) {
                try {
                    mIsBound = false;
                    SLog.d("", "unbindService] do unbind");
                    mContext.unbindService(mHMServiceConn);
                } catch(Exception e) {
                    SLog.d("", "unbindService] " + e.getMessage());
                }
            }
        }

        private final ServiceConnection mHMServiceConn = new ServiceConnection() {
            // On disconnect, drops the interface and releases the binding so that the next
            // bindService call starts fresh.
            @Override
            public void onServiceDisconnected(ComponentName name) {
                SLog.d("", "mHMServiceConn_onServiceDisconnected]");
                mIUHostManager = null;
                mContext.unbindService(mHMServiceConn);
                mIsBound = false;
            }

            // Order matters: versions and device info are loaded before the listener runs, so the
            // listener sees the fetched mWearableInfo.
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                SLog.d("", "mHMServiceConn_onServiceConnected]");
                mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);

                initConsumerWeatherVersion(mContext);
                initConsumerDeviceInfo();

                // notify to outside
                if (null != mOnConnectedListener) {
                    mOnConnectedListener.onPostConnected(mContext, mWearableInfo);
                }
            }
        };

        /**
         * Uses only the first device in the wearable list. A null list, an empty list or a
         * RemoteException leaves mWearableInfo as it was.
         */
        private void initConsumerDeviceInfo() {
            SLog.d("", "initConsumerDeviceInfo]");
            if (null == mIUHostManager) {
                SLog.e("", "initConsumerDeviceInfo] mIUHostManager IS NULL");
                // A missing interface counts as not bound, so the next bindService call binds
                // again.
                mIsBound = false;
                return;
            }

            List<DeviceInfo> deviceInfood = null;

            try {
                deviceInfood = mIUHostManager.getAllWearableStatus();
            } catch (RemoteException re) {
                SLog.e("", re.getMessage(), re );
            }

            if (null == deviceInfood) {
                SLog.d("", "initConsumerDeviceInfo] Unable to retrieve device list, so return");//no wearable
                return;
            }

            if (deviceInfood.size() > 0) {
                try {
                    mWearableInfo = mIUHostManager.getWearableStatus(deviceInfood.get(0).getDeviceID());
                    if (null == mWearableInfo) {
                        SLog.d("", "initConsumerDeviceInfo] Unable to retrieve deviceInfo, so return");//no wearable
                        return;
                    }
                } catch (RemoteException re) {
                    SLog.e("", re.getMessage(), re);
                }
            }
        }

        /**
         * Reads the model name, then the version values from the preference file named after it.
         * Example: with model "X", the file is "X_bnr_installed_wgt_only_app" and the keys are
         * "com.samsung.weather_appVersion" and "com.samsung.weather_appUpdateVersion". Any failure
         * stores null for both versions.
         */
        private void initConsumerWeatherVersion(final Context context) {
            String codeName = null;
            String appVersion = null;
            String appUpdateVersion = null;

            if (mIUHostManager == null) {
                SLog.e("", "initConsumerWeatherVersion: mIUHostManager is null");
                return;
            }
            try {
                codeName = mIUHostManager.getPreferenceWithFilename(null, "bnr_wearableinfoforsamsungapps", "MODELNAME");
                appVersion = mIUHostManager.getPreferenceWithFilename(null, codeName + "_bnr_installed_wgt_only_app", CONSUMER_WETHER_PACKAGE + HMConstants.KEY_APPVERSION);
                appUpdateVersion = mIUHostManager.getPreferenceWithFilename(null, codeName + "_bnr_installed_wgt_only_app", CONSUMER_WETHER_PACKAGE + HMConstants.KEY_APPUPDATVERSION);
                SAWeatherSharedPreferences.setConsumerVersion(context, appVersion);
                SAWeatherSharedPreferences.setConsumerUpdateVersion(context, appUpdateVersion);

                SLog.d("", "initConsumerWeatherVersion : " + codeName + " " + appVersion + " " + appUpdateVersion);
            } catch (Exception e) {
                SLog.d("", "initConsumerWeatherVersion Failed");
                if (context != null) {
                    SAWeatherSharedPreferences.setConsumerVersion(context, null);
                    SAWeatherSharedPreferences.setConsumerUpdateVersion(context, null);
                }
                SLog.e("", e.getMessage(), e);
            }
        }
    }

    /**
     * Sales-code groups and their CP types for the non-Samsung path.
     */
    private static class HMConstants {
        public static final String KEY_APPUPDATVERSION = "_appUpdateVersion";
        public static final String KEY_APPVERSION = "_appVersion";

        public static final String[] SALES_CODE_USA = {
            "ATT", "XAR", "SPR", "TMB", "VZW"
        };
        public static final String[] SALES_CODE_EUR = {
            "BTU", "XEF"
        };
        public static final String[] SALES_CODE_CHN = {
            "CHC"
        };
        public static final String[] SALES_CODE_KOR = {
            "SKC", "SKO", "KOO", "K01", "KTC", "KTO", "LUC", "LUO"
        };
        /**
         * Row order here must match CP_LIST_NET_V1 and CP_LIST_NET_V2 index for index; the USA and
         * EUR groups are not included, so their codes fall back to the default.
         */
        public static final String[][] SALES_CODES = {
            SALES_CODE_CHN,
            SALES_CODE_KOR
        };

        public static final String[] CP_LIST_NET_V1 = {
            "CMA", "KOR"
        };

        public static final String[] CP_LIST_NET_V2 = {
            "HUA", "KOR"
        };
    }
}
