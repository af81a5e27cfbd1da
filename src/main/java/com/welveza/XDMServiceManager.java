package com.welveza;

import android.content.Context;
import android.content.Intent;

import com.welveza.service.XDMService;
import com.sec.android.fotaprovider.common.Log;

/**
 * Starts and stops the DM service, and counts the parts (notification service, screens) that
 * keep it running.
 */
public class XDMServiceManager {
    private static final XDMServiceManager INSTANCE = new XDMServiceManager();
    private int mObserverCount = 0;

    public static XDMServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the DM service, which resumes the stored session.
     */
    public void xdmDoStartInitService() {
        Context context = XDMDmUtils.getContext();
        Log.I("");
        context.startService(new Intent(context, XDMService.class));
    }

    public void xdmStopService() {
        Context context = XDMDmUtils.getContext();
        Log.I("");
        context.stopService(new Intent(context, XDMService.class));
    }

    public synchronized void xdmNotifyObserver(int observer) {
        mObserverCount += observer;
        Log.I("observers : " + mObserverCount);
    }
}
