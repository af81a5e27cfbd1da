package com.welveza.ui.handler;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welveza.XDMDmUtils;

/**
 * Shows a toast from any thread (0: short, else long).
 */
public class XDMToastHandler {

    public static void xdmShowToast(final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(XDMDmUtils.getContext(), text, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            }
        });
    }
}
