/*
 * Runs a settings card with three rows: mobile networks, general and accessibility. Connection and
 * mode callbacks enable or disable all three rows together through updateMenuStatus. Capability
 * setup runs once per card: supportCapabilityCheck does it when the backend is already up and sets
 * isBackendUpdateDone, otherwise onBackendConnected does it later. That setup refreshes the eSIM
 * phase, shows the mobile networks row when eSIM2 is supported, shows or hides the accessibility
 * row depending on a per-device accessibility.xml file, and sets the row subtexts. A mobile
 * networks click that cannot launch directly starts an operator-info request, and the two public
 * handle methods process its reply.
 */
package com.samsung.android.gearoplugin.cards.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.fullsetting.accessibility.HMAccessibilityFragment;
import com.samsung.android.gearoplugin.activity.mirroring.general.HMGeneralFragment;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setting.items.CardSettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.ESIMLoggingUtils;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.io.File;

public class SettingsCard5 extends AbstractSettingsCard {
    private static final String TAG = SettingsCard5.class.getSimpleName();

    /**
     * Row containers looked up in initView; every other method dereferences them, so initView must
     * run before any callback.
     */
    private RelativeLayout mMobileNetworks, mGeneralMenu, mAccessibilityMenu;

    /**
     * Child item of the accessibility row; its subtext is what setSubText changes.
     */
    private CardSettingDoubleTextItem mAccessibility;

    /**
     * Filled lazily by getmHostManagerInterface during setOnClickListenerForViews; setSubText and
     * the handle methods call HostManagerInterface.getInstance() directly instead.
     */
    private HostManagerInterface mHostManagerInterface;

    @Override
    public void deviceConnected() {
        Log.d(TAG, "deviceConnected: ");
        // Connecting enables all three rows, whatever their visibility.
        updateMenuStatus(true, true, true);
    }

    @Override
    public void deviceDisconnected() {
        Log.d(TAG, "deviceDisconnected: ");
        updateMenuStatus(false, false, false);
    }

    @Override
    public void upsModeOn() {
        Log.d(TAG, "upsModeOn: ");
        // Disables the rows exactly as a disconnect does.
        updateMenuStatus(false, false, false);
    }

    @Override
    public void scsModeOn() {
        Log.d(TAG, "scsModeOn: ");
        updateMenuStatus(false, false, false);
    }

    /**
     * Action to be performed if the OPERATOR_INFO_DETAILS_AVAILABLE response is received.
     */
    public void handleOperatorInfoDetailsAvailable(Message msg) {
        String resultOperatorInfo = msg.getData().getString("result");
        // The waiting dialog is hidden and the wait handler is cleared before the result is
        // examined, so both outcomes end the wait.
        eSIMUtil.hideWaitingDialog();
        HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(null);
        EsimLog.d(TAG, "OPERATOR_INFO_DETAILS_AVAILABLE resultOperatorInfo: " + resultOperatorInfo);
        // Only a "result" of "SUCCESS" in any letter case launches the profile check; for example
        // "success" launches it, while null, "" or "FAIL" show the no-connectivity dialog.
        if (!TextUtils.isEmpty(resultOperatorInfo) && "SUCCESS".equalsIgnoreCase(resultOperatorInfo)) {
            ActivityLauncher.checkLaunchProfileExistsActivity(getContext(), getDeviceId());
        } else {
            eSIMUtil.showNoConnectivityDialog(getContext());
        }
    }

    /**
     * Action to be performed if the OPERATOR_INFO_UNAVAILABLE_BT_DISCONNECTED response is received.
     */
    public void handleOperatorInfoNotAvailable() {
        // Same cleanup as the success path, but this path always ends in the no-connectivity
        // dialog.
        eSIMUtil.hideWaitingDialog();
        HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(null);
        EsimLog.d(TAG, "OPERATOR_INFO_UNAVAILABLE_BT_DISCONNECTED");
        eSIMUtil.showNoConnectivityDialog(getContext());
    }

