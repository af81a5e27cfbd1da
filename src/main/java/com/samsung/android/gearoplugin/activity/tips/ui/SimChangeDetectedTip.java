/*
 * Shows a recommendation tip about a detected SIM change. Pressing its button logs the click,
 * clears the close flag, opens the multi-profile SIM change screen for the device that was current
 * at construction, and moves to the next tip. Closing it logs a cancel and sets both TipsSetting
 * flags for key 5, the same key canShow reads, before moving on.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class SimChangeDetectedTip extends RecommendationTip {
    private static final String TAG = SimChangeDetectedTip.class.getSimpleName();
    public static final String TIPS_NAME = "Sim Change Detected";

    private int mPriority;
    private String mDeviceID;
    private Context mContext = null;
    public SimChangeDetectedTip(TipView view, Context context, int priority) {
        super(view);
        mPriority = priority;
        mContext = context;
        // The device id is read once here from the view's context, so a later button press opens
        // the screen for this device even if the current device has changed since.
        mDeviceID = HostManagerUtils.getCurrentDeviceID(view.getContext());
    }

    protected void initView() {
        mTipView.setListener(new TipView.IHandler() {
            public void onClick() {
            }

            public void onButtonClick() {
                // The button path only clears the close flag and leaves the show flag alone,
                // unlike onClose, which also sets the show flag to false.
                TipsSetting.setXBtnFlag(mTipView.getContext(), false, 5);

                sendOnButtonClickLog(TIPS_NAME, 1096L, "");

                // The launch uses the context given to the constructor, not the view's context
                // used for the flags.
                ActivityLauncher.launchMultiProfileSimChangeActivity(mContext, mDeviceID , true);
                doNextTip();
            }

            public void onClose() {
                Log.d(TAG, "onClose");
                sendCancelButtonClickLog(TIPS_NAME, 1097L, "");

                // Both flags are written under key 5, which canShow passes to TipsSetting as well.
                TipsSetting.setXBtnFlag(mTipView.getContext(), true, 5);
                TipsSetting.setFlag(mTipView.getContext(), false, 5);
                doNextTip();
            }
        });

        mTipView.setTitle(R.string.sim_change_tips_title);
        mTipView.setContent(R.string.sim_change_tips_content);
        mTipView.setButtonText(R.string.sim_change_tip_button);
        mTipView.setButtonVisibility(View.VISIBLE);
    }

    protected void show_() {
        mTipView.show();
    }

    public int getPriority() { return mPriority; }
    public boolean isShown() { return mTipView.isShown(); }

    protected boolean canShow() {
        return TipsSetting.canShow(mTipView.getContext(), 5);
    }

    public TipInterface getInstance() {
        return this;
    }

}
