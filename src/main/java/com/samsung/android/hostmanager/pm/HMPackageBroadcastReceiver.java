/*
 * Reacts to system package broadcasts (added, removed, replaced, data cleared) by keeping the
 * phone-side records of wearable companion and provider apps in step and telling the connected
 * wearable about changes. onReceive first resolves the connected device id, the model name that
 * prefixes per-model preference files, and a package manager for that device. It then branches on
 * the action in two passes: the first handles install, uninstall and self-update bookkeeping, and
 * the second sends the metadata broadcast, status sync requests and handler messages. Private
 * helpers test companion status, the watch-app permission, membership in the essential provider
 * list and whether the changed package is this app, and uninstallProviderApp cleans the per-type
 * mapping preferences and reports uninstall results to the wearable-side manager.
 */
package com.samsung.android.hostmanager.pm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.callforward.CallForwardManager;
import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.jsoncontroller.CFJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.ConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.model.CompanionApplication;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds no instance fields, only static constants, so every broadcast is handled from preferences
 * and singletons alone and nothing carries over between calls to onReceive.
 */
public class HMPackageBroadcastReceiver extends BroadcastReceiver {


    /**
     * When this package is added and its recorded installer equals the constant below, a setup
     * dialog activity is launched for the connected device.
     */
    private static final String PACKAGE_NAME_GEAR_FIT2_PLUGIN = "com.samsung.android.gearfit2plugin";
    /**
     * Compared with getInstallerPackageName; any other installer, or a null one, skips the dialog.
     */
    private static final String PACKAGE_NAME_PACKAGE_INSTALLER = "com.google.android.packageinstaller";


    private static final String TAG = "PM:" + HMPackageBroadcastReceiver.class.getSimpleName();
    /**
     * Action of the broadcast sent to an app whose manifest metadata carries the key below; the
     * metadata string itself is sent as the pkg_name extra.
     */
    private static final String ACTION_FOR_EULA_AGREEMENT = "com.samsung.android.app.watchmanager.action.INSTALL_COMPLETE";
    /**
     * Manifest meta-data key read with GET_META_DATA; only a non-null string value triggers the
     * broadcast.
     */
    private static final String METADATA_FOR_EULA_AGREEMENT = "NeedIntentFromGearManager";

    /**
     * Status strings passed to checkForCompanionWatchApp: removed takes the stored-set path, the
     * other two ask CommonUtils and run a version sync. The string is also put into the
     * CompanionApplication sent on removal.
     */
    private static final String APP_INSTALLED = "installed";
    private static final String APP_REMOVED = "removed";
    private static final String APP_UPDATED = "updated";

