/*
 * Shows a tip card inviting the user to open their apps, but only while a stored app count for the
 * current device is positive. canShow reads the per-device "app_recommendation_tip_show" flag and
 * reads the count from the "bnr_hm_shared_preference" file through HostManagerInterface. show_
 * reads the count again and builds plural-aware content from it before displaying the card. Both
 * the action button and close clear the flag and then call doNextTip, so the tip stays eligible
 * until one of them is pressed.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class ApplicationRecommendationTip extends RecommendationTip {
    private static final String TAG = ApplicationRecommendationTip.class.getSimpleName();
    private static final String TIPS_NAME = "My apps";
    private String mdeviceID;
    private int mPriority;

    public ApplicationRecommendationTip(TipView view, int pri) {
        super(view);
        mdeviceID = HostManagerUtils.getCurrentDeviceID(view.getContext());
        mPriority = pri;
    }

    @Override
    protected void initView() {
        Context context = mTipView.getContext();
        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                // The GalaxyApps object is discarded, so only the work its constructor does with
                // argument 1 matters here.
                new GalaxyApps(context, 1);
                // Log ID 1037 with this event name marks the action button; close uses 1036.
                sendOnButtonClickLog(TIPS_NAME, 1037L, "TIPS_My_Apps_Action_Button");
                setPref(mdeviceID, "app_recommendation_tip_show", false);
                doNextTip();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                sendCancelButtonClickLog(TIPS_NAME, 1036L, "TIPS_My_Apps_Close");
                setPref(mdeviceID, "app_recommendation_tip_show", false);
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }
        });
        mTipView.setTitle(R.string.restore_tips_title);
        mTipView.setButtonText(R.string.my_apps);
        mTipView.setButtonVisibility(View.VISIBLE);
    }

    private void showDependsOnCount(int count) {
        Log.d(TAG, "showDependsOnCount, count [" + count + "]");
        if (mTipView != null) {
            Context context = mTipView.getContext();
            // getQuantityString picks the plural form for count and formats count into it; for
            // count 3 in English, the "other" form is chosen with 3 substituted.
            String message = context.getResources().getQuantityString(R.plurals.go_to_my_apps, count, count);
            // With no message the flag is cleared and the next tip is taken, so an empty card is
            // never shown.
            if (message != null) {
                mTipView.setContent(message);
                mTipView.show();
            } else {
                setPref(mdeviceID, "app_recommendation_tip_show", false);
                doNextTip();
            }
        } else {
            Log.e(TAG, "showDependsOnCount, mTipView is null");
        }
    }

    @Override
    protected void show_() {
        Log.d(TAG, "show");
        showDependsOnCount(getAppCount());
    }


    /**
     * The count is stored as a string: null or empty is treated as 0, which makes canShow false,
     * and a non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    private int getAppCount() {
        String cnt = HostManagerInterface.getInstance().getPreferenceWithFilename(mdeviceID,
                "bnr_hm_shared_preference", "app_recommendation_tip_app_count_show");
        if (cnt == null || cnt.isEmpty()) {
            cnt = "0";
        }
        return Integer.valueOf(cnt);
    }

    @Override
    public boolean isShown() {
        return mTipView.isShown();
    }

    @Override
    protected boolean canShow() {
        Log.d(TAG, "canShow() :" + TAG);
        // Both conditions must hold. show_ reads the count again, so a count that drops to 0
        // between the two reads yields the zero plural text rather than hiding the card.
        return getPref(mdeviceID, "app_recommendation_tip_show")
                && (getAppCount() > 0);
    }

    @Override
    public TipInterface getInstance() {
        return this;
    }

    @Override
    public String toString() {
        return ApplicationRecommendationTip.class.getSimpleName();
    }

    @Override
    public int getPriority() {
        return mPriority;
    }
}
