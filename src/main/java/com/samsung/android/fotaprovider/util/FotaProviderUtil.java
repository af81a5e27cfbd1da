package com.samsung.android.fotaprovider.util;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fotaprovider.definition.PluginPackageInfo;
import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.R;
import com.sec.android.fotaprovider.common.Log;

/**
 * What kind of host the client runs in, where its servers are, and the broadcasts it sends to the
 * host's screens.
 */
public class FotaProviderUtil {
    /** Setting that points the client at the update (registration and check) server. */
    public static final String KEY_SERVER_URL = "FOTAPROVIDER_SERVER_URL";
    /** Setting that names the DM server of the default profile. */
    public static final String KEY_DM_SERVER_URL = "FOTAPROVIDER_DM_SERVER_URL";
    private static final String KEY_TEST_SINGLE_FOTAPROVIDER = "FOTAPROVIDER_TEST_SINGLE";

    /**
     * True when the client runs as the stand-alone provider app rather than inside a plug-in.
     */
    public static boolean isSingleFotaProvider() {
        Context context = FotaProviderApplication.getContext();
        return context != null && PluginPackageInfo.FOTAPROVIDER.getPackageName().equals(context.getPackageName());
    }

    public static boolean isTestSingleFotaProvider(Context context) {
        return Settings.System.getInt(context.getContentResolver(), KEY_TEST_SINGLE_FOTAPROVIDER, 0) == 1;
    }

    /**
     * The watch plug-in calls the device a watch; the others call it a gear.
     */
    public static boolean isSupportWatchText() {
        Context context = FotaProviderApplication.getContext();
        return context != null && PluginPackageInfo.GEARGPLUGIN.getPackageName().equals(context.getPackageName());
    }

    public static String getServerUrl(Context context) {
        return Settings.System.getString(context.getContentResolver(), KEY_SERVER_URL, context.getString(R.string.fota_server_url));
    }

    public static String getDmServerUrl(Context context) {
        return Settings.System.getString(context.getContentResolver(), KEY_DM_SERVER_URL, context.getString(R.string.fota_dm_server_url));
    }

    /**
     * Tells the host's screens that the watch started installing (GlobalConst.ACTION_START_FOTA_UPDATE).
     */
    public static void sendIntentUpdateInProgress() {
        sendIntentToPlugin("com.sec.android.fotaprovider.UPDATE_IN_PROGRESS_", System.currentTimeMillis());
    }

    /**
     * Tells the host's screens when the watch's update was last checked (FullSyncCallFotaReceiver).
     */
    public static void sendIntentCheckedDate() {
        sendIntentToPlugin("com.sec.android.fotaprovider.FOTA_CHECKED_DATE_UPDATE_", System.currentTimeMillis());
    }

    /**
     * Tells the host's screens when the watch was last updated (FullSyncCallFotaReceiver).
     */
    public static void sendIntentLastUpdate() {
        sendIntentToPlugin("com.sec.android.fotaprovider.LAST_UPDATE_INFO_", System.currentTimeMillis());
    }

    private static void sendIntentToPlugin(String actionPrefix, long time) {
        Context context = FotaProviderApplication.getContext();
        if (context == null) {
            Log.W("context is null");
            return;
        }
        Intent intent = new Intent(actionPrefix + context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("time", time);
        Log.I(intent.getAction());
        context.sendBroadcast(intent);
    }
}
