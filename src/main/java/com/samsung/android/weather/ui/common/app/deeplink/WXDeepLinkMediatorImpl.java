package com.samsung.android.weather.ui.common.app.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the weather screen that an intent's action names among this program's own screens; with
 * a context, the screen that asked is done and closes.
 */
public class WXDeepLinkMediatorImpl implements WXDeepLinkMediator {

    @Override
    public void launch(Activity activity, Intent intent) {
        activity.startActivity(intent.setPackage(activity.getPackageName()));
    }

    @Override
    public void launch(Context context, Activity activity, Intent intent) {
        context.startActivity(intent.setPackage(context.getPackageName()));
        activity.finish();
    }
}
