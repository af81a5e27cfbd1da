/*
 * Implemented by any fragment or activity that can start a search on request.
 */
package com.samsung.accessory.goproviders.samusictransfer.ui;

public interface SearchLaunchable {

    /**
     * Launch a search.
     */
    public void launchSearch();

}
