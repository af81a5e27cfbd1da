package com.samsung.android.weather.serviceinterface.aidl;

parcelable WeatherCallbackFilter;
