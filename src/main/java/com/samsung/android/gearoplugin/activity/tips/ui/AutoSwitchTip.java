/*
 * Shows a tip card that points the user to the auto switch settings screen. initView fills the
 * shared TipView with title, text and action button and installs the click handler, while show_
 * only displays that view. Both the action button and the close button clear the TipsSetting flag
 * for slot 2, the same slot canShow reads. Each sends its own log event, and only close hands
 * control to the base class's doNextTip.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.connection.AutoSwitchSettingActivity;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.util.Log;

public class AutoSwitchTip extends RecommendationTip {
    private static final String TAG = AutoSwitchTip.class.getSimpleName();
    public static final String TIPS_NAME = "Auto switch";
    /**
     * Ordering value supplied by whoever builds the tip; it is stored unchanged and only ever
     * returned by getPriority.
     */
    private int mPriority;
    public AutoSwitchTip(TipView view, int priority){
        super(view);
        this.mPriority = priority;
    }

    @Override
    protected void initView() {
        // Captured as a final local so the anonymous handler below can still use it after initView
        // returns.
        final Context context = mTipView.getContext();
        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG,"onButtonClick");
                sendOnButtonClickLog(TIPS_NAME, 1056L, "TIPS_Auto_Switch_Action_Button");
                TipsSetting.setFlag(context, false, 2);
                // The second-level host activity is started with the settings activity's class
                // name in the "class" extra, rather than starting that settings activity directly.
                Intent intent_Auto = new Intent(context, HMSecondFragmentActivity.class);
                intent_Auto.putExtra("class", AutoSwitchSettingActivity.class.getName());
                context.startActivity(intent_Auto);
            }

            @Override
            public void onClose() {
                Log.d(TAG,"onClose");
                sendCancelButtonClickLog(TIPS_NAME, 1055L, "TIPS_Auto_Switch_Close");
                TipsSetting.setFlag(context, false, 2);
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG,"onClick");
            }
        });
        mTipView.setTitle(R.string.auto_switch_tips_title);
        mTipView.setContent(R.string.auto_switch_tips_content);
        mTipView.setButtonText(R.string.auto_switch_tips_button);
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
        // Reads the same slot 2 that both button handlers clear.
        return TipsSetting.canShow(mTipView.getContext(), 2);
    }

    @Override
    public TipInterface getInstance() {
        return this;
    }
}
