package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Security updates of the watch: the software version it runs (its security updates come with
 * its software updates), as its device information holds it.
 */
public class HMSecurityUpdate extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        String version = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "bnr_deviceinfo", "SOFTWARE_VERSION");
        TextView text = new TextView(getActivity());
        text.setId(R.id.security_update_text);
        text.setText(getString(R.string.security_update_software_version, version == null ? "" : version));
        getActivity().setTitle(R.string.security_updates);
        return text;
    }
}
