package com.sec.android.fota.feature;

import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.sec.android.fotaprovider.FotaProviderApplication;

/**
 * Features that depend on where the phone is used.
 */
public class FotaFeature {

    /**
     * True for the Chinese market, by the phone's own check.
     */
    public static boolean isChinaOfProvider() {
        return HostManagerUtils.isChinaModel(FotaProviderApplication.getContext());
    }
}
