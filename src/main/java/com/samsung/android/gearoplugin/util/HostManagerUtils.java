package com.samsung.android.gearoplugin.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.core.widget.NestedScrollView;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Helpers of the plug-in UI: the current watch, its stored details (read from the per-device
 * preferences that the host manager writes), the phone's state, and plug-in preferences.
 */
public class HostManagerUtils {
    private static final String TAG = HostManagerUtils.class.getSimpleName();

    public static final String PLUGIN_PREF = "plugin_pref";
    public static final String PREF_CURRENT_DEVICE_ID = "current_device_id";
    public static final String PREF_LAST_DISCONNECTED_DEVICE_ID = "last_disconnected_device_id";
    public static final String WEARABLE_INFO_PREF = "bnr_wearableinfoforsamsungapps";
    private static final String CAPABILITY_PREF = "capability_pref";
    private static final String WIDGET_PREF = "widgets_pref";
    private static final String DB_PREF = "plugin_db_pref";

    public static final int OLDER = -1;
    public static final int SAME = 0;
    public static final int NEWER = 1;

    public static final int[] DAYS = {R.string.sun1, R.string.mon1, R.string.tue1, R.string.wed1,
            R.string.thu1, R.string.fri1, R.string.sat1};
    public static final int[] SHOW_LAST_APP = {R.string.show_last_app_never, R.string.show_last_app_always,
            R.plurals.show_last_app_minutes};
    public static final String[] SOUNDMODE_LIST = {"Sound", "Vibrate", "Mute"};
    public static final int[] NOTIFICATION_VIBRATION = {R.string.vibration_basic_call, R.string.vibration_heartbeat,
            R.string.vibration_ticktock, R.string.vibration_waltz, R.string.vibration_zigzig};
    public static final int[] RINGTONE_VIBRATION = NOTIFICATION_VIBRATION;
    public static final int[] NOTIFICATION_SOUND_FOR_SOLIS = {R.string.notification_sound_default};
    public static final int[] NOTIFICATION_SOUND_FOR_GALILEO = {R.string.notification_sound_default};

    /** Watch apps in the order of their names, as the user's language sorts them. */
    public static final java.util.Comparator<com.samsung.android.hostmanager.aidl.MyAppsSetup> sortMyAppsSetupListIntoAlphabetComparator =
            (a, b) -> java.text.Collator.getInstance().compare(a.getName() == null ? "" : a.getName(),
                    b.getName() == null ? "" : b.getName());

    public static boolean mFromWatchFaceSearch = false;
    public static String mWatchFacePackageClicked = null;

    private static long sLastButtonPress = 0;

    // ---- the current watch ----

    /**
     * The watch the plug-in works for: the one it was opened for, else the last one. Without a
     * context (a screen's field set before it is attached) the application's is read.
     */
    public static String getCurrentDeviceID(Context context) {
        if (context == null) {
            context = com.samsung.android.gearoplugin.HostManagerApplication.getAppContext();
        }
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(PLUGIN_PREF, Context.MODE_PRIVATE);
        String deviceId = pref.getString(PREF_CURRENT_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = pref.getString(PREF_LAST_DISCONNECTED_DEVICE_ID, null);
        }
        return deviceId;
    }

    /** The versions of the terms (EULA) and of the privacy notice that the user agreed to. */
    public static void saveAgreedLegalDocumentVersion(Context context, String eulaVersion, String privacyNoticeVersion) {
        context.getSharedPreferences(PLUGIN_PREF, Context.MODE_PRIVATE).edit()
                .putString("agreed_eula_version", eulaVersion)
                .putString("agreed_privacy_notice_version", privacyNoticeVersion).apply();
    }

    /** Makes deviceId the watch the plug-in works for. */
    public static void setCurrentDeviceID(Context context, String deviceId) {
        context.getSharedPreferences(PLUGIN_PREF, Context.MODE_PRIVATE).edit()
                .putString(PREF_CURRENT_DEVICE_ID, deviceId).apply();
    }

    public static String getPluginDeviceId(Context context) {
        return getCurrentDeviceID(context);
    }

    public static String getConnectedWearableDeviceID(Context context) {
        String deviceId = getCurrentDeviceID(context);
        return HostManagerInterface.getInstance().isConnected(deviceId) ? deviceId : null;
    }

