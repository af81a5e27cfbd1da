/*
 * Keeps the write-SMS app op allowed for a fixed plugin package under this application's uid.
 * getInstance stores the first Context it receives. setObserver registers a ContentObserver on the
 * secure default-SMS-application setting, and each change to it calls getPermissionWithoutRef
 * again. startOperationModeMonitor calls it directly. Both paths do so only on API 19 or later.
 */
package com.samsung.accessory.saproviders.samessage;

import android.app.AppOpsManager;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.appsoperation.AppOpsManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libinterface.appsoperation.AppOpsInterface;

public class SATelephonyPermission {
    public static final String TAG = "GM/SATelephonyPermission";
    /**
     * Compared with Build.VERSION.SDK_INT to gate the permission calls.
     */
    public static final int KITKAT = 19;
    private static final String SMS_DEFAULT_APPLICATION = "sms_default_application";
    private static final String GEAR_PLUGIN_PACKAGE = "com.samsung.android.geargplugin";
    private static SATelephonyPermission sInstance;
    private AppOpsManager mAppOps;
    private int mUid;
    private Context mContext;
    private DefaultSmsApplicatProviderObserver mDefaultSmsSettingObserver;

    private SATelephonyPermission(Context context) {
        mContext = context;
        mAppOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        // This application's uid is used together with GEAR_PLUGIN_PACKAGE in both the app-op
        // check and the set.
        mUid = mContext.getApplicationInfo().uid;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Contexts passed on
     * later calls are ignored.
     */
    synchronized public static SATelephonyPermission getInstance(Context context) {
        if (sInstance == null)
            sInstance = new SATelephonyPermission(context);
        return sInstance;
    }

    /**
     * The observer is built with the handler from the first call. Later calls reuse it and
     * register it again, so their handler argument has no effect.
     */
    public void setObserver(Handler handler) {
        if (mDefaultSmsSettingObserver == null) {
            mDefaultSmsSettingObserver = new DefaultSmsApplicatProviderObserver(handler);
        }
        mContext.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(SMS_DEFAULT_APPLICATION),
                false,
                mDefaultSmsSettingObserver);
    }

    /*
     *  Grants the write-SMS app op to the plugin package if it is not already allowed.
     */
    public boolean getPermissionWithoutRef() {
        // Returns true whenever the AppOps service and context are present, even if
        // setModeWriteSms threw; it returns false only when one of them is null.
        if(mAppOps != null && mContext != null) {
            AppOpsInterface appOps = AppOpsManagerFactory.get();
            int getMode = appOps.checkOpWriteSms(mAppOps, mUid, GEAR_PLUGIN_PACKAGE);
            if (getMode == AppOpsManager.MODE_ALLOWED) {
                Log.d(TAG, "Already have a write permission");
            } else {
                try {
                    // Failures while setting the mode are only logged, so a caller cannot tell a
                    // failed grant from a successful one.
                    appOps.setModeWriteSms(mAppOps, mUid, GEAR_PLUGIN_PACKAGE,
                            AppOpsManager.MODE_ALLOWED);
                    Log.d(TAG, "get write permission");
                } catch (Exception e) {
                    Log.d(TAG, "setMode exception");
                }
            }
            return true;
        } else {
            Log.d(TAG, "cannot get write permission");
            return false;
        }
    }

    public void startOperationModeMonitor(Context context) {
        Log.d(TAG, "start operation mode monitor");
        if (Build.VERSION.SDK_INT >= KITKAT) {
            SATelephonyPermission.getInstance(context).getPermissionWithoutRef();
        }
    }

    private class DefaultSmsApplicatProviderObserver extends ContentObserver {
        public DefaultSmsApplicatProviderObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "Sms Default application changed");
            Log.e(TAG, "########## OP_WRITE_SMS mode changed, get permission forcely #########");

            // Any change to the default SMS setting re-runs the grant through the singleton, not
            // through this outer instance directly.
            if (Build.VERSION.SDK_INT >= KITKAT) {
                SATelephonyPermission.getInstance(mContext).getPermissionWithoutRef();
            }
        }
    }
}
