package com.samsung.android.weather.infrastructure.system.libinterface;

/** The platform's floating features; the weather screens call none of them here. */
public interface IFloatingFeature {
}
