/*
 * Decides which tips the settings screen shows, and keeps the state those decisions read and
 * write. createTips asks TipsFactory for one tip per priority slot and links the non-null ones
 * into a chain. canShow and setS1orADTTips then gate each tip on device, eSIM, account and package
 * state. When the host manager is reachable they read its values, and some of them are cached in
 * local preference files for later offline reads. Per-file "next checking time" strings throttle
 * repeated checks, and initTips wipes and reseeds this state. Update listeners sit in a static
 * list and are notified on the main looper.
 */
package com.samsung.android.gearoplugin.activity.tips.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.ui.ADTInstallTip;
import com.samsung.android.gearoplugin.activity.tips.ui.S1InstallTip;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.pm.appupdatecheck.UpdateCheckListener;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;

public class TipsSetting {

    private static final String TAG = "PM:" + TipsSetting.class.getSimpleName();

    //When it adds a new tip, it should add priority and change "TIPS_SIZE"
    public static final int TIPS_PRIORITY_1 = 0;
    public static final int TIPS_PRIORITY_2 = 1;
    public static final int TIPS_PRIORITY_3 = 2;
    public static final int TIPS_PRIORITY_4 = 3;
    public static final int TIPS_PRIORITY_5 = 4;
    public static final int TIPS_PRIORITY_6 = 5;
    public static final int TIPS_PRIORITY_7 = 6;
    public static final int TIPS_PRIORITY_8 = 7;
    public static final int TIPS_PRIORITY_9 = 8;
    public static final int TIPS_PRIORITY_10 = 9;
    public static final int TIPS_PRIORITY_11 = 10;
    public static final int TIPS_PRIORITY_12 = 11;

    /**
     * Loop bound in createTips, so slots 0 through 11 are requested from TipsFactory; a priority
     * constant at or above this value is never asked for.
     */
    public static final int TIPS_SIZE = 12;

    /**
     * Section ids shared by canShow, setFlag/getFlag, setXBtnFlag/getXBtnFlag and getUpdatePeriod;
     * each method maps only a subset of them and treats the rest as its default case.
     */
    public static final int FROM_APPUPDATE_TIP = 1;
    public static final int FROM_S1ADT_TIP = 2;
    public static final int FROM_HOMESTRUCTURE_TIP = 3;
    public static final int FROM_NO_ESIM_TIP = 4;
    public static final int FROM_SIM_CHANGE_TIP = 5;
    public static final int FROM_NETWORK_NOT_AVAILABLE_TIP = 6;
    public static final int FROM_SAMSUNG_HEALTH_TIP = 7;

    private static final String PACKAGE_NAME_S1_SOLUTION = "kr.co.s1.safeservice.gearmobile.alarm";

    private static final String CURRENTLY_CONNECTED_DEVICE = "connectedDevice";

    /**
     * These names are preference file names, one per tip, holding that tip's flag, X-button flag
     * and cached values.
     */
    public static final String NETWORK_NOT_AVAILABLE_TIP = "NETWORK_NOT_AVAILABLE_TIP";
    public static final String NO_ESIM_TIP = "NOESIM_TIP";
    public static final String HOMESTRUCTURE_TIP = "HOME_STRUCTURE_TIP";
    public static final String SAMSUNG_HEALTH_TIP = "SAMSUNG_HEALTH_TIP";
    private static final String SIM_CHANGE_TIP = "SIMCHANGE_TIP";

    public static final String APP_UPDATE_TIP_SHOW = "app_update_tip_show";
    public static final String APP_UPDATE_TIP_APPS_COUNT_SHOW = "app_update_tip_app_count_show";
    public static final String APP_UPDATE_APP_NAME = "app_update_app_name";
    public static final String UPDATE_BADGE_FLAG = "update_badge_flag";

    public static final String BNR_HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";

    public static final String IS_FIRST_SYNC = "is_first_sync";
    public static final String SUPPORT_BEZEL = "support_bezel";
    public static final String S1_OR_ADT_TIPS = "S1_OR_ADT_TIPS";

    private static final int DEFAUL_APPS_COUNT = 0;
    /**
     * Keys inside each tip's preference file: NEXT_CHECKING_TIME holds an epoch-millis value as a
     * decimal string, FLAG holds the tip-enabled flag and XBTNFLAG holds the dismissed-by-X flag.
     */
    private static final String NEXT_CHECKING_TIME = "NextTime";
    private static final String FLAG = "flag";
    private static final String XBTNFLAG = "xflag";
    /**
     * Process-wide listener list shared by every caller; it is a plain ArrayList, so adding,
     * removing and the main-thread notification loop are not synchronized with each other.
     */
    private static ArrayList<UpdateCheckListener> mUpdateCheckListeners = new ArrayList<>();

    public static final String TIPS_PREFERENCE = "tips_preference";

