/*
 * Singleton that starts a one-shot location request through the requester chosen by
 * LocationRequesterFactory and relays each outcome to LocationListener instances registered
 * through the broadcastable base class. requestLocationUpdates checks the location permission and
 * the device location state, records a start time, then hands the inner locationListener to the
 * requester. Callbacks that end the request (a location, a disabled or out-of-service provider, or
 * an expired timer) first call clean to stop the requester and then broadcast; a null location
 * means the request ended without a result. The recorded start time is used to log and locally
 * broadcast how long the result took.
 */
package com.samsung.android.weather.service.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.utils.AbsBroadcastable;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.service.location.requester.LocationRequester;
import com.samsung.android.weather.service.location.requester.LocationRequesterFactory;

import java.util.concurrent.TimeUnit;

public class WeatherLocationManager extends AbsBroadcastable<LocationListener> {

	private static final String LOG_TAG = "WLM_v4";
	private static volatile WeatherLocationManager mInstance;
	private LocationRequester mRequester;
	/**
	 * Wall-clock start of the latest request, set in requestLocationUpdates even when that request
	 * is then rejected; displayLocationLog subtracts it to get the time taken.
	 */
	private long mElapsedTime = 0;


	protected WeatherLocationManager(Context cxt){
		mRequester = LocationRequesterFactory.getInstance(cxt);
	}

	private void displayLocationLog(String from, Location location) {
		if (location==null) return;
		long diff = System.currentTimeMillis() - mElapsedTime;
		float accuracy = location.getAccuracy();

		SLog.d(LOG_TAG, "======== "+ from + " ========= ");
		SLog.d(LOG_TAG, "   * provider : " + location.getProvider());
		SLog.d(LOG_TAG, "   * time : " + location.getTime());
		SLog.d(LOG_TAG, "   * real nano time : " + location.getElapsedRealtimeNanos());
		SLog.d(LOG_TAG, "   * taken time (ms) : " + diff);
		// Engineering builds log the whole Location string; other builds log only its accuracy.
		if(Build.TYPE.equals("eng")) {
			SLog.d(LOG_TAG, "   * desc : " + location.toString());
		} else {
			SLog.d(LOG_TAG, "   * accuracy : " + accuracy);
		}

		Intent intent = new Intent("com.sec.android.widgetapp.ap.accuweatherdaemon.action.SEND_TAKEN_TIME_FOR_GET_LOCATION");
		// Milliseconds are truncated to whole seconds, so a 15,900 ms wait is sent as 15.
		intent.putExtra("taken time", (int)TimeUnit.MILLISECONDS.toSeconds(diff));
		intent.putExtra("accuracy", accuracy);
		intent.setPackage(WeatherSDKCommon.getConfig().getServicePackage());
		// Sent through LocalBroadcastManager, so only receivers registered in this process see it.
		LocalBroadcastManager.getInstance(mRequester.getContext()).sendBroadcast(intent);
	}

	/**
	 * Double-checked locking on the volatile field; only the context of the first call reaches the
	 * requester, and later contexts are ignored here.
	 */
	public static WeatherLocationManager getInstance(Context cxt){
		if(mInstance == null){
			synchronized (WeatherLocationManager.class){
				if(mInstance == null){
					mInstance = new WeatherLocationManager(cxt);
				}
			}
		}

		return mInstance;
	}

	public boolean requestLocationUpdates(Context cxt){
		SLog.d(LOG_TAG, " * location request : "+ mRequester.getType());
		mElapsedTime = System.currentTimeMillis();

		// Runtime permission checks apply only above API 22; on older versions this step is
		// skipped.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && PackageManager.PERMISSION_DENIED == cxt.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)){
			SLog.e(LOG_TAG, " * location permission not granted");
			return false;
		}

		int locationAvailable = DeviceUtil.getLocationCheck(cxt);
		// Either of these two DeviceUtil result codes rejects the request with false; any other
		// value proceeds.
		if(3001 == locationAvailable
			|| 3003 == locationAvailable){
			SLog.e(LOG_TAG, " * unabilable location service");
			return false;
		}

		mRequester.requestLocationUpdates(cxt, locationListener);
		return true;
	}

	protected void broadcastLocationChange(Location loc){
		try {
			// An exception from any listener is caught and logged, ending delivery of this event
			// to the remaining listeners.
			beginBroadcast();
			for (LocationListener listener : getActives()) {
				listener.onLocationChanged(loc);
			}
			finishBroadcast();
		}catch (Exception e){
			SLog.e(LOG_TAG, "" + e.getLocalizedMessage());
		}
	}

	protected void broadcastStatusChange(String provider, int status, Bundle extras){
		try {
			beginBroadcast();
			for (LocationListener listener : getActives()) {
				listener.onStatusChanged(provider, status, extras);
			}
			finishBroadcast();
		}catch (Exception e){
			SLog.e(LOG_TAG, "" + e.getLocalizedMessage());
		}
	}

	protected void broadcastProviderDisabled(String provider){
		try {
			beginBroadcast();
			for (LocationListener listener : getActives()) {
				listener.onProviderDisabled(provider);
			}
			finishBroadcast();
		}catch (Exception e){
			SLog.e(LOG_TAG, "" + e.getLocalizedMessage());
		}
	}

	protected void broadcastProviderEnabled(String provider){
		try {
			beginBroadcast();
			for (LocationListener listener : getActives()) {
				listener.onProviderEnabled(provider);
			}
			finishBroadcast();
		}catch (Exception e){
			SLog.e(LOG_TAG, "" + e.getLocalizedMessage());
		}
	}

	/**
	 * Stops only the requester; listeners registered with this manager stay registered.
	 */
	public void clean(){
		SLog.d(LOG_TAG, "clean");
		disableLocationUpdates();
	}

	public void disableLocationUpdates(){

		mRequester.removeUpdates();
	}

	/**
	 * The one callback handed to the requester; it turns requester events into broadcasts to the
	 * registered listeners.
	 */
	protected IWeatherLocationListener locationListener = new IWeatherLocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			displayLocationLog(" * location listerner :: onLocationChanged", location);

			// Cleaning first stops the requester's timer and updates and clears its listener, so
			// the request is shut down before listeners are told.
			clean();
			broadcastLocationChange(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			SLog.d(LOG_TAG, " * location listerner::onStatusChanged p : " + provider + " s : " + status);

			// OUT_OF_SERVICE is handled like a disabled provider: the request ends and listeners
			// get a null location.
			if(status == LocationProvider.OUT_OF_SERVICE){
				onProviderDisabled(provider);
			}else{
				broadcastStatusChange(provider, status, extras);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			SLog.d(LOG_TAG, " * location listerner::onProviderEnabled : " + provider);
			broadcastProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			SLog.d(LOG_TAG, " * location listerner :: onProviderDisabled : " + provider);

			clean();
			// A null location tells listeners the request ended without a result.
			broadcastLocationChange(null);
		}

		@Override
		public void onTimerExpired(String provider) {
			SLog.d(LOG_TAG, " * location listerner::onTimerExpired : " + mRequester.getType());
			clean();
			// The requester reports expiry only when no last-known location passed its limits, so
			// this is broadcast as a null location.
			broadcastLocationChange(null);

		}

		// Ignored: nothing is cleaned and nothing is broadcast.
		@Override
		public void onPendingTimerExpired(String provider) {
		}

	};




}
