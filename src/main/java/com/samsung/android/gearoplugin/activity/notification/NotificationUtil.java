/*
 * Static helpers for the notification settings screens; each reads device state or settings on its
 * own, and no fields are shared. They gate behaviour on the sales code, OS level, default SMS app,
 * secure settings and features of the connected device. They also find an app's index by package
 * name and send a usage log. defaultAppComparator is the ordering the presenter's locale task uses
 * to sort its app list.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.samsung.android.app.watchmanager.plugin.libfactory.settings.LockPatternFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.widget.ListViewFactory;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.NotificationApp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class NotificationUtil {
    private static final String NOTIFICATION_LISTENER_NAME = "com.samsung.android.geargplugin/com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener";
    private static final String TAG = NotificationUtil.class.getSimpleName();

    /**
     * True only when the sales code is neither ATT nor VZW, the OS is KitKat or later, and the
     * app's message package differs from the default SMS package; a null default SMS package
     * therefore gives true.
     */
    static boolean doNeedMsgDialog(Context context) {
        boolean ret = false;
        Log.d(TAG, "check both default message and android os version");

        String salesCode = Utilities.getSalesCode();
        if (!salesCode.equalsIgnoreCase("ATT")
                && !salesCode.equalsIgnoreCase("VZW")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Log.d(TAG, "globalConst: " + GlobalConst.getMessagePackageName(context) + ",  telephony: " + Telephony.Sms.getDefaultSmsPackage(context));
                ret = !GlobalConst.getMessagePackageName(context).equals(Telephony.Sms.getDefaultSmsPackage(context));
            } else {
                Log.d(TAG, "os fail");
            }
        } else {
            Log.d(TAG, "csc fail");
        }
        return ret;
    }

    /**
     * A plain substring test on the stored listener string. An unset setting reads as null, and a
     * NullPointerException while reading leaves the empty string; both give false.
     */
    static boolean isServiceEnabled(Context context) {
        String enabledListeners = "";
        String cl;
        try {
            enabledListeners = Settings.Secure.getString(
                    context.getContentResolver(),
                    SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
        } catch (NullPointerException ne) {
            Log.d(TAG, "isServiceEnabled() - A NullPointerException occurred, message : " + ne);
        }
        boolean ServiceEnabled = false;
        cl = NOTIFICATION_LISTENER_NAME;
        if (enabledListeners != null && enabledListeners.contains(cl)) {
            Log.d(TAG, cl + " is enabled for Notification Listening");
            ServiceEnabled = true;
        } else {
            Log.d(TAG, cl + " is NOT enabled for Notification Listening");
            ServiceEnabled = false;
        }
        return ServiceEnabled;
    }

    /**
     * Returns the index of the first entry whose package name equals item, skipping null entries,
     * or -1 when the list is null or nothing matches. For example, [null, a, b] with item b gives
     * 2, and a null item never matches.
     */
    static int getItemPosition(ArrayList<NotificationApp> notiList, String item) {
        if (notiList != null) {
            int size = notiList.size();
            for (int i = 0; i < size; i++) {
                NotificationApp notiItem = notiList.get(i);
                if (notiItem != null) {
                    String compareItem = notiItem.getPackageName();
                    if (compareItem != null && compareItem.equals(item)) {
                        return i;
                    }
                } else {
                    Log.e(TAG, "getItemPosition : packageName is null!");
                }
            }
        } else {
            Log.e(TAG, "getItemPosition : notiList is null!");
        }
        return -1;
    }

    /**
     * Nothing is sent when context is null; otherwise one EDIT event carrying count is built and
     * sent.
     */
    static void sendGSIMLog(Context context, int count) {
        if (context != null) {
            Log.d(TAG, "sendGSIMLog : EDIT - " + count);
            final String EID = "EDIT";

            LoggerUtil.Builder logBuilder = new LoggerUtil.Builder(context, EID);
            logBuilder.setValue(count).buildAndSend();
        }
    }

    /**
     * Where the list view lacks this method, the error is logged and the setting is left as it
     * was.
     */
    static void twSetGoToTopEnabled(boolean enabled, ListView listView) {
        try {
            ListViewFactory.get().setGoToTopEnabled(listView, enabled);
            Log.d(TAG, "Call setGoToTopEnabled() - " + enabled);
        } catch (NoSuchMethodException noSucMethExp) {
            Log.e(TAG, "NoSuchMethod - setGoToTopEnabled()");
        }
    }

    /**
     * True only for eng builds, matched ignoring case.
     */
    static boolean isEngBin() {
        String binaryType = Build.TYPE;
        return (binaryType.equalsIgnoreCase("eng")) ? true : false;
    }

    /**
     * Above Nougat this returns 0. From Marshmallow to Nougat it returns Integer.MAX_VALUE when
     * the email master notification switch is off, and otherwise the count of unselected accounts.
     * Below Marshmallow it always returns that count.
     */
    static int getEmailNonSelectCount(Context context) {
        Log.d(TAG, "getEmailNonSelectCount() - check if any account noti is disabled, build version: " + Build.VERSION.SDK_INT);
        int count = 0;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Utilities.isEmailAccountMasterNotificationOn(context)) {
                    count = Integer.MAX_VALUE;
                } else {
                    count = Utilities.getNotSelectedEmailAcoountCount(context);
                }
            } else {
                count = Utilities.getNotSelectedEmailAcoountCount(context);
            }
        } else {
            Log.d(TAG, "version not supported");
        }
        Log.d(TAG, "returning count: " + count);
        return count;
    }

    /**
     * True for the sales codes DCM, KDI, XJP and SBM, matched ignoring case.
     */
    static Boolean isSmartTossNeeded() {
        String salesCode = Utilities.getSalesCode();
        return (salesCode.equalsIgnoreCase("DCM") || salesCode.equalsIgnoreCase("KDI")
                || salesCode.equalsIgnoreCase("XJP") || salesCode.equalsIgnoreCase("SBM"));
    }

    static boolean isIndicatorSupported(Context context) {
        return Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(context), "support.notification.indicator");
    }

    /**
     * Starts true for a null map. Otherwise it takes the smartrelay entry, where a missing key or
     * any text other than true in any case gives false. It then forces false when the current
     * device's connected type is 2. For example, {smartrelay: TRUE} gives true unless that type is
     * 2.
     */
    static boolean isSmartRelaySupported(Context context, HashMap<String, String> map) {
        Boolean isSrSupported = true;
        if (map != null) {
            isSrSupported = Boolean.valueOf(map.get("smartrelay"));
        }
        if (isSrSupported && HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(context)) == 2) {
            isSrSupported = false;
        }
        return isSrSupported;
    }

    static String emptyIfNull(@Nullable String str) {
        return str == null ? "" : str;
    }

    /**
     * Only Samsung devices are asked about the lock screen; every other device reports false.
     */
    static boolean isLockNone(Context context) {
        boolean isLockNone = false;
        if (HostManagerUtils.isSamsungDevice()) {
            Log.d(TAG, "checking for is lock none");
            isLockNone = LockPatternFactory.get().isLockScreenDisabled(context, UserHandleFactory.get().myId());
        } else {
            Log.d(TAG, "no need to check is lock none");
        }
        Log.d(TAG, "isLockNone : " + isLockNone);
        return isLockNone;
    }

    /**
     * Default apps sort before the others, and apps of the same kind sort by label ignoring case.
     * For example, a default app Zed comes before a non-default app Alpha.
     */
    static final Comparator<NotificationApp> defaultAppComparator = new Comparator<NotificationApp>() {
        @Override
        public int compare(NotificationApp notificationApp1, NotificationApp notificationApp2) {
            // Stays -1 when the first app is default and the second is not.
            int result = -1;
            if (notificationApp1 != null && notificationApp2 != null) {
                if (notificationApp1.getIsDefault() != notificationApp2.getIsDefault()) {
                    //Default apps should come first. So no need to consider order alphabetically
                    if (!notificationApp1.getIsDefault()) {
                        result = 1;
                    }
                } else {
                    //Both entities belongs to same type. Sort them alphabetically
                    result = (notificationApp1.getLabel().compareToIgnoreCase(notificationApp2.getLabel()));
                }
            }

            return result;
        }
    };
}
