/*
 * Handles a broadcast that asks for a log dump from the connected watch. On the matching action,
 * it looks up the id of the connected device of type "Gear" and logs whether one was found. It
 * then sends the dump-file request, carrying that id, as a not-secure JSON message through the
 * JSONSender singleton.
 */
package com.samsung.android.hostmanager.pm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.utils.Log;

import org.json.JSONObject;

public class PMSMLogReceiver extends BroadcastReceiver {

    private static final String TAG = PMSMLogReceiver.class.getSimpleName();

    public static String MGR_SMLOG_REQUEST = "com.samsung.android.gearlog_sm_request";
    /**
     * Overwritten on every matching broadcast, so it only ever holds the id from the latest
     * request.
     */
    String mDeviceId = "";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "Receive SamsungMembers Logrequest");
        if (intent != null && intent.getAction().equals(MGR_SMLOG_REQUEST)) {
            Log.d(TAG, " Send LogRequest to Gear");
            mDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            // The id checks only choose which log line is written; the request below is built and
            // sent with whatever id was returned, found or not.
            if(mDeviceId != null && !mDeviceId.equals("") && !mDeviceId.isEmpty()){
                com.samsung.android.hostmanager.pm.log.Log.d(TAG, "Device Id is "+mDeviceId);
            }
            else{
                com.samsung.android.hostmanager.pm.log.Log.d(TAG, "Device Id is not verified : "+mDeviceId);
            }

            com.samsung.android.hostmanager.pm.log.Log.d(TAG, "sendJSONDataFromApp()::MGR_SAMSUNGMEMBERS_DUMPFILE_REQ"+mDeviceId);
            JSONObject logRequestToGear = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SAMSUNGMEMBERS_DUMPFILE_REQ, mDeviceId);
            JSONSender.getInstance().sendNotSecureMessage(logRequestToGear.toString());
        }

    }
}
