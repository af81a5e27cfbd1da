/*
 * Lets the user check several tracks for transfer, keeping the list's check marks in step with a
 * MultipleItemPickerManager and a select-all control, both taken from the host activity.
 * onViewCreated connects to both hosts and starts a count query over all tracks. When that query
 * finishes and the manager already holds checked ids, a RefreshSelectedItemsUpdateTask is started
 * with them. Each list load and each manager update posts mUpdateCheckedItemIds, which copies the
 * manager's checked state onto the rows and refreshes select-all and the options menu. Row clicks
 * and select-all clicks add up the size of the checked tracks, compare it with the free space and
 * undo checks that would not fit.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TrackAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.query.AllTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.ISelectAll;
import com.samsung.accessory.goproviders.samusictransfer.ui.menu.MultipleItemPickerMenuGroup;
import com.samsung.accessory.goproviders.samusictransfer.utils.MediaDbUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.RefreshSelectedItemsUpdateTask;
import com.samsung.accessory.goproviders.samusictransfer.utils.ToastHandler;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.SAMTransferLogUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.samusictransfer.widget.MusicListView;

import java.util.ArrayList;

/**
 * Subclasses supply the query and the adapter. The adapter must expose audio ids, item sizes,
 * supported-format flags and valid positions, because the click and refresh paths read each of
 * these.
 */
public abstract class AbsMultipleItemPickerFragment<T extends TrackAdapter> extends ListViewFragment<T> {
    private final static String TAG = AbsMultipleItemPickerFragment.class.getSimpleName();

    /**
     * Loader id for the all-track count query. initLoader reuses a live loader registered under
     * the same id instead of starting a new one.
     */
    private final static int PICKER_ALL_ITEM_COUNT = 77777;

