/*
 * Abstract base for the city-list fragments: subclasses must supply back handling, refresh with
 * new data, current-location progress and delete mode. A listener set from outside is held for
 * subclasses to read, and location and detail lookups default to none.
 */
package com.samsung.accessory.saweather.ui.citylist.frag;

import android.app.Fragment;

import com.samsung.android.weather.common.base.info.WeatherInfo;

import java.util.List;

public abstract class BaseWeatherFragment<E> extends Fragment {
	
	public static final String ARG_TYPE = "type";
	public static final String ARG_LIST = "detail_list";
	public static final String ARG_INDEX = "detail_index";
	public static final String ARG_INFO = "detail_info";
	public static final String ARG_REGISTERED = "registered";

	/**
	 * Stays null until setWeatherFragmentEventListener is called, so subclass callers must allow
	 * for null.
	 */
	private FragmentListener mListener = null;
	
	public abstract boolean onBackPressed();
	public abstract void refresh(List<E> data);
	public abstract void showCurrentLocationProgress();
	public abstract void hideCurrentLocationProgress();
	protected abstract void setDeleteMode(boolean isDeleteMode);
	
	public void setWeatherFragmentEventListener(FragmentListener listener) {
		mListener = listener;
	}

	protected FragmentListener getWeatherFragmentEventListener() {
		return mListener;
	}
	
	/**
	 * Defaults to no current location and no detail entry unless a subclass overrides.
	 */
	public boolean hasCurrentLocation() {
		return false;
	}

	public WeatherInfo getDetailInfo() {
		return null;
	}
}
