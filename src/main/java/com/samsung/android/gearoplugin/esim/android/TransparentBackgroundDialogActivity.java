/*
 * Activity that runs one eSIM notification action, chosen by the launching intent, by showing a
 * dialog or launching another screen, and then finishes. onCreate reads the device id and passes
 * the intent to handleAction; if no branch accepts the intent, the activity finishes at once. For
 * the turn-on-network action it shows an uncancellable progress dialog, sends an enable-profile
 * request and registers a weakly held handler as the activation listener. The handler's reply, a
 * disconnect broadcast or the dialog's own dismissal then clears the listener and finishes. The
 * disconnect receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;

import java.lang.ref.WeakReference;

public class TransparentBackgroundDialogActivity extends Activity {
    private static final String TAG = TransparentBackgroundDialogActivity.class.getSimpleName();

    /**
     * Created along with the activity but holds it only through a WeakReference, so the listener
     * registration does not keep a finished activity reachable.
     */
    private final EsimMessageHandler mEsimMessageHandler = new EsimMessageHandler(this);
    /**
     * Non-null only while the enable-request progress dialog exists. Each teardown path checks it
     * before clearing the activation listener.
     */
    private CommonDialog mPrgDialog;
    /**
     * Taken from the "deviceid" extra and null if that extra is absent. It is passed on to the
     * enable request and to the network screen launch.
     */
    private String mDeviceId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        EsimLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        mDeviceId = intent.getStringExtra("deviceid");

        // finish() does not return early here, so the receiver registration below still runs and
        // stays matched with the unregisterReceiver call in onDestroy.
        if (handleAction(intent) == false) {
            finish();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        // Only senders holding this permission can deliver the broadcast. The null scheduler means
        // onReceive runs on the main thread.
        registerReceiver(mReceiver, intentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);

        // A non-null dialog means the activity is closing while a request is pending, so the
        // listener is set to null and the handler gets no further results.
        if (mPrgDialog != null) {
            HostManagerInterface.getInstance().setESimActivationSetupListener(null);
        }
    }

    /**
     * Returns true only for a recognised action and, for turn-on-network, only when profile_id is
     * non-empty. The work for that action and for the network-screen actions runs later in
     * Runnables, once the host manager is connected, so true means scheduled rather than done.
     */
    boolean handleAction(Intent intent) {
        EsimLog.d(TAG, "handleAction() - action : " + intent.getAction());
        boolean handled = false;
        if ("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.TURN_ON_NETWORK"
                .equals(intent.getAction())) {
            // A missing extra and an empty value both leave handled false, so onCreate finishes
            // the activity.
            if (intent.hasExtra("profile_id") == false) {
                EsimLog.d(TAG, "handleAction() - no profileId parameter");
            } else {
                final String profileId = intent.getStringExtra("profile_id");
                if (TextUtils.isEmpty(profileId)) {
                    EsimLog.e(TAG, "handleAction() - wrong profileId : " + profileId);
                } else {
                    eSIMUtil.runWithHostManagerConnected(this, new Runnable() {
                        @Override
                        public void run() {
                            ProfileInfo profileInfo = eSIMUtil.getProfile(TransparentBackgroundDialogActivity.this, profileId);
                            // An unknown profile is found only after connecting, after
                            // handleAction has already returned true, so this path has to finish
                            // the activity itself.
                            if (profileInfo == null) {
                                EsimLog.e(TAG, "handleAction() - wrong profileId : " + profileId);
                                finish();
                            } else {
                                EsimLog.d(TAG, "handleAction() - target profileId : " + profileId);
                                // Dismisses any dialog left from an earlier run before a new one
                                // takes the field.
                                if (mPrgDialog != null) {
                                    mPrgDialog.dismiss();
                                }

                                mPrgDialog = new CommonDialog(TransparentBackgroundDialogActivity.this,
                                        0, 4, 0);

                                mPrgDialog.createDialog();
                                mPrgDialog.setMessage(getString(R.string.enabling_network, profileInfo.getCarrierName()));
                                // Neither an outside touch nor back can close the dialog, so it
                                // ends only through a dismiss() call, as the message handler and
                                // the disconnect receiver make.
                                mPrgDialog.setCanceledOnTouchOutside(false);
                                mPrgDialog.setCancelable(false);
                                // Every dismissal, whichever path triggers it, clears the field
                                // and the activation listener and then finishes the activity.
                                mPrgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        mPrgDialog = null;
                                        HostManagerInterface.getInstance().setESimActivationSetupListener(null);
                                        finish();
                                    }
                                });

                                eSIMUtil.sendEnableProfileRequest(mDeviceId, profileId, false);

                                // From here on, activation results reach mEsimMessageHandler as
                                // Messages, and it closes the dialog.
                                HostManagerInterface.getInstance().setESimActivationSetupListener(mEsimMessageHandler);
                            }
                        }
                    });
                    handled = true;
                }
            }
        } else if ("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_ACTIVATING_MESSAGE"
                .equals(intent.getAction())) {
            // Dismissing the popup finishes this activity too, so the two close together.
            eSIMUtil.showActivatingPopup(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            handled = true;
        } else if ("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.GO_MOBILE_NETWORK"
                .equals(intent.getAction())
                || "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.REGISTER_ESIM_CHINA_APP"
                .equals(intent.getAction())) {
            EsimLog.d(TAG, "will run after host manager connected");
            // Both actions open the same select-network screen, with "setting" as the launch
            // argument, but only after the host manager connects.
            eSIMUtil.runWithHostManagerConnected(this, new Runnable() {
                @Override
                public void run() {
                    EsimLog.d(TAG, "host manager connected");
                    ActivityLauncher.launchSelectMobileNetworkActivity(TransparentBackgroundDialogActivity.this, mDeviceId, "setting");
                }
            });
            handled = true;
        } else {
            EsimLog.d(TAG, "handleAction() - no defined action.");
        }

        return handled;
    }

    /**
     * On the disconnect action it clears the listener and any progress dialog, then finishes
     * whether or not a request was pending. Other actions are ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(action)) {
                EsimLog.d(TAG, "onReceive() - Gear Disconnected");
                if (mPrgDialog != null) {
                    HostManagerInterface.getInstance().setESimActivationSetupListener(null);
                    mPrgDialog.dismiss();
                    mPrgDialog = null;
                }
                finish();
            }
        }
    };

    /**
     * Static so it holds no implicit reference to the activity, which it reaches only through the
     * weak reference.
     */
    private static class EsimMessageHandler extends Handler {
        private final WeakReference<TransparentBackgroundDialogActivity> mActivity;

        EsimMessageHandler(TransparentBackgroundDialogActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TransparentBackgroundDialogActivity activity = mActivity.get();
            // If the activity has already been collected when a message arrives, the message is
            // dropped.
            if (activity == null) {
                EsimLog.d(TAG, "EsimMessageHandler::handleMessage() - activity is null");
                return;
            }

            EsimLog.d(TAG, "EsimMessageHandler::handleMessage() - msg : " + msg.what);

            switch (msg.what) {
                // result of the enable-profile request
                case 6106:
                    // Acts only while the dialog exists. A reply with no dialog, or a message with
                    // any other what value, is ignored.
                    if (activity.mPrgDialog != null) {
                        HostManagerInterface.getInstance().setESimActivationSetupListener(null);
                        activity.mPrgDialog.dismiss();
                        activity.mPrgDialog = null;
                        activity.finish();
                    }
                    break;
            }
        }
    }
}
