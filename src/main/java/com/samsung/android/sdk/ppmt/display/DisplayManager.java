/*
 * Picks a concrete display manager for a marketing type and supplies shared helpers for the
 * managers to use. The helpers decode bitmaps from a path or a fallback resource, collect numbered
 * action bundles, and build click and clear intents aimed at PpmtReceiver. Decode failures are
 * raised as ImageDecodingException rather than returned as a null bitmap. Implementations provide
 * display, which takes a DisplayResultHandler for reporting the outcome, and clear, which takes an
 * id.
 */
package com.samsung.android.sdk.ppmt.display;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.PpmtReceiver;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;

import java.util.ArrayList;

public abstract class DisplayManager {

    public abstract void display(Context context, Bundle bundle, DisplayResultHandler resultHandler);

    public abstract boolean clear(Context context, int id);

    public static DisplayManager getDisplayManager(String marketingType) {

        if ("1".equals(marketingType)) {
            // Notification
            return new NotificationDisplayManager();

        } else if ("2".equals(marketingType)) {
            // Popup
            return new PopupDisplayManager();

        } else {
            // Any other type, including null, yields null, so callers must check the result before
            // calling display.
            return null;
        }
    }

    public static Bitmap decodeFile(Context context, String path, int tempImageResId) throws InternalCardException.ImageDecodingException{
        Bitmap bmp;

        // A null or empty path falls back to the resource; a non-empty path that fails to decode
        // throws instead of falling back.
        if (!TextUtils.isEmpty(path)) {
            bmp = BitmapFactory.decodeFile(Uri.parse(path).getPath());

            if (bmp == null)
                throw new InternalCardException.ImageDecodingException();

        } else {
            // if not, use temporary image
            bmp = BitmapFactory.decodeResource(context.getResources(), tempImageResId);

            if (bmp == null)
                throw new InternalCardException.ImageDecodingException();
        }

        return bmp;
    }

    public static Bitmap decodeFile(String path) throws InternalCardException.ImageDecodingException{
        Bitmap bmp;

        // Unlike the three-argument overload there is no fallback image, so a null path throws.
        if (path != null) {
            bmp = BitmapFactory.decodeFile(Uri.parse(path).getPath());

            if (bmp == null)
                throw new InternalCardException.ImageDecodingException();

        } else {
            throw new InternalCardException.ImageDecodingException();
        }

        return bmp;
    }

    public static ArrayList<Bitmap> decodeFileList(ArrayList<String> paths) throws InternalCardException.ImageDecodingException {
        ArrayList<Bitmap> bmps = new ArrayList<>();

        // The first undecodable path propagates its exception and aborts the loop, so callers
        // never get a partial list.
        for (String path : paths) {
            Bitmap bmp = decodeFile(path);
            bmps.add(bmp);
        }

        return bmps;
    }

    public static ArrayList<Bundle> getActionList(Bundle options, String defaultAction) {
        ArrayList<Bundle> actionList = new ArrayList<>();

        // at most 5 actions
        for (int i = 0; i < 5; i++) {
            // Keys are defaultAction followed by 0 to 4, and the scan stops at the first gap: with
            // keys "a0", "a1" and "a3" present, only two bundles are returned.
            Bundle action = options.getBundle(defaultAction + i);

            if (action != null) {
                actionList.add(action);

            } else {
                break;
            }
        }
        return actionList;
    }

    public static Intent getClickIntent(Context context, String mid, String targetid, ArrayList<Bundle> actionList) {
        Intent clickIntent = new Intent(context, PpmtReceiver.class);
        // The distinct data Uris keep click and clear intents unequal under Intent.filterEquals
        // even when their extras match.
        clickIntent.setData(Uri.parse("card_click"));
        clickIntent.setAction("com.samsung.android.sdk.ppmt.RECEIVER_EVENTS");
        clickIntent.putExtra("extra_action", "card_click");
        clickIntent.putExtra("mid", mid);
        clickIntent.putExtra("targetid", targetid);

        // Actions are written back under card_action0, card_action1 and so on, in list order,
        // mirroring the indices getActionList read.
        for (int i = 0; i < actionList.size(); i++) {
            clickIntent.putExtra("card_action" + i, actionList.get(i));
        }
        return clickIntent;
    }

    public static Intent getDeleteIntent(Context context, String mid, String targetid) {
        Intent deleteIntent = new Intent(context, PpmtReceiver.class);
        deleteIntent.setData(Uri.parse("card_clear"));
        deleteIntent.setAction("com.samsung.android.sdk.ppmt.RECEIVER_EVENTS");
        deleteIntent.putExtra("extra_action", "card_clear");
        deleteIntent.putExtra("mid", mid);
        deleteIntent.putExtra("targetid", targetid);

        return deleteIntent;
    }
}
