/*
 * Extracts notification text from a Notification's RemoteViews by reading their private mActions
 * list through reflection and writing each action back into a Parcel. Each Parcel is read from
 * position 0: actions whose first int is 2 and whose next string is "setText" yield one skipped
 * int, a CharSequence and, in parse, a trailing int compared with a view id. parse fills two
 * caller-owned buffers, putting the title in line_1 and de-duplicated body lines in line_2, using
 * ids looked up in com.android.internal.R$id. parseForCustom ignores view ids and stores every
 * non-empty setText value in a "custom_texts" array inside the NotificationUnit's extra-extender
 * JSON.
 */
package com.samsung.accessory.goproviders.sanotificationservice.others;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseAlgorithm {
    private static final String TAG = "ParseAlgorithm";

    private final Notification notification;
    /**
     * Names are resolved in this order, so line_2 lists text by name order rather than action
     * order, e.g. all inbox lines before big_text and text; only "title" goes to line_1.
     */
    private final String viewNameToBeParsed[] = { "title", "text2",
            "inbox_text0", "inbox_text1", "inbox_text2", "inbox_text3",
            "inbox_text4", "inbox_text5", "inbox_text6", "inbox_more",
            "big_text", "text" };

    public ParseAlgorithm(Notification notification) {
        this.notification = notification;
    }

    /**
     * Both buffers are cleared and then filled; with a null argument neither is touched. Errors
     * are logged, leaving whatever was appended before them.
     */
    public void parse(StringBuffer line_1, StringBuffer line_2) {
        NSLog.d(TAG, "parse()");

        if (line_1 == null || line_2 == null) {
            NSLog.e(TAG, "parse() - Either line1 or line2 is null, returning");
            return;
        }
        // Clear the StringBuffers
        line_1.setLength(0);
        line_2.setLength(0);

        try {
            RemoteViews remoteView;

            // The expanded view is used when present, otherwise the collapsed contentView.
            if (notification.bigContentView != null) {
                remoteView = notification.bigContentView;
            } else {
                remoteView = notification.contentView;
            }

            if (remoteView == null) {
                NSLog.e(TAG, "parse() - RemoteViews is null!");
                return;
            }

            Field mActionsField;
            // Below LOLLIPOP the field is looked up on the runtime class, from LOLLIPOP on on its
            // direct superclass; a missing field raises NoSuchFieldException, logged by the outer
            // catch with no text extracted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mActionsField = remoteView.getClass().getDeclaredField(
                        "mActions");
            } else {
                mActionsField = remoteView.getClass().getSuperclass()
                        .getDeclaredField("mActions");
            }
            // Needed because mActions is a private field.
            mActionsField.setAccessible(true);
            ArrayList<Parcelable> mActions = (ArrayList<Parcelable>) mActionsField
                    .get(remoteView);

            for (int i = 0; i < viewNameToBeParsed.length; i++) {
                try {
                    // A name absent on this platform throws NoSuchFieldException, which is logged
                    // before the loop moves to the next name.
                    int viewId = Class.forName("com.android.internal.R$id")
                            .getField(viewNameToBeParsed[i]).getInt(null);

                    for (Parcelable p : mActions) {
                        // A fresh Parcel per action, recycled once its content has been read.
                        Parcel parcel = Parcel.obtain();

                        // Writing a recycled Bitmap to a Parcel throws, so such entries are
                        // skipped.
                        if (p instanceof Bitmap) {
                            if (((Bitmap) p).isRecycled()) {
                                NSLog.v(TAG, " isRecycled:" + ((Bitmap) p).isRecycled());
                                continue;
                            }
                        }

                        p.writeToParcel(parcel, 0);
                        parcel.setDataPosition(0);
                        // The first int written by the action is compared with 2; any other value
                        // skips that action.
                        int tag = parcel.readInt();

                        if (tag != 2) {
                            parcel.recycle();
                            continue;
                        }
                        String methodName = parcel.readString();
                        if (methodName == null) {
                            parcel.recycle();
                            continue;
                            // Ignore if we have a null action method
                        } else if (methodName.equals("setText")) {
                            // Skips the int marked as index so the read position reaches the text.
                            parcel.readInt(); // index
                            CharSequence text = TextUtils.CHAR_SEQUENCE_CREATOR
                                    .createFromParcel(parcel);
                            if (text == null) {
                                parcel.recycle();
                                continue;
                            }
                            String textToBeParsed = text.toString();
                            // The int written after the text is compared with the id of the
                            // current name.
                            int calculated_viewId = parcel.readInt();
                            if (viewId == calculated_viewId) {
                                NSLog.v(TAG, " View matched  "
                                            + viewNameToBeParsed[i]);

                                if (viewNameToBeParsed[i]
                                        .equalsIgnoreCase("title")) {
                                    // break ends the scan of actions for this name, so at most one
                                    // title is appended per name.
                                    line_1.append(textToBeParsed);
                                    parcel.recycle();
                                    break;
                                } else {
                                    // Check for duplicates
                                    if ((!textToBeParsed.equals(""))
                                            && (!line_2.toString().contains(
                                                    textToBeParsed + "\n"))) {
                                        // Reached only for non-empty text not already a line; e.g.
                                        // with line_2 = "Hi\n", a later "Hi" skips this branch
                                        // and, since line_2 is not empty, the scan continues with
                                        // the next action.
                                        line_2.append(textToBeParsed + "\n");
                                        parcel.recycle();
                                        break;
                                    // The notification doesn't have a title
                                    // and body
                                    // TODO: The below is a dirty implementation.
                                    // improve this
                                    } else if (line_1.length() == 0
                                            && line_2.length() == 0
                                            && viewId == R.color.design_default_color_error) {
                                        // Only reached while both buffers are still empty; this
                                        // text is added without a trailing newline.
                                        line_2.append(textToBeParsed);
                                        parcel.recycle();
                                        break;
                                    }
                                }
                            }
                        }
                        parcel.recycle();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    NSLog.e(TAG, "parse() - Do not have field : " + viewNameToBeParsed[i], e);
                } catch (Exception e) {
                    NSLog.e(TAG, "parse() - " + "Big Error accessing object!", e);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            NSLog.e(TAG, "parse() - " + "Big Could not access mActions!", e);
        }
    }

    /**
     * If getExtraExtender does not parse as a JSON object, the exception is logged and notiUnit is
     * left unchanged.
     */
    public void parseForCustom(NotificationUnit notiUnit) {
        NSLog.d(TAG, "parseForCustom()");
        try {
            RemoteViews remoteView;

            if (notification.bigContentView != null) {
                remoteView = notification.bigContentView;
            } else {
                remoteView = notification.contentView;
            }

            if (remoteView == null) {
                NSLog.e(TAG, "parseForCustom() - RemoteViews is null!");
                return;
            }

            Field mActionsField;
            NSLog.v(TAG, "parseForCustom() - getting mAction field in normal class");
            // getDeclaredField throws NoSuchFieldException rather than returning null, so that
            // exception is caught here and the superclass lookup is tried next.
            try {
                // The runtime class is tried first and then its superclass, instead of branching
                // on API level as parse does.
                mActionsField = remoteView.getClass().getDeclaredField("mActions");
            } catch (NoSuchFieldException e) {
                mActionsField = null;
            }
            if (mActionsField == null) {
                NSLog.v(TAG, "parseForCustom() - getting mAction field in super class");
                // If the superclass lacks the field too, NoSuchFieldException goes to the outer
                // catch and nothing is written.
                mActionsField = remoteView.getClass().getSuperclass().getDeclaredField("mActions");
            }
            if (mActionsField == null) {
                NSLog.e(TAG, "parseForCustom() -Failed to get mAction in normal and super classes!");
                return;
            }
            mActionsField.setAccessible(true);
            ArrayList<Parcelable> mActions = (ArrayList<Parcelable>) mActionsField
                    .get(remoteView);

            // Existing keys of the extender JSON are kept; only "custom_texts" is set, replacing
            // any earlier value.
            JSONObject root = new JSONObject(notiUnit.getExtraExtender());
            JSONArray textArray = new JSONArray();

            NSLog.v(TAG, "parseForCustom() - action_id: " + notiUnit.getActions().size());
            for (Parcelable action : mActions) {
                Parcel parcel = Parcel.obtain();
                action.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);

                NSLog.v(TAG, "parseForCustom() - action class: " + action.getClass());
                int actionType = parcel.readInt();
                NSLog.v(TAG, "parseForCustom() - action tag: " + actionType);

                if (actionType == 2) {
                    String methodName = parcel.readString();
                    if (methodName == null) {
                        parcel.recycle();
                        continue;
                        // Ignore if we have a null action method
                    } else if (methodName.equals("setText")) {
                        // The index int is skipped and the trailing view id is never read, because
                        // every setText value is kept whatever its view.
                        parcel.readInt(); // index
                        CharSequence text = TextUtils.CHAR_SEQUENCE_CREATOR
                                .createFromParcel(parcel);
                        if (text == null) {
                            parcel.recycle();
                            continue;
                        }
                        String textToBeParsed = text.toString();
                        if (textToBeParsed.equals("")) {
                            parcel.recycle();
                            continue;
                        }
                        NSLog.v(TAG, "parseForCustom() - custom textView parsed");
                        NSLog.v(TAG, "parseForCustom() - value: " + textToBeParsed);
                        // Values keep action order and duplicates; e.g. actions setting "A", ""
                        // and "A" give ["A","A"].
                        textArray.put(textToBeParsed);
                    }
                }

                parcel.recycle();
            }

            root.put("custom_texts", textArray);
            // Written back only after every action was read; an exception midway leaves the unit
            // unchanged.
            notiUnit.setExtraExtender(root.toString());
        } catch (Exception e) {
            NSLog.e(TAG, "parseForCustom() - " + "Big Error while accessing object!", e);
        }
    }
}
