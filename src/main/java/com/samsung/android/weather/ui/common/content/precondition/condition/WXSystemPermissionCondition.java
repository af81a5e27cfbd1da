/*
 * Checks that the owning activity holds the fine location permission and reports the outcome to
 * the precondition manager. check() returns 0 when it is held and the type code 5 otherwise. The
 * state is read at three points: on resume, on the result of the app settings screen launched with
 * ACTIVITY_FLAG_REQUEST_PERMISSION_SETTING_RESULT_CODE, and on the runtime permission result for
 * request code 27000. Only the last two can call deny().
 */
package com.samsung.android.weather.ui.common.content.precondition.condition;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionManager;
import com.samsung.android.weather.ui.common.content.security.WXPermissionUtil;

public class WXSystemPermissionCondition extends WXBaseCondition{
    public static final int ACTIVITY_FLAG_REQUEST_PERMISSION_SETTING_RESULT_CODE = 27001;

    public WXSystemPermissionCondition(WXPreconditionManager preconditionManager) {
        super(preconditionManager);
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public int check() {
        return checkCondition(mManager.getOwner())
                ? 0
                : 5;
    }

    @Override
    public void deny() {
        deny(5);
    }

    @Override
    public void onResume() {
        // A permission granted elsewhere is picked up on return; a still-missing permission is
        // left to the result callbacks.
        if (check() == 0) {
            grant();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ACTIVITY_FLAG_REQUEST_PERMISSION_SETTING_RESULT_CODE == requestCode) {
            if (checkCondition(mManager.getOwner())) {
                grant();
            } else {
                deny();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SLog.d("", "onRequestPermissionsResult request code : " + requestCode);
        // Results for any other request code are ignored.
        if (27000 == requestCode) {
            if (checkCondition(mManager.getOwner())) {
                grant();
            } else {
                deny();
            }
        }
    }

    public static boolean checkCondition(Activity activity){
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        // A null activity counts as missing permission rather than reaching the permission check.
        if(activity == null){
            return false;
        }
        // Every listed permission must be held; the first missing one returns false.
        for (int i = 0; i < permissions.length; i++) {
            if (!WXPermissionUtil.checkSelfPermission(activity, permissions[i])) {
                return false;
            }
        }
        return true;
    }
}
