package com.samsung.android.gearoplugin.activity.setting;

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
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Call forwarding's consent: what forwarding the phone's calls to the watch means, and Agree,
 * which the watch is told of and which is kept as the watch's "callforward_agree_pref".
 */
public class HMAgreeCallforwarding extends BaseFragment {
    private static final String TAG = HMAgreeCallforwarding.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getActivity());
        text.setText(R.string.callforwarding_agree_text);
        layout.addView(text);
        Button agree = new Button(getActivity());
        agree.setId(R.id.callforwarding_agree_button);
        agree.setText(R.string.agree);
        agree.setOnClickListener(v -> {
            Log.d(TAG, "agree");
            HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId, "gear_number_pref", "callforward_agree_pref", "true");
            CallforwardingUtil.sendCallForwardAgree(deviceId);
            getActivity().finish();
        });
        layout.addView(agree);
        return layout;
    }
}
