/*
 * Loads the stickers of one Bitmoji sticker pack off the main thread and hands the result to a
 * callback. doInBackground takes the pack id from its first argument and queries the pack's
 * content URI for sticker rows. It keeps each row's sticker URI that reports a positive size and
 * wraps that list with the id in a BitmojiSticker. onPostExecute then passes the sticker to the
 * callback on the UI thread. The constructor resets the shared static BitmojiUtils.packSize, so
 * each new task starts that counter from zero.
 */
package com.samsung.accessory.goproviders.sasticker.bitmoji.filemanage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.samsung.accessory.goproviders.sasticker.bitmoji.emojiutils.BitmojiQueryUris;
import com.samsung.accessory.goproviders.sasticker.bitmoji.emojiutils.BitmojiUtils;
import com.samsung.accessory.goproviders.sasticker.bitmoji.model.BitmojiSticker;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;

import java.util.ArrayList;

public class ReadBitmojiTask extends AsyncTask<String, Void, BitmojiSticker> {
    private static final String TAG = ReadBitmojiTask.class.getSimpleName();
    private final BitmojiStickerCallBack mCallback;
    private final Context mContext;
    private final String mLocaleString;
    private String mStickerPackId;

    public ReadBitmojiTask(Context context, String localeString, BitmojiStickerCallBack bitmojiStickerCallBack) {
        this.mContext = context;
        this.mLocaleString = localeString;
        this.mCallback = bitmojiStickerCallBack;
        // packSize is static and shared by every task, so creating a task clears any value left by
        // an earlier one.
        BitmojiUtils.packSize = 0;
    }

    @Override
    protected BitmojiSticker doInBackground(String... params) {
        // The task must be executed with at least one argument, the pack id; calling execute()
        // with none throws ArrayIndexOutOfBoundsException here.
        this.mStickerPackId = params[0];
        boolean isOldBitmojiApp = BitmojiUtils.isOldBitmojiApp(this.mContext);
        SAEmojiStickerLog.i(TAG, "isOldBitmoji : " + isOldBitmojiApp);
        return new BitmojiSticker(this.mStickerPackId, queryContentProviderForStickers(this.mStickerPackId));
    }

    @Override
    protected void onPostExecute(BitmojiSticker bitmojiSticker) {
        // Runs on the UI thread. The sticker is never null, but its URI list can be empty when the
        // query returns no cursor or no usable rows.
        this.mCallback.onLoadedFromServer(bitmojiSticker);
    }

    /**
     * Old-style pack query: each row's "uri" column is parsed unchanged and reported to
     * BitmojiUtils.setPackSize. getColumnIndexOrThrow throws IllegalArgumentException if the
     * column is absent, and a null cursor yields an empty list.
     */
    private ArrayList<Uri> oldQueryContentForStickers(String stickerPackId) {
        ArrayList<Uri> stickerUris = new ArrayList<>();
        Uri oldStickerPackUri = BitmojiQueryUris.oldStickerPackUri(stickerPackId, this.mLocaleString, null, true);
        Cursor cursor = this.mContext.getContentResolver().query(oldStickerPackUri, null, null, null, null);
        if (cursor == null) {
            return stickerUris;
        }
        SAEmojiStickerLog.i(TAG, "oldQueryContentForStickers Start > Count : " + cursor.getCount());
        while (cursor.moveToNext()) {
            Uri stickerUri = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow("uri")));
            stickerUris.add(stickerUri);
            BitmojiUtils.setPackSize(this.mContext, stickerUri);
        }
        return stickerUris;
    }

    private ArrayList<Uri> queryContentProviderForStickers(String stickerPackId) {
        Uri stickerPackUri = BitmojiQueryUris.stickerPackUri(stickerPackId, this.mLocaleString, null, true);
        Cursor cursor = this.mContext.getContentResolver().query(stickerPackUri, null, null, null, null);
        if (cursor == null) {
            return new ArrayList<>();
        }
        SAEmojiStickerLog.i(TAG, "queryContentProviderForStickers Start [new query] > Count : " + cursor.getCount());
        // The list is presized to the row count; rows dropped below leave it shorter than that
        // capacity.
        ArrayList<Uri> stickerUris = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Uri stickerUri = Uri.parse(cursor.getString(cursor.getColumnIndex("uri"))).buildUpon().appendQueryParameter("image_format", "png").appendQueryParameter("size", "normal").build();
            long uriSize = BitmojiUtils.getUriSize(this.mContext, stickerUri);
            // Only URIs whose content reports a positive size are kept; zero-size stickers are
            // logged and skipped.
            if (uriSize > 0) {
                // Integer division by 1000, so a 2500-byte sticker logs as "2kb".
                SAEmojiStickerLog.i(TAG, "Get sticker from Bitmoji App() : Filesize : " + (uriSize / 1000) + "kb");
                stickerUris.add(stickerUri);
            } else {
                SAEmojiStickerLog.e(TAG, "queryContentProviderForStickers() : Filesize is 0 kb ");
            }
        }
        return stickerUris;
    }
}
