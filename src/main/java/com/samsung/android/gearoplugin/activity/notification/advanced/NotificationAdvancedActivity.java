/*
 * A fragment that shows a watch's advanced notification switches (auto show details, notification
 * indicator, turn on screen) and a smart relay row. Their starting states come from
 * `NSHostManager`, and each switch change is sent back through it. `onResume` resolves the device
 * id, then runs `processOnResume` at once or after `HostManagerInterface` connects. That method
 * binds the rows, enables them from the master setting, applies the ultra power saving limits and
 * registers `mSettingsHandler` for updates. `onDestroy` sends the collected switch-change logs,
 * detaches listeners, dismisses dialogs and drops references.
 */
package com.samsung.android.gearoplugin.activity.notification.advanced;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationSettingsLoggingInfo;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.HashMap;

public class NotificationAdvancedActivity extends BaseFragment {
    private static final String LOG_TAG = "NotificationAdvancedActivity";

    private SettingDoubleTextWithSwitchItem mNotificationIndicatorContainer;
    private SettingDoubleTextWithSwitchItem mAutoShowDetailsContainer;
    private SettingDoubleTextWithSwitchItem mTurnOnScreenContainer;

    private HostManagerInterface mHostManagerInterface;
    private String mDeviceId;
    private Context mContext;
    private NSHostManager mNSHostManagerInterface;

    private CommonDialog mRetrieveDialog = null;
    private CommonDialog mShowWhileUsingPhoneDialog = null;
    /**
     * Set in `processOnResume`. While true, the screen-on and show-details setters return without
     * sending anything.
     */
    private boolean mIsUpsm;

    private Activity mParentActivity;
    private NotificationSettingsLoggingInfo mLoggingInfo;

    private SettingDoubleTextItem mSmartRelayContainer;
    private View mSmartRelayDivider;

    /**
     * Runs on the main looper, so it can update views directly. Message 4045 sets the indicator
     * switch from the int "state", and message 4001 sets the smart relay subtext from the int
     * "smartrelayvalue".
     */
    private Handler mSettingsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(LOG_TAG, "SettingsHandler - message: " + msg.what);
            switch (msg.what) {
                case 4045:
                    // The containers are null before `loadUi` runs and after `unRegisterListener`,
                    // so messages arriving then are dropped and `super.handleMessage` is skipped.
                    if (mNotificationIndicatorContainer == null) {
                        return;
                    }
                    Bundle notiIndicatorValueBundle = msg.getData();
                    int notiIndicatorValue = notiIndicatorValueBundle.getInt("state");
                    Log.d(LOG_TAG, "Notification Indicator : " + notiIndicatorValue);
                    // Only a value of 1 checks the switch; 0 or any other value unchecks it.
                    mNotificationIndicatorContainer.setChecked(notiIndicatorValue == 1);
                    break;
                case 4001:
                    if (mSmartRelayContainer == null) {
                        return;
                    }
                    Bundle smartRelayValueBundle = msg.getData();
                    int smartRelayValue = smartRelayValueBundle.getInt("smartrelayvalue");
                    Log.d(LOG_TAG, "SmartRelayHandler : " + smartRelayValue);
                    setSmartRelaySubText(smartRelayValue == 1);
                    break;
                default:
                    Log.e(LOG_TAG, "Undefined message: " + msg.what);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * @see BaseFragment#onCreate(Bundle)
     *
     * OVERRIDE
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreate");
        HMSecondFragmentActivity.isReadLocally = false;
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Rows are looked up through this activity with `findViewById`, not through the fragment's
        // inflated view.
        mParentActivity = ((Activity) mContext);
        mNSHostManagerInterface = NSHostManager.getInstance();
    }

