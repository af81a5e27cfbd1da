/*
 * Holds the values the settings result list needs for one row: the texts to show, an optional
 * icon, and the fields that decide how a tap is routed.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.graphics.drawable.Drawable;

class SettingsItemData {
    protected String title;
    protected String subtitle;
    protected String path;
    protected String fragment;
    protected final Drawable imageBitmap;
    /**
     * 1001 marks a result row and 1002 the footer placeholder; depth stays text until the adapter
     * parses it.
     */
    protected final int viewType;
    protected final int state;
    protected final int menuType;
    protected final int menuId;
    protected final String clickId;
    protected final String depth;

    public SettingsItemData(String titleT, String subtitleT, String pathT, String fragmentT, Drawable imageT, int viewTypeT, int stateT, int menuTypeT, int menuIdT, String clickIdT,
                       String depthT) {
        title = titleT;
        subtitle = subtitleT;
        path = pathT;
        fragment = fragmentT;
        imageBitmap = imageT;
        viewType = viewTypeT;
        state = stateT;
        menuType = menuTypeT;
        menuId = menuIdT;
        clickId = clickIdT;
        depth = depthT;
    }
}
