/*
 * Installs a batch of InstallPack APKs off the UI thread and passes progress on to the caller's
 * Handler. installPackages chooses silent installation through InstallationAsyncTask when the
 * install permission exists, and InstallThroughIntent otherwise. Both report to LocalHandler,
 * which runs on a private HandlerThread created by the constructor. LocalHandler turns installer
 * message codes into the caller's codes. stopInstallation drops pending work and shuts the thread
 * down. filterApps compares each APK on disk with the already-installed package to decide whether
 * it still needs installing.
 */
package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;

public class EsimInstallationManager {
    private static final String TAG = "tEsim:" + EsimInstallationManager.class.getSimpleName();
    private Activity mContext;
    /**
     * The caller's handler. It receives the relayed codes 316, 310 and 317, and stopInstallation
     * removes pending 315 messages from it.
     */
    private Handler mHandler;
    private Handler mlocalInstallHandler;
    private InstallationAsyncTask installationAsyncTask;
    private ArrayList<InstallPack> pendingInstallList;
    private int onGoingInstallationType;
    private HandlerThread installationThread;
    /**
     * Set from the "packageName" entry of each 201 message.
     */
    private String lastProcessedpackageName;

    public EsimInstallationManager(Activity context, Handler handler) {
        mContext = context;
        mHandler = handler;
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        installationThread = new HandlerThread("INSTALLATION_THREAD", 5);
        installationThread.start();
        mlocalInstallHandler = new LocalHandler(installationThread.getLooper());
    }

    public void installPackages(ArrayList<InstallPack> all) {
        EsimLog.d(TAG, " installPackages() :" + all);
        // Both installer paths post their progress to mlocalInstallHandler, so replies are handled
        // on the installation thread.
        if (InstallationUtils.hasInstallPermission(mContext)) {
            installationAsyncTask = new InstallationAsyncTask(mContext, all);
            installationAsyncTask.setHandler(mlocalInstallHandler);
            installationAsyncTask.execute();
            return;
        }
        EsimLog.e(TAG, "Doesnt have silent install permission ");
        InstallThroughIntent install = new InstallThroughIntent(mContext, all, false);
        install.setHandler(mlocalInstallHandler);
        install.start();
    }

    /**
     * Teardown order: drop the caller's pending 315, stop the async task, clear queued relay
     * messages, then close the looper thread. Once the handler and thread are set to null here,
     * the constructor is what creates them.
     */
    public void stopInstallation() {
        EsimLog.d(TAG, " stopInstallation()");
        // 315: full installation complete message
        if (mHandler != null && mHandler.hasMessages(315)) {
            EsimLog.d(TAG, " remove MSG_FULL_INSTALLATION_COMPLETE message");
            mHandler.removeMessages(315);
        }
        if (installationAsyncTask != null) {
            installationAsyncTask.exit();
            installationAsyncTask.cancel(true);
        }
        if (mlocalInstallHandler != null) {
            mlocalInstallHandler.removeCallbacksAndMessages(null);
            mlocalInstallHandler = null;
        }
        HandlerThreadUtils.close(installationThread);
        installationThread = null;
    }

