package com.samsung.accessory.goproviders.samusictransfer.list;

/**
 * The screen id a list logs its events under.
 */
public interface ScreenIdGetter {
    String getScreenId();
}
