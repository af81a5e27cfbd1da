package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.list.ListViewableList;
import com.samsung.accessory.goproviders.samusictransfer.utils.PlaylistCursorBuilder;
import com.samsung.accessory.goproviders.samusictransfer.utils.PlaylistItemUpdater;

/**
 * Playlist rows: the name (the smart lists by their titles), the track count and the first track's
 * album art, filled in the background.
 */
public class PlaylistAdapter extends ListCursorAdapter<PlaylistAdapter.ViewHolder> {
    private final PlaylistItemUpdater mItemUpdater;

    private PlaylistAdapter(Builder builder) {
        super(builder);
        mItemUpdater = new PlaylistItemUpdater(mContext, DeviceManager.getInstance(mContext).isSamsungDevice());
    }

    @Override
    protected ListCursorAdapter.ViewHolder onCreateViewHolder(Context context, Cursor cursor, ViewGroup parent) {
        return new ViewHolder(this, cursor,
                LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.music_transfer_list_item_default, parent, false));
    }

    @Override
    protected void onBindTextView(ListCursorAdapter.ViewHolder holder, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        if (holder.textView1 != null) {
            holder.textView1.setText(id < 0 ? PlaylistCursorBuilder.getDefaultPlaylistTitle(mContext, id) : cursor.getString(mText1Index));
        }
    }

    /**
     * In a list for choosing (CHOICE_MODE_MULTIPLE, the auto sync's chooser) each row shows its
     * check box, checked as the list keeps it.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        ListView listView = ((ListViewableList) mFragment).getListView();
        boolean choosing = listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE;
        ListCursorAdapter.ViewHolder holder = (ListCursorAdapter.ViewHolder) view.getTag();
        holder.checkBox.setVisibility(choosing ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(choosing && listView.isItemChecked(cursor.getPosition() + getHeaderCount()));
    }

    @Override
    protected void onBindThumbnailView(ListCursorAdapter.ViewHolder holder, Cursor cursor) {
        mItemUpdater.update((ViewHolder) holder, cursor.getLong(cursor.getColumnIndex("_id")));
    }

    public static class ViewHolder extends ListCursorAdapter.ViewHolder {
        public ViewHolder(ListCursorAdapter<?> adapter, Cursor cursor, android.view.View view) {
            super(adapter, cursor, view);
        }
    }

    public static class Builder extends AbsBuilder<Builder> {
        public Builder(Fragment fragment) {
            super(fragment);
        }

        @Override
        public PlaylistAdapter build() {
            return new PlaylistAdapter(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
