package com.samsung.accessory.goproviders.samusictransfer;

/**
 * Provides a method to add / remove the #OnNavigateUpListener.
 *
 */
public interface NavigateUpObservable {
    /**
     * add listener to hear the callback of navigation up
     *
     * @param onNavigateUpListener listener that will be called
     */
    void addOnNavigateUpListener(final OnNavigateUpListener onNavigateUpListener);

    /**
     * remove listener
     *
     * @param onNavigateUpListener listener that will be called
     */
    void removeOnNavigateUpListener(final OnNavigateUpListener onNavigateUpListener);
}
