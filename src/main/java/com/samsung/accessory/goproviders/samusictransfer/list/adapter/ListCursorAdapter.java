package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.ArtWorkTask;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;

/**
 * A list's rows from its cursor: two lines of text and a thumbnail (album art), from the columns
 * the builder names; the keyword column is what a row opens (album, folder ...).
 */
public abstract class ListCursorAdapter<T extends ListCursorAdapter.ViewHolder> extends CursorAdapter {
    protected final Fragment mFragment;
    protected final Context mContext;
    protected final Bitmap mDefaultThumbnail;
    protected final Drawable mDefaultThumbnailDrawable;
    private final String mText1Col;
    private final String mText2Col;
    private final String mThumbnailKeyCol;
    private final String mKeywordCol;
    protected int mText1Index = -1;
    protected int mText2Index = -1;
    protected int mThumbnailIndex = -1;
    protected int mKeywordIndex = -1;

    protected ListCursorAdapter(AbsBuilder<?> builder) {
        super(builder.mFragment.getActivity(), null, 0);
        mFragment = builder.mFragment;
        mContext = builder.mFragment.getActivity().getApplicationContext();
        mText1Col = builder.mText1Col;
        mText2Col = builder.mText2Col;
        mThumbnailKeyCol = builder.mThumbnailKeyCol;
        mKeywordCol = builder.mKeywordCol;
        mDefaultThumbnail = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.music_transfer_default_album_image);
        mDefaultThumbnailDrawable = new BitmapDrawable(mContext.getResources(), mDefaultThumbnail);
    }

    protected abstract ViewHolder onCreateViewHolder(Context context, Cursor cursor, ViewGroup parent);

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor != null) {
            onUpdateIndexes(newCursor);
        }
        return super.swapCursor(newCursor);
    }

    protected void onUpdateIndexes(Cursor cursor) {
        mText1Index = index(cursor, mText1Col);
        mText2Index = index(cursor, mText2Col);
        mThumbnailIndex = index(cursor, mThumbnailKeyCol);
        mKeywordIndex = index(cursor, mKeywordCol);
    }

    protected static int index(Cursor cursor, String column) {
        return column == null ? -1 : cursor.getColumnIndex(column);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder holder = onCreateViewHolder(context, cursor, parent);
        holder.itemView.setTag(holder);
        return holder.itemView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        onBindTextView(holder, cursor);
        onBindThumbnailView(holder, cursor);
    }

    protected void onBindTextView(ViewHolder holder, Cursor cursor) {
        if (holder.textView1 != null && mText1Index != -1) {
            holder.textView1.setText(UiUtils.transUnknownString(mContext, cursor.getString(mText1Index)));
        }
        if (holder.textView2 != null && mText2Index != -1) {
            holder.textView2.setText(UiUtils.transUnknownString(mContext, cursor.getString(mText2Index)));
        }
    }

    protected void onBindThumbnailView(ViewHolder holder, Cursor cursor) {
        if (holder.thumbnailView == null || mThumbnailIndex == -1) {
            return;
        }
        Bitmap bitmap = ArtWorkTask.getAlbumArtBitmap(mContext, holder.thumbnailView, cursor.getLong(mThumbnailIndex), mDefaultThumbnail);
        if (bitmap != null) {
            holder.thumbnailView.setImageBitmap(bitmap);
        }
    }

    public String getItemKeyWord(int position) {
        Cursor cursor = getCursorAt(position);
        return cursor == null || mKeywordIndex == -1 ? null : cursor.getString(mKeywordIndex);
    }

    public String getText1(int position) {
        Cursor cursor = getCursorAt(position);
        return cursor == null || mText1Index == -1 ? null : cursor.getString(mText1Index);
    }

    /**
     * The cursor at the row of a list position (the list's header rows come first).
     */
    protected Cursor getCursorAt(int position) {
        Cursor cursor = getCursor();
        int row = position - getHeaderCount();
        return cursor != null && cursor.moveToPosition(row) ? cursor : null;
    }

    protected int getHeaderCount() {
        View view = mFragment.getView();
        android.widget.ListView listView = view == null ? null : (android.widget.ListView) view.findViewById(R.id.list);
        return listView == null ? 0 : listView.getHeaderViewsCount();
    }

    /**
     * The views of a row: its two texts, its thumbnail and, in a picking list, its check box.
     */
    public static class ViewHolder {
        public final View itemView;
        public final TextView textView1;
        public final TextView textView2;
        public final ImageView thumbnailView;
        public final CheckBox checkBox;

        public ViewHolder(ListCursorAdapter<?> adapter, Cursor cursor, View view) {
            itemView = view;
            textView1 = (TextView) view.findViewById(R.id.text1);
            textView2 = (TextView) view.findViewById(R.id.text2);
            thumbnailView = (ImageView) view.findViewById(R.id.albumart);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }

    public abstract static class AbsBuilder<B extends AbsBuilder<B>> {
        final Fragment mFragment;
        String mText1Col;
        String mText2Col;
        String mThumbnailKeyCol;
        String mKeywordCol;

        public AbsBuilder(Fragment fragment) {
            mFragment = fragment;
        }

        public B setText1Col(String column) {
            mText1Col = column;
            return self();
        }

        public B setText2Col(String column) {
            mText2Col = column;
            return self();
        }

        public B setThumbnailKey(String column) {
            mThumbnailKeyCol = column;
            return self();
        }

        public B setKeywordCol(String column) {
            mKeywordCol = column;
            return self();
        }

        public abstract ListCursorAdapter build();

        protected abstract B self();
    }
}
