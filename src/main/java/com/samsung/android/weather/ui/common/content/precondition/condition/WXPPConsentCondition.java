package com.samsung.android.weather.ui.common.content.precondition.condition;

import com.samsung.android.weather.domain.usecase.WXUPrivacyAgreement;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionManager;

/**
 * Precondition met while the user agrees to the privacy policy of the current version; granting
 * it stores the agreement.
 */
public class WXPPConsentCondition extends WXBaseCondition {

    public WXPPConsentCondition(WXPreconditionManager preconditionManager) {
        super(preconditionManager);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int check() {
        return WXUPrivacyAgreement.get().whetherToAgree(mManager.getContext()) ? 0 : 1;
    }

    @Override
    public void grant() {
        WXUPrivacyAgreement.get().toggle(mManager.getContext(), true).blockingGet();
        super.grant();
    }

    @Override
    public void deny() {
        deny(1);
    }
}
