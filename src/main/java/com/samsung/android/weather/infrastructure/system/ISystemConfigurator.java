package com.samsung.android.weather.infrastructure.system;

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

/**
 * Makes the platform calls of the device the program runs on, one object per WX*Interface.
 */
public interface ISystemConfigurator {
    IActivity createActivity();

    IBuild createBuild();

    IConfiguration createConfiguration();

    IConnectivityManager createConnectivityManager();

    ICscFeature createCscFeature();

    IFloatingFeature createFloatingFeature();

    IInputMethodManager createInputMethodManager();

    IListView createListView();

    ILocale createLocale();

    ILocationManager createLocationManager();

    IOS createOS();

    IDesktop createDesktop();

    IProperties createProperties();

    ITelephonyManager createTelephonyManager();

    IView createView();
}
