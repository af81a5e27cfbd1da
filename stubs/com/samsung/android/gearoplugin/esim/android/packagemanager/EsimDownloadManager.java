package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.os.Handler;

import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;

/**
 * Stand-in for the app store's download of the carrier app (outside this program).
 * Downloads the carrier's activation app from the app store for the country (MCC/MNC) and the
 * account's country code, and reports to the listener: 707/710 progress, 709 done (the files),
 * 719 token expired, 708 failed. The app store is a service this build can't reach (a stand-in,
 * named in the README): every download ends with 708.
 */
public class EsimDownloadManager {
    private static final String TAG = "tEsim:" + EsimDownloadManager.class.getSimpleName();
    private static final int DOWNLOAD_FAILED = 708;
    private static EsimDownloadManager sInstance;
    private String mMcc;
    private String mMnc;
    private String mSamsungAccountCC;
    private String mPendingPackage;
    private Handler mListener;

    public static synchronized EsimDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new EsimDownloadManager();
        }
        return sInstance;
    }

    public void setMccMnc(String mcc, String mnc) {
        mMcc = mcc;
        mMnc = mnc;
    }

    public void setSamsungAccountCCValue(String cc) {
        mSamsungAccountCC = cc;
    }

    public void startDownload(String packageName) {
        EsimLog.dw(TAG, "startDownload() " + packageName + " mcc " + mMcc + " mnc " + mMnc + " cc " + mSamsungAccountCC);
        mPendingPackage = packageName;
        report();
    }

    /** The listener may come after startDownload: the pending result goes to it then. */
    public void setListenerHandler(Handler handler) {
        mListener = handler;
        report();
    }

    private void report() {
        if (mListener != null && mPendingPackage != null) {
            EsimLog.ew(TAG, "the app store is not reachable: " + mPendingPackage + " not downloaded");
            mPendingPackage = null;
            mListener.sendEmptyMessage(DOWNLOAD_FAILED);
        }
    }
}
