/*
 * Shows the watch's visibility settings as four switch rows and keeps them in step with the
 * Accessibility values from HostManagerInterface. Tapping zoom, greyscale or negative colors flips
 * the row, logs the change and syncs the new value as a string. When the sync returns true,
 * updateSettingValue re-reads Accessibility and updateUI redraws every row from it. The vibration
 * watch row opens HMVibrationWatch, and its switch is handled by a checked-change listener that
 * setSwitchOnClick installs after each refresh. If Accessibility comes back null while the
 * activity exists, the screen is closed.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.accessibility;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.Accessibility;

public class HMVisibilityEnhancement extends SettingFragment implements View.OnClickListener {

    private static final String TAG = HMVisibilityEnhancement.class.getSimpleName();
    private SettingDoubleTextWithSwitchItem mZoom;
    private SettingSingleTextWithSwitchItem mGreyscale;
    private SettingSingleTextWithSwitchItem mNegativeColors;
    private SettingDoubleTextWithSwitchItem mVibrationWatch;
    private Accessibility mAccessibility=null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.visibility_enhancement, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The rows are looked up through the activity once the fragment's layout is attached, so
        // onClick and updateUI depend on onStart having run.
        mZoom = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.zoom);
        mGreyscale = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.greyscale);
        mNegativeColors = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.negative_colors);
        mVibrationWatch = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.vibration_watch);
        mZoom.setOnClickListener(this);
        mGreyscale.setOnClickListener(this);
        // The switch takes its own taps, so toggling it goes through the listener from
        // setSwitchOnClick, while a tap elsewhere on the row opens the detail screen.
        mVibrationWatch.setSwitchClickable(true);
        mVibrationWatch.setSubTextVisibility(View.GONE);
        mVibrationWatch.setDividerVisibility(View.VISIBLE);
        mVibrationWatch.setOnClickListener(this);
        mNegativeColors.setOnClickListener(this);

        if(mActionBarHelper != null){
            mActionBarHelper.setActionBarTitle(getString(R.string.visibility_enhancements_title));
        }
        getActivity().setTitle(getString(R.string.visibility_enhancements_title));
        addSettingHandler("accessibility");

    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.zoom:
                // The row is flipped before syncing, so the value sent and the logged direction
                // are the new state: an unchecked row becomes checked, sends "true" and logs
                // "Off->On".
                mZoom.setChecked(mZoom.isChecked() ? false : true);
                SALogUtil.insertSALog("854", 8520L, "Zoom switch", mZoom.isChecked() ? "Off->On" : "On->Off");
                // The first argument depends on isOOBE; if the sync returns false, the row keeps
                // its flipped state without a refresh.
                if(HostManagerInterface.getInstance().settingSync(isOOBE ? 46 : 41, "zoom", "accessibilitySetting", String.valueOf(mZoom.isChecked()))){
                    updateSettingValue();
                }
                break;
            case R.id.greyscale:
                mGreyscale.setChecked(mGreyscale.isChecked() ? false : true);
                SALogUtil.insertSALog("854", 8521L, "Grayscale switch", mGreyscale.isChecked() ? "Off->On" : "On->Off");
                if(HostManagerInterface.getInstance().settingSync(isOOBE ? 46 : 41, "greyscale", "accessibilitySetting", String.valueOf(mGreyscale.isChecked()))){
                    updateSettingValue();
                }
                break;
            case R.id.negative_colors:
                mNegativeColors.setChecked(mNegativeColors.isChecked() ? false : true);
                SALogUtil.insertSALog("854", 8522L, "Negative colors switch", mNegativeColors.isChecked() ? "Off->On" : "On->Off");
                if (HostManagerInterface.getInstance().settingSync(isOOBE ? 46 : 41, "negativeColors", "accessibilitySetting", String.valueOf(mNegativeColors.isChecked()))) {
                    updateSettingValue();
                }
                break;
            case R.id.vibration_watch:
                SALogUtil.insertSALog("854", 8508L, "Vibration watch detail");
                Navigator.startActivityFromResult(getActivity(), HMVibrationWatch.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        // The detail screen receives the isOOBE flag under the key "isOOBE".
                        intent.putExtra("isOOBE",isOOBE);
                    }
                });
                break;
        }
    }

    @Override
    protected void updateSettingValue() {
        mAccessibility = HostManagerInterface.getInstance().getAccessibility();
        // setSwitchOnClick runs after updateUI, so the listener is attached once the switch shows
        // the stored value; each refresh replaces it.
        if (mAccessibility != null && getActivity() != null){
            updateUI();
            setSwitchOnClick();
        } else if (mAccessibility == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // Each value is a string or null. Null hides the row; otherwise Boolean.valueOf checks it
        // only for "true", ignoring case, so any other text unchecks the row.
        if(mAccessibility.getZoom() != null) {
            mZoom.setChecked(Boolean.valueOf(mAccessibility.getZoom()));
            // The zoom subtext depends on whether the current device reports the
            // "support.rotate.bezel" feature.
            mZoom.setSubText(Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()), "support.rotate.bezel") ? R.string.zoom_subtext_with_bezel : R.string.zoom_subtext);
        }else{
            mZoom.setVisibility(View.GONE);
        }
        if(mAccessibility.getGreyscale() != null) {
            mGreyscale.setChecked(Boolean.valueOf(mAccessibility.getGreyscale()));
        }else{
            mGreyscale.setVisibility(View.GONE);
        }
        if(mAccessibility.getNegativeColors() != null) {
            mNegativeColors.setChecked(Boolean.valueOf(mAccessibility.getNegativeColors()));
        }else{
            mNegativeColors.setVisibility(View.GONE);
        }
        if(mAccessibility.getVibrationWatch() != null) {
            mVibrationWatch.setChecked(Boolean.valueOf(mAccessibility.getVibrationWatch()));
        }else{
            mVibrationWatch.setVisibility(View.GONE);
            // The vibration watch row has its own divider in the activity's layout, which is
            // hidden along with it.
            getActivity().findViewById(R.id.vibration_watch_divider).setVisibility(View.GONE);
        }
    }

    private void setSwitchOnClick(){
        mVibrationWatch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only when FROM_WHERE is 0 is the new state synced and logged; in every case the
                // values are then re-read and the UI redrawn.
                if(FROM_WHERE == 0){
                    HostManagerInterface.getInstance().settingSync(isOOBE ? 46 : 41, "vibrationWatch", "accessibilitySetting", String.valueOf(mVibrationWatch.isChecked()));
                    SALogUtil.insertSALog("854", 8509L, "Vibration watch switch", mVibrationWatch.isChecked() ? "Off->On" : "On->Off");
                }
                updateSettingValue();
            }
        });
    }

    @Override
    public void closeScreen() {
        SALogUtil.insertSALog("854", 1000L, "Up button");
        getActivity().finish();
    }
}
