/*
 * Turns a message Bundle into an Android status-bar notification and posts it, or cancels it, by
 * display id. display validates the bundle. getNotification then checks the folded (f_type) and
 * expanded (e_type) type pair, builds a Notification.Builder on the resolved channel, applies a
 * standard, big-picture or big-text style, and swaps in RemoteViews layouts for the banner and
 * view-flipper types. setNotificationConfigs adds flags, color, priority, vibration and sound
 * before NotificationManager.notify posts the result. Failures come back as InternalCardException
 * subtypes and are turned into FeedbackEvent codes for the DisplayResultHandler, while channel ids
 * created on API 26+ are remembered in PrefManager per channel type.
 */
package com.samsung.android.sdk.ppmt.display;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.samsung.android.sdk.ppmt.PpmtConfiguration;
import com.samsung.android.sdk.ppmt.R;
import com.samsung.android.sdk.ppmt.common.DeviceInfo;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.CardData;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.util.ArrayList;
import java.util.Set;

/**
 * Implements DisplayManager for the notification bar with no instance state, so each call works
 * only from the Bundle, the Context and the PrefManager and PpmtConfiguration settings.
 */
public class NotificationDisplayManager extends DisplayManager {

    private static final String TAG = NotificationDisplayManager.class.getSimpleName();

