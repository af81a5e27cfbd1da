package com.samsung.android.hostmanager.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unzips a file (as Compress made it) into a folder. */
public class Decompress {
    private static final String TAG = Decompress.class.getSimpleName();
    private final String mZipFile;
    private final File mLocation;

    public Decompress(String zipFile, String location) {
        mZipFile = zipFile;
        mLocation = new File(location);
    }

    public boolean unzip() {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(mZipFile))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(mLocation, entry.getName());
                String path = file.getCanonicalPath();
                String base = mLocation.getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "unzip() " + e);
            return false;
        }
    }
}
