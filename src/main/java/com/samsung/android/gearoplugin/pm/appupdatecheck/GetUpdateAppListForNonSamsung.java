/*
 * Asks a remote update-check service which apps on the currently connected watch have newer
 * versions, then stores the outcome in preferences and notifies tip listeners. As an AsyncTask,
 * doInBackground reads the watch's installed-app XML lists twice, once for preloaded apps and once
 * for all apps, and hands both maps to doConnection. doConnection posts them through PostClient as
 * an encoded query and then parses the XML reply file with parseResponse. parseResponse fills
 * mResultAppsCollection with every app whose result code is 2. onPostExecute then passes that map
 * to the listener once, which by default is mUpdateCheckListener.
 */
package com.samsung.android.gearoplugin.pm.appupdatecheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.pm.WatchAppInfo;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetUpdateAppListForNonSamsung extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "PM:" + GetUpdateAppListForNonSamsung.class.getSimpleName();
    private static ArrayList<UpdateCheckListener> mUpdateCheckListeners = new ArrayList<UpdateCheckListener>();
    private CheckUpdateListener mListener;
    /**
     * Selector values for getPreLoadorPostloadAppsList: PRELOAD_TYPE keeps only apps flagged
     * PreLoad, and POSTLOAD_TYPE keeps every installed app.
     */
    private static final int POSTLOAD_TYPE = 1;
    private static final int PRELOAD_TYPE = 0;
    /**
     * Filled only by addToResult during parseResponse. It stays null when no appInfo entry in the
     * reply has result code 2, so listeners must handle null as well as empty.
     */
    private HashMap<String, WatchAppInfo> mResultAppsCollection;
    private Context mContext;
    /**
     * Name of the reply file. It is joined to the files dir and the device address path, both when
     * PostClient is told where to write and when parseResponse reads it back.
     */
    private static final String TEMP_XML_FILE = "AppListTempResponse.xml";

    /**
     * Replaces the default listener set in the constructor; it must be called before the task
     * finishes, because onPostExecute reads and then clears this field.
     */
    public void setListener(CheckUpdateListener l) {
        mListener = l;
    }

    public interface CheckUpdateListener {
        void onUpdateChecked(Context context, boolean result, HashMap resultAppsCollection);
    }

    /**
     * Default handler for the result. It records the update count, badge and tip flags per device,
     * then tells TipsSetting listeners whether the check succeeded. Nothing is stored when the
     * host interface is unavailable, and that case reports false.
     */
    private CheckUpdateListener mUpdateCheckListener = new CheckUpdateListener() {
        @Override
        public void onUpdateChecked(Context context, boolean result, final HashMap resultAppsCollection) {
            final BaseHostManagerInterface baseHostManagerInterface = BaseHostManagerInterface.getObject();
            if (baseHostManagerInterface != null && baseHostManagerInterface.IsAvailable()) {
                if (result) {
                    final String deviceId = HostManagerUtils.getCurrentDeviceID(context);
                    // The checking time is recorded before the old per-device list file is cleared
                    // and rewritten below.
                    TipsSetting.changeCheckingTime(context, deviceId, result, "pmsharedprefernece", 1);
                    // Clears the previous run's package-to-version entries so that apps which no
                    // longer need an update do not linger.
                    HostManagerInterface.getInstance().clearPreference("updateAppList_tempfile");
                    SharedPreferences.Editor editor = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE).edit();
                    // A successful check with no updatable apps switches the tip and badge off and
                    // stores a count of 0. This branch returns early, so the notification depends
                    // on whether the commit succeeded.
                    if (resultAppsCollection == null || resultAppsCollection.isEmpty()) {
                        HostManagerInterface.getInstance().logging(TAG, "GetUpdateAppListForNonSamsung , update List is empty.");
                        HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId, "bnr_hm_shared_preference", "app_update_tip_app_count_show", String.valueOf(0));
                        editor.putBoolean("app_update_tip_show", false);
                        editor.putBoolean("update_badge_flag", false);
                        if (editor.commit()) {
                            TipsSetting.notifyAllListener(result);
                        } else {
                            TipsSetting.notifyAllListener(false);
                        }
                        return;
                    } else {
                        Set<Map.Entry<String, WatchAppInfo>> appListEntrySet = resultAppsCollection.entrySet();
                        Iterator<Map.Entry<String, WatchAppInfo>> iterator = appListEntrySet.iterator();
                        // With exactly one app, its package name is also saved for the tip text.
                        // Its iterator.next() call consumes the only entry, so the while loop
                        // below then writes nothing more. With two or more apps this block is
                        // skipped and the loop writes every entry.
                        if (appListEntrySet.size() == 1) {
                            if (iterator.hasNext()) {
                                Map.Entry<String, WatchAppInfo> alwaysSingleEntry = iterator.next();
                                WatchAppInfo alwaysSingleAppInfo = alwaysSingleEntry.getValue();
                                editor.putString("app_update_app_name", alwaysSingleAppInfo.getmPackageName());
                                HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId, "updateAppList_tempfile", alwaysSingleAppInfo.getmPackageName(), alwaysSingleAppInfo.getVersionName());
                            }
                        }
                        // The count comes from the entry set size, e.g. three updatable apps store
                        // the string "3", no matter which branch wrote the list entries.
                        HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId, "bnr_hm_shared_preference", "app_update_tip_app_count_show", String.valueOf(appListEntrySet.size()));
                        editor.putBoolean("app_update_tip_show", true);
                        editor.putBoolean("update_badge_flag", true);
                        while (iterator.hasNext()) {
                            Map.Entry<String, WatchAppInfo> entry = iterator.next();
                            WatchAppInfo appInfo = entry.getValue();
                            HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId, "updateAppList_tempfile", appInfo.getmPackageName(), appInfo.getVersionName());
                            HostManagerInterface.getInstance().logging(TAG, "GetUpdateAppListForNonSamsung :" + appInfo.getmPackageName());
                        }
                        // Written asynchronously with apply. Unlike the empty case, the later
                        // notification here ignores whether the write succeeded.
                        editor.apply();
                    }
                } else {
                    HostManagerInterface.getInstance().logging(TAG, "GetUpdateAppListForNonSamsung failed.");
                }
                // Reached both after a successful non-empty check and after a failed one, so
                // listeners get the raw task result.
                TipsSetting.notifyAllListener(result);
            } else {
                TipsSetting.notifyAllListener(false);
            }
        }
    };

    /**
     * Installs mUpdateCheckListener as the default callback. The context is kept for file paths,
     * preferences and display metrics during the background run.
     */
    public GetUpdateAppListForNonSamsung(Context context) {
        mContext = context;
        this.setListener(mUpdateCheckListener);
    }

    /**
     * Runs off the main thread. getPreLoadorPostloadAppsList re-reads the XML lists from storage
     * on each of its two calls. The boolean result only reflects whether the reply could be
     * parsed.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        Log.d(TAG, "doInBackground starts");
        // The thread is renamed for the length of the task and set back before returning, since
        // AsyncTask reuses pool threads.
        Thread.currentThread().setName("AST:PLG:getUpdateAppListTask");
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        HashMap<String, WatchAppInfo> preLoadApps = getPreLoadorPostloadAppsList(PRELOAD_TYPE, mContext, deviceId);
        HashMap<String, WatchAppInfo> postLoadApps = getPreLoadorPostloadAppsList(POSTLOAD_TYPE, mContext, deviceId);
        boolean res = doConnection(preLoadApps, postLoadApps);

        Log.d(TAG, "doInBackground ends, res [" + res + "]");
        Thread.currentThread().setName("AST:PLG");
        return res;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Log.d(TAG, "onPostExecute [" + result + "]");
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.onUpdateChecked(mContext, result, mResultAppsCollection);
            mListener = null;
        } else {
            Log.d(TAG, "listener is null, can not notify parent");
        }
    }

    /**
     * Builds the request body lazily inside PostClient's content callback, which supplies the
     * carrier mcc and mnc. After connect returns, it parses the file at the same path that
     * getResponseFilename reports.
     */
    private boolean doConnection(HashMap<String, WatchAppInfo> preLoadApps, HashMap<String, WatchAppInfo> postLoadApps) {
        Log.d(TAG, "doConnection starts");

        final HashMap<String, WatchAppInfo> finalPreLoadApps = preLoadApps;
        final HashMap<String, WatchAppInfo> finalPostLoadApps = postLoadApps;
        final String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        PostClient client = new PostClient("https://vas.samsungapps.com/stub/gearAppUpdateCheck.as", mContext, new PostClient.IContent() {
            @Override
            public String getContent(String mcc, String mnc) {
                // The request body is the URL-encoded query string of the parameters, with no
                // leading '?'.
                return getContentApplicationUpdateCheckPOST(deviceId, finalPreLoadApps, finalPostLoadApps, mcc, mnc).build().getEncodedQuery();
            }

            @Override
            public String getResponseFilename() {
                return mContext.getFilesDir().getAbsolutePath() + File.separator + HostManagerUtils.getAddressPath(mContext, true) + GetUpdateAppListForNonSamsung.TEMP_XML_FILE;
            }
        });

        client.connect();

        boolean res = parseResponse();

        Log.d(TAG, "doConnection ends [" + res + "]");
        return res;
    }

    /**
     * Streams the reply with a pull parser and gathers appId, resultCode, versionName and
     * versionCode text. Each closing appInfo tag hands the gathered values to addToResult and
     * resets them, so a field missing from one entry does not carry over to the next. XML or I/O
     * errors, including a missing reply file, make the result false, but results added before the
     * error are kept.
     */
    private boolean parseResponse() {
        Log.d(TAG, "parseResponse");
        boolean res = true;
        String appId = "", resultCode = "", versionName = "", versionCode = "";
        int eventType;
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(mContext.getFilesDir().getAbsolutePath() + File.separator + HostManagerUtils.getAddressPath(mContext, true) + TEMP_XML_FILE));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, null);
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("appId".equalsIgnoreCase(name)) {
                        // Advances onto the element's text; if the element is empty the next event
                        // is not TEXT and the value stays as it was.
                        eventType = parser.next();
                        if (eventType == XmlPullParser.TEXT) {
                            appId = parser.getText();
                        }
                    }
                    if ("resultCode".equalsIgnoreCase(name)) {
                        eventType = parser.next();
                        if (eventType == XmlPullParser.TEXT) {
                            resultCode = parser.getText();
                        }
                    }
                    if ("versionName".equalsIgnoreCase(name)) {
                        eventType = parser.next();
                        if (eventType == XmlPullParser.TEXT) {
                            versionName = parser.getText();
                        }
                    }
                    if ("versionCode".equalsIgnoreCase(name)) {
                        eventType = parser.next();
                        if (eventType == XmlPullParser.TEXT) {
                            versionCode = parser.getText();
                        }
                    }
                    // Only steps past the message text; its content is not used.
                    if ("resultMsg".equalsIgnoreCase(name)) {
                        eventType = parser.next();
                    }
                }
                // Also tested when the event just reached by an inner next() call is the end tag,
                // so that an appInfo closing right after a text node is still handled.
                if (eventType==XmlPullParser.END_TAG && "appInfo".equalsIgnoreCase(parser.getName())) {
                    // resultCode and versionName are trimmed before use; appId and versionCode are
                    // passed as read.
                    addToResult(appId, Integer.parseInt(resultCode.trim()), versionName.trim(), versionCode);
                    appId = "";
                    resultCode = "";
                    versionName = "";
                    versionCode = "";
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            Log.d(TAG, "xml parsing error.");
            e.printStackTrace();
            res = false;
        } catch (IOException e1) {
            Log.d(TAG, "IOException xml parsing error.");
            e1.printStackTrace();
            res = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "parseResponce res [" + res + "]");
        return res;
    }

    /**
     * Both types read the full installed map from getInstalledAppInfo. The preload type filters it
     * by the PreLoad flag, while the postload type copies every entry, preloaded ones included. A
     * null installed map yields an empty map, never null.
     */
    private static HashMap<String, WatchAppInfo> getPreLoadorPostloadAppsList(int preLoadPostloadType, Context mContext, String deviceId) {
        Log.d(TAG, "getPreLoadorPostloadAppsList() PreloadorPostloadtype=" + preLoadPostloadType);
        HashMap<String, WatchAppInfo> allAppsMap = getInstalledAppInfo(mContext, deviceId);
        HashMap<String, WatchAppInfo> appsMap = new HashMap<>();
        if (allAppsMap == null) {
            return appsMap;
        }
        WatchAppInfo appInfo;
        for (Map.Entry<String, WatchAppInfo> entry : allAppsMap.entrySet()) {
            appInfo = entry.getValue();
            if (preLoadPostloadType == PRELOAD_TYPE && appInfo.getPreloadStatus()) {
                appsMap.put(appInfo.getmPackageName(), appInfo);
                Log.d(TAG, "getPreLoadorPostloadAppsList() preloadType :" + appInfo.getmPackageName());
            }
            if (preLoadPostloadType == POSTLOAD_TYPE) {
                appsMap.put(appInfo.getmPackageName(), appInfo);
                Log.d(TAG, "getPreLoadorPostloadAppsList() postloadType :" + appInfo.getmPackageName());
            }
        }
        return appsMap;
    }

    /**
     * Reads up to five XML lists (clocks, apps, fonts, TTS, IME) from the encrypted files dir
     * under the device address path and model folder. It merges every item with a non-empty
     * PackageName into one map keyed by package. It returns null when the context is null, the
     * model is unknown, or none of the files exist. A parse error keeps whatever items were read
     * before it.
     */
    public static HashMap<String, WatchAppInfo> getInstalledAppInfo(Context appContext, String deviceId) {
        Log.d(TAG, "Read apps info at connection time.");
        HashMap<String, WatchAppInfo> installedAppsMap = null;
        if (appContext != null) {
            String deviceType = HostManagerUtils.getGearModelName(deviceId);
            Log.d(TAG, "getInstalledAppInfo deviceType" + deviceType);
            // Falls back to the model saved in the bnr_deviceinfo preferences when the lookup by
            // device id gives nothing.
            if (TextUtils.isEmpty(deviceType)) {
                deviceType = appContext.getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE).getString("MODEL", null);
                Log.d(TAG, "getInstalledAppInfo deviceType" + deviceType);
            }
            if (!TextUtils.isEmpty(deviceType)) {
                String encryptPath = FileEncryptionUtils.getEncryptionContext(appContext).getFilesDir().getAbsolutePath();
                final String FILENAME_CLOCK_LIST = encryptPath + File.separator + HostManagerUtils.getAddressPath(appContext, true) + deviceType + File.separator + "clocklist.xml";
                final String FILENAME_APP_LIST = encryptPath + File.separator + HostManagerUtils.getAddressPath(appContext, true) + deviceType + File.separator + "wapplist.xml";
                final String FILENAME_FONT_LIST = encryptPath + File.separator + HostManagerUtils.getAddressPath(appContext, true) + deviceType + File.separator + "fontlist.xml";
                final String FILENAME_TTS_LIST = encryptPath + File.separator + HostManagerUtils.getAddressPath(appContext, true) + deviceType + File.separator + "ttslist.xml";
                final String FILENAME_IME_LIST = encryptPath + File.separator + HostManagerUtils.getAddressPath(appContext, true) + deviceType + File.separator + "imelist.xml";

                // Files are opened up front so that the finally block can close each of them,
                // whether parsing ends normally or with an error.
                ArrayList<FileInputStream> xmlInputs = new ArrayList<FileInputStream>();
                int inputCount = 0;
                try {
                    File f = new File(FILENAME_CLOCK_LIST);
                    if (f.exists() && f.isFile()) {
                        xmlInputs.add(new FileInputStream(FILENAME_CLOCK_LIST));
                    } else {
                        Log.d(TAG, "clocklist.xml doesn't exist.");
                    }
                    f = new File(FILENAME_APP_LIST);
                    if (f.exists() && f.isFile()) {
                        xmlInputs.add(new FileInputStream(FILENAME_APP_LIST));
                    } else {
                        Log.d(TAG, "wapplist.xml doesn't exist.");
                    }
                    f = new File(FILENAME_FONT_LIST);
                    if (f.exists() && f.isFile()) {
                        xmlInputs.add(new FileInputStream(FILENAME_FONT_LIST));
                    } else {
                        Log.d(TAG, "fontlist.xml doesn't exist.");
                    }
                    f = new File(FILENAME_TTS_LIST);
                    if (f.exists() && f.isFile()) {
                        xmlInputs.add(new FileInputStream(FILENAME_TTS_LIST));
                    } else {
                        Log.d(TAG, "ttslist.xml doesn't exist.");
                    }
                    f = new File(FILENAME_IME_LIST);
                    if (f.exists() && f.isFile()) {
                        xmlInputs.add(new FileInputStream(FILENAME_IME_LIST));
                    } else {
                        Log.d(TAG, "imelist.xml doesn't exist.");
                    }
                    inputCount = xmlInputs.size();
                    if (inputCount > 0) {
                        // The map is created only when at least one file exists. So a file with no
                        // items still yields an empty map rather than null.
                        installedAppsMap = new HashMap<>();
                        XmlPullParser parser = Xml.newPullParser();
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                        // Files are parsed in the order clock, app, font, TTS, IME, and the same
                        // parser is reused via setInput. A package listed in more than one file
                        // keeps the entry from the later file.
                        for (int i = 0; i < inputCount; i++) {
                            parser.setInput(xmlInputs.get(i), null);
                            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                int eventType = parser.getEventType();
                                if (eventType == XmlPullParser.START_TAG) {
                                    Log.d(TAG, "parser.getEventType() = " + eventType);
                                    String itemTag = parser.getName();
                                    if (itemTag != null && itemTag.equals("item")) {
                                        String appName = null;
                                        String packageName = null;
                                        String curVersionName = null;
                                        String className = null;
                                        boolean bPreLoad = false;
                                        // Reads child elements until the matching item end tag.
                                        // nextText reads up to each child's end tag, and unknown
                                        // children are skipped. PreLoad is true only for the text
                                        // "true" in any case; anything else gives false.
                                        while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                            if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                                                break;
                                            }
                                            if (parser.getEventType() == XmlPullParser.START_TAG) {
                                                itemTag = parser.getName();
                                                if (itemTag.equals("AppName")) {
                                                    appName = parser.nextText().trim();
                                                } else if (itemTag.equals("PackageName")) {
                                                    packageName = parser.nextText().trim();
                                                } else if (itemTag.equals("Version")) {
                                                    curVersionName = parser.nextText().trim();
                                                } else if (itemTag.equals("PreLoad")) {
                                                    bPreLoad = Boolean.parseBoolean(parser.nextText().trim());
                                                } else if (itemTag.equals("ClassName")) {
                                                    className = parser.nextText().trim();
                                                }
                                            }
                                        }
                                        if (packageName != null && !packageName.isEmpty()) {
                                            Log.d(TAG, appName + ": Preloaded = " + bPreLoad);
                                            installedAppsMap.put(packageName, new WatchAppInfo(appName, curVersionName, packageName, bPreLoad, className));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "Nothing to parse; No input.");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e1) {
                    e1.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                } finally {
                    int size = xmlInputs.size();
                    for (int i = 0; i < size; i++) {
                        final FileInputStream f = xmlInputs.get(i);
                        try {
                            f.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    xmlInputs.clear();
                }
            } else {
                Log.d(TAG, "Invalid device type; can't get installed app info.");
            }
            if (installedAppsMap != null) {
                Log.d(TAG, "Installed App count: " + installedAppsMap.size());
            } else {
                Log.d(TAG, "Empty lists.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }

        return installedAppsMap;
    }

    /**
     * Only result code 2 counts as an update. For such a reply the stored WatchAppInfo takes the
     * server's version name and an app name looked up from the local lists. The preload flag is
     * false and the class name is null. Other codes are just logged. A repeated package overwrites
     * the earlier entry.
     */
    private void addToResult(String packageName, int resultCode, String versionName, String versionCode) {
        if (resultCode == 2) {
            Log.d(TAG, "addToResult package [" + packageName + "], resultCode [" + resultCode + "], version [" + versionName + "], versionCode [" + versionCode + "]");
            // This re-reads and parses all local XML lists for every matching package, and the
            // name is null if the package is not found locally.
            String name = getAppNameFromPackageName(packageName);
            Log.d(TAG, "addToResult appName:" + name);
            WatchAppInfo resultApp = new WatchAppInfo(name, versionName, packageName, false, null);
            if (mResultAppsCollection == null) {
                mResultAppsCollection = new HashMap<>();
            }
            mResultAppsCollection.put(packageName, resultApp);
        } else {
            Log.d(TAG, "ignoring package [" + packageName + "]");
        }
    }

    /**
     * Serializes apps as package@version pairs joined by ':', e.g. two apps give "p1@v1:p2@v2",
     * with each version passed through PMUtils.changeWGTVersionFormat. The order follows HashMap
     * iteration. A null map gives "" and an empty map also gives "".
     */
    private static String convertCollectionToStringWithVersion(HashMap<String, WatchAppInfo> apps) {
        if (apps == null) {
            return "";
        }
        Iterator<Map.Entry<String, WatchAppInfo>> iterator = apps.entrySet().iterator();
        StringBuilder res = new StringBuilder();
        while (iterator.hasNext()) {
            WatchAppInfo appInfo = iterator.next().getValue();
            if (res.length() > 0) {
                res.append(":");
            }
            res.append(appInfo.getmPackageName());
            res.append("@");
            res.append(PMUtils.changeWGTVersionFormat(appInfo.getVersionName()));
        }
        String app_list = res.toString();
        Log.d(TAG, "convertCollectionToStringWithVersion ends [" + app_list + "]");
        return app_list;
    }

    /**
     * The hash is computed over the postload list string, the exact value sent as appInfo. The CSC
     * falls back to "ETC" when it is missing or empty.
     */
    private Map<String, String> getMapForUpdateCheck(String deviceId, HashMap<String, WatchAppInfo> preLoadApps, HashMap<String, WatchAppInfo> postLoadApps, String mcc, String mnc) {
        Map<String, String> params = new HashMap<String, String>();
        String app_list = convertCollectionToStringWithVersion(postLoadApps);
        String csc_val = SharedCommonUtils.getCSC(mContext);
        if (csc_val == null || csc_val.isEmpty()) {
            csc_val = "ETC";
        }
        params.put("appInfo", app_list);
        params.put("preloadAppInfo", convertCollectionToStringWithVersion(preLoadApps));
        params.put("deviceId", getDeviceModelFromDevice(deviceId));
        params.put("mcc", mcc);
        params.put("mnc", mnc);
        params.put("csc", csc_val);
        params.put("sdkVer", Integer.toString(Build.VERSION.SDK_INT));
        params.put("pd", "0");
        params.put("hashValue", createHashValueForAppinfo(app_list));
        params.put("gOSVersion", HostManagerUtils.getGearOSVersion(deviceId));
        params.put("loginType", "N");
        params.put("mode", "0");
        return params;
    }

    /**
     * Builds the device identifier as phone part, then '_', then the first 7 characters of the
     * stored watch model name. For example, a model name of ten characters is cut to seven. A null
     * watch model appears as the text "null" through string concatenation.
     */
    private String getDeviceModelFromDevice(String deviceId) {
        Log.d(TAG, "getDeviceModelFromDevice()");
        String width = "";
        String height = "";
        String gearModel = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (gearModel != null && gearModel.length() > 7) {
            gearModel = gearModel.substring(0, 7);
        }
        Log.d(TAG, "getDeviceModelFromDevice gearModel:" + gearModel);
        String result;
        if (SharedCommonUtils.isSamsungDevice()) {
            int endIdx = -1;
            String model = Build.MODEL;
            // A "SAMSUNG-" prefix is stripped only when something follows it, e.g. "SAMSUNG-ABC"
            // becomes "ABC". A model of exactly those 8 characters is kept whole.
            if (model.startsWith("SAMSUNG-") && 8 < model.length()) {
                endIdx = 8;
            }
            String deviceModel;
            if (endIdx == -1) {
                deviceModel = model;
            } else {
                deviceModel = model.substring(endIdx + 0, model.length());
            }
            result = deviceModel + "_" + gearModel;
        } else {
            // Other phones are identified by real screen size, including system bars, instead of
            // model name.
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            int deviceWidth = dm.widthPixels;
            int deviceHeight = dm.heightPixels;
            Log.d(TAG, "getDeviceModelFromDevice width and height of the device are:: " + deviceWidth + "x" + deviceHeight);
            // The resolution is reported as height x width
            width = String.valueOf(deviceHeight);
            height = String.valueOf(deviceWidth);
            // For example, a 1080 x 2340 portrait screen gives "2340x1080_" followed by the watch
            // model.
            result = width + "x" + height + "_" + gearModel;
        }
        Log.d(TAG, "getDeviceModelFromDevice(), res [" + result + "]");
        return result;
    }

    /**
     * Returns the Base64 SHA-1 of the app list with a fixed suffix appended, or null if SHA-1 is
     * unavailable. Base64.DEFAULT ends the text with a newline, which the trim removes.
     */
    private String createHashValueForAppinfo(String app_list) {
        String hashedText = null;
        String tempText = app_list + "GALAXYAPPSAPI";
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (messageDigest != null) {
            try {
                // In ISO-8859-1 each char encodes to one byte, so the string length equals the
                // byte count passed here.
                messageDigest.update(tempText.getBytes("iso-8859-1"), 0, tempText.length());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            byte[] sha1hash = messageDigest.digest();
            hashedText = new String(Base64.encode(sha1hash, Base64.DEFAULT));
            Log.d(TAG, "createHashValueForAppinfo() hashedText [" + hashedText + "]");
            hashedText = hashedText.trim();
            Log.d(TAG, "createHashValueForAppinfo() hashedText after trim [" + hashedText + "]");
        }
        return hashedText;
    }

    /**
     * Copies every parameter from getMapForUpdateCheck into a query-only Uri builder. The
     * parameter order follows HashMap iteration.
     */
    public Uri.Builder getContentApplicationUpdateCheckPOST(String deviceId, HashMap<String, WatchAppInfo> preLoadApps, HashMap<String, WatchAppInfo> postLoadApps, String mcc, String mnc) {

        Log.d(TAG, "getContentApplicationUpdateCheckPOST for device [" + deviceId + "]");
        Uri.Builder builder = new Uri.Builder();
        Map<String, String> params = getMapForUpdateCheck(deviceId, preLoadApps, postLoadApps, mcc, mnc);
        Set<String> keys = params.keySet();
        for (String key : keys) {
            builder.appendQueryParameter(key, params.get(key));
        }
        HostManagerInterface.getInstance().logging(TAG, "getContentApplicationUpdateCheckPOST result [" + builder.build().toString() + "]");
        return builder;
    }

    /**
     * Finds an app's display name by package in a fresh read of the installed lists for the
     * current device. It returns null when the lists cannot be read or the package is absent.
     */
    public String getAppNameFromPackageName(String packageName) {
        Log.d(TAG, "getAppNameFromPcakgeName packageName:" + packageName);
        HashMap<String, WatchAppInfo> appList = getInstalledAppInfo(mContext, HostManagerUtils.getCurrentDeviceID(mContext));
        if (appList != null) {
            Set<String> entry = appList.keySet();
            for (String appName : entry) {
                if (appName.equals(packageName)) {
                    WatchAppInfo app = appList.get(appName);
                    Log.d(TAG, "getAppNameFromPcakgeName appName:" + app.getAppName());
                    return app.getAppName();
                }
            }
        }
        return null;
    }
}
