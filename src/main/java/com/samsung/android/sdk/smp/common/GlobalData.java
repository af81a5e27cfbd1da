/*
 * Process-wide holder for SDK settings: app id, SPP app id, user-based opt-in, the debug and
 * multi-process flags, and the push type. Values arrive from init options or setters and are
 * cached in memory. When a cached value is null, the getters fall back to PrefManager and keep
 * what they read. Flags are stored as strings and count as on only when they equal "true".
 */
package com.samsung.android.sdk.smp.common;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpInitOptions;
import com.samsung.android.sdk.smp.storage.PrefManager;

public class GlobalData {
    private static final String TAG = GlobalData.class.getSimpleName();

    private static GlobalData mGlobalData;

    private String mAppId;
    private String mSppAppId;
    private String mUserBasedOptIn;
    private String mDebugMode;
    private String mMultiProcessMode;
    private String mPushType;

    private GlobalData() {
    }

    /**
     * Creates the single instance on the first call. The second null check under the class lock
     * stops two threads that both saw null from each creating one.
     */
    public static GlobalData getInstance() {
        if (mGlobalData == null) {
            synchronized (GlobalData.class) {
                if (mGlobalData == null)
                    mGlobalData = new GlobalData();
            }
        }
        return mGlobalData;
    }


    void setAppId(String appId) {
        this.mAppId = appId;
    }

    /**
     * Only options present in the map overwrite fields, so absent ones keep their earlier values.
     * The debug option also switches SmpLog output right away. Only whether the SPP id is
     * non-empty is logged, not the id itself.
     */
    void setInitOptions(SmpInitOptions options) {
        SmpLog.i(TAG, "===== init options =====");
        if (options != null) {
            if (options.has(SmpInitOptions.Option.ENABLE_DEBUG_MODE)) {
                mDebugMode = options.get(SmpInitOptions.Option.ENABLE_DEBUG_MODE);
                SmpLog.enableLog("true".equals(mDebugMode));
                SmpLog.i(TAG, "DEBUG : " + mDebugMode);
            }
            if (options.has(SmpInitOptions.Option.ENABLE_USER_BASED_OPT_IN)) {
                mUserBasedOptIn = options.get(SmpInitOptions.Option.ENABLE_USER_BASED_OPT_IN);
                SmpLog.i(TAG, "USER_OPT_IN : " + mUserBasedOptIn);
            }
            if (options.has(SmpInitOptions.Option.SPP_APPID)) {
                mSppAppId = options.get(SmpInitOptions.Option.SPP_APPID);
                SmpLog.i(TAG, "SPP_AID : " + !TextUtils.isEmpty(mSppAppId));
            }
            if (options.has(SmpInitOptions.Option.MULTI_PROCESS_MODE)) {
                mMultiProcessMode = options.get(SmpInitOptions.Option.MULTI_PROCESS_MODE);
                SmpLog.i(TAG, "MULTI_PROCESS : " + mMultiProcessMode);
            }
        }
    }

    /**
     * Persists only the values that are non-null in memory. Each is read back through its getter,
     * which returns the cached field; opt-in is stored as a boolean derived from the string.
     */
    void saveInitDataToPref(Context context) {
        PrefManager prefManager = new PrefManager(context);
        if (mAppId != null) {
            prefManager.setAID(getAppId(context));
        }
        if (mUserBasedOptIn != null) {
            prefManager.setUserBasedOptinEnabled(isUserBasedOptIn(context));
        }
        if (mSppAppId != null) {
            prefManager.setSppAppId(getSppAppId(context));
        }
    }


    public String getAppId(Context context) {
        if (mAppId == null) {
            mAppId = new PrefManager(context).getAID();
        }
        return mAppId;
    }

    boolean isUserBasedOptIn(Context context) {
        if (mUserBasedOptIn == null) {
            // Caches the stored boolean as "true" or "false" so later calls skip the preference
            // read.
            mUserBasedOptIn = new PrefManager(context).getUserBasedOptinEnabled() ? "true" : "false";
        }
        return "true".equals(mUserBasedOptIn);
    }

    public String getSppAppId(Context context) {
        if (mSppAppId == null) {
            mSppAppId = new PrefManager(context).getSppAppId();
        }
        return mSppAppId;
    }

    boolean isDebugMode() {
        return "true".equals(mDebugMode);
    }


    public boolean isMultiprocessMode()
    {
        return "true".equals(mMultiProcessMode);
    }

    public void setPushToken(Context context, String pushToken)
    {
        new PrefManager(context).setPushToken(pushToken);
    }

    /**
     * Has no in-memory copy, so every call reads the preferences.
     */
    public String getPushToken(Context context)
    {
        return new PrefManager(context).getPushToken();
    }

    public void setPushType(Context context, String pushType)
    {
        // Updates memory as well as preferences, so getPushType's cache stays in step with what
        // was stored.
        this.mPushType = pushType;
        new PrefManager(context).setPushType(pushType);
    }

    public String getPushType(Context context)
    {
        if(mPushType == null)
            mPushType = new PrefManager(context).getPushType();
        
        return mPushType;
    }
}
