/*
 * Static helpers for file work: recursive deletion, reading a text file into one string, finding
 * the first existing extension for a file name, extracting every zip entry under a target
 * directory, and GZIP-compressing a string. Extraction has two levels: unzip opens the archive and
 * walks its entries, and hands each name to unZip. unZip checks that the resolved path stays
 * inside the target, creates parent directories and writes the entry. Most methods are static
 * synchronized, so they share the class lock and never run at the same time as each other;
 * isInsideDirectory and compress do not take it.
 */
package com.samsung.android.sdk.smp.common;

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

public class FileIOUtil
{
    private static final String TAG = FileIOUtil.class.getSimpleName();
    
    /*
     * Delete files(and directory).
     */
    public synchronized static boolean deleteFiles (String Path)
    {
        boolean toReturn = true;
        
        if (Path == null)
            return false;
        
        File rootFile = new File(Path);
        
        if (!rootFile.exists())
            return true;
        
        // For a plain file listFiles returns null, so only the root delete below runs.
        File [] files = rootFile.listFiles();
        
        if (files != null)
        {
            for (File file : files)
            {
                if (file.isDirectory())
                {
                    if (!deleteFiles( file.getAbsolutePath() ))
                        toReturn = false;
                }
                else
                {
                    if (!file.delete())
                        toReturn = false;
                }
            }
        }
        
        // Runs even when some children failed; a directory that is still non-empty fails here and
        // makes the result false.
        if (!rootFile.delete())
            return false;

        return toReturn;
    }
    
    /*
     * Read file.
     */
    synchronized static String readFile(File file) throws IOException
    {
        // Lines are joined with no separator because readLine strips line endings, so a file
        // holding "a\nb" yields "ab". The reader uses the platform default charset. Only the
        // underlying stream is closed in finally, which releases the file the reader wraps.
        FileInputStream inputStream = new FileInputStream(file);
        StringBuilder out = new StringBuilder();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                out.append(line);
            }
            return out.toString();
        }
        finally
        {
            inputStream.close();
        }
    }
    
    public synchronized static String readFile(String path) throws IOException
    {
        // A null path becomes a null File, so the overload throws when it opens the stream rather
        // than here.
        File file = (path != null) ? new File(path) : null;
        return readFile(file);
    }
    
    /*
     * Check existence of file with a certain extension.
     */
    public synchronized static String findCertainExtension(String path, String fileNameOnly, String[] extensions)
    {
        // Tries the extensions in array order and returns the first that exists, built as
        // path/name.extension. For {"png","jpg"} where only name.jpg exists, it returns path +
        // "/name.jpg". It returns null when none match or the array is empty.
        for (String extension : extensions)
        {
            File file = new File(path + "/" + fileNameOnly + "." + extension);
            if (file.exists())
                return path + "/" + fileNameOnly + "." + extension;
        }
        
        return null;
    }
    
    /*
     * unzip files
     */
    public synchronized static boolean unzip(String fileFullPath1, String fileFullPath2, String targetPath)
    {
        // The archive path is the first two arguments joined with "/", and entries are written
        // under targetPath. If any argument is empty, the method returns before it touches the
        // disk.
        if (TextUtils.isEmpty(fileFullPath1) || TextUtils.isEmpty(fileFullPath2) || TextUtils.isEmpty(targetPath))
        {
            SmpLog.e(TAG, "unzip fail. invalid params");
            return false;
        }
        
        ZipFile zipFile = null;
        
        try
        {
            zipFile = new ZipFile(new File(fileFullPath1 + "/" + fileFullPath2));
            
            Enumeration<?> enumeration = zipFile.entries();
            
            while (enumeration.hasMoreElements())
            {
                ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                
                // Stops at the first entry that fails; entries already written stay on disk and
                // later entries are not extracted.
                if (!unZip(zipFile, zipEntry.getName(), targetPath))
                    return false;
            }
            
            SmpLog.d(TAG, "unzip success (" + fileFullPath1 + "/" + fileFullPath2 + ")");
        }
        catch (Exception e)
        {
            SmpLog.e(TAG, "unzip fail. " + e.toString());
            
            return false;
        }
        finally
        {
            // Closed in finally so the archive is released on success, on an early return and on
            // an exception alike. A close failure is ignored because the result is already
            // decided.
            if (zipFile != null)
            {
                try
                {
                    zipFile.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        
        return true;
    }
    
    /*
     * unzip entries
     */
    private static synchronized boolean unZip(ZipFile zipFile, String entryName, String targetPath)
    {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        ByteArrayOutputStream bos = null;
        
        try
        {
            String directoryName = "";
            // The last '/' splits the entry's directory from its file name. For "img/a/b.png" the
            // index is 5, directoryName is "img/a", and target/img/a is created if it is missing.
            // A name without '/' gives -1 and skips the directory step.
            int index = entryName.lastIndexOf('/');
            
            // Runs before any directory is created. The canonical target/entryName must be the
            // target itself or lie below it, so a name such as "../x" that resolves outside is
            // rejected and the whole unzip fails.
            if (!isInsideDirectory(new File(targetPath), new File(targetPath + "/" + entryName)))
            {
                SmpLog.w(TAG, "unzip fail. invalid entry:" + entryName);
                return false;
            }
            
            if (index != -1)
            {
                directoryName = entryName.substring(0, index);
                
                File directory = new File(targetPath + "/" + directoryName);
                
                if (!directory.exists() && !directory.mkdirs())
                {
                    SmpLog.w(TAG, "unzip fail. cannot make directory:" + targetPath + "/" + directoryName);
                    return false;
                }
            }
            
            // A name ending in '/' is a directory entry, so only the directory step above applies
            // to it.
            if (index + 1 == entryName.length())
            {
                // directory
                return true;
            }
            else
            {
                ZipEntry zipEntry = zipFile.getEntry(entryName);
                // An entry missing on lookup is skipped as a success instead of failing the
                // archive.
                if (zipEntry == null)
                    return true;
                inputStream = zipFile.getInputStream(zipEntry);
                
                // The whole entry is buffered in memory before the output file is opened, so a
                // read failure creates no output file.
                bos = new ByteArrayOutputStream();
                
                byte[] tmpByte = new byte[1024];
                int len = 0;
                
                while (true)
                {
                    len = inputStream.read(tmpByte);
                    
                    // read returns -1 at the end of the stream; 0 is also treated as the end here.
                    if (len <= 0)
                        break;
                    
                    bos.write(tmpByte, 0, len);
                }
                
                byte[] zipData = bos.toByteArray();
                // Overwrites any existing file of the same name.
                fos = new FileOutputStream(targetPath + "/" + entryName);
                fos.write(zipData);
            }
        }
        catch (Exception e)
        {
            SmpLog.e(TAG, "unzip fail. " + e.toString());
            return false;
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                }
            }
            if (bos != null)
            {
                try
                {
                    bos.close();
                }
                catch (IOException e)
                {
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        
        return true;
    }
    
    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test. The separator is appended so that a sibling such as /data/outX does not pass for the
     * base /data/out. The base path itself also counts as inside.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException
    {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
    
    /*
     * Compress the given string with GZIP and return the result.
     */
    public static byte[] compress(String data) throws IOException
    {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(new BufferedOutputStream(byteOutputStream));
        gzipOutputStream.write(data.getBytes());
        gzipOutputStream.finish();
        gzipOutputStream.close();
        return byteOutputStream.toByteArray();
    }
}
