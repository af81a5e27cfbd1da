package com.samsung.android.hostmanager.pm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;

public class GearPackageManager extends PackageManager {
    private static final String TAG = "PM::" + GearPackageManager.class.getSimpleName();
    private Context mContext;

    /**
     * Returns true only when path is dirPath itself or lies below it after both are resolved. A
     * null argument returns false.
     */
    private static boolean isInsideDir(String dirPath, String path) {
        if (dirPath == null || path == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." and symbolic links, so a name like "../x" is judged by
            // where it really points. If resolving fails, the path is treated as outside.
            String dir = new File(dirPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator before the prefix test keeps a sibling such as "tpk2" from
            // matching a directory "tpk". The directory itself also counts as inside.
            return target.equals(dir) || target.startsWith(dir.endsWith(File.separator) ? dir : dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private String getSavedTizenFilePath(String packageName, String recipeName, String tizenFilePath, String fileNameStartsWith) {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        FileChannel source = null;
        FileChannel destination = null;
        String savedPath = null;

        Log.d(TAG, "getSavedTizenFilePath(" + packageName + ", " + recipeName + ", " + tizenFilePath + ", " + fileNameStartsWith + ")");
        // A null recipe is treated like a blank one, meaning no recipe subdirectory.
        if (recipeName == null) {
            recipeName = "";
        }
        if ((packageName == null) || (tizenFilePath == null) || (fileNameStartsWith == null)) {
            return savedPath;
        }
        packageName = packageName.trim();
        recipeName = recipeName.trim();
        tizenFilePath = tizenFilePath.trim();
        fileNameStartsWith = fileNameStartsWith.trim();
        if (packageName.isEmpty() || tizenFilePath.isEmpty() || fileNameStartsWith.isEmpty()) {
            return savedPath;
        }

        File tizenFile = new File(tizenFilePath);
        if (!tizenFile.exists()) {
            Log.d(TAG, "No such file exists: " + tizenFilePath);
            return savedPath;
        }
        String parentDir = null;
        String targetDir = null;
        if (recipeName.isEmpty()) {
            targetDir = fileNameStartsWith;
        } else {
            targetDir = fileNameStartsWith + File.separator + recipeName;
        }
        parentDir = this.getInternalPathToDataDir(targetDir);
        if (parentDir == null) {
            Log.d(TAG, "parentDir is null.");
            return savedPath;
        }
        // A recipe name containing ".." or a separator could move parentDir out of the type
        // directory. This check rejects it before any directory is created.
        if (!recipeName.isEmpty() && !isInsideDir(this.getInternalPathToDataDir(fileNameStartsWith), parentDir)) {
            Log.d(TAG, "Invalid recipe name: " + recipeName);
            return savedPath;
        }

        File pDir = new File(parentDir);
        boolean dirReady = pDir.exists();
        if (!dirReady) {
            dirReady = pDir.mkdirs();
            if (!dirReady) {
                Log.d(TAG, "Unable to create directory: " + parentDir);
            }
        }
        if (!dirReady) {
            return savedPath;
        }

        pDir.setReadable(true);
        String targetFilePath = parentDir + File.separator + packageName + "_" + tizenFile.getName();
        // The package name and file name are joined into the path, so this check keeps a name with
        // separators or ".." from escaping parentDir.
        if (!isInsideDir(parentDir, targetFilePath)) {
            Log.d(TAG, "Invalid target file path for package: " + packageName);
            return savedPath;
        }
        File destFile = new File(targetFilePath);
        destFile.setReadable(true);

        try {
            fin = new FileInputStream(tizenFile);
            fout = new FileOutputStream(destFile);
            // An empty source leaves savedPath null. The destination file has already been created
            // or truncated by the stream above.
            if (fin.available() > 0) {
                source = fin.getChannel();
                destination = fout.getChannel();
                // savedPath is set only when at least one byte was transferred. A single
                // transferTo call may move fewer bytes than source.size().
                if (source.transferTo(0L, source.size(), destination) > 0L) {
                    savedPath = targetFilePath; //File saved
                    Log.d(TAG, "Tizen file size: " + destFile.length());
                    Log.d(TAG, "Tizen file saved at: " + savedPath);
                }
                fout.flush();
            }
        } catch (IllegalArgumentException argExc) {
            argExc.printStackTrace();
        } catch (NonReadableChannelException filExc) {
            filExc.printStackTrace();
        } catch (NonWritableChannelException filExc) {
            filExc.printStackTrace();
        } catch (ClosedChannelException filExc) {
            filExc.printStackTrace();
        } catch (IOException filExc) {
            filExc.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (destination != null) {
                try {
                    destination.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return savedPath;
    }

    @Override
    public String getBackUpFilePath(String packageName, String recipeName, String tizenFileName) {
        Log.d(TAG, "getBackUpFilePath(" + packageName + ", " + recipeName + ", " + tizenFileName + ")");
        if (recipeName == null) {
            recipeName = "";
        }
        if (tizenFileName == null) {
            Log.d(TAG, "fileName is null.");
            return null;
        }

        String fileNameStartsWith = "tpk";
        // The test is on the ending only, so a name ending in "wgt" without a dot also selects the
        // wgt directory.
        if (tizenFileName.toLowerCase().endsWith("wgt")) {
            fileNameStartsWith = "wgt";
        }
        if (packageName == null) {
            packageName = "FromGear";
        }
        String targetPath = null;
        if (packageName != null) {
            packageName = packageName.trim();
            recipeName = recipeName.trim();
            if (!packageName.isEmpty() && !fileNameStartsWith.isEmpty()) {
                String parentDir = null;
                String targetDir = null;
                if (recipeName.isEmpty()) {
                    targetDir = fileNameStartsWith;
                } else {
                    targetDir = fileNameStartsWith + File.separator + recipeName;
                }
                parentDir = this.getInternalPathToDataDir(targetDir);
                if (parentDir == null) {
                    Log.d(TAG, "parentDir is null.");
                } else if (!recipeName.isEmpty() && !isInsideDir(this.getInternalPathToDataDir(fileNameStartsWith), parentDir)) {
                    Log.d(TAG, "Invalid recipe name: " + recipeName);
                } else {
                    File pDir = new File(parentDir);
                    boolean dirReady = pDir.exists();
                    if (!dirReady) {
                        dirReady = pDir.mkdirs();
                        if (!dirReady) {
                            Log.d(TAG, "Unable to create directory: " + parentDir);
                        }
                    }
                    if (dirReady) {
                        String candidatePath = parentDir + File.separator + packageName + "_" + tizenFileName;
                        // Same containment rule as the copy path: tizenFileName comes from the
                        // caller and may hold separators or "..".
                        if (isInsideDir(parentDir, candidatePath)) {
                            targetPath = candidatePath;
                        } else {
                            Log.d(TAG, "Invalid backup file name: " + tizenFileName);
                        }
                    }
                }
            }
        }
        return targetPath;
    }

    @Override
    public String getSignatureFilePath(String packageName, String recipeName) {
        Log.d(TAG, "getSignatureFilePath(" + packageName + ", " + recipeName + ")");
        String signPath = null;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String gearModelName = PrefUtils.getPreferenceWithFilename(this.mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (this.mContext == null) {
            this.mContext = HMApplication.getAppContext();
        }
        if (this.mContext == null) {
            Log.d(TAG, "HMApplication context is null.");
            return signPath;
        }
        if (packageName != null) {
            packageName = packageName.trim();
            if (this.isWgtOnlyApp(packageName)) {
                Log.d(TAG, "Signature file is not applicable for wgtOnly app.");
            } else {
                String fileName = gearModelName + "_bnr_installed_wgt_sign_data";
                // Signature and wgt paths share one encrypted preferences file per watch model.
                // They are told apart by the "_sign_path" and "_wgt_path" key suffixes.
                SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(fileName, Context.MODE_PRIVATE);
                // "empty" is the marker for a missing entry. Callers receive "" instead, which
                // separates "no file" from the null "not applicable".
                signPath = sp.getString(packageName + "_sign_path", "empty");
                if (signPath.equals("empty")) {
                    signPath = "";
                    Log.d(TAG, "App-->" + packageName + " was installed via ApplicationManager; no signature file is available.");
                }
                Log.d(TAG, "packageName: " + packageName + ", signPath: " + signPath);
            }
        }
        if (signPath == null) {
            Log.d(TAG, "Signature file could not be found for app: " + packageName);
        }
        return signPath;
    }

    @Override
    public String getWgtFilePath(String packageName, String recipeName) {
        Log.d(TAG, "getWgtFilePath(" + packageName + ", " + recipeName + ")");
        String wgtPath = null;
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String gearModelName = PrefUtils.getPreferenceWithFilename(this.mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (this.mContext == null) {
            this.mContext = HMApplication.getAppContext();
        }
        if (this.mContext == null) {
            Log.d(TAG, "HMApplication context is null.");
            return wgtPath;
        }
        if (packageName != null) {
            packageName = packageName.trim();
            if (isWgtOnlyApp(packageName)) {
                String fileName = gearModelName + "_bnr_installed_wgt_sign_data";
                SharedPreferences mSettings = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(fileName, Context.MODE_PRIVATE);
                wgtPath = mSettings.getString(packageName + "_wgt_path", null);
                Log.d(TAG, "packageName: " + packageName + ", wgtPath: " + wgtPath);
            } else {
                Log.d(TAG, "wgtOnly file is not applicable for other than wgtOnly app; get it from provider.");
            }
        }
        if (wgtPath == null) {
            Log.d(TAG, "wgtOnly file could not be found for app: " + packageName);
        }
        return wgtPath;
    }

    /**
     * Stores signPath for the package and deletes the previously stored file when it differs. A
     * path to a file that does not exist removes the key and returns false. A null signPath
     * removes the key and the old file and returns true. wgt-only apps are left untouched.
     */
    private boolean updateSignatureFilePath(String packageName, String recipeName, String signPath) {
        Log.d(TAG, "updateSignatureFilePath(" + packageName + ", " + recipeName + ", " + signPath + ")");
        com.samsung.android.hostmanager.pm.log.Log.d(TAG, "updateSignatureFilePath(" + packageName + ", " + recipeName + ", " + signPath + ")");
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String gearModelName = PrefUtils.getPreferenceWithFilename(this.mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        boolean rc = false;
        if (this.mContext == null) {
            this.mContext = HMApplication.getAppContext();
        }
        if (this.mContext == null) {
            Log.d(TAG, "HMApplication context is null.");
            return rc;
        }
        if (packageName != null) {
            packageName = packageName.trim();
            if (this.isWgtOnlyApp(packageName)) {
                Log.d(TAG, "Signature file is not applicable for wgtOnly app.");
            } else {
                String fileName = gearModelName + "_bnr_installed_wgt_sign_data";
                SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(fileName, Context.MODE_PRIVATE);
                // The value is trimmed so that it matches the trimmed new path in the comparison
                // below.
                String prevSignPath = sp.getString(packageName + "_sign_path", "empty").trim();
                File prevSigFile = null;
                SharedPreferences.Editor editor = sp.edit();
                if (signPath != null) {
                    signPath = signPath.trim();
                    // The old file is deleted before the new path is checked. A non-existent new
                    // path therefore still loses the previous file.
                    if (!signPath.equals(prevSignPath)) {
                        // When there was no entry, prevSignPath is "empty", so this checks a
                        // relative file of that name.
                        prevSigFile = new File(prevSignPath);
                        if (prevSigFile.exists() && !prevSigFile.delete()) {
                            Log.d(TAG, "Unable to delete previously saved signature file at: " + prevSignPath);
                        }
                    }
                    File sigFile = new File(signPath);
                    if (sigFile.exists()) {
                        editor.putString(packageName + "_sign_path", signPath);
                        rc = true;
                    } else {
                        Log.d(TAG, "packageName: " + packageName + "-->signature file path is invalid.");
                        editor.remove(packageName + "_sign_path");
                    }
                } else {
                    if (!prevSignPath.equals("empty")) {
                        editor.remove(packageName + "_sign_path");
                        prevSigFile = new File(prevSignPath);
                        if (prevSigFile.exists() && !prevSigFile.delete()) {
                            Log.d(TAG, "Unable to delete signature file at: " + prevSignPath);
                        }
                    }
                    rc = true;
                }
                // apply() writes asynchronously. A read right after this returns the new values
                // from memory.
                editor.apply();
            }
        }
        return rc;
    }

    @Override
    public boolean updateWgtFilePath(String packageName, String recipeName, String wgtPath) {
        Log.d(TAG, "updateWgtFilePath(" + packageName + ", " + recipeName + "), " + wgtPath);
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String gearModelName = PrefUtils.getPreferenceWithFilename(this.mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        boolean rc = false;
        if (this.mContext == null) {
            this.mContext = HMApplication.getAppContext();
        }
        if (this.mContext == null) {
            Log.d(TAG, "HMApplication context is null.");
            return rc;
        }
        if (packageName != null) {
            packageName = packageName.trim();
            if (this.isWgtOnlyApp(packageName)) {
                String fileName = gearModelName + "_bnr_installed_wgt_sign_data";
                SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(this.mContext).getSharedPreferences(fileName, Context.MODE_PRIVATE);
                String prevWgtPath = sp.getString(packageName + "_wgt_path", "empty").trim();
                File prevWgtFile = null;
                SharedPreferences.Editor editor = sp.edit();
                if (wgtPath != null) {
                    wgtPath = wgtPath.trim();
                    // As with signatures, the old wgt file is removed whenever the path changes,
                    // even if the new path turns out not to exist.
                    if (!wgtPath.equals(prevWgtPath)) {
                        prevWgtFile = new File(prevWgtPath);
                        if (prevWgtFile.exists() && !prevWgtFile.delete()) {
                            Log.d(TAG, "Unable to delete previously saved wgtOnly file at: " + prevWgtPath);
                        }
                    }
                    File wgtFile = new File(wgtPath);
                    if (wgtFile.exists()) {
                        editor.putString(packageName + "_wgt_path", wgtPath);
                        rc = true;
                    } else {
                        Log.d(TAG, "packageName: " + packageName + "-->wgtOnly file path is invalid.");
                        editor.remove(packageName + "_wgt_path");
                    }
                } else {
                    if (!prevWgtPath.equals("empty")) {
                        editor.remove(packageName + "_wgt_path");
                        prevWgtFile = new File(prevWgtPath);
                        if (prevWgtFile.exists() && !prevWgtFile.delete()) {
                            Log.d(TAG, "Unable to delete wgtOnly file at: " + prevWgtPath);
                        }
                    }
                    rc = true;
                }
                editor.apply();
            } else {
                Log.d(TAG, "wgtOnly file is not applicable for other than wgtOnly app; get it from provider.");
            }
        }
        return rc;
    }
}
