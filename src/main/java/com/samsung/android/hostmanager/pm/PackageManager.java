package com.samsung.android.hostmanager.pm;

import com.samsung.android.hostmanager.manager.IPackageManager;

/**
 * Base class for package managers.
 */
public abstract  class PackageManager implements IPackageManager {
}
