package com.samsung.android.weather.infrastructure.system.libinterface;

/** The platform's configuration calls; the weather screens call none of them here. */
public interface IConfiguration {
}
