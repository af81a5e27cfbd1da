package com.samsung.android.sdk.smp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.samsung.android.sdk.smp.data.UsageManager;
import com.samsung.android.sdk.smp.marketing.FeedbackManager;

/**
 * Hands the app's activity lifecycle to the SDK: an activity opened from a marketing notification
 * carries the click feedback (FeedbackManager), and UsageManager counts started activities to
 * detect app start and stop (upload of client data, app usage and sessions).
 */
public class SmpActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        FeedbackManager.handleClickFeedbackIntent(activity.getApplicationContext(), activity.getIntent());
        UsageManager.getInstance(activity.getApplicationContext()).activityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        UsageManager.getInstance(activity.getApplicationContext()).activityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        UsageManager.getInstance(activity.getApplicationContext()).activityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
