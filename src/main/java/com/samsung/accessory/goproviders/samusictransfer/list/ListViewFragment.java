/*
 * Serves as the base for list screens that load a cursor through the LoaderManager and show it in
 * a MusicListView. onCreate finishes the activity when the required permission is missing.
 * onViewCreated finds the container and list, asks the subclass for its adapter, and registers
 * getListType as a loader id. onCreateLoader builds a MusicCursorLoader from the subclass's
 * QueryArgs. onLoadFinished accepts only registered ids: it toggles the empty view and gives the
 * cursor to the adapter and the index bar. Subclasses set up the empty view, top spacing and index
 * bar in their own onViewCreated after calling super.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.ListCursorAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.utils.PermissionCheckUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.samusictransfer.widget.HeaderView;
import com.samsung.accessory.goproviders.samusictransfer.widget.MusicListView;

import java.util.HashSet;

/**
 * Base fragment class for a list which contains an {@link AdapterView}.
 *
 * @param <T> a type which extends {@link ListCursorAdapter}.
 */
public abstract class ListViewFragment<T extends ListCursorAdapter>
        extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener,
        ListViewableList,
        ScreenIdGetter {
    private static final String TAG = "ListViewFragment";
    private static final boolean DEBUG = true;
    /**
     * A throttle of 0 means loader updates are delivered without delay.
     */
    private static final int BASE_THROTTLE_TIME = 0; // ms

    private ViewGroup mListContainer;
    private MusicListView mListView;

    /**
     * setListShown does nothing when asked for the state it already holds.
     */
    private boolean mListShown;

    /**
     * -1 means no empty view has been configured, and setEmptyViewVisibility then leaves the views
     * alone.
     */
    private int mEmptyViewLayoutResId = -1;
    private int mEmptyViewStringResId = -1;
    private int mEmptyViewSubStringResId = -1;
    private View mEmptyView;

    private IndexViewManager mIndexViewManager;
    /**
     * Holds the loader ids registered by initListLoader. onLoadFinished drops results from any
     * other id.
     */
    private final HashSet<Integer> mListLoaderIds = new HashSet<Integer>();

    /**
     * Cursor adapter.
     */
    protected T mAdapter;

    /**
     * Indexable Interface for IndexViewManager
     */
    public interface IndexViewable {
        /**
         * Names the cursor column the index bar builds its index from.
         */
        String getColumnName();
    }

    /**
     * Create the cursor adapter for the list.
     *
     * @return adapter of type {@code T}.
     */
    protected abstract T onCreateAdapter();

    /**
     * Get list type, used as the loader id.
     * <p>
     * It distinguishes which loader result belongs to this {@link ListViewFragment}.
     *
     * @return list type
     */
    protected abstract int getListType();

    /**
     * Get name of the keyword column.
     *
     * @return name of the keyword column.
     */
    protected abstract String getKeyWord();

    /**
     * Create a {@link QueryArgs} to use query in {@link LoaderManager.LoaderCallbacks}.
     *
     * @return {@link QueryArgs}.
     */
    protected abstract QueryArgs onCreateQueryArgs();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // The check is skipped when the fragment has no activity yet.
        if (activity != null && !PermissionCheckUtil.hasPermission(
                activity.getApplicationContext(),
                PermissionCheckUtil.REQUIRED_PERMISSION)) {
            iLog.w(TAG, "onCreate no permission ");
            activity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        iLog.d(TAG, this + " onCreateView()");
        View root = inflater
                .inflate(R.layout.music_transfer_fragment_list_default, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListContainer = (ViewGroup)view.findViewById(R.id.listContainer);
        mListView = (MusicListView)view.findViewById(R.id.list);
        mListView.setOnItemClickListener(this);

        // A new adapter is made for every new view. It is set before initListLoader because a
        // loader that already has data may deliver it to onLoadFinished, which uses mAdapter.
        mAdapter = onCreateAdapter();
        mListView.setAdapter(mAdapter);

        mListView.goToTopEnabled(true);
        // Fast scroll is on by default; enabling the index view turns it off.
        mListView.setFastScrollEnabled(true);
        initListLoader(getListType());
        iLog.d(TAG, this + " onViewCreated()");
    }

    @Override
    public void onDestroyView() {
        // Drops the manager tied to the old views, so setIndexViewable creates a fresh one for the
        // next view.
        mIndexViewManager = null;
        super.onDestroyView();
    }

    /**
     * Activate media loader.
     *
     * @param loaderType MusicTransferLoader.MUSIC_TRANSFER_LOADER_XXX
     */
    @SuppressWarnings("javadoc")
    protected void initListLoader(int loaderType) {
        mListLoaderIds.add(loaderType);
        // initLoader reuses an existing loader with this id and calls onCreateLoader only when
        // none exists.
        Loader<Cursor> l = getLoaderManager().initLoader(loaderType, null, this);
        iLog.d(TAG,
                this + " initListLoader() - loader : " + l + " l.isReset() : "
                        + (l == null ? " Loader is null" : l.isReset()));
    }

    /**
     * @param loaderType MusicTransferLoader.MUSIC_TRANSFER_LOADER_XXX
     */
    @SuppressWarnings("javadoc")
    protected void restartListLoader(int loaderType) {
        // restartLoader replaces the loader through onCreateLoader. Its results are handled only
        // if this id was registered earlier through initListLoader.
        getLoaderManager().restartLoader(loaderType, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        QueryArgs queryArgs = onCreateQueryArgs();
        if (DEBUG && queryArgs != null) {
            iLog.d(TAG, this + " onCreateLoader() - id: " + id
                    + " uri: " + queryArgs.uri.toString()
                    + " selection: " + queryArgs.selection
                    + " orderBy: " + queryArgs.orderBy);
        }

        // A null QueryArgs yields a null loader.
        AsyncTaskLoader<Cursor> loader = null;
        if (queryArgs != null) {
            loader = new MusicCursorLoader(getActivity().getApplicationContext(), queryArgs);
            loader.setUpdateThrottle(BASE_THROTTLE_TIME);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        iLog.d(TAG, this + " onLoadFinished() - data size: "
                + (data == null ? "Cursor is null" : data.getCount()) + " id: " + loader.getId());
        if (!mListLoaderIds.contains(loader.getId())){
            return;
        }
        // A null cursor is treated as empty, so the empty view is shown.
        int cursorCount = 0;
        if (data != null) {
            cursorCount = data.getCount();
        }
        setEmptyViewVisibility(cursorCount == 0);
        mAdapter.swapCursor(data);

        if (mIndexViewManager != null) {
            mIndexViewManager.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        iLog.d(TAG, this + " onLoaderReset()");
        // Releases the adapter's reference to the cursor the loader is discarding.
        mAdapter.swapCursor(null);
    }

    /**
     * Return the cursor adapter associated with this fragment.
     *
     * @return adapter of type {@code T}.
     */
    public final T getAdapter() {
        return mAdapter;
    }

    /**
     * Return the {@link AdapterView} associated with this fragment.
     *
     * @return {@link AdapterView}.
     */
    @Override
    public final MusicListView getListView() {
        return mListView;
    }

    /**
     * Control whether the list is being displayed.
     *
     * @param shown   {@code true} to display the list.
     * @param animate {@code true} to apply animation.
     */
    void setListShown(boolean shown, boolean animate) {
        iLog.d(TAG, (this + " setListShown() - shown: " + shown + " animate: "
                + animate + " mListShown: " + mListShown));
        // When the state changes, visibility is switched at once and, if asked, a fade animation
        // runs on the container.
        if (mListShown == shown) {
            return;
        }
        mListShown = shown;
        Context context = getActivity().getApplicationContext();

        if (shown) {
            if (animate) {
                Animation fadeInAnimation = AnimationUtils
                        .loadAnimation(context, android.R.anim.fade_in);
                mListContainer.startAnimation(fadeInAnimation);
            } else {
                mListContainer.clearAnimation();
            }
            mListContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                        context, android.R.anim.fade_out);
                mListContainer.startAnimation(fadeOutAnimation);
            } else {
                mListContainer.clearAnimation();
            }

            mListContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Set empty view.
     *
     * @param layoutResId    layout id.
     * @param stringResId    string id for no items.
     * @param subStringResId string id for sub text.
     */
    protected final void setEmptyView(int layoutResId, int stringResId, int subStringResId) {
        // Clears the cached view so that the next empty result inflates the newly configured
        // layout.
        mEmptyView = null;
        mEmptyViewLayoutResId = layoutResId;
        mEmptyViewStringResId = stringResId;
        mEmptyViewSubStringResId = subStringResId;
    }

    /**
     * Set visibility for empty view.
     *
     * @param emptyVisibled whether to visible empty view.
     */
    protected void setEmptyViewVisibility(boolean emptyVisibled) {
        if (emptyVisibled) {
            // Inflated lazily into the list container on the first empty result, then reused.
            if (mEmptyView == null && mEmptyViewLayoutResId != -1) {
                mEmptyView = LayoutInflater.from(getActivity())
                        .inflate(mEmptyViewLayoutResId, mListContainer, false);
                ((TextView)mEmptyView.findViewById(R.id.no_item_text))
                        .setText(mEmptyViewStringResId);
                ((TextView)mEmptyView.findViewById(R.id.no_item_sub_text))
                        .setText(mEmptyViewSubStringResId);
                mListContainer.addView(mEmptyView);
            }
            if (mEmptyView != null) {
                // INVISIBLE keeps the list's layout space while the empty view is shown.
                mListView.setVisibility(View.INVISIBLE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // If no empty view was ever inflated, the list visibility is left unchanged.
            if (mEmptyView != null) {
                mListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }

    /**
     * Get valid item count from adapter data.
     *
     * @return count of items.
     */
    public int getValidItemCount() {
        if (mListView == null) {
            return 0;
        }
        // Counts list positions whose adapter id is positive; for example, ids 3, -1 and 8 give 2.
        int totalCount = mListView.getCount();
        int validCount = 0;
        for (int i = 0; i < totalCount; i++) {
            final long itemId = mAdapter.getItemId(i);
            if (itemId > 0) {
                validCount++;
            }
        }
        return validCount;
    }

    /**
     * To add spacing between title view and ListViewFragment's first item.
     *
     * @param spacingResId resource id for spacing height
     */
    protected final void setListSpaceTop(int spacingResId) {
        FragmentActivity activity = getActivity();
        // Must run after onViewCreated here has set mListView.
        View spaceView = LayoutInflater.from(activity)
                .inflate(R.layout.music_transfer_list_spacing_top, mListView, false);
        ViewGroup.LayoutParams layoutParams = spaceView.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(spacingResId);
        spaceView.setLayoutParams(layoutParams);

        HeaderView headerView = new HeaderView(activity);
        headerView.addView(spaceView);
        // Null data with isSelectable false makes the spacer inert to clicks and selection.
        mListView.addHeaderView(headerView, null, false);
    }

    /**
     * Set {@link IndexViewable} to managing IndexView.
     *
     * @param indexViewable having column name of database.
     */
    protected final void setIndexViewable(IndexViewable indexViewable) {
        // Only the first call per view takes effect; later calls are ignored until onDestroyView
        // clears the manager.
        if (mIndexViewManager == null) {
            mIndexViewManager = new IndexViewManager(this, mListContainer, indexViewable);
            setIndexViewEnabled(true);
        }
    }

    /**
     * Set IndexViewEnabled.
     *
     * @param enabled true if enabled.
     */
    public final void setIndexViewEnabled(boolean enabled) {
        if (mIndexViewManager == null) {
            iLog.w(TAG, "setIndexViewEnabled failed - mIndexViewManager is null");
            return;
        }
        // Fast scroll and the index bar are switched in opposite directions, so only one is active
        // at a time.
        if (enabled) {
            mListView.setFastScrollEnabled(false);
            mIndexViewManager.setIndexViewEnabled(true);
        } else {
            mListView.setFastScrollEnabled(true);
            mIndexViewManager.setIndexViewEnabled(false);
        }
    }

    @Override
    public String getScreenId() {
        // Default screen id for subclasses that do not override it.
        return String.valueOf(-1);
    }

}
