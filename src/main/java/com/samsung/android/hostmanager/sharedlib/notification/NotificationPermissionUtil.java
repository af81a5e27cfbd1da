package com.samsung.android.hostmanager.sharedlib.notification;

import com.samsung.android.sdk.accessory.SANotificationUtil;

/** The notification access check of the accessory SDK (SANotificationUtil), under the name the UI imports. */
public class NotificationPermissionUtil extends SANotificationUtil {
}
