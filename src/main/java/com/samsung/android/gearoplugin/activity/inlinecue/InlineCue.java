/*
 * Base for one inline tip drawn into a shared InlineCueView. showContent resets the view to a
 * default state, then lets the subclass fill it (initView) and display it (show_), either at once
 * or after a delay posted to a private Handler. hide and stop cancel such pending posts. Helpers
 * pass content, icon, background and button changes to the view and silently skip them when it is
 * null. Other helpers log button clicks through two logging utilities and store tip flags both in
 * the host manager preferences and in a local SharedPreferences file.
 */
package com.samsung.android.gearoplugin.activity.inlinecue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;

public abstract class InlineCue extends BaseInlineCue{
    private static final String TAG = InlineCue.class.getSimpleName();
    /**
     * May be shared by several cues and may be null, which most helpers below tolerate.
     */
    protected InlineCueView inlineCueView;
    /**
     * Created on the constructing thread, so it binds to that thread's Looper, and a delayed
     * showContent runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * While true, every showContent call returns without showing; stop() sets it back to false.
     */
    private boolean inProgress = false;

    public InlineCue(InlineCueView view) {
        Log.d(TAG, "InlineCue, ["+view+"]");
        inlineCueView = view;
    }

    @Override
    protected void onCompleted() {
        // onCompleted is passed on only when both the view and its visibility listener exist;
        // otherwise the call is only logged.
        if(inlineCueView != null && inlineCueView.getInlineCueVisibilityListener() != null) {
            Log.d(TAG, "onCompleted!!");
            inlineCueView.getInlineCueVisibilityListener().onCompleted();
        } else {
            Log.d(TAG, "Visibility listener not found!!");
        }
    }

