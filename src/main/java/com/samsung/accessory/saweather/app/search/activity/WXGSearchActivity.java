/*
 * Specializes the shared city-search screen for this app. It initializes the app in onBegin,
 * attaches a WAGActivityDelegate that lives from onCreate to onDestroy, takes its model from
 * WXGSearchModelFactory, and wires the view model to a direct CL client. After a city is saved,
 * saveDone chooses by the internal-from code: it either opens the locations screen through the
 * deep-link mediator or returns RESULT_OK to the caller.
 */
package com.samsung.accessory.saweather.app.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.accessory.saweather.SAWeatherApp;
import com.samsung.accessory.saweather.app.search.model.WXGSearchModelFactory;
import com.samsung.android.weather.app.search.activity.WXSearchActivity;
import com.samsung.android.weather.app.search.model.WXSearchModel;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;
import com.samsung.android.weather.gear.provider.app.WAGActivityDelegate;
import com.samsung.android.weather.ui.common.app.deeplink.WXDeepLink;
import com.samsung.android.weather.ui.common.app.deeplink.WXDeepLinkMediator;
import com.samsung.android.weather.ui.common.app.deeplink.impl.WXDeepLinkImpl;
import com.samsung.android.weather.ui.common.content.WeatherContext;
import com.samsung.android.weather.ui.common.content.service.client.cl.WXCLDirectClient;

public class WXGSearchActivity extends WXSearchActivity {
    private WAGActivityDelegate mDelegate;

    @Override
    protected void onBegin(){
        super.onBegin();
        SAWeatherApp.init(getApplicationContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is built only after super.onCreate has run; onDestroy releases it.
        mDelegate = new WAGActivityDelegate(this);
        mDelegate.onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before the delegate was created, and clearing
        // the field makes a repeated onDestroy a no-op.
        if (mDelegate != null) {
            mDelegate.onDestroy();
            mDelegate = null;
        }
    }

    @Override
    protected void initModel() {
        // getModel returns whatever this stores in the inherited mModel field.
        mModel = WXGSearchModelFactory.getModel();
    }

    @Override
    public WXSearchModel getModel() {
        return mModel;
    }

    @Override
    protected void initService(WXSearchViewModel viewModel) {
        // The precondition manager and the CL client both use 515, the same internal-from value
        // that saveDone puts on the relaunch intent.
        viewModel.setPreconditionManager(this, 515);
        viewModel.setCLServiceClient(this, new WXCLDirectClient(getApplicationContext()), 515);
    }

    @Override
    protected void saveDone(String cityKey, int internalFrom) {
        // Only a search opened with internal-from 514 goes on to the locations screen; any other
        // value finishes with RESULT_OK.
        if (514 == internalFrom){
            // Example: saving a city key from a 514 launch builds an intent for the internal
            // LOCATIONS action. It carries that key, internal-from 515 and this activity's
            // external-from. CLEAR_TOP with SINGLE_TOP brings an existing locations activity to
            // the top instead of stacking a new one.
            WXDeepLink config = new WXDeepLinkImpl.Builder()
                    .setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .setInternalFrom(515)
                    .setExternalFrom(getExternalFrom())
                    .setKey(cityKey)
                    .build();
            WXDeepLinkMediator deepLinkMediator = WeatherContext.getDeepLinkMediator();
            // With no mediator nothing is launched, and this activity stays open.
            if (deepLinkMediator != null) {
                deepLinkMediator.launch(this, this,
                        config.getIntent("com.samsung.android.weather.gear.intent.action.internal.LOCATIONS"));
            }
        }else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
