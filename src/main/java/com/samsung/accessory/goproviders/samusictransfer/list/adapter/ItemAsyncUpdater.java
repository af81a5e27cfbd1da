package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.utils.ArtWorkTask;
import com.samsung.accessory.goproviders.samusictransfer.utils.ContentResolverWrapper;

/**
 * A row's thumbnail from its item's tracks (the first track's album art), looked up in the
 * background; the row shows the default thumbnail until then.
 */
public class ItemAsyncUpdater {
    private final Context mContext;
    private final QueryArgs mQueryArgs;
    private final Drawable mDefaultDrawable;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public ItemAsyncUpdater(Context context, QueryArgs queryArgs, Drawable defaultDrawable) {
        mContext = context.getApplicationContext();
        mQueryArgs = queryArgs;
        mDefaultDrawable = defaultDrawable;
    }

    public void update(final ListCursorAdapter.ViewHolder holder, final long id, final String keyword) {
        final ImageView view = holder.thumbnailView;
        if (view == null) {
            return;
        }
        view.setImageDrawable(mDefaultDrawable);
        view.setTag(keyword);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                QueryArgs args = new QueryArgs();
                args.uri = mQueryArgs.uri;
                args.projection = mQueryArgs.projection;
                args.selection = mQueryArgs.selection;
                args.selectionArgs = new String[]{keyword};
                long albumId = -1;
                try (Cursor cursor = ContentResolverWrapper.query(mContext, args)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        albumId = cursor.getLong(0);
                    }
                }
                final long foundAlbumId = albumId;
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // the row may show another item by now
                        if (foundAlbumId == -1 || keyword == null || !keyword.equals(view.getTag())) {
                            return;
                        }
                        Bitmap bitmap = ArtWorkTask.getAlbumArtBitmap(mContext, view, foundAlbumId,
                                ((BitmapDrawable) mDefaultDrawable).getBitmap());
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
