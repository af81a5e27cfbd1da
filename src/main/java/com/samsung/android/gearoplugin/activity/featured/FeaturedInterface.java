package com.samsung.android.gearoplugin.activity.featured;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Contract between the featured cards (store watch faces and apps for the watch) and their
 * presenter.
 */
public interface FeaturedInterface {
    interface View<T> {
        void setAdapter(ArrayList<T> info);

        void setViewDownloadCase();

        /** 0: the store gave no products, 1: the network failed (the card offers a refresh). */
        void setViewErrorCase(int errorCase);

        void clear();

        void setPresenter(Presenter presenter);
    }

    interface Presenter {
        void start();

        void retry();

        void onDestroy();

        void downloadImage(int type, String productId, String productURL, ImageListener listener);
    }

    interface ImageListener {
        void onFinished(Bitmap image, String productUrl);
    }
}
