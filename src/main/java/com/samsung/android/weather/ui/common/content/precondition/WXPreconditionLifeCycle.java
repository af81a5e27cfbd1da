package com.samsung.android.weather.ui.common.content.precondition;

import android.content.Intent;

/**
 * The activity events a precondition check waits for.
 */
public interface WXPreconditionLifeCycle {
    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void destroy();
}
