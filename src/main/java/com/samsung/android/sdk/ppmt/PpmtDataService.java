/*
 * An IntentService worker whose onHandleIntent does nothing with any intent.
 */
package com.samsung.android.sdk.ppmt;

import android.app.IntentService;
import android.content.Intent;

public class PpmtDataService extends IntentService {


    public PpmtDataService() {
        super("PpmtDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
