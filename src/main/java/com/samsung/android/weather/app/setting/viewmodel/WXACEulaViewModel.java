package com.samsung.android.weather.app.setting.viewmodel;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.samsung.android.weather.app.WXACViewModel;
import com.samsung.android.weather.domain.usecase.WXUPrivacyAgreement;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.infrastructure.debug.WXRxObservers;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.content.lifecycle.WXSingleLiveEvent;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionManager;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionProvider;
import com.samsung.android.weather.ui.common.content.precondition.provider.WXCurrentLocationUIProvider;
import com.samsung.android.weather.ui.common.content.service.client.WXCLClientDelegate;
import com.samsung.android.weather.ui.common.content.service.client.WXServiceClient;
import com.samsung.android.weather.ui.common.content.service.client.WXServiceClientListener;

import javax.security.auth.DestroyFailedException;

/**
 * The view model of the terms screen (use current location): it holds the privacy agreement as
 * kept in the settings; agreeing runs the current location client behind its preconditions (the
 * agreement dialog first), withdrawing clears the agreement and the current location.
 */
public class WXACEulaViewModel extends WXACViewModel {
    private final WXSingleLiveEvent<Void> reloadCommand = new WXSingleLiveEvent<>();
    private boolean mAgreed;
    private WXCLClientDelegate mCLClient;
    private int mFrom;

    public WXACEulaViewModel(Application application) {
        super(application);
    }

    public void loadEntity() {
        mAgreed = 1 == (int) WXUSetting.get().getRxValue("PRIVACY_POLICY_AGREEMENT").blockingGet();
    }

    public boolean isAgreed() {
        return mAgreed;
    }

    public void setPreconditionManager(WXCompatActivity activity, WXPreconditionProvider provider, int from) {
        activity.addPreconditionManager(1, new WXPreconditionManager(activity.getApplicationContext(),
                provider, new WXCurrentLocationUIProvider(activity), from));
    }

    public void subscribeServiceClient(WXCompatActivity activity, WXServiceClient client, int from) {
        mFrom = from;
        mCLClient = new WXCLClientDelegate(activity.getPreconditionManager(1), client, from);
        mCLClient.setListener(mCLClientListener);
    }

    public void changeAgreement(boolean agree) {
        if (agree) {
            mCLClient.accept(mFrom);
        } else {
            WXUSetting.get().setRxValue("PRIVACY_POLICY_AGREEMENT", 0)
                    .flatMap(v -> WXUPrivacyAgreement.get().toggle(getApplication(), false))
                    .subscribe(WXRxObservers.toMaybe(v -> { }));
        }
    }

    /** Asks the screen to show the agreement again (the client's request ended). */
    public WXSingleLiveEvent<Void> getReloadCommand() {
        return reloadCommand;
    }

    @Override
    public void unsubscribe(LifecycleOwner owner) {
        super.unsubscribe(owner);
        reloadCommand.removeObservers(owner);
        try {
            if (mCLClient != null && !mCLClient.isDestroyed()) {
                mCLClient.destroy();
            }
        } catch (DestroyFailedException e) {
            e.printStackTrace();
        }
        mCLClient = null;
    }

    private final WXServiceClientListener mCLClientListener = new WXServiceClientListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onError(int errorCode, int from) {
            reloadCommand.postValue(null);
        }

        @Override
        public void onCancel() {
            reloadCommand.postValue(null);
        }

        @Override
        public void onSuccess() {
            reloadCommand.postValue(null);
        }
    };
}
