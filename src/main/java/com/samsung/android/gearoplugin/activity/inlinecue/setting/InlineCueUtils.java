/*
 * Decides whether each inline cue tip on a settings screen may be shown, and stores the flags,
 * dismissal markers and next-check times behind those decisions in SharedPreferences. canShow
 * switches on the integer tip codes below. It combines values read from the host manager, when
 * BaseHostManagerInterface reports it is available, with copies cached in local preference files,
 * so the same answer can be given later without the host manager. canCheck, setNextCheckingTime
 * and getRemainTime throttle checks through one stored timestamp per preference file.
 * initInlineCue resets this state for a device, and checkFmmSupported records an asynchronous
 * service answer through setFlag, which canShow(SMART_THINGS) later reads.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.ADTInstallInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.S1InstallInlineCue;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class InlineCueUtils {
    private static final String TAG = "GPM:" + InlineCueUtils.class.getSimpleName();
    /**
     * Tip codes 1 to 9 are the switch keys shared by canShow, setFlag, getFlag, the X-button
     * helpers and getUpdatePeriod, while the *_TIP strings beside them name the preference files
     * those helpers open.
     */
    public static final int APP_UPDATE = 1;
    public static final String APP_UPDATE_TIP_SHOW = "app_update_tip_show";
    public static final String APP_UPDATE_TIP_APPS_COUNT_SHOW = "app_update_tip_app_count_show";
    public static final String APP_UPDATE_APP_NAME = "app_update_app_name";
    public static final int S1ADT = 2;
    public static final int HOMESTRUCTURE = 3;
    public static final String HOMESTRUCTURE_TIP = "HOME_STRUCTURE_TIP";
    public static final int NO_ESIM = 4;
    public static final String NO_ESIM_TIP = "NOESIM_TIP";
    public static final int SIM_CHANGE = 5;
    public static final int NETWORK_NOT_AVAILABLE = 6;
    public static final int SAMSUNG_HEALTH = 7;
    public static final int SMART_THINGS = 8;
    public static final int DO_NOT_SHOW_STF_INLINE_CUE_AGAIN = 9;
    public static final String NETWORK_NOT_AVAILABLE_TIP = "NETWORK_NOT_AVAILABLE_TIP";
    private static final String SIM_CHANGE_TIP = "SIMCHANGE_TIP";
    public static final String SAMSUNG_HEALTH_TIP = "SAMSUNG_HEALTH_TIP";
    public static final String SMART_THINGS_FIND = "SMART_THINGS_FIND";
    /**
     * Same text as the literal key that isFirstSync and setFirstSync pass to makePrefValueName,
     * where it is prefixed with the model name.
     */
    public static final String IS_FIRST_SYNC = "is_first_sync";
    public static final String SUPPORT_BEZEL = "support_bezel";
    /**
     * Read as a boolean from TIPS_PREFERENCE in canShow(SMART_THINGS), defaulting to false; this
     * class only reads it.
     */
    public static final String SUPPORT_FMM = "support_fmm";

    /**
     * Used by getAppsForUpdate both as the host-manager file name and as the local encrypted
     * fallback file.
     */
    public static final String BNR_HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";
    public static final String DO_NOT_SHOW_STF_INLINE_CUE_AGAIN_FLAG = "do_not_show_stf_inline_cue_again";
    public static final String UPDATE_BADGE_FLAG = "update_badge_flag";
    /**
     * Holds an absolute time in epoch milliseconds, stored as a decimal string, in whichever
     * preference file the caller passes.
     */
    private static final String NEXT_CHECKING_TIME = "NextTime";
    /**
     * Stored in "pmsharedprefernece" by setDeviceId and compared by isDeviceChanged;
     * clearAppUpdatePref wipes it along with the rest of that file.
     */
    private static final String CURRENTLY_CONNECTED_DEVICE = "connectedDevice";
    /**
     * FLAG is the per-tip "still allowed" key; XBTNFLAG records that the user closed the tip, and
     * sits in the same file for NO_ESIM and NETWORK_NOT_AVAILABLE.
     */
    private static final String FLAG = "flag";
    private static final String XBTNFLAG = "xflag";
    public static final String S1_OR_ADT_TIPS = "S1_OR_ADT_TIPS";
    /**
     * Default file for setFlag/getFlag and home of the first-sync, SMART_THINGS, sign-in and
     * eligibility copies; clearPref wipes all of them at once.
     */
    public static final String TIPS_PREFERENCE = "tips_preference";
    public static final String SMART_THINGS_PACKAGENAME = "com.samsung.android.oneconnect";
    public static final String FME_SERVICE_COMPONENT_NAME = "com.samsung.android.oneconnect.support.fme.helper.FmeHelperService";
    private static final String PACKAGE_NAME_S1_SOLUTION = "kr.co.s1.safeservice.gearmobile.alarm";
    /**
     * Minimum versionCode of the SMART_THINGS_PACKAGENAME package, compared with >= in
     * isFmmSupportedVersion.
     */
    private static final int FMM_SUPPORT_API_AVAILABLE_VERSION = 175116000;

    /**
     * Also used as the string "0" fallback when no stored count exists.
     */
    private static final int DEFAULT_APPS_COUNT = 0;

    public InlineCueUtils() {
    }

    /**
     * Each case computes mShow, which starts false, so any tip code without a case, and S1ADT,
     * returns false.
     */
    public static boolean canShow(Context context, int tipType) {
        boolean showTipsForSimChange = false;
        boolean mShow = false;

        switch (tipType) {
            case NO_ESIM:
                SharedPreferences pref;
                // Activation support is taken live when the host manager is available and cached
                // in NO_ESIM_TIP; otherwise the cached copy is used, defaulting to false.
                final String deviceId = HostManagerUtils.getCurrentDeviceID(context);
                BaseHostManagerInterface baseHostManagerInterface = BaseHostManagerInterface.getObject();
                boolean isSupportESIM2Activation = false;
                if(null != baseHostManagerInterface && baseHostManagerInterface.IsAvailable()){
                    isSupportESIM2Activation = eSIMUtil.isSupportESIM2Activation(deviceId);
                    SharedPreferences.Editor editorNoeSIM = context.getSharedPreferences(NO_ESIM_TIP, Context.MODE_PRIVATE).edit();
                    editorNoeSIM.putBoolean("isSupportESIM2Activation", isSupportESIM2Activation);
                    editorNoeSIM.apply();
                }else{
                    SharedPreferences preferences = context.getSharedPreferences(NO_ESIM_TIP, Context.MODE_PRIVATE);
                    isSupportESIM2Activation = preferences.getBoolean("isSupportESIM2Activation", false);
                }
                if (isSupportESIM2Activation) {
                    Log.e(TAG, "canShow: FROM_NO_ESIM_TIP - eSIMUtil.isSupportESIM2Activation(deviceId)");
                    pref = context.getSharedPreferences(InlineCueUtils.NO_ESIM_TIP, Context.MODE_PRIVATE);
                    // The tip needs three things: it was not closed with the X button, FLAG
                    // (default true) is still set, and the device has no eSIM profiles. Example:
                    // xflag false, flag true, profileCount 0 gives true; profileCount 2 gives
                    // false.
                    boolean isTipDismissed = InlineCueUtils.getXBtnFlag(context, InlineCueUtils.NO_ESIM);
                    if(!isTipDismissed) {
                        // The "flag" key in NO_ESIM_TIP is the same key setFlag(context, false,
                        // NO_ESIM) writes, so that call suppresses this tip.
                        if (pref.getBoolean("flag", true)) {
                            int profileCount = eSIMUtil.getESIMProfileCount(deviceId);
                            Log.e(TAG, "canShow: FROM_NO_ESIM_TIP - pref.getBoolean(FLAG, true)");
                            if (profileCount > 0) {
                                showTipsForSimChange = false;
                            } else {
                                showTipsForSimChange = true;
                            }
                        } else {
                            Log.e(TAG, "canShow: FROM_NO_ESIM_TIP - else inner");
                            showTipsForSimChange = false;
                        }
                    } else {
                        Log.e(TAG, "canShow: FROM_NO_ESIM_TIP - getXBtnFlag(context, FROM_NO_ESIM_TIP)");
                        showTipsForSimChange = false;
                    }
                    mShow = showTipsForSimChange;
                } else {
                    Log.e(TAG, "canShow: FROM_NO_ESIM_TIP - else outer");
                    mShow = false;
                }
                break;

            // Performs the same support check as NO_ESIM and shares its cached value in the
            // NO_ESIM_TIP file.
            case SIM_CHANGE:
                final String deviceIDForSimChange = HostManagerUtils.getCurrentDeviceID(context);

                BaseHostManagerInterface baseHostManagerInterfaceForSimChange = BaseHostManagerInterface.getObject();
                boolean isSupportESIM2ActivationForSim = false;
                if(null != baseHostManagerInterfaceForSimChange && baseHostManagerInterfaceForSimChange.IsAvailable()){
                    isSupportESIM2ActivationForSim = eSIMUtil.isSupportESIM2Activation(deviceIDForSimChange);
                    SharedPreferences.Editor editorSimChange = context.getSharedPreferences(NO_ESIM_TIP, Context.MODE_PRIVATE).edit();
                    editorSimChange.putBoolean("isSupportESIM2Activation", isSupportESIM2ActivationForSim);
                    editorSimChange.apply();
                }else{
                    SharedPreferences preferences = context.getSharedPreferences(NO_ESIM_TIP, Context.MODE_PRIVATE);
                    isSupportESIM2ActivationForSim = preferences.getBoolean("isSupportESIM2Activation", false);
                }

                if (isSupportESIM2ActivationForSim) {
                    Log.d(TAG, "FROM_SIM_CHANGE_TIP isSupportESIM2Activation - true");
                    SharedPreferences preferences;
                    boolean showTipsForSimChangeCore = false;
                    BaseHostManagerInterface baseHostManagerInterfaceForSimChangeTips = BaseHostManagerInterface.getObject();
                    // The sim-change signal comes from the host manager's "esim_simchange" file
                    // when it is available, otherwise from the local copy in TIPS_PREFERENCE.
                    if(null != baseHostManagerInterfaceForSimChangeTips && baseHostManagerInterfaceForSimChangeTips.IsAvailable()){
                        showTipsForSimChangeCore = HostManagerInterface.getInstance().getPreferenceBooleanFromCe("esim_simchange","show_sim_change_tip");
                    }else{
                        preferences = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE);
                        showTipsForSimChangeCore =  preferences.getBoolean("show_sim_change_tip", false);
                    }

                    // The signal is one-shot: it is cleared in both the host manager and the local
                    // copy before returning true, so the next call returns false until the signal
                    // is set again.
                    if (showTipsForSimChangeCore) {
                        Log.d(TAG, "FROM_SIM_CHANGE_TIP showTipsForSimChange - true");
                        HostManagerInterface.getInstance().setPreferenceBooleanToCe("esim_simchange", "show_sim_change_tip", false);
                        SharedPreferences.Editor editot = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE).edit();
                        editot.putBoolean("show_sim_change_tip", false);
                        editot.apply();
                        showTipsForSimChange = true;
                    }
                    mShow = showTipsForSimChange;
                } else {
                    mShow = false;
                }
                break;

            // getFlag defaults to true here, so the tip shows until setFlag turns it off.
            case HOMESTRUCTURE:
                mShow = getFlag(context, HOMESTRUCTURE);
                break;
            // Always false here; the S1/ADT cue is built by setS1orADT instead.
            case S1ADT:
                break;
            case NETWORK_NOT_AVAILABLE:
                Log.e(TAG, "canShow: FROM_NETWORK_NOT_AVAILABLE_TIP");
                // Eligibility is true only when the tip was not X-dismissed, the eligibility
                // status is true, and the enabled profile id equals the stored
                // check_eligibility_profileid.
                boolean isTipDismissed = getXBtnFlag(context, NETWORK_NOT_AVAILABLE);
                boolean isEsimEligible;
                if(isTipDismissed) {
                    isEsimEligible = false;
                    Log.e(TAG, "canShow: FROM_NETWORK_NOT_AVAILABLE_TIP - getXBtnFlag(context, FROM_NETWORK_NOT_AVAILABLE_TIP)");
                } else {
                    BaseHostManagerInterface baseHostManagerInterfaceForNotAvail = BaseHostManagerInterface.getObject();
                    isEsimEligible = false;
                    if(null != baseHostManagerInterfaceForNotAvail && baseHostManagerInterfaceForNotAvail.IsAvailable()){
                        if (HostManagerInterface.getInstance() != null) {
                            if (HostManagerInterface.getInstance().getPreferenceBooleanFromCe("esim_operator_info", "check_eligibility_status") == true) {
                                isEsimEligible = true;
                            }
                        }
                    }else{
                        SharedPreferences preferences = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE);
                        isEsimEligible =  preferences.getBoolean("check_eligibility_status", false);
                    }

                    // A stored eligibility is valid only for the profile it was checked against. A
                    // missing enabled profile, or a different id, turns it off.
                    if (isEsimEligible) {
                        ProfileInfo profileInfo = eSIMUtil.getEnabledProfileInfo(HostManagerUtils.getCurrentDeviceID(context));
                        String previousProfileId = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "check_eligibility_profileid");
                        if (profileInfo != null) {
                            if (profileInfo.getProfileId().equals(previousProfileId)) {
                                isEsimEligible = true;
                            } else {
                                isEsimEligible = false;
                            }
                        } else {
                            isEsimEligible = false;
                        }
                    }
                }
                // A separate dismissed marker hides the tip while set. Once eligibility lapses,
                // the marker is reset, so a later eligible state shows the tip again. Example:
                // marker true and not eligible gives false and clears the marker; on the next
                // call, if eligible, it gives true.
                String PREFERENCE_FILE = "NETWORK_NOT_AVAILABLE_TIP";
                String PREFERENCE_KEY = "check_eligibility_status_dismissed";
                SharedPreferences dismissPref = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
                boolean isDismissed = dismissPref.getBoolean(PREFERENCE_KEY, false);

                if(isDismissed) {
                    if(!isEsimEligible) {
                        SharedPreferences.Editor editor = dismissPref.edit();
                        editor.putBoolean(PREFERENCE_KEY, false);
                        editor.apply();
                    }
                    mShow = false;
                } else {
                    mShow = isEsimEligible;
                }
                break;
            case SAMSUNG_HEALTH:
                // Shown only while the health app is uninstalled and the tip's flag (default true)
                // is still set.
                boolean canShowSHealthCard = canShowSHealthCard(context);
                boolean sHealthFlag = getFlag(context, SAMSUNG_HEALTH);
                Log.d(TAG, "SHealth flag : " + sHealthFlag + " canShow "
                        + canShowSHealthCard);
                mShow = canShowSHealthCard
                        && sHealthFlag;
                break;
            case SMART_THINGS:
                // All four conditions must hold. The SMART_THINGS flag defaults to false and is
                // set by checkFmmSupported, and the do-not-show-again flag also defaults to false.
                SharedPreferences prefs = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE);
                mShow = getFlag(context, InlineCueUtils.SMART_THINGS)
                        && prefs.getBoolean(SUPPORT_FMM, false)
                        && isFmmSupportedVersion(context)
                        && !getFlag(context, DO_NOT_SHOW_STF_INLINE_CUE_AGAIN);
                break;
        }
        return mShow;
    }

    /**
     * Returns true when no time is stored (null or empty) or when the current time is strictly
     * past it; a null deviceID returns false.
     */
    public  static boolean canCheck(Context context, String deviceID, String preferenceFile) {
        Log.d(TAG, "canCheck");
        boolean isTime = false;
        if (deviceID != null) {
            String nextCheckTime = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE).getString(NEXT_CHECKING_TIME, null);
            isTime = TextUtils.isEmpty(nextCheckTime);
            Log.d(TAG, "pref_1 :" + nextCheckTime);

            if (!isTime) {
                Log.d(TAG, "current time : " + System.currentTimeMillis());
                // The stored string is parsed with Long.valueOf, so it must be a decimal number as
                // written by setNextCheckingTime.
                Log.d(TAG, "pref time : " +  Long.valueOf(nextCheckTime));
                if(System.currentTimeMillis() > Long.valueOf(nextCheckTime)) {
                    isTime = true;
                } else {
                    isTime = false;
                }
            } else {
                Log.d(TAG, "pref time is empty.");
            }

        } else {
            Log.e(TAG, "deviceID is null");
        }
        return isTime;
    }

    /**
     * Stores now plus the period for the tip type. Example: APP_UPDATE with the wearable connected
     * stores now + 14,400,000 ms. Types with a zero period store now, so canCheck turns true again
     * after the next millisecond.
     */
    public static void setNextCheckingTime(Context context, String deviceID, boolean isWearableConnected, String preferenceFile, int tipType) {
       if (deviceID !=  null) {
            long currentTime = System.currentTimeMillis();
            long checkingPeriod = getUpdatePeriod(isWearableConnected, tipType);
            String nextCheckTime = String.valueOf(currentTime + checkingPeriod);
            SharedPreferences prefs = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
            prefs.edit().putString(NEXT_CHECKING_TIME, nextCheckTime).apply();
        } else {
            Log.e(TAG, "deviceID is null");
        }
    }

    /**
     * Returns -1 for a null deviceID or a missing time; the result is negative once the stored
     * time has passed.
     */
    public static long getRemainTime(Context context, String deviceID, String preferenceFile) {
        String nextCheckTime = null;
        long remainTime = -1;

        if (deviceID != null) {
            nextCheckTime = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE).getString(NEXT_CHECKING_TIME, null);
            if (!TextUtils.isEmpty(nextCheckTime)) {
                remainTime = Long.valueOf(nextCheckTime) - System.currentTimeMillis();
            }
        } else {
            Log.d(TAG, "deviceId is null");
        }
        return remainTime;

    }

    /**
     * Clears the whole file, not just NEXT_CHECKING_TIME, so any other keys in it are lost too.
     */
    public static void clearCheckingTime(Context context, String preferenceFile) {
        Log.d(TAG,"clearCheckingTime fileName : "+preferenceFile);
        context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Reads the count from the host manager for the current device, falls back to the encrypted
     * local copy (default "0"), and returns 0 when context is null or canProceed is false.
     */
    public static int getAppsForUpdate(Context context) {
        Log.d(TAG, "getAppsForUpdate, context ["+context+"]");
        final String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        int countApps = DEFAULT_APPS_COUNT;
        if (context != null) {
            if(InlineCueUtils.canProceed(context)){
                String appsResp =  HostManagerInterface.getInstance().getPreferenceWithFilename(deviceID,BNR_HM_SHARED_PREFERENCE,APP_UPDATE_TIP_APPS_COUNT_SHOW);
                // A null or empty remote answer selects the local file. The chosen string goes to
                // Integer.parseInt, so it must be numeric.
                String appsUpdateNumber = appsResp == null || appsResp.equals("") ? FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(BNR_HM_SHARED_PREFERENCE,Context.MODE_PRIVATE).getString(APP_UPDATE_TIP_APPS_COUNT_SHOW, DEFAULT_APPS_COUNT + "") : appsResp;
                countApps = Integer.parseInt(appsUpdateNumber);
            }
        }
        return countApps;
    }

    /**
     * Returns false only when isSamsungDevice is true and the store check fails; on every other
     * device it returns true.
     */
    public static boolean canProceed(Context context){
        Log.d(TAG, "canProceedWithTip, context ["+context+"]");
        boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
        boolean isGalaxyStoreInstalledA = SharedCommonUtils.isGalaxyStoreAvailable(context, 400000000);
        if(isSamsungDevice && !isGalaxyStoreInstalledA){
            return false;
        }
        return true;
    }

    /**
     * Defaults to false when the key has never been written.
     */
    public static boolean getAppUpdateShowFlag(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
        return pref.getBoolean(APP_UPDATE_TIP_SHOW, false);
    }

    /**
     * Uses commit rather than apply, so the write is synchronous and its success is returned. A
     * null deviceId returns false without writing.
     */
    public static boolean setDeviceId(Context context, String deviceId) {
        boolean result = true;
        if (deviceId != null) {
            SharedPreferences prefs = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
            result = prefs.edit().putString(CURRENTLY_CONNECTED_DEVICE, deviceId).commit();
            if (result) {
                Log.d(TAG, "commit success. setDeviceId deviceId :" + deviceId);
            } else {
                result = false;
                Log.d(TAG, "fail. setDeviceId :");
            }
        } else {
            Log.e(TAG, "deviceID is null");
            result = false;
        }
        return result;
    }

    /**
     * The comparison ignores case. With no stored id, equalsIgnoreCase(null) is false, so any
     * non-null id counts as changed; a null deviceId counts as unchanged.
     */
    public static boolean isDeviceChanged(Context context, String deviceId) {
        boolean isChanged = false;
        if (deviceId != null) {
            SharedPreferences prefs = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
            String preDeviceId = prefs.getString(CURRENTLY_CONNECTED_DEVICE, null);
            Log.d(TAG, "commit success. isDeviceChanged pre-deviceId :" + preDeviceId + ", currently-device :" + deviceId);
            isChanged = deviceId.equalsIgnoreCase(preDeviceId) ? false : true;
        } else {
            Log.e(TAG, "deviceID is null");
            isChanged = false;
        }
        return isChanged;
    }

    /**
     * Clears two files with synchronous commits and only logs successes; a failed commit is not
     * reported to the caller.
     */
    public static void clearAppUpdatePref(Context context) {
        boolean result = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE).edit().clear().commit();
        if (result) {
            Log.d(TAG, "commit success.  PM_SHARED_PREFERENCE clear.");
        }

        result = context.getSharedPreferences("updateAppList_tempfile", Context.MODE_PRIVATE).edit().clear().commit();
        if (result) {
            Log.d(TAG, "commit success.  UPDATE_AVAILABLE_APP_LIST_TEMP_FILE clear.");
        }
    }

    /**
     * Example: current 2 and new 5 give true, so the refresh is skipped; current 5 and new 2 give
     * false.
     */
    public static boolean canSkipRefresh(int currentCuePriority, int newCuePriority) {
        Log.d(TAG, "canSkipRefresh - CurrentTipsPriority : " + currentCuePriority + ", comparePriority : " + newCuePriority);
        // Lower priorities rank higher. The shown cue is kept when its priority is lower than or
        // equal to the new one, so an equal priority never triggers a refresh.
        return currentCuePriority <= newCuePriority;
    }

    /**
     * Chooses a file and key per tip code, with TIPS_PREFERENCE as the file for SMART_THINGS and
     * the do-not-show-again flag. A null context writes nothing.
     */
    public static void setFlag(Context context, boolean value, int tipType) {
        SharedPreferences.Editor editor = null;
        String name = TIPS_PREFERENCE;
        String flagName = "";
        switch (tipType) {
            case HOMESTRUCTURE:
                name = HOMESTRUCTURE_TIP;
                flagName = FLAG;
                break;
            case NO_ESIM:
                name = NO_ESIM_TIP;
                flagName = FLAG;
                break;
            case SIM_CHANGE:
                name = SIM_CHANGE_TIP;
                flagName = FLAG;
                break;
            case NETWORK_NOT_AVAILABLE:
                name = NETWORK_NOT_AVAILABLE_TIP;
                flagName = FLAG;
                break;
            case SAMSUNG_HEALTH:
                name = SAMSUNG_HEALTH_TIP;
                flagName = FLAG;
                break;
            case SMART_THINGS:
                // Stored as "SMART_THINGS_FIND_flag" in TIPS_PREFERENCE, so clearPref also resets
                // it to getFlag's default of false.
                flagName = SMART_THINGS_FIND + "_" + FLAG;
                break;
            case DO_NOT_SHOW_STF_INLINE_CUE_AGAIN:
                flagName = DO_NOT_SHOW_STF_INLINE_CUE_AGAIN_FLAG;
                break;
            default:
                name = "";
                break;
        }
        if(context != null) {
            editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
            editor.putBoolean(flagName, value);
            editor.apply();
        }
    }

    /**
     * Mirrors setFlag's file and key choice. The defaults are true for HOMESTRUCTURE, NO_ESIM,
     * SIM_CHANGE and SAMSUNG_HEALTH (shown until turned off) and false for SMART_THINGS and the
     * do-not-show-again flag (hidden until turned on). Unlike setFlag, it does not check context
     * for null.
     */
    public static boolean getFlag(Context context, int tipType) {
        String name = TIPS_PREFERENCE;
        String flagName = "";
        boolean value = true;
        switch (tipType) {
            case HOMESTRUCTURE:
                name = HOMESTRUCTURE_TIP;
                flagName = FLAG;
                value = true;
                break;
            case NO_ESIM:
                name = NO_ESIM_TIP;
                flagName = FLAG;
                value = true;
                break;
            case SIM_CHANGE:
                name = SIM_CHANGE_TIP;
                flagName = FLAG;
                value = true;
                break;
            case SAMSUNG_HEALTH:
                name = SAMSUNG_HEALTH_TIP;
                flagName = FLAG;
                value = true;
                break;
            case SMART_THINGS:
                flagName = SMART_THINGS_FIND + "_" + FLAG;
                value = false;
                break;
            case DO_NOT_SHOW_STF_INLINE_CUE_AGAIN:
                flagName = DO_NOT_SHOW_STF_INLINE_CUE_AGAIN_FLAG;
                value = false;
                break;
            default:
                name = "";
                break;
        }
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return pref.getBoolean(flagName, value);
    }

    /**
     * Only NO_ESIM and NETWORK_NOT_AVAILABLE have a close-button key, stored as "xflag" beside the
     * tip's own flag; initInlineCue resets the NO_ESIM one to false.
     */
    public static void setXBtnFlag(Context context, boolean value, int tipsType) {
        String name = "";
        String flagName = XBTNFLAG;
        switch (tipsType) {
            case NO_ESIM:
                name = NO_ESIM_TIP;
                break;
            case NETWORK_NOT_AVAILABLE:
                name = NETWORK_NOT_AVAILABLE_TIP;
                break;
            default:
                flagName = "";
                break;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putBoolean(flagName, value);
        editor.apply();
    }

    /**
     * Defaults to false, meaning not dismissed, when nothing has been stored.
     */
    public static boolean getXBtnFlag(Context context, int tipsType) {
        String name = "";
        String flagName = XBTNFLAG;
        switch (tipsType) {
            case NO_ESIM:
                name = NO_ESIM_TIP;
                break;
            case NETWORK_NOT_AVAILABLE:
                name = NETWORK_NOT_AVAILABLE_TIP;
                break;
            default:
                flagName = "";
                break;
        }
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return pref.getBoolean(flagName, false);
    }

    /**
     * True only when the current wearable reports one of the five listed sales codes; a missing
     * host manager instance or a missing DeviceInfo gives false.
     */
    public static boolean isUSAGearSalesCode(Context context) {
        String mSalesCode = null;
        boolean isUSASalesCode = false;
        if (HostManagerInterface.getInstance() != null) {
            final String deviceId = HostManagerUtils.getCurrentDeviceID(context);
            DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceId);
            if (deviceInfo != null) {
                mSalesCode = deviceInfo.getSalesCode();
                Log.d(TAG, "isUSAGearSalesCode()::mSalesCode=" + mSalesCode);
            } else {
                Log.e(TAG, "isUSAGearSalesCode()::deviceInfo is null");
            }

            if ("ATT".equals(mSalesCode) || "TMB".equals(mSalesCode) || "VZW".equals(mSalesCode) || "XAR".equals(mSalesCode) || "XAC".equals(mSalesCode)) {
                isUSASalesCode = true;
            }
        }
        return isUSASalesCode;
    }

    /**
     * The key carries the model-name prefix from makePrefValueName, so each model tracks first
     * sync separately; the default true means a model not seen before counts as a first sync.
     */
    public static boolean isFirstSync(Context context) {
        Log.d(TAG, "isFirstSync : "
                + context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE).getBoolean(makePrefValueName(context, "is_first_sync"), true));
        return context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE).getBoolean(makePrefValueName(context, "is_first_sync"), true);
    }

    /**
     * Must use the same makePrefValueName key as isFirstSync, or the two would read and write
     * different entries.
     */
    public static void setFirstSync(Context context, boolean isFirstSync) {
        Log.d(TAG, "setFirstSync - " + isFirstSync);

        final SharedPreferences.Editor editor = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(makePrefValueName(context,"is_first_sync"), isFirstSync);
        editor.apply();
    }

    /**
     * Returns model name + "_" + values, for example "M_is_first_sync" for model M. If every
     * lookup fails, modelName stays null and string concatenation yields "null_is_first_sync".
     */
    public static String makePrefValueName(Context context, String values) {
        String deviceid = HostManagerUtils.getCurrentDeviceID(context);
        String modelName = HostManagerUtils.getGearModelName(deviceid);

        if(TextUtils.isEmpty(modelName) || modelName == null) {
            Log.d(TAG, "makePrefValueName : " + values);
            // When the host manager has no model name, the encrypted wearable-info file supplies
            // MODELNAME.
            SharedPreferences wearableInfoPref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
            if (wearableInfoPref != null) {
                modelName = wearableInfoPref.getString("MODELNAME", null);
            }
            Log.d(TAG, "modelName is null. makePrefValueName : " + modelName + "_" + values);

            // While Bluetooth is connected, a last-known "gearModelName" in TIPS_PREFERENCE that
            // differs from the lookup takes precedence.
            if(HostManagerUtils.isBTConnected(context)) {
                String lastKnownModelName = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE).getString("gearModelName", null);
                if(lastKnownModelName != null && !lastKnownModelName.equals(modelName)) {
                    modelName = lastKnownModelName;
                    Log.d(TAG, "modelName is different. makePrefValueName : " + modelName + "_" + values);
                }
            }
        } else {
            Log.d(TAG, "makePrefValueName : " + modelName + "_" + values);
        }
        return modelName + "_" + values;
    }

    /**
     * Example periods: APP_UPDATE is 14,400,000 ms (4 h) when connected, otherwise 7,200,000 ms;
     * S1ADT is 172,800,000 ms (2 days), which still fits in int arithmetic. Every other type
     * returns 0.
     */
    private static long getUpdatePeriod(boolean isWearableChecked, int tipsType) {
        long time = 0;
        switch (tipsType) {
            case APP_UPDATE:
                if (isWearableChecked) {
                    time =  4 * 60 * 60 * 1000;
                } else {
                    time = 2 * 60 * 60 * 1000;
                }
                break;
            case S1ADT:
                time = 2 * 24 * 60 * 60 * 1000;
                break;
            default:
                time = 0;
                break;
        }
        return time;
    }

    /**
     * Throttled by canCheck on the S1_OR_ADT_TIPS file. Returns null when not due, when the
     * service setting is "1" or "3", when the tips setting is "off" or missing, or when "show_s1"
     * is set without the package installed.
     */
    public static InlineCueInterface setS1orADT(InlineCueView inlineCueView, Context context) {
        InlineCue inlineCue = null;
        boolean is_install_S1 = false;
        Log.d(TAG, "setS1orADTTips");

        String deviceID = HostManagerUtils.getCurrentDeviceID(context);

        if(canCheck(context, deviceID, S1_OR_ADT_TIPS)) {

            try {
                // Presence of the package decides is_install_S1; when it is absent, the service
                // setting is reset to "0" before being read below.
                context.getPackageManager().getApplicationInfo(PACKAGE_NAME_S1_SOLUTION, PackageManager.GET_META_DATA);
                is_install_S1 = true;
            } catch (PackageManager.NameNotFoundException e) {
                is_install_S1 = false;
                Log.d(TAG, "Cannot find a package name " + PACKAGE_NAME_S1_SOLUTION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.putString(context, "sos_s1_service_available", "0");
                } else {
                    android.provider.Settings.System.putString(context.getContentResolver(), "sos_s1_service_available", "0");
                }
            }
            Log.d(TAG, "install_S1 :: " + is_install_S1);

            String mS1service = "0";
            // On M and later the host manager's Settings provider is used with explicit defaults.
            // The platform Settings.System.getString returns null for a missing key, hence the
            // null check that follows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mS1service =  Settings.System.getString(context, "sos_s1_service_available", "0");
            } else {
                mS1service =  android.provider.Settings.System.getString(context.getContentResolver(), "sos_s1_service_available");
            }
            if(mS1service == null) {
                mS1service = "0";
            }
            Log.d(TAG, "mS1service :: " + mS1service);

            if (!mS1service.equalsIgnoreCase("1") && !mS1service.equalsIgnoreCase("3")) {

                String show_sos_tips = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    show_sos_tips =  Settings.System.getString(context, "show_sos_solution_tips_pref", "off");
                } else {
                    show_sos_tips =  android.provider.Settings.System.getString(context.getContentResolver(), "show_sos_solution_tips_pref");
                }
                Log.d(TAG, "show_sos_tips :: " + show_sos_tips);

                if(show_sos_tips == null) {
                    show_sos_tips = "off";
                }

                if (!show_sos_tips.equalsIgnoreCase("off")) {
                    Log.d(TAG, "SHOW TIPS");

                    // "show_s1" also requires the package to be installed, while "show_adt" does
                    // not.
                    if (show_sos_tips.equalsIgnoreCase("show_s1") && is_install_S1) {
                        Log.d(TAG, "set show_s1");
                        // show S1 tips in here
                        inlineCue = new S1InstallInlineCue(inlineCueView);
                    } else if (show_sos_tips.equalsIgnoreCase("show_adt")) {
                        Log.d(TAG, "set show_adt");
                        // show ADT tips in here
                        inlineCue = new ADTInstallInlineCue(inlineCueView);
                    }
                }
            }
        } else {
            // Not yet due: no cue is built, so the method returns null.
            getRemainTime(context, deviceID, S1_OR_ADT_TIPS);
        }
        return inlineCue;
    }

    /**
     * Resets per-device tip state. setFirstSync must run after clearPref, because both touch
     * TIPS_PREFERENCE and the first-sync value would otherwise be wiped.
     */
    public static void initInlineCue(Context context, String deviceID) {
        // FOTA
        HostManagerUtils.setPref(deviceID, "gear_fota_recommendation_tip_show", false);
       // APPS
        clearCheckingTime(context, "pmsharedprefernece");
        // clearCheckingTime has already emptied "pmsharedprefernece"; this also clears the
        // temporary update list file.
        clearAppUpdatePref(context);
        // NOESIM
        setFlag(context, true, NO_ESIM);
        setXBtnFlag(context, false, NO_ESIM);
        // SIMCHANGE
        setFlag(context, true, SIM_CHANGE);
        // SAMSUNG HEALTH
        setFlag(context, true, SAMSUNG_HEALTH);
        // clear preference
        clearPref(context);
        setFirstSync(context, true);
    }

    /**
     * On a device where isSamsungDevice is true, the account library decides. Elsewhere the host
     * manager's per-device "login_condition" is read, or the local copy in TIPS_PREFERENCE when it
     * is unavailable, defaulting to false.
     */
    public static boolean isSignedIn(Context context) {
        boolean isSingedIn = false;
        if(SharedCommonUtils.isSamsungDevice()) {
            isSingedIn = SamsungAccountUtils.isSignedIn(context);
        } else {
            String PREFERENCE_FILE = "scs_pref_HM";
            String PREFERENCE_KEY = "login_condition";
            BaseHostManagerInterface baseHostManagerInterface = BaseHostManagerInterface.getObject();
            if(null != baseHostManagerInterface && baseHostManagerInterface.IsAvailable()){
                if(HostManagerInterface.getInstance() != null){
                    final String deviceId = HostManagerUtils.getCurrentDeviceID(context);
                    isSingedIn = HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceId,PREFERENCE_FILE,PREFERENCE_KEY);
                } else{
                    isSingedIn = false;
                }
            }else {
                SharedPreferences preferences = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE);
                isSingedIn = preferences.getBoolean(PREFERENCE_KEY, false);
            }
        }
        return isSingedIn;
    }

    public static boolean isSupportBezel(Context context) {
        boolean result = false;

        String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        // When the connected Bluetooth name is null, the name recorded for the device while
        // disconnected is used instead.
        String bt_name = HostManagerUtils.getBTName(context);
        if(bt_name == null) {
            bt_name = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceID);
        }

        // These models are treated as bezel-capable without a feature lookup
        if("Gear S2".equals(bt_name) || "Gear Sport".equals(bt_name) ||
                "Gear S3".equals(bt_name) || "Galaxy Watch".equals(bt_name)) {
            result = true;
        } else {
            // Any other name is decided by the wearable's "support.rotate.bezel" feature.
            result = Utilities.isSupportFeatureWearable(deviceID, "support.rotate.bezel");
            Log.d(TAG, "isSupportBezel() - result : " + result);
        }

        return result;
    }

    public static void clearPref(Context context) {
        context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Returns an empty string when nothing has been stored.
     */
    public static String getLastConnectedDeviceId(Context context) {
        String pref = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE).getString("lastDeviceId", "");
        Log.d(TAG, "getLastConnectedDeviceId : " + pref);

        return pref;
    }

    /**
     * True only when the package status is UNINSTALLED; every other status returns false.
     */
    public static boolean canShowSHealthCard(Context context) {
        boolean isShealthInstalled;
        boolean showHealthTip = false;
        FunctionUtil.ShealthPackageStatus status = FunctionUtil.getShealthPackageStatus(context);
        Log.d(TAG, "Shealth status : " + status);
        if (status == FunctionUtil.ShealthPackageStatus.UNINSTALLED) {
            isShealthInstalled = false;
        } else {
            isShealthInstalled = true;
        }

        if (!isShealthInstalled) {
            Log.d(TAG, "Shealth app is not installed, need to show Tip");
            showHealthTip = true;
        }
        return showHealthTip;
    }

    /**
     * Round-trips the receiver through a Parcel, so the object placed in the intent is a plain
     * framework ResultReceiver built by CREATOR rather than the anonymous subclass. The receiving
     * process can therefore unmarshal it, and results still reach the original through its binder.
     * The Parcel is recycled in finally even if unmarshalling throws.
     */
    public static ResultReceiver toResultReceiverParcelable(ResultReceiver resultReceiver) {
        Parcel parcelForm = Parcel.obtain();
        try {
            resultReceiver.writeToParcel(parcelForm, 0);
            parcelForm.setDataPosition(0);
            return ResultReceiver.CREATOR.createFromParcel(parcelForm);
        } finally {
            parcelForm.recycle();
        }
    }

    /**
     * Returns false for a null context, a null PackageManager, or a missing package; otherwise it
     * compares versionCode with the threshold.
     */
    public static boolean isFmmSupportedVersion(Context context) {
        if (context == null) {
            Log.d(TAG, "isFmmSupportedVersion, context is null");
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }

        boolean isSupported = false;
        try {
            int versionCode = packageManager.getPackageInfo(InlineCueUtils.SMART_THINGS_PACKAGENAME, PackageManager.GET_META_DATA).versionCode;
            Log.d(TAG, "isFmmSupportedVersion, versionCode [" + versionCode + "]");
            if (versionCode >= FMM_SUPPORT_API_AVAILABLE_VERSION) {
                isSupported = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isSupported;
    }

    /**
     * On a supported device, asks the SMART_THINGS service to check the target id and stores its
     * boolean reply as the SMART_THINGS flag when the reply arrives. Otherwise it stores false
     * immediately, so canShow(SMART_THINGS) stays false.
     */
    public static void checkFmmSupported(final Context context, String deviceId){
        if(SharedCommonUtils.isSamsungDevice() && isFmmSupportedVersion(context)){
            Intent intent = new Intent();
            intent.setClassName(SMART_THINGS_PACKAGENAME, FME_SERVICE_COMPONENT_NAME);
            intent.putExtra("launch_type", "SERVICE_CHECK");
            intent.putExtra("target_service", "FME");
            intent.putExtra("target_id", "SNID:" + deviceId );
            Log.d(TAG, "intent : " + intent.toString());

            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, and onReceiveResult runs on that thread.
            intent.putExtra("receiver", toResultReceiverParcelable(new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    // Boolean.parseBoolean gives true only for "true" in any letter case. A
                    // missing or empty response leaves the stored flag unchanged.
                    if(resultData != null && !TextUtils.isEmpty(resultData.getString("result_response"))){
                        try {
                            setFlag(context, Boolean.parseBoolean(resultData.getString("result_response")), SMART_THINGS);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        Log.d(TAG, "onReceiveResult() : resultCode=" + resultCode + ", resultData=" + resultData + ", result=" + resultData.getString("result_response"));
                    }
                }
            }));
            try {
                // A failure to start the service is only logged, which leaves the SMART_THINGS
                // flag at its previous value.
                context.startService(intent);
            } catch(Exception e){
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "not supported Fmm.");
            setFlag(context, false, SMART_THINGS);
        }
    }
}
