package com.samsung.android.weather.ui.common.content.precondition.provider;

import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.content.precondition.WXPrecondition;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionGrantUI;
import com.samsung.android.weather.ui.common.content.precondition.view.WXGeneralGrantUI;
import com.samsung.android.weather.ui.common.content.precondition.view.WXPPConsentUI;
import com.samsung.android.weather.ui.common.content.precondition.view.WXSystemPermissionGrantUI;

/**
 * The screens that ask for the current location's preconditions: the privacy agreement dialog,
 * the permission request, and the general one for the rest.
 */
public class WXCurrentLocationUIProvider implements WXPreconditionGrantUI {

    WXCompatActivity mActivity;

    public WXCurrentLocationUIProvider(WXCompatActivity activity) {
        mActivity = activity;
    }

    @Override
    public void show(WXPrecondition precondition) {
        switch (precondition.getType()) {
            case 1:
                new WXPPConsentUI(mActivity).show(precondition);
                break;
            case 5:
                new WXSystemPermissionGrantUI(mActivity).show(precondition);
                break;
            default:
                new WXGeneralGrantUI().show(precondition);
                break;
        }
    }

    @Override
    public void destroy() {
        mActivity = null;
    }
}
