/*
 * Shows a tabbed library where the user checks tracks, then either searches or sends them.
 * onCreate builds the tab ids from a fixed order, filtered by DeviceManager checks, and tags each
 * tab with its id. Selecting a tab swaps a picker fragment, tagged with that id's string, into
 * android.R.id.tabcontent. Checked ids live in one MultipleItemPickerManagerImpl owned by the
 * activity, and the select-all header lives in the toolbar; the picker and select-all interface
 * methods only forward to these. The two broadcast receivers are registered in onCreate and
 * unregistered in onDestroy, and the preference listener is active only between onResume and
 * onPause.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceConnectionReceiver;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.dialog.AlertDialogFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.PlaylistManualDetailFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerFactory;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManagerImpl;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.ISelectAll;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.SelectAllImpl;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.SelectAllViewHolder;
import com.samsung.accessory.goproviders.samusictransfer.ui.SearchLaunchable;
import com.samsung.accessory.goproviders.samusictransfer.utils.ListUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.TipsCardUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.SAMTransferLogUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.samusictransfer.widget.MusicTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity providing library feature to user.
 *
 */
public class ManualActivity extends BaseActivity implements MultipleItemPickerManager, ISelectAll,
        SearchLaunchable, Sendable {
    private static final String TAG = ManualActivity.class.getSimpleName();
    // Define the order of category item
    private static final int[] LIBRARY_ITEM_IDS = {
            65540, 1114113, 65538, 65539, 65543
    };
    /**
     * Built in onCreate before the toolbar is set up; every ISelectAll method of this activity
     * except onCreateSelectAllViewHolder forwards to it.
     */
    private ISelectAll mSelectAll;
    private SelectAllViewHolder mSelectAllViewHolder;
    /**
     * Holds the checked ids for every tab. It belongs to the activity rather than to a list
     * fragment, so replacing the tab fragment leaves the selection intact.
     */
    private MultipleItemPickerManager mMultipleItemPickerManager;
    private MusicTabLayout mTabLayout;
    /**
     * The first picker fragment created gets no enter animation; this flag records that it has
     * been created, and is never reset.
     */
    private boolean mIsAddedCustomFragmentAnimation = false;

    private final FinishedReceiver mFinishedReceiver = new FinishedReceiver();
    private final DeviceConnectionReceiver mDeviceConnectionReceiver =
            new DeviceConnectionReceiver();
    /**
     * Tab ids in display order, filled once in onCreate; convertToPosition assumes the full
     * five-tab order.
     */
    private final List<Integer> mTabIds = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.add_tracks);
        SAMTransferLogUtil.insertSALog("404");
        setContentView(R.layout.music_transfer_tab_common);

        mSelectAll = new SelectAllImpl(this);
        mSelectAllViewHolder = mSelectAll.onCreateSelectAllViewHolder();
        mMultipleItemPickerManager = new MultipleItemPickerManagerImpl();
        // Setup toolbar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The select-all view is placed inside the toolbar before it becomes the action bar,
            // and the insets are zeroed so it can use the full width.
            toolbar.addView(mSelectAllViewHolder.itemView);
            toolbar.setContentInsetsAbsolute(0, 0);
            setSupportActionBar(toolbar);

            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // The built-in title is hidden and custom views are enabled, so the select-all
                // view in the toolbar takes the title's place.
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
            }
        }

        // Setup TabLayout
        final DeviceManager manager = DeviceManager.getInstance(getApplicationContext());

        if (manager != null) {
            for (int id : LIBRARY_ITEM_IDS) {
                // The first entry depends on hasSamsungMusic(): it stays 65540 or becomes 1048580.
                // With both checks false the result is [1048580, 1114113, 65538, 65539].
                if (id == 65540) {
                    if (manager.hasSamsungMusic()) {
                        id = 65540;
                    } else {
                        id = 1048580;
                    }
                    mTabIds.add(id);
                } else if (id == 65543) {
                    // 65543 is added only when isSamsungDevice() is true, so the tab count is four
                    // or five.
                    if (manager.isSamsungDevice()) {
                        mTabIds.add(id);
                    }
                } else {
                    mTabIds.add(id);
                }
            }
        }

        mTabLayout = findViewById(R.id.tabs);

        // Each tab stores its id as its tag; onTabSelected reads it back with an int cast.
        for (int id : mTabIds) {
            final TabLayout.Tab tab = mTabLayout.newTab();
            tab.setText(ListUtils.getListTypeTextResId(id));
            tab.setTag(id);
            mTabLayout.addTab(tab);
        }

        mTabLayout.setTabTextColors(getResources().getColor(R.color.tab_unselected_text_color),
                getResources().getColor(R.color.music_transfer_color_primary));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                final int id = (int) tab.getTag();
                // The log screen code depends on hasNativeMusicPlayer(). The tab code keeps its
                // "4019" default for any id not in the switch, which here means 65540.
                String screen = hasNativeMusicPlayer() ? "404" : "405";
                String tabName = "4019";
                switch (id) {
                    case 1114113:
                        tabName = "4020";
                        break;
                    case 65538:
                        tabName = "4021";
                        break;
                    case 65539:
                        tabName = "4022";
                        break;
                    case 1048580:
                        tabName = "4032";
                        break;
                    case 65543:
                        tabName = "4023";
                        break;
                }
                SAMTransferLogUtil.insertSALog(screen, tabName);
                final FragmentManager fm = getSupportFragmentManager();
                // Any fragment already tagged with this id is removed and the removal is executed
                // at once. attachLibraryListFragment therefore finds nothing under the tag and
                // builds a fresh picker.
                final Fragment removedFragment = fm.findFragmentByTag(Integer.toString(id));
                if (removedFragment != null) {
                    fm.beginTransaction().remove(removedFragment).commit();
                    fm.executePendingTransactions();
                }
                attachLibraryListFragment(id);
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
            }
        });

        // Opening from the tips card starts on tab 65540; otherwise the start is 1114113.
        final boolean isFromTips = getIntent().getBooleanExtra("isFromTips", false);
        final int id;
        if (isFromTips) {
            id = 65540;
        } else {
            id = 1114113;
        }
        // The selection listener is already registered at this point, so selecting a different tab
        // can also run onTabSelected. The direct call below attaches the start fragment either
        // way.
        mTabLayout.getTabAt(convertToPosition(id)).select();
        attachLibraryListFragment(id);

        if (isFromTips) {
            if (hasNativeMusicPlayer()) {
                // When a native player exists, a detail fragment for the id -14 string is pushed
                // over the tab content on the back stack, under the 1048580 tag. Back then returns
                // to the tab list.
                final PlaylistManualDetailFragment fragment = PlaylistManualDetailFragment.getNewInstance(
                        String.valueOf(-14L),
                        getApplicationContext().getString(R.string.recently_added));
                final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(android.R.id.tabcontent, fragment,
                        String.valueOf(1048580));
                fragmentTransaction.addToBackStack(String.valueOf(1048580));
                fragmentTransaction.commit();
            }

            // The flag is cleared in the shared music preference file and the tips card is
            // disabled, both only on the tips path.
            final SharedPreferences sp = getSharedPreferences(
                    "com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(" music_transfer_changed", false);
            editor.apply();

            TipsCardUtils.setDisableTipsCard(getApplicationContext());
        }

        // A "samusictransfer_FINISHED" broadcast closes this activity.
        mFinishedReceiver.setOnFinishedListener(new FinishedReceiver.OnFinishedListener() {
            @Override
            public void onFinished() {
                finish();
            }
        });
        registerReceiver(mFinishedReceiver, new IntentFilter("samusictransfer_FINISHED"));

        mDeviceConnectionReceiver.setOnDeviceDisconnectListener(
                new DeviceConnectionReceiver.OnDeviceDisconnectListener() {
                    @Override
                    public void onDisconnected() {
                        // The guard skips finish() when the activity is already finishing or
                        // destroyed.
                        if (!isFinishing() && !isDestroyed()) {
                            finish();
                        }
                    }
                }
        );
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.uhm.db.CONNECTION_UPDATED");
        intentFilter.addAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
        registerReceiver(mDeviceConnectionReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        iLog.d(TAG, "onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Request code 0 comes from launchSearch. RESULT_OK passes the search data on as this
        // activity's result and closes it. RESULT_CANCELED with data copies the search's checked
        // ids back, so changes made during search appear here.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        setResult(Activity.RESULT_OK, data);
                        finish();
                        break;
                    case Activity.RESULT_CANCELED:
                        if (data != null) {
                            final Bundle extras = data.getExtras();
                            updateCheckedItems(extras.getLongArray(
                                    "extra_checked_item_ids"));
                        }
                        break;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered only while resumed, so the send-state dialog can appear only while this
        // screen is in the foreground.
        TransferPreferenceUtils.registerOnSharedPreferenceChangeListener(
                getApplicationContext(), mOnSharedPreferenceChangeListener);
    }

    @Override
    protected void onPause() {
        TransferPreferenceUtils.unregisterOnSharedPreferenceChangeListener(
                getApplicationContext(), mOnSharedPreferenceChangeListener);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The callbacks are cleared before the receivers are unregistered, so a late broadcast
        // cannot call finish on a destroyed activity.
        mFinishedReceiver.setOnFinishedListener(null);
        mDeviceConnectionReceiver.setOnDeviceDisconnectListener(null);
        unregisterReceiver(mFinishedReceiver);
        unregisterReceiver(mDeviceConnectionReceiver);
        super.onDestroy();
    }

    @Override
    protected void setFlexibleWidthMargin() {
        // Side margins are applied only when the measured margin is positive; otherwise the
        // layout's own margins stay. The cast needs the content frame's parent to be a
        // LinearLayout.
        final FrameLayout contentLayout = findViewById(android.R.id.tabcontent);
        if (contentLayout != null) {
            final LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            if (lp != null) {
                final int margin =
                        SAGalleryAppFeatures.measureWidthMargin(this);
                if (margin > 0) {
                    lp.setMarginStart(margin);
                    lp.setMarginEnd(margin);
                }
            }
        }
    }

    /**
     * Does nothing if a track sub-list for this id is already added or the activity is destroyed.
     * Otherwise it pops the top back-stack entry, such as the tips detail fragment. It then reuses
     * the fragment found under the id tag or creates one through the factory, puts it in the
     * content frame, and selects the matching tab. The commit is asynchronous.
     */
    private void attachLibraryListFragment(final int id) {
        if (!hasSubListFragment(id) && !isDestroyed()) {
            final FragmentManager fm = getSupportFragmentManager();
            fm.popBackStack();
            final String tag = Integer.toString(id);
            Fragment f = fm.findFragmentByTag(tag);
            final FragmentTransaction transaction = fm.beginTransaction();
            if (f == null) {
                f = MultipleItemPickerFactory.newInstance(id, hasNativeMusicPlayer());
                // Only the first newly created picker appears without animation; every later new
                // one fades in with the library animator, and reused fragments get none.
                if (!mIsAddedCustomFragmentAnimation) {
                    mIsAddedCustomFragmentAnimation = true;
                } else {
                    transaction.setCustomAnimations(R.animator.music_transfer_library_fragment_visible, 0);
                }
            }

            transaction.replace(android.R.id.tabcontent, f, tag).commit();

            // Selecting the tab keeps the tab strip in step when this method is called directly
            // rather than from the listener.
            mTabLayout.getTabAt(convertToPosition(id)).select();
        }
    }

    /**
     * For any id except 1114113, this looks up the fragment tagged with the track list type that
     * ListUtils matches to the id. It returns true only if that fragment exists and is added;
     * 1114113 always gives false.
     */
    private boolean hasSubListFragment(final int id) {
        if (id != 1114113) {
            final FragmentManager fm = getSupportFragmentManager();
            int listType = ListUtils.getMatchedTrackListType(id);
            final Fragment fragment = fm.findFragmentByTag(String.valueOf(listType));
            if (fragment != null && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * This and the following picker methods forward unchanged to mMultipleItemPickerManager, so
     * fragments share one selection through the activity.
     */
    @Override
    public void setItemChecked(final long id, final boolean isChecked) {
        mMultipleItemPickerManager.setItemChecked(id, isChecked);
    }

    @Override
    public boolean isItemChecked(final long id) {
        return mMultipleItemPickerManager.isItemChecked(id);
    }

    @Override
    public int getCount() {
        return mMultipleItemPickerManager.getCount();
    }

    @Override
    public List<Long> getCheckedItemIds() {
        return mMultipleItemPickerManager.getCheckedItemIds();
    }

    @Override
    public void removeCheckedItemIds(final List<Long> ids) {
        mMultipleItemPickerManager.removeCheckedItemIds(ids);
    }

    @Override
    public void updateCheckedItems(final long[] checkedItemIds) {
        mMultipleItemPickerManager.updateCheckedItems(checkedItemIds);
    }

    @Override
    public void setOnUpdateCheckedItemsListener(final OnUpdateCheckedItemsListener listener) {
        mMultipleItemPickerManager.setOnUpdateCheckedItemsListener(listener);
    }

    /**
     * Returns the holder created in onCreate rather than a new one, so callers get the view
     * already placed in the toolbar.
     */
    @Override
    public SelectAllViewHolder onCreateSelectAllViewHolder() {
        return mSelectAllViewHolder;
    }

    @Override
    public void updateSelectAllView(final int count, final boolean isAll) {
        mSelectAll.updateSelectAllView(count, isAll);
    }

    @Override
    public void setSelectAllClickListener(final View.OnClickListener listener) {
        mSelectAll.setSelectAllClickListener(listener);
    }

    @Override
    public void setSelectAllViewEnabled(final boolean isEnabled) {
        mSelectAll.setSelectAllViewEnabled(isEnabled);
    }

    @Override
    public void launchSearch() {
        SAMTransferLogUtil.insertSALog("404", "4017");
        iLog.d(TAG, "launchSearch");
        // The current checked ids go to the search screen as an array; its answer comes back to
        // onActivityResult under request code 0.
        final Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("extra_checked_item_ids",
                UiUtils.convertListToArray(getCheckedItemIds()));
        startActivityForResult(intent, 0);
    }

    @Override
    public void send() {
        // The checked ids are converted to an array; with no selection a zero-length array is
        // still sent.
        final long[] ids = UiUtils.toArray(getCheckedItemIds());
        iLog.d(TAG, "send size: " + ids.length);
        // Every row of the MusicTransfer content table is deleted before SendActivity starts with
        // the manual-send action and the ids; this activity then finishes.
        getContentResolver().delete(MusicContents.MusicTransfer.CONTENT_URI, null, null);
        final Intent intent = new Intent(getApplicationContext(), SendActivity.class);
        intent.setAction("com.samsung.accessory.goproviders.samusictransfer.MANUAL_SEND");
        intent.putExtra("extra_send_track_ids", ids);
        startActivity(intent);
        finish();
    }

    /**
     * Maps a tab id to its index in the full five-tab order. 65540, 1048580 and any unknown id
     * fall through to 0; for example 65538 gives 2.
     */
    private int convertToPosition(final int id) {
        int position = 0;
        switch (id) {
            case 1114113:
                position = 1;
                break;
            case 65538:
                position = 2;
                break;
            case 65539:
                position = 3;
                break;
            case 65543:
                position = 4;
                break;
        }
        return position;
    }

    /**
     * Reacts only to the "send_state" key, compared case-insensitively. When getSendState returns
     * 2, it shows an AlertDialogFragment with result code 10005. The tag lookup prevents a second
     * dialog while one with the same tag already exists.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
                        final String key) {
                    if ("send_state".equalsIgnoreCase(key)) {
                        if (TransferPreferenceUtils.getSendState(
                                getApplicationContext()) == 2) {
                            final Bundle args = new Bundle();
                            args.putInt("extra_result_code", 10005);
                            final FragmentManager fm = getSupportFragmentManager();
                            if (fm.findFragmentByTag(
                                    "com.samsung.accessory.goproviders.samusictransfer.action_auto_transfer_dialog") == null) {
                                AlertDialogFragment.newInstance(args).show(fm,
                                        "com.samsung.accessory.goproviders.samusictransfer.action_auto_transfer_dialog");
                            }
                        }
                    }
                }
            };

}
