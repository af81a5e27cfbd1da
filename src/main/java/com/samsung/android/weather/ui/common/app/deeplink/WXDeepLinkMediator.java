package com.samsung.android.weather.ui.common.app.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the weather screen an intent's action names, for the screens of the program that hosts
 * the weather screens.
 */
public interface WXDeepLinkMediator {
    void launch(Activity activity, Intent intent);

    void launch(Context context, Activity activity, Intent intent);
}
