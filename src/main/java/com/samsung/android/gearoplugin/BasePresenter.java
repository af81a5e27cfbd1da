/*
 * Presenter contract: one start() entry point with no arguments or result.
 */
package com.samsung.android.gearoplugin;

public interface BasePresenter {
    void start();
}
