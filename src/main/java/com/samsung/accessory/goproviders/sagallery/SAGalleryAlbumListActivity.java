/*
 * Lets the user pick which local photo albums are synced. Albums are loaded on a background
 * HandlerThread, and the results go to the main-thread handler mHandler, which attaches or
 * refreshes the list adapter. init() starts the first FIND_ALBUMS load and registers a
 * ContentObserver on image media, so later media changes trigger a delayed UPDATE_ALUMS reload.
 * Each load also rebuilds mValidAlbumIds, which the save path uses to prune settings for albums
 * that no longer exist. Tapping done saves the selection, restarts auto sync and closes the
 * screen; a device disconnect broadcast also closes it.
 */
package com.samsung.accessory.goproviders.sagallery;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryAlbumDataAdapter;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalAlbum;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceConnectionReceiver;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryLoggerUtil;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryTransferAlertDialog;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryTransferDialogUtility;

import java.util.HashSet;
import java.util.LinkedList;

public class SAGalleryAlbumListActivity extends ListActivity implements View.OnClickListener {
    private static final String TAG = SAGalleryAlbumListActivity.class.getName();
    protected SharedPreferences mSettings;
    private SAGalleryLocalAlbum mLocalAlbum;
    public SAGalleryAlbumDataAdapter mAlbumDataAdapter;
    private ContentObserver mContentObserver;
    private Context mContext;
    private LinearLayout mSelectAllChecBoxWithText;
    private RelativeLayout mSelectAllLayout;
    private CheckBox mSelectAllCheckBox;
    private TextView mSelectAllText;
    private Button mButtonDone;
    private HandlerThread mHandlerThread;
    private Handler mAdapterHandler;

    /**
     * Album list from the latest worker load; it is replaced as a whole on each load, and onResume
     * reads its size.
     */
    private LinkedList<SAGalleryLocalAlbum.AlbumData> albums;

    /**
     * Message codes used by both handlers: FIND_ALBUMS builds and attaches the adapter,
     * UPDATE_ALUMS swaps in fresh data.
     */
    private static final int FIND_ALBUMS = 0x00;
    private static final int UPDATE_ALUMS = 0x01;

    private int mSelectedCount;
    /**
     * Ids of every album found by the latest load; stays null until the worker's first run.
     */
    private HashSet<String> mValidAlbumIds;
    private static final Uri AUTHORITY_URI = Uri.parse("content://secmedia/images/media");
    /**
     * When the stored limit equals this value, saving a non-empty selection broadcasts the
     * image-limit notice.
     */
    public static final int MAX_IMAGE_LIMIT_VALUE = 200;
    public static final String MAX_IMAGE_LIMIT = "max_image_limit";
    private DeviceConnectionReceiver mSAGalleryConnectionReceiver = new DeviceConnectionReceiver();

