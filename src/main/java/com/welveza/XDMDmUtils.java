package com.welveza;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welveza.agent.XDMAppProtoNetInfo;
import com.welveza.agent.XDMTask;
import com.welveza.service.XDMService;
import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.common.Log;

/**
 * Process-wide helpers of the DM client: its context, its task thread, its alarms and the
 * network profile it connects through.
 */
public class XDMDmUtils {
    private static final XDMDmUtils INSTANCE = new XDMDmUtils();

    public static XDMDmUtils getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return FotaProviderApplication.getContext();
    }

    /**
     * Starts the DM task thread once; later calls keep the running one.
     */
    public void xdmTaskInit() {
        XDMTask.xdmTaskStart();
    }

    /**
     * Cancels the alarm of the given id (1: postponed download or install).
     */
    public void xdmStopAlarm(int alarmId) {
        Log.I("alarm id : " + alarmId);
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(xdmGetAlarmIntent(alarmId));
        }
    }

    private PendingIntent xdmGetAlarmIntent(int alarmId) {
        Intent intent = new Intent(getContext(), XDMService.class);
        intent.setAction("com.welveza.ALARM_" + alarmId);
        return PendingIntent.getService(getContext(), alarmId, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The network profile the DM session goes through: the active network's name, no proxy.
     */
    public Object xdmGetProxyData() {
        XDMAppProtoNetInfo netInfo = new XDMAppProtoNetInfo();
        android.net.ConnectivityManager connectivityManager =
                (android.net.ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            netInfo.szAccountName = networkInfo.getTypeName();
        }
        return netInfo;
    }
}
