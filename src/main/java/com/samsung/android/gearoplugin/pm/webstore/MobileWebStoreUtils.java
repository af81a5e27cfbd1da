/*
 * Bridges the phone-side web store page and the connected watch. It opens the store screens and
 * builds the store URLs from a MobileWebStoreConfig. It reads the watch's installed-app XML lists
 * into package summaries. It also handles the custom-scheme URIs the page fires, each keyed by its
 * host name. Replies to the page go back as "javascript:" strings through the one static
 * WebStoreEventListener, so a listener must be registered first or those replies are dropped. All
 * state is static: the listener, the signing flag and the constants, so every caller shares them.
 */
package com.samsung.android.gearoplugin.pm.webstore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.webstore.activity.MobileWebStoreDetailedPageActivity;
import com.samsung.android.gearoplugin.pm.webstore.activity.WebStoreAdditionalWebViewActivity;
import com.samsung.android.gearoplugin.pm.webstore.activity.WebStoreWebViewActivity;
import com.samsung.android.gearoplugin.pm.webstore.listener.WebStoreEventListener;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.pm.WatchAppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds only static members and is never instantiated. Every method reads or writes process-wide
 * state through the shared listener and HostManagerInterface.getInstance().
 */
public class MobileWebStoreUtils {
    private static final String TAG = MobileWebStoreUtils.class.getSimpleName();
    /**
     * Relative path made of the test folder name, the platform separator and "test_config.txt".
     * The forward reference works because TEST_WEB_STORE_FOLDER is a compile-time constant inlined
     * here.
     */
    public static final String PARAMETERS_FILE_LOCAL_PATH = MobileWebStoreUtils.TEST_WEB_STORE_FOLDER + File.separator+"test_config.txt";

    public static final String TEST_WEB_STORE_FOLDER = "test_web_store";
    public static final String WEBSTORE_IMAGEFILE_NAME = "webstore_imagefile_name.png";
    /**
     * Process-wide flag that is public and mutable. It is written through setProgressSignning,
     * which also logs each change.
     */
    public static boolean signingInProgress = false;

    /**
     * 0 -> Main page of the app (s2Main) => PreLoad page type will points to Main Page
     * 1 -> Detail page of the App (productDetail)
     * 2 -> Seller Details of the App (sellerDetail)
     * 3 -> Content Detail of the App(productSet)
     * 4 -> Category details of App (category)
     */
    public static final int PRELOAD_TYPE = 0;
    public static final int POSTLOAD_TYPE = 1;
    public static final int SELLER_TYPE = 2;
    public static final int CONTENT_TYPE = 3;
    public static final int CATEGORY_TYPE = 4;
    /**
     * MAIN_TYPE and DETAIL_TYPE reuse the values of PRELOAD_TYPE and POSTLOAD_TYPE, so a switch
     * cannot tell them apart.
     */
    public static final int MAIN_TYPE = 0;
    public static final int DETAIL_TYPE = 1;

    /**
     * URI host names matched exactly, and case-sensitively, by the switch in getHostInfoInUri.
     * HOST_DOWNLOAD and HOST_PERMISSIONS have no case there; they reach
     * executeSetPermissionOrDownload through the default branch, which compares them ignoring
     * case.
     */
    private static final String HOST_MAINPAGE = "MainPage";
    private static final String HOST_PERMISSIONS = "Permissions";
    private static final String HOST_DOWNLOAD = "Download";
    private static final String HOST_DETAILED_PAGE = "Details";
    private static final String CLOSE_STORE = "CloseStore";
    private static final String OPEN_BROWSER_URL = "OpenBrowser";
    private static final String OPEN_SECOND_WEBVIEW = "OpenWebview";
    private static final String CLOSE_SECOND_WEBVIEW = "CloseWebview";
    private static final String SIGN_OUT = "SignOut";
    private static final String GET_GEAR_BINARY_VERSION = "GetGearBinaryVersion";
    private static final String OPEN_OR_APPLY_GEARAPP = "OpenOrApplyGearApp";
    private static final String GET_GEARAPP_INFO_LIST = "GetGearAppInfoList";
    private static final String UNINTALL_GEARAPP = "UninstallGearApp";
    private static final String GET_SUPPORT_FEATURE_LIST = "GetSupportFeatureList";
    public static final int ACCESS_TOKEN_TIMEOUT = 20000;
    /**
     * File names looked up inside the per-device folder that getInstalledAppInfo builds.
     */
    private static final String XML_CLOCKLIST = "clocklist.xml";
    private static final String XML_WAPPLIST = "wapplist.xml";
    private static final String XML_WIDGETLIST = "widgetlist.xml";
    private static final String XML_FONTLIST = "fontlist.xml";
    private static final String XML_TTSLIST = "ttslist.xml";
    private static final String XML_IMELIST = "imelist.xml";
    private static final String XML_SETTINGS_RESULT = "settings_result.xml";
    /**
     * The single sink for every javascript reply built here. When it is null, sendFeatureList,
     * sendGearAppInfoList and sendGearBinaryInfo finish silently without telling the page.
     */
    private static WebStoreEventListener mWebStoreEventListener;
    private static final String BNR_INSTALLED_WGT_ONLY_APP = "bnr_installed_wgt_only_app";
    public static WebStoreEventListener getWebStoreEventListener() {
        return mWebStoreEventListener;
    }

    public static void setWebStoreEventListener(WebStoreEventListener webStoreEventListener) {
        MobileWebStoreUtils.mWebStoreEventListener = webStoreEventListener;
    }

