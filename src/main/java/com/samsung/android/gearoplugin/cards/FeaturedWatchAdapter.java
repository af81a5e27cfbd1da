/*
 * Displays a list of watch face promotions in a RecyclerView, each row with an image, a name and a
 * rating, and opens a store page when a row is tapped. On each bind, the row's image view is
 * tagged with the icon URL and given a click listener. A background task then reads a cached image
 * file whose path is built from the connected device's model name and the product ID. Decoded
 * bitmaps and text are posted back through a main-looper Handler. When no cached file exists, a
 * separate thread asks the presenter to download the image. The shared set mUrlsInProgress keeps
 * the same URL from being downloaded twice at once, and ImageListener delivers the result only if
 * the view still shows that URL.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.featured.FeaturedInterface;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter for Featured Watch card
 *
 */
public class FeaturedWatchAdapter
        extends RecyclerView.Adapter<FeaturedWatchAdapter.ViewHolder> {

    private final static String TAG = FeaturedWatchAdapter.class.getSimpleName();
    /**
     * Bind positions up to and including this value may start a fresh image download; rows further
     * down rely on the cache alone.
     */
    private final int FEATURED_COUNT = 15;
    /**
     * Number of distinct analytics events; insertSALog picks one by position modulo this count.
     */
    private final int FEATURED_SA_LOG_COUNT = 4;
    /**
     * Read by getItemCount and onBindViewHolder; replaced wholesale by updateDataSet.
     */
    private List<WatchFacePromotion> mDataset;
    private Context mContext;
    /**
     * Bound to the main looper, so every view change made from the background task is posted
     * through it.
     */
    private Handler mHandler;
    private Integer marginBetweenItems;
    /**
     * Icon URLs whose download has started and not yet finished, keyed by URL so rebinding the
     * same item does not start a second thread.
     */
    private Set<String> mUrlsInProgress = new HashSet<String>();
    private LayoutInflater mLayoutInflater;
    private FeaturedInterface.Presenter mFeaturedPresenter = null;
    /**
     * These two folder names form fixed segments of the cached image path built in
     * setWatchfacePromotionItem.
     */
    private static final String FEATURED_CARD_FOLDER_NAME = "featured_card";
    private static final String WATCH_FACE_FOLDER_NAME = "watch_face";

    /**
     * Initialize the dataset of the Adapter
     *
     * @param dataSet       watch promotion dataset to be presented
     * @param presenter     presenter for reply the downloaded image
     * @param context       for get device id
     */
    public FeaturedWatchAdapter(ArrayList<WatchFacePromotion> dataSet, FeaturedInterface.Presenter presenter, Context context) {
        mDataset = dataSet;
        mContext = context;
        mHandler = new Handler(mContext.getMainLooper());
        mFeaturedPresenter = presenter;
        mLayoutInflater = LayoutInflater.from(mContext);
        mUrlsInProgress.clear();
    }

    /**
     * Update the dataset of the Adapter has been updated
     *
     * @param dataSet       new watch promotion dataset to be presented
     */
    public void updateDataSet(ArrayList<WatchFacePromotion> dataSet) {
        Log.d(TAG, "updateDataSet");
        // Only the reference is swapped; rows already on screen keep their content until they are
        // bound again.
        mDataset = dataSet;
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView watchFaceImage;
            private TextView name;
            private TextView rate;
            /**
             * The bitmap currently shown by this holder, kept so it can be recycled once a newer
             * one replaces it.
             */
            private Bitmap bitmaPrefHolder;

        public ViewHolder(View v) {
            super(v);
            watchFaceImage = (ImageView) v.findViewById(R.id.item_featured_watch_imageview);
            name = (LargeSizeTextView) v.findViewById(R.id.item_featured_watch_textview);
            rate = (LargeSizeTextView) v.findViewById(R.id.item_featured_rate_textview);
            // onBindViewHolder later replaces this listener on itemView with an item-specific one,
            // so this empty onClick is not what runs on a tap.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public FeaturedWatchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item;
        item = mLayoutInflater.inflate(R.layout.item_featured_watch, parent, false);
        ViewHolder vh = new ViewHolder(item);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final WatchFacePromotion promotionItem = mDataset.get(position);
        // The tag is set before any asynchronous load so ImageListener can later tell whether this
        // view still belongs to the same URL.
        holder.watchFaceImage.setTag(promotionItem.getProductIconURL());
        // On non-Samsung devices the listener carries the whole promotion, and the store is opened
        // by host app ID and product ID. Otherwise only the host app ID is used with a
        // product-detail link.
        if (!SharedCommonUtils.isSamsungDevice()) {
            Log.d(TAG, "Non samsung device");
            holder.itemView.setOnClickListener(new onItemOnClickListenerForNonSamsung(promotionItem, position));
        } else {
            String hostAppID = promotionItem.getHostAppID();
            holder.itemView.setOnClickListener(new onItemOnClickListener(hostAppID, position));
        }
        setWatchfacePromotionItem(holder, position, promotionItem);
    }

    private void setWatchfacePromotionItem(final ViewHolder holder, final int position, final WatchFacePromotion promotionItem) {
        final String productID = promotionItem.getProductID();
        // The model name is read from a per-device preference file, giving a path such as
        // filesDir/addressPath + "featured_card/" + model + "/watch_face/" + productID. The
        // address path supplies its own separator.
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String productModel = PrefUtils.getPreferenceWithFilename(mContext, deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
        final String imageFileName = mContext.getFilesDir().getAbsolutePath() + File.separator
                + HostManagerUtils.getAddressPath(mContext, true) + FEATURED_CARD_FOLDER_NAME + File.separator
                + productModel + File.separator + WATCH_FACE_FOLDER_NAME + File.separator
                + productID;

        // File checks and bitmap decoding run here so they stay off the UI thread whenever a
        // secondary thread accepts the task.
        bestEffortBackendrun(new Runnable() {
            @Override
            public void run() {
                // True once the cache check passes, even if decoding then fails with
                // OutOfMemoryError. In that case no download is attempted further down.
                boolean isImageFromURL = false;
                if (promotionItem.isFetchGearWatchFaceImagesFromCache(imageFileName)) {
                    isImageFromURL = true;
                    try {
                        final Bitmap bitmap = HostManagerUtils.decodeSampledBitmapFromResource(imageFileName,
                                R.dimen.featured_card_item_watch_image_size, R.dimen.featured_card_item_watch_image_size);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.watchFaceImage.setImageBitmap(bitmap);
                                // The old bitmap is recycled only after the new one is set, so the
                                // view never draws a recycled bitmap.
                                if (holder.bitmaPrefHolder != null && !holder.bitmaPrefHolder.isRecycled()) {
                                    holder.bitmaPrefHolder.recycle();
                                }
                                holder.bitmaPrefHolder = bitmap;
                            }
                        });
                    } catch (OutOfMemoryError ee) {
                        // The row keeps whatever image it had, and the name and rate below are
                        // still posted.
                        Log.d(TAG, "OutOfMemoryError Exception Bitmap issue");
                    }
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the image left by the item this recycled holder showed
                            // before.
                            holder.watchFaceImage.setImageDrawable(null);
                        }
                    });
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String productName = promotionItem.getProductName();
                        holder.name.setText(productName);
                        String rate = promotionItem.getProductRate();
                        // Displayed rate is half of the stored rate
                        double count = 0;
                        try {
                            // A stored rate of "9" is shown as 4.5. A null or unparsable rate is
                            // shown as 0.0.
                            count = Double.parseDouble(rate) / 2;
                        } catch (NumberFormatException | NullPointerException e) {
                            Log.d(TAG, "Format Error" + e);
                        }
                        holder.rate.setText(String.valueOf(count));
                    }
                });

                File imageFile = new File(imageFileName);
                // A download is considered only when the cache check failed and the file is also
                // absent. If the check failed but the file exists, the row stays without an image.
                if (!isImageFromURL && !imageFile.exists()) {
                    Log.w(TAG, "Image doesn't exist. So, re-try download");
                    // Only positions 0 to FEATURED_COUNT, 16 items in all because of <=, start a
                    // fresh download. Items further down show no image until it is cached.
                    if (position <= FEATURED_COUNT) {
                        if (!mUrlsInProgress.contains(promotionItem.getProductIconURL())) {
                            // The URL is added before the thread starts, so a bind arriving
                            // meanwhile sees it and skips.
                            mUrlsInProgress.add(promotionItem.getProductIconURL());
                            final ImageDownloadTask imageDownloadTask = new ImageDownloadTask(0,
                                    promotionItem.getProductID(), promotionItem.getProductIconURL(),
                                    new ImageListener(holder.watchFaceImage, promotionItem.getProductIconURL()));
                            // Each download gets its own thread, which blocks on the presenter's
                            // downloadImage call.
                            Thread thread = new Thread(imageDownloadTask, "FeaturedWatch::download");
                            thread.start();
                        } else {
                            Log.d(TAG, "Image URL already exists");
                        }
                    }
                }
            }
        });
    }

    private void bestEffortBackendrun(Runnable runnable) {
        // When the secondary thread does not accept the task, it is posted to the main thread
        // instead, so file access and decoding then run on the UI thread.
        if (!HostManagerApplication.runOnSecThread(runnable)) {
            Log.i(TAG, "Unable to run task : " + runnable + " so running on main thread!!");
            mHandler.post(runnable);
        }
    }

    /**
     * Carries the arguments for one presenter download; the type is always 0 from this adapter.
     */
    class ImageDownloadTask implements Runnable {
        int mType;
        String mProductId;
        String mProductURL;
        FeaturedInterface.ImageListener mListener;

        ImageDownloadTask(int type, String productId, String productURL, FeaturedInterface.ImageListener listener) {
            mType = type;
            mProductId = productId;
            mProductURL = productURL;
            mListener = listener;
        }

        @Override
        public void run() {
            // The listener passed here receives the result through onFinished.
            mFeaturedPresenter.downloadImage(mType, mProductId, mProductURL, mListener);
        }
    }

    class ImageListener implements FeaturedInterface.ImageListener {
        /**
         * The view is held weakly so a pending download does not keep a discarded item view alive.
         * The image is set only while the view's tag still names this URL, so a recycled holder
         * does not receive another item's image.
         */
        WeakReference<ImageView> mImageView;
        /**
         * The URL is held weakly as well, so onFinished skips the image if this reference has been
         * cleared.
         */
        WeakReference<String> mProductUrl;

        ImageListener(ImageView view, String productUrl) {
            mImageView = new WeakReference<>(view);
            mProductUrl = new WeakReference<>(productUrl);
        }

        @Override
        public void onFinished(Bitmap image, String productUrl) {
            ImageView imageView = mImageView.get();
            if (imageView != null && image != null) {
                String url = mProductUrl.get();
                // A holder rebound to another item carries a different tag, so a late image is
                // dropped rather than shown on the wrong row.
                if (url != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(image);
                }
                // The URL is removed only when the view is still alive and an image arrived.
                // Otherwise it stays in the set, and later binds start no new download for it.
                mUrlsInProgress.remove(productUrl);
            }
        }
    }

    private void insertSALog(int position) {
        // Positions wrap every four. For example, position 5 gives 5 % 4 = 1 and logs
        // INFO_Watch_2, the same event as position 1.
        switch (position % FEATURED_SA_LOG_COUNT) {
            case 0:
                SALogUtil.insertSALog("101", 1011L, "INFO_Watch_1");
                break;
            case 1:
                SALogUtil.insertSALog("101", 1012L, "INFO_Watch_2");
                break;
            case 2:
                SALogUtil.insertSALog("101", 1013L, "INFO_Watch_3");
                break;
            case 3:
                SALogUtil.insertSALog("101", 1040L, "INFO_Watch_4");
                break;
        }
    }

    private class onItemOnClickListenerForNonSamsung implements View.OnClickListener{
        private WatchFacePromotion mWatchFacePromotion;
        private int mPosition;

        public onItemOnClickListenerForNonSamsung(WatchFacePromotion watchFacePromotion, int position) {
            mWatchFacePromotion = watchFacePromotion;
            mPosition = position;
        }

        public void onClick(View v) {
            // Each tap counts toward the app rating settings and is logged before the store is
            // opened.
            AppRatingSettings.addCount(mContext, 1, false);
            insertSALog(mPosition);
            // The constructor receives the code 13, no link prefix, and both IDs; the instance is
            // not kept.
            new GalaxyApps(mContext, 13,
                    null, mWatchFacePromotion.getHostAppID(), mWatchFacePromotion.getProductID(), "watchface");

        }
    }

    private class onItemOnClickListener implements View.OnClickListener{
        private String mPackageInfo;
        private int mPosition;

        public onItemOnClickListener(String hostAppID, int position) {
            mPackageInfo = hostAppID;
            mPosition = position;
        }

        public void onClick(View v) {
            AppRatingSettings.addCount(mContext, 1, false);
            insertSALog(mPosition);
            // Uses the product-detail link prefix with only the host app ID.
            new GalaxyApps(mContext, 13,
                    "samsungapps://ProductDetail/", mPackageInfo, "watchface_item");
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public long getItemId(int position) {
        // IDs follow position, so an item's ID changes whenever the list order changes.
        return position;
    }
}
