/*
 * Copies a list of content URIs into PNG temp files in the Bitmoji cache directory as an
 * AsyncTask. onPreExecute runs first on the UI thread, resets the counter and deletes the old
 * cache. doInBackground then recreates the directory and writes one file per URI. It returns 1 on
 * cancel or IOException and 0 otherwise. onPostExecute passes that code to the listener's
 * onCreatedFile, so setStickerUiListener must be called before execute for the caller to see a
 * result.
 */
package com.samsung.accessory.goproviders.sasticker.bitmoji.filemanage;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.samsung.accessory.goproviders.sasticker.bitmoji.emojiutils.BitmojiUtils;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The result codes 0 and 1 match SUCCESS and FAIL in BitmojiStickerCallBack.
 */
public class BitmojiStickerFileMaker extends AsyncTask<List,Integer,Integer> {
    private static final String TAG = "BitmojiStickerFileMaker";
    private Context mContext;

    private String bimojiCacheDirPath;
    /**
     * Reset to 0 in onPreExecute and incremented before each file, so the first file is named
     * "sticker_1_..." and the final value equals the number of files started.
     */
    private long fileId = 1;
    private BitmojiStickerCallBack mUiListener;
    /**
     * Sum of the getUriSize results for every URI copied, in bytes.
     */
    private long downloadFileSizes = 0;

    public BitmojiStickerFileMaker(Context context){
        mContext = context;
        bimojiCacheDirPath = BitmojiUtils.getBitmojiStoragePath();
    }

    /**
     * Drops the context and listener so later callbacks are skipped; after this, the work in the
     * background copies no more content.
     */
    public void onDestroy(){
        // After this, createStickerFile sees a null context and returns 0 without copying, and the
        // UI callbacks are skipped.
        mContext = null;
        mUiListener = null;
    }

    public void clearCacheAllData(){
        File dir = new File(bimojiCacheDirPath);
        SAEmojiStickerLog.i(TAG, "clearCacheAllData path : " + bimojiCacheDirPath);
        if(dir.exists()){
            // Only the direct children are deleted, so a subdirectory that still has content stays
            // in place, dir.delete() then returns false, and that false is logged.
            if (dir.isDirectory()){
                File[] files = dir.listFiles();
                if(files!=null && files.length > 0 ){
                    for(File file:files){
                        file.delete();
                    }
                }
            }
            boolean deleted = dir.delete();
            SAEmojiStickerLog.i(TAG, "clearCacheAllData() > result : " + deleted);
        }else{
            SAEmojiStickerLog.e(TAG, "not exists to cache");
        }
    }

    private long createStickerFile(Uri uri, File file) {
        InputStream is;
        long fileSize = 0;

        try
        {
            Context context = mContext;
            // With no context the temp file already created stays empty and its size counts as 0.
            if (context == null) return fileSize;
            // The size is measured through a separate descriptor before the stream opens, so the
            // value returned is getUriSize's figure, not the bytes actually written.
            fileSize = BitmojiUtils.getUriSize(context,uri);
            is = context.getContentResolver().openInputStream(uri);
            writeFile(is, file);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return fileSize;
    }

    private void writeFile(InputStream is, File file){
        OutputStream fos = null;
        try
        {
            fos = new FileOutputStream(file);
            int nRead = 0;
            byte[] data = new byte[1024];

            // Copies in 1024-byte chunks and stops when read returns 0 or -1.
            while ((nRead = is.read(data)) > 0)
            {
                fos.write(data, 0, nRead);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (fos != null) fos.close();

                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if(mUiListener!=null){
            mUiListener.onCreatedFile(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This runs on the UI thread before doInBackground, so a new run always starts from an
        // empty cache and removes the files of any earlier run.
        fileId = 0 ;
        clearCacheAllData();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(mUiListener!=null){
            mUiListener.onProgressUpdate(values[0]);
        }
    }

    //image uri -> image file
    @Override
    protected Integer doInBackground(List... lists) {
        // Only the first List argument is used, and its elements are treated as Uri.
        List<Uri> images = lists[0];

        try
        {
            long imgFileSize;
            for (Uri uri: images)
            {

                synchronized(this) {
                    // Cancellation is checked once per URI, so cancel(true) stops the loop before
                    // the next file is created and the task returns 1.
                    if(isCancelled()){
                        return 1;
                    }
                    ++fileId;
                    File rootDir = new File(bimojiCacheDirPath);
                    // The directory is recreated here because onPreExecute deleted it; mkdir
                    // creates only the last path level.
                    if(!rootDir.exists()){
                        rootDir.mkdir();
                    }
                    // createTempFile adds a random part between the prefix and ".png", so names
                    // stay unique even when fileId values repeat across runs.
                    File file = File.createTempFile("sticker_"+fileId+"_", ".png", rootDir);
                    imgFileSize = createStickerFile(uri, file);
                    downloadFileSizes += imgFileSize;
                    BitmojiUtils.getPackSize();
                    SAEmojiStickerLog.i(TAG, "fileId : "+fileId + " , " + "fileSize : " + (imgFileSize / 1000) + "kb");
                }
            }
            Log.i(TAG, "Created sticker img file > count img : " + fileId);
        }
        catch (IOException e){
            e.printStackTrace();
            // An IOException, for example from createTempFile, stops the loop, leaves the rest of
            // the URIs uncopied and returns 1.
            return 1;
        } return 0;
    }

    public void setStickerUiListener(BitmojiStickerCallBack listener) {
        this.mUiListener = listener;
    }
}
