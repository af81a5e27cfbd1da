package com.samsung.accessory.goproviders.sacallhandler;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.samsung.android.hostmanager.HMApplication;

import java.io.ByteArrayOutputStream;

/**
 * The phone's facts and the app details the call handler's messages carry.
 */
class SACallHandlerUtils {

    /** From Marshmallow on: runtime permissions and the subscription APIs. */
    static boolean overMos() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    static boolean isMultiSimConfigEnabled() {
        TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getActiveModemCount() > 1;
    }

    /** Before Marshmallow there is no way to ask for the voice SIM: the first slot. */
    static int getPhoneId() {
        return 0;
    }

    /** The SIM slot of the default voice subscription (0 when there is none). */
    static int getPhoneId(Context context, boolean isSamsungDevice) {
        int slot = SubscriptionManager.getSlotIndex(getSubId(context, isSamsungDevice));
        return slot < 0 ? 0 : slot;
    }

    static int getSubId(Context context, boolean isSamsungDevice) {
        return SubscriptionManager.getDefaultVoiceSubscriptionId();
    }

    /** A phone whose SIM is Korean. */
    static boolean isKorVendor() {
        TelephonyManager telephonyManager = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && "kr".equalsIgnoreCase(telephonyManager.getSimCountryIso());
    }

    static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return null;
        }
    }

    static String getApplicationLabel(Context context, ApplicationInfo applicationInfo) {
        return applicationInfo == null ? "" : context.getPackageManager().getApplicationLabel(applicationInfo).toString();
    }

    static Bitmap getApplicationIcon(Context context, ApplicationInfo applicationInfo) {
        if (applicationInfo == null) {
            return null;
        }
        Drawable icon = context.getPackageManager().getApplicationIcon(applicationInfo);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** PNG in Base64; empty for no bitmap. */
    static String convertBitmapToString(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
