package com.samsung.accessory.goproviders.samusictransfer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.samusictransfer.dialog.AlertDialogFragment;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

/**
 * While its screen is in front, shows the dialogs the transfer service asks for (watch full,
 * tracks already on the watch, watch cooling down ...), each once, tagged with its action.
 */
public class GearMessageReceiver extends BroadcastReceiver implements BaseActivity.ActivityLifeCycleCallbacks {
    private static final String TAG = "GearMessageReceiver";
    private final FragmentActivity mActivity;

    public GearMessageReceiver(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.Action.Dialog.SHOW_FAILED);
        filter.addAction(AppConstants.Action.Dialog.SHOW_LOW_MEMORY_MESSAGE);
        filter.addAction(AppConstants.Action.Dialog.SHOW_LOW_MEMORY_TRANSFER);
        filter.addAction(AppConstants.Action.Dialog.SHOW_DUPLICATE_TRACK);
        filter.addAction(AppConstants.Action.Dialog.SHOW_COOL_DOWN);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(this, filter);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        iLog.d(TAG, "onReceive " + action);
        FragmentManager fm = mActivity.getSupportFragmentManager();
        if (fm.findFragmentByTag(action) == null) {
            AlertDialogFragment.newInstance(intent.getExtras()).show(fm, action);
        }
    }
}
