/*
 * Shows the saved weather cities in a drag-sortable list where the user can reorder them, open a
 * city's provider web page, add a city through the search screen, and switch to a multi-select
 * mode to delete cities. refresh refills mDataList, the list the adapter was built over, and a
 * footer row offering to find the current location is shown only while no current-location city is
 * known. Delete mode runs inside an ActionMode: setDeleteMode(true) starts it, the callback builds
 * the select-all header, and finishing the mode calls setDeleteMode(false), which restores the
 * footer and reports the final order. Selection lives in the ListView's multiple-choice state, and
 * the count label, select-all box and the listener's delete flag are all recomputed from it after
 * each change. Every change goes out through the fragment event listener.
 */
package com.samsung.accessory.saweather.ui.citylist.frag;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.common.BroadcastIntentUtil;
import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.accessory.saweather.ui.TTSUtils;
import com.samsung.accessory.saweather.ui.citylist.adapter.CityListAdapter;
import com.samsung.accessory.saweather.ui.citylist.dnd.DragSortListView;
import com.samsung.accessory.saweather.ui.citylist.viewdeco.WeatherCityListViewDeco;
import com.samsung.accessory.saweather.ui.search.WeatherSearchActivity;
import com.samsung.android.app.watchmanager.plugin.libfactory.widget.AbsListViewFactory;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.base.utils.Util;
import com.samsung.android.weather.resource.broadcast.IntentUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CityListFragment extends BaseWeatherFragment<WeatherInfo> {

    public static String LOCATION_INFO_TAG = "DELETE_LOCATION_VIEWS";
    public static String WEATHER_INFO_TAG = "DELETE_WEATHER_VIEWS";
    public static String CHECKBOX_TAG = "DELETE_CHECKBOX";
    private DragSortListView mDragSortListView;
    private View mCurrentLocationFooter;
    private View mCurrentLocationFooterProgress;
    private CityListAdapter<WeatherInfo> mListAdapter;
    private boolean mIsDeleteMode;
    private ArrayList<WeatherInfo> mDataList = new ArrayList<>();

    private CheckBox mSelectAllCheckBox;
    private RelativeLayout mSelectAllCheckBoxLayout;
    private TextView mSelectAllCount;
    private Menu mActionModeMenu;
    private float defaultTextSize;

    /**
     * Creates the fragment with the given arguments bundle, which is attached before the fragment
     * is added.
     */
    public static CityListFragment newInstance(Bundle bundle) {
        CityListFragment cityListFragment = new CityListFragment();
        cityListFragment.setArguments(bundle);
        return cityListFragment;
    }

    /**
     * Looks up a ListView method by name through reflection and invokes it with the flag; on
     * platforms without that method the exception is printed and ignored, so the list simply keeps
     * its default behaviour.
     */
    public void twSetGoToTopEnabled(boolean enabled, ListView listView) {
        try {
            Class.forName("android.widget.ListView").getMethod("semSetGoToTopEnabled", new Class[]{Boolean.TYPE}).invoke(listView, new Object[]{Boolean.valueOf(enabled)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for menu callbacks and forces the activity to rebuild its options menu so the
        // add and edit items appear as soon as this view exists.
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        View contentView = inflater.inflate(R.layout.city_list_layout_f, null);
        mDragSortListView = (DragSortListView)contentView.findViewById(R.id.city_list_listview);
        twSetGoToTopEnabled(true, mDragSortListView);
        // initialize needs mDragSortListView, so it must run after the list view is looked up
        // here.
        initialize();

        return contentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating because this callback can run again after
        // invalidateOptionsMenu, and inflating twice would duplicate the items.
        if (menu != null) {
            if (menu.size() != 0) {
                menu.clear();
            }
            inflater.inflate(R.menu.city_list_menu, menu);
        }

        MenuItem menuItem = menu.findItem(R.id.menu_Add);
        menuItem.setActionView(R.layout.menu_city_list_add);
        RelativeLayout itemAdd = (RelativeLayout) menuItem.getActionView();
        itemAdd = itemAdd.findViewById(R.id.weather_city_add_background);
        // The item shows a custom action view, so taps land on this view listener rather than in
        // onOptionsItemSelected; it opens the search screen for a result with fixed extras and
        // request code.
        itemAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WeatherSearchActivity.class);
                intent.putExtra("flags", 12000);
                intent.putExtra("fromDetail", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 30999);
            }
        });
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setVisible(true);

        menuItem = menu.findItem(R.id.menu_Edit);

        menuItem.setActionView(R.layout.menu_city_list_more);
        itemAdd = (RelativeLayout) menuItem.getActionView();
        itemAdd = itemAdd.findViewById(R.id.weather_city_more_background);
        // Mirrors the edit path of onOptionsItemSelected: ignored while already in delete mode,
        // otherwise pre-checks a lone city and enters delete mode.
        itemAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsDeleteMode) {
                    return;
                }
                selectOnlyOneItem();
                setDeleteMode(true);
            }
        });

        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setVisible(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            boolean wasEditVisible = menu.findItem(R.id.menu_Edit).isVisible();
            // Edit is hidden when there is nothing deletable, that is an empty list or a list
            // whose only row is the current location; in every other case it is shown.
            if(mDataList.isEmpty() || isCurrentLocationOnlyItem()) {
                menu.findItem(R.id.menu_Edit).setVisible(false);
            } else if (mDataList != null && mDataList.size() >= 10) {
                menu.findItem(R.id.menu_Edit).setVisible(true);
            } else {
                menu.findItem(R.id.menu_Add).setVisible(true);
                menu.findItem(R.id.menu_Edit).setVisible(true);
            }
            // The menu is invalidated only when edit visibility actually flipped, so the next
            // prepare pass finds it unchanged and does not invalidate again.
            if (menu.findItem(R.id.menu_Edit).isVisible() != wasEditVisible) {
                getActivity().invalidateOptionsMenu();
            }
            super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        SLog.d("", "onOptionsItemSelected is called, item :" + menuItem.getTitle());
        // Entering delete mode through the menu item follows the same steps as the action-view
        // click, and a second press while already deleting is swallowed.
        if (menuItem.getItemId() == R.id.menu_Edit) {
            if (mIsDeleteMode) {
                return true;
            }
            selectOnlyOneItem();
            setDeleteMode(true);
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void deleteItems() {
        deleteCheckedItems();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter, views and list so nothing holds them after the fragment is gone;
        // refresh checks isAdded before touching mDataList.
        if (mListAdapter != null) {
            mListAdapter.clear();
            mListAdapter = null;
        }
        mDragSortListView = null;
        mCurrentLocationFooter = null;
        mCurrentLocationFooterProgress = null;
        if (mDataList != null) {
            mDataList.clear();
            mDataList = null;
        }
        mSelectAllCheckBox = null;
        mSelectAllCheckBoxLayout = null;
        mSelectAllCount = null;
        mActionModeMenu = null;
    }

    @Override
    public void refresh(List<WeatherInfo> weatherList) {
        SLog.d("", "refresh is called, size :" + weatherList.size());
        // Calls arriving while the fragment is not attached are dropped without changing the list.
        if(!isAdded()) {
            return;
        }

        // The list is refilled in place rather than replaced, because the adapter was constructed
        // over this same mDataList object.
        mDataList.clear();
        mDataList.addAll(weatherList);

        // Footer changes are skipped in delete mode, where the footer stays removed until
        // setDeleteMode(false) calls addFooter.
        if(!mIsDeleteMode) {
            if(isSetCurrentLocation()) {
                removeFooter();
            } else {
                addFooter();
            }
        }
        if(mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean hasCurrentLocation() {
        for (WeatherInfo info : mDataList) {
            if(info.isCurrentLocation()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the city's URL in a browser with the temperature unit and partner code added as query
     * parameters; a null or empty URL does nothing.
     */
    private void launchCPWebSite(WeatherInfo weatherInfo) {
        if (weatherInfo.getUrl() != null && !weatherInfo.getUrl().isEmpty()) {
            Uri.Builder buildUpon = Uri.parse(weatherInfo.getUrl()).buildUpon();
            String temperatureStr = "c";
            // A temperature scale other than 1 selects "f", otherwise "c" is kept; for example
            // scale 2 appends unit=f.
            if (DeviceUtil.isACC()) {
                if(getWeatherFragmentEventListener().getSettingInfo().getTempScale() != 1) {
                    temperatureStr = "f";
                }
                buildUpon.appendQueryParameter("unit", temperatureStr);
            } else if (DeviceUtil.isTWC()) {
                String url = weatherInfo.getUrl();
                boolean isNotExistTemp = true;
                if (getWeatherFragmentEventListener().getSettingInfo().getTempScale() != 1) {
                    temperatureStr = "f";
                }
                // If the URL already carries a temp value it is rewritten in place, for example
                // "...?temp=c" with scale 2 becomes "...?temp=f"; only when no temp parameter
                // matched is one appended, so it never appears twice.
                if (Pattern.compile("temp" + "=+[a-z]").matcher(url).find()) {
                    url = url.replaceAll("temp" + "=+[a-z]", "temp" + "=" + temperatureStr);
                    isNotExistTemp = false;
                }
                buildUpon = Uri.parse(url).buildUpon();
                if (isNotExistTemp) {
                    buildUpon.appendQueryParameter("temp", temperatureStr);
                }
            }
            // The partner code is added only when non-empty.
            String partnerCode = Util.getPartnerCode();
            if (!partnerCode.isEmpty()) {
                buildUpon.appendQueryParameter("partner", partnerCode);
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(buildUpon.build());
            // NEW_TASK is set so the viewer opens in its own task, separate from the watch
            // plugin's stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtil.startActivitySafe(getActivity(), intent);
        }
    }

    /**
     * Wires the list: adapter, drop listener, multiple-choice mode, footer and the click,
     * long-click and key listeners; called from onCreateView after the list view is found.
     */
    protected void initialize() {
        mListAdapter = new CityListAdapter<>(getActivity(), WeatherCityListViewDeco.getInstance(), mDataList);
        mDragSortListView.setAdapter(mListAdapter);

        mDragSortListView.setItemsCanFocus(true);
        // Dragging is blocked on devices where the device check passes; NoSuchMethodError is
        // swallowed so platforms without that factory call keep the default.
        mDragSortListView.setDropListener(mDragDropListener);

        /* Block drag on Samsung devices */
        if (DeviceUtil.isSamsungDevice(getActivity().getApplicationContext())) {
            try {
                AbsListViewFactory.get().setDragBlockEnabled(mDragSortListView, true);
            } catch (NoSuchMethodError e) {
            }
        }


        // Multiple-choice mode makes the ListView itself toggle a row's checked state on every
        // click, which is what getCheckedItemIds reads later.
        mDragSortListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mCurrentLocationFooter = getActivity().getLayoutInflater().inflate(R.layout.city_list_current_location, null, false);
        mCurrentLocationFooterProgress = mCurrentLocationFooter.findViewById(R.id.city_list_add_current_location_flipper);
        mCurrentLocationFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWeatherFragmentEventListener().onFindCurrentLocation();
            }
        });

        SLog.d("", "Add Footer is called");
        // The footer is added at setup; addFooter removes it again if a current-location city is
        // already known.
        addFooter();

        // For TWC builds whose CSC matches either listed code, rows get no click listener, so
        // tapping a city neither selects it nor opens its web page.
        if (DeviceUtil.isTWC() && (SAWeather_Util.isMatchedCSC(getActivity().getApplicationContext(), "XXV")
                || SAWeather_Util.isMatchedCSC(getActivity().getApplicationContext(), "XEV"))) {
            mDragSortListView.setOnItemClickListener(null);
        } else {
            mDragSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (view == mCurrentLocationFooter) {
                        getWeatherFragmentEventListener().onFindCurrentLocation();
                        return;
                    }
                    // In delete mode the ListView has already toggled the row's check, so only the
                    // count label, select-all box and delete flag need recomputing.
                    if (mIsDeleteMode) {
                        setMenuVisibleOnActionMode();
                        setSelectedCount();
                        mListAdapter.notifyDataSetChanged();
                        return;
                    }
                    // Outside delete mode a click still toggles a check under multiple-choice
                    // mode, so choices are cleared to keep the row from looking selected.
                    mDragSortListView.clearChoices();
                    WeatherInfo weatherInfo = (WeatherInfo) parent.getItemAtPosition(position);
                    getWeatherFragmentEventListener().onSelectCity(weatherInfo);
                    launchCPWebSite(weatherInfo);
                }
            });
        }

        // Long-pressing a city enters delete mode with that row pre-checked; the footer and a list
        // holding only the current location return false so the press is not consumed.
        mDragSortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (view == mCurrentLocationFooter) {
                    return false;
                }
                if(isCurrentLocationOnlyItem()) {
                    return false;
                }
                if (!mIsDeleteMode) {
                    // The current-location row is never pre-checked, matching selectAllItems,
                    // which also never checks it; position indexes mDataList directly because the
                    // footer case returned earlier.
                    if (!mDataList.get(position).isCurrentLocation()) {
                        mDragSortListView.jumpDrawablesToCurrentState();
                        mDragSortListView.setItemChecked(position, true);
                    }

                    setDeleteMode(true);
                }

                // Returning true consumes the long press so no ordinary click fires after it.
                return true;
            }
        });

        mDragSortListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // In delete mode an Enter release on a row showing the current-location icon is
                // consumed and focus is kept on that row, so the key cannot toggle the check on
                // the current location.
                if (mIsDeleteMode
                        && keyCode == KeyEvent.KEYCODE_ENTER
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    View view = mDragSortListView.getSelectedView();
                    if (view != null) {
                        View tempView = view.findViewById(R.id.city_list_item_current_location_icon);
                        if (tempView != null && tempView.getVisibility() == View.VISIBLE) {
                            view.requestFocus();
                            return true;
                        }
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void showCurrentLocationProgress() {
        if (mCurrentLocationFooterProgress != null) {
            mCurrentLocationFooterProgress.setVisibility(View.VISIBLE);
            mCurrentLocationFooterProgress.setFocusable(true);
            mCurrentLocationFooterProgress.requestFocus();
        }
    }

    @Override
    public void hideCurrentLocationProgress() {
        if (mCurrentLocationFooterProgress != null) {
            mCurrentLocationFooterProgress.setVisibility(View.GONE);
            mCurrentLocationFooterProgress.setFocusable(true);
            mCurrentLocationFooterProgress.requestFocus();
        }
    }

    /**
     * After each drag-and-drop the adapter reorders the rows and the list is immediately reported
     * to the listener through runChangeOrder.
     */
    DragSortListView.DropListener mDragDropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            mListAdapter.changeOrder(from, to);
            runChangeOrder();
        }
    };

    /**
     * True only when the adapter holds exactly one row and that row is the current location; an
     * empty adapter gives false.
     */
    public boolean isCurrentLocationOnlyItem() {
        if(mListAdapter.getCount() == 1 && mListAdapter.getItem(0).isCurrentLocation()) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the footer in step with the data: removed when a current-location city is known,
     * otherwise added once, with its divider shown only when at least one city row sits above it.
     */
    private void addFooter() {
        if (mCurrentLocationFooter != null) {
            View v = mCurrentLocationFooter.findViewById(R.id.city_list_add_current_location_divider);
            if(isSetCurrentLocation()) {
                mDragSortListView.removeFooterView(mCurrentLocationFooter);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            } else {

                // The footer-count check stops the same footer from being added twice across
                // repeated refresh calls.
                if (mDragSortListView.getFooterViewsCount() == 0) {
                    mDragSortListView.addFooterView(mCurrentLocationFooter);
                }
                if (v != null) {
                    if (mListAdapter.getCount() >= 1) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void removeFooter() {
        if(mCurrentLocationFooter != null){
            mDragSortListView.removeFooterView(mCurrentLocationFooter);
        }
    }

    @Override
    public void setDeleteMode(boolean enable) {
        SLog.d("", "setDeleteMode] " + enable);
        mIsDeleteMode = enable;

        if (mIsDeleteMode) {
            // The footer is removed first so it cannot be clicked or counted while rows are being
            // checked.
            removeFooter();
            // startActionMode runs onCreateActionMode, which assigns mSelectAllCheckBox and
            // mActionModeMenu; setSelectedCount below dereferences the checkbox, so the mode must
            // be started before it.
            getActivity().startActionMode(mMultiSelectActionModeCallback);

            mDragSortListView.setLongClickable(false);
            mListAdapter.setIsRemoveMode(mIsDeleteMode);
            mListAdapter.notifyDataSetChanged();

            setSelectedCount();
            // setMenuVisibleOnActionMode is skipped on the device type that DeviceUtil's check
            // names.
            if (!DeviceUtil.isGearFit(getActivity().getApplicationContext())) {
                setMenuVisibleOnActionMode();
            }

        } else {
            // Leaving delete mode reports the current order, broadcasts the action-mode end to the
            // provider, unchecks everything and clears the listener's delete flag; it runs from
            // onDestroyActionMode, so it also follows a deletion.
            mDragSortListView.clearChoices();
            addFooter();
            mDragSortListView.setLongClickable(true);
            mListAdapter.setIsRemoveMode(mIsDeleteMode);
            mListAdapter.notifyDataSetChanged();
            runChangeOrder();
            BroadcastIntentUtil.sendBroadCastToProvider(getActivity().getApplicationContext(), "CITYLIST_ACTIONMODE");
            selectAllItems(false);
            getWeatherFragmentEventListener().setDeleteMode(false);
        }
    }

    /**
     * Callback for the delete action mode; finishing the mode for any reason, including after
     * Delete, leads to setDeleteMode(false).
     */
    private ActionMode.Callback mMultiSelectActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            setMenuVisibleOnActionMode();
            // Returning false tells the framework the menu was not changed by this prepare pass.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            setDeleteMode(false);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.city_list_action_delete, menu);

            // The menu is kept so setMenuVisibleOnActionMode and performDeleteMenu can reach the
            // Delete item later.
            mActionModeMenu = menu;
            View v = getActivity().getLayoutInflater().inflate(R.layout.actionbar_select_all_top, null);
            mode.setCustomView(v);

            mSelectAllCheckBox = (CheckBox) v.findViewById(R.id.selectAllCheckboxTop);
            mSelectAllCheckBoxLayout = (RelativeLayout) v.findViewById(R.id.selectAllLayoutTop);
            mSelectAllCount = (TextView) v.findViewById(R.id.selectedAllSelectedTextTop);

            // The label size is stored in dp: for example 24 px at density 2 gives 12.
            defaultTextSize = mSelectAllCount.getTextSize() / getResources().getDisplayMetrics().density;

            // Tapping anywhere on the header toggles the box, applies the new state to every
            // non-current-location row and refreshes the counts and delete flag.
            mSelectAllCheckBoxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectAllCheckBox.toggle();
                    boolean isChecked = mSelectAllCheckBox.isChecked();
                    selectAllItems(isChecked);
                    v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                    setMenuVisibleOnActionMode();
                }
            });
            mSelectAllCheckBoxLayout.setNextFocusDownId(mDragSortListView.getId());

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Delete removes the checked cities and then finishes the mode; any other item returns
            // false so it is handled elsewhere.
            if (item.getItemId() == R.id.menu_citylist_Delete) {
                deleteItems();
                mode.finish();

            } else {
                return false;
            }

            return true;
        }
    };

    /**
     * Triggers the Delete action through the action-mode menu, which routes to
     * onActionItemClicked; before an action mode has been created it does nothing.
     */
    public void performDeleteMenu() {
        if (mActionModeMenu != null)
            mActionModeMenu.performIdentifierAction(R.id.menu_citylist_Delete, 0);
    }

    /**
     * Hands the whole list to the listener, which receives the current row order.
     */
    public void runChangeOrder() {
        getWeatherFragmentEventListener().onChangeOrder(mDataList);
    }

    /**
     * From Android P on, the answer comes from scanning mDataList for a current-location city; on
     * older versions it is true only when the current-city setting equals 1 and the listener
     * returns a city for the key "cityId:current".
     */
    private boolean isSetCurrentLocation() {
        SLog.d("", "isSetCurrentLocation()");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            if(mDataList != null && mDataList.size() > 0) {
                for (WeatherInfo city : mDataList) {
                    if(city.isCurrentLocation()) {
                        SLog.d("", "isSetCurrentLocation() return true");
                        return true;
                    }
                }
            }
            SLog.d("", "isSetCurrentLocation() return false");
            return false;
        } else {
            boolean isCurrentLocation = false;

            FragmentListener fragmentListener = getWeatherFragmentEventListener();

            if (fragmentListener != null) {
                SettingInfo settingInfo = fragmentListener.getSettingInfo();
                if(settingInfo != null && settingInfo.getCheckCurrentCityLocation() == 1) {
                    if (fragmentListener.getCity("cityId:current") == null) {
                        isCurrentLocation = false;
                    } else {
                        isCurrentLocation = true;
                    }
                }
            }
            return isCurrentLocation;
        }
    }

    /**
     * Counts checked ids other than -1 and tells the listener whether any row is selected; returns
     * early before the list or action-mode menu exist.
     */
    private void setMenuVisibleOnActionMode() {
        int count = 0;
        if (mDragSortListView == null || mActionModeMenu == null) {
            return;
        }

        long[] items = mDragSortListView.getCheckedItemIds();

        for(long item: items) {
            if(item != -1) {
                count++;
            }
        }

        SLog.d("", "setMenuVisibleOnActionMode() : " + count);

        // The Delete item in the action-mode menu is hidden whatever the count; the listener's
        // delete flag carries whether rows are selected.
        setMenuItemVisible(mActionModeMenu, R.id.menu_citylist_Delete, false);

        if (0 == count) {
            getWeatherFragmentEventListener().setDeleteMode(false);
        } else {
            getWeatherFragmentEventListener().setDeleteMode(true);
        }
    }

    private void setMenuItemVisible(Menu menu, int id, boolean visible) {
        if (menu == null) {
            return;
        }

        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * When the list holds exactly one city and it is not the current location, that row is
     * pre-checked so delete mode opens with it selected.
     */
    private void selectOnlyOneItem() {
        if (1 == mDataList.size()) {
            for (int i = 0; i < mListAdapter.getCount(); ++i) {
                if (!mDataList.get(i).isCurrentLocation()) {
                    mDragSortListView.setItemChecked(i, true);
                }
            }
        }
    }

    /**
     * Sets every row except the current location to the given state, so select-all never checks
     * the current-location row, then refreshes the count display.
     */
    private void selectAllItems(boolean selectAll) {
        for (int i = 0; i < mListAdapter.getCount(); ++i) {
            if (!mDataList.get(i).isCurrentLocation()) {
                mDragSortListView.setItemChecked(i, selectAll);
            }
        }

        setSelectedCount();
    }

    /**
     * Recomputes the header: the label shows the checked count or a prompt when none, and the
     * select-all box is checked only when every selectable row is checked.
     */
    private void setSelectedCount() {
        long[] checkedIds = mDragSortListView.getCheckedItemIds();
        int checkedCount = 0, totalCount = 0;
        for(long id: checkedIds) {
            if (id != -1) {
                checkedCount++;
            }
        }

        boolean withCurrentLocation = isSetCurrentLocation();

        // The current-location row is excluded from the total because it can never be checked;
        // with 4 rows including it and 3 checked, total is 3 and the box turns on.
        totalCount = mListAdapter.getCount() - (withCurrentLocation?1:0);

        SLog.d("", "setSelectedCount is called, checkedCount :" + checkedCount + ", totalCount :" + totalCount + ", withCurrentLocation : " + withCurrentLocation);

        if (mSelectAllCount != null) {
            // setTextSize with DIP ignores the system font scale, so the scale is applied by hand
            // and capped at 1.2; a 12 dp label at scale 1.3 becomes 14.4 dp.
            float fontValue = getResources().getConfiguration().fontScale;
            if (fontValue > 1.2f) {
                fontValue = 1.2f;
            }
            mSelectAllCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (defaultTextSize * fontValue));
            mSelectAllCount.setText(checkedCount != 0 ? String.format("%d", checkedCount) : getResources().getString(R.string.select_city));
        }
        mSelectAllCheckBox.setChecked((checkedCount != 0 && checkedCount == totalCount));

        TTSUtils.getSelectAllCheckBoxTTS(getActivity(), mSelectAllCheckBoxLayout, mSelectAllCheckBox.isChecked(), checkedCount);
    }

    /**
     * Resolves checked ids to cities, reports them to the listener, then clears the choices and
     * removes the rows from the adapter.
     */
    public void deleteCheckedItems() {
        long[] checkedIds = mDragSortListView.getCheckedItemIds();
        List<WeatherInfo> removeList = mListAdapter.getCheckedItemById(checkedIds);

        SLog.d("", "deleteCheckedItems] " + (removeList != null ? removeList.size() : "empty"));

        if (removeList != null) {
            getWeatherFragmentEventListener().onDeleteCities(removeList);
        }


        // Choices are cleared before the rows go so no check state stays on positions that now
        // hold other cities.
        mDragSortListView.clearChoices();
        mListAdapter.removeItems(removeList);
        mListAdapter.notifyDataSetChanged();
    }


}