    /**
     * Set in onViewCreated only if the host activity implements the interface. While it is null,
     * onUpdateItemCheckedState does nothing and the refresh runnable takes its disabled branch.
     */
    private MultipleItemPickerManager mMultipleItemPickerManager;
    protected ISelectAll mSelectAll;
    /**
     * Stays -1 until mUpdateCheckedItemIds first runs, so onResume keeps select-all disabled until
     * a refresh has counted the cursor rows.
     */
    protected int mItemCount = -1;
    private ToastHandler mToastHandler;
    private RefreshSelectedItemsUpdateTask mRefreshSelectedItemsUpdateTask;
    /**
     * Bound to the looper of the thread that constructs the fragment. Posting to it defers the
     * check refresh until the current callback has returned.
     */
    private final Handler mUiUpdateHandler = new Handler();
    /**
     * The query projects only count(_ID) under the all-track selection, so it returns a single
     * row. Completion of this load triggers the refresh of the already-selected items.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> mAllTrackCountLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            QueryArgs queryArgs = new AllTrackQueryArgs();
            return new CursorLoader(getActivity().getApplicationContext(),
                    queryArgs.uri,
                    new String[]{"count(" + MediaStore.Audio.Media._ID + ")"},
                    queryArgs.selection,
                    null,
                    null);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MultipleItemPickerManager) {
                MultipleItemPickerManager multipleItemPickerManager = (MultipleItemPickerManager) activity;
                // The task runs only if something is already checked. It receives a new ArrayList
                // copy of the ids, so later changes to the manager do not alter the list it works
                // on.
                if (multipleItemPickerManager.getCount() != 0) {
                    mRefreshSelectedItemsUpdateTask = new RefreshSelectedItemsUpdateTask(AbsMultipleItemPickerFragment.this);
                    mRefreshSelectedItemsUpdateTask.execute(new ArrayList<>(multipleItemPickerManager.getCheckedItemIds()));
                }
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {

        }
    };

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // Multiple choice mode is required: mUpdateCheckedItemIds only re-applies check marks when
        // the list is in CHOICE_MODE_MULTIPLE.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        if (activity instanceof MultipleItemPickerManager) {
            mMultipleItemPickerManager = (MultipleItemPickerManager) activity;
            mMultipleItemPickerManager.setOnUpdateCheckedItemsListener(new MultipleItemPickerManager.OnUpdateCheckedItemsListener() {
                @Override
                public void onUpdateCheckedItems() {
                    // The refresh is posted rather than run directly, so it runs after the
                    // manager's update call has returned.
                    mUiUpdateHandler.post(mUpdateCheckedItemIds);
                }
            });
        }
        if (activity instanceof ISelectAll) {
            mSelectAll = (ISelectAll) activity;
            mSelectAll.setSelectAllClickListener(mOnSelectAllClickListener);
        }
        getLoaderManager().initLoader(PICKER_ALL_ITEM_COUNT, null, mAllTrackCountLoaderCallbacks);
        mToastHandler = new ToastHandler(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof ISelectAll) {
            ((ISelectAll) activity).setSelectAllViewEnabled(mItemCount > 0 && getAdapter().getCount() > 0);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the refresh task so it does not keep running after the fragment is gone.
        if (mRefreshSelectedItemsUpdateTask != null) {
            mRefreshSelectedItemsUpdateTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // Once a new cursor reaches the adapter, the rows are re-checked from the manager's state,
        // which otherwise would not appear on rows created by the reload.
        mUiUpdateHandler.post(mUpdateCheckedItemIds);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view has already toggled the row, so its state is copied into the manager
        // first. After that, the size check runs on every click. Example: 95 MB is checked, free
        // space is 100 MB, and the user checks a 10 MB track. The total becomes 105, which is at
        // least 100, so the check is reverted and a toast is shown.
        mMultipleItemPickerManager.setItemChecked(id, getListView().isItemChecked(position));
        onUpdateItemCheckedState();

        Context context = getActivity().getApplicationContext();
        long checkedItemTotalSize = MediaDbUtils.getTotalSize(context, mMultipleItemPickerManager.getCheckedItemIds());
        long freeSpace = TransferPreferenceUtils.getFreeSpaceByte(context);
        iLog.d(TAG, "checkedItemTotalSize: " + checkedItemTotalSize + ", freeSpace: " + freeSpace + ", position: " + position);
        if (checkedItemTotalSize >= freeSpace) {
            mMultipleItemPickerManager.setItemChecked(id, false);
            MusicListView listView = getListView();
            listView.setItemChecked(position, false);
            int count = listView.getCheckedItemCount();
            // Select-all shows as fully checked only when at least one row is checked and every
            // valid row is checked. An empty list therefore never shows as all checked.
            boolean isAllItemsChecked = (count != 0 && count == getValidItemCount());
            mSelectAll.updateSelectAllView(mMultipleItemPickerManager.getCount(), isAllItemsChecked);
            mToastHandler.showToast(R.string.not_enough_space_on_your_gear_watch_selected_tracks);
        }

        Object check = view.getTag(R.id.checkbox);
        // Rows without a checkbox tag skip the format check.
        if (check == null) {
            return;
        }

        // A checkbox tag of 88 marks an item in an unsupported format
        if ((int) check == 88) {
            // Reverts the click with the same steps as the space case. A row that is both too
            // large and unsupported produces both toasts.
            mMultipleItemPickerManager.setItemChecked(id, false);
            MusicListView listView = getListView();
            listView.setItemChecked(position, false);
            int count = listView.getCheckedItemCount();
            boolean isAllItemsChecked = (count != 0 && count == getValidItemCount());
            mSelectAll.updateSelectAllView(mMultipleItemPickerManager.getCount(), isAllItemsChecked);
            mToastHandler.showToast(R.string.unsupported_files_wont_added_to_watch);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMusicMenu = new MultipleItemPickerMenuGroup(AbsMultipleItemPickerFragment.this,
                R.menu.music_transfer_multiple_picker_common);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Refreshes the select-all count and state, redraws the rows so their checkboxes match, and
     * rebuilds the options menu. It does nothing unless both host interfaces were found.
     */
    protected final void onUpdateItemCheckedState() {
        if (mSelectAll != null && mMultipleItemPickerManager != null) {
            int count = getListView().getCheckedItemCount();
            boolean isAllItemsChecked = (count != 0 && count == getValidItemCount());
            mSelectAll.updateSelectAllView(mMultipleItemPickerManager.getCount(), isAllItemsChecked);
            ((TrackAdapter) mAdapter).notifyDataSetChanged();
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * isChecked is read before any change, so a checked box means deselect all and an unchecked
     * box means select all. Each supported row is set to !isChecked.
     */
    protected View.OnClickListener mOnSelectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks that arrive while the fragment is not resumed are ignored.
            if (!isResumed()) {
                return;
            }

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            boolean isChecked = checkBox.isChecked();
            // Logs the event with the current screen id and whether the box was checked.
            SAMTransferLogUtil.insertSALog(getScreenId(), "4016", isChecked ? "1" : "0");
            Activity activity = getActivity();
            final MusicListView listView = getListView();
            final TrackAdapter adapter = (TrackAdapter) getAdapter();
            int count = adapter.getCount();
            int position;
            boolean isNotEnoughSpace = false;
            boolean isUnsupportedFilesExist = false;
            Context context = getActivity().getApplicationContext();
            long checkedItemTotalSize = MediaDbUtils.getTotalSize(context, mMultipleItemPickerManager.getCheckedItemIds());
            long freeSpace = TransferPreferenceUtils.getFreeSpaceByte(context);
            iLog.d(TAG, "checkedItemTotalSize : " + checkedItemTotalSize + ", freeSpace : " + freeSpace + ", totalCount:" + mMultipleItemPickerManager.getCount());
            for (int i = 0; i < count; i++) {
                position = adapter.getValidPosition(i);
                long audioId = adapter.getAudioId(position);
                if (audioId > 0) {
                    long itemSize = adapter.getItemSize(position);
                    // When selecting, the loop stops at the first unchecked row that would not
                    // fit, and rows before it stay checked. Example: 20 MB is checked, free space
                    // is 100 MB, rows are 30, 40 and 50 MB. The totals go 50, then 90; 90 + 50 =
                    // 140 is at least 100, so the loop stops.
                    if (!isChecked && !mMultipleItemPickerManager.isItemChecked(audioId)
                            && checkedItemTotalSize + itemSize >= freeSpace) {
                        isNotEnoughSpace = true;
                        break;
                    }
                    // Unsupported rows are never toggled, only noted for the toast. Rows with an
                    // audio id of 0 or less are skipped entirely.
                    if (!adapter.isSupportFormat(position)) {
                        isUnsupportedFilesExist = true;
                    } else {
                        // Only rows not already checked add their size, so rows that are already
                        // selected are not counted twice.
                        checkedItemTotalSize += mMultipleItemPickerManager.isItemChecked(audioId) ? 0 : itemSize;
                        mMultipleItemPickerManager.setItemChecked(audioId, !isChecked);
                        listView.setItemChecked(position, !isChecked);
                    }
               }
            }
            if (isUnsupportedFilesExist) {
                mToastHandler.showToast(R.string.unsupported_files_wont_added_to_watch);
            }
            if (isNotEnoughSpace) {
                mToastHandler.showToast(R.string.not_enough_space_on_your_gear_watch_all_tracks);
            }
            // Runs once after the whole loop so the select-all view and menu reflect the final
            // state.
            onUpdateItemCheckedState();
            activity.invalidateOptionsMenu();
        }
    };

