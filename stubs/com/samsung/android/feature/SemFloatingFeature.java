/*
 * Stand-in for the maker's platform class com.samsung.android.feature.SemFloatingFeature (the
 * device's floating feature table). This machine is a device without floating features: every
 * key reads as empty.
 */
package com.samsung.android.feature;

public class SemFloatingFeature {
    private static final SemFloatingFeature sInstance = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return sInstance;
    }

    public String getString(String key) {
        return "";
    }
}
