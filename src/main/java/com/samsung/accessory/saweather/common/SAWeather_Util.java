/*
 * Collects helpers used across the app: a process-wide running flag, and version checks on two
 * installed weather packages. It also logs connection result codes, converts a provider code into
 * the name the watch uses, matches a sales code and sends a broadcast. isMatchedCSC falls back on
 * the value that SAWeatherSharedPreferences stores, and the package checks compare against
 * minimums in SAWeather_Constants. isRunningSAP is the only state kept here.
 */
package com.samsung.accessory.saweather.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;

public class SAWeather_Util {
	
	/**
	 * The flag is static, so there is one value per process. It starts false and changes only
	 * through setIsRunningSAP.
	 */
	private static boolean isRunningSAP = false;
	
	public static boolean getIsRunningSAP() {
		return isRunningSAP;
	}
	
	public static void setIsRunningSAP(boolean isRun) {
		isRunningSAP = isRun;
	}

	/**
	 * Both the widget package and the daemon package must be installed, with numeric versionNames
	 * that meet their minimums. A missing package or a non-numeric versionName is caught and gives
	 * false.
	 */
	public static boolean isSupportPOP_WeatherNews(Context context) {
		try{
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(SAWeather_Constants.JP_WEATHER_PACKAGE_NAME, PackageManager.GET_SERVICES);
			PackageInfo pInfoDM = context.getPackageManager().getPackageInfo(SAWeather_Constants.JP_WEATHER_DAEMON_PACKAGE_NAME, PackageManager.GET_SERVICES);
			// Example: widget "140818.02" and daemon "140808.02" both meet their minimums, so the
			// method returns true. A daemon at "140807.00" logs "dm not sup" and returns false.
			if( pInfo != null && Float.parseFloat(pInfo.versionName) >= SAWeather_Constants.JP_WEATHER_APK_VERSION ) {
				if( Float.parseFloat( pInfoDM.versionName ) >= SAWeather_Constants.JP_DAEMON_APK_VERSION  ) {
					return true;
				}else {
					SLog.d("","isSupportPOP_WeatherNews] dm not sup");
				}
			}else {
				SLog.d("","isSupportPOP_WeatherNews] wid not sup");
			}
		}catch (PackageManager.NameNotFoundException e){
		}catch (NumberFormatException nne){
		}
		return false;
	}
	
	/**
	 * Runs the same checks as isSupportPOP_WeatherNews, but against the CMA widget package and the
	 * higher daemon minimum of 140819.02.
	 */
	public static boolean isSupportHUM_CMA(Context context) {
		try{
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(SAWeather_Constants.CMA_WEATHER_PACKAGE_NAME, PackageManager.GET_SERVICES);
			PackageInfo pInfoDM = context.getPackageManager().getPackageInfo(SAWeather_Constants.CMA_WEATHER_DAEMON_PACKAGE_NAME, PackageManager.GET_SERVICES);
			if( pInfo != null && Float.parseFloat(pInfo.versionName) >= SAWeather_Constants.CMA_WEATHER_APK_VERSION ) {
				if( Float.parseFloat( pInfoDM.versionName ) >= SAWeather_Constants.CMA_DAEMON_APK_VERSION  ) {
					return true;
				}else {
					SLog.d("","isSupportHUM_CMA] dm not hum");
				}
			}else {
				SLog.d("","isSupportHUM_CMA] wid not hum");
			}
		}catch (PackageManager.NameNotFoundException nfe){
        }catch (NumberFormatException nne){
        }
		return false;
	}

