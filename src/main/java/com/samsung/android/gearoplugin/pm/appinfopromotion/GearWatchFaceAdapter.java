/*
 * Fills a grid of promoted watch faces. getView binds each WatchFacePromotion's name and, when its
 * icon path is in the supplied directory set, shows the bitmap at the same position in the
 * parallel bitmap list. When the icon is missing, it either starts a background download for the
 * first three positions or registers a connectivity receiver if neither Wi‑Fi nor mobile is
 * connected. A finished download saves the icon as a PNG under a per-gear folder, then
 * refreshAdapter notifies IUHostManager and broadcasts a fetch-watch success intent. setData must
 * run before the grid asks for a count or views, and clear releases the receiver and the
 * in-progress URL set.
 */
package com.samsung.android.gearoplugin.pm.appinfopromotion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SecurityUtils;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class GearWatchFaceAdapter extends BaseAdapter {
    private static final String TAG = "GearWatchFaceAdapter";

    /**
     * Standard connectivity-change broadcast action; the receiver for it is registered at runtime
     * in getView, not in a manifest.
     */
    private static final String ACTION_CONNECTIVITY_MANAGER = "android.net.conn.CONNECTIVITY_CHANGE";
    private static final String FEATURED_CARD_FOLDER_NAME = "featured_card";
    private static final String WATCH_FACE_FOLDER_NAME = "watch_face";
    private static boolean isRegsitered = false;

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Full icon file paths the caller found on disk; getView tests membership with a path ending
     * in the product ID, so both sides must build the path identically.
     */
    private HashSet<String> mImagedirectoryData;
    private List<WatchFacePromotion> mAppInfoPromotion;
    /**
     * Parallel to mAppInfoPromotion: index i holds the icon for promotion i, and getView reads it
     * only when that promotion's path is in mImagedirectoryData.
     */
    private List<Bitmap> mAppBitmaps;
    private Handler mHandler;
    /**
     * Icon URLs whose download task has been started, so rebinding a row does not launch a second
     * task for the same URL. An entry is removed only after its PNG is written, so a failed
     * download keeps its URL here until clear empties the set.
     */
    private Set<String> mUrlsInProgress = new HashSet<String>();

    /**
     * Per-row cache of child views stored as the row's tag; mbitmaprefholder keeps a reference to
     * the bitmap the row currently shows.
     */
    private static class ViewHolder {
        private ImageView thumbnail;
        private ImageView thumbnailBg;
        private TextView appname;
        private Bitmap mbitmaprefholder;
    }

    /**
     * Stays null until getView registers it while offline; clear uses that null check to decide
     * whether there is anything to unregister.
     */
    private ConnectivityActionReceiver mWatchFaceConnectivityActionReceiver;

    /**
     * Looks up NetworkInfo for the network type named in the broadcast and reports true only when
     * that info exists and is connected; disconnect broadcasts arrive as false and
     * connectionStatusChanged ignores them.
     */
    class ConnectivityActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "inside ConnectivityActionReceiver onReceive()");
            if (intent.getAction().equals(ACTION_CONNECTIVITY_MANAGER)) {
                Log.d(TAG, "inside if Action :: " + intent.getAction());
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // If the extra is absent, Bundle.getInt returns 0, which is
                // ConnectivityManager.TYPE_MOBILE.
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(intent.getExtras().getInt(
                        ConnectivityManager.EXTRA_NETWORK_TYPE));
                connectionStatusChanged(networkInfo != null && networkInfo.isConnected());
            }
        }
    }

    /**
     * Stores both lists as given; they must have the same order and length, because getView
     * indexes both by position. No notifyDataSetChanged call is made here.
     */
    public void setData(List<WatchFacePromotion> appInfoPromotion, List<Bitmap> appBitmaps) {
        Log.d(TAG, "setData()");
        mAppInfoPromotion = appInfoPromotion;
        mAppBitmaps = appBitmaps;
    }

    /**
     * Replaces the set getView checks, without redrawing rows itself.
     */
    public void setImagesData(HashSet<String> appInfoImageData) {
        Log.d(TAG, "setImagesData");
        mImagedirectoryData = appInfoImageData;
    }

    /**
     * mAppInfoPromotion stays null after construction, so setData has to be called before getCount
     * or getView.
     */
    public GearWatchFaceAdapter(Context context, HashSet<String> AppInfoImageData) {
        mContext = context;

        mHandler = new Handler(mContext.getMainLooper());
        mImagedirectoryData = AppInfoImageData;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mAppInfoPromotion.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppInfoPromotion.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position, so it changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_featured_clock_gridview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.clock_grid_item_imageview);
            viewHolder.appname = (TextView) convertView.findViewById(R.id.clock_grid_item_textview);
            viewHolder.thumbnailBg = (ImageView) convertView.findViewById(R.id.clock_grid_item_imageview_bg_circle);
            // The background circle is hidden when the row is inflated and nothing in this adapter
            // shows it again.
            viewHolder.thumbnailBg.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WatchFacePromotion appinfo = mAppInfoPromotion.get(position);

        Log.d(TAG, "getView position = " + position);

        // Non-Samsung devices get the whole promotion so the click can pass both host app ID and
        // product ID; Samsung devices pass only the host app ID.
        if (!SharedCommonUtils.isSamsungDevice()) {
            Log.d(TAG, "Non Samsung Device");
            convertView.setOnClickListener(new onItemOnClickListenerForNonSamsung(appinfo));
        } else {
            String packageName = appinfo.getHostAppID();
            convertView.setOnClickListener(new onItemOnClickListener(packageName));
        }

        String productId = appinfo.getProductID();
        String gearSAPID = HostManagerUtils.getCurrentDeviceID(mContext);
        String gearID = HostManagerUtils.getGearModelName(mContext, gearSAPID);
        Log.d(TAG, "set image for Product = " + productId);
        Log.d(TAG, "Product icon URL = " + appinfo.getProductIconURL());

        // Builds filesDir + address path + featured_card/<gear model>/watch_face/<productId>; for
        // model X and product 123 it ends in featured_card/X/watch_face/123, the same file
        // downloadAsync writes.
        String imageFilePath = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath()
                + File.separator + HostManagerUtils.getAddressPath(mContext, true) + FEATURED_CARD_FOLDER_NAME
                + File.separator + gearID + File.separator + WATCH_FACE_FOLDER_NAME + File.separator + productId;

        // Presence is decided from the caller's set, not the file system, so a freshly downloaded
        // icon shows only after the caller supplies an updated set.
        if (mImagedirectoryData.contains(imageFilePath)) {
            Log.d(TAG, "GearWatchFaceResponse()::A4U : set image from cache");
            try {

                // A failed bitmap bind is logged and the row keeps whatever image it had.
                viewHolder.thumbnail.setImageBitmap(mAppBitmaps.get(position));
                viewHolder.mbitmaprefholder = mAppBitmaps.get(position);

            } catch (OutOfMemoryError exp) {
                Log.d(TAG, "OutOfMemoryError Exception Bitmap issue");
            }
        } else {
            // Both the image and the held reference are cleared so a recycled row does not keep
            // showing the previous item's icon.
            viewHolder.thumbnail.setImageDrawable(null);
            viewHolder.mbitmaprefholder = null;
            // isRegsitered is static, so once any instance registers for connectivity changes,
            // every adapter skips downloads until a connected broadcast or clear() resets it.
            if (!isRegsitered) {
                Log.d(TAG, "GearWatchFaceResponse()::A4U : image fetch failed so Download again");
                ConnectivityManager connManager = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // Counts as offline only when both NetworkInfo objects exist and are disconnected;
                // if either is null, control falls to the download branch.
                if ((mWifi != null && !mWifi.isConnected()) && (mMobile != null && !mMobile.isConnected())) {

                        Log.d(TAG, "GearWatchFaceResponse()::A4U :network registered");
                        isRegsitered = true;
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(ACTION_CONNECTIVITY_MANAGER);
                        mWatchFaceConnectivityActionReceiver = new ConnectivityActionReceiver();
                        mContext.registerReceiver(mWatchFaceConnectivityActionReceiver, intentFilter);

                } else if(position == 0 || position == 1 || position == 2){
                    if(!mUrlsInProgress.contains(appinfo.getProductIconURL())) {
                    mUrlsInProgress.add(appinfo.getProductIconURL());
                    // Arguments go in the order product ID, then URL, matching params[0] and
                    // params[1] in doInBackground.
                    new downloadAsync().execute(appinfo.getProductID(), appinfo.getProductIconURL());
                    Log.d(TAG, "GearWatchFaceResponse()::A4U :  position= " + position + "appid is : " + appinfo.getProductID() + " Appname is : " + appinfo.getProductName()
                            + " Icon URL : " + appinfo.getProductIconURL());
                } else {
                        Log.d(TAG,"GearWatchFaceResponse()::A4U : URL already exists");
                    }
                }
            }
            else
                 Log.d(TAG,"GearWatchFaceResponse()::A4U already registered for network change notification");
        }

        viewHolder.appname.setText(appinfo.getProductName());

        return convertView;
    }

    /**
     * Tells IUHostManager the watch face info changed, then broadcasts ACTION_FETCH_WATCH with a
     * "success" extra; it does not call notifyDataSetChanged. A broadcast failure is only logged.
     */
    private void refreshAdapter() {

            Log.d(TAG, "GearWatchFaceResponse() refreshing adapter");
            IUHostManager.getInstance().onGearWatchFaceInfo(true);
            Bundle bundle = new Bundle();
            bundle.putString("success", "success");
            Intent intent = new Intent("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH");
            intent.putExtras(bundle);
            Log.d(TAG, "GearWatchFaceResponse()::A4U : data inserted" + bundle);

            try {
                BroadcastHelper.sendBroadcast(mContext, intent);
                Log.d(TAG, "GearWatchFaceResponse()::A4U : broadcasting success");
            }
            catch (Exception e) {
                Log.d(TAG, "GearWatchFaceResponse()::A4U : broadcasting failed " + e);
            }
        }

    /**
     * Downloads one icon off the main thread. error is written in doInBackground and read in
     * onPostExecute; a null decode or a failed file write leaves error null, so the refresh still
     * runs.
     */
    public class downloadAsync extends AsyncTask<String, Integer, String> {
        Exception error;

        @Override
        protected String doInBackground(String... params) {
            // The thread is renamed for the task and set back to "AST:PLG" before returning; every
            // exception is caught, so the reset is reached.
            Thread.currentThread().setName("AST:PLG:downloadAsync");
            Bitmap mIcon = null;
            HttpsURLConnection urlConnection = null;
            String productId = params[0].toString();
            String productURL = params[1].toString();
            try {
                // Skipped only when both the URL and the product id are empty
                if (!productURL.equals("") || !productId.equals("")) {
                    Log.d(TAG, "GearWatchFaceResponse - productURL : " + productURL + " / productId : " + productId);

                    // The connection is cast to HttpsURLConnection, so the URL is first rewritten
                    // by SecurityUtils; a non-HTTPS result would throw ClassCastException, which
                    // the generic catch records.
                    String converted = SecurityUtils.urlReplaceToHTTPS(productURL);
                    URL url = new URL(converted);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    // The socket factory is set before getInputStream, which is when the
                    // connection is actually made.
                    urlConnection.setSSLSocketFactory(SecurityUtils.createSystemCertificates().getSocketFactory());
                    // decodeStream returns null when the response is not a decodable image, and
                    // that case only logs.
                    mIcon = BitmapFactory.decodeStream(urlConnection.getInputStream());
                    if (mIcon == null) {
                        Log.d(TAG, "GearWatchFaceResponse() - bitmp is null");
                    } else {

                        String gearSapID = HostManagerUtils.getCurrentDeviceID(mContext);
                        String gearID = HostManagerUtils.getGearModelName(mContext, gearSapID);
                        String imageFilePath = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir()
                                .getAbsolutePath()
                                + File.separator
                                + HostManagerUtils.getAddressPath(mContext, true)
                                + FEATURED_CARD_FOLDER_NAME + File.separator + gearID + File.separator + WATCH_FACE_FOLDER_NAME;

                        Log.d(TAG, "downloadAsync() imageFilePath:" + imageFilePath);
                        File directory = new File(imageFilePath);
                        // The directory is not created here; if it does not exist,
                        // FileOutputStream throws FileNotFoundException, which is printed while
                        // the URL stays in mUrlsInProgress.
                        File newFile = new File(directory + File.separator + productId);
                        FileOutputStream fos = null;

                        try {
                            fos = new FileOutputStream(newFile);
                            // PNG is lossless, so Bitmap.compress ignores the quality value of
                            // 100.
                            mIcon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                            // This is the only place an entry leaves mUrlsInProgress besides
                            // clear.
                            mUrlsInProgress.remove(productURL);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }
            } catch (IOException e) {
                Log.d(TAG, "GearWatchFaceResponse() - IOexception Appears : " + e);
                error = e;
                com.samsung.android.hostmanager.pm.log.Log.d("DownloadImageTask", "Exception Occurs in : " + productId + " // URL : " + productURL + "  // exception : " + e);
            } catch (Exception e) {
                error = e;
                Log.d(TAG, "GearWatchFaceResponse() - exception when Downloading : " + e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            Thread.currentThread().setName("AST:PLG");
            // The result is always empty; onPostExecute decides only from error.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (error == null) {
                Log.d(TAG, "GearWatchFaceResponse()::onPostExecute");
                super.onPostExecute(result);
                refreshAdapter();
            } else {
                Log.d(TAG, "GearWatchFaceResponse()::onPostExecute Error in downloading");
            }
        }
    }

    /**
     * Does nothing, not even resetting isRegsitered or mUrlsInProgress, if this instance never
     * registered a receiver. The field is not set back to null, so a second clear calls
     * unregisterReceiver again and ends in the IllegalArgumentException catch.
     */
    public void clear() {
        Log.d(TAG, "clear()");
        if(mWatchFaceConnectivityActionReceiver != null) {
            isRegsitered = false;
            try {
                mUrlsInProgress.clear();
                mContext.unregisterReceiver(mWatchFaceConnectivityActionReceiver);
                Log.d(TAG, "Set Receiver Clear Success");
            } catch (IllegalArgumentException IAE) {
                Log.d(TAG, "Clear goes illegalArgument Exception : " + IAE);
            } catch (Exception e) {
                Log.d(TAG, "Clear catchs Exception : " + e);
            }
        }
    }

    /**
     * Acts only on a connected state: clear drops the receiver so downloads may be attempted
     * again, then refreshAdapter triggers the reload.
     */
    private void connectionStatusChanged(boolean isConnected) {
        if (isConnected) {
            Log.d(TAG, "networkInfo.isConnected()");
            isRegsitered = false;
            clear();
            refreshAdapter();
        }
    }

    private class onItemOnClickListener implements View.OnClickListener {
        private String mPackageInfo;

        public onItemOnClickListener(String packageInfo) {
            mPackageInfo = packageInfo;
        }

        @Override
        public void onClick(View v) {
            LoggerUtil.insertLog(mContext, "M111");
            new GalaxyApps(mContext, 13, "samsungapps://ProductDetail/", mPackageInfo, "watchface_item");
        }

    }

    /**
     * Logs event "M109" and hands GalaxyApps a null deep link plus both the host app ID and the
     * product ID.
     */
    private class onItemOnClickListenerForNonSamsung implements View.OnClickListener {
        private WatchFacePromotion aip;

        public onItemOnClickListenerForNonSamsung(WatchFacePromotion appinfo) {
            this.aip = appinfo;
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "onItemOnClickListenerForNonSamsung onClick()");

            LoggerUtil.insertLog(mContext, "M109");
            new GalaxyApps(mContext, 13, null, aip.getHostAppID(), aip.getProductID(),
                    "watchface");
        }
    }
}
