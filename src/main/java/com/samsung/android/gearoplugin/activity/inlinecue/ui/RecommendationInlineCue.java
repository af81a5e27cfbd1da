/*
 * Invites the user to open their apps in the store when a recommended-app count stored for the
 * current device is positive. canShow and show_ both read that count through getAppCount from the
 * device's bnr_hm_shared_preference file, and canShow also needs the per-device
 * app_recommendation_tip_show preference. Both buttons clear that preference before doNext, so the
 * cue is not offered again until the preference is set true once more.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class RecommendationInlineCue extends InlineCue {
    private static final String TIPS_NAME = "My apps";
    private static final String TAG = RecommendationInlineCue.class.getSimpleName();
    private int mPriority;
    /**
     * Captured at construction, so every preference this cue reads or writes belongs to the device
     * that was current then.
     */
    private String mDeviceID;

    public RecommendationInlineCue(InlineCueView inlineCueView) {
        super(inlineCueView);
        mDeviceID = HostManagerUtils.getCurrentDeviceID(inlineCueView.getContext());
    }

    @Override
    protected void initView() {
        final Context context = inlineCueView.getContext();
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                new GalaxyApps(context, 1);
                sendOnButtonClickLog(TIPS_NAME, 1037L, "TIPS_My_Apps_Action_Button");

                setPref(mDeviceID, "app_recommendation_tip_show", false);
                doNext();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");

            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");

                sendCancelButtonClickLog(TIPS_NAME, 1036L, "TIPS_My_Apps_Close");
                setPref(mDeviceID, "app_recommendation_tip_show", false);
                doNext();
            }
        });

        int buttonTextId = R.string.my_apps;
        inlineCueView.setButtonText(buttonTextId);

        inlineCueView.setButtonVisibility(View.VISIBLE);
    }

    /**
     * count is only logged; the content is the same fixed string whatever the count.
     */
    private void showDependsOnCount(final int count) {
        Log.d(TAG, "showDependsOnCount, count [" + count + "]");
        if (inlineCueView != null) {
            final Context context = inlineCueView.getContext();
            String contentText = context.getResources().
                    getString(R.string.my_apps_tips_content_text);

            if (contentText != null) {
                inlineCueView.setContent(contentText);
                inlineCueView.show();
            } else {
                setPref(mDeviceID, "app_recommendation_tip_show", false);
                doNext();
            }
        } else {
            Log.e(TAG, "showDependsOnCount, mTipView is null");
        }
    }

    @Override
    protected void show_() {
        Log.d(TAG, "show");
        // The count is read again here rather than reused from canShow.
        int count = getAppCount();
        showDependsOnCount(count);
    }

    @Override
    public boolean isShown() {
        return inlineCueView.isShown();
    }

    @Override
    public boolean canShow() {
        Log.d(TAG, "canShow() :" + TAG);
        // getPref is checked first, so the app count is read only when the show flag is set.
        return getPref(mDeviceID, "app_recommendation_tip_show")
                && getAppCount() > 0;
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
    }

    private int getAppCount() {
        String strAppCount = HostManagerInterface.getInstance()
                .getPreferenceWithFilename(mDeviceID, "bnr_hm_shared_preference", "app_recommendation_tip_app_count_show");
        // A null or empty stored value counts as 0, which keeps canShow false; the text "3" gives
        // 3.
        strAppCount = (strAppCount == null || strAppCount.isEmpty()) ? "0" : strAppCount;
        return Integer.valueOf(strAppCount);
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }

    @Override
    public String toString() {
        return "RecommendationInlineCue";
    }
}
