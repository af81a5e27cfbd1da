/*
 * Shows a horizontally paging banner of five images with indicator dots, advancing one page every
 * five seconds until it is stopped. onCreateView builds the views and a BannerPresenter, then
 * loadData runs the presenter's start on a background thread. The presenter reports back through
 * setImageFromDevice, setAdapterWithoutSync, setViewNetworkErrorCase and setViewDisableCase, and
 * each of these posts a message to mHandler so that view changes run on the main looper. The flags
 * mIsHandlerStop and mIsNetworkError are shared by the handler, the broadcast receiver and the
 * lifecycle callbacks, and together they decide whether the auto-scroll loop keeps running.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.banner.BannerInterface;
import com.samsung.android.gearoplugin.activity.banner.BannerPresenter;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * A card collection that holds a single card, and is also the page listener of its own pager so
 * that swipes can move the dots, delay the timer and be logged.
 */
public class BannerCard extends GearCardCollection implements BannerInterface.View,
        ViewPager.OnPageChangeListener {

    private static final String TAG_CARD = "::GearCard";
    private static final String CLASS_TAG = BannerCard.class.getSimpleName();
    private static final String TAG =
            CLASS_TAG + TAG_CARD;

    private static final String BANNER_FOLDER_NAME = "Banner";
    private static final String BANNER_IMG_NAME_PRIFIX = "banner_";
    private static final String FIT2_PLUGIN_NAME = "gearfit2plugin";
    private static final int BANNER_CARD_PRIORITY = 91;
    private static final int BANNER_SCROLL_PREVIOUS = 0;
    private static final int BANNER_SCROLL_NEXT = 1;
    private static final int BANNER_SCROLL_SPPED = 400;
    private static final int BANNER_SET_VISIBLE_SPEED = 2000;
    private static final int BANNER_AUTO_SCROLL = 0;
    /**
     * Delay in milliseconds between automatic advances; onPageScrolled starts this delay again
     * whenever the pager moves.
     */
    private static final int BANNER_AUTO_SCROLL_DELAY_TIME = 5000;
    /**
     * Start page for every new adapter. 5000 % MAX_BANNER_COUNT is 0, so the first page shown maps
     * to banner slot 0, which matches the dot that setAdapter selects first.
     */
    private static final int BANNER_ANY_PAGE = 5000;
    /**
     * What codes for mHandler messages; BANNER_AUTO_SCROLL shares the value 0 with
     * BANNER_SCROLL_PREVIOUS, but the two are never compared with each other.
     */
    private static final int BANNER_SET_ADAPTER = 1;
    private static final int BANNER_SET_ADAPTER_WITHOUT_SYNC = 2;
    private static final int BANNER_SET_NETWORK_ERROR = 3;
    private static final int BANNER_SET_DISABLE = 4;
    /**
     * Exactly this many banners are shown; it sizes the display arrays and the dots, and is the
     * minimum folder size setAdapterWithoutSync accepts.
     */
    private final int MAX_BANNER_COUNT = 5;

    public static final String BANNER_CARD_PREF_NAME = "banner_card_pref_";
    public static final String BANNER_CARD_PREF_KEY_TOTAL = "banner_total";

    /**
     * Set by onPageScrolled and read by onPageSelected only to choose which analytics event to
     * log.
     */
    private int mScrollDirection;

    private GearCard mBannerCard = null;

    /**
     * mBannerFilePathReal holds the files in display order (slots 0 to 4) and is handed to the
     * adapter; mBannerFilePath is indexed by folder position or by the watch's image index
     * instead.
     */
    private File[] mBannerFilePathReal = new File[MAX_BANNER_COUNT];
    private File[] mBannerFilePath = new File[30];
    /**
     * Spoken description for each display slot, read from that banner's preferences in
     * setRealBanner.
     */
    private String[] mBannerImageDescription = new String[MAX_BANNER_COUNT];

    private View mBannerView;
    private BannerInterface.Presenter mBannerPresenter;
    private Context mContext;
    private CustomViewPager mViewPager;
    private LinearLayout mIndicator;
    private ImageView[] mIndicatorDots;

    private BroadcastReceiver mReceiver;
    /**
     * Last position plus offset seen by onPageScrolled, kept to tell whether the pager is moving
     * forward or back.
     */
    private float mSumPositionAndPositionOffset;

    private boolean mIsNetworkError = false;
    private boolean mIsHandlerStop = true;
    /**
     * Bound to the main looper, so callbacks the presenter makes from loadData's background thread
     * touch views only from this handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BANNER_AUTO_SCROLL :
                    // startScroll posts the next BANNER_AUTO_SCROLL itself, so skipping it here
                    // ends the loop until something posts the message again.
                    if (!mIsHandlerStop && !mIsNetworkError) {
                        startScroll();
                    }
                    break;
                case BANNER_SET_ADAPTER:
                    Log.d(TAG, "set viewPage & adpater");
                    visibleViewWithAnimation();
                    setAdapterByHandler();
                    break;
                case BANNER_SET_ADAPTER_WITHOUT_SYNC:
                    setAdapterByHandler();
                    break;
                case BANNER_SET_NETWORK_ERROR:
                    visibleViewWithAnimation();
                    if (mBannerPresenter != null) {
                        // Network error state: saved banner preferences are cleared, auto-scroll
                        // is stopped, and the pager stays visible with an error-mode adapter and
                        // no dots.
                        mBannerPresenter.clearSharedPref();
                    }
                    mIsHandlerStop = true;
                    mIsNetworkError = true;
                    setAdapter(mIsNetworkError);
                    setBannerVisibility(View.VISIBLE);
                    break;
                case BANNER_SET_DISABLE:
                    // Disable clears the same preferences but hides the whole card instead of
                    // showing the error view.
                    if (mBannerPresenter != null) {
                        mBannerPresenter.clearSharedPref();
                    }
                    mIsHandlerStop = true;
                    setBannerVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public Set<GearCard> onCreateView(Context context) {
        Log.d(TAG, "onCreateView() starts");
        mContext = context;
        initView();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Filter accessibility scroll events coming from the banner viewpager
            handleUnfocusedAccessibilityEvents();
        }

        SharedCommonUtils.isSamsungDevice();
        new BannerPresenter(this, mContext);
        setBannerVisibility(View.GONE);
        Log.d(TAG,"onCreate()");
        if (HostManagerInterface.getInstance().IsAvailable()) {
            loadData();
        } else {
            HostManagerInterface.getInstance().addConnCallbackToQ(this::loadData, 0);
        }
        Log.d(TAG,"onCreateView() ends");
        // The returned set holds only mBannerCard, the card whose cardView is the inflated banner
        // layout.
        return new HashSet<GearCard>() {
            {
                add(mBannerCard);
            }
        };
    }

    /**
     * Both branches return false for TYPE_VIEW_SCROLLED events from the pager, so every pager
     * scroll event is dropped whether or not the pager has focus. Page changes are announced
     * instead by sendScrollAccessibilityEvent in onPageSelected.
     */
    private void handleUnfocusedAccessibilityEvents() {
        // Hook into the accessibility delegate to filter out scroll events from the viewpager
        mBannerView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
            Log.d(TAG, "onRequestSendAccessibilityEvent: " + event.toString());
            if (child.getId() == R.id.bannerViewPager) {
                // When the viewpager is not focused, we need to filter out scroll events.
                if (mViewPager != null && mViewPager.isAccessibilityFocused() == false && event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
                    Log.d(TAG, "onRequestSendAccessibilityEvent: banner pager scroll event when unfocused!");
                    return false;
                }
                else if (mViewPager != null && mViewPager.isAccessibilityFocused() == true && event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
                    Log.d(TAG, "onRequestSendAccessibilityEvent: banner pager scroll event when focused!");
                    return false;
                }
            }
            return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });
    }

    /**
     * Inflates the layout with no parent, creates the card and registers a receiver that starts or
     * stops auto-scroll; onDestroy unregisters the receiver.
     */
    private void initView() {
        mBannerView = LayoutInflater.from(mContext).inflate(R.layout.card_banner, null);
        mIndicator = (LinearLayout) mBannerView.findViewById(R.id.viewPagerIndicator);
        mViewPager = (CustomViewPager) mBannerView.findViewById(R.id.bannerViewPager);

        mViewPager.setScrollSpeed(BANNER_SCROLL_SPPED);
        mBannerCard = new GearCard("Banner Card", 300);
        mBannerCard.cardView = mBannerView;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.gear_cards_sdk.fragments.BANNERCARD_AUTOSCROLL");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG,"com.samsung.gear_cards_sdk.fragments.startorstop_scroll====== "
                        + " " + intent.getBooleanExtra("isStopScroll",false));
                if (intent.getBooleanExtra("isStopScroll",false)) {
                    // Setting the flag as well stops any BANNER_AUTO_SCROLL message that is
                    // already queued from advancing the pager.
                    mIsHandlerStop = true;
                    stopScroll();
                } else {
                    // Restart waits BANNER_SET_VISIBLE_SPEED (2000 ms), then clears the stop flag
                    // before startScroll so that the message startScroll posts is not ignored.
                    mHandler.postDelayed(() -> {
                        mIsHandlerStop = false;
                        startScroll();
                    }, BANNER_SET_VISIBLE_SPEED);
                }
            }
        };
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Normal display path: both flags are cleared, the adapter is built from mBannerFilePathReal,
     * and the first automatic advance comes 5000 ms later.
     */
    private void setAdapterByHandler() {
        mIsHandlerStop = false;
        mIsNetworkError = false;
        setAdapter(mIsNetworkError);
        mHandler.sendEmptyMessageDelayed(BANNER_AUTO_SCROLL, BANNER_AUTO_SCROLL_DELAY_TIME);
        setBannerVisibility(View.VISIBLE);
    }

    /**
     * Each call builds a fresh adapter and jumps back to page BANNER_ANY_PAGE. In normal mode the
     * dots are rebuilt with slot 0 selected; in error mode the indicator is INVISIBLE, so it still
     * keeps its space in the layout.
     */
    private void setAdapter(boolean isNetworkError) {
        BannerAdapter adapter = new BannerAdapter(mContext, this, mBannerFilePathReal, isNetworkError);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(BANNER_ANY_PAGE);
        mViewPager.setOnPageChangeListener(this);

        mViewPager.setVisibility(View.VISIBLE);
        if (isNetworkError == false) {
            mIndicator.removeAllViews();
            mIndicatorDots = new ImageView[MAX_BANNER_COUNT];
            for (int i = 0; i < MAX_BANNER_COUNT; i++) {
                mIndicatorDots[i] = new ImageView(mContext);
                mIndicatorDots[i].setImageDrawable(
                        mBannerView.getResources().getDrawable(
                                R.drawable.banner_indicator_default_white_bg));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = (int) mContext.getResources().getDimension(
                        R.dimen.banner_card_indicator_margin_left_right);
                params.setMargins(margin, 0, margin, 0);
                mIndicator.addView(mIndicatorDots[i], params);
            }
            mIndicatorDots[0].setImageDrawable(
                    mBannerView.getResources().getDrawable(R.drawable.banner_indicator_selected_white_bg));
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves one page forward with animation and turns off the card list's scroll bar for 1000 ms
     * while the page slides. It then posts the next BANNER_AUTO_SCROLL, which makes a loop that
     * ends only through stopScroll or the flags checked in handleMessage.
     */
    private void startScroll() {
        Log.d(TAG, "startScroll: ");
        int currentItem = mViewPager.getCurrentItem() + 1;
        getCardManager().enableScrollBar(false);
        mViewPager.setCurrentItem(currentItem, true);
        new Handler().postDelayed(() -> {
            Log.d(TAG,"startScroll: enabling recycler view scroll bar");
            getCardManager().enableScrollBar(true);
        }, 1000);
        mHandler.sendEmptyMessageDelayed(BANNER_AUTO_SCROLL, BANNER_AUTO_SCROLL_DELAY_TIME);
    }

    /**
     * Sends a TYPE_ANNOUNCEMENT carrying the banner description; nothing is sent if there is no
     * AccessibilityManager.
     */
    private void sendScrollAccessibilityEvent(String description) {
        AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);

        event.setClassName(getClass().getName());
        event.setPackageName(mContext.getPackageName());
        event.getText().add(description);

        if (am != null) {
            am.sendAccessibilityEvent(event);
        }
    }

    /**
     * Only removes queued auto-scroll messages; a page animation already running finishes
     * normally.
     */
    private void stopScroll() {
        Log.d(TAG, "calling stopScroll");
        if (mHandler != null) {
            mHandler.removeMessages(BANNER_AUTO_SCROLL);
            mIsHandlerStop = true;
        }
    }

    @Override
    public void setPresenter(BannerInterface.Presenter presenter) {
        Log.v(TAG, "setPresenter() +" + presenter);
        mBannerPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }
    /**
     * Re-arms auto-scroll on every resume; if the network error flag is set, handleMessage still
     * drops the message.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
        if (mHandler != null) {
            Log.d(TAG,"restart auto scroll");
            mHandler.sendEmptyMessageDelayed(BANNER_AUTO_SCROLL, BANNER_AUTO_SCROLL_DELAY_TIME);
            mIsHandlerStop = false;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG,"onPause");
        stopScroll();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mHandler != null && !mIsHandlerStop) {
            mHandler.removeMessages(BANNER_AUTO_SCROLL);
            mHandler.sendEmptyMessageDelayed(BANNER_AUTO_SCROLL, BANNER_AUTO_SCROLL_DELAY_TIME);
        }
        float totalPosition = position + positionOffset;
        if (totalPosition > mSumPositionAndPositionOffset) {
            mScrollDirection = BANNER_SCROLL_NEXT;
        } else {
            mScrollDirection = BANNER_SCROLL_PREVIOUS;
        }
        mSumPositionAndPositionOffset = totalPosition;
    }

    @Override
    public void onPageSelected(int position) {
        // Maps the large pager position to a banner slot, for example 5007 % 5 = 2.
        int bannerCount = position % MAX_BANNER_COUNT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mViewPager.isAccessibilityFocused()) {
            // Posting scroll event on banner Pager when in focus
            sendScrollAccessibilityEvent(mBannerImageDescription[bannerCount]);
        }

        if (!mIsNetworkError) {
            for (int i = 0; i < MAX_BANNER_COUNT; i++) {
                if (mIndicatorDots != null && mIndicatorDots[i] != null) {
                    mIndicatorDots[i].setImageDrawable(
                            mBannerView.getResources().getDrawable(
                                    R.drawable.banner_indicator_default_white_bg));
                }
            }
            if (mIndicatorDots != null && mIndicatorDots[bannerCount] != null) {
                mIndicatorDots[bannerCount].setImageDrawable(
                        mBannerView.getResources().getDrawable(
                                R.drawable.banner_indicator_selected_white_bg));
            }
        }

        // Logs an analytics event for the direction onPageScrolled recorded last.
        if (mScrollDirection == BANNER_SCROLL_NEXT) {
            Log.v(TAG, "Banner scroll to next");
            SALogUtil.insertSALog("101", 1051L,
                    "INFO_Banner_Next");
        } else {
            Log.v(TAG, "Banner scroll to previous");
            SALogUtil.insertSALog("101", 1050L,
                    "INFO_Banner_Previous");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        canVerticalScroll(true);
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            onTouchListner();
            canVerticalScroll(false);
        }
    }

    @Override
    public void setImageFromDevice(int imageIndexAtWatch, String allBackupBannerName) {
        int currentTotalBannerInFolder =
                HostManagerUtils.getFileCountInFolder(mContext, BANNER_FOLDER_NAME);
        File filePath = HostManagerUtils.getFileFromDevice(mContext,
                BANNER_FOLDER_NAME, allBackupBannerName);
        mBannerFilePath[imageIndexAtWatch] = filePath;
        if (imageIndexAtWatch + 1 == MAX_BANNER_COUNT) {
            Log.d(TAG, "Finish banner image download");
            if (setRealBanner(0, currentTotalBannerInFolder)) {
                mHandler.sendEmptyMessage(BANNER_SET_ADAPTER);
            }
        }
    }

    /**
     * Fills the five display slots from consecutive folder positions, wrapping to 0 when it
     * reaches the folder count; for example, start 3 with 7 files gives j = 3, 4, 5, 6, 0. Files
     * are named banner_(j+1). Any missing file disables the card and returns false before later
     * slots are filled.
     */
    private boolean setRealBanner(int startImageIndex, int currentTotalBannerInFolder) {
        Log.d(TAG,"Start banner index is " + startImageIndex);
        for (int i = 0, j = startImageIndex; i < MAX_BANNER_COUNT; i++, j++) {
            if (j >= currentTotalBannerInFolder) {
                j = 0;
            }
            mBannerFilePath[j] = HostManagerUtils.getFileFromDevice(mContext,
                    BANNER_FOLDER_NAME, BANNER_IMG_NAME_PRIFIX + (j + 1));
            // the banner card is disabled if any banner file is missing
            if(!mBannerFilePath[j].exists()){
                Log.e(TAG,"Disabling banner card since banner file does not exists: "+ mBannerFilePath[j]);
                mHandler.sendEmptyMessage(BANNER_SET_DISABLE);
                return false;
            }
            String prefName = BANNER_CARD_PREF_NAME + j;
            mBannerFilePathReal[i] = mBannerFilePath[j];
            mBannerImageDescription[i] = HostManagerUtils.getPrefString(mContext,prefName,
                    "banner_image_description", "Banner Image");
            // Asks the presenter to copy the preferences of folder position j to display slot i,
            // so that per-slot data follows the display order.
            mBannerPresenter.copyBannerViewPref(i, j);
            Log.v(TAG, i + "- real path = " + mBannerFilePathReal[i].toString());
        }
        return true;
    }

    @Override
    public void setAdapterWithoutSync() {
        Log.d(TAG,"Set adpater without sync");
        try {
            int currentTotalBannerInFolder = HostManagerUtils.getFileCountInFolder(
                    mContext, BANNER_FOLDER_NAME);
            Log.d(TAG,"current total banner count in banner folder = " + currentTotalBannerInFolder);
            if (currentTotalBannerInFolder < MAX_BANNER_COUNT) {
                Log.d(TAG, "No of images found in the banner folder: " + currentTotalBannerInFolder +", so disabling banner card as it is less than the min no of images required to display the banner card.");
                mHandler.sendEmptyMessage(BANNER_SET_DISABLE);
                return;
            }
            if (setRealBanner(HostManagerUtils.getRandomNumber(
                    currentTotalBannerInFolder), currentTotalBannerInFolder)) {
                mHandler.sendEmptyMessage(BANNER_SET_ADAPTER_WITHOUT_SYNC);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            handleException(e.toString());
        } catch (NullPointerException e) {
            handleException(e.toString());
        }
    }

    /**
     * Logs the error and falls back to the network error view through the handler.
     */
    private void handleException(String error) {
        Log.e(TAG, error);
        setViewNetworkErrorCase();
    }

    @Override
    public void setViewNetworkErrorCase() {
        mHandler.sendEmptyMessage(BANNER_SET_NETWORK_ERROR);
    }

    @Override
    public void setViewDisableCase() {
        mHandler.sendEmptyMessage(BANNER_SET_DISABLE);
    }

    /**
     * Fades the pager in from transparent to opaque over 2000 ms.
     */
    private void visibleViewWithAnimation() {
        Animation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(BANNER_SET_VISIBLE_SPEED);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.setAnimation(alphaAnimation);
    }

    /**
     * Pager and indicator visibility are always set, but the card manager is notified only when
     * the card's recorded visibility actually changes.
     */
    private void setBannerVisibility(int visibility) {
        Log.d(TAG,"setCardVisibility " + visibility);
        mViewPager.setVisibility(visibility);
        mIndicator.setVisibility(visibility);
        if (visibility != mBannerCard.visibility) {
            mBannerCard.visibility = visibility;
            getCardManager().changedVisibility(new HashSet<GearCard>(){{add(mBannerCard);}});
        }
    }

    /**
     * Runs the presenter's start on a new thread, so mBannerPresenter must already be set through
     * setPresenter; its results come back through the handler-posting methods above.
     */
    public void loadData() {
        Log.d(TAG,"loadData");
        new Thread(){
            @Override
            public void run(){
                mBannerPresenter.start();
            }

        }.start();
    }
}
