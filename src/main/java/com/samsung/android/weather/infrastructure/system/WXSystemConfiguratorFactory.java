package com.samsung.android.weather.infrastructure.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.accessibility.AccessibilityNodeInfo;

import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.infrastructure.system.libinterface.IActivity;
import com.samsung.android.weather.infrastructure.system.libinterface.IBuild;
import com.samsung.android.weather.infrastructure.system.libinterface.IConfiguration;
import com.samsung.android.weather.infrastructure.system.libinterface.IConnectivityManager;
import com.samsung.android.weather.infrastructure.system.libinterface.ICscFeature;
import com.samsung.android.weather.infrastructure.system.libinterface.IDesktop;
import com.samsung.android.weather.infrastructure.system.libinterface.IFloatingFeature;
import com.samsung.android.weather.infrastructure.system.libinterface.IInputMethodManager;
import com.samsung.android.weather.infrastructure.system.libinterface.IListView;
import com.samsung.android.weather.infrastructure.system.libinterface.ILocale;
import com.samsung.android.weather.infrastructure.system.libinterface.ILocationManager;
import com.samsung.android.weather.infrastructure.system.libinterface.IOS;
import com.samsung.android.weather.infrastructure.system.libinterface.IProperties;
import com.samsung.android.weather.infrastructure.system.libinterface.ITelephonyManager;
import com.samsung.android.weather.infrastructure.system.libinterface.IView;

import java.util.Locale;

/**
 * The configurator of the device the program runs on: the platform answers through the Android
 * API, and the maker's platform features (carrier features, desktop mode, operator lists) answer as
 * a device without them.
 */
public class WXSystemConfiguratorFactory {

    public static ISystemConfigurator getConfigurator(Context context) {
        return new AndroidConfigurator();
    }

    private static class AndroidConfigurator implements ISystemConfigurator {
        @Override
        public IActivity createActivity() {
            return new IActivity() {
            };
        }

        @Override
        public IBuild createBuild() {
            return new IBuild() {
            };
        }

        @Override
        public IConfiguration createConfiguration() {
            return new IConfiguration() {
            };
        }

        @Override
        public IConnectivityManager createConnectivityManager() {
            return (context, telephonyManager) -> {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                return info != null && info.isConnected();
            };
        }

        @Override
        public ICscFeature createCscFeature() {
            return DeviceUtil::isMEA;
        }

        @Override
        public IFloatingFeature createFloatingFeature() {
            return new IFloatingFeature() {
            };
        }

        @Override
        public IInputMethodManager createInputMethodManager() {
            return new IInputMethodManager() {
            };
        }

        @Override
        public IListView createListView() {
            return new IListView() {
            };
        }

        @Override
        public ILocale createLocale() {
            return new ILocale() {
                @Override
                public Locale getLocale(Context context) {
                    return DeviceUtil.getLocale(context);
                }

                @Override
                public String getLanguage(Context context) {
                    return DeviceUtil.getLanguage(context);
                }
            };
        }

        @Override
        public ILocationManager createLocationManager() {
            return context -> Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        }

        @Override
        public IOS createOS() {
            return new IOS() {
            };
        }

        @Override
        public IDesktop createDesktop() {
            return (context, floatingFeature, build) -> false;
        }

        @Override
        public IProperties createProperties() {
            return new IProperties() {
                @Override
                public boolean isRestrictedOperator(Context context, String mccMnc) {
                    return false;
                }

                @Override
                public boolean isForcedRestrictedOperator(Context context, String mccMnc) {
                    return false;
                }
            };
        }

        @Override
        public ITelephonyManager createTelephonyManager() {
            return new ITelephonyManager() {
            };
        }

        @Override
        public IView createView() {
            return view -> view.performAccessibilityAction(
                    AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
        }
    }
}
