package com.samsung.accessory.goproviders.samusictransfer.list;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.PlaylistAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.ui.menu.SaveMenuGroup;
import com.samsung.accessory.goproviders.samusictransfer.utils.PlaylistCursorBuilder;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.widget.MusicListView;

/**
 * The auto sync's playlists to choose from, with check boxes: recently added, then the phone's
 * playlists. The saved choice starts checked; Save (SaveMenuGroup) hands on to the activity's send.
 */
public class PlaylistSelectFragment extends ListViewFragment<PlaylistAdapter> {
    public static final String TAG = PlaylistSelectFragment.class.getSimpleName();
    private boolean mSavedChoiceShown;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMusicMenu = new SaveMenuGroup(this, R.menu.music_transfer_save);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        PlaylistCursorBuilder builder = new PlaylistCursorBuilder(this, data);
        builder.add(-14L);
        super.onLoadFinished(loader, builder.build());
        if (!mSavedChoiceShown) {
            mSavedChoiceShown = true;
            MusicListView listView = getListView();
            for (long playlistId : TransferPreferenceUtils.getAutoTrasnferPlaylist(getActivity().getApplicationContext())) {
                for (int i = 0; i < listView.getCount(); i++) {
                    if (listView.getItemIdAtPosition(i) == playlistId) {
                        listView.setItemChecked(i, true);
                    }
                }
            }
        }
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        return new PlaylistQueryArgs(getActivity().getApplicationContext());
    }

    @Override
    protected PlaylistAdapter onCreateAdapter() {
        return new PlaylistAdapter.Builder(this)
                .setText1Col(MediaStore.Audio.Playlists.NAME)
                .setKeywordCol(MediaStore.Audio.Playlists._ID)
                .build();
    }

    @Override
    protected int getListType() {
        return 65540;
    }

    @Override
    protected String getKeyWord() {
        return MediaStore.Audio.Playlists._ID;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list keeps the checks; the rows show them again
        getAdapter().notifyDataSetChanged();
    }
}
