package com.samsung.accessory.goproviders.samusictransfer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.URLConnection;
import java.util.List;

/**
 * Stand-in for the phone's media library (authority "media"), which Robolectric does not have:
 * the audio and image files it is given become its rows (title from the file name, type from its
 * ending, folder as the bucket, one album and artist), with the albums, artists and playlists views the transfer lists
 * query. Selections are wrapped the way the media library wraps them.
 */
public class StandInMediaLibrary extends ContentProvider {
    private SQLiteDatabase mDb;

    public static StandInMediaLibrary install(Context context, List<File> files) {
        StandInMediaLibrary library = Robolectric.buildContentProvider(StandInMediaLibrary.class).create("media").get();
        for (File file : files) {
            library.add(file);
        }
        return library;
    }

    /**
     * The music app (another app, absent here: only its package is installed) made the playlist
     * NAME of these tracks (audio ids, the files in the order given to install, from 1).
     */
    public void addPlaylist(Context context, String name, long... audioIds) {
        PackageInfo musicApp = new PackageInfo();
        musicApp.packageName = "com.sec.android.app.music";
        shadowOf(context.getPackageManager()).installPackage(musicApp);
        ContentValues values = new ContentValues();
        values.put("name", name);
        long playlistId = mDb.insert("playlists", null, values);
        for (int i = 0; i < audioIds.length; i++) {
            values = new ContentValues();
            values.put("playlist_id", playlistId);
            values.put("audio_id", audioIds[i]);
            values.put("play_order", i);
            mDb.insert("members", null, values);
        }
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, _display_name TEXT, album TEXT,"
                + " artist TEXT, artist_id INTEGER, album_id INTEGER, _size INTEGER, duration INTEGER, mime_type TEXT,"
                + " is_music INTEGER, bucket_id TEXT, bucket_display_name TEXT, date_modified INTEGER)");
        mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " bucket_id TEXT, bucket_display_name TEXT, date_modified INTEGER, mime_type TEXT)");
        mDb.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER)");
        mDb.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        mDb.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, count(*) AS numsongs FROM audio GROUP BY album_id");
        mDb.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, count(DISTINCT album_id) AS number_of_albums,"
                + " count(*) AS number_of_tracks FROM audio GROUP BY artist_id");
        mDb.execSQL("CREATE VIEW playlist_members AS SELECT m._id AS _id, m.audio_id AS audio_id, m.playlist_id, m.play_order,"
                + " a.title, a._data, a.album, a.artist, a.artist_id, a.album_id, a._size, a.duration, a.mime_type, a.is_music,"
                + " a.date_modified FROM members m JOIN audio a ON a._id = m.audio_id");
        return true;
    }

    private void add(File file) {
        String name = file.getName();
        String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        boolean image = name.matches("(?i).*\\.(jpe?g|png|gif)$");
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("_size", file.length());
        values.put("bucket_id", String.valueOf(file.getParent().toLowerCase().hashCode()));
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("date_modified", file.lastModified() / 1000);
        String mimeType = URLConnection.guessContentTypeFromName(name);
        values.put("mime_type", mimeType != null ? mimeType : image ? "image/jpeg" : "audio/mpeg");
        if (!image) {
            values.put("title", title);
            values.put("album", "<unknown>");
            values.put("artist", "<unknown>");
            values.put("artist_id", 1);
            values.put("album_id", 1);
            values.put("duration", 0);
            values.put("is_music", 1);
        }
        mDb.insert(image ? "images" : "audio", null, values);
    }

    /**
     * external/audio/media[/ID], .../albums, .../artists, .../playlists[/ID/members],
     * external/images/media; a "limit" parameter limits the rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table;
        String where = selection == null ? null : "(" + selection + ")";
        if (path.size() > 1 && "images".equals(path.get(1))) {
            table = "images";
            if (path.size() > 3) {
                where = (where == null ? "" : where + " AND ") + "_id=" + Long.parseLong(path.get(3));
            }
        } else if (path.size() > 3 && "playlists".equals(path.get(2))) {
            table = "playlist_members";
            where = (where == null ? "" : where + " AND ") + "playlist_id=" + Long.parseLong(path.get(3));
        } else if (path.size() > 2 && !"media".equals(path.get(2))) {
            table = path.get(2);
        } else {
            table = "audio";
            if (path.size() > 3) {
                where = (where == null ? "" : where + " AND ") + "_id=" + Long.parseLong(path.get(3));
            }
        }
        return mDb.query(table, projection, where, selectionArgs, null, null, sortOrder, uri.getQueryParameter("limit"));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insert("audio", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
