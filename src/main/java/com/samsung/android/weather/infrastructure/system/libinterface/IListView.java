package com.samsung.android.weather.infrastructure.system.libinterface;

/** The platform's list view calls; the weather screens call none of them here. */
public interface IListView {
}
