package com.samsung.android.weather.service.provider.refresh;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;

import java.util.List;

class WCNRefreshAdapter extends BaseRefreshAdapter {
	public WCNRefreshAdapter(Context context, List cities) {
		super(context, cities);
	}

	@Override
	protected void combine(Context c, WeatherInfo oldInfo, WeatherInfo newInfo) {
		super.combine(c, oldInfo, newInfo);
	}
}
