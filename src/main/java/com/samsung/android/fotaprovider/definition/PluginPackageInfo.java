/*
 * Maps each known host package name to a log tag and a content URI for plugin settings, and keeps
 * one entry as the current choice for the whole process. initializePluginPackageInfo compares the
 * context's package name with every entry and stores the one that matches; get returns that entry
 * to callers. Before initialization, or when no package name matches, get returns FOTAPROVIDER.
 * That entry shares its log tag and settings URI with GEAR2PLUGIN.
 */
package com.samsung.android.fotaprovider.definition;

import android.content.Context;
import android.net.Uri;

public enum PluginPackageInfo {

	FOTAPROVIDER(
			"com.sec.android.fotaprovider",
			"FOTA_PROVIDER",
			Uri.parse("content://com.samsung.android.gear2plugin/settings")),

	GEAR2PLUGIN(
			"com.samsung.android.gear2plugin",
			"FOTA_PROVIDER",
			Uri.parse("content://com.samsung.android.gear2plugin/settings")),

	GEAROPLUGIN(
			"com.samsung.android.gearoplugin",
			"FOTA_PROVIDER_GEARO",
			Uri.parse("content://com.samsung.android.gearoplugin/settings")),

	GEARGPLUGIN(
			"com.samsung.android.geargplugin",
			"FOTA_PROVIDER_GEARG",
			Uri.parse("content://com.samsung.android.geargplugin/settings")),

	GEARPPLUGIN(
			"com.samsung.android.gearpplugin",
			"FOTA_PROVIDER_GEARP",
			Uri.parse("content://com.samsung.android.gearpplugin/settings")),

	GEARRPLUGIN(
			"com.samsung.android.gearrplugin",
			"FOTA_PROVIDER_GEARR",
			Uri.parse("content://com.samsung.android.gearrplugin/settings")),

	GEARFIT2PLUGIN(
			"com.samsung.android.gearfit2plugin",
			"FOTA_PROVIDER_GEARFIT2",
			Uri.parse("content://com.samsung.android.gearfit2plugin.gearfit2FT/settings"));

	/**
	 * Plain static field with no synchronization, written only by initializePluginPackageInfo and
	 * read by get.
	 */
	private static PluginPackageInfo pluginPackageInfo = FOTAPROVIDER;

	private final String packageName;
	private final String logTag;
	private final Uri contentUriForPluginSettings;

	PluginPackageInfo(String packageName, String logTag, final Uri contentUriForPluginSettings) {
		this.packageName = packageName;
		this.logTag = logTag;
		this.contentUriForPluginSettings = contentUriForPluginSettings;
	}

	public static void initializePluginPackageInfo(final Context context) {
		// The loop does not break, so if two entries ever shared a package name the later one
		// would win. A null context throws NullPointerException at getPackageName.
		for (PluginPackageInfo pluginPackageInfo : PluginPackageInfo.values()) {
			String packageName = context.getPackageName();
			if (packageName.equals(pluginPackageInfo.getPackageName())) {
				PluginPackageInfo.pluginPackageInfo = pluginPackageInfo;
			}
		}
	}

	public static PluginPackageInfo get() {
		return pluginPackageInfo;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getLogTag() {
		return logTag;
	}
	
	public Uri getContentUriForPluginSettings() {
		return contentUriForPluginSettings;
	}
}
