package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.WatchBixbyUtils;

/**
 * In-line card that invites the user to Bixby on the watch.
 */
public class BixbyInlineCue extends InlineCue {
    public static final String TIPS_NAME = "Bixby Tip";
    private static final String TAG = BixbyInlineCue.class.getSimpleName();
    private Context mContext;
    private int mPriority;

    public BixbyInlineCue(InlineCueView view) {
        super(view);
        mContext = inlineCueView.getContext();
    }

    @Override
    protected void initView() {
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                actionBixbyMenuClick();
                // Opening Bixby does not set the hide preference, so the card can come back later;
                // only close hides it for good.
                doNext();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                actionCloseBtnClick();
                doNext();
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
        boolean isPast2Weeks = WatchBixbyUtils.isPast2Weeks(mContext);
        // Despite its name, this holds the hide preference: true means the card was dismissed.
        boolean isShow = WatchBixbyUtils.getBixbyCardHidePref(mContext);

        // Shows only once the two-week check passes and the card has not been dismissed.
        return isPast2Weeks && !isShow;
    }

    private void actionCloseBtnClick(){
        Log.d(TAG, "actionCloseBtnClick() - hiding card and setting pref");
        WatchBixbyUtils.setBixbyCardHidePref(mContext, true);

    }

    private void actionBixbyMenuClick(){
        Log.d(TAG, "actionBixbyMenuClick()");
        WatchBixbyUtils.startActivityWatchBixbyMain(mContext);
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }
}
