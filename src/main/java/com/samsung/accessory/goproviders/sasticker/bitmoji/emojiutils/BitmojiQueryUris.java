package com.samsung.accessory.goproviders.sasticker.bitmoji.emojiutils;

import android.net.Uri;

/**
 * The Bitmoji app's content provider (package com.bitstrips.imoji): its status (columns "version"
 * and "status") and its sticker packs (a column "uri" a sticker), by pack id, with the locale, a
 * friend's avatar id for stickers with two avatars, and whether stickers come with a transparent
 * background. The older app's packs sit under "stickers/".
 */
public final class BitmojiQueryUris {
    private static final String AUTHORITY = "com.bitstrips.imoji.provider";

    private BitmojiQueryUris() {
    }

    public static Uri status() {
        return base().appendPath("status").build();
    }

    public static Uri stickerPackUri(String stickerPackId, String locale, String friendAvatarId, boolean transparent) {
        return pack("pack", stickerPackId, locale, friendAvatarId, transparent);
    }

    public static Uri oldStickerPackUri(String stickerPackId, String locale, String friendAvatarId, boolean transparent) {
        return pack("stickers", stickerPackId, locale, friendAvatarId, transparent);
    }

    private static Uri pack(String path, String stickerPackId, String locale, String friendAvatarId, boolean transparent) {
        Uri.Builder builder = base().appendPath(path).appendPath(stickerPackId);
        if (locale != null) {
            builder.appendQueryParameter("locale", locale);
        }
        if (friendAvatarId != null) {
            builder.appendQueryParameter("friend", friendAvatarId);
        }
        return builder.appendQueryParameter("transparent", String.valueOf(transparent)).build();
    }

    private static Uri.Builder base() {
        return new Uri.Builder().scheme("content").authority(AUTHORITY);
    }
}
