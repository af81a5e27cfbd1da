/*
 * Builds the intents that open the weather app's search, city-list and detail screens and the
 * system location and battery-optimization settings, and starts activities with error codes
 * instead of exceptions. The three-argument makeAppDetailIntent reads the saved cities from
 * DBRetriever and picks the screen; the city-list and detail intents also carry a needForceRefresh
 * extra from checkDataConsistency. startActivitySafe and startActivityForResultSafe first run
 * checkProfileSafeIntent, then launch and map each failure to a START_ACTIVITY_* code.
 * requestIgnoreLowPowerMode uses startActivitySafe to show the battery-optimization prompt. Every
 * member is static, and the private constructor blocks instances.
 */
package com.samsung.android.weather.resource.broadcast;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.base.features.WeatherFloatingFeature;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.preferences.WeatherCommonPreferences;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.resource.util.ToastUtil;

import java.util.List;

public class IntentUtil {
	/**
	 * Return codes of the launch helpers: zero is success and each kind of failure has its own
	 * negative value, so callers compare against START_ACTIVITY_OK.
	 */
	public static final int START_ACTIVITY_OK = 0;
	public static final int START_ACTIVITY_ERROR_PARAMS = -1;
	public static final int START_ACTIVITY_ERROR_PROFILE = -2;
	public static final int START_ACTIVITY_ERROR_NO_TARGET = -3;
	public static final int START_ACTIVITY_ERROR_UNKNOWN = -4;

	/**
	 * Passed to startActivityForResult by startLocationSettingActivity, so an activity's
	 * onActivityResult can tell that a result came from the location settings screen.
	 */
	public static final int LOCATION_SETTING_REQUEST_CODE = 1203;

	private IntentUtil() {
	}

	/**
	 * Returns true as soon as the force-refresh preference is set or a city has fewer than six
	 * hourly or six daily entries. For example, a city with 24 hourly but 5 daily entries gives
	 * true. An empty list with the preference off gives false.
	 */
	private static boolean checkDataConsistency(Context context, List<WeatherInfo> listCities) {
		// Refresh is needed when forced or when any city lacks hourly/daily data
		boolean snbRefresh = WeatherCommonPreferences.isForceRefreshPreference(context);
		if(snbRefresh == true) {
			return true;
		} else {
			for (WeatherInfo weatherInfo : listCities) {
				if (weatherInfo.getHourlyInfoList().size() < 6) {
					return true;
				} else if (weatherInfo.getDailyInfoList().size() < 6) {
					return true;
				}
			}

			return false;
		}
	}

	public static Intent makeAppDetailIntent(Context context, String searchlocation) {
		return makeAppDetailIntent(context, searchlocation, false);
	}

	/**
	 * Returns null when the context is null or DBRetriever gives no instance, so callers must
	 * check before launching. With no saved cities the search screen is chosen. Otherwise the city
	 * list is chosen when isForceAdd is set or the mass feature is on for a non-tablet device,
	 * else the detail screen.
	 */
	public static Intent makeAppDetailIntent(Context context, String searchlocation, boolean isForceAdd) {
		// Check empty city list
		Intent intent = null;
		if (context == null) {
			SLog.e("", "null context!");
		} else {
			DBRetriever mDbRetriever = DBRetriever.getInstance(context);
			if (mDbRetriever == null) {
				SLog.e("", "contentProvider is null");
			} else {
				List<WeatherInfo> listCities = mDbRetriever.getCities(true);

				if (listCities == null || listCities.size() == 0) {
					SLog.d("", "makeAppLaunchIntent :: MENU_ADD");
					intent = makeAppSearchIntent(context);
				} else {
					if ((WeatherFloatingFeature.getMassFeature() && !DeviceUtil.isTablet()) || isForceAdd) {
						SLog.d("", "makeAppLaunchIntent :: CITYLIST");
						intent = makeAppCityListIntent(context, listCities, searchlocation);
					} else {
						SLog.d("", "makeAppLaunchIntent :: MENU_DETAIL_GL");
						// The one-argument overload only builds the detail intent, so the refresh
						// flag is added here, where the city list is available.
						intent = makeAppDetailIntent(searchlocation);
						boolean needForceRefresh = checkDataConsistency(context, listCities);
						intent.putExtra("needForceRefresh", needForceRefresh);
					}
				}
			}
		}
		return intent;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this intent start from a non-activity context. CLEAR_TOP with
	 * SINGLE_TOP reuses an existing instance of the screen instead of stacking a new one; the
	 * city-list and detail intents use the same flags.
	 */
	public static Intent makeAppSearchIntent(Context context) {
		final String action = "com.samsung.android.weather.intent.action.SEARCH";
		Intent intent = new Intent();
		intent.setAction(action);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_NEW_TASK);

		final int flags = 1999;
		intent.putExtra("flags", flags);
		return intent;
	}

