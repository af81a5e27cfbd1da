/*
 * Takes images handed to it through an intent and routes them into the photo watch face
 * customization flow. onCreate resolves the intent's URIs into local gallery images on the new
 * watch face path, or builds a MyPhotoList fragment on the older path. It then launches at once if
 * the host manager service is available; otherwise it connects and recreates itself once
 * connected. launchPlugin checks the image count against the device's gallery limit: a single
 * image goes through an external crop activity, several are scaled on a worker thread, and both
 * end by making the photo face idle on the watch before opening the customize fragment.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.snackbar.Snackbar;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImageList;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.MyPhotoList;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CustomToast;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.control.ui.MainUiControl;
import com.samsung.android.gearoplugin.watchface.eventhandler.WFIdleChangeFromExtSourcesEventHandler;
import com.samsung.android.gearoplugin.watchface.linker.WatchfaceControlLinker;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelection;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelections;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClockHands;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.SettingItems;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WfMyPhotoFragmentActivity extends GeneralActivity {

    /**
     * Only created on the older path, for send actions; it stays null on the new path, which the
     * handler's instanceof check depends on.
     */
    BaseFragment fragment;
    /**
     * Message codes posted to mHandler by the connection callback in connectHostManager.
     */
    private static final int HM_CONNECTED = 15;
    private static final int HANDLER_GEAR_NOT_CONNECTED = 14;
    private Class<?> activityClass;
    private String classname;
    private String fragmentExtra;
    private String TAG = WfMyPhotoFragmentActivity.class.getSimpleName();

    /*ShareVia Case*/
    private ArrayList<String> mPhotoFileList = new ArrayList();

    /**
     * Static, so shared by every instance of this activity; both hold the crop output pending a
     * result and are overwritten for each image in the multi-image loop.
     */
    private static String mPhotoPath;
    private static String mPhotoFile;
    /**
     * Maximum gallery images the device supports; it is zero until setWallpapersFeature runs.
     */
    private int mGalleryNum;

    /**
     * Crop output size for the current device, also set by setWallpapersFeature.
     */
    public int mResolutionWidth;
    public int mResolutionHeight;

    /**
     * Maps each incoming URI to a flag; onDestroy deletes through the content resolver every URI
     * whose flag is true.
     */
    private HashMap<Uri, Boolean> mUriHashMap;
    /**
     * Images resolved from mUriHashMap; URIs that fail to resolve are left out, so this list can
     * be shorter than the map or empty.
     */
    ArrayList<SAGalleryLocalImage> localImageList;
    private final int SINGLE_IMAGE_SELECT = 1;

    /**
     * Custom setting data of the photo watch face; getItemInfoList returns null while this is
     * unset.
     */
    ClockCustomSettingData mCustomData;

    /**
     * Created and registered at most once, in setIdleWFAndLaunchCustomizeFragment, and
     * unregistered in onDestroy.
     */
    private WFIdleChangeFromExtSourcesEventHandler mWfShareViaIdleWfChangeEventHandler;
    /**
     * Background setting item cached by getBackGroundSettingsItenInfo; it stays null if no item of
     * that view type exists.
     */
    private SettingsItemInfo mBackgroundSettingsItemInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any read of WatchfaceUtils.isNewWatchfaceSupport
        // in this class.
        WatchfaceUtils.checkTizenOSAboveFiveDotFive(getApplicationContext());

        super.onCreate(savedInstanceState);

        if (WatchfaceUtils.isNewWatchfaceSupport) {
            ActionBar action = getSupportActionBar();
            if (action != null) {
                action.hide();
            }
        }
        // The keyboard never resizes the layout, and hardware acceleration is requested for the
        // window.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Utilities.enableStatusBarOpenByNotification(getWindow());

        Intent intent = getIntent();

        if (WatchfaceUtils.isNewWatchfaceSupport) {

            // The Boolean in each entry is kept for onDestroy, which decides from it whether to
            // delete that URI.
            mUriHashMap = WatchfaceUtils.getUriListFromData(intent, getApplicationContext());
            SAGalleryLocalImage saGalleryLocalImage;
            localImageList = new ArrayList<SAGalleryLocalImage>();
            for (Map.Entry<Uri, Boolean> entry : mUriHashMap.entrySet()) {
                // A null result is skipped, so an unresolvable URI produces no entry and no
                // failure here.
                saGalleryLocalImage = SAGalleryLocalImageList.getUritoLocalImageList(getApplicationContext(), entry.getKey());
                if (saGalleryLocalImage != null) {
                    localImageList.add(saGalleryLocalImage);
                }
                WFLog.d(TAG, "saGalleryLocalImage:" + saGalleryLocalImage);
            }
            // The model manager gets its context before launchPlugin queries it for watch faces
            // and setting data.
            WFModelManager.getInstance().setContext(getApplicationContext());
        } else {
            WFLog.d(TAG, "Below tizen 5.5 case");
            String action = getIntent().getAction();
            if (action != null) {
                // Only send actions build the fragment; any other action, or none, leaves fragment
                // null.
                if (action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                    classname = MyPhotoList.class.getName();
                    // The extra key is read exactly as spelled, so a sender must use the same key.
                    fragmentExtra = getIntent().getStringExtra("fagmentExtra");
                    try {
                        // Each reflection failure is only printed, leaving fragment as far as it
                        // got before the exception.
                        activityClass = Class.forName(classname);
                        fragment = (BaseFragment) activityClass.newInstance();
                        fragment.setSecondDepth(true);
                        WFLog.d(TAG, "onCreate() - fragmentExtra : " + fragmentExtra);
                        fragment.setExtra(fragmentExtra);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        // With the service available the flow starts now; otherwise connectHostManager's callback
        // recreates the activity, and this check then passes on the second onCreate.
        if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
            Log.d(TAG, "HM already connected");
            launchPlugin();
        } else {
            connectHostManager();
        }
    }

    private void launchPlugin() {
        if (WatchfaceUtils.isNewWatchfaceSupport) {
            // An empty list means no URI resolved to an image, so the user is told there is
            // nothing to share and the activity ends.
            if (localImageList != null && localImageList.size() > 0) {
                ClocksSetup clocksSetup = getMyPhotoSetup();
                // mCustomData must be set before the next call, because getItemInfoList reads it
                // to find the background item.
                mCustomData = WFModelManager.getInstance().getClockCustomSettingData(clocksSetup.getPackageName());
                getBackGroundSettingsItenInfo();

                int galleryImageCount = getGalleyImageCount();
                WFLog.d(TAG, "GalleryImageCount:" + galleryImageCount);
                // Must run before the limit check below, since mGalleryNum is zero until here and
                // the check would otherwise reject every share.
                setWallpapersFeature();

                // Example: with a limit of 10 and 7 images already on the face, 4 shared images
                // give 4 > 3 and are rejected, while 3 pass.
                if (localImageList.size() > (mGalleryNum - galleryImageCount)) {
                    String maxImageString = getApplicationContext().getResources().getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier, mGalleryNum, mGalleryNum);
                    WatchfaceUtils.showMessage(WfMyPhotoFragmentActivity.this, maxImageString);
                    finish();
                } else {
                    // One image goes through the crop screen; several are scaled to the default
                    // size without cropping.
                    if (localImageList.size() == 1) {
                        WFLog.d(TAG, "Single Selection Case: launching the My Photo Crop Activity");
                        launchMyPhotoCropActivity();
                    } else {
                        WFLog.d(TAG, "Multiple Selection Case: launching the Plugin Activity");
                        launchPluginActivity();
                    }
                }
            } else {
                // On Android S and above the activity finishes when the Snackbar is dismissed;
                // below that it finishes right after the toast.
                if (WatchfaceUtils.isAndroidSorAbove()) {
                    Snackbar.make(findViewById(android.R.id.content), R.string.myphoto_image_no_share_data, Snackbar.LENGTH_SHORT).addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            WFLog.d(TAG, "Snackbar onDismissed ---- MyPhoto+");
                            finish();
                        }
                    }).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.myphoto_image_no_share_data, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } else {
            WFLog.d(TAG, "Below tizen 5.5 case");
            showFragment(fragment);
        }
    }

    /**
     * Returns the number of gallery images already in the background selections, or 0 if there is
     * no background item, no selections, or no gallery list.
     */
    private int getGalleyImageCount() {
        WFLog.d(TAG, "getGalleyImageCount");

        // The lookup is repeated here only when the cached item is still null.
        if (mBackgroundSettingsItemInfo == null) {
            getBackGroundSettingsItenInfo();
        }
        int imageCount = 0;
        if (mBackgroundSettingsItemInfo == null) {
            return imageCount;
        }
        BackgroundImageSelections backgroundImageSelections = ((BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections());
        if (backgroundImageSelections != null) {
            ArrayList<BackgroundImageSelection> listSelection = backgroundImageSelections.getBackgroundGalleryImageSelection();
            if (listSelection != null) {
                imageCount = listSelection.size();
            }
        }
        return imageCount;
    }

    /**
     * Scans the photo face's setting items and caches the first one whose view type is 10; if the
     * list is null, empty or has no such item, the cache is left unchanged.
     */
    private void getBackGroundSettingsItenInfo() {
        WFLog.d(TAG, "getBackGroundImageSelections");
        SettingsItemInfo settingsItemInfo;
        int settingType;
        ArrayList<SettingsItemInfo> items = getItemInfoList();
        if (items != null && items.size() > 0) {
            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                settingsItemInfo = (SettingsItemInfo) iterator.next();
                settingType = WatchfaceUtils.getItemViewType(settingsItemInfo.getSettingType(), settingsItemInfo.getTitleType());
                WFLog.i(TAG, "setBackgroundSettingItemInfo()- settingType: " + settingType);
                // 10 is the background setting view type
                if (settingType == 10) {
                    mBackgroundSettingsItemInfo = settingsItemInfo;
                    break;
                }
            }
        }
    }

    /**
     * The check is count plus shared > limit written as >= limit + 1; for example, a limit of 10
     * with 7 existing and 3 shared gives 10 >= 11, which is false, so it proceeds.
     */
    private void launchPluginActivity() {
        Log.d(TAG, "launchPluginActivity()");
        if (getGalleyImageCount() + localImageList.size() >= (mGalleryNum + 1)) {
            String maxImageString = getApplicationContext().getResources().getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier, mGalleryNum, mGalleryNum);
            WatchfaceUtils.showMessage(WfMyPhotoFragmentActivity.this, maxImageString);
            finish();
        } else {
            final ClocksSetup clocksSetup = getMyPhotoSetup();

            // Scaling runs off the UI thread; each image gets a fresh cache file name, and the
            // name is added to mPhotoFileList only after the bitmap call for it returns.
            new Thread() {
                public void run() {
                    for (SAGalleryLocalImage saImg : localImageList) {
                        mPhotoFile = WatchfaceUtils.getNewGalleryFileName();
                        mPhotoPath = getApplicationContext().getExternalCacheDir() + "/" + mPhotoFile;
                        WFLog.d(TAG, "REQUEST_CODE_GALLERY - mPhotoFile :" + "  mPhotoPath : " + mPhotoPath);
                        Uri outputNewUri = Uri.fromFile(new File(mPhotoPath));
                        WatchfaceUtils.getDefaultBitmapImage(saImg.path, outputNewUri, getApplicationContext());
                        mPhotoFileList.add(mPhotoFile);
                    }
                    // Once all files are written, the watch face change continues on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setIdleWFAndLaunchCustomizeFragment(clocksSetup);

                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Opens the customize fragment only from the listener callback, so it waits until the model
     * reports that the idle face changed after this request.
     */
    private void setIdleWFAndLaunchCustomizeFragment(final ClocksSetup clocksSetup) {
        MainUiControl.getInstance().setContext(getApplicationContext());
        if (mWfShareViaIdleWfChangeEventHandler == null) {
            mWfShareViaIdleWfChangeEventHandler = new WFIdleChangeFromExtSourcesEventHandler();
            // The listener is registered before the setIdleWatchFaceToGear request so that the
            // change notification has a receiver when it arrives.
            WFModelManager.getInstance().registListener(mWfShareViaIdleWfChangeEventHandler, new WFIdleChangeFromExtSourcesEventHandler.WFIdleChangeFromExtSourcesEventListener() {
                @Override
                public void onIdleWatchFaceChangedFromExtSources() {
                    WFLog.d(TAG, "onIdleWatchFaceChangedFromShareVia");
                    launchCustomizeFragment(clocksSetup);
                }
            });
        }
        WFModelManager.getInstance().setIdleWatchFaceToGear(clocksSetup.getPackageName());
    }

    /**
     * Passes the prepared file names, package and clock name to the customize screen, then
     * finishes so this activity does not remain behind it.
     */
    private void launchCustomizeFragment(final ClocksSetup clocksSetup) {
        WFLog.d(TAG, "launchCustomizeFragment");

        Navigator.startSecondLvlFragment(WfMyPhotoFragmentActivity.this, WatchfaceControlLinker.getCutomizeFragment(),
                new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("shareViaImageList", mPhotoFileList);
                        intent.putExtra("PackageName", clocksSetup.getPackageName());
                        intent.putExtra("AppName", clocksSetup.getClockName());
                    }
                });

        finish();

    }

    /**
     * Writes the crop output to a new file in the external cache; request code 2914 is the one
     * onActivityResult matches.
     */
    private void launchMyPhotoCropActivity() {
        Log.d(TAG, "launchMyPhotoCropActivity()");
        mPhotoFile = WatchfaceUtils.getNewGalleryFileName();
        mPhotoPath = getApplicationContext().getExternalCacheDir() + "/" + mPhotoFile;

        int cropRequestCode = 2914;
        Uri sahareViaUri = WatchfaceUtils.makeImageNewUri(localImageList.get(0).path, getApplicationContext());
        WFLog.d(TAG, "launchCropActivity() - uri : " + sahareViaUri + "mPhotoFile : " + mPhotoFile + ", mPhotoPath : " + mPhotoPath
                + ", cropRequestCode : " + cropRequestCode);
        Uri outputUri = Uri.fromFile(new File(mPhotoPath));

        Intent intent = new Intent("com.android.gearmanager.action.WFCROP");
        intent.setDataAndType(sahareViaUri, "image/*");
        // Aspect values equal the output size, so the crop frame matches the watch's resolution
        // exactly.
        intent.putExtra("outputX", mResolutionWidth);
        intent.putExtra("outputY", mResolutionHeight);
        intent.putExtra("aspectX", mResolutionWidth);
        intent.putExtra("aspectY", mResolutionHeight);
        intent.putExtra("scale", true);
        intent.putExtra("output", outputUri);
        intent.putExtra("isFromShareVia", true);

        // If nothing resolves the crop action, only an error is logged and the activity stays
        // open.
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            startActivityForResult(intent, cropRequestCode);
        } else {
            WFLog.e(TAG, "No activity to handle intent!!!!");
        }
    }


    /**
     * Only request code 2914 is handled; any other result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        WFLog.i(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);

        switch (requestCode) {

            case 2914: {
                // On success the cropped file joins the list and the idle-face flow starts; any
                // other result, including cancel, finishes the activity.
                if (resultCode == RESULT_OK) {

                    final ClocksSetup clocksSetup = getMyPhotoSetup();

                    /**Add the mPhotoFile to PhotoFileList*/
                    mPhotoFileList.add(mPhotoFile);
                    /**Once crop succeeds, reset them to null*/
                    mPhotoFile = null;
                    mPhotoPath = null;
                    setIdleWFAndLaunchCustomizeFragment(clocksSetup);
                } else {
                    WFLog.d(TAG, "onActivityResult() Crop fail case");
                    finish();
                }
            }
        }
    }

    /**
     * Returns the photo face's setting items, or null when mCustomData or its item group is
     * missing.
     */
    private ArrayList<SettingsItemInfo> getItemInfoList() {
        ClockCustomSettingData clockCustomSettingData = mCustomData;
        if (mCustomData == null) {
            WFLog.e(TAG, "mCustomData is null");
            return null;
        }
        SettingItems selectedGroup =
                clockCustomSettingData.getSettingsItemInfoList();
        if (selectedGroup != null) {
            WFLog.i(TAG, "getSettingsItemInfoList - selectedGroup : " + selectedGroup);
            return selectedGroup.getItemList();
        }
        WFLog.e(TAG, "settingItems is null");
        return null;
    }

    /**
     * Converts the file name into a gallery path for the selected clock type, marks it as the
     * selected background, and updates the clock hand group when hands are changeable, before
     * writing the item back.
     */
    private void updateGalleryImage(String fileName) {
        String clockType = mCustomData.getSettingsClockPreviewInfo().getSelectedClockType();
        WFLog.d(TAG, "updateGalleryImage() - fileName : " + fileName + ", clockType : " + clockType);
        String xmlFilePath;
        ArrayList<String> list = new ArrayList<String>();

        BackgroundImageSelections selections = null;
        if (mBackgroundSettingsItemInfo != null) {
            selections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
        }
        xmlFilePath = WatchfaceUtils.convertGalleryPath(fileName, clockType, true, selections);
        WFLog.d(TAG, "xmlFilePath : " + xmlFilePath);
        list.add(xmlFilePath);

        selections.setSelectedBG(list.get(0), WatchfaceUtils.getIdFromImageName(list.get(0)));

        if (
                mCustomData.getSettingsClockPreviewInfo().getBGInfo().isChangeableClockHand()) {
            ClockHands handInfo = mCustomData.getSettingsClockPreviewInfo().getClockHandsInfo();
            // The hand group is looked up by the hand id stored in the background info.
            handInfo.setSelectedGroup(handInfo.findClockHandGroupById(mCustomData.getSettingsClockPreviewInfo().getBGInfo().getSelectedClockHandId()));
        }
        setSettingItemInfo();
    }

    /**
     * Replaces the first setting item whose selections are background image selections with the
     * cached background item.
     */
    private void setSettingItemInfo() {
        ArrayList<SettingsItemInfo> items = getItemInfoList();
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).getSelections() instanceof BackgroundImageSelections) {
                items.set(i, mBackgroundSettingsItemInfo);
                break;
            }
        }
    }


    /**
     * Reads the crop size and gallery limit for the current device ID into the fields that
     * launchPlugin and the crop intent use.
     */
    private void setWallpapersFeature() {
        final String deviceId = HostManagerUtils.getCurrentDeviceID(getApplicationContext());
        WFLog.i(TAG, "setWallpapersFeature()");
        mResolutionWidth = WatchfaceUtils.getCropImageWidth(deviceId);
        mResolutionHeight = WatchfaceUtils.getCropImageHeight(deviceId);
        mGalleryNum = WatchfaceUtils.getMaxGallertImageSupportCount(deviceId);
        WFLog.d(TAG, "mResolutionWidth : " + mResolutionWidth + ", mResolutionHeight : " + mResolutionHeight +
                "mGalleryNum:" + mGalleryNum);

    }

    /**
     * The callback is queued before init so that it is in place when the connection completes.
     */
    protected void connectHostManager() {
        Log.d(TAG, " connectHostManager");
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            public void onConnected() {
                mHandler.sendEmptyMessage(HM_CONNECTED);
                ConnectionManager cm = ConnectionManager.getInstance();
                cm.init();

                // Connection state is read for the last disconnected device ID stored in the
                // database and recorded in ConnectionManager, which onResume checks later.
                String deviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(WfMyPhotoFragmentActivity.this.getApplicationContext(), WfMyPhotoFragmentActivity.this.getPackageName());
                boolean isConnected = HostManagerInterface.getInstance().isConnected(deviceId);

                Log.d(TAG, " hostManagerInterface is bound, deviceId : " + deviceId +
                        " isConnected : " + isConnected);

                cm.setConnectionStatus(isConnected);

                if (!isConnected)
                    mHandler.sendEmptyMessage(HANDLER_GEAR_NOT_CONNECTED);

                // Recreating reruns onCreate, which now sees the service available and calls
                // launchPlugin.
                WfMyPhotoFragmentActivity.this.recreate();
            }
        }, 0);

        HostManagerInterface.getInstance().init(this);
    }


    /**
     * HM_CONNECTED is only logged; the not-connected message acts only when fragment is a
     * MyPhotoList, which happens only on the older path.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            Log.i(TAG, "mHandler() : " + message.what);
            switch (message.what) {
                case HM_CONNECTED:
                    Log.d(TAG, "HM_CONNECTED");

                    break;

                case HANDLER_GEAR_NOT_CONNECTED:

                    if (fragment instanceof MyPhotoList) {
                        CustomToast.makeText(getApplicationContext(), R.string.unable_to_connect_popup_message, Toast.LENGTH_SHORT).show();
                        onBackPressed();

                    }
                    break;

                default:
                    break;
            }
        }
    };

    protected void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        try {
            // If the service is up but ConnectionManager reports no watch connection, the user is
            // told and the activity backs out; any exception is only printed.
            if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable() && !ConnectionManager.getInstance().getConnectionStatus()) {
                CustomToast.makeText(getApplicationContext(), R.string.unable_to_connect_popup_message, Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes every incoming URI flagged true, drops the image lists and unregisters the
     * idle-change listener before the activity is destroyed.
     */
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        if (mUriHashMap != null) {
            for (Map.Entry<Uri, Boolean> entry : mUriHashMap.entrySet()) {
                if (entry.getValue()) {
                    getApplicationContext().getContentResolver().delete(entry.getKey(), null, null);
                }
            }
            mUriHashMap.clear();
            mUriHashMap = null;
        }
        if (localImageList != null) {
            localImageList.clear();
            localImageList = null;
        }
        if (mWfShareViaIdleWfChangeEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWfShareViaIdleWfChangeEventHandler);
        }
        mWfShareViaIdleWfChangeEventHandler = null;
        super.onDestroy();
    }

    /**
     * Returns the first watch face in the model's list whose package is the photo package, or null
     * if there is none.
     */
    private ClocksSetup getMyPhotoSetup() {
        ClocksSetup currentClocksSetup = null;

        ArrayList<ClocksSetup> clocksSetupList =
                WFModelManager.getInstance().getWatchFaceListWithUpdateInfo();
        for (ClocksSetup clocksSetup : clocksSetupList) {
            if (WatchfaceUtils.isMyPhotoPackage(clocksSetup.getPackageName())) {
                currentClocksSetup = clocksSetup;
                break;
            }
        }
        return currentClocksSetup;
    }


    ///////////Inner Class //////////////////////////////

    class CMListener implements ConnectionManager.IEvents, ConnectionManager.IUPSEvents {
        /**
         * Used only to label the disconnect log line.
         */
        private final String mClassName;

        CMListener(String cName) {
            mClassName = cName;
        }

        /**
         * Both a disconnect and any state change, whatever isEnable is, finish the activity;
         * onConnected and onReceived do nothing.
         */
        public void onDisconnected() {
            Log.d(TAG, "onDisconnected() : " + mClassName);
            WfMyPhotoFragmentActivity.this.finish();
        }

        public void onConnected() {
        }

        public void onReceived(Intent data) {
        }

        @Override
        public void onStateCanged(boolean isEnable) {
            Log.d(TAG, "ConnectionManager onStateCanged: " + isEnable);
            WfMyPhotoFragmentActivity.this.finish();
        }
    }
}
