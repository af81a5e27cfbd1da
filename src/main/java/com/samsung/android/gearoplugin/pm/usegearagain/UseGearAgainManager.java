/*
 * Schedules reminder notifications after a wearable disconnects and tracks their progress in the
 * "use_gear_again" shared preferences. Stored there are the reminder stage under "type", the next
 * alarm time under "period", the disconnected device address and a welcome-back flag. setTimer
 * turns the stage into an absolute RTC_WAKEUP alarm that broadcasts to UseGearAgainReceiver. When
 * the alarm fires, showNotification posts that stage's message and advances the stage for the next
 * setTimer call. Stages 1, 2 and 3 wait 15, 7 and 8 days, putting reminders at 15, 22 and 30 days.
 * Stage 4 has no delay and schedules nothing.
 */
package com.samsung.android.gearoplugin.pm.usegearagain;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;

public class UseGearAgainManager {
    private static final String TAG = "PM:" + UseGearAgainManager.class.getSimpleName();

    public static final String TYPE = "type";
    public static final String CAN_SHOW_WELCOME_BACK_TEXT = "welcome_back";

    private static final String PERIOD = "period";

    /**
     * Delays between reminders in milliseconds, added to the current clock to form absolute alarm
     * times.
     */
    private static final long FIRST_TIME = AlarmManager.INTERVAL_DAY * 15;
    private static final long SECOND_TIME = AlarmManager.INTERVAL_DAY * 7;
    private static final long THIRD_TIME = AlarmManager.INTERVAL_DAY * 8;
    /**
     * One id serves every stage, so each reminder replaces the previous one and cancelNotification
     * removes whichever is shown.
     */
    private final int N_ID = 910;

    public void setTimer(Context context) {
        // Stays 0 for stage 4 or any unknown stage, which _setTimer treats as "no alarm".
        long period = 0;
        switch (getType(context)) {
            case 1:
                // At stage 1 the alarm time is now plus 15 × 86,400,000 = 1,296,000,000 ms.
                period = System.currentTimeMillis() + FIRST_TIME;
                break;
            case 2:
                period = System.currentTimeMillis() + SECOND_TIME;
                break;
            case 3:
                period = System.currentTimeMillis() + THIRD_TIME;
                break;
            default:
                break;
        }
        _setTimer(context, period);
    }

    public void setDisconnectedDeviceId(Context context, String deviceId) {
        // Passing null removes the key, so getDisconnectedDeviceId then returns null.
        SharedPreferences pref = context.getSharedPreferences("use_gear_again", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("device_address", deviceId);
        ed.apply();
        Log.d(TAG, "setDisconnectedDeviceId [" + deviceId + "] ");
    }

    public String getDisconnectedDeviceId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("use_gear_again", Context.MODE_PRIVATE);
        String deviceId = pref.getString("device_address", null);
        Log.d(TAG, "getDisconnectedDeviceId [" + deviceId + "] ");
        return deviceId;
    }

    public void setTimerAfterBootCompleted(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("use_gear_again", Context.MODE_PRIVATE);
        // Re-arms the stored absolute time instead of recomputing from now, so re-arming does not
        // push the reminder later; 0 means nothing was stored and no alarm is set.
        long period = sharedPref.getLong(PERIOD, 0);
        _setTimer(context, period);
    }

