/*
 * Fills in a playlist row's track count and thumbnail, first from cache on the calling thread and
 * then from a query on a background thread. update binds a view holder to a playlist id, draws
 * whatever is cached (or zero tracks and default art), and puts a load request at the front of a
 * worker queue. The worker counts the playlist's tracks, takes the first track's album id as the
 * thumbnail, caches the result and posts it to the main-thread handler. That handler draws the
 * result only if the holder is still bound to the same id. The worker thread shuts down after 500
 * ms without loads and is recreated by the next update.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.PlaylistAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;

public class PlaylistItemUpdater {
    private final Context mContext;
    private final Bitmap mDefaultAlbumArt;
    private WorkerHandler mWorkerHandler;
    /**
     * Holds at most 1000 playlists, counted by entry and keyed by playlist id.
     */
    private final LruCache<Long, PlaylistItemInfo> mCache = new LruCache<Long, PlaylistItemInfo>(1000);
    // Playlist id each view holder is currently bound to; touched only on the main thread.
    private final Map<PlaylistAdapter.ViewHolder, Long> mBoundIds = new WeakHashMap<PlaylistAdapter.ViewHolder, Long>();

    @SuppressLint("HandlerLeak")
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Results arrive here from the worker. A holder that was recycled for another
            // playlist, or dropped from the weak map, has a different or missing bound id, so the
            // stale result is discarded.
            PlaylistItemInfo item = (PlaylistItemInfo) msg.obj;
            Long boundId = mBoundIds.get(item.viewHolder);
            if (boundId == null || boundId.longValue() != item.id) {
                return;
            }

            updateUi(item);
        };
    };
    private final boolean mIsSamsungDevice;

    public PlaylistItemUpdater(final Context context, final boolean isSamsungDevice) {
        this.mContext = context;
        this.mIsSamsungDevice = isSamsungDevice;
        // Decoded once and reused both for playlists without a thumbnail and as the fallback
        // passed to the art loader.
        this.mDefaultAlbumArt = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.music_transfer_default_album_image);
    }

    private void updateUi(final PlaylistItemInfo item) {
        if (item.viewHolder == null) {
            return;
        }

        if (item.viewHolder.textView2 != null) {
            item.viewHolder.textView2.setVisibility(View.VISIBLE);
			// getQuantityString picks the plural form from the count and also formats the count
			// into the text. An uncached item therefore shows zero tracks until its load returns.
			item.viewHolder.textView2.setText(String.valueOf(mContext.getResources().getQuantityString(R.plurals.NNNtrack, item.trackCount, item.trackCount)));
        }

        if (item.viewHolder.thumbnailView != null) {
            Bitmap thumbnail;
            // -1 is the default thumbnailId and means no album id has been loaded yet.
            if (item.thumbnailId == -1) {
                thumbnail = this.mDefaultAlbumArt;
            } else {
                thumbnail = ArtWorkTask.getAlbumArtBitmap(this.mContext, item.viewHolder.thumbnailView, item.thumbnailId,
                        this.mDefaultAlbumArt);
            }

            // A null bitmap leaves whatever image the view already shows.
            if (thumbnail != null) {
                item.viewHolder.thumbnailView.setImageBitmap(thumbnail);
            }
        }
    }

    public void update(PlaylistAdapter.ViewHolder viewHolder, long id) {
        // A cached entry is reused as is. Its holder and id are overwritten below, and that same
        // object is the one sent to the worker.
        PlaylistItemInfo item = this.mCache.get(id);

        if (item == null) {
            item = new PlaylistItemInfo();
        }

        item.id = id;
        item.viewHolder = viewHolder;
        this.mBoundIds.put(viewHolder, id);

        this.updateUi(item);

        // Locking on this instance pairs with the MSG_QUIT branch, which clears mWorkerHandler
        // under the same lock. This ensures a request is not posted to a handler whose thread is
        // being quit.
        synchronized (this) {
            if (this.mWorkerHandler == null) {
                HandlerThread thread = new HandlerThread("PlaylistItemThread");
                thread.start();
                this.mWorkerHandler = new WorkerHandler(thread);
            }

            Message msg = this.mWorkerHandler.obtainMessage();
            msg.what = WorkerHandler.MSG_DATA_LOAD;
            msg.obj = item;
            // Posting at the front of the queue makes the most recent bind load first, which
            // favours rows just scrolled into view.
            this.mWorkerHandler.sendMessageAtFrontOfQueue(msg);
        }
    }

    private static class PlaylistItemInfo {
        private PlaylistAdapter.ViewHolder viewHolder;
        private long id = -1;
        private long thumbnailId = -1;
        private int trackCount = 0;
    }

    @SuppressLint("HandlerLeak")
    private class WorkerHandler extends Handler {
        private HandlerThread mWorkerThread;

        public WorkerHandler(HandlerThread handlerThread) {
             super(handlerThread.getLooper());
            this.mWorkerThread = handlerThread;
        }

        private static final int MSG_DATA_LOAD = 1;
        private static final int MSG_QUIT = MSG_DATA_LOAD + 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_DATA_LOAD:
                this.loadPlaylistItemInfo(msg);
                break;

            case MSG_QUIT:
                synchronized (PlaylistItemUpdater.this) {
                    // Each load cancels and reschedules MSG_QUIT, so the thread quits only after
                    // 500 ms pass with no new load. quitSafely still lets messages that are
                    // already due run.
                    if (!this.hasMessages(msg.what)) {
                        this.mWorkerThread.quitSafely();
                        PlaylistItemUpdater.this.mWorkerHandler = null;
                    }
                }
                break;

            default:
                break;
            }
        }

        private void loadPlaylistItemInfo(Message msg) {
            PlaylistItemInfo param = (PlaylistItemInfo) msg.obj;
            long id = param.id;
            PlaylistItemInfo item = null;
            Cursor cursor = null;

            QueryArgs queryArgs = new PlaylistTrackQueryArgs(mContext, id);
            // Only album_id is needed: the row count gives the track count and the first row gives
            // the thumbnail album.
            queryArgs.projection = new String[] {
                    "album_id"
            };
            queryArgs.updateBundle();

            try {
                cursor = ContentResolverWrapper.query(mContext, queryArgs);
                // A null or empty result removes the cache entry and posts nothing, so the row
                // keeps what update drew.
                if (cursor != null && cursor.moveToFirst()) {
                    item = new PlaylistItemInfo();
                    item.viewHolder = param.viewHolder;
                    item.id = id;
                    item.trackCount = cursor.getCount();
                    item.thumbnailId = cursor.getLong(cursor
                            .getColumnIndex("album_id"));
                    // A new object is cached rather than the request object, so later updates
                    // start from the loaded values.
                    mCache.put(id, item);
                } else {
                    mCache.remove(id);
                }
                if (item != null) {
                    Message uiMsg = mUiHandler.obtainMessage();
                    uiMsg.obj = item;
                    mUiHandler.sendMessage(uiMsg);
                }

                this.removeMessages(MSG_QUIT);
                this.sendEmptyMessageDelayed(MSG_QUIT, 500);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
