/*
 * Turns a marketing data bundle into a system notification and posts it, or removes a posted one
 * by its display id. display checks the bundle, getNotification checks the type and the required
 * fields, and buildNotificationWithBuilder fills a platform Notification.Builder. The builder gets
 * icons, text, a style, a group, action buttons and optional RemoteViews banners or image
 * flippers. The tap and dismiss PendingIntents are then attached, and sound, vibration and color
 * are applied before the notification is posted. Build failures surface as InternalException
 * subclasses, which display maps to feedback events for the result handler, and a static flag set
 * while making the tap intent tells display whether the landing page is expected to open.
 */
package com.samsung.android.sdk.smp.display;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.android.sdk.smp.R;
import com.samsung.android.sdk.smp.SmpConfiguration;
import com.samsung.android.sdk.smp.SmpException;
import com.samsung.android.sdk.smp.SmpReceiver;
import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.constants.MarketingConstants;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.BroadcastUtil;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.marketing.LandingIntentGenerator;
import com.samsung.android.sdk.smp.marketing.MarketingLink;

import java.util.ArrayList;

/**
 * Notification Displayer
 */

public class NotificationDisplayManager extends DisplayManager {
    private static final String TAG = "NotificationDisplayManager";
    /**
     * Shared by every instance and rewritten on each build. getClickPendingIntent runs after the
     * button intents are made, so the value display reads reflects the tap intent of the
     * notification just built. It is true when a link passed the launchable check or when the
     * pre-S broadcast path was used.
     */
    private static boolean mIsClickIntentLaunchable = false;

