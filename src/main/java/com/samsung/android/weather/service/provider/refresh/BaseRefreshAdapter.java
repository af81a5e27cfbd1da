/*
 * Tracks one refresh round over the stored cities and merges the results. mBaseMap holds the
 * cities being refreshed, and mDirtyMap marks each one false until a result arrives.
 * updateForecast and updateCurrentLocation both go through updateMap, which saves the result in
 * mRefreshMap and marks its key true. Once every key is true, notifyDataSetChanged combines each
 * result with the stored info and makes the refreshed map the new base. After clear() the maps are
 * null, and only the read methods that check for null stay usable.
 */
package com.samsung.android.weather.service.provider.refresh;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.SLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class BaseRefreshAdapter implements IRefreshAdapter<WeatherInfo> {

	/**
	 * The key length that separates the two key formats. AccuRefreshAdapter rejects longer keys,
	 * and TWCRefreshAdapter rejects keys of this length or shorter.
	 */
	protected static final int INVALID_ACC_KEY_LENGTH = 20;

	protected Context mContext;
	protected HashMap<String, WeatherInfo> mBaseMap = new HashMap<String, WeatherInfo>();
	protected HashMap<String, Boolean> mDirtyMap = new HashMap<String, Boolean>();
	protected HashMap<String, WeatherInfo> mRefreshMap = new HashMap<String, WeatherInfo>();

	/**
	 * Cities with a null info, an empty key or an empty location are skipped. A null or empty list
	 * leaves both maps empty, so isComplete is true at once.
	 */
	public BaseRefreshAdapter(Context context, List<WeatherInfo> cities) {
		mContext = context;
		if (cities == null) {
			SLog.d("", " * refresh adapter error : invalid city list");
			return;
		}

		if (cities.size() == 0) {
			SLog.d("", " * refresh adapter error : empty city list");
			return;
		}

		for (WeatherInfo ci : cities) {
			if (isEnabled(ci)) {
				mBaseMap.put(ci.getKey(), ci);
				mDirtyMap.put(ci.getKey(), false);
			}
		}
	}

	protected BaseRefreshAdapter() {
		// For inheritance
	}

	@Override
	public void notifyDataSetChanged(HashMap<String, WeatherInfo> storedInfos) {
		// Does nothing until every tracked city has reported back. One missing key blocks the
		// whole merge.
		if (!isComplete()) {
			return;
		}
		// Goes over the old base keys. Cities that were not tracked but were still refreshed get
		// no combine step, though they are copied into the base below.
		for (String key : getIds()) {
			// The stored info may be null for a key, and combine must allow for that.
			WeatherInfo oldInfo = storedInfos.get(key);
			combine(mContext, oldInfo, mRefreshMap.get(key));
		}

		// Swaps the result maps, so after a merge mBaseMap holds the refreshed objects and
		// mRefreshMap is empty for the next round.
		mBaseMap.clear();
		mBaseMap.putAll(mRefreshMap);
		mRefreshMap.clear();
	}

	@Override
	public boolean isEnabled(int pos) {
		if (mBaseMap == null || mBaseMap.size() == 0) {
			return false;
		}

		// Positions follow HashMap iteration order, not the order the cities were added in. A
		// position outside the range throws IndexOutOfBoundsException.
		List<WeatherInfo> infos = new ArrayList<WeatherInfo>(mBaseMap.values());
		return isEnabled(infos.get(pos));
	}

	@Override
	public WeatherInfo getItem(int pos) {
		if (mBaseMap == null || mBaseMap.size() == 0) {
			return null;
		}

		return new ArrayList<>(mBaseMap.values()).get(pos);
	}

	@Override
	public List<WeatherInfo> getItems() {
		// Returns null rather than an empty list when there are no cities.
		if (mBaseMap == null || mBaseMap.size() == 0) {
			return null;
		}

		return new ArrayList<>(mBaseMap.values());
	}

	@Override
	public int getCount() {
		return mBaseMap == null ? 0 : mBaseMap.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		if (mBaseMap == null || mBaseMap.size() == 0) {
			return false;
		}

		for (WeatherInfo info : mBaseMap.values()) {
			if (!isEnabled(info)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isEnabled(WeatherInfo info) {
		if (info == null) {
			SLog.d("", " * refresh adapter error : info is null");
			return false;
		}
		if (TextUtils.isEmpty(info.getKey())) {
			SLog.d("", " * refresh adapter error : key is empty");
			return false;
		}
		if (TextUtils.isEmpty(info.getLocation())) {
			SLog.d("", " * refresh adapter error : location is empty");
			return false;
		}
		return true;
	}

	@Override
	public boolean isEmpty() {
		return mBaseMap == null || mBaseMap.size() == 0;
	}

	@Override
	public void updateForecast(List<WeatherInfo> infos) {
		for (WeatherInfo info : infos) {
			updateMap(info);
		}
	}

	@Override
	public void updateCurrentLocation(WeatherInfo weatherInfo) {
		updateMap(weatherInfo);
	}

	@Override
	public List<String> getIds() {
		return new ArrayList<String>(mBaseMap.keySet());
	}

	@Override
	public boolean isComplete() {
		// Returns true when no city is tracked. For example, with keys {a:true, b:false} it
		// returns false because of b.
		for (String key : mDirtyMap.keySet()) {
			if (!mDirtyMap.get(key)) {
				SLog.e("", " This city : " + key + " does not refresh yet");
				return false;
			}
		}
		SLog.d("", " All done");
		return true;
	}

	@Override
	public void reviseItem(WeatherInfo newInfo) {
		// Recover method
	}

	/**
	 * Carries the stored order value over to the refreshed info, so a refresh does not reorder the
	 * cities. It skips the copy when either side is null.
	 */
	protected void combine(Context c, WeatherInfo oldInfo, WeatherInfo newInfo) {
		// Customized backup update policy when refresh task is done
		if (oldInfo != null && newInfo != null) {
			newInfo.setOrder(oldInfo.getOrder());
		}
	}

	protected void updateMap(WeatherInfo weatherInfo) {
		// A key not in mDirtyMap is still stored. It is then left out of the completeness check,
		// but notifyDataSetChanged still copies it into mBaseMap.
		mRefreshMap.remove(weatherInfo.getKey());
		mRefreshMap.put(weatherInfo.getKey(), weatherInfo);

		if (!mDirtyMap.containsKey(weatherInfo.getKey())) {
			SLog.e("", " ** refresh map does not exist key : " + weatherInfo.getKey());
		} else {
			mDirtyMap.remove(weatherInfo.getKey());
			mDirtyMap.put(weatherInfo.getKey(), true);
		}
		// For an untracked key the logged dirty value is null.
		SLog.d("", " ** dirty map set key complete key : " + weatherInfo.getKey() + " dirty : " + mDirtyMap.get(weatherInfo.getKey()));
	}

	@Override
	public void clear() {
		if (mBaseMap != null) {
			mBaseMap.clear();
			mBaseMap = null;
		}
		if (mDirtyMap != null) {
			mDirtyMap.clear();
			mDirtyMap = null;
		}
		if (mRefreshMap != null) {
			mRefreshMap.clear();
			mRefreshMap = null;
		}
		mContext = null;
	}

	@Override
	public String getLocation(WeatherInfo info) {
		if (info == null) {
			return "";
		}
		return info.getLocation();
	}
}
