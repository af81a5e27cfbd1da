/*
 * Base Activity that hands subclasses the DBRetriever and InternalNetworkRetriever singletons in
 * mCP and mFP, plus two hooks, onServiceConnected and onServiceDisConnected, that do nothing here.
 * onCreate fetches both singletons, then calls its own connection callback with null arguments.
 * The connect hook therefore runs synchronously inside onCreate, after both fields are set, with
 * false. onDestroy runs the disconnect hook.
 */
package com.samsung.android.weather.resource.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.weather.common.base.sep.Sep;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.service.provider.util.ExternalNetworkRetriever;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherDataService;

public class WeatherActivity extends Activity {
    protected InternalNetworkRetriever mFP = null;
    protected DBRetriever mCP = null;

    /**
     * Ignores the component and service arguments and only forwards to the hooks, passing false to
     * the connect hook.
     */
    protected ExternalNetworkRetriever.IWeatherServiceConnection mConn = new ExternalNetworkRetriever.IWeatherServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            WeatherActivity.this.onServiceDisConnected();
        }

        @Override
        public void onServiceConnected(ComponentName name, IWeatherDataService service) {
            WeatherActivity.this.onServiceConnected(false);
        }
    };

    protected void onServiceConnected(boolean launchFromComponent) {
    }

    protected void onServiceDisConnected() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCP = DBRetriever.getInstance(getApplicationContext());
        mFP = InternalNetworkRetriever.getInstance(getApplicationContext());

        /* init connect */
        mConn.onServiceConnected(null, null);
    }

    public boolean isActivityResumed() {
        return Sep.Activity.isResumed(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mFP is null until onCreate assigns it, so the disconnect hook is skipped when onCreate
        // never reached that point.
        if (mFP != null) {
            mConn.onServiceDisconnected(null);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 (Android O) orientation requests are dropped; on other versions they pass
        // through.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
