package com.samsung.android.weather.app.locations.binder;

import android.view.View;

/**
 * Told of the taps on the status indicator: refresh, and the provider's home page.
 */
public interface WXStatusIndicatorViewActionsListener {
    void onRefreshClicked();

    void goToCpHome(View view, String url);
}
