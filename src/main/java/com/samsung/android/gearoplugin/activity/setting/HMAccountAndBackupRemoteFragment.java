package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.ChinaSCSAgreementDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Remote connection (opened from Accounts and backup and by the call and message continuity
 * service): the watch reaches the phone over the network when they are apart. Its switch is the
 * watch's "remote_connection"; turning it on needs the account (else the sign-in opens) and, on
 * China models, the consents of ChinaSCSAgreementDialog. A change goes to the watch.
 */
public class HMAccountAndBackupRemoteFragment extends BaseFragment {
    private static final String TAG = HMAccountAndBackupRemoteFragment.class.getSimpleName();
    private static final int REQUEST_CODE_SA_SIGNIN = 1999;
    private SettingDoubleTextWithSwitchItem mRemoteConnection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        mRemoteConnection = new SettingDoubleTextWithSwitchItem(getActivity(), null);
        mRemoteConnection.setId(R.id.remote_connection_switch);
        mRemoteConnection.setText(R.string.remote_connection_title);
        mRemoteConnection.setSubText(R.string.remote_connection_description);
        mRemoteConnection.setChecked(HostManagerInterface.getInstance().getThreeGSettingValue(deviceId));
        mRemoteConnection.setSwitchClickable(false);
        mRemoteConnection.setOnClickListener(v -> {
            boolean on = !mRemoteConnection.isChecked();
            Log.i(TAG, "remote connection : " + on);
            if (!on) {
                setRemoteConnection(false);
            } else if (!SamsungAccountUtils.isSignedIn(getActivity())) {
                SamsungAccountUtils.launchSamsungAccountLogin(this, REQUEST_CODE_SA_SIGNIN);
            } else if (SharedCommonUtils.isChinaModel(getActivity())) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                new ChinaSCSAgreementDialog(fragmentManager, new ChinaSCSAgreementDialog.IDialogButtonListener() {
                    @Override
                    public void onPositiveButtonPressed() {
                        setRemoteConnection(true);
                    }

                    @Override
                    public void onNegativeButtonPressed() {
                    }
                }).show(fragmentManager, "");
            } else {
                setRemoteConnection(true);
            }
        });
        initActionBar(getString(R.string.remote_connection_title));
        return mRemoteConnection;
    }

    private void setRemoteConnection(boolean on) {
        mRemoteConnection.setChecked(on);
        HostManagerInterface.getInstance().request3GConnectionSetting(on);
        String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        if (on) {
            HostManagerInterface.getInstance().requestToken(
                    SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS), deviceId);
        } else {
            CallforwardingUtil.sendAutoCallForward(getActivity(), deviceId, false);
        }
    }
}
