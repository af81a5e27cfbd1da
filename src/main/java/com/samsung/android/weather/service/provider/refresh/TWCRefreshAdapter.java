/*
 * Refresh adapter whose key filter is the opposite of the Accu one. It keeps "cityId:current" and
 * keys longer than INVALID_ACC_KEY_LENGTH, and deletes the rest from the database. It also handles
 * refreshed cities whose key has changed, keeping the database and all three maps in line with
 * that change.
 */
package com.samsung.android.weather.service.provider.refresh;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;

import java.util.List;

class TWCRefreshAdapter extends BaseRefreshAdapter {
	private boolean isAvailableKey(String key) {
		// A 20-character key is rejected and a 21-character key is kept.
		if (!"cityId:current".equals(key) && key.length() <= INVALID_ACC_KEY_LENGTH) {
			SLog.e("", "remove invalid key : " + key);
			return false;
		}
		return true;
	}

	public TWCRefreshAdapter(Context context, List<WeatherInfo> cities) {
		this.mContext = context;
		if (cities == null) {
			SLog.d("", " * refresh adapter error : invalid city list");
			return;
		}

		if (cities.size() == 0) {
			SLog.d("", " * refresh adapter error : empty city list");
			return;
		}

		DBRetriever retriever = DBRetriever.getInstance(mContext);
		for (WeatherInfo ci : cities) {
			if (!isAvailableKey(ci.getKey())) {
				retriever.removeCity(ci.getKey());
				continue;
			}
			if (isEnabled(ci)) {
				mBaseMap.put(ci.getKey(), ci);
				mDirtyMap.put(ci.getKey(), false);
			}
		}
	}

	@Override
	public void reviseItem(WeatherInfo newInfo) {
		// Does nothing unless the refreshed info reports a key change. Both branches take the old
		// key out of the database and out of every map.
		if (newInfo.isKeyChanged()) {
			SLog.d("", " * revise item name : " + newInfo.getName());
			DBRetriever retriever = DBRetriever.getInstance(mContext);
			// If the new key is already stored, only the old entry is dropped, and the existing
			// city under the new key is left as it is.
			if (retriever.isExistingCity(newInfo.getKey())) {

				SLog.d("", " * new key exist");
				retriever.removeCity(newInfo.getOldKey());
				mBaseMap.remove(newInfo.getOldKey());
				mRefreshMap.remove(newInfo.getOldKey());
				if (mDirtyMap.containsKey(newInfo.getOldKey())) {
					mDirtyMap.remove(newInfo.getOldKey());
				}

			} else {

				SLog.d("", " * new key does not exist");
				retriever.removeCity(newInfo.getOldKey());
				// Otherwise the info is saved under its new key in place of the old one.
				retriever.addCity(newInfo);
				mBaseMap.remove(newInfo.getOldKey());
				mBaseMap.put(newInfo.getKey(), newInfo);
				mRefreshMap.remove(newInfo.getOldKey());
				if (mDirtyMap.containsKey(newInfo.getOldKey())) {
					mDirtyMap.remove(newInfo.getOldKey());
				}
				// The new key starts out as not refreshed. isComplete then stays false until a
				// result for that key passes through updateMap.
				mDirtyMap.put(newInfo.getKey(), false);

			}
		}
	}

	@Override
	protected void combine(Context c, WeatherInfo oldInfo, WeatherInfo newInfo) {
		super.combine(c, oldInfo, newInfo);
	}
}
