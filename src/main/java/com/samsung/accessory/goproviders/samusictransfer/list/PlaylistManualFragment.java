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
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.PlaylistAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.ISelectAll;
import com.samsung.accessory.goproviders.samusictransfer.ui.menu.MultipleItemPickerMenuGroup;
import com.samsung.accessory.goproviders.samusictransfer.utils.PlaylistCursorBuilder;

/**
 * The playlists (with the music app): the smart lists first (favourites when there are any, most
 * played, recently played, recently added), then the phone's playlists; tapping one opens its
 * tracks.
 */
public class PlaylistManualFragment extends ListViewFragment<PlaylistAdapter> {
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListSpaceTop(R.dimen.music_transfer_list_spacing_top);
        getListView().setDivider(R.drawable.music_transfer_divider_albumart_inset);
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof ISelectAll) {
            ((ISelectAll) activity).setSelectAllViewEnabled(false);
            ((ISelectAll) activity).updateSelectAllView(((MultipleItemPickerManager) activity).getCount(), false);
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMusicMenu = new MultipleItemPickerMenuGroup(this, R.menu.music_transfer_multiple_picker_common);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        PlaylistCursorBuilder builder = new PlaylistCursorBuilder(this, data);
        if (DeviceManager.getInstance(getActivity()).supportUserPlaylist()) {
            builder.add(-11L);
        }
        builder.add(-12L);
        builder.add(-13L);
        builder.add(-14L);
        super.onLoadFinished(loader, builder.build());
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
        PlaylistAdapter adapter = getAdapter();
        String keyWord = adapter.getItemKeyWord(position);
        long playlistId = Long.parseLong(keyWord);
        String title = playlistId < 0 ? PlaylistCursorBuilder.getDefaultPlaylistTitle(getActivity(), playlistId) : adapter.getText1(position);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.tabcontent, PlaylistManualDetailFragment.getNewInstance(keyWord, title), String.valueOf(1048580))
                .addToBackStack(String.valueOf(1048580))
                .commit();
    }

    @Override
    public String getScreenId() {
        return "404";
    }
}