    @Override
    protected void showContent(int delay) {
        Log.d(TAG,"showContent");
        if (inProgress)
            return;
        // Any delay other than 0 waits a fixed 500 ms, whatever value was passed. The post goes to
        // mHandler, so stop() cancels it.
        if (delay == 0) {
            setDefaultView();
            initView();
            show_();
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDefaultView();
                    initView();
                    show_();
                }
            }, 500);
        }
    }

    /**
     * Puts the view back to a baseline before each subclass fills it: image hidden, no background,
     * content visible, the not-now button text reset and no content icon. This way nothing left by
     * a previously shown cue carries over.
     */
    public void setDefaultView() {
        setImageVisibility(View.GONE);
        setBackground(null,false);
        setContentVisibility(View.VISIBLE);
        setNotNowButtonText(R.string.not_now);
        setContentIcon(null);
    }

    @Override
    public void hide() {
        Log.d(TAG, "hide");
        // Needs a non-null view. forceClose runs first, then stop drops any delayed showContent
        // still queued, so the cue does not come back after being hidden.
        inlineCueView.forceClose();
        stop();
    }

    private void stop() {
        inProgress = false;
        // Passing null removes every callback and message queued on this Handler, not only the one
        // posted by showContent.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void close() {
        Log.d(TAG, "close");
        // The view's close() is called only while the view is shown; stop runs in either case.
        if (inlineCueView != null && inlineCueView.isShown()) {
            inlineCueView.close();
        } else {
            Log.e(TAG, "close, mTipView is null");
        }
        stop();
    }

    protected void setPref(String whereIsSet, String key, String value) {
        // Writes a string under key into the host manager's "bnr_hm_shared_preference" file,
        // passing whereIsSet through as given.
        HostManagerInterface.getInstance().setPreferenceWithFilename(whereIsSet,"bnr_hm_shared_preference",key,value);
    }

    /**
     * Stores the value both in the HostManager preferences and in the local tips preferences.
     */
    protected void setPref(String whereIsSet, String key, boolean tips) {
        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(whereIsSet, "bnr_hm_shared_preference", key, tips);

        // Local copy in "tips_preference". apply() writes to disk asynchronously, but reads of the
        // same SharedPreferences in this process see the new value at once.
        SharedPreferences settings = inlineCueView.getContext().getSharedPreferences("tips_preference", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, tips);
        editor.apply();
    }

    protected boolean getPref(String whereIsSet, String key) {
        // Reads only the local file and does not use whereIsSet; a key never written reads as
        // false. Values stored through the string overload of setPref go only to the host manager
        // and are not seen here.
        SharedPreferences settings = inlineCueView.getContext().getSharedPreferences("tips_preference", Activity.MODE_PRIVATE);
        return settings.getBoolean(key,false);
    }

    protected abstract void initView();

    protected abstract void show_();

    @Override
    public abstract boolean isShown();

    protected void sendOnButtonClickLog(String valueOnButtonClick) {
        if(inlineCueView != null) {
            // Sent under event id "PM18" with the click value as extra; the cancel variants use
            // "PM19" instead.
            new LoggerUtil.Builder(inlineCueView.getContext(), "PM18")
                    .setExtra(valueOnButtonClick).buildAndSend();
        } else {
            Log.d(TAG, "sendOnButtonClickLog,Tips is null");
        }
    }

    /**
     * @param valueOnButtonClick Event Name
     * @param saID SA Log ID
     * @param detail Details Info
     */
    protected void sendOnButtonClickLog(String valueOnButtonClick, long saID, String detail) {
        if(inlineCueView != null) {
            new LoggerUtil.Builder(inlineCueView.getContext(), "PM18")
                    .setExtra(valueOnButtonClick).buildAndSend();
            // Also records an entry with the given id and detail, using the fixed first argument
            // "102".
            SALogUtil.insertSALog("102", saID, detail);
        } else {
            Log.d(TAG, "sendOnButtonClickLog,Tips is null");
        }
    }

    protected void sendCancelButtonClickLog(String valueOnButtonClick, long saID, String detail) {
        if(inlineCueView != null) {
            new LoggerUtil.Builder(inlineCueView.getContext(), "PM19")
                    .setExtra(valueOnButtonClick).buildAndSend();
            SALogUtil.insertSALog("102", saID, detail);
        } else {
            Log.d(TAG, "sendCancelButtonClickLog,Tips is null");
        }
    }

    protected void sendCancelButtonClickLog(String valueOnButtonClick) {
        if(inlineCueView != null) {
            new LoggerUtil.Builder(inlineCueView.getContext(), "PM19")
                    .setExtra(valueOnButtonClick).buildAndSend();
        } else {
            Log.d(TAG, "sendCancelButtonClickLog,Tips is null");
        }
    }

    protected void setImageVisibility(int visibility) {
        if (inlineCueView != null)
            inlineCueView.setImageVisibility(visibility);
    }

    protected void setImage(Drawable draw) {
        if (inlineCueView != null)
            inlineCueView.setImage(draw);
    }

    protected void setContentIcon(Drawable draw) {
        if (inlineCueView != null)
            inlineCueView.setContentIconDrawable(draw);
    }

    protected void setInLineCardView(String title, String content, String button, int drawableId) {
        // Resolves the drawable resource through the view's context, so the view must be non-null
        // here even though the overload it calls checks for null.
        Context context = inlineCueView.getContext();
        Drawable draw = context.getDrawable(drawableId);
        setInLineCardView(title, content, button, draw);
    }

    protected void setInLineCardView(String title, String content, String button, Drawable drawableImageView) {
        if (inlineCueView != null) {
            // title is not passed to the view by either overload: only the content, the button
            // text, the button visibility and here the icon are set.
            inlineCueView.setContent(content);
            inlineCueView.setButtonText(button);
            inlineCueView.setButtonVisibility(View.VISIBLE);
            inlineCueView.setContentIconDrawable(drawableImageView);
        }
    }

    protected void setBackground(String image, boolean download) {
        if (inlineCueView != null)
            inlineCueView.setBackground(image, download);
    }

    protected void setContentVisibility(int visibility) {
        if (inlineCueView != null)
            inlineCueView.setContentVisibility(visibility);
    }

    protected void setNotNowButtonText(int res) {
        if (inlineCueView != null)
            inlineCueView.setNotNowButtonText(res);
    }

    protected void setInLineCardView(String title, String content, String button) {
        if (inlineCueView != null) {
            inlineCueView.setContent(content);
            inlineCueView.setButtonText(button);
            inlineCueView.setButtonVisibility(View.VISIBLE);
        }
    }
}
