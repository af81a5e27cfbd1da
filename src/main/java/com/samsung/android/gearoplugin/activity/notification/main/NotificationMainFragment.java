/*
 * Runs the notification main screen: a master switch, three option toggles, and lists of newly
 * installed and recently notifying apps. Work starts in onResume, which waits for the host manager
 * connection if needed and then calls processOnResume. That method shows the loading view, binds
 * the views and starts a chain of LiveData observers: power saving, then settings, then new apps,
 * then recent apps, then the see-all layout, which finally reveals the main layout. onPause
 * removes every observer, so each resume rebuilds the chain. Opening an app's detail page records
 * that app, and the next list emission reapplies its saved on/off states from preferences.
 */
package com.samsung.android.gearoplugin.activity.notification.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.notification.common.adapter.AppListAdapter;
import com.samsung.android.gearoplugin.activity.notification.common.view.MainSwitch;
import com.samsung.android.gearoplugin.activity.notification.common.viewModel.NotificationCommonViewModel;
import com.samsung.android.gearoplugin.activity.notification.common.widget.DividerAppListItemDecorator;
import com.samsung.android.gearoplugin.activity.notification.manage.OnMultiAppClickListener;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationLaunchUtil;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Objects;

public class NotificationMainFragment extends BaseFragment implements OnMultiAppClickListener {

