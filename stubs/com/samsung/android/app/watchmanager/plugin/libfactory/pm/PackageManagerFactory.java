/*
 * Stand-in for the host app's plug-in library: package manager calls for a user, handed on to the
 * Android API for this app's own user (an app may not query as another user).
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.pm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class PackageManagerFactory {
    private static final PackageManagerFactory sInstance = new PackageManagerFactory();

    public static PackageManagerFactory get() {
        return sInstance;
    }

    public List<ResolveInfo> queryIntentActivitiesAsUser(PackageManager pm, Intent intent, int flags, int userId) {
        return pm.queryIntentActivities(intent, flags);
    }

    public List<ResolveInfo> queryIntentServicesAsUser(PackageManager pm, Intent intent, int flags, int userId) {
        return pm.queryIntentServices(intent, flags);
    }
}
