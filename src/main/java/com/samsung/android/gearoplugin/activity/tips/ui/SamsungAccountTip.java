/*
 * Starts the Samsung account flow for the watch from a tip card. Unlike its siblings it takes a
 * separate context, which the handler casts to Activity so that results come back through
 * startActivityForResult. The action button restarts the checking time for slot 6, clears the
 * X-button flag, then starts the account intent on Samsung phones or a web view token request on
 * other phones. Close sets the X-button flag, clears the show flag and advances with doNextTip.
 * canShow reads slot 6.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;

public class SamsungAccountTip extends RecommendationTip {
    private static final String TAG = SamsungAccountTip.class.getSimpleName();
    public static final String TIPS_NAME = "Samsung account";
    /**
     * Must be an Activity: every launch in the handler casts it, and any other context throws
     * ClassCastException when the button is pressed.
     */
    private Context mContext = null;
    private int mPriority;

    public SamsungAccountTip(TipView tipView, Context context, int priority){
        super(tipView);
        this.mPriority = priority;
        this.mContext = context;
    }

    @Override
    protected void initView() {
        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onButtonClick() {
                String deviceId = HostManagerUtils.getCurrentDeviceID(mTipView.getContext());
                // The checking time and the X-button flag are written before any launch, so they
                // are saved even if an activity start fails.
                TipsSetting.changeCheckingTime(mTipView.getContext(),deviceId, true , "SAMSUNG_ACCOUNT_TIP", 6);
                TipsSetting.setXBtnFlag(mTipView.getContext(), false , 6);
                sendOnButtonClickLog(TIPS_NAME, 1058L, "TIPS_Samsung_Account_Action_Button");
                // Results arrive at the hosting activity with request code 1999 on this path and
                // 1998 on the web view path.
                if (HostManagerUtils.isSamsungDevice()) {
                    // Fall back to the plain account intent when the popup interface can't be started
                    try {
                        ((Activity)mContext).startActivityForResult(HostManagerUtils.getSamsungAccountIntentPopupInterface(), 1999);
                    } catch (Exception e) {
                        ((Activity)mContext).startActivityForResult(HostManagerUtils.getSamsungAccountIntent(), 1999);
                    }
                } else {
                    Log.d(TAG, "SCS::Handler::trigger launch SAWebView");
                    String uid = Settings.Secure.getString(mTipView.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    Log.d(TAG,"SCS::Redirect to SCS for other devices...uid : " + uid);
                    Intent intent = new Intent(mTipView.getContext(), SAWebViewActivity.class);
                    // The requestMode extra selects the all-token request mode of the web view
                    // activity.
                    intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                    ((Activity)mContext).startActivityForResult(intent, 1998);
                }
            }

            @Override
            public void onClose() {
                Log.d(TAG,"onClose");
                sendCancelButtonClickLog(TIPS_NAME, 1057L, "TIPS_Samsung_Account_Close");
                // Close does not touch the checking time, unlike the action button.
                TipsSetting.setXBtnFlag(mTipView.getContext(), true, 6);
                TipsSetting.setFlag(mTipView.getContext(), false, 6);
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG,"onClick");
            }
        });
        mTipView.setTitle(R.string.samsung_account_tips_title);
        mTipView.setContent(R.string.samsung_account_tips_content);
        mTipView.setButtonText(R.string.samsung_account_tips_button);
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
        return TipsSetting .canShow(mTipView.getContext(), 6);
    }

    @Override
    public TipInterface getInstance() {
        return this;
    }
}
