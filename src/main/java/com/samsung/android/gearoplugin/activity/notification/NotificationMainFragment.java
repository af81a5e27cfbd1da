/*
 * Builds the watch's main notification settings screen: a master switch, the behaviour toggles,
 * and lists of new and recently notifying apps. On resume it waits until HostManagerInterface is
 * available, then registers the view model's observers and wires up the views. Data reaches the
 * screen through a chain of LiveData callbacks. The power saving status triggers registration of
 * the settings observer. The new apps list triggers the recent apps observer, and that one
 * triggers the see-all row and removes the progress layout. User changes go to DataRepository
 * keyed by mDeviceId. Values that observers push into the views are not written back.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.advanced.NotificationAdvancedActivity;
import com.samsung.android.gearoplugin.activity.notification.common.adapter.AppListAdapter;
import com.samsung.android.gearoplugin.activity.notification.common.view.RoundedLayout;
import com.samsung.android.gearoplugin.activity.notification.common.widget.DividerAppListItemDecorator;
import com.samsung.android.gearoplugin.activity.notification.manage.ManageNotificationsFragment;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationSettingsLoggingInfo;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Fragment hosting the main notification settings; its views are looked up from the host activity
 * after the layout is inflated.
 */
public class NotificationMainFragment extends BaseFragment {
    private static final String TAG = "NotificationMainFragment";

    /**
     * Device id used for every DataRepository write and for the adapters and view model; resolved
     * again on each onResume.
     */
    private String mDeviceId;

    private Context mContext;
    private Activity mActivity;
    private HostManagerInterface mHostManagerInterface;

    private NotificationMainViewModel mViewModel;
    private NotificationSettingsLoggingInfo mSettingsLoggingInfo;

    private FrameLayout mMasterSwitchContainer;
    private CustomSwitch mMasterSwitch;
    private SettingSingleTextWithSwitchItem mMasterSwitchItem;
    private SettingDoubleTextWithSwitchItem mShowOnlyWhileWearingContainer;
    private SettingDoubleTextWithSwitchItem mShowWhileUsingPhoneContainer;
    private SettingDoubleTextWithSwitchItem mAppsInstalledInTheFutureContainer;
    private SettingSingleTextItem mAdvancedFeaturesContainer;

    private View mNewAppsContainer;
    private RecyclerView mNewAppsRecyclerView;
    private AppListAdapter mNewAppsAdapter;

    private View mRecentReceivedAppsContainer;
    private RecyclerView mRecentReceivedAppsRecyclerView;
    private AppListAdapter mRecentReceivedAppsAdapter;

    private SettingSingleTextItem mSeeAllContainer;
    private SettingSingleTextItem mAppsToGoContainer;
    private CommonDialog mRetrieveDialog = null;
    private CommonDialog mShowWhileUsingPhoneDialog;

