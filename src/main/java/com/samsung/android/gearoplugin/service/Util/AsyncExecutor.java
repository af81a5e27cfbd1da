package com.samsung.android.gearoplugin.service.Util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short tasks (icon copies, list loads) off the caller's thread, one pool for the plug-in.
 */
public class AsyncExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface Task {
        Object run();
    }

    public static void run(final Task task) {
        EXECUTOR.execute(task::run);
    }
}