	/**
	 * Uses the same launch flags as the search intent, adds the refresh check over the given
	 * cities, and passes the search location through unchanged, even when it is null.
	 */
	public static Intent makeAppCityListIntent(Context context, List<WeatherInfo> listCities, String searchlocation) {
		SLog.d("", "makeAppLaunchIntent :: CITYLIST");
		final String action = "com.samsung.android.weather.intent.action.CITYLIST";
		Intent intent = new Intent();
		intent.setAction(action);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_NEW_TASK);

		final int flags = -30000;
		intent.putExtra("flags", flags);

		boolean needForceRefresh = checkDataConsistency(context, listCities);
		intent.putExtra("needForceRefresh", needForceRefresh);
		intent.putExtra("searchlocation", searchlocation);
		return intent;
	}

	public static Intent makeAppDetailIntent(String searchlocation) {
		final String action = "com.samsung.android.weather.intent.action.DETAIL";
		Intent intent = new Intent();
		intent.setAction(action);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_NEW_TASK);

		final int flags = -30000;
		intent.putExtra("flags", flags);

		intent.putExtra("searchlocation", searchlocation);
		return intent;
	}

	/**
	 * When isForResult is set and the context is an Activity, the settings screen opens for a
	 * result with LOCATION_SETTING_REQUEST_CODE. Any other context starts it in a new, cleared
	 * task, because a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void startLocationSettingActivity(Context context, boolean isForResult) {
		final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        // Before API 14, enable the network location provider directly
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH /* 14 */) {
            Settings.Secure.setLocationProviderEnabled(context.getContentResolver(),
                    LocationManager.NETWORK_PROVIDER, true);
        }
        if (isForResult && (context instanceof Activity)) {
            ((Activity) context).startActivityForResult(intent, LOCATION_SETTING_REQUEST_CODE);
        } else {
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
	}

	/**
	 * Null arguments give START_ACTIVITY_ERROR_PARAMS. An intent that no activity can resolve
	 * shows a toast and gives START_ACTIVITY_ERROR_PROFILE. This only checks that a handler
	 * exists; it starts nothing.
	 */
	public static int checkProfileSafeIntent(Context context, Intent intent) {
		if (context == null || intent == null) {
			SLog.d("", "null parameter!");
			return START_ACTIVITY_ERROR_PARAMS;
		} else {
			if (intent.resolveActivity(context.getPackageManager()) == null) {
				SLog.d("", "No handler to process the intent, " + intent.getAction()  + ", in this profile!");
				ToastUtil.makeText(context, R.string.deleting_weather_apps_tpop_chn);
				return START_ACTIVITY_ERROR_PROFILE;
			}
		}
		return START_ACTIVITY_OK;
	}

	public static int startActivitySafe(Context context, Intent intent) {
		int res = checkProfileSafeIntent(context, intent);
		if (res != START_ACTIVITY_OK) {
			return res;
		}

		// Launch failures after the check are still caught: ActivityNotFoundException maps to
		// NO_TARGET and any other exception to UNKNOWN, so callers get a code instead of a crash.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			SLog.e("", ""+e.getLocalizedMessage());
			return START_ACTIVITY_ERROR_NO_TARGET;
		} catch (Exception e) {
			SLog.e("", ""+e.getLocalizedMessage());
			return START_ACTIVITY_ERROR_UNKNOWN;
		}

		return START_ACTIVITY_OK;
	}

	/**
	 * Uses the same checks and error mapping as startActivitySafe, but the result comes back to
	 * the activity's onActivityResult under requestCode.
	 */
	public static int startActivityForResultSafe(Activity activity, Intent intent, int requestCode) {
		int res = checkProfileSafeIntent(activity, intent);
		if (res != START_ACTIVITY_OK) {
			return res;
		}

		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			SLog.e("", ""+e.getLocalizedMessage());
			return START_ACTIVITY_ERROR_NO_TARGET;
		} catch (Exception e) {
			SLog.e("", ""+e.getLocalizedMessage());
			return START_ACTIVITY_ERROR_UNKNOWN;
		}

		return START_ACTIVITY_OK;
	}

	private static Intent makeRequestIgnoreBatteryOptIntent(String packageName) {
		// REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
		Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package URI names the app that the system dialog asks to exempt.
        intent.setData(Uri.parse("package:" + packageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
	}

	/**
	 * Returns true only when the package is already exempt from battery optimization. Otherwise it
	 * opens the system request and returns false at once, without waiting for the user's choice.
	 * The launch result code is not checked.
	 */
	public static boolean requestIgnoreLowPowerMode(Context context, String packageName) {
		if (!DeviceUtil.isIgnoreBatteryOptimization(context, packageName)) {
            Intent intent = makeRequestIgnoreBatteryOptIntent(packageName);
            startActivitySafe(context, intent);
			return false;
        }
		return true;
	}
}
