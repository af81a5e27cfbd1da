/*
 * Picks one push-service implementation, GCMPush or SppPush, on first use and caches it in a
 * static field, then routes registration, unregistration and callback delivery through it. The
 * choice comes from isGCMServiceSupported: isSamsungDevice and isChinaModel on one branch,
 * otherwise a country code cached in shared preferences, detected from the telephony service and
 * Google Play services when none is stored. Registration needs the connected "Gear" device to
 * report "support.push", and a stored registration ID short-circuits a new registration.
 */
package com.samsung.android.hostmanager.pushService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

public class PushService {

    private static final String TAG = "[PUSH]" + PushService.class.getSimpleName();

    public static final int NONE_PUSH_SERVICE = 0;
    public static final int SPP_PUSH_SERVICE = 1;
    public static final int GCM_PUSH_SERVICE = 3;

    /**
     * Set once by getServiceObject and then reused, so a country code stored later does not switch
     * the implementation while this class stays loaded.
     */
    private static PushServiceInterface mServiceObject = null;

    private static final String CHINA_CODE = "CN";

    public static PushServiceInterface getServiceObject() {
        if (mServiceObject == null) {
            mServiceObject = isGCMServiceSupported() ? new GCMPush() : new SppPush();
        }
        return mServiceObject;
    }

    public static int getServiceType() {
        return getServiceObject().getPushServiceType();
    }

    public static boolean isGCMServiceSupported() {

        // When isSamsungDevice is true, the answer comes from isChinaModel alone and the stored
        // country code is never read.
        if (SharedCommonUtils.isSamsungDevice()) {
            return !CommonUtils.isChinaModel() ? true : false;
        } else {
            String countryCodeFromSharedPreferences = PushServicePrefUtil.getPrefGenericValue(HMApplication.getAppContext(), PushServicePrefUtil.KEY_COUNTRY_CODE, "");
            HMLog.d(TAG, "CountryCodeFromSharedPreferences " + countryCodeFromSharedPreferences);

            // No stored code yet, so detection runs and writes the code it found; later calls
            // normally take the stored-code branch instead.
            if (TextUtils.isEmpty(countryCodeFromSharedPreferences)) {
                return isNonSamsungChinaPhone() ? false : true;
            } else {
                // Case is ignored, so "cn" from the telephony service and "CN" from the Play
                // services fallback both select SppPush.
                return !CHINA_CODE.equalsIgnoreCase(countryCodeFromSharedPreferences) ? true : false;
            }
        }
    }

    /**
     * Checks run in order: network country, then SIM country, then Play services. Each check that
     * runs overwrites KEY_COUNTRY_CODE, and the last write is what later calls read. Example:
     * network "us" with a ready SIM "cn" stores "cn" and returns true; network "us" with no ready
     * SIM and Play services missing stores "CN" and returns true.
     */
    private static boolean isNonSamsungChinaPhone() {
        Context mContext = HMApplication.getAppContext();

        TelephonyManager tel = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String networkCountryCode = tel.getNetworkCountryIso();
        PushServicePrefUtil.setPrefGenericValue(mContext, PushServicePrefUtil.KEY_COUNTRY_CODE, networkCountryCode);

        // TelephonyManager reports ISO codes in lower case
        if (CHINA_CODE.equalsIgnoreCase(networkCountryCode)) {
            return true;
        }

        if (tel.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String simCountryIso = tel.getSimCountryIso();
            PushServicePrefUtil.setPrefGenericValue(mContext, PushServicePrefUtil.KEY_COUNTRY_CODE, simCountryIso);
            if (CHINA_CODE.equalsIgnoreCase(simCountryIso)) {
                return true;
            }
        }

        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
        HMLog.d(TAG, "Google play service status " + status);
        // Any status other than SUCCESS counts as "CN", and "CN" is stored so later calls skip
        // detection.
        if (status != ConnectionResult.SUCCESS) {
            PushServicePrefUtil.setPrefGenericValue(mContext, PushServicePrefUtil.KEY_COUNTRY_CODE, CHINA_CODE);
            return true;
        }

        return false;
    }

