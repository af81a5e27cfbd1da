package com.samsung.accessory.goproviders.sasticker.bitmoji.filemanage;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.accessory.goproviders.sasticker.bitmoji.emojiutils.BitmojiUtils;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;
import com.samsung.android.hostmanager.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads Bitmoji stickers with {@link ReadBitmojiTask}, writes the sticker URIs as files
 * into the Bitmoji cache directory with {@link BitmojiStickerFileMaker}
 * and returns the URIs of the cached files.
 */


public class BitmojiStickerManager {
    private static final String TAG = "BitmojiStickerManager";

    /**
     * Not used in the code shown.
     */
    private static final Uri CONNECTED_APPS_URI = Uri.parse("imoji://content-provider/connected-apps");
    private static final int MSG_GET_CONTENTS_CACHE = 0;

    private final String STICKER_TYPE_WATCH = "watch_reply";
    private static final String BITMOJI_PACKAGE_NAME = "com.bitstrips.imoji";

    private AsyncTask mReadAsyncTask;
    private BitmojiStickerFileMaker mFileMakerAsyncTask;
    private String mLocale;
    private BitmojiStickerCallBack mCallback;
    private Handler uiHandler;
    private Context mContext;
    private String mStickerPackId;

    public BitmojiStickerManager(final Context context, final BitmojiStickerCallBack callback){
        mCallback = callback;
        mContext = context;
    }

    /**
     * Clears the cache before cancelling, so files already written are removed while a running
     * copy may still add more.
     */
    public void onDestroy(){
        SAEmojiStickerLog.i(TAG, "onDestroy()");
        if(mReadAsyncTask!=null){
            mReadAsyncTask.cancel(true);
        }

        if(mFileMakerAsyncTask!=null){
            mFileMakerAsyncTask.clearCacheAllData();
            mFileMakerAsyncTask.onDestroy();
            mFileMakerAsyncTask.cancel(true);
        }
        mReadAsyncTask = null;
        mFileMakerAsyncTask = null;
        uiHandler = null;
    }

    /**
     * Starts a {@link ReadBitmojiTask} for the watch sticker pack,
     * cancelling a running one first.
     */
    public void readStickerFromServer(){
        // The old task is cancelled but still runs until it checks the cancel flag; its callbacks
        // go to the same mCallback.
        if(mReadAsyncTask!=null){
            mReadAsyncTask.cancel(true);
        }

        mStickerPackId = STICKER_TYPE_WATCH;
        mReadAsyncTask = new ReadBitmojiTask(mContext, mLocale, mCallback).execute(
                mStickerPackId);
    }

    /**
     * Creates sticker files from the given URIs in a new {@link BitmojiStickerFileMaker},
     * stopping a running one first. The result is passed to {@link BitmojiStickerCallBack#onCreatedFile}.
     *
     * @param stickerUris The list that are bringing the stickers from Bitmoji
     *
     */
    public void createBitmojiFile(List<Uri> stickerUris){
        SAEmojiStickerLog.i(TAG, "createBitmojiFile()");
        if(mFileMakerAsyncTask!=null){
            Log.i(TAG,"mFileMakerAsyncTask != null");
            // onDestroy comes first so the old task's onCreatedFile and progress reach no
            // listener.
            mFileMakerAsyncTask.onDestroy();
            mFileMakerAsyncTask.cancel(true);
        }

        // An AsyncTask runs only once, so each call needs a new instance.
        mFileMakerAsyncTask = new BitmojiStickerFileMaker(mContext);
        mFileMakerAsyncTask.setStickerUiListener(mCallback);
        mFileMakerAsyncTask.execute(stickerUris);
    }

    /**
     * Get the contents from cache is to loop cached files.
     * The result aggregates a list of URIs and calls {@link BitmojiStickerCallBack#onTransformedFileUri}.
     */
    public void getContentsFromCache() {
        SAEmojiStickerLog.i(TAG, "getContentsFromCache()");
        Message msg = Message.obtain();
        msg.what = MSG_GET_CONTENTS_CACHE;
        // Created lazily because onDestroy sets it to null; a call after onDestroy makes a new
        // handler.
        if(uiHandler == null){
            uiHandler = getUiHandler();
        }
        uiHandler.sendMessage(msg);
    }

    private Handler getUiHandler(){
        // Bound to the main looper, so listing files and calling back both run on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == MSG_GET_CONTENTS_CACHE){
                    SAEmojiStickerLog.i(TAG, "Get file list from cache()");
                    File listFile = new File(BitmojiUtils.getBitmojiStoragePath());
                    // Null when the directory is missing or cannot be read; an empty directory
                    // gives an empty list, not null.
                    File[] files = listFile.listFiles();
                    if(files!=null){
                        ArrayList<Uri> uriList = new ArrayList<>();
                        for(File file:files){
                            uriList.add(Uri.fromFile(file));
                        }
                        mCallback.onTransformedFileUri(uriList);
                    }else{
                        SAEmojiStickerLog.e(TAG, "files is null");
                        mCallback.onTransformedFileUri(null);
                    }
                }
            }
        };
        return handler;
    }
}
