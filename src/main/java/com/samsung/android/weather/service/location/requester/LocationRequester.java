/*
 * Base class for one-shot location requesters, holding the platform LocationManager, the current
 * callback and a fallback timer. Subclasses call requestLocationUpdates here first to store the
 * listener, then start their own request and call startTimer. If the timer fires before removal,
 * it delivers the best acceptable last-known location or reports expiry. removeUpdates and the
 * timer task both lock this object, so a task that runs after removal finds no listener and does
 * nothing.
 */
package com.samsung.android.weather.service.location.requester;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.service.location.IWeatherLocationListener;
import com.samsung.android.weather.service.location.LocationConstants;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class LocationRequester {

	public static enum TYPE{
		REQUEST_NONE,
		REQUEST_PROVIDER,
		REQUEST_CRITERIA,
		REQUEST_FUSED,
		REQUEST_SLOCATION
	};

	protected LocationManager locationManager;
	protected IWeatherLocationListener mListener;
	protected Timer updateTimer;
	protected Context mContext;
	protected String currentProvider = null;

	/**
	 * With a null context, both mContext and locationManager stay null.
	 */
	protected LocationRequester(Context cxt){
		if(cxt == null){
			SLog.e("", " * null context");
			return;
		}
		mContext = cxt;
		locationManager = (LocationManager) cxt.getSystemService(Context.LOCATION_SERVICE);
	}

	protected void stopTimer(){
		if(updateTimer != null){
			updateTimer.cancel();
			updateTimer = null;
		}
	}

	/**
	 * Schedules one run after inMill ms on a new Timer; both subclasses call stopTimer before
	 * this, so only one timer is held.
	 */
	protected void startTimer(long inMill){
		
		updateTimer = new Timer();
		updateTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				synchronized (LocationRequester.this) {
					if(mListener != null){
						// Fallback when the request has not answered in time: a last-known
						// location within 500 m accuracy and 10 minutes of age counts as the
						// result.
						Location bestResult = getLastBestLocation(LocationConstants.MAX_DISTANCE, LocationConstants.MAX_TIME);
						if (bestResult != null){
							mListener.onLocationChanged(bestResult);
						} else {
							mListener.onTimerExpired(currentProvider);
						}

					}
				}
			}
		}, inMill);
	}

	/**
	 * True from startTimer until stopTimer, including after the task has already run, since run
	 * does not clear updateTimer.
	 */
	public boolean isRunning(){

		return (updateTimer != null );
	}

	public String getCurrentProvider(){
		return currentProvider;
	}

	public void setCurrentProvider(String provider){
		currentProvider = provider;
	}

	/**
	 * Stores the callback only; subclasses override this, call it first, and then start the actual
	 * request.
	 */
	public synchronized void requestLocationUpdates(Context cxt, IWeatherLocationListener listener){
		mListener = listener;

	}

	public synchronized void removeUpdates(){
		mListener = null;
	}

	/**
	 * minTime is a maximum age; it is turned into an epoch millisecond cutoff before being
	 * compared with Location.getTime() values.
	 */
	private Location getLastBestLocation(int minDistance, long minTime) {

		SLog.d( "LB" , "minDistance : "+minDistance+" minTime : "+minTime );
		// Converts the 600,000 ms age limit into an epoch cutoff: at now = 1,000,000,000 the
		// cutoff is 999,400,000.
		minTime = System.currentTimeMillis() - minTime;

		Location bestResult = null;
		float bestAccuracy = Float.MAX_VALUE;
		long bestTime = Long.MIN_VALUE;

		List<String> providers = locationManager.getAllProviders();
		if(providers == null || providers.size() == 0 ){
			SLog.d("LB","There is no available providers");
			return null;
		}

		for (String provider : providers){

			Location loc = locationManager.getLastKnownLocation(provider);

			if(loc == null) continue;

			float accuracy = loc.getAccuracy();
			long time = loc.getTime();

			SLog.d( "LB" , "provider : "+provider+ " accuracy : "+accuracy+" time : "+time );

			// Locations newer than the cutoff compete on accuracy; older ones are kept, newest
			// first, only while no newer one has been found.
			if (time > minTime && accuracy < bestAccuracy) {

				bestResult = loc;
				bestAccuracy = accuracy;
				bestTime = time;

			}else if (time < minTime && bestAccuracy == Float.MAX_VALUE && time > bestTime){

				bestResult = loc;
				bestTime = time;
			}
		}

		SLog.d( "LB" , "bestTime : "+bestTime+" minTime : "+minTime+ " bestAccuracy : "+bestAccuracy+" minDistance : "+minDistance );

		// Worked cases with the 500 m limit: a recent location at 120 m is returned; a recent one
		// at 800 m gives null; if only old locations exist, bestTime is below the cutoff and the
		// result is null.
		if (bestTime < minTime || bestAccuracy > minDistance){
			return null;
		}
		else{
			SLog.d( "LB" , "bestResult provider : "+bestResult.getProvider()+" accuracy : "+bestResult.getAccuracy()+" time : "+bestResult.getTime() );
			return bestResult;
		}
	}

	/**
	 * Base value; each subclass returns its own type, which WeatherLocationManager only logs.
	 */
	public TYPE getType(){
		return TYPE.REQUEST_NONE;
	}

	public Context getContext(){
		return mContext;
	}

}
