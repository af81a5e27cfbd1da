package com.samsung.android.gearoplugin.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.io.IOException;
import java.util.Locale;

/**
 * The pay service's plug-in side. Whether the pay service is enabled for a watch is decided by
 * the pay server, which is not here: the enable check records the watch as not enabled
 * ("PrefSamsungPay", keyed by the watch's device id), and no download is offered.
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
        if (ACTION_SAMSUNGPAY_ENABLE_CHECK.equals(intent.getAction())) {
            String key = getWatchdeviceId(this, "");
            getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, false).apply();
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
    public static boolean needServerVersionCheck(Context context, String versionName) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int required = prefs.getInt("forceUpdateVersion", 0);
        return GearPayUpdateUtils.getForceUpdateVersion(versionName) < required;
    }

    /** The country of a sales code: its first two letters stand for the ISO country when known. */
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
}
