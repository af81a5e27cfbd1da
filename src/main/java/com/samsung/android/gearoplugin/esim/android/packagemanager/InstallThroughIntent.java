package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.samsung.android.gearoplugin.esim.android.MobileNetworkMnoAppHandleActivity;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;

import java.io.File;
import java.util.ArrayList;

/**
 * Installs the packages one after another through the system's installer, which asks the user.
 * Each result comes back to the calling screen (request 3520) and from it here: 201 for each
 * package installed ("packageName", "package_index"), 202 when all are in, 317 when one fails.
 */
public class InstallThroughIntent implements InstallationCallback {
    private static final String TAG = "tEsim:" + InstallThroughIntent.class.getSimpleName();
    private final Activity mActivity;
    private final ArrayList<InstallPack> mPacks;
    private final boolean mNewTask;
    private Handler mHandler;
    private int mIndex;

    public InstallThroughIntent(Activity activity, ArrayList<InstallPack> packs, boolean newTask) {
        mActivity = activity;
        mPacks = packs;
        mNewTask = newTask;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void start() {
        if (mActivity instanceof MobileNetworkMnoAppHandleActivity) {
            ((MobileNetworkMnoAppHandleActivity) mActivity).setInstallationCallback(this);
        }
        mIndex = 0;
        installNext();
    }

    private void installNext() {
        if (mIndex >= mPacks.size()) {
            send(202, null);
            return;
        }
        InstallPack pack = mPacks.get(mIndex);
        EsimLog.d(TAG, "installNext() " + pack);
        try {
            Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider",
                    new File(pack.getPath()));
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            if (mNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mActivity.startActivityForResult(intent, MobileNetworkMnoAppHandleActivity.REQUEST_SYSTEM_INTENT_INSTALLATION);
        } catch (RuntimeException e) {
            EsimLog.e(TAG, "installNext() " + e);
            send(317, pack.getPackName());
        }
    }

    @Override
    public void onInstallationResult(int resultCode) {
        if (mIndex >= mPacks.size()) {
            return;
        }
        InstallPack pack = mPacks.get(mIndex);
        if (resultCode != Activity.RESULT_OK) {
            send(317, pack.getPackName());
            return;
        }
        Message message = Message.obtain();
        message.what = 201;
        Bundle data = new Bundle();
        data.putString("packageName", pack.getPackName());
        data.putInt("package_index", mIndex);
        message.setData(data);
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
        mIndex++;
        installNext();
    }

    private void send(int what, Object obj) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(what, obj));
        }
    }
}
