package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class UiUtils {

    private UiUtils() {
    }

    /**
     * The connected watch's name without its address suffix.
     */
    public static String getGearName(Context context) {
        return HostManagerUtils.getSimpleBTName(HostManagerUtils.getBTName(context));
    }

    /**
     * The names of the playlists, in the order of the ids; the smart lists (negative ids) by their
     * titles, the phone's playlists by their names in the media library (an id it lacks is left
     * out).
     */
    public static String[] getPlaylistNames(Context context, long[] playlistIds) {
        List<String> names = new ArrayList<>();
        if (playlistIds == null) {
            return new String[0];
        }
        for (long id : playlistIds) {
            if (id < 0) {
                names.add(PlaylistCursorBuilder.getDefaultPlaylistTitle(context, id));
                continue;
            }
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Playlists.NAME}, MediaStore.Audio.Playlists._ID + "=?",
                    new String[]{String.valueOf(id)}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    names.add(cursor.getString(0));
                }
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * True unless the file's extension is one the watch can't play.
     */
    public static boolean isSupportType(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        String extension = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
        return !Arrays.asList(MusicContents.FileFormat.SUPPORT_SELECTION_ARGS).contains(extension);
    }

    public static long[] convertListToArray(List<Long> list) {
        long[] array = new long[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    public static long[] toArray(List<Long> list) {
        return convertListToArray(list);
    }

    /**
     * The media library's "<unknown>" (and an empty value) shown as the unknown text.
     */
    public static String transUnknownString(Context context, String text) {
        if (text == null || text.isEmpty() || MediaStore.UNKNOWN_STRING.equals(text)) {
            return context.getString(R.string.unknown);
        }
        return text;
    }
}