    private void _setTimer(Context context, long period) {
        Log.d(TAG, "initTimer starts for [" + period + "] ms");

        // Zero leaves both the stored time and any existing alarm untouched.
        if (period != 0) {
            Intent intent = new Intent(context, UseGearAgainReceiver.class);
            // Request code 0 with an explicit intent to the receiver matches the PendingIntent
            // built in cancelTimer. Cancel and reschedule therefore target one alarm, and a new
            // set replaces the old one.
            PendingIntent pendingIntent = PendingIntent.
                    getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            SharedPreferences sharedPref = context.getSharedPreferences("use_gear_again", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // The time is saved before arming so setTimerAfterBootCompleted can restore it later.
            editor.putLong(PERIOD, period);
            editor.apply();

            am.set(AlarmManager.RTC_WAKEUP, period, pendingIntent);
        }
    }

    public void cancelTimer(Context context) {
        Intent intent = new Intent(context, UseGearAgainReceiver.class);
        // Builds an equal PendingIntent because AlarmManager cancels by matching the intent, not
        // by object identity.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    public void showNotification(Context context) {
        // The title is the device's Bluetooth name with the word "Gear" dropped. Tapping opens the
        // launch activity of the package named by HostManagerApplication. If that intent is null,
        // the notification has no tap action.
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.wear_indicator)
                .setContentTitle(getGearSimpleName(context))
                .setContentIntent(getNotificationIntent(context))
                .setOngoing(false)
                .setAutoCancel(true)
                .setShowWhen(true);

        // Channels exist only from Android O and lock-screen visibility only from Lollipop, hence
        // the version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

        // The flag is raised before the stage is checked and stays raised until cancelNotification
        // clears it.
        setWelcomeBackFlag(context, true);

        String normalContent = "";

        // Each case advances the stored stage before posting, so the receiver's following setTimer
        // picks the next delay. The day counts 15 and 22 in the text are the cumulative waits of
        // stages 1 and 2.
        switch (getType(context)) {
            case 1:
                setType(context, 2);
                // Records a log event whose value is the stage being shown.
                LoggerUtil.insertLog(context, "P022", "1");
                normalContent = String.format(context.getString(R.string.use_gear_again_normal_content), getGearName(context), 15);
                notificationBuilder.setContentText(normalContent);
                showBigTextNotification1(context,notificationBuilder,normalContent);
                break;
            case 2:
                setType(context, 3);
                LoggerUtil.insertLog(context, "P022", "2");
                normalContent = String.format(context.getString(R.string.use_gear_again_normal_content), getGearName(context), 22);
                notificationBuilder.setContentText(normalContent);
                showBigTextNotification2(context,notificationBuilder,normalContent);
                break;
            case 3:
                setType(context, 4);
                LoggerUtil.insertLog(context, "P022", "3");
                normalContent = String.format(context.getString(R.string.use_gear_again_normal_content_month), getGearName(context));
                notificationBuilder.setContentText(normalContent);
                showBigTextNotification3(context,notificationBuilder,normalContent);
                break;
            // Stage 4 and beyond post nothing and leave the stage as it is.
            default:
                break;
        }
    }

    /**
     * The three big-text builders are identical. Each shows the short text plus two lines
     * formatted with the device name, joined by newlines.
     */
    private void showBigTextNotification1(Context context, Notification.Builder notificationBuilder, String normalContent) {
        String s1 = String.format(context.getString(R.string.use_gear_again_bigtext_content_1), getGearName(context));
        String s2 = String.format(context.getString(R.string.use_gear_again_bigtext_content_2), getGearName(context));
        StringBuilder sb = new StringBuilder();
        sb.append(normalContent).append("\n").append(s1).append("\n").append(s2);

        Notification.BigTextStyle notification = new Notification.BigTextStyle(notificationBuilder);
        notification.bigText(sb.toString());
        notify(context, "key_general_notifications", N_ID, notification.build());
    }

    private void showBigTextNotification2(Context context, Notification.Builder notificationBuilder, String normalContent) {
        String s1 = String.format(context.getString(R.string.use_gear_again_bigtext_content_1), getGearName(context));
        String s2 = String.format(context.getString(R.string.use_gear_again_bigtext_content_2), getGearName(context));
        StringBuilder sb = new StringBuilder();
        sb.append(normalContent).append("\n").append(s1).append("\n").append(s2);

        Notification.BigTextStyle notification = new Notification.BigTextStyle(notificationBuilder);
        notification.bigText(sb.toString());
        notify(context, "key_general_notifications", N_ID, notification.build());
    }
    private void showBigTextNotification3(Context context, Notification.Builder notificationBuilder, String normalContent) {
        String s1 = String.format(context.getString(R.string.use_gear_again_bigtext_content_1), getGearName(context));
        String s2 = String.format(context.getString(R.string.use_gear_again_bigtext_content_2), getGearName(context));
        StringBuilder sb = new StringBuilder();
        sb.append(normalContent).append("\n").append(s1).append("\n").append(s2);

        Notification.BigTextStyle notification = new Notification.BigTextStyle(notificationBuilder);
        notification.bigText(sb.toString());
        notify(context, "key_general_notifications", N_ID, notification.build());
    }

