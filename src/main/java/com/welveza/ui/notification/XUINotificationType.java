package com.welveza.ui.notification;

import android.app.Notification;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welveza.XDMDmUtils;
import com.sec.android.fotaprovider.R;
import com.sec.android.fotaprovider.util.TextType;

/**
 * The client's notifications; the ordinal is the notification id (never 0 for a foreground one).
 */
public enum XUINotificationType {
    XUI_INDICATOR_NONE(false, R.string.STR_ACCESSORY_SWUPDATE_TITLE),
    XUI_INDICATOR_SYNC_DM(true, R.string.STR_DM_CONNECTING_SERVER),
    XUI_INDICATOR_DOWNLOAD_PROGRESS(true, R.string.STR_NOTIFICATION_DOWNLOAD_PROGRESS),
    XUI_INDICATOR_COPY_PROGRESS(true, R.string.STR_NOTIFICATION_COPY_PROGRESS),
    XUI_INDICATOR_DM_MANDATORY_MEMORY_FULL(false, R.string.STR_NOTIFICATION_MEMORY_FULL),
    XUI_INDICATOR_UPDATE_POSTPONE(false, R.string.STR_NOTIFICATION_UPDATE_POSTPONE),
    XUI_INDICATOR_FOTA_UPDATE(false, R.string.STR_NOTIFICATION_FOTA_UPDATE),
    XUI_INDICATOR_DOWNLOAD_START_CONFIRM(false, R.string.STR_FOTA_DOWNLOAD_CONFIRM),
    XUI_INDICATOR_DOWNLOAD_FAIL_RETRY_CONFIRM(false, R.string.STR_NOTIFICATION_DOWNLOAD_FAIL_RETRY),
    XUI_INDICATOR_DOWNLOAD_FAIL_NETWORK_DISCONNECTED(false, R.string.STR_NOTIFICATION_DOWNLOAD_FAIL_NETWORK),
    XUI_INDICATOR_DOWNLOAD_FAIL_WIFI_DISCONNECTED(false, R.string.STR_ROAMING_WIFI_DISCONNECTED),
    XUI_INDICATOR_COPY_FAIL(false, R.string.STR_ACCESSORY_COPY_FAIL),
    XUI_INDICATOR_DELTA_SIZE_OVER_WIFI_DOWNLOAD(false, R.string.STR_NOTIFICATION_DELTA_SIZE_OVER_WIFI);

    private final boolean foreground;
    private final int textId;

    XUINotificationType(boolean foreground, int textId) {
        this.foreground = foreground;
        this.textId = textId;
    }

    public boolean xdmIsForegroundNotification() {
        return foreground;
    }

    /**
     * A Notification.Builder from Android O on, a NotificationCompat.Builder below.
     */
    public Object xdmGetBuilder() {
        String title = XDMDmUtils.getContext().getString(TextType.get().getSWUpdateTitle());
        int id = textId;
        if (this == XUI_INDICATOR_COPY_PROGRESS) {
            id = TextType.get().getCopyProgressNotification();
        } else if (this == XUI_INDICATOR_DOWNLOAD_START_CONFIRM) {
            id = TextType.get().getDownloadConfirm();
        } else if (this == XUI_INDICATOR_COPY_FAIL) {
            id = TextType.get().getCopyFail();
        }
        String text = XDMDmUtils.getContext().getString(id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(XDMDmUtils.getContext(), XUINotificationManager.getInstance().xuiGetChannelId())
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(title)
                    .setContentText(text);
        }
        return new NotificationCompat.Builder(XDMDmUtils.getContext())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(text);
    }
}
