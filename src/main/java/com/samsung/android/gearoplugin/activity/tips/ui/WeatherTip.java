/*
 * Shows a recommendation tip inviting the user to update the weather app, offered only when the
 * tip settings allow it and Bluetooth is connected. initView wires the button and close handlers
 * and fills the title, text and button label; show_ then displays the view. Both the button and
 * the close handler record a check time in TipsSetting under "WEATHER_TIP", passing the same 8
 * that canShow uses. Only the close handler goes on to doNextTip.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

public class WeatherTip extends RecommendationTip{
    private static final String TAG = WeatherTip.class.getSimpleName();
    /**
     * Set once by the constructor and returned unchanged by getPriority.
     */
    private int mPriority;
    private static final String TIPS_NAME = "Weather";
    public WeatherTip(TipView tip, int priority) {
        super(tip);
        mPriority = priority;
    }

    @Override
    protected void initView() {
        final Context context = mTipView.getContext();
        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                sendOnButtonClickLog(TIPS_NAME);
                // Uses the same key and the same 8 as the close handler, so either action stores
                // the check time the same way.
                TipsSetting.changeCheckingTime(context, HostManagerUtils.getCurrentDeviceID(context),true,"WEATHER_TIP",8);
                // The broadcast carries only the target package under "packageName". Unlike
                // onClose, this handler does not call doNextTip.
                Intent intent = new Intent("com.samsung.android.gearOplugin.APP_UPDATE_REQUEST");
                intent.putExtra("packageName", "com.samsung.weather");
                BroadcastHelper.sendBroadcast( context, intent);
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                sendCancelButtonClickLog(TIPS_NAME);
                TipsSetting.changeCheckingTime(context, HostManagerUtils.getCurrentDeviceID(context),true,"WEATHER_TIP",8);
                // Runs after the check time is saved, so the dismissal is recorded before the next
                // tip starts.
                doNextTip();
            }
        });
        mTipView.setTitle(R.string.tips_title);
        mTipView.setContent(R.string.weather_tips_content);
        mTipView.setButtonText(R.string.weather_tips_button);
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
    public TipInterface getInstance() {
        return this;
    }

    @Override
    public boolean isShown() {
        return mTipView.isShown();
    }

    @Override
    protected boolean canShow() {
        // The settings check runs first; Bluetooth state is only queried when it passes, and a
        // failed check returns false.
        if(TipsSetting.canShow(mTipView.getContext(), 8)) {
            return HostManagerUtils.isBTConnected(mTipView.getContext());
        }
        return false;
    }
}
