package com.samsung.android.sdk.smp.push;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.BroadcastUtil;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.data.DataManager;

/**
 * PushHelper class which handles the result of push registration and
 * switches the push type when needed.
 */
public class PushHelper extends PushHelperFeature {
    private static final String TAG = PushHelper.class.getSimpleName();
    private static PushHelper mPushHelper = null;

    private PushHelper() {
        super();
    }

    public static synchronized PushHelper getInstance() {
        if (mPushHelper == null) {
            mPushHelper = new PushHelper();
        }
        return mPushHelper;
    }

    /**
     * FCM and SPP push registration result handler method.
     * Success result is handled.
     *
     * @param context     application context
     * @param pushType    registered push type : fcm, spp
     * @param pushToken   push registration token
     */
    @SuppressWarnings({"checkstyle:JavadocMethod", "squid:S1181"})
    public synchronized void handlePushRegistrationSuccess(Context context, String pushType, String pushToken) {
        SmpLog.hi(TAG, "push registration success");
        if (context == null) {
            SmpLog.e(TAG, "handlePushRegistrationSuccess. context is null");
            return;
        }

        if (!isValidPushRegistration(context, pushType, pushToken)) {
            return;
        }

        boolean isTokenChanged = needTokenChangedBroadcast(context);
        saveToken(context, pushType, pushToken);

        if (isTokenChanged) {
            BroadcastUtil.broadcastTokenChanged(context, pushType, pushToken);
        } else {
            BroadcastUtil.broadcastPushRegSuccess(context, pushType, pushToken);
        }

        // With the SPP force-activation feature, an init-success broadcast replaces the immediate
        // client upload.
        if (DeviceInfoUtil.hasSppForceActivationFeature()) {
            BroadcastUtil.broadcastSmpInitSuccessForSppForceActivationFeature(context);
        } else {
            DataManager.triggerUploadClientsNow(context, true);
        }
    }

    private boolean needTokenChangedBroadcast(Context context) {
        return isPushRegComplete(context) || hasPushTypeCache(context);
    }

    @Override
    public synchronized boolean isValidPushRegistration(Context context, String pushType, String pushToken) {
        // A token equal to the stored one is ignored, so a repeated success causes no second save
        // or broadcast. pushToken must be non-null here.
        if (pushToken.equals(PrefManager.getInstance(context).getPushToken())) {
            SmpLog.hi(TAG,
                    "push registration success but not valid request : already registered with the same token. ignore it");
            return false;
        }

        return super.isValidPushRegistration(context, pushType, pushToken);
    }

    /**
     * FCM and SPP push registration result handler method.
     * Failed result is handled.
     *
     * @param context     application context
     * @param pushType    failed push type : fcm(android), spp(samsung)
     *                    - in primary mode, it's used for to toggle fcm / spp
     * @param error       error code
     * @param errorDetail error message
     */
    @Override
    public synchronized void handlePushRegistrationFail(Context context, String pushType, String error, String errorDetail) {
        SmpLog.he(TAG, "push registration fail - " + error + (TextUtils.isEmpty(errorDetail) ? "" : ", " + errorDetail));
        if (context == null) {
            SmpLog.e(TAG, "handlePushRegistrationFail. context is null");
            return;
        }

        if (isPushRegComplete(context)) {
            return;
        }

        super.handlePushRegistrationFail(context, pushType, error, errorDetail);
        BroadcastUtil.broadcastPushRegFail(context, pushType, error, errorDetail);
    }

    /**
     * Registration counts as complete whenever a non-empty push type is stored, whatever the
     * token.
     */
    public static synchronized boolean isPushRegComplete(Context context) {
        String pushType = PrefManager.getInstance(context).getPushType();
        return !TextUtils.isEmpty(pushType);
    }

    private static boolean hasPushTypeCache(Context context) {
        return !TextUtils.isEmpty(PrefManager.getInstance(context).getPushTypeCache());
    }

    private void saveToken(Context context, String pushType, String pushToken) {
        PrefManager prefManager = PrefManager.getInstance(context);
        prefManager.setPushToken(pushToken);
        prefManager.setPushType(pushType);
    }

    /**
     * Push deregistration result handler method.
     * Result is success for SPP deregistration.
     *
     * @param context application context
     */
    public synchronized void handleSppDeregistrationSuccess(Context context) {
        SmpLog.hi(TAG, "push deregistration");
        // Clears push info only when spp is the current type; fcm info is left as it is.
        if ("spp".equals(PrefManager.getInstance(context).getPushType())) {
            PrefManager.getInstance(context).removePushInfoAndSaveToCache();
        }
    }

    /**
     * SPP deactivation handler method.
     * Clears the SPP push info and switches the push platform.
     *
     * @param context application context
     */
    public synchronized void handleSppDeactivateEvent(Context context) {
        SmpLog.hi(TAG, "SPP is deactivated");
        if ("spp".equals(PrefManager.getInstance(context).getPushType())) {
            PrefManager.getInstance(context).removePushInfoAndSaveToCache();
            switchPushWhenSppDeactivated(context);
        }
    }
}
