/*
 * Runs the watch face category screen: a collapsing app bar whose preview fades out as an
 * idle-clock thumbnail in the custom toolbar fades in, above a category scroll view and two child
 * fragments (the user's watch face list and the category preview). The three views are enabled or
 * disabled together by connection events, a power-saving broadcast receiver and callers such as
 * updateUIonWatchTab. Category data flows from updateCategory, which either runs categoryDataInit
 * at once or first connects the host manager and retries. categoryDataInit copies asset category
 * files to the device folder when versions differ and then merges the installed clock list into
 * the category XML. Toolbar fields and rootView are filled in onCreateView, while
 * watchFaceCategoryScrollView and appBarLayout are filled in onActivityCreated; setToolbar, the
 * idle-clock setters and onConfigurationChanged need onCreateView to have run first.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.setting.items.FixAppBarLayoutBehavior;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.Category;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClockCategoryFragment extends RetainBaseFragment implements IBackPressListener {

    private final static String TAG = ClockCategoryFragment.class.getSimpleName();

    private static final String CATEGORY_WATCHFACE_FOLDER_NAME = "Category_watchface";
    private static final String CATEGORY_LIST_FILE_PATH = "Category_watchface/CategoryLists.xml";

    private static final String CATEGORY_LIST_VERSION_FILE_PATH = "Category_watchface/CategoryListVersion.txt";

    private static final String CATEGORY_LIST_FILE_NAME = "CategoryLists.xml";
    private static final String CATEGORY_LIST_FILE_NAME_OS_BELOW_55 = "CategoryLists_BelowTizenOS55.xml";

    /**
     * Picks the category XML name from the watch OS version: 5.0 gives the below-5.5 file, while
     * 5.5 or higher gives CategoryLists.xml. The same name is used for copying, reading and
     * writing in categoryDataInit, so all three steps refer to the same file.
     */
    private String getCategoryListFileName() {
        if (ClockUtils.getOSVersion(getContext()) < 5.5f) {
            return CATEGORY_LIST_FILE_NAME_OS_BELOW_55;
        } else {
            return CATEGORY_LIST_FILE_NAME;
        }
    }

    private Toolbar mToolbar;
    private View mToolbarCustomView;
    protected FrameLayout mDrawerNavIconLayout;
    protected TextView mNewBadge;
    protected LargeSizeTextView mTitleText;
    protected ImageView mWatchLogoView;
    protected ImageView mIdleClockView;
    protected RelativeLayout mIdleClockLayout;

    private AppBarLayout appBarLayout;

    /**
     * Resolved in onCreateView only while still empty, so an ID found earlier is kept when the
     * view is created again.
     */
    private String mDeviceId = null;

    /**
     * Set true at the end of onCreateView and never reset here; callers check it through
     * onCreateViewCalled before calling setToolbar, which needs the toolbar views.
     */
    private boolean mIsOnCreateViewCalled = false;

    private WatchFaceCategoryScrollView watchFaceCategoryScrollView;

    /**
     * Mandatory constructor for instantiating the fragment
     */
    public ClockCategoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WFLog.d(TAG, "onCreate");
        // Both upsmode actions go to the same receiver, and each registration only accepts
        // broadcasts from senders holding the host manager permission; the receiver tells the two
        // actions apart by comparing the action string.
        getActivity().registerReceiver(mPowerSavingModeReceiver,
                new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode"),
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        getActivity().registerReceiver(mPowerSavingModeReceiver,
                new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode_off"),
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the same list margins as onCreateView so both layouts follow the new
        // configuration; rootView must already exist.
        super.onConfigurationChanged(newConfig);
        WFLog.d(TAG, "onConfigurationChangedd()");
        View categoryListLayout = rootView.findViewById(R.id.category_scroll_view_layout);
        View previewLayout = rootView.findViewById(R.id.clock_category_preview_layout);
        ClockUtils.setMarginsForListView(getActivity(), categoryListLayout);
        ClockUtils.setMarginsForListView(getActivity(), previewLayout);
    }

    private Handler mHandler = new Handler();

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreateView");
        ClockUtils.initWatchfaceFilePath();
        Context c = getActivity();
        // Falls back from the currently connected device to the last disconnected device stored in
        // the database, so an ID is still found while the watch is offline.
        if (TextUtils.isEmpty(mDeviceId))
            mDeviceId = HostManagerUtils.getCurrentDeviceID(c);

        if (TextUtils.isEmpty(mDeviceId))
            mDeviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(c, c.getPackageName());

        rootView = inflater.inflate(R.layout.fragment_clock_category, container, false);

        View categoryListLayout = rootView.findViewById(R.id.category_scroll_view_layout);
        View previewLayout = rootView.findViewById(R.id.clock_category_preview_layout);

        // The same margin helper is called again from onConfigurationChanged.
        ClockUtils.setMarginsForListView(getActivity(), categoryListLayout);
        ClockUtils.setMarginsForListView(getActivity(), previewLayout);

        // Toolbar.
        mToolbar = rootView.findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Inflated with no parent; setToolbar attaches it later as the action bar's custom view,
        // and the fields looked up below are used by setToolbar and the idle-clock methods.
        mToolbarCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_layout_watchface, null, false);
        mTitleText = mToolbarCustomView.findViewById(R.id.tvActionTitle);
        mDrawerNavIconLayout = mToolbarCustomView.findViewById(R.id.navigation_icon_layout);
        mWatchLogoView = mToolbarCustomView.findViewById(R.id.watch_logo_view);
        mNewBadge = mToolbarCustomView.findViewById(R.id.badge_view);
        mIdleClockLayout = mToolbarCustomView.findViewById(R.id.idle_clock_layout);
        mIdleClockView = mToolbarCustomView.findViewById(R.id.idle_clock_view);
        // Set only after every toolbar field is assigned, so a true result from onCreateViewCalled
        // means setToolbar can use them.
        mIsOnCreateViewCalled = true;

        return rootView;
    }

    public boolean onCreateViewCalled() {
        WFLog.d(TAG, "onCreateViewCalled() starts... mIsOnCreateViewCalled : " + mIsOnCreateViewCalled);
        return mIsOnCreateViewCalled;
    }

    /**
     * Installs mToolbar as the support action bar showing only the custom view, pushes it below
     * the status bar with a top margin, and shows either the watch logo (logoName non-null and
     * preservedWatchSetting true) or the plain title. Nothing but the drawer_layout removal
     * happens if the activity is gone or finishing.
     */
    public void setToolbar(String title, String logoName, boolean preservedWatchSetting, View.OnClickListener onClickListener) {
        WFLog.d(TAG, "setToolbar() starts...");
        AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
        mToolbar.removeView(mToolbar.findViewById(R.id.drawer_layout));
        if (parentActivity != null && !parentActivity.isFinishing()) {
            parentActivity.setSupportActionBar(mToolbar);
            if (parentActivity.getSupportActionBar() != null) {
                parentActivity.getSupportActionBar().setCustomView(mToolbarCustomView);
                parentActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
                parentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                parentActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                parentActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            }
            // The cast requires the toolbar to sit inside a CollapsingToolbarLayout in
            // fragment_clock_category.
            CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
            params.setMargins(params.leftMargin, HostManagerUtils.getStatusBarHeight(getContext()), params.rightMargin, params.bottomMargin);
            mToolbar.setLayoutParams(params);
            mDrawerNavIconLayout.setOnClickListener(onClickListener);
            if (logoName != null && preservedWatchSetting) {
                HostManagerUtils.setLayoutWidthForSpinnerLogo(parentActivity, logoName, mWatchLogoView);
                mWatchLogoView.setImageDrawable(parentActivity.getDrawable(HostManagerUtils.getImageForSpinnerLogo(parentActivity, logoName, mWatchLogoView)));
                mWatchLogoView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
            } else {
                mTitleText.setVisibility(View.VISIBLE);
                mWatchLogoView.setVisibility(View.GONE);
                mTitleText.setText(title);
            }

            // In HM, the tooltip is assigned to the outer menu icon(mDrawerNavIconLayout).
            TooltipCompat.setTooltipText(mDrawerNavIconLayout, getResources().getString(R.string.nav_drawer_label));
        }
    }

    /**
     * Posts the work so it runs after the current message on this thread's looper. When the host
     * manager is available the category data is built at once; otherwise connectHostManager queues
     * a callback that calls updateCategory again. The subscribe call runs on every pass, including
     * the passes started from mConnectionEvents.onConnected.
     */
    public void updateCategory() {
        final Handler mHMBootHandler = new Handler();
        mHMBootHandler.post(new Runnable() {
            @Override
            public void run() {
                if (HostManagerInterface.getInstance().IsAvailable()) {
                    initAfterHostManagerConnected();
                } else {
                    WFLog.d(TAG, "Hostmanager is null");
                    connectHostManager();
                }
                ConnectionManager.getInstance().subscribe(mConnectionEvents);
            }
        });
    }

    /**
     * Reacts to watch connection changes. onConnected enables the list and preview by
     * ClockUtils.canWFTabBeEnabled and then refreshes the category data, while onDisconnected
     * disables the list, the preview and the scroll view and empties the category queue.
     */
    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {

        @Override
        public void onConnected() {
            WFLog.d(TAG, "onConnected showConnectedStatus");
            // Connection callbacks can arrive after the fragment is detached, and
            // getChildFragmentManager throws when the fragment is not attached, so the callback
            // returns early.
            if (!isSafe()) {
                WFLog.d(TAG, "onConnected after fragment is destroyed!!");
                return;
            }

            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);
            boolean needToEnableClockFragment = ClockUtils.canWFTabBeEnabled(getContext());
            WFLog.d(TAG, "needToEnableClockFragment = " + needToEnableClockFragment);
            if (fragment instanceof MyWatchFaceListFragment) {
                MyWatchFaceListFragment myWatchFaceListFragment = (MyWatchFaceListFragment) fragment;
                myWatchFaceListFragment.enableClockListFragment(needToEnableClockFragment);
                // Static flag, so the enabled state is shared by every MyWatchFaceListFragment
                // instance.
                MyWatchFaceListFragment.isWFTabEnabled = needToEnableClockFragment;
            } else {
                WFLog.d(TAG, "nConnected showConnectedStatus() else");
            }

            fragment = getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
            if (fragment instanceof WatchFaceCategoryPreviewFragment) {
                WatchFaceCategoryPreviewFragment fragmentPreview = (WatchFaceCategoryPreviewFragment) fragment;
                fragmentPreview.enableClockPreviewFragement(needToEnableClockFragment);
            } else {
                WFLog.d(TAG, "nConnected showConnectedStatus() else");
            }
            updateCategory();
        }

        @Override
        public void onDisconnected() {
            WFLog.d(TAG, "onDisconnected showDisconnectedStatus");
            if (!isSafe()) {
                WFLog.d(TAG, "onDisconnected after fragment is destroyed!!");
                return;
            }

            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);
            if (fragment instanceof MyWatchFaceListFragment) {
                MyWatchFaceListFragment myWatchFaceListFragment = (MyWatchFaceListFragment) fragment;
                myWatchFaceListFragment.enableClockListFragment(false);
                MyWatchFaceListFragment.isWFTabEnabled = false;
            }

            fragment = getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
            if (fragment instanceof WatchFaceCategoryPreviewFragment) {
                WatchFaceCategoryPreviewFragment fragmentPreview = (WatchFaceCategoryPreviewFragment) fragment;
                fragmentPreview.enableClockPreviewFragement(false);
            }
            watchFaceCategoryScrollView.enableCategoryFragement(false);
            // Each pass polls twice, once in the condition and once in the body, until the
            // condition poll returns null. With three queued items, pass one removes items 1 and
            // 2, pass two removes item 3, and the next condition poll ends the loop with the queue
            // empty.
            while (WatchfaceCategoryQueue.getQueue().poll() != null) {
                WatchfaceCategoryQueue.getQueue().poll();
            }
        }

        @Override
        public void onReceived(Intent intent) {
        }
    };

    /**
     * Replaces the app bar behavior with a FixAppBarLayoutBehavior whose drag callback returns the
     * captured flag, so true lets the user drag the app bar open and shut. Nothing happens if the
     * app bar has no layout params yet, and the cast requires a CoordinatorLayout parent.
     */
    private void setExpandableToolbar(AppBarLayout mAppBarLayout, boolean isExpandable) {
        if (mAppBarLayout.getLayoutParams() != null) {
            final boolean status = isExpandable;
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = new FixAppBarLayoutBehavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout) {
                    return status;
                }
            });

            layoutParams.setBehavior(behavior);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WFLog.d(TAG, "onActivityCreated() starts");
        // These views are found through the activity rather than rootView, so the fragment view
        // must already be attached to the activity's hierarchy.
        watchFaceCategoryScrollView = (WatchFaceCategoryScrollView) getActivity().findViewById(R.id.category_scroll_view);
        appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        final View fullTitleLayout = getActivity().findViewById(R.id.clock_category_preview_layout);

        // The preview gets the status bar height as its top margin, matching the margin setToolbar
        // gives the toolbar.
        int HMstatusBarHeight = HostManagerUtils.getStatusBarHeight(getContext());
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) fullTitleLayout.getLayoutParams();
        mlp.setMargins(mlp.leftMargin, HMstatusBarHeight, mlp.rightMargin, mlp.bottomMargin);
        fullTitleLayout.setLayoutParams(mlp);
        WFLog.d(TAG, "HMstatusBarHeight:" + HMstatusBarHeight);
        WFLog.d(TAG, "HMstatusBarHeightdp:" + UIUtils.convertPxToDp(getContext(), HMstatusBarHeight));

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // percentage is how far the app bar has collapsed. With a scroll range of 600 and
                // an offset of -300 it is 0.5: the preview and idle clock are both at alpha 0.5
                // and the bottom padding is 480 because 0.5 < 0.6. At -420 (0.7) the padding is 0,
                // and at -600 the collapsed branch also sets 0.
                int maxScroll = appBarLayout.getTotalScrollRange();
                float percentage = (float) Math.abs(verticalOffset) / maxScroll;
                fullTitleLayout.setAlpha(1.0f - percentage);
                setToolbarIdleClockAlpha(percentage);
                watchFaceCategoryScrollView.updateBackground();

                // Exact match of offset and scroll range means fully collapsed.
                if ((Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange()) == 0) {
                    WFLog.d(TAG, "Collapsed maxScroll:: " + maxScroll + " percentage " + percentage);
                    watchFaceCategoryScrollView.setCategoryRecyclerBottomPadding(0);
                } else {
                    WFLog.d(TAG, "Expanded maxScroll:: " + maxScroll + " percentage " + percentage);
                    if (percentage < 0.6) {
                        watchFaceCategoryScrollView.setCategoryRecyclerBottomPadding(480);
                    } else {
                        watchFaceCategoryScrollView.setCategoryRecyclerBottomPadding(0);
                    }
                }
            }
        });
        // true makes the app bar draggable so the preview can be expanded and collapsed by hand.
        setExpandableToolbar(appBarLayout, true); /* Enabling behavior for preview expand and collapse*/

        // Tapping the idle clock in the collapsed toolbar reopens the preview and scrolls the
        // category list back to the top.
        setOnClickListenerToolbarIdleClockView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPreview();
                watchFaceCategoryScrollView.goToTop();
            }
        });

        // Started only after watchFaceCategoryScrollView is found, because categoryDataInit uses
        // it at its end.
        updateCategory();
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        WFLog.d(TAG, "onResume starts");
        super.onResume();
        ((HMRootActivity) getActivity()).updateDrawerIconBadge(mNewBadge);

        // The handler is added on every resume but removed only in onDestroy. The 10114 event then
        // goes to every registered handler; CategoryHandler itself acts only on 10111 and 10113.
        HandlerManager.getInstance().addHandler(mCategoryHandler);
        sendAllHandler(10114, null);
        WFLog.d(TAG, "onResume ends");
    }

    /**
     * Forward process control to all registered handlers
     */
    private void sendAllHandler(int event, Object o) {
        // Passes 0 as the second argument to HandlerManager.sendAllHandler for every event sent
        // this way.
        HandlerManager.getInstance().sendAllHandler(event, 0, o);
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        // Unsubscribing first keeps connection callbacks from reaching the views torn down below.
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        if (watchFaceCategoryScrollView != null) {
            watchFaceCategoryScrollView.insertSALog();
            watchFaceCategoryScrollView.removeHandler();
        }
        HandlerManager.getInstance().removeHandler(mCategoryHandler);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so that case is only logged.
        try {
            if (null != mPowerSavingModeReceiver)
                getActivity().unregisterReceiver(mPowerSavingModeReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (watchFaceCategoryScrollView != null)
            watchFaceCategoryScrollView.unregisterUpdateCheckListner();
        super.onDestroy();
    }

    /**
     * Expands the collapsing app bar so the preview shows in full; does nothing before
     * onActivityCreated has found the app bar.
     */
    public void showPreview() {

        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Handler for HM category events
     */
    CategoryHandler mCategoryHandler = new CategoryHandler(this);

    /**
     * Holds the fragment through a WeakReference and drops messages once the fragment is gone or
     * no longer added. Events 10111 and 10113 expand the preview and block item clicks in the
     * category scroll view; all other events are ignored.
     */
    private class CategoryHandler extends Handler {

        private final WeakReference<ClockCategoryFragment> mActivity;

        public CategoryHandler(ClockCategoryFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            ClockCategoryFragment activity = mActivity.get();
            if (activity == null || !activity.isAdded()) {
                WFLog.e(TAG, "CagegoryHandler handleMessage() activity is finishing...");
                return;
            }
            WFLog.i(TAG, "CagegoryHandler() - msg.what : " + msg.what);
            switch (msg.what) {
                case 10111:
                case 10113:
                    showPreview();
                    if (watchFaceCategoryScrollView != null) {
                        watchFaceCategoryScrollView.setBlockItemClick(true);
                    }
                    break;
            }
        }
    }

    /**
     * Called from the offset listener with the collapse percentage: 0 hides the idle clock while
     * expanded, and 1 shows it fully when collapsed.
     */
    public void setToolbarIdleClockAlpha(float alpha) {
        mIdleClockLayout.setAlpha(alpha);
    }

    /**
     * Sets the thumbnail before starting the toolbar animation so the animation runs with the new
     * image.
     */
    public void setToolbarIdleClockImage(Bitmap bitmap) {
        mIdleClockView.setImageBitmap(bitmap);
        CategoryUtils.startToolbarIdleClockAnimation(getActivity(), mIdleClockLayout, 300);
    }

    public void setOnClickListenerToolbarIdleClockView(View.OnClickListener onClickListener) {
        mIdleClockView.setOnClickListener(onClickListener);
    }

    /**
     * Acts only while the fragment is resumed. upsmode disables the list, preview and scroll view;
     * upsmode_off enables them only when ClockUtils.isDeviceConnectedByBT reports a Bluetooth
     * connection; any other action disables them. When disabled, the category queue is emptied
     * with the same double-poll loop as onDisconnected.
     */
    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            final String action = intent.getAction();

            WFLog.d(TAG, "PowerSavingModeReceiver: " + action + " " + isResumed());
            if (!isResumed()) {
                return;
            }

            boolean enable = "com.samsung.android.gearoplugin.wearable.upsmode".equals(action) ? false
                    : "com.samsung.android.gearoplugin.wearable.upsmode_off".equals(action) ?
                    ClockUtils.isDeviceConnectedByBT(getContext()) : false;
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);
            Fragment fragmentPreview = getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
            // These casts assume both child fragments exist with these types while the fragment is
            // resumed.
            MyWatchFaceListFragment myWatchFaceListFragment = (MyWatchFaceListFragment) fragment;
            MyWatchFaceListFragment.isWFTabEnabled = enable;
            myWatchFaceListFragment.enableClockListFragment(enable);
            ((WatchFaceCategoryPreviewFragment) fragmentPreview).enableClockPreviewFragement(enable);

            if (watchFaceCategoryScrollView != null) {
                watchFaceCategoryScrollView.enableCategoryFragement(enable);
            }
            if (!enable) {
                while (WatchfaceCategoryQueue.getQueue().poll() != null) {
                    WatchfaceCategoryQueue.getQueue().poll();
                }
            }
        }
    };

    /**
     * Only while resumed: asks the watch face list child to resume if it has not synced. A
     * ClassCastException (another fragment type at that ID) or a null result just logs and
     * returns.
     */
    public void updateContents() {
        if (!isResumed()) {
            WFLog.d(TAG, "updateContents() - ClockFragment is not resumed");
            return;
        }

        MyWatchFaceListFragment clockListFragment;
        try {
            clockListFragment = (MyWatchFaceListFragment) getChildFragmentManager()
                    .findFragmentById(R.id.my_watch_face_list_fragment);
        } catch (ClassCastException e) {
            e.printStackTrace();
            WFLog.d(TAG, "updateContents() - Class Cast Exception occured!");
            return;
        }
        if (clockListFragment != null) {
            clockListFragment.resumeIfNotSycned();
            WFLog.i(TAG, "updateContents() - success");
        } else {
            WFLog.d(TAG, "updateContents() - ClockListFragment is NULL");
        }
    }

    /**
     * The preview's state comes from ClockUtils.canWFTabBeEnabled, not from isEnabled; only the
     * list fragment receives isEnabled. A missing preview returns before the list is updated.
     */
    public void updateUIonWatchTab(boolean isEnabled) {
        WFLog.d(TAG, "updateUIonWatchTab() - watchTabSelected : " + isEnabled);
        if (!isResumed()) {
            WFLog.d(TAG, "updateUIonWatchTab() - ClockFragment is not resumed");
            return;
        }

        WatchFaceCategoryPreviewFragment clockPreviewFragment;
        try {
            clockPreviewFragment = (WatchFaceCategoryPreviewFragment) getChildFragmentManager()
                    .findFragmentById(R.id.clock_category_preview_fragment);
        } catch (ClassCastException e) {
            e.printStackTrace();
            WFLog.e(TAG, "updateUIonWatchTab() - Class Cast Exception occured!");
            return;
        }

        if (clockPreviewFragment != null) {
            boolean canWFTabBeEnabled = ClockUtils.canWFTabBeEnabled(getContext());
            clockPreviewFragment.enableClockPreviewFragement(canWFTabBeEnabled);
        } else {
            WFLog.e(TAG, "updateUIonWatchTab() - ClockListFragment is NULL");
            return;
        }

        MyWatchFaceListFragment clockListFragment;
        try {
            clockListFragment = (MyWatchFaceListFragment) getChildFragmentManager()
                    .findFragmentById(R.id.my_watch_face_list_fragment);
        } catch (ClassCastException e) {
            e.printStackTrace();
            WFLog.e(TAG, "updateUIonWatchTab() - Class Cast Exception occured!");
            return;
        }

        if (clockListFragment != null) {
            clockListFragment.updateUIonListFragment(isEnabled);
        } else {
            WFLog.e(TAG, "updateUIonWatchTab() - clockListFragment is NULL");
        }
    }

    /**
     * Hands the back press to the watch face list child and returns its result; without that child
     * it returns true.
     */
    @Override
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");

        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);
        if (fragment instanceof MyWatchFaceListFragment) {
            WFLog.d(TAG, "onBackPressed() calling ClockListFragment back press");
            return ((MyWatchFaceListFragment) fragment).onBackPressed();
        } else {
            WFLog.d(TAG, "onBackPressed() else");
        }
        return true;
    }

    public void onDrawerOpen() {

    }

    /**
     * True only while the fragment has an activity and is added, not detached and not being
     * removed.
     */
    private boolean isSafe() {
        return !(isRemoving() || getActivity() == null || isDetached() || !isAdded());
    }

    /**
     * Builds the on-device category files. The first item of the category info list is read as a
     * version (0 when the list is null or empty, the string is blank, or it fails to parse) and
     * the remaining items are file names. Example: ["3","a.xml","b.xml"] against a stored version
     * of 2 copies the list file, the asset folder, a.xml and b.xml, then stores 3. A later call
     * with 3 copies only the folder, and only if the list file is missing.
     */
    public void categoryDataInit() {
        WFLog.d(TAG, "categoryDataInit");

        String targetPath = ClockUtils.getGMDeviceFolderFullPath(getActivity());

        // No device folder means there is nowhere to copy to, so nothing is done.
        if (targetPath == null) {
            WFLog.d(TAG, "targetPath is null");
            return;
        }

        String currentDeviceID = HostManagerUtils.getCurrentDeviceID(getActivity());
        Category mCategory = new CategoryFactory().getCategoryInstance(currentDeviceID, getActivity());
        List<String> listCategoryIsDownloaded = mCategory.getCategoryListInfo(getActivity());
        int versionValue = 0;

        if (listCategoryIsDownloaded != null && !listCategoryIsDownloaded.isEmpty()) {
            String versionStr = listCategoryIsDownloaded.get(0);
            if (!versionStr.isEmpty()) {
                try {
                    versionValue = Integer.parseInt(versionStr);
                } catch (NumberFormatException e) {
                    WFLog.d(TAG, "cannot parse:" + listCategoryIsDownloaded.get(0));
                }
            }
        }

        currentDeviceID = HostManagerUtils.getCurrentDeviceID(getActivity());
        WFLog.d(TAG, "categoryDataInit : Asset Category Version : versionValue" + versionValue);
        int pluginCategoryVersionValue = ClockUtils.getCategoryListVersion(getActivity(), currentDeviceID);
        WFLog.d(TAG, "categoryDataInit : Plugin Category version : " + pluginCategoryVersionValue);

        // A mismatch in either direction triggers the full copy, so a lower asset version also
        // overwrites the files.
        if (versionValue != pluginCategoryVersionValue) {
            com.samsung.android.hostmanager.utils.ClockUtils.CopyCategoryListAssetFile(getActivity(), mCategory.getCategoryAssetFolder(), getCategoryListFileName(), targetPath);
            com.samsung.android.hostmanager.utils.ClockUtils.copyFolder(getActivity(), mCategory.getCategoryAssetFolder(), targetPath, currentDeviceID);

            //Copy WatchFaces when CategoryLists.xml updated
            for (int i = 1; listCategoryIsDownloaded != null && i < listCategoryIsDownloaded.size(); i++) {
                com.samsung.android.hostmanager.utils.ClockUtils.CopyCategoryListAssetFile(getActivity(), mCategory.getCategoryAssetFolder(), listCategoryIsDownloaded.get(i), targetPath);
            }
        } else {
            File CategoryListFile = new File(targetPath + getCategoryListFileName());
            if (!CategoryListFile.exists()) {
                com.samsung.android.hostmanager.utils.ClockUtils.copyFolder(getActivity(), mCategory.getCategoryAssetFolder(), targetPath, currentDeviceID);
            }
        }

        // Stored after copying so the next call with the same version takes the no-copy branch.
        ClockUtils.setCategoryListVersion(getActivity(), versionValue, currentDeviceID);

        ClockArrayList<ClocksSetup> pluginList = ClockUtils.getClockSetupList(getActivity());
        ArrayList<CategoryLists> assetCategoryList;

        // No installed clocks means nothing to merge, and returning here also skips the
        // setFragmentManager call at the end.
        if (pluginList == null || pluginList.isEmpty()) {
            return;
        }

        try {
            // The file name is appended directly to targetPath, matching the existence check
            // above.
            assetCategoryList = com.samsung.android.hostmanager.utils.ClockUtils.readCategoryListXML(targetPath + getCategoryListFileName());
            if (assetCategoryList == null || assetCategoryList.isEmpty()) {
                return;
            }
            ArrayList<CategoryLists> categoryListToWriteInFile;
            // The merged result replaces the category XML in place; any exception from reading,
            // comparing or writing is printed, and setFragmentManager still runs afterward.
            categoryListToWriteInFile = com.samsung.android.hostmanager.utils.ClockUtils.CompareCategoryList(
                    pluginList,
                    assetCategoryList);
            com.samsung.android.hostmanager.utils.ClockUtils.writeCategoryListXML(targetPath + getCategoryListFileName(), categoryListToWriteInFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the installed clock list is non-empty and the category XML was not
        // empty.
        watchFaceCategoryScrollView.setFragmentManager(null);
    }

    /**
     * Queues the connect callback before init so it is in place when the connection completes; the
     * callback re-enters updateCategory, which checks availability again.
     */
    private void connectHostManager() {
        WFLog.d(TAG, "gearoplugin connectHostManager");
        HostManagerInterface.getInstance().addConnCallbackToQ(
                new BaseHostManagerInterface.OnConnectedCb() {
                    @Override
                    public void onConnected() {
                        WFLog.d(TAG, "gearoplugin onConnected!");
                        updateCategory();
                    }
                }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    private void initAfterHostManagerConnected() {
        categoryDataInit();
    }
}
