/*
 * Chooses which refresh adapter to use from the device's provider flags and loads it with the
 * stored cities from the database.
 */
package com.samsung.android.weather.service.provider.refresh;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;

public class RefreshContext {
	/**
	 * The DeviceUtil checks run in order and the first one that is true wins. A device where both
	 * isTWC and isACC are true therefore gets TWCRefreshAdapter. Any device that matches none of
	 * the flags also gets TWCRefreshAdapter. Returns null when no retriever is available.
	 */
	public static IRefreshAdapter<WeatherInfo> getAdapter(Context context) {
		DBRetriever retriever = DBRetriever.getInstance(context);
		if (retriever == null) return null;

		if (DeviceUtil.isTWC()) {
			return new TWCRefreshAdapter(context, retriever.getCities(true));
		} else if (DeviceUtil.isACC()) {
			return new AccuRefreshAdapter(context, retriever.getCities(true));
		} else if (DeviceUtil.isCMA()) {
			return new CMARefreshAdapter(context, retriever.getCities(true));
		} else if (DeviceUtil.isWCN()) {
			return new WCNRefreshAdapter(context, retriever.getCities(true));
		} else if (DeviceUtil.isHUA()) {
			return new HuaRefreshAdapter(context, retriever.getCities(true));
		} else if (DeviceUtil.isKOR()) {
			return new WNIRefreshAdapter(context, retriever.getCities(true));
		} else if (DeviceUtil.isJPN()) {
			return new WJPRefreshAdapter(context, retriever.getCities(true));
		} else { // For Global
			return new TWCRefreshAdapter(context, retriever.getCities(true));
		}
	}
}
