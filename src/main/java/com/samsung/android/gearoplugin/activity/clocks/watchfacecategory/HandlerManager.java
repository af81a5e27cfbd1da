package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The watch-face screens' handlers: an event goes to each screen that is showing.
 */
public class HandlerManager {
    private static final HandlerManager sInstance = new HandlerManager();
    private final CopyOnWriteArrayList<Handler> mHandlers = new CopyOnWriteArrayList<>();

    public static HandlerManager getInstance() {
        return sInstance;
    }

    public void addHandler(Handler handler) {
        mHandlers.addIfAbsent(handler);
    }

    public void removeHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    public void sendAllHandler(int what, int arg, Object obj) {
        for (Handler handler : mHandlers) {
            handler.sendMessage(handler.obtainMessage(what, arg, 0, obj));
        }
    }
}
