/*
 * Stand-in for the host app's plug-in library: the listener of its package installer.
 */
package com.samsung.android.app.watchmanager.plugin.libinterface.pm;

public interface OnstatusReturned {
    void packageInstalled(String packageName, int returnCode);

    void packageUninstalled(String packageName, int returnCode);
}
