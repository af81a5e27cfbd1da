/*
 * Builds and handles connection-info intents that carry a sender tag, a device address and a name.
 * notifyConnectionDeviceInfo fills such an intent with this side's "CM" tag and logs it. onReceive
 * reacts only to intents whose tag differs from "CM", so notifications tagged by this side are
 * ignored.
 */
package com.samsung.android.hostmanager.connectionmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

public class ConnectionManagerNotifier extends BroadcastReceiver {
    private static final String TAG = "ConnectionManagerNotifier";
    private static final String SENDER_TAG = "CM";
    private static final String ACTION_CONNECTION_INFO_NOTIFY = "com.sec.android.service.connectionmanager.action.CONNECTION_INFO_NOTIFY";
    private static final String EXTRA_SENDER_TAG = "com.sec.android.service.connectionmanager.extra.SENDER_TAG";
    private static final String EXTRA_ADDRESS = "com.sec.android.service.connectionmanager.extra.ADDRESS";
    private static final String EXTRA_NAME = "com.sec.android.service.connectionmanager.extra.NAME";

    public ConnectionManagerNotifier() {
    }

    /**
     * Returns false only when context is null; otherwise it builds the intent, logs the address
     * and name, and returns true. Null address or name values are put into the intent as they are.
     */
    public static boolean notifyConnectionDeviceInfo(Context context, String address, String name) {
        if (context == null) {
            return false;
        }

        Intent intent = new Intent(ACTION_CONNECTION_INFO_NOTIFY);
        intent.putExtra(EXTRA_SENDER_TAG, SENDER_TAG);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_NAME, name);

        DLog.d_service(TAG, "notify the device info : " + address + "(" + name + ")");

        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action, or any action other than the notify one, leaves the method without doing
        // anything.
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(ACTION_CONNECTION_INFO_NOTIFY)) {
                String senderTag = intent.getStringExtra(EXTRA_SENDER_TAG);
                if (!SENDER_TAG.equals(senderTag)) {
                    String address = intent.getStringExtra(EXTRA_ADDRESS);
                    String name = intent.getStringExtra(EXTRA_NAME);
                    DLog.d_service(TAG, "Receive the ACTION_CM_NOTIFY from " + senderTag + " : " + address + "(" + name + ")");
                    // After logging the sender's data, it only checks whether the singleton exists
                    // and logs the result; the manager is not otherwise called.
                    ConnectionManager connMg =  ConnectionManager.getInstance();
                    if(connMg == null) {
                        DLog.w_service(TAG, "Connection Manager is not running..");
                    } else {
                        DLog.v_service(TAG, "Connection Manager is running..");
                    }
                }
            }
        }
    }
}
