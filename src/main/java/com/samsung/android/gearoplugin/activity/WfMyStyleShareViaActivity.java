/*
 * Takes images shared from other apps and uses the first one as a background for the watch face
 * whose package name ends in "t5". onCreate turns the shared URIs into gallery images. It then
 * either opens the colour-centric crop screen at once or, if the host manager is not yet
 * available, binds it and recreates the activity once the watch is known to be connected. A
 * successful crop makes that face the idle watch face. A listener registered with the model
 * manager then opens the customize screen with the crop extras and finishes this activity.
 * onDestroy deletes URIs flagged true and unregisters that listener.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImageList;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.control.ui.MainUiControl;
import com.samsung.android.gearoplugin.watchface.eventhandler.WFIdleChangeFromExtSourcesEventHandler;
import com.samsung.android.gearoplugin.watchface.linker.WatchfaceControlLinker;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections;
import com.samsung.android.hostmanager.aidl.SettingItems;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WfMyStyleShareViaActivity extends AppCompatActivity {

    private static final String TAG = "WfMyStyleShareViaActivity";
    /**
     * Handler message codes: 14 shows the connection-failure toast and leaves the screen, while 15
     * is only logged.
     */
    private static final int HANDLER_GEAR_NOT_CONNECTED = 14;
    private static final int HM_CONNECTED = 15;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; other codes
     * are ignored there.
     */
    private static final int REQ_CODE_ADDITIONAL_IMAGE_CROPACTIVITY = 2918;
    private ClockCustomSettingData mCustomData;
    /**
     * First setting item of the face whose selections are ColorPickingBackgroundSelections. It is
     * serialized into the crop intent, counted by getGalleryImageCount and cleared when the
     * idle-change callback fires.
     */
    private SettingsItemInfo mActivityResultTarget;
    /**
     * Registered at most once per instance in onActivityResult and unregistered in onDestroy.
     */
    private WFIdleChangeFromExtSourcesEventHandler mWfShareViaIdleWfChangeEventHandler;
    /**
     * Static, so the output file name and path are shared by every instance of this activity. They
     * stay set after it is destroyed until the idle-change callback nulls them.
     */
    private static String mPhotoFile;
    private static String mPhotoPath;
    /**
     * One image per shared URI, in map iteration order. Only index 0 is cropped, but the whole
     * size counts against the free background slots.
     */
    ArrayList<SAGalleryLocalImage> localImageList;
    /**
     * Shared URI mapped to a flag; onDestroy deletes through the content resolver each URI whose
     * flag is true.
     */
    private HashMap<Uri, Boolean> mUriHashMap;
    /**
     * Crop size and slot limit are all zero until setWallpapersFeature reads them for the current
     * device.
     */
    private int mResolutionHeight;
    private int mResolutionWidth;
    private int mGalleryNum;

    /**
     * The no-argument Handler constructor binds to the looper of the thread creating the activity,
     * so messages posted from the connection callback are handled on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            Log.i(TAG, "mHandler() : " + msg.what);
            switch (msg.what) {
                case HANDLER_GEAR_NOT_CONNECTED:
                    Toast.makeText(WfMyStyleShareViaActivity.this.getApplicationContext(), R.string.unable_to_connect_popup_message, Toast.LENGTH_SHORT).show();
                    WfMyStyleShareViaActivity.this.onBackPressed();
                    break;
                case HM_CONNECTED:
                    Log.d(TAG, "HM_CONNECTED");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The callback is queued before init so it is in place when binding completes.
     */
    protected void connectHostManager() {
        Log.d(TAG, " connectHostManager");
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                mHandler.sendEmptyMessage(HM_CONNECTED);

                ConnectionManager connMgr = ConnectionManager.getInstance();
                connMgr.init();
                // The connection check uses the device id stored as last disconnected, not a live
                // lookup.
                String deviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(getApplicationContext(), getPackageName());
                boolean isConnected = HostManagerInterface.getInstance().isConnected(deviceId);
                Log.d(TAG, " hostManagerInterface is bound, deviceId : " + deviceId + " isConnected : " + isConnected);
                connMgr.setConnectionStatus(isConnected);
                // A disconnected watch posts the close message and returns, so recreate below does
                // not run and this instance handles the close.
                if(!isConnected) {
                    //Finish activity if Gear not connected
                    mHandler.sendEmptyMessage(HANDLER_GEAR_NOT_CONNECTED);
                    return;
                }
                // recreate reruns onCreate, where the host manager now reports available, so the
                // crop branch is taken that time.
                recreate();
            }
        }, 0);
        HostManagerInterface.getInstance().init(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // Keeps the layout from resizing for the soft keyboard, and requests hardware acceleration
        // for the window.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        final Intent intent = getIntent();
        // The model manager needs a context before launchCropActivity queries watch faces and
        // custom data.
        WFModelManager.getInstance().setContext(getApplicationContext());
        WatchfaceUtils.checkTizenOSAboveFiveDotFive(getApplicationContext());
        mUriHashMap = WatchfaceUtils.getUriListFromData(intent, getApplicationContext());
        localImageList = new ArrayList<>();
        for(Map.Entry<Uri, Boolean> entry : mUriHashMap.entrySet()) {
            // The conversion may yield null for a URI; launchCropActivity checks only the first
            // entry for null.
            final SAGalleryLocalImage saGalleryLocalImages = SAGalleryLocalImageList.getUritoLocalImageList(getApplicationContext(), entry.getKey());
            localImageList.add(saGalleryLocalImages);
        }
        // With a live host manager the crop starts directly; otherwise control continues in
        // connectHostManager and comes back through recreate.
        if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
            Log.d(TAG, "HM already connected");
            launchCropActivity(REQ_CODE_ADDITIONAL_IMAGE_CROPACTIVITY);
        } else {
            connectHostManager();
        }
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        if(mUriHashMap != null) {
            for (Map.Entry<Uri, Boolean> entry : mUriHashMap.entrySet()) {
                // Only URIs flagged true are deleted; URIs flagged false are left in place.
                if(entry.getValue()) {
                    getApplicationContext().getContentResolver().delete(entry.getKey(), null, null);
                }
            }
            mUriHashMap.clear();
            mUriHashMap = null;
        }
        if(localImageList != null) {
            localImageList.clear();
            localImageList = null;
        }
        if (mWfShareViaIdleWfChangeEventHandler != null) {
            WFModelManager.getInstance().unregistListener(mWfShareViaIdleWfChangeEventHandler);
            mWfShareViaIdleWfChangeEventHandler = null;
        }
        super.onDestroy();
    }

    private void launchCropActivity(final int cropRequestCode) {
        Log.d(TAG, "launchPluginActivity()");
        ClocksSetup setupItem;
        // An empty list or a null first image shows the no-share-data toast and finishes before
        // any watch face lookup.
        if(localImageList != null && localImageList.size() > 0 && localImageList.get(0) != null) {
            setupItem = getMyStyleSetup();
        } else {
            Toast.makeText(getApplicationContext(), R.string.myphoto_image_no_share_data, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // With no installed face whose package ends in "t5", the activity finishes without a
        // message.
        if (setupItem == null) {
            finish();
            return;
        }
        mCustomData = WFModelManager.getInstance().getClockCustomSettingData(setupItem.getPackageName());
        // The colour-picking item is looked up in the custom data just loaded, so mCustomData must
        // be set first.
        mActivityResultTarget = getColorPickingBackgroungSettingInfo();
        final int galleryImageCount = getGalleryImageCount();
        WFLog.d(TAG, "GalleryImageCount:"+galleryImageCount);
        // Limits must be loaded before the check below, since mGalleryNum is 0 until then.
        setWallpapersFeature();
        // Example: mGalleryNum 10 with 8 backgrounds already set leaves 2 slots, so sharing 3
        // images shows the limit message naming 10 and finishes.
        if(localImageList.size() > (mGalleryNum - galleryImageCount)) {
            final int maxCnt = mGalleryNum;
            String toastString = getApplicationContext().getResources().getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier,
                    maxCnt, maxCnt);
            if(WatchfaceUtils.isAndroidSorAbove()) {
                // On Android S and above, finish waits for the Snackbar to be dismissed so the
                // message stays visible on this activity's content view.
                Snackbar.make(findViewById(android.R.id.content), toastString, Snackbar.LENGTH_SHORT).addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        WFLog.d(TAG, "Snackbar onDismissed ---- MyStyle");
                        finish();
                    }
                }).show();
            } else{
                Toast.makeText(getApplicationContext(), toastString, Toast.LENGTH_SHORT).show();
                finish();
            }
            return;
        }
        // The crop output goes to a newly named file in the app's external cache dir and is passed
        // as the output URI.
        mPhotoFile = WatchfaceUtils.getNewGalleryFileName();
        mPhotoPath = getApplicationContext().getExternalCacheDir() + "/" + mPhotoFile;
        // 1-n photos shared by other apps
        // By default, first photo in the list shall be handled.
        final Uri originalImageFile = WatchfaceUtils.makeImageNewUri(localImageList.get(0).path, getApplicationContext());
        WFLog.d(TAG, "launchCropActivity() - uri : " + originalImageFile + "mPhotoFile : " + mPhotoFile + ", mPhotoPath : " + mPhotoPath + ", cropRequestCode : " + cropRequestCode);
        setWallpapersFeature();
        Uri outUri = Uri.fromFile(new File(mPhotoPath));
        // Without a colour-picking item no crop intent is started.
        if (mActivityResultTarget == null) {
            WFLog.d(TAG, "Color picking background setting item doesn't existed");
            return;
        } else {
            // The crop screen receives the colour-picking item as JSON, the device crop size as
            // both output size and aspect ratio, the output URI and a flag marking a share-via
            // launch.
            Intent intent = new Intent("com.android.gearmanager.action.WFCOLORCENTRICCROP");
            String jsonStr = WatchFaceUtil.getInterfaceGson().toJson(mActivityResultTarget);
            intent.putExtra("selections", jsonStr);
            WFLog.d(TAG, "launchCropActivity() - requestCode : " + cropRequestCode);
            intent.setDataAndType(originalImageFile, "image/*");
            intent.putExtra("outputX", mResolutionWidth);
            intent.putExtra("outputY", mResolutionHeight);
            intent.putExtra("aspectX", mResolutionWidth);
            intent.putExtra("aspectY", mResolutionHeight);
            intent.putExtra("scale", true);
            intent.putExtra("output", outUri);
            intent.putExtra("isFromShareVia", true);
            startActivityForResult(intent, cropRequestCode);
        }
    }

    private int getGalleryImageCount() {
        int result = 0;
        // Loaded lazily, so the count also works when called before launchCropActivity sets the
        // target.
        if(mActivityResultTarget == null){
            mActivityResultTarget = getColorPickingBackgroungSettingInfo();
        }
        // instanceof is false for null, so a missing item or one of another selection type counts
        // as 0 images.
        if (mActivityResultTarget != null && mActivityResultTarget.getSelections() instanceof ColorPickingBackgroundSelections){
            final ColorPickingBackgroundSelections selections = ((ColorPickingBackgroundSelections) mActivityResultTarget.getSelections());
            if(selections != null){
                result = selections.size();
            }
        }
        return result;
    }

    /**
     * Returns the first item whose selections are ColorPickingBackgroundSelections, or null if the
     * list is missing or none match.
     */
    private SettingsItemInfo getColorPickingBackgroungSettingInfo() {
        final ArrayList<SettingsItemInfo> itemInfoList = getItemInfoList();
        if (itemInfoList == null) {
            return null;
        }
        for(SettingsItemInfo item : itemInfoList){
            if(item.getSelections() instanceof ColorPickingBackgroundSelections){
                return item;
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WFLog.i(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);
        switch (requestCode) {
            case REQ_CODE_ADDITIONAL_IMAGE_CROPACTIVITY:
                // -1 is Activity.RESULT_OK; any other result, including a cancel, finishes the
                // activity.
                if (resultCode == -1) {
                    final ArrayList<ClocksSetup> list = WFModelManager.getInstance().getWatchFaceListWithUpdateInfo();
                    final ClocksSetup clocks = getMyStyleSetup(list);
                    WFModelManager.getInstance().setContext(getApplicationContext());
                    // The listener is registered only once per instance; its callback captures the
                    // face and the crop result data from this call.
                    if (mWfShareViaIdleWfChangeEventHandler == null) {
                        mWfShareViaIdleWfChangeEventHandler = new WFIdleChangeFromExtSourcesEventHandler();
                        WFModelManager.getInstance().registListener(mWfShareViaIdleWfChangeEventHandler,
                            new WFIdleChangeFromExtSourcesEventHandler.WFIdleChangeFromExtSourcesEventListener() {
                                    @Override
                                    public void onIdleWatchFaceChangedFromExtSources() {
                                        WFLog.d(TAG, "onIdleWatchFaceChangedFromShareVia");
                                        // The static crop file fields and the target item are
                                        // cleared before moving to the customize screen.
                                        mPhotoFile = null;
                                        mPhotoPath = null;
                                        mActivityResultTarget = null;
                                        launchCustomizeFragment(clocks, data.getExtras());
                                    }
                            });
                    }
                    // Making the face idle on the watch is what later triggers the registered
                    // listener.
                    WFModelManager.getInstance().setIdleWatchFaceToGear(clocks.getPackageName());
                } else {
                    WFLog.d(TAG, "onActivityResult () crop Fail Case");
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first face in the given list whose package name ends in "t5", or null if none
     * does.
     */
    private ClocksSetup getMyStyleSetup(final ArrayList<ClocksSetup> list) {
        for (ClocksSetup setup : list) {
            if (setup.getPackageName().endsWith("t5")) {
                return setup;
            }
        }
        return null;
    }

    /**
     * Returns null when the custom data or its setting items are missing, so callers must handle
     * null.
     */
    private ArrayList<SettingsItemInfo> getItemInfoList() {
        if (mCustomData == null) {
            WFLog.e(TAG, "mCustomData is null");
            return null;
        }
        SettingItems settingsItemInfoList = mCustomData.getSettingsItemInfoList();
        if (settingsItemInfoList != null) {
            WFLog.i(TAG, "getSettingsItemInfoList - selectedGroup : " + settingsItemInfoList);
            return settingsItemInfoList.getItemList();
        } else {
            WFLog.e(TAG, "settingItems is null");
        }
        return null;
    }

    /**
     * Reads crop width, height and the maximum gallery image count for the current device id;
     * launchCropActivity calls it twice, and each call overwrites all three fields.
     */
    private void setWallpapersFeature(){
        String deviceID = HostManagerUtils.getCurrentDeviceID(getApplicationContext());
        WFLog.i(TAG, "setWallpapersFeature()");
        mResolutionWidth = WatchfaceUtils.getCropImageWidth(deviceID);
        mResolutionHeight = WatchfaceUtils.getCropImageHeight(deviceID);
        mGalleryNum = WatchfaceUtils.getMaxGallertImageSupportCount(deviceID);
        WFLog.d(TAG, "mResolutionWidth : " + mResolutionWidth + ", mResolutionHeight : " + mResolutionHeight + "mGalleryNum:"+mGalleryNum);
    }

    /**
     * Same match as the overload above, but it fetches a fresh watch face list first.
     */
    private ClocksSetup getMyStyleSetup() {
        final ArrayList<ClocksSetup> list = WFModelManager.getInstance().getWatchFaceListWithUpdateInfo();
        for (ClocksSetup setup : list) {
            if (setup.getPackageName().endsWith("t5")) {
                return setup;
            }
        }
        return null;
    }

    private void launchCustomizeFragment(final ClocksSetup clocks, final Bundle bundle) {
        WFLog.d(TAG, "launchCustomizeFragment");
        MainUiControl.getInstance().setContext(getApplicationContext());
        // The customize fragment receives the crop result bundle plus the face's package and clock
        // names.
        Navigator.startSecondLvlFragment(this,
                WatchfaceControlLinker.getCutomizeFragment(),
                new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("shareViaMyStyleData", bundle);
                        intent.putExtra("PackageName", clocks.getPackageName());
                        intent.putExtra("AppName", clocks.getClockName());
                    }
                });
        // Finishing here removes this activity from the back stack once the customize screen is
        // started.
        finish();
    }
}