    /**
     * Display notification in the notification bar with the given data.
     *
     * @param context       the context
     * @param data          the data
     * @param resultHandler the display result handler
     */
    @Override
    public void display(Context context, Bundle data, DisplayResultHandler resultHandler) {
        // A null bundle is rejected before anything is built, and so is a negative or missing
        // display id, since getInt defaults to -1. The display id later serves as both the
        // notification id and the PendingIntent request code.
        if (data == null) {
            SmpLog.e(TAG, "fail to display. data null");
            resultHandler.onFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return;
        }

        printBundle(data);
        int displayId = data.getInt("displayid", -1);

        if (displayId < 0) {
            SmpLog.e(TAG, "fail to display. invalid displayid");
            resultHandler.onFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return;
        }

        try {
            // The notification is fully built, then configured, then posted. Any exception thrown
            // before notify leaves nothing on screen and is reported through one of the catches
            // below.
            Notification noti = getNotification(context, data, displayId);
            setNotificationConfigs(context, noti);
            NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notiManager.notify(displayId, noti);
            // Success is reported before the display broadcast. The second argument is null when
            // the tap intent was judged launchable, and otherwise it is the warning string.
            resultHandler.onSuccess(context, mIsClickIntentLaunchable ? null : "landing_page_may_not_launchable", true);
            // The broadcast title falls back to the ticker when content_title is empty, e.g. with
            // no content_title and ticker "Sale" the title sent is "Sale".
            String title = data.getString("content_title");
            if (TextUtils.isEmpty(title)) {
                title = data.getString("ticker");
            }
            String content = data.getString("content_text", null);
            String[] uris = data.getStringArray("link_uris");

            BroadcastUtil.broadcastMarketingDisplay(context, "display", "noti", resultHandler.getMid(), resultHandler.isFirstDisplay(), title, content, uris);
        } catch (InternalException.IllegalPushChannelException e) {
            resultHandler.onFail(context, FeedbackEvent.PUSH_CHANNEL_NOT_CREATED, null);
        } catch (InternalException.ImageDecodingException | OutOfMemoryError e) {
            SmpLog.e(TAG, e.toString());
            resultHandler.onFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, "img_decode_fail");
        } catch (InternalException.AppIconNotfoundException e) {
            resultHandler.onFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, "app_icon_not_found");
        } catch (InternalException.NotSupportedTypeException e) {
            resultHandler.onFail(context, FeedbackEvent.UNSUPPORTED_TYPE, null);
        } catch (InternalException.WrongMarketingDataException e) {
            resultHandler.onFail(context, FeedbackEvent.CONTENTS_FILE_ERROR, e.getMessage());
        } catch (Exception e) {
            resultHandler.onFail(context, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        }
    }

    /**
     * Gets formatted notification.
     *
     * @param context   the context
     * @param data      the data
     * @param displayId the display id
     * @return the notification
     * @throws InternalException.InvalidArgumentException
     * @throws InternalException.ImageDecodingException
     * @throws InternalException.IllegalPushChannelException
     * @throws InternalException.AppIconNotfoundException
     * @throws InternalException.NotSupportedTypeException
     * @throws InternalException.WrongMarketingDataException
     */
    private Notification getNotification(Context context, Bundle data, int displayId)
            throws InternalException.InvalidArgumentException, InternalException.ImageDecodingException,
            InternalException.IllegalPushChannelException, InternalException.AppIconNotfoundException,
            InternalException.NotSupportedTypeException, InternalException.WrongMarketingDataException {

        // Both type codes default to -1 when absent. A rejected pair throws
        // InvalidArgumentException, so display reports it as a generic internal error rather than
        // UNSUPPORTED_TYPE.
        int fType = data.getInt("f_type", -1);
        int eType = data.getInt("e_type", -1);
        if (!MarketingConstants.NotificationConst.isSupportType(context, fType, eType)) {
            SmpLog.e(TAG, "fail to get notification. not supported type");
            throw new InternalException.InvalidArgumentException();
        }

        String marketingId = data.getString("mid");
        String ticker = data.getString("ticker");
        int smallIcon;
        try {
            // A configured small icon resource id above zero wins; otherwise the app icon resource
            // is used. A configuration IllegalStateException is turned into
            // InvalidArgumentException.
            if (SmpConfiguration.getNotifSmallIcon() > 0) {
                smallIcon = SmpConfiguration.getNotifSmallIcon();
            } else {
                smallIcon = getApplicationIcon(context);
            }
        } catch (SmpException.IllegalStateException e) {
            SmpLog.e(TAG, "fail to get notification. IllegalStateException. " + e.toString());
            throw new InternalException.InvalidArgumentException();
        }

        // Stays null below M, because the Icon class and setSmallIcon(Icon) need API 23; older
        // releases always use the resource id.
        String smallIconPath = null;
        // use the small icon in the bundle if android M or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            smallIconPath = data.getString("small_icon");
        }

        // A mid, a ticker and at least one click link are all required, e.g. a bundle with mid and
        // ticker but no click_link entries fails here.
        ArrayList<Bundle> linkList = getLinkList(data, "click_link");
        if (TextUtils.isEmpty(marketingId) || TextUtils.isEmpty(ticker)
                || linkList.size() == 0) {
            SmpLog.e(TAG, "fail to get notification. invalid data");
            throw new InternalException.InvalidArgumentException();
        }

        Notification noti = buildNotificationWithBuilder(context, fType, eType, smallIcon, smallIconPath, ticker, data, displayId);
        // Both intents are assigned as fields on the built Notification rather than through the
        // builder.
        noti.contentIntent = getClickPendingIntent(context, marketingId, displayId, linkList);
        noti.deleteIntent = getDeletePendingIntent(context, marketingId, displayId);

        return noti;
    }

    private Notification getCustomContentViewNotification(Notification.Builder builder, RemoteViews bannerOrFoldedView, RemoteViews expandedView) {
        // set custom views on the builder if N or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (bannerOrFoldedView != null) {
                builder.setCustomContentView(bannerOrFoldedView);
            }
            if (expandedView != null) {
                builder.setCustomBigContentView(expandedView);
            }
            return builder.build();
        }

        // set custom views on the built notification if M or lower
        Notification noti = builder.build();

        if (bannerOrFoldedView != null) {
            noti.contentView = bannerOrFoldedView;
        }
        if (expandedView != null) {
            noti.bigContentView = expandedView;
        }
        return noti;
    }

    /**
     * Builds the body in a fixed order: a builder with its channel, the small icon, basic text for
     * f_type BASIC, then a big picture or big text style chosen by e_type. The group key, the
     * action buttons and finally the custom views follow. Image decoding errors and missing fields
     * throw out of here and abort the whole display.
     */
    private Notification buildNotificationWithBuilder(Context context, int fType, int eType, int smallIcon, String smallIconPath, String ticker, Bundle data, int displayId)
            throws InternalException.ImageDecodingException, InternalException.InvalidArgumentException,
            InternalException.IllegalPushChannelException, InternalException.AppIconNotfoundException,
            InternalException.NotSupportedTypeException, InternalException.WrongMarketingDataException {
        Notification.Builder builder = getNotificationBuilder(context, data).setOngoing(false).setTicker(ticker);
        // A bundled small icon path is decoded into a bitmap Icon on M and later; an empty path,
        // or an older release, uses the resource id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !TextUtils.isEmpty(smallIconPath)) {
            Bitmap smallIconBmp = decodeFile(smallIconPath);
            Icon icon = Icon.createWithBitmap(smallIconBmp);
            builder.setSmallIcon(icon);
        } else {
            builder.setSmallIcon(smallIcon);
        }

        // The big styles call setBasicBuilder themselves, so content_title and content_text are
        // required for them even when f_type is not BASIC.
        if (fType == MarketingConstants.NotificationConst.F_TYPE_BASIC) {
            setBasicBuilder(context, builder, data);
        }
        if (eType == MarketingConstants.NotificationConst.E_TYPE_BIGIMAGE) {
            setBigPictureBuilder(context, builder, data);
        } else if (eType == MarketingConstants.NotificationConst.E_TYPE_BIGTEXT) {
            setBigTextBuilder(context, builder, data);
        }

        // setGroup exists from API 20, hence strictly above KITKAT. An empty stored group leaves
        // the notification ungrouped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            String group = getNotificationGroupKey(context);
            if (!TextUtils.isEmpty(group)) {
                builder.setGroup(group);
            }
        }

        setNotificationButtonBuilder(builder, data, displayId, context);

        return getCustomContentViewNotification(
            builder,
            getContentView(context, fType, data), // banner, folded
            getBigContentView(context, eType, data) // expanded
        );
    }

    /**
     * Adds one action per button found, at most three, each titled from its bundle and bound to
     * its own click PendingIntent. The Action.Builder taking an Icon needs M, the int-icon builder
     * needs API 20, and older releases use the plain addAction; none of them passes an icon.
     */
    private void setNotificationButtonBuilder(Notification.Builder builder, Bundle data, int displayId, Context context) throws InternalException.WrongMarketingDataException, InternalException.InvalidArgumentException {
        String mid = data.getString("mid");
        ArrayList<Bundle> bundleList = getNotificationButtonList(data, "noti_button");
        for (int i = 0; i < bundleList.size(); i++) {
            String title = bundleList.get(i).getString("title");
            // Links are read again from data by the loop index, so they match the button bundle at
            // the same position in bundleList.
            ArrayList<Bundle> links = getNotificationButtonLinkList(data, "noti_button", i);
            PendingIntent pendingIntent = getNotificationButtonClickPendingIntent(mid, i, links, displayId, context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Notification.Action action = new Notification.Action.Builder(null, title, pendingIntent).build();
                builder.addAction(action);
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    Notification.Action action = new Notification.Action.Builder(0, title, pendingIntent).build();
                    builder.addAction(action);
                } else {
                    builder.addAction(0, title, pendingIntent);
                }
            }
        }
    }

    /**
     * Collects the button's click_link0 to click_link4 bundles in order and stops at the first
     * gap, e.g. with links 0, 1 and 3 present only 0 and 1 are returned.
     */
    private static ArrayList<Bundle> getNotificationButtonLinkList(Bundle data, String key, int index) {
        ArrayList<Bundle> linkList = new ArrayList<>();
        Bundle buttonBundle = data.getBundle(key + index);

        for (int i = 0; i < 5; i++) {
            String keyLink = "click_link" + i;
            Bundle link = buttonBundle.getBundle(keyLink);
            if (link == null) {
                break;
            }
            linkList.add(link);
        }
        return linkList;
    }

    /**
     * Reads noti_button0, noti_button1 and noti_button2 and stops at the first missing key, so
     * buttons must be numbered without gaps. The count never exceeds three, which keeps index
     * inside the cases the pre-S intent builder handles.
     */
    private static ArrayList<Bundle> getNotificationButtonList(Bundle data, String key) {
        ArrayList<Bundle> buttonList = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            Bundle button = data.getBundle(key + i);
            if (button == null) {
                break;
            }
            buttonList.add(button);
        }
        return buttonList;
    }

    /**
     * Gets the pending intent for a notification button click.
     * Below S, a broadcast is sent to SmpReceiver to handle the button click.
     *
     * @param mid   campaign mid
     * @param index 0, 1, 2
     */
    private PendingIntent getNotificationButtonClickPendingIntent(String mid, int index, ArrayList<Bundle> links, int displayId, Context context) throws InternalException.WrongMarketingDataException, InternalException.InvalidArgumentException {
        // The activity path needs both the app's target SDK and the device at S or above;
        // otherwise the click goes to SmpReceiver as a broadcast that carries the links. On the
        // broadcast path each button's intent has a different action, so sharing displayId as
        // request code still yields distinct PendingIntents.
        if (DeviceInfoUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return getClickPendingIntentSOrOver(context, mid, displayId, links, true);
        } else {
            Intent intent = getNotificationButtonClickIntentUnderS(mid, index, links, displayId, context);
            return PendingIntent.getBroadcast(context, displayId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    /**
     * Gets an activity pending intent for a notification click or a notification button click on S or higher.
     */
    public PendingIntent getClickPendingIntentSOrOver(Context context, String mid, int displayId, ArrayList<Bundle> links, boolean isButton) throws InternalException.WrongMarketingDataException, InternalException.InvalidArgumentException {
        // Tries each link in order and returns an activity intent for the first one the generator
        // resolves with the launchable check on, which also marks the click launchable. An
        // "ignore" link reached first returns the delete intent instead, so a tap only dismisses.
        // Example: for links [A, B] where A resolves to null and B to an intent, A is kept as
        // firstLink and B's intent is returned.
        SmpLog.i(TAG, mid, "get click pending intent. isButton: " + isButton);

        MarketingLink firstLink = null;
        LandingIntentGenerator landingIntentGenerator = new LandingIntentGenerator(LandingIntentGenerator.RunType.RUN_VIA_NOTIFICATION);
        for (Bundle bundle : links) {
            MarketingLink link = MarketingLink.parse(bundle);

            if ("ignore".equals(link.getType())) {
                SmpLog.i(TAG, mid, "click intent : switch to delete intent. link type:" + link.getType());

                return getDeletePendingIntent(context, mid, displayId);
            }

            Intent intent = landingIntentGenerator.getLandingIntentByLinkType(context, mid, link, true, isButton);

            if (intent != null) {
                mIsClickIntentLaunchable = true;
                return PendingIntent.getActivity(context, displayId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }

            // Only the first unresolved link is remembered, as the fallback target.
            if (firstLink == null) {
                firstLink = link;
            }
        }

        // fall back to the first link without requiring it to be launchable
        Intent intent = landingIntentGenerator.getLandingIntentByLinkType(context, mid, firstLink, false, isButton);

        // Reached when even the unchecked fallback yields nothing. display reports this as
        // CONTENTS_FILE_ERROR with the message landing_page_error.
        if (intent == null) {
            SmpLog.e(TAG, mid, "fail to get click intent. nothing supported");
            throw new InternalException.WrongMarketingDataException("landing_page_error");
        }

        SmpLog.w(TAG, mid, "landing page may not be launchable");
        // The fallback still lets the notification be posted, but display then passes the warning
        // string to onSuccess.
        mIsClickIntentLaunchable = false;
        return PendingIntent.getActivity(context, displayId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Builds the pre-S broadcast to SmpReceiver. Button index 0, 1 or 2 picks the feedback event
     * and the action, and the mid, the display id and the button's links travel as extras named
     * click_link0 and onward. An index outside 0 to 2 would keep CLICKED and a null action, but
     * getNotificationButtonList never yields one.
     */
    private Intent getNotificationButtonClickIntentUnderS(String campaignId, int index, ArrayList<Bundle> links, int displayId, Context context) {
        FeedbackEvent feedbackEvent = FeedbackEvent.CLICKED;
        String action = null;

        Intent intent = new Intent(context, SmpReceiver.class);
        switch (index) {
            case 0:
                feedbackEvent = FeedbackEvent.CLICKED_BUTTON_1;
                action = "com.samsung.android.sdk.smp.MARKETING_BUTTON_1_CLICK";
                break;
            case 1:
                feedbackEvent = FeedbackEvent.CLICKED_BUTTON_2;
                action = "com.samsung.android.sdk.smp.MARKETING_BUTTON_2_CLICK";
                break;
            case 2:
                feedbackEvent = FeedbackEvent.CLICKED_BUTTON_3;
                action = "com.samsung.android.sdk.smp.MARKETING_BUTTON_3_CLICK";
                break;
        }
        intent.setAction(action);
        intent.putExtra("mid", campaignId);
        intent.putExtra("feedback_event", feedbackEvent.value());
        intent.putExtra("displayid", displayId);
        for (int i = 0; i < links.size(); i++) {
            intent.putExtra("click_link" + i, links.get(i));
        }
        return intent;
    }

    /**
     * Requires non-null content_title and content_text; empty strings pass. The large icon comes
     * from large_icon when set, else from the app icon. It is resolved before noti_big_icon is
     * checked, so a failed decode or icon lookup aborts the build even when no large icon would be
     * shown.
     */
    private void setBasicBuilder(Context context, Notification.Builder builder, Bundle data) throws InternalException.ImageDecodingException, InternalException.InvalidArgumentException, InternalException.AppIconNotfoundException {
        String contentTitle = data.getString("content_title");
        String contentText = data.getString("content_text");

        if (contentTitle == null || contentText == null) {
            SmpLog.e(TAG, "fail to build basic notification. invalid params");
            throw new InternalException.InvalidArgumentException();
        }

        String largeIconPath = data.getString("large_icon");
        Bitmap largeBmp;

        if (!TextUtils.isEmpty(largeIconPath)) {
            largeBmp = decodeFile(largeIconPath);
        } else {
            largeBmp = getApplicationIconWithBitmap(context);
        }

        if (data.getBoolean("noti_big_icon")) {
            builder.setContentTitle(contentTitle).setContentText(contentText).setLargeIcon(largeBmp);
        } else {
            builder.setContentTitle(contentTitle).setContentText(contentText);
        }
    }

    /**
     * The summary under the picture is content_text, and big_picture must be non-empty. When
     * sub_content_text is present it replaces the collapsed text that setBasicBuilder set.
     */
    private void setBigPictureBuilder(Context context, Notification.Builder builder, Bundle data) throws InternalException.ImageDecodingException, InternalException.InvalidArgumentException, InternalException.AppIconNotfoundException {
        setBasicBuilder(context, builder, data);
        String contentText = data.getString("content_text");
        String bitmapPath = data.getString("big_picture");

        if (contentText == null || TextUtils.isEmpty(bitmapPath)) {
            SmpLog.e(TAG, "fail to build bigpicture notification. invalid map");
            throw new InternalException.InvalidArgumentException();
        }

        Bitmap bmp = decodeFile(bitmapPath);
        builder.setStyle(new Notification.BigPictureStyle().bigPicture(bmp).setSummaryText(contentText));

        String expandedContentText = data.getString("sub_content_text");
        if (expandedContentText != null) {
            builder.setContentText(expandedContentText);
        }
    }

    /**
     * The expanded body is content_text, and sub_content_text, when present, replaces the
     * collapsed line. E.g. content_text "Long story" shows when expanded while "Tap to read" shows
     * when folded.
     */
    private void setBigTextBuilder(Context context, Notification.Builder builder, Bundle data) throws InternalException.ImageDecodingException, InternalException.InvalidArgumentException, InternalException.AppIconNotfoundException {
        setBasicBuilder(context, builder, data);
        String contentText = data.getString("content_text");

        if (contentText == null) {
            SmpLog.e(TAG, "fail to build bigtext notification. invalid map");
            throw new InternalException.InvalidArgumentException();
        }

        builder.setStyle(new Notification.BigTextStyle().bigText(contentText));

        String expandedContentText = data.getString("sub_content_text");
        if (expandedContentText != null) {
            builder.setContentText(expandedContentText);
        }
    }

    // banner or folded
    private RemoteViews getContentView(Context context, int fType, Bundle data) throws InternalException.InvalidArgumentException, InternalException.ImageDecodingException, InternalException.NotSupportedTypeException {
        // Only the BANNER and VIEWFLIPPER folded types get a custom view. Any other f_type returns
        // null and keeps the standard layout.
        switch (fType) {
            case MarketingConstants.NotificationConst.F_TYPE_BANNER:
                return getBannerRemoteView(context, data);
            case MarketingConstants.NotificationConst.F_TYPE_VIEWFLIPPER:
                return getViewFlipperRemoteView(context, data, false);
            default:
                return null;
        }
    }

    // expanded
    private RemoteViews getBigContentView(Context context, int eType, Bundle data) throws InternalException.InvalidArgumentException, InternalException.ImageDecodingException, InternalException.NotSupportedTypeException {
        // Only the VIEWFLIPPER expanded type has a custom view; null keeps the style's own
        // expanded layout.
        switch (eType) {
            case MarketingConstants.NotificationConst.E_TYPE_VIEWFLIPPER:
                return getViewFlipperRemoteView(context, data, true);
            default:
                return null;
        }
    }

    /**
     * Needs a non-null banner path. The image fills banner_icon in the same layout used for the
     * folded flipper pages.
     */
    private RemoteViews getBannerRemoteView(Context context, Bundle data) throws InternalException.ImageDecodingException, InternalException.InvalidArgumentException, InternalException.NotSupportedTypeException {
        String imgPath = data.getString("banner");

        if (imgPath == null) {
            SmpLog.e(TAG, "fail to make notification. banner path null");
            throw new InternalException.InvalidArgumentException();
        }

        Bitmap bmp = decodeFile(imgPath);
        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                getBannerOrFoldedViewFlipperLayoutId(context));
        remoteView.setImageViewBitmap(R.id.banner_icon, bmp);

        return remoteView;
    }

    /**
     * Contents type type3 is refused with NotSupportedTypeException, which display reports as
     * UNSUPPORTED_TYPE. type2 picks the layout with the for_tablet suffix, and any other value,
     * including null, picks the default layout.
     */
    private int getBannerOrFoldedViewFlipperLayoutId(Context context) throws InternalException.NotSupportedTypeException {
        String type = DeviceInfoUtil.getContentsType(context);
        if ("type3".equals(type)) {
            SmpLog.e(TAG, "fail to get banner or viewflipper layout id. invalid contents type : " + type);
            throw new InternalException.NotSupportedTypeException();
        } else if ("type2".equals(type)) {
            return R.layout.noti_banner_or_folded_viewflipper_for_tablet;
        } else {
            return R.layout.noti_banner_or_folded_viewflipper;
        }
    }

    /**
     * Builds an image flipper from the e_ or f_ prefixed keys chosen by isExpanded. A missing
     * period reads as 0 through getInt, and a period of 0 or less, or an empty image list, throws
     * ImageDecodingException, reported as img_decode_fail. Each bitmap becomes one child page,
     * inflated from the expanded or folded page layout.
     */
    private RemoteViews getViewFlipperRemoteView(Context context, Bundle data, boolean isExpanded) throws InternalException.ImageDecodingException, InternalException.InvalidArgumentException, InternalException.NotSupportedTypeException {
        ArrayList<String> imgPathList = data.getStringArrayList((isExpanded) ? "e_flip_path" : "f_flip_path");

        if (imgPathList == null) {
            SmpLog.e(TAG, "fail to make notification. flipper paths null");
            throw new InternalException.InvalidArgumentException();
        }

        ArrayList<Bitmap> imgList = decodeFileList(imgPathList);
        int period = (isExpanded) ? data.getInt("e_flip_period") : data.getInt("f_flip_period");

        if (period <= 0 || imgList.size() <= 0) {
            SmpLog.e(TAG, "fail to make notification. invalid flipper period, images");
            throw new InternalException.ImageDecodingException();
        }

        int anim = (isExpanded) ? data.getInt("e_flip_anim", 0) : data.getInt("f_flip_anim", 0);

        int viewFlipperId = getViewFlipperResId(anim);

        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.noti_viewflipper);
        // Only the flipper matching the animation code is made visible and receives the pages.
        remoteView.setViewVisibility(viewFlipperId, View.VISIBLE);
        // RemoteViews invokes the view's setFlipInterval(int) with the period from the bundle,
        // unchanged.
        remoteView.setInt(viewFlipperId, "setFlipInterval", period);

        for (Bitmap bmp : imgList) {
            RemoteViews flipperChild = new RemoteViews(context.getPackageName(),
                    getViewFlipperLayoutId(context, isExpanded));
            if (isExpanded) {
                flipperChild.setImageViewBitmap(R.id.flipper_expanded_icon, bmp);
            } else {
                flipperChild.setImageViewBitmap(R.id.banner_icon, bmp);
            }
            remoteView.addView(viewFlipperId, flipperChild);
        }

        return remoteView;
    }

    /**
     * Animation codes 1 to 3 pick the variant flippers; 0, a missing key or any other value falls
     * back to the plain flipper.
     */
    private int getViewFlipperResId(int animType) {
        int viewFlipperId;

        switch (animType) {
            case 1:
                viewFlipperId = R.id.viewflipper_anim1;
                break;
            case 2:
                viewFlipperId = R.id.viewflipper_anim2;
                break;
            case 3:
                viewFlipperId = R.id.viewflipper_anim3;
                break;
            default:
                viewFlipperId = R.id.viewflipper;
                break;
        }
        return viewFlipperId;
    }

    private int getViewFlipperLayoutId(Context context, boolean isExpanded) throws InternalException.NotSupportedTypeException {
        return (isExpanded) ? getExpandedViewFlipperLayoutId(context) : getBannerOrFoldedViewFlipperLayoutId(context);
    }

    /**
     * type3 is refused here as well, and every other contents type shares one expanded page
     * layout.
     */
    private int getExpandedViewFlipperLayoutId(Context context) throws InternalException.NotSupportedTypeException {
        String type = DeviceInfoUtil.getContentsType(context);
        if ("type3".equals(type)) {
            SmpLog.e(TAG, "fail to get expanded viewflipper layout id. invalid contents type : " + type);
            throw new InternalException.NotSupportedTypeException();
        }
        return R.layout.expanded_viewflipper;
    }

    /**
     * Below O the builder takes no channel. On O and later, channel_type (default -1) resolves the
     * channel id, and an IllegalPushChannelException from that lookup reaches display, which
     * reports PUSH_CHANNEL_NOT_CREATED.
     */
    private Notification.Builder getNotificationBuilder(Context context, Bundle data) throws InternalException.IllegalPushChannelException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification.Builder(context);
        }

        int channelType = data.getInt("channel_type", -1);
        String notiChannelId = getNotificationChannelId(context, channelType);
        return new Notification.Builder(context, notiChannelId);
    }

    private String getNotificationGroupKey(Context context) {
        return PrefManager.getInstance(context).getNotiGroup();
    }

    /**
     * Runs after the build. when is set to 0, and flags are assigned rather than combined, so
     * FLAG_AUTO_CANCEL replaces whatever the builder set and a tap removes the notification. A
     * stored color of 0 means no color is applied.
     */
    private void setNotificationConfigs(Context context, Notification noti) {
        noti.when = 0;
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int notiColor = PrefManager.getInstance(context).getNotiColor();
            if (notiColor != 0) {
                noti.color = notiColor;
            }
        }

        // On O and later with a channel, priority, vibration and sound come from the channel. The
        // settings below therefore apply only to older releases or to notifications without a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && noti.getChannelId() != null) {
            return;
        }

        noti.priority = Notification.PRIORITY_MAX;
        if (context != null) {
            PrefManager pref = PrefManager.getInstance(context);
            if (pref.getVibrateEnabled()) {
                long[] vibratePattern = pref.getVibratePattern();
                // When vibration is enabled with no stored pattern, the system default vibration
                // is used; in the same way, an empty sound URI falls back to the default sound.
                if (vibratePattern == null) {
                    noti.defaults |= Notification.DEFAULT_VIBRATE;
                } else {
                    noti.vibrate = vibratePattern;
                }
            }

            if (pref.getSoundEnabled()) {
                String soundUri = pref.getSoundUriString();
                if (TextUtils.isEmpty(soundUri)) {
                    noti.defaults |= Notification.DEFAULT_SOUND;
                } else {
                    noti.sound = Uri.parse(soundUri);
                }
            }
        }
    }

    /**
     * Tap intent for the notification body. The S path may fall back to the first link or throw,
     * while the pre-S broadcast path marks the click launchable unconditionally.
     */
    private PendingIntent getClickPendingIntent(Context context, String mid, int displayId, ArrayList<Bundle> links) throws InternalException.WrongMarketingDataException, InternalException.InvalidArgumentException {
        if (DeviceInfoUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return getClickPendingIntentSOrOver(context, mid, displayId, links, false);
        } else {
            Intent intent = getClickIntent(context, mid, links);
            mIsClickIntentLaunchable = true;
            return PendingIntent.getBroadcast(context, displayId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    /**
     * Dismissal broadcast keyed by displayId as request code. It is also reused as the tap target
     * when an ignore link is met.
     */
    private PendingIntent getDeletePendingIntent(Context context, String mid, int displayId) {
        Intent intent = getDeleteIntent(context, mid, "1", displayId);
        return PendingIntent.getBroadcast(context, displayId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Clear the displayed notification in the notification bar.
     *
     * @param context   the context
     * @param displayId the display id
     *
     * @return true if clear success, otherwise false
     */
    @Override
    public boolean clear(Context context, int displayId) {
        SmpLog.i(TAG, "clear notification in the noti bar. displayId : " + displayId);

        // Display ids of 0 or less are refused. A true result only means cancel was requested, not
        // that a notification with that id was showing.
        if (context == null || displayId <= 0) {
            return false;
        }

        NotificationManager im =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (im != null) {
            im.cancel(displayId);
            return true;
        }

        return false;
    }

    /**
     * Any failure here, including a missing package or a bitmap that cannot be created, becomes
     * AppIconNotfoundException, which display reports as app_icon_not_found.
     */
    private static Bitmap getApplicationIconWithBitmap(Context context)
            throws InternalException.AppIconNotfoundException {
        try {
            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);

            Drawable drawable = appInfo.loadIcon(context.getPackageManager());
            return drawableToBitmap(drawable);
        } catch (Exception e) {
            SmpLog.e(TAG, e.toString());
            throw new InternalException.AppIconNotfoundException();
        }
    }

    /**
     * A BitmapDrawable returns its own bitmap. Other drawables are drawn into a new ARGB_8888
     * bitmap at their intrinsic size. A drawable with no intrinsic size (-1) makes createBitmap
     * throw, and the caller turns that into AppIconNotfoundException.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();

        } else {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
