/*
 * Base of a singly linked chain of tips. show asks canShow: a tip that may appear gets its content
 * shown after a delay chosen from the flags. A tip that may not appear passes control to the next
 * tip. So a run of hidden tips cascades until one shows, or until the chain ends and
 * onTipsCompletion fires.
 */
package com.samsung.android.gearoplugin.activity.tips;

import com.samsung.android.gearoplugin.util.Log;

public abstract class BaseTip implements TipInterface {
    private static final String TAG = BaseTip.class.getSimpleName();
    private TipInterface next = null;

    public void setNextTip(TipInterface next) {
        this.next = next;
    }

    protected void doNextTip() {
        Log.d(TAG, "doNextTip starts");
        if (this.next != null) {
            this.next.show();
        } else {
            Log.e(TAG, "doNextTip, finished. Calling onTipsCompletion");
            onTipsCompletion();
        }
        Log.d(TAG, "doNextTip ends");
    }

    public boolean show(int flags) {
        Log.d(TAG, "show starts");
        boolean isShown = canShow();
        if (isShown) {
            showTipContent(getDelay(flags));
        } else {
            doNextTip();
        }
        Log.d(TAG, "show ends [" + isShown + "]");
        return isShown;
    }

    public boolean show() {
        return show(4);
    }

    protected abstract void onTipsCompletion();

    public TipInterface getNext() {
        return this.next;
    }

    public void setNext(TipInterface next) {
        this.next = next;
    }

    protected void showTipContent(int delay) {
        Log.d(TAG, "showTipContent");
    }

    /**
     * Bit 4 means show at once: flags 6 gives 6 & 4 = 4 and a delay of 0 ms, while flags 2 gives 0
     * and a delay of 500 ms.
     */
    protected int getDelay(int flags) {
        int finalDelay = 500;
        if ((flags & 4) == 4) {
            finalDelay = 0;
        }
        Log.d(TAG, "get Delay for flags [" + flags + "] is " + finalDelay + " ms");
        return finalDelay;
    }

    /**
     * Defaults to false, so a subclass that does not override this is always skipped.
     */
    protected boolean canShow() {
        return false;
    }
}
