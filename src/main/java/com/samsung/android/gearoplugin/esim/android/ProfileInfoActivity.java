/*
 * Shows one eSIM profile of a paired watch and lets the user turn it on or off, rename it, remove
 * it, reset networks, add a network and run the manage-subscription or unsubscription flows.
 * onCreateView reads the profile id, device id, origin and mode from the host activity's intent
 * and wires the views. onStart registers ProfileSettingHandler as the listener for host-manager
 * results and refreshes everything through update(). Each user action sends a request through
 * eSIMUtil or HostManagerInterface and shows a waiting or progress dialog. The handler later
 * receives the result and refreshes the views, closes dialogs or opens another screen. Several
 * fields link a request to its later result: mManageSubscriptionType, isReplaceProfileScenario,
 * mShowManageSubscriptionWebview and isIPAuthRequired.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CommonCircleProgress;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.ESIMLoggingUtils;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.GMFeatureInfo;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.OperatorFeature;
import com.samsung.android.gearoplugin.esim.android.model.PprType;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimListViewAdapter;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfoActivity extends BaseFragment {
    /**
     * Intent extra whose value Mode.get turns into mMode; an absent or unknown value yields
     * STANDALONE.
     */
    public static final String INTENT_MODE = "intent_mode";
    private static final String TAG = "ProfileInfoActivity";
    /**
     * Decides whether the options menu exists and whether onDestroy unregisters the result
     * listener; only STANDALONE gets both.
     */
    private Mode mMode = Mode.STANDALONE;
    private String mProfileId = null;
    private String mDeviceId = null;
    private String mFrom;
    /**
     * Reloaded from eSIMUtil on every update(). Click handlers dereference it without a null
     * check, so they rely on onStart having run update() first, which finishes the activity when
     * the profile cannot be found.
     */
    private ProfileInfo mProfileInfo;
    /**
     * 0 for manage subscription and 1 for unsubscription. It is set before
     * requestCheckOperatorInfo because the asynchronous operator-info and webview results read it
     * to pick the follow-up request and webview parameters.
     */
    private int mManageSubscriptionType;
    private CustomSwitch mCustomSwitch = null;
    private FrameLayout mSwitchFrame;
    private SettingSingleTextWithSwitchItem mSwitchLayout;
    private CommonCircleProgress mCircleProgress;
    private SettingDoubleTextItem mProfileServiceProvider;
    /**
     * True only after the replace dialog's OK. On a successful delete result this sends the user
     * to network selection instead of back to the main screen; the delete dialog sets it back to
     * false.
     */
    private boolean isReplaceProfileScenario = false;
    /**
     * Created once with a weak reference to this fragment and registered as the host-manager
     * listener in onStart.
     */
    private final ProfileSettingHandler mProfileSettingHandler = new ProfileSettingHandler(this);
    private SettingDoubleTextItem mProfileServiceState;
    private SettingDoubleTextItem mProfileRename;
    private Button mRemoveButton;
    /**
     * At most one progress dialog is kept; showProgressDialog closes the previous one, and the
     * delete-result message closes the current one.
     */
    private CommonDialog mProgressDialog;
    /**
     * Set just before the subscription screen is launched, so the next onStart knows that flow
     * ended and asks the watch for a service-status check.
     */
    private boolean mShowManageSubscriptionWebview = false;
    /**
     * Both menu items stay null until onCreateOptionsMenu runs, which never happens in SETTING
     * mode; updateMenus checks for this.
     */
    private MenuItem mAddNetworkMenu;
    private MenuItem mResetNetworkMenu;
    private RelativeLayout mMoreInformation;
    /**
     * Refreshed together with mNetworkSubscribe in updateContents. setServiceState, both
     * subscription-menu methods and updateMenus read these cached values, so updateContents must
     * run before them.
     */
    private String mNetworkState;
    private RelativeLayout mManageSubscriptionButton;
    private RelativeLayout mUnSubscriptionButton;
    private String mNetworkSubscribe;
    private MobileNetworksInfo mMobileNetworksInfo;
    /**
     * Set when the watch reports that mobile data is needed (message 6139). The next onStart reads
     * it once and clears it.
     */
    private boolean isIPAuthRequired = false;

    /**
     * Continues the manage or unsubscription flow after the operator-info result. On a
     * case-insensitive "SUCCESS" the info is stored into mMobileNetworksInfo. If the operator
     * supports ODA, the subscription request of type mManageSubscriptionType is sent and the
     * waiting dialog stays up for its result. Every other outcome closes the waiting dialog and
     * shows the no-connectivity dialog.
     */
    private void handleOperatorInfo(Bundle bundle) {
        String result = bundle.getString("result");
        EsimLog.iw(TAG, "handleOperatorInfo() - result : " + result);
        if ("SUCCESS".equalsIgnoreCase(result)) {
            eSIMUtil.handleSuccessOpearatorInfo(getContext(), mDeviceId, bundle, mMobileNetworksInfo);
            EsimLog.dw(TAG, "manage subscription case is triggered and going to check the ODA support.");
            if (mMobileNetworksInfo.getODASupport()) {
                eSIMUtil.requestManageSubscription(getContext(), mDeviceId, mMobileNetworksInfo, mManageSubscriptionType);
                // Returning here skips the failure dialog below and leaves the waiting dialog open
                // while the follow-up request runs.
                return;
            }
        }
        //Show popup in case of failure or ODA support is false.
        eSIMUtil.hideWaitingDialog();
        eSIMUtil.showNoConnectivityDialog(getActivity());
    }

    /**
     * Stores the webview data from the bundle, then picks the webview parameters from the result
     * code and mManageSubscriptionType. With result code 1001, type 0 sets (2, 3) and type 1 sets
     * (2, 4); any other type leaves them unchanged. Any other result code sets (3, 3). It then
     * closes the waiting dialog, raises the flag for onStart and asks ActivityLauncher to open the
     * subscription screen.
     */
    private void handleWebviewInfo(Bundle bundle) {
        EsimLog.iw(TAG, "handleWebviewInfo()");
        eSIMUtil.setWebviewData(bundle, mMobileNetworksInfo);

        int resultCode = bundle.getInt("result_code");
        if (resultCode == 1001) {
            if (mManageSubscriptionType == 0) {
                mMobileNetworksInfo.setWebviewInfo(2, 3);
            } else if (mManageSubscriptionType == 1) {
                mMobileNetworksInfo.setWebviewInfo(2, 4);
            }
        } else {
            mShowManageSubscriptionWebview = true;
            mMobileNetworksInfo.setWebviewInfo(3, 3);
        }
        eSIMUtil.hideWaitingDialog();
        // The flag is raised on both branches so that coming back from the launched screen always
        // triggers the service-status check in onStart.
        mShowManageSubscriptionWebview = true;
        ActivityLauncher.checkLaunchNetworkSubscriptionActivity(getActivity(), mDeviceId, mFrom,
                mMobileNetworksInfo);
    }

    /**
     * Reads the extras before inflating because mMode decides whether an options menu is
     * requested. If the intent is null, the ids and origin stay null and the mode stays
     * STANDALONE.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mProfileId = intent.getStringExtra("profile_id");
            mDeviceId = intent.getStringExtra("deviceid");
            mFrom = intent.getStringExtra("from");
            String msg = intent.getStringExtra(INTENT_MODE);
            mMode = Mode.get(msg);
        }

        EsimLog.d(TAG, "onCreateView() from: " + mFrom + " mode : " + mMode);

        // Without an options menu, onCreateOptionsMenu never runs in SETTING mode. updateMenus
        // then only invalidates the menu and returns.
        if (mMode == Mode.STANDALONE) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }

        View v = inflater.inflate(R.layout.mobile_network_profile_info, container, false);
        mSwitchLayout = v.findViewById(R.id.switchLayout);
        mCircleProgress = v.findViewById(R.id.circle_progress);
        mSwitchFrame = v.findViewById(R.id.switch_container);
        mCustomSwitch = v.findViewById(R.id.switch_btn);
        mProfileServiceProvider = v.findViewById(R.id.profile_service_provider);
        mProfileServiceState = v.findViewById(R.id.profile_service_state);
        mProfileRename = v.findViewById(R.id.profile_rename);
        mManageSubscriptionButton = v.findViewById(R.id.profile_manage_subscription);
        mUnSubscriptionButton = v.findViewById(R.id.profile_unsubscription);
        mMoreInformation = v.findViewById(R.id.more_information);
        // Each new view starts in the manage (type 0) flow until a button chooses otherwise.
        mManageSubscriptionType = 0;
        mRemoveButton = v.findViewById(R.id.profile_remove_button);
        mMobileNetworksInfo = MobileNetworksInfo.getInstance();
        // MobileNetworksInfo is a shared instance, so it is cleared here to keep values from an
        // earlier screen out of this profile's subscription flows.
        mMobileNetworksInfo.clear();

        mSwitchFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.dw(TAG, "mSwitchFrame onClick() " + mCustomSwitch.isChecked());
                // The requested state is the opposite of the current one, and the switch is not
                // flipped here. It only changes in updateProfileSwitch, once the enable or disable
                // result arrives.
                clickProfileSwitch(!mCustomSwitch.isChecked());
            }
        });

        mProfileRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.dw(TAG, "mProfileRename::onClick()");
                showProfileRenamePopup();
            }
        });

        mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.dw(TAG, "mRemoveButton::onClick()");
                ESIMLoggingUtils.sendSALogForDeleteProfile(mMode == Mode.STANDALONE);
                // Removal needs Wi-Fi or mobile data on the phone; without either only the
                // no-connectivity dialog appears.
                if (SharedCommonUtils.isWiFiConnected(getActivity()) || SharedCommonUtils.isMobileConnected(getActivity())) {
                    // A PPR2_ONLY or BOTH profile, or an enabled PPR1_ONLY profile, can only be
                    // removed through a full network reset. A disabled PPR1_ONLY profile, or one
                    // with no PPR, gets the single-profile delete dialog.
                    if (mProfileInfo.getPprType().equals(PprType.PPR2_ONLY)
                            || mProfileInfo.getPprType().equals(PprType.BOTH)
                            || (mProfileInfo.getPprType().equals(PprType.PPR1_ONLY) && mProfileInfo.isEnabled())) {
                        showResetNetworksPopup();
                    } else {
                        showProfileDeletePopUp();
                    }
                } else {
                    eSIMUtil.showNoConnectivityDialog(getActivity());
                }
            }
        });

        mManageSubscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.dw(TAG, "ManageSubscriptionButton::onClick()");
                ESIMLoggingUtils.sendSALogForManageSubscription(mMode == Mode.STANDALONE);
                // Type 0 is recorded before the request because handleOperatorInfo and
                // handleWebviewInfo read it when the asynchronous results arrive.
                mManageSubscriptionType = 0;
                eSIMUtil.showWaitingDialog(getContext(), getResources().getString(R.string.esim_manage_subscription_dialog_desc));
                eSIMUtil.requestCheckOperatorInfo(mDeviceId, mMobileNetworksInfo);
            }
        });

        mUnSubscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.dw(TAG, "UnSubscriptionButton::onClick()");
                ESIMLoggingUtils.sendSALogForUnSubscription(mMode == Mode.STANDALONE);
                // Type 1 selects the unsubscription variant of the same operator-info flow started
                // by the manage button.
                mManageSubscriptionType = 1;
                eSIMUtil.showWaitingDialog(getContext(), getResources().getString(R.string.esim_manage_subscription_dialog_desc));
                eSIMUtil.requestCheckOperatorInfo(mDeviceId, mMobileNetworksInfo);
            }
        });

        mMoreInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.dw(TAG, "mMoreInformation::onClick()");
                launchMoreInformation();
            }
        });

        return v;
    }

    /**
     * The listener is registered before update(0) so that results for requests sent from this
     * screen reach the handler. Passing 0 means the hot-swap filter in update() never applies, so
     * the views are always refreshed when the profile still exists.
     */
    @Override
    public void onStart() {
        EsimLog.dw(TAG, "onStart() - mShowManageSubscriptionWebview : " + mShowManageSubscriptionWebview);
        HostManagerInterface.getInstance().setESimActivationSetupListener(mProfileSettingHandler);
        super.onStart();
        update(0);

        // The flag takes precedence: returning from the subscription screen starts a
        // "CHECK_ONE_NUMBER" status request for this profile under a new waiting dialog.
        if (mShowManageSubscriptionWebview) {
            EsimLog.dw(TAG, "manageSubscription is done.");
            mShowManageSubscriptionWebview = false;
            eSIMUtil.showWaitingDialog(getContext(), getResources().getString(R.string.esim_manage_subscription_dialog_desc));
            ICHostManager.getInstance().requestCheckServiceStatus(mDeviceId,
                    "CHECK_ONE_NUMBER", mProfileId);
        } else if (isIPAuthRequired) {
            boolean isDataOn = eSIMUtil.checkMobileDataConnection(getContext());
            // The manage subscription request is resent only once mobile data is on.
            if (isDataOn) {
                eSIMUtil.requestManageSubscription(getContext(), mDeviceId, mMobileNetworksInfo, mManageSubscriptionType);
            }
            // Cleared whether or not data was on, so the request is retried at most once per 6139
            // message.
            isIPAuthRequired = false;
        }
    }

    /**
     * Clears the pending-request spinner and re-enables the switch, so the screen is never left
     * locked if a result arrives while it is stopped.
     */
    @Override
    public void onStop() {
        EsimLog.dw(TAG, "onStop()");
        super.onStop();
        setTopMenu(false);
    }

    /**
     * Sends analytics with the final values shown in the views. The null checks cover a fragment
     * destroyed before onCreateView assigned them. In SETTING mode the listener stays registered,
     * and the handler clears it itself once the fragment is no longer added.
     */
    @Override
    public void onDestroy() {
        EsimLog.dw(TAG, "onDestroy()");
        Context context = HostManagerApplication.getAppContext();
        if (null != mProfileServiceProvider) {
            ESIMLoggingUtils.sendSALogForProfileNetwork(context, mProfileServiceProvider.getSubText());
        }

        if (mCustomSwitch != null) {
            ESIMLoggingUtils.sendSALogForProfileInfoStatus(context, mCustomSwitch.isChecked());
        }

        if (null != mProfileServiceProvider) {
            ESIMLoggingUtils.sendSALogForProfileInfoServiceProviderName(mProfileServiceProvider.getSubText());
        }

        if (null != mProfileServiceState) {
            ESIMLoggingUtils.sendSALogForProfileInfoServiceState(mProfileServiceState.getSubText());
        }

        if (null != mProfileRename) {
            ESIMLoggingUtils.sendSALogForProfileInfoName(mProfileRename.getSubText());
        }
        super.onDestroy();

        eSIMUtil.hideWaitingDialog();
        if (mMode == Mode.STANDALONE) {
            HostManagerInterface.getInstance().setESimActivationSetupListener(null);
        }
    }

    /**
     * The navigation button closes the whole host activity, not just this fragment.
     */
    @Override
    public void setUpButtonListener() {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Inflates the two menu items, wires them and then calls updateMenus to set their visibility
     * for the current profile.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        EsimLog.dw(TAG, "onCreateOptionsMenu()");
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_esim_profileinfo, menu);

        mAddNetworkMenu = menu.findItem(R.id.menu_add_network);
        mAddNetworkMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                EsimLog.dw(TAG, "AddNetworkMenu::onClick() mDeviceId " + mDeviceId);
                ESIMLoggingUtils.sendSALogForAddNetwork();
                // A shared flag that tells later eSIM screens the flow was started from
                // add-network.
                eSIMUtil.isFromEsimAddProfile = true;
                // China operators go straight to the network selection
                if (!eSIMUtil.isTestModeOn(mDeviceId) && eSIMUtil
                        .isChinaOperatorCarrier(getContext(), mDeviceId)) {
                    ActivityLauncher.launchSelectMobileNetworkActivity(getActivity(), mDeviceId,
                            mFrom);
                    return true;
                }

                // The checks run in order and the first match wins. A PPR1_ONLY or BOTH profile
                // must be reset before another network can be added. For a carrier that allows
                // only one profile, an enabled profile leads to the reset dialog and a disabled
                // one to the replace dialog. Every other case opens network selection.
                if (mProfileInfo.getPprType() == PprType.PPR1_ONLY
                        || mProfileInfo.getPprType() == PprType.BOTH) {
                    EsimLog.dw(TAG, "AddNetwork::onClick() - Profile has ppr : "
                            + mProfileInfo.getPprType());
                    String carrier = mProfileInfo.getCarrierName();
                    String title = getString(R.string.reset_mobile_networks);
                    String message = getString(R.string.reset_gear_networks_ppr1_dialog_desc1,
                            carrier);
                    prepareResetDialog(title, message, carrier);
                } else if (eSIMUtil.needInstallOnlyOneProfile(mProfileInfo)
                        && eSIMUtil.isProfileFromSameCarrier(getContext(), mDeviceId,
                        mProfileInfo)) {

                    EsimLog.dw(TAG, "AddNetwork::onClick() - 1 esim profile : " + mProfileInfo
                            .getCarrierName() + " / enabled : " + mProfileInfo.getEnabled());
                    String carrier = mProfileInfo.getCarrierName();
                    String title;
                    String message;
                    if (mProfileInfo.isEnabled()) {
                        title = getString(R.string.reset_mobile_networks);
                        message = getString(R.string.esim_carrier_exception_reset_dialog_body,
                                carrier) + "\n"
                                + getString(R.string.reset_gear_networks_dialog_decs2);
                        prepareResetDialog(title, message, carrier);
                    } else {
                        title = getString(R.string.replace_dialog_title, carrier);
                        message = getString(R.string.esim_replace_dialog_body, carrier);
                        prepareReplaceDialog(title, message, carrier);
                    }
                } else {
                    ActivityLauncher.launchSelectMobileNetworkActivity(getActivity(), mDeviceId,
                            mFrom);
                }

                return true;
            }
        });

        // Shows the same reset confirmation that the remove button and the switch use for PPR
        // profiles.
        mResetNetworkMenu = menu.findItem(R.id.menu_reset_network);
        mResetNetworkMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                EsimLog.dw(TAG, "ResetNetworkMenu::onClick() Menu Item");
                ESIMLoggingUtils.sendSALogForResetNetworkFromProfile();
                showResetNetworksPopup();
                return true;
            }
        });
        updateMenus();
    }

    /**
     * true shows the progress circle and disables the switch frame while a request is pending;
     * false reverses both. It is raised after the turn-off OK and after the turn-on popup's
     * callback, and cleared by updateProfileSwitch when results arrive and by onStop.
     */
    private void setTopMenu(boolean activate) {
        if (activate) {
            mCircleProgress.setVisibility(View.VISIBLE);
            mSwitchFrame.setEnabled(false);
        } else {
            mSwitchFrame.setEnabled(true);
            mCircleProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Decides what turning the switch on does. The checks run in order: a profile still activating
     * shows the activating popup; a deactivated one shows the no-reuse dialog or starts the
     * manage-subscription flow; an unprovisioned profile reopens setup; a one-number-only profile
     * that is not activated with one number "SUPPORT" gets a cannot-enable dialog. Only when all
     * of these pass is the turn-on popup shown. None of these paths flips the switch itself.
     */
    private void checkEnableProfile() {
        boolean activationForEnableProfiles =
                GMFeatureInfo.getInstance().isNoEnabled()
                        && eSIMUtil.isSupportSplitDownload(mDeviceId);
        boolean isOneNumberOnly = GMFeatureInfo.getInstance().isOneNumberOnly();
        boolean disableWhenDeactivated = GMFeatureInfo.getInstance().isDisableWhenDeactivated();
        String isActivated = eSIMUtil.getNetworkActivated(mProfileId);
        EsimLog.iw(TAG, "checkEnableProfile() - no_enable : " + activationForEnableProfiles
                + " / onenumber_only : " + isOneNumberOnly + ", disable_when_deactivated : " +
                disableWhenDeactivated + ",  activated : " + isActivated);
        // The "ACTIVATING" check applies only when the no-enable feature and split download are
        // both supported.
        if (activationForEnableProfiles && "ACTIVATING".equalsIgnoreCase(isActivated)) {
            eSIMUtil.showActivatingPopup(getContext(), null);
        } else if (disableWhenDeactivated && "DEACTIVATED".equalsIgnoreCase(isActivated)) {
            // "NO_REUSE" means the profile cannot be reused, so only an explanatory dialog is
            // shown. Any other subscription status starts the manage-subscription flow as type 0,
            // because mManageSubscriptionType keeps the value it already has.
            if ("NO_REUSE".equals(eSIMUtil.getSubscriptionStatus(mProfileId))) {
                EsimLog.dw(TAG, "checkEnableProfile() - unsubscribed profile");
                eSIMUtil.showDeactivatedNoReuseDialog(getContext(), mProfileInfo.getDisplayName());
            } else {
                EsimLog.dw(TAG, "checkEnableProfile() - start manage subscription flow");
                eSIMUtil.showWaitingDialog(getContext(), getResources().getString(R.string.esim_manage_subscription_dialog_desc));
                eSIMUtil.requestCheckOperatorInfo(mDeviceId, mMobileNetworksInfo);
            }
        } else if (!eSIMUtil.isProvisioningProfile(getContext(), mProfileId)) {
            EsimLog.dw(TAG, "checkEnableProfile() - profile need to provision");
            ActivityLauncher.launchMobileNetworkActivity(getContext(), mDeviceId,
                    "setting", mProfileId);
            // This screen closes because setup replaces it.
            getActivity().finish();
        } else if (isOneNumberOnly && (!"ACTIVATED".equalsIgnoreCase(isActivated) ||
                !"SUPPORT".equals(eSIMUtil.getOneNumberActivated(mProfileId)))) {
            EsimLog.dw(TAG, "checkEnableProfile() - profile is not onenumber");
            // The message depends on whether SharedCommonUtils reports the device check as passed
            // or the operator info allows extended authentication; if neither does, the dialog
            // states that the carrier does not support the watch.
            if (!SharedCommonUtils.isSamsungDevice() && !mMobileNetworksInfo.getExtendedAuthSupport()) {
                EsimLog.dw(TAG, "checkEnableProfile() - AUT VF case");
                eSIMUtil.showCannotEnableDialog(getActivity(), mProfileInfo.getCarrierName(), getResources()
                        .getString(R.string.esim2_watch_not_supported_by_the_carrier, mProfileInfo.getCarrierName()));
            } else {
                eSIMUtil.showCannotEnableDialog(getActivity(), mProfileInfo.getCarrierName(), getResources()
                        .getString(R.string.esim_can_not_enable_dialog_msg));
            }
        } else {
            ArrayList<SimInfo> simList = eSIMUtil.getPhoneSimList(getContext(), mDeviceId);
            // With exactly two phone SIMs, the user first picks a SIM and the turn-on popup
            // follows the pick. If the adapter is null, no dialog appears at all.
            if (simList != null && simList.size() == 2) {
                SimListViewAdapter simListViewAdapter = eSIMUtil.createDualSimSelectDialog(getContext(), mDeviceId, "handleOperatorInfoRequest", simList);
                if (simListViewAdapter != null) {
                    simListViewAdapter.setOnSimClickListener(new SimListViewAdapter.SimClickListener() {
                        @Override
                        public void onSimClick(SimInfo simInfo) {
                            EsimLog.iw(TAG, "checkEnableProfile() - setupSimSelectionList:onSimClick():" + simInfo.getSimName());
                            eSIMUtil.closeDualSimSelectDialog();
                            eSIMUtil.showTurnOnNetworkPopup(getContext(), mDeviceId, mProfileId, new Runnable() {
                                @Override
                                public void run() {
                                    // The spinner starts only from the popup's callback, so
                                    // cancelling the popup leaves the switch usable.
                                    setTopMenu(true);
                                }
                            });
                        }
                    });
                }
            } else {
                eSIMUtil.showTurnOnNetworkPopup(getContext(), mDeviceId, mProfileId, new Runnable() {
                    @Override
                    public void run() {
                        setTopMenu(true);
                    }
                });
            }
        }
    }

    /**
     * Switching off a profile of any of the three PPR types leads to a full reset, because such a
     * profile cannot simply be disabled here; other profiles get the plain turn-off confirmation.
     */
    private void clickProfileSwitch(boolean isChecked) {
        EsimLog.dw(TAG, "clickProfileSwitch() - isChecked : " + isChecked);
        if (isChecked) {
            checkEnableProfile();
        } else {
            if (mProfileInfo.getPprType().equals(PprType.PPR2_ONLY)
                    || mProfileInfo.getPprType().equals(PprType.BOTH)
                    || mProfileInfo.getPprType().equals(PprType.PPR1_ONLY)) {
                showResetNetworksPopup();
            } else {
                showProfileTurnOffPopUp();
            }
        }
    }

    /**
     * Clears the pending spinner first, then keeps the row text, the row's checked state and the
     * switch in step with the result.
     */
    private void updateProfileSwitch(boolean isChecked) {
        setTopMenu(false);
        EsimLog.dw(TAG, "updateProfileSwitch() - isChecked : " + isChecked);
        String text = getString(isChecked ? R.string.on_text : R.string.off_text);
        mSwitchLayout.setText(text);
        mSwitchLayout.setChecked(isChecked);
        mCustomSwitch.setChecked(isChecked);
    }

    /**
     * Confirms replacing the only allowed profile. The OK button stays disabled until the checkbox
     * is ticked. OK deletes this profile rather than resetting, and marks the replace scenario so
     * a successful delete result opens network selection.
     */
    private void prepareReplaceDialog(String title, String msg, String carrier) {
        EsimLog.iw(TAG, "prepareReplaceDialog() - title : " + title + " / message : " + msg);
        final CommonDialog commonDialog = new CommonDialog(getContext(), 1, 1, 3);
        commonDialog.createDialog();
        commonDialog.setTextToOkBtn(getString(R.string.replace_dialog_ok_btn_text));
        commonDialog.setTitle(title);
        commonDialog.setMessage(msg);
        // Makes the box start unchecked, matching the OK button that is disabled below; setCheckCB
        // is used the same way as in the checkbox listener.
        if (commonDialog.isCheckedCB()) {
            commonDialog.setCheckCB();
        }
        commonDialog.setTextToCheckBox(getString(R.string.reset_dialog_check_box_text, carrier));
        commonDialog.setOkBtnEnable(false);
        commonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.setCheckCB();
                if (commonDialog.isCheckedCB()) {
                    commonDialog.setOkBtnEnable(true);
                } else {
                    commonDialog.setOkBtnEnable(false);
                }
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                // isReplaceProfileScenario is set right after the request is sent; the handler
                // reads it only when the asynchronous delete result arrives.
                eSIMUtil.sendDeleteProfileRequest(mDeviceId, mProfileId, false);
                isReplaceProfileScenario = true;
                showProgressDialog(getString(R.string.deleting_network, mProfileInfo.getDisplayName()));
            }
        });
    }

    /**
     * Same checkbox-gated dialog as prepareReplaceDialog, but OK sends a device-wide reset request
     * with no profile id and shows the reset progress text.
     */
    private void prepareResetDialog(String title, String msg, String carrier) {
        EsimLog.iw(TAG, "prepareResetDialogForCarrierException() - title : " + title + " / message : " + msg);

        final CommonDialog commonDialog = new CommonDialog(getContext(), 1, 1, 3);
        commonDialog.createDialog();
        commonDialog.setTextToOkBtn(getString(R.string.reset));
        commonDialog.setTitle(title);
        commonDialog.setMessage(msg);
        if (commonDialog.isCheckedCB()) {
            commonDialog.setCheckCB();
        }
        commonDialog.setTextToCheckBox(getString(R.string.reset_dialog_check_box_text, carrier));
        commonDialog.setOkBtnEnable(false);
        commonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.setCheckCB();
                if (commonDialog.isCheckedCB()) {
                    commonDialog.setOkBtnEnable(true);
                } else {
                    commonDialog.setOkBtnEnable(false);
                }
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                eSIMUtil.sendResetProfileRequest(mDeviceId, false);
                showProgressDialog(getString(R.string.reseting_gear_networks_progress_text));
            }
        });

    }

    /**
     * Reloads the profile and refreshes every part of the screen. It returns false when the
     * profile is gone, in which case the activity finishes, or when an enable or disable result
     * comes from a watch without hot swap. The handler uses that return value to decide whether to
     * move the switch.
     */
    private boolean update(int messageId) {
        mProfileInfo = eSIMUtil.getProfile(getContext(), mProfileId);
        if (mProfileInfo == null) {
            EsimLog.ew(TAG, "update() -getActivity().finish()");
            getActivity().finish();
            return false;
        }

        // 6107: disable network result, 6106: enable network result
        if (!eSIMUtil.isSupportHotSwap(mDeviceId) && (messageId == 6107 || messageId == 6106)) {
            EsimLog.iw(TAG, "Receive the disable or enable msg from non hotswap watch ");
            return false;
        }

        // The order matters: updateContents caches mNetworkState and mNetworkSubscribe, which
        // updateMenus reads next.
        updateProfileInfo();
        updateContents();
        updateMenus();
        return true;
    }

    /**
     * Sets the action-bar title, carrier and name rows, then the switch from the profile's enabled
     * state.
     */
    private void updateProfileInfo() {
        EsimLog.dw(TAG, "updateProfileInfo() - profile displayName: " + mProfileInfo.getDisplayName());
        initActionBar(mProfileInfo.getDisplayName());
        mProfileServiceProvider.setSubText(mProfileInfo.getCarrierName());
        mProfileRename.setSubText(mProfileInfo.getDisplayName());
        updateProfileSwitch(mProfileInfo.isEnabled());
    }

    /**
     * A null network state shows the carrier name instead of a state. Otherwise: "ACTIVATING"
     * shows setting up, "ACTIVATED" and any unknown state show in service, and "DEACTIVATED" shows
     * the no-reuse text only when the subscription status is "NO_REUSE".
     */
    private void setServiceState() {
        EsimLog.dw(TAG, "setServiceState() - mNetworkState : " + mNetworkState);
        String serviceState = null;

        if (mNetworkState == null) {
            mProfileServiceState.setSubText(mProfileInfo.getCarrierName());
            return;
        }

        switch (mNetworkState) {
            case "ACTIVATING":
                serviceState = getActivity().getString(R.string.esim_settingup_service);
                break;
            case "ACTIVATED":
                serviceState = getActivity().getString(R.string.esim2_profile_in_service);
                break;
            case "DEACTIVATED":
                if ("NO_REUSE".equals(mNetworkSubscribe)) {
                    serviceState = getActivity().getString(R.string.esim_deactivated_no_reuse_service);
                } else {
                    serviceState = getActivity().getString(R.string.esim_deactivated_service);
                }
                break;
            default:
                serviceState = getActivity().getString(R.string.esim2_profile_in_service);
        }
        mProfileServiceState.setSubText(serviceState);
    }

    /**
     * Hides the manage-subscription row if the switch is off, then decides visibility from the
     * stored operator flags, the SharedCommonUtils device check or extended authentication, and
     * the cached network state. "NOT_SUBSCRIBED" always hides it.
     */
    private void setManageSubscriptionMenu() {
        boolean isManageSubscriptionSupp = isManageSubscriptionSupported();
        boolean isExtendedAuthSupp = isExtendedAuthSupport();
        EsimLog.dw(TAG, "setManageSubscriptionMenu() - isManageSubscriptionSupp : " + isManageSubscriptionSupp + ", isExtendedAuthSupp : " + isExtendedAuthSupp);

        /* In case of profile switch off, hide Manage Subscription */
        if (!mCustomSwitch.isChecked()) {
            mManageSubscriptionButton.setVisibility(View.GONE);
        }

        if (!mProfileInfo.isEnabled() || !isManageSubscriptionSupp
                || !(SharedCommonUtils.isSamsungDevice() || isExtendedAuthSupp)
                //That option shall only be available if the profile has been subscribed.
                || "NOT_SUBSCRIBED".equalsIgnoreCase(mNetworkState)) {
            mManageSubscriptionButton.setVisibility(View.GONE);
        } else if (mProfileInfo.isEnabled()) {
            EsimLog.dw(TAG, "setManageSubscriptionMenu() - Manage Subscription option visible");
            mManageSubscriptionButton.setVisibility(View.VISIBLE);
            // When the screen was opened with origin "tips", a visible row also starts the manage
            // flow (type 0) right away.
            if ("tips".equals(mFrom)) {
                mManageSubscriptionType = 0;
                eSIMUtil.showWaitingDialog(getContext(), getResources().getString(R.string.esim_manage_subscription_dialog_desc));
                eSIMUtil.requestCheckOperatorInfo(mDeviceId, mMobileNetworksInfo);
            }
        } else if (GMFeatureInfo.getInstance().isDisableWhenDeactivated()) {
            /* The manage subscription option shall not be available if "Profile" is DEACTIVATED and has "NO_REUSE" status */
            if ("DEACTIVATED".equals(mNetworkState) && "NO_REUSE".equals(mNetworkSubscribe)) {
                EsimLog.dw(TAG, "setManageSubscriptionMenu() - DEACTIVATED_NO_REUSE");
                mManageSubscriptionButton.setVisibility(View.GONE);
            } else {
                mManageSubscriptionButton.setVisibility(View.VISIBLE);
            }
        } else {
            mManageSubscriptionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order and any failure hides the row: the unsubscription flag, an enabled
     * profile, the device check or extended authentication, and a network state that is neither
     * "NOT_SUBSCRIBED" nor "DEACTIVATED" with "NO_REUSE". Example: "DEACTIVATED" with
     * "ALREADY_SUBSCRIBED" keeps the row visible if the earlier checks pass.
     */
    private void setUnSubscriptionMenu() {
        boolean isUnSubscriptionSupp = isUnSubscriptionSupported();
        boolean isExtendedAuthSupp = isExtendedAuthSupport();

        EsimLog.dw(TAG, "setUnSubscriptionMenu() - isUnSubscriptionSupp : " + isUnSubscriptionSupp
                + ", isExtendedAuthSupp : " + isExtendedAuthSupp + ", NetworkState : " + mNetworkState
                + ", NetworkSubscribe : " + mNetworkSubscribe);

        if (!isUnSubscriptionSupp) {
            mUnSubscriptionButton.setVisibility(View.GONE);
        } else if (!mProfileInfo.isEnabled()) {
            mUnSubscriptionButton.setVisibility(View.GONE);
        } else if (!(SharedCommonUtils.isSamsungDevice() || isExtendedAuthSupp)) {
            mUnSubscriptionButton.setVisibility(View.GONE);
        } else if ("NOT_SUBSCRIBED".equalsIgnoreCase(mNetworkState)
                || ("DEACTIVATED".equals(mNetworkState) && "NO_REUSE".equals(mNetworkSubscribe))) {
            mUnSubscriptionButton.setVisibility(View.GONE);
        } else {
            mUnSubscriptionButton.setVisibility(View.VISIBLE);
            EsimLog.dw(TAG, "updateContents() => UnSubscription option visible");
        }
    }

    /**
     * Caches the network and subscription state first, because the three helpers below and the
     * later updateMenus read those fields.
     */
    private void updateContents() {
        boolean isEnabled = mProfileInfo.isEnabled();
        mNetworkState = eSIMUtil.getNetworkActivated(mProfileId);
        mNetworkSubscribe = eSIMUtil.getSubscriptionStatus(mProfileId);
        setServiceState();
        setManageSubscriptionMenu();
        setUnSubscriptionMenu();
        EsimLog.dw(TAG, "updateContents: mProfileInfo.isEnabled() : " + isEnabled);

        // Only when both feature flags are set does the switch row's visibility follow the enabled
        // state.
        if (GMFeatureInfo.getInstance().isNoEnabled() && GMFeatureInfo.getInstance().isDisableWhenDeactivated())
            updateContentsOrange(isEnabled);
        // An enabled profile never shows the remove button; a disabled one shows it unless
        // eSIMUtil's operator rule hides removal.
        if (isEnabled) {
            mRemoveButton.setVisibility(View.GONE);
        } else if (eSIMUtil.shouldHideRemovingProfile(mProfileInfo)) {
            mRemoveButton.setVisibility(View.GONE);
        } else {
            mRemoveButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * In that feature mode an enabled profile hides the switch row, so it cannot be turned off
     * from this screen; a disabled profile shows it again.
     */
    private void updateContentsOrange(boolean isEnabled) {
        if (isEnabled) {
            mSwitchLayout.setVisibility(View.GONE);
        } else {
            mSwitchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the visibility of the add-network and reset menu items and recolors their titles.
     */
    private void updateMenus() {
        // Before the menu exists, this only asks the activity to rebuild it; onCreateOptionsMenu
        // then calls back here with both items set.
        if (mAddNetworkMenu == null || mResetNetworkMenu == null) {
            getActivity().invalidateOptionsMenu();
            EsimLog.dw(TAG, "updateMenus() - Menu is NULL");
            return;
        }
        if (mMode == Mode.STANDALONE) {
            ArrayList<SimInfo> phoneSimList = eSIMUtil.getPhoneSimList(getContext(), mDeviceId);
            // With exactly two phone SIMs, add-network is always shown, before any of the rules
            // that follow are checked.
            if (phoneSimList != null && phoneSimList.size() == 2) {
                EsimLog.dw(TAG, "updateMenus() - show addnetwork menu");
                mAddNetworkMenu.setVisible(true);
            } else if (eSIMUtil.isOneNumberActivated(getContext(), mProfileId)) {
                //Hide the add-network menu if the onenumber network is activated
                EsimLog.dw(TAG, "updateMenus() - hide addnetwork menu");
                mAddNetworkMenu.setVisible(false);
            } else if (eSIMUtil.needInstallOnlyOneProfile(mProfileInfo) &&
                    eSIMUtil.isProfileFromSameCarrier(getContext(), mDeviceId, mProfileInfo)) {
                EsimLog.dw(TAG, "updateMenus() - hide addnetwork menu");
                mAddNetworkMenu.setVisible(false);
            } else if (GMFeatureInfo.getInstance().isNoEnabled() && GMFeatureInfo.getInstance().isDisableWhenDeactivated()) {
                /* ADD Network should be invisible when profile state is ALREADY_SUBSCRIBED and DEACTIVATED */
                EsimLog.dw(TAG, "updateMenus() - Orange case");
                // In that feature mode add-network is hidden only for the pair
                // "ALREADY_SUBSCRIBED" and "DEACTIVATED"; any other combination shows it.
                if ("ALREADY_SUBSCRIBED".equals(mNetworkSubscribe) && "DEACTIVATED".equals(mNetworkState)) {
                    mAddNetworkMenu.setVisible(false);
                } else {
                    mAddNetworkMenu.setVisible(true);
                }
            } else {
                EsimLog.dw(TAG, "updateMenus() - show addnetwork menu");
                mAddNetworkMenu.setVisible(true);
            }
            if (!eSIMUtil.isProfileFromNorthAmericaOperator(mProfileInfo)) {
                //Hide the reset network menu if it is not a North American operator network.
                mResetNetworkMenu.setVisible(false);
            }
        } else {
            EsimLog.dw(TAG, "updateMenus() - hide addnetwork menu");
            mAddNetworkMenu.setVisible(false);
            mResetNetworkMenu.setVisible(false);
        }

        // hide reset for specific operators
        if (eSIMUtil.shouldHideRemovingProfile(mProfileInfo)) {
            EsimLog.dw(TAG, "updateMenus() - hide reset menu for operator custom");
            mResetNetworkMenu.setVisible(false);
        }

        // Each title is rebuilt as a SpannableString with a white foreground span covering its
        // full length, from 0 to length().
        SpannableString addNetworkTitle = new SpannableString(mAddNetworkMenu.getTitle().toString());
        addNetworkTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, addNetworkTitle.length(), 0);
        mAddNetworkMenu.setTitle(addNetworkTitle);

        SpannableString resetNetworkTitle = new SpannableString(mResetNetworkMenu.getTitle().toString());
        resetNetworkTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, resetNetworkTitle.length(), 0);
        mResetNetworkMenu.setTitle(resetNetworkTitle);

        /* hide the profile rename link on devices that do not support it */
        if (!eSIMUtil.isSupportNickName(mDeviceId)) {
            mProfileRename.setVisibility(View.GONE);
        }
    }


    /**
     * The confirmation has only a title, unless the watch lacks hot swap; then the description
     * message is shown as well. OK sends the disable request and shows the spinner until the 6107
     * result calls updateProfileSwitch.
     */
    private void showProfileTurnOffPopUp() {
        EsimLog.iw(TAG, "showProfileTurnOffPopUp()");

        final CommonDialog commonDialog = new CommonDialog(getActivity(), 1, 0, 3);
        commonDialog.createDialog();
        String defaultNetworkName = mProfileInfo.getDisplayName();
        String title = getString(R.string.turn_off_network, defaultNetworkName);
        commonDialog.setTitle(title);
        commonDialog.setTextToOkBtn(getString(R.string.bnr_ok));
        commonDialog.setMsgVisibility(View.GONE);
        if (!eSIMUtil.isSupportHotSwap(mDeviceId)) {
            /* Hotswap is not supported, so show the description message */
            commonDialog.setTextToOkBtn(getString(R.string.bnr_ok));
            commonDialog.setMessage(getString(R.string.turn_off_network_desc, defaultNetworkName));
            commonDialog.setMsgVisibility(View.VISIBLE);
        }

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.dw(TAG, "Going to turn off the network which is currently enabled: " + mProfileId);
                commonDialog.dismiss();
                eSIMUtil.sendDisableProfileRequest(mDeviceId, mProfileId, false);
                setTopMenu(true);
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });

    }

    /**
     * Prefills the dialog with the name currently shown. An unchanged name only shows a toast. A
     * new name updates the row and title at once, before the watch confirms, and is then sent to
     * the watch. The dialog closes in both cases.
     */
    private void showProfileRenamePopup() {
        EsimLog.iw(TAG, "showProfileRenamePopup()");

        final CustomDialog renamePopup = new CustomDialog(getActivity(), 11);
        renamePopup.setTitleText(getString(R.string.esim2_enter_name));
        renamePopup.setMessageText(mProfileRename.getSubText());
        renamePopup.setCanceledOnTouchOutside(false);

        renamePopup.setOkHandler(new Handler() { // Ok button
            @Override
            public void handleMessage(Message msg) {
                String editText = renamePopup.getMessageText();
                EsimLog.dw(TAG, "showProfileRenamePopup() =- editText : " + editText);

                if (mProfileRename.getSubText().equals(editText)) {
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.esim2_toast_same_nickname), Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    mProfileRename.setSubText(editText);
                    initActionBar(editText);
                    // if the user changes the nickname, then send the request to wearable
                    sendRequestNickname(editText);
                }
                renamePopup.dismiss();
            }
        });
        renamePopup.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                renamePopup.dismiss();
            }
        });

        renamePopup.show();
    }

    /**
     * Builds a JSON object holding the profile id and the new nickname and sends it to the watch
     * with message id 6153. If JSON building throws, nothing is sent.
     */
    private void sendRequestNickname(String nickName) {
        String jsonData = null;
        try {
            JSONObject commandDataJson = new JSONObject();
            commandDataJson.put("profileId", mProfileId);
            commandDataJson.put("nickName", nickName);
            jsonData = commandDataJson.toString();
        } catch (JSONException e) {
            EsimLog.e(TAG, "sendRequestNickname() - occurs exception.");
            e.printStackTrace();
            return;
        }
        HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 6153, jsonData);
    }

    /**
     * Confirms removing one profile; the OK button stays disabled until the checkbox is ticked.
     * For one particular carrier name a middle button starts the manage-subscription flow (type 0)
     * instead.
     */
    private void showProfileDeletePopUp() {
        EsimLog.iw(TAG, "showProfileDeletePopUp()");
        final CommonDialog commonDialog = new CommonDialog(getActivity(), 1, 1, 4);
        commonDialog.createDialog();

        commonDialog.setTextToOkBtn(getString(R.string.mobile_networks_remove_profile_btn_text));
        commonDialog.setTextToCancelBtn(getString(R.string.cancel));
        String carrier = mProfileInfo.getCarrierName();
        String title = getString(R.string.delete_network_popup_title, carrier);
        commonDialog.setTitle(title);
        commonDialog.setMessage(getString(R.string.delete_gear_profile_desc1, carrier));
        commonDialog.setOkBtnEnable(false);
        commonDialog.setTextToCheckBox(getString(R.string.reset_dialog_check_box_text, mProfileInfo.getCarrierName()));
        /* Applying Delta for vendor dialog for local reset or profile removal for specific Operators */
        if ("Vodafone".equalsIgnoreCase(mProfileInfo.getCarrierName())) {
            commonDialog.setTextToMidBtn(getString(R.string.esim2_contact_button));
            commonDialog.setMidBtnVisiblity(View.VISIBLE);
            commonDialog.setMidBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EsimLog.dw(TAG, "VODAFONE Delta :ManageSubscriptionButton::onClick()");
                    ESIMLoggingUtils.sendSALogForManageSubscription(mMode == Mode.STANDALONE);
                    mManageSubscriptionType = 0;
                    eSIMUtil.showWaitingDialog(getContext(), getResources().getString(R.string.esim_manage_subscription_dialog_desc));
                    eSIMUtil.requestCheckOperatorInfo(mDeviceId, mMobileNetworksInfo);
                }
            });
        }
        if (commonDialog.isCheckedCB()) {
            commonDialog.setCheckCB();
        }
        commonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.setCheckCB();
                if (commonDialog.isCheckedCB()) {
                    commonDialog.setOkBtnEnable(true);
                } else {
                    commonDialog.setOkBtnEnable(false);
                }
            }
        });

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                // Cleared so the delete result returns the user to the main screen instead of
                // network selection.
                isReplaceProfileScenario = false;
                // In case of single profile. Do local Reset to remove it.
                if (eSIMUtil.getESIMProfileCount(mDeviceId) == 1) {
                    eSIMUtil.sendResetProfileRequest(mDeviceId, false);
                } else {
                    eSIMUtil.sendDeleteProfileRequest(mDeviceId, mProfileId, false);
                }
                // The progress text follows the operator rule: a reset message for North American
                // operators, otherwise the deleting message with the profile name.
                if (eSIMUtil.isProfileFromNorthAmericaOperator(mProfileInfo)) {
                    showProgressDialog(getString(R.string.reseting_gear_networks_progress_text));
                } else {
                    showProgressDialog(getString(R.string.deleting_network, mProfileInfo.getDisplayName()));
                }
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });
    }

    /**
     * Closes any earlier progress dialog so only one is ever open. The new one cannot be
     * cancelled, so it stays until the handler dismisses it.
     */
    private void showProgressDialog(String msg) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = new CommonDialog(getContext(), 0, 4, 0);
        mProgressDialog.createDialog();
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(msg);
    }

    /**
     * Confirms a full network reset on the watch; the OK button stays disabled until the checkbox
     * is ticked. OK sends a device-wide reset request and shows reset progress.
     */
    private void showResetNetworksPopup() {
        EsimLog.iw(TAG, "showResetNetworksPopup()");

        String operatorName = "";
        // Only the first two profiles' carriers are joined, and a duplicate name is shown once.
        // For example, "A" and "a" give "A", while "A" and "B" give "A, B". With a null or empty
        // list the name stays empty.
        ArrayList<ProfileInfo> profileList = eSIMUtil.getEsimProfileList(mDeviceId);
        if (profileList != null && !profileList.isEmpty()) {
            operatorName = profileList.get(0).getCarrierName();
            if (profileList.size() > 1) {
                String secondOperatorName = profileList.get(1).getCarrierName();
                if (!secondOperatorName.equalsIgnoreCase(operatorName)) {
                    operatorName += ", " + secondOperatorName;
                }
            }
        }

        final CommonDialog commonDialog = new CommonDialog(getActivity(), 1, 1, 7);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.reset_mobile_networks));

        String dialogMsg;
        String checkboxMsg;

        // Carrier-specific text is used only when the SharedCommonUtils device check fails and the
        // phone's operator passes OperatorFeature's carrier check. Otherwise the checkbox names
        // the joined operators and the body depends on the PPR type.
        if (!SharedCommonUtils.isSamsungDevice()
                && OperatorFeature.getInstance().isSprintOperatorCarrier(eSIMUtil.getPhoneOperatorName())) {
            dialogMsg = getString(R.string.esim_reset_dialog_body_sprint);
            checkboxMsg = getString(R.string.reset_dialog_check_box_text_sprint);
        } else {
            checkboxMsg = getString(R.string.reset_dialog_check_box_text, operatorName);

            if (mProfileInfo.getPprType().equals(PprType.PPR2_ONLY)) {
                EsimLog.dw(TAG, "showResetNetworksPopup PPR2_ONLY");
                String carrier = mProfileInfo.getCarrierName();
                String defaultNetworkName = mProfileInfo.getDisplayName();
                // The format string receives the carrier once and the display name twice, in that
                // order.
                String desc1 = String.format(getString(R.string.reset_gear_networks_dialog_desc1), carrier, defaultNetworkName, defaultNetworkName);
                String desc2 = getString(R.string.reset_gear_networks_dialog_decs2);
                dialogMsg = desc1 + "\n\n" + desc2;
            } else {
                EsimLog.dw(TAG, "showResetNetworksPopup NOT PPR2_ONLY");
                dialogMsg = getString(R.string.esim_reset_dialog_body);
            }
        }

        commonDialog.setMessage(dialogMsg);
        commonDialog.setTextToCheckBox(checkboxMsg);
        commonDialog.setOkBtnEnable(false);
        if (commonDialog.isCheckedCB()) {
            commonDialog.setCheckCB();
        }
        /* Applying Delta for vendor dialog for local reset or profile removal for specific Operators*/
        if ("Vodafone".equalsIgnoreCase(mProfileInfo.getCarrierName())) {
            commonDialog.setTextToMidBtn(getString(R.string.esim2_contact_button));
            commonDialog.setMidBtnVisiblity(View.VISIBLE);
            commonDialog.setMidBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EsimLog.dw(TAG, "VODAFONE Delta :ManageSubscriptionButton::onClick()");
                    ESIMLoggingUtils.sendSALogForManageSubscription(mMode == Mode.STANDALONE);
                    mManageSubscriptionType = 0;
                    eSIMUtil.showWaitingDialog(getContext(), getResources().getString(R.string.esim_manage_subscription_dialog_desc));
                    eSIMUtil.requestCheckOperatorInfo(mDeviceId, mMobileNetworksInfo);
                }
            });
        }

        commonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.setCheckCB();
                if (commonDialog.isCheckedCB()) {
                    commonDialog.setOkBtnEnable(true);
                } else {
                    commonDialog.setOkBtnEnable(false);
                }
            }
        });

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();

                // OK button (Reset network)
                eSIMUtil.sendResetProfileRequest(mDeviceId, false);
                showProgressDialog(getString(R.string.reseting_gear_networks_progress_text));
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });
    }

    /**
     * Unregisters the listener first so this fragment receives no further results. The incoming
     * intent is reused, keeping all its extras, and redirected to HMRootActivity before this
     * activity finishes.
     */
    private void launchMainFragment() {
        HostManagerInterface.getInstance().setESimActivationSetupListener(null);
        Intent intent = getActivity().getIntent();
        intent.setClass(getActivity(), HMRootActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Maps the INTENT_MODE extra to a mode. get compares the key with each constant:
     * "mode_setting" returns SETTING, and null or any unmatched value falls back to STANDALONE.
     */
    public enum Mode {
        SETTING("mode_setting"),
        STANDALONE("mode_standalone");
        public String key;

        Mode(String key) {
            this.key = key;
        }

        static Mode get(String key) {
            for (Mode m : values()) {
                if (m.key.equals(key)) {
                    return m;
                }
            }
            return STANDALONE;
        }
    }

    /**
     * Reads the operator-info preference; only a case-insensitive "true" counts as supported, and
     * null or any other value returns false.
     */
    private boolean isManageSubscriptionSupported() {
        boolean subscriptionSupported = false;
        String supported = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "manage_subscription");
        if ("true".equalsIgnoreCase(supported)) {
            subscriptionSupported = true;
        }
        return subscriptionSupported;
    }

    /**
     * Same rule as isManageSubscriptionSupported, applied to the unsubscription key.
     */
    private boolean isUnSubscriptionSupported() {
        boolean unSubscriptionSupported = false;
        String supported = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "unsubscription_support");
        if ("true".equalsIgnoreCase(supported)) {
            unSubscriptionSupported = true;
        }
        return unSubscriptionSupported;
    }

    /**
     * A case-insensitive "true" only; a missing value returns false.
     */
    private boolean isExtendedAuthSupport() {
        String supported = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "extendedAuth_support");
        return "true".equalsIgnoreCase(supported);
    }

    private void launchMoreInformation() {
        EsimLog.dw(TAG, "launchMoreInformation()");
        // Passes the device and profile ids under the same extra keys that onCreateView reads.
        Navigator
                .startSecondLvlFragment(getContext(), MoreInformationActivity.class,
                        new Navigator.IntentHandler() {
                            @Override
                            public void addDataToIntent(Intent i) {
                                i.putExtra("deviceid", mDeviceId);
                                i.putExtra("profile_id", mProfileId);
                            }
                        });
    }

    /**
     * Dispatches host-manager results to the fragment. It holds only a weak reference, so a
     * pending message does not keep the fragment alive; a cleared reference drops the message.
     */
    private static class ProfileSettingHandler extends Handler {
        private final WeakReference<ProfileInfoActivity> mActivity;

        public ProfileSettingHandler(ProfileInfoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ProfileInfoActivity activity = mActivity.get();
            if (activity == null) {
                EsimLog.ew(TAG, "ProfileSettingHandler() - activity is null.");
                return;
            }

            // A fragment no longer attached cannot show dialogs or reach its activity, so the
            // listener is unregistered and the message dropped.
            if (!activity.isAdded()) {
                EsimLog.dw(TAG, "ProfileSettingHandler::handleMessage() - Not attached to activity");
                HostManagerInterface.getInstance().setESimActivationSetupListener(null);
                return;
            }
            Bundle bundle = msg.getData();
            EsimLog.dw(TAG, "ProfileSettingHandler: handleMessage() - message id : " + msg.what);

            switch (msg.what) {
                case 6108: { // delete network result
                    if (activity.mProgressDialog != null) {
                        activity.mProgressDialog.dismiss();
                    }
                    // update() may finish the activity if the profile is gone. A null "profileId"
                    // in the bundle means the delete succeeded; a non-null value names the profile
                    // that failed.
                    activity.update(msg.what);
                    String failedProfileId = bundle.getString("profileId");
                    if (failedProfileId == null) {
                        EsimLog.dw(TAG, "Deletion of the profile was successful");
                        if (activity.isReplaceProfileScenario) {
                            EsimLog.dw(TAG, "Launching network setup");
                            ActivityLauncher.launchSelectMobileNetworkActivity(activity.getActivity(), activity.mDeviceId, activity.mFrom);
                            activity.getActivity().finish();
                        } else {
                            activity.launchMainFragment();
                        }

                    } else {
                        eSIMUtil.showDeleteFailDialog(activity.getActivity(), failedProfileId);
                    }
                    break;
                }
                case 6106: // enable network result
                    // The switch is moved only when update() accepted the message; a missing
                    // profile or a non-hot-swap watch leaves it alone.
                    if (activity.update(msg.what)) {
                        activity.updateProfileSwitch(true);
                    }
                    break;
                case 6107: // disable network result
                    if (activity.update(msg.what)) {
                        activity.updateProfileSwitch(false);
                    }
                    break;
                // The log treats this message as a SIM change, and the screen closes.
                case 6129:
                    EsimLog.dw(TAG, "Sim Change Occurs Destroying activity");
                    activity.getActivity().finish();
                    break;
                case 6101: // operator info
                    activity.handleOperatorInfo(bundle);
                    break;
                case 6103: // webview info
                    activity.handleWebviewInfo(bundle);
                    break;
                case 6134:
                    EsimLog.dw(TAG, "CheckServiceStatus failed");
                    eSIMUtil.hideWaitingDialog();
                    break;
                // Only a screen opened from "setting" returns to the main screen; other origins
                // just close the waiting dialog.
                case 6105: // change subscription succeeded
                    eSIMUtil.hideWaitingDialog();
                    if ("setting".equals(activity.mFrom)) {
                        activity.launchMainFragment();
                    }
                    break;
                case 6104:
                    EsimLog.dw(TAG, "Change subscription failed");
                    eSIMUtil.hideWaitingDialog();
                    break;
                // Only a "SUCCESS" result opens the SMS OTP screen, passing the subscription type
                // from the bundle; other results are only logged.
                case 7800: {
                    String rspResult = bundle.getString("result", null);
                    String rspResultCode = bundle.getString("result_code", null);
                    String subscriptionType = bundle.getString("subscriptionType", null);
                    EsimLog.d(TAG, "MESSAGE_REQUEST_OPT_MSISDN() - result " + rspResult + "  resultCode : " + rspResultCode);
                    if ("SUCCESS".equalsIgnoreCase(rspResult)) {
                        ActivityLauncher.launchAuthenticationSmsOtpActivity(activity.getContext(), activity.mDeviceId, activity.mFrom, activity.mMobileNetworksInfo, subscriptionType);
                    }
                    break;
                }
                // The flag makes the next onStart resend the manage-subscription request once
                // mobile data is on.
                case 6139: // mobile data is needed for the authentication
                    activity.isIPAuthRequired = true;
                    eSIMUtil.showTurnOnMobileDataDialog(activity.getContext());
                    eSIMUtil.hideWaitingDialog();
                    break;
                case 6109:
                    // The screen closes only when the bundle carries no "profileId".
                    if (bundle.getString("profileId") == null) {
                        activity.getActivity().finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
