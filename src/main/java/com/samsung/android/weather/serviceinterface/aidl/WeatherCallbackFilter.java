package com.samsung.android.weather.serviceinterface.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.weather.common.WeatherDataServiceConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * The request types (WeatherDataServiceConstant.TYPE ordinals) whose results and errors an
 * IWeatherCallback wants.
 */
public class WeatherCallbackFilter implements Parcelable {
    private final List<Integer> mTypes = new ArrayList<>();

    public WeatherCallbackFilter() {
    }

    protected WeatherCallbackFilter(Parcel in) {
        in.readList(mTypes, Integer.class.getClassLoader());
    }

    public void addType(WeatherDataServiceConstant.TYPE type) {
        if (!mTypes.contains(type.ordinal())) {
            mTypes.add(type.ordinal());
        }
    }

    public boolean hasType(int type) {
        return mTypes.contains(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mTypes);
    }

    public static final Creator<WeatherCallbackFilter> CREATOR = new Creator<WeatherCallbackFilter>() {
        @Override
        public WeatherCallbackFilter createFromParcel(Parcel in) {
            return new WeatherCallbackFilter(in);
        }

        @Override
        public WeatherCallbackFilter[] newArray(int size) {
            return new WeatherCallbackFilter[size];
        }
    };
}
