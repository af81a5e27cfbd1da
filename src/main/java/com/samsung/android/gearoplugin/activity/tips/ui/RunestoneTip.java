/*
 * Opens an external settings screen from a tip card by firing an implicit intent action. The
 * context is taken from the TipView once, in the constructor, and used by the handler, canShow and
 * openRunestonePage. The tip is offered only when the slot 12 flag in TipsSetting allows it,
 * Bluetooth is connected and the watch is none of the three models ClockUtils checks. The action
 * button and close both clear slot 12; the action then launches the page, and close advances with
 * doNextTip.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class RunestoneTip extends RecommendationTip {
    private static final String TAG = RunestoneTip.class.getSimpleName();
    /**
     * Fixed at construction from the view, so it stays that view's context for the life of the
     * tip.
     */
    private Context mContext;
    private int mPriority;
    
    public RunestoneTip(TipView tipView, int priority){
        super(tipView);
        this.mPriority = priority;
        mContext = tipView.getContext();
    }
    
    @Override
    protected void initView() {
        mTipView.setListener(new TipView.IHandler() {

            @Override
            public void onButtonClick() {
                Log.d(TAG,"onButtonClick");
                // Written before the launch, so the flag is cleared even when no activity handles
                // the action and the failure is only logged.
                TipsSetting.setFlag(mContext, false, 12);
                openRunestonePage();
            }

            @Override
            public void onClose() {
                Log.d(TAG,"onClose");
                TipsSetting.setFlag(mContext, false, 12);
                doNextTip();                
            }

            @Override
            public void onClick() {
                Log.d(TAG,"onClick");
            }
                        
        });
        mTipView.setTitle(R.string.runestone_tips_title);
        mTipView.setContent(R.string.runestone_tips_content);
        // The button string is run through String.format with two empty-string arguments.
        mTipView.setButtonText(String.format(mContext.getString(R.string.runestone_tips_button), "", ""));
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
        // The checks run in order and stop at the first false, so the model checks are skipped
        // when Bluetooth is not connected.
        return TipsSetting.canShow(mContext, 12) &&
                HostManagerUtils.isBTConnected(mContext) &&
                !ClockUtils.isWC1(mContext)&& 
                !ClockUtils.isSolis(mContext)&&
                !ClockUtils.isGearSport(mContext);
    }

    @Override
    public TipInterface getInstance() {
        return this;
    }

    // Opens the settings page stored under "STATE", defaulting to page 1
    private void openRunestonePage() {
        SharedPreferences mPref = mContext.getSharedPreferences("RUNESTONE_TIP", Context.MODE_PRIVATE);
        // Nothing in this class writes STATE; the value is only read here and forwarded as the
        // targetPage extra.
        int page =  mPref.getInt("STATE", 1);
        Intent launcher = new Intent();
        // startActivity is called on this implicit action without a resolve check, so a device
        // with nothing to handle it throws ActivityNotFoundException, which is caught here.
        launcher.setAction("com.samsung.android.rubin.CS_SETTINGS");
        launcher.putExtra("targetPage", page);
        try {
            mContext.startActivity(launcher);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "openRunestonePage: no activity found");
        }
    }
    
}
