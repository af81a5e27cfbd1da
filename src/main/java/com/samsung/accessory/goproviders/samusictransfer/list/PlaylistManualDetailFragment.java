package com.samsung.accessory.goproviders.samusictransfer.list;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.DefaultTrackAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TrackAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;

/**
 * Shows the tracks of one playlist (a smart list such as recently added, -14, by its negative id);
 * the id comes from the arguments set in getNewInstance.
 */
public class PlaylistManualDetailFragment extends AbsMultipleItemPickerFragment {
    public static PlaylistManualDetailFragment getNewInstance(String keyWord, String title) {
        PlaylistManualDetailFragment fragment = new PlaylistManualDetailFragment();
        Bundle args = new Bundle();
        args.putString("args_key_word", keyWord);
        args.putString("args_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListSpaceTop(R.dimen.music_transfer_list_spacing_top);
        getListView().setDivider(R.drawable.music_transfer_divider_checkbox_albumart_inset);
        setEmptyView(R.layout.music_transfer_no_item, R.string.no_tracks, R.string.no_tracks_sub_text);
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        return new PlaylistTrackQueryArgs(getActivity().getApplicationContext(), Long.parseLong(getKeyWord()));
    }

    @Override
    protected TrackAdapter onCreateAdapter() {
        // a stored playlist's rows are its members, whose audio id is a column of its own
        long playlistId = Long.parseLong(getKeyWord());
        return new DefaultTrackAdapter.Builder(this)
                .setText1Col(MediaStore.Audio.Media.TITLE)
                .setText2Col(MediaStore.Audio.Media.ARTIST)
                .setThumbnailKey(MediaStore.Audio.Media.ALBUM_ID)
                .setAudioIdCol(playlistId > 0 || playlistId == -11L ? MediaStore.Audio.Playlists.Members.AUDIO_ID : MediaStore.Audio.Media._ID)
                .setMimeTypeCol(MediaStore.Audio.Media.MIME_TYPE)
                .setSizeCol(MediaStore.Audio.Media.SIZE)
                .build();
    }

    @Override
    protected int getListType() {
        return 1048580;
    }

    @Override
    protected String getKeyWord() {
        return getArguments().getString("args_key_word");
    }
}
