package com.samsung.android.weather.infrastructure.system.libinterface;

/** The platform's telephony calls; handed to the connectivity check. */
public interface ITelephonyManager {
}
