/*
 * Reports user unlock, setup completion and managed-profile add or remove broadcasts to
 * userReceiverInterface, as a user update or a user removal. registerReceiver stores userId and
 * builds a single filter. The unlock action is added only when supported, and the setup and
 * profile actions only for user 0.
 */
package com.samsung.android.hostmanager.notification.apps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserHandle;

import com.samsung.android.app.watchmanager.plugin.libfactory.context.ContextFactory;
import com.samsung.android.hostmanager.notification.apps.NotificationUserReceiverInterface;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.Utils;

public class NotificationUserReceiver extends BroadcastReceiver implements NotificationReceiver {
    private static final String TAG = "NotificationUserReceiver";
    private Context context;
    private NotificationUserReceiverInterface userReceiverInterface;
    /**
     * Used only in log lines.
     */
    private int userId;

    public NotificationUserReceiver(Context context, NotificationUserReceiverInterface userReceiverInterface) {
        this.context = context;
        this.userReceiverInterface = userReceiverInterface;
    }

    @Override
    public void registerReceiver(UserHandle user, int userId) {
        NSLog.d(TAG, "registerReceiver", "userId: " + userId);
        this.userId = userId;

        IntentFilter filter = new IntentFilter();
        // Utils.isSupportUserUnlocked decides whether the unlock action is listened for at all.
        if (Utils.isSupportUserUnlocked()) {
            filter.addAction("android.intent.action.USER_UNLOCKED");
        }

        // For any other user the filter holds at most the unlock action. If that is unsupported,
        // the filter is empty and matches no broadcast.
        if (userId == 0) {
            filter.addAction("com.sec.knox.SETUP_COMPLETE");
            filter.addAction("com.samsung.knox.securefolder.SETUP_COMPLETE");
            filter.addAction("android.intent.action.MANAGED_PROFILE_ADDED");
            filter.addAction("android.intent.action.MANAGED_PROFILE_REMOVED");

            context.registerReceiver(this, filter);
        } else {
            try {
                // On NoSuchMethodException the failure is logged and the receiver stays
                // unregistered for that user.
                ContextFactory.get().registerReceiverAsUser(context, this, user, filter, null, null);
            } catch (NoSuchMethodException e) {
                NSLog.e(TAG, "registerReceiver", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {

            NSLog.d(TAG, "onReceive", "action: " + action);

            switch (action) {
                case "android.intent.action.MANAGED_PROFILE_ADDED":
                    // A missing extra yields -1, the same value the generic events below send to
                    // onUserUpdated.
                    int userHandle = intent.getIntExtra("android.intent.extra.user_handle", -1);
                    userReceiverInterface.onUserUpdated(userHandle);
                    break;
                case "android.intent.action.MANAGED_PROFILE_REMOVED":
                    // Reuses the variable declared in the case above, which Java allows because
                    // the whole switch body is one scope.
                    userHandle = intent.getIntExtra("android.intent.extra.user_handle", -1);
                    userReceiverInterface.onUserRemoved(userHandle);
                    break;
                case "android.intent.action.USER_UNLOCKED":
                // These three actions carry no user handle to forward, so all report -1. Other
                // actions hit no case and are ignored.
                case "com.sec.knox.SETUP_COMPLETE":
                case "com.samsung.knox.securefolder.SETUP_COMPLETE":
                    userReceiverInterface.onUserUpdated(-1);
                    break;

            }
        } else {
            NSLog.e(TAG, "onReceive", "action is null");
        }
    }

    @Override
    public void unregisterReceiver() {
        NSLog.d(TAG, "unregisterReceiver", "userId: " + userId);
        context.unregisterReceiver(this);
    }
}
