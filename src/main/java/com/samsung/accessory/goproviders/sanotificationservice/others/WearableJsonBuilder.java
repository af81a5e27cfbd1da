/*
 * Turns a notification's wearable-extender data into a JSON string: its actions with their remote
 * inputs, its pages, its background and its content icon. It also builds a second, small JSON with
 * priority, visibility, style and content action. Images never go into the JSON as bytes. Each one
 * is hashed and looked up in, or inserted into, the image cache of the notification data's DB
 * provider, and only a content URI naming the cached row id is written. Every call that caches an
 * image adds to two URI lists on the instance: one for images newly inserted and one for all
 * images referenced. Nothing clears these lists, so they grow with every build on the same
 * instance, and callers read copies of them through the getters.
 */
package com.samsung.accessory.goproviders.sanotificationservice.others;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ImageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WearableJsonBuilder {
    private static final String TAG = "WearableJsonBuilder";

    /**
     * These strings are the exact keys written into the output JSON, so changing a value changes
     * the output format.
     */
    private static final String ACTIONS = "actions";
    private static final String ACTION_ICON_URI = "icon_uri";
    private static final String ACTION_TITLE = "title";
    private static final String ACTION_ID = "action_id";
    private static final String ACTION_REMOTEINPUTS = "remote_inputs";

    private static final String REMOTEINPUT_LABEL = "label";
    private static final String REMOTEINPUT_KEY = "key";
    private static final String REMOTEINPUT_ALLOW_FREE_INPUT = "allow_free_input";
    private static final String REMOTEINPUT_CHOICES = "choices";

    private static final String HINT_HIDE_ICON = "hint_hide_icon";
    private static final String CONTENT_ICON_URI = "content_icon_uri";
    private static final String PRIORITY = "priority";
    private static final String VISIBILITY = "visibility";

    private static final String STYLE = "style";
    private static final String CONTENT_ACTION = "content_action";
    private static final String PAGE = "page";
    private static final String START_SCROLL_BOTTOM = "start_scroll_bottom";

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_TITLE_BIG = "extra_title_big";
    private static final String EXTRA_TEXT = "extra_content_text";
    private static final String EXTRA_BIG_TEXT = "big_text";
    private static final String EXTRA_PICTURE_URI = "extra_picture_uri";
    private static final String EXTRA_LARGE_ICON_BIG_URI = "extra_big_large_icon_uri";
    private static final String EXTRA_LARGE_ICON_URI = "extra_large_icon_uri";
    private static final String EXTRA_SMALL_ICON_URI = "extra_small_icon_uri";

    /**
     * Used both at the top level, for the background passed to buildJson, and inside each page
     * object.
     */
    private static final String WEARABLE_BACKGROUND_URI = "background_uri";

    /**
     * Used only to resolve resource ids against the posting package's resources.
     */
    private Context context;
    /**
     * Holds URIs of images that this instance inserted into the cache. allImageUris also holds
     * URIs of images that were already cached, with no duplicates added on a cache hit. The 100 is
     * only an initial capacity, not a limit.
     */
    private final List<Uri> imageUris = new ArrayList(100);
    private final ArrayList<Uri> allImageUris = new ArrayList(100);

    public WearableJsonBuilder(Context context) {
        this.context = context;
    }

    /**
     * The "actions" key is written only for a non-null, non-empty list, and "page" follows the
     * same rule inside pagesToJson. "hint_hide_icon" is always written. Every image is cached as a
     * side effect, which fills the URI lists.
     */
    public String buildJson(String packageName, List<WearableAction> actions, List<Notification> pages, Bitmap background, Bitmap contentIcon, boolean hintHideIcon) throws JSONException {
        JSONObject notificationJson = new JSONObject();
        if (actions != null && actions.size() > 0) {
            JSONArray actionsJson = new JSONArray();
            for (WearableAction action : actions) {
                JSONObject actionJson = new JSONObject();
                // The action icon is a resource id in the posting package. If the image cannot be
                // cached, the call returns null and the icon_uri key is left out, but the action
                // is still sent.
                String iconUri = getCachedImageUri(ImageUtil.getPackageResource(this.context, packageName, action.getIcon()));
                if (iconUri != null) {
                    actionJson.put(ACTION_ICON_URI, iconUri);
                }
                actionJson.put(ACTION_TITLE, action.getTitle());
                // WearableManager later reads action_id back from this JSON, both to group ids by
                // window and to find an executor when an action result arrives.
                actionJson.put(ACTION_ID, action.getId());
                NSLog.d(TAG, ACTION_ID + " : " + action.getId() + " getIcon :" + action.getIcon());
                if (action.hasRemoteInputs()) {
                    actionJson.put(ACTION_REMOTEINPUTS, buildRemoteInputArray(action.getRemoteInputs()));
                }
                actionsJson.put(actionJson);
            }
            notificationJson.put(ACTIONS, actionsJson);
        }
        if (contentIcon != null) {
            // The bitmap is converted to bytes and cached. If the insert fails, content_icon_uri
            // is simply omitted.
            String contentIconUri = getCachedImageUri(ImageUtil.convertBitmapToByte(contentIcon));
            if (contentIconUri != null) {
                notificationJson.put(CONTENT_ICON_URI, contentIconUri);
            }
        }
        // Written even when false, so the receiver always gets an explicit value.
        notificationJson.put(HINT_HIDE_ICON, hintHideIcon);
        if (background != null) {
            String backgroundUri = getCachedImageUri(ImageUtil.convertBitmapToByte(background));
            if (backgroundUri != null) {
                notificationJson.put(WEARABLE_BACKGROUND_URI, backgroundUri);
            }
        }
        pagesToJson(pages, notificationJson, packageName);
        return notificationJson.toString();
    }

    /**
     * Builds its JSON independently of buildJson and caches no images, so it leaves the URI lists
     * unchanged.
     */
    public String buildExtraJson(Notification notification) throws JSONException {
        JSONObject extraJson = new JSONObject();
        extraJson.put(PRIORITY, notification.priority);
        // The visibility field exists only from Lollipop on. Older releases always get 0 and get
        // no style, mIndex or chatId keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            extraJson.put(VISIBILITY, notification.visibility);
            Bundle extras = NotificationCompat.getExtras(notification);
            if (extras != null) {
                String style = extras.getString("android.template");
                String index = extras.getString("mIndex");
                if (style != null) {
                    // Keeps the text after the first '$' in the template class name. For example,
                    // "android.app.Notification$BigTextStyle" becomes "BigTextStyle".
                    style = style.split("\\$")[1];
                }
                if (style != null && style.length() > 0) {
                    extraJson.put(STYLE, style);
                }
                if (index != null) {
                    extraJson.put("mIndex", index);
                }
                if (extras.containsKey("line.chat.id")) {
                    // The value is copied as whatever object the extras hold under that key, with
                    // no type conversion.
                    extraJson.put("chatId", extras.get("line.chat.id"));
                }
            }
        } else {
            extraJson.put(VISIBILITY, 0);
        }
        int contentAction = new NotificationCompat.WearableExtender(notification).getContentAction();
        // -1 is what the extender reports when no content action is set, so the key is then left
        // out.
        if (contentAction != -1) {
            extraJson.put(CONTENT_ACTION, contentAction);
        }
        extraJson.put("version", 1);
        return extraJson.toString();
    }

    /**
     * Hashes the bytes and asks the DB provider for a cached row with that hash, using fixed
     * arguments for the lookup and the insert. On a hit with id 42, it returns the ".../image/42"
     * URI and adds it only to allImageUris, skipping it if already present. On a miss, it inserts
     * the bytes and returns null when the insert reports -1. Otherwise the new URI goes into both
     * lists. Callers treat null as "leave this key out".
     */
    public String getCachedImageUri(byte[] imageBytes) {
        String imageHash = CommonUtil.generateHash(imageBytes);
        long cachedImageId = NotificationData.getInstance().getDBProvider().isImageCached("", imageHash, 5, "", -1);
        if (cachedImageId != -1) {
            NSLog.v(TAG, "already cached add one uri list, uriID=" + cachedImageId);
            Uri imageUri = Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + cachedImageId);
            if (!this.allImageUris.contains(imageUri)) {
                this.allImageUris.add(imageUri);
            }
            return "content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + cachedImageId;
        }
        long newImageId = NotificationData.getInstance().getDBProvider().addImageToCache(-1, "", 5, imageHash, imageBytes, "");
        if (newImageId == -1) {
            return null;
        }
        NSLog.d(TAG, "image cached add both uri list, uriID=" + newImageId);
        this.imageUris.add(Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + newImageId));
        this.allImageUris.add(Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + newImageId));
        return "content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + newImageId;
    }

    /**
     * Produces one JSON object per RemoteInput, in array order.
     */
    private static JSONArray buildRemoteInputArray(RemoteInput[] remoteInputs) throws JSONException {
        JSONArray remoteInputsJson = new JSONArray();
        for (RemoteInput remoteInput : remoteInputs) {
            remoteInputsJson.put(buildRemoteInput(remoteInput));
        }
        return remoteInputsJson;
    }

    private static JSONObject buildRemoteInput(RemoteInput remoteInput) throws JSONException {
        JSONObject remoteInputJson = new JSONObject();
        // A RemoteInput with a null label is written with an empty label; the key is always sent.
        remoteInputJson.put(REMOTEINPUT_LABEL, remoteInput.getLabel() != null ? remoteInput.getLabel().toString() : "");
        remoteInputJson.put(REMOTEINPUT_KEY, remoteInput.getResultKey());
        // Sent as the number 1 or 0 rather than a JSON boolean.
        remoteInputJson.put(REMOTEINPUT_ALLOW_FREE_INPUT, remoteInput.getAllowFreeFormInput() ? 1 : 0);
        CharSequence[] choices = remoteInput.getChoices();
        // With no choices, the key is omitted entirely. Each choice is flattened with toString, so
        // any styling spans are dropped.
        if (choices != null) {
            JSONArray choicesJson = new JSONArray();
            for (CharSequence choice : choices) {
                choicesJson.put(choice.toString());
            }
            remoteInputJson.put(REMOTEINPUT_CHOICES, choicesJson);
        }
        return remoteInputJson;
    }

    /**
     * Compresses to PNG at quality 100 and Base64-encodes with flag 0 (DEFAULT), which inserts
     * line breaks. The finally block recycles the bitmap even if encoding fails, so the caller's
     * bitmap cannot be used afterwards.
     */
    private static String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            NSLog.e(TAG, "decoding bitmap failed.");
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
        } finally {
            bitmap.recycle();
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends one JSON object per page under "page", in list order. Text extras pass through
     * CommonUtil.makeHtmlString, and image extras are cached and sent as URIs. start_scroll_bottom
     * and hint_hide_icon are always set. Background, content icon and content action are set only
     * when present.
     */
    private void pagesToJson(List<Notification> pages, JSONObject notificationJson, String packageName) throws JSONException {
        if (pages != null && pages.size() > 0) {
            JSONArray pagesJson = new JSONArray();
            for (Notification page : pages) {
                NSLog.d(TAG, "[Page TO JSON ]#n");
                Bundle extras = NotificationCompat.getExtras(page);
                JSONObject pageJson = new JSONObject();
                if (extras != null) {
                    if (extras.containsKey("android.title")) {
                        NSLog.d(TAG, "EXTRA_TITLE exist");
                        Object title = extras.get("android.title");
                        if (title != null) {
                            pageJson.put(EXTRA_TITLE, CommonUtil.makeHtmlString(title, true));
                        }
                    }
                    if (extras.containsKey("android.title.big")) {
                        NSLog.d(TAG, "EXTRA_TITLE_BIG exist");
                        Object bigTitle = extras.get("android.title.big");
                        if (bigTitle != null) {
                            pageJson.put(EXTRA_TITLE_BIG, CommonUtil.makeHtmlString(bigTitle, true));
                        }
                    }
                    if (extras.containsKey("android.text")) {
                        if (extras.get("android.text") != null) {
                            NSLog.d(TAG, "EXTRA_TEXT exist");
                            Object text = extras.get("android.text");
                            if (text != null) {
                                pageJson.put(EXTRA_TEXT, CommonUtil.makeHtmlString(text, true));
                            }
                        }
                    }
                    if (extras.containsKey("android.bigText") && extras.get("android.bigText") != null) {
                        NSLog.d(TAG, "EXTRA_BIG_TEXT exist");
                        Object bigText = extras.get("android.bigText");
                        if (bigText != null) {
                            String bigTextHtml = CommonUtil.makeHtmlString(bigText, true);
                            pageJson.put(EXTRA_BIG_TEXT, bigTextHtml);
                            NSLog.d(TAG, "[Extra big Text : ] length:" + bigTextHtml.length());
                        }
                    }
                    if (extras.containsKey("android.picture")) {
                        NSLog.d(TAG, "EXTRA_PICTURE exist");
                        // The picture is read as a Parcelable, cast to Bitmap, and then cached
                        // like every other image.
                        String pictureUri = getCachedImageUri(ImageUtil.convertBitmapToByte((Bitmap) extras.getParcelable("android.picture")));
                        if (pictureUri != null) {
                            pageJson.put(EXTRA_PICTURE_URI, pictureUri);
                        }
                    }
                    if (extras.containsKey("android.largeIcon.big")) {
                        NSLog.d(TAG, "EXTRA_LARGE_ICON_BIG exist");
                        String largeIconBigUri = getCachedImageUri(ImageUtil.convertBitmapToByte((Bitmap) extras.getParcelable("android.largeIcon.big")));
                        if (largeIconBigUri != null) {
                            pageJson.put(EXTRA_LARGE_ICON_BIG_URI, largeIconBigUri);
                        }
                    }
                    if (extras.containsKey("android.largeIcon")) {
                        NSLog.d(TAG, "EXTRA_LARGE_ICON exist");
                        String largeIconUri = getCachedImageUri(ImageUtil.convertBitmapToByte((Bitmap) extras.getParcelable("android.largeIcon")));
                        NSLog.d(TAG, "EXTRA_SMALL_ICON from parcelable -> Bitmap");
                        if (largeIconUri != null) {
                            pageJson.put(EXTRA_LARGE_ICON_URI, largeIconUri);
                        }
                    }
                    if (extras.containsKey("android.icon")) {
                        NSLog.d(TAG, "EXTRA_SMALL_ICON exist");
                        // The small icon extra is a resource id in the posting package, and 0
                        // means none. In that case, or when the resource cannot be loaded, only a
                        // log line is written and no key is added.
                        if (extras.getInt("android.icon") != 0) {
                            byte[] packageResource = ImageUtil.getPackageResource(this.context, packageName, extras.getInt("android.icon"));
                            if (packageResource != null) {
                                String smallIconUri = getCachedImageUri(packageResource);
                                if (smallIconUri != null) {
                                    pageJson.put(EXTRA_SMALL_ICON_URI, smallIconUri);
                                }
                            } else {
                                NSLog.e(TAG, "EXTRA_SMALL_ICON is null");
                            }
                        } else {
                            NSLog.d(TAG, "EXTRA_SMALL_ICON is 0");
                        }
                    }
                }
                // Built per page, so every page reports its own extender settings, independent of
                // the top-level notification.
                NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender(page);
                NSLog.d(TAG, "getStartScrollBottom() : " + wearableExtender.getStartScrollBottom());
                pageJson.put(START_SCROLL_BOTTOM, wearableExtender.getStartScrollBottom());
                if (wearableExtender.getBackground() != null) {
                    NSLog.d(TAG, "background exist");
                    String backgroundUri = getCachedImageUri(ImageUtil.convertBitmapToByte(wearableExtender.getBackground()));
                    if (backgroundUri != null) {
                        pageJson.put(WEARABLE_BACKGROUND_URI, backgroundUri);
                    }
                }
                if (wearableExtender.getContentIcon() != 0) {
                    NSLog.d(TAG, "getContentIcon exist" + wearableExtender.getContentIcon());
                    // Unlike the page background, which is a bitmap, the content icon is a
                    // resource id resolved against packageName.
                    String contentIconUri = getCachedImageUri(ImageUtil.getPackageResource(this.context, packageName, wearableExtender.getContentIcon()));
                    if (contentIconUri != null) {
                        pageJson.put(CONTENT_ICON_URI, contentIconUri);
                    }
                }
                NSLog.d(TAG, "getHintHideIcon exist" + wearableExtender.getHintHideIcon());
                pageJson.put(HINT_HIDE_ICON, wearableExtender.getHintHideIcon());
                if (wearableExtender.getContentAction() != -1) {
                    NSLog.d(TAG, "getContentAction exist" + wearableExtender.getContentAction());
                    pageJson.put(CONTENT_ACTION, wearableExtender.getContentAction());
                }
                pagesJson.put(pageJson);
            }
            notificationJson.put(PAGE, pagesJson);
            NSLog.v(TAG, "[Page TO JSON ]# END");
        }
    }

    /**
     * Both getters return fresh copies, so callers cannot change the builder's lists. Later builds
     * on the same instance are not reflected in a copy already taken.
     */
    public List<Uri> getImageForSendUris() {
        return getCopy(this.imageUris);
    }

    public List<Uri> getAllImageUris() {
        return getCopy(this.allImageUris);
    }

    private List<Uri> getCopy(List<Uri> list) {
        ArrayList copy = new ArrayList();
        if (list != null) {
            copy.addAll(list);
        }
        return copy;
    }
}
