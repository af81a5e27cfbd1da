/*
 * Requests fine and background location at runtime, passing WXPermissionUtil a fallback dialog
 * built in advance. That dialog's positive button opens the app's settings screen with
 * WXSystemPermissionCondition's request code, so the condition receives the result in its
 * onActivityResult. Its other button, or cancelling it, denies the precondition. Denial runs on
 * the main thread and then clears the activity reference through destroy(). WXPermissionUtil
 * decides whether the fallback dialog is ever shown.
 */
package com.samsung.android.weather.ui.common.content.precondition.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;

import com.samsung.android.weather.infrastructure.debug.WXRxObservers;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.content.precondition.WXPrecondition;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionGrantUI;
import com.samsung.android.weather.ui.common.content.precondition.condition.WXSystemPermissionCondition;
import com.samsung.android.weather.ui.common.content.security.WXPermissionUtil;
import com.samsung.android.weather.ui.common.util.WXIntentBuilder;
import com.samsung.android.weather.ui.common.util.WXSafetyIntent;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.security.auth.DestroyFailedException;

public class WXSystemPermissionGrantUI implements WXPreconditionGrantUI {

    /**
     * WXSystemPermissionCondition.checkCondition tests fine location only, so whether the
     * condition passes does not depend on background location being granted.
     */
    String[] permissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };

    WXCompatActivity mActivity;

    public WXSystemPermissionGrantUI(WXCompatActivity activity) {
        mActivity = activity;
    }

    @Override
    public void show(WXPrecondition precondition) {
        // The fallback dialog is built on every show, even when WXPermissionUtil does not display
        // it.
        WXPermissionUtil.requestPermissions(mActivity,
                permissions,
                createOEMGrantPermissionDialog(mActivity, precondition)
                );
    }

    @Override
    public void destroy() throws DestroyFailedException {
        mActivity = null;
    }

    private AlertDialog createOEMGrantPermissionDialog(Activity activity, WXPrecondition grantItem){
        AlertDialog dialog = WXOEMGrantPopup.createRuntimePermissionDialog(activity, permissions,

                (di, which)-> {
                    if(AlertDialog.BUTTON_POSITIVE == which){
                        // This branch neither grants, denies nor calls destroy(); the settings
                        // result goes back to the activity, where the condition decides.
                        WXSafetyIntent.startActivityForResult(activity, WXIntentBuilder.getApplicationInfoIntent(activity.getPackageName()), WXSystemPermissionCondition.ACTIVITY_FLAG_REQUEST_PERMISSION_SETTING_RESULT_CODE);
                    } else {
                        onDenied(grantItem);
                    }
                },
                (di) -> {
                });
        // Closing it without a button (back, a touch outside) denies, as the cancel button does.
        dialog.setOnCancelListener((di) -> onDenied(grantItem));
        return dialog;
    }

    private void onDenied(WXPrecondition grantItem){
        // deny() runs first, and destroy() follows in doFinally even if deny() throws.
        Maybe.fromAction(() -> grantItem.deny())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> destroy())
                .subscribe(WXRxObservers.toMaybe((okResult)->{}));
    }
}
