/*
 * Shows toasts on the context's main looper, so showToast can be called from any thread. A String
 * in msg.obj is shown as is; otherwise msg.what is read as a string resource id. Each new toast
 * cancels the previous one, so only the latest message stays on screen.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastHandler extends Handler {
    private final Context mContext;
    private Toast mToast;

    public ToastHandler(final Context context) {
        super(context.getMainLooper());
        this.mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        CharSequence message;
        if(msg.obj instanceof String) {
            message = (String)msg.obj;
        } else {
            message = this.mContext.getResources().getText(msg.what);
        }

        if (this.mToast != null) {
            this.mToast.cancel();
        }

        this.mToast = Toast.makeText(this.mContext, message,
                Toast.LENGTH_SHORT);

        this.mToast.show();

    }

    public void showToast(final int resId) {
        // The resource id travels as msg.what with no obj, which sends handleMessage to the
        // resource lookup.
        this.sendEmptyMessage(resId);
    }

    public void showToast(final String message) {
        // Null or empty text shows nothing.
        if(TextUtils.isEmpty(message)) {
            return;
        }

        this.sendMessage(this.obtainMessage(-1, message));
    }
}
