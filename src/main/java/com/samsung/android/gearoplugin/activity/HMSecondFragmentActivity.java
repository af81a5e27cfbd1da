package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.util.ArrayList;

/**
 * Hosts a second-level screen: the BaseFragment named by the "class" extra (see Navigator). It
 * closes when the watch disconnects, unless the screen is one that works without the watch.
 */
public class HMSecondFragmentActivity extends GeneralActivity {
    private static final String TAG = HMSecondFragmentActivity.class.getSimpleName();
    public static final String CLASS_EXTRA = "class";
    static final String ACTION_WEARABLE_DEVICE_DISCONNECTED = "com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED";

    /** Shared state of the notification list screens. */
    public static boolean isReadLocally = false;
    public static boolean isSelectAllNotificationSwitchClicked = false;
    public static int notificationListCount = 0;

    private BaseFragment mFragment;
    private final ArrayList<String> mExcludedClassForDisconnection = new ArrayList<>();
    private boolean mReceiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivityStack(this, TAG);
        String className = getIntent().getStringExtra(CLASS_EXTRA);
        Log.i(TAG, "onCreate() class : " + className);
        try {
            mFragment = (BaseFragment) Class.forName(className).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                | ClassCastException | NullPointerException e) {
            Log.e(TAG, "onCreate() cannot open " + className + " : " + e);
            finish();
            return;
        }
        mFragment.setSecondDepth(true);
        mFragment.setExtra(getIntent().getStringExtra("fagmentExtra"));
        HostManagerInterface.getInstance().init(this);
        showFragment(mFragment);
        HostManagerInterface.getInstance().addConnCallbackToQ(() -> {
            if (mFragment != null && mFragment.isAdded()) {
                mFragment.onConnected();
            }
        }, 0);
        registerReceiver(mDisconnectReceiver, new IntentFilter(ACTION_WEARABLE_DEVICE_DISCONNECTED));
        mReceiverRegistered = true;
    }

    /** The screen stays open when the watch disconnects. */
    public void addExcludedClassForDisconnection(Class<?> cls) {
        mExcludedClassForDisconnection.add(cls.getName());
    }

    @Override
    public void onBackPressed() {
        if (mFragment instanceof IBackPressListener && !((IBackPressListener) mFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mReceiverRegistered) {
            unregisterReceiver(mDisconnectReceiver);
        }
        ActivityStackManager.getInstance().popActivityStack(this);
        super.onDestroy();
    }

    /** The watch disconnected: the screen closes, unless it works without the watch. */
    private final BroadcastReceiver mDisconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mFragment != null && !mExcludedClassForDisconnection.contains(mFragment.getClass().getName())) {
                Log.i(TAG, "disconnected, closes " + mFragment.getClass().getSimpleName());
                finish();
            }
        }
    };
}
