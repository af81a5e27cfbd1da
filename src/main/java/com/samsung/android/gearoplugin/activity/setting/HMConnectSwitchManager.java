package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.os.Handler;
import android.widget.Switch;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.service.SAPHolder;

/**
 * The connect switch of a watch: a disconnect asks the user first and then closes the watch's
 * connection; a connect leaves it to the accessory link, which connects the watch when it is in
 * reach. The handler hears 0 when the user confirmed the disconnection, 1 when it is done.
 */
public class HMConnectSwitchManager {
    private static final String TAG = HMConnectSwitchManager.class.getSimpleName();
    private final Context mContext;
    private final String mDeviceId;
    private final Handler mHandler;
    private CommonDialog mDisconnectDialog;

    public HMConnectSwitchManager(Context context, String deviceId) {
        this(context, deviceId, null, null);
    }

    public HMConnectSwitchManager(Context context, String deviceId, Handler handler, Switch connectionSwitch) {
        mContext = context;
        mDeviceId = deviceId;
        mHandler = handler;
    }

    public void onClickConnection(int type) {
        onClickConnection(type, HostManagerInterface.getInstance().isConnected(mDeviceId));
    }

    public void onClickConnection(int type, boolean disconnect) {
        Log.i(TAG, "onClickConnection() type " + type + " disconnect " + disconnect);
        if (!disconnect) {
            Log.i(TAG, "onClickConnection() the watch connects when it is in reach");
            return;
        }
        mDisconnectDialog = new CommonDialog(mContext, 1, 0, 1);
        mDisconnectDialog.createDialog();
        mDisconnectDialog.setTitle(mContext.getString(R.string.popupmenu_disconnect));
        mDisconnectDialog.setCancelBtnListener(v -> mDisconnectDialog.dismiss());
        mDisconnectDialog.setOkBtnListener(v -> {
            mDisconnectDialog.dismiss();
            send(0);
            SAPHolder.disconnectDevice(mDeviceId);
            send(1);
        });
    }

    private void send(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    public void syncConnectSwitchwithConnectStatus(boolean connected, Switch connectionSwitch) {
        if (connectionSwitch != null) {
            connectionSwitch.setChecked(connected);
            connectionSwitch.setEnabled(true);
        }
    }

    public void dismissDisconnectDialog() {
        if (mDisconnectDialog != null && mDisconnectDialog.isShowing()) {
            mDisconnectDialog.dismiss();
        }
    }
}
