package com.samsung.accessory.goproviders.samusictransfer.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.ListCursorAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.ui.menu.SendMenuGroup;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

/**
 * The tracks of the current send with their status (waiting, adding, added), as the transfer
 * service writes them; the menu cancels the send.
 */
public class SendFragment extends ListViewFragment<SendFragment.SendAdapter> {
    public static final String TAG = SendFragment.class.getSimpleName();

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
        getListView().setDivider(R.drawable.music_transfer_divider_albumart_inset);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMusicMenu = new SendMenuGroup(this, R.menu.music_transfer_send);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        QueryArgs queryArgs = new QueryArgs();
        queryArgs.uri = MusicContents.MusicTransfer.CONTENT_URI;
        queryArgs.projection = new String[]{"_id", "title", "status", "album_id"};
        queryArgs.orderBy = "_id";
        return queryArgs;
    }

    @Override
    protected SendAdapter onCreateAdapter() {
        return new SendAdapter.Builder(this)
                .setText1Col("title")
                .setText2Col("status")
                .setThumbnailKey("album_id")
                .build();
    }

    @Override
    protected int getListType() {
        return 1048590;
    }

    @Override
    protected String getKeyWord() {
        return null;
    }

    @Override
    public String getScreenId() {
        return "409";
    }

    /**
     * A sending track's row: title, status and album art.
     */
    public static class SendAdapter extends ListCursorAdapter {
        private SendAdapter(Builder builder) {
            super(builder);
        }

        @Override
        protected ViewHolder onCreateViewHolder(Context context, Cursor cursor, ViewGroup parent) {
            return new ViewHolder(this, cursor,
                    LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.music_transfer_list_item_default, parent, false));
        }

        public static class Builder extends AbsBuilder<Builder> {
            public Builder(Fragment fragment) {
                super(fragment);
            }

            @Override
            public SendAdapter build() {
                return new SendAdapter(this);
            }

            @Override
            protected Builder self() {
                return this;
            }
        }
    }
}
