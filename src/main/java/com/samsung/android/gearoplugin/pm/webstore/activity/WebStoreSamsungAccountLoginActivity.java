package com.samsung.android.gearoplugin.pm.webstore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;

/**
 * The watch's store asks the user to sign in to the account: the popup shows the watch's text
 * (the "bundle" extra's "text", if given) and its button opens the account's sign-in.
 */
public class WebStoreSamsungAccountLoginActivity extends Activity {
    private static final String TAG = WebStoreSamsungAccountLoginActivity.class.getSimpleName();
    private static final int REQUEST_SIGN_IN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_store_sign_in);
        Bundle text = getIntent().getBundleExtra("bundle");
        if (text != null && text.getString("text") != null) {
            ((TextView) findViewById(R.id.web_store_sign_in_text)).setText(text.getString("text"));
        }
        Log.d(TAG, "onCreate() device " + getIntent().getStringExtra("deviceId") + " signed in " + SamsungAccountUtils.isSignedIn(this));
        findViewById(R.id.web_store_sign_in).setOnClickListener(v -> {
            SamsungAccountUtils.launchSamsungAccountLogin(this, REQUEST_SIGN_IN);
            finish();
        });
        findViewById(R.id.web_store_sign_in_cancel).setOnClickListener(v -> finish());
    }
}
