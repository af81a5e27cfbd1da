package com.samsung.android.gearoplugin.activity.tips.setting;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.ui.ApplicationRecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.ui.ApplicationUpdateTip;
import com.samsung.android.gearoplugin.activity.tips.ui.BixbyTip;
import com.samsung.android.gearoplugin.activity.tips.ui.GearUpdateRecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.ui.HomeStructureTip;
import com.samsung.android.gearoplugin.activity.tips.ui.NetworkNotAvailableTip;
import com.samsung.android.gearoplugin.activity.tips.ui.NoeSIMTip;
import com.samsung.android.gearoplugin.activity.tips.ui.NoticesTip;
import com.samsung.android.gearoplugin.activity.tips.ui.SamsungHealthTip;
import com.samsung.android.gearoplugin.activity.tips.ui.SamsungPayTip;
import com.samsung.android.gearoplugin.activity.tips.ui.SimChangeDetectedTip;

/**
 * Maps a stage number to its tip; stages 0 to 11 are handled.
 */
public class TipsFactory {
    /**
     * Any stage outside 0 to 11 gives null.
     */
    public static TipInterface getTips(TipView mTipView, Context context, int tipStage) {
        TipInterface tipsManager = null;
        switch (tipStage) {
            case 0:
                tipsManager = new GearUpdateRecommendationTip(mTipView, tipStage);
                break;
            case 1:
                tipsManager = new NoticesTip(mTipView, tipStage);
                break;
            case 2:
                tipsManager = new SimChangeDetectedTip(mTipView, context, tipStage);
                break;
            case 3:
                tipsManager = new NoeSIMTip(mTipView, context, tipStage);
                break;
            case 4:
                tipsManager = new NetworkNotAvailableTip(mTipView, context, tipStage);
                break;
            case 5:
                tipsManager = new HomeStructureTip(mTipView, tipStage);
                break;
            case 6:
                tipsManager = new SamsungHealthTip(mTipView, tipStage);
                break;
            case 7:
                tipsManager = new SamsungPayTip(mTipView, tipStage);
                break;
            case 8:
                tipsManager = new BixbyTip(mTipView, tipStage);
                break;
            case 9:
                tipsManager = new ApplicationRecommendationTip(mTipView, tipStage);
                break;
            case 10:
                tipsManager = new ApplicationUpdateTip(mTipView, tipStage);
                break;
            // Stage 11 delegates to TipsSetting, which picks the tip from the context.
            case 11:
                return TipsSetting.setS1orADTTips(mTipView, context, tipStage);
        }
        return tipsManager;
    }
}
