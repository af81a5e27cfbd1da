/*
 * Walks a caller through a chain of location-consent steps and reports agreement or refusal to an
 * EULAListener. getUserAgreement starts the chain, and each step that passes posts the next step's
 * code to a main-looper Handler, whose dispatchEvent stores it in mState and runs it: EULA dialog,
 * network check, location provider check, then runtime permission. Steps that need the user pause
 * the chain, which resumes from dialog callbacks, the IWeatherCallback response, a location
 * broadcast receiver, onResume or onActivityResult. Agreement or refusal writes the
 * location-service flag in most cases, unregisters the receiver and resets mState to
 * EULA_STATE_NONE.
 */
package com.samsung.android.weather.resource.eula;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetrieverUtil;
import com.samsung.android.weather.resource.broadcast.IntentUtil;
import com.samsung.android.weather.resource.util.ToastUtil;
import com.samsung.android.weather.resource.view.dialog.WeatherDialogInterface;
import com.samsung.android.weather.service.provider.util.ExternalNetworkRetriever;
import com.samsung.android.weather.service.provider.util.RetrieverUtil;
import com.samsung.android.weather.serviceinterface.INetworkRetriver;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherDataService;
import com.samsung.android.weather.serviceinterface.aidl.WeatherCallbackFilter;

import java.util.Timer;
import java.util.TimerTask;

public class EULAManager {

	/**
	 * Step codes, also used as the Handler message what value, so one int drives both
	 * dispatchEvent and cancle; EULA_STATE_NONE means no step is active.
	 */
	public static final int EULA_STATE_NONE = 0;
	public static final int EULA_STATE_PERMISSION = 2;
	public static final int EULA_STATE_NETWORK = 3;
	public static final int EULA_STATE_EULA = 4;
	public static final int EULA_STATE_PROVIDER = 5;
	public static final int EULA_STATE_APP_STANDBY = 6;

	/**
	 * EULA_TYPE_SETUP_WIZARD switches location to high accuracy without a dialog and suppresses
	 * the network toast.
	 */
	public static final int EULA_TYPE_NONE = 0;
	public static final int EULA_TYPE_SETUP_WIZARD = 1;

	private static final String LOG_TAG = EULAManager.class.getSimpleName();

	/**
	 * Last dispatched step, read by onResume and mLocationModeHandler to decide whether a return
	 * from settings restarts the chain.
	 */
	private int mState = EULA_STATE_NONE;

	private EULAListener mListener;

	private Context mContext;

	/**
	 * Kept only so restarts from callbacks pass the same value back into getUserAgreement.
	 */
	private boolean mNeedCheckEULA = true;

	private INetworkRetriver mFP = null;
	private Dialog mLocationDialog = null;
	private Dialog mEULADialog = null;
	private BroadcastReceiver mReceiver = null;
	/**
	 * Calls onUserRefusal if no location broadcast arrives within 6000 ms of registering the
	 * receiver.
	 */
	private Timer mModeChangeTimer = null;

	private int mType = EULA_TYPE_NONE;


	/**
	 * getUIContext supplies the Activity for dialogs; a null Activity stops the EULA step without
	 * calling either result method.
	 */
	public interface EULAListener {
		void onUserAgrrement();

		void onUserRefusal(int state);

		Activity getUIContext();
	}

