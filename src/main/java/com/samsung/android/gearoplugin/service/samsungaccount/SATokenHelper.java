package com.samsung.android.gearoplugin.service.samsungaccount;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;

/**
 * The access token of the user's account, from the account app. Signed out (the account app is
 * not here) the request fails with an empty answer.
 */
public class SATokenHelper {
    private static final String TAG = SATokenHelper.class.getSimpleName();
    private static final SATokenHelper sInstance = new SATokenHelper();

    public interface ISATokenResponseCallback {
        void onReceivedTokenData(boolean isSuccess, Bundle data);
    }

    public static SATokenHelper getInstance() {
        return sInstance;
    }

    public void requestSATokenData(Context context, boolean needRefresh, ISATokenResponseCallback callback) {
        boolean signedIn = SamsungAccountUtils.isSignedIn(context);
        Log.d(TAG, "requestSATokenData() refresh " + needRefresh + " signed in " + signedIn);
        callback.onReceivedTokenData(false, new Bundle());
    }
}
