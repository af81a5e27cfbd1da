package com.samsung.android.weather.infrastructure.system.libinterface;

/** The platform's input method calls; the weather screens call none of them here. */
public interface IInputMethodManager {
}
