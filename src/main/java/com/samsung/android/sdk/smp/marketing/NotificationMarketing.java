/*
 * Holds one notification-style marketing message: its folded and expanded layout types, texts,
 * image paths, flipper images, links and buttons, and decides whether it may be shown. The filter
 * methods first defer to the base class and then add checks on the notification setting for the
 * channel and on whether the notification is already on screen. clearDisplayedMarketing records
 * feedback from the stored state and the visibility before handing clearing to the base class.
 * getDisplayMeta turns the fields into a Bundle. The setters must therefore run first; the parser
 * in this package calls them.
 */
package com.samsung.android.sdk.smp.marketing;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.constants.MarketingConstants;
import com.samsung.android.sdk.smp.common.constants.MarketingState;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.util.ArrayList;

class NotificationMarketing extends Marketing {
    private static final String TAG = "NotificationManager";

    /**
     * Written to the display bundle as "noti_big_icon"; the parser sets it to true when the
     * message has no "icon" key.
     */
    private boolean mIcon;

    /**
     * The parser uses both layout types, minus 1, as indexes into the resource tables, so each
     * must be at least 1 and within the table length.
     */
    private int mFoldedType;
    private int mExpandedType;
    private String mTicker;
    private String mContentTitle;
    private String mContentText;
    private String mSubContentText;
    private String mSmallIconPath;
    private String mLargeIconPath;
    private String mBigPicturePath;
    private String mBannerPicturePath;

    /**
     * These lists are final and only ever appended to; their getters return the live lists, and
     * those same lists go into the display bundle.
     */
    private final ArrayList<String> mFoldedFlipperPaths = new ArrayList<>();
    private final ArrayList<String> mExpandedFlipperPaths = new ArrayList<>();
    /**
     * Each period stays 0 unless its side uses a view flipper, and in that case the parser rejects
     * any value of 0 or below.
     */
    private int mFoldedFlipPeriod;
    private int mExpandedFlipPeriod;
    /**
     * Each animation stays 0 when the message has no "fa" object or the key is missing, because
     * optInt defaults to 0.
     */
    private int mFoldedFlipAnim;
    private int mExpandedFlipAnim;

    /**
     * Stays null until the text contents are parsed; getDisplayMeta checks for null before using
     * it.
     */
    private ArrayList<MarketingLink> mMarketingLinks;
    private ArrayList<MarketingButton> mButtonLinks;

    protected NotificationMarketing(String mid, String ghostId, String style, int messageChannel) {
        super(mid, ghostId, style, messageChannel);
    }
    
    @Override
    public boolean isSupportType(Context context) {
        // The base check must pass, and the folded and expanded type pair must also be supported
        // on this device.
        return super.isSupportType(context) &&
               MarketingConstants.NotificationConst.isSupportType(context, mFoldedType, mExpandedType);
    }

    @Override
    public boolean filterBeforeResourceDownload(Context context) {
        // The notification setting for the channel is checked before resources are downloaded, so
        // images are not fetched for a channel where they could not be shown.
        return super.filterBeforeResourceDownload(context) && checkNotificationSettingOption(context, getChannelType());
    }

    @Override
    public boolean filterBeforeGetMarketingStatus(Context context) {
        return super.filterBeforeGetMarketingStatus(context);
    }

    @Override
    public boolean filterBeforeDisplay(Context context) {
        // Display is also refused while this message's notification is still visible.
        return super.filterBeforeDisplay(context)
                && checkNotificationSettingOption(context, getChannelType())
                && !checkNotificationVisible(context);
    }

