/*
 * Shows the water lock mode screen, where a single button turns the mode on. onStart finds the
 * button, sets the pluralised bottom text and registers the setting handler. updateSettingValue
 * loads the advanced feature settings, or asks for a full sync when there are none. updateUI then
 * swaps between two layouts: with the mode off it shows the button, and with it on it shows the
 * images and the extra text. A button press marks the snapshot on, sends the change, reloads and
 * logs it.
 */
package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

public class HMWaterLockFragment extends AdvancedFragment {
    private final static String TAG = HMWaterLockFragment.class.getSimpleName();
    /**
     * Snapshot loaded by updateSettingValue; updateUI reads it and so needs it non-null.
     */
    private AdvancedFeatures mAdvancedFeatures = null;
    private Button mButton;
    private CommonDialog mCommonDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.waterlock_mode, container, false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        String title;

        mButton = (Button) getActivity().findViewById(R.id.turn_on_now_btn);

        title = getString(R.string.water_lock_mode_title_text);
        initActionBar(title);
        // Passes through the "open" extra from the intent that launched the activity.
        setUpButtonListener(getActivity().getIntent().getStringExtra("open"), "230");
        mButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The snapshot is marked on locally even when the change is not sent below.
                if (mAdvancedFeatures != null) {
                    mAdvancedFeatures.setWaterLockMode("true");
                }
                // The change is sent to the device only when FROM_WHERE is 0.
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21, "waterLockMode", "advancedFeatures", "true");
                }
                updateSettingValue();
                SALogUtil.insertSALog("230", 2184L,
                        "Water lock_Switch",
                                "Off->On");
            }
        });
        ((TextView)getActivity().findViewById(R.id.water_lock_subtext_4)).setText(getActivity().getResources().getQuantityString(R.plurals.water_lock_bottom_text, 2, 2));
        addSettingHandler("advancedfeatures");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void updateSettingValue() {
        // The UI is redrawn only when settings exist and the fragment is still attached; missing
        // settings trigger a full sync request.
        if ((mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures()) != null && getActivity() != null) {
            updateUI();
        } else {
            if (mAdvancedFeatures == null){
                HostManagerInterface.getInstance().settingSync(25, null, null, "fullsync");
            }
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // The flag is a string, and anything but "true" counts as off.
        if (Boolean.parseBoolean(mAdvancedFeatures.isWaterLockMode())) {
            mButton.setVisibility(View.GONE);
            getActivity().findViewById(R.id.turn_on_now_button_divider).setVisibility(View.GONE);
            getActivity().findViewById(R.id.image_container).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.water_lock_subtext_4).setVisibility(View.VISIBLE);
        } else {
            mButton.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.turn_on_now_button_divider).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.image_container).setVisibility(View.GONE);
            getActivity().findViewById(R.id.water_lock_subtext_4).setVisibility(View.GONE);
        }
    }
}
