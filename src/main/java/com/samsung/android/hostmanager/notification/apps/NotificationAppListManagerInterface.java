package com.samsung.android.hostmanager.notification.apps;

/**
 * What the app lists ask of the watch's notification manager: the settings they depend on.
 */
public interface NotificationAppListManagerInterface {
    String getMccOnFirstConnection();
    boolean getTurnOnForNewApps();
}
