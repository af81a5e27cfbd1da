package com.samsung.android.hostmanager.pm;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GearPackageManager extends PackageManager {
    private static final String TAG = new StringBuilder().append("PM::").append(GearPackageManager.class.getSimpleName()).toString();
    private Context mContext;

    @Override
    public void updateEntriesInInstalledWgtOnly() {
        Log.d(TAG, "updateEntriesInInstalledWgtOnly()");
        WearableDeviceFactory factoryInstance = WearableDeviceFactory.getInstance();
        String connectedDevId = factoryInstance.getConnectedDeviceIdByType("Gear");
        // The model name is read before the context is guaranteed non-null, so it uses whatever
        // mContext holds at this point. It prefixes every preference file name below, which keeps
        // each watch model's records in separate files.
        String modelName = PrefUtils.getPreferenceWithFilename(this.mContext, connectedDevId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (this.mContext == null) {
            this.mContext = HMApplication.getAppContext();
        }
        if (this.mContext != null) {
            HashMap<String, WatchAppInfo> xmlList = getInstalledAppInfo();
            if (xmlList != null) {
                Log.d(TAG, new StringBuilder().append("xmlList size :").append(xmlList.size()).toString());
            } else {
                Log.d(TAG, "xmlList size is null");
            }
            if (xmlList == null || xmlList.isEmpty()) {
                Log.d(TAG, "updateEntriesInInstalledWgtOnly(), Unable to get installed app info or, empty list.");
                return;
            }
            Set<Map.Entry<String, WatchAppInfo>> entrySet = xmlList.entrySet();
            HashSet<String> apkBInstalledList = new HashSet<>();
            // Fills the set with every package that already has an "_appId" key in the wgt-only
            // preferences. Entries are removed from it as the watch list confirms them, so
            // whatever remains after the loop is treated as gone from the watch.
            setAllBPackageList(apkBInstalledList);
            // All writes go through this single editor and are committed together by apply() at
            // the end. Nothing is persisted if the method returns early.
            SharedPreferences.Editor mEditor = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(new StringBuilder().append(modelName).append("_").append("bnr_installed_wgt_only_app").toString(), 0).edit();
            SharedPreferences mPrefs = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(new StringBuilder().append(modelName).append("_").append("bnr_installed_clock_app").toString(), 0);
            SharedPreferences mPrefsWapp = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(new StringBuilder().append(modelName).append("_").append("bnr_installed_wapp_app").toString(), 0);
            SharedPreferences mPrefsFont = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(new StringBuilder().append(modelName).append("_").append("bnr_installed_font_app").toString(), 0);
            SharedPreferences mPrefsTTSapp = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(new StringBuilder().append(modelName).append("_").append("bnr_installed_tts_app").toString(), 0);
            SharedPreferences mPrefsIMEapp = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(new StringBuilder().append(modelName).append("_").append("bnr_installed_ime_app").toString(), 0);
            for (Map.Entry<String, WatchAppInfo> entry : entrySet) {
                // Entries with a null or empty key are skipped. An entry with a null value is also
                // ignored later, so neither kind is written or counted as present.
                if (!(entry == null || TextUtils.isEmpty(entry.getKey()))) {
                    String packageName = entry.getKey();
                    WatchAppInfo info = entry.getValue();
                    // This opens the same file as mEditor, so it reads values committed by earlier
                    // runs. Pending edits from this loop are not visible here.
                    SharedPreferences appPrefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(new StringBuilder().append(modelName).append("_").append("bnr_installed_wgt_only_app").toString(), 0);
                    String oldUpdateVersion = appPrefs.getString(new StringBuilder().append(packageName).append("_appUpdateVersion").toString(), null);
                    boolean isBInstalledPackage = apkBInstalledList.contains(packageName);
                    Log.d(TAG, new StringBuilder().append(info).append(", entryStatus = ").append(isBInstalledPackage).toString());
                    if (info != null) {
                        String version_name = info.getVersionName();
                        if (isBInstalledPackage) {
                            String appUpdateVersion = changeWGTVersionFormat(version_name);
                            // If an "_appUpdateVersion" key was stored earlier, only the update
                            // keys are refreshed and the original "_appVersion"/"_appVersionName"
                            // stay as they were. Otherwise the base version keys are written.
                            if (oldUpdateVersion != null) {
                                mEditor.putString(new StringBuilder().append(packageName).append("_appUpdateVersion").toString(), appUpdateVersion);
                                mEditor.putString(new StringBuilder().append(packageName).append("_appUpdateVersionName").toString(), version_name);
                            } else {
                                mEditor.putString(new StringBuilder().append(packageName).append("_appVersionName").toString(), version_name);
                                mEditor.putString(new StringBuilder().append(packageName).append("_appVersion").toString(), appUpdateVersion);
                            }
                            // Marks the package as still present on the watch, so the removal pass
                            // below leaves its keys alone.
                            apkBInstalledList.remove(packageName);
                        } else {
                            String appUpdateVersion = changeWGTVersionFormat(version_name);
                            String label = info.getAppName();
                            String appId;
                            if (label == null) {
                                // Without a label the package name forms the id. With a label,
                                // spaces are stripped, so "My Clock" becomes ".../MyClock".
                                appId = new StringBuilder().append("http://yourdomain/").append(packageName).toString();
                            } else {
                                appId = new StringBuilder().append("http://yourdomain/").append(label.replaceAll(" ", "")).toString();
                            }
                            boolean isPreload = info.getPreloadStatus();
                            // Host-side companion package, if one is recorded for this watch app
                            String clockpackagename = null;
                            // "empty" is the sentinel for "no companion recorded". The first
                            // non-sentinel value wins, in the order clock, wapp, font, TTS, IME.
                            String clockpackagename1 = mPrefs.getString(packageName, "empty");
                            String wAppPackageName1 = mPrefsWapp.getString(packageName, "empty");
                            String fontPackageName1 = mPrefsFont.getString(packageName, "empty");
                            String ttsapppackagename1 = mPrefsTTSapp.getString(packageName, "empty");
                            String imeApppackagename1 = mPrefsIMEapp.getString(packageName, "empty");
                            if (!clockpackagename1.equals("empty")) {
                                clockpackagename = clockpackagename1;
                            } else if (!wAppPackageName1.equals("empty")) {
                                clockpackagename = wAppPackageName1;
                            } else if (!fontPackageName1.equals("empty")) {
                                clockpackagename = fontPackageName1;
                            } else if (!ttsapppackagename1.equals("empty")) {
                                clockpackagename = ttsapppackagename1;
                            } else if (!imeApppackagename1.equals("empty")) {
                                clockpackagename = imeApppackagename1;
                            }
                            // A full entry is written only when no companion package is recorded
                            // or the recorded one is not installed on this device. Watch apps that
                            // have an installed host-side companion get no wgt-only entry.
                            if (clockpackagename == null || !CommonUtils.isInstalledApplication(this.mContext, clockpackagename)) {
                                mEditor.putString(new StringBuilder().append(packageName).append("_appId").toString(), appId);
                                mEditor.putString(new StringBuilder().append(packageName).append("_appVersionName").toString(), version_name);
                                mEditor.putString(new StringBuilder().append(packageName).append("_appVersion").toString(), appUpdateVersion);
                                mEditor.putString(new StringBuilder().append(packageName).append("_installedAppName").toString(), label);
                                // Preloaded apps are stored as not new with preload 1. Everything
                                // else is stored as new with preload 0.
                                if (isPreload) {
                                    mEditor.putBoolean(new StringBuilder().append(packageName).append("_isNew").toString(), false);
                                    mEditor.putInt(new StringBuilder().append(packageName).append("_preload").toString(), 1);
                                } else {
                                    mEditor.putBoolean(new StringBuilder().append(packageName).append("_isNew").toString(), true);
                                    mEditor.putInt(new StringBuilder().append(packageName).append("_preload").toString(), 0);
                                }
                            }
                        }
                    }
                }
            }
            // Packages left here had an "_appId" in the preferences but were not in the watch's
            // installed list during this run.
            int bInstalledPackageSize = apkBInstalledList.size();
            if (bInstalledPackageSize > 0) {
                for (String apkName : apkBInstalledList) {
                    // Packages listed under "packageName" in dummy_apk_installed keep their keys
                    // even though the watch did not report them.
                    SharedPreferences pendingPrefs = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences("dummy_apk_installed", 0);
                    Set<String> pendingSet = pendingPrefs.getStringSet("packageName", new HashSet<>());
                    // Every per-package key is dropped, including "_previous_preload", which this
                    // method never writes.
                    if (!pendingSet.contains(apkName)) {
                        Log.d(TAG, new StringBuilder().append("updateEntriesInInstalledWgtOnly(), ").append(apkName).append(" is no more installed on watch side.").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_appId").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_isNew").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_appVersion").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_appVersionName").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_installedAppName").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_preload").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_previous_preload").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_appUpdateVersion").toString());
                        mEditor.remove(new StringBuilder().append(apkName).append("_appUpdateVersionName").toString());
                    }
                }
            }
            // apply() writes asynchronously, so a read made right after this call through a new
            // SharedPreferences instance of the same file may not see the result yet.
            mEditor.apply();
            return;
        }
        Log.d(TAG, "updateEntriesInInstalledWgtOnly(), HMApplication context is null.");
    }

    /**
     * Adds each package name that has an "_appId" string entry in the wgt-only preference XML to
     * bPackageList. If the context is null, the file is missing, or parsing fails, the set is left
     * as it was.
     */
    private void setAllBPackageList(HashSet<String> bPackageList) {
        Log.d(TAG, new StringBuilder().append("setAllBPackageList(").append(bPackageList).append(")").toString());
        String connectedDevId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(this.mContext, connectedDevId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (this.mContext == null) {
            this.mContext = HMApplication.getAppContext();
        }
        if (this.mContext != null) {
            String parentInternalDir = FileEncryptionUtils.getEncryptionContext(this.mContext).getFilesDir().getAbsolutePath();
            // Strip the trailing "/files" to reach the app data directory holding shared_prefs
            String internalFilePath = new StringBuilder().append(parentInternalDir.substring(0, parentInternalDir.length() - 6)).append(File.separator).append("shared_prefs").append(File.separator).append(modelName).append("_").append("bnr_installed_wgt_only_app").append(".xml").toString();
            File appInfoFile = new File(internalFilePath);
            if (appInfoFile == null || !appInfoFile.exists()) {
                Log.d(TAG, new StringBuilder().append("setAllBPackageList(), ").append(appInfoFile.getAbsolutePath()).append(" is invalid input source.").toString());
                return;
            }
            Throwable th;
            InputStream inputSource = null;
            try {
                inputSource = new BufferedInputStream(new FileInputStream(appInfoFile));
                // Only the first <map> element is used. A file with no <map> makes item(0) null,
                // and the cast-then-call below would throw.
                NodeList nodelist = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputSource).getElementsByTagName("map");
                Element map = (Element) nodelist.item(0);
                NodeList appNodelist = map.getElementsByTagName("string");
                int appNodelistLength = appNodelist.getLength();
                Log.d(TAG, new StringBuilder().append("setAllBPackageList(), String entries count = ").append(appNodelistLength).toString());
                for (int i = 0; i < appNodelistLength; i++) {
                    String appFlag = ((Element) appNodelist.item(i)).getAttribute("name");
                    Log.d(TAG, new StringBuilder().append("setAllBPackageList(), appFlag: ").append(appFlag).toString());
                    if (appFlag != null && appFlag.endsWith("_appId")) {
                        // The name is cut at the last "_appId", so "a.b_appId" gives "a.b" even if
                        // the package name itself contains "_appId".
                        bPackageList.add(appFlag.substring(0, appFlag.lastIndexOf("_appId")));
                    }
                }
                if (inputSource != null) {
                    try {
                        inputSource.close();
                    } catch (IOException e) {
                        Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e.getMessage()).toString());
                    }
                }
            } catch (ParserConfigurationException e2) {
                Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e2.getMessage()).toString());
                if (inputSource != null) {
                    try {
                        inputSource.close();
                    } catch (IOException e3) {
                        Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e3.getMessage()).toString());
                    }
                }
            } catch (SAXException e4) {
                Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e4.getMessage()).toString());
                if (inputSource != null) {
                    try {
                        inputSource.close();
                    } catch (IOException e5) {
                        Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e5.getMessage()).toString());
                    }
                }
            } catch (IOException e6) {
                Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e6.getMessage()).toString());
                if (inputSource != null) {
                    try {
                        inputSource.close();
                    } catch (IOException e7) {
                        Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e7.getMessage()).toString());
                    }
                }
            } catch (DOMException e8) {
                Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e8.getMessage()).toString());
                if (inputSource != null) {
                    try {
                        inputSource.close();
                    } catch (IOException e9) {
                        Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e9.getMessage()).toString());
                    }
                }
            } catch (IllegalArgumentException e10) {
                Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e10.getMessage()).toString());
                if (inputSource != null) {
                    try {
                        inputSource.close();
                    } catch (IOException e11) {
                        Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e11.getMessage()).toString());
                    }
                }
            } catch (Throwable th2) {
                th = th2;
                if (inputSource != null) {
                    try {
                        inputSource.close();
                    } catch (IOException e12) {
                        Log.e(TAG, new StringBuilder().append("setAllBPackageList(), ").append(e12.getMessage()).toString());
                    }
                }
                throw rethrow$(th);
            }
        } else {
            Log.d(TAG, "setAllBPackageList(), HMApplication context is null.");
        }
    }

    /**
     * Maps a package type to the list files it covers. Type 0 means all five lists, and 1 to 5
     * each select a single list. Any other value returns a one-element array holding null, not an
     * empty array.
     */
    private String[] getPathsByPackageType(int packageType) {
        String[] fileList = null;
        switch (packageType) {
            case 0:
                fileList = new String[]{"clocklist.xml", "wapplist.xml", "fontlist.xml", "ttslist.xml", "imelist.xml"};
                break;
            case 1:
                fileList = new String[]{"clocklist.xml"};
                break;
            case 2:
                fileList = new String[]{"wapplist.xml"};
                break;
            case 3:
                fileList = new String[]{"fontlist.xml"};
                break;
            case 4:
                fileList = new String[]{"ttslist.xml"};
                break;
            case 5:
                fileList = new String[]{"imelist.xml"};
                break;
            default:
                fileList = new String[1];
                break;
        }
        Log.d(TAG, new StringBuilder().append("getPathsByPackageType, result [").append(Arrays.toString(fileList)).append("] for packageType [").append(packageType).append("]").toString());
        return fileList;
    }

    @Override
    public HashMap<String, WatchAppInfo> getInstalledAppInfo() {
        return getInstalledAppInfo(0);
    }
}
