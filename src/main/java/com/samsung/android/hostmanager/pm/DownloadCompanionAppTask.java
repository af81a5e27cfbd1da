package com.samsung.android.hostmanager.pm;

import android.content.Context;
import android.os.AsyncTask;

import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the phone app (APK) that goes with a watch app from the store's URL into the
 * package manager's download folder, then hands it to installCompannionAPK.
 */
public class DownloadCompanionAppTask extends AsyncTask<Boolean, Integer, Boolean> {
    private static final String TAG = "PM::DownloadCompanionAppTask";
    private final Context mContext;
    private final String mUrl;
    private final int mSize;
    private final String mAppName;
    private final String mPackageName;
    private File mFile;

    public DownloadCompanionAppTask(Context context, String url, int size, String appName, String packageName) {
        mContext = context;
        mUrl = url;
        mSize = size;
        mAppName = appName;
        mPackageName = packageName;
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        IPackageManager pm = getPackageManager();
        if (pm == null) {
            return false;
        }
        mFile = new File(pm.getDownloadPath(mContext), mPackageName + ".apk");
        mFile.getParentFile().mkdirs();
        try (InputStream in = new URL(mUrl).openStream(); OutputStream out = new FileOutputStream(mFile)) {
            byte[] buffer = new byte[8192];
            long total = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                total += n;
            }
            Log.d(TAG, "downloaded " + total + " of " + mSize + " bytes");
            return mSize <= 0 || total == mSize;
        } catch (Exception e) {
            Log.e(TAG, "download failed : " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        IPackageManager pm = getPackageManager();
        if (pm != null && mFile != null) {
            pm.installCompannionAPK(mFile.getAbsolutePath(), result, mAppName, mPackageName);
        }
    }

    private IPackageManager getPackageManager() {
        return PMUtils.getPMInstance(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
    }
}
