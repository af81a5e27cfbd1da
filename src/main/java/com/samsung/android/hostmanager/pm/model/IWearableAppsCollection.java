package com.samsung.android.hostmanager.pm.model;

/**
 * A list of watch apps (the apps to check for updates or to install).
 */
public interface IWearableAppsCollection extends Iterable<IWearableApplication> {
    void add(IWearableApplication app);

    int size();
}
