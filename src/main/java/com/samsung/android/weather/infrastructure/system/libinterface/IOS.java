package com.samsung.android.weather.infrastructure.system.libinterface;

/** The platform's OS version calls; the weather screens call none of them here. */
public interface IOS {
}
