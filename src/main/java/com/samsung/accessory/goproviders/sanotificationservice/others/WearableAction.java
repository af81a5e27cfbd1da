/*
 * Holds an id plus the icon, title text, pending intent and remote inputs taken from a
 * NotificationCompat.Action, and builds a WearableActionExecutor from the intent and inputs on
 * request.
 */
package com.samsung.accessory.goproviders.sanotificationservice.others;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

/**
 * Wrapper around a NotificationCompat.Action.
 * Keeps the action's pending intent and RemoteInputs for later execution.
 */
final class WearableAction {
    private final int mId;
    private final int mIcon;
    private final String mTitle;
    private final PendingIntent mActionIntent;
    private final RemoteInput[] mRemoteInputs;

    public WearableAction(int id, NotificationCompat.Action action) {
        mId = id;
        mIcon = action.icon;
        // The title is stored as a String; a null title stays null rather than becoming "null".
        if(action.title == null){
            mTitle = null;
        }else{
            mTitle = action.title.toString();
        }
        mActionIntent = action.actionIntent;
        mRemoteInputs = action.getRemoteInputs();
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIcon() {
        return mIcon;
    }

    public RemoteInput[] getRemoteInputs() {
        // Returns a copy of the array, so reordering it does not affect this action; the
        // RemoteInput objects themselves are shared.
        return (mRemoteInputs != null) ? mRemoteInputs.clone() : null;
    }

    /** Checks whether the action has remote inputs. **/
    public boolean hasRemoteInputs() {
        return mRemoteInputs != null;
    }

    /**
     * Each call creates a new executor over the same intent and the stored, uncopied inputs array.
     */
    public WearableActionExecutor getExecutor() {
        return new WearableActionExecutor(mActionIntent, mRemoteInputs);
    }
}