    public void notify(Context context, String key, int id, Notification notification) {
        // Posts only when the host manager reports the setting for key as on; otherwise the built
        // notification is discarded.
        boolean isOn = ICHostManager.getInstance().getNotificationChannelSetting(key);

        if (isOn) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(id, notification);
        }
    }

    /**
     * Returns null when the package manager is missing, no launch intent exists, or the lookup
     * throws.
     */
    private PendingIntent getNotificationIntent(Context context) {

        PendingIntent pendingIntent = null;
        Intent intent;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                Log.d(TAG, "getNotificationIntent, pm is null");
                return pendingIntent;
            }
            intent = pm.getLaunchIntentForPackage(HostManagerApplication.getTuhmPackageName());
            if (intent == null) {
                return pendingIntent;
            }
            // NEW_TASK is needed to start an activity from a context that is not an activity, as
            // on this broadcast path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            e.printStackTrace();
            return pendingIntent;
        }
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }


    /**
     * Stores the reminder stage; the receiver passes 1 on reconnect to restart the sequence.
     */
    public void setType(Context context, int count) {
        SharedPreferences sharedPref = context.getSharedPreferences("use_gear_again", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(TYPE, count);
        editor.apply();
    }

    private int getType(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("use_gear_again", Context.MODE_PRIVATE);
        // Defaults to stage 1 when no stage has been stored yet.
        return sharedPref.getInt(TYPE, 1);
    }

    public void cancelNotification(Context context) {
        // Clears the welcome-back flag together with removing the notification.
        setWelcomeBackFlag(context,false);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(N_ID);
    }

    /**
     * Builds the title from the Bluetooth name. A space is appended for every word, including a
     * skipped "Gear", so "Gear X 2" becomes "  X 2" with two leading spaces. A one-word name, a
     * missing name or no stored id all give "", so the result is never null.
     */
    private String getGearSimpleName(Context context) {
        String gearInfo = "" ;
        String deviceId = getDisconnectedDeviceId(context);

        if (deviceId != null) {
            StringBuilder sb = new StringBuilder();
            String gearName = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceId);
            gearInfo = null;
            if (gearName != null) {
                String[] btName = gearName.split(" ");
                if (btName != null && btName.length >= 2) {
                    for (int i = 0; i < btName.length; i++) {
                        sb.append(" ");
                        if ("Gear".equals(btName[i]))
                            Log.d(TAG, "skip Gear keyword.");
                        else
                            sb.append(btName[i]);
                    }
                }

                gearInfo = sb.toString();
            }

            Log.d(TAG, "gearInfo :" + gearInfo);

            if (gearInfo == null || gearInfo.isEmpty())
                gearInfo = "";
        }

        return gearInfo;
    }

    private String getGearName(Context context) {
        // Falls back to the literal "Gear" when no device is stored or its name can't be found.
        String gearName = "Gear";
        String deviceId = getDisconnectedDeviceId(context);
        if (deviceId != null) {
            gearName = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceId);
            if (gearName == null) {
                gearName = "Gear";
            }
        }
        return gearName;
    }

    public boolean canShowWelcomeBackText(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("use_gear_again", Context.MODE_PRIVATE);
        // True from the moment a reminder is shown until cancelNotification clears it; false if
        // never set.
        return sharedPref.getBoolean(CAN_SHOW_WELCOME_BACK_TEXT,false);
    }

    private void setWelcomeBackFlag(Context context, boolean canShow) {
        SharedPreferences pref = context.getSharedPreferences("use_gear_again", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putBoolean(CAN_SHOW_WELCOME_BACK_TEXT,canShow);
        ed.apply();
    }
}
