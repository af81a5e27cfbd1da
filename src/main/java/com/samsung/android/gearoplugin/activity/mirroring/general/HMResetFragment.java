package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Reset of the watch: what a reset erases, and Reset, which asks the watch to reset itself (the
 * host's reset request). The watch then disconnects, which closes the screen.
 */
public class HMResetFragment extends BaseFragment {
    private static final String TAG = HMResetFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reset_layout, container, false);
        final TextView description = (TextView) v.findViewById(R.id.reset_description);
        v.findViewById(R.id.reset_button).setOnClickListener(button -> {
            String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
            Log.i(TAG, "reset " + deviceId);
            // Disabled so that a second tap does not send the request twice.
            button.setEnabled(false);
            description.setText(R.string.reset_watch_in_progress);
            HostManagerInterface.getInstance().startReset(deviceId);
        });
        initActionBar(getString(R.string.reset));
        return v;
    }
}
