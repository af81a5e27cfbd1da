/*
 * Keeps one process-wide registry of live activities keyed by a caller-chosen name, so a screen
 * opened twice can be closed and every tracked screen can be finished in one call. Activities add
 * themselves with pushActivityStack and remove themselves with popActivityStack. The
 * finishAllActivity overloads finish the tracked set and empty the map. The no-argument form also
 * records that the close came from the user. removeTaskHistory works apart from the map: it
 * deletes a matching entry from the system's recent-task list.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.activitymanager.ActivityManagerFactory;
import com.samsung.android.gearoplugin.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityStackManager {
    private static final String TAG = ActivityStackManager.class.getSimpleName();
    /**
     * Map from name to activity; being a ConcurrentHashMap lets popActivityStack remove entries
     * while iterating keySet without a ConcurrentModificationException.
     */
    private final Map<String, Activity> fStackMap = new ConcurrentHashMap<>();
    /**
     * Set only by the no-argument finishAllActivity and never cleared here, so it stays true for
     * the life of the process once set.
     */
    private boolean isFinishedByUser = false;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return ActivityStackManagerHolder.instance;
    }

    static class Item {
        Activity mActivity;
        String mName;

        Item(Activity activity, String name) {
            mActivity = activity;
            mName = name;
        }
    }

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class,
     * and class initialization makes that creation thread-safe.
     */
    private static class ActivityStackManagerHolder {
        static ActivityStackManager instance = new ActivityStackManager();
    }

    public void pushActivityStack(Activity activity, String name) {
        Log.i(TAG, "pushActivityStack fragment [" + name + "] activity : [" + name + "]");
        // A second push under an existing name replaces the old entry; for example pushing
        // "Settings" twice finishes the first Settings activity, while a repeat "HMRootActivity"
        // is only dropped from the map and left running.
        if (fStackMap.containsKey(name)) {
            if (!"HMRootActivity".equals(name)) {
                Log.i(TAG, "pushActivityStack() duplicated fragment will be finished");
                fStackMap.get(name).finish();
            }
            fStackMap.remove(name);
        }
        fStackMap.put(name, activity);
    }

    public void popActivityStack(Activity activity) {
        Log.i(TAG, "popActivityStack [" + activity + "]");
        Log.i(TAG, "popActivityStack stack size before " + fStackMap.size());
        if (!fStackMap.isEmpty()) {
            // Compares by identity and checks every key, so an activity pushed under two names is
            // removed under both.
            for (String activityName : fStackMap.keySet()) {
                if (activity == fStackMap.get(activityName)) {
                    fStackMap.remove(activityName);
                }
            }
        }
        Log.i(TAG, "popActivityStack stack size after " + fStackMap.size());
    }

    public void finishAllActivity() {
        Log.i(TAG, "finishAllActivity!!");
        isFinishedByUser = true;
        for (String activityName : fStackMap.keySet()) {
            fStackMap.get(activityName).finish();
        }
        fStackMap.clear();
    }

    /**
     * Removes at most one recent task, the first whose base intent's component package equals
     * name; it returns quietly on a null context or name, a missing ActivityManager or an empty
     * task list.
     */
    public void removeTaskHistory(Context c, String name) {
        Log.i(TAG, "removeTaskHistory(" + c + ", " + name + ")");
        if (c == null || name == null) {
            return;
        }
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            Log.i(TAG, "Task / Context was not provided correctly.");
            return;
        }
        List<ActivityManager.RecentTaskInfo> recentTasks =
                am.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        if (recentTasks == null || recentTasks.isEmpty()) {
            return;
        }
        int numTasks = recentTasks.size();
        Log.i(TAG, "Number of total tasks = " + numTasks);
        for (int i = 0; i < numTasks; i++) {
            ActivityManager.RecentTaskInfo task = recentTasks.get(i);
            String className = task.baseIntent.getComponent().getPackageName();
            Log.i(TAG, "getClassName = " + className);
            if (name.equals(className)) {
                ActivityManagerFactory.get().removeTask(am, task.persistentId, 0);
                // Stops at the first match, so any later tasks of the same package stay in the
                // list.
                break;
            }
        }
    }

    /**
     * Here exclude is matched against each activity's simple class name, not its map key; matching
     * activities keep running but are still dropped from the map, and a null exclude falls back to
     * the overload that sets isFinishedByUser.
     */
    public void finishAllActivity(String exclude) {
        Log.i(TAG, "finishAllActivity exclude : " + exclude);
        if (exclude == null) {
            finishAllActivity();
            return;
        }
        String simpleName;
        for (Activity activity : fStackMap.values()) {
            if (activity == null) continue;
            simpleName = activity.getClass().getSimpleName();
            if (!(simpleName.equals(exclude))) {
                activity.finish();
            }
        }
        fStackMap.clear();
    }

    public boolean isFinishedByUser(){
        return isFinishedByUser;
    }
}
