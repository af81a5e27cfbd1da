/*
 * Starts the eSIM screens and picks among them using the phone's SIM list, the watch's eSIM
 * profile list, carrier checks and feature flags read from eSIMUtil, GMFeatureInfo and
 * ICHostManager. The public check methods choose a branch and pass control to the launch methods,
 * which build Intents carrying "deviceid" and usually "from" extras. Many launchers share the
 * static flag eSIMUtil.isFromEsimNotificationReceiver. When it is set, the next Intent gets
 * FLAG_ACTIVITY_NEW_TASK, and the flag is then cleared so it affects only one launch. Several
 * paths cast the Context to Activity, so callers on those paths must pass an Activity.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardCompleteActivity;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.GMFeatureInfo;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimListViewAdapter;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkManageActivity;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkSetupActivity;
import com.samsung.android.gearoplugin.esim.utils.SimCardUtil;

import java.util.ArrayList;

public class ActivityLauncher {

    private static final String TAG = ActivityLauncher.class.getSimpleName();

    /**
     * Reached only from launchMobileNetworkActivity, when the carrier check sends the flow here
     * and "from" is not "oobe".
     */
    private static void launchMobileNetworkMnoAppActivity(Context context, final String deviceID, final String from) {
        Intent intent = new Intent(context, MobileNetworkMnoAppHandleActivity.class);
        intent.putExtra("deviceid", deviceID);
        intent.putExtra("from", from);
        if (eSIMUtil.isFromEsimNotificationReceiver) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The flag is cleared after it is read even when it was already false, so a stale value
        // cannot add NEW_TASK to a later, unrelated launch.
        eSIMUtil.isFromEsimNotificationReceiver = false;
        context.startActivity(intent);
    }

    /**
     * Shared body of the three public overloads, which pass null for whichever of
     * serviceConfigProfileId and step they lack. Both values are still put into the Intent as
     * extras, even when null.
     */
    private static void launchMobileNetworkActivity(Context context, final String deviceID, final String from,
            String serviceConfigProfileId, UIStep step) {
        EsimLog.dw(TAG, "launchMobileNetworkActivity() - from : " + from +
                " / serviceConfigProfileID : " + eSIMUtil.convertLog(serviceConfigProfileId) + ", step : " + step);
        // For "oobe" and "showondevice" the calling screen is finished first, so context must be
        // an Activity here or the cast throws ClassCastException. A finished Activity can still
        // start the next one below.
        if ("oobe".equals(from) || "showondevice".equals(from)) {
            ((Activity) context).finish();
        }

        // Test mode is checked first, so with test mode on even a carrier for which
        // isChinaOperatorCarrier is true gets the setup activity. For example, test mode off and
        // isChinaOperatorCarrier false also lands here.
        if (eSIMUtil.isTestModeOn(deviceID) || !eSIMUtil.isChinaOperatorCarrier(context, deviceID)) {
            Intent intent = new Intent(context, SetupWizardMobileNetworkSetupActivity.class);
            intent.putExtra("deviceid", deviceID);
            intent.putExtra("from", from);
            intent.putExtra("step", step);
            intent.putExtra("serviceConfigProfileID", serviceConfigProfileId);
            if (eSIMUtil.isFromEsimNotificationReceiver) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            eSIMUtil.isFromEsimNotificationReceiver = false;
            context.startActivity(intent);
        } else {
            // In OOBE with such a carrier no network screen is shown. Package info is written out,
            // stored operator and one-number info are cleared, "skip" is sent to the device, and
            // the flow jumps to the completion screen. The cast again requires an Activity.
            if ("oobe".equals(from)) {
                eSIMUtil.writeEMPackageInfoToFile(context);
                eSIMUtil.resetOperatorInfo();
                eSIMUtil.resetOneNumberInfo();
                eSIMUtil.sendFinishNetworkSetup(deviceID, "skip");
                ActivityLauncher.launchCompleteActivity((Activity) context, deviceID);
            } else {
                launchMobileNetworkMnoAppActivity(context, deviceID, from);
            }
        }
    }

    public static void launchMobileNetworkActivity(Context context, final String deviceID, final String from) {
        launchMobileNetworkActivity(context, deviceID, from, null, null);
    }

    public static void launchMobileNetworkActivity(Context context, final String deviceID, final String from,
            UIStep step) {
        launchMobileNetworkActivity(context, deviceID, from, null, step);
    }

    public static void launchMobileNetworkActivity(Context context, final String deviceID, final String from,
            String serviceConfigProfileId) {
        launchMobileNetworkActivity(context, deviceID, from, serviceConfigProfileId, null);
    }

    public static void launchMultiProfileActivity(Context context, final String deviceID) {
        EsimLog.dw(TAG, "launchMultiProfileActivity");

        // The flag is read and cleared only when addDataToIntent runs on the Intent being built,
        // not when this method is entered.
        Navigator.startSecondLvlFragment(context, MultipleProfileActivity.class,
                new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("deviceid", deviceID);
                        if (eSIMUtil.isFromEsimNotificationReceiver) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        eSIMUtil.isFromEsimNotificationReceiver = false;
                    }
                });
    }

    /**
     * Unlike most launchers here, this one neither reads nor clears the notification flag. The
     * network info travels as a Serializable under "object", with subscriptionType in the same
     * Bundle.
     */
    public static void launchAuthenticationSmsOtpActivity(Context context, final String mDeviceID,
            final String mFrom, final MobileNetworksInfo mMobileNetworksInfo, final String subscriptionType) {
        EsimLog.dw(TAG, "launchAuthenticationSmsOtpActivity()");

        Navigator.startActivityFromResult(context, AuthenticationSmsOtpActivity.class,
                new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("deviceid", mDeviceID);
                        intent.putExtra("from", mFrom);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("object", mMobileNetworksInfo);
                        bundle.putString("subscriptionType", subscriptionType);
                        intent.putExtras(bundle);
                        // FLAG_ACTIVITY_NO_USER_ACTION keeps this start from being treated as a
                        // user-initiated leave, so the current activity gets no onUserLeaveHint.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    }
                }, 3000);
    }

    /**
     * isSimChangedScenario is passed through as "issimchangedscenario".
     * checkLaunchProfileExistsActivity passes true when the SIM changed with an enabled profile,
     * or in the NO_REUSE/DEACTIVATED case. It passes false when no profile is enabled.
     */
    public static void launchMultiProfileSimChangeActivity(Context context, final String deviceID,
            final boolean isSimChangedScenario) {
        EsimLog.dw(TAG, "launchMultiProfileSimChangeActivity");

        Navigator.startSecondLvlFragment(context, MultipleProfileSimChangedActivity.class,
                new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("deviceid", deviceID);
                        intent.putExtra("issimchangedscenario", isSimChangedScenario);
                        if (eSIMUtil.isFromEsimNotificationReceiver) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        eSIMUtil.isFromEsimNotificationReceiver = false;
                    }
                });
    }

    public static void launchProfileInfoActivity(Context context,
            final String deviceID, final String from, final String profileId, final ProfileInfoActivity.Mode mode) {
        // mode is dereferenced here before anything is launched, so a null mode throws
        // NullPointerException.
        EsimLog.dw(TAG, "launchProfileInfoActivity() - mode : " + mode.key);

        Navigator.startSecondLvlFragment(context, ProfileInfoActivity.class,
                new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("profile_id", profileId);
                        intent.putExtra("intent_mode", mode.key);
                        intent.putExtra("deviceid", deviceID);
                        intent.putExtra("from", from);
                        if (eSIMUtil.isFromEsimNotificationReceiver) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        eSIMUtil.isFromEsimNotificationReceiver = false;
                    }
                });
    }

    /**
     * Fixes which phone SIM slot eSIM activation will use, then continues into
     * launchMobileNetworkActivity. The choice is stored under "esim_selected_sim_slot" in the
     * device's "esim_activation" preference file. From API 22 (LOLLIPOP_MR1) on, the SIM list
     * decides the path. Below it, the OOBE path skips the list entirely.
     */
    public static void launchSelectMobileNetworkActivity(Context context, final String deviceID, final String from) {
        ArrayList<SimInfo> phoneSimList = eSIMUtil.getPhoneSimList(context, deviceID);
        EsimLog.dw(TAG, "launchSelectMobileNetworkActivity() api :" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (phoneSimList == null || phoneSimList.isEmpty()) {
                EsimLog.d(TAG, "launchSelectMobileNetworkActivity: no sim case");
                // With no SIM nothing opens, but the flag is still cleared so it cannot apply to a
                // later launch.
                eSIMUtil.isFromEsimNotificationReceiver = false;
            } else {
                if (phoneSimList.size() == 1) {
                    String singleSimId = phoneSimList.get(0).getSimId();
                    EsimLog.d(TAG, "launchSelectMobileNetworkActivity: single-sim case slotId : " + singleSimId);
                    // With a single SIM no choice is needed. Its id is saved before launching, so
                    // the setup flow starts with a slot already selected.
                    HostManagerInterface.getInstance().setPreferenceStringToCe(
                            eSIMUtil.getSharedPreferenceFileName(deviceID, "esim_activation"),
                            "esim_selected_sim_slot", singleSimId);
                    ActivityLauncher.launchMobileNetworkActivity(context, deviceID, from);
                } else {
                    EsimLog.d(TAG, "launchSelectMobileNetworkActivity: dual-sim case");
                    // When the watch has no profile yet (count 0 or no list), previously stored
                    // operator and one-number info is cleared before a first subscription.
                    if (eSIMUtil.getESIMProfileCount(deviceID) == 0 || eSIMUtil.getEsimProfileList(deviceID) == null) {
                        EsimLog.d(TAG, "Clear operator info for first subscription case in dual sim case");
                        eSIMUtil.resetOperatorInfo();
                        eSIMUtil.resetOneNumberInfo();
                    }
                    // OOBE gets a full selection screen, while other callers get a dialog built by
                    // eSIMUtil.
                    if ("oobe".equals(from)) {
                        Intent intent = new Intent(context, MobileNetworkSimSelectActivity.class);
                        intent.putExtra("deviceid", deviceID);
                        intent.putExtra("from", from);
                        if (eSIMUtil.isFromEsimNotificationReceiver) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        eSIMUtil.isFromEsimNotificationReceiver = false;
                        context.startActivity(intent);
                    } else {
                        SimListViewAdapter simListViewAdapter =
                                eSIMUtil.createDualSimSelectDialog(context, deviceID, from, phoneSimList);
                        // If no adapter comes back, no click listener is attached and this method
                        // launches nothing further.
                        if (simListViewAdapter != null) {
                            simListViewAdapter.setOnSimClickListener(
                                    new SimListViewAdapter.SimClickListener() {
                                        @Override
                                        public void onSimClick(SimInfo simInfo) {
                                            EsimLog.iw(TAG, "setupSimSelectionList:onSimClick():"
                                                    + simInfo.getSimName());
                                            // The chosen slot is saved and the dialog closed
                                            // before the setup flow is started, so the selection
                                            // is stored by the time it begins.
                                            HostManagerInterface.getInstance().setPreferenceStringToCe(
                                                    eSIMUtil.getSharedPreferenceFileName(deviceID, "esim_activation"),
                                                    "esim_selected_sim_slot", simInfo.getSimId());
                                            eSIMUtil.closeDualSimSelectDialog();

                                            ActivityLauncher.launchMobileNetworkActivity(context, deviceID, from);
                                        }
                                    });
                        }
                    }
                }
            }
        } else {
            // Below API 22, "oobe" opens the selection screen without looking at the SIM list.
            // Other callers get the no-SIM dialog for an empty or null list, or the slot-1
            // selection dialog otherwise.
            if ("oobe".equals(from)) {
                Intent intent = new Intent(context, MobileNetworkSimSelectActivity.class);
                intent.putExtra("deviceid", deviceID);
                intent.putExtra("from", from);
                if (eSIMUtil.isFromEsimNotificationReceiver) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                eSIMUtil.isFromEsimNotificationReceiver = false;
                context.startActivity(intent);
            } else if (phoneSimList == null || phoneSimList.isEmpty()) {
                EsimLog.d(TAG, "launchSelectMobileNetworkActivity: no sim case");
                eSIMUtil.isFromEsimNotificationReceiver = false;
                eSIMUtil.showNoSimSlot1Dialog(context);
            } else {
                eSIMUtil.createSimSlot1SelectDialog(context, deviceID, from, phoneSimList);
            }
        }
    }

    /**
     * Always adds NEW_TASK regardless of the flag and leaves the flag untouched, so this start
     * does not need an Activity context.
     */
    public static void launchESIMFirstActivity(Context context, final String deviceID, final String from) {
        EsimLog.dw(TAG, "launchESIMFirstActivity()");

        Intent intent = new Intent(context, ActivationFirstActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("deviceid", deviceID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A null list clears the flag and opens nothing. Exactly one profile opens its info screen in
     * STANDALONE mode with from "setting". Any other size, including zero, opens the multi-profile
     * list.
     */
    public static void launchManageProfile(Context context, final String deviceID) {
        ArrayList<ProfileInfo> profileList = eSIMUtil.getEsimProfileList(deviceID);

        if (profileList == null) {
            EsimLog.dw(TAG, "launchManageProfile() - profileList is null");
            eSIMUtil.isFromEsimNotificationReceiver = false;
        } else {
            EsimLog.dw(TAG, "launchManageProfile() - profileList.size() : " + profileList.size());
            if (profileList.size() == 1) {
                String profileId = profileList.get(0).getProfileId();

                launchProfileInfoActivity(context, deviceID, "setting", profileId, ProfileInfoActivity.Mode.STANDALONE);
            } else {
                launchMultiProfileActivity(context, deviceID);
            }
        }
    }

    /**
     * OOBE entry point. It returns true when a screen was started, and false when activation was
     * skipped and the skip was reported to the device. isSupportESIM2Activation is checked before
     * isSupportESIMActivation, so a device supporting both goes to SIM selection. Example: SIM
     * present, ESIM2 unsupported, ESIM supported, one profile already present leads to a skip and
     * a return of false.
     */
    public static boolean launchOOBEEsimActivity(Context context, final String deviceID) {
        boolean result = true;

        if (!SimCardUtil.hasPhoneSimCard(context, deviceID)) {
            // SIM not present case.
            EsimLog.dw(TAG, "launchOOBEEsimActivity() - SIM not present case.");
            // With no phone SIM there is nothing to activate against, so the skip is reported and
            // the method returns false.
            skipESIMActivation(deviceID);
            result = false;
        } else if (eSIMUtil.isSupportESIM2Activation(deviceID)) {
            launchSelectMobileNetworkActivity(context, deviceID, "oobe");
        } else if (eSIMUtil.isSupportESIMActivation(deviceID) && eSIMUtil.getESIMProfileCount(deviceID) < 1) {
            // When there is no provisioned eSIM profile.
            launchESIMFirstActivity(context, deviceID, "oobe");
        } else {
            skipESIMActivation(deviceID);
            result = false;
        }

        return result;
    }

    public static void launchCompleteActivity(Activity activity, final String deviceID) {
        EsimLog.dw(TAG, "launchCompleteActivity()");

        // The given Activity is finished before the completion screen is started, with that same
        // Activity as the context. The notification flag is consumed here as well.
        activity.finish();
        Intent intent = new Intent();
        intent.putExtra("deviceid", deviceID);
        intent.setClass(activity, SetupWizardCompleteActivity.class);
        if (eSIMUtil.isFromEsimNotificationReceiver) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        eSIMUtil.isFromEsimNotificationReceiver = false;
        activity.startActivity(intent);
    }

    /**
     * With forResult true the context must be an Activity, and the result returns to its
     * onActivityResult with request code 2001. With false, NEW_TASK is added so the start works
     * from a non-Activity context.
     */
    public static void launchNetworkSubscriptionActivity(Context context, final String deviceID, final String from,
            final MobileNetworksInfo mobileNetworksInfo, boolean forResult) {
        EsimLog.dw(TAG, "launchNetworkSubscriptionActivity() - from : " + from);

        Intent intent = new Intent(context, SetupWizardNetworkSubscriptionActivity.class);

        intent.putExtra("deviceid", deviceID);
        intent.putExtra("from", from);
        Bundle bundle = new Bundle();
        bundle.putSerializable("object", mobileNetworksInfo);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        if (forResult) {
            ((Activity) context).startActivityForResult(intent, 2001);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Reports a skip to the device through whichever activation path is supported, with
     * isSupportESIMActivation taking precedence. If neither is supported, nothing is sent.
     */
    private static void skipESIMActivation(final String deviceID) {
        if (eSIMUtil.isSupportESIMActivation(deviceID)) {
            eSIMUtil.sendSelectedButton(deviceID, "skip");
        } else if (eSIMUtil.isSupportESIM2Activation(deviceID)) {
            eSIMUtil.sendFinishNetworkSetup(deviceID, "skip");
        }
    }

    /**
     * Returns false in only one case: a SIM is present, isChinaOperatorCarrier is false,
     * profileSize is above zero, and neither operator info nor QR test mode is available. Every
     * other case shows a dialog or starts a flow and returns true, including the no-SIM dialog.
     * Example: SIM present, other carrier, 2 profiles, no operator info, QR test off returns
     * false.
     */
    public static boolean checkLaunchMobileNetworkActivity(Context context, final String deviceID, boolean hasPhoneSIM,
            int profileSize, boolean fromShowOnDevice) {
        boolean result = true;

        EsimLog.dw(TAG, "checkLaunchMobileNetworkActivity() - hasPhoneSIM : " + hasPhoneSIM
                + ", profileCount : " + profileSize + ", isShowOnDevice : " + fromShowOnDevice);

        if (!hasPhoneSIM) {
            eSIMUtil.showNoSimDialog(context);
        } else if (eSIMUtil.isChinaOperatorCarrier(context, deviceID)) {
            launchSelectMobileNetworkActivity(context, deviceID, "setting");
        } else if (profileSize == 0) {
            launchSelectMobileNetworkActivity(context, deviceID, "setting");
        } else if (ICHostManager.getInstance().isOperatorInfoAvailable() || eSIMUtil.isQRTestModeOn(deviceID)) {
            if (fromShowOnDevice) {
                launchManageMobileNetworkActivity(context, deviceID, "showondevice");
            } else {
                checkLaunchProfileExistsActivity(context, deviceID);
            }
        } else {
            result = false;
        }

        return result;
    }

    /** The form the settings tab and settings card 5 call: the watch's profile count, not from "show on device". */
    public static boolean checkLaunchMobileNetworkActivity(Context context, final String deviceID, boolean hasPhoneSIM) {
        return checkLaunchMobileNetworkActivity(context, deviceID, hasPhoneSIM, eSIMUtil.getESIMProfileCount(deviceID), false);
    }

    /**
     * Picks the profile screen. The feature-flag special cases apply only when isNoEnabled() is
     * true and exactly one profile exists. Anything they do not settle falls through to the
     * general rule at the end.
     */
    public static void checkLaunchProfileExistsActivity(Context context, final String deviceID) {
        EsimLog.dw(TAG, "checkLaunchProfileExistsActivity()");
        String profileId;

        if (GMFeatureInfo.getInstance().isNoEnabled()) {
            ArrayList<ProfileInfo> profileList = eSIMUtil.getEsimProfileList(deviceID);

            if (profileList != null && profileList.size() == 1) {
                profileId = eSIMUtil.getProvisioningNeededProfileId(context);

                // A profile still waiting for provisioning is retried first.
                if (profileId != null) {
                    EsimLog.dw(TAG, "checkLaunchProfileExistsActivity() - retry case");
                    launchMobileNetworkActivity(context, deviceID, "setting", profileId);
                    return;
                }

                profileId = profileList.get(0).getProfileId();

                // Under isEnableWhenActivated, only a network state of "ACTIVATING" (any letter
                // case) stops here, with the activating popup. Other states go on to the next
                // check.
                if (GMFeatureInfo.getInstance().isEnableWhenActivated()) {
                    EsimLog.dw(TAG, "checkLaunchProfileExistsActivity() - EE case");
                    if ("ACTIVATING".equalsIgnoreCase(eSIMUtil.getNetworkActivated(profileId))) {
                        eSIMUtil.showActivatingPopup(context, null);
                        return;
                    }
                }

                // When isDisableWhenDeactivated is set this branch always returns. Status
                // "NO_REUSE" together with state "DEACTIVATED" (exact case) opens the SIM-changed
                // screen as a SIM-change scenario; anything else opens the profile info screen.
                if (GMFeatureInfo.getInstance().isDisableWhenDeactivated()) {
                    EsimLog.dw(TAG, "checkLaunchProfileExistsActivity() - Orange case");
                    if ("NO_REUSE".equals(eSIMUtil.getSubscriptionStatus(profileId)) &&
                            "DEACTIVATED".equals(eSIMUtil.getNetworkActivated(profileId))) {
                        EsimLog.dw(TAG, "checkLaunchProfileExistsActivity() - Orange DEACTIVATED_NO_REUSE flow");
                        launchMultiProfileSimChangeActivity(context, deviceID, true);
                        return;
                    } else {
                        launchProfileInfoActivity(context, deviceID, "setting",
                                profileId, ProfileInfoActivity.Mode.STANDALONE);
                        return;
                    }
                }
            }
        }

        // An enabled profile plus a SIM change opens the SIM-changed screen with true. An enabled
        // profile without a change goes to launchManageProfile. No enabled profile opens the
        // SIM-changed screen with false.
        if (eSIMUtil.getEnabledProfileInfo(deviceID) != null) {
            if (ICHostManager.getInstance().getIsSimChanged()) {
                launchMultiProfileSimChangeActivity(context, deviceID, true);
            } else {
                launchManageProfile(context, deviceID);
            }
        } else {
            launchMultiProfileSimChangeActivity(context, deviceID, false);
        }
    }

    public static void checkLaunchNetworkSubscriptionActivity(Context context, final String deviceID, final String from,
            MobileNetworksInfo mobileNetworksInfo) {
        // mobileNetworksInfo is dereferenced here, so it must not be null.
        String URL = mobileNetworksInfo.getUrl();

        EsimLog.dw(TAG, "checkLaunchNetworkSubscriptionActivity() - url : " + URL);
        // A null or empty URL ends the method with no screen or dialog. The literal "error" shows
        // the no-connectivity dialog. Any other URL starts the subscription screen for a result,
        // which requires an Activity context.
        if (TextUtils.isEmpty(URL)) {
            return;
        }
        if ("error".equals(URL)) {
            // If web_url is Error, show No-Network popup.
            eSIMUtil.showNoConnectivityDialog(context);
        } else {
            launchNetworkSubscriptionActivity(context, deviceID, from, mobileNetworksInfo, true);
        }
    }

    public static void launchManageMobileNetworkActivity(Context context, final String deviceID, final String from) {
        EsimLog.dw(TAG, "launchManageMobileNetworkActivity()");

        // Adds no Intent flags and leaves the notification flag unchanged, unlike most launchers
        // in this class.
        Intent intent = new Intent(context, SetupWizardMobileNetworkManageActivity.class);
        intent.putExtra("deviceid", deviceID);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

}
