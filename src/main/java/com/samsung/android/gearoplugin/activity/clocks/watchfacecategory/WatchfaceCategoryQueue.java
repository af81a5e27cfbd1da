package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Work of the watch-face tab that waits for the watch.
 */
public class WatchfaceCategoryQueue {
    private static final Queue<Runnable> sQueue = new ConcurrentLinkedQueue<>();

    public static Queue<Runnable> getQueue() {
        return sQueue;
    }
}
