/*
 * Runs a chain of precondition steps supplied by a WXPreconditionProvider. start marks the run
 * active, stores the listener and checks the provider's first step. onNext makes a step current: a
 * check result of 0 grants it at once, and any other result hands it to the grant UI. The current
 * step receives the forwarded onResume, activity-result and permission-result callbacks. onSuccess
 * or onError ends the run, destroys the step and drops the listener, then notifies that listener
 * with the origin code given at construction.
 */
package com.samsung.android.weather.ui.common.content.precondition;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.security.auth.DestroyFailedException;

public class WXPreconditionManager implements WXPreconditionLifeCycle {
    private Context mContext;
    private WXPreconditionProvider mProvider;
    private WXPreconditionGrantUI mGrantUI;

    /**
     * Atomic flag shared by start and the two end paths, marking whether a chain is in progress.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    private WXPreconditionListener mListener;
    private WXPrecondition mCondition;
    private WXCompatActivity mOwner;
    /**
     * Origin code passed unchanged to the listener's onSuccess and onError.
     */
    private int mFrom;

    public WXPreconditionManager(Context mContext, WXPreconditionProvider mProvider, WXPreconditionGrantUI mGrantUI, int from) {
        this.mContext = mContext;
        this.mProvider = mProvider;
        this.mGrantUI = mGrantUI;
        this.mFrom = from;
    }

    public void setOwner(WXCompatActivity activity) {
        mOwner = activity;
    }

    public WXCompatActivity getOwner() {
        return mOwner;
    }

    public Context getContext() {
        return mContext;
    }

    public WXPrecondition getCondition() {
        return mCondition;
    }

    public void setListener(WXPreconditionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Asks the provider for the step after the given one, passing this manager so the provider can
     * read its context or owner.
     */
    public WXPrecondition getNext(WXPrecondition condition) {
        return mProvider.getNext(condition, this);
    }

    public int onNext(WXPrecondition condition) {
        mCondition = condition;

        // For example, a check returning 0 calls grant() directly with no UI, while a check
        // returning 2 shows the grant UI for this step. The same value is returned to the caller
        // either way.
        int result = mCondition.check();
        if (result == 0) {
            mCondition.grant();
        } else {
            mGrantUI.show(mCondition);
        }

        return result;
    }

    public void onError(int error) {
        // Only moves true to false, so ending an already ended run leaves the flag false.
        isRunning.compareAndSet(true, false);

        // Errors 1 to 5 turn location services off
        switch (error) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Error codes 1 through 5 also store 0 under LOCATION_SERVICES. blockingGet holds
                // the calling thread until that write completes, and other codes leave the setting
                // untouched.
                WXUSetting.get().setRxValue("LOCATION_SERVICES", 0).blockingGet();
                break;
            default:
                break;
        }

        // The listener is captured before clean() clears mListener, so it is still notified. By
        // the time it runs, getCondition already returns null.
        WXPreconditionListener listener = mListener;
        clean();

        if (listener != null) {
            listener.onError(error, mFrom);
        }
    }

    public void onSuccess() {
        isRunning.compareAndSet(true, false);

        WXPreconditionListener listener = mListener;
        clean();

        if (listener != null) {
            listener.onSuccess(mFrom);
        }
    }

    @Override
    public void onResume() {
        if (mCondition != null) {
            mCondition.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mCondition != null) {
            mCondition.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mCondition != null) {
            mCondition.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public boolean start(WXPreconditionListener listener) {
        // A call during an active run returns true but keeps the existing listener and does not
        // restart the chain.
        if (isRunning()) {
            return true;
        }

        isRunning.compareAndSet(false, true);
        setListener(listener);
        onNext(mProvider.getFirst(this));

        return true;
    }

    public boolean isRunning() {
        return isRunning.get();
    }

    @Override
    public void destroy() {
        // Unlike the end paths, destroy notifies no listener. It also releases the grant UI and
        // owner, which clean() leaves alone.
        clean();
        try {
            if (mGrantUI != null) {
                mGrantUI.destroy();
            }
        } catch (DestroyFailedException e) {
            e.printStackTrace();
        }
        mGrantUI = null;
        mOwner = null;
    }

    /**
     * A DestroyFailedException from the step is only printed. The step and listener references are
     * cleared regardless, so the manager can start a new run.
     */
    private void clean() {
        try {
            if (mCondition != null) {
                mCondition.destroy();
            }
        } catch (DestroyFailedException e) {
            e.printStackTrace();
        }
        mCondition = null;
        mListener = null;
    }
}
