/*
 * Reads and seeds two integer flags in the Settings.System store, and from them decides the update
 * preferences. Each query first picks a mode. In the Wi-Fi auto download mode
 * (isSupportWifiAutoDownload, or the test single-provider check), auto update is forced on and the
 * polling flag decides Wi-Fi auto download. Otherwise the polling flag decides auto update, Wi-Fi
 * auto download is reported on, and the network flag decides Wi-Fi only. Until setDefaultSettings
 * runs, an unset flag reads as -1, so every answer that depends on a flag is false.
 */
package com.samsung.android.fotaprovider.appstate;

import android.content.Context;

import com.samsung.android.fotaprovider.util.FotaProviderUtil;
import com.samsung.android.fotaprovider.util.Settings;

public class GearManagerState {

	private static final String FOTA_PROVIDER_POLLING_SETTINGS_STATE = "FOTAPROVIDER_UPDATE_AUTO_UPDATE";
	private static final String FOTA_PROVIDER_NETWORK_SETTINGS_STATE = "FOTAPROVIDER_UPDATE_WIFI_ONLY";
	/**
	 * Fallback passed to getInt for a key that was never written; setDefaultSettings treats this
	 * value as unset.
	 */
	private static final int FOTA_PROVIDER_STATE_DEFAULT = -1;
	private static final int FOTA_PROVIDER_STATE_OFF = 0;
	private static final int FOTA_PROVIDER_STATE_ON = 1;

	public static boolean isAutoUpdateSettings(final Context context) {
		if (context == null) {
			return false;
		}

		// In this mode the polling flag is read by isWifiAutoDownloadSettings instead, so auto
		// update itself is reported on regardless of the flag.
		if (isSupportWifiAutoDownload() || FotaProviderUtil.isTestSingleFotaProvider(context)) {
			return true;
		} else {
			if (Settings.System.getInt(context.getContentResolver(), FOTA_PROVIDER_POLLING_SETTINGS_STATE, FOTA_PROVIDER_STATE_DEFAULT) == FOTA_PROVIDER_STATE_ON) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isWifiAutoDownloadSettings(final Context context) {
		if (context == null) {
			return false;
		}

		if (isSupportWifiAutoDownload() || FotaProviderUtil.isTestSingleFotaProvider(context)) {
			if (Settings.System.getInt(context.getContentResolver(), FOTA_PROVIDER_POLLING_SETTINGS_STATE, FOTA_PROVIDER_STATE_DEFAULT) == FOTA_PROVIDER_STATE_ON) {
				return true;
			} else {
				return false;
			}
		} else {
			// Outside the Wi-Fi auto download mode there is no separate switch for it, so it is
			// reported as on.
			return true;
		}
	}

	public static boolean isWifiOnlySettings(final Context context) {
		if (context == null) {
			return false;
		}

		// The network flag counts only outside the Wi-Fi auto download mode; inside it, Wi-Fi only
		// is always false.
		if (!isSupportWifiAutoDownload() && !FotaProviderUtil.isTestSingleFotaProvider(context)) {
			if (Settings.System.getInt(context.getContentResolver(), FOTA_PROVIDER_NETWORK_SETTINGS_STATE, FOTA_PROVIDER_STATE_DEFAULT) == FOTA_PROVIDER_STATE_ON) {
				return true;
			}
		}
		return false;
	}

	public static void setDefaultSettings(final Context context) {
		if (context == null) {
			return;
		}

		// The polling flag is seeded to ON only when it reads -1, so a value the user already
		// stored is kept.
		if (Settings.System.getInt(context.getContentResolver(), FOTA_PROVIDER_POLLING_SETTINGS_STATE, FOTA_PROVIDER_STATE_DEFAULT) == FOTA_PROVIDER_STATE_DEFAULT) {
			Settings.System.putInt(context.getContentResolver(), FOTA_PROVIDER_POLLING_SETTINGS_STATE, FOTA_PROVIDER_STATE_ON);
		}

		// When Wi-Fi auto download is supported, the network flag is forced to OFF on every call,
		// even if it was already set. Otherwise it is written only when unset. Unlike the queries,
		// this check does not consult the test single-provider flag.
		if (isSupportWifiAutoDownload() || Settings.System.getInt(context.getContentResolver(), FOTA_PROVIDER_NETWORK_SETTINGS_STATE, FOTA_PROVIDER_STATE_DEFAULT) == FOTA_PROVIDER_STATE_DEFAULT) {
			Settings.System.putInt(context.getContentResolver(), FOTA_PROVIDER_NETWORK_SETTINGS_STATE, FOTA_PROVIDER_STATE_OFF);
		}
	}

	private static boolean isSupportWifiAutoDownload() {
		return !FotaProviderUtil.isSingleFotaProvider();
	}
}
