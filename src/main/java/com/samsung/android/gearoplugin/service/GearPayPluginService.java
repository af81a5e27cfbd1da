package com.samsung.android.gearoplugin.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.activity.SamsungPayTransparentDialogActivity;
import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;
import com.samsung.android.gearoplugin.service.Util.ApkUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * The pay service's plug-in side. Whether the pay service is enabled for a watch is decided by
 * the pay server, which is not here: the enable check records the watch as not enabled
 * ("PrefSamsungPay", keyed by the watch's device id), and no download is offered. The check
 * also keeps the companion app's update check scheduled (GearPayUpdateService) while it is
 * installed. A launch request opens the companion app, or, when it is missing, the install offer
 * (SamsungPayTransparentDialogActivity).
 */
public class GearPayPluginService extends IntentService {
    private static final String TAG = GearPayPluginService.class.getSimpleName();
    public static final String ACTION_SAMSUNGPAY_ENABLE_CHECK = "ACTION_SAMSUNGPAY_ENABLE_CHECK";
    static final String PREF_NAME = "PrefSamsungPay";

    /** Set when the server answered that the companion app's version is not allowed. */
    public static boolean blockedByWrongVersion = false;

    public static class CountryInfo {
        public String ISO = "";
        public String MCC = "";
        public String MNC = "";
    }

    /** The watch as the pay server needs it. */
    public static class GEAR_INFO {
        public String MODEL;
        public String SALES_CODE;
        public String MODEL_NAME;
        public String SOFTWARE_VERSION;
        public String SERIAL_NUMBER;
        public String COUNTRY_CODE;
        public String GEAR_OS;
    }

    public enum OS {
        Android
    }

    /** The watch of the pay service's current requests. */
    public static GEAR_INFO gear_info = new GEAR_INFO();
    /** The phone's maker, as the host's features give it. */
    public static String vender;

    /**
     * The pay server's store: it answers where the companion app is downloaded. The server is not
     * here: no download is available.
     */
    public static class ServerNetworkManager {
        public static final String APPSTORE_DOWNLOAD_CODE_AVAILABLE = "2";
        public static final String APPSTORE_DOWNLOAD_CODE_SA_TOKEN_EXPIRED = "4";
        public static final String APPSTORE_DOWNLOAD_CODE_NOT_AVAILABLE = "0";

        public static HashMap<String, Object> getDownloadURI(Context context, GEAR_INFO info, OS os, Bundle extra) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("resultCode", APPSTORE_DOWNLOAD_CODE_NOT_AVAILABLE);
            return result;
        }
    }

    public GearPayPluginService() {
        super(TAG);
    }

    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Log.d(TAG, "onHandleIntent: " + intent.getAction());
        if (GearPayPluginReceiver.ACTION_LAUNCHGEARPAY.equals(intent.getAction()) && !ApkUtils.startSamsungPay(this)) {
            // The companion app is missing: the install offer (store answer, download) takes over.
            startActivity(new Intent(this, SamsungPayTransparentDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (ACTION_SAMSUNGPAY_ENABLE_CHECK.equals(intent.getAction())) {
            String key = getWatchdeviceId(this, "");
            getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, false).apply();
            GearPayUpdateService.setScheduleForAlternativeCAUpdate(this);
        }
    }

    /** The preference key of the watch: its device id, or the fallback when none is known. */
    public static String getWatchdeviceId(Context context, String fallback) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        return deviceId == null || deviceId.isEmpty() ? fallback : deviceId;
    }

    /**
     * The companion app must be checked with the server when the version the server last
     * required ("forceUpdateVersion") is above the installed one.
     */
    public static boolean needServerVersionCheck(Context context, String versionCode) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int required = prefs.getInt("forceUpdateVersion", 0);
        return GearPayUpdateUtils.getForceUpdateVersion(versionCode) < required;
    }

    /** The country of a sales code, when the code is the country's three-letter ISO code. */
    public static CountryInfo buildCscIsoMap(Context context, String cscCode) throws IOException {
        if (cscCode == null) {
            throw new IOException("no sales code");
        }
        CountryInfo info = new CountryInfo();
        for (String iso : Locale.getISOCountries()) {
            if (new Locale("", iso).getISO3Country().equalsIgnoreCase(cscCode)) {
                info.ISO = iso.toLowerCase(Locale.ROOT);
            }
        }
        return info;
    }

    public static boolean hasHostDeviceKRSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY
                && "kr".equalsIgnoreCase(tm.getSimCountryIso());
    }

    /** The pay service's icon for its settings row: normal, or dimmed when not usable. */
    public static android.graphics.drawable.Drawable getIconByCase(Context context, boolean enabled) {
        return context.getDrawable(enabled ? com.samsung.android.gearoplugin.R.drawable.settings_card_menu_icon
                : com.samsung.android.gearoplugin.R.drawable.settings_card_menu_icon_dim);
    }

    /**
     * Takes the values of the given watch that are known into gear_info; true when the watch's
     * model and country are then known (no need to ask the host manager).
     */
    public static boolean replaceGearInfo(GEAR_INFO info) {
        if (!TextUtils.isEmpty(info.MODEL)) gear_info.MODEL = info.MODEL;
        if (!TextUtils.isEmpty(info.SALES_CODE)) gear_info.SALES_CODE = info.SALES_CODE;
        if (!TextUtils.isEmpty(info.MODEL_NAME)) gear_info.MODEL_NAME = info.MODEL_NAME;
        if (!TextUtils.isEmpty(info.SOFTWARE_VERSION)) gear_info.SOFTWARE_VERSION = info.SOFTWARE_VERSION;
        if (!TextUtils.isEmpty(info.SERIAL_NUMBER)) gear_info.SERIAL_NUMBER = info.SERIAL_NUMBER;
        if (!TextUtils.isEmpty(info.COUNTRY_CODE)) gear_info.COUNTRY_CODE = info.COUNTRY_CODE;
        if (!TextUtils.isEmpty(info.GEAR_OS)) gear_info.GEAR_OS = info.GEAR_OS;
        return !TextUtils.isEmpty(gear_info.MODEL) && !TextUtils.isEmpty(gear_info.COUNTRY_CODE);
    }

    public static void printIntent(String tag, Intent intent) {
        Log.d(tag, "intent " + intent + " extras " + intent.getExtras());
    }

    /** In test mode ("pay_test_mode" set) the watch is read again for every request. */
    public static void refreshInitIfTest(Context context) {
        if (context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("pay_test_mode", false)) {
            gear_info = new GEAR_INFO();
        }
    }

    /** The phone has the pay service's own framework installed. */
    public static boolean hasAndromeda(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.samsung.android.spay.andromeda", 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getSerialNumberForGear(String deviceId, ICHostManagerInterface hostManager) throws RemoteException {
        return hostManager.getPreferenceWithFilename(deviceId, "bnr_deviceinfo", "SERIAL_NUMBER");
    }

    /** The watch's country: as stored for the pay service, else the watch's own country code. */
    public static String getContryCodeForGear(String deviceId, ICHostManagerInterface hostManager) throws RemoteException {
        String code = hostManager.getPreferenceWithFilename(deviceId, "bnr_deviceinfo", "SPAY_COUNTRY_CODE");
        return TextUtils.isEmpty(code) ? hostManager.getPreferenceWithFilename(deviceId, "bnr_deviceinfo", "COUNTRY_CODE") : code;
    }

    public static boolean getBlockedByWrongVersion(Context context) {
        return blockedByWrongVersion
                || context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("blockedByWrongVersion", false);
    }

    /** The network codes of the phone's SIM, when the SIM is of the given country. */
    public static CountryInfo buildIsoMCCMap(Context context, String iso) throws IOException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            throw new IOException("no telephony");
        }
        CountryInfo info = new CountryInfo();
        info.ISO = iso == null ? "" : iso;
        String operator = tm.getSimOperator();
        if (operator != null && operator.length() > 3 && info.ISO.equalsIgnoreCase(tm.getSimCountryIso())) {
            info.MCC = operator.substring(0, 3);
            info.MNC = operator.substring(3);
        }
        return info;
    }
}
