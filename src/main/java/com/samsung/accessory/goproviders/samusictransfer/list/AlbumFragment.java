/*
 * Lists albums with selection turned off. Tapping an album replaces the tab content with an
 * AlbumDetailFragment for that album's id and adds it to the back stack, so Back returns to this
 * list. On resume it disables the host's select-all control but still refreshes the selection
 * count from the host's picker manager and rebuilds the menu. The menu then reflects the
 * selections the host holds. The nested AlbumAdapter inflates the default list item. Its Builder
 * is the only way to create it.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.ListCursorAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.query.AlbumQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.ISelectAll;
import com.samsung.accessory.goproviders.samusictransfer.ui.menu.MultipleItemPickerMenuGroup;
import com.samsung.accessory.goproviders.samusictransfer.widget.MusicListView;

public class AlbumFragment extends ListViewFragment<AlbumFragment.AlbumAdapter> {

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListSpaceTop(R.dimen.music_transfer_list_spacing_top);
        final MusicListView listView = getListView();
        listView.setDivider(R.drawable.music_transfer_divider_albumart_inset);
        // Album rows open a detail screen instead of being checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        setEmptyView(R.layout.music_transfer_no_item,
                R.string.no_albums,
                R.string.no_tracks_sub_text);
        // The fast index is keyed on the album name column.
        setIndexViewable(new IndexViewable() {
            @Override
            public String getColumnName() {
                return MediaStore.Audio.Albums.ALBUM;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof ISelectAll) {
            ((ISelectAll) activity).setSelectAllViewEnabled(false);
            // This count is 0 when no row is checked, which makes isAllItemsChecked false.
            int count = getListView().getCheckedItemCount();
            boolean isAllItemsChecked = (count != 0 && count == getValidItemCount());
            ((ISelectAll) activity).updateSelectAllView(((MultipleItemPickerManager) activity).getCount(), isAllItemsChecked);
            mAdapter.notifyDataSetChanged();
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMusicMenu = new MultipleItemPickerMenuGroup(AlbumFragment.this,
                R.menu.music_transfer_multiple_picker_common);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        return new AlbumQueryArgs();
    }

    @Override
    protected AlbumAdapter onCreateAdapter() {
        return new AlbumAdapter.Builder(this)
                .setText1Col(MediaStore.Audio.Albums.ALBUM)
                .setText2Col(MediaStore.Audio.Albums.ARTIST)
                .setThumbnailKey(MediaStore.Audio.Albums._ID)
                .setKeywordCol(MediaStore.Audio.Albums._ID)
                .build();
    }

    @Override
    protected int getListType() {
        return 65538;
    }

    @Override
    protected String getKeyWord() {
        // Returns the album id column name, not a value.
        return MediaStore.Audio.Albums._ID;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumAdapter albumAdapter = getAdapter();
        // The tapped row's keyword and its first text column (the album name) become the detail
        // fragment's arguments.
        String keyWord = albumAdapter.getItemKeyWord(position);
        String title = albumAdapter.getText1(position);

        AlbumDetailFragment fragment = AlbumDetailFragment.getNewInstance(keyWord, title);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag and back-stack name are both the string form of the detail fragment's list type.
        // commit only schedules the transaction; it runs later on the main thread.
        transaction.replace(android.R.id.tabcontent, fragment, String.valueOf(1048578));
        transaction.addToBackStack(String.valueOf(1048578));
        transaction.commit();
    }

    @Override
    public String getScreenId() {
        return "404";
    }

    /**
     * The constructor is private, so instances come only from the Builder. Rows use the default
     * list item layout, inflated through the owning fragment's activity.
     */
    public static class AlbumAdapter extends ListCursorAdapter {
        private AlbumAdapter(Builder builder) {
            super(builder);
        }

        @Override
        protected ViewHolder onCreateViewHolder(Context context, Cursor cursor, ViewGroup parent) {
            return new ViewHolder(
                    AlbumAdapter.this,
                    cursor,
                    LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.music_transfer_list_item_default, parent, false));
        }

        public static class Builder extends ListCursorAdapter.AbsBuilder<Builder> {
            public Builder(Fragment fragment) {
                super(fragment);
            }

            @Override
            public AlbumAdapter build() {
                return new AlbumAdapter(this);
            }

            @Override
            protected Builder self() {
                return this;
            }
        }
    }
}