    /**
     * Copies the manager's checked ids onto the list rows and sets mItemCount. Runs posted to the
     * UI handler and is dropped if the fragment is not resumed; the next load or manager update
     * posts it again.
     */
    private final Runnable mUpdateCheckedItemIds = new Runnable() {
        @Override
        public void run() {
            if (!isResumed()) {
                return;
            }

            TrackAdapter adapter = (TrackAdapter) getAdapter();
            Cursor cursor = adapter.getCursor();
            MusicListView listView = getListView();

            // If any input is missing or there are no valid rows, the count is zeroed and
            // select-all is disabled.
            if (cursor == null || listView == null || getValidItemCount() <= 0 || mMultipleItemPickerManager == null) {
                mItemCount = 0;
                onUpdateItemCheckedState();
                mSelectAll.setSelectAllViewEnabled(false);
            } else {
                mItemCount = cursor.getCount();
                if (mItemCount <= 0) {
                    mSelectAll.setSelectAllViewEnabled(false);
                } else {
                    if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                        if (mMultipleItemPickerManager.getCount() >= 0) {
                            // Walks the cursor rows through getValidPosition, so each row's check
                            // follows the manager's state for that audio id.
                            for (int i = 0; i < mItemCount; i++) {
                                int validPosition = adapter.getValidPosition(i);
                                long audioId = adapter.getAudioId(validPosition);
                                listView.setItemChecked(validPosition, mMultipleItemPickerManager.isItemChecked(audioId));
                            }
                        }
                        mSelectAll.setSelectAllViewEnabled(true);
                    } else {
                        mSelectAll.setSelectAllViewEnabled(false);
                    }
                    onUpdateItemCheckedState();
                }
                getActivity().invalidateOptionsMenu();
            }
        }
    };

    @Override
    public String getScreenId() {
        // Picks between two screen ids depending on a DeviceManager check. The chosen id is also
        // used for select-all logging.
        return DeviceManager.getInstance(getActivity()).hasSamsungMusic() ? "404" : "405";
    }
}
