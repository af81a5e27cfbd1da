package com.samsung.android.hostmanager.pm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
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
    private Context mContext = null;

    /**
     * Asks the plugin side to show the unknown-source alert by broadcast, and the result comes
     * back through mPMResultReceiver. If no context can be obtained, the request is dropped and
     * only logged.
     */
    private void showUnknownSourceDialog(String h_packageName, String deviceID, boolean isVulnerableApp) {
        Log.d(TAG, "showUnknownSourceDialog(): packageName=" + h_packageName);
        Intent intent = new Intent("com.samsung.android.gearoplugin.SHOW_UNKNOWN_SOURCE_ALERT");
        intent.putExtra("h_packageName", h_packageName);
        intent.putExtra("deviceID", deviceID);
        intent.putExtra("isVulnerableApp", isVulnerableApp);
        // mContext is filled in lazily from the application context the first time it is needed.
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            BroadcastHelper.sendBroadcast(mContext, intent);
        } else {
            Log.d(TAG,
                    "HMApplication context is null, can't send braodcast intent for unknown source dialog");
        }
    }

    /**
     * Same as the three-argument form, with the app not flagged as vulnerable.
     */
    private void showUnknownSourceDialog(String h_packageName, String deviceID) {
        showUnknownSourceDialog(h_packageName, deviceID, false);
    }

    public void registerUnknownSourceReceiver() {
        Log.d(TAG, "registerUnknownSourceReceiver()");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT");
        filter.addAction("com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT");
        if (mContext != null) {
            // Only senders holding the host manager permission can deliver results to this
            // receiver. Without a context nothing is registered, and results are not received.
            mContext.registerReceiver(mPMResultReceiver, filter,
                    "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        } else {
            Log.d(TAG, "registerUnknownSourceReceiver()--> mContext is null.");
        }
    }

    @Override
    public void unregisterUnknownSourceReceiver() {
        Log.d(TAG, "unregisterUnknownSourceReceiver()");
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, or was already removed. It is caught here, so calling this twice is
        // harmless.
        try {
            if (mContext != null) {
                mContext.unregisterReceiver(mPMResultReceiver);
            } else {
                Log.d(TAG, "unregisterUnknownSourceReceiver()--> mContext is null.");
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Exception while unregisterUnknownSourceReceiver()");
        }
    }

    /**
     * Returns null when no context is available. Callers must check the result before building
     * files on it.
     */
    private String getInternalPathToTempDir() {
        Log.d(TAG, "getInternalPathToTempDir()");
        String path = null;
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            path = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir()
                    .getAbsolutePath() + File.separator + "PM_temp";
        } else {
            Log.d(TAG, "Context is null, can't get internal path.");
        }
        return path;
    }

    /**
     * The path sits under the encryption context's files directory as PM_backup/<dir>, and dir may
     * contain separators for nested folders. It returns null without a context.
     */
    private String getInternalPathToDataDir(String dir) {
        Log.d(TAG, "getInternalPathToDataDir()");
        String path = null;
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            path = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir()
                    .getAbsolutePath() + File.separator + "PM_backup" + File.separator + dir;
        } else {
            Log.d(TAG, "context is null, can't get internal path.");
        }
        return path;
    }

    @Override
    public String changeWGTVersionFormat(String wgtVersion) {
        String version = null;
        if (wgtVersion != null) {
            StringBuilder versionBuilder = new StringBuilder();
            String[] versions = wgtVersion.split("\\.");

            // Major and minor are padded to 3 digits, build to 5; extra parts are ignored
            int l = versions.length;
            if (l > 3) {
                l = 3;
            }
            String zero = "";
            // A string made only of dots, such as ".", splits into an empty array, so l is 0 and
            // the default branch returns null. An empty string splits into [""], so l is 1 and the
            // result is "000".
            switch (l) {
                case 1:
                    zero = prependZero(versions[0].trim(), 3);
                    versionBuilder.append(zero);
                    break;
                case 2:
                    zero = prependZero(versions[0].trim(), 3);
                    String innerZero = prependZero(versions[1].trim(), 3);
                    versionBuilder.append(zero).append(innerZero);
                    break;
                case 3:
                    zero = prependZero(versions[0].trim(), 3);
                    String innerZero1 = prependZero(versions[1].trim(), 3);
                    String innerZero2 = prependZero(versions[2].trim(), 5);
                    versionBuilder.append(zero).append(innerZero1).append(innerZero2);
                    break;
                default:
                    return version;
            }

            version = versionBuilder.toString();
        }
        return version;
    }

    /**
     * Pads on the left with '0' up to finalLength but never truncates, so "1234" with width 3
     * stays "1234". Null passes through unchanged.
     */
    private String prependZero(String toAdd, int finalLength) {
        String add = toAdd;
        if (toAdd != null) {
            StringBuilder zeroBuilder = new StringBuilder();
            int delta = finalLength - toAdd.length();
            while (delta > 0) {
                zeroBuilder.append('0');
                delta--;
            }
            zeroBuilder.append(toAdd);
            add = zeroBuilder.toString();
        }
        return add;
    }

    /**
     * The package must first be known as a wgt-only app. It then counts as installed if any of the
     * five per-model category stores (clock, wapp, font, tts, ime) holds an entry for it. "empty"
     * is the default that marks an absent key.
     */
    @Override
    public boolean isWgtOnlyAppInstalled(String packageName) {
        Log.d(TAG, "isWgtOnlyAppInstalled(" + packageName + ")");
        String connectedDeviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        // The model name is read before the lazy context setup below, so this lookup uses whatever
        // mContext holds at that moment. All preference file names are prefixed with this model
        // name, so each watch model keeps separate records.
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, connectedDeviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        boolean result = false;
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            if (packageName != null) {
                if (isWgtOnlyApp(packageName)) {
                    SharedPreferences prefsInstalledClock =
                            FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                                    modelName + "_bnr_installed_clock_app", 0);
                    SharedPreferences prefsInstalledWapp =
                            FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                                    modelName + "_bnr_installed_wapp_app", 0);
                    SharedPreferences prefsInstalledFont =
                            FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                                    modelName + "_bnr_installed_font_app", 0);
                    SharedPreferences prefsInstalledTTSapp =
                            FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                                    modelName + "_bnr_installed_tts_app", 0);
                    SharedPreferences prefsInstalledIMEapp =
                            FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                                    modelName + "_bnr_installed_ime_app", 0);

                    String clockBpackageName = prefsInstalledClock.getString(packageName, "empty");
                    String wappBpackageName = prefsInstalledWapp.getString(packageName, "empty");
                    String fontBpackageName = prefsInstalledFont.getString(packageName, "empty");
                    String ttsBpackageName = prefsInstalledTTSapp.getString(packageName, "empty");
                    String imeBpackageName = prefsInstalledIMEapp.getString(packageName, "empty");

                    if (clockBpackageName.equals("empty") && wappBpackageName.equals("empty")
                            && fontBpackageName.equals("empty") && ttsBpackageName.equals("empty")
                            && imeBpackageName.equals("empty")) {
                        result = false;
                        Log.d(TAG, "isWGTOnlyInstalled is not installed " + fontBpackageName);
                    } else {
                        result = true;
                    }
                } else {
                    Log.d(TAG, packageName + " is not a wgtOnly app.");
                }
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        return result;
    }

    /**
     * The name is trimmed before lookup. An app is wgt-only when "<packageName>_appId" exists in
     * the model's wgt-only store. A null name or no context gives false.
     */
    @Override
    public boolean isWgtOnlyApp(String packageName) {
        Log.d(TAG, "isWgtOnlyApp(" + packageName + ")");
        String connectedDeviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, connectedDeviceID,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        boolean result = false;
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            if (packageName != null) {
                packageName = packageName.trim();
                SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                        modelName + "_bnr_installed_wgt_only_app", 0);
                // "empty" is the default that marks a missing key, so a stored value of "empty" is
                // also read as not wgt-only.
                String appId = prefs.getString(packageName + "_appId", "empty");
                Log.d(TAG, "packageName: " + packageName + ", appId: " + appId);
                if (!appId.equals("empty")) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                Log.d(TAG, "packageName is null.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        Log.d(TAG, "isWgtOnlyApp result(" + result + ")");
        return result;
    }

    /**
     * Copies pkgPath into PM_backup/temp, or into PM_backup/temp/<destDeviceId> when a device ID
     * is given, and returns the new path. It returns null when pkgPath is null, empty or missing,
     * when no context is available, when the directory can't be created, when the source is empty,
     * or when the copy fails or moves no bytes.
     */
    @Override
    public String getTemporaryPath(String destDeviceId, String pkgPath, String label) {
        Log.d(TAG, "getTemporaryPath(" + destDeviceId + ", " + pkgPath + ", " + label + ")");
        String toPath = null;
        // A null device ID is treated as empty, so the file goes straight under the temp
        // directory.
        if (destDeviceId == null) {
            destDeviceId = "";
        }
        if (pkgPath != null) {
            destDeviceId = destDeviceId.trim();
            pkgPath = pkgPath.trim();
            if (!pkgPath.isEmpty()) {
                File fromFile = new File(pkgPath);
                if (fromFile.exists()) {
                    String parentDir = null;
                    if (destDeviceId.isEmpty()) {
                        parentDir = this.getInternalPathToDataDir("temp");
                    } else {
                        parentDir = this.getInternalPathToDataDir("temp" + File.separator
                                + destDeviceId);
                    }
                    if (parentDir != null) {
                        File toParentDir = new File(parentDir);
                        boolean isTempDirCreated = toParentDir.exists();
                        if (!isTempDirCreated) {
                            isTempDirCreated = toParentDir.mkdirs();
                            if (!isTempDirCreated) {
                                Log.d(TAG, "Unable to create directory: " + parentDir);
                            }
                        }
                        if (isTempDirCreated) {
                            toParentDir.setReadable(true);
                            String toChildName = fromFile.getName();
                            // The copy keeps only the part of the file name after the last
                            // underscore, so "abc_watch.wgt" becomes "watch.wgt". With no
                            // underscore (index becomes 0), or a name ending in an underscore
                            // (index equals the length), the trimmed label is used instead. If
                            // label is also null, the full file name is kept.
                            int index = toChildName.lastIndexOf("_");
                            index++;
                            if (index > 0 && index < toChildName.length()) {
                                toChildName = toChildName.substring(index);
                            } else if (label != null) {
                                toChildName = label.trim();
                            }
                            String toPathName = parentDir + File.separator + toChildName;
                            File toFile = new File(toPathName);
                            // The file doesn't exist yet at this point, so this call has no effect
                            // on the copy made below.
                            toFile.setReadable(true);

                            FileInputStream fin = null;
                            FileOutputStream fout = null;
                            FileChannel src = null;
                            FileChannel dest = null;
                            try {
                                fin = new FileInputStream(fromFile);
                                // Opening the output stream creates or truncates the target, so an
                                // earlier copy with the same derived name is overwritten. This
                                // happens even if the source then turns out to be empty.
                                fout = new FileOutputStream(toFile);
                                // An empty source is not copied, and toPath stays null even though
                                // an empty target file may already exist.
                                if (fin.available() > 0) {
                                    src = fin.getChannel();
                                    dest = fout.getChannel();
                                    long size = src.size();
                                    // Only a transfer that moved at least one byte counts as
                                    // success. A single transferTo call is trusted to move the
                                    // whole file.
                                    if (src.transferTo(0, size, dest) > 0) {
                                        toPath = toPathName;
                                        Log.d(TAG, "Tizen file size: " + toFile.length());
                                        Log.d(TAG, "Tizen file saved at: " + toPath);
                                    }
                                    fout.flush();
                                }
                            } catch (IllegalArgumentException iae) {
                                iae.printStackTrace();
                            } catch (NonReadableChannelException nrce) {
                                nrce.printStackTrace();
                            } catch (NonWritableChannelException nwce) {
                                nwce.printStackTrace();
                            } catch (ClosedChannelException cce) {
                                cce.printStackTrace();
                            } catch (IOException ioe) {
                                ioe.printStackTrace();

                            } finally {
                                if (fin != null) {
                                    try {
                                        fin.close();
                                    } catch (IOException ioe) {
                                        ioe.printStackTrace();
                                    }
                                }
                                if (fout != null) {
                                    try {
                                        fout.close();
                                    } catch (IOException ioe) {
                                        ioe.printStackTrace();
                                    }
                                }
                                if (dest != null) {
                                    try {
                                        dest.close();
                                    } catch (IOException ioe) {
                                        ioe.printStackTrace();
                                    }
                                }
                                if (src != null) {
                                    try {
                                        src.close();
                                    } catch (IOException ioe) {
                                        ioe.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "parentDir is null.");
                    }
                } else {
                    Log.d(TAG, "No such file exists: " + pkgPath);
                }
            }
        }
        return toPath;
    }
}
