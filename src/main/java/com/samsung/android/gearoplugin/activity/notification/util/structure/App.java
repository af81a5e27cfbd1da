/*
 * Wraps a host-manager NotificationApp and adds a display-name lookup for the app's workspace,
 * plus a check for whether another app belongs to the same package group.
 */
package com.samsung.android.gearoplugin.activity.notification.util.structure;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

public class App {
    private NotificationApp nAppData;

    public App(NotificationApp nAppData) {
        this.nAppData = nAppData;
    }

    public NotificationApp getAppData() {
        return nAppData;
    }

    public String getWorkspaceName(Context context) {
        // The name is looked up by the app's user id. It is replaced by the localized
        // dual-messenger string only when it equals "DUAL_APP". Other names, including empty or
        // null ones, pass through unchanged, and a null is logged as empty.
        String workspaceName = NotificationUtil.getWorkspaceName(context, this.nAppData.getUserId());
        if (!(TextUtils.isEmpty(workspaceName) || !workspaceName.equals("DUAL_APP"))) {
            workspaceName = context.getString(R.string.dual_messagner);
        }
        NSLog.v("App", "getWorkspaceName", NotificationUtil.emptyIfNull(workspaceName));
        return workspaceName;
    }

    public boolean isSameGroup(NotificationApp other) {
        // Runs three comparisons: own package against the other's package, own package against the
        // other's real package, and own real package against the other's package. The two real
        // package names are never compared with each other, and other must be non-null.
        return NotificationSharedUtil.isMatchedPackage(this.nAppData.getPackageName(), other.getPackageName())
                || NotificationSharedUtil.isMatchedPackage(this.nAppData.getPackageName(), other.getRealPackageName())
                || NotificationSharedUtil.isMatchedPackage(this.nAppData.getRealPackageName(), other.getPackageName());
    }
}
