/*
 * Chooses a display strategy for a marketing message by its marketing type and holds helpers that
 * strategies share. The static helpers decode image files into bitmaps, read numbered link bundles
 * and build click and delete intents aimed at SmpReceiver. getNotificationChannelId resolves a
 * channel id from preferences, creating and storing a default channel on first use, and then
 * checks that the system still has that channel before returning it.
 */
package com.samsung.android.sdk.smp.display;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.R;
import com.samsung.android.sdk.smp.SmpReceiver;
import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.util.ArrayList;
import java.util.Set;

public abstract class DisplayManager {
    private static final String TAG = "DisplayManager";

    public abstract void display(Context context, Bundle data, DisplayResultHandler resultHandler);

    public abstract boolean clear(Context context, int displayId);

    /**
     * Only "1" yields a NotificationDisplayManager and only "2" a PopupDisplayManager; any other
     * value, null included, returns null, so callers must check the result.
     */
    public static DisplayManager getDisplayManager(String marketingType) {
        if ("1".equals(marketingType)) {
            return new NotificationDisplayManager();
        } else if ("2".equals(marketingType)) {
            return new PopupDisplayManager();
        } else {
            return null;
        }
    }

    public static Bitmap decodeFile(String fileUrl) throws InternalException.ImageDecodingException {
        if (fileUrl == null) {
            throw new InternalException.ImageDecodingException("empty image url");
        }

        Uri imageUri = Uri.parse(fileUrl);
        final Bitmap bm = BitmapFactory.decodeFile(imageUri.getPath());

        if (bm != null) {
            return bm;
        } else {
            throw new InternalException.ImageDecodingException(fileUrl + " can't be decoded");
        }
    }

    /**
     * Logs at info level as [key:value,key:value,] with a comma after every entry; a null bundle
     * logs nothing.
     */
    protected void printBundle(Bundle data) {
        if (data != null) {
            final Set<String> keySet = data.keySet();

            StringBuilder builder = new StringBuilder();
            builder.append("[");
            for (String key : keySet) {
                builder.append(key);
                builder.append(":");
                builder.append(data.get(key));
                builder.append(",");
            }
            builder.append("]");
            SmpLog.i(TAG, "data:" + builder.toString());
        }
    }

    /**
     * Decodes in list order and throws at the first URL that fails, so callers get a bitmap for
     * every URL or the exception, never a partial list.
     */
    protected static ArrayList<Bitmap> decodeFileList(ArrayList<String> fileUrlList)
            throws InternalException.ImageDecodingException {
        ArrayList<Bitmap> list = new ArrayList<>();
        for (String fileUrl : fileUrlList) {
            final Bitmap bm = DisplayManager.decodeFile(fileUrl);
            list.add(bm);
        }
        return list;
    }

