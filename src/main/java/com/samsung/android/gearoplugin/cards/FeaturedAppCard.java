/*
 * Builds a dashboard card that shows promoted watch apps in a two-row, horizontally scrolling
 * grid, and acts as the view side of a presenter. onCreateView inflates the layout through init,
 * and loadData creates a FeaturedPresenter and runs its start() on a worker thread. The presenter
 * reports back through setAdapter, setViewDownloadCase, setViewErrorCase and clear, and each of
 * these posts a message to a main-looper Handler so views are only touched on the UI thread. The
 * card switches between the grid, a progress layout and a tappable message layout that triggers a
 * retry. A preference counter rotates the title text each time the card is built.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.featured.FeaturedInterface;
import com.samsung.android.gearoplugin.activity.featured.FeaturedPresenter;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FeaturedAppCard extends GearCardCollection implements FeaturedInterface.View<AppInfoPromotion> {
    private static final String TAG_CARD = "::GearCard";
    private static final String CLASS_TAG = FeaturedAppCard.class.getSimpleName();
    private static final String TAG = CLASS_TAG + TAG_CARD;
    /**
     * Error codes the presenter passes to setViewErrorCase; setErrorCase sets text for these two
     * values only.
     */
    private static final int ERROR_TYPE_NO_DATA = 0;
    private static final int ERROR_TYPE_REFERESH = 1;
    /**
     * Preference file and key holding the title rotation state that updateTitle reads and
     * advances.
     */
    private static final String FEATURED_CARD_PREF_NAME = "featured_card_pref";
    private static final String FEATURED_CARD_PREF_KEY_APP_CHANGE_SATUS = "featured_app_change_status";
    private static final int CHANGED_STATUS_INIT = 0;
    private static final int CHANGED_STATUS_ONE = 1;
    private static final int CHANGED_STATUS_TWO = 2;
    private static final int CHANGED_STATUS_THREE = 3;
    private RecyclerView mRecyclerView = null;
    private Context mContext;
    /**
     * Handler message codes; each one maps to a private method that changes views and must run on
     * the main thread.
     */
    private static final int FEATURED_SET_ADAPTER = 0;
    private static final int FEATURED_SET_DOWNLOAD_CASE = 1;
    private static final int FEATURED_SET_ERROR_CASE = 2;
    private static final int FEATURED_SET_VISIBLE = 3;
    private View mFeaturedAppView;

    private RelativeLayout mElementLayout;
    private RelativeLayout mProgressLayout;
    private TextView mTitleTextView;
    private TextView mElementTextView;
    private TextView mSubTitleTextView;
    private FeaturedAppAdapter mFeaturedAppAdapter;
    /**
     * Written by setAdapter on the caller's thread and read later by setFeaturedAppAdapter on the
     * main thread.
     */
    private ArrayList<AppInfoPromotion> mAppInfo;
    private FeaturedInterface.Presenter mFeaturedPresenter;
    /**
     * Bound to the main looper, so presenter callbacks arriving from the start or retry worker
     * threads are replayed on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FEATURED_SET_ADAPTER:
                    setFeaturedAppAdapter();
                    break;
                case FEATURED_SET_DOWNLOAD_CASE:
                    setDownloadCase();
                    break;
                case FEATURED_SET_ERROR_CASE:
                    // The boxed Integer put in obj by setViewErrorCase is unboxed here; any other
                    // payload type would throw ClassCastException.
                    int errorType = (int) msg.obj;
                    setErrorCase(errorType);
                    break;
                case FEATURED_SET_VISIBLE:
                    // The payload is the boxed Boolean set by clear().
                    boolean visible = (boolean) msg.obj;
                    setVisibleView(visible);
                    break;
            }
        }
    };

    @Override
    public Set<GearCard> onCreateView(Context context) {
        final GearCard gearCard;
        final Set<GearCard> cards;

        Log.d(TAG, "onCreateView() starts");
        mContext = context;
        // init() must run first because it assigns every view field that the handler methods
        // dereference.
        init();
        gearCard = new GearCard("Featured App Card", 600);
        gearCard.cardView = mFeaturedAppView;

        // When the host manager is not yet available, loadData is queued as a connection callback
        // instead of running now.
        if (HostManagerInterface.getInstance().IsAvailable()) {
            loadData();
        } else {
            HostManagerInterface.getInstance().addConnCallbackToQ(() -> loadData(), 0);
        }
        Log.d(TAG, "onCreateView() ends");
        // The double-brace initializer creates an anonymous HashSet subclass holding only
        // gearCard.
        cards = new HashSet<GearCard>() {{
            add(gearCard);
        }};
        return cards;
    }

    private void init() {
        Log.d(TAG, "init()");
        mFeaturedAppView = LayoutInflater.from(mContext).inflate(R.layout.card_featured_app, null);
        mRecyclerView = mFeaturedAppView.findViewById(R.id.recycler_view);
        mRecyclerView.addOnScrollListener(new RecyclerViewListener());
        // Returning false lets the RecyclerView still process the touch, so scrolling keeps
        // working after onTouchListner runs.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onTouchListner();
                return false;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            handleUnfocusedAccessibilityEvents();
        }

        LargeSizeTextView more_button = mFeaturedAppView.findViewById(R.id.featured_card_view_more_button);
        // Logs an analytics event and then constructs a GalaxyApps with the context, the code 5
        // and "appsforyou".
        more_button.setOnClickListener(view -> {
            SALogUtil.insertSALog("101", 1020L, "INFO_App_Link");
            new GalaxyApps(mContext, 5, "appsforyou");
        });

        if (Utilities.isAccessibilityShowMode(mContext)) {
            more_button.setBackgroundResource(R.drawable.bg_button_shape_view);
        }

        mElementLayout = mFeaturedAppView.findViewById(R.id.featured_card_element_layout);
        // The same layout shows both the no-data and the refresh messages; only the no-data text
        // adds an extra analytics event before the retry.
        mElementLayout.setOnClickListener(view -> {
            if (mElementTextView.getVisibility() == View.VISIBLE &&
                    mElementTextView.getText().equals(mContext.getResources().getString(R.string.featured_card_app_no_data))) {
                SALogUtil.insertSALog("102", 1019L, "INFO_App_Already_installed_Al");
            }

            // Retry runs on its own thread because presenter calls are kept off the UI thread;
            // without a network connection only a toast is shown.
            if (HostManagerUtils.isConnectNetwork(mContext)) {
                PresenterRetryTask retryTask = new PresenterRetryTask();
                Thread start = new Thread(retryTask, "FeaturedApp::retry");
                start.start();
            } else {
                Toast.makeText(mContext, R.string.banner_card_error_msg, Toast.LENGTH_SHORT).show();
            }
        });

        mProgressLayout = mFeaturedAppView.findViewById(R.id.featured_card_progress_layout);
        ProgressBar progressBar = mFeaturedAppView.findViewById(R.id.progress_bar);
        UIUtils.setColorFilter(mContext.getResources().getColor(R.color.gm_color_primary),
                progressBar.getIndeterminateDrawable());

        mTitleTextView = mFeaturedAppView.findViewById(R.id.featured_app_title);
        mSubTitleTextView = mFeaturedAppView.findViewById(R.id.featured_app_sub_title);

        mElementTextView = mFeaturedAppView.findViewById(R.id.featured_card_element_text);
        // Runs on every init, so each newly built card advances the stored title state by one
        // step.
        updateTitle();
        loadData();
    }

    private void handleUnfocusedAccessibilityEvents() {
        // Returning false from onRequestSendAccessibilityEvent drops the event. Scroll events are
        // dropped only when none of the six card views has accessibility focus, so scrolling this
        // card does not produce accessibility events while focus is elsewhere.
        mFeaturedAppView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                Log.d(TAG, "onRequestSendAccessibilityEvent event: " + event.toString());

                if ( event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED &&
                        !mRecyclerView.isAccessibilityFocused() &&
                        !mElementLayout.isAccessibilityFocused() &&
                        !mElementTextView.isAccessibilityFocused() &&
                        !mFeaturedAppView.isAccessibilityFocused() &&
                        !mSubTitleTextView.isAccessibilityFocused() &&
                        !mTitleTextView.isAccessibilityFocused() ) {
                    Log.d(TAG, "onRequestSendAccessibilityEvent unwanted event!");
                    return false;
                } else {
                    return super.onRequestSendAccessibilityEvent(host, child, event);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        if (mFeaturedPresenter != null) {
            mFeaturedPresenter.onDestroy();
        }
        mFeaturedAppView = null;
        mContext = null;
    }

    @Override
    public void setAdapter(ArrayList<AppInfoPromotion> appInfo) {
        mAppInfo = appInfo;
        mHandler.sendEmptyMessage(FEATURED_SET_ADAPTER);
    }

    private void setFeaturedAppAdapter() {
        // Skipped entirely if onDestroy has cleared the context or init has not run yet.
        Log.d(TAG, "setFeaturedAppAdapter()");
        if (mContext != null && mRecyclerView != null) {
            setVisibleView(true);
            // The grid has two rows, so an odd count would leave one column half empty; for
            // example, 7 apps become 6 and fill three columns. This removes an item from the list
            // passed in by the presenter.
            if (mAppInfo != null && (mAppInfo.size() % 2) != 0) {
                Log.d(TAG, "App info list is in ODD number so removing the last item from the list.");
                mAppInfo.remove((mAppInfo.size() - 1));
            }
            Log.d(TAG, "setFeaturedAppAdapter mFeaturedAppAdapter: " + mFeaturedAppAdapter);
            // Later data sets reuse the existing adapter without shuffling, so the order is
            // randomized only once per card.
            if (mFeaturedAppAdapter != null) {
                mFeaturedAppAdapter.updateDataSet(mAppInfo);
                mFeaturedAppAdapter.notifyDataSetChanged();
            } else {
                Collections.shuffle(mAppInfo);
                mFeaturedAppAdapter = new FeaturedAppAdapter(mAppInfo, mFeaturedPresenter, mContext);
                // With a spanCount of 2 and HORIZONTAL orientation, items form two rows and the
                // grid scrolls sideways.
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.HORIZONTAL, false);
                mRecyclerView.setLayoutManager(layoutManager);
                int vertical = mContext.getResources().getDimensionPixelSize(R.dimen.featured_app_card_item_image_margin_bottom);
                int horizontal = mContext.getResources().getDimensionPixelSize(R.dimen.featured_app_card_item_image_margin_left_right);
                // The decoration is added only on this first pass, so the spacing is not stacked
                // again on later updates.
                mRecyclerView.addItemDecoration(new SpacesItemDecoration(vertical, horizontal));
                mRecyclerView.setAdapter(mFeaturedAppAdapter);
            }
        } else {
            Log.d(TAG, "mListView is null");
        }
    }

    @Override
    public void setViewDownloadCase() {
        mHandler.sendEmptyMessage(FEATURED_SET_DOWNLOAD_CASE);
    }

    /**
     * Shows the spinner in place of the message layout and leaves the grid's visibility unchanged.
     */
    private void setDownloadCase() {
        Log.d(TAG, "setDownloadCase()");
        mElementLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void setViewErrorCase(int errorType) {
        Message message = Message.obtain();
        message.what = FEATURED_SET_ERROR_CASE;
        message.obj = errorType;
        mHandler.sendMessage(message);
    }

    /**
     * Hides the spinner and shows the message layout; for an unknown errorType the previous text
     * stays.
     */
    private void setErrorCase(int errorType) {
        Log.d(TAG, "setErrorCase() - " + errorType);
        mElementLayout.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        switch (errorType) {
            case ERROR_TYPE_NO_DATA:
                mElementTextView.setText(R.string.featured_card_app_no_data);
                break;
            case ERROR_TYPE_REFERESH:
                mElementTextView.setText(R.string.featured_card_refresh);
                break;
        }
        // Called after the layouts change visibility, as setVisibleView also does.
        notifyCardSizeChanged();
    }

    @Override
    public void clear() {
        Message message = Message.obtain();
        message.what = FEATURED_SET_VISIBLE;
        message.obj = false;
        mHandler.sendMessage(message);
    }

    /**
     * The progress layout is always hidden here, and the grid and the message layout are kept
     * mutually exclusive.
     */
    private void setVisibleView(boolean visible) {
        Log.d(TAG, "setVisibleView() - " + visible);
        mRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mProgressLayout.setVisibility(View.GONE);
        mElementLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        notifyCardSizeChanged();
    }

    @Override
    public void setPresenter(FeaturedInterface.Presenter presenter) {
        Log.d(TAG, "inside setPresenter() + " + presenter);
        mFeaturedPresenter = presenter;
    }

    /**
     * The stored state defaults to ONE when absent. Trace: a stored 1 shows set 2 and stores 2, 2
     * shows set 3 and stores 3, 3 shows set 1 and stores 1. A stored 0 only writes 1 and leaves
     * the layout's own text, and any other value changes nothing.
     */
    private void updateTitle() {
        int statusChanged = HostManagerUtils.getPrefInt(mContext, FEATURED_CARD_PREF_NAME, FEATURED_CARD_PREF_KEY_APP_CHANGE_SATUS, CHANGED_STATUS_ONE);
        Log.d(TAG, "Current app title state - " + statusChanged);

        switch (statusChanged) {
            case CHANGED_STATUS_INIT:
                HostManagerUtils.putPrefInt(mContext, FEATURED_CARD_PREF_NAME, FEATURED_CARD_PREF_KEY_APP_CHANGE_SATUS, CHANGED_STATUS_ONE);
                break;
            case CHANGED_STATUS_ONE:
                mTitleTextView.setText(R.string.featured_card_app_title_2);
                mSubTitleTextView.setText(R.string.featured_card_app_sub_2);
                HostManagerUtils.putPrefInt(mContext, FEATURED_CARD_PREF_NAME, FEATURED_CARD_PREF_KEY_APP_CHANGE_SATUS, CHANGED_STATUS_TWO);
                break;
            case CHANGED_STATUS_TWO:
                mTitleTextView.setText(R.string.featured_card_app_title_3);
                mSubTitleTextView.setText(R.string.featured_card_app_sub_3);
                HostManagerUtils.putPrefInt(mContext, FEATURED_CARD_PREF_NAME, FEATURED_CARD_PREF_KEY_APP_CHANGE_SATUS, CHANGED_STATUS_THREE);
                break;
            case CHANGED_STATUS_THREE:
                mTitleTextView.setText(R.string.featured_card_app_title_1);
                mSubTitleTextView.setText(R.string.featured_card_app_sub_1);
                HostManagerUtils.putPrefInt(mContext, FEATURED_CARD_PREF_NAME, FEATURED_CARD_PREF_KEY_APP_CHANGE_SATUS, CHANGED_STATUS_ONE);
                break;
        }
    }

    private void loadData () {
        Log.d(TAG, "loadData");
        // Covers calls made after onDestroy, including the queued connection callback.
        if(mContext == null) {
            Log.d(TAG, "loadData() mContext is null: " + HostManagerApplication.getAppContext());
            mContext =  HostManagerApplication.getAppContext();
        }
        // The presenter registers itself with this view through setPresenter()
        new FeaturedPresenter(this, mContext, 1);
        // With a network connection, start() runs on a worker thread; otherwise the refresh
        // message appears at once.
        if (HostManagerUtils.isConnectNetwork(mContext)) {
            Log.w(TAG, "Network is present");
            PresenterStartTask start = new PresenterStartTask();
            Thread startTask = new Thread(start, "FeaturedApp::start");
            startTask.start();
        } else {
            Log.w(TAG, "Network or server error");
            setViewErrorCase(ERROR_TYPE_REFERESH);
        }
    }

    /**
     * Reads mFeaturedPresenter when the thread runs, so it uses whichever presenter registered
     * most recently.
     */
    class PresenterStartTask implements Runnable {
        @Override
        public void run() {
            mFeaturedPresenter.start();
        }
    }
    /**
     * Like the start task, this resolves the presenter when run, so it retries on the latest
     * registered one.
     */
    class PresenterRetryTask implements Runnable {
        @Override
        public void run() {
            mFeaturedPresenter.retry();
        }
    }
    /**
     * Adds spacing around grid items based on each item's adapter position.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int bottomTopSpace;
        private int leftRightSpace;

        public SpacesItemDecoration(int vertical, int horizontal) {
            bottomTopSpace = vertical;
            leftRightSpace = horizontal;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Reads the adapter each time, so the offsets follow the current item count after
            // updateDataSet.
            int totalItems = parent.getAdapter().getItemCount();
            int position = parent.getChildLayoutPosition(view);

            Log.d(TAG, "total number of items: " + totalItems);
            // Only lists with more than two items get bottom spacing, and then only on the first
            // half of positions. For example, with 6 items, positions 0 to 2 get bottomTopSpace
            // and positions 3 to 5 get 0.
            if((totalItems > 2) && (position < (totalItems / 2))) {
                outRect.bottom = bottomTopSpace;
            } else {
                outRect.bottom = 0;
            }
            // The left offset is 0 only when position is 0 and totalItems / 2 is 0, which means
            // fewer than two items; every other item gets leftRightSpace.
            if(position == 0 && position == totalItems / 2) {
                outRect.left = 0;
            } else {
                outRect.left = leftRightSpace;
            }
        }
    }

    /**
     * Tracks the last horizontal scroll direction and logs it as next or previous when the grid
     * comes to rest.
     */
    public class RecyclerViewListener extends RecyclerView.OnScrollListener {
        private int  FEATURED_SCROLL_PREVIOUS = 0;
        private int  FEATURED_SCROLL_NEXT     = 1;
        private int mScrollDirection;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // canVerticalScroll(false) is called on every state change and set back to true when
            // the grid is settling or idle, so it stays false only while the grid is being
            // dragged.
            canVerticalScroll(false);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                canVerticalScroll(true);
                // mScrollDirection starts at 0, the PREVIOUS value, so coming to rest before any
                // horizontal movement logs previous.
                if(mScrollDirection == FEATURED_SCROLL_NEXT) {
                    Log.v(TAG, "Featured app scroll to next");
                    SALogUtil.insertSALog("101", 1045L, "INFO_App_Card_Next");
                } else {
                    Log.v(TAG, "Featured app scroll to previous");
                    SALogUtil.insertSALog("101", 1044L, "INFO_App_Card_Previous");
                }
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                canVerticalScroll(true);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A dx of 0, such as a purely vertical update, keeps the last direction.
            if (dx > 0) {
                mScrollDirection = FEATURED_SCROLL_NEXT;
            } else if(dx < 0) {
                mScrollDirection = FEATURED_SCROLL_PREVIOUS;
            }
        }
    }
}
