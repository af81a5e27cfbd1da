/*
 * Puts process-wide static caches in front of the DBRetriever database calls for city, setting and
 * screen data. Each read override asks its cache group first. On a hit it returns the value,
 * mostly as a Parcel copy; on a miss it reads through super and stores the result. Write overrides
 * mark the matching group dirty before they delegate, and a dirty group is rebuilt empty on its
 * next read. One ContentObserver also marks the setting or city group dirty when the provider
 * signals a change on either cache URI.
 */
package com.samsung.android.weather.common.weatherdb.retriever;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Parcel;

import com.samsung.android.weather.common.base.info.ScreenInfo;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.WeatherDBUriInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @hide
 */
class CacheDBRetriever extends DBRetriever {

	/**
	 * Holds three independent groups whose state is static, so every CacheDBRetriever instance in
	 * the process shares the same cached values.
	 */
	private static class Cache {

		static class CityGroup {
			/**
			 * Starts true, so the first read of the group runs initialize and creates the maps
			 * before any setter uses them.
			 */
			static boolean dirtyFlag = true;
			/**
			 * Counts reads that found the group clean and is reset on each rebuild; only
			 * getHitCount reads it.
			 */
			static int hit_count = 0;
			/**
			 * Keyed by the city key followed by "true" or "false"; for example key "k1" in UI
			 * format is stored under "k1true", so both formats of one city are cached apart.
			 */
			private static HashMap<String, WeatherInfo> city_map;
			static HashMap<Boolean, List<WeatherInfo>> cities_map;
			static HashMap<String, Boolean> is_exist_city_map;
			/**
			 * Null here means not loaded yet, which keeps it distinct from a loaded count of 0.
			 */
			static Integer city_count_cache = null;
			static Boolean is_full_cache = null;

			/**
			 * Not synchronized itself, but every caller is a synchronized static method of the
			 * same class, so it runs under the class lock.
			 */
			protected static void checkDirty() {
				if (dirtyFlag) {
					initialize();
				} else {
					hit_count++;
				}
			}

			/**
			 * Only sets the flag; the maps are replaced on the next read, so observer callbacks
			 * and writes can invalidate without touching the maps.
			 */
			public synchronized static void setDirty() {
				dirtyFlag = true;
			}

			protected static void initialize() {
				dirtyFlag = false;
				city_map = new HashMap<String, WeatherInfo>();
				cities_map = new HashMap<Boolean, List<WeatherInfo>>();
				is_exist_city_map = new HashMap<String, Boolean>();
				city_count_cache = null;
				is_full_cache = null;
				hit_count = 0;
			}

			public synchronized static int getHitCount() {
				return hit_count;
			}

			public synchronized static WeatherInfo getCity(String key, boolean is_ui_format) {
				checkDirty();
				return city_map.get(key + Boolean.toString(is_ui_format));
			}

			/**
			 * Does not call checkDirty; the retriever calls it right after getCity, which has
			 * already initialized the maps.
			 */
			public synchronized static void setCity(String key, boolean is_ui_format, WeatherInfo info) {
				String cache_key = key + Boolean.toString(is_ui_format);
				city_map.put(cache_key, info);
			}

			public synchronized static List<WeatherInfo> getCities(boolean is_ui_format) {
				checkDirty();
				return cities_map.get(new Boolean(is_ui_format));
			}

			public synchronized static void setCities(boolean is_ui_format, List<WeatherInfo> mList) {
				cities_map.put(new Boolean(is_ui_format), mList);
			}

			public synchronized static Boolean isExistCity(String key) {
				checkDirty();
				return is_exist_city_map.get(key);
			}

			/**
			 * A false answer is cached too, so a missing key is not queried again until the group
			 * is invalidated.
			 */
			public synchronized static void setIsExistCity(String key, boolean isExist) {
				is_exist_city_map.put(key, isExist);
			}

			public synchronized static Integer getCityCount() {
				checkDirty();
				return city_count_cache;
			}

