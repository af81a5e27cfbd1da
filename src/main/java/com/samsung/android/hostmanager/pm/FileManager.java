/*
 * Builds a zip archive from a list of file paths, writing each file as a flat entry named by its
 * base name only. The constructor fixes the archive path up front. compress() then deletes any old
 * archive, streams every existing listed file into a new one and, on failure, deletes the partial
 * archive and nulls the path. After that, getCompressedFilePath() returns null. clearMemory()
 * drops the list and paths once the caller is done, and isFileSizeExceedingLimit is an independent
 * size check.
 */
package com.samsung.android.hostmanager.pm;

import com.samsung.android.hostmanager.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileManager {

    private static final String TAG = "PM:" + FileManager.class.getSimpleName();
    static final String pathSeparator = File.separator;
    static final String extSeparator = ".";
    static final String nameAssociater = "_";
    private List<String> _files = null;
    private String _zipFile = null;
    private String _unzipFile = null;
    private static final int BUFFER = 1024;
    static final String EXT_ZIP = ".zip";

    /**
     * The list is kept by reference, not copied. A non-null zipFile just gets ".zip" appended.
     * Otherwise the name comes from the first listed file: "/data/app.wgt" gives "/data/app.zip".
     * If that file is missing or the list is empty, _zipFile stays null and compress() fails its
     * parameter check.
     */
    FileManager(List<String> files, String zipFile) {
        _files = files;
        if (zipFile != null) {
            _zipFile = zipFile + EXT_ZIP;
        } else if (_files != null && _files.size() > 0) {
            File file = new File(_files.get(0));
            if (file.exists()) {
                String zipFileName = file.getName();
                final int length = zipFileName.length();
                final int dot = zipFileName.lastIndexOf(extSeparator);
                // Requiring dot > 0 keeps names that only start with a dot, such as ".cfg", whole,
                // so they become ".cfg.zip".
                if ((dot > 0) && (dot < length)) {
                    zipFileName = zipFileName.substring(0, dot);
                }
                StringBuilder sb = new StringBuilder();
                sb.append(file.getParent());
                sb.append(pathSeparator);
                sb.append(zipFileName);
                sb.append(EXT_ZIP);
                _zipFile = sb.toString();
            }
        }
    }

    // Compresses the listed files into the zip file
    boolean compress() {

        Log.d(TAG, "compress()");
        boolean success = false;

        // An empty list passes this check but still ends in failure. success is reset to false
        // before the loop and is only set true after a file has been written.
        if (_zipFile != null && !_zipFile.trim().isEmpty() && _files != null) { // Verify parameters
            success = true;
        }

        if (success) {
            File zipFile = new File(_zipFile);
            // A stale archive must be removed first. If deletion fails, nothing is written and the
            // method reports failure.
            if (zipFile.exists()) {
                success = zipFile.delete();
            }
            final int filesLength = _files.size();
            if (success) {
                success = false;

                FileOutputStream dest = null;
                ZipOutputStream out = null;
                BufferedInputStream origin = null;
                FileInputStream fi = null;
                try {
                    // Setup target stream to zip file
                    dest = new FileOutputStream(_zipFile);

                    // Setup zip stream target, add the files to it
                    out = new ZipOutputStream(new BufferedOutputStream(dest));
                    byte data[] = new byte[BUFFER];
                    int i = 0;

                    // Null and missing paths are skipped without touching success. The result is
                    // therefore true only if at least one file was written, and a skipped path
                    // never undoes an earlier success. Each skip branch must increment i itself,
                    // or the loop would never advance.
                    while (i < filesLength) {
                        final String filePath = _files.get(i);
                        if (filePath == null) {
                            Log.d(TAG, "File/Folder: null, so it was skipped");
                            i++;
                            continue;
                        }

                        File f = new File(filePath);
                        if (!f.exists()) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("File/Folder: ");
                            sb.append(filePath);
                            sb.append(" doesn't exist, so it was skipped");
                            Log.d(TAG, sb.toString());
                            i++;
                            continue;
                        }

                        // success is cleared before each file. An exception thrown while this file
                        // is opened or copied then leaves the whole result false.
                        success = false;
                        Log.d(TAG, "Compression, Adding file: " + filePath);
                        fi = new FileInputStream(filePath);
                        origin = new BufferedInputStream(fi, BUFFER);

                        // Set the ZipEntry to be added to the compressed stream
                        ZipEntry entry = new ZipEntry(f.getName());
                        out.putNextEntry(entry);

                        int count;
                        while ((count = origin.read(data, 0, BUFFER)) != -1) {
                            out.write(data, 0, count);
                        }
                        success = true;
                        // Nulling after close keeps the finally block from closing the same stream
                        // a second time.
                        origin.close();
                        origin = null;
                        fi.close();
                        fi = null;
                        i++;
                    }
                    out.flush();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {

                    if (origin != null) {
                        try {
                            origin.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (fi != null) {
                        try {
                            fi.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Closing the ZipOutputStream finishes the archive's central directory. An
                    // archive whose stream was never closed would not be readable.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dest != null) {
                        try {
                            dest.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Log.d(TAG, "Unable to delete pre-existing compressed file.");
            }
        } else {
            Log.d(TAG, "At least one of Compression parameters is not valid.");
        }

        Log.d(TAG, "Compression finished, result: " + success);

        // The partial or empty archive is deleted, and nulling the path makes
        // getCompressedFilePath() report that no archive exists.
        if (!success) {
            removeFile(_zipFile);
            _zipFile = null;
        }
        return success;
    }

    String getCompressedFilePath() {
        Log.d(TAG, "getCompressedFilePath()");
        return _zipFile;
    }

    private void removeFile(String path) {
        Log.d(TAG, "removeFile()");
        if (path != null) {
            File oldFile = new File(path);
            if (oldFile.exists()) {
                if (oldFile.delete()) {
                    Log.d(TAG, "File deleted, located at path: " + path);
                } else {
                    Log.d(TAG, "Unable to delete file, located at path: " + path);
                }
            }
        }
    }

    /**
     * _files.clear() empties the caller's own list, because the constructor stored it without
     * copying.
     */
    void clearMemory() {
        Log.d(TAG, "clearMemory()");
        if (_files != null) {
            _files.clear();
            _files = null;
        }

        if (_zipFile != null) {
            _zipFile = null;
        }

        if (_unzipFile != null) {
            _unzipFile = null;
        }
    }

    /**
     * A size equal to the limit counts as exceeding, so a 1024-byte file with limit 1024 returns
     * true. A null path or missing file returns false.
     */
    public static boolean isFileSizeExceedingLimit(final String path, final long limit) {
        Log.d(TAG, "isFileSizeExceedingLimit(" + path + ", " + limit + ")");
        if (path != null) {
            final File file = new File(path);
            if (file != null && file.exists()) {
                final long length = file.length();
                Log.d(TAG, "File size: " + length);
                if (length >= limit) {
                    return true;
                }
            }
        }
        return false;
    }
}
