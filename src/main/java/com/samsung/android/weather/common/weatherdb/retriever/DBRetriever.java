package com.samsung.android.weather.common.weatherdb.retriever;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.DailyInfo;
import com.samsung.android.weather.common.base.info.HourlyInfo;
import com.samsung.android.weather.common.base.info.ScreenInfo;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.IWeatherContentQuery;
import com.samsung.android.weather.common.weatherdb.WeatherContentQueryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @hide
 */
public class DBRetriever {

	public static final boolean DEFAULT_L2_CACHE_ON = true;
	public static final int DEFAULT_DB_TYPE = 0;
	/**
	 * Fallback values used only by TimeConfig instances that do not set a field.
	 */
	public static final int DEFAULT_TIME_INTERVAL = 4;
	public static final int DEFAULT_TIME_LIMIT = 6;
	public static final int DEFAULT_DATE_LIMIT = 6;
	private static final HashMap<String, TimeConfig> DEFAULT_TIME_CONFIG = new HashMap<String, TimeConfig>();

	private IWeatherContentQuery mContentQuery = null;
	private static Config mConfig = null;
	static {
		// Per-provider forecast trimming, looked up by DeviceUtil.getCPType(). An hour interval of
		// 0 keeps consecutive hourly entries without any gap check.
		DEFAULT_TIME_CONFIG.put("ACC", new TimeConfig().setDateLimit(6).setHourInterval(1).setHourLimit(24));
		DEFAULT_TIME_CONFIG.put("TWC", new TimeConfig().setDateLimit(6).setHourInterval(1).setHourLimit(24));
		DEFAULT_TIME_CONFIG.put("KOR", new TimeConfig().setDateLimit(6).setHourInterval(3).setHourLimit(6));
		DEFAULT_TIME_CONFIG.put("JPN", new TimeConfig().setDateLimit(6).setHourInterval(0).setHourLimit(6));
		DEFAULT_TIME_CONFIG.put("CMA", new TimeConfig().setDateLimit(6).setHourInterval(0).setHourLimit(6));
		DEFAULT_TIME_CONFIG.put("WCN", new TimeConfig().setDateLimit(6).setHourInterval(0).setHourLimit(6));
		DEFAULT_TIME_CONFIG.put("HUA", new TimeConfig().setDateLimit(6).setHourInterval(3).setHourLimit(6));
		// The default Config shares DEFAULT_TIME_CONFIG by reference.
		mConfig = new Config();
	}
	/**
	 * Initialize DBRetriever library
	 */
	public static void INITIALIZE(Config config) {
		setConfig(config);
	}

	/**
	 * Return current config.
	 */
	public static Config getConfig() {
		return mConfig;
	}

	/**
	 * Modify current config.
	 */
	public static void setConfig(Config config) {
		mConfig = config;
	}

	/**
	 * Get DBRetriever instance.
	 * @param context The context of the Application
	 */
	public static DBRetriever getInstance(Context context) {
		// Each call builds a new instance. With the cache enabled, all instances still share the
		// static cache.
		if (mConfig.getL2CacheEnabled()) {
			return new CacheDBRetriever(context);
		} else {
			return new DBRetriever(context);
		}
	}

	protected DBRetriever(Context context) {
		mContentQuery = WeatherContentQueryFactory.getInstance(mConfig.getDBAccessType(), context);
	}

	public int addCity(WeatherInfo info) {
		// -99 is the error code for invalid input, used across this class.
		if (info == null || TextUtils.isEmpty(info.getKey()))
			return -99;

		SettingInfo settingInfo = getSettingInfo();
		String lastSelectedLocation;

		// The current-location entry is refused while the location-use popup setting is 0.
		if ("cityId:current".equals(info.getKey())
				&& settingInfo.getShowUseLocationPopup() == 0) {
			return -99;
		}

		lastSelectedLocation = settingInfo.getLastSelLocation();
		// The new city becomes the selection when none is selected or the selected one is gone.
		if (TextUtils.isEmpty(lastSelectedLocation) || (!isExistingCity(lastSelectedLocation))) {
			setLastSelectedLocation(info.getKey());
		}

		if (isExistingCity(info.getKey())) {
			// Keeps the stored order when an existing city is updated; only its data is replaced.
			info.setOrder(getCity(info.getKey(), false).getOrder());
			return mContentQuery.updateInfo(info);
		} else {
			return mContentQuery.insertInfo(info);
		}
	}

