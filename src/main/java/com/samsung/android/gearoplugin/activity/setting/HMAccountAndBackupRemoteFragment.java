package com.samsung.android.gearoplugin.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The remote connection screen, opened from the remote connection row of the account and backup
 * screen and by SettingLauncherReceiver. Its switch turns the watch's remote connection on (signed
 * in: the watch is asked for the remote service's tokens) or off (with automatic call forwarding).
 */
public class HMAccountAndBackupRemoteFragment extends BaseFragment {
    private static final String TAG = HMAccountAndBackupRemoteFragment.class.getSimpleName();
    private static final int RESULT_OK_SA_SIGNIN = -1;
    private SettingDoubleTextWithSwitchItem mRemoteConnLayout;
    private String mDeviceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_account_and_backup_remote, container, false);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        mRemoteConnLayout = view.findViewById(R.id.RemoteConnSettingLinear);
        mRemoteConnLayout.setText(getString(R.string.remote_connection_title));
        mRemoteConnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRemoteConnection(!mRemoteConnLayout.isChecked());
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.remote_connection_title));
        setUpButtonListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSwitch(HostManagerInterface.getInstance().getThreeGSettingValue(mDeviceId));
    }

    private void setRemoteConnection(boolean on) {
        Log.d(TAG, "setRemoteConnection() " + on);
        SALogUtil.insertSALog("237", 2321L, "Remote connection_Switch", on ? "Off->On" : "On->Off");
        if (on && !SamsungAccountUtils.isSignedIn(getActivity())) {
            SamsungAccountUtils.launchSamsungAccountLogin(this,
                    HMAccountAndBackupFragment.REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU);
            return;
        }
        turnRemoteConnection(on);
    }

    private void turnRemoteConnection(boolean on) {
        HostManagerInterface.getInstance().request3GConnectionSetting(on);
        if (on) {
            HostManagerInterface.getInstance().requestToken(
                    SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS), mDeviceId);
        } else {
            CallforwardingUtil.sendAutoCallForward(getActivity(), mDeviceId, false);
        }
        updateSwitch(on);
    }

    private void updateSwitch(boolean on) {
        mRemoteConnLayout.setChecked(on);
        mRemoteConnLayout.setSubText(getString(on ? R.string.on_text : R.string.off_text));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HMAccountAndBackupFragment.REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU) {
            turnRemoteConnection(resultCode == RESULT_OK_SA_SIGNIN);
        }
    }
}
