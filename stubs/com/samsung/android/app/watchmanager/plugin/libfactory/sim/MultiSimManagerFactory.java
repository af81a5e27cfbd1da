/*
 * Stand-in for the host app's plug-in library: the maker's multi-SIM calls, handed on to the
 * Android telephony API (per subscription). A value the phone does not give (no SIM, no
 * permission) is answered as absent: -1, null or false.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.sim;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class MultiSimManagerFactory {
    private static final MultiSimManagerFactory sInstance = new MultiSimManagerFactory();
    private Context mContext;

    public static MultiSimManagerFactory get() {
        return sInstance;
    }

    public int getSimSlotCount(TelephonyManager telephonyManager) {
        return telephonyManager.getActiveModemCount();
    }

    public SubscriptionManager getSubscriptionManager(Context context) {
        mContext = context.getApplicationContext();
        return context.getSystemService(SubscriptionManager.class);
    }

    private SubscriptionInfo info(SubscriptionManager subscriptionManager, int subId) {
        try {
            return subscriptionManager == null ? null : subscriptionManager.getActiveSubscriptionInfo(subId);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The SIM's operator as mcc and mnc. */
    public String getSimOperator(SubscriptionManager subscriptionManager, int subId) {
        SubscriptionInfo info = info(subscriptionManager, subId);
        return info == null ? null : info.getMccString() + info.getMncString();
    }

    private int slot(SubscriptionManager subscriptionManager, int slotIndex) {
        try {
            SubscriptionInfo info = subscriptionManager == null ? null : subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
            return info == null ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : info.getSubscriptionId();
        } catch (SecurityException e) {
            return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        }
    }

    /** The subscription of the SIM in the first slot. */
    public int SIMSLOT1(SubscriptionManager subscriptionManager, int simId) {
        return slot(subscriptionManager, 0);
    }

    public int SIMSLOT2(SubscriptionManager subscriptionManager, int simId) {
        return slot(subscriptionManager, 1);
    }

    public int getCallState(int subId) {
        TelephonyManager telephonyManager = mContext.getSystemService(TelephonyManager.class).createForSubscriptionId(subId);
        try {
            return telephonyManager.getCallStateForSubscription();
        } catch (SecurityException e) {
            return -1;
        }
    }

    public boolean isNetworkRoaming(TelephonyManager telephonyManager, int subId) {
        return telephonyManager.createForSubscriptionId(subId).isNetworkRoaming();
    }

    public String getLine1Number(TelephonyManager telephonyManager, int subId) {
        try {
            return telephonyManager.createForSubscriptionId(subId).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public int getCurrentPhoneType(TelephonyManager telephonyManager, int subId) {
        return telephonyManager.createForSubscriptionId(subId).getPhoneType();
    }
}
