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
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The sign-in token test of the debug menu: whether the phone's account is signed in, and a
 * button that asks for the tokens the watch's remote services use.
 */
public class SATokenTestFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView state = new TextView(getActivity());
        state.setId(R.id.sa_token_state);
        state.setText(SamsungAccountUtils.isSignedIn(getActivity()) ? R.string.on_text : R.string.off_text);
        layout.addView(state);
        Button request = new Button(getActivity());
        request.setId(R.id.sa_token_request);
        request.setText("Request token");
        request.setOnClickListener(v -> HostManagerInterface.getInstance().requestToken(
                SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS),
                HostManagerUtils.getCurrentDeviceID(getActivity())));
        layout.addView(request);
        getActivity().setTitle("Sign-in token test");
        return layout;
    }
}
