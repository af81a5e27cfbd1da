package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Cue pointing to finding the watch with the SmartThings app; it shows while InlineCueUtils
 * allows SMART_THINGS, and closing it sets DO_NOT_SHOW_STF_INLINE_CUE_AGAIN.
 */
public class SmartThingsInlineCue extends InlineCue {
    private static final String TAG = SmartThingsInlineCue.class.getSimpleName();
    public static final String TIPS_NAME = "SmartThings Find";
    private int mPriority;

    public SmartThingsInlineCue(InlineCueView inlineCueView) {
        super(inlineCueView);
    }

    @Override
    protected void initView() {
        final Context context = inlineCueView.getContext();
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                sendOnButtonClickLog(TIPS_NAME);
                InlineCueUtils.setFlag(context, true, InlineCueUtils.DO_NOT_SHOW_STF_INLINE_CUE_AGAIN);
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(InlineCueUtils.SMART_THINGS_PACKAGENAME);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "onButtonClick " + e);
                    }
                }
                doNext();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                sendCancelButtonClickLog(TIPS_NAME);
                InlineCueUtils.setFlag(context, true, InlineCueUtils.DO_NOT_SHOW_STF_INLINE_CUE_AGAIN);
                doNext();
            }
        });
        inlineCueView.setContent(R.string.smart_things_find_inline_cue_content);
        inlineCueView.setButtonText(R.string.smart_things_find_inline_cue_button);
        inlineCueView.setButtonVisibility(View.VISIBLE);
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
        return InlineCueUtils.canShow(inlineCueView.getContext(), InlineCueUtils.SMART_THINGS);
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }
}
