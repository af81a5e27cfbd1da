package com.samsung.android.gearoplugin.pm.webstore.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class MobileWebStoreDetailedPageActivity extends Activity {
    private static final String TAG = MobileWebStoreDetailedPageActivity.class.getSimpleName();
    /**
     * Set once in onCreate from the launching intent and read by checkHostData; it stays null when
     * the intent carries no data, and then no routing runs.
     */
    private Uri data = null;
    /**
     * These hosts are compared case-sensitively with Uri.getHost(); any other host falls through
     * checkHostData with no action.
     */
    private static final String HOST_DETAILED_PAGE = "Details";
    private static final String HOST_SEARCH_PAGE = "Search";
    private static final String HOST_BRAND_PAGE = "BrandPage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HostManagerUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.d(TAG, "inside onCreate()");
        setContentView(R.layout.activity_download_web_store);

        Intent intent = getIntent();

        // With no data URI nothing is launched, and onResume still finishes the activity.
        if (intent.getData() != null) {
            data = intent.getData();
            String host = data.getHost();
            Log.d(TAG, "host::" + host);

            BaseHostManagerInterface baseHostMgr = BaseHostManagerInterface.getObject();
            // When the interface is missing or not yet available, routing is deferred to the
            // connection callback, so checkHostData runs only against a connected host manager.
            if (baseHostMgr == null || !baseHostMgr.IsAvailable()) {
                Log.d(TAG, "Hostmanager is null");
                connectHostManager(host);
            } else {
                checkHostData(host);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() Going to finish the activity");
        // The activity ends as soon as it becomes visible; by then the store launch has been
        // issued from onCreate, or it is still pending in the connection callback.
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy)");
        super.onDestroy();
    }

    /**
     * Launches the store app with the given deep-link intent after three gates: the store package
     * must not be disabled, and the wearable's OS version and fake model name must both be
     * non-empty. Each failing gate returns without launching. The two values travel as the extras
     * fakeModel and GOSVERSION.
     */
    private void startSamsungApps(Intent intent) {
        Context context = getApplicationContext();
        boolean isDisabled = false;
        int state = 0;

        // check status of setting
        try {
            // This throws IllegalArgumentException when the package is not installed. That case
            // leaves isDisabled false, so the launch is still attempted and ends in the
            // ActivityNotFoundException handler if nothing resolves the intent.
            state = context.getPackageManager().getApplicationEnabledSetting("com.sec.android.app.samsungapps");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                isDisabled = true;
            }
        } catch (IllegalArgumentException e) {
            try {
                // Toasts appear only in debuggable builds, and any exception from showing them is
                // swallowed so the check never aborts the method.
                if (SharedCommonUtils.DEBUGGABLE())
                    Toast.makeText(context, "Samsung Apps is not installed.", Toast.LENGTH_LONG).show();
            } catch (Exception re) {
            }
        }

        Log.d(TAG, "executeSamsungDeeplinkForQrCode menu_samsungapps, isDisabled-->" + state);

        if (isDisabled) {
            try {
                if (SharedCommonUtils.DEBUGGABLE())
                    Toast.makeText(context, "samsung Apps disabled", Toast.LENGTH_LONG).show();
            } catch (Exception re) {
            }
            return;
        }

        String platformVersion = null;
        String fakeModel = null;
        // Both lookups below are keyed by the currently selected device ID.
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);

        platformVersion = HostManagerUtils.getGearOSVersion(deviceId);
        Log.d(TAG, "executeSamsungDeeplinkForQrCode Device Platform Version: " + platformVersion);
        fakeModel = HostManagerUtils.getGearFakeModel(deviceId);
        Log.d(TAG, "executeSamsungDeeplinkForQrCode Fake model name: " + fakeModel);
        // Only empty strings stop the launch here; null values pass and are put into the intent as
        // null extras.
        if ("".equals(fakeModel) || "".equals(platformVersion)) {
            Log.d(TAG, "Essential Information is missing. Don't start Samsung Apps Store.");
            return;
        }

        intent.putExtra("fakeModel", fakeModel);
        intent.putExtra("GOSVERSION", platformVersion);

        // The launch flags depend on whether HostManagerUtils.isAvailableSamsungAppsVersion
        // accepts 400000000 for the installed store. If it does, the DISABLE_AUTO_FORWARDING value
        // is added; otherwise the store starts in a new, separate task.
        if (HostManagerUtils.isAvailableSamsungAppsVersion(context, 400000000)) {
            final int DISABLE_AUTO_FORWARDING = 0x34000020;
            intent.addFlags(DISABLE_AUTO_FORWARDING);
        } else {
            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the
            // application context rather than on this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        // Launch failures are only logged; the activity still finishes in onResume.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            Log.d(TAG, "executeSamsungDeeplinkForQrCode menu_samsungapps ActivityNotFoundException");
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, "executeSamsungDeeplinkForQrCode menu_samsungapps Exception");
        }
    }

    /**
     * Builds a ProductDetail deep link by appending the raw appID; a null appID becomes the text
     * "null" in the path.
     */
    private void executeSamsungDeeplinkForQrCode(String appId) {
        Intent intent = new Intent();

        Uri uri = Uri.parse("samsungapps://ProductDetail/" + appId);
        intent.setData(uri);

        startSamsungApps(intent);
    }

    /**
     * Maps a search type and target to a store deep link: productset gives
     * GearProductSetList/target; page with target exactly "main/category/" gives GearMain/7;
     * sellerApps gives GearSellerDetail/target. Any other pair leaves the intent without data, and
     * it is still passed to startSamsungApps.
     */
    private void executeSamsungDeeplinkForQrCode(String type, String target) {
        Intent intent = new Intent();

        if ("productset".equals(type)) {
            Uri uri = Uri.parse("samsungapps://GearProductSetList/" + target);
            intent.setData(uri);
        } else if ("page".equals(type) && "main/category/".equals(target)) {
            Uri uri = Uri.parse("samsungapps://GearMain/7");
            intent.setData(uri);
        } else if ("sellerApps".equals(type)) {
            Uri uri = Uri.parse("samsungapps://GearSellerDetail/" + target);
            intent.setData(uri);
        }

        startSamsungApps(intent);
    }

    private void executeSamsungBrandPage(String sellerId, String brandId) {
        Intent intent = new Intent();

        Uri uri = Uri.parse("samsungapps://GearBrandPage/" + brandId + "/?sellerId=" + sellerId);
        intent.setData(uri);

        startSamsungApps(intent);
    }

    /**
     * Joins the local model name and the MODELNAME value from the bnr_wearableinfoforsamsungapps
     * preferences with an underscore, so "X" and "Y" give "X_Y". A missing stored value yields the
     * suffix "null".
     */
    public String getGearFakeModel() {
        Log.d(TAG, "getGearFakeModel");

        final String fakeModel = SharedCommonUtils.getModelName() + "_"
                + getApplicationContext().getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE).
                        getString("MODELNAME", null);
        Log.d(TAG, "getGearFakeModel fakeModel:" + fakeModel);
        return fakeModel;
    }

    /**
     * Registers the callback before init(this) starts the connection; the callback then calls
     * checkHostData with the host captured in onCreate.
     */
    protected void connectHostManager(final String host) {
        Log.d(TAG, "gearoplugin connectHostManager");
        HostManagerInterface mHostManager = HostManagerInterface.getInstance();
        mHostManager.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {

            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                checkHostData(host);
            }
        }, 0);
        mHostManager.init(this);
    }

    /**
     * Reads query parameters from the data field, so it must run only after onCreate has set data.
     * Missing parameters come back null and are passed on unchanged.
     */
    public void checkHostData(String host) {
        if (HOST_DETAILED_PAGE.equals(host)) {
            String appID = data.getQueryParameter("appID");
            String referID = data.getQueryParameter("referID");
            String productID = data.getQueryParameter("productID");

            Log.d(TAG, "Deatailed_Page appID=" + appID);
            Log.d(TAG, "Deatailed_Page referID=" + referID);
            Log.d(TAG, "Deatailed_Page productID = " + productID);

            // Each branch uses the same device check to choose between the store-app deep link and
            // MobileWebStoreUtils.openWebStoreForNonSamsung with the application context.
            if (SharedCommonUtils.isSamsungDevice()) {
                Log.d(TAG, "Samsung device. So launching samsung deeplink");
                executeSamsungDeeplinkForQrCode(appID);
            } else {
                Log.d(TAG, "Device is non samsung device. So Launching mobile webstore.");
                MobileWebStoreConfig webConfig = new MobileWebStoreConfig(this.getApplicationContext(),
                        appID, productID, referID);
                MobileWebStoreUtils.openWebStoreForNonSamsung(this.getApplicationContext(), webConfig);
            }
        } else if (HOST_SEARCH_PAGE.equals(host)) {
            String type = data.getQueryParameter("type");
            String target = data.getQueryParameter("target");

            Log.d(TAG, "Deatailed_Page type=" + type);
            Log.d(TAG, "Deatailed_Page target=" + target);

            if (SharedCommonUtils.isSamsungDevice()) {
                Log.d(TAG, "Samsung device. So launching samsung deeplink");
                executeSamsungDeeplinkForQrCode(type, target);
            } else {
                // Search and brand pages build a context-only config and fill it through setters,
                // while the detailed page passes its IDs to the constructor.
                MobileWebStoreConfig webConfig = new MobileWebStoreConfig(this.getApplicationContext());
                webConfig.setType(type);
                webConfig.setTarget(target);
                MobileWebStoreUtils.openWebStoreForNonSamsung(this.getApplicationContext(), webConfig);
            }
        } else if (HOST_BRAND_PAGE.equals(host)) {
            String sellerId = data.getQueryParameter("sellerId");
            String brandId = data.getQueryParameter("brandId");

            Log.d(TAG, "HOST_BRAND_PAGE sellerId=" + sellerId);
            Log.d(TAG, "HOST_BRAND_PAGE brandId=" + brandId);

            if (SharedCommonUtils.isSamsungDevice()) {
                Log.d(TAG, "Samsung device. So launching samsung deeplink");
                executeSamsungBrandPage(sellerId, brandId);
            } else {
                MobileWebStoreConfig webConfig = new MobileWebStoreConfig(this.getApplicationContext());
                webConfig.setType("brandPage");
                webConfig.setSellerId(sellerId);
                webConfig.setBrandId(brandId);
                MobileWebStoreUtils.openWebStoreForNonSamsung(this.getApplicationContext(), webConfig);
            }
        }
    }
}