    /**
     * @see BaseFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     *
     * OVERRIDE
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_advanced_activity, container, false);
        ((Activity) mContext).setTitle(mContext.getString(R.string.advanced_notification_setting));
        // Created per view; `sendSaLogOnDestroy` reads the counters collected in it.
        mLoggingInfo = new NotificationSettingsLoggingInfo();
        HMKillableActivity.setKeyListener(view, R.id.notification_scrollview, getActivity());
        return view;
    }

    /**
     * @see BaseFragment#onResume()
     *
     * OVERRIDE
     */
    @Override
    public void onResume() {
        super.onResume();
        // Fetched again on each resume because `unRegisterListener` sets the field to null during
        // `onDestroy`.
        mHostManagerInterface = HostManagerInterface.getInstance();
        Intent intent = null;
        if (mParentActivity != null && mParentActivity.getIntent() != null) {
            intent = mParentActivity.getIntent();
        }
        // The current device id wins; the intent's "device_address" extra is the fallback. If both
        // are missing, `mDeviceId` keeps its earlier value, which is null on the first resume.
        if (HostManagerUtils.getCurrentDeviceID(mContext) != null) {
            setDeviceId(HostManagerUtils.getCurrentDeviceID(mContext));
        } else if (intent != null) {
            setDeviceId(intent.getStringExtra("device_address"));
        }
        if (mHostManagerInterface.IsAvailable()) {
            Log.d(LOG_TAG, "HostManagerInterface is available");
            processOnResume();
        } else {
            Log.w(LOG_TAG, "HostManagerInterface is not available. Waiting connection");
            // When no connection exists yet, the setup is deferred. The callback checks
            // `mHostManagerInterface` for null, so a connection that completes after `onDestroy`
            // does nothing.
            mHostManagerInterface.addConnCallbackToQ(() -> {
                Log.d(LOG_TAG, "onConnected HostManagerInterface");
                if (mHostManagerInterface == null) {
                    return;
                }
                processOnResume();
            }, 0);
        }
    }

    private void processOnResume() {
        mIsUpsm = Utilities.isUltraPowerSavingMode(mDeviceId);
        // `loadUi` must run first, because `isSwitchOn` and `displayUPSM` use the container fields
        // it assigns. `registerListener` comes last, so handler messages find the rows already
        // loaded.
        loadUi();
        isSwitchOn(getNotificationSettings().isOn());
        if (mIsUpsm) {
            // Runs after `isSwitchOn` and overrides it. Example with the master setting on: turn
            // on screen and show details become unchecked and disabled, the indicator stays
            // enabled and smart relay is disabled.
            displayUPSM(getNotificationSettings().isOn());
        }
        registerListener();
    }

    private void loadUi() {
        loadAutoShowDetailsUi();
        loadNotificationIndicatorUi();
        loadTurnOnScreenUi();
        loadSmartRelayUi();
    }

    private void loadAutoShowDetailsUi() {
        Log.d(LOG_TAG, "loadAutoShowDetailsUi");
        mAutoShowDetailsContainer = mParentActivity.findViewById(R.id.auto_show_details_container);
        // Tapping the row toggles the switch; values reach the device only through the
        // checked-change listener below.
        mAutoShowDetailsContainer.setSwitchFocusable(false);
        mAutoShowDetailsContainer.setChecked(getNotificationSettings().getAutoShowDetails());
        mAutoShowDetailsContainer.setOnClickListener(view -> {
            Log.d(LOG_TAG, "loadAutoShowDetailsUi onClick");
            mAutoShowDetailsContainer.toggle();
        });
        mAutoShowDetailsContainer.setSwitchCheckedChangeListener((compoundButton, isChecked) -> {
            Log.d(LOG_TAG, "loadAutoShowDetailsUi onCheckedChanged: " + isChecked);
            NotificationLoggingUtils.saveSALogForAutoShowDetails(getActivity(), isChecked);
            setGearViewDetailsByGesture(isChecked);
        });
    }

