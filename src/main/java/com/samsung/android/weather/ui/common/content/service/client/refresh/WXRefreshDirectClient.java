package com.samsung.android.weather.ui.common.content.service.client.refresh;

import android.content.Context;

import com.samsung.android.weather.domain.usecase.WXURefresh;
import com.samsung.android.weather.ui.common.WXErrorHandler;
import com.samsung.android.weather.ui.common.content.service.client.WXServiceClient;
import com.samsung.android.weather.ui.common.content.service.client.WXServiceClientListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Refreshes the saved locations' weather in this process (WXURefresh), as WXCLDirectClient finds
 * the current location.
 */
public class WXRefreshDirectClient implements WXServiceClient {
    private final Context mContext;
    private WXServiceClientListener mListener;
    private Disposable mDisposable;
    private boolean mDestroyed = false;

    public WXRefreshDirectClient(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void accept(int from) {
        close();
        if (mListener != null) {
            mListener.onStart();
        }
        mDisposable = WXURefresh.get().refresh(mContext, from)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(weathers -> {
                    if (mListener != null) {
                        mListener.onSuccess();
                    }
                }, throwable -> {
                    if (mListener != null) {
                        mListener.onError(WXErrorHandler.handleError(throwable), from);
                    }
                }, () -> {
                    if (mListener != null) {
                        mListener.onSuccess();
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
    public void destroy() {
        close();
        mListener = null;
        mDestroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }
}
