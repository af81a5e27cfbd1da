/*
 * Keeps the wearable actions of forwarded notifications so that a result coming back can be run.
 * makeProtocol gives each extender action a new id from a running counter, stores id to executor
 * in mActionMap, and collects pages recursively, with WearableJsonBuilder producing the JSON.
 * mapSeqNumberToWearableActions then reads the action ids back out of that JSON and groups them
 * under a window id in mNotiMap. execute finds an executor by the id in an incoming JSON. remove
 * drops a window's ids and their executors, so executors whose ids were never mapped to a window
 * stay in mActionMap.
 */
package com.samsung.accessory.goproviders.sanotificationservice.others;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WearableManager {
    private static final int MAX_ACTION_CAPACITY = 50;
    private static final String TAG = "WearableManager";
    private static final String ACTION_ID = "action_id";
    private static final String RESULTS = "results";
    /**
     * Static, so each constructor call overwrites it and every instance uses the context passed
     * most recently.
     */
    private static volatile Context gMainServiceContext = null;
    /**
     * Shared by all notifications and never reset, so action ids keep growing for the life of the
     * instance.
     */
    private int mNextActionId = 3;
    /**
     * Insertion-ordered map from window id to the action ids sent for that window.
     */
    private final Map<String, ArrayList<Integer>> mNotiMap = new LinkedHashMap<String, ArrayList<Integer>>() {

        // Drops the oldest action id once a notification holds more than the allowed number
        @Override
        public ArrayList<Integer> put(String key, ArrayList<Integer> actionIds) {
            if (actionIds == null) {
                return (ArrayList) super.put(key, actionIds);
            }
            // Only one id, the first and oldest, is removed per put. For example, merging 48
            // stored ids with 5 new ones gives 53, and 52 are kept.
            if (actionIds.size() > 50) {
                NSLog.d(TAG, "Action:: max no. reached : remove " + actionIds.get(0));
                actionIds.remove(0);
            }
            return (ArrayList) super.put(key, actionIds);
        }
    };
    /**
     * Entries leave this map only through remove(windowId), never by running an action.
     */
    private final Map<Integer, WearableActionExecutor> mActionMap = new HashMap();

    public WearableManager(Context context) {
        gMainServiceContext = context;
    }

    /**
     * Returns null on any exception, after logging it. Executors registered before the failure
     * stay in mActionMap.
     */
    public String makeProtocol(Notification notification, String packageName, WearableJsonBuilder wearableJsonBuilder) {
        try {
            NSLog.v(TAG, "Make extender protocol for");
            List<WearableAction> actions = extractActions(notification);
            if (actions == null || actions.size() == 0) {
                NSLog.d(TAG, "Action:: there is no available action.");
            } else {
                for (WearableAction action : actions) {
                    NSLog.d2(TAG, "Action:: Put action for id : " + action.getId());
                    // Executors are registered before the JSON is built, so an id already exists
                    // here by the time it appears in the output.
                    this.mActionMap.put(action.getId(), action.getExecutor());
                }
            }
            ArrayList pages = new ArrayList();
            // Flattens nested pages into one list. See extractPages for the order.
            extractPages(notification, pages, 0);
            if (pages.size() == 0) {
                NSLog.d(TAG, "No Pages");
            } else {
                NSLog.v(TAG, "# Pages = " + pages.size() + ", MaxDepth = " + 0);
            }
            // The background falls back to the notification icon resource, so this is usually
            // non-null even without an extender background.
            Bitmap background = extractBackground(notification, packageName);
            Bitmap contentIcon = extractContentIcon(notification, packageName);
            boolean hintHideIcon = extractHintHide(notification);
            if (background == null) {
                NSLog.v(TAG, "No BackGround Found");
            }
            String json = wearableJsonBuilder.buildJson(packageName, actions, pages, background, contentIcon, hintHideIcon);
            NSLog.p(TAG, "[JSON_BUILDER] WExtender JSON :", json);
            return json;
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public void mapSeqNumberToWearableActions(String windowId, String json) {
        try {
            // Expects the JSON produced by makeProtocol. A missing "actions" key or an empty array
            // returns without touching mNotiMap.
            JSONObject actionJson = new JSONObject(json);
            if (!actionJson.has("actions")) {
                return;
            }
            JSONArray actionsJson = actionJson.getJSONArray("actions");
            if (actionsJson.length() > 0) {
                ArrayList actionIds = new ArrayList(actionsJson.length());
                for (int i = 0; i < actionsJson.length(); i++) {
                    actionIds.add(i, Integer.valueOf(((JSONObject) actionsJson.get(i)).getInt(ACTION_ID)));
                    NSLog.d(TAG, "Action:: actionsId " + actionIds.get(i));
                }
                NSLog.d(TAG, "Action:: Put actionsIds for windowId " + windowId);
                if (!this.mNotiMap.containsKey(windowId)) {
                    NSLog.d(TAG, "Action:: First noti ever");
                    this.mNotiMap.put(windowId, actionIds);
                    return;
                }
                // For a window already seen, the new ids are appended after the stored ones. The
                // merged list then goes through the trimming put override.
                ArrayList mergedActionIds = new ArrayList(this.mNotiMap.get(windowId).size() + actionIds.size());
                mergedActionIds.addAll(this.mNotiMap.get(windowId));
                mergedActionIds.addAll(actionIds);
                this.mNotiMap.put(windowId, mergedActionIds);
                NSLog.d(TAG, "Action:: mNotiMap size : " + this.mNotiMap.get(windowId).size());
            }
        } catch (JSONException e) {
            NSLog.e(TAG, "mapSeqNumberToWearableActions Exception", e);
        }
    }

    private List<WearableAction> extractActions(Notification notification) {
        ArrayList wearableActions = new ArrayList();
        List<NotificationCompat.Action> actions = new NotificationCompat.WearableExtender(notification).getActions();
        if (actions != null) {
            for (NotificationCompat.Action action : actions) {
                NSLog.d(TAG, "Action Found = " + action.title);
                // Post-increment, so with the counter at 3 and two actions, the ids are 3 and 4
                // and the counter ends at 5.
                wearableActions.add(new WearableAction(this.mNextActionId++, action));
            }
        } else {
            NSLog.d(TAG, "[WearExtender]Action is not Found");
        }
        return wearableActions;
    }

    private void extractPages(Notification notification, List<Notification> list, int depth) {
        // Each level's pages are added before any recursion. With pages A and B, where A has a
        // page A1, the list becomes A, B, A1. depth is used only in logging.
        List<Notification> pages = new NotificationCompat.WearableExtender(notification).getPages();
        if (pages == null || pages.isEmpty()) {
            NSLog.d(TAG, "Empty page list");
            return;
        }
        list.addAll(pages);
        NSLog.d(TAG, "Page Found, Size = " + pages.size() + ", Depth = " + depth);
        for (Notification page : pages) {
            NSLog.d(TAG, "Extracting for = " + page.toString());
            depth++;
            extractPages(page, list, depth);
        }
    }

    private boolean extractHintHide(Notification notification) {
        return new NotificationCompat.WearableExtender(notification).getHintHideIcon();
    }

    private Bitmap extractContentIcon(Notification notification, String packageName) {
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender(notification);
        PackageManager packageManager = gMainServiceContext.getPackageManager();
        try {
            // Reads the extender's content icon id from the posting package's resources. A missing
            // package yields null, and buildJson then omits the content icon.
            return BitmapFactory.decodeResource(packageManager.getResourcesForApplication(packageName), wearableExtender.getContentIcon());
        } catch (PackageManager.NameNotFoundException e) {
            NSLog.e(TAG, "package not found : " + packageName);
            return null;
        }
    }

    private Bitmap extractBackground(Notification notification, String packageName) {
        Bitmap background = new NotificationCompat.WearableExtender(notification).getBackground();
        if (background == null) {
            PackageManager packageManager = gMainServiceContext.getPackageManager();
            try {
                // With no extender background, the notification's small icon resource is decoded
                // instead. A missing package is logged and falls through to return the null
                // background.
                return BitmapFactory.decodeResource(packageManager.getResourcesForApplication(packageName), notification.icon);
            } catch (PackageManager.NameNotFoundException e) {
                NSLog.e(TAG, "package not found : " + packageName);
            }
        }
        return background;
    }

    /**
     * Expects "action_id" and a "results" array. An unknown id or malformed JSON returns false.
     * The executor stays registered after running, until remove is called for its window.
     */
    public boolean execute(String json) {
        try {
            JSONObject actionJson = new JSONObject(json);
            int actionId = actionJson.getInt(ACTION_ID);
            WearableActionExecutor wearableActionExecutor = this.mActionMap.get(actionId);
            if (wearableActionExecutor == null) {
                NSLog.d(TAG, "Action:: there is no information for action id " + actionId);
                return false;
            }
            wearableActionExecutor.execute(gMainServiceContext, actionJson.getJSONArray(RESULTS));
            return true;
        } catch (JSONException e) {
            NSLog.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    public boolean remove(String windowId) {
        // Removes the window entry first, then deletes each of its action ids from mActionMap.
        ArrayList actionIds = this.mNotiMap.remove(windowId);
        if (actionIds == null) {
            NSLog.d(TAG, "Action:: no actions for " + windowId);
            return false;
        }
        NSLog.d(TAG, "Action:: Remove actions for " + windowId);
        Iterator it = actionIds.iterator();
        while (it.hasNext()) {
            Integer actionId = (Integer) it.next();
            NSLog.d2(TAG, "Action:: remove actionId " + actionId);
            this.mActionMap.remove(actionId);
        }
        NSLog.d(TAG, "Action:: remove actions for " + windowId + " done!");
        return true;
    }
}
