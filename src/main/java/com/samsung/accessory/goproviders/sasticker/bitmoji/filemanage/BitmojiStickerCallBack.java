package com.samsung.accessory.goproviders.sasticker.bitmoji.filemanage;

import android.net.Uri;

import com.samsung.accessory.goproviders.sasticker.bitmoji.model.BitmojiSticker;

import java.util.ArrayList;

public interface BitmojiStickerCallBack {

    /**
     * Result codes passed to onCreatedFile; they match the 0 and 1 returned by doInBackground.
     */
    int SUCCESS = 0;
    int FAIL = 1;

    /**
     * Called once a sticker has been read by ReadBitmojiTask.
     */
    void onLoadedFromServer(BitmojiSticker bitmojiSticker);


    /**
     *
     * @param progress
     * The progress value.
     */
    void onProgressUpdate(int progress);

    /**
     *
     * @param result
     *
     * It's result code of whether to create the this file.
     * SUCCESS or FAIL
     */
    void onCreatedFile(int result);


    /**
     *
     * @param uris
     * a list of URIs of the cached sticker files.
     * It will null if it got some of the error.
     */
    void onTransformedFileUri(ArrayList<Uri> uris);
}