    private void loadNotificationIndicatorUi() {
        Log.d(LOG_TAG, "loadNotificationIndicatorUi");
        mParentActivity.findViewById(R.id.notification_indicator_divider).setVisibility(View.VISIBLE); // sub menu with button
        mNotificationIndicatorContainer = mParentActivity.findViewById(R.id.notification_indicator_container); // sub menu with button
        mNotificationIndicatorContainer.setDividerVisibility(View.VISIBLE);// sub menu with button
        // Here the switch itself is tappable, while a row tap opens the detail description screen
        // instead of toggling.
        mNotificationIndicatorContainer.setSwitchClickable(true);
        mNotificationIndicatorContainer.setChecked(getNotificationSettings().getNotificationIndicator());
        mNotificationIndicatorContainer.setOnClickListener(view -> {
            Log.d(LOG_TAG, "loadNotificationIndicatorUi onClick");
            NotificationLoggingUtils.sendSALogForNotificationIndicator();
            NotificationUtil.launchDetailDescriptionFragment(getContext(), "notification_indicator");
        });
        mNotificationIndicatorContainer.setSwitchCheckedChangeListener((compoundButton, isChecked) -> {
            Log.d(LOG_TAG, "loadNotificationIndicatorUi onCheckedChanged: " + isChecked);
            // Counts this change in `mLoggingInfo`; the totals are sent from `sendSaLogOnDestroy`.
            mLoggingInfo.getNotiIndicator().increase(isChecked);
            NotificationLoggingUtils.saveSALogForIndicatorStatus(getActivity(), isChecked);
            setIndicatorOnGear(isChecked);
        });
    }

    private void loadTurnOnScreenUi() {
        Log.d(LOG_TAG, "loadTurnOnScreenUi");
        mTurnOnScreenContainer = mParentActivity.findViewById(R.id.turn_on_screen_container);
        mTurnOnScreenContainer.setSwitchFocusable(false);
        mTurnOnScreenContainer.setChecked(getNotificationSettings().getTurnOnScreen());
        mTurnOnScreenContainer.setOnClickListener(view -> {
            Log.d(LOG_TAG, "loadTurnOnScreenUi onClick");
            mTurnOnScreenContainer.toggle();
        });
        mTurnOnScreenContainer.setSwitchCheckedChangeListener((compoundButton, isChecked) -> {
            Log.d(LOG_TAG, "loadTurnOnScreenUi onCheckedChanged: " + isChecked);
            NotificationLoggingUtils.saveSALogForTurnOnScreenStatus(getActivity(), isChecked);
            setGearScreenOn(isChecked);
        });
    }

    private void loadSmartRelayUi() {
        Log.d(LOG_TAG, "loadSmartRelayUi");
        mSmartRelayDivider = mParentActivity.findViewById(R.id.smart_relay_divider);
        mSmartRelayContainer = mParentActivity.findViewById(R.id.smart_relay_container);
        // Stays null when there is no host status, and is passed to `isSmartRelaySupported` in
        // that case too.
        HashMap deviceFeature = null;
        if (mHostManagerInterface != null && mHostManagerInterface.getHostStatus() != null) {
            deviceFeature = mHostManagerInterface.getHostStatus().getDeviceFeature();
        }
        if (NotificationUtil.isSmartRelaySupported(mContext, deviceFeature)) {
            Log.d(LOG_TAG, "checkSmartRelay is Supported, so Show it");
            mSmartRelayDivider.setVisibility(View.VISIBLE);
            mSmartRelayContainer.setVisibility(View.VISIBLE);
            // `isSmartTossNeeded` decides which of the two row labels is shown.
            if (NotificationUtil.isSmartTossNeeded()) {
                mSmartRelayContainer.setText(R.string.setting_smart_toss);
            } else {
                mSmartRelayContainer.setText(R.string.setting_smart_relay);
            }
            // The subtext starts from the cached setting; later changes arrive through message
            // 4001 in `mSettingsHandler`.
            setSmartRelaySubText(getNotificationSettings().getSmartRelay());
            mSmartRelayContainer.setOnClickListener(view -> {
                Log.d(LOG_TAG, "loadSmartRelayUi onClick");
                NotificationLoggingUtils.sendSALogForSmartRelay();
                NotificationUtil.launchDetailDescriptionFragment(getContext(), "smart_relay");
            });
        } else {
            Log.d(LOG_TAG, "checkSmartRelay is not Supported, so Hide it");
            // With smart relay hidden, the turn-on-screen row is restyled. This depends on
            // `loadTurnOnScreenUi` running earlier in `loadUi`, which assigns
            // `mTurnOnScreenContainer`.
            mTurnOnScreenContainer.setBackgroundWithRoundedCorner(2);
            mSmartRelayDivider.setVisibility(View.GONE);
            mSmartRelayContainer.setVisibility(View.GONE);
        }
    }

