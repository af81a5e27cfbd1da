package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.EventHandlerType;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.util.Arrays;
import java.util.List;

/**
 * Turns the broadcasts the notification service listens to into events on the listener's handler
 * (the same switch as the listener's own events): a changed watch app list or wear state resyncs
 * the watch, a dump request dumps, alert options re-apply the phone mute, and the watch clearing a
 * notification clears it on the phone.
 */
public class EventHandler {
    private static final String TAG = "EventHandler";
    private static EventHandler sInstance;
    private static final List<String> OWN_ACTIONS = Arrays.asList(
            "android.intent.action.GEAR_APP_BLOCKED_FROM_GM",
            "android.intent.action.GEAR_APP_UNBLOCKED_FROM_GM",
            "android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE",
            "android.intent.hostmanager.action.NOTIFICATION_APP_NAME_UPDATE",
            "com.samsung.accessory.goproviders.sanotificationservice.ACTION_CLEAR_NOTIFICATION_FROM_GEAR");

    private final Context mContext;
    private Handler mHandler;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            NSLog.d(TAG, "onReceive", action);
            if (action == null) {
                return;
            }
            if (contains(EventHandlerType.HMSAP_EVENT, action)) {
                notifyEvent(EventHandlerType.Event.HMSAP.ordinal(), intent, EventHandlerType.EVENT_GEAR_UPDATED, 0);
            } else if ("com.samsung.android.hostmanager.notification.ACTION_DUMP_NOTI".equals(action)
                    || "com.samsung.android.gearlog_sm_request".equals(action)) {
                notifyEvent(EventHandlerType.Event.NOTIFICATION.ordinal(), intent,
                        EventHandlerType.EVENT_REQUEST_SAMSUNGMEMBERS_DUMP, 0);
            } else if ("com.samsung.accessory.goproviders.sanotificationservice.ACTION_CLEAR_NOTIFICATION_FROM_GEAR".equals(action)) {
                NotificationListenerWrapper listener = NotificationData.getInstance().getNotificationListener();
                if (listener != null) {
                    listener.clearNotificationFromPanel(intent.getIntExtra("id", 0), intent.getStringExtra("packageName"),
                            intent.getStringExtra("tag"));
                }
            } else {
                NotificationData.getInstance().requestMutePhoneAlert(action);
            }
        }
    };

    private EventHandler(Context context) {
        mContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        // Only this program sends these, so other apps may not deliver them.
        IntentFilter ownFilter = new IntentFilter();
        for (String[] actions : new String[][] {EventHandlerType.HMSAP_EVENT, EventHandlerType.INTENT_NOTI_EVENT}) {
            for (String action : actions) {
                (OWN_ACTIONS.contains(action) ? ownFilter : filter).addAction(action);
            }
        }
        ownFilter.addAction("android.intent.hostmanager.action.NOTIFICATION_SILENT_PHONE_ALERT_OPTION");
        filter.addAction("com.samsung.android.hostmanager.notification.ACTION_DUMP_NOTI");
        filter.addAction("com.samsung.android.gearlog_sm_request");
        filter.addAction("android.app.action.INTERRUPTION_FILTER_CHANGED");
        mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        mContext.registerReceiver(mReceiver, ownFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static synchronized EventHandler getInstance(Context context, Handler handler) {
        if (sInstance == null) {
            sInstance = new EventHandler(context);
        }
        sInstance.mHandler = handler;
        return sInstance;
    }

    /** Posts the event to the listener's handler: what is the event type, arg1 the event group. */
    public void notifyEvent(int event, Object data, int type, int arg) {
        if (mHandler == null) {
            NSLog.w(TAG, "notifyEvent", "no handler for " + type);
            return;
        }
        mHandler.obtainMessage(type, event, arg, data).sendToTarget();
    }

    private static boolean contains(String[] actions, String action) {
        for (String a : actions) {
            if (a.equals(action)) {
                return true;
            }
        }
        return false;
    }
}
