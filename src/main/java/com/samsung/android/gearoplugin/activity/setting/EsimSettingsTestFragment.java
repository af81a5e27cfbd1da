package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The eSIM test settings of the debug menu: the operator name and subscription type that the eSIM
 * screens use in test mode.
 */
public class EsimSettingsTestFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final HostManagerInterface hmi = HostManagerInterface.getInstance();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText operator = new EditText(getActivity());
        operator.setId(R.id.esim_test_operator);
        operator.setHint(R.string.esim_test_operator);
        operator.setText(hmi.getOperatorName_esimTest());
        layout.addView(operator);
        final EditText subscription = new EditText(getActivity());
        subscription.setId(R.id.esim_test_subscription);
        subscription.setHint(R.string.esim_test_subscription);
        subscription.setText(hmi.getSubscriptionType_esimTest());
        layout.addView(subscription);
        Button save = new Button(getActivity());
        save.setId(R.id.esim_test_save);
        save.setText(R.string.save);
        save.setOnClickListener(v -> {
            hmi.setOperatorName_esimTest(operator.getText().toString());
            hmi.setSubscriptionType_esimTest(subscription.getText().toString());
            getActivity().finish();
        });
        layout.addView(save);
        getActivity().setTitle("eSIM test");
        return layout;
    }
}
