package com.samsung.android.weather.ui.common.content.service.client.refresh;

import android.content.Context;

import com.samsung.android.weather.domain.usecase.WXURefresh;
import com.samsung.android.weather.ui.common.WXErrorHandler;
import com.samsung.android.weather.ui.common.content.service.client.cl.WXCLDirectClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Refreshes the saved locations' weather in this process (WXURefresh); it is closed and ended as
 * WXCLDirectClient, which finds the current location.
 */
public class WXRefreshDirectClient extends WXCLDirectClient {

    public WXRefreshDirectClient(Context context) {
        super(context);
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
}
