/*
 * Shows a tip card that sends the "sec.fotaprovider.action.SOFTWARE_UPDATE" broadcast, with
 * content taken from PepperMintManager's "fota" entry when present and from fixed string resources
 * otherwise. canShow reads the per-device "gear_fota_recommendation_tip_show" preference. Both
 * buttons clear that preference before calling doNextTip, and only the action button sends the
 * broadcast. When the entry's checked type is FULL_IMAGE_TYPE, the card shows just the entry's
 * image as background and hides the title, content and button.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Intent;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.pm.peppermint.IPpmtContents;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

public class GearUpdateRecommendationTip extends RecommendationTip {
    private static final String TAG = GearUpdateRecommendationTip.class.getSimpleName();
    private static final String TIPS_NAME = "FOTA";
    private String mdeviceID;
    private int mPriority;

    public GearUpdateRecommendationTip(TipView view, int pri) {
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
                sendCancelButtonClickLog(TIPS_NAME, 1039L, "TIPS_SW_Update_Action_Button");
                Intent intent = new Intent();
                // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in apps in the
                // stopped state, which Android leaves out by default.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setAction("sec.fotaprovider.action.SOFTWARE_UPDATE");
                BroadcastHelper.sendBroadcast(mTipView.getContext(), intent);
                Log.d(TAG, "sendBroadcast : sec.fotaprovider.action.SOFTWARE_UPDATE");
                // Clearing the per-device preference makes canShow false until something sets it
                // again.
                setPref(mdeviceID, "gear_fota_recommendation_tip_show", false);
                doNextTip();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                sendOnButtonClickLog(TIPS_NAME, 1038L, "TIPS_SW_Update_Close");
                setPref(mdeviceID, "gear_fota_recommendation_tip_show", false);
                doNextTip();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }
        });
        IPpmtContents ppmtContent = PepperMintManager.getInstance().getContent("fota");
        // With no "fota" entry, the card falls back to the built-in title, content and button
        // strings.
        if (ppmtContent != null) {
            // checkType maps the entry's raw type, and equals is called on its result, so the
            // result must not be null.
            String type = PepperMintManager.getInstance().checkType("fota", ppmtContent.getType());
            if (type.equals("FULL_IMAGE_TYPE")) {
                // In the full-image layout the action button is hidden, so the broadcast cannot be
                // sent from this card; close remains the only way out.
                mTipView.setBackground(ppmtContent.getImage(), true);
                mTipView.setTitleVisibility(View.GONE);
                mTipView.setContentVisibility(View.GONE);
                mTipView.setButtonVisibility(View.GONE);
            } else {
                // Other types use the entry's title and text but keep the resource button label.
                mTipView.setTitle(ppmtContent.getContentTitle());
                mTipView.setContent(ppmtContent.getContentText());
                mTipView.setButtonVisibility(View.VISIBLE);
                mTipView.setButtonText(R.string.tips_button_fota_update);
            }
        } else {
            mTipView.setTitle(R.string.tips_title_fota_update);
            mTipView.setContent(R.string.tips_recommendtaion_content_fota_update);
            mTipView.setButtonVisibility(View.VISIBLE);
            mTipView.setButtonText(R.string.tips_button_fota_update);
        }
    }

    @Override
    protected void show_() {
        Log.d(TAG, "show_");
        mTipView.show();
    }

    @Override
    public boolean isShown() {
        return mTipView.isShown();
    }

    @Override
    protected boolean canShow() {
        // Visibility depends only on this per-device preference.
        return getPref(mdeviceID, "gear_fota_recommendation_tip_show");
    }

    @Override
    public TipInterface getInstance() {
        return this;
    }

    @Override
    public String toString() {
        return GearUpdateRecommendationTip.class.getSimpleName();
    }

    @Override
    public int getPriority() {
        return mPriority;
    }
}
