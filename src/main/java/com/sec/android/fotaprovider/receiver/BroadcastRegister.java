package com.sec.android.fotaprovider.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.common.Log;

/**
 * Holds the receivers the client registers at run time for system events. The user-unlocked
 * event finishes the start that FotaProviderApplication.init had to put off while storage was
 * locked.
 */
public class BroadcastRegister {
    private static final BroadcastRegister INSTANCE = new BroadcastRegister();

    private BroadcastReceiver mSystemEventReceiver = null;

    public static BroadcastRegister getInstance() {
        return INSTANCE;
    }

    public synchronized void registerSystemEventReceiverForUserUnlockedFilter(Context context) {
        if (mSystemEventReceiver != null) {
            return;
        }
        mSystemEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.I(intent.getAction());
                if (Intent.ACTION_USER_UNLOCKED.equals(intent.getAction())) {
                    FotaProviderApplication.appInitialize();
                }
            }
        };
        context.registerReceiver(mSystemEventReceiver, new IntentFilter(Intent.ACTION_USER_UNLOCKED));
    }

    public synchronized void unregisterSystemEventReceiverWithAllFilters(Context context) {
        if (mSystemEventReceiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(mSystemEventReceiver);
        } catch (IllegalArgumentException e) {
            Log.W(e.toString());
        }
        mSystemEventReceiver = null;
    }
}
