package com.samsung.android.weather.ui.common.content.service.client;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionListener;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionManager;

import java.io.IOException;

import javax.security.auth.DestroyFailedException;

/**
 * Runs the current location client only once its preconditions are met; an unmet one ends the
 * request with the precondition's type as the error.
 */
public class WXCLClientDelegate implements WXServiceClient {
    private final WXPreconditionManager mPreconditionManager;
    private WXServiceClient mClient;
    private final int mResultCode;
    private WXServiceClientListener mListener;
    private boolean mDestroyed = false;

    public WXCLClientDelegate(WXPreconditionManager preconditionManager, WXServiceClient client, int resultCode) {
        mPreconditionManager = preconditionManager;
        mClient = client;
        mResultCode = resultCode;
    }

    @Override
    public void accept(int from) {
        mPreconditionManager.start(new WXPreconditionListener() {
            @Override
            public void onSuccess(int code) {
                mClient.accept(from);
            }

            @Override
            public void onError(int error, int code) {
                SLog.d("", "current location precondition error : " + error);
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
