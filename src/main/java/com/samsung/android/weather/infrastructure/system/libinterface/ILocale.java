package com.samsung.android.weather.infrastructure.system.libinterface;

import android.content.Context;

import java.util.Locale;

/** The locale the device shows. */
public interface ILocale {
    Locale getLocale(Context context);

    String getLanguage(Context context);
}
