/*
 * Loads one artist's cover art off the main thread and shows it in a list row. doInBackground
 * finds the artist's tracks, takes the album id from the first row the query returns and loads
 * that album's art through ArtWorkTask. onPostExecute then puts any bitmap into the row's albumart
 * image.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.query.ArtistTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;

public class ArtistItemTask extends AsyncTask<Long, Void, Bitmap> {
    private Context mContext = null;
    private View mItemView = null;
    private LruCache<Long, Bitmap> lruCache = null;

    public ArtistItemTask(Context context, View itemView) {
        this.mContext = context;
        this.mItemView = itemView;
        this.lruCache = new LruCache(2000);
    }

    @Override
    protected Bitmap doInBackground(Long... ids) {
        // ids[0] is the artist id. Only the first argument is read, so execute needs at least one.
        Bitmap bitmap = this.lruCache.get(ids[0]);
        if (bitmap == null) {
            QueryArgs queryArgs = new ArtistTrackQueryArgs(String.valueOf(ids[0]));
            Cursor cursor = this.mContext.getContentResolver().query(queryArgs.uri, new String[]{MediaStore.Audio.Media.ALBUM_ID}, queryArgs.selection, queryArgs.selectionArgs, queryArgs.orderBy);
            // If the artist has no matching tracks, or the cursor is null, bitmap stays null and
            // the row's image is left unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                bitmap = ArtWorkTask.getAlbumArt(this.mContext, cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
            }
            // The cursor is closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // This runs on the main thread. If the row has no albumart view or no art was found, the
        // current image stays.
        ImageView imageView = (ImageView) this.mItemView.findViewById(R.id.albumart);
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