    private MenuItem menuItem;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == FIND_ALBUMS) {
                // The registered observer has empty callbacks, so attaching the adapter is the
                // only visible effect of this branch.
                mAlbumDataAdapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                    }

                    @Override
                    public void onInvalidated() {
                    }
                });
                setListAdapter(mAlbumDataAdapter);
            } else if (msg.what == UPDATE_ALUMS) {
                // msg.obj is the LinkedList the worker passed to obtainMessage, so this cast
                // matches the sender.
                mAlbumDataAdapter.updateAlbums((LinkedList<SAGalleryLocalAlbum.AlbumData>) msg.obj);
                mAlbumDataAdapter.notifyDataSetChanged();
            }

            showNoImages(mAlbumDataAdapter.getCount() == 0);
        }
    };

    // On Create
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");

        setContentView(R.layout.gallery_transfer_album_list_activity);
        mContext = getApplicationContext();
        mSettings = this.mContext.getSharedPreferences("SAGalleryTransferPreference", Context.MODE_PRIVATE);
        mLocalAlbum = new SAGalleryLocalAlbum(mContext);

        // mAlbumDataAdapter is still null at this point; the adapter built by the worker's
        // FIND_ALBUMS run is attached later through mHandler.
        setListAdapter(mAlbumDataAdapter);

        mSelectAllLayout = (RelativeLayout) findViewById(R.id.select_all_layout);
        mSelectAllLayout.setVisibility(View.GONE);
        mSelectAllChecBoxWithText = (LinearLayout) findViewById(R.id.select_all_checkbox_layout);
        mSelectAllChecBoxWithText.setOnClickListener(this);
        mSelectAllCheckBox = (CheckBox) findViewById(R.id.select_all_checkbox);
        // Swaps in the app's own checkbox selector unless both the device feature check and the
        // post-Lollipop version check pass.
        if (!(SAGalleryAppFeatures.isSamsungDevice() && SAGalleryAppFeatures.isOverLollipopVersion())) {
            mSelectAllCheckBox.setButtonDrawable(R.drawable.manager_music_checkbox_selector);
        }
        mSelectAllText = (TextView) findViewById(R.id.select_all_text);
        mButtonDone = (Button) findViewById(R.id.action_done);
        mButtonDone.setOnClickListener(this);
        // Album queries run on this dedicated thread so media lookups stay off the UI thread;
        // onDestroy quits it.
        mHandlerThread = new HandlerThread("THR:SAGalleryAlbumListActivityHandlerThread");
        mHandlerThread.start();

        // Every message, whatever its code, first reloads the albums and rebuilds mValidAlbumIds.
        // It then either builds the adapter or forwards the list to mHandler.
        mAdapterHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(final Message msg) {

                albums = new LinkedList<>(mLocalAlbum.findAlbums());
                mValidAlbumIds = new HashSet<String>(albums.size());
                for (SAGalleryLocalAlbum.AlbumData data : albums) {
                    mValidAlbumIds.add(data.id);
                }

                if (msg.what == FIND_ALBUMS) {
                    Log.i(TAG, "FIND_ALBUMS");
                    mAlbumDataAdapter = new SAGalleryAlbumDataAdapter(SAGalleryAlbumListActivity.this, mSettings, R.layout.gallery_transfer_album_list_item, albums);
                    mHandler.sendEmptyMessage(FIND_ALBUMS);
                    // Restores the checked album ids that onSaveInstanceState stored, so a
                    // recreated screen keeps the user's ticks; this can only run once the adapter
                    // exists.
                    if (savedInstanceState != null) {
                        String[] checkedAlbumListIds = savedInstanceState.getStringArray("checkAlbumIds");
                        if (checkedAlbumListIds != null) {
                            mAlbumDataAdapter.setCheckedAlbumListIds(checkedAlbumListIds);
                        }
                    }
                } else if (msg.what == UPDATE_ALUMS) {
                    Log.i(TAG, "UPDATE_ALUMS");
                    // Hands the fresh list to the main thread, where the adapter is updated and
                    // redrawn.
                    mHandler.obtainMessage(UPDATE_ALUMS, albums).sendToTarget();
                }
            }
        };

        // Closes the screen when the device disconnects; the guard skips screens that are already
        // finishing or destroyed.
        mSAGalleryConnectionReceiver.setOnDeviceDisconnectListener(new DeviceConnectionReceiver.OnDeviceDisconnectListener() {
            @Override
            public void onDisconnected() {
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            }
        });
        registerDisconnectReciver();
        init();
        initActionBar(getActionBar());
    }

    /**
     * method used to register for SAP Samsung Accessory Protocol CONNECTION CHANGE
     * and WEARABLE device DISCONNECTION
     */
    private void registerDisconnectReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.uhm.db.CONNECTION_UPDATED");
        filter.addAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws, so the two calls must stay balanced.
        registerReceiver(mSAGalleryConnectionReceiver, filter);
    }

    @Override
    protected void onResume() {
        // Shows the menu item only when the last load found at least one album; nothing changes
        // before the first load or while no item is set.
        if(albums != null && menuItem != null) {
            menuItem.setVisible(albums.size() > 0);
        }
        super.onResume();
    }

    // On Destroy
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");

        if (mContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mContentObserver);
        }
        // Stops the worker and drops every queued message on both handlers so no load result
        // reaches a destroyed activity.
        mHandlerThread.quit();
        mAdapterHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);

        unregisterReceiver(mSAGalleryConnectionReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void initActionBar(final ActionBar actionBar) {

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setBackgroundDrawable(null);

        View customActionBarView = this.getLayoutInflater().inflate(R.layout.gallery_custom_actionbar, null);
        TextView titleView = (TextView) customActionBarView.findViewById(R.id.title);
        titleView.setText(R.string.albums_to_sync);

        customActionBarView.findViewById(R.id.home_as_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SAGalleryLoggerUtil.insertSALog("401", "1000");
                finish();
            }
        });

        View homeAsUp = customActionBarView.findViewById(R.id.home_as_up);
        // In right-to-left layouts the back arrow is rotated 180 degrees so it points toward the
        // leading edge.
        int layoutDirection = getResources().getConfiguration().getLayoutDirection();
        if(layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            homeAsUp.setRotation(180);
        }

        actionBar.setCustomView(customActionBarView);
    }

    private void startAdapter() {
        // Clears any queued work so only one FIND_ALBUMS load is pending.
        mAdapterHandler.removeCallbacksAndMessages(null);
        mAdapterHandler.sendEmptyMessage(FIND_ALBUMS);
    }

    protected void init() {
        mHandler.removeMessages(FIND_ALBUMS);

        startAdapter();

        // The observer's callbacks are delivered on the main looper, so it can safely touch
        // mHandler's queue.
        mContentObserver = new ContentObserver(new Handler(mContext.getMainLooper())) {
            @Override
            public void onChange(final boolean selfChange) {
                Log.i(TAG, "mContentObserver - onChange()");
                // Waits for changes to settle: each change cancels the pending main-thread update
                // and all queued worker messages, then schedules a reload 500 ms later. For
                // example, changes at 0, 200 and 400 ms give a single reload at about 900 ms.
                mHandler.removeMessages(UPDATE_ALUMS);
                mAdapterHandler.removeCallbacksAndMessages(null);
                mAdapterHandler.sendEmptyMessageDelayed(UPDATE_ALUMS, 500);
                super.onChange(selfChange);
            }
        };

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // When the device check passes and the SDK is above P, the observer watches the custom
        // secmedia images URI; otherwise it watches the standard external images URI. Passing
        // false means descendant URIs do not trigger it.
        if (SAGalleryAppFeatures.isSamsungDevice() && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            uri = AUTHORITY_URI;
        }
        mContext.getContentResolver().registerContentObserver(uri, false, mContentObserver);
    }

    /**
     * Toggles the empty-state view, and when the list is empty also hides the done button.
     */
    private void showNoImages(final boolean show) {
        View v = findViewById(R.id.no_images);
        if (v != null) {
            v.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (show) {
            if (mButtonDone != null) {
                mButtonDone.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The label shows the selected count when at least one album is selected and the title text
     * when none are; the box is checked only when all albums are selected. For example, with 3 of
     * 5 selected the label reads "3" and the box is unchecked.
     */
    private void updateSelectAll() {
        if (mAlbumDataAdapter != null && mSelectAllLayout != null) {
            if (mAlbumDataAdapter.isEmpty()) {
                mSelectAllLayout.setVisibility(View.GONE);
            } else {
                mSelectAllLayout.setVisibility(View.VISIBLE);
                mSelectedCount = mAlbumDataAdapter.getSlectedAlbumCount();
                if (mAlbumDataAdapter.areAllSelected()) {
                    mSelectAllText.setText("" + mSelectedCount);
                    mSelectAllCheckBox.setChecked(true);
                } else {
                    if (mSelectedCount == 0) {
                        mSelectAllText.setText(R.string.albums_to_sync);
                    } else {
                        mSelectAllText.setText("" + mSelectedCount);
                    }
                    mSelectAllCheckBox.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.select_all_checkbox_layout) {
            if (mAlbumDataAdapter != null) {
                // Toggles the selection: if every album is already selected this clears them all,
                // otherwise it selects all.
                mAlbumDataAdapter.selectAll(!mAlbumDataAdapter.areAllSelected());
                updateSelectAll();
            }
        }

        if (v.getId() == R.id.action_done) {
            updateSelectedAlbums(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // This runs even if the worker has not yet created the adapter, so nothing is saved until
        // the adapter exists.
        if (mAlbumDataAdapter != null && mAlbumDataAdapter.getCheckedAlbumListIds() != null) {
            // Copies the checked ids into an array stored under "checkAlbumIds", the same key the
            // worker reads when the screen is recreated.
            String[] array = new String[mAlbumDataAdapter.getCheckedAlbumListIds().size()];
            int i = 0;
            for (String item : mAlbumDataAdapter.getCheckedAlbumListIds()) {
                array[i] = item;
                i++;
            }
            outState.putStringArray("checkAlbumIds", array);
        }
        super.onSaveInstanceState(outState);
    }

    private void updateSelectedAlbums(boolean showToast) {
        if (mAlbumDataAdapter == null) {
            return;
        }
        // Saving runs before pruning, so the current selection is written before obsolete album
        // entries are removed.
        mAlbumDataAdapter.saveSelectedAlbums();

        // Drops stored settings for album ids absent from the latest load; this depends on
        // mValidAlbumIds having been filled by the worker.
        SAGallerySettings.getAlbumSettings(mSettings).pruneObsoleteSettings(mValidAlbumIds);

        // Auto sync is stopped first and restarted only when at least one album is selected, so an
        // empty selection leaves it stopped.
        SAGalleryAppFeatures.stoptAutoSync(this.getApplicationContext(), true);

        // Only the done button passes true here, and it logs the selected album list as an event.
        if (showToast) {
            String values = SAGallerySettings.getAlbumSettings(mSettings).getSelectedAlbumsList(this);
            SAGalleryLoggerUtil.insertSALog("401", "4007", values);
        }
        int slectedAlbumCount = mAlbumDataAdapter.getSlectedAlbumCount();
        Log.i(TAG, "slectedAlbumCount = " + slectedAlbumCount);
        if (slectedAlbumCount != 0) {
            SAGalleryAppFeatures.startAutoSync(this.getApplicationContext(), false);
                int imageLimitNumber = SAGallerySettings.getAlbumSettings(mSettings).getImageLimitNumber();
                // At the 200 limit this sends a local "image_limit" broadcast carrying the limit
                // in the MAX_IMAGE_LIMIT extra.
                if (imageLimitNumber == MAX_IMAGE_LIMIT_VALUE) {
                    showImageLimitSnackbar(imageLimitNumber);
                }
        }
        finish();
    }

    private void showImageLimitSnackbar(int imageLimitNumber) {
        Intent intent = new Intent("image_limit");
        intent.putExtra(MAX_IMAGE_LIMIT, imageLimitNumber);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * The positive button saves through updateSelectedAlbums without the log event; the negative
     * button closes without saving.
     */
    private void showApplyDialog() {
        SAGalleryTransferAlertDialog.OnDialogButtonClickListener dialogListener = mApplyDialogButtonClickListener;
        SAGalleryTransferDialogUtility.getInstance().showApplyDialog(this, dialogListener);
    }

    private SAGalleryTransferAlertDialog.OnDialogButtonClickListener mApplyDialogButtonClickListener = new SAGalleryTransferAlertDialog.OnDialogButtonClickListener() {

        @Override
        public void onPositiveButtonClick() {
            updateSelectedAlbums(false);
        }

        @Override
        public void onNegativeButtonClick() {
            finish();
        }
    };
}
