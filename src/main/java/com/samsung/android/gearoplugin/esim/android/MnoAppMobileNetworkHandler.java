package com.samsung.android.gearoplugin.esim.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;

import java.lang.ref.WeakReference;

/**
 * The watch's eSIM messages for the carrier activation app's screen: the watch's battery level
 * (6131, the answer to 6130) decides whether the setup goes on; a SIM change of the phone (6129)
 * closes the screen.
 */
public class MnoAppMobileNetworkHandler extends Handler {
    private static final String TAG = "tEsim:" + MnoAppMobileNetworkHandler.class.getSimpleName();
    private final WeakReference<MobileNetworkMnoAppHandleActivity> mActivity;

    private MnoAppMobileNetworkHandler(MobileNetworkMnoAppHandleActivity activity) {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    /** type: which screen's handler; 0 is the carrier activation app's screen, the only one. */
    public static Handler getHandler(int type, MobileNetworkMnoAppHandleActivity activity) {
        EsimLog.dw(TAG, "getHandler() - type : " + type);
        return new MnoAppMobileNetworkHandler(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        MobileNetworkMnoAppHandleActivity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            EsimLog.ew(TAG, "handleMessage() - activity is gone : " + msg.what);
            return;
        }
        EsimLog.dw(TAG, "handleMessage() - " + msg.what);
        switch (msg.what) {
            case 6131:
                activity.handleBatteryLevel(msg.getData().getInt("gear_battery_level", -1));
                break;
            case 6129:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
