/*
 * Builds the refresh adapter for one set of providers and drops bad cities while doing so. Before
 * a city reaches the base maps, a stored key that is not "cityId:current" and is longer than
 * INVALID_ACC_KEY_LENGTH is deleted from the database. The refresh steps after that are the ones
 * inherited from the base class.
 */
package com.samsung.android.weather.service.provider.refresh;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;

import java.util.List;

class AccuRefreshAdapter extends BaseRefreshAdapter {
	/**
	 * Keeps "cityId:current" and any key of 20 characters or fewer. A 25-character key returns
	 * false, and the caller then removes that city.
	 */
	private boolean isAvailableKey(String key) {
		if (!"cityId:current".equals(key) && key.length() > INVALID_ACC_KEY_LENGTH) {
			SLog.e("", "remove invalid key : " + key);
			return false;
		}
		return true;
	}

	/**
	 * Builds its maps itself instead of calling the super constructor, so that the key filter can
	 * run first. The maps already exist from their field initializers.
	 */
	public AccuRefreshAdapter(Context context, List<WeatherInfo> cities) {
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
				// Rejected cities are deleted from storage as well as left out of this refresh, so
				// they do not come back the next time.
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
	protected void combine(Context context, WeatherInfo oldInfo, WeatherInfo newInfo) {
		super.combine(context, oldInfo, newInfo);
	}
}
