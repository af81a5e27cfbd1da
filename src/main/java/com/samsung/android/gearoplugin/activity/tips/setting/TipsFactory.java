/*
 * Builds the tip for a numeric stage. Each stage from 0 to 10 maps to its own tip class,
 * constructed with the shared TipView and the stage number, and stages 2 to 4 also receive the
 * Context. Stage 11 is delegated to TipsSetting.setS1orADTTips, whose result is returned as is.
 * Any other stage falls through the switch and yields null, so callers must handle a missing tip.
 */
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

public class TipsFactory {
    public static TipInterface getTips(TipView tipView, Context context, int tipStage) {
        TipInterface tipsManager = null;
        // For example, getTips(view, ctx, 4) returns a NetworkNotAvailableTip built with view, ctx
        // and 4, while getTips(view, ctx, 12) returns null.
        switch (tipStage) {
            case 0:
                tipsManager = new GearUpdateRecommendationTip(tipView, tipStage);
                break;
            case 1:
                tipsManager = new NoticesTip(tipView, tipStage);
                break;
            case 2:
                tipsManager = new SimChangeDetectedTip(tipView, context, tipStage);
                break;
            case 3:
                tipsManager = new NoeSIMTip(tipView, context, tipStage);
                break;
            case 4:
                tipsManager = new NetworkNotAvailableTip(tipView, context, tipStage);
                break;
            case 5:
                tipsManager = new HomeStructureTip(tipView, tipStage);
                break;
            case 6:
                tipsManager = new SamsungHealthTip(tipView, tipStage);
                break;
            case 7:
                tipsManager = new SamsungPayTip(tipView, tipStage);
                break;
            case 8:
                tipsManager = new BixbyTip(tipView, tipStage);
                break;
            case 9:
                tipsManager = new ApplicationRecommendationTip(tipView, tipStage);
                break;
            case 10:
                tipsManager = new ApplicationUpdateTip(tipView, tipStage);
                break;
            // Returns directly instead of breaking, since the tip comes from TipsSetting rather
            // than from a constructor here.
            case 11:
                return TipsSetting.setS1orADTTips(tipView, context, tipStage);
        }
        return tipsManager;
    }
}
