/*
 * Asks the platform LocationManager for a single update from the network provider and then from
 * GPS, each only if enabled, and arms the base-class timer as a deadline. Results go straight to
 * mListener on the main looper, and removeUpdates cancels both the timer and the platform
 * requests.
 */
package com.samsung.android.weather.service.location.requester;

import android.content.Context;
import android.location.LocationManager;

import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.service.location.IWeatherLocationListener;
import com.samsung.android.weather.service.location.LocationConstants;

class ProviderRequester extends LocationRequester {

	protected ProviderRequester(Context cxt) {
		super(cxt);

		SLog.d("WeatherLocation", "* Provider");
	}

	public void requestLocationUpdates(Context cxt, IWeatherLocationListener listener){
		super.requestLocationUpdates(cxt, listener);

		if(locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			SLog.d("WeatherLocation", "requestLocationUpdates : LocationManager.NETWORK_PROVIDER");

			// Network gets the 15 s deadline; currentProvider is the value onTimerExpired
			// receives.
			currentProvider = LocationManager.NETWORK_PROVIDER;
			stopTimer();
			locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mListener, mContext.getMainLooper());
			startTimer(LocationConstants.LOW_COST_TIMER);
		}else{
			SLog.d("WeatherLocation", "requestLocationUpdates : NLP is unavailable" );
		}

		//reset timer
		if(locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			SLog.d("WeatherLocation", "requestLocationUpdates : LocationManager.GPS_PROVIDER");

			// When GPS is also enabled, the network timer is replaced by a 40 s one and
			// currentProvider becomes gps; both single requests stay pending, and the first answer
			// reaches mListener.
			currentProvider = LocationManager.GPS_PROVIDER;
			stopTimer();
			locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mListener, mContext.getMainLooper());
			startTimer(LocationConstants.HIGH_COST_TIMER);
		}else{
			// If neither provider is enabled, no request or timer starts, so mListener is never
			// called for this request.
			SLog.d("WeatherLocation", "requestLocationUpdates : GPS is unavailable" );
		}
	}

	public void removeUpdates(){
		stopTimer();
		// Platform updates are removed while mListener is still set; super.removeUpdates clears it
		// afterwards.
		if(locationManager != null)locationManager.removeUpdates(mListener);
		super.removeUpdates();
	}

	public TYPE getType(){
		return TYPE.REQUEST_PROVIDER;
	}


}
