/*
 * Shows the apps installed on the connected wearable, along with the page's auto-update and
 * update-notification settings. onCreateView obtains HostManagerInterface, which onStart needs
 * before it calls loadMyAppsList. loadMyAppsList fetches the MyAppsSetup list, drops
 * non-displayable entries and filters by hide state or settings file, then builds
 * HMWatchAppsListAdapter from the visible list, the hidden list, the fonts and the IME lists.
 * onResume registers one MyHandler in several listener slots, and onPause clears most of them; the
 * handler rebuilds or refreshes the list, or shows uninstall toasts, depending on the message
 * code. The auto-update popup stores an index under "ConnectionOption" and sends it with code
 * 5045, and the notification switch stores "AutoUpdateNotificationSetting" and sends code 5046.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.HMSmartManagerRAM;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AppsSetting;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lifecycle order matters here: onCreateView sets mHostManagerInterface and the
 * launch-from-settings flag, onStart reads feature flags and loads the list, and onResume wires
 * the settings rows and registers the handler.
 */
public class HMWatchApps extends AppsFragment {
    /**
     * Shared by every log call in this class and its inner classes, except
     * AutoUpafteOptionsOnItemClickListener, which declares its own TAG.
     */
    private static String TAG = HMWatchApps.class.getSimpleName();

    /**
     * Uses the default-locale Collator, so font names sort by the locale's rules rather than by
     * raw character codes; the locale-change branch of MyHandler uses it to order the downloaded
     * fonts.
     */
    public final Comparator<FontsSetup> sortFontsSetupListIntoAlphabetComparator = new Comparator<FontsSetup>() {
        private final Collator collator = Collator.getInstance();

        public int compare(FontsSetup object1, FontsSetup object2) {
            return collator.compare(object1.getName(), object2.getName());
        }
    };
    /**
     * Instance of HostManagerInterface.
     */
    public HostManagerInterface mHostManagerInterface = null;

    /**
     * Created in loadMyAppsList and again in the locale-change branch of MyHandler; onDestroy
     * calls destroyAdapter on it and drops it.
     */
    private HMWatchAppsListAdapter mWatchAppsListAdapter = null;

    /**
     * Looked up from the activity's view tree rather than from rootView, so it stays null if the
     * activity holds no watchapp_listview; onStart and onResume check for that before using it.
     */
    private ListView mWatchAppsListView = null;
    /**
     * MyApps setup list to maintain myApps details.
     */
    private ArrayList<MyAppsSetup> mMyAppsSetupList = null;
    /**
     * Array List to maintain Fonts Setup details.
     */
    private ArrayList<FontsSetup> mFontsDownloadedSetupList = null;
    /**
     * Array List to maintain IME setup details.
     */
    private ArrayList<IMESetup> mIMEDownloadedSetupList = null;

    /**
     * MyApps array list for uninstall operation.
     */
    private ArrayList<MyAppsSetup> mMyAppsUninstallList = null;

    /**
     * Both settings rows are looked up in onResume; a click on this row builds and shows the
     * option popup.
     */
    private SettingDoubleTextItem mAutoUpdateSetting = null;
    /**
     * updateAutoUpdateDescription disables this switch while the auto-update index is 2.
     */
    private SettingDoubleTextWithSwitchItem mAutoUpdateNotificationSetting = null;
    /**
     * Rebuilt by createAutoUpdateOptinsPopUp on every click of the auto-update row, and dismissed
     * by the item click listener.
     */
    private PopupWindow mAutoUpdateOptionsPopUpWindow;

    /**
     * Scroll state of the list: onPause saves it and onResume restores it, so returning to the
     * page keeps the user's position.
     */
    private Parcelable mState = null;

    /**
     * This is the default index of the auto update options that have been set before.
     */
    private int mAutoUpdateDefaultIndex;

    /**
     * The options list of the auto update.
     */
    private String[] mAutoUpdateOptins;

    /**
     * Id of the currently connected device.
     */
    private String mDeviceId = null;
    /**
     * Taken from HostManagerUtils.getBTName for the current device ID and only logged.
     */
    private String mDeviceName = null;
    /**
     * Instance of the AppsSetting.
     */
    private AppsSetting mAppsSetting;
    /**
     * One handler instance is registered for the apps-page, setup, locale, XML and uninstall
     * callbacks, and handleMessage tells them apart by msg.what.
     */
    private final MyHandler mMyAppsChangeHandler = new MyHandler(this);
    /**
     * True when the fragment was opened with a non-empty extra; the list then
     * only shows apps that have their own settings file.
     */
    private boolean mIsLaunchFromSettingActivity = false;

    /**
     * When true, onPause removes the apps setup listener.
     */
    private boolean mMyAppsSetupListener_flag = true;

    /**
     * Passed with the list view to HMSmartManagerRAM.setKeyListener whenever an adapter is built.
     */
    private View rootView = null;
    /**
     * Set in onStart from the "support.hide.apps" feature before loadMyAppsList runs; it decides
     * which filter getDisplayAppList applies, and getHiddenMyAppList returns an empty list while
     * it is false.
     */
    private boolean mIsGearSupportHideApps = false;
    /**
     * Found in onStart; the list's scroll listener shows it once the first visible row is past 0.
     */
    private ImageButton mScrollToTopButton;
    /**
     * Skips the "More option" logging on the first menu preparation.
     */
    private boolean mFirstTime = true;

