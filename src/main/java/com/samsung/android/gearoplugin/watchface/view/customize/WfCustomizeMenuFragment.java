/*
 * Builds and drives the watch face customize screen: it inflates the preview description and an
 * expandable settings list, and it forwards navigation, save, cancel, camera and gallery results,
 * and lifecycle events to a WfSettingMenuEventListener. That listener must be set through
 * setEventListener before the view is created, because several paths call it without a null check.
 * Saving asks the listener to capture the screen and hands it mClockCapturedAction, which reports
 * the save; the screen is then left through an icon-change request, a root-activity launch and
 * finishing the activity. initBackground also collects the clock's history background file names,
 * sorted newest index first.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMultiAdapter;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.PermissionHelper;
import com.samsung.android.gearoplugin.util.PermissionInterface;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.common.WfConst;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class WfCustomizeMenuFragment extends BaseFragment implements IBackPressListener {
    private static final String TAG = WfCustomizeMenuFragment.class.getSimpleName();

    public TextView mDescriptionTextView;
    protected WfSettingMenuEventListener mEventListener;
    public ExpandableListView mSettingsListView;

    /**
     * Set by initBackground from the selected clock type; while it is null the background lists
     * below are left as they were.
     */
    public String mHistoryBGClockName = null;

    public ArrayList<String> mCreateHistoryBGList = null;
    public ArrayList<String> mDeleteHistoryBGList = null;
    /**
     * Holds bare file names that are resolved against mGallerySubPath; initBackground drops any
     * name whose file is missing there.
     */
    public ArrayList<String> mScreenHistoryBGList = null;
    /**
     * Built as gallery folder path + clock name + separator, so it is a folder prefix that a file
     * name can be appended to directly.
     */
    public String mGallerySubPath = null;
    public boolean mSupportWallpaper = true;

    protected Context mContext = null;
    private HostManagerInterface mHostManagerInterface = null;
    private String mDeviceId = null;


    /**
     * Handed to the listener by doSave; the save is reported only when the listener runs this, and
     * mEventListener is not null-checked here.
     */
    private Runnable  mClockCapturedAction = () -> {
        WFLog.d(TAG, "ClockCapturedAction:: save and send resultxml");
        mEventListener.onCustomiseSaveDone();
    };

    /**
     * The edit history is static state held by SettingsMultiAdapter, so clearing it affects every
     * user of that adapter; the size check only skips the log line when there is nothing to clear.
     */
    public static void clearEditHistory() {
        if (SettingsMultiAdapter.getEditHistory().size() > 0) {
            WFLog.i(TAG, "mEditHistory Preference history is cleared");
            SettingsMultiAdapter.getEditHistory().clear();
        }
    }

    private View mInflaterView = null;
    public ScrollView scrollview;

    public void setUpButtonListener() {
        WFLog.d(TAG,"setUpButtonListener");
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEventListener != null) {
                    mEventListener.onUpButtonPressed();
                }
            }
        });

    }

    /**
     * Reports the back key as consumed only when a listener takes it; returning false lets the
     * host apply its default back handling.
     */
    @Override
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");
        if(mEventListener != null) {
            mEventListener.onBackButtonPressed();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        mContext = getActivity();

        mHostManagerInterface = HostManagerInterface.getInstance();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);


        mInflaterView = inflater.inflate(R.layout.fragment_watchface_detail_customize, container, false);
        mDescriptionTextView=mInflaterView.findViewById(R.id.clock_preview_description_content_text);
        mEventListener.onFragmentAttached();
        return mInflaterView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WFLog.i(TAG, "onViewCreated()");
        // Runs again each time the view is recreated, even though its log line says onStart.
        doStartInit();
    }

    /**
     * Depends on mInflaterView, so it only works after onCreateView. A null adapter leaves the
     * list untouched. Every group is expanded so that all settings show without tapping a header.
     */
    public void setSettingMenuAdapter(WfCustomizeMenuAdapter adapter) {
        WFLog.i(TAG, "setSettingMenuAdapter() " + adapter);
        if (adapter != null ) {
            mSettingsListView = mInflaterView.findViewById(R.id.list);
            mSettingsListView.setAdapter(adapter);
            mSettingsListView.setGroupIndicator(null);
            mSettingsListView.setItemsCanFocus(true);
            for (int i = 0; i < adapter.getGroupCount(); i++)
                mSettingsListView.expandGroup(i);
        }
    }

    /**
     * Null hides the text with GONE, so it takes no space; an empty string keeps the view visible.
     */
    public void setDescription(String desription) {
        WFLog.i(TAG, "setDescription() " + desription);
        if (desription != null) {
            mDescriptionTextView.setVisibility(View.VISIBLE);
            mDescriptionTextView.setText(desription);
        } else {
            mDescriptionTextView.setVisibility(View.GONE);
        }
    }

    /**
     * With isSave true, onCustomiseSaveDone fires from mClockCapturedAction after the capture;
     * otherwise it fires here. The screen is then exited whatever isSave is.
     */
    public void onSaveButtonClick(View view, boolean isSave) {
        WFLog.dw(TAG, "onSaveButtonClick - " + isSave);
        if(isSave) {
            doSave();
        } else if (mEventListener != null) {
            mEventListener.onCustomiseSaveDone();
        }
        exitScreenAFterCompletion();
    }

    /**
     * Requests the icon change before exitScreen finishes the activity; mEventListener must be
     * set.
     */
    public void exitScreenAFterCompletion() {
        mEventListener.onRequestCustomiseIconChange();
        exitScreen();
    }

    /**
     * getActivity() is null once the fragment is detached, so the finish call is skipped then.
     */
    public void exitScreen() {
        mEventListener.launchRootActivity(mContext);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The cancel path tells the listener and exits without saving or requesting an icon change.
     */
    public void onCustomizeCancelEvent() {
        WFLog.d(TAG, "onCustomizeCancelEvent");
        mEventListener.onCustomizeCancelDone();
        exitScreen();
    }

    public void onStart() {
        // On phones the fragment is marked as second depth before super.onStart runs; tablets skip
        // this.
        if(!Utilities.isTablet()) {
            setSecondDepth(true);
        }
        super.onStart();
    }


    /**
     * The listener refreshes the data model first, then the description takes focus and selected
     * state, and the scroll view is reset so the screen opens at the top.
     */
    protected void doStartInit() {
        WFLog.i(TAG, "onStart()");
        updateDateModel();
        mDescriptionTextView.requestFocus();
        mDescriptionTextView.setSelected(true);
        scrollview = (ScrollView) mInflaterView.findViewById(R.id.clock_detail_setting_scrollview);
        scrollview.scrollTo(0, 0);
    }

    public void onResume() {
        super.onResume();
        WFLog.i(TAG, "onResume()");
        // The stylize-entered preference is true only while the fragment is resumed; onPause sets
        // it back to false.
        WatchfaceUtils.setIsStylizeEnteredPref(mContext, true);
    }

    public void onPause() {
        super.onPause();
        WFLog.i(TAG, "onPause()");

        WatchfaceUtils.setIsStylizeEnteredPref(mContext, false);
    }

    public void onStop() {
        super.onStop();
        WFLog.i(TAG, "onStop()");
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        // The listener is told first, then the list drops its click and key listeners and its
        // adapter so it no longer holds references to them.
        onUIDestroy();
        if(mSettingsListView != null) {
            mSettingsListView.setOnGroupClickListener(null);
            mSettingsListView.setOnKeyListener(null);
            mSettingsListView.setAdapter((ExpandableListAdapter)null);
            mSettingsListView = null;
        }

        if(mThumbnailSetTimer != null) {
            mThumbnailSetTimer.cancel();
            mThumbnailSetTimer = null;
        }
        // After this, paths that use mContext, such as showSaveDialog, initBackground and
        // exitScreen, must not run.
        mContext = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WFLog.i(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);
        onCameraOrGalleryResult(requestCode, resultCode, data);
    }

    /**
     * Protected hook so subclasses can intercept results; by default it forwards to the listener
     * when one is set.
     */
    protected void onCameraOrGalleryResult(int requestCode, int resultCode, Intent data) {
        if (mEventListener != null) {
            mEventListener.onCameraOrGalleryResult(requestCode, resultCode, data);
        }
    }

    public void doSave() {
        WFLog.i(TAG, "doSave() TODO :" + " update below.");
        mEventListener.onRequestToCaptureScreen(mClockCapturedAction);
    }

    public void finishActivity() {
        WFLog.i(TAG, "finishActivity()");
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Three choices: OK saves and exits, the middle button discards through
     * onCustomizeCancelEvent, and cancel only closes the dialog and keeps the user on this screen.
     */
    public void showSaveDialog() {
        WFLog.i(TAG, "showSaveDialog()");
        final CommonDialog cd = new CommonDialog(mContext, 0, 0, 6);
        cd.createDialog();
        cd.setTitle(mContext.getResources().getString(R.string.popup_save_title));
        cd.setMessage(mContext.getResources().getString(R.string.popup_save_body));
        cd.setTextToOkBtn(mContext.getResources().getString(R.string.save));

        cd.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the following calls finish the activity.
                cd.dismiss();

                doSave();
                exitScreenAFterCompletion();
            }
        });

        cd.setMidBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd.dismiss();
                WFLog.e(TAG, "setMidBtnListener onClick : TODO");
                onCustomizeCancelEvent();
            }
        });

        cd.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd.dismiss();
            }
        });
    }

    /**
     * Needs mContext, so call it after onCreateView. It uses the parser's cropped list when that
     * list is non-empty; otherwise it asks the host manager for the gallery file names. It then
     * removes entries whose file is missing under mGallerySubPath.
     */
    public void initBackground() {
        final String clockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
        String wallpaperFolderPath = WatchfaceUtils.getClockRscFolderFullPath(mContext);
        String galleryFolderPath = WatchfaceUtils.getClockGalleryFolderFullPath(mContext);
        mHistoryBGClockName = WatchfaceUtils.getClockName(clockType);
        WFLog.i(TAG, "initBackground() - clockType : " + clockType + ", wallpaperFolderPath : "+ wallpaperFolderPath + ", galleryFolderPath : "+ galleryFolderPath + ", mHistoryBGClockName : " + mHistoryBGClockName);

        if (mHistoryBGClockName != null) {
            mCreateHistoryBGList = new ArrayList<String>();
            mDeleteHistoryBGList = new ArrayList<String>();
            mScreenHistoryBGList = new ArrayList<String>();
            mGallerySubPath = galleryFolderPath + mHistoryBGClockName + File.separator;
            WFLog.d(TAG, "mSupportWallpaper : " + mSupportWallpaper + ", mGallerySubPath : " + mGallerySubPath);
            mScreenHistoryBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getCroppedBGList();
            // Without cropped backgrounds, fall back to the history images in the gallery folder
            if (mScreenHistoryBGList == null) {
                // The host query takes the folder relative to the device: GALLERY_FOLDER + clock
                // name + separator.
                loadHistoryBG(mHostManagerInterface.getHomeBGImageNames(mDeviceId, WfConst.GALLERY_FOLDER + mHistoryBGClockName + File.separator));
            } else {
                int ImageSize = mScreenHistoryBGList.size();
                if (ImageSize == 0) {
                    if (mScreenHistoryBGList == null || mScreenHistoryBGList.size() == 0) {
                        loadHistoryBG(mHostManagerInterface.getHomeBGImageNames(mDeviceId, WfConst.GALLERY_FOLDER + mHistoryBGClockName + File.separator));
                    }
                } else {
                    // Each entry is rewritten in place to its gallery file name, so
                    // mGallerySubPath + item below gives a full path.
                    String[] fileNames = new String[ImageSize];
                    for (int i = 0; i < ImageSize; i++) {
                        fileNames[i] = WatchfaceUtils.getGalleryFileName(mScreenHistoryBGList.get(i));
                        mScreenHistoryBGList.set(i, fileNames[i]);
                    }
                    Collections.sort(mScreenHistoryBGList, myComparator);
                }
            }
            // loadHistoryBG leaves the list null when the host returns no names.
            if (mScreenHistoryBGList == null) {
                return;
            }
            WFLog.d(TAG, "initBackground : " + mScreenHistoryBGList.size());
            // Removing through the iterator avoids a ConcurrentModificationException while
            // filtering.
            Iterator<String> iter = mScreenHistoryBGList.iterator();
            for (String item; iter.hasNext(); ) {
                item = iter.next();
                String galleryfileName = mGallerySubPath + item;
                File file = new File(galleryfileName);
                if (!file.exists()) {
                        WFLog.e(TAG, "initBackground : " + galleryfileName + " file not found. Remove from the list");
                        iter.remove();
                    }
                }
        }
    }
    /**
     * Only the first entry equal to the name is removed; a null list just logs.
     */
    public void deleteScreenHistoryBG(String deletedFileName) {
        WFLog.i(TAG, "deleteScreenHistoryBG() - deletedFileName : " + deletedFileName);
        if (mScreenHistoryBGList != null) {
            int GallerySize = mScreenHistoryBGList.size();
            for (int i = 0; i < GallerySize; i++) {
                String tempName = mScreenHistoryBGList.get(i);
                if (tempName.equals(deletedFileName)) {
                    WFLog.d(TAG, "success - " + deletedFileName + "is deleted in mScreenHistoryBGList");
                    mScreenHistoryBGList.remove(i);
                    break;
                }
            }
        } else {
            WFLog.e(TAG, "mScreenHistoryBGList is null");
        }
    }

    /**
     * A null array leaves the previous list unchanged. Otherwise only names carrying the extended
     * wallpaper prefix are kept, and a non-empty result is sorted newest first.
     */
    protected void loadHistoryBG(final String[] historyBGList) {
        WFLog.i(TAG, "loadHistoryBG()");
        if (historyBGList == null) {
            WFLog.e(TAG, "historyBGList is null.");
            return;
        }
        mScreenHistoryBGList = HostManagerUtils.getFileList(historyBGList, "extended_wallpaper_");
        if (mScreenHistoryBGList != null && mScreenHistoryBGList.size() != 0) {
            Collections.sort(mScreenHistoryBGList, myComparator);
        } else {
            WFLog.d(TAG, "No HistoryBG File.");
        }
    }


    // History wallpapers are ordered by their numeric index, highest first; other names alphabetically
    private static final Comparator<String> myComparator = new Comparator<String>() {
        // The Collator uses the default locale, so names without the prefix sort by that locale's
        // rules.
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(String lhs, String rhs) {

            // The index lies between the prefix and a four-character extension. For example,
            // "extended_wallpaper_12.jpg" (length 25) gives substring(19, 21) = "12". Against
            // index 3 this returns -1, so 12 sorts before 3. If the middle part is not a number,
            // Long.valueOf throws NumberFormatException out of the sort.
            if (lhs.contains("extended_wallpaper_") && rhs.contains("extended_wallpaper_")) {
                int lhsLen = lhs.length();
                int rhsLen = rhs.length();
                long lhsIndex = Long.valueOf(lhs.substring("extended_wallpaper_".length(), lhsLen - 4));
                long rhsIndex = Long.valueOf(rhs.substring("extended_wallpaper_".length(), rhsLen - 4));
                if (lhsIndex < rhsIndex) {
                    return 1;
                } else if (lhsIndex > rhsIndex) {
                    return -1;
                } else {
                    WFLog.d(TAG, "Comparator() same index - lhs : " + lhs + ", rhs : " + rhs);
                }
            } else {
                return collator.compare(lhs, rhs);
            }
            // Equal indices compare as 0 and keep their relative order.
            return 0;
        }
    };

    /**
     * Must be called before onCreateView, which calls onFragmentAttached on this listener.
     */
    public void setEventListener(WfSettingMenuEventListener eventListener) {
        WFLog.i(TAG, "setEventListener() " + eventListener);
        mEventListener = eventListener;
    }

    /**
     * These forwarders do nothing when no listener is set.
     */
    private void setPreviewDateVisibility(boolean visible) {
        if (mEventListener != null) {
            mEventListener.onRequestToSetPreviewDateVisibility(visible);
        }
    }

    private void drawProgressInThumbnail(int progress) {
        if (mEventListener != null) {
            mEventListener.onRequestToDrawProgressInThumbnail(progress);
        }
    }

    private void showPreviewThumbnail() {
        if (mEventListener != null) {
            mEventListener.onRequestToShowPreviewThumbnail();
        }
    }

    private void configWatchFacePreview() {
        if (mEventListener != null) {
            mEventListener.onRequestToConfigWatchFacePreview();
        }
    }

    protected void onUIDestroy() {
        if (mEventListener != null) {
            mEventListener.onUIDestroy();
        }
    }

    protected void updateDateModel() {
        if (mEventListener != null) {
            mEventListener.onRequestToUpdateDataModel();
        }
    }

    /**
     * Cancelled and cleared in onDestroy when it is non-null.
     */
    private CountDownTimer mThumbnailSetTimer = null;

    /**
     * Requests only the CAMERA permission through PermissionHelper; the outcome is reported to
     * permissionInterface.
     */
    public void showCameraPermissionPopup(PermissionInterface permissionInterface) {
        WFLog.d(TAG, "showCameraPermissionPopup()");
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("android.permission.CAMERA");

        PermissionHelper permissionHelper = new PermissionHelper(permissionInterface, getContext());
        permissionHelper.showPermissionDialogBox(permissions);
    }

}
