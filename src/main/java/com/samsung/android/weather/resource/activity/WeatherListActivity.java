/*
 * ListActivity base with the shared weather set-up. onCreate puts the DBRetriever and
 * InternalNetworkRetriever singletons in mCP and mFP, then calls the connection callback itself
 * with nulls. A subclass's onServiceConnected(false) therefore runs synchronously inside onCreate
 * after both fields are set. onDestroy calls onServiceDisConnected when mFP is non-null.
 */
package com.samsung.android.weather.resource.activity;

import android.app.ListActivity;
import android.content.ComponentName;
import android.os.Bundle;

import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.service.provider.util.ExternalNetworkRetriever;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherDataService;

public class WeatherListActivity extends ListActivity {
    protected InternalNetworkRetriever mFP = null;
    protected DBRetriever mCP = null;

    /**
     * Ignores its arguments and forwards to the hooks; connect always passes false.
     */
    protected ExternalNetworkRetriever.IWeatherServiceConnection mConn = new ExternalNetworkRetriever.IWeatherServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            WeatherListActivity.this.onServiceDisConnected();
        }

        @Override
        public void onServiceConnected(ComponentName name, IWeatherDataService service) {
            WeatherListActivity.this.onServiceConnected(false);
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mFP is null until onCreate assigns it, so the disconnect hook runs only after that point
        // was reached.
        if (mFP != null) {
            mConn.onServiceDisconnected(null);
        }
    }
}
