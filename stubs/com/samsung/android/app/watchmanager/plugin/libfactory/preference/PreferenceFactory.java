/*
 * Stand-in for the host app's plug-in library: the maker's preference call that colours a
 * summary with the theme's dark primary colour. A device without the maker's platform keeps the
 * summary's own colour.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.preference;

import android.preference.Preference;

public class PreferenceFactory {
    private static final PreferenceFactory sInstance = new PreferenceFactory();

    public static PreferenceFactory get() {
        return sInstance;
    }

    public void setSummaryColorToColorPrimaryDark(Preference preference, boolean label) {
    }
}
