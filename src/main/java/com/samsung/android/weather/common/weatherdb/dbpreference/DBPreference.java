/*
 * Stores named key/value preferences as strings in the preference table through StringDataDao,
 * with a process-wide in-memory map in front of reads. Each instance scopes keys by its name: map
 * entries use "name|key", and database rows match on both name and key. Reads fill the map from
 * the database on a miss. Each setter and remove writes the database first, then drops that one
 * map entry, and, while the L2 cache is enabled, posts a change on the preference cache URI. The
 * nested observer clears the whole map when that notice arrives, but it is registered only if the
 * L2 cache was enabled when it was first created.
 */
package com.samsung.android.weather.common.weatherdb.dbpreference;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.utils.SLog;

import java.util.HashMap;

public class DBPreference {
    /**
     * The same URI is used to post change notices and to register the observer, so a notice posted
     * from any instance reaches the shared map.
     */
    private static final Uri WEATHER_CACHE_PREFERENCE_URI =
            Uri.parse("content://com.samsung.android.weather.common.weatherdb.retriever.CacheProvider/preference_cache");

    private Context mContext = null;
    private String mName = null;

    /**
     * Every construction calls createInstance, but only the first call creates the shared observer
     * and possibly registers it.
     */
    public DBPreference(Context context, String name) {
        mContext = context;
        mName = name;
        DBPreferenceCacheObserver.createInstance(context);
    }

    public String getString(String key, String defValue) {
        String result = getFromCache(key);
        return result == null ? defValue : result;
    }

    /**
     * Values are stored as text, so "12" reads back as 12. Text that does not parse as an int
     * throws NumberFormatException here rather than returning defValue.
     */
    public int getInt(String key, int defValue) {
        String result = getFromCache(key);
        return result == null ? defValue : Integer.parseInt(result);
    }

