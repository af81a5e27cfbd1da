package com.samsung.android.weather.gear.provider.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.weather.infrastructure.debug.SLog;

/**
 * What the weather screens do as the watch's screens on the phone: they close when the watch
 * disconnects (the weather sync's GEAR_DEVICE_DISCONNECTED_INTERNAL), as the companion's own
 * weather screens do.
 */
public class WAGActivityDelegate {
    private static final String ACTION_GEAR_DISCONNECTED_INTERNAL = "com.samsung.android.weather.intent.action.GEAR_DEVICE_DISCONNECTED_INTERNAL";

    private final Activity mActivity;

    private final BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SLog.d("", "onReceive] " + intent.getAction() + ", finish " + mActivity);
            mActivity.finish();
        }
    };

    public WAGActivityDelegate(Activity activity) {
        mActivity = activity;
    }

    public void onCreate() {
        mActivity.registerReceiver(mFinishReceiver, new IntentFilter(ACTION_GEAR_DISCONNECTED_INTERNAL));
    }

    public void onDestroy() {
        mActivity.unregisterReceiver(mFinishReceiver);
    }
}
