/*
 * Stand-in for the host app's plug-in library: system properties, handed on to the platform's.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty;

import android.os.SystemProperties;

public class SystemPropertyFactory {
    private static final AndroidSystemProperty INSTANCE = new AndroidSystemProperty();

    public static AndroidSystemProperty getAndroidSystemProperty() {
        return INSTANCE;
    }

    public static class AndroidSystemProperty {
        public String get(String key) {
            return SystemProperties.get(key);
        }

        public String get(String key, String def) {
            return SystemProperties.get(key, def);
        }
    }
}
