/*
 * Resolves this module's layout resources to their data-binding classes for the androidx data
 * binding library. A static SparseIntArray turns each R.layout id into a local constant.
 * getDataBinder switches on that constant, checks the root view's tag against the layout's
 * expected "layout/<name>_0" string and builds the matching binding. getLayoutId maps a tag string
 * back to its R.layout id, convertBrIdToString maps a variable id to its name, and
 * collectDependencies names two further mappers, from the base-adapters library and the ui.common
 * module. All lookup tables are filled in static initializers and not changed afterwards.
 */
package com.samsung.android.weather.app.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.databinding.WxEulaActivityBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxEulaFragmentBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxFragmentActivityBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxHelpActivityBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxLocationsActivityBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxLocationsCurrentLocationBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxLocationsFragmentBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxLocationsListItemBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxLocationsSelectAllBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxLocationsSelectListItemBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxLocationsStatusIndicatorBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxLocationsSubHeaderBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxSearchActionbarBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxSearchActivityBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxSearchFragmentBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxSearchListItemBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxSearchResultFragmentBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxSearchThemeFragmentBindingImpl;
import com.samsung.android.weather.app.common.databinding.WxSearchThemeListItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout constants run from 1 to 19 with no gaps. 0 is left unused because
   * SparseIntArray.get returns 0 for a missing key, which getDataBinder treats as a layout this
   * module does not handle.
   */
  private static final int LAYOUT_WXEULAACTIVITY = 1;

  private static final int LAYOUT_WXEULAFRAGMENT = 2;

  private static final int LAYOUT_WXFRAGMENTACTIVITY = 3;

  private static final int LAYOUT_WXHELPACTIVITY = 4;

  private static final int LAYOUT_WXLOCATIONSACTIVITY = 5;

  private static final int LAYOUT_WXLOCATIONSCURRENTLOCATION = 6;

  private static final int LAYOUT_WXLOCATIONSFRAGMENT = 7;

  private static final int LAYOUT_WXLOCATIONSLISTITEM = 8;

  private static final int LAYOUT_WXLOCATIONSSELECTALL = 9;

  private static final int LAYOUT_WXLOCATIONSSELECTLISTITEM = 10;

  private static final int LAYOUT_WXLOCATIONSSTATUSINDICATOR = 11;

  private static final int LAYOUT_WXLOCATIONSSUBHEADER = 12;

  private static final int LAYOUT_WXSEARCHACTIONBAR = 13;

  private static final int LAYOUT_WXSEARCHACTIVITY = 14;

  private static final int LAYOUT_WXSEARCHFRAGMENT = 15;

  private static final int LAYOUT_WXSEARCHLISTITEM = 16;

  private static final int LAYOUT_WXSEARCHRESULTFRAGMENT = 17;

  private static final int LAYOUT_WXSEARCHTHEMEFRAGMENT = 18;

  private static final int LAYOUT_WXSEARCHTHEMELISTITEM = 19;

  /**
   * Sized for the 19 layouts; it is written only in the static block below, so every later lookup
   * reads a fixed table.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(19);

  static {
    // Keys are resource ids from R.layout and values are the local constants above; a layout added
    // to the switch needs an entry here too, or its id looks up as 0 and is never bound.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_eula_activity, LAYOUT_WXEULAACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_eula_fragment, LAYOUT_WXEULAFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_fragment_activity, LAYOUT_WXFRAGMENTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_help_activity, LAYOUT_WXHELPACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_locations_activity, LAYOUT_WXLOCATIONSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_locations_current_location, LAYOUT_WXLOCATIONSCURRENTLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_locations_fragment, LAYOUT_WXLOCATIONSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_locations_list_item, LAYOUT_WXLOCATIONSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_locations_select_all, LAYOUT_WXLOCATIONSSELECTALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_locations_select_list_item, LAYOUT_WXLOCATIONSSELECTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_locations_status_indicator, LAYOUT_WXLOCATIONSSTATUSINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_locations_sub_header, LAYOUT_WXLOCATIONSSUBHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_search_actionbar, LAYOUT_WXSEARCHACTIONBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_search_activity, LAYOUT_WXSEARCHACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_search_fragment, LAYOUT_WXSEARCHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_search_list_item, LAYOUT_WXSEARCHLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_search_result_fragment, LAYOUT_WXSEARCHRESULTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_search_theme_fragment, LAYOUT_WXSEARCHTHEMEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wx_search_theme_list_item, LAYOUT_WXSEARCHTHEMELISTITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.wx_search_fragment looks up to 15 and reaches that case, while an id not
    // in the table yields 0, skips the switch and ends at return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A layout known here must carry a tag on its root view; a missing tag throws instead of
      // returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch: every value the lookup can produce, 1 through 19, has a case,
      // and each case either returns a binding or throws.
      switch(localizedLayoutId) {
        case  LAYOUT_WXEULAACTIVITY: {
          // equals is called on the literal, so any tag that is not exactly this String, including
          // one with another suffix or of another type, fails and reaches the throw.
          if ("layout/wx_eula_activity_0".equals(tag)) {
            return new WxEulaActivityBindingImpl(component, view);
          }
          // Reached when a tagged view arrives under this layout id but carries some other tag;
          // the message names the layout and echoes the tag received.
          throw new IllegalArgumentException("The tag for wx_eula_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WXEULAFRAGMENT: {
          if ("layout/wx_eula_fragment_0".equals(tag)) {
            return new WxEulaFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_eula_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WXFRAGMENTACTIVITY: {
          if ("layout/wx_fragment_activity_0".equals(tag)) {
            return new WxFragmentActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_fragment_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WXHELPACTIVITY: {
          if ("layout/wx_help_activity_0".equals(tag)) {
            return new WxHelpActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_help_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WXLOCATIONSACTIVITY: {
          if ("layout/wx_locations_activity_0".equals(tag)) {
            return new WxLocationsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_locations_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WXLOCATIONSCURRENTLOCATION: {
          if ("layout/wx_locations_current_location_0".equals(tag)) {
            return new WxLocationsCurrentLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_locations_current_location is invalid. Received: " + tag);
        }
        case  LAYOUT_WXLOCATIONSFRAGMENT: {
          if ("layout/wx_locations_fragment_0".equals(tag)) {
            return new WxLocationsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_locations_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WXLOCATIONSLISTITEM: {
          if ("layout/wx_locations_list_item_0".equals(tag)) {
            return new WxLocationsListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_locations_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WXLOCATIONSSELECTALL: {
          if ("layout/wx_locations_select_all_0".equals(tag)) {
            return new WxLocationsSelectAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_locations_select_all is invalid. Received: " + tag);
        }
        case  LAYOUT_WXLOCATIONSSELECTLISTITEM: {
          if ("layout/wx_locations_select_list_item_0".equals(tag)) {
            return new WxLocationsSelectListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_locations_select_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WXLOCATIONSSTATUSINDICATOR: {
          if ("layout/wx_locations_status_indicator_0".equals(tag)) {
            return new WxLocationsStatusIndicatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_locations_status_indicator is invalid. Received: " + tag);
        }
        case  LAYOUT_WXLOCATIONSSUBHEADER: {
          if ("layout/wx_locations_sub_header_0".equals(tag)) {
            return new WxLocationsSubHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_locations_sub_header is invalid. Received: " + tag);
        }
        case  LAYOUT_WXSEARCHACTIONBAR: {
          if ("layout/wx_search_actionbar_0".equals(tag)) {
            return new WxSearchActionbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_search_actionbar is invalid. Received: " + tag);
        }
        case  LAYOUT_WXSEARCHACTIVITY: {
          // Search layouts hold constants 13 to 19 and locations layouts hold 5 to 12; each case
          // checks only its own _0 tag.
          if ("layout/wx_search_activity_0".equals(tag)) {
            return new WxSearchActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_search_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WXSEARCHFRAGMENT: {
          if ("layout/wx_search_fragment_0".equals(tag)) {
            return new WxSearchFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_search_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WXSEARCHLISTITEM: {
          if ("layout/wx_search_list_item_0".equals(tag)) {
            return new WxSearchListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_search_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WXSEARCHRESULTFRAGMENT: {
          if ("layout/wx_search_result_fragment_0".equals(tag)) {
            return new WxSearchResultFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_search_result_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WXSEARCHTHEMEFRAGMENT: {
          if ("layout/wx_search_theme_fragment_0".equals(tag)) {
            return new WxSearchThemeFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_search_theme_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WXSEARCHTHEMELISTITEM: {
          if ("layout/wx_search_theme_list_item_0".equals(tag)) {
            // Last case; its constant, 19, is the highest value the lookup table holds.
            return new WxSearchThemeListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wx_search_theme_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not one of this module's layouts, so null means this mapper
    // has no binding for it.
    return null;
  }

  /**
   * Variant for layouts whose root is several views. A null or empty array returns null, and for a
   * layout known here the first view must have a tag or a RuntimeException follows. Every other
   * case returns null, since none of this module's layouts gets a binding through this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view method; an unknown layout id gives 0 and goes straight to
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and later views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/wx_help_activity_0" returns R.layout.wx_help_activity, while a tag absent
    // from the map gives null, which becomes 0 here instead of being unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns the variable name for an id, so 10 gives "viewModel"; ids outside 0 to 16 are absent
    // and return null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists two further mappers, the androidx base-adapters one and then the ui.common module's,
    // in that order; the list is built fresh on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // This mapper comes from the ui.common package, a different class from this one despite
    // sharing its simple name.
    result.add(new com.samsung.android.weather.ui.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder, so under Java's class-initialization rules this table is built only when
   * convertBrIdToString first uses it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(18);

    static {
      // Holds 17 entries, ids 0 through 16, each mapped to one variable name.
      sKeys.put(0, "_all");
      sKeys.put(1, "manager");
      sKeys.put(2, "activity");
      sKeys.put(3, "listListener");
      sKeys.put(4, "data");
      sKeys.put(5, "listener");
      sKeys.put(6, "icon");
      sKeys.put(7, "subHeaderTitle");
      sKeys.put(8, "inputManager");
      sKeys.put(9, "isSelectedPosition");
      sKeys.put(10, "viewModel");
      sKeys.put(11, "model");
      sKeys.put(12, "location");
      sKeys.put(13, "position");
      sKeys.put(14, "typeModel");
      sKeys.put(15, "themeStep");
      sKeys.put(16, "entity");
    }
  }

  /**
   * Also a nested holder, initialized on the first getLayoutId call with a non-null tag. Its keys
   * are exactly the tag strings getDataBinder accepts, so each accepted tag maps back here to the
   * same R.layout id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(19);

    static {
      // Example: the root tag "layout/wx_eula_activity_0" maps to R.layout.wx_eula_activity, which
      // INTERNAL_LAYOUT_ID_LOOKUP turns into local constant 1.
      sKeys.put("layout/wx_eula_activity_0", R.layout.wx_eula_activity);
      sKeys.put("layout/wx_eula_fragment_0", R.layout.wx_eula_fragment);
      sKeys.put("layout/wx_fragment_activity_0", R.layout.wx_fragment_activity);
      sKeys.put("layout/wx_help_activity_0", R.layout.wx_help_activity);
      sKeys.put("layout/wx_locations_activity_0", R.layout.wx_locations_activity);
      sKeys.put("layout/wx_locations_current_location_0", R.layout.wx_locations_current_location);
      sKeys.put("layout/wx_locations_fragment_0", R.layout.wx_locations_fragment);
      sKeys.put("layout/wx_locations_list_item_0", R.layout.wx_locations_list_item);
      sKeys.put("layout/wx_locations_select_all_0", R.layout.wx_locations_select_all);
      sKeys.put("layout/wx_locations_select_list_item_0", R.layout.wx_locations_select_list_item);
      sKeys.put("layout/wx_locations_status_indicator_0", R.layout.wx_locations_status_indicator);
      sKeys.put("layout/wx_locations_sub_header_0", R.layout.wx_locations_sub_header);
      sKeys.put("layout/wx_search_actionbar_0", R.layout.wx_search_actionbar);
      sKeys.put("layout/wx_search_activity_0", R.layout.wx_search_activity);
      sKeys.put("layout/wx_search_fragment_0", R.layout.wx_search_fragment);
      sKeys.put("layout/wx_search_list_item_0", R.layout.wx_search_list_item);
      sKeys.put("layout/wx_search_result_fragment_0", R.layout.wx_search_result_fragment);
      sKeys.put("layout/wx_search_theme_fragment_0", R.layout.wx_search_theme_fragment);
      sKeys.put("layout/wx_search_theme_list_item_0", R.layout.wx_search_theme_list_item);
    }
  }
}
