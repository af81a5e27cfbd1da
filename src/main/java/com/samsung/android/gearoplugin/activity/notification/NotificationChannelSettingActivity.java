package com.samsung.android.gearoplugin.activity.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The app's own notification settings before Android O (the drawer hosts it in
 * HMSecondFragmentActivity; from O on the system's channel settings open instead). It shows
 * whether the app's notifications are allowed, and its row opens the system page of the app,
 * where they are turned on or off.
 */
public class NotificationChannelSettingActivity extends BaseFragment {

    private static final String TAG = "NotificationChannelSettingActivity";
    private SettingDoubleTextItem appNotificationsItem;
    private Context context;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.notification_channel_setting, container, false);
        initActionBar(getString(R.string.popupmenu_notification_setting));
        appNotificationsItem = rootView.findViewById(R.id.app_notifications_layout);
        appNotificationsItem.setOnClickListener(v -> {
            Log.d(TAG, "open the app's notification settings");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            startActivity(intent);
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        Log.d(TAG, "onResume() notifications enabled : " + enabled);
        appNotificationsItem.setSubText(enabled ? R.string.app_notifications_allowed : R.string.app_notifications_blocked);
    }
}
