/*
 * Shows audio grouped by MediaStore bucket as a folder list. Each row shows the bucket display
 * name and the directory part of the row's DATA path, with a thumbnail filled in by an
 * ItemAsyncUpdater. ListViewFragment drives loading: it calls onCreateAdapter and
 * onCreateQueryArgs, runs the loader under getListType, and hands the cursor to FolderAdapter.
 * This class only sets up columns, the empty view, top spacing and an index bar keyed on the
 * bucket display name. On resume, if the host activity supports select-all, it disables that
 * control and refreshes its count and state. Tapping a row replaces the tab content with a
 * FolderDetailFragment for that bucket and pushes the change on the back stack.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.ItemAsyncUpdater;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.ListCursorAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.query.FolderQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.ISelectAll;
import com.samsung.accessory.goproviders.samusictransfer.ui.menu.MultipleItemPickerMenuGroup;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.widget.MusicListView;

/**
 * Fragment class for a bucket (folder) list.
 */
public class FolderFragment extends ListViewFragment<FolderFragment.FolderAdapter> {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spacer is added as a non-selectable header view, so list positions are shifted by
        // one header; IndexViewManager adds the header count when it scrolls.
        setListSpaceTop(R.dimen.music_transfer_list_spacing_top);
        MusicListView listView = getListView();
        listView.setDivider(
                R.drawable.music_transfer_divider_albumart_inset);
        // With CHOICE_MODE_NONE, a tap goes to onItemClick and opens the folder rather than
        // toggling a check.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        setEmptyView(R.layout.music_transfer_no_item,
                R.string.no_folders,
                R.string.no_tracks_sub_text);
        // Registering an IndexViewable creates the IndexViewManager and enables the bar, which
        // also turns fast scroll off. It needs the list container and list view that
        // super.onViewCreated looked up.
        setIndexViewable(new IndexViewable() {

            @Override
            public String getColumnName() {
                return MediaStore.Audio.Media.BUCKET_DISPLAY_NAME;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof ISelectAll) {
            ISelectAll iSelectAll = (ISelectAll)activity;
            iSelectAll.setSelectAllViewEnabled(false);
            MusicListView listView = getListView();
            int checkedItemCount = listView.getCheckedItemCount();
            // True only when at least one item is checked and the checked count equals
            // getValidItemCount (items with a positive id). For example, 0 checked gives false and
            // 4 of 4 valid gives true.
            boolean isSelectAll =
                    checkedItemCount == 0 ? false : checkedItemCount == getValidItemCount() ? true
                            : false;
            // Assumes an activity implementing ISelectAll also implements
            // MultipleItemPickerManager; otherwise this cast throws.
            iSelectAll.updateSelectAllView(((MultipleItemPickerManager)activity).getCount(),
                    isSelectAll);
            // Rows and the options menu are redrawn against the current picker state.
            mAdapter.notifyDataSetChanged();
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu group is created before delegating to super, so it is already assigned when the
        // base implementation runs.
        mMusicMenu = new MultipleItemPickerMenuGroup(this,
                R.menu.music_transfer_multiple_picker_common);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        return new FolderQueryArgs(getResources());
    }

    @Override
    protected FolderAdapter onCreateAdapter() {
        // The keyword column (bucket id) is what the thumbnail updater and the detail screen
        // receive. text2 holds a full file path, which onBindTextView trims to its directory.
        FolderAdapter adapter = new FolderAdapter.Builder(this)
                .setText1Col(MediaStore.Audio.Media.BUCKET_DISPLAY_NAME)
                .setText2Col(MediaStore.Audio.Media.DATA)
                .setKeywordCol(MediaStore.Audio.Media.BUCKET_ID)
                .build();

        return adapter;
    }

    @Override
    protected String getKeyWord() {
        // Matches the adapter's keyword column, so both refer to the bucket id.
        return MediaStore.Audio.Media.BUCKET_ID;
    }

    @Override
    protected int getListType() {
        // Used by ListViewFragment as the loader id; load results whose id was not registered
        // through initListLoader are ignored.
        return 65543;
    }

    @Override
    public String getScreenId() {
        return "404";
    }

    /**
     * CursorAdapter for {@link FolderFragment}.
     */
    public static class FolderAdapter extends ListCursorAdapter {
        /**
         * Fills each row's thumbnail through update(). It is built once per adapter from the
         * folder item-updater query and the default thumbnail drawable.
         */
        private ItemAsyncUpdater mItemUpdater;
        /**
         * Builder class for {@link FolderAdapter}.
         */
        public static class Builder extends AbsBuilder<Builder> {
            /**
             * Constructor.
             *
             * @param fragment A {@link Fragment} instance.
             */
            public Builder(Fragment fragment) {
                super(fragment);
            }

            @Override
            public FolderAdapter build() {
                return new FolderAdapter(this);
            }

            @Override
            protected Builder self() {
                // Returning this keeps chained AbsBuilder setters typed as this Builder, so
                // build() is reachable after them.
                return this;
            }
        }

        private FolderAdapter(AbsBuilder<?> builder) {
            super(builder);
            // Uses the fragment's context, so the fragment must be attached when the adapter is
            // built.
            mItemUpdater = new ItemAsyncUpdater(mFragment.getContext(),
                    FolderQueryArgs.getItemUpdaterQueryArg(), mDefaultThumbnailDrawable);
        }

        @Override
        protected ViewHolder onCreateViewHolder(Context context, Cursor cursor, ViewGroup parent) {
            // attachToRoot is false because the list view adds the returned row itself.
            View view = LayoutInflater.from(mFragment.getActivity())
                    .inflate(R.layout.music_transfer_list_item_default, parent, false);
            return new ViewHolder(this, cursor, view);
        }

        @Override
        protected void onBindTextView(ListCursorAdapter.ViewHolder holder, Cursor cursor) {
            // Each text is set only when the view exists in the row layout and the column was
            // found in the cursor (index not -1).
            if (holder.textView1 != null && mText1Index != -1) {
                holder.textView1.setText(UiUtils
                        .transUnknownString(mContext, cursor.getString(mText1Index)));
            }
            if (holder.textView2 != null && mText2Index != -1) {
                // For example, "/sdcard/Music/a.mp3" is shown as "/sdcard/Music".
                String path = getFolderDirectoryName(cursor.getString(mText2Index));
                holder.textView2.setText(path);
            }
        }

        /**
         * Get folder directory name to display for path
         *
         * @param path file path
         * @return directory name without file name
         */
        private String getFolderDirectoryName(String path) {
            // An empty path is returned as is, and a path without '/' is returned unchanged.
            // Otherwise everything from the last '/' on is dropped: "/a/b/c.mp3" becomes "/a/b",
            // and "/c.mp3" becomes "".
            if (path.length() == 0) {
                return path;
            }
            int endIndex = path.lastIndexOf('/');
            if (endIndex != -1) {
                path = path.substring(0, endIndex);
            }
            return path;
        }

        @Override
        protected void onBindThumbnailView(ListCursorAdapter.ViewHolder holder, Cursor cursor) {
            // The thumbnail request is keyed by the row id at the cursor's current position and by
            // the bucket id string in the keyword column.
            mItemUpdater.update(holder, getItemId(cursor.getPosition()), cursor.getString(mKeywordIndex));
        }

        /**
         * Inflates the folder icon stub once per row view, since a holder is made only in
         * onCreateViewHolder. The instanceof check skips it when the id does not resolve to a
         * ViewStub.
         */
        private class ViewHolder extends ListCursorAdapter.ViewHolder {
            public ViewHolder(ListCursorAdapter<?> adapter, Cursor cursor, View view) {
                super(adapter, cursor, view);
                View stub = view.findViewById(R.id.folder_icon_stub);
                if (stub instanceof ViewStub) {
                    ((ViewStub)stub).inflate();
                }
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The tapped row's bucket id and display name are passed to the detail fragment.
        FolderAdapter adapter = getAdapter();

        FragmentManager fragmentManager = getFragmentManager();

        Fragment newFragment = FolderDetailFragment.getNewInstance(
                adapter.getItemKeyWord(position), adapter.getText1(position));

        // Replace the tab content with the detail fragment, pushing this transaction on to the back stack.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(android.R.id.tabcontent, newFragment,
                String.valueOf(1048583));
        // The tag and back-stack name are the same string, so Back pops this replacement and
        // restores the folder list.
        ft.addToBackStack(String.valueOf(1048583));
        ft.commit();
    }

}
