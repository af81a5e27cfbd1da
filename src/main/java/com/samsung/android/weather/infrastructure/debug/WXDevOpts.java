/*
 * Keeps developer debug options as JSON in a private app file and loads them into static fields.
 * It exposes them as an enabled flag, a WXDevOptsEntity and an optional debug location.
 * getInstance creates the singleton, whose constructor loads the file, and forceReload or
 * notifyDataChanged reload it into the same static fields. saveOptions writes an entity to the
 * file, then signals the change by a content-URI notification or by a broadcast, depending on the
 * process name. It does not reload the static state itself, so new values are read only at a later
 * load. Options saved with the time-limit flag expire one hour after their time stamp and are
 * deleted by the next load.
 */
package com.samsung.android.weather.infrastructure.debug;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.weather.infrastructure.debug.entity.WXDevOptsEntity;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXDevOpts {
    /**
     * Both URIs share one authority. weather_contentUri is the target of a ContentResolver change
     * notification, while the string form of gear_contentUri is used as a broadcast action.
     */
    public static final Uri weather_contentUri = new Uri.Builder().authority("com.sec.android.daemonapp.ap.accuweather.provider").scheme(ContentResolver.SCHEME_CONTENT).appendPath("weather").appendPath("saveOptions").build();
    public static final Uri gear_contentUri = new Uri.Builder().authority("com.sec.android.daemonapp.ap.accuweather.provider").scheme(ContentResolver.SCHEME_CONTENT).appendPath("gear").appendPath("saveOptions").build();
    public static final String LATITUDE = "lat";
    public static final String LONGITUDE = "lon";
    private static final String WEATHER_DEBUB_JSON_FILE_NAME = "weather_debug.json";
    private static volatile WXDevOpts instance = null;
    /**
     * These are static rather than per-instance, so isEnabled, getEntity and getDebugLocation read
     * whatever the last load set. Before any load they read false and null.
     */
    private static boolean debugEnabled = false;
    private static JSONObject debugJsonOptions = null;

    private WXDevOpts(Context context) {
        loadJson(context);
    }

    /**
     * Creation and reload both run under the class lock, so two threads cannot build two
     * instances. forceReload has no extra effect on the first call, because the constructor
     * already loads the file.
     */
    public static WXDevOpts getInstance(Context context, boolean forceReload) {
        synchronized (WXDevOpts.class) {
            synchronized (WXDevOpts.class) {
                if (instance == null) {
                    instance = new WXDevOpts(context);
                } else if (forceReload) {
                    instance.loadJson(context);
                }
                return instance;
            }
        }
    }

    /**
     * This instance method writes the static flag, so every static reader sees the change.
     */
    private void setEnable(boolean enable) {
        debugEnabled = enable;
    }

    public static boolean isEnabled() {
        return debugEnabled;
    }

    public static boolean isFakeNetworkJson() {
        return false;
    }

    public static String getFakeNetworkJson(String key) {
        return null;
    }

    private synchronized void loadJson(Context context) {
        byte[] data = new byte[1024];
        FileInputStream fileInputStream = null;
        try {
            // openFileInput reads from the app's private files directory and throws
            // FileNotFoundException when the file is absent. The catch below turns that into a
            // disabled state.
            fileInputStream = context.openFileInput(WEATHER_DEBUB_JSON_FILE_NAME);
            // When the file is empty, read returns -1 and debugJsonOptions keeps the value from an
            // earlier load, or stays null on the first.
            if (-1 != fileInputStream.read(data)) {
                String jsonData = new String(data);
                try {
                    debugJsonOptions = new JSONObject(jsonData);
                } catch (JSONException e) {
                    SLog.e("", "" + e.getLocalizedMessage());
                    debugJsonOptions = new JSONObject();
                }
            }
            // The expiry check reads the entity just parsed, so it has to follow the parse above.
            WXDevOptsEntity entity = getEntity();
            // time-limited options expire one hour after they were saved
            if (entity == null || !entity.isTimeLimitApply()) {
                // getEntity returns null here only if nothing has ever been parsed, and that case,
                // like options without a time limit, leaves debugging on.
                setEnable(true);
            } else if (System.currentTimeMillis() - 3600000 > entity.getTimeStamp()) {
                removeOptions(context);
                setEnable(false);
            } else {
                setEnable(true);
            }
        } catch (FileNotFoundException e) {
            setEnable(false);
        } catch (IOException e) {
            setEnable(false);
        } finally {
            // Close errors are logged and not rethrown, so a failed close does not reach
            // loadJson's caller.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException closeError) {
                    SLog.e("", "" + closeError.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Every entity field is written, plus the current time under "tim_stamp", which loadJson uses
     * to expire time-limited options. Mode 0 opens the file privately and replaces any earlier
     * content.
     */
    public static void saveOptions(Context context, WXDevOptsEntity entity) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = context.openFileOutput(WEATHER_DEBUB_JSON_FILE_NAME, 0);
            JSONObject options = new JSONObject();
            options.put("tim_stamp", System.currentTimeMillis());
            options.put("provider", entity.getForecastProvider());
            options.put("geo_enable", entity.isGeoEnable());
            options.put("latitude", entity.getLatitude());
            options.put("longitude", entity.getLongitude());
            options.put("dispute_area", entity.isDisputeArea());
            options.put("limited_dispute_area", entity.isLimitedDisputeArea());
            options.put("mass_device", entity.isMassDevice());
            options.put("minimize_keyboard", entity.isMinimizeKeyboard());
            options.put("verizon", entity.isVerizon());
            options.put("us_vendor", entity.isUsVendor());
            options.put("slog_enc", entity.isSlogEnc());
            options.put("model", entity.getModel());
            options.put("brand", entity.getBrand());
            options.put("manufacturer", entity.getManufacturer());
            options.put("sales_code", entity.getSalesCode());
            options.put("api_lang", entity.getApiLanguage());
            options.put("galaxy_store", entity.isGalaxyStoreStaging());
            options.put("time_limit_apply", entity.isTimeLimitApply());
            options.put("enable_web_link", entity.isEnableWebLink());
            // From here on, keys come from the Key constants, while the earlier ones are literals
            // equal to Key values. getEntity reads them back with the same strings, so a key
            // renamed in one place must be renamed in the other.
            options.put(Key.EnableEdgeScreen, entity.isEnableEdgeScreen());
            options.put(Key.EnableAODScreen, entity.isEnableAODScreen());
            options.put(Key.AndroidVersion, entity.getAndroidVersion());
            options.put(Key.SEPVersion, entity.getSepVersion());
            options.put(Key.CurrentOnly, entity.isCurrentOnly());
            options.put(Key.PackageName, entity.getPackageName());
            options.put(Key.GearMode, entity.getGearMode());
            // The change signal below is sent only after this write succeeds. A JSON or IO
            // exception skips it and is only logged.
            fileOutputStream.write(options.toString().getBytes());
            // If the process name contains the daemon app package prefix, observers of
            // weather_contentUri are notified. In any other process, a broadcast whose action is
            // the string form of gear_contentUri is sent instead.
            if (WXSystemFeature.getProcessName(context).contains("com.sec.android.daemonapp")) {
                context.getContentResolver().notifyChange(weather_contentUri, null);
            } else {
                context.sendBroadcast(new Intent(gear_contentUri.toString()));
            }
        } catch (JSONException e) {
            SLog.e("", "" + e.getLocalizedMessage());
        } catch (FileNotFoundException e) {
            SLog.e("", "" + e.getLocalizedMessage());
        } catch (IOException e) {
            SLog.e("", "" + e.getLocalizedMessage());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeError) {
                    SLog.e("", "" + closeError.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Returns whether the file was deleted. The static fields loaded earlier are not cleared here.
     */
    public static boolean removeOptions(Context context) {
        return context.deleteFile(WEATHER_DEBUB_JSON_FILE_NAME);
    }

    /**
     * Reloads the file into the shared static fields and creates the singleton first if it does
     * not exist yet.
     */
    public static void notifyDataChanged(Context context) {
        getInstance(context, true);
    }

    /**
     * Returns a two-entry map keyed by LATITUDE and LONGITUDE only when four things hold:
     * debugging is on, options are loaded, "geo_enable" is true, and both strings are non-empty
     * and parse as doubles. For example, "10.5" and "-20.25" give {lat=10.5, lon=-20.25}. Every
     * other case returns null.
     */
    public static HashMap<String, Double> getDebugLocation() {
        if (isEnabled() && debugJsonOptions != null) {
            if (!WXDebugUtil.getBoolean(debugJsonOptions, "geo_enable")) {
                return null;
            }
            String lat = WXDebugUtil.getString(debugJsonOptions, "latitude");
            String lon = WXDebugUtil.getString(debugJsonOptions, "longitude");
            SLog.d("", " * getDebugLocation load lat : " + lat + " lot : " + lon);
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                HashMap<String, Double> debugLoc = new HashMap<>(2);
                try {
                    debugLoc.put(LATITUDE, Double.valueOf(lat));
                    debugLoc.put(LONGITUDE, Double.valueOf(lon));
                    return debugLoc;
                } catch (NumberFormatException e) {
                    SLog.e("", "" + e.getLocalizedMessage());
                    return null;
                } catch (Exception e) {
                    SLog.e("", "" + e.getLocalizedMessage());
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new entity on each call from the static JSON and returns null only when no file
     * content has been loaded. Missing keys take whatever WXDebugUtil returns for them.
     */
    public static WXDevOptsEntity getEntity() {
        if (debugJsonOptions == null) {
            return null;
        }
        WXDevOptsEntity entity = new WXDevOptsEntity();
        entity.setTimeStamp(WXDebugUtil.getLong(debugJsonOptions, "tim_stamp"));
        entity.setForecastProvider(WXDebugUtil.getString(debugJsonOptions, "provider"));
        entity.setGeoEnable(WXDebugUtil.getBoolean(debugJsonOptions, "geo_enable"));
        entity.setLatitude(WXDebugUtil.getString(debugJsonOptions, "latitude"));
        entity.setLongitude(WXDebugUtil.getString(debugJsonOptions, "longitude"));
        entity.setVerizon(WXDebugUtil.getBoolean(debugJsonOptions, "verizon"));
        entity.setUsVendor(WXDebugUtil.getBoolean(debugJsonOptions, "us_vendor"));
        entity.setMinimizeKeyboard(WXDebugUtil.getBoolean(debugJsonOptions, "minimize_keyboard"));
        entity.setMassDevice(WXDebugUtil.getBoolean(debugJsonOptions, "mass_device"));
        entity.setDisputeArea(WXDebugUtil.getBoolean(debugJsonOptions, "dispute_area"));
        entity.setLimitedDisputeArea(WXDebugUtil.getBoolean(debugJsonOptions, "limited_dispute_area"));
        entity.setSlogEnc(WXDebugUtil.getBoolean(debugJsonOptions, "slog_enc"));
        entity.setModel(WXDebugUtil.getString(debugJsonOptions, "model"));
        entity.setBrand(WXDebugUtil.getString(debugJsonOptions, "brand"));
        entity.setManufacturer(WXDebugUtil.getString(debugJsonOptions, "manufacturer"));
        entity.setSalesCode(WXDebugUtil.getString(debugJsonOptions, "sales_code"));
        entity.setApiLanguage(WXDebugUtil.getString(debugJsonOptions, "api_lang"));
        entity.setGalaxyStoreServerType(WXDebugUtil.getBoolean(debugJsonOptions, "galaxy_store"));
        entity.setTimeLimitApply(WXDebugUtil.getBoolean(debugJsonOptions, "time_limit_apply"));
        entity.setEnableWebLink(WXDebugUtil.getBoolean(debugJsonOptions, "enable_web_link"));
        entity.setEnableEdgeScreen(WXDebugUtil.getBoolean(debugJsonOptions, Key.EnableEdgeScreen));
        entity.setEnableAODScreen(WXDebugUtil.getBoolean(debugJsonOptions, Key.EnableAODScreen));
        // The long read from JSON is narrowed to int by the cast, which keeps only the low 32 bits
        // of a larger value.
        entity.setAndroidVersion((int) WXDebugUtil.getLong(debugJsonOptions, Key.AndroidVersion));
        entity.setSepVersion((int) WXDebugUtil.getLong(debugJsonOptions, Key.SEPVersion));
        entity.setCurrentOnly(WXDebugUtil.getBoolean(debugJsonOptions, Key.CurrentOnly));
        entity.setPackageName(WXDebugUtil.getString(debugJsonOptions, Key.PackageName));
        entity.setGearMode((int) WXDebugUtil.getLong(debugJsonOptions, Key.GearMode));
        return entity;
    }

    /**
     * Key names for the JSON file. TimeStamp through TimeLimitApply equal the literals used in
     * saveOptions and getEntity, and EnableWebLink equals one of them as well.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Key {
        String TimeStamp = "tim_stamp";
        String Provider = "provider";
        String GeoEnable = "geo_enable";
        String Latitude = "latitude";
        String Longitude = "longitude";
        String Verizon = "verizon";
        String UsVendor = "us_vendor";
        String MinimizeKeyboard = "minimize_keyboard";
        String MassDevice = "mass_device";
        String DisputeArea = "dispute_area";
        String LimitedDisputeArea = "limited_dispute_area";
        String SLogEnc = "slog_enc";
        String Brand = "brand";
        String Model = "model";
        String Manufacturer = "manufacturer";
        String SalesCode = "sales_code";
        String ApiLang = "api_lang";
        String GalaxyStore = "galaxy_store";
        String TimeLimitApply = "time_limit_apply";
        String EnableEdgeScreen = "enable_edge_screen";
        String EnableWebLink = "enable_web_link";
        String EnableAODScreen = "enable_aod_screen";
        String AndroidVersion = "android_version";
        String SEPVersion = "sep_version";
        String CurrentOnly = "current_only";
        String PackageName = "package_name";
        String GearMode = "gear_mode";
    }
}
