/*
 * Stand-in for the host app's plug-in library: the write-SMS app op of a package.
 */
package com.samsung.android.app.watchmanager.plugin.libinterface.appsoperation;

import android.app.AppOpsManager;

public interface AppOpsInterface {
    int checkOpWriteSms(AppOpsManager appOps, int uid, String packageName);

    void setModeWriteSms(AppOpsManager appOps, int uid, String packageName, int mode);
}