    @Override
    public void clearDisplayedMarketing(Context context) {
        // The database is closed at the end of this method. If it fails to open, the method
        // returns early and the base clearing is skipped as well.
        DBHandler db = DBHandler.open(context);
        if (db == null) {
            SmpLog.e(TAG, "fail to clear. db open fail");
            return;
        }

        // Feedback is generated only when the stored state is DISPLAYED.
        if (MarketingState.DISPLAYED.equals(db.getMarketingState(getMid()))) {
            // When both the app target and the device are Android S or later, the outcome depends
            // on the flags. Visible gives NONE_REACTION. Not visible and not redirected gives
            // CLICKED. Not visible but already redirected adds no feedback.
            if (DeviceInfoUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.S &&
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                boolean isVisibleToUser = checkNotificationVisible(context);
                boolean isRedirected = db.isMarketingLandingRedirected(getMid());

                SmpLog.i(TAG, getMid(), "clearDisplayedMarketing. visible to user:" + isVisibleToUser +
                        ", isRedirected:" + isRedirected);

                if (isVisibleToUser) {
                    FeedbackManager.addFeedback(context, getMid(), FeedbackEvent.NONE_REACTION, null);
                } else if (!db.isMarketingLandingRedirected(getMid())) {
                    FeedbackManager.addFeedback(context, getMid(), FeedbackEvent.CLICKED, null);
                }
            } else {
                // On older targets or devices, a displayed message always gets NONE_REACTION.
                SmpLog.i(TAG, getMid(), "clearDisplayedMarketing. generate none_reaction feedback");
                FeedbackManager.addFeedback(context, getMid(), FeedbackEvent.NONE_REACTION, null);
            }
        }
        // The base clearing runs while the database is still open; the database is closed only
        // after it returns.
        super.clearDisplayedMarketing(context);
        db.close();
    }

    protected boolean checkNotificationVisible(Context context) {
        // Below Android M visibility is not queried and counts as not visible, so
        // filterBeforeDisplay never blocks on it there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        // The lookup is done by the display id, not by the message id.
        return DeviceInfoUtil.isNotificationVisible(context, getDisplayId());
    }

    protected int getFoldedType() {
        return mFoldedType;
    }

    protected void setFoldedType(int type) {
        mFoldedType = type;
    }

    protected int getExpandedType() {
        return mExpandedType;
    }

    protected void setExpandedType(int type) {
        mExpandedType = type;
    }

    protected String getTicker() {
        return mTicker;
    }

    protected void setTicker(String ticker) {
        mTicker = ticker;
    }

    protected String getContentTitle() {
        return mContentTitle;
    }

    protected void setContentTitle(String contentTitle) {
        mContentTitle = contentTitle;
    }

    protected String getContentText() {
        return mContentText;
    }

    protected void setContentText(String contentText) {
        mContentText = contentText;
    }

    protected String getSubContentText() {
        return mSubContentText;
    }

    protected void setSubContentText(String subContentText) {
        mSubContentText = subContentText;
    }

    protected String getSmallIconPath() {
        return mSmallIconPath;
    }

    protected void setSmallIconPath(String smallIconPath) {
        mSmallIconPath = smallIconPath;
    }

    protected String getLargeIconPath() {
        return mLargeIconPath;
    }

    protected void setLargeIconPath(String largeIconPath) {
        mLargeIconPath = largeIconPath;
    }

    protected String getBigPicturePath() {
        return mBigPicturePath;
    }

    protected void setBigPicturePath(String bigPicturePath) {
        mBigPicturePath = bigPicturePath;
    }

    protected String getBannerPicturePath() {
        return mBannerPicturePath;
    }

    protected void setBannerPicturePath(String bannerPicturePath) {
        mBannerPicturePath = bannerPicturePath;
    }

    protected ArrayList<String> getFoldedFlipperPaths() {
        return mFoldedFlipperPaths;
    }

    protected void putFoldedFlipperPaths(String filePath) {
        mFoldedFlipperPaths.add(filePath);
    }

    protected ArrayList<String> getExpandedFlipperPaths() {
        return mExpandedFlipperPaths;
    }

    protected void putExpandedFlipperPaths(String filePath) {
        mExpandedFlipperPaths.add(filePath);
    }

    protected int getFoldedFlipPeriod() {
        return mFoldedFlipPeriod;
    }

    protected void setFoldedFlipPeriod(int flipPeriod) {
        mFoldedFlipPeriod = flipPeriod;
    }

    protected int getExpandedFlipPeriod() {
        return mExpandedFlipPeriod;
    }

    protected void setExpandedFlipPeriod(int flipPeriod) {
        mExpandedFlipPeriod = flipPeriod;
    }

    protected int getFoldedFlipAnim() {
        return mFoldedFlipAnim;
    }

    protected void setFoldedFlipAnim(int flipAnim) {
        mFoldedFlipAnim = flipAnim;
    }

