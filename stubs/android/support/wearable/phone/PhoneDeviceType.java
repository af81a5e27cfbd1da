/*
 * Stand-in for android.support.wearable.phone.PhoneDeviceType of the wearable support library,
 * which no registry serves. It tells a watch which phone OS it is paired with; no phone is paired
 * here, so the type is unknown.
 */
package android.support.wearable.phone;

import android.content.Context;

public final class PhoneDeviceType {
    public static final int DEVICE_TYPE_ERROR_UNKNOWN = 0;
    public static final int DEVICE_TYPE_ANDROID = 1;
    public static final int DEVICE_TYPE_IOS = 2;

    private PhoneDeviceType() {
    }

    public static int getPhoneDeviceType(Context context) {
        return DEVICE_TYPE_ERROR_UNKNOWN;
    }
}
