/*
 * Defines a recommendation tip card that suggests sending tracks and links a TipView to the music
 * transfer screen. The constructor stores the current device ID, context and priority for the
 * listener set up in initView to use. Pressing the button logs the event, updates the tip's
 * checking time in TipsSetting and starts ManualActivity. Closing the card logs, makes the same
 * update and then moves on to the next tip. Whether the tip may appear at all is left to
 * TipsSetting.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.samsung.accessory.goproviders.samusictransfer.ManualActivity;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class SendTrackTip extends RecommendationTip {

    private static final String TAG = SendTrackTip.class.getSimpleName();
    private static final String TIPS_NAME = "Send tracks";

    private String mdeviceID;
    private Context mContext;
    private int mPriority;

    public SendTrackTip(TipView tipView, int priority) {
        super(tipView);
        // The device ID is read once here, and both handlers below pass this stored value to
        // TipsSetting.
        this.mdeviceID = HostManagerUtils.getCurrentDeviceID(tipView.getContext());
        this.mPriority = priority;
        this.mContext = this.mTipView.getContext();
    }

    protected void initView() {
        this.mTipView.setListener(new TipView.IHandler() {
            public void onButtonClick() {
                Log.d(SendTrackTip.TAG, "onButtonClick");
                SendTrackTip.this.sendOnButtonClickLog(SendTrackTip.TIPS_NAME, 1077, "Transfer tracks");
                // The button and close paths make this same TipsSetting call, with the same key
                // and arguments.
                TipsSetting.changeCheckingTime(SendTrackTip.this.mContext, SendTrackTip.this.mdeviceID, true, "SENDTRACKS_TIP", 10);
                Intent intent = new Intent(SendTrackTip.this.mContext, ManualActivity.class);
                intent.putExtra("isFromTips", true);
                SendTrackTip.this.mContext.startActivity(intent);
            }

            public void onClose() {
                Log.d(SendTrackTip.TAG, "onClose");
                SendTrackTip.this.sendCancelButtonClickLog(SendTrackTip.TIPS_NAME, (long) 1076, "Close the card");
                TipsSetting.changeCheckingTime(SendTrackTip.this.mContext, SendTrackTip.this.mdeviceID, true, "SENDTRACKS_TIP", 10);
                // Only the close path calls doNextTip; the button path leaves the current tip in
                // place and opens another screen.
                SendTrackTip.this.doNextTip();
            }

            // A tap on the card body only logs.
            public void onClick() {
                Log.d(SendTrackTip.TAG, "onClick");
            }
        });
        // The button is shown both before and after the text, and
        // the second call repeats the first.
        this.mTipView.setButtonVisibility(View.VISIBLE);
        this.mTipView.setTitle(R.string.tips_title);
        this.mTipView.setContent(R.string.send_tracks_tips_content);
        this.mTipView.setButtonText(R.string.send_tracks_tips_button);
        this.mTipView.setButtonVisibility(View.VISIBLE);
    }

    protected void show_() {
        this.mTipView.show();
    }

    public int getPriority() {
        return this.mPriority;
    }

    public boolean isShown() {
        return this.mTipView.isShown();
    }

    protected boolean canShow() {
        // Unlike the changeCheckingTime calls, this check is given no device ID.
        return TipsSetting.canShow(this.mContext, 10);
    }

    public TipInterface getInstance() {
        return this;
    }
}
