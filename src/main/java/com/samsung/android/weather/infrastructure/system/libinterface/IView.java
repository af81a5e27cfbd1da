package com.samsung.android.weather.infrastructure.system.libinterface;

import android.view.View;

/** The platform's view calls. */
public interface IView {
    void clearAccessibilityFocus(View view);
}
