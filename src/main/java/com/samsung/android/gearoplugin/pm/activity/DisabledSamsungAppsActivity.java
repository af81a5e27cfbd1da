package com.samsung.android.gearoplugin.pm.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The maker's app store is disabled on this phone: the screen says so and its button opens the
 * store's app settings, where it can be enabled.
 */
public class DisabledSamsungAppsActivity extends Activity {
    private static final String TAG = DisabledSamsungAppsActivity.class.getSimpleName();
    private static final String SAMSUNG_APPS_PACKAGE = "com.sec.android.app.samsungapps";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disabled_samsung_apps);
        findViewById(R.id.disabled_apps_enable).setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + SAMSUNG_APPS_PACKAGE));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "no app settings screen: " + e);
            }
            finish();
        });
        findViewById(R.id.disabled_apps_cancel).setOnClickListener(v -> finish());
    }
}
