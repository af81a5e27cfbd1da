/*
 * Stand-in for the host app's plug-in library: the write-SMS app op, handed on to AppOpsManager.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.appsoperation;

import android.app.AppOpsManager;

import com.samsung.android.app.watchmanager.plugin.libinterface.appsoperation.AppOpsInterface;

public class AppOpsManagerFactory {
    private static final String OPSTR_WRITE_SMS = "android:write_sms";

    public static AppOpsInterface get() {
        return new AppOpsInterface() {
            @Override
            public int checkOpWriteSms(AppOpsManager appOps, int uid, String packageName) {
                return appOps.unsafeCheckOpNoThrow(OPSTR_WRITE_SMS, uid, packageName);
            }

            @Override
            public void setModeWriteSms(AppOpsManager appOps, int uid, String packageName, int mode) {
                appOps.setMode(OPSTR_WRITE_SMS, uid, packageName, mode);
            }
        };
    }
}
