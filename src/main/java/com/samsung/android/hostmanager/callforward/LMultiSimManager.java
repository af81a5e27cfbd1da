/*
 * Answers per-slot SIM questions (slot count, operator, presence, call state, roaming, line number
 * and phone type) from the app context's telephony service. Most methods branch on the device
 * check in SharedCommonUtils. When it fails, plain TelephonyManager calls are used and the slot
 * argument is ignored. When it passes, getMultiSimManagerSubId maps the slot to a subscription id
 * and MultiSimManagerFactory answers for that subscription. isSimExists instead chooses by API
 * level.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.sim.MultiSimManagerFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

public class LMultiSimManager
{
    private static final String TAG = LMultiSimManager.class.getSimpleName();

    /**
     * Returns false on devices that fail the device check without asking about slots; otherwise it
     * returns true when the factory reports more than one SIM slot.
     */
    public static boolean isDual()
    {
        if(!SharedCommonUtils.isSamsungDevice())
        {
            return false;
        }

        boolean dualSim = false;
        int slotCount;
        TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        slotCount = MultiSimManagerFactory.get().getSimSlotCount(telephonyManager);

        Log.d(TAG,"isDual, slotCount ["+slotCount+"]");
        if(slotCount > 1)
        {
            dualSim = true;
        }

        return dualSim;
    }

    /**
     * When the device check fails, the default SIM's operator is returned without logging the
     * result; otherwise the operator of the slot's subscription comes from the factory.
     */
    public static String getSimOperator(int slot)
    {
        String operator;

        Log.d(TAG, "getSimOperator for ["+slot+"] slot");
        if(!SharedCommonUtils.isSamsungDevice())
        {
            TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            operator = telephonyManager.getSimOperator();
            return operator;
        }else
        {
            SubscriptionManager subscriptionManager = MultiSimManagerFactory.get().getSubscriptionManager(HMApplication.getAppContext());
            operator = MultiSimManagerFactory.get().getSimOperator(subscriptionManager, getMultiSimManagerSubId(HMApplication.getAppContext(), slot));
        }
        Log.d(TAG,"getSimOperator result ["+operator+"]");
        return operator;
    }

    /**
     * Starts from true and turns false only for SIM_STATE_UNKNOWN or SIM_STATE_ABSENT, so other
     * states, such as a locked SIM, still count as present. Per-slot lookup needs Android O;
     * before that, every slot reports the default SIM's state.
     */
    public static boolean isSimExists(int slot)
    {
        int simState;
        boolean simExists = true;

        TelephonyManager telephonyManager = (TelephonyManager)HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            simState = telephonyManager.getSimState(slot);
        }else
        {
            simState = telephonyManager.getSimState();
        }

        if((simState == TelephonyManager.SIM_STATE_UNKNOWN) || (simState == TelephonyManager.SIM_STATE_ABSENT))
        {
            simExists = false;
        }
        Log.d(TAG,"simState for ["+slot+"] slot ["+simState+"]");
        Log.d(TAG,"isSimExists result ["+simExists+"]");

        return simExists;
    }

    /**
     * Idle means CALL_STATE_IDLE for the default line when the device check fails, or for the
     * slot's subscription otherwise; ringing or off-hook returns false.
     */
    public static boolean isIdleCallState(int slot)
    {
        Log.d(TAG, "isIdleCallState for ["+slot+"] slot");
        boolean isIdleCallState = true;
        if(!SharedCommonUtils.isSamsungDevice())
        {
            TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            isIdleCallState = (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE);
            return isIdleCallState;
        }

        int subId = getMultiSimManagerSubId(HMApplication.getAppContext(), slot);
        int callState = MultiSimManagerFactory.get().getCallState(subId);
        Log.d(TAG, "isIdleCallState for ["+slot+"] slot ["+callState+"]");
        isIdleCallState = (callState == TelephonyManager.CALL_STATE_IDLE);
        Log.d(TAG,"isIdleCallState result ["+isIdleCallState+"]");

        return isIdleCallState;
    }

    /**
     * Reports roaming for the default line when the device check fails, or for the slot's
     * subscription through the factory otherwise.
     */
    public static boolean isNetworkRoaming(int slot)
    {
        Log.d(TAG,"isNetworkRoaming for ["+slot+"] slot");
        boolean isNetworkRoaming = false;
        TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if(!SharedCommonUtils.isSamsungDevice())
        {
            isNetworkRoaming = telephonyManager.isNetworkRoaming();
            return isNetworkRoaming;
        }
        int subId = getMultiSimManagerSubId(HMApplication.getAppContext(), slot);
        isNetworkRoaming = MultiSimManagerFactory.get().isNetworkRoaming(telephonyManager, subId);
        Log.d(TAG,"isNetworkRoaming for ["+slot+"] slot ["+isNetworkRoaming+"]");
        return isNetworkRoaming;
    }


    public static String getPhoneNumber(int slot)
    {
        Log.d(TAG,"getPhoneNumber for ["+slot+"] slot");
        String phoneNumber = null;
        TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if(!SharedCommonUtils.isSamsungDevice())
        {
            phoneNumber = telephonyManager.getLine1Number();
            return phoneNumber;
        }

        int subId = getMultiSimManagerSubId(HMApplication.getAppContext(), slot);
        phoneNumber = MultiSimManagerFactory.get().getLine1Number(telephonyManager, subId);
        CommonUtils.printPhoneNumber(TAG,"getPhoneNumber for ["+slot+"]", phoneNumber);
        return phoneNumber;
    }


    /**
     * Returns "none", the same string as CallforwardingUtil.EMPTY_SLOT, when isSimExists fails for
     * the slot. Otherwise it maps GSM, CDMA and SIP phone types to those names, and any other
     * type, such as PHONE_TYPE_NONE, also stays "none".
     */
    public static String getPhoneType(int slot)
    {
        String networkType = "none";

        Log.d(TAG,"getPhoneType for ["+slot+"] slot");
        if(!isSimExists(slot))
        {
            Log.d(TAG,"getPhoneType - sim doesn't exists");
            return networkType;
        }

        if(!SharedCommonUtils.isSamsungDevice())
        {
            TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            int networkTypeInt = telephonyManager.getPhoneType();

            if(networkTypeInt == TelephonyManager.PHONE_TYPE_GSM)
            {
                networkType = "GSM";
            }else if(networkTypeInt == TelephonyManager.PHONE_TYPE_CDMA)
            {
                networkType = "CDMA";
            }else if(networkTypeInt == TelephonyManager.PHONE_TYPE_SIP)
            {
                networkType = "SIP";
            }

        }else
        {
            TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            int subId = getMultiSimManagerSubId(HMApplication.getAppContext(), slot);
            int networkTypeInt = MultiSimManagerFactory.get().getCurrentPhoneType(telephonyManager, subId);
            Log.d(TAG, "getPhoneType, networkTypeInt ["+networkTypeInt+"]");

            if(networkTypeInt == TelephonyManager.PHONE_TYPE_GSM)
            {
                networkType = "GSM";
            }else if(networkTypeInt == TelephonyManager.PHONE_TYPE_CDMA)
            {
                networkType = "CDMA";
            }else if(networkTypeInt == TelephonyManager.PHONE_TYPE_SIP)
            {
                networkType = "SIP";
            }
        }

        Log.d(TAG,"getPhoneType result ["+networkType+"]");
        return networkType;

    }

    /**
     * Slot 1 on a device passing the check goes through the factory's SIMSLOT2, and every other
     * case goes through SIMSLOT1; both also receive the raw slot index.
     */
    private static int getMultiSimManagerSubId(final Context context, int simId)
    {
        Log.d(TAG, "getMultiSimManagerSubId() - simId : " + simId);
        int subId;
        SubscriptionManager subscriptionManager = MultiSimManagerFactory.get().getSubscriptionManager(context);
        if(SharedCommonUtils.isSamsungDevice() && simId == 1)
        {
            subId = MultiSimManagerFactory.get().SIMSLOT2(subscriptionManager, simId);
        }
        else
        {
            subId = MultiSimManagerFactory.get().SIMSLOT1(subscriptionManager, simId);
        }

        Log.d(TAG, "getMultiSimManagerSubId() - subId : " + subId);
        return subId;
    }
}
