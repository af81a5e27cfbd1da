package com.samsung.android.gearoplugin.activity.notification.util.logging;

/**
 * The analytics events of the notification screens: each event is an id and the name logged with
 * it, grouped by the screen that sends it.
 */
public class NotificationLoggingConstants {

    public static class LoggingInfo {
        private final long id;
        private final String name;

        LoggingInfo(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class NotificationMain {
        public static class Event {
            public static final LoggingInfo NOTIFICATION_SWITCH = new LoggingInfo(6601L, "Notification switch");
            public static final LoggingInfo RECENTLY_INSTALLED_APPS = new LoggingInfo(6602, "Recently installed apps");
            public static final LoggingInfo RECENTLY_SENT_NOTIFICATIONS = new LoggingInfo(6603, "Recently sent notifications");
            public static final LoggingInfo MANAGE_NOTIFICATIONS = new LoggingInfo(6600L, "Manage notifications");
            public static final LoggingInfo OPEN_ADVANCED_NOTIFICATION_SETTINGS = new LoggingInfo(6605, "Advanced notification settings");
        }
    }

    public static class ManageNotifications {
        public static class Event {
            public static final LoggingInfo ALL_APPS = new LoggingInfo(6621L, "All apps");
            public static final LoggingInfo SEARCH = new LoggingInfo(6622L, "Search");
            public static final LoggingInfo SPINNER_APPS_FILTER = new LoggingInfo(6623L, "Apps filter");
        }
    }

    public static class AdvancedFeatures {
        public static class Event {
            public static final LoggingInfo MUTE_CONNECTED_PHONE = new LoggingInfo(6610L, "Mute connected phone_Detail");
            public static final LoggingInfo AUTO_OPEN_APPS_ON_PHONE = new LoggingInfo(6612L, "Smart relay_Detail");
        }
    }

    public static class MuteConnectedPhoneDetail {
        public static class Event {
            public static final LoggingInfo SWITCH = new LoggingInfo(6611L, "Mute connected phone_Switch");
        }
    }

    public static class AutoOpenAppsOnPhoneDetail {
        public static class Event {
            public static final LoggingInfo SWITCH = new LoggingInfo(6613L, "Smart relay_Switch");
        }
    }

    public static class NotificationSound {
        public static class Event {
            public static final LoggingInfo ITEM = new LoggingInfo(6671, "Sound");
        }
    }

    public static class NotificationVibration {
        public static class Event {
            public static final LoggingInfo ITEM = new LoggingInfo(6681, "Vibration");
        }
    }
}
