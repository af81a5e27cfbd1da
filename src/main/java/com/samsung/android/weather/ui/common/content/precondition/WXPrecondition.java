package com.samsung.android.weather.ui.common.content.precondition;

import android.content.Intent;

import javax.security.auth.Destroyable;

/**
 * One condition a service needs before it runs (privacy agreement, location permission, location
 * mode): check() gives 0 when it is met or its own type, grant() moves on, deny() stops.
 */
public interface WXPrecondition extends Destroyable {
    int getType();

    int check();

    void grant();

    void deny();

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
