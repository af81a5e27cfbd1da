/*
 * Builds a home-screen card that shows a horizontal, swipeable list of promoted watch faces, plus
 * a button that opens a store category. onCreateView inflates the layout and wires its listeners,
 * rotates the title text from a stored counter, creates a FeaturedPresenter and, if a network is
 * connected, starts it on a new thread. The presenter answers through setAdapter,
 * setViewDownloadCase, setViewErrorCase and clear. Each of these only posts a message to a Handler
 * on the main looper, which then switches between the list, the progress layout and the
 * error/retry layout. The item decoration spaces the list from the real screen width and caches
 * that margin once in a shared field.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.featured.FeaturedInterface;
import com.samsung.android.gearoplugin.activity.featured.FeaturedPresenter;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as both a card collection and the view half of a presenter pair for WatchFacePromotion
 * data; it holds a single card whose view is built in init.
 */
public class FeaturedWatchCard extends GearCardCollection implements FeaturedInterface.View<WatchFacePromotion> {
    private static final String TAG_CARD = "::GearCard";
    private static final String CLASS_TAG = FeaturedWatchCard.class.getSimpleName();
    private static final String TAG = CLASS_TAG + TAG_CARD;
    private static final String FEATURED_CARD_PREF_NAME = "featured_card_pref";
    private static final String FEATURED_CARD_PREF_KEY_WATCH_CHANGE_SATUS = "featured_watch_change_status";
    private static final String FIT2_PLUGIN_NAME = "gearfit2plugin";
    /**
     * Values of the stored title-rotation counter read and written by updateTitle; only 0 to 3
     * change anything.
     */
    private static final int CHANGED_STATUS_INIT = 0;
    private static final int CHANGED_STATUS_ONE = 1;
    private static final int CHANGED_STATUS_TWO = 2;
    private static final int CHANGED_STATUS_THREE = 3;
    /**
     * Error codes passed to setViewErrorCase; they select which message setErrorCase shows.
     */
    private static final int ERROR_TYPE_NO_DATA = 0;
    private static final int ERROR_TYPE_REFERESH = 1;
    /**
     * Handler message codes; each maps to one private UI method in handleMessage.
     */
    private static final int FEATURED_SET_ADAPTER = 0;
    private static final int FEATURED_SET_DOWNLOAD_CASE = 1;
    private static final int FEATURED_SET_ERROR_CASE = 2;
    private static final int FEATURED_SET_VISIBLE = 3;

    private View mFeaturedWatchView;
    private RecyclerView mRecyclerView = null;
    private FeaturedWatchAdapter mFeaturedWatchAdapter;
    private RelativeLayout mElementLayout;
    private RelativeLayout mProgressLayout;
    private TextView mElementTextView;
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    private ArrayList<WatchFacePromotion> mWatchFaceInfo;
    private FeaturedInterface.Presenter mFeaturedPresenter;
    private Context mContext;
    /**
     * Cached spacing in pixels, filled by SpacesItemDecoration.getMarginBetweenItems on its first
     * call and reused afterwards.
     */
    private Integer marginBetweenItems = null;