    @Override
    public void handleClick(View v) {
        Log.d(TAG, "handleClick: ");
        if (v.getId() == R.id.menu_mobile_networks) {
            Log.d(TAG, "Settings Tab Menu :: onClick");
            ESIMLoggingUtils.sendSALogForMobileNetworks();
            ESIMLoggingUtils.sendSALogForProfileNumber(
                    eSIMUtil.getESIMProfileCount(getDeviceId()));

            // Cleared before launching, so the flow started from this row does not run with the
            // add-profile flag still set.
            eSIMUtil.isFromEsimAddProfile = false;

            // When the direct launch returns false, an operator-info request is sent instead,
            // passing the card manager's settings handler to receive the reply.
            if (!(ActivityLauncher.checkLaunchMobileNetworkActivity(getContext(), getDeviceId(),
                    CallforwardingUtil.hasPhoneSIM(getDeviceId())))) {
                eSIMUtil.handleOperatorInfoRequest(getContext(), getDeviceId(), this.getCardManager().getmSettingsHandler());
            }
        } else if (v.getId() == R.id.menu_general) {
            Navigator.startSecondLvlFragment(mContext, HMGeneralFragment.class);
        }else if (v.getId() == R.id.menu_accessibility_settings) {
            Navigator.startSecondLvlFragment(mContext, HMAccessibilityFragment.class);
        }
    }


    @Override
    protected void supportCapabilityCheck() {
        // Without a backend nothing happens here and onBackendConnected does the work later;
        // setting isBackendUpdateDone makes that later call return early.
        if (CardUtils.isBackendAvailable()) {
            isBackendUpdateDone = true;
            eSIMUtil.updateSupporteSIMPhase(mContext,getDeviceId());
            if (eSIMUtil.getSupportEsim2(mContext,getDeviceId())) {
                enableMobileNetworks();
            }
            setMenuVisibility();
            setSubText();
        }
    }

    @Override
    protected void onBackendConnected() {
        // Keeps the capability setup from running twice when supportCapabilityCheck already ran
        // it.
        if(isBackendUpdateDone == true) {
            Log.d(TAG, "onBackendConnected: already done");
            return;
        }

        eSIMUtil.updateSupporteSIMPhase(mContext,getDeviceId());
        if (eSIMUtil.getSupportEsim2(mContext,getDeviceId())) {
            enableMobileNetworks();
        }
        setMenuVisibility();
        setSubText();
    }

    @Override
    protected int getCardCurrentVisibility() {
        // The card is hidden only when all three rows are GONE; for example, mobile GONE, general
        // VISIBLE and accessibility GONE gives VISIBLE.
        if (View.GONE == mMobileNetworks.getVisibility() && View.GONE == mGeneralMenu.getVisibility() &&
                View.GONE == mAccessibilityMenu.getVisibility()) {
            return View.GONE;
        }

        return View.VISIBLE;
    }

    @Override
    protected GearCard getSettingCard() {
        return new GearCard(CardsName.SETTING_CARD5, 2500);
    }

    @Override
    protected void initView() {
        // The casts rely on card_settings5 declaring these ids as RelativeLayouts.
        mMobileNetworks = (RelativeLayout) settingsView.findViewById(R.id.menu_mobile_networks);
        mGeneralMenu = (RelativeLayout) settingsView.findViewById(R.id.menu_general);
        mAccessibilityMenu = (RelativeLayout) settingsView.findViewById(R.id.menu_accessibility_settings);
        mAccessibility = (CardSettingDoubleTextItem) settingsView.findViewById(R.id.menu_accessibility_settings_settings_name);
    }

    @Override
    protected void setOnClickListenerForViews() {
        mHostManagerInterface = getmHostManagerInterface();
        mMobileNetworks.setOnClickListener(this);
        mGeneralMenu.setOnClickListener(this);
        mAccessibilityMenu.setOnClickListener(this);
        // Making the child text items non-focusable keeps focus on the clickable row that owns the
        // listener.
        mMobileNetworks.findViewById(R.id.menu_mobile_networks_name).setFocusable(false);
        mGeneralMenu.findViewById(R.id.menu_general_name).setFocusable(false);
        // View.findViewById also checks the view itself, so this call targets mAccessibility.
        mAccessibility.findViewById(R.id.menu_accessibility_settings_settings_name).setFocusable(false);
    }

    /**
     * One flag per row; the Settings constant tells CardUtils which row it is styling.
     */
    private void updateMenuStatus(boolean isMobileNetwork, boolean isGeneral, boolean isAccessibility) {
        CardUtils.updateMenuStatus(mMobileNetworks, isMobileNetwork, Settings.MOBILE_NETWORKS, mContext);
        CardUtils.updateMenuStatus(mGeneralMenu, isGeneral, Settings.GENERAL, mContext);
        CardUtils.updateMenuStatus(mAccessibilityMenu, isAccessibility, Settings.ACCESSIBILITY, mContext);
    }

