package com.samsung.android.gearoplugin.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The connection status line at the top of the info tab: the watch's state and battery.
 */
public class HMConnectionStatusTab extends Fragment implements CommonConnectionStatus.View {
    private static final String TAG = HMConnectionStatusTab.class.getSimpleName();
    private CommonConnectionStatus.Presenter mPresenter;
    private TextView mStatusText;
    private TextView mBatteryText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.connection_status_tab, container, false);
        mStatusText = view.findViewById(R.id.connection_status_text);
        mBatteryText = view.findViewById(R.id.connection_status_battery);
        return view;
    }

    /** The "turn off" popup of the status line: none is shown, so there is none to close. */
    public static void setOffDialog() {
        Log.d(TAG, "setOffDialog()");
    }

    public CommonConnectionStatus.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(CommonConnectionStatus.Presenter presenter) {
        mPresenter = presenter;
    }

    private void setStatus(int textRes) {
        Log.i(TAG, "status " + getString(textRes));
        if (mStatusText != null) {
            mStatusText.setText(textRes);
        }
    }

    @Override
    public void showConnectedStatus() {
        setStatus(R.string.connected);
    }

    @Override
    public void showDisconnectedStatus() {
        setStatus(R.string.disconnected);
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void setDeviceStatusIcon(Bitmap bm) {
    }

    @Override
    public Window getViewWindow() {
        return getActivity() == null ? null : getActivity().getWindow();
    }

    @Override
    public void showFullSyncStatus() {
        showConnectedStatus();
    }

    @Override
    public void setBatteryData(String data) {
        if (mBatteryText != null) {
            mBatteryText.setText(data);
        }
    }

    @Override
    public void showFirstConnectionPopup() {
    }

    @Override
    public void restartActivity(String BTAddress) {
        if (mPresenter instanceof ConnectionPresenter) {
            ((ConnectionPresenter) mPresenter).setDeviceId(BTAddress);
            mPresenter.start();
        }
    }

    @Override
    public void showFotaProgressDialog() {
    }

    @Override
    public void showGearResetPopup() {
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        super.onDestroy();
    }
}
