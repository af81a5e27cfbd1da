/*
 * Downloads banner images on a background thread, then saves each one as a JPEG on the main thread
 * and gives its file name to the banner view. doInBackground fetches the URIs in order and
 * publishes every decoded bitmap. onProgressUpdate names each file from the running count of saved
 * images, so the names stay consecutive when a download or save fails. When the task ends, the
 * sync time is recorded only if enough images were saved; otherwise the view is asked to show its
 * adapter without syncing.
 */
package com.samsung.android.gearoplugin.activity.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Gets an image uri and downloads the image from remote server
 */
class DownloadImageFromUri extends AsyncTask<String[], Bitmap, Void> {
    private static final String TAG = DownloadImageFromUri.class.getSimpleName();
    /**
     * Held weakly so the task does not keep the screen alive. The view is null-checked before each
     * use, and getContext falls back to the application context.
     */
    private WeakReference<BannerInterface.View> mView;
    private WeakReference<Context> mContext;
    private int mTotalImages;
    private int mNoOfImagesSaved;

    DownloadImageFromUri(int totalItems, BannerInterface.View view, Context context){
        mTotalImages = totalItems;
        mNoOfImagesSaved = 0;
        mView = new WeakReference<>(view);
        mContext = new WeakReference<>(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Void doInBackground(String[]... params) {
        Log.d(TAG,"DownloadImage() doInBackground... : ");
        // Only the first array passed to execute is read. The loop is bounded by totalItems from
        // the constructor, not by the array's length.
        downloadAndSaveBannerImages(params[0]);
        return null;
    }

    private void downloadAndSaveBannerImages(String[] uris){
        Log.d(TAG, "downloadAndSaveBannerImages(): downloading bitmaps of banner images in downloadAndSaveBannerImages()...");
        for (int i = 0; i < mTotalImages; i++) {
            try {
                // A failure on one URI is caught and logged, and the loop goes on to the rest.
                // This includes an index past the end of uris. Nothing is published for a failed
                // URI.
                Bitmap downloadedBitmap = downloadBitmap(uris[i]);
                publishProgress(downloadedBitmap);
            } catch (Exception e){
                Log.e(TAG, "downloadAndSaveBannerImages() exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * BitmapFactory returns null for data it cannot decode. That null is still published and later
     * fails in saveImageToDevice.
     */
    private Bitmap downloadBitmap(String uri) throws IOException {
        Log.d(TAG, "downloadBitmap(): Downloading image with uri: " + uri);
        URL urlConnection = new URL(uri);
        InputStream in = urlConnection.openStream();
        Bitmap myBitmap = BitmapFactory.decodeStream(in);
        in.close();
        return myBitmap;
    }

    @Override
    protected void onProgressUpdate(Bitmap... values) {
        Log.d(TAG,"DownloadImage() onProgressUpdate start.");
        //saving image to device
        Bitmap downloadedBitmap =  values[0];
        // The slot is the zero-based save count and the name is one-based. With two images saved,
        // the next one goes to slot 2 as banner_3. A failed save leaves the count unchanged, so
        // the next bitmap reuses the same name and slot.
        final int fileIndex = mNoOfImagesSaved;
        String nameBanner = "banner_" + (mNoOfImagesSaved + 1);

        if (saveImageToDevice(downloadedBitmap, nameBanner)) {
            Log.d(TAG,"DownloadImage() onProgressUpdate saveImageToDevice. Saved file name: "
                    + nameBanner + ", fileIndex: " + fileIndex);
            //set the image view
            BannerInterface.View view = mView.get();
            if (view != null) {
                view.setImageFromDevice(fileIndex, nameBanner);
            }
            mNoOfImagesSaved++;
            Log.d(TAG, "DownloadImage() onProgressUpdate mNoOfImagesSaved updated to: " + mNoOfImagesSaved);
        } else{
            Log.e(TAG,"DownloadImage() onProgressUpdate saveImageToDevice error!! File Name: "
                    + nameBanner + ", fileIndex: " + fileIndex);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        Log.d(TAG,"DownloadImage() onPostExecute : ");
        setViewBasedOnSavedStatus();
    }

    private void setViewBasedOnSavedStatus() {
        Log.d(TAG, "DownloadImage()#setViewBasedOnSavedStatus");
        // Writes the sync time only when the saved count reaches MAX_BANNER_COUNT. Any shortfall
        // keeps the stored sync time unchanged and asks the view to show its adapter instead.
        if (mNoOfImagesSaved >= BannerPresenter.MAX_BANNER_COUNT) {
            // After the downloading of images in DownloadImageFromUri is completed, we need to update the banner sync time
            updateBannerSyncTime();
            Log.d(TAG, "DownloadImage()#setViewBasedOnSavedStatus: Downloaded images set correctly.");
        } else {
            Log.d(TAG, "DownloadImage()#setViewBasedOnSavedStatus: No of banner images downloaded from server are lesser than expected. " +
                    "Hence, not updating the sync time. Will try to sync again next time.");
            BannerInterface.View view = mView.get();
            if (view != null) {
                view.setAdapterWithoutSync();
            }
        }
    }

    private void updateBannerSyncTime() {
        Log.d(TAG, "updateBannerSyncTime: updating...");
        long mTime = System.currentTimeMillis();
        // Stores the current wall-clock time in milliseconds under the key sync_time in the
        // sync_time_pref preferences.
        HostManagerUtils.putPrefLong(getContext(), "sync_time_pref", "sync_time", mTime);
        Log.d(TAG, "updateBannerSyncTime: updated!");
    }

    /**
     * Prefers the constructor's context and uses the application context once that has been
     * collected. This lets saving and the preference write still run after the screen is gone.
     */
    private Context getContext() {
        Context context = mContext.get();
        if (context == null) {
            context = HostManagerApplication.getAppContext();
        }
        return context;
    }

    /**
     * Returns true once compress has run. Returns false when no file is obtained, when the file
     * cannot be opened, or when the bitmap is null, which shows up as a NullPointerException.
     */
    private boolean saveImageToDevice(Bitmap downloadedBitmap, String fileName) {
        File file = HostManagerUtils.getFileFromDevice(getContext(), "Banner", fileName);
        if (file == null){
            Log.d(TAG, "saveImageToDevice() error creating file");
            return false;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            downloadedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found : " + e.getMessage());
            return false;
        } catch (NullPointerException e) {
            Log.e(TAG, "Null point : " + e.getMessage());
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
