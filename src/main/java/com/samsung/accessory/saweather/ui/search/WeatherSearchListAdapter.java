/*
 * Adapts a list of SearchInfo results to search_list_item_city rows. The adapter uses the caller's
 * ArrayList directly, so clear, addAll and release change that same list. getView chooses name and
 * state text from the provider type read once from DeviceUtil.getCPType and from whether the
 * current search key looks like Latin-script input. It then highlights the key inside the city
 * name and styles each row's divider and background by its position in the list.
 */
package com.samsung.accessory.saweather.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.resource.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Locale;

class WeatherSearchListAdapter extends BaseAdapter {
    private static final String LOG_TAG = "SEARCH";

    private Context mContext;
    private String mCpType;
    private String mLanguage;
    private ArrayList<SearchInfo> mSearchList;
    private String mSearchKey;


    /**
     * The UI locale's language is read once here and later passed to the highlighter, so a locale
     * change needs a new adapter.
     */
    public WeatherSearchListAdapter(Context context, int textViewResourceId, ArrayList<SearchInfo> search) {
        mContext = context;
        Locale locale = context.getResources().getConfiguration().locale;
        mLanguage = locale.getLanguage();
        mSearchList = search;
        mCpType = DeviceUtil.getCPType();
        SLog.d(LOG_TAG, "WeatherSearchListAdapter] cpType=" + mCpType);
    }

    public void setSearchKey(String key) {
        SLog.d(LOG_TAG, "setSearchKey] " + key);
        mSearchKey = key;
    }

    @Override
    public int getCount() {
        return mSearchList.size();
    }

    @Override
    public SearchInfo getItem(int position) {
        return mSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View currentView, ViewGroup paret) {
        final SearchInfo item = getItem(position);
        boolean isSearchKeyEng = false;
        ViewHolder holder;

        // Rows are inflated once and reused with a ViewHolder kept in the view tag, which avoids
        // repeated findViewById calls for the two text views.
        if (currentView == null) {
            currentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_list_item_city, null);
            holder = new ViewHolder();

            holder.locationTextView = currentView.findViewById(R.id.search_list_item_city_name);
            holder.stateTextView = currentView.findViewById(R.id.search_list_item_city_state);

            currentView.setTag(holder);
        } else {
            holder = (ViewHolder) currentView.getTag();
        }

        String cityStr;
        String stateStr;

        cityStr = item.getName();
        stateStr = item.getState();

        if (!TextUtils.isEmpty(mSearchKey)) {
            // True only if every character is an ASCII letter, digit, apostrophe, period, comma,
            // space or hyphen. For example, "New York" matches, while "São Paulo" does not because
            // of "ã", so that key keeps the localized names.
            isSearchKeyEng = mSearchKey.matches("^[a-zA-Z0-9'., -]+$");
        }

        // For "KOR", an English key switches to English names. A row with a theme code shows
        // "country / state", for example getCountryEng() + " / " + getStateEng().
        if ("KOR".equals(mCpType)) {
            boolean isExistThemeData = false;
            if(!TextUtils.isEmpty(item.getThemeCode())) {
                isExistThemeData = true;
            }

            if (isSearchKeyEng) {
                cityStr = item.getNameEng();
                if (isExistThemeData) {
                    stateStr = item.getCountryEng() + " / " + item.getStateEng();
                } else {
                    stateStr = item.getStateEng();
                }
            } else {
                if (isExistThemeData) {
                    stateStr = item.getCountry() + " / " + item.getState();
                }
            }
        } else if ("CMA".equals(mCpType)) {
            if (isSearchKeyEng) {
                cityStr = item.getNameEng();
                if (TextUtils.isEmpty(stateStr)) {
                    stateStr = item.getCountryEng();
                } else {
                    stateStr = item.getStateEng();
                }
            }
            if (TextUtils.isEmpty(stateStr)) {
                stateStr = item.getCountry();
            }
        } else if ("JPN".equals(mCpType) && isSearchKeyEng) {
            cityStr = item.getNameEng();
        }

        CharSequence highlightCity = null;
        // Highlight colour passed to ResourceUtil.insertHighlight.
        int color = Color.rgb(224, 151, 33);

        if (!TextUtils.isEmpty(mSearchKey)) {
            // When insertHighlight returns null, or the key is empty, the plain city text is shown
            // instead.
            highlightCity = ResourceUtil.insertHighlight(mSearchKey, cityStr, mLanguage, color);
        }

        if (highlightCity != null) {
            holder.locationTextView.setText(highlightCity);
        } else {
            holder.locationTextView.setText(cityStr);
        }

        holder.stateTextView.setText(stateStr);
        SLog.d(LOG_TAG, "getView] " + cityStr + " / " + stateStr);

        View divider = currentView.findViewById(R.id.search_item_divider);
        // Only the last row hides its divider. With 3 rows, positions 0 and 1 show it and position
        // 2 hides it.
        if (position >= getCount() - 1) {
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        // Search list - Rounded corner(Top/Bottom) set.
        if (position == 0) {
            // With a single row, position 0 is also the last, but this branch wins, so the row
            // gets the top-rounded background.
            setBackgroundWithRoundedCorner(mContext, currentView, 1);
        } else if (position == getCount() - 1) {
            setBackgroundWithRoundedCorner(mContext, currentView, 2);
        } else {
            setBackgroundWithRoundedCorner(mContext, currentView, 0);
        }

        return currentView;
    }

    public void clear() {
        if (mSearchList != null) {
            mSearchList.clear();
        }
    }

    public void addAll(ArrayList<SearchInfo> data) {
        // Appends to the list the adapter was built with. After release this list is null.
        mSearchList.addAll(data);
    }

    /**
     * Clears the caller's list as well, since the adapter holds the same reference, and then drops
     * the adapter's own references.
     */
    public void release() {
        if (mSearchList != null) {
            mSearchList.clear();
            mSearchList = null;
        }
        mContext = null;
    }

    /**
     * Options 0 to 3 pick the plain, top-rounded, bottom-rounded or fully rounded ripple
     * background; any other value leaves the background as it was.
     */
    public void setBackgroundWithRoundedCorner(Context context, View item, int option) {
        switch (option) {
            case 0: // list view.
                item.setBackground(context.getResources().getDrawable(R.drawable.wp_list_ripple_transparent_effect));
                break;
            case 1: // Top rounded corner view.
                item.setBackground(context.getResources().getDrawable(R.drawable.wp_top_round_corner_ripple_transparent_effect));
                break;
            case 2: // Bottom rounded corner view.
                item.setBackground(context.getResources().getDrawable(R.drawable.wp_bottom_rounded_corner_ripple_transparent_effect));
                break;
            case 3: // All rounded corner view.
                item.setBackground(context.getResources().getDrawable(R.drawable.wp_rounded_corner_ripple_transparent_effect));
                break;
            default:
                break;
        }
    }

    private static class ViewHolder {
        TextView locationTextView;
        TextView stateTextView;
    }
}
