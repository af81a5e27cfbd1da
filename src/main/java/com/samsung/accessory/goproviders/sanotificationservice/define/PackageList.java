/*
 * Shared constants naming Android package names: single names for individual apps and arrays
 * grouping packages the notification code treats in a given way. Holds no state and no logic; the
 * arrays are public, so any caller can read them and match a notification's package by plain
 * string comparison.
 */
package com.samsung.accessory.goproviders.sanotificationservice.define;

public class PackageList {
    public static final String PACKAGE_NAME = "com.samsung.android.geargplugin";
    public static final String TELEGRAM_PACKAGE_NAME = "org.telegram.messenger";
    // Ignored packages
    public static final String[] IGNORE_PACKAGES = new String[]{"com.android.systemui", "com.sec.android.GeoLookout"};

    // Knox email packages
    public static final String[] KNOX_EMAIL_PACKAGES = new String[]{"com.samsung.android.email.ui",
            "com.samsung.android.email.provider", "com.android.email"};

    // Packages handled under cover condition
    public static final String[] COVER_CONDITION_PACKAGES = new String[]{
            "com.samsung.android.app.advsounddetector"
    };

    /**
     * Holds four package names; two of them also appear elsewhere here, one in
     * COVER_CONDITION_PACKAGES and one as ACCESSIBILITY_PACKAGE_NAME, so a change to one listing
     * may need the same change in the other.
     */
    public static final String[] MUTE_PENDING_EXCEPTION_PACKAGES = new String[]{
            "com.tencent.mm",
            "com.tencent.mobileqq",
            "com.samsung.android.app.advsounddetector",
            "com.samsung.accessibility",
    };
    public static final String GOOGLE_QSEARCH_PACKAGE_NAME = "com.google.android.googlequicksearchbox";
    public static final String LINE_JAPAN_PACKAGE_NAME = "jp.naver.line.android";
    public static final String ACCESSIBILITY_PACKAGE_NAME = "com.samsung.accessibility";

    public static final String REMINDER_PACKAGE_NAME = "com.samsung.android.app.reminder";
    public static final String SHOW_ON_DEVICE_PACKAGE_NAME = "com.sec.spp.push";
    public static final String SONY_MUSIC_PACKAGE_NAME = "com.sonyericsson.music";

    /**
     * Nested group of names used for special cases: an extra key under which a package name is
     * passed, a single package for direct-boot messages, and a pair of mail provider packages.
     */
    public static class ExceptionPackage {
        public static final String EXTRA_PACKAGENAME = "NOTIFICATION_PACKAGE_NAME";
        public static final String DIRECTBOOT_MESSAGE_NOTIFICATION = "com.android.phone";
        /**
         * Two entries; matching is by the full package string, so a package with a different
         * suffix is not covered.
         */
        public static final String[] DCM_PROVIDER_PACKAGENAME = {
                "com.sec.android.app.saareamailprovider",
                "com.sec.android.app.saspmodemailerprovider"
        };
    }
}
