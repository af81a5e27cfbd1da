/*
 * Lets the user reorder widgets for the connected device and save that order through
 * HostManagerInterface. onCreateView builds the list view and buttons, and sets the
 * "isWidgetListChanged" preference so that onResume runs loadMyAppsList. onResume registers
 * MyHandler with the host interface, and onPause unregisters it. loadMyAppsList merges the host's
 * current order with every setup entry that still has room into mWidgetOrderList, then binds it to
 * HMWidgetsLayoutAdapter with drag support. Save, the dialog's save button, and back after a
 * reorder all lead to saveWidgets, which pushes mWidgetOrderList to the host and closes the
 * activity.
 */
package com.samsung.android.gearoplugin.activity.widgets;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.watchapps.RecyclerView.HMStartDragListenerInterface;
import com.samsung.android.gearoplugin.activity.watchapps.utils.LinearLayoutManagerWithSmoothScroller;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.SimpleItemTouchHelperCallback;
import com.samsung.android.hostmanager.aidl.Accessibility;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Fragment screen that also acts as the adapter's drag starter (onStartDrag) and as the activity's
 * back handler (onBackPressed).
 */
public class HMWidgetsLayout extends BaseFragment implements HMStartDragListenerInterface, IBackPressListener {
    private static String TAG = "HMWidgetsLayout";
    public static final String WIDGETS_PREF_FOTA = "widgets_pref_fota";
    /**
     * Created once per fragment and registered with the host interface under several listener
     * slots, so every host notification for this screen arrives in the same handleMessage.
     */
    private final MyHandler mMyAppsChangeHandler = new MyHandler(this);
    private HostManagerInterface mHostManagerInterface = null;
    private HMWidgetsLayoutAdapter mWidgetsAppsLayoutAdapter = null;
    private RecyclerView mWidgetsListView = null;
    private String mDeviceId = null;
    private ArrayList<Drawable> widgetIconsList = null;
    /**
     * Rebuilt by loadMyAppsList to hold the host's saved order followed by appended candidate
     * entries; this is the list the adapter shows and saveWidgets sends back.
     */
    private ArrayList<WidgetOrderList> mWidgetOrderList;
    /**
     * Setup catalog from the host, de-duplicated by class name and sorted by loadMyAppsList; its
     * current counts decide which candidates are offered.
     */
    private ArrayList<MyWidgetsSetup> mWidgetSetupList;
    /**
     * Only assigned once loadMyAppsList attaches the adapter; the scroll listener reads it, so
     * scrolling can only happen after that attach.
     */
    private LinearLayoutManager mlayoutManager;
    private boolean isVoiceAssistantOn;
    private ImageButton mScrollToTopButton;
    /**
     * Created alongside the adapter in loadMyAppsList; onStartDrag depends on it being set by
     * then.
     */
    private ItemTouchHelper mItemTouchHelper;
    private LargeSizeTextView mCancelButton;
    private LargeSizeTextView mDoneButton;

    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        getActivity().setTitle(R.string.app_name_widgets);
        View view = inflater.inflate(R.layout.activity_widgets_layout, container, false);
        mWidgetsListView = view.findViewById(R.id.watchapp_listview);
        mScrollToTopButton = view.findViewById(R.id.widget_scroll_to_top);
        // The scroll-to-top button jumps back to the first row; its visibility is driven by the
        // scroll listener below.
        mScrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWidgetsListView.smoothScrollToPosition(0);
            }
        });
        mWidgetsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any first visible row past index 0 means the user has scrolled down, so the
                // button is offered; back at the top it is hidden.
                if (mlayoutManager.findFirstVisibleItemPosition() > 0) {
                    mScrollToTopButton.setVisibility(View.VISIBLE);
                } else {
                    mScrollToTopButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops, the button is hidden after 7000 ms (7 seconds) even if the
                // list is still scrolled down; the next scroll shows it again through onScrolled.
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
        // The bottom bar supplies the cancel and save buttons fetched next, so it must be set up
        // before getCancelButton and getSaveButton are called.
        setBottomButton(0);
        mCancelButton = getCancelButton();
        mDoneButton = getSaveButton();
        mDoneButton.setOnClickListener(clickedView -> {
            Log.i(TAG, "save button clicked");
            saveWidgets();
        });
        // Cancel closes the activity directly, without the unsaved-changes prompt that
        // onBackPressed shows.
        mCancelButton.setOnClickListener(clickedView -> {
            SALogUtil.insertSALog("665", 6625L, "Cancel");
            getActivity().finish();
        });
        // Marking the list as changed here makes the first onResume after view creation call
        // loadMyAppsList.
        HostManagerUtils.updateWidgetPreference(getActivity(), "isWidgetListChanged", true);
        return view;
    }

    @Override
    public void setUpButtonListener() {
        // Navigate-up goes through onBackPressed so it gets the same unsaved-changes prompt as the
        // back key.
        setNavigationListener(view -> {
            Log.i(TAG, "onNavigateUp");
            onBackPressed();
        });
    }

    @Override
    public boolean onBackPressed() {
        if (mWidgetsAppsLayoutAdapter != null && mWidgetsAppsLayoutAdapter.isOrderChanged()) {
            Log.i(TAG, "onBackPressed, isOrderChanged = " + mWidgetsAppsLayoutAdapter.isOrderChanged());
            showConfirmDialog();
            return false;
        } else {
            getActivity().finish();
            return true;
        }
    }

    /**
     * With no order list loaded there is nothing to send, so the activity closes without
     * contacting the host.
     */
    private void saveWidgets() {
        Log.i(TAG, "saveWidgets");
        if (mWidgetOrderList == null) {
            Log.e(TAG, "saveWidgets mWidgetOrderList is null");
            getActivity().finish();
            return;
        }
        SALogUtil.insertSALog("665", 6626L, "Done", mWidgetOrderList.toString());
        for (WidgetOrderList item : mWidgetOrderList) {
            Log.i(TAG, "item: " + item.getWidgetID() + " ISLOADED: " + item.getIsLoaded());
        }
        // Clearing the adapter's changed flag first means a later back press no longer sees
        // unsaved changes.
        if (mWidgetsAppsLayoutAdapter != null) {
            mWidgetsAppsLayoutAdapter.setOrderChanged(false);
        }
        // Sends the order to the host before finishing, because mHostManagerInterface and
        // mDeviceId are still in place at this point.
        updateAppsorderlist();
        getActivity().finish();
    }

    /**
     * Three-way prompt: save runs saveWidgets, discard closes without saving, and cancel only
     * dismisses the dialog so editing can go on.
     */
    private void showConfirmDialog() {
        CommonDialog mDialogManager = new CommonDialog(getContext(), 0, 0, 6);
        mDialogManager.createDialog();
        mDialogManager.setMessage(getString(R.string.popup_save_body));
        mDialogManager.setTextToCancelBtn(getString(R.string.cancel_dialog_button));
        mDialogManager.setTextToMidBtn(getString(R.string.discard));
        mDialogManager.setTextToOkBtn(getString(R.string.save));
        mDialogManager.setFocusToButtons();
        mDialogManager.setCanceledOnTouchOutside(true);
        mDialogManager.setOkBtnListener(view -> saveWidgets());
        mDialogManager.setMidBtnListener(view -> getActivity().finish());
        mDialogManager.setCancelBtnListener(view -> mDialogManager.dismiss());
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        setHasOptionsMenu(false);
        initActionBar(getString(R.string.app_name_widgets));
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        if (!ConnectionManager.getInstance().getConnectionStatus()) {
            Log.i(TAG, "onResume()->finish()");
            getActivity().finish();
        }
        mHostManagerInterface = HostManagerInterface.getInstance();
        // The same handler goes into each listener slot, so reorder, icon, locale, setup and
        // setting messages all reach MyHandler.
        mHostManagerInterface.setMyAppsSetupListener(mMyAppsChangeHandler);
        mHostManagerInterface.setGetWidgetIconListener(mMyAppsChangeHandler);
        mHostManagerInterface.setLocaleChagnedSetupListener(mMyAppsChangeHandler);
        mHostManagerInterface.setMyAppsXMLSetupListener(mMyAppsChangeHandler);
        mHostManagerInterface.setSettingHandler(mMyAppsChangeHandler);
        boolean isWidgetListChanged =
                HostManagerUtils.getWidgetPreference(getActivity(), "isWidgetListChanged");
        Log.i(TAG, "isWidgetListChanged from gear :: " + isWidgetListChanged);
        // The list is reloaded only while the preference flag is true; onCreateView sets it, so a
        // plain resume with the flag false keeps the current list.
        if (isWidgetListChanged) {
            loadMyAppsList();
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        mHostManagerInterface.setMyAppsSetupListener(null);
        mHostManagerInterface.setLocaleChagnedSetupListener(null);
        mHostManagerInterface.setGetWidgetIconListener(null);
        mHostManagerInterface.setMyAppsXMLSetupListener(null);
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        ConnectionManager.getInstance().removeCMHandler(mMyAppsChangeHandler);
        if (mWidgetsAppsLayoutAdapter != null) {
            mWidgetsAppsLayoutAdapter.destroyAdapter();
            mWidgetsAppsLayoutAdapter = null;
        }
        if (mWidgetsListView != null) {
            mWidgetsListView.setAdapter(null);
            mWidgetsListView.setOnKeyListener(null);
            mWidgetsListView = null;
        }
        if (mWidgetOrderList != null) {
            mWidgetOrderList.clear();
            mWidgetOrderList = null;
        }
        if (mWidgetSetupList != null) {
            mWidgetSetupList.clear();
            mWidgetSetupList = null;
        }
        super.onDestroy();
        System.gc();
    }

    /**
     * Holds the fragment through a WeakReference and dispatches on msg.what; every code except
     * 9102 leads to a full reload or a finish.
     */
    private class MyHandler extends Handler {
        private final WeakReference<HMWidgetsLayout> mActivity;

        public MyHandler(HMWidgetsLayout activity) {
            mActivity = new WeakReference<HMWidgetsLayout>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HMWidgetsLayout activityReference = mActivity.get();
            if (msg.what == 4007) {
                Log.i(TAG, "mMyAppsChangeHandler() JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE");
                // When editing is restricted (getRestrictWidgetValue gives 8), a reorder from the
                // watch closes the screen instead of reloading it.
                if (getRestrictWidgetValue() == 8) {
                    Log.i(TAG, "mMyAppsChangeHandler() JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE WITH RESTRICT WIDGET ENABLE");
                    getActivity().finish();
                } else {
                    loadMyAppsList();
                }
            } else if (msg.what == 5041) {
                Log.i(TAG, "mMyAppsChangeHandler() GlobalConst.JSON_MESSAGE_SET_MYAPSS_DATA_FROM_APPSIDE");
                loadMyAppsList();
            } else if (msg.what == 4028) {
                Log.i(TAG, "mMyAppsChangeHandler() GlobalConst.JSON_MESSAGE_LOCALE_CHANGED_FROM_WEARABLE");
                loadMyAppsList();
            } else if (msg.what == 9102) {
                Log.i(TAG, "JSON_MESSAGE_GET_WIDGET_ICON");
                activityReference.myAppsHandler();
            } else if (msg.what == 9900) {
                Log.i(TAG, "mMyAppsChangeHandler() GlobalConst.JSON_MESSAGE_CHANGED_SETTING_VALUE_FROM_WEARABLE");
                loadMyAppsList();
            }
        }
    }

    /**
     * Replaces mWidgetOrderList with the host's order and pushes it to the adapter, without the
     * dedup, filtering and candidate-append steps of loadMyAppsList.
     */
    private void myAppsHandler() {
        Log.i(TAG, "myAppsHandler()");
        mWidgetOrderList = mHostManagerInterface.getMyWidgetOrder(mDeviceId);
        if (mWidgetsAppsLayoutAdapter != null && mWidgetOrderList != null) {
            mWidgetsAppsLayoutAdapter.setMyAppsList(mWidgetOrderList);
            mWidgetsAppsLayoutAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For each setup item, adds one to its current count for every order entry whose widget ID
     * equals its class name. Pairs where either value is null are skipped.
     */
    private void updateCurrentCount(ArrayList<MyWidgetsSetup> WidgetList, ArrayList<WidgetOrderList> WidgetsOrderList) {
        Log.i(TAG, "updateCurrentCount()");
        if (WidgetList != null) {
            // ArrayList.clone is shallow, so dest.get(count) is the same object as setupItem. Each
            // match therefore raises the count read on the next match: an item starting at 0 that
            // appears twice ends at 2.
            ArrayList<MyWidgetsSetup> dest = (ArrayList<MyWidgetsSetup>) WidgetList.clone();
            int count = 0;
            for (MyWidgetsSetup setupItem : WidgetList) {
                for (WidgetOrderList orderItem : WidgetsOrderList) {
                    Log.i(TAG, "setupItem getmClassName " + setupItem.getmClassName() + " orderItem getWidgetID() " + orderItem.getWidgetID());
                    if (setupItem.getmClassName() != null && orderItem.getWidgetID() != null) {
                        if (setupItem.getmClassName().equals(orderItem.getWidgetID())) {
                            int getCurrentCount = setupItem.getmCurrentCount();
                            dest.get(count).setmCurrentCount(getCurrentCount + 1);
                        }
                    }
                }
                count++;
            }
            ArrayList<MyWidgetsSetup> dest2 = (ArrayList<MyWidgetsSetup>) dest.clone();
        } else {
            Log.i(TAG, "Setup Widget List is NULL");
        }
    }

    public void loadMyAppsList() {
        Log.i(TAG, "loadMyAppsList()");
        // Needs both the host interface (set in onResume) and an attached activity; otherwise
        // nothing is loaded and the adapter keeps its previous state.
        if (mHostManagerInterface == null || getActivity() == null) {
            Log.e(TAG, "loadMyAppsList() mHostManagerInterface is Null");
            return;
        }
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        mWidgetSetupList = mHostManagerInterface.getMyWidgetsSetup(mDeviceId);
        mWidgetOrderList = mHostManagerInterface.getMyWidgetOrder(mDeviceId);
        // Both lists are required for the merge below; if either is missing the method returns
        // before the adapter is created or updated.
        if (mWidgetOrderList == null || mWidgetSetupList == null) {
            Log.e(TAG, "loadMyAppsList mWidgetOrderList OR mWidgetSetupList is null");
            return;
        }
        Log.i(TAG, "mWidgetOrderList size = " + mWidgetOrderList.size() + " mWidgetSetupList size = " + mWidgetSetupList.size());
        // Keeps the first entry for each class name and removes later copies. Entries that are
        // null or have a null class name are never removed.
        for (int i = 0; i < mWidgetSetupList.size(); i++) {
            boolean isDuplicate = false;
            if (mWidgetSetupList.get(i) != null && mWidgetSetupList.get(i).getmClassName() != null) {
                Log.i(TAG, i + ".WidgetSetupList getName : " + mWidgetSetupList.get(i).getmClassName());
                for (int j = 0; j < i; j++) {
                    if (mWidgetSetupList.get(i).getmClassName().equals(mWidgetSetupList.get(j).getmClassName())) {
                        mWidgetSetupList.remove(i);
                        isDuplicate = true;
                        break;
                    }
                }
            }
            // after a removal the next item has shifted into index i, so check it again
            if (isDuplicate) {
                i--;
            }
        }
        String mDeviceModelNumber = HostManagerUtils.getGearModelName(mDeviceId);
        Log.i(TAG, "mDeviceModelNumber : " + mDeviceModelNumber);
        Accessibility mAccessibility = HostManagerInterface.getInstance().getAccessibility();
        boolean isVoiceAssistantOn = false;
        // The voice-assistant flag stays false for one fixed model number, and also when
        // accessibility data or its voice-assistant value is missing. Otherwise it parses the
        // string, so only "true" in any case counts as on.
        if (!mDeviceModelNumber.equalsIgnoreCase("SM-R500") && mAccessibility != null && mAccessibility.getVoiceAssistant() != null) {
            isVoiceAssistantOn = Boolean.parseBoolean(mAccessibility.getVoiceAssistant());
        }
        Log.i(TAG, "loadMyAppsList() is voice assistant On: " + isVoiceAssistantOn);
        // Filtering must come before updateCurrentCount so that removed widgets neither count
        // toward nor appear as candidates.
        removeVoiceAssistant(isVoiceAssistantOn);
        // Counts must be filled in before the max-count check below, which decides which setup
        // items are offered as candidates.
        updateCurrentCount(mWidgetSetupList, mWidgetOrderList);
        // Sorts by app name ignoring case, with ties broken by widget name when both sides have
        // one. When only one side has a widget name and the app names tie, that side's widget name
        // is compared with the other side's app name. Every branch calls getmAppName, so each item
        // needs a non-null app name.
        Collections.sort(mWidgetSetupList, new Comparator<MyWidgetsSetup>() {
            @Override
            public int compare(MyWidgetsSetup lhs, MyWidgetsSetup rhs) {
                if (lhs.getmWidgetName() != null && rhs.getmWidgetName() != null && !lhs.getmWidgetName().equals("") && !rhs.getmWidgetName().equals("")) {
                    if (lhs.getmAppName().compareToIgnoreCase(rhs.getmAppName()) == 0) {
                        return lhs.getmWidgetName().compareToIgnoreCase(rhs.getmWidgetName());
                    } else {
                        return lhs.getmAppName().compareToIgnoreCase(rhs.getmAppName());
                    }
                } else if ((lhs.getmWidgetName() == null || lhs.getmWidgetName().equals("")) &&
                        (rhs.getmWidgetName() == null || rhs.getmWidgetName().equals(""))) {
                    return lhs.getmAppName().compareToIgnoreCase(rhs.getmAppName());
                } else if (lhs.getmWidgetName() != null && !lhs.getmWidgetName().equals("")) {
                    if (lhs.getmAppName().compareToIgnoreCase(rhs.getmAppName()) == 0) {
                        return lhs.getmWidgetName().compareToIgnoreCase(rhs.getmAppName());
                    } else {
                        return lhs.getmAppName().compareToIgnoreCase(rhs.getmAppName());
                    }
                } else {
                    if (lhs.getmAppName().compareToIgnoreCase(rhs.getmAppName()) == 0) {
                        return lhs.getmAppName().compareToIgnoreCase(rhs.getmWidgetName());
                    } else {
                        return lhs.getmAppName().compareToIgnoreCase(rhs.getmAppName());
                    }
                }
            }
        });
        for (WidgetOrderList orderList : mWidgetOrderList) {
            Log.i(TAG, "getName : " + orderList.getWidgetID());
        }
        for (MyWidgetsSetup setup : mWidgetSetupList) {
            Log.i(TAG, "getName : " + setup.getmClassName() + " current count: " + setup.getmCurrentCount());
        }
        // Builds the merged list: first every saved entry, marked loaded with 1, then candidate
        // entries for setup items that can still be placed.
        final ArrayList<WidgetOrderList> tempWidgetsList = new ArrayList<WidgetOrderList>();
        for (WidgetOrderList item : mWidgetOrderList) {
            item.setIsLoaded(1);
            boolean isInsertSuccess = tempWidgetsList.add(item);
            Log.i(TAG, "insert into the tempWidgetsList1: " + isInsertSuccess);
        }
        // New UIDs continue after the saved entries: with 3 saved entries the first candidate gets
        // 4, because of the pre-increment.
        int uidValue = tempWidgetsList.size();
        for (MyWidgetsSetup item : mWidgetSetupList) {
            // A max count of 0 means no limit. Otherwise the item is offered only while placed
            // copies are fewer than the max, so with max 1 and count 1 it is not offered.
            if (item.getmMaxCount() == 0 || item.getmMaxCount() > item.getmCurrentCount()) {
                WidgetOrderList widgetElement =
                        new WidgetOrderList(item.getmPackageName(), item.getmClassName(), "temp", ++uidValue, 2);
                boolean isInsertSuccess = tempWidgetsList.add(widgetElement);
                Log.i(TAG, "insert into the tempWidgetsList2: " + isInsertSuccess);
            }
        }
        // The existing list object is emptied and refilled rather than replaced, so
        // mWidgetOrderList keeps its identity across reloads.
        mWidgetOrderList.clear();
        for (int wl = 0; wl < tempWidgetsList.size(); wl++) {
            mWidgetOrderList.add(tempWidgetsList.get(wl));
        }
        for (int i = 0; i < mWidgetOrderList.size(); i++) {
            Log.i(TAG, "Order of items :" + mWidgetOrderList.get(i).getPackageName() + " = " + mWidgetOrderList.get(i).getUID());
        }
        if (mWidgetOrderList != null) {
            // The adapter is created on the first load and afterwards only receives the new list
            // and a refresh, so its own state, such as the order-changed flag, carries over.
            if (mWidgetsAppsLayoutAdapter == null) {
                mWidgetsAppsLayoutAdapter =
                        new HMWidgetsLayoutAdapter(this.getActivity(), mWidgetOrderList, this, mWidgetSetupList, mWidgetsListView);
            } else {
                mWidgetsAppsLayoutAdapter.setMyAppsList(mWidgetOrderList);
                mWidgetsAppsLayoutAdapter.notifyDataSetChanged();
            }
            Log.i(TAG, "loadMyAppsList() mAppTestlist.size() = " + mWidgetOrderList.size());
        } else {
            Log.i(TAG, "mAppTestlist is null !!  sizeOfApps = 0");
        }
        if (mWidgetsListView != null) {
            // The adapter, layout manager and touch helper are bound only when the view does not
            // already hold this adapter, so repeated reloads do not attach a second
            // ItemTouchHelper.
            if (mWidgetsListView.getAdapter() != mWidgetsAppsLayoutAdapter) {
                mWidgetsListView.setAdapter(mWidgetsAppsLayoutAdapter);
                mWidgetsListView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));
                mlayoutManager = (LinearLayoutManager) mWidgetsListView.getLayoutManager();
                // Wires drag-and-drop to the adapter; onStartDrag and mlayoutManager both depend
                // on this block having run once.
                SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mWidgetsAppsLayoutAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(mWidgetsListView);
            }
        }
    }

    /**
     * Removes conflicting widgets from both lists by fixed ID. When the flag is off it removes the
     * voice-assistant widget, and when it is on it removes a second fixed widget. Each loop stops
     * at its first match, so only one copy per list is removed.
     */
    public void removeVoiceAssistant(boolean misVoiceAssistantOn) {
        Log.i(TAG, "removeVoiceAssistant() misVoiceAssistantOn " + misVoiceAssistantOn);
        if (!misVoiceAssistantOn) {
            // Both lists must be non-null here; loadMyAppsList only calls this after checking
            // them.
            for (int i = 0; i < mWidgetSetupList.size(); i++) {
                if ("com.samsung.clocksetting.widget.voice-assistant".equals(mWidgetSetupList.get(i).getmClassName())) {
                    Log.i(TAG, "mWidgetSetupList() remove voice-assistant ");
                    mWidgetSetupList.remove(i);
                    break;
                }
            }
            for (int i = 0; i < mWidgetOrderList.size(); i++) {
                if ("com.samsung.clocksetting.widget.voice-assistant".equals(mWidgetOrderList.get(i).getWidgetID())) {
                    Log.i(TAG, "mWidgetOrderList() remove voice-assistant ");
                    mWidgetOrderList.remove(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < mWidgetSetupList.size(); i++) {
                if ("com.spotify.w-spotify.widget".equals(mWidgetSetupList.get(i).getmClassName())) {
                    Log.i(TAG, "Voice Assistant is on. Remove spotify");
                    mWidgetSetupList.remove(i);
                    break;
                }
            }
            for (int i = 0; i < mWidgetOrderList.size(); i++) {
                if ("com.spotify.w-spotify.widget".equals(mWidgetOrderList.get(i).getWidgetID())) {
                    Log.i(TAG, "Voice Assistant is on. Remove spotify");
                    mWidgetOrderList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Stores the current order for mDeviceId on the host, then notifies the device, in that order,
     * so the device is told only after the host holds the new order.
     */
    public void updateAppsorderlist() {
        Log.i(TAG, "updateAppsorderlist()");
        mHostManagerInterface.setWidgetsOrderSetup(mDeviceId, mWidgetOrderList);
        sendXMLToGear();
    }

    private void sendXMLToGear() {
        Log.i(TAG, "start sendXMLToGear()");
        // The device ID is read fresh from the activity rather than from mDeviceId, and the
        // message code 7054 is sent with an empty payload.
        mHostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getActivity()), 7054, "");
    }

    /**
     * Returns 8 only when the stored "widgetEditEnabled" value is exactly "0". It returns 0 when
     * the value is null, any other string, or when there is no host interface, since the default
     * "1" is then kept.
     */
    private int getRestrictWidgetValue() {
        String widgetEditenabledValue = "1";
        if (mHostManagerInterface != null) {
            widgetEditenabledValue = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_hm_shared_preference",
                    "widgetEditEnabled");
        }
        Log.i(TAG, "getRestrictWidgetValue widgetEditEnabled  = " + widgetEditenabledValue);
        if (null != widgetEditenabledValue) {
            if (widgetEditenabledValue.equals("0")) {
                return 8;
            }
        }
        return 0;
    }
}
