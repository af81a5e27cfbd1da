/*
 * Searches the city table for names that contain a typed string and turns each matching row into a
 * SearchInfo, only when DeviceUtil.isCMA holds. A key made only of ASCII letters, digits and a few
 * punctuation marks is matched against NAMEEN and fills both name sets; any other key is matched
 * against NAMECN and fills only the CN fields. The singleton shares the database helper with the
 * provider. A null result means either an unsupported device or no match.
 */
package com.samsung.android.weather.common.weatherdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;

import java.util.ArrayList;
import java.util.List;

public class WeatherCityQuery {
    private static WeatherCityQuery instance = null;
    /**
     * Set once in the constructor to the shared helper.
     */
    private SQLiteOpenHelper mOpenHelper = null;
    /**
     * Reassigned on each getAutoComplete call, so it holds the last readable database fetched.
     */
    private SQLiteDatabase mSqlDB = null;

    private WeatherCityQuery(Context context) {
        SLog.d("", "WeatherCityQueryManager] create");
        mOpenHelper = WeatherCityOpenHelper.getInstance(context);
    }

    /**
     * Double-checked creation. Only the context from the first call reaches WeatherCityOpenHelper,
     * which in turn keeps that context's application context.
     */
    public static WeatherCityQuery getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherCityQuery.class) {
                if (instance == null) {
                    instance = new WeatherCityQuery(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns up to 30 results in name order, or null when isCMA is false or nothing matched, so
     * it never returns an empty list.
     */
    public List<SearchInfo> getAutoComplete(String key) {
        SLog.d("", "getAutoComplete] key=" + key);
        if (DeviceUtil.isCMA()) {
            mSqlDB = mOpenHelper.getReadableDatabase();

            // Example: Seoul or St. John's matches the pattern, so isChineseLanguage is false. A
            // key with any other character, and also an empty key, makes it true.
            boolean isChineseLanguage = !key.matches("^[a-zA-Z0-9'., -]+$");
            String[] projections = null;
            String where = null;
            // The key is bound as a parameter and wrapped in %, so LIKE finds it anywhere in the
            // name; a % or _ in the key still acts as a wildcard.
            String[] whereArgs = new String[] { "%" + key + "%" };
            String sortOrder = null;
            String limit = "30";
            String distinct = null;

            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("CMA_CITY_LIST");

            if (isChineseLanguage) {
                projections = new String[] {
                    "AREAID",
                    "NAMECN",
                    "PROVCN",
                    "COUNTRYCN"
                };
                where = "NAMECN LIKE ?";
                sortOrder = "NAMECN";
            } else {
                projections = new String[] {
                    "AREAID",
                    "NAMECN",
                    "NAMEEN",
                    "PROVCN",
                    "PROVEN",
                    "COUNTRYCN",
                    "COUNTRYEN"
                };
                where = "NAMEEN LIKE ?";
                sortOrder = "NAMEEN";
            }

            SLog.d("", "getAutoComplete] where=" + where);

            List<SearchInfo> resultList = new ArrayList<SearchInfo>();

            // After the selection arguments come groupBy and having (both null), the sort column,
            // the 30-row limit and no cancellation signal.
            Cursor cursor = queryBuilder.query(mSqlDB, projections, where, whereArgs, distinct, null, sortOrder, limit, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SearchInfo searchInfo = new SearchInfo();

                    // Columns are read by name, so their order in the projection does not matter.
                    // AREAID serves as both the key and the location.
                    String areaid = cursor.getString(cursor.getColumnIndex("AREAID"));
                    String namecn = cursor.getString(cursor.getColumnIndex("NAMECN"));
                    String provcn = cursor.getString(cursor.getColumnIndex("PROVCN"));
                    String countrycn = cursor.getString(cursor.getColumnIndex("COUNTRYCN"));

                    searchInfo.setKey(areaid);
                    searchInfo.setLocation(areaid);
                    searchInfo.setName(namecn);
                    searchInfo.setState(provcn);
                    searchInfo.setCountry(countrycn);

                    // The NAMEEN, PROVEN and COUNTRYEN columns exist only in the second
                    // projection, so they are read only on that path.
                    if (!isChineseLanguage) {
                        searchInfo.setNameEng(cursor.getString(cursor.getColumnIndex("NAMEEN")));
                        searchInfo.setStateEng(cursor.getString(cursor.getColumnIndex("PROVEN")));
                        searchInfo.setCountryEng(cursor.getString(cursor.getColumnIndex("COUNTRYEN")));
                    }
                    resultList.add(searchInfo);
                    cursor.moveToNext();
                }
                cursor.close();
                SLog.d("", "getAutoComplete] result size=" + resultList.size());
                return resultList;
            } else {
                // The cursor is closed on both paths before the method returns.
                if (cursor != null) {
                    cursor.close();
                }
                SLog.d("", "getAutoComplete] result is null");
            }
        }
        return null;
    }
}
