/*
 * Holds the integer notification IDs and the string notification channel IDs as shared constants.
 * The five IDs (4906, 4911, 4912, 4913, 4914) are all distinct, so notifications posted under
 * different ones do not replace each other.
 */
package com.samsung.android.weather.ui.common.content.notification;

public class WXNotificationChannelConstant {
    public static final int NORMAL_NOTIFICATION_ID = 4906;
    public static final int APP_UPDATE_NOTIFICATION_ID = 4912;
    public static final int PANEL_NOTIFICATION_ID = 4911;
    public static final int REFRESH_NOTIFICATION_ID = 4913;
    public static final int AUTO_REFRESH_NOTIFICATION_ID = 4914;

    public static final String APP_UPDATE_NOTIFICATION_CHANNEL_ID = "weather.notification.appupdate";
    public static final String NORMAL_NOTIFICATION_CHANNEL_ID = "weather.notification.normal";
    public static final String PANEL_NOTIFICATION_CHANNEL_ID = "weather.notification.panel";
    /**
     * This channel has no matching notification ID constant in this class.
     */
    public static final String DEX_NOTIFICATION_CHANNEL_ID = "weather.notification.dex";
    public static final String REFRESH_NOTIFICATION_CHANNEL_ID = "weather.notification.refresh";
    public static final String AUTO_REFRESH_NOTIFICATION_CHANNEL_ID = "weather.notification.autoRefresh";
}
