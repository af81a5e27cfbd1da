package com.samsung.android.gearoplugin.activity.tips.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.utils.SimCardUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Tip suggesting mobile network (eSIM) setup while the watch has no eSIM profile; its flags are
 * kept under index 4 (FROM_NO_ESIM_TIP) in TipsSetting.
 */
public class NoeSIMTip extends RecommendationTip {
    public static final String TIPS_NAME = "No eSIM";
    private static final String TAG = NoeSIMTip.class.getSimpleName();
    private final int mPriority;
    private final Context mContext;

    public NoeSIMTip(TipView view, Context context, int priority) {
        super(view);
        mContext = context;
        mPriority = priority;
    }

    @Override
    protected void initView() {
        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onButtonClick() {
                String deviceID = HostManagerUtils.getCurrentDeviceID(mTipView.getContext());
                TipsSetting.setXBtnFlag(mTipView.getContext(), true, TipsSetting.FROM_NO_ESIM_TIP);
                sendOnButtonClickLog(TIPS_NAME, 1091L, "Tips_NoeSIM_Action_Button");
                ActivityLauncher.checkLaunchMobileNetworkActivity((Activity) mContext, deviceID,
                        SimCardUtil.hasPhoneSimCard(mContext, deviceID), eSIMUtil.getESIMProfileCount(deviceID), false);
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                sendCancelButtonClickLog(TIPS_NAME, 1090L, "Tips_NoeSIM_Close");
                TipsSetting.setXBtnFlag(mTipView.getContext(), true, TipsSetting.FROM_NO_ESIM_TIP);
                TipsSetting.setFlag(mTipView.getContext(), false, TipsSetting.FROM_NO_ESIM_TIP);
                doNextTip();
            }
        });
        mTipView.setContent(R.string.no_esim_tips_content);
        mTipView.setButtonText(R.string.no_esim_tip_button);
        mTipView.setButtonVisibility(View.VISIBLE);
    }

    @Override
    protected void show_() {
        mTipView.show();
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public boolean isShown() {
        return mTipView.isShown();
    }

    @Override
    protected boolean canShow() {
        return TipsSetting.canShow(mTipView.getContext(), TipsSetting.FROM_NO_ESIM_TIP);
    }

    @Override
    public TipInterface getInstance() {
        return this;
    }
}
