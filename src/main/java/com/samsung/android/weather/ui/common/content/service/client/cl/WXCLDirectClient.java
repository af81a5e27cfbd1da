package com.samsung.android.weather.ui.common.content.service.client.cl;

import android.content.Context;

import com.samsung.android.weather.domain.usecase.WXUCurrentLocation;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.WXErrorHandler;
import com.samsung.android.weather.ui.common.content.service.client.WXServiceClient;
import com.samsung.android.weather.ui.common.content.service.client.WXServiceClientListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import javax.security.auth.DestroyFailedException;

/**
 * Finds the current location in this process: where the device is, its weather, saved as the
 * current location. No position gives the error 4, as an unmet location mode does.
 */
public class WXCLDirectClient implements WXServiceClient {
    protected final Context mContext;
    protected WXServiceClientListener mListener;
    protected Disposable mDisposable;
    private boolean mDestroyed = false;

    public WXCLDirectClient(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void accept(int from) {
        close();
        if (mListener != null) {
            mListener.onStart();
        }
        mDisposable = WXUCurrentLocation.get().find(mContext)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(weather -> {
                    SLog.d("", "current location : " + weather.getLocation());
                    if (mListener != null) {
                        mListener.onSuccess();
                    }
                }, throwable -> {
                    if (mListener != null) {
                        mListener.onError(WXErrorHandler.handleError(throwable), from);
                    }
                }, () -> {
                    if (mListener != null) {
                        mListener.onError(4, from);
                    }
                });
    }

    @Override
    public void setListener(WXServiceClientListener listener) {
        mListener = listener;
    }

    @Override
    public void close() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            if (mListener != null) {
                mListener.onCancel();
            }
        }
        mDisposable = null;
    }

    @Override
    public void destroy() throws DestroyFailedException {
        close();
        mListener = null;
        mDestroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }
}