    /**
     * Posts the notification described by data and reports the outcome through resultHandler. If
     * ctx or resultHandler is null, nothing is reported.
     */
    @Override
    public void display(Context ctx, Bundle data, DisplayResultHandler resultHandler) {

        // Without a context or a handler there is nowhere to report to, so the call returns
        // silently rather than throwing.
        if (ctx == null || resultHandler == null) {
            return;
        }

        if (data == null) {
            Slog.e(TAG, "fail to display. data null");
            resultHandler.onFail(ctx, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return;
        }

        printBundle(data);

        // displayid serves as both the NotificationManager id and the PendingIntent request code,
        // so it must be non-negative; a missing key yields the default -1 and fails here.
        int displayId = data.getInt("displayid", -1);
        if (displayId < 0) {
            Slog.e(TAG, "fail to display. invalid displayid");
            resultHandler.onFail(ctx, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return;
        }

        // The notification is fully built and configured before notify, and onSuccess is reached
        // only once notify returns without throwing.
        try {
            Notification notification = getNotification(ctx, data, displayId);
            setNotificationConfigs(ctx, notification);
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting again with the same displayId replaces the notification already shown under
            // that id.
            manager.notify(displayId, notification);

            resultHandler.onSuccess(ctx);

        } catch (InternalCardException.NotSupportedTypeException e) {
            resultHandler.onFail(ctx, FeedbackEvent.UNSUPPORTED_CARD_TYPE, null);
        } catch (InternalCardException.IllegalPushChannelException e) {
            resultHandler.onFail(ctx, FeedbackEvent.PUSH_CHANNEL_NOT_CREATED, null);
        } catch (InternalCardException.ImageDecodingException | OutOfMemoryError e) {
            resultHandler.onFail(ctx, FeedbackEvent.CLIENT_INTERNAL_ERROR, "img_decode_fail");
        } catch (Exception e) {
            resultHandler.onFail(ctx, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        }

    }

    /**
     * Validates the bundle and assembles the final Notification: first the builder-made base, then
     * optional custom content views, then the click and delete intents. It throws before any
     * intent is created if the type pair or a required field is invalid.
     */
    private Notification getNotification(Context ctx, Bundle data, int displayId)
        throws InternalCardException.InvalidArgumentException, InternalCardException.ImageDecodingException,
        InternalCardException.NotSupportedTypeException, InternalCardException.IllegalPushChannelException {

        int fType = data.getInt("f_type", -1);
        int eType = data.getInt("e_type", -1);

        // Both types must be known, and an unsupported pair is rejected as
        // InvalidArgumentException before any other key is read.
        if (!isSupportType(fType, eType)) {
            Slog.e(TAG, "fail to get notif. not supported type");
            throw new InternalCardException.InvalidArgumentException();
        }

        String mid = data.getString("mid");
        String targetid = data.getString("targetid");
        String ticker = data.getString("ticker");
        int appIconId = data.getInt("app_icon", -1);
        // The small icon defaults to the app_icon resource, and a positive value from
        // PpmtConfiguration.getNotifSmallIcon() overrides it. app_icon is still required below and
        // is passed on for the large icon.
        int smallIconId = appIconId;
        if (PpmtConfiguration.getNotifSmallIcon() > 0) {
            smallIconId = PpmtConfiguration.getNotifSmallIcon();
        }
        String smallIconPath = null;
        // A bitmap small icon needs Icon.createWithBitmap, which exists from API 23, so older
        // releases ignore the path and use smallIconId instead.
        if (Build.VERSION.SDK_INT >= 23) {
            smallIconPath = data.getString("small_icon");
        }
        ArrayList<Bundle> actions = getActionList(data, "click_action");

        // mid, ticker, a non-negative app_icon and at least one click action are required, while
        // targetid may be null or empty.
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(ticker) || appIconId < 0 || actions.size() == 0) {
            Slog.e(TAG, "fail to get notif. invalid data");
            throw new InternalCardException.InvalidArgumentException();
        }

        PendingIntent clickIntent = getClickPendingIntent(ctx, mid, targetid, displayId, actions);
        PendingIntent deleteIntent = getDeletePendingIntent(ctx, mid, targetid, displayId);

        // output notification
        Notification notification = buildNotificationWithBuilder(ctx, fType, eType, smallIconId, smallIconPath, ticker, data);
        // The custom views are assigned after build(), so for banner and view-flipper types they
        // replace the layout the builder produced; a null view leaves the builder's layout in
        // place.
        RemoteViews contentView = getContentView(ctx, fType, data);
        if (contentView != null) {
            notification.contentView = contentView;
        }
        // bigContentView exists only from API 16, so older releases skip the expanded view flipper
        // and show only the folded form.
        if (Build.VERSION.SDK_INT >= 16) {
            RemoteViews bigContentView = getBigContentView(ctx, eType, data);
            if (bigContentView != null) {
                notification.bigContentView = bigContentView;
            }
        }

        notification.contentIntent = clickIntent;
        notification.deleteIntent = deleteIntent;

        return notification;
    }


    /**
     * Creates the builder on the channel chosen for this bundle, sets the ticker and small icon,
     * fills the standard title and text for the basic folded type, and applies a big style for the
     * expanded type. Below API 16 no style is applied, and getNotification() is used because
     * build() is unavailable there.
     */
    private Notification buildNotificationWithBuilder(Context ctx, int fType, int eType, int smallIconId,
        String smallIconPath, String ticker, Bundle data) throws InternalCardException.ImageDecodingException,
        InternalCardException.InvalidArgumentException, InternalCardException.IllegalPushChannelException {

        Notification.Builder builder = getNotificationBuilder(ctx, data)
            .setOngoing(false)
            .setTicker(ticker);

        if (Build.VERSION.SDK_INT >= 23 && !TextUtils.isEmpty(smallIconPath)) {
            Icon smallIcon = Icon.createWithBitmap(decodeFile(smallIconPath));
            builder.setSmallIcon(smallIcon);
        } else {
            builder.setSmallIcon(smallIconId);
        }

        Notification notification = null;

        if (fType == CardData.Notification.F_TYPE_BASIC) {
            // standard folded content is only used for folded type 1;
            // the other types use a RemoteViews contentView instead.
            setBasicBuilder(ctx, builder, data);
        }
        if (Build.VERSION.SDK_INT < 16) {
            notification = builder.getNotification();
        } else {
            // setBigPictureBuilder and setBigTextBuilder each call setBasicBuilder themselves, so
            // these expanded types need content_title and content_text even when the folded type
            // is banner or view flipper.
            switch (eType) {
                case CardData.Notification.E_TYPE_BIGIMAGE:
                    setBigPictureBuilder(ctx, builder, data);
                    break;
                case CardData.Notification.E_TYPE_BIGTEXT:
                    setBigTextBuilder(ctx, builder, data);
                    break;
                case CardData.Notification.E_TYPE_VIEWFLIPPER:
                    // the view flipper type uses a RemoteViews bigContentView instead.
                case CardData.Notification.E_TYPE_NONE:
                default:
                    break;
            }

            notification = builder.build();
        }

        return notification;
    }

    /**
     * Fills the title, text and large icon. Both text fields must be present: only null fails, and
     * empty strings pass. The large icon is decoded from the large_icon path, with app_icon also
     * handed to decodeFile.
     */
    private void setBasicBuilder(Context ctx, Notification.Builder builder, Bundle data)
        throws InternalCardException.ImageDecodingException, InternalCardException.InvalidArgumentException {

        String contentTitle = data.getString("content_title");
        String contentText = data.getString("content_text");

        if (contentTitle == null || contentText == null) {
            Slog.e(TAG, "fail to build basic notification. invalid params");
            throw new InternalCardException.InvalidArgumentException();
        }

        String largeIconPath = data.getString("large_icon");
        int appIconId = data.getInt("app_icon", -1);

        Bitmap largeIcon = decodeFile(ctx, largeIconPath, appIconId);
        builder.setContentTitle(contentTitle)
            .setContentText(contentText)
            .setLargeIcon(largeIcon);

    }

    /**
     * Applies BigPictureStyle with content_text as the summary under the picture. When
     * sub_content_text exists, it replaces the collapsed content text from setBasicBuilder because
     * it is set last.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBigPictureBuilder(Context ctx, Notification.Builder builder, Bundle data)
        throws InternalCardException.ImageDecodingException, InternalCardException.InvalidArgumentException {

        setBasicBuilder(ctx, builder, data);

        String contentText = data.getString("content_text");
        String bigPicturePath = data.getString("big_picture");

        if (contentText == null || TextUtils.isEmpty(bigPicturePath)) {
            Slog.e(TAG, "fail to build bigpicture notification. invalid map");
            throw new InternalCardException.InvalidArgumentException();
        }

        // A null decode result is treated as an image failure, which display reports with the
        // img_decode_fail detail.
        Bitmap bigPicture = decodeFile(bigPicturePath);

        if (bigPicture == null) {
            Slog.e(TAG, "fail to decode bigPicture");
            throw new InternalCardException.ImageDecodingException();
        }

        // On API 17 and lower the picture is rescaled to the screen's longer side before it goes
        // to the style; newer releases get the decoded bitmap unchanged.
        if(Build.VERSION.SDK_INT <= 17){
            bigPicture = resizeBitmapUpToScreenSize(ctx, bigPicture);
        }

        builder.setStyle(new Notification.BigPictureStyle()
            .bigPicture(bigPicture)
            .setSummaryText(contentText));

        String subContentText = data.getString("sub_content_text");

        if (subContentText != null) {
            builder.setContentText(subContentText);
        }
    }

    /**
     * Follows the big-picture pattern: the full content_text becomes the expanded text. If
     * present, sub_content_text overrides the collapsed line because setContentText runs after
     * setBasicBuilder.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBigTextBuilder(Context ctx, Notification.Builder builder, Bundle data)
        throws InternalCardException.ImageDecodingException, InternalCardException.InvalidArgumentException {

        setBasicBuilder(ctx, builder, data);

        String contentText = data.getString("content_text");

        if (contentText == null) {
            Slog.e(TAG, "fail to build bigtext notification. invalid map");
            throw new InternalCardException.InvalidArgumentException();
        }

        builder.setStyle(new Notification.BigTextStyle()
            .bigText(contentText));

        String subContentText = data.getString("sub_content_text");

        if (subContentText != null) {
            builder.setContentText(subContentText);
        }
    }

    /**
     * Maps the folded type to a custom collapsed layout. The basic type and any other value return
     * null, so the builder's standard content stays.
     */
    private RemoteViews getContentView(Context ctx, int fType, Bundle data)
        throws InternalCardException.InvalidArgumentException, InternalCardException.ImageDecodingException {
        RemoteViews contentView = null;

        switch (fType) {
            case CardData.Notification.F_TYPE_BANNER:
                contentView = getBannerRemoteView(ctx, data);
                break;
            case CardData.Notification.F_TYPE_VIEWFLIPPER:
                contentView = getViewFlipperRemoteView(ctx, data, false);
                break;
            case CardData.Notification.F_TYPE_BASIC:
            default:
                break;
        }

        return contentView;
    }

    /**
     * Only the expanded view-flipper type needs a custom expanded layout; BigImage and BigText are
     * handled by builder styles and return null.
     */
    private RemoteViews getBigContentView(Context ctx, int eType, Bundle data)
        throws InternalCardException.InvalidArgumentException, InternalCardException.ImageDecodingException {
        RemoteViews bigContentView = null;

        switch (eType) {
            case CardData.Notification.E_TYPE_VIEWFLIPPER:
                bigContentView = getViewFlipperRemoteView(ctx, data, true);
                break;
            case CardData.Notification.E_TYPE_BIGIMAGE:
            case CardData.Notification.E_TYPE_BIGTEXT:
            case CardData.Notification.E_TYPE_NONE:
            default:
                break;
        }

        return bigContentView;
    }

    /**
     * Builds the collapsed banner layout with the decoded image in banner_icon. Only a null path
     * is rejected here; an empty path is passed on to decodeFile.
     */
    private RemoteViews getBannerRemoteView(Context ctx, Bundle data)
        throws InternalCardException.ImageDecodingException, InternalCardException.InvalidArgumentException {

        String bannerPicturePath = data.getString("banner");

        if (bannerPicturePath == null) {
            Slog.e(TAG, "fail to make notification. banner path null");
            throw new InternalCardException.InvalidArgumentException();
        }

        Bitmap bannerBmp = decodeFile(bannerPicturePath);

        RemoteViews customView = new RemoteViews(ctx.getPackageName(), getBannerLayoutId(ctx));

        customView.setImageViewBitmap(R.id.banner_icon, bannerBmp);

        return customView;
    }

    private int getBannerLayoutId(Context ctx) {
        // screen type 2 selects the tablet layout
        return (Build.VERSION.SDK_INT >= 19 && DeviceInfo.SCREEN_TYPE_TABLET == DeviceInfo.getScreenType(ctx)) ? R.layout.noti_banner_tablet : R.layout.noti_banner;
    }

    /**
     * Builds a ViewFlipper RemoteViews from either the expanded (e_) or the folded (f_) keys:
     * image paths, flip period and animation choice. Each decoded image becomes its own child
     * RemoteViews, added to the flipper in list order.
     */
    private RemoteViews getViewFlipperRemoteView(Context ctx, Bundle data, boolean isExpanded)
        throws InternalCardException.ImageDecodingException, InternalCardException.InvalidArgumentException {

        ArrayList<String> flipper_paths;

        if (isExpanded) {
            flipper_paths = data.getStringArrayList("e_flip_path");
        } else {
            flipper_paths = data.getStringArrayList("f_flip_path");
        }

        if (flipper_paths == null) {
            Slog.e(TAG, "fail to make notification. flipper paths null");
            throw new InternalCardException.InvalidArgumentException();
        }

        ArrayList<Bitmap> flipper_imgs = decodeFileList(flipper_paths);

        int flipper_period;
        if (isExpanded) {
            flipper_period = data.getInt("e_flip_period");
        } else {
            flipper_period = data.getInt("f_flip_period");
        }

        // A missing period reads as 0 and fails here, as does an empty image list. Both are thrown
        // as ImageDecodingException, so display reports them with img_decode_fail.
        if (flipper_period <= 0 || flipper_imgs.size() <= 0) {
            Slog.e(TAG, "fail to make notification. invalid flipper period, images");
            throw new InternalCardException.ImageDecodingException();
        }

        int animId;

        if (isExpanded) {
            animId = data.getInt("e_flip_anim", 0);
        } else {
            animId = data.getInt("f_flip_anim", 0);
        }

        // Only the flipper view picked by animId is made visible and receives the interval and the
        // children.
        int viewFlipperId = getViewFlipperResId(animId);

        RemoteViews flipperRemoteView = new RemoteViews(ctx.getPackageName(), R.layout.noti_viewflipper);
        flipperRemoteView.setViewVisibility(viewFlipperId, View.VISIBLE);
        // RemoteViews invokes setFlipInterval on the ViewFlipper by name, with the period in
        // milliseconds; for example, 3000 flips every three seconds.
        flipperRemoteView.setInt(viewFlipperId, "setFlipInterval", flipper_period);

        for (Bitmap flipper_img : flipper_imgs) {
            RemoteViews rv = new RemoteViews(ctx.getPackageName(), getViewFlipperLayoutId(ctx, isExpanded));

            if (isExpanded) {
                // As with big pictures, expanded images are scaled to the screen's long side on
                // API 17 and lower, while folded images are never rescaled.
                if(Build.VERSION.SDK_INT <= 17){
                    rv.setImageViewBitmap(R.id.flipper_expanded_icon, resizeBitmapUpToScreenSize(ctx, flipper_img));
                } else {
                    rv.setImageViewBitmap(R.id.flipper_expanded_icon, flipper_img);
                }
            } else {
                rv.setImageViewBitmap(R.id.flipper_folded_icon, flipper_img);
            }

            flipperRemoteView.addView(viewFlipperId, rv);
        }

        return flipperRemoteView;
    }

    /**
     * Animation values 1, 2 and 3 each pick their own flipper view. 0, the default when the key is
     * missing, and every other value fall back to the plain viewflipper.
     */
    private int getViewFlipperResId(int animation) {
        int viewflipper_anim;

        switch (animation) {
            case 1:
                viewflipper_anim = R.id.viewflipper_anim1;
                break;
            case 2:
                viewflipper_anim = R.id.viewflipper_anim2;
                break;
            case 3:
                viewflipper_anim = R.id.viewflipper_anim3;
                break;
            default:
                viewflipper_anim = R.id.viewflipper;
                break;
        }

        return viewflipper_anim;
    }

    /**
     * The expanded flipper always uses one layout. The folded one switches to the tablet layout on
     * API 19 and up when DeviceInfo reports a tablet screen, the same rule getBannerLayoutId uses.
     */
    private int getViewFlipperLayoutId(Context ctx, boolean isExpanded) {
        return isExpanded ? R.layout.expanded_viewflipper :
                ((Build.VERSION.SDK_INT >= 19 && DeviceInfo.SCREEN_TYPE_TABLET == DeviceInfo.getScreenType(ctx)) ?
                        R.layout.folded_viewflipper_tablet : R.layout.folded_viewflipper);
    }


    /**
     * Below API 26 channels do not exist, so the plain constructor is used. From 26 on, the
     * noti_channel value (default -1) is first resolved to a channel id, which may be null.
     */
    private Notification.Builder getNotificationBuilder(Context ctx, Bundle data)
            throws InternalCardException.IllegalPushChannelException {

        Notification.Builder builder;

        if (Build.VERSION.SDK_INT < 26) {
            builder = new Notification.Builder(ctx);
        } else {
            int channelType = data.getInt("noti_channel", -1);
            String notiChannelId = getNotificationChannelId(ctx, channelType);
            builder = new Notification.Builder(ctx, notiChannelId);
        }

        return builder;
    }

    /**
     * Resolves the channel for a channel type and creates default channels on first use. An id
     * stored in PrefManager for the type wins; otherwise the notice and marketing types get their
     * default channel, and any other type reuses or creates the marketing one. For example,
     * CHANNEL_NOTICE with nothing stored and target SDK 26 creates ppmt_notice_cid, stores it,
     * finds it in the existence check and returns it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private String getNotificationChannelId(Context ctx, int channelType)
            throws InternalCardException.IllegalPushChannelException {
        PrefManager pm = PrefManager.getInstance(ctx);

        int targetSdkVersion = DeviceInfo.getTargetSdkVersion(ctx);

        String channelId = pm.getNotiChannelId(channelType);

        if (TextUtils.isEmpty(channelId)) {
            // target SDK lower than 26: no channel is used, return null
            if (targetSdkVersion < 26) {
                return null;
            }
            switch (channelType) {
                case CardData.Notification.CHANNEL_NOTICE:
                    channelId = "ppmt_notice_cid";
                    createDefaultNotificationChannel(ctx, channelType, channelId, R.string.chan_ntc);
                    break;

                case CardData.Notification.CHANNEL_MARKETING:
                    channelId = "ppmt_marketing_cid";
                    createDefaultNotificationChannel(ctx, channelType, channelId, R.string.chan_mkt);
                    break;

                // In this branch a newly created marketing channel is stored under the requested
                // channelType, so later lookups for that type return the marketing id directly.
                default:
                    channelId = pm.getNotiChannelId(CardData.Notification.CHANNEL_MARKETING);
                    if (TextUtils.isEmpty(channelId)) {
                        channelId = "ppmt_marketing_cid";
                        createDefaultNotificationChannel(ctx, channelType, channelId, R.string.chan_mkt);
                    }
                    break;
            }
        }

        // check that the channel still exists
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // A stored id may point to a channel NotificationManager no longer has. With target SDK
        // 26+ this becomes IllegalPushChannelException, which display reports as
        // PUSH_CHANNEL_NOT_CREATED.
        if (nm.getNotificationChannel(channelId) == null) {
            // target SDK lower than 26: no channel is used, so the id is dropped
            if (targetSdkVersion >= 26) {
                Slog.e(TAG, "cannot show noti : channel is not created");
                throw new InternalCardException.IllegalPushChannelException();
            } else {
                channelId = null;
            }
        }

        return channelId;
    }

    /**
     * Creates a high-importance channel with sound, vibration and lights turned off, then records
     * its id under channelType so the next lookup skips creation.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createDefaultNotificationChannel(Context ctx, int channelType, String channelId, int channelName) {
        Slog.d(TAG, "default channel - " + channelId + " is created" );
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel(channelId,
                ctx.getResources().getString(channelName),
                NotificationManager.IMPORTANCE_HIGH);

        channel.setSound(null, null);
        channel.enableVibration(false);
        channel.enableLights(false);

        nm.createNotificationChannel(channel);

        PrefManager pm = PrefManager.getInstance(ctx);
        pm.setNotiChannelId(channelType, channelId);
    }

    /**
     * Applies the flags, timestamp and color. When no channel governs the notification, it also
     * applies priority and the PrefManager vibration and sound settings.
     */
    private void setNotificationConfigs(Context ctx, Notification notification) {
        // Assigning flags replaces any bits the builder set and leaves only auto-cancel, so a tap
        // dismisses the notification.
        notification.when = 0;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        if (Build.VERSION.SDK_INT >= 21) {
            int color = PrefManager.getInstance(ctx).getNotiColor();
            // A stored color of 0 is treated as unset, and no color is applied.
            if (color != 0) {
                notification.color = color;
            }
        }

        // API 26+ with a channel: the channel's settings apply
        if (Build.VERSION.SDK_INT >= 26 && notification.getChannelId() != null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 16) {
            notification.priority = Notification.PRIORITY_MAX;
        }

        if (ctx != null) {
            PrefManager prefManager = PrefManager.getInstance(ctx);

            // A null vibration pattern falls back to the system default vibration; a non-null
            // pattern is used as stored.
            if (prefManager.getVibrateEnabled()) {
                long[] vibratePattern = prefManager.getVibratePattern();
                if (vibratePattern == null) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                } else {
                    notification.vibrate = vibratePattern;
                }
            }

            if (prefManager.getSoundEnabled()) {
                String soundUri = prefManager.getSoundUriString();
                // A null or empty sound URI string selects the default sound; otherwise the string
                // is parsed as a Uri and used directly.
                if (TextUtils.isEmpty(soundUri)) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                } else {
                    notification.sound = Uri.parse(soundUri);
                }
            }
        }
    }

