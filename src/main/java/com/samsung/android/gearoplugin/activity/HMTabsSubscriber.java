package com.samsung.android.gearoplugin.activity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the main screen's tab events (HMRootActivity) to the screens and cards that subscribed.
 */
public class HMTabsSubscriber {
    private static final HMTabsSubscriber sInstance = new HMTabsSubscriber();

    private final CopyOnWriteArrayList<ITabs.IConnectTabListener> mConnectListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ITabs.ISelectTabListener> mSelectListeners = new CopyOnWriteArrayList<>();

    public static HMTabsSubscriber getInstance() {
        return sInstance;
    }

    public void subscribe(ITabs.IConnectTabListener listener) {
        mConnectListeners.addIfAbsent(listener);
    }

    public void subscribe(ITabs.ISelectTabListener listener) {
        mSelectListeners.addIfAbsent(listener);
    }

    public void unsubscribe(ITabs.IConnectTabListener listener) {
        mConnectListeners.remove(listener);
    }

    public void unsubscribe(ITabs.ISelectTabListener listener) {
        mSelectListeners.remove(listener);
    }

    public void notifyTabSelected(int tabId) {
        for (ITabs.ISelectTabListener listener : mSelectListeners) {
            listener.action(tabId);
        }
    }

    public void notifyConnectionChanged(int tabId) {
        for (ITabs.IConnectTabListener listener : mConnectListeners) {
            listener.action(tabId);
        }
    }
}
