/*
 * Refresh adapter that matches refresh results to stored cities by location rather than by key. It
 * keeps the enabled cities that are not the current location, stamps each matching result with
 * that city's key, and only then records it. When merging, it copies data between the old and new
 * info for every city except the current location.
 */
package com.samsung.android.weather.service.provider.refresh;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.network.v2.response.ParserUtil;

import java.util.ArrayList;
import java.util.List;

class WJPRefreshAdapter extends BaseRefreshAdapter {
	/**
	 * Candidate cities for location matching. Despite the name, this is a list, in the order of
	 * the input.
	 */
	protected List<WeatherInfo> mLocationMap = new ArrayList<WeatherInfo>();

	public WJPRefreshAdapter(Context context, List<WeatherInfo> cities) {
		super(context, cities);

		if (cities == null || cities.size() == 0) {
			return;
		}
		for (WeatherInfo ci : cities) {
			// The current location city is left out, so no result can be matched to it from here.
			if (isEnabled((ci)) && !ci.isCurrentLocation()) {
				mLocationMap.add(ci);
			}
		}
	}

	@Override
	public void updateForecast(List<WeatherInfo> infos) {
		// Matching works on a copy, so each stored city is used for at most one result in this
		// call, while the field stays whole for later calls. A result whose location matches no
		// remaining city is dropped without being recorded.
		List<WeatherInfo> locationMap = (List<WeatherInfo>) ((ArrayList<WeatherInfo>) mLocationMap).clone();
		for (WeatherInfo info : infos) {
			for (WeatherInfo loc : locationMap) {
				if (loc.getLocation().equals(info.getLocation())) {
					info.setKey(loc.getKey());
					updateMap(info);
					locationMap.remove(loc);
					break;
				}
			}
		}
	}

	@Override
	protected void combine(Context c, WeatherInfo oldInfo, WeatherInfo newInfo) {
		// Needs both infos. It returns early, where the base would only skip its order copy.
		if (oldInfo == null || newInfo == null) {
			SLog.e("", "WJP combine :: info is empty");
			return;
		}

		super.combine(c, oldInfo, newInfo);
		if (!"cityId:current".equals(oldInfo.getKey())) {
			ParserUtil.replaceWeatherInfo(oldInfo, newInfo);
		}
	}

	@Override
	public void clear() {
		super.clear();
		if (mLocationMap != null) {
			mLocationMap.clear();
			mLocationMap = null;
		}
	}
}