    /**
     * Using displayId as the request code keeps each notification's PendingIntent separate, and
     * FLAG_UPDATE_CURRENT refreshes its extras when the same id is posted again.
     */
    private PendingIntent getClickPendingIntent(Context ctx, String mid, String targetid, int displayId, ArrayList<Bundle> actions) {

        Intent intent = DisplayManager.getClickIntent(ctx, mid, targetid, actions);

        return PendingIntent.getBroadcast(ctx, displayId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Built the same way as the click intent; because it becomes deleteIntent, it fires when the
     * user dismisses the notification.
     */
    private PendingIntent getDeletePendingIntent(Context ctx, String mid, String targetid, int displayId) {

        Intent intent = DisplayManager.getDeleteIntent(ctx, mid, targetid);

        return PendingIntent.getBroadcast(ctx, displayId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Scales the bitmap so its width equals the screen's longer side, keeping the aspect ratio,
     * which enlarges smaller images too. A 1080x1920 screen and an 800x400 image give 1920 by
     * 400*1920/800, that is 1920x960. If scaling throws, the original bitmap is returned.
     */
    private Bitmap resizeBitmapUpToScreenSize(Context context, Bitmap bitmap){

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        int deviceSizeLong = (dm.widthPixels > dm.heightPixels) ? dm.widthPixels : dm.heightPixels;
        int imgWidth = deviceSizeLong;
        int imgHeight = bitmap.getHeight() * deviceSizeLong / bitmap.getWidth() ;

        try {
            bitmap = Bitmap.createScaledBitmap(bitmap, imgWidth, imgHeight, true);
        } catch (Exception e) {}

        return bitmap;
    }
    /**
     * The folded type must lie in the inclusive range from F_TYPE_BASIC to F_TYPE_VIEWFLIPPER, and
     * the expanded type must be one of the four listed E_TYPE values.
     */
    private boolean isSupportType(int foldedType, int expandedType) {
        if (foldedType >= CardData.Notification.F_TYPE_BASIC && foldedType <= CardData.Notification.F_TYPE_VIEWFLIPPER) {
            switch (expandedType) {
                case CardData.Notification.E_TYPE_NONE:
                case CardData.Notification.E_TYPE_BIGIMAGE:
                case CardData.Notification.E_TYPE_BIGTEXT:
                case CardData.Notification.E_TYPE_VIEWFLIPPER:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Writes every key and value of the bundle to the debug log as [key:value,...], with a
     * trailing comma after the last entry.
     */
    private void printBundle(Bundle data) {
        if (data != null) {
            Set<String> keySet = data.keySet();
            StringBuilder dataStr = new StringBuilder();
            dataStr.append("[");
            for (String key : keySet) {
                dataStr.append(key + ":" + data.get(key) + ",");
            }
            dataStr.append("]");
            Slog.d(TAG, "data:" + dataStr.toString());
        }
    }

    /**
     * Cancels the notification posted under displayId. It returns false only for a null context or
     * a negative id, and true does not mean a notification was actually showing.
     */
    @Override
    public boolean clear(Context ctx, int displayId) {

        Slog.d(TAG, "clear notification in the noti bar. displayId : "+ displayId);

        if (ctx == null || displayId < 0) {
            return false;
        }

        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(displayId);

        return true;
    }

}
