package com.samsung.android.hostmanager.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder into one file. Entries are named from the folder itself ("folder/sub/file"), so
 * Decompress into the folder's parent gives the folder back.
 */
public class Compress {
    private static final String TAG = Compress.class.getSimpleName();
    private final String mZipFile;
    private final File mFolder;

    public Compress(String zipFile, String folder) {
        mZipFile = zipFile;
        mFolder = new File(folder);
    }

    public boolean zip() {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(mZipFile))) {
            add(out, mFolder, mFolder.getName() + "/");
            return true;
        } catch (IOException e) {
            Log.e(TAG, "zip() " + e);
            return false;
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        out.closeEntry();
        for (File child : children) {
            if (child.isDirectory()) {
                add(out, child, name + child.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(name + child.getName()));
                try (InputStream in = new FileInputStream(child)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
