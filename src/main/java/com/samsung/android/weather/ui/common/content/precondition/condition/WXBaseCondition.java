package com.samsung.android.weather.ui.common.content.precondition.condition;

import android.content.Intent;

import com.samsung.android.weather.ui.common.content.precondition.WXPrecondition;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionManager;

/**
 * A precondition of a manager's chain: granting it goes on to the next one, or ends the chain
 * with success; denying it ends the chain with its type as the error.
 */
public abstract class WXBaseCondition implements WXPrecondition {
    protected WXPreconditionManager mManager;

    public WXBaseCondition(WXPreconditionManager preconditionManager) {
        mManager = preconditionManager;
    }

    @Override
    public void grant() {
        WXPrecondition next = mManager.getNext(this);
        if (next != null) {
            mManager.onNext(next);
        } else {
            mManager.onSuccess();
        }
    }

    protected void deny(int error) {
        mManager.onError(error);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void destroy() {
    }
}
