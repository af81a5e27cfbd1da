/*
 * Shows one app's notification settings and writes the user's changes back through
 * ManageNotificationsDetailViewModel. onResume reads the package name from the host activity's
 * intent, passes it to the view model, sets up the list view and starts observing the view model's
 * app data; onPause removes that observer. On each app data update the activity is finished if
 * checkAllAppsBlocked is true. Otherwise the title, per-user package list, alert-style section and
 * main switch are filled. Views are found on the parent activity, and currentAppData is the app
 * every click handler edits.
 */
package com.samsung.android.gearoplugin.activity.notification.manage.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.notification.common.adapter.AppListAdapter;
import com.samsung.android.gearoplugin.activity.notification.common.view.MainSwitch;
import com.samsung.android.gearoplugin.activity.notification.common.widget.DividerAppListItemDecorator;
import com.samsung.android.gearoplugin.activity.notification.manage.detail.util.WorkspaceNameComparator;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationLaunchUtil;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AlertStyle;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AppListFilter;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.structure.App;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;

public class ManageNotificationsDetailFragment extends BaseFragment {
    private static final String TAG = "ManageNotificationsDetailFragment";

    private ManageNotificationsDetailViewModel viewModel;
    private Activity parentActivity;
    private Context context;
    private RecyclerView appListRecyclerView;
    private AppListAdapter appListAdapter;
    private MainSwitch mainSwitch;
    private LinearLayout receiveNotificationsContainer;
    private LinearLayout alertStyleContainer;
    private LinearLayout detailSettingsContainer;
    private RadioButton alertRadioButton;
    private RadioButton silentRadioButton;
    private SettingSingleTextWithSwitchItem setNotificationStyleOnWatchContainer;
    private SettingDoubleTextItem soundSetting;
    private SettingDoubleTextItem vibrationSetting;

