package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Person;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.UserManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.app.RemoteInput;

import com.samsung.accessory.goproviders.HostManagerConnection;
import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.wearable.util.WearableJsonBuilderUtil;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.notification.database.history.HistoryRoomDataBase;

import org.json.JSONArray;
import org.json.JSONException;

/** The notification rules: which apps the watch gets, how a notification alerts, when to stay quiet. */
public class NotiUtil {
    private static final String TAG = "NotiUtil";

    private NotiUtil() {
    }

    public static CharSequence emptyIfNull(CharSequence text) {
        return text == null ? "" : text;
    }

    public static JSONArray buildRemoteInputArray(RemoteInput[] remoteInputs) throws JSONException {
        return WearableJsonBuilderUtil.buildRemoteInputArray(remoteInputs);
    }

    /** The watch's app list holds the app. */
    public static boolean isExistApp(String deviceId, String packageName, int userId) {
        return HMinterface.getInstance().getNotificationApp(deviceId, packageName, userId) != null;
    }

    /** The user left the app on for the watch (the "more" notifications setting). */
    public static boolean isEnabledMoreApp(String deviceId, StatusBarNotification sbn) {
        return HMinterface.getInstance().isNotificationEnabled(deviceId, sbn.getUserId(), sbn.getPackageName(),
                Constants.HM_SETTING.HM_SETTING_MORE_NOTI);
    }

    /** Messages posted by the phone app while the user is still locked (direct boot). */
    public static boolean isMessageSupport4DirectBoot(String packageName, Context context) {
        if (!PackageList.ExceptionPackage.DIRECTBOOT_MESSAGE_NOTIFICATION.equals(packageName) || context == null) {
            return false;
        }
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager != null && !userManager.isUserUnlocked();
    }

    public static boolean isSupportChannelFeature() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Sound and vibration bits (Notification.DEFAULT_*) the notification's channel allows. */
    public static int getAlertTypeFromChannel(NotificationListenerService.Ranking ranking) {
        NotificationChannel channel = ranking.getChannel();
        if (channel == null || ranking.getImportance() < NotificationManager.IMPORTANCE_DEFAULT) {
            return 0;
        }
        int type = 0;
        if (channel.getSound() != null) {
            type |= Notification.DEFAULT_SOUND;
        }
        if (channel.shouldVibrate()) {
            type |= Notification.DEFAULT_VIBRATE;
        }
        return type;
    }

    /** The group's alert behaviour silences this member of the group. */
    public static boolean suppressAlertingDueToGrouping(Notification notification) {
        if (notification.getGroup() == null) {
            return false;
        }
        boolean summary = (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0;
        int behavior = notification.getGroupAlertBehavior();
        return (summary && behavior == Notification.GROUP_ALERT_CHILDREN)
                || (!summary && behavior == Notification.GROUP_ALERT_SUMMARY);
    }

    /**
     * The alert of a notification: the channel's when it gave one, else the notification's own
     * defaults, sound and vibration pattern.
     */
    public static int getAlertType(StatusBarNotification sbn, int channelAlertType) {
        Notification n = sbn.getNotification();
        if (n == null) {
            return 0;
        }
        if (channelAlertType != 0) {
            return channelAlertType;
        }
        int type = n.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        if (n.sound != null) {
            type |= Notification.DEFAULT_SOUND;
        }
        if (n.vibrate != null && n.vibrate.length > 0) {
            type |= Notification.DEFAULT_VIBRATE;
        }
        return type;
    }

    /**
     * The watch stays quiet when it should show notifications only while worn and it is off the
     * wrist, or when it should not show them while the phone is in use and the phone's screen is on.
     */
    public static boolean checkMuteSituation(Context context, HostManagerConnection connection) {
        if (connection == null || !connection.isConnected()) {
            return false;
        }
        HMinterface hm = HMinterface.getInstance();
        if (hm.getShowOnlyWhileWearing() && hm.getGearWearOnOffStatus() == 0) {
            NSLog.d(TAG, "checkMuteSituation", "watch is not worn");
            return true;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (!hm.isShowWhileUsingPhone() && pm != null && pm.isInteractive()) {
            NSLog.d(TAG, "checkMuteSituation", "phone is in use");
            return true;
        }
        return false;
    }

    /** Icon of the sender of the newest message of a messaging-style notification. */
    public static byte[] getSenderIconFromPerson(Context context, Bundle extras) {
        Parcelable[] messages = extras.getParcelableArray(Notification.EXTRA_MESSAGES);
        if (messages == null || messages.length == 0 || !(messages[messages.length - 1] instanceof Bundle)) {
            return null;
        }
        Person person = ((Bundle) messages[messages.length - 1]).getParcelable("sender_person");
        if (person == null || person.getIcon() == null) {
            return null;
        }
        return ImageUtil.getPackageResourceWithIcon(context, person.getIcon());
    }

    /**
     * Records in the host manager's history of the connected watch that the app posted a
     * notification, and whether the watch takes the app's notifications.
     */
    public static void insertNotificationHistoryData(Context context, int userId, String packageName, long postTime) {
        String deviceId = NotificationData.getInstance().getLastConnectedDevice();
        NSLog.d(TAG, "insertNotificationHistoryData", packageName + " / " + userId + " / " + postTime);
        if (context == null || deviceId == null) {
            return;
        }
        boolean isSend = HMinterface.getInstance().isNotificationEnabled(deviceId, userId, packageName,
                Constants.HM_SETTING.HM_SETTING_MORE_NOTI);
        HistoryRoomDataBase.getDatabase(context).insertReceivedNotificationHistory(context, deviceId,
                new NotificationHistory(userId, packageName, isSend, "", postTime));
    }
}