    public static String getLastDisconnectedDeviceIDFromDB(Context context) {
        return context.getSharedPreferences(PLUGIN_PREF, Context.MODE_PRIVATE).getString(PREF_LAST_DISCONNECTED_DEVICE_ID, getCurrentDeviceID(context));
    }

    public static String getLastDisconnectedDeviceIDFromDB(Context context, String packageName) {
        return getLastDisconnectedDeviceIDFromDB(context);
    }

    /** The registered watches that this plug-in serves, which auto switch can move between. */
    public static java.util.List<com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData> getSupportAutoSwitchDevice(Context context) {
        java.util.List<com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData> devices = new ArrayList<>();
        for (com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData data
                : new com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider().queryAllDeviceRegistryData(context)) {
            if (context.getPackageName().equals(data.packagename)) {
                devices.add(data);
            }
        }
        return devices;
    }

    public static void updateDeviceRegistryConnectionState(Activity activity, String deviceId, int state) {
        Log.d(TAG, "updateDeviceRegistryConnectionState() " + deviceId + " state " + state);
        SharedPreferences.Editor editor = activity.getSharedPreferences(PLUGIN_PREF, Context.MODE_PRIVATE).edit();
        if (state == 2) {
            editor.putString(PREF_LAST_DISCONNECTED_DEVICE_ID, deviceId);
        }
        editor.putInt("connection_state_" + deviceId, state).apply();
    }

    /** The transport of the watch's connection: 1 Bluetooth, 2 remote, -1 not connected. */
    public static int getConnectedType(String deviceId) {
        return HostManagerInterface.getInstance().getConnectedType(deviceId);
    }

    public static int getConnectedTypeFromDB(Context context, String deviceId) {
        return getConnectedType(deviceId);
    }

    /** The watch's connection state: 2 connected over Bluetooth, 4 connected remotely, 1 not connected. */
    public static int getConnectedByDeviceID(Context context, String deviceId) {
        switch (getConnectedType(deviceId)) {
            case 1:
                return 2;
            case 2:
                return 4;
            default:
                return 1;
        }
    }

    public static String getDeviceType(String deviceId) {
        return getWearableInfo(deviceId, "DEVICETYPE");
    }

