/*
 * Starts or reuses an accessory agent and asks it to look for peers whenever a start intent asks
 * for delivery to the consumer. onStartCommand copies the intent's error flag and daemon type into
 * static fields. It then either calls findPeers on the cached agent or requests one through
 * SAAgentV2, whose callback caches the agent and calls findPeers with the same static values. The
 * agent reference and flags are static, so they outlive one service instance, and sending, timers
 * and closing are handed to SAWeather_ConnectionManager.
 */
package com.samsung.accessory.saweather.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.weather.common.base.utils.SLog;

import org.json.JSONObject;

public class SAWeather_BackService extends Service {
	/**
	 * Agent shared with the static helpers below; null until a callback delivers it, and reset to
	 * null on error, disconnect or release.
	 */
	private static SAWeather_Service mBackendService;
	private boolean mIsBound = false;
	/**
	 * Passed to every findPeers call; set from start intents and reset to false by a null intent.
	 */
	private static boolean isError = false;
	private static String sDaemonType = null;
	/**
	 * Binder received in onServiceConnected and returned by onBind; null until a connection
	 * arrives.
	 */
	private IBinder mBinder = null;

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			SLog.d("", "connected service");
			mBinder = service;
			// Only this service's own LocalBinder yields an agent; any other binder leaves the
			// service unbound.
			if (service instanceof SAWeather_Service.LocalBinder) {
				
				mBackendService = ((SAWeather_Service.LocalBinder) service)
						.getService();
				mBackendService.findPeers(false, isError, sDaemonType);
				mIsBound = true;
			} else {
				SLog.d("", "connect fail");
				mBackendService = null;
				mIsBound = false;
			}

		}

		public void onServiceDisconnected(ComponentName className) {
			SLog.e("", "disconnection service");
			SAWeather_Util.setIsRunningSAP(false);
			mBackendService = null;
		}
	};

	private SAAgentV2.RequestAgentCallback mAgentCallback = new SAAgentV2.RequestAgentCallback() {

		@Override
		public void onAgentAvailable(SAAgentV2 agent) {
			// The cast holds because requestAgent below asks for the SAWeather_Service class by
			// name.
			mBackendService = (SAWeather_Service) agent;
			mIsBound = true;
			SLog.d("", "connected service");
			mBackendService.findPeers(false, isError, sDaemonType);
			mIsBound = true;
		}

		@Override
		public void onError(int errorCode, String message) {
			SLog.d("", "connect fail");
			mBackendService = null;

			SLog.e("", "Agent initialization error: " + errorCode
					+ ". ErrorMsg: " + message);

			switch (errorCode) {
			// Only these four codes clear mIsBound; any other error code leaves its previous
			// value.
			case 2561:
			case 2562:
			case 2563:
			case 2564:
				mIsBound = false;
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate();
		SLog.d("", "create service");
	}

	@Override
	public void onDestroy() {
		// Open sockets are closed before the agent is released and unbound; with no cached agent
		// both steps are skipped, but the running flag is still cleared.
		if (mBackendService != null) {
			SLog.d("", "BackService is not null!!!");
			closeConnection();
			doUnbindService();
		}
		SAWeather_Util.setIsRunningSAP(false);
		SLog.d("", "destroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean isSendToConsumer = false;
		SLog.d("", "onStartCommand");
		// A null intent resets only the error flag; the daemon type keeps its last value, and
		// nothing is sent because isSendToConsumer stays false.
		if (intent == null) {
			isError = false;
		} else {

			if (intent.hasExtra("isError")) {
				isError = intent.getBooleanExtra("isError", false);
			}
			if (intent.hasExtra("sendtoconsumer")) {
				isSendToConsumer = intent.getBooleanExtra("sendtoconsumer",
						false);
			}
			// An absent extra clears the daemon type so the value from an earlier request is not
			// reused.
			if (intent.hasExtra("DaemonType")) {
				sDaemonType = intent.getStringExtra("DaemonType");
				SLog.d("", "DaemonType=" + sDaemonType);
			} else {
				sDaemonType = null;
				SLog.d("", "DaemonType is null");
			}
		}
		// Example: sendtoconsumer=true with no cached agent calls requestAgent, and findPeers runs
		// later in onAgentAvailable; with a cached agent findPeers runs at once; false only clears
		// the running flag.
		if (isSendToConsumer) {
			if (mBackendService == null) {
				SLog.d("", "BackendService is null");
				doBindServiceToProviderService();

			} else {
				SLog.d("", "BackendService is not null");
				mBackendService.findPeers(false, isError, sDaemonType);
			}
		} else {
			SLog.d("", "send to consumer is false");
			SAWeather_Util.setIsRunningSAP(false);
		}
		return START_NOT_STICKY;

	}

	/**
	 * The request is asynchronous and its result arrives in mAgentCallback; only exceptions thrown
	 * synchronously here clear the running flag.
	 */
	void doBindServiceToProviderService() {
		try {
			SLog.d("", "start");
			SAAgentV2.requestAgent(getApplicationContext(),
					SAWeather_Service.class.getName(), mAgentCallback);
		} catch (Exception e) {
			SAWeather_Util.setIsRunningSAP(false);
			SLog.d("", "Exception=" + e.getMessage());
			e.printStackTrace();
		}
	}

	void doUnbindService() {
		SLog.d("", "unbind" + mIsBound);
		// Release and unbind failures are logged and ignored so that mIsBound and the running flag
		// are still reset.
		if (mIsBound) {
			if (mBackendService != null) {
				try {
					mBackendService.releaseAgent();
				} catch (Exception e) {
					SLog.d("", "Error : backend service is already null!");
				}
				mBackendService = null;
			}
			try {
				unbindService(mConnection);
			} catch (Exception e) {
				SLog.d("", "Error : unbind service connection!! ");

			}
			mIsBound = false;
		}
		SAWeather_Util.setIsRunningSAP(false);
	}

	/**
	 * Releases the agent without unbinding or changing mIsBound.
	 */
	static void stopBackendService() {
		if (mBackendService != null) {
			try {
				mBackendService.releaseAgent();
			} catch (Exception e) {
				SLog.d("", "Error : backend service is already null!");
			}
			mBackendService = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public static boolean closeConnection() {
		return SAWeather_ConnectionManager.closeConnection();
	}

	public static void sendToConsumer(JSONObject message) {
		SAWeather_ConnectionManager.sendToConsumer(message);
	}

	public static void cancelTimer() {
		SAWeather_ConnectionManager.cancelTimer();
	}
}