    /**
     * Runs before onStart, which relies on mHostManagerInterface being set here.
     */
    @Override
    public View onCreateView(LayoutInflater mLayoutInflater, ViewGroup mContainer, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");

        // Without this call the fragment never receives onCreateOptionsMenu and the uninstall menu
        // does not appear.
        setHasOptionsMenu(true);
        // A null or empty extra leaves the flag false; any non-empty value switches the list to
        // apps that have their own settings file.
        String strExtra = getExtra();
        if (strExtra != null) {
            if (strExtra.length() > 0) {
                mIsLaunchFromSettingActivity = true;
            }
        }

        mHostManagerInterface = HostManagerInterface.getInstance();

        // Sets ViewConfiguration's private static sHasPermanentMenuKey to false through
        // reflection, so the overflow menu is shown in the action bar even on devices with a
        // hardware menu key; for a static field the instance argument is ignored. If the field
        // does not exist or access fails, the exception is printed and inflation continues.
        try {
            ViewConfiguration mViewConfig = ViewConfiguration.get(getActivity().getApplicationContext());
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            Log.d(TAG, "onCreateView() menuKeyField : " + menuKeyField);
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(mViewConfig, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = mLayoutInflater.inflate(R.layout.activity_watchapp, mContainer, false);
        return rootView;
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
            super.onStart();

            Log.i(TAG, "Call :: loadMyAppsList() :: onStart");
            // The device ID must be known before the feature checks below, which are keyed by it.
            mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
            // With the sort-by-recents feature, the stored choice is sent to orderMyAppsSetupData
            // before loadMyAppsList reads the list.
            if (Utilities.isSupportFeatureWearable(mDeviceId, "support.sortbyrecents")) {
                boolean isRecentsOptionSelected = mHostManagerInterface.getPreBooleanWithFilename(mDeviceId,
                        "isRecentsOptionSelected", "isRecentsOptionSelected_key");
                Log.d(TAG, "onStart() isRecentsOptionSelected  ::: " + isRecentsOptionSelected);
                mHostManagerInterface.orderMyAppsSetupData(mDeviceId, isRecentsOptionSelected);
            }

            // Must be read before loadMyAppsList, because getDisplayAppList branches on this flag
            // while the adapter is built.
            mIsGearSupportHideApps = Utilities.isSupportFeatureWearable(mDeviceId, "support.hide.apps");
            // Can finish the activity and return early when there is no interface or no apps.
            loadMyAppsList();
            mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
            mDeviceName = HostManagerUtils.getBTName(mDeviceId);
            Log.d(TAG, "mDeviceName : " + mDeviceName);

        mScrollToTopButton = (ImageButton) getActivity().findViewById(R.id.scroll_to_top);
        mScrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Smoothly scrolls back to row 0; onScroll then hides the button once row 0 is
                // first visible.
                mWatchAppsListView.smoothScrollToPosition(0);
            }
        });
        // The scroll listener is attached only when loadMyAppsList found the list view.
        if (mWatchAppsListView != null) {
        mWatchAppsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling stops, the button is hidden after 7000 ms; for example, a user
                // who stops at row 10 sees the button for seven seconds, and any further scroll
                // shows it again through onScroll.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    view.removeCallbacks(null);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollToTopButton.setVisibility(View.GONE);
                        }
                    }, 7000);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button is visible only while the first row is scrolled out of view.
                if (firstVisibleItem == 0) {
                    mScrollToTopButton.setVisibility(View.GONE);
                } else {
                    mScrollToTopButton.setVisibility(View.VISIBLE);
                }
            }
        });
        }

        // The action bar title is set only on phones; tablets skip it.
        if (!Utilities.isTablet()) {
            initActionBar(getString(R.string.settings_tab_apps));
        }

        // "202" is the same screen value passed as the first argument to every SALogUtil call in
        // this class.
        setUpButtonListener("202");
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        mHostManagerInterface = HostManagerInterface.getInstance();
        // Without an interface, onResume returns before any view lookup or listener registration.
        if(null == mHostManagerInterface) {
            Log.e(TAG, "onResume() mHostManagerInterface is Null");
            return;
        }
        // Paired with setAppsPageListener(null) in onPause.
        mHostManagerInterface.setAppsPageListener(mMyAppsChangeHandler);

        // The settings rows and dividers are looked up in the activity's views on every resume.
        mAutoUpdateSetting = (SettingDoubleTextItem)getActivity().findViewById(R.id.AutoUpdateSetting_myApps);
        mAutoUpdateNotificationSetting = (SettingDoubleTextWithSwitchItem)getActivity().findViewById(R.id.AutoUpdateNotificationSetting_myApps);
        View mAutoUpdateSettingDivider = getActivity().findViewById(R.id.AutoUpdateSettingDivider_myApps);
        View mAutoUpdateNotificationSettingDivider = getActivity().findViewById(R.id.AutoUpdateNotificationSettingDivider_myApps);

        // When this version check returns true, both rows and their dividers are hidden; their
        // listeners are still attached below.
        if(HostManagerUtils.isAvailableSamsungAppsVersion(getActivity(), 400000000)) {
            mAutoUpdateSetting.setVisibility(View.GONE);
            mAutoUpdateNotificationSetting.setVisibility(View.GONE);
            mAutoUpdateSettingDivider.setVisibility(View.GONE);
            mAutoUpdateNotificationSettingDivider.setVisibility(View.GONE);
        }

        // Each click rebuilds the popup so its highlight follows mAutoUpdateDefaultIndex, then
        // anchors it 14 dp right of and 60 dp above the row's bottom-left corner.
        mAutoUpdateSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAutoUpdateOptinsPopUp();
                mAutoUpdateOptionsPopUpWindow.showAsDropDown(v, dpToPx(14), dpToPx(-60));
            }
        });
        mAutoUpdateSetting.setSubTextColor(getResources().getColor(R.color.choosed_subtext_orange));
        // An empty or missing stored value means index 1; otherwise the stored string is parsed,
        // and a non-numeric value would make Integer.valueOf throw NumberFormatException.
        String option = HostManagerInterface.getInstance().getPreference(HostManagerUtils.getCurrentDeviceID(getActivity()), "ConnectionOption");
        mAutoUpdateDefaultIndex = TextUtils.isEmpty(option) ? 1 : Integer.valueOf(option);
        // Statistics use a 0-based value for LoggerUtil and a 1-based string for SALog, so index 2
        // sends 2L and "3"; an index outside 0 to 2 logs nothing.
        if(mAutoUpdateDefaultIndex == 0) {
            new LoggerUtil.Builder(getActivity().getApplicationContext(), "PM11")
            .setValue(0L)
            .buildAndSend();
            SALogUtil.insertSALog("202", 2059L, "Auto update apps_Status", "1");
        } else if(mAutoUpdateDefaultIndex == 1) {
            new LoggerUtil.Builder(getActivity().getApplicationContext(), "PM11")
            .setValue(1L)
            .buildAndSend();
            SALogUtil.insertSALog("202", 2059L, "Auto update apps_Status", "2");
        } else if(mAutoUpdateDefaultIndex == 2) {
            new LoggerUtil.Builder(getActivity().getApplicationContext(), "PM11")
            .setValue(2L)
            .buildAndSend();
            SALogUtil.insertSALog("202", 2059L, "Auto update apps_Status", "3");
        }
        // Sets the row's sub-text and the enabled state of the notification switch, then reads the
        // notification preference into the switch.
        updateAutoUpdateDescription(mAutoUpdateSetting, mAutoUpdateDefaultIndex);
        updateAutoUpdateNotificationStatus();

        // Exceptions from the toggle are caught and logged so that a click cannot crash the page.
        mAutoUpdateNotificationSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickAutoUpdateNotificationSetting();
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        // Restores the scroll position that onPause saved, only when both a saved state and a list
        // view exist.
        if (mState != null && mWatchAppsListView != null) {
            mWatchAppsListView.onRestoreInstanceState(mState);
        }
        // The four registrations share one try, so if one throws, the ones after it are skipped
        // and only the error is logged.
        try {
            mHostManagerInterface.setMyAppsSetupListener(mMyAppsChangeHandler);
            mHostManagerInterface.setLocaleChagnedSetupListener(mMyAppsChangeHandler);
            mHostManagerInterface.setMyAppsXMLSetupListener(mMyAppsChangeHandler);
            mHostManagerInterface.setUninstallHandler(mMyAppsChangeHandler);
        } catch (Exception e) {
            Log.d(TAG, "mHostManagerInterface SetupListener Error");
            Log.e(TAG, "Exception e = " + e);
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        // The scroll state is saved before the listeners are cleared, so onResume can put the list
        // back where it was.
        if (mWatchAppsListView != null) {
            mState = mWatchAppsListView.onSaveInstanceState();
        }
        // The apps setup listener is removed only while this flag is set; loadMyAppsList sets it
        // to true on every load.
        if (mMyAppsSetupListener_flag == true) {
            mHostManagerInterface.setMyAppsSetupListener(null);
        }
        // Clearing these keeps host callbacks from reaching the handler while the page is paused;
        // handleMessage also ignores messages once the fragment is detached.
        mHostManagerInterface.setLocaleChagnedSetupListener(null);
        mHostManagerInterface.setAppsPageListener(null);
        mHostManagerInterface.setUninstallHandler(null);

        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
        // Clear all flags
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // The adapter is released before the list view drops it, and the app lists are cleared so
        // they hold no entries after destruction.
        if (mWatchAppsListAdapter != null) {
            mWatchAppsListAdapter.destroyAdapter();
            mWatchAppsListAdapter = null;
        }
        if (mWatchAppsListView != null) {
            mWatchAppsListView.setAdapter(null);
            mWatchAppsListView.setOnKeyListener(null);
            mWatchAppsListView = null;
        }
        if (mMyAppsSetupList != null) {
            mMyAppsSetupList.clear();
            mMyAppsSetupList = null;
        }
        if (mMyAppsUninstallList != null) {
            mMyAppsUninstallList.clear();
            mMyAppsUninstallList = null;
        }
        super.onDestroy();
        // System.gc only asks the runtime to collect; it does not guarantee that a collection
        // runs.
        System.gc();
    }

    @Override
    protected void updateSettingValue() {
        mAppsSetting = HostManagerInterface.getInstance().getAppsSetting();
        if (null != mAppsSetting) {
            updateUI();
        } else {
            Log.d(TAG, "AppsSetting is null");
        }
    }

    @Override
    protected void updateUI() {
        int viewBy = mAppsSetting.getViewBy();
        boolean autoOpenApps = mAppsSetting.isAutoOpenApps();

        Log.d(TAG, "AppsSetting viewBy : " + viewBy + " // autoOpenApps : " + autoOpenApps);
    }

    /**
     * Handles the reorder message 4007: it refetches the list and pushes the filtered result into
     * the existing adapter, and unlike loadMyAppsList it does not create an adapter, so nothing
     * changes while mWatchAppsListAdapter is null.
     */
    private void myAppsHandler() {
        Log.i(TAG, "myAppsHandler()");

        mMyAppsSetupList = mHostManagerInterface.getMyAppsSetup(mDeviceId);
        ArrayList<MyAppsSetup> displayAppList = new ArrayList<>();
        int displayCount = 0;
        displayAppList.clear();

        // Inserting at displayCount, which grows by one for each kept entry, is the same as
        // appending, so the host's order is kept.
        for (int i = 0; i < mMyAppsSetupList.size(); i++) {
            if (mMyAppsSetupList.get(i).isNotDisplayable() == false) {
                Log.d(TAG, "mMyAppsSetupList.get(i).getName() :: " + mMyAppsSetupList.get(i).getName() + "   mMyAppsSetupList.get(i).isNotDisplayable() :: " + mMyAppsSetupList.get(i).isNotDisplayable() + "   mMyAppsSetupList.get(i).getPackageName() :: " + mMyAppsSetupList.get(i).getPackageName());
                displayAppList.add(displayCount, mMyAppsSetupList.get(i));
                displayCount++;
            }
        }
        // uiList is built before the alphabetical sort, so the sort reorders mMyAppsSetupList only
        // and uiList keeps the order the host returned.
        ArrayList<MyAppsSetup> uiList = getDisplayAppList(displayAppList);
        sortMyAppsSetupListOnAppsOrderState();
        if (mWatchAppsListAdapter != null) {
            mWatchAppsListAdapter.setMyAppsList(uiList);
            mWatchAppsListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * With hide support, hidden apps are removed on top of the settings-file filter; otherwise
     * only that filter applies. Example: A hidden, B visible, C with a null settings file,
     * launched from settings with hide support gives [B].
     */
    private ArrayList<MyAppsSetup> getDisplayAppList(ArrayList<MyAppsSetup> displayAppList) {

        ArrayList<MyAppsSetup> uiList = null;

        if(mIsGearSupportHideApps) {
             uiList = getUnHiddenMyAppList(displayAppList);
        } else {
            uiList = getWidgetOnlySupportMyAppList(displayAppList);
        }

        return uiList;
    }

    /**
     * Only logs; loadMyAppsList and the locale-change branch call it after building the adapter.
     */
    private void checkUninstallState() {
        Log.i(TAG, "checkUninstallState()");
    }

    /**
     * Applies the settings-file filter first, then keeps each non-null setup that is neither
     * hidden nor non-displayable; hidden ones are only logged.
     */
    private ArrayList<MyAppsSetup> getUnHiddenMyAppList(ArrayList<MyAppsSetup> uninstallApps) {
        Log.i(TAG, "getUnHiddenMyAppList()");
        ArrayList<MyAppsSetup> filterdList = new ArrayList<>();
        ArrayList<MyAppsSetup> displayAppList = getWidgetOnlySupportMyAppList(uninstallApps);

        for (MyAppsSetup setup : displayAppList) {
            if (setup != null) {
                if (setup.getHideState()) {
                    Log.i(TAG, setup.getName() + " is Hidden");
                } else {
                    if (!setup.isNotDisplayable()) {
                        filterdList.add(setup);
                    }
                }

            }
        }

        return filterdList;
    }

    /**
     * The complement of getUnHiddenMyAppList: hidden and displayable setups after the
     * settings-file filter. Callers pass the full mMyAppsSetupList, so the isNotDisplayable check
     * here is what removes non-displayable entries.
     */
    private ArrayList<MyAppsSetup> getHiddenMyAppList(ArrayList<MyAppsSetup> uninstallApps) {
        Log.i(TAG, "getHiddenMyAppList()");
        ArrayList<MyAppsSetup> filterdList = new ArrayList<MyAppsSetup>();
        if (mIsGearSupportHideApps) {
            ArrayList<MyAppsSetup> displayAppList = getWidgetOnlySupportMyAppList(uninstallApps);
            for (MyAppsSetup setup : displayAppList) {
                if (setup != null) {
                    if (setup.getHideState()) {
                        if (!setup.isNotDisplayable()) {
                            filterdList.add(setup);
                        }

                    } else {
                        Log.i(TAG, setup.getName() + " is not Hidden");

                    }
                }
            }
        }
        return filterdList;
    }

    /**
     * Null entries are dropped in both modes. When launched from settings, a setup is kept only if
     * its settings file name is non-null, is not the literal "null" and is neither of the two
     * listed file names; otherwise every non-null setup is kept.
     */
    private ArrayList<MyAppsSetup> getWidgetOnlySupportMyAppList(ArrayList<MyAppsSetup> uninstallApps) {
        Log.i(TAG, "getWidgetOnlySupportMyAppList()");
        ArrayList<MyAppsSetup> filterdList = new ArrayList<MyAppsSetup>();

        for (MyAppsSetup setup : uninstallApps) {
            if (setup != null) {
                if (mIsLaunchFromSettingActivity) {
                    // The null test comes first, so the equals calls after it are reached only
                    // with a non-null name; the whole OR is negated, so an entry is kept only when
                    // none of the four cases match.
                    if ((setup.getSettingFileName() == null ||
                            setup.getSettingFileName().equals("null") ||
                            setup.getSettingFileName().equals("com.samsung.w-music-player_settings.xml") ||
                            setup.getSettingFileName().equals("com.samsung.w-gallery_settings.xml")) == false) {
                        filterdList.add(setup);
                    }
                }
                else {
                    filterdList.add(setup);
                }
            }
        }
        return filterdList;
    }

    /**
     * The order type is fixed to "alphabet" and only logged; mMyAppsSetupList is sorted in place
     * with the HostManagerUtils comparator, so any reference to that list sees the new order.
     */
    public void sortMyAppsSetupListOnAppsOrderState() {
        String appsOrderType = "alphabet";

        Log.i(TAG, "appsOrderType : " + appsOrderType);

        Log.i(TAG, "Utilities.getSupportFeatureWearable() - GlobalConst.DEVICE_FEATURE_WEARABLE_MYAPPS_ORDER == GlobalConst.MYAPPS_ORDER_TYPE_ALPHABET");

        Collections.sort(mMyAppsSetupList, HostManagerUtils.sortMyAppsSetupListIntoAlphabetComparator);
    }

    public void loadMyAppsList() {
        Log.i(TAG, "loadMyAppsList()");
            // Set on each load, so onPause keeps clearing the apps setup listener afterwards.
            mMyAppsSetupListener_flag = true;

            mHostManagerInterface = HostManagerInterface.getInstance();
            mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
            mDeviceName = HostManagerUtils.getBTName(mDeviceId);
            Log.d(TAG, "mDeviceName : " + mDeviceName);

            // With no interface or an empty app list the activity is finished, so the page never
            // shows an empty list.
            if (null == mHostManagerInterface) {
                Log.e(TAG, "onStart() mHostManagerInterface is Null");
                getActivity().finish();
                return;
            }
            mMyAppsSetupList = mHostManagerInterface.getMyAppsSetup(mDeviceId);

            if (mMyAppsSetupList == null || mMyAppsSetupList.size() == 0) {
                Log.e(TAG, "onStart() mMyAppsSetupList is null");
                getActivity().finish();
                return;
            }

            if (mMyAppsSetupList != null) {
                Log.d(TAG, "*** mMyAppsSetupList ***");
                for (MyAppsSetup setup : mMyAppsSetupList) {
                    Log.d(TAG, "getName : " + setup.getName());
                }
            } else {
                Log.e(TAG, "mMyAppsSetupList is null!!!");
            }

            Log.d(TAG, "onStart() mMyAppsSetupList.size() = " + mMyAppsSetupList.size());

            // Keeps only displayable setups, in host order; non-displayable ones are logged and
            // skipped.
            ArrayList<MyAppsSetup> mMyAppsDisplayList = new ArrayList<MyAppsSetup>();
            int count = 0;
            for (int i = 0; i < mMyAppsSetupList.size(); i++) {
                if (mMyAppsSetupList.get(i).isNotDisplayable() == false) {
                    Log.d(TAG, "AppName: " + mMyAppsSetupList.get(i).getName() + " isNotDisplayable: " + mMyAppsSetupList.get(i).isNotDisplayable() + " PackageName: " + mMyAppsSetupList.get(i).getPackageName());
                    mMyAppsDisplayList.add(count, mMyAppsSetupList.get(i));
                    count++;
                } else {
                    Log.d(TAG, mMyAppsSetupList.get(i).getName() + " isNotDisplayable() :: " + mMyAppsSetupList.get(i).isNotDisplayable());
                }
            }
            Log.d(TAG, "onStart() mMyAppsDisplayList.size() = " + mMyAppsDisplayList.size());

            // Filtered before the sort, while the hidden list passed to the adapter below is
            // computed from the sorted mMyAppsSetupList and so comes out alphabetical.
            ArrayList<MyAppsSetup> uiList = getDisplayAppList(mMyAppsDisplayList);
            sortMyAppsSetupListOnAppsOrderState();

            mMyAppsUninstallList = new ArrayList<MyAppsSetup>();

            // The fonts and IME lists start empty and are replaced by the host's lists only when
            // the device reports that feature, so the adapter receives empty lists otherwise.
            try {
                mFontsDownloadedSetupList = new ArrayList<FontsSetup>();
                mIMEDownloadedSetupList = new ArrayList<IMESetup>();
                Log.d(TAG, "DEVICE_FEATURE_WEARABLE_FONT " + Utilities.isSupportFeatureWearable(mDeviceId, "support.font"));
                Log.d(TAG, "DEVICE_FEATURE_WEARABLE_IME " + Utilities.isSupportFeatureWearable(mDeviceId, "support.ime"));
                if (Utilities.isSupportFeatureWearable(mDeviceId, "support.font")) {
                    Log.d(TAG, "Fonts supported : Initializing fonts..");
                    mFontsDownloadedSetupList = mHostManagerInterface.getFontsSetup(mDeviceId);
                }

                if (Utilities.isSupportFeatureWearable(mDeviceId, "support.ime")) {
                    Log.d(TAG, "IME supported : Initializing IME..");
                    mIMEDownloadedSetupList = mHostManagerInterface.getIMESetup(mDeviceId);
                }
                mWatchAppsListView = (ListView) getActivity().findViewById(R.id.watchapp_listview);

                // The adapter receives four lists: the visible apps, the hidden apps, the fonts
                // and the IME entries.
                mWatchAppsListAdapter = new HMWatchAppsListAdapter(getActivity(), R.layout.item_watchapplist, uiList, getHiddenMyAppList(mMyAppsSetupList),mFontsDownloadedSetupList, mIMEDownloadedSetupList);
                HMSmartManagerRAM.setKeyListener(mWatchAppsListView, rootView);

                if (mWatchAppsListView != null) {
                    mWatchAppsListView.setAdapter(mWatchAppsListAdapter);
                    mWatchAppsListView.setVerticalScrollBarEnabled(false);
                    mWatchAppsListView.setItemsCanFocus(true);
                }

                checkUninstallState();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Exception e = " + e);
            }

            Intent intent = getActivity().getIntent();
            if (intent != null) {

                // A true launchWeatherProviderSetting extra is reset to false on the activity's
                // intent, so a later reload of the list does not see it again.
                boolean isLaunchWeatherProvider = intent.getExtras().getBoolean("launchWeatherProviderSetting", false);
                Log.d(TAG, "launchWeatherProviderSetting :::::  " + isLaunchWeatherProvider);
                if (isLaunchWeatherProvider) {
                    intent.putExtra("launchWeatherProviderSetting", false);
                }
            }


    }

    /**
     * Adds four window flags so the screen turns on, the keyguard is dismissed, the window shows
     * over the lock screen and the screen stays on; the locale-change branch calls this, and
     * onStop clears the same flags.
     */
    private void unlockScreen() {
        Log.d(TAG, "unlockScreen()");
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	Log.d(TAG, "onCreateOptionsMenu");
        inflater.inflate(R.menu.applications_more_menu, menu);

        // Each menu title is wrapped in a span that covers its full length, so every item is drawn
        // in white whatever the theme's text color.
        for (int seq = 0; seq < menu.size(); seq++) {
            MenuItem item = menu.getItem(seq);
            SpannableString spanString = new SpannableString(menu.getItem(seq).getTitle().toString());
            spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0);
            item.setTitle(spanString);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The first call only clears mFirstTime and does not call super; each later call logs
        // "More option" and then calls super.
        if(!mFirstTime) {
            Log.d(TAG, "HMWatchApps: onPrepareOptionsMenu");
            SALogUtil.insertSALog("202", 1L, "More option");
            super.onPrepareOptionsMenu(menu);
        }
        if(mFirstTime) mFirstTime = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected() selected item : " + item.getTitle());
        // Only the uninstall item is handled here; it logs to both statistics channels before the
        // page opens, and every other item goes to super.
        if (item.getItemId() == R.id.menu_uninstall_i) {
            Log.d(TAG, "enter applications menu :: onClick");
            SALogUtil.insertSALog("202", 2054L, "Uninstall");
            new LoggerUtil.Builder(getActivity().getApplicationContext(), "A303")
                .setExtra("Uninstall")
                .buildAndSend();
            openUninstallListPage();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the list of removable apps for the uninstall page from a fresh host fetch rather than
     * from mMyAppsSetupList, so hidden apps are included as long as they are displayable.
     */
    private void openUninstallListPage() {
        Log.d(TAG, "uninstall_app selected");
        ArrayList<MyAppsSetup> myAppsUninstallSetupList = null;

        if (isAdded() || !isRemoving()) {
            mHostManagerInterface = HostManagerInterface.getInstance();
            mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());

            if (null == mHostManagerInterface) {
                Log.e(TAG, "onOptionsItemSelected() mHostManagerInterface is Null");
            } else
                myAppsUninstallSetupList = mHostManagerInterface.getMyAppsSetup(mDeviceId);

            if (myAppsUninstallSetupList == null) {
                Log.e(TAG, "onOptionsItemSelected() myAppsUninstallSetupList is null");
            }



            ArrayList<MyAppsSetup> myAppsUninstallList = new ArrayList<MyAppsSetup>();
            // A null fetch leaves listSize at 0, so the loop is skipped and an empty list is still
            // sent to the uninstall page.
            int listSize = 0;
            if (myAppsUninstallSetupList != null) {
                listSize = myAppsUninstallSetupList.size();
            }
            int deleteAblecount = 0;

            // Keeps entries that are both displayable and removable; for example, 5 apps with 2
            // non-displayable and 1 non-removable leave 2.
            for (int i = 0; i < listSize; i++) {
                if (myAppsUninstallSetupList.get(i).isNotDisplayable() == false && myAppsUninstallSetupList.get(i).isRemovable()) {
                    myAppsUninstallList.add(deleteAblecount, myAppsUninstallSetupList.get(i));
                    deleteAblecount++;
                }
            }
            final ArrayList<MyAppsSetup> myAppsUninstallList_touchwiz = sortMyAppsUninstallListOnAppsOrderState(myAppsUninstallList);

            if (myAppsUninstallList_touchwiz != null) {
                Log.d(TAG, "*** myAppsUninstallList After Sorting***");
                for (MyAppsSetup setup : myAppsUninstallList_touchwiz) {
                    Log.d(TAG, "onOptionsItemSelected()Deleteable app getName : " + setup.getName());
                    Log.d(TAG, "onOptionsItemSelected()Deleteable app getClassName : " + setup.getClassName());
                    Log.d(TAG, "onOptionsItemSelected()Deleteable app getImageName : " + setup.getImageName());
                    Log.d(TAG, "===========================================");
                }
            } else {
                Log.e(TAG, "onOptionsItemSelected() myAppsUninstallList is null!!!");
            }

            if (myAppsUninstallList_touchwiz != null) {
                // The copy is taken before the sorted list is cleared below, so the intent extra
                // holds the entries whenever addDataToIntent runs.
                final ArrayList<MyAppsSetup> copy = new ArrayList<MyAppsSetup>(myAppsUninstallList_touchwiz);
                Navigator.startSecondLvlFragment(getActivity(), HMWatchAppsUninstallFragment.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putParcelableArrayListExtra("watch_app_uninstall_list", copy);
                    }
                });
                myAppsUninstallList_touchwiz.clear();
            }
        }
    }

    /**
     * Sorts the given list in place and returns the same instance, so callers that clear the
     * result also clear the argument.
     */
    private ArrayList<MyAppsSetup> sortMyAppsUninstallListOnAppsOrderState(ArrayList<MyAppsSetup> myAppsUninstallList ) {
        String appsOrderType = "alphabet";
        Log.i(TAG, "appsOrderType : " + appsOrderType);

        Collections.sort(myAppsUninstallList, HostManagerUtils.sortMyAppsSetupListIntoAlphabetComparator);
        return myAppsUninstallList;
    }

    /**
     * Handles messages on the Looper of the thread that created the fragment, and dispatches host
     * callbacks by msg.what.
     */
    private class MyHandler extends Handler {
        private final WeakReference<HMWatchApps> mActivity;

        public MyHandler(HMWatchApps activity) {
            mActivity = new WeakReference<HMWatchApps>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Result codes 1992, 1994 and 1999 take the branch that shows the uninstalled toast
            // and reloads the list, while 1993, 1995 and 2000 take the branch that shows the
            // failure toast.
            final int JSON_MESSAGE_UNINSTALL_APP_FROM_WEARABLE_APP_RES_FAIL = 1993;
            final int JSON_MESSAGE_UNINSTALL_APP_FROM_WEARABLE_APP_RES_FAIL_NOT_FOUND = 1995;
            final int JSON_MESSAGE_UNINSTALL_APP_FROM_WEARABLE_APP_RES_FAIL_ERR_NO_PERMISSION = 2000;
            final int JSON_MESSAGE_UNINSTALL_APP_FROM_WEARABLE_APP_RES_FAIL_NOT_UNINSTALLABLE = 1992;
            final int JSON_MESSAGE_UNINSTALL_APP_FROM_WEARABLE_APP_RES_FAIL_NOT_UNINSTALLABLE_TIMEOUT = 1994;
            final int JSON_MESSAGE_UNINSTALL_APP_FROM_WEARABLE_APP_RES_FAIL_NOT_UNINSTALLABLE_TIMEOUT_FOR_SFINDER = 1999;
            Log.e(TAG, "mMyAppsChangeHandler() handleMessage");
            // Every branch below uses getActivity() or fragment state, so messages that arrive
            // while the fragment is detached are dropped.
            if (!HMWatchApps.this.isAdded()) {
                Log.d(TAG, "return");
                return;
            }
            HMWatchApps hmWatcApp = mActivity.get();
            // 4007 refreshes the existing adapter, 5041 rebuilds everything through
            // loadMyAppsList, and 4028 rebuilds the adapter and the fonts inline.
            if (msg.what == 4007) {
                Log.i(TAG, "JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE");
                hmWatcApp.myAppsHandler();
            } else if (msg.what == 5041) {

                Log.i(TAG, "GlobalConst.JSON_MESSAGE_SET_MYAPSS_DATA_FROM_APPSIDE");
                HMWatchApps.this.loadMyAppsList();

            } else if (msg.what == 4028) {
                Log.i(TAG, "GlobalConst.JSON_MESSAGE_LOCALE_CHANGED_FROM_WEARABLE");
                hmWatcApp = HMWatchApps.this;
                // Restores the interface if it was cleared, since the fetch below calls through
                // it.
                if (null == hmWatcApp.mHostManagerInterface) {
                    hmWatcApp.mHostManagerInterface = HostManagerInterface.getInstance();
                }

                hmWatcApp.mMyAppsSetupList = hmWatcApp.mHostManagerInterface.getMyAppsSetup(hmWatcApp.mDeviceId);
                if (null == hmWatcApp.mMyAppsSetupList) {
                    Log.e(TAG,"mMyAppsSetupList is Null");
                    return;
                }
                Log.d(TAG, "Size of apps list = " + hmWatcApp.mMyAppsSetupList.size());

                ArrayList<MyAppsSetup> displayAppList = new ArrayList<MyAppsSetup>();
                int displayCount = 0;
                // The same displayable filter as loadMyAppsList, except that each entry is logged
                // before the test.
                for(int i=0; i< hmWatcApp.mMyAppsSetupList.size(); i++) {
                    Log.d(TAG,"mMyAppsSetupList.get(i).getName() :: " + hmWatcApp.mMyAppsSetupList.get(i).getName() + "   mMyAppsSetupList.get(i).isNotDisplayable() :: " + hmWatcApp.mMyAppsSetupList.get(i).isNotDisplayable() + "   mMyAppsSetupList.get(i).getPackageName() :: " +hmWatcApp.mMyAppsSetupList.get(i).getPackageName());
                    if (hmWatcApp.mMyAppsSetupList.get(i).isNotDisplayable() == false) {
                        displayAppList.add(displayCount, hmWatcApp.mMyAppsSetupList.get(i));
                        displayCount++;
                    }
                }

                ArrayList<MyAppsSetup> uiList = hmWatcApp.getDisplayAppList(displayAppList);
                hmWatcApp.sortMyAppsSetupListOnAppsOrderState();

                // The uninstall list is reset to a new empty list, as on a normal load.
                hmWatcApp.mMyAppsUninstallList = new ArrayList<MyAppsSetup>();

                // Re-registers the setup and locale listeners with this handler after the reload.
                hmWatcApp.mHostManagerInterface.setMyAppsSetupListener(hmWatcApp.mMyAppsChangeHandler);
                hmWatcApp.mHostManagerInterface.setLocaleChagnedSetupListener(hmWatcApp.mMyAppsChangeHandler);
                hmWatcApp.mWatchAppsListView = (ListView) hmWatcApp.getActivity().findViewById(R.id.watchapp_listview);
                // The adapter receives mFontsDownloadedSetupList as it stood before this branch
                // rebuilds it further down.
                hmWatcApp.mWatchAppsListAdapter = new HMWatchAppsListAdapter(hmWatcApp.getActivity(), R.layout.item_watchapplist, uiList, hmWatcApp.getHiddenMyAppList(hmWatcApp.mMyAppsSetupList),hmWatcApp.mFontsDownloadedSetupList, hmWatcApp.mIMEDownloadedSetupList);
                HMSmartManagerRAM.setKeyListener(hmWatcApp.mWatchAppsListView, hmWatcApp.rootView);

                if (hmWatcApp.mWatchAppsListView != null) {
                    hmWatcApp.mWatchAppsListView.setAdapter(hmWatcApp.mWatchAppsListAdapter);
                    hmWatcApp.mWatchAppsListView.setVerticalScrollBarEnabled(false);
                    hmWatcApp.mWatchAppsListView.setItemsCanFocus(true);
                }


                // When launched from settings the font list is left as it is.
                if(hmWatcApp.mIsLaunchFromSettingActivity) {
                    Log.d(TAG, "onStart()  Do not show Font list.  mIsLaunchFromSettingActivity = true");
                } else {
                    if (Utilities.isSupportFeatureWearable(hmWatcApp.mDeviceId, "support.font")) {
                        ArrayList<FontsSetup> mFontList = hmWatcApp.mHostManagerInterface.getFontsSetup(hmWatcApp.mDeviceId);
                        hmWatcApp.mFontsDownloadedSetupList = new ArrayList<FontsSetup>();
                        // Only fonts whose preload state is false are kept; for example, 3 fonts
                        // with 1 preloaded leave 2.
                        for (FontsSetup setup : mFontList) {
                            if (setup != null) {
                                if (!setup.getPreloadState()) {
                                    hmWatcApp.mFontsDownloadedSetupList.add(setup);
                                    Log.d(TAG, "mMyAppsChangeHandler() font name = " + setup.getName());
                                }
                            }
                        }

                        // The font divider and font list are shown only when at least one
                        // downloaded font remains.
                        if (hmWatcApp.mFontsDownloadedSetupList != null && hmWatcApp.mFontsDownloadedSetupList.size() > 0) {
                            hmWatcApp.getActivity().findViewById(R.id.fontDivider).setVisibility(View.VISIBLE);
                            hmWatcApp.getActivity().findViewById(R.id.myapps_font_listview).setVisibility(View.VISIBLE);
                        } else {
                            hmWatcApp.getActivity().findViewById(R.id.fontDivider).setVisibility(View.GONE);
                            hmWatcApp.getActivity().findViewById(R.id.myapps_font_listview).setVisibility(View.GONE);
                        }
                        if (hmWatcApp.mFontsDownloadedSetupList != null) {
                            // Sorted with the Collator comparator so font names follow the
                            // locale's ordering.
                            Collections.sort(hmWatcApp.mFontsDownloadedSetupList, hmWatcApp.sortFontsSetupListIntoAlphabetComparator);
                            Log.d(TAG, "mMyAppsChangeHandler() mFontsDownloadedSetupList.size() = " + hmWatcApp.mFontsDownloadedSetupList.size());
                        }
                    }
                }

                hmWatcApp.checkUninstallState();

                // Wakes and unlocks the screen after the rebuild; onStop removes these window
                // flags.
                hmWatcApp.unlockScreen();
            } else if (msg.what == 9002) {
                Log.i(TAG, "mMyAppsChangeHandler() GlobalConst.JSON_MESSAGE_INSTALLED_OR_UNINSTALL_APP_RES_FOR_APPPAGE");
                // 9002 only redraws the current adapter; the list is not refetched.
                if (HMWatchApps.this.mWatchAppsListAdapter != null) {
                    HMWatchApps.this.mWatchAppsListAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == JSON_MESSAGE_UNINSTALL_APP_FROM_WEARABLE_APP_RES_FAIL_NOT_UNINSTALLABLE || msg.what == JSON_MESSAGE_UNINSTALL_APP_FROM_WEARABLE_APP_RES_FAIL_NOT_UNINSTALLABLE_TIMEOUT || msg.what == JSON_MESSAGE_UNINSTALL_APP_FROM_WEARABLE_APP_RES_FAIL_NOT_UNINSTALLABLE_TIMEOUT_FOR_SFINDER) {
                Log.d(TAG, "handleWappsUninstallResult() Uninstall success update UI Remove PackageName");
                try {
                    // Shows the uninstalled toast and reloads the list; any exception, including
                    // one from a missing activity, is printed and ignored.
                    Toast.makeText(HMWatchApps.this.getActivity(), HMWatchApps.this.getActivity().getResources().getString(R.string.clocks_uninstalled), Toast.LENGTH_LONG).show();
                    HMWatchApps.this.loadMyAppsList();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == JSON_MESSAGE_UNINSTALL_APP_FROM_WEARABLE_APP_RES_FAIL || msg.what == JSON_MESSAGE_UNINSTALL_APP_FROM_WEARABLE_APP_RES_FAIL_NOT_FOUND || msg.what == JSON_MESSAGE_UNINSTALL_APP_FROM_WEARABLE_APP_RES_FAIL_ERR_NO_PERMISSION) {
                Log.d(TAG, "handleWappsUninstallResult() Unistall failed");
                try {
                    // Shows the failure toast only; the list is left unchanged.
                    Toast.makeText(HMWatchApps.this.getActivity(), HMWatchApps.this.getActivity().getResources().getString(R.string.clocks_uninstallation_failed), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The three labels are added in index order 0 off, 1 Wi-Fi or WLAN only, 2 always, the same
     * order used for the stored "ConnectionOption" and by updateAutoUpdateDescription.
     */
    private void createAutoUpdateOptinsPopUp() {
        List<String> listenerList = new ArrayList<String>();
        listenerList.add(getString(R.string.settings_autoupdate_turn_off));
        listenerList.add(isChinaModel() ? getString(R.string.settings_autoupdate_wlan_only) : getString(R.string.settings_autoupdate_wifi_only));
        listenerList.add(getString(R.string.settings_autoupdate_always));

        // The array is filled before the popup is built because autoUpateOptionsPopUpWindow reads
        // mAutoUpdateOptins for its adapter.
        mAutoUpdateOptins = new String[listenerList.size()];
        listenerList.toArray(mAutoUpdateOptins);
        mAutoUpdateOptionsPopUpWindow = autoUpateOptionsPopUpWindow();
    }

    public boolean isChinaModel() {
        // For devices that the isSamsungDevice check accepts, the result depends only on
        // ro.csc.sales_code matching one of six listed codes, with null giving false; other
        // devices compare the MCC from SharedCommonUtils with "460".
        if(SharedCommonUtils.isSamsungDevice()){
            String samsungDeviceCSC = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
            if (samsungDeviceCSC == null) {
                return false;
            } else if (samsungDeviceCSC.equals("CHZ") || samsungDeviceCSC.equals("CHN")||
                    samsungDeviceCSC.equals("CHM") || samsungDeviceCSC.equals("CHU")||
                    samsungDeviceCSC.equals("CTC") || samsungDeviceCSC.equals("CHC")) {
                return true;
            }
            return false;

        }
        String nationMCC = SharedCommonUtils.getMCC(getActivity());
        if ("460".equals(nationMCC)) {
            return true;
        }

        return false;
    }

    private void updateAutoUpdateNotificationStatus() {
        String option = HostManagerInterface.getInstance().getPreference(HostManagerUtils.getCurrentDeviceID(getActivity()), "AutoUpdateNotificationSetting");
        Log.d(TAG, "updateAutoUpdateNotificationStatus ["+option+"]");
        // The stored value uses 0 for on: an empty or missing value or "0" checks the switch, and
        // any other number unchecks it, matching what onClickAutoUpdateNotificationSetting stores.
        int osdProviderStatus = TextUtils.isEmpty(option) ? 0 : Integer.valueOf(option);

        mAutoUpdateNotificationSetting.setChecked(osdProviderStatus == 0);
        SALogUtil.insertSALog("202", 2060L, "App update notifications_Status", option);
    }

    /**
     * Builds a focusable popup that can be touched outside, holding a list of the options with no
     * dividers; its width is the widest measured item plus half the background drawable's minimum
     * width, so a 300 px item with a 40 px drawable gives 320 px.
     */
    private PopupWindow autoUpateOptionsPopUpWindow() {
        Log.d(TAG, "autoUpateOptionsPopUpWindow");
        PopupWindow popupWindow = new PopupWindow(getActivity());
        ListView listView = new ListView(getActivity());
        ArrayAdapter<String> arrayAdapter = autoUpdateOptionsAdapter(mAutoUpdateOptins);
        listView.setAdapter(arrayAdapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AutoUpafteOptionsOnItemClickListener());

        int measureWidth = getWidestView(getActivity(), arrayAdapter);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        Resources resource = getActivity().getResources();
        Drawable drawable = resource.getDrawable(R.drawable.popup_background);
        popupWindow.setBackgroundDrawable(drawable);

        popupWindow.setWidth(measureWidth + drawable.getMinimumWidth() / 2);
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * getView inflates a new popup_menu_item for every call and ignores convertView, which lets
     * getWidestView measure each option on its own view.
     */
    private ArrayAdapter<String> autoUpdateOptionsAdapter(String[] listenerList) {
        return new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, listenerList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Log.d(TAG, "getView position:" + position);
                Log.d(TAG, "getView mAutoUpdateDefaultIndex:" + mAutoUpdateDefaultIndex);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_menu_item, null);
                TextView title = (TextView)view.findViewById(R.id.title);
                TextView subTitle = (TextView)view.findViewById(R.id.sub_title);

                String listenerName = getItem(position);
                title.setText(listenerName);
                // The option at mAutoUpdateDefaultIndex gets the highlight color and the others
                // the normal text color.
                if (position == mAutoUpdateDefaultIndex) {
                    title.setTextColor(Color.parseColor("#e09721"));
                } else {
                    Resources resource = getActivity().getResources();
                    title.setTextColor(resource.getColor(R.color.normal_text_color));
                }

                // Only position 2 shows the subtitle; the 40 px bottom padding moves from the
                // title to the subtitle, so the item keeps the same outer spacing.
                if (position == 2) {
                    subTitle.setText(R.string.settings_autoupdate_always_subtitle);
                    subTitle.setVisibility(View.VISIBLE);
                    title.setPadding(40, 40, 40, 0);
                    subTitle.setPadding(40, 0, 40, 40);
                } else {
                    title.setPadding(40, 40, 40, 40);
                }
                return view;
            }
        };
    }

    /**
     * Handles a choice in the auto-update popup: it stores the index, updates the row, logs,
     * informs the device, closes the popup and re-reads the stored index.
     */
    private class AutoUpafteOptionsOnItemClickListener implements AdapterView.OnItemClickListener {
        String TAG = "DogsDropdownOnItemClickListener.java";

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "AutoUpafteOptionsOnItemClickListener onItemClick newIndex:" + position);

            // The stored value is the list position, so positions 0, 1 and 2 match the label order
            // built in createAutoUpdateOptinsPopUp.
            HostManagerInterface.getInstance().updatePreference(HostManagerUtils.getCurrentDeviceID(getActivity()),
                    "ConnectionOption", String.valueOf(position));
            updateAutoUpdateDescription(mAutoUpdateSetting, position);
            // As in onResume, LoggerUtil gets the 0-based position and SALog a 1-based string, so
            // position 1 sends 1L and "2".
            if(position == 0) {
                SALogUtil.insertSALog("202", 2050L, "Auto update apps", "1");
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "PM06")
                .setValue(0L)
                .buildAndSend();
            } else if(position == 1) {
                SALogUtil.insertSALog("202", 2050L, "Auto update apps", "2");
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "PM06")
                .setValue(1L)
                .buildAndSend();
            } else if(position == 2) {
                SALogUtil.insertSALog("202", 2050L, "Auto update apps", "3");
                new LoggerUtil.Builder(getActivity().getApplicationContext(), "PM06")
                .setValue(2L)
                .buildAndSend();
            }
            // Code 5045 sends the chosen index to the device as a string.
            mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 5045,
                    String.valueOf(position));
            mAutoUpdateOptionsPopUpWindow.dismiss();
            // Re-reading the stored preference updates mAutoUpdateDefaultIndex, so the next popup
            // highlights the new choice.
            String option = HostManagerInterface.getInstance().getPreference(HostManagerUtils.getCurrentDeviceID(getActivity()), "ConnectionOption");
            mAutoUpdateDefaultIndex = TextUtils.isEmpty(option) ? 1 : Integer.valueOf(option);

        }
    }

    /**
     * Index 0 shows the off text and 1 the Wi-Fi or WLAN text; any other value, such as 2 or 5,
     * shows the always text. The notification switch is disabled only when the index equals 2.
     */
    private void updateAutoUpdateDescription(SettingDoubleTextItem autoUpdateSetting, int index) {
        autoUpdateSetting.setSubText(index == 0 ? R.string.settings_autoupdate_turn_off :
                index == 1 ? (isChinaModel() ? R.string.settings_autoupdate_wlan_only : R.string.settings_autoupdate_wifi_only) :
                        R.string.settings_autoupdate_always);
        mAutoUpdateNotificationSetting.setEnabled(index == 2 ? false : true);
    }

    private int getWidestView(Context context, ArrayAdapter<String> arrayAdapter) {
        FrameLayout popupWidthView = new FrameLayout(context);
        int maxWidth = 0;
        View popupItemActual = null;

        // Each item is measured with unspecified specs (0, 0), so its natural width is used; an
        // adapter with no items returns 0.
        for (int i = 0; i < arrayAdapter.getCount(); i++) {
            popupItemActual = arrayAdapter.getView(i, popupItemActual, popupWidthView);
            popupItemActual.measure(0, 0);
            int itemWidth = popupItemActual.getMeasuredWidth();
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // Scales by the horizontal physical dpi over 160 rather than by the display's density
        // factor; with an xdpi of 480, 14 dp gives 42 px and -60 dp gives -180 px.
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Toggles the switch by hand and stores "1" for off and "0" for on; for example, a checked
     * switch becomes unchecked and "1" is saved.
     */
    private void onClickAutoUpdateNotificationSetting() {
        Log.d(TAG, "onClickAutoUpdateNotificationSetting()");
        String autoUpdateNotificationStatus;
        if (mAutoUpdateNotificationSetting.isChecked()) {
            mAutoUpdateNotificationSetting.setChecked(false);
            autoUpdateNotificationStatus = String.valueOf(1);
            SALogUtil.insertSALog("202", 2051L, "App update notifications", "On->Off");
            new LoggerUtil.Builder(getActivity().getApplicationContext(), "PM07")
            .setOnOffValue(false)
            .buildAndSend();
        } else {
            mAutoUpdateNotificationSetting.setChecked(true);
            autoUpdateNotificationStatus = String.valueOf(0);
            SALogUtil.insertSALog("202", 2051L, "App update notifications", " Off->On");
            new LoggerUtil.Builder(getActivity().getApplicationContext(), "PM07")
            .setOnOffValue(true)
            .buildAndSend();
        }
        // The new status is stored for the current device and then sent to the device with code
        // 5046.
        HostManagerInterface.getInstance().updatePreference(HostManagerUtils.getCurrentDeviceID(getActivity()), "AutoUpdateNotificationSetting", autoUpdateNotificationStatus);
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 5046, autoUpdateNotificationStatus);

    }
}
