package com.samsung.android.gearoplugin.pm.webstore.listener;

/**
 * The open web store screen: it runs the script (a "javascript:" url) in its page, or shows the
 * failure ("timeout", "unknown") of a request made for it.
 */
public interface WebStoreEventListener {
    void getMainURLEvent(String event);
}
