/*
 * Drives a settings card with four rows: eSIM registration, a multi-SIM switch, call forwarding
 * and auto call forwarding. The connection and mode callbacks set coarse row visibility through
 * updateMenuStatus. supportCapabilityCheck reads the device's feature flags into fields through
 * supportCallforwarding, and then loadCallforwardingSetting runs a chain of SIM, number-sync and
 * carrier checks to pick which forwarding row shows and whether it is enabled. Those fields
 * (mSupportAuto, mSupportMultiSim, mIsSupportPrimaryNumber, mMobileNetworkState) are shared by
 * every later visibility decision, so supportCallforwarding must have run before
 * loadCallforwardingSetting can change anything. Each visibility change calls
 * notifyCardVisibilityIfChanged, and getCardCurrentVisibility hides the whole card once all four
 * rows are gone.
 */
package com.samsung.android.gearoplugin.cards.setting;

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
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class SettingsCard7 extends AbstractSettingsCard {
    private static final String TAG = SettingsCard7.class.getSimpleName();

    /**
     * Set to true only in supportCallforwarding. While it is false, loadCallforwardingSetting
     * returns at once and leaves both forwarding rows as they are.
     */
    private boolean isSupportCallForwarding = false;
    /**
     * Read only in checkPrimaryNumberInMultiSim. It is fetched only when multi-SIM is supported,
     * so otherwise it stays false.
     */
    private boolean mIsSupportPrimaryNumber = false;
    /**
     * Selects which of the two forwarding rows (plain or auto) showCallforwardingMenu and
     * enableCallForwardingLayout act on.
     */
    private boolean mSupportAuto = false;
    /**
     * When true, the last step of loadCallforwardingSetting goes through controlMultiSimMenu
     * instead of showing the forwarding row directly.
     */
    private boolean mSupportMultiSim = false;
    /**
     * Filled by supportCallforwarding or by loadCallforwardingSetting(int). When it equals 2, the
     * plain forwarding row is disabled whatever enable state is requested.
     */
    private int mMobileNetworkState;
    private RelativeLayout mESimMenu;
    private RelativeLayout mMultiSimMenu;
    /**
     * Its change listener is cleared in initView, so its checked state only changes through the
     * setChecked calls in this class.
     */
    private CustomSwitch mMultiSimSwitch = null;
    private RelativeLayout mCallforwardingMenu;
    private RelativeLayout mAutoCallforwardingMenu;

    @Override
    protected int getCardLayoutRes() {
        return R.layout.card_settings7;
    }

    @Override
    public void deviceConnected() {
        Log.d(TAG, "deviceConnected: ");
        // On connect all three row groups are allowed. The auto forwarding row follows the same
        // flag as the plain one.
        updateMenuStatus(true, true, true);
    }

    @Override
    public void deviceDisconnected() {
        Log.d(TAG, "deviceDisconnected: ");
        // Each row group uses its own Settings entry's rule for the disconnected state.
        updateMenuStatus(Settings.REGISTER_ESIM.shouldDisplayWhenDisconnected(),
                Settings.MULTI_SIM.shouldDisplayWhenDisconnected(),
                Settings.CALL_FORWARDING.shouldDisplayWhenDisconnected());
    }

    @Override
    public void upsModeOn() {
        Log.d(TAG, "upsModeOn: ");
        updateMenuStatus(Settings.REGISTER_ESIM.shouldDisplayInUPSMode(),
                Settings.MULTI_SIM.shouldDisplayInUPSMode(),
                Settings.CALL_FORWARDING.shouldDisplayInUPSMode());
    }

    @Override
    public void scsModeOn() {
        Log.d(TAG, "scsModeOn: ");
        updateMenuStatus(Settings.REGISTER_ESIM.shouldDisplayWhenRemotelyConnected(),
                Settings.MULTI_SIM.shouldDisplayWhenRemotelyConnected(),
                Settings.CALL_FORWARDING.shouldDisplayWhenRemotelyConnected());
    }

    @Override
    public void handleClick(View v) {
        Log.d(TAG, "handleClick: ");
        // Only the eSIM and multi-SIM rows reach handleClick, because setOnClickListenerForViews
        // registers the card on them. The forwarding rows get their own lambdas in
        // enableCallForwardingLayout.
        if (v.getId() == R.id.menu_eSim) {
            Log.d(TAG, "Settings Tab Menu :: onClick");
            SALogUtil.insertSALog("102", 2016L, "SET_RegistereSIMprofile");
            Context context = HostManagerApplication.getAppContext();
            // The device type string only picks the prefix of the extra value sent with the log
            // event.
            if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303").setExtra("S3/eSim").buildAndSend();
            } else if ("Gear S2".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303").setExtra("S2/eSim").buildAndSend();
            } else {
                new LoggerUtil.Builder(context, "G303").setExtra("eSim").buildAndSend();
            }
            // With no eSIM profile, the first eSIM activity opens. With a profile, the outcome
            // depends on which activation phase is supported: an OK-only notice dialog, the same
            // first activity, or nothing when neither check passes.
            if (eSIMUtil.getESIMProfileCount(getDeviceId()) == 0) {
                ActivityLauncher.launchESIMFirstActivity(getContext(), getDeviceId(), "setting");
            } else {
                if (eSIMUtil.isSupportESIMActivation(getDeviceId())) {
                    CommonDialog alert = new CommonDialog(getContext(), 1, 0, 1);
                    alert.createDialog();
                    // Not cancelable, so the OK listener below is the only way to close the
                    // dialog.
                    alert.setCancelable(false);
                    alert.setTitle(getContext().getResources().getString(R.string.esim_setting_already_sim_installed_title));
                    alert.setMessage(getContext().getResources().getString(R.string.esim_setting_already_sim_installed_subtext));
                    alert.setOkBtnListener(v1 -> {
                        alert.dismiss();
                    });
                } else if (eSIMUtil.isSupportESIM2Activation(getDeviceId())) {
                    ActivityLauncher.launchESIMFirstActivity(getContext(), getDeviceId(), "setting");
                }
            }
        } else if (v.getId() == R.id.menu_multi_sim) {
            Log.d(TAG, "Settings Tab Menu :: onClick");
            Context context = HostManagerApplication.getAppContext();
            if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303").setExtra("S3/Multi SIM").buildAndSend();
            } else if ("Gear S2".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303").setExtra("S2/Multi SIM").buildAndSend();
            } else {
                new LoggerUtil.Builder(context, "G303").setExtra("Multi SIM").buildAndSend();
            }

            // The row click, not the switch itself, flips the switch here. onClickMultiSim then
            // reads the new value as the requested state.
            if (mMultiSimSwitch.isChecked()) {
                mMultiSimSwitch.setChecked(false);
                SALogUtil.insertSALog("102", 2017L, "SET_MultiSIM", "On->Off");
            } else {
                mMultiSimSwitch.setChecked(true);
                SALogUtil.insertSALog("102", 2017L, "SET_MultiSIM", "off->On");
            }
            onClickMultiSim();
        }
    }

    @Override
    protected void supportCapabilityCheck() {
        Log.d(TAG, "supportCapabilityCheck: ");
        // The flag is set only when the backend is available. If it is not, onBackendConnected
        // runs this whole check again later.
        if (CardUtils.isBackendAvailable()) {
            isBackendUpdateDone = true;
            eSIMUtil.updateSupporteSIMPhase(mContext, getDeviceId());
        }

        // The eSIM row is only ever made visible here; no code in this card hides it again apart
        // from updateMenuStatus.
        if (getSupportEsim1()) {
            enableEsim();
        }
        // Call forwarding capability is checked only when the eSIM2 phase is not supported.
        // Otherwise isSupportCallForwarding stays false and the call below returns early.
        if (!eSIMUtil.getSupportEsim2(mContext, getDeviceId())) {
            checkCallforwardingMenu();
        }

        // Runs whatever the capability result. When the feature is absent it returns immediately,
        // so the rows keep whatever visibility was set earlier.
        loadCallforwardingSetting();
    }

    @Override
    protected void onBackendConnected() {
        // Keeps supportCapabilityCheck from running twice once a backend update has already
        // happened.
        if (isBackendUpdateDone) {
            Log.d(TAG, "onBackendConnected: already done");
        } else {
            supportCapabilityCheck();
        }
    }

    @Override
    protected int getCardCurrentVisibility() {
        // 8 is View.GONE. The card is hidden only when all four rows are GONE; a row that is
        // INVISIBLE still counts as visible.
        return (8 == mESimMenu.getVisibility() && 8 == mMultiSimMenu.getVisibility() &&
                8 == mCallforwardingMenu.getVisibility() && 8 == mAutoCallforwardingMenu.getVisibility()) ?
                View.GONE : View.VISIBLE;
    }

    @Override
    protected GearCard getSettingCard() {
        return new GearCard(CardsName.SETTING_CARD7, 2700);
    }

    @Override
    protected void initView() {
        mESimMenu = settingsView.findViewById(R.id.menu_eSim);
        mMultiSimMenu = settingsView.findViewById(R.id.menu_multi_sim);
        SettingSingleTextWithSwitchItem multiSimItem = mMultiSimMenu.findViewById(R.id.menu_multi_sim_name);
        mMultiSimSwitch = multiSimItem.getSwitch();
        // Removing the listener means nothing reacts to switch changes except the explicit calls
        // in handleClick and onClickMultiSim.
        mMultiSimSwitch.setOnCheckedChangeListener(null);
        mCallforwardingMenu = settingsView.findViewById(R.id.menu_call_forwarding);
        mAutoCallforwardingMenu = settingsView.findViewById(R.id.menu_auto_call_forwarding);
    }

    @Override
    protected void setOnClickListenerForViews() {
        mESimMenu.setOnClickListener(this);
        mMultiSimMenu.setOnClickListener(this);
        // Looks up the switch again and clears its listener, the same as initView does.
        SettingSingleTextWithSwitchItem multiSimItem = mMultiSimMenu.findViewById(R.id.menu_multi_sim_name);
        mMultiSimSwitch = multiSimItem.getSwitch();
        mMultiSimSwitch.setOnCheckedChangeListener(null);
        // These child items are made non-focusable so that they do not take focus away from their
        // row layout.
        mESimMenu.findViewById(R.id.menu_eSim_name).setFocusable(false);
        mCallforwardingMenu.findViewById(R.id.menu_call_forwarding_name).setFocusable(false);
        mAutoCallforwardingMenu.findViewById(R.id.menu_auto_call_forwarding_name).setFocusable(false);
    }

    private void updateMenuStatus(boolean isESimMenuVisible, boolean isMultiSimMenuVisible, boolean isCallForwardingMenuVisible) {
        CardUtils.updateMenuStatus(mESimMenu, isESimMenuVisible, Settings.REGISTER_ESIM, mContext);
        CardUtils.updateMenuStatus(mMultiSimMenu, isMultiSimMenuVisible, Settings.MULTI_SIM, mContext);
        CardUtils.updateMenuStatus(mCallforwardingMenu, isCallForwardingMenuVisible, Settings.CALL_FORWARDING, mContext);
        // The auto forwarding row deliberately shares the call forwarding flag and Settings entry
        // with the plain row.
        CardUtils.updateMenuStatus(mAutoCallforwardingMenu, isCallForwardingMenuVisible, Settings.CALL_FORWARDING, mContext);
    }

    public void loadCallforwardingSetting(int networkState) {
        // Stores the new network state before recomputing, so checkPrimaryNumberInMultiSim and
        // enableCallForwardingLayout see it.
        mMobileNetworkState = networkState;
        loadCallforwardingSetting();
    }

    public void loadCallforwardingSetting() {
        Log.d(TAG, "loadCallforwardingSetting()");

        // Each check below that fails hides both forwarding rows and returns, so the order sets
        // priority. Example: phone and wearable both have a SIM, forwarding is not hidden, number
        // sync is off and Tshare is off. Without multi-SIM the result is one visible, enabled row;
        // plain or auto depends on mSupportAuto.
        if (!isSupportCallForwarding) {
            Log.i(TAG, "Call forwarding is not supported.");
            return;
        }

        if (!CallforwardingUtil.hasPhoneSIM(getDeviceId()) || !CallforwardingUtil.getIsAttachedGearSim(getContext())) {
            Log.e(TAG, "Phone or Gear does not have SIM card.");
            showCallforwardingMenu(mSupportAuto, false);
            return;
        }

        if (CallforwardingUtil.isHiddenCallforwarding(getDeviceId())) {
            Log.d(TAG, "Call forwarding menu is hidden for solis");
            showCallforwardingMenu(mSupportAuto, false);
            // This case also hides the multi-SIM row, but only when multi-SIM is supported.
            if (mSupportMultiSim) {
                showMultiSim(false);
            }
            return;
        }

        // Number sync hides forwarding only when the device has the feature and it is also enabled
        // on the phone side.
        if (CallforwardingUtil.hasNumberSyncFeature(getDeviceId()) && CallforwardingUtil.isEnableNumberSync(getContext())) {
            Log.d(TAG, "Number sync is enabled.");
            showCallforwardingMenu(mSupportAuto, false);
            return;
        }

        if (CallforwardingUtil.isEnableTshare(getContext())) {
            Log.d(TAG, "Tshare is enabled.");
            showCallforwardingMenu(mSupportAuto, false);
            return;
        }

        if (mSupportMultiSim) {
            controlMultiSimMenu();
        } else {
            showCallforwardingMenu(mSupportAuto, true);
            enableCallForwardingLayout(mSupportAuto, true);
        }
    }

    private void enableEsim() {
        // The divider and row are only shown when a context exists. The visibility notification is
        // sent either way.
        if (getContext() != null) {
            settingsView.findViewById(R.id.eSimDivider).setVisibility(View.VISIBLE);
            mESimMenu.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "activity is null");
        }
        notifyCardVisibilityIfChanged();
    }

    private void controlMultiSimMenu() {
        Log.d(TAG, "controlMultiSimMenu()");

        String hostMCC = CallforwardingUtil.getMCC();
        String hostMNC = CallforwardingUtil.getMNC();
        String wearableMCC = CallforwardingUtil.getWearableMCC(getDeviceId());
        String wearableMNC = CallforwardingUtil.getWearableMNC(getDeviceId());
        Log.d(TAG, "hostMCC : " + hostMCC + ", hostMNC : " + hostMNC);
        Log.d(TAG, "wearableMCC : " + wearableMCC + ", wearableMNC : " + wearableMNC);
        // The multi-SIM row appears only when both the MCC and the MNC of host and wearable
        // compare equal through CallforwardingUtil.compareValue.
        if (CallforwardingUtil.compareValue(hostMCC, wearableMCC) &&
                CallforwardingUtil.compareValue(hostMNC, wearableMNC)) {
            String hostCarrier = Utilities.getSupportFeatureHost(getDeviceId(), "support.callforward.carrier");
            // Applies only when the host reports this carrier value for the feature and both phone
            // numbers are non-null and equal.
            if (hostCarrier != null && "DT".equals(hostCarrier)) {
                Log.d(TAG, "Host Device carrier is : " + hostCarrier);
                String hostNumber = CallforwardingUtil.getPhoneNumber(getContext());
                String wearableNumber = CallforwardingUtil.getWearableNumber(getDeviceId());
                if (wearableNumber != null && hostNumber != null && wearableNumber.equals(hostNumber)) {
                    Log.d(TAG, "DT carrier::between host and wearable number value is Same. So hide callforward layout");
                    showCallforwardingMenu(mSupportAuto, false);
                }
            }
            Log.d(TAG, "between host and wearable MCC, MNC values are Same. So show multisim layout");
            showMultiSim(true);

            // Restores the saved multi-SIM choice. doCheckMultiSim turns the switch on first;
            // either path then recomputes the forwarding rows from the switch state.
            if (CallforwardingUtil.getIsCheckedMultiSim(getDeviceId())) {
                doCheckMultiSim();
            } else {
                checkPrimaryNumberInMultiSim();
            }
        } else {
            Log.d(TAG, "between host and wearable MCC, MNC values are not Same. So hide multisim layout");
            // When the networks differ and the phone has no SIM, the forwarding rows are left as
            // they were.
            if (CallforwardingUtil.hasPhoneSIM(getDeviceId())) {
                Log.d(TAG, "phone has SIM card.");
                showCallforwardingMenu(mSupportAuto, true);
                enableCallForwardingLayout(mSupportAuto, true);
            }
        }
        notifyCardVisibilityIfChanged();
    }

    private void onClickMultiSim() {
        Log.d(TAG, "onClickMultiSim() - mMultiSimSwitch.isChecked() : " + mMultiSimSwitch.isChecked());
        // By this point handleClick has already flipped the switch. Turning it on without the skip
        // flag undoes the flip and asks first; the popup's OK button turns it back on.
        if (mMultiSimSwitch.isChecked()) {
            if (CallforwardingUtil.isSkippedMultiSimPopup(getDeviceId())) {
                // The local switch is updated before the new state is sent with sendMultiSimState,
                // in both this path and the popup path.
                doCheckMultiSim();
                CallforwardingUtil.sendMultiSimState(getDeviceId(), true);
            } else {
                mMultiSimSwitch.setChecked(false);
                createMultiSimPopup();
            }
        } else {
            mMultiSimSwitch.setChecked(false);
            CallforwardingUtil.sendMultiSimState(getDeviceId(), false);
            // Turning multi-SIM off recomputes the forwarding rows with the switch off, which
            // enables them unless the network state is 2.
            checkPrimaryNumberInMultiSim();
        }
    }

    private void checkCallforwardingMenu() {
        // Without the feature, both rows are hidden. mSupportAuto has not been set at this point,
        // which makes no difference because hiding ignores it.
        if (CallforwardingUtil.checkCallforwardingFeature(getDeviceId())) {
            supportCallforwarding();
        } else {
            showCallforwardingMenu(mSupportAuto, false);
        }
    }

    private void createMultiSimPopup() {
        Log.i(TAG, "createMultiSimPopup()");
        // When the checkbox is ticked at OK, the skip flag is stored for the device, so later
        // enables bypass this popup in onClickMultiSim.
        CommonDialog commonDialog = new CommonDialog(getContext(), 1, 1, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(mContext.getString(R.string.setting_multisim_popup_title));
        commonDialog.setMessage(mContext.getString(R.string.setting_multisim_popup_desc));
        commonDialog.setCheckBoxListener(view -> {
            commonDialog.setCheckCB();
        });
        commonDialog.setTextToOkBtn(mContext.getString(R.string.enable_more_notifications_enable));
        commonDialog.setOkBtnListener(view -> {
            // Logs whether the skip checkbox was ticked as "1" or "0" before acting on it.
            SALogUtil.insertSALog("608", 6027L, "Popup_Enable", commonDialog.isCheckedCB() ? "1" : "0");
            if (commonDialog.isCheckedCB()) {
                CallforwardingUtil.setSkipMultiSimPopup(getDeviceId());
            }
            doCheckMultiSim();
            CallforwardingUtil.sendMultiSimState(getDeviceId(), true);
            commonDialog.dismiss();
        });
        commonDialog.setCancelBtnListener(view -> {
            SALogUtil.insertSALog("608", 6026L, "Popup_Cancel");
            commonDialog.dismiss();
        });
    }

    /**
     * Shared by the restore path, the skip path and the popup OK: it forces the switch on and then
     * recomputes the forwarding rows.
     */
    private void doCheckMultiSim() {
        Log.d(TAG, "doCheckMultiSim()");
        mMultiSimSwitch.setChecked(true);
        checkPrimaryNumberInMultiSim();
    }

    private void checkPrimaryNumberInMultiSim() {
        Log.d(TAG, "checkPrimaryNumberInMultiSim() - mIsSupportPrimaryNumber : " + mIsSupportPrimaryNumber
                + ", mMultiSimSwitch.isChecked() : " + mMultiSimSwitch.isChecked());
        // With the switch on and primary-number support, the plain row is shown and enabled. With
        // the switch on and no such support, the row picked by mSupportAuto is shown but disabled.
        // With the switch off, the row is shown and enabled unless the network state is 2.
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
        Log.d(TAG, "onClickCallForwarding()");

        // The stored agreement state decides whether forwarding settings open directly or the
        // agreement screen comes first.
        if (CallforwardingUtil.getCallForwardingAgreeState(getDeviceId())) {
            CallforwardingUtil.launchCallforwardingLayout(getContext());
        } else {
            CallforwardingUtil.launchAgreeCallforwardingLayout(getContext());
        }
    }

    private void showCallforwardingMenu(boolean isSupportAuto, boolean isVisible) {
        Log.d(TAG, "showCallforwardingMenu() - isSupportAuto : " + isSupportAuto + ", visible : " + isVisible);
        // At most one of the two forwarding rows is visible at a time; hiding always clears both.
        if (isVisible) {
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

    private void enableCallForwardingLayout(boolean isSupportAuto, boolean isEnable) {
        Log.d(TAG, "enableCallForwardingLayout() - isSupportAuto : " + isSupportAuto + ", enabled : " + isEnable);
        // Enabling sets the normal icon and attaches a click listener. Disabling sets the dim icon
        // and removes the listener. The plain row additionally gets setEnabled.
        if (isSupportAuto) {
            if (isEnable) {
                ((ImageView) mAutoCallforwardingMenu.findViewById(R.id.menu_auto_call_forwarding_icon))
                        .setImageResource(R.drawable.gm_settings_list_ic_callforwarding);

                mAutoCallforwardingMenu.setOnClickListener((View v) -> {
                    // A click that clickConsumed() reports as already handled is dropped before
                    // any logging or navigation.
                    if (clickConsumed()) {
                        Log.d(TAG, " mAutoCallforwardingMenu : click consumed");
                        return;
                    }
                    SALogUtil.insertSALog("102", 2019L, "SET_Autocallforwarding");
                    Context context = HostManagerApplication.getAppContext();
                    if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {
                        new LoggerUtil.Builder(context, "G303").setExtra("S3/Auto call forwarding").buildAndSend();
                    } else if ("Gear S2".equals(getDeviceType())) {
                        new LoggerUtil.Builder(context, "G303").setExtra("S2/Auto call forwarding").buildAndSend();
                    } else {
                        new LoggerUtil.Builder(context, "G303").setExtra("Auto call forwarding").buildAndSend();
                    }
                    onClickCallForwarding();
                });
            } else {
                // If clickConsumed() is true here, the method returns before dimming the row,
                // leaving its icon and listener unchanged and skipping the visibility
                // notification.
                if (clickConsumed()) {
                    Log.d(TAG, " mAutoCallforwardingMenu : click consumed");
                    return;
                }
                ((ImageView) mAutoCallforwardingMenu.findViewById(R.id.menu_auto_call_forwarding_icon))
                        .setImageResource(R.drawable.gm_settings_list_ic_callforwarding_dim);

                mAutoCallforwardingMenu.setOnClickListener(null);
            }
        } else {
            // Network state 2 forces the plain row disabled even when isEnable is true. Its icon
            // and listener still follow isEnable below.
            if (mMobileNetworkState == 2) {
                mCallforwardingMenu.setEnabled(false);
            } else {
                mCallforwardingMenu.setEnabled(isEnable);
            }

            if (isEnable) {
                ((ImageView) mCallforwardingMenu.findViewById(R.id.menu_call_forwarding_icon))
                        .setImageResource(R.drawable.gm_settings_list_ic_callforwarding);

                mCallforwardingMenu.setOnClickListener((View v) -> {
                    if (clickConsumed()) {
                        Log.d(TAG, " mCallforwardingMenu : click consumed");
                        return;
                    }
                    SALogUtil.insertSALog("102", 2018L, "SET_Callforwarding");
                    Context context = HostManagerApplication.getAppContext();
                    if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {
                        new LoggerUtil.Builder(context, "G303").setExtra("S3/Call forwarding").buildAndSend();
                    } else if ("Gear S2".equals(getDeviceType())) {
                        new LoggerUtil.Builder(context, "G303").setExtra("S2/Call forwarding").buildAndSend();
                    } else {
                        new LoggerUtil.Builder(context, "G303").setExtra("Call forwarding").buildAndSend();
                    }
                    onClickCallForwarding();
                });
            } else {
                if (clickConsumed()) {
                    Log.d(TAG, " mCallforwardingMenu : click consumed");
                    return;
                }
                ((ImageView) mCallforwardingMenu.findViewById(R.id.menu_call_forwarding_icon))
                        .setImageResource(R.drawable.gm_settings_list_ic_callforwarding_dim);

                mCallforwardingMenu.setOnClickListener(null);
            }
        }
        notifyCardVisibilityIfChanged();
    }

    private void showMultiSim(boolean isVisible) {
        if (getContext() != null) {
            // The row and its divider are toggled together. Without a context, neither changes,
            // but the visibility notification still runs.
            if (isVisible) {
                mMultiSimMenu.setVisibility(View.VISIBLE);
                settingsView.findViewById(R.id.multisimDivider).setVisibility(View.VISIBLE);
            } else {
                settingsView.findViewById(R.id.multisimDivider).setVisibility(View.GONE);
                mMultiSimMenu.setVisibility(View.GONE);
            }
        } else {
            Log.d(TAG, "activity is null");
        }
        notifyCardVisibilityIfChanged();
    }

    private void supportCallforwarding() {
        Log.d(TAG, "supportCallforwarding()");

        isSupportCallForwarding = true;
        // Reads every forwarding flag in one pass and caches it in fields. The primary-number flag
        // is only fetched when multi-SIM is supported, so otherwise it keeps its previous value.
        mSupportAuto = CallforwardingUtil.isSupportAutoCallForward(getDeviceId());
        mSupportMultiSim = Utilities.isSupportFeatureHost("support.callforward.multisim");
        if (mSupportMultiSim) {
            mIsSupportPrimaryNumber = Utilities.isSupportFeatureHost("support.callforward.primary");
        }
        mMobileNetworkState = CallforwardingUtil.getMobileNetworkState(getDeviceId());
        Log.d(TAG, "mSupportAuto : " + mSupportAuto + ", mSupportMultiSim : " + mSupportMultiSim + ", mMobileNetworkState : " + mMobileNetworkState);
    }

    private boolean getSupportEsim1() {
        // The preference file is per device. The key is the device id followed by "support_esim1",
        // and the method returns false when that key is absent.
        String sharedPrefsFile = eSIMUtil.getSharedPreferenceFileName(getDeviceId(), "esim_activation");
        SharedPreferences settings = mContext.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        if (settings.contains(getDeviceId() + "support_esim1")) {
            return settings.getBoolean(getDeviceId() + "support_esim1", false);
        }
        return false;
    }
}
