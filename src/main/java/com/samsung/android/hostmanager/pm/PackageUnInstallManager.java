/*
 * Cleans up the phone side after an app is removed from a connected wearable, and starts removal
 * of the matching phone-side provider app. A request from the wearable enters at
 * handleUninstallHostAppRequest, which records in the uninstall_from_where preferences which list
 * the package belongs to and then calls handleUninstallSuccess. handleWappsUninstallSuccess and
 * handleWappsUninstallFailure both branch on that recorded value, and a missing entry reads as 0,
 * which takes the reserved-uninstall path. The branches delete wgt and signature data through the
 * device's IPackageManager, strip per-model encrypted SharedPreferences, edit the per-device list
 * XML files in updateAppListOnUninstalled, and report back through Handler messages and
 * broadcasts. The shared state is the set of preference files keyed by package name, mainly
 * uninstall_from_where, bside_uninstall_finish_checker and the per-model installed-app files.
 */
package com.samsung.android.hostmanager.pm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.Msg;
import com.samsung.android.hostmanager.message.modules.PMMessage;
import com.samsung.android.hostmanager.model.IRepository;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.utils.WidgetUtils;
import com.samsung.android.hostmanager.wallpaper.WallpaperManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PackageUnInstallManager {

    /**
     * Log tag, which evaluates to "PM::PackageUnInstallManager" and is passed to every log call in
     * this class.
     */
    private static final String TAG = "PM::" + PackageUnInstallManager.class.getSimpleName();
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static PackageUnInstallManager instance = null;
    /**
     * Repository used only at the very end of handleWappsUninstallSuccess, to drop the backup
     * app-list data of the removed package. It lives as long as the singleton does.
     */
    private final IRepository mIRepository = new IRepository();

    /**
     * Returns the current instance of the PackageUnInstallManager
     */
    public static PackageUnInstallManager getInstance() {
        // Created on the first call and returned to every later caller, so all callers share one
        // instance and one mIRepository. The private constructor makes this the only way to obtain
        // an instance.
        if (instance == null)
            instance = new PackageUnInstallManager();
        return instance;
    }

    private PackageUnInstallManager() {

    }

    /**
     * Runs the success clean-up for bPackageName. Then, when a companion package is named, it asks
     * removeProviderApp to uninstall that companion, but only if CommonUtils confirms that
     * bPackageName is a consumer of it. Both steps share one try block, so an exception thrown by
     * handleWappsUninstallSuccess (for example a non-numeric update-tip count) skips the companion
     * step and is only printed.
     */
    public void handleUninstallSuccess(Handler installHandler, Handler iCMHandler,
                                       String bPackageName, String deviceId, boolean fromGear, String companion_packageName) {
        try {
            handleWappsUninstallSuccess(installHandler, iCMHandler, bPackageName, deviceId, fromGear);

            // The literal text "null" counts as no companion, the same as a real null. A companion
            // field read as "null" logs a line and skips the provider removal.
            if (companion_packageName != null && !companion_packageName.equals("null")) {
                if (CommonUtils.isConsumerOfCompanion(HMApplication.getAppContext(), bPackageName, companion_packageName)) {
                    removeProviderApp(companion_packageName);
                } else {
                    Log.d(TAG, "handleUninstallSuccess : is not consumer of this companion");
                }
            } else {
                Log.d(TAG, "handleUninstallSuccess : Companion_packageName is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the phone-side traces of a watch face: its cached preview image, its entry in the
     * device's clocklist.xml, and its place in the clock order kept by the SetupManager.
     */
    private void handleWatchfaceUninstallSuccess(String packageName, String deviceId) {
        Log.i(TAG, "handleWatchfaceUninstallSuccess() - packageName : " + packageName);
        // The SetupManager is fetched once and used for the clock-order update. Without one, the
        // cache file and clocklist.xml are left untouched as well, and only an error line is
        // logged.
        SetupManager setupManager = ManagerUtils.getSetupMgr(deviceId);
        if (setupManager != null) {
            String clockPath = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(),
                    "clocklist.xml", deviceId);
            // The cache file is the clock resource cache folder followed by packageName and .png,
            // so a package com.x.face maps to com.x.face.png in that folder. A failed delete,
            // including one for a preview that was never cached, is only logged, and the list
            // update still runs.
            String inputFilePath = ClockUtils.getClockRscCacheFolderFullPath(HMApplication.getAppContext(), deviceId) + packageName + ".png";
            File file = new File(inputFilePath);
            boolean deleted = file.delete();
            if (!deleted) {
                Log.e(TAG, "Cache deleted fail : " + inputFilePath);
            }

            // The list file is read, edited in memory and written back whole. Any exception from
            // reading or writing is printed, and the method returns without touching the clock
            // order.
            try {
                ArrayList<ClocksSetup> clocksSetupList = ClockUtils.readClockListXML(clockPath);
                if (clocksSetupList != null) {
                    for (ClocksSetup clocksSetup : clocksSetupList) {
                        // Only the first entry with this package name is handled. The break right
                        // after remove is needed because continuing a for-each over an ArrayList
                        // after removing from it throws ConcurrentModificationException on the
                        // next step. clocklist.xml is written before the order entry is removed
                        // and saved.
                        if (clocksSetup.getPackageName().equals(packageName)) {
                            android.util.Log.d(TAG, "setNextWatchface() - Remove watchface ["
                                    + clocksSetup.getPackageName() + "] from clocksSetupList.");
                            clocksSetupList.remove(clocksSetup);
                            ClockUtils.writeClocksListXML(clockPath, clocksSetupList);
                            setupManager.removeClocksOrderSetup(packageName);
                            setupManager.saveClocksOrderXML();
                            break;
                        }
                    }
                } else {
                    Log.e(TAG, "clocksSetupList is null!!!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Log.e(TAG, "setupManager is null!!!");
        }
    }

    /**
     * Remove the whole wgt data from the Tizen.
     *
     * @param isWgtOnly   YES: remove wgt file NO: remove signature data
     */
    public void removeWgtData(String deviceId, String packageName, boolean isWgtOnly) {
        Log.d(TAG, "removeWgtData(" + packageName + ", " + isWgtOnly + ")");
        // result stays false when no IPackageManager exists for deviceId, so that case logs the
        // same failure line as a refused removal. The outcome is only logged: callers get nothing
        // back and carry on either way.
        boolean result = false;
        IPackageManager pm = PMUtils.getPMInstance(deviceId);
        if (pm != null) {
            if (isWgtOnly) {
                result = pm.removeWgtFromTizenData(packageName);
            } else {
                result = pm.removeSignFromTizenData(packageName);
            }
        } else {
            Log.d(TAG, "PackageManager instance is null.");
        }

        if (result) {
            Log.d(TAG, "Tizen file deleted for " + packageName);
        } else {
            Log.d(TAG, "Fialed to delete tizen file for " + packageName);
        }
    }

    /**
     * Removes an uninstalled package from the phone's records in two steps, then refreshes the
     * setup for its package type. Step one, run only for request types 1, 0 and 7, drops the
     * package's entries from the per-model installed-app preferences. Step two edits the device's
     * list XML, and only for package types 2 to 5. packageType picks the store: 1 and 6 clock, 2
     * wapp, 3 font, 4 tts, 5 ime. Any other value touches neither store but still reaches
     * PMUtils.manageSetup.
     */
    public void updateAppListOnUninstalled(int uninstallRequestType, String bPackageName, int packageType, String deviceId) {
        Log.i(TAG, "updateAppListOnUninstalled() - uninstallRequestType : " + uninstallRequestType
                + " / bPackageName : " + bPackageName
                + " / packageType : " + packageType);

        // MODELNAME, read from the device's wearable-info preference file, prefixes every
        // per-model preference file name. For example, a model value M opens
        // M_bnr_installed_wapp_app when packageType is 2.
        String modelName = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "bnr_wearableinfoforsamsungapps",
                "MODELNAME");
        // update shared preference
        if (uninstallRequestType == 1 ||
                uninstallRequestType == 0 ||
                uninstallRequestType == 7) {
            // Only request types 1, 0 and 7 get here. The calls from uninstallProviderAndUpdateUI
            // pass request types 2 to 6, so they skip this preference step and only edit the XML
            // and setup. Package types 1 and 6 share the clock file.
            SharedPreferences prefsInstalledApp = null;
            switch (packageType) {
                case 1:
                case 6:
                    prefsInstalledApp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                            (modelName + "_bnr_installed_clock_app", 0);
                    break;
                case 2:
                    prefsInstalledApp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                            (modelName + "_bnr_installed_wapp_app", 0);
                    break;
                case 3:
                    prefsInstalledApp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                            (modelName + "_bnr_installed_font_app", 0);
                    break;
                case 4:
                    prefsInstalledApp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                            (modelName + "_bnr_installed_tts_app", 0);
                    break;
                case 5:
                    prefsInstalledApp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                            (modelName + "_bnr_installed_ime_app", 0);
                    break;
                default:
                    Log.d(TAG, "HandleWappsInstallResultResponse()-->No need to update shared pref for an unknown group-app.");
                    break;
            }

            if (prefsInstalledApp != null) {
                // Each per-type file maps the package name to its hPackageName, so the default
                // "empty" means the package was never recorded and nothing is removed. Otherwise
                // both the key named by hPackageName and the package's own key are removed.
                String hPackageName = prefsInstalledApp.getString(bPackageName, "empty");
                if (hPackageName.equals("empty")) {
                    Log.d(TAG, "updateAppListOnUninstalled(), shared pref for " + hPackageName + " can not be updated.");
                } else {
                    SharedPreferences.Editor edInstalledApp = prefsInstalledApp.edit();
                    edInstalledApp.remove(hPackageName);
                    edInstalledApp.remove(bPackageName);

                    // A stored _master_app_packagename marks a package linked to a master app.
                    // When it is present, the package's master name, slave name, master package
                    // and deeplink keys are removed, together with the master package's
                    // _consumer_packagename key. All removals are committed together by the single
                    // apply below.
                    String masterAppPackageName = prefsInstalledApp.getString(bPackageName + "_master_app_packagename", "empty");
                    if (!masterAppPackageName.equals("empty")) {
                        edInstalledApp.remove(bPackageName + "_master_app_name");
                        edInstalledApp.remove(bPackageName + "_slave_app_name");
                        edInstalledApp.remove(bPackageName + "_master_app_packagename");
                        edInstalledApp.remove(bPackageName + "_master_app_deeplink");
                        edInstalledApp.remove(masterAppPackageName + "_consumer_packagename");
                    }

                    edInstalledApp.apply();

                    Log.d(TAG, "updateAppListOnUninstalled(), updated shared pref for " + hPackageName);
                }
            }
        }

        // path stays null for clock types 1 and 6 and for unknown types, which skips the XML edit
        // entirely. Types 2 to 5 map to wapplist.xml, fontlist.xml, ttslist.xml and imelist.xml in
        // the device's data folder.
        String path = null;
        //find file path for xml
        switch (packageType) {
            case 1:
            case 6:
                break;
            case 2:
                path = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "wapplist.xml", deviceId);
                break;
            case 3:
                path = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "fontlist.xml", deviceId);
                break;
            case 4:
                path = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "ttslist.xml", deviceId);
                break;
            case 5:
                path = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "imelist.xml", deviceId);
                break;
            default:
                Log.d(TAG, "updateAppListOnUninstalled()-->No need to update applist.xml for an unknown group-app.");
                break;
        }

        if (path != null) {
            InputStream inputStream = null;
            // The whole file is parsed into a DOM, edited, and written back to the same path by
            // the Transformer. Any parse, DOM, transform or I/O failure is printed, and the method
            // then moves on to manageSetup.
            try {
                File file = new File(path);
                inputStream = new BufferedInputStream(new FileInputStream(
                        file));

                // A fresh factory is created on each call, so the feature setting below applies
                // only to this parse.
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                        .newInstance();
                try {
                    // keep DOCTYPE declarations (and external entities) out of the parsed list file
                    dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    // If the parser lacks this feature, parsing goes on without it and only a
                    // debug line is logged.
                    Log.d(TAG, "updateAppListOnUninstalled() - disallow-doctype-decl is not supported.");
                }
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(inputStream);

                // getElementsByTagName searches all descendants, so every item element counts,
                // whatever its depth. nodelist_count is taken once, before any node is removed.
                NodeList nodelist = doc.getElementsByTagName("item");
                int nodelist_count = nodelist.getLength();

                Log.d(TAG,
                        "updateAppListOnUninstalled() - path : " + path + " / nodelist_count : " + nodelist_count);

                Element uninstalledAppInfo = null;
                //Iterate through nodelist and find the app info
                for (int i = 0; i < nodelist_count; i++) {
                    // Finds the first item whose PackageName child text equals bPackageName. An
                    // item without a PackageName child yields null and never matches. Only that
                    // first match is edited or removed.
                    Element appinfo = (Element) nodelist.item(i);
                    Node node = appinfo.getElementsByTagName("PackageName").item(0);
                    String packageName = node == null ? null : node.getTextContent();
                    if (bPackageName.equals(packageName)) {
                        uninstalledAppInfo = appinfo;
                        break;
                    }
                }

                if (uninstalledAppInfo != null) {
                    // Nodes are removed by default. Wapp, font, ime and unknown types all end with
                    // removal, the font and ime cases only after handing the shown status on. Only
                    // the tts case can keep the node.
                    boolean isNeedToRemoveUninstalledAppNode = true;
                    switch (packageType) {
                        case 2:
                            break;
                        case 3:
                            // Font case: IsShown counts as true only for the exact text "true"; a
                            // missing node or any other text is false. When the removed font was
                            // the shown one, the font whose FamilyName equals
                            // DEFAULT_FONT_FAMILYNAME in bnr_deviceinfo is marked shown. If that
                            // preference is unset or no item matches, no font is marked.
                            Node uninstalledShownNode = uninstalledAppInfo.getElementsByTagName("IsShown").item(0);
                            boolean isShown = uninstalledShownNode == null ? false : ("true".equals(uninstalledShownNode
                                    .getTextContent()) ? true : false);
                            if (isShown) {
                                String defaultFontFamilyName = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                                        ("bnr_deviceinfo",
                                                0)
                                        .getString("DEFAULT_FONT_FAMILYNAME", null);
                                Log.d(TAG, "updateAppListOnUninstalled(), idle font was removed and default font family: " + defaultFontFamilyName);
                                if (defaultFontFamilyName != null) {
                                    // Only the first item with that FamilyName is marked. A
                                    // missing IsShown child is created and appended first, so its
                                    // text can be set.
                                    for (int i = 0; i < nodelist_count; i++) {
                                        Element nodeInfo = (Element) nodelist.item(i);
                                        Node node = nodeInfo.getElementsByTagName("FamilyName").item(0);
                                        String familyName = node == null ? null : node.getTextContent();
                                        if (defaultFontFamilyName.equals(familyName)) {
                                            uninstalledShownNode = nodeInfo.getElementsByTagName("IsShown").item(0);
                                            if (uninstalledShownNode == null) {
                                                uninstalledShownNode = doc.createElement("IsShown");
                                                nodeInfo.appendChild(uninstalledShownNode);
                                                Log.d(TAG, "updateAppListOnUninstalled()-->IsShown tag was added for app: " + bPackageName);
                                            }
                                            uninstalledShownNode.setTextContent("true");
                                            Log.d(TAG, "updateAppListOnUninstalled(), default clock-->set shown status to true");
                                            break;
                                        }
                                    }

                                }
                            }

                            break;

                        case 4:
                            // TTS case: the _pre_list_flag preference decides what happens to the
                            // node. Its default is "true", so the node is removed only when the
                            // flag is exactly "false"; otherwise the entry stays in ttslist.xml
                            // with IsInstalled set to "false". The flag is cleared either way, so
                            // a second call for the same package finds the default and keeps the
                            // node.
                            SharedPreferences prefsInstalledTTSApp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                                    (modelName + "_bnr_installed_tts_app", 0);
                            String isPrelistedFlag = prefsInstalledTTSApp.getString(bPackageName + "_pre_list_flag", "true");
                            isNeedToRemoveUninstalledAppNode = "false".equals(isPrelistedFlag);

                            // remove the flag on SharedPreferences
                            SharedPreferences.Editor edInstalledTTSapp = prefsInstalledTTSApp.edit();
                            edInstalledTTSapp.remove(bPackageName + "_pre_list_flag");
                            edInstalledTTSapp.apply();

                            if (!isNeedToRemoveUninstalledAppNode) {
                                // A kept tts entry that lacks an IsInstalled child gets one
                                // created and appended before its text is set to "false".
                                Node isInstalledNode = uninstalledAppInfo.getElementsByTagName("IsInstalled").item(0);
                                if (isInstalledNode == null) {
                                    isInstalledNode = doc.createElement("IsInstalled");
                                    uninstalledAppInfo.appendChild(isInstalledNode);
                                    Log.d(TAG, "updateAppListOnUninstalled()-->IsInstalled tag was added for app: " + bPackageName);
                                }
                                isInstalledNode.setTextContent("false");
                                Log.d(TAG, "updateAppListOnUninstalled()-->IsInstalled tag was set to false for app: " + bPackageName);
                            }

                            break;
                        case 5:
                            // The IME case mirrors the font case, but it finds the default entry
                            // by comparing ClassName against DEFAULT_IME_CLASSNAME instead of
                            // FamilyName.
                            uninstalledShownNode = uninstalledAppInfo.getElementsByTagName("IsShown").item(0);
                            isShown = uninstalledShownNode == null ? false : ("true".equals(uninstalledShownNode
                                    .getTextContent()) ? true : false);
                            if (isShown) {
                                String defaultIMEClassName = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                                        ("bnr_deviceinfo",
                                                0)
                                        .getString("DEFAULT_IME_CLASSNAME", null);
                                Log.d(TAG, "updateAppListOnUninstalled(), idle ime was removed and default ime class: " + defaultIMEClassName);
                                if (defaultIMEClassName != null) {
                                    for (int i = 0; i < nodelist_count; i++) {
                                        Element nodeInfo = (Element) nodelist.item(i);
                                        Node node = nodeInfo.getElementsByTagName("ClassName").item(0);
                                        String className = node == null ? null : node.getTextContent();
                                        if (defaultIMEClassName.equals(className)) {
                                            uninstalledShownNode = nodeInfo.getElementsByTagName("IsShown").item(0);
                                            if (uninstalledShownNode == null) {
                                                uninstalledShownNode = doc.createElement("IsShown");
                                                nodeInfo.appendChild(uninstalledShownNode);
                                                Log.d(TAG, "updateAppListOnUninstalled()-->IsShown tag was added for app: " + bPackageName);
                                            }
                                            uninstalledShownNode.setTextContent("true");
                                            Log.d(TAG, "updateAppListOnUninstalled(), default ime-->set shown status to true");
                                            break;
                                        }
                                    }

                                }
                            }

                            break;
                        default:
                            Log.d(TAG, "updateAppListOnUninstalled()-->No need to update nodes in applist.xml for an unknown group-app.");
                            break;
                    }

                    // The node is detached from its parent in the DOM, so the rewrite below drops
                    // it from the file.
                    if (isNeedToRemoveUninstalledAppNode) {
                        uninstalledAppInfo.getParentNode().removeChild(uninstalledAppInfo);
                    }
                }
                // The Transformer writes the DOM back over the file it was read from, whether or
                // not anything changed, and this includes the case where no matching item was
                // found.
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                DOMSource source = new DOMSource(doc);
                StreamResult result = new StreamResult(file);
                transformer.transform(source, result);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            } catch (DOMException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The input stream is closed here on every path, including after a failed parse.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Runs on every call, whether or not a preference or XML step ran. For example, after a
        // clock removal it receives package type 6, even though no XML was touched.
        PMUtils.manageSetup(packageType, deviceId);
    }

    /**
     * Resends the uninstall requests still pending in the "packageName" string set of
     * bside_uninstall_finish_checker, one request per package, to the connected wearable looked up
     * by type. Entries are not removed here: handleWappsUninstallSuccess and
     * handleWappsUninstallFailure each take a package out of that set when its result arrives.
     */
    public void handleReservedAppUninstallation(String deviceid) {
        Log.d(TAG, "handleReservedAppUninstallation()");
        SharedPreferences prefsUninstallChecker = HMApplication.getAppContext().getSharedPreferences("bside_uninstall_finish_checker", 0);
        // A missing set reads as empty, so a count of 0 sends nothing.
        Set<String> uninstallset = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
        int count = uninstallset.size();
        Log.d(TAG, "check reserved uninstallation count = " + count);

        if (count > 0) {
            final String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            for (String packageName : uninstallset) {
                Log.d(TAG, "sap connected again, try to uninstall " + packageName + " from B-device.");
                PMJSONSender.getInstance().requestUninstallAppToWearable(deviceID, packageName, 0);
            }
        }
    }

    /**
     * Finishes the removal on the phone in two parts. If the package was installed wgt-only, its
     * wgt data, list entry and wgt-only preferences are removed. If it was not wgt-only, or a
     * provider must be removed, the signature data under hPackageName is dropped and the provider
     * app is uninstalled. When hPackageName is "empty", a clock or wapp still in the device's
     * setup list is instead reported through onWearableAppUninstallResultReceived with result code
     * 1. Both parts run when the package is wgt-only and isNeedToUninstallProvider is true.
     */
    private void uninstallProviderAndUpdateUI(String packageName, boolean isWGTOnlyInstalled, boolean isNeedToUninstallProvider,
            String hPackageName, String deviceId, boolean UnInstall_Intiated_from_Gear, int fromWhere) {
        Log.i(TAG, "uninstallProviderAndUpdateUI(packageName : " + packageName
                + ", isWGTOnlyInstalled : " + isWGTOnlyInstalled
                + ", isNeedToUninstallProvider :" + isNeedToUninstallProvider
                + ", hPackageName :" + hPackageName
                + ", deviceId : " + deviceId
                + ", UnInstall_Intiated_from_Gear : " + UnInstall_Intiated_from_Gear
                + ")");

        String modelName = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "bnr_wearableinfoforsamsungapps",
                "MODELNAME");
        IPackageManager pm = PMUtils.getPMInstance(deviceId);

        if (isWGTOnlyInstalled) {
            //remove wgt from Tizen
            removeWgtData(deviceId, packageName, true);

            // fromWhere maps to the list's package type: 3 to 2 (wapp), 2 to 6 (clock), 4 to 3
            // (font), 5 to 4 (tts) and 6 to 5 (ime). The request type passed is fromWhere itself,
            // so these calls skip the preference step. fromWhere 8, passed by the preload branch,
            // matches none of them and skips the list update.
            if (fromWhere == 3) {
                updateAppListOnUninstalled(3, packageName, 2, deviceId);
            } else if (fromWhere == 2) {
                updateAppListOnUninstalled(2, packageName, 6, deviceId);
            } else if (fromWhere == 4) {
                updateAppListOnUninstalled(4, packageName, 3, deviceId);
            } else if (fromWhere == 5) {
                updateAppListOnUninstalled(5, packageName, 4, deviceId);
            } else if (fromWhere == 6) {
                updateAppListOnUninstalled(6, packageName, 5, deviceId);
            }

            SharedPreferences wgtOnlyPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_wgt_only_app", 0);
            // The three optional keys are read first, so they are removed only when they hold a
            // non-default value; a stored _previous_preload of -1 looks the same as an absent key
            // and is left alone. The fixed keys are removed unconditionally, which is harmless
            // when they are absent, and a single apply commits every removal.
            int previous_Preload = wgtOnlyPref.getInt(packageName + "_previous_preload", -1);
            String appUpdateVersionName = wgtOnlyPref.getString(packageName + "_appUpdateVersionName", null);
            String appUpdateVersion = wgtOnlyPref.getString(packageName + "_appUpdateVersion", null);
            SharedPreferences.Editor wgtOnlyEditor = wgtOnlyPref.edit();

            wgtOnlyEditor.remove(packageName + "_appId");
            wgtOnlyEditor.remove(packageName + "_appVersion");
            wgtOnlyEditor.remove(packageName + "_appVersionName");
            wgtOnlyEditor.remove(packageName + "_isNew");
            wgtOnlyEditor.remove(packageName + "_preload");
            wgtOnlyEditor.remove(packageName + "_installedAppName");

            if (previous_Preload != -1) {
                wgtOnlyEditor.remove(packageName + "_previous_preload");
            }

            if (appUpdateVersionName != null) {
                wgtOnlyEditor.remove(packageName + "_appUpdateVersionName");
            }

            if (appUpdateVersion != null) {
                wgtOnlyEditor.remove(packageName + "_appUpdateVersion");
            }

            wgtOnlyEditor.remove(packageName + "_packageType");
            wgtOnlyEditor.apply();
            Log.d(TAG, "WGTOnlyPrefs are cleared for the packageName:" + packageName);
        }

        // Runs for a package that is not wgt-only, or when a provider must be removed. The
        // signature data is removed under hPackageName before the branch below tests whether that
        // value is "empty".
        if (!isWGTOnlyInstalled || isNeedToUninstallProvider) {
            //remove wgt files from Tizen
            removeWgtData(deviceId, hPackageName, false);

            // A recorded hPackageName means a phone-side provider exists, so removeProviderApp is
            // asked to uninstall it; removeProviderApp itself checks whether the provider is still
            // installed.
            if (!(hPackageName.equals("empty"))) {
                removeProviderApp(hPackageName);
            } else if (fromWhere == 2) {
                Log.d(TAG, "uninstallProviderAndUpdateUI(), invalid hPackageName during uninstallation and checking Unistall Package is clock preload app.");

                // Clock with no recorded provider: membership is checked between
                // getClocksSetupList and setClocksSetupListToNull on the same IPackageManager, and
                // that order should be kept. A package found in the clock setup is reported as
                // type 2 with result 1. A package that is not found gets no report from here.
                if (pm != null) {
                    pm.getClocksSetupList(deviceId);
                    boolean packageNameExistsInClockSetup = pm.checkClockPackageExistInSetup(deviceId, packageName);
                    pm.setClocksSetupListToNull(deviceId);
                    if (packageNameExistsInClockSetup) {
                        Log.d(TAG, "Clock app is exist in clocksetup list and it is preload app so no need to clear any pref and sending uninstall success response");
                        pm.onWearableAppUninstallResultReceived(deviceId, packageName, 2, 1);
                    }
                }
            } else if (fromWhere == 3) {
                Log.d(TAG, "uninstallProviderAndUpdateUI(), invalid hPackageName during uninstallation and checking Unistall Package is Wapp preload app.");
                // Wapp counterpart of the clock check above. It uses the wapp setup list and
                // reports type 3 with result 1.
                if (pm != null) {
                    pm.getWappsSetUpList(deviceId);
                    boolean packageNameExistsInWappSetup = pm.checkWappPackageExistInSetup(deviceId, packageName);
                    pm.setWappsSetUpListToNull(deviceId);
                    if (packageNameExistsInWappSetup) {
                        Log.d(TAG, "Wapp is exist in clocksetup list and it is preload app so no need to clear any pref and sending uninstall success response");
                        pm.onWearableAppUninstallResultReceived(deviceId, packageName, 3, 1);
                    }
                }
            }
        }
    }

    /**
     * Handles a successful uninstall on the wearable. It first drops the package from the pending
     * set, reads whether the package was wgt-only and whether its install type implies a provider,
     * and clears the update-tip state. It then branches on the fromwhere value stored for the
     * package. For every value except 0 and -1, the iCM handler then gets a success message, and
     * the backup app-list data is removed as the last step. Exceptions propagate to the caller.
     */
    public void handleWappsUninstallSuccess(Handler installHandler, Handler iCMHandler, String packageName, String deviceId, boolean fromGear) throws Exception {
        Log.d(TAG, "handleWappsUninstallSuccess() - packageName : " + packageName);
        SharedPreferences prefsUninstallFrom = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                ("uninstall_from_where", 0);
        String modelName = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "bnr_wearableinfoforsamsungapps",
                "MODELNAME");

        // A package with no stored entry reads as 0 and takes the reserved-uninstall branch. The
        // value 9 means the type comes from PMUtils.getAppType (1 clock, 2 wapp, 3 font, 4 tts, 5
        // ime). A value that matches no branch, such as 7, or 9 with an appType outside 1 to 5,
        // runs only the common tail.
        int fromwhere = prefsUninstallFrom.getInt(packageName, 0);
        Log.d(TAG, "handleWappsUninstallSuccess() - fromwhere : " + fromwhere);
        // The pending set lives in bside_uninstall_finish_checker under the single key
        // packageName, and handleReservedAppUninstallation resends requests for whatever is left
        // in it.
        SharedPreferences prefsUninstallChecker = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                ("bside_uninstall_finish_checker", 0);
        SharedPreferences.Editor edUninstallChecker = prefsUninstallChecker.edit();
        Set<String> set_origin = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
        //here need a new redundant set, can't directly operate a getSet result
        Set<String> set_update = new HashSet<String>();
        for (String name : set_origin) {
            Log.d(TAG, "name: " + name + " in [set_origin] update to [set_update]");
            set_update.add(name);
        }
        int count = set_update.size();
        Log.d(TAG, "bside_uninstall_finish_checker count = " + count);
        // For example, a stored set {a, b} with packageName a writes {b} back. If the package is
        // not in the set, nothing is written.
        if (set_update.contains(packageName)) {
            set_update.remove(packageName);
            edUninstallChecker.putStringSet("packageName", set_update);
            edUninstallChecker.apply();
        }

        SharedPreferences wgtOnlyPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                (modelName + "_bnr_installed_wgt_only_app", 0);
        // A stored _appId marks the package as installed wgt-only, and "empty" is the not-found
        // default. _preload values 6, 3, 5 and 7 count as having a provider. The clock, wapp,
        // font, tts and ime branches replace this value with a live check.
        String appId = wgtOnlyPref.getString(packageName + "_appId", "empty");
        boolean isWGTOnlyInstalled = appId.equals("empty") ? false : true;
        int appInstallType = wgtOnlyPref.getInt(packageName + "_preload", -1);
        int appType = PMUtils.getAppType(packageName, modelName);
        boolean isNeedToUninstallProvider = (appInstallType == 6 ||
                appInstallType == 3 ||
                appInstallType == 5 ||
                appInstallType == 7) ? true : false;

        Log.d(TAG, "handleWappsUninstallSuccess(), isNeedToUninstallProvider = " + isNeedToUninstallProvider);

        // updateAppList_tempfile holds one key per package that has a pending update. The matching
        // count is kept separately as app_update_tip_app_count_show in bnr_hm_shared_preference.
        SharedPreferences updateListPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                ("updateAppList_tempfile", 0);
        SharedPreferences.Editor edit = updateListPref.edit();
        SharedPreferences updateListSizePref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                ("bnr_hm_shared_preference", 0);
        SharedPreferences.Editor sizeEdit = updateListSizePref.edit();

        // If the package had a pending update, its key is removed and the count, stored as a
        // string, drops by one but never below zero. For example, "3" becomes "2", "0" stays "0",
        // and a missing count stays missing. A non-numeric count makes Integer.parseInt throw,
        // which ends this method before the branches below.
        if (updateListPref.contains(packageName)) {
            edit.remove(packageName);
            edit.apply();
            String value = updateListSizePref.getString("app_update_tip_app_count_show", null);
            if (value != null) {
                int tmpvalue = Integer.parseInt(value);
                if (tmpvalue > 0) {
                    tmpvalue -= 1;
                    sizeEdit.putString("app_update_tip_app_count_show", String.valueOf(tmpvalue));
                    sizeEdit.apply();
                }

            }

            // Messages 9001 and 9002 both go to HMSetupHandler with isInstalled set to "false".
            Message msg = HMSetupHandler.getInstance().obtainMessage(9001);
            Bundle bundle = new Bundle();
            bundle.putString("isInstalled", "false");
            msg.setData(bundle);
            msg.sendToTarget();

            Message msg1 = HMSetupHandler.getInstance().obtainMessage(9002);
            Bundle bundle1 = new Bundle();
            bundle1.putString("isInstalled", "false");
            msg1.setData(bundle);
            msg1.sendToTarget();
        }

        // When the device check in CommonUtils is false, a setDeleted broadcast carries the
        // package as appID.
        if (!CommonUtils.isSamsungDevice()) {
            Intent intent = new Intent("com.samsung.android.gearOPlugin.WebViewUIControl.setDeleted");
            intent.putExtra("appID", packageName);
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
        }

        if (fromwhere == 2 ||
                (fromwhere == 9 && appType == 1)) {
            // Clock branch, also taken for fromwhere 9 with appType 1. The provider decision is
            // replaced by a live CommonUtils.isInstalledApplication check of the hPackageName
            // recorded in the clock preferences.
            Log.d(TAG, "Uninstall success, fromWhere = UNINSTALL_FROM_CLOCKS");
            SharedPreferences prefsInstalledClock = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_clock_app", 0);
            String hPackageName = prefsInstalledClock.getString(packageName, "empty");
            isNeedToUninstallProvider = CommonUtils.isInstalledApplication(HMApplication.getAppContext(), hPackageName);
            Log.d(TAG, "handleWappsUninstallSuccess Clocks isNeedToUninstallProvider : " + isNeedToUninstallProvider);

            // The watch-face cleanup runs before the shared removal. fromwhere is forced to 2 so
            // that uninstallProviderAndUpdateUI and the final success check see the clock value
            // even when the branch was entered with 9. The follow-up call with request 2 and
            // package type 6 touches no preferences or XML, so it only reruns manageSetup for
            // clocks.
            handleWatchfaceUninstallSuccess(packageName, deviceId);
            fromwhere = 2;
            uninstallProviderAndUpdateUI(packageName, isWGTOnlyInstalled, isNeedToUninstallProvider, hPackageName, deviceId, fromGear, fromwhere);
            if ((!isWGTOnlyInstalled) || isNeedToUninstallProvider) {
                updateAppListOnUninstalled(2, packageName, 6, deviceId);
            }
            /** Remove package-wallpaper from list */
            WallpaperManager.getInstance().removeHomeBackgroundXML(deviceId, packageName);
            // After the package's wallpaper entry is removed, message 1501 carries deviceId and
            // PackageName to HMSetupHandler.
            Message msg = HMSetupHandler.getInstance().obtainMessage(1501);
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", deviceId);
            bundle.putString("PackageName", packageName);
            msg.setData(bundle);
            msg.sendToTarget();
        } else if (fromwhere == 3 ||
                (fromwhere == 9 && appType == 2)) {
            // Wapp branch, also taken for fromwhere 9 with appType 2. It uses the same live
            // provider check against the wapp preferences, updates wapplist.xml through request
            // type 3 and package type 2, and sends the app-removed broadcast with the package and
            // an extra boolean set to true.
            Log.d(TAG, "Uninstall success, fromWhere = UNINSTALL_FROM_WAPPS");
            SharedPreferences prefsInstalledWapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_wapp_app", 0);
            String hPackageName = prefsInstalledWapp.getString(packageName, "empty");
            isNeedToUninstallProvider = CommonUtils.isInstalledApplication(HMApplication.getAppContext(), hPackageName);
            Log.d(TAG, "handleWappsUninstallSuccess Wapps isNeedToUninstallProvider" + isNeedToUninstallProvider);
            fromwhere = 3;
            uninstallProviderAndUpdateUI(packageName, isWGTOnlyInstalled, isNeedToUninstallProvider, hPackageName, deviceId, fromGear, fromwhere);

            if ((!isWGTOnlyInstalled) || isNeedToUninstallProvider) {
                updateAppListOnUninstalled(3, packageName, 2, deviceId);
            }
            Intent intent = new Intent("android.intent.action.GEAR_APP_REMOVED");
            intent.putExtra("gearapp", true);
            intent.putExtra("package", packageName);
            Log.d(TAG, "[wapps] gearapp " + packageName + " removed.....");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
        } else if (fromwhere == 4 ||
                (fromwhere == 9 && appType == 3)) {
            // The font, tts and ime branches follow the same pattern without extra list or
            // broadcast steps. Their list entries are updated only inside
            // uninstallProviderAndUpdateUI, which happens only when the package was wgt-only.
            Log.d(TAG, "Uninstall success, fromWhere = UNINSTALL_FROM_FONTS");
            SharedPreferences prefsInstalledFont = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_font_app", 0);
            String hPackageName = prefsInstalledFont.getString(packageName, "empty");
            isNeedToUninstallProvider = CommonUtils.isInstalledApplication(HMApplication.getAppContext(), hPackageName);
            Log.d(TAG, "handleWappsUninstallSuccess Wapps isNeedToUninstallProvider" + isNeedToUninstallProvider);
            fromwhere = 4;
            uninstallProviderAndUpdateUI(packageName, isWGTOnlyInstalled, isNeedToUninstallProvider, hPackageName, deviceId, fromGear, fromwhere);
        } else if (fromwhere == 5 ||
                (fromwhere == 9 && appType == 4)) {
            Log.d(TAG, "Uninstall success, fromWhere = UNINSTALL_FROM_TTS");
            SharedPreferences prefsInstalledTTS = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_tts_app", 0);
            String hPackageName = prefsInstalledTTS.getString(packageName, "empty");
            isNeedToUninstallProvider = CommonUtils.isInstalledApplication(HMApplication.getAppContext(), hPackageName);
            Log.d(TAG, "handleWappsUninstallSuccess TTS isNeedToUninstallProvider" + isNeedToUninstallProvider);
            fromwhere = 5;

            uninstallProviderAndUpdateUI(packageName, isWGTOnlyInstalled, isNeedToUninstallProvider, hPackageName, deviceId, fromGear, fromwhere);
        } else if (fromwhere == 6 ||
                (fromwhere == 9 && appType == 5)) {
            Log.d(TAG, "Uninstall success, fromWhere = UNINSTALL_FROM_IME");
            SharedPreferences prefsInstalledIME = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_ime_app", 0);
            String hPackageName = prefsInstalledIME.getString(packageName, "empty");
            isNeedToUninstallProvider = CommonUtils.isInstalledApplication(HMApplication.getAppContext(), hPackageName);
            Log.d(TAG, "handleWappsUninstallSuccess IME isNeedToUninstallProvider" + isNeedToUninstallProvider);
            fromwhere = 6;

            uninstallProviderAndUpdateUI(packageName, isWGTOnlyInstalled, isNeedToUninstallProvider, hPackageName, deviceId, fromGear, fromwhere);
        } else if (fromwhere == 8) {
            Log.d(TAG, "Uninstall success, fromWhere = UNINSTALL_FROM_PRELOAD");
            // Preload branch: the call is made as if the package were wgt-only, with no provider
            // and hPackageName "empty", so only the wgt part runs. fromwhere 8 matches no list
            // mapping there, so wapplist.xml is updated explicitly afterwards.
            uninstallProviderAndUpdateUI(packageName, true, false, "empty", deviceId, fromGear, fromwhere);
            updateAppListOnUninstalled(3, packageName, 2, deviceId);
        } else if (fromwhere == 1) {
            Log.d(TAG, "Uninstall success, fromWhere = UNINSTALL_FROM_APPLICATION_MANAGER");
            // Application-manager branch: the stored fromwhere is removed first. Signature data is
            // then removed for the first recorded hPackageName in the order clock, wapp, font,
            // tts, ime, and wgt data only for wgt-only packages. The list update passes request
            // type 1, so the per-model preferences are cleared too, and the appType from
            // PMUtils.getAppType chooses the list.
            edUninstallChecker = prefsUninstallFrom.edit();
            edUninstallChecker.remove(packageName);
            edUninstallChecker.apply();
            SharedPreferences prefsInstalledClock = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_clock_app", 0);
            SharedPreferences prefsInstalledWapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_wapp_app", 0);
            SharedPreferences prefsInstalledFont = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_font_app", 0);
            SharedPreferences prefsInstalledTTSapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_tts_app", 0);
            SharedPreferences prefsInstalledIMEapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_ime_app", 0);
            String clockHpackageName = prefsInstalledClock.getString(packageName, "empty");
            String wappHPackageName = prefsInstalledWapp.getString(packageName, "empty");
            String fontHPackageName = prefsInstalledFont.getString(packageName, "empty");
            String ttsHPackageName = prefsInstalledTTSapp.getString(packageName, "empty");
            String imeHPackageName = prefsInstalledIMEapp.getString(packageName, "empty");

            if (!clockHpackageName.equals("empty")) {
                removeWgtData(deviceId, clockHpackageName, false);
            } else if (!wappHPackageName.equals("empty")) {
                removeWgtData(deviceId, wappHPackageName, false);
            } else if (!fontHPackageName.equals("empty")) {
                removeWgtData(deviceId, fontHPackageName, false);
            } else if (!ttsHPackageName.equals("empty")) {
                removeWgtData(deviceId, ttsHPackageName, false);
            } else if (!imeHPackageName.equals("empty")) {
                removeWgtData(deviceId, imeHPackageName, false);
            }

            if (isWGTOnlyInstalled) {
                removeWgtData(deviceId, packageName, true);
            }
            updateAppListOnUninstalled(fromwhere, packageName, appType, deviceId);
        } else if (fromwhere == 0 || fromwhere == -1) {
            // Reserved-uninstall branch, also reached when no fromwhere was stored. hPackageName
            // is the first recorded one in the order clock, wapp, font, tts, ime, or "empty" if
            // none is recorded. Unlike the other branches, this one keeps the initial
            // _preload-based isNeedToUninstallProvider. It passes 0 or -1 on as the request type,
            // so preferences are cleared only for 0.
            Log.d(TAG, "reserved uninstallation done, package name = " + packageName);
            edUninstallChecker = prefsUninstallFrom.edit();
            edUninstallChecker.remove(packageName);
            edUninstallChecker.apply();
            String hPackageName = "empty";
            SharedPreferences prefsInstalledClock = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_clock_app", 0);
            SharedPreferences prefsInstalledWapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_wapp_app", 0);
            SharedPreferences prefsInstalledFont = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_font_app", 0);
            SharedPreferences prefsInstalledTTSapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_tts_app", 0);
            SharedPreferences prefsInstalledIMEapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_ime_app", 0);
            String clockHpackageName = prefsInstalledClock.getString(packageName, "empty");
            String wappHPackageName = prefsInstalledWapp.getString(packageName, "empty");
            String fontHPackageName = prefsInstalledFont.getString(packageName, "empty");
            String ttsHPackageName = prefsInstalledTTSapp.getString(packageName, "empty");
            String imeHPackageName = prefsInstalledIMEapp.getString(packageName, "empty");

            if (!clockHpackageName.equals("empty")) {
                hPackageName = clockHpackageName;
            } else if (!wappHPackageName.equals("empty")) {
                hPackageName = wappHPackageName;
            } else if (!fontHPackageName.equals("empty")) {
                hPackageName = fontHPackageName;
            } else if (!ttsHPackageName.equals("empty")) {
                hPackageName = ttsHPackageName;
            } else if (!imeHPackageName.equals("empty")) {
                hPackageName = imeHPackageName;
            }

            if (isWGTOnlyInstalled) {
                removeWgtData(deviceId, packageName, true);
            }
            if ((!isWGTOnlyInstalled) || isNeedToUninstallProvider) {
                removeWgtData(deviceId, hPackageName, false);
            }
            updateAppListOnUninstalled(fromwhere, packageName, appType, deviceId);

            // wgtOnlyPref is reopened under the same name. The wgt-only keys are cleared here
            // whether or not the package was wgt-only, with the optional keys read first as in
            // uninstallProviderAndUpdateUI.
            wgtOnlyPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_wgt_only_app", 0);
            int previous_Preload = wgtOnlyPref.getInt(packageName + "_previous_preload", -1);
            String appUpdateVersionName = wgtOnlyPref.getString(packageName + "_appUpdateVersionName", null);
            String appUpdateVersion = wgtOnlyPref.getString(packageName + "_appUpdateVersion", null);
            SharedPreferences.Editor wgtOnlyEditor = wgtOnlyPref.edit();
            wgtOnlyEditor.remove(packageName + "_appId");
            wgtOnlyEditor.remove(packageName + "_appVersion");
            wgtOnlyEditor.remove(packageName + "_appVersionName");
            wgtOnlyEditor.remove(packageName + "_installedAppName");
            wgtOnlyEditor.remove(packageName + "_isNew");
            wgtOnlyEditor.remove(packageName + "_preload");
            if (previous_Preload != -1) {
                wgtOnlyEditor.remove(packageName + "_previous_preload");
            }
            if (appUpdateVersionName != null) {
                wgtOnlyEditor.remove(packageName + "_appUpdateVersionName");
            }
            if (appUpdateVersion != null) {
                wgtOnlyEditor.remove(packageName + "_appUpdateVersion");
            }
            wgtOnlyEditor.remove(packageName + "_packageType");
            wgtOnlyEditor.apply();

            Log.d(TAG, "UnInstall_Intiated_from_Gear :" + fromGear);
            // Install-handler notices are sent only when a handler exists and the uninstall did
            // not start from the wearable: first 2503 with state 0, then 2504 with returnCode 0.
            // Both carry packageName as hPackageName, unless a provider was needed, in which case
            // they carry the recorded hPackageName. A request arriving through
            // handleUninstallHostAppRequest always counts as started from the wearable, so it
            // never gets here.
            if (installHandler != null && !fromGear) {
                Message msgForSuccess = installHandler.obtainMessage(2503);
                Bundle dataForSuccess = new Bundle();
                if (!isNeedToUninstallProvider) {
                    dataForSuccess.putString("hPackageName", packageName);
                } else {
                    dataForSuccess.putString("hPackageName", hPackageName);
                }
                dataForSuccess.putInt("state", 0);
                msgForSuccess.setData(dataForSuccess);
                Log.d(TAG, "MESSAGE_BAPP_UNINSTALLING_STATE :0");
                installHandler.sendMessage(msgForSuccess);

                msgForSuccess = installHandler.obtainMessage(2504);
                dataForSuccess = new Bundle();
                if (!isNeedToUninstallProvider) {
                    dataForSuccess.putString("hPackageName", packageName);
                } else {
                    dataForSuccess.putString("hPackageName", hPackageName);
                }
                dataForSuccess.putInt("returnCode", 0);
                msgForSuccess.setData(dataForSuccess);
                Log.d(TAG, "MESSAGE_BAPP_UNINSTALL_RESULT :0");
                installHandler.sendMessage(msgForSuccess);
            }
        }

        // The reserved branch reports through the install handler instead. So the success message
        // to the iCM handler goes out for every other value, including values that matched no
        // branch.
        if (fromwhere != 0 &&
                fromwhere != -1) {
            sendUninstallResult(iCMHandler, packageName, fromGear);
        }

        // Runs last for every fromwhere, provided nothing above has thrown.
        mIRepository.removeBackupAppListData(packageName, deviceId);
    }

    //send uninstall failed result to iCM
    public void handleWappsUninstallFailure(Handler iCMHandler, String packageName, String deviceId) throws Exception {
        // Failure counterpart of the success handler. The pending set is updated the same way,
        // then the stored fromwhere (0 if absent) picks the reply. For 2 to 6, a wgt-only package
        // gets message 11 with resultcode 2 and UIUpdateRequired; any other package is reported
        // through onWearableAppUninstallResultReceived with code 2. Values 1 and 0 still clean up
        // the records, while any other value, such as -1 or 9, only updates the pending set.
        SharedPreferences prefsUninstallFrom = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                ("uninstall_from_where", 0);
        int fromwhere = prefsUninstallFrom.getInt(packageName, 0);
        String modelName = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "bnr_wearableinfoforsamsungapps",
                "MODELNAME");

        Log.d(TAG, "handleWappsUninstallFailure() consumer uninstall failed, fromwhere = " + fromwhere);

        IPackageManager pm = PMUtils.getPMInstance(deviceId);

        SharedPreferences prefsUninstallChecker = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                ("bside_uninstall_finish_checker", 0);
        SharedPreferences.Editor edUninstallChecker = prefsUninstallChecker.edit();
        Set<String> set_origin = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
        //here need a new redundant set, can't directly operate a getSet result
        Set<String> set_update = new HashSet<String>();
        for (String name : set_origin) {
            Log.d(TAG, "name: " + name + " in [set_origin] update to [set_update]");
            set_update.add(name);
        }
        int count = set_update.size();
        Log.d(TAG, "handleWappsUninstallFailure(), bside_uninstall_finish_checker count = " + count);
        // Same effect as the contains check on the success path, done here by scanning the
        // original set. For example, {a, b} with packageName b writes {a}.
        for (String pkgName : set_origin) {
            if (pkgName.equals(packageName)) {
                set_update.remove(pkgName);
                edUninstallChecker.putStringSet("packageName", set_update);
                edUninstallChecker.apply();
                break;
            }
        }

        SharedPreferences wgtOnlyPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                (modelName + "_bnr_installed_wgt_only_app", 0);
        String appId = wgtOnlyPref.getString(packageName + "_appId", "empty");
        boolean isWGTOnlyInstalled = appId.equals("empty") ? false : true;

        if (fromwhere == 1) {
            // Even after a failed removal, this branch clears the stored fromwhere and removes wgt
            // data for wgt-only packages. It also removes the signature data and list entry for
            // the first recorded type in the order clock, wapp, font, tts, ime, passing request
            // type 1 so the preferences go too. Nothing is reported to any handler.
            Log.d(TAG, "Other than wgtOnly app, uninstall failed.");
            Log.d(TAG, "uninstall from application manager failed due to consumer app uninstallation failure.");
            edUninstallChecker = prefsUninstallFrom.edit();
            edUninstallChecker.remove(packageName);
            edUninstallChecker.apply();
            SharedPreferences prefsInstalledClock = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_clock_app", 0);
            SharedPreferences prefsInstalledWapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_wapp_app", 0);
            SharedPreferences prefsInstalledFont = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_font_app", 0);
            SharedPreferences prefsInstalledTTSapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_tts_app", 0);
            SharedPreferences prefsInstalledIMEapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_ime_app", 0);
            String clockHpackageName = prefsInstalledClock.getString(packageName, "empty");
            String wappHPackageName = prefsInstalledWapp.getString(packageName, "empty");
            String fontHPackageName = prefsInstalledFont.getString(packageName, "empty");
            String ttsHPackageName = prefsInstalledTTSapp.getString(packageName, "empty");
            String imeHPackageName = prefsInstalledIMEapp.getString(packageName, "empty");
            //remove wgt files from Tizen

            if (isWGTOnlyInstalled) {
                removeWgtData(deviceId, packageName, true);
            }
            if (!clockHpackageName.equals("empty")) {
                removeWgtData(deviceId, clockHpackageName, false);
                updateAppListOnUninstalled(1, packageName, 1, deviceId);
            } else if (!wappHPackageName.equals("empty")) {
                removeWgtData(deviceId, wappHPackageName, false);
                updateAppListOnUninstalled(1, packageName, 2, deviceId);
            } else if (!fontHPackageName.equals("empty")) {
                removeWgtData(deviceId, fontHPackageName, false);
                updateAppListOnUninstalled(1, packageName, 3, deviceId);
            } else if (!ttsHPackageName.equals("empty")) {
                removeWgtData(deviceId, ttsHPackageName, false);
                updateAppListOnUninstalled(1, packageName, 4, deviceId);
            } else if (!imeHPackageName.equals("empty")) {
                removeWgtData(deviceId, imeHPackageName, false);
                updateAppListOnUninstalled(1, packageName, 5, deviceId);
            }

        } else if (fromwhere == 2) {
            // Branches 2 to 6 differ only in the type code and log text. Each clears the stored
            // fromwhere, then reports a wgt-only package with message 11 and resultcode 2, and any
            // other package through the IPackageManager with result code 2. A null handler or
            // IPackageManager means the branch only logs or skips.
            edUninstallChecker = prefsUninstallFrom.edit();
            edUninstallChecker.remove(packageName);
            edUninstallChecker.apply();
            if (isWGTOnlyInstalled) {
                if (iCMHandler != null) {
                    Message unnstallMsg = Message.obtain(iCMHandler, 11);
                    Bundle b = new Bundle();
                    b.putString("packagename", packageName);
                    b.putBoolean("UIUpdateRequired", true);
                    b.putInt("resultcode", 2);
                    unnstallMsg.setData(b);
                    unnstallMsg.sendToTarget();
                } else {
                    Log.d(TAG, "mICHMHandler is null; can't send uninstall message to ICHostManager.");
                }
            } else {
                if (pm != null) {
                    Log.d(TAG, "uninstallation of clock app failed.");
                    pm.onWearableAppUninstallResultReceived(deviceId, packageName, 2, 2);
                }
            }
        } else if (fromwhere == 3) {
            edUninstallChecker = prefsUninstallFrom.edit();
            edUninstallChecker.remove(packageName);
            edUninstallChecker.apply();
            if (isWGTOnlyInstalled) {
                if (iCMHandler != null) {
                    Message unnstallMsg = Message.obtain(iCMHandler, 11);
                    Bundle b = new Bundle();
                    b.putString("packagename", packageName);
                    b.putBoolean("UIUpdateRequired", true);
                    b.putInt("resultcode", 2);
                    unnstallMsg.setData(b);
                    unnstallMsg.sendToTarget();
                } else {
                    Log.d(TAG, "mICHMHandler is null; can't send uninstall message to ICHostManager");
                }
            } else {
                if (pm != null) {
                    Log.d(TAG, "uninstallation of wapp failed.");
                    pm.onWearableAppUninstallResultReceived(deviceId, packageName, 3, 2);
                }
            }
        } else if (fromwhere == 4) {
            edUninstallChecker = prefsUninstallFrom.edit();
            edUninstallChecker.remove(packageName);
            edUninstallChecker.apply();
            if (isWGTOnlyInstalled) {
                if (iCMHandler != null) {
                    Message unnstallMsg = Message.obtain(iCMHandler, 11);
                    Bundle b = new Bundle();
                    b.putString("packagename", packageName);
                    b.putBoolean("UIUpdateRequired", true);
                    b.putInt("resultcode", 2);
                    unnstallMsg.setData(b);
                    unnstallMsg.sendToTarget();
                } else {
                    Log.d(TAG, "mICHMHandler is null, can't send uninstall message to ICHostManager");
                }
            } else {
                if (pm != null) {
                    Log.d(TAG, "uninstallation of font app failed.");
                    pm.onWearableAppUninstallResultReceived(deviceId, packageName, 4, 2);
                }
            }
        } else if (fromwhere == 5) {
            edUninstallChecker = prefsUninstallFrom.edit();
            edUninstallChecker.remove(packageName);
            edUninstallChecker.apply();
            if (isWGTOnlyInstalled) {
                if (iCMHandler != null) {
                    Message unnstallMsg = Message.obtain(iCMHandler, 11);
                    Bundle b = new Bundle();
                    b.putString("packagename", packageName);
                    b.putBoolean("UIUpdateRequired", true);
                    b.putInt("resultcode", 2);
                    unnstallMsg.setData(b);
                    unnstallMsg.sendToTarget();
                } else {
                    Log.d(TAG, "mICHMHandler is null; can't send uninstall message to ICHostManager.");
                }
            } else {
                if (pm != null) {
                    Log.d(TAG, "uninstallation of tts app failed.");
                    pm.onWearableAppUninstallResultReceived(deviceId, packageName, 5, 2);
                }
            }
        } else if (fromwhere == 6) {
            edUninstallChecker = prefsUninstallFrom.edit();
            edUninstallChecker.remove(packageName);
            edUninstallChecker.apply();
            if (isWGTOnlyInstalled) {
                if (iCMHandler != null) {
                    Message unnstallMsg = Message.obtain(iCMHandler, 11);
                    Bundle b = new Bundle();
                    b.putString("packagename", packageName);
                    b.putBoolean("UIUpdateRequired", true);
                    b.putInt("resultcode", 2);
                    unnstallMsg.setData(b);
                    unnstallMsg.sendToTarget();
                } else {
                    Log.d(TAG, "mICHMHandler is null; can't send uninstall message to ICHostManager.");
                }
            } else {
                if (pm != null) {
                    Log.d(TAG, "uninstallation of ime app failed.");
                    pm.onWearableAppUninstallResultReceived(deviceId, packageName, 6, 2);
                }
            }
        } else if (fromwhere == 0) {
            // Branch 0, which is also the default for a missing entry, works out appType and
            // hPackageName from the first recorded type. For example, a package found only in the
            // font file gives appType 3 and its font hPackageName. With none found, appType stays
            // 0, so the request-type-0 update below only reaches manageSetup.
            Log.d(TAG, "uninstall from finish checker failed due to consumer uninstall failed");
            edUninstallChecker = prefsUninstallFrom.edit();
            edUninstallChecker.remove(packageName);
            edUninstallChecker.apply();
            int appType = 0;
            SharedPreferences prefsInstalledClock = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_clock_app", 0);
            SharedPreferences prefsInstalledWapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_wapp_app", 0);
            SharedPreferences prefsInstalledFont = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_font_app", 0);
            SharedPreferences prefsInstalledTTSapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_tts_app", 0);
            SharedPreferences prefsInstalledIMEapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    (modelName + "_bnr_installed_ime_app", 0);
            String clockHpackageName = prefsInstalledClock.getString(packageName, "empty");
            String wappHPackageName = prefsInstalledWapp.getString(packageName, "empty");
            String fontHPackageName = prefsInstalledFont.getString(packageName, "empty");
            String ttsHPackageName = prefsInstalledTTSapp.getString(packageName, "empty");
            String imeHPackageName = prefsInstalledIMEapp.getString(packageName, "empty");
            String hPackageName = "empty";

            if (!clockHpackageName.equals("empty")) {
                appType = 1;
                hPackageName = clockHpackageName;
            } else if (!wappHPackageName.equals("empty")) {
                appType = 2;
                hPackageName = wappHPackageName;
            } else if (!fontHPackageName.equals("empty")) {
                appType = 3;
                hPackageName = fontHPackageName;
            } else if (!ttsHPackageName.equals("empty")) {
                appType = 4;
                hPackageName = ttsHPackageName;
            } else if (!imeHPackageName.equals("empty")) {
                appType = 5;
                hPackageName = imeHPackageName;
            }

            // The provider test uses the same _preload values as the success path. A wgt-only
            // package whose provider was not installed is reported to the iCM handler with
            // resultcode 2; in every other case, the signature data under hPackageName is removed
            // instead.
            int appInstallType = wgtOnlyPref.getInt(packageName + "_preload", -1);
            boolean isProviderWasInstalled = (appInstallType == 6
                    || appInstallType == 3
                    || appInstallType == 5
                    || appInstallType == 7) ? true : false;
            Log.d(TAG, "handleWappsUninstallFailure(), isProviderWasInstalled = " + isProviderWasInstalled);

            updateAppListOnUninstalled(0, packageName, appType, deviceId);
            if (isWGTOnlyInstalled && !isProviderWasInstalled) {
                Log.d(TAG, "wgtOnly app uninstallation fail as no consumer exists; so no need to uninstall.");

                if (iCMHandler != null) {
                    Message unnstallMsg = Message.obtain(iCMHandler, 11);
                    Bundle b = new Bundle();
                    b.putString("packagename", packageName);
                    b.putBoolean("UIUpdateRequired", true);
                    b.putInt("resultcode", 2);
                    unnstallMsg.setData(b);
                    unnstallMsg.sendToTarget();
                } else {
                    Log.d(TAG, "mICHMHandler is null; can't send uninstall message to ICHostManager.");
                }
            } else {
                removeWgtData(deviceId, hPackageName, false);
            }

            // Wgt-only packages lose their wgt data and wgt-only keys whichever way the provider
            // test went, with the optional keys read first so that only stored ones are removed.
            if (isWGTOnlyInstalled) {
                removeWgtData(deviceId, packageName, true);
                int previous_Preload = wgtOnlyPref.getInt(packageName + "_previous_preload", -1);
                String appUpdateVersionName = wgtOnlyPref.getString(packageName + "_appUpdateVersionName", null);
                String appUpdateVersion = wgtOnlyPref.getString(packageName + "_appUpdateVersion", null);
                SharedPreferences.Editor wgtOnlyEditor = wgtOnlyPref.edit();
                wgtOnlyEditor.remove(packageName + "_appId");
                wgtOnlyEditor.remove(packageName + "_appVersion");
                wgtOnlyEditor.remove(packageName + "_appVersionName");
                wgtOnlyEditor.remove(packageName + "_installedAppName");
                wgtOnlyEditor.remove(packageName + "_isNew");
                wgtOnlyEditor.remove(packageName + "_preload");
                if (previous_Preload != -1) {
                    wgtOnlyEditor.remove(packageName + "_previous_preload");
                }

                if (appUpdateVersionName != null) {
                    wgtOnlyEditor.remove(packageName + "_appUpdateVersionName");
                }
                if (appUpdateVersion != null) {
                    wgtOnlyEditor.remove(packageName + "_appUpdateVersion");
                }
                wgtOnlyEditor.apply();
            }
        }
    }

    private void sendUninstallResult(Handler iCMHandler, String packageName, boolean fromGear) {
        // Reports success to the iCM handler as message 11 with resultcode 1. UIUpdateRequired is
        // set only for uninstalls started from the wearable, whereas the failure replies always
        // set it. A null handler only logs.
        Log.d(TAG, "sendUninstallResult(),wgtOnly uninstall success, provider doesn't exist; so no need to uninstall.");
        if (iCMHandler != null) {
            Message unnstallMsg = Message.obtain(iCMHandler, 11);
            Bundle b = new Bundle();
            b.putString("packagename", packageName);
            b.putInt("resultcode", 1);
            if (fromGear) {
                b.putBoolean("UIUpdateRequired", true);
            }
            unnstallMsg.setData(b);
            unnstallMsg.sendToTarget();
        } else {
            Log.d(TAG, "mICHMHandler is null; can't send uninstall message to ICHostManager.");
        }
    }

    public void removeProviderApp(String hPackageName) {
        // Starts the platform's uninstall screen for a phone-side provider package. The device is
        // looked up by type here, not passed in. Whenever an IPackageManager is found, its
        // from-app-store flag is read and reset to false, so a set flag suppresses only this one
        // removal.
        Log.d(TAG, "removeProviderApp(" + hPackageName + ")");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        boolean isFromAppStore = false;

        IPackageManager pm = PMUtils.getPMInstance(deviceId);
        if (pm != null) {
            isFromAppStore = pm.IsFromAppStore();
            pm.setFromAppStore(false);
        }

        Log.d(TAG, "removeProviderApp(" + hPackageName + ") - isFromAppStore :" + isFromAppStore);

        if (isFromAppStore != true) {
            if (CommonUtils.isInstalledApplication(HMApplication.getAppContext(), hPackageName)) {
                // Packages that are not installed, and the package named by
                // CommonUtils.getRetailPackageName, are skipped, even when the latter is the
                // recorded provider.
                if (!(CommonUtils.getRetailPackageName().equals(hPackageName))) {
                    // ACTION_DELETE with a package: URI, such as package:com.example.provider,
                    // asks the system to confirm the removal. FLAG_ACTIVITY_NEW_TASK is required
                    // because the activity is started from the application context rather than
                    // from an Activity. If no activity handles the intent, the exception is caught
                    // and printed.
                    Uri packageURI = Uri.parse("package:" + hPackageName);
                    Log.d(TAG, "send Intent.ACTION_DELETE to uninstall provider apk from phone, pakageURI = " + packageURI.getPath());
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        HMApplication.getAppContext().startActivity(uninstallIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "removeProviderApp(), try to uninstall retailMode. skip the uninstallation.");
                }
            } else {
                Log.d(TAG, "removeProviderApp(" + hPackageName + ") is not installed.");
            }
        }
    }

    /**
     * Removes every widget entry of packageName from the SetupManager's widget list in place, then
     * rewrites widgetlist.xml in the setup data folder. The loop runs over a clone so the original
     * can shrink during it, and counter tracks the matching index in the original, advancing only
     * when nothing was removed. Example: [A, B, A, C] with A removes index 0 giving [B, A, C]; B
     * moves counter to 1; A removes index 1 giving [B, C]; C moves counter to 2.
     */
    private void removeWidget(String deviceID, String packageName) {
        Log.d(TAG, "going to remove Widget packageName: " + packageName);
        SetupManager setupmgr = ManagerUtils.getSetupMgr(deviceID);
        ArrayList<MyWidgetsSetup> widgetList = setupmgr.getMyWidgetsSetupList();
        ArrayList<MyWidgetsSetup> tempList = null;
        if (widgetList != null) {
            tempList = (ArrayList<MyWidgetsSetup>) widgetList.clone();
            int counter = 0;
            if (tempList != null) {
                for (MyWidgetsSetup item : tempList) {
                    if (item.getmPackageName() != null) {
                        if (item.getmPackageName().equals(packageName)) {
                            widgetList.remove(counter);
                            continue;
                        }
                    }
                    counter++;
                }
            } else {
                Log.d(TAG, "cloning did not happen properly.");
            }
            // The file is written even when no entry matched, and a null widget list skips both
            // the edit and the write. Write failures are printed, and the in-memory list keeps its
            // edits.
            String filePath = setupmgr.getDataFullPath() + "widgetlist.xml";
            try {
                WidgetUtils.writeWidgetsListToXML(filePath, widgetList);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles an uninstall request for a host app coming from the wearable.
     */
    public void handleUninstallHostAppRequest(JSONObject data, Handler installHandler, Handler iCMHandler,
            String deviceId) {
        Msg message = PMMessage.MGR_WAPPS_UNINSTALL_REQ;
        Log.i(TAG, "handleUninstallHostAppRequest message " + message);

        // companion_packageName is passed unchanged to handleUninstallSuccess, which treats null
        // and the text "null" alike and skips the provider step for both.
        String bPackageName = (String) JSONUtil.fromJSON(data, "packageName");
        String companion_packageName = (String) JSONUtil.fromJSON(data, "companion_packageName");

        String modelName = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "bnr_wearableinfoforsamsungapps",
                "MODELNAME");

        // The package's widgets are removed first. Then the list the package belongs to is
        // recorded in uninstall_from_where, so handleWappsUninstallSuccess can pick its branch:
        // the first recorded hPackageName in the order clock (2), wapp (3), font (4), tts (5), ime
        // (6) decides.
        removeWidget(deviceId, bPackageName);
        Log.d(TAG, "handleUninstallHostAppRequest bPackageName :" + bPackageName);

        // Marks everything below as started from the wearable. This suppresses the install-handler
        // notices and sets UIUpdateRequired in the success message.
        boolean fromGear = true;
        SharedPreferences prefsInstalledClock = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                (modelName + "_bnr_installed_clock_app", 0);
        SharedPreferences prefsInstalledWapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                (modelName + "_bnr_installed_wapp_app", 0);
        SharedPreferences prefsInstalledFont = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                (modelName + "_bnr_installed_font_app", 0);
        SharedPreferences prefsInstalledTTSapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                (modelName + "_bnr_installed_tts_app", 0);
        SharedPreferences prefsInstalledIMEapp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                (modelName + "_bnr_installed_ime_app", 0);

        String clockHpackageName = prefsInstalledClock.getString(bPackageName, "empty");
        String wappHPackageName = prefsInstalledWapp.getString(bPackageName, "empty");
        String fontHPackageName = prefsInstalledFont.getString(bPackageName, "empty");
        String ttsHPackageName = prefsInstalledTTSapp.getString(bPackageName, "empty");
        String imeHPackageName = prefsInstalledIMEapp.getString(bPackageName, "empty");
        Log.d(TAG, "handleUninstallHostAppRequest clockHpackageName= " + clockHpackageName);
        Log.d(TAG, "handleUninstallHostAppRequest wappHPackageName= " + wappHPackageName);
        Log.d(TAG, "handleUninstallHostAppRequest fontHPackageName= " + fontHPackageName);
        Log.d(TAG, "handleUninstallHostAppRequest ttsHPackageName= " + ttsHPackageName);
        Log.d(TAG, "handleUninstallHostAppRequest imeHPackageName= " + imeHPackageName);
        //update FROM_WHERE pref
        if (!"empty".equals(clockHpackageName)) {
            SharedPreferences prefsUninstallFrom = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    ("uninstall_from_where", 0);
            SharedPreferences.Editor ed = prefsUninstallFrom.edit();
            ed.putInt(bPackageName, 2);
            ed.apply();
        } else if (!"empty".equals(wappHPackageName)) {
            SharedPreferences prefsUninstallFrom = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    ("uninstall_from_where", 0);
            SharedPreferences.Editor ed = prefsUninstallFrom.edit();
            ed.putInt(bPackageName, 3);
            ed.apply();
        } else if (!"empty".equals(fontHPackageName)) {
            SharedPreferences prefsUninstallFrom = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    ("uninstall_from_where", 0);
            SharedPreferences.Editor ed = prefsUninstallFrom.edit();
            ed.putInt(bPackageName, 4);
            ed.apply();
        } else if (!"empty".equals(ttsHPackageName)) {
            SharedPreferences prefsUninstallFrom = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    ("uninstall_from_where", 0);
            SharedPreferences.Editor ed = prefsUninstallFrom.edit();
            ed.putInt(bPackageName, 5);
            ed.apply();
        } else if (!"empty".equals(imeHPackageName)) {
            SharedPreferences prefsUninstallFrom = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                    ("uninstall_from_where", 0);
            SharedPreferences.Editor ed = prefsUninstallFrom.edit();
            ed.putInt(bPackageName, 6);
            ed.apply();
        } else {
            // With no recorded hPackageName, the SetupManager lists decide: a match in the my-apps
            // list records 3, otherwise a match in the clock list records 2. With no match nothing
            // is written, and the success handler reads whatever value was already stored, or 0.
            Log.d(TAG, "handleUninstallHostAppRequest, not have the fromwhere. search from setupManager.");
            boolean isPackageexisted = false;
            SetupManager setupManager = ManagerUtils.getSetupMgr(deviceId);
            ArrayList<MyAppsSetup> myAppsSetupList = setupManager.getMyAppsSetupList();
            if (myAppsSetupList != null && myAppsSetupList.size() != 0) {
                for (int i = 0; i < myAppsSetupList.size(); i++) {
                    Log.d(TAG, myAppsSetupList.get(i).getPackageName() + " " + bPackageName + " ");
                    // The first exact package-name match in the my-apps list wins and ends the
                    // search, and the clock list is then not consulted.
                    if (myAppsSetupList.get(i).getPackageName().equals(bPackageName)) {
                        SharedPreferences prefsUninstallFrom = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                                ("uninstall_from_where", 0);
                        SharedPreferences.Editor ed = prefsUninstallFrom.edit();
                        ed.putInt(bPackageName, 3);
                        ed.apply();
                        Log.d(TAG, "handleUninstallHostAppRequest," + bPackageName + " in wappList.");
                        isPackageexisted = true;
                        break;
                    }

                }
            }

            if (!isPackageexisted) {
                ArrayList<ClocksSetup> clocksSetupArrayList = setupManager.getClockSetupList();
                if (clocksSetupArrayList != null && clocksSetupArrayList.size() != 0) {
                    for (int i = 0; i < clocksSetupArrayList.size(); i++) {
                        if (clocksSetupArrayList.get(i).getPackageName().equals(bPackageName)) {
                            SharedPreferences prefsUninstallFrom = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences
                                    ("uninstall_from_where", 0);
                            SharedPreferences.Editor ed = prefsUninstallFrom.edit();
                            ed.putInt(bPackageName, 2);
                            ed.apply();
                            Log.d(TAG, "handleUninstallHostAppRequest," + bPackageName + " in clockList.");
                            break;
                        }

                    }
                }
            }
        }

        //update FROM_WHERE pref end
        if (bPackageName != null) {
            // A null package name skips the success handling. Anything that escapes the success
            // handler is printed here, so this request handler returns normally.
            try {
                handleUninstallSuccess(installHandler, iCMHandler, bPackageName, deviceId, fromGear, companion_packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
