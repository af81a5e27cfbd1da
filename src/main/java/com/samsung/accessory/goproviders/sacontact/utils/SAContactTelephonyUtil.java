package com.samsung.accessory.goproviders.sacontact.utils;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.samsung.accessory.goproviders.GoProviderApplication;

import java.util.List;

/**
 * The phone's own numbers, by SIM slot.
 */
public class SAContactTelephonyUtil {
    private static final String TAG = "SAContactTelephonyUtil";

    /**
     * The number of the SIM in the given slot, or null when there is none or it can't be read.
     */
    public String getListDisplayNumber(int slot) {
        Context context = GoProviderApplication.getAppContext();
        try {
            SubscriptionManager sm = context.getSystemService(SubscriptionManager.class);
            List<SubscriptionInfo> list = sm != null ? sm.getActiveSubscriptionInfoList() : null;
            if (list != null) {
                for (SubscriptionInfo info : list) {
                    if (info.getSimSlotIndex() == slot) {
                        return info.getNumber();
                    }
                }
            }
        } catch (SecurityException e) {
            SAContactB2LogUtil.E(TAG, "getListDisplayNumber: " + e.getMessage());
        }
        return null;
    }
}