    /**
     * Builds a chain of responsibility in priority order and returns its head. Example: if the
     * factory returns tips only for slots 0, 3 and 7, the links are 0→3→7 and the slot-0 tip is
     * returned. Slots that yield null are skipped, so the chain never has gaps.
     */
    public static TipInterface createTips(Context context, TipView tipView) {
        ArrayList<TipInterface> tips = new ArrayList<>();
        for (int tipCount = 0; tipCount < TIPS_SIZE; tipCount++) {
            TipInterface tip = TipsFactory.getTips(tipView, context, tipCount);
            if (tip != null) {
                tips.add(tip);
            }
        }
        // Each tip except the last gets setNext; the last keeps whatever next value it already
        // had.
        for (int tipCount = 0; tipCount < tips.size(); tipCount++) {
            if (tipCount != tips.size() - 1) {
                tips.get(tipCount).setNext(tips.get(tipCount + 1));
            }
        }
        // With no tip from any slot, null is returned, so callers must handle an empty chain.
        if (tips.size() >= 1) {
            return tips.get(0);
        }
        return null;
    }

    /**
     * Priorities are compared as plain ints, where a smaller number means a higher priority.
     * Example: previous 2 and new 5 gives true, so the refresh is skipped; previous 5 and new 2
     * gives false. Equal priorities also skip.
     */
    public static boolean canSkipRefresh(int previousTipPriority, int tipPriority) {
        Log.d(TAG, "canSkipRefresh - CurrentTipsPriority : " + previousTipPriority + ", comparePriority : " + tipPriority);
        return (previousTipPriority <= tipPriority);
    }