	public int addCities(List<WeatherInfo> list) {
		if (list == null || list.size() == 0) {
			return -99;
		} else {
			SettingInfo settingInfo = getSettingInfo();
			String lastSelectedLocation = settingInfo.getLastSelLocation();
			if (TextUtils.isEmpty(lastSelectedLocation) || (!isExistingCity(lastSelectedLocation))) {
				setLastSelectedLocation(list.get(0).getKey());
			}

			// Uses updateInfo for the whole list, even for cities that are not stored yet.
			return mContentQuery.updateInfo(list);
		}
	}

	/**
	 * Removes WeatherInfo of provided location info from db.
	 *
	 * @param key location info for which to delete WeatherInfo
	 *
	 * @return the id of the deleted record
	 */
	public int removeCity(String key) {
		if (TextUtils.isEmpty(key))
			return -99;

		// The selection and the next city are both read before the delete, while the removed city
		// can still be found in the list.
		String lastSelectedLocation = getLastSelectedLocation();

		WeatherInfo nextCity = DBRetrieverUtil.getNextCity(getCities(true), key);

		int ret = mContentQuery.deleteInfo(key);

		try {
			// Moves the selection to the following city only if the removed key was the selection;
			// a null next city clears it.
			if (TextUtils.isEmpty(lastSelectedLocation) || (!isExistingCity(lastSelectedLocation))) {
				setLastSelectedLocation(nextCity == null ? null : nextCity.getKey());
			}
		} catch (Exception e) {
			SLog.e("", "" + e.getLocalizedMessage());
		}

		return ret;
	}

	/**
	 * Deletes a list of WeatherInfo locations from the database.
	 *
	 * @param list the location objects required
	 *
	 * @return deleted row count
	 */
	public int removeCities(List<WeatherInfo> list) {
		if (list == null || list.size() == 0) {
			return -99;
		} else {
			String lastSelectedLocation = getLastSelectedLocation();
			int ret = mContentQuery.deleteInfo(list);

			try {
				if (TextUtils.isEmpty(lastSelectedLocation) || (!isExistingCity(lastSelectedLocation))) {
					List<WeatherInfo> cities = getCities(false);
					// A null city list leaves the selection as it is.
					if (cities == null)
						return ret;
					setLastSelectedLocation(cities.isEmpty() ? null : cities.get(0).getKey());
				}
			} catch (Exception e) {
				SLog.e("", "" + e.getLocalizedMessage());
			}

			return ret;
		}
	}

	/**
	 * Deletes all cities and clears the last selected location.
	 *
	 * @return deleted row count
	 */
	public int removeAllCities(){
			int ret = mContentQuery.deleteInfo();

		setLastSelectedLocation(null);

		return ret;
	}

	/**
	 * Gets the WeatherInfo object for a location.
	 *
	 * @param location location to be used for the query
	 * @param is_ui_format if true, the forecast lists are trimmed by the time config
	 *
	 * @return weatherInfo object for the location
	 */
	public WeatherInfo getCity(String location, boolean is_ui_format) {
		WeatherInfo ret;

		ret = mContentQuery.getInfo(location);

		if (is_ui_format && ret != null)
			sievedWeatherInfo(ret);

		return ret;

	}

	/**
	 * Gets the weatherInfo objects for each location in the table and returns them in a list.
	 *
	 * @param is_ui_format if true, the forecast lists are trimmed by the time config
	 *
	 * @return List of WeatherInfo objects.
	 */
	public List<WeatherInfo> getCities(boolean is_ui_format) {
		List<WeatherInfo> ws_list;

		ws_list = mContentQuery.getInfo();

		if (is_ui_format && ws_list != null) {
			for (WeatherInfo info : ws_list) {
				sievedWeatherInfo(info);
			}
		}

		return ws_list;
	}

