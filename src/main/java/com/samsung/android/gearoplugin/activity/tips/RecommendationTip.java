/*
 * Base for tips that draw into one shared TipView. BaseTip.show calls showTipContent, which resets
 * the view with setDefaultView, either at once or after a posted delay. It then runs the
 * subclass's initView to fill the view and show_ to display it. hide and close tear the view down
 * and cancel any pending post through stop. When the chain runs out, onTipsCompletion forwards to
 * the view's visibility listener if one is set. Helpers wrap the view setters with null checks,
 * keep per-tip boolean flags in preferences and send click logs.
 */
package com.samsung.android.gearoplugin.activity.tips;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;

public abstract class RecommendationTip extends BaseTip {
    private static final String TAG = RecommendationTip.class.getSimpleName();
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * tip, and that thread must have one.
     */
    private Handler mHandler = new Handler();
    /**
     * showTipContent does nothing while this is true, and stop clears it.
     */
    private boolean inProgress = false;
    protected TipView mTipView;

    protected abstract void initView();

    protected abstract void show_();

    public abstract boolean isShown();

    public RecommendationTip(TipView tip) {
        Log.d(TAG, "RecommendationTip, tip [" + tip + "]");
        this.mTipView = tip;
    }

    /**
     * Reached through BaseTip.doNextTip when this tip has no next tip; without a TipView or a
     * listener the completion is dropped with just a log line.
     */
    protected void onTipsCompletion() {
        if (this.mTipView == null || this.mTipView.getTipVisibilitylistener() == null) {
            Log.d(TAG, "Visibility listener not found!!");
            return;
        }
        Log.d(TAG, "Visibility listener found!! Calling on tips completion!!");
        this.mTipView.getTipVisibilitylistener().onTipsCompletion();
    }

