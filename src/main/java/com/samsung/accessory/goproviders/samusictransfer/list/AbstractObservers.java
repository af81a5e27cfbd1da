package com.samsung.accessory.goproviders.samusictransfer.list;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of observers that may change while it is being told.
 */
public abstract class AbstractObservers<T> {
    protected final List<T> mObserver = new CopyOnWriteArrayList<>();

    public void add(T observer) {
        if (!mObserver.contains(observer)) {
            mObserver.add(observer);
        }
    }

    public void remove(T observer) {
        mObserver.remove(observer);
    }

    public void clear() {
        mObserver.clear();
    }
}
