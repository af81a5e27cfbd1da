package com.samsung.android.hostmanager.pm.autoupdate;

import android.content.Context;

import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.pm.model.WGTApplication;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.util.LinkedList;

/**
 * The watch apps waiting to be installed on the connected watch, one at a time: the next one goes
 * when the watch has answered for the one before (installResponse).
 */
public class InstallationQueue {
    private static final String TAG = "PM::InstallationQueue";
    private static InstallationQueue sInstance;

    private final Context mContext;
    private final LinkedList<IWearableApplication> mQueue = new LinkedList<IWearableApplication>();
    private IWearableApplication mInstalling;

    private InstallationQueue(Context context) {
        mContext = context;
    }

    public static synchronized InstallationQueue getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InstallationQueue(context);
        }
        return sInstance;
    }

    public IWearableApplication getApplicationStubInstance() {
        return new WGTApplication();
    }

    public synchronized void addApp(IWearableApplication app) {
        mQueue.add(app);
        installNext();
    }

    public synchronized void addApps(IWearableAppsCollection apps) {
        for (IWearableApplication app : apps) {
            mQueue.add(app);
        }
        installNext();
    }

    public synchronized void installResponse(String packageName, int appState, int result) {
        Log.d(TAG, "installResponse() " + packageName + " state " + appState + " result " + result);
        mInstalling = null;
        installNext();
    }

    private void installNext() {
        if (mInstalling != null || mQueue.isEmpty()) {
            return;
        }
        IPackageManager pm = PMUtils.getPMInstance(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        if (pm == null) {
            Log.d(TAG, "installNext() no watch connected, " + mQueue.size() + " apps wait");
            return;
        }
        mInstalling = mQueue.poll();
        pm.sendGearTransInfo(mInstalling);
        if (mInstalling.getDownloadedUri() != null) {
            pm.installWGT(mInstalling.getDownloadedUri(), mInstalling.getFromWhere());
        } else {
            pm.installWGT(mInstalling.getDownloadedPath(), mInstalling.getFromWhere());
        }
    }
}
