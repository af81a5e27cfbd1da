/*
 * Keeps a process-wide map from a notification's window id to that notification's list of actions.
 * Callers look up one action's PendingIntent or RemoteInputs by its numeric id within that list.
 * The map is static and shared by every instance. The first constructor call creates it, and
 * destroy() clears it and sets it to null. For that reason, every instance method needs a
 * constructor call after the last destroy().
 */
package com.samsung.accessory.goproviders.sanotificationservice.others;

import android.app.PendingIntent;

import androidx.core.app.RemoteInput;

import com.samsung.accessory.goproviders.sanotificationservice.define.NotificationAction;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * This class maintains the list of notifications actions. There is one to many
 * mapping between WINDOW_ID and number of actions for a single notification.
 *
 */
public class ActionHandler {

	/**
	 * Each value is the list reference as passed to addActions, not a copy.
	 */
	private static volatile HashMap<String, List<NotificationAction>> actionMap = null;

	private final static String TAG = "ActionHandler";

	public ActionHandler() {
		if (actionMap == null)
			actionMap = new HashMap<String, List<NotificationAction>>();
	}

	public static void destroy() {
		if (actionMap != null) {
			actionMap.clear();
			actionMap = null;
		}
	}

	/**
	 * Scans the list in order and returns the first match's intent. It returns null for an unknown
	 * window id, an empty list, or no matching id. For example, with ids 1 and 2 stored, asking
	 * for 3 gives null.
	 */
	public PendingIntent getIntentByActionIdAndWindowId(int actionId,
			String windowId) {
		List<NotificationAction> NAction = actionMap.get(windowId);

		PendingIntent pIntent = null;

		if (NAction == null || NAction.size() == 0) {
			NSLog.d(TAG,
					"No action found for Notification having WINDOW_ID: "
							+ windowId);
			return null;
		}

		for (int i = 0; i < NAction.size(); i++) {
			if (NAction.get(i).getId() == actionId) {
				pIntent = NAction.get(i).getPendingIntent();
				NSLog.d(TAG, "Pending Intent found for windowId: " + windowId
						+ " action ID :" + actionId);
				break;
			}
		}
		return pIntent;
	}

	/**
	 * Returns false for a null or empty list or a null window id. Otherwise it replaces any list
	 * already stored under that id.
	 */
	public boolean addActions(List<NotificationAction> actions, String windowId) {
		boolean ret = false;
		if (actions != null && actions.size() > 0 && windowId != null) {
			actionMap.put(windowId, actions);
			NSLog.d(TAG, "Actions added successfully for windowId: " + windowId);
			ret = true;
		}
		return ret;
	}

	public boolean deleteActionsByWindowId(String windowId) {
		boolean ret = false;

		// Returns true only when the window id was present, so deleting twice gives true then
		// false.
		if (actionMap.containsKey(windowId)) {
			actionMap.remove(windowId);
			NSLog.d(TAG, "Actions deleted for windowId: " + windowId);
			ret = true;
		} else {
			NSLog.d(TAG, "!!No actions found for windowId: " + windowId);
		}
		return ret;
	}

	public List<NotificationAction> getActions(String windowId) {
		return actionMap.get(windowId);
	}

	/**
	 * Uses the same first-match scan as getIntentByActionIdAndWindowId. It can return null even
	 * when the action exists, if that action holds no inputs.
	 */
	public RemoteInput[] getRemoteInputs(int actionId, String windowId) {
		List<NotificationAction> NAction = actionMap.get(windowId);
		RemoteInput[] remoteInputs = null;

		if (NAction == null || NAction.size() == 0) {
			NSLog.d(TAG,
					"No action found for Notification having WINDOW_ID: "
							+ windowId);
			return null;
		}

		for (int i = 0; i < NAction.size(); i++) {
			if (NAction.get(i).getId() == actionId) {
				remoteInputs = NAction.get(i).getRemoteInputs();
				NSLog.d(TAG, "RemoteInputs found for windowId: " + windowId
						+ " action ID :" + actionId);
				break;
			}
		}

		return remoteInputs;
	}
}
