/*
 * Shows the help screen. It inflates the help layout through data binding, installs its toolbar as
 * the action bar with an up arrow, and picks one of three favorite-location descriptions depending
 * on device features. Both onGlobalLayoutChanged and onConfigurationChanged recompute one flexible
 * spacing value and apply it to the container padding and both side spacer widths. Those callbacks
 * dereference mBinder, so they depend on onCreate having already set it.
 */
package com.samsung.android.weather.app.common.help;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.databinding.DataBindingUtil;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.databinding.WxHelpActivityBinding;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.content.WeatherContext;

public class WXHelpActivity extends WXCompatActivity {

    /**
     * Null until onCreate sets the content view.
     */
    WxHelpActivityBinding mBinder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinder = DataBindingUtil.setContentView(this, R.layout.wx_help_activity);
        // Must follow setContentView, since the toolbar comes from the binding.
        initActionBar(mBinder);
        initView(mBinder);
    }

    private void initActionBar(WxHelpActivityBinding wxHelpActivityBinding) {
        setSupportActionBar(wxHelpActivityBinding.toolbar);
        // The action bar can still be absent, so the up arrow is enabled only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView(WxHelpActivityBinding binding) {
        // The lite-device check wins first and gives the text without AOD and calendar. Otherwise
        // AOD support decides between the full message and the one without AOD.
        binding.helpFavoriteLocationDescription.setText(WXSystemFeature.isSepLiteDevice(binding.getRoot().getContext())
                ? R.string.help_favorite_location_without_aod_and_calendar_msg
                : WeatherContext.getConfiguration().isSupportAOD()
                ? R.string.help_favorite_location_msg
                : R.string.help_favorite_location_without_aod_msg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen, and the item is still passed to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onGlobalLayoutChanged(int left, int right) {
        // The left and right arguments are not used, because the spacing comes from
        // getFlexibleSpacing. The same value sets the container padding and both spacer widths.
        int flexibleSpacing = getFlexibleSpacing();
        setFlexiblePadding(mBinder.helpContainer, flexibleSpacing);
        setFlexibleWidth(mBinder.helpFlexibleLeft, flexibleSpacing);
        setFlexibleWidth(mBinder.helpFlexibleRight, flexibleSpacing);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SLog.d("", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        int flexibleSpacing = getFlexibleSpacing();
        setFlexiblePadding(mBinder.helpContainer, flexibleSpacing);
        setFlexibleWidth(mBinder.helpFlexibleLeft, flexibleSpacing);
        setFlexibleWidth(mBinder.helpFlexibleRight, flexibleSpacing);
        // Spacing and status bar state are reapplied after super handles the new configuration.
        setStatusBarState();
    }
}
