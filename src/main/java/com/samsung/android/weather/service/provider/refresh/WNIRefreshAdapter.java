/*
 * Refresh adapter with base behaviour, except that combine logs and returns when either info is
 * missing, and getLocation gives a theme code in place of the location.
 */
package com.samsung.android.weather.service.provider.refresh;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.SLog;

import java.util.List;

class WNIRefreshAdapter extends BaseRefreshAdapter {

	public WNIRefreshAdapter(Context context, List cities) {
		super(context, cities);
	}

	@Override
	protected void combine(Context c, WeatherInfo oldInfo, WeatherInfo newInfo) {
		if (oldInfo == null || newInfo == null) {
			SLog.e("", "WNI combine :: info is empty");
			return;
		}
		super.combine(c, oldInfo, newInfo);
	}

	@Override
	public String getLocation(WeatherInfo info) {
		if (info == null) {
			return "";
		}
		// A non-empty theme code takes priority over the location value.
		return TextUtils.isEmpty(info.getThemeCode()) ? info.getLocation() : info.getThemeCode();
	}
}