	/**
	 * Checks if the location exists in the weather table.
	 *
	 * @param location This is the location type Id to be used for the search query.
	 *
	 * @return true if the city->id matches one in the db, false otherwise.
	 */
	public boolean isExistingCity(String location) {
		return mContentQuery.isExistingCity(location);
	}

	/**
	 * Gets the total number of locations that have been added to the app.
	 *
	 * @return total number of cities.
	 */
	public int getCityCount() {
		return mContentQuery.getCount();
	}

	/**
	 * Checks if no more cities can be added to db.
	 *
	 * @return true if the db is full, false otherwise.
	 */
	public boolean isFull() {
		return mContentQuery.isFull();
	}

	/**
	 * Returns the location type id of last selected location.
	 *
	 * @return location type id of the last selected location as a string.
	 */
	public String getLastSelectedLocation() {
		return mContentQuery.getLastSelectedLocation();
	}

	/**
	 * Sets the last selected location.
	 *
	 * @param location The location type Key to be set as the last selected location
	 */
	public void setLastSelectedLocation(String location) {
		mContentQuery.setLastSelectedLocation(location);
	}

	/**
	 * Gets the SettingInfo object.
	 *
	 * @return the settingInfo object from the app db
	 */
	public SettingInfo getSettingInfo() {
		return mContentQuery.getSettingInfo();
	}

	/**
	 * Store the SettingInfo object in the db.
	 * The last selected location must not be set through this method.
	 *
	 * @param setting the settingInfo object to be stored in the db.
	 *
	 * @return row id
	 */
	public int setSettingInfo(SettingInfo setting) {
		// The last selected location has its own setter. A SettingInfo that carries one throws
		// IllegalArgumentException.
		if (!TextUtils.isEmpty(setting.getContentValues()
				.getAsString("COL_SETTING_LAST_SEL_LOCATION"))) {
			throw new IllegalArgumentException();
		}
		return mContentQuery.setSettingInfo(setting);
	}

	/**
	 * Update the order of cities with the order specified by the locations in the array
	 *
	 * @param list list of weatherInfo objects representing the new city order to be updated
	 * @return updated row count
	 */
	public int updateCitiesOrder(List<WeatherInfo> list) {
		return mContentQuery.updateCitiesOrder(list);
	}

	/**
	 * Gets screen info
	 *
	 * @return screenInfos object
	 */
	public List<ScreenInfo> getDetailScreenInfo() {
		return mContentQuery.getDetailScreenInfo();
	}

	/**
	 * Update ScreenInfo
	 *
	 * @param screenList screnn info to be updated
	 * @return updated row count
	 */
	public int updateDetailScreenInfo(List<ScreenInfo> screenList){
		return mContentQuery.updateDetailScreenInfo(screenList);
	}

	/**
	 * Clears the db.
	 */
	public void clearDB() {
		mContentQuery.clearDB();
	}

	private static void sievedWeatherInfo(WeatherInfo weatherInfo) {
		TimeConfig config = null;
		// Falls back to the TWC limits when no map is set or the provider type has no entry.
		if (mConfig.getTimeConfig() != null) {
			String cpType = DeviceUtil.getCPType();
			config = mConfig.getTimeConfig().get(cpType);
		}

		if (config == null) {
			config = DEFAULT_TIME_CONFIG.get("TWC");
		}

		weatherInfo.setDailyInfoList(getSievedDailyInfo(weatherInfo, config.getDateLimit()));
		weatherInfo.setHourlyInfoList(getSievedHourlyInfo(weatherInfo, config.getHourInterval(), config.getHourLimit()));
	}

