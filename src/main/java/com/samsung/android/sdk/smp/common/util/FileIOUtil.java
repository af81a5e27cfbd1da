/*
 * Provides static file helpers: recursive delete, whole-file text read, lookup of a file by trying
 * several extensions, zip extraction into a folder, and gzip compression of a string. Every method
 * except compress is synchronized on the class, so those calls run one at a time across threads,
 * and the recursive delete re-enters the same lock. unzip opens the archive and passes each entry
 * name to extractEntry, which checks the destination, creates parent folders and writes the
 * entry's bytes.
 */
package com.samsung.android.sdk.smp.common.util;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileIOUtil {
    private static final String TAG = FileIOUtil.class.getSimpleName();

    public static synchronized boolean deleteFiles(String path) {
        return deleteFilesIntern(path);
    }

    /**
     * A null path returns false, and a path that does not exist returns true. Failures do not stop
     * the walk: the remaining children are still deleted and the result is false.
     */
    private static synchronized boolean deleteFilesIntern(String path) {
        boolean result = false;

        if (path == null) {
            return result;
        }

        File file = new File(path);

        if (!file.exists()) {
            return true;
        }

        result = true;

        // listFiles returns null for a plain file, so a file path skips the loop and is deleted
        // directly below.
        File[] children = file.listFiles();

        if (children != null) {
            for (File f : children) {
                if (f.isDirectory()) {
                    // Recursion goes through the public deleteFiles, which re-enters the class
                    // lock this thread already holds.
                    if (!deleteFiles(f.getAbsolutePath())) {
                        result = false;
                        continue;
                    }
                } else if (!f.delete()) {
                    result = false;
                    continue;
                }
                continue;
            }
        }
        // The directory is removed last, after its children, since a non-empty directory cannot be
        // deleted.
        if (!file.delete()) {
            result = false;
        }

        return result;
    }

    private static synchronized String readFile(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        try {
            // Lines are joined without separators, e.g. "a\nb" reads back as "ab". Bytes are
            // decoded with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            return sb.toString();
        } finally {
            // Closing the file stream in finally releases the file even when reading throws.
            fis.close();
        }
    }

    public static synchronized String readFile(String filePath) throws IOException {
        File file = null;
        if(filePath != null){
            file = new File(filePath);
        }
        return readFile(file);
    }


    public static synchronized String findCertainExtension(String dir, String fileName, String[] extensions) {
        // Extensions are tried in array order and the first existing file wins, e.g. dir "d", name
        // "x", {"png","jpg"} gives "d/x.png" when both exist; none found gives null.
        for (String extension : extensions) {
            File file = new File(dir + "/" + fileName + "." + extension);
            if (file.exists()) {
                return dir + "/" + fileName + "." + extension;
            }
        }
        return null;
    }

    public static synchronized boolean unzip(String zipFolder, String zipFile, String targetFolder) {
        boolean isSuccess = false;

        // Any empty argument fails at once, before the archive is opened.
        if (TextUtils.isEmpty(zipFolder) || TextUtils.isEmpty(zipFile) || TextUtils.isEmpty(targetFolder)) {
            SmpLog.e(TAG, "unzip fail. invalid params");
            return isSuccess;
        }

        ZipFile file = null;
        try {
            file = new ZipFile(new File(zipFolder + "/" + zipFile));
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // The first entry that fails aborts the whole unzip with false; entries already
                // written stay on disk.
                if (!extractEntry(file, name, targetFolder)) {
                    return isSuccess;
                }
            }

            isSuccess = true;
            SmpLog.i(TAG, "unzip success (" + zipFolder + "/" + zipFile + ")");
        } catch (Exception e) {
            SmpLog.e(TAG, "unzip fail. " + e.toString());
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ioe) {
                }
            }
        }

        return isSuccess;
    }

    private static synchronized boolean extractEntry(ZipFile file, String name, String targetFolder) {
        InputStream is = null;
        ByteArrayOutputStream bao = null;
        FileOutputStream fos = null;
        boolean isSuccess = false;
        try {
            // reject entries that would be written outside the target folder
            String targetPath = new File(targetFolder).getCanonicalPath();
            String entryPath = new File(targetFolder + "/" + name).getCanonicalPath();
            // Appending the separator keeps a sibling such as "/t2" from passing as inside "/t",
            // and it also rejects an entry that resolves to the target folder itself.
            if (!entryPath.startsWith(targetPath + File.separator)) {
                SmpLog.w(TAG, "unzip fail. invalid entry:" + name);
                return isSuccess;
            }

            // For an entry named "a/b/c.txt" this creates "target/a/b" before the file is written.
            int lastSlash = name.lastIndexOf('/');
            if (lastSlash != -1) {
                String fileName = name.substring(0, lastSlash);
                File dirEntry = new File(targetFolder + "/" + fileName);

                if (!dirEntry.exists()) {
                    if (!dirEntry.mkdirs()) {
                        SmpLog.w(TAG, "unzip fail. cannot make directory:"
                                + targetFolder + "/" + fileName);

                        return isSuccess;
                    }
                }
            }

            // A name ending in "/" is a directory entry, so only its folder is created and nothing
            // is written.
            if (lastSlash + 1 != name.length()) {
                ZipEntry entry = file.getEntry(name);
                if (entry == null) {
                    isSuccess = true;
                    return isSuccess;
                }

                is = file.getInputStream(entry);

                // The whole entry is read into memory before the output file is opened, so the
                // file is created only after reading succeeds.
                bao = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;

                while ((length = is.read(buffer)) > 0) {
                    bao.write(buffer, 0, length);
                }

                byte[] content = bao.toByteArray();

                fos = new FileOutputStream(targetFolder + "/" + name);
                fos.write(content);
            }

            isSuccess = true;
        } catch (Exception e) {
            SmpLog.e(TAG, "unzip fail. " + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                }
            }
            if (bao != null) {
                try {
                    bao.close();
                } catch (IOException ioe) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                }
            }
        }
        return isSuccess;
    }

    public static byte[] compress(String stringToCompress) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(new BufferedOutputStream(bos));
        // getBytes uses the platform default charset. finish writes the gzip trailer, and close
        // flushes the buffered stream into bos, which must happen before toByteArray.
        gzip.write(stringToCompress.getBytes());
        gzip.finish();
        gzip.close();

        return bos.toByteArray();
    }
}
