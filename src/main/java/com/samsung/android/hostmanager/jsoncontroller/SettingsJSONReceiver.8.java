package com.samsung.android.hostmanager.jsoncontroller;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsJSONReceiver extends JSONReceiver2 {

	private static final String TAG;
	private Context context;
	private boolean isDataNetwork;
	public static int network_none;
	public static int network_wifi;
	public static int network_mobile;
	public static int network_other;
	private ConnectivityActionReceiver mConnectivityActionReceiver = null;

	public void sendAgreementFallDetectionViaWMSMessageDelivery(String deviceId){
		String tizenOSVersion = StatusUtils.getReleasFeatureWearable(deviceId, "support.safetyassistance.version");
		Log.i(TAG, "sendAgreementFallDetectionViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : " + tizenOSVersion);  
		if("2".equalsIgnoreCase(tizenOSVersion)){
			boolean fallAccessFirstPopUp;

			if(Build.VERSION.SDK_INT >= 23){
				fallAccessFirstPopUp = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "pref_show_firt_access_fall_detection_dialog_popup", 1) == 0 ;
			}else{
				fallAccessFirstPopUp = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "pref_show_firt_access_fall_detection_dialog_popup", 1) == 0 ;
				
			}
			JSONObject jsonObj = new JSONObject();
			try{
				jsonObj.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_AGREEMENT_FALL_DETECTION_DELIVERY_REQ.getMsgId());
				jsonObj.put("requestid", "5080");
				jsonObj.put("deviceid", deviceId);
				jsonObj.put("agree", fallAccessFirstPopUp);
				JSONObject hmMessage = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion",
						jsonObj.toString());
				Log.i(TAG, "sendAgreementFallDetectionViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : "+hmMessage.toString());
				JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i(TAG, "sendAgreementFallDetectionViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
			}
		}
	}

	public void sendLaunchingSOSAppViaWMSMessageDelivery(String deviceId, String launchingFlag){
		String tizenOSVersion = StatusUtils.getReleasFeatureWearable(deviceId, "support.safetyassistance.version");
		Log.i(TAG, "sendLaunchingSOSAppViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : " + tizenOSVersion);
		if("2".equalsIgnoreCase(tizenOSVersion)){
			long arbitraryId = System.currentTimeMillis()%10000;
			boolean  launchingBoolFlag = "true".equalsIgnoreCase(launchingFlag)? true:false;

			JSONObject jsonObj = new JSONObject();
			try{
				jsonObj.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_LAUNCH_SOS_APP_DELIVERY_REQ.getMsgId());
				jsonObj.put("requestid", Long.toString(arbitraryId));
				jsonObj.put("deviceid", deviceId);
				jsonObj.put("launch", launchingBoolFlag);
				JSONObject hmMessage = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion",
						jsonObj.toString());
				Log.i(TAG, "sendLaunchingSOSAppViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : "+hmMessage.toString());
				JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i(TAG, "sendLaunchingSOSAppViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
			}
		}
	}

	public void syncAgreementSOSStatus(String deviceId){
		int sosAgreement;
		int fallDetectionFirstPopUp;

		if(Build.VERSION.SDK_INT >= 23){
			sosAgreement = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "PrefSafetyAgreementsDoNotAgain", 0);
			fallDetectionFirstPopUp = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "pref_show_firt_access_fall_detection_dialog_popup", 1);
		}else{
			sosAgreement = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "PrefSafetyAgreementsDoNotAgain", 0);
			fallDetectionFirstPopUp = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "pref_show_firt_access_fall_detection_dialog_popup", 1);
		}
		if(sosAgreement == 1){
			sendAgreementSendSOSRequestViaWMSMessageDelivery(deviceId);
		}
		if(fallDetectionFirstPopUp == 0){
			sendAgreementFallDetectionViaWMSMessageDelivery(deviceId);
		}
	}

	public void sendGetSoSSettingRequestViaWMSMessageDelivery(String deviceId){
		String tizenOSVersion = StatusUtils.getReleasFeatureWearable(deviceId, "support.safetyassistance.version");
		Log.i(TAG, "sendGetSoSSettingRequestViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : " + tizenOSVersion);  
		if("2".equalsIgnoreCase(tizenOSVersion)){
			JSONObject jsonObj = new JSONObject();
			try{
				jsonObj.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_REQ.getMsgId());  
				jsonObj.put("deviceid", deviceId);
				JSONObject hmMessage = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion",
						jsonObj.toString());
				Log.i(TAG, "sendGetSoSSettingRequestViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : "+hmMessage.toString());  
				JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i(TAG, "sendGetSoSSettingRequestViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
			}
		}
	}

	public boolean updateSmartRelay(String deviceID, String value) {
		Log.i(TAG, "updateSmartRelay()");
		boolean status = true;
		JSONObject jsonObj = null;
		if("true".equalsIgnoreCase(value)){
			jsonObj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SMARTRELAY_REQ, "on", deviceID);
		}else{
			jsonObj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SMARTRELAY_REQ, "off", deviceID);
		}

		JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());
		return status;
	}

	private void handleUserAgreementRequest(JSONObject payload, String deviceID) {

		HMLog.d(TAG, "inside handleUserAgreementRequest()");

		JSONUtil.HMMessage message = JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_REQ;
		boolean jsonFmdFmgValue = false;

		Object obj = JSONUtil.fromJSON(payload, "FMD&FMG");
		if (obj != null) {
			jsonFmdFmgValue = ((Boolean) obj).booleanValue();
		}

		PrefUtils.updatePreference(HMApplication.getAppContext(), deviceID, "FMD&FMG",
				jsonFmdFmgValue ? "true" : "false");

		JSONObject hmMessage = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_RES, deviceID);
		JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
	}

	private void handleDiagnosticSync(JSONObject payload, String deviceID) {
		boolean jsonDiagnosticValue = false;

		Log.i(TAG, "inside handleDiagnosticSync()");

		Object obj = JSONUtil.fromJSON(payload, "value");
		if (obj != null) {
			jsonDiagnosticValue = ((Boolean) obj).booleanValue();
			Log.i(TAG, "jsonDiagnosticValue = " + jsonDiagnosticValue);
		}
		PrefUtils.updatePreference(HMApplication.getAppContext(), deviceID, "ErrorLog",
				jsonDiagnosticValue ? "true" : "false");

		if (!jsonDiagnosticValue) {
			PrefUtils.updatePreference(HMApplication.getAppContext(), deviceID, "InfoLinking",
					"false");
		}
		IUHostManager.getInstance().onReportDiagnosticInfo(jsonDiagnosticValue);
	}

	private void handleInfoLinkingSync(JSONObject payload, String deviceID) {
		boolean jsonInfoLinkingValue = false;

		Object obj = JSONUtil.fromJSON(payload, "value");
		if (obj != null) {
			jsonInfoLinkingValue = ((Boolean) obj).booleanValue();
			Log.i(TAG, "jsonDiagnosticValue = " + jsonInfoLinkingValue);
		}
		PrefUtils.updatePreference(HMApplication.getAppContext(), deviceID, "InfoLinking",
				jsonInfoLinkingValue ? "true" : "false");
	}

	private void handleDataNetworkStateRequest(String deviceID) {
		Log.i(TAG, "inside handleDataNetworkStateRequest()");
		JSONObject hmMessage = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_DATANETWORK_RES, deviceID, getInternetAvailability(HMApplication.getAppContext()));
		JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());

	}

	private void handleDataNetworkMonitorRequest(JSONObject payload, String deviceID) {
		Log.i(TAG, "inside handleDataNetworkMonitorRequest()");
		int value = -99;
		Object obj = JSONUtil.fromJSON(payload, "data");
		if (obj != null) {
			value = ((Integer) obj).intValue();
		}
		if (value == 1) {
			isDataNetwork = (getInternetAvailability(HMApplication.getAppContext()) == network_wifi) ? true
					: false;
			registerNetworkReceiver();
		} else {
			unregisterNetworkReceiver();
		}
		JSONObject hmMessage = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_DATANETWORK_MONITOR_RES, deviceID, "true", 0);
		JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());

	}

	private void handleStartActivityRequest(JSONObject payload, String deviceID) {

		HMLog.d(TAG, "inside handleStartActivityRequest()");

		String packageName = (String) JSONUtil.fromJSON(payload, "package");
		String className = (String) JSONUtil.fromJSON(payload, "class");
		String extra = (String) JSONUtil.fromJSON(payload, "extra");
		String value = (String) JSONUtil.fromJSON(payload, "value");

		Intent mIntent = new Intent(Intent.ACTION_MAIN);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mIntent.setComponent(new ComponentName(packageName, className));

		if (!TextUtils.isEmpty(extra) && !TextUtils.isEmpty(value))
			mIntent.putExtra(extra, value);

		ResolveInfo resolveInfo = HMApplication.getAppContext().getPackageManager().resolveActivity(mIntent, 0);
		if (resolveInfo == null || resolveInfo.activityInfo == null || !resolveInfo.activityInfo.exported) {
			HMLog.e(TAG, "handleStartActivityRequest() target activity is not available for launch");
			JSONObject hmMessage = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_STARTACTIVITY_RES, deviceID, "fail", 1);
			JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
			return;
		}

		try {
			HMApplication.getAppContext().startActivity(mIntent);
			JSONObject hmMessage = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_STARTACTIVITY_RES, deviceID, "success", 0);
			JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			JSONObject hmMessage = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_STARTACTIVITY_RES, deviceID, "fail", 1);
			JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
		}
	}

	private void handleGearWearOnOffRequest(JSONObject payload, String deviceID) {

		HMLog.d(TAG, "inside handleGearWearOnOffRequest()");

		JSONUtil.HMMessage message = JSONUtil.HMMessage.MGR_GEAR_WEAR_ONOFF_REQ;
		int jsonMGearWearOnOffValue = -99;

		Object obj = JSONUtil.fromJSON(payload, "value");
		if (obj != null) {
			jsonMGearWearOnOffValue = ((Integer) obj).intValue();
		}

		HMLog.v(TAG, "mGearWear : " + jsonMGearWearOnOffValue);
		if (jsonMGearWearOnOffValue == -1) {
			HMLog.v(TAG, "mGearWear : -1 => treat as 0 (unknown)");
			jsonMGearWearOnOffValue = 0;
		}

		/* store into settingsSetup.. */
		try {
			SettingsSetup settingSetup = (ManagerUtils.getSetupMgr(deviceID)).getSettingsSetup();
			if(settingSetup != null){
				settingSetup.setGearWearOnOff(jsonMGearWearOnOffValue);
				HMLog.d(TAG, "handleGearWearOnOffRequest getGearWearOnOff() " + settingSetup.getGearWearOnOff());
			} else {
				HMLog.e(TAG, "settingsSetup is null!");				
			}

			/* store into sharedpref */
			PrefUtils.updateGearWearOnOffPref(HMApplication.getAppContext(), "value", jsonMGearWearOnOffValue);

			/* notify that the gear wearing status changed */
			BroadcastUtil.notifyGearWearOnOffChanged(HMApplication.getAppContext(), jsonMGearWearOnOffValue);

			HMLog.d(TAG, "handleGearWearOnOffRequest send broadcast() " + jsonMGearWearOnOffValue);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendJsonUserAgreementRequestToGear(String jsonString, String deviceID) {

		JSONObject jObject = null;
		try {
			jObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jObject == null) {
			HMLog.d(TAG, "sendJsonUserAgreementRequestToGear() delivered data has problem, should be parsed to JSONArray");
			return;
		}
		
		JSONObject message = null;
		if (CommonUtils.SAME <= CommonUtils.compareGearOSVersion("3.0")) {
			HMLog.d(TAG, "sendJsonUserAgreementRequestToGear() tizenOSVersion is higher than 3.0, send new agreement req including HERE content");
			message = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_NEW_USER_AGREEMENT_REQ, deviceID, jObject);
		} else {
			boolean jSvoice = false;
			boolean jFmdFmg = false;
			boolean jErrorLog = false;
			
			HMLog.d(TAG, "sendJsonUserAgreementRequestToGear() it is legacy code for the devices below Tizen ver 3.0");	
			try {
				jSvoice = jObject.getBoolean("S-Voice");
				jFmdFmg = jObject.getBoolean("FMD&FMG");
				jErrorLog = jObject.getBoolean("ErrorLog");
			} catch (JSONException e1) {
				HMLog.d(TAG, "sendJsonUserAgreementRequestToGear() data is corrupted, can't get boolean from JSONArray");
				e1.printStackTrace();
			}
			message = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_REQ, deviceID,jSvoice, jFmdFmg, jErrorLog);
		}

		JSONSender.getInstance().sendNotSecureMessage(message.toString());
	}

	public void sendJsonUserAgreementFMDFMGRequestToGear(String jsonString, String deviceID) {

		boolean jFmdFmg = false;
		if (jsonString.charAt(0) == '1') {
			jFmdFmg = true;
		}
		JSONObject message = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_FMDFMG_REQ, deviceID, jFmdFmg);

		JSONSender.getInstance().sendNotSecureMessage(message.toString());
	}

	class ConnectivityActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "inside ConnectivityActionReceiver onReceive()");
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.i(TAG, "inside if Action :: " + intent.getAction());

				boolean currentNetwork = (getInternetAvailability(HMApplication.getAppContext()) == network_wifi) ? true : false;
				if (currentNetwork != isDataNetwork) {
					isDataNetwork = currentNetwork;
					String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
					JSONObject hmMessage = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_DATANETWORK_IND, connectedDeviceId, getInternetAvailability(context));
					JSONSender.getInstance().sendNotSecureMessage(hmMessage.toString());
				}
			}
		}
	}

	public void registerNetworkReceiver() {
		if (mConnectivityActionReceiver == null) {
			IntentFilter filterConnectivity = new IntentFilter();
			filterConnectivity.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mConnectivityActionReceiver = new ConnectivityActionReceiver();
			HMApplication.getAppContext().registerReceiver(mConnectivityActionReceiver, filterConnectivity);
		}
	}

	public void unregisterNetworkReceiver() {
		if (mConnectivityActionReceiver != null) {
			HMApplication.getAppContext().unregisterReceiver(mConnectivityActionReceiver);
			mConnectivityActionReceiver = null;
		}
	}

	public static int getInternetAvailability(Context context){
		int result = network_none;
		
		try {
			result = isConnected(getNetworkInfo(context));
		} catch (SecurityException e){
			Log.e(TAG, "Permission ACCESS_NETWORK_STATE to read network state is denied.");
		}
		return result;
	}

	private static NetworkInfo getNetworkInfo(final Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	private static int isConnected(final NetworkInfo info) {

		int result = network_none;
		if (info != null && info.isConnected()) {
			Log.i(TAG, "networkInfo.getType() :: "+info.getType());
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				result = network_mobile;
				break;
			case ConnectivityManager.TYPE_WIFI:
				result = network_wifi;
				break;
			default:
				result = network_other;
				break;
			}

		}
		return result;

	}
}