			public synchronized static void setCityCount(int cityCount) {
				city_count_cache = cityCount;
			}

			public synchronized static Boolean isFull() {
				checkDirty();
				return is_full_cache;
			}

			public synchronized static void setIsFull(boolean isFull) {
				is_full_cache = isFull;
			}
		}

		static class SettingGroup {
			static boolean dirtyFlag = true;
			static int hit_count = 0;
			static SettingInfo setting_info_cache = null;
			static WeatherInfo last_select_locationInfo_cache = null;
			static String last_select_location_cache = null;

			protected static void checkDirty() {
				if (dirtyFlag) {
					initialize();
				} else {
					hit_count++;
				}
			}

			public synchronized static void setDirty() {
				dirtyFlag = true;
			}

			protected static void initialize() {
				dirtyFlag = false;
				setting_info_cache = null;
				last_select_locationInfo_cache = null;
				last_select_location_cache = null;
				hit_count = 0;
			}

			public synchronized static int getHitCount() {
				return hit_count;
			}

			/**
			 * Clears the change tracking on the cached object before it is returned; the retriever
			 * then hands its caller a clone.
			 */
			public synchronized static SettingInfo getSettingInfo() {
				checkDirty();
				if (setting_info_cache != null) {
					setting_info_cache.clearChanges();
					return setting_info_cache;
				} else {
					return null;
				}
			}

			public synchronized static void setSettingInfo(SettingInfo info) {
				setting_info_cache = info;
			}

			/**
			 * A cached null cannot be told apart from not cached, so a null last location is read
			 * from the database on every call.
			 */
			public synchronized static String getLastSelectLocation() {
				checkDirty();
				return last_select_location_cache;
			}

			public synchronized static void setLastSelectLocation(String last_select_location) {
				last_select_location_cache = last_select_location;
			}
		}

		/**
		 * In this file only updateDetailScreenInfo and clearDB invalidate this group; the observer
		 * does not.
		 */
		static class ScreenGroup {
			static boolean dirtyFlag = true;
			static int hit_count = 0;
			static List<ScreenInfo> screen_info_cache = null;

			protected static void checkDirty() {
				if (dirtyFlag) {
					initialize();
				} else {
					hit_count++;
				}
			}

			public synchronized static void setDirty() {
				dirtyFlag = true;
			}

			protected static void initialize() {
				dirtyFlag = false;
				screen_info_cache = null;
				hit_count = 0;
			}

			public synchronized static int getHitCount() {
				return hit_count;
			}

			public synchronized static List<ScreenInfo> getScreenInfo() {
				checkDirty();
				return screen_info_cache;
			}

			public synchronized static void setScreenInfo(List<ScreenInfo> info) {
				screen_info_cache = info;
			}
		}


		public static class CacheObserver extends ContentObserver {

			/**
			 * One observer per process, created on the first retriever construction.
			 */
			private static CacheObserver mInstance;

			/**
			 * Double-checked creation under the CacheDBRetriever class lock. A registration
			 * failure is only logged and the instance stays set, so registration is not retried.
			 */
			public static void createInstance(Context context) {
				if (mInstance == null) {
					synchronized (CacheDBRetriever.class) {
						if (mInstance == null) {
							mInstance = new CacheObserver();
							try {
								ContentResolver resolver = context.getContentResolver();
								// With notifyForDescendants false, only notifications for these
								// exact URIs arrive, not for child URIs.
								resolver.registerContentObserver(
										WeatherDBUriInfo.WEATHER_CACHE_SETTING_URI,
										false, mInstance);
								resolver.registerContentObserver(
										WeatherDBUriInfo.WEATHER_CACHE_INFO_URI,
										false, mInstance);
							} catch (Exception e) {
								SLog.d("", e.toString());
							}
						}
					}
				}
			}

			private CacheObserver() {
				// With a null Handler, onChange runs on the thread that delivers the notification,
				// which is why the setDirty methods are synchronized.
				super(null);
			}

