/*
 * Describes one APK to install: a display name, the package name, the file path on disk, whether
 * the APK file should be kept, and the installer package name. The constructors chain. The
 * three-argument form sets keepApk to false, and the four-argument form takes the installer
 * package from the application context's own package name. Two packs are equal when their package
 * names match ignoring case, which lets list removal and lookup work by package name.
 */
package com.samsung.android.gearoplugin.esim.android.packagemanager;

import com.samsung.android.gearoplugin.HostManagerApplication;

public class InstallPack {

    /**
     * Stays null until setSignature is called.
     */
    private String signature = null;
    private String apkName;
    private String packName;
    private String path;
    private boolean keepApk;
    private String installerPackage;
    /**
     * Set to true by EsimInstallationManager.filterApps when the installed package has no
     * sharedUserId but the new APK declares one.
     */
    private boolean reinstall = false;

    public InstallPack(String apkName, String packName, String path) {
        this(apkName, packName, path, false);
    }

    public InstallPack(String apkName, String packName, String path, boolean keepApk) {
        // Reads HostManagerApplication's context, so it needs that context to be available when
        // the pack is built.
        this(apkName, packName, path, keepApk, HostManagerApplication.getAppContext().getPackageName());
    }

    public InstallPack(String apkName, String packName, String path, boolean keepApk, String installerPackage) {
        this.apkName = apkName;
        this.packName = packName;
        this.path = path;
        this.keepApk = keepApk;
        this.installerPackage = installerPackage;
    }

    public void setReinstall(boolean reinstall) {
        this.reinstall = reinstall;
    }

    @Override
    public String toString() {
        // The signature and reinstall flag are not included in this text.
        return "{ apkName : " + apkName + " , packName :" + packName + " , path : " + path + " , " +
                "KeepApk :" + keepApk + " installerPackage:" + installerPackage + " }";
    }

    public String getApkName() {
        return apkName;
    }

    public String getPackName() {
        return packName;
    }

    public String getPath() {
        return path;
    }

    public boolean isKeepApk() {
        return keepApk;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isReinstall() {
        return reinstall;
    }

    public String getInstallerPackage() {
        return installerPackage;
    }

    @Override
    public boolean equals(Object obj) {
        // Returns true at once for the same object. Otherwise it requires an InstallPack and
        // compares package names ignoring case, so "com.a" equals "COM.A".
        if(obj == this){
            return true;
        }
        if(!(obj instanceof InstallPack))
        {
            return false;
        }
        return ((InstallPack)obj).packName.equalsIgnoreCase(this.packName);
    }

    @Override
    public int hashCode()
    {
        // Uses the exact-case hash of the package name.
        return this.packName.hashCode();
    }
}
