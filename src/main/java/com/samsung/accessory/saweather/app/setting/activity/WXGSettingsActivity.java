/*
 * Hosts the settings list in a data-bound layout and acts as its navigator. onCreate takes the
 * WXGSettingsViewModel from the activity's ViewModelStore, binds it, and observes its three
 * navigation commands. It then places a WXGSettingsFragment in R.id.container and watches the
 * privacy-policy, temperature-scale and auto-refresh URIs, so any change to them calls
 * fragment.loadEntity. The fragment calls obtainViewModel on this same activity, so both share one
 * view model, and fragment clicks reach the onStart* methods here through it. onDestroy
 * unsubscribes the view model before the base teardown, then drops the delegate, fragment and
 * binding references.
 */
package com.samsung.accessory.saweather.app.setting.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.SAWeatherApp;
import com.samsung.accessory.saweather.app.WXGViewModelFactory;
import com.samsung.accessory.saweather.app.setting.fragment.WXGSettingsFragment;
import com.samsung.accessory.saweather.app.setting.navigator.WXGSettingsNavigator;
import com.samsung.accessory.saweather.app.setting.viewmodel.WXGSettingsViewModel;
import com.samsung.accessory.saweather.databinding.WxgSettingsActivityBinding;
import com.samsung.android.weather.gear.provider.app.WAGActivityDelegate;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.app.deeplink.WXDeepLink;
import com.samsung.android.weather.ui.common.app.deeplink.WXDeepLinkMediator;
import com.samsung.android.weather.ui.common.app.deeplink.impl.WXDeepLinkImpl;
import com.samsung.android.weather.ui.common.content.WeatherContext;
import com.samsung.android.weather.ui.common.content.uri.WXContentUri;

public class WXGSettingsActivity extends WXCompatActivity implements WXGSettingsNavigator {
    WxgSettingsActivityBinding binder;
    WXGSettingsFragment fragment;
    private WAGActivityDelegate mDelegate;

    WXGSettingsViewModel viewModel;

