/*
 * Presents a tip card that leads to the manage notifications screen. initView sets the texts and
 * installs a handler whose two buttons update slot 3 in TipsSetting differently. The action button
 * clears only the X-button flag, restarts the checking time for the current device and opens the
 * screen. Close clears the show flag, sets the X-button flag and advances with doNextTip. canShow
 * reads slot 3 through TipsSetting.canShow.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.manage.ManageNotificationsFragment;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class NotificationTip extends RecommendationTip {
    private static final String TAG = NotificationTip.class.getSimpleName();
    private static final String TIPS_NAME = "Notification";
    private int mPriority;

    public NotificationTip(TipView tipView, int priority){
        super(tipView);
        this.mPriority = priority;
    }

    @Override
    protected void initView() {
        final Context context = mTipView.getContext();
        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG,"onButtonClick");
                // Uses the single-argument log overloads, unlike tips that pass an event number
                // and a detail string.
                sendOnButtonClickLog(TIPS_NAME);
                // Unlike close, the action button leaves the show flag for slot 3 untouched and
                // only clears the X-button flag.
                TipsSetting.setXBtnFlag(context, false, 3);
                // The device id is looked up at click time; the NOTIFICATION_TIP key and slot 3
                // tie this checking time to this tip.
                TipsSetting.changeCheckingTime(context, HostManagerUtils.getCurrentDeviceID(mTipView.getContext()), true, "NOTIFICATION_TIP", 3);
                Navigator.startSecondLvlFragment(context, ManageNotificationsFragment.class,
                        new Navigator.IntentHandler() {
                            @Override
                            public void addDataToIntent(Intent intent) {
                                // The fragment's intent always carries from_info_tab set to true
                                // when opened from this button.
                                intent.putExtra("from_info_tab", true);
                            }
                        });
            }

            @Override
            public void onClose() {
                Log.d(TAG,"onClose");
                sendCancelButtonClickLog(TIPS_NAME);
                TipsSetting.setFlag(context, false, 3);
                TipsSetting.setXBtnFlag(context, true, 3);
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG,"onClick");
            }
        });
        mTipView.setTitle(R.string.notification_tips_title);
        mTipView.setContent(R.string.notification_tips_content);
        mTipView.setButtonText(R.string.notification_tips_button);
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
        return TipsSetting.canShow(mTipView.getContext(), 3);
    }

    @Override
    public TipInterface getInstance() {
        return this;
    }
}
