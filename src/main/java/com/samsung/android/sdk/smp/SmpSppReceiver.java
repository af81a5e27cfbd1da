package com.samsung.android.sdk.smp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.push.PushHelper;
import com.samsung.android.sdk.smp.push.PushMsgHandler;

/**
 * Samsung Push Platform Broadcast Receiver. <br>
 * <br>
 *  App should extend this class in order to receive the push message and push registration status from Samsung Push Service.<br>
 *  See the description of the inherited methods for the details.
 */
public abstract class SmpSppReceiver extends BroadcastReceiver {
    private static final String TAG = SmpSppReceiver.class.getSimpleName();

    /**
     * This function is called when broadcast intent sends to receiver.
     * This function is called when SPP sends the message and SPP push registration result.
     * To receive the push message and push registration status, App must extend this class and implement
     * the abstract method {@link #messageReceived(Context, Intent)}.<br/>
     *
     * <B> App should not override. </B>
     *
     * @param context The Context in which the receiver is receiving the Intent.
     * @param intent The Intent being received.
     *
     * @see #messageReceived(Context, Intent)
     * @see #onPushRegResult(Context, Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (context == null) {
            SmpLog.e(TAG, "context is null");
            return;
        }

        if (intent == null) {
            SmpLog.e(TAG, "intent is null");
            return;
        }

        // The application context is used so the handlers do not hold onto the receiver's
        // short-lived context.
        final Context appContext = context.getApplicationContext();
        if ("com.sec.spp.RegistrationChangedAction".equals(intent.getAction())) {
            onPushRegResult(appContext, intent);
        } else {
            // Every action other than registration change is treated as a push message; the
            // callbacks forward to the overridable methods of this receiver.
            new PushMsgHandler().handleSPPMessage(appContext, intent.getExtras(), new PushMsgHandler.ISmpPushInterface() {
                @Override
                public boolean isMarketingDisplayEnabledImpl(String senderId) {
                    return isMarketingDisplayEnabled(senderId);
                }

                @Override
                public void marketingMessageReceivedImpl(String messageId, String title) {
                    marketingMessageReceived(messageId, title);
                }

                @Override
                public void generalMessageReceivedImpl() {
                    messageReceived(appContext, intent);
                }
            });
        }
    }

    /**
     * This function is called when a general push message is received.<br>
     * <br>
     * <B> App must implement this function. </B>
     *
     * @param context The application Context.
     * @param intent The Intent being received.
     * All push message contents is transmitted through extra fields of this intent
     */
    public abstract void messageReceived(Context context, Intent intent);

    /**
     * Override to suppress marketing display for a given sender; by default every sender is
     * allowed.
     */
    protected boolean isMarketingDisplayEnabled(String senderId){
        return true;
    }

    /**
     * Optional hook called for each marketing message; it does nothing by default.
     */
    protected void marketingMessageReceived(String marketingId, String title){}

    /**
     * This function is called when push registration status is changed.<br>
     * <br>
     * <B> App should not override. </B>
     *
     * @param context The Context in which the receiver is receiving the Intent.
     * @param intent The Intent being received.

     */
    private void onPushRegResult(Context context, Intent intent) {
        // Registration updates are ignored entirely in unsupported countries.
        if (!DeviceInfoUtil.isSupportCountryCode()) {
            SmpLog.he(TAG, "The current country code is not supported on this sdk. should check the sdk that you are importing.");
            return;
        }

        // deactivated 상태인데 push update 가 들어오면 고려하지 않는다.
        if (PrefManager.getInstance(context).isSmpDeactivated()) {
            SmpLog.hi(TAG, "onPushRegResult. smp is deactivated. do nothing");
            return;
        }

        // Only broadcasts for this app's own SPP app id are handled; a null configured id rejects
        // every update.
        String appId = InitOptionsHolder.getInstance().getSppAppId(context);
        String extraAppID = intent.getStringExtra("appId");

        if (appId == null || !appId.equals(extraAppID)) {
            SmpLog.w(TAG, "onPushRegResult. appid not matched");
            return;
        }

        // The defaults (error 1000, status 1 = error) make a broadcast that lacks these extras
        // count as a failed registration.
        int error = intent.getIntExtra("Error", 1000);
        int operationStatus = intent.getIntExtra("com.sec.spp.Status", 1);

        PushHelper pushInterface = PushHelper.getInstance();

        // status: 0 registered, 1 error, 2 unregistered
        if (error == 4017
                && (operationStatus == 0
                ||operationStatus == 2)) {
            pushInterface.handleSppDeactivateEvent(context);
        } else if (operationStatus == 0) {
            String sppToken = intent.getStringExtra("RegistrationID");

            // A "registered" status without a token is reported as a failure with code SMP_5003
            // rather than a success.
            if (TextUtils.isEmpty(sppToken)) {
                pushInterface.handlePushRegistrationFail(context, "spp", "SMP_5003", "SPP error. SPP Token is empty");
                return;
            }
            pushInterface.handlePushRegistrationSuccess(context, "spp", sppToken);
        } else if (operationStatus == 1) {
            // The error number is passed on as a string code with an empty message.
            pushInterface.handlePushRegistrationFail(context, "spp", "" + error, "");
        } else if (operationStatus == 2) {
            pushInterface.handleSppDeregistrationSuccess(context);
        }
    }
}
