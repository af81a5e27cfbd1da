package com.samsung.android.weather.ui.common.content.precondition.provider;

import com.samsung.android.weather.ui.common.content.precondition.WXPrecondition;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionManager;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionProvider;
import com.samsung.android.weather.ui.common.content.precondition.condition.WXLocationProviderCondition;
import com.samsung.android.weather.ui.common.content.precondition.condition.WXPPConsentCondition;
import com.samsung.android.weather.ui.common.content.precondition.condition.WXSystemPermissionCondition;

/**
 * Before the current location is used: the privacy agreement, the location permission, then the
 * high accuracy location mode.
 */
public class WXCurrentLocationConditionProvider implements WXPreconditionProvider {

    @Override
    public WXPrecondition getFirst(WXPreconditionManager manager) {
        return new WXPPConsentCondition(manager);
    }

    @Override
    public WXPrecondition getNext(WXPrecondition condition, WXPreconditionManager manager) {
        switch (condition.getType()) {
            case 1:
                return new WXSystemPermissionCondition(manager);
            case 5:
                return new WXLocationProviderCondition(manager);
            default:
                return null;
        }
    }
}
