/*
 * Decides whether the device's default SMS app is one this accessory supports, and reports the
 * answer to the connected device. The default package is read by reflection from the platform's
 * Telephony.Sms.getDefaultSmsPackage. Each check compares it with the package from SAPackageInfo,
 * a second fixed package name and, where allowed, a preloaded alternative messaging package gated
 * by user consent. One shared instance holds the Context used for that lookup.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.os.Build;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAGearMessageSettingModel;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.setting.SAAndroidMessageSetting;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

import java.lang.reflect.Method;

public class SAMessageDefaultChecker {
    public static final int KITKAT = 19;
    public static final String TAG = "GM/TelephonyPermission";

    private static final String TELEPHONY_SMS_CLASS = "android.provider.Telephony$Sms";

    /**
     * Created by the first getInstance call and kept for the life of the process. The Context
     * given then is used for every later lookup, and later callers' contexts are ignored.
     */
    private static SAMessageDefaultChecker sInstance = null;
    private Context mContext;

    private SAMessageDefaultChecker(Context context) {
        mContext = context;
    }

    public static synchronized SAMessageDefaultChecker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SAMessageDefaultChecker(context);
        }
        return sInstance;
    }

    public boolean isDefaultSmsApp() {
        return isDefaultSmsApp(false);
    }

    /**
     * With no default package the answer depends only on API level: false from KitKat (19) on,
     * true before it. Otherwise it is true when the default matches the SAPackageInfo package, the
     * fixed second package, or the preloaded alternative package. A consentCheck of true also
     * requires the stored user consent for that last case.
     */
    public boolean isDefaultSmsApp(boolean consentCheck) {
        String defaultSmsApplication = getDefaultSmsPackage();
        if (defaultSmsApplication == null) {
            if (Build.VERSION.SDK_INT >= KITKAT) {
                Log.d(TAG, "SDK ver. >= KITKAT. defaultSmsApplication is null return false");
                return false;
            } else {
                Log.d(TAG, "SDK ver. < KITKAT. defaultSmsApplication is null return true");
                return true;
            }
        }

        String messagePackageName = SAPackageInfo.getMessagePackageName();
        if ((messagePackageName != null && messagePackageName.equals(defaultSmsApplication))
                || "com.verizon.messaging.vzmsgs".equals(defaultSmsApplication)
                || isPreloadAndroidMessageDefault(defaultSmsApplication, consentCheck)) {
            Log.d(TAG, "DefaultSmsApp is " + defaultSmsApplication);
            return true;
        } else {
            Log.d(TAG, "default sms is not samsung's, return false");
            return false;
        }
    }

    /**
     * Handles null the same way as isDefaultSmsApp, but the caller supplies the package and only
     * the SAPackageInfo match counts.
     */
    public boolean isSamsungMessageDefault(String defaultSmsApplication) {
        if (defaultSmsApplication == null) {
            if (Build.VERSION.SDK_INT >= KITKAT) {
                Log.d(TAG, "SDK ver. >= KITKAT. defaultSmsApplication is null return false");
                return false;
            } else {
                Log.d(TAG, "SDK ver. < KITKAT. defaultSmsApplication is null return true");
                return true;
            }
        }

        String messagePackageName = SAPackageInfo.getMessagePackageName();
        if ((messagePackageName != null && messagePackageName.equals(defaultSmsApplication))) {
            Log.d(TAG, "DefaultSmsApp is " + defaultSmsApplication);
            return true;
        } else {
            Log.d(TAG, "default sms is not samsung's, return false");
            return false;
        }
    }

    /**
     * Same as isDefaultSmsApp without the preloaded alternative case. Java evaluates && before ||,
     * so the null-and-equals test groups as if it were parenthesized.
     */
    public boolean isSupportedDataChangeSync() {
        String defaultSmsApplication = getDefaultSmsPackage();
        if (defaultSmsApplication == null) {
            if (Build.VERSION.SDK_INT >= KITKAT) {
                Log.d(TAG, "SDK ver. >= KITKAT. defaultSmsApplication is null return false");
                return false;
            } else {
                Log.d(TAG, "SDK ver. < KITKAT. defaultSmsApplication is null return true");
                return true;
            }
        }

        String messagePackageName = SAPackageInfo.getMessagePackageName();
        if (messagePackageName != null && messagePackageName.equals(defaultSmsApplication)
                || "com.verizon.messaging.vzmsgs".equals(defaultSmsApplication)) {
            Log.d(TAG, "DefaultSmsApp is " + defaultSmsApplication);
            return true;
        }else{
            Log.d(TAG, "default sms is not samsung's, return false");
            return false;
        }
    }

    /**
     * All three must hold: the alternative app is preloaded, it is the default, and the user
     * consent setting is on, though consent is checked only when consentCheck is true.
     */
    private boolean isPreloadAndroidMessageDefault (String defaultSmsApplication, boolean consentCheck) {
        return SAPackageInfo.isAmPreloaded() && "com.google.android.apps.messaging".equals(defaultSmsApplication)
                && (!consentCheck || SAAndroidMessageSetting.getUserConsentSetting());
    }

    public boolean isPreloadAndroidMessageDefault() {
        return SAPackageInfo.isAmPreloaded() && isAndroidMessageDefault();
    }

    private boolean isAndroidMessageDefault() {
        String defaultSmsApplication = getDefaultSmsPackage();
        if ("com.google.android.apps.messaging".equals(defaultSmsApplication)) {
            Log.i(TAG, "DefaultSmsApp android messaging ");
            return true;
        }
        Log.i(TAG, "default sms is not android's, return false");
        return false;
    }

    /**
     * Invokes the static method with a null receiver and mContext. A null result is returned as
     * null, which the checks above resolve by API level.
     */
    public String getDefaultSmsPackage() {
        Method method = SAMethodReflector.getMethod(TELEPHONY_SMS_CLASS, "getDefaultSmsPackage", Context.class);
        Object defaultPackage = SAMethodReflector.invoke(null, method, mContext);
        if (defaultPackage != null) {
            return (String) defaultPackage;
        }else{
            return null;
        }
    }

    /**
     * Does nothing unless SAAccessoryConfig.isSecDevice is true. The lookups run on a separate
     * named thread, and the consent-checked default flag and the preloaded-alternative flag go out
     * together in one response model.
     */
    public void sendDefaultSmsApplication() {
        if (SAAccessoryConfig.isSecDevice()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // sInstance is non-null here, because the constructor is private and
                    // getInstance is the only way to obtain the instance this method runs on.
                    boolean defaultSmsApp = sInstance.isDefaultSmsApp(true);
                    boolean preloadAndroidMessageDefault = getInstance(mContext).isPreloadAndroidMessageDefault();
                    Log.i(TAG, "isDefaultSmsApp = " + defaultSmsApp + " isAndroidMessageDefault = "
                            + preloadAndroidMessageDefault);
                    SASapServiceManager.getInstance().sendData(
                            new SAGearMessageSettingModel.defaultSmsApplicationResponse(defaultSmsApp, preloadAndroidMessageDefault));
                }
            }, "THR:sendDefaultSmsApp").start();
        }
    }
}
