/*
 * Shows an inline card whose button starts a screen through
 * WatchBixbyUtils.startActivityWatchBixbyMain. initView sets the header, text, button label and
 * icon through setInLineCardView. canShow needs WatchBixbyUtils.isPast2Weeks to be true and the
 * stored hide preference to be false. Only close sets that preference, so after the action button
 * the card stays eligible the next time canShow is checked.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Context;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.WatchBixbyUtils;

public class BixbyTip extends RecommendationTip {
    public static final String TIPS_NAME = "Bixby Tip";
    private static final String TAG = BixbyTip.class.getSimpleName();
    private Context mContext;
    private int mPriority;

    public BixbyTip(TipView view, int priority) {
        super(view);
        mPriority = priority;
        mContext = mTipView.getContext();
    }

    @Override
    protected void initView() {
        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                // Unlike close, the action button leaves the hide preference untouched.
                actionBixbyMenuClick();
                doNextTip();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                actionCloseBtnClick();
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }
        });
    setInLineCardView(mContext.getResources().getString(R.string.bixby_card_header),
            mContext.getResources().getString(R.string.bixby_card_content),
            mContext.getResources().getString(R.string.bixby_card_open), R.drawable.gw_home_bixby);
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
        boolean isPast2Weeks = WatchBixbyUtils.isPast2Weeks(mContext);
        // isShow actually holds the hide preference, where true means the card was closed, so
        // canShow negates it.
        boolean isShow = WatchBixbyUtils.getBixbyCardHidePref(mContext);

        return isPast2Weeks && !isShow;
    }

    private void actionCloseBtnClick(){
        Log.d(TAG, "actionCloseBtnClick() - hiding card and setting pref");
        // Storing true here makes canShow return false from then on.
        WatchBixbyUtils.setBixbyCardHidePref(mContext, true);

    }

    private void actionBixbyMenuClick(){
        Log.d(TAG, "actionBixbyMenuClick()");
        WatchBixbyUtils.startActivityWatchBixbyMain(mContext);
    }

    @Override
    public TipInterface getInstance() {
        return this;
    }
}
