package com.samsung.android.hostmanager.jsoncontroller;

import android.os.Handler;

import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.br.WatchAppsInfo;

/**
 * The package manager's side of the watch's answers: the state of the install that is running
 * (its file transfer, request id and who asked) and the screens that hear install results.
 */
public class PMJSONReceiver {
    public interface UIWappsInstallResultReceiver {
        void onWappsInstallFailed(String bPackageName, String deviceID);

        void onWappsInstallResultReceived(boolean isInstalled, WatchAppsInfo wappInfo);
    }

    public interface UIClockInstallResultReceiver {
        void onClockInstallResultReceived(boolean isInstalled, ClocksSetup clocksSetup);
    }

    private static PMJSONReceiver sInstance;

    private boolean mFileTransferForPM;
    private boolean mFileTransferViaWiFi;
    private boolean mInstallFileTransferFlag;
    private String mInstallFilePath;
    private String mInstallationRequestId;
    private int mFromForAppInstall;
    private Handler mInstallStatusHandler;
    private Handler mListenerBR;
    private Handler mListenerICHM;
    private Handler mRestoreAppDataHandler;
    private UIWappsInstallResultReceiver mWappsReceiver;
    private UIClockInstallResultReceiver mClockReceiver;

    public static synchronized PMJSONReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new PMJSONReceiver();
        }
        return sInstance;
    }

    public boolean getFileTransferForPM() {
        return mFileTransferForPM;
    }

    public void setFileTransferForPM(boolean value) {
        mFileTransferForPM = value;
    }

    public boolean getFileTransferViaWiFi() {
        return mFileTransferViaWiFi;
    }

    public void setFileTransferViaWiFi(boolean value) {
        mFileTransferViaWiFi = value;
    }

    public void setInstallFileTransferFlag(boolean value) {
        mInstallFileTransferFlag = value;
    }

    public void setInstallFilePath(String path) {
        mInstallFilePath = path;
    }

    public String getInstallationRequestId() {
        return mInstallationRequestId;
    }

    public int getFromForAppInstall() {
        return mFromForAppInstall;
    }

    /** Kept for the install that is about to run: its request id and who asked for it. */
    public void setInstallRequest(String requestId, int from) {
        mInstallationRequestId = requestId;
        mFromForAppInstall = from;
    }

    /** The app store's handler, which hears how its installs go. */
    public void setInstallStatusHandler(Handler handler) {
        mInstallStatusHandler = handler;
    }

    public Handler getInstallStatusHandler() {
        return mInstallStatusHandler;
    }

    public Handler getListenerBR() {
        return mListenerBR;
    }

    public Handler getListnerICHM() {
        return mListenerICHM;
    }

    public Handler getRestoreAppDataHandler() {
        return mRestoreAppDataHandler;
    }

    public void UIregisterWappsInstallResultReceiver(UIWappsInstallResultReceiver receiver) {
        mWappsReceiver = receiver;
    }

    public void UIregisterClockInstallResultReceiver(UIClockInstallResultReceiver receiver) {
        mClockReceiver = receiver;
    }
}
