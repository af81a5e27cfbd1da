package com.samsung.android.gearoplugin.activity.inlinecue;

import com.samsung.android.gearoplugin.util.Log;

/**
 * The cues form a chain: a cue that can't show hands on to the next one, and the last one tells
 * that all were shown.
 */
public abstract class BaseInlineCue implements InlineCueInterface {
    private static final String TAG = BaseInlineCue.class.getSimpleName();
    private InlineCueInterface next = null;

    @Override
    public void setNext(InlineCueInterface next) {
        this.next = next;
    }

    @Override
    public InlineCueInterface getNext() {
        return next;
    }

    /** Shows the next cue of the chain, or tells that none is left. */
    protected void doNext() {
        Log.d(TAG, "doNext");
        if (next != null) {
            next.show();
        } else {
            onCompleted();
        }
    }

    @Override
    public boolean show(int flags) {
        boolean shown = canShow();
        if (shown) {
            // Flag 4 shows at once; any other flags wait before showing.
            showContent((flags & 4) == 4 ? 0 : 500);
        } else {
            doNext();
        }
        Log.d(TAG, "show [" + shown + "]");
        return shown;
    }

    @Override
    public boolean show() {
        return show(4);
    }

    protected abstract void onCompleted();

    protected void showContent(int delay) {
    }

    public boolean canShow() {
        return false;
    }
}
