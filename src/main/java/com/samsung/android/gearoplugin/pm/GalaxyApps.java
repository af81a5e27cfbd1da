/*
 * Opens a page of the app store, either in the store app or, when
 * SharedCommonUtils.isSamsungDevice() is false, in a mobile web store through MobileWebStoreUtils.
 * Every constructor stores its arguments and opens the page at once, so creating the object is the
 * whole action. The page number picks the route: openDetailPage turns it into a link in mDeepLink,
 * page 13 goes through openDetailPageUsingAppID, and the banner constructor uses openBannerPage.
 * mDeepLink is built up in steps, first by the switch or a constructor, then by startSamsungApps
 * and setLogging, before it becomes the intent's data URI.
 */
package com.samsung.android.gearoplugin.pm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.pm.activity.DisabledSamsungAppsActivity;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class GalaxyApps {
    private static final String TAG = "GM::" + GalaxyApps.class.getSimpleName();

    private Context mContext = null;
    private HostManagerInterface mHostManagerInterface = null;
    private int mPage = 1;
    private String mDeepLink = null;
    private String mAppId = null;
    private String mProductId = null;
    private String mReferId = null;
    private String mTag = null;

    private static final int MSG_DISMISS_DIALOG = 0;
    private static final int TIME_OUT = 20 * 1000;
    private static final String FROM_BANNER = "banner";


    /**
     * The deepLink argument survives only when openDetailPage leaves mDeepLink alone, which
     * happens for page 13 and for page numbers outside 1 to 15. For page 13 on the web path,
     * productUrl and referrer go into the store config.
     */
    public GalaxyApps(Context context, int page, String deepLink, String appID, String productUrl,
            String referrer) {
        mContext = context;
        mPage = page;
        mAppId = appID;
        mDeepLink = deepLink;
        mProductId = productUrl;
        mReferId = referrer;
        openDetailPage();
    }

    public GalaxyApps(Context context, int page, String deepLink, String appID, String tag) {

        mContext = context;
        mPage = page;
        mAppId = appID;
        mDeepLink = deepLink;
        mTag = tag;
        openDetailPage();
    }

    /**
     * No link is given here, so mDeepLink stays null unless openDetailPage sets it. If it stays
     * null, the store-app path logs and returns, and the web path passes a null config.
     */
    public GalaxyApps(Context context, int page, String tag) {
        mContext = context;
        mPage = page;
        mTag = tag;
        openDetailPage();
    }

    public GalaxyApps(Context context, int page) {
        mContext = context;
        mPage = page;
        openDetailPage();
    }

    /**
     * The third argument goes to openBannerPage as its deepLink parameter and the second as
     * deepLink_url. mPage and mTag are not set, and mContext is assigned inside openBannerPage.
     */
    public GalaxyApps(Context context, String deepLink, String msg) {
        mDeepLink = deepLink;
        openBannerPage(context, deepLink, msg);
    }

    private void openDetailPageInNonSamsungDevice() {
        MobileWebStoreConfig config = null;
        Log.d(TAG, "openDetailPageInNonSamsungDevice ::  page " + mDeepLink);
        if (mDeepLink != null) {
            config = new MobileWebStoreConfig(mContext);
            config.setTarget(mDeepLink);
        }
     // Open Mobile Samsung Web Store.
        MobileWebStoreUtils.openWebStoreForNonSamsung(mContext, config);

    }

    private void openDetailPage() {
        Log.d(TAG, "openDetailPage ::  page " + mPage);

        boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
        mHostManagerInterface = HostManagerInterface.getInstance();
        // Most cases reset mDeepLink first, which discards any value passed to a constructor. A
        // case that leaves it null on the current device ends with no store-app launch, for
        // example page 2 when isSamsungDevice() is true.
        switch (mPage) {
            case 1:
                mDeepLink = "myApps";
                if (isSamsungDevice) {
                    mDeepLink = "samsungapps://GearMyApps/";
                }
                break;
            case 2:
                mDeepLink = null;
                if (!isSamsungDevice) {
                    mDeepLink = "main/category";
                }
                break;
            case 3:
                mDeepLink = null;
                if (!isSamsungDevice) {
                    mDeepLink = "main/Bestpcik";
                }
                break;
            case 4:
                mDeepLink = null;
                if (!isSamsungDevice) {
                    mDeepLink = "main/top";
                }
                break;
            case 5:
                mDeepLink = null;
                if (isSamsungDevice) {
                    // The store-app link depends on whether isAvailableSamsungAppsVersion passes
                    // for 400000000; the same check picks the intent flags in startSamsungApps.
                    if (HostManagerUtils.isAvailableSamsungAppsVersion(mContext, 400000000)) {
                        mDeepLink = "samsungapps://GearMain/0";
                    } else {
                        mDeepLink = "samsungapps://MainCategoryList/";
                    }
                }
                break;
            case 6:
                mDeepLink = null;
                if (isSamsungDevice) {
                    mDeepLink = "samsungapps://GearMain/1";
                }
                break;
            case 7:
                mDeepLink = null;
                if (isSamsungDevice) {
                    mDeepLink = "samsungapps://GearMain/2";
                }
                break;
            case 8:
                mDeepLink = "myApps";
                if (isSamsungDevice) {
                    mDeepLink = "samsungapps://GearMyUpdates/";
                }
                break;
            case 9:
                mDeepLink = null;

                if (isSamsungDevice) {
                    mDeepLink = "samsungapps://GearMain/3";
                } else {
                    mDeepLink = "main/volt_watchface";
                }
                break;
            case 10:
                mDeepLink = null;
                if (isSamsungDevice) {
                    mDeepLink = "samsungapps://GearMain/4";
                } else {

                    mDeepLink = "main/volt_essential";
                }
                break;
            case 11:
                mDeepLink = null;
                if (isSamsungDevice) {
                    mDeepLink = "samsungapps://GearMain/5";
                } else {
                    mDeepLink = "main/volt_top";
                }
                break;
            // Pages 12, 14 and 15 set a store-app link on every device, so on the web path that
            // string becomes the config target.
            case 12:
                mDeepLink = "samsungapps://MainCategoryList/";
                break;
            case 14:
                mDeepLink = "samsungapps://GearMain/6";
                break;
            case 15:
                mDeepLink = "samsungapps://GearMain/7";
                break;
            // Page 13 returns here and skips the log and launch below, because
            // openDetailPageUsingAppID does its own launch.
            case 13:
                openDetailPageUsingAppID();
                return;
            default:
                break;
        }
        Log.d(TAG, "openDetailPage :" + mDeepLink);
        if (isSamsungDevice) {
            startSamsungApps(null, null);
        } else {
            openDetailPageInNonSamsungDevice();
        }
    }

    private void openBannerPage(Context context, String deepLink_url, String deepLink) {
        mContext = context;
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (SharedCommonUtils.isSamsungDevice()) {
            startSamsungApps(FROM_BANNER, deepLink);
        } else if (!SharedCommonUtils.isSamsungDevice()) {
            MobileWebStoreConfig config = new MobileWebStoreConfig(mContext);
            // Only two exact URL strings are handled: the product-set one sets type and target,
            // and the product-detail one sets the app ID. Any other URL opens the web store with
            // an otherwise unset config.
            if (deepLink_url.equals("samsungapps://GearProductSetList/")) {
                config.setType("productset");
                config.setTarget(deepLink);
            } else if (deepLink_url.equals("samsungapps://GearProductDetail/")) {
                config.setAppID(deepLink);
            }
         // Open Mobile Samsung Web Store.
            MobileWebStoreUtils.openWebStoreForNonSamsung(context, config);

        }
    }

    private void openDetailPageUsingAppID() {
        if (SharedCommonUtils.isSamsungDevice()) {
            // The app ID is appended to whatever mDeepLink the constructor stored, since
            // openDetailPage does not assign it for page 13.
            startSamsungApps(null, mAppId);
        } else if (!SharedCommonUtils.isSamsungDevice()) {
            MobileWebStoreConfig config = new MobileWebStoreConfig(mContext, mAppId, mProductId,
                    mReferId);
         // Open Mobile Samsung Web Store.
            MobileWebStoreUtils.openWebStoreForNonSamsung(mContext, config);
        }
    }

    private void startSamsungApps(String from, String deepLink) {

        // A result of 0 opens DisabledSamsungAppsActivity in a new task, 2 sends a broadcast, and
        // any other value goes on to build the store intent.
        if (SharedCommonUtils.isDisabledSamsungApps(mContext) == 0) {
            Intent intent = new Intent(mContext, DisabledSamsungAppsActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity; starting an
            // activity from such a context without it throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (SharedCommonUtils.isDisabledSamsungApps(mContext) == 2) {
            // Broadcast that no market app exists.
            Intent downloadServiceIntent = new Intent("com.samsung.android.gearOplugin.nomarketapp_exists");
            BroadcastHelper.sendBroadcast(mContext, downloadServiceIntent);
        } else {

            String fakeModel;
            String gearOSVersion =
                    HostManagerUtils.getGearOSVersion(HostManagerUtils.getCurrentDeviceID(mContext));
            HostManagerInterface.getInstance().PMlogging(TAG, "Device Platform Version: " + gearOSVersion);
            fakeModel = HostManagerUtils
                    .getGearFakeModel(HostManagerUtils.getCurrentDeviceID(mContext));
             HostManagerInterface.getInstance().PMlogging(TAG, "Fake model name: " + fakeModel);

            // Both the model and the OS version of the current device must be non-empty; otherwise
            // only a log line is written.
            if (!"".equals(fakeModel) && !"".equals(gearOSVersion)) {
                Intent galaxyAppsIntent = new Intent();
                galaxyAppsIntent.putExtra("voltModel", new Boolean("false"));
                if (FROM_BANNER.equals(from)) {
                    mDeepLink += deepLink + "?source=gmbanner";
                } else {
                    if (mDeepLink == null) {
                        Log.d(TAG, "No deep link for page " + mPage + ". Don't start Samsung Apps Store.");
                        return;
                    }
                    if (deepLink != null) {
                        mDeepLink += deepLink;
                    }

                    // setLogging runs after any suffix is appended, so the link ends up as base,
                    // then suffix, then "?source=...".
                    setLogging();


                    // Only page 13 sends mTag as the "type" extra; for other pages, mTag only
                    // selects the source query in setLogging.
                    if(mPage == 13){
                        galaxyAppsIntent.putExtra("type", mTag);
                    }
                }

                 HostManagerInterface.getInstance().PMlogging(TAG, "deepLink : " + mDeepLink);
                galaxyAppsIntent.setData(Uri.parse(mDeepLink));
                galaxyAppsIntent.putExtra("fakeModel", fakeModel);
                galaxyAppsIntent.putExtra("GOSVERSION", gearOSVersion);

                // When this check passes, NEW_TASK is combined with SINGLE_TOP and CLEAR_TOP so an
                // existing store activity is reused. Otherwise NEW_TASK with MULTIPLE_TASK starts
                // a separate task.
                if (HostManagerUtils.isAvailableSamsungAppsVersion(mContext
                        , 400000000)) {
                    galaxyAppsIntent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                } else {
                    galaxyAppsIntent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }

                // Launch failures are caught and logged, so the caller gets no signal that the
                // store did not open.
                try {
                    mContext.startActivity(galaxyAppsIntent);
                } catch (ActivityNotFoundException exception) {
                    exception.printStackTrace();
                    Log.d(TAG, "menu_samsungapps ActivityNotFoundException");
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.d(TAG, "menu_samsungapps Exception");
                }
            } else {
                Log.d(TAG, "Essential Information is missing. Don't start Samsung Apps Store.");
            }
        }
    }

    private void setLogging() {
        if ("watchface".equals(mTag)) {
            mDeepLink += "?source=gmfromwatchcard";
        } else if ("watchface_item".equals(mTag)) {
            mDeepLink += "?source=gmfromwatchcard_item";
        } else if ("appsforyou".equals(mTag)) {
            mDeepLink += "?source=gmfromappscard";
        } else if ("appsforyou_item".equals(mTag)) {
            mDeepLink += "?source=gmfromappscard_item";
        } else {
            mDeepLink += "?source=gmapps";
        }
    }
}
