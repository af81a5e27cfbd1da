/*
 * Refresh adapter that fills its maps the way the base constructor does, skipping null or empty
 * lists and disabled cities. It does no key filtering and no database removal. Everything else it
 * does comes from the base class.
 */
package com.samsung.android.weather.service.provider.refresh;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;

import java.util.List;

class HuaRefreshAdapter extends BaseRefreshAdapter {

	public HuaRefreshAdapter(Context context, List<WeatherInfo> cities) {
		this.mContext = context;
		if (cities == null) {
			SLog.d("", " * refresh adapter error : invalid city list");
			return;
		}

		if (cities.size() == 0) {
			SLog.d("", " * refresh adapter error : empty city list");
			return;
		}

		// The returned retriever is not kept or used in this constructor.
		DBRetriever.getInstance(mContext);
		for (WeatherInfo ci : cities) {
			if (isEnabled(ci)) {
				mBaseMap.put(ci.getKey(), ci);
				mDirtyMap.put(ci.getKey(), false);
			}
		}
	}

	@Override
	protected void combine(Context c, WeatherInfo oldInfo, WeatherInfo newInfo) {
		super.combine(c, oldInfo, newInfo);
	}
}
