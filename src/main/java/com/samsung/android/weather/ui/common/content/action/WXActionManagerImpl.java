package com.samsung.android.weather.ui.common.content.action;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.weather.domain.content.action.WXActionManager;
import com.samsung.android.weather.infrastructure.debug.SLog;

/**
 * Takes the commands of the watch side: "gear_provider_gear_request_launch_locations" opens the
 * locations screen; other commands are logged.
 */
public class WXActionManagerImpl implements WXActionManager {
    private static final String LOG_TAG = "WXActionManager";

    private final Context mContext;

    public WXActionManagerImpl(Context context) {
        mContext = context;
    }

    @Override
    public void subscribe(String command) {
        if ("gear_provider_gear_request_launch_locations".equals(command)) {
            mContext.startActivity(new Intent("com.samsung.android.weather.gear.intent.action.internal.LOCATIONS")
                    .setPackage(mContext.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } else {
            SLog.d(LOG_TAG, "subscribe] no action for " + command);
        }
    }
}
