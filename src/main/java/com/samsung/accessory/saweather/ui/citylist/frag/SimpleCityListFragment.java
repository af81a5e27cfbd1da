/*
 * Shows the user's saved weather cities in a drag-sortable list, with a footer row that asks for
 * the current location, and lets the user open, reorder or delete them. A tap reports the city to
 * the event listener and opens its web page. A drop moves the row in the adapter and then sends
 * the whole list order to the listener. A long press or the Edit menu enters delete mode, which
 * starts an action mode with a select-all header and a Delete item, and finishing that mode leaves
 * delete mode again. The same mDataList object is handed to the adapter's constructor, and refresh
 * replaces its contents in place before notifying the adapter.
 */
package com.samsung.accessory.saweather.ui.citylist.frag;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.common.BroadcastIntentUtil;
import com.samsung.accessory.saweather.ui.TTSUtils;
import com.samsung.accessory.saweather.ui.citylist.adapter.CityListAdapter;
import com.samsung.accessory.saweather.ui.citylist.dnd.DragSortListView;
import com.samsung.accessory.saweather.ui.citylist.viewdeco.WeatherCityListViewDeco;
import com.samsung.android.app.watchmanager.plugin.libfactory.widget.AbsListViewFactory;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.base.utils.Util;
import com.samsung.android.weather.resource.broadcast.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class SimpleCityListFragment extends BaseWeatherFragment<WeatherInfo>
{
  public static String CHECKBOX_TAG = "DELETE_CHECKBOX";
  public static String LOCATION_INFO_TAG = "DELETE_LOCATION_VIEWS";
  public static String WEATHER_INFO_TAG = "DELETE_WEATHER_VIEWS";
  /**
   * Text size of the selected-count label in dp, captured when the action mode is created, so
   * setSelectedCount can reapply it scaled by the font scale.
   */
  private float defaultTextSize;
  private Menu mActionModeMenu;
  private View mCurrentLocationFooter;
  private View mCurrentLocationFooterProgress;
  private ArrayList<WeatherInfo> mDataList = new ArrayList<>();
  /**
   * The adapter is reordered first, so runChangeOrder reports the list after the drop has been
   * applied.
   */
  DragSortListView.DropListener mDragDropListener = new DragSortListView.DropListener()
  {
    public void drop(int from, int to)
    {
      SimpleCityListFragment.this.mListAdapter.changeOrder(from, to);
      SimpleCityListFragment.this.runChangeOrder();
    }
  };
  private DragSortListView mDragSortListView;
  /**
   * True between setDeleteMode(true) and setDeleteMode(false); it changes how clicks, Enter keys,
   * refresh and the Edit menu behave.
   */
  private boolean mIsDeleteMode;
  private CityListAdapter<WeatherInfo> mListAdapter;
  private ActionMode.Callback mMultiSelectActionModeCallback = new ActionMode.Callback()
  {
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
      // Only the Delete item is handled; deletion runs before finish(), because finishing ends
      // delete mode and clears the checked rows.
      if (item.getItemId() == R.id.menu_citylist_Delete)
      {
        SimpleCityListFragment.this.deleteItems();
        mode.finish();
        return true;
      }
      return false;
    }
    
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
      mode.getMenuInflater().inflate(R.menu.city_list_action_delete, menu);
      SimpleCityListFragment.this.mActionModeMenu = menu;
      View view = SimpleCityListFragment.this.getActivity().getLayoutInflater().inflate(R.layout.actionbar_select_all_top, null);
      mode.setCustomView(view);
      SimpleCityListFragment.this.mSelectAllCheckBox = ((CheckBox)view.findViewById(R.id.selectAllCheckboxTop));
      SimpleCityListFragment.this.mSelectAllCheckBoxLayout = ((RelativeLayout)view.findViewById(R.id.selectAllLayoutTop));
      SimpleCityListFragment.this.mSelectAllCount = ((TextView)view.findViewById(R.id.selectedAllSelectedTextTop));
      // getTextSize returns pixels, and dividing by density gives dp so it can be set again with
      // COMPLEX_UNIT_DIP, e.g. 42px at density 3 gives 14dp.
      SimpleCityListFragment.this.defaultTextSize = SimpleCityListFragment.this.mSelectAllCount.getTextSize() / SimpleCityListFragment.this.getResources().getDisplayMetrics().density;
      SimpleCityListFragment.this.mSelectAllCheckBoxLayout.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View clickedView)
        {
          // The whole layout is the click target, so the checkbox is toggled by hand and its new
          // state drives selection of every row.
          SimpleCityListFragment.this.mSelectAllCheckBox.toggle();
          boolean checked = SimpleCityListFragment.this.mSelectAllCheckBox.isChecked();
          SimpleCityListFragment.this.selectAllItems(checked);
          // The view gains accessibility focus, so the announced state follows the toggle.
          clickedView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
          SimpleCityListFragment.this.setMenuVisibleOnActionMode();
        }
      });
      // D-pad down from the select-all header moves focus into the city list.
      SimpleCityListFragment.this.mSelectAllCheckBoxLayout.setNextFocusDownId(SimpleCityListFragment.this.mDragSortListView.getId());
      return true;
    }
    
    // Reached however the mode closes (Delete, back or done), so every exit goes through the leave
    // branch of setDeleteMode.
    public void onDestroyActionMode(ActionMode mode)
    {
      SimpleCityListFragment.this.setDeleteMode(false);
    }
    
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
      // Keeps the Delete item's visibility in step with the checked rows whenever the mode is
      // prepared.
      SimpleCityListFragment.this.setMenuVisibleOnActionMode();
      return false;
    }
  };
  private CheckBox mSelectAllCheckBox;
  private RelativeLayout mSelectAllCheckBoxLayout;
  private TextView mSelectAllCount;
  
  /**
   * When the current location is already set, the footer is removed instead of added. Otherwise it
   * is added only while the list has no footer at all, so repeated calls never stack duplicates.
   * The method does nothing before the footer is inflated.
   */
  private void addFooter()
  {
    if (this.mCurrentLocationFooter != null)
    {
      if (isSetCurrentLocation())
      {
        this.mDragSortListView.removeFooterView(this.mCurrentLocationFooter);
        return;
      }
      if (this.mDragSortListView.getFooterViewsCount() == 0) {
        this.mDragSortListView.addFooterView(this.mCurrentLocationFooter);
      }
    }
  }
  
  private void deleteItems()
  {
    deleteCheckedItems();
  }
  
  public static SimpleCityListFragment newInstance(Bundle bundle)
  {
    SimpleCityListFragment fragment = new SimpleCityListFragment();
    fragment.setArguments(bundle);
    return fragment;
  }
  
  private void removeFooter()
  {
    if (this.mCurrentLocationFooter != null) {
      this.mDragSortListView.removeFooterView(this.mCurrentLocationFooter);
    }
  }
  
  /**
   * Checks or unchecks each row except the current-location row, so select-all never marks it for
   * deletion. Rows are counted by the adapter but tested through mDataList at the same index, so
   * both must hold the same entries.
   */
  private void selectAllItems(boolean checked)
  {
    int i = 0;
    while (i < this.mListAdapter.getCount())
    {
      if (!this.mDataList.get(i).isCurrentLocation()) {
        this.mDragSortListView.setItemChecked(i, checked);
      }
      i += 1;
    }
    setSelectedCount();
  }
  
  /**
   * On Edit with exactly one city, that city is pre-checked unless it is the current location,
   * which stays unchecked.
   */
  private void selectOnlyOneItem()
  {
    if (1 == this.mDataList.size()) {
      for (int i = 0; i < this.mListAdapter.getCount(); i = 1 + i) {
        if (!this.mDataList.get(i).isCurrentLocation()) {
          this.mDragSortListView.setItemChecked(i, true);
        }
      }
    }
  }
  
  private void setMenuItemVisible(Menu menu, int itemId, boolean visible)
  {
    if (menu != null)
    {
      MenuItem item = menu.findItem(itemId);
      if (item != null) {
        item.setVisible(visible);
      }
    }
  }
  
  /**
   * Does nothing until both the list and the action-mode menu exist. Delete is shown only when at
   * least one counted id is checked.
   */
  private void setMenuVisibleOnActionMode()
  {
    if ((this.mDragSortListView != null) && (this.mActionModeMenu != null))
    {
      long[] checkedItemIds = this.mDragSortListView.getCheckedItemIds();
      int checkedCount = 0;
      // An id of -1 marks an entry without a stable id
      for (long id : checkedItemIds) {
        if (id != -1L) {
          checkedCount += 1;
        }
      }
      SLog.d("", "setMenuVisibleOnActionMode() : " + checkedCount);
      if (checkedCount == 0)
      {
        setMenuItemVisible(this.mActionModeMenu, R.id.menu_citylist_Delete, false);
        return;
      }
      setMenuItemVisible(this.mActionModeMenu, R.id.menu_citylist_Delete, true);
    }
  }
  
  /**
   * The total excludes the current-location row when one is set. For example, 4 rows with the
   * current location gives a total of 3, and 3 checked ids tick the select-all box. With 0 checked
   * the box stays clear even when the total is also 0.
   */
  private void setSelectedCount()
  {
    long[] checkedItemIds = this.mDragSortListView.getCheckedItemIds();
    int checkedCount = 0;
    for (long id : checkedItemIds) {
      if (id != -1L) {
        checkedCount += 1;
      }
    }
    boolean withCurrentLocation = isSetCurrentLocation();
    int totalCount = this.mListAdapter.getCount();
    if (withCurrentLocation) {
      totalCount -= 1;
    }
    SLog.d("", "setSelectedCount is called, checkedCount :" + checkedCount + ", totalCount :" + totalCount + ", withCurrentLocation : " + withCurrentLocation);
    if (this.mSelectAllCount != null)
    {
      // The font scale is capped at 1.2, so a 14dp label with a scale of 1.5 becomes 16.8dp rather
      // than 21dp.
      float fontScale = getResources().getConfiguration().fontScale;
      if (fontScale > 1.2F) {
        fontScale = 1.2F;
      }
      this.mSelectAllCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.defaultTextSize * fontScale);
      // With nothing checked, the label shows the select_city prompt instead of a count.
      this.mSelectAllCount.setText(checkedCount == 0 ? getResources().getString(R.string.select_city) : String.format("%d", new Object[] { Integer.valueOf(checkedCount) }));
    }
    this.mSelectAllCheckBox.setChecked((checkedCount != 0) && (checkedCount == totalCount));
    TTSUtils.getSelectAllCheckBoxTTS(getActivity(), this.mSelectAllCheckBoxLayout, this.mSelectAllCheckBox.isChecked(), checkedCount);
  }
  
  /**
   * Checked ids are mapped to items, and the listener receives them before the choices are cleared
   * and the items are removed from the adapter. The listener is called only when the lookup
   * returns a list.
   */
  public void deleteCheckedItems()
  {
    long[] checkedItemIds = this.mDragSortListView.getCheckedItemIds();
    List<WeatherInfo> checkedItems = this.mListAdapter.getCheckedItemById(checkedItemIds);
    Object count = "empty";
    if (checkedItems != null) {
      count = Integer.valueOf(checkedItems.size());
    }
    SLog.d("", "deleteCheckedItems] " + count);
    if (checkedItems != null) {
      getWeatherFragmentEventListener().onDeleteCities(checkedItems);
    }
    this.mDragSortListView.clearChoices();
    this.mListAdapter.removeItems(checkedItems);
    this.mListAdapter.notifyDataSetChanged();
  }
  
  /**
   * True when any entry in the current data is flagged as the current location.
   */
  public boolean hasCurrentLocation()
  {
    for (WeatherInfo info : this.mDataList) {
      if (info.isCurrentLocation()) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Does nothing when the city has no URL or an empty one. On ACC devices a unit parameter is
   * added, c when the temperature scale setting is 1 and f otherwise. A partner parameter is added
   * only when the partner code is non-empty.
   */
  private void launchCPWebSite(WeatherInfo info)
  {
    if ((info.getUrl() != null) && (!info.getUrl().isEmpty()))
    {
      Uri.Builder builder = Uri.parse(info.getUrl()).buildUpon();
      if (DeviceUtil.isACC()) {
        builder.appendQueryParameter("unit", getWeatherFragmentEventListener().getSettingInfo().getTempScale() == 1 ? "c" : "f");
      }
      String partnerCode = Util.getPartnerCode();
      if (!partnerCode.isEmpty()) {
        builder.appendQueryParameter("partner", partnerCode);
      }
      Intent intent = new Intent("android.intent.action.VIEW");
      // The browser opens in its own task.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setData(builder.build());
      IntentUtil.startActivitySafe(getActivity(), intent);
    }
  }
  
  /**
   * Hides the footer's progress view and moves focus to it, the same way
   * showCurrentLocationProgress does when showing it.
   */
  public void hideCurrentLocationProgress()
  {
    if (this.mCurrentLocationFooterProgress != null)
    {
      this.mCurrentLocationFooterProgress.setVisibility(View.GONE);
      this.mCurrentLocationFooterProgress.setFocusable(true);
      this.mCurrentLocationFooterProgress.requestFocus();
    }
  }
  
  /**
   * Must run after mDragSortListView has been assigned, because every step here configures that
   * list.
   */
  protected void initialize()
  {
    setHasOptionsMenu(true);
    this.mListAdapter = new CityListAdapter<>(getActivity(), WeatherCityListViewDeco.getInstance(), this.mDataList);
    this.mDragSortListView.setAdapter(this.mListAdapter);
    this.mDragSortListView.setItemsCanFocus(true);
    this.mDragSortListView.setDropListener(this.mDragDropListener);
    // Drag blocking is requested only on Samsung devices. If the library lacks the method, the
    // error is ignored and the list works without it.
    if (DeviceUtil.isSamsungDevice(getActivity().getApplicationContext())) {
      try
      {
        AbsListViewFactory.get().setDragBlockEnabled(this.mDragSortListView, true);
      }
      catch (NoSuchMethodError e) {}
    }
    // Delete mode depends on the multiple choice mode for getCheckedItemIds.
    this.mDragSortListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    // Inflated with no parent; it is attached only through addFooter.
    this.mCurrentLocationFooter = getActivity().getLayoutInflater().inflate(R.layout.city_list_current_location, null, false);
    this.mCurrentLocationFooterProgress = this.mCurrentLocationFooter.findViewById(R.id.city_list_add_current_location_flipper);
    // Handles clicks delivered to the footer view itself, while the item-click listener below
    // handles footer clicks that the list routes as item clicks.
    this.mCurrentLocationFooter.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        SimpleCityListFragment.this.getWeatherFragmentEventListener().onFindCurrentLocation();
      }
    });
    addFooter();
    this.mDragSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        if (view == SimpleCityListFragment.this.mCurrentLocationFooter)
        {
          SimpleCityListFragment.this.getWeatherFragmentEventListener().onFindCurrentLocation();
          return;
        }
        // In multiple-choice mode the list has already toggled the tapped row, so only the menu,
        // the count and the row views are refreshed.
        if (SimpleCityListFragment.this.mIsDeleteMode)
        {
          SimpleCityListFragment.this.setMenuVisibleOnActionMode();
          SimpleCityListFragment.this.setSelectedCount();
          SimpleCityListFragment.this.mListAdapter.notifyDataSetChanged();
          return;
        }
        // Outside delete mode a tap would otherwise leave the row checked, because the list stays
        // in multiple-choice mode.
        SimpleCityListFragment.this.mDragSortListView.clearChoices();
        WeatherInfo info = (WeatherInfo)parent.getItemAtPosition(position);
        SimpleCityListFragment.this.getWeatherFragmentEventListener().onSelectCity(info);
        SimpleCityListFragment.this.launchCPWebSite(info);
      }
    });
    this.mDragSortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
    {
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Returning false leaves the long press unconsumed for the footer and for a list whose
        // only row is the current location.
        if (view == SimpleCityListFragment.this.mCurrentLocationFooter) {
          return false;
        }
        if (SimpleCityListFragment.this.isCurrentLocationOnlyItem()) {
          return false;
        }
        if (!SimpleCityListFragment.this.mIsDeleteMode)
        {
          // A long press on the current-location row still enters delete mode, but that row is not
          // checked.
          if (!SimpleCityListFragment.this.mDataList.get(position).isCurrentLocation())
          {
            SimpleCityListFragment.this.mDragSortListView.jumpDrawablesToCurrentState();
            SimpleCityListFragment.this.mDragSortListView.setItemChecked(position, true);
          }
          SimpleCityListFragment.this.setDeleteMode(true);
        }
        // The long press is consumed, so in normal mode it starts delete mode instead of also
        // acting as a tap.
        return true;
      }
    });
    this.mDragSortListView.setOnKeyListener(new View.OnKeyListener()
    {
      public boolean onKey(View view, int keyCode, KeyEvent event)
      {
        // Enter released on the current location row in delete mode keeps focus on the row
        if ((SimpleCityListFragment.this.mIsDeleteMode) && (keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
        {
          View selectedView = SimpleCityListFragment.this.mDragSortListView.getSelectedView();
          if (selectedView != null)
          {
            View iconView = selectedView.findViewById(R.id.city_list_item_current_location_icon);
            if ((iconView != null) && (iconView.getVisibility() == View.VISIBLE))
            {
              selectedView.requestFocus();
              return true;
            }
          }
        }
        return false;
      }
    });
  }
  
  /**
   * True only for exactly one row that is the current location; such a list offers nothing to
   * delete.
   */
  public boolean isCurrentLocationOnlyItem()
  {
    return (this.mListAdapter.getCount() == 1) && (this.mListAdapter.getItem(0).isCurrentLocation());
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The list view is looked up before initialize, which depends on it.
    View view = inflater.inflate(R.layout.city_list_layout_f, null);
    this.mDragSortListView = ((DragSortListView)view.findViewById(R.id.city_list_listview));
    initialize();
    return view;
  }
  
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    if (menu != null)
    {
      // Any existing items are cleared so re-creating the menu does not duplicate entries.
      if (menu.size() != 0) {
        menu.clear();
      }
      inflater.inflate(R.menu.city_list_menu, menu);
    }
    super.onCreateOptionsMenu(menu, inflater);
  }
  
  /**
   * Releases the adapter, views, data and menu references once the fragment is destroyed.
   */
  public void onDestroy()
  {
    super.onDestroy();
    if (this.mListAdapter != null)
    {
      this.mListAdapter.clear();
      this.mListAdapter = null;
    }
    this.mDragSortListView = null;
    this.mCurrentLocationFooter = null;
    this.mCurrentLocationFooterProgress = null;
    if (this.mDataList != null)
    {
      this.mDataList.clear();
      this.mDataList = null;
    }
    this.mSelectAllCheckBox = null;
    this.mSelectAllCheckBoxLayout = null;
    this.mSelectAllCount = null;
    this.mActionModeMenu = null;
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    SLog.d("", "onOptionsItemSelected is called, item :" + item.getTitle());
    if (item.getItemId() == R.id.menu_Edit)
    {
      // Edit pressed while already in delete mode is consumed with no further effect.
      if (this.mIsDeleteMode) {
        return true;
      }
      selectOnlyOneItem();
      setDeleteMode(true);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
  
  public void onPrepareOptionsMenu(Menu menu)
  {
    // Edit is hidden when there is nothing that could be deleted: no cities, or only the current
    // location.
    if ((this.mDataList.isEmpty()) || (isCurrentLocationOnlyItem())) {
      menu.removeItem(R.id.menu_Edit);
    }
    super.onPrepareOptionsMenu(menu);
  }
  
  /**
   * The size is logged before the isAdded check, so list must be non-null. Calls on a detached
   * fragment are ignored.
   */
  public void refresh(List<WeatherInfo> list)
  {
    SLog.d("", "refresh is called, size :" + list.size());
    if (!isAdded()) {
      return;
    }
    // The footer is left alone in delete mode, because leaving that mode restores it through
    // addFooter.
    if (!this.mIsDeleteMode)
    {
      if (isSetCurrentLocation()) {
        removeFooter();
      } else {
        addFooter();
      }
    }
    this.mDataList.clear();
    this.mDataList.addAll(list);
    if (this.mListAdapter != null) {
      this.mListAdapter.notifyDataSetChanged();
    }
  }
  
  /**
   * Sends the whole list in its current order, as the drop listener and the exit from delete mode
   * leave it.
   */
  public void runChangeOrder()
  {
    getWeatherFragmentEventListener().onChangeOrder(this.mDataList);
  }
  
  /**
   * Requires both the current-location setting to equal 1 and a city stored under the id
   * "cityId:current".
   */
  private boolean isSetCurrentLocation()
  {
    return (getWeatherFragmentEventListener().getSettingInfo().getCheckCurrentCityLocation() == 1) && (getWeatherFragmentEventListener().getCity("cityId:current") != null);
  }
  
  /**
   * Entering delete mode hides the footer, starts the action mode and disables long presses.
   * Leaving it clears choices, restores the footer, reports the order and sends a broadcast. The
   * action mode's destroy callback calls this with false.
   */
  public void setDeleteMode(boolean isDeleteMode)
  {
    SLog.d("", "setDeleteMode] " + isDeleteMode);
    this.mIsDeleteMode = isDeleteMode;
    if (isDeleteMode)
    {
      removeFooter();
      getActivity().startActionMode(this.mMultiSelectActionModeCallback);
      this.mDragSortListView.setLongClickable(false);
      this.mListAdapter.setIsRemoveMode(this.mIsDeleteMode);
      this.mListAdapter.notifyDataSetChanged();
      setSelectedCount();
      // On Gear Fit devices the Delete item's visibility is not set here, only in
      // onPrepareActionMode and on selection changes.
      if (!DeviceUtil.isGearFit(getActivity().getApplicationContext())) {
        setMenuVisibleOnActionMode();
      }
      return;
    }
    this.mDragSortListView.clearChoices();
    addFooter();
    this.mDragSortListView.setLongClickable(true);
    this.mListAdapter.setIsRemoveMode(this.mIsDeleteMode);
    this.mListAdapter.notifyDataSetChanged();
    runChangeOrder();
    BroadcastIntentUtil.sendBroadCastToProvider(getActivity().getApplicationContext(), "CITYLIST_ACTIONMODE");
  }
  
  public void showCurrentLocationProgress()
  {
    if (this.mCurrentLocationFooterProgress != null)
    {
      this.mCurrentLocationFooterProgress.setVisibility(View.VISIBLE);
      this.mCurrentLocationFooterProgress.setFocusable(true);
      this.mCurrentLocationFooterProgress.requestFocus();
    }
  }
  
  /**
   * Back presses are never consumed here, so the host handles them.
   */
  public boolean onBackPressed()
  {
    return false;
  }
}
