/*
 * Hosts the weather settings screen. onCreate picks one of two settings fragments from the gear
 * mode and the OOS check, sets up the toolbar, and sets orientation or fullscreen from the launch
 * intent extras. It also registers a broadcast receiver that finishes the activity on a
 * gear-disconnect action. A binder callback filtered to SETTING responses passes successes to the
 * full settings fragment on the UI thread, while errors are only logged. The callback is
 * registered in onServiceConnected and unregistered in onDestroy, together with the receiver.
 */
package com.samsung.accessory.saweather.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.SAWeatherApp;
import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.resource.activity.WeatherAppCompatActivity;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;
import com.samsung.android.weather.serviceinterface.aidl.WeatherCallbackFilter;

public class WeatherSettingsActivity extends WeatherAppCompatActivity {
    private static final String LOG_TAG = "SETTING";

    private WeatherSettingsFragment mSettingsFragment;
    private WeatherSimpleSettingsFragment mSimpleSettingsFragment;

    /**
     * Binder callback methods run on a binder thread when called remotely, so each result is
     * reposted with runOnUiThread before any fragment is touched.
     */
    IWeatherCallback.Stub mCallback = new IWeatherCallback.Stub() {
        // Declares that this callback asks only for SETTING-type responses.
        @Override public WeatherCallbackFilter getFilter() throws RemoteException {
            WeatherCallbackFilter filter = new WeatherCallbackFilter();
            filter.addType(WeatherDataServiceConstant.TYPE.SETTING);
            return filter;
        }

        @Override public void onResponse(final Bundle data) throws RemoteException {
            // Drops responses that arrive once finishing has begun or the activity is destroyed,
            // so no UI work is posted to a dead activity.
            if ( !isFinishing() && !isDestroyed() )
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        receiveSuccessResponse(data);
                    }
                });
            else
                SLog.d(LOG_TAG, "onResponse] activity has been destoryed");
        }

        @Override public void onError(final String id, final Bundle data) throws RemoteException {
            if ( !isFinishing() && !isDestroyed() )
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        receiveErrorResponse(id, data);
                    }
                });
            else
                SLog.d(LOG_TAG, "onErrorResponse] activity has been destoryed");
        }
    };

    private void receiveSuccessResponse(Bundle data) {
        // Checked again on the UI thread because the activity can start finishing between the post
        // and the run.
        if ( !isFinishing() && !isDestroyed() ) {
            // Null when onCreate chose the simple fragment, so in simple mode success responses
            // are ignored.
            if ( mSettingsFragment != null )
                mSettingsFragment.receiveSuccessResponse(data);
        } else
            SLog.d(LOG_TAG, "receiveSuccessResponse] activity has been destoryed");
    }

    /**
     * Only logs the response type; the id argument is unused and nothing reaches either fragment.
     */
    private void receiveErrorResponse(String id, Bundle data) {
        RetrieverData response = new RetrieverData(data);
        final int type = response.getType();

        SLog.d(LOG_TAG, "receiveErrorResponse] type=" + type);
    }

    @Override
    protected void onServiceConnected(boolean resultCode) {
        // Pairs with the unregister in onDestroy; until this runs, the callback receives nothing.
        mFP.registerCallback(mCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // App init runs before super.onCreate, so it is in place before the base class's onCreate
        // code runs.
        SAWeatherApp.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        // onDestroy always unregisters this receiver, so it is registered before any other setup
        // step.
        registerFinishReceiver();
        setContentView(R.layout.settings_activity);
        SLog.d(LOG_TAG,"onCreate");
        setupActionBar(getResources().getConfiguration().orientation);

        int gearMode = SAWeatherApp.getWeatherWidgetGearMode(this);
        SLog.d(LOG_TAG,"onCreate : gearMode = " + gearMode);
        // Example: gearMode 1 with checkOOSInternal false shows the simple fragment; gearMode 0,
        // or any mode when checkOOSInternal returns true, shows the full fragment.
        if (gearMode >= 1
                && !SAWeatherApp.checkOOSInternal(this)) {
            SLog.d(LOG_TAG,"onCreate : 1");
            // Exactly one of the two fragment fields is non-null, and receiveSuccessResponse
            // relies on this to route data.
            mSettingsFragment = null;
            mSimpleSettingsFragment = new WeatherSimpleSettingsFragment();
            // commitAllowingStateLoss lets the replace go through even after state was saved, at
            // the risk of losing it on restore.
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, mSimpleSettingsFragment)
                    .commitAllowingStateLoss();
        } else {
            SLog.d(LOG_TAG, "onCreate : 2");
            mSimpleSettingsFragment = null;
            mSettingsFragment = new WeatherSettingsFragment();
            // Only the full fragment is given mFP and mCP; the simple one gets neither.
            mSettingsFragment.setWeatherDataService(mFP, mCP);
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, mSettingsFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Sets up the toolbar as the support action bar.
     */
    private void setupActionBar(int orientation) {
        Intent i = getIntent();
        getIntent().getStringExtra("SETTING_MODE");
        String packageName = i.getStringExtra("PACKAGE");
        boolean globalSetting = i.getBooleanExtra("from_settings", false);
        SLog.d(LOG_TAG, "setupActionBar] settingvalue: " + packageName + ", globalSetting: " + globalSetting);
        // With no PACKAGE extra and from_settings false, orientation is locked to portrait unless
        // the support_rotation resource allows rotation; otherwise fullscreen follows the current
        // orientation.
        if(packageName == null && !globalSetting) {
            if (!getResources().getBoolean(R.bool.support_rotation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            showFullScreenOnEntering(orientation);
        }
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.weather);
        toolbar.setBackgroundColor(getResources().getColor(R.color.wp_col_night_background));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation click goes through onBackPressed, while the home menu item in
        // onOptionsItemSelected calls finish directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CollapsingToolbarLayout appBar = findViewById(R.id.collapsing_app_bar);
        // Layouts without a collapsing app bar are allowed; its title and background are set only
        // when it is present.
        if (appBar != null) {
            appBar.setTitle(getTitle());
            appBar.setBackgroundColor(getResources().getColor(R.color.wp_col_night_background));
        }
    }

    /**
     * Portrait clears fullscreen and landscape sets it; any other orientation value leaves the
     * window flags unchanged.
     */
    private void showFullScreenOnEntering(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    @Override
    protected void onDestroy() {
        SLog.d( "", "onDestroy");
        // Skipped when mFP is null so destroy still completes; the receiver is then unregistered
        // in every case.
        if(mFP != null){
            mFP.unregisterCallback(mCallback);
        }
        unregisterFinishReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is discarded: only the home item returns true, and every other
        // item returns false.
        super.onOptionsItemSelected(item);
        switch ( item.getItemId() ) {
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Finishes the activity on any intent matching its filter, which holds only the internal
     * gear-disconnected action.
     */
    BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "onReceive]mFinishReceiver" + intent.getAction());
            finish();
        }
    };

    private void registerFinishReceiver() {
        Log.d(LOG_TAG, "registerFinishReceiver]");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.weather.intent.action.GEAR_DEVICE_DISCONNECTED_INTERNAL");
        // Registered on the activity itself, so it lives until unregisterFinishReceiver runs in
        // onDestroy.
        registerReceiver(mFinishReceiver, filter);
    }
    private void unregisterFinishReceiver() {
        Log.d(LOG_TAG, "unregisterFinishReceiver]");
        // Must match the registration in onCreate, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(mFinishReceiver);
    }

}
