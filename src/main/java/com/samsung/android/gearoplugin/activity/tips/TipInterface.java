package com.samsung.android.gearoplugin.activity.tips;

/**
 * One tip of the tips card's chain: it shows itself (flags 4: at once, 2: after a delay) or hands
 * on to the next tip.
 */
public interface TipInterface {
    boolean show();

    boolean show(int flags);

    void hide();

    int getPriority();

    boolean isShown();

    TipInterface getNext();

    void setNext(TipInterface next);

    /** The tip itself, where this one wraps it. */
    TipInterface getInstance();
}
