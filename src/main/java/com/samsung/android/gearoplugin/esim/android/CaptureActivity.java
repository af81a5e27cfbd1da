package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;

/**
 * Takes the carrier's activation code (what its QR code holds) and sends it to the watch, which
 * downloads the profile. The phone's camera is a device this build doesn't drive: the code is
 * typed as the carrier prints it under the QR code.
 */
public class CaptureActivity extends Activity {
    private static final String TAG = "tEsim:" + CaptureActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String deviceId = getIntent().getStringExtra("deviceid");
        EsimLog.dw(TAG, "onCreate() - from : " + getIntent().getStringExtra("from"));
        setTitle(R.string.esim_scan);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(R.string.esim_content);
        final EditText code = new EditText(this);
        code.setId(R.id.esim_activation_code);
        code.setHint(R.string.esim_activation_code_hint);
        Button next = new Button(this);
        next.setId(R.id.esim_activation_code_next);
        next.setText(R.string.setupwizard_next);
        next.setOnClickListener(v -> {
            String activationCode = code.getText().toString().trim();
            if (TextUtils.isEmpty(activationCode)) {
                return;
            }
            eSIMUtil.sendProfileDownload(deviceId, "activation_code", activationCode);
            setResult(RESULT_OK);
            finish();
        });
        layout.addView(text);
        layout.addView(code);
        layout.addView(next);
        setContentView(layout);
    }
}
