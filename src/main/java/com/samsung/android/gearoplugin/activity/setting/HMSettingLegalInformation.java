package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The watch's legal information screen (opened from "About watch"); here only the rules for which
 * of its notices apply, which the settings search also asks.
 */
public class HMSettingLegalInformation extends BaseFragment {
    private static final String CALL_AND_MESSAGE_CONTINUITY_SERVICE_PACKAGE = "com.samsung.android.mdecservice";

    /**
     * The calls and messages on other devices notice: the service package is installed, unless the
     * watch reports "support.gear.cmc" as false.
     */
    public static boolean isSupportCMCPrivacyPolicy(Context context) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        if (String.valueOf(false).equalsIgnoreCase(Utilities.getSupportFeatureWearable(deviceId, "support.gear.cmc"))) {
            return false;
        }
        return SharedCommonUtils.isExistPackage(context, CALL_AND_MESSAGE_CONTINUITY_SERVICE_PACKAGE);
    }

    /** The voice service notice: the watch has the voice assistant installed ("install.svoice"). */
    public static boolean isSupportVoice(String deviceId, Context context) {
        return Utilities.isSupportFeatureWearable(deviceId, GlobalConst.DEVICE_FEATURE_WEARABLE_INSTALL_SVOICE);
    }
}
