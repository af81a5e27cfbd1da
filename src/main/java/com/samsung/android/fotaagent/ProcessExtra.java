package com.samsung.android.fotaagent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.fotaagent.register.RegisterState;
import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fotaprovider.FotaProviderApplication;
import com.welveza.XDMDmUtils;
import com.welveza.XDMServiceManager;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.ui.notification.XUINotificationManager;
import com.welveza.ui.notification.XUINotificationType;

/**
 * The client's chores around the watch's connection: the daily polling alarm, the postponed
 * install alarm, its notifications, and handing a pending session back to the DM client.
 */
public class ProcessExtra {
    private static final int POLLING_ALARM_ID = 100;
    private static final int INSTALL_CONFIRM_POSTPONE_ALARM_ID = 1;
    static final String ACTION_POLLING = "com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE";

    private final Context context = FotaProviderApplication.getContext();

    /**
     * Once a day the registered watch is checked, as if another app asked (GearManagerActionReceiver).
     */
    public void startPollingAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, getPollingIntent());
        }
    }

    public void stopPollingAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(getPollingIntent());
        }
    }

    public void stopInstallConfirmPostponeAlarm() {
        XDMDmUtils.getInstance().xdmStopAlarm(INSTALL_CONFIRM_POSTPONE_ALARM_ID);
    }

    public void removeUI() {
        for (XUINotificationType type : XUINotificationType.values()) {
            XUINotificationManager.getInstance().xuiRemoveNotification(type);
        }
    }

    /**
     * The watch is back: a session left half-way carries on.
     */
    public void notifyConnectionToWelveza() {
        if (XDBFumoAdp.xdbGetFUMOStatus() != XFOTAInterface.XFOTA_STATE_IDLE) {
            XDMServiceManager.getInstance().xdmDoStartInitService();
        }
    }

    /**
     * The watch's id changed form (IMEI to TWID): its identity is read again and registered anew.
     */
    public void changeDeviceInfo() {
        Log.I("");
        ConsumerInfo consumerInfo = new ConsumerInfo();
        consumerInfo.setDeviceId("");
        consumerInfo.updateAccessoryDB();
        FotaProviderState.setRegisterState(RegisterState.CHECK_NEXT_STATE);
        new ProcessRegister().registerDeviceOnBackground();
    }

    private PendingIntent getPollingIntent() {
        Intent intent = new Intent(context, GearManagerActionReceiver.class);
        intent.setAction(ACTION_POLLING);
        return PendingIntent.getBroadcast(context, POLLING_ALARM_ID, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