    /**
     * Returns whether the tip with the given section id may be shown. The app-update id and
     * unknown ids leave the result false. Some branches also write preferences, so this is not a
     * pure query. In particular, the SIM-change branch consumes its trigger.
     */
    public static boolean canShow(Context context, int fromWhere) {
        boolean result = false;

        switch (fromWhere) {
            case FROM_APPUPDATE_TIP:
                break;
            case FROM_HOMESTRUCTURE_TIP:
                result = getFlag(context, FROM_HOMESTRUCTURE_TIP);
                break;
            case FROM_NO_ESIM_TIP:
                // When the host manager is available, the live eSIM capability is queried and
                // cached in the NO_ESIM_TIP file. Otherwise the cached value is used, and it is
                // false if nothing was ever cached.
                String deviceId = HostManagerUtils.getCurrentDeviceID(context);
                boolean isSupportESIM2Activation;
                if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
                    isSupportESIM2Activation = eSIMUtil.isSupportESIM2Activation(deviceId);
                    android.content.SharedPreferences.Editor editor =
                            context.getSharedPreferences(NO_ESIM_TIP, Context.MODE_PRIVATE).edit();
                    editor.putBoolean("isSupportESIM2Activation", isSupportESIM2Activation);
                    editor.apply();
                } else {
                    isSupportESIM2Activation = context.getSharedPreferences(NO_ESIM_TIP, Context.MODE_PRIVATE).getBoolean("isSupportESIM2Activation", false);
                }
                if (isSupportESIM2Activation) {
                    android.util.Log.e(TAG, "canShow: FROM_NO_ESIM_TIP - eSIMUtil.isSupportESIM2Activation(deviceId)");
                    SharedPreferences pref = context.getSharedPreferences(NO_ESIM_TIP, Context.MODE_PRIVATE);
                    // A tip closed with its X button stays hidden. This path returns directly, so
                    // the PMlogging call at the end of the method is skipped.
                    if (getXBtnFlag(context, FROM_NO_ESIM_TIP)) {
                        android.util.Log.e(TAG, "canShow: FROM_NO_ESIM_TIP - getXBtnFlag(context, FROM_NO_ESIM_TIP)");
                        return false;
                    }
                    // FLAG defaults to true, so the tip is enabled until setFlag stores false. The
                    // tip then shows only when the device reports zero (or fewer) eSIM profiles.
                    boolean flag = pref.getBoolean(FLAG, true);
                    if (flag) {
                        if (eSIMUtil.getESIMProfileCount(deviceId) <= 0) {
                            result = true;
                        }
                        android.util.Log.e(TAG, "canShow: FROM_NO_ESIM_TIP - pref.getBoolean(FLAG, true)");
                    } else {
                        android.util.Log.e(TAG, "canShow: FROM_NO_ESIM_TIP - else inner");
                    }
                } else {
                    android.util.Log.e(TAG, "canShow: FROM_NO_ESIM_TIP - else outer");
                }
                break;
            case FROM_SIM_CHANGE_TIP:
                String deviceIdForSim = HostManagerUtils.getCurrentDeviceID(context);
                boolean isSupportESIM2ActivationForSim;
                // The capability is cached in the NO_ESIM_TIP file, not the SIM_CHANGE_TIP file,
                // so both eSIM tips share one cached value.
                if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
                    isSupportESIM2ActivationForSim = eSIMUtil.isSupportESIM2Activation(deviceIdForSim);
                    android.content.SharedPreferences.Editor editor =
                            context.getSharedPreferences(NO_ESIM_TIP, Context.MODE_PRIVATE).edit();
                    editor.putBoolean("isSupportESIM2Activation", isSupportESIM2ActivationForSim);
                    editor.apply();
                } else {
                    isSupportESIM2ActivationForSim = context.getSharedPreferences(NO_ESIM_TIP, Context.MODE_PRIVATE).getBoolean("isSupportESIM2Activation", false);
                }
                if (isSupportESIM2ActivationForSim) {
                    Log.d(TAG, "FROM_SIM_CHANGE_TIP isSupportESIM2Activation - true");
                    boolean showTipForSimChange;
                    // The trigger comes from the host manager's "esim_simchange" values when it is
                    // available. Otherwise it comes from the local TIPS_PREFERENCE copy, which
                    // defaults to false.
                    if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
                        showTipForSimChange = HostManagerInterface.getInstance().getPreferenceBooleanFromCe("esim_simchange", "show_sim_change_tip");
                    } else {
                        showTipForSimChange = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE).getBoolean("show_sim_change_tip", false);
                    }
                    // This works as a one-shot trigger. Once it reads true, it is reset to false
                    // in both the host manager and the local copy before true is returned, so a
                    // second canShow call for this tip returns false until the trigger is set
                    // again.
                    if (showTipForSimChange) {
                        Log.d(TAG, "FROM_SIM_CHANGE_TIP showTipsForSimChange - true");
                        HostManagerInterface.getInstance().setPreferenceBooleanToCe("esim_simchange", "show_sim_change_tip", false);
                        android.content.SharedPreferences.Editor editor = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE).edit();
                        editor.putBoolean("show_sim_change_tip", false);
                        editor.apply();

                        result = true;
                    }
                }

                break;
            case FROM_NETWORK_NOT_AVAILABLE_TIP:
                android.util.Log.e(TAG, "canShow: FROM_NETWORK_NOT_AVAILABLE_TIP");
                boolean canShowEsimBanner;
                // The X-button dismissal wins over everything else. Otherwise the eligibility
                // status is read from the host manager, or from TIPS_PREFERENCE when the host
                // manager is unavailable, with false as the default.
                if (getXBtnFlag(context, FROM_NETWORK_NOT_AVAILABLE_TIP)) {
                    android.util.Log.e(TAG, "canShow: FROM_NETWORK_NOT_AVAILABLE_TIP - getXBtnFlag(context, FROM_NETWORK_NOT_AVAILABLE_TIP)");

                    canShowEsimBanner = false;
                } else {
                    if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
                        canShowEsimBanner = HostManagerInterface.getInstance() != null ?
                                HostManagerInterface.getInstance().getPreferenceBooleanFromCe("esim_operator_info", "check_eligibility_status") : false;
                    } else {
                        SharedPreferences esimOperatorPref = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE);
                        canShowEsimBanner = esimOperatorPref.getBoolean("check_eligibility_status", false);
                    }

                    // Eligibility counts only when the currently enabled eSIM profile is the one
                    // whose eligibility was checked. A missing profile, or a different profile id,
                    // turns the banner off.
                    if (canShowEsimBanner) {
                        ProfileInfo profileInfo = eSIMUtil.getEnabledProfileInfo(HostManagerUtils.getCurrentDeviceID(context));
                        String checkedProfileId = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info",
                                "check_eligibility_profileid");
                        if (profileInfo != null && profileInfo.getProfileId().equals(checkedProfileId)) {
                            canShowEsimBanner = true;
                        } else {
                            canShowEsimBanner = false;
                        }
                    }
                }

                // A stored "dismissed" mark suppresses the banner. The mark is cleared once the
                // banner condition becomes false, so a later eligibility for a profile can show
                // the banner again. While the condition stays true, the mark is kept and the
                // banner stays hidden.
                SharedPreferences tipPref = context.getSharedPreferences(NETWORK_NOT_AVAILABLE_TIP, Context.MODE_PRIVATE);
                if (tipPref.getBoolean("check_eligibility_status_dismissed", false)) {
                    if (!canShowEsimBanner) {
                        android.content.SharedPreferences.Editor editor = tipPref.edit();
                        editor.putBoolean("check_eligibility_status_dismissed", false);
                        editor.apply();
                    }
                    canShowEsimBanner = false;
                }
                result = canShowEsimBanner;
                break;
            case FROM_SAMSUNG_HEALTH_TIP:
                boolean flag;
                // The health tip needs both conditions: canShowShealthCard reports the app
                // uninstalled, and the tip's FLAG is still at its default of true or was set true.
                boolean canShow = canShowShealthCard(context);
                flag = getFlag(context, FROM_SAMSUNG_HEALTH_TIP);
                Log.d(TAG, "SHealth flag : " + flag + " canShow " + canShow);
                if (canShow && flag) {
                    result = true;
                }
                break;
            default:
                break;
        }
        HostManagerInterface.getInstance().PMlogging(TAG, "canShow, res [" + result +
                "], fromWhere [" + fromWhere + "]");
        return result;
    }

    /**
     * Returns true when a check is due. A missing or empty time counts as due. Otherwise it is due
     * once the current time is past the stored epoch millis. Example: stored "15400000" with the
     * clock at 15,000,000 gives false, and at 15,400,001 gives true. A null deviceId gives false.
     * A stored value that is not a number makes Long.valueOf throw NumberFormatException.
     */
    public static boolean canCheckTips(Context context, String deviceId, String fileName) {
        boolean result = false;
        Log.d(TAG, "canCheckTips");
        if (deviceId != null) {
            final SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            String time = prefs.getString(NEXT_CHECKING_TIME, null);
            result = TextUtils.isEmpty(time);
            Log.d(TAG, "pref_1 :" + time);
            if (!result) {
                Log.d(TAG, "current time : " + System.currentTimeMillis());
                Log.d(TAG, "pref time : " + Long.valueOf(time));
                if (System.currentTimeMillis() > Long.valueOf(time)) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                Log.d(TAG, "pref time is empty.");
                result = true;
            }
        } else {
            Log.e(TAG, "deviceID is null");
        }

        HostManagerInterface.getInstance().PMlogging(TAG, "canCheckTips, res [" + result +
                "], fileName [" + fileName + "]");
        return result;
    }

    /**
     * Stores now plus the section's period as the next due time in the given file. A null deviceId
     * writes nothing. The logged time calls currentTimeMillis again, so it can differ slightly
     * from the value that was stored.
     */
    public static void changeCheckingTime(Context context, String deviceId, boolean isMainTip,
            String fileName, int section) {
        if (deviceId != null) {
            final SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            pref.edit().putString(NEXT_CHECKING_TIME,
                    String.valueOf(System.currentTimeMillis() + getUpdatePeriod(isMainTip, section))).apply();
        } else {
            Log.e(TAG, "deviceID is null");
        }

        HostManagerInterface.getInstance().PMlogging(TAG, "changeCheckingTime, time [" +
                String.valueOf(System.currentTimeMillis() + getUpdatePeriod(isMainTip, section)) +
                "], fileName [" + fileName + "]");
    }

    /**
     * Returns milliseconds until the next check. The value is negative once the check is overdue,
     * and -1 when deviceId is null or no time is stored. Example: stored 15,400,000 with the clock
     * at 15,000,000 gives 400,000. A stored value of now minus 1 also yields -1, so -1 is not a
     * reliable "unset" marker.
     */
    public static long getRemainTime(Context context, String deviceId, String fileName) {
        long nextTime = -1;
        if (deviceId != null) {
            final SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            String time = pref.getString(NEXT_CHECKING_TIME, null);
            if (!TextUtils.isEmpty(time)) {
                nextTime = Long.valueOf(time) - System.currentTimeMillis();
            }
        } else {
            Log.d(TAG, "deviceId is null");
        }

        HostManagerInterface.getInstance().PMlogging(TAG, "getRemainTime, remainTime [" + nextTime +
                "], fileName [" + fileName + "]");
        return nextTime;
    }

    /**
     * Returns the throttle period in milliseconds. For app updates it is 4 h (14,400,000) for the
     * main tip and 2 h (7,200,000) otherwise. For FROM_S1ADT_TIP it is 2 days (172,800,000), which
     * still fits in an int. Every other section gets 0, so its check is due again right after it
     * is stored.
     */
    private static long getUpdatePeriod(boolean isMainTip, int section) {
        long updatePeriod = 0;
        switch (section) {
            case FROM_APPUPDATE_TIP:
                updatePeriod = isMainTip ? 4 * 60 * 60 * 1000 : 2 * 60 * 60 * 1000;
                break;

            case FROM_S1ADT_TIP:
                updatePeriod = 2 * 24 * 60 * 60 * 1000;
                break;

            default:
                break;
        }

        return updatePeriod;
    }

    /**
     * Clears the whole named file, not just the next-checking time, so any other keys stored in
     * that file are lost too.
     */
    public static void clearCheckingTime(Context context, String fileName) {
        Log.d(TAG, "clearCheckingTime fileName : " + fileName);
        final SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        pref.edit().clear().apply();
    }

    /**
     * Returns false only when SharedCommonUtils.isSamsungDevice() is true and
     * isAvailableSamsungAppsVersion rejects the given version threshold. On other devices the
     * result is always true.
     */
    public static boolean canProceedWithTip(Context context) {
        Log.d(TAG, "canProceedWithTip, context [" + context + "]");
        int Exynos7570version = 400000000;
        boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
        boolean result =  true;

        if (!HostManagerUtils.isAvailableSamsungAppsVersion(context, Exynos7570version) && isSamsungDevice) {
            result = false;
        }

        HostManagerInterface.getInstance().logging(TAG, "canProceedWithTip, res [" + result + "]");
        return result;
    }
    /**
     * Returns 0 when context is null or canProceedWithTip fails. Otherwise the count comes from
     * the host manager's per-device BNR_HM_SHARED_PREFERENCE value. If that value is null or
     * empty, it comes from the local encrypted copy, which defaults to "0". Integer.parseInt
     * throws on a value that is not a number.
     */
    public static int getAppsForUpdate(Context context) {
        Log.d(TAG, "getAppsForUpdate, context [" + context + "]");
        String currentDeviceID = HostManagerUtils.getCurrentDeviceID(context);
        int result = DEFAUL_APPS_COUNT;
        if (context != null && canProceedWithTip(context)) {
            String updatesAppsCount = HostManagerInterface.getInstance().getPreferenceWithFilename(currentDeviceID,
                    BNR_HM_SHARED_PREFERENCE, APP_UPDATE_TIP_APPS_COUNT_SHOW);
            SharedPreferences pref = null;
            if (updatesAppsCount == null || updatesAppsCount.equals("")) {
                pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference",
                        Context.MODE_PRIVATE);
                updatesAppsCount =
                        pref.getString(APP_UPDATE_TIP_APPS_COUNT_SHOW, String.valueOf(DEFAUL_APPS_COUNT));
            }
            result = Integer.parseInt(updatesAppsCount);
        }

        HostManagerInterface.getInstance().PMlogging(TAG, "getAppsForUpdate, res [" + result + "]");
        return result;
    }

    /**
     * Both flags are read from the "pmsharedprefernece" file with false as the default.
     * clearAppUpdatePref and initTips wipe that file, which resets both flags to false.
     */
    public static boolean getUpdateBadgeFlag(Context context) {
        SharedPreferences pf = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
        boolean result = pf.getBoolean(UPDATE_BADGE_FLAG, false);
        HostManagerInterface.getInstance().PMlogging(TAG, "getUpdateBadgeFlag, res [" + result + "]");
        return result;
    }

    public static boolean getAppUpdateTipShowFlag(Context context) {
        SharedPreferences pf = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
        boolean result = pf.getBoolean(APP_UPDATE_TIP_SHOW, false);
        HostManagerInterface.getInstance().PMlogging(TAG, "getUpdateBadgeFlag, res [" + result + "]");
        return result;
    }

    /**
     * Uses commit rather than apply, so the write is finished before returning and the return
     * value reports whether it was stored. A null deviceId stores nothing and returns false.
     */
    public static boolean setDeviceId(Context context, String deviceId) {
        if (deviceId != null) {
            SharedPreferences pf = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
            if (pf.edit().putString(CURRENTLY_CONNECTED_DEVICE, deviceId).commit()) {
                Log.d(TAG, "commit success. setDeviceId deviceId :" + deviceId);
                return true;
            } else {
                Log.d(TAG, "fail. setDeviceId :");
                return false;
            }
        } else {
            Log.e(TAG, "deviceID is null");
            return false;
        }
    }

    /**
     * Compares against the id saved by setDeviceId, ignoring case. If no id was saved,
     * equalsIgnoreCase(null) is false, so the device counts as changed. A null deviceId returns
     * false.
     */
    public static boolean isDeviceChanged(Context context, String deviceId) {
        String preDeviceId;

        if (deviceId != null) {
            SharedPreferences pf = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
            preDeviceId = pf.getString(CURRENTLY_CONNECTED_DEVICE, null);
            Log.d(TAG, "commit success. isDeviceChanged pre-deviceId :"
                    + preDeviceId + ", currently-device :" + deviceId);

            return !deviceId.equalsIgnoreCase(preDeviceId);
        } else {
            Log.e(TAG, "deviceID is null");
            return false;
        }

    }

    /**
     * Appends without checking for duplicates, so a listener registered twice is notified twice
     * until it is removed twice.
     */
    public static void setUpdateCheckListener(UpdateCheckListener listener) {
        if(mUpdateCheckListeners == null) {
            mUpdateCheckListeners = new ArrayList<>();
        }
        mUpdateCheckListeners.add(listener);
    }

    /**
     * Notification runs on the main looper after a 500 ms delay, so listeners always get
     * onDataChanged on the main thread. The list is read when the post runs, not when it is
     * scheduled.
     */
    public static void notifyAllListener(final boolean result) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mUpdateCheckListeners != null) {
                    for (int i = 0; i < mUpdateCheckListeners.size(); i++) {
                        mUpdateCheckListeners.get(i).onDataChanged(result);
                    }
                }
            }
        }, 500);
    }

    /**
     * ArrayList.remove drops only the first matching entry.
     */
    public static void removeUpdateListener(UpdateCheckListener updateCheckListener) {
        if(mUpdateCheckListeners != null) {
            mUpdateCheckListeners.remove(updateCheckListener);
        }
    }

    /**
     * Clear all value of both "pmsharedprefernece" and "updateAppList_tempfile" file.
     *
     * @param context context used to open the preference files.
     */

    public static void clearAppUpdatePref(Context context) {
        //clear all value of "pmsharedprefernece" file
        if (context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE)
                .edit().clear().commit()) {
            // Both clears use commit, so the files are already empty when this method returns.
            Log.d(TAG, "commit success.  PM_SHARED_PREFERENCE clear.");
        }

        //clear all value of "updateAppList_tempfile" file
        if (context.getSharedPreferences("updateAppList_tempfile", Context.MODE_PRIVATE)
                .edit().clear().commit()) {
            Log.d(TAG, "commit success.  UPDATE_AVAILABLE_APP_LIST_TEMP_FILE clear.");
        }
    }

    /**
     * Maps the section id to that tip's own file and writes the FLAG key. Only the five listed
     * tips are mapped, and a null context makes this a no-op.
     */
    public static void setFlag(Context context, boolean flag, int fileName) {
        String filePath = "";
        String key = FLAG;
        switch (fileName) {
            case FROM_NETWORK_NOT_AVAILABLE_TIP:
                filePath = NETWORK_NOT_AVAILABLE_TIP;
                break;
            case FROM_HOMESTRUCTURE_TIP:
                filePath = HOMESTRUCTURE_TIP;
                break;
            case FROM_NO_ESIM_TIP:
                filePath = NO_ESIM_TIP;
                break;
            case FROM_SAMSUNG_HEALTH_TIP:
                filePath = SAMSUNG_HEALTH_TIP;
                break;
            case FROM_SIM_CHANGE_TIP:
                filePath = SIM_CHANGE_TIP;
                break;
            default:
                key = "";
                break;
        }
        if(context != null) {
            android.content.SharedPreferences.Editor editor =
                    context.getSharedPreferences(filePath, Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, flag);
            editor.apply();
        }
    }

    /**
     * FLAG defaults to true, so a tip counts as enabled until setFlag stores false. This map has
     * no NETWORK_NOT_AVAILABLE case, so that id falls into the default branch.
     */
    public static boolean getFlag(Context context, int fileName) {
        String filePath = "";
        String key = FLAG;
        switch (fileName) {
            case FROM_HOMESTRUCTURE_TIP:
                filePath = HOMESTRUCTURE_TIP;
                break;
            case FROM_NO_ESIM_TIP:
                filePath = NO_ESIM_TIP;
                break;
            case FROM_SAMSUNG_HEALTH_TIP:
                filePath = SAMSUNG_HEALTH_TIP;
                break;
            case FROM_SIM_CHANGE_TIP:
                filePath = SIM_CHANGE_TIP;
                break;
            default:
                key = "";
                break;
        }

        return context.getSharedPreferences(filePath, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    /**
     * The X-button flag exists only for the network-not-available and no-eSIM tips, and it is
     * written with apply.
     */
    public static void setXBtnFlag(Context context, boolean flag, int fileName) {
        String filePath = "";
        String key = XBTNFLAG;
        switch (fileName) {
            case FROM_NETWORK_NOT_AVAILABLE_TIP:
                filePath = NETWORK_NOT_AVAILABLE_TIP;
                break;
            case FROM_NO_ESIM_TIP:
                filePath = NO_ESIM_TIP;
                break;
            default:
                key = "";
                break;
        }
        android.content.SharedPreferences.Editor editor =
                context.getSharedPreferences(filePath, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, flag);
        editor.apply();
        HostManagerInterface.getInstance().PMlogging(TAG, "setXBtnFlag : " + "[" + flag
                + "]" + ". fileName[" + filePath + "]");
    }

    /**
     * Defaults to false, so a tip counts as not dismissed until setXBtnFlag stores true.
     */
    public static boolean getXBtnFlag(Context context, int fileName) {
        String filePath = "";
        String key = XBTNFLAG;
        switch (fileName) {
            case FROM_NETWORK_NOT_AVAILABLE_TIP:
                filePath = NETWORK_NOT_AVAILABLE_TIP;
                break;
            case FROM_NO_ESIM_TIP:
                filePath = NO_ESIM_TIP;
                break;
            default:
                key = "";
                break;
        }

        return context.getSharedPreferences(filePath, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Looks up the current device's sales code through the host manager and tests it against a
     * fixed set of five codes. A missing host manager instance or DeviceInfo gives false, because
     * a null code equals none of them.
     */
    public static boolean isUSAGearSalesCode(Context context) {
        if (HostManagerInterface.getInstance() != null) {
            DeviceInfo deviceInfo = HostManagerInterface.getInstance()
                    .getWearableStatus(HostManagerUtils.getCurrentDeviceID(context));
            String mSalesCode = null;
            if (deviceInfo != null) {
                mSalesCode = deviceInfo.getSalesCode();
                Log.d(TAG, "isUSAGearSalesCode()::mSalesCode=" + mSalesCode);
            } else {
                Log.e(TAG, "isUSAGearSalesCode()::deviceInfo is null");
            }

            HostManagerInterface.getInstance().PMlogging(TAG, "Sales code = " + mSalesCode);

            return ("ATT".equals(mSalesCode) || "TMB".equals(mSalesCode) || "VZW".equals(mSalesCode)
                    || "XAR".equals(mSalesCode) || "XAC".equals(mSalesCode));
        }
        return false;
    }

    /**
     * Builds a per-model key "<model>_<prefKey>". Example: model "M" and key "is_first_sync" give
     * "M_is_first_sync". If no live model name is found, it falls back to MODELNAME in an
     * encrypted preference file. While Bluetooth is connected, a differing "gearModelName" in
     * TIPS_PREFERENCE replaces that fallback. If every source is null, string concatenation yields
     * the prefix "null".
     */
    public static String makePrefValueName(Context context, String prefKey) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        String gearModelName = HostManagerUtils.getGearModelName(deviceId);

        if (!TextUtils.isEmpty(gearModelName) && gearModelName != null) {
            Log.d(TAG, "makePrefValueName : " + gearModelName + "_" + prefKey);
            return gearModelName + "_" + prefKey;
        } else {
            Log.d(TAG, "makePrefValueName : " + prefKey);
            Context encContext = FileEncryptionUtils.getEncryptionContext(context);
            SharedPreferences scsPrefs = encContext.getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
            if (scsPrefs != null) {
                gearModelName = scsPrefs.getString("MODELNAME", null);
            }
            Log.d(TAG, "modelName is null. makePrefValueName : " + gearModelName + "_" + prefKey);

            if (HostManagerUtils.isBTConnected(context)) {
                SharedPreferences prefs = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE);
                String prefModelName = prefs.getString("gearModelName", null);
                if (prefModelName != null && !prefModelName.equals(gearModelName)) {
                    gearModelName = prefModelName;
                    Log.d(TAG, "modelName is different. makePrefValueName : " + gearModelName + "_" + prefKey);
                }
            }

            return gearModelName + "_" + prefKey;
        }
    }

    /**
     * Returns an S1InstallTip, an ADTInstallTip or null, built with the given length. The throttle
     * in the S1_OR_ADT_TIPS file is only read here, never advanced, so the due time must be set
     * through changeCheckingTime by the caller.
     */
    public static TipInterface setS1orADTTips(TipView tipsView, Context context, int length) {
        Log.d(TAG, "setS1orADTTips");
        RecommendationTip recommendationTip = null;
        String id = HostManagerUtils.getCurrentDeviceID(context);
        if (canCheckTips(context, id, TipsSetting.S1_OR_ADT_TIPS)) {
            boolean install_S1 = false;

            // getApplicationInfo throws NameNotFoundException when the package is absent. In that
            // case "sos_s1_service_available" is forced to "0", through the host-manager provider
            // from API 23 (M) on or the platform settings provider below it.
            try {
                context.getPackageManager().getApplicationInfo(PACKAGE_NAME_S1_SOLUTION, PackageManager.GET_META_DATA);
                install_S1 = true;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "Cannot find a package name " + PACKAGE_NAME_S1_SOLUTION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.
                            Settings.System.putString(context, "sos_s1_service_available", "0");
                } else {
                    android.provider.Settings.System.putString(context.getContentResolver(), "sos_s1_service_available", "0");
                }
            }
            Log.d(TAG, "install_S1 :: " + install_S1);

            String tipSettingResponse;
            String mS1service;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tipSettingResponse = com.samsung.android.hostmanager.provider.
                        Settings.System.getString(context, "sos_s1_service_available", "0");
            } else {
                tipSettingResponse = android.provider.Settings.System.getString(context.getContentResolver(), "sos_s1_service_available");
            }
            // A null setting becomes "0". The values "1" and "3" suppress the tip and any other
            // value lets the check go on.
            mS1service = tipSettingResponse != null ? tipSettingResponse : "0";

            Log.d(TAG, "mS1service :: " + mS1service);

            if (mS1service.equalsIgnoreCase("1") || mS1service.equalsIgnoreCase("3")) {
                return recommendationTip;
            }

            String mTipSettingResponse;
            String show_sos_tips;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTipSettingResponse = com.samsung.android.hostmanager.provider.
                        Settings.System.getString(context, "show_sos_solution_tips_pref", "off");
            } else {
                mTipSettingResponse = android.provider.Settings.System.getString(context.getContentResolver(), "show_sos_solution_tips_pref");
            }
            // A null setting becomes "off", which suppresses the tip. "show_s1" yields
            // S1InstallTip only when the package was found above. "show_adt" yields ADTInstallTip
            // regardless of the package. Any other value returns null.
            show_sos_tips = mTipSettingResponse != null ? mTipSettingResponse : "off";

            Log.d(TAG, "show_sos_tips :: " + show_sos_tips);

            if (show_sos_tips.equalsIgnoreCase("off")) {
                return recommendationTip;
            }
            Log.d(TAG, "SHOW TIPS");
            if (show_sos_tips.equalsIgnoreCase("show_s1") && install_S1) {

                Log.d(TAG, "set show_s1");
                recommendationTip = new S1InstallTip(tipsView, length);

            } else if (show_sos_tips.equalsIgnoreCase("show_adt")) {
                Log.d(TAG, "set show_adt");
                recommendationTip = new ADTInstallTip(tipsView, length);
            }
            return recommendationTip;
        }
        // When the check is not yet due, getRemainTime runs only for its logging. Its result is
        // discarded and null is returned.
        getRemainTime(context, id, TipsSetting.S1_OR_ADT_TIPS);
        return null;
    }

    /**
     * Resets tip state for a device. It clears the recommendation preference, the
     * "pmsharedprefernece" and update temp files, and re-enables the eSIM, SIM-change and health
     * flags, which live in their own files. clearPref then wipes TIPS_PREFERENCE, including its
     * cached login and eSIM values. setFirstSync must come after clearPref, or the fresh
     * first-sync flag would be erased with the rest.
     */
    public static void initTips(Context context, String deviceId) {
        HostManagerInterface.getInstance().PMlogging(TAG, "initTips");

        HostManagerUtils.setPref(deviceId, "gear_fota_recommendation_tip_show", false);
        clearCheckingTime(context, "pmsharedprefernece");
        clearAppUpdatePref(context);

        setFlag(context,true, FROM_NO_ESIM_TIP);
        setXBtnFlag(context, false, FROM_NO_ESIM_TIP);
        setFlag(context, true, FROM_SIM_CHANGE_TIP);
        setFlag(context, true, FROM_SAMSUNG_HEALTH_TIP);

        clearPref(context);

        setFirstSync(context, true);
    }

    /** 1 when the video app is installed and enabled, else 0. */
    public static int isYouTubeExisted(Context context) {
        return HostManagerUtils.isApplicationEnabled(context, "com.google.android.youtube") ? 1 : 0;
    }

    /**
     * On devices where isSamsungDevice is true, the account library answers directly. Elsewhere
     * the "login_condition" value is read from the host manager's per-device "scs_pref_HM" file,
     * or from the local TIPS_PREFERENCE copy when the host manager is unavailable. Both default to
     * false.
     */
    public static boolean isSignedIn(Context context) {
        boolean signin;
        if(SharedCommonUtils.isSamsungDevice()) {
            signin = SamsungAccountUtils.isSignedIn(context);
        } else {
            if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
                signin = HostManagerInterface.getInstance() != null ?
                        HostManagerInterface.getInstance().getPreBooleanWithFilename(HostManagerUtils.getCurrentDeviceID(context),
                                "scs_pref_HM", "login_condition") : false;
            } else {
                SharedPreferences pref = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE);
                signin = pref.getBoolean("login_condition", false);
            }
        }
        return signin;
    }
    /**
     * The Bluetooth name is used first, falling back to the name saved for the disconnected
     * device. The four listed names return true without a feature query. Any other name is decided
     * by the wearable's "support.rotate.bezel" feature.
     */
    public static boolean isSupportBezel(Context context) {
        boolean result;
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        String btDeviceType = HostManagerUtils.getBTName(context);
        if (btDeviceType == null) {
            btDeviceType = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceId);
        }
        if ("Gear S2".equals(btDeviceType) || "Gear Sport".equals(btDeviceType)
                || "Gear S3".equals(btDeviceType) || "Galaxy Watch".equals(btDeviceType) ) {
            return true;
        }
        result = Utilities.isSupportFeatureWearable(deviceId, "support.rotate.bezel");
        Log.d(TAG, "isSupportBezel() - result : " + result);
        return result;
    }

    /**
     * The key is per model through makePrefValueName and defaults to true, so a model with no
     * stored value counts as a first sync. The key is built twice, once for the log and once for
     * the return value.
     */
    public static boolean isFirstSync(Context context) {
        SharedPreferences pref = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE);
        Log.d(TAG, "isFirstSync : " + pref.getBoolean(makePrefValueName(context, TipsSetting.IS_FIRST_SYNC), true));
        return pref.getBoolean(makePrefValueName(context, TipsSetting.IS_FIRST_SYNC), true);
    }

    public static void setFirstSync(Context context, boolean first) {
        Log.d(TAG, "setFirstSync - " + first);
        SharedPreferences.Editor edt = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE).edit();
        edt.putBoolean(makePrefValueName(context, TipsSetting.IS_FIRST_SYNC), first);
        edt.apply();
    }

    /**
     * Clears every key in TIPS_PREFERENCE, including all per-model first-sync flags and the cached
     * host-manager fallbacks that the other methods read.
     */
    public static void clearPref(Context context) {
        SharedPreferences.Editor edt = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE).edit();
        edt.clear().apply();
    }

    /**
     * Returns an empty string, not null, when no "lastDeviceId" is stored.
     */
    public static String getLastConnectedDeviceId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(TIPS_PREFERENCE, Context.MODE_PRIVATE);
        Log.d(TAG, "getLastConnectedDeviceId : " + pref.getString("lastDeviceId", ""));
        return pref.getString("lastDeviceId", "");
    }

    /**
     * Returns true only when FunctionUtil reports the health package as UNINSTALLED. Every other
     * status gives false.
     */
    public static boolean canShowShealthCard(Context context) {
        boolean result = false;
        FunctionUtil.ShealthPackageStatus shealthPackageStatus = FunctionUtil.getShealthPackageStatus(context);
        Log.d(TAG, "Shealth status : " + shealthPackageStatus);
        if(shealthPackageStatus == FunctionUtil.ShealthPackageStatus.UNINSTALLED) {
            Log.d(TAG, "Shealth app is not installed, need to show Tip");
            result = true;
        }
        return result;
    }
}