	/**
	 * Only passed to bind and unbind; connection events are ignored.
	 */
	private ExternalNetworkRetriever.IWeatherServiceConnection mConn = new ExternalNetworkRetriever.IWeatherServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IWeatherDataService service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * Registered during the permission step to receive the permission outcome.
	 */
	private IWeatherCallback.Stub mCallBack = new IWeatherCallback.Stub() {

		@Override
		public WeatherCallbackFilter getFilter() throws RemoteException {
			WeatherCallbackFilter filter = new WeatherCallbackFilter();
			filter.addType(WeatherDataServiceConstant.TYPE.PERMISSION);
			filter.addType(WeatherDataServiceConstant.TYPE.OEMGRANT);
			return filter;
		}

		@Override
		public void onError(String abstractName, Bundle data) throws RemoteException {
			RetrieverData res = new RetrieverData(data);
			// An error for a permission request only stops listening, leaving the chain waiting in
			// the permission step for onResume.
			if (res.getType() == WeatherDataServiceConstant.TYPE.PERMISSION.ordinal()) {
				mFP.unregisterCallback(mCallBack);
			}
		}

		@Override
		public void onResponse(Bundle data) throws RemoteException {
			RetrieverData res = new RetrieverData(data);
			final int type = res.getType();
			if (type == WeatherDataServiceConstant.TYPE.PERMISSION.ordinal() || type == WeatherDataServiceConstant.TYPE.OEMGRANT.ordinal()){
				int per = res.getDataInt("permission", 0);
				SLog.d(LOG_TAG, "onResponse :: " + type + " permission :: " + per);
				// A value of -1 restarts the whole check through getUserAgreement; any other value
				// ends the chain as refusal.
				if (-1 == per) {
					getUserAgreement(mContext, mNeedCheckEULA, mListener);
				} else {
					onUserRefusal();
				}
				// Unregistered after either outcome so a later response cannot run the chain
				// again.
				mFP.unregisterCallback(mCallBack);
			}
		}
	};