    @Override
    public Set<GearCard> onCreateView(Context context) {
        Log.d(TAG, "onCreateView() starts");
        mContext = context;
        init();
        // isAccessibilityFocused, which the delegate calls, needs API 21, so the delegate is
        // installed only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            handleUnfocusedAccessibilityEvents();
        }
        // The returned card wraps the view inflated by init, so init must run first.
        final GearCard card = new GearCard("Featured Watch Card", 500);
        card.cardView = mFeaturedWatchView;
        Log.d(TAG, "onCreateView() ends");
        // Returns a set holding just the one card.
        return new HashSet<GearCard>() {{
            add(card);
        }};
    }

    /**
     * Drops scroll accessibility events unless one of the six listed views has accessibility
     * focus; every other event type goes to the default handling.
     */
    private void handleUnfocusedAccessibilityEvents() {
        mFeaturedWatchView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                Log.d(TAG, "onRequestSendAccessibilityEvent event: " + event.toString());
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
                    if (!mRecyclerView.isAccessibilityFocused() && !mElementLayout.isAccessibilityFocused() &&
                            !mElementTextView.isAccessibilityFocused() && !mFeaturedWatchView.isAccessibilityFocused() &&
                            !mSubTitleTextView.isAccessibilityFocused() && !mTitleTextView.isAccessibilityFocused()) {
                        Log.d(TAG, "onRequestSendAccessibilityEvent unwanted event!");
                        return false;
                    }
                }
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });
    }

    /**
     * The presenter is torn down first, then the view and context are released so the card no
     * longer keeps them.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        if (mFeaturedPresenter != null) {
            mFeaturedPresenter.onDestroy();
        }
        mFeaturedWatchView = null;
        mContext = null;
    }

    /**
     * This function is used to set the adapter to the view
     * if the data is being successfully fetched and parsed
     *
     * @param info array list of parsed data.
     */
    @Override
    public void setAdapter(ArrayList<WatchFacePromotion> info) {

        // The list is stored before the message is posted, so the main thread reads it when the
        // handler runs setFeaturedWatchAdapter.
        mWatchFaceInfo = info;
        mHandler.sendEmptyMessage(FEATURED_SET_ADAPTER);
    }

    /**
     * Returns early once onDestroy has nulled the context. On the first call the list is shuffled
     * and an adapter and horizontal layout manager are attached. Later calls pass the new list to
     * updateDataSet and notify, without shuffling, so the order the user sees stays stable.
     */
    private void setFeaturedWatchAdapter() {
        Log.d(TAG, "setFeaturedWatchAdapter() mFeaturedWatchAdapter: " + mFeaturedWatchAdapter);
        if (mContext == null || mRecyclerView == null) {
            Log.d(TAG, "mListView is null");
            return;
        }
        setVisibleView(true);
        if (mFeaturedWatchAdapter != null) {
            mFeaturedWatchAdapter.updateDataSet(mWatchFaceInfo);
            mFeaturedWatchAdapter.notifyDataSetChanged();
        } else {
            Collections.shuffle(mWatchFaceInfo);
            mFeaturedWatchAdapter = new FeaturedWatchAdapter(mWatchFaceInfo, mFeaturedPresenter, mContext);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            mRecyclerView.setAdapter(mFeaturedWatchAdapter);
        }
    }

    /**
     * This function is used to set the view into download case.
     */
    @Override
    public void setViewDownloadCase() {

        // Posted so that the progress layout is shown on the main thread, whatever thread the
        // presenter calls from.
        mHandler.sendEmptyMessage(FEATURED_SET_DOWNLOAD_CASE);
    }

    private void setDownloadCase() {
        Log.d(TAG, "setDownloadCase()");
        mElementLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * This function is used to change the view into error case.
     * if the data is not being parsed or due to network problems.
     */
    @Override
    public void setViewErrorCase(int errorCase) {

        // The int is boxed into msg.obj, and handleMessage casts it back to Integer.
        Message msg = Message.obtain();
        msg.what = FEATURED_SET_ERROR_CASE;
        msg.obj = errorCase;
        mHandler.sendMessage(msg);
    }

    private void setErrorCase(int errorCase) {

        Log.d(TAG, "setErrorCase() - " + errorCase);
        // The error layout is shown for any code; a code other than the two known ones keeps
        // whatever text the view already has.
        mElementLayout.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);

        if (errorCase == ERROR_TYPE_NO_DATA) {
            mElementTextView.setText(R.string.featured_card_watch_face_no_data);
        } else if (errorCase == ERROR_TYPE_REFERESH) {
            mElementTextView.setText(R.string.featured_card_refresh);
        }
    }

    @Override
    public void clear() {

        // Posts false, which hides the list and the progress layout and leaves only the element
        // layout visible.
        Message msg = Message.obtain();
        msg.what = FEATURED_SET_VISIBLE;
        msg.obj = false;
        mHandler.sendMessage(msg);
    }

    private void setVisibleView(boolean visibleCase) {

        Log.d(TAG, "setVisibleView() - " + visibleCase);
        // The two branches are exclusive: the list alone, or the element layout alone. The
        // progress layout is hidden in both.
        if (visibleCase) { // visible;
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressLayout.setVisibility(View.GONE);
            mElementLayout.setVisibility(View.GONE);
        } else { // gone
            mRecyclerView.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.GONE);
            mElementLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Run on its own thread by the element-layout click; it needs mFeaturedPresenter to have been
     * set through setPresenter.
     */
    class PresenterRetryTask implements Runnable {

        @Override
        public void run() {
            mFeaturedPresenter.retry();
        }
    }

    /**
     * Run on its own thread by loadData; like the retry task, it calls mFeaturedPresenter, so the
     * presenter must be set before the thread runs.
     */
    class PresenterStartTask implements Runnable {

        @Override
        public void run() {
            mFeaturedPresenter.start();
        }
    }

    /**
     * This function is used to set the presenter object.
     *
     * @param presenter presenter that serves this view.
     */
    @Override
    public void setPresenter(FeaturedInterface.Presenter presenter) {
        Log.d(TAG, "inside setPresenter() + " + presenter);
        mFeaturedPresenter = presenter;
    }

    private void init() {
        Log.d(TAG, "init()");
        // Inflated with no parent, so the card host attaches the view later through card.cardView.
        mFeaturedWatchView = LayoutInflater.from(mContext).inflate(R.layout.card_featured_watch, null);
        mRecyclerView = (RecyclerView) mFeaturedWatchView.findViewById(R.id.recycler_view);
        mRecyclerView.addOnScrollListener(new RecyclerViewListener());
        mRecyclerView.addItemDecoration(new SpacesItemDecoration());
        // Returning false lets the RecyclerView still handle the touch after onTouchListner runs.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchListner();
                return false;
            }
        });

        LargeSizeTextView mViewMoreButton = (LargeSizeTextView) mFeaturedWatchView.findViewById(R.id.featured_card_view_more_button);
        // Logs the tap, then picks a store by device type. Since isFit2Plugin returns false, a
        // Samsung device reaches the three-argument GalaxyApps call and any other device opens the
        // web store with the category ID set on the config.
        mViewMoreButton.setOnClickListener(view -> {
            SALogUtil.insertSALog("101", 1015L, "INFO_Watch_Link");
            if (SharedCommonUtils.isSamsungDevice()) {
                if (isFit2Plugin()) {
                    if (HostManagerUtils.isAvailableSamsungAppsVersion(mContext, 420000000)) {
                        new GalaxyApps(mContext, 14, "samsungapps://categorylist/0000004252" + File.separator, null,
                                "watchface");
                    } else {
                        new GalaxyApps(mContext, 13, "samsungapps://categorylist/0000004252" + File.separator, null,
                                "watchface");
                    }
                } else {
                    new GalaxyApps(mContext, 14, "watchface");
                }
            } else {
                Log.d(TAG, "is NON - Samsung device so opening Web Store");
                if (isFit2Plugin()) {
                    new GalaxyApps(mContext, 9);
                } else {
                    MobileWebStoreConfig config = new MobileWebStoreConfig(mContext);
                    config.setCategoryID("0000004252");
                    MobileWebStoreUtils.openWebStoreForNonSamsung(mContext, config);
                }
            }
        });

        if (Utilities.isAccessibilityShowMode(mContext)) {
            mViewMoreButton.setBackgroundResource(R.drawable.bg_button_shape_view);
        }
        mElementLayout = mFeaturedWatchView.findViewById(R.id.featured_card_element_layout);
        // A tap on the element layout acts as a retry. It logs an extra SA event only when the
        // visible text equals the no-data string. It then retries the presenter on a new thread if
        // a network is connected, or shows a toast otherwise.
        mElementLayout.setOnClickListener(view -> {
            // Send SA log when the user touches the element while the no-data message is shown.
            if (mElementTextView.getVisibility() == View.VISIBLE
                    && mElementTextView.getText().equals(mContext.getResources().getString(R.string.featured_card_watch_face_no_data))) {
                SALogUtil.insertSALog("102", 1014L, "INFO_Watch_No_Suggestion");
            }
            if (HostManagerUtils.isConnectNetwork(mContext)) {
                PresenterRetryTask mPresenterRetryTask = new PresenterRetryTask();
                Thread mRetryThread = new Thread(mPresenterRetryTask, "FeaturedWatch::retry");
                mRetryThread.start();
            } else {
                Toast.makeText(mContext, R.string.banner_card_error_msg, Toast.LENGTH_SHORT).show();
            }
        });
        mProgressLayout =  mFeaturedWatchView.findViewById(R.id.featured_card_progress_layout);

        ProgressBar mLoadingProgressBar = (ProgressBar) mFeaturedWatchView.findViewById(R.id.progress_bar);
        // Tints the indeterminate spinner with the app's primary color.
        UIUtils.setColorFilter(mContext.getResources().getColor(R.color.gm_color_primary), mLoadingProgressBar.getIndeterminateDrawable());
        mTitleTextView = (LargeSizeTextView) mFeaturedWatchView.findViewById(R.id.featured_watch_title);
        mSubTitleTextView = (LargeSizeTextView) mFeaturedWatchView.findViewById(R.id.featured_watch_sub_title);
        mElementTextView = (LargeSizeTextView) mFeaturedWatchView.findViewById(R.id.featured_card_element_text);
        // The title is set before loadData so that its text is ready before any data arrives.
        updateTitle();
        loadData();
    }

    /**
     * Each card creation shows one title pair and stores the next counter value. On the first run
     * no value is stored, so the default ONE shows title 2 and stores TWO. The next creation shows
     * title 3 and stores THREE, the one after shows title 1 and stores ONE, and the cycle repeats.
     * INIT only stores ONE and keeps the layout's own text; other values change nothing.
     */
    private void updateTitle() {
        int preStatus;

        preStatus = HostManagerUtils.getPrefInt(mContext, FEATURED_CARD_PREF_NAME, FEATURED_CARD_PREF_KEY_WATCH_CHANGE_SATUS, CHANGED_STATUS_ONE);
        Log.d(TAG, "Current watch title state - " + preStatus);

        switch (preStatus) {
            case CHANGED_STATUS_INIT:
                HostManagerUtils.putPrefInt(mContext, FEATURED_CARD_PREF_NAME, FEATURED_CARD_PREF_KEY_WATCH_CHANGE_SATUS, CHANGED_STATUS_ONE);
                break;
            case CHANGED_STATUS_ONE:
                // Change title one -> two
                mTitleTextView.setText(R.string.featured_card_watch_face_title_2);
                mSubTitleTextView.setText(R.string.featured_card_watch_face_sub_2);
                HostManagerUtils.putPrefInt(mContext, FEATURED_CARD_PREF_NAME, FEATURED_CARD_PREF_KEY_WATCH_CHANGE_SATUS, CHANGED_STATUS_TWO);
                break;
            case CHANGED_STATUS_TWO:
                // Change title two -> three
                mTitleTextView.setText(R.string.featured_card_watch_face_title_3);
                mSubTitleTextView.setText(R.string.featured_card_watch_face_sub_3);
                HostManagerUtils.putPrefInt(mContext, FEATURED_CARD_PREF_NAME, FEATURED_CARD_PREF_KEY_WATCH_CHANGE_SATUS, CHANGED_STATUS_THREE);
                break;
            case CHANGED_STATUS_THREE:
                // Change title three(end) -> one (re-setting)
                mTitleTextView.setText(R.string.featured_card_watch_face_title_1);
                mSubTitleTextView.setText(R.string.featured_card_watch_face_sub_1);
                HostManagerUtils.putPrefInt(mContext, FEATURED_CARD_PREF_NAME, FEATURED_CARD_PREF_KEY_WATCH_CHANGE_SATUS, CHANGED_STATUS_ONE);
                break;
        }
    }

    /**
     * Falls back to the application context when none is set. The presenter is built before the
     * start thread is launched. With no network it goes straight to the refresh error.
     */
    private void loadData() {
        Log.d(TAG, "loadData");
        if (mContext == null) {
            Log.d(TAG, "loadData() mContext is null: " + HostManagerApplication.getAppContext());
            mContext = HostManagerApplication.getAppContext();
        }
        // The new presenter is not kept here; the start and retry tasks use mFeaturedPresenter,
        // set through setPresenter.
        new FeaturedPresenter(this, mContext, 0);
        if (HostManagerUtils.isConnectNetwork(mContext)) {
            Log.w(TAG, "Network is present");
            PresenterStartTask mPresenterStartTask = new PresenterStartTask();
            Thread mLoadDataThread = new Thread(mPresenterStartTask, "FeaturedWatch::start");
            mLoadDataThread.start();
        } else {
            Log.w(TAG, "Network or server error");
            setViewErrorCase(ERROR_TYPE_REFERESH);
        }
    }

    private boolean isFit2Plugin() {
        return false;
    }

    /**
     * Bound to the main looper so that all view changes run on the UI thread even when the
     * presenter calls back from the start or retry threads.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case FEATURED_SET_ADAPTER:
                    setFeaturedWatchAdapter();
                    break;
                case FEATURED_SET_DOWNLOAD_CASE:
                    setDownloadCase();
                    break;
                case FEATURED_SET_ERROR_CASE:
                    // obj holds an Integer for the error case and a Boolean for the visible case,
                    // matching what setViewErrorCase and clear put in.
                    int errorCase = (Integer) message.obj;
                    setErrorCase(errorCase);
                    break;
                case FEATURED_SET_VISIBLE:
                    boolean visibleCase = (boolean) message.obj;
                    setVisibleView(visibleCase);
                    break;
            }
        }
    };

    /**
     * Records the last horizontal direction in onScrolled and logs a next or previous SA event
     * each time scrolling settles to idle.
     */
    public class RecyclerViewListener extends RecyclerView.OnScrollListener {

        private int mScrollDirection;
        private int FEATURED_SCROLL_PREVIOUS = 0;
        private int FEATURED_SCROLL_NEXT = 1;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Every state change first passes false. Idle and settling then pass true, so false
            // stays in effect only while dragging.
            canVerticalScroll(false);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                canVerticalScroll(true);
                // mScrollDirection starts at 0, which is PREVIOUS, so an idle state reached with
                // no horizontal movement logs previous.
                if (mScrollDirection == FEATURED_SCROLL_NEXT) {
                    Log.v(TAG, "Featured watchface scroll to next");
                    SALogUtil.insertSALog("101", 1042L, "INFO_Watch_Card_Next");
                } else {
                    Log.v(TAG, "Featured watchface scroll to previous");
                    SALogUtil.insertSALog("101", 1041L, "INFO_Watch_Card_Previous");
                }
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                canVerticalScroll(true);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // dx of 0 keeps the earlier direction, so only real horizontal movement changes it.
            if (dx > 0) {
                mScrollDirection = FEATURED_SCROLL_NEXT;
            } else if (dx < 0) {
                mScrollDirection = FEATURED_SCROLL_PREVIOUS;
            }
        }
    }

    /**
     *  This class is used for setting right, left spaces among item view in the recycler view.
     *  The margin depends on the screen width and the number of items to show.
     **/
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int totalItems = parent.getAdapter().getItemCount();
            Log.d(TAG, "total number of items: " + totalItems);

            int itemPosition = parent.getChildLayoutPosition(view);

            if (totalItems == 1) {
                // getDimension cast to int truncates the fraction, while the two-item branch uses
                // getDimensionPixelSize, which rounds.
                int rightMargin = (int) mContext.getResources().getDimension(R.dimen.featured_card_listview_margin_right);
                outRect.left = outRect.right = getMarginBetweenItems(mContext, totalItems) - rightMargin;

            } else if (totalItems == 2) {
                int marginBetweenItems = getMarginBetweenItems(mContext, totalItems);
                int rightPadding = mContext.getResources().getDimensionPixelSize(R.dimen.featured_card_listview_margin_right);
                if (itemPosition == 0) {
                    outRect.left = marginBetweenItems - rightPadding;
                    outRect.right = marginBetweenItems;
                } else if (itemPosition == 1) {
                    outRect.right = marginBetweenItems - rightPadding;
                }
            } else if (totalItems >= 3) {
                outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.featured_watch_card_listview_margin_left_right);
            }
        }

        /**
         * Splits the width left over after the images into totalItem+1 equal gaps. For example, a
         * 1080 px wide screen and 300 px images with two items give 1080-600=480, and 480/3=160
         * px. The result is cached in the outer field after the first call, so later calls return
         * it whatever totalItem is.
         */
        private int getMarginBetweenItems(Context context, int totalItem) {
            if(marginBetweenItems != null) {
                return marginBetweenItems;
            }

            DisplayMetrics realMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // getRealMetrics gives the full display width, including any system decoration areas.
            display.getRealMetrics(realMetrics);
            int availableWidth = realMetrics.widthPixels  -  totalItem * context.getResources().getDimensionPixelSize
                    (R.dimen.featured_card_item_watch_image_size);
            marginBetweenItems = availableWidth/(totalItem+1);
            return marginBetweenItems;
        }
    }

}
