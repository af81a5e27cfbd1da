package com.samsung.android.weather.ui.common.content.precondition;

/**
 * The chain of preconditions: the first, and the one after each; null after the last.
 */
public interface WXPreconditionProvider {
    WXPrecondition getFirst(WXPreconditionManager manager);

    WXPrecondition getNext(WXPrecondition condition, WXPreconditionManager manager);
}