    /**
     * Holds the resolved id only; objects created earlier with the previous id are not updated.
     */
    private void setDeviceId(String deviceID) {
        mDeviceId = deviceID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static flag is cleared before super.onCreate, so the host activity's flag is reset
        // before any base fragment setup runs.
        HMSecondFragmentActivity.isReadLocally = false;
        super.onCreate(savedInstanceState);

        mContext = getContext();
        // Assumes the fragment's context is its host Activity; the cast throws ClassCastException
        // otherwise.
        mActivity = (Activity) mContext;
        mHostManagerInterface = HostManagerInterface.getInstance();
        // The repository is created with the application context, so it does not hold onto this
        // activity.
        DataRepository.getInstance().createRepository(mContext.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Entry to the screen is logged each time the view is created, not on every resume.
        NotificationLoggingUtils.sendSALogForEnterNotificationSettings();
        View view = inflater.inflate(R.layout.notification_activity, container, false);
        mActivity.setTitle(mContext.getString(R.string.menu_notification));
        // A fresh counter object per view creation; onDestroy reports what it collected.
        mSettingsLoggingInfo = new NotificationSettingsLoggingInfo();

        initActionBar(getString(R.string.menu_notification));
        // Attaches the key listener to the view with the scroll view id, so key events are handled
        // while that view has focus.
        HMKillableActivity.setKeyListener(view, R.id.notification_scrollview, getActivity());
        return view;
    }

    /**
     * Creates the view model lazily, scoped to this fragment. The device id is passed only at
     * creation, so the view model keeps whatever mDeviceId held on the first call, null included.
     */
    private NotificationMainViewModel getViewModel() {
        if(mViewModel == null){
            mViewModel = ViewModelProviders.of(this).get(NotificationMainViewModel.class);
            mViewModel.setDeviceId(mDeviceId);
        }
        return mViewModel;
    }

    @Override
    public void onResume() {
        super.onResume();
        NSLog.i(TAG, "onResume", ">>> Enter <<<");
        // The launching intent is a fallback source of the device id when no current device is
        // known.
        Intent fromWearableSettingsIntent = null;
        if(mActivity != null && mActivity.getIntent() != null) {
            fromWearableSettingsIntent = mActivity.getIntent();
        }

        // The current device from HostManagerUtils takes priority; the intent extra
        // "device_address" is used only when that id is empty or null. If neither is present,
        // mDeviceId keeps its earlier value.
        if (!TextUtils.isEmpty(HostManagerUtils.getCurrentDeviceID(mContext))) {
            setDeviceId(HostManagerUtils.getCurrentDeviceID(mContext));
        } else if (fromWearableSettingsIntent != null) {
            setDeviceId(fromWearableSettingsIntent.getStringExtra("device_address"));
        }

        // UI setup depends on host manager data. When the interface is not yet connected,
        // processOnResume is queued as a connection callback instead of running now.
        if (mHostManagerInterface.IsAvailable()) {
            processOnResume();

        } else {
            NSLog.w(TAG, "onResume", "HostManagerInterface is not available. Waiting connection");
            mHostManagerInterface.addConnCallbackToQ(() -> {
                NSLog.d(TAG, "onResume", "onConnected HostManagerInterface");
                processOnResume();
            }, 0);
        }
    }

    /**
     * Shows the progress layout first; it stays until initSeeAllUi runs at the end of the observer
     * chain. Settings views must be bound before the list views, because the settings observers
     * call setMasterSwitch, which touches them.
     */
    private void processOnResume() {
        setLoadingLayout(true);
        getViewModel().registerDataObservers();
        initSettingsUi();
        initNewAppsUi();
        initHintViewUi();
    }

    /**
     * Does nothing when the fragment has no view yet. Progress and scroll content are always set
     * to opposite visibilities.
     */
    private void setLoadingLayout(boolean enable) {
        NSLog.d(TAG, "setLoadingLayout", "enable: " + enable);
        if(getView() != null) {
            getView().findViewById(R.id.notification_progress_layout).setVisibility(enable ? View.VISIBLE : View.GONE);
            ((NestedScrollView) getView().findViewById(R.id.notification_scrollview)).setVisibility(enable ? View.GONE : View.VISIBLE);
        }
    }

    private void initHintViewUi(){
        HintView hintView = mActivity.findViewById(R.id.notification_main_hint_view);
        hintView.setButtons(getViewModel().getHints());
    }

    /**
     * Each init method looks up and stores its view before registerPowerSavingModeObserver runs,
     * because that observer's callback uses those fields.
     */
    private void initSettingsUi() {
        initMasterSwitchUi();
        initShowOnlyWhileWearingUi();
        initShowWhileUsingPhoneUi();
        initAppsInstalledInTheFuture();
        initAdvancedFeaturesUi();
        registerPowerSavingModeObserver();
    }

    /**
     * onResume runs this chain on every resume, so the hasActiveObservers check keeps one observer
     * per LiveData instead of adding another each time.
     */
    private void registerPowerSavingModeObserver(){
        if (!getViewModel().getPowerSavingModeStatusData().hasActiveObservers()){
            getViewModel().getPowerSavingModeStatusData().observe(this, powerSavingMode -> {
                // A null status is ignored, and the settings observer is not registered until the
                // first non-null power saving value arrives. Power saving overrides are therefore
                // applied before the stored settings are shown.
                if(powerSavingMode != null) {
                    NSLog.i(TAG, "registerPowerSavingModeObserver::getPowerSavingModeStatusData", powerSavingMode.toString());
                    setPowerSavingModeSettings(powerSavingMode);
                    registerSettingsDataObserver();
                }
            });
        }
    }

    private void registerSettingsDataObserver(){
        // Same single-registration guard as the power saving observer.
        if (!getViewModel().getSettingsData().hasActiveObservers()){
            getViewModel().getSettingsData().observe(this, notificationSettings -> {
                if (notificationSettings != null) {
                    NSLog.d(TAG, "registerSettingsDataObserver::getSettingsData", notificationSettings.toString());
                    setInitialSettingsValue(notificationSettings);
                }
            });
        }
    }

    /**
     * Pushes stored values into the views with setChecked; the switch listeners ignore these
     * because the buttons are not pressed.
     */
    private void setInitialSettingsValue(NotificationSettings notificationSettings){
        mShowOnlyWhileWearingContainer.setChecked(notificationSettings.getShowOnlyWhileWearing());
        mShowWhileUsingPhoneContainer.setChecked(notificationSettings.getShowWhileUsingPhone());

        // Show while using phone is forced on whenever the lock screen is disabled. For example, a
        // stored false with the lock screen disabled shows true, and true is written back to the
        // repository.
        boolean isShowWhileUsingPhoneChecked = getViewModel().isLockScreenDisabled()
                || notificationSettings.getShowWhileUsingPhone();
        mShowWhileUsingPhoneContainer.setChecked(isShowWhileUsingPhoneChecked);
        DataRepository.getInstance().setShowWhileUsingPhone(mDeviceId, isShowWhileUsingPhoneChecked);

        mAppsInstalledInTheFutureContainer.setChecked(notificationSettings.getAppsInstalledInTheFuture());
        // isUserChanged is false, so the lists and repository are not touched; only the switch,
        // texts and dependent rows are updated.
        setMasterSwitch(notificationSettings.isOn(), false);
    }

    private void initMasterSwitchUi() {
        mMasterSwitchItem = mActivity.findViewById(R.id.notification_main_switch_item);
        mMasterSwitchContainer = mMasterSwitchItem.findViewById(R.id.switch_container);
        mMasterSwitch = mMasterSwitchItem.findViewById(R.id.switch_btn);

        // The isPressed check limits the toggle to real touches. The new state is the opposite of
        // the switch's current state, and each change is counted for the log sent in onDestroy.
        mMasterSwitchContainer.setOnClickListener(v -> {
            if(v.isPressed()){
                boolean isChecked = !mMasterSwitch.isChecked();
                setMasterSwitch(isChecked,true);
                mSettingsLoggingInfo.getNotiAll().increase(isChecked);
            }
        });
    }

    private void initShowOnlyWhileWearingUi(){
        mShowOnlyWhileWearingContainer = mActivity.findViewById(R.id.show_only_while_wearing_container);
        // When muting the connected phone is supported, tapping the row opens a detail list and
        // only the switch toggles. Otherwise the whole row toggles the switch.
        if(getViewModel().isSupportMuteConnectedPhone()){
            mShowOnlyWhileWearingContainer.setDividerVisibility(View.VISIBLE);
            mShowOnlyWhileWearingContainer.setSwitchClickable(true);

            mShowOnlyWhileWearingContainer.setOnClickListener(v -> NotificationUtil.launchDetailListFragment(mContext,
                    "show_only_while_wearing"));
        } else{
            mShowOnlyWhileWearingContainer.setOnClickListener(v -> mShowOnlyWhileWearingContainer.toggle());
        }

        mShowOnlyWhileWearingContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            // Only pressed changes are saved, so setChecked calls from observers and power saving
            // mode are not echoed to the repository.
            if(buttonView.isPressed()){
                NSLog.d(TAG, "showOnlyWhileWearingContainer::onCheckedChanged", "isChecked: " + isChecked);
                DataRepository.getInstance().setShowOnlyWhileWearing(mDeviceId, isChecked);
            }
        });
    }

    private void initShowWhileUsingPhoneUi(){
        mShowWhileUsingPhoneContainer = mActivity.findViewById(R.id.show_while_using_phone_container);
        // The switch is made non-focusable, and a row tap toggles it.
        mShowWhileUsingPhoneContainer.setSwitchFocusable(false);
        mShowWhileUsingPhoneContainer.setOnClickListener(v -> mShowWhileUsingPhoneContainer.toggle());
        mShowWhileUsingPhoneContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if(buttonView.isPressed()){
                NSLog.d(TAG, "showWhileUsingPhoneContainer::onCheckedChanged", "isChecked: " + isChecked);
                // Turning this off is refused while the lock screen is disabled: a dialog explains
                // why and the switch is set back to on. Nothing is saved in that case.
                if (!isChecked && getViewModel().isLockScreenDisabled()) {
                    showWhileUsingPhoneDialog();
                    mShowWhileUsingPhoneContainer.setChecked(true);
                } else {
                    DataRepository.getInstance().setShowWhileUsingPhone(mDeviceId, isChecked);
                }
            }
        });
    }

    private void initAppsInstalledInTheFuture(){
        mAppsInstalledInTheFutureContainer = mActivity.findViewById(R.id.apps_installed_in_the_future_container);
        mAppsInstalledInTheFutureContainer.setSwitchFocusable(false);
        // A row tap toggles the switch; only pressed changes are saved below.
        mAppsInstalledInTheFutureContainer.setOnClickListener(v -> mAppsInstalledInTheFutureContainer.toggle());

        mAppsInstalledInTheFutureContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if(buttonView.isPressed()){
                NSLog.d(TAG, "initAppsInstalledInTheFuture::onCheckedChanged", "isChecked: " + isChecked);
                DataRepository.getInstance().setAppsInstalledInTheFuture(mDeviceId, isChecked);
            }
        });
    }

    private void initAdvancedFeaturesUi(){
        mAdvancedFeaturesContainer = mActivity.findViewById(R.id.advanced_notification_setting_container);
        // Opens NotificationAdvancedActivity through the navigator as a second-level screen.
        mAdvancedFeaturesContainer.setOnClickListener(v -> Navigator.startSecondLvlFragment(
                getActivity(), NotificationAdvancedActivity.class));
    }

    private void initNewAppsUi(){
        mNewAppsContainer = mActivity.findViewById(R.id.notification_main_new_apps_container);
        mNewAppsRecyclerView = mActivity.findViewById(R.id.notification_main_new_apps_recycler_view);

        mNewAppsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is turned off so the list scrolls with the outer NestedScrollView. Note
        // that a decorator is added each time this method runs.
        mNewAppsRecyclerView.setNestedScrollingEnabled(false);
        mNewAppsRecyclerView.addItemDecoration(new DividerAppListItemDecorator(mContext));

        if(!getViewModel().getNewAppsData().hasActiveObservers()){
            getViewModel().getNewAppsData().observe(this, notificationApps -> {
                // A null or empty list hides the whole new apps section. A non-empty list is shown
                // with its items enabled to match the master setting.
                if (notificationApps != null && notificationApps.size() > 0) {
                    NSLog.v(TAG, "initNewAppsUi::getNewAppsData", "size: " + notificationApps.size());
                    getNewAppsAdapter().setItems(notificationApps);
                    setEnableNewApps(getViewModel().getMasterSettingValue());
                    mNewAppsContainer.setVisibility(View.VISIBLE);
                } else{
                    mNewAppsContainer.setVisibility(View.GONE);
                }
                // Called on every new apps update, including empty ones. This makes sure the
                // recent apps observer and see-all setup always follow the first delivery.
                initRecentReceivedAppsUi();
            });
        }
    }

    /**
     * Lazily creates the adapter for the current device id. It is attached only when the recycler
     * view already exists at creation time; later calls return the same adapter without attaching
     * it.
     */
    private AppListAdapter getNewAppsAdapter() {
        if(mNewAppsAdapter == null){
            mNewAppsAdapter = new AppListAdapter(mDeviceId);
            if(mNewAppsRecyclerView != null){
                mNewAppsRecyclerView.setAdapter(mNewAppsAdapter);
            }
        }
        return mNewAppsAdapter;
    }

    private void initRecentReceivedAppsUi(){
        mRecentReceivedAppsContainer = mActivity.findViewById(R.id.notification_main_recent_received_apps_container);
        mRecentReceivedAppsRecyclerView = mActivity.findViewById(R.id.notification_main_recent_received_recycler_view);

        mRecentReceivedAppsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecentReceivedAppsRecyclerView.setNestedScrollingEnabled(false);
        mRecentReceivedAppsRecyclerView.addItemDecoration(new DividerAppListItemDecorator(mContext));

        RoundedLayout roundedLayout = mActivity.findViewById(R.id.recent_received_recycler_view_container);
        // The recent apps container always gets the value 1. The new apps container gets 1 only
        // when it is the last list shown, and 0 when the recent list follows it.
        roundedLayout.setRoundedCorners(1);

        if(!getViewModel().getRecentReceivedAppsData().hasActiveObservers()){
            // Guarded like the other observers. Each delivery updates the section visibility and
            // the new apps corners, then rebuilds the see-all area.
            getViewModel().getRecentReceivedAppsData().observe(this, recentReceivedAppsData -> {
                if(recentReceivedAppsData != null && recentReceivedAppsData.size() > 0){
                    NSLog.v(TAG, "initRecentReceivedAppsUi::getRecentReceivedAppsData", "size: " + recentReceivedAppsData.size());
                    getRecentReceivedAppsAdapter().setItems(recentReceivedAppsData);
                    setEnableRecentReceivedApps(getViewModel().getMasterSettingValue());
                    mRecentReceivedAppsContainer.setVisibility(View.VISIBLE);

                    // The recent list is shown below, so the new apps container takes 0.
                    setNewAppsContainerRoundedCorners(0);
                } else{
                    mRecentReceivedAppsContainer.setVisibility(View.GONE);
                    setNewAppsContainerRoundedCorners(1);
                }
                // Runs on every recent apps update, empty or not, so the progress layout is hidden
                // once both lists have reported.
                initSeeAllUi();
            });
        }
    }

    private void setNewAppsContainerRoundedCorners(int roundedCorners){
        RoundedLayout roundedLayout = mActivity.findViewById(R.id.new_apps_recycler_view_container);
        roundedLayout.setRoundedCorners(roundedCorners);
    }

    private AppListAdapter getRecentReceivedAppsAdapter() {
        if(mRecentReceivedAppsAdapter == null){
            mRecentReceivedAppsAdapter = new AppListAdapter(mDeviceId);
            if(mRecentReceivedAppsRecyclerView != null) {
                mRecentReceivedAppsRecyclerView.setAdapter(mRecentReceivedAppsAdapter);
            }
        }
        return mRecentReceivedAppsAdapter;
    }

    private void initSeeAllUi(){
        // Counts come from the view model, not the adapters, so both lists are taken into account
        // even if one adapter was never created.
        boolean hasAppData = ( getViewModel().getNewAppsDataSize() > 0 || getViewModel().getRecentReceivedAppsDataSize() > 0 );
        if (hasAppData){
            // When any app exists, the see-all row is styled and linked to the manage screen.
            // Otherwise the see-all area is hidden and the apps-to-get-notifications entry is
            // shown, with the same destination.
            setNotViewSettingListIndexInAppsRecyclerView();

            mSeeAllContainer = mActivity.findViewById(R.id.advanced_notification_see_all_container);
            mSeeAllContainer.setGravity(Gravity.CENTER);
            mSeeAllContainer.setTextColor(mContext.getResources().getColor(R.color.daynight_dark_theme_list_item_color_enabled));
            mSeeAllContainer.setOnClickListener(v -> launchManageNotificationFragment());
        } else{
            mActivity.findViewById(R.id.notification_main_see_all_container).setVisibility(View.GONE);

            mAppsToGoContainer = mActivity.findViewById(R.id.apps_to_get_notifications_from_container);
            mAppsToGoContainer.setVisibility(View.VISIBLE);
            mAppsToGoContainer.setOnClickListener(v -> launchManageNotificationFragment());
        }
        // Both possible rows follow the master setting; rows that were never looked up are skipped
        // as null.
        setEnableSeeAllContainer(getViewModel().getMasterSettingValue());
        // End of the observer chain: the content replaces the progress layout.
        setLoadingLayout(false);
    }

    /**
     * Marks only the bottom list: the recent apps adapter when it has items, otherwise the new
     * apps adapter. If both lists are empty, nothing is marked.
     */
    private void setNotViewSettingListIndexInAppsRecyclerView() {
        if(getViewModel().getRecentReceivedAppsDataSize() > 0){
            getRecentReceivedAppsAdapter().setNotViewSettingLastIndex(true);
        }else if(getViewModel().getNewAppsDataSize() > 0){
            getNewAppsAdapter().setNotViewSettingLastIndex(true);
        }
    }

    /**
     * Either row may be null because initSeeAllUi looks up only one of them per pass.
     */
    private void setEnableSeeAllContainer(boolean enable){
        if(mSeeAllContainer != null) {
            mSeeAllContainer.setEnabledExcludeFocus(enable);
        }

        if(mAppsToGoContainer != null) {
            mAppsToGoContainer.setEnabledExcludeFocus(enable);
        }
    }

    /**
     * Logs the visit before opening ManageNotificationsFragment as a second-level screen.
     */
    private void launchManageNotificationFragment(){
        NotificationLoggingUtils.sendSALogForManageNotification();
        Navigator.startSecondLvlFragment(getActivity(), ManageNotificationsFragment.class);
    }

    private void showWhileUsingPhoneDialog() {
        // A dialog that is still showing is dismissed before a new one replaces the field, so at
        // most one stays on screen.
        if (mShowWhileUsingPhoneDialog != null && mShowWhileUsingPhoneDialog.isShowing()) {
            mShowWhileUsingPhoneDialog.dismiss();
        }
        mShowWhileUsingPhoneDialog = new CommonDialog(mContext, 1, 0, 1);
        mShowWhileUsingPhoneDialog.createDialog();
        mShowWhileUsingPhoneDialog.setTitle(getString(R.string.show_while_using_phone_dialog));
        mShowWhileUsingPhoneDialog.setMessage(getString(R.string.show_while_using_phone_dialog_desc));
        // The OK button only closes the dialog; the switch was already set back to on by the
        // caller.
        mShowWhileUsingPhoneDialog.setOkBtnListener(v -> mShowWhileUsingPhoneDialog.dismiss());
        mShowWhileUsingPhoneDialog.show();
    }

    private void setPowerSavingModeSettings(boolean isPowerSavingMode) {
        NSLog.d(TAG, "setPowerSavingModeSettings", ">>> Hit <<<");
        // In power saving mode, show only while wearing is forced on and saved. Show while using
        // phone is forced to the lock screen state and saved: on when the lock screen is disabled,
        // off otherwise.
        if (isPowerSavingMode) {
            mShowOnlyWhileWearingContainer.setChecked(true);
            DataRepository.getInstance().setShowOnlyWhileWearing(mDeviceId, true);

            boolean lockScreenDisabled = getViewModel().isLockScreenDisabled();
            mShowWhileUsingPhoneContainer.setChecked(lockScreenDisabled);
            DataRepository.getInstance().setShowWhileUsingPhone(mDeviceId, lockScreenDisabled);
        }
        // Both rows are locked while power saving is on and re-enabled when it is off.
        // setMasterSwitch can then disable them again if the master switch is off.
        mShowOnlyWhileWearingContainer.setEnabled(!isPowerSavingMode);
        mShowWhileUsingPhoneContainer.setEnabled(!isPowerSavingMode);
    }

    @Override
    public void setUpButtonListener(String heading) {
        // The heading argument is unused. Back navigation logs the close and finishes the whole
        // host activity.
        setNavigationListener(v -> {
            NotificationLoggingUtils.sendSALogForCloseScreen();
            mActivity.finish();
        });
    }

    private void setMasterSwitch(boolean isChecked, boolean isUserChanged){
        NSLog.d(TAG, "setMasterSwitch", "isChecked: " + isChecked + ", isUserInteraction: " + isUserChanged);
        // Updates the switch, its label and the accessibility text together so they always agree.
        mMasterSwitch.setChecked(isChecked);
        mMasterSwitchItem.setText(isChecked ? R.string.on_text : R.string.off_text);

        setMasterSwitchDescription(isChecked);
        mAppsInstalledInTheFutureContainer.setEnabled(isChecked);
        mAdvancedFeaturesContainer.setEnabledExcludeFocus(isChecked);

        // The two wearing and phone rows follow the master switch only when power saving is known
        // to be off. If the status is on or not yet delivered, setPowerSavingModeSettings controls
        // their enabled state.
        if(getViewModel().getPowerSavingModeStatusData().getValue() != null && !getViewModel().getPowerSavingModeStatusData().getValue()) {
            mShowOnlyWhileWearingContainer.setEnabled(isChecked);
            mShowWhileUsingPhoneContainer.setEnabled(isChecked);
        }
        // Only user changes reach the lists, the see-all rows and the repository. Observer-driven
        // calls pass false, so a stored value is not written back when it is displayed.
        if (isUserChanged){
            setEnableNewApps(isChecked);
            setEnableRecentReceivedApps(isChecked);
            setEnableSeeAllContainer(isChecked);
            DataRepository.getInstance().setSettingsIsOn(mDeviceId, isChecked);
        }
    }

    /**
     * Goes through the lazy getter, so an adapter can be created here before any list data
     * arrives.
     */
    private void setEnableNewApps(boolean enable){
        getNewAppsAdapter().setEnableAllChildView(enable);
    }

    private void setEnableRecentReceivedApps(boolean enable){
        getRecentReceivedAppsAdapter().setEnableAllChildView(enable);
    }

    /**
     * Builds the content description from the screen title and the state text, joined by ", ". For
     * example, an enabled switch reads as the menu title followed by ", " and the on text.
     */
    private void setMasterSwitchDescription(boolean isChecked) {
        String mainText = getResources().getString(R.string.menu_notification);
        String switchText = isChecked
                ? getResources().getString(R.string.on_text) : getResources().getString(R.string.off_text);

        mMasterSwitchContainer.setContentDescription(mainText + ", " + switchText);
    }

    @Override
    public void onDestroy() {
        // The switch counts are sent before the dialogs are cleared and before the base class
        // destroys the fragment.
        sendSaLogOnDestroy();
        clearDialog();
        System.gc();
        super.onDestroy();
    }

    private void sendSaLogOnDestroy(){
        NotificationLoggingUtils.sendSALogForNotificationSwitchCount(mSettingsLoggingInfo.getNotiAll());
    }

    private void clearDialog(){
        // Each dialog is dismissed, and its field cleared, only when it is still showing; a dialog
        // that is already closed keeps its reference.
        if (mRetrieveDialog != null && mRetrieveDialog.isShowing()) {
            mRetrieveDialog.dismiss();
            mRetrieveDialog = null;
        }

        if (mShowWhileUsingPhoneDialog != null && mShowWhileUsingPhoneDialog.isShowing()){
            mShowWhileUsingPhoneDialog.dismiss();
            mShowWhileUsingPhoneDialog = null;
        }
    }
}
