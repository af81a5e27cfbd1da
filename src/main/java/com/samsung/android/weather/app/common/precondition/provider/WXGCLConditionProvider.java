package com.samsung.android.weather.app.common.precondition.provider;

import com.samsung.android.weather.ui.common.content.precondition.WXPrecondition;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionManager;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionProvider;
import com.samsung.android.weather.ui.common.content.precondition.condition.WXPPConsentCondition;
import com.samsung.android.weather.ui.common.content.precondition.condition.WXSystemPermissionCondition;

/**
 * Before the phone's location is used for the watch: the privacy agreement, then the location
 * permission; the phone's location mode is not asked for.
 */
public class WXGCLConditionProvider implements WXPreconditionProvider {

    @Override
    public WXPrecondition getFirst(WXPreconditionManager manager) {
        return new WXPPConsentCondition(manager);
    }

    @Override
    public WXPrecondition getNext(WXPrecondition condition, WXPreconditionManager manager) {
        return condition.getType() == 1 ? new WXSystemPermissionCondition(manager) : null;
    }
}
