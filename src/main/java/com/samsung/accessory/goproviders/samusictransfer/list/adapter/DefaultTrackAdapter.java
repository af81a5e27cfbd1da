package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.R;

/**
 * Track rows with a check box, album art, title and artist.
 */
public class DefaultTrackAdapter extends TrackAdapter {

    private DefaultTrackAdapter(Builder builder) {
        super(builder);
    }

    @Override
    protected ViewHolder onCreateViewHolder(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.music_transfer_list_item_default, parent, false);
        ViewHolder holder = new ViewHolder(this, cursor, view);
        holder.checkBox.setVisibility(View.VISIBLE);
        return holder;
    }

    public static class Builder extends AbsTrackBuilder<Builder> {
        public Builder(Fragment fragment) {
            super(fragment);
        }

        @Override
        public TrackAdapter build() {
            return new DefaultTrackAdapter(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
