/*
 * Leads from a tip card to the backup and restore page for the current watch. initView installs a
 * handler and picks the body text by the phone model's region: US, Japan or the rest. The action
 * button clears the slot 4 flag, queries the watch's cloud backup features, and opens either the
 * cloud backup fragment or the plain backup and restore activity through openBnRPage. Close clears
 * the same flag and advances with doNextTip, and canShow reads slot 4 from TipsSetting.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreCloudFragment;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class RestoreTip extends RecommendationTip {
    private static final String TAG = RestoreTip.class.getSimpleName();
    private static final String TIPS_NAME = "Restore";
    /**
     * Both feature fields are reassigned on every action button press, so their values only
     * reflect the most recent press.
     */
    private boolean mIsSCloudBackupSupported = false;
    private boolean mIsSCloudBackupPhase2Supported = false;
    private int mPriority;

    public RestoreTip(TipView tipView, int priority){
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
                sendOnButtonClickLog(TIPS_NAME);
                TipsSetting.setFlag(context, false, 4);
                // The current device id is looked up at click time, so the feature check follows
                // whichever watch is selected when the button is pressed.
                mIsSCloudBackupSupported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mTipView.getContext()), "support.scloudbackup.phase1");
                mIsSCloudBackupPhase2Supported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mTipView.getContext()), "support.scloudbackup.phase2");
                // Pick the backup/restore page matching the cloud backup features of the watch
                Class<?> cls;
                // Phase 1 support is checked first; either cloud phase gets the cloud backup page.
                if (mIsSCloudBackupSupported) {
                    cls = HMBackupRestoreCloudFragment.class;
                } else if (mIsSCloudBackupPhase2Supported) {
                    cls = HMBackupRestoreCloudFragment.class;
                } else {
                    cls = HMBackupRestoreActivity.class;
                }
                openBnRPage(context, cls);
            }

            @Override
            public void onClose() {
                Log.d(TAG,"onClose");
                sendCancelButtonClickLog(TIPS_NAME);
                TipsSetting.setFlag(context, false, 4);
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG,"onClick");
            }
        });
        mTipView.setTitle(R.string.restore_tips_title);
        // US is tested before Japan; any model matching neither gets the GB text.
        if (Utilities.isUSModel()) {
            mTipView.setContent(R.string.restore_tips_content_US);
        } else if (Utilities.isJPNModel()) {
            mTipView.setContent(R.string.restore_tips_content_JP);
        } else {
            mTipView.setContent(R.string.restore_tips_content_GB);
        }
        // The button label comes from the shared restore bottom-button string rather than a
        // tip-specific one.
        mTipView.setButtonText(R.string.bottom_button_restore);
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
        return TipsSetting.canShow(mTipView.getContext(), 4);
    }

    @Override
    public TipInterface getInstance() {
        return this;
    }

    /**
     * Shared launcher for both page classes; every launch adds the from_info_tab extra set to true
     * through Navigator's intent hook.
     */
    private void openBnRPage(Context context, final Class<?> cls) {
        Navigator.startSecondLvlFragment(context, cls, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("from_info_tab", true);
            }
        });
    }
}
