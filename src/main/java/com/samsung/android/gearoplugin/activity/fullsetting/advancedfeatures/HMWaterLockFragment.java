/*
 * Shows the water lock explanation with a turn-on button and mirrors the mode held in the
 * AdvancedFeatures object from HostManagerInterface. The button either turns the mode on at once,
 * when the "do not show again" preference is set, or opens a confirmation dialog. The dialog's OK,
 * cancel and back-key paths each write the mode, sync it to the host and dismiss. Dismissal
 * refetches the features through updateSettingValue, which redraws via updateUI or finishes the
 * activity when none exist. The open dialog is shared in mCommonDialog and cleared on dismiss.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.fullsetting.common.SettingFragment;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

public class HMWaterLockFragment extends SettingFragment {
    private static final String TAG = HMWaterLockFragment.class.getSimpleName();
    private Button mButton;
    /**
     * Holds the open confirmation dialog; the dismiss listener sets it back to null so the next
     * showDialog builds a fresh one.
     */
    private CommonDialog mCommonDialog;
    private AdvancedFeatures mAdvancedFeatures = null;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.waterlock_mode, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        mButton = (Button) getActivity().findViewById(R.id.turn_on_now_btn);
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(getString(R.string.water_lock_mode_title_text));
        }

        getActivity().setTitle(getString(R.string.water_lock_mode_title_text));

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickButton();
            }
        });

        addSettingHandler("advancedfeatures");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void clickButton() {
        Log.d(TAG, "onCheckedChanged FROM_WHERE :" + FROM_WHERE);
        // This preference becomes true once the user ticks the dialog checkbox and presses OK;
        // after that the mode is switched on without asking.
        if (getPrefBoolean("water_lock_do_not_show_again")) {
            if (mAdvancedFeatures != null)
                mAdvancedFeatures.setWaterLockMode("true");
            // The host is told only when FROM_WHERE is 0; the local object is updated either way.
            if (FROM_WHERE == 0)
                HostManagerInterface.getInstance().settingSync(21, "waterLockMode", "advancedFeatures", "true");
            updateSettingValue();
            SALogUtil.insertSALog("230", 2184L, "Water lock_Switch", "Off->On");
        } else {
            // Without the preference the dialog is the only way to turn the mode on, and it is
            // shown only when FROM_WHERE is 0, so otherwise the tap does nothing.
            if (FROM_WHERE == 0)
                showDialog();
        }
    }

    @Override
    protected void updateSettingValue() {
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();

        if (mAdvancedFeatures != null && getActivity() != null) {
            updateUI();
        } else if (mAdvancedFeatures == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // With the mode on, the button and its divider are hidden and the image and fourth subtext
        // are shown on a transparent background; with it off, the reverse, on the rounded
        // background. parseBoolean treats null or anything but "true" as off.
        if (Boolean.parseBoolean(mAdvancedFeatures.isWaterLockMode())) {
            mButton.setVisibility(View.GONE);
            getActivity().findViewById(R.id.turn_on_now_button_divider).setVisibility(View.GONE);
            getActivity().findViewById(R.id.image_container).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.water_lock_subtext_4).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.description_container).setBackgroundResource(R.color.transparent);
        } else {
            mButton.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.turn_on_now_button_divider).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.image_container).setVisibility(View.GONE);
            getActivity().findViewById(R.id.water_lock_subtext_4).setVisibility(View.GONE);
            getActivity().findViewById(R.id.description_container).setBackgroundResource(R.drawable.rounded_corner_shape);
        }
    }

    public void showDialog() {
        // A dialog that is already showing is reused rather than stacked; its text and listeners
        // are set again below either way.
        if (mCommonDialog == null || !mCommonDialog.isShowing()) {
            mCommonDialog = new CommonDialog(getActivity(), 1, 1, 3);
            mCommonDialog.createDialog();
        }
        String message = getActivity().getString(R.string.water_lock_mode_description_text) + "\n\n"
                + getActivity().getString(R.string.water_lock_mode_second_text);
        mCommonDialog.setTitle(getActivity().getString(R.string.water_lock_mode_dialog_text));
        mCommonDialog.setMessage(message);
        mCommonDialog.setTextToCheckBox(getActivity().getString(R.string.do_not_repeat));
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.setCheckCB();
        // The back key counts as declining: the mode is set to false and synced, and unlike
        // clickButton this path does not check FROM_WHERE. Returning false leaves the key event
        // unconsumed.
        mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mAdvancedFeatures != null)
                        mAdvancedFeatures.setWaterLockMode(String.valueOf(false));
                    HostManagerInterface.getInstance().settingSync(21, "waterLockMode", "advancedFeatures", String.valueOf(false));
                    mCommonDialog.dismiss();
                }
                return false;
            }
        });
        mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The OK, cancel and back-key paths all dismiss the dialog, so the screen is
                // redrawn from the host's value whichever one was used.
                updateSettingValue();
                mCommonDialog = null;
            }
        });
        mCommonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the checkbox state here is what lets clickButton skip the dialog on later
                // taps.
                setPrefBoolean("water_lock_do_not_show_again", mCommonDialog.isCheckedCB());
                if (mAdvancedFeatures != null)
                    mAdvancedFeatures.setWaterLockMode(String.valueOf(true));
                HostManagerInterface.getInstance().settingSync(21, "waterLockMode", "advancedFeatures", String.valueOf(true));
                SALogUtil.insertSALog("230", 2184L, "Water lock_Switch", "Off->On");
                if (null != mCommonDialog) {
                    mCommonDialog.dismiss();
                }
            }
        });
        mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdvancedFeatures != null)
                    mAdvancedFeatures.setWaterLockMode(String.valueOf(false));
                HostManagerInterface.getInstance().settingSync(21, "waterLockMode", "advancedFeatures", String.valueOf(false));
                if (null != mCommonDialog) {
                    mCommonDialog.dismiss();
                }
            }
        });
        // Checkbox clicks are forwarded to setCheckCB, the same call made once during setup above.
        mCommonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCommonDialog  != null)
                    mCommonDialog.setCheckCB();
            }
        });
    }

    @Override
    public void closeScreen() {
        SALogUtil.insertSALog("230", 1000L, "Up button");
        getActivity().finish();
    }
}
