/*
 * Shows toasts while keeping at most one visible. Every call ends in one of the two four-argument
 * makeText overloads, which cancel the toast kept in a static field before creating, themed with
 * the device-default light style, and showing a new one. The shorter overloads fill in a short
 * duration and no handler. When a handler is passed, an empty message with what 0 is posted to it
 * 2000 ms later, whatever the duration.
 */
package com.samsung.android.weather.resource.util;

import android.content.Context;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Holds the toast shown last, so the next call can cancel it; cancelToast resets it to null.
     */
    private static Toast toast = null;

    private ToastUtil() {
    }

    private static final int DEFAULT_DURATION = Toast.LENGTH_SHORT;

    public static Toast makeText(Context context, int resId) {
        return (makeText(context, resId, DEFAULT_DURATION));
    }

    public static Toast makeText(Context context, String string) {
        return (makeText(context, string, DEFAULT_DURATION));
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return (makeText(context, resId, duration, null));
    }

    public static Toast makeText(Context context, String string, int duration) {
        return (makeText(context, string, duration, null));
    }

    public static Toast makeText(Context context, int resId, int duration, Handler handler) {
        // Only one toast is shown at a time; it uses the device default light theme
        cancelToast();
        toast = Toast.makeText(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light), resId, duration);
        toast.show();

        if (handler != null) {
            // The 2000 ms delay is fixed and does not follow the toast's duration.
            handler.sendEmptyMessageDelayed(0, 2000);
        }
        return toast;
    }

    public static Toast makeText(Context context, String string, int duration, Handler handler) {
        // Only one toast is shown at a time; it uses the device default light theme
        cancelToast();
        toast = Toast.makeText(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light), string, duration);
        toast.show();

        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 2000);
        }
        return toast;
    }

    /**
     * Clearing the field after cancel makes repeated calls do nothing until another toast is
     * shown.
     */
    private static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
