package com.samsung.android.hostmanager.pm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.HMSamsungAppStoreService;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves consumer packages bundled in a host application's assets into a temp directory, bundles
 * them with signature files, reads stored wearable-only app versions, and forwards uninstall
 * results to registered handlers.
 */
public class GearPackageManager extends PackageManager {

    private static final String TAG = "PM::" + GearPackageManager.class.getSimpleName();
    private Context mContext;
    boolean mIsFromAppStore = false;
    private Handler mGearStateHandler, mHMSetupHandler, mInstallHandler;

    @Override
    public String saveConsumerApp(String deviceId, String installedHPackageName, String gearFileName)
    {
        Log.d(TAG, "H application installed package name = " + installedHPackageName);

        InputStream consumerAppInputStream = null;
        String appFilePath = null, fileName = null;
        AssetManager assetManager = null;
        String platform = null, deviceType = null;
        // An empty, blank or all-zero MAC is treated as "no device given" and replaced by the
        // currently connected device address.
        if(deviceId == null || deviceId.trim().isEmpty() || deviceId.equals("00:00:00:00:00:00")) {
            deviceId = getConnectedMACAddress();
        }

        if(mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        try {
            if (mContext != null) {
                Resources mApkResources = mContext.getPackageManager().getResourcesForApplication(installedHPackageName);
                if (mApkResources != null) {
                    assetManager = mApkResources.getAssets();
                }
            } else {
                Log.d(TAG, "HMApplication context is null.");
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(assetManager != null) {
            String[] files = null;
            try {
                files = assetManager.list("");
            } catch (IOException e) {
                e.printStackTrace();
            }

            String appExt = "wgt";
            IStatusManager statusManager = null;
            try {
                statusManager = ManagerUtils.getStatusManager(deviceId);
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }

            if (statusManager != null) {
                DeviceInfo di = statusManager.getWearableStatus();
                if(di != null) {
                    platform = di.getDevicePlatform();
                    deviceType = di.getDeviceType();
                }
                Log.d(TAG, "Connected platform: " + platform);
                // With no status manager or no platform reported, appExt stays "wgt", so Tizen
                // packages are assumed by default.
                if (platform != null) {
                    if (platform.equalsIgnoreCase("android")) {
                        Log.d(TAG, "Check for apk file.");
                        appExt = "apk";
                    } else if (platform.equalsIgnoreCase("tizen")) {
                        Log.d(TAG, "Check for wgt file.");
                        appExt = "wgt";
                    }
                } else {
                    Log.d(TAG, "Check for wgt file (unknown platform).");
                }
            }

            if(files != null) {
                if (gearFileName == null) {
                    for (int cnt = 0; cnt < files.length; cnt++) {
                        String ext = getFileExtension(files[cnt]);
                        // The first asset whose extension matches the platform extension, or "tpk"
                        // regardless of platform, wins; asset listing order decides between
                        // several candidates.
                        if (ext != null && (ext.equalsIgnoreCase(appExt) || ext.equalsIgnoreCase("tpk"))) {
                            // Gear applications : wgt, tpk; Android applications : apk
                            fileName = files[cnt];
                            Log.d(TAG, "consumer app available.");
                            break;
                        }
                    }
                } else {
                    // An explicit gearFileName is used as given, without checking that it exists
                    // in the assets or matches the platform extension; assetManager.open then
                    // fails with IOException if it is absent.
                    fileName = gearFileName;
                }
            }
        }

        if(fileName != null) {
            FileOutputStream fosExternal = null;
            try {
                String pathToTempDir = getInternalPathToTempDir();
                if (pathToTempDir == null) {
                    return null;
                }

                String tempAppPath = pathToTempDir;
                // Files are kept per device type, e.g. temp dir plus "/watch/app.wgt", so packages
                // for different device types do not overwrite each other.
                if (deviceType != null) {
                    tempAppPath = pathToTempDir + File.separator + deviceType;
                }
                Log.d(TAG, "tempAppPath for saving consumer app:" + tempAppPath);

                File tempApkDir = new File(tempAppPath);
                boolean resMkdir = tempApkDir.exists();
                if (!resMkdir) {
                    resMkdir = tempApkDir.mkdirs();
                    Log.d(TAG, "created tempApkDir for saving consumer app = " + resMkdir);
                }

                if (resMkdir) {
                    tempApkDir.setReadable(true);
                    String tempAppFilePath = tempAppPath + File.separator + fileName;
                    File appFile = new File(tempAppFilePath);
                    appFile.setReadable(true);
                    FileOutputStream fosAppOut = new FileOutputStream(appFile);
                    fosExternal = fosAppOut;
                    consumerAppInputStream = assetManager.open(fileName);
                    // available() of zero is treated as an empty asset, and no file path is
                    // returned, though the output file has already been created and left empty.
                    if (consumerAppInputStream != null && (consumerAppInputStream.available() > 0)) {
                        byte[] data = new byte[1024];
                        int nbytes;
                        while ((nbytes = consumerAppInputStream.read(data)) != -1) {
                            fosAppOut.write(data, 0, nbytes);
                        }
                        fosAppOut.flush();
                        // The path is set only after the full copy and flush, so a read or write
                        // failure returns null instead of a partial file.
                        appFilePath = tempAppFilePath;
                        Log.d(TAG, "consumer file size: " + appFile.length());
                        Log.d(TAG, "Consumer app saved at: " + appFilePath);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed in one try, so if closing the output throws, the input
                // stream is not closed.
                try {
                    if(fosExternal != null) {
                        fosExternal.close();
                    }
                    if (consumerAppInputStream != null) {
                        consumerAppInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if(platform != null) {
                Log.d(TAG, "Consumer app is not available in assets folder.");
            } else {
                Log.d(TAG, "Unable to locate consumer app from assets folder.");
            }
        }
        return appFilePath;
    }

    @Override
    public String saveCompressedConsumerApp(String consumerAppPath, String pathOfWGTSignatureFile, int from) {

        Log.d(TAG, "saveCompressedConsumerApp()");
        String compressFilePath = null;
        boolean result = false;

        if (consumerAppPath != null && pathOfWGTSignatureFile != null) {
            result = true;
        }
        if (result) {
            File fw = new File(consumerAppPath);
            File fs = new File(pathOfWGTSignatureFile);
            String tempFilePath = createTempFilePathForWGTinApk();
            // The signature is copied to a fixed temp name so the archive entry is always
            // "signature.zip" whatever the source file is called.
            copyFile(pathOfWGTSignatureFile, tempFilePath);
            File tempFile = new File(tempFilePath);
            if (fw.exists() && tempFile.exists()) {

                String name = fw.getName();
                int index = name.lastIndexOf(".");
                // Drops only the last extension, e.g. "/tmp/app.wgt" becomes "/tmp/app"; a
                // leading-dot name such as ".wgt" keeps its name since index is 0.
                if (index > 0 && index < name.length())
                    name = name.substring(0, index);
                name = fw.getParent() + File.separator + name;
                List<String> files = new ArrayList<String>();
                files.add(consumerAppPath);
                files.add(tempFilePath);
                FileManager fm = new FileManager(files, name);

                if (fm.compress()) {
                    compressFilePath = fm.getCompressedFilePath();
                    Log.d(TAG, "Compressed file path: " + compressFilePath);
                    if (fw.exists() && !fw.delete()) {
                        Log.d(TAG, "Unable to delete wgt file at path: " + consumerAppPath);
                    }
                    deleteTempFile(tempFilePath);
                    // The original signature file is deleted only for callers passing 3 or 4; for
                    // other values it is left in place.
                    if((from == 4)|| (from == 3)) {
                        if (fs.exists() && !fs.delete()) {
                            Log.d(TAG, "Unable to delete signature file at path: " + pathOfWGTSignatureFile);
                        }
                    }
                }
                // Called whether or not compression succeeded.
                fm.clearMemory();
            } else {
                Log.d(TAG, "consumerApp or, signature doesn't exist.");
            }
        }
        return compressFilePath;
    }

    /*********** Gets version of wgt only application ***********/
    @Override
    public String getWGTOnlyVersion(String consumerPackageName) {
        Log.d(TAG, "getWGTOnlyVersion(" + consumerPackageName + ")");

        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                    "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if(consumerPackageName != null && !consumerPackageName.isEmpty()) {
            consumerPackageName = consumerPackageName.trim();
            // Preferences are kept per model name, so the lookup depends on the model stored for
            // the connected "Gear" device.
            SharedPreferences mSAPerf = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(modelName + "_"
                            + "bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            String mVersion = null;
            String mUpdateVersion = mSAPerf.getString(consumerPackageName + "_" + "appUpdateVersion", null);
            String mServerVersion = mSAPerf.getString(consumerPackageName + "_" + "appVersion", null);

            if(mUpdateVersion != null) {
                mVersion = mUpdateVersion;
            } else {
                if(mServerVersion != null) {
                    mVersion = mServerVersion;
                }
            }
            return mVersion;
        } else {
            return null;
        }
    }

    @Override
    public String getWGTOnlyVersionName(String consumerPackageName) {
        Log.d(TAG, "getWGTOnlyVersionName(" + consumerPackageName + ")");

        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (consumerPackageName != null && !consumerPackageName.isEmpty()) {
            consumerPackageName = consumerPackageName.trim();
            SharedPreferences mSAPerf = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(modelName + "_"
                    + "bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
            String mVersion = null;
            String mUpdateVersion = mSAPerf.getString(consumerPackageName + "_" + "appUpdateVersionName", null);
            String mServerVersion = mSAPerf.getString(consumerPackageName + "_" + "appVersionName", null);

            if(mUpdateVersion != null) {
                mVersion = mUpdateVersion;
            } else {
                if(mServerVersion != null) {
                    mVersion = mServerVersion;
                }
            }
            return mVersion;
        } else {
            return null;
        }
    }

    /**
     * Returns the fixed path "signature.zip" inside the temp directory, creating the directory if
     * needed, or null when it cannot be created.
     */
    private String createTempFilePathForWGTinApk() {
        String pathToTempDir;
        pathToTempDir = getInternalPathToTempDir();
        String tempAppPath, tempAppFilePath = null;
        if (pathToTempDir != null) {
            tempAppPath = pathToTempDir;
            Log.d(TAG, "tempAppPath for saving consumer app:" + tempAppPath);
            File tempApkDir = new File(tempAppPath);
            boolean resMkdir = tempApkDir.exists();
            if (!resMkdir) {
                resMkdir = tempApkDir.mkdirs();
                Log.d(TAG, "created tempApkDir for saving consumer app = " + resMkdir);
            }
            if (resMkdir) {
                tempApkDir.setReadable(true);
                tempAppFilePath = tempAppPath + File.separator + "signature.zip";
            }
        }
        return tempAppFilePath;
    }

    private void deleteTempFile(String filePath){
        Log.d(TAG, "deleteTempFile");
        File file = new File(filePath);
        if(file.exists()){
            if(!file.delete())
                Log.d(TAG, "deleteTempFile failed");
        }
    }


    private void copyFile(String filepath, String changedfilepath){

        InputStream in = null;
        OutputStream out = null;

        try {
            File srcFile = new File(filepath);
            File destFile = new File(changedfilepath);

            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);

            byte[] buf = new byte[1024];
            int len;
            // Stops on a read of zero or -1; FileInputStream returns zero only for a zero-length
            // buffer, so this copies the whole file.
            while((len=in.read(buf)) > 0)
                out.write(buf, 0, len);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(in != null)
                    in.close();
                if(out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears every stored key for the package in the per-model wearable-only preferences; the
     * change is written asynchronously by apply().
     */
    private void deleteAppVersionForSync(String packageName) {
        Log.d(TAG, "deleteAppVersionForSync packageName:" + packageName);
        com.samsung.android.hostmanager.pm.log.Log.d(TAG, "deleteAppVersionForSync packageName:" + packageName);
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        SharedPreferences mSAPerf = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(modelName + "_"
                + "bnr_installed_wgt_only_app", Context.MODE_PRIVATE);
        int previous_Preload = mSAPerf.getInt(packageName + "_" + "previous_preload", -1);
        String appUpdateVersionName = mSAPerf.getString(packageName + "_" + "appUpdateVersionName", null);
        String appUpdateVersion = mSAPerf.getString(packageName + "_" + "appUpdateVersion", null);
        SharedPreferences.Editor wgtOnlyEditor = mSAPerf.edit();
        wgtOnlyEditor.remove(packageName + "_" + "appId");
        wgtOnlyEditor.remove(packageName + "_" + "appVersion");
        wgtOnlyEditor.remove(packageName + "_" + "appVersionName");
        wgtOnlyEditor.remove(packageName + "_" + "isNew");
        wgtOnlyEditor.remove(packageName + "_" + "preload");
        wgtOnlyEditor.remove(packageName + "_" + "installedAppName");
        // The optional keys are removed only when present; removing an absent key would have the
        // same effect.
        if(previous_Preload != -1){
            wgtOnlyEditor.remove(packageName + "_" + "previous_preload");
        }
        if(appUpdateVersionName != null) {
            wgtOnlyEditor.remove(packageName + "_" + "appUpdateVersionName");
        }
        if(appUpdateVersion != null) {
            wgtOnlyEditor.remove(packageName + "_" + "appUpdateVersion");
        }
        wgtOnlyEditor.remove(packageName + "_" + "packageType");
        wgtOnlyEditor.apply();
    }


    @Override
    public void setCheckInstallStatusHandler(HMSamsungAppStoreService.HMInstallStateHandler handler) {
        Log.d(TAG, "setCheckInstallStatusHandler(" + handler + ")");
        mInstallHandler = handler;
        // The handler is also registered with ICHostManager so install status reaches it from
        // there.
        ICHostManager.getInstance().setInstallStatusHandler(handler);
    }

    @Override
    public void setCheckGearStateHandler(HMSamsungAppStoreService.HMGearStateHandler handler) {
        Log.d(TAG, "setCheckGearStateHandler(" + handler + ")");
        mGearStateHandler = handler;
    }

    @Override
    public void setListener(HMSetupHandler handler) {
        mHMSetupHandler = handler;
    }

    public void onClockUninstallResultReceived(String packageName, int reason) {

        Log.d(TAG, "onClockUninstalledResultReceived: bPackageName= " + packageName);
        if(mHMSetupHandler != null) {
            Message msg = Message.obtain(mHMSetupHandler, 6003);
            Bundle data = new Bundle();
            data.putString("bPackageName", packageName);
            // The key is spelled "reson"; receivers must read the same spelling.
            data.putInt("reson", reason);
            msg.setData(data);
            msg.sendToTarget();
        } else {
            Log.d(TAG, "mHMSetupHandler is null.");
        }
    }

    public void onWappUninstallResultReceived(String packageName, int reason) {

        Log.d(TAG, "onWappUninstallResultReceived: bPackageName= " + packageName);
        if(mHMSetupHandler != null) {
            Message msg = Message.obtain(mHMSetupHandler, 6007);
            Bundle data = new Bundle();
            data.putString("bPackageName", packageName);
            data.putInt("reson", reason);
            msg.setData(data);
            msg.sendToTarget();
        } else {
            Log.d(TAG, "mHMSetupHandler is null.");
        }
    }

    @Override
    public void onWearableAppUninstallResultReceived(String deviceId, String packageName, int installType, int reason) {
        Log.d(TAG, "onWearableAppUninstallResultReceived(" + packageName + ", " + installType + ", " + reason + ")");
        Log.d(TAG, "onWearableAppUninstallResultReceived()isFromAppStore" + mIsFromAppStore );
        // The result goes to the install handler and the setup handler independently; either may
        // be missing without affecting the other.
        if(mInstallHandler != null) {
            sendResultToSamsungApps(mInstallHandler, packageName, null,
                    null,
                    reason,
                    2504);
        } else {
            Log.d(TAG, "onWearableAppUninstallResultReceived mInstallHandler is null");
        }

        if(mHMSetupHandler != null) {
            Message msg = Message.obtain(mHMSetupHandler, 6008);
            Bundle data = new Bundle();
            data.putString("deviceId", deviceId);
            data.putString("bPackageName", packageName);
            data.putInt("reson", reason);
            data.putInt("uninstallRequestType", installType);
            msg.setData(data);
            msg.sendToTarget();
        } else {
            Log.d(TAG, "onWearableAppUninstallResultReceived(), mHMSetupHandler is null.");
        }

    }

    @Nullable
    private String getFileExtension(String filePath) {
        String fileExt = null;
        Log.d(TAG, "getFileExtension()");
        if(filePath != null) {
            // Splits only at the last dot, so "a.b.wgt" yields "b.wgt"-free tokens ending in
            // "wgt"; a name with no dot returns the whole name, which then rarely matches an
            // extension.
            String[] tokens = filePath.split("\\.(?=[^\\.]+$)");
            fileExt = tokens[tokens.length-1];
            Log.d(TAG, "File Extension: " + fileExt);
        }
        return fileExt;
    }

    private boolean isUnknownSourcePermitted() {
        Log.d(TAG, "isUnknownSourcePermitted()");
        boolean isPermit = false;

        if(mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
            // Stored as a string; any value other than "true" (ignoring case) is treated as not
            // permitted.
            String permitFlag = pref.getString("unknown_sources", String.valueOf(false));
            isPermit = Boolean.parseBoolean(permitFlag);
        } else {
            Log.d(TAG, "HMApplication context is null, can't determine permission.");
        }
        Log.d(TAG, "Unknown source permit = " + isPermit);
        return isPermit;
    }
}