	private static List<HourlyInfo> getSievedHourlyInfo(WeatherInfo weatherInfo, int forecast_gap, int forecast_max_count) {

		if (weatherInfo == null)
			return null;

		List<HourlyInfo> ret = new ArrayList<HourlyInfo>();
		List<HourlyInfo> original = weatherInfo.getHourlyInfoList();

		// Lists no longer than the limit are copied as they are, so the gap is not applied to
		// them.
		if (original.size() <= forecast_max_count) {
			ret.addAll(original);
		} else {
			long lastHourly = 0;
			// lastHourly starts at 0, so the first entry always passes. Later entries need at
			// least forecast_gap whole hours since the last kept one. Example: gap 3 with hourly
			// data keeps 0h, 3h, 6h and so on, up to the limit.
			for (int i = 0; i < original.size() && ret.size() < forecast_max_count; i++) {
				HourlyInfo info = original.get(i);
				if (forecast_gap <= 0
						|| (info.getTime() - lastHourly) / (1000 * 60 * 60) >= forecast_gap) {
					ret.add(info);
					lastHourly = info.getTime();
				}
			}
		}

		// A shortfall is only logged; the shorter list is still returned.
		if (ret.size() < forecast_max_count) {
			SLog.e("", "Need to modify time config because forecast infomation is insufficient");
		}

		return ret;
	}

	private static List<DailyInfo> getSievedDailyInfo(WeatherInfo weatherInfo, int forecast_max_count) {

		if (weatherInfo == null)
			return null;

		List<DailyInfo> ret = new ArrayList<>();
		List<DailyInfo> original = weatherInfo.getDailyInfoList();
		if (original.size() <= forecast_max_count) {
			ret.addAll(original);
		} else {
			for (int i = 0; i < forecast_max_count; i++) {
				ret.add(original.get(i));
			}
		}

		if (ret.size() < forecast_max_count) {
			SLog.e("", "Need to modify time config because forecast infomation is insufficient");
		}

		return ret;
	}

	/**
	 * Configuration of the {@link DBRetriever}
	 */
	public static final class Config {
		boolean enableL2Cache = DEFAULT_L2_CACHE_ON;
		int dbAccessType = DEFAULT_DB_TYPE;
		int contentResolverReceiverDBVersion = 99999;
		HashMap<String, TimeConfig> mTimeConfig = DEFAULT_TIME_CONFIG;

		/**
		 * Enables L2 Cache.
		 * @param useL2 if true, then use the L2 cache to access the DB.
		 * @return Config
		 */
		public Config enableL2Cache(boolean useL2) {
			this.enableL2Cache = useL2;
			return this;
		}

		/**
		 * Get L2 Cache enable flag.
		 * @return L2 Cache enable flag.
		 */
		public boolean getL2CacheEnabled() {
			return enableL2Cache;
		}

		public Config setDBAccessType(int type) {
			this.dbAccessType = type;
			return this;
		}

		public int getDBAccessType() {
			return this.dbAccessType;
		}

		/**
		 * Sets the version of ContentResolver receiver DB.
		 *
		 * @param version The version of ContentResolver receiver DB
		 */
		public Config setContentResolverReceiverDBVersion(int version) {
			this.contentResolverReceiverDBVersion = version;
			return this;
		}

		/**
		 * Gets the version of ContentResolver receiver DB
		 * @return version of ContentResolver DB
		 */
		public int getContentResolverReceiverDBVersion() {
			return this.contentResolverReceiverDBVersion;
		}

		public HashMap<String, TimeConfig> getTimeConfig() {
			return mTimeConfig;
		}

		public Config setTimeConfig(HashMap<String, TimeConfig> timeConfig) {
			this.mTimeConfig = timeConfig;
			return this;
		}
	}

	/**
	 * TimeConfiguration of the {@link DBRetriever}
	 */
	public static final class TimeConfig {
		int hourInterval = DEFAULT_TIME_INTERVAL;
		int hourLimit = DEFAULT_TIME_LIMIT;
		int dateLimit = DEFAULT_DATE_LIMIT;

		public int getHourInterval() {
			return hourInterval;
		}

		public TimeConfig setHourInterval(int hourInterval) {
			this.hourInterval = hourInterval;
			return this;
		}

		public int getHourLimit() {
			return hourLimit;
		}

		public TimeConfig setHourLimit(int hourLimit) {
			this.hourLimit = hourLimit;
			return this;
		}

		public int getDateLimit() {
			return dateLimit;
		}

		public TimeConfig setDateLimit(int dateLimit) {
			this.dateLimit = dateLimit;
			return this;
		}
	}
}