    private void setSubText() {
        boolean speaker = false;
        // The "speaker" flag is cached in "featureSet": it is read from the wearable and stored
        // while the backend is available, and otherwise the last stored value is used, defaulting
        // to false.
        SharedPreferences sp = getContext().getSharedPreferences("featureSet", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (CardUtils.isBackendAvailable()) {
            speaker = Utilities.isSupportFeatureWearable(getDeviceId(), "speaker");
            editor.putBoolean("speaker", speaker);
            editor.apply();
        } else {
            speaker = sp.getBoolean("speaker", false);
        }

        if (mAccessibility != null) {
            if (speaker) {
                mAccessibility.setSubText(mContext.getResources().getString(R.string.setting_accessibility_settings_subtext_with_sound));
            } else {
                mAccessibility.setSubText(mContext.getResources().getString(R.string.setting_accessibility_settings_subtext_without_sound));
            }
        }

        // Chooses the general subtext in order: keyboard present gives general_subtext; else TTS
        // settings present gives the not-supported-input text; else reset.
        if(HostManagerInterface.getInstance().getSamsungKeyboard() != null){
            ((CardSettingDoubleTextItem) mGeneralMenu.findViewById(R.id.menu_general_name)).setSubText(R.string.general_subtext);
        } else {
            if(HostManagerInterface.getInstance().getTTSSettings() != null){
                ((CardSettingDoubleTextItem) mGeneralMenu.findViewById(R.id.menu_general_name)).setSubText(R.string.general_subtext_not_supported_input);
            } else {
                ((CardSettingDoubleTextItem) mGeneralMenu.findViewById(R.id.menu_general_name)).setSubText(R.string.reset);
            }
        }
    }

    /**
     * Get host manager interface instance
     * @return HostManagerInterface
     */

    private HostManagerInterface getmHostManagerInterface() {
        // Lazy initialization: the first call caches the singleton and later calls return the
        // cached one.
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        return mHostManagerInterface;
    }

    /**
     * Show the mobile network menu when the watch supports it
     */
    private void enableMobileNetworks() {
        // Without a context the row is left unchanged, but the visibility notification below still
        // runs.
        if (getContext() != null) {
            mMobileNetworks.setVisibility(View.VISIBLE);
            View divider = settingsView.findViewById(R.id.mobileNetworksDivider);
            // The mobile networks divider is only made visible, and only while the general row is
            // visible; otherwise its visibility is left unchanged.
            if (mGeneralMenu.getVisibility() == View.VISIBLE) {
                divider.setVisibility(mGeneralMenu.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            }
        } else {
            Log.d(TAG, "activity is null");
        }
        notifyCardVisibilityIfChanged();
    }

    public void setMenuVisibility(){

        String deviceType = "";
        // A null device type falls back to the "MODELNAME" value saved in the encrypted
        // preferences.
        deviceType = HostManagerUtils.getDeviceType(getDeviceId());

        Context context = getContext();
        if (context == null) {
            return;
        }
        Context cryptContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences sp = cryptContext.getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);

        if (deviceType == null && sp != null) {
            deviceType = sp.getString("MODELNAME", null);
        }

        if (!TextUtils.isEmpty(deviceType)) {
            File filesDir = FileEncryptionUtils.getEncryptionContext(context).getFilesDir();
            // The path has the form filesDir + separator + address path + deviceType +
            // "/accessibility.xml", with address path and deviceType joined without a separator.
            String accpath = filesDir.getAbsolutePath() + File.separator+ HostManagerUtils.getAddressPath(mContext,true) + deviceType
                    + File.separator +
                    "accessibility.xml";

            // If the file exists, the accessibility row is shown, plus its divider when the
            // general row is visible; if it does not, both are hidden.
            if (new File(accpath).exists()) {
                mAccessibilityMenu.setVisibility(View.VISIBLE);
                View divider = settingsView.findViewById(R.id.generalDivider);
                if (mGeneralMenu.getVisibility() == View.VISIBLE)
                    divider.setVisibility(View.VISIBLE);
            } else {
                mAccessibilityMenu.setVisibility(View.GONE);
                View divider = settingsView.findViewById(R.id.generalDivider);
                divider.setVisibility(View.GONE);
            }

            setSubText();
        } else {
            Log.d(TAG, "deviceType is null.");
        }

        // With the accessibility row hidden, the first card in the manager's list whose priority
        // equals this card's is redrawn; if no card matches, nothing is notified.
        if(mAccessibilityMenu.getVisibility() == View.GONE) {

            int priority = settingCard.getPriority();
            int csize = getCardManager().getAllCard().size();
            for (int j = 0; j < csize; j++) {
                if (priority == getCardManager().getAllCard().get(j).getPriority()) {
                    notifyCardItemChanged(j);
                    break;
                }
            }
        }
    }

    @Override
    protected int getCardLayoutRes() {
        return R.layout.card_settings5;
    }
}
