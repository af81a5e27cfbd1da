/*
 * Shows a single-choice list for one app's notification sound or vibration. The host activity's
 * intent gives the list type in "screenType" and the app in "packageName". onCreateView passes the
 * package to the view model and observes its AppData; every AppData delivered rebuilds the title,
 * list and adapter. Position 0 of the list is a default entry. Stored indexes are therefore raised
 * by one for display and lowered by one when the adapter reports a choice. That choice goes both
 * to the local AlertSettings and through the view model.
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

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.common.widget.DividerAppListItemDecorator;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class NotificationAlertSettingsFragment extends BaseFragment {
    private static final String TAG = "NotificationAlertSettingsFragment";

    private ManageNotificationsDetailViewModel viewModel;
    private Context context;
    private Activity parentActivity;

    private String screenType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = getContext();
        // The cast assumes the fragment is attached to an Activity; any other context would throw
        // ClassCastException.
        this.parentActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_alert_setting_layout, container, false);

        Intent intent = parentActivity.getIntent();
        // emptyIfNull keeps the later switch on screenType from receiving null, which would throw.
        this.screenType = NotificationUtil.emptyIfNull(intent.getStringExtra("screenType"));
        String packageName = NotificationUtil.emptyIfNull(intent.getStringExtra("packageName"));

        if (TextUtils.isEmpty(packageName)) {
            NSLog.e(TAG, "onCreateView", "packageName is null");
            // Returning null leaves the fragment with no view, and no observer is registered.
            return null;
        }

        NSLog.d(TAG, "onCreateView", "screenType: " + screenType + ", packageName: " + packageName);

        getViewModel().setPackageName(packageName);

        registerObserver();

        return view;
    }

    private void registerObserver() {
        // The fragment itself is the lifecycle owner, so updates arrive only while it is started.
        getViewModel().getAppData().observe(this, appData -> {
            if (appData != null) {
                NSLog.d(TAG, "getAppData::onChanged", appData.getLabel());
                setAppData(appData);
            }
        });
    }

    private void setAppData(AppData appData) {
        String title = null;
        ArrayList<String> itemList = null;

        AlertSettings alertSettings = appData.getAlertSettings();
        int selectedIndex = 0;

        // Any unrecognised screenType finishes the host activity. The title then stays null, so
        // the title and action bar are not changed.
        switch (screenType) {
            case "sound_setting":
                title = getString(R.string.notification_sound);
                itemList = getViewModel().getSoundItemList(context, true);

                // For example, a stored sound of 0 selects position 1, the first real sound.
                selectedIndex = alertSettings.getSound() + 1;   // to compensate for the default item
                break;

            case "vibrate_setting":
                title = getString(R.string.notification_vibration);
                itemList = getViewModel().getVibrationItemList(context, true);

                selectedIndex = alertSettings.getVibration() + 1;   // to compensate for the default item
                break;

            default:
                parentActivity.finish();
                break;
        }

        if (!TextUtils.isEmpty(title)) {
            parentActivity.setTitle(title);

            initActionBar(title);
        }

        // For example, tapping position 3 stores 2, and tapping the default entry at position 0
        // stores -1.
        AdapterListener listener = index -> {
            NSLog.d(TAG, "onSelectedIndex", "index: " + index);
            index -= 1;  // adjust index to compensate for the default value

            switch (screenType) {
                case "sound_setting":
                    // The in-memory AlertSettings is updated alongside the repository call, so
                    // both hold the same index.
                    alertSettings.setSound(index);
                    getViewModel().setAppAlertSound(index);
                    break;

                case "vibrate_setting":
                    alertSettings.setVibration(index);
                    getViewModel().setAppAlertVibration(index);
                    break;
            }
        };

        NotificationAlertSettingsAdapter adapter =
                new NotificationAlertSettingsAdapter(context, screenType, listener);
        adapter.setItems(itemList, selectedIndex);

        // The RecyclerView is looked up in the activity's view hierarchy, not in the view returned
        // by onCreateView.
        RecyclerView recyclerView = parentActivity.findViewById(R.id.alert_settings_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new DividerAppListItemDecorator(context, 60));
        recyclerView.setAdapter(adapter);
    }

    private ManageNotificationsDetailViewModel getViewModel() {
        if (viewModel == null) {
            // Created lazily and scoped to this fragment, so every call returns the same view
            // model instance.
            viewModel = ViewModelProviders.of(this).get(ManageNotificationsDetailViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterObservers();
    }

    private void unregisterObservers() {
        // Removes every observer this fragment owns on the app-data LiveData.
        getViewModel().getAppData().removeObservers(this);
    }

    /**
     * Receives the adapter position, which counts the default entry at position 0.
     */
    public interface AdapterListener {
        void onSelectedIndex(int index);
    }
}
