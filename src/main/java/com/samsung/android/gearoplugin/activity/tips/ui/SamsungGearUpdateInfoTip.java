/*
 * Announces an app update in a tip card whose action button opens an update information dialog
 * built by TipsSetting. Both buttons clear the slot 7 flag and the separate update flag, and only
 * close advances with doNextTip. canShow returns false here without consulting TipsSetting.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.util.Log;

public class SamsungGearUpdateInfoTip extends RecommendationTip {
    public static final String TIPS_NAME = "Samsung Gear app.updated";
    private static final String TAG = SamsungGearUpdateInfoTip.class.getSimpleName();
    private int mPriority;
    public SamsungGearUpdateInfoTip(TipView tipView, int priority){
        super(tipView);
        this.mPriority = priority;
    }

    @Override
    protected void initView() {
        final Context context = mTipView.getContext();
        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onButtonClick() {
                // Unlike close, this handler writes no debug log line before the analytics event.
                sendOnButtonClickLog(TIPS_NAME, 1054L, "TIPS_GM_update_Action_Button");
                TipsSetting.setFlag(context, false, 7);
                // The update flag is cleared in both handlers alongside the slot 7 flag, so either
                // button leaves the two flags in the same state.
                TipsSetting.setUpdateFlag(context, false);
                // The dialog is created from the view's context captured above.
                TipsSetting.createUpdateInfoDialog(context);
            }

            @Override
            public void onClose() {
                Log.d(TAG,"onClose");
                sendCancelButtonClickLog(TIPS_NAME, 1053L, "TIPS_GM_update_Close");
                TipsSetting.setFlag(context, false, 7);
                TipsSetting.setUpdateFlag(context, false);
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG,"onClick");
            }
        });
        mTipView.setTitle(R.string.samsung_gear_updated_tips_title);
        mTipView.setContent(R.string.samsung_gear_updated_tips_content);
        mTipView.setButtonText(R.string.samsung_gear_updated_tips_button);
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
        // Constant false; neither the slot 7 flag nor the update flag is read here.
        return false;
    }

    @Override
    public TipInterface getInstance() {
        return this;
    }
}