    @Override
    protected void onBegin(){
        super.onBegin();
        SAWeatherApp.init(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model must exist before the binding receives it and before the command
        // observers attach.
        viewModel = obtainViewModel(this);
        binder = DataBindingUtil.setContentView(this, R.layout.wxg_settings_activity);
        binder.setViewModel(viewModel);
        subscribeToNavigationChanges(viewModel);

        // On recreation the fragment manager restores the existing fragment itself, so adding
        // another would put a second fragment in the container.
        if (savedInstanceState == null) {
            // Add the settings fragment to the container
            getSupportFragmentManager().beginTransaction().add(R.id.container, new WXGSettingsFragment()).commit();
        }

        mDelegate = new WAGActivityDelegate(this);
        mDelegate.onCreate();

        setupActionBar();

        // Keeps the container's fragment reference, which onDataChanged uses.
        fragment = obtainViewFragment();

        // A change to any of these three URIs calls onDataChanged, which re-reads every value into
        // the fragment.
        registerDataObserver(WXContentUri.getPrivacyPolicyAgreementUri());
        registerDataObserver(WXContentUri.getTempScaleUri());
        registerDataObserver(WXContentUri.getAutoRefreshPeriodUri());
    }

    @Override
    protected void onDataChanged() {
        fragment.loadEntity();
    }

    @Override
    protected void onDestroy() {
        SLog.d("", "onDestroy");
        // Unsubscribing happens before super.onDestroy. Nulling the field keeps a repeated call
        // from unsubscribing twice.
        if (viewModel != null) {
            viewModel.unsubscribe(this);
            viewModel = null;
        }

        super.onDestroy();

        if (mDelegate != null) {
            mDelegate.onDestroy();
            mDelegate = null;
        }

        if (fragment != null) {
            removeFragment(fragment);
            fragment = null;
        }

        if (binder != null) {
            binder = null;
        }
    }

    /**
     * replace removes whatever fragment occupies frameId before adding the new one; commit
     * schedules the transaction rather than running it at once.
     */
    public void replaceFragmentInActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment);
        transaction.commit();
    }

    private WXGSettingsFragment obtainViewFragment() {
        SLog.d("", "obtainViewFragment");
        WXGSettingsFragment viewFragment =
                (WXGSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.container);

        // Falls back to a new fragment when the container holds none, and swaps it into the
        // container.
        if (viewFragment == null) {
            viewFragment = WXGSettingsFragment.newInstance();
            replaceFragmentInActivity(getSupportFragmentManager(), viewFragment, R.id.container);
        }

        return viewFragment;
    }

    private void removeFragment(WXGSettingsFragment settingFragment) {
        getSupportFragmentManager().beginTransaction().remove(settingFragment);
    }

    /**
     * The toolbar becomes the support action bar, and its navigation icon calls onBackPressed.
     * Home-as-up shows that icon, while the logo, home icon and custom view stay hidden. The same
     * weather title goes on both the toolbar and the collapsing app bar.
     */
    private void setupActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.weather));
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        CollapsingToolbarLayout expandedToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_app_bar);
        expandedToolbar.setTitle(getString(R.string.weather));
    }

    /**
     * This is static so the fragment can use it too. The provider is keyed on the activity's
     * ViewModelStore, so the first call creates the view model through the factory, and later
     * calls with the same activity return that instance.
     */
    public static WXGSettingsViewModel obtainViewModel(WXCompatActivity activity) {
        // Use a Factory to inject dependencies into the ViewModel
        WXGViewModelFactory factory = WXGViewModelFactory.getInstance(activity.getApplication());

        return new ViewModelProvider(activity.getViewModelStore(), factory)
                .get(WXGSettingsViewModel.class);
    }

    private void subscribeToNavigationChanges(WXGSettingsViewModel viewModel) {
        // The WXGSettingsViewModel encapsulates actions on user interactions
        viewModel.getUseCurrentLocationCommand().observe(this, v -> onStartUseCurrentLocation() );
        // The fragment's clicks fire these commands; each lambda ignores its payload and only
        // dispatches to the matching navigator method.
        viewModel.getLocationsCommand().observe(this, v -> onStartLocations());
        viewModel.getSettingsCommand().observe(this, v -> onStartSettings());
    }


    @Override
    public void onStartUseCurrentLocation() {
        SLog.d("", "onStartUseCurrentLocation");

        // Unlike the fragment's change path, this intent adds NEW_TASK to CLEAR_TOP and
        // SINGLE_TOP. It carries internal-from 516 with no external-from or key, and it targets
        // the internal USE_CURRENT_LOCATION action.
        WXDeepLink config = new WXDeepLinkImpl.Builder()
                .setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                .setInternalFrom(516)
                .build();

        WXDeepLinkMediator deepLinkMediator = WeatherContext.getDeepLinkMediator();
        // With no mediator registered, the click has no effect.
        if (deepLinkMediator != null) {
            deepLinkMediator.launch(this,
                    config.getIntent("com.samsung.android.weather.gear.intent.action.internal.USE_CURRENT_LOCATION"));
        }
    }

    @Override
    public void onStartLocations() {
        SLog.d("", "onStartLocations");

        // The locations entry sends no intent. It subscribes a named request on the action
        // manager, and it is skipped when there is no action manager.
        if (WeatherContext.getActionManager() != null) {
            WeatherContext.getActionManager().subscribe("gear_provider_gear_request_launch_locations");
        }

    }

    @Override
    public void onStartSettings() {
        SLog.d("", "onStartSettings");

        Intent settingIntent = new Intent("com.sec.android.daemonapp.weather.setting");
        // NEW_TASK together with CLEAR_TASK clears any existing task for the target before it
        // starts, so the settings screen opens fresh. externalFrom 264 travels as an extra.
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
               | Intent.FLAG_ACTIVITY_CLEAR_TOP
               | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        settingIntent.putExtra("externalFrom", 264);
        startActivity(settingIntent);


    }

}
