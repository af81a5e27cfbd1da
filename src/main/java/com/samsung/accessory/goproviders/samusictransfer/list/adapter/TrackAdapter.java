package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;

/**
 * Rows of tracks that can be checked: a row's id is the track's audio id; a track the watch can't
 * play is marked (check box tag 88) and dimmed.
 */
public abstract class TrackAdapter extends ListCursorAdapter<ListCursorAdapter.ViewHolder> {
    private final String mAudioIdCol;
    private final String mMimeTypeCol;
    private final String mSizeCol;
    protected int mAudioIdIndex = -1;
    protected int mMimeTypeIndex = -1;
    protected int mSizeIndex = -1;
    protected int mDataIndex = -1;

    protected TrackAdapter(AbsTrackBuilder<?> builder) {
        super(builder);
        mAudioIdCol = builder.mAudioIdCol;
        mMimeTypeCol = builder.mMimeTypeCol;
        mSizeCol = builder.mSizeCol;
    }

    @Override
    protected void onUpdateIndexes(Cursor cursor) {
        super.onUpdateIndexes(cursor);
        mAudioIdIndex = index(cursor, mAudioIdCol);
        mMimeTypeIndex = index(cursor, mMimeTypeCol);
        mSizeIndex = index(cursor, mSizeCol);
        mDataIndex = index(cursor, MediaStore.Audio.Media.DATA);
    }

    @Override
    public long getItemId(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || mAudioIdIndex == -1 || !cursor.moveToPosition(position)) {
            return super.getItemId(position);
        }
        return cursor.getLong(mAudioIdIndex);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        ViewHolder holder = (ViewHolder) view.getTag();
        boolean supported = mDataIndex == -1 || UiUtils.isSupportType(cursor.getString(mDataIndex));
        view.setTag(R.id.checkbox, supported ? null : 88);
        view.setAlpha(supported ? 1f : 0.4f);
        if (holder.checkBox != null) {
            FragmentActivity activity = mFragment.getActivity();
            long audioId = mAudioIdIndex == -1 ? 0 : cursor.getLong(mAudioIdIndex);
            holder.checkBox.setChecked(activity instanceof MultipleItemPickerManager
                    && ((MultipleItemPickerManager) activity).isItemChecked(audioId));
        }
    }

    /**
     * The list position of the adapter's row i.
     */
    public int getValidPosition(int i) {
        return i + getHeaderCount();
    }

    public long getAudioId(int position) {
        Cursor cursor = getCursorAt(position);
        return cursor == null || mAudioIdIndex == -1 ? -1 : cursor.getLong(mAudioIdIndex);
    }

    public long getItemSize(int position) {
        Cursor cursor = getCursorAt(position);
        return cursor == null || mSizeIndex == -1 ? 0 : cursor.getLong(mSizeIndex);
    }

    public boolean isSupportFormat(int position) {
        Cursor cursor = getCursorAt(position);
        return cursor == null || mDataIndex == -1 || UiUtils.isSupportType(cursor.getString(mDataIndex));
    }

    public abstract static class AbsTrackBuilder<B extends AbsTrackBuilder<B>> extends ListCursorAdapter.AbsBuilder<B> {
        String mAudioIdCol;
        String mMimeTypeCol;
        String mSizeCol;

        public AbsTrackBuilder(Fragment fragment) {
            super(fragment);
        }

        public B setAudioIdCol(String column) {
            mAudioIdCol = column;
            return self();
        }

        public B setMimeTypeCol(String column) {
            mMimeTypeCol = column;
            return self();
        }

        public B setSizeCol(String column) {
            mSizeCol = column;
            return self();
        }

        @Override
        public abstract TrackAdapter build();
    }
}
