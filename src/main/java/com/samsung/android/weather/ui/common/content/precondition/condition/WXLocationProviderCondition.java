/*
 * Decides whether the device location mode is high accuracy and reports that result to the
 * precondition manager held by the base class. check() returns 0 when the mode matches and the
 * type code 4 otherwise, including when no manager is attached. When the result for
 * REQUEST_LOCATION_SETTINGS arrives, the state is read again after a short delay on the main
 * thread and turned into grant() or deny(). onResume does nothing, so that activity result is the
 * only way this condition re-enters the flow.
 */
package com.samsung.android.weather.ui.common.content.precondition.condition;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.debug.WXRxObservers;
import com.samsung.android.weather.infrastructure.system.lib.WXLocationInterface;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionManager;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class WXLocationProviderCondition extends WXBaseCondition{
    /**
     * onActivityResult reacts only to results carrying this request code, so the screen that sends
     * the user to settings must use the same value.
     */
    public static final int REQUEST_LOCATION_SETTINGS = 45875;

    public WXLocationProviderCondition(WXPreconditionManager preconditionManager) {
        super(preconditionManager);
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public int check() {
        // With no manager there is no context to read the mode from, so the condition counts as
        // unmet.
        return mManager == null
                ? 4
                : checkCondition(mManager.getContext())
                ? 0
                : 4;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SLog.d("", "WXLocationProviderCondition requestCode : " + requestCode + " resultCode : " + resultCode);

        if (REQUEST_LOCATION_SETTINGS == requestCode) {
            // Results with any other request code are ignored and leave the precondition
            // undecided.
            checkLocationProviderStateDelayed();
        }
    }

    @Override
    public void deny() {
        deny(4);
    }

    // Re-checks the provider state shortly after returning from the location settings screen
    private void checkLocationProviderStateDelayed(){
        // The emitted value is never read; only the 300 ms delay matters, after which check()
        // chooses between grant() and deny() on the main thread.
        Maybe.just(true)
                .delay(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(WXRxObservers.toMaybe((needToProceed)->{
                    if(check() == 0){
                        grant();
                    } else {
                        deny();
                    }
                }));
    }

    public static boolean checkCondition(Context context){
        // Any other mode, such as battery saving, device only or off, returns false.
        return WXLocationInterface.get().getLocationMode(context) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
    }
}
