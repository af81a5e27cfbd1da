/*
 * Shows promoted watch apps in a RecyclerView, each row with a name, a rating and an icon.
 * onBindViewHolder sets the click listener right away, then hands the rest to
 * bestEffortBackendrun, which runs it on a background thread or, failing that, on the main thread.
 * That task builds a per-device cache path, loads a cached icon or clears the old one, and posts
 * every view change to the main-thread Handler. Missing icons near the top of the list are fetched
 * on new threads through the presenter, and ImageListener applies a result only if the ImageView
 * still shows the same URL.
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
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeaturedAppAdapter extends RecyclerView.Adapter<FeaturedAppAdapter.ViewHolder> {

    private static final String TAG = FeaturedAppAdapter.class.getSimpleName();
    private static final String FEATURED_CARD_FOLDER_NAME = "featured_card";
    private static final String APPS_FOLDER_NAME = "apps";

    /**
     * Used as an inclusive bound, so only positions 0 to 15 (16 rows) ever start an icon download.
     */
    private final int FEATURED_COUNT = 15;
    /**
     * Analytics events cycle in groups of four by row position; see insertSALog.
     */
    private final int FEATURED_SA_LOG_COUNT = 4;
    private Context mContext = null;
    private List<AppInfoPromotion> mDataset;
    private FeaturedInterface.Presenter mFeaturedPresenter;
    private LayoutInflater mLayoutInflater;
    /**
     * Icon URLs with a download already started, so rebinding a row does not start a second
     * download. A URL is removed only when onFinished gets a non-null bitmap and its ImageView is
     * still reachable; until then, later binds skip that URL.
     */
    private Set<String> mUrlsInProgress = new HashSet<String>();
    /**
     * Bound to the main looper, so every view update from the background task runs on the UI
     * thread.
     */
    private Handler mHandler;

    public FeaturedAppAdapter(ArrayList<AppInfoPromotion> appPromotionList,
                              FeaturedInterface.Presenter presenter, Context context) {
        mDataset = appPromotionList;
        mContext = context;
        mHandler = new Handler(mContext.getMainLooper());
        mFeaturedPresenter = presenter;
        mLayoutInflater = LayoutInflater.from(mContext);
        mUrlsInProgress.clear();
    }

    /**
     * Only swaps the list reference and notifies no observers, so the RecyclerView shows the new
     * data only after a notify call or a rebind.
     */
    public void updateDataSet(ArrayList<AppInfoPromotion> dataSet) {
        Log.d(TAG, "updateDataSet");
        mDataset = dataSet;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemHolder = mLayoutInflater.inflate(R.layout.item_featured_app, parent, false);
        ViewHolder vh = new ViewHolder(itemHolder);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Get element from the dataset at this position
        // - replace the contents of the view with that element
        final AppInfoPromotion promotionItem = mDataset.get(position);
        // The tag marks which icon URL this holder currently shows; ImageListener compares against
        // it so that a download finishing after the holder was recycled for another item is
        // ignored.
        holder.appImage.setTag(promotionItem.getProductIconURL());

        // The click target depends on SharedCommonUtils.isSamsungDevice(): the store deep link by
        // watch app ID, or the mobile web store built from the whole promotion item.
        if (!SharedCommonUtils.isSamsungDevice()) {
            Log.d(TAG, "Non samsung device");
            holder.itemView.setOnClickListener(new onItemOnClickListenerForNonSamsung(promotionItem, position));
        } else {
            final String watchAppId = promotionItem.getWatchAppID();
            holder.itemView.setOnClickListener(new onItemOnClickListener(watchAppId, position));
        }

        // File access and bitmap decoding happen inside this task so they stay off the UI thread
        // when a background thread is available.
        bestEffortBackendrun(new Runnable() {

            @Override
            public void run() {
                final String productID = promotionItem.getProductID();
                // The model name saved for the connected device becomes a folder level, so cached
                // icons are kept separately per watch model.
                String connectedHostId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                String connectedHostName = PrefUtils.getPreferenceWithFilename(mContext,
                        connectedHostId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
                String rootPath = mContext.getFilesDir().getAbsolutePath();
                // Resolves to <filesDir>/<address path>featured_card/<model
                // name>/apps/<productID>, one file per product.
                String cacheImageFileName = rootPath + File.separator +
                        HostManagerUtils.getAddressPath(mContext, true) +
                        FEATURED_CARD_FOLDER_NAME + File.separator + connectedHostName+
                        File.separator + APPS_FOLDER_NAME + File.separator +
                        productID;

                boolean isImageExistInCache = false;

                if (promotionItem.isFetchGearAppsForYouImagesFromCache(cacheImageFileName)) {
                    isImageExistInCache = true;
                    try {
                        final Bitmap bitmap = HostManagerUtils
                                .decodeSampledBitmapFromResource(cacheImageFileName,
                                        com.samsung.android.gearoplugin.R.dimen.featured_card_item_app_image_size,
                                        com.samsung.android.gearoplugin.R.dimen.featured_card_item_app_image_size);
                        // The new bitmap is set before the old one is recycled, so the view never
                        // draws a recycled bitmap; each holder keeps at most one decoded cache
                        // bitmap.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.appImage.setImageBitmap(bitmap);
                                if ((null != holder.bitmaPrefHolder) && !holder.bitmaPrefHolder.isRecycled()) {
                                    holder.bitmaPrefHolder.recycle();

                                }
                                holder.bitmaPrefHolder = bitmap;
                            }
                        });
                    } catch (OutOfMemoryError e) {
                        // On out-of-memory the image is left as it was, and because
                        // isImageExistInCache is already true, no download is tried for this row.
                        Log.d(TAG, "OutOfMemoryError Exception Bitmap issue");
                    }
                } else {
                    // Clearing the image stops a recycled holder from showing the previous item's
                    // icon while this one has none.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.appImage.setImageDrawable(null);
                        }
                    });
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        final String productName = promotionItem.getProductName();
                        holder.name.setText(productName);
                        double rate = 0;

                        try {
                            // The stored rate is halved for display, so "9" shows as 4.5; a null
                            // value or one that does not parse as a number shows as 0.0.
                            rate = Double.parseDouble(promotionItem.getProductRate()) / 2;
                        } catch (NumberFormatException | NullPointerException e) {
                            Log.d(TAG, "Format Error" + e);
                        }

                        // String.valueOf of a double always shows a decimal, so a stored "8"
                        // displays as "4.0".
                        holder.rate.setText(String.valueOf(rate));
                    }
                });
                File imageFile = new File(cacheImageFileName);
                // A download is tried only when both the cache check and a direct file check fail.
                if (!isImageExistInCache && !imageFile.exists()) {
                    Log.w(TAG, "Image doesn't exist. So, re-try download, imageFileName"
                            + cacheImageFileName);

                    if (position <= FEATURED_COUNT) {
                        Log.d(TAG, "promotionItem.getProductIconURL()" + promotionItem.getProductIconURL());
                        // The set check and the insert are separate steps; two binds of the same
                        // URL that run at the same moment could both pass the check.
                        if (!mUrlsInProgress.contains(promotionItem.getProductIconURL())) {
                            mUrlsInProgress.add(promotionItem.getProductIconURL());
                            // Mode 1 is passed unchanged to the presenter's downloadImage.
                            ImageDownloadTask downloadTask = new ImageDownloadTask(
                                    1, promotionItem.getProductID(),
                                    promotionItem.getProductIconURL(),
                                    new FeaturedAppAdapter.ImageListener(holder.appImage, promotionItem.getProductIconURL()));
                            // Each download gets its own thread instead of the background task
                            // thread, so this bind task is not blocked by the network fetch.
                            Thread product_download_thread = new Thread(downloadTask, "FeaturedApp::" + "download");
                            product_download_thread.start();

                        } else {
                            Log.d(TAG, "Image URL already exists");
                        }

                    }
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the adapter position, so an item moved to another position gets a different
        // id.
        return position;
    }
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The last cached bitmap decoded for this holder, kept so it can be recycled when the next
         * one replaces it.
         */
        private Bitmap bitmaPrefHolder;
        private ImageView appImage;
        private TextView name;
        private TextView rate;

        public ViewHolder(View v) {
            super(v);
            appImage = (ImageView) v.findViewById(R.id.item_featured_app_imageview);
            // Both text views are cast to LargeSizeTextView, so the item layout must use that
            // class for these ids or a ClassCastException is thrown.
            name = (LargeSizeTextView) v.findViewById(R.id.item_featured_app_textview);
            rate = (LargeSizeTextView) v.findViewById(R.id.item_featured_rate_textview);
            // This empty listener is overwritten in onBindViewHolder, which sets a new listener on
            // the same itemView each time the row is bound.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
    /**
     * runOnSecThread returning false means the task was not queued, so it is posted to the main
     * Handler and its file work then runs on the UI thread.
     */
    private void bestEffortBackendrun(Runnable backendTask) {
        boolean isThreadPoolUsed = false;
        isThreadPoolUsed = HostManagerApplication.runOnSecThread(backendTask);
        if (!isThreadPoolUsed) {
            Log.i(TAG, "Unable to run task : " + backendTask + " so running on main thread!!");
            mHandler.post(backendTask);
        }
    }

    private void insertSALog(int position) {
        // The event is chosen by position modulo 4; for example, position 5 gives 1, which logs
        // 1017 "INFO_App_2", and position 7 gives 3, which logs 1043.
        switch (position % FEATURED_SA_LOG_COUNT) {
            case 0:
                SALogUtil.insertSALog("101", 1016L, "INFO_App_1");
                break;

            case 1:
                SALogUtil.insertSALog("101", 1017L, "INFO_App_2");
                break;

            case 2:
                SALogUtil.insertSALog("101", 1018L, "INFO_App_3");
                break;

            case 3:
                SALogUtil.insertSALog("101", 1043L, "INFO_App_4");
                break;
        }
    }

    /**
     * Holds the arguments for one presenter download so it can run on its own Thread; the download
     * work runs on whichever thread calls run.
     */
    class ImageDownloadTask implements Runnable {
        int mType;
        String mProductId;
        String mProductURL;
        FeaturedInterface.ImageListener mListener;

        ImageDownloadTask(int mode, String productID, String productURL,
                          FeaturedInterface.ImageListener listener) {
            mType = mode;
            mProductId = productID;
            mProductURL = productURL;
            mListener = listener;
        }

        @Override
        public void run() {
            mFeaturedPresenter.downloadImage(mType, mProductId, mProductURL, mListener);
        }

    }

    class ImageListener implements FeaturedInterface.ImageListener {

        /**
         * Weak references keep a pending download from holding the row's view alive after it
         * leaves the screen.
         */
        WeakReference<ImageView> mImageView = null;
        WeakReference<String> mProductUrl = null;

        ImageListener(ImageView imageView, String productUrl) {
            mImageView = new WeakReference<ImageView>(imageView);
            mProductUrl = new WeakReference<String>(productUrl);
        }

        @Override
        public void onFinished(Bitmap bitmap, String url) {
            ImageView imageView = mImageView.get();
            if ((imageView != null) && (bitmap != null)) {
                String productUrl = mProductUrl.get();
                // Skips the update when the view has since been rebound to another URL; the URL is
                // still removed from the in-progress set below.
                if ((productUrl != null) && productUrl.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
                // Removal happens only inside the non-null check above, so a null bitmap or a
                // collected view leaves the URL blocked for later binds.
                mUrlsInProgress.remove(url);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the current list, including one set through updateDataSet.
        return mDataset.size();
    }

    /**
     * Opens the store detail deep link for the watch app ID; mPosition is the position at bind
     * time and picks the analytics event.
     */
    private class onItemOnClickListener implements View.OnClickListener {

        private String mPackageInfo;
        private int mPosition;

        public onItemOnClickListener(String packageInfo, int position) {
            this.mPackageInfo = packageInfo;
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Each click adds one to the app rating counter before logging and opening the store.
            AppRatingSettings.addCount(mContext, 1, false);
            insertSALog(mPosition);
            final String refValue = "appsforyou_item";
            // Scheme prefix, watch app ID, code 13 and the "appsforyou_item" reference are all
            // given to the GalaxyApps constructor.
            GalaxyApps mGalaxyApps = new GalaxyApps(mContext,
                    13, "samsungapps://ProductDetail/", mPackageInfo, refValue);
        }

    }

    /**
     * Used when isSamsungDevice() is false; the web store is opened from both the watch app ID and
     * the product ID.
     */
    private class onItemOnClickListenerForNonSamsung implements View.OnClickListener {

        private AppInfoPromotion mAppPromotion;
        private int mPosition;

        public onItemOnClickListenerForNonSamsung(AppInfoPromotion appInfo, int position) {
            this.mAppPromotion = appInfo;
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            AppRatingSettings.addCount(mContext, 1, false);
            insertSALog(mPosition);
            String watchAppId = mAppPromotion.getWatchAppID();
            String galaxyAppId = mAppPromotion.getProductID();
            // This reference value, "appsforyou", differs from the "appsforyou_item" used by the
            // other listener.
            String refValue = "appsforyou";
            MobileWebStoreConfig MWSParam = new MobileWebStoreConfig(mContext, watchAppId, galaxyAppId, refValue);
            MobileWebStoreUtils.openWebStoreForNonSamsung(mContext, MWSParam);
        }
    }
}
