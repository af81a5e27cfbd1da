/*
 * Shows a tip card about pending app updates, driven by TipsSetting and the "pmsharedprefernece"
 * shared-preferences file. canShow needs TipsSetting's update-tip flag and an update count above
 * 0. show_ passes that count to showDependsOnCount, which sets the title, button label and plural
 * content and displays the card. The action button constructs a GalaxyApps object: with 13, a
 * detail prefix and the stored app name when exactly one update is pending and a name exists,
 * otherwise with 8. It then clears the stored name, the tip flag and the badge flag. Close clears
 * only the name and tip flag, and both handlers end with doNextTip.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.log.Log;

public class ApplicationUpdateTip extends RecommendationTip {

    private static final String TAG = ApplicationUpdateTip.class.getSimpleName();
    private static final String TIPS_NAME = "Application update";
    private String mdeviceID;
    private int mPriority;

    public ApplicationUpdateTip(TipView view, int pri) {
        super(view);
        mdeviceID = HostManagerUtils.getCurrentDeviceID(view.getContext());
        mPriority = pri;
    }

    @Override
    protected void initView() {

        mTipView.setListener(new TipView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                Context context = mTipView.getContext();
                sendOnButtonClickLog(TIPS_NAME, 1035L, "TIPS_App_Update_Action_Button");

                String appName = null;
                // This file holds the stored app name and the tip and badge flags that are cleared
                // below.
                SharedPreferences settings = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
                // Any count other than 1, including 0, takes the path with argument 8; a count of
                // exactly 1 tries the single-app path.
                if (TipsSetting.getAppsForUpdate(mTipView.getContext()) != 1) {
                    new GalaxyApps(context, 8);
                } else if (TipsSetting.getAppsForUpdate(mTipView.getContext()) == 1) {
                    appName = settings.getString("app_update_app_name", null);
                    // A missing name falls back to the same path used for several updates.
                    if (appName != null) {
                        new GalaxyApps(context, 13, "samsungapps://ProductDetail/", appName, null);
                    } else {
                        Log.d(TAG, "onButtonClick() appID is null.");
                        new GalaxyApps(context, 8);
                    }
                }

                // Each put uses its own editor and apply, and putString with null removes the key.
                // The name is cleared only after the GalaxyApps call above has used it.
                settings.edit().putString("app_update_app_name", null).apply();
                settings.edit().putBoolean("app_update_tip_show", false).apply();
                // Only the action button clears update_badge_flag; close leaves it as it was.
                settings.edit().putBoolean("update_badge_flag", false).apply();
                doNextTip();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                Context context = mTipView.getContext();
                sendCancelButtonClickLog(TIPS_NAME, 1034L, "TIPS_App_Update_Close");
                SharedPreferences settings = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
                settings.edit().putString("app_update_app_name", null).apply();
                settings.edit().putBoolean("app_update_tip_show", false).apply();
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }
        });

        mTipView.setButtonVisibility(View.VISIBLE);
    }

    private void showDependsOnCount(int count) {
        Log.d(TAG, "showDependsOnCount, count [" + count + "]");
        if (mTipView != null) {
            Context context = mTipView.getContext();
            // For a count of 2 in English, the "other" form is chosen with 2 formatted in; the
            // title and button label below do not depend on the count.
            String message = context.getResources().getQuantityString(R.plurals.app_on_your_gear, count, count);
            // The title and button label are set on every show instead of once in initView.
            mTipView.setTitle(R.string.one_update_available);
            mTipView.setButtonText(R.string.button_view_update);
            // With no message, the tip flag is turned off in the same file and the next tip is
            // taken instead of showing an empty card.
            if (message != null) {
                mTipView.setContent(message);
                mTipView.show();
            } else {
                context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE).edit().putBoolean("app_update_tip_show", false).apply();
                doNextTip();
            }
        } else {
            Log.e(TAG, "showDependsOnCount, mTipView is null");
        }
    }

    @Override
    protected void show_() {
        Log.d(TAG, "show");
        showDependsOnCount(TipsSetting.getAppsForUpdate(mTipView.getContext()));
    }

    @Override
    public boolean isShown() {
        return mTipView.isShown();
    }

    @Override
    protected boolean canShow() {
        // Both the TipsSetting flag and a positive update count are required.
        return TipsSetting.getAppUpdateTipShowFlag(mTipView.getContext()) && (TipsSetting.getAppsForUpdate(mTipView.getContext()) > 0);
    }

    @Override
    public TipInterface getInstance() {
        return this;
    }

    @Override
    public String toString() {
        return ApplicationUpdateTip.class.getSimpleName();
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

}