    private static String getWearableInfo(String deviceId, String key) {
        if (deviceId == null) {
            return null;
        }
        return HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, WEARABLE_INFO_PREF, key);
    }

    public static String getGearModelName(String deviceId) {
        return getWearableInfo(deviceId, "MODELNAME");
    }

    public static String getGearModelName(Context context, String deviceId) {
        return getGearModelName(deviceId);
    }

    public static String getGearFakeModel(String deviceId) {
        String fake = getWearableInfo(deviceId, "FAKEMODEL");
        return fake != null ? fake : getGearModelName(deviceId);
    }

    /** The watch's OS version as the host manager stored it ("" when it is not known). */
    public static String getGearOSVersion(String deviceId) {
        return com.samsung.android.hostmanager.utils.CommonUtils.getGearOSVersion(deviceId);
    }

    public static String getGearOSVersion(Context context, String deviceId) {
        return getGearOSVersion(deviceId);
    }

    /** OLDER, SAME or NEWER: the current watch's OS version against version. */
    public static int compareGearOSVersion(Context context, String version) {
        return compareVersion(getGearOSVersion(getCurrentDeviceID(context)), version);
    }

    static int compareVersion(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return OLDER;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0;
            int q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? OLDER : NEWER;
            }
        }
        return SAME;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The watch's value of a feature, as it reported it to the host manager, or null. */
    public static String getSupportFeatureWearable(String deviceId, String feature) {
        com.samsung.android.hostmanager.aidl.DeviceInfo info = HostManagerInterface.getInstance().getWearableStatus(deviceId);
        if (info != null && info.getDeviceFeature() != null && info.getDeviceFeature().containsKey(feature)) {
            return info.getDeviceFeature().get(feature);
        }
        return getWearableInfo(deviceId, feature);
    }

    public static boolean isSupportOOBEAccessibility(Context context, String deviceId) {
        return "true".equalsIgnoreCase(getSupportFeatureWearable(deviceId, "oobe.accessibility"));
    }

    public static boolean shouldShowSetupWizardAccessibility(Context context, String deviceId) {
        return isSupportOOBEAccessibility(context, deviceId);
    }

    public static String getBTName(String deviceId) {
        String name = getWearableInfo(deviceId, "BTNAME");
        if (name == null && isValidBTAddress(deviceId)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                try {
                    name = adapter.getRemoteDevice(deviceId).getName();
                } catch (SecurityException e) {
                    Log.e(TAG, "getBTName() " + e);
                }
            }
        }
        return name;
    }

    public static String getBTName(Context context) {
        return getBTName(getCurrentDeviceID(context));
    }

    public static String getBTNameOnDisconnectedCase(Context context, String deviceId) {
        return getBTName(deviceId);
    }

    public static String getOriginalBTName(String deviceId, Context context) {
        return getBTName(deviceId);
    }

    /** The name without its "(XXXX)" address suffix. */
    public static String getSimpleBTName(String name) {
        if (name == null) {
            return null;
        }
        int i = name.lastIndexOf('(');
        return i > 0 ? name.substring(0, i).trim() : name;
    }

    public static void setBluetoothAlias(String deviceId, String alias, Context context) {
        HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId, WEARABLE_INFO_PREF, "BTNAME", alias);
    }

    public static boolean isValidBTAddress(String address) {
        return address != null && BluetoothAdapter.checkBluetoothAddress(address);
    }

    public static String getAddressPath(Context context, boolean withSeparator) {
        String deviceId = getCurrentDeviceID(context);
        String path = deviceId == null ? "" : deviceId.replace(":", "");
        return withSeparator ? path + File.separator : path;
    }

    public static String getInternalPathForDeviceTypeBackupSubFolder(Context context, String deviceId) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "backup" + File.separator
                + (deviceId == null ? "" : deviceId.replace(":", ""));
    }

    public static File getFileFromDevice(Context context, String folder, String fileName) {
        File dir = new File(context.getFilesDir(), folder);
        return new File(dir, fileName);
    }

    public static int getFileCountInFolder(Context context, String folder) {
        File[] files = new File(context.getFilesDir(), folder).listFiles();
        return files == null ? 0 : files.length;
    }

    /** The names that start with prefix. */
    public static ArrayList<String> getFileList(String[] names, String prefix) {
        ArrayList<String> list = new ArrayList<>();
        if (names != null) {
            for (String n : names) {
                if (n != null && n.startsWith(prefix)) {
                    list.add(n);
                }
            }
        }
        return list;
    }

    /** Writes an app's image under the current watch's folder. */
    public static void copyAppImageFile(Context context, String fileName, byte[] data) {
        if (fileName == null || data == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), getAddressPath(context, false));
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "copyAppImageFile() cannot create " + dir);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(data);
        } catch (IOException e) {
            Log.e(TAG, "copyAppImageFile() " + e);
        }
    }

    /** Copies an app's settings file, as the watch sent it, under the current watch's folder of the plug-in. */
    public static void copyAppSettingFile(Context context, String deviceId, String fileName) {
        copyAppImageFile(context, fileName, HostManagerInterface.getInstance().getImageByteArray(deviceId, fileName));
    }

    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outHeight / (sample * 2) >= reqHeight && options.outWidth / (sample * 2) >= reqWidth) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String getStringFromAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "getStringFromAsset() " + e);
            return null;
        }
    }

    /** The watch's apps hold the push service ("com.sec.spp.push"). */
    public static boolean isPushAppInstalled(java.util.ArrayList<com.samsung.android.hostmanager.aidl.MyAppsSetup> apps) {
        if (apps != null) {
            for (com.samsung.android.hostmanager.aidl.MyAppsSetup app : apps) {
                if ("com.sec.spp.push".equals(app.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- the phone ----

    public static boolean isSamsungDevice() {
        return com.samsung.android.hostmanager.utils.CommonUtils.isSamsungDevice();
    }

    public static boolean isTablet() {
        return (android.content.res.Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isVersionLowerThan_KK_OS() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static boolean isRTL(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBTConnected(Context context) {
        return isBluetoothEnable() && HostManagerInterface.getInstance().isConnected(getCurrentDeviceID(context));
    }

    private static NetworkCapabilities getCapabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) {
            return null;
        }
        return cm.getNetworkCapabilities(cm.getActiveNetwork());
    }

    public static boolean isWiFiConnected(Context context) {
        NetworkCapabilities c = getCapabilities(context);
        return c != null && c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        NetworkCapabilities c = getCapabilities(context);
        return c != null && c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public static boolean isConnectNetwork(Context context) {
        return getCapabilities(context) != null;
    }

    public static boolean isDataNetworkAvailable(Context context) {
        return com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils.isDataNetworkAvailable(context);
    }

    public static boolean getConnectivityStatus(Context context) {
        return isConnectNetwork(context);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isLocationEnabled();
    }

    public static String getCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm != null ? tm.getSimCountryIso() : null;
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso == null ? "" : iso.toUpperCase(Locale.ROOT);
    }

    private static String getSalesCode() {
        return SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code", "");
    }

    public static boolean isKoreaGearSalesCode(Context context) {
        return "KR".equals(getCountryIso(context));
    }

    public static boolean isChinaModel(Context context) {
        return "CN".equals(getCountryIso(context));
    }

    public static boolean isJapanModel(Context context) {
        return "JP".equals(getCountryIso(context));
    }

    public static boolean isUSModel(Context context) {
        return "US".equals(getCountryIso(context));
    }

    public static boolean isATTModel(Context context) {
        return "ATT".equals(getSalesCode());
    }

    public static boolean isVZWModel(Context context) {
        return "VZW".equals(getSalesCode());
    }

    public static boolean isKoreaRegionGearSVoiceSamsung(String salesCode) {
        return salesCode != null && (salesCode.equals("SKC") || salesCode.equals("KTC") || salesCode.equals("LUC") || salesCode.equals("KOO"));
    }

    public static boolean isChinaRegionGearSVoiceSamsung(String salesCode) {
        return salesCode != null && (salesCode.equals("CHN") || salesCode.equals("CHC") || salesCode.equals("CHM") || salesCode.equals("CHU"));
    }

    public static boolean isJapanRegionGearSVoiceSamsung(String salesCode) {
        return salesCode != null && (salesCode.equals("DCM") || salesCode.equals("KDI") || salesCode.equals("XJP"));
    }

    public static boolean isSvoiceSamsungEngine(String salesCode) {
        return isKoreaRegionGearSVoiceSamsung(salesCode) || isChinaRegionGearSVoiceSamsung(salesCode) || isJapanRegionGearSVoiceSamsung(salesCode);
    }

    /** Countries where consent follows the EU's data protection rules. */
    public static boolean isSupportGDPR(Context context) {
        String[] eu = {"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
                "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "IS", "LI", "NO"};
        String iso = getCountryIso(context);
        for (String c : eu) {
            if (c.equals(iso)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportButtonShapes() {
        return false;
    }

    public static boolean isMobileKeyBoardCovered(Activity activity) {
        return activity.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    public static boolean isExistPackage(Context context, String packageName) {
        return com.samsung.android.hostmanager.utils.CommonUtils.isInstalledApplication(context, packageName);
    }

    public static boolean isApplicationEnabled(Context context, String packageName) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(packageName);
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "isApplicationEnabled " + e.getMessage());
            return false;
        }
    }

    public static void enableApplication(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(android.net.Uri.fromParts("package", packageName, null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isAvailableSamsungAppsVersion(Context context, int minVersion) {
        try {
            return context.getPackageManager().getPackageInfo("com.sec.android.app.samsungapps", 0).versionCode >= minVersion;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isGearNPlugin(Context context) {
        return context.getPackageName().endsWith("gearnplugin");
    }

    public static boolean isGearGPlugin(Context context) {
        return context.getPackageName().endsWith("geargplugin");
    }

    public static boolean isModen(String model) {
        return model != null && model.startsWith("SM-R5");
    }

    public static boolean isModenLite(String model) {
        return model != null && model.startsWith("SM-R3");
    }

    public static boolean isTopActivity(Context context, String className) {
        return com.samsung.android.hostmanager.utils.CommonUtils.isTopActivity(context, className);
    }

    public static boolean isOpenedFromInfoTab(Activity activity) {
        return activity != null && activity.getIntent() != null && activity.getIntent().getBooleanExtra("fromInfoTab", false);
    }

    public static boolean getUPSMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "ultra_powersaving_mode", 0) == 1;
    }

    public static int getPowerOffKeyType(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "power_off_key_type", 1);
    }

    public static boolean isAvailableFOTA(Context context) {
        return getCurrentDeviceID(context) != null && isConnectNetwork(context);
    }

    /** Asks the firmware update client to check the current watch. */
    public static void sendFOTAStart(Context context) {
        Intent intent = new Intent("com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("deviceid", getCurrentDeviceID(context));
        context.sendBroadcast(intent);
    }

    /** The phone's accounts, which the watch's contacts can move to. */
    public static java.util.List<com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils.AccountItem> getAccountList(Context context) {
        java.util.List<com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils.AccountItem> list = new ArrayList<>();
        AccountManager manager = AccountManager.get(context);
        for (Account account : manager.getAccounts()) {
            com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils.AccountItem item =
                    new com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils.AccountItem();
            item.accountName = account.name;
            item.accountType = account.type;
            item.accountLabel = account.name;
            for (android.accounts.AuthenticatorDescription d : manager.getAuthenticatorTypes()) {
                if (d.type.equals(account.type)) {
                    try {
                        item.accountLabel = context.getPackageManager().getResourcesForApplication(d.packageName).getString(d.labelId);
                    } catch (Exception e) {
                        Log.e(TAG, "getAccountList() " + e);
                    }
                }
            }
            list.add(item);
        }
        return list;
    }

    /** Signed in to the maker's account on the phone. */
    public static boolean isSignedIn(Context context) {
        return com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils.isSignedIn(context);
    }

    public static Intent getSamsungAccountIntent() {
        Intent intent = new Intent("com.msc.action.samsungaccount.Update_NewTerms");
        intent.putExtra("client_id", "plugin");
        return intent;
    }

    public static Intent getSamsungAccountIntentPopupInterface() {
        Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_NEW_THIRD_PARTY_INTEGRATION_WITH_SAMSUNG_ACCOUNT");
        intent.putExtra("client_id", "plugin");
        return intent;
    }

    public static void launchSamsungAccountLogin(Activity activity, int requestCode) {
        com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils.launchSamsungAccountLogin(activity, requestCode);
    }

    public static void launchSamsungAccountLogin(android.app.Fragment fragment, int requestCode) {
        Intent intent = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
        intent.putExtra("client_id", "plugin");
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            Log.e(TAG, "launchSamsungAccountLogin() no account app: " + e);
        }
    }

    public static void launchSamsungAccountLogin(androidx.fragment.app.Fragment fragment, int requestCode) {
        com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils.launchSamsungAccountLogin(fragment, requestCode);
    }

    /** Opens the setup wizard for the watch. */
    public static void startTUHMWelcomeActivity(Context context, String deviceId) {
        startSetupwizardWithAddress(context, deviceId);
    }

    public static void startSetupwizardWithAddress(Context context, String deviceId) {
        startSetupwizardWithAddress(context, deviceId, true);
    }

    public static void startSetupwizardWithAddress(Context context, String deviceId, boolean newTask) {
        Intent intent = new Intent(context, HMLaunchActivity.class);
        intent.putExtra("device_address", deviceId);
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static javax.net.ssl.SSLContext createSystemCertificates() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, tmf.getTrustManagers(), null);
            return ssl;
        } catch (Exception e) {
            Log.e(TAG, "createSystemCertificates() " + e);
            return null;
        }
    }

    /** The region of the account services: "0" global, "1" the China service. */
    public static String getPD() {
        return "CN".equals(Locale.getDefault().getCountry()) ? "1" : "0";
    }

    public static int getRandomNumber(int bound) {
        return bound <= 0 ? 0 : new Random().nextInt(bound);
    }

    public static String truncString(String s, int max) {
        return s == null || s.length() <= max ? s : s.substring(0, max);
    }

    // ---- time ----

    public static int getStartDayOfWeek() {
        return Calendar.getInstance().getFirstDayOfWeek();
    }

    public static String getSystemDateFormat(Context context) {
        return DateFormat.is24HourFormat(context) ? "yyyyMMdd HH:mm" : "yyyyMMdd hh:mm a";
    }

    public static String getStringTime(Context context, long time) {
        return DateFormat.getTimeFormat(context).format(new Date(time));
    }

    // ---- screen ----

    public static int convertDpToPx(Context context, int dp) {
        return com.samsung.android.gearoplugin.commonui.UIUtils.convertDpToPx(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The side margin of a screen on a wide display: a tenth of the width past 600dp. */
    public static int measureWidthMargin(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        float widthDp = m.widthPixels / m.density;
        return widthDp > 600 ? (int) (m.widthPixels * 0.1f) : 0;
    }

    public static void setMultiViewActionbar(Activity activity, View view) {
        setMultiViewActionbar(activity, view, 0);
    }

    public static void setMultiViewActionbar(Activity activity, View view, int extra) {
        if (view == null) {
            return;
        }
        int margin = measureWidthMargin(activity) + extra;
        view.setPadding(margin, view.getPaddingTop(), margin, view.getPaddingBottom());
    }

    public static void adjustLogoMargin(View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMarginStart(0);
        }
    }

    public static void setLayoutWidthForSpinnerLogo(Context context, String name, ImageView view) {
        if (view != null && view.getLayoutParams() != null) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public static int getImageForSpinnerLogo(Context context, String name, ImageView view) {
        return R.drawable.watch_logo;
    }

    public static int getTopImageDrawable(String deviceName) {
        return R.drawable.watch_logo;
    }

    public static void setRequestedOrientation(Activity activity, int orientation) {
        if (!isTablet()) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /** Scrolls to the row and presses it briefly, so the user sees where a search led. */
    public static void highlight(Context context, NestedScrollView scrollView, View row) {
        if (scrollView == null || row == null) {
            return;
        }
        scrollView.post(() -> {
            scrollView.smoothScrollTo(0, row.getTop());
            row.setPressed(true);
            row.postDelayed(() -> row.setPressed(false), 1000);
        });
    }

    public static void simulateButtonPress(View view) {
        long now = SystemClock.uptimeMillis();
        sLastButtonPress = now;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    public static void removeButtonHandler() {
        sLastButtonPress = 0;
    }

    // ---- location notification ----

    private static final int TURN_ON_LOCATION_NOTIFICATION_ID = 7001;

    public static void showTurnOnLocationNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = "location";
        nm.createNotificationChannel(new NotificationChannel(channel, context.getString(R.string.turn_on_location), NotificationManager.IMPORTANCE_DEFAULT));
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        android.app.PendingIntent pi = android.app.PendingIntent.getActivity(context, 0, intent, android.app.PendingIntent.FLAG_IMMUTABLE);
        nm.notify(TURN_ON_LOCATION_NOTIFICATION_ID, new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.watch_logo).setContentTitle(context.getString(R.string.turn_on_location))
                .setContentIntent(pi).setAutoCancel(true).build());
    }

    public static void cancelTurnOnLocationNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(TURN_ON_LOCATION_NOTIFICATION_ID);
    }

    // ---- preferences ----

    public static void putPrefString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPrefString(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putPrefInt(Context context, String file, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getPrefInt(Context context, String file, String key) {
        return getPrefInt(context, file, key, 0);
    }

    public static int getPrefInt(Context context, String file, String key, int def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, def);
    }

    public static void putPrefLong(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static long getPrefLong(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public static void putPrefBoolean(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /** A per-device flag kept by the host manager. */
    public static void setPref(String deviceId, String key, boolean value) {
        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(deviceId, PLUGIN_PREF, key, value);
    }

    public static void putDBString(Context context, String file, String key, String value) {
        putPrefString(context, DB_PREF, key, value);
    }

    public static String getDBString(Context context, String key, String def) {
        return getPrefString(context, DB_PREF, key, def);
    }

    public static void putDBInt(Context context, String key, int value) {
        putPrefInt(context, DB_PREF, key, value);
    }

    public static int getDBInt(Context context, String key, int def) {
        return getPrefInt(context, DB_PREF, key, def);
    }

    public static void updateCapabilityPreference(Context context, String key, boolean value) {
        putPrefBoolean(context, CAPABILITY_PREF, key, value);
    }

    public static boolean getCapabilityPreference(Context context, String key) {
        return getPrefBoolean(context, CAPABILITY_PREF, key);
    }

    public static void updateWidgetPreference(Context context, String key, boolean value) {
        putPrefBoolean(context, WIDGET_PREF, key, value);
    }

    public static boolean getWidgetPreference(Context context, String key) {
        return getPrefBoolean(context, WIDGET_PREF, key);
    }

    /** The names of a list of watch setting values (4: notification sounds, 5: vibrations). */
    public static ArrayList<String> getListItem(Context context, int id) {
        ArrayList<String> list = new ArrayList<>();
        int[] ids = id == 5 ? NOTIFICATION_VIBRATION : NOTIFICATION_SOUND_FOR_SOLIS;
        for (int res : ids) {
            list.add(context.getString(res));
        }
        return list;
    }

    public static ArrayList<String> getNotificationVibrationFromHostManager(Context context) {
        return getListItem(context, 5);
    }
}
