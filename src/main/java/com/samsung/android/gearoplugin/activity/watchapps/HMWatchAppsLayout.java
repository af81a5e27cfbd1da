/*
 * Runs a fragment screen where the user reorders the apps shown on a connected wearable. It loads
 * the app list from HostManagerInterface and filters it to the displayable entries, also dropping
 * hidden ones when the wearable supports hiding. The list is shown in a draggable RecyclerView and
 * mirrored in a horizontal strip of circular page previews that hold 8 or 10 icons each. onCreate
 * builds the refresh runnable and registers MyHandler. onCreateView must then run initResources
 * before loadMyAppsList, refreshUI and the runnable, because those read the views it binds. Drags
 * swap icons and redraw the pages, and Done either saves the recents mode or stores and sends the
 * custom order.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDividerTextItem;
import com.samsung.android.gearoplugin.activity.watchapps.RecyclerView.HMStartDragListenerInterface;
import com.samsung.android.gearoplugin.activity.watchapps.utils.CircularWatchLayout;
import com.samsung.android.gearoplugin.activity.watchapps.utils.DividerItemDecorator;
import com.samsung.android.gearoplugin.activity.watchapps.utils.LinearLayoutManagerWithSmoothScroller;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class HMWatchAppsLayout extends BaseFragment implements HMStartDragListenerInterface
{
    private static String TAG = HMWatchAppsLayout.class.getSimpleName();
    /**
     * Registered in onCreate for three host listener kinds and removed from ConnectionManager in
     * onDestroy; it holds this fragment only weakly.
     */
    private final MyHandler mMyAppsChangeHandler = new MyHandler(this);
    public HostManagerInterface mHostManagerInterface = null;
    /**
     * Static, so it is shared by all instances; onCreateView replaces it and onDestroy sets it
     * back to null.
     */
    public  static Handler mHandler;
    private Context mContext;
    private View mRootView;
    private LinearLayout mCircleView;
    /**
     * One CircularWatchLayout per preview page, indexed by page number; the populate methods
     * rebuild the whole array each time, and drag and updateCircularViewAlpha then index into it.
     */
    private CircularWatchLayout mCircularLayout[];
    private RelativeLayout mBottomView;
    private ItemTouchHelper mItemTouchHelper;

    private HMWatchAppLayoutAdapter mWatchAppsLayoutAdapter = null;
    private RecyclerView mWatchAppsListView = null;

    /**
     * Displayed apps in list order; after loading it holds the filtered display list, not the raw
     * host list.
     */
    private ArrayList<MyAppsSetup> mMyAppsSetupList = null;
    /**
     * Apps left after removing widget, non-displayable and hidden entries; calculateNumOfPage
     * reads its size when hiding is supported, so it must be set before any page count.
     */
    private ArrayList<MyAppsSetup> mUnhideAppsSetupList = null;

    /**
     * Holds one icon per entry of mMyAppsSetupList at the same index, so drag can swap icons with
     * the same positions it swaps in the list.
     */
    private ArrayList<Drawable> mAppIconsList = null;
    private String mDeviceId = null;

    /**
     * Count of displayed apps; the page maths compare against it to tell the last app from an
     * ordinary position.
     */
    private int sizeOfApps;
    /**
     * Page count of the preview strip; it is also read by the section callback and
     * updateCircularViewAlpha, so it must be refreshed whenever sizeOfApps changes.
     */
    private int numberOfCircles = 0;
    private HorizontalScrollView mScrollview;
    /**
     * Written by isViewVisible as a side effect and read straight after by drag to pick the scroll
     * direction.
     */
    private boolean moveleft = true;
    public boolean isSupportSortbyrecents = false;
    /**
     * The sort choice last clicked on this screen, which can differ from the stored preference
     * until Done is pressed.
     */
    private boolean isUserLastSelectedRecent = false;
    private boolean isApplistHasGalaxyAppStore = false;
    private SettingDividerTextItem mSortBySubHeader;
    private SettingDividerTextItem mAppsOrderSSubHeader;
    private RadioButton mSortByRecentsButton;
    private RadioButton mSortByCustomButton;
    private LinearLayout mSortByRecentsView;
    private LinearLayout mSortByCustomView;
    private LargeSizeTextView mCancelButton;
    private LargeSizeTextView mDoneButton;
    private boolean mIsGearSupportHideApps = false;
    /**
     * Text of the saved order list, written by updateAppsorderlist and sent to the usage log by
     * Done.
     */
    private String mOrderedListToSAlog = "";
    private ImageButton mScrollToTopButton;
    private LinearLayoutManager mlayoutManager;
    /**
     * Rebuilds the preview strip from mMyAppsSetupList; it is built in onCreate but touches
     * mCircleView, so it may run only after initResources has bound the views.
     */
    private Runnable mRefreshCircularView;
    /**
     * Only the value 10 switches to the 10-per-page layout; every other value falls back to the
     * 8-per-page rules.
     */
    private int numberItemsPerPage = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"onCreate");
        // From Lollipop on, the window draws its own system bar backgrounds with an opaque status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().getWindow().setStatusBarColor(getActivity().getApplicationContext().getResources().getColor(R.color.actionbar_app_cancel_done_color));
            }

        // Kept so convert can reach display metrics; convert restores it from getActivity if it is
        // null.
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        // Decided once here from the unfiltered host list; it selects which 8-per-page populate
        // variant runs and whether a lone extra app is folded onto the previous page.
        isApplistHasGalaxyAppStore = isGearInstalledGalaxyAppStore();
        // Read before the runnable is built, because the runnable branches on it.
        numberItemsPerPage = getItemspPerPage();

        mRefreshCircularView = new Runnable()
        {
            @Override
            public void run()
            {
                // The strip is emptied first because every populate method appends fresh page
                // views to mCircleView.
                mCircleView.removeAllViews();
                fillCircularList();

                // Icons are refreshed first so the populate methods read an mAppIconsList that is
                // in step with mMyAppsSetupList.
                if (numberItemsPerPage == 10)
                {
                    numberOfCircles = calculateNumOfPageinGearPulse(sizeOfApps);
                    populateIconInGearPulse(numberOfCircles, sizeOfApps);
                }
                else
                {
                    numberOfCircles = calculateNumOfPage(sizeOfApps);
                    populate(numberOfCircles, sizeOfApps);
                }

                // Also tells the list adapter to redraw, so the list and the preview strip reflect
                // the same data.
                if (mWatchAppsLayoutAdapter != null) {
                    mWatchAppsLayoutAdapter.notifyDataSetChanged();
                }

            }
        };


        // The same handler serves all three listener kinds; MyHandler tells them apart by message
        // code.
        mHostManagerInterface.setMyAppsSetupListener(mMyAppsChangeHandler);
        mHostManagerInterface.setLocaleChagnedSetupListener(mMyAppsChangeHandler);
        mHostManagerInterface.setMyAppsXMLSetupListener(mMyAppsChangeHandler);
        // The recents and hide-apps feature flags are read per device; isUserLastSelectedRecent
        // starts from the stored preference, which is false whenever recents sorting is
        // unsupported.
        isSupportSortbyrecents = Utilities.isSupportFeatureWearable(mDeviceId, "support.sortbyrecents");
        isUserLastSelectedRecent = getSortByRecentValue();
        mIsGearSupportHideApps = Utilities.isSupportFeatureWearable(mDeviceId, "support.hide.apps");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu leaves this screen with no options items.
        menu.clear();
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        Log.i(TAG, "onCreateView()");

        // Multi-window mode on Android N and later gets its own layout, and initResources also
        // turns off nested scrolling in that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode()) {
            mRootView = inflater.inflate(R.layout.activity_watchapp_layout_multiwindowmode, container, false);
        } else {
            mRootView = inflater.inflate(R.layout.activity_watchapp_layout, container, false);
        }

        initActionBar(getString(R.string.title_reorder));
        mHandler = new Handler();

        initResources();

        // Activity.finish only schedules the close, so without a connection the rest of this
        // method still loads the list and builds the strip.
        if (!ConnectionManager.getInstance().getConnectionStatus())
        {
            Log.d(TAG, "onResume()->finish()");
            getActivity().finish();
        }
        // Order matters: the list must be loaded before refreshUI sets the radio state and before
        // the runnable draws pages from sizeOfApps.
        loadMyAppsList();
        refreshUI();
        mRefreshCircularView.run();
        return mRootView;
    }

    /**
     * Returns the per-device stored page size; a null or non-numeric value makes parseInt throw
     * NumberFormatException, which yields the default of 8.
     */
    private int getItemspPerPage(){
        String itemsPerPage = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_hm_shared_preference", "itemsPerPage");
        Log.d(TAG, "itemsPerPage  = " + itemsPerPage);
        int items_perPage;
        try {
            items_perPage = Integer.parseInt(itemsPerPage);
        } catch (NumberFormatException e) {
            items_perPage = 8;
            System.out.println("NumberFormatException: " + e.getMessage());
        }
        return items_perPage;
    }


    /**
     * Returns the stored recents choice only when the wearable supports recents sorting; otherwise
     * it is always false.
     */
    private boolean getSortByRecentValue(){
            if (isSupportSortbyrecents) {
                return mHostManagerInterface.getPreBooleanWithFilename(mDeviceId, "isRecentsOptionSelected", "isRecentsOptionSelected_key");
            }
        return false;
    }

    private void initResources()
    {
        mCircleView = (LinearLayout)mRootView.findViewById(R.id.circleview);
        mScrollview =  (HorizontalScrollView)mRootView.findViewById(R.id.scrollview);
        mSortBySubHeader = (SettingDividerTextItem)mRootView.findViewById(R.id.sortby_subheader);
        mAppsOrderSSubHeader = (SettingDividerTextItem)mRootView.findViewById(R.id.appsreorder_subheader);
        mSortByRecentsView = (LinearLayout)mRootView.findViewById(R.id.sortByRecents);
        mSortByCustomView = (LinearLayout)mRootView.findViewById(R.id.sortByCustom);
        mSortByRecentsButton = (RadioButton)mRootView.findViewById(R.id.recent_radio_btn);
        mSortByCustomButton = (RadioButton)mRootView.findViewById(R.id.custom_radio_btn);
		mBottomView = (RelativeLayout)mRootView.findViewById(R.id.bottomView);
        mWatchAppsListView = (RecyclerView)mRootView.findViewById(R.id.watchapp_listview);
        mScrollToTopButton = (ImageButton)mRootView.findViewById(R.id.scroll_to_top);
        // Jumps the list back to its first item; the scroll listener below decides when the button
        // shows.
        mScrollToTopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWatchAppsListView.smoothScrollToPosition(0);
            }
        });

        // In multi-window mode the extended app bar is turned off and the list does not take part
        // in nested scrolling or focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode()) {
            setExtendedAppBarEnabled(false);
            mWatchAppsListView.setNestedScrollingEnabled(false);
            mWatchAppsListView.setFocusable(false);
        }


        setBottomButton(0);
        mCancelButton = getCancelButton();
        // Cancel logs the event and closes the screen without saving any order or preference.
        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SALogUtil.insertSALog("651", 6625L, "Cancel");
                getActivity().finish();
            }
        });


       mDoneButton = getSaveButton();
        mDoneButton.setText(R.string.menu_done);
        // Done saves the radio choice; only this handler writes the isRecentsOptionSelected
        // preference, so the choices made in onStart are lost on Cancel.
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Save button Clicked");
                // Recents mode sends only the order type flag (true) and stores the preference; no
                // app order is built or sent.
                if (mSortByRecentsButton.isChecked())
                {
                    SALogUtil.insertSALog("651", 6503L, "Done", "Most recent first");
                    new LoggerUtil.Builder(getActivity().getApplicationContext(), "A304").setExtra("Custom to Recent").buildAndSend();
                    JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_APPS_ORDER_TYPE_REQ, true);
                    mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 4048, json.toString());
                    mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId,"isRecentsOptionSelected","isRecentsOptionSelected_key",true);
                }   else
                {
                    new LoggerUtil.Builder(getActivity().getApplicationContext(), "A304").setExtra("Recent to Custom").buildAndSend();
                    // Custom mode first stores the current list order through updateAppsorderlist,
                    // which also fills mOrderedListToSAlog used in the log line below, then
                    // notifies the device and sends the order type false.
                    updateAppsorderlist(true);
                    SALogUtil.insertSALog("651", 6503L, "Done", ("Custom " + mOrderedListToSAlog));
                    Log.d(TAG, "Save button Clicked "+mOrderedListToSAlog);
                    sendXMLToGear();
                    JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_APPS_ORDER_TYPE_REQ, false);
                    mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 4048, json.toString());
                    mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId,"isRecentsOptionSelected","isRecentsOptionSelected_key",false);
                }

                getActivity().finish();
            }
        });

        // The scroll-to-top button shows while the first visible item is past position 0 and is
        // hidden again 7 seconds after scrolling stops.
        mWatchAppsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // mlayoutManager is set in loadMyAppsList when the adapter is attached, which
                // happens before the list can scroll.
                int fistVisiblePosition = mlayoutManager.findFirstVisibleItemPosition();
                if (fistVisiblePosition > 0) {
                    mScrollToTopButton.setVisibility(View.VISIBLE);
                } else{
                    mScrollToTopButton.setVisibility(View.GONE);
                }
            }

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.removeCallbacks(null);
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollToTopButton.setVisibility(View.GONE);

                        }
                    }, 7000);

                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void onStart() {

        Log.i(TAG,"onStart()");
        super.onStart();
        customizeReorderActionBar();
        // Choosing recents reorders the host data, reloads the list and redraws the strip, and it
        // also hides the scroll-to-top button because the list is locked in that mode.
        mSortByRecentsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isUserLastSelectedRecent = true;
                mHostManagerInterface.orderMyAppsSetupData(mDeviceId, isUserLastSelectedRecent);
                loadMyAppsList();
                mScrollToTopButton.setVisibility(View.GONE);
                updateRecyclerViewUI(isUserLastSelectedRecent);
                mRefreshCircularView.run();
            }
        } );

        // Choosing custom reloads the host data in custom order; the stored preference still
        // changes only when Done is pressed.
        mSortByCustomView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isUserLastSelectedRecent = false;
                mHostManagerInterface.orderMyAppsSetupData(mDeviceId, isUserLastSelectedRecent);
                loadMyAppsList();
                updateRecyclerViewUI(isUserLastSelectedRecent);
                mRefreshCircularView.run();
            }
        } );
        setHasOptionsMenu(false);
    }

    /**
     * Syncs the controls with the stored preference; with recents unsupported getSortByRecentValue
     * is false, so the screen opens in custom mode.
     */
    private void refreshUI()
    {
		boolean isRecentsOptionSelected = getSortByRecentValue();
        Log.d(TAG, "refreshUI");
        Log.d(TAG, "isSupportSortbyrecents  ::: " +isSupportSortbyrecents);
		if (isSupportSortbyrecents)
		{
            isRecentsOptionSelected = mHostManagerInterface.getPreBooleanWithFilename(mDeviceId,"isRecentsOptionSelected","isRecentsOptionSelected_key");
            Log.d(TAG, "isRecentsOptionSelected  ::: " +isRecentsOptionSelected);
		}
        updateRecyclerViewUI(isRecentsOptionSelected);

    }

    /**
     * Applies one sort mode to the whole screen. In recents mode the order area is dimmed to 0.37
     * alpha and disabled, and the listeners below return true, which consumes touch and key events
     * so the strip and list cannot be scrolled or dragged.
     */
    private void updateRecyclerViewUI(final boolean isRecentsOptionSelected)
    {
        Log.d(TAG, "updateRecyclerViewUI isRecentsOptionSelected " + isRecentsOptionSelected );
        mSortByRecentsButton.setChecked(isRecentsOptionSelected);
        mSortByCustomButton.setChecked(!isRecentsOptionSelected);
        mBottomView.setEnabled(!isRecentsOptionSelected);
        mBottomView.setClickable(!isRecentsOptionSelected);
        mBottomView.setFocusable(!isRecentsOptionSelected);
        if (isRecentsOptionSelected)
        {
            mBottomView.setAlpha((float) 0.37);
        } else
        {
            mBottomView.setAlpha(1.0f);
        }
        // Each call replaces the earlier listeners, and the new ones capture the latest flag
        // value.
        mScrollview.setOnTouchListener(new View.OnTouchListener() {
                                                       @Override
                                                       public boolean onTouch(View v, MotionEvent event) {

                                                           return isRecentsOptionSelected;
                                                       }
                                                   });

        mScrollview.setOnKeyListener(new View.OnKeyListener() {
                                                 @Override
                                                 public boolean onKey(View v, int keyCode, KeyEvent event) {

                                                     return isRecentsOptionSelected;
                                                 }
                                             });

        mWatchAppsListView.setOnTouchListener(new View.OnTouchListener() {
                                                  @Override
                                                  public boolean onTouch(View v, MotionEvent event) {

                                                      return isRecentsOptionSelected;
                                                  }
                                              });

        mWatchAppsListView.setOnKeyListener(new View.OnKeyListener() {
                                                           @Override
                                                           public boolean onKey(View v, int keyCode, KeyEvent event) {
                                                               // The list always passes back presses on, so the
                                                               // user can still leave the screen while recents mode
                                                               // blocks other keys.
                                                               if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                                   return false;
                                                               }
                                                               return isRecentsOptionSelected;

                                                           }
                                                       }
        );
    }

    @Override
    public void onResume() {
        Log.i(TAG,"onResume()");
        super.onResume();

    }
    @Override
    public void onPause() {
        Log.i(TAG,"onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG,"onStop()");
        super.onStop();
    }

    /**
     * Tears down in reverse: it unregisters and drains the handler so no queued message reaches a
     * dead fragment, then frees the adapter and list and clears the static handler.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG,"onDestroy()");
        ConnectionManager.getInstance().removeCMHandler(mMyAppsChangeHandler);
        mMyAppsChangeHandler.removeCallbacksAndMessages(null);
        if(mWatchAppsLayoutAdapter != null)
        {
            mWatchAppsLayoutAdapter.destroyAdapter();
            mWatchAppsLayoutAdapter = null;
        }
        if(mWatchAppsListView != null)
        {
            mWatchAppsListView.setAdapter(null);
            mWatchAppsListView.setOnKeyListener(null);
            mWatchAppsListView = null;
        }

        if(mMyAppsSetupList != null)
        {
            mMyAppsSetupList.clear();
            mMyAppsSetupList = null;
        }

        if(mHandler != null)
        {
            mHandler = null;
        }
        super.onDestroy();
        System.gc();
    }

    /**
     * Shows the sort-by section only when recents sorting is supported; otherwise it hides those
     * views and picks the header and rounded background by the wearable's release.version feature
     * value.
     */
    private void customizeReorderActionBar() {
        Log.i(TAG,"customizeActionBar()");
        SettingDividerTextItem mReorderSubHeader = (SettingDividerTextItem)mRootView.findViewById(R.id.reorder);
        if (isSupportSortbyrecents) {
            mReorderSubHeader.setVisibility(View.GONE);
            mBottomView.setBackgroundResource(R.drawable.rounded_corner_shape);
            mSortByRecentsView.setVisibility(View.VISIBLE);
            mSortByCustomView.setVisibility(View.VISIBLE);
            mSortBySubHeader.setVisibility(View.VISIBLE);
            mAppsOrderSSubHeader.setVisibility(View.VISIBLE);
        } else {
            String releaseVersion = HostManagerUtils.getSupportFeatureWearable(mDeviceId, "release.version");
            if(releaseVersion.equalsIgnoreCase("solis")) {
                mReorderSubHeader.setVisibility(View.GONE);
                mBottomView.setBackgroundResource(R.drawable.rounded_corner_shape);
            } else {
                mReorderSubHeader.setVisibility(View.VISIBLE);
                mScrollview.setBackgroundResource(R.drawable.rounded_corner_shape);
                mWatchAppsListView.setBackgroundColor(R.drawable.rounded_corner_shape);
            }
            mSortByRecentsView.setVisibility(View.GONE);
            mSortByCustomView.setVisibility(View.GONE);
            mSortBySubHeader.setVisibility(View.GONE);
            mAppsOrderSSubHeader.setVisibility(View.GONE);
        }
    }
	
    /**
     * mItemTouchHelper exists only after loadMyAppsList has attached the adapter, so drags depend
     * on that first load.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    public Runnable getRefreshCircularView() {
        return mRefreshCircularView;
    }

    /**
     * Converts density-independent pixels to pixels; every preview page is 126 dp square, with 12
     * dp outer margins and a 23 dp or 36 dp gap between pages.
     */
    private float convert(int value) {
        if (mContext == null)
            mContext = getActivity();

        return(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, mContext.getResources()
                .getDisplayMetrics()));
    }

    /**
     * Rebuilds mAppIconsList in list order, one icon per app, so icon positions match list
     * positions. A null image name or image byte array falls back to the default icon.
     */
    private void fillCircularList() {

        // Clearing the list and then adding at index i just appends, so the icon at index i
        // matches app i.
        if (mAppIconsList != null)
            mAppIconsList.clear();
        else
            mAppIconsList = new ArrayList<Drawable>();
        if(mMyAppsSetupList != null){
            int sizeOfApps = mMyAppsSetupList.size();
            for (int i = 0; i < sizeOfApps; i++) {
                String imageName = mMyAppsSetupList.get(i).getImageName();
                if (imageName != null) {
                    // Each call fetches image bytes for every app and also writes them to an image
                    // file through copyAppImageFile before decoding.
                    byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(getActivity().getApplicationContext()),imageName);
                    if (imgData != null) {
                        HostManagerUtils.copyAppImageFile(getActivity().getApplicationContext(), imageName, imgData);
                        Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                        Drawable d = new BitmapDrawable(getActivity().getApplicationContext().getResources(), bmp);
                        mAppIconsList.add(i, d);
                    } else {
                        Log.d(TAG, "imgData is null, Adding dummy drawable icon");
                        mAppIconsList.add(i, getActivity().getApplicationContext().getResources().getDrawable(R.drawable.galaxy_wearable));
                    }

                } else {
                    mAppIconsList.add(i, getActivity().getApplicationContext().getResources().getDrawable(R.drawable.galaxy_wearable));
                }

            }
        } else
            return;


    }


    /**
     * Chooses the 8-per-page layout variant; only the previous-page variant uses c[9] to fold one
     * extra app onto the last page.
     */
    private void populate(int numberOfCircles, int sizeOfApps)
    {
        if(isApplistHasGalaxyAppStore == true) {
            populateLastIconInPeviousPage(numberOfCircles, sizeOfApps);
        }else{
            populateLastIconInNextPage(numberOfCircles, sizeOfApps);
        }
    }

    /**
     * Fills 8 icons per page without folding: icon i goes to page i/8 at c[i%8+1], and c[0] of the
     * first page shows the recents drawable. For example, 9 apps give 2 pages, and the ninth app
     * sits alone at c[1] of page 2.
     */
    private void populateLastIconInNextPage(int numberOfCircles, int sizeOfApps) {
        int j;
        int x=0,y=1, z=8;
        if (getActivity() == null)
            return;
        // With one page, icons fill c[1] onwards in order; calculateNumOfPage gives one page for
        // at most 8 apps, or when hiding leaves at most one app.
        if (numberOfCircles == 1)
        {
            x = 0;
            y = 1;
            mCircularLayout = new CircularWatchLayout[numberOfCircles];
            mCircularLayout[x] = new CircularWatchLayout(getActivity(), x + 1);
            LinearLayout.LayoutParams mParams;
            mParams = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));
            mCircularLayout[x].setBackgroundResource(R.drawable.gm_app_reorder_bg);
            mCircleView.addView(mCircularLayout[x], mParams);
            mCircularLayout[x].c[0].setBackgroundResource(R.drawable.b_home_screen_recents);

            for(int k=0; k<numberOfCircles; k++) {
                for (int pos = 1; pos < 9; pos++) {
                    mCircularLayout[k].c[pos].setBackground(null);
                }
            }

            for(int i=0; i<sizeOfApps; i++, y++){
                mCircularLayout[x].c[y].setBackground(mAppIconsList.get(i));
            }
        } else if (numberOfCircles == 2) {

            // With two pages, the first page always takes icons 0 to 7 and the second takes at
            // most 8 icons starting from index 8.
            mCircularLayout = new CircularWatchLayout[numberOfCircles];
            mCircularLayout[0] = new CircularWatchLayout(getActivity(), 1);
            mCircularLayout[1] = new CircularWatchLayout(getActivity(), 2);
            mCircularLayout[0].setBackgroundResource(R.drawable.gm_app_reorder_bg);
            mCircularLayout[1].setBackgroundResource(R.drawable.gm_app_reorder_bg);

            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));
            mParams.rightMargin = (int) convert(36);
            mCircularLayout[0].setBackgroundResource(R.drawable.gm_app_reorder_bg);
            mCircleView.addView(mCircularLayout[0], mParams);

            LinearLayout.LayoutParams mParams1;
            mParams1 = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));

            mCircularLayout[0].c[0].setBackgroundResource(R.drawable.b_home_screen_recents);


            // c[1] to c[8] of every page are cleared before filling, so positions past the last
            // app stay empty.
            for(int k=0; k<numberOfCircles; k++) {
                for (int pos = 1; pos < 9; pos++) {
                    mCircularLayout[k].c[pos].setBackground(null);
                }
            }

            int z1 = 0;
            for (int pos = 1; pos < 9; pos++, z1++)
                mCircularLayout[x].c[pos].setBackground(mAppIconsList.get(z1));

            for(j=1; z<sizeOfApps && j<9; j++, z++){
                mCircularLayout[1].c[j].setBackground(mAppIconsList.get(z));
            }
            mCircleView.addView(mCircularLayout[1], mParams1);
        } else {
            // For three or more pages, page x takes icons 8x to 8x+7; only the first page gets the
            // recents drawable and the 12 dp left margin.
            mCircularLayout = new CircularWatchLayout[numberOfCircles];
            x=0;y=1;z=8;
            for(int k=0; k<numberOfCircles; k++, x++, y=1) {
                mCircularLayout[x] = new CircularWatchLayout(getActivity(), k + 1);
                mCircularLayout[x].setBackgroundResource(R.drawable.gm_app_reorder_bg);
                LinearLayout.LayoutParams mParams;

                mParams = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));
                for (int pos = 1; pos < 9; pos++) {
                    mCircularLayout[x].c[pos].setBackground(null);
                }
                if (k == 0) {
                    mCircularLayout[x].c[0].setBackgroundResource(R.drawable.b_home_screen_recents);
                    mParams.leftMargin = (int) convert(12);
                }

                if (mAppIconsList != null) {
                    z = 8 * x;
                    for (int pos = 1; z < mAppIconsList.size() && pos < 9; pos++, z++) {
                        try {
                            mCircularLayout[x].c[pos].setBackground(mAppIconsList.get(z));
                        }catch (ArrayIndexOutOfBoundsException e) {
                            Log.d(TAG, "ArrayIndexOutOfBounds in populate()");
                            e.printStackTrace();
                        }

                    }

                }

                // Pages are spaced 23 dp apart, and the last one gets a 12 dp right margin that
                // matches the first page's left margin.
                if (k != numberOfCircles -1) {
                    mParams.rightMargin = (int) convert(23);
                }else {
                    mParams.rightMargin = (int) convert(12);
                }
                mCircleView.addView(mCircularLayout[x], mParams);
            }
        }
    }

    /**
     * Works like populateLastIconInNextPage, but when sizeOfApps % 8 == 1 the lone last app goes
     * into c[9] of the last page instead of starting a new page. For example, 17 apps give 2
     * pages, with icons 8 to 16 on page 2 at c[1] to c[9].
     */
    private void populateLastIconInPeviousPage(int numberOfCircles, int sizeOfApps) {
        int j;
        int x = 0, y = 1, z = 8;
        if (getActivity() == null)
            return;

        if (numberOfCircles == 1) {
            x = 0;
            y = 1;
            mCircularLayout = new CircularWatchLayout[numberOfCircles];
            mCircularLayout[x] = new CircularWatchLayout(getActivity(), x + 1);
            LinearLayout.LayoutParams mParams;
            mParams = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));
            mCircularLayout[x].setBackgroundResource(R.drawable.gm_app_reorder_bg);
            mCircleView.addView(mCircularLayout[x], mParams);
            mCircularLayout[x].c[0].setBackgroundResource(R.drawable.b_home_screen_recents);

            for (int k = 0; k < numberOfCircles; k++) {
                for (int pos = 1; pos < 9; pos++) {
                    mCircularLayout[k].c[pos].setBackground(null);
                }
            }
        // A single page with 9 apps uses the fold, so c[9] is cleared here and then gets icon 8
        // from the loop below; with one app there is no fold.
        if (sizeOfApps % 8 == 1) {
            if (sizeOfApps != 1) {
                mCircularLayout[0].c[9].setBackground(null);
            }
        }
            for (int i = 0; i < sizeOfApps; i++, y++) {
                mCircularLayout[x].c[y].setBackground(mAppIconsList.get(i));
            }
        } else if (numberOfCircles == 2) {

            mCircularLayout = new CircularWatchLayout[numberOfCircles];
            mCircularLayout[0] = new CircularWatchLayout(getActivity(), 1);
            mCircularLayout[1] = new CircularWatchLayout(getActivity(), 2);
            mCircularLayout[0].setBackgroundResource(R.drawable.gm_app_reorder_bg);
            mCircularLayout[1].setBackgroundResource(R.drawable.gm_app_reorder_bg);

            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));
            mParams.rightMargin = (int) convert(36);
            mCircularLayout[0].setBackgroundResource(R.drawable.gm_app_reorder_bg);
            mCircleView.addView(mCircularLayout[0], mParams);

            LinearLayout.LayoutParams mParams1;
            mParams1 = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));

            mCircularLayout[0].c[0].setBackgroundResource(R.drawable.b_home_screen_recents);


            for (int k = 0; k < numberOfCircles; k++) {
                for (int pos = 1; pos < 9; pos++) {
                    mCircularLayout[k].c[pos].setBackground(null);
                }
            }

            int z1 = 0;
            for (int pos = 1; pos < 9; pos++, z1++)
                mCircularLayout[x].c[pos].setBackground(mAppIconsList.get(z1));


            if(sizeOfApps % 8 == 1){
                mCircularLayout[1].c[9].setBackground(null);
            }

            // This loop has no page-size bound, so with a fold the ninth icon on page 2 lands in
            // c[9].
            for (j = 1; z < sizeOfApps; j++, z++) {
                mCircularLayout[1].c[j].setBackground(mAppIconsList.get(z));
            }
            mCircleView.addView(mCircularLayout[1], mParams1);
        } else {
            mCircularLayout = new CircularWatchLayout[numberOfCircles];
            x = 0;
            y = 1;
            z = 8;



            for (int k = 0; k < numberOfCircles; k++, x++, y = 1) {
                mCircularLayout[x] = new CircularWatchLayout(getActivity(), k + 1);
                mCircularLayout[x].setBackgroundResource(R.drawable.gm_app_reorder_bg);
                LinearLayout.LayoutParams mParams;

                mParams = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));
                for (int pos = 1; pos < 9; pos++) {
                    mCircularLayout[x].c[pos].setBackground(null);
                }
                if (k == 0) {
                    mCircularLayout[x].c[0].setBackgroundResource(R.drawable.b_home_screen_recents);
                    mParams.leftMargin = (int) convert(12);
                }

                if (mAppIconsList != null) {
                    z = 8 * x;
                    for (int pos = 1; z < mAppIconsList.size() && pos < 9; pos++, z++) {
                        try {
                            mCircularLayout[x].c[pos].setBackground(mAppIconsList.get(z));
                        }catch(ArrayIndexOutOfBoundsException e) {
                            Log.d(TAG, "ArrayIndexOutOfBounds in populate()");
                            e.printStackTrace();
                        }
                    }
                    // For three or more pages, c[9] of the last page takes the final app. For
                    // example, 25 apps give 3 pages, and page 3 shows icons 16 to 23 at c[1] to
                    // c[8] and icon 24 at c[9].
                    if (sizeOfApps % 8 == 1) {
                        if (k == numberOfCircles - 1) {
                            mCircularLayout[x].c[9].setBackground(null);
                            mCircularLayout[x].c[9].setBackground(mAppIconsList.get(sizeOfApps - 1));
                        }
                    }
                }

                if (k != numberOfCircles - 1) {
                    mParams.rightMargin = (int) convert(23);
                } else {
                    mParams.rightMargin = (int) convert(12);
                }
                mCircleView.addView(mCircularLayout[x], mParams);
            }
        }
    }

    /**
     * Fills the 10-per-page layout: the first page holds the recents drawable at c[0] and apps 0
     * to 8 at c[1] to c[9], and each later page k holds 10 apps starting at index 10k-1. For
     * example, page 1 shows apps 9 to 18 and page 2 shows apps 19 to 28.
     */
    private void populateIconInGearPulse(int numberOfCircles, int sizeOfApps)
    {
        int j;
        int x = 0, y = 0, z = 9;
        if (getActivity() == null)
            return;
        Log.d(TAG, "populateIconInGearPulse number cir :" + numberOfCircles);
        // With one page, which covers at most 9 apps, c[1] to c[9] are cleared and then filled in
        // order.
        if (numberOfCircles == 1) {
            x = 0;
            y = 1;
            mCircularLayout = new CircularWatchLayout[numberOfCircles];
            mCircularLayout[x] = new CircularWatchLayout(getActivity(), x + 1);
            LinearLayout.LayoutParams mParams;
            mParams = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));
            mCircularLayout[x].setBackgroundResource(R.drawable.gm_app_reorder_bg);
            mCircleView.addView(mCircularLayout[x], mParams);
            mCircularLayout[x].c[0].setBackgroundResource(R.drawable.b_home_screen_recents);

            for (int k = 0; k < numberOfCircles; k++) {
                for (int pos = 1; pos <= 9; pos++) {
                    mCircularLayout[k].c[pos].setBackground(null);
                }
            }
            for (int i = 0; i < sizeOfApps; i++, y++) {
                mCircularLayout[x].c[y].setBackground(mAppIconsList.get(i));
            }
        } else if (numberOfCircles == 2) {

            mCircularLayout = new CircularWatchLayout[numberOfCircles];
            mCircularLayout[0] = new CircularWatchLayout(getActivity(), 1);
            mCircularLayout[1] = new CircularWatchLayout(getActivity(), 2);
            mCircularLayout[0].setBackgroundResource(R.drawable.gm_app_reorder_bg);
            mCircularLayout[1].setBackgroundResource(R.drawable.gm_app_reorder_bg);

            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));
            mParams.rightMargin = (int) convert(36);
            mCircleView.addView(mCircularLayout[0], mParams);

            LinearLayout.LayoutParams mParams1;
            mParams1 = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));

            // With two pages, all ten entries of both pages are cleared first, because page 2 also
            // uses c[0].
            for (int k = 0; k < numberOfCircles; k++) {
                for (int pos = 0; pos < 10; pos++) {
                    mCircularLayout[k].c[pos].setBackground(null);
                }
            }


            mCircularLayout[0].c[0].setBackgroundResource(R.drawable.b_home_screen_recents);
            int z1 = 0;
            for (int pos = 1; pos < 10; pos++, z1++)
                mCircularLayout[x].c[pos].setBackground(mAppIconsList.get(z1));


            for (j = 0; z < sizeOfApps && j < 10; j++, z++) {
                mCircularLayout[1].c[j].setBackground(mAppIconsList.get(z));
            }
            mCircleView.addView(mCircularLayout[1], mParams1);
        } else {
            mCircularLayout = new CircularWatchLayout[numberOfCircles];
            x = 0;
            y = 1;
            z = 9;

            for (int k = 0; k < numberOfCircles; k++, x++, y = 1) {
                mCircularLayout[x] = new CircularWatchLayout(getActivity(), k + 1);
                mCircularLayout[x].setBackgroundResource(R.drawable.gm_app_reorder_bg);
                LinearLayout.LayoutParams mParams;

                mParams = new LinearLayout.LayoutParams((int) convert(126), (int) convert(126));

                for (int pos = 0; pos < 10; pos++) {
                    mCircularLayout[x].c[pos].setBackground(null);
                }

                if (k == 0) {
                    mCircularLayout[x].c[0].setBackgroundResource(R.drawable.b_home_screen_recents);
                    mParams.leftMargin = (int) convert(12);
                }
                if (mAppIconsList != null) {
                    if (k == 0) {
                        for (int pos = 0; pos < 9 && pos < mAppIconsList.size(); pos++) {
                            mCircularLayout[0].c[pos + 1].setBackground(mAppIconsList.get(pos));
                        }
                    } else {
                        // Page x starts at 10x-1 because the first page holds only 9 apps; x=2
                        // starts at index 19.
                        z = 10 * x - 1;
                        for (int pos = 0; z < mAppIconsList.size() && pos < 10; pos++, z++) {
                            try {
                                mCircularLayout[x].c[pos].setBackground(mAppIconsList.get(z));
                            } catch (ArrayIndexOutOfBoundsException e) {
                                Log.d(TAG, "ArrayIndexOutOfBounds in populate()");
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (k != numberOfCircles - 1) {
                    mParams.rightMargin = (int) convert(23);
                } else {
                    mParams.rightMargin = (int) convert(12);
                }
                mCircleView.addView(mCircularLayout[x], mParams);
            }
        }
    }
    /**
     * Handles a reorder coming from the wearable: it reloads and refilters the host list, rebuilds
     * icons and pages, and refreshes the adapter. If the stored recents preference now differs
     * from the user's last choice on this screen, the controls are switched to the stored value.
     */
    private void myAppsHandler()
    {

        Log.i(TAG,"myAppsHandler()");
        mMyAppsSetupList = mHostManagerInterface.getMyAppsSetup(mDeviceId);
        mUnhideAppsSetupList = getUnHiddenMyAppList(mMyAppsSetupList);
        mMyAppsSetupList = getDisplayAppList(mMyAppsSetupList);
        if(mMyAppsSetupList != null)
            sizeOfApps = mMyAppsSetupList.size();

        fillCircularList();
        mCircleView.removeAllViews();
        if (numberItemsPerPage == 10 )
        {
            numberOfCircles = calculateNumOfPageinGearPulse(sizeOfApps);
            populateIconInGearPulse(numberOfCircles,sizeOfApps);
		} else
        {
            numberOfCircles = calculateNumOfPage(sizeOfApps);
            populate(numberOfCircles,sizeOfApps);
        }


        if ( (mWatchAppsLayoutAdapter != null) && (mMyAppsSetupList != null) ) {
            mWatchAppsLayoutAdapter.setMyAppsList(mMyAppsSetupList);
            mWatchAppsLayoutAdapter.notifyDataSetChanged();
        }
        if (isSupportSortbyrecents) {
            boolean isRecentsOptionSelected = getSortByRecentValue();
            if (isUserLastSelectedRecent != isRecentsOptionSelected) {
                updateRecyclerViewUI(isRecentsOptionSelected);
            }
        }
    }

    /**
     * Only logs the adapter's non-preloaded count and changes no state.
     */
    private void checkUninstallState()
    {
        Log.i(TAG,"checkUninstallState() - HMWatchAppsListAdapter.getNotPreloadCount(): " + HMWatchAppsListAdapter.getNotPreloadCount());
    }


    /**
     * Picks the filter by device support: when hiding is supported it also drops hidden apps,
     * otherwise it keeps only the widget and displayability filter.
     */
    private  ArrayList<MyAppsSetup> getDisplayAppList(ArrayList<MyAppsSetup> list) {

        if (mIsGearSupportHideApps) {
            return getUnHiddenMyAppList(list);
        } else {
            return getWidgetOnlySupportMyAppList(list);
        }
    }

    /**
     * Widget entries (getAppType true) never reach the result, and the inner search over the list
     * adds nothing. The output is each non-null, non-widget entry that is displayable, in input
     * order, and an empty input gives an empty list.
     */
    private ArrayList<MyAppsSetup> getWidgetOnlySupportMyAppList(ArrayList<MyAppsSetup> list){
        Log.i(TAG,"getWidgetOnlySupportMyAppList()");
        ArrayList<MyAppsSetup> mModifiedAppsList = new ArrayList<MyAppsSetup>();
        for(MyAppsSetup myAppsSetup:list){
            if(myAppsSetup != null){
                if(myAppsSetup.getAppType()){ // widget
                    String AppWidgetPackageName = myAppsSetup.getPackageName();
                    for(MyAppsSetup tempMyAppsSetup:list){
                        if(tempMyAppsSetup != null && !tempMyAppsSetup.getAppType()){ // not widget
                            String AppPackageName = tempMyAppsSetup.getPackageName();
                            if(AppPackageName != null && AppPackageName.equals(AppWidgetPackageName)){
                                break;
                            }
                        }
                    }
                } else {
                    if(!myAppsSetup.isNotDisplayable()){ // Apps
                        mModifiedAppsList.add(myAppsSetup);
                    }
                }
            }
        }

        return mModifiedAppsList;
    }

    /**
     * Applies the widget filter first and then also removes entries whose hide state is set; input
     * order is kept.
     */
    private ArrayList<MyAppsSetup> getUnHiddenMyAppList(ArrayList<MyAppsSetup> list){
        Log.i(TAG,"getUnHiddenMyAppList()");
        ArrayList<MyAppsSetup> mWidgetOnlySupportMyAppList = getWidgetOnlySupportMyAppList(list);
        ArrayList<MyAppsSetup> mModifiedAppsList = new ArrayList<MyAppsSetup>();

        for(MyAppsSetup myAppsSetup : mWidgetOnlySupportMyAppList){
        if(myAppsSetup != null){
            if(myAppsSetup.getHideState()){
                Log.i(TAG,myAppsSetup.getName() + " is Hidden");
            } else if(!myAppsSetup.isNotDisplayable()){
                mModifiedAppsList.add(myAppsSetup);
            }
        }
    }

        return mModifiedAppsList;
    }

    /**
     * Reports whether the page view lies fully inside the scroll view's drawing rect; when it does
     * not, it sets moveleft to show whether the page starts left of the visible area.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        mScrollview.getDrawingRect(scrollBounds);

        float left = view.getX();
        float right = (view.getWidth()+left);

        if (scrollBounds.left <= left && scrollBounds.right >= right) {
            return true;
        }

        // scroll to the left when the view starts left of the visible area
        moveleft = (scrollBounds.left > left) ? true : false;

        return false;
    }

    /**
     * Scans the unfiltered host list for an entry whose package and class both equal the store
     * name compared below; a null list counts as not installed.
     */
    public boolean isGearInstalledGalaxyAppStore(){
        ArrayList<MyAppsSetup> myAppsSetupList = mHostManagerInterface.getMyAppsSetup(mDeviceId);
        if(myAppsSetupList != null) {
            for(MyAppsSetup myAppsSetup : myAppsSetupList){
                if(myAppsSetup.getPackageName().equals("com.samsung.gearstore") && myAppsSetup.getClassName().equals("com.samsung.gearstore")){
                    Log.d(TAG, "Galaxy App store App installed in Gear");
                    return true;
                }
            }
        }
        Log.d(TAG, "Galaxy App store App not installed in Gear");
        return false;
    }

    /**
     * After 200 ms the strip scrolls to the page's left or right coordinate, so a drag toward a
     * page out of view brings it on screen.
     */
    private void autoSmoothScroll(final View view, final Boolean isleft){
        mScrollview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isleft) {
                    mScrollview.smoothScrollTo(view.getLeft(), 0);
                } else {
                    mScrollview.smoothScrollTo(view.getRight(), 0);
                }
            }
        }, 200);
    }

    /**
     * Returns how many 8-per-page previews are needed for a given count, and drag also uses it
     * with position + 1 to find a position's page. With the fold flag, 17 apps give 2 pages
     * because app 17 sits in c[9], while position count 17 of a longer list gives page 3.
     */
    public int calculateNumOfPage(int size)
    {
        int numberOfCircles;
        if(mIsGearSupportHideApps){
            Log.d(TAG,"mUnhideAppsSetupList.size :: " + mUnhideAppsSetupList.size());
            // When hiding is supported and at most one app is left unhidden, one page is used
            // whatever size is passed.
            if(mUnhideAppsSetupList.size() == 0 || mUnhideAppsSetupList.size() == 1) {
                numberOfCircles = 1;
                return numberOfCircles;
            }
        }
        if(isApplistHasGalaxyAppStore == true) {
            if (size % 8 == 0)
                numberOfCircles = size / 8;
            else if ((size % 8 == 1)) {
                // The fold applies only when size equals the full app count, because only the last
                // app can sit in c[9]; any other position with remainder 1 opens a new page.
                if (size == sizeOfApps) {
                    numberOfCircles = size / 8;
                    Log.d(TAG, "calculate num of circles :: applist has Only one extra icon for next tray add it to previous tray");
                } else
                    numberOfCircles = (size / 8) + 1;
            } else {
                numberOfCircles = (size / 8) + 1;
            }
        } else{

            // Without the fold this is the ceiling of size / 8: 8 gives 1 page and 9 gives 2
            // pages.
            if (size % 8 == 0)
                numberOfCircles = size / 8;
            else {
                numberOfCircles = (size / 8) + 1;
            }
        }

        return numberOfCircles;
    }

    /**
     * The first page holds 9 apps and each later page holds 10, so for size > 9 the result is 1 +
     * ceil((size - 9) / 10). For example, 19 gives 2 pages and 20 gives 3.
     */
    public int calculateNumOfPageinGearPulse(int size)
    {
        int numberOfCircles;
        if(mIsGearSupportHideApps){
            Log.d(TAG,"mUnhideAppsSetupList.size :: " + mUnhideAppsSetupList.size());
            if(mUnhideAppsSetupList.size() == 0 || mUnhideAppsSetupList.size() == 1) {
                numberOfCircles = 1;
                return numberOfCircles;
            }
        }
        if (size <= 9)
        {
            numberOfCircles = 1;
        } else
        {
            int tempSize = size - 9;
            if (tempSize % 10 == 0)
                numberOfCircles = (tempSize / 10) + 1;
            else {
                numberOfCircles = (tempSize / 10) + 2;
            }
        }

        return numberOfCircles;
    }

    /**
     * Applies one drag step: it swaps two icons, shows the target page number when the move
     * crosses pages, redraws every page, scrolls the target page into view, and dims everything to
     * alpha 125 except the icon at toPos. Equal positions do nothing.
     */
    public void drag(int fromPos, int toPos)
    {

        Log.d(TAG, "Reorder :: onDrag from :"+fromPos + " - to:"+ toPos);
        // swap the icons
        int j,x,z,k,i;
		int i2 = 0;
        int nextNumOfCircle, prevNumOfcircle;
        if(fromPos != toPos) {
            try {
            // mAppIconsList must stay index-aligned with the list positions passed in, so only the
            // icons are swapped here.
            Collections.swap(mAppIconsList, fromPos, toPos);

                if (numberItemsPerPage == 10) {
                    // Page numbers come from position + 1 counts; for example, with 8 per page,
                    // moving from 7 to 8 gives pages 1 and 2, so the toast shows page 2.
                    prevNumOfcircle = calculateNumOfPageinGearPulse(fromPos +1);
                    nextNumOfCircle = calculateNumOfPageinGearPulse(toPos + 1 );
                } else {
                    prevNumOfcircle = calculateNumOfPage(fromPos +1);
                    nextNumOfCircle = calculateNumOfPage(toPos + 1 );
                }

                if ( prevNumOfcircle != nextNumOfCircle ) {
                    final Toast mToast =  Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.reorder_page, nextNumOfCircle), Toast.LENGTH_SHORT);
                    mToast.show();
                    // The toast is cancelled after 500 ms so that fast drags across several pages
                    // do not queue long messages.
                    new Handler().postDelayed(new Runnable()  {
                        @Override
                        public void run() {
                            mToast.cancel();
                        }
                    }, 500);
                }
            // Redraw the icons in the circular pages
            if (numberItemsPerPage == 10) {
                int numberOfPages = calculateNumOfPageinGearPulse(sizeOfApps);
                // Redraws use the same index rule as populateIconInGearPulse: page 0 shows icons 0
                // to 8 at c[1] to c[9], and page k shows icons from 10k-1 at c[0] onwards.
                for(i=0, k=0; k<numberOfPages; k++) {
                    if (k == 0) {
                        for (i = 0; i < 9 && i < mAppIconsList.size(); i++) {
                            mCircularLayout[k].c[i + 1].setBackground(mAppIconsList.get(i));
                        }
                    } else {
                        int p = 10 * k - 1;
                        for (i = 0; p < mAppIconsList.size() && i < 10; i++, p++) {
                            try {
                                mCircularLayout[k].c[i].setBackground(mAppIconsList.get(p));
                            } catch (ArrayIndexOutOfBoundsException e) {
                                Log.d(TAG, "ArrayIndexOutOfBounds in drag");
                                e.printStackTrace();
                            }
                        }
                    }
                }
                int numberOfImageViews = sizeOfApps;
                int dragToViewNumber = toPos + 1;
                // dragToView is the zero-based page holding toPos; the check below sets moveleft
                // before it is read.
                int dragToView = calculateNumOfPageinGearPulse(dragToViewNumber) - 1;
                Log.d(TAG, "calculateNumOfPageinGearPulse a: "+ dragToView);
                if (!isViewVisible(mCircularLayout[dragToView])) {
                    if (moveleft) {
                        autoSmoothScroll(mCircularLayout[dragToView], true);
                    } else {
                        autoSmoothScroll(mCircularLayout[dragToView], false);
                    }
                }

                for (k = 0; k < numberOfPages; k++) {
                    // The recents drawable is dimmed on every pass, so it stays dimmed while the
                    // drag lasts.
                    mCircularLayout[0].c[0].getBackground().setAlpha(125);
                    if (k == 0) {
                        for (i = 1; i <= numberOfImageViews && i < 10; i++) {
                            if (dragToView == 0 ) {
                                if (i != (dragToViewNumber)) {
                                    mCircularLayout[k].c[i].getBackground().setAlpha(125);
                                }
                            }else{
                                mCircularLayout[k].c[i].getBackground().setAlpha(125);
                            }
                        }
                    } else {
                        // On page k, index i holds icon 10k-1+i, so the icon at toPos is at i =
                        // toPos - 10k + 1. For example, toPos 9 maps to c[0] of page 1, which
                        // keeps full alpha.
                        int p = k * 10, a = p ;
                        p = p-1;
                        for (i = 0; p < numberOfImageViews && i < 10; i++, p++) {
                            if (dragToView == k) {
                                if (i != (toPos - a + 1)) {
                                    mCircularLayout[k].c[i].getBackground().setAlpha(125);
                                }
                            }else{
                                mCircularLayout[k].c[i].getBackground().setAlpha(125);
                            }
                        }
                    }
                }
            } else {

                // For 8 per page, page z shows icons 8z to 8z+7 at c[1] to c[8], and the folded
                // last app is redrawn into c[9] only when the fold flag is set.
                int numberOfPages = calculateNumOfPage(sizeOfApps);

                for(z=0; z<numberOfPages; z++) {
                    i2 = 8 * z;
                    for(j=1; i2<sizeOfApps && j<9; j++, i2++) {
                        mCircularLayout[z].c[j].setBackground(mAppIconsList.get(i2));
                    }

                    if (sizeOfApps % 8 == 1) {
                        if (z == numberOfPages - 1) {
                            if(isApplistHasGalaxyAppStore) {
                            mCircularLayout[z].c[9].setBackground(null);
                            mCircularLayout[z].c[9].setBackground(mAppIconsList.get(sizeOfApps - 1));
                            }
                        }
                    }
                }
                int numberOfImageViews = sizeOfApps;
                int dragToViewNumber = toPos + 1;
                int dragToView = calculateNumOfPage(dragToViewNumber) - 1;
                if (!isViewVisible(mCircularLayout[dragToView])) {
                    if (moveleft) {
                        autoSmoothScroll(mCircularLayout[dragToView], true);
                    } else {
                        autoSmoothScroll(mCircularLayout[dragToView], false);
                    }
                }
                // x is reset to 8k at the start of each page; for example, toPos 10 falls on page
                // 1 at c[10 - 8 + 1] = c[3], which keeps full alpha.
                for (k = 0, x = 8 * k; k < numberOfPages; k++, x = 8 * k) {
                    mCircularLayout[0].c[0].getBackground().setAlpha(125);
                    int a = x;
                    for (i = 1; x < numberOfImageViews && i < 9; i++, x++) {
                        if(dragToView == 0 && k == 0) {
                            if (i != (dragToViewNumber)) {
                                mCircularLayout[k].c[i].getBackground().setAlpha(125);
                            }
                        }else {
                            if (dragToView == k) {
                                if (i != (toPos - a + 1)) {
                                    mCircularLayout[k].c[i].getBackground().setAlpha(125);
                                }
                            } else {
                                mCircularLayout[k].c[i].getBackground().setAlpha(125);
                            }
                        }
                    }
                }
                }
            } catch(ArrayIndexOutOfBoundsException e1) {
                Log.d(TAG,"ArrayIndexOutOfBounds in populate()");
                e1.printStackTrace();
            }
        }
    }

    /**
     * Sets one alpha on the recents drawable and on every filled icon entry, so it can undo the
     * 125 dimming that drag applies. In 8-per-page mode it also covers the folded c[9] on the last
     * page when the fold flag is set.
     */
    public void updateCircularViewAlpha(int alphaVal)
    {
        mCircularLayout[0].c[0].getBackground().setAlpha(alphaVal);
        if (numberItemsPerPage == 10) {
            for (int k = 0; k < numberOfCircles; k++) {
                for (int i = 0, j = 10 * k; j < sizeOfApps && i < 10; i++, j++) {
    
                    mCircularLayout[k].c[i].getBackground().setAlpha(alphaVal);
                }
            }
        } else {
            for (int k = 0, x = 8 * k; k < numberOfCircles; k++, x = 8 * k) {
    
                for (int i = 1; x < sizeOfApps && i < 9; i++, x++) {
                    mCircularLayout[k].c[i].getBackground().setAlpha(alphaVal);
                }
                if (k == numberOfCircles - 1) {
                    if (sizeOfApps % 8 == 1 && sizeOfApps > 1) {
                        if(isApplistHasGalaxyAppStore)
                            mCircularLayout[k].c[9].getBackground().setAlpha(alphaVal);
                    }
                }
            }
        }
    }

    /**
     * Fetches the host list, keeps the unhidden list and filtered display list, and creates or
     * refreshes the adapter. If the fetch returns null it leaves the adapter and sizeOfApps
     * unchanged.
     */
    public void loadMyAppsList(){
        if(mHostManagerInterface == null){
            Log.e(TAG,"loadMyAppsList() mHostManagerInterface is Null");
            return;
        }
        mMyAppsSetupList = mHostManagerInterface.getMyAppsSetup(mDeviceId);
        // A null list is replaced by an empty one here, so mUnhideAppsSetupList is never null when
        // calculateNumOfPage reads its size.
        mUnhideAppsSetupList = getUnHiddenMyAppList(mMyAppsSetupList != null ? mMyAppsSetupList : new ArrayList<MyAppsSetup>());

        if(mMyAppsSetupList == null){
            Log.e(TAG,"loadMyAppsList mMyAppsSetupList is null");
            return;
        }
        Log.d(TAG,"*** mMyAppsSetupList ***");
        for (MyAppsSetup appList : mMyAppsSetupList) {
            Log.d(TAG,"getName : " + appList.getName());
            Log.d(TAG,"getClassName : " + appList.getClassName());
            Log.d(TAG,"getImageName : " + appList.getImageName());
            Log.d(TAG,"===========================================");
        }
        mMyAppsSetupList = getDisplayAppList(mMyAppsSetupList);

        if(mMyAppsSetupList != null)
        {
            if(mWatchAppsLayoutAdapter == null) {
                mWatchAppsLayoutAdapter = new HMWatchAppLayoutAdapter (getActivity(), mMyAppsSetupList, this);
            } else {
                mWatchAppsLayoutAdapter.setMyAppsList(mMyAppsSetupList);
                mWatchAppsLayoutAdapter.notifyDataSetChanged();
            }
            sizeOfApps = mMyAppsSetupList.size();
            Log.d(TAG,"loadMyAppsList() mMyAppsSetupList.size() = " + sizeOfApps);
        } else {
            Log.d(TAG,"mMyAppsSetupList is null !!  sizeOfApps = 0");

            sizeOfApps = 0;
        }
        // The adapter is created once and then reused, so this wiring of layout manager, drag
        // helper and dividers runs only on the first attach and does not stack decorations on
        // reloads.
        if(mWatchAppsListView != null && (mWatchAppsListView.getAdapter() != mWatchAppsLayoutAdapter)){
            mWatchAppsListView.setAdapter(mWatchAppsLayoutAdapter);
            mWatchAppsListView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));
            HMRecyclerViewTouchHelperCallback hMRecyclerViewTouchHelperCallback = new HMRecyclerViewTouchHelperCallback(mWatchAppsLayoutAdapter);
            mItemTouchHelper = new ItemTouchHelper(hMRecyclerViewTouchHelperCallback);
            mItemTouchHelper.attachToRecyclerView(mWatchAppsListView);
            mlayoutManager =  (LinearLayoutManager)mWatchAppsListView.getLayoutManager();
            // This first count always uses the 8-per-page rule; the refresh runnable recomputes it
            // for the actual page size.
            numberOfCircles = calculateNumOfPage(sizeOfApps);
            DividerItemDecorator dividerItemDecorator = new DividerItemDecorator(getActivity(),
                    getResources().getDimensionPixelSize(R.dimen.apps_reorder_header_height),
                    getActivity().getApplicationContext().getResources().getDrawable(R.drawable.app_reorder_divider),
                    getSectionCallback(),sizeOfApps);
            mWatchAppsListView.addItemDecoration(dividerItemDecorator);
        }
    }

    /**
     * Builds the order to save: a fixed task manager entry first, then, for each displayed app in
     * list order, the first host order entry whose package and class both match. Apps with no
     * match are left out, and a null host order or app list returns before anything is stored or
     * sent.
     */
    public void updateAppsorderlist(boolean isUpdate) {
        Log.d(TAG, "updateAppsorderlist()");
        ArrayList<AppsOrderSetup> saveAppOrderList = new ArrayList();
        ArrayList<AppsOrderSetup> mAppsOrderSetupList = mHostManagerInterface.getAppsOrderSetup(mDeviceId);
        if(mAppsOrderSetupList == null){
            Log.d(TAG, "updateAppsorderlist mAppsOrderSetupList is null!");
            return;
        }
        saveAppOrderList.add(new AppsOrderSetup("com.samsung.w-taskmanager", "com.samsung.w-taskmanager"));
        if(mMyAppsSetupList == null){
            Log.d(TAG, "updateAppsorderlist mMyAppsSetupList is null!");
            return;
        }
        int size = mMyAppsSetupList.size();
        for(int i =0; i<size; i++) {
                String mPackageName = mMyAppsSetupList.get(i).getPackageName();
                String mClassname = mMyAppsSetupList.get(i).getClassName();

            for(AppsOrderSetup mySetup : mAppsOrderSetupList) {
                    String packageName = mySetup.getPackageName();
                    String className = mySetup.getClassName();
                    Log.d(TAG, "updateAppsorderlist orderMyAppsSetupData() packageName : " + packageName + ", className : " + className);

                    if (mPackageName.equals(packageName) && mClassname.equals(className)) {
                        saveAppOrderList.add(mySetup);
                        break;
                    }
            }

        }
        // Storing is optional, but the device is still notified when recents sorting is
        // unsupported.
        if (isUpdate) {
            mHostManagerInterface.setAppsOrderSetup(mDeviceId, saveAppOrderList);
            mOrderedListToSAlog = saveAppOrderList.toString();
        }
        if(!isSupportSortbyrecents){
            sendXMLToGear();
        }
    }

    private void sendXMLToGear() {
        Log.d(TAG, "start sendXMLToGear()");
        // Sends message 5042 with an empty payload to the current device; the device ID is looked
        // up again from the activity.
        mHostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getActivity()),5042,"");
    }

    /**
     * Receives host messages and holds the fragment through a WeakReference, so the registration
     * does not keep a destroyed fragment reachable; messages arriving after it is collected are
     * dropped.
     */
    private final static class MyHandler extends Handler {
        private final WeakReference<HMWatchAppsLayout> mActivity;
        public MyHandler(HMWatchAppsLayout activity) {
            mActivity = new WeakReference<HMWatchAppsLayout>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            final HMWatchAppsLayout activity = mActivity.get();
            if (activity == null)
                return;
            if (msg.what == 4007) {
                Log.i(TAG,"mMyAppsChangeHandler() JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE");
                // The reorder-from-wearable message is applied only while the fragment is added,
                // because myAppsHandler touches views.
                if(activity.isAdded()) {
                    activity.myAppsHandler();
                }
            } else if(msg.what == 5041){
                Log.i(TAG,"mMyAppsChangeHandler() GlobalConst.JSON_MESSAGE_SET_MYAPSS_DATA_FROM_APPSIDE");
                activity.loadMyAppsList();
            } else if(msg.what == 4028) {
                Log.i(TAG,"mMyAppsChangeHandler() GlobalConst.JSON_MESSAGE_LOCALE_CHANGED_FROM_WEARABLE");
                activity.loadMyAppsList();
            } else if(msg.what == 4048) {
                Log.i(TAG, "mMyAppsChangeHandler() GlobalConst.JSON_MESSAGE_MGR_SETTING_APPS_ORDER_TYPE_REQ");
                activity.getActivity().finish();
            }
        }

    }

    /**
     * Places page headers in the list. With 8 per page, sections start at positions 9, 17 and 25,
     * titled pages 2, 3 and 4; with 10 per page they start at 10 and 20. Position 0 never starts a
     * section.
     */
    private DividerItemDecorator.SectionCallback getSectionCallback() {
        return  new DividerItemDecorator.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                    if(position == 0) {
                        return false;
                    } else if (numberItemsPerPage == 10) {
                        int pageValue = position / 10;
                        pageValue = pageValue + 1; //page number without relation to list
                        if(position != 0 && position % 10 == 0 && pageValue <= numberOfCircles){
                            return true;
                        }
                    } else {
                        int pageValue = (position - 1) / 8;
                        pageValue = pageValue + 1; //page number without relation to list
                        // pageValue must not exceed numberOfCircles, so the folded last app does
                        // not get a header: with 17 apps and the fold, position 17 would be page 3
                        // of 2 and returns false.
                        if((position - 1) != 0 && (position - 1) % 8 == 0 && pageValue <= numberOfCircles){
                            return true;
                        }
                    }
                return false;
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                int pagevalue;
                if(numberItemsPerPage == 10 ) {
                    pagevalue = position / 10;
                } else
                {
                    pagevalue = (position - 1) / 8;
                }
                pagevalue = pagevalue + 1; //page number without relation to list
                CharSequence sectionHeader =
                        getResources().getString(R.string.reorder_page,pagevalue);
                return sectionHeader;
            }
        };
    }

}
