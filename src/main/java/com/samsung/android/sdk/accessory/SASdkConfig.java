/*
 * Reads the installed accessory framework package's version code and name into static fields, then
 * records whether that package offers a service for the ISAFrameworkManagerV2 action. Other
 * classes in the package set and read further static values (process id, header and footer
 * lengths, active framework version) through the setters and getters. Feature checks compare
 * either the installed version or the separately set active version against fixed thresholds.
 * Because all state is static and shared, the installed-version checks see the default of 1 until
 * a SASdkConfig has been constructed, and each construction overwrites the earlier values.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.samsung.accessory.api.ISAFrameworkManagerV2;

import java.util.List;

/**
 * Class to hold the Config values/information related to the Accessory SDK/Framework.
 *
 */
public final class SASdkConfig {
	/**
	 * Changes only through setActiveFrameworkVersion and is kept apart from the installed version
	 * that the constructor reads.
	 */
	private static int sActiveFrameworkVersion = 1;

	final static int ACCESSORY_FRAMEWORK_VERSION_1 = 1;
	final static String STRING_ENCODING = "UTF-8";
    /**
     * Version-code thresholds: a feature counts as present when the compared version is at least
     * the threshold, so a framework at 300 passes the 205 check but fails the 407 check.
     */
    public final static int ACCESSORY_FRAMEWORK_VERSION_PRELOADED = 321;
	public final static int ACCESSORY_FRAMEWORK_VERSION_MESSAGE_SERVICE_SUPPORT = 407;
	public final static int ACCESSORY_FRAMEWORK_VERSION_SDK_UPDATE_SUPPORT = 298;
	public final static int ACCESSORY_FRAMEWORK_VERSION_MXDU_SUPPORT = 205;
    public final static int ACCESSORY_FRAMEWORK_VERSION_SENDER_RECYCLING_SUPPORT = 75;
    public final static int ACCESSORY_FRAMEWORK_VERSION_RECEIVER_RECYCLING_SUPPORT = 79;
	public final static int ACCESSORY_FRAMEWORK_VERSION_SCS_PEER_ID = 71;

    public final static int ACCESSORY_FRAMEWORK_VERSION_2 = 2;

	public static String ACCESSORY_FRAMEWORK_PACKAGE = "com.samsung.accessory";

	public static final int SDK_VERSION_CODE_1 = 1;
	public static final int SDK_VERSION_CODE_2 = 2;
	public static final int SDK_VERSION_CODE_3 = 3;
	public static final int SDK_VERSION_CODE_4 = 4;
	public static final int SDK_VERSION_CODE_5 = 5;
	public static final int SDK_VERSION_CODE_6 = 6;
	public static final int SDK_VERSION_CODE_7 = 7;
	public static final int SDK_VERSION_CODE_8 = 8;
	public static final int SDK_VERSION_CODE_9 = 9;
	public static final int VERSION_CODE = SDK_VERSION_CODE_9;
	public static final int OLD_VERSION_CODE = SDK_VERSION_CODE_6;
	public static final String REVISION = "8";
	public static final String VERSION_NAME = "2.6.4";
	private static final String TAG = "[SA_SDK]SASdkConfig";

    static final int PEER_AGENT_FEATURE_NOT_AVAILABLE = 0;
    static final int PEER_FEATURE_AVAILABLE = 1;
    static final int PEER_FWK_FEATURE_NOT_AVAILABLE = 2;

	/**
	 * Overwritten with the package versionCode by every successful construction.
	 */
	private static int sFrameworkVersion = ACCESSORY_FRAMEWORK_VERSION_1;
	private static String sFrameworkVersionName = "";

	/**
	 * Only ever assigned true in this class, so once a check succeeds it stays true for the
	 * process.
	 */
	private static boolean sFrameworkSupported = false;


	private static int sFrameworkProcessId;

	private static int sFrameworkMaxHeaderLen;

	private static int sFrameworkMaxMsgHeaderLen;

	private static int sFrameworkMaxFooterLen;

