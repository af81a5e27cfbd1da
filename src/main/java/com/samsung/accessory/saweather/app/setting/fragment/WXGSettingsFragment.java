/*
 * Renders the settings preferences from R.xml.wxg_settings_preference and keeps each entry in step
 * with the shared WXGSettingsViewModel. onCreateView gets that view model through the host
 * activity and subscribes it. onResume and the activity's data observers call loadEntity, which
 * reads the current values, styles each entry, attaches this fragment as listener and sets
 * visibility from stand-alone mode and the current-only configuration. Value edits flow through
 * onPreferenceChange into the view model's change setters, while clicks flow through
 * onPreferenceClick into commands that the activity handles. onDestroy detaches the listeners from
 * all five keys.
 */
package com.samsung.accessory.saweather.app.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringDef;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.app.setting.activity.WXGSettingsActivity;
import com.samsung.accessory.saweather.app.setting.preference.WXGDropDownPreference;
import com.samsung.accessory.saweather.app.setting.viewmodel.WXGSettingsViewModel;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.app.deeplink.WXDeepLink;
import com.samsung.android.weather.ui.common.app.deeplink.WXDeepLinkMediator;
import com.samsung.android.weather.ui.common.app.deeplink.impl.WXDeepLinkImpl;
import com.samsung.android.weather.ui.common.app.gear.WXGUIModeProvider;
import com.samsung.android.weather.ui.common.content.WeatherContext;
import com.samsung.android.weather.ui.common.content.resource.WXTextProvider;
import com.samsung.android.weather.ui.common.widget.preference.WXPreference;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WXGSettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    String LOG_TAG = "WXGSettingsFragment";
    private WXGSettingsViewModel viewModel = null;

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ PreferenceKey.GEAR_UNIT, PreferenceKey.GEAR_AUTO_REFRESH,  PreferenceKey.GEAR_USE_CURRENT_LOCATION
        , PreferenceKey.GEAR_GO_TO_LOCATIONS, PreferenceKey.GEAR_GO_TO_SETTINS})
    public @interface PreferenceKey {
        // These strings must match the keys in the preference XML, because findPreference and both
        // switch statements look them up by value.
        String GEAR_UNIT = "GEAR_UNIT";
        String GEAR_AUTO_REFRESH = "GEAR_AUTO_REFRESH";
        String GEAR_USE_CURRENT_LOCATION = "GEAR_USE_CURRENT_LOCATION";
        String GEAR_GO_TO_LOCATIONS = "GEAR_GO_TO_LOCATIONS";
        String GEAR_GO_TO_SETTINS = "GEAR_GO_TO_SETTINS";
    }

    public static WXGSettingsFragment newInstance() {
        return new WXGSettingsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.wxg_settings_preference);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.col_common_contents_bg_color));
        // The host must be a WXCompatActivity, or this cast fails. The view model has to be set
        // here, before onResume, because loadEntity and both listeners dereference it.
        viewModel = WXGSettingsActivity.obtainViewModel((WXCompatActivity)getActivity());
        viewModel.subscribe(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every entry is refreshed each time the fragment returns to the foreground.
        loadEntity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeAllPreferenceListener();
        if (viewModel != null) {
            viewModel = null;
        }
    }

    public void loadEntity() {
        // Deep link mode is the opposite of the stand-alone mode that WXGUIModeProvider reports.
        boolean isDeepLinkMode = !(new WXGUIModeProvider(WeatherContext.getConfiguration()).isStandAlone(this.getContext()));

        // Stand-alone items are shown only outside deep link mode
        loadTempScale(!isDeepLinkMode);
        loadAutoRefreshPeriod(!isDeepLinkMode);
        loadUseCurrentLocation(!isDeepLinkMode);
        // The locations entry follows its own rule: it is hidden whenever the configuration is
        // current-only, whatever the mode.
        setLocations(!WeatherContext.getConfiguration().isCurrentOnly());

        // The settings shortcut is the inverse of the stand-alone items and appears only in deep
        // link mode. Example: in stand-alone mode with current-only off, unit, auto-refresh,
        // current location and locations are shown, and settings is hidden.
        setSettings(isDeepLinkMode);
    }

    private void loadTempScale(boolean visibility) {
        WXGDropDownPreference unitPref = (WXGDropDownPreference) findPreference(PreferenceKey.GEAR_UNIT);
        if (unitPref != null) {
            // A view-model scale of 1 maps to list index 0, and any other value to index 1.
            // onPreferenceChange applies the reverse mapping.
            int index = 1 == viewModel.getTempScale() ? 0 : 1;
            unitPref.setTitleTextColor(R.color.description_text_color);
            unitPref.setValueIndex(index);
            // The summary is read after setValueIndex so that it shows the label of the selected
            // entry.
            unitPref.setSummary(unitPref.getEntry());
            unitPref.setSummaryTextColor(R.color.weather_color_primary);
            unitPref.setOnPreferenceChangeListener(this);
            unitPref.setVisible(visibility);
        }
    }

    private void loadUseCurrentLocation(boolean visibility) {
        WXPreference useCurrentLocPref = (WXPreference) findPreference(PreferenceKey.GEAR_USE_CURRENT_LOCATION);
        if (useCurrentLocPref != null) {
            useCurrentLocPref.setTitleTextColor(R.color.description_text_color);
            useCurrentLocPref.setSummary(getUclSummary());
            useCurrentLocPref.setSummaryTextColor(R.color.weather_color_primary);
            useCurrentLocPref.setOnPreferenceChangeListener(this);
            useCurrentLocPref.setOnPreferenceClickListener(this);
            useCurrentLocPref.setVisible(visibility);
        }

    }

    private void loadAutoRefreshPeriod(boolean visibility) {
        WXGDropDownPreference autoRefreshPref = (WXGDropDownPreference) findPreference(PreferenceKey.GEAR_AUTO_REFRESH);
        if (autoRefreshPref != null) {
            // The stored auto-refresh value is used directly as the list index, so it has to fall
            // within the entry list's range.
            int index = getAutoRefreshPeriod();
            SLog.d(LOG_TAG, "load autoRefreshPeriod: " + index);

            autoRefreshPref.setTitleTextColor(R.color.description_text_color);
            autoRefreshPref.setValueIndex(index);
            autoRefreshPref.setSummaryTextColor(R.color.weather_color_primary);
            autoRefreshPref.setSummary(autoRefreshPref.getEntry());
            autoRefreshPref.setOnPreferenceChangeListener(this);
            autoRefreshPref.setVisible(visibility);
        }
    }

    private void setLocations(boolean visibility) {
        WXPreference settingsPref = (WXPreference) findPreference(PreferenceKey.GEAR_GO_TO_LOCATIONS);
        if (settingsPref != null) {
            settingsPref.setTitleTextColor(R.color.description_text_color);
            settingsPref.setOnPreferenceClickListener(this);
            settingsPref.setVisible(visibility);
        }
    }

    private void setSettings(boolean visibility) {
        WXPreference settingsPref = (WXPreference) findPreference(PreferenceKey.GEAR_GO_TO_SETTINS);
        if (settingsPref != null) {
            settingsPref.setTitleTextColor(R.color.description_text_color);
            settingsPref.setSummary(R.string.weather_provider_setting_constrains);
            settingsPref.setOnPreferenceClickListener(this);
            settingsPref.setVisible(visibility);
        }
    }


    private int getUclSummary() {
        int agreeSwitch = WXTextProvider.getAgreeSwitchResId(getContext(), WeatherContext.getConfiguration());
        int disagreeSwitch = WXTextProvider.getDisagreeSwitchResId(getContext(), WeatherContext.getConfiguration());
        // Only an agreement value of exactly 1 picks the agree label resource; any other value,
        // including 0, picks the disagree label.
        return 1 != viewModel.getPrivacyPolicyAgreement() ? disagreeSwitch : agreeSwitch;
    }

    /**
     * Blocks the calling thread until the setting's Rx value arrives, then casts it to Integer; a
     * value of another type makes the cast fail.
     */
    public int getAutoRefreshPeriod() {
        return WXUSetting.get().getRxValue("AUTO_REFRESH_TIME")
                .cast(Integer.class)
                .blockingGet();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the preference not to store the new value.
        if (newValue == null) {
            SLog.e(LOG_TAG, "item value could not be null");
            return false;
        }

        switch (preference.getKey()) {
            case PreferenceKey.GEAR_UNIT:
                // List values arrive as strings, so a non-numeric value would throw
                // NumberFormatException here.
                int scale = Integer.parseInt((String)newValue);
                // Selected index 0 is written as scale 1, and anything else as 0, which mirrors
                // loadTempScale.
                viewModel.changeTempScale().setValue(0 == scale ? 1 : 0);
                break;

            case PreferenceKey.GEAR_AUTO_REFRESH:
                int newAutoRefreshPeriod = Integer.parseInt((String)newValue);
                // The old value is read only for the log line; the new value goes through the view
                // model's change setter.
                int oldAutoRefreshPeriod = viewModel.getAutoRefreshPeriod();
                SLog.d(LOG_TAG, "autoRefreshPeriod changed:" + oldAutoRefreshPeriod + " > " + newAutoRefreshPeriod);
                viewModel.changeAutoRefreshPeriod().setValue(newAutoRefreshPeriod);

                break;
            // A change on the current-location entry launches the public USE_CURRENT_LOCATION
            // action with internal-from 516 and external-from 264. A click on it goes through the
            // activity's command instead.
            case PreferenceKey.GEAR_USE_CURRENT_LOCATION:
                WXDeepLink config = new WXDeepLinkImpl.Builder()
                        .setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .setInternalFrom(516)
                        .setExternalFrom(264)
                        .build();
                WXDeepLinkMediator deepLinkMediator = WeatherContext.getDeepLinkMediator();
                if (deepLinkMediator != null) {
                    deepLinkMediator.launch(getActivity(),
                            config.getIntent("com.samsung.android.weather.intent.action.USE_CURRENT_LOCATION"));
                }
                break;

            // An unknown key returns false, so the preference keeps its old value.
            default:
                SLog.e(LOG_TAG, "there is no handle keys : " + preference.getKey());
                return false;
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Clicks are not handled here: each command call is observed by the host activity, which
        // performs the navigation.
        switch(preference.getKey()) {
            case PreferenceKey.GEAR_USE_CURRENT_LOCATION:
                viewModel.getUseCurrentLocationCommand().call();
                break;
            case PreferenceKey.GEAR_GO_TO_LOCATIONS:
                viewModel.getLocationsCommand().call();
                break;
            case PreferenceKey.GEAR_GO_TO_SETTINS:
                viewModel.getSettingsCommand().call();
                break;
            // Returning false leaves unknown keys to the preference's default click handling.
            default:
                SLog.e(LOG_TAG, "there is no handle keys : " + preference.getKey());
                return false;
        }
        return true;

    }


    /**
     * Clears both listener types on every known key, so the preferences stop calling into this
     * destroyed fragment.
     */
    private void removeAllPreferenceListener() {
        removePreferenceListener(findPreference(PreferenceKey.GEAR_UNIT));
        removePreferenceListener(findPreference(PreferenceKey.GEAR_AUTO_REFRESH));
        removePreferenceListener(findPreference(PreferenceKey.GEAR_USE_CURRENT_LOCATION));
        removePreferenceListener(findPreference(PreferenceKey.GEAR_GO_TO_LOCATIONS));
        removePreferenceListener(findPreference(PreferenceKey.GEAR_GO_TO_SETTINS));
    }

    /**
     * A null preference, meaning its key is absent from the XML, is skipped, and each listener is
     * cleared only when one is set.
     */
    private void removePreferenceListener(Preference preference) {
        if ((preference != null) && (preference.getOnPreferenceChangeListener() != null)) {
            preference.setOnPreferenceChangeListener(null);
        }

        if ((preference != null) && (preference.getOnPreferenceClickListener() != null)) {
            preference.setOnPreferenceClickListener(null);
        }
    }
}
