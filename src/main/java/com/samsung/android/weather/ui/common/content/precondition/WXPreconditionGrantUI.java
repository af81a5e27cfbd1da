package com.samsung.android.weather.ui.common.content.precondition;

import javax.security.auth.Destroyable;

/**
 * Asks the user for what a precondition lacks, and grants or denies it with the answer.
 */
public interface WXPreconditionGrantUI extends Destroyable {
    void show(WXPrecondition precondition);
}
