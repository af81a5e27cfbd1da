package com.samsung.android.weather.infrastructure.system.libinterface;

import android.content.Context;

/** The device's lists of network operators that restrict web links. */
public interface IProperties {
    boolean isRestrictedOperator(Context context, String mccMnc);

    boolean isForcedRestrictedOperator(Context context, String mccMnc);
}
