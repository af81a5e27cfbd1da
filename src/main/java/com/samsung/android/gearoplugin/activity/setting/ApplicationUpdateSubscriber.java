package com.samsung.android.gearoplugin.activity.setting;

import java.util.ArrayList;
import java.util.List;

/** The screens that show whether an update of the plug-in is available. */
public class ApplicationUpdateSubscriber {
    private static final ApplicationUpdateSubscriber sInstance = new ApplicationUpdateSubscriber();
    private final List<IApplicationUpdateListener> mListeners = new ArrayList<>();

    public static ApplicationUpdateSubscriber getInstance() {
        return sInstance;
    }

    public synchronized void subscribe(IApplicationUpdateListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unsubscribe(IApplicationUpdateListener listener) {
        mListeners.remove(listener);
    }
}
