/*
 * Turns the rows of a city lookup cursor into lists of info objects, reading from the first row
 * until the cursor passes the last one. parseAutoComplete builds one SearchInfo per row from the
 * area id and the localized name, province and country columns, and adds the English columns
 * unless shorten is set. parseLocationList builds BriefInfo items that hold only the area id. Both
 * return null, not an empty list, when the cursor is null or has no rows, so callers must check
 * for null. Neither method closes the cursor.
 */
package com.samsung.android.weather.common.weatherdb;

import android.database.Cursor;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;

import java.util.ArrayList;
import java.util.List;

class WeatherCityQueryHelper {

    public static List<SearchInfo> parseAutoComplete(Cursor c, boolean shorten) {
        List<SearchInfo> result = null;
        if (null != c && c.moveToFirst()) {
            result = new ArrayList<SearchInfo>();
            while (!c.isAfterLast()) {
                SearchInfo info = new SearchInfo();
                String location = c.getString(c.getColumnIndex("AREAID"));
                String name = c.getString(c.getColumnIndex("NAMECN"));
                String state = c.getString(c.getColumnIndex("PROVCN"));
                String country = c.getString(c.getColumnIndex("COUNTRYCN"));
                info.setLocation(location);
                info.setName(name);
                info.setState(state);
                info.setCountry(country);
                // With shorten set, the English name, state and country stay unset on the
                // SearchInfo.
                if (!shorten) {
                    name = c.getString(c
                            .getColumnIndex("NAMEEN"));
                    state = c.getString(c
                            .getColumnIndex("PROVEN"));
                    country = c
                            .getString(c
                                    .getColumnIndex("COUNTRYEN"));
                    info.setNameEng(name);
                    info.setStateEng(state);
                    info.setCountryEng(country);
                }

                result.add(info);
                c.moveToNext();
            }
        }
        SLog.d("", "parseAutoComplete] result size=" + ((null != result) ? result.size() : "empty"));
        return result;
    }

    public static List<BriefInfo> parseLocationList(Cursor c, boolean shorten) {
        List<BriefInfo> result = null;
        if (null != c && c.moveToFirst()) {
            result = new ArrayList<BriefInfo>();
            while (!c.isAfterLast()) {
                BriefInfo info = new BriefInfo();
                // A row is added only when DeviceUtil.isCMA() is true; otherwise the rows are
                // still walked and the result is an empty but non-null list, so three rows give an
                // empty list.
                if (DeviceUtil.isCMA()) {
                    String location = c.getString(c.getColumnIndex("AREAID"));
                    info.setLocation(location);
                    result.add(info);
                }
                // This runs whether or not the row was added, so the loop always moves forward and
                // ends.
                c.moveToNext();
            }
        }
        SLog.d("", "parseLocationList] result size=" + ((null != result) ? result.size() : "empty"));
        return result;
    }
}
