package com.samsung.android.hostmanager.pm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateNotificationUtil;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.utils.CommonUtils;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;

/**
 * Installs Tizen packages and Android provider APKs for the companion device. Files are copied
 * into the app's encrypted-storage data directories, and every generated path is checked to stay
 * inside its directory.
 */
public class GearPackageManager extends PackageManager {

    public static int COMPANNION_NOTI_PANNEL_SUCCESS = 5570;
    public static int COMPANNION_NOTI_PANNEL_FAILED = 5571;
    private static final String TAG = "PM::" + GearPackageManager.class.getSimpleName();
    private Context mContext;
    private NotificationManager mNotifyManager;

    /**
     * Copies the content at uri into the internal data dir for signOrWgtorTpk, with deviceType as
     * an optional subdirectory. It returns the saved path, or null when any input is null or
     * blank, the directory can't be made, the path would leave the directory, or no bytes were
     * copied. Anything thrown is rethrown through rethrow$.
     */
    private String getSavedTizenFilePath(String packageName, String deviceType, Uri uri, String signOrWgtorTpk) {
        try {
            Log.d(TAG, "getSavedTizenFilePath(" + packageName + ", " + deviceType + ", " +
                    uri.getPath() + ", " + signOrWgtorTpk + ")");
            String consumerPkgName = null;
            String appId = null;
            String savedFilePath = null;
            // A null deviceType is treated like an empty one, so the file goes straight into the
            // signOrWgtorTpk directory.
            if (deviceType == null) {
                deviceType = "";
            }
            ParcelFileDescriptor pfd = null;
            try {
                pfd = FileEncryptionUtils.getEncryptionContext(
                        mContext).getContentResolver().openFileDescriptor(uri, "r");
                FileDescriptor fd = pfd.getFileDescriptor();
                String fileName = getFileNameFromUri(uri);
                // When the uri yields no name, a timestamped name is used, for example
                // "tempfileName1700000000000.wgt".
                if (fileName == null) {
                    Log.d(TAG, "fileName is null.");
                    String temp = "tempfileName" +
                            System.currentTimeMillis();
                    fileName = temp + ".wgt";
                }

                String[] resultStr;
                // Request info is optional here. If it is null or throws, appId and
                // consumerPkgName stay null and the copy still goes ahead.
                try {
                    resultStr = createRequestIdInfo();
                    if(resultStr != null)
                    {
                        consumerPkgName = resultStr[0];
                        appId = resultStr[1];
                        String appVersion = resultStr[2];
                        String requestId = resultStr[3];

                        Log.d(TAG, "getSavedTizenFilePath() : consumerPackageName = "
                                + consumerPkgName
                                + ", appId = " + appId
                                + ", appVersion = " + appVersion
                                + ", requestId = " + requestId );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The placeholder appId is built only when a consumer package name is known and no
                // appId came back.
                if (appId == null && consumerPkgName != null) {
                    Log.d(TAG, "appId not present in config.xml, so creating custom appId.");
                    appId = "http://yourdomain/" + consumerPkgName;
                }

                if (packageName != null && fd != null && signOrWgtorTpk != null) {
                    String trimmedPackageName = packageName.trim();
                    deviceType = deviceType.trim();

                    if (!trimmedPackageName.isEmpty() && fd.valid() && !signOrWgtorTpk.isEmpty()) {
                        String directoryName;
                        if (deviceType.isEmpty()) {
                            directoryName = getInternalPathToDataDir(signOrWgtorTpk);
                        } else {
                            directoryName = getInternalPathToDataDir(signOrWgtorTpk + File.separator + deviceType);
                        }

                        if (directoryName != null) {
                            File file = new File(directoryName);
                            boolean dirResult = file.exists();
                            if (!dirResult) {
                                dirResult = file.mkdirs();
                                if (!dirResult) {
                                    Log.d(TAG, "Unable to create directory: " + directoryName);
                                }
                            }

                            if (dirResult) {
                                file.setReadable(true);
                                // The file name joins the trimmed package name and the uri file
                                // name, for example "pkg_app.wgt". Either part may hold path
                                // separators or "..", so the canonical check below is what keeps
                                // the write inside the directory.
                                String tizenFilePath = directoryName + File.separator + trimmedPackageName +
                                        "_" + fileName;
                                File tizenFile = new File(tizenFilePath);
                                // This check runs before the FileOutputStream is opened. Opening
                                // the stream creates or truncates the file, so the check must come
                                // first.
                                if (!isInsideDirectory(file, tizenFile)) {
                                    Log.d(TAG, "File path is outside of directory: " + tizenFilePath);
                                    return null;
                                }
                                tizenFile.setReadable(true);

                                FileInputStream inputStream = null;
                                FileOutputStream outputStream = null;
                                FileChannel inChannel = null;
                                FileChannel outChannel = null;
                                try {
                                    inputStream = new FileInputStream(
                                            fd);
                                    outputStream = new FileOutputStream(
                                            tizenFile);

                                    // available() of zero skips the copy, which leaves an empty
                                    // file behind and a null return.
                                    if((inputStream.available()) > 0)
                                    {
                                        inChannel = inputStream.getChannel();
                                        outChannel = outputStream.getChannel();
                                        // transferTo may copy fewer bytes than size() in one call.
                                        // Any positive count counts as success, so a partial copy
                                        // would still return the path.
                                        long bytes = inChannel.transferTo(0, inChannel.size(),
                                                outChannel);
                                        if (bytes > 0) {
                                            savedFilePath = tizenFilePath;
                                            Log.d(TAG, "Tizen file size: " +
                                                    tizenFile.length());
                                            Log.d(TAG, "Tizen file saved at: " + savedFilePath);
                                        }
                                        outputStream.flush();
                                    }

                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (NonReadableChannelException e) {
                                    e.printStackTrace();
                                } catch (NonWritableChannelException e) {
                                    e.printStackTrace();
                                } catch (ClosedChannelException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (outputStream != null) {
                                        try {
                                            outputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (outChannel != null) {
                                        try {
                                            outChannel.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (inChannel != null) {
                                        try {
                                            inChannel.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        } else {
                            Log.d(TAG, "parentDir is null.");
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The descriptor is closed after the streams built on it have already been closed
                // in the inner finally.
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return savedFilePath;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * On Samsung devices, both success and failure are posted under the SUCCESS id. On other
     * devices, only failures are posted, under the FAILED id.
     */
    private void setNotificationForApkInstallResult(String appName, boolean dlRet) {

        if(CommonUtils.isSamsungDevice()) {
            final NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(mContext);

            // Notification channels exist only from API 26, so the channel id is set only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationBuilder.setChannelId(
                        "c.CONTENT_TRANSFERRED_CHANNEL_ID");
            }

            mNotificationBuilder
                    .setContentTitle(appName)
                    .setSmallIcon(R.drawable.stat_sys_download_anim0)
                    .setOngoing(false)
                    .setAutoCancel(false)
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setProgress(0, 0, false)
                    .setOnlyAlertOnce(true);

            if (dlRet) {
                mNotificationBuilder.setContentText(mContext.getResources().getString(R.string.Install_Completed));
                Log.d(TAG, "setNotificationForApkInstallResult :  Install_Completed ");
            } else {
                mNotificationBuilder.setContentText(mContext.getResources().getString(R.string.Install_Failed));
                Log.d(TAG, "setNotificationForApkInstallResult :  Install_Failed");
            }

            // Before Lollipop, the icon is decoded as a large icon only when it is bigger than the
            // notification icon size.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                if(AutoUpdateNotificationUtil.isImageLargerThanNotiIconSize(R.drawable.stat_sys_download_anim0)) {
                    //reduce the big size image for custom notification
                    Bitmap bitmap = CommonUtils.decodeFile(R.drawable.stat_sys_download_anim0);

                    mNotificationBuilder.setLargeIcon(bitmap);
                }
            }

            // The notification manager is fetched lazily and cached for later calls.
            if (mNotifyManager == null) {
                mNotifyManager = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notify("key_content_transferred", COMPANNION_NOTI_PANNEL_SUCCESS,
                    mNotificationBuilder.build());
        }
        else {
            // In this branch the device check is always false, so only dlRet decides whether a
            // notification is posted.
            if(!CommonUtils.isSamsungDevice() && !dlRet) {

                Log.d(TAG, "setNotificationForApkInstallResult :  download failed ");

                final NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(mContext);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mNotificationBuilder.setChannelId(
                            "c.CONTENT_TRANSFERRED_CHANNEL_ID");
                }

                mNotificationBuilder
                        .setContentTitle(appName)
                        .setContentText(mContext.getString(R.string.Install_Failed))
                        .setSmallIcon(R.drawable.stat_sys_download_anim0)
                        .setOngoing(false)
                        .setAutoCancel(false)
                        .setShowWhen(true)
                        .setWhen(System.currentTimeMillis())
                        .setProgress(0, 0, false)
                        .setOnlyAlertOnce(true);

                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if(AutoUpdateNotificationUtil.isImageLargerThanNotiIconSize(R.drawable.stat_sys_download_anim0)) {
                        //reduce the big size image for custom notification
                        Bitmap bitmap = CommonUtils.decodeFile(R.drawable.stat_sys_download_anim0);

                        mNotificationBuilder.setLargeIcon(bitmap);
                    }
                }

                if (mNotifyManager == null) {
                    mNotifyManager = (NotificationManager) mContext.
                            getSystemService(Context.NOTIFICATION_SERVICE);
                }
                notify("key_content_transferred", COMPANNION_NOTI_PANNEL_FAILED,
                        mNotificationBuilder.build());
            }
        }
    }


    /**
     * Returns "<files dir>/CompanionDownload" under the encryption context, or null when context
     * is null. The directory itself is not created here.
     */
    @Override
    public String getDownloadPath(Context context){
        Log.d(TAG, " getDownloadPath() ");
        String path = null;
        if (context != null) {
            path = FileEncryptionUtils.getEncryptionContext(
                    context).getFilesDir().getAbsolutePath();
            path = path + File.separator + "CompanionDownload";

        } else {
            Log.d(TAG, "context is null, can't get path for storing providers.");
        }
        return path;
    }


    /**
     * Returns true only once the install activity has been started. A missing file, a null or
     * empty path, or a missing context all return false.
     */
    @Override
    public boolean installProviderApk(String apkPath) {
        Log.d(TAG, "installProviderApk(" + apkPath + ")");
        if (apkPath != null && !apkPath.isEmpty()) {
            File file = new File(apkPath);
            if (file.exists() && file.isFile()) {
                Intent intent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent = new Intent(Intent.ACTION_INSTALL_PACKAGE); // Api Level 24 and above
                    // mContext is used here before the null fallback below. On API 24 and up, a
                    // null mContext fails at this point rather than falling back.
                    Uri uri = FileProvider.getUriForFile(mContext,
                            mContext.getPackageName() + ".fileprovider", file);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else { // or send intent as usual way
                    intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Older versions take the plain file uri with the APK MIME type. NEW_TASK is
                    // needed because mContext may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (mContext == null) {
                    mContext = HMApplication.getAppContext();
                }
                if (mContext != null) {
                    mContext.startActivity(intent);
                    return true;
                } else {
                    Log.d(TAG, "Context is null; can't send intent to install provider apk.");
                }
            }
        } else if (apkPath == null) {
            Log.d(TAG, "apk path is null.");
        } else {
            Log.d(TAG, "apk path is empty.");
        }
        return false;
    }

    /**
     * From API 26 this reports the per-app install permission. Before that it reports the global
     * INSTALL_NON_MARKET_APPS setting, with a missing setting read as false.
     */
    @Override
    public boolean checkUnknownSourceInDevice(Context context) {
        boolean unknownSources = false;
        // A null context falls back to the application context. That fallback may also be null,
        // which would make the calls below throw.
        if (context == null) {
            context = HMApplication.getAppContext();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unknownSources = context.getPackageManager().canRequestPackageInstalls();

        } else {
            try {
                unknownSources= Settings.Secure.getInt(
                        context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
                Log.d(TAG, "checkUnknwonSourceInDevice(" + unknownSources + ")");
            } catch (Settings.SettingNotFoundException e) {
                Log.d(TAG, "checkUnknwonSourceInDevice(" + e.toString() + ")");
                e.printStackTrace();
                unknownSources= false;
            }
        }
        return unknownSources;
    }

    private void shownUnknownSourcePopupForApk(String pathToApk, String packageName,
                                               String appName) {
        Log.d(TAG, "shownUnknownSourcePopupForApk");
        try {
            // A NullPointerException, for example from a null instance, is logged and the popup is
            // skipped.
            IUHostManager mIUHostManager = IUHostManager.getInstance();
            mIUHostManager.shownUnknownSourcePopupForApk(pathToApk, packageName, appName);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the stored entry for hPackageName, then deletes "<download path>/<hPackageName>.apk"
     * if it stays inside the download directory.
     */
    @Override
    public void removeApkFile(Context context, String hPackageName)
    {
        Log.d(TAG, "removeApkFile");
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(
                context).getSharedPreferences(
                "tempFileForGearCompanionApp", 0);
        String downloadPath = null;
        String installedPackageName = null;
        if (prefs != null) {
            // The preference is removed only when an entry exists. The file delete below is tried
            // either way.
            installedPackageName = prefs.getString(hPackageName, null);
            downloadPath = getDownloadPath(context);
            if (installedPackageName != null) {
                SharedPreferences.Editor ed = prefs.edit();
                ed.remove(hPackageName);
                ed.apply();
            }
        }
        File downloadfile = new File(downloadPath + File.separator + hPackageName + ".apk");
        // When downloadPath is null, both sides resolve under a "null" path, so the check still
        // works and no real download directory is matched.
        if (!isInsideDirectory(new File(String.valueOf(downloadPath)), downloadfile)) {
            Log.e(TAG, "removeApkFile() : file path is outside of download directory");
            return;
        }
        if (downloadfile.exists()) {
            if (downloadfile.delete()) {
                Log.e(TAG, "removeApkFile() : delete downloaded file");
            } else {
                Log.e(TAG, "removeApkFile() : Unable to delete previously downloaded file");
            }
        } else {
            Log.e(TAG, "removeApkFile() : " + hPackageName + " is not existed.");
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The separator
     * suffix stops "/data/dir2" from matching "/data/dir". The directory itself does not count as
     * inside. An IOException is treated as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
