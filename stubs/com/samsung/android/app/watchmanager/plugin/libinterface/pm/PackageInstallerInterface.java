/*
 * Stand-in for the host app's plug-in library: the maker's silent package installer.
 */
package com.samsung.android.app.watchmanager.plugin.libinterface.pm;

import java.lang.reflect.InvocationTargetException;

public interface PackageInstallerInterface {
    void SetOnStatusReturned(OnstatusReturned listener);

    void installPackage(String apkPath, String installerPackageName, String packageName)
            throws IllegalAccessException, InvocationTargetException;
}
