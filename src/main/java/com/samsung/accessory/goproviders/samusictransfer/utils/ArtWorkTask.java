/*
 * Loads album art thumbnails into ImageViews off the main thread, backed by a shared in-memory
 * cache. getAlbumArtBitmap returns a cached bitmap at once. Otherwise it puts a placeholder
 * drawable into the view that holds the default bitmap and a link to a new task, then runs the
 * task on the thread pool. A recycled view's old task is cancelled unless it is loading the same
 * album. doInBackground decodes and scales the art, and onPostExecute caches the result (or the
 * default) and sets it only if the view still points to this task.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.util.LruCache;
import android.widget.ImageView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ArtWorkTask extends AsyncTask<Object, Void, Bitmap> {

    private static final String TAG = "ArtWorkTask";

    private static final float CACHE_PERCENTAGE = 0.3f;
    /**
     * 30% of the VM's maximum heap, in bytes to match sizeOf; with a 256 MB heap that is about
     * 76.8 MB.
     */
    private static final int CACHE_SIZE = Math.round(CACHE_PERCENTAGE * Runtime.getRuntime().maxMemory());
    private static final Uri sAlbumUri = Uri.parse("content://media/external/audio/albumart");
    /**
     * Static, so every task shares this cache for the life of the process; entries are weighed by
     * bitmap byte count rather than counted one by one.
     */
    private static final LruCache<Long, Bitmap> mAlbumCache = new LruCache<Long, Bitmap>(CACHE_SIZE) {
        @Override
        protected int sizeOf(Long key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Weak so that a pending task does not keep a discarded view alive.
     */
    private final WeakReference<ImageView> mArtView;
    private final long mAlbumArtId;
    private final Bitmap mDefaultBitmap;

    private ArtWorkTask(ImageView imageView, long albumArtId, Bitmap defaultBitmap) {
        mArtView = new WeakReference<>(imageView);
        mAlbumArtId = albumArtId;
        mDefaultBitmap = defaultBitmap;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        Thread.currentThread().setName("THR:ArtWorkTask");
        Context context = (Context) params[0];
        Long albumArtId = (Long) params[1];
        return getAlbumArt(context, albumArtId);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap = null;
        }

        updateAlbumArtCache(mAlbumArtId, bitmap);

        if (mArtView != null) {
            if (bitmap != null) {
                ImageView artView = mArtView.get();
                ArtWorkTask artWorkTask = getArtWorkTask(artView);
                // The view may have been reused for another album since the task started; only the
                // task still linked from its current drawable may set the image, so a late result
                // cannot overwrite newer art.
                if (this == artWorkTask && artView != null) {
                    artView.setImageBitmap(bitmap);
                }
            }
        }
    }

    private void updateAlbumArtCache(Long albumArtId, Bitmap bitmap) {
        Bitmap cachedBitmap = mAlbumCache.get(albumArtId);
        // The first stored result wins, and an existing entry is never replaced.
        if (cachedBitmap != null) {
            return;
        }

        // A failed load caches the default bitmap under this id, so later calls for it return the
        // default without loading again.
        if (bitmap == null) {
            bitmap = mDefaultBitmap;
        }
        mAlbumCache.put(albumArtId, bitmap);
    }

    private static ArtWorkTask getArtWorkTask(ImageView imageView) {
        if (imageView == null) {
            return null;
        }

        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof ArtDrawable) {
            ArtDrawable artDrawable = (ArtDrawable) drawable;
            return artDrawable.getArtWorkTask();
        }
        return null;
    }

    public static Bitmap getAlbumArtBitmap(Context context, ImageView imageView, long albumArtId, Bitmap defaultBitmap) {
        // A hit returns the bitmap and leaves the view untouched, so the caller must set it. A
        // null return means loading has started or is already running.
        Bitmap cachedBitmap = mAlbumCache.get(albumArtId);
        if (cachedBitmap != null) {
            return cachedBitmap;
        }

        ArtWorkTask artWorkTask = getArtWorkTask(imageView);

        // A running task for the same id is reused; otherwise isArtTaskRunning cancels any old
        // task and a new one is bound to the view.
        if (!isArtTaskRunning(artWorkTask, albumArtId)) {
            artWorkTask = new ArtWorkTask(imageView, albumArtId, defaultBitmap);
            imageView.setImageDrawable(new ArtDrawable(context.getResources(), defaultBitmap, artWorkTask));
            // The context and the id are passed as params and read back in doInBackground as
            // params[0] and params[1]; the id is boxed to Long.
            artWorkTask.executeOnExecutor(THREAD_POOL_EXECUTOR, context, albumArtId);
        }
        return null;
    }

    private static boolean isArtTaskRunning(ArtWorkTask artWorkTask, long albumArtId) {
        if (artWorkTask == null) {
            return false;
        }

        long boundAlbumArtId = artWorkTask.mAlbumArtId;
        // An id of 0 never counts as a match, so a request for id 0 always cancels and restarts
        // the task.
        if (boundAlbumArtId != 0 && boundAlbumArtId == albumArtId) {
            return true;
        }

        // cancel(true) may interrupt the worker thread; a cancelled AsyncTask delivers to
        // onCancelled rather than onPostExecute, so it sets no image.
        artWorkTask.cancel(true);
        return false;
    }

    public static Bitmap getAlbumArt(Context context, long albumId) {

        ContentResolver res = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(sAlbumUri, albumId);
        if (uri == null) {
            return null;
        }

        // Target edge in pixels; the decoded art ends up as a square of this size.
        final int artSize = (int) context.getResources().getDimension(R.dimen.music_transfer_list_album_art_size);
        ParcelFileDescriptor pfd = null;
        try {
            pfd = res.openFileDescriptor(uri, "r");
            if (pfd == null) {
                iLog.e(TAG, "getAlbumart - fd is null");
                return null;
            }

            Bitmap bitmap;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4, so each cached bitmap weighs half as
            // much.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = false;
            // The first pass fills only outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
            options.inSampleSize = getInSampleSize(artSize, options);
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);

            if (bitmap != null) {
                // Any result that is not exactly artSize square is scaled to artSize by artSize,
                // whatever its aspect ratio.
                if (options.outWidth != artSize || options.outHeight != artSize) {
                    Bitmap orgBitmap = bitmap;
                    bitmap = Bitmap.createScaledBitmap(orgBitmap, artSize, artSize, true);
                    if (bitmap != orgBitmap) {
                        // createScaledBitmap can return the same object, so the intermediate
                        // bitmap is recycled only when a new one was made.
                        orgBitmap.recycle();
                    }
                }
            }

            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    private static int getInSampleSize(int albumArtSize, BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        final int artSizeX2 = albumArtSize * 2;
        // Images smaller than twice the target on both sides decode at full size.
        if (width < artSizeX2 && height < artSizeX2) {
            return 1;
        }

        // Example: artSize 100 and a 500 × 300 image give ratio 0.2; log base 0.5 of 0.2 is about
        // 2.32, floored to 2, so inSampleSize is 4 and the image decodes at 125 × 75 before
        // scaling.
        final double ratio = (double) albumArtSize / Math.max(width, height);
        return (int) Math.pow(2, (int) Math.floor(Math.log(ratio) / Math.log(0.5)));
    }

    private static class ArtDrawable extends BitmapDrawable {
        /**
         * Weak so the drawable does not keep a finished task alive; getArtWorkTask uses it to find
         * which task owns a view.
         */
        private final WeakReference<ArtWorkTask> mArtWorkTask;

        public ArtDrawable(Resources res, Bitmap bitmap, ArtWorkTask artWorkTask) {
            super(res, bitmap);
            mArtWorkTask = new WeakReference<>(artWorkTask);
        }

        public ArtWorkTask getArtWorkTask() {
            return mArtWorkTask.get();
        }
    }


}
