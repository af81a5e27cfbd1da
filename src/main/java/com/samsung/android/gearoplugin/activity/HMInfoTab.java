/*
 * Builds the home info tab. It shows a collapsing toolbar with a device title or logo, a pager of
 * top banners from PepperMintManager, a child fragment with the card list, a go-to-top button that
 * hides itself, and a receiver for auto-switch broadcasts. onCreateView runs initView, which wires
 * the views, binds the connection presenter, calls setToolbar (which registers the banner listener
 * and builds the banners) and then adds the cards fragment. onStart registers the receiver and
 * prepares the presenter, onResume starts it and acts on a pending auto-switch, and onStop cleans
 * it up. The presenter's status callbacks share the isFotaConnect and needToRefreshCards flags,
 * which decide whether the card list is replaced.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.fragments.RecyclerVerticalCardsListFragment;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardManager;
import com.samsung.android.gearoplugin.activity.pm.peppermint.IPpmtContents;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PpmtListener;
import com.samsung.android.gearoplugin.activity.pm.peppermint.fragment.CustomIndicator;
import com.samsung.android.gearoplugin.activity.pm.peppermint.fragment.PpmtViewPagerAdapter;
import com.samsung.android.gearoplugin.activity.setting.items.FixAppBarLayoutBehavior;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.AutoScrollViewPager;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the view side of the InfoTab contract: the presenter drives the screen through the
 * show...Status callbacks, and the fragment passes lifecycle steps back to it through prepare,
 * start and cleanup.
 */
public class HMInfoTab extends RetainBaseFragment implements InfoTab.View {

    /**
     * Broadcast action handled by mAutoSwitchReceiver; onStart registers it with a permission, so
     * only senders holding that permission reach it.
     */
    private static final String ACTION_NOTIFY_AUTO_SWITCH = "com.samsung.android.gearoplugin.NOTIFY_AUTO_SWITCH";
    private static final String TAG = HMInfoTab.class.getSimpleName();
    private HMConnectionStatusTab mHMConnectionStatusTab;
    private static final String LOCATION_ON = "on";
    /**
     * Tag under which the cards fragment lives in the child fragment manager; addCardsFragment and
     * removeCardsFragment both find it by this tag.
     */
    private static final String CARDS_FRAGMENT_TAG = "info_fragment";
    private InfoTab.Presenter mPresenter;
    private ConnectionPresenter mConnectionPresenter;
    private HostManagerInterface mHostManagerInterface = null;
    private View rootView;
    /**
     * Set by showFullSyncStatus and read by showConnectedStatus and addCardsFragment, where it
     * forces the card list to be replaced; onResume clears it.
     */
    private boolean isFotaConnect = false;
    /**
     * Copy of the "is_refresh_needed" preference; only the exact string "true" counts as a refresh
     * request.
     */
    private String needToRefreshCards = null;
    private String mDeviceId = null;
    private AppBarLayout mAppBarLayout;
    private SharedPreferences preference;
    private Toolbar mToolbar;
    private View mToolbarCustomView;
    private FrameLayout mDrawerNavIconLayout;
    protected LargeSizeTextView mTitleText;
    private ImageView mWatchLogoView;
    private TextView mNewBadge;
    /**
     * Set by the auto-switch receiver and consumed once in the next onResume; the receiver also
     * clears it after 120 seconds if onResume never runs.
     */
    private boolean mIsAutoSwitchTrigger = false;//skipcq: JAVA-W0120
    /**
     * Becomes true only after onCreateView has inflated and wired the views, so onCreateViewCalled
     * can tell callers that the views exist.
     */
    private boolean mIsOnCreateViewCalled = false;

    private  LinearLayout mIndicatorFrame;
    private CustomIndicator mCustomIndicator;
    private PpmtViewPagerAdapter mPpmtViewPagerAdapter;
    private ArrayList<IPpmtContents> mBannerList;
    private AutoScrollViewPager mViewPager;

    /**
     * Pending 3-second hide of the go-to-top button; each finger lift replaces it after cancelling
     * the previous one.
     */
    private TimerTask mTimerTask = null;
    private Timer mTimer = null;

