/*
 * Contract between the Shealth card's presenter and its view: the view receives a package status
 * value and redraws the card from it.
 */
package com.samsung.android.gearoplugin.activity;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

public interface ShealthStatus {
    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<Presenter> {
        void updateShealthCardUI(FunctionUtil.ShealthPackageStatus shealthPackageStatus);
    }
}
