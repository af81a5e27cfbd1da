package com.samsung.android.weather.infrastructure.system.libinterface;

/** The carrier (CSC) features of the device. */
public interface ICscFeature {
    boolean isMEA();
}
