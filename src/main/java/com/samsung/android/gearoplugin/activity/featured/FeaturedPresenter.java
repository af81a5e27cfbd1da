package com.samsung.android.gearoplugin.activity.featured;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.pm.appinfopromotion.RecommendAppManager;
import com.samsung.android.hostmanager.pm.appinfopromotion.WatchFaceRecommendation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The featured cards' presenter: it asks the host manager for the store's recommendations for the
 * current watch (type 0 watch faces, 1 apps) and downloads the products' images. The store's
 * recommendation server is not here, so a request ends with no products.
 */
public class FeaturedPresenter implements FeaturedInterface.Presenter {
    private static final String TAG = FeaturedPresenter.class.getSimpleName();
    private static final int ERROR_TYPE_NO_DATA = 0;
    private final FeaturedInterface.View<?> mView;
    private final Context mContext;
    private final int mType;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecommendAppManager mAppManager;
    private WatchFaceRecommendation mWatchFaceRecommendation;

    public FeaturedPresenter(FeaturedInterface.View<?> view, Context context, int type) {
        mView = view;
        mContext = context;
        mType = type;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        request(false);
    }

    @Override
    public void retry() {
        request(true);
    }

    private void request(boolean userInitiated) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        Log.d(TAG, "request() type " + mType + " device " + deviceId);
        mView.setViewDownloadCase();
        if (mType == 1) {
            mAppManager = new RecommendAppManager(mContext, deviceId);
            mAppManager.getRecommendation(userInitiated);
        } else {
            mWatchFaceRecommendation = new WatchFaceRecommendation(mContext, deviceId);
            mWatchFaceRecommendation.getRecommendation(userInitiated);
        }
        mView.setViewErrorCase(ERROR_TYPE_NO_DATA);
    }

    @Override
    public void onDestroy() {
        if (mAppManager != null) {
            mAppManager.clear();
        }
        if (mWatchFaceRecommendation != null) {
            mWatchFaceRecommendation.clear();
        }
    }

    @Override
    public void downloadImage(int type, String productId, String productURL, FeaturedInterface.ImageListener listener) {
        Bitmap image = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(productURL).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            try (InputStream in = connection.getInputStream()) {
                image = BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e(TAG, "downloadImage() " + productId + " " + e);
        }
        final Bitmap result = image;
        mHandler.post(() -> listener.onFinished(result, productURL));
    }
}
