/*
 * Supplies ViewPager pages for a banner card: either an error page that retries loading, or one
 * image page per banner that opens content when tapped. The page count is effectively endless, and
 * each position wraps onto one of five banners. Their images come from the File array and their
 * tap targets come from per-banner preference files. Each page view is also the key object the
 * pager tracks, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BannerAdapter extends PagerAdapter {

    /**
     * Prefix of a preference file name with the banner index appended, e.g. banner_card_pref_real2
     * for the third banner.
     */
    private static final String BANNER_CARD_PREF_NAME_REAL = "banner_card_pref_real";
    private static final String BANNER_CARD_PREF_KEY_TYPE = "banner_type";
    private static final String BANNER_CARD_PREF_KEY_PRODUCT_ID = "banner_product_id";
    private static final String BANNER_CARD_PREF_KEY_GUID = "banner_guid";

    /**
     * Number of banners that pager positions wrap onto; mImages needs at least this many entries.
     */
    private final int MAX_BANNER_COUNT = 5;

    Context mContext;
    private static final String TAG = BannerAdapter.class.getSimpleName();
    private static final String BANNER_CARD_PREF_KEY_LINK_URL = "banner_link_url";
    /**
     * Banner type values read from preferences: list opens a product set, link opens a URL, and
     * any other value opens a product detail.
     */
    private static final String BANNER_CARD_TYPE_LIST = "1";
    private static final String BANNER_CARD_TYPE_LINK = "2";
    private static final String SAMSUNG_RENEWAL_OPEN_PRODUCT_DETAIL = "samsungapps://GearProductDetail/";
    private static final String SAMSUNG_RENEWAL_OPEN_PRODUCT_SET_LIST = "samsungapps://GearProductSetList/";

    /**
     * Banner image files, indexed by wrapped position.
     */
    File[] mImages;
    /**
     * When true, every page shows the error view instead of a banner image.
     */
    boolean mIsError = false;
    BannerCard mBannerCard;

    BannerAdapter(Context context, BannerCard card, File[] images, boolean isError) {
        mContext = context;
        mImages = images;
        mIsError = isError;
        mBannerCard = card;
    }

    @Override
    public int getCount() {

        // Lets swiping continue far past five pages, while instantiateItem wraps positions onto
        // the five banners.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {

        // The default keeps existing pages in place when the data set changes.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Wraps the pager position onto a banner, e.g. position 7 gives banner 2 and position 10
        // gives banner 0.
        int realPos = position % MAX_BANNER_COUNT;

        View view;
        if (mIsError) {
            // make error view
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater == null) {
                Log.e(TAG, "layoutInflater is null. so return.");
                // Returning null means no page is added for this position.
                return null;
            }

            view = layoutInflater.inflate(R.layout.item_banner_error_image, container, false);
            if (view == null) {
                Log.e(TAG, "error image layout is null. so return.");
                return null;
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Reloads the card only when a network connection is available; otherwise it
                    // shows an error toast.
                    if (HostManagerUtils.isConnectNetwork(mContext)) {
                        mBannerCard.loadData();

                    } else {
                        Toast.makeText(mContext, R.string.banner_card_error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            ImageView imageView = (ImageView) view.findViewById(R.id.errImageView);
            imageView.setImageResource(R.drawable.gm_info_banner_ic_error);


        } else {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (layoutInflater == null) {
                Log.e(TAG, "layoutInflater is null. so return.");
                return null;
            }

            view = layoutInflater.inflate(R.layout.item_banner_image, container, false);
            if (view == null) {
                Log.e(TAG, "banner image layout is null. so return.");
                return null;
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.bannerImageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            FileInputStream inputStream = null;
            try {
                // Decodes the file straight into the ImageView; if the file is missing, the
                // exception is logged and the image stays empty.
                inputStream = new FileInputStream(mImages[realPos]);
                imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));

            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } finally {
                // Closes the stream whether or not decoding succeeded.
                try {
                    if (inputStream != null)
                        inputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mContext == null) {
                        Log.e(TAG, "context is null");
                        return;
                    }

                    // Records an analytics event for the banner tap before handling it.
                    SALogUtil.insertSALog("101", 1049L, "INFO_Banner");

                    // Each field comes from this banner's own preference file; type defaults to
                    // the list type and the others default to null.
                    String type = HostManagerUtils.getPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + realPos, BANNER_CARD_PREF_KEY_TYPE, "1");
                    String productId = HostManagerUtils.getPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + realPos, BANNER_CARD_PREF_KEY_PRODUCT_ID, null);
                    String guid = HostManagerUtils.getPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + realPos, BANNER_CARD_PREF_KEY_GUID, null);
                    String bannerLinkUrl = HostManagerUtils.getPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + realPos, BANNER_CARD_PREF_KEY_LINK_URL, null);

                    if (BANNER_CARD_TYPE_LIST.equals(type)) {
                        // List banners build a GalaxyApps request with the product-set-list scheme
                        // and the stored product id.
                        GalaxyApps galaxyApps = new GalaxyApps(mContext, SAMSUNG_RENEWAL_OPEN_PRODUCT_SET_LIST, productId);

                    } else if (BANNER_CARD_TYPE_LINK.equals(type)) {
                        // A link banner without a stored URL shows the error toast and opens
                        // nothing.
                        if (bannerLinkUrl == null) {
                            Log.e(TAG, "bannerLinkUrl is null");
                            Toast.makeText(mContext, R.string.banner_card_error_msg, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLinkUrl));
                        // NEW_TASK allows the activity to start from any Context, not only an
                        // activity, and MULTIPLE_TASK is combined with it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    } else {
                        // Any other type falls back to the product-detail scheme with the stored
                        // guid.
                        GalaxyApps galaxyApps = new GalaxyApps(mContext, SAMSUNG_RENEWAL_OPEN_PRODUCT_DETAIL, guid);
                    }
                }
            });
        }

        // The pager expects instantiateItem to attach the page to the container itself.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added and returned as its key.
        container.removeView((LinearLayout)object);
    }
}
