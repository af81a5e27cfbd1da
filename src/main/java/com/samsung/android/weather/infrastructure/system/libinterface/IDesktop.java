package com.samsung.android.weather.infrastructure.system.libinterface;

import android.content.Context;

/** Whether the device runs its desktop mode. */
public interface IDesktop {
    boolean isDesktopMode(Context context, IFloatingFeature floatingFeature, IBuild build);
}
