package com.samsung.android.hostmanager.pm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Package manager for the connected "Gear" wearable: reads installed-app lists from
 * per-device-type XML files and handles uninstall bookkeeping kept in shared preferences.
 */
public class GearPackageManager extends PackageManager {
    private static final String TAG = "PM::" + GearPackageManager.class.getSimpleName();

    private String mDeviceId = null;

    private Context mContext;

    @Override
    public HashMap<String, WatchAppInfo> getInstalledAppInfo(int type) {
        Log.d(TAG, "Read apps info at connection time.");

        HashMap<String, WatchAppInfo> watchAppInfoList = null;

        // The context is filled lazily from the application, so the first call can succeed even
        // when none was set beforehand.
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            String connectedDeviceType = getDeviceType(connectedDeviceId);

            // Without a device type the directory holding the list files cannot be built, so
            // nothing is read and the result stays null.
            if(!TextUtils.isEmpty(connectedDeviceType)) {

                ArrayList<FileInputStream> allInput = new ArrayList<FileInputStream>();
                String listPath[] = getPathsByPackageType(type);

                // Missing list files are skipped rather than failing the whole read; only files
                // that open successfully take part in parsing.
                for (String str : listPath) {
                    final String path = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath()+
                            File.separator + connectedDeviceType + File.separator + str;

                    File file = new File(path);

                    if (file.exists() && file.isFile()) {
                        try {
                            allInput.add(new FileInputStream(path));
                            Log.d(TAG, path + " successfully added.");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d(TAG, path + " doesn't exist.");
                    }
                }

                // This lookup uses mDeviceId, which this class never assigns, not the
                // connectedDeviceId found above.
                ISetupManager setupmgr = ManagerUtils.getSetupMgr(mDeviceId);
                if (setupmgr != null) {
                    // Parsing runs while holding the setup manager's monitor, so it is serialized
                    // with other code that locks the same instance.
                    synchronized (setupmgr) {
                        try {
                            final int size = allInput.size();
                            Log.d(TAG, "getInstalledAppInfo() , size =" + size);

                            // A null result here means that none of the list files were present or
                            // could be opened; it is distinct from an empty map.
                            if(size <= 0) {
                                Log.d(TAG, "Nothing to parse; No input.");
                            } else {
                                watchAppInfoList = new HashMap<String, WatchAppInfo>();

                                // One parser is reused for all files; setInput resets it for each
                                // stream, and null lets the parser detect the encoding.
                                XmlPullParser parser = Xml.newPullParser();
                                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                                        false);

                                // All files go into one map keyed by package name, so a package
                                // listed in a later file replaces the entry from an earlier one.
                                for (int idx = 0; idx < size; idx++) {
                                    parser.setInput(allInput.get(idx), null);
                                    while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                        int eventType = parser.getEventType();
                                        if (eventType == XmlPullParser.START_TAG) {
                                            Log.d(TAG, "parser.getEventType() = " + eventType);
                                            String tagName = parser.getName();
                                            if (!tagName.equals("item")) {
                                                Log.d(TAG, "getInstalledAppInfo(), tagName :"
                                                        + tagName);
                                            }

                                            if ("item".equals(tagName)) {
                                                String APPNAME = null;
                                                String PACKAGENAME = null;
                                                String VERSION = null;
                                                boolean PRELOAD = false;
                                                String CLASSNAME = null;
                                                String IMAGE = null;
                                                // Child elements are read until the matching
                                                // </item>. Tags that are not recognised are ignored,
                                                // and any field that is absent stays null, or false
                                                // for PreLoad.
                                                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                                    if (parser.getEventType() == XmlPullParser.END_TAG
                                                            && parser.getName().equals("item")) {
                                                        break;
                                                    }
                                                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                                                        String getTagname = parser.getName();
                                                        if (getTagname.equals("AppName")) {
                                                            APPNAME = parser.nextText().trim();
                                                            Log.d(TAG,
                                                                    "getInstalledAppInfo(), appName :"
                                                                            + APPNAME);
                                                        } else if (getTagname.equals("PackageName")) {
                                                            PACKAGENAME = parser.nextText().trim();
                                                            Log.d(TAG,
                                                                    "getInstalledAppInfo(), packageName :"
                                                                            + PACKAGENAME);
                                                        } else if (getTagname.equals("Version")) {
                                                            VERSION = parser.nextText().trim();
                                                            Log.d(TAG,
                                                                    "getInstalledAppInfo(), Version :"
                                                                            + VERSION);
                                                        } else if (getTagname.equals("PreLoad")) {
                                                            // Boolean.parseBoolean gives true only for "true" in
                                                            // any letter case; any other text, including an
                                                            // empty value, gives false.
                                                            PRELOAD = Boolean.parseBoolean(parser
                                                                    .nextText().trim());
                                                        } else if (getTagname.equals("ClassName")) {
                                                            CLASSNAME = parser.nextText().trim();
                                                        } else if (getTagname.equals("ImageFileName")) {
                                                            IMAGE = parser.nextText().trim();
                                                        }
                                                    }
                                                }

                                                // Items without a package name are dropped because
                                                // the package name is the map key.
                                                if (PACKAGENAME != null && !PACKAGENAME.isEmpty()) {
                                                    Log.d(TAG, APPNAME + ": Preloaded = "
                                                            + PRELOAD);
                                                    WatchAppInfo watchAppInfo = new WatchAppInfo(
                                                            APPNAME, VERSION, PACKAGENAME, PRELOAD,
                                                            CLASSNAME, IMAGE);
                                                    watchAppInfoList.put(PACKAGENAME,
                                                            watchAppInfo);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (allInput != null) {
                                final int count = allInput.size();
                                for (int i = 0; i < count; i++) {
                                    FileInputStream inputStream = allInput.get(i);
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                allInput.clear();
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "setupManager is null.");
                }
            }else{
                Log.d(TAG,"Invalid device type; can't get installed app info.");
            }

            if(watchAppInfoList != null) Log.d(TAG,"Installed App count: " + watchAppInfoList.size());
            else Log.d(TAG,"Empty lists.");
        } else {
           Log.d(TAG,"HMApplication context is null.");
        }

        setAllInstalledGearPackages(watchAppInfoList);

        return watchAppInfoList;
    }

    @Override
    public boolean handleIfUninstallFromGearManager(String pkg) {
        Log.d(TAG, "handleIfUninstallFromGearManager("+pkg+")");

        String bPackageName = null;

        WearableDeviceFactory factory = WearableDeviceFactory.getInstance();
        String connectedDeviceId = factory.getConnectedDeviceIdByType("Gear");
        // This read uses mContext before the null check below, so on a first call it receives a
        // null context.
        String wdModelName = PrefUtils.getPreferenceWithFilename(mContext, connectedDeviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if(mContext != null) {
            Log.d(TAG, "No platform key check pref installed_clock_app, installed_wapp_app");
            // Each preference file name is the model name joined to a fixed suffix, so every
            // wearable model keeps its own set of records. For example, model "X" gives
            // "X_bnr_installed_clock_app".
            SharedPreferences shareprefClockProviderInstalled = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(wdModelName + "_" + "bnr_installed_clock_app", 0);
            SharedPreferences shareprefWappProviderInstalled = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(wdModelName + "_" + "bnr_installed_wapp_app", 0);
            SharedPreferences shareprefWFontProviderInstalled = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(wdModelName + "_" + "bnr_installed_font_app", 0);
            SharedPreferences shareprefTTSProviderInstalled = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(wdModelName + "_" + "bnr_installed_tts_app", 0);
            SharedPreferences shareprefIMEProviderInstalled = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(wdModelName + "_" + "bnr_installed_ime_app", 0);
            // "empty" is the sentinel default for "no record". A stored value of exactly "empty"
            // is treated the same as no record.
            String clockPkg = shareprefClockProviderInstalled.getString(pkg, "empty");
            String wapppkg = shareprefWappProviderInstalled.getString(pkg, "empty");
            String wFontpkg = shareprefWFontProviderInstalled.getString(pkg, "empty");
            String wTTSpkg = shareprefTTSProviderInstalled.getString(pkg, "empty");
            String wIMEpkg = shareprefIMEProviderInstalled.getString(pkg, "empty");

            // find the provider (B-side) package registered for the given package
            if (!clockPkg.equals("empty")) {
                bPackageName = clockPkg;
            } else if (!wapppkg.equals("empty")) {
                bPackageName = wapppkg;
            } else if (!wFontpkg.equals("empty")) {
                bPackageName = wFontpkg;
            }else if(!wTTSpkg.equals("empty")){
                bPackageName = wTTSpkg;
            }else if(!wIMEpkg.equals("empty")) {
                bPackageName = wIMEpkg;
            }

            if(bPackageName != null) {
                //check whether the uninstall was requested from Gear Manager
                SharedPreferences shareprefUninstalledFromWhere = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("uninstall_from_where", 0);
                SharedPreferences.Editor editorUninstainstalledFromWhere = shareprefUninstalledFromWhere.edit();
                // The stored int tells where the uninstall came from. Only 2, for the clock list,
                // and 3, for the wapp list, are cleaned up. Any other value still returns true
                // without changing any preferences.
                if (shareprefUninstalledFromWhere.contains(bPackageName)) {
                    Log.d(TAG, "Uninstall from Gear Manager case, removing shared pref entries");
                    int fromwhere = shareprefUninstalledFromWhere.getInt(bPackageName,0);
                    // Font, TTS and IME providers never reach a cleanup branch here, even though
                    // their record is used to find bPackageName.
                    if(fromwhere == 2) {
                            SharedPreferences.Editor editorClock = shareprefClockProviderInstalled.edit();
                            editorUninstainstalledFromWhere.remove(bPackageName);
                            editorUninstainstalledFromWhere.apply();

                            //remove package from installed_clock_app
                            editorClock.remove(bPackageName);
                            editorClock.remove(pkg);
                            // The master-app entries are keyed by the provider name with fixed
                            // suffixes. The reverse "_consumer_packagename" entry is keyed by the
                            // master package, so it is removed only when that master is known.
                            String masterAppPkg  = shareprefClockProviderInstalled.getString(bPackageName + "_master_app_packagename", "empty");
                            if(!masterAppPkg.equals("empty")) {
                                editorClock.remove(bPackageName + "_master_app_name");
                                editorClock.remove(bPackageName + "_slave_app_name");
                                editorClock.remove(bPackageName +"_master_app_packagename");
                                editorClock.remove(masterAppPkg +"_consumer_packagename");
                            }
                            // apply() writes asynchronously; the in-memory preferences are updated
                            // as soon as it returns.
                            editorClock.apply();
                            Log.d(TAG, "Updated pref installed_clock_app");

                            //notify UI of the uninstall result
                            SharedPreferences serviceChecker = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("bside_uninstall_finish_checker", 0);
                            // A provider that is still listed in the finish checker is reported
                            // with code 3, treated as failed. Otherwise code 1 is reported as
                            // success. Exactly one result is sent.
                            Set<String> uninstalls = serviceChecker.getStringSet("packageName", new HashSet<String>());
                            boolean uninstallFailed = false;

                            // The set returned by getStringSet is only read here, never changed,
                            // as the platform requires for that set.
                            Iterator<String> it = uninstalls.iterator();
                            while(it.hasNext()){
                                String pktName = it.next();
                                if(pktName.equals(bPackageName)){
                                    uninstallFailed = true;
                                    onClockUninstallResultReceived(bPackageName,3);
                                    break;
                                }
                            }

                            if(!uninstallFailed) {
                                Log.d(TAG, "Uninstall succeeded, notifying UI...");
                                onClockUninstallResultReceived(bPackageName, 1);
                            }
                    } else if(fromwhere == 3) {
                            SharedPreferences.Editor editorWapp = shareprefWappProviderInstalled.edit();
                            editorUninstainstalledFromWhere.remove(bPackageName);
                            editorUninstainstalledFromWhere.apply();

                        //remove package from installed_wapp_app
                        editorWapp.remove(bPackageName);
                        editorWapp.remove(pkg);
                        String masterAppPkg  = shareprefWappProviderInstalled.getString(bPackageName + "_master_app_packagename", "empty");
                        if(!masterAppPkg.equals("empty")) {
                            editorWapp.remove(bPackageName + "_master_app_name");
                            editorWapp.remove(bPackageName + "_slave_app_name");
                            editorWapp.remove(bPackageName +"_master_app_packagename");
                            editorWapp.remove(masterAppPkg +"_consumer_packagename");
                        }
                        editorWapp.apply();
                        Log.d(TAG, "Updated pref installed_wapp_app");

                        //notify UI of the uninstall result
                        SharedPreferences serviceChecker = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("bside_uninstall_finish_checker", 0);
                        Set<String> uninstalls = serviceChecker.getStringSet("packageName", new HashSet<String>());
                        boolean uninstallFailed = false;

                        Iterator<String> it = uninstalls.iterator();
                        while(it.hasNext()){
                            String pktName = it.next();
                            if(pktName.equals(bPackageName)){
                                uninstallFailed = true;
                                onWappUninstallResultReceived(bPackageName,3);
                                break;
                            }
                        }

                        if(!uninstallFailed) {
                            Log.d(TAG, "Uninstall succeeded, notifying UI...");
                            onWappUninstallResultReceived(bPackageName, 1);
                        }
                    }
                    else{
                        Log.d(TAG, "Not sure whether this case exist, if yes exceptional method is required.");
                    }

                    Log.d(TAG, "Provider uninstalled and shared prefs entry removed for bPackage: "+ bPackageName);

                    return true;
                }
                else
                    return false;
            }else{
                Log.d(TAG, "bPackageName is null.");
            }
        }else{
            Log.d(TAG, "HMApplication context is null, can't uninstall app.");
        }

        return false;
    }

    @Override
    public void restorePMBackup() {
        Log.d(TAG, "restorePMBackup");
        restoreAutoUpdateGearAppsSetting();
    }

}
