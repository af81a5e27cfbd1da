package com.samsung.android.hostmanager.jsoncontroller;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONObject;

public class SettingsJSONReceiver extends JSONReceiver2 {

	private static final String TAG;

	ArrayList<String> sContactNumber = new ArrayList<String>();
	private Location mlocation;
	long nExeTime = 0;

	/**
	 * Applies the indicator state from the "state" field. It then posts message 4045 to the setup
	 * handler with state as 1 or 0, plus the deviceId. A success reply is sent only if every step
	 * runs without throwing. On any exception no reply is sent at all.
	 */
	private void HandleIndicatorResMessage(final JSONObject msg, final String deviceId){
		boolean indicatorToSet = (Boolean)JSONUtil.fromJSON(msg, "state");
		Log.i(TAG,"HandleIndicatorResMessage, result ["+indicatorToSet+"]");
		try {
			ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setNotificationIndicator(indicatorToSet, true);

			Bundle b = new Bundle();
			b.putInt("state", indicatorToSet ? 1 : 0);
			Message msgIndicatorTTS = HMSetupHandler.getInstance().obtainMessage(4045);
			b.putString("deviceId", deviceId);
			msgIndicatorTTS.setData(b);

			msgIndicatorTTS.sendToTarget();

			JSONObject jsobRes = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTI_INDICATION_RES, deviceId , "success" );
			JSONSender.getInstance().sendNotSecureMessage(jsobRes.toString());
		} catch (Exception e) {
			Log.e(TAG,"Exception while setNotificationIndication");
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 when the setting is missing. From API 23 onward the value is read through the
	 * app's own settings provider rather than the platform Settings.System.
	 */
	private int getMotionValue() {
		int value = -1;

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				value = com.samsung.android.hostmanager.provider.Settings.System.getInt( HMApplication.getAppContext(), SystemSettingsFactory.get().MASTER_MOTION());
			} else {
				value = Settings.System.getInt( HMApplication.getAppContext().getContentResolver(), SystemSettingsFactory.get().MASTER_MOTION());
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		return value;
	}

	private void handleHostTTSSettingsReq(String deviceID)
	{
		Log.i(TAG, "handleHostTTSSettingsReq Request!!");

		Bundle b = new Bundle();
		b.putString("deviceid", deviceID);
		Intent extras = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_TTS");
		extras.putExtras(b);
		BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), extras);
		sendJsonResponseShowTTSSettings(deviceID, "success");

	}



	public static String num;

	private void handleHostShowOnReq(JSONObject msg, String  deviceId)
	{
		Log.i(TAG, "handleHostShowOnReq Request!!");
		JSONUtil.HMMessage messageType = JSONUtil.HMMessage.MGR_SHOW_ON_DEVICE_REQ;
		String strData = (String)JSONUtil.fromJSON(msg, "data");

		Intent extras = null;
		// Repeat requests arriving within 500 ms of the previous one are answered "success"
		// without launching anything. The timestamp is refreshed even on a blocked call, so a
		// steady burst spaced under 500 ms apart stays blocked.
		if ( ( ( System.currentTimeMillis() - nExeTime ) < 500 ) ) {
			Log.i ( TAG, "handleHostShowOnReq blocked doulbe execution:" + strData );
			Log.i ( TAG, "System.currentTimeMillis() - nExeTime = " + ( System.currentTimeMillis() - nExeTime ) );
			nExeTime = System.currentTimeMillis();
			sendJsonResponseShowOnDevice ( deviceId, strData, "success", 0 );
			return;
		}

		nExeTime = System.currentTimeMillis();

		// In ultra power saving mode nothing is launched, but the wearable still gets a "success"
		// reply so it does not wait for a response.
		if ( CommonUtils.isUltraPowerSavingMode() ) {
			Log.i ( TAG, "handleHostShowOnReq UPS mode." );
			sendJsonResponseShowOnDevice ( deviceId, strData, "success", 0 );
			return;
		}

		// Every case that does not build its own intent reuses this ACTION_LAUNCH_TTS intent and
		// differs only in the "dest" extra. The "tts_setting" case sends no "dest" at all.
		Bundle b = new Bundle();
		extras = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_TTS");

		switch(strData)
		{
			case "callrejection_setting":
			{
				Log.i(TAG, "handleHostSettingsReq  call rejection Request!!");
				b.putString("deviceid", deviceId);
				b.putString("dest", "callrejection");
				extras.putExtras(b);
			}
			break;

			case "tts_setting":
			{
				Log.i(TAG, "handleHostTTSSettingsReq Request!!");

				b.putString("deviceid", deviceId);
				extras.putExtras(b);
			}
			break;

			case "texttemplate_setting":
			{
				Log.i(TAG, "handleHostSettingsReq text template Request!!");
				b.putString("deviceid", deviceId);
				b.putString("dest", "texttempate");
				extras.putExtras(b);
			}
			break;

			case "updategm_setting":
			{
				Log.i(TAG, "handleHostSettingsReq update gear manager Request!!");
				b.putString("deviceid", deviceId);
				b.putString("dest", "updategm");
				extras.putExtras(b);
			}
			break;

			// This case and the default case replace the shared intent with a different action, so
			// the bundle "b" is never attached to them.
			case "BACKUP_DATA_MENU_PAGE":
			{
				Log.i(TAG, "handleHostShowOnReq() - BACKUP_DATA_MENU_PAGE");
				extras = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_BNR_MENU");
				extras.putExtra("deviceid", deviceId);
				extras.putExtra("menuItem", "BACKUP_DATA_MENU_PAGE");

				PowerManager powerManager = (PowerManager)HMApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
				// With the screen off, the wake lock turns the screen on for at most 5000 ms. The
				// timed acquire releases it without an explicit release() call.
				if(powerManager.isScreenOn())
				{
					CommonUtils.dismissKeyGuard();
				} else {
					Log.i(TAG, "screen is not on will acquire wakelock");
					PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
					wakeLock.acquire(5000);

					CommonUtils.dismissKeyGuard();
				}
			}
			break;

			case "esimactivation_settings":
			{
				Log.i(TAG, "esim_activation start");
				b.putString("deviceid", deviceId);
				b.putString("dest", "esim_activation");
				extras.putExtras(b);
			}
			break;
			case "esim2activation_settings" :{
				Log.i(TAG, "esim2_activation start");
				b.putString("deviceid", deviceId);
				b.putString("dest", "esim2_activation");
				b.putBoolean("insertedSIM",CallforwardingUtil.hasPhoneSIM(HMApplication.getAppContext(),deviceId));
				b.putInt("profileCount",EsimUtil.getESIMProfileCount());
				extras.putExtras(b);
				break;
			}
			// Any unrecognised "data" value is passed through as "host_class_name" for the
			// settings sub-menu launcher.
			default:
			{
				Log.i(TAG, "handleHostShowOnReq() general request start...");
				extras = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_SETTINGS_SUB_MENU");
				extras.putExtra("host_class_name", strData);

				PowerManager powerManager = (PowerManager)HMApplication.getAppContext().getSystemService(Context.POWER_SERVICE);

				if(powerManager.isScreenOn()) {
					CommonUtils.dismissKeyGuard();
				}
				else {
					Log.i(TAG, "screen is not on will acquire wakelock");
					PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
					wakeLock.acquire(5000);

					CommonUtils.dismissKeyGuard();
				}
			}
		}
		// For every path that gets this far, the broadcast is sent before the reply, and the reply
		// always reports "success" with error code 0.
		BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), extras);
		sendJsonResponseShowOnDevice(deviceId, strData, "success", 0);

	}

	private void sendJsonResponseShowTTSSettings(String deviceID, String result)
	{
		JSONObject jsobRes = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_TTS_SETTING_SHOW_ON_DEVICE_RES,
				deviceID , result );

		JSONSender.getInstance().sendNotSecureMessage(jsobRes.toString());
	}

	private void sendJsonResponseShowOnDevice(String deviceID, String strData, String result, int sasocketErrorCode)
	{
		JSONObject jsobRes = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SHOW_ON_DEVICE_RES,
				deviceID , strData, result, sasocketErrorCode );

		JSONSender.getInstance().sendNotSecureMessage(jsobRes.toString());
	}

	/**
	 * The pattern contains no letters that depend on the locale, so both branches produce output
	 * such as " (14:05:09)". The only difference is that one branch pins the locale to Locale.US.
	 */
	private String getCurrentTime(long time, boolean onlyDigit) {
		SimpleDateFormat simpleDateFormat = null;
		if (onlyDigit) {
			simpleDateFormat = new SimpleDateFormat(" (HH:mm:ss)");
		} else {
			simpleDateFormat = new SimpleDateFormat(" (HH:mm:ss)", Locale.US);
		}
		String dateFormatted = simpleDateFormat.format(time);
		return dateFormatted;
	}

	/**
	 * Returns true only when ro.csc.sales_code exactly matches one of the listed codes. A null or
	 * unknown code returns false.
	 */
	public static boolean isJapanModel() {

		String sales_Code = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
		android.util.Log.i(TAG, "Sales code = " + sales_Code);

		if ("DCM".equals(sales_Code) ||
			"KDI".equals(sales_Code) ||
			"XJP".equals(sales_Code) ||
			"SBM".equals(sales_Code) ||
			"PNG".equals(sales_Code) ||
			"VFJ".equals(sales_Code)
			) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Same check as isJapanModel, against the list of US sales codes.
	 */
	public static boolean isUSModel() {

		String sales_Code = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
		Log.i(TAG, "isUSModel Sales code = " + sales_Code);

		if ( ("ACG".equals(sales_Code) ||
			"AIO".equals(sales_Code) ||
			"ATT".equals(sales_Code) ||
			"CRI".equals(sales_Code) ||
			"LRA".equals(sales_Code) ||
			"SPR".equals(sales_Code) ||
			"TFN".equals(sales_Code) ||
			"TMB".equals(sales_Code)	||
			"USC".equals(sales_Code) ||
			"VMU".equals(sales_Code) ||
			"VZW".equals(sales_Code) ||
			"XAR".equals(sales_Code) ||
			"XAS".equals(sales_Code) ) ) {
			return true;
		}
		else {
			return false;
		}
	}

	LocationHelper locationHelper;
	LocationHelper.LocationResult locationResult;

	/**
	 * An MCC of "460" selects the amap link; every other MCC uses the Google Maps link.
	 * Coordinates are formatted with six decimals in Locale.ENGLISH, so a decimal point is always
	 * used, e.g. (37.566500,126.978000).
	 */
	private String getURL(Location mlocation) {
		String urlString;

		if (!SharedCommonUtils.getMCC(HMApplication.getAppContext()).equals("460")) {
			urlString = String.format(Locale.ENGLISH, "http://maps.google.com/maps?f=q&q=(%.6f,%.6f)", mlocation.getLatitude(),
					mlocation.getLongitude());
		} else {
			urlString = String.format(Locale.ENGLISH, "http://mo.amap.com/?q=%.6f,%.6f&name=Emergency_declared&dev=1", mlocation.getLatitude(),
					mlocation.getLongitude());
		}

		HMLog.d(TAG, "sendingEmergencyMessage  getURL - " + urlString);
		return urlString;
	}

	/**
	 * Location is requested first, and the SMS is sent 25000 ms later on the main looper. That
	 * delay gives the location callback time to fill mlocation. If mlocation is still null by
	 * then, the message says the location could not be found.
	 */
	private void sendingEmergencyMessage() {
		locationHelper.getLocation(HMApplication.getAppContext(), locationResult);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {

			@Override
            public void run() {
				long when = System.currentTimeMillis();
				String timeFormatted = getCurrentTime(when, false);
				String SENT = "SMS_SENT";
				String DELIVERED = "SMS_DELIVERED";
				// Both PendingIntents use request code 0 with distinct actions, so every
				// recipient's send shares the same sent and delivered intents.
				PendingIntent sentPI = PendingIntent.getBroadcast(HMApplication.getAppContext(), 0, new Intent(SENT), PendingIntent.FLAG_IMMUTABLE);
				PendingIntent deliveredPI = PendingIntent.getBroadcast(HMApplication.getAppContext(), 0, new Intent(DELIVERED), PendingIntent.FLAG_IMMUTABLE);

				// A new pair of receivers is registered on every call to sendingEmergencyMessage.
				// They are never unregistered in this class.
				HMApplication.getAppContext().registerReceiver(new BroadcastReceiver() {
					@Override
					public void onReceive(Context arg0, Intent arg1) {
						switch (getResultCode()) {
						case Activity.RESULT_OK:
							Log.i(TAG, "SMS sent");
							break;
						case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
							Log.i(TAG, "Generic failure");
							break;
						case SmsManager.RESULT_ERROR_NO_SERVICE:
							Log.i(TAG, "No service");
							break;
						case SmsManager.RESULT_ERROR_NULL_PDU:
							Log.i(TAG, "Null PD");
							break;
						case SmsManager.RESULT_ERROR_RADIO_OFF:
							Log.i(TAG, "Radio off\"");
							break;
						}
					}
				}, new IntentFilter(SENT));

				HMApplication.getAppContext().registerReceiver(new BroadcastReceiver() {
					@Override
					public void onReceive(Context arg0, Intent arg1) {
						switch (getResultCode()) {
						case Activity.RESULT_OK:
							Log.i(TAG, "SMS delivered");
							break;
						case Activity.RESULT_CANCELED:
							Log.i(TAG, "SMS not delivered");
							break;
						}
					}
				}, new IntentFilter(DELIVERED));
				SmsManager smsManager = SmsManager.getDefault();
				Log.i(TAG, "sendingEmergencyMessage in handler");
				Log.i(TAG, "mlocation: " + mlocation);

				if(mlocation == null) {
					for(int i =0;i < sContactNumber.size();i++)
					{
						// Concatenating with "" turns a null entry into the text "null" instead of
						// throwing.
						String number = "" + sContactNumber.get(i);
						smsManager.sendTextMessage(number, null, "SOS!\n" + HMApplication.getAppContext().getString(R.string.unable_to_find_location) + timeFormatted, sentPI, deliveredPI);
						Log.i(TAG, "sendingEmergencyMessage  without location!!");
					}
				} else {

					for(int i =0;i < sContactNumber.size();i++) {
						String number = "" + sContactNumber.get(i);
						smsManager.sendTextMessage(number, null, "SOS!\n" + getURL(mlocation) + timeFormatted, sentPI, deliveredPI);
						Log.i(TAG, "sendingEmergencyMessage  with location!!");
					}
				}
            }

		}, 25000);
	}

	/**
	 * The loop runs at most 61 passes (i from 0 to 60) and has no delay between passes. It stops
	 * at the first non-null fix and prefers GPS over network. Returns null if neither becomes
	 * available.
	 */
	private Location getMyLocation() {
		Location lastKnownLocation = null;
		int nTryConut = 60;

		for (int i = 0;; i++) {
			if (mGPSLocation != null) {
				Log.i("", "GPS location is used : " + i);
				lastKnownLocation = mGPSLocation;
			} else if (mNetworkLocation != null) {
				Log.i("", "Network location is used : " + i);
				lastKnownLocation = mNetworkLocation;
			}

			if (lastKnownLocation == null) {
				if (i >= nTryConut) {
					Log.i("", "getMyLocation retry timeout");
					break;
				} else {
					Log.i("", "getMyLocation retry [" + (i + 1) + "]");
				}
			} else {
				break;
			}

		}

		if (lastKnownLocation != null) {
			Log.i("I got my location", "");
			return lastKnownLocation;
		} else {
			Log.i("I couldn't get my location", "");
			return null;
		}

	}

	private Location mNetworkLocation;
	private Location mGPSLocation;

	/**
	 * Rebuilds sContactNumber from scratch. For each SOS contact id that getUpdatedDataFromContact
	 * accepts, the current static "num" is appended, so that call must set "num" before returning
	 * true.
	 */
	public void query() {
		Log.i(TAG, "query()");

		sContactNumber.clear();

		final ArrayList<String> SOSContactList = SOSUtil.getSOSContact_Ids(HMApplication.getAppNormalContext());

		for (String id : SOSContactList) {
			if (getUpdatedDataFromContact(id)) {
				sContactNumber.add(num);
			}
		}
	}

	/**
	 * Contacts are refreshed first so that the SMS goes to the current list. Messages are sent
	 * here only for wearables without the "support.safety.solis" feature.
	 */
	private void HandleSafetyMessage( final String deviceId )
	{
		query();
		if(!StatusUtils.isSupportFeatureWearable(deviceId, "support.safety.solis")){
			Log.i(TAG, "StatusUtils.isSupportFeatureWearable(deviceId, GlobalConst.DEVICE_FEATURE_WEARABLE_SAFETY_SOLIS) :: false");
			sendingEmergencyMessage();
			// This runs right after the delayed send is scheduled, not after it fires, so location
			// updates stop well before the 25 s send.
			locationHelper.stopGettingLocationUpdates();
		} else {
			Log.i(TAG, "StatusUtils.isSupportFeatureWearable(deviceId, GlobalConst.DEVICE_FEATURE_WEARABLE_SAFETY_SOLIS) :: true");
		}
	}

	private void makeSafetyCall(String safetyContact) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + safetyContact));

		// The call is routed to "com.android.phone" on API 19 and below, and to
		// "com.android.server.telecom" above that.
		intent.setPackage((Build.VERSION.SDK_INT<=19) ? "com.android.phone" :
				"com.android.server.telecom");

		intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("origin", "us_cdma_call_fowarding_setting");
		intent.putExtra("extra_by_pass", true);

		try {
			HMApplication.getAppContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "can not find activity, intent[" + intent + "]");
		}
	}

	/**
	 * Looks up the MediaStore audio entry for the file under /storage/emulated/0/Emergency/. It
	 * returns a content URI only when the row exists and its MIME type is "audio/amr"; otherwise
	 * it returns null.
	 */
	private String GetEmergencyAudioContentUriByFileUri( String fileUri )
	{
		Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  fileName = " + fileUri );
		String strPath = null;
		String strId = null;
		String strMimeType = null;
		String strFileUri = "/storage/emulated/0/Emergency/".concat( fileUri );
		String strUri = null;

		ContentResolver cr = HMApplication.getAppContext().getContentResolver();

		strPath = strFileUri;
		Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  filePath = " + strPath);

		// This loop never repeats. Every branch ends in a break, so it serves only as a block that
		// can be left early.
		while (true) {
			if (strPath != null) {
				File target = new File(strPath);
				Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  target = " + target + ", target.exists() = " + target.exists()
				+ ", target.isFile() = " + target.isFile() );

				Log.i(TAG, "GetEmergencyAudioContentUriByFileUri()  target = " + target + ", target.exists() = " + target.exists()
						+ ", target.isFile() = " + target.isFile() );

				if ( (target.exists()) && (target.isFile()) ) {
					String columns[] = new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE };
					String selection = MediaStore.MediaColumns.DATA + " = ?";
					String args[] = new String[] { strPath };
					Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  before query" );
					Cursor cursor = cr.query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, selection, args, null );
					Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  after query. cursor = " + cursor );
					if ( cursor != null ) {
						Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  after query. cursor.getCount() = " + cursor.getCount() );
						if ( cursor.getCount() > 0 ) {
							cursor.moveToFirst();
							int id = cursor.getInt( cursor.getColumnIndex( MediaStore.MediaColumns._ID ) );
							Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  id = " + id );
							// An id of -1 is treated as having no usable row, which leaves strId
							// null.
							if ( id != -1 ) {
								strId = String.valueOf( id );
								strMimeType = cursor.getString( cursor.getColumnIndex( MediaStore.MediaColumns.MIME_TYPE ) );
								Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  strId = " + strId + ", strMimeType = " + strMimeType );
							}
						}
						cursor.close();
					}
				}else {
					break;
				}
			} else {
				break;
			}
			break;
		}

		if ( strId == null ) {
			Log.w( TAG, "getSaftyVoiceUriString() : this file is not updated to db" );
		} else {
			if ( "audio/amr".equals( strMimeType ) ) {
				String contentUriPath = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath();
				strUri = "content://media" + contentUriPath + "/" + strId;
				Log.i( TAG, "GetEmergencyAudioContentUriByFileUri()  UriString = " + strUri );
			} else {
				Log.w( TAG, "getSaftyVoiceUriString() : this file is not valid mime type to send safty voice camera : " );
			}
		}

		return strUri;
	}

}
