/*
 * Requests one location through SemLocationManager, choosing the call form by the platform's SEM
 * version, and arms the base-class 40 s timer as a deadline. Up to version 2403, the result
 * arrives as a broadcast to a receiver registered at request time and is matched by a fixed id and
 * a fresh random token. Later versions receive it on mSemLocationListener. Either path forwards
 * the location to the stored IWeatherLocationListener. removeUpdates undoes whichever path the
 * same version test selected, then stops the timer and clears the listener.
 */
package com.samsung.android.weather.service.location.requester;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Location;
import android.os.Build;

import com.samsung.android.location.SemLocationListener;
import com.samsung.android.location.SemLocationManager;
import com.samsung.android.weather.common.base.sep.Sep;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.service.location.IWeatherLocationListener;
import com.samsung.android.weather.service.location.LocationConstants;

import java.util.UUID;

class SLocationRequester extends LocationRequester {
	/**
	 * Hides the base-class field; the inherited timer fallback still reads the platform manager
	 * set by the base constructor.
	 */
	private SemLocationManager locationManager;
	private int SLOCATION_ID = 14745;
	private String SLOCATION_ACTION = "com.sec.android.daemonapp.slocation.response";
	private static final String SLOCATION_TOKEN = "token";
	/**
	 * Token of the latest broadcast-path request; each request replaces it, so replies carrying an
	 * earlier token are dropped.
	 */
	private volatile String mRequestToken;

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(SLOCATION_ACTION)) {

				int id = intent.getIntExtra("id", -1);
				String token = intent.getStringExtra(SLOCATION_TOKEN);
				String expected = mRequestToken;
				// A reply is accepted only when both the fixed id and the current token match.
				if(SLOCATION_ID == id && token != null && token.equals(expected)) {
					// A missing location is still forwarded as null, which ends the request
					// without a result.
					Location loc = (Location)(intent.getExtras().get("currentlocation"));
					if(loc == null)	SLog.d("WeatherLocation"," * Invalid Location :: SLocation");
					if(mListener != null)
						mListener.onLocationChanged(loc);
				}
			}
		}
	};

	protected SLocationRequester(Context cxt) {
		super(cxt);
		SLog.d("WeatherLocation", " * SLocation");

		locationManager = (SemLocationManager) cxt.getSystemService("sec_location");
	}

	@Override
	public void requestLocationUpdates(Context cxt, IWeatherLocationListener listener) {
		super.requestLocationUpdates(cxt, listener);
		// The listener was already stored by super; a null argument returns here before any
		// request or timer starts.
		if(cxt == null || listener == null){
			SLog.e("", (cxt == null ? " * null context" : " * null listener"));
			return;
		}

		// Cancels a previous deadline before the new request.
		stopTimer();
		if(DeviceUtil.isSLocationSupport(cxt)) {
			// Version 2403 or lower uses the broadcast path; versions up to 2502 use the listener
			// path with a 500 m radius; newer versions pass radius 0. All use the 40,000 ms
			// timeout.
			if(Sep.Build.getSemInt() <= 2403) {
				requestSingleUpdate(cxt);
			} else if(Sep.Build.getSemInt() <= 2502) {
				requestSingleUpdate(LocationConstants.MAX_DISTANCE, (int)LocationConstants.HIGH_COST_TIMER, mSemLocationListener);
			} else {
				requestSingleUpdate(0, (int)LocationConstants.HIGH_COST_TIMER, mSemLocationListener);
			}
		}

		// Started even when SLocation is not supported, so the last-known fallback still answers
		// after 40 s.
		startTimer(LocationConstants.HIGH_COST_TIMER);
	}

	private void requestSingleUpdate(Context cxt) {
		Intent intent = new Intent(SLOCATION_ACTION);
		intent.setPackage(cxt.getPackageName());
		intent.putExtra("id", SLOCATION_ID);
		mRequestToken = UUID.randomUUID().toString();
		intent.putExtra(SLOCATION_TOKEN, mRequestToken);
		// The fixed request code and FLAG_UPDATE_CURRENT make repeated calls reuse one
		// PendingIntent, with its extras, including the token, replaced.
		PendingIntent pi = PendingIntent.getBroadcast(cxt, SLOCATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Registered on every broadcast-path request; removeSingleUpdate unregisters it.
		cxt.registerReceiver(mReceiver, new IntentFilter(SLOCATION_ACTION));
		locationManager.requestSingleLocation(LocationConstants.MAX_DISTANCE, (int)LocationConstants.HIGH_COST_TIMER, false, pi);
	}

	private void requestSingleUpdate(int radius, int timeout, SemLocationListener listener) {
		locationManager.requestSingleLocation(radius, timeout, false, listener);
	}

	private void removeSingleUpdate() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is logged and ignored.
		try {
			mContext.unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			SLog.e("", "" + e.getLocalizedMessage());
		}
	}

	private void removeSignleLocationUpdate() {
		locationManager.removeLocationUpdates(mSemLocationListener);
	}

	@Override
	public void removeUpdates() {
		// Uses the same version split as the request, so the path undone matches the path used.
		if (DeviceUtil.isSLocationSupport(mContext)) {
			if(Sep.Build.getSemInt() <= 2403) {
				removeSingleUpdate();
			} else {
				removeSignleLocationUpdate();
			}
		}
		stopTimer();
		super.removeUpdates();
	}

	@Override
	public TYPE getType() {
		return TYPE.REQUEST_SLOCATION;
	}

	SemLocationListener mSemLocationListener = new SemLocationListener() {
		@Override
		public void onLocationChanged(Location location, Address address) {
			if(mListener != null)
				mListener.onLocationChanged(location);
		}

		// Batched locations are ignored.
		@Override
		public void onLocationAvailable(Location[] locations) {
		}
	};
}
