/*
 * Contract pairing a view told when a device connects or disconnects with a presenter that adds
 * onDestroy to BasePresenter.
 */
package com.samsung.android.gearoplugin.activity;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

public interface PpmtStatus {
    interface View extends BaseView<PpmtStatus.Presenter> {
        void deviceConnected();

        void deviceDisconnected();
    }

    interface Presenter extends BasePresenter {
        void onDestroy();
    }
}
