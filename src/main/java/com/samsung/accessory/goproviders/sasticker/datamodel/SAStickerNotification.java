/*
 * Posts and removes one notification that offers a sticker update, with two action buttons that
 * broadcast back to SAAREmojiBroadcastReceiver. The constructor gets the NotificationManager from
 * the context. showStickerUpdateNotification cancels any earlier copy, then builds and posts a new
 * one under the same tag and id. onCancel removes the notification and drops the manager
 * reference, so showStickerUpdateNotification must only run on an instance whose onCancel has not
 * been called, because its final notify call dereferences that manager.
 */
package com.samsung.accessory.goproviders.sasticker.datamodel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sasticker.receiver.SAAREmojiBroadcastReceiver;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;

public class SAStickerNotification {
    public static final String TAG = SAStickerNotification.class.getName();

    /**
     * Tag and id together identify the notification, and both cancel and notify use the same pair,
     * so a new post replaces the old one rather than adding a second.
     */
    private static int NOTIFICATION_ID = 1987;

    private static String NOTIFICATION_TAG = "sastickernotification";

    private NotificationManager mNotificationManager = null;

    Context mContext = null;

    private Notification.Builder mBuilder = null;

    /**
     * Only stores the context and looks up the manager; nothing is shown until
     * showStickerUpdateNotification runs.
     */
    public SAStickerNotification(Context context) {
        SAEmojiStickerLog.i(TAG, "SAStickerNotification start");
        mContext = context;
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public void showStickerUpdateNotification() {
        // Prepare notification
        SAEmojiStickerLog.i(TAG, "showStickerUpdateNotification start");
        // Removes any copy still showing with the same tag and id before a new builder is made.
        try {
            if (mNotificationManager != null) {
                SAEmojiStickerLog.i(TAG, "Cancel notification");
                mNotificationManager.cancel(NOTIFICATION_TAG, NOTIFICATION_ID);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // A new builder is created on each call, so actions added on an earlier call do not pile
        // up on this one.
        mBuilder = new Notification.Builder(mContext);
        Log.i(TAG, "Notification builder set");

        // Handle block action, Ignoring Actions
        Intent receiverBlockEvent = new Intent(mContext, SAAREmojiBroadcastReceiver.class);
        receiverBlockEvent.setAction("com.samsung.accessory.goproviders.sasticker.notification.notificationblock");
        // Both PendingIntents use request code 0, but their actions differ, so the system keeps
        // them as two separate intents rather than merging them. FLAG_UPDATE_CURRENT refreshes an
        // existing match, and FLAG_IMMUTABLE stops the receiver side from altering it.
        PendingIntent blockPendingIntent = PendingIntent.getBroadcast(mContext,
                0, receiverBlockEvent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Handle sticker update action
        Intent receiverStartEvent = new Intent(mContext, SAAREmojiBroadcastReceiver.class);
        receiverStartEvent.setAction("com.samsung.accessory.goproviders.sasticker.notification.stickerupdatestart");
        PendingIntent startPendingIntent = PendingIntent.getBroadcast(mContext,
                0, receiverStartEvent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setSmallIcon(R.drawable.stat_notify_galaxy_wearable);
        // Auto-cancel removes the notification once the user taps its body.
        mBuilder.setAutoCancel(true);
        // Channels exist only from API 26 (O), so older releases post without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mBuilder != null) {
                mBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
            }
        }
        mBuilder.setContentText(mContext.getString(R.string.update_sticker_notification_content));
        // Makes a repeated notify on the same tag and id update the entry quietly instead of
        // alerting again.
        mBuilder.setOnlyAlertOnce(true);
        // The first button ("later") fires the block broadcast and the second ("update") fires the
        // start broadcast; icon 0 means neither button has an icon.
        mBuilder.addAction(0, mContext.getString(R.string.later_sticker_notification_button), blockPendingIntent);
        mBuilder.addAction(0, mContext.getString(R.string.update_sticker_notification_button), startPendingIntent);
        mNotificationManager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Safe to call more than once, because the null check skips the cancel after the first call
     * clears the manager.
     */
    public void onCancel() {
        SAEmojiStickerLog.i(TAG, "onCancel()");
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_TAG, NOTIFICATION_ID);
        }
        mNotificationManager = null;
    }
}
