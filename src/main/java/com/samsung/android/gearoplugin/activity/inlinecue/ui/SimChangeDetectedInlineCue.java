package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Tip that opens the multi-profile SIM change screen for the current watch; all its TipsSetting
 * calls use slot 5, so show state and dismissal are tracked there.
 */
public class SimChangeDetectedInlineCue extends InlineCue {
    private static final String TAG = SimChangeDetectedInlineCue.class.getSimpleName();
    public static final String TIPS_NAME = "Sim Change Detected";

    private int mPriority;
    private String mDeviceID;
    private Context mContext = null;
    public SimChangeDetectedInlineCue(InlineCueView view, Context context) {
        super(view);
        mContext = context;
        mDeviceID = HostManagerUtils.getCurrentDeviceID(view.getContext());
    }

    protected void initView() {
        inlineCueView.setListener(new InlineCueView.IHandler() {
            public void onClick() {
            }

            public void onButtonClick() {
                // Clearing the X-button flag before launching records that the user acted on the
                // tip instead of dismissing it.
                InlineCueUtils.setXBtnFlag(inlineCueView.getContext(), false, 5);

                sendOnButtonClickLog(TIPS_NAME, 1096L, "");

                // Launches with mContext from the constructor, while settings use the InlineCueView's
                // context.
                ActivityLauncher.launchMultiProfileSimChangeActivity(mContext, mDeviceID , true);
                doNext();
            }

            public void onClose() {
                Log.d(TAG, "onClose");
                sendCancelButtonClickLog(TIPS_NAME, 1097L, "");

                // Closing sets the X-button flag and clears the show flag for slot 5, so canShow
                // reads this dismissal.
                InlineCueUtils.setXBtnFlag(inlineCueView.getContext(), true, 5);
                InlineCueUtils.setFlag(inlineCueView.getContext(), false, 5);
                doNext();
            }
        });

        inlineCueView.setContent(R.string.sim_change_tips_content);
        inlineCueView.setButtonText(R.string.sim_change_tip_button);
        inlineCueView.setButtonVisibility(View.VISIBLE);
    }

    protected void show_() {
        inlineCueView.show();
    }

    public int getPriority() { return mPriority; }

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
    }
    public boolean isShown() { return inlineCueView.isShown(); }

    /**
     * Visibility is decided entirely by TipsSetting for slot 5.
     */
    public boolean canShow() {
        return InlineCueUtils.canShow(inlineCueView.getContext(), 5);
    }

    public InlineCueInterface getInstance() {
        return this;
    }

}
