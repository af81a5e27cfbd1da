package com.welveza.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welveza.db.file.XDBFumoAdp;
import com.welveza.network.DLNetworkChecker;
import com.sec.android.fotaprovider.common.Log;

/**
 * The DM service: when started it resumes the session the DM database holds (a report to send,
 * a download to confirm or retry, a server session to open) and then stops.
 */
public class XDMService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int status = XDBFumoAdp.xdbGetFUMOStatus();
        Log.I("FUMO status : " + status);
        DLNetworkChecker.getInstance().startReportProcessIfNecessary(status);
        DLNetworkChecker.getInstance().startDLProcessIfNecessary(status);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
