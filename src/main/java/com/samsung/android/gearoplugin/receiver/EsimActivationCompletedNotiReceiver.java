/*
 * Handles the broadcast sent when an eSIM activation step ends, reading the device id, profile id
 * and state extras and choosing one UI action per state. It can open the SIM-change, mobile
 * network or profile info screens, send an enable-profile request, clear the pending-activation
 * notification or show a turn-on-network popup.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.ProfileInfoActivity;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.Log;

public class EsimActivationCompletedNotiReceiver extends BroadcastReceiver {
    private static final String TAG = EsimActivationCompletedNotiReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive()");

        // A broadcast with no extras is ignored, since no target device or state could be chosen.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            EsimLog.d(TAG, "onReceive() - extra bundle is null");
            return;
        }

        String deviceID = bundle.getString("deviceid", null);
        String profileId = bundle.getString("profile_id", null);
        String state = bundle.getString("state", null);
        EsimLog.d(TAG, "onReceive() - state : " + state + " / deviceID : " + deviceID + " / profileId : " + profileId);

        if ("sim_change".equals(state)) {
            // With no profile id, the user has to pick a profile on the multi-profile screen; with
            // one, that profile is enabled at once without any UI.
            if (profileId == null) {
                eSIMUtil.launchMultiProfileSimChangeActivity(context, deviceID, "setting", true);
            } else {
                eSIMUtil.sendEnableProfileRequest(deviceID, profileId, false);
            }
        } else if ("activation_failed".equals(state)) {
            eSIMUtil.launchMobileNetworkActivity(context, deviceID, "setting", true);
        } else if ("polling_stopped".equals(state)) {
            EsimLog.d(TAG, "onReceive() - stop showing notification for pending activation");
            eSIMUtil.showActivationPendingNotification(context, false);
        } else if ("turn_on_profile".equals(state)) {
            EsimLog.d(TAG, "onReceive() - show turn on network popup");
            // The popup activity receives this intent and reads the action to decide which popup
            // to show, and it gets both ids, which may be null.
            Intent noti = new Intent()
                    .setAction("com.samsung.android.hostmanager.service.HostManager.TURN_ON_NETWORK")
                    .putExtra("deviceid", deviceID)
                    .putExtra("profile_id", profileId);
            eSIMUtil.launchPopupActivity(context, noti);
        } else {
            eSIMUtil.launchProfileInfoActivity(context, deviceID, "setting", profileId, ProfileInfoActivity.Mode.SETTING);
        }
    }
}
