package com.samsung.accessory.goproviders.sagallery.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The gallery sync's choices, kept in its preferences ("SAGalleryTransferPreference"): the albums
 * to sync and how many of their newest images go to the watch (20, 50, 100 or 200).
 */
public class SAGallerySettings {
    private static final String KEY_SELECTED_ALBUM_IDS = "selected_album_ids";
    private static final String KEY_IMAGE_LIMIT = "image_limit";
    private static final int DEFAULT_IMAGE_LIMIT = 20;
    private final SharedPreferences mSettings;

    private SAGallerySettings(SharedPreferences settings) {
        mSettings = settings;
    }

    public static SAGallerySettings getAlbumSettings(SharedPreferences settings) {
        return new SAGallerySettings(settings);
    }

    public int getImageLimitNumber() {
        return mSettings.getInt(KEY_IMAGE_LIMIT, DEFAULT_IMAGE_LIMIT);
    }

    public void setImageLimitNumber(int imageLimit) {
        mSettings.edit().putInt(KEY_IMAGE_LIMIT, imageLimit).apply();
    }

    public Set<String> getSelectedAlbumIds() {
        return new HashSet<>(mSettings.getStringSet(KEY_SELECTED_ALBUM_IDS, new HashSet<String>()));
    }

    public void setSelectedAlbumIds(Set<String> albumIds) {
        mSettings.edit().putStringSet(KEY_SELECTED_ALBUM_IDS, new HashSet<>(albumIds)).apply();
    }

    /**
     * Albums that no longer exist leave the choice; without a list of albums nothing changes.
     */
    public void pruneObsoleteSettings(Set<String> validAlbumIds) {
        if (validAlbumIds == null) {
            return;
        }
        Set<String> selected = getSelectedAlbumIds();
        if (selected.retainAll(validAlbumIds)) {
            setSelectedAlbumIds(selected);
        }
    }

    /**
     * The chosen albums' ids, comma separated (for the logs).
     */
    public String getSelectedAlbumsList(Context context) {
        return TextUtils.join(",", getSelectedAlbumIds());
    }
}
