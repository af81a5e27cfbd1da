package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The carrier's SMS check ("deviceid", "from", the carrier's "object" and "subscriptionType"):
 * the code the carrier texted goes to the watch (7801, the OTP code) and the screen closes with
 * RESULT_OK; leaving it returns RESULT_CANCELED.
 */
public class AuthenticationSmsOtpActivity extends BaseFragment {
    private static final String TAG = "tEsim:" + AuthenticationSmsOtpActivity.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle extras = getActivity().getIntent().getExtras();
        final String deviceId = extras.getString("deviceid");
        final String subscriptionType = extras.getString("subscriptionType");
        MobileNetworksInfo info = (MobileNetworksInfo) extras.getSerializable("object");
        EsimLog.dw(TAG, "onCreateView() - from : " + extras.getString("from") + ", type : " + subscriptionType);
        getActivity().setTitle(R.string.esim_sms_otp_title);
        getActivity().setResult(Activity.RESULT_CANCELED);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getActivity());
        text.setText(getString(R.string.esim_sms_otp_desc, info != null ? info.getOperatorName() : ""));
        final EditText code = new EditText(getActivity());
        code.setId(R.id.esim_sms_otp_code);
        code.setHint(R.string.esim_sms_otp_hint);
        Button next = new Button(getActivity());
        next.setId(R.id.esim_sms_otp_next);
        next.setText(R.string.setupwizard_next);
        next.setOnClickListener(v -> {
            String otp = code.getText().toString().trim();
            if (TextUtils.isEmpty(otp)) {
                return;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("code", otp);
                json.put("subscriptionType", subscriptionType);
                HostManagerInterface.getInstance().sendJSONDataFromApp(deviceId, 7801, json.toString());
            } catch (JSONException e) {
                EsimLog.ew(TAG, "onClick() - " + e);
                return;
            }
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        });
        layout.addView(text);
        layout.addView(code);
        layout.addView(next);
        return layout;
    }
}
