package com.samsung.android.gearoplugin.activity.notification.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.advanced.NotificationAdvancedActivity;
import com.samsung.android.gearoplugin.activity.notification.manage.ManageNotificationsFragment;
import com.samsung.android.gearoplugin.activity.notification.manage.detail.ManageNotificationsDetailFragment;
import com.samsung.android.gearoplugin.activity.notification.manage.detail.NotificationAlertSettingsFragment;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;

/**
 * Opens the notification screens: the app list, an app's details, its sound or vibration list,
 * the advanced settings, and the phone's default messaging app choice.
 */
public class NotificationLaunchUtil {

    public static void launchManageNotification(Context context, String screenId) {
        NotificationLoggingUtils.sendSALogForOpenSeeAll(screenId);
        Navigator.startSecondLvlFragment(context, ManageNotificationsFragment.class);
    }

    public static void launchManageNotificationDetail(Context context, String packageName) {
        Navigator.startSecondLvlFragment(context, ManageNotificationsDetailFragment.class,
                intent -> intent.putExtra(NotificationConstants.AlertSettingsIntent.ExtraKey.PACKAGE_NAME, packageName));
    }

    public static void launchAlertSettingsFragment(Context context, String screenType, String packageName) {
        Navigator.startSecondLvlFragment(context, NotificationAlertSettingsFragment.class,
                intent -> intent.putExtra(NotificationConstants.AlertSettingsIntent.ExtraKey.SCREEN_TYPE, screenType)
                        .putExtra(NotificationConstants.AlertSettingsIntent.ExtraKey.PACKAGE_NAME, packageName));
    }

    public static void launchAllNotificationSettings(Context context, String screenId) {
        NotificationLoggingUtils.sendSALogForOpenAdvancedNotificationSettings(screenId);
        Navigator.startSecondLvlFragment(context, NotificationAdvancedActivity.class);
    }

    public static void launchChangeDefaultMessageActivity(Context context) {
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context.getPackageName());
        context.startActivity(intent);
    }
}
