/*
 * Stand-in for the host app's plug-in library: the maker's sales-code (CSC) features, answered as
 * a device without them (each gives its default).
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature;

public class CscFeatureFactory {
    private static final CscFeature INSTANCE = new CscFeature();

    public static CscFeature get() {
        return INSTANCE;
    }

    public static class CscFeature {
        public String getString(String key, String def) {
            return def;
        }
    }
}