	/**
	 * A null context throws IllegalArgumentException. A missing framework throws SAException with
	 * code 2, whether it shows up as a null PackageInfo or as NameNotFoundException. The version
	 * fields are stored before the service check runs.
	 */
	public SASdkConfig(Context context) throws SAException {
		if (context == null) {
			throw new IllegalArgumentException("Invalid Context");
		}
		
		PackageManager pkgMgr = context.getPackageManager();
		
		try {
			PackageInfo pi = pkgMgr.getPackageInfo(ACCESSORY_FRAMEWORK_PACKAGE, 0);
			if (null == pi) {
				Log.e(TAG, "Accessory Framework Not installed");
				throw new SAException(2, "Accessory Framework Not installed");
			} else {
				sFrameworkVersion = pi.versionCode;
				sFrameworkVersionName = pi.versionName;
                Log.i(TAG, "Accessory Framework:" + pi.versionName + " Accessory SDK:" + VERSION_NAME + " r" + REVISION );
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Accessory Framework Not installed");
			throw new SAException(2, "Accessory Framework Not installed");
		}

		// Reached only when the package was found, because both failure paths throw first.
		checkIfThinSdkSupported(pkgMgr);

	}
	
	/**
	 * The intent uses the interface's fully qualified class name as its action and is limited to
	 * the framework package. A null or empty result means no matching service, so the flag keeps
	 * its earlier value.
	 */
	private void checkIfThinSdkSupported(PackageManager pm) {
		Intent serviceIntent = new Intent(ISAFrameworkManagerV2.class.getName());
		serviceIntent.setPackage(ACCESSORY_FRAMEWORK_PACKAGE);
		List<ResolveInfo> servicesList = pm.queryIntentServices(serviceIntent, PackageManager.GET_INTENT_FILTERS);
	
		if ((null == servicesList) || (0 == servicesList.size())) {
			Log.w(TAG, "Accessory framework does not support thin-sdk");
		} else {
			sFrameworkSupported = true;
		}
	}	

  /**
   * Checks whether the calling app's manifest requests the framework permission, not whether that
   * permission has been granted. It returns false for a null PackageManager, a null PackageInfo,
   * no requested permissions, no matching entry, or NameNotFoundException.
   */
  static boolean checkAccessoryPermission(Context context) {

		String pkgName = context.getPackageName();
try{

		PackageManager pm = context.getPackageManager();

		if (pm == null) {
			Log.w(TAG, "Package Manager is null");
			return false;
		}

		PackageInfo pInfo = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
		if (pInfo == null) {
			Log.w(TAG, "PackageInfo is null");
			return false;
		}

		String[] requestedPermissions = pInfo.requestedPermissions;
		if (requestedPermissions == null) {
			return false;
		}

		// Stays -1 when no entry matches. The loop stops at the first match, so duplicate entries
		// do not matter.
		int idx = -1;
		for (int i = 0; i < requestedPermissions.length; i++) {
			if ("com.samsung.accessory.permission.ACCESSORY_FRAMEWORK"
					.equals(requestedPermissions[i])) {
				idx = i;
				break;
			}
		}

		if (idx == -1) {
			Log.w(TAG, "Accessory service permission not granted for Package" + pkgName);
			return false;
		}

        Log.i(TAG, "Accessory service permission available for Package" + pkgName);
return true;
      }catch (PackageManager.NameNotFoundException e) {
        Log.e(TAG, "Admin Permission check failed for Package" + pkgName);
        return false;
      }

	}

  static void setFrameworkProcessId(int pid) {
		sFrameworkProcessId =  pid;
	}

	static int getFrameworkProcessid() {
		return sFrameworkProcessId;
	}

	static void setFrameworkMaxHeaderLength(int maxHeaderLen) {
		sFrameworkMaxHeaderLen =  maxHeaderLen;
	}

    static void setFrameworkMaxMsgHeaderLength(int maxMsgHeaderLen) {
        sFrameworkMaxMsgHeaderLen =  maxMsgHeaderLen;
    }


	static int getFrameworkMaxHeaderLength() {
		return sFrameworkMaxHeaderLen;
	}

    static int getFrameworkMaxMsgHeaderLength() {
        return sFrameworkMaxMsgHeaderLen;
    }


	static void setFrameworkMaxFooterLength(int maxFooterLen) {
		sFrameworkMaxFooterLen = maxFooterLen;
	}

	static int getFrameworkMaxFooterLength() {
		return sFrameworkMaxFooterLen;
	}

	/**
	 * @return the frameworkVersion
	 */
	public static int getFrameworkVersion() {
		return sFrameworkVersion;
	}	  

	/**
	 * @return the frameworkVersionName
	 */
	public static String getsFrameworkVersionName() {
		return sFrameworkVersionName;
	}

	public static int getActiveFrameworkVersion() {
		return sActiveFrameworkVersion;
	}

	public static void setActiveFrameworkVersion(int activeFrameworkVersion) {
		sActiveFrameworkVersion = activeFrameworkVersion;
	}	
	
	/**
	 * Reports the result of the latest constructor check.
	 */
	static boolean isThinSdkSupported() {
		return sFrameworkSupported;
	}	
	
	/**
	 * Compares the installed version: 406 gives false and 407 gives true.
	 */
	static boolean isMexSupported() {
		if (sFrameworkVersion >= ACCESSORY_FRAMEWORK_VERSION_MESSAGE_SERVICE_SUPPORT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses the same 407 threshold but checks the active version set through the setter, so its
	 * result can differ from isMexSupported.
	 */
	static boolean isActiveFrameworkMexSupported() {
		if (sActiveFrameworkVersion >= ACCESSORY_FRAMEWORK_VERSION_MESSAGE_SERVICE_SUPPORT) {
			return true;
		} else {
			return false;
		}
	}

	static boolean isMxduSupported() {
		return(sFrameworkVersion >= ACCESSORY_FRAMEWORK_VERSION_MXDU_SUPPORT) ? true : false;
	}

    static boolean isFileTransferSupported() {
        // An installed version of 218 or higher returns true.
        return(sFrameworkVersion >= 218) ? true : false;
    }

  /**
   * Logs the active version on every call and compares it, not the installed version, against 418.
   */
  public static boolean isNewFTVersionSupported() {
		Log.i(TAG, "Active F/W version is " + sActiveFrameworkVersion);
        final int newFileTransferVersionConst = 418;
        return(sActiveFrameworkVersion >= newFileTransferVersionConst) ? true : false;
  }

    // Utility functions

	/**
	 * @return the string encoding
	 */
	static String getStringEncoding() {
		return STRING_ENCODING;
	}	 

}
