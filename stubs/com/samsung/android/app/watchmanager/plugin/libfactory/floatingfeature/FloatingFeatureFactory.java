/*
 * Stand-in for the host app's plug-in library: the maker's floating features, answered as a
 * device without them (each gives its default).
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature;

public class FloatingFeatureFactory {
    private static final FloatingFeature INSTANCE = new FloatingFeature();

    public static FloatingFeature get() {
        return INSTANCE;
    }

    public static class FloatingFeature {
        public String getString(String key, String def) {
            return def;
        }
    }
}
