/*
 * Multi-select picker over every track matched by AllTrackQueryArgs, the same query the base class
 * counts. It adds a fast index on track titles. The adapter maps title, artist, album art, id,
 * MIME type and size columns for display and for the base class's checks.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.DefaultTrackAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TrackAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.AllTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.widget.MusicListView;

public class AllTrackFragment extends AbsMultipleItemPickerFragment {
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListSpaceTop(R.dimen.music_transfer_list_spacing_top);
        MusicListView listView = getListView();
        listView.setDivider(R.drawable.music_transfer_divider_checkbox_albumart_inset);
        setEmptyView(
                R.layout.music_transfer_no_item,
                R.string.no_tracks,
                R.string.no_tracks_sub_text);
        // Indexing by title lets the user jump through the full track list.
        setIndexViewable(new IndexViewable() {
            @Override
            public String getColumnName() {
                return MediaStore.Audio.Media.TITLE;
            }
        });
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        return new AllTrackQueryArgs();
    }

    @Override
    protected TrackAdapter onCreateAdapter() {
        // Same column mapping as the album detail screen, so the base class's checks behave the
        // same in both.
        return new DefaultTrackAdapter.Builder(this)
                .setText1Col(MediaStore.Audio.Media.TITLE)
                .setText2Col(MediaStore.Audio.Media.ARTIST)
                .setThumbnailKey(MediaStore.Audio.Media.ALBUM_ID)
                .setAudioIdCol(MediaStore.Audio.Media._ID)
                .setMimeTypeCol(MediaStore.Audio.Media.MIME_TYPE)
                .setSizeCol(MediaStore.Audio.Media.SIZE)
                .build();
    }

    @Override
    protected int getListType() {
        return 1114113;
    }

    @Override
    protected String getKeyWord() {
        // No keyword is needed because AllTrackQueryArgs is built without one.
        return null;
    }
}
