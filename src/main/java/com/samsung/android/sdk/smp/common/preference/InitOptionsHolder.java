/*
 * Keeps the options passed at SDK initialization in one process-wide object, and falls back to the
 * stored preferences for any value that was not supplied. initialize() fills the fields, and
 * saveInitDataToPref() copies the non-null ones into PrefManager. The getters that take a context
 * read PrefManager once while a field is still null, then keep the result. The multi-process and
 * debug values exist only in memory here: saveInitDataToPref does not write them and no getter
 * reloads them.
 */
package com.samsung.android.sdk.smp.common.preference;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpConstants;
import com.samsung.android.sdk.smp.SmpInitOptions;
import com.samsung.android.sdk.smp.common.util.SmpLog;

public class InitOptionsHolder {
    /**
     * Created lazily by getInstance(), so every caller in the process shares the same fields.
     */
    private static InitOptionsHolder mInitOptionsHolder;

    /**
     * Option values are kept as the raw strings from SmpInitOptions, and only the exact text
     * "true" counts as enabled.
     */
    private SmpConstants.PushModeForHkAndMo mPushModeForHkAndMo;
    private String mAppId;
    private String mUserBasedOptIn;
    private String mSppAppId;
    private String mMultiProcessMode;
    private String mDebugMode;

    private InitOptionsHolder(){
    }

    public static synchronized InitOptionsHolder getInstance() {
        if(mInitOptionsHolder == null) {
            mInitOptionsHolder = new InitOptionsHolder();
        }
        return mInitOptionsHolder;
    }

    /**
     * appId and pushMode are assigned even when null, which makes the next getter reload them from
     * preferences. An option field changes only when its key is present, so a missing key keeps
     * the earlier value.
     */
    public void initialize(String appId, SmpConstants.PushModeForHkAndMo pushMode, SmpInitOptions options){
        mAppId = appId;
        mPushModeForHkAndMo = pushMode;
        if(options != null) {
            if(options.has(SmpInitOptions.Option.ENABLE_DEBUG_MODE)){
                mDebugMode = options.get(SmpInitOptions.Option.ENABLE_DEBUG_MODE);
                // Logging is switched at once, and any text other than "true" turns it off.
                SmpLog.enableLog("true".equals(mDebugMode));
            }
            if(options.has(SmpInitOptions.Option.ENABLE_USER_BASED_OPT_IN)){
                mUserBasedOptIn = options.get(SmpInitOptions.Option.ENABLE_USER_BASED_OPT_IN);
            }
            if(options.has(SmpInitOptions.Option.SPP_APPID)){
                mSppAppId = options.get(SmpInitOptions.Option.SPP_APPID);
            }
            if(options.has(SmpInitOptions.Option.MULTI_PROCESS_MODE)){
                mMultiProcessMode = options.get(SmpInitOptions.Option.MULTI_PROCESS_MODE);
            }
        }
    }

    /**
     * Only fields that are set get written, so an absent value does not overwrite one stored
     * earlier. Because each checked field is non-null, the getters here return it without reading
     * preferences.
     */
    public void saveInitDataToPref(Context context){
        PrefManager prefManager = PrefManager.getInstance(context);
        if(mAppId != null){
            prefManager.setAID(getAppId(context));
        }
        if(mUserBasedOptIn != null){
            prefManager.setUserBasedOptinEnabled(isUserBasedOptIn(context));
        }
        if(mSppAppId != null){
            prefManager.setSppAppId(getSppAppId(context));
        }
        if(mPushModeForHkAndMo != null) {
            prefManager.setPushModeForHkAndMo(mPushModeForHkAndMo);
        }
    }

    /**
     * A null field is filled from the stored AID and cached. If nothing is stored it stays null,
     * and the read repeats on the next call.
     */
    public String getAppId(Context context){
        if(mAppId == null) {
            mAppId = PrefManager.getInstance(context).getAID();
        }
        return mAppId;
    }

    public boolean isUserBasedOptIn(Context context){
        if(mUserBasedOptIn == null) {
            // The stored boolean is turned back into "true" or "false" to match the option format.
            // After this the field is never null, so preferences are not read again.
            mUserBasedOptIn = PrefManager.getInstance(context).getUserBasedOptinEnabled() ? "true" : "false";
        }
        return "true".equals(mUserBasedOptIn);
    }

    public String getSppAppId(Context context){
        if(mSppAppId == null) {
            mSppAppId = PrefManager.getInstance(context).getSppAppId();
        }
        return mSppAppId;
    }

    /**
     * Has no preference fallback and returns false unless initialize() ran in this process with
     * MULTI_PROCESS_MODE set to "true".
     */
    public boolean isMultiprocessMode(){
        return "true".equals(mMultiProcessMode);
    }

    public SmpConstants.PushModeForHkAndMo getPushModeForHkAndMo(Context context){
        if(mPushModeForHkAndMo == null) {
            mPushModeForHkAndMo = PrefManager.getInstance(context).getPushModeForHkAndMo();
        }
        return mPushModeForHkAndMo;
    }

    @Override
    public String toString() {
        // S shows only whether the SPP app id is empty, never the id itself.
        return "D:" + mDebugMode +
                ", U:" + mUserBasedOptIn +
                ", S:" + TextUtils.isEmpty(mSppAppId) +
                ", M:" + mMultiProcessMode +
                ", P:" + SmpConstants.PushModeForHkAndMo.getName(mPushModeForHkAndMo);
    }

}
