/*
 * Supplies the grant UI for a precondition by creating a new WXGeneralGrantUI on each show call
 * and passing the precondition to it. The stored activity is never handed to that UI; destroy()
 * only drops the reference.
 */
package com.samsung.android.weather.ui.common.content.precondition.provider;

import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.content.precondition.WXPrecondition;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionGrantUI;
import com.samsung.android.weather.ui.common.content.precondition.view.WXGeneralGrantUI;

import javax.security.auth.DestroyFailedException;

public class WXRefreshUIProvider implements WXPreconditionGrantUI {

    WXCompatActivity mActivity;

    public WXRefreshUIProvider(WXCompatActivity fragmentActivity) {
        this.mActivity = fragmentActivity;
    }

    @Override
    public void show(WXPrecondition precondition) {
        getView(precondition).show(precondition);
    }

    @Override
    public void destroy() throws DestroyFailedException {
        mActivity = null;
    }

    private WXPreconditionGrantUI getView(WXPrecondition item){
        // The item argument is not consulted, so every precondition gets the same general UI.
        return new WXGeneralGrantUI();
    }
}
