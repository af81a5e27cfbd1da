package com.samsung.android.gearoplugin.activity.watchapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * A watch app's details (extra "packagename"): its name, package and version as the watch's app
 * list tells them, and Uninstall for an app the watch lets the user remove.
 */
public class HMGearAppInfo extends BaseFragment {
    private static final String TAG = HMGearAppInfo.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String packageName = getActivity().getIntent().getStringExtra("packagename");
        String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        MyAppsSetup app = null;
        for (MyAppsSetup setup : HostManagerInterface.getInstance().getMyAppsSetup(deviceId)) {
            if (setup.getPackageName().equals(packageName)) {
                app = setup;
            }
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(getActivity());
        name.setText(app != null ? app.getName() : packageName);
        layout.addView(name);
        TextView detail = new TextView(getActivity());
        detail.setText(packageName + (app != null && app.getVersion() != null ? "  " + app.getVersion() : ""));
        layout.addView(detail);
        if (app != null && app.isRemovable()) {
            Button uninstall = new Button(getActivity());
            uninstall.setId(R.id.menu_uninstall_i);
            uninstall.setText(R.string.uninstall);
            uninstall.setOnClickListener(v -> {
                Log.i(TAG, "uninstall " + packageName);
                HostManagerInterface.getInstance().uninstallApp(deviceId, packageName, 3);
                getActivity().finish();
            });
            layout.addView(uninstall);
        }
        initActionBar(getString(R.string.uninstall_app));
        return layout;
    }
}
