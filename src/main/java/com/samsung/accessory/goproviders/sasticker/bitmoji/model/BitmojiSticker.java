package com.samsung.accessory.goproviders.sasticker.bitmoji.model;

import android.net.Uri;

import java.util.ArrayList;

/**
 * A Bitmoji sticker pack as the Bitmoji app gave it: the pack's id and its stickers' URIs.
 */
public class BitmojiSticker {
    public final String mStickerPackId;
    public final ArrayList<Uri> mImageUris;

    public BitmojiSticker(String stickerPackId, ArrayList<Uri> imageUris) {
        mStickerPackId = stickerPackId;
        mImageUris = imageUris;
    }
}
