/*
 * Fills the second text line of artist list rows with the artist/album text plus a track count,
 * and loads the counts on a background thread. update shows whatever is known at once, then posts
 * a load request at the front of a worker thread's queue. The worker counts the artist's tracks,
 * caches the result and hands it to the main-thread handler, which paints it only if the holder is
 * still bound to that artist. The worker thread is created on demand and quits after half a second
 * without loads; the lock on this object guards its handler.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;
import android.view.View;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.ListCursorAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.ArtistTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;

import java.util.Map;
import java.util.WeakHashMap;

public class ArtistItemUpdater {
    private CharSequence mArtistAlbum;
    private final Context mContext;
    /**
     * Results are keyed by artist id, up to 1000 entries. A hit lets update show the last known
     * track count before the new query returns.
     */
    private final LruCache<Long, ArtistItemInfo> mCache = new LruCache(1000);
    /**
     * Artist id each holder was last bound to, touched on the main thread only.
     */
    private final Map<ListCursorAdapter.ViewHolder, Long> mBoundIds = new WeakHashMap<>();
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            ArtistItemInfo info = (ArtistItemInfo) message.obj;
            // A recycled holder may since have been rebound to another artist. Its stale result is
            // dropped here so a row never shows another artist's count.
            Long boundId = mBoundIds.get(info.viewHolder);
            if (boundId != null && boundId.longValue() == info.id) {
                ArtistItemUpdater.this.updateUi(info);
            }
        }
    };
    private WorkerHandler mWorkerHandler;

    private static class ArtistItemInfo {
        private long id;
        private ListCursorAdapter.ViewHolder viewHolder;
        private int trackCount;
        private CharSequence artistAlbum;

        private ArtistItemInfo() {
            // -1 and 0 mark an entry that is not loaded yet, so a fresh entry shows a count of 0
            // until the worker replaces it.
            this.id = -1L;
            this.trackCount = 0;
        }
    }

    private class WorkerHandler extends Handler {
        private static final int MSG_QUIT = 2;
        private static final int MSG_DATA_LOAD = 1;
        private HandlerThread mWorkerThread;

        public WorkerHandler(HandlerThread looper) {
            super(looper.getLooper());
            this.mWorkerThread = looper;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_LOAD:
                    Cursor cursor = null;
                    ArtistItemInfo outData = null;
                    ArtistItemInfo inData = (ArtistItemInfo) msg.obj;
                    long reqId = inData.id;
                    QueryArgs queryArgs = new ArtistTrackQueryArgs("" + reqId);
                    try {
                        // The cursor's row count is the artist's track count; for example, 12
                        // matching rows give trackCount 12.
                        cursor = mContext.getContentResolver().query(queryArgs.uri, queryArgs.projection, queryArgs.selection, queryArgs.selectionArgs, queryArgs.orderBy);
                        if (cursor == null || !cursor.moveToFirst()) {
                            // With no tracks, the cached entry is dropped and no UI message is
                            // sent, so the row keeps what update painted.
                            mCache.remove(reqId);
                        } else {
                            // A new object is cached and posted, so later edits that update makes
                            // to the entry it passed in don't change this result.
                            outData = new ArtistItemInfo();
                            outData.viewHolder = inData.viewHolder;
                            outData.id = reqId;
                            outData.artistAlbum = inData.artistAlbum;
                            outData.trackCount = cursor.getCount();
                            mCache.put(reqId, outData);
                        }
                        if (outData != null) {
                            Message uiMsg = mUiHandler.obtainMessage();
                            uiMsg.obj = outData;
                            mUiHandler.sendMessage(uiMsg);
                        }
                        // Stop the worker thread once it has been idle for a while
                        removeMessages(MSG_QUIT);
                        // Each load cancels the pending quit and schedules a new one, so the
                        // thread stops 500 ms after the last load.
                        sendEmptyMessageDelayed(MSG_QUIT, 500);
                    } catch (IllegalArgumentException exception) {
                        exception.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
                case MSG_QUIT:
                    // This takes the same lock as update, so update can't obtain a message from
                    // this handler while it is being retired.
                    synchronized (ArtistItemUpdater.this) {
                        // The message being handled is already off the queue, so this is true only
                        // if a later load scheduled a newer quit.
                        if (!hasMessages(msg.what)) {
                            this.mWorkerThread.quitSafely();
                            // With the handler cleared, the next update starts a fresh worker
                            // thread.
                            mWorkerHandler = null;
                        }
                    }
                    break;
            }
        }
    }

    public ArtistItemUpdater(Context context) {
        this.mContext = context;
    }

    /**
     * Uses the artist/album text stored with the row's own data.
     */
    private void updateUi(ArtistItemInfo data) {
        if (data.viewHolder != null) {
            if (data.viewHolder.textView2 != null) {
                data.viewHolder.textView2.setVisibility(View.VISIBLE);
                // For example, artistAlbum "Artist" with trackCount 3 gives "Artist", three
                // spaces, then the NNNtrack plural form for quantity 3 with 3 as its argument.
                StringBuilder stringBuilder = new StringBuilder(data.artistAlbum);
                stringBuilder.append("   ");
                stringBuilder.append(this.mContext.getResources().getQuantityString(R.plurals.NNNtrack, data.trackCount, data.trackCount));
                data.viewHolder.textView2.setText(stringBuilder.toString());
            }
        }
    }

    public void update(ListCursorAdapter.ViewHolder holder, long id, CharSequence artistAlbum) {
        Message message;
        this.mArtistAlbum = artistAlbum;
        // The id is recorded before any load so the UI handler can tell whether a result still
        // matches this holder. The weak keys let discarded holders drop out.
        this.mBoundIds.put(holder, id);
        ArtistItemInfo data = this.mCache.get(id);
        if (data == null) {
            data = new ArtistItemInfo();
        }
        data.id = id;
        data.viewHolder = holder;
        data.artistAlbum = artistAlbum;
        // The row is painted at once from the cache, or with a count of 0 on a miss. The worker's
        // result repaints it later.
        updateUi(data);
        synchronized (this) {
            if (this.mWorkerHandler == null) {
                HandlerThread mWorkerThread = new HandlerThread("ArtistItemThread");
                mWorkerThread.start();
                this.mWorkerHandler = new WorkerHandler(mWorkerThread);
            }
            message = this.mWorkerHandler.obtainMessage();
            message.what = WorkerHandler.MSG_DATA_LOAD;
            message.obj = data;
            // The request goes to the front of the queue so the most recently bound row is loaded
            // first while older requests wait.
            this.mWorkerHandler.sendMessageAtFrontOfQueue(message);
        }
    }
}
