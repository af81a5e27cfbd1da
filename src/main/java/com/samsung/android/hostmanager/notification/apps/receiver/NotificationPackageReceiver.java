/*
 * Listens for phone package install, change and removal broadcasts, watch app add and remove
 * broadcasts, watch icon and locale events, and default dialer changes, and turns each into a call
 * on the NotificationPackageReceiverInterface given to the constructor. registerReceiver must run
 * first: it stores the user id that later lookups and removal callbacks use, and it chooses direct
 * or per-user registration. Phone package events are resolved to an ApplicationInfo and label
 * before being handed on as a NotificationApp. Watch events carry their app or package name in
 * extras.
 */
package com.samsung.android.hostmanager.notification.apps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.context.ContextFactory;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.apps.NotificationPackageReceiverInterface;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PackageUtil;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class NotificationPackageReceiver extends BroadcastReceiver implements NotificationReceiver {
    private static final String TAG = "NotificationPackageReceiver";

    private Context context;
    private NotificationPackageReceiverInterface packageReceiverInterface;
    /**
     * Set by registerReceiver and read by every handler. It stays 0 until registration.
     */
    private int userId;

    public NotificationPackageReceiver(Context context, NotificationPackageReceiverInterface packageReceiverInterface) {
        this.context = context;
        this.packageReceiverInterface = packageReceiverInterface;
    }

    @Override
    public void registerReceiver(UserHandle user, int userId) {
        NSLog.d(TAG, "registerReceiver", "userId: " + userId);
        // Stored before any filter is registered, so the handlers resolve packages for this user.
        this.userId = userId;

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI as their data. A filter without this scheme
        // would not match them.
        packageFilter.addDataScheme("package");
        registerReceiver(user, userId, packageFilter);


        // Watch-side actions are registered only for user 0. They go straight to the context as
        // not exported, unlike the other filters, which go through the helper below.
        if (userId == 0) {
            IntentFilter watchFilter = new IntentFilter();
            watchFilter.addAction("android.intent.action.GEAR_APP_ADDED");
            watchFilter.addAction("android.intent.action.GEAR_APP_REMOVED");
            watchFilter.addAction("MGR_APPS_ICON_RES");
            watchFilter.addAction("android.intent.watchmanager.wapplist_locale_update_finished");

            // Only this program sends these actions.
            context.registerReceiver(this, watchFilter, Context.RECEIVER_NOT_EXPORTED);
        }

        // The default dialer change broadcast exists only from API level 23.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            IntentFilter telecomFilter = new IntentFilter();
            telecomFilter.addAction("android.telecom.action.DEFAULT_DIALER_CHANGED");
            registerReceiver(user, userId, telecomFilter);
        }
    }

    /**
     * User 0 registers on the context directly. Other users go through ContextFactory for per-user
     * delivery. If that method is missing, the error is logged and this filter stays unregistered.
     */
    private void registerReceiver(UserHandle user, int userId, IntentFilter filter) {
        if (userId == 0) {
            context.registerReceiver(this, filter);
        } else {
            try {
                ContextFactory.get().registerReceiverAsUser(context, this, user, filter, null, null);
            } catch (NoSuchMethodException e) {
                NSLog.e(TAG, "registerReceiver", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with a null action are ignored. Unknown actions fall through to the empty
        // default case.
        String action = intent.getAction();
        if (action != null) {
            NSLog.i(TAG, "onReceive", "action: " + action);

            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED:
                    packageAdded(intent);
                    break;
                case Intent.ACTION_PACKAGE_CHANGED:
                    packageChanged(intent);
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    packageRemoved(intent);
                    break;
                case "android.intent.action.GEAR_APP_ADDED":
                    watchPackageAdded(intent);
                    break;
                case "android.intent.action.GEAR_APP_REMOVED":
                    watchPackageRemoved(intent);
                    break;
                case "MGR_APPS_ICON_RES":
                    packageReceiverInterface.onWatchPackageIconReceived();
                    break;
                case "android.intent.watchmanager.wapplist_locale_update_finished":
                    packageReceiverInterface.onWatchPackageLocalUpdated();
                    break;
                case "android.telecom.action.DEFAULT_DIALER_CHANGED":
                    defaultDialerChanged(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The package name is the URI's scheme-specific part, so "package:com.example.app" gives
     * "com.example.app". This method is also reached from packageChanged, so the action passed on
     * may be ACTION_PACKAGE_CHANGED rather than ADDED. If the lookup for the stored user fails,
     * the event is logged and dropped.
     */
    private void packageAdded(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String packageName = uri.getSchemeSpecificPart();

            ApplicationInfo appInfo = PackageUtil.getApplicationInfo(context, packageName, userId);
            if (appInfo != null) {
                // The name from the looked-up ApplicationInfo replaces the one parsed from the
                // URI.
                packageName = appInfo.packageName;
                String label = appInfo.loadLabel(context.getPackageManager()).toString();
                NSLog.d(TAG, "packageAdded", "packageName: " + packageName + ", label: " + SharedCommonUtils.getPrivacyName(label));
                // The name is recorded here even for excluded apps. Only the callback below is
                // skipped for them.
                NotificationSharedUtil.setPackageNameInHashMap(packageName);

                if (!PackageUtil.isExcludeApp(packageName)) {
                    NotificationApp app = new NotificationApp(userId, packageName, label);
                    packageReceiverInterface.onPackageAdded(app, intent.getAction());
                }
            } else {
                NSLog.e(TAG, "packageAdded", "AppInfo is null");
            }

        } else {
            NSLog.e(TAG, "packageAdded", "Intent is null");
        }

    }

    private void watchPackageAdded(Intent intent) {
        // The watch app arrives whole as a parcel under the "notiapp" extra and is forwarded
        // unchanged. Its user id comes from that object, not from the stored userId.
        NotificationApp watchApp = intent.getParcelableExtra("notiapp");

        if (watchApp != null) {
            NSLog.d(TAG, "watchPackageAdded", SharedCommonUtils.getPrivacyName(watchApp.getLabel()) + ", " + watchApp.getPackageName() + ", " + watchApp.getWatchAppIconFileName());
            NotificationSharedUtil.setPackageNameInHashMap(watchApp.getPackageName());
            packageReceiverInterface.onPackageAdded(watchApp, intent.getAction());
        } else {
            NSLog.d(TAG, "watchPackageAdded", "watchApp is null");
        }

    }

    /**
     * An enabled app takes the add path and a disabled one takes the remove path. Each path reads
     * the intent data again, so packageAdded repeats the lookup.
     */
    private void packageChanged(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String packageName = uri.getSchemeSpecificPart();
            NSLog.d(TAG, "packageChanged", "packageName: " + packageName);

            ApplicationInfo appInfo = PackageUtil.getApplicationInfo(context, packageName, userId);
            if (appInfo != null) {
                if (appInfo.enabled) {
                    packageAdded(intent);
                } else {
                    packageRemoved(intent);
                }
            } else {
                NSLog.e(TAG, "packageChanged", "AppInfo is null");
            }

        }
    }

    private void packageRemoved(Intent intent) {
        // A removal that is part of an app update is skipped, so the app keeps its place in the
        // notification list. Utils.isAppUpdating decides this from the intent.
        if (Utils.isAppUpdating(intent)) {
            NSLog.e(TAG, "packageRemoved", "App is updating, dont alter notiList");
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            String packageName = uri.getSchemeSpecificPart();
            NSLog.d(TAG, "packageRemoved", "userId: " + userId + ", packageName: " + packageName);
            packageReceiverInterface.onPackageRemoved(userId, packageName, intent.getAction());
        }
    }

    /**
     * The SDK check is repeated here, although the filter is only registered on API 23 and later.
     */
    private void defaultDialerChanged(Intent intent) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (intent != null) {
                String packageName = intent.getStringExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME");
                // A missing or empty package extra is logged and not forwarded.
                if (!TextUtils.isEmpty(packageName)) {
                    packageReceiverInterface.onChangedDefaultDialerPackage(packageName);
                } else {
                    NSLog.e(TAG, "defaultDialerChanged", "packageName is null.");
                }
            } else {
                NSLog.e(TAG, "defaultDialerChanged", "intent is null.");
            }
        }
    }

    private void watchPackageRemoved(Intent intent){
        // The package name comes from the "package" extra. It is forwarded with the stored userId
        // without a null check.
        String packageName = intent.getStringExtra("package");
        NSLog.d(TAG, "watchPackageRemoved", "packageName: " + packageName);
        packageReceiverInterface.onPackageRemoved(userId, packageName, intent.getAction());
    }

    @Override
    public void unregisterReceiver() {
        NSLog.d(TAG, "unregisterReceiver", "userId: " + userId);
        // Removes this receiver from the stored context. This covers every filter registered on
        // it, since the same receiver object was used for all of them.
        context.unregisterReceiver(this);
    }
}
