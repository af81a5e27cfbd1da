/*
 * Checks whether the notification listener service is bound and, when it is not, tries to bring it
 * back. checkAndRecoveryPermission reads the listener from NotificationListenerStorage, records
 * bound or unbound in shared preferences, and picks a path. With access granted but no binding, it
 * requests a rebind on API 24+ and schedules a delayed component toggle. Without access, it may
 * write the listener into the secure setting on older Samsung devices and then schedule the same
 * toggle.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.data.SharedPreferenceUtil;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.storage.NotificationListenerStorage;
import com.samsung.accessory.goproviders.sanotificationservice.util.BroadcastUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationPermissionUtil;

public class NotiPermissionManager {
    private static final String TAG = "NotiPermissionManager";

    private static NotiPermissionManager mInstance = null;

    private Context mContext = null;

    private NotiPermissionManager(Context context) {
        this.mContext = context;
    }

    /**
     * Created on the first call. The Context passed then is kept, and contexts passed on later
     * calls are ignored.
     */
    public static NotiPermissionManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NotiPermissionManager(context);
        }

        return mInstance;
    }

    /**
     * 삼성 디바이스(API Level 26 이하)에서 NLS 권한을 직접 추가
     * - true : 권한을 추가한 경우
     * - false : 대상 기기가 아닌 경우
     */
    boolean recoveryNLSPermissionOnSamsungDevice() {
        // Stays false, because the success path returns true directly; it is only the result when
        // the device check fails.
        boolean isPossibleRecovery = false;

        // VERSION_CODES.O is 26, so this covers API 26 and below.
        if (CommonUtil.isSamsungDevice() && Build.VERSION.SDK_INT  <= Build.VERSION_CODES.O) {
            String cname = NotificationPermissionUtil.getNotificationListenerName(mContext);
            String cflat = Settings.Secure.getString(mContext.getContentResolver(), SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
            NSLog.d(TAG, "recoveryNLSPermissionOnSamsungDevice - samsung device (API Level <= 26)");

            // 기존 목록이 있다면 뒤에 추가
            if (!TextUtils.isEmpty(cflat)) {
                // The setting is a colon-separated list of components. If it holds "x/.A", the new
                // value is "x/.A:" followed by this app's listener name.
                cname = cflat + ":" + cname;
            }

            // If the app may not write secure settings, the thrown exception reaches the catch in
            // checkAndRecoveryPermission.
            Settings.Secure.putString(mContext.getContentResolver(), SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS(), cname);
            return true;
        }

        return isPossibleRecovery;
    }

    /**
     * 5초 후에도 NLS 가 바인딩되지 않았다면 PackageManager 를 통해 컴포넌트를 재활성화하여 서비스를 재요청
     */
    private void recoveryThroughPackageManager() {
        // A Handler built with no Looper argument uses the calling thread's Looper, so this must
        // run on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NSLog.d(TAG, "recoveryThroughPackageManager", "postDelayed() in 5000ms, start NLS");

                // The listener is read again after the delay because the earlier rebind request
                // may have bound it in the meantime.
                NotificationListener listener = NotificationListenerStorage.getInstance().getNotificationListener();
                if(listener == null) {
                    NSLog.d(TAG, "recoveryThroughPackageManager", "listener is null");
                    ComponentName componentName = new ComponentName(mContext.getApplicationContext(),
                            NotificationListener.class);

                    PackageManager pm = mContext.getApplicationContext().getPackageManager();
                    // Disabling and then re-enabling the component makes the framework drop and
                    // re-establish the service. DONT_KILL_APP keeps this process alive during the
                    // toggle.
                    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    NSLog.d(TAG, "recoveryThroughPackageManager", "request NLSService : PackageManager.DONT_KILL_APP");
                } else {
                    try {
                        NSLog.d(TAG, "recoveryThroughPackageManager", "send ACTION_SEND_SBN_OBJECT");
                        // getActiveNotifications can throw SecurityException if the listener is
                        // not yet connected, which is why this call is wrapped.
                        BroadcastUtil.sendSbnObject(mContext, listener.getActiveNotifications());
                    } catch (SecurityException e) {
                        NSLog.e(TAG, "recoveryThroughPackageManager", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }, 5000);
    }

    public void checkAndRecoveryPermission() {
        NSLog.d(TAG, "checkAndRecoveryPermission", ">>> Enter <<<");

        NotificationListener listener = NotificationListenerStorage.getInstance().getNotificationListener();

        try {
            if (listener == null) {
                NSLog.d(TAG, "checkAndRecoveryPermission", "NLS was not bound from framework");
                // Saved as false before any recovery is tried. Only a later call that finds the
                // listener bound sets it back to true.
                SharedPreferenceUtil.setNotificationListenerState(mContext, false);

                // 바인딩이 되어 있지 않은 상태인데, NLS 권한이 존재하는 경우
                if (NotificationPermissionUtil.hasNotificationAccessPermission(mContext)) {
                    NSLog.d(TAG, "checkAndRecoveryPermission", "something is big error. permission - O / binding - X");

                    // requestRebind is available from API 24 (N).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        NSLog.d(TAG, "checkAndRecoveryPermission", "try rebind first");
                        NotificationListener.requestRebind(NotificationPermissionUtil.getComponentName(mContext));
                    }

                    NSLog.d(TAG, "checkAndRecoveryPermission", "try request ");
                    // Scheduled even after a rebind request as a fallback. If the rebind worked by
                    // then, the delayed task sends active notifications instead of toggling.
                    recoveryThroughPackageManager();
                } else {
                    NSLog.d(TAG, "checkAndRecoveryPermission", "plugin did not get permission");
                    // On non-Samsung devices or API above 26, nothing further is attempted.
                    if (recoveryNLSPermissionOnSamsungDevice()) {
                        NSLog.d(TAG, "checkAndRecoveryPermission", "success to recovery NLS permission automatically");
                        recoveryThroughPackageManager();
                    }
                }
            } else {
                SharedPreferenceUtil.setNotificationListenerState(mContext, true);
                NSLog.d(TAG, "checkAndRecoveryPermission", "permission - O / binding - O");
            }
        } catch (Exception e) {
            // Every exception, including a failed secure-setting write, is logged at debug level
            // and swallowed, so callers never see a failure.
            NSLog.d(TAG, "checkAndRecoveryPermission", e.toString());
        }
    }
}