    protected int getExpandedFlipAnim() {
        return mExpandedFlipAnim;
    }

    protected void setExpandedFlipAnim(int flipAnim) {
        mExpandedFlipAnim = flipAnim;
    }

    protected ArrayList<MarketingLink> getMarketingLinks() {
        return mMarketingLinks;
    }

    protected void setMarketingLinks(ArrayList<MarketingLink> marketingLinks) {
        mMarketingLinks = marketingLinks;
    }

    protected void setMarketingButtons(ArrayList<MarketingButton> marketingButtons) {
        mButtonLinks = marketingButtons;
    }

    protected ArrayList<MarketingButton> getMarketingButton() { return mButtonLinks; }

    protected void setIcon(boolean icon){ mIcon = icon; }

    protected boolean getIcon(){ return mIcon; }

    @Override
    public Bundle getDisplayMeta() {
        Bundle bundle = super.getDisplayMeta();
        bundle.putString("ticker", getTicker());
        bundle.putInt("f_type", getFoldedType());
        bundle.putInt("e_type", getExpandedType());
        bundle.putString("content_title", getContentTitle());
        bundle.putString("content_text", getContentText());
        bundle.putString("sub_content_text", getSubContentText());
        bundle.putString("small_icon", getSmallIconPath());
        bundle.putString("large_icon", getLargeIconPath());
        bundle.putString("big_picture", getBigPicturePath());
        bundle.putString("banner", getBannerPicturePath());
        bundle.putBoolean("noti_big_icon", getIcon());

        // Flip keys are written only for a side that has at least one image, so the period and
        // animation of an unused side never appear.
        if (!getFoldedFlipperPaths().isEmpty()) {
            bundle.putStringArrayList("f_flip_path", getFoldedFlipperPaths());
            bundle.putInt("f_flip_period", getFoldedFlipPeriod());
            bundle.putInt("f_flip_anim", getFoldedFlipAnim());
        }
        if (!getExpandedFlipperPaths().isEmpty()) {
            bundle.putStringArrayList("e_flip_path", getExpandedFlipperPaths());
            bundle.putInt("e_flip_period", getExpandedFlipPeriod());
            bundle.putInt("e_flip_anim", getExpandedFlipAnim());
        }
        // Up to 5 links are stored as click_link0..click_link4; i and extraCount advance together,
        // so the bound is min(size, 5). For example, 7 links give click_link0..4, and links 5 and
        // 6 are dropped.
        if (getMarketingLinks() != null) {
            int extraCount = 0;
            ArrayList<String> linkUris = new ArrayList<>();

            for (int i = 0; extraCount < 5 && i < getMarketingLinks().size(); i++, extraCount++) {
                MarketingLink marketingLink = getMarketingLinks().get(i);
                bundle.putBundle("click_link" + i, marketingLink.toBundle());

                String linkUri = marketingLink.getLinkUri();
                // Only non-empty URIs are collected. If none are found, the "link_uris" key is
                // left out entirely.
                if (!TextUtils.isEmpty(linkUri)) {
                    linkUris.add(linkUri);
                }
            }

            if (!linkUris.isEmpty()) {
                bundle.putStringArray("link_uris", linkUris.toArray(new String[0]));
            }
        }
        if (getMarketingButton() != null) {
            int buttonCount = 0;
            ArrayList<String> buttonUris = new ArrayList<>();

            // Up to 3 buttons are stored as noti_button0..noti_button2; with 4 buttons, the fourth
            // is dropped.
            for (int i = 0; buttonCount < 3
                    && i < getMarketingButton().size(); i++, buttonCount++) {
                MarketingButton btnLink = getMarketingButton().get(i);
                bundle.putBundle("noti_button" + i, btnLink.toBundle());
                // Goes through every link of each included button and gathers the non-empty URIs.
                for (int j = 0; j < btnLink.getMarketingLinks().size(); j++) {
                    String buttonUri = btnLink.getMarketingLinks().get(j).getLinkUri();
                    if (!TextUtils.isEmpty(buttonUri)) {
                        buttonUris.add(buttonUri);
                    }
                }
            }


        }
        return bundle;
    }
}
