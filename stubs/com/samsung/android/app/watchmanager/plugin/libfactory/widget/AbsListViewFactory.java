/*
 * Stand-in for the host app's plug-in library: the maker's list call that blocks its own
 * drag-to-select while a list is dragged. A device without the maker's platform has no such mode,
 * so there is nothing to block.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.widget;

import android.widget.AbsListView;

public class AbsListViewFactory {
    private static final AbsListViewFactory sInstance = new AbsListViewFactory();

    public static AbsListViewFactory get() {
        return sInstance;
    }

    public void setDragBlockEnabled(AbsListView listView, boolean enabled) {
    }
}
