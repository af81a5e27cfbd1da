package com.samsung.android.gearoplugin.esim.android.setupwizard;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.MultipleProfileActivity;

/** Manages the watch's mobile plans ("deviceid", "from"): the plans' list on a screen of its own. */
public class SetupWizardMobileNetworkManageActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.esim_manage_container);
        setContentView(frame);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.esim_manage_container, new MultipleProfileActivity()).commit();
        }
    }
}