    /**
     * Reads linkKey0 through linkKey4 and stops at the first missing key, so at most five links
     * come back; with link0, link1 and link3 present, only the first two are returned.
     */
    public static ArrayList<Bundle> getLinkList(Bundle data, String linkKey) {
        ArrayList<Bundle> out = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            final Bundle link = data.getBundle(linkKey + i);
            if (link == null) {
                break;
            }
            out.add(link);
        }
        return out;
    }

    /**
     * A stored id for the type is reused, otherwise a default channel is created and stored;
     * either way the id must name a channel the system has now, so a stored id whose channel was
     * deleted throws instead of being recreated.
     */
    protected String getNotificationChannelId(Context context, int channelType) throws InternalException.IllegalPushChannelException {
        PrefManager prefManager = PrefManager.getInstance(context);
        NotificationManager notiManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notiManager == null) {
            SmpLog.e(TAG, "cannot show noti : notification manager null");
            throw new InternalException.IllegalPushChannelException();
        }

        String channelId = prefManager.getNotiChannelId(channelType);
        if (TextUtils.isEmpty(channelId)) {
            channelId = createDefaultNotificationChannelByType(context, channelType);
        }

        if (notiManager.getNotificationChannel(channelId) == null) {
            SmpLog.e(TAG, "cannot show noti : channel is not created");
            throw new InternalException.IllegalPushChannelException();
        }

        return channelId;
    }

    /**
     * Notice and marketing types get fixed ids and their own channels; any other type shares the
     * marketing channel, reusing its stored id or creating it through the marketing case, which
     * does not recurse. That id is not stored under the other type, so each call repeats this
     * lookup.
     */
    private String createDefaultNotificationChannelByType(Context context, int channelType) throws InternalException.IllegalPushChannelException {
        String channelId;
        switch (channelType) {
            case Constants.NOTICE_CHANNEL_TYPE:
                channelId = "ppmt_notice_cid";
                createDefaultNotificationChannel(context, Constants.NOTICE_CHANNEL_TYPE, channelId, R.string.chan_ntc, true);
                break;
            case Constants.MARKETING_CHANNEL_TYPE:
                channelId = "ppmt_marketing_cid";
                createDefaultNotificationChannel(context, Constants.MARKETING_CHANNEL_TYPE, channelId, R.string.chan_mkt, false);
                break;
            default:
                channelId = PrefManager.getInstance(context).getNotiChannelId(Constants.MARKETING_CHANNEL_TYPE);
                if (TextUtils.isEmpty(channelId)) {
                    channelId = createDefaultNotificationChannelByType(context, Constants.MARKETING_CHANNEL_TYPE);
                }
        }
        return channelId;
    }

    private void createDefaultNotificationChannel(Context context, int channelType, String channelId, int channelNameRes, boolean vibrate) throws InternalException.IllegalPushChannelException {
        NotificationManager notiManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notiManager == null) {
            SmpLog.e(TAG, "create default channel error. notification manager null");
            throw new InternalException.IllegalPushChannelException();
        }
        SmpLog.d(TAG, "create default channel - " + channelId);
        // High importance with no sound and no lights; only the notice channel vibrates, as its
        // caller passes true.
        NotificationChannel channel = new NotificationChannel(channelId,
                context.getResources().getString(channelNameRes),
                NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(null, null);
        channel.enableVibration(vibrate);
        channel.enableLights(false);
        notiManager.createNotificationChannel(channel);

        // Storing the id under its type lets later getNotificationChannelId calls skip creation.
        PrefManager.getInstance(context).setNotiChannelId(channelType, channelId);
    }

    /**
     * Each link goes under click_link0, click_link1 and so on in list order, the same numbered
     * scheme getLinkList reads.
     */
    public static Intent getClickIntent(Context context, String mid, ArrayList<Bundle> clickLinkList) {
        final Intent clickIntent = new Intent(context, SmpReceiver.class);
        clickIntent.setAction("com.samsung.android.sdk.smp.MARKETING_CLICK");
        clickIntent.putExtra("mid", mid);
        for (int i = 0; i < clickLinkList.size(); i++) {
            clickIntent.putExtra("click_link" + i, clickLinkList.get(i));
        }
        return clickIntent;
    }

    public static Intent getDeleteIntent(Context context, String mid, String type, int id) {
        final Intent deleteIntent = new Intent(context, SmpReceiver.class);
        deleteIntent.setAction("com.samsung.android.sdk.smp.MARKETING_CLEAR");
        deleteIntent.putExtra("mid", mid);
        deleteIntent.putExtra("display_id", id);
        deleteIntent.putExtra("marketingType", type);
        return deleteIntent;
    }

    /**
     * Only a negative icon id is rejected; that throw and any failure of the package lookup are
     * caught below, logged and replaced by a new AppIconNotfoundException.
     */
    public static int getApplicationIcon(Context context) throws InternalException.AppIconNotfoundException {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            if (appInfo.icon < 0) {
                throw new InternalException.AppIconNotfoundException();
            }
            return appInfo.icon;
        } catch (Exception e) {
            SmpLog.e(TAG, e.toString());
            throw new InternalException.AppIconNotfoundException();
        }
    }

}
