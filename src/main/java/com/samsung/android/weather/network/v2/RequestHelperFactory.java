/*
 * Chooses the region's request helper singleton by testing DeviceUtil flags in a fixed order, TWC
 * first and HUA last. The first flag that holds wins.
 */
package com.samsung.android.weather.network.v2;

import com.samsung.android.weather.common.base.utils.DeviceUtil;

public class RequestHelperFactory {
    public IRequestHelper createRequestHelper() {
        if (DeviceUtil.isTWC())
            return TWCRequestHelper.getInstance();

        else if (DeviceUtil.isACC())
            return ACCURequestHelper.getInstance();

        else if (DeviceUtil.isKOR()) {
            return WNIRequestHelper.getInstance();

        } else if (DeviceUtil.isJPN()) {
            return WJPRequestHelper.getInstance();

        } else if (DeviceUtil.isWCN()) {
            return WCNRequestHelper.getInstance();

        } else if (DeviceUtil.isHUA()) {
            return HUARequestHelper.getInstance();
        }
        // No flag matched, so callers get null and must check for it before use.
        return null;
    }
}
