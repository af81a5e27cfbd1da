package com.samsung.android.weather.common.base.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered listeners of a helper. A broadcast works on a snapshot taken by
 * beginBroadcast (getActives), so a listener may unregister itself while it is called.
 */
public abstract class AbsBroadcastable<T> {
    private final List<T> mCallbacks = new ArrayList<>();
    private List<T> mActives = null;

    public synchronized boolean registerCallback(T callback) {
        if (callback == null || mCallbacks.contains(callback)) {
            return false;
        }
        return mCallbacks.add(callback);
    }

    public synchronized boolean unregisterCallback(T callback) {
        return mCallbacks.remove(callback);
    }

    protected synchronized int beginBroadcast() {
        mActives = new ArrayList<>(mCallbacks);
        return mActives.size();
    }

    protected synchronized List<T> getActives() {
        return mActives == null ? new ArrayList<T>() : mActives;
    }

    protected synchronized void finishBroadcast() {
        mActives = null;
    }
}
