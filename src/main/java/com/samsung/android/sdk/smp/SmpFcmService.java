package com.samsung.android.sdk.smp;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.BroadcastUtil;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.data.DataManager;
import com.samsung.android.sdk.smp.push.PushMsgHandler;

import java.util.Map;

/**
 * Helper class for handling fcm message
 * @see SmpFeature#subscribeToFcmTopic(String)
 */

public abstract class SmpFcmService extends FirebaseMessagingService {

    private static final String TAG = SmpFcmService.class.getSimpleName();

    /**
     * Final so subclasses cannot skip the SDK's token handling.
     */
    @Override
    public final void onNewToken(String token) {
        // Unsupported country: the token is dropped and not stored.
        if(!DeviceInfoUtil.isSupportCountryCode()){
            SmpLog.he(TAG, "The current country code is not supported on this sdk. should check the sdk that you are importing.");
            return;
        }

        Context context = getApplicationContext();

        PrefManager prefManager = PrefManager.getInstance(context);
        // A deactivated SDK ignores token refreshes entirely, including the broadcast.
        if (prefManager.isSmpDeactivated()) {
            SmpLog.hi(TAG, "token refreshed. smp is deactivated. do nothing");
            return;
        }

        String pushType = prefManager.getPushType();

        // Under SPP the FCM token is neither stored nor broadcast; it is only written to the log.
        if (!SmpConstants.PUSH_TYPE_FCM.equals(pushType)) {
            SmpLog.hi(TAG, "token refreshed but push type is " + pushType + ". skip this");
            SmpLog.i(TAG,"new token : " + token);
            return;
        }

        SmpLog.hi(TAG, "token refreshed");

        // Stored before the upload is triggered so the upload sends the new token.
        prefManager.setPushToken(token);
        // Before the first upload the token is only stored; that first upload picks it up.
        if (DataManager.isInitialUploadDone(context)) {
            // reset failed count when token is changed
            prefManager.setUploadFailCount(0);
            DataManager.triggerUploadClientsNow(context, false);
        }

        // Broadcast in both cases, whether or not an upload was triggered.
        BroadcastUtil.broadcastTokenChanged(context, SmpConstants.PUSH_TYPE_FCM, token);
    }

    //----------------------FCM callbacks -----------------------------
    @Override
    public final void onMessageReceived(final RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // PushMsgHandler decides which hook runs; general messages reach messageReceived with the
        // original RemoteMessage.
        new PushMsgHandler().handleFcmMessage(getApplicationContext(), data, new PushMsgHandler.ISmpPushInterface() {
            @Override
            public boolean isMarketingDisplayEnabledImpl(String mid) {
                return SmpFcmService.this.isMarketingDisplayEnabled(mid);
            }

            @Override
            public void marketingMessageReceivedImpl(String eventName, String contents) {
                SmpFcmService.this.marketingMessageReceived(eventName, contents);
            }

            @Override
            public void generalMessageReceivedImpl() {
                SmpFcmService.this.messageReceived(remoteMessage);
            }
        });
    }

    /**
     * Override method to handle fcm message.
     * @param remoteMessage RemoteMessage
     */
    public abstract void messageReceived(RemoteMessage remoteMessage);


    /**
     * Override method to handle marketing fcm message.
     * @param mid Module Id
     * @param contents Marketing message
     */
    protected void marketingMessageReceived(String mid, String contents) {}

    /**
     * Override method to decide whether a marketing fcm message is displayed.
     * @param mid Module Id
     * @return default value is true. If you don't want to show marketing popup, return false
     */
    protected boolean isMarketingDisplayEnabled(String mid) {
        // Default shows every marketing message; override to suppress display per mid.
        return true;
    }

}
