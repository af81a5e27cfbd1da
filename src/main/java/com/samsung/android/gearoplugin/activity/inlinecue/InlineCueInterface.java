package com.samsung.android.gearoplugin.activity.inlinecue;

/**
 * One cue of the inline cue card's chain: it shows itself (flags 4: at once, 2: after a delay) or
 * hands on to the next cue.
 */
public interface InlineCueInterface {
    boolean show();

    boolean show(int flags);

    void hide();

    int getPriority();

    void setPriority(int priority);

    boolean isShown();

    InlineCueInterface getNext();

    void setNext(InlineCueInterface next);

    /** The cue itself, where this one wraps it. */
    InlineCueInterface getInstance();
}
