/*
 * Stand-in for the host app's plug-in library: the maker's silent package installer, answered as
 * a device without it (an app may not install packages without the user): each install reports
 * failure (return code 0) to the listener.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.pm;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libinterface.pm.OnstatusReturned;
import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PackageInstallerInterface;

public class PackageInstallerFactory {
    public static PackageInstallerInterface get(Context context) throws NoSuchMethodException {
        return new PackageInstallerInterface() {
            private OnstatusReturned mListener;

            @Override
            public void SetOnStatusReturned(OnstatusReturned listener) {
                mListener = listener;
            }

            @Override
            public void installPackage(String apkPath, String installerPackageName, String packageName) {
                if (mListener != null) {
                    mListener.packageInstalled(packageName, 0);
                }
            }
        };
    }
}
