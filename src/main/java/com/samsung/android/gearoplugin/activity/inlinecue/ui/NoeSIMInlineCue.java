/*
 * Prompts the user when the watch has no eSIM and offers a button that hands off to the mobile
 * network setup flow through ActivityLauncher. Visibility uses slot 4 of the InlineCueUtils flags:
 * canShow reads that slot and the close handler clears it. Both the button and the close handler
 * set the X-button flag for that slot to true before doNext moves the queue on.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.utils.SimCardUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class NoeSIMInlineCue extends InlineCue {
    public static final String TIPS_NAME = "No eSIM";
    private static final String TAG = NoeSIMInlineCue.class.getSimpleName();
    private int mPriority;
    /**
     * Cast to Activity when the button is pressed, so the constructor must be given an Activity
     * context or the click fails with a ClassCastException.
     */
    private Context mContext;

    public NoeSIMInlineCue(InlineCueView inlineCueView, Context context) {
        super(inlineCueView);
        mContext = context;
    }

    @Override
    protected void initView() {
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onButtonClick() {
                // The device id is looked up when the button is clicked rather than stored at
                // construction.
                String deviceID = HostManagerUtils.getCurrentDeviceID(inlineCueView.getContext());
                InlineCueUtils.setXBtnFlag(inlineCueView.getContext(), true, 4);
                sendOnButtonClickLog(TIPS_NAME, 1091L, "Tips_NoeSIM_Action_Button");
                // Passes the launcher whether the phone holds a SIM card and the eSIM profile
                // count for this device, both read when the button is clicked.
                ActivityLauncher.checkLaunchMobileNetworkActivity((Activity) mContext, deviceID,
                        SimCardUtil.hasPhoneSimCard(mContext, deviceID), eSIMUtil.getESIMProfileCount(deviceID),
                        false);
                doNext();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                sendCancelButtonClickLog(TIPS_NAME, 1090L, "Tips_NoeSIM_Close");
                InlineCueUtils.setXBtnFlag(inlineCueView.getContext(), true, 4);
                // Only the close handler clears the show flag for slot 4; the button handler
                // leaves it as it was.
                InlineCueUtils.setFlag(inlineCueView.getContext(), false, 4);
                doNext();
            }
        });

        inlineCueView.setContent(R.string.no_esim_tips_content);
        inlineCueView.setButtonText(R.string.no_esim_tip_button);

        inlineCueView.setButtonVisibility(View.VISIBLE);
    }

    @Override
    protected void show_() {
        inlineCueView.show();
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
    }

    @Override
    public boolean isShown() {
        return inlineCueView.isShown();
    }

    @Override
    public boolean canShow() {
        return InlineCueUtils.canShow(inlineCueView.getContext(), 4);
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }
}
