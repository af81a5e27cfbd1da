package com.samsung.android.hostmanager.pm.model;

import java.util.ArrayList;
import java.util.Iterator;

public class WearableAppsCollection implements IWearableAppsCollection {
    private final ArrayList<IWearableApplication> mApps = new ArrayList<IWearableApplication>();

    @Override
    public void add(IWearableApplication app) {
        mApps.add(app);
    }

    @Override
    public int size() {
        return mApps.size();
    }

    @Override
    public Iterator<IWearableApplication> iterator() {
        return mApps.iterator();
    }
}