    private AppData currentAppData;
    private String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HMSecondFragmentActivity.isReadLocally = false;
        super.onCreate(savedInstanceState);
        context = getContext();
        // Assumes the host context is an Activity; any other context would fail this cast.
        parentActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notification_fragment_manage_detail, container, false);
        HMKillableActivity.setKeyListener(rootView, R.id.notification_scrollview, getActivity());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        setUpButtonListener("666");
    }

    @Override
    public void onResume() {
        super.onResume();
        NSLog.i(TAG, "onResume", "enter");

        // Set deviceId
        deviceId = HostManagerUtils.getCurrentDeviceID(context);

        // A missing or empty package name returns before initUi and registerObserver, so no data
        // is shown. A null intent skips setPackageName but still continues.
        Intent intent = parentActivity.getIntent();
        if (intent != null) {
            String packageName = intent.getStringExtra("packageName");
            if (TextUtils.isEmpty(packageName)) {
                NSLog.e(TAG, "onResume", "packageName is null");
                return;
            } else {
                getViewModel().setPackageName(packageName);
            }
        }

        // initUi runs before the observer is attached because setAppDataList needs
        // receiveNotificationsContainer, and the adapter attaches only to a recycler that is
        // already found.
        initUi();
        registerObserver();
    }

    private void initUi() {
        receiveNotificationsContainer = parentActivity.findViewById(R.id.receive_notifications_container);

        appListRecyclerView = parentActivity.findViewById(R.id.manage_detail_recycler_view);
        appListRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        appListRecyclerView.setNestedScrollingEnabled(false);
        appListRecyclerView.setItemAnimator(null);
        appListRecyclerView.addItemDecoration(new DividerAppListItemDecorator(context));
    }

    /**
     * Always updates the switch and the content visibility. Only user clicks (isUserMark true)
     * write the change back. Multi-user apps toggle their alert on/off value through
     * setAppAlertOnOff, keyed by the alert settings package; other apps change their mark through
     * the view model and the local NotificationApp. Both paths then save the status in
     * preferences.
     */
    private void setMainSwitch(boolean isChecked, boolean isUserMark) {
        NSLog.d(TAG, "setMainSwitch", "isChecked: " + isChecked + ", userInteraction: " + isUserMark);

        mainSwitch.setChecked(isChecked);
        if (isUserMark) {
            if (currentAppData.hasMultiUserPackages()) {
                currentAppData.getAlertSettings().setOnOff(isChecked);
                getViewModel().setAppAlertOnOff(
                        currentAppData.getAlertSettings().getPackageName(), isChecked);
            } else {
                getViewModel().setAppMarked(currentAppData, isChecked);
                currentAppData.getApp().getAppData().setMark(isChecked, 1);
            }

            NotificationUtil.saveAppStatusInPref(context, deviceId, currentAppData, true);
        }

        showContents(isChecked);
    }

    private void registerObserver() {
        // The fragment is the lifecycle owner; onPause removes this observer and each onResume
        // adds it again.
        getViewModel().getAppData().observe(this, appData -> {
            if (appData != null) {
                NSLog.d(TAG, "getAppData::onChanged", "Label: " + SharedCommonUtils.getPrivacyName(appData.getLabel()));

                currentAppData = appData;
                // If every service app is blocked, no detail screen is shown at all.
                if (appData.checkAllAppsBlocked(context)) {
                    // If all service apps are blocked, finish this activity.
                    parentActivity.finish();
                } else {
                    // Set App Data into UIs.
                    setAppData();
                }
            }
        });
    }

    private void setAppData() {
        String label = currentAppData.getLabel();
        parentActivity.setTitle(label);
        initActionBar(label);

        setAppDataList();
        setAlertDetailData();
        initMainSwitch();
    }

    private void initMainSwitch() {
        mainSwitch = parentActivity.findViewById(R.id.manage_detail_main_switch);
        // A click passes the inverse of the current state as a user change.
        mainSwitch.setOnClickListener(v -> setMainSwitch(!mainSwitch.isChecked(), true));

        // The initial state is read from the same place setMainSwitch writes for each kind of app:
        // alert on/off for multi-user packages, and the mark otherwise.
        if (currentAppData.hasMultiUserPackages()) {
            setMainSwitch(currentAppData.getAlertSettings().isOnOff(), false);
        } else {
            setMainSwitch(currentAppData.getApp().getAppData().getMark(), false);
        }
    }

    /**
     * For multi-user packages, builds one detail entry per App and sorts them by
     * WorkspaceNameComparator. Otherwise the section is hidden and the adapter is left untouched.
     */
    private void setAppDataList() {
        boolean multiUserPackages = currentAppData.hasMultiUserPackages();
        if (multiUserPackages) {
            ArrayList<AppData> appDataList = new ArrayList<>();
            for (App app : currentAppData.getApps()) {
                appDataList.add(NotificationUtil.convertToDetailAppData(app.getAppData()));
            }

            Collections.sort(appDataList, new WorkspaceNameComparator(context));
            getAppListAdapter().setItems(appDataList);
        }

        receiveNotificationsContainer.setVisibility(multiUserPackages? View.VISIBLE : View.GONE);
    }

    private void setAlertDetailData() {
        LinearLayout alertStyleTitleContainer = parentActivity.findViewById(R.id.alert_style_settings_layout);

        NotificationApp appData = currentAppData.getApp().getAppData();
        // Virtual apps are checked for alert-settings support by their real package name.
        String packageName = appData.isVirtualApp()? appData.getRealPackageName() : appData.getPackageName();
        if (getViewModel().isSupportAlertSettings(packageName)) {
            alertStyleTitleContainer.setVisibility(View.VISIBLE);

            AlertSettings alertSettings = currentAppData.getAlertSettings();
            // Null alert settings hide the section just as unsupported packages do.
            if (alertSettings != null) {
                initAlertSettingsUi();

                // jumpDrawablesToCurrentState skips the toggle animation while stored state is
                // restored.
                setNotificationStyleOnWatchContainer.getSwitch().jumpDrawablesToCurrentState();
                setNotificationStyleOnWatchContainer.setChecked(alertSettings.isNotificationStyleOnWatch());

                showAlertStyleContainer(alertSettings.isNotificationStyleOnWatch());
                // isUserMark false means restoring the stored style does not send it back to the
                // view model.
                setAlertStyle(alertSettings.getAlertStyle(), false);

                if (getViewModel().isSupportSpeaker(context)) {
                    soundSetting.setSubText(getSoundSettingDescription(alertSettings));
                }

                vibrationSetting.setSubText(getVibrationSettingDescription(alertSettings));
            } else {
                NSLog.e(TAG, "setAlertDetailData", currentAppData.getPackageName() + " alert setting is null");
                alertStyleTitleContainer.setVisibility(View.GONE);
            }
        } else {
            alertStyleTitleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The alert-style options are visible only while notification style on watch is enabled.
     */
    private void showAlertStyleContainer(boolean show) {
        alertStyleContainer.setVisibility(show? View.VISIBLE : View.GONE);
    }

    private void initAlertSettingsUi() {
        alertStyleContainer = parentActivity.findViewById(R.id.alert_style_container);

        setNotificationStyleOnWatchContainer = parentActivity.findViewById(R.id.notification_style_on_watch);
        setNotificationStyleOnWatchContainer.setOnClickListener(view -> setNotificationStyleOnWatchContainer.toggle());
        // Only changes made while the switch itself is pressed are saved. A setChecked call during
        // restore does not pass that check and is ignored here.
        setNotificationStyleOnWatchContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                setNotificationStyleOnWatch(isChecked);
                showAlertStyleContainer(isChecked);
            }
        });

        initRadioButton();

        soundSetting = parentActivity.findViewById(R.id.notification_sound_setting);
        View detailSettingsDivider = parentActivity.findViewById(R.id.details_settings_divider);
        // The sound row gets a click handler and is shown only when the speaker is supported, and
        // its divider follows the same rule.
        boolean isSupportSpeaker = getViewModel().isSupportSpeaker(context);
        if (isSupportSpeaker) {
            soundSetting.setOnClickListener(view -> NotificationLaunchUtil.launchAlertSettingsFragment(
                    context, "sound_setting", currentAppData.getAlertSettings().getPackageName()));
        }
        soundSetting.setVisibility(isSupportSpeaker? View.VISIBLE : View.GONE);
        detailSettingsDivider.setVisibility(isSupportSpeaker? View.VISIBLE : View.GONE);

        vibrationSetting = parentActivity.findViewById(R.id.notification_vibration_setting);

        // These handlers read currentAppData when clicked, so they act on the latest observed app
        // data rather than the data from setup.
        vibrationSetting.setOnClickListener(view -> NotificationLaunchUtil.launchAlertSettingsFragment(
                context, "vibrate_setting", currentAppData.getAlertSettings().getPackageName()));
    }

    private void initRadioButton(){
        LinearLayout alertRadioButtonContainer = parentActivity.findViewById(R.id.alert_radio_button_container);
        LinearLayout silentRadioButtonContainer = parentActivity.findViewById(R.id.silent_radio_button_contianer);

        alertRadioButton = alertRadioButtonContainer.findViewById(R.id.radio_button);
        silentRadioButton = silentRadioButtonContainer.findViewById(R.id.radio_button);

        ImageView alertRadioButtonIcon = alertRadioButtonContainer.findViewById(R.id.icon_image_view);
        alertRadioButtonIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.notification_alert_settings_alert));
        alertRadioButtonIcon.setVisibility(View.VISIBLE);

        TextView alertTextView = alertRadioButtonContainer.findViewById(R.id.title);
        alertTextView.setText(R.string.alert_style_alert);

        ImageView silentRadioButtonIcon = silentRadioButtonContainer.findViewById(R.id.icon_image_view);
        silentRadioButtonIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.notification_alert_settings_silent));
        silentRadioButtonIcon.setVisibility(View.VISIBLE);

        TextView silentTextView = silentRadioButtonContainer.findViewById(R.id.title);
        silentTextView.setText(R.string.alert_style_slient);

        alertRadioButtonContainer.setOnClickListener(view -> setAlertStyle((AlertStyle.Alert.getId()), true));
        silentRadioButtonContainer.setOnClickListener(view -> setAlertStyle(AlertStyle.Silent.getId(), true));

        detailSettingsContainer = parentActivity.findViewById(R.id.detail_settings_container);
    }

    /**
     * Style ids that AlertStyle.getItem does not recognise are ignored. Any recognised non-Alert
     * style checks Silent and hides the detail settings. User changes update the local alert
     * settings and the view model, while restores only settle the radio drawables.
     */
    private void setAlertStyle(int style, boolean isUserMark) {
        NSLog.v(TAG, "setAlertStyle", "style: " + style);

        AlertStyle alertStyle = AlertStyle.getItem(style);
        if (alertStyle != null) {
            alertRadioButton.setChecked(alertStyle == AlertStyle.Alert);
            silentRadioButton.setChecked(alertStyle != AlertStyle.Alert);
            detailSettingsContainer.setVisibility(alertStyle == AlertStyle.Alert? View.VISIBLE : View.GONE);

            if (isUserMark) {
                currentAppData.getAlertSettings().setAlertStyle(style);
                getViewModel().setAppAlertStyle(style);
            } else {
                alertRadioButton.jumpDrawablesToCurrentState();
                silentRadioButton.jumpDrawablesToCurrentState();
            }
        }
    }

    private String getSoundSettingDescription(AlertSettings alertSettings) {
        // The item list is indexed at value plus one: a sound value of -1 maps to index 0, and 2
        // maps to index 3. The viewModel field is already set because setAlertDetailData called
        // getViewModel first.
        return viewModel.getSoundItemList(context, false).get(alertSettings.getSound() + 1);
    }

    private String getVibrationSettingDescription(AlertSettings alertSettings) {
        // Uses the same plus-one offset as the sound description, applied to the vibration value.
        return viewModel.getVibrationItemList(context, false).get(alertSettings.getVibration() + 1);
    }

    /**
     * Creates the adapter lazily with the All filter. It is attached to the recycler only at
     * creation, and only if the recycler has already been found.
     */
    private AppListAdapter getAppListAdapter() {
        if (appListAdapter == null) {
            appListAdapter = new AppListAdapter("666", AppListFilter.All);
            if (appListRecyclerView != null) {
                appListRecyclerView.setAdapter(appListAdapter);
            }
        }
        return appListAdapter;
    }

    private ManageNotificationsDetailViewModel getViewModel() {
        if (viewModel == null) {
            // The view model is scoped to this fragment, so it keeps its state across view
            // recreation for the fragment's lifetime.
            viewModel = ViewModelProviders.of(this).get(ManageNotificationsDetailViewModel.class);
        }
        return viewModel;
    }

    /**
     * The settings contents and the blocked description are always shown one at a time, according
     * to the switch state.
     */
    private void showContents(boolean show) {
        parentActivity.findViewById(R.id.contents_container).setVisibility(show? View.VISIBLE : View.GONE);
        parentActivity.findViewById(R.id.block_description_container).setVisibility(show? View.GONE : View.VISIBLE);
    }

    /**
     * Updates the local alert settings first so that later reads of currentAppData match what is
     * sent to the view model.
     */
    private void setNotificationStyleOnWatch(boolean isChecked){
        currentAppData.getAlertSettings().setNotificationStyleOnWatch(isChecked);
        getViewModel().setNotificationStyleOnWatch(isChecked);
    }

    @Override
    public void onPause() {
        super.onPause();
        NSLog.i(TAG, "onPause", "enter");

        unregisterObservers();
    }

    private void unregisterObservers() {
        // Removes every observer this fragment registered on the app data, matching the
        // registration made in onResume.
        getViewModel().getAppData().removeObservers(this);
    }

    @Override
    public void onDestroy() {
        // Requests a garbage collection before the normal teardown; the runtime may ignore the
        // request.
        System.gc();
        super.onDestroy();
    }
}