    /**
     * Starts from a copy of the input, so the loop can remove entries while it iterates over the
     * original. Packages that are not yet installed always stay in. For an installed package, an
     * archive that cannot be read, or a null PackageManager, deletes the APK and drops it. A new
     * versionCode at or below the installed one, for example 5 against 5, does the same, while 6
     * against 5 is kept. If only the new APK has a sharedUserId, reinstall is set. An equal
     * versionCode then shows a toast and keeps the entry, but 4 against 5 is still dropped.
     * NameNotFoundException keeps the entry.
     */
    private ArrayList<InstallPack> filterApps(ArrayList<InstallPack> allProviders) {
        EsimLog.d(TAG, " filterApps() before filter allProviders:" + allProviders);
        ArrayList<InstallPack> providers = new ArrayList<>();
        providers.addAll(allProviders);
        for (InstallPack appinfo : allProviders) {
            if (SharedCommonUtils.isExistPackage(mContext, appinfo.getPackName())) {
                HostManagerUtils.enableApplication(mContext, appinfo.getPackName());
                PackageManager pm = mContext.getPackageManager();
                PackageInfo extractedPInfo = null;
                if (pm != null) {
                    extractedPInfo = pm.getPackageArchiveInfo(appinfo.getPath(), 0);
                } else {
                    EsimLog.e(TAG, "pm is null");
                }
                EsimLog.d(TAG, " extractedPInfo :" + extractedPInfo);
                if (extractedPInfo != null) {
                    try {
                        PackageInfo installedPackageInfo = pm.getPackageInfo(appinfo.getPackName(), 0);
                        EsimLog.d(TAG, appinfo.getPackName() + " extractedPInfo.versionCode :" + extractedPInfo.versionCode + " installedPackageInfo.versionCode " + installedPackageInfo.versionCode);
                        EsimLog.d(TAG, " package :" + appinfo.getPackName() +
                                " extractedPInfo.sharedUserId :" + extractedPInfo.sharedUserId +
                                " installedPackageInfo.sharedUserId:" + installedPackageInfo.sharedUserId);
                        if (TextUtils.isEmpty(installedPackageInfo.sharedUserId)
                                && !TextUtils.isEmpty(extractedPInfo.sharedUserId)) {
                            appinfo.setReinstall(true);
                            if (extractedPInfo.versionCode == installedPackageInfo.versionCode) {
                                EsimLog.d(TAG, appinfo.getPackName() + " same versionCode but different sharedUserId ");
                                Toast.makeText(mContext, appinfo.getPackName() + "\nsame versionCode but different sharedUserId", Toast.LENGTH_LONG).show();
                                continue;
                            }
                        }
                        if (extractedPInfo.versionCode <= installedPackageInfo.versionCode) {
                            deleteExtractedFile(appinfo);
                            // remove matches by InstallPack.equals, meaning the package name
                            // ignoring case.
                            providers.remove(appinfo);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    deleteExtractedFile(appinfo);
                    providers.remove(appinfo);
                }
            }
        }
        EsimLog.d(TAG, " filterApps() After Filter :" + providers);
        return providers;
    }

    private void deleteExtractedFile(InstallPack app) {
        EsimLog.d(TAG, " deleteExtractedFile() InstallPack:" + app);
        try {
            // The mode is octal, rwxrwxr-x. A failure is only logged, so the storage cleanup below
            // still runs.
            InstallationUtils.changeFilePermission(app.getPath(), 0775);
        } catch (Exception e) {
            EsimLog.d(TAG, "Exception: " + e.toString());
        }
        InstallationUtils.cleardumpStorage(mContext, app.getPath());
    }

    private final class LocalHandler extends Handler {
        public LocalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {

            EsimLog.d(TAG, "mlocalInstallHandler  : " + message.what);
            // Forwards installer progress to the caller's handler under its own message ids
            switch (message.what) {
                // Code 202 becomes an empty 316 for the caller.
                case 202:
                    EsimLog.d(TAG, "onGoingInstallationType = " + onGoingInstallationType);
                    mHandler.sendEmptyMessage(316);
                    break;
                // Code 201 becomes 310, with the bundle's package_index carried in arg1.
                case 201:
                    Bundle bundle = message.getData();
                    lastProcessedpackageName = bundle.getString("packageName");
                    int index = bundle.getInt("package_index");
                    EsimLog.d(TAG, "INSTALLATION_TYPE_ESSENTIAL");
                    Message msg = mHandler.obtainMessage();
                    msg.what = 310;
                    msg.arg1 = index;
                    mHandler.sendMessage(msg);
                    break;
                // Code 317 is passed on unchanged together with its obj. Any other code is logged
                // and ignored.
                case 317:
                    mHandler.sendMessage(mHandler.obtainMessage(317, message.obj));
                    break;
            }
        }
    }
}
