package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.text.Spanned;

import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared helpers of the notification service, and the two flags of a watch connection:
 * gIsInitDone (the watch finished its init exchange) and NSCreateTime (time the memory DB was made,
 * sent once to the watch).
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";

    public static boolean gIsInitDone = false;
    public static long NSCreateTime = 0;
    private static final String NULL_TAG = "#%_VALUE_NULL_%#";

    private CommonUtil() {
    }

    public static boolean isSamsungDevice() {
        return com.samsung.android.hostmanager.notification.util.Utils.isSamsungDevice();
    }

    public static boolean isContainPackage(String packageName, String[] packages) {
        if (packageName == null || packages == null) {
            return false;
        }
        for (String p : packages) {
            if (packageName.equals(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Window id of a notification that has no platform key (side channel, rich channel): the key
     * the platform gives a notification of the device owner posted with uid 0, as the side
     * channel builds it ("0|pkg|id|tag|0"); the null-tag marker stands for no tag.
     */
    public static String generateWindowId(String packageName, int id, String tag) {
        if (NULL_TAG.equals(tag)) {
            tag = null;
        }
        return "0|" + packageName + "|" + id + "|" + tag + "|0";
    }

    /** The unit stands for this active notification (the same one, or an update of it). */
    public static boolean isExistOrUpdatedNoti(StatusBarNotification sbn, NotificationUnit unit) {
        if (sbn == null || unit == null || unit.getWindowID() == null) {
            return false;
        }
        return unit.getWindowID().equals(sbn.getKey());
    }

    /** MD5 of the bytes as lower-case hex; "" for no bytes. */
    public static String generateHash(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            NSLog.e(TAG, "generateHash", e.getMessage());
            return "";
        }
    }

    /** Styled text keeps its style as HTML when useStyle is set; other text is sent as it is. */
    public static String makeHtmlString(Object text, boolean useStyle) {
        if (text == null) {
            return "";
        }
        if (useStyle && text instanceof Spanned) {
            String html = Html.toHtml((Spanned) text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).trim();
            // Html wraps the text in a paragraph; the watch takes the inner part.
            if (html.startsWith("<p dir=\"ltr\">") && html.endsWith("</p>")) {
                html = html.substring("<p dir=\"ltr\">".length(), html.length() - "</p>".length());
            }
            return html;
        }
        return text.toString();
    }

    /** One line of an inbox list: lines after the first start on a new line. */
    public static String makeHtmlStringWithTags(Object text, boolean useStyle, int index) {
        String line = makeHtmlString(text, useStyle);
        return index == 0 ? line : "<br>" + line;
    }

    public static String getJsonFromMessagingStyle(UtilMessagingStyle style) {
        JSONObject json = new JSONObject();
        if (style == null) {
            return json.toString();
        }
        try {
            json.put("mUserDisplayName", style.getUserDisplayName());
            json.put("mConversationTitle", style.getConversationTitle());
            JSONArray messages = new JSONArray();
            for (UtilMessagingStyle.UtilMessage message : style.getMessages()) {
                messages.put(message.getJSONObject());
            }
            json.put("mMessages", messages);
        } catch (JSONException e) {
            NSLog.e(TAG, "getJsonFromMessagingStyle", e.getMessage());
        }
        return json.toString();
    }

    public static UtilMessagingStyle getMessagingStyleFromJson(JSONObject json) {
        UtilMessagingStyle style = new UtilMessagingStyle();
        style.setUserDisplayName(json.optString("mUserDisplayName", null));
        style.setConversationTitle(json.optString("mConversationTitle", null));
        List<UtilMessagingStyle.UtilMessage> messages = new ArrayList<>();
        JSONArray array = json.optJSONArray("mMessages");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject m = array.optJSONObject(i);
                if (m != null) {
                    messages.add(new UtilMessagingStyle.UtilMessage(m.optString("mText"), m.optLong("mTimestamp"),
                            m.optString("mSender", null)));
                }
            }
        }
        style.setMessages(messages);
        return style;
    }
}
