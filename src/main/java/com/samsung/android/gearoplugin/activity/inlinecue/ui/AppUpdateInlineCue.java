/*
 * Shows how many watch apps have pending updates and offers a button that opens the app store at
 * the update list or at a single app's page. canShow needs both the stored show flag and a
 * positive update count from InlineCueUtils, and show_ reads that count again to build singular or
 * plural text. Both the button and the close handler clear the saved app id and the show flag in
 * the pmsharedprefernece file before doNext moves the queue on.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;

public class AppUpdateInlineCue extends InlineCue {
    private static final String TIPS_NAME = "Application update";
    private static final String TAG = AppUpdateInlineCue.class.getSimpleName();
    /**
     * Ordering value for the cue sequence, changed only through setPriority and returned unchanged
     * by getPriority.
     */
    private int mPriority;

    public AppUpdateInlineCue(InlineCueView inlineCueView) {
        super(inlineCueView);
    }

    @Override
    protected void initView() {
        // Both the action button and the close handler end with doNext, so the queue moves on
        // whichever way the user dismisses the cue.
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");

                final Context context = AppUpdateInlineCue.this.inlineCueView.getContext();
                sendOnButtonClickLog(TIPS_NAME, 1035L, "TIPS_App_Update_Action_Button");

                SharedPreferences pref = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
                // Any count other than one opens the store with code 8. Exactly one opens the
                // product-detail page for the app id saved under app_update_app_name, and falls
                // back to code 8 when no id is saved.
                if (InlineCueUtils.getAppsForUpdate(AppUpdateInlineCue.this.inlineCueView.getContext()) != 1) {
                    new GalaxyApps(context, 8);
                } else if (InlineCueUtils.getAppsForUpdate(AppUpdateInlineCue.this.inlineCueView.getContext()) == 1) {
                    String appID = pref.getString("app_update_app_name", null);
                    if (appID != null) {
                        new GalaxyApps(context, 13,
                                "samsungapps://GearProductDetail/",
                                appID, null);
                    } else {
                        Log.d(TAG, "onButtonClick() appID is null.");
                        new GalaxyApps(context, 8);
                    }
                }
                // Clearing the saved id and both flags makes canShow false until the show flag is
                // set true again; onClose clears the same first two keys but leaves
                // update_badge_flag as it is.
                pref.edit().putString("app_update_app_name", null).apply();
                pref.edit().putBoolean("app_update_tip_show", false).apply();
                pref.edit().putBoolean("update_badge_flag", false).apply();
                doNext();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");

            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");

                final Context context = AppUpdateInlineCue.this.inlineCueView.getContext();
                sendCancelButtonClickLog(TIPS_NAME, 1034L, "TIPS_App_Update_Close");
                SharedPreferences pref = context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE);
                pref.edit().putString("app_update_app_name", null).apply();
                pref.edit().putBoolean("app_update_tip_show", false).apply();
                doNext();
            }
        });

        inlineCueView.setButtonVisibility(View.VISIBLE);
    }

    /**
     * Picks singular or plural resources from count: for count 3 the apps_on_your_gear plural is
     * formatted with 3, and the button reads button_view_updates.
     */
    private void showDependsOnCount(final int count) {
        Log.d(TAG, "showDependsOnCount, count [" + count + "]");
        if (inlineCueView != null) {
            final Context context = inlineCueView.getContext();
            String contentText = context.getResources().getQuantityString(
                    (count == 1) ? R.plurals.app_on_your_gear : R.plurals.apps_on_your_gear, count, count);
            int buttonTextId = (count == 1) ? R.string.button_view_update : R.string.button_view_updates;
            inlineCueView.setButtonText(buttonTextId);
            if (contentText != null) {
                inlineCueView.setContent(contentText);
                inlineCueView.show();
            } else {
                context.getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE).edit().putBoolean("app_update_tip_show", false).apply();
                doNext();
            }
        } else {
            Log.e(TAG, "showDependsOnCount, mTipView is null");
        }

    }

    @Override
    protected void show_() {
        Log.d(TAG, "show");
        // The count is read again here rather than passed in from canShow.
        int count = InlineCueUtils.getAppsForUpdate(inlineCueView.getContext());
        showDependsOnCount(count);
    }

    @Override
    public boolean isShown() {
        return inlineCueView.isShown();
    }

    @Override
    public boolean canShow() {
        // Both conditions must hold, so a count of zero or less keeps the cue hidden even when the
        // flag is set.
        return InlineCueUtils.getAppUpdateShowFlag(inlineCueView.getContext())
                && InlineCueUtils.getAppsForUpdate(inlineCueView.getContext()) > 0;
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
    public InlineCueInterface getInstance() {
        return this;
    }

    @Override
    public String toString() {
        return "AppUpdateInlineCue";
    }
}
