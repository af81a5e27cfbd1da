package com.samsung.android.gearoplugin.activity.notification.repository;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;

/**
 * Hands the host manager's notification broadcasts (app list built or changed, history changed,
 * a watch app marked) and the watch's power saving changes on to the repository.
 */
public class DataRepositoryReceiver extends BroadcastReceiver {
    private static final String TAG = "DataRepositoryReceiver";
    private final Context context;
    private final DataRepositoryInterface repository;

    public DataRepositoryReceiver(Context context, DataRepositoryInterface repository) {
        this.context = context.getApplicationContext();
        this.repository = repository;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastUtil.ACTION_LIST_UPDATE);
        filter.addAction(BroadcastUtil.ACTION_LIST_COMPLETE);
        filter.addAction(BroadcastUtil.ACTION_APP_NAME_UPDATE);
        filter.addAction(BroadcastUtil.ACTION_WATCH_APP_MARK_UPDATE);
        filter.addAction(BroadcastUtil.ACTION_HISTORY_UPDATE);
        filter.addAction(GlobalConst.ACTION_UPS_MODE_ON);
        filter.addAction(GlobalConst.ACTION_UPS_MODE_OFF);
        this.context.registerReceiver(this, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    public void unregisterReceiver() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        NSLog.d(TAG, "onReceive", action);
        if (BroadcastUtil.ACTION_HISTORY_UPDATE.equals(action)) {
            repository.onHistoryUpdated();
        } else if (GlobalConst.ACTION_UPS_MODE_ON.equals(action) || GlobalConst.ACTION_UPS_MODE_OFF.equals(action)) {
            repository.onPowerSavingModeUpdated(GlobalConst.ACTION_UPS_MODE_ON.equals(action));
        } else if (BroadcastUtil.ACTION_WATCH_APP_MARK_UPDATE.equals(action)) {
            repository.onAppListUpdated();
            repository.onNotified(intent.getStringExtra("packageName"));
        } else {
            repository.onAppListUpdated();
        }
    }
}
