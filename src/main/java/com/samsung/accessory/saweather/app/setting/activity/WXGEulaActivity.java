/*
 * Adapts the shared agreement screen (WXACEulaActivity) for this app. It initializes the app in
 * onBegin, holds a WAGActivityDelegate from onCreate to onDestroy, and observes the privacy-policy
 * agreement URI. When that URI changes, onDataChanged reloads the view model entity and rebuilds
 * the fragment's views, so the screen shows the current agreement state.
 */
package com.samsung.accessory.saweather.app.setting.activity;

import android.os.Bundle;

import com.samsung.accessory.saweather.SAWeatherApp;
import com.samsung.android.weather.app.common.precondition.provider.WXGCLConditionProvider;
import com.samsung.android.weather.app.setting.activity.WXACEulaActivity;
import com.samsung.android.weather.gear.provider.app.WAGActivityDelegate;
import com.samsung.android.weather.ui.common.content.service.client.cl.WXCLDirectClient;
import com.samsung.android.weather.ui.common.content.uri.WXContentUri;

public class WXGEulaActivity extends WXACEulaActivity {
    private WAGActivityDelegate mDelegate;

    @Override
    protected void onBegin(){
        super.onBegin();
        SAWeatherApp.init(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDelegate = new WAGActivityDelegate(this);
        mDelegate.onCreate();
        registerDataObserver(WXContentUri.getPrivacyPolicyAgreementUri());
    }

    @Override
    protected void onDataChanged() {
        // The entity is reloaded before initViews so that the views are drawn from the fresh data.
        mViewModel.loadEntity();
        mFragment.initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDelegate != null) {
            mDelegate.onDestroy();
            mDelegate = null;
        }
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        // These run after the base subscribe. The precondition manager and the service client both
        // use 516 as the internal-from code.
        mViewModel.setPreconditionManager(this, new WXGCLConditionProvider(), 516);
        mViewModel.subscribeServiceClient(this, new WXCLDirectClient(getApplicationContext()), 516);
    }
}
