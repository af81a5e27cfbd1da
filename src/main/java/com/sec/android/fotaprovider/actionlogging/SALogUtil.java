package com.sec.android.fotaprovider.actionlogging;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.context.sdk.samsunganalytics.Configuration;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;
import com.sec.android.fotaprovider.common.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the analytics SDK. initSALogging sets the tracking id, the version and automatic device
 * id, and must run before any send, because the other methods use the shared SamsungAnalytics
 * instance. The insertSALog overloads send a screen view, an event, or an event with a "det"
 * dimension. A null screen id sends nothing, and send errors are logged, not thrown. The register
 * methods store a value in private shared preferences, then register that file and key with
 * analytics; a null context does nothing.
 */
public class SALogUtil {
	// SAMSUNG ANALYTICS
	public static final String SA_TRACKING_ID = "YOUR_TRACKING_ID";
	/**
	 * Version string set in the configuration, so it applies to every log sent after
	 * initSALogging.
	 */
	public static final String SA_OPLUGIN_UI_VER = "2.8.1";

    public static void initSALogging(Application application) {
		// Called from FotaProviderApplication.init, before any of the send methods here.
		SamsungAnalytics.setConfiguration(application, new Configuration()
				.setTrackingId(SA_TRACKING_ID)
				.setVersion(SA_OPLUGIN_UI_VER)
				.enableAutoDeviceId());
	}

    public static void insertSALog(String screenID) {
        Log.D("screenID = " + screenID);
        // A null screen id drops the whole log, so no log is sent for the event either.
        if(screenID != null) {
        	try {
        		// Exceptions are caught so that a failed analytics call never reaches the UI code
        		// that logged the action.
        		SamsungAnalytics.getInstance().sendLog(new LogBuilders.ScreenViewBuilder().setScreenView(screenID).build());
            } catch (Exception e) {
            	Log.E("error: " + e);
            	e.printStackTrace();
            }
        }
	}
	
	public static void insertSALog(String screenID, String eventName) {
        Log.D("screenID = " + screenID + " / event = " + eventName);
        if(screenID != null) {
        	try {
        		SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder().setScreenView(screenID).setEventName(eventName).build());
            } catch (Exception e) {
            	Log.E("error: " + e);
            	e.printStackTrace();
            }
        }
	}
	
	public static void insertSALog(String screenID, String eventName, String detail) {
        Log.D("screenID = " + screenID + " / event = " + eventName + " / detail = " + detail);
        if(screenID != null) {
        	try {
        		Map<String, String> dimension = new HashMap<String, String>();
        		// The detail travels in the custom dimension under key "det"; a null detail is
        		// still put into the map.
        		dimension.put("det", detail);
        		SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder().setScreenView(screenID).setEventName(eventName).setDimension(dimension).build());
            } catch (Exception e) {
            	Log.E("error: " + e);
            	e.printStackTrace();
            }
        }
	}
	
	
	/**
	 * Does the same as the long overload of registerPrefDetailSALog below.
	 */
	public static void registerPrefValueSALog(Context context, String prefName, String key, long detail) {
		if (context == null) {
			return;
		} else {
			SharedPreferences prefsSA = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editorSA = prefsSA.edit();
			editorSA.putLong(key, detail);
			// apply writes to disk in the background, but the new value can be read from the
			// preferences at once.
			editorSA.apply();
			
			LogBuilders.SettingPrefBuilder prefBuilder = new LogBuilders.SettingPrefBuilder();
			// Names the preference file and key just written, so that setting is registered with
			// analytics.
			prefBuilder.addKey(prefName, key);
			SamsungAnalytics.getInstance().registerSettingPref(prefBuilder.build());
		}
	}
	
	public static void registerPrefDetailSALog(Context context, String prefName, String key, String detail) {
		if (context == null) {
			return;
		} else {
			SharedPreferences prefsSA = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editorSA = prefsSA.edit();
			// String variant; the stored type must match how the key is read elsewhere.
			editorSA.putString(key, detail);
			editorSA.apply();

			LogBuilders.SettingPrefBuilder prefBuilder = new LogBuilders.SettingPrefBuilder();
			prefBuilder.addKey(prefName, key);
			SamsungAnalytics.getInstance().registerSettingPref(prefBuilder.build());
		}
	}

	public static void registerPrefDetailSALog(Context context, String prefName, String key, long detail) {
		if (context == null) {
			return;
		} else {
			SharedPreferences prefsSA = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editorSA = prefsSA.edit();
			editorSA.putLong(key, detail);
			editorSA.apply();

			LogBuilders.SettingPrefBuilder prefBuilder = new LogBuilders.SettingPrefBuilder();
			prefBuilder.addKey(prefName, key);
			SamsungAnalytics.getInstance().registerSettingPref(prefBuilder.build());
		}
	}
}
