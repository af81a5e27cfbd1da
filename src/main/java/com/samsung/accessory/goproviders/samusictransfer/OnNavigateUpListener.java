package com.samsung.accessory.goproviders.samusictransfer;

/**
 * Lets a screen take over the up action before the activity handles it.
 */
public interface OnNavigateUpListener {
    /**
     * If callbacks are executed, intercept the event of #onSupportNavigateUp().
     *
     * @return Returns true to cancel the event of #onSupportNavigateUp(), false not to
     */
    boolean onNavigateUp();
}
