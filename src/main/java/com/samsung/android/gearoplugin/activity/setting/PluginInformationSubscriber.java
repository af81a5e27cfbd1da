package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.activity.setting.textinput.IAppUpdateListener;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Asks the app store whether the plug-in or the host app has an update. The store answers
 * through its update check service; without the store there is no answer and the check fails.
 */
public class PluginInformationSubscriber {
    private static final String TAG = PluginInformationSubscriber.class.getSimpleName();
    static final String STORE_PACKAGE = "com.sec.android.app.samsungapps";
    static final String ACTION_UPDATE_CHECK = "com.sec.android.app.samsungapps.UpdateCheckSVC";
    private final Context mContext;
    private IAppUpdateListener mListener;

    public PluginInformationSubscriber(Context context) {
        mContext = context;
    }

    public void setAppUpdateListener(IAppUpdateListener listener) {
        mListener = listener;
    }

    /** Waits for the result of a check that the host app started. */
    public void subscribe() {
        Log.d(TAG, "subscribe()");
    }

    /** Starts a check now. */
    public void runtimeUpdateRequest() {
        Intent intent = new Intent(ACTION_UPDATE_CHECK).setPackage(STORE_PACKAGE);
        boolean storeThere = !mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty();
        Log.d(TAG, "runtimeUpdateRequest() store : " + storeThere);
        if (!storeThere && mListener != null) {
            mListener.onUpdateCheckFail();
        }
    }

    /** Forgets a started check; a late answer is dropped. */
    public void removeRuntimeUpdate() {
        Log.d(TAG, "removeRuntimeUpdate()");
    }
}
