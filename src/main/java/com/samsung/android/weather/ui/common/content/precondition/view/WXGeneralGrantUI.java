package com.samsung.android.weather.ui.common.content.precondition.view;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.precondition.WXPrecondition;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionGrantUI;

/**
 * For a precondition no screen can ask for: it stays unmet, so it is denied.
 */
public class WXGeneralGrantUI implements WXPreconditionGrantUI {

    @Override
    public void show(WXPrecondition precondition) {
        SLog.d("", "precondition not met : " + precondition.getType());
        precondition.deny();
    }
}
