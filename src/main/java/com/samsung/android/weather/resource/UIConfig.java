package com.samsung.android.weather.resource;

/**
 * "U"ser "I"nterface flag wrapper
 *
 */
public final class UIConfig {
    private int mFlagUI = 0;

    private static UIConfig sVariant = null;
    private UIConfig () {
    }

    /**
     * Double-checked lazy creation. sVariant is not volatile, so the second null check inside the
     * lock is what keeps two threads from each building an instance.
     */
    private static UIConfig getInstance() {
        if (sVariant == null) {
            synchronized (UIConfig.class) {
                if (sVariant == null) {
                    sVariant = new UIConfig();
                }
            }
        }

        return sVariant;
    }

    /**
     * True if any bit of flag is set, not all of them. For example, THEME_INFO | DST_ICON_VISIBLE
     * (0x4002) passes when only 0x2 is enabled.
     */
    public static boolean isSupport(int flag) {
        return ((getInstance().mFlagUI & flag) != 0);
    }

    public static int getSupportFlag() {
        return getInstance().mFlagUI;
    }

    /**
     * Flags are OR-ed in and never cleared, so a later call can only add features. Passing 0
     * changes nothing.
     */
    public static void setSupportFlag(int flag) {
        getInstance().mFlagUI |= flag;
    }

    //
    // UI flag
    //

    /**
     * Info theme flag.
     * If this flag is enabled, info theme support is enabled.
     */
    public static final int THEME_INFO = 0x2;

    /**
     * DST Icon visible config flag.
     * When this flag is enabled, show DST Icon information on list view.
     * Otherwise(flag disabled), the icon does not exist in the list view.
     */
    public static final int DST_ICON_VISIBLE = 0x4000;
}
