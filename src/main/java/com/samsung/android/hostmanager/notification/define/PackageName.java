package com.samsung.android.hostmanager.notification.define;

/**
 * Package names of the phone apps that the notification lists treat on their own.
 */
public class PackageName {
    public static class Samsung {
        public static class Application {
            public static final String CALL = "com.samsung.android.incallui";
            public static final String ALARM = "com.sec.android.app.clockpackage";
            public static final String EMAIL_L_OS_MR_OR_OVER = "com.samsung.android.email.provider";
            public static final String EMAIL_OLD_UI = "com.android.email";
            public static final String SMART_ASSISTANT = "com.samsung.android.app.sreminder";
            public static final String MESSAGE = "com.samsung.android.messaging";
            public static final String CALENDAR = "com.samsung.android.calendar";
            public static final String DIALER = "com.samsung.android.dialer";
            public static final String DIALER_OLD = "com.android.contacts";
            public static final String CONTACTS = "com.samsung.android.contacts";
        }

        public static class Watch {
            public static final String EMAIL = "com.samsung.w-email";
        }
    }

    public static class Google {
        public static final String MESSAGE = "com.google.android.apps.messaging";
        public static final String MESSAGE_OLD = "com.android.mms";
        public static final String CALENDAR = "com.google.android.calendar";
        public static final String CALENDAR_OLD = "com.android.calendar";
        public static final String CONTACTS = "com.google.android.contacts";
        public static final String DIALER = "com.google.android.dialer";
        public static final String CALL = "com.android.dialer";
        public static final String GMAIL = "com.google.android.gm";
    }

    public static class Docomo {
        public static final String EMAIL = "jp.co.nttdocomo.carriermail";
    }

    public static class Vivo {
        public static final String MESSAGE = "com.android.mms.service";
    }
}
