/*
 * FragmentActivity base giving fragment-hosting screens the same set-up as the other weather
 * activities. onCreate stores the DBRetriever and InternalNetworkRetriever singletons in mCP and
 * mFP, then calls the connection callback directly with nulls. The subclass's
 * onServiceConnected(false) therefore runs during onCreate with both fields ready. onDestroy
 * triggers onServiceDisConnected when mFP is set.
 */
package com.samsung.android.weather.resource.activity;

import android.content.ComponentName;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.service.provider.util.ExternalNetworkRetriever;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherDataService;

public class WeatherFragmentActivity extends FragmentActivity {

    protected InternalNetworkRetriever mFP = null;
    protected DBRetriever mCP;

    /**
     * Ignores the component and service arguments and forwards each event to the matching hook,
     * passing false on connect.
     */
    protected ExternalNetworkRetriever.IWeatherServiceConnection mConn = new ExternalNetworkRetriever.IWeatherServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            WeatherFragmentActivity.this.onServiceDisConnected();
        }

        @Override
        public void onServiceConnected(ComponentName name, IWeatherDataService service) {
            WeatherFragmentActivity.this.onServiceConnected(false);
        }
    };

    protected void onServiceConnected(boolean launchFromComponent) {
    }

    protected void onServiceDisConnected() {
    }

    public WeatherFragmentActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCP = DBRetriever.getInstance(getApplicationContext());
        mFP = InternalNetworkRetriever.getInstance(getApplicationContext());

        // The callback comes after the assignments, so an overriding hook can read mFP and mCP.
        mConn.onServiceConnected(null, null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mFP stays null if onCreate did not reach its assignment; only then is the disconnect
        // hook skipped.
        if (mFP != null) {
            mConn.onServiceDisconnected(null);
        }
    }
}
