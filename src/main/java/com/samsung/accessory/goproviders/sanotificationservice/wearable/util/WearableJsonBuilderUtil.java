/*
 * Converts parts of an Android notification into JSON for the wearable side. buildRemoteInputArray
 * turns each RemoteInput into a small object with label, result key, a 0/1 free-input flag and an
 * optional choices array. buildExtraJson gathers priority, visibility, the style name, some
 * app-specific extras and the wearable content action into a single JSON string that always ends
 * with version 1. No state is kept between calls.
 */
package com.samsung.accessory.goproviders.sanotificationservice.wearable.util;

import static com.samsung.accessory.goproviders.sanotificationservice.wearable.define.ActionConstants.CONTENT_ACTION;
import static com.samsung.accessory.goproviders.sanotificationservice.wearable.define.ActionConstants.PRIORITY;
import static com.samsung.accessory.goproviders.sanotificationservice.wearable.define.ActionConstants.REMOTE_INPUT_ALLOW_FREE_INPUT;
import static com.samsung.accessory.goproviders.sanotificationservice.wearable.define.ActionConstants.REMOTE_INPUT_CHOICES;
import static com.samsung.accessory.goproviders.sanotificationservice.wearable.define.ActionConstants.REMOTE_INPUT_KEY;
import static com.samsung.accessory.goproviders.sanotificationservice.wearable.define.ActionConstants.REMOTE_INPUT_LABEL;
import static com.samsung.accessory.goproviders.sanotificationservice.wearable.define.ActionConstants.STYLE;
import static com.samsung.accessory.goproviders.sanotificationservice.wearable.define.ActionConstants.VISIBILITY;

import android.app.Notification;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WearableJsonBuilderUtil {

    /**
     * Keeps the input order, so index n in the JSON matches remoteInputs[n]; an empty array gives
     * "[]" and a null array throws NullPointerException from the loop.
     */
    public static JSONArray buildRemoteInputArray(RemoteInput[] remoteInputs) throws JSONException {
        JSONArray remoteInputsObj = new JSONArray();
        for (RemoteInput remoteInput : remoteInputs) {
            remoteInputsObj.put(buildRemoteInput(remoteInput));
        }
        return remoteInputsObj;
    }

    private static JSONObject buildRemoteInput(RemoteInput remoteInput) throws JSONException {
        JSONObject inputsObj = new JSONObject();
        // The label goes through NotiUtil.emptyIfNull before toString() so that a missing label is
        // not dereferenced directly.
        inputsObj.put(REMOTE_INPUT_LABEL, NotiUtil.emptyIfNull(remoteInput.getLabel()).toString());
        inputsObj.put(REMOTE_INPUT_KEY, remoteInput.getResultKey());
        // Stored as an int, 1 or 0, rather than a JSON boolean.
        inputsObj.put(REMOTE_INPUT_ALLOW_FREE_INPUT, remoteInput.getAllowFreeFormInput() ? 1 : 0);
        CharSequence[] choices = remoteInput.getChoices();
        // With no choices the "choices" key is left out completely, so a receiver has to tell a
        // missing key apart from an empty list.
        if (choices != null) {
            JSONArray choiceArray = new JSONArray();
            for (CharSequence choice : choices) {
                choiceArray.put(choice.toString());
            }
            inputsObj.put(REMOTE_INPUT_CHOICES, choiceArray);
        }
        return inputsObj;
    }

    public static String buildExtraJson(Notification notification) throws JSONException {
        JSONObject extraObj = new JSONObject();
        extraObj.put(PRIORITY, notification.priority);
        // Visibility and the extras bundle are read only on Lollipop and later; on older releases
        // visibility is written as a constant 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            extraObj.put(VISIBILITY, notification.visibility);
            Bundle extras = NotificationCompat.getExtras(notification);
            if (extras != null) {
                String template = extras.getString("android.template");
                String level = extras.getString("mIndex");
                if (template != null) {
                    // The template is a class name whose style part follows a '$', e.g.
                    // "android.app.Notification$BigTextStyle" splits into two pieces and
                    // "BigTextStyle" is kept; the code takes index 1, so it expects the value to
                    // contain a '$'.
                    String[] templateStrings = template.split("\\$");
                    template = templateStrings[1];
                }
                if (template != null && template.length() > 0) {
                    extraObj.put(STYLE, template);
                }
                if (level != null) {
                    extraObj.put("mIndex", level);
                }
                // The raw extra value is copied as-is under "chatId", whatever its type.
                if (extras.containsKey("line.chat.id")) {
                    extraObj.put("chatId", extras.get("line.chat.id"));
                }
            }
        } else {
            extraObj.put(VISIBILITY, 0);
        }

        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender(notification);
        int contentAction = wearableExtender.getContentAction();
        // getContentAction returns -1 when no content action is set; only then is the key omitted.
        final int NO_ACTION = -1;
        if (contentAction != NO_ACTION) {
            extraObj.put(CONTENT_ACTION, contentAction);
        }
        extraObj.put("version", 1);
        return extraObj.toString();
    }

    /**
     * Always returns a new, modifiable list; a null input becomes an empty list, and the Uri
     * elements themselves are shared with the source list.
     */
    public static List<Uri> getCopy(List<Uri> uriList) {
        List<Uri> uris = new ArrayList<Uri>();
        if (uriList != null) {
            uris.addAll(uriList);
        }
        return uris;
    }
}
