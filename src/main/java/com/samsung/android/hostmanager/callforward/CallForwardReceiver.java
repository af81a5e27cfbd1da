/*
 * Reacts to four broadcasts. A T-share state change cancels pending work on
 * CallForwardManager.mTshareHandler and, when the stored login state is 1, forwards the new state
 * to the connected Gear. A T-share login change is stored and sent to the Gear. A widget reload
 * sends message 5030 to the Gear. A connectivity change switches the roaming-state observer off on
 * Wi-Fi and on for mobile data.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsoncontroller.CFJSONReceiver;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.IUHostManager;

public class CallForwardReceiver extends BroadcastReceiver {
    private static final String TAG = CallForwardReceiver.class.getSimpleName();
    public static final String UPDATE_CF_STATE = "com.android.phone.cfwidget.widget_reload_action";
    public static final String TSHARE_CHANGE_STATE = "com.android.gear.tshare.forward.changestate";
    public static final String TSHARE_LOGIN_STATE = "com.android.gear.tshare.forward.loginstate";

    @Override
    public void onReceive(Context context, Intent intent) {
        String state;
        String deviceID;
        String action = intent.getAction();
        Log.d(TAG, "onReceive() - action : " + action);

        if (TSHARE_CHANGE_STATE.equals(action)) {
            CallForwardManager.mTshareHandler.removeCallbacksAndMessages(null);
            state = intent.getStringExtra("state");
            int loginState = 0;
            // From Android M on, the login state is read from the app's own Settings provider, and
            // before M from the system settings. The login-state branch below always uses the
            // app's provider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                loginState = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "tshare_login_state", 0);
            } else {
                loginState = android.provider.Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "tshare_login_state", 0);
            }
            Log.d(TAG, "CFD::CallForwardReceiver, changestate - " + state + " loginstate -" + loginState);
            if (loginState == 1) {
                deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                if (IUHostManager.getInstance() != null) {
                    // An empty or missing "state" extra is dropped rather than sent.
                    if (!TextUtils.isEmpty(state)) {
                        IUHostManager.getInstance().sendTShareCFDResMessage(deviceID, state);
                    }
                }
            }
        } else if (TSHARE_LOGIN_STATE.equals(action)) {
            // The state is written and sent to the Gear only when it differs from the stored
            // value, so repeated broadcasts of the same state send nothing.
            int tshareLoginStatus = intent.getIntExtra("login_state", 0);
            int oldLoginState = Settings.System.getInt(HMApplication.getAppContext(), "tshare_login_state", 0);
            if (oldLoginState != tshareLoginStatus) {
                Settings.System.putInt(HMApplication.getAppContext(), "tshare_login_state", tshareLoginStatus);
                CFJSONReceiver.getInstance().sendLoginStateToGear(tshareLoginStatus);
            }
        } else if (UPDATE_CF_STATE.equals(action)) {
            deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            if (!TextUtils.isEmpty(deviceID) && IUHostManager.getInstance() != null) {
                // Sends message id 5030 with an empty payload, only when a Gear device id is
                // available.
                IUHostManager.getInstance().sendJSONDataFromApp(deviceID, 5030, "");
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager cm = (ConnectivityManager) HMApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Wi-Fi is checked first, so with both links up the observer is unregistered. With
            // neither connected, nothing changes.
            if (mWifi != null && mWifi.isConnected()) {
                CFJSONReceiver.getInstance().unRegisterRoamingStateObserver();
            } else if (mMobile != null && mMobile.isConnected()) {
                CFJSONReceiver.getInstance().registerRoamingStateObserver();
            }
        }
    }
}