			@Override
			public void onChange(boolean selfChange, Uri uri) {
				super.onChange(selfChange, uri);

				// Any other URI is ignored.
				if (WeatherDBUriInfo.WEATHER_CACHE_SETTING_URI.equals(uri)) {
					SettingGroup.setDirty();
				} else if (WeatherDBUriInfo.WEATHER_CACHE_INFO_URI.equals(uri)) {
					CityGroup.setDirty();
				}
			}
		}
	}

	protected CacheDBRetriever(Context context) {
		super(context);
		// The observer is registered before the first read, so provider notifications can
		// invalidate the caches from the start.
		Cache.CacheObserver.createInstance(context);
	}

	@Override
	public synchronized int addCity(WeatherInfo info) {
		// The city group is marked dirty before the database write, so the next city read rebuilds
		// from the database.
		Cache.CityGroup.setDirty();
		return super.addCity(info);
	}

	@Override
	public synchronized int addCities(List<WeatherInfo> cities) {
		Cache.CityGroup.setDirty();
		return super.addCities(cities);
	}

	@Override
	public synchronized int removeCity(String key) {
		Cache.CityGroup.setDirty();
		return super.removeCity(key);
	}

	@Override
	public synchronized int removeCities(List<WeatherInfo> list) {
		Cache.CityGroup.setDirty();
		return super.removeCities(list);
	}

	@Override
	public synchronized int removeAllCities(){
		Cache.CityGroup.setDirty();
		return super.removeAllCities();
	}

