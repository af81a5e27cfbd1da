/*
 * Feeds a list of city weather entries into a list view, using a pluggable view decorator to build
 * and fill each row. Each row's background depends on its position and on whether remove mode is
 * on, and the divider is hidden on the last row. Item ids come from the hash of each entry's key,
 * and getCheckedItemById maps such ids back to entries. Callers flip remove mode, reorder or
 * delete entries, and must call notifyDataSetChanged themselves after deletions.
 */
package com.samsung.accessory.saweather.ui.citylist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.accessory.saweather.ui.citylist.viewdeco.IWeatherViewDeco;
import com.samsung.accessory.saweather.ui.citylist.viewdeco.WeatherCityListViewDeco;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter<E>  extends BaseAdapter {

    /**
     * Set to null by clear(), after which the adapter cannot inflate rows.
     */
    private Context mContext = null;
    /**
     * Builds each new row once (createView), then switches its delete-mode state and binds the
     * entry on every getView.
     */
    private IWeatherViewDeco<E> mViewDeco = null;
    private List<E> mList = null;
    private boolean mIsRemoveMode = false;

    public CityListAdapter(Context context, IWeatherViewDeco<E> deco, List<E> list) {
        mContext = context;
        mViewDeco = deco;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public E getItem(int position) {
        return mList.get(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The entry is cast to WeatherInfo, so E must be WeatherInfo or a subtype, or this throws
     * ClassCastException; the id is the key's int hash widened to long.
     */
    @Override
    public long getItemId(int position) {
        return ((WeatherInfo) getItem(position)).getKey().hashCode();
    }

    /**
     * Uses the same key-hash rule as getItemId so ids reported by the list map back to entries; an
     * entry is added once per matching id, so repeated ids give repeated entries.
     */
    public List<E> getCheckedItemById(long[] ids) {
        List<E> list = new ArrayList<>();
        for(E item: mList) {
            for(long id : ids) {
                if(id == ((WeatherInfo) item).getKey().hashCode()) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public boolean isRemoveMode() {
        return mIsRemoveMode;
    }

    public void setIsRemoveMode(boolean isRemoveMode) {
        mIsRemoveMode = isRemoveMode;
    }

    /**
     * Positions at or beyond the end are ignored; no change notification is sent.
     */
    public void removeItem(int position) {
        if(position < getCount()) {
            mList.remove(position);
        }
    }

    /**
     * Matches by equals through List.removeAll and does not notify the view.
     */
    public void removeItems(List<WeatherInfo> list) {
        mList.removeAll(list);
    }

    /**
     * The target index applies after removal: with [A,B,C], changeOrder(0,2) removes A to give
     * [B,C], then inserts at 2 to give [B,C,A].
     */
    public void changeOrder(int from, int to) {
        E item = getItem(from);
        removeItem(from);
        mList.add(to, item);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.city_list_item, null);
            mViewDeco.createView(convertView);
        }

        if (!mIsRemoveMode) {
            // For these two CSC codes on a device where isTWC() holds, rows get no rounded
            // background at all.
            if (DeviceUtil.isTWC() && (SAWeather_Util.isMatchedCSC(mContext.getApplicationContext(), "XXV")
                    || SAWeather_Util.isMatchedCSC(mContext.getApplicationContext(), "XEV"))) {
                convertView.setBackground(mContext.getResources().getDrawable(android.R.color.transparent));
            } else {
                // With three rows, positions 0, 1 and 2 take codes 1, 0 and 2; a single-row list
                // takes the top-rounded code.
                if (position == 0) {
                    setBackgroundWithRoundedCorner(mContext, convertView, 1);
                } else if (position == mList.size() - 1) {
                    setBackgroundWithRoundedCorner(mContext, convertView, 2);
                } else {
                    setBackgroundWithRoundedCorner(mContext, convertView, 0);
                }
            }
        } else {
            convertView.setBackground(mContext.getResources().getDrawable(android.R.color.transparent));
        }

        if (mIsRemoveMode) {
            // A list with only one entry uses a separate delete-mode action.
            if (mList.size() == 1) {
                mViewDeco.doAction(convertView, WeatherCityListViewDeco.ACTION_DELETE_MODE_ON_FOR_ONE);
            } else {
                mViewDeco.doAction(convertView, WeatherCityListViewDeco.ACTION_DELETE_MODE_ON);
            }
        } else {
            mViewDeco.doAction(convertView, WeatherCityListViewDeco.ACTION_DELETE_MODE_OFF);
        }
        mViewDeco.modifyView(convertView, mList.get(position), null);

        View mDiv = convertView.findViewById(R.id.list_item_divider);
        // Only the last row hides its divider; INVISIBLE keeps its space so row heights match.
        if (position >= getCount() - 1) {
            mDiv.setVisibility(View.INVISIBLE);
        } else {
            mDiv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Drops the entries and the context; the adapter must not be used afterwards.
     */
    public void clear() {
        if(mList!=null) {
            mList.clear();
            mList=null;
        }
        mContext=null;

    }

    private void setBackgroundWithRoundedCorner(Context context, View view, int position) {
        // 0 : normal, 1: top rounded, 2: bottom rounded, 3: all rounded
        switch (position) {
            case 0:
                view.setBackground(context.getResources().getDrawable(R.drawable.wp_list_ripple_transparent_effect));
                break;
            case 1:
                view.setBackground(context.getResources().getDrawable(R.drawable.wp_top_round_corner_ripple_transparent_effect));
                break;
            case 2:
                view.setBackground(context.getResources().getDrawable(R.drawable.wp_bottom_rounded_corner_ripple_transparent_effect));
                break;
            case 3:
                view.setBackground(context.getResources().getDrawable(R.drawable.wp_rounded_corner_ripple_transparent_effect));
                break;
        }
    }
}
