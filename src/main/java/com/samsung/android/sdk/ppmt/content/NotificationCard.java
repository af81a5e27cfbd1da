/*
 * Holds what is needed to post one card as a system notification: texts, icon and picture paths,
 * flipper image lists, layout types, channel type and click actions. isSupportType accepts the
 * card only for supported folded and expanded layout types. The two filter methods mark the card
 * failed and stop it when its notification channel is missing or notifications are blocked, and
 * otherwise defer to the base class. getDisplayMeta adds the fields to the base class Bundle under
 * fixed keys.
 */
package com.samsung.android.sdk.ppmt.content;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.DeviceInfo;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class NotificationCard extends Card {

    private final static String TAG = NotificationCard.class.getSimpleName();

    private String mTicker;
    private String mContentTitle;
    private String mContentText;
    private String mSubContentText;
    private String mSmallIconPath;
    private String mLargeIconPath;
    private String mBigPicturePath;
    private String mBannerPicturePath;
    /**
     * Created empty so getDisplayMeta can test isEmpty; the put methods append and the getters
     * return the live lists.
     */
    private ArrayList<String> mFoldedFlipperPaths = new ArrayList<>();
    private ArrayList<String> mExpandedFlipperPaths = new ArrayList<>();
    /**
     * Key for looking up the stored notification channel id in PrefManager.
     */
    private int mChannelType;
    private int mFoldedFlipPeriod;
    private int mExpandedFlipPeriod;
    private int mFoldedFlipAnim;
    private int mExpandedFlipAnim;
    private int mFoldedType;        /* supported: 1 - 3 */
    private int mExpandedType;      /* supported: 1, 2, 4, 5 */
    /**
     * Stays null until setClickActions is called; getDisplayMeta then skips actions.
     */
    private ArrayList<CardAction> mClickActions;

    public NotificationCard(String mid, String msgType, String marketingType, int displayId, String targetid) {
        super(mid, msgType, marketingType, displayId, targetid);
    }

    /**
     * Needs the base check to pass and a folded type from F_TYPE_BASIC to F_TYPE_VIEWFLIPPER
     * inclusive. The expanded type must equal one of the four listed constants; any other value
     * leaves result false.
     */
    @Override
    public boolean isSupportType(){
        boolean result = false;

        if(super.isSupportType() && (mFoldedType >= CardData.Notification.F_TYPE_BASIC && mFoldedType <= CardData.Notification.F_TYPE_VIEWFLIPPER)) {

            switch(mExpandedType) {
                case CardData.Notification.E_TYPE_NONE:
                case CardData.Notification.E_TYPE_BIGIMAGE:
                case CardData.Notification.E_TYPE_BIGTEXT:
                case CardData.Notification.E_TYPE_VIEWFLIPPER:
                    result = true;
                    break;
            }

        }

        return result;
    }

    /**
     * Applies only on API 26+ with target SDK 26+. An empty stored channel id skips the check. A
     * stored id the system does not know marks the card failed with PUSH_CHANNEL_NOT_CREATED and
     * returns false without calling the base filter.
     */
    @Override
    public boolean filterCardBeforeCancelApi(Context ctx){
        if(Build.VERSION.SDK_INT >= 26 && DeviceInfo.getTargetSdkVersion(ctx) >= 26) {
            // check if a channel is created
            String channelId = PrefManager.getInstance(ctx).getNotiChannelId(mChannelType);

            if(!TextUtils.isEmpty(channelId) && !isNotificationChannelCreated(ctx, channelId)) {
                // channel not created
                Slog.e(TAG, "[" + getMid() + "] cannot show noti : channel is not created");

                setCardToFail(ctx, FeedbackEvent.PUSH_CHANNEL_NOT_CREATED, null);

                return false;
            }
        }

        return super.filterCardBeforeCancelApi(ctx);
    }

    /**
     * Repeats the channel check from filterCardBeforeCancelApi, then on API 19+ checks whether
     * notifications are blocked. The base filter runs only if both checks pass, and its result is
     * returned.
     */
    @Override
    public boolean filterCardBeforeDisplay(Context ctx) {
        boolean result = false;

        if(Build.VERSION.SDK_INT >= 26 && DeviceInfo.getTargetSdkVersion(ctx) >= 26) {
            // check if a channel is created
            String channelId = PrefManager.getInstance(ctx)
                    .getNotiChannelId(mChannelType);

            if(!TextUtils.isEmpty(channelId) && !isNotificationChannelCreated(ctx, channelId)) {
                // channel not created
                Slog.e(TAG, "[" + getMid() + "] cannot show noti : channel is not created");

                setCardToFail(ctx, FeedbackEvent.PUSH_CHANNEL_NOT_CREATED, null);

                return result;
            }
        }

        // The failure path leaves result false, so the card is not shown.
        if(Build.VERSION.SDK_INT >= 19 && isDisabledNotiSettingOpt(ctx)) {
            Slog.w(TAG, "[" + getMid() + "] cannot show noti : disabled 'show notification' option");

            setCardToFail(ctx, FeedbackEvent.DISABLE_NOTI_OPTION, null);
        } else {
            result = super.filterCardBeforeDisplay(ctx);
        }

        return result;
    }


    /**
     * Only reached behind an API 26 check; getNotificationChannel returns null for an id that is
     * not registered.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private boolean isNotificationChannelCreated(Context ctx, String channelId) {

        NotificationManager nm = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        return nm.getNotificationChannel(channelId) != null;
    }

    /**
     * On API 26+ the card counts as blocked if app-wide importance is NONE or its channel's
     * importance is NONE; an empty id or a missing channel does not block. Below 26 it asks
     * AppOpsManager.checkOp through reflection.
     */
    private boolean isDisabledNotiSettingOpt(Context ctx) {
        boolean result = false;

        if(Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager)
                    ctx.getSystemService(Context.NOTIFICATION_SERVICE);

            if(nm.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                result = true;
            } else {
                String channelId = PrefManager.getInstance(ctx).getNotiChannelId(mChannelType);

                if(!TextUtils.isEmpty(channelId)) {
                    NotificationChannel channel = nm.getNotificationChannel(channelId);

                    if(channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                        result = true;
                    }
                }
            }
        } else {
            // Any reflection failure is swallowed and leaves result false, so the card is treated
            // as allowed.
            try {
                // AppOpsManager.checkOp is hidden, so it is called by reflection
                Object appOpsManager = ctx.getSystemService(Context.APP_OPS_SERVICE);
                Class<?> clazz = Class.forName("android.app.AppOpsManager");
                Method method = clazz.getMethod("checkOp",
                        int.class,
                        int.class,
                        String.class);

                // Any mode other than MODE_ALLOWED counts as blocked.
                int mode = (int) method.invoke(appOpsManager,
                        11,
                        ctx.getApplicationInfo().uid,
                        ctx.getPackageName());


                // 0 means the op is allowed
                result = (mode == AppOpsManager.MODE_ALLOWED ?
                        false : true);
            } catch (Exception e) {
            }
        }

        return result;
    }

    public int getFoldedType() {
        return mFoldedType;
    }

    public void setFoldedType(int foldedType) {
        this.mFoldedType = foldedType;
    }

    public int getExpandedType() {
        return mExpandedType;
    }

    public void setExpandedType(int expandedType) {
        this.mExpandedType = expandedType;
    }

    public int getChannelType() {
        return mChannelType;
    }

    public void setChannelType(int channelType) {
        this.mChannelType = channelType;
    }

    public String getTicker() {
        return mTicker;
    }

    public void setTicker(String ticker) {
        this.mTicker = ticker;
    }

    public String getContentTitle() {
        return mContentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.mContentTitle = contentTitle;
    }

    public String getContentText() {
        return mContentText;
    }

    public void setContentText(String contentText) {
        this.mContentText = contentText;
    }

    public String getSubContentText() {
        return mSubContentText;
    }

    public void setSubContentText(String subContentText) {
        this.mSubContentText = subContentText;
    }

    public String getSmallIconPath() {
        return mSmallIconPath;
    }

    public void setSmallIconPath(String smallIconPath) {
        this.mSmallIconPath = smallIconPath;
    }

    public String getLargeIconPath() {
        return mLargeIconPath;
    }

    public void setLargeIconPath(String largeIconPath) {
        this.mLargeIconPath = largeIconPath;
    }

    public String getBigPicturePath() {
        return mBigPicturePath;
    }

    public void setBigPicturePath(String bigPicturePath) {
        this.mBigPicturePath = bigPicturePath;
    }

    public String getBannerPicturePath() {
        return mBannerPicturePath;
    }

    public void setBannerPicturePath(String bannerPicturePath) {
        this.mBannerPicturePath = bannerPicturePath;
    }

    /**
     * Returns the live list, which getDisplayMeta puts into the Bundle directly.
     */
    public ArrayList<String> getFoldedFlipperPaths() {
        return mFoldedFlipperPaths;
    }

    public void putFoldedFlipperPaths(String filepath) {
        this.mFoldedFlipperPaths.add(filepath);
    }

    public ArrayList<String> getExpandedFlipperPaths() {
        return mExpandedFlipperPaths;
    }

    public void putExpandedFlipperPaths(String filepath) {
        this.mExpandedFlipperPaths.add(filepath);
    }

    public int getFoldedFlipPeriod() {
        return mFoldedFlipPeriod;
    }

    public void setFoldedFlipPeriod(int foldedFlipPeriod) {
        this.mFoldedFlipPeriod = foldedFlipPeriod;
    }

    public int getExpandedFlipPeriod() {
        return mExpandedFlipPeriod;
    }

    public void setExpandedFlipPeriod(int expandedFlipPeriod) {
        this.mExpandedFlipPeriod = expandedFlipPeriod;
    }

    public int getFoldedFlipAnim() {
        return mFoldedFlipAnim;
    }

    public void setFoldedFlipAnim(int foldedFlipAnim) {
        this.mFoldedFlipAnim = foldedFlipAnim;
    }

    public int getExpandedFlipAnim() {
        return mExpandedFlipAnim;
    }

    public void setExpandedFlipAnim(int expandedFlipAnim) {
        this.mExpandedFlipAnim = expandedFlipAnim;
    }

    public ArrayList<CardAction> getClickActions() {
        return mClickActions;
    }

    public void setClickActions(ArrayList<CardAction> clickActions) {
        this.mClickActions = clickActions;
    }

    /**
     * Adds to the base Bundle in place. Flipper path, period and anim keys appear only when the
     * matching list is non-empty, so readers must handle their absence.
     */
    @Override
    public Bundle getDisplayMeta() {
       Bundle bundle = super.getDisplayMeta();

        bundle.putString("ticker", getTicker());
        bundle.putInt("f_type", getFoldedType());
        bundle.putInt("e_type", getExpandedType());
        bundle.putString("content_title", getContentTitle());
        bundle.putString("content_text", getContentText());
        bundle.putString("sub_content_text", getSubContentText());
        bundle.putInt("app_icon", getAppIconId());
        bundle.putString("small_icon", getSmallIconPath());
        bundle.putString("large_icon", getLargeIconPath());
        bundle.putString("big_picture", getBigPicturePath());
        bundle.putString("banner", getBannerPicturePath());
        bundle.putInt("noti_channel", getChannelType());

        if(!getFoldedFlipperPaths().isEmpty()) {
            bundle.putStringArrayList("f_flip_path", getFoldedFlipperPaths());
            bundle.putInt("f_flip_period", getFoldedFlipPeriod());
            bundle.putInt("f_flip_anim", getFoldedFlipAnim());
        }

        if(!getExpandedFlipperPaths().isEmpty()) {
            bundle.putStringArrayList("e_flip_path", getExpandedFlipperPaths());
            bundle.putInt("e_flip_period", getExpandedFlipPeriod());
            bundle.putInt("e_flip_anim", getExpandedFlipAnim());
        }

        // Actions go under click_action0, click_action1 and so on; with seven actions only
        // click_action0 to click_action4 are written and the last two are dropped.
        if(getClickActions() != null) {
            // at most 5 click actions are passed
            for (int i = 0; i < 5 && i < getClickActions().size(); i++) {
                CardAction ca = getClickActions().get(i);

                bundle.putBundle("click_action"+i, ca.toBundle());
            }
        }

        return bundle;
    }
 }
