/*
 * Static file helpers for recursive deletion, reading a text file into one string, finding a file
 * by trying a list of extensions, extracting a zip archive into a directory, and gzip-compressing
 * a string in memory. Every method except compress is static synchronized, so they share the class
 * lock and run one at a time across threads. unzip calls the private unZip once per entry while it
 * already holds that lock. Failures are reported through boolean or null results and Slog
 * messages, except readTextFile and compress, which throw IOException.
 */
package com.samsung.android.sdk.ppmt.common;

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

public class FileIOUtils {
    private static final String TAG = FileIOUtils.class.getSimpleName();

    /**
     * Deletes a file or a whole directory tree, depth first. A missing path counts as success and
     * a null name returns false. A failure does not stop the walk: every other child is still
     * tried, and the method returns false if any single delete failed.
     */
    public static synchronized boolean deleteFiles(final String fileName) {
        if (fileName == null) {
            return false;
        }
        boolean result = true;
        File target = new File(fileName);
        if (!target.exists()) {
            return true;
        }

        // listFiles gives null for a plain file or an unreadable directory, so a plain file skips
        // the loop and is removed by the delete below.
        File[] targetChildList = target.listFiles();
        if (targetChildList != null) {
            for (File targetChildFile : targetChildList) {
                if (targetChildFile.isDirectory()) {
                    if (!deleteFiles(targetChildFile.getAbsolutePath())) {
                        result = false;
                    }
                } else {
                    if (!targetChildFile.delete()) {
                        result = false;
                    }
                }
            }
        }
        // A directory can only be removed once its children are gone, which is why this delete
        // runs last.
        if (!target.delete()) {
            result = false;
        }

        return result;
    }

    /**
     * Reads the whole file with the platform default charset and drops line breaks, so a file
     * holding "a", newline, "b" becomes "ab". A missing file throws FileNotFoundException before
     * anything is read.
     */
    public synchronized static String readTextFile(String pathname) throws IOException {

        File file = new File(pathname);
        FileInputStream fis = new FileInputStream(file);
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }//end of while
        } finally {
            // Closing the FileInputStream also ends the reader built on it, on both normal and
            // exceptional exit.
            fis.close();
        }
        return sb.toString();
    }

    /**
     * Builds filePath/fileName.extension for each extension in list order and returns the first
     * path that exists, so earlier extensions win. It returns null when none exists or the list is
     * empty. For example, ("/d", "a", {"png","jpg"}) returns "/d/a.jpg" when only that file
     * exists.
     */
    public static synchronized String findCertainExtension(String filePath, String fileName, String[] extensionList) {
        String foundFile = null;
        for (String extension : extensionList) {
            File fileObj = new File(filePath + "/" + fileName + "." + extension);
            if (fileObj.exists()) {
                foundFile = filePath + "/" + fileName + "." + extension;
                break;
            }
        }
        return foundFile;
    }

    /**
     * Extracts every entry of tarPath/zipFileName into destPath. If any argument is empty, the
     * method fails at once.
     */
    public static synchronized boolean unzip(String tarPath, String zipFileName, String destPath) {
        if (TextUtils.isEmpty(tarPath) || TextUtils.isEmpty(zipFileName) ||
                TextUtils.isEmpty(destPath)) {
            Slog.e(TAG, "unZip fail. invalid params");
            return false;
        }

        boolean result = true;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(new File(tarPath + "/" + zipFileName));
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = (ZipEntry) entries.nextElement();
                String zipFileElement = e.getName();
                // The first entry that fails stops extraction and returns false. Entries already
                // written stay on disk, and the finally block still closes the archive.
                if (!unZip(zipFile, zipFileElement, destPath)) {
                    return false;
                }//end of if
            }
            Slog.d(TAG, "unZip success (" + tarPath + "/" + zipFileName + ")");
        } catch (Exception e) {
            Slog.e(TAG, "unZip fail. " + e.toString());
            result = false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException io) {
                }
            }//end of if
        }//end of finally
        return result;
    }

    /**
     * Extracts one entry. It returns true for directory entries and for names that getEntry cannot
     * find, and false on a refused path, a failed mkdirs or any exception.
     */
    private static synchronized boolean unZip(ZipFile zipFile, String zipFileElement, String destPath) {
        boolean result = true;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        FileOutputStream fos = null;

        try {
            // Comparing canonical paths keeps every write inside destPath. With destPath "/d", an
            // entry "../x" resolves to "/x", which neither equals "/d" nor starts with "/d/", so
            // it is refused. The separator suffix also stops "/d2/x" from passing as a child of
            // "/d".
            String destCanonicalPath = new File(destPath).getCanonicalPath();
            String entryCanonicalPath = new File(destPath + "/" + zipFileElement).getCanonicalPath();
            if (!entryCanonicalPath.equals(destCanonicalPath) &&
                    !entryCanonicalPath.startsWith(destCanonicalPath + File.separator)) {
                result = false;
                Slog.w(TAG, "unzip fail. invalid entry:" + zipFileElement);
                return result;
            }//end of if

            // Everything before the last '/' is the entry's folder. It is created first because a
            // file entry can come before its directory entry, or without one.
            int fnIdx = zipFileElement.lastIndexOf('/');
            if (fnIdx != -1) {
                String strDirectory = zipFileElement.substring(0, fnIdx);
                File fileDirectory = new File(destPath + "/" + strDirectory);
                if (!fileDirectory.exists()) {
                    if (!fileDirectory.mkdirs()) {
                        result = false;
                        Slog.w(TAG, "unzip fail. cannot make directory:" + destPath + "/" + strDirectory);
                        return result;
                    }//end of if
                }//end of if
            }//end of if

            // A name ending in '/' is a directory entry that mkdirs has already handled. For
            // example, "a/b/" gives fnIdx 3 and length 4.
            if ((fnIdx + 1) == zipFileElement.length()) return result;
            ZipEntry entry = zipFile.getEntry(zipFileElement);
            if (entry == null) return result;

            in = zipFile.getInputStream(entry);
            // The whole entry is read into memory before the output file is opened, so an existing
            // file is only replaced after a complete read.
            out = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }//end of while

            byte[] bytes = out.toByteArray();
            // Writes to destPath/name and overwrites any existing file with that name.
            fos = new FileOutputStream(destPath + "/" + zipFileElement);
            fos.write(bytes);
        } catch (Exception e) {
            result = false;
            Slog.e(TAG, "unZip fail. " + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException io) {
                }
            }//end of if

            if (out != null) {
                try {
                    out.close();
                } catch (IOException io) {
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException io) {
                }
            }//end of if
        }//end of finally
        return result;
    }

    /**
     * Gzips the string's bytes, encoded with the platform default charset, and returns the
     * compressed stream. The method is not synchronized.
     */
    public static byte[] compress(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(new BufferedOutputStream(out));
        gzip.write(str.getBytes());
        // finish writes the gzip trailer into the buffer, and close flushes the
        // BufferedOutputStream into out. toByteArray must come after both, or it would miss bytes
        // still held in the buffer.
        gzip.finish();
        gzip.close();
        return out.toByteArray();
    }
}