    public long getLong(String key, long defValue) {
        String result = getFromCache(key);
        return result == null ? defValue : Long.parseLong(result);
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any case. Any other stored text reads as
     * false, not defValue.
     */
    public boolean getBoolean(String key, boolean defValue) {
        String result = getFromCache(key);
        return result == null ? defValue : Boolean.parseBoolean(result);
    }

    /**
     * The entry for this key is dropped from the cache map here. The change notice then clears the
     * whole map, but it reaches the observer only while the L2 cache is enabled.
     */
    public void remove(String key) {
        StringDataDao.deleteDataByDataKey(mContext, mName, key);
        removeFromCache(key);
        if (!WeatherSDKCommon.getConfig().getL2CacheEnabled()) {
            return;
        }
        mContext.getContentResolver().notifyChange(WEATHER_CACHE_PREFERENCE_URI, null);
    }

    /**
     * Looks up the row to choose between an insert (no row for this name and key) and an update.
     * The map entry is dropped after the write, so the next read reloads it from the database.
     */
    public void setString(String key, String value) {
        StringData stringData = StringDataDao.getData(mContext, mName, key);
        if (stringData == null) {
            StringDataDao.insertData(mContext, new StringData(mName, key, value));
        } else {
            StringDataDao.updateData(mContext, mName, key, value);
        }
        removeFromCache(key);

        if (!WeatherSDKCommon.getConfig().getL2CacheEnabled()) {
            return;
        }

        mContext.getContentResolver().notifyChange(WEATHER_CACHE_PREFERENCE_URI, null);
    }

    /**
     * Same flow as setString, storing String.valueOf(value), so true is stored as "true" and
     * getBoolean parses it back.
     */
    public void setBoolean(String key, boolean value) {
        StringData stringData = StringDataDao.getData(mContext, mName, key);
        if (stringData == null) {
            StringDataDao.insertData(mContext, new StringData(mName, key, String.valueOf(value)));
        } else {
            StringDataDao.updateData(mContext, mName, key, String.valueOf(value));
        }
        removeFromCache(key);

        if (!WeatherSDKCommon.getConfig().getL2CacheEnabled()) {
            return;
        }

        mContext.getContentResolver().notifyChange(WEATHER_CACHE_PREFERENCE_URI, null);
    }

    /**
     * Stored as decimal text, for example 42 as "42", which getInt parses back.
     */
    public void setInt(String key, int value) {
        StringData stringData = StringDataDao.getData(mContext, mName, key);
        if (stringData == null) {
            StringDataDao.insertData(mContext, new StringData(mName, key, String.valueOf(value)));
        } else {
            StringDataDao.updateData(mContext, mName, key, String.valueOf(value));
        }
        removeFromCache(key);

        if (!WeatherSDKCommon.getConfig().getL2CacheEnabled()) {
            return;
        }

        mContext.getContentResolver().notifyChange(WEATHER_CACHE_PREFERENCE_URI, null);
    }

    public void setLong(String key, long value) {
        StringData stringData = StringDataDao.getData(mContext, mName, key);
        if (stringData == null) {
            StringDataDao.insertData(mContext, new StringData(mName, key, String.valueOf(value)));
        } else {
            StringDataDao.updateData(mContext, mName, key, String.valueOf(value));
        }
        removeFromCache(key);

        if (!WeatherSDKCommon.getConfig().getL2CacheEnabled()) {
            return;
        }

        mContext.getContentResolver().notifyChange(WEATHER_CACHE_PREFERENCE_URI, null);
    }

    /**
     * Joins name and key for the shared map, so name "a" with key "b" becomes "a|b" and instances
     * with different names don't share entries.
     */
    private String convertToHashKey(String name, String key) {
        return name + "|" + key;
    }

    private void removeFromCache(String key) {
        synchronized (DBPreferenceCacheObserver.mCacheMap) {
            DBPreferenceCacheObserver.mCacheMap.remove(convertToHashKey(mName, key));
        }
    }

    /**
     * Returns the stored text, or null when no row exists, and the getters then use defValue. The
     * map is read only while the L2 cache is enabled; otherwise each call reads the database,
     * though a value it finds is still put in the map. A missing key is not recorded, so each read
     * of it goes to the database.
     */
    private String getFromCache(String key) {
        String ret = null;
        if (WeatherSDKCommon.getConfig().getL2CacheEnabled()) {
            synchronized (DBPreferenceCacheObserver.mCacheMap) {
                ret = DBPreferenceCacheObserver.mCacheMap.get(convertToHashKey(mName, key));
            }
        }
        // Reached on a map miss, or every time while the L2 cache is disabled.
        if (ret == null) {
            StringData stringData = StringDataDao.getData(mContext, mName, key);
            if (stringData != null) {
                ret = stringData.getData();
                synchronized (DBPreferenceCacheObserver.mCacheMap) {
                    DBPreferenceCacheObserver.mCacheMap.put(convertToHashKey(mName, key), stringData.getData());
                }
            }
        }
        return ret;
    }

    /**
     * Singleton observer that owns the shared map. It is built with no Handler, so ContentObserver
     * runs onChange directly on the thread that delivers the notice.
     */
    public static class DBPreferenceCacheObserver extends ContentObserver {
        private static DBPreferenceCacheObserver mInstance = null;
        /**
         * A plain HashMap, static and shared across all threads and instances; every get, put,
         * remove and clear is done while holding the map's own lock.
         */
        private static HashMap<String, String> mCacheMap = new HashMap<>();

        /**
         * Double-checked creation under the class lock. The instance is stored before the L2
         * check, so if the flag is off on the first call, the observer exists but stays
         * unregistered, and later calls do not try to register it again.
         */
        public static void createInstance(Context context) {
            if (mInstance == null) {
                synchronized (DBPreferenceCacheObserver.class) {
                    if (mInstance == null) {
                        mInstance = new DBPreferenceCacheObserver();

                        if (!WeatherSDKCommon.getConfig().getL2CacheEnabled()) {
                            return;
                        }
                        try {
                            // notifyForDescendants is false, so only notices on exactly this URI
                            // arrive. A registration failure is logged, and the instance stays
                            // unregistered.
                            context.getContentResolver().registerContentObserver(WEATHER_CACHE_PREFERENCE_URI, false, mInstance);
                        } catch (Exception e) {
                            SLog.d("", "Exception : " + e.toString());
                        }
                    }
                }
            }
        }

        private DBPreferenceCacheObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            // Clears every entry for all names, not just the changed key, so the next read of any
            // preference goes to the database.
            if (WEATHER_CACHE_PREFERENCE_URI.equals(uri)) {
                synchronized (mCacheMap) {
                    mCacheMap.clear();
                }
            }
        }
    }
}
