package com.samsung.android.weather.serviceinterface.aidl;

import android.os.Bundle;
import com.samsung.android.weather.serviceinterface.aidl.WeatherCallbackFilter;

// A listener of the weather data service: results and errors of the request types its filter holds.
interface IWeatherCallback {
    void onResponse(in Bundle data);
    void onError(String error, in Bundle data);
    WeatherCallbackFilter getFilter();
}
