package com.samsung.android.hostmanager.pm;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.homestyler.TTSAppsInfo;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GearPackageManager extends PackageManager {
    private static final String TAG = "PM::" + GearPackageManager.class.getSimpleName();
    private Context mContext;
    private Handler mInstallHandler;
    private List<String> mAllInstalledGearPackages;
    private List<String> mAllInstalledGearHostPackages;

    @Override
    public void deletePMBackup(String pmpath) {
    	 
         Log.d(TAG, "deletePMBackup()");
         String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
         String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
         if (mContext == null) {
             mContext = HMApplication.getAppContext();
         }
         if (mContext != null) {
             // File name combines the connected Gear's model name with a fixed suffix, so each
             // model keeps its own backup index; modelName is read before mContext is refreshed,
             // so a null context here may yield a lookup against null.
             String xmlPath = pmpath + modelName + "_" + "bnr_installed_wgt_sign_data" + ".xml";
             File xml_file = new File(xmlPath);
             if (!xml_file.exists()){
                 Log.d(TAG, xmlPath + " doesn't exist.");
             } else {
                 InputStream is = null;
                 try {
                     is = new FileInputStream(xml_file);
                     DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                     DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                     Document doc = docBuilder.parse(is);
                     Element appList = doc.getDocumentElement(); // get root element
                     if (null != appList) {
                         // Every child node is treated as a path, including whitespace text nodes
                         // between elements; deleting those paths simply fails and is logged, so
                         // no entry stops the loop.
                         NodeList appDetail = appList.getChildNodes(); // each child holds a backup file path
                         if (null != appDetail) {
                             int numOfElements = appDetail.getLength();
                             for (int i = 0; i < numOfElements; i++) {
                                 Node node = appDetail.item(i);
                                 String imagePath = node.getTextContent();
                                 File imageFile = new File(imagePath);
                                 if (imageFile.delete()) {
                                     Log.d(TAG, "deletePMBackup(), Delete file " + imagePath);
                                 } else {
                                     Log.d(TAG, "deletePMBackup(), Unable to delete file" + imagePath);
                                 }
                             }
                         }
                     }
                 } catch (FileNotFoundException fnfe) {
                     fnfe.printStackTrace();
                 } catch (ParserConfigurationException pce) {
                     pce.printStackTrace();
                 } catch (SAXException se) {
                     se.printStackTrace();
                 } catch (IOException ioe) {
                     ioe.printStackTrace();
                 }
                 finally{
                     if (is != null) {
                         try {
                             is.close();
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                     }
                 }
                 // Runs whenever the index file existed, even if parsing or deleting failed, so
                 // the auto-update setting is reset once a backup was present.
                 resetAutoUpdateGearAppsSetting();
             }
         } else {
             Log.d(TAG, "HMApplication context is null; can't delete backup files for PM.");
         }
    }

    public void handleAppInstallFailForWifiDirect(String bPackageName, int from) {
        Log.d(TAG, "handleAppInstallFailForWifiDirect(" + bPackageName + ", " + from + ")");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        // Model name is read before the context fallback below; it selects which per-model
        // wgt-only preference file is consulted later.
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            SharedPreferences sm = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = sm.edit();
            // Defaults to true, so a package with no recorded flag is handled as a first install:
            // provider removal and the "install fail" message rather than "update fail".
            boolean isNew = sm.getBoolean(bPackageName + "_isNew", true);
            SharedPreferences prefUpdateFailCount = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("update_fail_count", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefUpdateFailCountEditor = prefUpdateFailCount.edit();
            Set<String> set_origin = sm.getStringSet("packageName", new HashSet<String>());
            // Copies into a new set instead of editing the one returned by getStringSet; the
            // returned set must not be modified, and putting back the same instance may not be
            // persisted.
            Set<String> set_update = new HashSet<String>();
            for (String name : set_origin) {
                Log.d(TAG, "handleAppInstallFailForWifiDirect()-->name: " + name + " in [set_origin] updating to [set_update]");
                set_update.add(name);
            }
            Log.d(TAG, "handleAppInstallFailForWifiDirect()-->Installation failed and dummy count = " + set_update.size());
            if (set_update.contains(bPackageName)) {
                set_update.remove(bPackageName);
                ed1.putStringSet("packageName", set_update);
            }
            // "empty" is the sentinel for an absent entry throughout; if the host name is missing,
            // the remove below targets the literal key "empty" and removeProviderApp skips it.
            String hPackageName = sm.getString(bPackageName, "empty");
            String filePath = sm.getString(bPackageName + "_filepath", "empty");
            String hsezPath = sm.getString(bPackageName + "_signature_filepath", "empty");
            // All dummy-install bookkeeping for this package is cleared before deciding what to
            // roll back, so a repeated failure report finds nothing and uses the defaults.
            ed1.remove(bPackageName);
            ed1.remove(hPackageName);
            ed1.remove(bPackageName + "_from");
            ed1.remove(bPackageName + "_isNew");
							ed1.remove(bPackageName + "_master_app_name");
							ed1.remove(bPackageName + "_master_app_packagename");
							ed1.remove(bPackageName + "_master_app_deeplink");
            ed1.remove(bPackageName + "_filepath");
            // Only cleared when a signature path was stored; hsezPath was already captured above
            // for the isNew rollback further down.
            if (!hsezPath.equals("empty")) {
                ed1.remove(bPackageName + "_signature_filepath");
            }
            ed1.apply();
            SharedPreferences wgt_prefs = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            String appId = wgt_prefs.getString(bPackageName + "_appId", "empty");
            // A stored appId in the per-model wgt-only file marks a package that was installed as
            // a watch-only app.
            boolean isWGTOnlyInstalled = !(appId.equals("empty"));
            boolean isProviderAppInstalled = CommonUtils.isInstalledApplication(
                    mContext, hPackageName);
            if (isWGTOnlyInstalled) {
                Log.d(TAG, "wgtOnly case, install failed on Wi-Fi direct transmission: hPackageName = " + hPackageName + ", bPackageName = " + bPackageName);
                boolean isNewWGTApp = true;
                // Guards against a non-boolean value stored under the same key; the default of
                // true then treats the app as new.
                try {
                    isNewWGTApp = wgt_prefs.getBoolean(bPackageName + "_isNew", true);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor wgt_prefs_ed = wgt_prefs.edit();
                // Update failure: drop the pending update version keys and restore the preload
                // type saved before the update; -1 is written when no previous value was saved.
                if (!isNewWGTApp) {
                    String updateVersion = wgt_prefs.getString(bPackageName + "_appUpdateVersion",
                            "empty");
                    if (!updateVersion.equals("empty")) {
                        wgt_prefs_ed.remove(bPackageName + "_appUpdateVersion");
                    }
                    String updateVersionName = wgt_prefs.getString(bPackageName
                            + "_appUpdateVersionName", "empty");
                    if (!updateVersionName.equals("empty")) {
                        wgt_prefs_ed.remove(bPackageName + "_appUpdateVersionName");
                    }
                    int previousType = wgt_prefs.getInt(bPackageName + "_previous_preload", -1);
                    wgt_prefs_ed.putInt(bPackageName + "_preload", previousType);
                    wgt_prefs_ed.remove(bPackageName + "_previous_preload");
                } else {
                    // A new wgt-only app is fully forgotten only when no provider apk is on the
                    // phone; otherwise its entries stay.
                    if (!isProviderAppInstalled) {
                        removeWgtFromTizenData(bPackageName);
                        wgt_prefs_ed.remove(bPackageName + "_appId");
                        wgt_prefs_ed.remove(bPackageName + "_isNew");
                        wgt_prefs_ed.remove(bPackageName + "_appVersion");
                        wgt_prefs_ed.remove(bPackageName + "_appVersionName");
                        wgt_prefs_ed.remove(bPackageName + "_installedAppName");
                        wgt_prefs_ed.remove(bPackageName + "_preload");
                        wgt_prefs_ed.remove(bPackageName + "_packageType");
                    }
                }
                wgt_prefs_ed.apply();
                Log.d(TAG, "wgtOnly case: consumerPackageName = " + bPackageName + ", appId = " + appId);
            }
            if (isProviderAppInstalled) {
                Log.d(TAG, "Other than wgtOnly case, install failed on Wi-Fi direct transmission: hPackageName = " + hPackageName + ", bPackageName = " + bPackageName);
                if (!filePath.equals("empty")) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        if (file.delete()) {
                            Log.i(TAG, "file is deleted at: " + file.getAbsolutePath());
                        } else {
                            Log.e(TAG, "failed to delete file at: " + file.getAbsolutePath());
                        }
                    } else {
                        Log.e(TAG, "file does not exist at: " + file.getAbsolutePath());
                    }
                }
                // Only a first install removes the signature data and asks to uninstall the
                // provider apk; a failed update keeps the version already in place.
                if (isNew) {
                    if (!hsezPath.equals("empty")) {
                        removeSignFromTizenData(bPackageName);
                    }
                    removeProviderApp(hPackageName);
                }
            }
            // Requests from the store (from == 1) get result callbacks instead of a popup, and
            // only when a handler was set; otherwise the broadcast path below is used even for
            // store requests.
            if (from == 1 && mInstallHandler != null) {
                Log.d(TAG, "Install fail : INSTALL_FROM_SAMSUNGAPPS");
                // The name reported is the host package when a provider apk is installed, else the
                // watch package; code 1982 is sent before 1981 with the same name.
                if (!isProviderAppInstalled) {
                    sendResultToSamsungApps(mInstallHandler, bPackageName, null, null, -1000, 1982);
                } else {
                    sendResultToSamsungApps(mInstallHandler, hPackageName, null, null, -1000, 1982);
                }
                if (!isProviderAppInstalled) {
                    sendResultToSamsungApps(mInstallHandler, bPackageName, null, null, -1000, 1981);
                } else {
                    sendResultToSamsungApps(mInstallHandler, hPackageName, null, null, -1000, 1981);
                }
            } else {
                String noti;
                if (isNew) {
                    noti = mContext.getResources().getString(R.string.watch_app_install_fail);
                } else {
                    noti = mContext.getResources().getString(R.string.watch_app_upate_fail);
                    // Update failures clear the retry counter; this repeats the removal done
                    // below, which is harmless since both edit the same editor before apply.
                    prefUpdateFailCountEditor.remove(bPackageName);
                }
                Log.d(TAG, "Installation fail message notification: " + noti);
                Bundle bun = new Bundle();
                bun.putString("notiMessage", noti);
                Intent popupIntent = new Intent("com.samsung.android.gear2plugin.ACTION_INSTALL_FAIL_B_SIDE");
                popupIntent.putExtras(bun);
                BroadcastHelper.sendBroadcast(mContext, popupIntent);
            }
            if (isNew) {
                Log.d(TAG, "No need to remove update retry entry for first installation of app.");
            } else {
                prefUpdateFailCountEditor.remove(bPackageName);
            }
            // Applied even for first installs so the editor is always closed; nothing was changed
            // in that case.
            prefUpdateFailCountEditor.apply();
        } else {
            Log.d(TAG, "Application context is null; can't notify appstore for app install failure.");
        }
    }

    public void removeProviderApp(String hPackageName) {
        Log.d(TAG, "removeProviderApp(" + hPackageName + ")");
        // Retail-mode provider packages are never uninstalled. hPackageName must not be null here,
        // since equals is called on it in the else branch.
        if ("kr.co.rightbrain.RetailModeB2Provider".equals(hPackageName) || CommonUtils.getRetailPackageName().equals(hPackageName) ) {
            Log.d(TAG, "Retail Mode App can not be uninstalled");
        } else {
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }
            if (mContext != null) {
                if (!hPackageName.equals("empty")) {
                    Uri packageURI = Uri.parse("package:" + hPackageName);
                    Log.d(TAG, "send Intent.ACTION_DELETE to uninstall provider apk from phone, pakageURI = " + packageURI.getPath());
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    // Required because the context may be the application context, which cannot
                    // start an activity without a new task.
                    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        mContext.startActivity(uninstallIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.d(TAG, "Application context is null; can't uninstall provider apk.");
            }
        }
    }

    @Override
    public void removeTTSAppEntry(List<TTSAppsInfo> ttsList) {
        Log.d(TAG, "removeTTSAppEntry()");
        if (ttsList == null || ttsList.isEmpty()) {
            Log.d(TAG, "TTS list is " + (ttsList == null ? "invalid" : "empty") + "; nothing to delete."); 
        } else {
            for (TTSAppsInfo ttsApp : ttsList) {
                String ttsPackageName = ttsApp.getPackageName();
                // Packages named with the "empty" sentinel are skipped; a null package name passes
                // this check and reaches the removal calls.
                if (!"empty".equals(ttsPackageName)) {
                    boolean wgtDeleted = removeWgtFromTizenData(ttsPackageName);
                    if (wgtDeleted) {
                        Log.d(TAG, "tts file deleted from PM_backup.");
                    }
                    boolean wgtEntryRemoved = removeWgtOnlyAppData(ttsPackageName);
                    if (wgtEntryRemoved) {
                        Log.d(TAG, "TTS entry removed from installed_wgt_only_app shared pref.");
                    }
                }
            }
        }
    }

    private void setAllInstalledGearPackages(HashMap<String, WatchAppInfo> uninstall) {
        Log.d(TAG, "setAllInstalledGearPackages() ");
        if (uninstall != null && !uninstall.isEmpty()) {
            Set<String> keySet = uninstall.keySet();
            Iterator<String> iter = keySet.iterator();
            List<String> packagesInfo = new ArrayList<>();
            Log.d(TAG, " setAllInstalledGearPackages() size = " + keySet.size());
            while (iter.hasNext()) {
                String entry = iter.next();
                // Only packages whose preload status is false are kept; an entry whose value is
                // null would throw here.
                if (!uninstall.get(entry).getPreloadStatus()) {
                    packagesInfo.add(entry);
                }
            }
            mAllInstalledGearPackages = packagesInfo;
        } else {
            Log.d(TAG, "setAllInstalledGearPackages() is NULL");
            mAllInstalledGearPackages = null;
        }
    }

    @Override
    public List<String> getAllInstalledGearPackages() {
        Log.d(TAG,"getAllInstalledGearPackages");
        // Cleared first so a getInstalledAppInfo call that produces nothing leaves null instead of
        // the previous result.
        mAllInstalledGearPackages = null;
        getInstalledAppInfo();        
		if (mAllInstalledGearPackages != null
				&& mAllInstalledGearPackages.size() > 0) {
			Log.d(TAG,"mAllInstalledGearPackages is not null and size:: "+ mAllInstalledGearPackages.size());
			// When no packages are found, the host list is not rebuilt, so the list from an
			// earlier call, or null, is returned.
			getHostPackageNames(mAllInstalledGearPackages);			 
		}
		return mAllInstalledGearHostPackages;
    }
    
    private ArrayList<ClocksSetup> clocksSetupList = null;
    public boolean isIdleClock(String deviceId, String bPackageName){
    	boolean isIdleClock = false;
    	String device_model = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE).getString(
				"MODEL_NAME", "");
    	// Only WC1 devices consult the cached clock list; every other device, or an unset list,
    	// reports false.
    	if(ClockUtils.isWC1(deviceId)){
    		if(clocksSetupList != null){
				Log.d(TAG, "Checking whether current clock is showing or not");
				Iterator<ClocksSetup> clockIterator = clocksSetupList.iterator();
				while(clockIterator.hasNext()){
					ClocksSetup clock = clockIterator.next();
					if(clock.getPackageName().equals(bPackageName)){
						Log.d(TAG, "clock is shown " + clock.getShownState() 
							            + " or preloaded " + clock.getPreloadedState());
						// The first clock with a matching package name decides the result; later
						// duplicates are ignored.
						isIdleClock = clock.getShownState();
						break;
					}
				}
			}
    	}
    	return isIdleClock;
    }

	private void getHostPackageNames(List<String> mAllInstalledGearPackages) {
		Log.d(TAG, "inside getHostPackageNames");
		// Rebuilt from scratch on each call so stale host names do not accumulate.
		mAllInstalledGearHostPackages = new ArrayList<String>();
		for (String packages : mAllInstalledGearPackages) {
			checkAndAddInstalledGearHostPackagesFromSP(packages);
		}		
		Log.d(TAG, "mAllInstalledGearHostPackages values are :: " + mAllInstalledGearHostPackages);
	}

	private void checkAndAddInstalledGearHostPackagesFromSP(String packages) {
		Log.d(TAG, "checkAndAddInstalledGearHostPackagesFromSP package name :: "+ packages);
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		String modelName = PrefUtils.getPreferenceWithFilename(mContext,deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
		if(mContext == null){
			mContext = HMApplication.getAppContext();
		}
		// The per-model file maps each watch package to its host package; a missing entry yields
		// "" and the package is skipped.
		SharedPreferences sm = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(modelName + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
		String value = sm.getString(packages, "");
		if(!value.equals("")){
		   mAllInstalledGearHostPackages.add(value);
		} else {
           Log.d(TAG, "This package is not present in the shared preference file package name:: " + packages);	   
		}
	}
}
