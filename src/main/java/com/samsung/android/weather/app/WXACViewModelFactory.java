/*
 * Shares one process-wide ViewModel factory that builds the settings, EULA, search and locations
 * view models, each given the Application held by the factory. getInstance creates the factory on
 * its first call under double-checked locking. Later calls return that instance and ignore their
 * argument until destroyInstance clears it.
 */
package com.samsung.android.weather.app;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;
import com.samsung.android.weather.app.setting.viewmodel.WXACEulaViewModel;
import com.samsung.android.weather.app.setting.viewmodel.WXACSettingsViewModel;

public class WXACViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    /**
     * volatile so that a thread skipping the lock still sees a fully built instance.
     */
    private static volatile WXACViewModelFactory INSTANCE = null;

    public static WXACViewModelFactory getInstance(Application application) {
        if (null == INSTANCE) {
            synchronized (WXACViewModelFactory.class) {
                if (null == INSTANCE) {
                    INSTANCE = new WXACViewModelFactory(application);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * View models already created keep working; only the next getInstance call builds a new
     * factory, with that call's Application.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    private final Application application;

    protected WXACViewModelFactory(Application application) {
        this.application = application;
    }

    /**
     * isAssignableFrom matches when modelClass is the listed class or a supertype of it, so the
     * first match in this order wins; any other class throws IllegalArgumentException.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(WXACSettingsViewModel.class)) {
            return (T) new WXACSettingsViewModel(application);
        } else if (modelClass.isAssignableFrom(WXACEulaViewModel.class)) {
            return (T) new WXACEulaViewModel(application);
        } else if (modelClass.isAssignableFrom(WXSearchViewModel.class)) {
            return (T) new WXSearchViewModel(application);
        } else if (modelClass.isAssignableFrom(WXLocationsViewModel.class)) {
            return (T) new WXLocationsViewModel(application);
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
