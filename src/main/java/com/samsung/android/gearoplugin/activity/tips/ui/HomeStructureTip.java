/*
 * Shows a how-to-use tip card that links to HMTipsFragment, with eligibility decided by
 * TipsSetting.canShow for index 3. Both buttons call TipsSetting.setFlag with false for that same
 * index and then doNextTip, and the action button also opens HMTipsFragment as a second-level
 * screen. The content text depends on whether TipsSetting reports bezel support.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.HMTipsFragment;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.util.Log;

public class HomeStructureTip extends RecommendationTip {
    public static final String TIPS_NAME = "Home Structure";
    private static final String TAG = HomeStructureTip.class.getSimpleName();
    private int mPriority;

    public HomeStructureTip(TipView view, int priority) {
        super(view);
        mPriority = priority;
    }

    @Override
    protected void initView() {
        // final so the anonymous handler can capture it for setFlag and navigation.
        final Context context = mTipView.getContext();
        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                sendOnButtonClickLog(TIPS_NAME, 1062L, "TIPS_Tutorial_Action_Button");
                // Index 3 matches canShow, so this turns off this tip's own flag before
                // navigating.
                TipsSetting.setFlag(context, false, 3);
                Navigator.startSecondLvlFragment(context, HMTipsFragment.class);
                doNextTip();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                sendCancelButtonClickLog(TIPS_NAME, 1061L, "TIPS_Tutorial_Close");
                TipsSetting.setFlag(context, false, 3);
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }
        });

        mTipView.setTitle(R.string.action_bar_title_how_to_use);
        // Chosen once per initView: the bezel text when TipsSetting.isSupportBezel is true,
        // otherwise the no-bezel text.
        int contentId = TipsSetting.isSupportBezel(context)
                ? R.string.home_structure_tip_content : R.string.home_structure_tip_content_nobezel;
        mTipView.setContent(contentId);
        mTipView.setButtonText(R.string.featured_card_view_more);
        mTipView.setButtonVisibility(View.VISIBLE);
        // The image is made visible here, along with the button.
        mTipView.setImageVisibility(View.VISIBLE);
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
        return TipsSetting.canShow(mTipView.getContext(), 3);
    }

    @Override
    public TipInterface getInstance() {
        return this;
    }
}
