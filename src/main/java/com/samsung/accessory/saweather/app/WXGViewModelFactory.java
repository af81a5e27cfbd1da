package com.samsung.accessory.saweather.app;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.accessory.saweather.app.setting.viewmodel.WXGSettingsViewModel;

/**
 * Makes the watch's settings view model with the application (one factory a process).
 */
public class WXGViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private static volatile WXGViewModelFactory INSTANCE = null;

    private final Application application;

    public static WXGViewModelFactory getInstance(Application application) {
        if (INSTANCE == null) {
            synchronized (WXGViewModelFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WXGViewModelFactory(application);
                }
            }
        }
        return INSTANCE;
    }

    private WXGViewModelFactory(Application application) {
        this.application = application;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(WXGSettingsViewModel.class)) {
            return (T) new WXGSettingsViewModel(application);
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
