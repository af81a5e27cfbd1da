/*
 * Runs app-update checks for a screen and exposes their progress and outcome to bindings.
 * subscribe must be called first: it registers an observer on the checkAppUpdate() event, and each
 * Boolean posted there starts a forced or normal WXUAppUpdate check. While a check runs,
 * checkAppUpdateRunningState holds RUNNING. Its integer result, or the code WXErrorHandler maps an
 * error to, is stored in checkAppUpdateResult, and some results also fire
 * showAppUpdateDialogCommand. unsubscribe detaches both events from the owner and forgets it.
 */
package com.samsung.android.weather.app;

import android.app.Application;

import androidx.databinding.ObservableInt;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;

import com.samsung.android.weather.app.common.usecase.WXUAppUpdate;
import com.samsung.android.weather.ui.common.WXErrorHandler;
import com.samsung.android.weather.ui.common.content.lifecycle.WXSingleLiveEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WXACViewModel extends AndroidViewModel {

    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckAppUpdateState {
        int IDLE = 0;
        int RUNNING = 1;
    }

    protected LifecycleOwner owner;

    /**
     * Set to RUNNING when each check is subscribed and back to IDLE in doFinally, so success,
     * error and disposal all end at IDLE.
     */
    public final ObservableInt checkAppUpdateRunningState = new ObservableInt(CheckAppUpdateState.IDLE);
    /**
     * Holds the last check result or mapped error code, and stays 0 until the first check
     * finishes.
     */
    public final ObservableInt checkAppUpdateResult = new ObservableInt(0);
    protected final WXSingleLiveEvent<Boolean> checkAppUpdateCommand = new WXSingleLiveEvent<>();
    protected final WXSingleLiveEvent<Void> showAppUpdateDialogCommand = new WXSingleLiveEvent<>();


    public WXACViewModel(Application application) {
        super(application);
    }

    public void start(LifecycleOwner owner) {
        /* NOP */
    }

    public void subscribe(LifecycleOwner owner) {
        this.owner = owner;

        // RUNNING is set before observeOn, on the subscribing thread, while result handling and
        // the IDLE reset run on the main thread.
        checkAppUpdateCommand.observe(owner, forced -> getAppUpdateChecker(forced)
                .doOnSubscribe(disposable -> checkAppUpdateRunningState.set(CheckAppUpdateState.RUNNING))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> checkAppUpdateRunningState.set(CheckAppUpdateState.IDLE))
                .subscribe(
                        integer -> {
                            // result 2 means an update is available in the store
                            if (2 == integer) {
                                // The dialog event fires before the result is stored.
                                showAppUpdateDialogCommand.call();
                            }
                            checkAppUpdateResult.set(integer);
                        },
                        (Throwable error) -> {
                            checkAppUpdateResult.set(WXErrorHandler.handleError(error));
                            // ObservableInt.set notifies only when the value changes, so this
                            // forces a notification when the same error code repeats; the success
                            // branch has no such call.
                            checkAppUpdateResult.notifyChange();
                        }
                )
        );
    }

    /**
     * Pass the same owner that was given to subscribe, or its observers stay attached.
     */
    public void unsubscribe(LifecycleOwner owner) {
        checkAppUpdateCommand.removeObservers(owner);
        showAppUpdateDialogCommand.removeObservers(owner);
        this.owner = null;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    private Single<Integer> getAppUpdateChecker(boolean forced) {
        return forced ?
                WXUAppUpdate.forced(getApplication()) :
                WXUAppUpdate.check(this.getApplication());
    }

    /* Getter */
    public LifecycleOwner getOwner() {
        return owner;
    }

    /* Commander */
    public WXSingleLiveEvent<Boolean> checkAppUpdate() {
        return checkAppUpdateCommand;
    }

    public WXSingleLiveEvent<Void> showAppUpdateDialogCommand() {
        return showAppUpdateDialogCommand;
    }
}
