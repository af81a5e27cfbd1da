package com.samsung.android.weather.app.setting.fragment;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.databinding.WxEulaFragmentBinding;
import com.samsung.android.weather.app.setting.activity.WXACEulaActivity;
import com.samsung.android.weather.app.setting.viewmodel.WXACEulaViewModel;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.content.resource.WXTextProvider;

/**
 * The terms and the switch of the privacy agreement, as the screen's view model holds it.
 */
public class WXACEulaFragment extends Fragment {
    private WxEulaFragmentBinding mBinding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = WxEulaFragmentBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /** Before the view is made there is nothing to show: onViewCreated shows it. */
    public void initViews() {
        if (mBinding == null) {
            return;
        }
        WXACEulaViewModel viewModel = WXACEulaActivity.obtainViewModel((WXCompatActivity) getActivity());
        TextView body = mBinding.getRoot().findViewById(R.id.eula_body);
        body.setText(WXTextProvider.getEULA(getContext()));
        body.setMovementMethod(LinkMovementMethod.getInstance());

        CompoundButton agreement = mBinding.getRoot().findViewById(R.id.eula_switch);
        agreement.setOnCheckedChangeListener(null);
        agreement.setChecked(viewModel.isAgreed());
        agreement.setOnCheckedChangeListener((button, checked) -> viewModel.changeAgreement(checked));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }
}