    /**
     *
     * OVERRIDE
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * @see BaseFragment#onDestroy()
     *
     * OVERRIDE
     */
    @Override
    public void onDestroy() {
        Log.i(LOG_TAG, "onDestroy");
        // Logging goes first because it needs `mLoggingInfo`. The host manager listener is cleared
        // before `mSettingsHandler` is dropped.
        sendSaLogOnDestroy();
        unRegisterListener();
        clearView();
        mDeviceId = null;
        mSettingsHandler = null;
        mNSHostManagerInterface = null;
        mContext = null;
        if (Utilities.isTablet()) {
            Log.d(LOG_TAG, "onDestroy takes this model is a TABLET");
        }
        System.gc();
        super.onDestroy();
        Log.i(LOG_TAG, "onDestroy ends");
    }

    private void sendSaLogOnDestroy() {
        // Sends the per-switch change counters held in `mLoggingInfo`.
        NotificationLoggingUtils.sendSALogForIndicatorSwitchCount(mLoggingInfo.getNotiIndicator());
        NotificationLoggingUtils.sendSALogForMuteConnectedPhoneSwitchCount(mLoggingInfo.getSilentPhoneAlert());
        NotificationLoggingUtils.sendSALogForSmartRelaySwitchCount(mLoggingInfo.getSmartRelay());
    }

    private void registerListener() {
        mHostManagerInterface.setSettingsSetupListener(mSettingsHandler);
    }

