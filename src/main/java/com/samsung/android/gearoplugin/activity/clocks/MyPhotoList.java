/*
 * Lets the user review images shared into the activity through the launching intent's clip data,
 * crop each one to the watch's screen size, and pass the resulting file names on to ClockFragment.
 * onCreateView starts a background HandlerThread that resolves the shared URIs to local image
 * paths, reads the screen size and image limit from the wearable's feature strings, and builds
 * thumbnails. It then posts to a main-thread handler that installs the grid adapter. Tapping a
 * tile launches an external crop activity, and onActivityResult records each successful crop in
 * the parallel lists mPhotoFileList and mPhotoIndices. The Done button drops unchecked entries,
 * default-crops checked images that were never cropped on a worker thread, and then navigates on.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.samsung.accessory.goproviders.sasticker.data.SAAREmojiLocalImage;
import com.samsung.accessory.goproviders.sasticker.data.SAAREmojiLocalImageList;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;
import com.sec.android.crop.common.Utils;
import com.sec.android.crop.util.InterruptableOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyPhotoList extends BaseFragment {

    private String TAG = "MyPhotoList";
    MyPhotoListAdapter myPhotoListAdapter;
    private Context mAppContext;
    Activity mActivity;
    Handler mGalleryUriHandler;
    /**
     * Filled on the background thread from the launching intent; entries whose value is true are
     * deleted through the content resolver in cleanUpResources.
     */
    private HashMap<Uri, Boolean> mUriHashMap;
    /**
     * Image limit taken from the "support.moreimages.num" feature; it stays 0 until
     * setWallpapersFeature finds that value.
     */
    private int mGalleryNum;
    /**
     * Target crop size in pixels, from the wearable's screen.width and screen.height features;
     * each stays 0 if its feature is absent.
     */
    public int mResolutionWidth;
    public int mResolutionHeight;
    ArrayList<SAAREmojiLocalImage> localImageList;
    /**
     * mPhotoFileList and mPhotoIndices are parallel: entry i of each holds the output file name
     * and the grid position of one crop, so they are always added to and removed from together.
     */
    private ArrayList<String> mPhotoFileList = new ArrayList<String>();
    private ArrayList<Integer> mPhotoIndices = new ArrayList<Integer>();
    /**
     * Source path per grid position; it stays aligned with the adapter because every image added
     * to the grid also appends here in the same order.
     */
    private ArrayList<String> mLocalImagePath = new ArrayList<String>();
    /**
     * Appended with status false when an image enters the grid, and with status true after a
     * successful user crop.
     */
    private ArrayList<CroppedStatus> croppedStatus = new ArrayList<CroppedStatus>();
    /**
     * mPhotoFile, mPhotoPath and mListPosition describe the crop in flight; they are set before
     * launching the crop and read back in onActivityResult, so only one crop is tracked at a time.
     */
    String mPhotoFile;
    String mPhotoPath;
    int mListPosition;
    /**
     * Request codes that onActivityResult switches on to tell crop results from picker results.
     */
    private final int CROP_IMAGE = 0x18;
    private final int SELECT_GALLERY_IMAGE = 0x19;
    boolean mDone = false;
    /**
     * Set once Done has started its worker thread, so further taps on Done return early.
     */
    private boolean mDoneStarted = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myphoto_list, container, false);
        mActivity = getActivity();
        mAppContext = mActivity.getApplicationContext();
        final GridView gridView = view.findViewById(R.id.imageGrid);

        // The shared images arrive as clip data on the activity's intent; without it no handlers
        // or button listeners are set up and the grid stays empty.
        Intent data = mActivity.getIntent();
        final ArrayList<Drawable> bitmaps = new ArrayList<Drawable>();
        if (data != null && data.getClipData() != null) {
            // URI resolution, file decoding and thumbnail creation run on this thread so they stay
            // off the main thread.
            HandlerThread myHandlerThread = new HandlerThread("MyHandlerThread");
            myHandlerThread.start();

            // Created without a looper, so it binds to the thread running onCreateView, the main
            // thread; that makes the adapter and grid setup below run on the UI thread.
            Handler mUIHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    myPhotoListAdapter = new MyPhotoListAdapter(bitmaps, mActivity);
                    // Passes the number of loaded thumbnails as the checked count, so the title is
                    // "loaded/total" as soon as the grid appears.
                    checkedCountChnaged(bitmaps.size());
                    myPhotoListAdapter.setCheckedCountListerner(MyPhotoList.this);
                    gridView.setAdapter(myPhotoListAdapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            // Each tap gets a fresh timestamped file in the external cache dir,
                            // and the crop activity writes its result to that file URI.
                            mPhotoFile = getNewGalleryFileName();
                            mListPosition = position;
                            mPhotoPath = "" + mActivity.getExternalCacheDir() + "/" + mPhotoFile;
                            WFLog.d(TAG, "REQUEST_CODE_GALLERY - mPhotoFile :   mPhotoPath : " + mPhotoPath);
                            Uri outputUri = Uri.fromFile(new File(mPhotoPath));
                            final String action = "com.android.gearmanager.action.CROP";
                            final Intent intentCrop = new Intent(action);
                            intentCrop.setDataAndType(WatchfaceUtils.makeImageNewUri(mLocalImagePath.get(position), mActivity), "image/*");
                            // Output size and aspect ratio both equal the watch resolution; for
                            // example a 360x360 screen yields a square 360-pixel crop.
                            intentCrop.putExtra("outputX", mResolutionWidth);
                            intentCrop.putExtra("outputY", mResolutionHeight);
                            intentCrop.putExtra("aspectX", mResolutionWidth);
                            intentCrop.putExtra("aspectY", mResolutionHeight);
                            intentCrop.putExtra("scale", true);
                            intentCrop.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

                            // The result comes back to onActivityResult under CROP_IMAGE, which
                            // uses the fields set above.
                            startActivityForResult(intentCrop, CROP_IMAGE);
                        }
                    });
                }
            };

            mGalleryUriHandler = new Handler(myHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    WFLog.d(TAG, "handleMessage " + msg.what + " in " + Thread.currentThread());
                    // Runs on the background looper; it maps each shared URI to a flag that
                    // cleanUpResources later uses to decide whether to delete it.
                    mUriHashMap = WatchfaceUtils.getUriListFromData(data, mAppContext);

                    localImageList = new ArrayList<>();
                    for (Map.Entry<Uri, Boolean> mapElement : mUriHashMap.entrySet()) {
                        // URIs that cannot be resolved to a local image are skipped, so the list
                        // can end up shorter than the clip data.
                        SAAREmojiLocalImage saGalleryLocalImage = SAAREmojiLocalImageList.getUritoLocalImageList(mAppContext, mapElement.getKey());
                        if(saGalleryLocalImage != null)
                            localImageList.add(saGalleryLocalImage);
                        WFLog.d(TAG, "saGalleryLocalImage:" + saGalleryLocalImage);
                    }
                    // With nothing usable, the toast and finish are posted to the UI thread
                    // because this code runs on the background looper.
                    if (localImageList == null || localImageList.size() <= 0) {
                        WFLog.e(TAG,"localImage List null or empty");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActivity, R.string.myphoto_image_no_share_data,Toast.LENGTH_LONG).show();
                                mActivity.finish();
                            }
                        });
                        return;
                    } else {
                        // Must run before the limit check and before any crop, because it sets
                        // mGalleryNum and the crop resolution.
                        setWallpapersFeature();

                        int galleryImageCount = SettingsParser.getGalleryImageCount(mActivity);
                        WFLog.d(TAG, "GalleryImageCount:" + galleryImageCount);
                        // Free slots are mGalleryNum minus images already stored; for example a
                        // limit of 10 with 7 stored allows 3 shared images, and 4 triggers the
                        // message and closes the screen.
                        if (localImageList != null && localImageList.size() > (mGalleryNum - galleryImageCount)) {
                            String message = mAppContext.getResources().getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier,
                                    mGalleryNum, mGalleryNum);
                            // On newer Android the activity finishes only after the snackbar is
                            // dismissed; otherwise a toast is shown and the activity finishes
                            // right away.
                            if (WatchfaceUtils.isAndroidSorAbove()) {
                                Snackbar.make(getActivity().findViewById(android.R.id.content),
                                        message, Snackbar.LENGTH_SHORT).addCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar transientBottomBar, int event) {
                                        finishActivity("Snackbar onDismissed ---- MyPhotoList getActivity:");
                                    }
                                }).show();
                            } else {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                finishActivity("Show Toast getActivity:");
                            }
                            return;
                        }
                        // Thumbnail, path and crop status are appended in the same order, keeping
                        // the three lists index-aligned with the grid positions.
                        for (SAAREmojiLocalImage saGalleryLocalImage : localImageList) {
                            WFLog.d("MyPhotoList", saGalleryLocalImage.path);
                            bitmaps.add(getThumbnail(saGalleryLocalImage.path));
                            mLocalImagePath.add(saGalleryLocalImage.path);
                            croppedStatus.add(new CroppedStatus(saGalleryLocalImage.path, false));
                        }
                        // The adapter is built on the main thread only after all three lists are
                        // complete.
                        mUIHandler.sendEmptyMessage(1);

                        // quitSafely ends the looper once the messages already due have been
                        // handled.
                        myHandlerThread.quitSafely();
                        WFLog.d(TAG, "quitSafely");
                    }
                }
            };

            SetupwizardBottomLayout setupwizardBottomLayout =
                    view.findViewById(R.id.layout_bottom_button);
            setupwizardBottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both buttons ignore taps until the adapter exists, that is, until the
                    // background load has finished.
                    if (null == myPhotoListAdapter)
                        return;
                    SALogUtil.insertSALog("164", 1640L,
                            "Add Image", String.valueOf(myPhotoListAdapter.getCheckedCount()));
                    // Opens the system picker so more images can be appended to the grid.
                    onClickGalleryButton();
                }
            });
            setupwizardBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null == myPhotoListAdapter || mDoneStarted) {
                        return;
                    }
                    SALogUtil.insertSALog("164", 1641L,
                            "Done");
                    // Counts checked tiles and stops at the first one past mGalleryNum; for
                    // example a limit of 5 with 6 checked shows the message and keeps the screen
                    // open.
                    int selectedCount = 0;
                    for (int i = 0; i < myPhotoListAdapter.getCount(); i++) {
                        if (myPhotoListAdapter.isChecked(i)) {
                            selectedCount++;
                            if (selectedCount > mGalleryNum) {
                                String message = mAppContext.getResources().getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier,
                                        mGalleryNum, mGalleryNum);
                                WatchfaceUtils.showMessage(getActivity(), message);
                                return;
                            }
                        }
                    }
                    // Removes parallel entries whose grid position is now unchecked; size and i
                    // are decremented after each removal so the entry that shifts into slot i is
                    // still examined. With indices [0,2,4] and position 2 unchecked, i=1 is
                    // removed, then i returns to 1 and checks 4.
                    int size = mPhotoFileList.size();
                    for (int i = 0; i < size; i++) {
                        if (!myPhotoListAdapter.isChecked(mPhotoIndices.get(i))) {
                            mPhotoFileList.remove(i);
                            mPhotoIndices.remove(i);
                            size--;
                            i--;
                        }
                    }
                    // Checked images that were never cropped by the user get a default crop
                    Thread nonCroppedImages = new Thread() {
                        public void run() {
                            int index = 0;
                            for (CroppedStatus croppedBitmap : croppedStatus) {
                                if (!croppedBitmap.status) {
                                    if (myPhotoListAdapter.isChecked(index)) {
                                        if (!mPhotoIndices.contains(index)) {
                                            // Uses the same naming and cache-path scheme as a user
                                            // crop, so ClockFragment receives file names of one
                                            // kind.
                                            mPhotoFile = getNewGalleryFileName();
                                            mListPosition = index;
                                            mPhotoPath = "" + mActivity.getExternalCacheDir() + "/" + mPhotoFile;
                                            WFLog.d(TAG, "REQUEST_CODE_GALLERY - mPhotoFile :   mPhotoPath : " + mPhotoPath);
                                            Uri outputUri = Uri.fromFile(new File(mPhotoPath));

                                            // Builds a square, circle-masked, EXIF-rotated PNG at
                                            // outputUri without showing the crop screen.
                                            getDefaultBitmapImage(croppedBitmap.path, outputUri);

                                            mPhotoFileList.add(mPhotoFile);
                                            mPhotoIndices.add(mListPosition);
                                        }
                                    }
                                    index++;
                                }
                            }

                            // After the loop, ClockFragment is opened with the collected file
                            // names under "photoList" and the "fromPhotoList" flag.
                            mDone = true;
                            Navigator.startSecondLvlFragment(mActivity, ClockFragment.class, new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent intent) {
                                    intent.putExtra("fromPhotoList", true);
                                    intent.putExtra("photoList", mPhotoFileList);
                                }
                            });
                            getActivity().finish();
                        }
                    };
                    // The flag is set before the thread starts, so a second tap returns at the
                    // check above instead of starting another run.
                    mDoneStarted = true;
                    nonCroppedImages.start();
                }
            });

            mGalleryUriHandler.sendEmptyMessage(1);
        }

        return view;
    }


    /**
     * getActivity is checked for null because this can run after the fragment is detached, for
     * example from the snackbar's dismiss callback.
     */
    private void finishActivity(String msg) {
        WFLog.d(TAG, "finishActivity()" + msg + " " + getActivity());
        if (getActivity() != null)
            getActivity().finish();
    }


    @Override
    public void onStart() {
        super.onStart();
        WFLog.i(TAG, "onStart");
        // The title is empty until the adapter exists, and afterwards reads "checked/total".
        String title = (myPhotoListAdapter == null)? "" : myPhotoListAdapter.getCheckedCount() + "/" + myPhotoListAdapter.getCount();
        initActionBar(title);
    }

    /**
     * The name is a fixed prefix followed by the current time in milliseconds, with no file
     * extension.
     */
    private String getNewGalleryFileName() {
        long timeMillis = System.currentTimeMillis();
        WFLog.i(TAG, "getNewGalleryFileName() - newIndex : " + timeMillis);
        return "extended_wallpaper_" + timeMillis;
    }

    /**
     * Sets one title on the extended action bar, the support action bar and the activity; it
     * requires mActivity to be a GeneralActivity and the adapter to be set.
     */
    public void checkedCountChnaged(int checkedCount){
        String title = checkedCount + "/" +myPhotoListAdapter.getCount();

        GeneralActivity activity = (GeneralActivity)mActivity;
        activity.getExtendedActionBar().setTitle(title);
        activity.getSupportActionBar().setTitle(title);
        mActivity.setTitle(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WFLog.i(TAG, "onActivityResult()" + " requestCode : " + requestCode + " resultCode : " + resultCode);
        switch (requestCode) {
            case CROP_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful crop, a position that was cropped before has its file
                    // name overwritten in place, so each position keeps one entry; a new position
                    // is appended to both lists.
                    croppedStatus.add(new CroppedStatus(mLocalImagePath.get(mListPosition), true));
                    if (mPhotoIndices.contains(mListPosition))
                        mPhotoFileList.set(mPhotoIndices.indexOf(mListPosition), mPhotoFile);
                    else {
                        mPhotoFileList.add(mPhotoFile);
                        mPhotoIndices.add(mListPosition);
                    }

                    // The tile's thumbnail is re-read from the cropped output file, so the grid
                    // shows the crop rather than the source.
                    myPhotoListAdapter.setImage(mListPosition, getThumbnail(mPhotoPath));
                   
                } 
                break;
            case SELECT_GALLERY_IMAGE:
                if (resultCode == Activity.RESULT_OK && null != data && null != data.getData()) {

                    int galleryImageCount = SettingsParser.getGalleryImageCount(mActivity);
                    ArrayList<SAAREmojiLocalImage> saGalleryLocalImages = SAAREmojiLocalImageList.getLocalImageList(getActivity(), data);
                    // Checks all picked images together against the limit.
                    if (myPhotoListAdapter != null && (myPhotoListAdapter.getCount() + saGalleryLocalImages.size()) > (mGalleryNum - galleryImageCount)) {
                        String message = mAppContext.getResources().getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier,
                               mGalleryNum, mGalleryNum);
                        WatchfaceUtils.showMessage(getActivity(), message);
                        break;
                    }
                    for (SAAREmojiLocalImage saGalleryLocalImage : saGalleryLocalImages) {
                        WFLog.d("MyPhotoList", saGalleryLocalImage.path);
                        BitmapDrawable bitmap = getThumbnail(saGalleryLocalImage.path);
                        // Images that fail to decode are skipped, so paths and crop statuses are
                        // added only for tiles that actually enter the adapter.
                        if (bitmap != null && myPhotoListAdapter != null) {
                            myPhotoListAdapter.addImage(bitmap);
                            mLocalImagePath.add(saGalleryLocalImage.path);
                            croppedStatus.add(new CroppedStatus(saGalleryLocalImage.path, false));
                        }
                    }

                }
                break;
        }
    }

    /**
     * Reads three feature strings for the current device; a missing key keeps the field's previous
     * value, and a non-numeric string makes Integer.valueOf throw NumberFormatException.
     */
    private void setWallpapersFeature() {
        String mDeviceID = HostManagerUtils.getCurrentDeviceID(mActivity);
        WFLog.i(TAG, "setWallpapersFeature()");
        final String SCREEN_WIDTH = "screen.width";
        String screenWidth = Utilities.getSupportFeatureWearable(mDeviceID, SCREEN_WIDTH);
        if (screenWidth != null) {
            mResolutionWidth = Integer.valueOf(screenWidth);
        }
        final String SCREEN_HEIGHT = "screen.height";
        String screenHeight = Utilities.getSupportFeatureWearable(mDeviceID, SCREEN_HEIGHT);
        if (screenHeight != null) {
            mResolutionHeight = Integer.valueOf(screenHeight);
        }

        final String SUPPORT_MOREIMAGES_NUM = "support.moreimages.num";
        final String supportMoreimages = Utilities.getSupportFeatureWearable(mDeviceID, SUPPORT_MOREIMAGES_NUM);
        if (supportMoreimages != null) {
            mGalleryNum = Integer.valueOf(supportMoreimages);
        }

        WFLog.d(TAG, "mResolutionWidth : " + mResolutionWidth + ", mResolutionHeight : " + mResolutionHeight
                + "mGalleryNum:" + mGalleryNum);
    }

    /**
     * Asks for multiple images; when the device check passes and a specific gallery package is
     * installed, the intent targets that package and local content only. Any failure to start is
     * logged and ignored.
     */
    public void onClickGalleryButton() {
        WFLog.d(TAG, "launchGallery()");

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setType("image/*");
        if (SharedCommonUtils.isSamsungDevice() && SharedCommonUtils.isExistPackage(getContext(), "com.sec.android.gallery3d")) {
            intent.setPackage("com.sec.android.gallery3d");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        try {
            WFLog.d(TAG, "launchGallery() starting activity");
            startActivityForResult(intent, SELECT_GALLERY_IMAGE);
        } catch (Exception e) {
            WFLog.d(TAG, "launchGallery() exception e:" + e);
        }
    }

    /**
     * Decodes the full-resolution file as ARGB_8888; it returns null when the file cannot be
     * decoded.
     */
    public BitmapDrawable getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            return new BitmapDrawable(bitmap);
        } else {
            WFLog.e("MyPhotoList", "background file DOES NOT EXIST - " + path);
        }
        return null;
    }

    /**
     * Pairs a source path with whether a user crop of it has succeeded.
     */
    static class CroppedStatus {
        String path;
        boolean status;

        CroppedStatus(String path, boolean status) {
            this.path = path;
            this.status = status;
        }
    }


    /**
     * Order matters: square-crop and scale to the watch size, mask to a circle, then apply EXIF
     * rotation, then write. If any step throws, for example because decoding failed, the exception
     * is caught and nothing is written.
     */
    private void getDefaultBitmapImage(String cropImagePath, Uri originalData) {
        try {
            Bitmap cropedImage = getBitmap(cropImagePath).getBitmap();
            cropedImage = getSquareCroppedImage(cropedImage);
            cropedImage = getCircularCroppedBitmap(cropedImage);
            cropedImage = rotateImageIfRequired(cropedImage, cropImagePath);
            saveBitmapToUri(cropedImage, originalData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * extractThumbnail center-crops and scales to 200x200, and EXIF rotation is applied
     * afterwards; it returns null when the file cannot be decoded.
     */
    private BitmapDrawable getThumbnail(String path) {
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), 200, 200);
        if (bitmap == null) {
            return null;
        }
        WFLog.d(TAG, "cropimagesize:" + bitmap.getByteCount());
        return new BitmapDrawable(mActivity.getResources(), rotateImageIfRequired(bitmap, path));
    }

    /**
     * Reads the EXIF orientation from a stream above API 23 and from the path otherwise. Only the
     * 90, 180 and 270 cases rotate, so other orientations and any error return the input
     * unchanged.
     */
    private Bitmap rotateImageIfRequired(Bitmap cropedImage, String cropImagePath) {
        InputStream input = null;
        try {
            File mediaFile = new File(cropImagePath);
            input = new FileInputStream(mediaFile);
            int orientation;

            ExifInterface ei = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                ei = new ExifInterface(input);
            } else {
                ei = new ExifInterface(cropImagePath);
            }
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    cropedImage = rotateImage(cropedImage, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    cropedImage = rotateImage(cropedImage, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    cropedImage = rotateImage(cropedImage, 270);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cropedImage;
    }

    /**
     * The input bitmap is recycled, so callers must use only the returned bitmap afterwards.
     */
    private Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }


    /**
     * Takes the centered square along the longer side and scales it into mResolutionWidth x
     * mResolutionHeight. For a 400x300 source, diff is 50, so the 300x300 region starting at x=50
     * is drawn. For an already square source, squareRect stays null and the whole bitmap is drawn.
     */
    private Bitmap getSquareCroppedImage(Bitmap src) {
        if (src == null) {
            return null;
        }
        Bitmap output = null;
        try {

            int srcWidth = src.getWidth();
            int srcHeight = src.getHeight();


            // Integer division happens before abs; for example 301x300 gives diff 0, so the crop
            // starts at the edge.
            int diff = Math.abs((srcWidth - srcHeight) / 2);
            Rect squareRect = null, dstRect;
            if (srcWidth < srcHeight) {
                src = Bitmap.createBitmap(src, 0, diff, srcWidth, srcWidth);
                squareRect = new Rect(0, 0, srcWidth, srcWidth);
            } else if (srcHeight < srcWidth) {
                squareRect = new Rect(0, 0, srcHeight, srcHeight);
                src = Bitmap.createBitmap(src, diff, 0, srcHeight, srcHeight);
            }

            int dstWidth = mResolutionWidth;
            int dstHeight = mResolutionHeight;
            dstRect = new Rect(0, 0, dstWidth, dstHeight);

            // If the resolution is still 0, createBitmap throws, the catch logs it, and null is
            // returned.
            output = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawBitmap(src, squareRect, dstRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * The radius is half the shorter side and the center sits at ((w-1)/2, (h-1)/2); pixels
     * outside the circle stay transparent because output is a fresh ARGB_8888 bitmap.
     */
    private Bitmap getCircularCroppedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            float r = bitmap.getWidth() > bitmap.getHeight() ? ((float) bitmap.getHeight()) / 2f : ((float) bitmap.getWidth()) / 2f;
            Path path = new Path();
            path.addCircle(((float) bitmap.getWidth() - 1) / 2, ((float) bitmap.getHeight() - 1) / 2, r, Path.Direction.CCW);
            canvas.clipPath(path);
            canvas.drawBitmap(bitmap, 0f, 0f, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }


    /**
     * PNG is lossless, so the quality value of 100 has no effect; the wrapper and the underlying
     * stream are both closed in finally blocks.
     */
    private boolean saveBitmapToUri(Bitmap bitmap, Uri uri) {
        OutputStream outStream = null;
        try {
            outStream = mActivity.getContentResolver().openOutputStream(uri);
            InterruptableOutputStream ios = new InterruptableOutputStream(outStream);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, ios)) {
                    WFLog.e(TAG, "Bitmap write error!");
                }
            } finally {
                Utils.closeSilently(ios);
            }
        } catch (FileNotFoundException e) {
            WFLog.e(TAG, "cannot write output");
            e.printStackTrace();
            return false;
        } finally {
            Utils.closeSilently(outStream);
        }

        return false;
    }


    /**
     * Resources are released before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        WFLog.d(TAG, "onDestroy");
        cleanUpResources();
        super.onDestroy();
    }
    /**
     * Removing pending messages stops the background handler from starting a load after destroy;
     * flagged URIs are deleted and the lists are cleared.
     */
    private void cleanUpResources() {
        WFLog.d(TAG, "cleanUpResources");

        if (mGalleryUriHandler != null) {
            mGalleryUriHandler.removeCallbacksAndMessages(null);
            mGalleryUriHandler = null;
        }

        if (mUriHashMap != null) {
            for (Map.Entry<Uri, Boolean> mapElement : mUriHashMap.entrySet()) {
                if (mapElement.getValue()) {
                    mAppContext.getContentResolver().delete(mapElement.getKey(), null, null);
                }
            }
            mUriHashMap.clear();
            mUriHashMap = null;
        }

        if (localImageList != null) {
            localImageList.clear();
            localImageList = null;
        }

    }

}