    @Override
    public void onReceive(Context context, Intent intent) {

        // These lookups run before the intent is checked, so they happen even for null or invalid
        // intents. modelName prefixes every per-model preference file below, e.g. a model name X
        // gives the file X_bnr_installed_clock_app.
        String deviceId =
                WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        String action;
        String hPackageName = null;

        // A null intent carries no action or package, so nothing can be handled.
        if (intent == null) {
            Log.d(TAG, "Intent is null.");
            return;
        }
        action = intent.getAction();
        Uri intentUri = intent.getData();

        Log.d(TAG, "onReceive()-->" + action);

        // For a package: URI the scheme-specific part is the bare package name, e.g.
        // package:com.example.app yields com.example.app.
        if (intentUri != null)
            hPackageName = intentUri.getSchemeSpecificPart();

        // Every branch below needs both values; a broadcast without a data URI is dropped here,
        // including a data-cleared one.
        if (action == null || hPackageName == null) {
            Log.d(TAG, "Invalid intent received.");
            return;
        }

        // Second lookup of the same device id; this one feeds the package manager, the sync
        // timestamp and the connected-type checks, while deviceId from the first lookup goes into
        // the dialog intent.
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType(
                "Gear");

        // Can be null, so each use below checks it first and falls back to logging.
        IPackageManager packageManager = CommonUtils.getPackageManager(deviceID);

        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {

            // gearfit2plugin is installed case
            if (PACKAGE_NAME_GEAR_FIT2_PLUGIN.equals(hPackageName)) {
                // getInstallerPackageName can return null; calling equals on the constant keeps
                // that case false instead of throwing.
                String installer = context.getPackageManager().getInstallerPackageName(hPackageName);
                if (PACKAGE_NAME_PACKAGE_INSTALLER.equals(installer)) {
                    Intent showOnGearIntent = new Intent();
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity.
                    showOnGearIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    showOnGearIntent.setComponent(new ComponentName("com.samsung.android.geargplugin",
                            "com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardAlertDialogActivity"));
                    // The dialog activity receives the device id and a fixed dialog mode value as
                    // extras.
                    showOnGearIntent.putExtra("deviceId", deviceId);
                    showOnGearIntent.putExtra("dialog_mode", 8001);
                    // A failure such as a missing target activity is caught and printed so the
                    // rest of the install handling still runs.
                    try {
                        HMApplication.getAppContext().startActivity(showOnGearIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // When the device check in CommonUtils fails, the manager is asked to remove the
            // stored APK file for this package before any companion or install handling.
            if (!CommonUtils.isSamsungDevice()) {
                Log.e(TAG, "nonsamsung case.");
                if(packageManager != null) {
                    packageManager.removeApkFile(context, hPackageName);
                }
            }

            // Packages listed in GlobalConst.providerPkgNames skip both the companion-app check
            // and the watch-app install path below.
            boolean isEssentialProviderApp = isEssentialProvider(hPackageName);

            if(!isEssentialProviderApp) {

                // EXTRA_REPLACING is true when this ADDED follows the removal of an older version
                // of the same package, so the companion check then reports updated instead of
                // installed.
                boolean forReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                Log.i(TAG, "forReplacing = " +forReplacing+", "+"intent = "+intent);

                if(forReplacing) {

                    Log.i(TAG, "App Updated Case.");

                    checkForCompanionWatchApp(context, hPackageName, packageManager, APP_UPDATED);

                } else {

                    Log.i(TAG, "App Installed Case.");

                    checkForCompanionWatchApp(context, hPackageName, packageManager, APP_INSTALLED);
                }


            }


            //not perform this below code block for Providers(essential Providers list getting from GlobalConst Class)
            if (isWatchApp(context, hPackageName) && (!isEssentialProviderApp)) {

                // Per-model signature file: the package name key holds a boolean flag and
                // packageName_signPath holds the signature path, e.g. for com.example.app the keys
                // are com.example.app and com.example.app_signPath.
                SharedPreferences gearStoreSigPrefs = FileEncryptionUtils.getEncryptionContext(context)
                        .getSharedPreferences(modelName + "_"
                                + "bnr_gearstore_wgtinapk_signature_path", Context.MODE_PRIVATE);

                boolean fromGearStore = gearStoreSigPrefs.getBoolean(hPackageName, false);
                String sigPath = gearStoreSigPrefs.getString(hPackageName + "_signPath", "");

                // A flagged package is installed with its stored signature path, or an empty path
                // if none was saved.
                if (fromGearStore) {
                    Log.d(TAG, "Provider installed from gear store, packageName: " + hPackageName);
                    if (packageManager != null) {
                        packageManager.installAppWithSignature("", hPackageName, 1, sigPath);
                    } else {
                        Log.d(TAG, "installAppWithSignature()--> packageManager instance is null.");
                    }
                    // Returns here, so the metadata broadcast and status sync in the second pass
                    // are not run for this package.
                    return;
                } else {
                    // A package marked in this file was prepared by another install flow; its
                    // marker is consumed by removing it instead of calling installApp, so a later
                    // ADDED for the same package without a new marker does reach installApp.
                    SharedPreferences prefsinstallchecker = FileEncryptionUtils.getEncryptionContext(context)
                            .getSharedPreferences("prepared_install_from_samsungapps", Context.MODE_PRIVATE);
                    boolean fromSamsungApps = prefsinstallchecker.getBoolean(hPackageName, false);
                    if (!fromSamsungApps) {
                        if (packageManager != null) {
                            // Unlike the signature branch this does not return, so the second pass
                            // still runs afterwards.
                            packageManager.installApp("", hPackageName, null, 2);
                        } else {
                            Log.d(TAG, "installApp()--> packageManager instance is null.");
                        }
                    } else {
                        SharedPreferences.Editor editor = prefsinstallchecker.edit();
                        editor.remove(hPackageName);
                        editor.apply();
                    }
                }
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {


            // During an update Android sends REMOVED with EXTRA_REPLACING true before the ADDED;
            // returning here keeps all records intact and also skips the second-pass sync and
            // handler messages.
            boolean forReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            Log.i(TAG, "forReplacing = " +forReplacing+", "+"intent = "+intent);

            if(forReplacing) {
                Log.i(TAG, "App will be updated Case.");
                return;
            }

            // Companion bookkeeping runs before the special-package check below, so it also
            // happens for the package returned by getTuhmPackageName.
            if(!isEssentialProvider(hPackageName)) {

                Log.i(TAG, "App Removed Case.");

                checkForCompanionWatchApp(context, hPackageName, packageManager, APP_REMOVED);

            }

            // Case-insensitive match. On API 23 and above the value goes through the app's own
            // Settings provider, below that into the system settings table; either way -2 is
            // written and the method returns, so no mapping cleanup, uninstallProviderApp or
            // second-pass work runs.
            if (hPackageName.equalsIgnoreCase(HMApplication.getTuhmPackageName())) {
                boolean isWritten = false;
                if(Build.VERSION.SDK_INT >= 23) {
                    isWritten = Settings.System.putInt(HMApplication.getAppContext(), "UHMVersion", -2);
                } else {
                    isWritten = android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(), "UHMVersion",
                            -2);
                }
                Log.d(TAG,"Reset the UHMVersion to settings: isWritten = "+isWritten);
                return;
            }

            // Stays null unless one of the five per-type files maps hPackageName to a stored
            // value.
            String bPackageName = null;

            // Five per-model mapping files (clock, wapp, font, tts, ime); each maps a package name
            // to a related bPackageName and also holds the _consumer_packagename, _master_app_name
            // and _slave_app_name entries read below.
            SharedPreferences prefsInstalledClock = FileEncryptionUtils.getEncryptionContext(context)
                    .getSharedPreferences(modelName + "_" + "bnr_installed_clock_app", Context.MODE_PRIVATE);
            SharedPreferences prefsInstalledWapp = FileEncryptionUtils.getEncryptionContext(context)
                    .getSharedPreferences(modelName + "_" + "bnr_installed_wapp_app", Context.MODE_PRIVATE);
            SharedPreferences prefsInstalledFont = FileEncryptionUtils.getEncryptionContext(context)
                    .getSharedPreferences(modelName + "_" + "bnr_installed_font_app", Context.MODE_PRIVATE);
            SharedPreferences prefsInstalledTTSapp = FileEncryptionUtils.getEncryptionContext(context)
                    .getSharedPreferences(modelName + "_" + "bnr_installed_tts_app", Context.MODE_PRIVATE);
            SharedPreferences prefsInstalledIMEapp = FileEncryptionUtils.getEncryptionContext(context)
                    .getSharedPreferences(modelName + "_" + "bnr_installed_ime_app", Context.MODE_PRIVATE);

            // "empty" is the missing-key sentinel used throughout this class, so a stored value
            // that equals "empty" is treated as absent.
            String clockBpackageName = prefsInstalledClock.getString(hPackageName, "empty");
            String wappBpackageName = prefsInstalledWapp.getString(hPackageName, "empty");
            String fontBpackageName = prefsInstalledFont.getString(hPackageName, "empty");
            String ttsBpackageName = prefsInstalledTTSapp.getString(hPackageName, "empty");
            String imeBpackageName = prefsInstalledIMEapp.getString(hPackageName, "empty");

            // The first match wins in the fixed order clock, wapp, font, tts, ime; if the package
            // appears in two files only the earlier one is used.
            if (!clockBpackageName.equals("empty")) {
                bPackageName = clockBpackageName;
            } else if (!wappBpackageName.equals("empty")) {
                bPackageName = wappBpackageName;
            } else if (!fontBpackageName.equals("empty")) {
                bPackageName = fontBpackageName;
            } else if (!ttsBpackageName.equals("empty")) {
                bPackageName = ttsBpackageName;
            } else if (!imeBpackageName.equals("empty")) {
                bPackageName = imeBpackageName;
            }

            // A direct mapping was found. When the manager does not report the uninstall as
            // already handled, uninstallApp is called for the same package with the fixed
            // arguments 1 and false.
            if (bPackageName != null) {
                Log.d(TAG, "uninstalled watch app - provider apk... " + hPackageName);
                if (packageManager != null) {
                    boolean consumerUninstalled = packageManager.handleIfUninstallFromGearManager(hPackageName);
                    if (!consumerUninstalled) {
                        Log.d(TAG, "uninstalling consumer app for provider..." + hPackageName);
                        packageManager.uninstallApp("", hPackageName, 1, false);
                    }
                } else {
                    Log.d(TAG, "Uninstallation from ApplicationManager; PackageManager instance is null.");
                }
            } else {
                // No direct mapping: hPackageName may instead be recorded as a master app, found
                // through its hPackageName_consumer_packagename key; the consumer's master and
                // slave names are then read from that same file.
                String consumerPackageName = null;
                String masterAppName = "empty";
                String bAppName = "empty";

                clockBpackageName = prefsInstalledClock.getString(hPackageName + "_consumer_packagename", "empty");
                wappBpackageName = prefsInstalledWapp.getString(hPackageName + "_consumer_packagename", "empty");
                fontBpackageName = prefsInstalledFont.getString(hPackageName + "_consumer_packagename", "empty");
                ttsBpackageName = prefsInstalledTTSapp.getString(hPackageName + "_consumer_packagename", "empty");
                imeBpackageName = prefsInstalledIMEapp.getString(hPackageName + "_consumer_packagename", "empty");

                // Same clock, wapp, font, tts, ime precedence as the lookup above, and each branch
                // reads the names from the file that matched.
                if (!clockBpackageName.equals("empty")) {
                    consumerPackageName = clockBpackageName;
                    Log.d(TAG, "master app of clock was unisntalled.");
                    masterAppName = prefsInstalledClock.getString(consumerPackageName + "_master_app_name", "empty");
                    bAppName = prefsInstalledClock.getString(consumerPackageName + "_slave_app_name", "empty");
                } else if (!wappBpackageName.equals("empty")) {
                    consumerPackageName = wappBpackageName;
                    Log.d(TAG, "master app of wapp was uninstalled.");
                    masterAppName = prefsInstalledWapp.getString(consumerPackageName + "_master_app_name", "empty");
                    bAppName = prefsInstalledWapp.getString(consumerPackageName + "_slave_app_name", "empty");
                } else if (!fontBpackageName.equals("empty")) {
                    consumerPackageName = fontBpackageName;
                    Log.d(TAG, "master app of font was uninstalled.");
                    masterAppName = prefsInstalledFont.getString(consumerPackageName + "_master_app_name", "empty");
                    bAppName = prefsInstalledFont.getString(consumerPackageName + "_slave_app_name", "empty");
                } else if (!ttsBpackageName.equals("empty")) {
                    consumerPackageName = ttsBpackageName;
                    Log.d(TAG, "master app of tts was uninstalled.");
                    masterAppName = prefsInstalledTTSapp.getString(consumerPackageName + "_master_app_name", "empty");
                    bAppName = prefsInstalledTTSapp.getString(consumerPackageName + "_slave_app_name", "empty");
                } else if (!imeBpackageName.equals("empty")) {
                    consumerPackageName = imeBpackageName;
                    Log.d(TAG, "master app of ime was uninstalled.");
                    masterAppName = prefsInstalledIMEapp.getString(consumerPackageName + "_master_app_name", "empty");
                    bAppName = prefsInstalledIMEapp.getString(consumerPackageName + "_slave_app_name", "empty");
                }

                Log.d(TAG, "Possible masterPackageName: " + hPackageName + ", consumerPackageName: " + consumerPackageName);

                // The notification broadcast goes out only when a consumer was found and both
                // names differ from "empty"; e.g. a stored master name with no slave name sends
                // nothing.
                if (consumerPackageName != null) {
                    Log.d(TAG, "Master app might be uninstalled, masterAppName: " + masterAppName + ", bAppName : " + bAppName);
                    if (!masterAppName.equals("empty")) {
                        Log.d(TAG, "Master app uninstallation confirmed, show notification.");
                        if (!bAppName.equals("empty")) {
                            Intent masterAppIntent = new Intent("com.samsung.android.gear2plugin.ACTION_MASTER_APP_UNINSTALLED_NOTI");
                            masterAppIntent.putExtra("masterAppName", masterAppName);
                            masterAppIntent.putExtra("installedAppName", bAppName);
                            BroadcastHelper.sendBroadcast(context, masterAppIntent);
                        }
                    }
                }
            }

            // Runs for every non-replacing removal that got past the special-package return,
            // whether or not a mapping or master entry was found; it repeats the lookups and
            // removes the preference entries.
            uninstallProviderApp(hPackageName);

        } else if(action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            Log.d(TAG, "Updated package: " + hPackageName);
            // Only when the replaced package is this application itself;
            // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that were never launched or
            // were force-stopped still get the broadcast.
            if(isPluginupdatecase(hPackageName)) {
                Intent updateIntent = new Intent();
                updateIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                updateIntent.setAction("com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE");
                updateIntent.putExtra("sub_action", "ACTION_PACKAGE_REPLACED");
                updateIntent.putExtra("hPackageName", hPackageName);
                BroadcastHelper.sendBroadcast(context, updateIntent);
                Log.d(TAG, "sendBroadcast : WSETUPWIZARD_COMPLETE ");
            }

        }

        // Second pass on the same action; an ADDED reaches it unless the signature branch
        // returned, and a REMOVED unless it was a replacing removal or the special package.
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {

            // The finished flag defaults to true when never written; while it reads false, the
            // metadata broadcast and sync request below are skipped.
            SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("preapkinstall", Context.MODE_PRIVATE);
            boolean pkgInstallCompleted = sp.getBoolean("finished", true);

            if (pkgInstallCompleted == true) {

                // send the EULA agreement broadcast if the app asks for it in its metadata
                ApplicationInfo MetadataInfo = null;
                android.content.pm.PackageManager pm = context.getPackageManager();

                if (pm != null) {
                    try {
                        // NameNotFoundException, e.g. when the package is gone again before this
                        // runs, leaves MetadataInfo null and is only printed.
                        MetadataInfo = pm.getApplicationInfo(hPackageName, android.content.pm.PackageManager.GET_META_DATA);
                    } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (MetadataInfo != null) {

                        Bundle metaBundle = MetadataInfo.metaData;
                        if (metaBundle != null) {

                            // The metadata value, not hPackageName, is sent as the pkg_name extra.
                            String pn = metaBundle.getString(METADATA_FOR_EULA_AGREEMENT);
                            if (pn != null) {
                                Log.d(TAG, hPackageName + " has a METADATA for EULA agreement");
                                Intent EULA_intent = new Intent(ACTION_FOR_EULA_AGREEMENT);
                                EULA_intent.putExtra("pkg_name", pn);
                                BroadcastHelper.sendBroadcast(context, EULA_intent);
                                Log.d(TAG, "sendBroadcast() for EULA agreement : packageName = " + pn);
                            } else {
                                Log.d(TAG, hPackageName + " has not METADATA for EULA agreement");
                            }

                        }

                    } else {
                        Log.d(TAG, hPackageName + " has not METADATA");
                    }
                }

                // Request Sync status to watch, when user install a app
                Log.d(TAG, "onReceive(), " + hPackageName + " is installed, requesting to sync..." );
                // The stored marker is the current millis followed by the device id, e.g. 1000 and
                // device d1 give package added1000d1.
                String timeStamp = Long.toString(System.currentTimeMillis()) + deviceID;
                StatusUtils.putTimeStampFromPref(deviceID, "package added"+ timeStamp);
                // A sync is requested only for packages StatusUtils treats as required for this
                // wearable.
                boolean isRequiredPacakgeWearable = StatusUtils.isRequiredPacakgeWearable(deviceID, hPackageName);

                if (isRequiredPacakgeWearable) {
                    int connectedType = ICHostManager.getInstance().getConnectedType(deviceID);
                    Log.d(TAG, "ST::connectedType : " + connectedType);
                    // A connected type of 2 postpones the sync until the next reconnection; any
                    // other value requests it right away.
                    if (connectedType != 2) {
                        Log.d(TAG, "ST::Package installed. Status Sync perform");
                        ConnectionExchangeJSONReceiver.getInstance().requestGetWearableStatus("sync", deviceID);
                    } else {
                        Log.d(TAG, "ST::Package installed. Status Sync postponed until next reconnection");
                    }
                }

            }

        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {

            if (hPackageName.equals(HMApplication.getTuhmPackageName())) {
                Log.e(TAG, "onReceive(), uhm is deleting. Ignoring this...");
                SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("preapkinstall", Context.MODE_PRIVATE).edit();
                editor.putBoolean("finished", false);
                editor.apply();
            }

            // Defaults to true when unset; the sync request and handler messages below are skipped
            // while it reads false.
            SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("preapkinstall", Context.MODE_PRIVATE);
            boolean pkgInstallCompleted = sp.getBoolean("finished", true);
            // May be null; the handler messages are then skipped while the sync request above it
            // still runs.
            Handler mInstallHandler = PMJSONReceiver.getInstance().getInstallStatusHandler();

            if (pkgInstallCompleted == true) {

                Log.d(TAG, "onReceive() " + hPackageName + " is deleted, requesting to sync..." );
                String timeStamp = Long.toString(System.currentTimeMillis()) + deviceID;
                StatusUtils.putTimeStampFromPref(deviceID, "package removed"+ timeStamp);
                boolean isRequiredPacakgeWearable = StatusUtils.isRequiredPacakgeWearable(deviceID, hPackageName);

                // Request Sync status to watch, when user uninstall a app
                if (isRequiredPacakgeWearable) {
                    int connectedType = ICHostManager.getInstance().getConnectedType(deviceID);
                    Log.d(TAG, "ST::connectedType : " + connectedType);
                    if (connectedType != 2) {
                        Log.d(TAG, "ST::Package removed. Status Sync perform");
                        ConnectionExchangeJSONReceiver.getInstance().requestGetWearableStatus("sync", deviceID);
                    } else {
                        Log.d(TAG, "ST::Package removed. Status Sync postponed until next reconnection");
                    }
                }

                if (mInstallHandler != null) {
                    // Four messages go to the install-status handler: 2500 and 2501 carry
                    // hPackageName with _appId set to "empty", then 2503 with state 0 and 2504
                    // with returnCode 0. All are queued without delay on the same handler, so they
                    // are delivered in this order.
                    Message msg = mInstallHandler.obtainMessage(2500);
                    Bundle bundle = new Bundle();
                    bundle.putString("hPackageName", hPackageName);
                    bundle.putString("_appId", "empty");
                    msg.setData(bundle);
                    msg.sendToTarget();

                    Message DataSucessMsg = mInstallHandler.obtainMessage(2501);
                    Bundle DataSucessMsgbundle = new Bundle();
                    DataSucessMsgbundle.putString("hPackageName", hPackageName);
                    DataSucessMsgbundle.putString("_appId", "empty");
                    DataSucessMsg.setData(DataSucessMsgbundle);
                    DataSucessMsg.sendToTarget();

                    Message msgForSuccess = mInstallHandler.obtainMessage(2503);
                    Bundle dataForSuccess = new Bundle();
                    dataForSuccess.putString("hPackageName", hPackageName);
                    dataForSuccess.putInt("state", 0);
                    msgForSuccess.setData(dataForSuccess);
                    Log.d(TAG, "MESSAGE_BAPP_UNINSTALLING_STATE :0");

                    mInstallHandler.sendMessage(msgForSuccess);

                    // send the un-install result as success
                    msgForSuccess = mInstallHandler.obtainMessage(2504);
                    Bundle dataForResult = new Bundle();
                    dataForResult.putString("hPackageName", hPackageName);
                    dataForResult.putInt("returnCode", 0);
                    msgForSuccess.setData(dataForResult);
                    Log.d(TAG, "MESSAGE_BAPP_UNINSTALL_RESULT :0");
                    mInstallHandler.sendMessage(msgForSuccess);
                }
            }
            // Case-insensitive match on one fixed package, whose login state setting is reset to
            // 0. On API 23 and above the app's Settings provider is written and the 0 state is
            // also pushed through CallForwardManager and to the wearable; below 23 only the system
            // setting is written.
            if (hPackageName.equalsIgnoreCase("com.sk.vas.tshare")) {
                Log.d(TAG, "TShare is deleted.");
                if (Build.VERSION.SDK_INT >= 23) {
                    Settings.System.putInt(context, "tshare_login_state",0);
                    int state=0;

                    CallForwardManager.sendLoginStateToTshare(context, state);
                    CFJSONReceiver.getInstance().sendLoginStateToGear(state);
                } else {
                    android.provider.Settings.System.putInt(context.getContentResolver(), "tshare_login_state", 0);
                }
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
            Log.d(TAG, "IU::SystemEventReceiver, ACTION_PACKAGE_DATA_CLEARED");

            Log.e(TAG, "Intent.ACTION_PACKAGE_DATA_CLEARED   Broadcast Received..!!");
            // getDataString returns the full URI text; the part after the first colon is the
            // package name, e.g. package:com.example.app gives com.example.app, and with no colon
            // indexOf is -1 so the whole string is kept.
            String originalPackageName = intent.getDataString();
            String packageName = null;
            if (originalPackageName != null) {
                packageName = originalPackageName.substring(originalPackageName.indexOf(":") + 1);
            }
            Log.d(TAG, "data::====================================");
            Log.d(TAG, "data: data cleared " + packageName);
            Log.d(TAG, "data::====================================");

            // Only when this application's own tracked package had its data cleared: the device is
            // disconnected first, then the service is stopped, then this app's notifications are
            // cancelled.
            if (packageName != null && packageName.equals(HMApplication.getTuhmPackageName())) {
                Log.d(TAG, "data cleared : " + packageName);
                // disconnect device before stopService
                SAPHolder.disconnectDevice(WearableDeviceFactory.
                        getInstance().getConnectedDeviceIdByType("Gear"));
                context.stopService(new Intent(context, HMSAPProviderService.class));
                Log.d(TAG, "stopForeground finished");
                //Clear all notifications
                try {
                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // cancelAll removes only notifications posted by this app; any exception is
                    // logged so the broadcast still completes.
                    notificationManager.cancelAll();
                    Log.d(TAG, "all notification cancelled");
                } catch (Exception e) {
                    Log.e(TAG, "Exception while cancelling notifications " + e);
                }
            }
        }
    }


    /**
     * Keeps the installed companion app list up to date and informs the wearable
     * when a companion app is installed, updated or removed.
     *
     * @param context
     * @param hPackageName
     * @param packageManager
     * @param status
     */
    private void checkForCompanionWatchApp(Context context, String hPackageName, IPackageManager packageManager, String status) {

        Log.d(TAG, "isCompanionApp START");

        boolean isCompanionApp = false;

        // On removal, membership comes from the stored installed_companion_applist set; the
        // installed and updated statuses ask CommonUtils about the package instead.
        if(APP_REMOVED.equalsIgnoreCase(status)) {

            Log.d(TAG, "isCompanionApp "+hPackageName+" status = "+status);
            SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("installed_companion_applist", Context.MODE_PRIVATE);
            // The set returned by getStringSet is copied into a new HashSet before being changed
            // and written back, because Android documents that the returned instance must not be
            // modified.
            Set<String> set_origin = prefs.getStringSet("InstalledPackageName", new HashSet<String>());
            Set<String> set_update = new HashSet<>();

            for(String name: set_origin) {
                Log.d(TAG, "isCompanionApp: name - " + name + " in [set_origin] updating to [set_update]");
                set_update.add(name);
            }

            int size = set_update.size();

            Log.d(TAG, "isCompanionApp: Companion App List Size = "+size);

            // A plain linear search, equal in effect to contains; with no match nothing is written
            // or sent.
            for(String name: set_update){

                if(name.equals(hPackageName)){

                    Log.d(TAG, "isCompanionApp package found "+name);
                    isCompanionApp = true;
                    break;
                }
            }

            // The reduced set is saved with apply, then a CompanionApplication built from the
            // package name and the removed status, with the other strings empty, is sent to the
            // wearable.
            if(isCompanionApp) {

                set_update.remove(hPackageName);

                SharedPreferences.Editor ed = prefs.edit();

                ed.putStringSet("InstalledPackageName", set_update);

                ed.apply();

                Log.d(TAG, "isCompanionApp: " + hPackageName + " removed from INSTALLED_COMPANION_APP_LIST");

                if (packageManager != null) {

                    CompanionApplication app = new CompanionApplication("", hPackageName, "", "", status, false);

                    packageManager.sendCompanionAppInfoToWearable(app);

                } else {
                    Log.d(TAG, "isCompanionApp: packageManager is null");
                }
            }

        } else {
            Log.d(TAG, "isCompanionApp package "+status+" case.");
            // For installed or updated, the package's companion info with the given status is
            // passed to doVersionSync; the stored set is not changed on this path.
            isCompanionApp = CommonUtils.isCompanionApp(context, hPackageName);

            if(isCompanionApp) {

                if(packageManager != null) {
                    packageManager.doVersionSync(CommonUtils.getCompanionAppInfo(HMApplication.getAppContext(), hPackageName, status));
                } else {
                    Log.d(TAG, "isCompanionApp: packageManager is null");
                }
            }
        }

        Log.d(TAG, "isCompanionApp(" + hPackageName + ") = " + isCompanionApp );

    }


    /**
     * Returns true only when the package requests the exact permission string checked below; a
     * null context falls back to the application context, and a missing package or one with no
     * requested permissions gives false.
     */
    private boolean isWatchApp(Context context, String hPackageName) {
        PackageInfo pkgInfo;
        boolean isWatchApp = false;

        if(context == null) {
            context = HMApplication.getAppContext();
        }

        try {
            if (context != null) {
                // GET_PERMISSIONS is needed here, otherwise requestedPermissions is left null and
                // every package would read as false.
                pkgInfo = context.getPackageManager().getPackageInfo(hPackageName, android.content.pm.PackageManager.GET_PERMISSIONS);
                if (pkgInfo != null && pkgInfo.requestedPermissions != null) {
                    for (String perm : pkgInfo.requestedPermissions) {
                        if (perm.equals("com.samsung.wmanager.APP")) {
                            isWatchApp = true;
                            break;
                        }
                    }
                }
            } else {
                Log.e(TAG, "Fatal: context is NULL !!!");
            }

        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isWatchApp(" + hPackageName + ") = " + isWatchApp);

        return isWatchApp;
    }

    /**
     * Exact, case-sensitive match against GlobalConst.providerPkgNames; hPackageName must be
     * non-null, which the guard in onReceive ensures.
     */
    private boolean isEssentialProvider(String hPackageName) {

        boolean isEssentialProvider = false;

        for(String pName : GlobalConst.providerPkgNames) {
            if(hPackageName.equals(pName)) {
                isEssentialProvider = true;
                break;
            }
        }
        Log.d(TAG, "isEssentialProvider(" + hPackageName + ") = " + isEssentialProvider);

        return isEssentialProvider;

    }

    /**
     * True only when the changed package is this application's own package name, meaning this app
     * itself was replaced.
     */
    private boolean isPluginupdatecase(String hPackageName) {
        boolean ret = false;

        if(HMApplication.getAppContext().getPackageName().equals(hPackageName)) {
            ret =true;
        }


        Log.d(TAG, "isPluginupdatecase("+ hPackageName +") = " + ret);
        return ret;
    }


    /**
     * Finds which per-type mapping file holds packageName, clears its entries, consumes the
     * recorded uninstall source and reports the result to the wearable-side manager. The device
     * id, manager and model name are looked up again here, independent of the values in onReceive.
     */
    private void uninstallProviderApp(String packageName) {
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager pm = CommonUtils.getPackageManager(deviceId);
        // 1 to 5 follow the file order clock, wapp, font, tts, ime; 0 means no file matched.
        int packageType = 0;
        SharedPreferences appToClockMapping = null, appToWappMapping = null, appToFontMapping = null, appToTTSMapping = null, appToIMEMapping = null;
        String modelName = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        appToClockMapping = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(modelName + "_" + "bnr_installed_clock_app", Context.MODE_PRIVATE);
        appToWappMapping = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(modelName + "_" + "bnr_installed_wapp_app", Context.MODE_PRIVATE);
        appToFontMapping = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(modelName + "_" + "bnr_installed_font_app", Context.MODE_PRIVATE);
        appToTTSMapping = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(modelName + "_" + "bnr_installed_tts_app", Context.MODE_PRIVATE);
        appToIMEMapping = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(modelName + "_" + "bnr_installed_ime_app", Context.MODE_PRIVATE);
        String clockBPackageName = appToClockMapping.getString(packageName, "empty");
        String wappBPackageName = appToWappMapping.getString(packageName, "empty");
        String fontBPackageName = appToFontMapping.getString(packageName, "empty");
        String ttsBPackageName = appToTTSMapping.getString(packageName, "empty");
        String imeBPackageName = appToIMEMapping.getString(packageName, "empty");

        SharedPreferences prefsInstalledApp = null;

        // Remains "empty" when no file matched; that string is then also the key read in
        // uninstall_from_where and searched for in the checker set below.
        String bPackageName = "empty";

        if (!clockBPackageName.equals("empty")) {
            bPackageName = clockBPackageName;
            prefsInstalledApp = appToClockMapping;
            packageType = 1;
        } else if (!wappBPackageName.equals("empty")) {
            bPackageName = wappBPackageName;
            prefsInstalledApp = appToWappMapping;
            packageType = 2;
        } else if (!fontBPackageName.equals("empty")) {
            bPackageName = fontBPackageName;
            prefsInstalledApp = appToFontMapping;
            packageType = 3;
        } else if (!ttsBPackageName.equals("empty")) {
            bPackageName = ttsBPackageName;
            prefsInstalledApp = appToTTSMapping;
            packageType = 4;
        } else if (!imeBPackageName.equals("empty")) {
            bPackageName = imeBPackageName;
            prefsInstalledApp = appToIMEMapping;
            packageType = 5;
        }

        // The recorded source for bPackageName is read and removed in the same step, so it serves
        // a single uninstall only; a missing entry reads as 0.
        SharedPreferences prefsUninstallFrom = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
        int fromWhere = 0;
        fromWhere = prefsUninstallFrom.getInt(bPackageName, 0);
        SharedPreferences.Editor ed = prefsUninstallFrom.edit();
        ed.remove(bPackageName);
        ed.apply();

        // With no matching file, the source picks the type by subtracting one, e.g. source 4 gives
        // type 3; sources 0, 1 or any other value leave the type at 0.
        if (packageType == 0) {
            if (fromWhere == 2)
                packageType = 1;
            else if (fromWhere == 3)
                packageType = 2;
            else if (fromWhere == 4)
                packageType = 3;
            else if (fromWhere == 5)
                packageType = 4;
            else if (fromWhere == 6)
                packageType = 5;
            else
                Log.d(TAG, "uninstallProviderApp(), package uninstall req source can't be determined");
        }

        // the uninstall result is only needed when the request came from a UI
        boolean isRequestFromUI;
        // Sources 0 and 1 count as non-UI requests; every other value, including negatives, counts
        // as a UI request.
        if (fromWhere == 0 || fromWhere == 1)
            isRequestFromUI = false;
        else
            isRequestFromUI = true;

        boolean isNeedToUpdateAppListXML = false;
        // Removes both the bPackageName entry and the packageName mapping from the file that
        // matched.
        if (prefsInstalledApp != null && !bPackageName.equals("empty")) {
            Log.d(TAG, "uninstallProviderApp(): removing entries from shared pref for app: " + bPackageName);
            SharedPreferences.Editor edInstalledApp = prefsInstalledApp.edit();
            edInstalledApp.remove(bPackageName);
            edInstalledApp.remove(packageName);
            // Master-app data is looked up in the wapp file; when a master package is recorded,
            // the four bPackageName master keys and the master's _consumer_packagename key are
            // removed from the matched file as well.
            String masterAppPackageName = appToWappMapping.getString(bPackageName + "_master_app_packagename", "empty");
            if (!masterAppPackageName.equals("empty")) {
                edInstalledApp.remove(bPackageName + "_master_app_name");
                edInstalledApp.remove(bPackageName + "_slave_app_name");
                edInstalledApp.remove(bPackageName + "_master_app_packagename");
                edInstalledApp.remove(bPackageName + "_master_app_deeplink");
                edInstalledApp.remove(masterAppPackageName + "_consumer_packagename");
            }
            edInstalledApp.apply();
        } else
            Log.d(TAG, "uninstallProviderApp(): no entry was found in shared pref for app: " + bPackageName);
        int reson = 0;
        // When bPackageName is in the bside_uninstall_finish_checker set, reson becomes 3 and the
        // app list is updated; the set itself is not changed here.
        SharedPreferences prefsUninstallChecker = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
        Set<String> set = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
        boolean isSapDisconnected = set.contains(bPackageName);
        Log.d(TAG, "uninstallProviderApp(): isSapDisconnected = " + isSapDisconnected);
        if (isSapDisconnected) {
            isNeedToUpdateAppListXML = true;
            reson = 3;
        }
        if (isNeedToUpdateAppListXML) {
            Log.d(TAG, "uninstallProviderApp(): removing app entry from applist.xml");
            try {

                // Any exception from the list update is caught so the UI result below is still
                // sent.
                PackageUnInstallManager.getInstance().updateAppListOnUninstalled(fromWhere, bPackageName, packageType, deviceId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //send the uninstall result to gear UI, only if the uninstall is requested from UI
        if (isRequestFromUI || reson == 1) {
            int uninstallRequestType = fromWhere;
            // A source of 0 is turned back into a request type from packageType by adding one,
            // e.g. type 3 gives 4; with no known type it becomes -1 and nothing is sent.
            if (uninstallRequestType == 0) {
                Log.d(TAG, "uninstallProviderApp(): need to get exact app menu (e.g. HMClocks, HMWapps, HMFonts etc.) to update respective UI");
                if (packageType == 1)
                    uninstallRequestType = 2;
                else if (packageType == 2)
                    uninstallRequestType = 3;
                else if (packageType == 3)
                    uninstallRequestType = 4;
                else if (packageType == 4)
                    uninstallRequestType = 5;
                else if (packageType == 5)
                    uninstallRequestType = 6;
                else {
                    uninstallRequestType = -1;
                    Log.d(TAG, "uninstallRequestType is unknwon for wgtOnly app: " + bPackageName);
                }
            }
            if (uninstallRequestType != -1) { // -1 means the UI menu is unknown
                Log.d(TAG, "uninstallProviderApp() : need to send uninstall result to UI.");
                // With a null manager the result is dropped and only the logs above remain.
                if (pm != null) {
                    Log.d(TAG, "uninstallProviderApp() : sending uninstallation result to UI.");
                    Log.d(TAG, "uninstallProviderApp() : sending uninstallation result to Plugin.");
                    pm.onWearableAppUninstallResultReceived(deviceId, bPackageName, uninstallRequestType, reson);
                }
            }
        } else {
            Log.d(TAG, "uninstallProviderApp() : no need to send uninstall result to UI.");
        }
    }

}
