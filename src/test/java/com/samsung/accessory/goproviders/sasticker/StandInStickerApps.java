package com.samsung.accessory.goproviders.sasticker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Stand-ins for two other apps (absent here) that give the sticker provider its stickers, each
 * answering from the rows it is given:
 * the Bitmoji app (provider com.bitstrips.imoji.provider: its status, its sticker packs, each
 * sticker a PNG) and the sticker center (provider com.samsung.android.stickercenter.provider: its
 * sticker packages of type B1 and their images).
 */
public class StandInStickerApps {

    /** The Bitmoji app, ready with an avatar, offering count stickers in every pack. */
    public static void bitmoji(int count) {
        Robolectric.setupContentProvider(Bitmoji.class, "com.bitstrips.imoji.provider").mCount = count;
    }

    /** The sticker center, holding a package's images (FILE_NAME rows). */
    public static void stickerCenter(String packageName, String... images) {
        StickerCenter center = Robolectric.setupContentProvider(StickerCenter.class, "com.samsung.android.stickercenter.provider");
        center.mPackage = packageName;
        center.mImages = images;
    }

    public static class Bitmoji extends ContentProvider {
        int mCount;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<String> path = uri.getPathSegments();
            if ("status".equals(path.get(0))) {
                MatrixCursor status = new MatrixCursor(new String[] {"version", "status"});
                status.addRow(new Object[] {1.0, "ready"});
                return status;
            }
            MatrixCursor stickers = new MatrixCursor(new String[] {"uri"});
            for (int i = 1; i <= mCount; i++) {
                stickers.addRow(new Object[] {"content://com.bitstrips.imoji.provider/sticker/" + path.get(1) + "_" + i});
            }
            return stickers;
        }

        /** A sticker: a small PNG in a colour of its own. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            String name = uri.getLastPathSegment();
            File file = new File(getContext().getCacheDir(), "bitmoji-app-" + name + ".png");
            if (!file.exists()) {
                Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.HSVToColor(new float[] {name.hashCode() & 0xff, 1f, 1f}));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    throw new FileNotFoundException(e.toString());
                }
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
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

    public static class StickerCenter extends ContentProvider {
        String mPackage;
        String[] mImages;

        @Override
        public boolean onCreate() {
            return true;
        }

        /** sticker/TypeB1/* lists the package; sticker/TypeB1/PACKAGE/* its images. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<String> path = uri.getPathSegments();
            if (path.size() == 3) {
                MatrixCursor packages = new MatrixCursor(new String[] {"PKG_NAME", "EXTRA_1"});
                packages.addRow(new Object[] {mPackage, "AVATAR"});
                return packages;
            }
            MatrixCursor images = new MatrixCursor(new String[] {"FILE_NAME", "EXTRA_1", "EXTRA_2"});
            if (path.get(2).equals(mPackage)) {
                for (String image : mImages) {
                    images.addRow(new Object[] {image, "AVATAR", ""});
                }
            }
            return images;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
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
}