    /**
     * Screen code passed to every logging call, to both adapters and to the launch utilities, so
     * every event raised here is tagged with this screen.
     */
    private static final String VIEW_LOG_CODE = "660";
    private static final String TAG = "NotificationMainFragment";
    private HostManagerInterface hostManagerInterface;
    private NotificationCommonViewModel viewModel;
    private MainSwitch mainSwitch;
    private SettingDoubleTextWithSwitchItem showOnlyWhileWearingContainer;
    private SettingDoubleTextWithSwitchItem showWhileUsingPhoneContainer;
    private SettingDoubleTextWithSwitchItem turnOnForNewAppsContainer;
    private SettingSingleTextItem seeAllNotificationSettingsContainer;
    private CommonDialog showWhileUsingPhoneDialog;
    private RecyclerView newAppsRecyclerView;
    private RecyclerView recentReceivedAppsRecyclerView;
    private AppListAdapter newAppsAdapter;
    private AppListAdapter recentReceivedAppsAdapter;
    private Context context;
    private Activity parentActivity;
    private View mainLayout;
    private View loadingLayout;
    private View seeAllView;
    private View newAppsContainer;
    private View recentReceivedAppsContainer;
    private SettingSingleTextItem appsToGoContainer;
    private String deviceId;
    /**
     * These three values and multiApp are set together by onDetailsPageOpened and cleared together
     * by reset. A position of -1 means no detail page is waiting to be applied to the next list
     * emission.
     */
    private boolean detailPageOpened = false;
    private int multiAppPosition = -1;
    private boolean isFromOobe = false;
    private AppData multiApp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate, so the shared activity flag reads false whenever this
        // screen is created.
        HMSecondFragmentActivity.isReadLocally = false;
        super.onCreate(savedInstanceState);
        context = getContext();
        // Assumes the host context is an Activity. All later view lookups go through
        // parentActivity rather than the fragment's root view, so every id must be reachable from
        // the activity's window.
        parentActivity = (Activity) context;
        hostManagerInterface = HostManagerInterface.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NotificationLoggingUtils.sendSALogForEnterScreen(VIEW_LOG_CODE);
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.notification_fragment_main, container, false);
        parentActivity.setTitle(context.getString(R.string.menu_notification));
        initActionBar(getString(R.string.menu_notification));
        HMKillableActivity.setKeyListener(rootView, R.id.notification_scrollview, getActivity());

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NSLog.i(TAG, "onViewCreated()", ">>> Enter <<<");
        // Both layouts start hidden. Nothing is visible until processOnResume shows the loading
        // view and initSeeAllUi later swaps it for the main layout.
        loadingLayout = view.findViewById(R.id.notification_progress_layout);
        loadingLayout.setVisibility(View.GONE);
        mainLayout = view.findViewById(R.id.notification_main_layout);
        mainLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        setUpButtonListener(VIEW_LOG_CODE);
    }

    @Override
    public void onResume() {
        // Stays null when there is no host activity or it has no intent. In that case isFromOobe
        // keeps its last value and the device address fallback below is skipped.
        Intent intent = null;
        super.onResume();
        NSLog.i(TAG, "onResume", ">>> Enter <<<");
        if (parentActivity != null && parentActivity.getIntent() != null) {
            intent = parentActivity.getIntent();
            // Read again on every resume, because it decides whether the hint view is shown at
            // all.
            isFromOobe = intent.getBooleanExtra("OOBE", false);
        }
        deviceId = HostManagerUtils.getCurrentDeviceID(context);
        // Uses the device address from the launching intent only when the current device id comes
        // back empty.
        if (TextUtils.isEmpty(deviceId) && intent != null) {
            deviceId = intent.getStringExtra("device_address");
        }

        // processOnResume needs the host manager. When it is not yet available, the work is queued
        // as a connection callback and runs once the connection is made.
        if (hostManagerInterface.IsAvailable()) {
            processOnResume();
        } else {
            NSLog.w(TAG, "onResume", "HostManagerInterface is not available. Waiting connection");
            hostManagerInterface.addConnCallbackToQ(() -> {
                NSLog.i(TAG, "onResume", "onConnected HostManagerInterface");
                processOnResume();
            }, 0);
        }
    }

    private void processOnResume() {
        NSLog.i(TAG, "processOnResume", ">>> Enter <<<");
        // The shared repository is created once, with the application context and the current
        // device id. Later resumes reuse it as long as isCreated reports true.
        if (!DataRepository.getInstance().isCreated()) {
            DataRepository.getInstance().createRepository(context.getApplicationContext(), deviceId);
        }
        // Shows the loading view first; it stays up until the observer chain reaches initSeeAllUi.
        setLoadingLayout(true);
        getViewModel().registerDataObservers();
        // The settings views are looked up inside initSettingsUi before it registers the
        // power-saving observer at its end, so the observer callbacks find them bound.
        initSettingsUi();
        initNewAppsUi();
        initRecentReceivedAppsUi();
        initHintViewUi();
    }

    private void setLoadingLayout(boolean enable) {
        NSLog.i(TAG, "setLoadingLayout", "enable: " + enable);
        // The two layouts are always toggled as a pair, so exactly one of them is visible.
        loadingLayout.setVisibility(enable ? View.VISIBLE: View.GONE);
        mainLayout.setVisibility(enable ? View.GONE: View.VISIBLE);
    }

    private void initHintViewUi() {
        // Looked up in the activity and may be missing, in which case hints are skipped entirely.
        HintView hintView = parentActivity.findViewById(R.id.notification_main_hint_view);
        if (hintView != null) {
            // Existing hints are removed first, because this runs on every resume and on each
            // power-saving emission while notifications are on.
            hintView.removeAllHintView();
            // When opened from the setup flow the hint view is hidden instead of filled.
            if (isFromOobe) {
                hintView.setVisibility(View.GONE);
            } else {
                hintView.setButtons(getViewModel().getHints());
            }
        }
    }

    private void initSettingsUi() {
        NSLog.i(TAG, "initSettingsUi", "Enter");
        initMainSwitchUi();
        initShowOnlyWhileWearingUi();
        initShowWhileUsingPhoneUi();
        initTurnOnForNewApps();
        initSeeAllNotificationSettingsUi();
        registerPowerSavingModeObserver();
    }

    private void registerSettingsDataObserver() {
        // The guard keeps each power-saving emission from stacking another settings observer.
        // onPause removes observers, so this check passes again after the next resume.
        if (!getViewModel().getSettingsData().hasActiveObservers()) {
            // Every non-null settings value resets all toggles and the master switch, then makes
            // sure the new-apps observer, the next link in the chain, exists.
            getViewModel().getSettingsData().observe(this, settings -> {
                if (settings != null) {
                    NSLog.i(TAG, "registerSettingsDataObserver::getSettingsData", settings.toString());
                    setInitialSettingsValue(settings);
                    registerNewAppDataObserver();
                }
            });
            NSLog.i(TAG, "registerSettingsDataObserver", "has active observer for settings data");
        } else {
            NSLog.i(TAG, "registerSettingsDataObserver", "no active observer for settings data");
        }
    }

    private void registerPowerSavingModeObserver() {
        NSLog.i(TAG, "registerPowerSavingModeObserver" , "Enter");
        if (!getViewModel().getPowerSavingModeStatusData().hasActiveObservers()) {
            // The settings observer is only registered after the first non-null power-saving value
            // arrives, so toggle enablement is known before settings are applied.
            getViewModel().getPowerSavingModeStatusData().observe(this, isPowerSavingMode -> {
                if (isPowerSavingMode != null) {
                    NSLog.i(TAG, "registerPowerSavingModeObserver::getPowerSavingModeStatusData",
                            isPowerSavingMode.toString());
                    setPowerSavingModeSettings(isPowerSavingMode);
                    registerSettingsDataObserver();
                }
            });
            NSLog.i(TAG, "registerPowerSavingModeObserver", "has active observer for power saving mode");
        } else {
            NSLog.i(TAG, "registerPowerSavingModeObserver", "no active observer for power saving mode");

        }
    }

    /**
     * Called for every settings emission, so anything the user changed on screen is overwritten by
     * the repository's latest value.
     */
    private void setInitialSettingsValue(NotificationSettings settings) {
        showOnlyWhileWearingContainer.setChecked(settings.getShowOnlyWhileWearing());
        // Superseded by the setChecked a few lines below; the displayed value is the
        // forced-or-stored result.
        showWhileUsingPhoneContainer.setChecked(settings.getShowWhileUsingPhone());
        // With the lock screen disabled the option is always forced on
        boolean isShowWhileUsingPhoneEnabled = getViewModel().isLockScreenDisabled()
                || settings.getShowWhileUsingPhone();
        showWhileUsingPhoneContainer.setChecked(isShowWhileUsingPhoneEnabled);
        // The forced value is also written back. For example, with the lock screen disabled and a
        // stored false, the switch shows on and the repository is set to true.
        DataRepository.getInstance().setShowWhileUsingPhone(isShowWhileUsingPhoneEnabled);
        turnOnForNewAppsContainer.setChecked(settings.getTurnOnForNewApps());
        // fromUser is false here, so loading settings only updates the views and never writes isOn
        // back to the repository.
        setMainSwitch(settings.isOn(), false);
    }

    private void initMainSwitchUi() {
        mainSwitch = parentActivity.findViewById(R.id.notification_main_switch);
        if (mainSwitch != null) {
            // The new state is the inverse of the switch's current state. Going through
            // setMainSwitch with fromUser true also updates the lists and persists the change.
            mainSwitch.setOnClickListener(view -> {
                boolean isChecked = !mainSwitch.isChecked();
                setMainSwitch(isChecked, true);
                NotificationLoggingUtils.sendSALogForNotificationSwitch(VIEW_LOG_CODE, isChecked);
            });
        } else {
            NSLog.i(TAG, "initMainSwitchUi" , "mainSwitch is null");
        }
    }

    private void initShowOnlyWhileWearingUi() {
        showOnlyWhileWearingContainer = parentActivity.findViewById(R.id.show_only_while_wearing_container);
        // A tap anywhere on the row toggles its switch.
        showOnlyWhileWearingContainer.setOnClickListener(view -> showOnlyWhileWearingContainer.toggle());
        // The value is written only when the switch view reports pressed, so setChecked calls made
        // while loading settings are not written back.
        showOnlyWhileWearingContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                NSLog.i(TAG, "showOnlyWhileWearingContainer::onCheckedChanged", "isChecked: " + isChecked);
                DataRepository.getInstance().setShowOnlyWhileWearing(isChecked);
            }
        });
    }

    private void initShowWhileUsingPhoneUi() {
        showWhileUsingPhoneContainer = parentActivity.findViewById(R.id.show_while_using_phone_container);
        showWhileUsingPhoneContainer.setOnClickListener(view -> showWhileUsingPhoneContainer.toggle());
        showWhileUsingPhoneContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                NSLog.i(TAG, "showWhileUsingPhoneContainer::onCheckedChanged", "isChecked: " + isChecked);
                // While the lock screen is disabled this option cannot be turned off. A dialog
                // explains why, the switch is put back to on, and the repository is left
                // unchanged.
                if (!isChecked && getViewModel().isLockScreenDisabled()) {
                    showWhileUsingPhoneDialog();
                    showWhileUsingPhoneContainer.setChecked(true);
                    return;
                }
                DataRepository.getInstance().setShowWhileUsingPhone(isChecked);
            }
        });
    }

    private void initTurnOnForNewApps() {
        turnOnForNewAppsContainer = parentActivity.findViewById(R.id.turn_on_new_apps_container);
        // Same row-toggle pattern as the other options: only a pressed switch writes to the
        // repository.
        turnOnForNewAppsContainer.setOnClickListener(view -> turnOnForNewAppsContainer.toggle());
        turnOnForNewAppsContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                NSLog.i(TAG, "initTurnOnForNewApps::onCheckedChanged", "isChecked: " + isChecked);
                DataRepository.getInstance().setTurnOnForNewApps(isChecked);
            }
        });
    }

    private void initSeeAllNotificationSettingsUi() {
        seeAllNotificationSettingsContainer = parentActivity.findViewById(R.id.see_all_notification_settings_container);
        // Multi-line and centred text for the row that opens the full notification settings.
        seeAllNotificationSettingsContainer.setSingleLine(false);
        seeAllNotificationSettingsContainer.setGravity(Gravity.CENTER);
        seeAllNotificationSettingsContainer.setOnClickListener(view -> {
            NotificationLaunchUtil.launchAllNotificationSettings(context, VIEW_LOG_CODE);
        });
    }

    private void initNewAppsUi() {
        newAppsContainer = parentActivity.findViewById(R.id.notification_main_new_apps_container);
        newAppsRecyclerView = parentActivity.findViewById(R.id.notification_main_new_apps_recycler_view);
        newAppsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is turned off so the list does not scroll on its own inside the page.
        newAppsRecyclerView.setNestedScrollingEnabled(false);
        newAppsRecyclerView.addItemDecoration(new DividerAppListItemDecorator(context));
    }

    private void registerNewAppDataObserver() {
        if (!getViewModel().getNewAppsData().hasActiveObservers()) {
            // A null or empty list hides the whole new-apps section. In either case the
            // recent-apps observer is registered next, so the chain always continues.
            getViewModel().getNewAppsData().observe(this, newApps -> {
                if (newApps != null && newApps.size() > 0) {
                    NSLog.i(TAG, "getNewAppsData", "size: " + newApps.size());
                    // Registered again on each emission; onPause unregisters it through
                    // unregisterObservers.
                    getNewAppsAdapter().registerMultiAppClickListener(this);
                    NSLog.i(TAG, "registerNewAppDataObserver", "multiAppPosition: " + multiAppPosition
                            + ", detailPageOpened: " + detailPageOpened);
                    // Reapplies saved states only when a detail page was opened, the recorded
                    // position still fits the new list, and the same package sits there. For
                    // example, if item 3 was opened but the list now has 2 entries, the step is
                    // skipped.
                    if (multiAppPosition != -1 && detailPageOpened && multiAppPosition < newApps.size()
                            && Objects.equals(newApps.get(multiAppPosition).getPackageName(), multiApp.getPackageName())) {
                        updateApp(newApps.get(multiAppPosition));
                    }
                    // updateApp changes the item in place, so its result is already inside newApps
                    // when the adapter receives the list.
                    getNewAppsAdapter().setItems(newApps);
                    // Enable state is applied after the items are set, so fresh rows follow the
                    // master setting.
                    setEnableNewApps(getViewModel().getMainSettingValue());
                    newAppsContainer.setVisibility(View.VISIBLE);
                } else {
                    newAppsContainer.setVisibility(View.GONE);
                }
                registerRecentReceivedAppsDataObserver();
            });
            // Called after observe, so the observer is in place before the view model starts its
            // app list observation.
            getViewModel().registerAppListDataObserver();
            NSLog.i(TAG, "registerNewAppDataObserver", "has active observer for new apps");
        } else {
            NSLog.i(TAG, "registerNewAppDataObserver", "no active observer for new apps");
        }
    }

    private AppListAdapter getNewAppsAdapter() {
        // The adapter is created lazily on first use. It is attached only if the recycler view has
        // already been looked up; otherwise it exists without being shown.
        if (newAppsAdapter == null) {
            newAppsAdapter = new AppListAdapter(VIEW_LOG_CODE, NotificationConstants.AppListFilter.RecentlyInstalled);
            if (newAppsRecyclerView != null) {
                newAppsRecyclerView.setAdapter(newAppsAdapter);
            }
        }
        return newAppsAdapter;
    }

    private void initRecentReceivedAppsUi() {
        recentReceivedAppsContainer = parentActivity.findViewById(R.id.notification_main_recent_received_apps_container);
        recentReceivedAppsRecyclerView = parentActivity.findViewById(R.id.notification_main_recent_received_recycler_view);
        recentReceivedAppsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        recentReceivedAppsRecyclerView.setNestedScrollingEnabled(false);
        recentReceivedAppsRecyclerView.addItemDecoration(new DividerAppListItemDecorator(context));
    }

    /**
     * For each list entry whose package appears in INCOMING_CALL_PACKAGES, the entry is greyed
     * out. When CMC mode is enabled the mark-before-grey-out flag is set to true. Otherwise, when
     * the connection type is 2 and CMC is supported, that flag is set to false. In any other case
     * the entry is left untouched.
     */
    private void updateCallAppViewForCmc(ArrayList<AppData> recentAppList) {
        for (int i = 0; i < recentAppList.size(); i++) {
            for (String packageName:PredefineAppList.INCOMING_CALL_PACKAGES) {
                if (recentAppList.get(i).getPackageName().equals(packageName)) {
                    NSLog.i(TAG, "updateCallAppViewForCmc: ", "packageName matched ");
                    if (NotificationUtil.isCmcModeEnabled(context)) {
                        recentAppList.get(i).getApp().getAppData().setGreyOut(true);
                        recentAppList.get(i).getApp().getAppData().setMarkBeforeGreyOut(true);
                    } else if (NotificationUtil.getConnectionType(context) == 2
                            && NotificationUtil.isCMCSupported(context, deviceId)) {
                        recentAppList.get(i).getApp().getAppData().setGreyOut(true);
                        recentAppList.get(i).getApp().getAppData().setMarkBeforeGreyOut(false);
                    }
                }
            }
        }
    }

    private void registerRecentReceivedAppsDataObserver() {
        if (!getViewModel().getRecentReceivedAppsData().hasActiveObservers()) {
            getViewModel().getRecentReceivedAppsData().observe(this, recentReceivedApps -> {
                if (recentReceivedApps != null && recentReceivedApps.size() > 0) {
                    NSLog.i(TAG, "getRecentReceivedAppsData", "size: " + recentReceivedApps.size());
                    // This condition is the union of the helper's two branches, so the helper only
                    // runs when one of them can apply.
                    if ((NotificationUtil.isCMCSupported(context, deviceId) &&
                            NotificationUtil.getConnectionType(context) == 2)
                            || NotificationUtil.isCmcModeEnabled(context)) {
                        updateCallAppViewForCmc(recentReceivedApps);
                    }
                    getRecentReceivedAppsAdapter().registerMultiAppClickListener(this);
                    NSLog.i(TAG, "registerRecentReceivedAppsDataObserver", "multiAppPosition: " + multiAppPosition
                            + ", detailPageOpened: " + detailPageOpened);
                    // Same reapply check as for new apps, using the shared multiAppPosition and
                    // multiApp. Because updateApp resets them, only the first list that matches
                    // consumes the pending detail page.
                    if (multiAppPosition != -1 && detailPageOpened && multiAppPosition < recentReceivedApps.size()
                            && Objects.equals(recentReceivedApps.get(multiAppPosition).getPackageName(), multiApp.getPackageName())) {
                        updateApp(recentReceivedApps.get(multiAppPosition));
                    }
                    getRecentReceivedAppsAdapter().setItems(recentReceivedApps);
                    setEnableRecentReceivedApps(getViewModel().getMainSettingValue());
                    recentReceivedAppsContainer.setVisibility(View.VISIBLE);
                } else {
                    recentReceivedAppsContainer.setVisibility(View.GONE);
                }
                // Runs after every recent-apps emission, empty or not, and is where the loading
                // view is finally hidden.
                initSeeAllUi();
            });
            NSLog.i(TAG, "registerRecentReceivedAppsDataObserver", "has active observers for recent received apps");
        } else {
            NSLog.i(TAG, "registerRecentReceivedAppsDataObserver", "no active observers for recent received apps");
        }
    }

    /**
     * Acts only when preferences flag an app status change for this device and the saved package
     * matches the opened app. If the main switch was updated, a multi-user app gets its alert
     * on/off value set, while a single app gets its own mark set. Then each sub-app whose user was
     * updated, or every sub-app if the main switch was updated, takes that user's saved status.
     * The same instance it was given is returned.
     */
    private AppData updateApp(AppData appData) {
        if (NotificationUtil.isAppStatusChanged(context, deviceId)) {
            String packageNameFromPref = NotificationUtil.getPackageNameFromPref(context, deviceId);
            if (Objects.equals(packageNameFromPref, multiApp.getPackageName())) {
                boolean isAppStatusOnOff = NotificationUtil.getAppStatusFromPref(context, deviceId);
                if (NotificationUtil.isMainSwitchUpdated(context, deviceId)) {
                    if (appData.hasMultiUserPackages()) {
                        appData.getAlertSettings().setOnOff(isAppStatusOnOff);
                        NSLog.i(TAG, "updateApp", " mark: " + appData.getMark());
                    } else {
                        appData.getApp().getAppData().setMark(isAppStatusOnOff, 1);
                        NSLog.i(TAG, "updateApp", " mark: " + appData.getMark());
                    }
                }
                // Per-user pass. For example, with sub-apps for users 0 and 10 and only user 10
                // updated, only the user-10 entry has its mark changed.
                for (int i = 0; i< appData.getApps().size(); i++) {
                    int userId = appData.getApps().get(i).getAppData().getUserId();
                    if (NotificationUtil.isUserUpdated(context, deviceId, userId) ||
                            NotificationUtil.isMainSwitchUpdated(context, deviceId)) {
                        boolean userStatus = NotificationUtil.getUserStatus(context, deviceId, userId);
                        appData.getApps().get(i).getAppData().setMark(userStatus, 1);
                        NSLog.i(TAG, "updateApp", "userId: " + userId +
                                ", mark: " + appData.getApps().get(i).getAppData().getMark());
                    }
                }
            }
        }
        // Runs whether or not anything changed, so a later emission never reapplies stale
        // preferences.
        reset();
        return appData;
    }

    /**
     * Lazy like getNewAppsAdapter, but uses the most-recent filter instead of recently installed.
     */
    private AppListAdapter getRecentReceivedAppsAdapter() {
        if (recentReceivedAppsAdapter == null) {
            recentReceivedAppsAdapter = new AppListAdapter(VIEW_LOG_CODE, NotificationConstants.AppListFilter.MostRecent);
            if (recentReceivedAppsRecyclerView != null) {
                recentReceivedAppsRecyclerView.setAdapter(recentReceivedAppsAdapter);
            }
        }
        return recentReceivedAppsAdapter;
    }

    private void initSeeAllUi() {
        // Sizes come from the view model rather than from the emission that triggered this call.
        int newAppsSize = getViewModel().getNewAppsDataSize();
        int recentReceivedAppsSize = getViewModel().getRecentReceivedAppsDataSize();
        boolean showSeeAllContainer = newAppsSize > 0 || recentReceivedAppsSize > 0;
        appsToGoContainer = parentActivity.findViewById(R.id.apps_to_get_notifications_from_container);
        NSLog.i(TAG, "initSeeAllUi" , "isShowSeeAllContainer: " + showSeeAllContainer);
        // With no apps in either list, the standalone entry that opens notification management is
        // shown instead of a see-all link.
        if (showSeeAllContainer) {
            appsToGoContainer.setVisibility(View.GONE);
            LinearLayout seeAllContainerInRecentReceivedAppContainer = parentActivity
                    .findViewById(R.id.notification_main_see_all_container_in_recent_received);
            LinearLayout seeAllContainerInNewAppsContainer = parentActivity
                    .findViewById(R.id.notification_main_see_all_container_in_new_apps);
            // Placement rule: new apps present and recent apps empty puts the link under new apps.
            // Any other non-empty case clears that slot and puts the link under recent apps; for
            // example, 3 new and 5 recent apps places it under recent.
            if (newAppsSize > 0 && recentReceivedAppsSize == 0) {
                addViewToLayout(seeAllContainerInNewAppsContainer);
            } else {
                seeAllContainerInNewAppsContainer.removeAllViews();
                addViewToLayout(seeAllContainerInRecentReceivedAppContainer);
            }
            setEnableSeeAllContainer(getViewModel().getMainSettingValue());
        } else {
            appsToGoContainer.setSingleLine(false);
            appsToGoContainer.setVisibility(View.VISIBLE);
            appsToGoContainer.setOnClickListener(view -> {
                NotificationLaunchUtil.launchManageNotification(context, VIEW_LOG_CODE);
            });
        }
        // The final step of the observer chain: the main layout becomes visible here.
        setLoadingLayout(false);
    }

    /**
     * Inflates a fresh see-all view on each call and replaces seeAllView. The target layout is
     * emptied first, so it never holds two links.
     */
    private void addViewToLayout(LinearLayout layout) {
        LayoutInflater inflater = ((LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE));
        if (inflater != null) {
            layout.removeAllViews();
            // Inflated with a null parent, so the layout_ attributes on the XML root are not
            // applied; the view takes the LinearLayout's defaults when added.
            seeAllView = inflater.inflate(R.layout.see_all_container, null);
            TextView seeAllText = seeAllView.findViewById(R.id.notification_main_see_all_container);
            seeAllText.setGravity(Gravity.CENTER);
            seeAllView.setOnClickListener(view -> NotificationLaunchUtil.launchManageNotification(context, VIEW_LOG_CODE));
            // Enable state is applied before the view is added, so it appears already matching the
            // master switch.
            setEnableSeeAllContainer(getViewModel().getMainSettingValue());
            layout.addView(seeAllView);
        } else {
            NSLog.e(TAG, "addViewToLayout", "inflater is null");
        }
    }

    private void setEnableSeeAllContainer(boolean isEnabled) {
        // Either view may not exist yet. seeAllView appears only after addViewToLayout, and
        // appsToGoContainer only after initSeeAllUi, so each is updated only if present.
        if (seeAllView != null) {
            seeAllView.setEnabled(isEnabled);
            seeAllView.setClickable(isEnabled);
            TextView seeAllText = seeAllView.findViewById(R.id.notification_main_see_all_container);
            seeAllText.setTextColor(isEnabled ? context.getResources().getColor(R.color.normal_text_color) :
                    context.getResources().getColor(R.color.list_text_disabled));
            seeAllText.setSingleLine(false);
        }
        if (appsToGoContainer != null) {
            appsToGoContainer.setEnabledExcludeFocus(isEnabled);
        }
    }

    private void showWhileUsingPhoneDialog() {
        // Any dialog still showing is dismissed before a new one is made, so repeated refusals
        // never leave two open.
        clearDialog();
        showWhileUsingPhoneDialog = NotificationUtil.makeShowWhileUsingPhoneDialog(context);
        showWhileUsingPhoneDialog.show();
    }

    private void clearDialog() {
        if (showWhileUsingPhoneDialog != null && showWhileUsingPhoneDialog.isShowing()) {
            showWhileUsingPhoneDialog.dismiss();
        }
    }

    private void setPowerSavingModeSettings(boolean isPowerSavingModeEnabled) {
        NSLog.i(TAG, "setPowerSavingModeSettings", ">>> Hit <<<");
        // Only acts while notifications are on. When they are off, setMainSwitch has already
        // disabled both rows, and power saving must not re-enable them.
        if (getViewModel().getSettingsData().getValue() != null &&
                getViewModel().getSettingsData().getValue().isOn()) {
            showOnlyWhileWearingContainer.setEnabled(!isPowerSavingModeEnabled);
            showWhileUsingPhoneContainer.setEnabled(!isPowerSavingModeEnabled);
            initHintViewUi();
        }
    }

    /**
     * With fromUser false, only views change. With fromUser true, the app lists and see-all link
     * are also enabled or disabled and the new state is saved to the repository.
     */
    private void setMainSwitch(boolean isChecked, boolean fromUser) {
        NSLog.i(TAG, "setMainSwitch", "isChecked: " + isChecked + ", isUserInteraction: " + fromUser);
        mainSwitch.setChecked(isChecked);
        turnOnForNewAppsContainer.setEnabled(isChecked);
        seeAllNotificationSettingsContainer.setEnabledExcludeFocus(isChecked);
        // The master switch controls the wear and phone rows only when the power-saving value is
        // known and false. Otherwise their enablement is left as setPowerSavingModeSettings set
        // it.
        if (getViewModel().getPowerSavingModeStatusData().getValue() != null
                && !getViewModel().getPowerSavingModeStatusData().getValue()) {
            showOnlyWhileWearingContainer.setEnabled(isChecked);
            showWhileUsingPhoneContainer.setEnabled(isChecked);
        }
        if (fromUser) {
            setEnableNewApps(isChecked);
            setEnableRecentReceivedApps(isChecked);
            setEnableSeeAllContainer(isChecked);
            DataRepository.getInstance().setSettingsIsOn(isChecked);
        }
    }

    private void setEnableNewApps(boolean isEnabled) {
        // Maps the flag to a block reason: on unblocks every row, off blocks them with the
        // main-switch-off reason.
        getNewAppsAdapter().setViewEnabledAllChild(isEnabled ? NotificationConstants.ViewBlockReason.UNBLOCKED:
                NotificationConstants.ViewBlockReason.MAIN_SWITCH_OFF);
    }

    private void setEnableRecentReceivedApps(boolean isEnabled) {
        getRecentReceivedAppsAdapter().setViewEnabledAllChild(isEnabled ? NotificationConstants.ViewBlockReason.UNBLOCKED:
                NotificationConstants.ViewBlockReason.MAIN_SWITCH_OFF);
    }

    private NotificationCommonViewModel getViewModel() {
        if (viewModel == null) {
            // Scoped to this fragment and obtained lazily, so all observers and setters here share
            // one instance.
            viewModel = ViewModelProviders.of(this).get(NotificationCommonViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing observers here means the hasActiveObservers guards pass on the next resume and
        // the full chain is registered again.
        unregisterObservers();
    }

    private void unregisterObservers() {
        getViewModel().getPowerSavingModeStatusData().removeObservers(this);
        getViewModel().getSettingsData().removeObservers(this);
        getViewModel().getNewAppsData().removeObservers(this);
        getViewModel().getRecentReceivedAppsData().removeObservers(this);
        // The getters create adapters if none exist yet. Any exception while unregistering is
        // logged and swallowed so onPause completes.
        try {
            getRecentReceivedAppsAdapter().unRegisterMultiAppClickListener();
            getNewAppsAdapter().unRegisterMultiAppClickListener();
        } catch (Exception e) {
            NSLog.e(TAG, "unregisterObservers", "Exception: " +
            e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-visible dialog before the fragment goes away.
        clearDialog();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onDetailsPageOpened(AppData appData, int position) {
        NSLog.i(TAG, "onDetailsPageOpened", "position: " + multiAppPosition + "appName: "
                + appData.getLabel());
        detailPageOpened = true;
        multiAppPosition = position;
        multiApp = appData;
    }

    private void reset() {
        detailPageOpened = false;
        multiAppPosition = -1;
        // Must run before multiApp is cleared, since the preference entry to remove is identified
        // by that app.
        NotificationUtil.removeAppDataFromPref(context, deviceId, multiApp);
        multiApp = null;
    }
}