	private Handler eventHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Drops events that arrive after destroy cleared the context or retriever.
			if (mContext == null || mFP == null) {
				return;
			}
			dispatchEvent(mContext, msg.what);
		}
	};

	/**
	 * Created without a Looper argument, so it runs on the thread that constructs this manager.
	 */
	private Handler mLocationModeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mContext == null) {
				return;
			}
			int locationSetting = DeviceUtil.getLocationCheck(mContext);
			SLog.d(LOG_TAG, "locationSetting : " + locationSetting);
			// Restarts only if location now reads 3000 and the chain is still in the provider
			// step; otherwise it waits for another broadcast or the expiry timer.
			if ((3000 == locationSetting) && (EULA_STATE_PROVIDER == mState)) {
				getUserAgreement(mContext, mNeedCheckEULA, mListener);
			}
		}
	};

	public EULAManager(Context context) {
		init(context, null);
		mType = EULA_TYPE_NONE;
	}

	public EULAManager(Context context, int type) {
		init(context, null);
		mType = type;
	}

	/**
	 * Uses the given retriever instead of the shared ExternalNetworkRetriever instance.
	 */
	public EULAManager(Context context, int type, INetworkRetriver retriever) {
		init(context, retriever);
		mType = type;
	}

	private void init(Context context, INetworkRetriver retriever) {
		mContext = context;

		if (retriever == null) {
			mFP = ExternalNetworkRetriever.getInstance(context);
		} else {
			mFP = retriever;
		}
		// Only the external retriever is bound here; destroy unbinds it.
		if (mFP instanceof ExternalNetworkRetriever) {
			((ExternalNetworkRetriever)mFP).bind(mConn);
		}
		mModeChangeTimer = new Timer();
	}

	private void onUserRefusal() {
		// The database flag is cleared only for refusal in the permission, network or provider
		// step; refusing the EULA dialog leaves it unchanged.
		if (mState == EULA_STATE_PERMISSION
			|| mState == EULA_STATE_NETWORK
			|| mState == EULA_STATE_PROVIDER) {
			DBRetrieverUtil.updateLocationService(mContext, 0);
		}
		if (mListener != null) {
			// The listener receives the failing step because mState is reset only afterwards.
			mListener.onUserRefusal(mState);
		}
		unregisterLocationManagerReceiver();
		mState = EULA_STATE_NONE;
	}

	private void onUserAgreement() {
		DBRetrieverUtil.updateLocationService(mContext, 1);
		if (mListener != null) {
			mListener.onUserAgrrement();
		}
		unregisterLocationManagerReceiver();
		mState = EULA_STATE_NONE;
	}

	private void dispatchEvent(Context context, int state) {
		// Stored before the step runs so onUserRefusal and onResume see which step is active; a
		// code outside the switch is stored but runs nothing.
		mState = state;
		switch (state) {
			case EULA_STATE_PERMISSION:
				getPermission();
				break;
			case EULA_STATE_NETWORK:
				getNetworkStatus(context);
				break;
			case EULA_STATE_EULA:
				getEULA(context);
				break;
			case EULA_STATE_PROVIDER:
				getLocationProviderStatus(context);
				break;
			case EULA_STATE_APP_STANDBY:
				getLowPowerMode();
				break;
		}
	}

	private boolean getPermission() {
		// Registered before requesting so the response through mCallBack is not missed.
		mFP.registerCallback(mCallBack);
		int result = RetrieverUtil.requestPermission(mContext, new String[] {"android.permission.ACCESS_FINE_LOCATION", "com.samsung.android.permission.CHINA_PERMISSION"});
		// Already granted finishes at once; otherwise the chain waits for mCallBack or onResume.
		if (PackageManager.PERMISSION_GRANTED == result){
			SLog.d(LOG_TAG, "getPermission req : PackageManager.PERMISSION_GRANTED");
			mFP.unregisterCallback(mCallBack);
			onUserAgreement();
		}
		return true;
	}

	private boolean getNetworkStatus(final Context context) {
		int result = DeviceUtil.getLocationCheck(context);
		// 3001 ends the chain as refusal; any other status continues to the provider step.
		if (3001 == result) {
			if(mType == EULA_TYPE_NONE) {
				ToastUtil.makeText(context, R.string.message_network_unavailable);
			}
			onUserRefusal();
			return false;
		}
		sendMessage(EULA_STATE_PROVIDER);
		return true;
	}

	/**
	 * After destroy the handler is null, so step events are only logged and dropped.
	 */
	private void sendMessage(int state) {
		if (eventHandler != null) {
			eventHandler.sendEmptyMessage(state);
		} else {
			SLog.e("", "event handler is destroyed");
		}
	}

	private boolean getLowPowerMode() {
		// Continues to the network step only when the request reports success; otherwise no result
		// is reported.
		if (IntentUtil.requestIgnoreLowPowerMode(mContext, "com.sec.android.daemonapp")) {
			sendMessage(EULA_STATE_NETWORK);
			return true;
		}
		return false;
	}

	private AlertDialog createEULADialog(Activity activity) {
		return EULAUtil.createEULADialog(activity, R.string.agree_txt, R.string.disagree_txt, new WeatherDialogInterface() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// Stored agreement lets later runs of getEULA skip the dialog.
						RetrieverUtil.setAgreeUseLocation(mContext, true);
						sendMessage(EULA_STATE_NETWORK);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						onUserRefusal();
						break;
				}
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				onUserRefusal();
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing the reference lets getEULA show the dialog again.
				mEULADialog = null;
			}
		});
	}

	private boolean getEULA(final Context context) {
		if (!RetrieverUtil.isAgreeUseLocation(context)) {
			// At most one dialog is shown; an existing dialog or a missing listener returns
			// without posting another event.
			if (mEULADialog == null && mListener != null) {
				Activity activity = mListener.getUIContext();
				if (activity == null) {
					return false;
				}
				if(!activity.isFinishing() && !activity.isDestroyed()) {
					mEULADialog = createEULADialog(activity);
					mEULADialog.show();
				}
			}
			return false;
		}
		sendMessage(EULA_STATE_NETWORK);
		return true;
	}

	private void registerLocationManagerReceiver() {
		// Registers once; a second call while a receiver exists neither re-registers nor restarts
		// the timer.
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						if (intent == null || intent.getAction() == null) {
							SLog.d(LOG_TAG, "action : intent = null");
							return;
						}
						// Any location broadcast stops the expiry timer, even if location is still
						// off, so afterwards only the handler's check can continue the chain.
						stopLocationModeExpireTimer();
						String action = intent.getAction();
						SLog.d(LOG_TAG, "action : " + action);
						// Removing the pending message first collapses a burst of broadcasts into
						// one check 300 ms after the last one.
						mLocationModeHandler.removeMessages(0);
						mLocationModeHandler.sendEmptyMessageDelayed(0, 300);
					} catch (Exception e) {
						SLog.e(LOG_TAG, "Error detected ! " + e.getLocalizedMessage());
					}
				}
			};

			IntentFilter intentfilter = new IntentFilter();
			intentfilter.addAction("android.location.MODE_CHANGED");
			intentfilter.addAction("android.location.PROVIDERS_CHANGED");
			if (mContext != null) {
				mContext.registerReceiver(mReceiver, intentfilter);
			}
			startLocationModeExpireTimer();
		}
	}

	private void unregisterLocationManagerReceiver() {
		// An IllegalArgumentException from unregistering is logged, and the finally block still
		// clears the receiver and timer so a later register starts fresh.
		try {
			if (mReceiver != null) {
				mContext.unregisterReceiver(mReceiver);
			}
		} catch (IllegalArgumentException e) {
			SLog.e("", "unregisterLocationManagerReceiver : ", e);
		} finally {
			mReceiver = null;
			stopLocationModeExpireTimer();
		}
	}

	private AlertDialog createLocationStatusChangePopup(Activity activity, final int locationSetting) {
		return EULAUtil.createLocationStatusChangePopup(activity, locationSetting, new WeatherDialogInterface() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// Registered before switching the mode so the resulting broadcast is
						// caught.
						registerLocationManagerReceiver();
						try {
							DeviceUtil.setLocationMode(mContext, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
						} catch (Exception e) {
							e.printStackTrace();
							unregisterLocationManagerReceiver();
							IntentUtil.startLocationSettingActivity(mContext, true);
						}
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						// Declining with status 3008 still continues to the permission step;
						// declining with any other status is a refusal.
						if (locationSetting == 3008) {
							sendMessage(EULA_STATE_PERMISSION);
						} else {
							onUserRefusal();
						}
						break;
				}
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				onUserRefusal();
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				mLocationDialog = null;
			}
		});
	}

	private boolean getLocationProviderStatus(final Context context) {
		int result = DeviceUtil.getLocationCheck(context);
		// Only 3008 and 3003 need a location mode change; other statuses continue to the
		// permission step.
		if (3008 == result || 3003 == result) {
			if (EULA_TYPE_SETUP_WIZARD == mType) {
				// Setup wizard changes the mode without asking and waits for the broadcast or the
				// expiry timer.
				registerLocationManagerReceiver();
				DeviceUtil.setLocationMode(mContext, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
			} else {
				if (mLocationDialog == null && mListener != null) {
					Activity activity = mListener.getUIContext();
					if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
						mLocationDialog = createLocationStatusChangePopup(activity, result);
						mLocationDialog.show();
					}
				}
			}
			return false;
		}
		sendMessage(EULA_STATE_PERMISSION);
		return true;
	}

	public boolean getUserAgreement(Context context, EULAListener listener) {
		return getUserAgreement(context, true, listener);
	}

	/**
	 * Both the entry point and the restart point used by every callback.
	 */
	private boolean getUserAgreement(Context context, boolean checkEULA, EULAListener listener) {
		SLog.d("", "getUserAgreement checkEULA : "+checkEULA + " listener : "+listener);
		mListener = listener;
		mNeedCheckEULA = checkEULA;

		int location = DeviceUtil.getLocationCheck(context);

		int result = RetrieverUtil.checkSelfPermission(mContext, new String[] {"android.permission.ACCESS_FINE_LOCATION", "com.samsung.android.permission.CHINA_PERMISSION"});

		// A denied permission replaces the status with 3010 so the shortcut below cannot be taken.
		if (PackageManager.PERMISSION_DENIED == result){
			SLog.d(LOG_TAG, "Widget Location Permission Denied");
			location = 3010;
		}

		// Example: EULA agreed, status 3000 and permission granted finish immediately; any other
		// combination starts at the EULA step, which passes straight through when already agreed.
		if (RetrieverUtil.isAgreeUseLocation(context) && 3000 == location) {
			onUserAgreement();
		} else {
			sendMessage(EULA_STATE_EULA);
		}

		return true;
	}

	private void startLocationModeExpireTimer() {
		// A new Timer is needed because a cancelled Timer cannot schedule again.
		mModeChangeTimer = new Timer();
		// Give up if the location mode does not change in time
		mModeChangeTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer's own thread, not the main thread.
				SLog.e(LOG_TAG, "Location can not turn on!");
				onUserRefusal();
			}
		}, 6000L);
	}

	private void stopLocationModeExpireTimer() {
		if (mModeChangeTimer != null) {
			mModeChangeTimer.cancel();
			mModeChangeTimer = null;
		}
	}

	public int getState() {
		return mState;
	}

	public void onResume() {
		// Only the provider and permission steps are re-evaluated when the UI resumes.
		if (EULA_STATE_PROVIDER == mState) {
			int locationSetting = DeviceUtil.getLocationCheck(mContext);
			if (EULA_TYPE_SETUP_WIZARD == mType) {
				// Setup wizard treats both 3008 and 3003 as still off; otherwise only 3003 refuses
				// and 3008 restarts the chain.
				if (3008 == locationSetting || 3003 == locationSetting) {
					onUserRefusal();
				} else {
					getUserAgreement(mContext, mNeedCheckEULA, mListener);
				}
			} else {
				if (3003 == locationSetting) {
					onUserRefusal();
				} else {
					getUserAgreement(mContext, mNeedCheckEULA, mListener);
				}
			}
		} else if (EULA_STATE_PERMISSION == mState) {
			int result = RetrieverUtil.checkSelfPermission(mContext, new String[] {"android.permission.ACCESS_FINE_LOCATION", "com.samsung.android.permission.CHINA_PERMISSION"});
			// Still denied after the prompt is a refusal; granted restarts the chain, which can
			// now reach agreement.
			if (PackageManager.PERMISSION_DENIED == result){
				SLog.d(LOG_TAG, "Widget Location Permission Denied");
				onUserRefusal();
			} else {
				getUserAgreement(mContext, mNeedCheckEULA, mListener);
			}
		}
	}

	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		SLog.d(LOG_TAG, "onActivityResult req :" + requestCode + ", rc" + resultCode);
		if (IntentUtil.LOCATION_SETTING_REQUEST_CODE == requestCode) {
			int locationSetting = DeviceUtil.getLocationCheck(context);
			// 3000 or 3008 records location service on and restarts the chain to recheck each
			// step.
			if (3000 == locationSetting
				|| 3008 == locationSetting) {
				DBRetrieverUtil.updateLocationService(context, 1);
				getUserAgreement(context, mNeedCheckEULA, mListener);
			} else {
				onUserRefusal();
			}
		} else if (27002 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				DBRetrieverUtil.updateLocationService(context, 1);
				getUserAgreement(context, mNeedCheckEULA, mListener);
			} else {
				onUserRefusal();
			}
		}
	}

	public void cancle() {
		// Drops queued events for the permission, network, EULA and provider steps; dialogs, the
		// timer and mState are left as they are.
		if (eventHandler != null) {
			eventHandler.removeMessages(EULA_STATE_PERMISSION);
			eventHandler.removeMessages(EULA_STATE_NETWORK);
			eventHandler.removeMessages(EULA_STATE_EULA);
			eventHandler.removeMessages(EULA_STATE_PROVIDER);
		}
	}

	public void destroy() {
		// Unregistering uses mContext, so it runs before mContext is cleared below.
		unregisterLocationManagerReceiver();
		if (mLocationModeHandler != null) {
			mLocationModeHandler.removeMessages(0);
			mLocationModeHandler = null;
		}
		if (eventHandler != null) {
			eventHandler.removeCallbacksAndMessages(null);
			eventHandler = null;
		}
		if (mFP != null) {
			mFP.unregisterCallback(mCallBack);
			if (mFP instanceof ExternalNetworkRetriever) {
				((ExternalNetworkRetriever)mFP).unbind(mConn);
				((ExternalNetworkRetriever)mFP).clean();
			}
			mFP = null;
		}
		stopLocationModeExpireTimer();
		mLocationDialog = null;
		mEULADialog = null;
		mContext = null;
		mListener = null;
	}
}
