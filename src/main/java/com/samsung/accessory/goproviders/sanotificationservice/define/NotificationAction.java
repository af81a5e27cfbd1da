/*
 * Holds one notification action (ID, title, icon URI, thumbnail bytes, pending intent and remote
 * inputs) and moves it to and from JSON. Remote inputs come in two forms that never meet: a
 * RemoteInput array taken from a NotificationCompat.Action, which toJson writes out through
 * NotiUtil, and a raw JSONArray kept by fromJson, read back only through getRemoteInputsArray.
 * Thumbnail bytes and the pending intent are never put into the JSON, so they must be set again
 * after fromJson.
 */
package com.samsung.accessory.goproviders.sanotificationservice.define;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAction {

	private static final String TAG = "NotificationAction";

	private static final String ID = "ID";
	private static final String TITLE = "TITLE";
	private static final String ICON_URI = "ICON_URI";
	private static final String REMOTE_INPUT = "REMOTE_INPUT";
	private static final String ACTION_REMOTEINPUTS = "remote_inputs";

	// remote_inputs entry fields
	private static final String REMOTEINPUT_LABEL = "label";
	private static final String REMOTEINPUT_KEY = "key";
	private static final String REMOTEINPUT_ALLOW_FREE_INPUT = "allow_free_input";
	private static final String REMOTEINPUT_CHOICES = "choices";

	private PendingIntent __pendingIntent = null;
	/**
	 * Stays -1 until setId or fromJson assigns it, and toJson writes that -1 as is.
	 */
	private int __id = -1;
	private String __title = "";
	private String __thumbNail_uri = "";
	private byte[] __thumbNail = null;

	private RemoteInput[] mRemoteInputs = null;
	private JSONArray remoteInputJsonArray = null;

	public NotificationAction() {
		mRemoteInputs = null;
	}

	/**
	 * Only the remote inputs are taken from the action; ID, title, icon URI and pending intent
	 * keep their defaults until their setters run. A null action leaves the inputs null, so
	 * nothing is logged.
	 */
	public NotificationAction(NotificationCompat.Action action) {
		if (action != null) {
			mRemoteInputs = action.getRemoteInputs();
		}
		if (mRemoteInputs != null) {
			NSLog.d(TAG, "RemoteInputs size : " + mRemoteInputs.length);
		}
	}

	public PendingIntent getPendingIntent() {
		return __pendingIntent;
	}

	public void setPendingIntent(PendingIntent pendingIntent) {
		__pendingIntent = pendingIntent;
	}

	public int getId() {
		return __id;
	}

	public void setId(int id) {
		__id = id;
	}

	public void setTitle(String title) {
		__title = title;
	}

	public void setThumbNailURI(String uri) {
		__thumbNail_uri = uri;
	}

	/**
	 * Returns a copy, so changes to the returned bytes do not reach the stored thumbnail;
	 * setThumbNail copies on the way in for the same reason.
	 */
	public byte[] getThumbNail() {
		if (__thumbNail != null) {
			return __thumbNail.clone();
		} else {
			return null;
		}
	}

	public void setThumbNail(byte[] tn) {
		if (tn != null) {
			__thumbNail = tn.clone();
		} else {
			__thumbNail = null;
		}
	}

	/**
	 * The remote_inputs key appears only when the object was built from an action with inputs; an
	 * object filled by fromJson writes none, even if its JSON had them.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject data = new JSONObject();
		data.put(TITLE, __title);
		data.put(ID, __id);
		data.put(ICON_URI, __thumbNail_uri);
		if (hasRemoteInputs()) {
			data.put(ACTION_REMOTEINPUTS, NotiUtil.buildRemoteInputArray(getRemoteInputs()));
		}
		NSLog.d(TAG, "data toJSON() : " + data.toString());
		return data;
	}

	/**
	 * ID, TITLE and ICON_URI must all be present, since getInt and getString throw JSONException
	 * when a key is missing; remote_inputs is optional.
	 */
	public void fromJson(JSONObject data) throws JSONException {
		NSLog.d(TAG, "fromJson : " + data.toString());
		__id = data.getInt(ID);
		__title = data.getString(TITLE);
		__thumbNail_uri = data.getString(ICON_URI);

		if (data.has(ACTION_REMOTEINPUTS)) {
			// Kept as raw JSON and never turned into RemoteInput objects, so hasRemoteInputs stays
			// false and getRemoteInputs stays null after this.
			remoteInputJsonArray = data.getJSONArray(ACTION_REMOTEINPUTS);
		}
	}

	public RemoteInput[] getRemoteInputs() {
		if (mRemoteInputs != null) {
			return mRemoteInputs.clone();
		}
		else {
			return null;
		}
	}

	/**
	 * Looks only at inputs from the constructor, not at the array read by fromJson.
	 */
	public boolean hasRemoteInputs() {
		return mRemoteInputs != null;
	}

	public JSONArray getRemoteInputsArray() {
		return remoteInputJsonArray;
	}
}
