/*
 * Search screen for picking music items and sending them to the device. It implements the picker,
 * select-all, search-view and send interfaces by forwarding each to a helper built in onCreate: a
 * MultipleItemPickerManagerImpl, a SearchSelectAllImpl and a SearchViewImpl. Checked ids are
 * seeded from saved state when the activity is recreated, or else from the launching intent. After
 * each setItemChecked call, a posted runnable writes the current ids into the result intent under
 * RESULT_CANCELED. send() clears the transfer table, starts the transfer, sets RESULT_OK, opens
 * SendActivity and finishes.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.list.SearchFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManagerImpl;
import com.samsung.accessory.goproviders.samusictransfer.list.search.ISearchView;
import com.samsung.accessory.goproviders.samusictransfer.list.search.SearchViewImpl;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.ISelectAll;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.SelectAllImpl;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.SelectAllViewHolder;
import com.samsung.accessory.goproviders.samusictransfer.service.ServiceSendUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.PermissionCheckUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.SAMTransferLogUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.List;

public class SearchActivity extends BaseActivity implements MultipleItemPickerManager, ISelectAll, ISearchView, Sendable {
    private static final String SAVED_INSTANCE_STATE_CHECKED_ITEM_IDS = "saved_instance_state_checked_item_ids";
    private static final String TAG = "SearchActivity";
    private final Handler mHandler = new Handler();
    /**
     * Posted after each setItemChecked call so that the activity result always carries the latest
     * selection.
     */
    private final Runnable mSaveCheckedItemRunnable = new Runnable() {
        public void run() {
            SearchActivity.this.mResultIntent.putExtra("extra_checked_item_ids", UiUtils.convertListToArray(SearchActivity.this.getCheckedItemIds()));
            // The caller reads the ids from the intent instead of the code.
            SearchActivity.this.setResult(Activity.RESULT_CANCELED, SearchActivity.this.mResultIntent);
        }
    };
    private MultipleItemPickerManager mMultipleItemPickerManager;
    /**
     * Created once in onCreate; the save runnable overwrites its id extra on each run.
     */
    private Intent mResultIntent;
    private SearchViewImpl mSearchViewImpl;
    private ISelectAll mSelectAll;
    private SelectAllViewHolder mSelectAllViewHolder;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SAMTransferLogUtil.insertSALog("406");

        setContentView(R.layout.music_transfer_activity_search);
        this.mResultIntent = new Intent();
        initActionBar();
        this.mSearchViewImpl = new SearchViewImpl(this);
        this.mMultipleItemPickerManager = new MultipleItemPickerManagerImpl();
        // Must run after setContentView and initActionBar, because the holder is built from views
        // found in the inflated layout; it is built once and cached.
        this.mSelectAll = new SearchSelectAllImpl(this);
        this.mSelectAllViewHolder = this.mSelectAll.onCreateSelectAllViewHolder();
        Bundle extras = getIntent().getExtras();
        // Saved state takes precedence over the intent extra; if neither holds ids, nothing starts
        // checked.
        long[] checkedItemIds = savedInstanceState != null ?
                savedInstanceState.getLongArray(SAVED_INSTANCE_STATE_CHECKED_ITEM_IDS) :
                extras != null ? extras.getLongArray("extra_checked_item_ids") : null;
        if (checkedItemIds != null) {
            for (long j : checkedItemIds) {
                // Seeds the manager directly rather than through this.setItemChecked, so no result
                // write is scheduled at startup.
                this.mMultipleItemPickerManager.setItemChecked(j, true);
            }
        }
        attachSearchFragment();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity restore the selection through the saved-state branch in
        // onCreate.
        outState.putLongArray(SAVED_INSTANCE_STATE_CHECKED_ITEM_IDS, UiUtils.convertListToArray(getCheckedItemIds()));
    }

    /**
     * Without a toolbar no action bar is set; otherwise the inflated search view replaces the
     * title, and the up arrow is hidden.
     */
    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The search view fills the whole toolbar.
            toolbar.addView(LayoutInflater.from(this).inflate(R.layout.music_transfer_search_view, null),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
            }
        }
    }

    protected void onStart() {
        iLog.d(TAG, "onStart");
        super.onStart();
        // Runs on every start, so a permission revoked while the screen was in the background
        // closes it on return.
        if (!PermissionCheckUtil.hasPermission(getApplicationContext(), PermissionCheckUtil.REQUIRED_PERMISSION)) {
            finish();
        }
    }

    /**
     * The cast assumes the list container's parent is a LinearLayout; a margin of zero or less
     * leaves the existing margins unchanged.
     */
    protected void setFlexibleWidthMargin() {
        FrameLayout mainView = (FrameLayout) findViewById(R.id.music_list);
        if (mainView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainView.getLayoutParams();
            if (layoutParams != null) {
                int margin = SAGalleryAppFeatures.measureWidthMargin(this);
                if (margin > 0) {
                    layoutParams.setMarginStart(margin);
                    layoutParams.setMarginEnd(margin);
                }
            }
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it; only ACTION_SEARCH also
        // changes the query text.
        setIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            SAMTransferLogUtil.insertSALog("406", "4033");
            this.mSearchViewImpl.setQueryText(intent.getStringExtra(SearchManager.QUERY));
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Closing here leaves whatever result the save runnable last set, with RESULT_CANCELED and
        // the checked ids.
        if (menuItem.getItemId() == android.R.id.home) {
            SAMTransferLogUtil.insertSALog("406", "1000");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private Fragment attachSearchFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An existing fragment under this fixed tag is reused; the query is reset only when a new
        // fragment is created.
        Fragment fragment = fragmentManager.findFragmentByTag(Integer.toString(1048585));
        if (fragment == null) {
            this.mSearchViewImpl.setQueryText("");
            SearchFragment searchFragment = SearchFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.music_list, searchFragment, Integer.toString(1048585)).commit();
            fragment = searchFragment;
        }
        return fragment;
    }

    public void setItemChecked(long itemId, boolean checked) {
        this.mMultipleItemPickerManager.setItemChecked(itemId, checked);
        // Removing before posting merges calls into one write: checking three items in one pass of
        // the message loop reposts the runnable three times, and it runs once with all three ids.
        this.mHandler.removeCallbacks(this.mSaveCheckedItemRunnable);
        this.mHandler.post(this.mSaveCheckedItemRunnable);
    }

    public boolean isItemChecked(long itemId) {
        return this.mMultipleItemPickerManager.isItemChecked(itemId);
    }

    /**
     * The remaining picker methods forward straight to the manager; unlike setItemChecked,
     * removeCheckedItemIds and updateCheckedItems schedule no result write.
     */
    public int getCount() {
        return this.mMultipleItemPickerManager.getCount();
    }

    public List<Long> getCheckedItemIds() {
        return this.mMultipleItemPickerManager.getCheckedItemIds();
    }

    public void removeCheckedItemIds(List<Long> list) {
        this.mMultipleItemPickerManager.removeCheckedItemIds(list);
    }

    public void updateCheckedItems(long[] itemIds) {
        this.mMultipleItemPickerManager.updateCheckedItems(itemIds);
    }

    public void setOnUpdateCheckedItemsListener(MultipleItemPickerManager.OnUpdateCheckedItemsListener onUpdateCheckedItemsListener) {
        this.mMultipleItemPickerManager.setOnUpdateCheckedItemsListener(onUpdateCheckedItemsListener);
    }

    public SelectAllViewHolder onCreateSelectAllViewHolder() {
        // Returns the holder cached in onCreate rather than building a new one.
        return this.mSelectAllViewHolder;
    }

    public void updateSelectAllView(int visibleCount, boolean selectedAll) {
        this.mSelectAll.updateSelectAllView(visibleCount, selectedAll);
    }

    public void setSelectAllClickListener(View.OnClickListener onClickListener) {
        this.mSelectAll.setSelectAllClickListener(onClickListener);
    }

    public void setSelectAllViewEnabled(boolean visible) {
        this.mSelectAll.setSelectAllViewEnabled(visible);
    }

    public String getQueryText() {
        // The query methods forward to the SearchViewImpl built in onCreate.
        return this.mSearchViewImpl.getQueryText();
    }

    public void setQueryText(String query) {
        this.mSearchViewImpl.setQueryText(query);
    }

    public void addOnQueryTextListener(SearchView.OnQueryTextListener onQueryTextListener) {
        this.mSearchViewImpl.addOnQueryTextListener(onQueryTextListener);
    }

    public void removeOnQueryTextListener(SearchView.OnQueryTextListener onQueryTextListener) {
        this.mSearchViewImpl.removeOnQueryTextListener(onQueryTextListener);
    }

    public void send() {
        SAMTransferLogUtil.insertSALog("406", "4044");
        Context applicationContext = getApplicationContext();
        // Passes no selection to the delete, and runs it before the new ids are handed to the send
        // service.
        getContentResolver().delete(MusicContents.MusicTransfer.CONTENT_URI, null, null);
        ServiceSendUtils.sendFilesManual(applicationContext, UiUtils.toArray(getCheckedItemIds()));
        // RESULT_OK tells the caller the send started, and it overrides the
        // canceled result set by the save runnable.
        setResult(Activity.RESULT_OK);
        // SendActivity is started before finish, so it takes over once this screen closes.
        Intent intent = new Intent(applicationContext, SendActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the select-all holder from the activity's own views, gives it to a SelectAllImpl, and
     * forwards every later call to that object.
     */
    public static class SearchSelectAllImpl implements ISelectAll {
        private Activity mActivity;
        private final SelectAllImpl mBaseImpl;

        public SearchSelectAllImpl(Activity activity) {
            this.mActivity = activity;
            this.mBaseImpl = new SelectAllImpl(activity);
        }

        public SelectAllViewHolder onCreateSelectAllViewHolder() {
            SelectAllViewHolder selectAllViewHolder = new SelectAllViewHolder();
            // Requires this layout in the activity; if it is absent, itemView is null and the next
            // lookup throws a NullPointerException.
            selectAllViewHolder.itemView = this.mActivity.findViewById(R.id.action_bar_check_box_layout);
            selectAllViewHolder.checkBox = (CheckBox) selectAllViewHolder.itemView.findViewById(R.id.checkbox);
            selectAllViewHolder.checkedItemCountText = (TextView) selectAllViewHolder.itemView.findViewById(R.id.select_all_text);
            selectAllViewHolder.checkBoxBelowText = (TextView) selectAllViewHolder.itemView.findViewById(R.id.select_all_checkbox_below_text);
            selectAllViewHolder.clickArea = selectAllViewHolder.itemView.findViewById(R.id.checkbox_container);
            this.mBaseImpl.setSelectViewHolder(selectAllViewHolder);
            return selectAllViewHolder;
        }

        public void updateSelectAllView(int visibleCount, boolean selectedAll) {
            this.mBaseImpl.updateSelectAllView(visibleCount, selectedAll);
        }

        public void setSelectAllClickListener(View.OnClickListener onClickListener) {
            this.mBaseImpl.setSelectAllClickListener(onClickListener);
        }

        public void setSelectAllViewEnabled(boolean visible) {
            this.mBaseImpl.setSelectAllViewEnabled(visible);
        }
    }
}
