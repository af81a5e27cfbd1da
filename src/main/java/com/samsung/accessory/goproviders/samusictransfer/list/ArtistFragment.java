package com.samsung.accessory.goproviders.samusictransfer.list;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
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

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.ListCursorAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.ISelectAll;
import com.samsung.accessory.goproviders.samusictransfer.ui.menu.MultipleItemPickerMenuGroup;
import com.samsung.accessory.goproviders.samusictransfer.utils.ArtistItemTask;
import com.samsung.accessory.goproviders.samusictransfer.utils.ArtistItemUpdater;

/**
 * Artist list; tapping an artist opens the artist's tracks, so artists themselves are never
 * checked.
 */
public class ArtistFragment extends ListViewFragment<ArtistFragment.ArtistAdapter> {
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListSpaceTop(R.dimen.music_transfer_list_spacing_top);
        getListView().setDivider(R.drawable.music_transfer_divider_albumart_inset);
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
        setEmptyView(R.layout.music_transfer_no_item, R.string.no_artists, R.string.no_tracks_sub_text);
        setIndexViewable(new IndexViewable() {
            @Override
            public String getColumnName() {
                return MediaStore.Audio.Artists.ARTIST;
            }
        });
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
    protected QueryArgs onCreateQueryArgs() {
        QueryArgs queryArgs = new QueryArgs();
        queryArgs.uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
        queryArgs.projection = new String[]{
                MediaStore.Audio.Artists._ID,
                MediaStore.Audio.Artists.ARTIST,
                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
        };
        queryArgs.orderBy = MediaStore.Audio.Artists.ARTIST;
        return queryArgs;
    }

    @Override
    protected ArtistAdapter onCreateAdapter() {
        return new ArtistAdapter.Builder(this)
                .setText1Col(MediaStore.Audio.Artists.ARTIST)
                .setKeywordCol(MediaStore.Audio.Artists._ID)
                .build();
    }

    @Override
    protected int getListType() {
        return 65539;
    }

    @Override
    protected String getKeyWord() {
        return MediaStore.Audio.Artists._ID;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArtistAdapter adapter = getAdapter();
        Fragment fragment = ArtistDetailFragment.getNewInstance(adapter.getItemKeyWord(position), adapter.getText1(position));
        getFragmentManager().beginTransaction()
                .replace(android.R.id.tabcontent, fragment, String.valueOf(1048579))
                .addToBackStack(String.valueOf(1048579))
                .commit();
    }

    @Override
    public String getScreenId() {
        return "404";
    }

    /**
     * Artist rows: the name, the number of albums and tracks, and album art of the artist's first
     * track.
     */
    public static class ArtistAdapter extends ListCursorAdapter {
        private final ArtistItemUpdater mItemUpdater;

        private ArtistAdapter(Builder builder) {
            super(builder);
            mItemUpdater = new ArtistItemUpdater(mContext);
        }

        @Override
        protected ViewHolder onCreateViewHolder(Context context, Cursor cursor, ViewGroup parent) {
            return new ViewHolder(this, cursor,
                    LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.music_transfer_list_item_default, parent, false));
        }

        @Override
        protected void onBindThumbnailView(ViewHolder holder, Cursor cursor) {
            long artistId = cursor.getLong(mKeywordIndex);
            int albums = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS));
            mItemUpdater.update(holder, artistId, mContext.getResources().getQuantityString(R.plurals.NNNalbum, albums, albums));
            holder.thumbnailView.setImageBitmap(mDefaultThumbnail);
            new ArtistItemTask(mContext, holder.itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, artistId);
        }

        public static class Builder extends AbsBuilder<Builder> {
            public Builder(Fragment fragment) {
                super(fragment);
            }

            @Override
            public ArtistAdapter build() {
                return new ArtistAdapter(this);
            }

            @Override
            protected Builder self() {
                return this;
            }
        }
    }
}
