/*
 * Refresh adapter that leaves all behaviour to the base class. Its constructor and combine just
 * pass through to the base.
 */
package com.samsung.android.weather.service.provider.refresh;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;

import java.util.List;

class CMARefreshAdapter extends BaseRefreshAdapter {
	public CMARefreshAdapter(Context context, List cities) {
		super(context, cities);
	}

	@Override
	protected void combine(Context c, WeatherInfo oldInfo, WeatherInfo newInfo) {
		super.combine(c, oldInfo, newInfo);
	}
}
