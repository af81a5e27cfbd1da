package com.welveza.ui.notification;

public interface XUINotificationMode {
    /**
     * Shared constants for background mode and foreground-service mode.
     */
    XUINotificationMode NOTI_BACKGROUND = new XUINotificationMode() {
        @Override
        public boolean isForegroundService() {
            return false;
        }
    };

    XUINotificationMode NOTI_FOREGROUND = new XUINotificationMode() {
        @Override
        public boolean isForegroundService() {
            return true;
        }
    };

    /**
     * Check if the notification mode is foreground process mode or not
     *
     * @return {@code true} if the mode is foreground process mode, {@code false} if background.
     */
    boolean isForegroundService();
}
