/*
 * Checks an incoming proxy request and returns null when it passes. Otherwise it returns the
 * result code of the first failed check, with message text added by Config.makeResult. The checks
 * run in order: null data, then a zero command, then a missing function call id for the
 * job-executor command. Any exception during the checks gives the invalid-data code.
 */
package com.samsung.accessory.saproviders.saskmsagentproxy;

import android.content.Context;

import com.skms.android.agent.SKMSProxyData;

import java.util.Arrays;

public class SKMSDataValidator {



    public static final String validate(Context mContext, SKMSProxyData aSKMSProxyData, String caller) {

        AgentLog.d("***** Entering validate");
        String result = null;
        try {
            if (aSKMSProxyData == null) {
                // 10300000 is the same value as RESULT_CODE_ERROR_SKMSDATA_NULL.
                result = Config.makeResult(mContext, "10300000");
                return result;
            }
            if(Config.isDebug()) AgentLog.v("aSKMSProxyData.mCmd : " + Integer.toHexString(aSKMSProxyData.mCmd));

            if(Config.isDebug()) AgentLog.v("aSKMSProxyData.mServiceId : " + aSKMSProxyData.mServiceId);

            if(Config.isDebug()) AgentLog.v("aSKMSProxyData.mFCId : " + aSKMSProxyData.mFCId);
            if(Config.isDebug()) AgentLog.v("aSKMSProxyData.mTempString : " + Arrays.toString(aSKMSProxyData.mTempString));

            // A zero command counts as absent and yields the same value as
            // RESULT_CODE_ERROR_SKMSDATA_CMD_NULL.
            if(aSKMSProxyData.mCmd == 0){
                result = Config.makeResult(mContext, "10300005");
                return result;
            }

            // Only this command needs a function call id; 10300013 is the same value as
            // RESULT_CODE_ERROR_SKMSDATA_FCID_NULL.
            if(aSKMSProxyData.mCmd == Config.CMD_SET_JOB_EXECUTOR && aSKMSProxyData.mFCId == null) {
                result = Config.makeResult(mContext, "10300013");
                return result;
            }
        }catch(Exception e){
            e.printStackTrace();
            // 10300004 is the same value as RESULT_CODE_ERROR_SKMSDATA_INVALID.
            result = Config.makeResult(mContext, "10300004");
        }

        return result;
    }

}
