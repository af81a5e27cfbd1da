package com.samsung.android.weather.common.base.sep;

import android.content.Context;

/**
 * The weather SDK's door to the maker's platform (SEP). Plain Android calls are handed on; the
 * CSC and floating feature strings and the accessory keyboard go to the host app's plug-in
 * library (FloatingFeatureFactory, CscFeatureFactory, InputMethodManagerFactory); the maker's
 * other features (desktop mode, feature levels, CSC flags and numbers) answer as a device without
 * them, and isSemDevice is true only on a device with the maker's platform.
 */
public class Sep {
    private static final String SEP_FEATURE = "com.samsung.feature.samsung_experience_mobile";
    private static Boolean sSemDevice = null;

    private Sep() {
    }

    public static void initialize(Context context) {
        sSemDevice = context.getPackageManager().hasSystemFeature(SEP_FEATURE);
    }

    public static boolean isSemDevice(Context context) {
        if (sSemDevice == null) {
            initialize(context);
        }
        return sSemDevice;
    }

    public static final class Build {
        /** The platform's Build.VERSION.SEM_INT, 0 where the field does not exist. */
        public static int getSemInt() {
            try {
                return android.os.Build.VERSION.class.getField("SEM_INT").getInt(null);
            } catch (ReflectiveOperationException e) {
                return 0;
            }
        }
    }

    public static final class Configuration {
        /** The configuration's semDesktopModeEnabled, 0 where the field does not exist. */
        public static int getSemDesktopModeEnabled(android.content.res.Configuration configuration) {
            try {
                return android.content.res.Configuration.class.getField("semDesktopModeEnabled").getInt(configuration);
            } catch (ReflectiveOperationException e) {
                return 0;
            }
        }
    }

    public static final class CscFeature {
        public static String getString(String key) {
            return com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.CscFeatureFactory.get().getString(key, "");
        }

        public static boolean getBoolean(String key, boolean defaultValue) {
            return defaultValue;
        }

        public static int getInt(String key, int defaultValue) {
            return defaultValue;
        }
    }

    public static final class FloatingFeature {
        public static String getString(String key, String defaultValue) {
            return com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory.get().getString(key, defaultValue);
        }

        public static boolean getBoolean(String key, boolean defaultValue) {
            return defaultValue;
        }
    }

    public static final class SystemProperties {
        public static String get(String key) {
            return android.os.SystemProperties.get(key);
        }
    }

    public static final class TelephonyManager {
        /** The callers ask for the default data subscription, whose state the platform gives. */
        public static int getDataState(android.telephony.TelephonyManager tm, int subId) {
            return tm.getDataState();
        }

        public static int getSimState(android.telephony.TelephonyManager tm, int slotIndex) {
            return tm.getSimState(slotIndex);
        }
    }

    public static final class InputMethodManager {
        public static boolean isAccessoryKeyboard(android.view.inputmethod.InputMethodManager imm) {
            return com.samsung.android.app.watchmanager.plugin.libfactory.inputmethod.InputMethodManagerFactory.get().isAccessoryKeyboardState(imm);
        }
    }

    public static final class DesktopModeManager {
        public static boolean isDesktopMode(Context context) {
            return false;
        }

        public static boolean isDesktopModeEnabled(Context context) {
            return false;
        }
    }

    public static final class PackageManager {
        public static int getSystemFeatureLevel(android.content.pm.PackageManager pm, String name) {
            return 0;
        }
    }

    public static final class Activity {
        public static boolean isResumed(android.app.Activity activity) {
            return activity.isResumed();
        }
    }
}