	/**
	 * Makes a deep copy by writing to a Parcel and reading it back. setDataPosition(0) rewinds the
	 * parcel so reading starts at the first byte, and recycle returns it to the pool.
	 */
	private WeatherInfo cloneWeatherInfo(WeatherInfo info) {
		Parcel p = Parcel.obtain();
		info.writeToParcel(p, 0);
		p.setDataPosition(0);
		WeatherInfo copy = WeatherInfo.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	private List<WeatherInfo> cloneWeatherInfoList(List<WeatherInfo> list) {
		ArrayList<WeatherInfo> copy = new ArrayList<WeatherInfo>(list.size());
		for (WeatherInfo info : list) {
			copy.add(cloneWeatherInfo(info));
		}
		return copy;
	}

	@Override
	public synchronized WeatherInfo getCity(String key, boolean is_ui_format) {
		// A hit returns a clone, and a miss stores a clone while it returns the database object,
		// so a caller never holds the cached instance.
		WeatherInfo info = Cache.CityGroup.getCity(key, is_ui_format);
		if (info != null) {
			return cloneWeatherInfo(info);
		} else {
			info = super.getCity(key, is_ui_format);
			if(info != null) {
				Cache.CityGroup.setCity(key, is_ui_format, cloneWeatherInfo(info));
			}
		}
		return info;
	}

	@Override
	public synchronized List<WeatherInfo> getCities(boolean is_ui_format) {
		// The cast holds for cached lists because cloneWeatherInfoList always builds an ArrayList.
		ArrayList<WeatherInfo> ret = (ArrayList<WeatherInfo>) Cache.CityGroup.getCities(is_ui_format);
		if (ret != null) {
			// Logging only: cities whose hourly list is null or empty are reported, and the result
			// is not changed.
			for (WeatherInfo info : ret) {
				if (info.getHourlyInfoList() == null || info.getHourlyInfoList().size() == 0) {
					SLog.d("", "getHourlyInfoList] fail name : " + info.getName());
				}
			}
			// Deep copy: the list and the WeatherInfo elements are new, so the cache is not
			// shared.
			return cloneWeatherInfoList(ret);
		} else {
			ret = (ArrayList<WeatherInfo>) super.getCities(is_ui_format);
			if (ret != null) {
				Cache.CityGroup.setCities(is_ui_format, cloneWeatherInfoList(ret));
				// The cache keeps deep copies, and the caller gets a shallow copy of the list
				// holding the database objects.
				return (List<WeatherInfo>) ret.clone();
			} else {
				return ret;
			}
		}
	}

	@Override
	public synchronized boolean isExistingCity(String key) {
		Boolean isExist = Cache.CityGroup.isExistCity(key);
		if (isExist != null) {
			return isExist.booleanValue();
		} else {
			// The database answer is cached, true or false, for this key.
			isExist = new Boolean(super.isExistingCity(key));
			Cache.CityGroup.setIsExistCity(key, isExist.booleanValue());
		}
		return isExist.booleanValue();
	}

	@Override
	public synchronized int getCityCount() {
		Integer count = Cache.CityGroup.getCityCount();
		if (count != null) {
			return count.intValue();
		} else {
			count = new Integer(super.getCityCount());
			Cache.CityGroup.setCityCount(count);
			return count.intValue();
		}
	}

	@Override
	public synchronized boolean isFull() {
		Boolean isFull = Cache.CityGroup.isFull();
		if (isFull != null) {
			return isFull.booleanValue();
		} else {
			isFull = new Boolean(super.isFull());
			Cache.CityGroup.setIsFull(isFull);
			return isFull.booleanValue();
		}
	}

	@Override
	public synchronized String getLastSelectedLocation() {
		String ret = Cache.SettingGroup.getLastSelectLocation();
		if (ret != null) {
			return ret;
		} else {
			// May be null, and then nothing is effectively cached (see getLastSelectLocation).
			ret = super.getLastSelectedLocation();
			Cache.SettingGroup.setLastSelectLocation(ret);
		}
		return ret;
	}

	@Override
	public synchronized void setLastSelectedLocation(String location) {
		// The last location is held in the setting group, so the whole group is invalidated.
		Cache.SettingGroup.setDirty();
		super.setLastSelectedLocation(location);
	}

	private SettingInfo cloneSettingInfo(SettingInfo info) {
		Parcel p = Parcel.obtain();
		info.writeToParcel(p, 0);
		p.setDataPosition(0);
		SettingInfo copy = SettingInfo.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	@Override
	public synchronized SettingInfo getSettingInfo() {
		SettingInfo ret = Cache.SettingGroup.getSettingInfo();
		if (ret != null) {
			return cloneSettingInfo(ret);
		} else {
			ret = super.getSettingInfo();
			// If the database returns null, cloning throws NullPointerException. That is caught,
			// nothing is cached, and null is returned, so the next call queries again.
			try{
				Cache.SettingGroup.setSettingInfo(cloneSettingInfo(ret));
			}catch (NullPointerException e){
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public synchronized int setSettingInfo(SettingInfo info) {
		Cache.SettingGroup.setDirty();
		return super.setSettingInfo(info);
	}

	@Override
	public synchronized int updateCitiesOrder(List<WeatherInfo> mList) {
		// Order changes alter the cached city lists, so the city group is invalidated.
		Cache.CityGroup.setDirty();
		return super.updateCitiesOrder(mList);
	}

	@Override
	public synchronized List<ScreenInfo> getDetailScreenInfo() {

		List<ScreenInfo> ret = Cache.ScreenGroup.getScreenInfo();
		if (ret != null) {
			// Unlike the city and setting getters, the cached list is returned as is, so all
			// callers share it until the group is invalidated.
			return ret;
		} else {
			ret = super.getDetailScreenInfo();
			Cache.ScreenGroup.setScreenInfo(ret);
		}
		return ret;
	}

	@Override
	public synchronized int updateDetailScreenInfo(List<ScreenInfo> screenList) {
		Cache.ScreenGroup.setDirty();
		return super.updateDetailScreenInfo(screenList);
	}

	@Override
	public synchronized void clearDB() {
		// All three groups are marked dirty because clearDB affects all of their data.
		Cache.CityGroup.setDirty();
		Cache.SettingGroup.setDirty();
		Cache.ScreenGroup.setDirty();
		super.clearDB();
	}

}
