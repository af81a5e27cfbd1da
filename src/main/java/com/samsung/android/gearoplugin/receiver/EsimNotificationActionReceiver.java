/*
 * Turns eSIM notification broadcasts into screens: onReceive logs the extras, reads the target
 * device from the "deviceid" extra and dispatches on the action string. Several branches set the
 * static eSIMUtil.isFromEsimNotificationReceiver flag just before launching, so the opened screen
 * can read it. Some call ActivityLauncher directly, some defer the launch through
 * eSIMUtil.runWithHostManagerConnected, and others build a fresh intent holding only the action
 * and a few extras and pass it to launchPopupActivity.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.activity.ESIMNotificationActivity;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.TransparentBackgroundDialogActivity;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;

public class EsimNotificationActionReceiver extends BroadcastReceiver {
    private static final String TAG = EsimNotificationActionReceiver.class.getSimpleName();


    public EsimNotificationActionReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This application context is what the deferred runnables capture and what the
        // provisioning lookup uses.
        final Context appContext = context.getApplicationContext();
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        EsimLog.i(TAG, "onReceive() - action : " + action + " / bundle : " + bundle);
        // A broadcast is acted on only when it has both an action and extras, so a matching action
        // with no extras does nothing.
        if (action != null && bundle != null) {
            for(String key : bundle.keySet()) {
                EsimLog.d(TAG, "bundle - key : " + key + " = " + bundle.get(key));
            }
            // Stays null when the extra is absent, and is passed on as is to every launch below.
            final String deviceId = bundle.getString("deviceid", null);

            switch (action) {
                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_ERROR_PAGE" :
                {
                    eSIMUtil.isFromEsimNotificationReceiver = true;
                    MobileNetworksInfo info = MobileNetworksInfo.getInstance();
                    // The shared MobileNetworksInfo instance is cleared before it is refilled from
                    // the bundle, so fields from an earlier use are reset before the subscription
                    // screen reads it.
                    info.clear();
                    info.setWebviewInfo(4, 0);
                    eSIMUtil.setWebviewData(bundle, info);

                    ActivityLauncher.launchNetworkSubscriptionActivity(context, deviceId, "setting", info, false);
                    break;
                }
                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.TURN_ON_NETWORK" :
                {
                    String profileId = bundle.getString("profile_id", null);
                    // The replacement intent carries only the action, deviceid and profile_id, so
                    // other extras from the broadcast do not reach the popup.
                    intent = new Intent().setAction(action)
                            .putExtra("deviceid", deviceId)
                            .putExtra("profile_id", profileId);
                    launchPopupActivity(context, intent);
                    break;
                }
                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_PROFILES":
                {
                    eSIMUtil.isFromEsimNotificationReceiver = true;
                    ActivityLauncher.checkLaunchProfileExistsActivity(context, deviceId);
                    break;
                }
                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.RETRY_ACTIVATION":
                {
                    eSIMUtil.isFromEsimNotificationReceiver = true;
                    String provifioningNeededProfileId = eSIMUtil.getProvisioningNeededProfileId(appContext);
                    // Nothing is launched when no profile is waiting for provisioning, whether the
                    // id is null or empty.
                    if (!TextUtils.isEmpty(provifioningNeededProfileId)) {
                        ActivityLauncher.launchMobileNetworkActivity(context, deviceId, "setting", provifioningNeededProfileId);
                    }
                    break;
                }
                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SIM_CHANGED":
                {
                    eSIMUtil.runWithHostManagerConnected(appContext, new Runnable() {
                        @Override
                        public void run() {
                            // The flag is set inside the runnable, so it changes only when the
                            // launch actually runs, not when the broadcast arrives.
                            eSIMUtil.isFromEsimNotificationReceiver = true;
                            ActivityLauncher.launchMultiProfileSimChangeActivity(appContext, deviceId, true);
                        }
                    });
                    break;
                }
                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_ACTIVATING_MESSAGE":
                {
                    intent = new Intent().setAction(action).putExtra("deviceid", deviceId);
                    launchPopupActivity(context, intent);
                    break;
                }
                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.REGISTER_ESIM_CHINA_APP":
                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.GO_MOBILE_NETWORK" :
                {
                    ArrayList<SimInfo> simList = eSIMUtil.getPhoneSimList(context, deviceId);
                    // From API 22 (LOLLIPOP_MR1) up, the phone's SIM count decides: exactly one
                    // SIM opens mobile-network selection directly, two or more show the popup, and
                    // none only logs. Below API 22 the popup is shown whatever the list holds.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (simList != null && !simList.isEmpty()) {
                            if (simList.size() == 1) {
                                eSIMUtil.runWithHostManagerConnected(appContext, new Runnable() {
                                    @Override
                                    public void run() {
                                        eSIMUtil.isFromEsimNotificationReceiver = true;
                                        ActivityLauncher.launchSelectMobileNetworkActivity(appContext, deviceId, "setting");
                                    }
                                });
                            } else {
                                intent = new Intent().setAction(action).putExtra("deviceid", deviceId);
                                launchPopupActivity(context, intent);
                            }
                        } else {
                            Log.d(TAG, "launchSelectMobileNetworkActivity: no sim case");
                        }
                    } else {
                        intent = new Intent().setAction(action).putExtra("deviceid", deviceId);
                        launchPopupActivity(context, intent);
                    }
                    break;
                }
                case "com.samsung.android.hostmanager.eSimManager.SHOW_REQUEST_OPENID_POPUP" : {
                    eSIMUtil.isFromEsimNotificationReceiver = true;
                    // Unlike the popup branches, this reuses the received intent with all of its
                    // extras and only redirects it to ESIMNotificationActivity. NEW_TASK is needed
                    // to start an activity from a receiver's context.
                    intent.setComponent(new ComponentName(context, ESIMNotificationActivity.class));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                default :
                    EsimLog.d(TAG, "onReceive() - no matched action : " + action);
                    break;
            }
        }
    }

    private void launchPopupActivity(Context context, Intent intent) {
        // setFlags replaces any flags already on the intent. NEW_TASK permits the start from a
        // non-activity context, and NO_ANIMATION suppresses the transition into the transparent
        // dialog.
        intent.setClass(context, TransparentBackgroundDialogActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
