package com.samsung.android.hostmanager.br;

/**
 * A package on the watch (a "B" package: app, widget or clock) as backup and restore keep it.
 */
public interface BPackageInfo {
    void setPreloadState(boolean state);

    void setShownState(boolean state);

    String getName();

    String getPackageName();

    String getClassName();

    String getImageName();

    String getSettingFileName();

    boolean getPreloadState();

    boolean getAppType();

    boolean getShownState();

    String getGroup();

    String getAppCategory();
}
