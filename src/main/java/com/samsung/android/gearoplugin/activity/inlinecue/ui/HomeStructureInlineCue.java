/*
 * Shows a fixed tutorial cue about the home structure, with text chosen by whether the device
 * supports a bezel, and a button that opens the HMTipsFragment screen. Its visibility is tied to
 * flag slot 3 in InlineCueUtils: canShow reads that slot, and both the button and the close
 * handler clear it before calling doNext. Once the cue is dismissed either way, it is not offered
 * again until that flag becomes true again.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.HMTipsFragment;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.Log;

public class HomeStructureInlineCue extends InlineCue {
    private static final String TAG = HomeStructureInlineCue.class.getSimpleName();
    public static final String TIPS_NAME  = "Home Structure";
    private int mPriority;
    public HomeStructureInlineCue(InlineCueView inlineCueView) {
        super(inlineCueView);
    }

    @Override
    protected void initView() {
        // Captured once here and reused by the handlers, which run later when the user clicks.
        final Context context = inlineCueView.getContext();
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                sendOnButtonClickLog(TIPS_NAME, 1062L, "TIPS_Tutorial_Action_Button");
                InlineCueUtils.setFlag(context, false, 3);
                // The flag is already cleared before the tips screen opens and before doNext, so
                // canShow reports false by the time the queue moves on.
                Navigator.startSecondLvlFragment(context, HMTipsFragment.class);
                HomeStructureInlineCue.this.doNext();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");

            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                sendCancelButtonClickLog(TIPS_NAME, 1061L, "TIPS_Tutorial_Close");
                InlineCueUtils.setFlag(context, false, 3);
                HomeStructureInlineCue.this.doNext();
            }
        });

        // Without bezel support the nobezel text is used; the button text is always
        // featured_card_view_more.
        final int stringID = InlineCueUtils.isSupportBezel(context) ? R.string.home_structure_tip_content : R.string.home_structure_tip_content_nobezel;
        final int buttonString = R.string.featured_card_view_more;
        inlineCueView.setContent(stringID);
        inlineCueView.setButtonText(buttonString);

        inlineCueView.setButtonVisibility(View.VISIBLE);
        // Unlike the other cues in this package, this cue also makes its image visible.
        inlineCueView.setImageVisibility(View.VISIBLE);
    }

    @Override
    protected void show_() {
        inlineCueView.show();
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
    public boolean isShown() {
        return inlineCueView.isShown();
    }

    @Override
    public boolean canShow() {
        return InlineCueUtils.canShow(inlineCueView.getContext(), 3);
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }
}