    /**
     * Clears the host manager's settings listener and the rows' click listeners, then nulls the
     * fields. After this, `mSettingsHandler` ignores incoming messages.
     */
    private void unRegisterListener() {
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setSettingsSetupListener(null);
            mHostManagerInterface = null;
        }
        if (mAutoShowDetailsContainer != null) {
            mAutoShowDetailsContainer.setOnClickListener(null);
            mAutoShowDetailsContainer = null;
        }
        if (mNotificationIndicatorContainer != null) {
            mNotificationIndicatorContainer.setOnClickListener(null);
            mNotificationIndicatorContainer = null;
        }
        if (mTurnOnScreenContainer != null) {
            mTurnOnScreenContainer.setOnClickListener(null);
            mTurnOnScreenContainer = null;
        }
        if (mSmartRelayContainer != null) {
            mSmartRelayContainer.setOnClickListener(null);
            mSmartRelayContainer = null;
        }
    }

    private void clearView() {
        // Each dialog is dismissed only while it is showing, then released.
        if (mRetrieveDialog != null && mRetrieveDialog.isShowing()) {
            mRetrieveDialog.dismiss();
        }
        mRetrieveDialog = null;
        if (mShowWhileUsingPhoneDialog != null && mShowWhileUsingPhoneDialog.isShowing()) {
            mShowWhileUsingPhoneDialog.dismiss();
        }
        mShowWhileUsingPhoneDialog = null;
        mSmartRelayContainer = null;
        mSmartRelayDivider = null;
    }

    /**
     * @param switchState enables or disables all items
     */
    private void isSwitchOn(boolean switchState) {
        // Enables or disables all four rows together. If one row is null, the exception stops the
        // remaining `setEnabled` calls and is only logged.
        try {
            mAutoShowDetailsContainer.setEnabled(switchState);
            mNotificationIndicatorContainer.setEnabled(switchState);
            mTurnOnScreenContainer.setEnabled(switchState);
            mSmartRelayContainer.setEnabled(switchState);
        } catch (NullPointerException e) {
            Log.w(LOG_TAG, "error in isSwitchOn()", e);
        }
    }

    private void displayUPSM(boolean switchState) {
        try {
            mTurnOnScreenContainer.setChecked(false);
            mTurnOnScreenContainer.setEnabled(false);
            mAutoShowDetailsContainer.setChecked(false);
            mAutoShowDetailsContainer.setEnabled(false);
            mNotificationIndicatorContainer.setEnabled(switchState);
            mSmartRelayContainer.setEnabled(false);
        } catch (NullPointerException e) {
            Log.w(LOG_TAG, "error in displayUPSM()", e);
        }
    }

    /**
     * @see BaseFragment#onStart()
     *
     * OVERRIDE
     */
    @Override
    public void onStart() {
        super.onStart();
        initActionBar(getString(R.string.advanced_notification_setting));
    }

    /**
     * @param actionBarTitle
     * @see BaseFragment
     *
     * OVERRIDE
     */
    @Override
    public void setUpButtonListener(String actionBarTitle) {
        // The navigation button logs the close and finishes the whole parent activity.
        setNavigationListener(view -> {
            NotificationLoggingUtils.sendSALogForCloseScreen();
            mParentActivity.finish();
        });
    }

    /**
     * @param buttonState state and count value
     */
    private void setAppRatingSettings(boolean buttonState, boolean screenOnState) {
        // Adds one app-rating count only when both flags are true. Every caller here passes true
        // as the second flag, so a count is added each time a switch is turned on and never when
        // it is turned off.
        if (buttonState && screenOnState) {
            AppRatingSettings.addCount(mContext, 1, false);
        }
    }

    private void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
        Log.d(LOG_TAG, "deviceId: " + mDeviceId);
    }

    /**
     * @param isScreenOn state and count value
     */
    private void setGearScreenOn(boolean isScreenOn) {
        // Under ultra power saving nothing is sent, cached or counted.
        if (mIsUpsm) {
            return;
        }
        setAppRatingSettings(isScreenOn, true);
        mNSHostManagerInterface.setTurnOnScreen(mDeviceId, isScreenOn);
        // The local settings object receives the new screen-on value.
        getNotificationSettings().setTurnOnScreen(isScreenOn);
    }

    private void setGearViewDetailsByGesture(boolean viewDetailsState) {
        if (mIsUpsm) {
            return;
        }
        setAppRatingSettings(viewDetailsState, true);
        mNSHostManagerInterface.setShowWithDetails(mDeviceId, viewDetailsState);
        // The local cache stores the value sent to the device.
        getNotificationSettings().setAutoShowDatails(viewDetailsState);
    }

    /**
     * Unlike the screen-on and show-details setters, this has no power-saving check, consistent
     * with `displayUPSM` leaving the indicator enabled.
     */
    private void setIndicatorOnGear(boolean buttonState) {
        setAppRatingSettings(buttonState, true);
        mNSHostManagerInterface.setNotificationIndicator(mDeviceId, buttonState);
        getNotificationSettings().setNotificationIndicator(buttonState);
    }

    /**
     * Requires `mSmartRelayContainer` to be non-null; the handler checks this before calling.
     */
    private void setSmartRelaySubText(boolean isPhoneSmartRelayOn) {
        if (isPhoneSmartRelayOn) {
            mSmartRelayContainer.setSubText(R.string.on_text);
        } else {
            mSmartRelayContainer.setSubText(R.string.off_text);
        }
    }

    /**
     * Queries `NSHostManager` for `mDeviceId` on every call. When the manager is null or returns
     * nothing, a new default `NotificationSettings` is built, so callers never receive null. That
     * fallback object is not stored, so each such call gets a fresh one.
     */
    private NotificationSettings getNotificationSettings() {

        NotificationSettings ns = null;
        if (mNSHostManagerInterface != null) {
            ns = mNSHostManagerInterface.getNotificationSettings(mDeviceId);
        }
        if (ns == null) {
            Log.i(LOG_TAG, "getNotificationSettings - Make NotificationSettings object");
            ns = new NotificationSettings();
        }
        return ns;
    }
}
