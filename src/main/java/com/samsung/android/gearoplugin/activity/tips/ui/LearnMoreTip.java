/*
 * Offers a tip card whose action button opens a video, in the YouTube app when TipsSetting reports
 * it installed and otherwise as a web link. initView sets the texts, shows the button and installs
 * the handler. Both the action and close handlers clear the TipsSetting flag for slot 9, and only
 * close moves on through doNextTip. canShow here returns false without reading any setting, unlike
 * the sibling tips that consult TipsSetting.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.util.Log;

public class LearnMoreTip extends RecommendationTip {
    private static final String TAG = LearnMoreTip.class.getSimpleName();
    private static final String TIPS_NAME = "Learn more";
    private int mPriority;

    public LearnMoreTip(TipView tipView, int priority){
        super(tipView);
        this.mPriority = priority;
    }

    @Override
    protected void initView() {
        // Final so the anonymous handler can reach the context after initView returns.
        final Context context = mTipView.getContext();
        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG,"onButtonClick");
                sendOnButtonClickLog(TIPS_NAME, 1060L, "TIPS_Learn_More_Action_Button");
                Intent intent;

                // Open the video in the YouTube app when present, otherwise in the browser
                if (TipsSetting.isYouTubeExisted(context) == 1) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:5Xdvi7g8BdA"));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=5Xdvi7g8BdA"));
                }
                // The flag is written before startActivity, so it is already cleared if the launch
                // itself throws.
                TipsSetting.setFlag(context, false, 9);
                context.startActivity(intent);
            }

            @Override
            public void onClose() {
                Log.d(TAG,"onClose");
                sendCancelButtonClickLog(TIPS_NAME, 1059L, "TIPS_Learn_More_Close");
                TipsSetting.setFlag(context, false, 9);
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG,"onClick");
            }
        });
        mTipView.setTitle(R.string.learn_more_tips_title);
        mTipView.setContent(R.string.learn_more_tips_content);
        mTipView.setButtonText(R.string.learn_more_tips_button);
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
        // Constant false: no flag, connection or device check feeds this decision.
        return false;
    }

    @Override
    public TipInterface getInstance() {
        return this;
    }


}