    protected void showTipContent(int delay) {
        Log.d(TAG, "showTipContent");
        if (!this.inProgress) {
            // Zero runs the reset, fill and display steps synchronously on the caller's thread;
            // any other value goes through mHandler.
            if (delay == 0) {
                setDefaultView();
                initView();
                show_();
                return;
            }
            // This is posted on mHandler, so stop cancels this pending post; the delay
            // is fixed at 500 ms whatever value was passed in.
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    RecommendationTip.this.setDefaultView();
                    RecommendationTip.this.initView();
                    RecommendationTip.this.show_();
                }
            }, 500);
        }
    }

    /**
     * Resets the shared view, since a previous tip may have left an image, background or icon in
     * it.
     */
    public void setDefaultView() {
        setImageVisibility(View.GONE);
        setBackground(null, false);
        setTitleVisibility(View.VISIBLE);
        setContentVisibility(View.VISIBLE);
        setContentIcon(null);
    }

    public void hide() {
        Log.d(TAG, "hide");
        this.mTipView.forceClose();
        stop();
    }

    /**
     * Passing null removes every pending callback and message on mHandler, including the delayed
     * show posted by showTipContent.
     */
    private void stop() {
        this.inProgress = false;
        this.mHandler.removeCallbacksAndMessages(null);
    }

    private void close() {
        Log.d(TAG, "close");
        // A view that is not currently shown is left alone, but stop still runs so that no delayed
        // show can reopen it.
        if (this.mTipView == null || !this.mTipView.isShown()) {
            Log.e(TAG, "close, mTipView is null");
        } else {
            this.mTipView.close();
        }
        stop();
    }

    /**
     * This String overload writes only through HostManagerInterface, so getPref will not see the
     * value.
     */
    protected void setPref(String key, String tipsSection, String enable) {
        HostManagerInterface.getInstance().setPreferenceWithFilename(key, "bnr_hm_shared_preference", tipsSection, enable);
    }

    /**
     * Writes the flag twice: through HostManagerInterface under the key in the named
     * shared-preference file, and into the local tips_preference file that getPref reads.
     */
    protected void setPref(String key, String tipsSection, boolean enable) {
        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(key, "bnr_hm_shared_preference", tipsSection, enable);
        SharedPreferences.Editor editor = this.mTipView.getContext().getSharedPreferences("tips_preference", Context.MODE_PRIVATE).edit();
        editor.putBoolean(tipsSection, enable);
        editor.apply();
    }

    /**
     * Reads the local tips_preference copy keyed by tipsSection; a flag never written reads as
     * false.
     */
    protected boolean getPref(String key, String tipsSection) {
        return this.mTipView.getContext().getSharedPreferences("tips_preference", Context.MODE_PRIVATE).getBoolean(tipsSection, false);
    }

    /**
     * Logs a click on the call-to-action as a PM18 event; the overload that takes a duration and
     * an id also inserts an SA log with event 102.
     */
    protected void sendOnButtonClickLog(String detail) {
        if (this.mTipView != null) {
            HostManagerInterface.getInstance().PMlogging(TAG, "sendOnButtonClickLog : " + detail);
            new LoggerUtil.Builder(this.mTipView.getContext(), "PM18").setExtra(detail).buildAndSend();
            return;
        }
        Log.d(TAG, "sendOnButtonClickLog,Tips is null");
    }

    protected void sendOnButtonClickLog(String detail, long duration, String id) {
        if (this.mTipView != null) {
            HostManagerInterface.getInstance().PMlogging(TAG, "sendOnButtonClickLog : " + detail);
            new LoggerUtil.Builder(this.mTipView.getContext(), "PM18").setExtra(detail).buildAndSend();
            SALogUtil.insertSALog("102", duration, id);
            return;
        }
        Log.d(TAG, "sendOnButtonClickLog,Tips is null");
    }

    /**
     * Cancel counterpart of sendOnButtonClickLog: it sends PM19 instead of PM18, with the same SA
     * log insert.
     */
    protected void sendCancelButtonClickLog(String detail, long duration, String id) {
        if (this.mTipView != null) {
            HostManagerInterface.getInstance().PMlogging(TAG, "sendCancelButtonClickLog : " + detail);
            new LoggerUtil.Builder(this.mTipView.getContext(), "PM19").setExtra(detail).buildAndSend();
            SALogUtil.insertSALog("102", duration, id);
            return;
        }
        Log.d(TAG, "sendCancelButtonClickLog,Tips is null");
    }

    protected void sendCancelButtonClickLog(String detail) {
        if (this.mTipView != null) {
            HostManagerInterface.getInstance().PMlogging(TAG, "sendCancelButtonClickLog : " + detail);
            new LoggerUtil.Builder(this.mTipView.getContext(), "PM19").setExtra(detail).buildAndSend();
            return;
        }
        Log.d(TAG, "sendCancelButtonClickLog,Tips is null");
    }

    protected void setImageVisibility(int visibility) {
        if (this.mTipView != null) {
            this.mTipView.setImageVisibility(visibility);
        }
    }

    protected void setImage(Drawable drawable) {
        if (this.mTipView != null) {
            this.mTipView.setImage(drawable);
        }
    }

    protected void setContentIcon(Drawable drawable) {
        if (this.mTipView != null) {
            this.mTipView.setContentIconDrawable(drawable);
        }
    }

    /**
     * Resolves the drawable from the view's context, then delegates to the Drawable overload.
     */
    protected void setInLineCardView(String title, String desc, String ctaText, int drawableId) {
        setInLineCardView(title, desc, ctaText, this.mTipView.getContext().getDrawable(drawableId));
    }

    /**
     * Same as the three-text overload, plus setting the content icon.
     */
    protected void setInLineCardView(String title, String desc, String ctaText, Drawable iconResId) {
        if (this.mTipView != null) {
            this.mTipView.setTitle(title);
            this.mTipView.setContent(desc);
            this.mTipView.setButtonText(ctaText);
            this.mTipView.setButtonVisibility(View.VISIBLE);
            this.mTipView.setContentIconDrawable(iconResId);
        }
    }

    /**
     * Passes the url and the gradient flag through; setDefaultView uses null and false to clear a
     * background left by an earlier tip.
     */
    protected void setBackground(String url, boolean gradient) {
        if (this.mTipView != null) {
            this.mTipView.setBackground(url, gradient);
        }
    }

    protected void setTitleVisibility(int visibility) {
        if (this.mTipView != null) {
            this.mTipView.setTitleVisibility(visibility);
        }
    }

    protected void setContentVisibility(int visibility) {
        if (this.mTipView != null) {
            this.mTipView.setContentVisibility(visibility);
        }
    }

    protected void setInLineCardView(String title, String desc, String ctaText) {
        if (this.mTipView != null) {
            this.mTipView.setTitle(title);
            this.mTipView.setContent(desc);
            this.mTipView.setButtonText(ctaText);
            this.mTipView.setButtonVisibility(View.VISIBLE);
        }
    }
}
