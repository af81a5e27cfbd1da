package com.samsung.accessory.saproviders.sareminder;

import android.net.Uri;

public class SAReminderConstants {
    public static final String REMINDER_PACKAGE_NAME = "com.samsung.android.app.reminder";
    /**
     * The reminder app's provider, answering the "gear-method-command" calls.
     */
    public static final Uri AUTHORITY_URI_REMINDER = Uri.parse("content://com.samsung.android.app.reminder.gear");
}
