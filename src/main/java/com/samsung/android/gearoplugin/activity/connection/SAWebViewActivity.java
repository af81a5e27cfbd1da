package com.samsung.android.gearoplugin.activity.connection;

import android.app.Activity;
import android.os.Bundle;

import com.samsung.android.gearoplugin.util.Log;

/**
 * The web sign-in to the account service on phones without the account app ("requestMode" says
 * which tokens are asked). The sign-in service is not here: a plain stand-in that answers as the
 * user not signing in (RESULT_CANCELED).
 */
public class SAWebViewActivity extends Activity {
    private static final String TAG = SAWebViewActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate() requestMode : " + getIntent().getSerializableExtra("requestMode") + " : not signed in");
        setResult(RESULT_CANCELED);
        finish();
    }
}