    /**
     * Needs network connectivity; offline, it only shows a long toast and starts nothing. The
     * config is wrapped as parcelable "config" inside a Bundle stored under extra "bundle", so the
     * activity must unwrap both levels. FLAG_ACTIVITY_NEW_TASK is required because the context may
     * not be an Activity.
     */
    public static void openWebStoreForNonSamsung(Context context, MobileWebStoreConfig config) {
        Log.d(TAG,"open openWebStoreForNonSamsung()");
        if(HostManagerUtils.getConnectivityStatus(context)) {
            Log.d(TAG,"Launching WebView for mobile web store");
            Intent intent = new Intent(context, WebStoreWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle args = new Bundle();
            args.putParcelable("config", config);
            intent.putExtra("bundle", args);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.no_network_message),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only writer of signingInProgress here. It logs the new value before storing it.
     */
    public static void setProgressSignning(boolean progressSignning) {
        Log.d(TAG, "setProgressSignning [" + progressSignning + "]");
        MobileWebStoreUtils.signingInProgress = progressSignning;
    }

    /**
     * Builds "<longer side>x<shorter side>_<model>" from the real display size, for example
     * 1080x2220 portrait gives "2220x1080_<model>". It returns null when no model name is found
     * for deviceId. If the reflective call fails, both sides stay 0 and the result is
     * "0x0_<model>".
     */
    public static String getDeviceModelFromDevice(Context context, String deviceId) {
        Log.d(TAG,"getDeviceModelFromDevice()");
        String nullableString = null;
        int x = 0;
        int y = 0;
        try {
            Point realSize = new Point();
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // getRealSize is reached through reflection, so a missing method lands in the
            // NoSuchMethodException catch below rather than failing at link time.
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            x = realSize.x;
            y = realSize.y;

            // Larger dimension first
            if(x < y) {
                int zx = x;
                x = y;
                y = zx;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"getSize2 = "+x+"x"+y);
        // Only the model lookup decides between null and a value; the size part is always present,
        // even if it is 0x0.
        String gearModelNumber = HostManagerUtils.getGearModelName(context,deviceId);
        if(gearModelNumber != null) {
            Log.d(TAG, "getDeviceModelFromDevice gearModel:" + gearModelNumber);
            return x + "x" + y+"_"+gearModelNumber;
        }
        return  nullableString;
    }

    /**
     * The "\\A" delimiter matches only at the start of input, so one next() call returns the whole
     * stream as UTF-8 text. An empty stream returns "".
     */
    public static String convertHttpStreamToString(InputStream is) {
        Scanner scanner = new Scanner(is,"UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /**
     * Any type other than PRELOAD_TYPE (0) yields the post-load list. Returns null only when no
     * app list could be read at all, and "" when the lists exist but hold no app of the requested
     * kind.
     */
    public static String getPreLoadorPostloadAppsList(int PreloadorPostloadtype,Context context, String deviceId) {
        Log.d(TAG,"getPreLoadorPostloadAppsList() PreloadorPostloadtype="+PreloadorPostloadtype);

        HashMap<String, WatchAppInfo> watchAppInfoHashMap = getInstalledAppInfo(context, deviceId);
        if(watchAppInfoHashMap != null) {
            return buildAppList(watchAppInfoHashMap, PreloadorPostloadtype);
        }
        return null;
    }

    /**
     * Builds a map from package name to WatchAppInfo out of the watch's app XML lists. It returns
     * null when context is null, no device type is known or none of the files exists. If a parse
     * error stops the loop, the entries parsed so far are still returned. Every stream opened here
     * is closed in the finally block.
     */
    public static HashMap<String, WatchAppInfo> getInstalledAppInfo(Context context, String deviceID) {
        Log.d(TAG, "Read apps info at connection time.");
        int parsedCount = 0;

        HashMap<String, WatchAppInfo> mInstalledMap = null;
        ArrayList<FileInputStream> fisList = new ArrayList<FileInputStream>();
        if (context != null) {
            String deviceType = HostManagerUtils.getGearModelName(deviceID);
            Log.d(TAG, "getInstalledAppInfo deviceType" + deviceType);
            // If no model name is known for the device ID, it falls back to the "MODEL" value
            // saved in the "bnr_deviceinfo" preferences.
            if(TextUtils.isEmpty(deviceType)){
                SharedPreferences deviceInfoPreference = context.getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
                deviceType = deviceInfoPreference.getString("MODEL", null);
                Log.d(TAG, "getInstalledAppInfo deviceType" + deviceType);
            }
            if (deviceType == null || TextUtils.isEmpty(deviceType)) {
                Log.d(TAG, "Invalid device type; can't get installed app info.");
            } else {
                // Folder layout is <filesDir>/<address path><deviceType>/. The address path comes
                // from HostManagerUtils, so its own trailing separator is taken from that helper.
                String RootDeviceFolderPath = context.getFilesDir().getAbsolutePath() + File.separator +
                           HostManagerUtils.getAddressPath(context, true) + deviceType + File.separator;

                String strClockPath = RootDeviceFolderPath + XML_CLOCKLIST;
                String strWappPath = RootDeviceFolderPath + XML_WAPPLIST;
                String strFontPath = RootDeviceFolderPath + XML_FONTLIST;
                String strTtsPath = RootDeviceFolderPath + XML_TTSLIST;
                String strImePath = RootDeviceFolderPath + XML_IMELIST;

                try {
                    File Clock = new File(strClockPath);
                    File wAppList = new File(strWappPath);
                    File ImeList = new File(strImePath);
                    File TtsList = new File(strTtsPath);
                    File FontList = new File(strFontPath);

                    // Each missing file is only logged and skipped. Files are queued in the order
                    // clock, wapp, font, tts, ime, and that order decides which entry wins when
                    // two files list the same package.
                    if (!Clock.exists() || !Clock.isFile()) {
                        Log.d(TAG, "clocklist.xml doesn't exist.");
                    } else {
                        fisList.add(new FileInputStream(strClockPath));
                    }

                    if (!wAppList.exists() || !wAppList.isFile()) {
                        Log.d(TAG, "wapplist.xml doesn't exist.");
                    } else {
                        fisList.add(new FileInputStream(strWappPath));
                    }

                    if (!FontList.exists() || !FontList.isFile()) {
                        Log.d(TAG, "fontlist.xml doesn't exist.");
                    } else {
                        fisList.add(new FileInputStream(strFontPath));
                    }

                    if (!TtsList.exists() || !TtsList.isFile()) {
                        Log.d(TAG, "ttslist.xml doesn't exist.");
                    } else {
                        fisList.add(new FileInputStream(strTtsPath));
                    }

                    if (!ImeList.exists() || !ImeList.isFile()) {
                        Log.d(TAG, "imelist.xml doesn't exist.");
                    } else {
                        fisList.add(new FileInputStream(strImePath));
                    }

                    // All existing files are opened before any parsing, so a FileNotFoundException
                    // here happens before the map is created and the method returns null.
                    parsedCount = fisList.size();
                    if (parsedCount > 0) {
                        mInstalledMap = new HashMap<String, WatchAppInfo>();

                        XmlPullParser parser = Xml.newPullParser();
                        // Namespace processing is off, so getName() returns the raw tag text,
                        // which is matched literally below.
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                        String appName = null;
                        String packageName = null;
                        String version = null;
                        String className = null;
                        boolean isPreloaded = false;
                        // One parser is reused by resetting its input per stream. Because the map
                        // is keyed by package name, a package found in a later file replaces the
                        // earlier entry.
                        for (int i = 0; i < parsedCount; ++i) {
                            parser.setInput(fisList.get(i), null);

                            // Check whether event type comes up to the end of document
                            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                int eventType = parser.getEventType();
                                switch (eventType) {
                                    case XmlPullParser.START_TAG:
                                        Log.d(TAG,"parser.getEventType() = "+eventType);
                                        String startName = parser.getName();
                                        // Fields are reset per item, so a child tag missing from
                                        // one item never inherits the value from the item before
                                        // it.
                                        if ((startName != null) && startName.equals("item")) {
                                            appName = null;
                                            packageName = null;
                                            version = null;
                                            className = null;
                                            isPreloaded = false;

                                            // Reads the children of one item until its closing
                                            // "item" tag. Unknown child tags are ignored, and
                                            // nextText() moves the parser past each text element
                                            // it reads.
                                            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                                if (parser.getEventType() == XmlPullParser.END_TAG &&
                                                        parser.getName().equals("item")) {
                                                    break;
                                                }
                                                if (parser.getEventType() == XmlPullParser.START_TAG) {
                                                    String tagname = parser.getName();
                                                    if (tagname.equals("AppName")) {
                                                        appName = parser.nextText().trim();
                                                    } else if (tagname.equals("PackageName")) {
                                                        packageName = parser.nextText().trim();
                                                    } else if (tagname.equals("Version")) {
                                                        version = parser.nextText().trim();
                                                    } else if (tagname.equals("PreLoad")) {
                                                        // Boolean.parseBoolean gives true only for "true" in
                                                        // any letter case; a missing, empty or other PreLoad
                                                        // value counts as not preloaded.
                                                        isPreloaded = Boolean.parseBoolean(parser.nextText().trim());
                                                    } else if (tagname.equals("ClassName")) {
                                                        className = parser.nextText().trim();
                                                    }
                                                }
                                            }
                                            // Items without a non-empty PackageName are dropped,
                                            // because the package name is the map key.
                                            if (packageName != null && !packageName.isEmpty()) {
                                                Log.d(TAG, appName + ": Preloaded = " + isPreloaded);
                                                mInstalledMap.put(packageName, new WatchAppInfo(appName, version,
                                                        packageName, isPreloaded, className));
                                            }
                                        }
                                        break;
                                }//end switch

                            }//end while

                        }
                    } else {
                        Log.d(TAG, "Nothing to parse; No input.");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether parsing succeeded or not. Each close failure is caught on its
                    // own, so one failure never leaves the later streams open.
                    int size = fisList.size();
                    for (int i = 0; i < size; i++) {
                        FileInputStream is = fisList.get(i);
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    fisList.clear();
                }
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }

        if (mInstalledMap != null) {
            Log.d(TAG, "Installed App count: " + mInstalledMap.size());

        } else {
            Log.d(TAG, "Empty lists.");
        }
        // The caller gets null in the failure cases above, but an empty map when the files exist
        // and contain no valid items.
        return mInstalledMap;
    }
    /**
     * Builds the preloaded or post-loaded app list as entries of
     * package@version@wgtVersion@flag joined by "||".
     */

    private static String buildAppList(HashMap<String, WatchAppInfo> installedMap,int preloadPostloadtype) {
        // Entries come out in HashMap iteration order, so the order of apps in the string is not
        // stable between calls.
        Log.d(TAG, "buildAppList inside:: "+preloadPostloadtype);
        Set<Map.Entry<String, WatchAppInfo>> appEntries = installedMap.entrySet();
        Iterator<Map.Entry<String, WatchAppInfo>> appEntriesIter = appEntries.iterator();
        StringBuilder appListPreload = new StringBuilder();
        StringBuilder appListPostload = new StringBuilder();
        while (appEntriesIter.hasNext()) {
            Map.Entry<String, WatchAppInfo> entry = appEntriesIter.next();
            WatchAppInfo app = entry.getValue();
            // The trailing flag is "0" for preloaded apps and "1" for the others. The third field
            // is the version passed through PMUtils.changeWGTVersionFormat.
            if(app.getPreloadStatus() == true){
                Log.d(TAG, "app name for true preload status:: "+app.getAppName());
                appListPreload.append("||")
                        .append(app.getmPackageName())
                        .append("@")
                        .append(app.getVersionName())
                        .append("@")
                        .append(PMUtils.changeWGTVersionFormat(app.getVersionName()))
                        .append("@")
                        .append("0");//preload is true for this conditon Ex. "||com.samsung.android.geargpssport@1.2.2@1.1.2.2@0
            }else {
                Log.d(TAG, "app name for false preload status:: " + app.getAppName());
                appListPostload.append("||")
                        .append(app.getmPackageName())
                        .append("@")
                        .append(app.getVersionName())
                        .append("@")
                        .append(PMUtils.changeWGTVersionFormat(app.getVersionName()))
                        .append("@")
                        .append("1");
            }
        }
        // Each entry starts with "||", so dropping the first two characters removes only the
        // leading separator. For example, "||a@1@x@0||b@2@y@0" becomes "a@1@x@0||b@2@y@0". A
        // builder shorter than 2 characters can only be empty, which gives "".
        if(preloadPostloadtype == PRELOAD_TYPE) {//this is for preload apps list
            if(appListPreload.toString().length()<2){
                Log.d(TAG,"app;ist is not synced yet. So returning empty string for preload");
                return "";
            }else {
                return appListPreload.toString().substring(2, appListPreload.toString().length());
            }
        }else{//this is for postload apps list
            if(appListPostload.toString().length()<2){
                Log.d(TAG,"app;ist is not synced yet. So returning empty string for PostLoad");
                return "";
            }
            return appListPostload.toString().substring(2, appListPostload.toString().length());
        }
    }

    /**
     * Parses the entrance response into JSON and stores its cID on the config. It then fills
     * either the debug URL or the main page URL. A null stream does nothing.
     */
    public static void getCIDfromresonse(InputStream inputStream, Context context, String deviceID,
                                         MobileWebStoreConfig config) {
        Log.d(TAG,"getCIDfromresonse()");
        if(inputStream!=null) {
            try {
                JSONObject json = null;
                String strResponse = MobileWebStoreUtils.convertHttpStreamToString(inputStream);
                Log.d(TAG,"getCIDfromresonse() response for entrance API response strResponse:"+strResponse);
                json = new JSONObject(strResponse);

                // getString throws JSONException when a key is missing. That includes returnCode
                // or errorCode, which are only logged, so any missing key leaves the CID unset and
                // skips both URL builders.
                String returnCode = json.getString("returnCode");
                String errorCode = json.getString("errorCode");
                String CID = json.getString("cID");
                config.setCID(CID);
                Log.d(TAG,"getCIDfromresonse return Code:"+returnCode);
                Log.d(TAG,"getCIDfromresonse errorCode :"+errorCode);
                Log.d(TAG,"getCIDfromresonse CID:"+config.getCID());
                Log.d(TAG,"getCIDfromresonse fromWhere:"+config.getFromWhere());
                // Only the exact string "debug" from getFromWhere selects debug mode; any other
                // value, including null, takes the normal main-page path.
                if("debug".equals(config.getFromWhere())) {
                    openDebugMode(config, deviceID);
                } else {
                    SendCIDresponseToWebStore(config, context, deviceID);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the config into the getMain.as URL stored back as the main page URL. The query part is
     * added only when a CID is present; without one, the bare base URL remains.
     */
    public static void SendCIDresponseToWebStore(MobileWebStoreConfig config, Context context, String deviceID){
        Log.d(TAG,"SendCIDresponseToWebStore CID:"+config.getCID());
        // When no domain has been set, it falls back to the "web_store_Domain" value saved for
        // this device in the "bnr_hm_shared_preference" file.
        if(config.getURLLink() == null) {
            config.setURLLink(HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID,
                    "bnr_hm_shared_preference", "web_store_Domain"));
        }
        // Always overwrites any earlier main page URL with the bare base, so calling this twice
        // does not stack query strings.
        config.setMainPageURL("https://"+config.getURLLink()+"/main/getMain.as");
        String Url = config.getMainPageURL();
        if(DEBUGGABLE(context)) {
            Log.d(TAG, "SendCIDresponseToWebStore getMain.as mainPageURL :" + config.getMainPageURL());
            Log.d(TAG, "SendCIDresponseToWebStore getMain.as CID :" + config.getCID());
            Log.d(TAG, "SendCIDresponseToWebStore getMain.as ProductID :" + config.getProductID());
            Log.d(TAG, "SendCIDresponseToWebStore getMain.as AppID :" + config.getAppID());
            Log.d(TAG, "SendCIDresponseToWebStore getMain.as referID :" + config.getReferID());
            Log.d(TAG, "SendCIDresponseToWebStore getMain.as CategoryID :" + config.getCategoryID());
            Log.d(TAG, "SendCIDresponseToWebStore getMain.as Target :" + config.getTarget());
        }
        // Values are appended as they are, without URL encoding. Example: CID "c1", productID
        // "p9", categoryID "k2" gives ".../main/getMain.as?cID=c1&productID=p9&categoryID=k2".
        if(config != null && config.getCID() != null) {
            Url = Url + "?cID=";
            Url = Url + config.getCID();
            if(config.getProductID() != null) {
                Url = Url + "&productID=";
                Url = Url + config.getProductID();
            }
            // appID is sent only when productID is absent, so productID takes priority when both
            // are set.
            if(config.getAppID() != null && config.getProductID() == null) {
                Url = Url + "&appID=";
                Url = Url + config.getAppID();
            }
            if(config.getReferID() != null) {
                Url = Url + "&referID=";
                Url = Url + config.getReferID();
            }
            if(config.getCategoryID() != null) {
                Url = Url + "&categoryID=";
                Url = Url + config.getCategoryID();
            }
            if(config.getType() != null) {
                Url = Url + "&type=";
                Url = Url + config.getType();
            }
            if(config.getTarget() != null) {
                Url = Url + "&target=";
                Url = Url + config.getTarget();
            }
            if(config.getSellerId() != null) {
                Url = Url + "&sellerId=";
                Url = Url + config.getSellerId();
            }
            if(config.getBrandId() != null) {
                Url = Url + "&brandId=";
                Url = Url + config.getBrandId();
            }
            // Stores the URL with its query on the config, replacing the bare base set earlier.
            config.setMainPageURL(Url);
        }
    }

    /**
     * Debug-mode counterpart of SendCIDresponseToWebStore. It uses the same domain fallback but
     * targets getCache.as, with cID as the only parameter.
     */
    private static void openDebugMode(MobileWebStoreConfig config, String deviceID) {
        Log.d(TAG,"SendCIDresponseToWebStore CID:"+config.getCID());
        if(config.getURLLink() == null) {
            config.setURLLink(HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID,
                    "bnr_hm_shared_preference", "web_store_Domain"));
        }
        // Always resets the debug URL first, so the "?cID=" suffix below is never appended twice.
        config.setDebugModePageURL("https://"+config.getURLLink()+"/api/getCache.as");
        if(config.getCID() != null) {
            config.setDebugModePageURL(config.getDebugModePageURL()+"?cID="+config.getCID());
        }
    }

    // SHA-1 hash of the DUID, Base64 encoded
    public static String createHashForDUID(String DUID) {
        // Returns null for null input or when SHA-1 is unavailable.
        Log.d(TAG,"createHashForDUID()");
        String strHashedResponse = null;

        if(DUID == null) {
            return strHashedResponse;
        }

        MessageDigest objMessageDigest = null;
        try {
            objMessageDigest = MessageDigest.getInstance("SHA-1"); //algorithm
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if(objMessageDigest != null) {
            try {
                // ISO-8859-1 maps every char to exactly one byte, so DUID.length() equals the byte
                // count and the whole string is hashed.
                objMessageDigest.update(DUID.getBytes("iso-8859-1"), 0, DUID.length());
                byte abc[] = objMessageDigest.digest();
                // The 20-byte SHA-1 digest encodes to 28 Base64 characters. Base64.DEFAULT also
                // adds a trailing newline, which callers receive as part of the string.
                strHashedResponse = new String(Base64.encodeToString(abc, Base64.DEFAULT));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        Log.d(TAG,"createHashForDUID() hashedText="+strHashedResponse);
        return strHashedResponse;
    }

    /**
     * Gates the verbose URL logging in SendCIDresponseToWebStore. A NoSuchMethodError raised
     * during the check is logged and treated as not debuggable.
     */
    public final static boolean DEBUGGABLE(Context context) {
        boolean result = false;
        try {
            result = isEngBuild(context);
        } catch (NoSuchMethodError e) {
            Log.v(TAG,e.toString());
        }
        return result;
    }

    /**
     * Decides from this app's own version name, not from the system build type.
     */
    public static boolean isEngBuild(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            String VerName = pi.versionName;
            Log.d(TAG, "GM Version :" + VerName);

            // The match is case-sensitive: "1.0.ENG" counts, "1.0.eng" does not, and a null
            // version name returns false.
            return VerName != null && VerName.contains("ENG");
        }
        return false;
    }

    /**
     * Dispatches a URI raised by the store page according to its host. A switch on a String throws
     * NullPointerException when the host is null, so callers must pass a URI that has a host.
     */
    public static void getHostInfoInUri(Context context, Uri mData) {
        Log.d(TAG, "getHostInfoInUri");
        String host = mData.getHost();
        Log.d(TAG, "host::" + host);
        // Matching is exact and case-sensitive. For example, "mainpage" would not reach
        // openMainPage and would go to the default branch instead.
        switch (host){
            case HOST_MAINPAGE:
                openMainPage(context);
                break;
            case CLOSE_STORE:
                closeStore();
                break;
            case OPEN_BROWSER_URL :
                setOpenBrowserUrl(context,mData);
                break;
            case HOST_DETAILED_PAGE:
                openDetailPage(context , mData);
                break;
            case OPEN_SECOND_WEBVIEW:
                openSecondWebview(context,mData);
                break;
            case CLOSE_SECOND_WEBVIEW:
                closeSecondWebview();
                break;
            case SIGN_OUT:
                setLoginInfo(context,null);
                break;
            case GET_GEAR_BINARY_VERSION:
                sendGearBinaryInfo(context);
                break;
            case OPEN_OR_APPLY_GEARAPP:
                executeApp(context,mData);
                break;
            case GET_GEARAPP_INFO_LIST:
                sendGearAppInfoList(context,mData);
                break;
            case UNINTALL_GEARAPP:
                uninstallApp(context, mData);
                break;
            case GET_SUPPORT_FEATURE_LIST:
                sendFeatureList();
                break;
            // Every unknown host, including Download and Permissions, goes here. Hosts matching
            // neither of those two are parsed there and then ignored.
            default:
                executeSetPermissionOrDownload(context,mData);
                break;
        }
    }

    // Features reported to the web store
    public static final String[] FEATURE_LIST = {
            "uninstall-gear-app",
            "open-or-apply-gear-app",
            "gear-app-info-list"
    };

    /**
     * Builds a quoted, comma-separated array literal. The current list gives
     * "setSupportFeatureList(['uninstall-gear-app','open-or-apply-gear-app','gear-app-info-list'])".
     * No comma follows the last element.
     */
    private static void sendFeatureList() {
        StringBuilder appendValue = new StringBuilder();
        for (int i=0;i<FEATURE_LIST.length;i++) {
            appendValue.append("'");
            appendValue.append(FEATURE_LIST[i]);
            appendValue.append("'");
            if (i != (FEATURE_LIST.length - 1)) {
                appendValue.append(",");
            }
        }
        Log.d(TAG,"sendFeatureList : "+appendValue.toString());
        if(getWebStoreEventListener() != null) {
            getWebStoreEventListener().getMainURLEvent("javascript:setSupportFeatureList(["+appendValue.toString()+"])");
        }
    }

    /**
     * Answers the page with version details for the requested packages, keeping the request order.
     * Requested packages that are not installed are silently left out.
     */
    private static void sendGearAppInfoList(Context context, Uri mData) {
        String deviceID = HostManagerUtils.getCurrentDeviceID(context);

        // The "packageNames" query value is split on the literal "||". A missing parameter makes
        // getQueryParameter return null, which fails at split, so the page must always send it.
        String feature[] = mData.getQueryParameter("packageNames").split("\\|\\|");
        HashMap<String, WatchAppInfo> watchAppInfoHashMap =
                MobileWebStoreUtils.getInstalledAppInfo(context, deviceID);
        StringBuilder appendValue = new StringBuilder();
        if (watchAppInfoHashMap != null) {
            // The installed map is keyed by package name, yet each requested name is found by a
            // linear scan; the break stops at the first match.
            for (int i = 0; i < feature.length; i++) {
                for (Map.Entry<String, WatchAppInfo> entry : watchAppInfoHashMap.entrySet()) {
                    WatchAppInfo app = entry.getValue();
                    if (app.getmPackageName().equals(feature[i])) {
                        String version = app.getVersionName();
                        // Same 0/1 convention as buildAppList: "0" means preloaded. The removable
                        // field is "Y" or "N" from HostManagerInterface, and executable is always
                        // "Y".
                        String preInstall = app.getPreloadStatus() ? "0" : "1";
                        String removable = HostManagerInterface.getInstance().isRemovable(feature[i]) ? "Y" : "N";
                        String executable = "Y";

                        appendValue.append("||")
                                .append(feature[i])
                                .append("@")
                                .append(version)
                                .append("@")
                                .append(PMUtils.changeWGTVersionFormat(version))
                                .append("@")
                                .append(preInstall)
                                .append("@")
                                .append(removable)
                                .append("@")
                                .append(executable);
                        break;
                    }
                }

            }
        }
        String sendInfo = null;
        // Strips the leading "||" as in buildAppList; an empty result is sent as ''.
        if(appendValue.toString().length()<2){
            sendInfo = "";
        } else {
            sendInfo = appendValue.toString().substring(2, appendValue.toString().length());
        }
        Log.d(TAG,"sendGearAppInfoList : "+sendInfo);
        if(getWebStoreEventListener() != null) {
            // The list is placed inside single quotes in the script, so the page receives it as
            // one string to split on "||" and "@".
            getWebStoreEventListener().getMainURLEvent("javascript:setGearAppInfoList('"+sendInfo+"')");
        }
    }

    /**
     * Forwards the "packageName" query value to HostManagerInterface as it is, even when it is
     * null.
     */
    private static void executeApp(Context context, Uri mData) {
        String packageName = mData.getQueryParameter("packageName");
        Log.d(TAG, "executeApp :"+packageName);
        HostManagerInterface.getInstance().executeApp(packageName);
    }

    /**
     * The uninstall targets the currently selected device. The constant 9 is passed through as the
     * last argument.
     */
    private static void uninstallApp(Context context, Uri mData) {
        String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        String packageName = mData.getQueryParameter("packageName");
        Log.d(TAG, "uninstallApp :"+packageName);
        HostManagerInterface.getInstance().uninstallApp(deviceID, packageName, 9);
    }

    /**
     * Opens the launch activity of the host manager package. It marks the launch with
     * isFromPlugin=true and a null packageName extra.
     */
    private static void openMainPage(Context context) {
        Log.d(TAG, "Launching the gearoplugin MainPage");
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(HostManagerApplication.getTuhmPackageName());
        intent.putExtra("packageName", (String) null);
        intent.putExtra("isFromPlugin",true);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Relies on the activity's static instance, so it does nothing when the store activity is not
     * alive.
     */
    private static void closeStore() {
        Log.d(TAG, "close the WebStore.");
        WebStoreWebViewActivity webStoreWebViewActivity = WebStoreWebViewActivity.getInstance();
        if (webStoreWebViewActivity != null) {
            Log.d(TAG, "WebStoreWebViewActivity instance is not null. So Closing the WebStoreWebViewActivity");
            webStoreWebViewActivity.finish();
        }
    }

    /**
     * Hands the "url" query value to whatever app handles ACTION_VIEW for it; a missing parameter
     * is only logged.
     */
    private static void setOpenBrowserUrl(Context context, Uri mData) {
        Log.d(TAG, "setOpenBrowserUrl.");
        String url = mData.getQueryParameter("url");
        if (url != null) {

            Uri uri = Uri.parse(url);
            Log.d(TAG, "URL " + url);
            Intent intentBrowser = new Intent(Intent.ACTION_VIEW);
            intentBrowser.setData(uri);
            context.startActivity(intentBrowser);
        } else {
            Log.d(TAG, "Url is null");
        }
    }

    /**
     * Forwards the whole URI, including its query parameters, to the detail activity as the intent
     * data.
     */
    private static void openDetailPage(Context context, Uri mData) {
        Log.d(TAG, "openDetailPage() Uri : "+mData.toString());
        Intent intent = new Intent(context, MobileWebStoreDetailedPageActivity.class);
        intent.setData(mData);
        context.startActivity(intent);
    }

    /**
     * Opens the "url" query value in the separate WebStoreAdditionalWebViewActivity under extra
     * "URL". A missing parameter only logs.
     */
    private static void openSecondWebview(Context context,Uri mData) {
        String url = mData.getQueryParameter("url");
        Log.d(TAG,"OPEN_SECOND_WEBVIEW URL:"+url);
        if(url != null) {
            Intent intent = new Intent(context, WebStoreAdditionalWebViewActivity.class);
            intent.putExtra("URL",url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else{
            Log.d(TAG ,"OPEN_SECOND_WEBVIEW secondWebViewURL is null");
        }
    }

    /**
     * Like closeStore, it finishes the extra web view only when its static instance exists.
     */
    private static void closeSecondWebview() {
        WebStoreAdditionalWebViewActivity webStoreAdditionalWebViewActivity = WebStoreAdditionalWebViewActivity.getInstance();
        if(webStoreAdditionalWebViewActivity != null) {
            webStoreAdditionalWebViewActivity.finish();
        }
    }

    /**
     * Only tracks whether a token exists: null stores false under "login_condition", anything else
     * stores true. The token itself is not saved here.
     */
    public static void setLoginInfo(Context context,String accessToken) {
        Log.d(TAG,"setLoginInfo accessToken present : "+(accessToken != null));
        String deviceID = HostManagerUtils.getCurrentDeviceID(context);

        if (accessToken == null) {
            HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(deviceID,
                    "scs_pref_HM", "login_condition",
                    false);
        } else {
            HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(deviceID,
                    "scs_pref_HM", "login_condition",
                    true);
        }
        boolean loginValue = HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceID,
                "scs_pref_HM", "login_condition");
        Log.d(TAG, "setLoginInfo login_condition value : " + loginValue);
    }

    /**
     * Returns "" when there is no HostManagerInterface, no device info or an exception. It may
     * return null if the device info has no software version.
     */
    private static String getGearSwVersion(Context context) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        String sw_version = "";
        if(HostManagerInterface.getInstance() != null) {
            try {
                DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceId);
                if (deviceInfo == null) return sw_version;
                sw_version = deviceInfo.getSwVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "HostManagerInterface is null");
        }
        return sw_version;

    }

    /**
     * The version is placed inside single quotes in the script, so an empty version reaches the
     * page as ''.
     */
    private static void sendGearBinaryInfo(Context context) {
        String sw_version = getGearSwVersion(context);
        Log.d(TAG,"sendGearBinaryInfo ="+sw_version);

        if(getWebStoreEventListener() != null) {
            getWebStoreEventListener().getMainURLEvent("javascript:setGearBinaryVersion('"+sw_version+"')");
        }
    }

    /**
     * Handles Download and Permissions URIs by slicing the decoded URI text by hand instead of
     * reading named query parameters. Download hands off to DownloadIconForApp; Permissions
     * broadcasts an install-from-webstore intent.
     */
    private static void executeSetPermissionOrDownload(Context context, Uri mData) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);

        String data = "";
        try {
            // The whole URI, scheme and host included, is decoded. Index scanning below runs on
            // this decoded text, so encoded separators inside values become real ones.
            data = URLDecoder.decode(mData.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String scheme = mData.getScheme();
        String host = mData.getHost();
        Log.d(TAG, "Checking the value of data:: " + mData.toString());

        Log.d(TAG, "data_result:: " + data + " scheme:: " + scheme + " host:: " + host + " params:: " + mData.getQuery().toString());

        String getquerryParameter = mData.getQueryParameter("cID");
        Log.d(TAG, "getquerryParameter:: " + getquerryParameter);

        String strloginRequired = mData.getQueryParameter("loginRequired");
        Log.d(TAG, "strloginRequired::" + strloginRequired);

        String code = mData.getQueryParameter("code");
        Log.d(TAG, "code::" + code);

        String iconPath = mData.getQueryParameter("icon");
        String appName = mData.getQueryParameter("title");
        String appID = mData.getQueryParameter("appID");
        boolean loginRequired = false;

        // Both "true" and "expired" (any case) require login. "expired" also clears the stored
        // login flag through setLoginInfo.
        if(strloginRequired != null && strloginRequired.equalsIgnoreCase("true") ) {
            loginRequired = true;
        }else if (strloginRequired != null && strloginRequired.equalsIgnoreCase("expired") ) {
            loginRequired = true;
            setLoginInfo(context,null);
        }


        // One pass over the decoded text. first is the first '='. request_end_index is the first
        // "&s", or the end of the text. verIndex is the last "&v" seen, since it has no stop flag.
        int first = 0;
        boolean findFirst = true;
        int fileLenIndex = 0;
        int request_end_index = data.length();
        int verIndex = 0;
        boolean findFileLength = true;
        for (int j = 0; j < data.length(); j++) {
            if (data.charAt(j) == '=' && findFirst) {
                first = j;
                findFirst = false;
            }
            // fileLenIndex lands five characters past '&', and the file length is read from one
            // past that. For "&sabc=1234&ver=1", with '&' at j, fileLenIndex=j+5 is the '=' and
            // the substring up to verIndex is "1234".
            if (data.charAt(j) == '&' && data.charAt(j + 1) == 's' && findFileLength) {
                fileLenIndex = j + 5;
                findFileLength = false;
                request_end_index = j;

            }
            if (data.charAt(j) == '&' && data.charAt(j + 1) == 'v') {
                verIndex = j;
            }
        }
        // The request is everything after the first '=' up to the first "&s", so it only works
        // when that parameter comes first in the query.
        String request_string = data.substring(first + 1, request_end_index);
        Log.d(TAG, "substring == " + request_string + " start:: " + first + " end:: " + request_end_index);
        // Splitting on "||" is for logging only; the unsplit request_string is what gets passed
        // on.
        String[] sub = request_string.split("\\|\\|");
        for(String substring: sub) {
            Log.d(TAG, "substrings are:: " + substring);
        }
        // Host compared ignoring case here, although the dispatch switch only sent unmatched
        // hosts.
        if(host.equalsIgnoreCase(HOST_DOWNLOAD)) {
            Log.d(TAG, "Download url is :: " + request_string);
            // The length must sit between the "&s..." parameter and the last "&v". The
            // Integer.valueOf in the log line needs it to be a plain decimal integer.
            String fileLength = data.substring(fileLenIndex + 1, verIndex);
            Log.d(TAG, "appname = " + appName);
            Log.d(TAG, "fileLenth =" + Integer.valueOf(fileLength));
            DownloadIconForApp(context, iconPath, appID, fileLength, appName,request_string);
        }
        else if(host.equalsIgnoreCase(HOST_PERMISSIONS)) {
            Log.d(TAG, "permissions are :: " + request_string);
            Log.d(TAG, "CID is :" + getquerryParameter);
                Log.d(TAG, "Context = " + context);
                // The token and server URL are read only for logging; what the broadcast carries
                // is the presence of login, not the token itself.
                String accessTokenValue = HostManagerInterface.getInstance().getPreferenceWithFilename
                                                     (deviceId ,"scs_pref_HM",
                                                         "access_token");
                String aclValue = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId,
                        "scs_pref_HM", "api_server_url");

                Log.d(TAG, "Permissins: accessTokenValue present=" + (accessTokenValue != null));
                Log.d(TAG, "Permissins: aclValue=" + aclValue);

                Log.d(TAG, "accessTokenValue present for launching the signin activity" + (accessTokenValue != null));

                // isDownload=false marks this as a permissions request. The receiver gets the raw
                // request_string, the cID parameter, the loginRequired decision and the optional
                // "code" value.
                Intent signinIntent = new Intent();
                signinIntent.setAction("com.samsung.android.gearOplugin.ACTION_INSTALL_FROM_WEBSTORE");
                signinIntent.putExtra("isDownload",false);
                signinIntent.putExtra("PrivilageString",request_string);
                signinIntent.putExtra("CID",getquerryParameter);
                signinIntent.putExtra("loginRequired",loginRequired);
                signinIntent.putExtra("code", code);

                // Sent through BroadcastHelper instead of starting an activity, so the sign-in
                // flow is left to whichever component receives this action.
                BroadcastHelper.sendBroadcast(context, signinIntent);

            }
    }

    /**
     * Passes the app details to DownloadTask, with the icon URL given to execute as its only
     * argument.
     */
    private static void DownloadIconForApp(Context context,String icon, String appId, String length,
                                           String title,String url) {
        Log.d(TAG,"inside DownloadIconForApp() imageUrl="+icon);

        DownloadTask downloadTask = new DownloadTask(context, appId,length,title,url);
        downloadTask.execute(icon);
    }

    /**
     * Mirrors getGearSwVersion: "" when there is no interface, no device info or an exception, and
     * otherwise whatever getSerialNumber returns.
     */
    public static String getGearSerial(Context context){
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);

        String serial_Number = "";
        if(HostManagerInterface.getInstance() != null) {
            try {
                DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceId);
                if (deviceInfo == null) return serial_Number;
                serial_Number = deviceInfo.getSerialNumber();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "HostManagerInterface is null");
        }
        return serial_Number;
    }

    /**
     * Returns the primary locale in Locale.toString form, such as "en_US", or "" when context is
     * null.
     */
    public static String getDeviceLocale(Context context){
        if(context != null) {
            Locale locale;
            // From Android N, the configuration holds a locale list, so its first entry is taken
            // as the primary locale.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else{
                locale = context.getResources().getConfiguration().locale;
            }
            Log.d(TAG,"language : "+ locale.toString());
            return locale.toString();
        }else{
            Log.d(TAG,"context is null");
            return "";
        }
    }

    /**
     * The GMT Calendar only supplies the current instant. SimpleDateFormat formats it in the
     * default time zone, so the result is the device's own offset, such as "+0530" or "-0800".
     */
    public static String getTimeZoneOffset(){
        TimeZone tz = TimeZone.getTimeZone("GMT");
        Calendar calendar = Calendar.getInstance(tz, Locale.getDefault());
        Date currenTimeZone = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("Z", Locale.getDefault());
        return sdf.format(currenTimeZone);
    }

    /**
     * Builds the page-navigation script. PRELOAD_TYPE gives "movePageTo('s2Main')". The other
     * types give "movePageTo('<page>','<id>')", where the id comes from the matching config
     * getter.
     */
    public static String makeMoveToPageJavaScript(MobileWebStoreConfig config, int pageType) {
        String secondPageType = null;
        String fileId = null;
        StringBuilder strBuiler = new StringBuilder();
        switch (pageType)
        {
          case PRELOAD_TYPE : fileId = "s2Main";
                              break;
            case POSTLOAD_TYPE: fileId = config.getAppID();
                                secondPageType = "productDetail";
                                break;
            case SELLER_TYPE:   fileId = config.getSellerId();
                                secondPageType = "sellerDetail";
                                break;
            case  CONTENT_TYPE :fileId = config.getType();
                                secondPageType = "productSet";
                                break;
            case CATEGORY_TYPE: fileId = config.getCategoryID();
                                secondPageType = "category";
                                break;
        }

        // Any pageType outside 0 to 4 leaves both strings null, and StringBuilder writes them as
        // "movePageTo('null','null')".
        if(pageType == PRELOAD_TYPE){
            strBuiler.append("javascript:")
            .append("window.__actions.movePageTo('")
            .append(fileId)
            .append("')");
        }else{
            strBuiler.append("javascript:")
            .append("window.__actions.movePageTo('")
            .append(secondPageType)
            .append("','")
            .append(fileId)
            .append("')");
        }
        return strBuiler.toString();
    }

    /**
     * Accepts a string that either fully matches Patterns.WEB_URL or starts with "javascript". The
     * passed string must be non-null.
     */
    public static boolean isUrlValid(String passedURL){
        boolean isUrlValid = false;
        boolean isUrlScrpit = false ;
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(passedURL);
        isUrlValid = m.matches();
        // The prefix check is case-sensitive and ignores the rest of the string. For example,
        // "javascript:void(0)" passes even though it fails the URL pattern.
        if(passedURL.startsWith("javascript")){
            isUrlScrpit = true;
        }
        Log.d(TAG,"url valid :"+isUrlValid);
        Log.d(TAG,"url script :"+isUrlScrpit);
        if(isUrlValid || isUrlScrpit){
            return true;
        }
        return false;
    }
}