    private NestedScrollView mNestedScrollView;
    private ImageButton mScrollToTopButton;
    /**
     * Marks that the current drag has already shown the button, so repeated ACTION_MOVE events do
     * not cancel and re-show it again.
     */
    private boolean isScrolling = false;

    /**
     * The message's what field carries a View visibility constant (VISIBLE or GONE), which is
     * applied directly to the button; the timer thread posts here so the view is only touched on
     * this handler's looper thread.
     */
    private Handler mGoToTopButtonDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int action = msg.what;
            Log.i(TAG, "mGoToTopButtonDismissHandler - action : " + action);
            if (mScrollToTopButton != null) {
                mScrollToTopButton.setVisibility(action);
            }
        }
    };

    /**
     * Reads the banner list. A non-empty list shows the pager, lets the app bar be dragged,
     * installs a fresh adapter and stops auto-scroll. A null or empty list hides the pager and
     * locks the app bar collapsed. Called from setToolbar and again whenever the banner listener
     * reports a top-banner change.
     */
    private void initTopBanner() {
        Log.i(TAG, " inside init()");
        mBannerList = PepperMintManager.getInstance().getTopBannerList();

        if (mBannerList != null && mBannerList.size() > 0) {
            mViewPager.setVisibility(View.VISIBLE);
            setActionBarExtendEnabled(true);
            Log.i(TAG, "ppmt init");
            mPpmtViewPagerAdapter = new PpmtViewPagerAdapter(getActivity().getSupportFragmentManager(), mBannerList);
            mViewPager.setAdapter(mPpmtViewPagerAdapter);
            mViewPager.stopAutoScroll();
            if (mBannerList.size() != 1) {
                // Several banners start far from position 0, at size times 1000; for example, 3
                // banners start at item 3000. A single banner stays at item 0.
                int init = mBannerList.size() * 1000;
                mViewPager.setCurrentItem(init);
            }
            if (mViewPager != null) {
                // With one banner, swiping is disabled so the lone page cannot be dragged.
                if (mBannerList.size() == 1) {
                    mViewPager.setPagingEnabled(false);
                } else {
                    mViewPager.setPagingEnabled(true);
                }
            }

        } else {
            mViewPager.setVisibility(View.GONE);
            setActionBarExtendEnabled(false);
        }
        // Expands the bar only when the pager is visible; the false argument applies the change
        // without animation.
        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(mViewPager.getVisibility() == View.VISIBLE, false);
        }
        // A null list passes 0, and setIndicator skips zero, so no indicator is built.
        setIndicator(mBannerList != null ? mBannerList.size() : 0);
    }

    /**
     * Builds a new dot indicator on every call, bound to the indicator frame and the pager; a
     * count of zero leaves the frame untouched.
     */
    private void setIndicator(int pageCount) {
        Log.i(TAG, "setIndicator()::pageCount = " + pageCount);
        if (pageCount == 0) {
            return;
        }
        mCustomIndicator = new CustomIndicator(getActivity(), mIndicatorFrame, mViewPager, R.drawable.indicator_circle_white);
        mCustomIndicator.setPageCount(pageCount);
        mCustomIndicator.setSize(R.dimen.ppmt_card_indicator_size);
        mCustomIndicator.setSpacingRes(R.dimen.ppmt_card_indicator_space);
        mCustomIndicator.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView starts");
        // rootView must be assigned before initView, because every lookup in initView and its
        // helpers goes through it.
        rootView = inflater.inflate(R.layout.fragment_info, container, false);
        initView();
        mIsOnCreateViewCalled = true;
        Log.i(TAG, "onCreateView ends");
        return rootView;
    }

    /**
     * Plain factory; the fragment needs no arguments because its state comes from the host
     * activity and the presenter.
     */
    public static HMInfoTab newInstance() {
        return new HMInfoTab();
    }

    /*
     * Scroll to the top.
     * */
    public void smoothScrollToTop() {
        // Before the view exists this does nothing. fullScroll with FOCUS_UP jumps toward the top,
        // and smoothScrollTo(0, 0) then settles exactly at offset 0.
        if (mNestedScrollView != null) {
            mNestedScrollView.fullScroll(View.FOCUS_UP);
            mNestedScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Requires mNestedScrollView to be set first, which initView does. The first move of a drag
     * shows the button, lifting the finger schedules a hide after 3000 ms, scrolling to within 10
     * px of the top hides it at once, and a tap scrolls up and hides it.
     */
    private void initGotoTopButton() {
        mScrollToTopButton = rootView.findViewById(R.id.scroll_to_top);
        mScrollToTopButton.setOnClickListener((v) -> {
            smoothScrollToTop();
            cancelTimerAndHandlerForGoToTopButton();
            // Queued after the cancel, so this GONE is not removed along with the cleared
            // messages.
            mGoToTopButtonDismissHandler.sendEmptyMessage(View.GONE);
        });

        // The listener returns false, so the scroll view still receives every touch event and
        // scrolls normally.
        mNestedScrollView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    isScrolling = false;
                    cancelTimerAndHandlerForGoToTopButton();
                    //If there's no touch event, start timer to hide the button after 3s
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (mGoToTopButtonDismissHandler != null) {
                                WFLog.d(TAG, "mTimerTask");
                                mGoToTopButtonDismissHandler.sendEmptyMessage(View.GONE);
                            }
                        }
                    };
                    // A fresh Timer is created for every lift, because the previous one was
                    // cancelled just above and a cancelled Timer cannot schedule again.
                    mTimer = new Timer();
                    mTimer.schedule(mTimerTask, 3000);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only the first ACTION_MOVE of a gesture acts: it drops any pending hide and
                    // shows the button.
                    if (!isScrolling) {
                        isScrolling = true;
                        cancelTimerAndHandlerForGoToTopButton();
                        if (mGoToTopButtonDismissHandler != null) {
                            mGoToTopButtonDismissHandler.sendEmptyMessage(View.VISIBLE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    break;
            }
            return false;
        });

        NestedScrollView.OnScrollChangeListener onScrollChangeListener = (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // A scroll position of 10 px or less counts as the top; for example, a fling that ends
            // at scrollY 8 hides the button immediately.
            if (scrollY <= 10) {
                cancelTimerAndHandlerForGoToTopButton();
                if (mGoToTopButtonDismissHandler != null) {
                    mGoToTopButtonDismissHandler.sendEmptyMessage(View.GONE);
                }
            } else {
                // Clearing the flag while scrolling below the top means the next ACTION_MOVE
                // cancels a pending hide and shows the button again.
                if (isScrolling) {
                    isScrolling = false;
                }
            }
        };
        mNestedScrollView.setOnScrollChangeListener(onScrollChangeListener);
    }

    /**
     * Cancels the Timer and its task, and removes every queued handler message (the null token
     * matches all of them), so an older VISIBLE or GONE cannot land after a newer decision. It is
     * harmless when nothing is pending.
     */
    private void cancelTimerAndHandlerForGoToTopButton() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mGoToTopButtonDismissHandler != null) {
            mGoToTopButtonDismissHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean onCreateViewCalled() {
        Log.i(TAG, "onCreateViewCalled() starts... mIsOnCreateViewCalled : " + mIsOnCreateViewCalled);
        return mIsOnCreateViewCalled;
    }

    public void setToolbar(String title, String deviceNameForActionbarLogo, boolean isFixedName, View.OnClickListener drawerIconClickListener) {
        Log.i(TAG, "setToolbar() starts...");

        // The cast assumes the host is an AppCompatActivity; it may be null when the fragment is
        // detached, which the next check handles.
        AppCompatActivity hostActivity = (AppCompatActivity) getActivity();
        mToolbar.removeView(mToolbar.findViewById(R.id.drawer_layout));
        // A missing or finishing activity skips all toolbar setup, including the banner listener
        // registration and the banner build below.
        if (hostActivity != null && !hostActivity.isFinishing()) {
            hostActivity.setSupportActionBar(mToolbar);
            if (hostActivity.getSupportActionBar() != null) {
                hostActivity.getSupportActionBar().setCustomView(mToolbarCustomView);
                hostActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
                hostActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                hostActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                hostActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            }
            CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
            // Pushes the toolbar down by the status bar height, keeping the other margins, so it
            // sits below the status bar.
            layoutParams.setMargins(layoutParams.leftMargin, HostManagerUtils.getStatusBarHeight(getContext()), layoutParams.rightMargin, layoutParams.bottomMargin);
            mToolbar.setLayoutParams(layoutParams);//skipcq: JAVA-W1087
            mDrawerNavIconLayout.setOnClickListener(drawerIconClickListener);
            // The device logo replaces the title only when a logo name exists and the name is
            // fixed; otherwise the plain title text is shown.
            if (deviceNameForActionbarLogo != null && isFixedName) {
                HostManagerUtils.setLayoutWidthForSpinnerLogo(hostActivity, deviceNameForActionbarLogo, mWatchLogoView);
                mWatchLogoView.setImageDrawable(hostActivity.getDrawable(HostManagerUtils.getImageForSpinnerLogo(hostActivity, deviceNameForActionbarLogo, mWatchLogoView)));//skipcq: JAVA-W1087
                mWatchLogoView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
            } else {
                mTitleText.setVisibility(View.VISIBLE);
                mWatchLogoView.setVisibility(View.GONE);
                mTitleText.setText(title);
            }
            TooltipCompat.setTooltipText(mDrawerNavIconLayout, getResources().getString(R.string.nav_drawer_label));
            // Registration happens on every setToolbar call, so the banner pager is rebuilt
            // whenever the manager reports a change.
            PepperMintManager.getInstance().registerListener(ppmtListener);
            initTopBanner();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setPresenter(InfoTab.Presenter presenter) {
        // A null presenter is ignored, and any previously set presenter stays in place.
        if (presenter == null) {
            Log.e(TAG, "presenter is null");
            return;
        }
        mPresenter = presenter;
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart() start");
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NOTIFY_AUTO_SWITCH);
        // The null scheduler means onReceive runs on the main thread; the permission restricts
        // which senders can deliver this action.
        getActivity().registerReceiver(mAutoSwitchReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        if (mPresenter != null) {
            mPresenter.prepare();
        }
        Log.i(TAG, "onStart() ends");
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume starts");
        super.onResume();
        if (mPresenter != null) {
            // If the host interface is not available yet, start is queued as a connection callback
            // instead of being skipped.
            if (HostManagerInterface.getInstance().IsAvailable()) {
                mPresenter.start();
            } else {
                HostManagerInterface.getInstance().addConnCallbackToQ(() -> mPresenter.start(), 0);
            }
        }
        // Clears the full-sync flag so that later connections do not force a card refresh on their
        // own.
        if (isFotaConnect) {
            isFotaConnect = false;
        }
        // Connects to the device recorded by the auto-switch receiver, then clears the flag so the
        // connection is attempted only once.
        if (mIsAutoSwitchTrigger) {
            mConnectionPresenter.connectAutoSwitchDevice();
            mIsAutoSwitchTrigger = false;
        }
        ((HMRootActivity) getActivity()).updateDrawerIconBadge(mNewBadge);
        Log.i(TAG, "onResume ends");
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
        // Mirrors the prepare call in onStart.
        if (mPresenter != null) {
            mPresenter.cleanup();
        }
    }

    private PpmtListener ppmtListener = new PpmtListener() {
        @Override
        public void messageReceived(String packageId, String id) {
            // The id is used only for logging; whether the banners are rebuilt depends on the
            // packageId alone.
            if (!TextUtils.isEmpty(id)) {
                Log.i(TAG, "ppmtListener.messageReceived() id" + id + ", start to GSIM logging (display rate)");
            }
            // Only changes in the "top banner" group rebuild the pager; messages for other groups
            // are ignored.
            if (PepperMintManager.getInstance().isExisted("top banner", packageId)) {
                initTopBanner();
            }
        }
    };

    @Override
    public Context getViewContext() {
        // Returns null while the fragment is not attached to a context.
        return super.getContext();
    }

    @Override
    public void showConnectedStatus() {
        Log.i(TAG, "showConnectedStatus mHost? : ");
        // Without a context the preference cannot be read, so the cards are left as they are.
        if (getContext() == null) {
            Log.i(TAG, "showConnectedStatus: context null!");
            return;
        }
        // The preference is kept in a field so that addCardsFragment can write the refresh flag
        // back to "false" after it reloads the cards.
        preference = getContext().getSharedPreferences("smart_manager_pref", Context.MODE_PRIVATE);
        needToRefreshCards = preference.getString("is_refresh_needed","false");
        Log.i(TAG, " needToRefreshCards inside showConnectedStatus: " + needToRefreshCards);
        // Reloads the cards when the stored flag is "true" or when a full sync was reported since
        // the last resume.
        if ((needToRefreshCards != null && needToRefreshCards.equals("true")) || isFotaConnect == true) {
            Log.i(TAG, "needToRefreshCards is true inside showConnectedStatus");
            addCardsFragment();
        }
    }

    @Override
    public void showDisconnectedStatus() { }

    @Override
    public void showFullSyncStatus() {
        Log.i(TAG,"inside showFullSyncStatus()");
        // Only sets a flag; the card list is replaced at the next showConnectedStatus.
        isFotaConnect = true;
    }

    @Override
    public void showConnectedUPSStatus() {

    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        // Removing the child cards fragment here means the next onCreateView starts without a
        // stale card list under the same tag.
        removeCardsFragment();
        // Registered in setToolbar, which onCreateView runs.
        PepperMintManager.getInstance().unregisterListener(ppmtListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so the error is caught and logged.
        try {
            getActivity().unregisterReceiver(mAutoSwitchReceiver);
        }catch (Exception e){
            Log.e(TAG,"onDestroy: error while unreg auto switch rec: ",e);
        }
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        if (mHostManagerInterface != null) {
            // Clears the listeners on the HostManagerInterface singleton, which would otherwise
            // keep pointing at this page.
            mHostManagerInterface.setMainPageListener(null);
            mHostManagerInterface.setUpdateFOTABadgeCountHandler(null);
        }
    }

    private void setActionBarExtendEnabled(boolean enabled) {
        Log.i(TAG, "setActionBarExtendEnabled()::enabled = " + enabled);
        // Nested scrolling is turned on only while a banner is shown, so the content then scrolls
        // the app bar as well.
        mNestedScrollView.setNestedScrollingEnabled(enabled);
        if (mAppBarLayout != null) {
            if (mAppBarLayout.getLayoutParams() != null) {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                        mAppBarLayout.getLayoutParams();
                // Installs a new behavior on every call; its drag callback captures the enabled
                // value, so the bar can only be dragged open while banners exist.
                AppBarLayout.Behavior behavior = new FixAppBarLayoutBehavior();
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return enabled;
                    }
                });
                params.setBehavior(behavior);
            }
            // Expands or collapses without animation; initTopBanner then sets the expansion again
            // from the pager's visibility.
            mAppBarLayout.setExpanded(enabled, false);
        }
    }

    private void initView() {
        // The scroll view must be found before initGotoTopButton, which attaches its listeners to
        // it.
        mNestedScrollView = rootView.findViewById(R.id.info_tab_view);
        mNestedScrollView.setSmoothScrollingEnabled(true);
        initGotoTopButton();

        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        // The connection status fragment is looked up by id in the child fragment manager, so the
        // fragment_info layout must declare it.
        mHMConnectionStatusTab = (HMConnectionStatusTab) getFM().findFragmentById(R.id.connection_status);
        mConnectionPresenter = (ConnectionPresenter) mHMConnectionStatusTab.getPresenter();
        mConnectionPresenter = new ConnectionPresenter(mDeviceId);
        // Binds the presenter, built for the current device id, to the connection status fragment
        // before the toolbar and cards are set up.
        mConnectionPresenter.init(mHMConnectionStatusTab);
        mConnectionPresenter.setDeviceId(mDeviceId);

        mToolbar = rootView.findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        mAppBarLayout = rootView.findViewById(R.id.app_bar);

        mIndicatorFrame = rootView.findViewById(R.id.pagesContainer);
        mViewPager = rootView.findViewById(R.id.viewpager);
        // Inflated without a parent because setToolbar installs it as the action bar's custom
        // view.
        mToolbarCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_layout, null, false);
        mDrawerNavIconLayout = mToolbarCustomView.findViewById(R.id.navigation_icon_layout);
        mTitleText = mToolbarCustomView.findViewById(R.id.tvActionTitle);
        mWatchLogoView = mToolbarCustomView.findViewById(R.id.watch_logo_view);
        mNewBadge = mToolbarCustomView.findViewById(R.id.badge_view);
        // The toolbar is set up with the host's title, logo name, fixed-name flag and drawer
        // listener, which also triggers the first banner build.
        if (getActivity() != null) {
            setToolbar(((HMRootActivity)getActivity()).getDeviceNameForActionbarTitle(),
                    ((HMRootActivity) getActivity()).getDeviceNameForActionbarLogo(),
                    ((HMRootActivity) getActivity()).isFixedName(),
                    ((HMRootActivity)getActivity()).getDrawerClickListener());
        }
        addCardsFragment();
    }

    private FragmentManager getFM() {
        return getChildFragmentManager();
    }

    /**
     * Keeps an existing cards fragment unless the refresh flag is "true" or a full sync happened.
     * For example, with an existing fragment, the flag "false" and isFotaConnect false, nothing
     * changes; with the flag "true", the fragment is replaced. With no existing fragment, one is
     * always added.
     */
    private void addCardsFragment() {
        FragmentManager fm = getFM();
        Log.i(TAG, "addCardsFragment, fm [" + fm + "]");
        Fragment oldFragment = fm.findFragmentByTag(CARDS_FRAGMENT_TAG);
        Log.i(TAG,"fragment : " + oldFragment + " : " + needToRefreshCards + " isFotaConnect: " + isFotaConnect);
        if (null != oldFragment && (needToRefreshCards == null ||!needToRefreshCards.equals("true")) && isFotaConnect == false){
            // already added. do nothing.
            Log.e(TAG, "addCardsFragment, fragment already added");
        } else {
            Log.e(TAG, "addCardsFragment, going to attach the fragment");
            RecyclerVerticalCardsListFragment frg = new RecyclerVerticalCardsListFragment(0);
            // replace keeps a single fragment under the tag in frame_container; commit is
            // asynchronous, so the new fragment appears on a later frame.
            fm.beginTransaction().replace(R.id.frame_container, frg, CARDS_FRAGMENT_TAG).commit();
            // Writes the flag back to "false" so that the next connection does not reload the
            // cards again; on the first call from initView no preference has been read yet, so
            // nothing is written.
            if(preference != null) {
                Log.i(TAG,"preference is null so making the preference fasle");
                preference.edit().putString("is_refresh_needed","false").apply();
            } else {
                Log.i(TAG,"preference is null so not refreshing the preference");
            }
        }
    }

    private void removeCardsFragment() {
        Log.i(TAG, "removeCardsFragment");
        FragmentManager fm = getFM();
        Log.i(TAG, "removeCardsFragment, fm [" + fm + "]");
        Fragment frag = fm.findFragmentByTag(CARDS_FRAGMENT_TAG);
        Log.i(TAG, "removeCardsFragment, fragment [" + frag + "]");
        if (frag != null) {
            // commitAllowingStateLoss lets the removal go through even when onDestroyView runs
            // after the state has been saved.
            fm.beginTransaction().remove(frag).commitAllowingStateLoss();
        }
    }
    private  final BroadcastReceiver mAutoSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty or missing device_address is ignored, and nothing changes.
            String deviceAddress = intent.getStringExtra("device_address");
            Log.i(TAG, "CM::mAutoSwitchReceiver.onReceive() change the deviceId that will be switched  : " + deviceAddress);
            if (!TextUtils.isEmpty(deviceAddress)) {
                // Records the new device both in the connection presenter and in a static field of
                // GearCardManager before flagging the switch for onResume.
                mConnectionPresenter.setDeviceId(deviceAddress);
                GearCardManager.mAutoSwDevIdFromHmInfoTab = deviceAddress;
                //Making this true so that onResume will try to connect the watch
                mIsAutoSwitchTrigger = true;
                //for safe side, if somehow this flag not got reset then reset it here
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsAutoSwitchTrigger = false;
                    }
                }, 120000);
            }
        }
    };
    /**
     * Reports high-accuracy location. From API 28, both the GPS and network providers must be
     * enabled. From API 19 to 27, it reads LOCATION_MODE and treats an unset value as high
     * accuracy. Below 19, it checks both providers again.
     */
    private boolean isHighAccuracyLocationModeOn() {
        Log.i(TAG, "isHighAccuracyLocationModeOn()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                return true;
            } else {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "APK level 19 or above");
            int locationMode;
            locationMode = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
            if (locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                return false;
            } else {
                return true;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "APK level below 19");
            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if ((!isGPS) || (!isNetwork)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

}