	/**
	 * This is logging only: it maps each listed result code to a readable name, and logs any
	 * unlisted code with its number.
	 */
	public static void printResultLog(int result){
		switch (result) {
		case 0:
			SLog.d("","printResultLog] CONNECTION_SUCCESS");
			break;
		case 1025:
			SLog.d("","printResultLog] ERROR_CONNECTION_INVALID_PARAM");
			break;
		case 1040:
			SLog.d("","printResultLog] CONNECTION_DUPLICATE_REQUEST");
			break;
		case 1037:
			SLog.d("","printResultLog] CONNECTION_FAILURE_SERVICE_LIMIT_REACHED");
			break;
		case 1793:
			SLog.d("","printResultLog] FINDPEER_DEVICE_NOT_CONNECTED");
			break;
		case 1794:
			SLog.d("","printResultLog] FINDPEER_SERVICE_NOT_FOUND");
			break;
		case 3085:
			SLog.d("","printResultLog] FINDPEER_DUPLICATE_REQUEST");
			break;
		case 2048:
			SLog.d("","printResultLog] ERROR_FATAL");
			break;
		case 2049:
			SLog.d("","printResultLog] ERROR_SDK_NOT_INITIALIZED");
			break;
		case 1546:
			SLog.d("","printResultLog] AUTHENTICATION_FAILURE_PEER_AGENT_NOT_SUPPORTED");
			break;
		case 1033:
			SLog.d("","printResultLog] CONNECTION_FAILURE_INVALID_PEERAGENT");
			break;
		case 1029:
			SLog.d("","printResultLog] CONNECTION_ALREADY_EXIST");
			break;
		case 1031:
			SLog.d("","printResultLog] CONNECTION_FAILURE_PEERAGENT_REJECTED");
			break;
		case 1030:
			SLog.d("", "printResultLog] CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE");
			break;
		case 1280:
			SLog.d("","printResultLog] CONNECTION_FAILURE_NETWORK");
			break;
		case 1028:
			SLog.d("","printResultLog] CONNECTION_FAILURE_DEVICE_UNREACHABLE");
			break;
		default:
			SLog.d("", "printResultLog] unknown result = " + result);
			break;
		}
	}

    /**
     * CPtype must be non-null, because equals is called on it. Unlisted codes are returned
     * unchanged, and "ACC" maps to null. For "CMA", the result depends on DeviceUtil.isWCN: "WCN"
     * when it is true, "cmaweather" otherwise.
     */
    public static String convertCpTypePhone2Clock(String CPtype) {
        String ret = CPtype;
        if (CPtype.equals("ACC")) {
            ret = null;
        } else if (CPtype.equals("TWC")) {
            ret = "TWC";
        } else if (CPtype.equals("KOR")) {
            ret = "Kweather";
        } else if (CPtype.equals("CMA")) {
            if (DeviceUtil.isWCN()) {
                ret = "WCN";
            } else {
                ret = "cmaweather";
            }
        } else if(CPtype.equals("JPN")) {
            ret = "WeatherNews";
        }
        return ret;
    }

    public static boolean isUsingNetworkV1() {
		// Example: a receiver database version of 38 gives true, while 39 or higher gives false.
		return WeatherSDKCommon.getConfig().getContentResolverReceiverDBVersion() < 39;
	}

	public static boolean isMatchedCSC(Context context, String CscStr) {
        boolean isname = false;
		String salesCode = null;
		// The sales-code system property wins when it is set. Otherwise gearCsc becomes the
		// default, or "ETC" when gearCsc is null or empty.
		String gearCsc = SAWeatherSharedPreferences.getInitConsumerCsc(context);
		//get salescode
		salesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code", (gearCsc != null && gearCsc.length() > 0 ? gearCsc : "ETC"));
		SLog.d("","isMatchedCSC] salesCode="+salesCode + ", gearCsc=" + gearCsc);

		Log.d("", "isMatchedCSC] salesCode="+salesCode + ", gearCsc=" + gearCsc);
		// CscStr must be non-null, and the comparison is exact and case-sensitive.
		if(CscStr.equals(salesCode)) {
			isname = true;
		}
		
		return isname;
	}

	public static void sendBroadcastToProviderAndWidget(Context context, Intent intent) {
		// From Android 8.0, implicit broadcasts no longer reach most manifest-declared receivers,
		// so the intent is sent once per target package using setPackage. The caller's intent is
		// modified and still holds the last package, the caller's own, after the method returns.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String[] pkgs = new String[]{SAWeather_Constants.CMA_WEATHER_DAEMON_PACKAGE_NAME, context.getPackageName()};
			for (int i = 0; i < pkgs.length; i++) {
				intent.setPackage(pkgs[i]);
				context.sendBroadcast(intent);
			}
		} else {
			// Below 8.0, a single implicit broadcast reaches both packages, along with any other
			// receivers that match.
			context.sendBroadcast(intent);
		}
	}
}
