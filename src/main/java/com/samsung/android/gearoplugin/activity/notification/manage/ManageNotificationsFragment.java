/*
 * Builds the screen listing the apps that notifications are taken from, with a filter spinner, a
 * search box and a blocking dialog while notification access is missing. The list comes from the
 * view model's app list LiveData, observed only between onResume and onPause; each delivery is
 * copied, tagged with the remembered search keyword and handed to a lazily built AppListAdapter.
 * The search text is kept in rememberedKeyword across pauses and reapplied in onStart and after
 * each delivery. When a multi-app row opens its details page, onDetailsPageOpened records that
 * row, and the next onResume reads changed states from preferences to patch it and reload all
 * apps.
 */
package com.samsung.android.gearoplugin.activity.notification.manage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.common.adapter.AppListAdapter;
import com.samsung.android.gearoplugin.activity.notification.common.widget.DividerAppListItemDecorator;
import com.samsung.android.gearoplugin.activity.notification.hidden.NotificationHistoryFragment;
import com.samsung.android.gearoplugin.activity.notification.manage.adapter.ListFilterSpinnerAdapter;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.structure.App;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.sdk.accessory.SANotificationUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Notification manager fragment
 */
public class ManageNotificationsFragment extends BaseFragment implements IBackPressListener,
        SearchView.OnQueryTextListener, OnMultiAppClickListener {
    private static final String TAG = "ManageNotificationsFragment";
    private Context mContext;

    private RecyclerView appsRecyclerView;
    private AppListAdapter appsAdapter;
    private ListFilterSpinnerAdapter filterAdapter;
    private CommonDialog enableMoreNotificationDialog;
    private SearchView searchView;
    /**
     * Last search text, saved from the search view in onPause and reapplied on start and on every
     * list delivery, so the filter survives leaving the screen.
     */
    private String rememberedKeyword;
    private FragmentActivity parentActivity;
    private View emptyMessageView;
    private DividerAppListItemDecorator decorator;
    /**
     * Counts taps on the pinned header; the tenth tap opens the notification history screen and
     * starts the count again from zero.
     */
    private int hiddenMenuTrialCount = 0;
    private ManageNotificationsViewModel viewModel;
    private String deviceId;
    /**
     * Set with multiAppPosition and multiApp by onDetailsPageOpened; onResume patches the list
     * only when this is true and the position is not -1, and reset clears all three.
     */
    private boolean detailPageOpened = false;
    private int multiAppPosition = -1;
    private AppData multiApp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = getActivity();
        SALogUtil.insertSALog("661");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no host activity there is nothing to set a title or inflate resources on, so no
        // view is created.
        if (parentActivity == null) {
            NSLog.e(TAG, "onCreateView", "activity is null");
            return null;
        }

        NSLog.i(TAG, "onCreateView", ">>> Enter <<<");

        parentActivity.setTitle(parentActivity.getString(R.string.apps_to_get_notifications_from));
        initActionBar(getString(R.string.apps_to_get_notifications_from));
        View view = inflater.inflate(R.layout.notification_fragment_manage, container, false);
        initUi(view);
        getViewModel().registerDataObservers();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items already in the menu so that only this screen's items are shown.
        menu.clear();
        inflater.inflate(R.menu.menu_notification_manage, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(parentActivity.getString(R.string.search_view_description));
        searchView.setOnQueryTextListener(this);

        // Focus on the search field switches the view model's search mode on or off; gaining focus
        // also sends a search log event.
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            NSLog.d(TAG, "SearchView::onFocusChange", "hasFocus: " + hasFocus);
            getViewModel().setIsSearchMode(hasFocus);
            if (hasFocus) {
                NotificationLoggingUtils.sendSALogForSearch("661");
            }
        });

        // Needs searchView, so it runs only after the action view has been obtained.
        setSearchIcon();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume because updateList and all the preference reads are keyed by
        // this device id.
        deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        // Since && binds tighter than ||, this holds when CMC is supported and the connection type
        // is 2, or whenever CMC mode is enabled.
        if (NotificationUtil.isCMCSupported(mContext, deviceId) && NotificationUtil.getConnectionType(mContext) == 2
                || NotificationUtil.isCmcModeEnabled(mContext)) {
            updateCallAppViewForCmc();
        }
        // Registered on each resume and removed again in onPause, so details-page callbacks only
        // arrive while the screen is in front.
        getAppListAdapter().registerMultiAppClickListener(this);
        if (detailPageOpened && multiAppPosition != -1) {
            updateList();
        }
        setAppListObserver();
    }

    @Override
    public void onDetailsPageOpened(AppData multiApp, int itemPosition) {
        NSLog.i(TAG, "onDetailsPageOpened", "position: " + multiAppPosition + "appName: " + multiApp.getLabel());
        detailPageOpened = true;
        multiAppPosition = itemPosition;
        this.multiApp = multiApp;
    }

    private void updateList() {
        // Acts only if preferences flag a status change and the package saved there is this row's
        // package; otherwise the saved state is just discarded by reset.
        if (NotificationUtil.isAppStatusChanged(mContext, deviceId)
                && Objects.equals(multiApp.getPackageName(), NotificationUtil.getPackageNameFromPref(mContext, deviceId))) {

            // After a main switch change, a group with multi-user packages takes the stored status
            // as its alert on/off, while a single-package row sets the mark of its one app.
            if (NotificationUtil.isMainSwitchUpdated(mContext, deviceId)) {
                boolean mark = NotificationUtil.getAppStatusFromPref(mContext, deviceId);
                if (multiApp.hasMultiUserPackages()) {
                    multiApp.getAlertSettings().setOnOff(mark);
                } else {
                    multiApp.getApp().getAppData().setMark(mark, 1);
                }
            }

            // Then each user's entry is re-marked from that user's stored status when either that
            // user or the main switch changed; for example, a group with two users where only one
            // changed updates just that one unless the main switch changed too.
            for (int user = 0; user < multiApp.getApps().size(); user++) {
                int userId = multiApp.getApps().get(user).getAppData().getUserId();
                if (NotificationUtil.isUserUpdated(mContext, deviceId, userId) || NotificationUtil.isMainSwitchUpdated(mContext, deviceId)) {
                    boolean mark = NotificationUtil.getUserStatus(mContext, deviceId, userId);
                    multiApp.getApps().get(user).getAppData().setMark(mark, 1);
                    NSLog.i(TAG, "updateList", "userId: " + userId + ", mark: " + multiApp.getApps().get(user).getAppData().getMark());

                }

            }
            // The row is replaced in place and only its position is redrawn; loadAllApps then
            // refreshes the full data behind the list.
            getAppListAdapter().modifyItem(multiAppPosition, multiApp);
            getAppListAdapter().notifyItemChanged(multiAppPosition);
            NSLog.i(TAG, "updateList", "multiApp: " + multiApp.toString());
            viewModel.loadAllApps();
        }
        // Runs whether or not anything changed, so stale preference data cannot be applied on a
        // later return.
        reset();
    }

    private void reset() {
        detailPageOpened = false;
        multiAppPosition = -1;
        // Must run before multiApp is cleared, since the removal is given that app.
        NotificationUtil.removeAppDataFromPref(mContext, deviceId, multiApp);
        multiApp = null;
    }

    private void setSearchIcon() {
        try {
            // The framework's search button id is looked up by name; any failure, such as a
            // missing id and so a null view, is caught and logged, leaving the default icon.
            int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
            ImageView v = searchView.findViewById(searchImgId);

            Drawable searchDrawable = getResources().getDrawable(R.drawable.ic_menu_search);
            v.setImageDrawable(searchDrawable);
        } catch (Exception e) {
            NSLog.e(TAG, "setSearchIcon", e.getMessage());
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does no extra work here; filtering already happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // A null query becomes an empty string, so the stored keyword and the filter never receive
        // null.
        newText = NotificationUtil.emptyIfNull(newText);
        rememberedKeyword = newText;
        getAppListAdapter().getFilter().filter(rememberedKeyword);
        return false;
    }

    private void initUi(View view) {
        initSpinner(view);
        emptyMessageView = view.findViewById(R.id.notification_app_list_empty_view);
        appsRecyclerView = view.findViewById(R.id.notification_app_list_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(parentActivity);
        ((LinearLayoutManager) layoutManager).setItemPrefetchEnabled(false);
        appsRecyclerView.setLayoutManager(new LinearLayoutManager(parentActivity));
        // Rounded corners are applied only where the maker's extensions exist on API 28 or newer;
        // invokeSem does nothing when the view lacks the method.
        if (SharedCommonUtils.isSemAvailable(parentActivity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            invokeSem(appsRecyclerView, "semSetRoundedCorners", 15);
        }
        // Tried on every device; with no matching method on the view, invokeSem does nothing.
        invokeSem(appsRecyclerView, "seslSetGoToTopEnabled", true, false);
        // With no item animator, notifyItemChanged in updateList redraws the row without a change
        // animation.
        appsRecyclerView.setItemAnimator(null);
        // Kept in a field so the spinner handler can switch it between the All filter and the
        // other filters.
        decorator = new DividerAppListItemDecorator(parentActivity);
        appsRecyclerView.addItemDecoration(decorator);
    }

    private void initSpinner(View mainView) {
        final FrameLayout pinnedHeader = mainView.findViewById(R.id.pinned_header);
        // tapping the header ten times opens the hidden notification history
        pinnedHeader.setOnClickListener(view -> {
            hiddenMenuTrialCount++;
            if (hiddenMenuTrialCount == 10) {
                Navigator.startSecondLvlFragment(getActivity(), NotificationHistoryFragment.class);
                hiddenMenuTrialCount = 0;
            }
        });

        LayoutInflater inflater = parentActivity.getLayoutInflater();
        // Inflated with the header as parent only for layout parameters; it is attached at the end
        // as the header's first child.
        View header = inflater.inflate(R.layout.notification_filter_spinner, pinnedHeader, false);
        setSpinnerHeaderBackground(header);
        Spinner filterSpinner = header.findViewById(R.id.filter_spinner);
        filterAdapter = new ListFilterSpinnerAdapter(parentActivity);
        filterSpinner.setAdapter(filterAdapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Each selection loads the list for that filter in the view model, then keeps the
                // spinner's marked position, the divider decorator and the adapter in step with
                // it; only All sets the decorator to all-apps mode.
                NotificationConstants.AppListFilter filter = filterAdapter.getItem(position);
                NSLog.d(TAG, "onItemSelected", "filter: " + filter);
                getViewModel().loadAppList(filter);

                filterAdapter.setSelectedPosition(position);
                filterAdapter.sendSALogForAppsFilter("661", filter);
                decorator.setAllApps(filter == NotificationConstants.AppListFilter.All);
                getAppListAdapter().setCurrentAppListFilter(filter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        pinnedHeader.addView(header, 0);
    }

    private ManageNotificationsViewModel getViewModel() {
        // Created on first use; ViewModelProviders scoped to this fragment returns the same
        // instance for later calls and across configuration changes.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(ManageNotificationsViewModel.class);
        }
        return viewModel;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Up navigation mirrors the back key: a focused search is collapsed first, otherwise the
        // press is logged and the activity is finished.
        setNavigationListener(view -> {
            if (searchView != null && searchView.hasFocus()) {
                searchView.onActionViewCollapsed();
            } else {
                SALogUtil.insertSALog("661", 1000L, "Up button");
                parentActivity.finish();
            }
        });
        // Checked on every start, so coming back from the settings screen with access granted
        // dismisses the dialog.
        if (!SANotificationUtil.hasNotificationAccessPermission(getContext())) {
            showEnableMoreNotificationDialog();
        } else {
            dismissEnableMoreNotificationDialog();
        }
        // Reapplies the saved search so the list is filtered as it was before the screen was left.
        if (!TextUtils.isEmpty(rememberedKeyword)) {
            onQueryTextChange(rememberedKeyword);
        }
    }

    private void setAppListObserver() {
        // Observation begins in onResume and is removed in onPause, so list updates are delivered
        // only while the screen is in front.
        getViewModel().getAppList().observe(this, this::showAppList);
    }

    private void showAppList(ArrayList<AppData> data) {
        // Copies the list so the adapter gets its own ArrayList; the AppData objects inside are
        // the same ones, so the keyword set here is also seen by the view model's data.
        if (data != null && data.size() > 0) {
            NSLog.v(TAG, "showAppList", "size: " + data.size());
            ArrayList<AppData> clonedData = new ArrayList<>(data);
            for (AppData appData : clonedData) {
                //set latest keyword to alert item list
                appData.setSearchKeyword(NotificationUtil.emptyIfNull(rememberedKeyword));
            }
            // The second argument is true only when no search keyword is set.
            getAppListAdapter().setItems(clonedData, TextUtils.isEmpty(rememberedKeyword));

            // New items arrive unfiltered, so the saved keyword is run through the filter again.
            if (!TextUtils.isEmpty(rememberedKeyword)) {
                onQueryTextChange(rememberedKeyword);
            }

            setNotificationAppListVisibility(true);
        } else {
            // A null or empty list hides the list and shows the empty message instead.
            setNotificationAppListVisibility(false);
        }
    }

    private AppListAdapter getAppListAdapter() {
        // Built once with the MostRecent filter and attached to the list only if appsRecyclerView
        // already exists; onResume and the spinner handler reach it after onCreateView has built
        // the view.
        if (appsAdapter == null) {
            appsAdapter = new AppListAdapter("661", NotificationConstants.AppListFilter.MostRecent);
            if (appsRecyclerView != null) {
                appsRecyclerView.setAdapter(appsAdapter);
            }
        }

        return appsAdapter;
    }

    private void setNotificationAppListVisibility(boolean isVisible) {
        appsRecyclerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        emptyMessageView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false after collapsing a focused search field, and true in every other case.
        if (searchView != null && searchView.hasFocus()) {
            searchView.onActionViewCollapsed();
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Concatenation with an empty string turns the query into a String, and a missing search
        // view saves an empty keyword.
        rememberedKeyword = "" + (searchView != null ? searchView.getQuery() : "");
        // Stops list delivery while paused; onResume adds the observer again.
        unregisterObservers();
        appsAdapter.unRegisterMultiAppClickListener();
    }

    private void unregisterObservers() {
        getViewModel().getAppList().removeObservers(this);
    }

    @Override
    public void onDestroy() {
        NSLog.i(TAG, "onDestroy", ">>> Enter <<<");
        // Both must exist, since the adapter is created lazily and the list only if the view was
        // built.
        if (appsAdapter != null && appsRecyclerView != null) {
            appsAdapter.onDetachedFromRecyclerView(appsRecyclerView);
        }
        parentActivity = null;
        System.gc();

        super.onDestroy();
    }

    private void showEnableMoreNotificationDialog() {
        // Built once and then reused: later calls only show it again when it is hidden. It cannot
        // be cancelled or closed by touching outside, so the user must either open the
        // notification listener settings with OK or leave the screen with Cancel.
        if (enableMoreNotificationDialog == null) {
            enableMoreNotificationDialog = new CommonDialog(
                    parentActivity,
                    1,
                    0,
                    3);
            enableMoreNotificationDialog.createDialog();
            enableMoreNotificationDialog.setTitle(parentActivity.getString(R.string.enable_notification_access,
                    parentActivity.getString(R.string.samsung_gear)));
            enableMoreNotificationDialog.setMessage(parentActivity.getString(R.string.enable_notification_access_desc,
                    parentActivity.getString(R.string.samsung_gear)));
            enableMoreNotificationDialog.setTextToOkBtn(parentActivity.getString(R.string.enable_notification_access_ok)
                    .toUpperCase());
            enableMoreNotificationDialog.setCanceledOnTouchOutside(false);

            enableMoreNotificationDialog.setOkBtnListener(v -> {
                enableMoreNotificationDialog.dismiss();
                try {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    parentActivity.startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            });
            enableMoreNotificationDialog.setCancelBtnListener(v -> {
                enableMoreNotificationDialog.dismiss();
                parentActivity.finish();
            });
            enableMoreNotificationDialog.setCancelable(false);
            enableMoreNotificationDialog.show();
        } else if (!enableMoreNotificationDialog.isShowing()) {
            enableMoreNotificationDialog.show();
        }
    }

    private void dismissEnableMoreNotificationDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (enableMoreNotificationDialog != null && enableMoreNotificationDialog.isShowing()) {
            enableMoreNotificationDialog.dismiss();
        }
    }

    private void setSpinnerHeaderBackground(View view) {
        // With the maker's extensions on API 28 or newer the header gets rounded corners and a
        // stroked background; otherwise it gets the ripple background.
        if (SharedCommonUtils.isSemAvailable(parentActivity) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            invokeSem(view, "semSetRoundedCorners", 15);
            view.setBackground(parentActivity.getDrawable(R.drawable.notification_rounded_with_stroke_bg));
        } else {
            view.setBackground(parentActivity.getDrawable(R.drawable.rounded_corner_ripple_effect));
        }
    }

    private void updateCallAppViewForCmc() {
        // Greys out incoming-call apps: with CMC mode enabled each match keeps its pre-grey mark
        // as true, otherwise with connection type 2 and CMC support it is stored as false. A null
        // list, before any data has loaded, is skipped.
        ArrayList<AppData> appDataList = getViewModel().getAllAppsData();
        if (appDataList == null) return;
        for (int app = 0; app < appDataList.size(); app++) {
            for (String packageName : PredefineAppList.INCOMING_CALL_PACKAGES) {
                if (appDataList.get(app).getPackageName().equals(packageName)) {
                    NSLog.i(TAG, "updateCallAppViewForCmc: ", "packageName matched ");
                    if (NotificationUtil.isCmcModeEnabled(getContext())) {
                        appDataList.get(app).getApp().getAppData().setGreyOut(true);
                        appDataList.get(app).getApp().getAppData().setMarkBeforeGreyOut(true);
                    } else if (NotificationUtil.getConnectionType(getContext()) == 2
                            && NotificationUtil.isCMCSupported(getContext(), deviceId)) {
                        appDataList.get(app).getApp().getAppData().setGreyOut(true);
                        appDataList.get(app).getApp().getAppData().setMarkBeforeGreyOut(false);
                    }
                }
            }
        }
    }


    /** The maker's view extensions, where the platform has them; a stock view has none. */
    private static void invokeSem(View view, String method, Object... args) {
        // Matches by name and argument count only and invokes the first public method found, then
        // returns; boxed arguments such as 15 or true are unboxed by reflection for primitive
        // parameters.
        for (java.lang.reflect.Method m : view.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                try {
                    m.invoke(view, args);
                } catch (ReflectiveOperationException e) {
                    NSLog.w(TAG, "invokeSem", method + ": " + e.getMessage());
                }
                return;
            }
        }
    }
}
