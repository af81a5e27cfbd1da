package com.samsung.android.weather.ui.common.app.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.weather.infrastructure.debug.SLog;

/**
 * Starts the weather screen that an intent's action names among this program's own screens; with
 * a context, the screen that asked is done and closes. An action no screen here takes is logged.
 */
public class WXDeepLinkMediatorImpl implements WXDeepLinkMediator {

    @Override
    public void launch(Activity activity, Intent intent) {
        start(activity, intent);
    }

    @Override
    public void launch(Context context, Activity activity, Intent intent) {
        if (start(context, intent)) {
            activity.finish();
        }
    }

    private static boolean start(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            SLog.e("WXDeepLinkMediator", "no screen for " + intent.getAction());
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
