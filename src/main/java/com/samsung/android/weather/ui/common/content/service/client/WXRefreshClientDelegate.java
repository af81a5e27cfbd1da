package com.samsung.android.weather.ui.common.content.service.client;

import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.usecase.WXUForecast;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionListener;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionManager;

import java.io.IOException;

import javax.security.auth.DestroyFailedException;

/**
 * Runs the refresh client once its preconditions are met: those of the current location first
 * when one is saved, then those of the refresh; an unmet one ends it with its type as the error.
 */
public class WXRefreshClientDelegate implements WXServiceClient {
    private final WXPreconditionManager mCLPreconditionManager;
    private final WXPreconditionManager mRefreshPreconditionManager;
    private WXServiceClient mClient;
    private final int mResultCode;
    private WXServiceClientListener mListener;
    private boolean mDestroyed = false;

    public WXRefreshClientDelegate(WXPreconditionManager clPreconditionManager, WXPreconditionManager refreshPreconditionManager,
                                   WXServiceClient client, int resultCode) {
        mCLPreconditionManager = clPreconditionManager;
        mRefreshPreconditionManager = refreshPreconditionManager;
        mClient = client;
        mResultCode = resultCode;
    }

    @Override
    public void accept(int from) {
        boolean hasCurrentLocation = WXUForecast.get().getInfo(WXLocation.CURRENT_LOCATION_KEY).blockingGet() != null;
        if (hasCurrentLocation && mCLPreconditionManager != null) {
            start(mCLPreconditionManager, () -> startRefresh(from));
        } else {
            startRefresh(from);
        }
    }

    private void startRefresh(int from) {
        if (mRefreshPreconditionManager != null) {
            start(mRefreshPreconditionManager, () -> mClient.accept(from));
        } else {
            mClient.accept(from);
        }
    }

    private void start(WXPreconditionManager manager, Runnable onMet) {
        manager.start(new WXPreconditionListener() {
            @Override
            public void onSuccess(int code) {
                onMet.run();
            }

            @Override
            public void onError(int error, int code) {
                if (mListener != null) {
                    mListener.onError(error, mResultCode);
                }
            }
        });
    }

    @Override
    public void setListener(WXServiceClientListener listener) {
        mListener = listener;
        mClient.setListener(listener);
    }

    @Override
    public void close() throws IOException {
        mClient.close();
    }

    @Override
    public void destroy() throws DestroyFailedException {
        mClient.destroy();
        mClient = null;
        mDestroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }
}
