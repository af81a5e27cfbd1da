/*
 * Drives a chain of tips. The constructor wraps each tip of the given chain in a TipWrapper and
 * relinks the wrappers in the same order. When a tip hands control on, the next wrapper's show
 * runs and reports itself as current through the listener. show starts from the current tip, hide
 * closes it, and reset also rewinds to the root. The shared firstShown flag makes the first tip to
 * appear show at once and later ones after a delay.
 */
package com.samsung.android.gearoplugin.activity.tips.setting;

import com.samsung.android.gearoplugin.activity.tips.BaseTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.util.Log;

public class TipsManager {
    private static final String TAG = TipsManager.class.getSimpleName();
    private TipInterface mRootTip = null;
    private TipInterface mCurrentTip = null;
    private boolean firstShown = false;
    /**
     * Keeps mCurrentTip pointing at whichever wrapper last started showing, so hide and the
     * queries act on that tip.
     */
    private TipListener mTipInterface = new TipListener() {
        public void onChanged(TipInterface tip) {
            Log.d(TipsManager.TAG, "onChanged, tip [" + tip + "]");
            TipsManager.this.mCurrentTip = tip;
        }
    };

    private class TipWrapper extends BaseTip {
        private final String TAG;
        TipInterface mTip;
        TipListener mListener;

        TipWrapper(TipInterface tip, TipListener listener) {
            this.TAG = TipWrapper.class.getSimpleName();
            this.mTip = tip;
            this.mListener = listener;
        }

        /**
         * Sets both links: the inner tip's next, so that its own doNextTip reaches the following
         * wrapper, and the wrapper's next, so that getNext walks the wrappers.
         */
        public void setNext(TipInterface tip) {
            this.mTip.setNext(tip);
            super.setNext(tip);
        }

        public boolean show() {
            Log.d(this.TAG, "show starts");
            if (this.mListener != null) {
                this.mListener.onChanged(this);
            }
            // Passes flag 4 before any tip has appeared and flag 2 after; for an inner tip that is
            // a BaseTip, getDelay turns these into 0 ms and then 500 ms.
            boolean result = this.mTip.show(TipsManager.this.firstShown ? 2 : 4);
            Log.d(this.TAG, "show result [" + result + "] for tip [" + this.mTip + "]");
            if (result && !TipsManager.this.firstShown) {
                Log.d(this.TAG, "next tips must be non first");
                TipsManager.this.firstShown = result;
            }
            Log.d(this.TAG, "show ends");
            return result;
        }

        public void hide() {
            this.mTip.hide();
        }

        public int getPriority() {
            return this.mTip.getPriority();
        }

        public TipInterface getInstance() {
            return this.mTip;
        }

        public boolean isShown() {
            return this.mTip.isShown();
        }

        protected void onTipsCompletion() {
        }
    }

    interface TipListener {
        void onChanged(TipInterface tipInterface);
    }

    public TipsManager(TipInterface tips) {
        TipInterface prev = null;
        int count = 0;
        // Wrap each tip of the chain and link the wrappers in the same order
        while (tips != null) {
            TipInterface temp = new TipWrapper(tips, this.mTipInterface);
            if (prev == null) {
                this.mRootTip = temp;
            } else {
                prev.setNext(temp);
            }
            // Read before the next iteration's prev.setNext rewires this tip's next to a wrapper,
            // so the walk follows the original chain.
            tips = tips.getNext();
            count++;
            prev = temp;
        }
        Log.d(TAG, "No of tips: " + count);
        this.mCurrentTip = this.mRootTip;
    }

    public boolean isFirstShown() {
        return this.firstShown;
    }

    public void setFirstShown(boolean firstShown) {
        this.firstShown = firstShown;
    }

    public void show() {
        Log.d(TAG, "show");
        if (this.mCurrentTip != null) {
            this.mCurrentTip.show();
        }
    }

    public void hide() {
        Log.d(TAG, "hide");
        if (this.mCurrentTip != null) {
            this.mCurrentTip.hide();
        }
        // Cleared so the next show again uses the no-delay flag.
        this.firstShown = false;
    }

    public void reset() {
        hide();
        this.mCurrentTip = this.mRootTip;
        this.firstShown = false;
    }

    public int getCurrentTipsPriority() {
        if (this.mCurrentTip != null) {
            return this.mCurrentTip.getPriority();
        }
        return -1;
    }

    public TipInterface getCurrentTips() {
        if (this.mCurrentTip != null) {
            return this.mCurrentTip.getInstance();
        }
        return null;
    }

    public boolean isShowingCurrentTips() {
        if (this.mCurrentTip != null) {
            Log.d(TAG, "CurrentTip : " + this.mCurrentTip.toString() + " , isShown : " + this.mCurrentTip.isShown());
            return this.mCurrentTip.isShown();
        }
        return false;
    }
}
