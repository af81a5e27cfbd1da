/*
 * Stand-in for the host app's plug-in library: context calls, handed on to the Android API. A
 * receiver for another user is registered for this app's own user (an app may not listen as
 * another user).
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.UserHandle;

public class ContextFactory {
    private static final ContextFactory sInstance = new ContextFactory();

    public static ContextFactory get() {
        return sInstance;
    }

    public Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user,
                                         IntentFilter filter, String broadcastPermission, Handler scheduler)
            throws NoSuchMethodException {
        return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_EXPORTED);
    }
}
