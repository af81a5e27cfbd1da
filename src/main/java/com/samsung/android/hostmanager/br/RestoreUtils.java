/*
 * Restores backed-up wearable state on the phone side. It reads backup XML files (preference maps,
 * clock lists, watch-app lists, font, TTS and notification lists) and merges them into the lists
 * in the device-type folder. The clock and watch-app merges each read the device-folder copy and
 * the backup copy of one list file. They add backup entries missing from the device copy, under
 * rules that depend on isCDR and mRestoreAfterReset, then recompute flags and overwrite the
 * device-folder file. verifyClockAppPreloadState runs getBackUpIdleClockFromXml, verifyIdleClock
 * and verifyPreloadClock in that order on the merged list, writes it, and only then requests
 * uninstalls for clocks it dropped. All methods are static and share no state beyond the two log
 * tags.
 */
package com.samsung.android.hostmanager.br;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.homestyler.FontsInfo;
import com.samsung.android.hostmanager.homestyler.TTSAppsInfo;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RestoreUtils {

    private static final String TAG = "RestoreUtils";
    /**
     * Appended to TAG for the log lines written on the isCDR branches of the clock, idle-clock and
     * watch-app methods.
     */
    private static final String SUB_TAG = ":CDR";


    /**
     * Reads a SharedPreferences-style XML file (a "map" element with string, int and boolean
     * children) into three caller-owned maps keyed by the name attribute. Returns without touching
     * the maps if the file is missing. Parse errors are logged and swallowed, so the maps may be
     * partly filled; only closing the stream can throw to the caller. Entries named
     * last_backup_time or backup_was_done are never copied into any of the three maps.
     */
    public static void parseXML(File readXML, Map<String, String> strArrayPkg, Map<String, Integer> intArrayPkg, Map<String, Boolean> boolArrayPkg) throws Exception {
        if (SharedCommonUtils.DEBUGGABLE()) Log.d(TAG, "parseXML: readXML file = " + readXML);

        if (!readXML.exists()) {
            return;
        }
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(readXML));
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            Document doc = db.parse(is);
            // Only the first "map" element is used; if the document has none, item(0) is null and
            // the resulting NullPointerException is caught by the generic handler below, leaving
            // the maps unchanged.
            Element element = (Element) doc.getElementsByTagName("map").item(0);

            NodeList strList = element.getElementsByTagName("string");
            NodeList intList = element.getElementsByTagName("int");
            NodeList boolList = element.getElementsByTagName("boolean");

            int strLength = strList.getLength();
            int intLength = intList.getLength();
            int boolLength = boolList.getLength();

            Log.d(TAG, "parseXML: length "+strLength);
            Log.d(TAG, "parseXML: Int length "+intLength);
            Log.d(TAG, "parseXML: Bool length "+boolLength);
            Log.d(TAG, "STRING VALUE: "+ strLength);
            for (int i = 0; i < strLength; i++) {
                Element strElement = (Element) strList.item(i);
                String appName = strElement.getAttribute("name");
                // String entries carry their value as element text, whereas the int and boolean
                // loops below read the value attribute instead.
                String packageName = strElement.getTextContent();
                if (SharedCommonUtils.DEBUGGABLE()) Log.d(TAG, "parseXML: appname:" + appName + ", packageName:" + packageName);
                if (!appName.equals("last_backup_time") && !appName.equals("backup_was_done"))
                    strArrayPkg.put(appName, packageName);
            }
            Log.d(TAG, "INT VALUE: "+ intLength);
            for (int i = 0; i < intLength; i++) {
                Log.d(TAG, "INT PROCESSING: "+ i);
                Element  intElement = (Element) intList.item(i);
                String appName = intElement.getAttribute("name");
                Log.d(TAG, "INT PROCESSING:  appNAME: "+appName);
                String temp = intElement.getAttribute("value");
                // A non-numeric value attribute throws NumberFormatException, which the generic
                // catch absorbs; this stops the rest of the int loop and the whole boolean loop,
                // while entries already put stay in the maps.
                int intValue = Integer.parseInt(temp);
                Log.d(TAG, "INT PROCESSING:  packageName: "+intValue);
                if (SharedCommonUtils.DEBUGGABLE()) Log.d(TAG, "parseXML INT: appname:" + appName + ", packageName:" + intValue);
                if (!appName.equals("last_backup_time") && !appName.equals("backup_was_done"))
                    intArrayPkg.put(appName, intValue);
            }

            Log.d(TAG, "Bool VALUE: "+ boolLength);
            for (int i = 0; i < boolLength; i++) {
                Log.d(TAG, "BOOL PROCESSING: "+ i);
                Element  boolElement = (Element) boolList.item(i);
                String appName = boolElement.getAttribute("name");
                Log.d(TAG, "Bool PROCESSING:  appNAME: "+appName);
                String temp = boolElement.getAttribute("value");
                // parseBoolean yields true only for "true" in any letter case; any other text, or
                // a missing attribute, gives false rather than an error.
                boolean boolValue = Boolean.parseBoolean(temp);
                Log.d(TAG, "Bool PROCESSING:  packageName: "+temp);
                Log.d(TAG, "Bool PROCESSING:  val: "+boolValue);
                if (SharedCommonUtils.DEBUGGABLE()) Log.d(TAG, "parseXML BOOL: appname:" + appName + ", packageName:" + temp +" Bool: "+boolValue);
                if (!appName.equals("last_backup_time") && !appName.equals("backup_was_done"))
                    boolArrayPkg.put(appName, boolValue);
            }
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        } finally {
            // The stream is closed whether or not parsing succeeded; an IOException from close is
            // the one failure that propagates out of this method.
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Writes the three maps into the named preference file opened through the encryption context,
     * after optionally pruning packages. The editor is never cleared, so keys already in the file
     * but absent from the maps are kept. When isCDR is set and fileName equals the file PMUtils
     * maps to "bnr_installed_wgt_only_app", packages flagged with int value 1 have their related
     * keys removed from the caller's maps before writing, so the maps are mutated.
     */
    public static void saveSharedPreference(Context context, String fileName, Map<String, String> strArrayPkg, Map<String, Integer> intArrayPkg, Map<String, Boolean> boolArrayPkg, boolean isCDR) {
        if (SharedCommonUtils.DEBUGGABLE()) Log.d(TAG, "saveSharedPreference: prefName file = " + fileName);
        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences preferences = encryptionContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        List<String> removalPackageList = new ArrayList<>();

        if (isCDR) {
            String preLoadList = "bnr_installed_wgt_only_app";
            String prefFile = PMUtils.getPrefFile(preLoadList);
            // Pruning applies to this one preference file only; for any other fileName, or without
            // isCDR, removalPackageList stays empty and all entries are written.
            if (prefFile.equals(fileName)) {
                for (Map.Entry<String, Integer> entry : intArrayPkg.entrySet()) {
                    String bPackage = entry.getKey();
                    int value = entry.getValue();
                    // Keys here have the form package + "_preload", so stripping the suffix
                    // recovers the package. Example: key "com.x.app_preload" with value 1 adds
                    // "com.x.app" to the removal list, while value 0 keeps it for restore.
                    bPackage = bPackage.replace("_preload", "").trim();
                    if (value == 1) {
                        Log.d(TAG, "Not applicable for restore, bPackageName: "+bPackage+", preload value = "+value );
                        removalPackageList.add(bPackage);
                    }else{
                        Log.d(TAG, "Applicable for restore, bPackageName: "+bPackage+", preload value = "+value );
                    }
                }
            }
        }

        Log.d(TAG, "saveSharedPreference removalPackageList size = "+removalPackageList.size() );
        // For each excluded package, its per-package string, boolean and int keys are removed, so
        // none of them reach the editor below. Removing a key that is not present has no effect.
        for (String bPackage : removalPackageList) {
            Log.d(TAG, "saveSharedPreference removalPackageList bPackage = "+bPackage );
            strArrayPkg.remove(bPackage + "_appId");
            strArrayPkg.remove(bPackage + "_appVersion");
            strArrayPkg.remove(bPackage + "_appVersionName");
            strArrayPkg.remove(bPackage + "_appUpdateVersionName");
            strArrayPkg.remove(bPackage + "_appUpdateVersion");

            boolArrayPkg.remove(bPackage + "_isNew");

            intArrayPkg.remove(bPackage + "_preload");
            intArrayPkg.remove(bPackage + "_installedAppName");
            intArrayPkg.remove(bPackage + "_previous_preload");
            intArrayPkg.remove(bPackage + "_packageType");
        }

        // The three loops put strings, then ints, then booleans into the same editor; nothing is
        // written to disk until apply at the end.
        for (Map.Entry<String, String> entry : strArrayPkg.entrySet()) {
            String bPackage = entry.getKey();
            String value = entry.getValue();
            editor.putString(bPackage, value);
        }

        for (Map.Entry<String, Integer> entry : intArrayPkg.entrySet()) {
            String bPackage = entry.getKey();
            int value = entry.getValue();
            editor.putInt(bPackage, value);
        }


        for (Map.Entry<String, Boolean> entry : boolArrayPkg.entrySet()) {
            String bPackage = entry.getKey();
            boolean value = entry.getValue();
            editor.putBoolean(bPackage, value);
        }

        // apply updates the in-memory preferences at once and writes the file in the background,
        // returning without waiting for the disk write.
        editor.apply();
    }

    /**
     * Merges the backup clock list into the device-folder clock list and drops device entries
     * absent from the backup. It fixes shown and preload flags, writes clocklist.xml back to the
     * device folder and returns the backup idle clock package, which may be null. After the write
     * it calls the setup manager and sends the wearable a delete or uninstall message for each
     * dropped clock of a pre-installed type.
     */
    public static String verifyClockAppPreloadState(Context context, IBackupRestoreManager brManager, boolean isCDR, boolean mRestoreAfterReset) throws Exception {
        Log.i(TAG, "verifyClockAppPreloadState() mRestoreAfterReset : " + mRestoreAfterReset);
        // Both lists come from clocklist.xml, one in the device-type folder and one in the backup
        // folder; only the device list is modified and written back.
        ArrayList<ClocksSetup> mDeviceClockList = ClockUtils.readClockListXML(BackupRestoreUtils.getInternalPathForDeviceType(context, brManager) + "clocklist.xml");
        ArrayList<ClocksSetup> mBackUpClockList = ClockUtils.readClockListXML(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(context, brManager) + "clocklist.xml");
        String mBackUpIdleClock;

        // For Factory Reset
        Set<String> deviceFolderSet = null;
        if (mRestoreAfterReset) {
            // Snapshot of the device package names taken before any backup clock is appended; it
            // exists only for a restore after reset and is read only inside that branch.
            deviceFolderSet = new HashSet<>();
            for (ClocksSetup deviceFolderClockSetup : mDeviceClockList) {
                deviceFolderSet.add(deviceFolderClockSetup.getPackageName());
            }
        }

        for (ClocksSetup backUpClockSetup : mBackUpClockList) {
            // Reset for each backup clock, since it records whether this clock's package was found
            // in the device list.
            boolean isClockInDeviceClockList = false;
            if (mRestoreAfterReset) {
                // After a reset, clocks of any type other than "2nd" or "3rd" are handled here.
                // With isCDR they are skipped entirely. Otherwise one is appended only if its
                // package is absent from the current device list and it is not preloaded. Example:
                // backup clock of type "pre-watchface", not preloaded, not on the device, is
                // appended.
                if (!backUpClockSetup.getClockType().equals("2nd") && !backUpClockSetup.getClockType().equals("3rd")) {
                    if (isCDR) {
                        Log.d(TAG + SUB_TAG, "verifyClockAppPreloadState isCDR:" + isCDR);
                        Log.d(TAG + SUB_TAG, "verifyClockAppPreloadState is Don't include preload app for CDR");
                        continue;
                    }

                    // Searches the live list, which includes clocks appended earlier in this loop,
                    // so a package that appears twice in the backup is appended at most once on
                    // this path.
                    for (ClocksSetup deviceFolderClockSetup : mDeviceClockList) {
                        if (deviceFolderClockSetup.getPackageName().equals(backUpClockSetup.getPackageName())) {
                            isClockInDeviceClockList = true;
                            break;
                        }
                    }
                    if (!isClockInDeviceClockList && !backUpClockSetup.getPreloadedState()) {
                        mDeviceClockList.add(backUpClockSetup);
                        Log.d(TAG, "Add " + backUpClockSetup.getPackageName() + " to deviceFolderClockList.");
                    }
                    continue;
                }

                // Don't add preload app clock to list for Factory Reset.
                if (backUpClockSetup.getPreloadedState() || deviceFolderSet.contains(backUpClockSetup.getPackageName())) {
                    if (deviceFolderSet.contains(backUpClockSetup.getPackageName())) {
                        Log.d(TAG, "deviceFolder contains " + backUpClockSetup.getClockName() + " skip it");
                    }
                    continue;
                }
                mDeviceClockList.add(backUpClockSetup);
                continue;
            }
            // Normal restore: a backup clock is appended when its package is not yet in the device
            // list and it is not preloaded, whatever its type and regardless of isCDR.
            for (ClocksSetup deviceFolderClockSetup : mDeviceClockList) {
                Log.d(TAG, "deviceFolderClockSetup.getPackageName() " + deviceFolderClockSetup.getPackageName());
                if (deviceFolderClockSetup.getPackageName().equals(backUpClockSetup.getPackageName())) {
                    isClockInDeviceClockList = true;
                    break;
                }
            }

            if (!isClockInDeviceClockList && !backUpClockSetup.getPreloadedState()) {
                mDeviceClockList.add(backUpClockSetup);
                Log.d(TAG, "Add " + backUpClockSetup.getPackageName() + " to deviceFolderClockList.");
            }
        }

        ArrayList<ClocksSetup> mRemoveList = new ArrayList<>();

        // A device clock is dropped when its package is missing from the backup, its type is not
        // "2nd" or "3rd", and it is not preloaded. Entries appended from the backup always match a
        // backup package, so only original device entries can be collected here.
        for (ClocksSetup deviceFolderClockSetup : mDeviceClockList) {
            boolean mIsExistClock = false;
            for (ClocksSetup backUpClockSetup : mBackUpClockList) {
                if (backUpClockSetup.getPackageName().equals(deviceFolderClockSetup.getPackageName())) {
                    mIsExistClock = true;
                    break;
                }
            }

            if (!mIsExistClock && !deviceFolderClockSetup.getClockType().equals("2nd") && !deviceFolderClockSetup.getClockType().equals("3rd") && !deviceFolderClockSetup.getPreloadedState()) {
                mRemoveList.add(deviceFolderClockSetup);
            }
        }

        // Removal happens after the scan has finished, so the device list is never modified while
        // it is being iterated.
        for (ClocksSetup clockSetup : mRemoveList) {
            Log.d(TAG, "Remove " + clockSetup.getPackageName() + " in deviceFolderClockList.");
            mDeviceClockList.remove(clockSetup);
        }

        // The order here matters. The idle clock is resolved first, verifyIdleClock sets the shown
        // flags from it, and verifyPreloadClock then sets the preload flags; all three run before
        // the list is written.
        mBackUpIdleClock = getBackUpIdleClockFromXml(context, brManager, isCDR);
        verifyIdleClock(context, mDeviceClockList, mBackUpIdleClock);
        verifyPreloadClock(context, mDeviceClockList, isCDR);
        Log.d(TAG, "*** deviceFolderClockList before writeClocksListXML() ***");
        for (ClocksSetup clock : mDeviceClockList) {
            Log.d(TAG, clock.toString());
        }
        ClockUtils.writeClocksListXML(BackupRestoreUtils.getInternalPathForDeviceType(context, brManager) + "clocklist.xml", mDeviceClockList);

        // Called only after the new clocklist.xml has been written to the device folder.
        ManagerUtils.getSetupMgr(brManager.mDeviceId).manageSetupInfo(6);

        //uninstall watchfaces
        for (ClocksSetup clock : mRemoveList) {
            if (clock.getClockType().equals("pre-unique")) {
                JSONObject root = MsgUtil.toJSON(Watchfaces.MGR_UNIQUE_CLOCK_DEL_REQ, brManager.mDeviceId, clock.getPackageName());
                JSONSender.getInstance().sendNotSecureMessage(root.toString());
            } else if (clock.getClockType().equals("pre-watchface") || clock.getClockType().equals("pre-watchface-single")) {
                JSONObject root = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_UNINSTALL_REQ, brManager.mDeviceId, clock.getPackageName());
                JSONSender.getInstance().sendNotSecureMessage(root.toString());
            } else {
                Log.e(TAG, "Ignore 3rd party watchface restore.");
            }
        }

        return mBackUpIdleClock;
    }

    /**
     * Returns the package name of the shown clock in the backup clock list.
     * For CDR only a shown non-preload clock is taken, and if none is found
     * the device clock list xml is used instead.
     */
    public static String getBackUpIdleClockFromXml(Context context, IBackupRestoreManager brManager, boolean isCDR) {
        Log.i(TAG, "getBackUpIdleClockFromXml()");
        String backUpIdleClock = null;

        // Each "item" must contain PackageName, IsShown and PreLoad; if one is missing, item(0) is
        // null and the NullPointerException ends the scan through the catch, keeping whatever was
        // found so far.
        File backUpClockListFile = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(context, brManager) + "clocklist.xml");
        if (backUpClockListFile.exists()){
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(backUpClockListFile));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(is);

                NodeList nodeList = doc.getElementsByTagName("item");
                int nodeList_count = nodeList.getLength();
                Log.d(TAG, "getBackUpIdleClockFromXml() - nodeList_count : " + nodeList_count);

                for (int pos = 0; pos < nodeList_count; pos++) {
                    Element element = (Element) nodeList.item(pos);
                    String packageName = element.getElementsByTagName("PackageName").item(0).getTextContent();
                    String isShownState = element.getElementsByTagName("IsShown").item(0).getTextContent();
                    String clockPreloadState = element.getElementsByTagName("PreLoad").item(0).getTextContent();

                    // With isCDR the loop does not break, so the last shown non-preloaded item
                    // wins: items A and B both shown and not preloaded give B. Without isCDR the
                    // first shown item wins, preloaded or not.
                    if (isCDR){
                        if (isShownState.equalsIgnoreCase("true") && clockPreloadState.equalsIgnoreCase("false")){
                            backUpIdleClock = packageName;
                        }
                    } else {
                        if (isShownState.equalsIgnoreCase("true")){
                            backUpIdleClock = packageName;
                            Log.d(TAG, "getBackUpIdleClockFromXml() - backUpIdleClock : "+ backUpIdleClock);
                            break;
                        }
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        /* For CDR if Idle clock is null, fetch it from device clock list xml file. */
        if (isCDR && backUpIdleClock == null){
            Log.d(TAG+SUB_TAG, " is CDR and mBackUpIdleClock is null or Empty");

            File deviceClockListFile = new File(BackupRestoreUtils.getInternalPathForDeviceType(context, brManager) + "clocklist.xml");
            if (deviceClockListFile.exists()){
                InputStream is = null;
                try {
                    is = new BufferedInputStream(new FileInputStream(deviceClockListFile));
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(is);

                    NodeList nodeList = doc.getElementsByTagName("item");
                    int nodeList_count = nodeList.getLength();
                    Log.d(TAG, "getBackUpIdleClockFromXml() - nodeList_count : " + nodeList_count);

                    // The fallback reads only PackageName and IsShown and takes the first shown
                    // item, so here a preloaded clock can be returned.
                    for (int pos = 0; pos < nodeList_count; pos++) {
                        Element element = (Element) nodeList.item(pos);
                        String packageName = element.getElementsByTagName("PackageName").item(0).getTextContent();
                        String isShownState = element.getElementsByTagName("IsShown").item(0).getTextContent();

                        if (isShownState.equalsIgnoreCase("true")){
                            backUpIdleClock = packageName;
                            Log.d(TAG, "getBackUpIdleClockFromXml() - backUpIdleClock : "+ backUpIdleClock);
                            break;
                        }
                    }
                } catch (ParserConfigurationException e) {
                    Log.e(TAG, "ParserConfigurationException e = " + e);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Null when neither file exists, no item qualifies, or parsing failed before a match was
        // found.
        return backUpIdleClock;
    }

    /**
     * Sets the shown flag on each clock so that the backup idle clock, if it is in the list, is
     * the shown one. Otherwise every entry is cleared and the one whose package equals
     * DEFAULT_CLOCK_PKGNAME in bnr_deviceinfo is shown; with no such key, no clock is shown.
     * Example: idle "A", list [A, B] gives A shown. Idle "C", list [A, B] with default "B" gives B
     * shown.
     */
    private static void verifyIdleClock(Context context, ArrayList<ClocksSetup> mDeviceFolderClockList, String mBackUpIdleClock) {
        Log.i(TAG, "verifyIdleClock()");
        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences deviceInfoPref = encryptionContext.getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
        String defaultIdleClockPackage = deviceInfoPref.getString("DEFAULT_CLOCK_PKGNAME", null);
        Log.d(TAG, "defaultClockPkgName :: " + defaultIdleClockPackage);
        boolean isIdleClockAvailable = false;

        // This pass already clears every non-matching entry, so when the idle clock is found the
        // fallback below is skipped and leaves the flags alone.
        if (mBackUpIdleClock != null) {
            Log.d(TAG, "backUpIdleClock is " + mBackUpIdleClock);
            for (ClocksSetup clocksSetup : mDeviceFolderClockList) {
                if (mBackUpIdleClock.equals(clocksSetup.getPackageName())) {
                    clocksSetup.setShownState(true);
                    isIdleClockAvailable = true;
                } else {
                    clocksSetup.setShownState(false);
                }
            }
        }

        if (!isIdleClockAvailable) {
            Log.d(TAG, "isIdleClockAvailable is false");
            for (ClocksSetup orginalClocksSetup : mDeviceFolderClockList) {
                orginalClocksSetup.setShownState(false);
                if (defaultIdleClockPackage != null && defaultIdleClockPackage.equals(orginalClocksSetup.getPackageName())) {
                    orginalClocksSetup.setShownState(true);
                }
            }
        }
    }

    /**
     * Recomputes each clock's preload flag from the "<model>_bnr_installed_clock_app" preferences,
     * using the MODELNAME stored for the connected "Gear" device. A clock counts as preloaded when
     * its package has no entry there or the mapped phone app is a system app. Clocks whose current
     * preload state is false are forced to false for type pre-watchface or pre-watchface-single,
     * and with isCDR also for type 2nd or 3rd.
     */
    private static void verifyPreloadClock(Context context, ArrayList<ClocksSetup> mDeviceFolderClockList, boolean isCDR) {
        Log.i(TAG, "verifyPreloadClock()");
        String deviceModelName = PrefUtils.getPreferenceWithFilename(context, WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"), "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (mDeviceFolderClockList != null) {
            String clockPrefName = deviceModelName + "_bnr_installed_clock_app";
            Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
            SharedPreferences sp = encryptionContext.getSharedPreferences(clockPrefName, Context.MODE_PRIVATE);
            for (ClocksSetup clocksSetup : mDeviceFolderClockList) {
                String packageName = clocksSetup.getPackageName();
                String prefAppName = sp.getString(packageName, "empty");
                // Example: a clock mapped to phone package "com.x" installed with FLAG_SYSTEM
                // gives true; one mapped to a package that is not installed gives false; a clock
                // with no mapping gets the "empty" default and gives true.
                boolean isPreloadedClock = "empty".equals(prefAppName) || isPreloadedApplication(context, prefAppName);
                Log.d(TAG, "verifyPreloadClock  before set:" + packageName + "," + prefAppName + ", " + isPreloadedClock + ", " + isPreloadedApplication(context, prefAppName) + ", " + clocksSetup.getPreloadedState());
                // The overrides below can only turn the value to false, and only for clocks whose
                // stored preload state is already false; a preloaded clock keeps the value
                // computed above.
                if (!clocksSetup.getPreloadedState()) {
                    if (clocksSetup.getClockType().equals("pre-watchface") || clocksSetup.getClockType().equals("pre-watchface-single")) {
                        Log.d(TAG, "verifyPreloadClock  to set preload state false if group is 'Create' for watch face.");
                        isPreloadedClock = false;//If it's watch face, then its preload state is false.
                    }
                }

                if (isCDR) {
                    if (!clocksSetup.getPreloadedState()) {
                        if (clocksSetup.getClockType().equals("3rd") || (clocksSetup.getClockType().equals("2nd"))) {
                            Log.d(TAG, "verifyPreloadClock : CDR case : " + packageName + "," + clocksSetup.getClockName() + ", false");
                            isPreloadedClock = false;
                        }
                    }
                }

                if (SharedCommonUtils.DEBUGGABLE())
                    Log.d(TAG, "verifyPreloadClock:" + packageName + "," + prefAppName + ", " + isPreloadedClock);
                // The final flag is written back onto the same object held in the list, so the
                // caller's list carries it into writeClocksListXML.
                clocksSetup.setPreloadedClock(isPreloadedClock);
            }
        }
    }

    /**
     * True when the package is installed on the phone and carries either the system flag or the
     * updated-system flag; the combined mask means either bit is enough. A package PackageManager
     * does not know gives false.
     */
    private static boolean isPreloadedApplication(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo;

        try {
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            boolean isSystemApp = false;
            int flag = ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM;
            if ((appInfo.flags & flag) != 0) {
                isSystemApp = true;
            }

            if (SharedCommonUtils.DEBUGGABLE()) Log.d(TAG, packageName + "= isSystemApp = " + isSystemApp);

            return isSystemApp;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Merges wapplist.xml the same way as the clocks: it reads the device and backup lists,
     * appends qualifying backup apps, runs verifyPreloadApp and overwrites the device
     * wapplist.xml. Unlike the clock merge, no device entry is removed, and isRemovable decides
     * which backup apps may be added. Exceptions from closing the read streams or from writing the
     * XML reach the caller.
     */
    public static void verifyWatchAppPreloadState(Context context, IBackupRestoreManager brManager, boolean isCDR, boolean mRestoreAfterReset) throws Exception {

        ArrayList<MyAppsSetup> wappList;
        ArrayList<MyAppsSetup> backUpWappList;

        wappList = new ArrayList<MyAppsSetup>();
        readWappListXML(BackupRestoreUtils.getInternalPathForDeviceType(context, brManager) + "wapplist.xml", wappList);

        backUpWappList = new ArrayList<MyAppsSetup>();
        readWappListXML(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(context, brManager) + "wapplist.xml", backUpWappList);

        if (mRestoreAfterReset) {
            Log.d(TAG, "Current size of wappList:" + wappList.size());
            for (int i = 0; i < wappList.size(); i++) {
                if (!wappList.get(i).getPreloadState()) {
                    Log.d(TAG, "Downloaded Watch App Entry Removed:" + wappList.get(i).getPackageName());
                }
            }
            Log.d(TAG, "Current size of wappList:" + wappList.size());
        }

        for (MyAppsSetup backupWapp : backUpWappList) {
            boolean exist = false;
            // After a reset, backup apps are appended without checking the device list. With isCDR
            // only removable, non-preloaded apps are added; otherwise every removable app is
            // added, preloaded or not.
            if (mRestoreAfterReset) {
                if (isCDR) {
                    Log.d(TAG + SUB_TAG, "verifyWatchAppPreloadState : is CDR:" + isCDR);
                    if (backupWapp.getPreloadState() || !backupWapp.isRemovable())
                        continue;

                    wappList.add(backupWapp);
                    Log.d(TAG + SUB_TAG, "Add " + backupWapp.getPackageName() + " to appList.");
                } else {

                    if (!backupWapp.isRemovable()) {
                        Log.d(TAG, "Preload Watch App Entry Not Added to List:" + backupWapp.getPackageName());
                        continue;
                    }
                    wappList.add(backupWapp);
                }
                continue;
            }
            // Normal restore: only backup apps whose package is absent from the current list,
            // including apps appended earlier in this loop, are candidates. The same isCDR and
            // isRemovable filters then apply.
            for (MyAppsSetup wapp : wappList) {

                if (wapp.getPackageName().equals(backupWapp.getPackageName())) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                if (isCDR) {
                    Log.d(TAG + SUB_TAG, "verifyWatchAppPreloadState : is CDR:" + isCDR);
                    if (backupWapp.getPreloadState() || !backupWapp.isRemovable())
                        continue;

                    wappList.add(backupWapp);
                    Log.d(TAG, "Add " + backupWapp.getPackageName() + " to appList.");
                } else {
                    if (backupWapp.isRemovable()) {
                        wappList.add(backupWapp);
                        Log.d(TAG, "Add " + backupWapp.getPackageName() + " to appList.");
                    }
                }

            }
        }
        Log.d(TAG, "*** appList before writeAppsListXML() ***");
        for (MyAppsSetup app : wappList) {
            Log.d(TAG, app.toString());
        }
        // The merged list replaces the device-folder wapplist.xml that was read at the start of
        // this method.
        RestoreUtils.verifyPreloadApp(context, wappList);
        RestoreUtils.writeAppsListXML(BackupRestoreUtils.getInternalPathForDeviceType(context, brManager) + "wapplist.xml", wappList);

    }

    /**
     * Overwrites the file with one "item" per app, with the tags that readWappListXML reads.
     */
    private static void writeAppsListXML(String filepath, ArrayList<MyAppsSetup> appList) throws
            ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {

        File outputXML = new File(filepath);
        Log.i(TAG, "writeAppsListXML() filepath = " + filepath);
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        Document document = documentBuilder.newDocument();

        // Each boolean is written as the literal "true" or "false", which matches the
        // equalsIgnoreCase("true") test used by readWappListXML.
        Element root = document.createElement("Wapp");
        document.appendChild(root);

        for (MyAppsSetup wapp : appList) {
            Element item = document.createElement("item");
            root.appendChild(item);

            Element appName = document.createElement("AppName");
            appName.setTextContent(wapp.getName());
            item.appendChild(appName);

            Element packageName = document.createElement("PackageName");
            packageName.setTextContent(wapp.getPackageName());
            item.appendChild(packageName);

            Element className = document.createElement("ClassName");
            className.setTextContent(wapp.getClassName());
            item.appendChild(className);

            Element imageFileName = document.createElement("ImageFileName");
            imageFileName.setTextContent(wapp.getImageName());
            item.appendChild(imageFileName);

            Element settingFileName = document.createElement("SettingFileName");
            settingFileName.setTextContent(wapp.getSettingFileName());
            item.appendChild(settingFileName);

            Element isAppWidget = document.createElement("IsAppWidget");
            if (wapp.getAppType()) {
                isAppWidget.setTextContent("true");
            } else {
                isAppWidget.setTextContent("false");
            }
            item.appendChild(isAppWidget);

            Element preLoad = document.createElement("PreLoad");
            if (wapp.getPreloadState()) {
                preLoad.setTextContent("true");
            } else {
                preLoad.setTextContent("false");
            }
            item.appendChild(preLoad);

            Element preCheckSettingsCondition = document.createElement("PreCheckSettingsCondition");
            if (wapp.getPreCheckSettingCondition()) {
                preCheckSettingsCondition.setTextContent("true");
            } else {
                preCheckSettingsCondition.setTextContent("false");
            }
            item.appendChild(preCheckSettingsCondition);

            Element version = document.createElement("Version");
            version.setTextContent(wapp.getVersion());
            item.appendChild(version);

            Element isRemovable = document.createElement("IsRemovable");
            if (wapp.isRemovable()) {
                isRemovable.setTextContent("true");
            } else {
                isRemovable.setTextContent("false");
            }
            item.appendChild(isRemovable);

            Element pushPrivilege = document.createElement("PushPrivilege");
            String pushPrivilegeVal = wapp.getPushPrivilege() ? "true" : "false";
            pushPrivilege.setTextContent(pushPrivilegeVal);
            item.appendChild(pushPrivilege);

            Element noDisplay = document.createElement("NoDisplay");
            String noDisplayVal = wapp.isNotDisplayable() ? "true" : "false";
            noDisplay.setTextContent(noDisplayVal);
            item.appendChild(noDisplay);

            Element appCategory = document.createElement("AppCategory");
            // Items read without an AppCategory tag carry "unused" from readWappListXML, so that
            // value is what gets written here for them.
            appCategory.setTextContent(wapp.getAppCategory());
            item.appendChild(appCategory);

            Element notiPrivilege = document.createElement("NotiPrivilege");
            String notiPrivilegeVal = wapp.getNotiPrivilege() ? "true" : "false";
            notiPrivilege.setTextContent(notiPrivilegeVal);
            item.appendChild(notiPrivilege);

            Element isHidden = document.createElement("IsHidden");
            String isHiddenVal = wapp.getHideState() ? "true" : "false";
            isHidden.setTextContent(isHiddenVal);
            item.appendChild(isHidden);
        }

        // The default Transformer copies the DOM unchanged into the file and replaces any existing
        // content; no indentation or encoding options are set.
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource domSource = new DOMSource(document);
        StreamResult streamResult = new StreamResult(outputXML);
        transformer.transform(domSource, streamResult);
    }

    private static void verifyPreloadApp(Context context, ArrayList<MyAppsSetup> wappList) {
        Log.i(TAG, "verifyPreloadApp()");
        String deviceModelName = PrefUtils.getPreferenceWithFilename(context, WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"), "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (wappList != null) {
            // Uses the same model-prefixed naming as verifyPreloadClock, with the
            // "_bnr_installed_wapp_app" suffix, and the same preloaded test on each app's mapped
            // phone package.
            String wappPrefName = deviceModelName + "_bnr_installed_wapp_app";
            Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
            SharedPreferences sp = encryptionContext.getSharedPreferences(wappPrefName, Context.MODE_PRIVATE);
            for (MyAppsSetup appSetup : wappList) {
                String packageName = appSetup.getPackageName();
                String prefAppName = sp.getString(packageName, "empty");
                boolean isPreloadedApp = "empty".equals(prefAppName) || isPreloadedApplication(context, prefAppName);
                if (SharedCommonUtils.DEBUGGABLE())
                    Log.d(TAG, "verifyPreloadApp:" + packageName + "," + prefAppName + ", " + isPreloadedApp);
            }
        }
    }

    /**
     * With isCDR, non-preloaded fonts from the backup fontlist.xml are appended to the device
     * list. The shown font is then chosen from the backup; if no device entry matches it, the
     * DEFAULT_FONT_FAMILYNAME from bnr_deviceinfo is marked shown instead. The list is written
     * back with updateFontAppsFile to the device-folder path.
     */
    public static void verifyFontAppPreloadState(Context context, IBackupRestoreManager brManager, boolean isCDR) {
        String deviceInstalledApplistPath = BackupRestoreUtils.getInternalPathForDeviceType(context, brManager) + "fontlist.xml";
        String backupApplistFileName = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(context, brManager) + "fontlist.xml";
        List<FontsInfo> mDeviceInstallednFontList = BackupRestoreUtils.parseFontList(deviceInstalledApplistPath);
        List<FontsInfo> backUpFontList = BackupRestoreUtils.parseFontList(backupApplistFileName);
        boolean isDefaultFontPresent = false;
        if (isCDR) {
            Log.d(TAG, "verifyFontAppPreloadState fontList size:" + mDeviceInstallednFontList.size());
            for (FontsInfo fontinfo : mDeviceInstallednFontList) {
                if (!fontinfo.getPreloadState()) {
                    Log.d(TAG, "verifyFontAppPreloadState Downloaded Watch App Entry Removed:" + fontinfo.getPackageName());
                }
            }
            for (FontsInfo fontinfo : backUpFontList) {
                if (fontinfo.getPreloadState()) {
                    Log.d(TAG, "verifyFontAppPreloadState Preload Watch App Entry Not Added to List:" + fontinfo.getPackageName());
                    continue;
                } else {
                    mDeviceInstallednFontList.add(fontinfo);
                }
            }
        }
        String backupFontFamillyName = null;
        // There is no break, so when several backup fonts are shown, the family name of the last
        // one is used.
        for (FontsInfo fontinfo : backUpFontList) {
            if (fontinfo.getShownState()) {
                backupFontFamillyName = fontinfo.getFamilyName();
            }

        }
        Log.d(TAG, "verifyFontAppPreloadState defaultFontName:" + backupFontFamillyName);
        if (backupFontFamillyName != null) {
            // Every device entry with that family name is marked shown and all others are cleared;
            // this runs only when the backup had a shown font.
            for (FontsInfo fontinfo : mDeviceInstallednFontList) {
                Log.d(TAG, "verifyFontAppPreloadState fontinfo.getFamilyName():" + fontinfo.getFamilyName());
                if (backupFontFamillyName.equals(fontinfo.getFamilyName())) {
                    fontinfo.setShownState(true);
                    isDefaultFontPresent = true;
                } else {
                    fontinfo.setShownState(false);
                }
            }
        }
        Log.d(TAG, "verifyFontAppPreloadState isDefaultFontSet:" + isDefaultFontPresent);
        // In this fallback only the first entry matching the default family is set shown; other
        // entries keep their current state. That state was cleared above only if a backup family
        // name existed. The preference is read through HMApplication's context, not the context
        // parameter.
        if (!isDefaultFontPresent) {
            String defaultFontFamillyName = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                    .getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE).getString("DEFAULT_FONT_FAMILYNAME", null);
            Log.d(TAG, "verifyFontAppPreloadState defaultFontFamilyName:" + defaultFontFamillyName);
            if (defaultFontFamillyName != null) {
                for (FontsInfo fontinfo : mDeviceInstallednFontList) {
                    if (defaultFontFamillyName.equals(fontinfo.getFamilyName())) {
                        fontinfo.setShownState(true);
                        break;
                    }
                }
            }
        }
        BackupRestoreUtils.updateFontAppsFile(mDeviceInstallednFontList, deviceInstalledApplistPath);
        // System.gc only asks the runtime for a collection; it may be ignored.
        System.gc();
    }


    /**
     * Acts only with isCDR: it collects the backup TTS entries that are installed and not
     * preloaded. If CommonUtils returns a package manager for the device, their data is removed
     * through it. The device TTS list is never read; without isCDR only the backup file is parsed.
     */
    public static void removeTTSAppDuringRestore(Context context, IBackupRestoreManager brManager, boolean isCDR) {
        Log.d(TAG, "inside removeTTSAppduringRestore()");
        String backupTTSListPathName = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(context, brManager) + "ttslist.xml";
        List<TTSAppsInfo> parsedTTSAppList = BackupRestoreUtils.parseTTSAPPList(backupTTSListPathName);
        List<TTSAppsInfo> ListtoRemoveTTS = new ArrayList<>();

        if (isCDR) {
            for (TTSAppsInfo ttsinfo : parsedTTSAppList) {
                if (ttsinfo.getInstalledState() && !ttsinfo.getPreloadState()) {
                    Log.d(TAG, "TTS is installed so puting it into the list packagename: " + ttsinfo.getPackageName());
                    ListtoRemoveTTS.add(ttsinfo);
                } else {
                    Log.d(TAG, "TTS is not installed so ignoring it packagename: " + ttsinfo.getPackageName());
                }
            }
            IPackageManager mPkgManger = CommonUtils.getPackageManager(brManager.mDeviceId);

            if (mPkgManger != null) {
                Log.d(TAG, "going to call packagemanager for removing TTS entry");
                removeTTSAppEntry(mPkgManger, ListtoRemoveTTS);

            }
        }

    }

    /**
     * Skips a null or empty list and any package named "empty". For each other package it calls
     * removeWgtFromTizenData and then removeWgtOnlyAppData, in that order.
     */
    private static void removeTTSAppEntry(IPackageManager mPkgManger, List<TTSAppsInfo> ListtoRemoveTTS) {
        if (ListtoRemoveTTS != null && !ListtoRemoveTTS.isEmpty()) {
            for (TTSAppsInfo ttsinfo : ListtoRemoveTTS) {
                String defaultPKGName = ttsinfo.getPackageName();
                if (!"empty".equals(defaultPKGName)) {
                    mPkgManger.removeWgtFromTizenData(defaultPKGName);
                    mPkgManger.removeWgtOnlyAppData(defaultPKGName);
                }
            }
        }
    }

    /**
     * Parses a notification list file into NotificationApp objects, one per "entry" element.
     * Fields are taken by index from document-wide tag lists, so the i-th package, userid,
     * entryname, id, maxByte and marked must all belong to the i-th entry. Errors are logged and
     * the list built so far is returned; it is never null.
     */
    public static ArrayList<NotificationApp> readMoreNotiListXMl(File fileName) {
        Log.d(TAG, "readMoreNotiListXMl fileName:" + fileName);
        ArrayList<NotificationApp> gearFilterList = new ArrayList<NotificationApp>();
        String mPackname = null;
        String mEntryname = null;
        int mId = 0;
        int mMaxByte = 0;
        String mMarked = null;
        String mGearIconImageFileName = null;
        File loadfile = new File(String.valueOf(fileName));
        Log.d(TAG, "read readMoreNotiListXMl: loadfile:" + loadfile);
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(loadfile));
            DocumentBuilderFactory fxml = DocumentBuilderFactory.newInstance();
            DocumentBuilder bxml = fxml.newDocumentBuilder();
            Document doc = bxml.parse(is, null);
            int length = doc.getElementsByTagName("entry").getLength();
            int userId = 0;

            for (int i = 0; i < length; i++) {
                // If a tag occurs fewer times than "entry", item(i) is null and the
                // NullPointerException, a RuntimeException, stops parsing with the entries already
                // added.
                mPackname = ((Element) doc.getElementsByTagName("package").item(i)).getTextContent();
                String mUserID_tmp = ((Element) doc.getElementsByTagName("userid").item(i)).getTextContent();
                mEntryname = ((Element) doc.getElementsByTagName("entryname").item(i)).getTextContent();
                String mId_tmp = ((Element) doc.getElementsByTagName("id").item(i)).getTextContent();
                String mMaxByte_tmp = ((Element) doc.getElementsByTagName("maxByte").item(i)).getTextContent();
                mMarked = ((Element) doc.getElementsByTagName("marked").item(i)).getTextContent();

                // Integer.valueOf throws NumberFormatException on non-numeric text; it is also a
                // RuntimeException and ends the loop the same way.
                userId = Integer.valueOf(mUserID_tmp);
                mId = Integer.valueOf(mId_tmp);
                mMaxByte = Integer.valueOf(mMaxByte_tmp);

                // Only entries whose maxByte equals Integer.MAX_VALUE read a
                // geariconimagefilename, taken by the same entry index i over all such elements in
                // the document.
                if (mMaxByte == Integer.MAX_VALUE) {
                    mGearIconImageFileName = ((Element) doc.getElementsByTagName("geariconimagefilename").item(i)).getTextContent();
                }
                if (SharedCommonUtils.DEBUGGABLE()) {
                    if (mMaxByte != Integer.MAX_VALUE) {
                        Log.d(TAG, "Read: mPackname : " + mPackname + " mEntryname : " + mEntryname + "   mId : " + mId + " userId : " + userId + " mMarked : " + mMarked);
                    } else {
                        Log.d(TAG, "Read: mPackname : " + mPackname + " mEntryname : " + mEntryname + "   mId : " + mId + " userId : " + userId + " mMarked : " + mMarked + " mGearIconImageFileName : " + mGearIconImageFileName);
                    }
                }

                NotificationApp app = new NotificationApp(userId, mPackname, mEntryname, mMaxByte);
                app.setAppId(mId);
                if (app.getMaxByte() == Integer.MAX_VALUE) {
                    app.setGearIconImageFileName(mGearIconImageFileName);
                }
                gearFilterList.add(app);

            }
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "There is no file [" + loadfile + "] - e " + e);
            e.printStackTrace();
        } finally {
            if (is != null) try {
                is.close();
            } catch (IOException e) {
                com.samsung.android.hostmanager.log.Log.d(TAG, "XML file Close FAIL!!!");
            }
        }

        Log.d(TAG, "read more_notification.xml is finished, list size is [" + gearFilterList.size() + "]");
        return gearFilterList;
    }


    /**
     * True when PackageManager knows the given package name, looked up with flags 0; false on
     * NameNotFoundException.
     */
    public static boolean isAppInstalled(Context context, String userAgent) {

        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(userAgent, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Appends one MyAppsSetup per "item" element to the caller's list; a missing file leaves the
     * list unchanged. Tags are found by name, so their order in the file does not matter.
     * PushPrivilege, NotiPrivilege, NoDisplay, IsHidden and PreCheckSettingsCondition default to
     * false when absent, and AppCategory defaults to "unused". Only closing the stream can throw
     * to the caller.
     */
    public static void readWappListXML(String filepath, ArrayList<MyAppsSetup> strArrayPkg) throws Exception {
        File readXML = new File(filepath);
        Log.d(TAG, "readWappListXML file = " + readXML);
        if (readXML.exists()) {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(readXML));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();

                Document doc = db.parse(is);
                NodeList nodeList = doc.getElementsByTagName("item");
                Log.d(TAG, "readWappListXML nodeList size = " + nodeList.getLength());
                int nodeList_count = nodeList.getLength();
                for (int pos = 0; pos < nodeList_count; pos++) {
                    Element element = (Element) nodeList.item(pos);
                    // These tags and IsRemovable are required: a missing one makes item(0) null,
                    // and the NullPointerException ends the loop through the catch, keeping the
                    // items already added.
                    String appName = element.getElementsByTagName("AppName").item(0).getTextContent();
                    String className = element.getElementsByTagName("ClassName").item(0).getTextContent();
                    String packageName = element.getElementsByTagName("PackageName").item(0).getTextContent();
                    String imageFileName = element.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    String SettingFileName = element.getElementsByTagName("SettingFileName").item(0).getTextContent();
                    String preLoadState = element.getElementsByTagName("PreLoad").item(0).getTextContent();
                    String version = element.getElementsByTagName("Version").item(0).getTextContent();
                    String isAppWidget = element.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    String pushPrivilegeVal = null;
                    NodeList push_PrivilegeList = element.getElementsByTagName("PushPrivilege");
                    // An absent optional tag yields "false", so files written without these tags
                    // still load with the flag off.
                    if (push_PrivilegeList != null && push_PrivilegeList.getLength() > 0 && push_PrivilegeList.item(0) != null) {
                        pushPrivilegeVal = element.getElementsByTagName("PushPrivilege").item(0).getTextContent();
                    } else {
                        Log.e(TAG,"pushPrivilegeVal is null!!! , packageName is : "+packageName);
                        pushPrivilegeVal = "false";
                    }

                    String notiPrivilegeVal = null;
                    NodeList noti_PrivilegeList = element.getElementsByTagName("NotiPrivilege");
                    if (noti_PrivilegeList != null && noti_PrivilegeList.getLength() > 0 && noti_PrivilegeList.item(0) != null) {
                        notiPrivilegeVal = element.getElementsByTagName("NotiPrivilege").item(0).getTextContent();
                    } else {
                        Log.e(TAG,"notiPrivilegeVal is null!!! , packageName is : "+packageName);
                        notiPrivilegeVal = "false";
                    }

                    String noDisplayVal = null;
                    NodeList no_DisplayList = element.getElementsByTagName("NoDisplay");
                    if (no_DisplayList != null && no_DisplayList.getLength() > 0 && no_DisplayList.item(0) != null) {
                        noDisplayVal = element.getElementsByTagName("NoDisplay").item(0).getTextContent();
                    } else {
                        Log.e(TAG,"noDisplayVal is null!!! , packageName is : "+packageName);
                        noDisplayVal = "false";
                    }

                    String isHiddenVal = null;
                    NodeList is_HiddenList = element.getElementsByTagName("IsHidden");
                    if (is_HiddenList != null && is_HiddenList.getLength() > 0 && is_HiddenList.item(0) != null) {
                        isHiddenVal = element.getElementsByTagName("IsHidden").item(0).getTextContent();
                    } else {
                        Log.e(TAG,"isHiddenVal is null!!! , packageName is : "+packageName);
                        isHiddenVal = "false";
                    }

                    // Every boolean is parsed with equalsIgnoreCase("true"), so "TRUE" is true and
                    // any other text, such as "yes", is false.
                    boolean mIsPreloadState = preLoadState.equalsIgnoreCase("true");
                    boolean mIsAppWidget = isAppWidget.equalsIgnoreCase("true");
                    boolean mPushPrivilege=pushPrivilegeVal.equalsIgnoreCase("true") ;
                    boolean mNotiPrivilegeVal=notiPrivilegeVal.equalsIgnoreCase("true");
                    boolean mNoDisplay=noDisplayVal.equalsIgnoreCase("true");
                    boolean mIsHidden=isHiddenVal.equalsIgnoreCase("true");

                    boolean preCheckSettingsCondition = false;
                    NodeList PreCheckSettingsCondition = element.getElementsByTagName("PreCheckSettingsCondition");
                    if(PreCheckSettingsCondition.getLength() > 0)
                        preCheckSettingsCondition = PreCheckSettingsCondition.item(0).getTextContent().equalsIgnoreCase("true");

                    String appType = "unused";
                    NodeList appTypeList = element.getElementsByTagName("AppCategory");
                    if (appTypeList != null && appTypeList.getLength() > 0 && appTypeList.item(0) != null) {
                        appType = element.getElementsByTagName("AppCategory").item(0).getTextContent();
                    }

                    boolean isRemovable = element.getElementsByTagName("IsRemovable").item(0).getTextContent().equalsIgnoreCase("true");
                    // Arguments are passed positionally to the MyAppsSetup constructor, so any
                    // change to its parameter order must be mirrored here.
                    strArrayPkg.add(new MyAppsSetup(appName, packageName, className, imageFileName, SettingFileName, mIsAppWidget, mIsPreloadState,preCheckSettingsCondition,version,appType,isRemovable,mPushPrivilege,mNotiPrivilegeVal,mNoDisplay,mIsHidden));
                }
                Log.d(TAG, "readWappListXML() installedClockList size = " + strArrayPkg.size());
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "readWappListXML ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "readWappListXML Exception e = " + e);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
    }

    /**
     * Parses the same item layout as readWappListXML but builds WatchAppsInfo, and ignores the
     * PushPrivilege, NotiPrivilege, NoDisplay and IsHidden tags. The required tags, the defaults
     * for PreCheckSettingsCondition and AppCategory, and the error handling are the same.
     */
    public static void readWatchWappListXML(String filepath, ArrayList<WatchAppsInfo> strArrayPkg) throws Exception {
        File readXML = new File(filepath);
        Log.d(TAG, "readXML file = " + readXML);
        if (readXML.exists()) {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(readXML));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();

                Document doc = db.parse(is);
                NodeList nodeList = doc.getElementsByTagName("item");
                Log.d(TAG, "nodelist size = " + nodeList.getLength());
                int nodeList_count = nodeList.getLength();
                for (int pos = 0; pos < nodeList_count; pos++) {
                    Element element = (Element) nodeList.item(pos);
                    String appName = element.getElementsByTagName("AppName").item(0).getTextContent();
                    String className = element.getElementsByTagName("ClassName").item(0).getTextContent();
                    String packageName = element.getElementsByTagName("PackageName").item(0).getTextContent();
                    String imageFileName = element.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    String SettingFileName = element.getElementsByTagName("SettingFileName").item(0).getTextContent();
                    String preLoadState = element.getElementsByTagName("PreLoad").item(0).getTextContent();
                    String version = element.getElementsByTagName("Version").item(0).getTextContent();
                    String isAppWidget = element.getElementsByTagName("IsAppWidget").item(0).getTextContent();

                    boolean mIsPreloadState = preLoadState.equalsIgnoreCase("true");
                    boolean mIsAppWidget = isAppWidget.equalsIgnoreCase("true");

                    boolean preCheckSettingsCondition = false;
                    NodeList PreCheckSettingsCondition = element.getElementsByTagName("PreCheckSettingsCondition");
                    if(PreCheckSettingsCondition.getLength() > 0)
                        preCheckSettingsCondition = PreCheckSettingsCondition.item(0).getTextContent().equalsIgnoreCase("true");

                    String appType = "unused";
                    NodeList appTypeList = element.getElementsByTagName("AppCategory");
                    if (appTypeList != null && appTypeList.getLength() > 0 && appTypeList.item(0) != null) {
                        appType = element.getElementsByTagName("AppCategory").item(0).getTextContent();
                    }

                    // IsRemovable is required here as well; an item without it ends parsing
                    // through the generic catch, keeping the items already added.
                    boolean isRemovable = element.getElementsByTagName("IsRemovable").item(0).getTextContent().equalsIgnoreCase("true");
                    strArrayPkg.add(new WatchAppsInfo(appName, packageName, className, imageFileName, SettingFileName, mIsAppWidget, mIsPreloadState,preCheckSettingsCondition,version,appType,isRemovable));

                }
                Log.d(TAG, "readXML() installedClockList size = " + strArrayPkg.size());
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
    }
}
