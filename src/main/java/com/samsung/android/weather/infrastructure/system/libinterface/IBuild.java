package com.samsung.android.weather.infrastructure.system.libinterface;

/** The platform's build properties; the weather screens call none of them here. */
public interface IBuild {
}