    /**
     * isFromApp is false, so this path never checks for the client package or opens the install
     * dialog.
     */
    public static void RegisterAtThePushServiceIfRequired(final boolean pushAppInstallCheck) {
        RegisterAtThePushServiceIfRequired(pushAppInstallCheck, false);
    }

    public static void RegisterAtThePushServiceIfRequired(final boolean pushAppInstallCheck, final boolean isFromApp) {

        Context mContext = HMApplication.getAppContext();
        if (null == mContext) {
            HMLog.d(TAG, "RegisterAtThePushServiceIfRequired() context is null, can't proceed register");
            return;
        }

        // Only the connected device of type "Gear" is consulted; without "support.push" nothing is
        // registered and only a log line is written.
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        boolean isPushSupported = StatusUtils.isSupportFeatureWearable(deviceId, "support.push");
        if (isPushSupported) {
            HMLog.d(TAG, "RegisterAtThePushServiceIfRequired() deviceId : " + deviceId + " pushAppInstallCheck : " + pushAppInstallCheck);

            // A stored registration ID is re-delivered through the completion callback, and no new
            // registration starts.
            if (sendRegIDIfExists(mContext)) return;

            // The "com.sec.spp.push" package is checked only for app-initiated requests on the SPP
            // implementation. When it is missing, the install dialog opens and this call registers
            // nothing.
            if (isFromApp && getServiceType() == SPP_PUSH_SERVICE) {
                if (!checkInstalledPackage("com.sec.spp.push", mContext)) {
                    launchSPPInstallDialogActivity(mContext);
                    return;
                } else {
                    HMLog.d(TAG, "registerAtPushService() SPP client is already installed");
                }
            }
            getServiceObject().registerAtPushService(mContext, deviceId, pushAppInstallCheck, true);
        } else {
            HMLog.d(TAG, deviceId + " DEVICE_FEATURE_WEARABLE_PUSH feature doesn't support, value -> " + isPushSupported);
        }
    }

    /**
     * KEY_REG_ID is read with an empty default, so an empty string means not registered; returns
     * true only after the callback fires.
     */
    public static boolean sendRegIDIfExists(final Context mContext) {
        String regID = PushServicePrefUtil.getPrefGenericValue(mContext, PushServicePrefUtil.KEY_REG_ID, "");
        if (!regID.isEmpty()) {
            HMLog.d(TAG, "sendRegIDIfExists() already registered, send regID to Gear");
            getServiceObject().invokeRegistrationCompleteCallback(regID);
            return true;
        }

        return false;
    }

    public static void launchSPPInstallDialogActivity(final Context mContext) {
        HMLog.d(TAG, "launchSPPInstallDialogActivity() SPP client is not installed, should install it first.");
        Intent dialogIntent = new Intent();
        // Needed because RegisterAtThePushServiceIfRequired passes the application context, and
        // Android requires this flag to start an activity from a non-activity context.
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogIntent.setComponent(new ComponentName("com.samsung.android.geargplugin", "com.samsung.android.gearoplugin.activity.setting.HMBackgroundDataSPPInstallDialog"));

        // A failure to start the dialog is printed and swallowed; the caller returns without
        // registering either way.
        try {
            mContext.startActivity(dialogIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregisterAtThePushService() {
        Context mContext = HMApplication.getAppContext();
        getServiceObject().unregisterAtPushService(mContext);
    }

    public static boolean isRegistered() {
        return !getRegistrationId().isEmpty();
    }

    public static String getRegistrationId() {
        return PushServicePrefUtil.getPrefGenericValue(HMApplication.getAppContext(), PushServicePrefUtil.KEY_REG_ID, "");
    }

    /**
     * Returns false for a null context or on NameNotFoundException; the lookup succeeding is the
     * whole existence test.
     */
    public static boolean checkInstalledPackage(String packageURI, Context mContext) {
        boolean result;

        if (null == mContext) {
            return false;
        }

        try {
            mContext.getPackageManager().getApplicationInfo(packageURI, PackageManager.GET_META_DATA);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }

        HMLog.d(TAG, "checkInstalledPackage " + packageURI + " found " + result);

        return result;
    }
}
