package com.samsung.accessory.goproviders.samusictransfer.list;

import com.samsung.accessory.goproviders.samusictransfer.widget.MusicListView;

/**
 * A list screen with its list view.
 */
public interface ListViewableList {
    MusicListView getListView();
}
