/*
 * Presenter for the PpmtStatus contract; its start and onDestroy do nothing.
 */
package com.samsung.android.gearoplugin.activity;

public class PpmtPresenter implements PpmtStatus.Presenter {

    public PpmtPresenter() {
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }

}
