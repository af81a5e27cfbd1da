package com.sec.android.fota.feature;

import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;

/**
 * Features that depend on where the watch is sold.
 */
public class FotaFeature {

    /**
     * True for a watch of the Chinese market (sales codes CHC, CHM, CHN, CHU, CTC and the like).
     */
    public static boolean isChinaOfProvider() {
        String salesCode = new ConsumerInfo().getSalesCode();
        return salesCode != null && (salesCode.startsWith("CH") || "CTC".equals(salesCode));
    }
}
