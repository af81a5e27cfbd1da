package com.samsung.accessory.goproviders.samusictransfer;

import android.app.Activity;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the transfer screens: the side margins follow the screen width (setFlexibleWidthMargin,
 * on each resume and configuration change), and helpers can follow the screen's resume and pause.
 */
public class BaseActivity extends AppCompatActivity {
    private final List<ActivityLifeCycleCallbacks> mActivityLifeCycleCallbacks = new CopyOnWriteArrayList<>();

    public interface ActivityLifeCycleCallbacks {
        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);
    }

    public void addActivityLifeCycleCallbacks(ActivityLifeCycleCallbacks callbacks) {
        mActivityLifeCycleCallbacks.add(callbacks);
    }

    public void removeActivityLifeCycleCallbacks(ActivityLifeCycleCallbacks callbacks) {
        mActivityLifeCycleCallbacks.remove(callbacks);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFlexibleWidthMargin();
        for (ActivityLifeCycleCallbacks callbacks : mActivityLifeCycleCallbacks) {
            callbacks.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        for (ActivityLifeCycleCallbacks callbacks : mActivityLifeCycleCallbacks) {
            callbacks.onActivityPaused(this);
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setFlexibleWidthMargin();
    }

    /**
     * Whether the phone has the music app (its playlists and smart lists).
     */
    protected boolean hasNativeMusicPlayer() {
        return DeviceManager.getInstance(this).hasSamsungMusic();
    }

    /**
     * Screens set their content's side margins here.
     */
    protected void setFlexibleWidthMargin() {
    }
}
