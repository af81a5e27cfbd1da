package com.samsung.android.hostmanager.notification.define;

/**
 * Packages that never appear in the notification lists, in general and for some connections.
 */
public class ExcludeAppList {
    public static final String[] DEFAULT = {
            "android", "com.android.systemui", "com.android.settings", "com.android.vending",
            "com.android.providers.downloads", "com.google.android.gms"};
    public static final String[] SAMSUNG_CONTACTS = {PackageName.Samsung.Application.CONTACTS};
    public static final String[] KNOX = {"com.samsung.knox.securefolder", "com.sec.knox.switcher"};
    /** Over a remote connection with call and message sync, the watch gets these itself. */
    public static final String[] CMC_ENABLED_STATE = {NSConstants.CALL, "messages"};
    public static final String[] SCS_CONNECTION_STATE = {NSConstants.CALL};
}
