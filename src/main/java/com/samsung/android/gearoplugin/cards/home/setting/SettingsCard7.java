/*
 * Drives a settings card for a connected watch with four rows: eSIM registration, a multi-SIM
 * switch, and call forwarding in either a plain or an auto form. Connection and mode callbacks set
 * the rows from per-state display flags through updateMenuStatus. supportCapabilityCheck, run
 * again on backend connection, reveals the eSIM row and reads the call-forwarding capability
 * flags. loadCallforwardingSetting then picks which forwarding row to show and whether it responds
 * to clicks. The capability flags and mMobileNetworkState are shared across these methods, so
 * supportCallforwarding must run before loadCallforwardingSetting can change anything.
 */
package com.samsung.android.gearoplugin.cards.home.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.setting.AbstractSettingsCard;
import com.samsung.android.gearoplugin.cards.setting.Settings;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.utils.SimCardUtil;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class SettingsCard7 extends AbstractSettingsCard {
    private static final String TAG = "SettingsCard7";

    /**
     * Stays false until supportCallforwarding sets it; while false, loadCallforwardingSetting
     * returns at once and leaves the forwarding rows as they are.
     */
    private boolean isSupportCallForwarding;
    private boolean mSupportAuto;
    private boolean mSupportMultiSim;
    /**
     * Read only when mSupportMultiSim is true, and it matters only while the multi-SIM switch is
     * checked.
     */
    private boolean mIsSupportPrimaryNumber;
    /**
     * A value of 2 forces the plain forwarding row to be disabled. It is set by
     * supportCallforwarding or by the loadCallforwardingSetting(int) overload.
     */
    private int mMobileNetworkState;

    private RelativeLayout mESimMenu;
    private RelativeLayout mMultiSimMenu;
    private RelativeLayout mCallforwardingMenu;
    private RelativeLayout mAutoCallforwardingMenu;
    /**
     * Has no checked-change listener, so its state changes only through setChecked calls in this
     * class; checkPrimaryNumberInMultiSim reads it to choose the forwarding layout.
     */
    private CustomSwitch    mMultiSimSwitch;

    @Override
    public void deviceConnected() {
        Log.i(TAG, "deviceConnected: ");
        // While connected, every row is allowed; the auto forwarding row follows the same flag as
        // the plain one.
        updateMenuStatus(true, true, true);
    }

    @Override
    public void deviceDisconnected() {
        Log.i(TAG, "deviceDisconnected: ");
        // Each setting supplies its own flag for the disconnected state, so rows can differ, for
        // example eSIM shown while call forwarding is hidden.
        updateMenuStatus(Settings.REGISTER_ESIM.shouldDisplayWhenDisconnected(),
                Settings.MULTI_SIM.shouldDisplayWhenDisconnected(),
                Settings.CALL_FORWARDING.shouldDisplayWhenDisconnected());
    }

    @Override
    public void upsModeOn() {
        Log.i(TAG, "upsModeOn: ");
        updateMenuStatus(Settings.REGISTER_ESIM.shouldDisplayInUPSMode(),
                Settings.MULTI_SIM.shouldDisplayInUPSMode(),
                Settings.CALL_FORWARDING.shouldDisplayInUPSMode());
    }

    @Override
    public void scsModeOn() {
        Log.i(TAG, "scsModeOn: ");
        updateMenuStatus(Settings.REGISTER_ESIM.shouldDisplayWhenRemotelyConnected(),
                Settings.MULTI_SIM.shouldDisplayWhenRemotelyConnected(),
                Settings.CALL_FORWARDING.shouldDisplayWhenRemotelyConnected());
    }

    @Override
    public void handleClick(View v) {
        Log.i(TAG, "handleClick: ");
        if (v.getId() == R.id.menu_eSim) {
            Log.i(TAG, "Settings Tab Menu :: onClick");
            SALogUtil.insertSALog("102", 2016L, "SET_RegistereSIMprofile");
            Context context = HostManagerApplication.getAppContext();
            new LoggerUtil.Builder(context, "G303").setExtra("eSim").buildAndSend();
            // check eSIM profile count
            int eSIMProfileCount = eSIMUtil.getESIMProfileCount(getDeviceId());
            // If a profile exists and neither activation check passes, the click does nothing.
            if (eSIMProfileCount == 0) {/* esim profile count is zero launch esim first activity*/
                ActivityLauncher.launchESIMFirstActivity(getContext(), getDeviceId(), "setting");
            } else {
                if (eSIMUtil.isSupportESIMActivation(getDeviceId())) { // already eSIM Activated
                    // A single-button dialog that cannot be cancelled, so only its OK button,
                    // which dismisses it, closes it.
                    final CommonDialog errorDg = new CommonDialog(getContext(), 1, 0, 1);
                    errorDg.createDialog();
                    errorDg.setCancelable(false);
                    errorDg.setTitle(getContext().getResources().getString(R.string.esim_setting_already_sim_installed_title));
                    errorDg.setMessage(getContext().getResources().getString(R.string.esim_setting_already_sim_installed_subtext));
                    errorDg.setOkBtnListener(view -> errorDg.dismiss());
                } else if (eSIMUtil.isSupportESIM2Activation(getDeviceId())) {
                    ActivityLauncher.launchESIMFirstActivity(getContext(), getDeviceId(), "setting");
                }
            }
        } else if (v.getId() == R.id.menu_multi_sim) {
            Log.i(TAG, "Settings Tab Menu :: onClick");
            Context context = HostManagerApplication.getAppContext();
            new LoggerUtil.Builder(context, "G303").setExtra("Multi SIM").buildAndSend();
            // A row click flips the switch first, then onClickMultiSim acts on the new state. For
            // example, off goes to on, and onClickMultiSim sees it checked and either enables
            // directly or shows the popup.
            if (mMultiSimSwitch.isChecked()) {
                mMultiSimSwitch.setChecked(false);
                SALogUtil.insertSALog("102", 2017L, "SET_MultiSIM",
                        "On->Off");
                SALogUtil.registerPrefDetailSALog(mContext,
                        "2024", 0L);
            } else {
                mMultiSimSwitch.setChecked(true);
                SALogUtil.insertSALog("102", 2017L, "SET_MultiSIM",
                        "off->On");
                SALogUtil.registerPrefDetailSALog(mContext,
                        "2024", 1L);
            }
            onClickMultiSim();
        }
    }

    @Override
    protected void supportCapabilityCheck() {
        Log.i(TAG, "supportCapabilityCheck: ");
        // Refreshes the stored eSIM phase when the backend is reachable, before the eSIM
        // preference is read below.
        if (CardUtils.isBackendAvailable()) {
            isBackendUpdateDone = true;
            eSIMUtil.updateSupporteSIMPhase(mContext, getDeviceId());
        }

        // The eSIM row is only ever revealed here; a false preference does not hide a row that is
        // already shown.
        if (getSupportEsim1()) {
            enableEsim();
        }

        // Call-forwarding capability is read only when eSIM2 is not supported. Otherwise
        // isSupportCallForwarding keeps its value and the load below may return early.
        if (!eSIMUtil.getSupportEsim2(mContext, getDeviceId())) {
            checkCallforwardingMenu();
        }

        loadCallforwardingSetting();

    }

    @Override
    protected void onBackendConnected() {
        Log.i(TAG, "onBackendConnected: ");
        // Repeats the full capability pass, so the rows reflect data that became available after
        // connecting.
        supportCapabilityCheck();
    }

    @Override
    protected int getCardCurrentVisibility() {
        // The card counts as hidden only when all four rows are GONE. The dividers are not
        // considered, so any single visible row keeps the card shown.
        return ((View.GONE == mESimMenu.getVisibility())
            && (View.GONE == mMultiSimMenu.getVisibility())
            && (View.GONE == mCallforwardingMenu.getVisibility())
            && (View.GONE == mAutoCallforwardingMenu.getVisibility()))
            ? View.GONE : View.VISIBLE;
    }

    @Override
    protected GearCard getSettingCard() {
        return new GearCard(CardsName.SETTING_CARD7, 2700);
    }

    @Override
    protected void initView() {
        mESimMenu = (RelativeLayout) settingsView.findViewById(R.id.menu_eSim);

        mMultiSimMenu = (RelativeLayout) settingsView.findViewById(R.id.menu_multi_sim);
        // The switch comes from the custom item view, and its listener is cleared so setChecked
        // calls made by this class fire no callback.
        mMultiSimSwitch = ((SettingSingleTextWithSwitchItem) mMultiSimMenu.findViewById(R.id.menu_multi_sim_name)).getSwitch();
        mMultiSimSwitch.setOnCheckedChangeListener(null);

        mCallforwardingMenu = (RelativeLayout) settingsView.findViewById(R.id.menu_call_forwarding);

        mAutoCallforwardingMenu = (RelativeLayout) settingsView.findViewById(R.id.menu_auto_call_forwarding);
    }

    @Override
    protected void setOnClickListenerForViews() {
        mESimMenu.setOnClickListener(this);
        mMultiSimMenu.setOnClickListener(this);
        // Repeats the lookup from initView, so the field refers to the same item's switch.
        mMultiSimSwitch = ((SettingSingleTextWithSwitchItem) mMultiSimMenu.findViewById(R.id.menu_multi_sim_name)).getSwitch();
        mMultiSimSwitch.setOnCheckedChangeListener(null);

        // The title views are made non-focusable, so focus stays on the row layouts. The
        // forwarding rows get no click listener here; enableCallForwardingLayout attaches one.
        mESimMenu.findViewById(R.id.menu_eSim_name).setFocusable(false);
        mCallforwardingMenu.findViewById(R.id.menu_call_forwarding_name).setFocusable(false);
        mAutoCallforwardingMenu.findViewById(R.id.menu_auto_call_forwarding_name).setFocusable(false);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected int getCardLayoutRes() {
        return R.layout.card_settings7;
    }

    private void updateMenuStatus(boolean esim, boolean multiSim, boolean callForwarding) {
        // The auto forwarding row is driven by the CALL_FORWARDING setting and flag, just like the
        // plain row.
        CardUtils.updateMenuStatus(mESimMenu, esim, Settings.REGISTER_ESIM, mContext);
        CardUtils.updateMenuStatus(mMultiSimMenu, multiSim, Settings.MULTI_SIM, mContext);
        CardUtils.updateMenuStatus(mCallforwardingMenu, callForwarding, Settings.CALL_FORWARDING, mContext);
        CardUtils.updateMenuStatus(mAutoCallforwardingMenu, callForwarding, Settings.CALL_FORWARDING, mContext);
    }

    /**
     * Stores the new network state and then reruns the whole decision. For example, state 2 with
     * multi-SIM unsupported shows the plain row, but disabled.
     */
    public void loadCallforwardingSetting(int state) {
        mMobileNetworkState = state;
        loadCallforwardingSetting();
    }

    public void loadCallforwardingSetting() {
        Log.i(TAG, "loadCallforwardingSetting()");
        // The checks run in order: support, SIM presence on both sides, hidden-by-device, then
        // Tshare. Each early exit hides both forwarding rows.
        if (!isSupportCallForwarding) {
            Log.i(TAG, "Call forwarding is not supported.");
            return;
        }

        // A missing SIM on either the phone or the watch is enough to hide forwarding.
        if (!SimCardUtil.hasPhoneSimCard(mContext, getDeviceId()) || !CallforwardingUtil.getIsAttachedGearSim(getContext())) {
            Log.e(TAG, "Phone or Gear does not have SIM card.");
            showCallforwardingMenu(mSupportAuto, false);
            return;
        }

        if (CallforwardingUtil.isHiddenCallforwarding(getDeviceId())) {
            Log.i(TAG, "Call forwarding menu is hidden for solis");
            showCallforwardingMenu(mSupportAuto, false);
            // The hidden case also removes the multi-SIM row, but only if multi-SIM is supported.
            if (mSupportMultiSim) {
                showMultiSim(false);
            }
            return;
        }

        if (CallforwardingUtil.isEnableTshare(getContext())) {
            Log.i(TAG, "Tshare is enabled.");
            showCallforwardingMenu(mSupportAuto, false);
            return;
        }

        // With multi-SIM support, controlMultiSimMenu compares carriers to choose the layout.
        // Without it, the forwarding row is shown and enabled directly.
        if (mSupportMultiSim) { // multi sim menu is shown
            controlMultiSimMenu();
        } else { // callforwarding menu is shown
            showCallforwardingMenu(mSupportAuto, true);
            enableCallForwardingLayout(mSupportAuto, true);
        }
    }

    private void enableEsim() {
        // With no context the row stays as it was, but the card visibility is still re-evaluated.
        if (getContext() != null) {
            View eSimDivider = settingsView.findViewById(R.id.eSimDivider);
            eSimDivider.setVisibility(View.VISIBLE);
            mESimMenu.setVisibility(View.VISIBLE);
        } else {
            Log.i(TAG, "activity is null");
        }
        notifyCardVisibilityIfChanged();
    }

    private void controlMultiSimMenu() {
        Log.i(TAG, "controlMultiSimMenu()");

        String hostMCC = CallforwardingUtil.getMCC();
        String hostMNC = CallforwardingUtil.getMNC();
        String wearableMCC = CallforwardingUtil.getWearableMCC(getDeviceId());
        String wearableMNC = CallforwardingUtil.getWearableMNC(getDeviceId());
        Log.i(TAG, "hostMCC : " + hostMCC + ", hostMNC : " + hostMNC);
        Log.i(TAG, "wearableMCC : " + wearableMCC + ", wearableMNC : " + wearableMNC);

        // Both country code and network code must match between phone and watch. In that case the
        // multi-SIM row is shown, and the forwarding rows are then set from the switch state.
        if ((CallforwardingUtil.compareValue(hostMCC, wearableMCC))
            && (CallforwardingUtil.compareValue(hostMNC, wearableMNC) == true)) {
            String carrierFeature = Utilities.getSupportFeatureHost(getDeviceId(),
                    "support.callforward.carrier");
            // Only a host carrier feature value of "DT" with identical phone and watch numbers
            // takes this path.
            if (carrierFeature != null && "DT".equals(carrierFeature)) {
                Log.i(TAG, "Host Device carrier is : " + carrierFeature);
                String hostNumber = CallforwardingUtil.getPhoneNumber(getContext());
                String wearableNumber = CallforwardingUtil.getWearableNumber(getDeviceId());

                if ((wearableNumber != null) && (hostNumber != null) && (wearableNumber.equals(hostNumber))) {
                    Log.i(TAG, "DT carrier::between host and wearable number value is Same. "
                            + "So hide callforward layout");
                    showCallforwardingMenu(mSupportAuto, false);
                }
            }
            Log.i(TAG, "between host and wearable MCC, MNC values are Same. So show multisim layout");
            showMultiSim(true);
            // checked to updated multi-sim or not
            if (CallforwardingUtil.getIsCheckedMultiSim(getDeviceId())) {
                doCheckMultiSim();
            } else { // try to read callforwarding primarynumber
                checkPrimaryNumberInMultiSim();
            }
        } else {
            Log.i(TAG, "between host and wearable MCC, MNC values are not Same. So hide multisim layout");

            // On a carrier mismatch the forwarding row is shown only when the phone has a SIM; the
            // multi-SIM row's visibility is not touched here.
            if (SimCardUtil.hasPhoneSimCard(mContext, getDeviceId())) { // when the phone has SIM card.
                Log.i(TAG, "phone has SIM card.");
                showCallforwardingMenu(mSupportAuto, true); // callforwarding menu is shown
                enableCallForwardingLayout(mSupportAuto, true);
            }
        }

        notifyCardVisibilityIfChanged();
    }

    private void onClickMultiSim() {
        Log.i(TAG, "onClickMultiSim() - mMultiSimSwitch.isChecked() : " + mMultiSimSwitch.isChecked());
        // Turning on without the stored skip flag reverts the switch to off and asks first; the
        // popup's OK button then turns it on. Turning off reports false to the device and
        // recomputes the forwarding rows.
        if (mMultiSimSwitch.isChecked()) {
            if (CallforwardingUtil.isSkippedMultiSimPopup(getDeviceId())) {
                doCheckMultiSim();
                CallforwardingUtil.sendMultiSimState(getDeviceId(), true);
            } else {
                mMultiSimSwitch.setChecked(false);
                createMultiSimPopup();
            }
        } else {
            mMultiSimSwitch.setChecked(false);
            CallforwardingUtil.sendMultiSimState(getDeviceId(), false);
            checkPrimaryNumberInMultiSim();
        }
    }

    private void checkCallforwardingMenu() {
        // Without the device feature, both forwarding rows are hidden and the capability flags
        // keep their earlier values.
        if (CallforwardingUtil.checkCallforwardingFeature(getDeviceId())) { // callforwarding feature
            supportCallforwarding();
        } else {
            showCallforwardingMenu(mSupportAuto, false);
        }
    }

    private void createMultiSimPopup() {
        Log.i(TAG, "createMultiSimPopup()");

        final CommonDialog dialog = new CommonDialog(getContext(), 1, 1, 3);
        dialog.createDialog();
        dialog.setTitle(mContext.getString(R.string.setting_multisim_popup_title));
        dialog.setMessage(mContext.getString(R.string.setting_multisim_popup_desc));

        // The checkbox is toggled manually; its state is read when OK is pressed.
        dialog.setCheckBoxListener(view -> dialog.setCheckCB());
        dialog.setTextToOkBtn(mContext.getString(R.string.enable_more_notifications_enable));
        dialog.setOkBtnListener(view -> {
            SALogUtil.insertSALog("608", 6027L,
                    "Popup_Enable", dialog.isCheckedCB() ? "1" : "0");
            // A checked box stores the skip flag, so later enables go straight through
            // doCheckMultiSim in onClickMultiSim.
            if (dialog.isCheckedCB()) {
                CallforwardingUtil.setSkipMultiSimPopup(getDeviceId());
            }
            doCheckMultiSim();
            CallforwardingUtil.sendMultiSimState(getDeviceId(), true);
            dialog.dismiss();
        });
        // Cancel only dismisses; the switch stays off, because onClickMultiSim unchecked it before
        // opening the popup.
        dialog.setCancelBtnListener(view -> {
            SALogUtil.insertSALog("608", 6026L,
                    "Popup_Cancel");
            dialog.dismiss();
        });
    }

    /**
     * Sets the switch on before recomputing the layout, because checkPrimaryNumberInMultiSim reads
     * the switch state.
     */
    private void doCheckMultiSim() {
        Log.i(TAG, "doCheckMultiSim()");
        mMultiSimSwitch.setChecked(true);

        checkPrimaryNumberInMultiSim();
    }

    private void checkPrimaryNumberInMultiSim() {
        Log.i(TAG, "checkPrimaryNumberInMultiSim() - mIsSupportPrimaryNumber : " + mIsSupportPrimaryNumber
                + ", mMultiSimSwitch.isChecked() : " + mMultiSimSwitch.isChecked());
        // The outcome follows the switch state. Checked with primary-number support shows the
        // plain row enabled and ignores auto. Checked without it shows the row chosen by
        // mSupportAuto, but disabled. Unchecked shows that row, enabled unless mMobileNetworkState
        // is 2.
        if (mMultiSimSwitch.isChecked()) {
            if (mIsSupportPrimaryNumber) {
                showCallforwardingMenu(false, true);
                enableCallForwardingLayout(false, true);
            } else {
                showCallforwardingMenu(mSupportAuto, true);
                enableCallForwardingLayout(mSupportAuto, false);
            }
        } else {
            showCallforwardingMenu(mSupportAuto, true);
            if (mMobileNetworkState != 2) {
                enableCallForwardingLayout(mSupportAuto, true);
            } else {
                enableCallForwardingLayout(mSupportAuto, false);
            }
        }
    }

    private void onClickCallForwarding() {
        Log.i(TAG, "onClickCallForwarding()");
        // The user's stored agreement decides between the forwarding screen and the agreement
        // screen.
        if (CallforwardingUtil.getCallForwardingAgreeState(getDeviceId())) {
            CallforwardingUtil.launchCallforwardingLayout(getContext());
        } else {
            CallforwardingUtil.launchAgreeCallforwardingLayout(getContext());
        }
    }

    /**
     * At most one forwarding row is visible at a time; isSupportAuto chooses which one when isShow
     * is true.
     */
    private void showCallforwardingMenu(boolean isSupportAuto, boolean isShow) {
        Log.i(TAG, "showCallforwardingMenu() - isSupportAuto : " + isSupportAuto + ", visible : " + isShow);
        if (isShow) {
            if (isSupportAuto) {
                mCallforwardingMenu.setVisibility(View.GONE);
                mAutoCallforwardingMenu.setVisibility(View.VISIBLE);
            } else {
                mCallforwardingMenu.setVisibility(View.VISIBLE);
                mAutoCallforwardingMenu.setVisibility(View.GONE);
            }
        } else {
            mCallforwardingMenu.setVisibility(View.GONE);
            mAutoCallforwardingMenu.setVisibility(View.GONE);
        }

        notifyCardVisibilityIfChanged();
    }

    private void enableCallForwardingLayout(boolean isSupportAuto, boolean isEnabled) {
        Log.i(TAG, "enableCallForwardingLayout() - isSupportAuto : " + isSupportAuto + ", enabled : " + isEnabled);
        // When enabled, the chosen row gets its icon and a click listener. The listener ignores
        // clicks that clickConsumed reports, logs the click, then calls onClickCallForwarding.
        if (isSupportAuto) {
            if (isEnabled) {
                ((ImageView) mAutoCallforwardingMenu.findViewById(
                        R.id.menu_auto_call_forwarding_icon)).setImageResource(R.drawable.gm_settings_list_ic_callforwarding);
                mAutoCallforwardingMenu.setOnClickListener(view -> {
                    if (clickConsumed()) {
                        Log.i(TAG, " mAutoCallforwardingMenu : click consumed");
                        return;
                    }
                    SALogUtil.insertSALog("102", 2019L, "SET_Autocallforwarding");
                    Context context = HostManagerApplication.getAppContext();
                    new LoggerUtil.Builder(context, "G303").setExtra("Auto call forwarding").buildAndSend();
                    onClickCallForwarding();
                });
            } else {
                if (clickConsumed()) {
                    Log.i(TAG, " mAutoCallforwardingMenu : click consumed");
                    return;
                }
                CardUtils.updateMenuStatus(mCallforwardingMenu, false, Settings.CALL_FORWARDING, mContext);
                mAutoCallforwardingMenu.setOnClickListener(null);
            }
        } else {
            // Network state 2 disables the plain row even when isEnabled is true. The enabled
            // branch below still sets its icon and listener.
            if (mMobileNetworkState == 2) {
                mCallforwardingMenu.setEnabled(false);
            } else {
                mCallforwardingMenu.setEnabled(isEnabled);
            }

            if (isEnabled) {
                ((ImageView) mCallforwardingMenu.findViewById(
                        R.id.menu_call_forwarding_icon)).setImageResource(R.drawable.gm_settings_list_ic_callforwarding);
                mCallforwardingMenu.setOnClickListener(view -> {
                    if (clickConsumed()) {
                        Log.i(TAG, " mCallforwardingMenu : click consumed");
                        return;
                    }
                    SALogUtil.insertSALog("102", 2018L, "SET_Callforwarding");
                    Context context = HostManagerApplication.getAppContext();
                    new LoggerUtil.Builder(context, "G303").setExtra("Call forwarding").buildAndSend();
                    onClickCallForwarding();
                });
            } else {
                if (clickConsumed()) {
                    Log.i(TAG, " mCallforwardingMenu : click consumed");
                    return;
                }
                CardUtils.updateMenuStatus(mCallforwardingMenu, false, Settings.CALL_FORWARDING, mContext);
                mCallforwardingMenu.setOnClickListener(null);
            }
        }

        notifyCardVisibilityIfChanged();
    }

    private void showMultiSim(boolean isShow) {
        if (getContext() != null) {
            // The row and its divider are always switched together.
            if (isShow) {
                mMultiSimMenu.setVisibility(View.VISIBLE);
                View multisimDivider = settingsView.findViewById(R.id.multisimDivider);
                multisimDivider.setVisibility(View.VISIBLE);
            } else {
                View multisimDivider = settingsView.findViewById(R.id.multisimDivider);
                multisimDivider.setVisibility(View.GONE);
                mMultiSimMenu.setVisibility(View.GONE);
            }
        } else {
            Log.i(TAG, "activity is null");
        }

        notifyCardVisibilityIfChanged();
    }

    private void supportCallforwarding() {
        Log.i(TAG, "supportCallforwarding()");

        // Marks forwarding as supported and caches the host and device feature flags that the load
        // path reads.
        isSupportCallForwarding = true;
        mSupportAuto = CallforwardingUtil.isSupportAutoCallForward(getDeviceId());
        mSupportMultiSim = Utilities.isSupportFeatureHost("support.callforward.multisim");
        // The primary-number flag is read only with multi-SIM support; otherwise it keeps its
        // earlier value, false by default.
        if (mSupportMultiSim) {
            mIsSupportPrimaryNumber = Utilities.isSupportFeatureHost("support.callforward.primary");
        }

        // Sets the network state that later enable decisions compare against 2.
        mMobileNetworkState = CallforwardingUtil.getMobileNetworkState(getDeviceId());
        Log.i(TAG, "mSupportAuto : " + mSupportAuto + ", mSupportMultiSim : " + mSupportMultiSim + ", mMobileNetworkState : " + mMobileNetworkState);
    }


    private boolean getSupportEsim1() {
        // The preference file is per device, and the key is the device id followed by
        // "support_esim1"; a missing key gives false.
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                eSIMUtil.getSharedPreferenceFileName(getDeviceId(), "esim_activation"),
                Context.MODE_PRIVATE);
        if (sharedPref.contains(getDeviceId() + "support_esim1")) {
            return sharedPref.getBoolean(getDeviceId() + "support_esim1", false);
        }
        return false;
    }
}
