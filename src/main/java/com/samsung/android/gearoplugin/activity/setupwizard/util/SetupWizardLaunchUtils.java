package com.samsung.android.gearoplugin.activity.setupwizard.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

/**
 * Static helpers for the setup wizard steps; every method casts the given activity to
 * HMLaunchActivity, so passing any other activity throws ClassCastException.
 */
public class SetupWizardLaunchUtils {

    private static final String TAG = SetupWizardLaunchUtils.class.getSimpleName();

    /**
     * Launches the Completion activity.
     * @param activity current activity
     */
    public static void launchCompleteActivity(Activity activity) {
        ((HMLaunchActivity) activity).launchCompleteActivity();
    }

    /**
     * Launches the Samsung account login step.
     * @param activity current activity
     * @param deviceId connected device ID
     */
    public static void launchSALoginActivity(Activity activity, String deviceId,
                                             String legalAgreementData) {
        HMLaunchActivity mActivity = ((HMLaunchActivity) activity);
        String isLockedGear = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId,
                "scs_pref_RL",
                "isReactivationlocked");

        // A missing or empty preference counts as not locked, so the login step always receives
        // "true" or "false" text, never an empty value.
        if (TextUtils.isEmpty(isLockedGear)) {
            HostManagerInterface.getInstance().HMlogging(TAG, "RL::OnClickNextButton()" +
                    " pref value is invalid" + isLockedGear);
            isLockedGear = "false";
        }
        HostManagerInterface.getInstance().HMlogging(TAG, "RL::OnClickNextButton() = "
                + isLockedGear);

        Bundle bundle = new Bundle();
        // This first put is always overwritten by the branch below, which falls back to the
        // current device ID when none is given.
        bundle.putString("deviceId", deviceId);
        if (!TextUtils.isEmpty(deviceId)) {
            bundle.putString("deviceId", deviceId);
        } else {
            bundle.putString("deviceId", HostManagerUtils.getCurrentDeviceID(activity));
        }
        bundle.putString("isLockedGear", isLockedGear);
        bundle.putString("legal_agreement_data", legalAgreementData);
        // Reactivation lock support is always reported as false, whatever isLockedGear holds.
        bundle.putBoolean("isSupportReactivationLock", false);
        mActivity.updateFragment(2004, bundle);
    }

    /**
     * Launched the Terms & Conditions on OOBE.
     * @param activity current activity
     * @param deviceId connected device ID
     */
    public static void launchOOBETermsAndCondition(Activity activity, String deviceId) {
        HMLaunchActivity mActivity = ((HMLaunchActivity) activity);
        Bundle bundle = new Bundle();
        bundle.putString("device_address", deviceId);
        // China models get a different terms screen (2014) than all others (2003); both receive
        // the same device_address bundle.
        if (SharedCommonUtils.isChinaModel(activity)) {
            mActivity.updateFragment(2014, bundle);
        } else {
            mActivity.updateFragment(2003, bundle);
        }
    }

    /**
     * Launches the Accessibility option.
     * @param context current context
     * @param activity current activity
     * @param deviceId connected device ID
     * @return true if the screen was launched
     */
    public static boolean launchOOBEAccessibility(Context context, Activity activity, String deviceId) {
        if (HostManagerUtils.shouldShowSetupWizardAccessibility(context, deviceId)) {
            HMLaunchActivity mActivity = ((HMLaunchActivity) activity);
            mActivity.updateFragment(2011, null);
            return true;
        }
        return false;
    }

    /**
     * Launches the Battery Optimization option.
     * @param context current context
     * @param activity current activity
     * @return true if the screen was launched
     */
    public static boolean launchOOBEBatteryOptimization(Context context, Activity activity) {
        // Battery optimization exemption exists only from API 23 (M); older releases skip this
        // step and return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The step is shown only while the package is still subject to battery optimization;
            // once exempt, it returns false.
            if (!powerManager.isIgnoringBatteryOptimizations("com.samsung.accessory")) {
                HMLaunchActivity mActivity = ((HMLaunchActivity) activity);
                mActivity.updateFragment(2007, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Launches the gear contacts step if there are any contacts to move.
     * @param activity current activity
     * @param deviceId connected device ID
     * @param count The total Contact Count
     * @return true if the screen was launched
     */
    public static boolean launchOOBEMoveGearContacts(Activity activity, String deviceId, int count, Bundle bundle) {
        // With zero or negative counts nothing is launched and the caller's bundle is left
        // unchanged; otherwise the bundle passed in is filled in place and handed on.
        if(count > 0){
            HMLaunchActivity mActivity = ((HMLaunchActivity) activity);
            bundle.putString("deviceId", deviceId);
            bundle.putInt("number_of_contacts", count);
            mActivity.updateFragment(2005, bundle);
            return true;
        }
        return false;
    }

    /**
     * Launches the Call forwarding if the Auto call forwarding option is enabled.
     * @param context current context
     * @param activity current activity
     * @param deviceId connected device ID
     * @return true if the screen was launched
     */
    public static boolean launchOOBECallForwarding(Context context, Activity activity,
                                                   String deviceId) {
        // Call forwarding is shown only when it is not hidden for this device and auto forwarding
        // is set to follow next.
        if (!CallforwardingUtil.isHiddenCallforwarding(deviceId)) {
            if (CallforwardingUtil.isNextAutoCallforwarding(context, deviceId)) {
                HMLaunchActivity mActivity = ((HMLaunchActivity) activity);
                mActivity.updateFragment(2008, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the other launchers, this adds the dialog fragment with addFragment rather than
     * replacing the current step; an empty device ID falls back to the current device.
     */
    public static void launchAlertDialogForConfirmation(Context context, Activity activity, String deviceId, int dialogState) {
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(deviceId)) {
            args.putString("device_address", deviceId);
        } else {
            args.putString("device_address", HostManagerUtils.getCurrentDeviceID(context));
        }
        args.putInt("id", dialogState);
        HMLaunchActivity hmLaunchActivity = (HMLaunchActivity) activity;
        hmLaunchActivity.addFragment(2012, args);
    }
}
