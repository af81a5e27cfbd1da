package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Installs the packages without asking (for an app that holds the install right), one session
 * each through the package installer, and reports: 201 for each package installed
 * ("packageName", "package_index"), 202 when all are in, 317 when one fails.
 */
public class InstallationAsyncTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "tEsim:" + InstallationAsyncTask.class.getSimpleName();
    private static final String ACTION_RESULT = "com.samsung.android.gearoplugin.esim.INSTALL_RESULT";
    private final Activity mContext;
    private final ArrayList<InstallPack> mPacks;
    private Handler mHandler;
    private volatile boolean mExit;

    public InstallationAsyncTask(Activity context, ArrayList<InstallPack> packs) {
        mContext = context;
        mPacks = packs;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void exit() {
        mExit = true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int i = 0; i < mPacks.size() && !mExit; i++) {
            InstallPack pack = mPacks.get(i);
            if (!install(pack)) {
                send(mHandler == null ? null : mHandler.obtainMessage(317, pack.getPackName()));
                return null;
            }
            Message message = Message.obtain();
            message.what = 201;
            Bundle data = new Bundle();
            data.putString("packageName", pack.getPackName());
            data.putInt("package_index", i);
            message.setData(data);
            send(message);
        }
        if (!mExit) {
            send(mHandler == null ? null : mHandler.obtainMessage(202));
        }
        return null;
    }

    private boolean install(InstallPack pack) {
        final int[] status = {PackageInstaller.STATUS_FAILURE};
        final CountDownLatch done = new CountDownLatch(1);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                status[0] = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                done.countDown();
            }
        };
        mContext.registerReceiver(receiver, new IntentFilter(ACTION_RESULT), Context.RECEIVER_NOT_EXPORTED);
        try {
            PackageInstaller installer = mContext.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            sessionParams.setAppPackageName(pack.getPackName());
            int sessionId = installer.createSession(sessionParams);
            try (PackageInstaller.Session session = installer.openSession(sessionId);
                 InputStream in = new FileInputStream(pack.getPath());
                 OutputStream out = session.openWrite(pack.getApkName(), 0, -1)) {
                byte[] buffer = new byte[65536];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                session.fsync(out);
                out.close();
                Intent result = new Intent(ACTION_RESULT).setPackage(mContext.getPackageName());
                session.commit(PendingIntent.getBroadcast(mContext, sessionId, result,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
            }
            return done.await(5, TimeUnit.MINUTES) && status[0] == PackageInstaller.STATUS_SUCCESS;
        } catch (IOException | RuntimeException | InterruptedException e) {
            EsimLog.e(TAG, "install() " + pack.getPackName() + " : " + e);
            return false;
        } finally {
            mContext.unregisterReceiver(receiver);
        }
    }

    private void send(Message message) {
        if (mHandler != null && message != null) {
            mHandler.sendMessage(message);
        }
    }
}
