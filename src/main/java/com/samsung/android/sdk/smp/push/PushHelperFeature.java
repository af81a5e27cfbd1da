/*
 * Chooses between FCM and SPP push by device region and the configured Hong Kong/Macau push mode.
 * Mainland China or a forced-SPP device always uses SPP. Hong Kong/Macau follow SPP-only,
 * FCM-only, or FCM-primary mode. In FCM-primary mode, each failed registration toggles a stored
 * next push type that the following registration reads. Once one type is registered, a success
 * from the other type is rejected. Every public operation is synchronized on the instance;
 * PushHelper is its singleton subclass.
 */
package com.samsung.android.sdk.smp.push;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpConstants;
import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;

public class PushHelperFeature implements PushHelperFeatureInterface {
    private static final String TAG = PushHelperFeature.class.getSimpleName();

    /**
     * Two-letter and three-letter country codes are both accepted for Hong Kong and Macau.
     */
    private static final String ISO_CODE_HK = "HK";
    private static final String ISO_CODE_MO = "MO";
    private static final String ISO_CODE_HKG = "HKG";
    private static final String ISO_CODE_MAC = "MAC";

    @Override
    public synchronized void initializePushPlatform(Context context) {
        if (needToEnableFcm(context)) {
            FcmInterface.enableFcmAutoInit();
        }
    }

    /**
     * Returns false on a forced-SPP device, in Hong Kong/Macau under SPP-only mode, and in
     * mainland China. It returns true everywhere else, including Hong Kong/Macau in FCM-primary
     * mode.
     */
    private boolean needToEnableFcm(Context context) {
        if (DeviceInfoUtil.hasSppForceActivationFeature()) {
            return false;
        }

        SmpConstants.PushModeForHkAndMo pushModeForHkAndMo = InitOptionsHolder.getInstance().getPushModeForHkAndMo(context);
        if (isHKMO() && SmpConstants.PushModeForHkAndMo.SPP_ONLY_MODE == pushModeForHkAndMo) {
            return false;
        }

        return !DeviceInfoUtil.isCN();
    }

    private boolean isHKMO() {
        String countryIsoCode = DeviceInfoUtil.getCountryIsoCode();
        // An empty code is treated as outside Hong Kong/Macau, so such devices fall through to the
        // FCM rules.
        if (TextUtils.isEmpty(countryIsoCode)) {
            SmpLog.e(TAG, "country iso code is empty");
            return false;
        }

        switch (countryIsoCode) {
            case ISO_CODE_HK:
            case ISO_CODE_MO:
            case ISO_CODE_HKG:
            case ISO_CODE_MAC:
                return true;
            default:
                return false;
        }
    }

    @Override
    public synchronized void register(Context context) {
        if ("spp".equals(getRegisterPushType(context))) {
            SppInterface.register(context);
        } else {
            FcmInterface.register(context);
        }
    }

    private String getRegisterPushType(Context context) {
        // China and forced SPP are checked before the Hong Kong/Macau mode, so on those devices
        // the mode is ignored.
        if (DeviceInfoUtil.isCN() || DeviceInfoUtil.hasSppForceActivationFeature()) {
            return "spp";
        }

        if (isHKMO()) {
            return getRegisterPushTypeforHKMO(context);
        } else {
            return "fcm";
        }
    }

    /**
     * In FCM-primary mode it reads the next type left by the last toggle. Any value other than
     * spp, including none, gives fcm, so the first attempt is FCM.
     */
    private String getRegisterPushTypeforHKMO(Context context) {
        SmpConstants.PushModeForHkAndMo pushModeForHkAndMo = InitOptionsHolder.getInstance().getPushModeForHkAndMo(context);
        if (SmpConstants.PushModeForHkAndMo.SPP_ONLY_MODE.equals(pushModeForHkAndMo)) {
            return "spp";
        } else if (SmpConstants.PushModeForHkAndMo.FCM_ONLY_MODE.equals(pushModeForHkAndMo)) {
            return "fcm";
        } else {
            String nextPushType = PrefManager.getInstance(context).getNextPushTypeForFCMPrimaryMode();
            return "spp".equals(nextPushType) ? "spp" : "fcm";
        }
    }


    /**
     * Returns true if a switch of push platform was started. Otherwise the platform is already
     * correct, so it only refreshes the FCM token.
     */
    @Override
    public synchronized boolean validateAndSwitchPushPlatform(Context context) {
        if (checkPushTypeAndSwitchPush(context)) {
            return true;
        }

        FcmInterface.updatePushTokenIfChanged(context);
        return false;
    }

    @Override
    public synchronized void switchPushWhenSppDeactivated(Context context) {
        FcmInterface.switchToFCMIfNot(context);
    }

    private boolean isHKMOAndFcmPrimaryMode(Context context) {
        return isHKMO() && SmpConstants.PushModeForHkAndMo.FCM_PRIMARY_MODE.equals(InitOptionsHolder.getInstance().getPushModeForHkAndMo(context));
    }

    /**
     * Only Hong Kong/Macau FCM-primary devices with a completed registration are restricted.
     * Example: stored type spp and an fcm success arrives, so it returns false and spp is kept.
     */
    @Override
    public synchronized boolean isValidPushRegistration(Context context, String pushType, String pushToken) {
        if (!isHKMOAndFcmPrimaryMode(context) || !PushHelper.isPushRegComplete(context)) {
            return true;
        }

        String currentPushType = PrefManager.getInstance(context).getPushType();
        if (pushType.equals(currentPushType)) {
            return true;
        }

        SmpLog.hi(TAG, "push registration success but not valid request : already registered to " + currentPushType + ". keep the current");
        return false;
    }

    @Override
    public synchronized void handleBootOrUpdateEvent(Context context) {
        // Nothing
    }

    @Override
    public synchronized void handlePushRegistrationFail(Context context, String pushType, String errorCode, String errorMessage) {
        // Only FCM-primary mode alternates platforms after a failure. In other modes a failure
        // changes nothing here.
        if (isHKMOAndFcmPrimaryMode(context)) {
            togglePushTypeForFcmPrimaryMode(context, pushType);
        }
    }

    /**
     * In Hong Kong/Macau FCM-primary mode it returns false without switching, leaving the choice
     * to the toggle on failure.
     */
    private boolean checkPushTypeAndSwitchPush(Context context) {
        if (DeviceInfoUtil.isCN()) {
            return SppInterface.switchToSPPIfNot(context);
        }

        if (isHKMO()) {
            SmpConstants.PushModeForHkAndMo pushModeForHkAndMo = InitOptionsHolder.getInstance().getPushModeForHkAndMo(context);
            if (SmpConstants.PushModeForHkAndMo.FCM_ONLY_MODE.equals(pushModeForHkAndMo)) {
                return FcmInterface.switchToFCMIfNot(context);
            } else if (SmpConstants.PushModeForHkAndMo.SPP_ONLY_MODE.equals(pushModeForHkAndMo)) {
                return SppInterface.switchToSPPIfNot(context);
            } else {
                return false;
            }
        }

        return FcmInterface.switchToFCMIfNot(context);
    }

    /**
     * Example: a failed fcm registration stores spp as next. A failed spp registration, or any
     * other type, stores fcm.
     */
    private void togglePushTypeForFcmPrimaryMode(Context context, String pushType) {
        String nextPushType = "fcm";
        if ("fcm".equals(pushType)) {
            nextPushType = "spp";
        }

        SmpLog.i(TAG, "toggle next push type : " + nextPushType);
        PrefManager.getInstance(context).setNextPushTypeForFcmPrimaryMode(nextPushType);
    }
}
